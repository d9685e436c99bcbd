/*
 * Stand-in for com.tmax.ebxml.trp.packaging.ErrorElement of the TmaxSoft ebXML message service
 * handler: one eb:Error (code such as "DeliveryFailure", severity, description).
 */
package com.tmax.ebxml.trp.packaging;

public class ErrorElement {

    /** The eb:errorCode attribute. */
    public static class ErrorCode {

        private final String value;

        ErrorCode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private final ErrorCode code;

    private final String severity;

    private final String description;

    ErrorElement(String code, String severity, String description) {
        this.code = new ErrorCode(code);
        this.severity = severity;
        this.description = description;
    }

    public ErrorCode getErrorCode() {
        return code;
    }

    /** "Error" or "Warning". */
    public String getSeverity() {
        return severity;
    }

    public String getDescription() {
        return description;
    }
}
