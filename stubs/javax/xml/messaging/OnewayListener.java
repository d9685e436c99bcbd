/*
 * Stand-in for javax.xml.messaging.OnewayListener of the JAXM 1.1 API: a consumer of messages
 * that sends no reply.
 */
package javax.xml.messaging;

import javax.xml.soap.SOAPMessage;

public interface OnewayListener {

    void onMessage(SOAPMessage message);
}
