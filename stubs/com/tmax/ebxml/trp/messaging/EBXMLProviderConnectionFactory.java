/*
 * Stand-in for the TmaxSoft ebXML message service handler's javax.xml.messaging
 * ProviderConnectionFactory (the default of ProviderConnectionFactory.newInstance() here; the
 * vendor's class name is not known): its connections are EBXMLProviderConnectionImpl.
 */
package com.tmax.ebxml.trp.messaging;

import javax.xml.messaging.ProviderConnection;
import javax.xml.messaging.ProviderConnectionFactory;

public class EBXMLProviderConnectionFactory extends ProviderConnectionFactory {

    public ProviderConnection createConnection() {
        return new EBXMLProviderConnectionImpl();
    }
}
