/*
 * Renders each live channel card (name, number, Glide-loaded logo, favourite, archive, lock,
 * recording and catch-up icons, current EPG programme) and turns taps and long presses into
 * actions. A tap moves the selected highlight and forwards the channel to the
 * ChannelActionListener. A long press reads the external player list from AppDatabase in a
 * BackgroundTask, then builds a popup whose clicked label picks an action: recording, favourite or
 * archive toggle, default channel, catch-up playback, recents removal, casting, reporting, or a
 * player choice handed back to the listener. Database work runs in doInBackground and view changes
 * in onPostExecute. The static popupWindow is shared by every instance, and selectedChannel and
 * isAddingFavourite must be set before a cloud request is built because both ApiCallback instances
 * read them then.
 */
package io.nn.lpop;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixsalin.iptv.android.activities.LiveTVActivity247;
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.activities.VideoPlayerActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.cat247.LiveFullScreenFragment247;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.ExternalPlayerModel;
import com.ixsalin.iptv.android.models.LiveChannel247WithEpgModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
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

/**
 * RecyclerView adapter for displaying live TV channels in a classic format.
 *
 * <p>Key responsibilities:
 * <ul>
 *   <li>Display channel logo, name, and current EPG programme</li>
 *   <li>Handle channel click events (play selected channel)</li>
 *   <li>Long press menu: favourite, recording, archive, cloud catchup, etc.</li>
 *   <li>Manage external media player integration</li>
 *   <li>Sync favourite/recent list with cloud</li>
 * </ul>
 */
public class ClassicChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // ── Static state ─────────────────────────────────────────────────────
    public static final String TAG = "ClassicChannelAdapter";
    public static String savedStatus = "";
    public static ProgressDialog progressDialog;
    public static String pendingUrl = "";
    public static String pendingPath = "";
    /**
     * Static, so one popup is shared by every adapter instance and by showIssuePopup; each method
     * that opens a popup first dismisses the one stored here, and dismissPopup closes whichever is
     * current.
     */
    public static PopupWindow popupWindow;

    // ── Instance fields ──────────────────────────────────────────────────
    public final int typeFirst = 1;
    public final int typeSecond = 2;
    /**
     * Read through isClassicMode(adapter) in updateCurrentEpg; when true, the card's progress bar
     * gets the current programme's duration and elapsed time and the EPG detail layout is shown.
     */
    public boolean isClassicMode;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Entries are either LiveChannelModel247 or LiveChannel247WithEpgModel, told apart with
     * LiveTVActivity247.isEpgModel. The constructor stores the caller's list itself, and
     * updateArchiveStatus writes entries back into it by position.
     */
    public List<BaseModel> channelList;
    public ChannelActionListener listener;
    public RemoteConfigModel remoteConfig;
    public ConnectionInfoModel connectionInfo;

    /**
     * May be null. onBindViewHolder compares its channel number with each row to pick the
     * highlighted card, and a click replaces it only when it is already non-null.
     */
    public BaseModel currentPlayingChannel;
    /**
     * The item view currently marked selected; a click clears its selected state before the tapped
     * card takes its place, and onBindViewHolder sets it when a row matches the playing channel.
     */
    public View selectedView;
    /**
     * Snapshot of the recording channel names taken from preferences when the adapter is built;
     * later preference changes are not seen by this instance.
     */
    public List<String> recordingChannelNames;
    /**
     * Builds the favourite sync form for CloudSyncRequest; it reads selectedChannel and
     * isAddingFavourite when buildRequest runs, so both must be set beforehand.
     */
    public ApiCallback favouriteCallback;
    public ApiCallback defaultPlayCallback;
    /**
     * Chooses the favourite request's reqtype: true gives "add", false gives "del".
     * sendRecentFavouriteToServer sets it, and both callbacks reset it to false on success or
     * error.
     */
    public boolean isAddingFavourite = false;
    /**
     * Channel the next cloud request describes; set by sendRecentFavouriteToServer and
     * sendDefaultPlayToServer just before they build and send their requests.
     */
    public LiveChannelModel247 selectedChannel;

    // ── Interface ────────────────────────────────────────────────────────

    /**
     * Callbacks for user interactions with channels.
     */
    public interface ChannelActionListener {
        /**
         * Called after the tapped card has become the selected view, with the unwrapped channel
         * model and the position captured at bind time.
         */
        void onChannelClicked(RecyclerView.ViewHolder viewHolder, LiveChannelModel247 channel, int position);
        /**
         * Called after a favourite change or a recents removal has been written to the database,
         * with the position of the row that was acted on.
         */
        void onItemUpdated(int position);
        /**
         * menuItem is the clicked label: either a built-in player constant or an external player
         * package name. isPlayer is false for the three built-in player constants and true for
         * anything else that reaches this call.
         */
        void onMenuItemSelected(RecyclerView.ViewHolder viewHolder, LiveChannelModel247 channel, int position, String menuItem, boolean isPlayer);
    }

    // ── ViewHolder ───────────────────────────────────────────────────────

    /**
     * ViewHolder holding all channel card views.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        /**
         * All view lookups happen once in the constructor, so binding only sets text and
         * visibility and never searches the view tree again.
         */
        public final TextView channelName, channelNum, epgProgramme;
        public final RelativeLayout epgDetailLayout;
        public final ImageView channelLogo, catchUpIcon, favouriteIcon;
        public final ImageView recordingIcon, archiveIcon, lockIcon;
        public final ProgressBar epgProgressBar;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            channelName = itemView.findViewById(R.id.text_channel_name);
            epgProgramme = itemView.findViewById(R.id.text_current_epg_programme);
            epgProgressBar = itemView.findViewById(R.id.progressBar_epg);
            channelNum = itemView.findViewById(R.id.text_num);
            epgDetailLayout = itemView.findViewById(R.id.relative_epg_detail);
            channelLogo = itemView.findViewById(R.id.channel_logo);
            catchUpIcon = itemView.findViewById(R.id.img_catch_up);
            favouriteIcon = itemView.findViewById(R.id.img_favourite);
            lockIcon = itemView.findViewById(R.id.img_lock);
            recordingIcon = itemView.findViewById(R.id.img_recording);
            archiveIcon = itemView.findViewById(R.id.img_archive);
        }

        /**
         * These static getters let the adapter's anonymous listeners and background tasks reach
         * the holder's views through a single entry point.
         */
        public static TextView getChannelNum(ChannelViewHolder channelViewHolder) {
            return channelViewHolder.channelNum;
        }

        public static ImageView getFavouriteIcon(ChannelViewHolder channelViewHolder) {
            return channelViewHolder.favouriteIcon;
        }

        public static ImageView getLockIcon(ChannelViewHolder channelViewHolder) {
            return channelViewHolder.lockIcon;
        }

        public static ImageView getArchiveIcon(ChannelViewHolder channelViewHolder) {
            return channelViewHolder.archiveIcon;
        }

        public static ImageView getChannelLogo(ChannelViewHolder channelViewHolder) {
            return channelViewHolder.channelLogo;
        }

        public static ImageView getCatchUpIcon(ChannelViewHolder channelViewHolder) {
            return channelViewHolder.catchUpIcon;
        }

        public static TextView getEpgProgramme(ChannelViewHolder channelViewHolder) {
            return channelViewHolder.epgProgramme;
        }

        public static RelativeLayout getEpgDetailLayout(ChannelViewHolder channelViewHolder) {
            return channelViewHolder.epgDetailLayout;
        }

        public static ImageView getRecordingIcon(ChannelViewHolder channelViewHolder) {
            return channelViewHolder.recordingIcon;
        }

        public static ProgressBar getEpgProgressBar(ChannelViewHolder channelViewHolder) {
            return channelViewHolder.epgProgressBar;
        }
    }

    // ── Constructor ──────────────────────────────────────────────────────

    /**
     * Creates a new adapter for the live TV channel list.
     *
     * @param context                Activity context
     * @param channelList            list of BaseModel (LiveChannelModel247 or LiveChannel247WithEpgModel)
     * @param currentPlayingChannel  currently playing channel (may be null)
     * @param isClassicMode          true to fill in each card's programme progress
     * @param listener               callback for channel interactions
     * @param connectionInfo         user's server connection details
     */
    public ClassicChannelAdapter(Context context, List<BaseModel> channelList, BaseModel currentPlayingChannel, boolean isClassicMode, ChannelActionListener listener, ConnectionInfoModel connectionInfo) {
        // Only onSuccess and onError act; both just log and put isAddingFavourite back to false.
        // onResponse, onStart and onResult are left empty.
        this.favouriteCallback = new ApiCallback() {
            @Override
            public void onResponse(@Nullable InputStream stream) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onResult(String str) {
            }

            @Override
            public void onSuccess() {
                Log.e(ClassicChannelAdapter.TAG, "onSuccess: called");
                ClassicChannelAdapter.this.isAddingFavourite = false;
            }

            @Override
            public void onError(String s, int i) {
                Log.e(ClassicChannelAdapter.TAG, "onError: called");
                ClassicChannelAdapter.this.isAddingFavourite = false;
            }

            @SuppressLint("StaticFieldLeak")
            @Override
            public ApiRequest buildRequest() {
                int i;
                // The form carries the app name from remote config, the connection's friendly
                // name, domain URL, username and password, and the selected channel's stream type
                // and connection id. The stream id is prefixed with "favorite_", and series_id,
                // operation and id are sent empty. It dereferences remoteConfig, connectionInfo
                // and selectedChannel, so all three must be set before this runs.
                ApiRequest.Builder requestBuilder = new ApiRequest.Builder().method(ApiRequest.FORM).addParam("fbname", ClassicChannelAdapter.getRemoteConfig(ClassicChannelAdapter.this).getAbout_name()).addParam("friendlyname", ClassicChannelAdapter.getConnectionInfo(ClassicChannelAdapter.this).getFriendly_name()).addParam("url", ClassicChannelAdapter.getConnectionInfo(ClassicChannelAdapter.this).getDomain_url()).addParam("user", ClassicChannelAdapter.getConnectionInfo(ClassicChannelAdapter.this).getUsername()).addParam("pass", ClassicChannelAdapter.getConnectionInfo(ClassicChannelAdapter.this).getPassword()).addParam("type", "favorite").addParam("fav", "true").addParam("history", "false").addParam("stream_type", ClassicChannelAdapter.getSelectedChannel(ClassicChannelAdapter.this).getStream_type()).addParam("connectionId", String.valueOf(ClassicChannelAdapter.getSelectedChannel(ClassicChannelAdapter.this).getConnection_id())).addParam("stream_id", "favorite_" + ClassicChannelAdapter.getSelectedChannel(ClassicChannelAdapter.this).getStream_id()).addParam("series_id", "").addParam("operation", "").addParam("id", "");
                // The flag is mapped to 4 or 6 and then back to a word: isAddingFavourite true
                // gives 4 and reqtype "add", false gives 6 and "del".
                if (ClassicChannelAdapter.this.isAddingFavourite) {
                    i = 4;
                } else {
                    i = 6;
                }
                return requestBuilder.addParam("reqtype", i == 4 ? "add" : "del").build();
            }

            @Override
            public HashMap<String, String> getHeaders() {
                // No extra headers are supplied for this request.
                return null;
            }
        };
        // Same form as the favourite callback except type "defaultplay", fav "false", the stream
        // id prefixed with "defaultplay_", and reqtype fixed at "add". Its onSuccess and onError
        // also clear isAddingFavourite.
        this.defaultPlayCallback = new ApiCallback() {
            @Override
            public void onResponse(@Nullable InputStream stream) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onResult(String str) {
            }

            @Override
            public void onSuccess() {
                Log.e(ClassicChannelAdapter.TAG, "onSuccess: called");
                ClassicChannelAdapter.this.isAddingFavourite = false;
            }

            @Override
            public void onError(String s, int i) {
                Log.e(ClassicChannelAdapter.TAG, "onError: called");
                ClassicChannelAdapter.this.isAddingFavourite = false;
            }

            @SuppressLint("StaticFieldLeak")
            @Override
            public ApiRequest buildRequest() {
                return new ApiRequest.Builder().method(ApiRequest.FORM).addParam("fbname", ClassicChannelAdapter.getRemoteConfig(ClassicChannelAdapter.this).getAbout_name()).addParam("friendlyname", ClassicChannelAdapter.getConnectionInfo(ClassicChannelAdapter.this).getFriendly_name()).addParam("url", ClassicChannelAdapter.getConnectionInfo(ClassicChannelAdapter.this).getDomain_url()).addParam("user", ClassicChannelAdapter.getConnectionInfo(ClassicChannelAdapter.this).getUsername()).addParam("pass", ClassicChannelAdapter.getConnectionInfo(ClassicChannelAdapter.this).getPassword()).addParam("type", "defaultplay").addParam("fav", "false").addParam("history", "false").addParam("stream_type", ClassicChannelAdapter.getSelectedChannel(ClassicChannelAdapter.this).getStream_type()).addParam("connectionId", String.valueOf(ClassicChannelAdapter.getSelectedChannel(ClassicChannelAdapter.this).getConnection_id())).addParam("stream_id", "defaultplay_" + ClassicChannelAdapter.getSelectedChannel(ClassicChannelAdapter.this).getStream_id()).addParam("series_id", "").addParam("operation", "").addParam("id", "").addParam("reqtype", "add").build();
            }

            @Override
            public HashMap<String, String> getHeaders() {
                return null;
            }
        };
        this.context = context;
        this.channelList = channelList;
        this.listener = listener;
        this.isClassicMode = isClassicMode;
        this.currentPlayingChannel = currentPlayingChannel;
        inflater = LayoutInflater.from(context);
        // Copied into a new ArrayList, so bind-time lookups use this snapshot and never the live
        // preference list.
        this.recordingChannelNames = new ArrayList<>(MyApplication.getInstance().getPrefManager().getRecordingChannelNames());
        UtilMethods.logDebug("currentRecording123_", Arrays.toString(new List[]{recordingChannelNames}));
        // Remote config comes from the application, not from a constructor argument; the cloud
        // sync, catch-up and menu-building code all read it through this field.
        this.remoteConfig = MyApplication.getRemoteConfig();
        this.connectionInfo = connectionInfo;
    }

    // ── RecyclerView overrides ───────────────────────────────────────────

    /**
     * Returns total number of channel items.
     */
    @Override
    public int getItemCount() {
        // Reads the size of the list held by reference, so the caller must call a notify method
        // after changing that list.
        return channelList.size();
    }

    /**
     * Returns stable item ID based on adapter position.
     */
    @Override
    public long getItemId(int position) {
        // IDs are just positions, so an item's ID changes whenever items before it are inserted or
        // removed.
        return (long) position;
    }

    /**
     * Returns the position as the view type.
     *
     * @param position position in the list
     * @return view type
     */
    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // position. onCreateViewHolder ignores the value and always inflates the same card layout.
        return position;
    }

    // ── Issue popup ──────────────────────────────────────────────────────
    public static void showIssuePopup(final View anchorView, List<String> externalList, Context context) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // The layout is inflated with no parent because PopupWindow supplies its own container.
        View popupView = ((LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_popup, null);
        RecyclerView recyclerViewPopup = popupView.findViewById(R.id.recycler_popup);
        recyclerViewPopup.setLayoutManager(new LinearLayoutManager(context));
        // Width comes from the popup_dialog_width dimension, height wraps the list, and the last
        // argument makes the popup focusable so it takes key and touch input.
        popupWindow = new PopupWindow(popupView, (int) context.getResources().getDimension(R.dimen.popup_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        List<String> arrayList = new ArrayList<>();
        if (externalList != null) {
            arrayList.addAll(externalList);
        }
        // The close entry is always last, after any external labels; a null externalList leaves it
        // as the only entry.
        arrayList.add(context.getString(R.string.popup_close));
        PopupMenuAdapter popupMenuAdapter = new PopupMenuAdapter(context, arrayList, new PopupMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PopupMenuAdapter.PopupItemViewHolder itemViewHolder, int i) {
                String str = arrayList.get(i);
                if (anchorView instanceof TextView) {
                    Log.e(ClassicChannelAdapter.TAG, "onClick: clickText:" + str);
                    // Each case writes its own label into the anchor. Labels not listed here,
                    // including the close entry, fall to default, which only dismisses.
                    switch (str) {
                        case "Channel is buffering and/or freezing":
                            ((TextView) anchorView).setText("Channel is buffering and/or freezing");
                            break;
                        case "Audio sync is off":
                            ((TextView) anchorView).setText("Audio sync is off");
                            break;
                        case "Channel is skipping":
                            ((TextView) anchorView).setText("Channel is skipping");
                            break;
                        case "Wrong program is playing":
                            ((TextView) anchorView).setText("Wrong program is playing");
                            break;
                        case "-- Select Issue --":
                            ((TextView) anchorView).setText("-- Select Issue --");
                            break;
                        case "Channel takes a very long time to load":
                            ((TextView) anchorView).setText("Channel takes a very long time to load");
                            break;
                        case "Channel is not loading":
                            ((TextView) anchorView).setText("Channel is not loading");
                            break;
                        default:
                            ClassicChannelAdapter.popupWindow.dismiss();
                            break;
                    }
                }
                // Runs after every click, whatever the label or anchor type, so the popup always
                // closes after a pick.
                ClassicChannelAdapter.popupWindow.dismiss();
            }
        });
        recyclerViewPopup.setAdapter(popupMenuAdapter);
        // The popup is only shown when an anchor exists to drop down from.
        if (popupWindow != null && anchorView != null) {
            popupWindow.showAsDropDown(anchorView, 0, 0);
        }
    }

    /**
     * Checks whether a test file can be created and removed in the configured external folder.
     */
    public static boolean canWriteExternalStorage(Context context) {
        // Reads the saved tree URI from preferences and tests it by creating a file of type
        // "video/MP2T" named "aaa", then finding and deleting it. It returns true once the file is
        // created, even if the lookup finds nothing to delete. It returns false when no URI is
        // saved, the tree cannot be opened, creation returns null, or creation or lookup throws.
        String externalUrl = MyApplication.getInstance().getPrefManager().getExternalUrl();
        Log.e(TAG, "checkExternalStoragewritebleornot: external_url:" + externalUrl);
        if (externalUrl != null) {
            Log.e(TAG, "checkExternalStoragewritebleornot: external_url is not null");
            DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(externalUrl));
            UtilMethods.logDebug("app1234_document", String.valueOf(document));
            UtilMethods.logDebug("app1234_external_url", externalUrl);
            if (document != null) {
                try {
                    DocumentFile storageFile = document.createFile("video/MP2T", "aaa");
                    UtilMethods.logDebug("app1234_apkFile", String.valueOf(storageFile));
                    if (storageFile == null) {
                        Log.e(TAG, "onRequestPermissionsResult: file not created");
                        Log.e(TAG, "backgroundTask: apkfile is null");
                    } else {
                        Log.e(TAG, "onRequestPermissionsResult: file created");
                        try {
                            Log.e(TAG, "delete: 2");
                            // The lookup uses the name the provider gave the created file rather
                            // than the requested "aaa", so the delete finds the file actually
                            // written.
                            DocumentFile findFile = document.findFile(storageFile.getName());
                            Log.e(TAG, "delete: 3");
                            if (findFile != null && findFile.exists()) {
                                findFile.delete();
                            }
                            return true;
                        } catch (Exception e) {
                            Log.e(TAG, "delete: 4 catch:" + e.getMessage());
                        }
                    }
                } catch (Exception e2) {
                    Log.e(TAG, "onRequestPermissionsResult: catch:" + e2.getMessage());
                    UtilMethods.logDebug("app1234_ee1111", String.valueOf(e2));
                }
            }
        }
        return false;
    }

    // ── ViewHolder creation ──────────────────────────────────────────────

    /**
     * Inflates the classic channel card, in classic mode or not.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = inflater.inflate(R.layout.cardview_channel_classic, parent, false);
        return new ChannelViewHolder(view);
    }

    // ── ViewHolder binding ───────────────────────────────────────────────

    /**
     * Binds data at {@code position} to the given ViewHolder.
     * Handles recording icon, favourite/archive indicators, EPG info, and click listeners.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final LiveChannelModel247 liveChannelModel;
        if (viewHolder instanceof ChannelViewHolder) {
            final ChannelViewHolder channelViewHolder = (ChannelViewHolder) viewHolder;
            LiveChannel247WithEpgModel liveChannel247WithEpgModel = null;
            // An EPG wrapper is unwrapped to its inner channel model; a plain entry is cast
            // directly and channelWithEpg stays null, which later decides whether EPG views are
            // shown.
            if (LiveTVActivity247.isEpgModel(channelList.get(position))) {
                liveChannel247WithEpgModel = (LiveChannel247WithEpgModel) channelList.get(position);
                liveChannelModel = liveChannel247WithEpgModel.getLiveTVModel();
            } else {
                liveChannelModel = (LiveChannelModel247) channelList.get(position);
            }
            // A final copy is needed so the click listener below can capture whichever form the
            // entry had.
            final LiveChannel247WithEpgModel channelWithEpg = liveChannel247WithEpgModel;
            channelViewHolder.channelName.setText(liveChannelModel.getName());
            ChannelViewHolder.getChannelNum(channelViewHolder).setText(String.valueOf(liveChannelModel.getNum()));
            // Starts a background database check; the recording icon is only set when that task
            // reaches onPostExecute.
            updateRecordingIcon(liveChannelModel, channelViewHolder);
            UtilMethods.logDebug("stream_icon123", String.valueOf(liveChannelModel.getStream_icon()));
            // A logo is only loaded when the icon string contains "http"; otherwise the logo view
            // is left as it is.
            if (liveChannelModel.getStream_icon() != null && liveChannelModel.getStream_icon().contains("http")) {
                UtilMethods.logDebug("stream_icon123", String.valueOf(liveChannelModel.getStream_icon()));
                // The same TV drawable serves as placeholder while loading and as the image shown
                // if loading fails.
                RequestOptions placeholderOptions = new RequestOptions();
                placeholderOptions.placeholder(R.drawable.ic_smart_tv_svg);
                placeholderOptions.error(R.drawable.ic_smart_tv_svg);
                Glide.with(context).load(liveChannelModel.getStream_icon()).apply(placeholderOptions).into(ChannelViewHolder.getChannelLogo(channelViewHolder));
            }
            // Substring match: the icon shows as soon as any stored name contains this channel's
            // name, so a stored "News 24 HD" matches a channel named "News 24". With a non-empty
            // list and no match, the icon keeps its current visibility.
            if (recordingChannelNames.size() > 0) {
                for (int i = 0; i < recordingChannelNames.size(); i++) {
                    if (recordingChannelNames.get(i).contains(liveChannelModel.getName())) {
                        ChannelViewHolder.getCatchUpIcon(channelViewHolder).setVisibility(View.VISIBLE);
                        break;
                    }
                }
            } else {
                ChannelViewHolder.getCatchUpIcon(channelViewHolder).setVisibility(View.GONE);
            }
            // The favourite, archive and lock icons are each set both ways from the model's flags,
            // so a reused card never keeps a stale state.
            if (liveChannelModel.isFavourite()) {
                ChannelViewHolder.getFavouriteIcon(channelViewHolder).setVisibility(View.VISIBLE);
            } else {
                ChannelViewHolder.getFavouriteIcon(channelViewHolder).setVisibility(View.GONE);
            }
            if (liveChannelModel.isChannelarchive()) {
                ChannelViewHolder.getArchiveIcon(channelViewHolder).setVisibility(View.VISIBLE);
            } else {
                ChannelViewHolder.getArchiveIcon(channelViewHolder).setVisibility(View.GONE);
            }
            if (liveChannelModel.isParental_control()) {
                ChannelViewHolder.getLockIcon(channelViewHolder).setVisibility(View.VISIBLE);
            } else {
                ChannelViewHolder.getLockIcon(channelViewHolder).setVisibility(View.GONE);
            }
            // Only wrapped entries carry an EPG list; for plain entries both EPG views are hidden
            // straight away, while wrapped ones are filled in asynchronously.
            if (channelWithEpg != null) {
                updateCurrentEpg(channelWithEpg, channelViewHolder);
            } else {
                ChannelViewHolder.getEpgDetailLayout(channelViewHolder).setVisibility(View.GONE);
                ChannelViewHolder.getEpgProgramme(channelViewHolder).setVisibility(View.GONE);
            }
            // The playing channel is unwrapped the same way as the row, and rows are matched by
            // channel number alone, so every row whose number equals the playing one is
            // highlighted and selectedView ends up as the last of them bound.
            if (currentPlayingChannel != null && (LiveTVActivity247.isEpgModel(currentPlayingChannel) ? ((LiveChannel247WithEpgModel) currentPlayingChannel).getLiveTVModel() : (LiveChannelModel247) currentPlayingChannel).getNum() == liveChannelModel.getNum()) {
                channelViewHolder.itemView.setSelected(true);
                selectedView = channelViewHolder.itemView;
            } else {
                channelViewHolder.itemView.setSelected(false);
            }
            // Moves the highlight: clears the old selected view, stores and selects the tapped
            // card, then tells the listener.
            channelViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClassicChannelAdapter.getSelectedView(ClassicChannelAdapter.this) != null) {
                        ClassicChannelAdapter.getSelectedView(ClassicChannelAdapter.this).setSelected(false);
                    }
                    ClassicChannelAdapter.setSelectedView(ClassicChannelAdapter.this, channelViewHolder.itemView);
                    if (ClassicChannelAdapter.getCurrentPlayingChannel(ClassicChannelAdapter.this) != null) {
                        // Stores the wrapper when the row had one, so the next bind's isEpgModel
                        // check unwraps it correctly.
                        currentPlayingChannel = channelWithEpg == null ? liveChannelModel : channelWithEpg;
                    }
                    ClassicChannelAdapter.getSelectedView(ClassicChannelAdapter.this).setSelected(true);
                    if (ClassicChannelAdapter.getListener(ClassicChannelAdapter.this) != null) {
                        ClassicChannelAdapter.getListener(ClassicChannelAdapter.this).onChannelClicked(viewHolder, liveChannelModel, position);
                    }
                }
            });
            // Returning true consumes the long press so no click follows. The list entry is read
            // again by the position captured at bind time and passed along with the unwrapped
            // model.
            channelViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ClassicChannelAdapter.openLongPressMenu(ClassicChannelAdapter.this, view, channelViewHolder, liveChannelModel, (BaseModel) ClassicChannelAdapter.getChannelList(ClassicChannelAdapter.this).get(position), position);
                    return true;
                }
            });
        }
    }

    /**
     * When the plugin package is missing, builds a full-screen prompt. If the prompt was shown
     * once before it plays in the app straight away without showing the dialog; otherwise it shows
     * it. Cancel marks the prompt as shown and plays in the app, OK marks it and opens the plugin
     * settings screen. When the package is installed, catch-up is played through that package
     * directly.
     */
    public final void alertUserToInstallPlugin(final ConnectionInfoModel connectionInfoModel, final BaseModel baseModel) {
        if (!AppUtils.isAppInstalled(context, AppConstants.MX_PLUGIN_PACKAGE)) {
            Log.e(TAG, "AlertUserToInstallMXplugin: if");
            final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
            dialog.setContentView(R.layout.dialog_delete_alert);
            TextView instructionText = dialog.findViewById(R.id.text_instruction);
            TextView okButton = dialog.findViewById(R.id.btn_ok);
            TextView cancelButton = dialog.findViewById(R.id.btn_cancel);
            instructionText.setText(context.getResources().getString(R.string.external_plugin_warning));
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().getPrefManager().setPluginPromptShown(true);
                    dialog.dismiss();
                    ClassicChannelAdapter.this.playCatchupInApp(connectionInfoModel, baseModel);
                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().getPrefManager().setPluginPromptShown(true);
                    dialog.dismiss();
                    ClassicChannelAdapter.openPluginSettings(ClassicChannelAdapter.this, connectionInfoModel);
                }
            });
            // The dialog fills the window.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The dialog is built before this check, but it is only shown when the prompt has
            // never been shown before.
            if (MyApplication.getInstance().getPrefManager().isPluginPromptShown()) {
                playCatchupInApp(connectionInfoModel, baseModel);
            } else {
                dialog.show();
            }
            return;
        }

        Log.e(TAG, "AlertUserToInstallMXplugin: else");
        playCatchup(connectionInfoModel, baseModel, AppConstants.MX_PLUGIN_PACKAGE);
    }

    @SuppressLint("StaticFieldLeak")
    public final void updateArchiveStatus(final String action, final LiveChannelModel247 channel, final ChannelViewHolder channelViewHolder, final int position, BaseModel baseModel) {
        new BackgroundTask<Void, Void>() {
            LiveChannel247WithEpgModel liveChannel247WithEpgModel = null;

            @Override
            public Void doInBackground(Void... voidArr) {
                if (action.equalsIgnoreCase("add")) {
                    Log.e(ClassicChannelAdapter.TAG, "doInBackground: liveChannelModel" + channel);
                    AppDatabase.getInstance(ClassicChannelAdapter.getContext(ClassicChannelAdapter.this)).setChannelArchive(channel.getConnection_id(), channel.getStream_id(), true, channel.getName());
                    channel.setChannelarchive(true);
                } else {
                    AppDatabase.getInstance(ClassicChannelAdapter.getContext(ClassicChannelAdapter.this)).setChannelArchive(channel.getConnection_id(), channel.getStream_id(), false, channel.getName());
                    channel.setChannelarchive(false);
                }
                if (baseModel != null) {
                    if (!LiveTVActivity247.isEpgModel(baseModel)) {
                        LiveChannelModel247 liveChannelModel = (LiveChannelModel247) baseModel;
                        Log.e(ClassicChannelAdapter.TAG, "setLiveTVInfoBar: liveTVModel" + liveChannelModel.toString());
                        this.liveChannel247WithEpgModel = new LiveChannel247WithEpgModel();
                        this.liveChannel247WithEpgModel.setLiveTVModel(liveChannelModel);
                        // The EPG list for a plain model is read here, on the background thread,
                        // because it is a database query.
                        this.liveChannel247WithEpgModel.setEpg_list(AppDatabase.getInstance(ClassicChannelAdapter.getContext(ClassicChannelAdapter.this)).getEpgList(liveChannelModel.getEpg_channel_id()));
                    } else {
                        this.liveChannel247WithEpgModel = (LiveChannel247WithEpgModel) baseModel;
                    }
                }
                return null;
            }

            /**
             * Called after background work completes.
             */
            @Override
            public void onPostExecute(Void r) {
                super.onPostExecute(r);
                if (this.liveChannel247WithEpgModel != null) {
                    if (action.equalsIgnoreCase("add")) {
                        ChannelViewHolder.getArchiveIcon(channelViewHolder).setVisibility(View.VISIBLE);
                        this.liveChannel247WithEpgModel.getLiveTVModel().setChannelarchive(true);
                        // The original list entry is written back, not the wrapper built for a
                        // plain model, so the list keeps its element type.
                        ClassicChannelAdapter.getChannelList(ClassicChannelAdapter.this).set(position, baseModel);
                    } else {
                        this.liveChannel247WithEpgModel.getLiveTVModel().setChannelarchive(false);
                        ClassicChannelAdapter.getChannelList(ClassicChannelAdapter.this).set(position, baseModel);
                        ChannelViewHolder.getArchiveIcon(channelViewHolder).setVisibility(View.GONE);
                    }
                    // The rebind re-reads the model's flags, so the archive icon matches the
                    // stored state even if the holder has since been recycled.
                    ClassicChannelAdapter.this.notifyItemChanged(position);
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * Stores the channel and the add or remove flag first, because favouriteCallback.buildRequest
     * reads both. A request is only sent when the cloud URL is non-empty and connection info is
     * present; request code 11111 is passed to CloudSyncRequest.
     */
    public final void sendRecentFavouriteToServer(boolean isAdding, final LiveChannelModel247 liveChannelModel) {
        this.selectedChannel = liveChannelModel;
        this.isAddingFavourite = isAdding;
        String cloud_recent_fav_url = remoteConfig.getCloud_recent_fav_url();
        if (cloud_recent_fav_url != null && !cloud_recent_fav_url.equals("")) {
            if (remoteConfig != null && connectionInfo != null) {
                Log.e(TAG, "sendtoserver:auth_url " + cloud_recent_fav_url);
                // The log line calls buildRequest itself, so the selected channel and flag must
                // already be set at this point.
                Log.e(TAG, "sendtoserver:checkAccountStatus " + this.favouriteCallback.buildRequest());
                new CloudSyncRequest(context, 11111, cloud_recent_fav_url, null, favouriteCallback).execute();
            }
        }
    }

    /**
     * A null URL is ignored; otherwise the URL is handed to the given package through
     * AppUtils.openUrlWithPackage.
     */
    public final void playOnExternalPlayer(String url, String packageName) {
        Log.e(TAG, "playOnExternalPlayer");
        if (url != null) {
            AppUtils.openUrlWithPackage(context, packageName, url);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void updateRecordingIcon(final LiveChannelModel247 liveChannelModel, final ChannelViewHolder channelViewHolder) {
        new BackgroundTask<Void, Void>() {
            boolean isRecord = false;

            @Override
            public Void doInBackground(Void... voidArr) {
                this.isRecord = AppDatabase.getInstance(ClassicChannelAdapter.getContext(ClassicChannelAdapter.this)).isRecording(liveChannelModel.getConnection_id(), liveChannelModel.getName());
                return null;
            }

            /**
             * Called after background work completes.
             */
            @Override
            public void onPostExecute(Void r) {
                super.onPostExecute(r);
                if (this.isRecord) {
                    ChannelViewHolder.getRecordingIcon(channelViewHolder).setVisibility(View.VISIBLE);
                } else {
                    ChannelViewHolder.getRecordingIcon(channelViewHolder).setVisibility(View.GONE);
                }
            }
        }.execute(new Void[0]);
    }

    // ── Long-press menu ──────────────────────────────────────────────────
    public final void showLongPressMenu(View view, final List<ExternalPlayerModel> mExternalList, final ChannelViewHolder channelViewHolder, final BaseModel baseModel, final LiveChannelModel247 channel, final int position) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        View popupView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_popup, null);
        RemoteConfigModel config = MyApplication.getRemoteConfig();
        RecyclerView recyclerViewPopup = popupView.findViewById(R.id.recycler_popup);
        recyclerViewPopup.setLayoutManager(new LinearLayoutManager(context));
        // true makes the popup focusable so it receives key and touch input.
        popupWindow = new PopupWindow(popupView, (int) context.getResources().getDimension(R.dimen.popup_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        List<String> arrayList = new ArrayList<>();
        // The negated condition reads as: add the entry only when config exists, its recording
        // value is non-null, and it equals "true" ignoring case.
        if (!(config == null || config.getRecording() == null || !config.getRecording().equalsIgnoreCase("true"))) {
            arrayList.add(context.getString(R.string.dialog_start_recording));
        }
        if (channel != null) {
            if (channel.isChannelarchive()) {
                arrayList.add(context.getString(R.string.str_removearchive));
            } else {
                arrayList.add(context.getString(R.string.str_addarchive));
            }
            if (channel.isFavourite()) {
                arrayList.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                arrayList.add(context.getString(R.string.str_add_to_favourite));
            }
        }
        // Cloud time shift and cloud catch-up are offered only when enabled in config and only
        // when the host is LiveTVActivity247, since their handlers cast the context to that
        // activity.
        if (!(config == null || !config.isCloudTimeShift() || !(context instanceof LiveTVActivity247))) {
            arrayList.add(context.getString(R.string.str_cloud_time_shift));
        }
        if (!(config == null || !config.isCloudcatchup() || !(context instanceof LiveTVActivity247))) {
            arrayList.add(context.getString(R.string.str_cloud_catchup));
        }
        // The default-channel entry needs default play enabled and a theme default layout of "L4",
        // "L5" or "L6"; any other layout leaves it out.
        if (!(config == null || !config.isDefault_play() || (!config.getTheme_default_layout().equals("L4") && !config.getTheme_default_layout().equals("L5") && !config.getTheme_default_layout().equals("L6")))) {
            arrayList.add(context.getString(R.string.str_default_channel));
        }
        if ((context instanceof UniversalSearchHistoryLiveActivity) && ((UniversalSearchHistoryLiveActivity) context).historyType.equals(UniversalSearchHistoryLiveActivity.UNIVERSAL_HISTORY)) {
            arrayList.add(context.getString(R.string.longpressed_popup_remove_from_recent));
        }

        if (AppConstants.CAST_PLUGIN_PACKAGE != null) {
            arrayList.add(context.getString(R.string.longpressed_popup_play_with_cast));
        }
        if (mExternalList != null) {
            // External players are listed by package name, skipping the one saved as the preferred
            // external player, so a list of three players with one preferred adds two entries.
            String externalPlayerPackage = MyApplication.getInstance().getPrefManager().getExternalPlayerPackage();
            for (int i = 0; i < mExternalList.size(); i++) {
                ExternalPlayerModel externalPlayerModel = mExternalList.get(i);
                if (!externalPlayerPackage.equals(externalPlayerModel.getPlayer_package_name())) {
                    arrayList.add(externalPlayerModel.getPlayer_package_name());
                }
            }
        }
        // Reporting is offered only when config enables it and the connection type is "portal" or
        // "onestream", ignoring case.
        if (config != null && config.getChannel_reporting().equalsIgnoreCase("true") && (this.connectionInfo.getType().equalsIgnoreCase("portal") || this.connectionInfo.getType().equalsIgnoreCase("onestream"))) {
            arrayList.add(context.getString(R.string.channel_reporting));
        }
        arrayList.add(context.getString(R.string.popup_close));
        PopupMenuAdapter popupMenuAdapter = new PopupMenuAdapter(context, arrayList, new PopupMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PopupMenuAdapter.PopupItemViewHolder itemViewHolder, int i) {
                // The clicked label decides the action; the stream URL and connection info are
                // resolved first because several branches need them.
                String str = arrayList.get(i);
                // A stream id containing "http" is played as a direct URL with no connection info.
                // Recording, casting and cloud time shift need connection info, so they do nothing
                // for such channels.
                boolean isDirectUrl = channel.getStream_id().contains("http");
                String streamUrl = null;
                ConnectionInfoModel connectionInfoModel;
                if (isDirectUrl) {
                    streamUrl = channel.getStream_id();
                    connectionInfoModel = null;
                } else {
                    // Connection info is taken from the hosting activity's own field, not from
                    // this adapter's connectionInfo; any other host gets null, which disables
                    // recording, casting and cloud time shift.
                    if (ClassicChannelAdapter.getContext(ClassicChannelAdapter.this) instanceof LiveTVActivity247) {
                        connectionInfoModel = ((LiveTVActivity247) ClassicChannelAdapter.getContext(ClassicChannelAdapter.this)).connectionInfo;
                    } else if (ClassicChannelAdapter.getContext(ClassicChannelAdapter.this) instanceof UniversalSearchHistoryLiveActivity) {
                        connectionInfoModel = ((UniversalSearchHistoryLiveActivity) ClassicChannelAdapter.getContext(ClassicChannelAdapter.this)).connectionInfo;
                    } else {
                        connectionInfoModel = null;
                    }
                    if (connectionInfoModel != null) {
                        // Builds the playable URL from the activity's connection info with the
                        // "247" category and "m3u8" format, passing the channel's own TS and m3u8
                        // links.
                        streamUrl = AppUtils.buildStreamUrl(ClassicChannelAdapter.getContext(ClassicChannelAdapter.this), connectionInfoModel, "247", channel.getStream_id(), "m3u8", channel.getLinkTS(), channel.getLinkM3u8());
                    }
                }
                // A click on the play label skips all dispatch and only closes the popup.
                if (!str.equals(ClassicChannelAdapter.getContext(ClassicChannelAdapter.this).getString(R.string.longpressed_popup_play))) {
                    if (str.equals(ClassicChannelAdapter.getContext(ClassicChannelAdapter.this).getString(R.string.dialog_start_recording))) {
                        if (!(streamUrl == null || connectionInfoModel == null)) {
                            ClassicChannelAdapter.recordChannel(ClassicChannelAdapter.this, channel, channel.getName(), streamUrl, connectionInfoModel);
                        }
                    } else if (str.equals(ClassicChannelAdapter.getContext(ClassicChannelAdapter.this).getString(R.string.str_remove_from_favourite))) {
                        ClassicChannelAdapter.setFavourite(ClassicChannelAdapter.this, "remove", channel, channelViewHolder, position);
                    } else if (str.equals(ClassicChannelAdapter.getContext(ClassicChannelAdapter.this).getString(R.string.str_add_to_favourite))) {
                        ClassicChannelAdapter.setFavourite(ClassicChannelAdapter.this, "add", channel, channelViewHolder, position);
                    } else if (!str.equals(PlayerConstants.INTERNAL_PLAYER) && !str.contains(".") && !str.equals(PlayerConstants.VLC_PLAYER)) {
                        if (str.equals(ClassicChannelAdapter.getContext(ClassicChannelAdapter.this).getString(R.string.longpressed_popup_play_with_cast))) {
                            if (!(streamUrl == null || connectionInfoModel == null)) {
                                AppUtils.castChannel(ClassicChannelAdapter.getContext(ClassicChannelAdapter.this), connectionInfoModel, channel);
                            }
                        } else if (str.equals(ClassicChannelAdapter.getContext(ClassicChannelAdapter.this).getString(R.string.longpressed_popup_remove_from_recent))) {
                            ClassicChannelAdapter.removeFromRecent(ClassicChannelAdapter.this, channel, position);
                        } else if (str.equals(ClassicChannelAdapter.getContext(ClassicChannelAdapter.this).getString(R.string.str_cloud_time_shift))) {
                            if (ClassicChannelAdapter.getContext(ClassicChannelAdapter.this) instanceof LiveTVActivity247 && connectionInfoModel != null) {
                                ClassicChannelAdapter.alertInstallPlugin(ClassicChannelAdapter.this, connectionInfoModel, baseModel);
                            }
                        } else if (str.equals(ClassicChannelAdapter.getContext(ClassicChannelAdapter.this).getString(R.string.str_cloud_catchup))) {
                            // Sets the activity's static catch-up flag before switching to tab 1,
                            // so the flag is already set when that tab opens.
                            if (ClassicChannelAdapter.getContext(ClassicChannelAdapter.this) instanceof LiveTVActivity247) {
                                LiveTVActivity247.isCatchupRequest = true;
                                LiveTVActivity247 liveTVActivity247 = (LiveTVActivity247) ClassicChannelAdapter.getContext(ClassicChannelAdapter.this);
                                liveTVActivity247.showTab(1);
                            }
                        } else if (str.equals(ClassicChannelAdapter.getContext(ClassicChannelAdapter.this).getString(R.string.str_default_channel))) {
                            ClassicChannelAdapter.setDefaultPlay(ClassicChannelAdapter.this, channel);
                        } else if (str.equals(ClassicChannelAdapter.getContext(ClassicChannelAdapter.this).getString(R.string.str_addarchive))) {
                            ClassicChannelAdapter.updateArchive(ClassicChannelAdapter.this, "add", channel, channelViewHolder, position, baseModel);
                        } else if (str.equals(ClassicChannelAdapter.getContext(ClassicChannelAdapter.this).getString(R.string.str_removearchive))) {
                            ClassicChannelAdapter.updateArchive(ClassicChannelAdapter.this, "remove", channel, channelViewHolder, position, baseModel);
                        } else if (str.equals(ClassicChannelAdapter.getContext(ClassicChannelAdapter.this).getString(R.string.channel_reporting))) {
                            // Closed before the dialog opens so the popup does not sit over it;
                            // the shared dismiss below then runs again on the same window.
                            ClassicChannelAdapter.popupWindow.dismiss();
                            new ChannelReportDialog().show(channel, connectionInfoModel, ClassicChannelAdapter.getContext(ClassicChannelAdapter.this));
                        }
                    } else {
                        // Built-in players and external player package names
                        Log.e(ClassicChannelAdapter.TAG, "onClick: clickText:" + str);
                        if (ClassicChannelAdapter.getListener(ClassicChannelAdapter.this) != null) {
                            // The three built-in player constants are reported with isPlayer
                            // false; external package names are reported with isPlayer true.
                            if (!str.equals(PlayerConstants.INTERNAL_PLAYER) && !str.equals(PlayerConstants.VLC_PLAYER) && !str.equals(PlayerConstants.EXO_PLAYER)) {
                                ClassicChannelAdapter.getListener(ClassicChannelAdapter.this).onMenuItemSelected(channelViewHolder, channel, position, str, true);
                            } else {
                                ClassicChannelAdapter.getListener(ClassicChannelAdapter.this).onMenuItemSelected(channelViewHolder, channel, position, str, false);
                            }
                        }
                    }
                }
                // Every click closes the popup, including those that started background work.
                ClassicChannelAdapter.popupWindow.dismiss();
            }
        });
        recyclerViewPopup.setAdapter(popupMenuAdapter);
        // Shown as a dropdown below the long-pressed card with no offset.
        if (popupWindow != null && view != null) {
            popupWindow.showAsDropDown(view, 0, 0);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void setChannelAsDefaultPlay(final LiveChannelModel247 channel) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voidArr) {
                AppDatabase.getInstance(ClassicChannelAdapter.getContext(ClassicChannelAdapter.this)).setDefaultPlay(channel.getConnection_id(), channel.getStream_id());
                return null;
            }

            /**
             * Called after background work completes.
             */
            @Override
            public void onPostExecute(Void r) {
                super.onPostExecute(r);
            }
        }.execute(new Void[0]);
        sendDefaultPlayToServer(channel);
    }

    @SuppressLint("StaticFieldLeak")
    public final void loadExternalPlayersAndShowMenu(final View view, final ChannelViewHolder channelViewHolder, final LiveChannelModel247 channel, final BaseModel baseModel, final int position) {
        new BackgroundTask<Void, Void>() {
            List<ExternalPlayerModel> externalPlayerModelList;

            /**
             * Called after background work completes.
             */
            @Override
            public void onPostExecute(Void r) {
                super.onPostExecute(r);
                ClassicChannelAdapter.showLongPressPopup(ClassicChannelAdapter.this, view, this.externalPlayerModelList, channelViewHolder, baseModel, channel, position);
            }

            @Override
            public Void doInBackground(Void... voidArr) {
                this.externalPlayerModelList = AppDatabase.getInstance(ClassicChannelAdapter.getContext(ClassicChannelAdapter.this)).getExternalPlayers();
                return null;
            }
        }.execute(new Void[0]);
    }

    /**
     * With the recording plugin installed, the share chooser to that plugin opens first, then the
     * recording dialog. If the saved record path does not contain "emulated" and the external
     * folder fails the write test, the record path is reset to the external storage directory plus
     * the default folder name before the dialog. All non-null URL paths show the same dialog.
     * Without the plugin, the settings screen opens with the plugin request extras and the
     * connection info.
     */
    public final void startRecording(LiveChannelModel247 channel, String channelName, String streamUrl, ConnectionInfoModel connectionInfoModel) {
        if (AppUtils.isAppInstalled(this.context, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            showShareChooser(this.context);
            if (streamUrl != null) {
                if (!MyApplication.getInstance().getPrefManager().getRecordPath().contains("emulated")) {
                    if (!canWriteExternalStorage(this.context)) {
                        MyApplication.getInstance().getPrefManager().setRecordPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + this.context.getString(R.string.defaultrecordpath));
                        DialogUtils.showRecordingDialog(this.context, channel, channelName, streamUrl, connectionInfoModel);
                        return;
                    }
                    DialogUtils.showRecordingDialog(this.context, channel, channelName, streamUrl, connectionInfoModel);
                    return;
                }
                DialogUtils.showRecordingDialog(this.context, channel, channelName, streamUrl, connectionInfoModel);
                return;
            }
            // A null URL shows a long toast and no dialog.
            Toast.makeText(this.context, "Url null", Toast.LENGTH_LONG).show();
            return;
        }
        // Opens settings with req_tag 12 and the plugin request name in both req_name and reqfor,
        // passing the connection info along.
        Intent intent = new Intent(this.context, SettingsFragmentActivity.class);
        intent.putExtra("req_name", PlayerConstants.PLUGIN_REQ_NAME);
        intent.putExtra("req_tag", 12);
        intent.putExtra("connectionInfoModel", connectionInfoModel);
        intent.putExtra("reqfor", PlayerConstants.PLUGIN_REQ_NAME);
        this.context.startActivity(intent);
    }

    @SuppressLint("StaticFieldLeak")
    public void playCatchup(final ConnectionInfoModel connectionInfoModel, final BaseModel baseModel, final String packageName) {
        new BackgroundTask<Void, Void>() {
            private XstreamUserInfoModel userInfoModel;
            LiveChannel247WithEpgModel liveChannel247WithEpgModel = null;
            String catchupUrl = null;

            @Override
            public Void doInBackground(Void... voidArr) {
                if (AppUtils.isProfileEnabled(getRemoteConfig(ClassicChannelAdapter.this))) {
                    this.userInfoModel = AppDatabase.getInstance(getContext(ClassicChannelAdapter.this)).getUserInfo(connectionInfoModel.getParent_profile_id());
                } else {
                    this.userInfoModel = AppDatabase.getInstance(getContext(ClassicChannelAdapter.this)).getUserInfo(connectionInfoModel.getUid());
                }
                UtilMethods.logDebug("catchplay12_xstreamUserInfoModel", String.valueOf(this.userInfoModel));
                if (baseModel != null) {
                    if (!LiveTVActivity247.isEpgModel(baseModel)) {
                        LiveChannelModel247 liveChannelModel = (LiveChannelModel247) baseModel;
                        Log.e(ClassicChannelAdapter.TAG, "setLiveTVInfoBar: liveTVModel" + liveChannelModel.toString());
                        this.liveChannel247WithEpgModel = new LiveChannel247WithEpgModel();
                        this.liveChannel247WithEpgModel.setLiveTVModel(liveChannelModel);
                        this.liveChannel247WithEpgModel.setEpg_list(AppDatabase.getInstance(getContext(ClassicChannelAdapter.this)).getEpgList(liveChannelModel.getEpg_channel_id()));
                    } else {
                        this.liveChannel247WithEpgModel = (LiveChannel247WithEpgModel) baseModel;
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void r) {
                super.onPostExecute(r);
                // Nothing is played when the channel model or user info is missing, or when the
                // EPG list is null or empty; each case only logs.
                if (this.liveChannel247WithEpgModel != null && this.userInfoModel != null) {
                    Log.e(ClassicChannelAdapter.TAG, "onPostExecute: playCatchupMedia 1");
                    LiveChannelModel247 liveTVModel = this.liveChannel247WithEpgModel.getLiveTVModel();
                    if (this.liveChannel247WithEpgModel.getEpg_list() == null || this.liveChannel247WithEpgModel.getEpg_list().size() <= 0) {
                        Log.e(ClassicChannelAdapter.TAG, "onPostExecute: playCatchupMedia else 2");
                        return;
                    }
                    Log.e(ClassicChannelAdapter.TAG, "onPostExecute: playCatchupMedia 2");
                    int i = 0;
                    for (int i2 = 0; i2 < this.liveChannel247WithEpgModel.getEpg_list().size(); i2++) {
                        Log.e(ClassicChannelAdapter.TAG, "onPostExecute: playCatchupMedia 3");
                        EPGModel ePGModel = this.liveChannel247WithEpgModel.getEpg_list().get(i2);
                        if (ePGModel.getEnd_time() > System.currentTimeMillis()) {
                            Log.e(ClassicChannelAdapter.TAG, "onPostExecute: playCatchupMedia 4");
                            // The counter is bumped before the time check, so only the first
                            // not-yet-ended programme is ever used. If its start or end is -1, no
                            // later programme is tried; the rest of the loop only logs.
                            if (i == 0) {
                                i++;
                                long start_time = ePGModel.getStart_time();
                                long end_time = ePGModel.getEnd_time();
                                if (start_time == -1 || end_time == -1) {
                                    Log.e(ClassicChannelAdapter.TAG, "onPostExecute: playCatchupMedia else 5");
                                    continue;
                                }
                                // Duration in whole minutes: a programme from 19:00 to 20:30 spans
                                // 5,400,000 ms, giving 90.
                                long j = (end_time - start_time) / 60000;
                                // The start time is formatted in the user's server timezone before
                                // it is placed in the URL.
                                String formatTime = UtilMethods.formatTime(start_time, this.userInfoModel.getTimezone());
                                UtilMethods.logDebug("catchplay12_start_milli", String.valueOf(start_time));
                                UtilMethods.logDebug("catchplay12_getProgramme_title", String.valueOf(ePGModel.getProgramme_title()));
                                UtilMethods.logDebug("catchplay12_duration", String.valueOf(j));
                                UtilMethods.logDebug("catchplay12_startTime", String.valueOf(formatTime));
                                String preferredPlayer = MyApplication.getInstance().getPrefManager().getPreferredPlayer();
                                if (connectionInfoModel != null) {
                                    Log.e(ClassicChannelAdapter.TAG, "onPostExecute: 123" + preferredPlayer);
                                    // The URL joins the domain, the timeshift path, username,
                                    // password, stream id, formatted start and minute duration as
                                    // query parameters.
                                    this.catchupUrl = connectionInfoModel.getDomain_url() + "/streaming/timeshift.php?username=" + connectionInfoModel.getUsername() + "&password=" + connectionInfoModel.getPassword() + "&stream=" + liveTVModel.getStream_id() + "&start=" + formatTime + "&duration=" + j;
                                    Log.e(ClassicChannelAdapter.TAG, "onPostExecute: playCatchupMedia else 7");
                                    ClassicChannelAdapter.playOnExternal(ClassicChannelAdapter.this, this.catchupUrl, packageName);
                                    continue;
                                }
                                Log.e(ClassicChannelAdapter.TAG, "onPostExecute: playCatchupMedia else 6");
                                continue;
                            }
                            Log.e(ClassicChannelAdapter.TAG, "onPostExecute: playCatchupMedia else 4");
                            continue;
                        }
                        Log.e(ClassicChannelAdapter.TAG, "onPostExecute: playCatchupMedia else 3");
                    }
                    return;
                }
                Log.e(ClassicChannelAdapter.TAG, "onPostExecute: playCatchupMedia else 1");
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
            }
        }.execute(new Void[0]);
    }

    @SuppressLint("StaticFieldLeak")
    public void playCatchupInApp(final ConnectionInfoModel connectionInfoModel, final BaseModel baseModel) {
        new BackgroundTask<Void, Void>() {
            private XstreamUserInfoModel userInfoModel;
            LiveChannel247WithEpgModel liveChannel247WithEpgModel = null;
            String catchupUrl = null;

            @Override
            public Void doInBackground(Void... voidArr) {
                if (AppUtils.isProfileEnabled(getRemoteConfig(ClassicChannelAdapter.this))) {
                    this.userInfoModel = AppDatabase.getInstance(getContext(ClassicChannelAdapter.this)).getUserInfo(connectionInfoModel.getParent_profile_id());
                } else {
                    this.userInfoModel = AppDatabase.getInstance(getContext(ClassicChannelAdapter.this)).getUserInfo(connectionInfoModel.getUid());
                }
                UtilMethods.logDebug("catchplay12_xstreamUserInfoModel", String.valueOf(this.userInfoModel));
                if (baseModel != null) {
                    if (!LiveTVActivity247.isEpgModel(baseModel)) {
                        LiveChannelModel247 liveChannelModel = (LiveChannelModel247) baseModel;
                        Log.e(ClassicChannelAdapter.TAG, "setLiveTVInfoBar: liveTVModel" + liveChannelModel.toString());
                        this.liveChannel247WithEpgModel = new LiveChannel247WithEpgModel();
                        this.liveChannel247WithEpgModel.setLiveTVModel(liveChannelModel);
                        this.liveChannel247WithEpgModel.setEpg_list(AppDatabase.getInstance(getContext(ClassicChannelAdapter.this)).getEpgList(liveChannelModel.getEpg_channel_id()));
                    } else {
                        this.liveChannel247WithEpgModel = (LiveChannel247WithEpgModel) baseModel;
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void r) {
                super.onPostExecute(r);
                if (this.liveChannel247WithEpgModel != null && this.userInfoModel != null) {
                    Log.e(ClassicChannelAdapter.TAG, "onPostExecute: playCatchupMedia 1");
                    LiveChannelModel247 liveTVModel = this.liveChannel247WithEpgModel.getLiveTVModel();
                    if (this.liveChannel247WithEpgModel.getEpg_list() == null || this.liveChannel247WithEpgModel.getEpg_list().size() <= 0) {
                        Log.e(ClassicChannelAdapter.TAG, "onPostExecute: playCatchupMedia else 2");
                        return;
                    }
                    Log.e(ClassicChannelAdapter.TAG, "onPostExecute: playCatchupMedia 2");
                    int i = 0;
                    for (int i2 = 0; i2 < this.liveChannel247WithEpgModel.getEpg_list().size(); i2++) {
                        Log.e(ClassicChannelAdapter.TAG, "onPostExecute: playCatchupMedia 3");
                        EPGModel ePGModel = this.liveChannel247WithEpgModel.getEpg_list().get(i2);
                        if (ePGModel.getEnd_time() > System.currentTimeMillis()) {
                            Log.e(ClassicChannelAdapter.TAG, "onPostExecute: playCatchupMedia 4");
                            if (i == 0) {
                                i++;
                                long start_time = ePGModel.getStart_time();
                                long end_time = ePGModel.getEnd_time();
                                if (start_time == -1 || end_time == -1) {
                                    Log.e(ClassicChannelAdapter.TAG, "onPostExecute: playCatchupMedia else 5");
                                    continue;
                                }
                                long j = (end_time - start_time) / 60000;
                                String formatTime = UtilMethods.formatTime(start_time, this.userInfoModel.getTimezone());
                                UtilMethods.logDebug("catchplay12_start_milli", String.valueOf(start_time));
                                UtilMethods.logDebug("catchplay12_getProgramme_title", String.valueOf(ePGModel.getProgramme_title()));
                                UtilMethods.logDebug("catchplay12_duration", String.valueOf(j));
                                UtilMethods.logDebug("catchplay12_startTime", String.valueOf(formatTime));
                                String preferredPlayer = MyApplication.getInstance().getPrefManager().getPreferredPlayer();
                                if (connectionInfoModel != null) {
                                    Log.e(ClassicChannelAdapter.TAG, "onPostExecute: 123" + preferredPlayer);
                                    this.catchupUrl = connectionInfoModel.getDomain_url() + "/streaming/timeshift.php?username=" + connectionInfoModel.getUsername() + "&password=" + connectionInfoModel.getPassword() + "&stream=" + liveTVModel.getStream_id() + "&start=" + formatTime + "&duration=" + j;
                                    if (preferredPlayer.equals(PlayerConstants.INTERNAL_PLAYER) || preferredPlayer.equals(PlayerConstants.VLC_PLAYER) || preferredPlayer.equals(PlayerConstants.EXO_PLAYER)) {
                                        UtilMethods.logDebug("catchplay12_url", String.valueOf(this.catchupUrl));
                                        // The player model carries the channel name as the media
                                        // name, the timeshift URL, the preferred player constant
                                        // and the channel's user agent.
                                        PlayerModel playerModel = new PlayerModel();
                                        playerModel.setMedia_name(liveTVModel.getName());
                                        playerModel.setMedia_url(this.catchupUrl);
                                        playerModel.setWhat(preferredPlayer);
                                        playerModel.setUser_agent(liveTVModel.getUser_agent());
                                        Intent intent = new Intent(ClassicChannelAdapter.getContext(ClassicChannelAdapter.this), VideoPlayerActivity.class);
                                        intent.putExtra("player_model", playerModel);
                                        // whatfrom "catchup" and the stream id go as plain extras,
                                        // while the connection info is sent as Gson JSON inside a
                                        // Bundle under bundledata.
                                        intent.putExtra("whatfrom", "catchup");
                                        Bundle bundle = new Bundle();
                                        bundle.putString("connectionInfoModel1", new Gson().toJson(connectionInfoModel));
                                        intent.putExtra("bundledata", bundle);
                                        intent.putExtra("Stream_ids", liveTVModel.getStream_id());
                                        ClassicChannelAdapter.getContext(ClassicChannelAdapter.this).startActivity(intent);
                                        continue;
                                    }
                                    Log.e(ClassicChannelAdapter.TAG, "onPostExecute: playCatchupMedia else 7");
                                    ClassicChannelAdapter.playOnExternal(ClassicChannelAdapter.this, this.catchupUrl, preferredPlayer);
                                    continue;
                                }
                                Log.e(ClassicChannelAdapter.TAG, "onPostExecute: playCatchupMedia else 6");
                                continue;
                            }
                            Log.e(ClassicChannelAdapter.TAG, "onPostExecute: playCatchupMedia else 4");
                            continue;
                        }
                        Log.e(ClassicChannelAdapter.TAG, "onPostExecute: playCatchupMedia else 3");
                    }
                    return;
                }
                Log.e(ClassicChannelAdapter.TAG, "onPostExecute: playCatchupMedia else 1");
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
            }
        }.execute(new Void[0]);
    }

    @SuppressLint("StaticFieldLeak")
    public final void updateFavourite(final String action, final LiveChannelModel247 channel, final ChannelViewHolder channelViewHolder, final int position) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voidArr) {
                if (action.equalsIgnoreCase("add")) {
                    Log.e(ClassicChannelAdapter.TAG, "doInBackground: liveChannelModel" + channel);
                    AppDatabase.getInstance(ClassicChannelAdapter.getContext(ClassicChannelAdapter.this)).setFavourite(channel.getConnection_id(), channel.getStream_id(), true, channel.getName());
                    channel.setFavourite(true);
                } else {
                    AppDatabase.getInstance(ClassicChannelAdapter.getContext(ClassicChannelAdapter.this)).setFavourite(channel.getConnection_id(), channel.getStream_id(), false, channel.getName());
                    channel.setFavourite(false);
                }
                return null;
            }

            /**
             * Called after background work completes.
             */
            @Override
            public void onPostExecute(Void r) {
                super.onPostExecute(r);
                if (action.equalsIgnoreCase("add")) {
                    ChannelViewHolder.getFavouriteIcon(channelViewHolder).setVisibility(View.VISIBLE);
                } else {
                    ChannelViewHolder.getFavouriteIcon(channelViewHolder).setVisibility(View.GONE);
                }
                // Posted before the listener call and whether or not a listener exists, so other
                // subscribers refresh even without one.
                EventBus.getDefault().post(new ChannelRefreshEvent());
                if (ClassicChannelAdapter.getListener(ClassicChannelAdapter.this) != null) {
                    Log.e(ClassicChannelAdapter.TAG, "onPostExecute: lis not null ");
                    ClassicChannelAdapter.getListener(ClassicChannelAdapter.this).onItemUpdated(position);
                    return;
                }
                Log.e(ClassicChannelAdapter.TAG, "onPostExecute: lis  null ");
            }
        }.execute(new Void[0]);
        // Cloud sync runs only when remote config exists and cloud_recent_fav equals "true"; add
        // maps to true and every other action to false.
        if (this.remoteConfig != null && this.remoteConfig.getCloud_recent_fav().equals("true")) {
            if (action.equalsIgnoreCase("add")) {
                sendRecentFavouriteToServer(true, channel);
            } else {
                sendRecentFavouriteToServer(false, channel);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void removeFromRecentList(final LiveChannelModel247 channel, final int position) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voidArr) {
                AppDatabase.getInstance(ClassicChannelAdapter.getContext(ClassicChannelAdapter.this)).updateRecentType(channel.getConnection_id(), channel.getStream_id(), "24_7");
                return null;
            }

            /**
             * Called after background work completes.
             */
            @Override
            public void onPostExecute(Void r) {
                super.onPostExecute(r);
                if (ClassicChannelAdapter.getListener(ClassicChannelAdapter.this) != null) {
                    Log.e(ClassicChannelAdapter.TAG, "onPostExecute: lis not null ");
                    ClassicChannelAdapter.getListener(ClassicChannelAdapter.this).onItemUpdated(position);
                    return;
                }
                Log.e(ClassicChannelAdapter.TAG, "onPostExecute: lis  null ");
            }
        }.execute(new Void[0]);
    }

    @SuppressLint("StaticFieldLeak")
    public final void updateCurrentEpg(final LiveChannel247WithEpgModel liveChannel247WithEpgModel, final ChannelViewHolder channelViewHolder) {
        new BackgroundTask<Void, Void>() {
            EPGModel currentEpgModel;

            @Override
            public Void doInBackground(Void... voidArr) {
                if (liveChannel247WithEpgModel.getEpg_list() == null) {
                    return null;
                }
                for (int i = 0; i < liveChannel247WithEpgModel.getEpg_list().size(); i++) {
                    EPGModel ePGModel = liveChannel247WithEpgModel.getEpg_list().get(i);
                    if (ePGModel.getEnd_time() > System.currentTimeMillis()) {
                        this.currentEpgModel = ePGModel;
                        return null;
                    }
                }
                return null;
            }

            /**
             * Called after background work completes.
             */
            @Override
            public void onPostExecute(Void r) {
                super.onPostExecute(r);
                if (this.currentEpgModel != null) {
                    ChannelViewHolder.getEpgProgramme(channelViewHolder).setText(this.currentEpgModel.getProgramme_title());
                    if (!(ClassicChannelAdapter.getContext(ClassicChannelAdapter.this) instanceof LiveTVActivity247) || !(((LiveTVActivity247) ClassicChannelAdapter.getContext(ClassicChannelAdapter.this)).currentFragment instanceof LiveFullScreenFragment247)) {
                        ChannelViewHolder.getEpgProgramme(channelViewHolder).setVisibility(View.GONE);
                    } else {
                        ChannelViewHolder.getEpgProgramme(channelViewHolder).setVisibility(View.VISIBLE);
                    }
                    // Progress is in milliseconds: a 18:00–19:00 programme checked at 18:15 gives
                    // max 3,600,000 and progress 900,000, a quarter full. The chosen entry is the
                    // first not yet ended, so elapsed is negative when that programme has not
                    // started.
                    if (ClassicChannelAdapter.isClassicMode(ClassicChannelAdapter.this)) {
                        long start_time = this.currentEpgModel.getStart_time();
                        long duration = this.currentEpgModel.getEnd_time() - start_time;
                        long elapsed = System.currentTimeMillis() - start_time;
                        ChannelViewHolder.getEpgProgressBar(channelViewHolder).setMax((int) duration);
                        ChannelViewHolder.getEpgProgressBar(channelViewHolder).setProgress((int) elapsed);
                        ChannelViewHolder.getEpgDetailLayout(channelViewHolder).setVisibility(View.VISIBLE);
                        return;
                    }
                    // In non-classic mode only the title is set; the detail layout keeps whatever
                    // visibility it had.
                    return;
                }
                ChannelViewHolder.getEpgDetailLayout(channelViewHolder).setVisibility(View.GONE);
                ChannelViewHolder.getEpgProgramme(channelViewHolder).setVisibility(View.GONE);
            }
        }.execute(new Void[0]);
    }

    /**
     * Opens the same settings screen as startRecording with req_tag 12, differing only in the
     * reqfor value.
     */
    public final void openPurpleMxPlugin(ConnectionInfoModel connectionInfoModel) {
        Intent intent = new Intent(this.context, SettingsFragmentActivity.class);
        intent.putExtra("req_name", PlayerConstants.PLUGIN_REQ_NAME);
        intent.putExtra("req_tag", 12);
        intent.putExtra("connectionInfoModel", connectionInfoModel);
        intent.putExtra("reqfor", "Purple MX Plugin");
        this.context.startActivity(intent);
    }

    /**
     * Stores the channel for defaultPlayCallback to read, then sends only when the cloud URL is
     * non-empty and connection info exists. isAddingFavourite is not touched because this
     * request's reqtype is always "add".
     */
    public final void sendDefaultPlayToServer(LiveChannelModel247 liveChannelModel) {
        this.selectedChannel = liveChannelModel;
        String cloud_recent_fav_url = this.remoteConfig.getCloud_recent_fav_url();
        if (cloud_recent_fav_url != null && !cloud_recent_fav_url.equals("")) {
            if (this.remoteConfig != null && this.connectionInfo != null) {
                Log.e(TAG, "sendtoserver:auth_url " + cloud_recent_fav_url);
                Log.e(TAG, "sendtoserver:setasdefaultsendtoserverasync: " + this.defaultPlayCallback.buildRequest());
                new CloudSyncRequest(this.context, 11111, cloud_recent_fav_url, null, this.defaultPlayCallback).execute();
            }
        }
    }

    public final void release() {
    }

    /**
     * The static helpers from here on take the adapter as an argument and just read a field or
     * forward to an instance method; the anonymous listeners and background tasks call them.
     */
    public static boolean isClassicMode(ClassicChannelAdapter classicChannelAdapter) {
        return classicChannelAdapter.isClassicMode;
    }

    public static List getChannelList(ClassicChannelAdapter classicChannelAdapter) {
        return classicChannelAdapter.channelList;
    }

    /**
     * Because popupWindow is static, this closes a popup opened by any adapter instance, not only
     * this one.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public static LiveChannelModel247 getSelectedChannel(ClassicChannelAdapter classicChannelAdapter) {
        return classicChannelAdapter.selectedChannel;
    }

    /**
     * Entry point from the long-click listener; the menu itself opens later, once the external
     * player list has loaded.
     */
    public static void openLongPressMenu(ClassicChannelAdapter classicChannelAdapter, View view, ChannelViewHolder channelViewHolder, LiveChannelModel247 liveChannelModel, BaseModel baseModel, int i) {
        classicChannelAdapter.loadExternalPlayersAndShowMenu(view, channelViewHolder, liveChannelModel, baseModel, i);
    }

    public static ChannelActionListener getListener(ClassicChannelAdapter classicChannelAdapter) {
        return classicChannelAdapter.listener;
    }

    public static void updateArchive(ClassicChannelAdapter classicChannelAdapter, String str, LiveChannelModel247 liveChannelModel247, ChannelViewHolder channelViewHolder, int i, BaseModel baseModel) {
        classicChannelAdapter.updateArchiveStatus(str, liveChannelModel247, channelViewHolder, i, baseModel);
    }

    /**
     * Called from loadExternalPlayersAndShowMenu's onPostExecute with the loaded list, which may
     * be null if the query gave nothing.
     */
    public static void showLongPressPopup(ClassicChannelAdapter classicChannelAdapter, View view, List list, ChannelViewHolder channelViewHolder, BaseModel baseModel, LiveChannelModel247 liveChannelModel247, int i) {
        classicChannelAdapter.showLongPressMenu(view, list, channelViewHolder, baseModel, liveChannelModel247, i);
    }

    public static Context getContext(ClassicChannelAdapter classicChannelAdapter) {
        return classicChannelAdapter.context;
    }

    public static BaseModel getCurrentPlayingChannel(ClassicChannelAdapter classicChannelAdapter) {
        return classicChannelAdapter.currentPlayingChannel;
    }

    public static void setSelectedView(ClassicChannelAdapter classicChannelAdapter, View view) {
        classicChannelAdapter.selectedView = view;
    }

    public static void setDefaultPlay(ClassicChannelAdapter classicChannelAdapter, LiveChannelModel247 liveChannelModel247) {
        classicChannelAdapter.setChannelAsDefaultPlay(liveChannelModel247);
    }

    public static ConnectionInfoModel getConnectionInfo(ClassicChannelAdapter classicChannelAdapter) {
        return classicChannelAdapter.connectionInfo;
    }

    /**
     * Used by both catch-up paths to hand a built URL to a player package.
     */
    public static void playOnExternal(ClassicChannelAdapter classicChannelAdapter, String url, String packageName) {
        classicChannelAdapter.playOnExternalPlayer(url, packageName);
    }

    public static void setFavourite(ClassicChannelAdapter classicChannelAdapter, String str, LiveChannelModel247 liveChannelModel247, ChannelViewHolder channelViewHolder, int i) {
        classicChannelAdapter.updateFavourite(str, liveChannelModel247, channelViewHolder, i);
    }

    public static void alertInstallPlugin(ClassicChannelAdapter classicChannelAdapter, ConnectionInfoModel connectionInfoModel, BaseModel baseModel) {
        classicChannelAdapter.alertUserToInstallPlugin(connectionInfoModel, baseModel);
    }

    public static View getSelectedView(ClassicChannelAdapter classicChannelAdapter) {
        return classicChannelAdapter.selectedView;
    }

    public static void removeFromRecent(ClassicChannelAdapter classicChannelAdapter, LiveChannelModel247 liveChannelModel247, int i) {
        classicChannelAdapter.removeFromRecentList(liveChannelModel247, i);
    }

    public static void recordChannel(ClassicChannelAdapter classicChannelAdapter, LiveChannelModel247 channel, String channelName, String streamUrl, ConnectionInfoModel connectionInfoModel) {
        classicChannelAdapter.startRecording(channel, channelName, streamUrl, connectionInfoModel);
    }

    public static RemoteConfigModel getRemoteConfig(ClassicChannelAdapter classicChannelAdapter) {
        return classicChannelAdapter.remoteConfig;
    }

    public static void setCurrentPlayingChannel(ClassicChannelAdapter classicChannelAdapter, BaseModel baseModel) {
        classicChannelAdapter.currentPlayingChannel = baseModel;
    }

    public static void openPluginSettings(ClassicChannelAdapter classicChannelAdapter, ConnectionInfoModel connectionInfoModel) {
        classicChannelAdapter.openPurpleMxPlugin(connectionInfoModel);
    }

    /**
     * Finds activities that accept ACTION_SEND with any type, keeps those whose package name
     * contains the recording plugin package constant, and opens a chooser over them. With two
     * matching activities, the first becomes the chooser's target and the second an initial extra
     * choice; with none, only a console message is printed and nothing opens.
     */
    public static void showShareChooser(Context context) {
        List arrayList = new ArrayList();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 0);
        for (int i = 0; i < queryIntentActivities.size(); i++) {
            ResolveInfo resolveInfo = queryIntentActivities.get(i);
            String str = resolveInfo.activityInfo.packageName;
            Log.e("Package Name", str);
            if (str.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                Intent intent2 = new Intent();
                intent2.setComponent(new ComponentName(str, resolveInfo.activityInfo.name));
                intent2.setAction(Intent.ACTION_SEND);
                intent2.setType("*/*");
                // Each explicit intent tells the plugin whether an OTG path is selected, which
                // package is calling, and the record path to write to.
                intent2.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                intent2.putExtra("pkgname", context.getPackageName());
                intent2.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordPath());
                intent2.setPackage(str);
                arrayList.add(intent2);
            }
        }
        if (arrayList.isEmpty()) {
            System.out.println("Do not Have Intent");
        } else {
            // The first intent is removed before the rest become EXTRA_INITIAL_INTENTS, so it does
            // not appear twice in the chooser.
            Intent createChooser = Intent.createChooser((Intent) arrayList.remove(0), "Choose app to share");
            createChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) arrayList.toArray(new Parcelable[0]));
            context.startActivity(createChooser);
        }
    }
}
