/*
 * Retrofit calls that fetch a user's active poll and post a poll answer. Both deliver the result
 * as a PollWrapper through the callback.
 */
package com.prirerix.tvgazetaes.core.API;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface PollAPI {

    @GET("/active_polls")
    void checkActivePolls(@Query("user_id")String userId,  Callback<PollWrapper> callback);

    @POST("/poll_answers")
    void sendPollAnswer(@Body PollAnswerWrapper pollAnswer, Callback<PollWrapper> callback);
}
