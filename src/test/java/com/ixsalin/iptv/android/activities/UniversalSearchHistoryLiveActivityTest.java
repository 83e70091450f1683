/*
 * Drives the universal recents screen under Robolectric over the catalogue TestData loads before
 * every test. The screen shows live, 24/7, movie and series lists. Tests read rows through texts,
 * which waits for an exact row count, and act through long-press popups built on the
 * ChannelTestHelper functions. They check newest-first order and what playing on other screens
 * adds. They also check what each popup entry does to the database, cloud form, started intents
 * and row icons, and that a locked movie asks for a PIN on every play.
 */
package com.ixsalin.iptv.android.activities;

import static com.ixsalin.iptv.android.ChannelTestHelper.*;
import static com.ixsalin.iptv.android.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.TestData;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.stream.purple.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.nn.lpop.AppConstants;
import io.nn.lpop.AppUtils;
import io.nn.lpop.ClassicChannelAdapter;
import io.nn.lpop.ClassicChannelAdapter2;
import io.nn.lpop.VodSeriesAdapter;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class UniversalSearchHistoryLiveActivityTest {

    @Before
    public void loadCatalogue() throws Exception {
        // Runs before each test, so every test starts from the same connection and recents; tests
        // that change either do so afterwards.
        TestData.loadCatalogue();
    }

    /**
     * The shared instance, the same one the screens read and write.
     */
    private static AppDatabase database() {
        return AppDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The screen as the dashboard's recents menu opens it. */
    private static UniversalSearchHistoryLiveActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UniversalSearchHistoryLiveActivity.class)
                .putExtra("connectionInfoModel", database().getFirstConnection())
                .putExtra("historyType", "universal_history");
        return Robolectric.buildActivity(UniversalSearchHistoryLiveActivity.class, intent).setup().get();
    }

    private static RecyclerView list(UniversalSearchHistoryLiveActivity screen, int id) {
        return screen.findViewById(id);
    }

    /** The texts a list's rows show in one view, once the list has that many rows. */
    private static List<String> texts(RecyclerView list, int rows, int id) throws Exception {
        // Waits for the adapter and for exactly rows items, so a list that has not loaded yet, or
        // still holds a removed row, is not read early.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            texts.add(text(row(list, i).itemView, id));
        }
        return texts;
    }

    private static PopupWindow liveMenu(UniversalSearchHistoryLiveActivity screen, int position) throws Exception {
        // The popup is a static field on the adapter class, so it is cleared first; otherwise the
        // supplier could return a window left from an earlier press and the wrong menu would be
        // clicked.
        ClassicChannelAdapter2.popupWindow = null;
        return longPressMenu(list(screen, R.id.recycler_recent_live), position, () -> ClassicChannelAdapter2.popupWindow);
    }

    private static void chooseLive(UniversalSearchHistoryLiveActivity screen, int position, String label) throws Exception {
        clickPopupItem(liveMenu(screen, position), label);
    }

    private static void chooseVod(RecyclerView list, int position, String label) throws Exception {
        // Movie and series popups live on the adapter instance, which the supplier reads only
        // after the long-press.
        clickPopupItem(longPressMenu(list, position, () -> ((VodSeriesAdapter) list.getAdapter()).popupWindow), label);
    }

    private static String liveUrl(UniversalSearchHistoryLiveActivity screen, String streamId) {
        // Builds the expected URL with the same helper and arguments the screen uses for live
        // playback, so assertions need no fixed URL string.
        return AppUtils.buildStreamUrl(screen, screen.connectionInfo, "live", streamId, "m3u8", null, null);
    }

    @Test
    public void dashboardRecentsMenuListsEachKindNewestFirst() throws Exception {
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // Dashboard menu row 5 opens this screen, and the extra check confirms it arrives in
        // universal history mode.
        row(dashboard.findViewById(R.id.recycler_menu), 5).itemView.performClick();
        Intent opened = nextStarted(dashboard);
        assertEquals("universal_history", opened.getStringExtra("historyType"));
        UniversalSearchHistoryLiveActivity screen = Robolectric.buildActivity(UniversalSearchHistoryLiveActivity.class, opened).setup().get();
        RecyclerView live = list(screen, R.id.recycler_recent_live);
        assertEquals(Arrays.asList("Kids Zone", "Movies Plus"), texts(live, 2, R.id.text_channel_name));
        View moviesPlus = row(live, 1).itemView;
        assertEquals("3", text(moviesPlus, R.id.text_num));
        // Movies Plus shows archive and lock icons but not favourite, following its stored state.
        assertTrue(shown(moviesPlus, R.id.img_archive) && shown(moviesPlus, R.id.img_lock) && !shown(moviesPlus, R.id.img_favourite));
        // Programme details arrive after the row is bound, so the EPG block is waited for before
        // its title is read.
        waitFor(() -> shown(moviesPlus, R.id.relative_epg_detail));
        assertEquals("Afternoon Film", text(moviesPlus, R.id.text_current_epg_programme));
        assertEquals(Arrays.asList("Sitcoms 24/7", "Cartoons 24/7"), texts(list(screen, R.id.recycler_recent_247), 2, R.id.text_channel_name));
        RecyclerView movies = list(screen, R.id.recycler_recent_movies);
        assertEquals(Arrays.asList("Desert Run", "Night Harbour"), texts(movies, 2, R.id.text_name));
        assertTrue(shown(row(movies, 0).itemView, R.id.img_lock));
        assertEquals(Arrays.asList("Coast Guard Diaries"), texts(list(screen, R.id.recycler_recent_series), 1, R.id.text_name));

        // Playing a recent channel starts stream 103 and moves it to the top of the stored
        // recents; that write comes later, hence the wait.
        row(live, 1).itemView.performClick();
        assertEquals(liveUrl(screen, "103"), playedUrl(nextStarted(screen)));
        waitFor(() -> database().getRecentChannels(1).get(0).getStream_id().equals("103"));
        row(movies, 1).itemView.performClick();
        // Movie row 1, Night Harbour, plays stream 501 as an mp4 under the movie path.
        assertEquals("http://127.0.0.1:8080/movie/demo/secret/501.mp4", playedUrl(nextStarted(screen)));
        waitFor(() -> database().getRecentMovies(1).get(0).getStream_id().equals("501"));
    }

    @Test
    public void channelsMoviesAndEpisodesPlayedElsewhereShowFirst() throws Exception {
        // Each screen below plays one item: live row 1, 24/7 row 0, movie row 1, and the first
        // episode of the second stored series.
        LiveTVActivity liveTv = startScreen(LiveTVActivity.class);
        row(liveTv.findViewById(R.id.recycler_live_channels), 1).itemView.performClick();
        LiveTVActivity247 tv247 = startScreen(LiveTVActivity247.class);
        row(tv247.findViewById(R.id.recycler_channels), 0).itemView.performClick();
        Intent movies = new Intent(RuntimeEnvironment.getApplication(), MovieSeriesActivity.class)
                .putExtra("connectionInfoModel", database().getFirstConnection());
        MovieSeriesActivity movieScreen = Robolectric.buildActivity(MovieSeriesActivity.class, movies).setup().get();
        row(movieScreen.findViewById(R.id.recycler_vod), 1).itemView.performClick();
        // Reuses the movies intent with the episodes mode and a series extra, so the same screen
        // lists that series' episodes.
        Intent episodes = new Intent(movies).putExtra(MovieSeriesActivity.EXTRA_MEDIA_TYPE, MovieSeriesActivity.TYPE_EPISODES)
                .putExtra(MovieSeriesActivity.EXTRA_SERIES, database().getSeries(1).get(1));
        MovieSeriesActivity episodeScreen = Robolectric.buildActivity(MovieSeriesActivity.class, episodes).setup().get();
        row(episodeScreen.findViewById(R.id.recycler_vod), 0).itemView.performClick();
        // Series recents are written later, so the test waits for two series entries before
        // opening the recents screen.
        waitFor(() -> count("SELECT 1 FROM recents WHERE type = 'series'") == 2);

        UniversalSearchHistoryLiveActivity screen = start();
        // Each list now holds three items with the one just played on top; for live and 24/7 only
        // the top name is checked.
        assertEquals("Sports One", texts(list(screen, R.id.recycler_recent_live), 3, R.id.text_channel_name).get(0));
        assertEquals("Movies 24/7", texts(list(screen, R.id.recycler_recent_247), 3, R.id.text_channel_name).get(0));
        waitFor(() -> list(screen, R.id.recycler_recent_movies).getAdapter().getItemCount() == 3);
        // Kitchen Wars, whose episode was just played, comes before Coast Guard Diaries.
        assertEquals(Arrays.asList("Kitchen Wars", "Coast Guard Diaries"), texts(list(screen, R.id.recycler_recent_series), 2, R.id.text_name));
    }

    @Test
    public void removeFromRecentTakesEachKindOffItsList() throws Exception {
        UniversalSearchHistoryLiveActivity screen = start();
        RecyclerView live = list(screen, R.id.recycler_recent_live);
        // Read first, so the menu opens only after both rows are bound.
        texts(live, 2, R.id.text_channel_name);
        chooseLive(screen, 0, "Remove from Recent");
        assertEquals(Arrays.asList("Movies Plus"), texts(live, 1, R.id.text_channel_name));
        assertEquals(0, count("SELECT 1 FROM recents WHERE stream_id = '104'"));

        RecyclerView tv247 = list(screen, R.id.recycler_recent_247);
        texts(tv247, 2, R.id.text_channel_name);
        // Same reset as liveMenu, but the 24/7 list's popup is the static field of
        // ClassicChannelAdapter.
        ClassicChannelAdapter.popupWindow = null;
        clickPopupItem(longPressMenu(tv247, 1, () -> ClassicChannelAdapter.popupWindow), "Remove from Recent");
        assertEquals(Arrays.asList("Sitcoms 24/7"), texts(tv247, 1, R.id.text_channel_name));
        // One 24/7 entry for stream 503 remains beside the Sitcoms 24/7 row, so only the chosen
        // row was deleted.
        assertEquals(1, count("SELECT 1 FROM recents WHERE stream_id = '503' AND type = '24_7'"));

        RecyclerView movies = list(screen, R.id.recycler_recent_movies);
        // Movie and series adapters change count after the removal, so each step waits for the
        // count rather than reading at once.
        waitFor(() -> movies.getAdapter().getItemCount() == 2);
        chooseVod(movies, 1, "Remove from Recent");
        waitFor(() -> movies.getAdapter().getItemCount() == 1);
        assertEquals(0, count("SELECT 1 FROM recents WHERE stream_id = '501' AND type = 'movie'"));
        RecyclerView series = list(screen, R.id.recycler_recent_series);
        texts(series, 1, R.id.text_name);
        chooseVod(series, 0, "Remove from Recent");
        waitFor(() -> series.getAdapter().getItemCount() == 0);
        assertEquals(0, count("SELECT 1 FROM recents WHERE type = 'series'"));
    }

    @Test
    public void liveMenuOffersNoTimeShiftOrCatchUpHere() throws Exception {
        UniversalSearchHistoryLiveActivity screen = start();
        // No time shift, catch-up or Report Channel entries appear for this connection; VLC and
        // MX_PLAYER are the helper's labels for the external players.
        assertEquals(Arrays.asList("Start Recording", "Add to Archive", "Add to Favourites", "Set as Default Channel",
                "Remove from Recent", "Play with Cast", VLC, MX_PLAYER, "Close"), popupLabels(liveMenu(screen, 0)));
    }

    @Test
    public void liveFavouriteIsStoredShownAndPostedToTheCloud() throws Exception {
        // startCloudSync returns the server that receives cloud posts, and nextForm reads the next
        // form body it got.
        MockWebServer cloud = startCloudSync();
        UniversalSearchHistoryLiveActivity screen = start();
        chooseLive(screen, 0, "Add to Favourites");
        String form = nextForm(cloud);
        // The form itself is the failure message, so a mismatch shows what was posted.
        assertTrue(form, form.contains("stream_id=favorite_104") && form.contains("reqtype=add"));
        // The icon appears once the favourite is stored, so it is waited for before the table is
        // checked.
        waitFor(() -> rowShows(list(screen, R.id.recycler_recent_live), 0, R.id.img_favourite));
        assertEquals(1, count("SELECT 1 FROM favourites WHERE stream_id = '104'"));
        cloud.shutdown();
    }

    @Test
    public void liveArchiveIsStoredAndShown() throws Exception {
        UniversalSearchHistoryLiveActivity screen = start();
        chooseLive(screen, 0, "Add to Archive");
        waitFor(() -> rowShows(list(screen, R.id.recycler_recent_live), 0, R.id.img_archive));
        assertEquals(1, count("SELECT 1 FROM archive WHERE stream_id = '104'"));
    }

    @Test
    public void liveRecordingGoesThroughThePluginOrAsksForIt() throws Exception {
        UniversalSearchHistoryLiveActivity screen = start();
        // Without the recording plugin, this entry opens settings asking for it.
        chooseLive(screen, 0, "Start Recording");
        Intent settings = nextStarted(screen);
        assertEquals(SettingsFragmentActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("Recording Plugin", settings.getStringExtra("reqfor"));
        // With the plugin package installed, the same entry starts a chooser and shows a dialog
        // naming the channel. Start sends the live URL in the url extra and stores a recording
        // named after the channel.
        installApp(AppConstants.RECORDING_PLUGIN_PACKAGE, true);
        chooseLive(screen, 0, "Start Recording");
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(screen).getAction());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Kids Zone", text(dialog.getWindow().getDecorView(), R.id.text_channel_name));
        dialog.findViewById(R.id.btn_start).performClick();
        assertEquals(liveUrl(screen, "104"), nextStarted(screen).getStringExtra("url"));
        waitFor(() -> count("SELECT 1 FROM recordings WHERE name = 'Kids Zone'") == 1);
    }

    @Test
    public void liveCastAndExternalPlayersGetTheStream() throws Exception {
        UniversalSearchHistoryLiveActivity screen = start();
        chooseLive(screen, 0, "Play with Cast");
        Intent cast = nextStarted(screen);
        // Cast goes to the cast plugin package with the stream URL as data; an external player
        // gets the URL of its own row, stream 103 for row 1.
        assertEquals(AppConstants.CAST_PLUGIN_PACKAGE, cast.getPackage());
        assertEquals(liveUrl(screen, "104"), cast.getDataString());
        chooseLive(screen, 1, MX_PLAYER);
        Intent external = nextStarted(screen);
        assertEquals(MX_PLAYER, external.getPackage());
        assertEquals(liveUrl(screen, "103"), external.getDataString());
    }

    @Test
    public void liveReportingOpensTheReportDialog() throws Exception {
        // With the connection type set to portal, Report Channel appears, an entry absent from the
        // menu checked above; the update runs after the catalogue load and before the screen
        // starts.
        database().getWritableDatabase().execSQL("UPDATE connections SET type = 'portal'");
        UniversalSearchHistoryLiveActivity screen = start();
        chooseLive(screen, 1, "Report Channel");
        assertEquals("Movies Plus", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text_channel_name));
    }

    @Test
    public void liveDefaultChannelLeavesTheRecentsAndIsPostedToTheCloud() throws Exception {
        MockWebServer cloud = startCloudSync();
        chooseLive(start(), 0, "Set as Default Channel");
        String form = nextForm(cloud);
        // Besides posting defaultplay for stream 104, setting the default also takes that channel
        // out of the recents table.
        assertTrue(form, form.contains("type=defaultplay") && form.contains("stream_id=defaultplay_104"));
        waitFor(() -> count("SELECT 1 FROM recents WHERE stream_id = '104'") == 0);
        cloud.shutdown();
    }

    @Test
    public void lockedMoviePlaysOnlyWithTheRightPin() throws Exception {
        UniversalSearchHistoryLiveActivity screen = start();
        RecyclerView movies = list(screen, R.id.recycler_recent_movies);
        waitFor(() -> movies.getAdapter() != null && movies.getAdapter().getItemCount() == 2);
        // Desert Run, the locked movie on row 0, asks for a PIN; a wrong PIN keeps the dialog open
        // and cancelling starts nothing.
        chooseVod(movies, 0, "Play");
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.edit_pin)).setText("1234");
        pin.findViewById(R.id.btn_pin_ok).performClick();
        assertTrue(pin.isShowing());
        pin.findViewById(R.id.btn_pin_cancel).performClick();
        // Idling runs any work queued by the cancel, so the null check covers whatever it might
        // start.
        shadowOf(screen.getMainLooper()).idle();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        chooseVod(movies, 0, "Play");
        Dialog second = ShadowDialog.getLatestDialog();
        ((EditText) second.findViewById(R.id.edit_pin)).setText("0000");
        second.findViewById(R.id.btn_pin_ok).performClick();
        assertEquals("http://127.0.0.1:8080/movie/demo/secret/503.mp4", playedUrl(nextStarted(screen)));

        // A plain click asks again, so a correct PIN is not remembered between plays.
        row(movies, 0).itemView.performClick();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        Dialog third = ShadowDialog.getLatestDialog();
        third.findViewById(R.id.btn_pin_cancel).performClick();
        row(movies, 0).itemView.performClick();
        Dialog fourth = ShadowDialog.getLatestDialog();
        ((EditText) fourth.findViewById(R.id.edit_pin)).setText("0000");
        fourth.findViewById(R.id.btn_pin_ok).performClick();
        assertEquals("http://127.0.0.1:8080/movie/demo/secret/503.mp4", playedUrl(nextStarted(screen)));
    }
}
