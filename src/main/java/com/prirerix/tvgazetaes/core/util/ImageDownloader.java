/*
 * Fetches an image URL and decodes it into a Bitmap, blocking the calling thread until done.
 */
package com.prirerix.tvgazetaes.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StrictMode;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This is a class responsible for download images
 */

public class ImageDownloader {

    public static Bitmap download(String src) {
        // Permits all operations under this thread's StrictMode policy, so network access on the
        // main thread is not rejected. The change stays in effect for the thread after the call
        // returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        HttpURLConnection connection = null;
        Bitmap bitmap = null;
        try {
            connection = (HttpURLConnection) new URL(src).openConnection();
            connection.setUseCaches(true);
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (Exception ex) {
            Log.e("Error", "Error while retrieving bitmap from " + src, ex);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }

}
