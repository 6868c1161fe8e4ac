/*
 * Shows the notification messages passed in the launching intent, one per pager page, and hands
 * the pager and button setup to a presenter. While the activity is resumed, it listens for the
 * new-message broadcast from the messaging service and asks the presenter to fetch messages again.
 * The receiver is created and registered in onResume and unregistered in onPause, so each
 * registration is paired with one removal.
 */
package com.prirerix.tvgazetaes.activities.notificationMessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import butterknife.ButterKnife;

import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.core.firebase.MyFirebaseMessagingService;
import com.prirerix.tvgazetaes.core.notificationMessage.MessageWrapper;

public class NotificationMessageActivity extends AppCompatActivity {

    public static final String EXTRA_MESSAGE_WRAPPER = "EXTRA_MESSAGE_WRAPPER";

    ViewPager viewPager;
    Button btnAction;

    private NotificationMessagePresenter presenter;
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_message);
        ButterKnife.inject(this);

        Intent intent = getIntent();
        // The intent must carry a MessageWrapper under EXTRA_MESSAGE_WRAPPER; its list is the one
        // the presenter pages through and appends to.
        MessageWrapper wrapper = (MessageWrapper) intent.getSerializableExtra(EXTRA_MESSAGE_WRAPPER);
        if (wrapper.messages.isEmpty()) {
            finish();
        }
        // The presenter reads viewPager and btnAction directly, so it is built after
        // ButterKnife.inject.
        presenter = new NotificationMessagePresenter(this, wrapper);
    }

    @Override
    protected void onResume() {
        super.onResume();
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                presenter.updateMessages();
            }
        };
        registerReceiver(broadcastReceiver, new IntentFilter(MyFirebaseMessagingService.FILTER_NEW_MESSAGE));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiver);
    }
}
