/*
 * Runs the sign-in screen. After onCreate binds the views and wires the listeners, the user can
 * submit email and password, open password recovery, or go to registration, and both submitting
 * and registering require the terms checkbox. attemptLogin validates locally and then sends a
 * LoginForm through UserAPI; its callback stores the session in GlobalSettings and moves to
 * HomeActivity, or turns the server's reply into field errors or dialogs. A Facebook path fetches
 * the Graph profile, keeps it in mFacebook and logs in with email and Facebook id, so that
 * setError can send an unknown Facebook user to registration with the form prefilled. showProgress
 * swaps the spinner for the buttons around each request.
 */
package com.prirerix.tvgazetaes.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.core.API.LoginForm;
import com.prirerix.tvgazetaes.core.API.UserAPI;
import com.prirerix.tvgazetaes.core.CustomRestAdapter;
import com.prirerix.tvgazetaes.core.GlobalSettings;
import com.prirerix.tvgazetaes.core.InputStreamJson;
import com.prirerix.tvgazetaes.core.user.User;
import com.prirerix.tvgazetaes.core.util.ImageDownloader;
import com.prirerix.tvgazetaes.core.util.KeyboardHelper;
import com.prirerix.tvgazetaes.core.util.NetworkConnection;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginActivity extends Activity implements View.OnClickListener {


    /**
     * Id to identity google play services recovery
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * UI references.
     */
    @InjectView(R.id.email)
    AutoCompleteTextView mEmailView;
    @InjectView(R.id.login_progress)
    View mProgressView;
    @InjectView(R.id.password)
    EditText mPasswordView;
    @InjectView(R.id.email_sign_in_button)
    Button emailSignInButton;
    @InjectView(R.id.recoveryPassword)
    TextView recoveryPasswordText;
    @InjectView(R.id.signIn)
    TextView signInText;
    @InjectView(R.id.or_container)
    LinearLayout orContainer;
    @InjectView(R.id.activity_login_check_box)
    CheckBox checkBox;
    @InjectView(R.id.activity_login_terms_of_use)
    TextView txtTermsOfUse;


    /**
     * Receives the activity results that onActivityResult forwards for the Facebook SDK; it is
     * created once in onCreate.
     */
    private CallbackManager callbackManager;
    /**
     * Graph profile from the last Facebook login attempt, set only in getFacebookProfile; while it
     * stays null, setError treats a not-found reply as an email/password failure instead of
     * redirecting to registration.
     */
    private JSONObject mFacebook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must follow setContentView so the injector can find the views; every @InjectView field
        // is null before this call.
        ButterKnife.inject(this);
        callbackManager = CallbackManager.Factory.create();
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only IME_NULL, also sent for the Enter key, submits; other ids return false so
                // the default editor handling still runs.
                if (id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
        // All three clickable views share this activity's onClick, which dispatches on the view
        // id.
        this.recoveryPasswordText.setOnClickListener(this);
        this.emailSignInButton.setOnClickListener(this);
        this.signInText.setOnClickListener(this);
        setLinkTermsOfUse(txtTermsOfUse);
    }

    private void setLinkTermsOfUse(TextView txtTermsOfUse) {
        // The clickable ranges below are fixed character offsets into this string, so the label
        // must be at least 131 characters long or setSpan throws, and changing its wording or
        // translation means moving the offsets.
        SpannableString spanString = new SpannableString(getString(R.string.label_terms_of_use));
        ClickableSpan termsOfUse = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, TermsOfUseActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Setting the colour here overrides, for this span's text, the white link colour
                // set on the TextView below.
                ds.setColor(Color.rgb(173,166,255));
                ds.setUnderlineText(true);
            }
        };
        ClickableSpan privacyPolicy = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.rgb(173,166,255));
                ds.setUnderlineText(true);
            }
        };
        // The end index is exclusive, so terms of use cover characters 91 to 104 and the privacy
        // policy covers 107 to 130, leaving 105 and 106 as plain text.
        spanString.setSpan(termsOfUse, 91, 105, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(privacyPolicy, 107, 131, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtTermsOfUse.setText(spanString);
        // Without LinkMovementMethod the ClickableSpans would still be drawn, but taps would not
        // reach their onClick.
        txtTermsOfUse.setMovementMethod(LinkMovementMethod.getInstance());
        txtTermsOfUse.setLinkTextColor(Color.WHITE);
        txtTermsOfUse.setHighlightColor(Color.BLUE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            //region Events with buttons implementation
            case R.id.email_sign_in_button:
                attemptLogin();
                break;
            case R.id.recoveryPassword:
                startActivity(new Intent(LoginActivity.this, PasswordRecoveryActivity.class));
                break;
            case R.id.signIn:
                // Registration opens only once the terms box is ticked; otherwise the same terms
                // dialog that attemptLogin uses is shown.
                if (checkBox.isChecked()) {
                    startActivity(new Intent(this, RegisterActivity.class));
                } else {
                    alertTermsOfUse();
                }
                break;
            default:
        }
        //endregion
    }

    /**
     * Attempts to sign in the account specified by the login form.
     * If there are form errors (missing fields, terms not accepted), the
     * errors are presented and no actual login attempt is made.
     */
    public void attemptLogin() {
        // Reset errors.
        mEmailView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password.
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.error_field_required));
            focusView = mPasswordView;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.error_field_required));
            focusView = mEmailView;
            cancel = true;
        }

        if (!checkBox.isChecked()) {
            checkBox.setError("É necessário aceitar os termos e política de privacidade para logar");
            focusView = checkBox;
            alertTermsOfUse();
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off the asynchronous
            // user login request.
            showProgress(true);

            // A new adapter and API proxy are built on every attempt; nothing is cached between
            // logins.
            RestAdapter restAdapter = new CustomRestAdapter().getDefaultRestAdapter();
            UserAPI userAPI = restAdapter.create(UserAPI.class);

            LoginForm loginForm = new LoginForm()
                    .setEmail(email)
                    .setPassword(password);

            userAPI.login(loginForm, new Callback<User>() {
                @Override
                public void success(User user, Response response) {
                    // A reply without an email counts as a rejection: the body is read as JSON,
                    // setApiError extracts a message, and setError maps it onto a field. A message
                    // that setError does not recognise changes nothing on screen.
                    if (user.getEmail() != null) {
                        new GlobalSettings(getApplicationContext())
                                .setSession(user.getId(), user.getName(), user.getBirth_on(),
                                        user.getEmail(), user.getDdd(), user.getPhone(), user.getCity());
                        redirectTo(HomeActivity.class, null);
                    } else {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = InputStreamJson.convertInputStreamToString(response.getBody().in());
                            String message = InputStreamJson.setApiError(jsonObject);
                            setError(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs on both branches, so the sign-in button and separator come back even
                    // when the reply could not be parsed.
                    showProgress(false);
                }

                @Override
                public void failure(RetrofitError error) {
                    // A null response means no HTTP reply arrived at all, which is reported as a
                    // connection problem. When there is a reply, only 422 and 404 show a dialog,
                    // and any other status just restores the form.
                    if (error.getResponse() != null) {
                        if (error.getResponse().getStatus() == 422) {
                            try {
                                // For 422 the message sits inside the body's error object; a body
                                // without that key throws JSONException, which is caught, so no
                                // dialog appears.
                                JSONObject jsonObject = InputStreamJson.convertInputStreamToString(error.getResponse().getBody().in());
                                JSONObject erro = jsonObject.getJSONObject("error");
                                String message = InputStreamJson.setApiError(erro);
                                InputStreamJson.showDialogError(LoginActivity.this, message);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (error.getResponse().getStatus() == 404) {
                            InputStreamJson.showDialogError(LoginActivity.this, getString(R.string.error_user_not_found));
                        }
                    } else {
                        NetworkConnection.defaultErrorConnection(LoginActivity.this).show();
                    }
                    showProgress(false);
                }
            });

        }
    }


    /**
     * Called with true before each request and with false in every callback; the keyboard is
     * hidden on both calls, and the email and password fields stay visible throughout.
     */
    public void showProgress(boolean show) {
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        emailSignInButton.setVisibility(show ? View.GONE : View.VISIBLE);
        orContainer.setVisibility(show ? View.GONE : View.VISIBLE);
        KeyboardHelper.hide(this);
    }

    /**
     * Non-cancelable, so the user must press OK; the dialog only informs and does not tick the
     * checkbox.
     */
    private void alertTermsOfUse() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.title_activity_splash))
                .setMessage(getString(R.string.error_check_box))
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Get data about user's profile on facebook
     */
    private void getFacebookProfile() {
        // Runs asynchronously with the current Facebook access token and asks only for the fields
        // set in the Bundle at the end of this method.
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object,
                                            GraphResponse response) {
                        final LoginForm facebookForm = new LoginForm();
                        // Stored before the login call so that setError can see it if the server
                        // replies that the user is not found.
                        mFacebook = object;
                        try {
                            // If the profile lacks an email, getString throws before setFacebookId
                            // runs, so the id is never set; the login then goes out with whatever
                            // the form already holds.
                            facebookForm.setEmail(object.getString("email"))
                                        .setFacebookId(object.getString("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        RestAdapter restAdapter = new CustomRestAdapter().getDefaultRestAdapter();
                        UserAPI userAPI = restAdapter.create(UserAPI.class);
                        userAPI.login(facebookForm, new Callback<User>() {
                            @Override
                            public void success(User user, Response response) {
                                if (user.getEmail() != null) {
                                    new GlobalSettings(getApplicationContext())
                                            .setSession(user.getId(), user.getName(), user.getBirth_on(),
                                                    user.getEmail(), user.getDdd(), user.getPhone(), user.getCity());
                                    // A second GlobalSettings instance stores the large profile
                                    // picture downloaded for this Facebook id.
                                    new GlobalSettings(getApplicationContext())
                                            .setImageProfile(ImageDownloader.download("https://graph.facebook.com/" + facebookForm.getFacebookId() + "/picture?type=large"));
                                    redirectTo(HomeActivity.class, null);
                                } else {
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = InputStreamJson.convertInputStreamToString(response.getBody().in());
                                        String message = InputStreamJson.setApiError(jsonObject);
                                        setError(message);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                showProgress(false);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // Same status handling as the email login, except that the
                                // missing-response case is checked first.
                                if (error.getResponse() == null) {
                                    NetworkConnection.defaultErrorConnection(LoginActivity.this).show();
                                } else if (error.getResponse().getStatus() == 422) {
                                    try {
                                        JSONObject jsonObject = InputStreamJson.convertInputStreamToString(error.getResponse().getBody().in());
                                        JSONObject erro = jsonObject.getJSONObject("error");
                                        String message = InputStreamJson.setApiError(erro);
                                        InputStreamJson.showDialogError(LoginActivity.this, message);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (error.getResponse().getStatus() == 404) {
                                    InputStreamJson.showDialogError(LoginActivity.this, getString(R.string.error_user_not_found));
                                }
                                showProgress(false);
                            }
                        });
                    }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,birthday,location");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Matches the server message against the app's own strings, so only exact matches act. Not
     * found with a Facebook profile clears the email and opens registration prefilled; not found
     * without one marks the email field; incorrect password marks the password field; anything
     * else is ignored.
     */
    private void setError(String messageError) {
        if (messageError.equals(getString(R.string.error_user_not_found))) {
            if (mFacebook != null) {
                mEmailView.getEditableText().clear();
                mEmailView.clearFocus();
                redirectTo(RegisterActivity.class, mFacebook);
            } else {
                mEmailView.setError(getString(R.string.error_user_not_found));
                mEmailView.requestFocus();
            }
        } else if (messageError.equals(getString(R.string.error_incorrect_password))) {
            mPasswordView.setError(getString(R.string.error_incorrect_password));
            mPasswordView.requestFocus();
        }
    }

    /**
     * Builds the intent and starts destiny on a new thread. With extras, it copies the Facebook
     * profile fields into intent extras; a failure on any field skips the remaining ones, but the
     * activity is still started.
     */
    private void redirectTo(final Class destiny, final JSONObject extras) {
        new Thread() {
            @Override
            public void run() {
                Intent intent = new Intent(LoginActivity.this, destiny);
                if (extras != null) {
                    try {
                        intent.putExtra("facebook_id", extras.getString("id"));
                        intent.putExtra("name", extras.getString("name"));
                        intent.putExtra("email", extras.getString("email"));
                        // Swaps the first two parts of the birthday, so 12/25/1990 becomes
                        // 25/12/1990.
                        String[] date = extras.getString("birthday").split("/");
                        intent.putExtra("birth_on", date[1] + "/" + date[0] + "/" + date[2]);
                        // Keeps only the text before the first comma of the location name, so
                        // Springfield, Illinois gives Springfield.
                        intent.putExtra("city", extras.getJSONObject("location").getString("name").split(",")[0]);
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                }
                startActivity(intent);
            }
        }.start();
    }

    /**
     * Returns true only when Play services report SUCCESS. A recoverable problem shows the Play
     * services dialog tagged with PLAY_SERVICES_RESOLUTION_REQUEST, and any other result shows a
     * non-cancelable dialog whose OK finishes this activity.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.title_activity_splash))
                        .setMessage(getString(R.string.error_device_not_supported))
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        })
                        .create()
                        .show();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // Forwards every result to the Facebook CallbackManager, so the callbacks registered with
        // it receive the outcome of SDK screens started from here.
        callbackManager.onActivityResult(requestCode, responseCode, data);
    }
}
