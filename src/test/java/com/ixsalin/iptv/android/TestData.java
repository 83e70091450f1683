/*
 * Seeds the app's database from stubs/catalogue.sql, a path relative to the working directory.
 * Also provides waitFor, which the tests use to let background work and main-looper posts finish.
 */
package com.ixsalin.iptv.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixsalin.iptv.android.database.AppDatabase;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** Loads stubs/catalogue.sql into the app's database and waits for background work. */
public final class TestData {
    private TestData() {
    }

    public static void loadCatalogue() throws Exception {
        String sql = new String(Files.readAllBytes(Paths.get("stubs/catalogue.sql")), "UTF-8");
        AppDatabase database = AppDatabase.getInstance(MyApplication.getContext());
        // Lines starting with -- are blanked first. The script is then cut at each semicolon
        // followed by optional whitespace and a newline, and blank pieces are skipped.
        for (String statement : sql.replaceAll("(?m)^--.*$", "").split(";\\s*\n")) {
            if (!statement.trim().isEmpty()) {
                database.getWritableDatabase().execSQL(statement);
            }
        }
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep plus a main-looper idle, about five seconds, before
        // giving up.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more, so a condition reached in the last round still
        // passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }
}
