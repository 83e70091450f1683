/*
 * Loads menus from the database on the BackgroundTask thread and publishes them through LiveData,
 * so screens observing getMenuList see each reload.
 */
package io.nn.lpop;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.MenuModel;

import java.util.List;

/** The dashboard's visible menus, shared by the dashboard and the menu editor. */
public class BrowserViewModel extends AndroidViewModel {
    private final MutableLiveData<List<MenuModel>> menuList = new MutableLiveData<>();

    public BrowserViewModel(Application application) {
        super(application);
        // The first load starts at construction; observers get a value only once it finishes.
        refreshMenuList();
    }

    public LiveData<List<MenuModel>> getMenuList() {
        // Exposed as read-only LiveData, so only this class sets values.
        return menuList;
    }

    public void refreshMenuList() {
        new BackgroundTask<Void, List<MenuModel>>() {
            @Override
            protected List<MenuModel> doInBackground(Void... voids) {
                // Runs on the worker thread, queued behind any other BackgroundTask.
                return AppDatabase.getInstance(getApplication()).getMenus(true);
            }

            @Override
            protected void onPostExecute(List<MenuModel> menus) {
                // setValue is allowed here because onPostExecute runs on the main thread.
                menuList.setValue(menus);
            }
        }.execute();
    }
}
