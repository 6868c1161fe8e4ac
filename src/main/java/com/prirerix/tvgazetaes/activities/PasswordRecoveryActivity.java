/*
 * Lets a user request a password reset by email. A click on the recovery button checks the typed
 * address locally, and only a non-empty, well-formed address is sent through the user API while
 * the form is swapped for a progress view. The asynchronous callback restores the form and shows
 * one of several outcomes: the sent-email alert, which closes the screen; a field error; a dialog
 * for 422 or 404 responses; or a connection dialog when no HTTP response arrived.
 */
package com.prirerix.tvgazetaes.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.core.API.RecoveryPasswordForm;
import com.prirerix.tvgazetaes.core.API.UserAPI;
import com.prirerix.tvgazetaes.core.CustomRestAdapter;
import com.prirerix.tvgazetaes.core.InputStreamJson;
import com.prirerix.tvgazetaes.core.util.NetworkConnection;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PasswordRecoveryActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These three fields are filled by ButterKnife.inject in onCreate and stay null before that
     * call.
     */
    @InjectView(R.id.recovery_email)
    AutoCompleteTextView mEmailView;
    @InjectView(R.id.recovery_button)
    Button recoveryButton;
    @InjectView(R.id.recovery_password_progress)
    View mProgressView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery_password);
        // Must follow setContentView so the views exist, and precede setOnClickListener, since
        // recoveryButton is null until injected.
        ButterKnife.inject(this);
        recoveryButton.setOnClickListener(this);
    }

    /**
     * Shown only after a 2xx reply whose body yields no API error; pressing OK finishes the
     * activity, closing the recovery screen.
     */
    private void alertRecovery(){
        //alert com aviso de e-mail enviado!
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.title_email_sent));
        builder.setMessage(getString(R.string.text_email_sent));
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //User clicked ok
                        finish();
                    }
                }
        );
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Attempts to request a password recovery for the email in the form.
     * If the email is missing or invalid, the error is presented and no
     * actual recovery request is made.
     */
    public void attemptRecovery() {
        // Reset errors.
        mEmailView.setError(null);

        // Store values at the time of the recovery attempt.
        String email = mEmailView.getText().toString();

        boolean cancel = false;
        // The email field is the only field checked, so both error branches leave focusView
        // pointing at it.
        View focusView = mEmailView;

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.error_field_required));
            cancel = true;
            focusView = mEmailView;
        } else if (!isEmailValid(email)) {
            mEmailView.setError(getString(R.string.error_invalid_email));
            cancel = true;
            focusView = mEmailView;
        }

        if (cancel) {
            // There was an error; don't attempt recovery and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner and send the recovery request.
            showProgress(true);
            RecoveryPasswordForm form = new RecoveryPasswordForm(email);

            // A new adapter and service are built on each attempt; the request runs
            // asynchronously, so this method returns before either callback method is called.
            UserAPI userService = new CustomRestAdapter().getDefaultRestAdapter().create(UserAPI.class);
            userService.recoveryUser(form, new Callback<Void>() {
                @Override
                public void success(Void aVoid, Response response) {
                    // An empty string means no API error. If reading or parsing the body throws,
                    // it stays empty, so that case falls through to the sent-email alert.
                    String errorResponse = "";

                    JSONObject jsonObject;
                    try {
                        jsonObject = InputStreamJson.convertInputStreamToString(response.getBody().in());
                        errorResponse = InputStreamJson.setApiError(jsonObject);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Any non-empty error taken from a 2xx body is shown as user not found,
                    // whatever its actual text.
                    if(!errorResponse.isEmpty()){
                        mEmailView.setError(getString(R.string.error_user_not_found));
                        mEmailView.requestFocus();
                    }else{
                        alertRecovery();
                    }
                    // Runs after the alert or field error is set, so the form reappears on every
                    // success path.
                    showProgress(false);
                }

                @Override
                public void failure(RetrofitError error) {
                    // A null response means no HTTP reply was received, for example with no
                    // network, so the generic connection dialog is shown instead of a server
                    // message.
                    if (error.getResponse() != null) {

                        // A 422 body carries its message under an "error" object, which
                        // setApiError turns into the dialog text; if parsing throws, the exception
                        // is only logged and no dialog appears.
                        if(error.getResponse().getStatus() == 422){
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = InputStreamJson.convertInputStreamToString(error.getResponse().getBody().in());
                                JSONObject jsonError = jsonObject.getJSONObject("error");
                                String errorResponse = InputStreamJson.setApiError(jsonError);
                                InputStreamJson.showDialogError(PasswordRecoveryActivity.this, errorResponse);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else if(error.getResponse().getStatus() == 404){
                            InputStreamJson.showDialogError(PasswordRecoveryActivity.this, getString(R.string.error_user_not_found));
                        }
                    }else{
                        NetworkConnection.defaultErrorConnection(PasswordRecoveryActivity.this).show();
                    }
                    showProgress(false);
                }
            });
        }
    }

    /**
     * Shows the progress UI and hides the recovery form.
     */
    public void showProgress(final boolean show) {
        // The progress view and the form are always in opposite states: true shows the spinner and
        // hides the email field and button, false reverses this.
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        mEmailView.setVisibility(show ? View.GONE : View.VISIBLE);
        recoveryButton.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private boolean isEmailValid(String email) {
        // matches() needs the whole string to fit the pattern, so "user" with no @ fails, and so
        // does an address with a leading space.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void onClick(View v) {
        // The id check keeps any other view that might share this listener from starting a
        // request.
        if(v.getId() == R.id.recovery_button){
            attemptRecovery();
        }
    }
}
