/*
 * Fetches the icon of each gift through CommonApi.request on its own background thread and writes
 * the bytes to app-private storage. On the main thread it then reports the file name with the
 * gift's id. Downloads run in parallel, so callbacks need not come in list order, and a failed
 * download gives no callback.
 */
package com.ixdelin.mobile.module.common.services;

import android.content.Context;

import com.ixdelin.mobile.module.common.api.CommonApi;
import com.ixdelin.mobile.module.common.models.Gift;

import java.io.FileOutputStream;
import java.util.List;

public class GiftIconDownloader extends CommonApi {

    public interface Callback {
        void onDownloaded(String mediaId, String path);
    }

    public void download(Context context, List<Gift> gifts, Callback callback) {
        for (Gift gift : gifts) {
            // Text after the last slash, e.g. .../files/gift.png gives gift.png; with no slash,
            // lastIndexOf gives -1 and the whole string is used.
            String name = gift.getIcon().substring(gift.getIcon().lastIndexOf("/") + 1);
            request(gift.getIcon(), body -> {
                // Without MODE_APPEND this replaces any existing file of that name.
                try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
                    out.write(body);
                }
                // onDownloaded receives this bare file name as its path, not a full path.
                return name;
            }, path -> callback.onDownloaded(gift.getObjectId(), path));
        }
    }
}
