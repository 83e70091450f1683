/*
 * Plain serializable holder of one connection's settings, with a getter and setter per field and
 * no logic. Code shown here passes getUid to AppDatabase queries, so movies, series and episodes
 * are scoped to this connection.
 */
package com.ixsalin.iptv.android.models;

/** One stored provider connection (a playlist login). */
public class ConnectionInfoModel extends BaseModel {
    /**
     * The key that the database queries filter rows by; it defaults to 0 until set.
     */
    private long uid;
    private String friendly_name;
    /**
     * domain_url, username and password are stored exactly as given, with no checks or formatting.
     */
    private String domain_url;
    private String username;
    private String password;
    private String type;
    private long parent_profile_id;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getFriendly_name() {
        return friendly_name;
    }

    public void setFriendly_name(String friendly_name) {
        this.friendly_name = friendly_name;
    }

    public String getDomain_url() {
        return domain_url;
    }

    public void setDomain_url(String domain_url) {
        this.domain_url = domain_url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getParent_profile_id() {
        return parent_profile_id;
    }

    public void setParent_profile_id(long parent_profile_id) {
        this.parent_profile_id = parent_profile_id;
    }
}
