/*
 * Loads the active poll from the server and, once it is answered, draws its results as a pie chart
 * with buttons to share them on Twitter and Facebook. onCreateView binds and styles the views,
 * then calls checkPollChanges, which pull-to-refresh also calls. checkPollChanges sends the
 * request with the session id; its success callback stores the poll in the poll field, draws it
 * with addData and wires both share buttons, which read that field when tapped. Each finished
 * request stops the refresh spinner unless the fragment is no longer added. onActivityResult
 * passes results to the Facebook callback manager that is created after a poll is drawn.
 */
package com.prirerix.tvgazetaes.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.core.API.PollAPI;
import com.prirerix.tvgazetaes.core.API.PollWrapper;
import com.prirerix.tvgazetaes.core.CustomRestAdapter;
import com.prirerix.tvgazetaes.core.GlobalSettings;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PollResultFragment extends Fragment
{
    SwipeRefreshLayout swipeRefreshLayout;
    PieChart pieChart;
    Button btnTwitter;
    Button btnFacebook;
    TextView txtQuestionTitle;
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    /**
     * Last poll received; it is replaced on each successful load, and the share listeners read it
     * at tap time, so they use the most recent one.
     */
    com.prirerix.tvgazetaes.core.poll.Poll poll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_poll_result, container, false);
        // Fills the view fields; every chart and layout call below needs this to have run first.
        ButterKnife.inject(this, view);
        // Slices show their share of the total: amounts 3 and 1 appear as 75 % and 25 % once
        // PercentFormatter is set in addData.
        pieChart.setUsePercentValues(true);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColorTransparent(true);
        pieChart.setHoleRadius(50);
        pieChart.setTransparentCircleRadius(10);
        pieChart.setDescription("");
        pieChart.setRotationAngle(0);
        pieChart.setY(0);
        pieChart.setRotationEnabled(false);
        // Slice labels are not drawn on the pie, so the answers appear only in the legend.
        pieChart.setDrawSliceText(false);

        // customize legends
        Legend l = pieChart.getLegend();
        l.setPosition(Legend.LegendPosition.LEFT_OF_CHART);
        l.setTextSize(14f);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(7f);

        // A pull reloads the poll; checkPollChanges stops the spinner on each path that finishes.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                checkPollChanges();
            }
        });

        // First load, started without showing the refresh spinner.
        checkPollChanges();

        return view;
    }

    /**
     * Rebuilds the chart from poll, which must already be set, and replaces any earlier chart
     * data.
     */
    private void addData()
    {
        txtQuestionTitle.setText(poll.getQuestion());

        ArrayList<Entry> yVals1 = new ArrayList<>();

        // Options with amount 0 get no slice. If every amount is 0, the data set is empty.
        // Each entry's x index is the position of its label in xVals below, which skips the same
        // options.
        for (int i = 0; i < poll.getOptions().size(); i++)
        {
            if (poll.getOptions().get(i).getAmount() > 0)
            {
                // For amounts [4, 0, 2] with answers A, B, C this adds entries (4, 0) and (2, 1),
                // and the loop below gives labels [A, C], so index 1 names C.
                yVals1.add(new Entry(poll.getOptions().get(i).getAmount(), yVals1.size()));
            }
        }

        ArrayList<String> xVals = new ArrayList<>();

        for (int i = 0; i < poll.getOptions().size(); i++)
        {
            if (poll.getOptions().get(i).getAmount() > 0)
            {
                xVals.add(poll.getOptions().get(i).getAnswer());
            }
        }

        PieDataSet dataSet = new PieDataSet(yVals1, null);
        // Slices are drawn with a gap of 3 between them, and a selected slice shifts out by 5.
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        // add a lot of colors

        ArrayList<Integer> colors = new ArrayList<>();

        // Five colors; the chart picks them by slice index modulo the list size, so a sixth slice
        // takes the first color again.
        colors.add(Color.parseColor("#3498db"));
        colors.add(Color.parseColor("#2ecc71"));
        colors.add(Color.parseColor("#f1c40f"));
        colors.add(Color.parseColor("#e74c3c"));
        colors.add(Color.parseColor("#9b59b6"));

        dataSet.setColors(colors);

        // Labels and entries pair up through the x index set in the first loop.
        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(14f);
        data.setValueTextColor(Color.WHITE);
        pieChart.setData(data);

        // undo all highlights
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    /**
     * Shows a dialog whose only button just closes it. It needs an attached activity, so the
     * request callbacks check isAdded before calling it.
     */
    private void showErrorMessage()
    {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setMessage(R.string.error_getting_message)
                .setPositiveButton(android.R.string.ok, null)
                .create().show();
    }

    private void checkPollChanges()
    {
        // A new adapter is built on each load. FULL logging writes the headers and bodies of each
        // request and response to the log, and the shared interceptor is applied to every request.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setEndpoint(CustomRestAdapter.getEndpoint())
                .setRequestInterceptor(GlobalSettings.REQUEST_INTERCEPTOR)
                .build();

        PollAPI pollAPI = restAdapter.create(PollAPI.class);

        // When offline, no request is sent: the error dialog appears and the spinner stops.
        if (new GlobalSettings(getActivity()).isConnected())
        {
            // The session id is sent as its decimal string.
            pollAPI.checkActivePolls(String.valueOf(new GlobalSettings(getActivity()).getSession()), new Callback<PollWrapper>() {
                @Override
                public void success(PollWrapper pollWrapper, Response response)
                {
                    // A screen left while the request was pending is not updated.
                    if (!isAdded()) return;
                    // A response without a poll is treated as an error.
                    if (pollWrapper.getPoll() != null)
                    {
                        poll = pollWrapper.getPoll();

                        // Unanswered polls and polls of kind dissertation leave the chart and
                        // buttons unchanged, though the spinner still stops below.
                        if (poll.isAnswered() && !poll.getKind().equals("dissertation"))
                        {
                            addData();
                            // Listeners are set again on each successful load, replacing the
                            // previous ones.
                            btnTwitter.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    // The tweet text is a format string resource filled with
                                    // getQuestion(99).
                                    TweetComposer.Builder builder = new TweetComposer.Builder(getActivity())
                                            .text(getString(R.string.text_poll_result_tweet, poll.getQuestion(99)));

                                    builder.show();
                                }
                            });

                            //Initialize the FacebookSdk and then callbackManager
                            FacebookSdk.sdkInitialize(getActivity());
                            // Kept in a field so onActivityResult can forward results to it.
                            callbackManager = CallbackManager.Factory.create();
                            shareDialog = new ShareDialog(getActivity());
                            btnFacebook.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    // If the share dialog cannot show link content, the tap does
                                    // nothing.
                                    if (ShareDialog.canShow(ShareLinkContent.class))
                                    {
                                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                                .setContentTitle(getString(R.string.text_poll_result_facebook_title, poll.getQuestion()))
                                                .setContentDescription(getString(R.string.text_poll_result_facebook_description, poll.getAnswers()))
                                                .setContentUrl(Uri.parse(getString(R.string.facebook_content_share)))
                                                .setImageUrl(Uri.parse("https://staging-host.example/poll-social-image.png"))
                                                .build();

                                        shareDialog.show(linkContent);
                                    }
                                }
                            });
                        }
                    }
                    else
                    {
                        showErrorMessage();
                    }

                    // Runs whether or not a poll was drawn.
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void failure(RetrofitError error)
                {
                    // Same guard as in success: no dialog and no spinner change once the fragment
                    // has been removed.
                    if (!isAdded()) return;
                    showErrorMessage();
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
        else
        {
            showErrorMessage();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the Facebook callback manager, which is assigned only once
        // a poll has been drawn.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
