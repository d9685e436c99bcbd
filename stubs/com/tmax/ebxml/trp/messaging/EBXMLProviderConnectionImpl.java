/*
 * Stand-in for com.tmax.ebxml.trp.messaging.EBXMLProviderConnectionImpl of the TmaxSoft ebXML
 * message service handler (MSH). Instead of routing by a CPA file, a message is POSTed (SOAP with
 * its payloads as MIME attachments, through SAAJ's SOAPConnection) to the receiving MSH, normally
 * the engine's own (com.tmax.ebxml.trp.msh.MshServlet), and the HTTP reply is the answer.
 * Settings (system properties):
 *   ebxml.msh.url.<CPAId>  URL for the messages of that CPA;
 *   ebxml.msh.url          URL for every other message (no default: unset is an error);
 *   timeouts are SAAJ's own: saaj.connect.timeout, saaj.read.timeout (milliseconds, default none;
 *   read once, when SAAJ's HTTP connection class loads).
 * sendMessage(msg) answers synchronously and throws on a SOAP fault or an ebXML error reply;
 * sendMessage(msg, context, listenerClass) answers on a thread of its own through the listener,
 * and a failed delivery reaches it as an ebXML MessageError with error code DeliveryFailure.
 */
package com.tmax.ebxml.trp.messaging;

import javax.xml.messaging.JAXMException;
import javax.xml.messaging.OnewayListener;
import javax.xml.messaging.ProviderConnection;
import javax.xml.messaging.ReqRespListener;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import com.tmax.ebxml.trp.msh.MshUtils;
import com.tmax.ebxml.trp.packaging.EBXMLMessage;
import com.tmax.ebxml.trp.packaging.ErrorElement;
import com.tmax.ebxml.trp.packaging.ErrorList;

public class EBXMLProviderConnectionImpl implements ProviderConnection {

    public MessageFactory createMessageFactory(String profile) throws JAXMException {
        if (!"ebxml".equalsIgnoreCase(profile)) throw new JAXMException("profile not supported: " + profile);
        try {
            return new EBXMLMessageFactory();
        } catch (SOAPException e) {
            throw new JAXMException("cannot create the ebXML message factory", e);
        }
    }

    /** Sends the message and returns the reply. */
    public SOAPMessage sendMessage(SOAPMessage message) throws JAXMException {
        EBXMLMessage request = asEbxml(message);
        String url = url(request);
        EBXMLMessage reply = post(request, url);
        if (reply == null) throw new JAXMException("no reply from " + url);
        try {
            if (reply.getSOAPBody().hasFault())
                throw new JAXMException("SOAP fault from " + url + ": " + reply.getSOAPBody().getFault().getFaultString());
            ErrorList errors = reply.getEBXMLEnvelope().getEBXMLEnvelopeHeader().getErrorList();
            if (errors != null) {
                for (Object o : errors.getErrorElements()) {
                    ErrorElement e = (ErrorElement) o;
                    if (!"Warning".equals(e.getSeverity()))
                        throw new JAXMException("ebXML error from " + url + ": " + e.getErrorCode().getValue() + " "
                                + e.getDescription());
                }
            }
        } catch (JAXMException e) {
            throw e;
        } catch (SOAPException e) {
            throw new JAXMException("unreadable reply from " + url, e);
        }
        return reply;
    }

    /**
     * Sends the message on a thread of its own. The reply goes to a new listenerClass (an
     * OnewayListener or ReqRespListener), after setContext(context) when it is an
     * AsyncContextListener.
     */
    public void sendMessage(SOAPMessage message, Object context, Class listenerClass) throws JAXMException {
        final EBXMLMessage request = asEbxml(message);
        final Class<?> type = listenerClass;
        final Object listener;
        try {
            listener = type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new JAXMException("cannot create listener " + listenerClass, e);
        }
        if (!(listener instanceof OnewayListener) && !(listener instanceof ReqRespListener))
            throw new JAXMException(listenerClass + " is neither an OnewayListener nor a ReqRespListener");
        if (listener instanceof AsyncContextListener) ((AsyncContextListener) listener).setContext(context);

        Thread t = new Thread("ebxml-async-" + type.getSimpleName()) {
            public void run() {
                EBXMLMessage reply;
                try {
                    reply = post(request, url(request));
                    if (reply == null) throw new JAXMException("no reply");
                } catch (JAXMException e) {
                    try {
                        reply = MshUtils.createErrorMessage(request, "DeliveryFailure", e.getMessage()
                                + (e.getCause() != null ? ": " + e.getCause() : ""));
                    } catch (SOAPException e2) {
                        e2.printStackTrace();
                        return;
                    }
                }
                if (listener instanceof OnewayListener) ((OnewayListener) listener).onMessage(reply);
                else ((ReqRespListener) listener).onMessage(reply);
            }
        };
        t.setDaemon(true);
        t.start();
    }

    /** Holds nothing: each message opens and closes its own HTTP connection. */
    public void close() {
    }

    private static EBXMLMessage asEbxml(SOAPMessage message) {
        return message instanceof EBXMLMessage ? (EBXMLMessage) message : new EBXMLMessage(message);
    }

    private static String url(EBXMLMessage message) throws JAXMException {
        String url = null;
        try {
            String cpaId = message.getHeaderValue("CPAId");
            if (cpaId != null && cpaId.length() > 0) url = System.getProperty("ebxml.msh.url." + cpaId);
        } catch (SOAPException e) {
            // no readable header: the general URL
        }
        if (url == null) url = System.getProperty("ebxml.msh.url");
        if (url == null || url.length() == 0) throw new JAXMException("no receiver URL: set ebxml.msh.url");
        return url;
    }

    /** POSTs the message to url; null when the receiver answers without a message. */
    private static EBXMLMessage post(EBXMLMessage message, String url) throws JAXMException {
        SOAPConnection connection = null;
        try {
            connection = SOAPConnectionFactory.newInstance().createConnection();
            SOAPMessage reply = connection.call(message, url);
            return reply == null ? null : new EBXMLMessage(reply);
        } catch (SOAPException e) {
            throw new JAXMException("cannot send to " + url, e);
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (SOAPException e) {
                    // already closed
                }
            }
        }
    }
}
