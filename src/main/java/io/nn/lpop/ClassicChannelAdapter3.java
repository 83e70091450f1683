/*
 * Shows a list of live channels as fixed-width cards and handles what the user does with each
 * card. Every list entry must be either a LiveChannelModel or a LiveChannelWithEpgModel that wraps
 * one, because binding casts to one or the other. Binding fills the card, then starts background
 * tasks that later set the recording icon and the current-programme progress on the same holder. A
 * tap moves the selection and reports to OnChannelActionListener. A long press loads external
 * players from the database and opens a popup menu whose choices lead to favourite, archive,
 * recording, catch-up, cast, reporting and player actions; favourite and default-channel changes
 * are also sent to a cloud endpoint through two request callbacks that share the currentChannel
 * and isAdding fields.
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
import com.ixsalin.iptv.android.activities.LiveTVActivity;
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity;
import com.ixsalin.iptv.android.activities.SplashActivity;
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

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * In the task-based methods, database reads and writes sit in doInBackground of a BackgroundTask,
 * and changes to views, channelList and listener calls come afterwards in onPostExecute. The
 * favourite and archive tasks also flip flags on the channel object itself during the database
 * step, so the shared model changes before the row is redrawn.
 */
public class ClassicChannelAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "ClassicChannelAdapter";
    /**
     * Read once when the adapter is created, including through the no-argument constructor. The
     * cloud request builders and the catch-up profile check use this copy, while showPopupMenu
     * fetches its own copy each time it runs.
     */
    public RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
    public final int FAVOURITE_ACTION = 1, DEFAULT_PLAY_ACTION = 2;
    /**
     * Static, so one popup is shared by every instance of this adapter: showPopupMenu dismisses
     * whatever menu is open, even one opened from another list, before it creates the next one,
     * and dismissPopup closes it from any instance.
     */
    public static PopupWindow popupWindow;
    public ConnectionInfoModel connectionInfo;
    public Context context;
    /**
     * Indexed by adapter position. updateItem, updateArchive and updateFavourite replace entries
     * in place and then redraw that position, so the list must stay the same object the adapter
     * was given for those writes to show.
     */
    public List<BaseModel> channelList;
    public OnChannelActionListener channelListener;
    public LayoutInflater inflater;
    public boolean fromClassic;
    /**
     * Compared by channel number in onBindViewHolder to mark the playing row as selected. A tap
     * replaces it only while it is non-null, so an adapter built with null never marks a playing
     * row from taps.
     */
    public BaseModel currentPlayingChannel;
    /**
     * Set only when a row gains focus, so it keeps the last focused position after focus leaves
     * the list.
     */
    public int focusedPosition;
    /**
     * The item view last marked selected, either by binding the playing channel or by a tap; a tap
     * clears its selected state before moving it to the tapped row.
     */
    public View selectedView;
    /**
     * Its measured width is split into six card widths by resizeCard whenever a holder is created,
     * so it needs to be measured before the list inflates rows.
     */
    public View layoutView;
    /**
     * A snapshot of the stored recording names taken in the constructor; later changes to the
     * stored set are not seen until a new adapter is built.
     */
    public List<String> recordingNames;
    /**
     * Returning the position makes each row its own view type, so RecyclerView never hands a
     * holder made for one position to another; with setIsRecyclable(false) in ChannelViewHolder,
     * late results from the bind-time tasks land on the row that started them.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Callbacks the hosting screen implements. onChannelClicked comes from a tap, onChannelAction
     * from a player choice in the popup, onListUpdated and onItemSelected from a finished
     * favourite change, and onPlayRequested after a recent entry is cleared.
     */
    public interface OnChannelActionListener {
        void onItemSelected(int pos);

        void onChannelClicked(RecyclerView.ViewHolder viewHolder, final LiveChannelModel channel, int pos);

        /**
         * isExternal is false for the three built-in player names and true for menu items that are
         * external player package names.
         */
        void onChannelAction(RecyclerView.ViewHolder viewHolder, final LiveChannelModel channel, int pos, String action, boolean isExternal);

        void onListUpdated(int pos);

        void onPlayRequested(int position);
    }

    /**
     * Leaves context, channelList, inflater, layoutView and connectionInfo null; getItemCount,
     * binding and the menus read them, so an adapter built this way needs those fields set before
     * it is attached to a list.
     */
    public ClassicChannelAdapter3() {
    }

    /**
     * mContext must be non-null, since its class is logged at once and it supplies the inflater.
     * connectionInfoModel becomes the connection used for cloud sync and for the reporting check,
     * while menu actions look up the hosting activity's own connection instead.
     */
    public ClassicChannelAdapter3(Context mContext, List<BaseModel> mList, BaseModel currentPlayingChannel, boolean fromClassic, OnChannelActionListener listener, ConnectionInfoModel connectionInfoModel, View viewForLayout) {
        Log.e(TAG, "ClassicChannelAdapter: called:" + mContext.getClass());

        this.context = mContext;
        channelList = mList;
        channelListener = listener;
        layoutView = viewForLayout;
        this.fromClassic = fromClassic;

        this.currentPlayingChannel = currentPlayingChannel;

        inflater = LayoutInflater.from(mContext);
        // Copied into a list so onBindViewHolder can walk it by index; the copy is independent of
        // the preference store afterwards.
        Set<String> storedNames = MyApplication.getInstance().getPrefManager().getRecordingChannelNames();
        recordingNames = new ArrayList<>(storedNames);
        UtilMethods.logDebug("currentRecording123_", Arrays.toString(new List[]{recordingNames}));
        this.connectionInfo = connectionInfoModel;

    }

    /**
     * The id equals the position, so an item's id changes whenever entries are inserted, removed
     * or reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getFocusedPosition() {
        return focusedPosition;
    }

    /**
     * Every view type inflates the same card layout; the type only exists to keep holders per
     * position.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cardview_channel_classic18, parent, false);

        // Sets the card width before the holder is created, so every card in the list gets the
        // width computed from the row at that moment.
        resizeCard(view, layoutView);
        return new ChannelViewHolder(view);
    }

    /**
     * Fills one card from its list entry and wires its tap, long-press and focus handlers. The
     * position captured here is used by those handlers and by later menu actions, so it stays the
     * bind-time position even if the list shifts.
     */
    @Override
    public void onBindViewHolder(final @NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        if (viewHolder instanceof ChannelViewHolder) {
            final ChannelViewHolder holder = (ChannelViewHolder) viewHolder;
            final LiveChannelModel channel;
            final LiveChannelWithEpgModel epgModel;
            // A wrapped entry carries both the channel and its guide list; the channel inside is
            // used for all card fields, and the wrapper is kept for the progress bar and for the
            // tap.
            if (LiveTVActivity.isEpgModel(channelList.get(position))) {
                epgModel = (LiveChannelWithEpgModel) channelList.get(position);
                channel = epgModel.getLiveTVModel();
            } else {
                epgModel = null;
                channel = (LiveChannelModel) channelList.get(position);
            }
            holder.channelName.setText(channel.getName());
            holder.numText.setText(String.valueOf(channel.getNum()));
            // Starts an asynchronous database lookup; the recording icon is set only after it
            // finishes, so a freshly bound card shows the layout's default until then.
            updateRecordingIndicator(channel, holder);
            UtilMethods.logDebug("stream_icon123", String.valueOf(channel.getStream_icon()));
            // A logo is loaded only when the icon string contains "http"; otherwise the image view
            // is left untouched. The same drawable serves as placeholder while loading and as the
            // fallback when loading fails.
            if (channel.getStream_icon() != null && channel.getStream_icon().contains("http")){
                UtilMethods.logDebug("stream_icon123", String.valueOf(channel.getStream_icon()));
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.ic_smart_tv_svg);
                options.error(R.drawable.ic_smart_tv_svg);
                Log.e(TAG, "onBindViewHolder: mContext instance:" + context.getClass());
                Glide.with(context).load(channel.getStream_icon()).apply(options).into(holder.channelLogo);
            }
            // The catch-up icon shows when any stored recording name contains the channel name as
            // a substring, so a stored "News HD 2" also marks a channel named "News HD". With a
            // non-empty list and no match, the icon's visibility is not changed here; with an
            // empty list it is hidden.
            if (recordingNames.size() > 0) {
                for (int i = 0; i < recordingNames.size(); i++) {
                    if (recordingNames.get(i).contains(channel.getName())) {
                        holder.catchupIcon.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            } else {
                holder.catchupIcon.setVisibility(View.GONE);
            }
            // The favourite, archive and lock icons mirror the three channel flags; each one is
            // explicitly shown or hidden on every bind.
            if (channel.isFavourite()) {
                holder.favouriteIcon.setVisibility(View.VISIBLE);
            } else {
                holder.favouriteIcon.setVisibility(View.GONE);
            }
            if (channel.isChannelarchive()) {
                holder.archiveIcon.setVisibility(View.VISIBLE);
            } else {
                holder.archiveIcon.setVisibility(View.GONE);
            }
            if (channel.isParental_control()) {
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lockIcon.setVisibility(View.GONE);
            }
            // Only wrapped entries can show programme details; plain channels hide both the
            // progress layout and the programme title.
            if (epgModel != null) {
                updateEpgProgress(epgModel, holder);
            } else {
                holder.epgDetailLayout.setVisibility(View.GONE);
                holder.epgText.setVisibility(View.GONE);
            }

            // Rows are matched to the playing channel by number, not by identity. With channel 7
            // playing, every row whose number is 7 is marked selected and the last one bound
            // becomes selectedView.
            if (currentPlayingChannel != null) {
                LiveChannelModel playingChannel;
                if (LiveTVActivity.isEpgModel(currentPlayingChannel)) {
                    playingChannel = ((LiveChannelWithEpgModel) currentPlayingChannel).getLiveTVModel();
                } else {
                    playingChannel = (LiveChannelModel) currentPlayingChannel;
                }
                if (playingChannel.getNum() == channel.getNum()) {
                    holder.itemView.setSelected(true);
                    selectedView = holder.itemView;
                } else {
                    holder.itemView.setSelected(false);
                }
            } else {
                holder.itemView.setSelected(false);
            }


            // A tap first checks for full screen: if the hosting LiveTVActivity is in full screen,
            // the tap only leaves full screen and nothing else happens. Otherwise the previous
            // selection is cleared, this row is selected, and the listener receives the unwrapped
            // channel.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(context instanceof LiveTVActivity && ((LiveTVActivity) context).isFullScreen()) {
                        ((LiveTVActivity) context).exitFullScreen();
                    } else {
                        if (selectedView != null) {
                            selectedView.setSelected(false);
                        }
                        selectedView = holder.itemView;
                        if (currentPlayingChannel != null) {
                            // Stores the wrapper when there is one, so the next bind unwraps it
                            // again through the same isEpgModel check and compares numbers
                            // correctly.
                            currentPlayingChannel = epgModel == null ? channel : epgModel;
                        }
                        selectedView.setSelected(true);
                        if (channelListener != null) {
                            channelListener.onChannelClicked(viewHolder, channel, position);
                        }
                    }
                }
            });
            // Returns true from onItemLongClick, which consumes the long press so the tap handler
            // does not run for the same gesture.
            holder.itemView.setOnLongClickListener(view -> onItemLongClick(holder, channel, position, view));
            // Only gaining focus has an effect; see onItemFocusChanged.
            holder.itemView.setOnFocusChangeListener((view, hasFocus) -> onItemFocusChanged(position, channel, view, hasFocus));

        }
    }

    @Override
    public int getItemCount() {
        return channelList.size();
    }

    /**
     * On gaining focus, records the position and posts a ChannelFocusEvent on the default EventBus
     * so other screens can react to the highlighted channel; losing focus posts nothing.
     */
    private void onItemFocusChanged(int position, LiveChannelModel channel, View view, boolean hasFocus) {
        if (hasFocus) {
            focusedPosition = position;
            EventBus.getDefault().post(new ChannelFocusEvent(position, channel));
        }
    }

    /**
     * Passes both the unwrapped channel and the raw list entry; the raw entry becomes
     * currentModel, which archive and catch-up actions use and put back into the list.
     */
    private boolean onItemLongClick(ChannelViewHolder holder, LiveChannelModel channel, int position, View view) {
        loadExternalPlayersAndShowMenu(view, holder, channel, channelList.get(position), position);
        return true;
    }

    /**
     * Splits the row's measured width, minus one dp, into six equal card widths using integer
     * division. With a 1200 px row and 1 dp equal to 2 px, each card is (1200 - 2) / 6 = 199 px
     * wide. An unmeasured row gives 0 px; only the width is changed, on the params object the card
     * already holds.
     */
    public final void resizeCard(View card, View row) {
        Log.e(TAG, "resizecard: m->" + row.getMeasuredWidth());
        Log.e(TAG, "resizecard: w->" + row.getWidth());
        final int spans_count = 6;
        int rowWidth = row.getMeasuredWidth();
        final int padding = UtilMethods.dpToPx(1);
        ViewGroup.LayoutParams params = card.getLayoutParams();
        params.width = (rowWidth - padding) / spans_count;
    }

    @SuppressLint("StaticFieldLeak")
    public void playCatchupMedia(final ConnectionInfoModel connectionInfo, final BaseModel currentModel) {
        new BackgroundTask<Void, Void>() {
            XstreamUserInfoModel xstreamUserInfoModel;
            LiveChannelWithEpgModel liveTVModel = null;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public Void doInBackground(Void... aVoid) {

                // With profiles enabled, the user info is stored under the parent profile's id;
                // otherwise it is keyed by the connection's own uid.
                if (AppUtils.isProfileEnabled(remoteConfig)) {
                    xstreamUserInfoModel = AppDatabase.getInstance(context).getUserInfo(connectionInfo.getParent_profile_id());
                } else {
                    xstreamUserInfoModel = AppDatabase.getInstance(context).getUserInfo(connectionInfo.getUid());
                }
                UtilMethods.logDebug("catchplay12_xstreamUserInfoModel", String.valueOf(xstreamUserInfoModel));
                // A plain channel is wrapped here so both kinds of entry reach the next step as a
                // LiveChannelWithEpgModel; a null currentModel leaves liveTVModel null and the
                // next step does nothing.
                if (currentModel != null) {
                    if (!LiveTVActivity.isEpgModel(currentModel)) {
                        LiveChannelModel liveTVModel = (LiveChannelModel) currentModel;

                        Log.e(TAG, "setLiveTVInfoBar: liveTVModel" + liveTVModel.toString());
                        this.liveTVModel = new LiveChannelWithEpgModel();
                        this.liveTVModel.setLiveTVModel(liveTVModel);
                        this.liveTVModel.setEpg_list(AppDatabase.getInstance(context).getEpgList(liveTVModel.getEpg_channel_id()));
                    } else {
                        this.liveTVModel = (LiveChannelWithEpgModel) currentModel;
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                String catchupUrl = null;
                // Both the wrapper and the user info are needed: the wrapper supplies the guide
                // and stream id, the user info supplies the time zone for the start time.
                if (liveTVModel != null && xstreamUserInfoModel != null) {
                    Log.e(TAG, "onPostExecute: playCatchupMedia 1");
                    LiveChannelModel liveChannelModel = liveTVModel.getLiveTVModel();

                    if (liveTVModel.getEpg_list() != null && liveTVModel.getEpg_list().size() > 0) {
                        Log.e(TAG, "onPostExecute: playCatchupMedia 2");

                        // j counts programmes already used, so only the first entry whose end lies
                        // in the future starts playback; later entries in the list are still
                        // visited but only logged.
                        for (int i = 0, j = 0; i < liveTVModel.getEpg_list().size(); i++) {
                            Log.e(TAG, "onPostExecute: playCatchupMedia 3");

                            EPGModel epgModel = liveTVModel.getEpg_list().get(i);
                            // An end time after now means the programme is either running or still
                            // to come; the first such entry in list order is taken.
                            if (epgModel.getEnd_time() > System.currentTimeMillis()) {
                                Log.e(TAG, "onPostExecute: playCatchupMedia 4");

                                if (j == 0) {
                                    j++;
                                    long start_milli_sec = epgModel.getStart_time();
                                    long end_milli_sec = epgModel.getEnd_time();
                                    // -1 in either time marks a programme without usable times,
                                    // and that programme is skipped without trying the next one,
                                    // since j has already been advanced.
                                    if (start_milli_sec != -1 && end_milli_sec != -1) {
                                        // Duration in whole minutes, truncated. A programme from
                                        // 20:00 to 20:45 gives 2,700,000 ms / 60,000 = 45; a
                                        // 90-second programme gives 1.
                                        long duration = (end_milli_sec - start_milli_sec) / (60 * 1000);
                                        // The start time is formatted in the account's time zone,
                                        // so the server receives its own local time rather than
                                        // the device's.
                                        String startTime = UtilMethods.formatTime(start_milli_sec, xstreamUserInfoModel.getTimezone());
                                        UtilMethods.logDebug("catchplay12_start_milli", String.valueOf(start_milli_sec));
                                        UtilMethods.logDebug("catchplay12_getProgramme_title", String.valueOf(epgModel.getProgramme_title()));
                                        UtilMethods.logDebug("catchplay12_duration", String.valueOf(duration));
                                        UtilMethods.logDebug("catchplay12_startTime", String.valueOf(startTime));
                                        String playerName = MyApplication.getInstance().getPrefManager().getPreferredPlayer();
                                        if (connectionInfo != null) {
                                            Log.e(TAG, "onPostExecute: 123" + playerName);

                                            // The URL joins the connection's domain, username,
                                            // password, stream id, formatted start and duration as
                                            // query parameters, exactly as the values come from
                                            // the models.
                                            catchupUrl = connectionInfo.getDomain_url() + "/streaming/timeshift.php?username=" + connectionInfo.getUsername() + "&password=" +
                                                    connectionInfo.getPassword() + "&stream=" + liveChannelModel.getStream_id() + "&start=" + startTime +
                                                    "&duration=" + duration;
                                            // The three built-in player names open
                                            // VideoPlayerActivity; any other preferred player
                                            // value is treated as a package name and handed to
                                            // playOnExternalPlayer.
                                            if (playerName.equals(PlayerConstants.INTERNAL_PLAYER) || playerName.equals(PlayerConstants.EXO_PLAYER) ||
                                                    playerName.equals(PlayerConstants.VLC_PLAYER)) {
                                                UtilMethods.logDebug("catchplay12_url", String.valueOf(catchupUrl));
                                                PlayerModel playerModel = new PlayerModel();
                                                playerModel.setMedia_name(liveChannelModel.getName());
                                                playerModel.setMedia_url(catchupUrl);
                                                playerModel.setWhat(playerName);
                                                playerModel.setUser_agent(liveChannelModel.getUser_agent());
                                                // The player screen receives the media model, a
                                                // "catchup" origin marker, the connection as JSON
                                                // inside a bundle, and the stream id as separate
                                                // extras.
                                                Intent intent = new Intent(context, VideoPlayerActivity.class);
                                                intent.putExtra("player_model", playerModel);
                                                intent.putExtra("whatfrom", "catchup");
                                                Bundle bundle = new Bundle();
                                                bundle.putString("connectionInfoModel1", new Gson().toJson(connectionInfo));
                                                intent.putExtra("bundledata", bundle);
                                                intent.putExtra("Stream_ids", liveChannelModel.getStream_id());
                                                context.startActivity(intent);
                                            } else {
                                                Log.e(TAG, "onPostExecute: playCatchupMedia else 7");
                                                playOnExternalPlayer(catchupUrl, playerName);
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
     * Tests whether the saved document tree accepts new files by creating a small MP2T file there
     * and then deleting it. Returns true once the file was created, whether or not it was found
     * again for deletion; returns false when no tree is saved, the tree cannot be opened, creation
     * returns null, or any step inside the try throws.
     */
    public static boolean isExternalStorageWritable(Context context) {
        String external_url = MyApplication.getInstance().getPrefManager().getExternalUrl();
        Log.e(TAG, "checkExternalStoragewritebleornot: external_url:" + external_url);
        if (external_url != null) {
            Log.e(TAG, "checkExternalStoragewritebleornot: external_url is not null");
            DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(external_url));
            UtilMethods.logDebug("app1234_document", String.valueOf(document));
            UtilMethods.logDebug("app1234_external_url", String.valueOf(external_url));

            if (document != null) {
                try {
                    // A throwaway file named "aaa"; it exists only to prove that writing works and
                    // is removed right after.
                    DocumentFile storageFile = document.createFile("video/MP2T", "aaa");
                    UtilMethods.logDebug("app1234_apkFile", String.valueOf(storageFile));
                    if (storageFile != null) {
                        Log.e(TAG, "onRequestPermissionsResult: file created");
                        try {
                            Log.e(TAG, "delete: 2");
                            // Searched by the name the created file reports, since a document
                            // provider can give the file a different display name from the one
                            // requested.
                            DocumentFile foundFile = document.findFile(storageFile.getName());
                            Log.e(TAG, "delete: 3");
                            if (foundFile != null && foundFile.exists()) {
                                foundFile.delete();

                            }
                            return true;
                        } catch (Exception e) {
                            Log.e(TAG, "delete: 4 catch:" + e.getMessage());
                            return false;
                        }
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
     * Decides how catch-up starts when the plugin package is not installed. The dialog is always
     * built, but shown only if the prompt has never been shown; after that the preferred player is
     * used straight away. Either button marks the prompt as shown, so it appears at most once:
     * cancel plays with the preferred player, OK opens the plugin settings. With the plugin
     * installed, the URL goes to that package.
     */
    public final void showPluginInstallAlert(final ConnectionInfoModel connectionInfo, final BaseModel currentModel) {
        if (!AppUtils.isAppInstalled(context, AppConstants.MX_PLUGIN_PACKAGE)) {
            Log.e(TAG, "AlertUserToInstallMXplugin: if");

            final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
            dialog.setContentView(R.layout.dialog_delete_alert);
            TextView text_instruction = dialog.findViewById(R.id.text_instruction);


            TextView btn_ok = dialog.findViewById(R.id.btn_ok);
            TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
            text_instruction.setText(context.getResources().getString(R.string.external_plugin_warning));
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().getPrefManager().setPluginPromptShown(true);
                    dialog.dismiss();
                    playCatchupMedia(connectionInfo, currentModel);
                }
            });
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().getPrefManager().setPluginPromptShown(true);
                    dialog.dismiss();

                    openMxPluginSettings(connectionInfo);
                }
            });
            // The dialog fills the whole window rather than wrapping its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            if (!MyApplication.getInstance().getPrefManager().isPluginPromptShown()) {
                dialog.show();
            } else {
                playCatchupMedia(connectionInfo, currentModel);
            }
        } else {
            Log.e(TAG, "AlertUserToInstallMXplugin: else");

            playCatchupMediaWithPlayer(connectionInfo, currentModel, AppConstants.MX_PLUGIN_PACKAGE);
        }

    }


    /**
     * Starts recording a channel. With the recording plugin installed, the share chooser opens
     * first whatever the URL, then the recording dialog shows only when the URL is non-null. A
     * record path without "emulated" is tested with isExternalStorageWritable and reset to the
     * default folder under external storage when the test fails. Without the plugin, the settings
     * screen opens so the plugin can be set up.
     */
    public static void recordLiveChannel(LiveChannelModel liveChannelModel, String name, String url, ConnectionInfoModel
            connectionInfoModel, Context mContext) {

        if (AppUtils.isAppInstalled(mContext, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            launchShareChooser(mContext);
            if (url != null) {
                if (!MyApplication.getInstance().getPrefManager().getRecordPath().contains("emulated")) {
                    if (!isExternalStorageWritable(mContext)) {
                        // The default path is built from the external storage root and the
                        // defaultrecordpath string, and it is saved before the dialog opens so the
                        // dialog sees the new path.
                        MyApplication.getInstance().getPrefManager().setRecordPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mContext.getString(R.string.defaultrecordpath));
                        DialogUtils.showRecordingDialog(mContext, liveChannelModel, name, url, connectionInfoModel);
                    } else {
                        DialogUtils.showRecordingDialog(mContext, liveChannelModel, name, url, connectionInfoModel);
                    }
                } else {
                    DialogUtils.showRecordingDialog(mContext, liveChannelModel, name, url, connectionInfoModel);
                }
            } else {
                Toast.makeText(mContext, "Url null", Toast.LENGTH_LONG).show();
            }
        } else {
            Intent intent = new Intent(mContext, SettingsFragmentActivity.class);
            intent.putExtra("req_name", PlayerConstants.PLUGIN_REQ_NAME);
            intent.putExtra("req_tag", 12);
            intent.putExtra("connectionInfoModel", connectionInfoModel);
            intent.putExtra("reqfor", PlayerConstants.PLUGIN_REQ_NAME);
            mContext.startActivity(intent);
        }
    }

    /**
     * Same flow as recordLiveChannel for a LiveChannelModel247, with one more gate: the recording
     * dialog opens only when the storage permission is granted, and nothing further happens when
     * it is not. mContext must be an Activity, because it is cast for the permission check.
     */
    public static void recordLiveChannel247(LiveChannelModel247 liveChannelModel, String name, String url, ConnectionInfoModel
            connectionInfoModel, Context mContext) {
        if (AppUtils.isAppInstalled(mContext, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            launchShareChooser(mContext);
            if (url != null) {
                if (PermissionHelper.with((Activity) mContext).isGranted(SplashActivity.STORAGE_PERMISSION_REQUEST)) {
                    if (!MyApplication.getInstance().getPrefManager().getRecordPath().contains("emulated")) {
                        if (!isExternalStorageWritable(mContext)) {
                            MyApplication.getInstance().getPrefManager().setRecordPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mContext.getString(R.string.defaultrecordpath));
                            DialogUtils.showRecordingDialog(mContext, liveChannelModel, name, url, connectionInfoModel);
                        } else {
                            DialogUtils.showRecordingDialog(mContext, liveChannelModel, name, url, connectionInfoModel);
                        }
                    } else {
                        DialogUtils.showRecordingDialog(mContext, liveChannelModel, name, url, connectionInfoModel);
                    }
                }
            } else {
                Toast.makeText(mContext, "Url null", Toast.LENGTH_LONG).show();
            }
        } else {
            Intent intent = new Intent(mContext, SettingsFragmentActivity.class);
            intent.putExtra("req_name", PlayerConstants.PLUGIN_REQ_NAME);
            intent.putExtra("req_tag", 12);
            intent.putExtra("connectionInfoModel", connectionInfoModel);
            intent.putExtra("reqfor", PlayerConstants.PLUGIN_REQ_NAME);
            mContext.startActivity(intent);
        }
    }

    /**
     * Opens a chooser limited to the recording plugin's share targets. Every activity that handles
     * ACTION_SEND for any type is listed, and only those whose package name contains the plugin
     * package get an explicit intent carrying the OTG flag, this app's package name and the record
     * path. With no such target, only a console message is printed.
     */
    public static void launchShareChooser(Context mContext) {
        List<Intent> targetedShareIntents = new ArrayList<>();
        PackageManager pm = mContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            Log.e("Package Name", packageName);

            if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                Intent targetedIntent = new Intent();
                targetedIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                targetedIntent.setAction(Intent.ACTION_SEND);
                targetedIntent.setType("*/*");
                targetedIntent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                targetedIntent.putExtra("pkgname", mContext.getPackageName());
                targetedIntent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordPath());
                targetedIntent.setPackage(packageName);
                targetedShareIntents.add(targetedIntent);
            }
        }
        if (targetedShareIntents.isEmpty()) {
            System.out.println("Do not Have Intent");
        } else {
            // The first targeted intent becomes the chooser's main target and is removed from the
            // list, so it is not offered a second time among the initial intents.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            mContext.startActivity(chooserIntent);
        }
    }

    /**
     * Opens plugin settings with the given connection; the extras match the plugin request that
     * recordLiveChannel sends, apart from its reqfor label.
     */
    public final void openMxPluginSettings(ConnectionInfoModel connectionInfoModel) {
        Intent intent = new Intent(context, SettingsFragmentActivity.class);
        intent.putExtra("req_name", PlayerConstants.PLUGIN_REQ_NAME);
        intent.putExtra("req_tag", 12);
        intent.putExtra("connectionInfoModel", connectionInfoModel);
        intent.putExtra("reqfor", "Purple MX Plugin");
        context.startActivity(intent);
    }

    @SuppressLint("StaticFieldLeak")
    public final void updateArchive(String action, LiveChannelModel channel, ChannelViewHolder holder, int position, BaseModel currentModel) {
        new BackgroundTask<Void, Void>() {
            LiveChannelWithEpgModel liveTVModel = null;

            @Override
            public Void doInBackground(Void... aVoid) {
                // Any action other than "add", compared without case, clears the flag.
                if (action.equalsIgnoreCase("add")) {
                    Log.e(TAG, "doInBackground: liveChannelModel" + channel);
                    AppDatabase.getInstance(context).setChannelArchive(channel.getConnection_id(), channel.getStream_id(), true, channel.getName());
                    channel.setChannelarchive(true);
                } else {
                    AppDatabase.getInstance(context).setChannelArchive(channel.getConnection_id(), channel.getStream_id(), false, channel.getName());
                    channel.setChannelarchive(false);
                }
                if (currentModel != null) {
                    if (!LiveTVActivity.isEpgModel(currentModel)) {
                        LiveChannelModel liveTVModel = (LiveChannelModel) currentModel;
                        Log.e(TAG, "setLiveTVInfoBar: liveTVModel" + liveTVModel.toString());
                        this.liveTVModel = new LiveChannelWithEpgModel();
                        this.liveTVModel.setLiveTVModel(liveTVModel);
                        this.liveTVModel.setEpg_list(AppDatabase.getInstance(context).getEpgList(liveTVModel.getEpg_channel_id()));
                    } else {
                        this.liveTVModel = (LiveChannelWithEpgModel) currentModel;
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (liveTVModel != null) {
                    if (action.equalsIgnoreCase("add")) {
                        holder.archiveIcon.setVisibility(View.VISIBLE);
                        this.liveTVModel.getLiveTVModel().setChannelarchive(true);
                        // currentModel came from the long press as channelList.get(position), so
                        // this normally writes the same entry back; notifyItemChanged then rebinds
                        // the row from the updated flag.
                        channelList.set(position, currentModel);
                        notifyItemChanged(position);
                    } else {
                        this.liveTVModel.getLiveTVModel().setChannelarchive(false);
                        channelList.set(position, currentModel);
                        holder.archiveIcon.setVisibility(View.GONE);
                        notifyItemChanged(position);
                    }
                }
            }
        }.execute();
    }

    /**
     * playerName is passed on as the package that should open the URL; a null URL means nothing is
     * opened.
     */
    public final void playOnExternalPlayer(String url, String playerName) {
        // The url may carry account credentials, so only its presence is logged
        Log.e(TAG, "playOnExternalPlayer: url set:" + (url != null));
        if (url != null) {
            AppUtils.openUrlWithPackage(context, playerName, url);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void removeRecent(final LiveChannelModel channel) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... aVoid) {
                AppDatabase.getInstance(context).deleteRecent(channel.getConnection_id(), channel.getStream_id());
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.execute();
        sendDefaultPlayToServer(channel);
    }

    /**
     * Works from any instance, since the popup is static.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void clearHistory(final LiveChannelModel channel, final int position) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... aVoid) {
                AppDatabase.getInstance(context).deleteRecent(channel.getConnection_id(), channel.getStream_id(), "live");
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (channelListener != null) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    channelListener.onPlayRequested(position);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");

                }
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    public final void updateRecordingIndicator(final LiveChannelModel channel, final ChannelViewHolder holder) {
        new BackgroundTask<Void, Void>() {
            boolean isRecording = false;

            @Override
            public Void doInBackground(Void... aVoid) {
                isRecording = AppDatabase.getInstance(context).isRecording(channel.getConnection_id(), channel.getName());
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (isRecording) {
                    holder.recordingIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.recordingIcon.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    public final void loadExternalPlayersAndShowMenu(View anchorView, ChannelViewHolder holder, LiveChannelModel channel, BaseModel currentModel, int position) {
        new BackgroundTask<Void, Void>() {
            List<ExternalPlayerModel> externalPlayers;

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                showPopupMenu(anchorView, externalPlayers, holder, currentModel, channel, position);
            }

            @Override
            public Void doInBackground(Void... aVoid) {
                externalPlayers = AppDatabase.getInstance(context).getExternalPlayers();
                return null;
            }
        }.execute();

    }

    /**
     * Builds the long-press menu in a fixed order: start recording, archive toggle, favourite
     * toggle, cloud time shift, cloud catch-up, default channel, remove from recent, cast, each
     * external player other than the default one, channel reporting, and close. Each item depends
     * on its own remote config, screen or connection check. Clicks are matched by comparing the
     * item text with the same localized strings, so an item's text is also its identity.
     */
    public final void showPopupMenu(
            View anchor,
            List<ExternalPlayerModel> mExternalList,
            ChannelViewHolder holder,
            BaseModel currentModel,
            LiveChannelModel channel,
            int position
    ) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        // The popup layout is inflated without a parent, since it is attached to the popup window
        // rather than to this list.
        View popupView = inflater.inflate(R.layout.layout_popup, null);

        RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        int width = (int) context.getResources().getDimension(R.dimen.popup_dialog_width);

        // The last argument makes the popup focusable, so it takes key input and closes on an
        // outside touch.
        popupWindow = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        ArrayList<String> menuItems = new ArrayList<>();
        // Recording is offered only when the remote config's recording value is the string "true",
        // ignoring case.
        if (remoteConfig != null && remoteConfig.getRecording() != null) {
            if (remoteConfig.getRecording().equalsIgnoreCase("true")) {
                menuItems.add(context.getString(R.string.dialog_start_recording));
            }
        }

        // The archive and favourite items always show the opposite of the channel's current flag,
        // e.g. a favourite channel gets "remove from favourite".
        if (channel != null) {
            if (!channel.isChannelarchive()) {
                menuItems.add(context.getString(R.string.str_addarchive));
            } else {
                menuItems.add(context.getString(R.string.str_removearchive));
            }

            if (channel.isFavourite()) {
                menuItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                menuItems.add(context.getString(R.string.str_add_to_favourite));
            }
        }
        if (remoteConfig != null && remoteConfig.isCloudTimeShift()) {
            if (context instanceof LiveTVActivity) {
                menuItems.add(context.getString(R.string.str_cloud_time_shift));
            }
        }
        if (remoteConfig != null && remoteConfig.isCloudcatchup()) {
            if (context instanceof LiveTVActivity) {
                menuItems.add(context.getString(R.string.str_cloud_catchup));
            }
        }

        // Default-channel selection needs the remote feature enabled and one of the L4, L5 or L6
        // theme layouts.
        if (remoteConfig != null && remoteConfig.isDefault_play() && (remoteConfig.getTheme_default_layout().equals("L4") || remoteConfig.getTheme_default_layout().equals("L5") || remoteConfig.getTheme_default_layout().equals("L6"))) {
            menuItems.add(context.getString(R.string.str_default_channel));
        }

        if ((context instanceof UniversalSearchHistoryLiveActivity) && ((UniversalSearchHistoryLiveActivity) context).historyType.equals("universal_history")) {
            menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
        }
        if (AppConstants.CAST_PLUGIN_PACKAGE!=null) {
            menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
        }

        // Each external player's package name is shown as the menu text itself; the click handler
        // later recognises these entries by the dot in the name. The preferred external player is
        // left out, since it is not offered twice.
        if (mExternalList != null) {
            String defaultPlayer = MyApplication.getInstance().getPrefManager().getExternalPlayerPackage();
            for (int i = 0; i < mExternalList.size(); i++) {
                ExternalPlayerModel playerModel = mExternalList.get(i);
                if (!defaultPlayer.equals(playerModel.getPlayer_package_name())) {
                    menuItems.add(playerModel.getPlayer_package_name());
                }
            }
        }

        // Reporting is offered for "portal" and "onestream" connections only, judged from the
        // connection the adapter was built with.
        if (
                UtilMethods.isReportingAllowed(remoteConfig) &&
                        (connectionInfo.getType().equalsIgnoreCase("portal") || connectionInfo.getType().equalsIgnoreCase("onestream"))
        ) {
            menuItems.add(context.getString(R.string.channel_reporting));
        }
        // The close item matches no branch in the click handler, so choosing it only reaches the
        // final dismiss.
        menuItems.add(context.getString(R.string.popup_close));

        recyclerView.setAdapter(new PopupMenuAdapter(context, menuItems, new PopupMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PopupMenuAdapter.PopupItemViewHolder itemHolder, int itemPosition) {
                // The stream URL is resolved before the choice is known, so every choice pays for
                // the lookup even when it does not use it.
                String clickText = menuItems.get(itemPosition);
                String url = null;
                ConnectionInfoModel connectionInfoModel = null;

                // A stream id that already contains "http" is the URL and leaves
                // connectionInfoModel null, so choices that need a connection (recording, cast,
                // time shift, reporting) do nothing or report an error for such channels.
                // Otherwise the connection comes from the hosting LiveTVActivity or
                // UniversalSearchHistoryLiveActivity and the URL is built as a live m3u8 stream.
                if (channel.getStream_id().contains("http")) {
                    url = channel.getStream_id();
                } else {
                    if (context instanceof LiveTVActivity) {
                        connectionInfoModel = ((LiveTVActivity) context).connectionInfo;
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        connectionInfoModel = ((UniversalSearchHistoryLiveActivity) context).connectionInfo;
                    }
                    if (connectionInfoModel != null) {
                        url = AppUtils.buildStreamUrl(context, connectionInfoModel, "live", channel.getStream_id(), "m3u8", channel.getLinkTS(), channel.getLinkM3u8());
                    }
                }

                // A plain play item is never added to this menu, so this check never filters a
                // real choice.
                if (!clickText.equals(context.getString(R.string.longpressed_popup_play))) {
                    if (clickText.equals(context.getString(R.string.dialog_start_recording))) {
                        if (url != null && connectionInfoModel != null) {
                            recordLiveChannel(channel, channel.getName(), url, connectionInfoModel, context);
                        }
                    } else if (clickText.equals(context.getString(R.string.str_remove_from_favourite))) {
                        updateFavourite("remove", channel, holder, position);
                    } else if (clickText.equals(context.getString(R.string.str_add_to_favourite))) {
                        updateFavourite("add", channel, holder, position);
                    } else if (clickText.equals(PlayerConstants.INTERNAL_PLAYER) || clickText.contains(".") || clickText.equals(PlayerConstants.EXO_PLAYER) || clickText.equals(PlayerConstants.VLC_PLAYER)) {
                        Log.e(TAG, "onClick: clickText:" + clickText);
                        if (channelListener != null) {
                            if (clickText.equals(PlayerConstants.INTERNAL_PLAYER) || clickText.equals(PlayerConstants.EXO_PLAYER) ||
                                    clickText.equals(PlayerConstants.VLC_PLAYER)) {
                                channelListener.onChannelAction(holder, channel, position, clickText, false);
                            } else {
                                channelListener.onChannelAction(holder, channel, position, clickText, true);
                            }
                        }
                    } else if (clickText.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                        if (url != null && connectionInfoModel != null) {
                            AppUtils.castChannel(context, connectionInfoModel, channel);
                        }
                    } else if (clickText.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                        clearHistory(channel, position);
                    } else if (clickText.equals(context.getString(R.string.str_cloud_time_shift))) {
                        // Time shift needs the connection, which a direct http stream id lacks.
                        if (context instanceof LiveTVActivity && connectionInfoModel != null) {
                            showPluginInstallAlert(connectionInfoModel, currentModel);
                        }
                    } else if (clickText.equals(context.getString(R.string.str_cloud_catchup))) {
                        if (context instanceof LiveTVActivity) {
                            // The static flag is set before switching to tab 1 so the screen shown
                            // there can read it.
                            LiveTVActivity.isCatchupRequest = true;
                            ((LiveTVActivity) context).showTab(1);
                        }
                    } else if (clickText.equals(context.getString(R.string.str_default_channel))) {
                        removeRecent(channel);
                    } else if (clickText.equals(context.getString(R.string.str_addarchive))) {
                        // The archive item passes currentModel so the archive task can write the
                        // updated entry back into the list.
                        updateArchive("add", channel, holder, position, currentModel);
                    } else if (clickText.equals(context.getString(R.string.str_removearchive))) {
                        updateArchive("remove", channel, holder, position, currentModel);
                    } else if (clickText.equals(context.getString(R.string.channel_reporting))) {
                        // The popup is closed before the dialog opens. The context is cast to
                        // Activity to check that it is not destroyed; otherwise an unknown-error
                        // toast is shown using the application context.
                        popupWindow.dismiss();
                        if (connectionInfoModel != null && !((Activity) context).isDestroyed()) {
                            new ChannelReportDialog().show(channel, connectionInfoModel, context);
                        } else {
                            Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getResources().getString(R.string.str_error_unknown), Toast.LENGTH_SHORT).show();
                        }
                    }

                }
                // Runs for every choice, including close and choices whose conditions were not
                // met.
                popupWindow.dismiss();
            }
        }));

        // Shown directly below the long-pressed row with no offset.
        if (popupWindow != null && anchor != null) {
            popupWindow.showAsDropDown(anchor, 0, 0);
        }
    }

    /**
     * Replaces the entry at itemPos and redraws only that row; itemPos must be inside the list.
     */
    public void updateItem(BaseModel baseModel, int itemPos) {
        channelList.set(itemPos, baseModel);
        notifyItemChanged(itemPos);
    }

    /**
     * The request reads currentChannel and isAdding when buildRequest() runs, so callers must set
     * both first, as sendRecentFavToServer does. Both callbacks reset isAdding to false when the
     * call ends.
     */
    public ApiCallback favouriteRequest = new ApiCallback() {
        @Override
        public void onStart() {

        }

        // Failure and success are handled alike: only the flag is reset, and no result is passed
        // back to the adapter or the screen.
        @Override
        public void onError(String errorMsg, int id) {
            Log.e(TAG, "onError: called");
            isAdding = false;
        }

        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            isAdding = false;
        }

        @Override
        public void onResult(String resultMsg) {

        }

        @Override
        public void onResponse(@Nullable InputStream inputStream) {

        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public ApiRequest buildRequest() {
            // Builds a form request from the remote config, the adapter's connection and the
            // shared channel. The stream id is prefixed, e.g. stream 1234 becomes "favorite_1234",
            // and reqtype is "add" or "del" from isAdding, while fav stays "true" for both.
            return new ApiRequest.Builder().method(ApiRequest.FORM)
                    .addParam("fbname", remoteConfig.getAbout_name())
                    .addParam("friendlyname", connectionInfo.getFriendly_name())
                    .addParam("url", connectionInfo.getDomain_url())
                    .addParam("user", connectionInfo.getUsername())
                    .addParam("pass", connectionInfo.getPassword())
                    .addParam("type", "favorite")
                    .addParam("fav", "true")
                    .addParam("history", "false")
                    .addParam("stream_type", currentChannel.getStream_type())
                    .addParam("connectionId", String.valueOf(currentChannel.getConnection_id()))
                    .addParam("stream_id", "favorite_" + currentChannel.getStream_id())
                    .addParam("series_id", "")
                    .addParam("operation", "")
                    .addParam("id", "")
                    .addParam("reqtype", isAdding ? "add" : "del")
                    .build();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }
    };
    /**
     * Same request shape as favouriteRequest, but it marks a channel as the default one: type
     * "defaultplay", a "defaultplay_" prefix on the stream id and reqtype fixed at "add". It reads
     * currentChannel only, yet its callbacks also reset isAdding.
     */
    public ApiCallback defaultPlayRequest = new ApiCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onError(String errorMsg, int id) {
            Log.e(TAG, "onError: called");
            isAdding = false;
        }

        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            isAdding = false;
        }

        @Override
        public void onResult(String resultMsg) {

        }

        @Override
        public void onResponse(@Nullable InputStream inputStream) {

        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public ApiRequest buildRequest() {
            return new ApiRequest.Builder().method(ApiRequest.FORM)
                    .addParam("fbname", remoteConfig.getAbout_name())
                    .addParam("friendlyname", connectionInfo.getFriendly_name())
                    .addParam("url", connectionInfo.getDomain_url())
                    .addParam("user", connectionInfo.getUsername())
                    .addParam("pass", connectionInfo.getPassword())
                    .addParam("type", "defaultplay")
                    .addParam("fav", "false")
                    .addParam("history", "false")
                    .addParam("stream_type", currentChannel.getStream_type())
                    .addParam("connectionId", String.valueOf(currentChannel.getConnection_id()))
                    .addParam("stream_id", "defaultplay_" + currentChannel.getStream_id())
                    .addParam("series_id", "")
                    .addParam("operation", "")
                    .addParam("id", "")
                    .addParam("reqtype", "add")
                    .build();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }
    };

    /**
     * Records the channel in the shared currentChannel first, because the request reads it when
     * built. Nothing is sent unless the remote config has a non-empty cloud URL and the adapter
     * has a connection.
     */
    public final void sendDefaultPlayToServer(LiveChannelModel channel) {
        currentChannel = channel;
        String auth_url = remoteConfig != null ? remoteConfig.getCloud_recent_fav_url() : null;
        if (auth_url != null && !auth_url.equals("") && remoteConfig != null && connectionInfo != null) {
            Log.e(TAG, "sendtoserver:auth_url " + auth_url);
            // buildRequest() is called once here for the log and again when CloudSyncRequest
            // executes, so the request is built twice.
            Log.e(TAG, "sendtoserver:setasdefaultsendtoserverasync: " + defaultPlayRequest.buildRequest());
            new CloudSyncRequest(context, 11111, auth_url, null, defaultPlayRequest).execute();

        }

    }

    /**
     * Sets both shared fields before any build, since favouriteRequest reads them when building;
     * the request carries whatever values the fields hold at that moment.
     */
    public final void sendRecentFavToServer(boolean adding, LiveChannelModel channel) {
        currentChannel = channel;
        isAdding = adding;
        String auth_url = remoteConfig != null ? remoteConfig.getCloud_recent_fav_url() : null;
        if (auth_url != null && !auth_url.equals("") && remoteConfig != null && connectionInfo != null) {
            Log.e(TAG, "sendtoserver:auth_url " + auth_url);
            Log.e(TAG, "sendtoserver:checkAccountStatus " + favouriteRequest.buildRequest());
            new CloudSyncRequest(context, 11111, auth_url, null, favouriteRequest).execute();

        }

    }

    /**
     * Shared by both cloud callbacks; written by sendDefaultPlayToServer and sendRecentFavToServer
     * and read when a request is built.
     */
    public LiveChannelModel currentChannel;
    public boolean isAdding = false;

    @SuppressLint("StaticFieldLeak")
    public final void updateFavourite(String action, LiveChannelModel channel, ChannelViewHolder holder, int position) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... aVoid) {
                // Any action other than "add", compared without case, removes the favourite.
                if (action.equalsIgnoreCase("add")) {
                    Log.e(TAG, "doInBackground: liveChannelModel" + channel);
                    AppDatabase.getInstance(context).setFavourite(channel.getConnection_id(), channel.getStream_id(), true, channel.getName());
                    channel.setFavourite(true);
                } else {
                    AppDatabase.getInstance(context).setFavourite(channel.getConnection_id(), channel.getStream_id(), false, channel.getName());
                    channel.setFavourite(false);
                }

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A row with a guide keeps its wrapper, which holds the same channel; a plain
                // entry is replaced on the main thread.
                if (!LiveTVActivity.isEpgModel(channelList.get(position))) {
                    channelList.set(position, channel);
                }
                if (action.equalsIgnoreCase("add")) {
                    holder.favouriteIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.favouriteIcon.setVisibility(View.GONE);
                }
                // onListUpdated is called for both actions, while onItemSelected follows only a
                // removal.
                if (channelListener != null) {
                    channelListener.onListUpdated(position);
                }
                if (channelListener != null && !action.equalsIgnoreCase("add")) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    channelListener.onItemSelected(position);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");

                }
                EventBus.getDefault().post(new ChannelRefreshEvent());
            }
        }.execute();
        // The cloud copy is updated only when the remote config value is exactly "true"; here the
        // comparison is case-sensitive.
        if (remoteConfig != null && remoteConfig.getCloud_recent_fav() != null && remoteConfig.getCloud_recent_fav().equals("true")) {
            sendRecentFavToServer(action.equalsIgnoreCase("add"), channel);
        }

    }

    @SuppressLint("StaticFieldLeak")
    public void playCatchupMediaWithPlayer(final ConnectionInfoModel connectionInfo, final BaseModel currentModel, final String playerName) {
        new BackgroundTask<Void, Void>() {
            XstreamUserInfoModel xstreamUserInfoModel;
            LiveChannelWithEpgModel liveTVModel = null;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public Void doInBackground(Void... aVoid) {

                if (AppUtils.isProfileEnabled(remoteConfig)) {
                    xstreamUserInfoModel = AppDatabase.getInstance(context).getUserInfo(connectionInfo.getParent_profile_id());
                } else {
                    xstreamUserInfoModel = AppDatabase.getInstance(context).getUserInfo(connectionInfo.getUid());
                }
                UtilMethods.logDebug("catchplay12_xstreamUserInfoModel", String.valueOf(xstreamUserInfoModel));
                if (currentModel != null) {
                    if (!LiveTVActivity.isEpgModel(currentModel)) {
                        LiveChannelModel liveTVModel = (LiveChannelModel) currentModel;

                        Log.e(TAG, "setLiveTVInfoBar: liveTVModel" + liveTVModel.toString());
                        this.liveTVModel = new LiveChannelWithEpgModel();
                        this.liveTVModel.setLiveTVModel(liveTVModel);
                        this.liveTVModel.setEpg_list(AppDatabase.getInstance(context).getEpgList(liveTVModel.getEpg_channel_id()));
                    } else {
                        this.liveTVModel = (LiveChannelWithEpgModel) currentModel;
                    }
                }

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                String catchupUrl = null;
                if (liveTVModel != null && xstreamUserInfoModel != null) {
                    Log.e(TAG, "onPostExecute: playCatchupMedia 1");
                    LiveChannelModel liveChannelModel = liveTVModel.getLiveTVModel();

                    if (liveTVModel.getEpg_list() != null && liveTVModel.getEpg_list().size() > 0) {

                        Log.e(TAG, "onPostExecute: playCatchupMedia 2");
                        for (int i = 0, j = 0; i < liveTVModel.getEpg_list().size(); i++) {
                            Log.e(TAG, "onPostExecute: playCatchupMedia 3");
                            EPGModel epgModel = liveTVModel.getEpg_list().get(i);
                            if (epgModel.getEnd_time() > System.currentTimeMillis()) {
                                Log.e(TAG, "onPostExecute: playCatchupMedia 4");
                                if (j == 0) {
                                    j++;
                                    long start_milli_sec = epgModel.getStart_time();
                                    long end_milli_sec = epgModel.getEnd_time();
                                    if (start_milli_sec != -1 && end_milli_sec != -1) {
                                        // Whole minutes, truncated; 20:00 to 21:30 gives 5,400,000
                                        // ms / 60,000 = 90.
                                        long duration = (end_milli_sec - start_milli_sec) / (60 * 1000);
                                        String startTime = UtilMethods.formatTime(start_milli_sec, xstreamUserInfoModel.getTimezone());
                                        UtilMethods.logDebug("catchplay12_start_milli", String.valueOf(start_milli_sec));
                                        UtilMethods.logDebug("catchplay12_getProgramme_title", String.valueOf(epgModel.getProgramme_title()));
                                        UtilMethods.logDebug("catchplay12_duration", String.valueOf(duration));
                                        UtilMethods.logDebug("catchplay12_startTime", String.valueOf(startTime));
                                        String currentPlayer = MyApplication.getInstance().getPrefManager().getPreferredPlayer();
                                        if (connectionInfo != null) {
                                            Log.e(TAG, "onPostExecute: 123" + currentPlayer);

                                            catchupUrl = connectionInfo.getDomain_url() + "/streaming/timeshift.php?username=" + connectionInfo.getUsername() + "&password=" +
                                                    connectionInfo.getPassword() + "&stream=" + liveChannelModel.getStream_id() + "&start=" + startTime +
                                                    "&duration=" + duration;
                                            Log.e(TAG, "onPostExecute: playCatchupMedia else 7");
                                            playOnExternalPlayer(catchupUrl, playerName);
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

    @SuppressLint("StaticFieldLeak")
    public final void updateEpgProgress(LiveChannelWithEpgModel epgModel, ChannelViewHolder holder) {
        new BackgroundTask<Void, Void>() {
            EPGModel currentEpg;

            @Override
            public Void doInBackground(Void... aVoid) {
                // A null guide list leaves currentEpg null, which hides the programme views.
                if (epgModel.getEpg_list() != null) {
                    for (int i = 0; i < epgModel.getEpg_list().size(); i++) {
                        EPGModel epg = epgModel.getEpg_list().get(i);
                        if (epg.getEnd_time() > System.currentTimeMillis()) {
                            currentEpg = epg;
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
                    holder.epgText.setText(currentEpg.getProgramme_title());

                    if (context instanceof LiveTVActivity && ((LiveTVActivity) context).currentFragment instanceof LiveFullScreenFragment) {
                        holder.epgText.setVisibility(View.VISIBLE);
                    } else {
                        holder.epgText.setVisibility(View.GONE);
                    }

                    // Outside classic mode, the progress layout's visibility is not changed on
                    // this path.
                    if (fromClassic) {
                        long startTime, endTime;
                        startTime = currentEpg.getStart_time();
                        endTime = currentEpg.getEnd_time();
                        // Progress is measured in milliseconds. A 60-minute programme gives max
                        // 3,600,000; 15 minutes in, progress is 900,000, a quarter of the bar. The
                        // int casts hold for spans under about 24 days.
                        long duration = endTime - startTime;
                        long curTime = System.currentTimeMillis();
                        long timeElapsed = curTime - startTime;
                        holder.epgProgress.setMax((int) duration);
                        holder.epgProgress.setProgress((int) timeElapsed);
                        holder.epgDetailLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.epgDetailLayout.setVisibility(View.GONE);
                    holder.epgText.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    public final void clearState() {

    }

    /**
     * Looks up every card view once when the holder is created. setIsRecyclable(false) keeps
     * holders out of recycling, which together with per-position view types means a holder is not
     * reused for another position.
     */
    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        public final TextView channelName, epgText, numText;
        public final ProgressBar epgProgress;
        public final ImageView channelLogo, lockIcon, archiveIcon, favouriteIcon, recordingIcon, catchupIcon;
        public final RelativeLayout epgDetailLayout;

        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            channelName = itemView.findViewById(R.id.text_channel_name);
            epgText = itemView.findViewById(R.id.text_current_epg_programme);
            epgProgress = itemView.findViewById(R.id.progressBar_epg);
            numText = itemView.findViewById(R.id.text_num);
            epgDetailLayout = itemView.findViewById(R.id.relative_epg_detail);
            favouriteIcon = itemView.findViewById(R.id.img_favourite);
            archiveIcon = itemView.findViewById(R.id.img_archive);
            channelLogo = itemView.findViewById(R.id.channel_logo);
            catchupIcon = itemView.findViewById(R.id.img_catch_up);
            lockIcon = itemView.findViewById(R.id.img_lock);
            recordingIcon = itemView.findViewById(R.id.img_recording);
            setIsRecyclable(false);
        }
    }
}
