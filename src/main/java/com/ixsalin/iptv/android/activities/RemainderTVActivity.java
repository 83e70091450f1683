/*
 * Gives the player base class a model built from the Intent: the reminder's channel name and a
 * live m3u8 URL made from the connection and the reminder's stream id.
 */
package com.ixsalin.iptv.android.activities;

import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModelforsc;
import com.ixsalin.iptv.android.models.PlayerModel;

import io.nn.lpop.AppUtils;

/**
 * Plays a reminder's live channel full screen: extras "connectionInfoModel" and
 * "currentPlayingChannel" (the reminder).
 */
public class RemainderTVActivity extends VideoPlayerActivity {

    @Override
    protected PlayerModel getPlayerModel() {
        ConnectionInfoModel connection = (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel");
        LiveChannelModelforsc reminder = (LiveChannelModelforsc) getIntent().getSerializableExtra("currentPlayingChannel");
        PlayerModel model = new PlayerModel();
        model.setMedia_name(reminder.getChannel_name());
        // Passes null for both direct links, where the channel screens pass the channel's own.
        model.setMedia_url(AppUtils.buildStreamUrl(this, connection, "live", reminder.getStream_id(), "m3u8", null, null));
        return model;
    }
}
