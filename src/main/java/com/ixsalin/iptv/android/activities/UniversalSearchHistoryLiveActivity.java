/*
 * Shows four recent lists for a connection: live and 24/7 channels wrapped with their guide, and
 * movies and series in grids. All four are read in one background pass and copied into the
 * activity's own lists, which the adapters hold; this happens on every resume and every EventBus
 * refresh. Clicks play in the app's player or an outside app and store the item as the newest
 * recent through addRecent. Removing a recent drops the row from its list directly, while 24/7
 * changes reload everything.
 */
package com.ixsalin.iptv.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.MovieSeriesListFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.stream.purple.player.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import io.nn.lpop.AppUtils;
import io.nn.lpop.BackgroundTask;
import io.nn.lpop.ChannelRefreshEvent;
import io.nn.lpop.ClassicChannelAdapter;
import io.nn.lpop.ClassicChannelAdapter2;
import io.nn.lpop.DialogUtils;
import io.nn.lpop.PlayerConstants;
import io.nn.lpop.VodSeriesAdapter;

/**
 * The history screen: the connection's recent live channels, 24/7 channels, movies and series,
 * newest first. A click plays; a recent removed from a list leaves it.
 */
public class UniversalSearchHistoryLiveActivity extends FragmentActivity {
    /** The history type the dashboard's recents menu opens this screen with. */
    public static final String UNIVERSAL_HISTORY = "universal_history";

    public String historyType;
    public ConnectionInfoModel connectionInfo;
    /**
     * The lists the adapters hold; each load clears and refills them, so removals by position edit
     * exactly what is shown.
     */
    private final List<BaseModel> liveChannels = new ArrayList<>();
    private final List<BaseModel> channels247 = new ArrayList<>();
    private final List<BaseModel> movies = new ArrayList<>();
    private final List<BaseModel> series = new ArrayList<>();
    private RecyclerView liveList;
    private RecyclerView list247;
    private RecyclerView movieList;
    private RecyclerView seriesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_universal_history);
        connectionInfo = (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel");
        historyType = getIntent().getStringExtra("historyType");
        liveList = findViewById(R.id.recycler_recent_live);
        liveList.setLayoutManager(new LinearLayoutManager(this));
        list247 = findViewById(R.id.recycler_recent_247);
        list247.setLayoutManager(new LinearLayoutManager(this));
        movieList = findViewById(R.id.recycler_recent_movies);
        // The grids use the span count of the movie and series list screen.
        movieList.setLayoutManager(new GridLayoutManager(this, MovieSeriesListFragment.SPAN_COUNT));
        seriesList = findViewById(R.id.recycler_recent_series);
        seriesList.setLayoutManager(new GridLayoutManager(this, MovieSeriesListFragment.SPAN_COUNT));
        // Registered once here and unregistered in onDestroy; loading starts in onResume, which
        // also covers the first time the screen is shown.
        EventBus.getDefault().register(this);
    }

    /** Loaded on each return, so what was played meanwhile shows first. */
    @Override
    protected void onResume() {
        super.onResume();
        loadRecents();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onChannelRefresh(ChannelRefreshEvent event) {
        loadRecents();
    }

    /** The recents of each type, the channels wrapped with their guide. */
    private void loadRecents() {
        new BackgroundTask<Void, Void>() {
            // Filled on the background thread and read only in onPostExecute, after doInBackground
            // has returned.
            private final List<BaseModel> live = new ArrayList<>();
            private final List<BaseModel> tv247 = new ArrayList<>();
            private final List<BaseModel> vod = new ArrayList<>();
            private final List<BaseModel> shows = new ArrayList<>();

            @Override
            protected Void doInBackground(Void... voids) {
                AppDatabase database = AppDatabase.getInstance(UniversalSearchHistoryLiveActivity.this);
                // Live and 24/7 recents are wrapped with their guide using the same helpers as
                // their own screens.
                for (LiveChannelModel channel : database.getRecentChannels(connectionInfo.getUid())) {
                    live.add(LiveTVActivity.withEpg(database, channel));
                }
                for (LiveChannelModel247 channel : database.getRecentChannels247(connectionInfo.getUid())) {
                    tv247.add(LiveTVActivity247.withEpg(database, channel));
                }
                vod.addAll(database.getRecentMovies(connectionInfo.getUid()));
                shows.addAll(database.getRecentSeries(connectionInfo.getUid()));
                // The results travel in the task's fields, so nothing is returned.
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                // Each shown list is refilled in place and then a new adapter is set, so the
                // removal handlers, which edit these lists by position, stay in step with the
                // rows.
                show(liveChannels, live);
                // No playing channel is passed to either channel adapter.
                liveList.setAdapter(new ClassicChannelAdapter2(UniversalSearchHistoryLiveActivity.this, liveChannels, null,
                        true, liveListener, connectionInfo));
                show(channels247, tv247);
                list247.setAdapter(new ClassicChannelAdapter(UniversalSearchHistoryLiveActivity.this, channels247, null,
                        true, listener247, connectionInfo));
                show(movies, vod);
                // Each grid gets its own listener bound to its own list and view, so a removal
                // edits the right one.
                movieList.setAdapter(new VodSeriesAdapter(UniversalSearchHistoryLiveActivity.this, movies,
                        new VodListener(movies, movieList), connectionInfo));
                show(series, shows);
                seriesList.setAdapter(new VodSeriesAdapter(UniversalSearchHistoryLiveActivity.this, series,
                        new VodListener(series, seriesList), connectionInfo));
            }
        }.execute();
    }

    /**
     * Clears before copying, so a reload replaces the shown items rather than appending to them.
     */
    private static void show(List<BaseModel> shown, List<BaseModel> loaded) {
        shown.clear();
        shown.addAll(loaded);
    }

    private final ClassicChannelAdapter2.OnChannelActionListener liveListener = new ClassicChannelAdapter2.OnChannelActionListener() {
        @Override
        public void onChannelClick(RecyclerView.ViewHolder holder, LiveChannelModel model, int position) {
            // A click plays the channel in the app's player and stores it as a recent.
            play(model, AppDatabase.CHANNELS_LIVE);
        }

        /** A package name plays the channel in that app; a built-in player plays it here. */
        @Override
        public void onPopupAction(RecyclerView.ViewHolder holder, LiveChannelModel model, int position, String action, boolean isPackage) {
            playWith(model, AppDatabase.CHANNELS_LIVE, action, isPackage);
        }

        @Override
        public void onFavouriteChanged(int position) {
            liveList.getAdapter().notifyItemChanged(position);
        }

        /** Off the favourites: the channel stays a recent. */
        @Override
        public void onChannelRemoved(int position) {
            liveList.getAdapter().notifyItemChanged(position);
        }

        @Override
        public void onRecentRemoved(int position) {
            // The row leaves the shown list at once, and the whole list is redrawn because later
            // positions shift; the next load reads the stored recents again.
            liveChannels.remove(position);
            liveList.getAdapter().notifyDataSetChanged();
        }
    };

    private final ClassicChannelAdapter.ChannelActionListener listener247 = new ClassicChannelAdapter.ChannelActionListener() {
        @Override
        public void onChannelClicked(RecyclerView.ViewHolder viewHolder, LiveChannelModel247 channel, int position) {
            play(channel, AppDatabase.CHANNELS_247);
        }

        /** After a favourite change or a removal from the recents: the list as stored now. */
        @Override
        public void onItemUpdated(int position) {
            loadRecents();
        }

        @Override
        public void onMenuItemSelected(RecyclerView.ViewHolder viewHolder, LiveChannelModel247 channel, int position, String menuItem, boolean isPlayer) {
            playWith(channel, AppDatabase.CHANNELS_247, menuItem, isPlayer);
        }
    };

    /** A movie plays (a locked one after the parental PIN); a series opens its episodes. */
    private class VodListener implements VodSeriesAdapter.VodItemActionListener {
        private final List<BaseModel> items;
        private final RecyclerView list;

        VodListener(List<BaseModel> items, RecyclerView list) {
            this.items = items;
            this.list = list;
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder, BaseModel model, int position) {
            if (model instanceof VodModel) {
                // The movie player is read from preferences when the click happens; the runnable
                // runs directly or from the PIN dialog's callback.
                Runnable play = () -> AppUtils.openPlayer(UniversalSearchHistoryLiveActivity.this, connectionInfo, model,
                        MyApplication.getInstance().getPrefManager().getMoviePlayer(), null, false);
                // Only a movie with parental control set waits for the PIN dialog.
                if (((VodModel) model).isParental_control()) {
                    DialogUtils.showPinDialog(UniversalSearchHistoryLiveActivity.this, dialog -> play.run());
                } else {
                    play.run();
                }
            } else {
                // Anything that is not a VodModel is treated as a series: a new list fragment
                // opens the episodes of the item at this position in items, using the series
                // player from preferences.
                new MovieSeriesListFragment().openSeriesList(UniversalSearchHistoryLiveActivity.this, connectionInfo, items,
                        position, MyApplication.getInstance().getPrefManager().getSeriesPlayer());
            }
        }

        /** Off the favourites: it stays a recent. */
        @Override
        public void onFavouriteRemoved(int position) {
            list.getAdapter().notifyItemChanged(position);
        }

        @Override
        public void onRecentRemoved(int position) {
            // Removing by position works because items is the same list the adapter shows.
            items.remove(position);
            list.getAdapter().notifyDataSetChanged();
        }
    }

    private String streamUrl(LiveChannelModel channel, String type) {
        // The type passed in, CHANNELS_LIVE or CHANNELS_247, goes to buildStreamUrl along with
        // m3u8 and the channel's own links.
        return AppUtils.buildStreamUrl(this, connectionInfo, type, channel.getStream_id(), "m3u8",
                channel.getLinkTS(), channel.getLinkM3u8());
    }

    private void playWith(LiveChannelModel channel, String type, String player, boolean isPackage) {
        // With a package name, the stream opens in that app and is recorded here; a built-in
        // choice goes through play, which records it itself.
        if (isPackage) {
            AppUtils.openUrlWithPackage(this, player, streamUrl(channel, type));
            addRecent(this, channel.getConnection_id(), channel.getStream_id(), type, channel.getName());
        } else {
            play(channel, type);
        }
    }

    /** Plays a channel in the app's player and makes it the newest recent. */
    private void play(LiveChannelModel channel, String type) {
        PlayerModel playerModel = new PlayerModel();
        playerModel.setMedia_name(channel.getName());
        playerModel.setMedia_url(streamUrl(channel, type));
        // Marked for the internal player and given the channel's user agent; the whole model
        // travels as the "player_model" extra.
        playerModel.setWhat(PlayerConstants.INTERNAL_PLAYER);
        playerModel.setUser_agent(channel.getUser_agent());
        startActivity(new Intent(this, VideoPlayerActivity.class).putExtra("player_model", playerModel));
        // The recent is stored after the player is asked to start, and the write runs in the
        // background.
        addRecent(this, channel.getConnection_id(), channel.getStream_id(), type, channel.getName());
    }

    /** Makes a played channel, movie or series the connection's newest recent of its type (off the main thread). */
    public static void addRecent(Context context, long connectionId, String id, String type, String name) {
        // Nothing is returned and no callback runs, so callers carry on at once while the write
        // happens off the main thread.
        new BackgroundTask<Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                AppDatabase.getInstance(context).addRecent(connectionId, id, type, name);
                return null;
            }
        }.execute();
    }
}
