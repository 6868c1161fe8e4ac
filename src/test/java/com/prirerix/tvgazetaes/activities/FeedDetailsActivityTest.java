/*
 * Robolectric tests for the feed details screen, which opens with a feed id extra naming a feed
 * that saveFeed stored locally for the logged-in user. The first test checks the text fields and
 * the media strip's thumbnails. It also checks that tapping a thumbnail opens a viewer intent with
 * the file and its MIME type, and that a toast appears once the file is gone. The second test
 * checks that a suggestion feed shows a header in place of the strip.
 */
package com.prirerix.tvgazetaes.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.prirerix.tvgazetaes.AppTest;
import com.prirerix.tvgazetaes.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.prirerix.tvgazetaes.core.db.FeedModelTest.image;
import static com.prirerix.tvgazetaes.core.db.FeedModelTest.saveFeed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FeedDetailsActivityTest extends AppTest {

    private FeedDetailsActivity details(int feedId) throws Exception {
        return open(new Intent(app, FeedDetailsActivity.class).putExtra("feedId", feedId));
    }

    /**
     * Clicks one child of the strip and returns the intent it started, or null when the tap
     * started nothing. The missing-file check depends on that null.
     */
    private Intent tapMedia(FeedDetailsActivity details, int index) {
        details.imgContainer.getChildAt(index).performClick();
        return shadowOf(details).getNextStartedActivity();
    }

    @Test
    public void showsTheFeedAndOpensItsMediaInAViewer() throws Exception {
        int user = loggedIn("ana@example.com");
        String photo = image(app, "foto.jpg", Color.RED);
        String video = image(app, "video.mp4", Color.BLUE);
        String gone = image(app, "apagada.jpg", Color.GREEN);
        FeedDetailsActivity details = details(saveFeed(app, user, 0, "Alagamento", photo, video, gone));
        assertEquals("Alagamento", details.titleText.getText().toString());
        assertEquals("05/03/2019", details.whenText.getText().toString());
        assertEquals("Vitória", details.whereText.getText().toString());
        assertEquals("Rua alagada", details.descriptionText.getText().toString());
        assertEquals(View.GONE, details.imgSuggestNews.getVisibility());
        assertEquals(3, details.imgContainer.getChildCount());
        ImageView first = (ImageView) details.imgContainer.getChildAt(0);
        // A red first pixel shows that child 0 is the decoded photo, so the strip keeps the order
        // in which the paths were given.
        assertEquals(Color.RED, ((BitmapDrawable) first.getDrawable()).getBitmap().getPixel(0, 0));

        Intent view = tapMedia(details, 0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(photo)), view.getData());
        assertEquals("image/jpeg", view.getType());
        // Each file's type is checked on its own: the file named video.mp4 is expected to open as
        // video/mp4.
        assertEquals("video/mp4", tapMedia(details, 1).getType());

        // The file is deleted only after the screen is built, so its thumbnail is already in the
        // strip and the missing file can only be found at tap time.
        new File(gone).delete();
        assertNull(tapMedia(details, 2));
        assertEquals(app.getString(R.string.media_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSuggestionShowsItsHeaderInsteadOfTheStrip() throws Exception {
        int user = loggedIn("ana@example.com");
        FeedDetailsActivity details = details(saveFeed(app, user, 2, "Buraco na rua"));
        assertEquals("Buraco na rua", details.titleText.getText().toString());
        assertEquals(View.VISIBLE, details.imgSuggestNews.getVisibility());
        assertEquals(View.GONE, details.horizontalScrollView.getVisibility());
    }
}
