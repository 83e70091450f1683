package com.ixsalin.iptv.android.models;

/**
 * A reminder set on a channel's programme. Its uid is the database row key and, cast to int, the
 * request code of its alarm.
 */
public class LiveChannelModelforsc extends BaseModel {
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
