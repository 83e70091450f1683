package io.nn.lpop;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.models.RemoteConfigModel;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Helpers the screens and adapters share. */
public final class AppUtils {
    private AppUtils() {
    }

    /**
     * A channel's stream URL: its own link for this extension (linkTS for "ts", linkM3u8 for
     * "m3u8") when it has one, else the Xtream URL {@code <domain>/live/<user>/<pass>/<id>.<ext>}
     * (live and 24/7 channels alike).
     */
    public static String buildStreamUrl(Context context, ConnectionInfoModel connection, String type,
                                        String streamId, String ext, String linkTS, String linkM3u8) {
        String ownLink = "ts".equals(ext) ? linkTS : linkM3u8;
        if (ownLink != null && !ownLink.isEmpty()) {
            return ownLink;
        }
        return connection.getDomain_url() + "/live/" + connection.getUsername() + "/"
                + connection.getPassword() + "/" + streamId + "." + ext;
    }

    /** Whether an app with this package is installed. */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the remote config turns profiles on (user info then belongs to the parent profile). */
    public static boolean isProfileEnabled(RemoteConfigModel config) {
        return config != null && config.isMulti_profile();
    }

    /** Plays a URL in the app with this package. */
    public static void openUrlWithPackage(Context context, String packageName, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Hands a channel's stream URL to the cast receiver. */
    public static void castChannel(Context context, ConnectionInfoModel connection, LiveChannelModel channel) {
        String url = buildStreamUrl(context, connection, channel instanceof LiveChannelModel247 ? "247" : "live",
                channel.getStream_id(), "m3u8", channel.getLinkTS(), channel.getLinkM3u8());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        intent.setPackage(AppConstants.CAST_PLUGIN_PACKAGE);
        intent.putExtra("name", channel.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** A new guide time format each call (callers set its time zone): 24-hour or 12-hour as the device. */
    public static SimpleDateFormat getDateFormat(Context context) {
        return new SimpleDateFormat(android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a", Locale.getDefault());
    }
}
