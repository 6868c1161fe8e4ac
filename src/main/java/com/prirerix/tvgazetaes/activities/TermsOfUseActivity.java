/*
 * Shows one text page whose title and body come from two string resource ids fixed when the
 * activity is built. The no-argument constructor picks the terms of use, and subclasses pass their
 * own pair through the protected constructor. The Up arrow finishes the activity and returns to
 * the screen that started it.
 */
package com.prirerix.tvgazetaes.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.prirerix.tvgazetaes.R;

/**
 * Shows the terms of use, linked from the login screen; Up goes back.
 */
public class TermsOfUseActivity extends AppCompatActivity {

    private final int titleId;
    private final int textId;

    /**
     * The system creates activities through a no-argument constructor, so the ids are fixed here
     * and in subclasses rather than read from the intent.
     */
    public TermsOfUseActivity() {
        this(R.string.title_terms_of_use, R.string.text_terms_of_use);
    }

    protected TermsOfUseActivity(int titleId, int textId) {
        this.titleId = titleId;
        this.textId = textId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        setTitle(titleId);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.text_page)).setText(textId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up arrow is consumed: returning true ends its handling, and any other item gets
        // the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
