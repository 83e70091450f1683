package io.nn.lpop;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.activities.VideoPlayerActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Helpers the screens and adapters share. */
public final class AppUtils {
    /**
     * Private, so the class is used only through its static methods.
     */
    private AppUtils() {
    }

    /**
     * A channel's stream URL: the stream id itself when it holds an address (a playlist channel),
     * else its own link for this extension (linkTS for "ts", linkM3u8 for "m3u8") when it has one,
     * else the Xtream URL {@code <domain>/live/<user>/<pass>/<id>.<ext>} (live and 24/7 channels
     * alike).
     */
    public static String buildStreamUrl(Context context, ConnectionInfoModel connection, String type,
                                        String streamId, String ext, String linkTS, String linkM3u8) {
        // Any id containing "http" is taken as a full URL and returned as it is; this method never
        // reads the context and type parameters.
        if (streamId.contains("http")) {
            return streamId;
        }
        // Only "ts" picks linkTS; every other extension, null included, picks linkM3u8.
        String ownLink = "ts".equals(ext) ? linkTS : linkM3u8;
        if (ownLink != null && !ownLink.isEmpty()) {
            return ownLink;
        }
        // For example domain <domain>, user u, password p, id 42 and ext m3u8 give
        // <domain>/live/u/p/42.m3u8.
        return connection.getDomain_url() + "/live/" + connection.getUsername() + "/"
                + connection.getPassword() + "/" + streamId + "." + ext;
    }

    /**
     * Plays a movie or an episode in the given player: a package name (it has a ".") opens that
     * app with the stream URL, a built-in player's name opens VideoPlayerActivity. The played movie,
     * or on the episodes screen the episode's series, becomes the newest recent. The last flag is
     * not used here.
     */
    public static void openPlayer(Context context, ConnectionInfoModel connection, BaseModel model, String player,
                                  Bundle bundleData, boolean flag) {
        // The model must be a VodModel or a SeriesInfoModel.Episodes, because mediaUrl casts to
        // one of them; the URL is built before any recent is saved.
        String url = mediaUrl(connection, model);
        if (model instanceof VodModel) {
            VodModel movie = (VodModel) model;
            // The recent is saved before launching, so it is kept even if no player opens
            // afterwards.
            UniversalSearchHistoryLiveActivity.addRecent(context, connection.getUid(), movie.getStream_id(),
                    AppDatabase.RECENT_MOVIE, movie.getName());
        } else if (context instanceof MovieSeriesActivity) {
            // An episode carries no series of its own, so the series comes from the screen's
            // intent extra; outside MovieSeriesActivity an episode adds no recent.
            SeriesModel series = (SeriesModel) ((MovieSeriesActivity) context).getIntent()
                    .getSerializableExtra(MovieSeriesActivity.EXTRA_SERIES);
            UniversalSearchHistoryLiveActivity.addRecent(context, connection.getUid(), series.getSeries_id(),
                    AppDatabase.RECENT_SERIES, series.getName());
        }
        // The dot test tells the two kinds of value apart: a package name opens that app with the
        // URL alone and no title.
        if (player != null && player.contains(".")) {
            openUrlWithPackage(context, player, url);
            return;
        }
        // The built-in player gets the name and kind through a PlayerModel, and "movie" or
        // "series" is also passed on its own as whatfrom.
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
        // Below, %s is filled with movie or series; for example movie id 7 with extension mkv
        // gives <domain>/movie/u/p/7.mkv.
        String base = connection.getDomain_url() + "/%s/" + connection.getUsername() + "/" + connection.getPassword() + "/";
        if (model instanceof VodModel) {
            VodModel movie = (VodModel) model;
            return String.format(base, "movie") + movie.getStream_id() + "." + movie.getContainer_extension();
        }
        // Any model that is not a movie is taken as an episode, which uses its own id rather than
        // a stream id.
        SeriesInfoModel.Episodes episode = (SeriesInfoModel.Episodes) model;
        return String.format(base, "series") + episode.getId() + "." + episode.getContainer_extension();
    }

    /** The app runs on a TV (television UI mode). */
    public static boolean isTvDevice(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // True only in television UI mode; phones, tablets and other modes all give false.
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /** Gets the image loader the cards use ready. */
    public static void initialize(Context context) {
        // Glide.get creates Glide's singleton on its first call, so later image loads reuse it
        // instead of creating it.
        Glide.get(context);
    }

    /** Whether an app with this package is installed. */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra details; only whether the lookup throws matters.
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
        // Needed when the context is not an Activity; if no installed app matches the package,
        // startActivity throws ActivityNotFoundException, which is not caught here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Hands a channel's stream URL to the cast receiver. */
    public static void castChannel(Context context, ConnectionInfoModel connection, LiveChannelModel channel) {
        // Always asks for m3u8, so the channel's linkM3u8 is preferred and linkTS is never used
        // here; the "247" type does not change the URL.
        String url = buildStreamUrl(context, connection, channel instanceof LiveChannelModel247 ? "247" : "live",
                channel.getStream_id(), "m3u8", channel.getLinkTS(), channel.getLinkM3u8());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        intent.setPackage(AppConstants.CAST_PLUGIN_PACKAGE);
        // Unlike castMedia, this intent also carries the channel name as the extra "name".
        intent.putExtra("name", channel.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** A new guide time format each call (callers set its time zone): 24-hour or 12-hour as the device. */
    public static SimpleDateFormat getDateFormat(Context context) {
        // A new object on each call, because SimpleDateFormat keeps its time zone per instance and
        // one caller's setTimeZone must not reach another's. For example 21:05 shows as "09:05 PM"
        // on a 12-hour device with an English locale.
        return new SimpleDateFormat(android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a", Locale.getDefault());
    }
}
