package anylink.engine;

import anylink.common.base.Logger;
import anylink.common.util.SoapUtil;
import anylink.common.util.TargetXmlData;
import anylink.engine.service.HttpGatewayService;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.soap.SOAPMessage;

import jeus.servlet.async.AbstractAsyncServlet;
import jeus.servlet.async.RequestResponseKey;

import tmax.webt.WebtBuffer;
import tmax.webt.WebtEventHandler;
import tmax.webt.WebtException;
import tmax.webt.WebtServiceException;

/**
 * Tmax async reply handler: matches each reply to a request registered in CDManager by call
 * descriptor, maps the reply, and wakes the waiting async servlet.
 */
public class AsyncEventHandler implements WebtEventHandler
{
	CDManagerThread cdManagerThread = new CDManagerThread(this);

	public AsyncEventHandler() {
		cdManagerThread.start();
	}

	protected byte[] processReply(CDManager.Document cdDoc, byte[] bytes) throws Exception {
		byte[] replyBytes = bytes;

		// HTTP gateway replies carry an HTTP envelope; only the first child of the SOAP body is
		// passed on to response mapping.
		if (cdDoc.isHttpGW) {
			Hashtable headers = new Hashtable();
	      	HttpGatewayService hgService = new HttpGatewayService();
	      	
	      	ByteArrayInputStream inp = new ByteArrayInputStream(bytes);
	      	hgService.webtobReadRequest(inp, headers);
	      	SOAPMessage outMsg = hgService.readFromGateway(inp, headers);
	      	TargetXmlData xmlData = SoapUtil.getSoapBodyFirstChild(outMsg);

	      	replyBytes = xmlData.xmlBytes;
		}

		return cdDoc.mapper.responseMapping(cdDoc.getRequestBytes(), null, replyBytes, null, -1, cdDoc.getTxParameter());
	}

	public void handleEvent(int type, WebtBuffer buf, int len, int flags)
	{
		int cd = buf.getCallDescriptor();
		Logger.debug("handleEvent#returned cd/urCode = " + cd + " / " + buf.getUserReturnCode());
		
		try {
	        CDManager.CMessage cdMessage = null;
	        
	        cdMessage = CDManager.getMessage(cd);
	        
			if (cdMessage == null) {
				// reply arrived before the request was registered; retry later
				cdManagerThread.put(cd, buf);
				return;
			}
			
			processDocument(buf, cd, cdMessage);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The document is removed from CDManager only after notify, so the waiting servlet still finds
	 * it while it is being woken. A reply that cannot be mapped is notified as an error.
	 */
	private void processDocument(WebtBuffer buf, int cd, CDManager.CMessage cdMessage) throws Exception {
		CDManager.Document cdDoc = cdMessage.getDocument();
		
		try {
			byte[] replyBytes = processReply(cdDoc, buf.getBytes());
			cdDoc.setReplyBytes(replyBytes);
		}
		catch (Exception e) {
			Logger.error(e);
			cdMessage.setError(e);
		}
		cdDoc.setErr_code(buf.getUserReturnCode());
		
		
		RequestResponseKey rrk = cdDoc.getTransaction().getRequestResponseKey();

	    Logger.debug("AbstractAsyncServlet.notify called. rrk = [" + rrk + "]");
	    AbstractAsyncServlet.notify(rrk, cdMessage);
		CDManager.remove(cd);
	}
	
	
	public void handleError(WebtException e)
	{
		int cd = -1;
		CDManager.CMessage cdMessage = null;
		
		// Only a service exception with a receive buffer can be tied to a cd; without one, no
		// request can be told.
		Logger.debug("handleError message = " + e.getMessage());
		if (e instanceof WebtServiceException && ((WebtServiceException)e).getReceiveBuffer() != null) {
			cd = ((WebtServiceException)e).getReceiveBuffer().getCallDescriptor();
			cdMessage = CDManager.getMessage(cd);
			if (cdMessage == null) {
				// error arrived before the request was registered; retry later
				cdManagerThread.put(cd, e);
				return;
			}
			cdMessage.getDocument().setErr_code(((WebtServiceException)e).getReceiveBuffer().getUserReturnCode());
		}
		else {
			Logger.error("handleError without a call descriptor: " + e.getMessage());
			return;
		}

		try {
			cdMessage.setError(e);
			
			RequestResponseKey rrk = cdMessage.getDocument().getTransaction().getRequestResponseKey();
			
			Logger.debug("(E) AbstractAsyncServlet.notify called. rrk = [" + rrk + "]");
		    AbstractAsyncServlet.notify(rrk, cdMessage);
			CDManager.remove(cd);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Holds replies and errors whose request was not registered yet, and every 100 ms delivers
	 * those whose cd has since appeared. cdMap is shared with put() on event threads.
	 */
	static class CDManagerThread extends Thread {
		Map cdMap;
		private final AsyncEventHandler asyncEventHandler;
		
		public CDManagerThread(AsyncEventHandler asyncEventHandler) {
			this.asyncEventHandler = asyncEventHandler;
			cdMap = new ConcurrentHashMap();
			setName(CDManagerThread.class.getName());
			setDaemon(true);
		}
		
		public void run() {
			while (true) {
				try {
					Set keySet = cdMap.keySet();
					Iterator it = keySet.iterator();
					while (it.hasNext()) {
						Integer key = (Integer)it.next();
						int cd = key.intValue();
						CDManager.CMessage cdMessage = CDManager.getMessage(cd);
				        
						if (cdMessage == null)
							continue;

						Object value = cdMap.remove(key);
						if (value instanceof WebtException)
							this.asyncEventHandler.handleError((WebtException)value);
						else
							this.asyncEventHandler.processDocument((WebtBuffer)value, cd, cdMessage);
					}
					sleep(100L);
				}
				catch(Exception e) {}
			}
		}
		
		public void put(int cd, Object bufOrError) {
			cdMap.put(new Integer(cd), bufOrError);
		}

	}
}
