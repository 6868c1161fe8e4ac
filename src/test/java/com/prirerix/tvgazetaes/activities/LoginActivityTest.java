package com.prirerix.tvgazetaes.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.prirerix.tvgazetaes.AppTest;
import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.core.GlobalSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class LoginActivityTest extends AppTest {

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
        new GlobalSettings(app).resetSession();

        login("ana@example.com", "segredo");

        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(id, new GlobalSettings(app).getSession());
        assertEquals("Ana Souza", new GlobalSettings(app).currentUser().getName());
    }

    @Test
    public void unknownUserAndWrongPasswordMarkTheirFields() throws Exception {
        loggedIn("ana@example.com");
        new GlobalSettings(app).resetSession();

        LoginActivity unknown = login("bia@example.com", "segredo");
        waitFor(() -> unknown.mEmailView.getError() != null);
        assertEquals(app.getString(R.string.error_user_not_found), unknown.mEmailView.getError().toString());

        LoginActivity wrong = login("ana@example.com", "errada");
        waitFor(() -> wrong.mPasswordView.getError() != null);
        assertEquals(app.getString(R.string.error_incorrect_password), wrong.mPasswordView.getError().toString());
        assertEquals(0, new GlobalSettings(app).getSession());
    }
}
