/*
 * Reads the status bar height through reflection on the platform's internal dimen class and
 * returns 0 if any step throws.
 */
package com.dravilix.base.widget;

import android.content.Context;

import java.lang.reflect.Field;

public class WindowHelper {

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds a resource id, which getDimensionPixelSize converts to pixels.
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
}
