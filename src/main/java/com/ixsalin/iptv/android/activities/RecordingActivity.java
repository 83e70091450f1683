/*
 * Loads a connection's reminders off the main thread and sorts each one into one of five time
 * sections by comparing its start and end with the current time. The five lists, with one page
 * item per section, go to ReminderListAdapter in a horizontal list. The adapter calls back through
 * onRemindersChanged, which reloads and re-sorts everything, so each change places the reminders
 * by the clock again.
 */
package com.ixsalin.iptv.android.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.BaseFakeModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModelforsc;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.nn.lpop.ActivityRecordingBinding;
import io.nn.lpop.BackgroundTask;
import io.nn.lpop.ReminderListAdapter;

/**
 * The reminders of a connection, one full-size page a section, side by side: 99 running now,
 * 100 later today, 101 tomorrow, 102 after tomorrow, 103 ended.
 */
public class RecordingActivity extends Activity implements ReminderListAdapter.OnRemindersChangedListener {
    /**
     * The five values are consecutive, so subtracting SECTION_CURRENT turns a section into its
     * list index, 0 to 4.
     */
    public static final int SECTION_CURRENT = 99;
    public static final int SECTION_TODAY = 100;
    public static final int SECTION_TOMORROW = 101;
    public static final int SECTION_FUTURE = 102;
    public static final int SECTION_ENDED = 103;

    public ConnectionInfoModel connectionInfo;
    public RecyclerView pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityRecordingBinding binding = ActivityRecordingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        connectionInfo = (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel");
        pages = new RecyclerView(this);
        // The overridden default params make every page fill the list, so a page is the full size
        // of the list.
        pages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        });
        binding.fragmentContainer.addView(pages, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadReminders();
    }

    @Override
    public void onRemindersChanged() {
        loadReminders();
    }

    private void loadReminders() {
        new BackgroundTask<Void, List<LiveChannelModelforsc>>() {
            @Override
            protected List<LiveChannelModelforsc> doInBackground(Void... voids) {
                return AppDatabase.getInstance(RecordingActivity.this).getReminders(connectionInfo.getUid());
            }

            @Override
            protected void onPostExecute(List<LiveChannelModelforsc> reminders) {
                showReminders(reminders);
            }
        }.execute();
    }

    private void showReminders(List<LiveChannelModelforsc> reminders) {
        List<List<LiveChannelModelforsc>> sections = new ArrayList<>();
        ArrayList<BaseFakeModel> items = new ArrayList<>();
        // Builds one empty list and one page item per section, both in section order, so page i
        // and list i belong to the same section.
        for (int viewType = SECTION_CURRENT; viewType <= SECTION_ENDED; viewType++) {
            sections.add(new ArrayList<>());
            BaseFakeModel item = new BaseFakeModel();
            item.setViewType(viewType);
            items.add(item);
        }
        // Read once, so every reminder in this pass is sorted against the same instant.
        long now = System.currentTimeMillis();
        for (LiveChannelModelforsc reminder : reminders) {
            sections.get(sectionOf(reminder.getStart_time(), reminder.getEnd_time(), now) - SECTION_CURRENT).add(reminder);
        }
        // The lists go to the adapter in the adapter's own argument order: ended, future, today,
        // tomorrow, then current at index 0.
        pages.setAdapter(new ReminderListAdapter(connectionInfo, items, sections.get(SECTION_ENDED - SECTION_CURRENT),
                sections.get(SECTION_FUTURE - SECTION_CURRENT), sections.get(SECTION_TODAY - SECTION_CURRENT),
                sections.get(SECTION_TOMORROW - SECTION_CURRENT), sections.get(0), this, this));
    }

    /** The section of a programme from start to end (epoch ms) at the time now, by local days. */
    public static int sectionOf(long start, long end, long now) {
        // Ended is checked first, and an end equal to now counts as ended; a start equal to now
        // counts as running.
        if (end <= now) {
            return SECTION_ENDED;
        }
        if (start <= now) {
            return SECTION_CURRENT;
        }
        // Finds the midnight that starts the next local day. At 22:00 on the 5th, that midnight is
        // 00:00 on the 6th, so a start at 23:00 is today and a start at 01:00 on the 6th is
        // tomorrow.
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(now);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        if (start < midnight.getTimeInMillis()) {
            return SECTION_TODAY;
        }
        // A second day gives the midnight that starts the day after tomorrow; any start from then
        // on is future.
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        return start < midnight.getTimeInMillis() ? SECTION_TOMORROW : SECTION_FUTURE;
    }
}
