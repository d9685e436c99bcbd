/*
 * Stand-in for jeus.servlet.tcp.TCPDispatcherConfig of the JEUS servlet container: tells the TCP
 * listener how a request is framed (a fixed-length header, then a body whose length the header
 * gives) and which servlet receives it.
 */
package jeus.servlet.tcp;

public abstract class TCPDispatcherConfig {

    public abstract void init();

    public abstract int getHeaderLength();

    public abstract int getBodyLength(byte[] header);

    public abstract String getContextPath(byte[] header);

    public abstract String getServletPath(byte[] header);

    public abstract String getPathInfo(byte[] header);

    public abstract String getSessionId(byte[] header);

    public abstract boolean isPersistentConnection();
}
