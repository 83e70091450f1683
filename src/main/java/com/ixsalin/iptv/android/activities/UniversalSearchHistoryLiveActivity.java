package com.ixsalin.iptv.android.activities;

import androidx.fragment.app.FragmentActivity;

import com.ixsalin.iptv.android.models.ConnectionInfoModel;

/** SCRATCH (issue 4 owns). */
public class UniversalSearchHistoryLiveActivity extends FragmentActivity {
    public ConnectionInfoModel connectionInfo;
    public String historyType;
}
