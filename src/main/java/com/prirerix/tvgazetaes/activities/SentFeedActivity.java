/*
 * Confirmation screen whose only action is an OK button. The button finishes the activity,
 * returning to whatever lies beneath it on the back stack.
 */
package com.prirerix.tvgazetaes.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.prirerix.tvgazetaes.R;

public class SentFeedActivity extends Activity {

    Button buttonOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sent_feed);
        // Must run before buttonOk is used, since the field is null until injected.
        ButterKnife.inject(this);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SentFeedActivity.this.finish();
            }
        });
    }

}
