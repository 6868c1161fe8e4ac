/*
 * Hides system chrome for an activity. hideMenuBar removes the status bar, and on Jelly Bean and
 * later it also hides the action bar. hideTitleBar removes the window title.
 */
package com.prirerix.tvgazetaes.core.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class MenuHider {

    private Activity mActivity;

    public MenuHider(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void hideMenuBar() {
        // Before Jelly Bean, fullscreen is requested through a window flag. Later versions use the
        // decor view's system UI flag instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = mActivity.getWindow().getDecorView();
            // Hide the status bar.

            final int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);

            //hide action bar
            mActivity.getActionBar().hide();

        }
    }

    public void hideTitleBar() {
        // requestWindowFeature must be called before the activity sets its content view, or
        // Android throws.
        mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
