/*
 * Stand-in for javax.xml.messaging.ProviderConnectionFactory of the JAXM 1.1 API. newInstance()
 * loads the class named by the setting javax.xml.messaging.ProviderConnectionFactory (system
 * property), as JAXM does; without it the ebXML provider stand-in
 * com.tmax.ebxml.trp.messaging.EBXMLProviderConnectionFactory, whose connections are
 * EBXMLProviderConnectionImpl.
 */
package javax.xml.messaging;

public abstract class ProviderConnectionFactory {

    private static final String PROPERTY = "javax.xml.messaging.ProviderConnectionFactory";

    private static final String DEFAULT = "com.tmax.ebxml.trp.messaging.EBXMLProviderConnectionFactory";

    public abstract ProviderConnection createConnection() throws JAXMException;

    public static ProviderConnectionFactory newInstance() throws JAXMException {
        String name = System.getProperty(PROPERTY, DEFAULT);
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Class<?> c = loader != null ? Class.forName(name, true, loader) : Class.forName(name);
            return (ProviderConnectionFactory) c.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new JAXMException("cannot create provider connection factory " + name, e);
        }
    }
}
