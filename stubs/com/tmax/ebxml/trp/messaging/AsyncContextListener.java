/*
 * Stand-in for com.tmax.ebxml.trp.messaging.AsyncContextListener of the TmaxSoft ebXML message
 * service handler: a listener of asynchronous replies that gets the sender's context object before
 * onMessage (see EBXMLProviderConnectionImpl.sendMessage(SOAPMessage, Object, Class)).
 */
package com.tmax.ebxml.trp.messaging;

public interface AsyncContextListener {

    void setContext(Object context);
}
