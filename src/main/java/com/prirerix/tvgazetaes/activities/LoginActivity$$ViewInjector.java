/*
 * Fills the nine view fields of a LoginActivity from its layout and clears them again: inject
 * looks up each id through the given Finder and casts the view to the field's type, and reset sets
 * every one of those fields back to null.
 */
package com.prirerix.tvgazetaes.activities;

import butterknife.ButterKnife;

import com.prirerix.tvgazetaes.R;

public class LoginActivity$$ViewInjector<T extends com.prirerix.tvgazetaes.activities.LoginActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted field description when the id is absent, so a layout
    // missing any of these views stops injection; castView then converts the found view to the
    // field's declared type.
    target.mEmailView = finder.castView(finder.findRequiredView(source, R.id.email, "field 'mEmailView'"), R.id.email, "field 'mEmailView'");
    // No cast is made here because mProgressView is declared as a plain View.
    target.mProgressView = finder.findRequiredView(source, R.id.login_progress, "field 'mProgressView'");
    target.mPasswordView = finder.castView(finder.findRequiredView(source, R.id.password, "field 'mPasswordView'"), R.id.password, "field 'mPasswordView'");
    target.emailSignInButton = finder.castView(finder.findRequiredView(source, R.id.email_sign_in_button, "field 'emailSignInButton'"), R.id.email_sign_in_button, "field 'emailSignInButton'");
    target.recoveryPasswordText = finder.castView(finder.findRequiredView(source, R.id.recoveryPassword, "field 'recoveryPasswordText'"), R.id.recoveryPassword, "field 'recoveryPasswordText'");
    target.signInText = finder.castView(finder.findRequiredView(source, R.id.signIn, "field 'signInText'"), R.id.signIn, "field 'signInText'");
    target.orContainer = finder.castView(finder.findRequiredView(source, R.id.or_container, "field 'orContainer'"), R.id.or_container, "field 'orContainer'");
    target.checkBox = finder.castView(finder.findRequiredView(source, R.id.activity_login_check_box, "field 'checkBox'"), R.id.activity_login_check_box, "field 'checkBox'");
    target.txtTermsOfUse = finder.castView(finder.findRequiredView(source, R.id.activity_login_terms_of_use, "field 'txtTermsOfUse'"), R.id.activity_login_terms_of_use, "field 'txtTermsOfUse'");
  }

  @Override public void reset(T target) {
    // Nulls the same nine fields that inject set, so the activity keeps no reference to the old
    // view tree.
    target.mEmailView = null;
    target.mProgressView = null;
    target.mPasswordView = null;
    target.emailSignInButton = null;
    target.recoveryPasswordText = null;
    target.signInText = null;
    target.orContainer = null;
    target.checkBox = null;
    target.txtTermsOfUse = null;
  }
}
