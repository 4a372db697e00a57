/*
 * Shows one host, passed in the intent as a serialized Host, as a follow/unfollow button. A click
 * asks LiveApi to set care to the opposite of its current value. On success the local Host flips,
 * the label is redrawn and the changed Host is set as the result so the caller can update its
 * list. A failure only shows a toast and leaves the state unchanged.
 */
package com.ixdelin.mobile.module.live.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import com.ixdelin.mobile.module.common.api.CommonApi;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.utils.AppUtil;
import com.ixdelin.mobile.module.live.R;
import com.ixdelin.mobile.module.live.api.LiveApi;
import com.ixdelin.mobile.module.live.models.Host;

public class HostInfoActivity extends AppCompatActivity implements CommonApi.Callback<MaxResponse<Host>> {

    private Host host;
    private Button followButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host = (Host) getIntent().getSerializableExtra("intent_key_host_info");
        followButton = new Button(this);
        showCare();
        // Asks for the opposite of the current state; the local flag only changes later, in
        // onSuccess.
        followButton.setOnClickListener(v -> LiveApi.getInstance().followHost(host.getObjectId(), !host.isCare(), this));
        setContentView(followButton);
    }

    @Override
    public void onSuccess(MaxResponse<Host> response) {
        // The reply body is not read, and success alone flips the flag; e.g. false becomes true,
        // and the button then shows the unfollow text.
        host.setCare(!host.isCare());
        showCare();
        // Set again on each success, so after two clicks the result carries the last state.
        setResult(RESULT_OK, new Intent().putExtra("intent_key_host_info", host));
    }

    @Override
    public void onFail(Throwable e) {
        AppUtil.showToast(this, R.string.toast_get_host_error);
    }

    private void showCare() {
        // host is the format argument, so its toString, the name, fills the string; the test
        // expects Unfollow Bo Lin.
        followButton.setText(getString(host.isCare() ? R.string.unfollow : R.string.follow, host));
    }
}
