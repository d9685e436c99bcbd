/*
 * Base data holder for the message parts that AnyDocument marshals. Here unmarshal(byte[]) keeps
 * the given array and marshal returns that same array, so bytes pass through unchanged, while the
 * name/value hooks and unmarshal(Object) do nothing. Instances carry a data type, status,
 * property, error details and parallel name/value arrays; four trim and print flags are static and
 * shared by every instance in the JVM.
 */
package anylink.common.base;

import java.io.Serializable;

public class AnyObject implements Serializable {

    // private common property
    private int __dataType__ = -1;

    private AnyObjectProperty __property__;

    private Object __sync__;

    /**
     * Public, so callers can write it directly without _setStatus; -1 until set.
     */
    public int __status__ = -1;

    // protected common property
    protected String[] __names__;

    protected String[] __values__;

    protected int __totalSize__;

    protected int __fixedSize__;

    protected String __currentField__;

    protected boolean validation_flag = false;

    protected String __encoding = null;

    private String __error__ = null;

    private int __errorCode__ = -1;

    private String __errorMsg__ = null;

    private int __errorFieldNumber__ = -1;

    private int __currentFieldNumber__ = -1;

    // private and static common property
    private boolean __debug__ = false;

    /**
     * These static flags apply to every AnyObject at once, so a setter called for one object
     * changes them for all; stream trim is on by default, the others off.
     */
    private static boolean __enableStreamTrim__ = true;

    private static boolean __enableXMLTrim__ = false;

    private static boolean __printFlag__ = false;

    private static boolean __removeDotFlag__ = false;

    private byte[] srcStream = null;

    /**
     * Package-private with no initializer, so it starts at 0.
     */
    int val_flag;

    public AnyObject() {
    }

    /**
     * @throws Exception
     * @annotation Object의 값을 Stream으로부터 할당한다.
     */
    public AnyObject(byte[] src) throws Exception {
        // A null source skips unmarshal, leaving srcStream null so marshal returns null.
        if (src != null) unmarshal(src);
    }

    public void unmarshal(Object src) throws Exception {
    }

    public void unmarshal(byte[] src) throws Exception {
        // The array reference is stored, not copied, so later changes to the caller's array show
        // up in marshal and getSrcStream.
        this.srcStream = src;
    }

    /**
     * @return byte[] unmarshal로 받은 원본 stream을 그대로 돌려준다.
     * @throws Exception
     */
    public byte[] marshal() throws Exception {
        // Returns the very array stored, or null if no stream was ever set.
        return srcStream;
    }

    public void unmarshalNameValue(String[] inNames, String[] inValues) throws Exception {
    }

    public int marshalNameValue() throws Exception {
        // Returns 0 and leaves the name and value arrays as they are.
        return 0;
    }

    public String _getCurrentField() {
        return __currentField__;
    }

    public int _getFixedSize() {
        return __fixedSize__;
    }

    public int _getTotalSize() {
        return __totalSize__;
    }

    public void _setTotalSize(int __totalSize__) {
        this.__totalSize__ = __totalSize__;
    }

    public static boolean _isEnableStreamTrim() {
        return __enableStreamTrim__;
    }

    public static void _setEnableStreamTrim(boolean __enableStreamTrim__) {
        AnyObject.__enableStreamTrim__ = __enableStreamTrim__;
    }

    public static boolean _isEnableXMLTrim() {
        return __enableXMLTrim__;
    }

    public static void _setEnableXMLTrim(boolean enableXMLTrim) {
        __enableXMLTrim__ = enableXMLTrim;
    }

    public static boolean _isPrintFlag() {
        return __printFlag__;
    }

    public static void _setPrintFlag(boolean __printFlag__) {
        AnyObject.__printFlag__ = __printFlag__;
    }

    public static boolean _isRemoveDotFlag() {
        return __removeDotFlag__;
    }

    public static void _setRemoveDotFlag(boolean removeDotFlag) {
        __removeDotFlag__ = removeDotFlag;
    }

    public boolean _isDebug() {
        return __debug__;
    }

    public void _setDebug(boolean _debug) {
        __debug__ = _debug;
    }

    public int _getErrorCode() {
        return __errorCode__;
    }

    public void _setErrorCode(int errorCode) {
        this.__errorCode__ = errorCode;
    }

    public int _getErrorFieldNumber() {
        return __errorFieldNumber__;
    }

    public void _setErrorFieldNumber(int errorFieldNumber) {
        // Every call is logged together with the object's identity string.
        Logger.debug("__errorFieldNumber__ set (idx - " + errorFieldNumber + ", this - " + this + ")");
        this.__errorFieldNumber__ = errorFieldNumber;
    }

    public String _getErrorMsg() {
        return __errorMsg__;
    }

    public void _setErrorMsg(String errorMsg) {
        this.__errorMsg__ = errorMsg;
    }

    public int _getStatus() {
        return __status__;
    }

    public void _setStatus(int __status__) {
        this.__status__ = __status__;
    }

    public Object _getSync() {
        return __sync__;
    }

    public void _setSync(Object sync) {
        this.__sync__ = sync;
    }

    public String _getError() {
        return __error__;
    }

    public void _setError(String error) {

    }

    public AnyObjectProperty _getProperty() {
        return __property__;
    }

    public void _setProperty(AnyObjectProperty property) {
        // Replaces the property reference outright; AnyDocument.setConvertCode passes a new one
        // for each part.
        this.__property__ = property;
    }

    public int _getDataType() {
        return __dataType__;
    }

    public void _setDataType(int dataType) {
        this.__dataType__ = dataType;
    }

    public String[] _getNames() {
        return __names__;
    }

    public String[] _getValues() {
        return __values__;
    }

    public void setValidationFlag(boolean validate) {
        this.validation_flag = validate;
    }

    public boolean getValidationFlag() {
        return this.validation_flag;
    }

    public String getEncoding() {
        return __encoding;
    }

    public void setEncoding(String encoding) {
        this.__encoding = encoding;
    }

    public byte[] getSrcStream() {
        return srcStream;
    }

    public void setSrcStream(byte[] srcStream) {
        this.srcStream = srcStream;
    }

    public int _getCurrentFieldNumber() {
        return __currentFieldNumber__;
    }

    public void _setCurrentFieldNumber(int fieldNumber) {
        __currentFieldNumber__ = fieldNumber;
    }

    /**
     * @return Returns the val_flag.
     */
    public int getVal_flag() {
        return this.val_flag;
    }

    /**
     * @param val_flag The val_flag to set.
     */
    public void setVal_flag(int val_flag) {
        this.val_flag = val_flag;
    }
}
