/*
 * Adds nothing but its own type to LiveFullScreenFragment. Its factory reuses the parent's
 * protected arguments builder, so playback and labelling are unchanged.
 */
package com.ixsalin.iptv.android.fragments.cat247;

import com.ixsalin.iptv.android.fragments.LiveFullScreenFragment;

/**
 * Plays a 24/7 channel's stream full screen and shows its name. A type of its own: the 24/7
 * adapter tests for it, and LiveTVActivity, whose checks test for LiveFullScreenFragment, never
 * holds one.
 */
public class LiveFullScreenFragment247 extends LiveFullScreenFragment {

    public static LiveFullScreenFragment247 newInstance(String url, String name) {
        LiveFullScreenFragment247 fragment = new LiveFullScreenFragment247();
        fragment.setArguments(arguments(url, name));
        return fragment;
    }
}
