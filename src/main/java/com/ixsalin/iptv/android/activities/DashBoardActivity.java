/*
 * Shows the menu list from BrowserViewModel in a grid. When a menu is chosen, it loads the first
 * stored connection off the main thread and starts the screen mapped to that menu, with the
 * connection and the menu name as extras. The observed menus and their titles live in two parallel
 * lists that the adapter reads by position, so they are always refilled together. An edit button
 * opens the add/remove menu dialog.
 */
package com.ixsalin.iptv.android.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.VerticalGridView;
import androidx.lifecycle.ViewModelProviders;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.l19.MenuAddRemoveFragment;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.MenuModel;
import com.stream.purple.player.R;

import java.util.ArrayList;
import java.util.List;

import io.nn.lpop.BackgroundTask;
import io.nn.lpop.BrowserViewModel;
import io.nn.lpop.PopupMenuAdapter;
import io.nn.lpop.ViewModelFactory;

/** The visible menus; a menu opens its screen for the first stored connection. */
public class DashBoardActivity extends FragmentActivity {
    /**
     * Parallel to titles: index i of menus is the menu whose title is at index i, which is how a
     * click position maps back to a menu.
     */
    private final List<MenuModel> menus = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        VerticalGridView menuGrid = findViewById(R.id.recycler_menu);
        // The click handler reads menus when the click happens, so it sees the latest observed
        // list rather than the one present when the adapter was built.
        menuGrid.setAdapter(new PopupMenuAdapter(this, titles, (holder, position) -> openMenu(menus.get(position))));
        BrowserViewModel viewModel = ViewModelProviders.of(this, ViewModelFactory.getInstance(this)).get(BrowserViewModel.class);
        viewModel.getMenuList().observe(this, menuList -> {
            // Both lists are cleared and refilled in step on each emission so their positions stay
            // aligned; notifyDataSetChanged then redraws the whole grid.
            menus.clear();
            titles.clear();
            for (MenuModel menu : menuList) {
                menus.add(menu);
                titles.add(menu.getTitle());
            }
            menuGrid.getAdapter().notifyDataSetChanged();
        });
        findViewById(R.id.btn_edit_menu).setOnClickListener(view -> {
            MenuAddRemoveFragment.Companion.newInstance(null, null).show(getSupportFragmentManager(), MenuAddRemoveFragment.TAG);
        });
    }

    /** The record path is not on primary ("emulated") storage. */
    public static boolean isPathOtgSelected() {
        return !MyApplication.getInstance().getPrefManager().getRecordPath().contains("emulated");
    }

    private void openMenu(MenuModel menu) {
        // The database read runs in doInBackground, and onPostExecute starts the screen on the
        // main thread with its result.
        new BackgroundTask<Void, ConnectionInfoModel>() {
            @Override
            protected ConnectionInfoModel doInBackground(Void... voids) {
                return AppDatabase.getInstance(DashBoardActivity.this).getFirstConnection();
            }

            @Override
            protected void onPostExecute(ConnectionInfoModel connection) {
                Class<?> screen = screenFor(menu.getName());
                // Nothing opens when no connection is stored or when the menu name maps to no
                // screen, as an unknown name does.
                if (connection != null && screen != null) {
                    Intent intent = new Intent(DashBoardActivity.this, screen)
                            .putExtra(MovieSeriesActivity.EXTRA_CONNECTION, connection)
                            .putExtra(MovieSeriesActivity.EXTRA_MEDIA_TYPE, menu.getName());
                    // Only the recents menu gets the history type, which the history screen reads
                    // as its "historyType" extra.
                    if (AppDatabase.MENU_RECENT.equals(menu.getName())) {
                        intent.putExtra("historyType", UniversalSearchHistoryLiveActivity.UNIVERSAL_HISTORY);
                    }
                    startActivity(intent);
                }
            }
        }.execute();
    }

    /** The screen a menu opens. */
    private static Class<?> screenFor(String menuName) {
        // Movies and series share one screen, which tells them apart by the media-type extra; any
        // other name returns null, so the caller ignores the click.
        switch (menuName) {
            case AppDatabase.MENU_LIVE_TV:
                return LiveTVActivity.class;
            case AppDatabase.MENU_MOVIES:
            case AppDatabase.MENU_SERIES:
                return MovieSeriesActivity.class;
            case AppDatabase.MENU_247:
                return LiveTVActivity247.class;
            case AppDatabase.MENU_REMINDERS:
                return RecordingActivity.class;
            case AppDatabase.MENU_RECENT:
                return UniversalSearchHistoryLiveActivity.class;
            default:
                return null;
        }
    }
}
