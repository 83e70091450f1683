package io.nn.lpop;

/** Package names of the outside apps the player hands work to. */
public class AppConstants {
    public static final String MX_PLUGIN_PACKAGE = "com.purple.mxplugin";
    public static final String RECORDING_PLUGIN_PACKAGE = "com.purple.recordingplugin";
    public static final String CAST_PLUGIN_PACKAGE = "com.purple.castreceiver";
}
