/*
 * Binds the view pager and the action button of the notification message screen to the activity's
 * fields by resource id, failing with the quoted field name when a view is missing; reset sets
 * both fields back to null.
 */
package com.prirerix.tvgazetaes.activities.notificationMessage;

import android.view.View;

import butterknife.ButterKnife;

import com.prirerix.tvgazetaes.R;

public class NotificationMessageActivity$$ViewInjector<T extends com.prirerix.tvgazetaes.activities.notificationMessage.NotificationMessageActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_notification_messages_viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.activity_notification_messages_viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.activity_notification_messages_btn, "field 'btnAction'");
    target.btnAction = finder.castView(view, R.id.activity_notification_messages_btn, "field 'btnAction'");
  }

  /**
   * After this the activity holds no references to either view.
   */
  @Override public void reset(T target) {
    target.viewPager = null;
    target.btnAction = null;
  }
}
