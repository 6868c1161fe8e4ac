/*
 * Binds the five form widgets of the suggestion screen to fields on the activity, and clears them
 * again. inject looks each view up by resource id in the given source and casts it to the field's
 * type, and reset sets the same fields back to null.
 */
package com.prirerix.tvgazetaes.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.prirerix.tvgazetaes.R;

public class SuggestNewsActivity$$ViewInjector<T extends com.prirerix.tvgazetaes.activities.SuggestNewsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing from the
    // source, so a layout without one of these ids fails here at injection.
    view = finder.findRequiredView(source, R.id.edit_title, "field 'editTitle'");
    target.editTitle = finder.castView(view, R.id.edit_title, "field 'editTitle'");
    view = finder.findRequiredView(source, R.id.edit_when, "field 'editOccurrenceOn'");
    target.editOccurrenceOn = finder.castView(view, R.id.edit_when, "field 'editOccurrenceOn'");
    view = finder.findRequiredView(source, R.id.edit_where, "field 'editOccurrenceLocal'");
    target.editOccurrenceLocal = finder.castView(view, R.id.edit_where, "field 'editOccurrenceLocal'");
    view = finder.findRequiredView(source, R.id.edit_description, "field 'editDescription'");
    target.editDescription = finder.castView(view, R.id.edit_description, "field 'editDescription'");
    view = finder.findRequiredView(source, R.id.switch_authorize_identification, "field 'switchIdentification'");
    target.switchIdentification = finder.castView(view, R.id.switch_authorize_identification, "field 'switchIdentification'");
  }

  @Override public void reset(T target) {
    target.editTitle = null;
    target.editOccurrenceOn = null;
    target.editOccurrenceLocal = null;
    target.editDescription = null;
    target.switchIdentification = null;
  }
}
