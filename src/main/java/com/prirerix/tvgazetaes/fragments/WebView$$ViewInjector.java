/*
 * Fills the WebView fragment's webView and progressBar fields from the web_view and
 * wv_progress_bar ids when ButterKnife.inject runs, and nulls both on reset. Both ids must exist
 * in the source layout.
 */
package com.prirerix.tvgazetaes.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.prirerix.tvgazetaes.R;

public class WebView$$ViewInjector<T extends com.prirerix.tvgazetaes.fragments.WebView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'webView'");
    target.webView = finder.castView(view, R.id.web_view, "field 'webView'");
    view = finder.findRequiredView(source, R.id.wv_progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.wv_progress_bar, "field 'progressBar'");
  }

  @Override public void reset(T target) {
    target.webView = null;
    target.progressBar = null;
  }
}
