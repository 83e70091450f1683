package io.nn.lpop;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.ixsalin.iptv.android.activities.VideoPlayerActivity;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.models.VodModel;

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

    /** Opens the URL in the app with this package (a video Intent aimed at it). */
    public static void openUrlWithPackage(Context context, String pkg, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*").setPackage(pkg)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Plays a movie or an episode in the given player: a package name (it has a ".") opens that
     * app with the stream URL, a built-in player's name opens VideoPlayerActivity. The last flag
     * is not used here.
     */
    public static void openPlayer(Context context, ConnectionInfoModel connection, BaseModel model, String player,
                                  Bundle bundleData, boolean flag) {
        String url = mediaUrl(connection, model);
        if (player != null && player.contains(".")) {
            openUrlWithPackage(context, player, url);
            return;
        }
        PlayerModel playerModel = new PlayerModel();
        playerModel.setMedia_url(url);
        if (model instanceof VodModel) {
            playerModel.setMedia_name(((VodModel) model).getName());
            playerModel.setWhat("movie");
        } else if (model instanceof SeriesInfoModel.Episodes) {
            playerModel.setMedia_name(((SeriesInfoModel.Episodes) model).getTitle());
            playerModel.setWhat("series");
        }
        context.startActivity(new Intent(context, VideoPlayerActivity.class)
                .putExtra("player_model", playerModel)
                .putExtra("whatfrom", playerModel.getWhat())
                .putExtra("bundledata", bundleData));
    }

    /** Hands a movie's or an episode's stream URL to the cast receiver. */
    public static void castMedia(Context context, ConnectionInfoModel connection, BaseModel model) {
        openUrlWithPackage(context, AppConstants.CAST_PLUGIN_PACKAGE, mediaUrl(connection, model));
    }

    /** A movie's or an episode's stream: {@code <domain>/movie|series/<user>/<pass>/<id>.<ext>}. */
    private static String mediaUrl(ConnectionInfoModel connection, BaseModel model) {
        String base = connection.getDomain_url() + "/%s/" + connection.getUsername() + "/" + connection.getPassword() + "/";
        if (model instanceof VodModel) {
            VodModel movie = (VodModel) model;
            return String.format(base, "movie") + movie.getStream_id() + "." + movie.getContainer_extension();
        }
        SeriesInfoModel.Episodes episode = (SeriesInfoModel.Episodes) model;
        return String.format(base, "series") + episode.getId() + "." + episode.getContainer_extension();
    }

    /** The app runs on a TV (television UI mode). */
    public static boolean isTvDevice(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /** Gets the image loader the cards use ready. */
    public static void initialize(Context context) {
        Glide.get(context);
    }
}
