/*
 * Static helpers with no shared state: debug logging, screen and density math, a remote-config
 * flag check and time formatting for timeshift starts.
 */
package com.ixsalin.iptv.android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.ixsalin.iptv.android.models.RemoteConfigModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class UtilMethods {

    public static void logDebug(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.d.
        Log.d(tag, String.valueOf(msg));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Channel reporting is on in the remote config ("channel_reporting" is "true"). */
    public static boolean isReportingAllowed(RemoteConfigModel remoteConfig) {
        // A null config or a null flag counts as off; the match ignores case, so "TRUE" also turns
        // reporting on.
        return remoteConfig != null && "true".equalsIgnoreCase(remoteConfig.getChannel_reporting());
    }

    /** Device-independent pixels to pixels at the screen's density. */
    public static int dpToPx(int dp) {
        // Uses the system resources' density, so no context is needed; for example 24 dp at
        // density 2.0 gives 48 px, rounded to the nearest pixel.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** A timeshift start: the time as yyyy-MM-dd:HH-mm in the given time zone (the device's when null). */
    public static String formatTime(long millis, String timeZone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US);
        // An unknown zone ID makes TimeZone.getTimeZone return GMT instead of failing.
        format.setTimeZone(timeZone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZone));
        return format.format(new Date(millis));
    }
}
