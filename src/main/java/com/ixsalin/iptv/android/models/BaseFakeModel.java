/*
 * Holds only an int view type, read and written through its accessors, on top of BaseModel.
 */
package com.ixsalin.iptv.android.models;

/**
 * One page of the reminder list. Its view type picks the section: 99 running now, 100 today,
 * 101 tomorrow, 102 later, 103 ended.
 */
public class BaseFakeModel extends BaseModel {
    private int viewType;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
