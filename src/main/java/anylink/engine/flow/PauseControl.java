/*
 * Decides whether a request falls in a paused range and, if it does, throws AnyLinkException 208.
 * The three checkPause overloads differ only in how they find the value: a byte slice of the raw
 * request, an XPath into the request parsed as XML, or a chain of getters on a request object. The
 * range test that follows is the same in all three, inclusive at both ends, and numeric or textual
 * according to isNum. A missing request, an invalid offset or length, or a getter chain that fails
 * returns without pausing, whereas an empty field name pauses every request.
 */
package anylink.engine.flow;

import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.util.XmlUtil;
import anylink.engine.util.XmlInterpreter;

import java.lang.reflect.Method;
import java.util.StringTokenizer;

public class PauseControl {

	public static void checkPause(byte[] requestDocument, int offset, int length, String from, String to, boolean isNum) throws Exception {
		if (offset >= 0 && length > 0) {
			Logger.info("offset/length for pause validation=("+offset+"/"+length+")...");
		} else {
			Logger.error("Although pause is set, There is no valid offset/length.");
			return;
		}

		if (requestDocument == null) {
			Logger.error("There is no document for validating pause status");
			return;
		}
		// The slice is decoded with the platform default charset; an offset plus length beyond the
		// array throws IndexOutOfBoundsException.
		String strVal = new String(requestDocument, offset, length);
		Logger.debug("strVal = "+strVal+"/"+from+"/"+to);

		// Textual comparison is lexicographic, so "100" lies inside the range "10" to "20" as text
		// but outside it as a number. With isNum set, a value that is not a number throws
		// NumberFormatException instead of deciding.
		if (isNum) {
			double dVal = Double.parseDouble(strVal);
			double dFrom = Double.parseDouble(from);
			double dTo = Double.parseDouble(to);
			if (dVal >= dFrom && dVal <= dTo) {
				throw new AnyLinkException(208, "Mapper is paused");
			}
		} else {
			if ( strVal.compareTo(from) >= 0 && strVal.compareTo(to) <= 0 ) {
				throw new AnyLinkException(208, "Mapper is paused");
			}
		}
	}

	public static void checkPause(byte[] requestDocument, String fieldName, String from, String to, boolean isNum) throws Exception {
		if (fieldName == null || fieldName.equals("")) {
			Logger.debug("Paused at any case");
			throw new AnyLinkException(208, "Mapper is paused");

		} else {
			Logger.info("Field name for pause validation=("+fieldName+")...");
		}

		if (requestDocument == null) {
			Logger.error("There is no document for validating pause status");
			return;
		}
		// The request is parsed as XML on every call, and fieldName is used as an XPath into that
		// document.
		String strVal = XmlInterpreter.getValueByXPath(XmlUtil.makeDocument(requestDocument), fieldName);

		if (isNum) {
			double dVal = Double.parseDouble(strVal);
			double dFrom = Double.parseDouble(from);
			double dTo = Double.parseDouble(to);
			if (dVal >= dFrom && dVal <= dTo) {
				throw new AnyLinkException(208, "Mapper is paused");
			}
		} else {
			if ( strVal.compareTo(from) >= 0 && strVal.compareTo(to) <= 0 ) {
				throw new AnyLinkException(208, "Mapper is paused");
			}
		}
	}

	public static void checkPause(Object requestVo, String fieldName, String from, String to, boolean isNum) throws Exception {
		if (fieldName == null || fieldName.equals("")) {
			Logger.debug("Paused at any case");
			throw new AnyLinkException(208, "Mapper is paused");

		} else {
			Logger.info("Field name for pause validation=("+fieldName+")...");
		}

		if (requestVo == null) {
			Logger.error("There is no document for validating pause status");
			return;
		}

		// each dot-separated token names a getter to follow from the value object
		StringTokenizer tokenizer = new StringTokenizer(fieldName, ".");
		Object obj = requestVo;
		String strVal = "";
		try {
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				// Each call is "get" plus the token exactly as written, with no arguments, so
				// "Header.TxCode" calls getHeader() and then getTxCode() on its result.
				Method method = obj.getClass().getMethod(new StringBuffer().append("get").append(token).toString(), null);
				obj = method.invoke(obj, null);
			}
			// A null at the end of the chain becomes the text "null", which is then compared like
			// any other value.
			strVal = String.valueOf(obj);
			Logger.debug("get field at vo["+requestVo+"] to "+strVal);

		} catch (Throwable t) {
			Logger.error("Although pause is set, impossible to get value of configured field.");
			Logger.error(t);
			return;
		}

		if (isNum) {
			double dVal = Double.parseDouble(strVal);
			double dFrom = Double.parseDouble(from);
			double dTo = Double.parseDouble(to);
			if (dVal >= dFrom && dVal <= dTo) {
				throw new AnyLinkException(208, "Mapper is paused");
			}
		} else {
			if ( strVal.compareTo(from) >= 0 && strVal.compareTo(to) <= 0 ) {
				throw new AnyLinkException(208, "Mapper is paused");
			}
		}
	}
}
