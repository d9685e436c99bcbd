/*
 * Stand-in for jeus.servlet.tcp.TmaxServletRequestImpl of the JEUS servlet container: the request
 * the TCP listener (TCPListener) makes of one frame. getHeader()/getBody() give the frame's bytes,
 * getInputStream()/getReader() read the body, getServerGroupName() is the listener's server group
 * (the servlet's init-param tcp.serverGroupName, default the servlet name); context path, servlet
 * path, path info and session id are what the dispatcher config says for the header. A TCP frame
 * has no HTTP headers, parameters, cookies or session: those members answer empty.
 */
package jeus.servlet.tcp;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.security.Principal;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpSession;

public class TmaxServletRequestImpl implements TmaxServletRequest {

    private final byte[] header, body;

    private final String serverGroupName, contextPath, servletPath, pathInfo, sessionId;

    private final Socket socket;

    private final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();

    private final ByteArrayInputStream in;

    private String characterEncoding;

    public TmaxServletRequestImpl(byte[] header, byte[] body, String serverGroupName, TCPDispatcherConfig config,
            Socket socket) {
        this.header = header;
        this.body = body;
        this.serverGroupName = serverGroupName;
        this.contextPath = config.getContextPath(header);
        this.servletPath = config.getServletPath(header);
        this.pathInfo = config.getPathInfo(header);
        this.sessionId = config.getSessionId(header);
        this.socket = socket;
        this.in = new ByteArrayInputStream(body);
    }

    public byte[] getHeader() { return header; }

    public byte[] getBody() { return body; }

    public String getServerGroupName() { return serverGroupName; }

    public ServletInputStream getInputStream() {
        return new ServletInputStream() {
            public int read() { return in.read(); }
            public int read(byte[] b, int off, int len) { return in.read(b, off, len); }
            public int available() { return in.available(); }
        };
    }

    public BufferedReader getReader() throws IOException {
        return new BufferedReader(new InputStreamReader(getInputStream(), getCharacterEncoding()));
    }

    public int getContentLength() { return body.length; }

    public String getContentType() { return null; }

    public String getCharacterEncoding() { return characterEncoding != null ? characterEncoding : "ISO-8859-1"; }

    public void setCharacterEncoding(String env) { characterEncoding = env; }

    public Object getAttribute(String name) { return attributes.get(name); }

    public Enumeration getAttributeNames() { return Collections.enumeration(attributes.keySet()); }

    public void setAttribute(String name, Object o) {
        if (o == null) attributes.remove(name);
        else attributes.put(name, o);
    }

    public void removeAttribute(String name) { attributes.remove(name); }

    public String getMethod() { return "POST"; }

    public String getProtocol() { return "TCP"; }

    public String getScheme() { return "tcp"; }

    public String getContextPath() { return contextPath; }

    public String getServletPath() { return servletPath; }

    public String getPathInfo() { return pathInfo; }

    public String getRequestURI() {
        return (contextPath == null ? "" : contextPath) + (servletPath == null ? "" : servletPath)
                + (pathInfo == null ? "" : pathInfo);
    }

    public StringBuffer getRequestURL() {
        return new StringBuffer("tcp://").append(getServerName()).append(':').append(getServerPort()).append(getRequestURI());
    }

    public String getRequestedSessionId() { return sessionId; }

    public String getServerName() { return socket.getLocalAddress().getHostAddress(); }

    public int getServerPort() { return socket.getLocalPort(); }

    public String getLocalName() { return socket.getLocalAddress().getHostName(); }

    public String getLocalAddr() { return socket.getLocalAddress().getHostAddress(); }

    public int getLocalPort() { return socket.getLocalPort(); }

    public String getRemoteAddr() { return socket.getInetAddress().getHostAddress(); }

    public String getRemoteHost() { return socket.getInetAddress().getHostName(); }

    public int getRemotePort() { return socket.getPort(); }

    public Locale getLocale() { return Locale.getDefault(); }

    public Enumeration getLocales() { return Collections.enumeration(Collections.singleton(Locale.getDefault())); }

    // A frame carries no HTTP headers, parameters, cookies, credentials or session.

    public String getHeader(String name) { return null; }

    public Enumeration getHeaders(String name) { return Collections.enumeration(Collections.emptyList()); }

    public Enumeration getHeaderNames() { return Collections.enumeration(Collections.emptyList()); }

    public long getDateHeader(String name) { return -1; }

    public int getIntHeader(String name) { return -1; }

    public String getParameter(String name) { return null; }

    public Enumeration getParameterNames() { return Collections.enumeration(Collections.emptyList()); }

    public String[] getParameterValues(String name) { return null; }

    public Map getParameterMap() { return Collections.emptyMap(); }

    public String getQueryString() { return null; }

    public Cookie[] getCookies() { return null; }

    public String getAuthType() { return null; }

    public String getRemoteUser() { return null; }

    public boolean isUserInRole(String role) { return false; }

    public Principal getUserPrincipal() { return null; }

    public boolean isSecure() { return false; }

    /**
     * Never makes a session, even with create true, unlike the Servlet API, which creates one
     * then.
     */
    public HttpSession getSession(boolean create) { return null; }

    /**
     * Gives null, unlike the Servlet API, which creates a session when there is none.
     */
    public HttpSession getSession() { return null; }

    public boolean isRequestedSessionIdValid() { return false; }

    public boolean isRequestedSessionIdFromCookie() { return false; }

    public boolean isRequestedSessionIdFromURL() { return false; }

    public boolean isRequestedSessionIdFromUrl() { return false; }

    public String getPathTranslated() { return null; }

    public String getRealPath(String path) { return null; }

    public RequestDispatcher getRequestDispatcher(String path) { return null; }
}
