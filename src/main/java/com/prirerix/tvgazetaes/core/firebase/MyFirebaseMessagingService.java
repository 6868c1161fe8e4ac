/*
 * Receives Firebase push messages and shows each one as a grouped system notification, then
 * broadcasts FILTER_NEW_MESSAGE so that any registered receiver can react. When Firebase issues a
 * new token, it is registered with the backend through the static sendRegistrationToServer, which
 * other code can also call. Each message gets its own notification id, derived from the current
 * time. A single summary notification under a fixed id is re-posted each time, so the group always
 * has one summary showing the latest text.
 */
package com.prirerix.tvgazetaes.core.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.activities.SplashActivity;
import com.prirerix.tvgazetaes.core.API.NotificationAPI;
import com.prirerix.tvgazetaes.core.CustomRestAdapter;
import com.prirerix.tvgazetaes.core.GlobalSettings;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Fixed id for the group summary. Re-notifying with it replaces the earlier summary instead of
     * adding another one.
     */
    private static final int SUMMARY_ID = 0;
    /**
     * Action string of the broadcast sent after each shown notification; receivers must filter on
     * this exact value.
     */
    public static final String FILTER_NEW_MESSAGE = "FILTER_NEW_MESSAGE";
    /**
     * Group key shared by the per-message notifications and the summary, which lets the system
     * bundle them.
     */
    public static final String KEY_NOTIFICATION_GROUP="tvgazetaes";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only messages with a notification payload are handled; data-only messages produce no
        // notification and no broadcast.
        if(remoteMessage.getNotification() != null){
            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().
                    getBody());
            sendBroadcastMessage();
        }
    }

    private void sendBroadcastMessage() {
        Intent intent = new Intent(FILTER_NEW_MESSAGE);
        sendBroadcast(intent);
    }

    @Override
    public void onNewToken(String token) {
        sendRegistrationToServer(this, token);
    }

    /**
     * Registers the token against the current session with platform "android". The result is only
     * logged. HomeActivity sends its token this way too.
     */
    public static void sendRegistrationToServer(Context context, String refreshedToken) {
        NotificationAPI notificationAPI = new CustomRestAdapter().getDefaultRestAdapter().create(NotificationAPI.class);
        // The backend callback runs asynchronously, and the session comes from GlobalSettings at
        // call time.
        notificationAPI.registerKey(refreshedToken, "android", new GlobalSettings(context).getSession(), new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                Log.e("success", String.valueOf(s));
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("failure", error.getMessage());
            }
        });
    }

    private int getNotificationId() {
        // Seconds since the epoch, cast to int. For example, 1,700,000,000,999 ms becomes
        // 1,700,000,000, which still fits in an int. Two messages in the same second get the same
        // id, so the second replaces the first.
        return (int) ( System.currentTimeMillis() / 1000 );
    }

    private void sendNotification(String messageTitle, String messageBody) {

        int messageID = getNotificationId();

        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every notification and summary share this pending intent (request code 0). It is not
        // one-shot, so each of them still opens the app after another was tapped.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setGroup(KEY_NOTIFICATION_GROUP);

        // The summary repeats the latest title and body and expands the body with BigTextStyle.
        // Because it reuses SUMMARY_ID, only the newest text remains visible in it.
        NotificationCompat.Builder summaryNotificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setGroupSummary(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setGroup(KEY_NOTIFICATION_GROUP);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O on, a notification is only shown if its channel exists, so the channel is
        // created here. Creating it again with the same id adds no duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.channel_notification_id),
                    NotificationManager.IMPORTANCE_DEFAULT);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            // The accent color is set only on O and later, and only on the per-message
            // notification, not on the summary.
            notificationBuilder.setColor(ContextCompat.getColor(this, R.color.default_red));
        }

        if(notificationManager != null){
            // The child is posted before the summary so that the summary always has a group member
            // to bundle.
            notificationManager.notify(messageID/*ID of notification*/, notificationBuilder.build());
            notificationManager.notify(SUMMARY_ID /*ID of notification*/, summaryNotificationBuilder
                    .build());
        }
    }
}
