/*
 * Hosts the main screen: a tab bar, plus a frame_display container into which fragments are
 * swapped by integer code. It also launches the news-submission activities. Fragments call back
 * through the listener interfaces it implements, such as callFragment, callActivity, hideTabBar
 * and logout. On create it shows the send screen and sends the Firebase instance token to the
 * server. On each resume it polls the server for notification messages, and while it is in the
 * foreground it polls again whenever FILTER_NEW_MESSAGE is broadcast. Any messages found open
 * NotificationMessageActivity.
 */
package com.prirerix.tvgazetaes.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.activities.notificationMessage.NotificationMessageActivity;
import com.prirerix.tvgazetaes.activities.notificationMessage.NotificationMessagesAdapter;
import com.prirerix.tvgazetaes.core.API.NotificationAPI;
import com.prirerix.tvgazetaes.core.CustomRestAdapter;
import com.prirerix.tvgazetaes.core.GlobalSettings;
import com.prirerix.tvgazetaes.core.firebase.MyFirebaseMessagingService;
import com.prirerix.tvgazetaes.core.notificationMessage.MessageWrapper;
import com.prirerix.tvgazetaes.core.util.BackHandledFragment;
import com.prirerix.tvgazetaes.fragments.News;
import com.prirerix.tvgazetaes.fragments.Poll;
import com.prirerix.tvgazetaes.fragments.PollResultFragment;
import com.prirerix.tvgazetaes.fragments.Profile;
import com.prirerix.tvgazetaes.fragments.SendFragment;
import com.prirerix.tvgazetaes.fragments.TabBar;
import com.prirerix.tvgazetaes.fragments.WebView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HomeActivity extends AppCompatActivity implements BackHandledFragment.BackHandlerInterface,
        TabBar.OnFragmentInteractionListener, WebView.OnFragmentInteractionListener,
        Profile.OnFragmentInteractionListener, News.OnFragmentInteractionListener,
        Poll.OnFragmentInteractionListener, SendFragment.OnFragmentInteractionListener {

    /**
     * Codes 0 to 10, 18 and 19 pick a fragment in getFragment, and 10 is also the fallback there.
     * Codes 11 and 13 to 17 pick an activity in callActivity. No constant uses 12.
     */
    public static final int PROFILE_FRAGMENT = 0;
    public static final int WEBVIEW_G1 = 3;
    public static final int WEBVIEW_GE = 4;
    public static final int WEBVIEW_GSHOW = 5;
    public static final int WEBVIEW_TVGAZETA = 6;
    public static final int WEBVIEW_PROGRAM = 2;
    public static final int WEBVIEW_FACEBOOK_TVGAZETA = 7;
    public static final int WEBVIEW_TWITTER_TVGAZETA = 8;
    public static final int WEBVIEW_INSTAGRAM_TVGAZETA = 9;
    public static final int NEWS_FRAGMENT = 1;
    public static final int SEND_FRAGMENT = 10;
    public static final int SUGGEST_NEWS_ACTIVITY = 11;
    public static final int PHOTO_NEWS_ACTIVITY = 13;
    public static final int VIDEO_NEWS_ACTIVITY = 14;
    public static final int GALLERY_IMAGE_NEWS_ACTIVITY = 15;
    public static final int GALLERY_VIDEO_NEWS_ACTIVITY = 16;
    public static final int PROFILE_CONFIG_ACTIVITY = 17;
    public static final int POLL_FRAGMENT = 18;
    public static final int POLL_RESULT_FRAGMENT = 19;
    private BackHandledFragment selectedFragment;
    FrameLayout tabBar;
    private NotificationMessagesAdapter adapter;
    private BroadcastReceiver broadcastReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.inject(this);
        // The send screen goes through callFragment like any other, so it too is recorded on the
        // back stack.
        callFragment(SEND_FRAGMENT);

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // On failure the token is simply not sent, and nothing here retries.
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // getResult is read only after the success check, because it throws for a
                        // failed task.
                        MyFirebaseMessagingService.sendRegistrationToServer(HomeActivity.this,
                                task.getResult().getToken());
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Polls on every return to the foreground, not only on create, so messages that arrived
        // while away are picked up.
        checkMessages();

        // A new receiver is created on each resume and unregistered in onPause, so only one is
        // registered at a time, and only while Home is in the foreground.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checkMessages();
            }
        };
        registerReceiver(broadcastReceiver, new IntentFilter(MyFirebaseMessagingService.FILTER_NEW_MESSAGE));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Catching it keeps onPause from failing.
        try {
            unregisterReceiver(this.broadcastReceiver);
        } catch (IllegalArgumentException e) {
            // receiver was not registered
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    private void redirectTo(final Class destiny) {

        // startActivity and finish run on a new thread. Calling finish after startActivity lets
        // the destination replace this screen. Any exception is dropped silently.
        new Thread() {
            public void run() {
                try {
                    Intent it = new Intent(HomeActivity.this, destiny);
                    startActivity(it);
                    finish();
                } catch (Exception e) {
                }
            }
        }.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action, and other items get the default
            // handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Web-view codes also set the action-bar title as a side effect, and codes 3 to 6 hide the tab
     * bar. Nothing in this method shows the bar again, so it stays hidden until hideTabBar(false)
     * is called. Unknown codes fall back to SendFragment.
     */
    private Fragment getFragment(final int fragment) {
        switch (fragment) {
            case PROFILE_FRAGMENT:
                return new Profile();
            case SEND_FRAGMENT:
                return new SendFragment();
            case NEWS_FRAGMENT:
                return new News();
            case WEBVIEW_G1:
                hideTabBar(true);
                getSupportActionBar().setTitle(getString(R.string.title_g1));
                return WebView.newInstance(getString(R.string.g1));
            case WEBVIEW_GE:
                hideTabBar(true);
                getSupportActionBar().setTitle(getString(R.string.title_ge));
                return WebView.newInstance(getString(R.string.ge));
            case WEBVIEW_GSHOW:
                hideTabBar(true);
                getSupportActionBar().setTitle(getString(R.string.title_gshow));
                return WebView.newInstance(getString(R.string.gshow));
            case WEBVIEW_TVGAZETA:
                hideTabBar(true);
                getSupportActionBar().setTitle(getString(R.string.title_tv_gazeta));
                return WebView.newInstance(getString(R.string.tv_gazeta_site));
            case WEBVIEW_PROGRAM:
                getSupportActionBar().setTitle(getString(R.string.title_fragment_program));
                // Only the program page passes the two extra false arguments to newInstance.
                return WebView.newInstance(getString(R.string.tv_gazeta_program), false, false);
            case WEBVIEW_FACEBOOK_TVGAZETA:
                getSupportActionBar().setTitle(getString(R.string.title_facebook));
                return WebView.newInstance(getString(R.string.facebook_tv_gazeta));
            case WEBVIEW_TWITTER_TVGAZETA:
                getSupportActionBar().setTitle(getString(R.string.title_twitter));
                return WebView.newInstance(getString(R.string.twitter_tv_gazeta));
            case WEBVIEW_INSTAGRAM_TVGAZETA:
                getSupportActionBar().setTitle(getString(R.string.title_instagram));
                return WebView.newInstance(getString(R.string.instagram_tv_gazeta));
            case POLL_FRAGMENT:
                return new Poll();
            case POLL_RESULT_FRAGMENT:
                return new PollResultFragment();
            default:
                return new SendFragment();
        }
    }

    @Override
    public void callFragment(final int fragment) {
        Fragment screen = getFragment(fragment);
        String backStateName = String.valueOf(fragment);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.addToBackStack(backStateName);
        // replace swaps out whatever fragment frame_display holds. Because the transaction joins
        // the back stack, Back restores the previous fragment unless onBackPressed finishes first.
        transaction.replace(R.id.frame_display, screen);
        transaction.addToBackStack(null);
        // commit runs later on the main thread, and it throws IllegalStateException if called
        // after the activity state has been saved.
        transaction.commit();
    }

    @Override
    public void callActivity(int activity) {
        // media_type: 0 = image, 1 = video
        switch (activity) {
            case SUGGEST_NEWS_ACTIVITY:
                startActivity(new Intent(getApplicationContext(), SuggestNewsActivity.class));
                break;
            case PHOTO_NEWS_ACTIVITY:
                Intent photo = new Intent(getApplicationContext(), MediaNewsActivity.class);
                photo.putExtra("media_type", 0);
                startActivity(photo);
                break;
            case VIDEO_NEWS_ACTIVITY:
                Intent video = new Intent(getApplicationContext(), MediaNewsActivity.class);
                video.putExtra("media_type", 1);
                startActivity(video);
                break;
            // The gallery variants differ from the camera ones only by the extra is_from_gallery
            // set to true.
            case GALLERY_IMAGE_NEWS_ACTIVITY:
                Intent image = new Intent(getApplicationContext(), MediaNewsActivity.class);
                image.putExtra("media_type", 0);
                image.putExtra("is_from_gallery", true);
                startActivity(image);
                break;
            case GALLERY_VIDEO_NEWS_ACTIVITY:
                Intent gvideo = new Intent(getApplicationContext(), MediaNewsActivity.class);
                gvideo.putExtra("media_type", 1);
                gvideo.putExtra("is_from_gallery", true);
                startActivity(gvideo);
                break;
            case PROFILE_CONFIG_ACTIVITY:
                Intent config = new Intent(getApplicationContext(), ProfileConfigActivity.class);
                startActivity(config);
                break;

        }
    }

    @Override
    public void hideTabBar(boolean hide) {
        // GONE takes the bar out of layout, not just out of sight. true hides it and false shows
        // it.
        tabBar.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void finishApp() {
        finish();
    }

    @Override
    public void logout() {
        // The session is reset before redirectTo starts LoginActivity and finishes this activity.
        new GlobalSettings(this).resetSession();
        redirectTo(LoginActivity.class);
    }

    @Override
    public void onBackPressed() {
        Fragment fr = getSupportFragmentManager().findFragmentById(R.id.frame_display);
        // On the four top-level screens Back closes the activity instead of popping to an earlier
        // fragment. Web views and the poll result pop the back stack as usual.
        if (fr instanceof Profile || fr instanceof Poll || fr instanceof SendFragment || fr instanceof News)
            finish();
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    private void checkMessages() {
        // A new RestAdapter is built on every poll, with full logging, the shared endpoint and the
        // shared request interceptor that GlobalSettings provides.
        final RestAdapter adapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setEndpoint(CustomRestAdapter.getEndpoint())
                .setRequestInterceptor(GlobalSettings.REQUEST_INTERCEPTOR)
                .build();

        NotificationAPI notificationAPI = adapter.create(NotificationAPI.class);
        // Retrofit 1 runs the request off the main thread and delivers success or failure on the
        // main thread, so the UI calls inside them are allowed.
        notificationAPI.getNotifications(new GlobalSettings(getApplicationContext()).getSession(), new Callback<MessageWrapper>() {
            @Override
            public void success(MessageWrapper messageWrapper, Response response) {
                // Only a non-empty list acts, and messages must not be null. The TabBar fragment
                // in R.id.titles gets a badge of 1 when hasPoll is set and 0 otherwise. The whole
                // wrapper then goes to NotificationMessageActivity, so every poll that finds
                // messages opens that screen again.
                if (messageWrapper.messages.size() > 0) {
                    ((TabBar) getSupportFragmentManager()
                            .findFragmentById(R.id.titles)).setBadgeCount(messageWrapper.hasPoll ? 1 : 0);
                    Intent intent = new Intent(HomeActivity.this, NotificationMessageActivity.class);
                    intent.putExtra(NotificationMessageActivity.EXTRA_MESSAGE_WRAPPER, messageWrapper);
                    startActivity(intent);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Failures are only logged. The next resume or broadcast polls again.
                Log.e("failure", error.getMessage());
            }
        });
    }
}
