/*
 * Unit tests of GlobalSettings. processDate reduces ISO dates and timestamps to dd/MM/yyyy, passes
 * already formatted dates and empty text through unchanged, and returns null for null. The session
 * test stores a user, reads it back through fresh instances and then resets it.
 */
package com.prirerix.tvgazetaes.core;

import com.prirerix.tvgazetaes.AppTest;
import com.prirerix.tvgazetaes.core.user.User;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class GlobalSettingsTest extends AppTest {

    @Test
    public void processDateTurnsIsoDatesIntoDayMonthYearOnly() {
        assertEquals("07/05/1990", GlobalSettings.processDate("1990-05-07"));
        assertEquals("07/05/1990", GlobalSettings.processDate("1990-05-07T00:00:00.000-03:00"));
        assertEquals("07/05/1990", GlobalSettings.processDate("07/05/1990"));
        assertEquals("", GlobalSettings.processDate(""));
        assertNull(GlobalSettings.processDate(null));
    }

    @Test
    public void sessionIsStoredReadBackAndReset() {
        GlobalSettings settings = new GlobalSettings(app);
        assertEquals(0, settings.getSession());
        // The birth date goes in as ISO 1990-05-07 and comes back as 07/05/1990. Fresh instances
        // read the same values, so the data is persisted, not held in this object.
        settings.setSession(7, "Bia", "1990-05-07", "bia@example.com", "27", "98888-1111", "Aracruz");

        User user = new GlobalSettings(app).currentUser();
        assertEquals(7, new GlobalSettings(app).getSession());
        assertEquals(7, user.getId());
        assertEquals("Bia", user.getName());
        assertEquals("07/05/1990", user.getBirth_on());
        assertEquals("bia@example.com", user.getEmail());
        assertEquals("27", user.getDdd());
        assertEquals("98888-1111", user.getPhone());
        assertEquals("Aracruz", user.getCity());

        settings.resetSession();
        // After reset the session is 0, and currentUser still returns a user, but with a null
        // email.
        assertEquals(0, settings.getSession());
        assertNull(settings.currentUser().getEmail());
    }
}
