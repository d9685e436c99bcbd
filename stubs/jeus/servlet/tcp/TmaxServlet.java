/*
 * Stand-in for jeus.servlet.tcp.TmaxServlet of the JEUS servlet container: the base of servlets
 * that take framed TCP requests. init() starts the TCP listener for this servlet (TCPListener; its
 * settings are the init-params tcp.port, tcp.dispatcher, tcp.serverGroupName); each frame comes to
 * service(TmaxServletRequest, TmaxServletResponse). A plain HTTP request gets HttpServlet's
 * handling (method not allowed).
 */
package jeus.servlet.tcp;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;

public abstract class TmaxServlet extends HttpServlet {

    private TCPListener listener;

    public void init() throws ServletException {
        listener = TCPListener.start(this, false);
    }

    public void destroy() {
        if (listener != null) listener.close();
    }

    public abstract void service(TmaxServletRequest req, TmaxServletResponse res) throws ServletException, IOException;

    public void service(ServletRequest req, ServletResponse res) throws ServletException, IOException {
        if (req instanceof TmaxServletRequest && res instanceof TmaxServletResponse)
            service((TmaxServletRequest) req, (TmaxServletResponse) res);
        else super.service(req, res);
    }
}
