/*
 * Reads and writes locally saved feeds in the feeds table. save inserts the feed given to the
 * constructor. getById and getAll query feeds for one user and attach, as each feed's avatar, the
 * thumbnail blob of its first asset by _id in the assets table. getAll closes the database when it
 * finishes, and close does the same for the other paths.
 */
package com.prirerix.tvgazetaes.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirerix.tvgazetaes.core.asset.LocalAssetModel;
import com.prirerix.tvgazetaes.core.feed.Feed;

import java.util.ArrayList;
import java.util.List;

public class FeedModel {
    public static final String FEEDS_TABLE = "feeds";
    private SQLiteDatabase db;
    private DBCore dbCore;
    private Feed feed;
    private Context context;

    /**
     * Cursor indexes follow this order and map directly onto the Feed constructor arguments.
     * user_id is filtered on but not read back.
     */
    private String[] columns = new String[]{
            "_id",
            "kind",
            "title",
            "comment",
            "occurrence_on",
            "occurrence_local"
    };

    public FeedModel(Context context) {
        this.context = context;
        dbCore = new DBCore(context);
        db = dbCore.getWritableDatabase();
    }

    public FeedModel(Feed feed, Context context) {
        this.feed = feed;
        this.context = context;
        dbCore = new DBCore(context);
        db = dbCore.getWritableDatabase();
    }


    /**
     * Returns the new row id, or -1 if SQLite rejects the insert. Returns 0 when the model was
     * built without a feed, so callers such as LocalAsset.setFeedId can test for a positive id.
     */
    public long save() {

        if (feed != null) {
            ContentValues values = new ContentValues();
            values.put("user_id", feed.getUser_id());
            values.put("kind", feed.getKind());
            values.put("title", feed.getTitle());
            values.put("comment", feed.getComment());
            values.put("occurrence_on", feed.getOccurrence_on());
            values.put("occurrence_local", feed.getOccurrence_local());

            return db.insert(FEEDS_TABLE, null, values);
        }
        return 0;
    }

    /**
     * Assumes the feed exists for that user; with no match, the cursor reads below fail.
     */
    public Feed getById(int userId, int feedId) {

        Cursor cursor = db.query(FEEDS_TABLE, columns, "user_id = ? AND _id = ?", new String[]{String.valueOf(userId), String.valueOf(feedId)}, null, null, "_id ASC", "1");
        cursor.moveToFirst();

        byte[] avatar = null;
        // Only the lowest-_id asset is read, and its thumbnail becomes the avatar; a feed with no
        // assets gets a null avatar.
        Cursor assetCursor = db.query(LocalAssetModel.ASSETS_TABLE, LocalAssetModel.columns, "feed_id = ?", new String[]{String.valueOf(cursor.getInt(0))}, null, null, "_id ASC", "1");
        if (assetCursor.getCount() > 0) {
            assetCursor.moveToFirst();
            avatar = assetCursor.getBlob(3);
        }
        assetCursor.close();

        Feed found = new Feed(cursor.getInt(0),
                cursor.getInt(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getString(5),
                avatar);
        cursor.close();
        return found;
    }

    public List<Feed> getAll(int userId) {
        // Reopens the database through the same helper, as an earlier call may have closed it
        db = dbCore.getWritableDatabase();
        List<Feed> local_feeds = new ArrayList<Feed>();

        // Newest feeds come first because ids autoincrement.
        Cursor cursor = db.query(FEEDS_TABLE, columns, "user_id = ?", new String[]{String.valueOf(userId)}, null, null, "_id DESC");

        if (cursor.getCount() > 0) {
            Feed local_feed;
            cursor.moveToFirst();
            do {
                byte[] avatar = null;
                // SQLite column names ignore case, so "Feed_id" matches the feed_id column.
                Cursor assetCursor = db.query(LocalAssetModel.ASSETS_TABLE, LocalAssetModel.columns, "Feed_id = ?", new String[]{String.valueOf(cursor.getInt(0))}, null, null, "_id ASC", "1");
                if (assetCursor.getCount() > 0) {
                    assetCursor.moveToFirst();
                    avatar = assetCursor.getBlob(3);
                }
                assetCursor.close();

                local_feed = new Feed(
                        cursor.getInt(0),
                        cursor.getInt(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        avatar);

                local_feeds.add(local_feed);

            } while (cursor.moveToNext());

        }
        cursor.close();
        // Closes the database after reading, so the model must reopen it before further queries.
        db.close();

        return local_feeds;
    }

    public void close() {
        db.close();
    }
}
