/*
 * Serializable message element of MessageWrapper, carrying only its description text.
 */
package com.prirerix.tvgazetaes.core.notificationMessage;

import java.io.Serializable;

public class NotificationMessage implements Serializable {

    public String description;

}
