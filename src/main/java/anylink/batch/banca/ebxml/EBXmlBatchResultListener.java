/*
 * Handles the asynchronous ebXML reply to one batch file send, using the batch context handed over
 * through setContext. An ebXML error list marks failure. A reply without errors carries a batch
 * header in its first payload, and that header's return code decides success. The optional result
 * callback hears of the outcome, and the finally block always records it in the batch file log and
 * passes it to the scheduler.
 */
package anylink.batch.banca.ebxml;

import anylink.batch.AnyLinkBatchRunnable;
import anylink.batch.BatchResultCallback;
import anylink.batch.BatchUtil;
import anylink.batch.banca.BancaBatchHeader;
import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.object.AnyLinkHeader;
import anylink.common.object.TmaxHeader;

import com.tmax.ebxml.trp.messaging.AsyncContextListener;
import com.tmax.ebxml.trp.packaging.EBXMLMessage;
import com.tmax.ebxml.trp.packaging.ErrorElement;
import com.tmax.ebxml.trp.packaging.ErrorList;
import com.tmax.ebxml.trp.packaging.PayloadContainer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.xml.messaging.OnewayListener;
import javax.xml.soap.SOAPMessage;

public class EBXmlBatchResultListener implements OnewayListener, AsyncContextListener {

	/**
	 * Set by setContext and read on every onMessage; it must be non-null before a reply arrives,
	 * because onMessage uses it without checking.
	 */
	EBXmlBatchContext batchContext = null;
	
	public void setContext(Object context) {
		this.batchContext = (EBXmlBatchContext) context;
	}
	
	public void onMessage(SOAPMessage msg) {
		Logger.debug("EBXML Batch result received.");
		
		BatchResultCallback callback = null;
		
		boolean isSuccess = false;
		EBXMLMessage ebmsg = (EBXMLMessage) msg;
		String service = null;
		
		String callbackFqcn = batchContext.callbackClassFqcn;
		
		System.out.println("---------- EBXML Batch Result Received Message -------");
		try { msg.writeTo(System.out); } catch(Exception ignored) {}
		
		// A callback that fails to load is only logged, so the reply is still processed and the
		// outcome still recorded, just without notifying a callback.
		try {
			if (callbackFqcn != null && callbackFqcn.length() > 0)
				callback = BatchUtil.loadBatchResultCallback(callbackFqcn);
						
		} catch (Exception ex) {
			Logger.error("cannot load callback class : " + callbackFqcn, ex);
		}

		
		try {
			ErrorList errorlist = ebmsg.getEBXMLEnvelope().getEBXMLEnvelopeHeader().getErrorList();

			if(errorlist != null){
				service = ebmsg.getServiceValue();
				String action = ebmsg.getAction();
				
				// Only a MessageError under the ebXML service is inspected, and each
				// DeliveryFailure entry calls the error callback once; other codes call no
				// callback, but the outcome still counts as failed.
				if("urn:oasis:names:tc:ebxml-msg:service".equals(service) && "MessageError".equals(action)){
					Vector errors = errorlist.getErrorElements();
					for(int i=0; i<errors.size(); i++){
						ErrorElement error = (ErrorElement)errors.get(i);
						String errorCode = error.getErrorCode().getValue();
						
						if ( "DeliveryFailure".equals(errorCode) ) {

							if(callback != null) {
								String dataFilePath = batchContext.dataFilePath;
								BatchUtil.callErrorCallback(callback, batchContext.batchHeaderBytes, new File(dataFilePath).getParent(), new String[] {dataFilePath} , new Exception("EBXML delivery failure"));
							}
							
							isSuccess = false;
							
						}
					}
				}
			
			} else {
				
				Vector payloads = ebmsg.getPayloads();
				if ( payloads.size() > 0 ) {
					PayloadContainer payload = ebmsg.getPayloadContainer(0);
					
					// The first payload is read as the batch header XML, matching the sender,
					// which attaches the header before the data file.
					BancaBatchHeader batchHeader = BancaBatchHeader.newInstanceFromXml(payload.getPayloadBytes());

					// Only the exact code "000" counts as success; "999" or a null code gives
					// false, yet the success callback below is still called, with isSuccess false.
					if ("000".equals(batchHeader.hdbRetCode)) {
						isSuccess = true;

					} else {
						isSuccess = false;
					}
					
					if (callback != null) {
						BatchUtil.callSuccessCallback(callback, batchHeader.toXmlString().getBytes(), new File(batchContext.dataFilePath).getParent(), 
								new String[] {batchContext.dataFilePath}, isSuccess);
					}
					
				} else {
					if(callback != null) {
						BatchUtil.callErrorCallback(callback, batchContext.batchHeaderBytes, new File(batchContext.dataFilePath).getParent(), 
								new String[] {batchContext.dataFilePath} , new Exception("no payload attached"));
					}
					
					isSuccess = false;
				}
					
			}	
			
		} catch(Throwable t) {
			// Any failure while reading the reply, such as a malformed header payload, goes to the
			// error callback with the original request header bytes.
			t.printStackTrace();
			if(callback != null) {
				BatchUtil.callErrorCallback(callback, batchContext.batchHeaderBytes, new File(batchContext.dataFilePath).getParent(), 
							new String[] {batchContext.dataFilePath}, t);
			}
		
		} finally {
			// Runs on every path, including errors, so the file's ALBATSTAT row and the scheduler
			// (asked only with the last file's header) always learn the outcome; isSuccess stays
			// false unless a "000" header was read.
			TmaxHeader tmaxHeader = new TmaxHeader(batchContext.tmaxHeader);
			AnyLinkHeader alHeader = new AnyLinkHeader(batchContext.anylinkHeader);
			
			try {
				Date now = new Date();
				// The log row is stamped with the current date as eight digits and the current
				// time as nine digits with milliseconds (14:05:09.123 becomes 140509123), and
				// keyed by the data file name plus the saved start date and time.
				new AnyLinkBatchRunnable().UpdateBatchFileLog(alHeader.getInst_code(), alHeader.getAppl_code(),
						new SimpleDateFormat("yyyyMMdd").format(now), new SimpleDateFormat("HHmmssSSS").format(now),
						isSuccess ? AnyLinkBatchRunnable.BATCH_EXT_PROC_FLAG_SUCCESS : AnyLinkBatchRunnable.BATCH_EXT_PROC_FLAG_FAIL,
						isSuccess ? AnyLinkBatchRunnable.BATCH_FAIL_CODE_SUCCESS : AnyLinkBatchRunnable.BATCH_FAIL_CODE_FAIL,
						new File(batchContext.dataFilePath).getName(), batchContext.strtDate, batchContext.strtTime);
				AnyLinkBatchRunnable.applyBatchResultToAnyLinkScheduler(tmaxHeader, alHeader, isSuccess);
			
			} catch (AnyLinkException e) {
				// An AnyLinkException is only printed; if the log update throws it, the scheduler
				// call is skipped.
				e.printStackTrace();
			}
		}
	}
}
