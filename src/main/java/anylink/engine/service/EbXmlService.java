/*
 * Sends one document as an ebXML message and returns the first payload of the reply. The document
 * becomes a single text/xml payload. The message is built with the CPA id, parties and service
 * name from the transaction's group and the request action from its tx, and the AnyLink header is
 * copied into the MIME headers. The message is sent synchronously over a provider connection that
 * is always closed afterwards. Any failure becomes AnyLinkException 320.
 */
package anylink.engine.service;

import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.object.Group;
import anylink.engine.Transaction;
import anylink.engine.servlet.util.AnyLinkHeaderSoapUtil;

import com.tmax.ebxml.trp.messaging.EBXMLMessageFactory;
import com.tmax.ebxml.trp.messaging.EBXMLProviderConnectionImpl;
import com.tmax.ebxml.trp.packaging.EBXMLMessage;
import com.tmax.ebxml.trp.packaging.PayloadContainer;
import com.tmax.ebxml.trp.utils.ByteArrayDataSource;

import java.util.Vector;

import javax.xml.messaging.ProviderConnectionFactory;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPMessage;

public class EbXmlService{

    public byte[] service(Transaction transaction, byte[] sendDocument)
	throws AnyLinkException
    {
	EBXMLProviderConnectionImpl pc = null;
	try
	    {
		Vector payloads = new Vector();

		PayloadContainer payload1 = new PayloadContainer();
		payload1.setContentID("payload-1");
		// The content type is set on the next line instead of through this constructor.
		payload1.setPayload(new ByteArrayDataSource(sendDocument, null));
		payload1.setContentType("text/xml");
	    
		Logger.debug("payload-1 : [" + payload1.toString() + "]");
	    
		payloads.add(payload1);

		ProviderConnectionFactory pcf = ProviderConnectionFactory.newInstance();
		pc = (EBXMLProviderConnectionImpl) pcf.createConnection();
		MessageFactory mf = pc.createMessageFactory("ebxml");

		Group group = transaction.getGroup();

		String strCpaID = group.getEb_cpaid();
		String strFromPartyID = group.getEb_from_party();
		String strToPartyID = group.getEb_to_party();
		String strSvcName = group.getEb_svcname();
		String strActionName = transaction.getTx().getEbsoap_req_action();

		SOAPMessage reqMsg = ((EBXMLMessageFactory) mf).createMessage(strCpaID,
									      strFromPartyID,
									      strToPartyID,
									      strSvcName,
									      strActionName,
									      null,
									      payloads);

		// the AnyLink header as MIME headers, as AnyLinkEBXmlReqRespListener reads it
		AnyLinkHeaderSoapUtil.setAnyLinkHeader(transaction.getAlHeader(), reqMsg.getMimeHeaders());

		Logger.debug("ebXML reqMsg : [" + reqMsg.toString() + "]");
    
		// Blocks until the reply message arrives; the reply is cast below to the ebXML message
		// type to read its payloads.
		SOAPMessage resMsg = pc.sendMessage(reqMsg);

		Logger.debug("ebXML resMsg : [" + resMsg.toString() + "]");


		EBXMLMessage resEbMsg = (EBXMLMessage) resMsg;

		Vector v = resEbMsg.getPayloads();
		// A reply with no payload returns null instead of throwing, so callers must handle null.
		if (v.size() >= 1)
		    {
			PayloadContainer pcont = (PayloadContainer) v.get(0);
			byte[] payloadBytes = pcont.getPayloadBytes();

			// Decoded with the platform default charset, only for the log; the raw bytes are
			// returned.
			Logger.debug("ebXML Received Document : [" + new String(payloadBytes) + "]");
	    
			return payloadBytes;
		    }
		else
		    {
			Logger.debug("ebXML doesn't have attachment.");
	    
			return null;
		    }
	    }
	catch (Exception e)
	    {
		// Every failure, including a ClassCastException when the connection or reply is not the
		// ebXML implementation, becomes code 320 with the cause kept.
		throw new AnyLinkException(320,
					   "Calling ebXML Service failed", e);
	    }
	finally
	    {
		if (pc != null)
		    {
			// Close errors are ignored so that they cannot replace the returned payload or the
			// original exception.
			try
			    {
				pc.close();
			    }
			catch (Exception ignore)
			    {
			    }
		    }
	    }
    }
}
