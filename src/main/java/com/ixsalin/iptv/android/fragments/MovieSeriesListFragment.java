/*
 * Shows the host MovieSeriesActivity's movies, series or one series' episodes in a five-column
 * grid. onViewCreated reads the connection, the media type and, for episodes, the series from the
 * activity, then loads the matching rows from AppDatabase on a BackgroundTask. On the main thread
 * it appends them to items and picks the adapter. The one items list is shared by the adapter and
 * by every click and removal callback, so adapter positions index straight into it.
 */
package com.ixsalin.iptv.android.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.stream.purple.player.R;

import java.util.ArrayList;
import java.util.List;

import io.nn.lpop.AppUtils;
import io.nn.lpop.BackgroundTask;
import io.nn.lpop.VodSeriesAdapter;
import io.nn.lpop.VodSeriesListAdapter;

/**
 * The grid of MovieSeriesActivity: movies or one series' episodes with VodSeriesListAdapter,
 * series with VodSeriesAdapter. A movie or an episode plays; a series opens its episodes.
 */
public class MovieSeriesListFragment extends Fragment {
    /**
     * Column count of the grid's GridLayoutManager.
     */
    public static final int SPAN_COUNT = 5;

    /**
     * Final, so the adapter and all callbacks hold the same instance. It is filled once when the
     * load ends and shrinks only in onRecentRemoved.
     */
    private final List<BaseModel> items = new ArrayList<>();
    private RecyclerView grid;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_movie_series_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        grid = view.findViewById(R.id.recycler_vod);
        grid.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
        // Throws ClassCastException if any other activity hosts this fragment.
        MovieSeriesActivity activity = (MovieSeriesActivity) requireActivity();
        ConnectionInfoModel connection = activity.connectionInfo;
        String type = activity.getMediaType();
        // Read for every type but dereferenced only in the episodes branch, so it may be null for
        // movies or series.
        SeriesModel series = (SeriesModel) activity.getIntent().getSerializableExtra(MovieSeriesActivity.EXTRA_SERIES);
        new BackgroundTask<Void, List<BaseModel>>() {
            @Override
            protected List<BaseModel> doInBackground(Void... voids) {
                AppDatabase database = AppDatabase.getInstance(activity);
                // The type chooses the query. The episodes type loads one series' episodes for
                // this connection, the series menu loads all series, and any other value falls
                // back to movies. Each result is copied into a new ArrayList so that it fits
                // List<BaseModel>.
                if (MovieSeriesActivity.TYPE_EPISODES.equals(type)) {
                    return new ArrayList<>(database.getEpisodes(connection.getUid(), series.getSeries_id()));
                } else if (AppDatabase.MENU_SERIES.equals(type)) {
                    return new ArrayList<>(database.getSeries(connection.getUid()));
                }
                return new ArrayList<>(database.getMovies(connection.getUid()));
            }

            @Override
            protected void onPostExecute(List<BaseModel> result) {
                // Appended rather than replaced, because items is final and is the list the
                // callbacks share.
                items.addAll(result);
                // Uses the same type test as the query, so series rows always meet
                // VodSeriesAdapter and every other type meets the list adapter.
                if (AppDatabase.MENU_SERIES.equals(type)) {
                    grid.setAdapter(new VodSeriesAdapter(activity, items, seriesListener(activity, connection), connection));
                } else {
                    showMoviesOrEpisodes(activity, connection);
                }
            }
        }.execute();
    }

    /**
     * A movie plays in the movie player, an episode in the series player. The adapter's base list
     * is the very list it is given, so rows it removes leave the grid.
     */
    @SuppressWarnings("unchecked")
    private void showMoviesOrEpisodes(MovieSeriesActivity activity, ConnectionInfoModel connection) {
        VodSeriesListAdapter adapter = new VodSeriesListAdapter(activity, items, new VodSeriesListAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, BaseModel model, int position) {
                // The player setting is chosen by the row's runtime class. Any row that is not a
                // VodModel goes to the series player setting.
                AppUtils.openPlayer(activity, connection, model, model instanceof VodModel
                        ? MyApplication.getInstance().getPrefManager().getMoviePlayer()
                        : MyApplication.getInstance().getPrefManager().getSeriesPlayer(), null, false);
            }

            @Override
            public void onFavouriteToggled(int position) {
                // Redraws the row without touching items, so the row stays in the grid.
                grid.getAdapter().notifyItemChanged(position);
            }
        }, connection, null);
        // The cast through List<?> is unchecked, which the method's annotation silences.
        adapter.submitList((List<VodModel>) (List<?>) items);
        grid.setAdapter(adapter);
    }

    private VodSeriesAdapter.VodItemActionListener seriesListener(MovieSeriesActivity activity, ConnectionInfoModel connection) {
        return new VodSeriesAdapter.VodItemActionListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, BaseModel model, int position) {
                // Passes the shared items list, so the adapter's position picks the row that was
                // clicked.
                openSeriesList(activity, connection, items, position, MyApplication.getInstance().getPrefManager().getSeriesPlayer());
            }

            @Override
            public void onFavouriteRemoved(int position) {
                // Only redraws; unlike onRecentRemoved, the row stays in items.
                grid.getAdapter().notifyItemChanged(position);
            }

            @Override
            public void onRecentRemoved(int position) {
                // The row is removed from items before notifying, so the adapter's count already
                // matches when RecyclerView asks for it.
                items.remove(position);
                grid.getAdapter().notifyItemRemoved(position);
            }
        };
    }

    /**
     * Opens the item at position: a series' episodes on their own screen, or a movie's details
     * (name, category, poster) in a dialog. Uses only the given context, so it also works on a
     * fragment that is not attached.
     */
    public void openSeriesList(Context context, ConnectionInfoModel connection, List<BaseModel> list, int position, String player) {
        // A position outside list throws IndexOutOfBoundsException. A model that is neither a
        // SeriesModel nor a VodModel does nothing.
        BaseModel model = list.get(position);
        if (model instanceof SeriesModel) {
            // The extras carry the connection, the episodes type and the series. These are exactly
            // what onViewCreated on the new screen reads to run the episodes query.
            context.startActivity(new Intent(context, MovieSeriesActivity.class)
                    .putExtra(MovieSeriesActivity.EXTRA_CONNECTION, connection)
                    .putExtra(MovieSeriesActivity.EXTRA_MEDIA_TYPE, MovieSeriesActivity.TYPE_EPISODES)
                    .putExtra(MovieSeriesActivity.EXTRA_SERIES, model));
        } else if (model instanceof VodModel) {
            VodModel movie = (VodModel) model;
            // The dialog is not kept in any field, so nothing here dismisses it.
            Dialog dialog = new Dialog(context, R.style.ThemeDialog);
            dialog.setContentView(R.layout.dialog_movie_info);
            ((TextView) dialog.findViewById(R.id.text_info_name)).setText(movie.getName());
            ((TextView) dialog.findViewById(R.id.text_info_category)).setText(movie.getCategory_name());
            ImageView poster = dialog.findViewById(R.id.img_info_poster);
            // The same cover drawable serves as placeholder and as error image, so a slow or
            // failed poster still shows the cover.
            Glide.with(context).load(movie.getStream_icon()).apply(new RequestOptions().placeholder(R.drawable.cover_vod)
                    .error(R.drawable.cover_vod)).into(poster);
            dialog.show();
        }
    }
}
