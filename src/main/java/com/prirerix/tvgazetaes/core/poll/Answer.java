package com.prirerix.tvgazetaes.core.poll;

import java.io.Serializable;

/**
 * One option of a poll and its votes.
 */
public class Answer implements Serializable {
    private String answer;
    private int amount;

    public String getAnswer() {
        return answer;
    }

    public int getAmount() {
        return amount;
    }
}
