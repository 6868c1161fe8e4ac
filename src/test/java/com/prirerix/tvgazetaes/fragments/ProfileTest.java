/*
 * These tests drive the Profile fragment inside HomeActivity under Robolectric. Each test logs a
 * user in through the AppTest helpers and seeds the stored profile photo or feeds. It then opens
 * the profile tab through the title bar's profile image. The assertions check the fragment's
 * views, the feed grid's adapter, and the intents the fragment starts.
 */
package com.prirerix.tvgazetaes.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.prirerix.tvgazetaes.AppTest;
import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.activities.FeedDetailsActivity;
import com.prirerix.tvgazetaes.activities.HomeActivity;
import com.prirerix.tvgazetaes.activities.LoginActivity;
import com.prirerix.tvgazetaes.core.GlobalSettings;
import com.makeramen.roundedimageview.RoundedDrawable;

import org.junit.Test;

import static com.prirerix.tvgazetaes.core.db.FeedModelTest.image;
import static com.prirerix.tvgazetaes.core.db.FeedModelTest.saveFeed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {

    /**
     * Clicks img_profile in the fragment at R.id.titles, then idles the main looper so that work
     * the click posted, such as a fragment transaction, has run before frame_display is read; the
     * cast throws if that container holds another fragment.
     */
    private Profile profileTab() throws Exception {
        HomeActivity home = open(HomeActivity.class);
        home.getSupportFragmentManager().findFragmentById(R.id.titles).getView().findViewById(R.id.img_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (Profile) home.getSupportFragmentManager().findFragmentById(R.id.frame_display);
    }

    /**
     * Reads the top-left pixel, and assumes the view's drawable is a BitmapDrawable, otherwise it
     * throws ClassCastException.
     */
    private static int pixel(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void showsTheStoredUserAndTheEmptyLayoutWithoutFeeds() throws Exception {
        loggedIn("ana@example.com");
        Bitmap photo = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // A 10x10 green bitmap, so any pixel, including (0, 0), is green after it passes through
        // the fragment.
        photo.eraseColor(Color.GREEN);
        new GlobalSettings(app).setImageProfile(photo);

        Profile profile = profileTab();
        assertEquals("Ana Souza", profile.userName.getText().toString());
        assertEquals("ana@example.com", profile.userEmail.getText().toString());
        assertEquals("27 99999-0000", profile.userPhone.getText().toString());
        assertEquals("Vitória", profile.userCity.getText().toString());
        // The fragment wraps the stored bitmap in a RoundedDrawable, so the check reads the source
        // bitmap rather than the drawn one.
        assertEquals(Color.GREEN, ((RoundedDrawable) profile.imgProfile.getDrawable()).getSourceBitmap().getPixel(0, 0));
        assertEquals(View.VISIBLE, profile.emptyNewsLayout.getVisibility());
        assertEquals(View.GONE, profile.feedGrid.getVisibility());
    }

    @Test
    public void theGridShowsTheUsersFeedsAndATapOpensTheDetails() throws Exception {
        int user = loggedIn("ana@example.com");
        String blue = image(app, "blue.png", Color.BLUE);
        // Four feeds are saved, but the last one belongs to user + 1, so the grid must count only
        // the three owned by the logged-in user.
        saveFeed(app, user, 0, "Foto", blue);
        int video = saveFeed(app, user, 1, "Vídeo", blue);
        saveFeed(app, user, 2, "Sugestão");
        saveFeed(app, user + 1, 0, "De outro", blue);

        Profile profile = profileTab();
        assertEquals(View.VISIBLE, profile.feedGrid.getVisibility());
        assertEquals(View.GONE, profile.emptyNewsLayout.getVisibility());
        ListAdapter cells = profile.feedGrid.getAdapter();
        assertEquals(3, cells.getCount());
        // The assertions expect the newest feed first: position 0 is the imageless "Sugestão",
        // position 1 is "Vídeo" and position 2 is "Foto", the reverse of the save order.
        ImageView suggestion = (ImageView) cells.getView(0, null, profile.feedGrid);
        assertEquals(R.mipmap.suggest_news_white, shadowOf(suggestion.getDrawable()).getCreatedFromResId());
        ImageView videoCell = (ImageView) cells.getView(1, null, profile.feedGrid);
        Bitmap badged = ((BitmapDrawable) videoCell.getDrawable()).getBitmap();
        // Robolectric records drawing into a shadow bitmap's description, so this shows that the
        // ic_video badge was drawn onto the video thumbnail.
        assertTrue(shadowOf(badged).getDescription().contains("mipmap/ic_video"));
        assertEquals(Color.BLUE, pixel((ImageView) cells.getView(2, null, profile.feedGrid)));

        profile.feedGrid.performItemClick(videoCell, 1, 1);
        Intent details = nextStarted();
        assertEquals(FeedDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The default of 0 makes the check fail when the feedId extra is missing.
        assertEquals(video, details.getIntExtra("feedId", 0));
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() throws Exception {
        loggedIn("ana@example.com");
        // A photo is stored first so the assertNull below proves that logout removed it, rather
        // than that it was never set.
        new GlobalSettings(app).setImageProfile(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));

        profileTab().btnLogout.performClick();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(0, new GlobalSettings(app).getSession());
        assertNull(new GlobalSettings(app).currentUser().getEmail());
        assertNull(new GlobalSettings(app).getImageProfile());
    }
}
