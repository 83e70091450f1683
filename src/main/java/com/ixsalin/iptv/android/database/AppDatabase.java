package com.ixsalin.iptv.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.ExternalPlayerModel;
import com.ixsalin.iptv.android.models.LiveChannelModelforsc;
import com.ixsalin.iptv.android.models.MenuModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;

import java.util.ArrayList;
import java.util.List;

/** The app's data: one table a kind. */
public class AppDatabase extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "iptv.db";
    private static final int DATABASE_VERSION = 1;

    public static final String MENU_LIVE_TV = "live_tv";
    public static final String MENU_247 = "tv_247";
    public static final String MENU_MOVIES = "movies";
    public static final String MENU_SERIES = "series";
    public static final String MENU_REMINDERS = "reminders";
    public static final String MENU_RECENT = "recent";
    private static final String[][] MENUS = {
            {MENU_LIVE_TV, "Live TV"}, {MENU_247, "24/7 Channels"}, {MENU_MOVIES, "Movies"},
            {MENU_SERIES, "Series"}, {MENU_REMINDERS, "Reminders"}, {MENU_RECENT, "Recent"}};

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
            "CREATE TABLE external_players (id INTEGER PRIMARY KEY AUTOINCREMENT, player_name TEXT, player_package_name TEXT)",
            "CREATE TABLE recents (id INTEGER PRIMARY KEY AUTOINCREMENT, connection_id INTEGER, stream_id TEXT, type TEXT,"
                    + " name TEXT, added INTEGER)",
            "CREATE TABLE reminders (uid INTEGER PRIMARY KEY AUTOINCREMENT, connection_id INTEGER, channel_name TEXT,"
                    + " stream_id TEXT, programme_title TEXT, start_time INTEGER, end_time INTEGER)",
    };

    private static AppDatabase instance;
    private final Context context;

    private AppDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public static synchronized AppDatabase getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new AppDatabase(appContext);
        }
        return instance;
    }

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

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String text(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private static long number(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    /** The menus in their order; only the shown ones when onlyShown is set. */
    public List<MenuModel> getMenus(boolean onlyShown) {
        List<MenuModel> menus = new ArrayList<>();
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

    public void updateMenu(MenuModel menu) {
        ContentValues values = new ContentValues();
        values.put("shown", menu.isShown() ? 1 : 0);
        getWritableDatabase().update("menus", values, "id = ?", new String[]{String.valueOf(menu.getId())});
    }

    /** The first stored connection, or null when there is none. */
    public ConnectionInfoModel getFirstConnection() {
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
            connection.setParent_profile_id(number(cursor, "parent_profile_id"));
            return connection;
        }
    }

    /** The connection's movies in catalogue order. */
    public List<VodModel> getMovies(long connectionId) {
        List<VodModel> movies = new ArrayList<>();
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

    public void updateVodFavourite(long connectionId, String streamId, boolean favourite) {
        ContentValues values = new ContentValues();
        values.put("favourite", favourite ? 1 : 0);
        getWritableDatabase().update("movies", values, "connection_id = ? AND stream_id = ?",
                new String[]{String.valueOf(connectionId), streamId});
    }

    public void updateSeriesFavourite(long connectionId, String seriesId, boolean favourite) {
        ContentValues values = new ContentValues();
        values.put("favourite", favourite ? 1 : 0);
        getWritableDatabase().update("series", values, "connection_id = ? AND series_id = ?",
                new String[]{String.valueOf(connectionId), seriesId});
    }

    /** Removes an entry of the given type ("live", "247", "movie", "series") from the recents. */
    public void deleteRecent(long connectionId, String id, String type) {
        getWritableDatabase().delete("recents", "connection_id = ? AND stream_id = ? AND type = ?",
                new String[]{String.valueOf(connectionId), id, type});
    }

    /** The external players the user added. */
    public List<ExternalPlayerModel> getExternalPlayers() {
        List<ExternalPlayerModel> players = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM external_players ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                ExternalPlayerModel player = new ExternalPlayerModel();
                player.setPlayer_package_name(text(cursor, "player_package_name"));
                players.add(player);
            }
        }
        return players;
    }

    /** A connection's reminders by start time (times in epoch ms). */
    public List<LiveChannelModelforsc> getReminders(long connectionId) {
        List<LiveChannelModelforsc> reminders = new ArrayList<>();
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
        getWritableDatabase().delete("reminders", "uid = ?", new String[]{String.valueOf(uid)});
    }
}
