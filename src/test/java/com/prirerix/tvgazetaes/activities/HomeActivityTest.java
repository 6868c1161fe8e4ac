/*
 * Robolectric tests for the home screen's tab bar, a fragment with id titles whose icons swap the
 * fragment in frame_display and set the action bar title. After login, Home opens on the send
 * screen. Each tap is checked for the screen class and the title. Back from another tab returns to
 * the send screen, and a second Back finishes the activity.
 */
package com.prirerix.tvgazetaes.activities;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.prirerix.tvgazetaes.AppTest;
import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.fragments.News;
import com.prirerix.tvgazetaes.fragments.Poll;
import com.prirerix.tvgazetaes.fragments.Profile;
import com.prirerix.tvgazetaes.fragments.SendFragment;
import com.prirerix.tvgazetaes.fragments.WebView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends AppTest {

    private Fragment shown(HomeActivity home) {
        // Fragment transactions are committed later on the main looper. Idling it first lets
        // findFragmentById see the fragment the last tap asked for.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_display);
    }

    private Fragment tap(HomeActivity home, int tab) {
        home.getSupportFragmentManager().findFragmentById(R.id.titles).getView().findViewById(tab).performClick();
        return shown(home);
    }

    private String title(HomeActivity home) {
        return home.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void theTabBarSwapsTheScreensWithTheirTitles() throws Exception {
        loggedIn("ana@example.com");
        HomeActivity home = open(HomeActivity.class);
        assertTrue(shown(home) instanceof SendFragment);
        assertEquals(app.getString(R.string.title_fragment_send), title(home));

        // Each pair is a tab icon and its expected title, in the same order as screens. The list
        // ends on send, which shows that a tab can be reached again after leaving it.
        int[][] tabs = {
                {R.id.img_profile, R.string.title_fragment_profile},
                {R.id.img_poll, R.string.title_fragment_poll},
                {R.id.img_program, R.string.title_fragment_program},
                {R.id.img_news, R.string.title_fragment_news},
                {R.id.img_send, R.string.title_fragment_send}};
        Class<?>[] screens = {Profile.class, Poll.class, WebView.class, News.class, SendFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(screens[i], tap(home, tabs[i][0]).getClass());
            assertEquals(app.getString(tabs[i][1]), title(home));
        }
    }

    @Test
    public void backClosesHomeOnlyFromATopLevelScreen() throws Exception {
        loggedIn("ana@example.com");
        HomeActivity home = open(HomeActivity.class);
        tap(home, R.id.img_program);

        // The program tab is not the start screen, so the first Back goes to the send screen
        // instead of closing Home.
        home.onBackPressed();
        assertTrue(shown(home) instanceof SendFragment);
        assertFalse(home.isFinishing());

        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
