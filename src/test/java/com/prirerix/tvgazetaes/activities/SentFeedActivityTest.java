/*
 * Checks that tapping the OK button on the sent-suggestion confirmation finishes that activity.
 */
package com.prirerix.tvgazetaes.activities;

import com.prirerix.tvgazetaes.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class SentFeedActivityTest extends AppTest {

    @Test
    public void okClosesTheConfirmation() throws Exception {
        SentFeedActivity sent = open(SentFeedActivity.class);
        sent.buttonOk.performClick();
        assertTrue(sent.isFinishing());
    }
}
