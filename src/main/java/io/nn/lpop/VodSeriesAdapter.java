/*
 * Shows movies, series and episodes as poster cards in a RecyclerView grid and turns clicks, long
 * presses and focus changes into player, info, favourite, cast and recent-list actions. Binding
 * fills each card from whichever model type the item is, sizes it from the screen width and
 * enlarges the focused card. A long press first loads the external players from the database in a
 * background task, then builds a popup menu whose chosen label is matched back to an action by its
 * text. Favourite changes write the database and the in-memory model, refresh the card and may
 * push the change to a cloud endpoint. The push reads the adapter's favourite fields, so
 * updateFavourite must set them before syncFavouritesToCloud runs, and the request callback clears
 * them afterwards.
 */
package io.nn.lpop;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.MovieSeriesListFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.ExternalPlayerModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.stream.purple.player.R;

import org.greenrobot.eventbus.EventBus;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Grid adapter for movies, series and episodes with a long-press action menu.
 */
public class VodSeriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Tag for every log line in this adapter.
     */
    public static final String TAG = "VodSeriesListAdapter";
    /**
     * A focused card is drawn 16% larger on both axes, and NORMAL_SCALE puts it back to full size.
     */
    public static final float FOCUS_SCALE = 1.16f;
    public static final float NORMAL_SCALE = 1.0f;
    public final int viewTypeVod = 1, viewTypeSeries = 2;
    /**
     * Read once when the adapter is built, and used both for the cloud sync switch and for the
     * sync URL.
     */
    public RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
    public Context context;
    public List<BaseModel> items;
    /**
     * focusedView holds the card that is currently enlarged, so the next focus change can shrink
     * it first.
     */
    public View focusedView, anchorView;
    public VodItemActionListener itemListener;
    public LayoutInflater inflater;
    public ConnectionInfoModel connectionInfo;
    /**
     * Keeps at most one long-press popup: showLongPressMenu dismisses the previous one before it
     * builds a new one.
     */
    public PopupWindow popupWindow;
    /**
     * These flags and the strings below carry one favourite change from updateFavourite into the
     * cloud request. isMovie picks which flag decides the request type.
     */
    public boolean isMovie = false, isFavourite = false, isSeriesFavourite = false;
    /**
     * An empty streamType means no movie or series favourite change is pending, and
     * updateFavourite then skips the cloud sync.
     */
    public String streamType = "", vodStreamId = "", seriesId = "", connectionId = "";
    /**
     * Callbacks for the cloud favourite sync. Success and error both clear the pending favourite
     * fields, so a later change never sends stale ids.
     */
    public ApiCallback requestCallback = new ApiCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            resetFavouriteState();
        }

        @Override
        public void onResult(String result) {

        }

        @Override
        public void onError(String errorMessage, int errorCode) {
            Log.e(TAG, "onError: called");
            resetFavouriteState();
        }

        @Override
        public void onResponse(@Nullable InputStream inputStream) {

        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        @SuppressLint("StaticFieldLeak")
        public ApiRequest buildRequest() {
            // Builds the form post from the remote config, the connection credentials and the
            // pending favourite fields. reqtype follows the new state: for a movie with
            // isFavourite true, the test !isFavourite is false, so "add" is sent; with false,
            // "del" is sent. series_id gets the prefix only when a series id is set, while
            // stream_id always gets it, so after a series change with no movie id it is just
            // "favorite_".
            return new ApiRequest.Builder()
                    .method(ApiRequest.FORM)
                    .addParam("fbname", remoteConfig.getAbout_name())
                    .addParam("friendlyname", connectionInfo.getFriendly_name())
                    .addParam("url", connectionInfo.getDomain_url())
                    .addParam("user", connectionInfo.getUsername())
                    .addParam("pass", connectionInfo.getPassword())
                    .addParam("type", "favorite")
                    .addParam("fav", "true")
                    .addParam("history", "false")
                    .addParam("stream_type", streamType)
                    .addParam("connectionId", connectionId)
                    .addParam("stream_id", "favorite_" + vodStreamId)
                    .addParam("series_id", seriesId.equals("") ? "" : "favorite_" + seriesId)
                    .addParam("operation", "")
                    .addParam("id", "")
                    .addParam("reqtype", (isMovie ? !isFavourite : !isSeriesFavourite) ? "del" : "add")
                    .build();
        }
    };

    /**
     * connectionInfo may be null. updateFavourite checks for null before it syncs, because the
     * request builder reads its domain, user and password.
     */
    public VodSeriesAdapter(Context context, List<BaseModel> items, VodItemActionListener itemListener, ConnectionInfoModel connectionInfo) {
        this.context = context;
        this.items = items;
        this.itemListener = itemListener;
        // Made once here and reused for every card inflated in onCreateViewHolder.
        this.inflater = LayoutInflater.from(context);
        this.connectionInfo = connectionInfo;
    }

    @Override
    public int getItemCount() {
        // Logs on every call, and RecyclerView calls this often during layout.
        Log.e(TAG, "getItemCount: " + items.size());
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Only VodViewHolder is bound. Items that are not movies, series or episodes keep an empty
        // title and description and hidden favourite and lock icons.
        final BaseModel item = items.get(position);
        if (holder instanceof VodViewHolder) {
            Log.e(TAG, "onBindViewHolder: called VodItemViewHolder");
            final VodViewHolder vodHolder = (VodViewHolder) holder;

            // Defaults used for any item type that matches no branch below.
            String title = "", description = "", imageUrl = "";
            boolean showFav = false, showLock = false;

            if (item instanceof VodModel) {
                Log.e(TAG, "onBindViewHolder: called VodModel ");
                VodModel movie = (VodModel) item;
                title = movie.getName();
                description = movie.getCategory_name();
                imageUrl = movie.getStream_icon();
                showFav = movie.isFavourite();
                showLock = movie.isParental_control();
                vodHolder.mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (item instanceof SeriesModel) {
                Log.e(TAG, "onBindViewHolder: called SeriesModel ");
                SeriesModel series = (SeriesModel) item;
                title = series.getName();
                description = series.getCategory_name();
                imageUrl = series.getStream_icon();
                showFav = series.isFavourite();
                showLock = series.isParental_control();

                // Movie and series posters are stretched to fill the card, while episode stills
                // below are cropped to it.
                vodHolder.mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (item instanceof SeriesInfoModel.Episodes) {
                Log.e(TAG, "onBindViewHolder: called SeriesModel Episodes");
                SeriesInfoModel.Episodes episodes = (SeriesInfoModel.Episodes) item;
                title = episodes.getTitle();
                // Episodes show their season as the subtitle, for example "Season 2". Their
                // favourite and lock icons stay hidden because showFav and showLock keep their
                // false defaults.
                description = "Season " + episodes.getSeason();
                imageUrl = episodes.getMovie_image();

                vodHolder.mediaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            } else {
                Log.e(TAG, "onBindViewHolder: called else ");
            }

            vodHolder.titleView.setText(title);
            vodHolder.descriptionView.setText(description);

            // The same cover drawable is shown while the poster loads and when it fails to load.
            final RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.cover_vod);
            options.error(R.drawable.cover_vod);

            if (showFav) {
                vodHolder.favouriteIcon.setVisibility(View.VISIBLE);
            } else {
                vodHolder.favouriteIcon.setVisibility(View.GONE);
            }

            if (showLock) {
                vodHolder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                vodHolder.lockIcon.setVisibility(View.GONE);
            }
            // Glide loads the poster into the image view with the options above, so a failed URL
            // falls back to the cover drawable.
            Glide.with(context).load(imageUrl).apply(options).into(vodHolder.mediaImage);

            // The item and position are captured when the card is bound and passed to the listener
            // unchanged on click.
            vodHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UtilMethods.logDebug("click123_", "click123");
                    if (itemListener != null) {
                        itemListener.onItemClick(holder, item, position);
                    }
                }
            });
            // Returning true consumes the long press, so no normal click is also delivered for it.
            // The menu opens only after the player list has been loaded.
            vodHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    loadPlayersAndShowMenu(view, vodHolder, item, position);
                    return true;
                }
            });
            // Runs on both gain and loss of focus. It first shrinks and deselects whichever card
            // was enlarged, then enlarges this one only when it gains focus. Losing focus only
            // resets the card, and focusedView keeps pointing at it until another card gains
            // focus.
            vodHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (focusedView != null) {
                        ViewScaler.scaleX(focusedView, NORMAL_SCALE);
                        ViewScaler.scaleY(focusedView, NORMAL_SCALE);
                        focusedView.setSelected(false);
                    }
                    if (b) {
                        focusedView = vodHolder.itemView;
                        ViewScaler.scaleX(focusedView, FOCUS_SCALE);
                        ViewScaler.scaleY(focusedView, FOCUS_SCALE);
                        focusedView.setSelected(true);
                    }
                }
            });

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but not attaching gives the view layout params from the
        // parent, and setItemSize writes into those params.
        View view = inflater.inflate(R.layout.cardview_vod_item, parent, false);
        // The span count comes from the list fragment, and 50dp is the total horizontal margin
        // taken off the screen width.
        setItemSize(view, MovieSeriesListFragment.SPAN_COUNT, 50);
        return new VodViewHolder(view);
    }

    public void setItemSize(View itemView, int spanCount, int marginIndp) {
        // The width is the screen width minus the margin, split evenly across the span. For
        // example, a 1920px screen with a 100px margin and a span of 6 gives (1920 - 100) / 6 =
        // 303px. Integer division drops any remainder.
        int itemWidth = (UtilMethods.getScreenWidth(context) - UtilMethods.dpToPx(marginIndp)) / spanCount;
        itemView.getLayoutParams().width = itemWidth;
        // The height keeps a 154:231 poster ratio, so 303px wide gives 303 * 231 / 154 = 454px
        // tall after truncation.
        itemView.getLayoutParams().height = itemWidth * 231 / 154;
    }

    /**
     * Builds the menu labels for the model type, appends the external players and Close, and then
     * anchors the popup on the pressed card. mExternalList may be null, and then no player entries
     * are added.
     */
    public final void showLongPressMenu(View longPressedView, final List<ExternalPlayerModel> mExternalList, final VodViewHolder holder, final BaseModel model, final int position) {
        // Dismissing first keeps a second long press from leaving an older popup on screen.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = inflater.inflate(R.layout.layout_popup, null);
        final RecyclerView recyclerView = popupView.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The popup is focusable so it takes input focus, which lets the list be moved through
        // with a D-pad. Its width comes from a dimension resource and its height wraps the list.
        popupWindow = new PopupWindow(popupView, (int) context.getResources().getDimension(R.dimen.popup_dialog_width), WindowManager.LayoutParams.WRAP_CONTENT, true);
        // The click handler below matches entries by their text, not their index, so the order
        // here only sets the display order.
        final ArrayList<String> menuItems = new ArrayList<>();

        boolean isVod = model instanceof VodModel;
        if (isVod) {
            menuItems.add(context.getString(R.string.longpressed_popup_play));
            menuItems.add(context.getString(R.string.ongpressed_popup_movie_info));
            if (((VodModel) model).isFavourite()) {
                menuItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                menuItems.add(context.getString(R.string.str_add_to_favourite));
            }

            // The cast entry appears only when a cast plugin package is set.
            if (AppConstants.CAST_PLUGIN_PACKAGE != null) {
                menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }

            // Remove-from-recent is offered only on the search or history screen while it shows
            // the universal history.
            if (context instanceof UniversalSearchHistoryLiveActivity && ((UniversalSearchHistoryLiveActivity) context).historyType.equals(UniversalSearchHistoryLiveActivity.UNIVERSAL_HISTORY)) {
                menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }

        } else if (model instanceof SeriesModel) {
            menuItems.add(context.getString(R.string.ongpressed_popup_series_info));
            if (((SeriesModel) model).isFavourite()) {
                menuItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                menuItems.add(context.getString(R.string.str_add_to_favourite));
            }

            if (context instanceof UniversalSearchHistoryLiveActivity && ((UniversalSearchHistoryLiveActivity) context).historyType.equals(UniversalSearchHistoryLiveActivity.UNIVERSAL_HISTORY)) {
                menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }
        } else if (model instanceof SeriesInfoModel.Episodes) {
            // Episodes offer Play but no info or favourite entries.
            menuItems.add(context.getString(R.string.longpressed_popup_play));

            if (AppConstants.CAST_PLUGIN_PACKAGE != null) {
                menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }

        }
        //add external player
        if (isVod || model instanceof SeriesInfoModel.Episodes) {

            if (mExternalList != null) {
                // Inside this block the model is a movie or an episode, so this picks the saved
                // movie or series player. That player is left out of the list below because Play
                // already uses it.
                final String selectedPlayer = isVod ? MyApplication.getInstance().getPrefManager().getMoviePlayer() : model instanceof SeriesInfoModel.Episodes ? MyApplication.getInstance().getPrefManager().getSeriesPlayer() : "";

                for (int i = 0; i < mExternalList.size(); i++) {
                    final ExternalPlayerModel externalPlayerModel = mExternalList.get(i);

                    if (!selectedPlayer.equals(externalPlayerModel.getPlayer_package_name())) {
                        // Entries are the raw package names. The click handler recognises them by
                        // the dot they contain.
                        menuItems.add(externalPlayerModel.getPlayer_package_name());
                    }
                }
            }
        }
        // Close matches none of the branches in the handler, so choosing it only dismisses the
        // popup.
        menuItems.add(context.getString(R.string.popup_close));

        recyclerView.setAdapter(new PopupMenuAdapter(context, menuItems, new PopupMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PopupMenuAdapter.PopupItemViewHolder itemHolder, int itemPosition) {
                final String selectedItem = menuItems.get(itemPosition);
                // The saved player is read again when the entry is chosen, so Play uses the
                // current preference. Series items get an empty player name.
                final String player = (model instanceof VodModel ? MyApplication.getInstance().getPrefManager().getMoviePlayer() : model instanceof SeriesInfoModel.Episodes ? MyApplication.getInstance().getPrefManager().getSeriesPlayer() : "");
                // From the movie and series screen, Play opens the player straight away. From the
                // search or history screen, a movie or series marked for parental control first
                // asks for the PIN. Episodes never ask, because only movie and series models are
                // checked.
                if (selectedItem.equals(context.getString(R.string.longpressed_popup_play))) {
                    if (context instanceof MovieSeriesActivity) {
                        AppUtils.openPlayer(context, ((MovieSeriesActivity) context).connectionInfo, model, player, null, false);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        boolean isParentalControl = false;
                        if (model instanceof VodModel) {
                            isParentalControl = ((VodModel) model).isParental_control();
                        } else if (model instanceof SeriesModel) {
                            isParentalControl = ((SeriesModel) model).isParental_control();
                        }
                        if (isParentalControl) {
                            DialogUtils.showPinDialog(context, new ConfirmDialogHelper.OnConfirmListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    AppUtils.openPlayer(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, model, player, null, false);
                                }

                                @Override
                                public void onCancel(Dialog dialog) {

                                }
                            });

                        } else {
                            AppUtils.openPlayer(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, model, player, null, false);
                        }
                    }
                } else if (selectedItem.equals(context.getString(R.string.dialog_start_recording))) {
                } else if (selectedItem.equals(context.getString(R.string.ongpressed_popup_movie_info)) || selectedItem.equals(context.getString(R.string.ongpressed_popup_series_info))) {
                    if (context instanceof MovieSeriesActivity) {
                        final MovieSeriesListFragment fragment = new MovieSeriesListFragment();
                        fragment.openSeriesList(context, ((MovieSeriesActivity) context).connectionInfo, items, position, player);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        final MovieSeriesListFragment fragment = new MovieSeriesListFragment();
                        fragment.openSeriesList(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, items, position, player);
                    }
                } else if (selectedItem.equals(context.getString(R.string.str_remove_from_favourite))) {
                    // Chosen from the label shown, so it works on the model's current favourite
                    // state.
                    updateFavourite("remove", model, holder, position);
                } else if (selectedItem.equals(context.getString(R.string.str_add_to_favourite))) {
                    updateFavourite("add", model, holder, position);
                } else if (selectedItem.equals(PlayerConstants.INTERNAL_PLAYER) || selectedItem.contains(".")) {
                    if (context instanceof MovieSeriesActivity) {
                        AppUtils.openPlayer(context, ((MovieSeriesActivity) context).connectionInfo, model, selectedItem, null, false);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        AppUtils.openPlayer(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, model, selectedItem, null, false);
                    }
                } else if (selectedItem.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                    if (context instanceof MovieSeriesActivity) {
                        AppUtils.castMedia(context, ((MovieSeriesActivity) context).connectionInfo, model);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        AppUtils.castMedia(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, model);
                    }

                } else if (selectedItem.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                    removeFromRecent(model, position);
                }
                // Runs after every choice, including Close and choices whose host activity matched
                // no branch.
                popupWindow.dismiss();
            }
        }));
        if (popupWindow != null && longPressedView != null) {
            // The popup's top-left corner is placed at the card's horizontal middle and pulled up
            // by half the card's height, so it opens over the card's centre.
            popupWindow.showAsDropDown(longPressedView, longPressedView.getWidth() / 2, -longPressedView.getHeight() / 2);
        }
    }

    /**
     * Puts every pending favourite field back to its empty or false value, which also stops
     * updateFavourite from syncing again until a new movie or series change sets streamType.
     */
    public final void resetFavouriteState() {
        isMovie = false;
        isFavourite = false;
        isSeriesFavourite = false;
        seriesId = "";
        vodStreamId = "";
        connectionId = "";
        streamType = "";
    }

    /**
     * Deletes the recent entry for a movie or series by connection id, item id and type in the
     * task's doInBackground step. Its onPostExecute step then tells the listener which position
     * was removed. The menu offers this only for movies and series, and any other model would pass
     * connection 0 and empty id and type.
     */
    @SuppressLint("StaticFieldLeak")
    public final void removeFromRecent(final BaseModel model, final int position) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                String type = "", id = "";
                long connection_id = 0;
                if (model instanceof VodModel) {
                    connection_id = ((VodModel) model).getConnection_id();
                    id = ((VodModel) model).getStream_id();
                    type = "movie";
                } else if (model instanceof SeriesModel) {
                    connection_id = ((SeriesModel) model).getConnection_id();
                    id = ((SeriesModel) model).getSeries_id();
                    type = "series";
                }
                AppDatabase.getInstance(context).deleteRecent(connection_id, id, type);

                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (itemListener != null) {
                    itemListener.onRecentRemoved(position);
                }

            }
        }.execute();
    }

    /**
     * Sends the pending favourite change to the cloud URL from the remote config. requestCallback
     * is passed along, and its buildRequest reads the fields that updateFavourite set.
     */
    public final void syncFavouritesToCloud() {
        final String url = remoteConfig.getCloud_recent_fav_url();
        final CloudSyncRequest request = new CloudSyncRequest(context, 11111, url, null, requestCallback);
        request.execute();
    }

    /**
     * Any action other than "add", compared without case, removes the favourite. The
     * doInBackground step updates the database, the in-memory model and the pending cloud fields.
     * The onPostExecute step updates the card, posts a refresh event, tells the listener about
     * removals and may start the cloud sync. Episodes and other models change nothing in the
     * background step.
     */
    @SuppressLint("StaticFieldLeak")
    public final void updateFavourite(final String action, final BaseModel model, final VodViewHolder holder, final int position) {

        Log.e(TAG, "favouriteTask: action" + action);
        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {
                if (model instanceof VodModel) {
                    // Setting isMovie makes the request builder decide add or delete from
                    // isFavourite rather than isSeriesFavourite.
                    isMovie = true;
                    final VodModel vodModel = (VodModel) model;
                    vodStreamId = vodModel.getStream_id();
                    streamType = "movie";
                    // The numeric connection id is kept as text because it is sent as a form
                    // parameter.
                    connectionId = String.valueOf(vodModel.getConnection_id());
                    if (action.equalsIgnoreCase("add")) {
                        isFavourite = true;
                        // The database is written first, then the model, so a later rebind of this
                        // card shows the new state without a reload.
                        AppDatabase.getInstance(context).updateVodFavourite(vodModel.getConnection_id(), vodModel.getStream_id(), true);
                        vodModel.setFavourite(true);
                    } else {
                        isFavourite = false;
                        UtilMethods.logDebug("favo1234_eee", "elseee");
                        AppDatabase.getInstance(context).updateVodFavourite(vodModel.getConnection_id(), vodModel.getStream_id(), false);
                        vodModel.setFavourite(false);
                    }
                } else if (model instanceof SeriesModel) {
                    isMovie = false;
                    final SeriesModel seriesModel = (SeriesModel) model;
                    streamType = "series";
                    seriesId = seriesModel.getSeries_id();
                    // seriesId is set but vodStreamId is left as it is, so a series request
                    // carries only the ids this branch and earlier changes filled in.
                    connectionId = String.valueOf(seriesModel.getConnection_id());

                    if (action.equalsIgnoreCase("add")) {
                        isSeriesFavourite = true;
                        AppDatabase.getInstance(context).updateSeriesFavourite(seriesModel.getConnection_id(), seriesModel.getSeries_id(), true);
                        seriesModel.setFavourite(true);
                    } else {
                        isSeriesFavourite = false;
                        AppDatabase.getInstance(context).updateSeriesFavourite(seriesModel.getConnection_id(), seriesModel.getSeries_id(), false);
                        seriesModel.setFavourite(false);
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                // The icon follows the requested action, not a read-back from the database.
                if (action.equalsIgnoreCase("add")) {
                    holder.favouriteIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.favouriteIcon.setVisibility(View.GONE);
                }
                // Posts a refresh event on the default bus so other subscribed screens can reload.
                EventBus.getDefault().post(new ChannelRefreshEvent());
                // The listener hears only about removals, so a favourites list can drop that
                // position. Additions only change the icon.
                if (itemListener != null && !action.equalsIgnoreCase("add")) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    itemListener.onFavouriteRemoved(position);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");

                }
                // Syncs only when the remote config turns cloud sync on with the exact string
                // "true", a connection is present, and a movie or series change set streamType.
                if (remoteConfig != null && remoteConfig.getCloud_recent_fav().equals("true") && connectionInfo != null && !streamType.equals("")) {

                    syncFavouritesToCloud();
                } else {
                    Log.e(TAG, "favouriteTask: error");
                }
            }
        }.execute();

    }

    /**
     * Reads the external player list from the database in the doInBackground step, then opens the
     * long-press menu from the onPostExecute step. The list may be null, which showLongPressMenu
     * allows.
     */
    @SuppressLint("StaticFieldLeak")
    public final void loadPlayersAndShowMenu(final View view, final VodViewHolder holder, final BaseModel model, final int position) {
        new BackgroundTask<Void, Void>() {
            public List<ExternalPlayerModel> externalPlayers;

            @Override
            public Void doInBackground(Void... voids) {
                externalPlayers = AppDatabase.getInstance(context).getExternalPlayers();
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                showLongPressMenu(view, externalPlayers, holder, model, position);
            }
        }.execute();
    }

    /**
     * Implemented by the hosting screen. Positions are the ones captured when the card was bound
     * or the menu was opened.
     */
    public interface VodItemActionListener {
        void onItemClick(final RecyclerView.ViewHolder holder, BaseModel model, int position);

        void onFavouriteRemoved(int position);

        void onRecentRemoved(int position);
    }

    public class VodViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout bottomLayout;
        public final ImageView mediaImage, favouriteIcon, lockIcon;
        public final TextView titleView, descriptionView;
        public final FrameLayout vodFrame;

        /**
         * Context.getDrawable(int), used below, needs API 21.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public VodViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.text_name);
            descriptionView = view.findViewById(R.id.text_description);
            bottomLayout = view.findViewById(R.id.linear_bottom);
            mediaImage = view.findViewById(R.id.media_image);
            vodFrame = view.findViewById(R.id.frame_vod);
            favouriteIcon = view.findViewById(R.id.img_favourite);
            lockIcon = view.findViewById(R.id.img_lock);
            // On TV devices the frame gets a foreground drawable for the card's focus and
            // selection look, which the focus listener switches through setSelected.
            if (AppUtils.isTvDevice(context)) {
                vodFrame.setForeground(context.getDrawable(R.drawable.fg_vertical_media_card));
            }
            // Keeps this holder out of RecyclerView's recycling, so a card that scrolls away is
            // discarded instead of being rebound to another item with its old listeners.
            setIsRecyclable(false);
        }
    }


}
