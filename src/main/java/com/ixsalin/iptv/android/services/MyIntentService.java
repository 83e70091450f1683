/*
 * Declared as a BroadcastReceiver so reminder alarms can be delivered to it by class; each alarm
 * arrives through onReceive with its intent.
 */
package com.ixsalin.iptv.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver reminder alarms target (request code: the reminder's uid). Nothing in the app
 * schedules one; deleting a reminder cancels its alarm.
 */
public class MyIntentService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
