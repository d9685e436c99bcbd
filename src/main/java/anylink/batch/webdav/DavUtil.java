package anylink.batch.webdav;

import anylink.common.base.Logger;
import anylink.common.util.StringUtil;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DavUtil {
	
	/**
	 * Not read: recognizeDateVar takes the date at each call.
	 */
	static long currentTime = System.currentTimeMillis();
	static String currentTimeFormatted;
	
	/**
	 * For example, "r_$DATE(YYYYmmDD).txt" is normalised to "r_$DATE(yyyyMMdd).txt", and then the
	 * token becomes the eight-digit date. A name without the token comes back unchanged;
	 * only the text inside $DATE(...) is case-normalised.
	 */
	public static String recognizeDateVar(String fileName){
		// millis since January 1, 1970, 00:00:00.000 GMT
		
		Date dateT = new Date();
		
		synchronized (Constants.DATE_FORMAT) {
			currentTimeFormatted = Constants.DATE_FORMAT.format(dateT);
		}
		
		// The case fixes apply inside $DATE(...) only; the rest of the path is left as it is.
		Matcher m = Pattern.compile("\\$DATE\\(([^)]*)\\)").matcher(fileName);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, Matcher.quoteReplacement("$DATE(" + m.group(1).replaceAll(Constants.DATE_YYYY, Constants.DATE_YYYY_s)
					.replaceAll(Constants.DATE_MM_s, Constants.DATE_MM).replaceAll(Constants.DATE_DD, Constants.DATE_DD_s) + ")"));
		}
		fileName = m.appendTail(sb).toString();
		Logger.debug("Original fileName : "+fileName);
		if( fileName.indexOf( Constants.DATE_VARIABLE ) > -1 ){
			Logger.debug("There are specified Date Variable in the file name. Will be Changed to Date");
			fileName = StringUtil.replaceString(fileName, Constants.DATE_VARIABLE, currentTimeFormatted); 
		
			Logger.debug("Converted fileName : "+fileName);
		}
		
		return fileName;
	}
	

}
