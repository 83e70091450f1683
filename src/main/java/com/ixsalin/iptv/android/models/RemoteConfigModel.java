/*
 * Read-only view of the config. The fields have getters but no setters, so nothing in this class
 * changes a value once Gson has filled it.
 */
package com.ixsalin.iptv.android.models;

/**
 * The app's feature switches. Gson fills the fields from the stored config, else from
 * res/raw/remote_config.json; the JSON keys are the field names.
 */
public class RemoteConfigModel extends BaseModel {
    /**
     * These switches are kept as text, not booleans, so callers compare the values themselves.
     */
    private String about_name;
    private String cloud_recent_fav;
    private String cloud_recent_fav_url;
    private String recording;
    private String channel_reporting;
    private String theme_default_layout;
    /**
     * A key absent from the JSON leaves its field at the default: false for booleans, null for
     * Strings. This field is matched by its camel-case name, unlike the snake_case keys beside it.
     */
    private boolean cloudTimeShift;
    private boolean cloudcatchup;
    private boolean default_play;
    private boolean multi_profile;

    public String getAbout_name() {
        return about_name;
    }

    public String getCloud_recent_fav() {
        return cloud_recent_fav;
    }

    public String getCloud_recent_fav_url() {
        return cloud_recent_fav_url;
    }

    public String getRecording() {
        return recording;
    }

    public String getChannel_reporting() {
        return channel_reporting;
    }

    public String getTheme_default_layout() {
        return theme_default_layout;
    }

    public boolean isCloudTimeShift() {
        return cloudTimeShift;
    }

    public boolean isCloudcatchup() {
        return cloudcatchup;
    }

    public boolean isDefault_play() {
        return default_play;
    }

    public boolean isMulti_profile() {
        return multi_profile;
    }
}
