/*
 * Tests the poll tab of HomeActivity against the stub server for each question type: dissertation,
 * multiple choice and check box. Each test opens the tab through pollTab, checks the toast for an
 * empty answer, fills the form, sends, and then checks what follows: the empty layout, the results
 * chart, or the send screen with a failure toast. Other tests check that leaving during a pending
 * request shows nothing, and that no poll or no network gives the empty layout.
 */
package com.prirerix.tvgazetaes.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prirerix.tvgazetaes.AppTest;
import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StubApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PollTest extends AppTest {

    private HomeActivity home;
    /**
     * Kept so that tests can pause, stop and destroy Home while requests are in flight.
     */
    private ActivityController<HomeActivity> screen;

    /** Opens Home, keeping its controller so that the test can leave it. */
    private void openHome() {
        screen = Robolectric.buildActivity(HomeActivity.class).setup();
        home = screen.get();
    }

    /**
     * Read again on each call, because sending or reopening the tab replaces the fragment.
     */
    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_display);
    }

    /** Opens the poll tab and waits for its form (or its empty layout). */
    private Poll pollTab() throws Exception {
        loggedIn("ana@example.com");
        openHome();
        home.findViewById(R.id.img_poll).performClick();
        // The tab is ready once the fragment is a Poll and its progress bar is gone, whether it
        // shows a form or the empty layout.
        waitFor(() -> shown() instanceof Poll && ((Poll) shown()).progressBar.getVisibility() == View.GONE);
        return (Poll) shown();
    }

    private void send(Poll poll, int emptyError) throws Exception {
        poll.sendButton.performClick();
        // Sending with nothing answered must raise the toast for that question type.
        assertEquals(app.getString(emptyError), ShadowToast.getTextOfLatestToast());
    }

    private void click(ViewGroup group, int... children) {
        for (int child : children) {
            // Clicks run in the given order, so repeating an index toggles that child again.
            group.getChildAt(child).performClick();
        }
    }

    /** The options drawn in the results pie chart, with their votes. */
    private String results() throws Exception {
        waitFor(() -> shown() instanceof PollResultFragment && ((PollResultFragment) shown()).pieChart.getData() != null);
        PollResultFragment results = (PollResultFragment) shown();
        StringBuilder out = new StringBuilder();
        // Builds text such as "Esporte=1 Novela=1", pairing each label with the value at the same
        // index cut to an int.
        for (int i = 0; i < results.pieChart.getData().getXVals().size(); i++) {
            out.append(results.pieChart.getData().getXVals().get(i)).append('=')
                    .append((int) results.pieChart.getData().getDataSet().getYVals().get(i).getVal()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void dissertationAnswerIsSentAndThePollIsThenEmpty() throws Exception {
        server.createPoll(StubApiServer.DISSERTATION, "O que achou do jornal?");
        Poll poll = pollTab();
        assertEquals("O que achou do jornal?", poll.questionPoll.getText().toString());
        send(poll, R.string.error_empty_answer_dissertation);

        ((EditText) poll.formPollLayout.getChildAt(0)).setText("Muito bom");
        poll.sendButton.performClick();
        // A new Poll must replace the old one and show the empty layout after the answer is sent.
        waitFor(() -> shown() != poll && ((Poll) shown()).emptyLayout.getVisibility() == View.VISIBLE);
        settle();
        // After settle(), the tab must still be a Poll and not another fragment.
        assertEquals(Poll.class, shown().getClass());
    }

    @Test
    public void multipleChoiceSendsTheLastChoiceAndShowsTheResults() throws Exception {
        server.createPoll(StubApiServer.MULTIPLE_CHOICE, "Quem vence?", "Azul", "Verde", "Branco");
        Poll poll = pollTab();
        send(poll, R.string.error_empty_answer_multiple_choices);

        // The radio group is the form's first child; choosing Azul and then Verde leaves Verde, so
        // only it gets the single vote.
        click((ViewGroup) poll.formPollLayout.getChildAt(0), 0, 1);
        poll.sendButton.performClick();
        assertEquals("Verde=1", results());
    }

    @Test
    public void checkBoxesSendTheCheckedOptionsAndShowTheResults() throws Exception {
        server.createPoll(StubApiServer.CHECK_BOX, "O que assiste?", "Jornal", "Esporte", "Novela");
        Poll poll = pollTab();
        send(poll, R.string.error_empty_answer_check_box);

        // Checking Jornal, Esporte and Novela and then Jornal again unchecks Jornal, leaving
        // Esporte and Novela with one vote each.
        click(poll.formPollLayout, 0, 1, 2, 0);
        poll.sendButton.performClick();
        assertEquals("Esporte=1 Novela=1", results());
    }

    @Test
    public void aFailedSendGivesAToastAndTheSendScreen() throws Exception {
        server.createPoll(StubApiServer.CHECK_BOX, "O que assiste?", "Jornal", "Esporte");
        Poll poll = pollTab();
        click(poll.formPollLayout, 1);
        // With the server stopped, the send fails.
        server.stop();
        poll.sendButton.performClick();
        waitFor(() -> shown() instanceof SendFragment);
        assertEquals(app.getString(R.string.poll_failure_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingWhileTheAnswerOrThePollCheckIsPendingChangesNothing() throws Exception {
        server.createPoll(StubApiServer.MULTIPLE_CHOICE, "Quem vence?", "Azul", "Verde");
        Poll poll = pollTab();
        click((ViewGroup) poll.formPollLayout.getChildAt(0), 1);
        poll.sendButton.performClick();
        // Home is destroyed right after send, while the answer request is still pending.
        screen.pause().stop().destroy();
        settle();

        openHome();
        // The second pass leaves while a reopened tab is still checking for a poll.
        home.callFragment(HomeActivity.POLL_FRAGMENT);
        home.getSupportFragmentManager().executePendingTransactions();
        screen.pause().stop().destroy();
        settle();
        // Neither late reply may raise a toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noPollOrNoConnectionShowsTheEmptyLayout() throws Exception {
        Poll poll = pollTab();
        // With no poll on the server, the empty layout shows and the form is hidden.
        assertEquals(View.VISIBLE, poll.emptyLayout.getVisibility());
        assertEquals(View.GONE, poll.formPollLayout.getVisibility());

        server.createPoll(StubApiServer.DISSERTATION, "O que achou do jornal?");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, a poll on the server must still give the empty layout, just as when there is no
        // poll.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        home.callFragment(HomeActivity.POLL_FRAGMENT);
        waitFor(() -> shown() != poll);
        assertEquals(View.VISIBLE, ((Poll) shown()).emptyLayout.getVisibility());
        assertEquals(View.GONE, ((Poll) shown()).formPollLayout.getVisibility());
    }
}
