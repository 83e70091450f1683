/*
 * Backs a RecyclerView popup menu. Each row inflates row_popup_item and shows one string from the
 * given list. A click on a row reports its holder and current position to the listener. The list
 * is kept as the same reference the caller passed, so changes to it show only after the adapter is
 * notified.
 */
package io.nn.lpop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.stream.purple.player.R;

import java.util.List;

/** A list of labels; a click hands the row's position to the listener. */
public class PopupMenuAdapter extends RecyclerView.Adapter<PopupMenuAdapter.PopupItemViewHolder> {
    private final Context context;
    private final List<String> items;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(PopupItemViewHolder holder, int itemPosition);
    }

    public PopupMenuAdapter(Context context, List<String> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public PopupItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PopupItemViewHolder(LayoutInflater.from(context).inflate(R.layout.row_popup_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PopupItemViewHolder holder, int position) {
        holder.textItem.setText(items.get(position));
        // The position is read when the click happens rather than taken from the bound position,
        // so it stays right if rows move. It can be NO_POSITION (-1) for a row that is being
        // removed.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(holder, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class PopupItemViewHolder extends RecyclerView.ViewHolder {
        final TextView textItem;

        PopupItemViewHolder(View itemView) {
            super(itemView);
            textItem = itemView.findViewById(R.id.text_popup_item);
        }
    }
}
