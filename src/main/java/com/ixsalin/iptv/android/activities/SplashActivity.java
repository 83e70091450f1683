/*
 * Starts the app. If the storage write permission is already held, it opens the dashboard at once;
 * otherwise it asks for the permission and opens the dashboard when the answer comes back. Either
 * way the splash finishes, so back does not return to it.
 */
package com.ixsalin.iptv.android.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.stream.purple.player.R;

/** The launcher: asks for the storage permission, then opens the dashboard. */
public class SplashActivity extends FragmentActivity {
    public static final String STORAGE_PERMISSION_REQUEST = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final int REQUEST_CODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (checkSelfPermission(STORAGE_PERMISSION_REQUEST) == PackageManager.PERMISSION_GRANTED) {
            openDashboard();
        } else {
            requestPermissions(new String[]{STORAGE_PERMISSION_REQUEST}, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant result is not checked, so a refusal also leads to the dashboard.
        if (requestCode == REQUEST_CODE) {
            openDashboard();
        }
    }

    private void openDashboard() {
        startActivity(new Intent(this, DashBoardActivity.class));
        finish();
    }
}
