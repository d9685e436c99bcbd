/*
 * Turns SOAP posts into AnyLink engine calls. doPost records the servlet request and response,
 * both per thread and in shared fields, ensures an HTTP-URL MIME header, builds the SOAP message
 * and calls the two-argument onMessage. That method hands messages with attachments to SOAPBatch;
 * otherwise it fills an AnyLink header from the MIME headers, the HTTP-URL and the first child of
 * the SOAP body, runs the engine and wraps its output in an envelope using the request's prefixes.
 * doPost then writes the reply with status 200, sends 204 when there is none, or sends a SOAP
 * fault with status 500 on failure.
 */
package anylink.engine.servlet;

import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.object.AnyLinkHeader;
import anylink.common.util.SoapUtil;
import anylink.common.util.TargetXmlData;
import anylink.engine.AnyLink;
import anylink.engine.servlet.util.AnyLinkHeaderSoapUtil;
import anylink.engine.util.XmlInterpreter;

import eb.interop.SOAPBatch;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.messaging.JAXMServlet;
import javax.xml.messaging.ReqRespListener;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.xml.sax.SAXException;

public class AnyLinkSoapReceiver extends JAXMServlet
	implements ReqRespListener
{
	/**
	 * Set by every doPost; the context is always taken from here, the request and response only
	 * when the per-thread slots are empty.
	 */
	public HttpServletRequest req;
	public HttpServletResponse res;
	public ServletContext context;

	/**
	 * Filled at the start of doPost and removed in its finally block, so onMessage sees the
	 * request of its own thread.
	 */
	private final ThreadLocal<HttpServletRequest> currentReq = new ThreadLocal<HttpServletRequest>();
	private final ThreadLocal<HttpServletResponse> currentRes = new ThreadLocal<HttpServletResponse>();

	@Override
	public SOAPMessage onMessage(SOAPMessage message)
	{
		// The one-argument listener method answers every message with null; doPost calls the
		// two-argument form instead.
		return null;
	}
	
	public SOAPMessage onMessage(SOAPMessage message, Object endpoint)
		throws AnyLinkException
	{
		SOAPMessage responseMessage = null;

		try {
			Logger.debug("*********************************");
			Logger.debug("* START AnyLinkSoapReceiver " +
						 Thread.currentThread().getName());

			if (Logger.isDebugEnabled()) {
			}
			
			// The first body child is parsed before the attachment check, so a malformed body
			// fails even a message that carries attachments.
			TargetXmlData xmlData = SoapUtil.getSoapBodyFirstChild(message);
			if (message.countAttachments() > 0) {
				SOAPBatch sb = new SOAPBatch();
				responseMessage = sb.unifyProcess(message);
			} else {
				AnyLinkHeader alHeader = AnyLinkHeaderSoapUtil.getAnyLinkHeader(message.getMimeHeaders());
				AnyLinkHeaderSoapUtil.setAnyLinkHeaderByKeyName(alHeader, AnyLinkHeaderSoapUtil.getMimeHeader(message.getMimeHeaders(), "HTTP-URL"), xmlData.xmlDoc);
	
				String appl_code = alHeader.getAppl_code();
				// Kind depends on the application code and tx on both, so these steps must stay in
				// this order.
				String kind_code = XmlInterpreter.getApplicationKindCode(xmlData.xmlDoc, appl_code);
				alHeader.setKind_code(kind_code);
				
				String tx_code = XmlInterpreter.getKindTxCode(xmlData.xmlDoc, appl_code, kind_code);
				alHeader.setTx_code(tx_code);
	
				HttpServletRequest request = currentReq.get();
				HttpServletResponse response = currentRes.get();
				// The shared fields are used only when neither per-thread slot is set.
				if (request == null && response == null) {
					request = req;
					response = res;
				}
				AnyLink mapper = new AnyLink(alHeader);
				mapper.req = request;
				mapper.res = response;
				mapper.context = context;
				byte[] resData = mapper.process(xmlData.xmlBytes, true);
	
				SOAPEnvelope reqEnv = message.getSOAPPart().getEnvelope();
				// The reply is encoded with the request encoding that the engine's transaction
				// recorded.
				String encoding = mapper.getTransaction().getReqEncoding();
				Logger.debug("makeSOAPMessageFromRawXml#resData (encoding - " + encoding + ")");
				// With request prefix "soapenv" the reply elements become "soapenv:Envelope" and
				// "soapenv:Body", matching the request.
				responseMessage = SoapUtil.makeSOAPMessageFromRawXml(resData, encoding, reqEnv.getPrefix() + ":Envelope", reqEnv.getBody().getPrefix() + ":Body");
	
				// copy the AnyLink header onto the response MIME headers
				MimeHeaders headers = responseMessage.getMimeHeaders();
				// alHeader is the same object given to the engine, so any updates the engine made
				// to it reach the reply headers.
				AnyLinkHeaderSoapUtil.setAnyLinkHeader(alHeader, headers);
				
				Logger.debug("Logging resOut data...");
				mapper.getTransaction().writeImageLog(resData);
			}

			return responseMessage;

		} catch (IOException e) {
			throw new AnyLinkException(e);
		} catch (SAXException e) {
			throw new AnyLinkException(e);
		} catch (SOAPException e) {
			throw new AnyLinkException(e);
		} catch (AnyLinkException e) {
			// An AnyLinkException passes through unchanged so its own code is kept; every other
			// failure is wrapped once.
			throw e;
		} catch (Throwable e) {
			throw new AnyLinkException(e);
		}
	}
	
	public void doPost(HttpServletRequest req, HttpServletResponse resp)
		throws ServletException, IOException
	{
		SOAPMessage msg = null;
		SOAPMessage reply = null;
		
		try {
			// msgFactory comes from JAXMServlet; without it the request gets 503 and nothing is
			// parsed.
			if (msgFactory == null) {
				Logger.error("MessageFactory is null.");
				resp.sendError(javax.servlet.http.HttpServletResponse.SC_SERVICE_UNAVAILABLE);
				return;
			}
			
			this.req = req;
	  		this.res = resp;
	  		this.context = getServletContext();
			currentReq.set(req);
			currentRes.set(resp);

			MimeHeaders headers = getHeaders(req);
			// HTTP-URL names the receiving URL (the HTTP gateway sends it); a direct request gets its own URI
			if (headers.getHeader("HTTP-URL") == null)
				headers.addHeader("HTTP-URL", req.getRequestURI());
			InputStream is = req.getInputStream();
			msg = SoapUtil.makeSOAPMessage(headers, is);
 
			reply = onMessage(msg, null);

			if (reply != null) {
				// Pending changes are saved so writeTo sends up-to-date content and MIME headers.
				if (reply.saveRequired())
					reply.saveChanges();
				resp.setStatus(HttpServletResponse.SC_OK);
				// Attachment replies keep their own content type (multipart when a download carries
				// the file); plain replies echo the request content type, which is also copied into
				// the reply's MIME headers.
				if(msg.countAttachments() > 0){	//multipart - upload, download
					resp.setContentType(reply.countAttachments() > 0 ? reply.getMimeHeaders().getHeader("Content-Type")[0] : "text/xml");
				} else {	//xml format
					resp.setContentType(req.getContentType());
				}
				
				MimeHeaders replyHeaders = reply.getMimeHeaders();
				
				// The chosen content type is copied into the reply headers before putHeaders
				// copies all of them onto the HTTP response.
				replyHeaders.setHeader("Content-Type", resp.getContentType());
				putHeaders(replyHeaders, resp);
			} else {
				resp.setStatus(HttpServletResponse.SC_NO_CONTENT);
			}
		} catch (SOAPException e) {
			// Each catch only builds a fault and sets 500; the fault is written below, after the
			// per-thread slots are cleared.
			Logger.error(e);
			reply = SoapUtil.createSOAPFaultMessage(new AnyLinkException(e));
			resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} catch (AnyLinkException e) {
			Logger.error(e);
			reply = SoapUtil.createSOAPFaultMessage(e);
			resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} catch (Throwable e) {
			Logger.error(e);
			reply = SoapUtil.createSOAPFaultMessage(new AnyLinkException(e));
			resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			// Clearing the slots keeps a reused thread from seeing the previous request.
			currentReq.remove();
			currentRes.remove();
		}

		// A null reply here means onMessage returned none (status 204 already set), so an empty
		// body is committed.
		if (reply == null) {
			try {
				resp.setContentLength(0);
				resp.flushBuffer();
			} catch (Throwable ee) {
				Logger.error(new StringBuffer().append("failed to send response message : ").append(ee.getMessage()).toString());
			}
		} else {
			try {
				// a fault made by the catches above goes out as SOAP 1.1 XML
				if (resp.getContentType() == null)
					resp.setContentType("text/xml; charset=utf-8");
				OutputStream os = resp.getOutputStream();
				reply.writeTo(os);
				os.flush();
			} catch (Throwable ee) {
				// A failure while writing is only logged, because the status is already set and
				// nothing else can be sent.
				Logger.error(new StringBuffer().append("Returning new message from POST got an unexpected error : ").append(ee.toString()).toString());
			}
		}
	}
}
