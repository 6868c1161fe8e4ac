/*
 * Looks up the recovery screen's email field, button and progress view in the source and stores
 * them on the activity, then clears the same fields on reset. Each lookup is required, so a
 * missing view id makes the finder fail instead of leaving a field null.
 */
package com.prirerix.tvgazetaes.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.prirerix.tvgazetaes.R;

public class PasswordRecoveryActivity$$ViewInjector<T extends com.prirerix.tvgazetaes.activities.PasswordRecoveryActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recovery_email, "field 'mEmailView'");
    target.mEmailView = finder.castView(view, R.id.recovery_email, "field 'mEmailView'");
    view = finder.findRequiredView(source, R.id.recovery_button, "field 'recoveryButton'");
    target.recoveryButton = finder.castView(view, R.id.recovery_button, "field 'recoveryButton'");
    view = finder.findRequiredView(source, R.id.recovery_password_progress, "field 'mProgressView'");
    // The progress view is kept as a plain View, so unlike the other two it needs no cast.
    target.mProgressView = view;
  }

  @Override public void reset(T target) {
    target.mEmailView = null;
    target.recoveryButton = null;
    target.mProgressView = null;
  }
}
