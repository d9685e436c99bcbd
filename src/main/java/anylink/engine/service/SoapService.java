/*
 * Sends raw XML as a SOAP request to a URL and returns the first child of the response body as
 * bytes. Every overload funnels into the Integer-timeout version. That version wraps the bytes in
 * a SOAPMessage, sets SOAPAction, sends through sendSOAP and calls SoapUtil.throwIfSOAPFault on
 * the response. It then extracts the body's first child.
 */
package anylink.engine.service;

import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.util.SoapUtil;
import anylink.common.util.TargetXmlData;

import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

public class SoapService {
    public byte[] service(String url, 
            String reqSoapAction, 
            byte[] sendData) 
        throws AnyLinkException {            
        // -1 stands for no timeout, because sendSOAP treats any value at or below 0 that way.
        return service(url,reqSoapAction,sendData,new Integer(-1));
    }
    
    public byte[] service(String url, byte[] sendData) 
        throws AnyLinkException {
        // Sends with an empty SOAPAction and no timeout.
        return service(url,"",sendData);        
    }

    public byte[] service(String url, 
            String reqSoapAction, 
            byte[] sendData, 
            String timeOut)
        throws AnyLinkException {
        // A timeOut string that is not a decimal integer throws NumberFormatException before any
        // request is built.
        return service(url,reqSoapAction,sendData,new Integer(timeOut));        
    }

    public byte[] service(String url, 
            String reqSoapAction, 
            byte[] sendData, 
            int timeOut)
        throws AnyLinkException {
        return service(url,reqSoapAction,sendData,new Integer(timeOut));        
    }    
    
    /**
     * Unlike HttpGatewayService.service, an XML parse failure here throws AnyLinkException instead
     * of returning null. Other failures are wrapped in AnyLinkException, while an AnyLinkException
     * already raised is rethrown as it is.
     */
    public byte[] service(String   url, 
                          String   reqSoapAction, 
                          byte[]   sendData,
                          Integer  timeOut) 
                throws AnyLinkException {
        SOAPMessage reqMsg = null;
        SOAPMessage resMsg = null;
    
        try {
            reqMsg = SoapUtil.makeSOAPMessageFromRawXml(sendData);    
        }
        catch (Throwable t) {
            Logger.debug(t);
            throw new AnyLinkException(t);
        }
        MimeHeaders headers = reqMsg.getMimeHeaders();
        Logger.debug("SOAPAction : " + reqSoapAction);
        Logger.debug("endpointURL : " + url);
        Logger.debug("timeOut : " + (timeOut == null ? 0 : timeOut.intValue() ));
        headers.addHeader("SOAPAction", reqSoapAction);
       
        try {   
            resMsg = sendSOAP(reqMsg,url,timeOut);

            if (Logger.isDebugEnabled())
                Logger.debug("<<Response SOAPMessage>>" + System.getProperty("line.separator")
                        + SoapUtil.getSOAPMessageString(resMsg));

            SoapUtil.throwIfSOAPFault(resMsg);
            
            TargetXmlData xmlData = SoapUtil.getSoapBodyFirstChild(resMsg);
            byte[] resXmlBytes = xmlData.xmlBytes;

            Logger.debug("resXmlBytes : [" + new String(resXmlBytes) + "]");
            return resXmlBytes;
        }
        catch (AnyLinkException anye) {
            throw anye;
        }
        catch (Throwable t) {
            Logger.debug(t);
            throw new AnyLinkException(t);
        }
    }
    
    private SOAPMessage sendSOAP(SOAPMessage reqMsg, String url, Integer timeOut)
        throws SOAPException {
		SOAPMessage resMsg;
        // A null or non-positive timeout uses the SoapUtil call without a timeout argument.
        if (timeOut == null || timeOut.intValue() <= 0) {
        	resMsg = SoapUtil.sendSOAP(reqMsg,url);
		} else {
			resMsg = SoapUtil.sendSOAP(reqMsg,url,timeOut);
		}
        return resMsg;
    }
}
