/*
 * Retrofit calls for push notifications. One form-encoded POST registers a device token with its
 * OS name and user id. One GET fetches a user's notifications, which arrive wrapped in a
 * MessageWrapper.
 */
package com.prirerix.tvgazetaes.core.API;

import com.prirerix.tvgazetaes.core.notificationMessage.MessageWrapper;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface NotificationAPI {

    @FormUrlEncoded
    @POST("/mobile_registers")
    void registerKey(@Field("device_token") String deviceToken,
                     @Field("os") String os, @Field("user_id")int userId, Callback<String> callback);

    /**
     * The user id is a long here, while registerKey takes an int for the same field.
     */
    @GET("/notifications")
    void getNotifications(@Query("user_id")long userId, Callback<MessageWrapper> callback);

}
