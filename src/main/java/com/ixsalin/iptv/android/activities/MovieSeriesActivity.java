/*
 * Holds the connection from its Intent in a public field and hosts a single
 * MovieSeriesListFragment in its frame; the media-type extra is read on demand through
 * getMediaType.
 */
package com.ixsalin.iptv.android.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.MovieSeriesListFragment;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.stream.purple.player.R;

/**
 * Movies, series or one series' episodes of a connection, as the Intent's media type says
 * (AppDatabase.MENU_MOVIES, AppDatabase.MENU_SERIES or TYPE_EPISODES with the series).
 */
public class MovieSeriesActivity extends FragmentActivity {
    /**
     * Extra keys shared with the screens that start this one, such as the dashboard.
     */
    public static final String EXTRA_CONNECTION = "connectionInfoModel";
    public static final String EXTRA_MEDIA_TYPE = "media_type";
    public static final String EXTRA_SERIES = "series_model";
    public static final String TYPE_EPISODES = "episodes";

    public ConnectionInfoModel connectionInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_series);
        connectionInfo = (ConnectionInfoModel) getIntent().getSerializableExtra(EXTRA_CONNECTION);
        // Only on a fresh start: after recreation the fragment manager restores the fragment, so
        // adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_movie_series, new MovieSeriesListFragment())
                    .commit();
        }
    }

    /** The Intent's media type; movies when none is given. */
    public String getMediaType() {
        String type = getIntent().getStringExtra(EXTRA_MEDIA_TYPE);
        return type != null ? type : AppDatabase.MENU_MOVIES;
    }
}
