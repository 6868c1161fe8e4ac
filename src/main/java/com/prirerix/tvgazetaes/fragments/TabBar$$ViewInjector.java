/*
 * Binds TabBar's five tab images and its poll badge from the views under source when
 * ButterKnife.inject runs, and sets those same six fields back to null on reset. Each view is
 * looked up by id and then cast to the type of the field it fills.
 */
package com.prirerix.tvgazetaes.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.prirerix.tvgazetaes.R;

public class TabBar$$ViewInjector<T extends com.prirerix.tvgazetaes.fragments.TabBar> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the given field description if the id is absent, so every id
    // here must exist in the layout passed as source.
    view = finder.findRequiredView(source, R.id.img_profile, "field 'imgProfile'");
    target.imgProfile = finder.castView(view, R.id.img_profile, "field 'imgProfile'");
    view = finder.findRequiredView(source, R.id.img_poll, "field 'imgPoll'");
    target.imgPoll = finder.castView(view, R.id.img_poll, "field 'imgPoll'");
    view = finder.findRequiredView(source, R.id.img_send, "field 'imgSend'");
    target.imgSend = finder.castView(view, R.id.img_send, "field 'imgSend'");
    view = finder.findRequiredView(source, R.id.img_program, "field 'imgProgram'");
    target.imgProgram = finder.castView(view, R.id.img_program, "field 'imgProgram'");
    view = finder.findRequiredView(source, R.id.img_news, "field 'imgNews'");
    target.imgNews = finder.castView(view, R.id.img_news, "field 'imgNews'");
    // The badge field takes the text_badge id, so the layout needs a view with exactly that id.
    view = finder.findRequiredView(source, R.id.text_badge, "field 'badgePoll'");
    target.badgePoll = finder.castView(view, R.id.text_badge, "field 'badgePoll'");
  }

  /**
   * Only the fields are cleared here; the views themselves and any click listeners set on them are
   * left as they are.
   */
  @Override public void reset(T target) {
    target.imgProfile = null;
    target.imgPoll = null;
    target.imgSend = null;
    target.imgProgram = null;
    target.imgNews = null;
    target.badgePoll = null;
  }
}
