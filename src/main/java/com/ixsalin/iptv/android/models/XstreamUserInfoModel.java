/*
 * Carries the account's time zone as a plain string, set and read through its one getter and
 * setter pair.
 */
package com.ixsalin.iptv.android.models;

/** The account info a provider reports for a connection. */
public class XstreamUserInfoModel extends BaseModel {
    private String timezone;

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
