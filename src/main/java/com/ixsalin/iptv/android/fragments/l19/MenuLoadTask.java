/*
 * Loads the menus from AppDatabase off the main thread, then on the main thread stores them in the
 * shared Ref holder and fills the fragment's grid with one label per menu. The holder's list and
 * the labels list stay index-aligned, so a click position reaches both the model and its label.
 * The fragment's mContext and grid are read when the task runs, so it must run while the fragment
 * has both.
 */
package com.ixsalin.iptv.android.fragments.l19;

import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.MenuModel;
import com.stream.purple.player.R;

import java.util.ArrayList;
import java.util.List;

import io.nn.lpop.BackgroundTask;
import io.nn.lpop.PopupMenuAdapter;
import kotlin.jvm.internal.Ref;

/**
 * Loads every menu into the holder and lists it, with its shown/hidden state, in the fragment's
 * grid. Choosing a menu flips its state and hands it to the fragment's updateMenuModel.
 */
public class MenuLoadTask extends BackgroundTask<Void, ArrayList<MenuModel>> {
    private final Ref.ObjectRef<ArrayList<MenuModel>> menuList;
    private final MenuAddRemoveFragment fragment;

    public MenuLoadTask(Ref.ObjectRef<ArrayList<MenuModel>> menuList, MenuAddRemoveFragment fragment) {
        this.menuList = menuList;
        this.fragment = fragment;
    }

    @Override
    protected ArrayList<MenuModel> doInBackground(Void... voids) {
        return new ArrayList<>(AppDatabase.getInstance(fragment.mContext).getMenus(false));
    }

    @Override
    protected void onPostExecute(ArrayList<MenuModel> menus) {
        // Written here on the main thread, where the click handler later reads it.
        menuList.element = menus;
        List<String> labels = new ArrayList<>();
        for (MenuModel menu : menus) {
            labels.add(label(menu));
        }
        fragment.getGridView().setAdapter(new PopupMenuAdapter(fragment.mContext, labels, (holder, position) -> {
            MenuModel menu = menuList.element.get(position);
            // Flips the model, rebuilds only that row's label from the new state and redraws that
            // row, all before the fragment is told.
            menu.setShown(!menu.isShown());
            labels.set(position, label(menu));
            fragment.getGridView().getAdapter().notifyItemChanged(position);
            fragment.updateMenuModel(menu);
        }));
    }

    private String label(MenuModel menu) {
        return fragment.mContext.getString(menu.isShown() ? R.string.menu_shown : R.string.menu_hidden, menu.getTitle());
    }
}
