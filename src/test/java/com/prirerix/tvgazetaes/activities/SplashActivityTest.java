/*
 * Opens the splash screen twice. With no stored session it starts LoginActivity and finishes
 * itself; once loggedIn has stored a session, it starts HomeActivity instead.
 */
package com.prirerix.tvgazetaes.activities;

import com.prirerix.tvgazetaes.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SplashActivityTest extends AppTest {

    @Test
    public void opensLoginWithoutSessionAndHomeWithOne() throws Exception {
        SplashActivity first = open(SplashActivity.class);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        waitFor(first::isFinishing);

        loggedIn("ana@example.com");
        open(SplashActivity.class);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
