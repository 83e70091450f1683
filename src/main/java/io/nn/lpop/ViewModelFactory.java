/*
 * Supplies view models that need the Application. BrowserViewModel is built with it; every other
 * class falls back to NewInstanceFactory's no-argument construction.
 */
package io.nn.lpop;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/** Builds the app's view models with the Application they need. */
public class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    private static ViewModelFactory instance;
    private final Application application;

    private ViewModelFactory(Application application) {
        this.application = application;
    }

    public static synchronized ViewModelFactory getInstance(Activity activity) {
        // The one shared factory is rebuilt when an activity belongs to a different Application,
        // so it never goes on building models with an earlier Application.
        if (instance == null || instance.application != activity.getApplication()) {
            instance = new ViewModelFactory(activity.getApplication());
        }
        return instance;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass == BrowserViewModel.class) {
            return modelClass.cast(new BrowserViewModel(application));
        }
        return super.create(modelClass);
    }
}
