package anylink.batch.webdav;

import anylink.common.base.Logger;
import anylink.common.util.StringUtil;

import java.util.Date;

public class DavUtil {
	
	/**
	 * Captured once, when the class loads, so every name in the process gets that same date even
	 * after midnight passes.
	 */
	static long currentTime = System.currentTimeMillis();
	static String currentTimeFormatted;
	
	/**
	 * For example, "r_$DATE(YYYYmmDD).txt" is normalised to "r_$DATE(yyyyMMdd).txt", and then the
	 * token becomes the eight-digit date. A name without the token comes back case-normalised
	 * only.
	 */
	public static String recognizeDateVar(String fileName){
		// millis since January 1, 1970, 00:00:00.000 GMT
		
		Date dateT = new Date();
		dateT.setTime(currentTime);
		
		currentTimeFormatted = Constants.DATE_FORMAT.format(dateT);
		
		if( fileName.indexOf( Constants.DATE_YYYY ) > -1 ){
			fileName = fileName.replaceAll(Constants.DATE_YYYY, Constants.DATE_YYYY_s);
		}
		if( fileName.indexOf( Constants.DATE_MM_s ) > -1 ){
			fileName = fileName.replaceAll(Constants.DATE_MM_s, Constants.DATE_MM);
		}
		if( fileName.indexOf( Constants.DATE_DD ) > -1 ){
			fileName = fileName.replaceAll(Constants.DATE_DD, Constants.DATE_DD_s);
		}
		Logger.debug("Original fileName : "+fileName);
		if( fileName.indexOf( Constants.DATE_VARIABLE ) > -1 ){
			Logger.debug("There are specified Date Variable in the file name. Will be Changed to Date");
			fileName = StringUtil.replaceString(fileName, Constants.DATE_VARIABLE, currentTimeFormatted); 
		
			Logger.debug("Converted fileName : "+fileName);
		}
		
		return fileName;
	}
	

}
