/*
 * Stand-in for hostlink.ctg.eci.ECIIOException (CICS Transaction Gateway ECI client): a failed ECI
 * call with its ECI return code (-3 no CICS reachable, -6 response timeout, -9 system error).
 */
package hostlink.ctg.eci;

public class ECIIOException extends ECIException {

    private final int eciError;

    ECIIOException(int eciError, String message, Throwable rootCause) {
        super(message, rootCause);
        this.eciError = eciError;
    }

    public int getECIError() {
        return eciError;
    }

    public String getECIErrorMessage() {
        return getMessage();
    }

    public int getReturnCode() {
        return eciError;
    }

    public Throwable getRootCause() {
        return getCause();
    }
}
