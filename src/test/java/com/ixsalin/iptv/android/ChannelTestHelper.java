/*
 * Shared Robolectric helpers for the screen tests, all working on the application context from
 * MyApplication. They seed state: the remote config JSON in the app's SharedPreferences, and
 * packages installed through the shadow package manager. They start screens with the first stored
 * connection, then find and click list rows and popup items once those are bound. They also run a
 * local MockWebServer that answers every request with an empty JSON body. Finally, they read back
 * started intents, played URLs, expected catch-up links and database row counts. Every wait goes
 * through TestData.waitFor, which idles the main looper between checks.
 */
package com.ixsalin.iptv.android;

import static com.ixsalin.iptv.android.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixsalin.iptv.android.activities.VideoPlayerActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.utils.PrefManager;
import com.stream.purple.player.R;

import org.robolectric.Robolectric;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Helpers for the screens' tests: config, outside apps, rows, popup menus, players, the cloud. */
public final class ChannelTestHelper {
    /** The catalogue's external players. */
    public static final String VLC = "org.videolan.vlc";
    public static final String MX_PLAYER = "com.mxtech.videoplayer.ad";

    private ChannelTestHelper() {
    }

    private static Context app() {
        return MyApplication.getContext();
    }

    /**
     * Opens the same preferences file that PrefManager names, so edits made here change what the
     * screens read.
     */
    public static SharedPreferences preferences() {
        return app().getSharedPreferences(PrefManager.PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Stores the remote config: the shipped defaults with these key, value pairs changed. */
    public static void storeRemoteConfig(Object... keyValues) {
        Gson gson = new Gson();
        // Starts from the config PrefManager currently returns, turned into a JSON tree, so keys
        // that are not named keep their values.
        JsonObject config = gson.toJsonTree(MyApplication.getInstance().getPrefManager().getRemoteConfig()).getAsJsonObject();
        // Arguments alternate key and value. For example, ("recording", "false", "cloudTimeShift",
        // false) sets two keys, the first as a JSON string and the second as a boolean. An odd
        // count throws ArrayIndexOutOfBoundsException, and a key that is not a String throws
        // ClassCastException.
        for (int i = 0; i < keyValues.length; i += 2) {
            config.add((String) keyValues[i], gson.toJsonTree(keyValues[i + 1]));
        }
        // commit is synchronous, so the config is stored before the test's next line starts a
        // screen.
        preferences().edit().putString(PrefManager.KEY_REMOTE_CONFIG, config.toString()).commit();
    }

    /** Installs an outside app; with a share activity when asked (it then accepts SEND of any type). */
    public static void installApp(String packageName, boolean withShareActivity) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Adds the package only to Robolectric's shadow package manager, which is where the
        // screens' package checks look.
        shadowOf(app().getPackageManager()).installPackage(info);
        if (withShareActivity) {
            ComponentName share = new ComponentName(packageName, packageName + ".ShareActivity");
            shadowOf(app().getPackageManager()).addActivityIfNotPresent(share);
            // The filter accepts ACTION_SEND in the default category with any MIME type, so the
            // recording dialog's wildcard SEND resolves to this activity.
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                filter.addDataType("*/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                // The literal type is well formed; this line only turns the checked exception into
                // an unchecked one.
                throw new IllegalStateException(e);
            }
            shadowOf(app().getPackageManager()).addIntentFilterForActivity(share, filter);
        }
    }

    /** Starts a screen as the dashboard does: with the first stored connection. */
    public static <T extends Activity> T startScreen(Class<T> screen) {
        // Screens read the connection from the connectionInfoModel extra. setup() then runs
        // create, start and resume before the activity is returned.
        Intent intent = new Intent(app(), screen)
                .putExtra("connectionInfoModel", AppDatabase.getInstance(app()).getFirstConnection());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The list's row at a position, once bound. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) throws InterruptedException {
        // Rows bind only after the adapter is set, which may happen after background work, so this
        // waits for both before returning the holder.
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    public static boolean shown(View parent, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The list's row at a position, when bound, shows the view. */
    public static boolean rowShows(RecyclerView list, int position, int id) {
        // Does not wait: a row that is not bound gives false, so callers wrap this in waitFor.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder != null && shown(holder.itemView, id);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Long-presses a row and returns the new menu its adapter shows (popup: where the adapter keeps it). */
    public static PopupWindow longPressMenu(RecyclerView list, int position, Supplier<PopupWindow> popup) throws InterruptedException {
        // The earlier popup is kept so the wait can tell the menu this long press creates from one
        // left over. The 24/7 tests also set the field to null first.
        PopupWindow old = popup.get();
        row(list, position).itemView.performLongClick();
        waitFor(() -> popup.get() != null && popup.get() != old && popup.get().isShowing());
        return popup.get();
    }

    /** The labels of a popup menu (layout_popup), laid out in full. */
    public static List<String> popupLabels(PopupWindow popup) {
        View content = popup.getContentView();
        // Measures 800 pixels wide and up to 4000 tall, then lays out, so the menu's RecyclerView
        // binds every row even though no real window drew it.
        content.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, 800, content.getMeasuredHeight());
        RecyclerView list = content.findViewById(R.id.recycler_popup);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row's itemView is read directly as a TextView, so the row layout's root must be
            // the label itself.
            labels.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView).getText().toString());
        }
        return labels;
    }

    public static void clickPopupItem(PopupWindow popup, String label) {
        // The label must match exactly; when two rows share a label, the first one wins.
        int position = popupLabels(popup).indexOf(label);
        if (position < 0) {
            // The message lists the labels that were found, so a failing test shows what the menu
            // offered.
            throw new AssertionError("no menu item " + label + " in " + popupLabels(popup));
        }
        RecyclerView list = popup.getContentView().findViewById(R.id.recycler_popup);
        // Clicks the row bound by the layout pass in popupLabels; PopupMenuAdapter then reports
        // that position to its listener.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** A cloud stand-in on 127.0.0.1 that answers every request with 200. */
    public static MockWebServer startCloud() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every path and method gets status 200 with the body {}.
                return new MockResponse().setBody("{}");
            }
        });
        // Bound to loopback on port 0, so the system picks a free port; url() then gives the real
        // address.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return server;
    }

    /** A cloud stand-in with cloud sync on: the config's cloud_recent_fav_url points at it. */
    public static MockWebServer startCloudSync() throws Exception {
        MockWebServer cloud = startCloud();
        // The flag is stored as the string "true", not a boolean. url("/sync") sends the app's
        // sync requests to this server's /sync path.
        storeRemoteConfig("cloud_recent_fav", "true", "cloud_recent_fav_url", cloud.url("/sync").toString());
        return cloud;
    }

    /** The next form the cloud received. */
    public static String nextForm(MockWebServer server) throws InterruptedException {
        // Waits up to five seconds and then fails. Each call takes one request, so successive
        // calls read requests in the order they arrived.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        if (request == null) {
            throw new AssertionError("no request reached the cloud");
        }
        // Returns the raw body, which is form-encoded with spaces as '+', as the report test
        // expects.
        return request.getBody().readUtf8();
    }

    /** The next activity the screen started, once it has started one. */
    public static Intent nextStarted(Activity screen) throws InterruptedException {
        // peek leaves the intent in place while waiting; get then removes it, so the next call
        // sees the following start.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The URL a started VideoPlayerActivity plays. */
    public static String playedUrl(Intent intent) {
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The check fails first when the intent targets any activity other than
        // VideoPlayerActivity.
        return ((PlayerModel) intent.getSerializableExtra("player_model")).getMedia_url();
    }

    /** The catch-up URL of a channel's current programme (the second EPG row of the catalogue's channels). */
    public static String timeshiftUrl(String epgChannelId, String streamId) {
        // Relies on getEpgList returning the programmes in the catalogue's order.
        EPGModel current = AppDatabase.getInstance(app()).getEpgList(epgChannelId).get(1);
        // A fixed zone makes the expected link independent of the machine's default zone. The
        // cloud catch-up test shows the link does not follow the app's time-zone setting.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Europe/London"));
        // The duration is always 60, matching the one-hour current programme that the list test
        // checks through a progress maximum of 3600000 ms.
        return "http://127.0.0.1:8080/streaming/timeshift.php?username=demo&password=secret&stream=" + streamId
                + "&start=" + format.format(new Date(current.getStart_time())) + "&duration=60";
    }

    /** The number of rows a query finds in the app's database. */
    public static int count(String sql, Object... args) {
        // Each argument is bound as its String.valueOf text; for example, 1 becomes "1".
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = String.valueOf(args[i]);
        }
        try (android.database.Cursor cursor = AppDatabase.getInstance(app()).getReadableDatabase().rawQuery(sql, values)) {
            // Counts the rows the cursor holds; try-with-resources closes the cursor afterwards.
            return cursor.getCount();
        }
    }
}
