/*
 * Reads a PlayerModel from the launching intent, puts its name in the layout's title view, hands
 * its URL to the layout's VideoView and starts playback, all during onCreate.
 */
package com.ixsalin.iptv.android.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixsalin.iptv.android.models.PlayerModel;
import com.stream.purple.player.R;

/**
 * The player: plays the stream of its "player_model" extra (a PlayerModel) full screen in the
 * platform VideoView, the renderer's stand-in, under the stream's name.
 */
public class VideoPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // getPlayerModel is protected, so a subclass can supply the model another way;
        // getSerializableExtra returns null when the intent lacks the extra, and the two getters
        // called below need a non-null model.
        PlayerModel model = getPlayerModel();
        ((TextView) findViewById(R.id.text_stream_name)).setText(model.getMedia_name());
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setVideoURI(Uri.parse(model.getMedia_url()));
        videoView.start();
    }

    /** What to play. */
    protected PlayerModel getPlayerModel() {
        return (PlayerModel) getIntent().getSerializableExtra("player_model");
    }
}
