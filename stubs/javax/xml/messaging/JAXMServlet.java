/*
 * Stand-in for javax.xml.messaging.JAXMServlet of the JAXM 1.1 API: a servlet that takes SOAP
 * messages by HTTP POST. init() makes msgFactory (SAAJ); doPost() reads the request into a
 * message with it, hands it to the subclass's onMessage (ReqRespListener or OnewayListener) and
 * writes the reply with its MIME headers (204 No Content when there is none).
 */
package javax.xml.messaging;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeader;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

public abstract class JAXMServlet extends HttpServlet {

    protected MessageFactory msgFactory = null;

    public void init(ServletConfig servletConfig) throws ServletException {
        super.init(servletConfig);
        try {
            msgFactory = MessageFactory.newInstance();
        } catch (SOAPException e) {
            throw new ServletException("Unable to create message factory: " + e.getMessage(), e);
        }
    }

    /** Every header of the request, each value of a repeated header as its own entry. */
    protected static MimeHeaders getHeaders(HttpServletRequest req) {
        MimeHeaders headers = new MimeHeaders();
        for (Enumeration<?> names = req.getHeaderNames(); names.hasMoreElements();) {
            String name = (String) names.nextElement();
            for (Enumeration<?> values = req.getHeaders(name); values.hasMoreElements();)
                headers.addHeader(name, (String) values.nextElement());
        }
        return headers;
    }

    protected static void putHeaders(MimeHeaders headers, HttpServletResponse res) {
        Set<String> seen = new HashSet<String>();
        for (Iterator<?> it = headers.getAllHeaders(); it.hasNext();) {
            MimeHeader header = (MimeHeader) it.next();
            if (seen.add(header.getName().toLowerCase())) res.setHeader(header.getName(), header.getValue());
            else res.addHeader(header.getName(), header.getValue());
        }
    }

    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        try {
            SOAPMessage msg = msgFactory.createMessage(getHeaders(req), req.getInputStream());
            SOAPMessage reply = null;
            if (this instanceof ReqRespListener) reply = ((ReqRespListener) this).onMessage(msg);
            else if (this instanceof OnewayListener) ((OnewayListener) this).onMessage(msg);
            else throw new ServletException(getClass().getName() + " is neither a ReqRespListener nor an OnewayListener");

            if (reply == null) {
                resp.setStatus(HttpServletResponse.SC_NO_CONTENT);
                return;
            }
            if (reply.saveRequired()) reply.saveChanges();
            resp.setStatus(HttpServletResponse.SC_OK);
            putHeaders(reply.getMimeHeaders(), resp);
            OutputStream os = resp.getOutputStream();
            reply.writeTo(os);
            os.flush();
        } catch (SOAPException e) {
            throw new ServletException("JAXM POST failed: " + e.getMessage(), e);
        }
    }
}
