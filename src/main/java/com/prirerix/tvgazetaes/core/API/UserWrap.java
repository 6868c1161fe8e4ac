/*
 * Holds one user in a "user" field, nesting it in the body that create and update send.
 */
package com.prirerix.tvgazetaes.core.API;

import com.prirerix.tvgazetaes.core.user.User;

public class UserWrap {
    public User user;

    public UserWrap(User user) {
        this.user = user;
    }
}
