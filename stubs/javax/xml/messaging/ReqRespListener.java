/*
 * Stand-in for javax.xml.messaging.ReqRespListener of the JAXM 1.1 API: a consumer of request
 * messages that answers each with a reply.
 */
package javax.xml.messaging;

import javax.xml.soap.SOAPMessage;

public interface ReqRespListener {

    SOAPMessage onMessage(SOAPMessage message);
}
