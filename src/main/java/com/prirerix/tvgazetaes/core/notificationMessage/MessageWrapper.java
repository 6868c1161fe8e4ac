/*
 * Gson-mapped bundle of messages, plus the "has_poll" flag, serializable for Intent extras.
 */
package com.prirerix.tvgazetaes.core.notificationMessage;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageWrapper implements Serializable {

    @SerializedName("has_poll")
    public boolean hasPoll;

    public ArrayList<NotificationMessage> messages;

}
