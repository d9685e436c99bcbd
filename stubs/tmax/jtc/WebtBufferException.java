/*
 * Stand-in for tmax.jtc.WebtBufferException (TmaxSoft JTC): a field buffer could not be read.
 */
package tmax.jtc;

public class WebtBufferException extends WebtException {

    WebtBufferException(int tpError, String message, int urcode, Throwable rootCause) {
        super(tpError, message, urcode, rootCause);
    }
}
