/*
 * A bare RecyclerView.ViewHolder whose type parameter only fixes which View subclass the
 * constructor accepts.
 */
package com.ixsalin.iptv.android.models;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A ViewHolder around one view; the view is its itemView. */
public class ViewWrapper<V extends View> extends RecyclerView.ViewHolder {

    public ViewWrapper(V view) {
        super(view);
    }
}
