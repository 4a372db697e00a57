// Stand-in for the app's sign-in service: the typed user name is stored as the user id.
package com.ixdelin.mobile.module.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.ixdelin.mobile.module.live.R;

/**
 * Opens a screen with a single text field whose trimmed input becomes the user id in UserManager.
 */
public class SignInUtil {

    public static void startSignIn(Activity activity) {
        activity.startActivity(new Intent(activity, SignInActivity.class));
    }

    public static class SignInActivity extends AppCompatActivity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            EditText nameInput = new EditText(this);
            nameInput.setSingleLine();
            // Any editor action submits, not only Done, and returning true consumes the action.
            nameInput.setOnEditorActionListener((v, actionId, event) -> {
                String name = v.getText().toString().trim();
                // Blank or whitespace-only input shows a toast and keeps the screen open.
                if (name.isEmpty()) {
                    AppUtil.showToast(this, R.string.type_something);
                } else {
                    // The trimmed name itself becomes the user id, so isGuest returns false from
                    // then on.
                    UserManager.getInstance().setUserId(this, name);
                    // Finishes without setting a result; the new id can only be read through
                    // UserManager.
                    finish();
                }
                return true;
            });
            setContentView(nameInput);
        }
    }
}
