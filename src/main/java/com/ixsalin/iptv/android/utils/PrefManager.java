package com.ixsalin.iptv.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.google.gson.Gson;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.stream.purple.player.R;

import io.nn.lpop.PlayerConstants;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** The app's settings, kept in SharedPreferences. */
public class PrefManager {
    public static final String PREF_NAME = "app_prefs";
    public static final String KEY_REMOTE_CONFIG = "remote_config";
    public static final String KEY_RECORD_PATH = "record_path";
    public static final String KEY_MOVIE_PLAYER = "movie_player";
    public static final String KEY_SERIES_PLAYER = "series_player";
    public static final String KEY_PARENTAL_PIN = "parental_pin";
    public static final String DEFAULT_PARENTAL_PIN = "0000";

    private final Context context;
    private final SharedPreferences preferences;

    public PrefManager(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The stored remote config, else the defaults shipped in res/raw/remote_config.json. */
    public RemoteConfigModel getRemoteConfig() {
        String json = preferences.getString(KEY_REMOTE_CONFIG, null);
        if (json != null) {
            return new Gson().fromJson(json, RemoteConfigModel.class);
        }
        return new Gson().fromJson(new InputStreamReader(context.getResources().openRawResource(R.raw.remote_config),
                StandardCharsets.UTF_8), RemoteConfigModel.class);
    }

    /** Where recordings go: the default folder on primary storage unless another was chosen. */
    public String getRecordPath() {
        return preferences.getString(KEY_RECORD_PATH, Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + context.getString(R.string.defaultrecordpath));
    }

    public void setRecordPath(String path) {
        preferences.edit().putString(KEY_RECORD_PATH, path).apply();
    }

    /** The player movies open in: a built-in player's name or an app's package. */
    public String getMoviePlayer() {
        return preferences.getString(KEY_MOVIE_PLAYER, PlayerConstants.INTERNAL_PLAYER);
    }

    /** The player episodes open in: a built-in player's name or an app's package. */
    public String getSeriesPlayer() {
        return preferences.getString(KEY_SERIES_PLAYER, PlayerConstants.INTERNAL_PLAYER);
    }

    /** The parental-control PIN. */
    public String getParentalPin() {
        return preferences.getString(KEY_PARENTAL_PIN, DEFAULT_PARENTAL_PIN);
    }
}
