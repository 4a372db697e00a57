/*
 * Gives fragments a visibility hook: onResume calls the empty onVisibilityChanged(true) when the
 * user-visible hint is set, and subclasses override it to react.
 */
package com.ixdelin.mobile.module.common.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    protected boolean needLoad = true;

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onVisibilityChanged(true);
        }
    }

    public boolean isVisibleToUser() {
        return isResumed() && getUserVisibleHint();
    }

    public void onVisibilityChanged(boolean visible) {
    }
}
