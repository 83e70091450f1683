/*
 * Keeps the app's catalogue and user state in one SQLite file through a process-wide
 * SQLiteOpenHelper singleton: onCreate builds every table from TABLES and seeds the six menus, and
 * the public methods either read rows into model objects or write flags, marks, recents,
 * recordings and reminders. Almost every row is scoped by a connection id, and composite primary
 * keys let INSERT OR REPLACE act as an upsert. Channel reads derive favourite and archive flags by
 * checking the mark tables. The recents readers first load a whole catalogue and then keep only
 * the ids listed in recents, newest first.
 */
package com.ixsalin.iptv.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.ExternalPlayerModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.models.LiveChannelModelforsc;
import com.ixsalin.iptv.android.models.MenuModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

/** The app's data: one table a kind. */
public class AppDatabase extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "iptv.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Keys stored in menus.name; MENUS pairs each with the title seeded beside it.
     */
    public static final String MENU_LIVE_TV = "live_tv";
    public static final String MENU_247 = "tv_247";
    public static final String MENU_MOVIES = "movies";
    public static final String MENU_SERIES = "series";
    public static final String MENU_REMINDERS = "reminders";
    public static final String MENU_RECENT = "recent";
    /**
     * Values of channels.kind; the same strings are also the recents.type of channel entries, next
     * to RECENT_MOVIE and RECENT_SERIES.
     */
    public static final String CHANNELS_LIVE = "live";
    public static final String CHANNELS_247 = "247";
    /** The recents' types besides the channel kinds. */
    public static final String RECENT_MOVIE = "movie";
    public static final String RECENT_SERIES = "series";
    /**
     * Seed rows for menus: array index plus one becomes the id, and getMenus sorts by id, so this
     * order is the display order (Live TV gets id 1, Recent id 6).
     */
    private static final String[][] MENUS = {
            {MENU_LIVE_TV, "Live TV"}, {MENU_247, "24/7 Channels"}, {MENU_MOVIES, "Movies"},
            {MENU_SERIES, "Series"}, {MENU_REMINDERS, "Reminders"}, {MENU_RECENT, "Recent"}};

    /**
     * Schema executed in order by onCreate. Tables with a composite or connection key (movies,
     * series, episodes, favourites, archive, default_channel) hold at most one row per item per
     * connection, which the INSERT OR REPLACE writes rely on. Tables with autoincrement ids
     * (channels, epg, recents, recordings, reminders) accept duplicates, so any one-per-item rule
     * there has to be kept by the code that writes them.
     */
    private static final String[] TABLES = {
            "CREATE TABLE menus (id INTEGER PRIMARY KEY, name TEXT UNIQUE, title TEXT, shown INTEGER NOT NULL DEFAULT 1)",
            "CREATE TABLE connections (uid INTEGER PRIMARY KEY AUTOINCREMENT, friendly_name TEXT, type TEXT,"
                    + " domain_url TEXT, username TEXT, password TEXT, parent_profile_id INTEGER DEFAULT -1)",
            "CREATE TABLE movies (connection_id INTEGER, stream_id TEXT, name TEXT, category_name TEXT, stream_icon TEXT,"
                    + " container_extension TEXT, favourite INTEGER NOT NULL DEFAULT 0, parental_control INTEGER NOT NULL DEFAULT 0,"
                    + " PRIMARY KEY (connection_id, stream_id))",
            "CREATE TABLE series (connection_id INTEGER, series_id TEXT, name TEXT, category_name TEXT, stream_icon TEXT,"
                    + " favourite INTEGER NOT NULL DEFAULT 0, parental_control INTEGER NOT NULL DEFAULT 0,"
                    + " PRIMARY KEY (connection_id, series_id))",
            "CREATE TABLE episodes (connection_id INTEGER, series_id TEXT, id TEXT, title TEXT, season TEXT, movie_image TEXT,"
                    + " container_extension TEXT, watched INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (connection_id, id))",
            // Live and 24/7 channels; kind tells them apart (CHANNELS_LIVE, CHANNELS_247).
            "CREATE TABLE channels (id INTEGER PRIMARY KEY AUTOINCREMENT, connection_id INTEGER, kind TEXT,"
                    + " num INTEGER, name TEXT, stream_id TEXT, stream_type TEXT, stream_icon TEXT,"
                    + " epg_channel_id TEXT, user_agent TEXT, link_ts TEXT, link_m3u8 TEXT,"
                    + " parental_control INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE epg (id INTEGER PRIMARY KEY AUTOINCREMENT, epg_channel_id TEXT, start_time INTEGER,"
                    + " end_time INTEGER, programme_title TEXT)",
            "CREATE TABLE favourites (connection_id INTEGER, stream_id TEXT, name TEXT,"
                    + " PRIMARY KEY (connection_id, stream_id))",
            "CREATE TABLE archive (connection_id INTEGER, stream_id TEXT, name TEXT,"
                    + " PRIMARY KEY (connection_id, stream_id))",
            "CREATE TABLE recents (id INTEGER PRIMARY KEY AUTOINCREMENT, connection_id INTEGER, stream_id TEXT,"
                    + " type TEXT, name TEXT, added INTEGER)",
            "CREATE TABLE recordings (id INTEGER PRIMARY KEY AUTOINCREMENT, connection_id INTEGER, name TEXT,"
                    + " url TEXT, duration INTEGER, path TEXT, start_time INTEGER)",
            "CREATE TABLE default_channel (connection_id INTEGER PRIMARY KEY, stream_id TEXT)",
            "CREATE TABLE external_players (id INTEGER PRIMARY KEY AUTOINCREMENT, player_name TEXT,"
                    + " player_package_name TEXT)",
            "CREATE TABLE user_info (uid INTEGER PRIMARY KEY, timezone TEXT)",
            "CREATE TABLE reminders (uid INTEGER PRIMARY KEY AUTOINCREMENT, connection_id INTEGER, channel_name TEXT,"
                    + " stream_id TEXT, programme_title TEXT, start_time INTEGER, end_time INTEGER)",
    };

    /**
     * Shared helper, rebuilt only when a different application context arrives.
     */
    private static AppDatabase instance;
    /**
     * The application context this helper was built with, compared in getInstance.
     */
    private final Context context;

    private AppDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Synchronized so two threads calling at once cannot each build a helper. Any context is
     * reduced to its application context first, so an activity is never held by the singleton, and
     * the identity check keeps one helper per application context.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new AppDatabase(appContext);
        }
        return instance;
    }

    /**
     * SQLiteOpenHelper calls this only when the file does not exist yet; it creates every table,
     * then inserts the menus with ids 1 to 6, all shown.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL(table);
        }
        for (int i = 0; i < MENUS.length; i++) {
            db.execSQL("INSERT INTO menus (id, name, title, shown) VALUES (?, ?, ?, 1)",
                    new Object[]{i + 1, MENUS[i][0], MENUS[i][1]});
        }
    }

    /**
     * Empty body: the helper calls this only when DATABASE_VERSION rises above the version stored
     * in the file, and nothing here alters existing tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Looks the column up by name; getColumnIndexOrThrow throws IllegalArgumentException when the
     * result set lacks it, so every name read here must appear in the query's columns or aliases.
     */
    private static String text(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * Integer flags are compared with 1 by the callers, so any other stored value reads as false.
     */
    private static long number(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    /** The menus in their order; only the shown ones when onlyShown is set. */
    public List<MenuModel> getMenus(boolean onlyShown) {
        List<MenuModel> menus = new ArrayList<>();
        // onlyShown picks one of two fixed query texts; ordering by id keeps the seed order from
        // MENUS.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM menus"
                + (onlyShown ? " WHERE shown = 1" : "") + " ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                MenuModel menu = new MenuModel();
                menu.setId((int) number(cursor, "id"));
                menu.setName(text(cursor, "name"));
                menu.setTitle(text(cursor, "title"));
                menu.setShown(number(cursor, "shown") == 1);
                menus.add(menu);
            }
        }
        return menus;
    }

    /**
     * Writes only the shown flag, matched by id; name and title stay as seeded, and an id with no
     * row changes nothing.
     */
    public void updateMenu(MenuModel menu) {
        ContentValues values = new ContentValues();
        values.put("shown", menu.isShown() ? 1 : 0);
        getWritableDatabase().update("menus", values, "id = ?", new String[]{String.valueOf(menu.getId())});
    }

    /** The first stored connection, or null when there is none. */
    public ConnectionInfoModel getFirstConnection() {
        // uid autoincrements, so the lowest uid is the earliest connection stored.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM connections ORDER BY uid LIMIT 1", null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ConnectionInfoModel connection = new ConnectionInfoModel();
            connection.setUid(number(cursor, "uid"));
            connection.setFriendly_name(text(cursor, "friendly_name"));
            connection.setType(text(cursor, "type"));
            connection.setDomain_url(text(cursor, "domain_url"));
            connection.setUsername(text(cursor, "username"));
            connection.setPassword(text(cursor, "password"));
            // parent_profile_id holds -1 unless a value was written, per the column default.
            connection.setParent_profile_id(number(cursor, "parent_profile_id"));
            return connection;
        }
    }

    /** The connection's movies in catalogue order. */
    public List<VodModel> getMovies(long connectionId) {
        List<VodModel> movies = new ArrayList<>();
        // ORDER BY rowid gives insertion order; a row rewritten by INSERT OR REPLACE gets a new
        // rowid and moves to the end.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM movies WHERE connection_id = ? ORDER BY rowid",
                new String[]{String.valueOf(connectionId)})) {
            while (cursor.moveToNext()) {
                VodModel movie = new VodModel();
                movie.setConnection_id(number(cursor, "connection_id"));
                movie.setStream_id(text(cursor, "stream_id"));
                movie.setName(text(cursor, "name"));
                movie.setCategory_name(text(cursor, "category_name"));
                movie.setStream_icon(text(cursor, "stream_icon"));
                movie.setContainer_extension(text(cursor, "container_extension"));
                movie.setFavourite(number(cursor, "favourite") == 1);
                movie.setParental_control(number(cursor, "parental_control") == 1);
                movies.add(movie);
            }
        }
        return movies;
    }

    /** The connection's series in catalogue order. */
    public List<SeriesModel> getSeries(long connectionId) {
        List<SeriesModel> seriesList = new ArrayList<>();
        // Same rowid ordering as getMovies; favourite and parental_control live on the series row
        // itself.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM series WHERE connection_id = ? ORDER BY rowid",
                new String[]{String.valueOf(connectionId)})) {
            while (cursor.moveToNext()) {
                SeriesModel series = new SeriesModel();
                series.setConnection_id(number(cursor, "connection_id"));
                series.setSeries_id(text(cursor, "series_id"));
                series.setName(text(cursor, "name"));
                series.setCategory_name(text(cursor, "category_name"));
                series.setStream_icon(text(cursor, "stream_icon"));
                series.setFavourite(number(cursor, "favourite") == 1);
                series.setParental_control(number(cursor, "parental_control") == 1);
                seriesList.add(series);
            }
        }
        return seriesList;
    }

    /** One series' episodes in catalogue order. */
    public List<SeriesInfoModel.Episodes> getEpisodes(long connectionId, String seriesId) {
        List<SeriesInfoModel.Episodes> episodes = new ArrayList<>();
        // Episodes are keyed by (connection_id, id), so one connection cannot store the same
        // episode id under two series; the series_id filter selects one series' list.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM episodes WHERE connection_id = ? AND series_id = ?"
                + " ORDER BY rowid", new String[]{String.valueOf(connectionId), seriesId})) {
            while (cursor.moveToNext()) {
                SeriesInfoModel.Episodes episode = new SeriesInfoModel.Episodes();
                episode.setId(text(cursor, "id"));
                episode.setTitle(text(cursor, "title"));
                episode.setSeason(text(cursor, "season"));
                episode.setMovie_image(text(cursor, "movie_image"));
                episode.setContainer_extension(text(cursor, "container_extension"));
                episode.setWatched(number(cursor, "watched") == 1);
                episodes.add(episode);
            }
        }
        return episodes;
    }

    /**
     * Movie favourites are a flag on the movie row, unlike channel favourites, which are rows in
     * the favourites table; when no row matches, nothing changes.
     */
    public void updateVodFavourite(long connectionId, String streamId, boolean favourite) {
        ContentValues values = new ContentValues();
        values.put("favourite", favourite ? 1 : 0);
        getWritableDatabase().update("movies", values, "connection_id = ? AND stream_id = ?",
                new String[]{String.valueOf(connectionId), streamId});
    }

    /**
     * Same as updateVodFavourite but keyed by series_id in the series table.
     */
    public void updateSeriesFavourite(long connectionId, String seriesId, boolean favourite) {
        ContentValues values = new ContentValues();
        values.put("favourite", favourite ? 1 : 0);
        getWritableDatabase().update("series", values, "connection_id = ? AND series_id = ?",
                new String[]{String.valueOf(connectionId), seriesId});
    }

    /** Removes an entry of the given type ("live", "247", "movie", "series") from the recents. */
    public void deleteRecent(long connectionId, String id, String type) {
        // The type must match too, so a movie and a channel that share an id keep separate
        // recents.
        getWritableDatabase().delete("recents", "connection_id = ? AND stream_id = ? AND type = ?",
                new String[]{String.valueOf(connectionId), id, type});
    }

    /** The connection's 24/7 channels in number order, with their favourite and archive state. */
    public List<LiveChannelModel247> getChannels247(long connectionId) {
        // Both channel kinds share one table and one reader; only the kind filter and the factory
        // differ.
        return getChannels(connectionId, CHANNELS_247, LiveChannelModel247::new);
    }

    /** The connection's live channels in number order, with their favourite and archive state. */
    public List<LiveChannelModel> getLiveChannels(long connectionId) {
        return getChannels(connectionId, CHANNELS_LIVE, LiveChannelModel::new);
    }

    /** The connection's channels of one kind in number order, made with the given factory. */
    private <T extends LiveChannelModel> List<T> getChannels(long connectionId, String kind, Supplier<T> factory) {
        List<T> channels = new ArrayList<>();
        // Each EXISTS yields 0 or 1 per channel, aliased fav and arch. Example: a channel with
        // stream_id "12" on connection 3 reads fav = 1 only when favourites holds (3, "12"). Marks
        // are matched on connection and stream id alone, not on kind, so a live and a 24/7 channel
        // with the same stream id share them.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT c.*,"
                + " EXISTS (SELECT 1 FROM favourites f WHERE f.connection_id = c.connection_id AND f.stream_id = c.stream_id) AS fav,"
                + " EXISTS (SELECT 1 FROM archive a WHERE a.connection_id = c.connection_id AND a.stream_id = c.stream_id) AS arch"
                + " FROM channels c WHERE c.connection_id = ? AND c.kind = ? ORDER BY c.num",
                new String[]{String.valueOf(connectionId), kind})) {
            while (cursor.moveToNext()) {
                // The factory lets one loop build either LiveChannelModel or LiveChannelModel247,
                // which the type bound shows is a subclass of it.
                T channel = factory.get();
                channel.setConnection_id(number(cursor, "connection_id"));
                // num is narrowed to int; the row's own id column is not copied.
                channel.setNum((int) number(cursor, "num"));
                channel.setName(text(cursor, "name"));
                channel.setStream_id(text(cursor, "stream_id"));
                channel.setStream_type(text(cursor, "stream_type"));
                channel.setStream_icon(text(cursor, "stream_icon"));
                channel.setEpg_channel_id(text(cursor, "epg_channel_id"));
                channel.setUser_agent(text(cursor, "user_agent"));
                channel.setLinkTS(text(cursor, "link_ts"));
                channel.setLinkM3u8(text(cursor, "link_m3u8"));
                channel.setParental_control(number(cursor, "parental_control") == 1);
                // fav and arch are the computed aliases from the query, not columns of channels.
                channel.setFavourite(number(cursor, "fav") == 1);
                channel.setChannelarchive(number(cursor, "arch") == 1);
                channels.add(channel);
            }
        }
        return channels;
    }

    /** A channel's guide in time order. */
    public List<EPGModel> getEpgList(String epgChannelId) {
        List<EPGModel> programmes = new ArrayList<>();
        // String.valueOf turns a null epgChannelId into the text "null", so the query then matches
        // only rows holding that literal and does not throw; start_time is an INTEGER, so the
        // ordering is numeric.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM epg WHERE epg_channel_id = ? ORDER BY start_time",
                new String[]{String.valueOf(epgChannelId)})) {
            while (cursor.moveToNext()) {
                EPGModel programme = new EPGModel();
                programme.setStart_time(number(cursor, "start_time"));
                programme.setEnd_time(number(cursor, "end_time"));
                programme.setProgramme_title(text(cursor, "programme_title"));
                programmes.add(programme);
            }
        }
        return programmes;
    }

    /**
     * Marks or unmarks a channel as favourite; getChannels reads the mark back as the fav flag.
     */
    public void setFavourite(long connectionId, String streamId, boolean favourite, String name) {
        setMark("favourites", connectionId, streamId, favourite, name);
    }

    /**
     * Marks or unmarks a channel's archive state; getChannels reads the mark back as the arch
     * flag.
     */
    public void setChannelArchive(long connectionId, String streamId, boolean archived, String name) {
        setMark("archive", connectionId, streamId, archived, name);
    }

    /** Adds or removes a channel's row in a table keyed by connection and stream. */
    private void setMark(String table, long connectionId, String streamId, boolean marked, String name) {
        // The table name is concatenated into the SQL, so it must be one of the fixed names passed
        // by setFavourite and setChannelArchive.
        SQLiteDatabase db = getWritableDatabase();
        if (marked) {
            // The (connection_id, stream_id) key makes a second mark replace the first, keeping
            // one row with the latest name.
            db.execSQL("INSERT OR REPLACE INTO " + table + " (connection_id, stream_id, name) VALUES (?, ?, ?)",
                    new Object[]{connectionId, streamId, name});
        } else {
            // Unmarking a channel that has no row deletes nothing and raises no error.
            db.delete(table, "connection_id = ? AND stream_id = ?", new String[]{String.valueOf(connectionId), streamId});
        }
    }

    /** Stores the connection's default channel (one per connection; a new one replaces the old). */
    public void setDefaultPlay(long connectionId, String streamId) {
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO default_channel (connection_id, stream_id) VALUES (?, ?)",
                new Object[]{connectionId, streamId});
    }

    /** Adds an item to the connection's recents (type "live", "247", "movie" or "series"). */
    public void addRecent(long connectionId, String streamId, String type, String name) {
        // Removing any earlier entry with the same id and type first keeps one row per item; the
        // fresh added time moves a replayed item to the front. Example: playing movie "7" twice
        // leaves a single row carrying the second time.
        deleteRecent(connectionId, streamId, type);
        getWritableDatabase().execSQL("INSERT INTO recents (connection_id, stream_id, type, name, added) VALUES (?, ?, ?, ?, ?)",
                new Object[]{connectionId, streamId, type, name, System.currentTimeMillis()});
    }

    /** Removes a live channel from the connection's recents. */
    public void deleteRecent(long connectionId, String streamId) {
        // This overload covers only CHANNELS_LIVE entries; the three-argument form handles the
        // other types.
        deleteRecent(connectionId, streamId, CHANNELS_LIVE);
    }

    /** Sets a 24/7 channel's recent to another type (a movie's recent may share its id). */
    public void updateRecentType(long connectionId, String streamId, String type) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        // The type filter is fixed to CHANNELS_247, so a recent of any other type with the same
        // stream id is left untouched.
        getWritableDatabase().update("recents", values, "connection_id = ? AND stream_id = ? AND type = ?",
                new String[]{String.valueOf(connectionId), streamId, CHANNELS_247});
    }

    /** Stores a started recording. */
    public void addRecording(long connectionId, String name, String url, long durationMinutes, String path) {
        // start_time is the wall-clock time in ms at insert, and durationMinutes is stored
        // unchanged in the duration column.
        getWritableDatabase().execSQL("INSERT INTO recordings (connection_id, name, url, duration, path, start_time)"
                + " VALUES (?, ?, ?, ?, ?, ?)", new Object[]{connectionId, name, url, durationMinutes, path, System.currentTimeMillis()});
    }

    public boolean isRecording(long connectionId, String name) {
        // True when any recording with this exact name exists for the connection; start time and
        // duration are not checked.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM recordings WHERE connection_id = ? AND name = ?",
                new String[]{String.valueOf(connectionId), name})) {
            return cursor.moveToFirst();
        }
    }

    public List<ExternalPlayerModel> getExternalPlayers() {
        List<ExternalPlayerModel> players = new ArrayList<>();
        // Rows come back in id order, that is, insertion order; only the package name is copied
        // into each model.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM external_players ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                ExternalPlayerModel player = new ExternalPlayerModel();
                player.setPlayer_package_name(text(cursor, "player_package_name"));
                players.add(player);
            }
        }
        return players;
    }

    /** The account info stored for a connection (or parent profile) id, or null. */
    public XstreamUserInfoModel getUserInfo(long uid) {
        // Only the timezone column is copied into the returned model.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM user_info WHERE uid = ?",
                new String[]{String.valueOf(uid)})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            XstreamUserInfoModel userInfo = new XstreamUserInfoModel();
            userInfo.setTimezone(text(cursor, "timezone"));
            return userInfo;
        }
    }

    /** A connection's reminders by start time (times in epoch ms). */
    public List<LiveChannelModelforsc> getReminders(long connectionId) {
        List<LiveChannelModelforsc> reminders = new ArrayList<>();
        // uid breaks ties between reminders with the same start time, so their order stays stable
        // across calls.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM reminders WHERE connection_id = ?"
                + " ORDER BY start_time, uid", new String[]{String.valueOf(connectionId)})) {
            while (cursor.moveToNext()) {
                LiveChannelModelforsc reminder = new LiveChannelModelforsc();
                reminder.setUid(number(cursor, "uid"));
                reminder.setChannel_name(text(cursor, "channel_name"));
                reminder.setStream_id(text(cursor, "stream_id"));
                reminder.setProgramme_title(text(cursor, "programme_title"));
                reminder.setStart_time(number(cursor, "start_time"));
                reminder.setEnd_time(number(cursor, "end_time"));
                reminders.add(reminder);
            }
        }
        return reminders;
    }

    public void deleteReminder(long uid) {
        // A uid with no row deletes nothing.
        getWritableDatabase().delete("reminders", "uid = ?", new String[]{String.valueOf(uid)});
    }

    /** The connection's recent live channels, newest first. */
    public List<LiveChannelModel> getRecentChannels(long connectionId) {
        // getRecents turns stored ids back into models, so each call first reads the connection's
        // whole live channel list.
        return getRecents(connectionId, CHANNELS_LIVE, getLiveChannels(connectionId), LiveChannelModel::getStream_id);
    }

    /** The connection's recent 24/7 channels (type "247"), newest first. */
    public List<LiveChannelModel247> getRecentChannels247(long connectionId) {
        return getRecents(connectionId, CHANNELS_247, getChannels247(connectionId), LiveChannelModel::getStream_id);
    }

    /** The connection's recent movies, newest first. */
    public List<VodModel> getRecentMovies(long connectionId) {
        return getRecents(connectionId, RECENT_MOVIE, getMovies(connectionId), VodModel::getStream_id);
    }

    /** The connection's recent series (an episode played makes its series one), newest first. */
    public List<SeriesModel> getRecentSeries(long connectionId) {
        // Keyed by series_id, so a recent of type "series" must store the series id in its
        // stream_id column.
        return getRecents(connectionId, RECENT_SERIES, getSeries(connectionId), SeriesModel::getSeries_id);
    }

    /** The items whose id is a recent of this type, newest first. */
    private <T> List<T> getRecents(long connectionId, String type, List<T> items, Function<T, String> idOf) {
        // Items are indexed by id; when two share an id, the later one in the list wins.
        Map<String, T> byId = new HashMap<>();
        for (T item : items) {
            byId.put(idOf.apply(item), item);
        }
        List<T> recents = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT stream_id FROM recents WHERE connection_id = ? AND type = ?"
                + " ORDER BY added DESC, id DESC", new String[]{String.valueOf(connectionId), type})) {
            while (cursor.moveToNext()) {
                T item = byId.get(text(cursor, "stream_id"));
                // A recent whose id matches no current catalogue item is skipped, so removed
                // content drops out of the list while its recents row stays.
                if (item != null) {
                    recents.add(item);
                }
            }
        }
        return recents;
    }
}
