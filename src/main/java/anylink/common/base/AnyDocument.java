/*
 * Holds a message as optional root, header and body AnyObject parts and turns it into bytes.
 * marshal joins header bytes then body bytes; textize picks among body-only bytes, the joined
 * bytes, name=value text and XML of a wrapped object by comparing the parts' data types with 3, 4
 * and 5. The root is only stored and logged, and neither output includes it. setConvertCode and
 * setStatus push settings down into the header and body.
 */
package anylink.common.base;

import anylink.common.exception.AnyLinkException;
import anylink.common.util.ObjectUtil;

import java.io.Serializable;

public class AnyDocument implements Serializable {

    AnyObject root;

    AnyObject header;

    AnyObject body;

    /**
     * AnyDocument<br>
     * 등록한 object를 byte[]로 marshalling 한다.
     */
    public byte[] marshal() throws AnyLinkException {
        try {
            Logger.debug("marshaling....");
            byte[] headerStream = new byte[0];

            Logger.debug("header = " + header);
            // A null header or one of data type 3 contributes no bytes. If marshal returns null
            // the stream kept from unmarshal is used; if that is null too, length throws and the
            // catch reports code 205.
            if (header != null && header._getDataType() != 3) {
                Logger.debug("header class name = " + header.getClass().getName());
                headerStream = header.marshal();
            }
            if (headerStream == null) headerStream = header.getSrcStream();
            Logger.debug("marshaled headerStream.length = " + headerStream.length);
            byte[] bodyStream = new byte[0];

            Logger.debug("body = " + body);
            if (body != null) {
                Logger.debug("body class name = " + body.getClass().getName());
                bodyStream = body.marshal();
            }
            if (bodyStream == null) bodyStream = body.getSrcStream();
            Logger.debug("marshaled bodyStream.length = " + bodyStream.length);
            // A 10-byte header and 20-byte body give 30 bytes with the body starting at offset 10.
            byte[] returnStream = new byte[headerStream.length + bodyStream.length];
            System.arraycopy(headerStream, 0, returnStream, 0, headerStream.length);
            System.arraycopy(bodyStream, 0, returnStream, headerStream.length, bodyStream.length);
            return returnStream;
        }
        catch (Throwable t) {
            // Any Throwable, Errors included, is printed and rewrapped as AnyLinkException code
            // 205 keeping the cause.
            t.printStackTrace();
            throw new AnyLinkException(205, "can't marshal", t);
        }
    }

    public byte[] textize() throws Exception {
        if (root != null) Logger.debug("***** root._getDataType()=" + root._getDataType());
        if (header != null) Logger.debug("***** header._getDataType()=" + header._getDataType());
        if (body != null) Logger.debug("***** body._getDataType()=" + body._getDataType());

        // Without a body the result is just the marshalled header bytes.
        if ((body == null)) {
            byte[] bytes = this.marshal();
            byte[] returnBytes = new byte[bytes.length];
            System.arraycopy(bytes, 0, returnBytes, 0, bytes.length);
            return returnBytes;
        }

        // wrapper에 담긴 object는 XML로 변환한다.
        if (body._getDataType() == 4) return ObjectUtil
                .encodeAsXml(((AnyWrapper) body).getWrappedObject()).getBytes();

        // A non-3 type on either part selects the name=value or joined form; only a type-3 body
        // with a null or type-3 header is marshalled alone. A body left at the default type -1
        // takes the joined path.
        if ((header != null && header._getDataType() != 3) || (body._getDataType() != 3)) {
            if (body._getDataType() == 5) {
                String text = textizeNameValue();
                // getBytes() encodes with the platform's default charset.
                return text.getBytes();
            }
            else {
                byte[] bytes = this.marshal();
                byte[] returnBytes = new byte[bytes.length];
                System.arraycopy(bytes, 0, returnBytes, 0, bytes.length);
                return returnBytes;
            }
        }
        else {
            byte[] bytes = body.marshal();
            byte[] returnBytes = new byte[bytes.length];
            System.arraycopy(bytes, 0, returnBytes, 0, bytes.length);
            return returnBytes;
        }
    }

    private String textizeNameValue() {
        // header, body의 name=value 목록을 출력한다.
        String newline = System.getProperty("line.separator");
        // One name=value line per entry, header entries before body entries, each ended by the
        // system line separator.
        StringBuffer sb = new StringBuffer();

        try {
            // name/value 목록이 없으면 먼저 만든다.
            if (header != null && header._getNames() == null) header.marshalNameValue();
            // A failure building the lists is only logged; if a names array is still null
            // afterwards, the length reads below throw NullPointerException.
            if (body._getNames() == null) body.marshalNameValue();
        }
        catch (Exception e) {
            Logger.debug(e);
        }

        // A null header adds no lines, and each values array must be at least as long as its
        // names array.
        int cntHeader = header == null ? 0 : header._getNames().length;
        int cntBody = body._getNames().length;

        for (int i = 0; i < cntHeader; i++) {
            sb.append(header._getNames()[i]).append("=").append(header._getValues()[i]).append(newline);
        }
        for (int i = 0; i < cntBody; i++) {
            sb.append(body._getNames()[i]).append("=").append(body._getValues()[i]).append(newline);
        }
        return sb.toString();
    }

    /**
     * client와 gateway 간의 character set이 다를 경우, header와 body에 변환할 source/target
     * code를 설정한다.
     * 
     * @param sourceCode
     * @param targetCode
     */
    public void setConvertCode(int sourceCode, int targetCode) {
        // A fresh property is built per part, so header and body never share one instance and any
        // existing property is replaced rather than modified; a null part is skipped.
        AnyObjectProperty prop = new AnyObjectProperty();
        if (header != null) {
            prop.setSourceCode(sourceCode);
            prop.setTargetCode(targetCode);
            this.header._setProperty(prop);
        }
        prop = new AnyObjectProperty();
        if (body != null) {
            prop.setSourceCode(sourceCode);
            prop.setTargetCode(targetCode);
            this.body._setProperty(prop);
        }
    }

    /**
     * status를 설정함. header와 body에 모두 적용함
     * 
     * @param status
     */
    public void setStatus(int status) {
        // The root part is not updated.
        if (header != null) header._setStatus(status);
        if (body != null) body._setStatus(status);
    }

    public AnyObject getRoot() {
        return root;
    }

    public void setRoot(AnyObject root) {
        this.root = root;
    }

    public AnyObject getHeader() {
        return header;
    }

    public void setHeader(AnyObject header) {
        this.header = header;
    }

    public AnyObject getBody() {
        return body;
    }

    public void setBody(AnyObject body) {
        this.body = body;
    }

}
