/*
 * Builds a full-screen dialog for one channel. A click on the issue field calls
 * ClassicChannelAdapter.showIssuePopup with the channel_issues strings, and Send passes the
 * field's current text to send, then closes the dialog. send reads the cloud URL from the app's
 * remote config and posts a channel_report form with the connection's details through
 * CloudSyncRequest.
 */
package io.nn.lpop;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.stream.purple.player.R;

import java.util.Arrays;

/** Reports a problem with a channel: the user picks an issue and Send posts it to the cloud URL. */
public class ChannelReportDialog {

    public void show(LiveChannelModel channel, ConnectionInfoModel connection, Context context) {
        Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_channel_report);
        ((TextView) dialog.findViewById(R.id.text_channel_name)).setText(channel.getName());
        TextView issue = dialog.findViewById(R.id.text_issue);
        issue.setOnClickListener(view -> ClassicChannelAdapter.showIssuePopup(issue,
                Arrays.asList(context.getResources().getStringArray(R.array.channel_issues)), context));
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.btn_send).setOnClickListener(view -> {
            // The issue is read at click time, so it holds whatever text the field shows, whether
            // or not an issue was picked.
            send(context, channel, connection, issue.getText().toString());
            dialog.dismiss();
        });
        // Set after setContentView and before show, so the dialog fills the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    private static void send(Context context, LiveChannelModel channel, ConnectionInfoModel connection, String issue) {
        // Read from the application rather than from PrefManager; config must not be null here.
        RemoteConfigModel config = MyApplication.getRemoteConfig();
        String url = config.getCloud_recent_fav_url();
        // With no cloud URL configured, the report is dropped without notice.
        if (url == null || url.isEmpty()) {
            return;
        }
        // With null headers and no getHeaders override, only the form content type is sent;
        // because only buildRequest is overridden, the outcome reaches no hook that acts on it.
        new CloudSyncRequest(context, 11111, url, null, new ApiCallback() {
            @Override
            public ApiRequest buildRequest() {
                // Parameters are encoded in this order; type channel_report and reqtype add are
                // fixed, and the rest come from the config, the connection, the channel and the
                // chosen issue.
                return new ApiRequest.Builder().method(ApiRequest.FORM)
                        .addParam("fbname", config.getAbout_name())
                        .addParam("friendlyname", connection.getFriendly_name())
                        .addParam("url", connection.getDomain_url())
                        .addParam("user", connection.getUsername())
                        .addParam("pass", connection.getPassword())
                        .addParam("type", "channel_report")
                        .addParam("stream_id", channel.getStream_id())
                        .addParam("channel_name", channel.getName())
                        .addParam("issue", issue)
                        .addParam("reqtype", "add")
                        .build();
            }
        }).execute();
    }
}
