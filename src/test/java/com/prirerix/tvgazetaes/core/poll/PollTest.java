/*
 * Checks that getQuestion truncates only questions longer than the length: the 13-character
 * question comes back whole at 13 and 99, and 10 cuts it to "Who will w".
 */
package com.prirerix.tvgazetaes.core.poll;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

public class PollTest {

    @Test
    public void getQuestionCutsOnlyQuestionsLongerThanTheLength() {
        Poll poll = new Poll(1, "multiple_choice", "Who will win?", new ArrayList<Answer>());
        assertEquals("Who will w", poll.getQuestion(10));
        assertEquals("Who will win?", poll.getQuestion(13));
        assertEquals("Who will win?", poll.getQuestion(99));
    }
}
