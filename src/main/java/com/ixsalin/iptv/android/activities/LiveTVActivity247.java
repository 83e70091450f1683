/*
 * Loads the connection's 24/7 channels with their guide off the main thread into a list, plays a
 * clicked channel in a full-screen fragment, and shows the archived channels in a catch-up list on
 * tab 1. The channel adapter is rebuilt on each load and on every EventBus refresh, and each new
 * adapter is handed the playing channel. The catch-up list plays through the channel adapter. Back
 * removes the player first, then hides the catch-up list.
 */
package com.ixsalin.iptv.android.activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.cat247.LiveFullScreenFragment247;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannel247WithEpgModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.stream.purple.player.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import io.nn.lpop.AppUtils;
import io.nn.lpop.BackgroundTask;
import io.nn.lpop.CatchupChannelAdapter;
import io.nn.lpop.ChannelRefreshEvent;
import io.nn.lpop.ClassicChannelAdapter;

/**
 * The connection's 24/7 channels with their guide. A click plays a channel full screen; tab 1 is
 * the catch-up list of the archived channels.
 */
public class LiveTVActivity247 extends FragmentActivity implements ClassicChannelAdapter.ChannelActionListener {
    /** Set when the catch-up tab was asked for from a channel's menu. */
    public static boolean isCatchupRequest;

    public ConnectionInfoModel connectionInfo;
    /**
     * Non-null while the full-screen player fragment is shown; back checks it before anything
     * else.
     */
    public Fragment currentFragment;
    private RecyclerView channelList;
    private RecyclerView catchupList;
    private ClassicChannelAdapter channelAdapter;
    /**
     * Kept across reloads and handed to each new adapter.
     */
    private BaseModel playingChannel;

    public static boolean isEpgModel(BaseModel model) {
        return model instanceof LiveChannel247WithEpgModel;
    }

    /** A 24/7 channel wrapped with its guide. */
    public static LiveChannel247WithEpgModel withEpg(AppDatabase database, LiveChannelModel247 channel) {
        // Used here and by the history screen, so 24/7 channels are wrapped the same way in both.
        LiveChannel247WithEpgModel model = new LiveChannel247WithEpgModel();
        model.setLiveTVModel(channel);
        model.setEpg_list(database.getEpgList(channel.getEpg_channel_id()));
        return model;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_tv_247);
        connectionInfo = (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel");
        channelList = findViewById(R.id.recycler_channels);
        channelList.setLayoutManager(new LinearLayoutManager(this));
        catchupList = findViewById(R.id.recycler_catchup);
        catchupList.setLayoutManager(new LinearLayoutManager(this));
        // Registered here and unregistered in onDestroy, so refresh events reach the activity only
        // while it exists.
        EventBus.getDefault().register(this);
        loadChannels();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onChannelRefresh(ChannelRefreshEvent event) {
        loadChannels();
    }

    /** The channels, each wrapped with its guide. */
    private void loadChannels() {
        new BackgroundTask<Void, List<BaseModel>>() {
            @Override
            protected List<BaseModel> doInBackground(Void... voids) {
                List<BaseModel> models = new ArrayList<>();
                AppDatabase database = AppDatabase.getInstance(LiveTVActivity247.this);
                // Every 24/7 channel of the connection, matched by its uid, is wrapped with the
                // guide for its epg channel id.
                for (LiveChannelModel247 channel : database.getChannels247(connectionInfo.getUid())) {
                    models.add(withEpg(database, channel));
                }
                return models;
            }

            @Override
            protected void onPostExecute(List<BaseModel> models) {
                // A fresh adapter is made on each load and is given the playing channel.
                channelAdapter = new ClassicChannelAdapter(LiveTVActivity247.this, models, playingChannel, true,
                        LiveTVActivity247.this, connectionInfo);
                channelList.setAdapter(channelAdapter);
            }
        }.execute();
    }

    /** Tab 0: the channels; tab 1: the catch-up list of the archived channels. */
    public void showTab(int tab) {
        // Tab 0 only hides the catch-up list and clears the flag; the channel list's visibility is
        // never changed here.
        if (tab == 0) {
            isCatchupRequest = false;
            catchupList.setVisibility(View.GONE);
            return;
        }
        // Any tab other than 0 reloads the archived channels from the database each time it is
        // shown.
        new BackgroundTask<Void, List<LiveChannelWithEpgModel>>() {
            @Override
            protected List<LiveChannelWithEpgModel> doInBackground(Void... voids) {
                List<LiveChannelWithEpgModel> models = new ArrayList<>();
                AppDatabase database = AppDatabase.getInstance(LiveTVActivity247.this);
                for (LiveChannelModel247 channel : database.getChannels247(connectionInfo.getUid())) {
                    if (channel.isChannelarchive()) {
                        // Wrapped with the live-channel helper, which produces the
                        // LiveChannelWithEpgModel type that the catch-up adapter takes.
                        models.add(LiveTVActivity.withEpg(database, channel));
                    }
                }
                return models;
            }

            @Override
            protected void onPostExecute(List<LiveChannelWithEpgModel> models) {
                // A catch-up click plays through channelAdapter, so the channel list must have
                // loaded first.
                catchupList.setAdapter(new CatchupChannelAdapter(LiveTVActivity247.this, models, (holder, position) ->
                        channelAdapter.playCatchupInApp(connectionInfo, models.get(position).getLiveTVModel())));
                catchupList.setVisibility(View.VISIBLE);
            }
        }.execute();
    }

    @Override
    public void onChannelClicked(RecyclerView.ViewHolder viewHolder, LiveChannelModel247 channel, int position) {
        // Unlike the live screen, the raw channel is kept as the playing one rather than a wrapped
        // model.
        playingChannel = channel;
        channelAdapter.currentPlayingChannel = playingChannel;
        playFullScreen(channel);
    }

    @Override
    public void onItemUpdated(int position) {
        // Only the changed row is redrawn; the list is not reloaded.
        channelList.getAdapter().notifyItemChanged(position);
    }

    /** A package name plays the channel in that app; a built-in player plays it here. Either makes it a recent. */
    @Override
    public void onMenuItemSelected(RecyclerView.ViewHolder viewHolder, LiveChannelModel247 channel, int position, String menuItem, boolean isPlayer) {
        if (isPlayer) {
            AppUtils.openUrlWithPackage(this, menuItem, streamUrl(channel));
            UniversalSearchHistoryLiveActivity.addRecent(this, channel.getConnection_id(), channel.getStream_id(),
                    AppDatabase.CHANNELS_247, channel.getName());
        } else {
            playFullScreen(channel);
        }
    }

    private String streamUrl(LiveChannelModel247 channel) {
        // Built with the "247" type, an m3u8 extension and the channel's own links.
        return AppUtils.buildStreamUrl(this, connectionInfo, "247", channel.getStream_id(), "m3u8",
                channel.getLinkTS(), channel.getLinkM3u8());
    }

    private void playFullScreen(LiveChannelModel247 channel) {
        currentFragment = LiveFullScreenFragment247.newInstance(streamUrl(channel), channel.getName());
        // commit queues the transaction rather than applying it at once; the recent is then stored
        // in the background.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_full_screen, currentFragment).commit();
        UniversalSearchHistoryLiveActivity.addRecent(this, channel.getConnection_id(), channel.getStream_id(),
                AppDatabase.CHANNELS_247, channel.getName());
    }

    @Override
    public void onBackPressed() {
        // Back removes the player first, then closes the catch-up list, then leaves the activity.
        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();
            currentFragment = null;
        } else if (catchupList.getVisibility() == View.VISIBLE) {
            showTab(0);
        } else {
            super.onBackPressed();
        }
    }
}
