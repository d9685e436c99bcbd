/*
 * Moves AnyLink header fields between SOAP MimeHeaders and an AnyLinkHeader. It can also re-target
 * the header's institution and application codes from a key tag in the SOAP body. getAnyLinkHeader
 * reads through getMimeHeader, which accepts a header only when it carries exactly one value.
 * setAnyLinkHeaderByKeyName evaluates the key name of the group for the current codes as an XPath
 * over the document. When the tag value differs from that group's request key value, it searches
 * the shared URL table in AdminCache for an entry with the same request URL whose group (from
 * CommonCache) has the same key name and that value, then rewrites the two codes.
 */
package anylink.engine.servlet.util;

import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.object.AdminCache;
import anylink.common.object.AnyLinkHeader;
import anylink.common.object.CommonCache;
import anylink.common.object.Group;
import anylink.common.object.URL;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.xml.soap.MimeHeaders;

import org.jaxen.Navigator;
import org.jaxen.XPath;
import org.jaxen.dom.DOMXPath;
import org.jaxen.function.StringFunction;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class AnyLinkHeaderSoapUtil
{	
	/**
	 * Retrieve and validate AnyLink Headers from SOAP request
	 * 
	 * @param headers
	 * @return
	 * @throws AnyLinkException
	 */
	public static AnyLinkHeader getAnyLinkHeader(MimeHeaders headers) throws AnyLinkException
	{
		// Unlike the HTTP reader, this one reads neither KINDCODE nor TXCODE, so those fields keep
		// their constructor defaults.
		AnyLinkHeader alHeader = new AnyLinkHeader();
		String v = null;
		
		// Reading through getMimeHeader means a header sent with several values raises
		// AnyLinkException 203 rather than silently using one of them.
		v = getMimeHeader(headers, "X-ANYLINK-3.0-APPLCODE");
		if (v != null) alHeader.setAppl_code(v);
		Logger.info("Request AnyLink Header [X-ANYLINK-3.0-APPLCODE] : " + v);

		v = getMimeHeader(headers, "X-ANYLINK-3.0-ETC");
		// Integer.parseInt throws an unchecked NumberFormatException for non-numeric text, and
		// that exception is not wrapped in AnyLinkException.
		if (v != null) alHeader.setEtc(Integer.parseInt(v));
		Logger.info("Request AnyLink Header [X-ANYLINK-3.0-ETC] : " + v);

		v = getMimeHeader(headers, "X-ANYLINK-3.0-ETC2");
		if (v != null) alHeader.setEtc2(Integer.parseInt(v));
		Logger.info("Request AnyLink Header [X-ANYLINK-3.0-ETC2] : " + v);
		
		v = getMimeHeader(headers, "X-ANYLINK-3.0-FLAG");
		if (v != null) alHeader.setFlags(Integer.parseInt(v));
		Logger.info("Request AnyLink Header [X-ANYLINK-3.0-FLAG] : " + v);

		v = getMimeHeader(headers, "X-ANYLINK-3.0-INSTCODE");
		if (v != null) alHeader.setInst_code(v);
		Logger.info("Request AnyLink Header [X-ANYLINK-3.0-INSTCODE] : " + v);
		
		v = getMimeHeader(headers, "X-ANYLINK-3.0-LOGID");
		if (v != null) alHeader.setLog_id(v);
		Logger.info("Request AnyLink Header [X-ANYLINK-3.0-LOGID] : " + v);
		
		v = getMimeHeader(headers, "X-ANYLINK-3.0-MAGIC");
		if (v != null) alHeader.setMagic(Integer.parseInt(v));
		Logger.info("Request AnyLink Header [X-ANYLINK-3.0-MAGIC] : " + v);
		
		v = getMimeHeader(headers, "X-ANYLINK-3.0-MSGUID");
		if (v != null) alHeader.setMsg_uid(v);
		Logger.info("Request AnyLink Header [X-ANYLINK-3.0-MSGUID] : " + v);
		
		v = getMimeHeader(headers, "X-ANYLINK-3.0-MSGTYPE");
		if (v != null) alHeader.setMsgtype(Integer.parseInt(v));
		Logger.info("Request AnyLink Header [X-ANYLINK-3.0-MSGTYPE] : " + v);

		v = getMimeHeader(headers, "X-ANYLINK-3.0-REQTYPE");
		if (v != null) alHeader.setReqtype(Integer.parseInt(v));
		Logger.info("Request AnyLink Header [X-ANYLINK-3.0-REQTYPE] : " + v);
		
		v = getMimeHeader(headers, "X-ANYLINK-3.0-RESVD");
		if (v != null) alHeader.setResvd(v);
		Logger.info("Request AnyLink Header [X-ANYLINK-3.0-RESVD] : " + v);
		
		v = getMimeHeader(headers, "X-ANYLINK-3.0-SEQNO");
		if (v != null) alHeader.setSeqno(Integer.parseInt(v));
		Logger.info("Request AnyLink Header [X-ANYLINK-3.0-SEQNO] : " + v);
		
		return alHeader;
	}

	/**
	 * Store AnyLink Headers in MimeHeaders
	 * 
	 * @param alHeader
	 * @param headers
	 * @throws AnyLinkException
	 */
	public static void setAnyLinkHeader(AnyLinkHeader alHeader, MimeHeaders headers) throws AnyLinkException
	{
		// MimeHeaders.setHeader replaces the first header of that name and removes any later
		// duplicates. After writing, each name therefore holds one value, which is what
		// getMimeHeader requires when reading.
		headers.setHeader("X-ANYLINK-3.0-APPLCODE", alHeader.getAppl_code());
		headers.setHeader("X-ANYLINK-3.0-ETC", String.valueOf(alHeader.getEtc()));
		headers.setHeader("X-ANYLINK-3.0-ETC2", String.valueOf(alHeader.getEtc2()));
		headers.setHeader("X-ANYLINK-3.0-FLAG", String.valueOf(alHeader.getFlags()));
		headers.setHeader("X-ANYLINK-3.0-INSTCODE", alHeader.getInst_code());
		headers.setHeader("X-ANYLINK-3.0-LOGID", alHeader.getLog_id());
		headers.setHeader("X-ANYLINK-3.0-MAGIC", String.valueOf(alHeader.getMagic()));
		// For MSGUID and RESVD, a null field is written as an empty string, so the header is still
		// present but blank.
		headers.setHeader("X-ANYLINK-3.0-MSGUID", (alHeader.getMsg_uid() == null) ? "" : alHeader.getMsg_uid());
		headers.setHeader("X-ANYLINK-3.0-MSGTYPE", String.valueOf(alHeader.getMsgtype()));
		headers.setHeader("X-ANYLINK-3.0-REQTYPE", String.valueOf(alHeader.getReqtype()));
		headers.setHeader("X-ANYLINK-3.0-RESVD", (alHeader.getResvd() == null) ? "" : alHeader.getResvd());
		headers.setHeader("X-ANYLINK-3.0-SEQNO", String.valueOf(alHeader.getSeqno()));
		headers.setHeader("X-ANYLINK-3.0-KINDCODE", alHeader.getKind_code());
		headers.setHeader("X-ANYLINK-3.0-TXCODE", alHeader.getTx_code());
	}
	
	/**
	 * Find a value from header array and return it
	 * 
	 * @param headers
	 * @param hdrName
	 * @return
	 * @throws AnyLinkException
	 */
	public static String getMimeHeader(MimeHeaders headers, String hdrName) throws AnyLinkException 
	{
		// getHeader returns null when no header has this name. The method passes that null on, and
		// callers treat it as "not sent".
		String[] values = headers.getHeader(hdrName);
		
		if (values == null) {
			return null;
		}
		
		if (values.length == 0) 
		{
			throw new AnyLinkException(203,
									   "could not find " + hdrName + " in SOAP request");
		}
		// For example, two X-ANYLINK-3.0-SEQNO entries give a length of 2, so the call throws code
		// 203 with the "multiple" message.
		if (values.length > 1) 
		{
			throw new AnyLinkException(203,
									   "multiple " + hdrName + " exists in SOAP request");
		}
		
		return values[0];
	}
	
	/**
	 * Find target group setting which is going to be used for transaction
	 * 
	 * @param alHeader
	 * @param httpUrl
	 * @param doc
	 * @throws AnyLinkException
	 */
	static public void setAnyLinkHeaderByKeyName(AnyLinkHeader alHeader, String httpUrl, Document doc)
		      throws AnyLinkException
	{
		Logger.debug("setAnyLinkHeaderByKeyName httpUrl: [" + httpUrl + "]");
		try 
		{
			// The first group is the one configured for the institution and application codes the
			// header already carries.
			Group firstGrp = CommonCache.getGroup(alHeader.getInst_code(), alHeader.getAppl_code());
			String firstKeyName = firstGrp.getKey_name();
			String firstKeyVal = firstGrp.getReq_key_val();
			
			// When the group has no key name, no key-based routing applies and the header is left
			// unchanged.
			if (firstKeyName == null || "".equals(firstKeyName)) return; // If key_name is not set then jump out
			
			//evaluate key name as XPath and get tag value
			String tagVal = null;
			// The key name is used directly as an XPath expression. An invalid expression throws a
			// Jaxen exception here, which ends up in the generic catch at the bottom.
			XPath expression = new DOMXPath(firstKeyName);
			//navigator used to evaluate the string value of the node
			Navigator nav = expression.getNavigator();
			List results = expression.selectNodes(doc);
			// A missing or repeated tag is rethrown below as it is.
			if(results.size() == 0) throw new AnyLinkException(207, "No tag name [" + firstKeyName + "]");
			if(results.size() > 1) throw new AnyLinkException(207, "Multiple tag names [" + firstKeyName + "]");
			Node result = (Node)results.iterator().next();
			// StringFunction.evaluate gives the node's XPath string value, which for an element is
			// all of its descendant text joined together.
			tagVal = StringFunction.evaluate(result, nav);
			
			//when tag value equals first key value, return first group.
			Logger.debug("Comparing first key value and tag value: [" + firstKeyVal + "] / [" + tagVal + "]");
			// A tag value equal to the first group's request key value keeps the original codes.
			if(tagVal.equals(firstKeyVal)) return;
			
			//find a group with matching tag value from URL table hash
			if(AdminCache.getUrlHashtable() == null || AdminCache.getUrlHashtable().size() == 0)
			{
				// The URL table is loaded only on first need, when it is null or empty.
				AdminCache.loadURL();
			}
			
			Hashtable htUrl = AdminCache.getUrlHashtable();
			
			// Hashtable enumeration order is not defined. If several URL entries qualify, which
			// one is chosen is not fixed.
			Enumeration keys = htUrl.keys();
			while(keys.hasMoreElements())
			{
				URL url = (URL)htUrl.get(keys.nextElement());
				
				// Only entries whose URL string equals the request URL exactly are considered.
				if(!url.getUrl().equals(httpUrl)) continue;
				
			    Group grp = CommonCache.getGroup(url.getInst_code()
			    		                       , url.getAppl_code());
			    
			    String keyName = grp.getKey_name();
				String keyVal = grp.getReq_key_val();
	
				// Both the key name and the value must match. For example, with the first group's
				// key name K and value "A", a tag value "B" picks the entry for the same URL whose
				// group has key name K and request key value "B".
				if (keyName.equals(firstKeyName) && tagVal.equals(keyVal)) {
					//match group with first key value and matching tag value
					alHeader.setInst_code(url.getInst_code());
					alHeader.setAppl_code(url.getAppl_code());
					Logger.debug("Setting new inst_code & appl_code by key_name: "
							+ alHeader.getInst_code() + "/" + alHeader.getAppl_code());
					return;
				}
			} 
			// This is reached only when no URL entry for this request URL had a group matching
			// both the key name and the tag value.
			throw new AnyLinkException(207,
					"Can't get appropriate req_key_val [" + tagVal + "] of group.");
			
		} catch (AnyLinkException ale) {
			// AnyLinkExceptions raised above, including the 207 tag and group errors, pass to the
			// caller unchanged.
			throw ale;
		} catch (Exception e) {
			// Any other exception is only logged at debug level and the method returns normally.
			// The header's codes stay as they were at the point of failure.
			Logger.debug(e);
		}
	}
}
