/*
 * Stand-in for tmax.webt.WebtEventConnection (TmaxSoft WebT client): a connection whose tpacall
 * replies go to a WebtEventHandler. Only the members the project calls. Each tpacall gets the next
 * call descriptor and runs on its own thread; the reply (or its WebtException) reaches the handler
 * with that descriptor in the buffer.
 */
package tmax.webt;

public class WebtEventConnection extends WebtConnection {

    private WebtEventHandler handler;

    private int eventMask;

    private int lastCd;

    public WebtEventConnection(String host, int port) {
        super(host, port);
    }

    public void setEventMask(int eventMask) {
        this.eventMask = eventMask;
    }

    public void setEventHandler(WebtEventHandler handler, int flags) {
        this.handler = handler;
    }

    synchronized int acall(final String service, final byte[] bytes) {
        final int cd = ++lastCd;
        new Thread("tpacall-" + cd) {
            public void run() {
                try {
                    WebtBuffer reply = call(service, bytes, false);
                    reply.callDescriptor = cd;
                    handler.handleEvent(eventMask, reply, reply.bytes.length, 0);
                } catch (WebtException e) {
                    if (e.getReceiveBuffer() != null) e.getReceiveBuffer().callDescriptor = cd;
                    handler.handleError(e);
                }
            }
        }.start();
        return cd;
    }
}
