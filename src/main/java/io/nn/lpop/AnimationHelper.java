/*
 * Holds only a listener interface; implementers run their own focus animation on the view handed
 * to them.
 */
package io.nn.lpop;

import android.view.View;

/** Focus animations of the cards. */
public class AnimationHelper {

    /** Animates a view that gained focus. */
    public interface OnFocusAnimationListener {
        void onFocusAnimate(View view);
    }
}
