/*
 * Shows live TV channels as rows in a RecyclerView and handles what the user does on each row:
 * click, long press and focus. Each row holds either a plain LiveChannelModel or a
 * LiveChannelWithEpgModel, which wraps a channel together with its guide list. Binding a row sets
 * its text and icons and starts small BackgroundTask jobs for the recording flag and the current
 * programme; their onPostExecute writes straight into the captured holder. A long press loads the
 * external players, builds a popup of text entries and dispatches the tapped text to the
 * favourite, archive, recording, catch-up, cast, recent or report helpers. Those helpers update
 * the database, patch channelList and the row, notify OnChannelActionListener, and can post cloud
 * sync requests through two shared ApiCallback fields that read liveChannel and favouriteAdd.
 */
package io.nn.lpop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.LiveTVActivity;
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.activities.VideoPlayerActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.LiveFullScreenFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.ExternalPlayerModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.stream.purple.player.R;

import org.greenrobot.eventbus.EventBus;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Every row uses one layout. The adapter casts the hosting context to LiveTVActivity,
 * UniversalSearchHistoryLiveActivity or Activity in several places, so which menu entries appear
 * and what a tap does depend on the screen that created it.
 */
public class ClassicChannelAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public final int codeOne = 1;
    public final int codeTwo = 2;
    public static final String TAG = "ClassicChannelAdapter";
    /**
     * Hosting screen. It is also the Glide target, the database context and the starter for every
     * activity this adapter opens.
     */
    public Context context;
    /**
     * Held by reference, not copied. Entries are LiveChannelModel or LiveChannelWithEpgModel and
     * are told apart with LiveTVActivity.isEpgModel. updateArchive, updateFavourite and updateItem
     * write into this list in place, so the caller sees their changes.
     */
    public  List<BaseModel> channelList;
    public OnChannelActionListener listener;
    /**
     * Channel drawn as selected. onBindViewHolder compares it with each row by getNum, and it may
     * be either model type.
     */
    public BaseModel currentPlayingChannel;
    /**
     * Position of the row that last gained focus; exposed through getSelectedPosition.
     */
    public int selectedPosition;
    /**
     * Row view that is currently marked selected. A click clears it before marking the clicked
     * row, so only one row shows as selected.
     */
    public View selectedView;
    public LayoutInflater inflater;

    /**
     * Static, so one long-press popup is shared by every adapter instance; showPopupMenu dismisses
     * any open one before building a new one.
     */
    public static PopupWindow popupWindow;
    /**
     * When true, showCurrentEpg also fills the programme progress bar and shows the guide detail
     * area.
     */
    public  boolean fromClassic;
    /**
     * Account used by the cloud sync requests and by the reporting entry check in showPopupMenu;
     * only the full constructor sets it.
     */
    public ConnectionInfoModel connectionInfo;
    /**
     * Channel that the cloud sync callbacks read when they build a request. sendRecentFavToServer
     * and syncRecentToCloud assign it just before sending.
     */
    public LiveChannelModel liveChannel;
    /**
     * Selects reqtype add or del in favouriteCallback. sendRecentFavToServer sets it, and both
     * callbacks reset it to false on success or error.
     */
    public boolean favouriteAdd = false;
    /**
     * Recording channel names copied from preferences when the adapter is built. Nothing in this
     * class refreshes it afterwards.
     */
    public List <String> recordingNames;

    /**
     * Read once when the adapter is created. It decides the profile lookup for catch-up, whether
     * cloud sync runs, and the sync URL.
     */
    public RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();





    /**
     * Callbacks to the hosting screen. Every call site checks listener for null first, so a null
     * listener only turns these notifications off.
     */
    public interface OnChannelActionListener {
        /**
         * Fired on a normal click after the row has been marked selected. position is the holder's
         * absolute position captured when the row was bound.
         */
        void onChannelClick(RecyclerView.ViewHolder holder, LiveChannelModel model, int position);

        /**
         * action is the tapped popup text, either a built-in player name or an external package
         * name. value is false for the three built-in players and true for packages.
         */
        void onPopupAction(RecyclerView.ViewHolder holder, LiveChannelModel model, int position, String action, boolean value);

        /**
         * Fired after every favourite add or remove, once the list entry and the icon have been
         * updated.
         */
        void onFavouriteChanged(int position);


        /**
         * Fired only when a favourite is removed, right after onFavouriteChanged for the same
         * position.
         */
        void onChannelRemoved(int position);

        /**
         * Fired after the recent entry is deleted from the database. The adapter leaves removing
         * the row from channelList to the listener.
         */
        void onRecentRemoved(int position);
    }

    /**
     * Leaves every field null, including inflater and channelList, so onCreateViewHolder,
     * onBindViewHolder and getItemCount need the full constructor.
     */
    public ClassicChannelAdapter2() {
    }

    /**
     * Keeps the caller's list, listener and playing channel, creates the inflater from the
     * context, and copies the recording names from preferences before storing the connection.
     */
    public ClassicChannelAdapter2(Context mContext, List<BaseModel> mList, BaseModel mCurrPlayChannel, boolean mFromClassic, OnChannelActionListener listener, ConnectionInfoModel connectionInfoModel) {
        Log.e(TAG, "ClassicChannelAdapter: called:" + mContext.getClass());
        this.context = mContext;
        this.channelList = mList;
        this.listener = listener;
        this.fromClassic = mFromClassic;
        this.currentPlayingChannel = mCurrPlayChannel;
        inflater = LayoutInflater.from(mContext);
        // Preferences return a set. It is copied into a list so that onBindViewHolder can walk it
        // by index.
        Set<String> currentRecordings = MyApplication.getInstance().getPrefManager().getRecordingChannelNames();
        recordingNames = new ArrayList<>(currentRecordings);
        UtilMethods.logDebug("currentRecording123_", Arrays.toString(new List[]{recordingNames}));
        connectionInfo=connectionInfoModel;
    }





















    /**
     * Holds one row's views, looked up once from cardview_channel_classic when the holder is
     * created.
     */
    public static class ChannelViewHolder extends RecyclerView.ViewHolder {

        public final TextView channelName;
        public final TextView numText;
        public final ImageView logo;
        public final ImageView catchUpIcon;
        public final TextView epgText;
        public final ProgressBar progressBar;
        public final RelativeLayout epgDetail;
        public final ImageView recordingIcon; // Icon to show recording status
        public final ImageView favouriteIcon;
        public final ImageView lockIcon;
        public final ImageView archiveIcon;



        public ChannelViewHolder(View itemView) {
            super(itemView);
            channelName = itemView.findViewById(R.id.text_channel_name);
            epgText = itemView.findViewById(R.id.text_current_epg_programme);
            progressBar = itemView.findViewById(R.id.progressBar_epg);
            numText = itemView.findViewById(R.id.text_num);
            epgDetail = itemView.findViewById(R.id.relative_epg_detail);
            logo = itemView.findViewById(R.id.channel_logo);
            catchUpIcon = itemView.findViewById(R.id.img_catch_up);
            favouriteIcon = itemView.findViewById(R.id.img_favourite);
            lockIcon = itemView.findViewById(R.id.img_lock);
            recordingIcon = itemView.findViewById(R.id.img_recording);
            archiveIcon = itemView.findViewById(R.id.img_archive);
            // Stops RecyclerView from recycling this holder. The delayed recording check and the
            // guide task write into the holder after binding, and a recycled holder would then
            // show another channel's state.
            setIsRecyclable(false);


        }

        /**
         * Static getters used across the adapter instead of direct field access; each returns its
         * field unchanged.
         */
        public static TextView getNumText(ChannelViewHolder holder) {
            return holder.numText;
        }

        public static ImageView getFavouriteIcon(ChannelViewHolder holder) {
            return holder.favouriteIcon;
        }

        public static ImageView getLockIcon(ChannelViewHolder holder) {
            return holder.lockIcon;
        }

        public static ImageView getArchiveIcon(ChannelViewHolder holder) {
            return holder.archiveIcon;
        }

        public static ImageView getLogo(ChannelViewHolder holder) {
            return holder.logo;
        }

        public static ImageView getCatchUpIcon(ChannelViewHolder holder) {
            return holder.catchUpIcon;
        }

        public static TextView getEpgText(ChannelViewHolder holder) {
            return holder.epgText;
        }

        public static RelativeLayout getEpgDetail(ChannelViewHolder holder) {
            return holder.epgDetail;
        }

        public static ImageView getRecordingIcon(ChannelViewHolder holder) {
            return holder.recordingIcon;
        }

        public static ProgressBar getProgressBar(ChannelViewHolder holder) {
            return holder.progressBar;
        }


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // viewType is ignored: every type inflates the same layout, even though getItemViewType
        // returns a different type for each position.
        View itemView = inflater.inflate(R.layout.cardview_channel_classic, viewGroup, false);


        return new ChannelViewHolder(itemView);
    }

    /**
     * Fills one row. It resolves the plain channel from either model type, sets the name, number
     * and logo, sets the catch-up, favourite, archive and lock icons, starts the guide lookup,
     * marks the playing channel as selected, and attaches the click, long-press and focus
     * listeners.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        // Reads the holder's absolute position instead of the position argument. The listeners
        // below capture it, so their callbacks report the position from bind time.
        int currPosition = holder.getAbsoluteAdapterPosition();

        if (holder instanceof ChannelViewHolder) {

            final ChannelViewHolder channelHolder = (ChannelViewHolder) holder;


            // Nothing is bound while the list is null or empty.
            if (channelList != null && !channelList.isEmpty() && channelList.size() >= currPosition) {
                final LiveChannelWithEpgModel epgChannel;
                final LiveChannelModel channel;

                LiveChannelWithEpgModel channelWithEpg = null;
                // A wrapped row keeps its guide in the wrapper and its channel in getLiveTVModel,
                // so below this point channel is always a plain LiveChannelModel.
                if (LiveTVActivity.isEpgModel(channelList.get(currPosition))) {
                    channelWithEpg = (LiveChannelWithEpgModel) channelList.get(currPosition);

                    channel = channelWithEpg.getLiveTVModel();
                } else {
                    channel = (LiveChannelModel) channelList.get(currPosition);
                }
                // Stays null for plain rows. The guide branch and the click handler use this to
                // tell the two row kinds apart.
                epgChannel = channelWithEpg;
                channelHolder.channelName.setText(channel.getName());
                ChannelViewHolder.getNumText(channelHolder).setText(String.valueOf(channel.getNum()));


                // The recording flag is read 300 ms after binding, through updateRecordingState
                // and checkRecording. The holder stays tied to this row because it cannot be
                // recycled.
                new Handler(Looper.getMainLooper()).postDelayed(() -> updateRecordingState(channel, channelHolder), 300);

                UtilMethods.logDebug("stream_icon123", String.valueOf(channel.getStream_icon()));

                // Glide runs only when the icon value contains http. Otherwise the logo view keeps
                // whatever the layout gives it.
                if(channel.getStream_icon()!=null && channel.getStream_icon().contains("http")) {
                    UtilMethods.logDebug("stream_icon123", String.valueOf(channel.getStream_icon()));

                    // The TV drawable shows while the image loads and replaces it if the load
                    // fails.
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.ic_smart_tv_svg)
                            .error(R.drawable.ic_smart_tv_svg);

                    Log.e(TAG, "onBindViewHolder: mContext instance:"+context.getClass());

                    Glide.with(context)
                            .load(channel.getStream_icon())
                            .apply(options)
                            .into(ChannelViewHolder.getLogo(channelHolder));
                }



                // The catch-up icon appears when any recording name contains this channel's name
                // as a substring. For example, a recording named "News HD 20-00" matches the
                // channel "News HD". An empty list hides the icon.
                if(recordingNames.size()>0){

                    for (int i = 0; i < recordingNames.size(); i++) {
                        if(recordingNames.get(i).contains(channel.getName())){
                            ChannelViewHolder.getCatchUpIcon(channelHolder).setVisibility(View.VISIBLE);
                            break;

                        }
                    }

                }else {
                    ChannelViewHolder.getCatchUpIcon(channelHolder).setVisibility(View.GONE);
                }


                // show favourite icon if channel is added to favourite
                if (channel.isFavourite()) {
                    ChannelViewHolder.getFavouriteIcon(channelHolder).setVisibility(View.VISIBLE);
                } else {
                    ChannelViewHolder.getFavouriteIcon(channelHolder).setVisibility(View.GONE);
                }

                if (channel.isChannelarchive()) {
                    ChannelViewHolder.getArchiveIcon(channelHolder).setVisibility(View.VISIBLE);
                } else {
                    ChannelViewHolder.getArchiveIcon(channelHolder).setVisibility(View.GONE);
                }


                // show lock icon if channel is protected with parental control
                if (channel.isParental_control()) {
                    ChannelViewHolder.getLockIcon(channelHolder).setVisibility(View.VISIBLE);
                } else {
                    ChannelViewHolder.getLockIcon(channelHolder).setVisibility(View.GONE);
                }

                // Guide text and progress exist only for wrapped rows. Plain rows hide both the
                // detail area and the text.
                if (epgChannel != null) {

                    showCurrentEpg(epgChannel, channelHolder);
                } else {
                    ChannelViewHolder.getEpgDetail(channelHolder).setVisibility(View.GONE);
                    ChannelViewHolder.getEpgText(channelHolder).setVisibility(View.GONE);
                }


                // Selection goes by channel number. A row is selected when its getNum equals that
                // of the playing channel, whatever model type either one is, and the matching row
                // also becomes selectedView.
                if (currentPlayingChannel != null) {
                    LiveChannelModel currentChannel = LiveTVActivity.isEpgModel(currentPlayingChannel) ? ((LiveChannelWithEpgModel) currentPlayingChannel).getLiveTVModel() : (LiveChannelModel) currentPlayingChannel;
                    if (currentChannel.getNum() == channel.getNum()) {
                        channelHolder.itemView.setSelected(true);
                        selectedView = channelHolder.itemView;
                    } else {
                        channelHolder.itemView.setSelected(false);
                    }
                } else {
                    channelHolder.itemView.setSelected(false);
                }

                channelHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While LiveTVActivity is in full screen, a click only leaves full screen.
                        // The channel does not change and the listener is not called.
                        if (context instanceof LiveTVActivity && ((LiveTVActivity) context).isFullScreen()) {
                            ((LiveTVActivity) context).exitFullScreen();
                        } else {
                            // Clears the old selection before marking this row, so two rows never
                            // show as selected after a click.
                            if (selectedView != null) {
                                selectedView.setSelected(false);
                            }
                            selectedView = channelHolder.itemView;
                            // Replaced only when a playing channel was already set. Guide rows
                            // store their wrapper, so later binds still compare by number through
                            // getLiveTVModel.
                            if (currentPlayingChannel != null) {
                                currentPlayingChannel = epgChannel == null ? channel : epgChannel;
                            }
                            selectedView.setSelected(true);
                            if (listener != null) {
                                listener.onChannelClick(holder, channel, currPosition);
                            }
                        }
                    }
                });


                // onItemLongPress always returns true, which consumes the long press so no click
                // follows it.
                channelHolder.itemView.setOnLongClickListener(v ->
                        onItemLongPress(channelHolder, channel, currPosition, v)
                );


                // Focus, used for D-pad navigation, reports this row's bind-time position and
                // channel through onChannelFocusChanged.
                channelHolder.itemView.setOnFocusChangeListener((v, hasFocus) -> onChannelFocusChanged(currPosition, channel, v, hasFocus));


            }
        }
    }





    /**
     * On gaining focus, stores the position and posts a ChannelFocusEvent on the default EventBus
     * for any subscriber. Losing focus does nothing.
     */
    private void onChannelFocusChanged(int currPosition, LiveChannelModel channel, View v, boolean hasFocus) {
        if (hasFocus) {

            selectedPosition= currPosition;

            EventBus.getDefault().post(new ChannelFocusEvent(currPosition,channel));

        }
    }




    /**
     * Passes the list entry at position as the base model, so the popup actions can work with the
     * wrapper as well as the plain channel.
     */
    private boolean onItemLongPress(ChannelViewHolder holder, LiveChannelModel channel, int position, View v) {
        showPopupMenuAsync(v, holder, channel,  channelList.get(position), position);
        return true;
    }

























    /**
     * Deletes this connection and stream's recent entry in the doInBackground step. After execute
     * it also calls syncRecentToCloud, which posts a defaultplay add for the same channel.
     */
    @SuppressLint("StaticFieldLeak")
    public final void deleteRecentChannel(final LiveChannelModel liveChannelModel) {


        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {

                AppDatabase.getInstance(context).deleteRecent(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id());


                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }

        }.execute();


        // Runs right after the task is queued, without waiting for it, so the cloud request does
        // not depend on the delete having finished.
        syncRecentToCloud(liveChannelModel);
    }

    /**
     * Starts recording a live channel. If the recording plugin package is installed, it first
     * opens the plugin share chooser, then checks the link and the storage and shows the recording
     * dialog. If the plugin is missing, it opens the plugin settings screen with the connection.
     */
    public static void startRecording(LiveChannelModel liveChannelModel, final String channelName, String link, ConnectionInfoModel connectionInfoModel, Context mContext) {


        if (AppUtils.isAppInstalled(mContext, AppConstants.RECORDING_PLUGIN_PACKAGE)) {

            // Runs before the null link check, so the plugin chooser can open even when the link
            // is null and only the toast follows.
            shareToApps(mContext);

            if (link != null) {

                // Only a record path without "emulated" is tested for writability. For example,
                // /storage/emulated/0/Rec skips the test. If checkExternalStorage fails, the path
                // is reset to the default folder under external storage. Every branch then shows
                // the same recording dialog.
                if (!MyApplication.getInstance().getPrefManager().getRecordPath().contains("emulated")) {
                    if (!checkExternalStorage(mContext)) {

                        String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        MyApplication.getInstance().getPrefManager().setRecordPath(sdCardPath + "/" + mContext.getString(R.string.defaultrecordpath));
                        DialogUtils.showRecordingDialog(mContext, liveChannelModel, channelName, link,connectionInfoModel);

                    } else {
                        DialogUtils.showRecordingDialog(mContext, liveChannelModel, channelName, link,connectionInfoModel);

                    }
                }

                else {
                    DialogUtils.showRecordingDialog(mContext, liveChannelModel, channelName, link,connectionInfoModel);
                }



            } else {
                Toast.makeText(mContext, "Url null", Toast.LENGTH_LONG).show();
            }
        } else {
            // Plugin not installed: opens settings on the plugin request and passes the connection
            // as an extra.
            Intent intent = new Intent(mContext, SettingsFragmentActivity.class);
            intent.putExtra("req_name", PlayerConstants.PLUGIN_REQ_NAME);
            intent.putExtra("req_tag", 12);
            intent.putExtra("connectionInfoModel",connectionInfoModel);
            intent.putExtra("reqfor", PlayerConstants.PLUGIN_REQ_NAME);

            mContext.startActivity(intent);
        }
    }

    /**
     * Same flow as startRecording, but it hands the 24/7 model, the chosen label and the chosen
     * link to the recording dialog.
     */
    public static void startRecording247(LiveChannelModel247 liveChannelModel247, String selectedText, String selectedLink, ConnectionInfoModel connectionInfoModel, Context mContext) {




        if (AppUtils.isAppInstalled(mContext, AppConstants.RECORDING_PLUGIN_PACKAGE)) {


            shareToApps(mContext);


            if (selectedLink != null) {

                if (!MyApplication.getInstance().getPrefManager().getRecordPath().contains("emulated")) {
                    if (!checkExternalStorage(mContext)) {

                        String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        MyApplication.getInstance().getPrefManager().setRecordPath(sdCardPath + "/" + mContext.getString(R.string.defaultrecordpath));
                        DialogUtils.showRecordingDialog(mContext, liveChannelModel247, selectedText, selectedLink,connectionInfoModel);

                    } else {
                        DialogUtils.showRecordingDialog(mContext, liveChannelModel247, selectedText, selectedLink,connectionInfoModel);

                    }
                }

                else {
                    DialogUtils.showRecordingDialog(mContext, liveChannelModel247, selectedText, selectedLink,connectionInfoModel);
                }



            } else {
                Toast.makeText(mContext, "Url null", Toast.LENGTH_LONG).show();
            }
        } else {
            Intent intent = new Intent(mContext, SettingsFragmentActivity.class);
            intent.putExtra("req_name", PlayerConstants.PLUGIN_REQ_NAME);
            intent.putExtra("req_tag", 12);
            intent.putExtra("connectionInfoModel",connectionInfoModel);
            intent.putExtra("reqfor", PlayerConstants.PLUGIN_REQ_NAME);
            mContext.startActivity(intent);
        }
    }

    /**
     * Entry point for cloud time-shift. If the MX plugin package is installed, it plays straight
     * through that package. Otherwise it builds a full-screen prompt that is shown only while the
     * shown flag is unset. Either button sets the flag, and every later call goes to playCatchup
     * with the preferred player.
     */
    public final void alertUserToInstallPlugin(final ConnectionInfoModel connectionInfoModel, final BaseModel catchUpChannel) {
        if (AppUtils.isAppInstalled(context, AppConstants.MX_PLUGIN_PACKAGE)) {
            Log.e(TAG, "AlertUserToInstallMXplugin: else");
            if (connectionInfoModel != null) {
                playCatchupWithPackage(connectionInfoModel, catchUpChannel, AppConstants.MX_PLUGIN_PACKAGE);
            }
        } else {
            Log.e(TAG, "AlertUserToInstallMXplugin: if");
            final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
            dialog.setContentView(R.layout.dialog_delete_alert);
            TextView textInstruction = dialog.findViewById(R.id.text_instruction);
            TextView btnOk = dialog.findViewById(R.id.btn_ok);
            TextView btnCancel = dialog.findViewById(R.id.btn_cancel);
            textInstruction.setText(context.getResources().getString(R.string.external_plugin_warning));
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel records that the prompt was shown and falls back to the preferred
                    // player.
                    MyApplication.getInstance().getPrefManager().setPluginPromptShown(true);
                    dialog.dismiss();
                    if (connectionInfoModel != null) {
                        playCatchup(connectionInfoModel, catchUpChannel);
                    }
                }
            });

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK also records that the prompt was shown, then opens plugin settings
                    // instead of playing.
                    MyApplication.getInstance().getPrefManager().setPluginPromptShown(true);
                    dialog.dismiss();
                    showPluginSettings(connectionInfoModel);

                }
            });
            Window window = dialog.getWindow();
            // Stretches the dialog window to fill the screen.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // After the flag is set, the dialog is built but never shown, and playback falls back
            // at once when a connection is present.
            if (!MyApplication.getInstance().getPrefManager().isPluginPromptShown()) {
                dialog.show();
            } else if (connectionInfoModel != null) {
                playCatchup(connectionInfoModel, catchUpChannel);
            }
        }
    }

    /**
     * Plays the programme that is running now as a timeshift stream with the preferred player. The
     * doInBackground step loads the account's server info and, for a plain channel, its guide list
     * from the database. onPostExecute picks the programme, builds the URL and starts the player.
     */
    @SuppressLint("StaticFieldLeak")
    public void playCatchup(final ConnectionInfoModel connectionInfo, final BaseModel catchUpChannel) {

        new BackgroundTask<Void, Void>() {
            private int epgCount = 0;
            private XstreamUserInfoModel userInfo;
            private LiveChannelWithEpgModel epgChannel = null;
            private String epg_url = null;

            @Override
            public Void doInBackground(Void... voids) {

                // get server info for current user
                if (AppUtils.isProfileEnabled(remoteConfig)) {
                    userInfo = AppDatabase.getInstance(context).getUserInfo(connectionInfo.getParent_profile_id());
                } else {
                    userInfo = AppDatabase.getInstance(context).getUserInfo(connectionInfo.getUid());
                }
                UtilMethods.logDebug("catchplay12_xstreamUserInfoModel", String.valueOf(userInfo));

                if (catchUpChannel != null) {

                    // get epg list
                    if (!LiveTVActivity.isEpgModel(catchUpChannel)) {
                        final LiveChannelModel liveTVModel = (LiveChannelModel) catchUpChannel;
                        Log.e(TAG, "setLiveTVInfoBar: liveTVModel" + liveTVModel.toString());
                        epgChannel = new LiveChannelWithEpgModel();
                        epgChannel.setLiveTVModel(liveTVModel);
                        epgChannel.setEpg_list(AppDatabase.getInstance(context).getEpgList(liveTVModel.getEpg_channel_id()));
                    } else {
                        epgChannel = (LiveChannelWithEpgModel) catchUpChannel;
                    }
                }


                return null;
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Needs both the wrapper and the server info. If either is missing, the method
                // only logs.
                if (epgChannel != null && userInfo != null) {
                    Log.e(TAG, "onPostExecute: playCatchupMedia 1");
                    LiveChannelModel liveTVModel = epgChannel.getLiveTVModel();
                    if (epgChannel.getEpg_list() != null && epgChannel.getEpg_list().size() > 0) {
                        Log.e(TAG, "onPostExecute: playCatchupMedia 2");

                        for (int x = 0; x < epgChannel.getEpg_list().size(); x++) {
                            Log.e(TAG, "onPostExecute: playCatchupMedia 3");

                            EPGModel epgModel = epgChannel.getEpg_list().get(x);
                            // Walks the guide in list order and takes the first entry that has not
                            // ended yet. epgCount makes sure only that first match starts a
                            // player, while the loop continues and only logs for later entries.
                            if (epgModel.getEnd_time() > System.currentTimeMillis()) {
                                Log.e(TAG, "onPostExecute: playCatchupMedia 4");
                                if (epgCount == 0) {
                                    epgCount++;
                                    long startTime = epgModel.getStart_time();
                                    long endTime = epgModel.getEnd_time();
                                    // Skips the entry if its start or end time is -1.
                                    if (startTime != -1 && endTime != -1) {
                                        // Duration is in whole minutes, rounded down. For example,
                                        // a programme running from 10:00:00 to 10:45:30 spans
                                        // 2,730,000 ms, and 2,730,000 / 60000 gives 45.
                                        long duration = (endTime - startTime) / 60000;
                                        // The start time is formatted in the timezone taken from
                                        // the server info.
                                        String startTimeString = UtilMethods.formatTime(startTime, userInfo.getTimezone());
                                        UtilMethods.logDebug("catchplay12_start_milli", String.valueOf(startTime));
                                        UtilMethods.logDebug("catchplay12_getProgramme_title", String.valueOf(epgModel.getProgramme_title()));
                                        UtilMethods.logDebug("catchplay12_duration", String.valueOf(duration));
                                        UtilMethods.logDebug("catchplay12_startTime", String.valueOf(startTimeString));

                                        String playerType = MyApplication.getInstance().getPrefManager().getPreferredPlayer();
                                        if (connectionInfo != null) {
                                            Log.e(TAG, "onPostExecute: 123" + playerType);
                                            // The timeshift URL is the domain followed by user,
                                            // password, stream id, formatted start time and
                                            // duration in minutes as query parameters.
                                            epg_url = connectionInfo.getDomain_url() +
                                                    "/streaming/timeshift.php?" +
                                                    "username=" +
                                                    connectionInfo.getUsername() +
                                                    "&password=" +
                                                    connectionInfo.getPassword() +
                                                    "&stream=" +
                                                    liveTVModel.getStream_id() +
                                                    "&start=" +
                                                    startTimeString +
                                                    "&duration=" +
                                                    duration;


                                            // The three built-in player types open
                                            // VideoPlayerActivity. Any other preferred value is
                                            // treated as an external package name.
                                            if (playerType.equals(PlayerConstants.INTERNAL_PLAYER) || playerType.equals(PlayerConstants.EXO_PLAYER) || playerType.equals(PlayerConstants.VLC_PLAYER)) {
                                                UtilMethods.logDebug("catchplay12_url", String.valueOf(epg_url));

                                                PlayerModel playerModel = new PlayerModel();
                                                playerModel.setMedia_name(liveTVModel.getName());
                                                playerModel.setMedia_url(epg_url);
                                                playerModel.setWhat(playerType);
                                                playerModel.setUser_agent(liveTVModel.getUser_agent());

                                                Intent intent = new Intent(context, VideoPlayerActivity.class);
                                                intent.putExtra("player_model", playerModel);
                                                intent.putExtra("whatfrom", "catchup");

                                                Bundle mBundle = new Bundle();
                                                // The connection travels as JSON inside a bundle,
                                                // separately from the player model and the stream id
                                                // extra.
                                                String strConnectionInfoModel = new Gson().toJson(connectionInfo);
                                                mBundle.putString("connectionInfoModel1", strConnectionInfoModel);
                                                intent.putExtra("bundledata", mBundle);
                                                intent.putExtra("Stream_ids", liveTVModel.getStream_id());
                                                context.startActivity(intent);
                                            } else {
                                                Log.e(TAG, "onPostExecute: playCatchupMedia else 7");

                                                playOnExternalPlayer(epg_url, playerType);
                                            }


                                        } else {
                                            Log.e(TAG, "onPostExecute: playCatchupMedia else 6");
                                        }

                                    } else {
                                        Log.e(TAG, "onPostExecute: playCatchupMedia else 5");
                                    }
                                } else {
                                    Log.e(TAG, "onPostExecute: playCatchupMedia else 4");
                                }
                            } else {
                                Log.e(TAG, "onPostExecute: playCatchupMedia else 3");
                            }
                        }
                    } else {
                        Log.e(TAG, "onPostExecute: playCatchupMedia else 2");
                    }
                } else {
                    Log.e(TAG, "onPostExecute: playCatchupMedia else 1");
                }
            }
        }.execute();
    }

    /**
     * Uses the same lookup and programme choice as playCatchup, but always hands the URL to
     * packageName instead of the preferred player. epgCount here is a local in onPostExecute
     * rather than a task field, with the same first-match effect.
     */
    @SuppressLint("StaticFieldLeak")
    public void playCatchupWithPackage(final ConnectionInfoModel connectionInfo, final BaseModel catchUpChannel, final String packageName) {

        new BackgroundTask<Void, Void>() {
            private XstreamUserInfoModel userInfo;
            private LiveChannelWithEpgModel epgChannel = null;
            private String epg_url = null;

            @Override
            public Void doInBackground(Void... voids) {

                // get server info for current user
                if (AppUtils.isProfileEnabled(remoteConfig)) {
                    userInfo = AppDatabase.getInstance(context).getUserInfo(connectionInfo.getParent_profile_id());
                } else {
                    userInfo = AppDatabase.getInstance(context).getUserInfo(connectionInfo.getUid());
                }
                UtilMethods.logDebug("catchplay12_xstreamUserInfoModel", String.valueOf(userInfo));

                if (catchUpChannel != null) {

                    // get epg list
                    if (!LiveTVActivity.isEpgModel(catchUpChannel)) {
                        final LiveChannelModel liveTVModel = (LiveChannelModel) catchUpChannel;
                        Log.e(TAG, "setLiveTVInfoBar: liveTVModel" + liveTVModel.toString());
                        epgChannel = new LiveChannelWithEpgModel();
                        epgChannel.setLiveTVModel(liveTVModel);
                        epgChannel.setEpg_list(AppDatabase.getInstance(context).getEpgList(liveTVModel.getEpg_channel_id()));
                    } else {
                        epgChannel = (LiveChannelWithEpgModel) catchUpChannel;
                    }
                }


                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (epgChannel != null && userInfo != null) {
                    Log.e(TAG, "onPostExecute: playCatchupMedia 1");
                    LiveChannelModel liveTVModel = epgChannel.getLiveTVModel();
                    if (epgChannel.getEpg_list() != null && epgChannel.getEpg_list().size() > 0) {
                        Log.e(TAG, "onPostExecute: playCatchupMedia 2");

                        int epgCount = 0;
                        for (int x = 0; x < epgChannel.getEpg_list().size(); x++) {
                            Log.e(TAG, "onPostExecute: playCatchupMedia 3");

                            EPGModel epgModel = epgChannel.getEpg_list().get(x);
                            if (epgModel.getEnd_time() > System.currentTimeMillis()) {
                                Log.e(TAG, "onPostExecute: playCatchupMedia 4");
                                if (epgCount == 0) {
                                    epgCount++;
                                    long startTime = epgModel.getStart_time();
                                    long endTime = epgModel.getEnd_time();
                                    if (startTime != -1 && endTime != -1) {
                                        long duration = (endTime - startTime) / 60000;
                                        String startTimeString = UtilMethods.formatTime(startTime, userInfo.getTimezone());
                                        UtilMethods.logDebug("catchplay12_start_milli", String.valueOf(startTime));
                                        UtilMethods.logDebug("catchplay12_getProgramme_title", String.valueOf(epgModel.getProgramme_title()));
                                        UtilMethods.logDebug("catchplay12_duration", String.valueOf(duration));
                                        UtilMethods.logDebug("catchplay12_startTime", String.valueOf(startTimeString));

                                        String playerType = MyApplication.getInstance().getPrefManager().getPreferredPlayer();
                                        if (connectionInfo != null) {
                                            Log.e(TAG, "onPostExecute: 123" + playerType);
                                            epg_url = connectionInfo.getDomain_url() +
                                                    "/streaming/timeshift.php?" +
                                                    "username=" +
                                                    connectionInfo.getUsername() +
                                                    "&password=" +
                                                    connectionInfo.getPassword() +
                                                    "&stream=" +
                                                    liveTVModel.getStream_id() +
                                                    "&start=" +
                                                    startTimeString +
                                                    "&duration=" +
                                                    duration;

                                            Log.e(TAG, "onPostExecute: playCatchupMedia else 7");
                                            // The preferred player is not consulted; the URL
                                            // always goes to packageName.
                                            playOnExternalPlayer(epg_url, packageName);

                                        } else {
                                            Log.e(TAG, "onPostExecute: playCatchupMedia else 6");
                                        }

                                    } else {
                                        Log.e(TAG, "onPostExecute: playCatchupMedia else 5");
                                    }
                                } else {
                                    Log.e(TAG, "onPostExecute: playCatchupMedia else 4");
                                }
                            } else {
                                Log.e(TAG, "onPostExecute: playCatchupMedia else 3");
                            }
                        }
                    } else {
                        Log.e(TAG, "onPostExecute: playCatchupMedia else 2");
                    }
                } else {
                    Log.e(TAG, "onPostExecute: playCatchupMedia else 1");
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }
        }.execute();
    }

    /**
     * Opens url in the named package through AppUtils. A null url does nothing apart from the log
     * line.
     */
    public final void playOnExternalPlayer(String url, String packageName) {
        // the url carries the account credentials, so it is not written to the log
        Log.e(TAG, "playOnExternalPlayer: url:" + (url != null ? "<hidden>" : null));
        if (url != null) {
            AppUtils.openUrlWithPackage(context, packageName, url);
        }
    }

    /**
     * Opens the settings screen on the plugin request. reqfor here carries a fixed plugin label,
     * where startRecording passes the request name.
     */
    public final void showPluginSettings(ConnectionInfoModel connectionInfoModel) {
        Intent intent = new Intent(context, SettingsFragmentActivity.class);
        intent.putExtra("req_name", PlayerConstants.PLUGIN_REQ_NAME);
        intent.putExtra("req_tag", 12);
        intent.putExtra("connectionInfoModel", connectionInfoModel);
        intent.putExtra("reqfor", "Purple MX Plugin");
        context.startActivity(intent);
    }

    /**
     * Reads the external player list in the doInBackground step, then builds the popup in
     * onPostExecute with that list, which can be null.
     */
    @SuppressLint("StaticFieldLeak")
    public final void showPopupMenuAsync(final View longpressedview, final ChannelViewHolder longPressedHolder, final LiveChannelModel liveChannelModel, final BaseModel basemodel, final int position) {

        new BackgroundTask<Void, Void>() {
            private List<ExternalPlayerModel> externalList;

            @Override
            public void onPostExecute(Void aVoid) {


                super.onPostExecute(aVoid);

                showPopupMenu(longpressedview, externalList, longPressedHolder, basemodel, liveChannelModel, position);


            }

            @Override
            public Void doInBackground(Void... voids) {


                // get external players list from database and show in popup menu
                externalList = AppDatabase.getInstance(context).getExternalPlayers();
                return null;
            }
        }.execute();
    }

    /**
     * Builds the long-press menu as a list of strings and handles a tap by matching the tapped
     * text. Each label therefore has to stay distinct, and the order of the if-chain decides which
     * branch wins.
     */
    public final void showPopupMenu(final View view, final List<ExternalPlayerModel> mExternalList, final ChannelViewHolder longPressedHolder, final BaseModel baseModel, final LiveChannelModel liveChannelModel, final int channelPos) {
        // An open popup from any adapter instance is closed first, because popupWindow is static.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        View popupView = inflater.inflate(R.layout.layout_popup, null);
        final RemoteConfigModel remoteConfigModel = MyApplication.getRemoteConfig();

        RecyclerView recyclerPopupItems = popupView.findViewById(R.id.recycler_popup);
        recyclerPopupItems.setLayoutManager(new LinearLayoutManager(context));

        // A focusable popup of fixed width from the dimension resource and content height. Being
        // focusable lets it take key input, which a D-pad needs.
        popupWindow = new PopupWindow(popupView, (int) context.getResources().getDimension(R.dimen.popup_dialog_width), WindowManager.LayoutParams.WRAP_CONTENT, true);
        final List<String> menuItems = new ArrayList<>();

        // Recording is offered only when the remote config's recording value equals true as text,
        // ignoring case.
        if(remoteConfigModel != null && remoteConfigModel.getRecording() != null && remoteConfigModel.getRecording().equalsIgnoreCase("true")){
            menuItems.add(context.getString(R.string.dialog_start_recording));
        }

        // Archive and favourite entries are toggles: each label offers the opposite of the
        // channel's current flag.
        if (liveChannelModel != null) {
            if (!liveChannelModel.isChannelarchive()) {

                menuItems.add(context.getString(R.string.str_addarchive));
            } else {

                menuItems.add(context.getString(R.string.str_removearchive));
            }

            if (!liveChannelModel.isFavourite()) {

                menuItems.add(context.getString(R.string.str_add_to_favourite));
            } else {

                menuItems.add(context.getString(R.string.str_remove_from_favourite));
            }
        }

        // The cloud entries appear only inside LiveTVActivity, which their click branches also
        // check.
        if (remoteConfigModel != null && remoteConfigModel.isCloudTimeShift()) {
            if (context instanceof LiveTVActivity) {
                menuItems.add(context.getString(R.string.str_cloud_time_shift));
            }
        }

        if (remoteConfigModel != null && remoteConfigModel.isCloudcatchup()) {

            if (context instanceof LiveTVActivity) {

                menuItems.add(context.getString(R.string.str_cloud_catchup));
            }
        }

        // The default channel entry needs default play turned on and one of the L4, L5 or L6
        // layouts.
        if (remoteConfigModel != null && remoteConfigModel.isDefault_play() && (remoteConfigModel.getTheme_default_layout().equals("L4") || remoteConfigModel.getTheme_default_layout().equals("L5") || remoteConfigModel.getTheme_default_layout().equals("L6"))) {

            menuItems.add(context.getString(R.string.str_default_channel));

        }



        // Remove from recent appears only on the universal search screen when it shows history.
        if (context instanceof UniversalSearchHistoryLiveActivity && ((UniversalSearchHistoryLiveActivity)context).historyType.equals("universal_history")) {

            menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));

        }


        if (AppConstants.CAST_PLUGIN_PACKAGE != null) {
            menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
        }

        // External players are listed by package name, leaving out the one saved as the default
        // external player. Package names contain dots, and the click handler uses that dot to
        // route them.
        if (mExternalList != null) {
            String defaultPlayer = MyApplication.getInstance().getPrefManager().getExternalPlayerPackage();
            for (int x = 0; x < mExternalList.size(); x++) {
                ExternalPlayerModel externalModel = mExternalList.get(x);
                if (!defaultPlayer.equals(externalModel.getPlayer_package_name())) {
                    menuItems.add(externalModel.getPlayer_package_name());
                }
            }
        }
        // Reporting needs reporting allowed by config and a portal or onestream connection. This
        // check reads the adapter's own connectionInfo.
        if (UtilMethods.isReportingAllowed(remoteConfigModel) && (connectionInfo.getType().equalsIgnoreCase("portal") || connectionInfo.getType().equalsIgnoreCase("onestream"))) {
            menuItems.add(context.getString(R.string.channel_reporting));
        }
        // Close always comes last. Its tap matches no branch and only reaches the dismiss at the
        // end.
        menuItems.add(context.getString(R.string.popup_close));

        recyclerPopupItems.setAdapter(new PopupMenuAdapter(context, menuItems, new PopupMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PopupMenuAdapter.PopupItemViewHolder popupItemViewHolder, final int position) {
                // The tapped text is looked up by position in the same list the popup adapter
                // shows.
                final String clickText = menuItems.get(position);
                String url = null;
                ConnectionInfoModel connectionInfoModel=null;
                // A stream id that contains http is used as the URL as it is. Otherwise the URL is
                // built from the hosting screen's connection, and it stays null on any other
                // screen.
                if (liveChannelModel.getStream_id().contains("http")) {
                    url = liveChannelModel.getStream_id();

                } else {
                    if(context instanceof LiveTVActivity){
                        connectionInfoModel=((LiveTVActivity) context).connectionInfo;
                    }else if(context instanceof UniversalSearchHistoryLiveActivity){
                        connectionInfoModel=((UniversalSearchHistoryLiveActivity) context).connectionInfo;
                    }
                    if (connectionInfoModel != null) {
                        url = AppUtils.buildStreamUrl(context, connectionInfoModel, "live", liveChannelModel.getStream_id(), "m3u8", liveChannelModel.getLinkTS(),liveChannelModel.getLinkM3u8());
                    }
                }
                // Play is not among the entries built above, so this empty branch only claims that
                // label if it is ever added.
                if (clickText.equals(context.getString(R.string.longpressed_popup_play))) {
                    // plain play needs no action here
                } else if (clickText.equals(context.getString(R.string.dialog_start_recording))
                ) {
                    if(url!=null && connectionInfoModel!=null) {
                        ClassicChannelAdapter2.startRecording(liveChannelModel, liveChannelModel.getName(), url,connectionInfoModel, context);
                    }
                } else if (clickText.equals(context.getString(R.string.str_remove_from_favourite))) {
                    updateFavourite("remove", liveChannelModel, longPressedHolder, channelPos);

                } else if (clickText.equals(context.getString(R.string.str_add_to_favourite))) {
                    updateFavourite("add", liveChannelModel, longPressedHolder, channelPos);

                } else if (clickText.equals(PlayerConstants.INTERNAL_PLAYER) || clickText.contains(".") || clickText.equals(PlayerConstants.EXO_PLAYER) || clickText.equals(PlayerConstants.VLC_PLAYER)) {
                    Log.e(TAG, "onClick: clickText:" + clickText);

                    if (listener != null) {
                        if (clickText.equals(PlayerConstants.INTERNAL_PLAYER) || clickText.equals(PlayerConstants.EXO_PLAYER) || clickText.equals(PlayerConstants.VLC_PLAYER)) {
                            listener.onPopupAction(longPressedHolder, liveChannelModel, channelPos, clickText, false);
                        } else {
                            listener.onPopupAction(longPressedHolder, liveChannelModel, channelPos, clickText, true);
                        }
                    }
                }
                else if (clickText.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                    // Casting needs both a URL and a connection, although only the connection and
                    // the channel are passed on.
                    if(url!=null && connectionInfoModel!=null) {
                        AppUtils.castChannel(context, connectionInfoModel, liveChannelModel);
                    }
                }

                else if (clickText.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                    removeRecentItem(liveChannelModel, channelPos);
                } else if (clickText.equals(context.getString(R.string.str_cloud_time_shift))) {
                    if (context instanceof LiveTVActivity) {

                        // Passes the screen's connection and the long-pressed base model. With a
                        // null connection, alertUserToInstallPlugin plays nothing.
                        alertUserToInstallPlugin(connectionInfoModel, baseModel);
                    }
                } else if (clickText.equals(context.getString(R.string.str_cloud_catchup))) {
                    if (context instanceof LiveTVActivity) {

                        // Sets LiveTVActivity's static isCatchupRequest flag, then shows tab 1.
                        LiveTVActivity.isCatchupRequest=true;
                        ((LiveTVActivity) context).showTab(1);

                    }
                } else if (clickText.equals(context.getString(R.string.str_default_channel))) {


                    // The default channel entry calls deleteRecentChannel, which removes the
                    // recent entry and posts a defaultplay add to the cloud.
                    deleteRecentChannel(liveChannelModel);

                } else if (clickText.equals(context.getString(R.string.str_addarchive))) {


                    // Archive changes carry the base model as well, so updateArchive can write it
                    // back into the list with the new flag.
                    updateArchive("add", liveChannelModel, longPressedHolder, channelPos,baseModel);

                } else if (clickText.equals(context.getString(R.string.str_removearchive))) {


                    updateArchive("remove", liveChannelModel, longPressedHolder, channelPos,baseModel);

                } else if (clickText.equals(context.getString(R.string.channel_reporting))) {


                    popupWindow.dismiss();
                    // The report dialog needs a connection and an Activity host that is still
                    // alive. The context is cast to Activity, so this entry assumes an Activity
                    // host.
                    if (connectionInfoModel != null && !((Activity) context).isDestroyed()) {
                        final ChannelReportDialog channelReportDialog = new ChannelReportDialog();
                        channelReportDialog.show(liveChannelModel, connectionInfoModel, context);

                    } else {
                        Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getResources().getString(R.string.str_error_unknown), Toast.LENGTH_SHORT).show();
                    }
                }
                // Every tap closes the popup, whichever branch handled it.
                popupWindow.dismiss();
            }

        }));

        // Anchors the popup below the long-pressed row, with no offset.
        if (popupWindow != null && view != null) {
            popupWindow.showAsDropDown(view, 0, 0);

        }
    }




    /**
     * Runs from the delayed post in onBindViewHolder and passes the work on to checkRecording.
     */
    private void updateRecordingState(LiveChannelModel liveChannelModel, ChannelViewHolder channelViewHolder) {

        checkRecording(liveChannelModel, channelViewHolder);

    }

    /**
     * Asks the database whether this connection has an active recording under the channel's name,
     * then shows or hides the row's recording icon.
     */
    @SuppressLint("StaticFieldLeak")
    public final void checkRecording(final LiveChannelModel liveChannelModel, final ChannelViewHolder channelViewHolder) {
        new BackgroundTask<Void, Void>(){
            private boolean isRecording = false;

            @Override
            public Void doInBackground(Void... voids) {

                isRecording = AppDatabase.getInstance(context).isRecording(liveChannelModel.getConnection_id(), liveChannelModel.getName());
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (isRecording) {
                    ChannelViewHolder.getRecordingIcon(channelViewHolder).setVisibility(View.VISIBLE);
                } else {
                    ChannelViewHolder.getRecordingIcon(channelViewHolder).setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * Finds the first guide entry that has not ended and shows its title. The title is visible
     * only while LiveTVActivity shows LiveFullScreenFragment. The progress bar and detail area are
     * shown only when fromClassic is true. With no such entry, both are hidden.
     */
    @SuppressLint("StaticFieldLeak")
    public final void showCurrentEpg(final LiveChannelWithEpgModel epgChannel, final ChannelViewHolder channelViewHolder) {


        new BackgroundTask<Void, Void>() {

            private EPGModel currentEpg;

            @Override
            public Void doInBackground(Void... voids) {

                if (epgChannel.getEpg_list() != null) {

                    // Same first-unended rule as playCatchup, so in a time-ordered list this is
                    // the programme on air.
                    for (int x = 0; x < epgChannel.getEpg_list().size(); x++) {
                        EPGModel epgModel = epgChannel.getEpg_list().get(x);
                        if (epgModel.getEnd_time() > System.currentTimeMillis()) {
                            currentEpg = epgModel;
                            break;
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (currentEpg != null) {

                    // update current epg when fetched successfully


                    ChannelViewHolder.getEpgText(channelViewHolder).setText(currentEpg.getProgramme_title());

                    if (context instanceof LiveTVActivity && ((LiveTVActivity) context).currentFragment instanceof LiveFullScreenFragment) {
                        ChannelViewHolder.getEpgText(channelViewHolder).setVisibility(View.VISIBLE);
                    } else {
                        ChannelViewHolder.getEpgText(channelViewHolder).setVisibility(View.GONE);
                    }

                    if (fromClassic) {
                        long startTime = currentEpg.getStart_time();
                        long endTime = currentEpg.getEnd_time();
                        long duration = endTime - startTime;
                        long timepassed = System.currentTimeMillis() - startTime;
                        // Progress is elapsed time over programme length, in ms. For example, a
                        // 30-minute programme that started 12 minutes ago gives max 1,800,000 and
                        // progress 720,000, which is 40 percent. The int casts hold for spans
                        // under about 24 days.
                        ChannelViewHolder.getProgressBar(channelViewHolder).setMax((int) duration);
                        ChannelViewHolder.getProgressBar(channelViewHolder).setProgress((int) timepassed);
                        ChannelViewHolder.getEpgDetail(channelViewHolder).setVisibility(View.VISIBLE);
                    }
                } else {
                    ChannelViewHolder.getEpgDetail(channelViewHolder).setVisibility(View.GONE);
                    ChannelViewHolder.getEpgText(channelViewHolder).setVisibility(View.GONE);
                }
            }
        }.execute();
    }





    public final void release() {
    }


    /**
     * Describes the favourite sync request. buildRequest reads liveChannel, favouriteAdd,
     * connectionInfo and remoteConfig when it is called, so sendRecentFavToServer sets the first
     * two right before using it.
     */
    public ApiCallback favouriteCallback = new ApiCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            favouriteAdd=false;

        }

        @Override
        public void onResult(String result) {

        }

        @Override
        @SuppressLint("StaticFieldLeak")
        public ApiRequest buildRequest() {
            // A form request with the account fields and type favorite. The stream id gets a
            // favorite_ prefix, and reqtype comes from favouriteAdd. For example, adding stream
            // 123 sends stream_id favorite_123 with reqtype add.
            return new ApiRequest.Builder()
                    .method(ApiRequest.FORM)
                    .addParam("fbname", remoteConfig.getAbout_name())
                    .addParam("friendlyname", connectionInfo.getFriendly_name())
                    .addParam("url", connectionInfo.getDomain_url())
                    .addParam("user", connectionInfo.getUsername())
                    .addParam("pass", connectionInfo.getPassword())
                    .addParam("type", "favorite").addParam("fav", "true")
                    .addParam("history", "false").addParam("stream_type", liveChannel.getStream_type())
                    .addParam("connectionId", String.valueOf(liveChannel.getConnection_id()))
                    .addParam("stream_id", "favorite_" + liveChannel.getStream_id())
                    .addParam("series_id", "").addParam("operation", "").addParam("id", "")
                    .addParam("reqtype", favouriteAdd ? "add" : "del")
                    .build();
        }

        @Override
        public void onError(String error, int errorCode) {
            Log.e(TAG, "onError: called");
            favouriteAdd = false;
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onResponse(@Nullable InputStream inputStream) {

        }
    };


    /**
     * Sets or clears the archive flag in the database and on liveTVModel in the doInBackground
     * step, then updates the icon, the list entry and the row. If baseModel is null, nothing on
     * screen changes, even though the database and the channel object are already updated.
     */
    @SuppressLint("StaticFieldLeak")
    public final void updateArchive(final String action, final LiveChannelModel liveTVModel, final ChannelViewHolder viewHolder, final int pos, BaseModel baseModel) {

        new BackgroundTask<Void, Void>() {

            private LiveChannelWithEpgModel epgChannel = null;

            @Override
            public Void doInBackground(Void... voids) {
                if (action.equalsIgnoreCase("add")) {


                    Log.e(TAG, "doInBackground: liveChannelModel" + liveTVModel);
                    AppDatabase.getInstance(context).setChannelArchive(liveTVModel.getConnection_id(), liveTVModel.getStream_id(), true, liveTVModel.getName());
                    liveTVModel.setChannelarchive(true);
                } else {
                    AppDatabase.getInstance(context).setChannelArchive(liveTVModel.getConnection_id(), liveTVModel.getStream_id(), false, liveTVModel.getName());
                    liveTVModel.setChannelarchive(false);
                }


                // A plain baseModel is wrapped with its guide list, like in playCatchup. The
                // wrapper's live model is then baseModel itself, so setting the flag on it in
                // onPostExecute changes the object written back to channelList.
                if (baseModel != null) {

                    // get epg list
                    if (!LiveTVActivity.isEpgModel(baseModel)) {
                        final LiveChannelModel channel = (LiveChannelModel) baseModel;
                        Log.e(TAG, "setLiveTVInfoBar: liveTVModel" + channel.toString());
                        epgChannel = new LiveChannelWithEpgModel();
                        epgChannel.setLiveTVModel(channel);
                        epgChannel.setEpg_list(AppDatabase.getInstance(context).getEpgList(channel.getEpg_channel_id()));
                    } else {
                        epgChannel = (LiveChannelWithEpgModel) baseModel;
                    }
                }


                return null;

            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (epgChannel != null) {
                    if (action.equalsIgnoreCase("add")) {
                        ChannelViewHolder.getArchiveIcon(viewHolder).setVisibility(View.VISIBLE);

                        epgChannel.getLiveTVModel().setChannelarchive(true);
                        // Puts the base model, now carrying the new flag, back at pos and rebinds
                        // that row, which reruns onBindViewHolder's icon checks.
                        channelList.set(pos, baseModel);

                        notifyItemChanged(pos);


                    } else {
                        epgChannel.getLiveTVModel().setChannelarchive(false);
                        channelList.set(pos, baseModel);
                        ChannelViewHolder.getArchiveIcon(viewHolder).setVisibility(View.GONE);


                        notifyItemChanged(pos);
                    }

                }
            }
        }.execute();
    }

    /**
     * Sets the favourite flag in the database and on liveTVModel, then refreshes the list entry
     * and icon, tells the listener and posts a ChannelRefreshEvent. When remote config allows it,
     * cloud sync starts right after the task is queued, without waiting for the database write.
     */
    @SuppressLint("StaticFieldLeak")
    public final void updateFavourite(final String action, final LiveChannelModel liveTVModel, final ChannelViewHolder viewHolder, final int pos) {

        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                if (action.equalsIgnoreCase("add")) {


                    Log.e(TAG, "doInBackground: liveChannelModel" + liveTVModel);
                    AppDatabase.getInstance(context).setFavourite(liveTVModel.getConnection_id(), liveTVModel.getStream_id(), true, liveTVModel.getName());
                    liveTVModel.setFavourite(true);
                } else {
                    AppDatabase.getInstance(context).setFavourite(liveTVModel.getConnection_id(), liveTVModel.getStream_id(), false, liveTVModel.getName());
                    liveTVModel.setFavourite(false);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A row with a guide keeps its wrapper, which holds the same channel.
                if (!LiveTVActivity.isEpgModel(channelList.get(pos))) {
                    channelList.set(pos, liveTVModel);
                }
                if (action.equalsIgnoreCase("add")) {
                    ChannelViewHolder.getFavouriteIcon(viewHolder).setVisibility(View.VISIBLE);
                } else {
                    ChannelViewHolder.getFavouriteIcon(viewHolder).setVisibility(View.GONE);
                }
                if (listener != null) {

                    // onFavouriteChanged fires for both actions. onChannelRemoved fires only on
                    // remove, and after it, so the listener always sees the change before the
                    // removal.
                    listener.onFavouriteChanged(pos);
                }
                if (listener != null && !action.equalsIgnoreCase("add")) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    listener.onChannelRemoved(pos);

                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }
                // Posted last, after the list, the icon and the listener are up to date, so
                // EventBus subscribers see the new flag.
                EventBus.getDefault().post(new ChannelRefreshEvent());
            }
        }.execute();
        // Sync runs only when the config value is exactly "true". The comparison is case-sensitive
        // here, unlike the recording check in showPopupMenu.
        if (remoteConfig != null && remoteConfig.getCloud_recent_fav() != null && remoteConfig.getCloud_recent_fav().equals("true")) {
            sendRecentFavToServer(action.equalsIgnoreCase("add"), liveTVModel);
        }

    }

    /**
     * Deletes the live-type recent entry in the doInBackground step, then calls onRecentRemoved.
     * Unlike deleteRecentChannel, it passes the live type and sends nothing to the cloud.
     */
    @SuppressLint("StaticFieldLeak")
    public final void removeRecentItem(final LiveChannelModel liveChannelModel, final int pos) {

        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {

                AppDatabase.getInstance(context).deleteRecent(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), "live");
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (listener != null) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    listener.onRecentRemoved(pos);

                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }

            }
        }.execute();
    }

    /**
     * Stores the channel and the action for favouriteCallback, then sends the request when a sync
     * URL and a connection exist. remoteConfig is read before the null check, so callers need it
     * non-null; updateFavourite checks this before calling.
     */
    public final void sendRecentFavToServer(boolean isFav, LiveChannelModel mLiveModel) {
        this.liveChannel = mLiveModel;
        this.favouriteAdd = isFav;
        String auth_url = remoteConfig.getCloud_recent_fav_url();
        if (auth_url != null && !auth_url.equals("") && remoteConfig != null && connectionInfo != null) {
            Log.e(TAG, "sendtoserver:auth_url " + auth_url);
            // Builds the request once here only for the log line.
            Log.e(TAG, "sendtoserver:checkAccountStatus " + favouriteCallback.buildRequest());

            new CloudSyncRequest(context, 11111, auth_url, null, favouriteCallback).execute();
        }
    }

    /**
     * The static helpers from here on give other classes access to this adapter's fields and
     * methods; each one only reads, writes or forwards.
     */
    public static void setCurrentPlayingChannel(ClassicChannelAdapter2 classicChannelAdapter2, BaseModel epgChannel) {

        classicChannelAdapter2.currentPlayingChannel=epgChannel;
    }

    public static OnChannelActionListener getListener(ClassicChannelAdapter2 classicChannelAdapter2) {

        return  classicChannelAdapter2.listener;
    }

    public static View getSelectedView(ClassicChannelAdapter2 classicChannelAdapter2) {

        return classicChannelAdapter2.selectedView;
    }

    public static BaseModel getCurrentPlayingChannel(ClassicChannelAdapter2 classicChannelAdapter2) {

        return classicChannelAdapter2.currentPlayingChannel;
    }

    public static List getChannelList(ClassicChannelAdapter2 classicChannelAdapter2) {

        return classicChannelAdapter2.channelList;
    }

    public static void setSelectedView(ClassicChannelAdapter2 classicChannelAdapter2, View view) {

        classicChannelAdapter2.selectedView = view;

    }

    public static Context getContext(ClassicChannelAdapter2 adapter) {
        return adapter.context;
    }

    public static boolean isFromClassic(ClassicChannelAdapter2 adapter) {
        return adapter.fromClassic;
    }

    public static void openPluginSettings(ClassicChannelAdapter2 adapter, ConnectionInfoModel connectionInfoModel) {
        adapter.showPluginSettings(connectionInfoModel);
    }

    public static void alertPluginInstall(ClassicChannelAdapter2 adapter, ConnectionInfoModel connectionInfoModel, BaseModel baseModel) {
        adapter.alertUserToInstallPlugin(connectionInfoModel, baseModel);
    }

    public static void changeArchive(ClassicChannelAdapter2 adapter, String action, LiveChannelModel liveChannelModel,
            ChannelViewHolder holder, int pos, BaseModel baseModel) {
        adapter.updateArchive(action, liveChannelModel, holder, pos, baseModel);
    }

    public static void removeRecent(ClassicChannelAdapter2 adapter, LiveChannelModel liveChannelModel, int pos) {
        adapter.removeRecentItem(liveChannelModel, pos);
    }

    public static void openPopupMenu(ClassicChannelAdapter2 adapter, View view, List externalList, ChannelViewHolder holder,
            BaseModel baseModel, LiveChannelModel liveChannelModel, int pos) {
        adapter.showPopupMenu(view, externalList, holder, baseModel, liveChannelModel, pos);
    }

    public static void playExternal(ClassicChannelAdapter2 adapter, String url, String packageName) {
        adapter.playOnExternalPlayer(url, packageName);
    }

    public static void changeFavourite(ClassicChannelAdapter2 adapter, String action, LiveChannelModel liveChannelModel,
            ChannelViewHolder holder, int pos) {
        adapter.updateFavourite(action, liveChannelModel, holder, pos);
    }

    public static void deleteRecent(ClassicChannelAdapter2 adapter, LiveChannelModel liveChannelModel) {
        adapter.deleteRecentChannel(liveChannelModel);
    }

    /**
     * Tests whether the saved storage tree URI is writable. It creates a video/MP2T file named aaa
     * there, deletes it again and returns true. A null URI, an unreadable tree, a failed create or
     * any exception returns false.
     */
    public static boolean checkExternalStorage(Context context) {

        String external_url = MyApplication.getInstance().getPrefManager().getExternalUrl();
        Log.e(TAG, "checkExternalStoragewritebleornot: external_url:" + external_url);
        if (external_url != null) {
            Log.e(TAG, "checkExternalStoragewritebleornot: external_url is not null");

            DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(external_url));
            UtilMethods.logDebug("app1234_document", String.valueOf(document));
            UtilMethods.logDebug("app1234_external_url", external_url);
            if (document != null) {
                try {
                    DocumentFile storageFile = document.createFile("video/MP2T", "aaa");
                    UtilMethods.logDebug("app1234_apkFile", String.valueOf(storageFile));
                    if (storageFile != null) {
                        Log.e(TAG, "onRequestPermissionsResult: file created");

                        try {

                            Log.e(TAG, "delete: 2");
                            // Looks the file up by the name the provider gave it, which may differ
                            // from the requested name, before deleting it.
                            DocumentFile delete_document = document.findFile(storageFile.getName());

                            Log.e(TAG, "delete: 3");
                            if (delete_document != null && delete_document.exists()) {

                                delete_document.delete();
                            }
                            // Returns true once creation succeeded, whether or not the lookup
                            // found the file to delete.
                            return true;
                        } catch (Exception e) {

                            Log.e(TAG, "delete: 4 catch:" + e.getMessage());
                        }
                        return false;
                    } else {
                        Log.e(TAG, "onRequestPermissionsResult: file not created");
                        Log.e(TAG, "backgroundTask: apkfile is null");
                        return false;
                    }

                } catch (Exception e) {
                    Log.e(TAG, "onRequestPermissionsResult: catch:" + e.getMessage());
                    UtilMethods.logDebug("app1234_ee1111", String.valueOf(e));
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Opens a share chooser limited to activities of the recording plugin package. Each intent
     * carries the OTG flag, this app's package name and the record path. With no matching target,
     * it only prints a line.
     */
    public static void shareToApps(Context mContext) {

        List<Intent> requestIntents = new ArrayList<>();

        PackageManager packageManager = mContext.getPackageManager();
        Intent videoIntent = new Intent(Intent.ACTION_SEND);
        videoIntent.setType("*/*");
        // Queries every activity that accepts ACTION_SEND for any type.
        List<ResolveInfo> resolveInfoSharers = packageManager.queryIntentActivities(videoIntent, 0);
        for (int index = 0; index < resolveInfoSharers.size(); index++) {
            ResolveInfo resolveInfo = resolveInfoSharers.get(index);
            String resolvePackageName = resolveInfo.activityInfo.packageName;


            Log.e("Package Name", resolvePackageName);

            // Matches by substring, so any package whose name contains the plugin package counts.
            if (resolvePackageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE) ) {

                Intent targetedIntent = new Intent();
                targetedIntent.setComponent(new ComponentName(resolvePackageName, resolveInfo.activityInfo.name));
                targetedIntent.setAction(Intent.ACTION_SEND);
                targetedIntent.setType("*/*");
                targetedIntent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                targetedIntent.putExtra("pkgname", mContext.getPackageName());
                targetedIntent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordPath());

                targetedIntent.setPackage(resolvePackageName);
               requestIntents.add(targetedIntent);

            }
        }
        if (requestIntents.isEmpty()) {
            System.out.println("Do not Have Intent");
        } else {
            // The first match becomes the chooser's main intent and the rest become initial
            // intents. With one match, the chooser offers just that target.
            Intent chooserIntent = Intent.createChooser(requestIntents.remove(0), "Choose app to share");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, requestIntents.toArray(new Parcelable[]{}));
            mContext.startActivity(chooserIntent);
        }

    }

    /**
     * Sets liveChannel for defaultPlayCallback and sends a defaultplay request when a sync URL and
     * a connection exist. Unlike sendRecentFavToServer, it null-checks remoteConfig before reading
     * the URL.
     */
    public final void syncRecentToCloud(LiveChannelModel mLiveModel) {
        this.liveChannel = mLiveModel;
        String auth_url = remoteConfig != null ? remoteConfig.getCloud_recent_fav_url() : null;
        if (auth_url != null && !auth_url.equals("") && remoteConfig != null && connectionInfo != null) {
            Log.e(TAG, "sendtoserver:auth_url " + auth_url);
            Log.e(TAG, "sendtoserver:setasdefaultsendtoserverasync: " + defaultPlayCallback.buildRequest());
            new CloudSyncRequest(context, 11111, auth_url, null, defaultPlayCallback).execute();
        }

    }


    /**
     * Same request shape as favouriteCallback, but with type defaultplay, fav false, a
     * defaultplay_ prefix on the stream id and reqtype always add. Its success and error handlers
     * also reset favouriteAdd.
     */
    public ApiCallback defaultPlayCallback = new ApiCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            favouriteAdd=false;

        }

        @Override
        public void onResult(String result) {

        }

        @Override
        @SuppressLint("StaticFieldLeak")
        public ApiRequest buildRequest() {
            return new ApiRequest.Builder()
                    .method(ApiRequest.FORM)
                    .addParam("fbname", remoteConfig.getAbout_name())
                    .addParam("friendlyname", connectionInfo.getFriendly_name())
                    .addParam("url", connectionInfo.getDomain_url())
                    .addParam("user", connectionInfo.getUsername())
                    .addParam("pass", connectionInfo.getPassword())
                    .addParam("type", "defaultplay").addParam("fav", "false")
                    .addParam("history", "false").addParam("stream_type", liveChannel.getStream_type())
                    .addParam("connectionId", String.valueOf(liveChannel.getConnection_id()))
                    .addParam("stream_id", "defaultplay_" + liveChannel.getStream_id())
                    .addParam("series_id", "").addParam("operation", "").addParam("id", "")
                    .addParam("reqtype", "add")
                    .build();
        }

        @Override
        public void onError(String error, int errorCode) {
            Log.e(TAG, "onError: called");
            favouriteAdd = false;
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onResponse(@Nullable InputStream inputStream) {

        }
    };

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Gives every position its own view type, so RecyclerView never hands a holder from one
     * position to another. onCreateViewHolder still inflates the same layout for all of them.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Ids equal positions. They matter only if the caller turns on stable ids, which this class
     * does not do.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return channelList.size();
    }

    /**
     * Replaces one entry in the shared list and rebinds only that row. pos must be within the
     * list.
     */
    public void updateItem(BaseModel baseModel, int pos) {

        channelList.set(pos, baseModel);
        notifyItemChanged(pos);
    }

    /**
     * Closes the shared popup if one exists. Because the field is static, this can close a popup
     * opened by another adapter instance.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

}
