/*
 * Keeps a process-wide map from gift object id to icon bitmap, used to draw gift icons inline in
 * text. loadGifts must run before getBitmap or appendGiftSpan, since it creates the map and the
 * fallback gift bitmap. Icons already stored in the app's private files are decoded at once; the
 * rest are handed to GiftIconDownloader and added to the map as each download reports back.
 * appendGiftSpan scales an icon to 20 dp and places it over the end of a piece of text.
 */
package com.ixdelin.mobile.module.live.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.ixdelin.mobile.module.common.CommonApp;
import com.ixdelin.mobile.module.common.models.Gift;
import com.ixdelin.mobile.module.common.services.GiftIconDownloader;
import com.ixdelin.mobile.module.common.utils.DensityUtil;
import com.ixdelin.mobile.module.live.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftIconCache {

    private static GiftIconCache instance;
    private HashMap<String, Bitmap> bitmaps;
    private Context context;
    private Bitmap defaultBitmap;

    /**
     * Each call replaces the stored context with the one passed in, so the last caller's context
     * is used for decoding and spans.
     */
    public static GiftIconCache getInstance(Context context) {
        if (instance == null) {
            instance = new GiftIconCache();
        }
        instance.context = context;
        return instance;
    }

    public void loadGifts(List<Gift> gifts) {
        // The fallback bitmap and the map are created on the first call and kept for later calls.
        if (defaultBitmap == null) {
            defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.gift);
        }
        if (bitmaps == null) {
            bitmaps = new HashMap<>();
        }
        List<Gift> giftsToDownload = new ArrayList<>();
        if (gifts == null) {
            return;
        }
        for (int i = 0; i < gifts.size(); i++) {
            // The local file name is the part of the icon path after its last '/', so "a/b/x.png"
            // is looked up as "x.png" in the app's files directory.
            File file = context.getFileStreamPath(gifts.get(i).getIcon().substring(gifts.get(i).getIcon().lastIndexOf("/") + 1));
            if (file != null && file.exists()) {
                bitmaps.put(gifts.get(i).getObjectId(), BitmapFactory.decodeFile(file.getAbsolutePath()));
            } else {
                giftsToDownload.add(gifts.get(i));
            }
        }
        if (giftsToDownload.size() > 0) {
            new GiftIconDownloader().download(context, giftsToDownload, new GiftIconDownloader.Callback() {
                @Override
                public void onDownloaded(String mediaId, String path) {
                    // Each finished download is decoded from the app's files directory and stored
                    // under the id the downloader reports.
                    bitmaps.put(mediaId, BitmapFactory.decodeFile(context.getFileStreamPath(path).getAbsolutePath()));
                }
            });
        }
    }

    /**
     * A missing id, or one mapped to null, yields the fallback gift bitmap.
     */
    public Bitmap getBitmap(String mediaId) {
        if (bitmaps.containsKey(mediaId) && bitmaps.get(mediaId) != null) {
            return bitmaps.get(mediaId);
        } else {
            return defaultBitmap;
        }
    }

    public static SpannableString appendGiftSpan(SpannableString spannable, String mediaId) {
        Bitmap bitmap = Bitmap.createScaledBitmap(instance.getBitmap(mediaId), DensityUtil.dpToPx(CommonApp.getContext(), 20), DensityUtil.dpToPx(CommonApp.getContext(), 20), false);
        if (bitmap != null) {
            ImageSpan imageSpan = new ImageSpan(instance.context, bitmap);
            // The span covers the last mediaId.length() characters, so the text is expected to end
            // with that many placeholder characters; for "sent abc123" and id "abc123" the icon
            // replaces "abc123".
            spannable.setSpan(imageSpan, spannable.length() - mediaId.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
