/*
 * Binds a caller-owned list of reminders to rows from row_reminder, formatting each start and end
 * time in the device locale and time zone. Clicks and long presses go back through
 * OnItemActionListener with the holder and its current position. The list is held by reference, so
 * callers that change it must notify the adapter themselves.
 */
package io.nn.lpop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.models.LiveChannelModelforsc;
import com.stream.purple.player.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Reminder rows (channel, programme, time); a click or long press reports the row's position. */
public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ChannelViewHolder> {
    private final Context context;
    private final List<LiveChannelModelforsc> reminders;
    private final OnItemActionListener listener;
    /**
     * These formats belong to this adapter and are used only while binding rows; the start shows
     * weekday, date and time, and the end shows only hours and minutes.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("EEE dd MMM HH:mm", Locale.getDefault());
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public interface OnItemActionListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);

        void onItemLongPress(RecyclerView.ViewHolder holder, int position);
    }

    public ChannelListAdapter(Context context, List<LiveChannelModelforsc> reminders, OnItemActionListener listener) {
        this.context = context;
        this.reminders = reminders;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChannelViewHolder(LayoutInflater.from(context).inflate(R.layout.row_reminder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
        LiveChannelModelforsc reminder = reminders.get(position);
        holder.textChannel.setText(reminder.getChannel_name());
        holder.textProgramme.setText(reminder.getProgramme_title());
        // Start and end are epoch milliseconds; an end on a later day still shows only its time,
        // with no day.
        holder.textTime.setText(dayFormat.format(new Date(reminder.getStart_time())) + " - "
                + timeFormat.format(new Date(reminder.getEnd_time())));
        // getAdapterPosition is read at click time rather than at bind time, so it stays right
        // after rows move; it can be RecyclerView.NO_POSITION while a row is being removed.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(holder, holder.getAdapterPosition()));
        // Returning true consumes the long press, so a click does not fire as well.
        holder.itemView.setOnLongClickListener(view -> {
            listener.onItemLongPress(holder, holder.getAdapterPosition());
            return true;
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list live, so a size change with no notify call leaves the adapter out
        // of step.
        return reminders.size();
    }

    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        final TextView textChannel;
        final TextView textProgramme;
        final TextView textTime;

        /**
         * Looks up the three text views once per holder, so every bind reuses them.
         */
        ChannelViewHolder(View itemView) {
            super(itemView);
            textChannel = itemView.findViewById(R.id.text_channel);
            textProgramme = itemView.findViewById(R.id.text_programme);
            textTime = itemView.findViewById(R.id.text_time);
        }
    }
}
