/*
 * Plain serializable record of one channel, with a getter and setter per field and no logic.
 * connection_id names the owning connection, stream_id and the two link fields describe where the
 * channel plays, and the three flags hold per-channel state. LiveChannelModel247 extends it
 * without adding fields, so every accessor here also serves a 24/7 channel.
 */
package com.ixsalin.iptv.android.models;

/** One live channel of a connection. */
public class LiveChannelModel extends BaseModel {
    private long connection_id;
    /**
     * An int channel number that defaults to 0 until set.
     */
    private int num;
    private String name;
    /**
     * A String, not a number, so two ids must be compared with equals, never with ==.
     */
    private String stream_id;
    private String stream_type;
    private String stream_icon;
    private String epg_channel_id;
    /**
     * Stored per channel, so each channel can carry its own value.
     */
    private String user_agent;
    /**
     * Two separate links, each set on its own; nothing here derives one from the other.
     */
    private String linkTS;
    private String linkM3u8;
    /**
     * All three flags default to false until set.
     */
    private boolean favourite;
    private boolean channelarchive;
    private boolean parental_control;

    public long getConnection_id() {
        return connection_id;
    }

    public void setConnection_id(long connection_id) {
        this.connection_id = connection_id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getStream_type() {
        return stream_type;
    }

    public void setStream_type(String stream_type) {
        this.stream_type = stream_type;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public String getEpg_channel_id() {
        return epg_channel_id;
    }

    public void setEpg_channel_id(String epg_channel_id) {
        this.epg_channel_id = epg_channel_id;
    }

    public String getUser_agent() {
        return user_agent;
    }

    public void setUser_agent(String user_agent) {
        this.user_agent = user_agent;
    }

    public String getLinkTS() {
        return linkTS;
    }

    public void setLinkTS(String linkTS) {
        this.linkTS = linkTS;
    }

    public String getLinkM3u8() {
        return linkM3u8;
    }

    public void setLinkM3u8(String linkM3u8) {
        this.linkM3u8 = linkM3u8;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public boolean isChannelarchive() {
        return channelarchive;
    }

    public void setChannelarchive(boolean channelarchive) {
        this.channelarchive = channelarchive;
    }

    public boolean isParental_control() {
        return parental_control;
    }

    public void setParental_control(boolean parental_control) {
        this.parental_control = parental_control;
    }
}
