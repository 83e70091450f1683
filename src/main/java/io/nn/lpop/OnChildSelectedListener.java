/*
 * Turns leanback's child-selection callback into an onChildSelected hook that does nothing by
 * default, so a subclass overrides only that method and receives the same four arguments.
 */
package io.nn.lpop;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

/** A grid's selection listener that reports each newly selected row to onChildSelected. */
public class OnChildSelectedListener extends OnChildViewHolderSelectedListener {

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
        onChildSelected(parent, child, position, subposition);
    }

    public void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
    }
}
