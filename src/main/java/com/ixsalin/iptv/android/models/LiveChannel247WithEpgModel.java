/*
 * Pairs one 24/7 channel with its guide entries. Both fields start null and are set and read only
 * through accessors.
 */
package com.ixsalin.iptv.android.models;

import java.util.List;

/** A 24/7 channel together with its guide. */
public class LiveChannel247WithEpgModel extends BaseModel {
    private LiveChannelModel247 liveTVModel;
    private List<EPGModel> epg_list;

    public LiveChannelModel247 getLiveTVModel() {
        return liveTVModel;
    }

    public void setLiveTVModel(LiveChannelModel247 liveTVModel) {
        this.liveTVModel = liveTVModel;
    }

    public List<EPGModel> getEpg_list() {
        return epg_list;
    }

    public void setEpg_list(List<EPGModel> epg_list) {
        this.epg_list = epg_list;
    }
}
