/*
 * Stand-in for tmax.jtc.WebtServiceException (TmaxSoft JTC): the service ran and failed.
 */
package tmax.jtc;

public class WebtServiceException extends WebtException {

    WebtServiceException(int tpError, String message, int urcode, Throwable rootCause) {
        super(tpError, message, urcode, rootCause);
    }
}
