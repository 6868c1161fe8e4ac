/*
 * Asks the server whether the current session has an active poll, draws a form for it and posts
 * the chosen answers back. onCreateView builds the Retrofit client and then calls
 * checkActivePolls. Its callback either shows the empty layout or stores the poll and calls
 * buildForm. buildForm creates the input views at run time and, for the choice kinds, attaches
 * listeners that keep the shared answers list in step with what is checked. onClick validates that
 * list against the poll kind, sends it under a non-cancellable progress dialog and asks the host
 * for the next screen.
 */
package com.prirerix.tvgazetaes.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.activities.HomeActivity;
import com.prirerix.tvgazetaes.core.API.PollAPI;
import com.prirerix.tvgazetaes.core.API.PollAnswerWrapper;
import com.prirerix.tvgazetaes.core.API.PollWrapper;
import com.prirerix.tvgazetaes.core.CustomRestAdapter;
import com.prirerix.tvgazetaes.core.GlobalSettings;
import com.prirerix.tvgazetaes.core.poll.PollAnswer;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * This fragment is responsible holds all options about a poll availability to show and to respond
 */
public class Poll extends Fragment implements View.OnClickListener{

    /**
     * Host activity, set in onAttach and cleared in onDetach; after a send it is asked to switch
     * screens.
     */
    private OnFragmentInteractionListener mListener;

    private RestAdapter restAdapter;
    /**
     * Typed client made from restAdapter; checkActivePolls and onClick both call through it, so it
     * must exist before either runs.
     */
    private PollAPI restPolls;
    /**
     * The poll from the last successful check; it stays null when none was returned. onClick reads
     * its kind and id, and buildForm, which makes the send button visible, only runs after it is
     * assigned.
     */
    private com.prirerix.tvgazetaes.core.poll.Poll poll;
    /**
     * Answer texts that are sent to the server. For the choice kinds the check box and radio
     * listeners fill it; for the dissertation kind it is rebuilt from the text field on each send.
     */
    private List<String> answers = new ArrayList<>();

    /**
     * Created only for the dissertation kind, in buildForm.
     */
    private EditText editDissertation;
    /**
     * The dialog from the latest showLoadingDialog(true) call, which the false call dismisses.
     */
    private ProgressDialog dialog;

    @InjectView(R.id.empty_poll_layout) LinearLayout emptyLayout;
    @InjectView(R.id.form_poll) LinearLayout formPollLayout;
    @InjectView(R.id.progress_bar_poll) ProgressBar progressBar;
    @InjectView(R.id.question_poll) TextView questionPoll;
    @InjectView(R.id.button_send_poll) Button sendButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_poll, container, false);
        ((HomeActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.title_fragment_poll));
        ButterKnife.inject(this, root);

        // A new adapter is built each time the view is created, with full request and response
        // logging and the shared request interceptor.
        restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setEndpoint(CustomRestAdapter.getEndpoint())
                .setRequestInterceptor(GlobalSettings.REQUEST_INTERCEPTOR)
                .build();

        restPolls = restAdapter.create(PollAPI.class);

        sendButton.setOnClickListener(this);

        // Runs after restPolls is set; the layout is chosen later, by the asynchronous callback.
        checkActivePolls();

        return root;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_send_poll) {

            // For the choice kinds the listeners already filled answers, so only emptiness is
            // checked. A kind not listed here is sent without any check.
            switch (poll.getKind()) {
                case "dissertation":
                    // Cleared first so that repeated taps never stack old text; typing "ok" and
                    // sending twice posts ["ok"] both times.
                    answers.clear();
                    if (editDissertation.getText().toString().isEmpty()) {
                        Toast.makeText(getActivity(), getString(R.string.error_empty_answer_dissertation), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        answers.add(editDissertation.getText().toString());
                    }
                    break;
                case "multiple_choice":
                    if (answers.isEmpty()) {
                        Toast.makeText(getActivity(), getString(R.string.error_empty_answer_multiple_choices), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    break;
                case "check_box":
                    if (answers.isEmpty()) {
                        Toast.makeText(getActivity(), getString(R.string.error_empty_answer_check_box), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    break;
            }

            // The dialog cannot be cancelled. Both the success and failure callbacks dismiss it,
            // and then do nothing more once the screen has been left.
            showLoadingDialog(true);
            // The request carries the session, the poll id and the answers list as it stands now.
            PollAnswer pollAnswer = new PollAnswer(new GlobalSettings(getActivity()).getSession(), poll.getId(), answers);
            PollAnswerWrapper answerWrapper = new PollAnswerWrapper(pollAnswer);

            restPolls.sendPollAnswer(answerWrapper, new Callback<PollWrapper>() {
                @Override
                public void success(PollWrapper pollWrapper, Response response) {
                    showLoadingDialog(false);
                    if (!isAdded()) return;
                    // On success the host is asked to show the poll screen again.
                    mListener.callFragment(HomeActivity.POLL_FRAGMENT);
                }

                @Override
                public void failure(RetrofitError error) {
                    showLoadingDialog(false);
                    if (!isAdded()) return;
                    Toast.makeText(getActivity(), getString(R.string.poll_failure_message), Toast.LENGTH_SHORT).show();
                    // A failed send shows a message and then moves to the SEND_FRAGMENT screen.
                    mListener.callFragment(HomeActivity.SEND_FRAGMENT);
                }
            });
        }
    }

    /**
     * Checks the availability of a poll
     */
    private void checkActivePolls() {
        // Without a connection no request is made and the empty layout shows at once.
        if (new GlobalSettings(getActivity()).isConnected()) {

            // The session is sent as its string form.
            restPolls.checkActivePolls(String.valueOf(new GlobalSettings(getActivity()).getSession()), new Callback<PollWrapper>() {
                @Override
                public void success(PollWrapper pollWrapper, Response response) {
                    // A screen left while the check was pending is not updated.
                    if (!isAdded()) return;
                    if (pollWrapper.getPoll() != null) {
                        poll = pollWrapper.getPoll();
                        // An answered poll shows the empty layout. For kinds other than
                        // dissertation, HomeActivity is also asked for the results screen.
                        if (poll.isAnswered()) {
                            buildEmptyPollLayout();
                            if (!poll.getKind().equals("dissertation")) {
                                ((HomeActivity) getActivity()).callFragment(HomeActivity.POLL_RESULT_FRAGMENT);
                            }
                        } else {
                            buildForm();
                        }
                    } else {
                        buildEmptyPollLayout();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Any request error ends in the same empty layout as having no poll.
                    buildEmptyPollLayout();
                }
            });
        } else {
            buildEmptyPollLayout();
        }
    }

    /**
     * Creates and shows the default layout displayed when there is no active poll
     */
    private void buildEmptyPollLayout() {
        // Hides the spinner so that only the empty message remains.
        progressBar.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Creates and shows the proper poll layout based on the poll kind: dissertation, multiple choices or check box
     */
    private void buildForm() {
        progressBar.setVisibility(View.GONE);
        // Match-parent in both directions, used only by the dissertation field so that it fills
        // the form area.
        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        questionPoll.setText(poll.getQuestion());
        questionPoll.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.VISIBLE);

        switch (poll.getKind()) {
            case "dissertation":
                editDissertation = new EditText(getActivity());
                editDissertation.setLayoutParams(containerLayoutParams);
                editDissertation.setGravity(Gravity.TOP);
                editDissertation.setBackgroundResource(R.drawable.edit_form);
                editDissertation.setHint(getString(R.string.dissertation_poll));
                editDissertation.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                formPollLayout.addView(editDissertation);
                formPollLayout.setVisibility(View.VISIBLE);
                break;
            case "multiple_choice":
                // Kept final so that the listeners below can reach their own button through the
                // position captured for each pass.
                final RadioButton rb[] = new RadioButton[poll.getOptions().size()];

                RadioGroup rGroup = new RadioGroup(getActivity());
                rGroup.setOrientation(RadioGroup.VERTICAL);

                for (int i=0; i<poll.getOptions().size(); i++) {
                    rb[i] = new RadioButton(getActivity());
                    rb[i].setText(poll.getOptions().get(i).getAnswer());
                    rb[i].setTextColor(getResources().getColor(R.color.profile_plain_text));
                    rb[i].setButtonDrawable(getResources().getDrawable(R.drawable.radio_button_states));
                    // The 20-pixel vertical padding is applied only on API 18 and above; older
                    // versions keep the default.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        rb[i].setPadding(0, 20, 0, 20);
                    }

                    final int position = i;
                    // answers follows the checked state: checking adds the button text and
                    // unchecking removes it. The RadioGroup unchecks the previous button when
                    // another is chosen, so the list ends up holding the single current choice.
                    rb[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if (b) {
                                answers.add(rb[position].getText().toString());
                            } else {
                                answers.remove(rb[position].getText().toString());
                            }

                        }
                    });

                    rGroup.addView(rb[i]);
                }

                formPollLayout.addView(rGroup);
                formPollLayout.setVisibility(View.VISIBLE);
                break;
            case "check_box":
                // Check boxes go straight into the form layout with no group, so any number of
                // them can be checked at once.
                for (int i=0; i<poll.getOptions().size(); i++) {
                    final CheckBox cb = new CheckBox(getActivity());
                    // API 17 and lower also get 50 pixels of horizontal padding; newer versions
                    // get only the vertical padding.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        cb.setPadding(50, 20, 50, 20);
                    } else {
                        cb.setPadding(0, 20, 0, 20);
                    }
                    cb.setText(poll.getOptions().get(i).getAnswer());
                    cb.setButtonDrawable(getResources().getDrawable(R.drawable.check_box_states));

                    // With options A, B and C, checking A and then C gives [A, C], and unchecking
                    // A leaves [C], which is what a send would post. remove drops only the first
                    // equal string.
                    cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if (b) {
                                answers.add(cb.getText().toString());
                            } else {
                                answers.remove(cb.getText().toString());
                            }

                        }
                    });

                    formPollLayout.addView(cb);
                }

                formPollLayout.setVisibility(View.VISIBLE);
                break;
            default:
                // An unknown kind shows the empty layout, while the question and send button made
                // visible above stay on screen.
                emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Display a progress dialog based on boolean parameter value
     * @param show determines if is to display or dismiss the progress dialog
     */
    private void showLoadingDialog(boolean show) {
        if (show) {
            dialog = new ProgressDialog(getActivity());
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(getString(R.string.sending));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
        } else {
            // Dismisses the dialog that the last true call created, so a false call has to follow
            // a true one.
            dialog.dismiss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails for a host that does not implement the interface; the rethrown
            // exception names the host in its message.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Interface use to call the method callFragment in the main activity "HomeActivity"
     */
    public interface OnFragmentInteractionListener {
        /**
         * Takes one of HomeActivity's screen codes, such as POLL_FRAGMENT, and is expected to show
         * that screen.
         */
        public void callFragment(int callElement);
    }

}
