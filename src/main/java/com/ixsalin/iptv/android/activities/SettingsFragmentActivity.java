/*
 * Shows the plugin name from the "reqfor" extra and opens the store page of one of two packages:
 * the recording plugin when that name equals PlayerConstants.PLUGIN_REQ_NAME, otherwise the MX
 * plugin.
 */
package com.ixsalin.iptv.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.stream.purple.player.R;

import io.nn.lpop.AppConstants;
import io.nn.lpop.PlayerConstants;

/** A plugin's settings: the plugin named by the "reqfor" extra and a control to its store page. */
public class SettingsFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_fragment);
        String plugin = getIntent().getStringExtra("reqfor");
        // Any other value, including a missing extra, falls back to the MX plugin package.
        String packageName = PlayerConstants.PLUGIN_REQ_NAME.equals(plugin)
                ? AppConstants.RECORDING_PLUGIN_PACKAGE : AppConstants.MX_PLUGIN_PACKAGE;
        ((TextView) findViewById(R.id.text_plugin_name)).setText(plugin);
        // Opens a market: URI with the chosen package as its id.
        findViewById(R.id.btn_get_plugin).setOnClickListener(view -> startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))));
    }
}
