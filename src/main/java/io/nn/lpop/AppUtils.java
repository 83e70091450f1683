package io.nn.lpop;

import android.content.Context;

import com.ixsalin.iptv.android.models.ConnectionInfoModel;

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
}
