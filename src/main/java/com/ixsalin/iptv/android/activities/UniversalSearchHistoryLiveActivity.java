package com.ixsalin.iptv.android.activities;

import androidx.fragment.app.FragmentActivity;

import com.ixsalin.iptv.android.models.ConnectionInfoModel;

/** The history screen; the channel adapters read its history type and connection. */
public class UniversalSearchHistoryLiveActivity extends FragmentActivity {
    public String historyType;
    public ConnectionInfoModel connectionInfo;
}
