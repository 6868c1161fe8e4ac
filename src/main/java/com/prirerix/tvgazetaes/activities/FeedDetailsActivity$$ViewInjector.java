/*
 * Binds the seven view fields of FeedDetailsActivity to their layout views, and clears them again.
 * inject looks up each id in source with findRequiredView, which fails if the layout lacks that
 * view. castView then casts the view to the field's type. The quoted text only names the field in
 * that failure's message. reset sets every field back to null, so the activity stops referring to
 * those views.
 */
package com.prirerix.tvgazetaes.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.prirerix.tvgazetaes.R;

public class FeedDetailsActivity$$ViewInjector<T extends com.prirerix.tvgazetaes.activities.FeedDetailsActivity> implements ButterKnife.Injector<T> {
    /**
     * Every field is written here, so the activity's code may use them as soon as
     * ButterKnife.inject returns.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.description_text, "field 'descriptionText'");
        target.descriptionText = finder.castView(view, R.id.description_text, "field 'descriptionText'");
        view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
        target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
        view = finder.findRequiredView(source, R.id.when_text, "field 'whenText'");
        target.whenText = finder.castView(view, R.id.when_text, "field 'whenText'");
        view = finder.findRequiredView(source, R.id.where_text, "field 'whereText'");
        target.whereText = finder.castView(view, R.id.where_text, "field 'whereText'");
        view = finder.findRequiredView(source, R.id.img_container_datails, "field 'imgContainer'");
        target.imgContainer = finder.castView(view, R.id.img_container_datails, "field 'imgContainer'");
        view = finder.findRequiredView(source, R.id.suggest_news_header, "field 'imgSuggestNews'");
        target.imgSuggestNews = finder.castView(view, R.id.suggest_news_header, "field 'imgSuggestNews'");
        view = finder.findRequiredView(source, R.id.horizontalScrollViewDetails, "field 'horizontalScrollView'");
        target.horizontalScrollView = finder.castView(view, R.id.horizontalScrollViewDetails, "field 'horizontalScrollView'");
    }

    /**
     * Clears exactly the fields that inject set.
     */
    @Override public void reset(T target) {
        target.descriptionText = null;
        target.titleText = null;
        target.whenText = null;
        target.whereText = null;
        target.imgContainer = null;
        target.imgSuggestNews = null;
        target.horizontalScrollView = null;
    }
}
