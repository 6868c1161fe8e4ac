/*
 * Tests the News tab inside HomeActivity. Each site icon opens its page in the app's WebView
 * fragment with the tab bar hidden, and Back returns to News with the tab bar shown again. Social
 * icons open their page the same way until the matching package is installed; after that a tap
 * starts a view intent for the same URL. The program tab keeps the tab bar visible, and its key
 * listener turns one Back press into exactly one goBack.
 */
package com.prirerix.tvgazetaes.fragments;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.prirerix.tvgazetaes.AppTest;
import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.activities.HomeActivity;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends AppTest {

    private HomeActivity home;

    /**
     * Idling the main looper runs the fragment transaction that the click posts, so the next
     * assertion sees the new page.
     */
    private void tap(int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks the page in frame_display: its action-bar title, URL and whether the tab bar shows. */
    private void assertPage(int title, int url, int tabBar) {
        // WebView here is the app's fragment class, not android.webkit.WebView; its webView field
        // is the view whose last loaded URL the shadow records.
        WebView page = (WebView) home.getSupportFragmentManager().findFragmentById(R.id.frame_display);
        assertEquals(app.getString(title), home.getSupportActionBar().getTitle());
        assertEquals(app.getString(url), shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(tabBar, home.findViewById(R.id.frame_tab_bar).getVisibility());
    }

    @Test
    public void siteIconsOpenTheirPagesAndBackReturnsToNews() throws Exception {
        loggedIn("ana@example.com");
        home = open(HomeActivity.class);
        tap(R.id.img_news);
        // Each row holds the icon id, the expected title string and the expected URL string.
        int[][] sites = {{R.id.img_g1, R.string.title_g1, R.string.g1},
                {R.id.img_ge, R.string.title_ge, R.string.ge},
                {R.id.img_gshow, R.string.title_gshow, R.string.gshow},
                {R.id.img_tvgazeta, R.string.title_tv_gazeta, R.string.tv_gazeta_site}};
        for (int[] site : sites) {
            tap(site[0]);
            assertPage(site[1], site[2], View.GONE);
            // Back pops the page, and idling lets the pop finish before News is checked.
            home.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(News.class, home.getSupportFragmentManager().findFragmentById(R.id.frame_display).getClass());
            assertEquals(View.VISIBLE, home.findViewById(R.id.frame_tab_bar).getVisibility());
        }
    }

    @Test
    public void socialIconsOpenTheInstalledAppOrElseTheirPage() throws Exception {
        loggedIn("ana@example.com");
        home = open(HomeActivity.class);
        // Each row holds the icon id, the package the app looks for, the title and the URL.
        Object[][] networks = {{R.id.img_facebook, "com.facebook.katana", R.string.title_facebook, R.string.facebook_tv_gazeta},
                {R.id.img_twitter, "com.twitter.android", R.string.title_twitter, R.string.twitter_tv_gazeta},
                {R.id.img_instagram, "com.instagram.android", R.string.title_instagram, R.string.instagram_tv_gazeta}};
        tap(R.id.img_news);
        for (Object[] n : networks) {
            tap((int) n[0]);
            assertPage((int) n[2], (int) n[3], View.GONE);
            home.onBackPressed();
            // Registering the package with the shadow package manager makes the next tap take the
            // installed-app branch.
            PackageInfo installed = new PackageInfo();
            installed.packageName = (String) n[1];
            shadowOf(app.getPackageManager()).installPackage(installed);
            tap((int) n[0]);
            // With the package installed no page is shown; the started ACTION_VIEW intent carries
            // the same URL string.
            Intent view = nextStarted();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(app.getString((int) n[3]), view.getDataString());
        }
    }

    @Test
    public void programTabShowsTheProgramPage() throws Exception {
        loggedIn("ana@example.com");
        home = open(HomeActivity.class);
        tap(R.id.img_program);
        assertPage(R.string.title_fragment_program, R.string.tv_gazeta_program, View.VISIBLE);

        // The web view hands its keys to its engine, which is absent here: the key listener it
        // would reach gets the press directly.
        WebView page = (WebView) home.getSupportFragmentManager().findFragmentById(R.id.frame_display);
        // View offers no getter for an OnKeyListener, so reflection reads it from View's private
        // mListenerInfo.
        Field info = View.class.getDeclaredField("mListenerInfo");
        info.setAccessible(true);
        Field onKey = info.get(page.webView).getClass().getDeclaredField("mOnKeyListener");
        onKey.setAccessible(true);
        View.OnKeyListener backKey = (View.OnKeyListener) onKey.get(info.get(page.webView));
        // Marks the history as present, so the listener takes its go-back branch.
        shadowOf(page.webView).setCanGoBack(true);
        // Down and then up make one press, and exactly one goBack is expected, so the listener
        // must act on only one of the two actions.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            backKey.onKey(page.webView, KeyEvent.KEYCODE_BACK, new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        assertEquals("one Back press goes back one page", 1, shadowOf(page.webView).getGoBackInvocations());
    }
}
