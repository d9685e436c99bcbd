/*
 * Stand-in for hostlink.ctg.eci.ECIManager (CICS Transaction Gateway ECI client). Only the members
 * the project calls. call() sends the commarea to the server stand-in as a service call named after
 * the program, and keeps the reply as the received commarea.
 */
package hostlink.ctg.eci;

import tmax.webt.WebtBuffer;
import tmax.webt.WebtConnection;
import tmax.webt.WebtException;
import tmax.webt.WebtRemoteService;

public class ECIManager {

    private final ECIConnection eci;

    private final String server;

    private String pgmName;

    private byte[] rxCommarea;

    public ECIManager(ECIConnection eci, String server) {
        this.eci = eci;
        this.server = server;
    }

    public void setPgmName(String pgmName) {
        this.pgmName = pgmName;
    }

    public void call(String pgm, String txId, byte[] commarea, int length, boolean twoPhase, short timeoutSeconds)
            throws ECIException {
        WebtConnection conn = eci.open();
        int saved = conn.getTPtimeout();
        try {
            conn.setTPtimeout(timeoutSeconds);
            WebtRemoteService service = new WebtRemoteService(pgm, conn);
            WebtBuffer buf = service.createCarrayBuffer();
            byte[] bytes = new byte[length];
            System.arraycopy(commarea, 0, bytes, 0, length);
            buf.setBytes(bytes);
            rxCommarea = service.tpcall(buf).getBytes();
        } catch (WebtException e) {
            int code = e.getTPError() == 13 ? -6 : e.getReceiveBuffer() == null ? -3 : -9; // TPETIME, no reply
            throw new ECIIOException(code, pgm + "@" + server + ": " + e.getTPErrorMessage(), e);
        } finally {
            conn.setTPtimeout(saved);
        }
    }

    public byte[] getRxCommarea() {
        return rxCommarea;
    }
}
