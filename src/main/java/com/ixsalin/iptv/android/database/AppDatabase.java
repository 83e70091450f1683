package com.ixsalin.iptv.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModelforsc;
import com.ixsalin.iptv.android.models.MenuModel;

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
