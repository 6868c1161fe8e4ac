/*
 * Request body for the password recovery call, carrying only an email address.
 */
package com.prirerix.tvgazetaes.core.API;

public class RecoveryPasswordForm {
    private String email;

    public RecoveryPasswordForm(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
