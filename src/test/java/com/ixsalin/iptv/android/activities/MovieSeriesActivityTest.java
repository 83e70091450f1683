/*
 * Exercises MovieSeriesActivity for movie, series and episode grids under Robolectric. Setup loads
 * the catalogue and starts a MockWebServer on loopback with one queued reply. It points the
 * remote-config cloud favourite URL at that server and registers this instance on the default
 * EventBus to count ChannelRefreshEvent posts; teardown undoes both. start builds the activity,
 * waits for the first card to be bound and then attaches an observer that records each changed-row
 * start. This lets tests tell a single-row refresh apart from an event-driven refresh. The menu
 * helpers read the popup from whichever of the two adapter types backs the grid.
 */
package com.ixsalin.iptv.android.activities;

import static com.ixsalin.iptv.android.ChannelTestHelper.*;
import static com.ixsalin.iptv.android.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.TestData;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.utils.PrefManager;
import com.stream.purple.player.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.nn.lpop.AppConstants;
import io.nn.lpop.ChannelRefreshEvent;
import io.nn.lpop.VodSeriesAdapter;
import io.nn.lpop.VodSeriesListAdapter;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MovieSeriesActivityTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Holds the start position of every onItemRangeChanged call; it is kept across both start
     * calls within one test.
     */
    private final List<Integer> changedRows = new ArrayList<>();
    /**
     * Counts the ChannelRefreshEvent posts that onRefresh receives during the test.
     */
    private int refreshEvents;
    private MovieSeriesActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        TestData.loadCatalogue();
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        // Queues one reply for the single favourite post that a test checks.
        server.enqueue(new MockResponse().setBody("ok"));
        // The remote-config JSON turns cloud favourites on and sends them to the mock server's
        // /fav path; it is written before any activity starts.
        preferences().edit().putString(PrefManager.KEY_REMOTE_CONFIG, "{\"about_name\":\"IPTV Player\",\"cloud_recent_fav\":\"true\","
                + "\"cloud_recent_fav_url\":\"" + server.url("/fav") + "\"}").commit();
        // Registration needs the @Subscribe method below; unregistering in tearDown stops this
        // test instance from receiving later events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        server.shutdown();
    }

    @Subscribe
    public void onRefresh(ChannelRefreshEvent event) {
        refreshEvents++;
    }

    private static Context context() {
        return MyApplication.getContext();
    }

    private void start(Intent intent) throws Exception {
        activity = Robolectric.buildActivity(MovieSeriesActivity.class, intent).setup().get();
        grid = activity.findViewById(R.id.recycler_vod);
        // Waits until an adapter is set and position 0 has a holder, because the grid fills
        // asynchronously. The observer is attached only afterwards, so the initial load never
        // lands in changedRows.
        waitFor(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(0) != null);
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                changedRows.add(positionStart);
            }
        });
    }

    private void start(String type, SeriesModel series) throws Exception {
        // Passes the first stored connection, the media type and an optional series, which is null
        // for the top-level movie and series grids.
        start(new Intent(context(), MovieSeriesActivity.class)
                .putExtra("connectionInfoModel", AppDatabase.getInstance(context()).getFirstConnection())
                .putExtra(MovieSeriesActivity.EXTRA_MEDIA_TYPE, type).putExtra(MovieSeriesActivity.EXTRA_SERIES, series));
    }

    /** Opens a dashboard menu and starts the screen it asks for. */
    private void startFromDashboard(int menu) throws Exception {
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        row(dashboard.findViewById(R.id.recycler_menu), menu).itemView.performClick();
        start(nextStarted(dashboard));
    }

    private View card(int position) {
        // Throws NullPointerException if the position has no bound holder, for example when it is
        // off-screen.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) card(position).findViewById(id)).getText().toString();
    }

    private int visibility(int position, int id) {
        return card(position).findViewById(id).getVisibility();
    }

    private PopupWindow popup() {
        RecyclerView.Adapter<?> adapter = grid.getAdapter();
        // popupWindow is a field on each concrete adapter, so the grid's adapter is cast to
        // whichever of the two types it is; any other adapter would fail the cast.
        return adapter instanceof VodSeriesAdapter ? ((VodSeriesAdapter) adapter).popupWindow
                : ((VodSeriesListAdapter) adapter).popupWindow;
    }

    /** Long-presses a card and returns the labels of the menu it opens. */
    private List<String> menu(int position) throws Exception {
        return popupLabels(longPressMenu(grid, position, this::popup));
    }

    private void choose(int position, String label) throws Exception {
        clickPopupItem(longPressMenu(grid, position, this::popup), label);
        // Idles the main looper after the click so the dismiss and any posted work run, and then
        // requires the menu to be closed.
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(popup().isShowing());
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private String favouriteRequest() throws Exception {
        // Waits until the server has seen exactly one request, then takes it with a five-second
        // limit; if that limit runs out, the null request fails on getMethod.
        waitFor(() -> server.getRequestCount() == 1);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        return request.getBody().readUtf8();
    }

    @Test
    @Config(qualifiers = "w1080dp-h720dp-mdpi")
    public void cardsAreSizedFromTheScreenWidthAndSpanCountInA154To231Ratio() throws Exception {
        start(AppDatabase.MENU_MOVIES, null);
        // With w1080dp at mdpi one dp is one pixel, so the width is (1080 - 50) / SPAN_COUNT. For
        // example, a span count of 5 gives 1030 / 5 = 206 px, and the height is 206 * 231 / 154 =
        // 309 in integer arithmetic.
        int width = (1080 - 50) / com.ixsalin.iptv.android.fragments.MovieSeriesListFragment.SPAN_COUNT;
        assertEquals(width, card(0).getLayoutParams().width);
        assertEquals(width * 231 / 154, card(0).getLayoutParams().height);
        // The second start replaces the activity and the grid, so the series grid must follow the
        // same sizing.
        start(AppDatabase.MENU_SERIES, null);
        assertEquals(width, card(0).getLayoutParams().width);
        assertEquals(width * 231 / 154, card(0).getLayoutParams().height);
    }

    @Test
    public void dashboardMoviesMenuOpensTheMoviesGridAndFocusEnlargesOneCard() throws Exception {
        // Dashboard entry 2 is expected to open the movies, three of them, with the second marked
        // favourite and the third locked.
        startFromDashboard(2);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Night Harbour", text(0, R.id.text_name));
        assertEquals("Drama", text(0, R.id.text_description));
        assertEquals(View.GONE, visibility(0, R.id.img_favourite));
        assertEquals(View.VISIBLE, visibility(1, R.id.img_favourite));
        assertEquals(View.GONE, visibility(1, R.id.img_lock));
        assertEquals(View.VISIBLE, visibility(2, R.id.img_lock));
        // Glide keeps its view target under this tag, so a non-null tag shows that a poster load
        // was started.
        assertTrue(card(0).findViewById(R.id.media_image).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) != null);

        // A focused card scales to 1.16, and once focus moves it scales back to 1 and is not left
        // selected.
        card(0).requestFocus();
        assertEquals(1.16f, card(0).getScaleX(), 0.001f);
        card(1).requestFocus();
        assertEquals(1.16f, card(1).getScaleY(), 0.001f);
        assertEquals(1f, card(0).getScaleX(), 0.001f);
        assertFalse(card(0).isSelected());
    }

    @Test
    public void clickingAMoviePlaysItInTheMoviePlayer() throws Exception {
        start(AppDatabase.MENU_MOVIES, null);
        card(0).performClick();
        // With no preferred player set, a click goes to the built-in player, and each movie keeps
        // its own container extension (mp4 for 501, mkv for 502).
        assertEquals("http://127.0.0.1:8080/movie/demo/secret/501.mp4", playedUrl(started()));

        // A preference written after start still applies on the next click, which then targets
        // that package with the URL as data.
        preferences().edit().putString(PrefManager.KEY_MOVIE_PLAYER, VLC).commit();
        card(1).performClick();
        Intent intent = started();
        assertEquals(VLC, intent.getPackage());
        assertEquals("http://127.0.0.1:8080/movie/demo/secret/502.mkv", intent.getDataString());
    }

    @Test
    public void movieMenuPlaysShowsInfoTogglesFavouriteCastsAndOpensOtherPlayers() throws Exception {
        preferences().edit().putString(PrefManager.KEY_MOVIE_PLAYER, VLC).commit();
        start(AppDatabase.MENU_MOVIES, null);
        // With a preferred external player set, the menu offers only the other external player by
        // name, and Close starts nothing.
        assertEquals(List.of("Play", "Movie Info", "Add to Favourites", "Play with Cast", MX_PLAYER, "Close"), menu(0));
        choose(0, "Close");
        assertNull(started());

        choose(0, "Play");
        assertEquals(VLC, started().getPackage());
        choose(0, "Movie Info");
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Night Harbour", ((TextView) info.findViewById(R.id.text_info_name)).getText().toString());
        assertEquals("Drama", ((TextView) info.findViewById(R.id.text_info_category)).getText().toString());
        choose(0, "Play with Cast");
        Intent cast = started();
        assertEquals(AppConstants.CAST_PLUGIN_PACKAGE, cast.getPackage());
        assertEquals("http://127.0.0.1:8080/movie/demo/secret/501.mp4", cast.getDataString());
        choose(0, MX_PLAYER);
        assertEquals(MX_PLAYER, started().getPackage());
        // Playing externally stores a recent movie; the test polls until the first recent movie
        // returned is 501.
        waitFor(() -> AppDatabase.getInstance(context()).getRecentMovies(1).get(0).getStream_id().equals("501"));

        // A movie favourite refreshes only row 0 through the adapter, saves the flag in the
        // database and posts a movie-type add form; afterwards the menu label reads Remove.
        choose(0, "Add to Favourites");
        waitFor(() -> changedRows.contains(0));
        assertEquals(View.VISIBLE, visibility(0, R.id.img_favourite));
        assertTrue(AppDatabase.getInstance(context()).getMovies(1).get(0).isFavourite());
        String form = favouriteRequest();
        assertTrue(form, form.contains("stream_type=movie") && form.contains("reqtype=add"));
        assertEquals("Remove from Favourites", menu(0).get(2));
    }

    @Test
    public void seriesGridMenuOpensEpisodesAndTogglesFavourites() throws Exception {
        // Dashboard entry 3 is expected to open the series grid.
        startFromDashboard(3);
        assertEquals("Coast Guard Diaries", text(0, R.id.text_name));
        assertEquals("Documentary", text(0, R.id.text_description));
        assertEquals(View.VISIBLE, visibility(1, R.id.img_favourite));
        assertEquals(List.of("Series Info", "Add to Favourites", "Close"), menu(0));

        choose(0, "Series Info");
        // Series Info starts this same activity again with the episodes type and the series model
        // whose id is 71.
        Intent episodes = started();
        assertEquals(MovieSeriesActivity.TYPE_EPISODES, episodes.getStringExtra(MovieSeriesActivity.EXTRA_MEDIA_TYPE));
        assertEquals("71", ((SeriesModel) episodes.getSerializableExtra(MovieSeriesActivity.EXTRA_SERIES)).getSeries_id());

        // Unlike a movie, a series favourite shows up through a ChannelRefreshEvent and not a row
        // change, so changedRows stays empty; the form carries the series type and the favorite_
        // prefixed id.
        choose(0, "Add to Favourites");
        waitFor(() -> refreshEvents == 1);
        assertEquals(View.VISIBLE, visibility(0, R.id.img_favourite));
        assertTrue(changedRows.isEmpty());
        String form = favouriteRequest();
        assertTrue(form, form.contains("stream_type=series") && form.contains("series_id=favorite_71"));

        // Removing the second series favourite both changes row 1 and posts a second refresh
        // event; in the database series 1 is then not a favourite, while series 0 still is.
        choose(1, "Remove from Favourites");
        waitFor(() -> changedRows.contains(1));
        assertEquals(2, refreshEvents);
        assertFalse(AppDatabase.getInstance(context()).getSeries(1).get(1).isFavourite());
        assertTrue(AppDatabase.getInstance(context()).getSeries(1).get(0).isFavourite());
    }

    @Test
    public void episodesGridShowsWatchedMarksPlaysAnEpisodeAndItsMenuCastsAndOpensPlayers() throws Exception {
        start(AppDatabase.MENU_SERIES, null);
        // Clicking the first series card starts the episodes screen, and passing its intent to
        // start replaces the activity and the grid.
        card(0).performClick();
        start(started());
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Pilot", text(0, R.id.text_name));
        assertEquals("Season 2", text(2, R.id.text_description));
        // Watched marks are expected on the first episode but not on the second.
        assertEquals(View.VISIBLE, visibility(0, R.id.flwatched));
        assertEquals(View.GONE, visibility(1, R.id.flwatched));

        // Clears recents so that the later count for series 71 can only come from the play below.
        AppDatabase.getInstance(context()).getWritableDatabase().execSQL("DELETE FROM recents");
        assertEquals(List.of("Play", "Play with Cast", VLC, MX_PLAYER, "Close"), menu(0));
        choose(0, MX_PLAYER);
        Intent external = started();
        assertEquals(MX_PLAYER, external.getPackage());
        assertEquals("http://127.0.0.1:8080/series/demo/secret/9001.mp4", external.getDataString());
        // An episode play stores a recent under series id 71 with the series type, not under the
        // episode id.
        waitFor(() -> count("SELECT 1 FROM recents WHERE stream_id = '71' AND type = 'series'") == 1);

        // A direct click on the third episode plays its mkv URL in the built-in player.
        card(2).performClick();
        assertEquals("http://127.0.0.1:8080/series/demo/secret/9003.mkv", playedUrl(started()));
        choose(0, "Play");
        assertEquals("http://127.0.0.1:8080/series/demo/secret/9001.mp4", playedUrl(started()));
        choose(0, "Play with Cast");
        assertEquals(AppConstants.CAST_PLUGIN_PACKAGE, started().getPackage());
    }
}
