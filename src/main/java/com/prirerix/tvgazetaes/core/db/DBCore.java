/*
 * Opens the app's SQLite database and defines its two tables. feeds holds locally saved posts per
 * user, and assets holds each feed's files with a PNG thumbnail blob. The assets table links to
 * feeds only through the feed_id value, and no foreign key is declared.
 */
package com.prirerix.tvgazetaes.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBCore extends SQLiteOpenHelper {

    private static final String DB_NAME = "tvgazetaes";
    /**
     * Raising this number makes onUpgrade run on existing installs, which wipes both tables.
     */
    private static final int DB_VERSION = 1;

    public DBCore(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sqlFeeds = "create table feeds(_id integer primary key autoincrement, " +
                "user_id integer not null, " +
                "kind integer not null, " +
                "title text not null, " +
                "comment text not null, " +
                "occurrence_on text, " +
                "occurrence_local text" +
                ");";

        // thumb is not null, so every insert must supply thumbnail bytes.
        String sqlAssets  = "create table assets("+
                "_id integer primary key autoincrement, " +
                "uri text not null, " +
                "feed_id integer not null, " +
                "thumb blob not null" +
                ");";

        db.execSQL(sqlFeeds);
        db.execSQL(sqlAssets);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops both tables and recreates them empty, discarding every stored feed and
        // asset.
        db.execSQL("drop table feeds;");
        db.execSQL("drop table assets;");
        onCreate(db);
    }
}
