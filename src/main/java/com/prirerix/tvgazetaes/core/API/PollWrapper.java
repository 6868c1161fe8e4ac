/*
 * Response holder for the poll calls; its only field is the poll, read through getPoll.
 */
package com.prirerix.tvgazetaes.core.API;

import com.prirerix.tvgazetaes.core.poll.Poll;

public class PollWrapper {

    private Poll poll;

    public Poll getPoll() {
        return poll;
    }
}
