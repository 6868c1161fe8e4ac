/*
 * Stores and loads asset rows in the local SQLite assets table, one row per file linked to a feed
 * by feed_id. save inserts the asset given to the constructor, using its path, feed id and PNG
 * thumbnail bytes. getAll rebuilds LocalAsset objects for one feed. Each instance opens its own
 * writable database through DBCore, and close releases it.
 */
package com.prirerix.tvgazetaes.core.asset;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirerix.tvgazetaes.core.db.DBCore;

import java.util.ArrayList;

public class LocalAssetModel {

    public static final String ASSETS_TABLE = "assets";

    private SQLiteDatabase db;
    private DBCore dbCore;
    Context context;
    LocalAsset localAsset;

    /**
     * The order here fixes the cursor indexes used in getAll and in FeedModel: 0 is _id, 1
     * feed_id, 2 uri and 3 thumb.
     */
    public static final String[] columns = {
            "_id",
            "feed_id",
            "uri",
            "thumb"
    };

    public LocalAssetModel(Context context){
        this.context = context;
        dbCore = new DBCore(context);
        db = dbCore.getWritableDatabase();
    }

    public LocalAssetModel(Context context, LocalAsset localAsset){
        this.context = context;
        this.localAsset = localAsset;
        dbCore = new DBCore(context);
        db = dbCore.getWritableDatabase();
    }

    /**
     * Skips assets whose feed id is not positive, so the feed row must be saved and its id set
     * before this is called. Needs the single-asset constructor and a generated thumbnail, since
     * getBlobThumb reads the bitmap.
     */
    public void save(){
        if( localAsset.getFeedId() > 0 ){
            ContentValues values = new ContentValues();
            values.put("uri", localAsset.getOriginalPath());
            values.put("feed_id", localAsset.getFeedId());
            values.put("thumb", localAsset.getBlobThumb());

            db.insert(ASSETS_TABLE, null, values);
        }
    }

    public void close() {
        db.close();
    }

    public ArrayList<LocalAsset> getAll(int feedId){
        ArrayList<LocalAsset> local_assets = new ArrayList<LocalAsset>();

        // Rows come back in insertion order by _id; a feed with no assets yields an empty list.
        Cursor cursor = db.query(ASSETS_TABLE, columns, "feed_id = ?", new String[]{String.valueOf(feedId)}, null, null, "_id ASC");
        if(cursor.getCount() > 0 ){
            LocalAsset local_asset;
            cursor.moveToFirst();
            do{
                local_asset = new LocalAsset(
                        cursor.getInt(0),
                        cursor.getInt(1),
                        cursor.getString(2),
                        cursor.getBlob(3)
                );
                local_assets.add(local_asset);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return local_assets;
    }

}
