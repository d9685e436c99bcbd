/*
 * Receives SOAP requests asynchronously: doRequest hands the request key to an AsyncTimerTask on
 * the CDManager worker pool, whose run builds a SOAPMessage from the request's headers and body
 * with the shared msgFactory and calls the three-argument onMessage. Messages with attachments are
 * answered by SOAPBatch, and the task notifies that reply. Other messages get an AnyLinkHeader
 * built from the MIME headers and the body's first element, and are passed to AnyLink bound to the
 * same key. doResponse writes the notified object as a SOAP reply, an empty 204 or a SOAP fault,
 * and doTimeout answers with a fault. init must create msgFactory before any request is served.
 */
package anylink.engine.servlet;

import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.object.AnyLinkHeader;
import anylink.common.object.TmaxHeader;
import anylink.common.util.SoapUtil;
import anylink.common.util.TargetXmlData;
import anylink.engine.AnyLink;
import anylink.engine.CDManager;
import anylink.engine.servlet.util.AnyLinkHeaderSoapUtil;
import anylink.engine.servlet.util.TPRelayUtil;
import anylink.engine.util.XmlInterpreter;

import eb.interop.SOAPBatch;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.messaging.ReqRespListener;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeader;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import jeus.servlet.async.AbstractAsyncServlet;
import jeus.servlet.async.RequestResponseKey;
import jeus.servlet.tcp.TmaxServletRequest;
import jeus.servlet.tcp.TmaxServletResponse;

import org.xml.sax.SAXException;

/**
 * Asynchronous SOAP receiver that passes SOAP requests to AnyLink
 */
public class AnyLinkAsyncSoapReceiver extends AbstractAsyncServlet implements ReqRespListener {
	/**
	 * Handed to each AnyLink that onMessage creates, as its context.
	 */
	public ServletContext context;
	/**
	 * Created once in init and read by every AsyncTimerTask through its receiver; while it is
	 * null, doRequest refuses requests with 503.
	 */
	protected MessageFactory msgFactory = null;
	
    /**
     * initialize AnyLinkAsyncSoapReceiver
     * 
     * create MessageFactory
     */
	public void init(ServletConfig servletConfig) throws ServletException {

		// Base servlet setup runs first; if the factory cannot be created, init fails with a
		// ServletException that carries only the SOAPException's message text.
		super.init(servletConfig);

		try {			
			msgFactory = MessageFactory.newInstance();
		} catch (SOAPException ex) {
			throw new ServletException(
				"Unable to create message factory" + ex.getMessage());
		}

	}
    
    /**
     * The fault is built from an AnyLinkException with the timeout text and sent with status 500,
     * like any other error reply.
     */
    protected void doTimeout(RequestResponseKey rrk)
        throws IOException, ServletException {
        sendFault((HttpServletResponse) rrk.getResponse(),
            new AnyLinkException("no reply before the timeout"));
    }

    /**
     * AbstractAsyncServlet's doRequest Method
     *
     * runs AsyncTimerTask in the worker thread pool
     */
    public boolean doRequest(RequestResponseKey rrk)
        throws IOException, ServletException {

        SOAPMessage reply = null;

        // Guards against an init that never created the factory: no task is started, and false is
        // returned after the 503.
        if (msgFactory == null) {
            Logger.error("MessageFactory is null.");
            ((HttpServletResponse) rrk.getResponse()).sendError(
                HttpServletResponse.SC_SERVICE_UNAVAILABLE);
            return false;
        }

        // The key keeps the container's timeout; doTimeout answers with a SOAP fault.

		//receiving thread
        AsyncTimerTask task = new AsyncTimerTask(rrk, this);

        try {
            // The servlet thread returns true at once; the answer for this key is written later by
            // doResponse or doTimeout.
            CDManager.getWorkerThreadPool().execute(task);
        } catch (InterruptedException ie) {
        }

        return true;
    }

    /**
     * writes the reply document as SOAP message to the client
     */
    public void doResponse(RequestResponseKey rrk, Object obj)
        throws IOException, ServletException {
		
		SOAPMessage reply = null;

        HttpServletRequest req = (HttpServletRequest) rrk.getRequest();
        HttpServletResponse res = (HttpServletResponse) rrk.getResponse();
        
		CDManager.CMessage cdMessage = null;
		
		//get Document and set ReplyBytes
		TmaxHeader tmaxHeader = null;
		
		try {
			// obj is SOAPBatch's reply, or the CDManager.CMessage handed to notify for this key. An
			// error message is answered with a SOAP fault.
			if (obj instanceof SOAPMessage) {
				reply = (SOAPMessage) obj;
				// saveChanges must run before getMimeHeaders, so that the copied headers, such as
				// Content-Type, match what writeTo emits.
				if (reply.saveRequired()) {
					reply.saveChanges();
				}
				res.setStatus(HttpServletResponse.SC_OK);
				putHeaders(reply.getMimeHeaders(), res);
				reply.writeTo(res.getOutputStream());
				return;
			}
			// Any other type of obj throws ClassCastException here, and the catch below turns it
			// into a fault.
			cdMessage = (CDManager.CMessage) obj;

            if(cdMessage.isError()) {
                // The error is checked before getDocument, so an error message from
                // AsyncTimerTask, which carries no document, never reaches the document calls.
                sendFault(res, cdMessage.getError());
                return;
            }
			
			CDManager.Document cdDoc = cdMessage.getDocument();
			// Read early so that the catch block can still reset the Tmax header if a later step
			// fails.
			tmaxHeader = cdDoc.getTransaction().getTmaxHeader();
			AnyLinkHeader anylinkHeader = cdDoc.getTransaction().getAlHeader();
			
			byte[] resData = cdDoc.getReplyBytes();
			reply = SoapUtil.makeSOAPMessageFromRawXml(resData);
			// When no SOAP message can be made from the reply bytes, the client gets 204 with an
			// empty body and no copied headers.
			if(reply == null) {
				res.setStatus(HttpServletResponse.SC_NO_CONTENT);
				res.setContentLength(0);
				res.flushBuffer();
				return;
			}
			
			MimeHeaders headers = reply.getMimeHeaders();
			// The AnyLink header goes into the reply's MIME headers before saveChanges, so it is
			// among the headers copied to the HTTP response.
			AnyLinkHeaderSoapUtil.setAnyLinkHeader(anylinkHeader, headers);
			
        	if (reply.saveRequired()) {
            	reply.saveChanges();
        	}
			
        	res.setStatus(HttpServletResponse.SC_OK);
        	// The reply is labelled with the request's content type. The same value is forced into
        	// the MIME headers, so putHeaders, whose setHeader calls replace earlier values, does
        	// not restore the type that saveChanges wrote.
        	res.setContentType(req.getContentType());

        	MimeHeaders replyHeaders = reply.getMimeHeaders();
        	replyHeaders.setHeader("Content-Type", res.getContentType());
        	putHeaders(replyHeaders, res);
			
			//tmax header length is anylink header length + soap length
			int svclen = anylinkHeader.getBytes().length 
								+ resData.length;
			Logger.debug("doResponse " + tmaxHeader + "/" 
				+ rrk + "/" + cdMessage + "/" + cdDoc);
			
            // Only responses through the Tmax connector carry a Tmax header; plain HTTP responses
            // skip this step. The header gets the length and the document's error code, and its
            // last getBytes argument is 0 here but flag & 4 in the catch.
            if (res instanceof TmaxServletResponse) {
                TPRelayUtil.setTmaxHeader(tmaxHeader, svclen, cdDoc.getErr_code());
                ((TmaxServletResponse)res).setTmaxHeader(tmaxHeader.getBytes(
                    29, svclen, 0));
            }

            Logger.debug("doResponse#tmaxHeader:" + tmaxHeader);
			
	        OutputStream os = res.getOutputStream();
			
        	reply.writeTo(os);
	        os.flush();
			
		} catch(Throwable e) {
			Logger.debug(e);
            // If the failure came after the Tmax header was read, the header is reset to length 0
            // and error code 0 before the fault is written.
            if (res instanceof TmaxServletResponse && tmaxHeader != null) {
                TPRelayUtil.setTmaxHeader(tmaxHeader, 0, 0);
                ((TmaxServletResponse)res).setTmaxHeader(tmaxHeader.getBytes
							(29, 0, tmaxHeader.getFlag() & 4));
            }
			
			sendFault(res, e);
		}
	}

    /**
     * answers with a SOAP fault (500) carrying the error
     */
    private static void sendFault(HttpServletResponse res, Throwable e) throws IOException {
        try {
            // Any other Throwable is wrapped, so SoapUtil always receives an AnyLinkException;
            // saveChanges finalizes the fault before it is written.
            SOAPMessage fault = SoapUtil.createSOAPFaultMessage(
                e instanceof AnyLinkException ? (AnyLinkException) e : new AnyLinkException(e));
            fault.saveChanges();
            res.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            res.setContentType("text/xml; charset=utf-8");
            fault.writeTo(res.getOutputStream());
        } catch (SOAPException se) {
            Logger.error(se);
            // If the fault itself cannot be built or saved, the client falls back to a plain 500
            // error page.
            res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }
    
    /**
     * not use
     *
     */
	public SOAPMessage onMessage(SOAPMessage message) {
        // Always null; AsyncTimerTask calls the three-argument overload instead.
        return null;
	}
	
    /**
     * AnyLinkAsyncSoapReceiver should implement javax.xml.messaging.ReqRespListener. 
     * ReqRespListener should implements onMessage Method.
     *
     * called by AsyncTimerTask.
     * takes the first child of soap:Body and passes it to AnyLink.
     */
	public SOAPMessage onMessage(
				SOAPMessage message, Object obj, RequestResponseKey rrk) 
		   throws AnyLinkException {

		//reply message
		SOAPMessage responseMessage = null;
		        
		try {
			Logger.debug("*********************************");
			Logger.debug("* START AnyLinkAsyncSoapReceiver " + Thread.currentThread().getName());

			// soap:Body's first child Element
			TargetXmlData xmlData = SoapUtil.getSoapBodyFirstChild(message);
			// Only a request through the Tmax connector has a Tmax header.
			TmaxHeader tmaxHeader = null;
			if (rrk.getRequest() instanceof TmaxServletRequest)
				tmaxHeader = new TmaxHeader( ((TmaxServletRequest)rrk.getRequest()).getHeader());
            Logger.debug("onMessage#tmaxHeader:" + tmaxHeader);
			
			int attachCount = message.countAttachments();
			// Messages with attachments go to SOAPBatch and never reach AnyLink. Only this path
			// returns a non-null message, which the caller notifies.
			if(attachCount > 0) {
				SOAPBatch sb = new SOAPBatch();
				responseMessage = sb.unifyProcess(message);
			} else {
			
				//make AnyLinkHeader
				AnyLinkHeader alHeader = 
					AnyLinkHeaderSoapUtil.getAnyLinkHeader(message.getMimeHeaders());
				// HTTP-URL is always present here, because AsyncTimerTask adds the request URI
				// when the header is missing.
				AnyLinkHeaderSoapUtil.setAnyLinkHeaderByKeyName(
					alHeader,
					AnyLinkHeaderSoapUtil.getMimeHeader(message.getMimeHeaders(), 
						"HTTP-URL"), xmlData.xmlDoc);
				
				//set TX_CODE
				String appl_code = alHeader.getAppl_code();
				// The kind code is looked up from the document under the header's application
				// code, and the tx code under both codes, so the kind lookup must come first.
				String kind_code = XmlInterpreter.getApplicationKindCode(xmlData.xmlDoc, appl_code);
				alHeader.setKind_code(kind_code);
				
				String tx_code = XmlInterpreter.getKindTxCode(xmlData.xmlDoc, appl_code, kind_code);
				alHeader.setTx_code(tx_code);
						
				//anylink process						
				AnyLink mapper = new AnyLink(alHeader, tmaxHeader, "");
                // This branch returns null, so AsyncTimerTask notifies nothing for it; the key is
                // answered only by another notify for it or by doTimeout.
                mapper.setSync(false, rrk);

				// used in Request and reply
				mapper.req = (HttpServletRequest) rrk.getRequest();
				mapper.res = (HttpServletResponse) rrk.getResponse();
				mapper.context = this.context;
					
				mapper.process(xmlData.xmlBytes, true);
			}						
		} catch (IOException e) {
			// Checked exceptions are wrapped in AnyLinkException, and an AnyLinkException passes
			// through unchanged; AsyncTimerTask turns any of them into an error CMessage.
			throw new AnyLinkException(e);
		} catch (SAXException e) {
			throw new AnyLinkException(e);
		} catch (SOAPException e) {
			throw new AnyLinkException(e);
		}  catch (AnyLinkException e) {
			throw e;
        } catch (Throwable e) {
            Logger.debug(e);
            throw new AnyLinkException(e);
	    } 

        return responseMessage;
    }

    /**
     * Each task carries one request's key and the receiver whose msgFactory and onMessage it uses.
     */
    private static class AsyncTimerTask extends Thread {

        private RequestResponseKey rrk;
        AnyLinkAsyncSoapReceiver receiver;

		/**
		 * create AsyncTimerTask
		 *
		 * @param rrk    RequestResponseKey
		 * @param receiver    AnyLinkAsyncSoapReceiver
		 */
        AsyncTimerTask(RequestResponseKey rrk, AnyLinkAsyncSoapReceiver receiver) {
            this.rrk = rrk;
            this.receiver = receiver;


			setName(AsyncTimerTask.class.getName());
			
        }

		/**
		 * create a SOAP message from the request
		 * 
		 * call receiver.onMessage and pass the message; SOAPBatch's reply and errors are notified
		 * to doResponse
		 */
        public void run() {

            try {
                HttpServletRequest req = (HttpServletRequest)rrk.getRequest();

                MimeHeaders headers = AnyLinkAsyncSoapReceiver.getHeaders(req);
                // HTTP-URL names the receiving URL (the HTTP gateway sends it); a direct request gets its own URI
                if (headers.getHeader("HTTP-URL") == null)
                    headers.addHeader("HTTP-URL", req.getRequestURI());
                // The body is parsed with the copied headers, so the request's Content-Type
                // decides how SAAJ reads it, including any attachments.
                InputStream inputStream = req.getInputStream();

				SOAPMessage msg = receiver.msgFactory.createMessage(headers, inputStream);

				SOAPMessage reply = receiver.onMessage(msg, null, rrk);
				if (reply != null)
					AbstractAsyncServlet.notify(rrk, reply);

            } catch (Throwable e) {
				// Any failure, including an AnyLinkException from onMessage, is notified as a
				// CMessage without a document and with the error set, which doResponse answers
				// with a fault.
				Logger.error(e);
				CDManager.CMessage cdMessage = new CDManager.CMessage(null);
				cdMessage.setError(e);
				AbstractAsyncServlet.notify(rrk, cdMessage);
            }
        }
    }

    /**
     * getHeader returns one value per name, so only the first value of a repeated request header
     * is copied.
     */
    protected static MimeHeaders getHeaders(HttpServletRequest req) {

        Enumeration headerNames = req.getHeaderNames();
        MimeHeaders headers = new MimeHeaders();

        while(headerNames.hasMoreElements()) {
            String headerName = (String)headerNames.nextElement();
            String headerValue = req.getHeader(headerName);

            headers.addHeader(headerName, headerValue);
        }

        return headers;
    }

    /**
     * setHeader replaces earlier values, so when a name occurs more than once in the MIME headers,
     * the last one wins.
     */
    protected static void putHeaders(MimeHeaders headers, HttpServletResponse res) {

        Iterator it = headers.getAllHeaders();
        while (it.hasNext()) {
            MimeHeader header = (MimeHeader)it.next();
            res.setHeader(header.getName(), header.getValue());
        }
    }
}
