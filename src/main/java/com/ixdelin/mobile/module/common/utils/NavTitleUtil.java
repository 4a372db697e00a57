/*
 * Picks a title by a boolean resource: if hiddenNavTitleRes is true the view shows tabTitleRes,
 * otherwise navTitleRes.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.widget.TextView;

public class NavTitleUtil {

    public static void setTitle(Context context, TextView titleView, int hiddenNavTitleRes, int tabTitleRes, int navTitleRes) {
        titleView.setText(context.getResources().getBoolean(hiddenNavTitleRes) ? tabTitleRes : navTitleRes);
    }
}
