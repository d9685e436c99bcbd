/*
 * Stand-in for tmax.jtc.WebtException (TmaxSoft JTC, the Tuxedo client). Only the members the
 * project calls (engine/service/CallTuxedoService). Unchecked, like tmax.webt.WebtException.
 */
package tmax.jtc;

public class WebtException extends RuntimeException {

    private final int tpError;

    private final int urcode;

    public WebtException(String message) {
        this(0, message, 0, null);
    }

    WebtException(int tpError, String message, int urcode, Throwable rootCause) {
        super(message, rootCause);
        this.tpError = tpError;
        this.urcode = urcode;
    }

    public int getTPError() {
        return tpError;
    }

    public String getTPErrorMessage() {
        return getMessage();
    }

    public int getUrcode() {
        return urcode;
    }

    public Throwable getRootCause() {
        return getCause();
    }
}
