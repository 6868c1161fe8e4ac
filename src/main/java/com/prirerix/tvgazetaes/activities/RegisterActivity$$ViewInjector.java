package com.prirerix.tvgazetaes.activities;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import com.prirerix.tvgazetaes.R;

/**
 * Binds each view field of RegisterActivity by id. The quoted field name appears in the failure
 * raised when the layout lacks that id.
 */
public class RegisterActivity$$ViewInjector<T extends RegisterActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.edtName = (EditText) finder.castView(finder.findRequiredView(source, R.id.edit_name, "field 'edtName'"), R.id.edit_name, "field 'edtName'");
    target.edtBirthday = (EditText) finder.castView(finder.findRequiredView(source, R.id.edit_birthday, "field 'edtBirthday'"), R.id.edit_birthday, "field 'edtBirthday'");
    target.edtEmail = (EditText) finder.castView(finder.findRequiredView(source, R.id.edit_email, "field 'edtEmail'"), R.id.edit_email, "field 'edtEmail'");
    target.edtPassword = (EditText) finder.castView(finder.findRequiredView(source, R.id.edit_password, "field 'edtPassword'"), R.id.edit_password, "field 'edtPassword'");
    target.edtDdd = (EditText) finder.castView(finder.findRequiredView(source, R.id.edit_ddd, "field 'edtDdd'"), R.id.edit_ddd, "field 'edtDdd'");
    target.edtTelephone = (EditText) finder.castView(finder.findRequiredView(source, R.id.edit_telephone, "field 'edtTelephone'"), R.id.edit_telephone, "field 'edtTelephone'");
    // The id is spinnerCities but the view must be an EditText, or castView fails.
    target.spnCities = (EditText) finder.castView(finder.findRequiredView(source, R.id.spinnerCities, "field 'spnCities'"), R.id.spinnerCities, "field 'spnCities'");
    target.form = (ScrollView) finder.castView(finder.findRequiredView(source, R.id.form_register, "field 'form'"), R.id.form_register, "field 'form'");
    target.buttonRegister = (Button) finder.castView(finder.findRequiredView(source, R.id.button_register, "field 'buttonRegister'"), R.id.button_register, "field 'buttonRegister'");
    target.progressBar = (ProgressBar) finder.castView(finder.findRequiredView(source, R.id.register_progress, "field 'progressBar'"), R.id.register_progress, "field 'progressBar'");
  }

  /**
   * Clears every bound view so no view is reached through the target after reset.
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
