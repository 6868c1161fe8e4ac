/*
 * Declares a Retrofit endpoint that POSTs one file as the multipart part "file" to /assets and
 * hands back the raw response.
 */
package com.prirerix.tvgazetaes.core.API;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

public interface AssetAPI {

    @Multipart
    @POST("/assets")
    void upload(@Part("file") TypedFile file, Callback<Response> callback);
}
