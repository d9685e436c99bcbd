/*
 * Base for a unit of business logic that a caller prepares, runs and then reads back. The caller
 * fills the request through one of the init overloads or the setters, calls process(), and
 * afterwards collects whichever response fields, error and errorMsg were set. All state is per
 * instance except one static Mutex that every instance and subclass shares through getMutex.
 * Fields are package-private, so code in this package can also read and write them directly.
 */
package anylink.common.base;

import EDU.oswego.cs.dl.util.concurrent.Mutex;

import anylink.common.object.AnyLinkHeader;

/**
 * Abstract class for Business implementation
 * 
 */
public abstract class AnyBusiness {

    /**
     * Static, so a single lock is shared by all business objects; the oswego Mutex is not
     * reentrant, so a thread that acquires it twice without releasing blocks itself.
     */
    static Mutex mutex = new Mutex();

    /**
     * Both error fields start null and change only through their setters or direct package access.
     */
    String error = null; // AnyLink 내부에서 발생한 error

    String errorMsg = null; // AnyLink 내부에서 발생한 error

    /**
     * Request data comes in one of four shapes, each filled by one init overload; the other shapes
     * keep their earlier values, null on a fresh instance.
     */
    Object requestVo = null;

    AnyObject requestXmlObject = null;

    AnyObject requestHeaderObject = null;

    AnyObject requestBodyObject = null;

    String[] requestNames = null;

    String[] requestValues = null;

    /**
     * Nothing in this class sets the response holders; they stay null until a subclass or caller
     * uses the setters or package access.
     */
    Object responseObject = null;

    byte[] responseBytes = null;

    Object responseVo = null;

    AnyObject responseXmlObject = null;

    AnyObject responseHeaderObject = null;

    AnyObject responseBodyObject = null;

    String[] responseNames = null;

    String[] responseValues = null;

    byte[] xid = null;

    AnyLinkHeader anyHeader = null;

    AnyTxManager anyTxMgr = null;

    String listenerId = null;

    public static Mutex getMutex() {
        return mutex;
    }

    /**
     * initialize context
     * 
     * @param object
     */
    public void init(Object object) {
        this.requestVo = object;
    }

    /**
     * Overloads are chosen by static type: an AnyObject argument comes here, but one held in an
     * Object variable goes to init(Object) and lands in requestVo.
     */
    public void init(AnyObject object) {
        this.requestXmlObject = object;
    }

    public void init(AnyObject header, AnyObject body) {
        this.requestHeaderObject = header;
        this.requestBodyObject = body;
    }

    /**
     * Keeps the given arrays themselves, paired by index, without checking that their lengths
     * match.
     */
    public void init(String[] names, String[] values) {
        this.requestNames = names;
        this.requestValues = values;
    }

    /**
     * Subclasses implement the work here; callers run it after init, and any exception it throws
     * passes straight back to them.
     */
    public abstract void process() throws Exception;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getListenerId() {
        return listenerId;
    }

    public void setListenerId(String listenerId) {
        this.listenerId = listenerId;
    }

    public Object getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(Object responseObject) {
        this.responseObject = responseObject;
    }

    public AnyTxManager getTxManager() {
        return anyTxMgr;
    }

    public void setTxManager(AnyTxManager txManager) {
        this.anyTxMgr = txManager;
    }

    public AnyLinkHeader getAnyLinkHeader() {
        return anyHeader;
    }

    public void setAnyLinkHeader(AnyLinkHeader anyLinkHeader) {
        this.anyHeader = anyLinkHeader;
    }

    public byte[] getXid() {
        return xid;
    }

    public void setXid(byte[] xid) {
        this.xid = xid;
    }

    public Object getRequestVo() {
        return requestVo;
    }

    public void setRequestVo(Object requestVo) {
        this.requestVo = requestVo;
    }

    public AnyObject getRequestXmlObject() {
        return requestXmlObject;
    }

    public void setRequestXmlObject(AnyObject requestXmlObject) {
        this.requestXmlObject = requestXmlObject;
    }

    public AnyObject getRequestHeaderObject() {
        return requestHeaderObject;
    }

    public void setRequestHeaderObject(AnyObject requestHeaderObject) {
        this.requestHeaderObject = requestHeaderObject;
    }

    public AnyObject getRequestBodyObject() {
        return requestBodyObject;
    }

    public void setRequestBodyObject(AnyObject requestBodyObject) {
        this.requestBodyObject = requestBodyObject;
    }

    public byte[] getResponseBytes() {
        return responseBytes;
    }

    public void setResponseBytes(byte[] responseBytes) {
        this.responseBytes = responseBytes;
    }

    public Object getResponseVo() {
        return responseVo;
    }

    public void setResponseVo(Object responseVo) {
        this.responseVo = responseVo;
    }

    public AnyObject getResponseXmlObject() {
        return responseXmlObject;
    }

    public void setResponseXmlObject(AnyObject responseXmlObject) {
        this.responseXmlObject = responseXmlObject;
    }

    public AnyObject getResponseHeaderObject() {
        return responseHeaderObject;
    }

    public void setResponseHeaderObject(AnyObject responseHeaderObject) {
        this.responseHeaderObject = responseHeaderObject;
    }

    public AnyObject getResponseBodyObject() {
        return responseBodyObject;
    }

    public void setResponseBodyObject(AnyObject responseBodyObject) {
        this.responseBodyObject = responseBodyObject;
    }

    public String[] getRequestNames() {
        return requestNames;
    }

    public void setRequestNames(String[] requestNames) {
        this.requestNames = requestNames;
    }

    public String[] getRequestValues() {
        return requestValues;
    }

    public void setRequestValues(String[] requestValues) {
        this.requestValues = requestValues;
    }

    public String[] getResponseNames() {
        return responseNames;
    }

    public void setResponseNames(String[] responseNames) {
        this.responseNames = responseNames;
    }

    public String[] getResponseValues() {
        return responseValues;
    }

    public void setResponseValues(String[] responseValues) {
        this.responseValues = responseValues;
    }

}
