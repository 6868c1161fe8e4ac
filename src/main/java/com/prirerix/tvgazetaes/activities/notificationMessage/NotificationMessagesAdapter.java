/*
 * Feeds a swipeable pager with one fragment per notification message, built on demand from that
 * message's description. The adapter holds the caller's list itself, so getCount and getItem read
 * its size and entries at the moment they are called, and positions are list indexes. Each page
 * fragment gets its text through its argument bundle.
 */
package com.prirerix.tvgazetaes.activities.notificationMessage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.core.notificationMessage.NotificationMessage;

import java.util.List;

/**
 * One page for each message of the list it is given; it follows that list as it grows.
 */
public class NotificationMessagesAdapter extends FragmentStatePagerAdapter {

    private List<NotificationMessage> messages;

    public NotificationMessagesAdapter(FragmentManager fragmentManager, List<NotificationMessage> messages) {
        super(fragmentManager);
        this.messages = messages;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a fresh fragment on every call, and the position indexes straight into the list.
        // FragmentStatePagerAdapter asks for an item only when it has no fragment for that page.
        return MessageFragment.newInstance(messages.get(position).description);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    /**
     * Shows one message's description.
     */
    public static class MessageFragment extends Fragment {
        private static final String DESCRIPTION = "description";

        /**
         * The description goes in the arguments bundle because the fragment manager keeps that
         * bundle and restores it when it re-creates the fragment through its public no-argument
         * constructor. A value kept in a field would be lost.
         */
        static MessageFragment newInstance(String description) {
            MessageFragment fragment = new MessageFragment();
            Bundle args = new Bundle();
            args.putString(DESCRIPTION, description);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            View view = inflater.inflate(R.layout.fragment_notification_message, container, false);
            ((TextView) view.findViewById(R.id.notification_message_description))
                    .setText(getArguments().getString(DESCRIPTION));
            return view;
        }
    }
}
