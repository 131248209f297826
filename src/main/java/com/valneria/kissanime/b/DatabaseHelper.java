/*
 * Opens the app's SQLite database. On first open it creates a favorites table of anime URLs and a
 * recents table of anime and episode URL pairs. getFavorites reads every favorites row into
 * FavoriteEntry objects.
 */
package com.valneria.kissanime.b;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valneria.kissanime.d.FavoriteEntry;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "anime.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No key or unique constraint, so the same URL can be stored twice, and getFavorites then
        // returns each copy.
        db.execSQL("CREATE TABLE favorites (anime_url TEXT)");
        // Columns 1 and 2 are read as anime_url and ep_url, newest id first.
        db.execSQL("CREATE TABLE recents (id INTEGER PRIMARY KEY AUTOINCREMENT, anime_url TEXT, ep_url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<FavoriteEntry> getFavorites() {
        ArrayList<FavoriteEntry> list = new ArrayList<>();
        // The query has no ORDER BY, so the list comes back in whatever order SQLite returns the
        // rows.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT anime_url FROM favorites", null);
        while (cursor.moveToNext()) {
            FavoriteEntry entry = new FavoriteEntry();
            entry.animeUrl = cursor.getString(0);
            list.add(entry);
        }
        cursor.close();
        return list;
    }
}
