/*
 * Returns the width of the current display in pixels, read from the context's resources.
 */
package com.drabetro.cloud.utils;

import android.content.Context;

public class DisplayUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
