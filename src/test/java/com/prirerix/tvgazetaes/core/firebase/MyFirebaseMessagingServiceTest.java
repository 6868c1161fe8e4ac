/*
 * Drives the messaging service directly, using the stub server and Robolectric's notification
 * manager. One test checks that opening Home registers one token and that a refreshed token posts
 * a second. The other checks that a data-only message does nothing. A message with a notification
 * title and body must post a notification and a group summary, broadcast the new-message action,
 * and make each notification open the splash screen.
 */
package com.prirerix.tvgazetaes.core.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.prirerix.tvgazetaes.AppTest;
import com.prirerix.tvgazetaes.activities.HomeActivity;
import com.prirerix.tvgazetaes.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyFirebaseMessagingServiceTest extends AppTest {

    /**
     * Built through the service lifecycle, so onCreate has run before the handlers are called.
     */
    private final MyFirebaseMessagingService service =
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    @Test
    public void homeAndARefreshedTokenRegisterWithTheServer() throws Exception {
        int id = loggedIn("ana@example.com");
        open(HomeActivity.class);
        // The check waits until the server holds exactly one token for the user before the
        // refresh.
        waitFor(() -> server.tokens(id).size() == 1);

        service.onNewToken("token-novo");
        // A new token adds an entry rather than replacing one, so the list grows to two with the
        // newest last.
        waitFor(() -> server.tokens(id).size() == 2);
        assertEquals("token-novo", server.tokens(id).get(1));
    }

    @Test
    public void aPushPostsTheNotificationAndItsSummaryAndBroadcasts() throws Exception {
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Bundle data = new Bundle();
        data.putString("poll", "1");
        // A payload with only data keys and no notification part must post nothing and send no
        // broadcast.
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals(0, notifications.size());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        Bundle push = new Bundle();
        // RemoteMessage reads a notification's title and body from these gcm.notification keys in
        // the bundle.
        push.putString("gcm.notification.title", "TV Gazeta");
        push.putString("gcm.notification.body", "Nova enquete no ar");
        service.onMessageReceived(new RemoteMessage(push));

        List<Notification> posted = notifications.getAllNotifications();
        assertEquals(2, posted.size());
        for (Notification n : posted) {
            assertEquals("TV Gazeta", n.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Nova enquete no ar", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals(MyFirebaseMessagingService.KEY_NOTIFICATION_GROUP, n.getGroup());
        }
        // Index 0 is expected to be the summary, carrying the group-summary flag.
        assertTrue((notifications.getNotification(0).flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(MyFirebaseMessagingService.FILTER_NEW_MESSAGE, broadcast.getAction());

        for (Notification n : posted) {
            // Each content intent, the summary's included, must start the splash activity.
            n.contentIntent.send();
            assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }
}
