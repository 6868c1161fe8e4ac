/*
 * Tests of the sign-up form. fill puts valid values into every field for a given email. Clicking
 * register then either starts HomeActivity and stores the new user's session, or leaves errors on
 * the fields with no session stored. Another case opens the form with Facebook extras, which hide
 * the password. It then confirms with a raw HTTP POST to the stub's /sessions endpoint that the
 * account accepts that Facebook id.
 */
package com.prirerix.tvgazetaes.activities;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.prirerix.tvgazetaes.AppTest;
import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.core.GlobalSettings;
import com.prirerix.tvgazetaes.core.user.User;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import server.StubApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTest {

    /**
     * Returns null when the field has no error, so a missing error can be asserted with
     * assertNull.
     */
    private static String error(EditText field) {
        return field.getError() == null ? null : field.getError().toString();
    }

    private static void fill(RegisterActivity form, String email) {
        form.edtName.setText("Bia Lima");
        form.edtBirthday.setText("07/05/1990");
        form.edtEmail.setText(email);
        form.edtPassword.setText("segredo");
        form.edtDdd.setText("27");
        form.edtTelephone.setText("98888-1111");
        // spnCities is an EditText here, so the city is typed, not picked from a list.
        form.spnCities.setText("Aracruz");
    }

    @Test
    public void successStoresTheSessionAndOpensHome() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        login.checkBox.setChecked(true);
        login.signInText.performClick();
        RegisterActivity form = open(nextStarted());
        fill(form, "bia@example.com");
        form.buttonRegister.performClick();

        // Home starts right after the click with no waitFor, and the stored user id equals the id
        // the server assigned to the address.
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        User user = new GlobalSettings(app).currentUser();
        assertTrue(user.getId() > 0);
        assertEquals(server.userId("bia@example.com"), user.getId());
        assertEquals("Bia Lima", user.getName());
        assertEquals("07/05/1990", user.getBirth_on());
        assertEquals("Aracruz", user.getCity());
        // deviceLog holds what was logged during the test, and the password must not appear in it.
        assertFalse("the password stays out of the log", deviceLog().contains("segredo"));
    }

    @Test
    public void emptyFieldsAndServerErrorsMarkTheFields() throws Exception {
        RegisterActivity form = open(RegisterActivity.class);
        // With every field empty, five fields get the required error, while birthday and email get
        // their format errors instead.
        form.buttonRegister.performClick();
        String required = app.getString(R.string.error_field_required);
        for (EditText field : new EditText[]{form.edtName, form.edtPassword, form.edtDdd, form.edtTelephone, form.spnCities}) {
            assertEquals(required, error(field));
        }
        assertEquals(app.getString(R.string.error_invalid_birthday), error(form.edtBirthday));
        assertEquals(app.getString(R.string.error_invalid_email), error(form.edtEmail));

        // Registers ana on the server and then clears the session, so this form submission runs
        // with no logged-in user and hits a taken address.
        loggedIn("ana@example.com");
        new GlobalSettings(app).resetSession();
        fill(form, "ana@example.com");
        form.buttonRegister.performClick();
        // The expected error is built from StubApiServer.TAKEN, so it follows the stub's wording.
        waitFor(() -> ("Este email " + StubApiServer.TAKEN).equals(error(form.edtEmail)));
        // After the server error the form stays visible, the session stays 0 and no other screen
        // is started.
        assertEquals(View.VISIBLE, form.form.getVisibility());
        assertEquals(0, new GlobalSettings(app).getSession());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void facebookSignupHidesThePasswordAndSendsTheFacebookId() throws Exception {
        RegisterActivity form = open(new Intent(app, RegisterActivity.class)
                .putExtra("facebook_id", "fb-123").putExtra("name", "Bia Lima")
                .putExtra("email", "bia@example.com").putExtra("birth_on", "07/05/1990"));
        // With a facebook_id extra the password field is gone and not validated. Right after
        // opening, DDD already shows the required error, while the name from the extras passes.
        assertEquals(View.GONE, form.edtPassword.getVisibility());
        assertEquals(app.getString(R.string.error_field_required), error(form.edtDdd));
        assertNull(error(form.edtPassword));
        assertNull(error(form.edtName));

        form.edtDdd.setText("27");
        form.edtTelephone.setText("98888-1111");
        form.spnCities.setText("Aracruz");
        form.buttonRegister.performClick();

        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(server.userId("bia@example.com"), new GlobalSettings(app).getSession());
        assertTrue(new GlobalSettings(app).getSession() > 0);
        // Posts the email and facebook_id as JSON to /sessions. Scanner with the \A delimiter
        // reads the whole reply, and an "id" key in it means the new account can sign in by its
        // Facebook id.
        HttpURLConnection session = (HttpURLConnection) new URL(server.endpoint() + "/sessions").openConnection();
        session.setDoOutput(true);
        session.setRequestProperty("Content-Type", "application/json");
        session.getOutputStream().write("{\"email\":\"bia@example.com\",\"facebook_id\":\"fb-123\"}".getBytes("UTF-8"));
        assertTrue(new Scanner(session.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"id\""));
    }
}
