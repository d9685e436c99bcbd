/*
 * Stand-in for tmax.webt.WebtException (TmaxSoft WebT client). Only the members the project calls.
 * Unchecked, as the callers expect (TmaxService.call declares only AnyLinkException around tpcall).
 * getReceiveBuffer is here (the 3.0 client's place), so the callers' reflection finds it on this class.
 */
package tmax.webt;

public class WebtException extends RuntimeException {

    private final int tpError;

    private final WebtBuffer receiveBuffer;

    WebtException(int tpError, String message, Throwable rootCause) {
        this(tpError, message, rootCause, null);
    }

    WebtException(int tpError, String message, Throwable rootCause, WebtBuffer receiveBuffer) {
        super(message, rootCause);
        this.tpError = tpError;
        this.receiveBuffer = receiveBuffer;
    }

    public int getTPError() {
        return tpError;
    }

    public String getTPErrorMessage() {
        return getMessage();
    }

    public Throwable getRootCause() {
        return getCause();
    }

    /** The reply of a failed service (its user return code and bytes); null when none came back. */
    public WebtBuffer getReceiveBuffer() {
        return receiveBuffer;
    }
}
