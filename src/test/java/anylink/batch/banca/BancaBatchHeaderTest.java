/*
 * Tests the fixed-length bank batch header. Its byte image is turned into an XML string, then
 * parsed back and printed, and must come out unchanged. The tests check how zero-filled or
 * truncated input becomes blank fields. They also check which fields setDefaultValues fills in and
 * which it keeps. Finally, the return code must be readable from the header's XML, both directly
 * and through a SOAP message built from it.
 */
package anylink.batch.banca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import anylink.common.util.SoapUtil;
import anylink.common.util.XmlUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.soap.SOAPMessage;

import org.junit.Test;
import org.w3c.dom.Element;

public class BancaBatchHeaderTest {

    /** A header as the batch command carries it: ins_id at 23, txn_date at 78, TOT and CUR at 120 and 122. */
    private static byte[] sample() {
        // Starting from all spaces leaves every field not written below blank, over the header's
        // full byte length.
        StringBuilder sb = new StringBuilder(" ".repeat(BancaBatchHeader.BANCA_BATCH_HEADER_BYTE_LEN));
        // The range 18-23 holds a 4-character document length "   0" followed by a 1-character
        // kind "T". The range 120-124 holds TOT "02" and CUR "01". The last field holds XML
        // special characters.
        sb.replace(0, 9, "TX1234567").replace(18, 23, "   0T").replace(23, 26, "L03").replace(78, 86, "20260101")
                .replace(120, 124, "0201").replace(186, 191, "a&<b>");
        return sb.toString().getBytes();
    }

    @Test
    public void bytesToXmlAndBackAtTheOffsetsTheCallersUse() throws Exception {
        String xml = BancaBatchHeader.newInstanceFromBytes(sample()).toXmlString();
        // Leading spaces are kept ("   0"), while an all-space field such as bytes 9-18 becomes an
        // empty element like HDB_SYS_ID.
        assertTrue(xml, xml.startsWith("<Bancassurance><HeaderArea><HDB_TRX_ID>TX1234567</HDB_TRX_ID><HDB_SYS_ID/>"
                + "<HDB_DOC_LEN>   0</HDB_DOC_LEN><HDB_DAT_GBN>T</HDB_DAT_GBN><HDB_INS_ID>L03</HDB_INS_ID>"));
        assertTrue(xml, xml.contains("<HDB_RET_CODE/>"));
        assertTrue(xml, xml.contains("<HDB_TXN_DATE>20260101</HDB_TXN_DATE>"));
        assertTrue(xml, xml.contains("<HDB_TOT_FILE>02</HDB_TOT_FILE><HDB_CUR_FILE>01</HDB_CUR_FILE>"));
        // The ampersand and angle brackets are written as entities, and the extension field is the
        // last element of HeaderArea.
        assertTrue(xml, xml.endsWith("<HDB_INS_EXT>a&amp;&lt;b&gt;</HDB_INS_EXT></HeaderArea></Bancassurance>"));
        // toString rebuilds the exact byte image, so each field is padded back to its own width at
        // its own offset.
        assertEquals(new String(sample()), BancaBatchHeader.newInstanceFromXml(xml.getBytes()).toString());
    }

    @Test
    public void zeroFilledOrShortBytesGiveBlankFields() {
        byte[] bytes = sample();
        // Bytes 84 and 85 become NUL, and the date still reads "260101", so NULs count as blank
        // padding.
        System.arraycopy("260101\0\0".getBytes(), 0, bytes, 78, 8); // a 6-character date as reservedDate writes it
        assertEquals("260101", BancaBatchHeader.newInstanceFromBytes(bytes).hdbTxnDate);
        // When the input is cut to 80 bytes, the date field gets only bytes 78-79, "26". Fields
        // past the end, such as TOT at 120, become empty strings rather than causing an error.
        BancaBatchHeader shortOne = BancaBatchHeader.newInstanceFromBytes(java.util.Arrays.copyOf(bytes, 80));
        assertEquals("26", shortOne.hdbTxnDate);
        assertEquals("", shortOne.hdbTotFile);
    }

    @Test
    public void defaultsForOneFileOfASplitTransfer() {
        // The file name keeps only its last path segment and the URL becomes the party id. Send
        // date and time are taken from now. The date, TOT and CUR already in the bytes are kept,
        // even though the file name ends in "02-03".
        BancaBatchHeader h = BancaBatchHeader.setDefaultValues(BancaBatchHeader.newInstanceFromBytes(sample()), "F01",
                "http://127.0.0.1:8080/soap", "/data/out/N09ABFDL_20260101.dat02-03");
        assertEquals("F01", h.hdbFileCode);
        assertEquals("N09ABFDL_20260101.dat02-03", h.hdbFileName);
        assertEquals("http://127.0.0.1:8080/soap", h.hdbPartyId);
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), h.hdbSndDate);
        assertEquals(6, h.hdbSndTime.length());
        assertEquals("20260101", h.hdbTxnDate);
        assertEquals("02", h.hdbTotFile);
        assertEquals("01", h.hdbCurFile);
        // With no bytes at all, the transaction date defaults to the send date, and TOT and CUR
        // each default to "01".
        BancaBatchHeader blank = BancaBatchHeader.setDefaultValues(BancaBatchHeader.newInstanceFromBytes(new byte[0]), "F02",
                "PARTY", "F.dat");
        assertEquals(h.hdbSndDate, blank.hdbTxnDate);
        assertEquals("01" + "01", blank.hdbTotFile + blank.hdbCurFile);
    }

    @Test
    public void replyRetCodeReadBothWays() throws Exception {
        BancaBatchHeader reply = BancaBatchHeader.newInstanceFromBytes(sample());
        reply.hdbRetCode = "000";
        // A return code set after parsing survives the trip through toXmlString and
        // newInstanceFromXml.
        assertEquals("000", BancaBatchHeader.newInstanceFromXml(reply.toXmlString().getBytes()).hdbRetCode);
        // as SoapBatchSender reads a reply: the Body's first element, its first child, then HDB_RET_CODE
        SOAPMessage msg = SoapUtil.makeSOAPMessageFromRawXml(reply.toXmlString().getBytes());
        Element headerArea = XmlUtil.getFirstChildElement(XmlUtil.getFirstChildElement(msg.getSOAPPart().getEnvelope().getBody()));
        assertEquals("000", XmlUtil.getChildCharacterData(XmlUtil.getFirstMatchedElement(headerArea, "HDB_RET_CODE")));
    }
}
