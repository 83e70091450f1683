/*
 * Plays one stream URL in a VideoView under a name label, both read from the fragment's arguments
 * Bundle. newInstance attaches the Bundle that arguments builds, and subclasses reuse that same
 * protected builder. onCreateView reads both values back through requireArguments, which throws if
 * no Bundle was set. So the fragment must be made through one of these factories and not with a
 * bare constructor.
 */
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

import com.stream.purple.player.R;

/** Plays a channel's stream full screen and shows its name (LiveTVActivity's full screen). */
public class LiveFullScreenFragment extends Fragment {
    /**
     * Keys shared by arguments and onCreateView; renaming one on only one side makes getString
     * return null on the other.
     */
    private static final String ARG_URL = "url";
    private static final String ARG_NAME = "name";

    public static LiveFullScreenFragment newInstance(String url, String name) {
        LiveFullScreenFragment fragment = new LiveFullScreenFragment();
        fragment.setArguments(arguments(url, name));
        return fragment;
    }

    /** The stream to play and the name to show. */
    protected static Bundle arguments(String url, String name) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_NAME, name);
        return args;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_full_screen, container, false);
        ((TextView) view.findViewById(R.id.text_media_name)).setText(requireArguments().getString(ARG_NAME));
        VideoView videoView = view.findViewById(R.id.video_view);
        videoView.setVideoURI(Uri.parse(requireArguments().getString(ARG_URL)));
        // Playback is started as soon as the view is built, with no user action, right after the
        // URI is set.
        videoView.start();
        return view;
    }
}
