/*
 * Keeps process-wide static caches of message layouts, message resources, transaction maps,
 * response codes, code values and equipment-kind lists, and fills each one on demand from
 * TmaxService. Each lookup builds a key, checks its table, and on a miss calls the service,
 * storing only non-null results, so a missing entry is fetched again on every call. init clears
 * the four main tables and then reloads response codes in bulk; the other load steps are empty, so
 * those tables fill lazily. The tables are public and can be swapped through setters, so all
 * callers share whichever table is installed.
 */
package anylink.common.object;

import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.tmax.TmaxService;
import anylink.common.util.CachedHashtable;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class StudioCache {
    	public static Hashtable messageHashtable;
    	public static Hashtable messageResourceHashtable;
    	public static Hashtable responseCodeHashtable;
    	public static Hashtable txMapHashtable;
    	public static Hashtable codeHashtable;
    	public static Hashtable equKindHashtable;
    	public static Vector codeNames;
	/**
	 * Number of resources last loaded for each class name. getMessageResource uses it to notice
	 * when fewer are cached than were loaded, and clear does not reset it.
	 */
	private static Hashtable messageResourceCounts = new Hashtable();
	
	static {
		// Size limits for these three come from Common; the response-code, code and equipment
		// tables are plain unbounded Hashtables.
		messageHashtable = new CachedHashtable(Common.MAX_SIZE_MSG);
		messageResourceHashtable = new CachedHashtable(Common.MAX_SIZE_MSG_RSC);
		txMapHashtable = new CachedHashtable(Common.MAX_SIZE_TXMAP);

		responseCodeHashtable = new Hashtable();
		
		codeHashtable = new Hashtable();
		equKindHashtable = new Hashtable();
	}
	
	public static void init() {
		// clear runs first so that stale entries do not survive the reload.
		clear();
		loadMessageField();
		loadMessageResource();
		loadTxMapField();
		loadCode();
		loadResponseCode();
	}
	
	public static void loadMessageField() {
	}
	
	public static void loadMessageResource() {
	}
	
	public static void loadTxMapField() {
	}
	
	public static void loadCode() {
	}
	
	public static void loadResponseCode() {
		try {
			// Replaces the shared table with the service's full result rather than merging into
			// it; if the call fails, the table that clear just emptied stays empty.
			setResponseCodeHashtable(
				TmaxService.callResponseCode(null));
		} catch (AnyLinkException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * codeHashtable, equKindHashtable, codeNames and messageResourceCounts are left untouched.
	 */
	public static void clear() {
		messageHashtable.clear();
		messageResourceHashtable.clear();
		txMapHashtable.clear();
		responseCodeHashtable.clear();
	}
	
	public static TxMap getTxMap(String class_name) throws AnyLinkException {
		if (class_name == null) {
			return null;
		}

		String searchKey = class_name;
		Object obj = txMapHashtable.get(searchKey);

		if (obj == null) {
			obj = TmaxService.callTxMapField(class_name);
			if (obj != null) {
				txMapHashtable.put(searchKey, obj);
			}
		}
		if(obj == null) return null;

		return (TxMap) obj;
	}	
	
	public static Hashtable getMapFields(String class_name) 
		throws AnyLinkException {
		if (class_name == null) {
			return null;
		}

		String searchKey = class_name;
		Object obj = txMapHashtable.get(searchKey);

		if (obj == null) {
			obj = TmaxService.callTxMapField(class_name);
			if (obj != null) {
				txMapHashtable.put(searchKey, obj);
				return ((TxMap) obj).getMapFields();
			}
		}

		if(obj == null) return null;

		return ((TxMap) obj).getMapFields();
	}	
	
	public static Message getMessage(String class_name) throws AnyLinkException {
		if (class_name == null) {
			return null;
		}

		String searchKey = class_name;
		Object obj = messageHashtable.get(searchKey);

		if (obj == null) {
			obj = TmaxService.callMessageField(class_name);
			if (obj != null) {
				messageHashtable.put(searchKey, obj);
			}
		}
		if(obj == null) return null;

		return (Message) obj;
	}

	/**
	 * Same cached lookup as getMessage, but returns the message's field list.
	 */
	public static Vector getFields(String class_name) throws AnyLinkException {
		if (class_name == null) {
			return null;
		}

		String searchKey = class_name;
		Object obj = (Message)messageHashtable.get(searchKey);

		if (obj == null) {
			obj = TmaxService.callMessageField(class_name);
			if (obj != null) {
				messageHashtable.put(searchKey, obj);
				return ((Message) obj).getFields();
			}
		}
		
		if(obj == null) return null;

		return ((Message) obj).getFields();
	}
	
	public static ResponseCode getResponseCode(String appl_code, String res_code) 
			throws AnyLinkException
	{
		if (res_code == null) return null;
		if (appl_code == null) return null;
		
		// The key joins the application and response code with a colon, e.g. "A1" and "E9" give
		// "A1:E9".
		String searchKey = new StringBuffer().append(appl_code).append(":").append(res_code).toString();
		Object obj = responseCodeHashtable.get(searchKey);
		if (obj == null) {
			// On a miss, every code for the application is copied into the cache at once, so later
			// lookups for the same application hit without another call.
			Hashtable ht = TmaxService.callResponseCode(appl_code);
			Enumeration keys = ht.keys();
			String key;
			while(keys.hasMoreElements()){
			    	key = (String)keys.nextElement();
			    	try{
			    		// Entries the table rejects are skipped silently, and the loop goes on
			    		// with the next key.
			    		responseCodeHashtable.put(key,ht.get(key));
			    	}catch(Throwable t){
			    	}
			}
			obj = responseCodeHashtable.get(searchKey);
						
		}
		if(obj == null) return null;
		return (ResponseCode) obj;
	}	
	
	public static Vector getMessageResource(String class_name) 
			throws AnyLinkException
	{
		if (class_name == null) {
			return null;
		}
		
		// The trailing colon keeps class "AB" from matching keys that belong to class "ABC".
		String searchKey = new StringBuffer().append(class_name).append(":").toString();
		
		Vector returnVector = new Vector();
		Enumeration keys = messageResourceHashtable.keys();
		
		String key;
		MessageResource obj;
		while(keys.hasMoreElements()) {
		    	key = (String) keys.nextElement();
			obj = (MessageResource)messageResourceHashtable.get(key);
			if ( key.startsWith(searchKey) ) {
			    	returnVector.add(obj);
			}
		}
		
		Integer loadedCount = (Integer) messageResourceCounts.get(class_name);
		// Reloads when nothing is cached, or when fewer entries remain than were last loaded. For
		// example, 10 were loaded and only 7 are found now, so it fetches again.
		if (returnVector.size() == 0
				|| (loadedCount != null && returnVector.size() < loadedCount.intValue())) {
			Hashtable returnHashtable = 
				TmaxService.callMessageResource(class_name);
			
			// The service result is returned even when empty, but only a non-empty result is
			// cached and counted.
			returnVector = new Vector(returnHashtable.values());

			if (returnHashtable.size() > 0) {
				messageResourceHashtable.putAll(returnHashtable);
				messageResourceCounts.put(class_name, new Integer(returnHashtable.size()));
			}
		}
		return returnVector;
	}

	public static Code getCode(String code_name, String src_code) 
			throws AnyLinkException {
		if (code_name == null) {
			return null;
		}

		if (src_code == null) {
			return null;
		}
		
		String searchKey = new StringBuffer().append(code_name).append(":").append(src_code).toString();
		Object obj = (Code)codeHashtable.get(searchKey);
		
		if (obj == null) {
			Hashtable ht = TmaxService.callCode(code_name, src_code);
			if (ht != null) {
				// Of the service's table, only the entry under the exact key is kept; the other
				// entries are discarded.
				obj = (Code)ht.get(searchKey);
				if (obj != null) {
					codeHashtable.put(searchKey, obj);
				}
			}
		}
		return (Code) obj;
	}	

	public static Vector getEquKinds(String appl_code, String rep_kind_code) 
			throws AnyLinkException {
		// There is no null check here, so a null argument becomes the text "null" inside the key.
		String searchKey = new StringBuffer().append(appl_code).append(":").append(rep_kind_code).toString();
		Object obj = equKindHashtable.get(searchKey);

		if(obj == null) {
			obj = TmaxService.callEquKind(appl_code, rep_kind_code);
			if(obj != null)
				equKindHashtable.put(searchKey, obj);
		}
		
		if(obj == null) return null;

		return (Vector)obj;
	}

	public static Hashtable getMessageHashtable() {
		return messageHashtable;
	}

	public static void setMessageHashtable(Hashtable messageHashtable) {
		StudioCache.messageHashtable = messageHashtable;
	}

	public static Hashtable getTxMapHashtable() {
		return txMapHashtable;
	}

	public static void setTxMapHashtable(Hashtable txMapHashtable) {
		StudioCache.txMapHashtable = txMapHashtable;
	}

	public static Hashtable getResponseCodeHashtable() {
		return responseCodeHashtable;
	}

	public static void setResponseCodeHashtable(Hashtable responseCodeHashtable) {
		StudioCache.responseCodeHashtable = responseCodeHashtable;
	}

	public static Hashtable getMessageResourceHashtable() {
		return messageResourceHashtable;
	}

	public static void setMessageResourceHashtable(Hashtable messageResourceHashtable) {
		StudioCache.messageResourceHashtable = messageResourceHashtable;
	}
	
	public static void addCodeName(String codeName) {
		// Does nothing until getCodeNames has loaded the list.
		if(codeNames == null) return;
		if(!codeNames.contains(codeName))
			codeNames.add(codeName);
	}
	
	public static Vector getCodeNames() {
		if(codeNames != null)
			return codeNames;
		try {
			codeNames = TmaxService.callCodeNames();
			// An empty string is placed at index 0, ahead of the loaded names.
			codeNames.add(0,"");
		} catch(Exception e2) {
			Logger.debug(e2.getMessage());
			// After a failure the empty list is kept, so later calls return it without trying
			// again.
			codeNames = new Vector();
		}
		return codeNames;
	}
}
