/*
 * Stand-in for tmax.webt.WebtRemoteService (TmaxSoft WebT client): a named service reached over a
 * WebtConnection. Only the members the project calls. tpacall without TPNOREPLY needs a
 * WebtEventConnection, whose handler gets the reply.
 */
package tmax.webt;

public class WebtRemoteService {

    private final String service;

    private final WebtConnection conn;

    public WebtRemoteService(String service, WebtConnection conn) {
        this.service = service;
        this.conn = conn;
    }

    public WebtBuffer createCarrayBuffer() {
        return new WebtBuffer();
    }

    public WebtBuffer tpcall(WebtBuffer buf) {
        return conn.call(service, buf.getBytes(), false);
    }

    public int tpacall(WebtBuffer buf) {
        return tpacall(buf, new WebtAttribute());
    }

    public int tpacall(WebtBuffer buf, WebtAttribute attribute) {
        if (attribute.noReply) {
            conn.call(service, buf.getBytes(), true);
            return 0;
        }
        if (!(conn instanceof WebtEventConnection)) {
            throw new WebtException(9, "tpacall with a reply needs a WebtEventConnection", null); // TPEPROTO
        }
        return ((WebtEventConnection) conn).acall(service, buf.getBytes());
    }
}
