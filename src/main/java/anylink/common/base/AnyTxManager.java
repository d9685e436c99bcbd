/*
 * Abstract transaction lifecycle: subclasses implement start and end, while prepare, commit and
 * all constructor arguments are ignored here.
 */
package anylink.common.base;

public abstract class AnyTxManager {

    public AnyTxManager() {}
    public AnyTxManager(byte[] xid) {}
    public AnyTxManager(byte[] xid, String listenerId) {}

    public abstract void start() throws Exception;
    public abstract void end() throws Exception;

    public void prepare() throws Exception {}

    public void commit() throws Exception {}
}
