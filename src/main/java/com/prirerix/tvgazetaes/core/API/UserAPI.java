/*
 * Retrofit calls for user accounts: creating and updating a wrapped user, logging in with a form,
 * and requesting password recovery. Each call reports through its callback. Recovery expects no
 * response body, so its callback is typed Void.
 */
package com.prirerix.tvgazetaes.core.API;

import com.prirerix.tvgazetaes.core.user.User;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

public interface UserAPI {

    @POST("/registers")
    void create(@Body UserWrap user, Callback<User> callback);

    @PUT("/registers/{id}")
    void update(@Path("id") int userId, @Body UserWrap user, Callback<User> callback);

    @POST("/sessions")
    void login(@Body LoginForm loginForm,  Callback<User> callback);

    @PUT("/user_passwords")
    void recoveryUser(@Body RecoveryPasswordForm recoveryPasswordForm, Callback<Void> callback);
}
