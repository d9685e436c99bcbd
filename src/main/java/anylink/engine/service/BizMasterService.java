/*
 * Forwards a document to the BizMasterCaller singleton. It waits for the reply when sync is true
 * and sends one-way otherwise.
 */
package anylink.engine.service;

import anylink.common.base.Logger;

import com.tmax.eai.channelbc.ChannelException;
import com.tmax.eai.channelbc.net.BizMasterCaller;

import javax.xml.namespace.QName;

public class BizMasterService{
	
	public byte[] service(
		byte[] sendDocument,
		QName portType,
		String opName,
		QName reqMsg,
		String instCode,
		String applCode,
		String kindCode,
		String txCode,
		boolean sync
	) {
		
		if(sync == true) {
			try {
				byte[] receivedMessage =
					BizMasterCaller.getInstance().call(
					portType,
					opName,
					reqMsg,
					instCode,
					applCode,
					kindCode,
					txCode,
					sendDocument
				);
				
				return receivedMessage;
			} catch (ChannelException e) {
				// ChannelException is logged and swallowed, so a failed call also returns null.
				Logger.error("Error occurs when calling Bizmaster.");
				Logger.error(e);
			}
		} else {
			try {
				BizMasterCaller.getInstance().send(
						portType, opName,
						reqMsg,
						instCode, applCode, kindCode, txCode,
						sendDocument);
			} catch (ChannelException e) {
				Logger.error("Error occurs when sending Bizmaster.");
				Logger.error(e);
			}
		}
		
		return null;
	}
}
