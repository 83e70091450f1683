/*
 * Keeps the running Application in a static field and creates its PrefManager once in onCreate, so
 * other code reaches preferences and the stored remote config through the static accessors;
 * getInstance and getContext return null, and getRemoteConfig throws, until onCreate has run.
 */
package com.ixsalin.iptv.android;

import android.app.Application;
import android.content.Context;

import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.utils.PrefManager;

public class MyApplication extends Application {
    private static MyApplication instance;
    private PrefManager prefManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefManager = new PrefManager(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static RemoteConfigModel getRemoteConfig() {
        return instance.getPrefManager().getRemoteConfig();
    }

    public PrefManager getPrefManager() {
        return prefManager;
    }
}
