package com.prirerix.tvgazetaes.core.API;

/**
 * Body of the login request: an email with either a password or a Facebook id.
 */
public class LoginForm {
    private String email;
    private String password;
    private String facebook_id;

    public LoginForm setEmail(String email) {
        this.email = email;
        return this;
    }

    public LoginForm setPassword(String password) {
        this.password = password;
        return this;
    }

    public LoginForm setFacebookId(String facebookId) {
        this.facebook_id = facebookId;
        return this;
    }

    public String getFacebookId() {
        return facebook_id;
    }
}
