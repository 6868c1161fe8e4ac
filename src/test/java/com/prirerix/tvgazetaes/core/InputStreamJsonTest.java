/*
 * Checks that the stream-to-JSON helper parses a UTF-8 reply, and that setApiError returns the
 * nested message for an error object and an empty string when the object has no message.
 */
package com.prirerix.tvgazetaes.core;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InputStreamJsonTest {

    @Test
    public void setApiErrorGivesTheMessageOrNothing() throws Exception {
        JSONObject reply = InputStreamJson.convertInputStreamToString(new ByteArrayInputStream(
                "{\"error\":{\"message\":\"Email não informado\"}}".getBytes("UTF-8")));
        assertEquals("Email não informado", InputStreamJson.setApiError(reply.getJSONObject("error")));
        // The top-level reply holds only the error key and no message of its own, so nothing comes
        // back.
        assertEquals("", InputStreamJson.setApiError(reply));
    }
}
