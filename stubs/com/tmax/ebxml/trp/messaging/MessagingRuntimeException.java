/*
 * Stand-in for com.tmax.ebxml.trp.messaging.MessagingRuntimeException of the TmaxSoft ebXML
 * message service handler: an unchecked messaging error (thrown by application listeners).
 */
package com.tmax.ebxml.trp.messaging;

public class MessagingRuntimeException extends RuntimeException {

    public MessagingRuntimeException(String message) {
        super(message);
    }

    public MessagingRuntimeException(Throwable cause) {
        super(cause);
    }
}
