/*
 * Binds the registration screen's widgets into RegisterActivity's package-private fields and
 * clears them again. inject looks up each view in source by resource id, reports a missing view
 * using the quoted field description, and casts it to the field's declared type. reset nulls the
 * same ten fields. RegisterActivity calls ButterKnife.inject(this) in onCreate before it uses any
 * of them.
 */
package com.prirerix.tvgazetaes.activities;

import android.widget.EditText;

import butterknife.ButterKnife;

import com.prirerix.tvgazetaes.R;

public class RegisterActivity$$ViewInjector<T extends RegisterActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.edtName = finder.castView(finder.findRequiredView(source, R.id.edit_name, "field 'edtName'"), R.id.edit_name, "field 'edtName'");
    target.edtBirthday = finder.castView(finder.findRequiredView(source, R.id.edit_birthday, "field 'edtBirthday'"), R.id.edit_birthday, "field 'edtBirthday'");
    target.edtEmail = finder.castView(finder.findRequiredView(source, R.id.edit_email, "field 'edtEmail'"), R.id.edit_email, "field 'edtEmail'");
    target.edtPassword = finder.castView(finder.findRequiredView(source, R.id.edit_password, "field 'edtPassword'"), R.id.edit_password, "field 'edtPassword'");
    target.edtDdd = finder.castView(finder.findRequiredView(source, R.id.edit_ddd, "field 'edtDdd'"), R.id.edit_ddd, "field 'edtDdd'");
    target.edtTelephone = finder.castView(finder.findRequiredView(source, R.id.edit_telephone, "field 'edtTelephone'"), R.id.edit_telephone, "field 'edtTelephone'");
    // The spinnerCities view is cast to spnCities' declared type, an EditText, so the layout view
    // with that id must be an EditText or the cast fails.
    target.spnCities = finder.castView(finder.findRequiredView(source, R.id.spinnerCities, "field 'spnCities'"), R.id.spinnerCities, "field 'spnCities'");
    target.form = finder.castView(finder.findRequiredView(source, R.id.form_register, "field 'form'"), R.id.form_register, "field 'form'");
    target.buttonRegister = finder.castView(finder.findRequiredView(source, R.id.button_register, "field 'buttonRegister'"), R.id.button_register, "field 'buttonRegister'");
    target.progressBar = finder.castView(finder.findRequiredView(source, R.id.register_progress, "field 'progressBar'"), R.id.register_progress, "field 'progressBar'");
  }

  /**
   * Clears every field that inject set, so the activity holds no view references afterwards.
   */
  @Override public void reset(T target) {
    target.edtName = null;
    target.edtBirthday = null;
    target.edtEmail = null;
    target.edtPassword = null;
    target.edtDdd = null;
    target.edtTelephone = null;
    target.spnCities = null;
    target.form = null;
    target.buttonRegister = null;
    target.progressBar = null;
  }
}
