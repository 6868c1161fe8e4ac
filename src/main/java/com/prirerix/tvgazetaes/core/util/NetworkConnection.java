/*
 * Checks connectivity for a given Context and builds the app's standard "no connection" dialog.
 * Instances are made through the with factory. isAvailable first asks about the mobile network and
 * then about Wi-Fi, and returns true as soon as one of them reports CONNECTED. Other network
 * types, a missing service or any thrown exception all lead to false.
 */
package com.prirerix.tvgazetaes.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

import com.prirerix.tvgazetaes.R;

public class NetworkConnection {
    private Context context;

    private NetworkConnection(Context context) {
        this.context = context;
    }

    public static NetworkConnection with(Context context) {
        return new NetworkConnection(context);
    }

    public boolean isAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // A network that is present but not in the CONNECTED state, such as one still
            // connecting, counts as unavailable.
            if (mobileNetworkInfo != null && mobileNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            } else {
                NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiNetworkInfo != null && wifiNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Builds the dialog without showing it, so the caller must call show(). The OK button has no
     * listener and only dismisses the dialog.
     */
    public static AlertDialog defaultErrorConnection(Context context) {
        return new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(context.getString(R.string.label_attention)).setMessage(context
                .getString(R.string.error_connection)).setPositiveButton(context
                .getString(android.R.string.ok), null).create();
    }
}
