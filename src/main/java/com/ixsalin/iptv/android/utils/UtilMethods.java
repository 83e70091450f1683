package com.ixsalin.iptv.android.utils;

import android.content.Context;

public class UtilMethods {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
