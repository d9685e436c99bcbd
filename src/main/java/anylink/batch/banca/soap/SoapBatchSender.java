package anylink.batch.banca.soap;

import anylink.batch.AnyLinkBatchRunnable;
import anylink.batch.BatchResultCallback;
import anylink.batch.BatchUtil;
import anylink.batch.banca.BancaBatchHeader;
import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.util.ByteDataSource;
import anylink.common.util.FileUtil;
import anylink.common.util.SoapUtil;
import anylink.common.util.XmlUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;

import javax.activation.DataHandler;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * SOAP Batch 전송 유틸리티 메소드들을 가지고 있다. 
 * */
public class SoapBatchSender{
    private static final String lineSeparator = System.getProperty("line.separator");
    private static int dumpLimit = 1024 * 1024;
    static {
        // An unparsable batch.dump.limit is ignored and the 1 MiB default is kept.
        if (System.getProperty("batch.dump.limit") != null) {
            try {
                dumpLimit = Integer.parseInt(System.getProperty("batch.dump.limit"));
                Logger.info("batch dump size set to " + dumpLimit);
            } catch (NumberFormatException e) {
                // ignore
            }   
        }   
    }

    private static void printFileContent(byte[] bytes) {
        if (bytes == null) {
            Logger.debug("<<Data File Content>>" + lineSeparator + "null");
        } else {
            // Content is dumped only when it is strictly smaller than the limit; larger files log
            // just their size.
            if (bytes.length < dumpLimit) {
                Logger.debug("<<Data File Content>>" + lineSeparator + new String(bytes));
            } else {
                Logger.debug("<<Data File Content>>" + lineSeparator 
                        + "content size(" + bytes.length + ") exceeds dump size limiation (" + dumpLimit + ")");
            }
        }
    }

    private static void printResponseSOAPMessage(SOAPMessage message) {
        // The response is serialised only when debug logging is enabled, to avoid the cost
        // otherwise; a failed serialisation logs an empty body.
        if (Logger.isDebugEnabled()) {
            String content = "";
            if (message != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    message.writeTo(baos);
                    content = baos.toString();
                } catch (Exception e) {
                    Logger.error("SOAPMessage writeTo() failed", e);
                }
            }

            Logger.debug("<<Response SOAPMessage>>" + lineSeparator + content);
        }
    }


    /**
     * SOAP Batch를 보낸다.
     */
    public static boolean sendBatch(
    		byte[] batchHeaderBytes,
            String toPartyId,
            String soapAction,
            String dataFilePath,
            String fileCode,
            String callbackFqcn,
            int timeout ) throws Exception {
        boolean isSuccess = false;

        BatchResultCallback callback = null;
        // A callback class that cannot be loaded is rethrown to the caller before anything is
        // sent; no callback is invoked in that case.
        try {
            if (callbackFqcn != null && callbackFqcn.length() > 0) {
                callback = BatchUtil.loadBatchResultCallback(callbackFqcn);
            }
        }
        catch (Exception e) {
            Logger.error("cannot load callback class : " + callbackFqcn, e);
            // @TBD 이 안에서 callback 호출해 주어야 하는 것인가??
            throw e;
        }

        // file content
        byte[] dataBytes = null;

        // 은행 SOAP 보냈을 때 받는 response SOAP message
        SOAPMessage resMsg = null;
        
        // 은행 SOAP으로 전환해서 전송하는 부분
        try{
            // The header bytes are parsed before defaults are applied, so a malformed header goes
            // to the error path without any file being read.
            BancaBatchHeader batchHeader = BancaBatchHeader.newInstanceFromBytes(batchHeaderBytes);
            if ( Logger.isDebugEnabled() ) {
                Logger.debug("init. batch header : [" + batchHeader + "]");
                Logger.debug("processing with parameters [" 
                        + fileCode + ", " + toPartyId + ", " + dataFilePath + "]");
            }
                        
            // batchHeader에 기본값을 세팅한다.
            batchHeader = BancaBatchHeader.setDefaultValues(batchHeader, fileCode, toPartyId, dataFilePath);
            
            if ( Logger.isDebugEnabled() ) {
                Logger.debug("processed batch header : [" + batchHeader.toXmlString() + "]");
            }
            
            // SOAP Message 생성
            SOAPMessage reqMsg = SoapUtil.makeSOAPMessageFromRawXml(batchHeader.toXmlString().getBytes());

            // headers
            MimeHeaders headers = reqMsg.getMimeHeaders();
            // SOAPAction is sent as a MIME header rather than in the envelope; a null soapAction
            // is passed through unchanged.
            headers.addHeader("SOAPAction", soapAction);
                    
            // file data
            dataBytes = FileUtil.readFileFully(dataFilePath);
            if (Logger.isDebugEnabled()) printFileContent(dataBytes);

            // The whole file is loaded into memory and sent as a single octet-stream attachment.
            DataHandler dataHandler = new DataHandler(new ByteDataSource("attachment", "application/octet-stream", dataBytes));
            AttachmentPart attachment = reqMsg.createAttachmentPart(dataHandler);
            reqMsg.addAttachmentPart(attachment);
            
            Logger.info("Send SOAP Batch Message toPartyId = " + toPartyId );
            // Timeout is given in seconds and converted to milliseconds; zero or a negative value
            // uses the sendSOAP overload without a timeout.
            if (timeout > 0) {
                resMsg = SoapUtil.sendSOAP(reqMsg, toPartyId, timeout * 1000);
            } else {
                resMsg = SoapUtil.sendSOAP(reqMsg, toPartyId);
            }            
            printResponseSOAPMessage(resMsg);
        } catch (Throwable t) {
            Logger.error("failed to request SOAP message", t);
            if (callback != null) {
                BatchUtil.callErrorCallback(callback, batchHeaderBytes, new File(dataFilePath).getParent(), new String[] { dataFilePath }, t);
            }
            return false;
        }

        // SOAP 응답을 받은 이후 처리 부분
        Logger.info("SOAP batch response message is received.");
        // A return code of "000" means success; any other code is passed to the callback as
        // isSuccess=false.
        try {
            // retCode 처리
            // If the HDB_RET_CODE element has no text, retCode.equals throws, and control moves to
            // the catch below, which leaves isSuccess false.
            String retCode = getRetCode(resMsg);
            Logger.info("SOAP batch ret_code [" + retCode + "]");

            // 성공 실패 확인
            if (retCode.equals("000")) {
                isSuccess = true;
            } else {
                isSuccess = false;                
            }

            // callback 호출 
            if (callback != null) {
                if (retCode.equals("000")) {
                    Logger.info("call SOAP batch callback's handleResult : isSuccess = true");
                } else {
                    Logger.error("call SOAP batch callback's handleResult : isSuccess = false. ret_code = " + retCode);
                }
                BatchUtil.callSuccessCallback(callback, batchHeaderBytes,
                        new File(dataFilePath).getParent(), new String[] { dataFilePath },
                        isSuccess);
            } else {
                Logger.info("No SOAP batch callback");
            }
        } catch (Throwable t) {
            Logger.error("failed to handle SOAP response", t);
            if (callback != null) {
                BatchUtil.callErrorCallback(callback, batchHeaderBytes, new File(dataFilePath).getParent(), new String[] { dataFilePath }, t);
            }
        }
        return isSuccess;
    }

    /**
     * SOAP Batch를 보낸다.
     */
    public static boolean sendBatch(
    		byte[] batchHeaderBytes,
            String toPartyId,
            String soapAction,
            String dataFilePath,
            String fileCode,
            String callbackFqcn,
            int timeout,
            int recSize,
            int recCnt) throws Exception {
        boolean isSuccess = false;

        BatchResultCallback callback = null;
        try {
            if (callbackFqcn != null && callbackFqcn.length() > 0) {
                callback = BatchUtil.loadBatchResultCallback(callbackFqcn);
            }
        }
        catch (Exception e) {
            Logger.error("cannot load callback class : " + callbackFqcn, e);
            // @TBD 이 안에서 callback 호출해 주어야 하는 것인가??
            throw e;
        }

        // file content
        byte[] dataBytes = null;

        // 은행 SOAP 보냈을 때 받는 response SOAP message
        SOAPMessage resMsg = null;
        SOAPMessage rejectedMsg = null; // the first reply that rejects a part

        // 은행 SOAP으로 전환해서 전송하는 부분
        try{
            int count = 0;          // count record
            String CUR_FILE_STR; // cur file count (max 2size)
            String TOT_FILE_STR; // max file count (max 2size)

            int CUR_FILE = 1;     // cur file count (max 2byte)
            int TOT_FILE;         // max file count (max 2byte)

            File file = new File(dataFilePath);
            Logger.debug("file.length()="+file.length());

            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"));
            StringBuffer buffer = new StringBuffer();
            char[] c = new char[recSize];
            int read = 0;

            // Number of messages to send is the file length divided by one message's span (recSize
            // * recCnt), rounded up. Example: a 2500-byte file with recSize 100 and recCnt 10
            // gives 2500/1000 = 2, remainder 500, so TOT_FILE is 3. The reader decodes each byte
            // to one char (ISO-8859-1), so the span in bytes and the chars read agree.
            TOT_FILE= new Long(file.length()/(recSize*recCnt)).intValue(); // 전체 파일 생성 개수
            if (file.length() % (recSize*recCnt) > 0)
                ++TOT_FILE;

            /** 주어진 레코드 사이즈만큼 buffer에 read */
            do{
                // Reads up to recSize chars into the buffer; a short read still counts as one
                // record toward recCnt.
                read = in.read(c, 0, c.length);
                if( read != -1 )
                    buffer.append(c, 0, read);

                count++;

                /** 현재 설정된 레코드 개수만큼 읽었을 경우 전송 */
                if( (read != -1 && recCnt == count) || (read == -1 && (buffer.length() > 0 || CUR_FILE == 1))){
                    // CUR, TOT 파일카운트 (2byte)
                    CUR_FILE_STR = StringUtils.leftPad(""+CUR_FILE, 2, '0');
                    // Both counters are left-padded to two digits to fit the two-byte header
                    // fields; a value of 100 or more yields three bytes, of which only the first
                    // two are copied.
                    TOT_FILE_STR = StringUtils.leftPad(""+TOT_FILE, 2, '0');

                    // The per-message file name is built from dataFilePath with the current and
                    // total counters substituted in.
                    String partFilePath = AnyLinkBatchRunnable.replaceReservation(dataFilePath, CUR_FILE_STR, TOT_FILE_STR);

                    // 배열 구조는 Header에 대하여 CUR, Max에 대한 String 값을 Byte로 변환하여 복사
                    System.arraycopy(TOT_FILE_STR.getBytes()
                            , 0, batchHeaderBytes, 120, 2);
                    System.arraycopy(CUR_FILE_STR.getBytes()
                            , 0, batchHeaderBytes, 122, 2);

                    // batchHeader를 BancaBatchHeader로 세팅한다.
                    BancaBatchHeader batchHeader = BancaBatchHeader.newInstanceFromBytes(batchHeaderBytes);

                    // 카운터가 반영된 파일 이름으로 기본값을 세팅한다.
                    batchHeader = BancaBatchHeader.setDefaultValues(batchHeader, fileCode, toPartyId, partFilePath);
                    Logger.debug("Batch Header : [" + batchHeader.toXmlString() + "]");

                    // SOAP Message 생성
                    SOAPMessage reqMsg = SoapUtil.makeSOAPMessageFromRawXml(batchHeader.toXmlString().getBytes());

                    // headers
                    MimeHeaders headers = reqMsg.getMimeHeaders();
                    headers.addHeader("SOAPAction", soapAction);

                    // file data
                    if (Logger.isDebugEnabled()) printFileContent(FileUtil.readFileFully(dataFilePath));

                    DataHandler dataHandler = new DataHandler(new ByteDataSource("attachment", "application/octet-stream", buffer.toString().getBytes("ISO-8859-1")));
                    AttachmentPart attachment = reqMsg.createAttachmentPart(dataHandler);
                    reqMsg.addAttachmentPart(attachment);
                    
                    Logger.info("Send SOAP Batch Message toPartyId = " + toPartyId );
                    if (timeout > 0) {
                        resMsg = SoapUtil.sendSOAP(reqMsg, toPartyId, timeout * 1000);
                    } else {
                        resMsg = SoapUtil.sendSOAP(reqMsg, toPartyId);
                    } 

                    printResponseSOAPMessage(resMsg);
                    // a part that is rejected decides the result, whatever the later parts answer
                    if (rejectedMsg == null && !"000".equals(getRetCode(resMsg))) rejectedMsg = resMsg;
                    
                    // Clears the buffer and record count so the next message starts with fresh
                    // content.
                    buffer.delete(0, buffer.length());
                    count = 0;// packet count 초기화
                    Logger.debug("CUR_FILE="+CUR_FILE+" TOT_FILE="+TOT_FILE);
                    
                    CUR_FILE ++; // 매번 카운트를 증가시킨다.
                }
            }while( read != -1 );

            in.close();
            
        } catch (Throwable t) {
            Logger.error("failed to request SOAP message", t);
            if (callback != null) {
                BatchUtil.callErrorCallback(callback, batchHeaderBytes, new File(dataFilePath).getParent(), new String[] { dataFilePath }, t);
            }
            return false;
        }

        // SOAP 응답을 받은 이후 처리 부분
        Logger.info("SOAP batch response message is received.");
        // The first reply that rejects a message, else the reply to the last one, decides the result.
        if (rejectedMsg != null) resMsg = rejectedMsg;
        try {
            // retCode 처리
            String retCode = getRetCode(resMsg);
            Logger.info("SOAP batch ret_code [" + retCode + "]");

            // 성공 실패 확인
            if (retCode.equals("000")) {
                isSuccess = true;
            } else {
                isSuccess = false;                
            }

            // callback 호출 
            if (callback != null) {
                if (retCode.equals("000")) {
                    Logger.info("call SOAP batch callback's handleResult : isSuccess = true");
                } else {
                    Logger.error("call SOAP batch callback's handleResult : isSuccess = false. ret_code = " + retCode);
                }
                BatchUtil.callSuccessCallback(callback, batchHeaderBytes,
                        new File(dataFilePath).getParent(), new String[] { dataFilePath },
                        isSuccess);
            } else {
                Logger.info("No SOAP batch callback");
            }
        } catch (Throwable t) {
            Logger.error("failed to handle SOAP response", t);
            if (callback != null) {
                BatchUtil.callErrorCallback(callback, batchHeaderBytes, new File(dataFilePath).getParent(), new String[] { dataFilePath }, t);
            }
        }
        return isSuccess;
    }

    /**
     * SOAP Batch를 보낸다.
     */
    public static boolean sendBatch(
    		byte[] batchHeaderBytes,
            String toPartyId,
            String soapAction,
            String dataFilePath,
            String fileCode,
            String callbackFqcn,
            int timeout,
            int packet_size) throws Exception {
        boolean isSuccess = false;

        BatchResultCallback callback = null;
        try {
            if (callbackFqcn != null && callbackFqcn.length() > 0) {
                callback = BatchUtil.loadBatchResultCallback(callbackFqcn);
            }
        }
        catch (Exception e) {
            Logger.error("cannot load callback class : " + callbackFqcn, e);
            // @TBD 이 안에서 callback 호출해 주어야 하는 것인가??
            throw e;
        }

        // file content
        byte[] dataBytes = null;

        // 은행 SOAP 보냈을 때 받는 response SOAP message
        SOAPMessage resMsg = null;
        SOAPMessage rejectedMsg = null; // the first reply that rejects a part

        // 은행 SOAP으로 전환해서 전송하는 부분
        try{
            String CUR_FILE_STR; // cur file count (max 2size)
            String TOT_FILE_STR; // max file count (max 2size)

            int    CUR_FILE   = 1 ;    // cur file count (max 2byte)
            int    TOT_FILE   ;         // max file count (max 2byte)

            File   file = new File(dataFilePath);
            Logger.debug("file.length()="+file.length());

            FileInputStream in = new FileInputStream(file);
            int read = 0;

            /**
             * 파일 분할을 위한 전체 파일 개수
             */
            TOT_FILE= new Long(file.length()/packet_size).intValue(); // 전체 파일 생성 개수
            if (file.length() % packet_size > 0)
                ++TOT_FILE;
            int rest_packet = new Long(file.length()%packet_size).intValue(); // 마지막 packet의 크기
            ByteArrayOutputStream baos = new ByteArrayOutputStream(); // output stream 선언

            /** packet size만큼 read */
            do{
                // The last message uses the remainder as its size, so the final attachment is not
                // padded out to packet_size.
                if( rest_packet > 0 && CUR_FILE == TOT_FILE ){
                    packet_size = rest_packet ;
                }
                byte[] c = new byte[packet_size];
                // Only the bytes the read returned go to baos.
                read = in.read(c, 0, c.length);
                baos.write(c, 0, Math.max(read, 0)); // 읽은 packet 저장

                // CUR, TOT 파일카운트 (2byte)
                CUR_FILE_STR = StringUtils.leftPad(""+CUR_FILE, 2, '0');
                TOT_FILE_STR = StringUtils.leftPad(""+TOT_FILE, 2, '0');

                String partFilePath = AnyLinkBatchRunnable.replaceReservation(dataFilePath, CUR_FILE_STR, TOT_FILE_STR);

                // 배열 구조는 Header에 대하여 CUR, Max에 대한 String 값을 Byte로 변환하여 복사
                System.arraycopy(TOT_FILE_STR.getBytes()
                        , 0, batchHeaderBytes, 120, 2);
                System.arraycopy(CUR_FILE_STR.getBytes()
                        , 0, batchHeaderBytes, 122, 2);

                // batchHeader를 BancaBatchHeader로 세팅한다.
                BancaBatchHeader batchHeader = BancaBatchHeader.newInstanceFromBytes(batchHeaderBytes);

                // 카운터가 반영된 파일 이름으로 기본값을 세팅한다.
                batchHeader = BancaBatchHeader.setDefaultValues(batchHeader, fileCode, toPartyId, partFilePath);
                Logger.debug("Batch Header : [" + batchHeader.toXmlString() + "]");

                // SOAP Message 생성
                SOAPMessage reqMsg = SoapUtil.makeSOAPMessageFromRawXml(batchHeader.toXmlString().getBytes());

                // headers
                MimeHeaders headers = reqMsg.getMimeHeaders();
                headers.addHeader("SOAPAction", soapAction);

                // file data
                if (Logger.isDebugEnabled()) printFileContent(FileUtil.readFileFully(dataFilePath));

                DataHandler dataHandler = new DataHandler(new ByteDataSource("attachment", "application/binary", baos.toByteArray()));
                AttachmentPart attachment = reqMsg.createAttachmentPart(dataHandler);
                reqMsg.addAttachmentPart(attachment);
                
                Logger.info("Send SOAP Batch Message toPartyId = " + toPartyId );
                if (timeout > 0) {
                    resMsg = SoapUtil.sendSOAP(reqMsg, toPartyId, timeout * 1000);
                } else {
                    resMsg = SoapUtil.sendSOAP(reqMsg, toPartyId);
                } 

                printResponseSOAPMessage(resMsg);
                // a part that is rejected decides the result, whatever the later parts answer
                if (rejectedMsg == null && !"000".equals(getRetCode(resMsg))) rejectedMsg = resMsg;
                
                // Resets baos so that each message carries only its own packet.
                baos.reset(); // 바이트 스트림 재사용을 위한 리셋

                Logger.debug("CUR_FILE="+CUR_FILE+" TOT_FILE="+TOT_FILE);

                /** 마지막 파일이면 입력파일 Stream을 닫고 종료 */
                if( CUR_FILE >= TOT_FILE ){
                    in.close();             // 파일입력을 위한 스트림 제거
                    break;
                }
                ++CUR_FILE;             // 매번 카운트를 증가시킨다.
            }while( true );
            
        } catch (Throwable t) {
            Logger.error("failed to request SOAP message", t);
            if (callback != null) {
                BatchUtil.callErrorCallback(callback, batchHeaderBytes, new File(dataFilePath).getParent(), new String[] { dataFilePath }, t);
            }
            return false;
        }

        // SOAP 응답을 받은 이후 처리 부분
        Logger.info("SOAP batch response message is received.");
        // The first reply that rejects a message, else the reply to the last one, decides the
        // result; if any send throws, control goes to the error callback instead.
        if (rejectedMsg != null) resMsg = rejectedMsg;
        try {
            // retCode 처리
            String retCode = getRetCode(resMsg);
            Logger.info("SOAP batch ret_code [" + retCode + "]");

            // 성공 실패 확인
            if (retCode.equals("000")) {
                isSuccess = true;
            } else {
                isSuccess = false;                
            }

            // callback 호출 
            if (callback != null) {
                if (retCode.equals("000")) {
                    Logger.info("call SOAP batch callback's handleResult : isSuccess = true");
                } else {
                    Logger.error("call SOAP batch callback's handleResult : isSuccess = false. ret_code = " + retCode);
                }
                BatchUtil.callSuccessCallback(callback, batchHeaderBytes,
                        new File(dataFilePath).getParent(), new String[] { dataFilePath },
                        isSuccess);
            } else {
                Logger.info("No SOAP batch callback");
            }
        } catch (Throwable t) {
            Logger.error("failed to handle SOAP response", t);
            if (callback != null) {
                BatchUtil.callErrorCallback(callback, batchHeaderBytes, new File(dataFilePath).getParent(), new String[] { dataFilePath }, t);
            }
        }
        return isSuccess;
    }

    /** The HDB_RET_CODE of the batch header in a reply's SOAP Body. */
    private static String getRetCode(SOAPMessage resMsg) throws SOAPException, AnyLinkException {
        Element rootHeaderElem = XmlUtil.getFirstChildElement(getChildElement(resMsg));
        return XmlUtil.getChildCharacterData(XmlUtil.getFirstMatchedElement(rootHeaderElem, "HDB_RET_CODE"));
    }

    /**
     * Returns the first element child of the SOAP Body, skipping text and comment nodes.
     */
    private static Element getChildElement(SOAPMessage resMsg) throws SOAPException, AnyLinkException {

        SOAPPart sPart = resMsg.getSOAPPart();
        SOAPEnvelope sEnvelope = sPart.getEnvelope();
        SOAPBody sBody = sEnvelope.getBody();

        Node node = null;

        NodeList nList = sBody.getChildNodes();
        for(int i = 0; i < nList.getLength(); i++) {
            node = nList.item(i);

            if(Node.ELEMENT_NODE == node.getNodeType()) break;
        }

        // node keeps the last child even when none is an element, so a body with only non-element
        // children still reaches the cast and fails there; only a body with no children at all
        // throws here.
        if(node == null) {
            throw new AnyLinkException("Error : There is no element text in SOAPMessage's Body");
        }

        return (Element)node;
    }
}
