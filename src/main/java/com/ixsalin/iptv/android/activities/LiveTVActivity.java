/*
 * Loads the connection's live channels with their guide off the main thread and shows them in a
 * six-column grid. Tab 1 switches to a catch-up list of the archived channels, and a click opens a
 * full-screen player fragment. The connection comes from the "connectionInfoModel" extra, and its
 * uid keys every database query. EventBus focus events update the focused number and name, and
 * refresh events reload the grid. The adapter is rebuilt only after the grid has been laid out,
 * and it is notified when full screen opens or closes.
 */
package com.ixsalin.iptv.android.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.LiveFullScreenFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.stream.purple.player.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import io.nn.lpop.AppUtils;
import io.nn.lpop.BackgroundTask;
import io.nn.lpop.CatchupChannelAdapter;
import io.nn.lpop.ChannelFocusEvent;
import io.nn.lpop.ChannelRefreshEvent;
import io.nn.lpop.ClassicChannelAdapter3;

/**
 * The connection's live channels with their guide in a grid (tab 0) or the archived ones in the
 * catch-up list (tab 1); a channel plays full screen in LiveFullScreenFragment.
 */
public class LiveTVActivity extends FragmentActivity implements ClassicChannelAdapter3.OnChannelActionListener {
    private static final int GRID_COLUMNS = 6;

    /**
     * Static and public, so other code can read it; showTab(0) clears it.
     */
    public static boolean isCatchupRequest;

    public ConnectionInfoModel connectionInfo;
    /**
     * Holds the full-screen fragment while it is shown and is null otherwise; isFullScreen and
     * exitFullScreen read it.
     */
    public Fragment currentFragment;

    private RecyclerView channelGrid;
    private RecyclerView catchupList;
    private View fullScreenFrame;
    private TextView focusedNum;
    private TextView focusedName;
    /**
     * Replaced whole by each load and handed to a new adapter, so click positions index into the
     * same list the grid shows.
     */
    private List<BaseModel> channels = new ArrayList<>();
    /**
     * Kept across reloads so that each rebuilt adapter is handed the channel that is playing.
     */
    private BaseModel playingChannel;
    private ClassicChannelAdapter3 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_tv);
        // Read before any load, since loadChannels queries the database by its uid.
        connectionInfo = (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel");
        channelGrid = findViewById(R.id.recycler_live_channels);
        catchupList = findViewById(R.id.recycler_live_catchup);
        fullScreenFrame = findViewById(R.id.frame_live_full_screen);
        focusedNum = findViewById(R.id.text_focused_num);
        focusedName = findViewById(R.id.text_focused_name);
        channelGrid.setLayoutManager(new GridLayoutManager(this, GRID_COLUMNS));
        catchupList.setLayoutManager(new LinearLayoutManager(this));
        // Registered in onCreate and unregistered in onDestroy, so the subscriber methods are
        // called only while the activity exists.
        EventBus.getDefault().register(this);
        loadChannels();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public static boolean isEpgModel(BaseModel model) {
        return model instanceof LiveChannelWithEpgModel;
    }

    /** A live channel wrapped with its guide. */
    public static LiveChannelWithEpgModel withEpg(AppDatabase database, LiveChannelModel channel) {
        // Used here and by the history screen, so live channels are wrapped the same way in both;
        // the guide is looked up by the channel's epg channel id.
        LiveChannelWithEpgModel model = new LiveChannelWithEpgModel();
        model.setLiveTVModel(channel);
        model.setEpg_list(database.getEpgList(channel.getEpg_channel_id()));
        return model;
    }

    private void loadChannels() {
        new BackgroundTask<Void, List<BaseModel>>() {
            @Override
            protected List<BaseModel> doInBackground(Void... voids) {
                // Copied into a List<BaseModel> because the adapter takes base models while
                // loadWithEpg returns the wrapped type.
                return new ArrayList<>(loadWithEpg(false));
            }

            @Override
            protected void onPostExecute(List<BaseModel> loaded) {
                // Swapped in on the main thread after the whole load has finished, then a fresh
                // adapter is built around it.
                channels = loaded;
                showChannels();
            }
        }.execute();
    }

    /** The live channels (only the archived ones when asked), each wrapped with its guide. */
    private List<LiveChannelWithEpgModel> loadWithEpg(boolean archivedOnly) {
        AppDatabase database = AppDatabase.getInstance(this);
        List<LiveChannelWithEpgModel> list = new ArrayList<>();
        for (LiveChannelModel channel : database.getLiveChannels(connectionInfo.getUid())) {
            // With archivedOnly false every channel passes; with true only channels whose archive
            // flag is set are kept.
            if (!archivedOnly || channel.isChannelarchive()) {
                list.add(withEpg(database, channel));
            }
        }
        return list;
    }

    /** The adapter sizes its cards from the grid's measured width, so it gets the grid once laid out. */
    private void showChannels() {
        // On reloads after the first layout, isLaidOut is already true and the adapter is attached
        // at once; only a load that finishes before the first layout waits.
        if (channelGrid.isLaidOut()) {
            attachGrid();
        } else {
            channelGrid.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The listener removes itself so it fires once, and attachGrid is posted so it
                    // runs after the current layout pass rather than inside it.
                    view.removeOnLayoutChangeListener(this);
                    view.post(LiveTVActivity.this::attachGrid);
                }
            });
        }
    }

    private void attachGrid() {
        // A new adapter is made per load, carrying the current playing channel and the grid it
        // measures.
        adapter = new ClassicChannelAdapter3(this, channels, playingChannel, true, this, connectionInfo, channelGrid);
        channelGrid.setAdapter(adapter);
    }

    /** Tab 0: the channel grid; tab 1: the catch-up list of the archived channels. */
    public void showTab(int tab) {
        // Any value other than 0, not only 1, shows the catch-up list.
        if (tab == 0) {
            isCatchupRequest = false;
            catchupList.setVisibility(View.GONE);
            channelGrid.setVisibility(View.VISIBLE);
        } else {
            loadCatchup();
        }
    }

    private void loadCatchup() {
        new BackgroundTask<Void, List<LiveChannelWithEpgModel>>() {
            @Override
            protected List<LiveChannelWithEpgModel> doInBackground(Void... voids) {
                return loadWithEpg(true);
            }

            @Override
            protected void onPostExecute(List<LiveChannelWithEpgModel> archived) {
                // A catch-up click plays through the grid's adapter, so the grid must have been
                // attached before this tab opens; the clicked item is read by position from the
                // archived list captured here, which is the list this adapter shows.
                catchupList.setAdapter(new CatchupChannelAdapter(LiveTVActivity.this, archived,
                        (holder, position) -> adapter.playCatchupMedia(connectionInfo, archived.get(position))));
                channelGrid.setVisibility(View.GONE);
                catchupList.setVisibility(View.VISIBLE);
            }
        }.execute();
    }

    private String streamUrl(LiveChannelModel channel) {
        // Builds the live stream URL for the connection with m3u8 as the extension, passing along
        // the channel's own TS and m3u8 links.
        return AppUtils.buildStreamUrl(this, connectionInfo, "live", channel.getStream_id(), "m3u8",
                channel.getLinkTS(), channel.getLinkM3u8());
    }

    private void playFullScreen(LiveChannelModel channel) {
        // The channel is recorded as a recent before the player fragment is created.
        UniversalSearchHistoryLiveActivity.addRecent(this, channel.getConnection_id(), channel.getStream_id(),
                AppDatabase.CHANNELS_LIVE, channel.getName());
        currentFragment = LiveFullScreenFragment.newInstance(streamUrl(channel), channel.getName());
        // commitNow applies the replace at once, so the fragment is attached before the frame is
        // made visible.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_live_full_screen, currentFragment).commitNow();
        fullScreenFrame.setVisibility(View.VISIBLE);
        // The grid is redrawn after the adapter's playing channel has been set by the click.
        adapter.notifyDataSetChanged();
    }

    public boolean isFullScreen() {
        return currentFragment instanceof LiveFullScreenFragment;
    }

    public void exitFullScreen() {
        // With no fragment shown, only the frame is hidden and the grid redrawn.
        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(currentFragment).commitNow();
            currentFragment = null;
        }
        fullScreenFrame.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back leaves full screen first, then the catch-up tab, and only then closes the activity.
        if (isFullScreen()) {
            exitFullScreen();
        } else if (catchupList.getVisibility() == View.VISIBLE) {
            showTab(0);
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe
    public void onChannelFocus(ChannelFocusEvent event) {
        focusedNum.setText(String.valueOf(event.channel.getNum()));
        focusedName.setText(event.channel.getName());
    }

    @Subscribe
    public void onChannelRefresh(ChannelRefreshEvent event) {
        loadChannels();
    }

    /** A row was clicked: it plays full screen. */
    @Override
    public void onChannelClicked(RecyclerView.ViewHolder viewHolder, LiveChannelModel channel, int pos) {
        // The playing channel is the wrapped model taken from channels at the clicked position,
        // while the player gets the raw channel passed in.
        playingChannel = channels.get(pos);
        // Set directly on the adapter so it has the new channel without being rebuilt.
        adapter.currentPlayingChannel = playingChannel;
        playFullScreen(channel);
    }

    /** A player was chosen from the menu: an outside app's package plays the stream there (a recent too). */
    @Override
    public void onChannelAction(RecyclerView.ViewHolder viewHolder, LiveChannelModel channel, int pos, String action, boolean isExternal) {
        // With a package name, the stream opens in that app and is recorded as a recent here;
        // otherwise it plays here, and playFullScreen adds the recent.
        if (isExternal) {
            AppUtils.openUrlWithPackage(this, action, streamUrl(channel));
            UniversalSearchHistoryLiveActivity.addRecent(this, channel.getConnection_id(), channel.getStream_id(),
                    AppDatabase.CHANNELS_LIVE, channel.getName());
        } else {
            playFullScreen(channel);
        }
    }

    /** A favourite was added or removed: the row is refreshed. */
    @Override
    public void onListUpdated(int pos) {
        adapter.notifyItemChanged(pos);
    }

    /** A favourite was removed: the row is refreshed (every channel stays in the grid). */
    @Override
    public void onItemSelected(int pos) {
        adapter.notifyItemChanged(pos);
    }

    /** A recent was removed: the row is refreshed (the grid lists every channel, not the recents). */
    @Override
    public void onPlayRequested(int position) {
        adapter.notifyItemChanged(position);
    }
}
