package com.prirerix.tvgazetaes.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.activities.HomeActivity;
import com.prirerix.tvgazetaes.core.util.BackHandledFragment;

/**
 * A simple {@link BackHandledFragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link WebView.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link WebView#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WebView extends BackHandledFragment {

    /**
     * These are only Bundle keys; the argument they carry matters, not the key text.
     */
    private static final String URL = "param1";
    private static final String SHOW_UP_NAVIGATION = "param2";
    private static final String HIDE_TAB_BAR = "param3";

    private String url;
    private boolean showUpNavigation;
    private boolean hideTabBar;

    private OnFragmentInteractionListener mListener;

    @InjectView(R.id.web_view)
    android.webkit.WebView webView;

    @InjectView(R.id.wv_progress_bar)
    ProgressBar progressBar;

    public WebView() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param url URL to load in the web view
     * @return A new instance of fragment WebView.
     */
    public static WebView newInstance(String url) {
        // This short form always shows the up arrow and hides the tab bar.
        WebView fragment = new WebView();
        Bundle args = new Bundle();

        args.putString(URL, url);
        args.putBoolean(SHOW_UP_NAVIGATION, true);
        args.putBoolean(HIDE_TAB_BAR, true);

        fragment.setArguments(args);
        return fragment;
    }

    public static WebView newInstance(String url,
                                      boolean showUpNavigation,
                                      boolean hideTabBar) {
        WebView fragment = new WebView();
        Bundle args = new Bundle();

        args.putString(URL, url);
        args.putBoolean(SHOW_UP_NAVIGATION, showUpNavigation);
        args.putBoolean(HIDE_TAB_BAR, hideTabBar);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Always consumes Back. With no page history, the app is finished only when the tab bar is
     * shown. Otherwise Back does nothing.
     */
    @Override
    public boolean onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if(!hideTabBar) {
                mListener.finishApp();
            }
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, url stays null and both flags stay false.
        if (getArguments() != null) {
            url = getArguments().getString(URL);
            showUpNavigation = getArguments().getBoolean(SHOW_UP_NAVIGATION);
            hideTabBar = getArguments().getBoolean(HIDE_TAB_BAR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        setHasOptionsMenu(true);
        ButterKnife.inject(this, view);

        // Needs the injected webView and progressBar, so it must follow ButterKnife.inject.
        setupWebView();

        ((HomeActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(showUpNavigation);
        // mListener is already set here because onAttach runs before onCreateView.
        mListener.hideTabBar(hideTabBar);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                ((HomeActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getFragmentManager().popBackStack();
                break;
            default:
                break;
        }
        // Returns true for every item, so no menu item is passed on to other handlers.
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Show the tab bar again before the listener reference is cleared.
        mListener.hideTabBar(false);
        mListener = null;
    }

    private void setupWebView(){
        // Stays hidden, with the progress bar showing, until the first delayed reveal below.
        webView.setVisibility(View.GONE);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(android.webkit.WebView view, String url,  Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Posts to the thread that calls onPageStarted and reveals the page 1000 ms later.
                // Each page start, including redirects, posts its own reveal.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                    }
                }, 1000 );
            }

        });

        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Gives the Back key the same handling as onBackPressed while the web view has key
                // focus, once per press: on key down only.
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        if(!hideTabBar) {
                            mListener.finishApp();
                        }
                    }
                    return true;
                }

                return false;
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
    }

    @Override
    public String getTagText() {

        // This fragment supplies no tag text.
        return null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void hideTabBar(boolean hide);
        public void finishApp();
    }

}
