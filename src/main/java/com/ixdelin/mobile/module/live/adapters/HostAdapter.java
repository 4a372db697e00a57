/*
 * Lists hosts as checked rows whose check mark shows whether the host is followed. A tap opens
 * HostInfoActivity for that host with request code 11. It is started from the fragment, so the
 * fragment's onActivityResult receives the updated host.
 */
package com.ixdelin.mobile.module.live.adapters;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.ixdelin.mobile.module.live.activities.HostInfoActivity;
import com.ixdelin.mobile.module.live.models.Host;

import java.util.List;

public class HostAdapter extends ArrayAdapter<Host> {

    private final Fragment fragment;

    public HostAdapter(Fragment fragment, List<Host> hosts) {
        // Reads the fragment's Context, so the fragment must already be attached.
        super(fragment.getContext(), android.R.layout.simple_list_item_checked, hosts);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Host host = getItem(position);
        // The stock layout's root is a CheckedTextView, which makes this cast hold; super.getView
        // fills its text from Host.toString.
        CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
        // Set on every call because a recycled row keeps the previous row's check state.
        view.setChecked(host.isCare());
        // A fresh listener each time ties the click to this position's host, not to a recycled
        // row's host.
        view.setOnClickListener(v -> fragment.startActivityForResult(
                new Intent(getContext(), HostInfoActivity.class).putExtra("intent_key_host_info", host), 11));
        return view;
    }
}
