/*
 * Stand-in for com.tmax.eai.channelbc.net.BizMasterCaller (the EAI channel caller). A call goes to
 * the server stand-in (settings ALSERVER_IP, ALSERVER_PORT) as a service call named after the
 * operation, through the tmax.webt client stand-in; send() does not wait for a reply.
 */
package com.tmax.eai.channelbc.net;

import javax.xml.namespace.QName;

import com.tmax.eai.channelbc.ChannelException;

import tmax.webt.WebtAttribute;
import tmax.webt.WebtBuffer;
import tmax.webt.WebtConnection;
import tmax.webt.WebtException;
import tmax.webt.WebtRemoteService;

public class BizMasterCaller {

    private static final BizMasterCaller INSTANCE = new BizMasterCaller();

    public static BizMasterCaller getInstance() {
        return INSTANCE;
    }

    public byte[] call(QName portType, String opName, QName reqMsg, String instCode, String applCode, String kindCode,
            String txCode, byte[] message) throws ChannelException {
        return invoke(opName, message, false);
    }

    public void send(QName portType, String opName, QName reqMsg, String instCode, String applCode, String kindCode,
            String txCode, byte[] message) throws ChannelException {
        invoke(opName, message, true);
    }

    private byte[] invoke(String opName, byte[] message, boolean noReply) throws ChannelException {
        WebtConnection conn = null;
        try {
            conn = new WebtConnection(System.getProperty("ALSERVER_IP", "127.0.0.1"), Integer.getInteger("ALSERVER_PORT", 8811));
            WebtRemoteService service = new WebtRemoteService(opName, conn);
            WebtBuffer buf = service.createCarrayBuffer();
            buf.setBytes(message);
            if (noReply) {
                WebtAttribute attribute = new WebtAttribute();
                attribute.setTPNOREPLY(true);
                service.tpacall(buf, attribute);
                return null;
            }
            return service.tpcall(buf).getBytes();
        }
        catch (WebtException e) {
            throw new ChannelException(opName + ": " + e.getMessage(), e);
        }
        finally {
            if (conn != null) conn.close();
        }
    }
}
