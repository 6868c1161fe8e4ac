/*
 * Shows the signed-in user's profile and lets the user edit it: name, email, birthday, phone with
 * area code, city, photo and a notification switch. onCreate loads the user from GlobalSettings,
 * binds the views, fills them through configForm and connects each row to an edit dialog. Every
 * dialog writes into currentUser and then calls register, which sends the whole user to
 * UserAPI.update. A successful reply replaces currentUser, is copied into the stored session and
 * refreshes the form. A rejected reply marks the named fields with errors. The photo and the
 * notification switch are stored only in GlobalSettings and are never sent to the server.
 */
package com.prirerix.tvgazetaes.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.core.API.UserAPI;
import com.prirerix.tvgazetaes.core.API.UserWrap;
import com.prirerix.tvgazetaes.core.CustomRestAdapter;
import com.prirerix.tvgazetaes.core.GlobalSettings;
import com.prirerix.tvgazetaes.core.user.User;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The activity is the click listener for the name, email, city and phone rows and for the photo.
 * setDateTimeField gives the birthday row a listener of its own.
 */
public class ProfileConfigActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The injector assigns these fields in ButterKnife.inject. They are null before that call.
     */
    TextView textName;
    TextView textEmail;
    TextView textBirthday;
    TextView textPhone;
    TextView textCity;

    TableRow tableRowName;
    TableRow tableRowEmail;
    TableRow tableRowBirthday;
    TableRow tableRowCity;
    TableRow tableRowPhone;

    Switch switchNotifications;
    ImageView imgPhoto;

    /**
     * Working copy of the profile. Dialogs change it in place before register runs. A successful
     * update replaces it with the server's user.
     */
    private User currentUser;
    private DatePickerDialog bornDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    /**
     * Set by showLoadingDialog(true) and cleared by showLoadingDialog(false). It holds only the
     * most recent spinner.
     */
    private ProgressDialog dialog;
    private ArrayAdapter<String> cities;
    /**
     * Request code for the gallery pick. onActivityResult checks for it.
     */
    private static final int REQUEST_GALLERY_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before inject, because the injector searches this content for
        // the views.
        setContentView(R.layout.activity_profile_config);
        currentUser = new GlobalSettings(this).currentUser();

        // Must run before configForm and every listener below, since all of them use the injected
        // fields.
        ButterKnife.inject(this);

        configForm();
        imgPhoto.setImageBitmap(new GlobalSettings(this).getImageProfile());
        tableRowName.setOnClickListener(this);
        tableRowEmail.setOnClickListener(this);
        tableRowCity.setOnClickListener(this);
        tableRowPhone.setOnClickListener(this);
        imgPhoto.setOnClickListener(this);
        // The initial state is set before the listener is attached, so loading the stored value is
        // not written back as a change.
        switchNotifications.setChecked(new GlobalSettings(this).getAuthorizeNotifications());

        // setDateTimeField attaches the birthday row listener, so it has to follow inject.
        // configCities builds the adapter that citiesDialog uses later on click.
        setDateTimeField();
        configCities();
        switchNotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved straight away, with no request and no spinner.
                new GlobalSettings(getApplicationContext()).setAuthorizeNotifications(isChecked);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home arrow closes the screen. Every item returns true, so other items are
        // consumed with no action.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // The dispatch goes by view id. The birthday row never reaches this method because it has
        // its own listener.
        switch (v.getId()) {
            case R.id.rowName:
                // Pass the prompt_name string exactly as given: editDialog compares the title
                // against it to decide which field to save.
                editDialog(getString(R.string.prompt_name), textName, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                break;
            case R.id.rowEmail:
                // Any title that is not the name prompt saves into the email on confirm.
                editDialog(getString(R.string.prompt_email), textEmail, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
                break;
            case R.id.rowCity:
                citiesDialog(getString(R.string.prompt_city));
                break;
            case R.id.rowPhone:
                editPhone();
                break;
            case R.id.img_photo_profile_config:
                // Granted opens the gallery. Denied does nothing, so the next tap on the photo
                // checks the permission again.
                PermissionListener readAndCopyPhotoPermissionListener = new PermissionListener() {
                    @Override public void onPermissionGranted(PermissionGrantedResponse response) {
                        dispatchPickPictureIntent();
                    }
                    @Override public void onPermissionDenied(PermissionDeniedResponse response) { }
                    // OK resumes the system permission prompt through the token; Cancel, Back
                    // or a tap outside cancels it, so a later tap can ask again.
                    @Override public void onPermissionRationaleShouldBeShown(final PermissionRequest request, final PermissionToken token) {
                        new AlertDialog.Builder(ProfileConfigActivity.this)
                                .setTitle(R.string.dialog_permissions_title)
                                .setMessage(R.string.alert_permission_camera_or_gallery)
                                .setIcon(R.mipmap.ic_launcher)
                                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        token.cancelPermissionRequest();
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override public void onCancel(DialogInterface dialog) {
                                        token.cancelPermissionRequest();
                                    }
                                })
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        token.continuePermissionRequest();
                                    }
                                })
                                .create().show();
                    }


                };
                // Dexter answers through the listener above. If the permission is already held, it
                // goes straight to onPermissionGranted.
                Dexter.withActivity(ProfileConfigActivity.this)
                        .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .withListener(readAndCopyPhotoPermissionListener).check();
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick returns a code other than RESULT_OK and is ignored. In that case the
        // photo stays as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_GALLERY_CAPTURE && data != null) {
                GlobalSettings settings = new GlobalSettings(ProfileConfigActivity.this);
                Uri dataimage = data.getData();
                try {
                    // The picked image is stored first and then read back, so the view shows
                    // exactly what was saved. On any exception the stack trace is printed and the
                    // old photo stays.
                    settings.setImageProfile(dataimage);
                    imgPhoto.setImageBitmap(settings.getImageProfile());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    private void configForm() {
        // Copies currentUser into the text views. This runs on create and again after every
        // successful update.
        textName.setText(currentUser.getName());
        textEmail.setText(currentUser.getEmail());
        textBirthday.setText(currentUser.getBirth_on());
        // The phone shows the area code in parentheses. For example, ddd "11" and phone "12345678"
        // display as "(11) 12345678".
        textPhone.setText("(" + currentUser.getDdd() + ") " + currentUser.getPhone());
        textCity.setText(currentUser.getCity());
    }

    private void citiesDialog(String title) {
        // Choosing an item takes the string at index which from the adapter and saves it to the
        // server at once.
        new android.app.AlertDialog.Builder(this).setTitle(title)
                .setAdapter(cities, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        currentUser.setCity(cities.getItem(which));
                        register(currentUser);
                        dialog.dismiss();
                    }
                }).create().show();
    }

    private void configCities() {
        // The list of city names comes from the cities string array resource. spinner_selector
        // styles the dropdown rows.
        cities = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.cities));
        cities.setDropDownViewResource(R.layout.spinner_selector);
    }

    private void editPhone() {
        // Puts two single-line phone inputs side by side, prefilled with the current area code and
        // number. Save stores both and calls register. Cancel changes nothing.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.LEFT);

        final EditText inputDdd = new EditText(this);
        inputDdd.setSingleLine(true);
        inputDdd.setInputType(InputType.TYPE_CLASS_PHONE);
        inputDdd.setSelectAllOnFocus(true);
        inputDdd.setText(currentUser.getDdd());

        final EditText inputPhone = new EditText(this);
        inputPhone.setSingleLine(true);
        inputPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        inputPhone.setSelectAllOnFocus(true);
        inputPhone.setText(currentUser.getPhone());

        layout.setPadding(20, 10, 20, 10);
        layout.addView(inputDdd);
        layout.addView(inputPhone);

        new android.app.AlertDialog.Builder(this).setTitle(getString(R.string.prompt_telephone))
                .setView(layout)
                .setPositiveButton("Salvar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        currentUser.setDdd(inputDdd.getText().toString());
                        currentUser.setPhone(inputPhone.getText().toString());
                        register(currentUser);
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * A single-field edit dialog. It is prefilled from the row's current text and uses the input
     * type the caller chose. On save, fieldName decides whether the name or the email is written.
     */
    private void editDialog(final String fieldName, TextView view, int inputType) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        final EditText input = new EditText(this);
        input.setSingleLine(true);
        input.setInputType(inputType);
        input.setSelectAllOnFocus(true);
        input.setText(view.getText());

        layout.setPadding(20, 10, 20, 10);
        layout.addView(input);

        new android.app.AlertDialog.Builder(this).setTitle(fieldName)
                .setView(layout)
                .setPositiveButton("Salvar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog title tells which field of the user is being edited.
                        if (fieldName.equals(getString(R.string.prompt_name))) {
                            currentUser.setName(input.getText().toString());
                        } else {
                            currentUser.setEmail(input.getText().toString());
                        }
                        register(currentUser);
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    private void setDateTimeField() {

        // Locale.ROOT keeps the dd/MM/yyyy output the same on every device locale. For example,
        // year 1990, monthOfYear 4 and day 7 format as "07/05/1990", because both DatePicker and
        // Calendar count months from zero.
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT);

        Calendar newCalendar = Calendar.getInstance();
        // The picker opens on today's date, not on the stored birthday.
        bornDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // set changes only the date fields. The time of day is kept but never formatted.
                newDate.set(year, monthOfYear, dayOfMonth);
                currentUser.setBirth_on(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // register runs whenever the picker closes. That covers both a chosen date and a cancel,
        // so a cancel also sends the unchanged user.
        bornDatePickerDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        register(currentUser);
                    }
                });

        tableRowBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bornDatePickerDialog.show();
            }
        });
    }

    /**
     * Sends the whole user, not only the changed field, and shows a blocking spinner until a
     * callback closes it.
     */
    public void register(User user) {
        showLoadingDialog(true);
        final UserWrap userWrap = new UserWrap(user);

        // The default adapter keeps the reply body readable again for full_errors and logs none of
        // the personal data.
        RestAdapter adapter = new CustomRestAdapter().getDefaultRestAdapter();

        // Retrofit runs the call in the background and delivers the Callback on the main thread.
        // That is why the success and failure handlers can touch views directly.
        UserAPI userAPI = adapter.create(UserAPI.class);
        // The stored session token identifies the user to the server.
        userAPI.update(new GlobalSettings(getApplicationContext()).getSession(), userWrap, new Callback<User>() {

            @Override
            public void success(User user, Response response) {
                // A reply counts as accepted only when it contains a user with no invalid fields.
                if (user != null && !user.hasInvalidFields()) {
                    currentUser = user;
                    currentUser.setBirth_on(user.getBirth_on());

                    GlobalSettings settings = new GlobalSettings(getApplicationContext());
                    // The existing session token is kept and the stored profile fields are
                    // rewritten, so the next launch loads the updated values.
                    settings.setSession(settings.getSession(),
                            currentUser.getName(),
                            currentUser.getBirth_on(),
                            currentUser.getEmail(),
                            currentUser.getDdd(),
                            currentUser.getPhone(),
                            currentUser.getCity());

                    configForm();
                } else {
                    try {
                        // Rereads the reply body as JSON and takes its full_errors object, whose
                        // keys name the rejected fields. Any exception is swallowed and marks
                        // nothing, for example when there is no body, the body is not JSON or
                        // full_errors is missing.
                        JSONObject wholeErrors = GlobalSettings.convertInputStreamToString(response.getBody().in()).getJSONObject("full_errors");
                        Iterator<String> errors = wholeErrors.keys();
                        // An empty full_errors object marks no field.
                        if (wholeErrors.length() > 0) {
                            ArrayList<String> fields = new ArrayList<>();
                            while (errors.hasNext()) {
                                fields.add(errors.next());
                            }
                            setFormErrors(fields, wholeErrors);
                        }

                    } catch (Exception e) {
                    }
                }
                // Closes the spinner on both the accepted and the rejected path.
                showLoadingDialog(false);
            }

            @Override
            public void failure(RetrofitError error) {
                // A network or HTTP failure only closes the spinner. Nothing is shown to the user,
                // and currentUser keeps the edits that were attempted.
                showLoadingDialog(false);
            }
        });
    }

    private void showLoadingDialog(boolean loading) {
        if (loading) {
            // A non-cancellable spinner blocks further taps while a request is running.
            dialog = new ProgressDialog(this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("Atualizando...");
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
        } else {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Maps each server field key to the view that shows it. Keys not listed are ignored.
     */
    private void setFormErrors(ArrayList<String> fields, JSONObject fieldObj) {
        // Each key gets a fixed message, except email, which uses the server's text when fieldObj
        // is given. If the first entry of the email array is "X", the error reads "Este email X".
        // A JSONException while reading it is printed and leaves the email without an error.
        for (String field : fields) {
            switch (field) {
                case "name":
                    textName.setError(getString(R.string.error_field_required));
                    break;
                case "birth_on":
                    textBirthday.setError(getString(R.string.error_invalid_birthday));
                    break;
                case "email":
                    if (fieldObj == null) {
                        textEmail.setError(getString(R.string.error_invalid_email));
                        break;
                    }
                    try {
                        textEmail.setError("Este email " + fieldObj.getJSONArray("email").getString(0));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "ddd":
                    // The phone field shows the area code too.
                    textPhone.setError(getString(R.string.error_field_required));
                    break;
                // The area-code case above marks this same view with the same message.
                case "phone":
                    textPhone.setError(getString(R.string.error_field_required));
                    break;
                case "city":
                    textCity.setError(getString(R.string.error_field_required));
                    break;
            }
        }
    }

    private void dispatchPickPictureIntent() {
        // Asks for a picker over images in external storage. This runs only after
        // READ_EXTERNAL_STORAGE has been granted.
        Intent openGalleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        openGalleryIntent.setType("image/*");

        // The picked image comes back in onActivityResult under REQUEST_GALLERY_CAPTURE.
        startActivityForResult(openGalleryIntent, REQUEST_GALLERY_CAPTURE);
    }
}
