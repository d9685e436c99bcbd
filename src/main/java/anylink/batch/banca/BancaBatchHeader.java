package anylink.batch.banca;

import anylink.common.util.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Bancassurance batch header. It comes from the scheduler in its fixed-length form (after the file
 * codes of the batch command) and goes to the peer as XML, the SOAP Body of a SOAP batch or the first
 * payload of an ebXML batch; the peer answers with the same XML carrying HDB_RET_CODE ("000" =
 * success).
 * <p>
 * Fixed-length form, BANCA_BATCH_HEADER_BYTE_LEN (200) bytes, each field left-aligned and padded
 * with spaces; the fields follow the online header (HDR_ fields, see HttpGatewayService.main) with
 * the batch fields in place of the document counters:
 *
 * <pre>
 * offset len element            offset len element
 *   0     9  HDB_TRX_ID           62    8  HDB_BAK_DOCSEQ
 *   9     9  HDB_SYS_ID           70    8  HDB_INS_DOCSEQ
 *  18     4  HDB_DOC_LEN          78    8  HDB_TXN_DATE    yyyyMMdd
 *  22     1  HDB_DAT_GBN          86   10  HDB_FILE_CODE
 *  23     3  HDB_INS_ID           96   24  HDB_FILE_NAME
 *  26     2  HDB_BAK_CLS         120    2  HDB_TOT_FILE    files of a split transfer
 *  28     2  HDB_BAK_ID          122    2  HDB_CUR_FILE    number of this file
 *  30     4  HDB_DOC_CODE        124    8  HDB_AGT_CODE
 *  34     6  HDB_BIZ_CODE        132   40  HDB_PARTY_ID
 *  40     1  HDB_TRA_FLAG        172   14  HDB_BAK_EXT
 *  41     4  HDB_DOC_STATUS      186   14  HDB_INS_EXT
 *  45     3  HDB_RET_CODE
 *  48     8  HDB_SND_DATE        yyyyMMdd
 *  56     6  HDB_SND_TIME        HHmmss
 * </pre>
 *
 * XML form: &lt;Bancassurance&gt;&lt;HeaderArea&gt;&lt;HDB_TRX_ID&gt;...&lt;/HDB_TRX_ID&gt;...&lt;/HeaderArea&gt;&lt;/Bancassurance&gt;,
 * one element per field in the order above, a blank field as an empty element. Each element's
 * value is the public field of the same name in camel case (HDB_RET_CODE = hdbRetCode).
 */
public class BancaBatchHeader {

	/**
	 * This is the sum of the LAYOUT widths (9+9+4+...+14+14 = 200). Nothing checks the two against
	 * each other, so change both together.
	 */
	public static final int BANCA_BATCH_HEADER_BYTE_LEN = 200;

	/** Element name and width of each field, in the order of the fixed-length form. */
	private static final Object[][] LAYOUT = {
			{ "HDB_TRX_ID", 9 }, { "HDB_SYS_ID", 9 }, { "HDB_DOC_LEN", 4 }, { "HDB_DAT_GBN", 1 },
			{ "HDB_INS_ID", 3 }, { "HDB_BAK_CLS", 2 }, { "HDB_BAK_ID", 2 }, { "HDB_DOC_CODE", 4 },
			{ "HDB_BIZ_CODE", 6 }, { "HDB_TRA_FLAG", 1 }, { "HDB_DOC_STATUS", 4 }, { "HDB_RET_CODE", 3 },
			{ "HDB_SND_DATE", 8 }, { "HDB_SND_TIME", 6 }, { "HDB_BAK_DOCSEQ", 8 }, { "HDB_INS_DOCSEQ", 8 },
			{ "HDB_TXN_DATE", 8 }, { "HDB_FILE_CODE", 10 }, { "HDB_FILE_NAME", 24 }, { "HDB_TOT_FILE", 2 },
			{ "HDB_CUR_FILE", 2 }, { "HDB_AGT_CODE", 8 }, { "HDB_PARTY_ID", 40 }, { "HDB_BAK_EXT", 14 },
			{ "HDB_INS_EXT", 14 } };

	private static final Field[] FIELDS = new Field[LAYOUT.length];
	static {
		// Each field is found from its element name by dropping HDB and camel-casing the rest:
		// HDB_BAK_DOCSEQ gives hdbBakDocseq.
		try {
			for (int i = 0; i < LAYOUT.length; i++) {
				StringBuffer name = new StringBuffer("hdb");
				// words[0] is always "hdb", so the loop below starts at 1 and "hdb" is prefixed by
				// hand.
				String[] words = ((String) LAYOUT[i][0]).toLowerCase().split("_");
				for (int w = 1; w < words.length; w++)
					name.append(Character.toUpperCase(words[w].charAt(0))).append(words[w].substring(1));
				// getField sees only public fields, so the header fields must stay public.
				FIELDS[i] = BancaBatchHeader.class.getField(name.toString());
			}
		} catch (NoSuchFieldException e) {
			// A LAYOUT name with no matching field stops the class from loading, rather than
			// leaving a null Field for get or set to hit later.
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * Every field starts blank, so a header that is never filled writes empty elements or spaces.
	 */
	public String hdbTrxId = "", hdbSysId = "", hdbDocLen = "", hdbDatGbn = "", hdbInsId = "", hdbBakCls = "",
			hdbBakId = "", hdbDocCode = "", hdbBizCode = "", hdbTraFlag = "", hdbDocStatus = "", hdbRetCode = "",
			hdbSndDate = "", hdbSndTime = "", hdbBakDocseq = "", hdbInsDocseq = "", hdbTxnDate = "",
			hdbFileCode = "", hdbFileName = "", hdbTotFile = "", hdbCurFile = "", hdbAgtCode = "",
			hdbPartyId = "", hdbBakExt = "", hdbInsExt = "";

	/**
	 * Reads the fixed-length form (platform charset, as the batch command is read); trailing spaces
	 * and NUL bytes of a field are dropped. Fields past the end of a short array stay blank.
	 */
	public static BancaBatchHeader newInstanceFromBytes(byte[] bytes) {
		BancaBatchHeader header = new BancaBatchHeader();
		int offset = 0;
		for (int i = 0; i < LAYOUT.length; i++) {
			// Past the end of the array len is 0, and the field that crosses the end is cut short.
			// For a 150-byte array, HDB_PARTY_ID (offset 132) gets 18 bytes and every later field
			// gets 0.
			int len = Math.max(0, Math.min(width(i), bytes.length - offset));
			// Offsets are byte offsets in the platform charset. The start is clamped so the String
			// constructor never sees an offset beyond the array.
			String value = new String(bytes, Math.min(offset, bytes.length), len);
			int end = value.length();
			// Only trailing spaces and NULs are dropped; leading spaces are kept.
			while (end > 0 && (value.charAt(end - 1) == ' ' || value.charAt(end - 1) == '\0'))
				end--;
			header.set(i, value.substring(0, end));
			// The offset always moves by the full width, even when the field was cut short, so
			// every later field stays blank.
			offset += width(i);
		}
		return header;
	}

	/** Reads the XML form: each field is the text of the first element of its name anywhere in the document. */
	public static BancaBatchHeader newInstanceFromXml(byte[] xml) throws SAXException, IOException {
		Document doc = XmlUtil.makeDocument(xml);
		BancaBatchHeader header = new BancaBatchHeader();
		for (int i = 0; i < LAYOUT.length; i++) {
			// A field with no element keeps its blank default.
			NodeList list = doc.getElementsByTagName((String) LAYOUT[i][0]);
			if (list.getLength() > 0)
				header.set(i, list.item(0).getTextContent());
		}
		return header;
	}

	/**
	 * Fills the header for sending one data file: the file code and the file's name (dataFilePath may
	 * carry the cur-tot suffix of a split transfer) always; where blank, the party id, the send date
	 * and time (now), the transaction date (today) and the file counters ("01" of "01").
	 */
	public static BancaBatchHeader setDefaultValues(BancaBatchHeader header, String fileCode, String partyId,
			String dataFilePath) {
		// One Date serves both the send date and the send time, so they cannot fall on different
		// days.
		Date now = new Date();
		// The file code and the file name overwrite any value already set. The other fields are
		// only filled where they are blank.
		if (fileCode != null)
			header.hdbFileCode = fileCode;
		if (dataFilePath != null)
			header.hdbFileName = new File(dataFilePath).getName();
		if (isBlank(header.hdbPartyId) && partyId != null)
			header.hdbPartyId = partyId;
		if (isBlank(header.hdbSndDate))
			header.hdbSndDate = new SimpleDateFormat("yyyyMMdd").format(now);
		if (isBlank(header.hdbSndTime))
			header.hdbSndTime = new SimpleDateFormat("HHmmss").format(now);
		if (isBlank(header.hdbTxnDate))
			header.hdbTxnDate = header.hdbSndDate;
		if (isBlank(header.hdbTotFile))
			header.hdbTotFile = "01";
		if (isBlank(header.hdbCurFile))
			header.hdbCurFile = "01";
		return header;
	}

	public String toXmlString() {
		StringBuffer sb = new StringBuffer("<Bancassurance><HeaderArea>");
		for (int i = 0; i < LAYOUT.length; i++) {
			String name = (String) LAYOUT[i][0];
			String value = get(i);
			if (value.length() == 0) {
				sb.append('<').append(name).append("/>");
			} else {
				sb.append('<').append(name).append('>');
				for (int c = 0; c < value.length(); c++) {
					char ch = value.charAt(c);
					// Only &, < and > are escaped, which is enough for element text; quotes need
					// no escaping there.
					sb.append(ch == '&' ? "&amp;" : ch == '<' ? "&lt;" : ch == '>' ? "&gt;" : String.valueOf(ch));
				}
				sb.append("</").append(name).append('>');
			}
		}
		return sb.append("</HeaderArea></Bancassurance>").toString();
	}

	/** The fixed-length form as text; a value longer than its field is shown whole. */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < LAYOUT.length; i++) {
			String value = get(i);
			sb.append(value);
			// A longer value is not cut, so every later field shifts and the text runs past 200
			// characters.
			for (int n = value.length(); n < width(i); n++)
				sb.append(' ');
		}
		return sb.toString();
	}

	private static int width(int i) {
		return ((Integer) LAYOUT[i][1]).intValue();
	}

	private static boolean isBlank(String s) {
		// A value of only spaces counts as blank and is replaced by the default.
		return s == null || s.trim().length() == 0;
	}

	private String get(int i) {
		try {
			String value = (String) FIELDS[i].get(this);
			// A field set to null reads back as an empty string.
			return value == null ? "" : value;
		} catch (IllegalAccessException e) {
			// This is not expected, because FIELDS holds only public fields of this public class.
			throw new IllegalStateException(e);
		}
	}

	private void set(int i, String value) {
		try {
			FIELDS[i].set(this, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
