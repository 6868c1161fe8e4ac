/*
 * Drives the message pager: it wraps the message list in a fragment adapter, keeps the action
 * button in step with the selected page, and appends newly fetched messages. The adapter shares
 * the list held in the MessageWrapper, so new pages appear by adding to that list and calling
 * notifyDataSetChanged. updateButton runs at construction for page 0, on every page selection and
 * after each fetch that returns messages.
 */
package com.prirerix.tvgazetaes.activities.notificationMessage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.core.API.NotificationAPI;
import com.prirerix.tvgazetaes.core.CustomRestAdapter;
import com.prirerix.tvgazetaes.core.GlobalSettings;
import com.prirerix.tvgazetaes.core.notificationMessage.MessageWrapper;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificationMessagePresenter {

    private NotificationMessageActivity activity;
    private NotificationMessagesAdapter adapter;
    private MessageWrapper messageWrapper;

    public NotificationMessagePresenter(Context context, MessageWrapper messageWrapper) {
        // The context must be a NotificationMessageActivity whose views are already injected,
        // because the cast and the field reads depend on it.
        activity = (NotificationMessageActivity) context;
        this.messageWrapper = messageWrapper;
        adapter = new NotificationMessagesAdapter(activity.getSupportFragmentManager(), messageWrapper.messages);
        activity.viewPager.setAdapter(adapter);

        activity.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateButton(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        updateButton(0);
    }

    public void updateMessages() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setEndpoint(CustomRestAdapter.getEndpoint())
                .setRequestInterceptor(GlobalSettings.REQUEST_INTERCEPTOR)
                .build();
        NotificationAPI notificationAPI = restAdapter.create(NotificationAPI.class);
        // Fetches using the stored session. An empty result changes nothing, and a failure is only
        // printed.
        notificationAPI.getNotifications(new GlobalSettings(activity.getApplicationContext()).getSession(),
                new Callback<MessageWrapper>() {
                    @Override
                    public void success(MessageWrapper messageWrapperNew, Response response) {
                        if (messageWrapperNew.messages.size() > 0) {
                            // New messages go to the end, so the current page index stays valid.
                            // For example, with 2 messages on page 1 the button shows Close; after
                            // fetching 1 more, page 1 shows Next.
                            messageWrapper.messages.addAll(messageWrapperNew.messages);
                            adapter.notifyDataSetChanged();
                            updateButton(activity.viewPager.getCurrentItem());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        error.printStackTrace();
                    }
                });
    }

    // The last page closes the activity, any other page advances to the next one
    private void updateButton(final int currentItem) {
        // With an empty list, size - 1 is -1, so no page matches and the button shows Next.
        if (currentItem == messageWrapper.messages.size() - 1) {
            activity.btnAction.setText(R.string.label_close);
            activity.btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.finish();
                }
            });
        } else {
            activity.btnAction.setText(R.string.label_next);
            activity.btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // currentItem is captured when the listener is set, so each selection or
                    // refresh replaces the listener with one for the new page.
                    activity.viewPager.setCurrentItem(currentItem+1, true);
                }
            });
        }
    }
}
