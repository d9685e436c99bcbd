/*
 * Stand-in for tmax.jtc.WebtIOException (TmaxSoft JTC): the connection to the server failed.
 */
package tmax.jtc;

public class WebtIOException extends WebtException {

    WebtIOException(int tpError, String message, int urcode, Throwable rootCause) {
        super(tpError, message, urcode, rootCause);
    }
}
