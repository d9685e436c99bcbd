/*
 * Sends a raw XML document as a SOAP request inside a binary gateway frame and turns the framed
 * reply back into SOAP. service wraps the bytes in a SOAPMessage and serializes it. writeToGateway
 * then prepends a 96-byte fixed header and a run of length-prefixed metadata fields built from the
 * MIME headers, and hands the frame to CallTmaxService (sync) or AsyncCallTmaxService. For a sync
 * call, webtobReadRequest parses the reply header and metadata into a Hashtable and leaves the
 * stream at the body, which readFromGateway turns into a SOAPMessage. Parsed header values live in
 * instance fields written on every read, so concurrent calls on one instance would overwrite each
 * other's values.
 */
package anylink.engine.service;

import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.object.AnyLinkHeader;
import anylink.common.object.TxParameter;
import anylink.common.tmax.TmaxService;
import anylink.common.util.SoapUtil;
import anylink.common.util.TargetXmlData;
import anylink.engine.AnyLink;
import anylink.engine.Transaction;
import anylink.engine.servlet.util.AnyLinkHeaderSoapUtil;

import com.tmax.axis.utils.ByteArrayOutputStream;
import org.apache.axis.transport.http.HTTPConstants;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.xml.soap.MimeHeader;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPMessage;

public class HttpGatewayService {

    /**
     * Charset used to decode metadata field data; it maps each byte to one char, so a field's byte
     * length equals its string length.
     */
    private final String DEFAULT_HTTP_CHARSET = "ISO-8859-1"; 
    /**
     * Values decoded from the reply's 96-byte header by parseWebtobHeader; webtobReadRequest
     * resets the message type, body size and queue count before each parse.
     */
    private int webtobMessageType;
    private int webtobBodySize;
    private int webtobSequenceNumber;
    private int webtobClientId;
    private int webtobEtc;
    private int webtobSvciFlags;
    private int webtobSvciCd;
    private int webtobQcount;
    /**
     * Body length taken from the reply header's CLEN slot; webtobReadRequest subtracts it from
     * webtobBodySize to size the metadata block.
     */
    private int contentLength;
    private String protocol;
    private String statusCode;
    private String reasonPhrase;
    
    /**
     * Adds the fixed outgoing HTTP headers to the message's own MimeHeaders and returns that same
     * object, so writeToGateway sees these plus anything added later. Content-Length is set to the
     * serialized SOAP size passed in, but makeWebtobMetaData skips this entry and writes its own.
     */
    private MimeHeaders setMimeHeader(SOAPMessage msg, String soapAction, int contentLength) {
        MimeHeaders headers = msg.getMimeHeaders();
        headers.addHeader("Content-Type", "text/xml; charset=utf-8");
        headers.addHeader("Accept", "application/soap+xml, application/dime, multipart/related, text/*");
        headers.addHeader("User-Agent", "AnyLink/3");
        headers.addHeader("Content-Length",String.valueOf(contentLength));
        headers.addHeader("SOAPAction",soapAction);        
        return headers;
    }
    
    /**
     * Returns the first child of the reply's SOAP body as bytes for a sync call. It returns null
     * for an async call, and also when sendData cannot be made into a SOAP message. Any later
     * failure is logged and rethrown as AnyLinkException with code 341.
     */
    public byte[] service(boolean sync, Transaction transaction, TxParameter parameter , 
                        AnyLink mapper,
                        String soapAction, byte[] sendData , byte[] cachedData) throws AnyLinkException {

        SOAPMessage reqMsg = null;
        try {
            reqMsg = SoapUtil.makeSOAPMessageFromRawXml(sendData);    
        }
        catch (Throwable t) {
            Logger.debug(t);
            return null;
        }        
        try {    
            // The serialized envelope, not sendData, is what goes on the wire, so its length sets
            // both Content-Length and CLEN.
            byte[] sendDocument = SoapUtil.getSOAP2ByteArray(reqMsg);
            MimeHeaders mimeHeaders = setMimeHeader(reqMsg, soapAction, sendDocument.length);            
            InputStream inp = writeToGateway(sync, transaction, parameter, mapper, soapAction, mimeHeaders, sendDocument, cachedData);   
            // An async send has no reply stream here, so the method stops before any parsing.
            if (!sync) 
                return null;  
            Hashtable headers = new Hashtable();            
            
            // Must run before readFromGateway: it fills headers with the status code and HTTP
            // headers and consumes the header and metadata bytes, leaving inp at the SOAP body.
            this.webtobReadRequest(inp, headers); 
            SOAPMessage outMsg = readFromGateway(inp, headers);  
            
            TargetXmlData xmlData = SoapUtil.getSoapBodyFirstChild(outMsg);
            return xmlData.xmlBytes;           
        }
        catch (Throwable t) {
            Logger.debug(t);
            throw new AnyLinkException(341, t);
        }
    }
    
    /**
     * Builds the outgoing frame as the 96-byte header, then the metadata fields, then the SOAP
     * bytes, and sends it. Example: a 300-byte envelope with 150 bytes of metadata gives CLEN 300,
     * SVCI length 450 and a 546-byte frame. The sync path wraps the reply bytes in a stream; the
     * async path returns null.
     */
    private InputStream writeToGateway(boolean sync, Transaction transaction, TxParameter txParam, AnyLink mapper, String soapAction,
            MimeHeaders mimeHeaders, byte[] sendData, byte[] cachedData) throws Exception {
        
        AnyLinkHeader anylinkHeader = transaction.getAlHeader();

        if(soapAction == null) 
            soapAction = "";
        StringBuffer sb = new StringBuffer();
        // Runs before makeMapFromMimeHeader, so anything it puts into mimeHeaders is included in
        // the metadata fields.
        AnyLinkHeaderSoapUtil.setAnyLinkHeader(anylinkHeader, mimeHeaders);
        
        // The gateway header carries the SOAP body length (CLEN) and the metadata plus body length
        // (SVCI_LEN), as webtobReadRequest reads a reply.
        byte[] httpHeaderBytes = this.makeWebtobMetaData(makeMapFromMimeHeader(mimeHeaders), sendData.length, txParam.getUrl());
        byte[] webtobHeaderBytes = this.makeWebtobHeaderBytes(sendData.length, httpHeaderBytes.length + sendData.length);
        byte[] sendDocument = new byte[webtobHeaderBytes.length + httpHeaderBytes.length + sendData.length];
        System.arraycopy(webtobHeaderBytes, 0, sendDocument, 0, webtobHeaderBytes.length);
        System.arraycopy(httpHeaderBytes, 0, sendDocument, webtobHeaderBytes.length, httpHeaderBytes.length);
        System.arraycopy(sendData, 0, sendDocument, webtobHeaderBytes.length + httpHeaderBytes.length, sendData.length);
            
        byte[] receiveDocument = null;
        if(sync) {
            CallTmaxService service = CallTmaxService.getInstance();
            receiveDocument = service.service(anylinkHeader, txParam, sendDocument, true, 0);
            // The whole reply frame comes back as one array, so the stream's available() reports
            // every remaining byte, which webtobReadRequest relies on.
            return new ByteArrayInputStream(receiveDocument);
        }
        else {
            AsyncCallTmaxService service = AsyncCallTmaxService.getInstance();
            receiveDocument = service.service(true, transaction, anylinkHeader, txParam, mapper , sendDocument, cachedData);
            return null;
        }
    }

    /**
     * Byte layout of the 96-byte gateway header. Each *_OFFSET is where a 4-byte big-endian int
     * starts, written by setWebServerHeader and read by byteArrayToInt. The last slot, SVCI_CD at
     * 92, ends exactly at 96, and the 16 bytes from SUBTYPE to SVCI_START match TMSTYPELEN.
     * Outgoing frames use MSG_TYPE__OUT_REQUEST, and a reply is rejected unless its first int
     * equals MAGIC_NUMBER.
     */
    public class WebtobHeader {

        public static final int TMAXHTTPGW_HEADER_SIZE  = 96;

        public static final int MAGIC_NUMBER     = 9999; 
        public static final int TMSTYPELEN  = 16;

        public static final int HTTP_MAGIC_OFFSET   = 0;
        public static final int HTTP_SEQNO_OFFSET   = 4;
        public static final int HTTP_TYPE_OFFSET    = 8;
        public static final int HTTP_ASIZE_OFFSET   = 12;
        public static final int HTTP_MSGTYPE_OFFSET = 16;
        
        public static final int HTTP_RCODE_OFFSET   = 20;   
        public static final int HTTP_CLID_OFFSET    = 24;
        public static final int HTTP_ETC_OFFSET     = 28;
        public static final int HTTP_CLEN_OFFSET    = 32;
        public static final int HTTP_TXCLII_OFFSET  = 36;
        public static final int HTTP_XID_NHTHNO_OFFSET  = 40;
                
        public static final int HTTP_XID_SEQNO_OFFSET  = 44;
        public static final int HTTP_XID_BQUALNO_OFFSET = 48;
        public static final int HTTP_SUBTYPE_OFFSET    = 52;
        public static final int HTTP_SVCI_START_OFFSET = 68;

        public static final int HTTP_SVCI_NAME_OFFSET  = 68;
        public static final int HTTP_SVCI_LEN_OFFSET   = 84;
        public static final int HTTP_SVCI_FLAGS_OFFSET = 88;
        public static final int HTTP_SVCI_CD_OFFSET    = 92;
                
        public static final int MSG_TYPE__IN_REQUEST    = 301;
        public static final int MSG_TYPE__OUT_REQUEST   = 401;
        public static final int MSG_TYPE__IN_RESPONSE   = 1301;
        public static final int MSG_TYPE__OUT_RESPONSE  = 1401;
    }


    /**
     * Reads the fixed gateway header and the metadata fields, stores status code, status message,
     * 'P' and the HTTP headers (lower-case names) in headers, and leaves the stream positioned at
     * the body. Resets the parsed counters first so a failed parse never leaves the previous call's
     * values.
     */
    public int webtobReadRequest(InputStream in, Hashtable headers) throws IOException {

        webtobMessageType = 0;
        webtobBodySize = 0;
        webtobQcount = 0;
        
        parseWebtobHeader(in);
        // A zero or negative SVCI length rejects the frame. CLEN must fit inside the SVCI length
        // because the remainder is the metadata block.
        if(webtobBodySize <= 0)
            throw new IOException();
        if(this.contentLength < 0 || this.contentLength > webtobBodySize)
            throw new IOException("invalid message size : " + this.contentLength);
        
        // Example: SVCI length 450 and CLEN 300 leave 150 bytes of metadata to read here, with the
        // 300-byte body left in the stream.
        int httpHeaderSize = webtobBodySize - this.contentLength;
        // Relies on available() reporting all remaining bytes, which holds for the
        // ByteArrayInputStream from writeToGateway; a single read() is then expected to fill buf.
        if(httpHeaderSize > in.available())
            throw new IOException("read size not equal to message size ("+in.available()+", "+httpHeaderSize+")");
        
        byte[] buf = new byte[httpHeaderSize] ;
        int size = in.read(buf);
        if(size != httpHeaderSize)
            throw new IOException("read size not equal to message size ("+size+", "+httpHeaderSize+")");
        int mark = 0;
        int fieldSize = 0;
        // Each field is four ASCII digits of length, one id byte, then that many data bytes. A
        // length of 0000 ends the block, as makeWebtobMetaData writes it.
        while (mark < httpHeaderSize)  {  
            
            if(httpHeaderSize - mark < 4)
                throw new IOException("invalid message size : " + (httpHeaderSize - mark));
            
            // Subtracts '0' from each digit and weights them 1000, 100, 10 and 1, so "0012" gives
            // 12.
            fieldSize = ((buf[mark++] - 48) * 1000) + ((buf[mark++] - 48) * 100) + ((buf[mark++] - 48) * 10) + (buf[mark++] - 48);
            
            if(fieldSize < 0)  {
                throw new IOException("invalid message size : " + fieldSize);
            }
            
            if(fieldSize == 0) {
                break;
            }
            
            // The extra 1 accounts for the id byte still to be consumed, so the data slice never
            // runs past buf.
            if(fieldSize > httpHeaderSize - mark - 1) {
                throw new IOException("invalid message size : " + fieldSize);
            }
            
            byte id = buf[mark++];
            String str = null;
            try {
                str = new String(buf, mark, fieldSize, DEFAULT_HTTP_CHARSET);
            } catch (UnsupportedEncodingException uee) {
                str = new String(buf, mark, fieldSize);   
            }
            mark += fieldSize;
            
            // metadata field id: status code, status message, 'P' and the HTTP headers are kept
            switch (id) {
            case 79:
                headers.put(HTTPConstants.MC_HTTP_STATUS_CODE, str);
                break;
            case 65:
                headers.put(HTTPConstants.MC_HTTP_STATUS_MESSAGE, str);
                break;
            case 80:
                headers.put("P", str);
                break;
            case 72: // an HTTP header, "Name\tValue", kept under its lower-case name
                int tab = str.indexOf('\t');
                // A field with no tab, or with the tab first (empty name), is dropped without
                // error.
                if (tab > 0)
                    headers.put(str.substring(0, tab).toLowerCase(), str.substring(tab + 1));
                break;
                
            // These ids are accepted and skipped. Any id not listed ends the parse with an
            // IOException carrying the id's numeric value.
            case 67:
            case 69:
            case 77:
            case 81:
            case 82:
            case 83:
            case 86:
            case 88:
                break;
            default:
                 throw new IOException(new Byte(id).toString());
            }
        }
        if (mark > httpHeaderSize )  
            throw new IOException();
        return webtobMessageType;
    }
     
    /**
     * Reads the 96 header bytes with one read() and decodes each slot into the instance fields; a
     * shorter read throws with the count read, without retrying. All fields are assigned before
     * the magic check, so after a bad magic they hold the rejected frame's values.
     */
    private void parseWebtobHeader(InputStream in) throws IOException {
        
        byte[] header = new byte[HttpGatewayService.WebtobHeader.TMAXHTTPGW_HEADER_SIZE];
        int size = in.read(header);
        if(size < HttpGatewayService.WebtobHeader.TMAXHTTPGW_HEADER_SIZE)
            throw new IOException(String.valueOf(size));
        
        int magic = byteArrayToInt( header, HttpGatewayService.WebtobHeader.HTTP_MAGIC_OFFSET) ;
        this.webtobQcount = byteArrayToInt(header,HttpGatewayService.WebtobHeader.HTTP_RCODE_OFFSET);
        this.webtobBodySize = byteArrayToInt(header, HttpGatewayService.WebtobHeader.HTTP_SVCI_LEN_OFFSET);
        this.webtobMessageType = byteArrayToInt(header, HttpGatewayService.WebtobHeader.HTTP_MSGTYPE_OFFSET);
        this.webtobSequenceNumber = byteArrayToInt(header, HttpGatewayService.WebtobHeader.HTTP_SEQNO_OFFSET);
        this.webtobClientId = byteArrayToInt(header, HttpGatewayService.WebtobHeader.HTTP_CLID_OFFSET);
        this.webtobEtc = byteArrayToInt(header, HttpGatewayService.WebtobHeader.HTTP_ETC_OFFSET);
        this.webtobSvciFlags = byteArrayToInt(header, HttpGatewayService.WebtobHeader.HTTP_SVCI_FLAGS_OFFSET);
        this.webtobSvciCd = byteArrayToInt(header, HttpGatewayService.WebtobHeader.HTTP_SVCI_CD_OFFSET);
        this.contentLength = byteArrayToInt(header,HttpGatewayService.WebtobHeader.HTTP_CLEN_OFFSET);
        if (magic != WebtobHeader.MAGIC_NUMBER) {
            throw new IOException(String.valueOf(magic));
        }
    }
    
    /**
     * Decides from the status code collected by webtobReadRequest whether the rest of the stream
     * is a SOAP body. A 2xx with code 202 or Content-Length 0 yields null. Other replies throw
     * with the body text, except a 500–599 reply whose content type is present and not text/html:
     * that one falls through and is parsed as SOAP. Names are looked up in lower case, matching
     * how webtobReadRequest stored them.
     */
    public SOAPMessage readFromGateway(InputStream inp, Hashtable headers) throws Exception {
        int returnCode = 0;
        // A missing status field makes parseInt throw NumberFormatException before any other
        // check.
        returnCode = Integer.parseInt((String)headers.get(HTTPConstants.MC_HTTP_STATUS_CODE));                 
        
        String contentType = (String)headers.get("Content-Type".toLowerCase());
        String location = (String)headers.get("Location".toLowerCase());
        String contentLength = (String)headers.get("Content-Length".toLowerCase());
        
        contentType = null == contentType ? null : contentType.trim();
        location = null == location ? null : location.trim();
        contentLength = null == contentLength ? null : contentLength.trim();
        
        int length = -1;
        if (contentLength != null) 
            length = Integer.parseInt(contentLength);
        
        if (returnCode > 199 && returnCode < 300) {
            if (returnCode == 202 || length == 0 )
                return null;
        }
        else if ((contentType == null) || 
                contentType.startsWith("text/html") ||
                returnCode <= 499 || returnCode >= 600) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream(4097);
            byte b;
            // Drains the rest of the stream so the exception message carries the reply body after
            // the status code, as in "[404] ...".
            while ((byte)-1 != (b = (byte)inp.read()) ) {
                buf.write(b);
            }
            throw new Exception("[" + returnCode + "] " + buf.toString());
        }

        String contentLocation = (String)headers.get("Content-Location".toLowerCase());
        String transferEncoding = (String)headers.get(HTTPConstants.HEADER_TRANSFER_ENCODING.toLowerCase());

        contentLocation = null == contentLocation ? null : contentLocation.trim();
        if( null != transferEncoding) {
            transferEncoding = transferEncoding.trim().toLowerCase();
            if(transferEncoding.equals(HTTPConstants.HEADER_TRANSFER_ENCODING_CHUNKED)) {
            }
        }

        // Repeats the empty-body check for non-2xx replies that fell through, such as a 500 with
        // Content-Length 0.
        if( contentLength != null && "0".equals(contentLength)) {
            return null ; 
        }                
        
        // Parsing starts where webtobReadRequest left the stream, at the first body byte.
        SOAPMessage outMsg = SoapUtil.makeSOAPMessage(inp);
        MimeHeaders mimeHeaders = outMsg.getMimeHeaders();
        
        // Copies every parsed entry, including the status code, status message and 'P', into the
        // message's MimeHeaders, trimmed.
        Enumeration e = headers.keys();
        while(e.hasMoreElements()) {
            String key = (String)e.nextElement();
            mimeHeaders.addHeader(key, ((String)headers.get(key)).trim());
        }
        return outMsg;
    }    
    
    /**
     * Flattens MimeHeaders into a name-to-value map. A name that occurs more than once keeps only
     * the last value seen, and null input gives an empty map.
     */
    private HashMap makeMapFromMimeHeader(MimeHeaders mimeHeaders){
        
        HashMap map = new HashMap();
        if(mimeHeaders != null){
            Iterator i = mimeHeaders.getAllHeaders();
            while(i.hasNext()){
                MimeHeader mimeHeader = (MimeHeader)i.next();                                
                mimeHeader.getName();
                map.put(mimeHeader.getName(),mimeHeader.getValue());
            }
        }
        return map;        
    }
    
    /**
     * Builds a standalone 96-byte header at offset 0 with last set, so both CLEN and SVCI length
     * are written.
     */
    private byte[]  makeWebtobHeaderBytes (int contentLength, int totalCount) {
        
        byte[] buf = new byte[HttpGatewayService.WebtobHeader.TMAXHTTPGW_HEADER_SIZE]; 
        setWebServerHeader(true,contentLength,totalCount,0,buf);    
        return buf;        
    }

    /**
     * Zeroes the header region first, so every field not set here goes out as 0. totalCount
     * (metadata and body) is written to the SVCI length slot always, contentLength (the body) to the
     * CLEN slot only when last is true.
     */
    public void setWebServerHeader(boolean last, int contentLength, int totalCount, int off, byte[] buf) {

        int type;
        
        // Requires buf to hold 96 bytes starting at off.
        for (int i = off; i < off + HttpGatewayService.WebtobHeader.TMAXHTTPGW_HEADER_SIZE; i++) {
            buf[i] = 0;
        }
        
        int webtobClenCount = contentLength;
        int value;
        value = HttpGatewayService.WebtobHeader.MAGIC_NUMBER;
        // Each int is stored big-endian, high byte first, matching byteArrayToInt; for example 450
        // becomes bytes 0, 0, 1, 194.
        buf[off + HttpGatewayService.WebtobHeader.HTTP_MAGIC_OFFSET] = (byte)(value >> 24);
        buf[off + HttpGatewayService.WebtobHeader.HTTP_MAGIC_OFFSET + 1] = (byte)(value >> 16);
        buf[off + HttpGatewayService.WebtobHeader.HTTP_MAGIC_OFFSET + 2] = (byte)(value >> 8);
        buf[off + HttpGatewayService.WebtobHeader.HTTP_MAGIC_OFFSET + 3] = (byte)value;
        
        // The message type is OUT_REQUEST whatever last is.
        type = HttpGatewayService.WebtobHeader.MSG_TYPE__OUT_REQUEST;
        buf[off + HttpGatewayService.WebtobHeader.HTTP_MSGTYPE_OFFSET] = (byte)(type >> 24);
        buf[off + HttpGatewayService.WebtobHeader.HTTP_MSGTYPE_OFFSET + 1] = (byte)(type >> 16);
        buf[off + HttpGatewayService.WebtobHeader.HTTP_MSGTYPE_OFFSET + 2] = (byte)(type >> 8);
        buf[off + HttpGatewayService.WebtobHeader.HTTP_MSGTYPE_OFFSET + 3] = (byte)type;
        
        // RCODE, CLID and ETC are written as 0, the same value the zeroing loop left.
        value = 0;
        buf[off + HttpGatewayService.WebtobHeader.HTTP_RCODE_OFFSET] = (byte)(value >> 24);
        buf[off + HttpGatewayService.WebtobHeader.HTTP_RCODE_OFFSET + 1] = (byte)(value >> 16);
        buf[off + HttpGatewayService.WebtobHeader.HTTP_RCODE_OFFSET + 2] = (byte)(value >> 8);
        buf[off + HttpGatewayService.WebtobHeader.HTTP_RCODE_OFFSET + 3] = (byte)value;
        
        value = 0;
        buf[off + HttpGatewayService.WebtobHeader.HTTP_CLID_OFFSET] = (byte)(value >> 24);
        buf[off + HttpGatewayService.WebtobHeader.HTTP_CLID_OFFSET + 1] = (byte)(value >> 16);
        buf[off + HttpGatewayService.WebtobHeader.HTTP_CLID_OFFSET + 2] = (byte)(value >> 8);
        buf[off + HttpGatewayService.WebtobHeader.HTTP_CLID_OFFSET + 3] = (byte)value;

        value = 0;
        buf[off + HttpGatewayService.WebtobHeader.HTTP_ETC_OFFSET] = (byte)(value >> 24);
        buf[off + HttpGatewayService.WebtobHeader.HTTP_ETC_OFFSET + 1] = (byte)(value >> 16);
        buf[off + HttpGatewayService.WebtobHeader.HTTP_ETC_OFFSET + 2] = (byte)(value >> 8);
        buf[off + HttpGatewayService.WebtobHeader.HTTP_ETC_OFFSET + 3] = (byte)value;
        
        if(last) {
            buf[off + HttpGatewayService.WebtobHeader.HTTP_CLEN_OFFSET] = (byte)(webtobClenCount >> 24);
            buf[off + HttpGatewayService.WebtobHeader.HTTP_CLEN_OFFSET + 1] = (byte)(webtobClenCount >> 16);
            buf[off + HttpGatewayService.WebtobHeader.HTTP_CLEN_OFFSET + 2] = (byte)(webtobClenCount >> 8);
            buf[off + HttpGatewayService.WebtobHeader.HTTP_CLEN_OFFSET + 3] = (byte)webtobClenCount;
            webtobClenCount = 0;
        }
 
        buf[off + HttpGatewayService.WebtobHeader.HTTP_SVCI_LEN_OFFSET] = (byte)(totalCount >> 24);
        buf[off + HttpGatewayService.WebtobHeader.HTTP_SVCI_LEN_OFFSET + 1] = (byte)(totalCount >> 16);
        buf[off + HttpGatewayService.WebtobHeader.HTTP_SVCI_LEN_OFFSET + 2] = (byte)(totalCount >> 8);
        buf[off + HttpGatewayService.WebtobHeader.HTTP_SVCI_LEN_OFFSET + 3] = (byte)totalCount;
        
        value = 0;
        buf[off + HttpGatewayService.WebtobHeader.HTTP_SVCI_FLAGS_OFFSET] = (byte)(value >> 24);
        buf[off + HttpGatewayService.WebtobHeader.HTTP_SVCI_FLAGS_OFFSET + 1] = (byte)(value >> 16);
        buf[off + HttpGatewayService.WebtobHeader.HTTP_SVCI_FLAGS_OFFSET + 2] = (byte)(value >> 8);
        buf[off + HttpGatewayService.WebtobHeader.HTTP_SVCI_FLAGS_OFFSET + 3] = (byte)value;
        
        value = 0;
        buf[off + HttpGatewayService.WebtobHeader.HTTP_SVCI_CD_OFFSET] = (byte)(value >> 24);
        buf[off + HttpGatewayService.WebtobHeader.HTTP_SVCI_CD_OFFSET + 1] = (byte)(value >> 16);
        buf[off + HttpGatewayService.WebtobHeader.HTTP_SVCI_CD_OFFSET + 2] = (byte)(value >> 8);
        buf[off + HttpGatewayService.WebtobHeader.HTTP_SVCI_CD_OFFSET + 3] = (byte)value;    
    }
    
    /**
     * Serializes the header map into the metadata block. Every entry except Content-Length becomes
     * one field of name, tab and value: "X-" keys under id 88, the rest under id 72. Then come
     * Content-Length from the argument, "POST" under id 77, the uri under id 82 and the "0000"
     * terminator. Key order follows HashMap iteration, and lengths count bytes from getBytes() in
     * the platform charset. On any exception only the terminator is returned.
     */
    private byte[]  makeWebtobMetaData( HashMap map, int contentLength, String uri ) {
        
        HashMap headerMap = map;
        
        try{
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            
            Iterator iter = headerMap.keySet().iterator();
            String key;
            String value;
            
            // each field: 4-digit length, 1-byte field id, data
            while(iter.hasNext()) {         
                key = ((String)iter.next());
                // Skipped in the loop because the size passed in is written after it instead.
                if(key.equals("Content-Length")) continue;
                value = ((String)headerMap.get(key));
                // A null value becomes empty, so the field still carries the name and tab.
                value = (value == null) ? "" : value;
                if(key.startsWith("X-")) {
                    bout.write( convertLength( key.getBytes().length + value.getBytes().length + 1 ));
                    bout.write(88);                    
                    bout.write((key+"\t"+value).getBytes());
                }
                else {
                    // Example: key SOAPAction with value "" gives length 10 + 0 + 1 = 11, so the
                    // field is "0011", the id, then "SOAPAction" and a tab.
                    bout.write( convertLength( key.getBytes().length + value.getBytes().length + 1 ));
                    bout.write(72);
                    bout.write((key+"\t"+value).getBytes());
                }                
            }
            
            key = "Content-Length";
            value = String.valueOf(contentLength);
            bout.write( convertLength( key.getBytes().length + value.getBytes().length + 1 ));
            bout.write(72);
            bout.write((key+"\t"+value).getBytes());
            
            byte[] valueBytes = "POST".getBytes();
            bout.write( convertLength( valueBytes.length     ));
            bout.write(77);
            bout.write( valueBytes);
            
            valueBytes = uri.getBytes();
            bout.write( convertLength( valueBytes.length     ));
            bout.write(82);
            bout.write( valueBytes);
            
            bout.write("0000".getBytes());
            return  bout.toByteArray();    
        }
        catch(Exception e){
            e.printStackTrace();
            return "0000".getBytes();
        }
    }

    /**
     * Left-pads the decimal length with '0' to four ASCII digits, so 37 becomes "0037". A value
     * above 9999 has more than four digits, which gives a negative offset and makes arraycopy
     * throw.
     */
    private byte[] convertLength( int len ){
    
        byte[] b = new byte[4];
        for(int i = 0; i < 4; i++)
            b[i] = (byte)'0';
        String s = String.valueOf(len);
        byte[] bb = s.getBytes();
        int off = 4 - bb.length;
        System.arraycopy(bb,0,b,off,bb.length);
        return b;
        
    }
    
    /**
     * Reads four bytes at offset as a big-endian int, treating each byte as unsigned; bytes 0, 0,
     * 39, 15 give 9999.
     */
    private int byteArrayToInt(byte[] array, int offset){
        
        int ch1 = (array[offset] >= 0) ? (int)array[offset] : (int)(256 + array[offset]);
        int ch2 = (array[offset+1] >= 0) ? (int)array[offset + 1] : (int)(256 + array[offset + 1]);
        int ch3 = (array[offset+2] >= 0) ? (int)array[offset + 2] : (int)(256 + array[offset +  2]);
        int ch4 = (array[offset+3] >= 0) ? (int)array[offset + 3] : (int)(256 + array[offset +  3]);
        return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + ch4;
    }
    
    public static void main(String[] args) throws Exception {
        String s = "<Bancassurance>" + 
             "  <HeaderArea>" + 
             "    <HDR_TRX_ID>TX1234567</HDR_TRX_ID>" + 
             "    <HDR_SYS_ID>A20060916</HDR_SYS_ID>" + 
             "    <HDR_DOC_LEN>0</HDR_DOC_LEN>" + 
             "    <HDR_DAT_GBN>T</HDR_DAT_GBN>" + 
             "    <HDR_INS_ID>L03</HDR_INS_ID>" + 
             "    <HDR_BAK_CLS>01</HDR_BAK_CLS>" + 
             "    <HDR_BAK_ID>20</HDR_BAK_ID>" + 
             "    <HDR_DOC_CODE>0200</HDR_DOC_CODE>" + 
             "    <HDR_BIZ_CODE>250011</HDR_BIZ_CODE>" + 
             "    <HDR_TRA_FLAG>1</HDR_TRA_FLAG>" + 
             "    <HDR_DOC_STATUS/>" + 
             "    <HDR_RET_CODE/>" + 
             "    <HDR_SND_DATE>20031119</HDR_SND_DATE>" + 
             "    <HDR_SND_TIME>112416</HDR_SND_TIME>" + 
             "    <HDR_BAK_DOCSEQ>91124161</HDR_BAK_DOCSEQ>" + 
             "    <HDR_INS_DOCSEQ/>" + 
             "    <HDR_TXN_DATE>20031119</HDR_TXN_DATE>" + 
             "    <HDR_TOT_DOC>01</HDR_TOT_DOC>" + 
             "    <HDR_CUR_DOC>01</HDR_CUR_DOC>" + 
             "    <HDR_AGT_CODE>17710734</HDR_AGT_CODE>" + 
             "    <HDR_BAK_EXT/>" + 
             "    <HDR_INS_EXT>a</HDR_INS_EXT>" + 
             "  </HeaderArea>" + 
             "</Bancassurance>";
     
        {
            // Initializes TmaxService and builds a sample AnyLinkHeader, Transaction and
            // TxParameter with a service name and URL path.
            TmaxService.init();
            HttpGatewayService jg = new HttpGatewayService();            
            
            AnyLinkHeader alh = new AnyLinkHeader();                                                                    
            alh.setReqtype(1);
            alh.setMsgtype(101);
            alh.setInst_code("MST");
            alh.setAppl_code("APP1");
            alh.setKind_code("0200");
            alh.setTx_code("54002");

            Transaction transaction = new Transaction(alh);

            TxParameter parm = new TxParameter();
            parm.setSvcname("HTTPSVC");
            parm.setUrl("/testUrl/index.jsp");
            
        }
        
    } 
}
