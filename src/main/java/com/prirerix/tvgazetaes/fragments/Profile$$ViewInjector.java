/*
 * Copies eight views of the profile layout into a Profile's fields: the logout button, four text
 * views for the user's details, the feed grid, the empty-news layout and the profile photo. inject
 * finds each id in source through findRequiredView, which fails naming the quoted field when a
 * view is absent, then casts it to the field's type. reset sets all eight back to null.
 */
package com.prirerix.tvgazetaes.fragments;

import butterknife.ButterKnife;

import com.prirerix.tvgazetaes.R;

public class Profile$$ViewInjector<T extends Profile> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.btnLogout = finder.castView(finder.findRequiredView(source, R.id.button_logout, "field 'btnLogout'"), R.id.button_logout, "field 'btnLogout'");
    target.userName = finder.castView(finder.findRequiredView(source, R.id.user_name, "field 'userName'"), R.id.user_name, "field 'userName'");
    target.userEmail = finder.castView(finder.findRequiredView(source, R.id.user_email, "field 'userEmail'"), R.id.user_email, "field 'userEmail'");
    target.userPhone = finder.castView(finder.findRequiredView(source, R.id.user_phone, "field 'userPhone'"), R.id.user_phone, "field 'userPhone'");
    target.userCity = finder.castView(finder.findRequiredView(source, R.id.user_city, "field 'userCity'"), R.id.user_city, "field 'userCity'");
    // Field name and id differ here: feedGrid is found under the gridView id.
    target.feedGrid = finder.castView(finder.findRequiredView(source, R.id.gridView, "field 'feedGrid'"), R.id.gridView, "field 'feedGrid'");
    target.emptyNewsLayout = finder.castView(finder.findRequiredView(source, R.id.empty_news_layout, "field 'emptyNewsLayout'"), R.id.empty_news_layout, "field 'emptyNewsLayout'");
    target.imgProfile = finder.castView(finder.findRequiredView(source, R.id.img_profile_photo, "field 'imgProfile'"), R.id.img_profile_photo, "field 'imgProfile'");
  }

  @Override
  public void reset(T target) {
    target.btnLogout = null;
    target.userName = null;
    target.userEmail = null;
    target.userPhone = null;
    target.userCity = null;
    target.feedGrid = null;
    target.emptyNewsLayout = null;
    target.imgProfile = null;
  }
}
