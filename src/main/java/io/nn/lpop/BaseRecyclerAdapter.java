/*
 * Only forwards the diff callback to ListAdapter, which compares the old and new lists on submit
 * and updates just the rows that changed.
 */
package io.nn.lpop;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

/** A list adapter whose items are told apart by a DiffUtil callback; the list comes through submitList. */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends ListAdapter<T, VH> {

    protected BaseRecyclerAdapter(@NonNull DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);
    }
}
