/*
 * Collects a news suggestion (title, date, place, description and an identification switch) and
 * posts it to the server. onCreate binds the views, fills the date field with today and the place
 * field with the current user's city, and turns both fields into pickers. Tapping the OK action
 * checks connectivity and builds a Feed from the form. If the Feed reports invalid fields they are
 * marked on the form; otherwise the Feed is sent through Retrofit behind a progress dialog. On
 * success the sent Feed is saved locally with the session as user id, and the screen moves on to
 * SentFeedActivity.
 */
package com.prirerix.tvgazetaes.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.core.API.FeedAPI;
import com.prirerix.tvgazetaes.core.API.FeedWrap;
import com.prirerix.tvgazetaes.core.CustomRestAdapter;
import com.prirerix.tvgazetaes.core.GlobalSettings;
import com.prirerix.tvgazetaes.core.db.FeedModel;
import com.prirerix.tvgazetaes.core.feed.Feed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SuggestNewsActivity extends AppCompatActivity {

    /**
     * Filled by the generated view injector during onCreate; these stay null until
     * ButterKnife.inject runs.
     */
    EditText editTitle;
    EditText editOccurrenceOn;
    EditText editOccurrenceLocal;
    EditText editDescription;
    Switch switchIdentification;

    private SimpleDateFormat dateFormatter;
    private DatePickerDialog datePickerDialog;
    private ArrayAdapter<String> cities;
    /**
     * A new dialog is created on every show request and dismissed through this reference, so
     * hiding it relies on an earlier show.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_news);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run before setDateTimeField and configSpinnerCities, which both use the injected
        // fields.
        ButterKnife.inject(this);

        setDateTimeField();
        // Preset to the user's stored city; the picker dialog can replace it.
        editOccurrenceLocal.setText(new GlobalSettings(this).currentUser().city);
        configSpinnerCities();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_forms, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true at the end marks every item as handled, including ids that match neither
        // case.
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_ok:
                // Connectivity is checked before anything is read from the form, so an offline tap
                // leaves the fields untouched and only shows an alert.
                if (new GlobalSettings(this).isConnected()) {
                    attemptSendSuggestion();
                } else {
                    new AlertDialog.Builder(SuggestNewsActivity.this)
                            .setTitle("TV Gazeta ES")
                            .setMessage("Sem conexão com a internet")
                            .setCancelable(false)
                            .setPositiveButton("ok", null)
                            .create()
                            .show();
                }
                break;
        }
        return true;
    }

    private void spinnerCitiesDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.prompt_city))
                .setAdapter(cities, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's position in the adapter, so it maps straight
                        // to that entry of the cities string array.
                        editOccurrenceLocal.setText(cities.getItem(which));
                        dialog.dismiss();
                    }
                })
                .create().show();
    }
    private void configSpinnerCities() {
        // Rows come from the cities string array resource; the adapter is kept in a field because
        // the picker dialog reads it each time it opens.
        cities = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.cities));
        cities.setDropDownViewResource(R.layout.spinner_selector);

        // The field is filled only through the city picker dialog
        editOccurrenceLocal.setInputType(InputType.TYPE_NULL);
        // Focus and click both open the dialog: focus covers the first tap or keyboard navigation
        // into the field, and click covers tapping it again while it already has focus.
        editOccurrenceLocal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    spinnerCitiesDialog();
                }
            }
        });
        editOccurrenceLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerCitiesDialog();
            }
        });
    }

    private void attemptSendSuggestion() {
        String title = editTitle.getText().toString();
        String when = editOccurrenceOn.getText().toString();
        String where = editOccurrenceLocal.getText().toString();
        String description = editDescription.getText().toString();
        // The flag passed on is the inverse of the switch state, so a checked switch yields false.
        boolean showIdentification = !switchIdentification.isChecked();

        // The Feed checks itself: hasInvalidFields decides whether to send, and invalidFields
        // returns the property names that setFormErrors maps back to inputs.
        Feed feed = new Feed(new GlobalSettings(this).getSession(), 2, title, description, when, where, showIdentification);
        if (!feed.hasInvalidFields()) {
            send(new FeedWrap(feed));
        } else {
            setFormErrors(feed.invalidFields());
        }
    }

    private void showLoadingDialog(boolean show) {
        if (show) {
            dialog = new ProgressDialog(this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("Enviando...");
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
        } else  {
            dialog.dismiss();
        }
    }

    /**
     * Each reported property name sets the required-field error on its input, and names without a
     * case are skipped. Focus goes to the last matched input, so for ["title", "comment"] both
     * inputs show errors and the description field takes focus.
     */
    private void setFormErrors(ArrayList<String> properties) {
        View focusView = null;

        for (String property : properties) {
            switch (property) {
                case "title":
                    editTitle.setError(getString(R.string.error_field_required));
                    focusView = editTitle;
                    break;

                case "occurrence_on":
                    editOccurrenceOn.setError(getString(R.string.error_field_required));
                    focusView = editOccurrenceOn;
                    break;

                case "occurrence_local":
                    editOccurrenceLocal.setError(getString(R.string.error_field_required));
                    focusView = editOccurrenceLocal;
                    break;

                case "comment":
                    editDescription.setError(getString(R.string.error_field_required));
                    focusView = editDescription;
                    break;
            }
        }
        focusView.requestFocus();
    }

    private void setDateTimeField() {
        // Day and month are zero-padded to two digits, so day 5 of month 3 is written as 05/03
        // followed by the four-digit year.
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT);
        Calendar newCalendar = Calendar.getInstance();
        editOccurrenceOn.setText(dateFormatter.format(new Date()));

        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // monthOfYear is zero-based like Calendar.MONTH, so it passes straight into set.
                // The hour and minute keep the current time, and the dd/MM/yyyy pattern drops
                // them.
                calendar.set(year, monthOfYear, dayOfMonth);
                editOccurrenceOn.setText(dateFormatter.format(calendar.getTime()));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // TYPE_NULL keeps the soft keyboard away, so the text changes only through the date
        // picker.
        editOccurrenceOn.setInputType(InputType.TYPE_NULL);
        editOccurrenceOn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    datePickerDialog.show();
                } else {
                    datePickerDialog.hide();
                }
            }
        });
        editOccurrenceOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.show();
            }
        });
    }


    public void send(final FeedWrap feedWrap) {
        // A new RestAdapter is built for each send, using the shared endpoint and request
        // interceptor; FULL logging records both requests and responses.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setEndpoint(CustomRestAdapter.getEndpoint())
                .setRequestInterceptor(GlobalSettings.REQUEST_INTERCEPTOR)
                .build();

        FeedAPI feedAPI = restAdapter.create(FeedAPI.class);

        showLoadingDialog(true);
        feedAPI.create(feedWrap, new Callback<Feed>() {
            @Override
            public void success(Feed feed, Response response) {
                showLoadingDialog(false);
                // The local copy is the Feed that was sent, not the one the server returned, with
                // the current session set as its user id.
                Feed feedLocal = feedWrap.feed;
                feedLocal.setUser_id(new GlobalSettings(getApplicationContext()).getSession());
                FeedModel model = new FeedModel(feedLocal, getApplicationContext());
                model.save();
                model.close();
                redirectTo(SentFeedActivity.class);
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the user is told, and the form keeps its contents to send again.
                showLoadingDialog(false);
                Toast.makeText(getApplicationContext(), getString(R.string.news_failure_message), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts the destination and finishes this activity from a new Thread; any exception is only
     * logged.
     */
    private void redirectTo(final Class destiny)
    {
        new Thread() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(SuggestNewsActivity.this, destiny);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    Log.d("Error:", e.getMessage());
                }
            }
        }.start();
    }
}
