/*
 * Plain holder of one guide entry's start, end and title, with accessors only.
 */
package com.ixsalin.iptv.android.models;

/** One programme of a channel's guide. Times are epoch milliseconds. */
public class EPGModel extends BaseModel {
    /**
     * Both times default to 0 until set. The setters accept any value, including an end before the
     * start.
     */
    private long start_time;
    private long end_time;
    private String programme_title;

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getProgramme_title() {
        return programme_title;
    }

    public void setProgramme_title(String programme_title) {
        this.programme_title = programme_title;
    }
}
