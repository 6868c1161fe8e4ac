/*
 * Displays the poll result layout when created and runs ButterKnife injection, although this class
 * declares no injected view fields.
 */
package com.prirerix.tvgazetaes.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.prirerix.tvgazetaes.R;

public class PollResultActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_poll_result);
        ButterKnife.inject(this);
    }
}
