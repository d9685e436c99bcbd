/*
 * Stand-in for hostlink.ctg.eci.ECIException (the CICS Transaction Gateway ECI client). Only the
 * members the project calls.
 */
package hostlink.ctg.eci;

public class ECIException extends Exception {

    ECIException(String message, Throwable rootCause) {
        super(message, rootCause);
    }
}
