/*
 * Wraps one poll answer so Gson serializes it under the "poll_answer" key, forming the body sent
 * by sendPollAnswer.
 */
package com.prirerix.tvgazetaes.core.API;

import com.prirerix.tvgazetaes.core.poll.PollAnswer;
import com.google.gson.annotations.SerializedName;

public class PollAnswerWrapper {

    @SerializedName("poll_answer")
    private PollAnswer pollAnswer;

    public PollAnswerWrapper(PollAnswer pollAnswer) {
        this.pollAnswer = pollAnswer;
    }
}
