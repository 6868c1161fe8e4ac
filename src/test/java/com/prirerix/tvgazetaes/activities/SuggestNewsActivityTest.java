/*
 * Tests of the news suggestion screen, reached from Home's suggest button, which depends on the
 * storage write permission. A valid suggestion is posted to the stub server as a kind 2 feed and
 * saved locally through FeedModel. It is then confirmed by starting SentFeedActivity. The other
 * cases cover cancelling the permission reason dialog, and submitting offline or with empty
 * fields, where nothing reaches the server.
 */
package com.prirerix.tvgazetaes.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.prirerix.tvgazetaes.AppTest;
import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.core.db.FeedModel;
import com.prirerix.tvgazetaes.core.feed.Feed;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SuggestNewsActivityTest extends AppTest {

    @Test
    public void suggestionFromTheSendTabIsPostedSavedAndConfirmed() throws Exception {
        int id = loggedIn("ana@example.com");
        HomeActivity home = open(HomeActivity.class);
        // Granting storage write before the tap lets Home start SuggestNewsActivity right away.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.img_suggest_news).performClick();
        SuggestNewsActivity suggest = open(nextStarted());
        suggest.editTitle.setText("Buraco na avenida");
        suggest.editDescription.setText("Um buraco enorme");

        // Submitting goes through the OK menu item, not a button.
        shadowOf(suggest).clickMenuItem(R.id.action_ok);

        assertEquals(SentFeedActivity.class.getName(), nextStarted().getComponent().getClassName());
        waitFor(suggest::isFinishing);
        JsonObject feed = server.feeds().get(0);
        // The posted feed carries kind 2, the user id, the title, the description as comment, the
        // city Vitória (never typed by the test) and today's date.
        assertEquals(2, feed.get("kind").getAsInt());
        assertEquals(id, feed.get("user_id").getAsInt());
        assertEquals("Buraco na avenida", feed.get("title").getAsString());
        assertEquals("Um buraco enorme", feed.get("comment").getAsString());
        assertEquals("Vitória", feed.get("city").getAsString());
        // Locale.ROOT keeps the expected dd/MM/yyyy text independent of the machine's locale.
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(new Date());
        assertEquals(today, feed.get("occurrence_on").getAsString());
        // The same suggestion is stored exactly once under the user's id.
        List<Feed> saved = new FeedModel(app).getAll(id);
        assertEquals(1, saved.size());
        assertEquals(2, saved.get(0).getKind());
        assertEquals("Buraco na avenida", saved.get(0).getTitle());
    }

    @Test
    public void cancellingThePermissionReasonLetsALaterTapGoOn() throws Exception {
        loggedIn("ana@example.com");
        HomeActivity home = open(HomeActivity.class);
        // Forcing shouldShowRequestPermissionRationale to true makes the app show its reason
        // dialog, which this test cancels with the negative button.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        home.findViewById(R.id.img_suggest_news).performClick();
        open(nextStarted());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After the cancel and a grant, a second tap on the same Home button still starts
        // SuggestNewsActivity.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.img_suggest_news).performClick();
        assertEquals(SuggestNewsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void offlineAlertsAndEmptyFieldsAreMarked() throws Exception {
        loggedIn("ana@example.com");
        SuggestNewsActivity suggest = open(SuggestNewsActivity.class);
        // The occurrence place is cleared so it joins title and description among the empty
        // fields.
        suggest.editOccurrenceLocal.setText("");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original mobile network info is kept so it can be restored after the offline check.
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);

        shadowOf(suggest).clickMenuItem(R.id.action_ok);
        // Offline, only the no-connection alert appears and no field is validated, so the title
        // has no error.
        assertEquals("Sem conexão com a internet",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(suggest.editTitle.getError());

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(suggest).clickMenuItem(R.id.action_ok);
        String required = app.getString(R.string.error_field_required);
        assertEquals(required, suggest.editTitle.getError().toString());
        assertEquals(required, suggest.editOccurrenceLocal.getError().toString());
        assertEquals(required, suggest.editDescription.getError().toString());
        // The occurrence date keeps the value the screen fills in itself (today, in the first
        // test), so it gets no error.
        assertNull(suggest.editOccurrenceOn.getError());
        assertTrue(suggest.editTitle.hasFocus());
        // settle lets pending work finish before checking that no feed reached the server.
        settle();
        assertTrue(server.feeds().isEmpty());
    }
}
