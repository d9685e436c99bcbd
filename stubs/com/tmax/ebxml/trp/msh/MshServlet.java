/*
 * Stand-in for the HTTP receiver of the TmaxSoft ebXML message service handler (the vendor's class
 * name is not known here): the URL that EBXMLProviderConnectionImpl posts to. It reads each POST as
 * an EBXMLMessage and hands it to the application listener named by the servlet init parameter
 * "listener" (a ReqRespListener such as anylink.engine.servlet.AnyLinkEBXmlReqRespListener, whose
 * reply is the HTTP answer, or an OnewayListener: 204 No Content). A listener that throws is
 * answered with an ebXML MessageError, error code DeliveryFailure, carrying the exception text.
 */
package com.tmax.ebxml.trp.msh;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.xml.messaging.JAXMServlet;
import javax.xml.messaging.OnewayListener;
import javax.xml.messaging.ReqRespListener;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import com.tmax.ebxml.trp.messaging.EBXMLMessageFactory;
import com.tmax.ebxml.trp.messaging.MessagingRuntimeException;
import com.tmax.ebxml.trp.packaging.EBXMLMessage;

public class MshServlet extends JAXMServlet implements ReqRespListener {

    private Object listener;

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        String name = config.getInitParameter("listener");
        if (name == null) throw new ServletException("init parameter 'listener' (the application listener class) is not set");
        try {
            msgFactory = new EBXMLMessageFactory();
            listener = Class.forName(name, true, Thread.currentThread().getContextClassLoader())
                    .getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new ServletException("cannot start the ebXML receiver with listener " + name, e);
        }
        if (!(listener instanceof ReqRespListener) && !(listener instanceof OnewayListener))
            throw new ServletException(name + " is neither a ReqRespListener nor an OnewayListener");
    }

    public SOAPMessage onMessage(SOAPMessage message) {
        EBXMLMessage request = (EBXMLMessage) message;
        try {
            if (listener instanceof ReqRespListener) return ((ReqRespListener) listener).onMessage(request);
            ((OnewayListener) listener).onMessage(request);
            return null;
        } catch (RuntimeException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            try {
                return MshUtils.createErrorMessage(request, "DeliveryFailure", cause.toString());
            } catch (SOAPException e2) {
                throw new MessagingRuntimeException(e2);
            }
        }
    }
}
