/*
 * Connects ProfileConfigActivity's twelve package-private view fields to the views in its layout,
 * and clears them again. inject looks up each view by id in source, casts it to the field's type,
 * and stores it on target. reset sets the same twelve fields back to null. ProfileConfigActivity
 * starts the injection with ButterKnife.inject(this) and uses the fields only after that.
 */
package com.prirerix.tvgazetaes.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.prirerix.tvgazetaes.R;

/**
 * T can be ProfileConfigActivity or any subclass of it. The fields it writes are package-private,
 * so this class has to stay in the same package as the activity.
 */
public class ProfileConfigActivity$$ViewInjector<T extends ProfileConfigActivity> implements ButterKnife.Injector<T> {
  /**
   * Each field takes two steps. findRequiredView looks the id up in source and fails if the view
   * is absent. castView then converts the view to the field's type. The quoted field name only
   * labels the error message, so a missing id or a wrong view type in the layout stops injection
   * at that field.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // One scratch reference serves every lookup, because each view is stored on target right after
    // it is found.
    View view;
    view = finder.findRequiredView(source, R.id.text_name_config, "field 'textName'");
    target.textName = finder.castView(view, R.id.text_name_config, "field 'textName'");
    view = finder.findRequiredView(source, R.id.text_email_config, "field 'textEmail'");
    target.textEmail = finder.castView(view, R.id.text_email_config, "field 'textEmail'");
    view = finder.findRequiredView(source, R.id.text_birthday_config, "field 'textBirthday'");
    target.textBirthday = finder.castView(view, R.id.text_birthday_config, "field 'textBirthday'");
    view = finder.findRequiredView(source, R.id.text_phone_config, "field 'textPhone'");
    target.textPhone = finder.castView(view, R.id.text_phone_config, "field 'textPhone'");
    view = finder.findRequiredView(source, R.id.text_city_config, "field 'textCity'");
    target.textCity = finder.castView(view, R.id.text_city_config, "field 'textCity'");
    view = finder.findRequiredView(source, R.id.rowName, "field 'tableRowName'");
    target.tableRowName = finder.castView(view, R.id.rowName, "field 'tableRowName'");
    view = finder.findRequiredView(source, R.id.rowEmail, "field 'tableRowEmail'");
    target.tableRowEmail = finder.castView(view, R.id.rowEmail, "field 'tableRowEmail'");
    view = finder.findRequiredView(source, R.id.rowBirthday, "field 'tableRowBirthday'");
    target.tableRowBirthday = finder.castView(view, R.id.rowBirthday, "field 'tableRowBirthday'");
    view = finder.findRequiredView(source, R.id.rowCity, "field 'tableRowCity'");
    target.tableRowCity = finder.castView(view, R.id.rowCity, "field 'tableRowCity'");
    view = finder.findRequiredView(source, R.id.rowPhone, "field 'tableRowPhone'");
    target.tableRowPhone = finder.castView(view, R.id.rowPhone, "field 'tableRowPhone'");
    view = finder.findRequiredView(source, R.id.switch_authorize_notifications, "field 'switchNotifications'");
    target.switchNotifications = finder.castView(view, R.id.switch_authorize_notifications, "field 'switchNotifications'");
    view = finder.findRequiredView(source, R.id.img_photo_profile_config, "field 'imgPhoto'");
    target.imgPhoto = finder.castView(view, R.id.img_photo_profile_config, "field 'imgPhoto'");
  }

  /**
   * Keep this list matched to inject: a field that is added there and left out here stays
   * referenced after reset.
   */
  @Override public void reset(T target) {
    target.textName = null;
    target.textEmail = null;
    target.textBirthday = null;
    target.textPhone = null;
    target.textCity = null;
    target.tableRowName = null;
    target.tableRowEmail = null;
    target.tableRowBirthday = null;
    target.tableRowCity = null;
    target.tableRowPhone = null;
    target.switchNotifications = null;
    target.imgPhoto = null;
  }
}
