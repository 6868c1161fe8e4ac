/*
 * Binds SentFeedActivity's single OK button by resource id, reporting it by field description if
 * absent. reset clears it again.
 */
package com.prirerix.tvgazetaes.activities;

import butterknife.ButterKnife;

import com.prirerix.tvgazetaes.R;

public class SentFeedActivity$$ViewInjector<T extends SentFeedActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.buttonOk = finder.castView(finder.findRequiredView(source, R.id.button_ok, "field 'buttonOk'"), R.id.button_ok, "field 'buttonOk'");
  }

  @Override public void reset(T target) {
    target.buttonOk = null;
  }
}
