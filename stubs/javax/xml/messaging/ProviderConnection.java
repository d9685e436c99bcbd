/*
 * Stand-in for javax.xml.messaging.ProviderConnection of the JAXM 1.1 API: a client's connection
 * to its messaging provider. Only the members the project calls.
 */
package javax.xml.messaging;

import javax.xml.soap.MessageFactory;

public interface ProviderConnection {

    /** The factory of the messages of the given profile (e.g. "ebxml"). */
    MessageFactory createMessageFactory(String profile) throws JAXMException;

    /** Releases what the connection holds. */
    void close() throws JAXMException;
}
