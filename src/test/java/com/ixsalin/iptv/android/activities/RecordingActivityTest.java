/*
 * Drives the reminders screen under Robolectric against the app database. Before each test, one
 * connection and four reminders are stored, all timed from a single clock reading. The helpers run
 * in a fixed order: start waits for the pager adapter, page scrolls the pager and waits for that
 * page, row waits for a row inside a page, and popupMenu long-presses a row and waits for the
 * popup list. The tests check section grouping and empty texts, which sections react to clicks,
 * what the player receives, and the delete flow from popup through confirmation to database, alarm
 * and reload.
 */
package com.ixsalin.iptv.android.activities;

import static com.ixsalin.iptv.android.ChannelTestHelper.nextStarted;
import static com.ixsalin.iptv.android.ChannelTestHelper.text;
import static com.ixsalin.iptv.android.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.ChannelTestHelper;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.services.MyIntentService;
import com.stream.purple.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import io.nn.lpop.ReminderListAdapter;

@RunWith(RobolectricTestRunner.class)
public class RecordingActivityTest {
    /**
     * Milliseconds in one hour; every reminder time below is an offset of now in these units.
     */
    private static final long HOUR = 3600_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDatabase database = AppDatabase.getInstance(app);
    /**
     * Read once per test instance, so all inserted times and nextMidnight are measured from the
     * same instant.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void addConnectionAndReminders() {
        // Every reminder points at connection uid 1 through connection_id, and the played stream
        // URL is built from its domain, username and password.
        database.getWritableDatabase().execSQL("INSERT INTO connections (uid, friendly_name, type, domain_url, username,"
                + " password) VALUES (1, 'Home', 'xstream', 'http://127.0.0.1:8080', 'demo', 'secret')");
        // Match and Briefing span now, Late Film lies tomorrow from 20:00 to 22:00 local time, and
        // Old News ended two hours ago. That fills the running, tomorrow and ended sections and
        // leaves today and the future section empty.
        insert(1, "News 24", "101", "Briefing", now - HOUR, now + HOUR);
        insert(2, "Sports One", "102", "Match", now - 2 * HOUR, now + HOUR);
        insert(3, "Movies Plus", "103", "Late Film", nextMidnight() + 20 * HOUR, nextMidnight() + 22 * HOUR);
        insert(4, "News 24", "101", "Old News", now - 3 * HOUR, now - 2 * HOUR);
    }

    /**
     * The values are bound as SQL arguments, so channel and title text needs no quoting; every row
     * belongs to connection 1.
     */
    private void insert(long uid, String channel, String stream, String title, long start, long end) {
        database.getWritableDatabase().execSQL("INSERT INTO reminders (uid, connection_id, channel_name, stream_id,"
                + " programme_title, start_time, end_time) VALUES (?, 1, ?, ?, ?, ?, ?)",
                new Object[]{uid, channel, stream, title, start, end});
    }

    /**
     * Gives the start of the day after now in the default time zone. Clearing hour through
     * millisecond gives today's midnight, and adding a day moves it forward: for a now of 15:30
     * the result is 00:00 the next day.
     */
    private long nextMidnight() {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, 1);
        return day.getTimeInMillis();
    }

    /**
     * The pager adapter is set after setup returns, and page lookups before that would find no
     * view holders, so waitFor polls until it exists.
     */
    private RecordingActivity start(Intent intent) throws Exception {
        RecordingActivity screen = Robolectric.buildActivity(RecordingActivity.class, intent).setup().get();
        waitFor(() -> screen.pages.getAdapter() != null);
        return screen;
    }

    private RecordingActivity start() throws Exception {
        return start(new Intent(app, RecordingActivity.class)
                .putExtra("connectionInfoModel", database.getFirstConnection()));
    }

    /**
     * The pager only binds pages near its scroll position, so it scrolls first and waits for the
     * holder at that position before casting its item view.
     */
    private static ReminderListAdapter.ReminderPageView page(RecordingActivity screen, int position) throws Exception {
        screen.pages.scrollToPosition(position);
        waitFor(() -> screen.pages.findViewHolderForAdapterPosition(position) != null);
        return (ReminderListAdapter.ReminderPageView) screen.pages.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Waits for the row's holder inside an already shown page; it does not scroll the inner list.
     */
    private static View row(ReminderListAdapter.ReminderPageView page, int position) throws Exception {
        waitFor(() -> page.recyclerView.findViewHolderForAdapterPosition(position) != null);
        return page.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void dashboardOpensTheFiveSectionsWithCountsRowsOrEmptyTexts() throws Exception {
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // Dashboard menu row 4 opens this screen, and nextStarted returns the intent it started,
        // so the screen gets whatever extras the dashboard passes.
        ChannelTestHelper.row(dashboard.findViewById(R.id.recycler_menu), 4).itemView.performClick();
        RecordingActivity screen = start(nextStarted(dashboard));

        ReminderListAdapter.ReminderPageView current = page(screen, 0);
        assertEquals("Currently Running", current.titleText.getText().toString());
        // Match starts an hour before Briefing and is listed first: Sports One on row 0, Briefing
        // on row 1.
        assertEquals("2 Reminders", current.countText.getText().toString());
        assertEquals("Sports One", text(row(current, 0), R.id.text_channel));
        assertEquals("Briefing", text(row(current, 1), R.id.text_programme));

        ReminderListAdapter.ReminderPageView today = page(screen, 1);
        // The running reminders are counted under Currently Running, not today, so today shows
        // zero and its empty text.
        assertEquals("0 Reminders", today.countText.getText().toString());
        assertEquals(View.VISIBLE, today.noDataText.getVisibility());
        assertEquals("No reminder found for today", today.noDataText.getText().toString());

        ReminderListAdapter.ReminderPageView tomorrow = page(screen, 2);
        assertEquals("Tomorrow", tomorrow.titleText.getText().toString());
        assertEquals("Late Film", text(row(tomorrow, 0), R.id.text_programme));

        ReminderListAdapter.ReminderPageView future = page(screen, 3);
        // The future section hides its title, count and empty text rather than showing an empty
        // message.
        assertEquals(View.GONE, future.titleText.getVisibility());
        assertEquals(View.GONE, future.countText.getVisibility());
        assertEquals(View.GONE, future.noDataText.getVisibility());

        ReminderListAdapter.ReminderPageView ended = page(screen, 4);
        assertEquals("Reminded and Ended", ended.titleText.getText().toString());
        assertEquals("Old News", text(row(ended, 0), R.id.text_programme));
    }

    @Test
    public void runningReminderPlaysItsChannelAndOtherSectionsIgnoreClicks() throws Exception {
        RecordingActivity screen = start();
        // Clicking an ended reminder starts nothing.
        row(page(screen, 4), 0).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        ReminderListAdapter.ReminderPageView current = page(screen, 0);
        // Selection is recorded in selectedPosition; the click waits until it reaches 1 so that
        // row 1 is the selected one.
        current.recyclerView.setSelectedPosition(1);
        waitFor(() -> current.selectedPosition == 1);
        row(current, 1).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(RemainderTVActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("live_fullscreen", play.getStringExtra("media_type"));
        RemainderTVActivity player = Robolectric.buildActivity(RemainderTVActivity.class, play).setup().get();
        assertEquals("News 24", text(player.getWindow().getDecorView(), R.id.text_stream_name));
        VideoView video = player.findViewById(R.id.video_view);
        // Domain, path live, username, password and stream 101 with .m3u8 show that Briefing's own
        // stream and channel reach the player.
        assertEquals("http://127.0.0.1:8080/live/demo/secret/101.m3u8", shadowOf(video).getVideoURIString());
    }

    private static RecyclerView popupMenu(ReminderListAdapter.ReminderPageView page, View row) throws Exception {
        row.performLongClick();
        // The popup opens through the main looper, so it is idled before the showing check;
        // waiting for position 1 ensures both the delete entry at 0 and Close at 1 are bound.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.popupWindow.isShowing());
        RecyclerView menu = page.popupWindow.getContentView().findViewById(R.id.recycler_popup);
        waitFor(() -> menu.findViewHolderForAdapterPosition(1) != null);
        return menu;
    }

    @Test
    public void longPressDeleteAsksThenRemovesTheReminderAndReloads() throws Exception {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Request code 2 matches the uid of Match, shown on row 0, so the empty alarm list at the
        // end shows that deleting it cancelled this alarm.
        PendingIntent alarm = PendingIntent.getBroadcast(app, 2, new Intent(app, MyIntentService.class),
                PendingIntent.FLAG_MUTABLE);
        alarms.set(AlarmManager.RTC_WAKEUP, now + HOUR, alarm);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        RecordingActivity screen = start();
        ReminderListAdapter.ReminderPageView current = page(screen, 0);

        RecyclerView menu = popupMenu(current, row(current, 0));
        assertEquals("Close", text(menu.findViewHolderForAdapterPosition(1).itemView, R.id.text_popup_item));
        // Close dismisses the popup and opens no confirmation dialog.
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(current.popupWindow.isShowing());
        assertNull(ShadowDialog.getLatestDialog());

        popupMenu(current, row(current, 0)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to delete this item?", text(confirm.getWindow().getDecorView(), R.id.text_instruction));
        // Cancel leaves both rows and all four stored reminders in place.
        confirm.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertEquals(2, current.adapter.getItemCount());
        assertEquals(4, database.getReminders(1).size());

        // Kept to detect the reload: after a delete the screen installs a new pager adapter, and
        // the waitFor below compares against it by identity.
        RecyclerView.Adapter<?> before = screen.pages.getAdapter();
        popupMenu(current, row(current, 0)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The row leaves the page adapter at once, while the toast, database removal and reload
        // follow later and are waited for.
        assertEquals(1, current.adapter.getItemCount());
        waitFor(() -> "Reminder Removed Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, database.getReminders(1).size());
        assertEquals("News 24", database.getReminders(1).get(1).getChannel_name());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        waitFor(() -> screen.pages.getAdapter() != before);
        assertEquals("1 Reminders", page(screen, 0).countText.getText().toString());
    }
}
