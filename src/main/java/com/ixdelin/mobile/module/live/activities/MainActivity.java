/*
 * Shows LiveFragment full-screen in android.R.id.content. The fragment is added only on first
 * creation; after a recreation the fragment manager restores the existing one, and adding another
 * would stack a second copy.
 */
package com.ixdelin.mobile.module.live.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixdelin.mobile.module.live.fragments.LiveFragment;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LiveFragment()).commit();
        }
    }
}
