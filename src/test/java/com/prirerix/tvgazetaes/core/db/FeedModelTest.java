/*
 * Tests the feed and asset models through two helpers that mirror the send screens. The image
 * helper writes a small one-colour PNG, and saveFeed stores a feed and then each media path as an
 * asset with a generated thumbnail and the feed's id. The tests read back per user and per feed.
 * They check newest-first order, the first media as the avatar, the date reformatting, assets kept
 * only with a feed, and that reads close their cursors.
 */
package com.prirerix.tvgazetaes.core.db;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.prirerix.tvgazetaes.AppTest;
import com.prirerix.tvgazetaes.core.asset.LocalAsset;
import com.prirerix.tvgazetaes.core.asset.LocalAssetModel;
import com.prirerix.tvgazetaes.core.feed.Feed;

import org.junit.Test;
import org.robolectric.shadows.ShadowCloseGuard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FeedModelTest extends AppTest {

    /** A one-colour picture in the cache folder; returns its path. */
    public static String image(Context context, String name, int color) throws Exception {
        // A 40x30 picture is enough, because the tests only read the colour at (0,0) to tell which
        // picture a thumbnail came from.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Saves a feed and its media as the send screens do; returns the feed id. */
    public static int saveFeed(Context context, int userId, int kind, String title, String... media) {
        // Only the user, kind and title vary; the date goes in as year-month-day, and getById must
        // return it as day/month/year.
        Feed feed = new Feed(userId, kind, title, "Rua alagada", "2019-03-05", "Vitória", false);
        long id = new FeedModel(feed, context).save();
        for (String path : media) {
            LocalAsset asset = new LocalAsset(context, path, 0, 0);
            asset.generateThumbnail(300, 300);
            // The feed id is set before saving; an asset saved without one shows up in no per-feed
            // read, as the loose asset below shows.
            asset.setFeedId(id);
            new LocalAssetModel(context, asset).save();
        }
        return (int) id;
    }

    @Test
    public void feedsComeBackNewestFirstPerUserWithTheFirstMediaAsAvatar() throws Exception {
        String red = image(app, "red.png", Color.RED);
        String blue = image(app, "blue.png", Color.BLUE);
        int first = saveFeed(app, 7, 0, "Alagamento", red, blue);
        int second = saveFeed(app, 7, 2, "Sugestão");
        saveFeed(app, 8, 0, "Outro", blue);

        // User 7 has two feeds and the one saved later comes first; user 8's feed is left out.
        List<Feed> feeds = new FeedModel(app).getAll(7);
        assertEquals(2, feeds.size());
        assertEquals(second, feeds.get(0).getId());
        assertEquals(first, feeds.get(1).getId());
        // The first feed's avatar is its first media, red, not the second, blue.
        assertEquals(Color.RED, feeds.get(1).getThumbImage().getPixel(0, 0));
        // An unknown user gives an empty list, not null.
        assertTrue(new FeedModel(app).getAll(9).isEmpty());

        Feed feed = new FeedModel(app).getById(7, first);
        assertEquals("Alagamento", feed.getTitle());
        assertEquals(0, feed.getKind());
        assertEquals("05/03/2019", feed.getOccurrence_on());
        assertEquals("Vitória", feed.getOccurrence_local());
        assertEquals("Rua alagada", feed.getComment());
        assertEquals(Color.RED, feed.getThumbImage().getPixel(0, 0));
    }

    @Test
    public void assetsAreKeptPerFeedInOrderAndOnlyWithAFeed() throws Exception {
        String red = image(app, "red.png", Color.RED);
        String blue = image(app, "blue.png", Color.BLUE);
        int feed = saveFeed(app, 7, 0, "Alagamento", red, blue);
        int other = saveFeed(app, 7, 0, "Outro", blue);
        // This asset never gets a feed id, so it must appear in no feed's list, not even for feed
        // 0.
        LocalAsset loose = new LocalAsset(app, red, 0, 0);
        loose.generateThumbnail(300, 300);
        new LocalAssetModel(app, loose).save();

        List<LocalAsset> assets = new LocalAssetModel(app).getAll(feed);
        assertEquals(2, assets.size());
        // Assets come back in save order, red then blue.
        assertEquals(red, assets.get(0).getOriginalPath());
        assertEquals(blue, assets.get(1).getOriginalPath());
        assertEquals(Color.BLUE, assets.get(1).getThumbnailFromBlobImage().getPixel(0, 0));
        assertEquals(1, new LocalAssetModel(app).getAll(other).size());
        assertTrue(new LocalAssetModel(app).getAll(0).isEmpty());
    }

    @Test
    public void readsLeaveNoCursorOpen() throws Exception {
        String red = image(app, "red.png", Color.RED);
        int first = saveFeed(app, 7, 0, "Alagamento", red);
        saveFeed(app, 7, 0, "Outro", red);
        // Clears the close-guard errors raised during setup, so only the reads below are judged.
        ShadowCloseGuard.reset();

        // getAll runs on a throwaway FeedModel that is never closed, so that read must close its
        // own cursor.
        assertEquals(2, new FeedModel(app).getAll(7).size());
        FeedModel model = new FeedModel(app);
        assertEquals("Alagamento", model.getById(7, first).getTitle());
        model.close();
        LocalAssetModel assets = new LocalAssetModel(app);
        assertEquals(1, assets.getAll(first).size());
        assets.close();

        // Any close-guard error that mentions a cursor means a read left one open.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            assertFalse(String.valueOf(open.getMessage()), String.valueOf(open.getMessage()).contains("Cursor"));
        }
    }
}
