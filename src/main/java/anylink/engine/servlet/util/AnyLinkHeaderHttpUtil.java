/*
 * Copies AnyLink protocol fields between HTTP headers named X-ANYLINK-3.0-* and an AnyLinkHeader
 * object, and lists the parameter names and trimmed values of a servlet request. getAnyLinkHeader
 * reads each header in turn. It sets a field only when its header is present, parses numeric
 * fields as integers and logs every value. setAnyLinkHeader writes the fields back onto a
 * response. It writes twelve headers, so KINDCODE and TXCODE are read here but never written.
 * getNames and getValues each walk the request's parameter names on their own.
 */
package anylink.engine.servlet.util;

import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.object.AnyLinkHeader;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AnyLinkHeaderHttpUtil 
{	
	/**
	 * Retrieve AnyLink Headers from HTTP request
	 * 
	 * @param req
	 * @return
	 */
	public static AnyLinkHeader getAnyLinkHeader(HttpServletRequest req) throws AnyLinkException
	{
		// A field whose header is absent keeps whatever value the AnyLinkHeader constructor gave
		// it.
		AnyLinkHeader alHeader = new AnyLinkHeader();
		String v = null;
		
		v = req.getHeader("X-ANYLINK-3.0-APPLCODE");
		if (v != null)  alHeader.setAppl_code(v);
		// The log line runs whether or not the header was sent, so an absent header is logged as
		// "null".
		Logger.info("Request AnyLink Header [X-ANYLINK-3.0-APPLCODE] : " + v);
		
		v = req.getHeader("X-ANYLINK-3.0-ETC");
		// Numeric headers go through Integer.parseInt, so a value such as "12a" or "" throws
		// NumberFormatException. That exception is unchecked and passes straight out, not as the
		// declared AnyLinkException.
		if (v != null) alHeader.setEtc(Integer.parseInt(v));
		Logger.info("Request AnyLink Header [X-ANYLINK-3.0-ETC] : " + v);
		
		v = req.getHeader("X-ANYLINK-3.0-ETC2");
		if (v != null) alHeader.setEtc2(Integer.parseInt(v));
		Logger.info("Request AnyLink Header [X-ANYLINK-3.0-ETC2] : " + v);
		
		v = req.getHeader("X-ANYLINK-3.0-FLAG");
		if (v != null) alHeader.setFlags(Integer.parseInt(v));
		Logger.info("Request AnyLink Header [X-ANYLINK-3.0-FLAG] : " + v);
		
		v = req.getHeader("X-ANYLINK-3.0-INSTCODE");
		if (v != null) alHeader.setInst_code(v);
		Logger.info("Request AnyLink Header [X-ANYLINK-3.0-INSTCODE] : " + v);
		
		v = req.getHeader("X-ANYLINK-3.0-KINDCODE");
		if (v != null) alHeader.setKind_code(v);
		Logger.info("Request AnyLink Header [X-ANYLINK-3.0-KINDCODE] : " + v);
		
		v = req.getHeader("X-ANYLINK-3.0-LOGID");
		if (v != null) alHeader.setLog_id(v);
		Logger.info("Request AnyLink Header [X-ANYLINK-3.0-LOGID] : " + v);
		
		v = req.getHeader("X-ANYLINK-3.0-MAGIC");
		if (v != null) alHeader.setMagic(Integer.parseInt(v));
		Logger.info("Request AnyLink Header [X-ANYLINK-3.0-MAGIC] : " + v);
		
		v = req.getHeader("X-ANYLINK-3.0-MSGUID");
		if (v != null) alHeader.setMsg_uid(v);
		Logger.info("Request AnyLink Header [X-ANYLINK-3.0-MSGUID] : " + v);
		
		v = req.getHeader("X-ANYLINK-3.0-MSGTYPE");
		if (v != null) alHeader.setMsgtype(Integer.parseInt(v));
		Logger.info("Request AnyLink Header [X-ANYLINK-3.0-MSGTYPE] : " + v);
		
		v = req.getHeader("X-ANYLINK-3.0-REQTYPE");
		if (v != null) alHeader.setReqtype(Integer.parseInt(v));
		Logger.info("Request AnyLink Header [X-ANYLINK-3.0-REQTYPE] : " + v);
		
		v = req.getHeader("X-ANYLINK-3.0-RESVD");
		if (v != null) alHeader.setResvd(v);
		Logger.info("Request AnyLink Header [X-ANYLINK-3.0-RESVD] : " + v);
		
		v = req.getHeader("X-ANYLINK-3.0-SEQNO");
		if (v != null) alHeader.setSeqno(Integer.parseInt(v));
		Logger.info("Request AnyLink Header [X-ANYLINK-3.0-SEQNO] : " + v);
		
		v = req.getHeader("X-ANYLINK-3.0-TXCODE");
		if (v != null) alHeader.setTx_code(v);
		Logger.info("Request AnyLink Header [X-ANYLINK-3.0-TXCODE] : " + v);

		return alHeader;
	}
	
	/**
	 * Set AnyLink Headers in HTTP response
	 * 
	 * @param alHeader
	 * @param res
	 */
	public static void setAnyLinkHeader(AnyLinkHeader alHeader, HttpServletResponse res)
	{
		// Numeric fields are written as decimal text through String.valueOf, so a seqno of 7
		// becomes "7". String fields are passed on exactly as the getters return them.
		res.setHeader("X-ANYLINK-3.0-APPLCODE", alHeader.getAppl_code());
		res.setHeader("X-ANYLINK-3.0-ETC", String.valueOf(alHeader.getEtc()));
		res.setHeader("X-ANYLINK-3.0-ETC2", String.valueOf(alHeader.getEtc2()));
		res.setHeader("X-ANYLINK-3.0-FLAG", String.valueOf(alHeader.getFlags()));
		res.setHeader("X-ANYLINK-3.0-INSTCODE", alHeader.getInst_code());
		res.setHeader("X-ANYLINK-3.0-LOGID", alHeader.getLog_id());
		res.setHeader("X-ANYLINK-3.0-MAGIC", String.valueOf(alHeader.getMagic()));
		res.setHeader("X-ANYLINK-3.0-MSGUID", alHeader.getMsg_uid());
		res.setHeader("X-ANYLINK-3.0-MSGTYPE", String.valueOf(alHeader.getMsgtype()));
		res.setHeader("X-ANYLINK-3.0-REQTYPE", String.valueOf(alHeader.getReqtype()));
		res.setHeader("X-ANYLINK-3.0-RESVD", alHeader.getResvd());
		res.setHeader("X-ANYLINK-3.0-SEQNO", String.valueOf(alHeader.getSeqno()));
	}
	
	/**
	 * Retrieve all names of the HTTP request parameters
	 * 
	 * @param req
	 * @return
	 */
	public static String[] getNames(HttpServletRequest req) 
	{
	    // Raw Enumeration and Vector types are used, so the casts below rely on the container
	    // returning String names.
	    Enumeration enu = req.getParameterNames();
	    Vector names = new Vector();
	     
	    while (enu.hasMoreElements()) 
	    {
	   	    String name = (String) enu.nextElement();
	   	    names.add(name);
	    }
	    	
	    // Passing a zero-length String array makes toArray allocate a String[] of the right size.
	    // A request with no parameters yields an empty array, not null.
	    return (String[]) names.toArray(new String[0]);
 	}

	/**
	 * Retrieve all trimmed values of the HTTP request parameters
	 * 
	 * @param req
	 * @return
	 */
	public static String[] getValues(HttpServletRequest req) 
	{
		// The result lines up index by index with getNames only if the container lists the
		// parameter names in the same order on both calls.
		Enumeration enu = req.getParameterNames();
		Vector values = new Vector();
	    	
		while (enu.hasMoreElements()) 
		{
			String name = (String) enu.nextElement();
			// getParameter returns just the first value of a parameter that was sent several
			// times.
			String value = req.getParameter(name);
			values.add(value.trim());
		}
	    	
		return (String[]) values.toArray(new String[0]);
	}
}
