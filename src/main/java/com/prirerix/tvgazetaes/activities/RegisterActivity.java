/*
 * Collects sign-up data in a form, checks it locally through User.invalidFields, and posts it with
 * Retrofit. On success it stores a session and opens HomeActivity; otherwise it marks the
 * offending fields. onCreate binds the views, sets up the city picker and the birthday date
 * picker, and then, when the launching intent carries a "facebook_id" extra, prefills fields and
 * hides the password. Local errors and server errors (read from the reply's "full_errors" object)
 * both go through setFormErrors. showProgress swaps the form for a progress bar while a request is
 * pending.
 */
package com.prirerix.tvgazetaes.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.core.API.UserAPI;
import com.prirerix.tvgazetaes.core.API.UserWrap;
import com.prirerix.tvgazetaes.core.CustomRestAdapter;
import com.prirerix.tvgazetaes.core.GlobalSettings;
import com.prirerix.tvgazetaes.core.user.User;
import com.prirerix.tvgazetaes.core.util.ImageDownloader;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code handed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * The view fields are filled by the generated view injector. They are null until
     * ButterKnife.inject runs.
     */
    EditText edtName;

    EditText edtBirthday;

    EditText edtEmail;

    EditText edtPassword;

    EditText edtDdd;

    EditText edtTelephone;

    /**
     * Despite its name this is a non-typable EditText; its text only changes when an entry is
     * picked in the cities dialog.
     */
    EditText spnCities;

    ScrollView form;

    Button buttonRegister;

    ProgressBar progressBar;

    /**
     * Backs the city pick dialog. It is built from R.array.cities in configSpinnerCities.
     */
    private ArrayAdapter<String> cities;
    private DatePickerDialog bornDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    /**
     * Non-null only when the launching intent carried "facebook_id". It selects the eight-argument
     * User constructor and suppresses password errors.
     */
    private String facebookId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must precede every line below, since they all dereference injected views.
        ButterKnife.inject(this);
        buttonRegister.setOnClickListener(this);
        edtEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        configSpinnerCities();
        setDateTimeField();
        // Runs last, so the prefilled name, email and birthday from the intent overwrite whatever
        // the earlier setup left.
        processIntent();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // If any of the six typed fields holds text, the form is validated again, and it is
        // submitted if valid. The city is not part of this check. With Facebook prefills this is
        // already true on the first resume after onCreate.
        boolean hasError = (edtName.getText().length() > 0 ||
                edtEmail.getText().length() > 0 ||
                edtPassword.getText().length() > 0 ||
                edtBirthday.getText().length() > 0 ||
                edtDdd.getText().length() > 0 ||
                edtTelephone.getText().length() > 0);

        if (hasError) attemptRegister();

    }

    @Override
    public void onClick(View v) {
        // The activity listens to both the register button and the city field, so it dispatches on
        // view id.
        switch (v.getId()) {
            case R.id.button_register:
                attemptRegister();
                break;
            case R.id.spinnerCities:
                spinnerCitiesDialog();
                break;
        }

    }

    /**
     * Shows a list dialog over the cities adapter. Tapping position p writes cities.getItem(p)
     * into spnCities and closes the dialog.
     */
    private void spinnerCitiesDialog() {
        new AlertDialog.Builder(RegisterActivity.this).setTitle(getString(R.string.prompt_city))
                .setAdapter(cities, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int position) {
                        spnCities.setText(cities.getItem(position));
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Builds a User from the raw field text, with facebookId when set. It then either sends it or
     * shows the keys returned by invalidFields.
     */
    private void attemptRegister() {
        User user;
        String name = edtName.getText().toString();
        String birthOn = edtBirthday.getText().toString();
        String email = edtEmail.getText().toString();
        String password = edtPassword.getText().toString();
        String ddd = edtDdd.getText().toString();
        String phone = edtTelephone.getText().toString();
        String city = spnCities.getText().toString();

        if (facebookId == null)
            user = new User(name, birthOn, email, password, ddd, phone, city);
        else
            user = new User(name, birthOn, email, password, ddd, phone, city, facebookId);

        // An empty list means local validation passed, so the request goes out wrapped in
        // UserWrap.
        if (user.invalidFields().isEmpty())
            register(new UserWrap(user));
        else {
            ArrayList<String> invalidFields = user.invalidFields();
            setFormErrors(invalidFields, null);
        }

    }

    /**
     * Each key maps to one widget's error text, and unknown keys are ignored. Focus ends on the
     * last matched key in list order; for example, ["name","email"] focuses edtEmail. jsonErrors
     * is non-null only for server replies.
     */
    private void setFormErrors(ArrayList<String> invalidFields, JSONObject jsonErrors) {
        View focusView = null;
        for (String nameField : invalidFields) {
            switch (nameField) {
                case "name":
                    edtName.setError(getString(R.string.error_field_required));
                    focusView = edtName;
                    break;
                case "birth_on":
                    edtBirthday.setError(getString(R.string.error_invalid_birthday));
                    focusView = edtBirthday;
                    break;
                case "email":
                    if (jsonErrors != null) {
                        try {
                            // Appends the first server message for "email". If that array's first
                            // string is X, the error reads "Este email X". If it cannot be read,
                            // no error text is set but the field still gets focus.
                            edtEmail.setError("Este email " + jsonErrors.getJSONArray("email").getString(0));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else edtEmail.setError(getString(R.string.error_invalid_email));
                    focusView = edtEmail;
                    break;
                case "password":
                    // The password field is hidden in the Facebook flow, so it gets neither an
                    // error nor focus.
                    if (facebookId == null) {
                        edtPassword.setError(getString(R.string.error_field_required));
                        focusView = edtPassword;
                    }
                    break;
                case "ddd":
                    edtDdd.setError(getString(R.string.error_field_required));
                    focusView = edtDdd;
                    break;
                case "phone":
                    edtTelephone.setError(getString(R.string.error_field_required));
                    focusView = edtTelephone;
                    break;
                case "city":
                    spnCities.setError(getString(R.string.error_field_required));
                    focusView = spnCities;
                    break;
            }
        }

        // Stays null when no key matched, for example an empty list, so nothing is focused.
        if (focusView != null)
            focusView.requestFocus();
    }

    /**
     * show=true hides the form and shows the progress bar; false does the reverse.
     */
    private void showProgress(final boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);

        form.setVisibility(show ? View.GONE : View.VISIBLE);

    }

    private void configSpinnerCities() {
        cities = new ArrayAdapter<>(RegisterActivity.this,
                android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.cities));
        cities.setDropDownViewResource(R.layout.spinner_selector);

        // TYPE_NULL keeps the keyboard away, so the city can only come from the dialog. Both click
        // and focus gain open it, which covers the first tap (which gives focus) and later taps on
        // the focused field.
        spnCities.setInputType(InputType.TYPE_NULL);
        spnCities.setOnClickListener(this);
        spnCities.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    spinnerCitiesDialog();
                }
            }
        });
    }

    /**
     * Starts destiny from a new thread and finishes this activity there. Any exception is
     * swallowed.
     */
    private void redirectTo(final Class destiny) {

        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(RegisterActivity.this, destiny);
                    startActivity(intent);
                    RegisterActivity.this.finish();
                } catch (Exception e) {
                }
            }
        };

        thread.start();
    }

    public void register(UserWrap userWrap) {
        // The default adapter keeps the reply body readable again below and logs nothing, since the
        // request carries the password and personal data.
        RestAdapter restAdapter = new CustomRestAdapter().getDefaultRestAdapter();
        // Retrofit builds the UserAPI implementation from its interface. create runs
        // asynchronously and answers through the callback below.
        UserAPI user = restAdapter.create(UserAPI.class);

        showProgress(true);
        user.create(userWrap, new retrofit.Callback<User>() {

            @Override
            public void success(User t, Response response) {

                showProgress(false);

                // Stays 0 if the body cannot be read, and the session is then stored with id 0 and
                // null fields.
                int userId = 0;
                String userName = null, userBirthOn = null, userEmail = null, userDdd = null, userPhone = null, userCity = null;

                // Fields read before the first failure are kept, the rest stay null
                try {
                    // Each line reopens the body and parses it whole again, so a successful reply
                    // is parsed seven times.
                    userId = GlobalSettings.convertInputStreamToString(response.getBody().in()).getInt("id");
                    userName = GlobalSettings.convertInputStreamToString(response.getBody().in()).getString("name");
                    userBirthOn = GlobalSettings.convertInputStreamToString(response.getBody().in()).getString("birth_on");
                    userEmail = GlobalSettings.convertInputStreamToString(response.getBody().in()).getString("email");
                    userDdd = GlobalSettings.convertInputStreamToString(response.getBody().in()).getString("ddd");
                    userPhone = GlobalSettings.convertInputStreamToString(response.getBody().in()).getString("phone");
                    userCity = GlobalSettings.convertInputStreamToString(response.getBody().in()).getString("city");
                } catch (Exception e) {
                }

                // A non-null user without invalid fields counts as success. Anything else falls
                // through to reading server errors.
                if (t != null && !t.hasInvalidFields()) {
                    new GlobalSettings(getApplicationContext()).setSession(userId, userName, userBirthOn, userEmail, userDdd, userPhone, userCity);
                    // Only the Facebook flow fetches a picture. It builds the Graph picture URL
                    // from the id extra and stores the downloaded result as the profile image.
                    if (getIntent().getStringExtra("facebook_id") != null) {
                        new GlobalSettings(getApplicationContext()).setImageProfile(ImageDownloader
                                .download("https://graph.facebook.com/" + getIntent().getStringExtra("facebook_id") + "/picture?type=large"));
                    }
                    redirectTo(HomeActivity.class);
                } else {
                    try {
                        // The keys of "full_errors" become the field names, and the object itself
                        // is passed along for the email message. A missing object or unreadable
                        // body is swallowed, and nothing is marked.
                        JSONObject errors = GlobalSettings.convertInputStreamToString(response.getBody().in())
                                .getJSONObject("full_errors");
                        Iterator<String> errorsKeys = errors.keys();
                        if (errors.length() > 0) {
                            ArrayList<String> invalidFields = new ArrayList<>();
                            while (errorsKeys.hasNext())
                                invalidFields.add(errorsKeys.next());
                            RegisterActivity.this.setFormErrors(invalidFields, errors);
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Only restores the form; no message is shown.
                showProgress(false);
            }
        });
    }

    private void setDateTimeField() {
        // Locale.ROOT keeps the date pattern independent of the device locale. Picking year 1990,
        // month index 4, day 7 gives "07/05/1990", since monthOfYear is zero-based like
        // Calendar.MONTH.
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT);

        Calendar newCalendar = Calendar.getInstance();
        // The dialog opens on today's date.
        bornDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                edtBirthday.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // Typing is disabled. Gaining focus shows the picker and losing it hides it, while a click
        // on the already focused field shows it again.
        edtBirthday.setInputType(InputType.TYPE_NULL);
        edtBirthday.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    bornDatePickerDialog.show();
                } else {
                    bornDatePickerDialog.hide();
                }
            }
        });

        edtBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bornDatePickerDialog.show();
            }
        });
    }

    /**
     * Returns true only on SUCCESS. A recoverable error shows Play services' own dialog; any other
     * error shows a non-cancelable alert whose OK finishes the activity. Both failure cases return
     * false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                new AlertDialog.Builder(this).setTitle(getString(R.string.title_activity_splash))
                        .setMessage(getString(R.string.error_device_not_supported)).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                RegisterActivity.this.finish();
                            }
                        }).create().show();
            }
            return false;
        }
        return true;
    }

    /**
     * A "facebook_id" extra switches to the Facebook flow: the password is hidden, the id is kept,
     * and name, email and birth_on are copied from extras of the same names.
     */
    private void processIntent() {
        Intent intent = getIntent();
        if (intent.getStringExtra("facebook_id") != null) {
            edtPassword.setVisibility(View.GONE);
            facebookId = intent.getStringExtra("facebook_id");
            edtName.setText(intent.getStringExtra("name"));
            edtEmail.setText(intent.getStringExtra("email"));
            edtBirthday.setText(intent.getStringExtra("birth_on"));
        }

    }

}
