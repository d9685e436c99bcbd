package anylink.batch;

import anylink.common.base.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The functions a batch setting may name as $name(args), e.g. the batch directory
 * "/data/$DATE(yyyyMMdd)/send" (AnyLinkBatchRunnable.applyFunction).
 */
public class Functions {

	/**
	 * Returns the text that replaces $funcName(args), or null to leave it as it is (an unknown name,
	 * a bad argument).
	 * <ul>
	 * <li>DATE(pattern): today in the SimpleDateFormat pattern, e.g. $DATE(yyyyMMdd) = 20260101.</li>
	 * </ul>
	 */
	public static String exec(String funcName, String args) {
		if ("DATE".equals(funcName)) {
			try {
				// A new SimpleDateFormat is built on each call because one instance must not be
				// shared between threads. An invalid pattern throws IllegalArgumentException, and
				// the method then returns null.
				return new SimpleDateFormat(args.trim()).format(new Date());
			} catch (IllegalArgumentException e) {
				Logger.error("bad date pattern : $DATE(" + args + ")");
			}
		} else {
			Logger.debug("unknown function : $" + funcName + "(" + args + ")");
		}
		return null;
	}
}
