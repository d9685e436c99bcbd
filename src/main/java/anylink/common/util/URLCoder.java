/*
 * Thin static wrappers that URL-encode and decode strings through the JDK URLEncoder and
 * URLDecoder with a caller-chosen character encoding.
 */
package anylink.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class URLCoder {

	public static String encode(String s, String enc)
		throws UnsupportedEncodingException {
		return URLEncoder.encode(s, enc);
	}

	public static String decode(String s, String enc)
		throws UnsupportedEncodingException {
		return URLDecoder.decode(s, enc);
	}
}
