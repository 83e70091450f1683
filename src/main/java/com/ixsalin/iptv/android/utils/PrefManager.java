/*
 * Wraps one private SharedPreferences file, named by PREF_NAME, in typed getters and setters keyed
 * by the KEY_ constants. Each getter supplies its own default when a key is absent, so
 * getExternalUrl is the one getter that defaults to null. Setters write with apply(), which
 * updates the in-memory values at once and saves to disk in the background. Instances keep no
 * cache and every call reads the preferences again, so separate PrefManager objects stay in step.
 */
package com.ixsalin.iptv.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.google.gson.Gson;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.stream.purple.player.R;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import io.nn.lpop.PlayerConstants;

/** The app's settings, kept in SharedPreferences. */
public class PrefManager {
    /**
     * These key strings are the names stored on disk; renaming one leaves values saved under the
     * old name unread.
     */
    public static final String PREF_NAME = "app_prefs";
    public static final String KEY_REMOTE_CONFIG = "remote_config";
    public static final String KEY_RECORD_PATH = "record_path";
    public static final String KEY_MOVIE_PLAYER = "movie_player";
    public static final String KEY_SERIES_PLAYER = "series_player";
    public static final String KEY_PARENTAL_PIN = "parental_pin";
    public static final String DEFAULT_PARENTAL_PIN = "0000";
    public static final String KEY_RECORDING_NAMES = "recording_channel_names";
    public static final String KEY_EXTERNAL_URL = "external_url";
    public static final String KEY_PLUGIN_PROMPT_SHOWN = "plugin_prompt_shown";
    public static final String KEY_EXTERNAL_PLAYER = "external_player_package";
    public static final String KEY_PREFERRED_PLAYER = "preferred_player";
    public static final String KEY_TIME_ZONE = "time_zone_id";

    private final Context context;
    private final SharedPreferences preferences;

    public PrefManager(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the file to this app; the context is also kept for the resources that
        // getRemoteConfig and getRecordPath read.
        this.preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The stored remote config, else the defaults shipped in res/raw/remote_config.json. */
    public RemoteConfigModel getRemoteConfig() {
        // A saved config always wins over the bundled one; stored JSON that does not parse makes
        // Gson throw rather than fall back to the defaults.
        String json = preferences.getString(KEY_REMOTE_CONFIG, null);
        if (json != null) {
            return new Gson().fromJson(json, RemoteConfigModel.class);
        }
        // Read as UTF-8 from the raw resource on each call while no config is saved; the parsed
        // defaults are never written back here.
        return new Gson().fromJson(new InputStreamReader(context.getResources().openRawResource(R.raw.remote_config),
                StandardCharsets.UTF_8), RemoteConfigModel.class);
    }

    /** Where recordings go: the default folder on primary storage unless another was chosen. */
    public String getRecordPath() {
        // The default is rebuilt on every call from primary storage's root plus the
        // defaultrecordpath string, joined by a slash, and is never stored.
        return preferences.getString(KEY_RECORD_PATH, Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + context.getString(R.string.defaultrecordpath));
    }

    public void setRecordPath(String path) {
        // Overrides the default path for every later getRecordPath call.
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

    /** The names of the channels being recorded. */
    public Set<String> getRecordingChannelNames() {
        // Copied into a new HashSet so callers, addRecordingChannelName included, can change the
        // result without touching the set the preferences hold; an absent key gives an empty set.
        return new HashSet<>(preferences.getStringSet(KEY_RECORDING_NAMES, new HashSet<>()));
    }

    public void addRecordingChannelName(String name) {
        // Read, add, write back: adding a name that is already present leaves the stored set as it
        // was, since it is a set.
        Set<String> names = getRecordingChannelNames();
        names.add(name);
        preferences.edit().putStringSet(KEY_RECORDING_NAMES, names).apply();
    }

    /** The folder (a document tree URI) chosen for recordings off primary storage, or null. */
    public String getExternalUrl() {
        return preferences.getString(KEY_EXTERNAL_URL, null);
    }

    /** Whether the MX plugin prompt was answered. */
    public boolean isPluginPromptShown() {
        // False until setPluginPromptShown(true) is called, so on a fresh install the prompt has
        // not been answered.
        return preferences.getBoolean(KEY_PLUGIN_PROMPT_SHOWN, false);
    }

    public void setPluginPromptShown(boolean shown) {
        preferences.edit().putBoolean(KEY_PLUGIN_PROMPT_SHOWN, shown).apply();
    }

    /** The package of the external player chosen as the default one, "" when none. */
    public String getExternalPlayerPackage() {
        return preferences.getString(KEY_EXTERNAL_PLAYER, "");
    }

    /** A built-in player's name (PlayerConstants) or an external player's package. */
    public String getPreferredPlayer() {
        // Falls back to the internal player, the same default the movie and series players use,
        // when nothing is saved.
        return preferences.getString(KEY_PREFERRED_PLAYER, PlayerConstants.INTERNAL_PLAYER);
    }

    /** The time zone guide times are shown in. */
    public String getTimeZoneId() {
        // The fallback is the device's zone ID read at call time, so a device zone change is
        // followed until a zone is saved.
        return preferences.getString(KEY_TIME_ZONE, TimeZone.getDefault().getID());
    }
}
