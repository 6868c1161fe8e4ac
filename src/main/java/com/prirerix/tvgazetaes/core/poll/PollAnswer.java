/*
 * Outgoing poll reply that Gson writes with the keys user_id, poll_id and answers. It has no
 * getters, so it is only read through serialization.
 */
package com.prirerix.tvgazetaes.core.poll;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PollAnswer {
    @SerializedName("user_id")
    private int userId;
    @SerializedName("poll_id")
    private int pollId;
    private List<String> answers;

    public PollAnswer(int userId, int pollId, List<String> answers) {
        this.userId = userId;
        this.pollId = pollId;
        this.answers = answers;
    }
}
