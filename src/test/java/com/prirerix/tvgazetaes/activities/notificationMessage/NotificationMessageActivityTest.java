/*
 * Tests of the messages screen that Home opens for pending messages. The stub server queues
 * messages for the user. Home starts NotificationMessageActivity with a MessageWrapper extra on
 * resume, and again when the FILTER_NEW_MESSAGE broadcast arrives. descriptions flattens that
 * extra, and shown reads the pager's current page together with the action button. The button
 * reads next until the last message and close on it.
 */
package com.prirerix.tvgazetaes.activities.notificationMessage;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.prirerix.tvgazetaes.AppTest;
import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.activities.HomeActivity;
import com.prirerix.tvgazetaes.core.firebase.MyFirebaseMessagingService;
import com.prirerix.tvgazetaes.core.notificationMessage.MessageWrapper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.StubApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationMessageActivityTest extends AppTest {

    /**
     * Joins the descriptions with ", ". For example, "Olá" and "Tchau" give "Olá, Tchau".
     */
    private String descriptions(Intent intent) {
        StringBuilder out = new StringBuilder();
        MessageWrapper wrapper = (MessageWrapper) intent.getSerializableExtra(NotificationMessageActivity.EXTRA_MESSAGE_WRAPPER);
        for (int i = 0; i < wrapper.messages.size(); i++) {
            out.append(i == 0 ? "" : ", ").append(wrapper.messages.get(i).description);
        }
        return out.toString();
    }

    /** The message shown on the pager's current page, and the action button's text. */
    private String shown(NotificationMessageActivity activity) throws Exception {
        // settle runs first so the pager's views are current. Calling instantiateItem for the
        // current index returns the fragment already shown there.
        settle();
        Fragment page = (Fragment) activity.viewPager.getAdapter()
                .instantiateItem(activity.viewPager, activity.viewPager.getCurrentItem());
        return ((TextView) page.getView().findViewById(R.id.notification_message_description)).getText()
                + " / " + activity.btnAction.getText();
    }

    private void newMessage() {
        app.sendBroadcast(new Intent(MyFirebaseMessagingService.FILTER_NEW_MESSAGE));
    }

    @Test
    public void homeOpensPendingMessagesOnResumeAndOnANewMessage() throws Exception {
        int id = loggedIn("ana@example.com");
        server.createPoll(StubApiServer.DISSERTATION, "O que achou do jornal?");
        // With one poll and two messages, the badge reads 1 while both messages go to the messages
        // screen.
        server.sendMessage(id, "Olá");
        server.sendMessage(id, "Responda a enquete");
        HomeActivity home = open(HomeActivity.class);

        Intent messages = nextStarted();
        assertEquals(NotificationMessageActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals("Olá, Responda a enquete", descriptions(messages));
        TextView badge = (TextView) home.findViewById(R.id.text_badge);
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        server.sendMessage(id, "Nova mensagem");
        newMessage();
        // The intent started after the broadcast holds only the new message, not the two sent
        // earlier.
        assertEquals("Nova mensagem", descriptions(nextStarted()));
    }

    @Test
    public void nextPagesThroughTheMessagesAndCloseEndsEvenAfterNewOnesArrive() throws Exception {
        int id = loggedIn("ana@example.com");
        server.sendMessage(id, "Olá");
        server.sendMessage(id, "Tchau");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        Intent intent = nextStarted();
        // A translucent screen, such as the permission request's, pauses Home without stopping it.
        home.pause().resume();
        settle();
        // Home is stopped before the messages screen opens, as it would be behind a full-screen
        // activity.
        home.pause().stop();
        NotificationMessageActivity activity = open(intent);
        // With Home stopped and the messages screen open, exactly one receiver for the new-message
        // broadcast is registered.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(MyFirebaseMessagingService.FILTER_NEW_MESSAGE)).size());

        String next = app.getString(R.string.label_next);
        String close = app.getString(R.string.label_close);
        // Of two messages, the first page offers next and the last offers close.
        assertEquals("Olá / " + next, shown(activity));
        activity.btnAction.performClick();
        assertEquals("Tchau / " + close, shown(activity));

        server.sendMessage(id, "Mais uma");
        newMessage();
        // The new message is appended to the open pager. Tchau is no longer last, so its button
        // turns back to next.
        waitFor(() -> activity.viewPager.getAdapter().getCount() == 3);
        assertEquals("Tchau / " + next, shown(activity));
        activity.btnAction.performClick();
        assertEquals("Mais uma / " + close, shown(activity));
        // The new message must not start a second messages screen.
        assertNull("no second messages screen", shadowOf(app).getNextStartedActivity());
        activity.btnAction.performClick();
        // Close on the last page finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
