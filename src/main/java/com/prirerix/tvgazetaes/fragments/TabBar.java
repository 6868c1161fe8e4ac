/*
 * Shows a bottom bar of five image tabs and a poll count badge, and tells the hosting activity
 * which tab was tapped. onAttach takes the activity as the listener. onCreateView inflates the
 * layout, binds the views and makes the fragment the click listener for all five images. onClick
 * resets every icon, sends a HomeActivity screen code through callFragment and marks the tapped
 * tab with its selected icon. The host calls setBadgeCount to show or hide the poll badge; clicks
 * rely on the listener, which is null after onDetach.
 */
package com.prirerix.tvgazetaes.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.activities.HomeActivity;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link com.prirerix.tvgazetaes.fragments.TabBar.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class TabBar extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and cleared in onDetach; onClick uses it.
     */
    private OnFragmentInteractionListener mListener;

    @InjectView(R.id.img_profile)
    ImageView imgProfile;
    @InjectView(R.id.img_poll)
    ImageView imgPoll;
    @InjectView(R.id.img_send)
    ImageView imgSend;
    @InjectView(R.id.img_program)
    ImageView imgProgram;
    @InjectView(R.id.img_news)
    ImageView imgNews;
    /**
     * Shown by setBadgeCount when the count is positive, and hidden when the poll tab is tapped.
     */
    @InjectView(R.id.text_badge)
    TextView badgePoll;

    public TabBar() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tab_bar, container, false);
        // The fields are null until this runs, so it must come before the listeners are registered
        // below.
        ButterKnife.inject(this, view);

        imgProfile.setOnClickListener(this);
        imgPoll.setOnClickListener(this);
        imgSend.setOnClickListener(this);
        imgProgram.setOnClickListener(this);
        imgNews.setOnClickListener(this);

        return view;
    }

    /**
     * Puts every tab back to its unselected icon, so that at most one tab shows a selected icon
     * after a click.
     */
    private void resetTabBarImages() {
        imgProfile.setImageResource(R.mipmap.profile);
        imgPoll.setImageResource(R.mipmap.poll);
        imgSend.setImageResource(R.mipmap.enviar);
        imgProgram.setImageResource(R.mipmap.program);
        imgNews.setImageResource(R.mipmap.news);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            // Rethrows with a message naming the activity, so a host that lacks the interface
            // fails at attach time rather than on the first click.
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // The reset runs first. For example, tapping send resets all five icons, and since the
        // send case sets no icon, no tab looks selected afterwards.
        resetTabBarImages();

        switch (v.getId()) {
            case R.id.img_profile:
                // Each tab passes one of HomeActivity's screen codes, which callFragment there
                // handles.
                mListener.callFragment(HomeActivity.PROFILE_FRAGMENT);
                imgProfile.setImageResource(R.mipmap.profile_2);
                break;
            case R.id.img_poll:
                mListener.callFragment(HomeActivity.POLL_FRAGMENT);
                imgPoll.setImageResource(R.mipmap.poll_2);
                // Once the poll tab is opened, the badge stays hidden until setBadgeCount is
                // called again with a positive count.
                if(badgePoll.getVisibility() == View.VISIBLE) badgePoll.setVisibility(View.GONE);
                break;
            case R.id.img_send:
                mListener.callFragment(HomeActivity.SEND_FRAGMENT);
                break;
            case R.id.img_program:
                mListener.callFragment(HomeActivity.WEBVIEW_PROGRAM);
                imgProgram.setImageResource(R.mipmap.program_2);
                break;
            case R.id.img_news:
                mListener.callFragment(HomeActivity.NEWS_FRAGMENT);
                imgNews.setImageResource(R.mipmap.news_2);
                break;
            default:
                break;
        }
    }

    /**
     * A count of 3 shows the text "3". A count of 0 or less still sets the text but hides the
     * badge. badgePoll is only bound by onCreateView, so this must be called after the view
     * exists.
     */
    public void setBadgeCount(int poll_count) {
        badgePoll.setText(String.valueOf(poll_count));
        badgePoll.setVisibility( poll_count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void callFragment(int value);
    }
}
