/*
 * Checks that User.invalidFields lists empty or null fields from the last checked to the first.
 * With the eight-argument constructor, which takes one more string, the empty password is not
 * reported, and a fully filled user gives an empty list.
 */
package com.prirerix.tvgazetaes.core.user;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

    @Test
    public void invalidFieldsListsEmptyFieldsLastCheckedFirst() {
        assertEquals(Arrays.asList("city", "phone", "ddd", "birth_on", "password", "email", "name"),
                new User("", "", "", "", "", "", "").invalidFields());
        assertEquals(Arrays.asList("city", "birth_on", "name"),
                new User(null, null, "bia@example.com", "", "27", "98888-1111", null, "fb-123").invalidFields());
        assertEquals(Collections.emptyList(),
                new User("Bia", "1990-05-07", "bia@example.com", "segredo", "27", "98888-1111", "Aracruz").invalidFields());
    }
}
