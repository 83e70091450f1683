/*
 * RecyclerView adapter for a list of catch-up channels. Each row shows the channel icon loaded
 * through Glide, the channel name and number, and the first EPG programme that has not yet ended,
 * with its time range and a progress bar. The constructor sets a date format to the time zone
 * stored in the app preferences, and that format is used for the programme times. The EPG scan for
 * a row runs in a BackgroundTask, and its result is written to that row's holder in onPostExecute.
 * Row clicks go to the supplied listener, which may be null.
 */
package io.nn.lpop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.stream.purple.player.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class CatchupChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public LayoutInflater inflater;
    public Context context;
    public OnItemClickListener clickListener;

    public List<LiveChannelWithEpgModel> models;

    public SimpleDateFormat dateFormat;


    public CatchupChannelAdapter(Context context, List<LiveChannelWithEpgModel> models, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.models = models;
        this.clickListener = onItemClickListener;

        this.inflater = LayoutInflater.from(context);
        this.dateFormat = AppUtils.getDateFormat(context);
        // Programme times are formatted in the preferred time zone from the app preferences rather
        // than the device default, so the range shown follows that setting.
        dateFormat.setTimeZone(TimeZone.getTimeZone(MyApplication.getInstance().getPrefManager().getTimeZoneId()));

    }



    /**
     * Called with the clicked holder and the position captured when the row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(ChannelViewHolder holder, int position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is only one view type, so every holder this adapter creates is a
        // ChannelViewHolder.
        View view = inflater.inflate(R.layout.cardview_catchup_channel, parent, false);
        return new ChannelViewHolder(view);
    }

    @SuppressLint({"CheckResult", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        UtilMethods.logDebug("recy1212_", "onBindViewHolder");
        if (holder instanceof ChannelViewHolder) {
            final ChannelViewHolder channelHolder = (ChannelViewHolder) holder;

            LiveChannelWithEpgModel channel = models.get(position);
            LiveChannelModel channelModel = channel.getLiveTVModel();
            String imagePath = channelModel.getStream_icon();
            RequestOptions imageOptions = new RequestOptions();
            // The same TV drawable is shown while the icon loads and when loading fails.
            imageOptions.placeholder(R.drawable.ic_smart_tv_svg);
            imageOptions.error(R.drawable.ic_smart_tv_svg);

            com.bumptech.glide.Glide.with(context)
                    .load(imagePath)
                    .apply(imageOptions)
                    .into(channelHolder.mediaImage);
            channelHolder.channelName.setText(channelModel.getName());
            channelHolder.channelNum.setText(String.valueOf(channelModel.getNum()));

            // The programme views are filled in later, once the background scan completes, not
            // during this call.
            loadEpg(channel, channelHolder);

            channelHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // Uses the position captured at bind time, not the holder's current
                        // adapter position.
                        clickListener.onItemClick(channelHolder, position);
                    }
                }
            });


        }
    }

    // Finds the first programme that has not ended yet and shows its title, time range and progress.
    @SuppressLint("StaticFieldLeak")
    public final void loadEpg(final LiveChannelWithEpgModel liveChannelWithEpgModel, final ChannelViewHolder channelHolder) {
        new BackgroundTask<Void, Void>() {
            // Written by doInBackground and read by onPostExecute; it stays null when no programme
            // qualifies.
            public EPGModel currentEpg;

            @Override
            public Void doInBackground(Void... voids) {
                if (liveChannelWithEpgModel.getEpg_list() != null) {
                    for (int index = 0; index < liveChannelWithEpgModel.getEpg_list().size(); index++) {
                        EPGModel epgModel = liveChannelWithEpgModel.getEpg_list().get(index);
                        // Only the end time is checked, so the list is taken to be in time order.
                        // For example, at 10:30, with programmes 10:00–11:00 and 11:00–12:00, the
                        // first is chosen. A programme that starts after now can also be picked. A
                        // null or empty list, or one with only past programmes, leaves currentEpg
                        // null.
                        if (epgModel.getEnd_time() > System.currentTimeMillis()) {
                            currentEpg = epgModel;
                            break;
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (currentEpg != null) {
                    channelHolder.showName.setText(currentEpg.getProgramme_title());
                    long startTime = currentEpg.getStart_time();
                    long endTime = currentEpg.getEnd_time();
                    // Example: a programme from 10:00 to 11:00 viewed at 10:15 gives a max of
                    // 3,600,000 ms and a progress of 900,000 ms, so the bar is a quarter full. The
                    // int casts hold durations shorter than about 24.8 days.
                    long totalDuration = endTime - startTime;
                    long currentlyElapsedTime = System.currentTimeMillis() - startTime;
                    channelHolder.showTime.setText(String.format("%s - %s", dateFormat.format(currentEpg.getStart_time()), dateFormat.format(currentEpg.getEnd_time())));
                    channelHolder.showProgress.setMax((int) totalDuration);
                    channelHolder.showProgress.setProgress((int) currentlyElapsedTime);
                    channelHolder.showName.setVisibility(View.VISIBLE);
                    channelHolder.showTime.setVisibility(View.VISIBLE);
                    channelHolder.showProgress.setVisibility(View.VISIBLE);
                } else {
                    // With no current programme, all three programme views are hidden, so a
                    // recycled row does not keep the text of an earlier channel.
                    channelHolder.showName.setVisibility(View.GONE);
                    channelHolder.showTime.setVisibility(View.GONE);
                    channelHolder.showProgress.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    @Override
    public int getItemCount() {
        return models.size();
    }




    /**
     * Looks up each child view once when the row is inflated, so binding does not search the view
     * tree again.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder {

        public final ImageView mediaImage;
        public final TextView channelName;
        public final TextView showName;
        public final TextView showTime;
        public final TextView channelNum;
        public final ProgressBar showProgress;

        public ChannelViewHolder(View itemView) {
            super(itemView);

            this.mediaImage = itemView.findViewById(R.id.media_image);
            this.channelName = itemView.findViewById(R.id.text_channel_name);
            this.showName = itemView.findViewById(R.id.text_show_name);
            this.showTime = itemView.findViewById(R.id.text_show_time);
            this.channelNum = itemView.findViewById(R.id.text_channel_num);
            this.showProgress = itemView.findViewById(R.id.progress_show_duration);

        }

    }
}
