package com.prirerix.tvgazetaes.core;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.prirerix.tvgazetaes.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the API's JSON replies and shows their error messages.
 */
public class InputStreamJson {

    public static JSONObject convertInputStreamToString(InputStream inputStream) throws IOException, JSONException {
        return GlobalSettings.convertInputStreamToString(inputStream);
    }

    /**
     * The API's error message in this object, or "" when it holds none.
     */
    public static String setApiError(JSONObject json) {
        return json.optString("message", "");
    }

    public static void showDialogError(Context context, String message) {
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(context.getString(R.string.label_attention))
                .setMessage(message)
                .setPositiveButton(context.getString(android.R.string.ok), null)
                .create()
                .show();
    }
}
