/*
 * Copies the four tile images of the send layout into a SendFragment's fields, failing through
 * findRequiredView with the quoted field name when one is absent, and casts each to the field's
 * type. reset sets all four back to null.
 */
package com.prirerix.tvgazetaes.fragments;

import butterknife.ButterKnife;

import com.prirerix.tvgazetaes.R;

public class SendFragment$$ViewInjector<T extends SendFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.imgPhoto = finder.castView(finder.findRequiredView(source, R.id.img_photo, "field 'imgPhoto'"), R.id.img_photo, "field 'imgPhoto'");
    target.imgVideo = finder.castView(finder.findRequiredView(source, R.id.img_video, "field 'imgVideo'"), R.id.img_video, "field 'imgVideo'");
    target.imgGallery = finder.castView(finder.findRequiredView(source, R.id.img_gallery, "field 'imgGallery'"), R.id.img_gallery, "field 'imgGallery'");
    target.imgSuggestNews = finder.castView(finder.findRequiredView(source, R.id.img_suggest_news, "field 'imgSuggestNews'"), R.id.img_suggest_news, "field 'imgSuggestNews'");
  }

  @Override
  public void reset(T target) {
    target.imgPhoto = null;
    target.imgVideo = null;
    target.imgGallery = null;
    target.imgSuggestNews = null;
  }
}
