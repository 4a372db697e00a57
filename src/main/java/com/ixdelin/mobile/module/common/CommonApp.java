/*
 * Stores the Application itself in a static field during onCreate, so code without its own
 * Context, such as LiveApi, can get an app-wide one; getContext returns null before that.
 */
package com.ixdelin.mobile.module.common;

import android.app.Application;
import android.content.Context;

public class CommonApp extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
