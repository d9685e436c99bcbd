/*
 * Date and number formats plus file-name date tokens used by the WebDAV batch code. The formats
 * are shared static SimpleDateFormat instances, which are not thread-safe, so callers lock them
 * while formatting, as DavUtil does with DATE_FORMAT.
 */
package anylink.batch.webdav;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class Constants {
	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
	public static final DateFormat DATE_COMMON_FORMAT = new SimpleDateFormat("yyyy/MM/dd");
	public static final DateFormat DATE_INTERNATIONAL_TYPE_FORMAT = new SimpleDateFormat("MMddyyyy");
	public static final DateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	public static final DecimalFormat NUMBER_FORMAT = new DecimalFormat("###,###");

	public static final String ALL = "all";
	/**
	 * DavUtil replaces this exact token with today's date in DATE_FORMAT. The upper- and
	 * lower-case pairs below let it first normalise YYYY to yyyy, mm to MM and DD to dd.
	 */
	public static final String DATE_VARIABLE = "$DATE(yyyyMMdd)";
	public static final String DATE_YYYY = "YYYY";
	public static final String DATE_YYYY_s = "yyyy";
	public static final String DATE_MM = "MM";
	public static final String DATE_MM_s = "mm";
	public static final String DATE_DD = "DD";
	public static final String DATE_DD_s = "dd";
	
}
