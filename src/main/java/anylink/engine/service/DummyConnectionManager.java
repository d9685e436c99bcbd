/*
 * Hands out a new, unpooled HttpConnection for every request and closes it on release, so no
 * connection is ever reused. Each new connection takes the parameters last passed to
 * setConnectionParams as its defaults. Manager-level parameters are one shared static object that
 * setParams never replaces, and closeIdleConnections has nothing to close.
 */
package anylink.engine.service;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.httpclient.params.HttpParams;

public class DummyConnectionManager implements HttpConnectionManager {

    /**
     * Shared by all instances and returned by getParams; setParams discards whatever it is given.
     */
    private static final HttpConnectionManagerParams dummyParams = new HttpConnectionManagerParams();
    private HttpParams connectionParams;

    public void closeIdleConnections(long idleTimeout) {}

    public HttpConnection getConnection() {
	HttpConnection httpConnection = new HttpConnection(HostConfiguration.ANY_HOST_CONFIGURATION);
	httpConnection.setHttpConnectionManager(this);
	httpConnection.getParams().setDefaults(connectionParams);
	
	return httpConnection;
    }

    public void setConnectionParams(HttpParams p) {
	connectionParams = p;
    }

    /**
     * The timeout is ignored; a connection is created at once because nothing is pooled to wait
     * for.
     */
    public HttpConnection getConnectionWithTimeout(HostConfiguration config, long time) {
	HttpConnection httpConnection = new HttpConnection(config);
	httpConnection.setHttpConnectionManager(this);
	httpConnection.getParams().setDefaults(connectionParams);
	
	return httpConnection;
  }

    public HttpConnection getConnection(HostConfiguration config, long time) throws HttpException {
	return getConnectionWithTimeout(config, time);
    }

    public HttpConnection getConnection(HostConfiguration config) {
	// Passes -1 as the timeout, which getConnectionWithTimeout does not use.
	return getConnectionWithTimeout(config, -1);
    }

    /**
     * Closes the connection instead of keeping it for reuse.
     */
    public void releaseConnection(HttpConnection conn) {
	conn.close();
    }

    public HttpConnectionManagerParams getParams() {
	return dummyParams;
    }

    public void setParams(HttpConnectionManagerParams params) {}
}
