/*
 * Keeps process-wide static caches of administration objects read through TmaxService, one
 * Hashtable per kind, each keyed by a colon-joined string of the object's identifying fields. init
 * empties most tables and then runs the loaders; a loader that gets data replaces the whole table
 * with the service's result and then tells every registered listener with the matching CacheEvent.
 * The get methods read a table first and, on a miss, ask the service, store what it returns and
 * give back the object or null. Because the setters swap the table reference, callers should
 * re-read a table through its getter rather than keep an older reference.
 */
package anylink.common.object;

import anylink.common.exception.AnyLinkException;
import anylink.common.tmax.TmaxService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class AdminCache {
	/**
	 * Node objects keyed by node name; loadNode replaces the whole table and getNode adds single
	 * entries on a miss.
	 */
	public static Hashtable nodeHashtable = new Hashtable();
	/**
	 * Mapper objects keyed by container name, the same key getMapper looks up.
	 */
	public static Hashtable mapperHashtable = new Hashtable();
	/**
	 * Line objects keyed by symbname alone.
	 */
	public static Hashtable lineHashtable = new Hashtable();
	/**
	 * GroupLine objects keyed "inst:appl:symbname", for example "I1:A1:S1"; entries arrive through
	 * the getGroupLine lookups.
	 */
	public static Hashtable groupLineHashtable = new Hashtable();
	/**
	 * Gateway objects keyed "node:gw", so node "N1" with gateway "G1" is stored under "N1:G1".
	 */
	public static Hashtable gatewayHashtable = new Hashtable();
	/**
	 * Schedule objects keyed by five colon-joined parts: inst, appl, seqno, sched_type and
	 * op_type.
	 */
	public static Hashtable scheduleHashtable = new Hashtable();
	/**
	 * ScheduleStatus keys add strt_date and strt_time to the five schedule parts, seven parts in
	 * all.
	 */
	public static Hashtable scheduleStatusHashtable = new Hashtable();
	/**
	 * TxFlow objects keyed "inst:appl".
	 */
	public static Hashtable txFlowHashtable = new Hashtable();
	/**
	 * URL objects keyed by url, url_type, node, gateway, inst and appl joined by colons.
	 */
	public static Hashtable urlHashtable = new Hashtable();
	/**
	 * Host-link gateway objects keyed "node:gw"; neither init nor clear touches this table.
	 */
	public static Hashtable hlGatewayHashtable = new Hashtable();
	/**
	 * Host-link LU objects keyed "node:gw:lu"; neither init nor clear touches this table.
	 */
	public static Hashtable hlLUHashtable = new Hashtable();
	
	/**
	 * Every element must be a CacheEventListener, since fireEvent casts each one and a different
	 * type would throw ClassCastException.
	 */
	public static ArrayList listenerList = new ArrayList();
	
	public static void init(){
		// Emptying first means a table whose loader fails or does nothing stays empty instead of
		// keeping old entries.
		clear();

		loadNode();
		loadMapper();
		loadLine();
		loadGroupLine();
		loadGateway();
		loadSchedule();
		loadScheduleStatus();
		loadTxFlow();
		loadURL();
	}
	
	public static void loadNode(){
		try {
			// The table is replaced before the event fires, so listeners that read the cache see
			// the new data; on AnyLinkException neither happens and the old table stays.
			setNodeHashtable(TmaxService.callNode(null));
			fireEvent(CacheEvent.NODE_UPDATED);
		} catch (AnyLinkException e) { e.printStackTrace(); }
	}
	
	public static void loadMapper(){
		try {
			setMapperHashtable(TmaxService.callMapper(null));
			fireEvent(CacheEvent.MAPPER_UPDATED);
		} catch (AnyLinkException e) { e.printStackTrace(); }
	}
	
	public static void loadLine(){
		try {
			setLineHashtable(TmaxService.callLine(null));
			fireEvent(CacheEvent.LINE_UPDATED);
		} catch (AnyLinkException e) { e.printStackTrace(); }
	}
	
	public static void loadGroupLine(){
	}
	
	public static void loadGateway(){
		try {
			setGatewayHashtable(TmaxService.callGateway(null,null));
			fireEvent(CacheEvent.GATEWAY_UPDATED);
		} catch (AnyLinkException e) { e.printStackTrace(); }
	}
	
	public static void loadSchedule(){
	}
	
	public static void loadScheduleStatus(){
	}
	
    /**
     * Returns today's date as eight digits, year then month then day, in the default time zone; a
     * new formatter is built on each call.
     */
    public static String getToday() {
        String           DATE_FORMAT = "yyyyMMdd";
        SimpleDateFormat date_formatter;
        date_formatter = new SimpleDateFormat(DATE_FORMAT);
        Calendar cal    = Calendar.getInstance();
        
        return date_formatter.format(cal.getTime());
    }
	
	public static void loadTxFlow(){
		try {
			// Unlike getTxFlow, the bulk load also passes today's date to the service.
			setTxFlowHashtable(TmaxService.callTxFlow(null,null,getToday()));
			fireEvent(CacheEvent.TXFLOW_UPDATED);
		} catch (AnyLinkException e) { e.printStackTrace(); }
	}
	
	public static void loadURL(){
		try {
			// Passes null and 0 for every filter instead of a specific URL, as getURL does.
			setUrlHashtable(TmaxService.callURL(null,0,null,null,null,null));
			fireEvent(CacheEvent.URL_UPDATED);
		} catch (AnyLinkException e) { e.printStackTrace(); }
	}
    
    /**
     * Clears the existing table objects in place, so anyone holding one of these references sees
     * it empty; the URL and host-link tables keep their entries.
     */
    public static void clear(){
    	nodeHashtable.clear();
    	mapperHashtable.clear();
    	lineHashtable.clear();
    	groupLineHashtable.clear();
    	gatewayHashtable.clear();
    	txFlowHashtable.clear();
    	scheduleHashtable.clear();
    	scheduleStatusHashtable.clear();
    }
    

    
	/**
	 * Calls listeners one by one on the caller's thread in list order; an unchecked exception from
	 * one stops the rest and leaves the calling load method.
	 */
	private static void fireEvent(CacheEvent event){
		Iterator iter = listenerList.iterator();
		while(iter.hasNext()) {
			CacheEventListener el = (CacheEventListener)iter.next();
			el.eventOccurred(event);
		}
	}
	
	//note : ret could be null !
	public static Node getNode(String nodename) throws AnyLinkException{
		// A null name returns null at once without touching the cache or the service.
		if (nodename == null) return null;
		
		Object obj = nodeHashtable.get(nodename);
		if (obj == null) {
			// The service result is searched with the same name, so its keys must be plain node
			// names.
			obj = TmaxService.callNode(nodename).get(nodename);
			// Only a found object is cached; a miss is not remembered, so the next call for that
			// name asks the service again.
			if (obj != null)
				nodeHashtable.put(nodename, obj);
		}
		if (obj == null) return null;
		
		return (Node)obj;
	}

	public static Mapper getMapper(String containername) throws AnyLinkException{
		if (containername == null) return null;

		Object obj = mapperHashtable.get(containername);
		if (obj == null) {
			obj = TmaxService.callMapper(containername).get(containername);
			if (obj != null)
				mapperHashtable.put(containername, obj);
		}
		if (obj == null) return null;
		
		return (Mapper)obj;
	}

	public static Gateway getGateway(String nodename, String gwname) throws AnyLinkException{
		if (nodename == null || gwname == null) return null;
		// For node "N1" and gateway "G1" the key is "N1:G1", matching the layout the service
		// result must use.
		String key = new StringBuffer().append(nodename).append(":").append(gwname).toString();

		Object obj = gatewayHashtable.get(key);
		if (obj == null) {
			obj = TmaxService.callGateway(nodename, gwname).get(key);
			if (obj != null)
				gatewayHashtable.put(key, obj);
		}
		if (obj == null) return null;

		return (Gateway)obj;
	}

	public static Line getLine(String symbname) throws AnyLinkException{
		if (symbname == null) return null;
		String key = symbname;

		Object obj = lineHashtable.get(key);
		if (obj == null) {
			obj = TmaxService.callLine(symbname).get(key);
			if (obj != null)
				lineHashtable.put(key, obj);
		}
		if (obj == null) return null;

		return (Line)obj;
	}
	
	public static GroupLine getGroupLine(String inst_code, String appl_code, String symbname) throws AnyLinkException{
		if (inst_code == null || appl_code == null || symbname == null) return null;
		// For inst "I1", appl "A1" and symbname "S1" the search key is "I1:A1:S1".
		String searchKey = new StringBuffer().append(inst_code).append(":").append(appl_code).append(":").append(symbname).toString();

		Object obj = groupLineHashtable.get(searchKey);
		if (obj == null) {
			// A miss fetches every group line for the inst and appl pair, not just the one asked
			// for, so later lookups for other symbnames of that pair hit the cache.
			Hashtable returnHashtable =  TmaxService.callGroupLine(inst_code, appl_code);

			Enumeration keys = returnHashtable.keys();
    	    String key;
    	    
    	    while(keys.hasMoreElements())
    	    {
    	        key = (String)keys.nextElement();
    	        // Any Throwable from a single put is discarded and the loop goes on with the next
    	        // key.
    	        try {
    	        	groupLineHashtable.put(key, returnHashtable.get(key));
    	        }catch(Throwable t){
        	    }
	    	}

			// The re-lookup returns null when the server's set lacks the requested symbname.
			obj = groupLineHashtable.get(searchKey);
		}
		if (obj == null) return null;

		return (GroupLine)obj;
	}

	public static Hashtable getGroupLine(String inst_code, String appl_code) throws AnyLinkException{
		// No null check here; StringBuffer turns a null argument into the text "null" in the key.
		String searchKey = new StringBuffer().append(inst_code).append(":").append(appl_code).toString();
		
		Enumeration keys;
		String key;
		
		Hashtable returnHashtable =  new Hashtable();
		// The trailing colon added below keeps prefix "I1:A1:" from matching a key of another appl
		// such as "I1:A10:S1".
		keys = groupLineHashtable.keys();
	    while(keys.hasMoreElements())
	    {
	        key = (String)keys.nextElement();
	        // A key of the pair begins with "inst:appl:".
	        if (key.startsWith(searchKey + ":")) {
	        	returnHashtable.put(key, groupLineHashtable.get(key));
	        }
    	}

		//캐쉬에 존재하지 않는 경우 서버로 부터 읽어온다.
		if (returnHashtable.size() == 0) {
			// The service's own table becomes the return value, and its entries are also merged
			// into the cache.
			returnHashtable =  TmaxService.callGroupLine(inst_code, appl_code);

			keys = returnHashtable.keys();
	        while(keys.hasMoreElements())
	        {
	            key = (String)keys.nextElement();
	            try {
	            	groupLineHashtable.put(key, returnHashtable.get(key));
	            }catch(Throwable t){
    	        }
	        }
		}
		
		return returnHashtable;
	}

	public static TxFlow getTxFlow(String inst_code, String appl_code) throws AnyLinkException{
		if (inst_code == null || appl_code == null) return null;
		String key = new StringBuffer().append(inst_code).append(":").append(appl_code).toString();

		Object obj = txFlowHashtable.get(key);
		if (obj == null) {
			obj = TmaxService.callTxFlow(inst_code, appl_code).get(key);
			if (obj != null)
				txFlowHashtable.put(key, obj);
		}
		if (obj == null) return null;

		return (TxFlow)obj;
	}
	
	public static Schedule getSchedule(String inst_code, String appl_code, int seqno, int sched_type, int op_type) throws AnyLinkException{
		// Only sched_type and op_type are checked against -1; seqno goes into the key whatever its
		// value.
		if (inst_code == null || appl_code == null || sched_type == -1 || op_type == -1) return null;
		// For inst "I1", appl "A1", seqno 3, sched_type 1 and op_type 2 the key is "I1:A1:3:1:2".
		String searchKey = new StringBuffer().append(inst_code).append(":").append(appl_code).append(":").append(seqno).append(":").append(sched_type).append(":").append(op_type).toString();

		Object obj = scheduleHashtable.get(searchKey);
		if (obj == null) {
			// Sends -1 in both numeric slots rather than the requested values, then finds the
			// wanted entry by key after merging the whole result.
			Hashtable returnHashtable =  TmaxService.callSchedule(inst_code, appl_code,-1,-1);

			Enumeration keys = returnHashtable.keys();
    	    String key;
    	    
    	    while(keys.hasMoreElements())
    	    {
    	        key = (String)keys.nextElement();
    	        try {
    	        	scheduleHashtable.put(key, returnHashtable.get(key));
    	        }catch(Throwable t){
        	    }
	    	}

			// Null when the fetched set for the pair has no entry with all five parts matching.
			obj = scheduleHashtable.get(searchKey);
		}
		if (obj == null) return null;

		return (Schedule)obj;
	}

	public static Hashtable getSchedule(String inst_code, String appl_code) throws AnyLinkException{
		if (inst_code == null || appl_code == null) return null;
		String searchKey = new StringBuffer().append(inst_code).append(":").append(appl_code).toString();
		
		Enumeration keys;
		String key;
		
		Hashtable returnHashtable =  new Hashtable();
		// A single cached entry for the pair is enough to skip the server, so whatever the cache
		// holds for the pair is returned as is.
		keys = scheduleHashtable.keys();
	    while(keys.hasMoreElements())
	    {
	        key = (String)keys.nextElement();
	        // A key of the pair begins with "inst:appl:".
	        if (key.startsWith(searchKey + ":")) {
	        	returnHashtable.put(key, scheduleHashtable.get(key));
	        }
    	}

		//캐쉬에 존재하지 않는 경우 서버로 부터 읽어온다.
		if (returnHashtable.size() == 0) {
			returnHashtable =  TmaxService.callSchedule(inst_code, appl_code, -1, -1);

			keys = returnHashtable.keys();
	        while(keys.hasMoreElements())
	        {
	            key = (String)keys.nextElement();
	            try {
	            	scheduleHashtable.put(key, returnHashtable.get(key));
	            }catch(Throwable t){
    	        }
	        }
		}
		
		return returnHashtable;
	}

	public static ScheduleStatus getScheduleStatus(String inst_code, String appl_code, int schd_seqno, int sched_type, int op_type, String strt_date, String strt_time) throws AnyLinkException{
		// Every key part is required here, including schd_seqno and both time strings; any missing
		// one returns null.
		if (inst_code == null || appl_code == null || schd_seqno == -1 || sched_type == -1 || op_type == -1 || strt_date == null || strt_time == null) return null;
		String searchKey = new StringBuffer().append(inst_code).append(":").append(appl_code).append(":").append(schd_seqno).append(":").append(sched_type).append(":").append(op_type).append(":").append(strt_date).append(":").append(strt_time).toString();

		Object obj = scheduleStatusHashtable.get(searchKey);
		if (obj == null) {
			// Fetches all statuses for the inst and appl pair with -1 and null in the other slots,
			// then merges them into the cache.
			Hashtable returnHashtable =  TmaxService.callScheduleStatus(inst_code, appl_code,-1,-1,-1,null,null);

			Enumeration keys = returnHashtable.keys();
    	    String key;
    	    
    	    while(keys.hasMoreElements())
    	    {
    	        key = (String)keys.nextElement();
    	        try {
    	        	scheduleStatusHashtable.put(key, returnHashtable.get(key));
    	        }catch(Throwable t){
        	    }
	    	}

			// Finds the entry only if its stored key matches all seven parts exactly, date and
			// time strings included.
			obj = scheduleStatusHashtable.get(searchKey);
		}
		if (obj == null) return null;

		return (ScheduleStatus)obj;
	}

	public static Hashtable getScheduleStatus(String inst_code, String appl_code) throws AnyLinkException{
		if (inst_code == null || appl_code == null) return null;
		String searchKey = new StringBuffer().append(inst_code).append(":").append(appl_code).toString();
		
		Enumeration keys;
		String key;
		
		Hashtable returnHashtable =  new Hashtable();
		// Same prefix match as the schedule lookup, with the colon after appl guarding against
		// longer appl codes.
		keys = scheduleStatusHashtable.keys();
	    while(keys.hasMoreElements())
	    {
	        key = (String)keys.nextElement();
	        // A key of the pair begins with "inst:appl:".
	        if (key.startsWith(searchKey + ":")) {
	        	returnHashtable.put(key, scheduleStatusHashtable.get(key));
	        }
    	}

		//캐쉬에 존재하지 않는 경우 서버로 부터 읽어온다.
		if (returnHashtable.size() == 0) {
			// The service's table becomes the return value and is also merged into the cache.
			returnHashtable =  TmaxService.callScheduleStatus(inst_code, appl_code, -1, -1, -1, null, null);

			keys = returnHashtable.keys();
	        while(keys.hasMoreElements())
	        {
	            key = (String)keys.nextElement();
	            try {
	            	scheduleStatusHashtable.put(key, returnHashtable.get(key));
	            }catch(Throwable t){
    	        }
	        }
		}
		
		return returnHashtable;
	}
	
	public static URL getURL(String url, int url_type, String node_name, String gw_name, String inst_code, String appl_code) throws AnyLinkException{
		// url_type -1 counts as missing, so it returns null like a null string argument.
		if (url == null || url_type == -1 || node_name == null || gw_name == null || inst_code == null || appl_code == null) return null;
		String key = new StringBuffer().append(url).append(":").append(url_type).append(":").append(node_name).append(":").append(gw_name).append(":").append(inst_code).append(":").append(appl_code).toString();

		Object obj = urlHashtable.get(key);
		if (obj == null) {
			// The service is called with all six filters and its result searched with the same
			// six-part key.
			obj = TmaxService.callURL(url,url_type,node_name,gw_name,inst_code,appl_code).get(key);
			if (obj != null)
				urlHashtable.put(key, obj);
		}
		if (obj == null) return null;

		return (URL)obj;
	}

	public static HostLinkGateway getHlGateway(String nodename, String hostlinkSystemName, String gwname, int shmkey) throws AnyLinkException{
		// hostlinkSystemName and shmkey reach the service but not the key, so calls differing only
		// in those share one cached entry.
		if (nodename == null  || gwname == null) return null;
		String key = new StringBuffer().append(nodename).append(":").append(gwname).toString();

		Object obj = hlGatewayHashtable.get(key);
		if (obj == null) {
			obj = TmaxService.callHostLinkGwStatus(nodename, hostlinkSystemName, shmkey).get(key);
			if (obj != null)
				hlGatewayHashtable.put(key, obj);
		}
		if (obj == null) return null;

		return (HostLinkGateway)obj;
	}

	public static HostLinkLU getHlLU(String nodename, String gwname, String luname, int shmkey ) throws AnyLinkException{
		if (nodename == null  || gwname == null) return null;
		// luname is not null-checked; a null becomes the text "null", so the key reads
		// "node:gw:null".
		String key = new StringBuffer().append(nodename).append(":").append(gwname).append(":").append(luname).toString();

		Object obj = hlLUHashtable.get(key);
		if (obj == null) {
			obj = TmaxService.callHostLinkLUStatus(nodename, gwname, shmkey).get(key);
			if (obj != null)
				hlLUHashtable.put(key, obj);
		}
		if (obj == null) return null;

		return (HostLinkLU)obj;
	}
	
	/**
	 * Copies into src each entry of target whose key src lacks, keeping src's own values; with src
	 * {a=1} and target {a=2, b=3}, src ends as {a=1, b=3}.
	 */
	public static void addHashtableObjs(Hashtable src,Hashtable target) {
		Enumeration enumTargetKeys = target.keys();
		while(enumTargetKeys.hasMoreElements()){
			Object key = enumTargetKeys.nextElement();
			Object obj = src.get(key);
			if (obj == null){
				src.put(key,target.get(key));
			}
		}
	}


	public static Hashtable getNodeHashtable() {
		return nodeHashtable;
	}

	/**
	 * Replaces the reference rather than copying entries, so a table fetched earlier through the
	 * getter no longer follows the cache.
	 */
	public static void setNodeHashtable(Hashtable nodeHashtable) {
		AdminCache.nodeHashtable = nodeHashtable;
	}

	public static Hashtable getMapperHashtable() {
		return mapperHashtable;
	}

	public static void setMapperHashtable(Hashtable mapperHashtable) {
		AdminCache.mapperHashtable = mapperHashtable;
	}

	public static Hashtable getLineHashtable() {
		return lineHashtable;
	}

	public static void setLineHashtable(Hashtable lineHashtable) {
		AdminCache.lineHashtable = lineHashtable;
	}
	
	public static Hashtable getGroupLineHashtable() {
		return groupLineHashtable;
	}

	public static void setGroupLineHashtable(Hashtable groupLineHashtable) {
		AdminCache.groupLineHashtable = groupLineHashtable;
	}

	public static Hashtable getGatewayHashtable() {
		return gatewayHashtable;
	}

	public static void setGatewayHashtable(Hashtable gatewayHashtable) {
		AdminCache.gatewayHashtable = gatewayHashtable;
	}

	public static Hashtable getScheduleHashtable() {
		return scheduleHashtable;
	}

	public static void setScheduleHashtable(Hashtable scheduleHashtable) {
		AdminCache.scheduleHashtable = scheduleHashtable;
	}

	public static Hashtable getScheduleStatusHashtable() {
		return scheduleStatusHashtable;
	}

	public static void setScheduleStatusHashtable(Hashtable scheduleStatusHashtable) {
		AdminCache.scheduleStatusHashtable = scheduleStatusHashtable;
	}
	
	public static Hashtable getTxFlowHashtable() {
		return txFlowHashtable;
	}

	public static void setTxFlowHashtable(Hashtable txFlowHashtable) {
		AdminCache.txFlowHashtable = txFlowHashtable;
	}

	public static void setUrlHashtable(Hashtable urlHashtable) {
		AdminCache.urlHashtable = urlHashtable;
	}
	
	public static Hashtable getUrlHashtable() {
		return AdminCache.urlHashtable;
	}

	public static Hashtable getHlGatewayHashtable() {
		return hlGatewayHashtable;
	}

	public static void setHlGatewayHashtable(Hashtable hostLinkGatewayInfoHashtable) {
		hlGatewayHashtable = hostLinkGatewayInfoHashtable;
	}

	public static Hashtable getHlLUHashtable() {
		return hlLUHashtable;
	}

	public static void setHlLUHashtable(Hashtable hostLinkLUInfoHashtable) {
		hlLUHashtable = hostLinkLUInfoHashtable;
	}

}
