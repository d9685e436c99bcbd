/*
 * Builds and sends one ebXML message for a batch file and leaves the outcome to an asynchronous
 * listener. sendBatch loads the optional result callback and turns the batch header into XML with
 * defaults filled in. It attaches that XML and the data file as two payloads, then sends them
 * through a provider connection together with a context that the listener later reads. A true
 * result only means the send call finished without error, not that the file was accepted; false
 * means the error callback, if any, has already been called.
 */
package anylink.batch.banca.ebxml;

import anylink.batch.BatchResultCallback;
import anylink.batch.BatchUtil;
import anylink.batch.banca.BancaBatchHeader;
import anylink.common.base.Logger;
import anylink.common.util.FileUtil;

import com.tmax.ebxml.trp.messaging.EBXMLMessageFactory;
import com.tmax.ebxml.trp.messaging.EBXMLProviderConnectionImpl;
import com.tmax.ebxml.trp.packaging.PayloadContainer;
import com.tmax.ebxml.trp.utils.ByteArrayDataSource;

import java.io.File;
import java.util.Vector;

import javax.xml.messaging.ProviderConnectionFactory;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPMessage;

public class EBXmlBatchSender {

	/**
	 * Listener class loaded by name on the first send and reused afterwards.
	 */
	static Class resultListenerClass = null;
	
	public static boolean sendBatch(byte[] batchHeaderBytes, String endpointURL, String cpaId, String serviceName, String actionName,
			String fromPartyId, String toPartyId, 
			String dataFilePath, String fileCode,
			String callbackFqcn, byte[] tmaxHeader, byte[] anylinkHeader, String strtDate, String strtTime) throws Exception {
		
		BatchResultCallback callback = null;
		
		// load result callback.
		try {
			if (callbackFqcn != null && callbackFqcn.length() > 0)
				callback = BatchUtil.loadBatchResultCallback(callbackFqcn);
		
		} catch (Exception ex) {
			Logger.error("can not load callback class : " + callbackFqcn, ex);
			// Unlike later failures, a callback that cannot be loaded is rethrown rather than
			// turned into a false return.
			throw ex;
		}
		
		// Actual batch sending processing.
		try {
			BancaBatchHeader batchHeader = BancaBatchHeader.newInstanceFromBytes(batchHeaderBytes);
			// Defaults go only into the parsed header; the context below still stores the caller's
			// original bytes, and error callbacks receive those.
			batchHeader = BancaBatchHeader.setDefaultValues(batchHeader, fileCode, fromPartyId, dataFilePath);
			
			String batchHeaderXml = batchHeader.toXmlString();
					
			Vector payloads = new Vector();
			PayloadContainer payload = new PayloadContainer();
			payload.setContentID("payload-1");
			payload.setPayload(new ByteArrayDataSource(batchHeaderXml.getBytes(), null));
			payload.setContentType("text/xml");
			
			if (Logger.isDebugEnabled())
				Logger.debug("EBXMLBatch - 1st payload = " + batchHeaderXml);
			
			payloads.add(payload);
			
			// The whole data file is read into memory before sending.
			byte[] dataBytes = FileUtil.readFileFully(dataFilePath);
			
			payload = new PayloadContainer();
			payload.setContentID("payload-2");
			payload.setPayload(new ByteArrayDataSource(dataBytes, null));
			payload.setContentType("application/octet-stream");
			
			if (Logger.isDebugEnabled())
				Logger.debug("EBXMLBatch - 2nd payload adding...");
			
			payloads.add(payload);
			
			ProviderConnectionFactory pcf = ProviderConnectionFactory.newInstance();
			EBXMLProviderConnectionImpl pc = (EBXMLProviderConnectionImpl) pcf.createConnection();
			
			MessageFactory mf = pc.createMessageFactory("ebxml");
			SOAPMessage reqmsg = ((EBXMLMessageFactory) mf).createMessage(cpaId, fromPartyId, toPartyId, 
															serviceName, actionName, null, payloads);
			
			// The context carries what the listener needs to report the outcome and update the
			// file's log row, because the reply arrives after this method has returned.
			EBXmlBatchContext batchContext = new EBXmlBatchContext();
			batchContext.tmaxHeader = tmaxHeader;
			batchContext.anylinkHeader = anylinkHeader;
			batchContext.callbackClassFqcn = callbackFqcn;
			batchContext.dataFilePath = dataFilePath;
			batchContext.batchHeaderBytes = batchHeaderBytes;
			batchContext.strtDate = strtDate;
			batchContext.strtTime = strtTime;
			
			if (Logger.isDebugEnabled())
				Logger.debug("EBXMLBatch - sending message...");
			
			// The listener is given as a class, not an instance; if that class is missing, the
			// NoClassDefFoundError is caught below and becomes a false return with an error
			// callback.
			pc.sendMessage(reqmsg, batchContext, 
					(resultListenerClass == null) ? (resultListenerClass = loadClassByName("anylink.batch.banca.ebxml.EBXmlBatchResultListener")) : resultListenerClass);
			
			if (Logger.isDebugEnabled())
				Logger.debug("EBXMLBatch - sending message completed successfully");
			
			return true;
			
		} catch(Throwable t) {
			Logger.error("failed to send ebXML message", t);
			
			if ( callback != null ) {
				BatchUtil.callErrorCallback(callback, batchHeaderBytes, new File(dataFilePath).getParent(), new String[] {dataFilePath} , t);
			}
		}
		
		return false;
	}
	
	static Class loadClassByName(String className) {
        try {
            return Class.forName(className);
        } catch ( ClassNotFoundException x ) {
            // Wrapping the checked exception as an Error spares callers a throws clause, and
            // sendBatch's Throwable handler still catches it.
            throw new NoClassDefFoundError( x.getMessage() );
        }
    }
}
