/*
 * Robolectric tests for the login screen against the stub API server. A correct email and password
 * store the session and start Home. An unknown email or a wrong password marks the matching field,
 * and empty fields or an unticked terms box stop the request. An unreachable server shows the
 * connection dialog, and each link in the terms text opens its own page. Users are first
 * registered on the server with loggedIn, then the local session is cleared so that only the login
 * screen can store it again.
 */
package com.prirerix.tvgazetaes.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.prirerix.tvgazetaes.AppTest;
import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.core.CustomRestAdapter;
import com.prirerix.tvgazetaes.core.GlobalSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    /**
     * Opens a new login screen, fills both fields, ticks the terms box and taps the sign-in
     * button. The server's reply comes later, so callers wait for its effects.
     */
    private LoginActivity login(String email, String password) throws Exception {
        LoginActivity activity = open(LoginActivity.class);
        activity.mEmailView.setText(email);
        activity.mPasswordView.setText(password);
        activity.checkBox.setChecked(true);
        activity.emailSignInButton.performClick();
        return activity;
    }

    @Test
    public void aMatchStoresTheSessionAndOpensHome() throws Exception {
        int id = loggedIn("ana@example.com");
        // loggedIn also stored a session. Clearing it makes the checks below depend on the login
        // alone.
        new GlobalSettings(app).resetSession();

        login("ana@example.com", "segredo");

        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(id, new GlobalSettings(app).getSession());
        assertEquals("Ana Souza", new GlobalSettings(app).currentUser().getName());
        // The login body carries the password, so it must never reach the device log. This matches
        // the REST adapter being set to log nothing.
        assertFalse("the password stays out of the log", deviceLog().contains("segredo"));
    }

    @Test
    public void unknownUserAndWrongPasswordMarkTheirFields() throws Exception {
        loggedIn("ana@example.com");
        new GlobalSettings(app).resetSession();

        LoginActivity unknown = login("bia@example.com", "segredo");
        // The error is set only when the server's reply reaches the main looper, so the test waits
        // for it instead of reading it at once.
        waitFor(() -> unknown.mEmailView.getError() != null);
        assertEquals(app.getString(R.string.error_user_not_found), unknown.mEmailView.getError().toString());

        LoginActivity wrong = login("ana@example.com", "errada");
        waitFor(() -> wrong.mPasswordView.getError() != null);
        assertEquals(app.getString(R.string.error_incorrect_password), wrong.mPasswordView.getError().toString());
        assertEquals(0, new GlobalSettings(app).getSession());
    }

    /**
     * Returns the message of the latest dialog, or null when no dialog was made or it has been
     * dismissed, so an old, closed dialog does not count.
     */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void emptyFieldsAndUntickedTermsAreRefused() throws Exception {
        LoginActivity empty = login("", "");
        String required = app.getString(R.string.error_field_required);
        assertEquals(required, empty.mEmailView.getError().toString());
        assertEquals(required, empty.mPasswordView.getError().toString());
        // The required-field errors are shown without any dialog.
        assertNull(dialogMessage());

        loggedIn("ana@example.com");
        new GlobalSettings(app).resetSession();
        LoginActivity unticked = open(LoginActivity.class);
        unticked.mEmailView.setText("ana@example.com");
        unticked.mPasswordView.setText("segredo");
        unticked.emailSignInButton.performClick();
        assertEquals(app.getString(R.string.error_check_box), dialogMessage());
        assertTrue(unticked.checkBox.getError() != null);
        unticked.signInText.performClick();
        // settle gives any request half a second to come back. No started activity and a zero
        // session show that the unticked box also blocks signing in from signInText.
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, new GlobalSettings(app).getSession());
    }

    @Test
    public void noReplyShowsTheConnectionDialog() throws Exception {
        int port;
        // Binding port 0 gets a free port from the system. Closing the socket leaves nothing
        // listening there, so connections to it fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // AppTest's teardown clears this property, so the next test is not affected.
        System.setProperty(CustomRestAdapter.ENDPOINT_PROPERTY, "http://127.0.0.1:" + port + "/api");
        LoginActivity activity = login("ana@example.com", "segredo");
        String expected = app.getString(R.string.error_connection);
        waitFor(() -> expected.equals(dialogMessage()));
        // The sign-in button is expected to be visible after the failure, so the user can try
        // again.
        assertEquals(android.view.View.VISIBLE, activity.emailSignInButton.getVisibility());
    }

    @Test
    public void termsLinksOpenTheirPages() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        Spanned text = (Spanned) login.txtTermsOfUse.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        int[][] pages = {{R.string.title_terms_of_use, R.string.text_terms_of_use},
                {R.string.title_privacy_policy, R.string.text_privacy_policy}};
        // The spans are expected in text order, terms of use first and then privacy policy, and
        // each covers exactly the title of its page.
        assertEquals(2, links.length);
        for (int i = 0; i < 2; i++) {
            String title = app.getString(pages[i][0]);
            assertEquals(title, text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            links[i].onClick(login.txtTermsOfUse);
            // nextStarted takes the intent from the app's started list, and open builds that
            // activity so its title and body can be read.
            Activity page = open(nextStarted());
            assertEquals(title, page.getTitle().toString());
            assertEquals(app.getString(pages[i][1]),
                    ((TextView) page.findViewById(R.id.text_page)).getText().toString());
        }
    }
}
