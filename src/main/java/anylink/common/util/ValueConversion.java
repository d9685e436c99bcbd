/*
 * Maps a value through a named code table from CommonCache. The key is trimmed and tested against
 * each Code's source code, read as a regular expression, and the first match returns that Code's
 * destination code. Without a table or a match, the key comes back unchanged. The int overload
 * goes through this string form.
 */
package anylink.common.util;

import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.object.Code;
import anylink.common.object.CommonCache;

import java.util.Hashtable;
import java.util.Iterator;

public class ValueConversion {
	public static ValueConversion conversion = null;
	public static int FORWARD = 1;
	public static int BACKWARD = 2;

	public Hashtable table = null;

	/**
	 * Returns the singleton instance.
	 */
	public static ValueConversion getInstance() {
		if (conversion == null) {
			conversion = new ValueConversion();
		}
		return conversion;
	}

	
	public int convert(int key, String code_name)
	throws AnyLinkException {
		String keyStr = Integer.toString(key);
		// A NumberFormatException follows if the matched destination code is not an integer, e.g.
		// key 5 mapped to "A".
		return Integer.parseInt(convert(keyStr, code_name));
	}
	
	public String convert(String key, String code_name)
		throws AnyLinkException {
		try {
			Hashtable valueTable = CommonCache.getCode(code_name);
			if (Logger.isDebugEnabled()) {
				Logger.debug("convert (code_name [" + code_name + "], key [" + key +
							"], valueTable - " + valueTable + ")");
			}

			if (valueTable == null) {
				return key;
			}

			// Hashtable order is unspecified, so when several patterns match, which destination
			// wins is not fixed.
			Iterator iterator = valueTable.values().iterator();
			while (iterator.hasNext()) {
				Code code = (Code) iterator.next();
				if (Logger.isDebugEnabled()) {
					Logger.debug("convert (code - " + code + ", srcCode [" + code.getSrc_code() +
								"], destCode [" + code.getDest_code() + "])");
				}

				// the source code is treated as a regular expression
				boolean b = (key.trim()).matches(code.getSrc_code());
				if (Logger.isDebugEnabled()) {
					Logger.debug("convert matches ? " + b);
				}

				if (b) {
					return code.getDest_code();
				}
			}

			// The untrimmed original key is returned here.
			return key;
		} catch (AnyLinkException e) {
			throw new AnyLinkException(203,
									  "can't convert key=" + key + " in code name =" + code_name, e);
		}
	}
}
