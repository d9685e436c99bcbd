/*
 * Stand-in for jeus.servlet.async.RequestResponseKey of the JEUS servlet container: the handle of a
 * request held open by an AbstractAsyncServlet until notify() or its timeout.
 */
package jeus.servlet.async;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class RequestResponseKey {

    private final ServletRequest request;

    private final ServletResponse response;

    private long timeout;

    private Object message;

    private boolean notified;

    RequestResponseKey(ServletRequest request, ServletResponse response, long timeout) {
        this.request = request;
        this.response = response;
        this.timeout = timeout;
    }

    public ServletRequest getRequest() {
        return request;
    }

    public ServletResponse getResponse() {
        return response;
    }

    /** Milliseconds to wait for notify(); 0 waits without limit. */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    synchronized void deliver(Object message) {
        this.message = message;
        notified = true;
        notifyAll();
    }

    /** Waits for deliver(); true when it came before the timeout. */
    synchronized boolean await() throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        while (!notified) {
            long left = end - System.currentTimeMillis();
            if (timeout > 0 && left <= 0) return false;
            wait(timeout > 0 ? left : 0);
        }
        return true;
    }

    Object getMessage() {
        return message;
    }
}
