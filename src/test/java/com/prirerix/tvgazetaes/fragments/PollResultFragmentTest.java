/*
 * Tests the poll results chart in HomeActivity against the stub API server. Votes are posted over
 * HTTP as other users would post them, the fragment draws only the options that got votes, and a
 * pull-to-refresh reads the server again. Further tests cover sharing, the error dialog for no
 * poll or no network, leaving before the reply arrives, and PollResultActivity's layout. The vote,
 * swipe and results helpers set up these steps.
 */
package com.prirerix.tvgazetaes.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;

import com.facebook.FacebookActivity;
import com.github.mikephil.charting.data.PieData;
import com.prirerix.tvgazetaes.AppTest;
import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.activities.HomeActivity;
import com.prirerix.tvgazetaes.activities.PollResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import server.StubApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class PollResultFragmentTest extends AppTest {

    private HomeActivity home;

    /** Answers the poll on the server for a user, as the app or another viewer does. */
    private void vote(int user, int poll, String answer) throws Exception {
        // Posts straight to the stub server, so votes from other user ids exist without their app.
        HttpURLConnection c = (HttpURLConnection) new URL(server.endpoint() + "/poll_answers").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            // The body nests user_id, poll_id and a one-item answers array under poll_answer, and
            // the answer is sent as its option text.
            out.write(("{\"poll_answer\":{\"user_id\":" + user + ",\"poll_id\":" + poll
                    + ",\"answers\":[\"" + answer + "\"]}}").getBytes("UTF-8"));
        }
        // Reading the response code sends the request and checks that the server accepted the
        // vote.
        assertEquals(200, c.getResponseCode());
    }

    /** Pulls the chart down, as the gesture does: the spinner shows, then the listener runs. */
    private static void swipe(PollResultFragment results) throws Exception {
        // mListener is private in SwipeRefreshLayout, so reflection fetches the fragment's refresh
        // listener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Setting refreshing first mirrors the gesture, so the tests can later check that the
        // fragment turns the spinner off.
        results.swipeRefreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(results.swipeRefreshLayout)).onRefresh();
    }

    private PollResultFragment results() throws Exception {
        home = open(HomeActivity.class);
        home.callFragment(HomeActivity.POLL_RESULT_FRAGMENT);
        // callFragment only schedules the swap, so this waits until the results fragment is in
        // frame_display.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame_display) instanceof PollResultFragment);
        return (PollResultFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_display);
    }

    @Test
    public void showsTheVotedOptionsAndSwipeRereadsTheServer() throws Exception {
        int id = loggedIn("ana@example.com");
        // Three options with two votes for Verde and none for the others.
        int poll = server.createPoll(StubApiServer.MULTIPLE_CHOICE, "Quem vence?", "Azul", "Verde", "Branco");
        vote(id, poll, "Verde");
        vote(id + 1, poll, "Verde");
        PollResultFragment results = results();
        waitFor(() -> results.pieChart.getData() != null);
        assertEquals("Quem vence?", results.txtQuestionTitle.getText().toString());
        // Options without votes are left out of the chart, so only Verde appears, with a value of
        // 2.
        assertEquals(Arrays.asList("Verde"), results.pieChart.getData().getXVals());
        assertEquals(2f, results.pieChart.getData().getDataSet().getYVals().get(0).getVal(), 0);

        // A third user's vote for Branco shows only after the swipe reads the server again.
        vote(id + 2, poll, "Branco");
        swipe(results);
        waitFor(() -> results.pieChart.getData().getXVals().size() == 2);
        PieData data = results.pieChart.getData();
        assertEquals(Arrays.asList("Verde", "Branco"), data.getXVals());
        // Each entry's x-index points back to its label, so the second value belongs to Branco.
        assertEquals("Branco", data.getXVals().get(data.getDataSet().getYVals().get(1).getXIndex()));
        // The spinner must be off once the reload has finished.
        assertFalse(results.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void sharesTheResultOnTwitterAndFacebook() throws Exception {
        int id = loggedIn("ana@example.com");
        vote(id, server.createPoll(StubApiServer.MULTIPLE_CHOICE, "Quem vence?", "Azul", "Verde"), "Azul");
        PollResultFragment results = results();
        waitFor(() -> results.pieChart.getData() != null);

        results.btnTwitter.performClick();
        Intent tweet = nextStarted();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        // The tweet text is the result-tweet string with the poll question filled in, sent as the
        // text query parameter.
        assertEquals(app.getString(R.string.text_poll_result_tweet, "Quem vence?"), tweet.getData().getQueryParameter("text"));

        // INTERNET is granted before the Facebook tap, and the share is then expected to start
        // FacebookActivity.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        results.btnFacebook.performClick();
        Intent share = nextStarted();
        assertEquals(FacebookActivity.class.getName(), share.getComponent().getClassName());
        // The shared link travels inside the METHOD_ARGS bundle, under params.
        assertEquals(app.getString(R.string.facebook_content_share), share
                .getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params").getString("link"));
    }

    @Test
    public void noPollOrNoConnectionShowsTheErrorDialog() throws Exception {
        loggedIn("ana@example.com");
        results();
        // With no poll on the server, the dialog shows the generic error message.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.error_getting_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ShadowAlertDialog.reset();
        server.createPoll(StubApiServer.MULTIPLE_CHOICE, "Quem vence?", "Azul", "Verde");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both network types makes the device look offline, so the same error dialog must
        // show even though a poll now exists.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        PollResultFragment offline = results();
        // No wait is needed here: offline, the dialog is already shown when results() returns.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.error_getting_message), shadowOf(dialog).getMessage().toString());
        swipe(offline);
        // A swipe while offline must still turn the spinner off.
        assertFalse(offline.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void leavingBeforeTheResultsArriveChangesNothing() throws Exception {
        loggedIn("ana@example.com");
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        screen.get().callFragment(HomeActivity.POLL_RESULT_FRAGMENT);
        // Runs the transaction at once, so the fetch starts before the screen is torn down.
        screen.get().getSupportFragmentManager().executePendingTransactions();
        screen.pause().stop().destroy();
        settle();
        // No dialog may appear: a reply that arrives after destroy must change nothing.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void resultsActivityShowsTheResultsLayout() throws Exception {
        // Only the layout is checked, so no poll or login is set up.
        PollResultActivity activity = open(PollResultActivity.class);
        assertNotNull(activity.findViewById(R.id.activity_poll_result_pie_chart));
        assertNotNull(activity.findViewById(R.id.activity_poll_result_btn_twitter));
    }
}
