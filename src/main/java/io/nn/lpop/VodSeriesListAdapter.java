/*
 * Shows movie, series and episode entries as fixed-size poster cards in a RecyclerView grid,
 * enlarges the focused card, and offers per-card actions through a long-press popup. A long press
 * first loads the external players from AppDatabase in the background, then builds the popup menu
 * from the item type, its favourite flag and the hosting activity, and dispatches the chosen row
 * by its text. A favourite change updates the database and the model, refreshes the card's icon,
 * notifies OnItemActionListener and, when the remote config enables it, posts a form to a cloud
 * URL. That post reads shared fields that updateFavourite writes and resetState clears when the
 * sync callback fires. Removing an entry from recents deletes its database row and then drops it
 * from the items list by position.
 */
package io.nn.lpop;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.bumptech.glide.load.DecodeFormat;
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

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Cards are bound from the base adapter's list through getItem. The items field passed to the
 * constructor is a separate list, used by removeFromRecent and by the info action.
 */
public class VodSeriesListAdapter extends BaseRecyclerAdapter<VodModel, VodSeriesListAdapter.VodItemViewHolder>  {

    public static final String TAG="VodSeriesListAdapter";
    /**
     * A focused card is drawn 16% larger, so a 300-wide card covers about 348 (300 × 1.16) while
     * focused.
     */
    public static final float FOCUSED_SCALE = 1.16f;
    public static final float NORMAL_SCALE = 1.0f;
    /**
     * Indexed by grid position in removeFromRecent and handed whole, with a position, to
     * openSeriesList.
     */
    public List<BaseModel> items;
    public Context context;
    public LayoutInflater inflater;
    public final int viewTypeVod = 1;
    public final int viewTypeSeries = 2;
    public OnItemActionListener itemListener;
    public AnimationHelper.OnFocusAnimationListener animationListener;
    public ConnectionInfoModel connectionInfo;
    /**
     * Holds the popup currently on screen; showPopupMenu dismisses it before it creates a
     * replacement.
     */
    public PopupWindow popupWindow;
    public Drawable posterPlaceholder;
    /**
     * Shared by the focus listener of every holder, so leaving one card can shrink and deselect
     * the card that was focused before.
     */
    public TextView focusedTextView;
    public View focusedView;
    public View placeholderView;
    /**
     * Read once, when the adapter is constructed, so later changes to the stored config are not
     * seen here.
     */
    public RemoteConfigModel remoteConfig= MyApplication.getInstance().getPrefManager().getRemoteConfig();
    /**
     * Sync state: the background step of updateFavourite writes it, syncCallback.buildRequest
     * reads it, and resetState clears it. isVod picks which of the two favourite flags decides the
     * request type.
     */
    public boolean isVod=false,isVodFavourite=false,isSeriesFavourite=false;
    public String streamType="",streamId="",seriesId="",connectionId="";
    public RequestOptions glideOptions;

    public VodSeriesListAdapter(Context mContext , List<BaseModel> mList, OnItemActionListener listener,
                                ConnectionInfoModel connectionInfoModel, Drawable poster_image) {
        // The base adapter compares items with VodModel's diff callback.
        super(VodModel.DIFF_CALLBACK);
        context = mContext;
        items=mList;
        itemListener = listener;
        inflater = LayoutInflater.from(context);
        connectionInfo=connectionInfoModel;
        posterPlaceholder=poster_image;
        // Sets alpha to zero before animating, so the fade always runs the full 0 to 1 range over
        // 500 ms, even on a view that was fully visible.
        animationListener = new AnimationHelper.OnFocusAnimationListener() {
            @Override
            public void onFocusAnimate(View view) {
                view.setAlpha(0f); // start transparent
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                fadeIn.setDuration(500);
                fadeIn.start();

            }
        };

         // cover_vod is shown while a poster loads. dontAnimate skips Glide's transition, so a
         // recycled card swaps its image at once. PREFER_ARGB_8888 asks for full 32-bit colour
         // decoding.
         glideOptions = new RequestOptions()
                .placeholder(R.drawable.cover_vod)
                .dontAnimate()
                .format(DecodeFormat.PREFER_ARGB_8888);
        // Only logs whether a placeholder drawable was given. Binding uses the cover_vod resource
        // from glideOptions.
        if (posterPlaceholder==null){
            Log.e(TAG, "onBindViewHolder:poster_image is null " );

        }else{
            Log.e(TAG, "onBindViewHolder:poster_image is not null " );

        }
    }

    /**
     * Sends the most recent favourite change to the URL named in the remote config. It passes
     * syncCallback, whose buildRequest builds the form from the shared sync fields, so those
     * fields must be set before this call.
     */
    public final void syncFavouritesToCloud(){
        String url=remoteConfig.getCloud_recent_fav_url();
        CloudSyncRequest cloudSyncRequest=new CloudSyncRequest(context,11111,url,null,syncCallback);
        cloudSyncRequest.execute();
    }




    /**
     * Both the success path and the error path end in resetState, so a failed sync still leaves
     * blank state for the next favourite change.
     */
    public ApiCallback syncCallback = new ApiCallback() {
        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called" );
            resetState();
        }

        @Override
        public void onError(String message,int error_code) {
            Log.e(TAG, "onError: called" );
            resetState();

        }

        @Override
        public void onResult(String response) {

        }

        @Override
        public void onResponse(@Nullable InputStream inputStream) {

        }

        @Override
        public void onStart() {


        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public ApiRequest buildRequest() {
            // Form fields come from the remote config, the connection credentials and the shared
            // sync fields. stream_id always gets the "favorite_" prefix. For a series change
            // streamId is not set, so after a reset it goes out as "favorite_" alone.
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
                    .addParam("stream_id", "favorite_"+streamId)
                    .addParam("series_id", seriesId.equals("")?"":"favorite_"+seriesId)
                    .addParam("operation", "")
                    .addParam("id", "")
                    .addParam("reqtype", (isVod?!isVodFavourite:!isSeriesFavourite)?"del":"add")
                    .build();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            // No extra headers are supplied for the form.
            return null;
        }
    };


    @SuppressLint("StaticFieldLeak")
    public final void removeFromRecent(BaseModel pojo,int currentPosition){
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                // Defaults are used for a model that is neither a movie nor a series: id 0, empty
                // stream id and empty type go to deleteRecent, and the list entry is still
                // removed.
                long connection_id=0;String stream_id="",type="";
                if (pojo instanceof VodModel) {
                    connection_id=((VodModel)pojo).getConnection_id();
                    stream_id=((VodModel)pojo).getStream_id();
                    type="movie";
                } else if (pojo instanceof SeriesModel) {
                    connection_id=((SeriesModel)pojo).getConnection_id();
                    stream_id=((SeriesModel)pojo).getSeries_id();
                    type="series";
                }
                AppDatabase.getInstance(context).deleteRecent(connection_id,stream_id,type);
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs after the database delete, so the card leaves the grid only once the row is
                // gone.
                items.remove(currentPosition);
                notifyDataSetChanged();

            }

        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    public final void updateFavourite(String action,BaseModel model,VodItemViewHolder holder,int position) {
        Log.e(TAG, "favouriteTask: action" + action);
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // Only movies and series are handled. For an episode nothing is written and
                // streamType stays empty, so the sync check below skips it.
                if (model instanceof VodModel){
                    isVod=true;
                    VodModel vodModel = (VodModel) model;
                        streamId=vodModel.getStream_id();
                        streamType="movie";
                       connectionId = String.valueOf(vodModel.getConnection_id());
                    if (action.equalsIgnoreCase("add")) {
                        isVodFavourite=true;
                        AppDatabase.getInstance(context).updateVodFavourite(vodModel.getConnection_id(), vodModel.getStream_id(), true);
                        vodModel.setFavourite(true);
                    } else {
                        isVodFavourite=false;
                        UtilMethods.logDebug("favo1234_eee", "elseee");
                        AppDatabase.getInstance(context).updateVodFavourite(vodModel.getConnection_id(), vodModel.getStream_id(), false);
                        vodModel.setFavourite(false);
                    }
                }else if (model instanceof SeriesModel){
                    isVod=false;
                    SeriesModel seriesModel = (SeriesModel) model;
                    streamType="series";
                    seriesId=seriesModel.getSeries_id();
                    connectionId = String.valueOf(seriesModel.getConnection_id());
                    if (action.equalsIgnoreCase("add")) {
                        isSeriesFavourite=true;
                        AppDatabase.getInstance(context).updateSeriesFavourite(seriesModel.getConnection_id(), seriesModel.getSeries_id(), true);
                        seriesModel.setFavourite(true);
                    } else {
                        isSeriesFavourite=false;
                        AppDatabase.getInstance(context).updateSeriesFavourite(seriesModel.getConnection_id(), seriesModel.getSeries_id(), false);
                        seriesModel.setFavourite(false);
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Updates the icon directly on the holder instead of rebinding, so the card
                // changes without a notifyItemChanged call.
                if (action.equalsIgnoreCase("add")) {
                    holder.favouriteIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.favouriteIcon.setVisibility(View.GONE);
                }
                if (itemListener!=null){
                    Log.e(TAG, "onPostExecute: lis not null " );
                    // position is the grid position captured at bind time.
                    itemListener.onFavouriteToggled(position);
                }else {
                    Log.e(TAG, "onPostExecute: lis  null " );
                }
                // Sync requires the config flag to equal the exact string "true", a connection,
                // and a stream type set by the background step.
                if(remoteConfig!=null && remoteConfig.getCloud_recent_fav().equals("true") &&connectionInfo!=null && !streamType.equals("")){
                    syncFavouritesToCloud();
                }else{
                    Log.e(TAG, "favouriteTask: error" );
                }
            }
        }.execute();

    }


    /**
     * Puts every sync field back to its empty default.
     */
    public final void resetState(){
        isVod=false;
        isVodFavourite=false;
        isSeriesFavourite=false;
        streamType="";
        streamId="";
        seriesId="";
        connectionId="";
    }



    @NonNull
    @Override
    public VodItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // viewType is ignored, because every card uses the same layout. Size is fixed once, when
        // the holder is created.
        View view = inflater.inflate(R.layout.cardview_vod_item, parent, false);
       setItemSize(view,MovieSeriesListFragment.SPAN_COUNT,50);
        return new VodItemViewHolder(view);
    }

    public void setItemSize(View v,int span_count,int divider){
        // Splits the screen width, minus the divider, evenly across the columns, and sets the
        // height at a 154:231 (2:3) ratio. For a width of 1920, a divider converting to 100 and 6
        // columns: (1920-100)/6 = 303, and 303*231/154 = 454. Multiplying before dividing keeps
        // integer rounding to one step.
        int adjustedWidth = (UtilMethods.getScreenWidth(context)-UtilMethods.dpToPx(divider))/span_count ;
        int adjustedHeight = adjustedWidth * 231 / 154;
        v.getLayoutParams().width = adjustedWidth;
        v.getLayoutParams().height = adjustedHeight;
    }



    @Override
    public long getItemId(int position) {
        // The id equals the position, so it identifies a slot in the grid, not a particular item.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every position its own view type, so a holder is reused
        // only for the same position and never shared across positions.
        return position;
    }


    @Override
    public void onBindViewHolder(@NonNull VodItemViewHolder holder, final int position) {
        // The entry is read through the base adapter's getItem, not through the items field.
        BaseModel model = getItem(position);

        if(holder instanceof VodItemViewHolder){
            Log.e(TAG, "onBindViewHolder: called VodItemViewHolder" );
            String title = "" ,description= "",image="";
            boolean isFavourite=false,isLocked=false;

            // Movies and series fill the same fields. Episodes show "Season N" and a watched
            // overlay, and never show the favourite or lock icons, because those flags stay false.
            if (model instanceof VodModel){
                Log.e(TAG, "onBindViewHolder: called VodModel" );
                VodModel pojo= (VodModel) model;
                title=pojo.getName();
                description=pojo.getCategory_name();
                image=pojo.getStream_icon();
                isFavourite=pojo.isFavourite();
                isLocked=pojo.isParental_control();
                holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            }else if (model instanceof SeriesModel){
                Log.e(TAG, "onBindViewHolder: called SeriesModel " );
                SeriesModel pojo= (SeriesModel) model;
                title=pojo.getName();
                description=pojo.getCategory_name();
                image=pojo.getStream_icon();
                isFavourite=pojo.isFavourite();
                isLocked=pojo.isParental_control();
                holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            }else if (model instanceof SeriesInfoModel.Episodes){
                Log.e(TAG, "onBindViewHolder: called SeriesModel Episodes" );
                SeriesInfoModel.Episodes pojo= (SeriesInfoModel.Episodes) model;
                title = pojo.getTitle();
                description="Season "+pojo.getSeason();
                image= pojo.getMovie_image();
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
               if(pojo.isWatched()){
                   holder.watchedFrame.setVisibility(View.VISIBLE);
               }else{
                   holder.watchedFrame.setVisibility(View.GONE);

               }
            }else{
                Log.e(TAG, "onBindViewHolder: called else " );
            }


            holder.title.setText(title);
            holder.subtitle.setText(description);

            if (isFavourite){
                holder.favouriteIcon.setVisibility(View.VISIBLE);
            }else{
                holder.favouriteIcon.setVisibility(View.GONE);

            }

            if (isLocked){
                holder.lockIcon.setVisibility(View.VISIBLE);
            }else{
                holder.lockIcon.setVisibility(View.GONE);

            }

            Log.e(TAG, "onBindViewHolder: hieght---------------" + holder.itemView.getLayoutParams().height);
            Log.e(TAG, "onBindViewHolder: width---------------" + holder.itemView.getLayoutParams().width);


            // Glide loads only a non-empty URL. Otherwise an earlier load is cleared, so the card
            // shows the cover placeholder and not the previous item's poster.
            if (image != null && !image.isEmpty()) {
                Glide.with(context)
                        .load(image).apply(glideOptions)
                        .into(holder.image);
            } else {
                Glide.with(context).clear(holder.image);
            }




            // Listeners capture this bind's holder, model and position. They are set again on
            // every bind, which replaces the previous ones.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UtilMethods.logDebug("click123_","click123");
                    if (itemListener != null) {
                        itemListener.onItemClick(holder, model, position);
                    }
                }
            });
            // Returning true marks the long press as handled.
            holder.itemView.setOnLongClickListener(
                    new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            loadPlayersAndShowPopup(view, holder, model, position); return true;
                        }
                    }
            );


            // On any focus change, the previously focused card is restored to normal scale and
            // deselected before the gaining card is scaled up. This leaves at most one card
            // enlarged.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean isFocused) {

                    if (focusedTextView != null) {
                        focusedTextView.setSelected(false);
                    }
                    if (focusedView != null) {
                        ViewScaler.scaleX(focusedView, NORMAL_SCALE);
                        ViewScaler.scaleY(focusedView, NORMAL_SCALE);
                        focusedView.setSelected(false);
                    }
                    if (isFocused) {
                        focusedTextView=holder.title;
                        focusedTextView.setSelected(true);
                        focusedView = holder.itemView;
                        ViewScaler.scaleX(focusedView, FOCUSED_SCALE);
                        ViewScaler.scaleY(focusedView, FOCUSED_SCALE);
                        focusedView.setSelected(true);
                    }
                }
            });
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void loadPlayersAndShowPopup(final View view,final VodItemViewHolder holder, final BaseModel item_model, final int position) {
        new BackgroundTask<Void, Void>() {
            public List<ExternalPlayerModel> externalPlayers;
            @Override
            public Void doInBackground(Void... params) {
                externalPlayers= AppDatabase.getInstance(context).getExternalPlayers();
                return null;
            }
            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                showPopupMenu(view,externalPlayers, holder, item_model, position);

            }
        }.execute();

    }

    /**
     * Menu rows are plain strings, and the click handler tells them apart only by comparing text.
     * For example, a favourite movie in the universal history, with cast available and two
     * external players of which one is the preferred player, gives: Play, Movie info, Remove from
     * favourite, Play with cast, Remove from recent, the other player's package name, Close.
     */
    public final void showPopupMenu(final View view,final List<ExternalPlayerModel> externalPlayers, final VodItemViewHolder holder, final BaseModel item_model, final int position) {
        // Dismiss any existing popup before showing a new one
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.layout_popup, null);
        RecyclerView recyclerView = customView.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        int popupWidth = (int) context.getResources().getDimension(R.dimen.popup_dialog_width);
        // The popup is created focusable, so it takes key input while open. Its width comes from a
        // dimension resource and its height wraps the menu.
        popupWindow = new PopupWindow(
                customView,
                popupWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                true
        );
        ArrayList<String> menuItems = new ArrayList<>();

        // --- Dynamic Menu Items based on content type ---

        if (item_model instanceof VodModel) {
            menuItems.add(context.getString(R.string.longpressed_popup_play));
            menuItems.add(context.getString(R.string.ongpressed_popup_movie_info));
            if (((VodModel) item_model).isFavourite()){
                menuItems.add(context.getString(R.string.str_remove_from_favourite));
            }else{
                menuItems.add(context.getString(R.string.str_add_to_favourite));
            }
            if(AppConstants.CAST_PLUGIN_PACKAGE!=null){
                menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));

            }

            // Remove from recent is offered only when the host is the search/history activity
            // showing the universal history.
            if (context instanceof UniversalSearchHistoryLiveActivity && ((UniversalSearchHistoryLiveActivity)context).historyType.equals(UniversalSearchHistoryLiveActivity.UNIVERSAL_HISTORY)){
                menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }


        } else if (item_model instanceof SeriesModel) {
            menuItems.add(context.getString(R.string.ongpressed_popup_series_info));
            if (((SeriesModel) item_model).isFavourite()){
                menuItems.add(context.getString(R.string.str_remove_from_favourite));
            }else{
                menuItems.add(context.getString(R.string.str_add_to_favourite));

            }
            if (context instanceof UniversalSearchHistoryLiveActivity && ((UniversalSearchHistoryLiveActivity)context).historyType.equals(UniversalSearchHistoryLiveActivity.UNIVERSAL_HISTORY)){
                menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }

        }else if (item_model instanceof SeriesInfoModel.Episodes) {
            menuItems.add(context.getString(R.string.longpressed_popup_play));
            if(AppConstants.CAST_PLUGIN_PACKAGE!=null){
                menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));

            }
        }

        // Add external players
        if ((item_model instanceof VodModel || item_model instanceof SeriesInfoModel.Episodes) && externalPlayers!=null) {
            String player="";
            if (item_model instanceof VodModel) {
                player=MyApplication.getInstance().getPrefManager().getMoviePlayer();
            } else if (item_model instanceof SeriesInfoModel.Episodes) {
                player=MyApplication.getInstance().getPrefManager().getSeriesPlayer();
            }
            for (int i = 0; i <externalPlayers.size(); i++) {
                ExternalPlayerModel pl=externalPlayers.get(i);
                if(!player.equals(pl.getPlayer_package_name())) {
                    menuItems.add(pl.getPlayer_package_name());
                }
            }
        }

        // Close has no branch of its own; selecting it only reaches the dismiss at the end of the
        // handler.
        menuItems.add(context.getString(R.string.popup_close));
        // --- End Dynamic Menu Items ---

        PopupMenuAdapter adapter = new PopupMenuAdapter(context, menuItems, new PopupMenuAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(PopupMenuAdapter.PopupItemViewHolder popupHolder, int itemPosition) {
                // itemPosition indexes the menu rows, while position is the item's place in the grid.
                final String selectedText = menuItems.get(itemPosition);
                // The player preference depends on the type. A series gets an empty string, though
                // its menu has no Play row.
                String player = "";
                if (item_model instanceof VodModel) {
                    player= MyApplication.getInstance().getPrefManager().getMoviePlayer();
                } else if (item_model instanceof SeriesInfoModel.Episodes) {
                    player= MyApplication.getInstance().getPrefManager().getSeriesPlayer();
                }

                // Branches are tried in order, and the first label match wins. Play and the other
                // actions do something only when the host is MovieSeriesActivity or
                // UniversalSearchHistoryLiveActivity, because the connection is taken from that
                // activity.
                if (selectedText.equals(context.getResources().getString(R.string.longpressed_popup_play))) {
                    if (context instanceof MovieSeriesActivity) {
                        AppUtils.openPlayer(context,((MovieSeriesActivity)context).connectionInfo,item_model,player,null,false);
                    }else if(context instanceof UniversalSearchHistoryLiveActivity){
                        AppUtils.openPlayer(context,((UniversalSearchHistoryLiveActivity)context).connectionInfo,item_model,player,null,false);

                    }
                }else if (selectedText.equals(context.getResources().getString(R.string.dialog_start_recording))) {
                } else if (selectedText.equals(context.getResources().getString(R.string.ongpressed_popup_movie_info))
                        || selectedText.equals(context.getResources().getString(R.string.ongpressed_popup_series_info)) ) {
                    if (context instanceof MovieSeriesActivity) {
                        // Passes the whole items list and the card's grid position, so the info
                        // screen opens at this entry within the list.
                        new MovieSeriesListFragment().openSeriesList(context, ((MovieSeriesActivity)context).connectionInfo,items, position,player);
                    }else if(context instanceof UniversalSearchHistoryLiveActivity){
                        new MovieSeriesListFragment().openSeriesList(context, ((UniversalSearchHistoryLiveActivity)context).connectionInfo,items, position,player);

                    }
                } else if (selectedText.equals(context.getResources().getString(R.string.str_remove_from_favourite)) ) {
                    updateFavourite("remove",item_model,holder,position);

                } else if (selectedText.equals(context.getResources().getString(R.string.str_add_to_favourite)) ) {
                    updateFavourite("add",item_model,holder,position);

                }else if (selectedText.equals(PlayerConstants.INTERNAL_PLAYER) || selectedText.contains(".")) {
                    if (context instanceof MovieSeriesActivity) {
                        AppUtils.openPlayer(context,((MovieSeriesActivity)context).connectionInfo,item_model,selectedText,null,false);
                    }else if(context instanceof UniversalSearchHistoryLiveActivity){
                        AppUtils.openPlayer(context,((UniversalSearchHistoryLiveActivity)context).connectionInfo,item_model,selectedText,null,false);

                    }
                } else if (selectedText.equals(context.getResources().getString(R.string.longpressed_popup_play_with_cast))) {
                    if (context instanceof MovieSeriesActivity){
                        AppUtils.castMedia(context,((MovieSeriesActivity)context).connectionInfo,item_model);
                    }else if(context instanceof UniversalSearchHistoryLiveActivity){
                        AppUtils.castMedia(context,((UniversalSearchHistoryLiveActivity)context).connectionInfo,item_model);
                    }

                }else if (selectedText.equals(context.getResources().getString(R.string.longpressed_popup_remove_from_recent))) {
                    removeFromRecent(item_model,position);

                }
                // Every row, including Close, dismisses the popup after its action has been
                // started.
                popupWindow.dismiss();

            }
        });

        recyclerView.setAdapter(adapter);

        if (popupWindow != null) {
            if(view!=null){
                // The popup's top-left corner sits at the card's centre. For a 300 × 450 card the
                // offsets are (150, -225), which moves it right from the left edge and up from the
                // bottom edge.
                popupWindow.showAsDropDown(view,(view.getWidth()/2),-(view.getHeight()/2));

            }
        }
    }
    /**
     * Looks up every sub-view once per holder, so binding does no findViewById calls.
     */
    public class VodItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView title,subtitle;
        public final LinearLayout bottomBar;
        public final FrameLayout vodFrame,watchedFrame;
        public final ImageView image,favouriteIcon, lockIcon;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public VodItemViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text_name);
            subtitle = itemView.findViewById(R.id.text_description);
            bottomBar=itemView.findViewById(R.id.linear_bottom);
            image = itemView.findViewById(R.id.media_image);
            vodFrame=itemView.findViewById(R.id.frame_vod);
            favouriteIcon = itemView.findViewById(R.id.img_favourite);
            lockIcon = itemView.findViewById(R.id.img_lock);
            watchedFrame= itemView.findViewById(R.id.flwatched);
            AppUtils.initialize(context);
        }
    }
    /**
     * onItemClick fires on a tap, with the bind-time position. onFavouriteToggled fires after a
     * favourite change from the popup has been written and the icon updated.
     */
    public interface OnItemActionListener {
        void onItemClick(RecyclerView.ViewHolder holder, BaseModel item_model, int position);
        void onFavouriteToggled(int position);


    }
}
