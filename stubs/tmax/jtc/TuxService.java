/*
 * Stand-in for tmax.jtc.TuxService (TmaxSoft JTC, the Tuxedo client). Only the members the project
 * calls. init() takes the server from the settings ALSERVER_IP (127.0.0.1) and ALSERVER_PORT (8811);
 * each tpcall sends the buffer to the named service of the server stand-in over a tmax.webt
 * connection and returns the reply in a buffer of the same type. The domain is recorded only.
 */
package tmax.jtc;

import tmax.jtc.io.TuxBufferImpl;
import tmax.jtc.util.TuxFieldTable;
import tmax.webt.WebtBuffer;
import tmax.webt.WebtConnection;
import tmax.webt.WebtRemoteService;

public class TuxService {

    private String host;

    private int port;

    private String domain, serviceName;

    public void init() {
        host = System.getProperty("ALSERVER_IP", "127.0.0.1");
        port = Integer.parseInt(System.getProperty("ALSERVER_PORT", "8811"));
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public TuxBufferImpl createCarrayBuffer() {
        return new TuxBufferImpl(TuxBufferImpl.CARRAY);
    }

    public TuxBufferImpl createStringBuffer() {
        return new TuxBufferImpl(TuxBufferImpl.STRING);
    }

    public TuxBufferImpl createFieldBuffer(TuxFieldTable table) {
        return new TuxBufferImpl(TuxBufferImpl.FIELD);
    }

    public TuxBufferImpl tpcall(TuxBufferImpl buf) {
        return tpcall(buf, null);
    }

    public TuxBufferImpl tpcall(TuxBufferImpl buf, WebtAttribute attribute) {
        if (host == null) throw new WebtException(9, "TuxService.init() was not called", 0, null); // TPEPROTO
        WebtConnection conn = null;
        try {
            conn = new WebtConnection(host, port);
            WebtRemoteService service = new WebtRemoteService(serviceName, conn);
            WebtBuffer sndbuf = service.createCarrayBuffer();
            sndbuf.setBytes(buf.getBytes());
            TuxBufferImpl reply = new TuxBufferImpl(buf.getType());
            reply.setBytes(service.tpcall(sndbuf).getBytes());
            return reply;
        } catch (tmax.webt.WebtServiceException e) {
            throw new WebtServiceException(e.getTPError(), e.getTPErrorMessage(), e.getReceiveBuffer().getUserReturnCode(), e);
        } catch (tmax.webt.WebtException e) {
            throw new WebtIOException(e.getTPError(), e.getTPErrorMessage(), 0, e);
        } catch (IllegalArgumentException e) {
            throw new WebtBufferException(0, e.getMessage(), 0, e);
        } finally {
            if (conn != null) conn.close();
        }
    }
}
