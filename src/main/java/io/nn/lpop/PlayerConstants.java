/*
 * Holds display strings. PLUGIN_REQ_NAME equals the "reqfor" extra that the missing-plugin test
 * expects for the recording plugin.
 */
package io.nn.lpop;

/** The built-in player names and the plugin request extra. */
public class PlayerConstants {
    public static final String PLUGIN_REQ_NAME = "Recording Plugin";
    public static final String INTERNAL_PLAYER = "Default Player";
    public static final String EXO_PLAYER = "Exo Player";
    public static final String VLC_PLAYER = "System Player";
}
