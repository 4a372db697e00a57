/*
 * A lazily created singleton that builds host queries on top of CommonApi. Each public method only
 * picks a path and query string. getHosts appends the signed-in user id, prefixes the server_url
 * string resource and parses the JSON reply into a MaxResponse of Host objects, which reaches the
 * callback on the main thread. Follow requests expect the same host-list reply, so one parser
 * serves all four.
 */
package com.ixdelin.mobile.module.live.api;

import android.net.Uri;

import com.ixdelin.mobile.module.common.CommonApp;
import com.ixdelin.mobile.module.common.api.CommonApi;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.utils.UserManager;
import com.ixdelin.mobile.module.live.R;
import com.ixdelin.mobile.module.live.models.Host;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LiveApi extends CommonApi {

    private static LiveApi instance;

    public static LiveApi getInstance() {
        if (instance == null) {
            instance = new LiveApi();
        }
        return instance;
    }

    public void getHotHosts(int skip, int limit, Callback<MaxResponse<Host>> callback) {
        // e.g. skip 10 and limit 10 give hosts?skip=10&limit=10, the second page of ten.
        getHosts("hosts?skip=" + skip + "&limit=" + limit, callback);
    }

    public void getFollowedHosts(int skip, int limit, Callback<MaxResponse<Host>> callback) {
        getHosts("hosts?followed=1&skip=" + skip + "&limit=" + limit, callback);
    }

    public void searchHosts(String name, Callback<MaxResponse<Host>> callback) {
        // The name is URL-encoded; e.g. Bo Lin becomes Bo%20Lin.
        getHosts("hosts?name=" + Uri.encode(name), callback);
    }

    public void followHost(String hostId, boolean care, Callback<MaxResponse<Host>> callback) {
        // Concatenation writes care as true or false.
        getHosts("follow?followed=1&host=" + Uri.encode(hostId) + "&care=" + care, callback);
    }

    private void getHosts(String query, Callback<MaxResponse<Host>> callback) {
        // Read afresh on each request, so a sign-in takes effect on the next call;
        // CommonApp.onCreate must already have run.
        String userId = UserManager.getInstance().getUserId(CommonApp.getContext());
        // Every caller's query already contains ?, so &user can be appended directly; e.g.
        // server_url + hosts?name=Lin + &user=ann.
        String url = CommonApp.getContext().getString(R.string.server_url) + query + "&user=" + Uri.encode(userId);
        request(url, body -> {
            // Runs on the background thread; a JSONException here, including one from a Host
            // missing a key, goes to the callback's onFail.
            JSONObject json = new JSONObject(new String(body));
            JSONArray results = json.getJSONArray("results");
            List<Host> hosts = new ArrayList<>();
            for (int i = 0; i < results.length(); i++) {
                hosts.add(new Host(results.getJSONObject(i)));
            }
            // count is taken from the reply's own field, independent of how many results were
            // parsed.
            return new MaxResponse<>(json.getInt("count"), hosts);
        }, callback);
    }
}
