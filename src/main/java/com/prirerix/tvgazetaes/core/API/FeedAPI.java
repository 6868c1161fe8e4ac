/*
 * Retrofit endpoint that POSTs a wrapped feed to /feeds and returns the server's Feed.
 */
package com.prirerix.tvgazetaes.core.API;

import com.prirerix.tvgazetaes.core.feed.Feed;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface FeedAPI {

    @POST("/feeds")
    void create(@Body FeedWrap feed, Callback<Feed> callback);
}
