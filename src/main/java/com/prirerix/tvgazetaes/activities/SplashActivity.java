/*
 * Launch screen that hides the title bar, shows the splash layout and calls
 * GlobalSettings.getMediaFolder. It then routes straight on: to HomeActivity when the stored
 * session value is positive, otherwise to LoginActivity.
 */
package com.prirerix.tvgazetaes.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.core.GlobalSettings;
import com.prirerix.tvgazetaes.core.util.MenuHider;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new MenuHider(this).hideTitleBar();
        setContentView(R.layout.activity_splash);
        GlobalSettings.getMediaFolder();
        // A session value of 0 or below, for example 0, sends the user to LoginActivity.
        redirectTo((new GlobalSettings(this).getSession() > 0) ? HomeActivity.class : LoginActivity.class);
    }

    /**
     * Starts destiny from a new thread and finishes the splash. An exception's message is logged
     * under the tag "Error:".
     */
    private void redirectTo(final Class destiny) {

        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(SplashActivity.this, destiny);
                    startActivity(intent);
                    SplashActivity.this.finish();
                } catch (Exception e) {
                    Log.d("Error:", e.getMessage());
                }
            }
        };

        thread.start();
    }
}
