package com.ixsalin.iptv.android.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.stream.purple.player.R;

/** Plays a live channel's stream full screen and shows the channel's name. */
public class LiveFullScreenFragment extends Fragment {
    private static final String ARG_CHANNEL = "channel";
    private static final String ARG_URL = "url";

    public static LiveFullScreenFragment newInstance(LiveChannelModel channel, String url) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_CHANNEL, channel);
        args.putString(ARG_URL, url);
        LiveFullScreenFragment fragment = new LiveFullScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_full_screen, container, false);
        LiveChannelModel channel = (LiveChannelModel) requireArguments().getSerializable(ARG_CHANNEL);
        ((TextView) view.findViewById(R.id.text_live_full_screen_name)).setText(channel.getName());
        VideoView video = view.findViewById(R.id.video_live_full_screen);
        video.setVideoURI(Uri.parse(requireArguments().getString(ARG_URL)));
        video.start();
        return view;
    }
}
