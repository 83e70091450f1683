package com.ixsalin.iptv.android.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.stream.purple.player.R;

/**
 * The player: plays the stream of its "player_model" extra (a PlayerModel) full screen in the
 * platform VideoView, the renderer's stand-in, under the stream's name.
 */
public class VideoPlayerActivity extends Activity {
    /** A catch-up's connection (Gson JSON in the "bundledata" bundle) and stream id ("Stream_ids"). */
    public ConnectionInfoModel connectionInfo;
    public String streamId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        PlayerModel model = getPlayerModel();
        ((TextView) findViewById(R.id.text_stream_name)).setText(model.getMedia_name());
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setVideoURI(Uri.parse(model.getMedia_url()));
        videoView.start();
        if ("catchup".equals(getIntent().getStringExtra("whatfrom"))) {
            connectionInfo = new Gson().fromJson(getIntent().getBundleExtra("bundledata").getString("connectionInfoModel1"),
                    ConnectionInfoModel.class);
            streamId = getIntent().getStringExtra("Stream_ids");
        }
    }

    /** What to play. */
    protected PlayerModel getPlayerModel() {
        return (PlayerModel) getIntent().getSerializableExtra("player_model");
    }
}
