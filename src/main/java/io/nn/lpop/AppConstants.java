/*
 * Fixed package names for companion apps; AppUtils uses CAST_PLUGIN_PACKAGE as the target of its
 * cast intents.
 */
package io.nn.lpop;

/** Package names of the outside apps the player hands work to. */
public class AppConstants {
    public static final String MX_PLUGIN_PACKAGE = "com.stream.purple.player.mxplugin";
    public static final String RECORDING_PLUGIN_PACKAGE = "com.stream.purple.player.recordingplugin";
    public static final String CAST_PLUGIN_PACKAGE = "com.stream.purple.player.castreceiver";
}
