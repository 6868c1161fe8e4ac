/*
 * Shows four tiles that each open a screen for sending content, and routes every choice to the
 * host activity. onAttach requires the host to implement OnFragmentInteractionListener;
 * onCreateView sets the title and registers this fragment as the click listener of all four tiles.
 * Each tap first asks Dexter for write access to external storage, and only when it is granted
 * does the tile's id pick the HomeActivity code passed to callActivity, with the gallery tile
 * first asking whether to send an image or a video. A denial does nothing, and a rationale dialog
 * can resume or cancel the request.
 */
package com.prirerix.tvgazetaes.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.activities.HomeActivity;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public class SendFragment extends Fragment implements View.OnClickListener
{
    /**
     * Null until onCreateView binds them through the injector.
     */
    ImageView imgVideo;
    ImageView imgGallery;
    ImageView imgPhoto;
    ImageView imgSuggestNews;
    /**
     * Set in onAttach and cleared in onDetach; the permission callbacks use it when they run.
     */
    private OnFragmentInteractionListener mListener;

    public SendFragment()
    {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_send, container, false);
        ((HomeActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.title_fragment_send));
        // Binds the tiles before the listeners below are set on them.
        ButterKnife.inject(this, view);

        // All four tiles share onClick, which tells them apart by view id.
        imgPhoto.setOnClickListener(this);
        imgVideo.setOnClickListener(this);
        imgGallery.setOnClickListener(this);
        imgSuggestNews.setOnClickListener(this);

        return view;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            mListener = (OnFragmentInteractionListener) context;
        }
        catch (ClassCastException e)
        {
            // Rethrown with a message naming the host that lacks the interface.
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
     * Checks the permission on every tap, also when it was granted earlier; a tile is acted on
     * only in onPermissionGranted.
     */
    @Override
    public void onClick(final View view)
    {
        // view is final so the callbacks below can read its id; check() at the end starts the
        // request.
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener()
                {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response)
                    {
                        // Ids not listed here do nothing.
                        switch (view.getId())
                        {
                            case R.id.img_photo:
                                // Photo, video and suggest-news tiles map straight to their
                                // HomeActivity codes.
                                mListener.callActivity(HomeActivity.PHOTO_NEWS_ACTIVITY);
                                break;
                            case R.id.img_video:
                                mListener.callActivity(HomeActivity.VIDEO_NEWS_ACTIVITY);
                                break;
                            case R.id.img_suggest_news:
                                mListener.callActivity(HomeActivity.SUGGEST_NEWS_ACTIVITY);
                                break;
                            case R.id.img_gallery:
                                // The gallery chooser maps item 0 to the gallery image screen and
                                // item 1 to the gallery video screen. Other indexes are ignored,
                                // so options_dialog_gallery must keep this order.
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                                builder.setTitle(getString(R.string.choose_media))
                                        .setItems(R.array.options_dialog_gallery, new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                switch (which)
                                                {
                                                    case 0:
                                                        mListener.callActivity(HomeActivity.GALLERY_IMAGE_NEWS_ACTIVITY);
                                                        break;
                                                    case 1:
                                                        mListener.callActivity(HomeActivity.GALLERY_VIDEO_NEWS_ACTIVITY);
                                                        break;
                                                }
                                            }
                                        });

                                // Nothing starts until an item is picked; closing the chooser
                                // without a pick sends nothing to the host.
                                builder.show();
                                break;
                        }
                    }

                    // A denial is silent: no message appears and the tap has no effect.
                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response)
                    {

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, final PermissionToken token)
                    {
                        // Explains the request first. Only OK resumes it through the token;
                        // Cancel, Back or a tap outside cancels it, so later taps can ask again.
                        new android.support.v7.app.AlertDialog.Builder(view.getContext())
                                .setTitle(R.string.dialog_permissions_title)
                                .setMessage(R.string.alert_permission_camera_or_gallery)
                                .setIcon(R.mipmap.ic_launcher)
                                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        token.cancelPermissionRequest();
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener()
                                {
                                    @Override
                                    public void onCancel(DialogInterface dialog)
                                    {
                                        token.cancelPermissionRequest();
                                    }
                                })
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // Resumes the request, so the system permission prompt can
                                        // appear.
                                        token.continuePermissionRequest();
                                    }
                                })
                                .create().show();
                    }
                }).check();
    }

    /**
     * Implemented by the host; callActivity receives one of HomeActivity's screen codes.
     */
    public interface OnFragmentInteractionListener
    {
        void callActivity(int code);
    }
}
