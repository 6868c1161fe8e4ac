/*
 * Exercises LocalAsset inside a Robolectric application. It checks name and extension parsing from
 * a path, thumbnail generation for an image and for unreadable media, and the round trip of a
 * thumbnail through its blob form. Thumbnails land in the app's cache folder, so one test turns
 * that folder into a plain file to force a write failure.
 */
package com.prirerix.tvgazetaes.core.asset;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocalAssetTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void namesComeFromThePath() {
        LocalAsset clip = new LocalAsset(app, "/sdcard/TVGazetaES/clip.3gp", 1, 1);
        assertEquals("clip.3gp", clip.getOriginal());
        assertEquals("3gp", clip.getExtension());

        // With no dot or slash in the path, both the name and the extension come back as the whole
        // string.
        LocalAsset bare = new LocalAsset(app, "clip", 2, 1);
        assertEquals("clip", bare.getOriginal());
        assertEquals("clip", bare.getExtension());
    }

    @Test
    public void imageThumbnailIsSquareWrittenToCacheAndSurvivesTheBlob() throws Exception {
        File photo = new File(app.getFilesDir(), "photo.png");
        Bitmap image = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalAsset asset = new LocalAsset(app, photo.getPath(), 1, 0);

        // The image is 1200x900 and the request is 100x100, yet the asserts expect 300x300, so the
        // requested size does not set the thumbnail size here.
        asset.generateThumbnail(100, 100);

        Bitmap thumb = asset.getThumbnailFromOriginalImage();
        assertEquals(300, thumb.getWidth());
        assertEquals(300, thumb.getHeight());
        File file = new File(asset.getThumbnailPath());
        assertEquals(app.getCacheDir(), file.getParentFile());
        assertEquals(file.getName(), asset.getThumbnail());
        assertTrue(asset.getThumbnail().startsWith("thumb_photo.png"));
        assertTrue(file.length() > 0);

        // A second asset is rebuilt from the blob bytes alone, and its centre pixel at (150,150)
        // must still be red, so the round trip keeps size and colour.
        Bitmap stored = new LocalAsset(1, 1, photo.getPath(), asset.getBlobThumb()).getThumbnailFromBlobImage();
        assertEquals(300, stored.getWidth());
        assertEquals(Color.RED, stored.getPixel(150, 150));
    }

    @Test
    public void unreadableMediaGetsABlankThumbnailAndAFailedWriteLeavesNoFile() throws Exception {
        File clip = new File(app.getFilesDir(), "clip.mp4");
        // Bytes that are not a video still yield a 300-pixel thumbnail and a non-empty file.
        Files.write(clip.toPath(), "not a video".getBytes("UTF-8"));
        LocalAsset video = new LocalAsset(app, clip.getPath(), 1, 1);
        video.generateThumbnail(300, 300);
        assertEquals(300, video.getThumbnailFromOriginalImage().getWidth());
        assertTrue(new File(video.getThumbnailPath()).length() > 0);

        File cache = app.getCacheDir();
        // The directory must be empty before delete() can remove it.
        for (File f : cache.listFiles()) {
            f.delete();
        }
        // A plain file now sits where the cache directory was, so any thumbnail write into it
        // fails; the asset must then keep both the path and the name null.
        assertTrue(cache.delete() && cache.createNewFile());
        LocalAsset unwritten = new LocalAsset(app, clip.getPath(), 2, 1);
        unwritten.generateThumbnail(300, 300);
        assertNull(unwritten.getThumbnailPath());
        assertNull(unwritten.getThumbnail());
    }
}
