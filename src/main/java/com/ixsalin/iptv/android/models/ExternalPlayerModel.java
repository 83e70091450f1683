/*
 * Single-field holder for a player app's package name, with a getter and setter.
 */
package com.ixsalin.iptv.android.models;

/** An external player app the user added, known by its package name. */
public class ExternalPlayerModel extends BaseModel {
    private String player_package_name;

    public String getPlayer_package_name() {
        return player_package_name;
    }

    public void setPlayer_package_name(String player_package_name) {
        this.player_package_name = player_package_name;
    }
}
