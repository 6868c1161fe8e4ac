/*
 * Tests of the profile settings screen, where each table row opens a dialog. edit fills the
 * dialog's EditText children in order and presses the positive button. The test then polls
 * GlobalSettings.currentUser until the change is stored, which happens only after the stub server
 * accepts it. Rejected edits leave errors on the fields and leave the stored user unchanged. The
 * last test covers the notification switch and a gallery image, which is returned through
 * receiveResult.
 */
package com.prirerix.tvgazetaes.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prirerix.tvgazetaes.AppTest;
import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.core.GlobalSettings;
import com.prirerix.tvgazetaes.core.user.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.prirerix.tvgazetaes.core.db.FeedModelTest.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileConfigActivityTest extends AppTest {

    /**
     * Builds a new GlobalSettings on every call, so the waitFor lambdas always read the latest
     * stored values.
     */
    private User stored() {
        return new GlobalSettings(app).currentUser();
    }

    /** Opens the row's dialog, types the texts into its fields and saves. */
    private void edit(View row, String... texts) {
        row.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view must be a ViewGroup whose children are the EditTexts in order.
        // texts[0] goes to the first field, and the phone row takes two texts, DDD then number.
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        for (int i = 0; i < texts.length; i++) {
            ((EditText) fields.getChildAt(i)).setText(texts[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void editsFromTheProfileMenuAreSentAndStored() throws Exception {
        int id = loggedIn("ana@example.com");
        HomeActivity home = open(HomeActivity.class);
        // Tapping the profile image in the titles fragment comes first. Idling the main looper
        // then runs whatever the tap posted, and only after that is the config menu item clicked.
        home.getSupportFragmentManager().findFragmentById(R.id.titles).getView().findViewById(R.id.img_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(home).clickMenuItem(R.id.action_config);
        ProfileConfigActivity config = open(nextStarted());
        // The phone shows as "(DDD) number" built from the stored ddd and phone. The later check
        // of "(11) 98888-1111" after entering "11" and "98888-1111" shows the same format.
        assertEquals("(27) 99999-0000", config.textPhone.getText().toString());

        edit(config.tableRowName, "Ana Lima");
        waitFor(() -> "Ana Lima".equals(stored().getName()));
        edit(config.tableRowEmail, "lima@example.com");
        waitFor(() -> "lima@example.com".equals(stored().getEmail()));
        // The server keeps the same id after the email change, so the account was updated, not
        // recreated.
        assertEquals(id, server.userId("lima@example.com"));
        edit(config.tableRowPhone, "11", "98888-1111");
        waitFor(() -> "98888-1111".equals(stored().getPhone()));
        assertEquals("11", stored().getDdd());
        config.tableRowCity.performClick();
        // Item index 1 of the city list is expected to store Aracruz.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> "Aracruz".equals(stored().getCity()));
        config.tableRowBirthday.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero based, so month 2 is March and the stored birth date becomes
        // 05/03/1985.
        picker.updateDate(1985, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "05/03/1985".equals(stored().getBirth_on()));

        assertEquals("Ana Lima", config.textName.getText().toString());
        assertEquals("(11) 98888-1111", config.textPhone.getText().toString());
        assertEquals("05/03/1985", config.textBirthday.getText().toString());
    }

    @Test
    public void serverErrorsMarkTheFieldsAndNothingIsStored() throws Exception {
        // Registers bia first so her address is already taken when ana, logged in last, tries to
        // switch to it.
        loggedIn("bia@example.com");
        loggedIn("ana@example.com");
        ProfileConfigActivity config = open(ProfileConfigActivity.class);

        edit(config.tableRowEmail, "bia@example.com");
        waitFor(() -> config.textEmail.getError() != null);
        // The taken-email message is compared as a literal string. The required-field error below
        // comes from a string resource instead.
        assertEquals("Este email já está em uso", config.textEmail.getError().toString());
        edit(config.tableRowName, "");
        waitFor(() -> config.textName.getError() != null);
        assertEquals(app.getString(R.string.error_field_required), config.textName.getError().toString());
        // Neither rejected edit changed the stored email or name.
        assertEquals("ana@example.com", stored().getEmail());
        assertEquals("Ana Souza", stored().getName());
    }

    @Test
    public void theSwitchIsStoredAndAGalleryPhotoBecomesTheProfilePhoto() throws Exception {
        loggedIn("ana@example.com");
        ProfileConfigActivity config = open(ProfileConfigActivity.class);
        // Notifications start authorised, so one click turns the stored setting off.
        assertTrue(config.switchNotifications.isChecked());
        config.switchNotifications.performClick();
        assertFalse(new GlobalSettings(app).getAuthorizeNotifications());

        // Read permission is granted before the photo tap, and idling the looper lets the picker
        // intent be recorded as started for a result.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        config.imgPhoto.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(config).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // FeedModelTest.image writes a green image file. Its first pixel must then appear in both
        // the stored profile image and the ImageView.
        Uri photo = Uri.fromFile(new File(image(app, "galeria.png", Color.GREEN)));
        shadowOf(config).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(Color.GREEN, new GlobalSettings(app).getImageProfile().getPixel(0, 0));
        assertEquals(Color.GREEN, ((BitmapDrawable) config.imgPhoto.getDrawable()).getBitmap().getPixel(0, 0));
    }
}
