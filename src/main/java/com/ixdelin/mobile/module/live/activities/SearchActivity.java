/*
 * Searches hosts by name. A text field is the list's header row, and an editor action sends its
 * trimmed text to LiveApi.searchHosts. onSuccess then replaces the list with the returned hosts,
 * shown by Host.toString, their name. A failure falls to the callback's empty default, so nothing
 * is shown.
 */
package com.ixdelin.mobile.module.live.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.ixdelin.mobile.module.common.api.CommonApi;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.utils.AppUtil;
import com.ixdelin.mobile.module.live.R;
import com.ixdelin.mobile.module.live.api.LiveApi;
import com.ixdelin.mobile.module.live.models.Host;

public class SearchActivity extends AppCompatActivity implements CommonApi.Callback<MaxResponse<Host>> {

    private ArrayAdapter<Host> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText searchInput = new EditText(this);
        searchInput.setSingleLine();
        // Any editor action submits, and returning true consumes it.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            String name = v.getText().toString().trim();
            // Text that is empty after trimming shows a toast and sends no request.
            if (name.isEmpty()) {
                AppUtil.showToast(this, R.string.type_something);
            } else {
                LiveApi.getInstance().searchHosts(name, this);
            }
            return true;
        });
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = new ListView(this);
        // Because the header is row 0, host positions in the list are shifted by one: the first
        // host is at position 1.
        listView.addHeaderView(searchInput);
        listView.setAdapter(adapter);
        setContentView(listView);
    }

    @Override
    public void onSuccess(MaxResponse<Host> response) {
        // Clears first, so each search replaces the previous results instead of adding to them.
        adapter.clear();
        adapter.addAll(response.getResults());
        // isEmpty counts only adapter items, not the header, so a search with no matches shows the
        // nothing_found toast.
        if (adapter.isEmpty()) {
            AppUtil.showToast(this, R.string.nothing_found);
        }
    }
}
