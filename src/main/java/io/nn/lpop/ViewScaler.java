/*
 * Static helpers that set a view's X or Y scale; 0.5 halves that axis and 2 doubles it.
 */
package io.nn.lpop;

import android.view.View;

/** Scales a view on one axis (1 is its normal size). */
public class ViewScaler {

    public static void scaleX(View view, float scale) {
        view.setScaleX(scale);
    }

    public static void scaleY(View view, float scale) {
        view.setScaleY(scale);
    }
}
