/*
 * Answers a synchronous ebXML request by running its first payload through the AnyLink engine and
 * returning the engine's bytes as the single payload of the reply. The request action must be a
 * non-empty trade code followed by "_Request", and the response action is that code plus
 * "_Response". An AnyLink header is built from the request MIME headers, the HTTP-URL header and
 * the parsed payload, then completed with kind and transaction codes read from the document. Any
 * failure is printed and rethrown as a MessagingRuntimeException.
 */
package anylink.engine.servlet;

import anylink.common.base.Logger;
import anylink.common.object.AnyLinkHeader;
import anylink.common.util.TargetXmlData;
import anylink.common.util.XmlUtil;
import anylink.engine.AnyLink;
import anylink.engine.servlet.util.AnyLinkHeaderSoapUtil;
import anylink.engine.util.XmlInterpreter;

import com.tmax.ebxml.trp.messaging.MessagingRuntimeException;
import com.tmax.ebxml.trp.msh.MshUtils;
import com.tmax.ebxml.trp.packaging.EBXMLMessage;
import com.tmax.ebxml.trp.packaging.PayloadContainer;
import com.tmax.ebxml.trp.utils.ByteArrayDataSource;

import java.io.IOException;
import java.util.Vector;

import javax.xml.messaging.ReqRespListener;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPMessage;

import org.xml.sax.SAXException;

public class AnyLinkEBXmlReqRespListener
	implements ReqRespListener
{
	/**
	 * Keeps both forms of the payload: the raw bytes go to the engine, and the parsed document is
	 * used for the code lookups; bytes that are not well-formed XML raise SAXException here.
	 */
	private TargetXmlData getTargetXmlData(byte[] xmlBytes) throws SAXException, IOException
	{
		TargetXmlData xmlData = new TargetXmlData();

		xmlData.xmlBytes = xmlBytes;
		xmlData.xmlDoc = XmlUtil.makeDocument(xmlBytes);

		return xmlData;
	}

	public SOAPMessage onMessage(SOAPMessage message)
	{
		try {
			Logger.debug("*********************************");
			Logger.debug("* START AnyLinkEBXmlReqRespListener " + Thread.currentThread().getName());
			
			EBXMLMessage reqmsg = (EBXMLMessage)message;
			reqmsg.writeTo(System.out);
			
			String action = reqmsg.getAction();
			// indexOf finds the first "_Request", so "ABC01_Request" gives idx 5 and trade code
			// "ABC01"; idx <= 0 rejects both a missing suffix (-1) and an action that starts with
			// it (0, empty trade code).
			int idx = action.indexOf("_Request");
			String	tradecode = "";
			if(idx<=0)
				throw new MessagingRuntimeException("This is not valid Bancassurance ebXML message");
			tradecode = action.substring(0, idx);
			// Only payload container 0 is read; any further payloads are ignored.
			PayloadContainer pcont = (PayloadContainer)reqmsg.getPayloadContainer(0);
			TargetXmlData xmlData = getTargetXmlData(pcont.getPayloadBytes());
			
			AnyLinkHeader alHeader = AnyLinkHeaderSoapUtil.getAnyLinkHeader(message.getMimeHeaders());
			AnyLinkHeaderSoapUtil.setAnyLinkHeaderByKeyName(alHeader, AnyLinkHeaderSoapUtil.getMimeHeader(message.getMimeHeaders(), "HTTP-URL"), xmlData.xmlDoc);
			
			String appl_code = alHeader.getAppl_code();
			// The kind code is looked up under the application code and the tx code under both, so
			// these lookups must run in this order.
			String kind_code = XmlInterpreter.getApplicationKindCode(xmlData.xmlDoc, appl_code);
			alHeader.setKind_code(kind_code);
			
			String tx_code = XmlInterpreter.getKindTxCode(xmlData.xmlDoc, appl_code, kind_code);
			alHeader.setTx_code(tx_code);

			
			AnyLink mapper = new AnyLink(alHeader);
			byte[] resData = mapper.process(xmlData.xmlBytes, true);
			
			ByteArrayDataSource bads = new ByteArrayDataSource(resData, "text/xml");
			PayloadContainer pc = new PayloadContainer(bads);
			Vector payloads = new Vector();
			payloads.add(pc);
			String	resAction = tradecode + "_Response";
			// With trade code "ABC01" the reply action is "ABC01_Response"; the reply is built
			// from the request message and carries only the engine output.
			EBXMLMessage resmsg = MshUtils.createResponseMessage(reqmsg, resAction, payloads);
			// copy the AnyLink header onto the response MIME headers
			MimeHeaders headers = resmsg.getMimeHeaders();
			// The header is read back from the engine after processing, so the response carries
			// the engine's header state.
			AnyLinkHeader anyLinkHeader = mapper.getAnyLinkHeader();
			AnyLinkHeaderSoapUtil.setAnyLinkHeader(anyLinkHeader, headers);

			
			Logger.debug("Logging resOut data...");
			// The response image is logged only after the reply message has been fully built.
			mapper.getTransaction().writeImageLog(resData);
			resmsg.writeTo(System.out);
			
			return resmsg;

		} catch (Throwable t) {
			t.printStackTrace();
			throw new MessagingRuntimeException(t);
		}
	}
}
