/*
 * Binds the views of the media submission screen to the activity's fields, and later clears them.
 * inject finds each view by resource id in the given source through the finder, then casts it to
 * the field's type. ButterKnife's findRequiredView fails if a view is missing, naming the quoted
 * field in the error. reset sets the same seven fields back to null and belongs after inject, once
 * the views are no longer used.
 */
package com.prirerix.tvgazetaes.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.prirerix.tvgazetaes.R;

/**
 * Assigns the target's fields directly, so those fields in the activity must stay visible within
 * this package.
 */
public class MediaNewsActivity$$ViewInjector<T extends com.prirerix.tvgazetaes.activities.MediaNewsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_add_media, "field 'imgAddMedia'");
    target.imgAddMedia = finder.castView(view, R.id.img_add_media, "field 'imgAddMedia'");
    view = finder.findRequiredView(source, R.id.img_container, "field 'imgContainer'");
    target.imgContainer = finder.castView(view, R.id.img_container, "field 'imgContainer'");
    view = finder.findRequiredView(source, R.id.edit_title, "field 'editTitle'");
    target.editTitle = finder.castView(view, R.id.edit_title, "field 'editTitle'");
    // The id edit_when fills the occurrence date field and edit_where fills the occurrence place
    // field.
    view = finder.findRequiredView(source, R.id.edit_when, "field 'editOccurrenceOn'");
    target.editOccurrenceOn = finder.castView(view, R.id.edit_when, "field 'editOccurrenceOn'");
    view = finder.findRequiredView(source, R.id.edit_where, "field 'editOccurrenceLocal'");
    target.editOccurrenceLocal = finder.castView(view, R.id.edit_where, "field 'editOccurrenceLocal'");
    view = finder.findRequiredView(source, R.id.edit_description, "field 'editDescription'");
    target.editDescription = finder.castView(view, R.id.edit_description, "field 'editDescription'");
    view = finder.findRequiredView(source, R.id.switch_authorize_identification, "field 'switchIdentification'");
    target.switchIdentification = finder.castView(view, R.id.switch_authorize_identification, "field 'switchIdentification'");
  }

  /**
   * Dropping the references lets the views be collected after the target no longer needs them.
   */
  @Override public void reset(T target) {
    target.imgAddMedia = null;
    target.imgContainer = null;
    target.editTitle = null;
    target.editOccurrenceOn = null;
    target.editOccurrenceLocal = null;
    target.editDescription = null;
    target.switchIdentification = null;
  }
}
