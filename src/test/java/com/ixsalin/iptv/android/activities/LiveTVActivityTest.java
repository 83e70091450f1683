/*
 * Drives the live TV grid screen end to end under Robolectric. Each test loads the shared
 * catalogue and starts LiveTVActivity, either directly or through the dashboard menu. It then acts
 * on channel cards by click, focus or long-press menu and checks the views, database rows, started
 * intents and, where cloud sync is on, the form posted to a mock server. The helpers find the grid
 * and a card by adapter position and drive the popup through the adapter's static popupWindow
 * field. They rebuild the expected live URL with the same AppUtils call the screen uses. Much of
 * the work finishes asynchronously, so the tests poll with waitFor instead of asserting at once.
 */
package com.ixsalin.iptv.android.activities;

import static com.ixsalin.iptv.android.ChannelTestHelper.*;
import static com.ixsalin.iptv.android.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.TestData;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.ixsalin.iptv.android.utils.PrefManager;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.stream.purple.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashSet;

import io.nn.lpop.AppConstants;
import io.nn.lpop.AppUtils;
import io.nn.lpop.ClassicChannelAdapter3;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class LiveTVActivityTest {

    /**
     * Runs before every test so each one starts from the same catalogue; the assertions expect it
     * to provide channels such as News 24 with stream id 101 at position 0 and Sports One at
     * position 1.
     */
    @Before
    public void loadCatalogue() throws Exception {
        TestData.loadCatalogue();
    }

    private static RecyclerView grid(LiveTVActivity screen) {
        return screen.findViewById(R.id.recycler_live_channels);
    }

    /**
     * Goes through the row helper, which declares InterruptedException and so may block until the
     * holder is bound; after a rebind the card at a position can be a different view, which is why
     * several tests fetch it again.
     */
    private static View card(LiveTVActivity screen, int position) throws InterruptedException {
        return row(grid(screen), position).itemView;
    }

    /** Long-presses a card, then picks a label from its menu. */
    private static void choose(LiveTVActivity screen, int position, String label) throws Exception {
        // The popup field is static and shared, so it is cleared first; otherwise longPressMenu
        // could return the menu left over from an earlier long-press instead of waiting for the
        // new one.
        ClassicChannelAdapter3.popupWindow = null;
        clickPopupItem(longPressMenu(grid(screen), position, () -> ClassicChannelAdapter3.popupWindow), label);
    }

    /**
     * Uses the screen's own connection info, the "live" type, the stream id and the m3u8
     * extension, so the expected URL matches whatever host and account the connection holds.
     */
    private static String streamUrl(LiveTVActivity screen, String streamId) {
        return AppUtils.buildStreamUrl(screen, screen.connectionInfo, "live", streamId, "m3u8", null, null);
    }

    @Test
    public void gridShowsEachChannelAsTheAdapterBindsIt() throws Exception {
        // Marks Sports One as recording both in preferences and with a database row before the
        // screen starts, so that the second card is expected to show the recording badge.
        preferences().edit().putStringSet(PrefManager.KEY_RECORDING_NAMES, new HashSet<>(Collections.singleton("Sports One"))).commit();
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).addRecording(1, "Sports One", "http://127.0.0.1/s", 30, "/rec");
        LiveTVActivity screen = startScreen(LiveTVActivity.class);
        View news = card(screen, 0);
        assertEquals("News 24", text(news, R.id.text_channel_name));
        assertEquals("1", text(news, R.id.text_num));
        assertTrue(shown(news, R.id.img_archive) && !shown(news, R.id.img_favourite) && !shown(news, R.id.img_lock));
        // EPG details fill in asynchronously, so the test waits for the detail container. The
        // programme text is then set on the first card, but its view stays hidden; in the
        // full-screen test it shows only after the card is played.
        waitFor(() -> shown(news, R.id.relative_epg_detail));
        assertEquals("Morning Briefing", text(news, R.id.text_current_epg_programme));
        assertFalse(shown(news, R.id.text_current_epg_programme));
        View sports = card(screen, 1);
        waitFor(() -> shown(sports, R.id.img_recording));
        assertTrue(shown(sports, R.id.img_favourite) && shown(sports, R.id.img_catch_up));
        // The second card's logo is checked through the resource id the drawable shadow recorded,
        // and it is expected to be the ic_smart_tv_svg placeholder.
        assertEquals(R.drawable.ic_smart_tv_svg, shadowOf(((ImageView) sports.findViewById(R.id.channel_logo)).getDrawable()).getCreatedFromResId());
        assertTrue(shown(card(screen, 2), R.id.img_lock));
    }

    @Test
    public void cardsAreASixthOfTheLaidOutGrid() throws Exception {
        LiveTVActivity screen = startScreen(LiveTVActivity.class);
        View news = card(screen, 0);
        // The measured grid width less one dp is split into six columns with integer division; for
        // example, a 1201 px grid at one pixel per dp gives (1201 - 1) / 6 = 200. The positive
        // check stops an unlaid-out grid from passing, where both sides would be 0.
        int expected = (grid(screen).getMeasuredWidth() - UtilMethods.dpToPx(1)) / 6;
        assertTrue(expected > 0);
        assertEquals(expected, news.getLayoutParams().width);
        // Checking the real width as well as the layout param shows that the card was actually
        // laid out at that size.
        assertEquals(expected, news.getWidth());
    }

    @Test
    public void dashboardOpensTheGridAndAClickPlaysTheChannelFullScreen() throws Exception {
        // Builds the live screen from the intent that the first dashboard menu entry really
        // starts, instead of from a hand-made intent.
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        row(dashboard.findViewById(R.id.recycler_menu), 0).itemView.performClick();
        Intent opened = nextStarted(dashboard);
        LiveTVActivity screen = Robolectric.buildActivity(LiveTVActivity.class, opened).setup().get();
        // A first click while not full screen plays the channel in the embedded VideoView and
        // switches the screen to full screen.
        card(screen, 0).performClick();
        assertTrue(screen.isFullScreen());
        assertEquals("News 24", ((TextView) screen.findViewById(R.id.text_media_name)).getText().toString());
        assertEquals(streamUrl(screen, "101"), shadowOf((VideoView) screen.findViewById(R.id.video_view)).getVideoURIString());
        // The recents row is written asynchronously, so the test polls until exactly one live
        // entry exists for stream 101.
        waitFor(() -> count("SELECT 1 FROM recents WHERE stream_id = '101' AND type = 'live'") == 1);
        // The card is fetched again after playback; it must now be selected and show its current
        // programme.
        View news = card(screen, 0);
        waitFor(() -> shown(news, R.id.text_current_epg_programme));
        assertTrue(news.isSelected());
    }

    @Test
    public void aClickWhileFullScreenOnlyLeavesFullScreen() throws Exception {
        LiveTVActivity screen = startScreen(LiveTVActivity.class);
        // The first click enters full screen. The second click, on another card, is expected only
        // to leave full screen: no video view remains, card 1 is not selected and no recent is
        // stored for 102.
        card(screen, 0).performClick();
        card(screen, 1).performClick();
        assertFalse(screen.isFullScreen());
        assertNull(screen.findViewById(R.id.video_view));
        assertFalse(card(screen, 1).isSelected());
        // Drains the main looper so that any posted recents insert would already have run before
        // the count is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, count("SELECT 1 FROM recents WHERE stream_id = '102'"));
    }

    @Test
    public void focusingAChannelShowsItsNumberAndName() throws Exception {
        LiveTVActivity screen = startScreen(LiveTVActivity.class);
        // Focusing the third card updates the focused number and name labels, which are looked up
        // from the decor view because they sit outside the grid.
        card(screen, 2).requestFocus();
        assertEquals("3", text(screen.getWindow().getDecorView(), R.id.text_focused_num));
        assertEquals("Movies Plus", text(screen.getWindow().getDecorView(), R.id.text_focused_name));
    }

    @Test
    public void favouriteIsStoredShownAndPostedToTheCloud() throws Exception {
        // startCloudSync returns the mock server that receives the cloud posts; the test shuts it
        // down when it ends.
        MockWebServer cloud = startCloudSync();
        LiveTVActivity screen = startScreen(LiveTVActivity.class);
        // Keeps the first adapter so the test can prove the grid gets a new adapter after the
        // change, while the old adapter's list still holds LiveChannelWithEpgModel items.
        ClassicChannelAdapter3 adapter = (ClassicChannelAdapter3) grid(screen).getAdapter();
        choose(screen, 0, "Add to Favourites");
        // Reads the next form posted to the mock server; it must carry the favorite_ prefixed
        // stream id and the add request type.
        String form = nextForm(cloud);
        assertTrue(form, form.contains("stream_id=favorite_101") && form.contains("reqtype=add"));
        // Waits for both the badge on row 0 and an adapter swap, because the favourite is saved
        // and the grid is rebuilt asynchronously.
        waitFor(() -> rowShows(grid(screen), 0, R.id.img_favourite) && grid(screen).getAdapter() != adapter);
        assertTrue(adapter.channelList.get(0) instanceof LiveChannelWithEpgModel);
        assertEquals(1, count("SELECT 1 FROM favourites WHERE stream_id = '101'"));
        cloud.shutdown();
    }

    @Test
    public void archiveIsStoredAndShown() throws Exception {
        LiveTVActivity screen = startScreen(LiveTVActivity.class);
        choose(screen, 1, "Add to Archive");
        waitFor(() -> rowShows(grid(screen), 1, R.id.img_archive));
        assertEquals(1, count("SELECT 1 FROM archive WHERE stream_id = '102'"));
    }

    @Test
    public void recordingGoesThroughThePluginAnd247AsksForStorageFirst() throws Exception {
        // Installs the recording plugin package and its .tv variant; the chooser that Start
        // Recording opens is then expected to carry exactly one initial intent.
        installApp(AppConstants.RECORDING_PLUGIN_PACKAGE, true);
        installApp(AppConstants.RECORDING_PLUGIN_PACKAGE + ".tv", true);
        LiveTVActivity screen = startScreen(LiveTVActivity.class);
        choose(screen, 0, "Start Recording");
        Intent chooser = nextStarted(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(1, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
        // The recording dialog names the channel. Pressing start must hand the live URL to the
        // started activity in the "url" extra and later show the recording badge on the card.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("News 24", text(dialog.getWindow().getDecorView(), R.id.text_channel_name));
        dialog.findViewById(R.id.btn_start).performClick();
        assertEquals(streamUrl(screen, "101"), nextStarted(screen).getStringExtra("url"));
        waitFor(() -> rowShows(grid(screen), 0, R.id.img_recording));

        // Calls the static 24/7 path directly. Without the storage permission it starts an
        // activity and opens no new dialog, so the latest dialog is still the earlier one. After
        // the permission is granted, the same call opens a dialog for the 24/7 channel.
        LiveChannelModel247 channel = new LiveChannelModel247();
        channel.setName("Movies 24/7");
        ClassicChannelAdapter3.recordLiveChannel247(channel, "Movies 24/7", "http://127.0.0.1/501", screen.connectionInfo, screen);
        nextStarted(screen);
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ClassicChannelAdapter3.recordLiveChannel247(channel, "Movies 24/7", "http://127.0.0.1/501", screen.connectionInfo, screen);
        assertEquals("Movies 24/7", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text_channel_name));
    }

    @Test
    public void timeShiftPromptsOnceThenPlaysInThePreferredPlayerOrTheMxPlugin() throws Exception {
        LiveTVActivity screen = startScreen(LiveTVActivity.class);
        // The first Cloud Time Shift shows a prompt. Cancelling it still plays the timeshift URL
        // for news24.tv and stream 101 in the player activity, with the stream id in the
        // Stream_ids extra.
        choose(screen, 0, "Cloud Time Shift");
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.btn_cancel).performClick();
        Intent player = nextStarted(screen);
        assertEquals(timeshiftUrl("news24.tv", "101"), playedUrl(player));
        assertEquals("101", player.getStringExtra("Stream_ids"));
        // Once the MX plugin package is installed, the second time shift goes straight to that
        // package with the URL as its data. The latest dialog is still the first prompt, so the
        // prompt is not shown again.
        installApp(AppConstants.MX_PLUGIN_PACKAGE, false);
        choose(screen, 0, "Cloud Time Shift");
        Intent plugin = nextStarted(screen);
        assertEquals(AppConstants.MX_PLUGIN_PACKAGE, plugin.getPackage());
        assertEquals(timeshiftUrl("news24.tv", "101"), plugin.getDataString());
        assertEquals(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void cloudCatchupShowsTheArchivedChannelsAndPlaysTheProgramme() throws Exception {
        LiveTVActivity screen = startScreen(LiveTVActivity.class);
        choose(screen, 0, "Cloud Catch-up");
        // Choosing catch-up sets the static isCatchupRequest flag and hides the channel grid
        // behind the catch-up list, which is expected to hold two channels.
        assertTrue(LiveTVActivity.isCatchupRequest);
        RecyclerView catchup = screen.findViewById(R.id.recycler_live_catchup);
        View news = row(catchup, 0).itemView;
        assertEquals(2, catchup.getAdapter().getItemCount());
        assertFalse(grid(screen).isShown());
        // Programme names load asynchronously, so the test waits for the show name before reading
        // it.
        waitFor(() -> shown(news, R.id.text_show_name));
        assertEquals("Morning Briefing", text(news, R.id.text_show_name));
        news.performClick();
        assertEquals(timeshiftUrl("news24.tv", "101"), playedUrl(nextStarted(screen)));
        // A plain LiveChannelModel read from the database, without EPG data, must also play
        // through playCatchupMedia and give the same timeshift URL.
        LiveChannelModel bare = AppDatabase.getInstance(screen).getLiveChannels(1).get(0);
        ((ClassicChannelAdapter3) grid(screen).getAdapter()).playCatchupMedia(screen.connectionInfo, bare);
        assertEquals(timeshiftUrl("news24.tv", "101"), playedUrl(nextStarted(screen)));
    }

    @Test
    public void defaultChannelLeavesTheRecentsAndIsPostedToTheCloud() throws Exception {
        MockWebServer cloud = startCloudSync();
        // Seeds a live recent for 101 so the test can see Set as Default Channel remove it from
        // recents, as well as posting the defaultplay form.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).addRecent(1, "101", "live", "News 24");
        choose(startScreen(LiveTVActivity.class), 0, "Set as Default Channel");
        String form = nextForm(cloud);
        assertTrue(form, form.contains("type=defaultplay") && form.contains("stream_id=defaultplay_101"));
        waitFor(() -> count("SELECT 1 FROM recents WHERE stream_id = '101'") == 0);
        cloud.shutdown();
    }

    @Test
    public void castAndExternalPlayersGetTheStream() throws Exception {
        // Gives channel 104 a full URL as its stream id, so the fourth card covers a stream id
        // that is passed to the player unchanged instead of being built by AppUtils.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("UPDATE channels SET stream_id = 'http://127.0.0.1:8080/kids.m3u8' WHERE stream_id = '104'");
        LiveTVActivity screen = startScreen(LiveTVActivity.class);
        choose(screen, 0, "Play with Cast");
        Intent cast = nextStarted(screen);
        assertEquals(AppConstants.CAST_PLUGIN_PACKAGE, cast.getPackage());
        assertEquals(streamUrl(screen, "101"), cast.getDataString());
        // The external player constant from the helper is both the menu label and the expected
        // target package; playing this way also stores a live recent for 101.
        choose(screen, 0, VLC);
        Intent external = nextStarted(screen);
        assertEquals(VLC, external.getPackage());
        assertEquals(streamUrl(screen, "101"), external.getDataString());
        waitFor(() -> count("SELECT 1 FROM recents WHERE stream_id = '101' AND type = 'live'") == 1);
        choose(screen, 3, VLC);
        assertEquals("http://127.0.0.1:8080/kids.m3u8", nextStarted(screen).getDataString());
    }

    @Test
    public void reportingOpensTheReportDialogAndWithoutAConnectionAnErrorToast() throws Exception {
        AppDatabase database = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Switches every connection to the portal type before the screen starts. Reporting a
        // normal channel then opens the report dialog, while reporting channel 104, whose stream
        // id is now a URL, is expected to show the unknown-error toast instead.
        database.getWritableDatabase().execSQL("UPDATE connections SET type = 'portal'");
        database.getWritableDatabase().execSQL("UPDATE channels SET stream_id = 'http://127.0.0.1:8080/kids.m3u8' WHERE stream_id = '104'");
        LiveTVActivity screen = startScreen(LiveTVActivity.class);
        choose(screen, 0, "Report Channel");
        assertEquals("News 24", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text_channel_name));
        choose(screen, 3, "Report Channel");
        assertEquals(screen.getString(R.string.str_error_unknown), ShadowToast.getTextOfLatestToast());
    }
}
