/*
 * Tests the 24/7 channel screen against the catalogue, which is loaded before each test. The
 * catalogue holds Movies, Sitcoms and Cartoons 24/7, with stream ids 501, 502 and 503, and their
 * programme guides. The tests cover row icons and the current programme, and full-screen playback
 * opened from the dashboard. They also cover each entry of a channel's long-press menu. Those
 * entries include favourites, archive and the default channel, which are stored in the database
 * and some also sent to a local cloud server. They also include recording through the plugin,
 * time-shift and catch-up links, cast and external players, and channel reports. Menus and the
 * report's issue picker are both reached through ClassicChannelAdapter's static popupWindow field.
 */
package com.ixsalin.iptv.android.activities;

import static com.ixsalin.iptv.android.ChannelTestHelper.*;
import static com.ixsalin.iptv.android.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.TestData;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.utils.PrefManager;
import com.stream.purple.player.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import io.nn.lpop.AppConstants;
import io.nn.lpop.AppUtils;
import io.nn.lpop.ChannelRefreshEvent;
import io.nn.lpop.ClassicChannelAdapter;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class LiveTVActivity247Test {

    @Before
    public void loadCatalogue() throws Exception {
        TestData.loadCatalogue();
    }

    private static RecyclerView channels(LiveTVActivity247 screen) {
        return screen.findViewById(R.id.recycler_channels);
    }

    private static PopupWindow menu(LiveTVActivity247 screen, int position) throws Exception {
        // Cleared first, so longPressMenu waits for the popup this long press creates rather than
        // one left from an earlier test.
        ClassicChannelAdapter.popupWindow = null;
        return longPressMenu(channels(screen), position, () -> ClassicChannelAdapter.popupWindow);
    }

    private static void choose(LiveTVActivity247 screen, int position, String label) throws Exception {
        clickPopupItem(menu(screen, position), label);
    }

    @Test
    public void listShowsEachChannelWithIconsAndCurrentProgramme() throws Exception {
        // The recording icon needs the channel's name in the recording-name set; a recording row
        // for connection 1 is stored as well.
        preferences().edit().putStringSet(PrefManager.KEY_RECORDING_NAMES, new HashSet<>(Collections.singleton("Sitcoms 24/7"))).commit();
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).addRecording(1, "Sitcoms 24/7", "http://127.0.0.1/s", 30, "/rec");
        LiveTVActivity247 screen = startScreen(LiveTVActivity247.class);
        RecyclerView list = channels(screen);
        android.view.View movies = row(list, 0).itemView;
        assertEquals("Movies 24/7", ((TextView) movies.findViewById(R.id.text_channel_name)).getText().toString());
        assertEquals("1", ((TextView) movies.findViewById(R.id.text_num)).getText().toString());
        // Per the catalogue, Movies is archived but not a favourite.
        assertTrue(shown(movies, R.id.img_archive));
        assertFalse(shown(movies, R.id.img_favourite));
        // The guide part of a row is filled after the row binds, so the test waits before reading
        // it.
        waitFor(() -> shown(movies, R.id.relative_epg_detail));
        assertEquals("Evening Feature", ((TextView) movies.findViewById(R.id.text_current_epg_programme)).getText().toString());
        ProgressBar progress = movies.findViewById(R.id.progressBar_epg);
        // The bar spans the programme in milliseconds: a one-hour programme gives a maximum of
        // 3600000. Progress within a minute of 1800000 means the programme is about half over.
        assertEquals(3600000, progress.getMax());
        assertTrue(Math.abs(progress.getProgress() - 1800000) < 60000);
        android.view.View sitcoms = row(list, 1).itemView;
        waitFor(() -> shown(sitcoms, R.id.img_recording));
        assertTrue(shown(sitcoms, R.id.img_favourite) && shown(sitcoms, R.id.img_catch_up));
        // getCreatedFromResId shows that the logo came from the ic_smart_tv_svg resource.
        assertEquals(R.drawable.ic_smart_tv_svg, shadowOf(((ImageView) sitcoms.findViewById(R.id.channel_logo)).getDrawable()).getCreatedFromResId());
        // Cartoons, at position 2, shows the lock icon.
        assertTrue(shown(row(list, 2).itemView, R.id.img_lock));
    }

    @Test
    public void currentProgrammeIsTheFirstNotEndedAndNoneHidesTheGuide() throws Exception {
        long now = System.currentTimeMillis();
        AppDatabase database = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Ends every Sitcoms programme a minute ago, leaving that channel with nothing current.
        database.getWritableDatabase().execSQL("UPDATE epg SET end_time = ? WHERE epg_channel_id = 'sitcoms247.tv'", new Object[]{now - 60000});
        // Gives Cartoons one programme that ended an hour ago and one that starts in 10 minutes
        // (600000 ms) and ends in 70 minutes (4200000 ms). The first programme not yet ended,
        // Upcoming, becomes current even though it has not begun.
        database.getWritableDatabase().execSQL("INSERT INTO epg (epg_channel_id, start_time, end_time, programme_title) VALUES"
                + " ('cartoons247.tv', ?, ?, 'Ended'), ('cartoons247.tv', ?, ?, 'Upcoming')", new Object[]{now - 7200000, now - 3600000, now + 600000, now + 4200000});
        RecyclerView list = channels(startScreen(LiveTVActivity247.class));
        android.view.View cartoons = row(list, 2).itemView;
        waitFor(() -> shown(cartoons, R.id.relative_epg_detail));
        assertEquals("Upcoming", ((TextView) cartoons.findViewById(R.id.text_current_epg_programme)).getText().toString());
        // The programme has not started yet, so its progress is 0.
        assertEquals(0, ((ProgressBar) cartoons.findViewById(R.id.progressBar_epg)).getProgress());
        android.view.View sitcoms = row(list, 1).itemView;
        // Idling once lets any late guide binding run before the test checks that Sitcoms shows no
        // guide.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(shown(sitcoms, R.id.relative_epg_detail) || shown(sitcoms, R.id.text_current_epg_programme));
    }

    @Test
    public void dashboardOpensTheScreenAndAClickPlaysTheChannelFullScreen() throws Exception {
        DashBoardActivity dashboard = org.robolectric.Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        RecyclerView menus = dashboard.findViewById(R.id.recycler_menu);
        // Position 1 on the dashboard is 24/7 Channels.
        row(menus, 1).itemView.performClick();
        Intent opened = nextStarted(dashboard);
        assertEquals(LiveTVActivity247.class.getName(), opened.getComponent().getClassName());
        LiveTVActivity247 screen = org.robolectric.Robolectric.buildActivity(LiveTVActivity247.class, opened).setup().get();
        RecyclerView.ViewHolder movies = row(channels(screen), 0);
        movies.itemView.performClick();
        // The video view exists only after the click switches the screen to playback.
        waitFor(() -> screen.findViewById(R.id.video_view) != null);
        assertTrue(movies.itemView.isSelected());
        assertEquals("Movies 24/7", ((TextView) screen.findViewById(R.id.text_media_name)).getText().toString());
        // The played address is built with type 247, stream 501 and the m3u8 extension.
        assertEquals(AppUtils.buildStreamUrl(screen, screen.connectionInfo, "247", "501", "m3u8", null, null),
                shadowOf((VideoView) screen.findViewById(R.id.video_view)).getVideoURIString());
        // Playing also stores a recent entry, which is written in the background.
        waitFor(() -> count("SELECT 1 FROM recents WHERE stream_id = '501' AND type = '247'") == 1);
        RecyclerView.Adapter<?> before = channels(screen).getAdapter();
        // A refresh rebuilds the adapter, and the played row is still selected in the new one.
        EventBus.getDefault().post(new ChannelRefreshEvent());
        waitFor(() -> channels(screen).getAdapter() != before);
        assertTrue(row(channels(screen), 0).itemView.isSelected());
    }

    @Test
    public void menuHoldsWhatTheConfigAndChannelAllow() throws Exception {
        // With MX_PLAYER as the external player, the menu lists only VLC as an extra player, while
        // the next test, without this setting, lists both.
        preferences().edit().putString(PrefManager.KEY_EXTERNAL_PLAYER, MX_PLAYER).commit();
        LiveTVActivity247 screen = startScreen(LiveTVActivity247.class);
        assertEquals(Arrays.asList("Start Recording", "Remove from Archive", "Add to Favourites", "Cloud Time Shift",
                "Cloud Catch-up", "Set as Default Channel", "Play with Cast", VLC, "Close"), popupLabels(menu(screen, 0)));
    }

    @Test
    public void menuLeavesOutWhatTheConfigTurnsOffAndReportsOnPortals() throws Exception {
        // Turns off recording, time shift and catch-up. "recording" is stored as a string, and the
        // other two as booleans.
        storeRemoteConfig("recording", "false", "cloudTimeShift", false, "cloudcatchup", false, "theme_default_layout", "L1");
        // With the connection marked as a portal, Report Channel appears in the menu.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("UPDATE connections SET type = 'portal'");
        // Position 1 is Sitcoms, already a favourite, so its menu offers removal.
        List<String> labels = popupLabels(menu(startScreen(LiveTVActivity247.class), 1));
        assertEquals(Arrays.asList("Remove from Archive", "Remove from Favourites", "Play with Cast", VLC, MX_PLAYER,
                "Report Channel", "Close"), labels);
    }

    @Test
    public void favouriteAddAndRemoveAreStoredShownAndSyncedToTheCloud() throws Exception {
        MockWebServer cloud = startCloudSync();
        LiveTVActivity247 screen = startScreen(LiveTVActivity247.class);
        // The add is expected to reach the cloud as a form with the stream id prefixed favorite_
        // and reqtype=add.
        choose(screen, 0, "Add to Favourites");
        String form = nextForm(cloud);
        assertTrue(form, form.contains("stream_id=favorite_501") && form.contains("reqtype=add"));
        // The favourite icon appears only after the background write.
        waitFor(() -> rowShows(channels(screen), 0, R.id.img_favourite));
        assertEquals(1, count("SELECT 1 FROM favourites WHERE stream_id = '501'"));
        choose(screen, 1, "Remove from Favourites");
        assertTrue(nextForm(cloud).contains("reqtype=del"));
        // Sitcoms (502) is a favourite in the catalogue, so removing it leaves no row.
        waitFor(() -> count("SELECT 1 FROM favourites WHERE stream_id = '502'") == 0);
        cloud.shutdown();
    }

    @Test
    public void archiveAddAndRemoveAreStoredAndShown() throws Exception {
        LiveTVActivity247 screen = startScreen(LiveTVActivity247.class);
        // Cartoons (503) is added, while Movies (501), archived in the catalogue, is removed
        // below.
        choose(screen, 2, "Add to Archive");
        waitFor(() -> rowShows(channels(screen), 2, R.id.img_archive));
        assertEquals(1, count("SELECT 1 FROM archive WHERE stream_id = '503'"));
        choose(screen, 0, "Remove from Archive");
        waitFor(() -> count("SELECT 1 FROM archive WHERE stream_id = '501'") == 0
                && !rowShows(channels(screen), 0, R.id.img_archive));
    }

    @Test
    public void recordingGoesThroughThePluginAndResetsAnUnwritablePath() throws Exception {
        // Installed with a share activity, so the recording dialog's SEND can resolve.
        installApp(AppConstants.RECORDING_PLUGIN_PACKAGE, true);
        // A path the screen cannot write to; the screen replaces it with the default Recordings
        // folder under external storage.
        preferences().edit().putString(PrefManager.KEY_RECORD_PATH, "/mnt/usb/rec").commit();
        LiveTVActivity247 screen = startScreen(LiveTVActivity247.class);
        choose(screen, 0, "Start Recording");
        // Before the dialog is used, the screen first starts a chooser that wraps an intent for
        // the plugin package.
        Intent chooser = nextStarted(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(AppConstants.RECORDING_PLUGIN_PACKAGE, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Recordings";
        assertEquals(defaultPath, preferences().getString(PrefManager.KEY_RECORD_PATH, null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Movies 24/7", ((TextView) dialog.findViewById(R.id.text_channel_name)).getText().toString());
        EditText minutes = dialog.findViewById(R.id.edit_duration);
        // Empty minutes do not parse, so Start leaves the dialog open.
        minutes.setText("");
        dialog.findViewById(R.id.btn_start).performClick();
        assertTrue(dialog.isShowing());
        // "60" parses and reaches the plugin as the long 60.
        minutes.setText("60");
        dialog.findViewById(R.id.btn_start).performClick();
        Intent plugin = nextStarted(screen);
        assertEquals(AppConstants.RECORDING_PLUGIN_PACKAGE, plugin.getPackage());
        assertEquals(AppUtils.buildStreamUrl(screen, screen.connectionInfo, "247", "501", "m3u8", null, null), plugin.getStringExtra("url"));
        assertEquals(60L, plugin.getLongExtra("duration", 0));
        assertEquals(defaultPath, plugin.getStringExtra("path"));
        assertTrue(preferences().getStringSet(PrefManager.KEY_RECORDING_NAMES, null).contains("Movies 24/7"));
        // The row shows the recording icon once the name is in the set and the refresh has redrawn
        // the list.
        waitFor(() -> rowShows(channels(screen), 0, R.id.img_recording));
    }

    @Test
    public void missingPluginsOpenTheirSettingsWithTheStorePage() throws Exception {
        // No plugins are installed, so Start Recording opens settings, asking for the recording
        // plugin.
        LiveTVActivity247 screen = startScreen(LiveTVActivity247.class);
        choose(screen, 0, "Start Recording");
        Intent settings = nextStarted(screen);
        assertEquals("Recording Plugin", settings.getStringExtra("reqfor"));
        SettingsFragmentActivity page = org.robolectric.Robolectric.buildActivity(SettingsFragmentActivity.class, settings).setup().get();
        page.findViewById(R.id.btn_get_plugin).performClick();
        // The Get Plugin button opens the store page for the recording plugin package.
        assertEquals("market://details?id=" + AppConstants.RECORDING_PLUGIN_PACKAGE, nextStarted(page).getDataString());
        choose(screen, 0, "Cloud Time Shift");
        // Time shift first asks through a confirm dialog; OK leads to a settings request for a
        // different plugin.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("Purple MX Plugin", nextStarted(screen).getStringExtra("reqfor"));
    }

    @Test
    public void timeShiftOpensTheCurrentProgrammeInTheMxPluginAndSkipsADirectAddress() throws Exception {
        installApp(AppConstants.MX_PLUGIN_PACKAGE, false);
        // Turns Cartoons' stream id into a full address, which time shift must skip without
        // crashing.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("UPDATE channels SET stream_id = 'http://127.0.0.1:8080/cartoons.m3u8' WHERE stream_id = '503'");
        LiveTVActivity247 screen = startScreen(LiveTVActivity247.class);
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Crashes on any thread are collected instead of ending the run; the previous handler is
        // restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // Cartoons goes first and starts nothing, so the next started intent belongs to
            // Movies.
            choose(screen, 2, "Cloud Time Shift");
            choose(screen, 0, "Cloud Time Shift");
            Intent played = nextStarted(screen);
            assertEquals(AppConstants.MX_PLUGIN_PACKAGE, played.getPackage());
            assertEquals(timeshiftUrl("movies247.tv", "501"), played.getDataString());
            assertTrue(crashes.toString(), crashes.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void timeShiftPromptsOnceThenPlaysInThePreferredPlayer() throws Exception {
        LiveTVActivity247 screen = startScreen(LiveTVActivity247.class);
        choose(screen, 0, "Cloud Time Shift");
        // With no MX plugin and no preferred player, time shift prompts first.
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Cancel plays in the app's own player, marked whatfrom=catchup with the stream id.
        prompt.findViewById(R.id.btn_cancel).performClick();
        Intent player = nextStarted(screen);
        assertEquals(timeshiftUrl("movies247.tv", "501"), playedUrl(player));
        assertEquals("catchup", player.getStringExtra("whatfrom"));
        assertEquals("501", player.getStringExtra("Stream_ids"));
        // Once a preferred player is stored, time shift goes straight to it. The final check shows
        // that no new dialog appeared.
        preferences().edit().putString(PrefManager.KEY_PREFERRED_PLAYER, VLC).commit();
        choose(screen, 0, "Cloud Time Shift");
        Intent external = nextStarted(screen);
        assertEquals(VLC, external.getPackage());
        assertEquals(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void cloudCatchupListsArchivedChannelsAndPlaysTheProgramme() throws Exception {
        // This zone differs from the link's fixed zone: the shown times follow the setting, but
        // the played link does not change.
        preferences().edit().putString(PrefManager.KEY_TIME_ZONE, "Asia/Tokyo").commit();
        LiveTVActivity247 screen = startScreen(LiveTVActivity247.class);
        choose(screen, 0, "Cloud Catch-up");
        // The screen sets this static flag while it serves a catch-up request.
        assertTrue(LiveTVActivity247.isCatchupRequest);
        RecyclerView catchup = screen.findViewById(R.id.recycler_catchup);
        android.view.View movies = row(catchup, 0).itemView;
        // Only archived channels are listed, and the catalogue has two.
        assertEquals(2, catchup.getAdapter().getItemCount());
        waitFor(() -> shown(movies, R.id.text_show_name));
        assertEquals("Evening Feature", ((TextView) movies.findViewById(R.id.text_show_name)).getText().toString());
        EPGModel current = AppDatabase.getInstance(screen).getEpgList("movies247.tv").get(1);
        SimpleDateFormat format = AppUtils.getDateFormat(screen);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        assertEquals(format.format(current.getStart_time()) + " - " + format.format(current.getEnd_time()),
                ((TextView) movies.findViewById(R.id.text_show_time)).getText().toString());
        // Clicking the programme plays the same link that time shift builds.
        movies.performClick();
        Intent player = nextStarted(screen);
        assertEquals(timeshiftUrl("movies247.tv", "501"), playedUrl(player));
    }

    @Test
    public void defaultChannelIsStoredAndSyncedToTheCloud() throws Exception {
        MockWebServer cloud = startCloudSync();
        choose(startScreen(LiveTVActivity247.class), 0, "Set as Default Channel");
        String form = nextForm(cloud);
        // The default channel is sent as type=defaultplay with a defaultplay_ prefixed id, then
        // stored for connection 1.
        assertTrue(form, form.contains("type=defaultplay") && form.contains("stream_id=defaultplay_501"));
        waitFor(() -> count("SELECT 1 FROM default_channel WHERE connection_id = 1 AND stream_id = '501'") == 1);
        cloud.shutdown();
    }

    @Test
    public void castAndExternalPlayersGetTheStream() throws Exception {
        LiveTVActivity247 screen = startScreen(LiveTVActivity247.class);
        // Cast and the external player must both get this same stream URL as their intent data.
        String url = AppUtils.buildStreamUrl(screen, screen.connectionInfo, "247", "501", "m3u8", null, null);
        choose(screen, 0, "Play with Cast");
        Intent cast = nextStarted(screen);
        assertEquals(AppConstants.CAST_PLUGIN_PACKAGE, cast.getPackage());
        assertEquals(url, cast.getDataString());
        choose(screen, 0, VLC);
        Intent external = nextStarted(screen);
        assertEquals(VLC, external.getPackage());
        assertEquals(url, external.getDataString());
        // Playing in an external player also stores a recent entry.
        waitFor(() -> count("SELECT 1 FROM recents WHERE stream_id = '501' AND type = '247'") == 1);
    }

    @Test
    public void channelReportSendsTheChosenIssueAndCancelSendsNothing() throws Exception {
        MockWebServer cloud = startCloud();
        // Only the URL is set, so the report goes to this server without turning sync on.
        storeRemoteConfig("cloud_recent_fav_url", cloud.url("/report").toString());
        // Report Channel is offered only for this portal connection, as the menu test shows.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("UPDATE connections SET type = 'portal'");
        LiveTVActivity247 screen = startScreen(LiveTVActivity247.class);
        choose(screen, 0, "Report Channel");
        Dialog report = ShadowDialog.getLatestDialog();
        assertEquals("Movies 24/7", ((TextView) report.findViewById(R.id.text_channel_name)).getText().toString());
        // Cancel sends nothing; the request count of 1 at the end confirms it.
        report.findViewById(R.id.btn_cancel).performClick();
        choose(screen, 0, "Report Channel");
        Dialog second = ShadowDialog.getLatestDialog();
        TextView issue = second.findViewById(R.id.text_issue);
        issue.performClick();
        // The issue picker is shown through the same static popupWindow field.
        clickPopupItem(ClassicChannelAdapter.popupWindow, "Audio sync is off");
        assertEquals("Audio sync is off", issue.getText().toString());
        second.findViewById(R.id.btn_send).performClick();
        String form = nextForm(cloud);
        // Form encoding turns the issue's spaces into '+'.
        assertTrue(form, form.contains("issue=Audio+sync+is+off") && form.contains("stream_id=501"));
        assertEquals(1, cloud.getRequestCount());
        cloud.shutdown();
    }
}
