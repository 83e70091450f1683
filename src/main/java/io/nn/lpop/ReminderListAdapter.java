/*
 * Shows reminder sections as pages in an outer RecyclerView. Each entry in items supplies a view
 * type, and onCreateViewHolder builds a ReminderPageView for that type, which fills itself from
 * one of the five section lists the adapter holds. A page shows a title, a count, and either an
 * inner grid of reminders or a no-data message. A long press on a grid row opens a popup; choosing
 * delete asks for confirmation, removes the row from its section list, deletes it from the
 * database on a background task, cancels its alarm and notifies the OnRemindersChangedListener. A
 * click opens a full-screen activity only in the current-reminders section.
 */
package io.nn.lpop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.activities.RecordingActivity;
import com.ixsalin.iptv.android.activities.RemainderTVActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.BaseFakeModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModelforsc;
import com.ixsalin.iptv.android.models.ViewWrapper;
import com.ixsalin.iptv.android.services.MyIntentService;
import com.stream.purple.player.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Raw adapter type: every holder it creates is a ViewWrapper around a ReminderPageView, and all
 * page content is built when the holder is created rather than when it is bound.
 */
public class ReminderListAdapter extends RecyclerView.Adapter {
    public static final String TAG = "RecordingMultiAdapter";
    /**
     * Passed unchanged as the "connectionInfoModel" extra when openReminder starts the full-screen
     * activity.
     */
    public ConnectionInfoModel connectionInfoModel;
    /**
     * Screen width in pixels, read once in the constructor together with windowHeight.
     */
    public int windowWidth = 0;
    public Context context;
    /**
     * Only the size and the view type of each entry are read; each entry becomes one page, so two
     * entries with the same view type give two pages showing the same section.
     */
    public ArrayList<BaseFakeModel> items;
    /**
     * The five section lists are handed to the pages by reference, so a removal made through a
     * page's popup changes these same list objects.
     */
    public List<LiveChannelModelforsc> alreadyList;
    public List<LiveChannelModelforsc> futureList;
    public List<LiveChannelModelforsc> todayList;
    public List<LiveChannelModelforsc> tomorrowList;
    public List<LiveChannelModelforsc> currentList;
    public int windowHeight = 0;

    public int pageLimit = 150;

    /**
     * May be null; removeReminder checks it before calling.
     */
    public OnRemindersChangedListener listener;


    /**
     * The context must be an Activity, because the display metrics are read through its window
     * manager and any other Context fails the cast with a ClassCastException.
     */
    public ReminderListAdapter(ConnectionInfoModel connectionInfoModel,
                               ArrayList<BaseFakeModel> items,
                               List<LiveChannelModelforsc> mListforalready,
                               List<LiveChannelModelforsc> mListforfuture,
                               List<LiveChannelModelforsc> mListfortoday,
                               List<LiveChannelModelforsc> mListfortomorrow,
                               List<LiveChannelModelforsc> mListforcurrent,
                               Context context, OnRemindersChangedListener listener) {
        this.connectionInfoModel = connectionInfoModel;
        this.items = items;
        this.alreadyList = mListforalready;
        this.futureList = mListforfuture;
        this.todayList = mListfortoday;
        this.tomorrowList = mListfortomorrow;
        this.currentList = mListforcurrent;
        this.context = context;
        this.listener = listener;
        // Screen metrics are taken from the default display once, here, and are not refreshed if
        // the window later changes size.
        DisplayMetrics d = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(d);
        windowHeight = d.heightPixels;
        System.out.println("window height" + windowHeight);
        windowWidth = d.widthPixels;
    }

    @Override
    public int getItemCount() {
        // Logged at error level on every call, which happens often during layout.
        Log.e(TAG, "getItemCount: " + items.size());
        return items.size();
    }

    /**
     * The returned type must be one of the section constants handled by ReminderPageView; the
     * switch there has no default, so any other value gives an empty FrameLayout page.
     */
    @Override
    public int getItemViewType(int position) {
        Log.e(TAG, "getItemViewType:qqq " + items.get(position).getViewType());
        Log.e(TAG, "getItemViewType:aaa " + position);
        return items.get(position).getViewType();
    }

    /**
     * Binding does nothing: a recycled holder keeps the content built for its view type, which is
     * why the view type alone has to identify the section.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int listPosition) {
        Log.e(TAG, "onBindViewHolder: listPosition" + listPosition);

    }

    /**
     * Inner, non-static class, so it reads the adapter's section lists, context,
     * connectionInfoModel and listener directly; one instance shows one section.
     */
    public class ReminderPageView extends FrameLayout {

        /**
         * Assigned only in the current and today sections; the other branches never look it up.
         */
        public LinearLayout container;
        public TextView titleText;
        public TextView countText;
        public TextView noDataText;
        public VerticalGridView recyclerView;
        /**
         * Created only when the section list is non-empty and stays null otherwise.
         */
        public ChannelListAdapter adapter;
        /**
         * Updated by the grid's child-selection listener whenever focus moves to a row.
         */
        public int selectedPosition;
        /**
         * Holds the popup most recently opened on this page, so a second long press can dismiss it
         * first.
         */
        public PopupWindow popupWindow;

        // viewType selects the section: 99 current, 100 today, 101 tomorrow, 102 future, 103 ended
        @SuppressLint("NotifyDataSetChanged")
        public ReminderPageView(@NonNull Context context, int viewType) {
            // All five sections inflate the same layout and differ only in which list they show,
            // their title, their empty-state text and their item callbacks.
            super(context);
            switch (viewType) {
                // The only section whose click callback opens the reminder; in the others the
                // click handler is empty.
                case RecordingActivity.SECTION_CURRENT:
                    inflate(context, R.layout.layoutrecording, this);
                    container = findViewById(R.id.rcldashvoardvideos);

                    titleText = findViewById(R.id.txtfreelable);
                    countText = findViewById(R.id.txthowmuch);
                    recyclerView = findViewById(R.id.recyclerView);
                    noDataText = findViewById(R.id.text_no_data);
                    // The count is the list size followed by the reminders string, so three
                    // entries show "3" directly followed by that text.
                    countText.setText(currentList.size() + context.getResources().getString(R.string.reminders));
                    titleText.setText(context.getResources().getString(R.string.currently_running_reminder));
                    // With no entries the grid is hidden and the message shown, and no adapter or
                    // selection listener is installed.
                    if (currentList == null || currentList.isEmpty()) {
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText(context.getResources().getString(R.string.no_reminder_found_for_current));
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        noDataText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // The callbacks read the adapter field, which is assigned by the time a
                        // row can be long-pressed, so showPopupMenu receives the grid's own
                        // adapter.
                        adapter = new ChannelListAdapter(context, currentList, new ChannelListAdapter.OnItemActionListener() {
                            @Override
                            public void onItemLongPress(RecyclerView.ViewHolder holder, int position) {
                                View anchorView = holder.itemView;
                                if (anchorView != null) {
                                    showPopupMenu(anchorView, currentList, position, adapter);
                                }
                            }

                            @Override
                            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                                openReminder(currentList, holder, position);
                            }
                        });

                        // Records the row that gains focus in the grid, keeping selectedPosition
                        // in step with the focused row.
                        recyclerView.setOnChildViewHolderSelectedListener(new OnChildSelectedListener() {
                            @Override
                            public void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                                super.onChildSelected(parent, child, position, subposition);
                                selectedPosition = position;
                            }
                        });
                        // The adapter is attached only after both listeners are set up.
                        recyclerView.setAdapter(adapter);
                    }

                    break;

                // Same as the current section except for the title and empty text, and row clicks
                // do nothing here.
                case RecordingActivity.SECTION_TODAY:
                    inflate(context, R.layout.layoutrecording, this);
                    container = findViewById(R.id.rcldashvoardvideos);

                    titleText = findViewById(R.id.txtfreelable);
                    countText = findViewById(R.id.txthowmuch);
                    recyclerView = findViewById(R.id.recyclerView);
                    noDataText = findViewById(R.id.text_no_data);
                    countText.setText(todayList.size() + context.getResources().getString(R.string.reminders));
                    titleText.setText("Today");
                    if (todayList == null || todayList.isEmpty()) {
                        noDataText.setVisibility(View.VISIBLE);

                        noDataText.setText(context.getResources().getString(R.string.no_reminder_found_for_today));

                        recyclerView.setVisibility(View.GONE);
                    } else {
                        noDataText.setVisibility(View.GONE);

                        recyclerView.setVisibility(View.VISIBLE);
                        adapter = new ChannelListAdapter(context, todayList, new ChannelListAdapter.OnItemActionListener() {
                            @Override
                            public void onItemLongPress(RecyclerView.ViewHolder holder, int position) {
                                View anchorView = holder.itemView;
                                if (anchorView != null) {
                                    showPopupMenu(anchorView, todayList, position, adapter);
                                }

                            }

                            // Clicks are ignored in this section; only a long press does anything.
                            @Override
                            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

                            }

                        });
                        recyclerView.setOnChildViewHolderSelectedListener(new OnChildSelectedListener() {
                            @Override
                            public void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                                super.onChildSelected(parent, child, position, subposition);
                                selectedPosition = position;
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    }

                    break;


                // Sets the count before the visibility checks; otherwise follows the today section
                // with the tomorrow title and empty text.
                case RecordingActivity.SECTION_TOMORROW:
                    inflate(context, R.layout.layoutrecording, this);

                    titleText = findViewById(R.id.txtfreelable);
                    countText = findViewById(R.id.txthowmuch);
                    countText.setText(tomorrowList.size() + context.getResources().getString(R.string.reminders));
                    recyclerView = findViewById(R.id.recyclerView);
                    titleText.setText(R.string.tomorrow);
                    noDataText = findViewById(R.id.text_no_data);

                    if (tomorrowList == null || tomorrowList.isEmpty()) {
                        noDataText.setVisibility(View.VISIBLE);

                        recyclerView.setVisibility(View.GONE);
                        noDataText.setText(R.string.no_reminder_found_for_tomorrow);
                    } else {
                        noDataText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter = new ChannelListAdapter(context, tomorrowList, new ChannelListAdapter.OnItemActionListener() {
                            @Override
                            public void onItemLongPress(RecyclerView.ViewHolder holder, int position) {
                                View anchorView = holder.itemView;
                                if (anchorView != null) {
                                    showPopupMenu(anchorView, tomorrowList, position, adapter);
                                }

                            }

                            @Override
                            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

                            }

                        });
                        recyclerView.setOnChildViewHolderSelectedListener(new OnChildSelectedListener() {
                            @Override
                            public void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                                super.onChildSelected(parent, child, position, subposition);
                                selectedPosition = position;
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    }


                    break;

                // Unlike the other sections, an empty future list hides the title, count and grid
                // but never changes the no-data text's visibility or text, so that text keeps
                // whatever the layout declares.
                case RecordingActivity.SECTION_FUTURE:
                    inflate(context, R.layout.layoutrecording, this);
                    titleText = findViewById(R.id.txtfreelable);
                    countText = findViewById(R.id.txthowmuch);
                    recyclerView = findViewById(R.id.recyclerView);
                    noDataText = findViewById(R.id.text_no_data);

                    if (futureList == null || futureList.isEmpty()) {
                        recyclerView.setVisibility(View.GONE);
                        titleText.setVisibility(View.GONE);
                        countText.setVisibility(View.GONE);
                    } else {
                        // Count and title are set only when there is something to show.
                        countText.setText(futureList.size() + context.getResources().getString(R.string.reminders));
                        titleText.setText("Future");
                        noDataText.setVisibility(View.GONE);

                        // Unlike the other non-empty branches, this one never sets the grid's
                        // visibility, so the grid keeps the layout's own visibility.
                        adapter = new ChannelListAdapter(context, futureList, new ChannelListAdapter.OnItemActionListener() {
                            @Override
                            public void onItemLongPress(RecyclerView.ViewHolder holder, int position) {
                                View anchorView = holder.itemView;
                                if (anchorView != null) {
                                    showPopupMenu(anchorView, futureList, position, adapter);
                                }
                            }

                            @Override
                            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

                            }

                        });
                        recyclerView.setOnChildViewHolderSelectedListener(new OnChildSelectedListener() {
                            @Override
                            public void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                                super.onChildSelected(parent, child, position, subposition);
                                selectedPosition = position;
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    }

                    break;

                // Ended reminders come from alreadyList; apart from that list, its title and its
                // empty text, it matches the tomorrow section.
                case RecordingActivity.SECTION_ENDED:
                    inflate(context, R.layout.layoutrecording, this);

                    titleText = findViewById(R.id.txtfreelable);
                    countText = findViewById(R.id.txthowmuch);
                    countText.setText(alreadyList.size() + context.getResources().getString(R.string.reminders));
                    recyclerView = findViewById(R.id.recyclerView);
                    titleText.setText(R.string.reminded_and_ended);
                    noDataText = findViewById(R.id.text_no_data);

                    if (alreadyList == null || alreadyList.isEmpty()) {
                        noDataText.setVisibility(View.VISIBLE);

                        noDataText.setText(R.string.no_reminder_found);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        noDataText.setVisibility(View.GONE);

                        recyclerView.setVisibility(View.VISIBLE);
                        adapter = new ChannelListAdapter(context, alreadyList, new ChannelListAdapter.OnItemActionListener() {

                            @Override
                            public void onItemLongPress(RecyclerView.ViewHolder holder, int position) {
                                View anchorView = holder.itemView;
                                if (anchorView != null) {
                                    showPopupMenu(anchorView, alreadyList, position, adapter);
                                }

                            }

                            @Override
                            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

                            }

                        });
                        recyclerView.setOnChildViewHolderSelectedListener(new OnChildSelectedListener() {
                            @Override
                            public void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                                super.onChildSelected(parent, child, position, subposition);
                                selectedPosition = position;
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    }

                    break;

            }

        }

        /**
         * Builds a two-entry popup for one row of a section grid; mList and mAdapter are the
         * section's list and grid adapter, and position is the row that was long-pressed.
         */
        @SuppressLint({"MissingInflatedId", "NotifyDataSetChanged"})
        public final void showPopupMenu(View anchorView, List<LiveChannelModelforsc> mList, int position, ChannelListAdapter mAdapter) {
            // Closes any popup still open from an earlier long press, so the page never shows two
            // at once.
            if (popupWindow != null) {
                popupWindow.dismiss();
            }

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent because the PopupWindow hosts this view.
            View popupView = inflater.inflate(R.layout.layout_popup, null);

            RecyclerView recyclerView = popupView.findViewById(R.id.recycler_popup);
            recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(context));

            // Width comes from a dimension resource and height wraps the menu list.
            int popupWidth = (int) context.getResources().getDimension(R.dimen.popup_dialog_width);
            // The last argument makes the popup focusable, so key navigation moves into its list
            // instead of staying on the grid behind it.
            popupWindow = new PopupWindow(popupView, popupWidth, WindowManager.LayoutParams.WRAP_CONTENT, true);

            // Entries in order: delete at index 0, close at index 1.
            List<String> menuItems = new ArrayList<>();
            menuItems.add(context.getString(R.string.str_delete));
            menuItems.add(context.getString(R.string.popup_close));

            PopupMenuAdapter adapter = new PopupMenuAdapter(context, menuItems, new PopupMenuAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(PopupMenuAdapter.PopupItemViewHolder holder, int itemPosition) {
                    String selectedItem = menuItems.get(itemPosition);

                    // The chosen entry is matched by its label text, not by its index.
                    if (selectedItem.equals(context.getString(R.string.str_delete))) {
                        // Passes an empty channel name to the confirmation dialog.
                        removeReminder("", mList, position, mAdapter);
                    }

                    // Runs for both entries; after delete the popup closes while the confirmation
                    // dialog is still waiting for an answer.
                    popupWindow.dismiss();
                }
            });

            recyclerView.setAdapter(adapter);


            if (popupWindow != null && anchorView != null) {
                // Shown with its left edge at the anchor's horizontal middle and lifted by the
                // anchor's height so it overlaps the row: a 200 by 80 pixel row gives offsets of
                // 100 and -80.
                popupWindow.showAsDropDown(anchorView, anchorView.getWidth() / 2, -anchorView.getHeight());
            }
        }

        /**
         * Starts the full-screen activity for the reminder at position in mList, passing the
         * connection, the group name "all", the media type "live_fullscreen" and the reminder
         * itself as extras.
         */
        public final void openReminder(List<LiveChannelModelforsc> mList, RecyclerView.ViewHolder holder, int position) {
            LiveChannelModelforsc reminder = mList.get(position);

            Intent intent = new Intent(context, RemainderTVActivity.class);
            intent.putExtra("connectionInfoModel", connectionInfoModel);
            intent.putExtra("currentlySelectedGroupName", "all");
            intent.putExtra("media_type", "live_fullscreen");
            intent.putExtra("currentPlayingChannel", reminder);
            context.startActivity(intent);
        }

        /**
         * Asks for confirmation and only then changes anything; channelName is shown in the
         * dialog.
         */
        public final void removeReminder(String channelName, List<LiveChannelModelforsc> mList, int position, ChannelListAdapter myAdapter) {


            DialogUtils.showConfirm(context, channelName, new ConfirmDialogHelper.OnConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    // The reminder is read with the position captured when the popup opened,
                    // before the list is modified.
                    LiveChannelModelforsc reminder = mList.get(position);


                    // The row leaves the list only when an adapter was supplied, and
                    // notifyDataSetChanged redraws the whole grid rather than just the removed
                    // row.
                    if (myAdapter != null) {
                        mList.remove(position);
                        myAdapter.notifyDataSetChanged();
                    }


                    // The database delete and the alarm cancel run even when the list was left
                    // unchanged, and the list and grid update before the background delete
                    // finishes.
                    deleteReminder(reminder);
                    // Lets the owner react, for example by rebuilding the pages; the section
                    // headers' counts are not touched here.
                    if (listener != null) {
                        listener.onRemindersChanged();
                    }


                }
            });


        }


        /**
         * Deletes the reminder's database record on a background task, then cancels its alarm and
         * shows a toast; a null reminder does nothing.
         */
        @SuppressLint("StaticFieldLeak")
        public final void deleteReminder(final LiveChannelModelforsc reminder) {
            if (reminder != null) {
                new BackgroundTask<Void, Void>() {

                    @Override
                    public Void doInBackground(Void... voids) {
                        // The record is found by the reminder's uid.
                        AppDatabase.getInstance(context).deleteReminder(reminder.getUid());
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void voids) {
                        // The alarm is cancelled only after the database delete has returned.
                        super.onPostExecute(voids);

                        // Cancel the alarm scheduled for this reminder
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        // AlarmManager.cancel matches pending intents by request code and an equal
                        // intent, so this intent and the request code below must match the ones
                        // used when the alarm was scheduled.
                        Intent alarmIntent = new Intent(context, MyIntentService.class);
                        PendingIntent pendingIntent = null;
                        // From Android 12 (S) a PendingIntent must state whether it is mutable, so
                        // that branch passes FLAG_MUTABLE; earlier versions use
                        // FLAG_UPDATE_CURRENT.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                            Log.e(TAG, "newNotification if....: ");
                            // The uid cast to int is the request code: a reminder with uid 42
                            // looks up the alarm registered under request code 42.
                            pendingIntent = PendingIntent.getBroadcast(context, (int) reminder.getUid(), alarmIntent, PendingIntent.FLAG_MUTABLE);
                        } else {
                            pendingIntent = PendingIntent.getBroadcast(context, (int) reminder.getUid(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        }
                        // Cancels only when a PendingIntent was obtained.
                        if (pendingIntent != null) {
                            alarmManager.cancel(pendingIntent);
                        }

                        // Shown after the cancel, whether or not a matching alarm existed.
                        Toast.makeText(context, "Reminder Removed Successfully", Toast.LENGTH_SHORT).show();

                    }

                }.execute();


            }

        }

    }


    /**
     * Each holder gets its own new page, and viewType decides which section that page shows.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        return new ViewWrapper<>(new ReminderPageView(context, viewType));


    }


    /**
     * Called after the user confirms a removal, once the list has been updated and the background
     * delete has started.
     */
    public interface OnRemindersChangedListener {
        public void onRemindersChanged();
    }
}
