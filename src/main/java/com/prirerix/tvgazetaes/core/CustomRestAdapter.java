package com.prirerix.tvgazetaes.core;

import retrofit.RestAdapter;

/**
 * The API's address and the RestAdapter that talks to it.
 */
public class CustomRestAdapter {

    /**
     * The system property that points the app at another API server, such as the stub server.
     */
    public static final String ENDPOINT_PROPERTY = "tvgazetaes.api";

    public static String getEndpoint() {
        return System.getProperty(ENDPOINT_PROPERTY, "https://panel.example/api");
    }

    /**
     * FULL keeps each reply body readable more than once; nothing is logged, since logins carry
     * the password.
     */
    public RestAdapter getDefaultRestAdapter() {
        return new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setLog(RestAdapter.Log.NONE)
                .setEndpoint(getEndpoint())
                .setRequestInterceptor(GlobalSettings.REQUEST_INTERCEPTOR)
                .build();
    }
}
