package anylink.common.base;

import org.apache.xmlbeans.XmlObject;

/**
 * Wrapper whose wrapped object is backed by an xmlbeans element.
 */
public interface AnyXMLWrapper extends AnyWrapper {

    /**
     * Get xmlbeans object in a wrapping object
     */
    public XmlObject _getXmlElementObject();
}
