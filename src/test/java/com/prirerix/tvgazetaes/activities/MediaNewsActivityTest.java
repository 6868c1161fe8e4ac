/*
 * Robolectric tests for the screen that attaches camera or gallery media to a news feed and sends
 * it. Each test logs in, opens Home, taps a send-tab icon and builds the media screen from the
 * intent Home started. A fake camera app is registered to answer capture intents, and the tests
 * act as the camera or gallery by writing files and feeding results back. Sends are checked on the
 * stub server, through the feed and its uploaded original and thumbnail, and in the local
 * database. Failure, cancel, delete and empty-field cases are covered too.
 */
package com.prirerix.tvgazetaes.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.prirerix.tvgazetaes.AppTest;
import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.core.GlobalSettings;
import com.prirerix.tvgazetaes.core.asset.LocalAsset;
import com.prirerix.tvgazetaes.core.asset.LocalAssetModel;
import com.prirerix.tvgazetaes.core.db.FeedModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MediaNewsActivityTest extends AppTest {

    /**
     * The id the server gave the registered user, set by fromSendTab and used to find the feed
     * saved locally.
     */
    private int userId;

    /** FileProvider caches its roots statically; each Robolectric test has its own external storage. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The field is private, so it is read through reflection. Clearing it makes the next
        // FileProvider lookup rebuild its roots from this test's storage directory.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Installs a camera app that answers the action. */
    private void camera(String action) {
        // The package is made up. Only its registration with the package manager matters, so that
        // intents for the action resolve to an activity.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Camera");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(action);
        // An activity reached by an implicit intent must declare CATEGORY_DEFAULT, so the filter
        // lists it in order to match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    /** Logs in, opens Home and taps a Send tab icon (with an item of the gallery chooser when >= 0). */
    private MediaNewsActivity fromSendTab(int icon, int galleryItem) throws Exception {
        userId = loggedIn("ana@example.com");
        HomeActivity home = open(HomeActivity.class);
        // The permission is granted before the tap so the media screen can use the external media
        // folder.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(icon).performClick();
        if (galleryItem >= 0) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(galleryItem);
        }
        // nextStarted waits for Home to start the media screen, and open builds it the way the
        // system would.
        return open(nextStarted());
    }

    /** The camera or picker request the screen made (also dropped from the app's started list). */
    private Intent request(MediaNewsActivity media) {
        // The start is recorded both on the application and on the activity. Dropping the
        // application's copy keeps a later nextStarted, as in send, from returning this request
        // instead of SentFeedActivity.
        shadowOf(app).getNextStartedActivity();
        return shadowOf(media).getNextStartedActivityForResult().intent;
    }

    private static File image(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a blank 640 by 480 PNG. The screen's thumbnails of it are expected to be 300
            // pixels wide.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The camera writes a photo where the app asked and answers OK; returns the photo. */
    private File shoot(MediaNewsActivity media) throws Exception {
        Intent capture = request(media);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written in the media folder under the name the app put in EXTRA_OUTPUT,
        // where a real camera would write. The result then carries no data intent, as it does when
        // a camera writes to the given output.
        File photo = image(new File(GlobalSettings.getMediaFolder(), output.getLastPathSegment()));
        shadowOf(media).receiveResult(capture, Activity.RESULT_OK, null);
        return photo;
    }

    /** Where the device's media store keeps the item. */
    private String path(Uri item) {
        // The DATA column of the row holds the file path the media store assigned. The gallery
        // test writes the video bytes there.
        try (Cursor cursor = app.getContentResolver().query(item, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    private static Bitmap thumbnail(MediaNewsActivity media, int index) {
        // Index 0 is not a thumbnail: after the only media is deleted one child is left, so the
        // first media sits at index 1.
        return ((BitmapDrawable) ((ImageView) media.imgContainer.getChildAt(index)).getDrawable()).getBitmap();
    }

    /** Fills the form, sends it and returns the feed the server stored, after SentFeedActivity opened. */
    private JsonObject send(MediaNewsActivity media) throws Exception {
        media.editTitle.setText("Alagamento");
        media.editDescription.setText("Rua alagada");
        // Tapping OK starts the upload. nextStarted waits until SentFeedActivity starts, and by
        // then the server's list holds the feed first.
        shadowOf(media).clickMenuItem(R.id.action_ok);
        assertEquals(SentFeedActivity.class.getName(), nextStarted().getComponent().getClassName());
        return server.feeds().get(0);
    }

    /** The feed's single asset: its uploaded file equals the given bytes, its thumbnail was uploaded. */
    private void assertUploaded(JsonObject feed, byte[] original) {
        assertEquals(1, feed.getAsJsonArray("assets").size());
        JsonObject asset = feed.getAsJsonArray("assets").get(0).getAsJsonObject();
        // The uploaded original is compared byte for byte with the local file. For the thumbnail,
        // only a non-empty upload is required.
        assertArrayEquals(original, server.file(asset.get("original").getAsString()));
        assertTrue(server.file(asset.get("thumbnail").getAsString()).length > 0);
    }

    @Test
    public void cameraPhotoIsUploadedWithItsThumbnailAndSaved() throws Exception {
        camera(MediaStore.ACTION_IMAGE_CAPTURE);
        MediaNewsActivity media = fromSendTab(R.id.img_photo, -1);
        File photo = shoot(media);
        // The 640-pixel-wide photo is shown as a 300-pixel-wide thumbnail at strip index 1.
        assertEquals(300, thumbnail(media, 1).getWidth());

        JsonObject feed = send(media);

        // This photo test expects kind 0, and the video test expects kind 1. The city is the one
        // loggedIn stored in the session.
        assertEquals(0, feed.get("kind").getAsInt());
        assertEquals("Vitória", feed.get("city").getAsString());
        assertUploaded(feed, Files.readAllBytes(photo.toPath()));
        int feedId = new FeedModel(app).getAll(userId).get(0).getId();
        List<LocalAsset> saved = new LocalAssetModel(app).getAll(feedId);
        assertEquals(1, saved.size());
        assertEquals(photo.getAbsolutePath(), saved.get(0).getOriginalPath());
        // Locally, the asset keeps the camera file's path and a thumbnail blob of the same
        // 300-pixel width.
        assertEquals(300, saved.get(0).getThumbnailFromBlobImage().getWidth());
    }

    @Test
    public void aFailedUploadTellsTheUserAndClosesTheScreen() throws Exception {
        camera(MediaStore.ACTION_IMAGE_CAPTURE);
        MediaNewsActivity media = fromSendTab(R.id.img_photo, -1);
        shoot(media);
        media.editTitle.setText("Alagamento");
        media.editDescription.setText("Rua alagada");
        // The server is stopped only after the photo is taken and the form filled, so the upload
        // is the step that fails.
        server.stop();

        shadowOf(media).clickMenuItem(R.id.action_ok);

        waitFor(media::isFinishing);
        assertEquals(app.getString(R.string.news_failure_message), ShadowToast.getTextOfLatestToast());
        // Exactly one toast is shown in the whole test, so the failure is reported once.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void galleryVideoIsCompressedUploadedAndSaved() throws Exception {
        MediaNewsActivity media = fromSendTab(R.id.img_gallery, 1);
        Intent pick = request(media);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("video/*", pick.getType());
        ContentValues stored = new ContentValues();
        stored.put(MediaStore.Video.Media.DISPLAY_NAME, "clip.mp4");
        // Inserting a row gives a content URI like the one a gallery returns. The file at its DATA
        // path is then written by hand.
        Uri picked = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, stored);
        String path = path(picked);
        byte[] bytes = "a small video".getBytes("UTF-8");
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), bytes);
        // Robolectric's retriever knows only what is registered for a path. This path is declared
        // as an 80 by 60 video of 2000 ms with a frame at 1,000,000 µs, which is 1 s.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "80");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "60");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888));

        shadowOf(media).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The 80-pixel frame is also shown 300 pixels wide.
        assertEquals(300, thumbnail(media, 1).getWidth());
        JsonObject feed = send(media);

        assertEquals(1, feed.get("kind").getAsInt());
        String original = feed.getAsJsonArray("assets").get(0).getAsJsonObject().get("original").getAsString();
        // The uploaded name must differ from the gallery file's name, while the uploaded bytes
        // must still match the ones written.
        assertNotEquals("the compressed copy is sent", new File(path).getName(), original);
        assertUploaded(feed, bytes);
        int feedId = new FeedModel(app).getAll(userId).get(0).getId();
        // The local record keeps the gallery path, not the path of the uploaded copy.
        assertEquals(path, new LocalAssetModel(app).getAll(feedId).get(0).getOriginalPath());
    }

    @Test
    public void videoButtonRecordsAnMp4AndCancellingClosesTheScreen() throws Exception {
        camera(MediaStore.ACTION_VIDEO_CAPTURE);
        MediaNewsActivity media = fromSendTab(R.id.img_video, -1);
        Intent record = request(media);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
        Uri output = record.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.getLastPathSegment().endsWith(".mp4"));

        // Cancelling the first recording closes the screen at once, with no waiting.
        shadowOf(media).receiveResult(record, Activity.RESULT_CANCELED, null);

        assertTrue(media.isFinishing());
    }

    @Test
    public void deletedThumbnailLeavesNoMediaAndEmptyFieldsAreMarked() throws Exception {
        camera(MediaStore.ACTION_IMAGE_CAPTURE);
        MediaNewsActivity media = fromSendTab(R.id.img_photo, -1);
        shoot(media);
        media.imgContainer.getChildAt(1).performClick();
        // Confirms the delete dialog. Idling the looper then lets the removal reach the strip.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, media.imgContainer.getChildCount());

        shadowOf(media).clickMenuItem(R.id.action_ok);
        // With no media left, OK shows the empty_asset_list dialog instead of sending.
        assertEquals(app.getString(R.string.empty_asset_list),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Adding media again sends a new camera request, while the title and description stay
        // empty.
        media.imgAddMedia.performClick();
        shoot(media);
        shadowOf(media).clickMenuItem(R.id.action_ok);
        String required = app.getString(R.string.error_field_required);
        assertEquals(required, media.editTitle.getError().toString());
        assertEquals(required, media.editDescription.getError().toString());
        // settle lets any request that did start come back before the server is checked for feeds.
        settle();
        assertTrue(server.feeds().isEmpty());
    }
}
