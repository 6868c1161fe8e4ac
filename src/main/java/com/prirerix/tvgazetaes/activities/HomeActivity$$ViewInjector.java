/*
 * Binds the tabBar field of HomeActivity to the frame_tab_bar view, failing if it is absent. reset
 * nulls the field again.
 */
package com.prirerix.tvgazetaes.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.prirerix.tvgazetaes.R;

public class HomeActivity$$ViewInjector<T extends com.prirerix.tvgazetaes.activities.HomeActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.frame_tab_bar, "field 'tabBar'");
        target.tabBar = finder.castView(view, R.id.frame_tab_bar, "field 'tabBar'");
    }

    @Override public void reset(T target) {
        target.tabBar = null;
    }
}
