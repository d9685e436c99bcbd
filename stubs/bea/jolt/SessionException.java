/*
 * Stand-in for bea.jolt.SessionException (BEA Tuxedo Jolt client): a Jolt session could not be
 * opened. Unchecked, as the callers use it.
 */
package bea.jolt;

@SuppressWarnings("serial")
public class SessionException extends RuntimeException {

    public SessionException(String message, Throwable cause) {
        super(message, cause);
    }
}
