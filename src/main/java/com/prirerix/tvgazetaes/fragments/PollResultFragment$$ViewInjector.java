/*
 * Copies five views of the poll result layout into a PollResultFragment's fields and clears them
 * again. inject looks up each id in source through findRequiredView, which fails naming the quoted
 * field when the view is absent, then casts it to the field's type. reset sets the same five
 * fields back to null.
 */
package com.prirerix.tvgazetaes.fragments;

import butterknife.ButterKnife;

import com.prirerix.tvgazetaes.R;

public class PollResultFragment$$ViewInjector<T extends PollResultFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    // The id and field description are passed again to castView, so a type mismatch reports the
    // same view and field.
    target.pieChart = finder.castView(finder.findRequiredView(source, R.id.activity_poll_result_pie_chart, "field 'pieChart'"), R.id.activity_poll_result_pie_chart, "field 'pieChart'");
    target.btnTwitter = finder.castView(finder.findRequiredView(source, R.id.activity_poll_result_btn_twitter, "field 'btnTwitter'"), R.id.activity_poll_result_btn_twitter, "field 'btnTwitter'");
    target.btnFacebook = finder.castView(finder.findRequiredView(source, R.id.activity_poll_result_btn_facebook, "field 'btnFacebook'"), R.id.activity_poll_result_btn_facebook, "field 'btnFacebook'");
    target.txtQuestionTitle = finder.castView(finder.findRequiredView(source, R.id.activity_poll_result_txt_title, "field 'txtQuestionTitle'"), R.id.activity_poll_result_txt_title, "field 'txtQuestionTitle'");
    target.swipeRefreshLayout = finder.castView(finder.findRequiredView(source, R.id.activity_poll_result_swipe_layout, "field 'swipeRefreshLayout'"), R.id.activity_poll_result_swipe_layout, "field 'swipeRefreshLayout'");
  }

  @Override
  public void reset(T target) {
    target.pieChart = null;
    target.btnTwitter = null;
    target.btnFacebook = null;
    target.txtQuestionTitle = null;
    target.swipeRefreshLayout = null;
  }
}
