/*
 * Tests the dashboard under Robolectric. It checks that splash asks for storage and then opens the
 * dashboard. It checks that the menu grid lists only shown menus. And it checks that the menu
 * editor fragment flips a menu's shown flag in the database while the dashboard grid follows. The
 * database starts with six menus, Live TV first and Series fourth, and the counts of 6 and 5
 * depend on that.
 */
package com.ixsalin.iptv.android.activities;

import static com.ixsalin.iptv.android.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.l19.MenuAddRemoveFragment;
import com.ixsalin.iptv.android.models.MenuModel;
import com.stream.purple.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityTest {

    /**
     * A grid row's root is the TextView label itself. This throws if the row is not bound yet.
     */
    private static String label(RecyclerView grid, int position) {
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    private static DashBoardActivity startDashboard() throws Exception {
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        VerticalGridView menus = dashboard.findViewById(R.id.recycler_menu);
        // Waits for all six menus and a bound first row, since the grid fills after setup returns.
        waitFor(() -> menus.getAdapter().getItemCount() == 6 && menus.findViewHolderForAdapterPosition(0) != null);
        return dashboard;
    }

    @Test
    public void splashAsksForStorageThenOpensDashboardListingTheVisibleMenus() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(SplashActivity.STORAGE_PERMISSION_REQUEST,
                shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is delivered by hand, because Robolectric does not answer permission requests
        // on its own.
        splash.onRequestPermissionsResult(101, new String[]{SplashActivity.STORAGE_PERMISSION_REQUEST},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        // Splash finishes itself once it has started the dashboard.
        assertTrue(splash.isFinishing());

        DashBoardActivity dashboard = startDashboard();
        VerticalGridView menus = dashboard.findViewById(R.id.recycler_menu);
        assertEquals("Live TV", label(menus, 0));
        assertEquals("24/7 Channels", label(menus, 1));
    }

    @Test
    public void menuEditorTogglesAMenuAndTheDashboardFollows() throws Exception {
        DashBoardActivity dashboard = startDashboard();
        VerticalGridView menus = dashboard.findViewById(R.id.recycler_menu);
        dashboard.findViewById(R.id.btn_edit_menu).performClick();
        // Idling runs the pending fragment transaction, so findFragmentByTag can find the editor.
        shadowOf(dashboard.getMainLooper()).idle();
        MenuAddRemoveFragment editor = (MenuAddRemoveFragment) dashboard.getSupportFragmentManager()
                .findFragmentByTag(MenuAddRemoveFragment.TAG);
        assertEquals("Select Menu", ((TextView) editor.requireView().findViewById(R.id.menuTitle)).getText().toString());
        VerticalGridView grid = editor.getGridView();
        // A bound row at position 5 means all six menu entries are present.
        waitFor(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(5) != null);
        assertEquals("Live TV: Shown", label(grid, 0));

        // Clicking an entry flips its shown flag. The dashboard drops that menu (6 rows to 5), and
        // the entry's label turns to Hidden.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> menus.getAdapter().getItemCount() == 5);
        assertEquals("Live TV: Hidden", label(grid, 0));
        // getMenus(false) is read as the full list, hidden menus included; the third test uses the
        // same call to pick Series.
        List<MenuModel> stored = AppDatabase.getInstance(dashboard).getMenus(false);
        assertFalse(stored.get(0).isShown());

        // A second click restores the menu: six rows again, and the label reads Shown.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> menus.getAdapter().getItemCount() == 6);
        assertEquals("Live TV: Shown", label(grid, 0));
    }

    @Test
    public void editorListsHiddenMenusThatTheDashboardLeavesOut() throws Exception {
        // The database is changed before the dashboard starts, so the dashboard's first load
        // already leaves Series out.
        AppDatabase database = AppDatabase.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        MenuModel series = database.getMenus(false).get(3);
        series.setShown(false);
        database.updateMenu(series);
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        VerticalGridView menus = dashboard.findViewById(R.id.recycler_menu);
        waitFor(() -> menus.getAdapter().getItemCount() == 5 && menus.findViewHolderForAdapterPosition(3) != null);
        // With Series gone, the entry after it moves up to position 3.
        assertEquals("Reminders", label(menus, 3));
        dashboard.findViewById(R.id.btn_edit_menu).performClick();
        shadowOf(dashboard.getMainLooper()).idle();
        VerticalGridView grid = ((MenuAddRemoveFragment) dashboard.getSupportFragmentManager()
                .findFragmentByTag(MenuAddRemoveFragment.TAG)).getGridView();
        waitFor(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(5) != null);
        // The editor still lists Series in its own slot, now marked Hidden.
        assertEquals("Series: Hidden", label(grid, 3));
    }
}
