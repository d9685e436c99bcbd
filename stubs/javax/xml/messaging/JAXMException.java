/*
 * Stand-in for javax.xml.messaging.JAXMException of the JAXM 1.1 API (no jar on Maven Central):
 * the error of a messaging provider.
 */
package javax.xml.messaging;

import javax.xml.soap.SOAPException;

public class JAXMException extends SOAPException {

    public JAXMException(String reason) {
        super(reason);
    }

    public JAXMException(String reason, Throwable cause) {
        super(reason, cause);
    }
}
