/*
 * Small helpers: a short toast from a string resource, and a debug-level log line under the tag
 * AppUtil.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class AppUtil {

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void log(String message) {
        Log.d("AppUtil", message);
    }
}
