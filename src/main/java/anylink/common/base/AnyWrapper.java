/*
 * Contract for objects that wrap another object and expose a header wrapper as AnyObject.
 */
package anylink.common.base;

public interface AnyWrapper {
    public Object getWrappedObject();
    public void setWrappedObject(Object wrapped);
    public AnyObject _getHeaderWrapper() throws Exception;
    public void _setHeaderWrapper(AnyObject headerWrapper) throws Exception;
}
