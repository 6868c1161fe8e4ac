/*
 * Robolectric tests drive the password recovery screen by typing an address into its email field
 * and clicking its button. They then check what the stub server recorded and which dialog or field
 * error appears. The recover helper opens a fresh screen on each call, so each refusal case gets
 * its own activity. Replies come back asynchronously, so waitFor polls until the server flag and
 * the dialog are both present.
 */
package com.prirerix.tvgazetaes.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.prirerix.tvgazetaes.AppTest;
import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.core.GlobalSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class PasswordRecoveryActivityTest extends AppTest {

    /**
     * Returns the activity so the caller can read the field error the click left behind.
     */
    private PasswordRecoveryActivity recover(String email) throws Exception {
        PasswordRecoveryActivity activity = open(PasswordRecoveryActivity.class);
        activity.mEmailView.setText(email);
        activity.recoveryButton.performClick();
        return activity;
    }

    @Test
    public void knownEmailGetsTheEmailSentDialog() throws Exception {
        // Registers the address with the stub server and then clears the stored session, so the
        // server knows the account while the app starts with no session.
        loggedIn("ana@example.com");
        new GlobalSettings(app).resetSession();
        LoginActivity login = open(LoginActivity.class);
        // Reaches the screen through the login link instead of opening it directly, so the intent
        // the login screen starts is the one under test.
        login.recoveryPasswordText.performClick();
        PasswordRecoveryActivity activity = open(nextStarted());
        activity.mEmailView.setText("ana@example.com");
        activity.recoveryButton.performClick();

        waitFor(() -> server.recoveryRequested("ana@example.com") && ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.title_email_sent), shadowOf(sent).getTitle().toString());
        assertEquals(app.getString(R.string.text_email_sent), shadowOf(sent).getMessage().toString());
        // Confirming the dialog is what finishes the activity, and waitFor polls isFinishing until
        // that happens.
        sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
    }

    @Test
    public void emptyInvalidAndUnknownEmailsAreRefused() throws Exception {
        // An empty address fails the required check and "ana@" fails the format check. Both errors
        // are read right after the click, with no wait.
        assertEquals(app.getString(R.string.error_field_required), recover("").mEmailView.getError().toString());
        assertEquals(app.getString(R.string.error_invalid_email), recover("ana@").mEmailView.getError().toString());

        // This address was never registered, so the server's not-found answer appears as a dialog
        // (read through LoginActivityTest.dialogMessage) and no recovery is recorded for it.
        recover("bia@example.com");
        String notFound = app.getString(R.string.error_user_not_found);
        waitFor(() -> notFound.equals(LoginActivityTest.dialogMessage()));
        assertFalse(server.recoveryRequested("bia@example.com"));
    }
}
