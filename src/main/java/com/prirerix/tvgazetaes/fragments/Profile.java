/*
 * Shows the signed-in user's details and a grid of feeds stored locally for the current session.
 * onAttach checks that the host implements OnFragmentInteractionListener, sets the title and asks
 * the host to show the tab bar; onCreate and onResume read the user from GlobalSettings, and
 * setupUser writes it into the views. onCreateView loads the session's feeds from FeedModel and
 * either shows the empty layout or fills the grid and the static feeds array. Logout and the
 * settings menu item are handed to the host through the listener.
 */
package com.prirerix.tvgazetaes.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.activities.FeedDetailsActivity;
import com.prirerix.tvgazetaes.activities.HomeActivity;
import com.prirerix.tvgazetaes.core.GlobalSettings;
import com.prirerix.tvgazetaes.core.db.FeedModel;
import com.prirerix.tvgazetaes.core.feed.Feed;
import com.prirerix.tvgazetaes.core.user.User;
import com.prirerix.tvgazetaes.core.util.ImageAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class Profile extends Fragment implements View.OnClickListener
{
    Button btnLogout;
    TextView userName;
    TextView userEmail;
    TextView userPhone;
    TextView userCity;
    GridView feedGrid;
    LinearLayout emptyNewsLayout;
    RoundedImageView imgProfile;
    private OnFragmentInteractionListener mListener;
    private User currentUser;
    /**
     * Public and static, so code outside this class can read it. It is only written when the
     * session has feeds, so an empty list leaves any earlier array in place.
     */
    public static Feed[] feeds;

    public Profile()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        currentUser = new GlobalSettings(getActivity()).currentUser();
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Read again on each resume, so changes saved to GlobalSettings while another screen was
        // in front are shown.
        currentUser = new GlobalSettings(getActivity()).currentUser();
        setupUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        ButterKnife.inject(this, rootView);

        btnLogout.setOnClickListener(this);

        // setupUser needs the views bound above and the currentUser read in onCreate.
        setupUser();

        int session_id = new GlobalSettings(getActivity()).getSession();
        FeedModel dbFeed = new FeedModel(getActivity());
        final List<Feed> listFeed = dbFeed.getAll(session_id);

        if (listFeed.isEmpty())
        {
            emptyNewsLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            // The array and listFeed hold the same feeds in the same order.
            feeds = listFeed.toArray(new Feed[listFeed.size()]);

            feedGrid.setAdapter(new ImageAdapter(getActivity(), getActivity().getWindowManager().getDefaultDisplay().getWidth() + 8));

            feedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id)
                {
                    // The tapped position indexes listFeed directly; only the feed's id is passed
                    // to the details screen.
                    Feed feed = listFeed.get(position);

                    Intent intent = new Intent(getActivity(), FeedDetailsActivity.class);
                    intent.putExtra("feedId", feed.getId());
                    startActivity(intent);
                }
            });

            // The grid is made visible only on this path.
            feedGrid.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_profile, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.action_config)
        {
            mListener.callActivity(HomeActivity.PROFILE_CONFIG_ACTIVITY);
            // Returns false even after handling the item, so the selection is reported as not
            // consumed.
            return false;
        }

        return false;
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.button_logout)
        {
            mListener.logout();
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        ((HomeActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.title_fragment_profile));

        // A host that is not a HomeActivity already fails at the cast above with a plain
        // ClassCastException.
        try
        {
            mListener = (OnFragmentInteractionListener) context;
            mListener.hideTabBar(false);
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }

    /**
     * Needs bound views and a non-null currentUser. The phone line joins getDdd() and getPhone()
     * with a space, so 11 and 5555 give "11 5555".
     */
    private void setupUser()
    {
        GlobalSettings globalSettings = new GlobalSettings(getActivity());
        imgProfile.setImageBitmap(globalSettings.getImageProfile());
        userName.setText(currentUser.getName());
        userEmail.setText(currentUser.getEmail());
        userPhone.setText(currentUser.getDdd() + " " + currentUser.getPhone());
        userCity.setText(currentUser.getCity());
    }

    /**
     * Implemented by the host activity. hideTabBar(false) is called on attach, and callActivity
     * takes HomeActivity's screen codes.
     */
    public interface OnFragmentInteractionListener
    {
        void logout();

        void hideTabBar(boolean status);

        void callActivity(int code);
    }
}
