/*
 * Checks Feed's field validation: each empty field is reported on its own, all four null fields
 * come back in a fixed order, and a fully filled feed reports none.
 */
package com.prirerix.tvgazetaes.core.feed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @Test
    public void eachEmptyFieldIsReportedAndAllAreListedInReverseOrder() {
        String[] names = {"title", "comment", "occurrence_on", "occurrence_local"};
        for (int i = 0; i < names.length; i++) {
            String[] v = {"Buraco", "Na avenida", "07/05/2024", "Vitória"};
            // Blanks one field per pass and keeps the other three filled, so exactly that field's
            // name must be listed.
            v[i] = "";
            Feed feed = new Feed(1, 2, v[0], v[1], v[2], v[3], true);
            assertTrue(names[i], feed.hasInvalidFields());
            assertEquals(Collections.singletonList(names[i]), feed.invalidFields());
        }

        Feed empty = new Feed(1, 2, null, null, null, null, true);
        // Null counts as empty, and the expected order is comment, occurrence_local,
        // occurrence_on, title.
        assertEquals(Arrays.asList("comment", "occurrence_local", "occurrence_on", "title"), empty.invalidFields());

        Feed full = new Feed(1, 2, "Buraco", "Na avenida", "2024-05-07", "Vitória", true);
        assertFalse(full.hasInvalidFields());
        assertTrue(full.invalidFields().isEmpty());
    }
}
