/*
 * Stand-in for jeus.servlet.async.AbstractAsyncServlet of the JEUS servlet container. A plain
 * servlet base: service() hands the request to doRequest(); when that returns true the request is
 * held until notify(key, message) (then doResponse) or the key's timeout (then doTimeout). The
 * default timeout comes from the setting jeus.servlet.async.timeout (milliseconds, 60000).
 * The response handed on is the container's jeus.servlet.engine.HttpServletResponseImpl (an HTTP
 * response of the host container is wrapped in one). init() starts a TCP listener for the servlet
 * when its init-param tcp.port is set (jeus.servlet.tcp.TCPListener; the frames come as requests of
 * the TP-monitor connector, TMAXServletRequestImpl).
 */
package jeus.servlet.async;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jeus.servlet.engine.HttpServletResponseImpl;
import jeus.servlet.tcp.TCPListener;

public abstract class AbstractAsyncServlet extends HttpServlet {

    private TCPListener listener;

    public void init() throws ServletException {
        listener = TCPListener.start(this, true);
    }

    public void destroy() {
        if (listener != null) listener.close();
    }

    public abstract boolean doRequest(RequestResponseKey rrk) throws IOException, ServletException;

    public abstract void doResponse(RequestResponseKey rrk, Object message) throws IOException, ServletException;

    protected abstract void doTimeout(RequestResponseKey rrk) throws IOException, ServletException;

    public static void notify(RequestResponseKey rrk, Object message) {
        rrk.deliver(message);
    }

    protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        if (!(res instanceof HttpServletResponseImpl)) res = new HttpServletResponseImpl(res);
        RequestResponseKey rrk = new RequestResponseKey(req, res, Long.getLong("jeus.servlet.async.timeout", 60000));
        if (!doRequest(rrk)) return;
        boolean notified;
        try {
            notified = rrk.await();
        }
        catch (InterruptedException e) {
            throw new ServletException(e);
        }
        if (notified) doResponse(rrk, rrk.getMessage());
        else doTimeout(rrk);
        res.flushBuffer();
    }
}
