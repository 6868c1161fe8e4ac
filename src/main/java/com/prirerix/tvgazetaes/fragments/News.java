/*
 * Shows seven image links and sends each tap to the right place: the host activity shows an in-app
 * screen, or, for the three social networks, an external view intent opens the installed app. The
 * host must implement OnFragmentInteractionListener, which onAttach checks. It must also be
 * HomeActivity, because onCreateView casts to it to set the action bar title. GlobalSettings is
 * created in onCreate, before any view exists, so it is ready when onClick asks whether a package
 * is installed. onDetach clears the listener reference again.
 */
package com.prirerix.tvgazetaes.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.activities.HomeActivity;
import com.prirerix.tvgazetaes.core.GlobalSettings;

/**
 * This fragment is responsible to hold links and definitions about Rede Gazeta.
 */
public class News extends Fragment implements View.OnClickListener {

    /**
     * Host activity, set in onAttach and cleared in onDetach; every in-app screen change in
     * onClick goes through it.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Built in onCreate; onClick uses it only for the installed-package checks.
     */
    private GlobalSettings globalApp;

    @InjectView(R.id.img_g1) ImageView imgG1;
    @InjectView(R.id.img_ge) ImageView imgGE;
    @InjectView(R.id.img_gshow) ImageView imgGShow;
    @InjectView(R.id.img_tvgazeta) ImageView imgTVGazeta;
    @InjectView(R.id.img_facebook) ImageView imgFacebook;
    @InjectView(R.id.img_twitter) ImageView imgTwitter;
    @InjectView(R.id.img_instagram) ImageView imgInstagram;

    public News() {
    }

    /**
     * Interface use to call the method callFragment in the main activity "HomeActivity"
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives one of HomeActivity's screen codes, such as WEBVIEW_G1, and is expected to show
         * the matching screen.
         */
        public void callFragment(int callElement);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        globalApp = new GlobalSettings(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        View root = inflater.inflate(R.layout.fragment_news, container, false);
        ((HomeActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.title_fragment_news));
        // Injection must run before the listener calls below, because until then the annotated
        // image fields are unset.
        ButterKnife.inject(this, root);

        // Every image shares this fragment as its listener; onClick tells them apart by view id.
        imgG1.setOnClickListener(this);
        imgGE.setOnClickListener(this);
        imgGShow.setOnClickListener(this);
        imgTVGazeta.setOnClickListener(this);
        imgFacebook.setOnClickListener(this);
        imgTwitter.setOnClickListener(this);
        imgInstagram.setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View v) {
        // Ids other than the seven images match no case and do nothing.
        switch (v.getId()) {
            case R.id.img_g1:
                mListener.callFragment(HomeActivity.WEBVIEW_G1);
                break;
            case R.id.img_ge:
                mListener.callFragment(HomeActivity.WEBVIEW_GE);
                break;
            case R.id.img_gshow:
                mListener.callFragment(HomeActivity.WEBVIEW_GSHOW);
                break;
            case R.id.img_tvgazeta:
                mListener.callFragment(HomeActivity.WEBVIEW_TVGAZETA);
                break;
            case R.id.img_facebook:
                // If the social app is installed, its profile link is opened with ACTION_VIEW.
                // Otherwise the listener shows an in-app fragment instead, and each network uses
                // its own screen code.
                if (globalApp.isAppInstalled("com.facebook.katana")) {
                    Uri urlFacebook = Uri.parse(getString(R.string.facebook_tv_gazeta));
                    startActivity(new Intent(Intent.ACTION_VIEW, urlFacebook));
                } else {
                    mListener.callFragment(HomeActivity.WEBVIEW_FACEBOOK_TVGAZETA);
                }
                break;
            case R.id.img_twitter:
                if (globalApp.isAppInstalled("com.twitter.android")) {
                    Uri urlTwitter = Uri.parse(getString(R.string.twitter_tv_gazeta));
                    startActivity(new Intent(Intent.ACTION_VIEW, urlTwitter));
                } else {
                    mListener.callFragment(HomeActivity.WEBVIEW_TWITTER_TVGAZETA);
                }
                break;
            case R.id.img_instagram:
                if (globalApp.isAppInstalled("com.instagram.android")) {
                    Uri urlInstagram = Uri.parse(getString(R.string.instagram_tv_gazeta));
                    startActivity(new Intent(Intent.ACTION_VIEW, urlInstagram));
                } else {
                    mListener.callFragment(HomeActivity.WEBVIEW_INSTAGRAM_TVGAZETA);
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails for a host that does not implement the interface; the rethrown
            // exception names the host in its message.
            mListener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
