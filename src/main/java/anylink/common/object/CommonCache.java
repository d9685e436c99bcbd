/*
 * Keeps process-wide static caches of configuration objects (nodes, institutions, applications,
 * groups, kinds, transactions, codes, users, pause data and more) and fills them from TmaxService
 * calls. The static initializer loads properties first, reads size limits from them and then
 * creates every table, so all tables exist before any method runs. init() empties the tables and
 * bulk-loads a subset through the load methods; each loader swaps in a new table and then notifies
 * the registered CacheEventListeners. The remaining tables start empty and fill lazily: most get
 * methods build a colon-joined key, read the cache, call TmaxService on a miss, store a non-null
 * result and return null when nothing is found. All of this state sits in public static fields
 * shared by every caller and thread.
 */
package anylink.common.object;

import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.tmax.TmaxService;
import anylink.common.util.CachedHashtable;
import anylink.common.util.ConversionUtil;
import anylink.common.util.OrderedHashtable;
import anylink.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * CommonCache.
 * Cache에 Data를 저장하는 Class
 */
public class CommonCache {

	// Cache event listeners
	public static ArrayList listenerList = new ArrayList();

	// Cache data
	public static Hashtable nodeHashtable;
	/**
	 * institutionHashtable is keyed by inst_code alone and institutionMapHashtable by "appl:inst",
	 * matching the keys the lookups below build; the load methods replace both wholesale.
	 */
	public static Hashtable institutionHashtable;
	public static Hashtable institutionMapHashtable;
	public static Hashtable responseCodeHashtable;
	public static Hashtable applHashtable;

	/**
	 * groupHashtable is keyed by "inst:appl"; messageNumberHashtable is created and cleared here
	 * but is not filled by any method in this class.
	 */
	public static Hashtable groupHashtable;
	public static Hashtable messageNumberHashtable;
	/**
	 * kindMapHashtable and kindHashtable are keyed by "appl:kind" and are built as CachedHashtable
	 * instances with sizes from Common, unlike the plain tables above.
	 */
	public static Hashtable kindMapHashtable;
	public static Hashtable kindHashtable;
	/**
	 * txHashtable and txParameterHashtable use the same key "appl:rep_kind:tx", so a Tx and its
	 * parameters are found by the same string in separate tables.
	 */
	public static Hashtable txHashtable;
	public static Hashtable txParameterHashtable;
	public static Hashtable txProtocolHashtable;

	/**
	 * Created at declaration, ahead of the static block, so getProperty always has a table to
	 * read, even when loadProperties fails during class initialization.
	 */
	public static Hashtable propertyHashtable = new Hashtable();
	public static Hashtable customLogFieldHashtable;
	public static Hashtable reasonCodeHashtable;

	/**
	 * codeHashtable maps a group or code name to an inner table of that group's entries; loadCode
	 * builds this two-level shape and getCode adds to it.
	 */
	public static Hashtable codeHashtable;
	public static Hashtable txUidHashtable;
	public static Hashtable url2Hashtable;
	public static Hashtable messageHashtable;
	public static Hashtable txMapHashtable;
	public static Hashtable userHashtable;
	public static Hashtable userroleHashtable;
	/**
	 * xsdNameHashtable uses five-part keys "appl:kind:tx:map_type:msg_type" and is filled only by
	 * getXsdName.
	 */
	public static Hashtable xsdNameHashtable;

	// added for Transaction type
	public static Hashtable baseTxHashtable;
	/**
	 * The transaction-type tables are keyed by a single id string; getTxCall stores its CompTx
	 * results in compTxHashtable, and txCallHashtable is only created, cleared and swapped here.
	 */
	public static Hashtable compTxHashtable;
	public static Hashtable simpTxHashtable;
	public static Hashtable txCallHashtable;

	// added for pauseinfo
	public static Hashtable pauseInfoHashtable;
	/**
	 * pauseInfoHashtable holds single PauseInfo objects while pauseInfosHashtable holds whole
	 * tables under the same key format, so keeping them apart stops a table and a single object
	 * from colliding on one key.
	 */
	public static Hashtable pauseInfosHashtable;

	/**
	 * 캐시 모듈 static 초기화
	 */
	static
	{
		// The field initializers above run before this block, so listenerList and
		// propertyHashtable already exist; no listener can have been added yet, so the
		// PROPERTY_UPDATED event fired by loadProperties reaches no one. A load failure is only
		// logged, and the limits then fall back to the Common defaults.
		try {
			loadProperties();
		} catch (AnyLinkException e) {
			Logger.fatal("can't get properties information from adm!!",e);
		}

		// Each limit is read as a property string with a fallback and parsed to an int; a
		// non-numeric property value makes Integer.parseInt throw, which fails class
		// initialization. Example: a property MAX_SIZE_TX with value "500" sets Common.MAX_SIZE_TX
		// to 500.
		Common.MAX_SIZE_KINDMAP = Integer.parseInt(getProperty("MAX_SIZE_KINDMAP", String.valueOf(Common.MAX_SIZE_KINDMAP)));
		Common.MAX_SIZE_KIND = Integer.parseInt(getProperty("MAX_SIZE_KIND", String.valueOf(Common.MAX_SIZE_KINDMAP)));
		Common.MAX_SIZE_TX = Integer.parseInt(getProperty("MAX_SIZE_TX", String.valueOf(Common.MAX_SIZE_KINDMAP)));
		Common.MAX_SIZE_TXPARAMETER = Integer.parseInt(getProperty("MAX_SIZE_TXPARAMETER", String.valueOf(Common.MAX_SIZE_KINDMAP)));
		Common.MAX_SIZE_MSG = Integer.parseInt(getProperty("MAX_SIZE_MSG", String.valueOf(Common.MAX_SIZE_KINDMAP)));
		Common.MAX_SIZE_TXMAP = Integer.parseInt(getProperty("MAX_SIZE_TXMAP", String.valueOf(Common.MAX_SIZE_KINDMAP)));
		Common.MAX_SIZE_CODE = Integer.parseInt(getProperty("MAX_SIZE_CODE", String.valueOf(Common.MAX_SIZE_CODE)));
		Common.MAX_SIZE_TXUID = Integer.parseInt(getProperty("MAX_SIZE_TXUID", String.valueOf(Common.MAX_SIZE_TXUID)));
		Common.MAX_SIZE_URL = Integer.parseInt(getProperty("MAX_SIZE_URL", String.valueOf(Common.MAX_SIZE_URL)));

		Logger.debug("Common.MAX_SIZE_KINDMAP     ="+Common.MAX_SIZE_KINDMAP);
		Logger.debug("Common.MAX_SIZE_KIND        ="+Common.MAX_SIZE_KIND);
		Logger.debug("Common.MAX_SIZE_TX          ="+Common.MAX_SIZE_TX);
		Logger.debug("Common.MAX_SIZE_TXPARAMETER ="+Common.MAX_SIZE_TXPARAMETER);
		Logger.debug("Common.MAX_SIZE_MSG         ="+Common.MAX_SIZE_MSG);
		Logger.debug("Common.MAX_SIZE_TXMAP       ="+Common.MAX_SIZE_TXMAP);
		Logger.debug("Common.MAX_SIZE_CODE        ="+Common.MAX_SIZE_CODE);
		Logger.debug("Common.MAX_SIZE_TXUID       ="+Common.MAX_SIZE_TXUID);
		Logger.debug("Common.MAX_SIZE_URL         ="+Common.MAX_SIZE_URL);

		// The tables are created only after the limits are parsed, so each CachedHashtable gets
		// the size settled above; clear() and the setters that lock on a table depend on every
		// field being non-null from here on.
		nodeHashtable				= new Hashtable();
		institutionHashtable		= new Hashtable();
		institutionMapHashtable		= new Hashtable();
		responseCodeHashtable		= new Hashtable();
		applHashtable				= new Hashtable();
		groupHashtable				= new Hashtable();
		messageNumberHashtable		= new Hashtable();
		kindMapHashtable			= new CachedHashtable(Common.MAX_SIZE_KINDMAP);
		kindHashtable				= new CachedHashtable(Common.MAX_SIZE_KIND);
		txHashtable					= new CachedHashtable(Common.MAX_SIZE_TX);
		txParameterHashtable		= new CachedHashtable(Common.MAX_SIZE_TXPARAMETER);
		txProtocolHashtable			= new Hashtable();
		customLogFieldHashtable		= new Hashtable();
		reasonCodeHashtable			= new Hashtable();
		codeHashtable				= new Hashtable();
		txUidHashtable				= new CachedHashtable(Common.MAX_SIZE_TXUID);
		url2Hashtable				= new CachedHashtable(Common.MAX_SIZE_URL);
		messageHashtable			= new CachedHashtable(Common.MAX_SIZE_MSG);
		txMapHashtable				= new CachedHashtable(Common.MAX_SIZE_TXMAP);
		userHashtable				= new Hashtable();
		userroleHashtable				= new Hashtable();
		xsdNameHashtable			= new Hashtable();
		baseTxHashtable				= new CachedHashtable(Common.MAX_SIZE_BASETX);
		compTxHashtable				= new CachedHashtable(Common.MAX_SIZE_COMPTX);
		simpTxHashtable				= new CachedHashtable(Common.MAX_SIZE_SIMPTX);
		txCallHashtable				= new CachedHashtable(Common.MAX_SIZE_TXCALL);
		pauseInfoHashtable			= new Hashtable();
		pauseInfosHashtable			= new Hashtable();
	}


	/**
	 * CommonCache Class 초기화.
	 *
	 * @param 없음
	 * @return 없음
	 */
	public static void init() throws AnyLinkException {

		// clear() empties the current tables in place; the loaders that follow then swap in fresh
		// tables. Tables not reloaded here (kinds, transactions, messages, codes, reason codes,
		// URLs, pause data) stay empty and refill on demand through the get methods.
		clear();

		// The loaders run in sequence; an AnyLinkException from any of them stops init, so the
		// tables after it stay empty until their lookups refill them.
		loadProperties();
		loadNode();
		loadInstitution();
		loadInstitutionMap();
		loadResponseCode();
		loadAppl();
		loadGroup();

		loadTxProtocol();
		loadCustomLogField();

		// loadUserRole catches its own AnyLinkException, so a failed role load does not stop init
		// and is not seen by the caller.
		loadUser();
		loadUserRole();
	}

	/**
	 * Node 정보 Cache 로딩.
	 *
	 * @param 없음
	 * @return 없음
	 */
	public static void loadNode() throws AnyLinkException
	{
		// The returned table replaces nodeHashtable before NODE_UPDATED fires, so a listener
		// reading getNodeHashtable sees the new contents.
		setNodeHashtable(TmaxService.callNode(null));
		fireEvent(CacheEvent.NODE_UPDATED);
	}

	/**
	 * Institution 정보 Cache 로딩.
	 *
	 * @param 없음
	 * @return 없음
	 */
	public static void loadInstitution() throws AnyLinkException
	{
		setInstitutionHashtable(TmaxService.callInstitution(null));
		fireEvent(CacheEvent.INSTITUTION_UPDATED);
	}

	/**
	 * InstitutionMap 정보 Cache 로딩.
	 *
	 * @param 없음
	 * @return 없음
	 */
	public static void loadInstitutionMap() throws AnyLinkException
	{
		// Fires INSTITUTION_UPDATED, the same event as loadInstitution, so a listener cannot tell
		// which of the two tables was reloaded.
		setInstitutionMapHashtable(TmaxService.callInstitutionMap(null, null));
		fireEvent(CacheEvent.INSTITUTION_UPDATED);
	}

	/**
	 * ResponseCode 정보 Cache 로딩.
	 *
	 * @param 없음
	 * @return 없음
	 */
	public static void loadResponseCode() throws AnyLinkException
	{
		// Unlike the other loaders, no event is fired after the response codes are replaced.
		setResponseCodeHashtable(TmaxService.callResponseCode(null));
	}

	/**
	 * Application 정보 Cache 로딩.
	 *
	 * @param 없음
	 * @return 없음
	 */
	public static void loadAppl() throws AnyLinkException
	{
		setApplHashtable(TmaxService.callAppl(null));
		fireEvent(CacheEvent.APPLICATION_UPDATED);
	}

	/**
	 * Group 정보 Cache 로딩.
	 *
	 * @param 없음
	 * @return 없음
	 */
	public static void loadGroup() throws AnyLinkException
	{
		setGroupHashtable(TmaxService.callGroup(null, null));
		fireEvent(CacheEvent.GROUP_UPDATED);
	}

	/**
	 * ReasonCode 정보 Cache 로딩.
	 *
	 * @param 없음
	 * @return 없음
	 */
	public static void loadReasonCode() throws AnyLinkException
	{
		// Not called from init(); without it, reasonCodeHashtable fills only through the
		// getReasonCode lookups.
		setReasonCodeHashtable(TmaxService.callReasonCode(null, null));
		fireEvent(CacheEvent.REASONCODE_UPDATED);
	}

	/**
	 * TxProtocol 정보 Cache 로딩.
	 *
	 * @param 없음
	 * @return 없음
	 */
	public static void loadTxProtocol() throws AnyLinkException
	{
		setTxProtocolHashtable(TmaxService.callTxProtocol(null));
		fireEvent(CacheEvent.TXPROTOCOL_UPDATED);
	}

	/**
	 * Property 정보 Cache 로딩.
	 *
	 * @param 없음
	 * @return 없음
	 */
	public static void loadProperties() throws AnyLinkException
	{
		// Called both from the static block and from init(); the new table replaces the old one,
		// so getProperty reads fresh values afterwards, while the MAX_SIZE limits stay as parsed
		// at class initialization.
		setPropertyHashtable(TmaxService.callProperty(null));
		fireEvent(CacheEvent.PROPERTY_UPDATED);
	}

	/**
	 * Custom Log Field 정보 Cache 로딩.
	 *
	 * @param 없음
	 * @return 없음
	 */
	public static void loadCustomLogField() throws AnyLinkException {

		// CustomLogField처리.
		setCustomLogFieldHashtable(TmaxService.callCustomLogField(null, null));
		fireEvent(CacheEvent.CUSTLOGFLD_UPDATED);
	}

	/**
	 * User 정보 Cache 로딩.
	 *
	 * @param 없음
	 * @return 없음
	 */
	public static void loadUser() throws AnyLinkException
	{
		setUserHashtable(TmaxService.callUser(null));
		fireEvent(CacheEvent.USER_UPDATED);
	}
	public static void loadUserRole()
	{
		try {
			// Role id 0 is passed for the bulk load and the result replaces userroleHashtable.
			// Failures are printed to standard error and swallowed.
			setUserRoleHashtable(TmaxService.callUserRole(0));
			fireEvent(CacheEvent.NODE_UPDATED);
		} catch (AnyLinkException e) {

			e.printStackTrace();
		}
	}
	/**
	 * Code 정보 Cache 로딩.
	 *
	 * @param 없음
	 * @return 없음
	 */
	public static void loadCode() throws AnyLinkException
	{
		// Builds a two-level table from the TmaxService result: each key is split on its colon and
		// the part before it names the group. Example: keys "BANK:001" and "BANK:002" both go into
		// the inner table under "BANK", each keeping its full key. Keys must contain a colon so
		// that strings[1] exists.
		Hashtable ht = new OrderedHashtable();
		Hashtable hashtable = TmaxService.callCode(null);
		for (Enumeration enu = hashtable.keys(); enu.hasMoreElements() ; ) {
			String key = (String)enu.nextElement();
			String[] strings = StringUtil.split(key, ":".charAt(0));

			String codeName = strings[0];
			String srcCode = strings[1];

			// The inner OrderedHashtable for a group is created on its first key only; later keys
			// of the same group are added to that same table.
			if (ht.containsKey(codeName) == false) {
				ht.put(codeName, new OrderedHashtable());
			}

			((Hashtable)ht.get(codeName)).put(key, hashtable.get(key));
		}

		// Not called from init(); when it runs, the whole code table is replaced at once and
		// CODE_UPDATED fires.
		setCodeHashtable(ht);

		fireEvent(CacheEvent.CODE_UPDATED);
	}

	/**
	 * Cache 비우기.
	 *
	 * @param 없음
	 * @return 없음
	 */
	public static void clear()
	{
		// Empties each table in place rather than replacing it, so a caller holding a table from a
		// getter sees it empty too; every field must be non-null here. The listener list is left
		// as it is.
		nodeHashtable.clear();
		institutionHashtable.clear();
		groupHashtable.clear();
		txProtocolHashtable.clear();
		kindMapHashtable.clear();
		applHashtable.clear();
		kindHashtable.clear();
		txHashtable.clear();
		txParameterHashtable.clear();
		propertyHashtable.clear();
		customLogFieldHashtable.clear();
		responseCodeHashtable.clear();
		messageHashtable.clear();
		txMapHashtable.clear();

		codeHashtable.clear();
		userHashtable.clear();
		reasonCodeHashtable.clear();
		url2Hashtable.clear();
		txUidHashtable.clear();
		xsdNameHashtable.clear();
		messageNumberHashtable.clear();
		userroleHashtable.clear();

		baseTxHashtable.clear();
		compTxHashtable.clear();
		simpTxHashtable.clear();
		txCallHashtable.clear();
		pauseInfoHashtable.clear();
		pauseInfosHashtable.clear();
	}

	public static void fireEvent(CacheEvent event)
	{
		// Listeners run synchronously on the calling thread in the order they were added; an
		// exception from one stops the loop and later listeners are not notified.
		Iterator iter = listenerList.iterator();

		while( iter.hasNext() )
		{
			( (CacheEventListener) iter.next() ).eventOccurred(event);
		}
	}

	public static void addCacheEventListener(CacheEventListener listener)
	{
		// Nothing in this class removes a listener, and a listener added twice is notified twice.
		listenerList.add(listener);
	}

	/**
	 * Node 정보 얻기
	 *
	 * @param nodename
	 * @return 없음
	 * @throws AnyLinkException
	 */
	public static Node getNode(String nodename) throws AnyLinkException
	{
		// The lookup pattern used through this class: read the cache, call TmaxService on a miss
		// and take the entry under the same key, cache only a non-null result, then warn and
		// return null. A miss is not remembered, so each lookup of an unknown name calls
		// TmaxService again.
		if (nodename == null) return null;

		Object obj = nodeHashtable.get(nodename);

		if (obj == null) {
			obj = TmaxService.callNode(nodename).get(nodename);
			if (obj != null)
				nodeHashtable.put(nodename, obj);
		}

		if (obj == null) {
			Logger.warn("Node information [" + nodename + "] is null.");
			return null;
		}

		return (Node) obj;
	}
	/**
	 * 서버 Property 정보의 값을 얻어 오는 함수
	 *
	 * @param name property name
	 * @param defaultValue
	 * @return String
	 */
	public static String getProperty(String name, String defaultValue)
	{
		String value = null;
		// A present Property wins even if its value is null; only a missing entry yields
		// defaultValue. Example: with no MAX_SIZE_URL entry, getProperty("MAX_SIZE_URL", "100")
		// returns "100".
		Property property = (Property)propertyHashtable.get(name);
		if (property == null) {
			value = defaultValue;
		} else {
			value = property.getProps_val();
		}
		return value;
	}

	/**
	 * CustomLogField Array(사업자/어플리케이션/전체) 정보 얻기.
	 *
	 * @return CustomLogField[] 사업자/어플리케이션/전체 CustomLogField 배열
	 */
	public static CustomLogField[] getCustomLogFields()
	{
		// Returns every cached value in no set order, including any empty placeholder
		// CustomLogField that isCustomLogFieldExist stored.
		return (CustomLogField[])customLogFieldHashtable.values().toArray(new CustomLogField[0]);
	}

	/**
	 * 특정 CustomLogField Array(사업자/어플리케이션) 정보 얻기.
	 *
	 * @param inst_code
	 * @param appl_code
	 * @param ext_type
	 * @return
	 * @throws AnyLinkException
	 */
	public static CustomLogField[] getCustomLogFields(String inst_code, String appl_code, int ext_type) throws AnyLinkException
	{
		if (inst_code == null || appl_code == null) return null;

		// Keys are matched by prefix with a trailing colon. Example: inst_code "I1", appl_code
		// "A1" and ext_type 2 give "I1:A1:2:", which matches "I1:A1:2:X" but not "I1:A1:20:X".
		String searchKey = new StringBuffer().append(inst_code)
				.append(":").append(appl_code)
				.append(":").append(ext_type)
				.append(":").toString();

		// 찾음 캐쉬를 돌면서 비교
		Hashtable returnHashtable = new Hashtable();
		Enumeration keys = customLogFieldHashtable.keys();

		String key = null;
		while(keys.hasMoreElements())
		{
			key = (String) keys.nextElement();

			if (key.startsWith(searchKey)) {
				returnHashtable.put(key, customLogFieldHashtable.get(key));
			}
		}

		// On a miss the entries for the institution and application are fetched; each one is
		// cached, but only those carrying the search prefix stay in the result, so the other
		// ext_type values become cache hits for later calls.
		if (returnHashtable.size() == 0) {
			returnHashtable = new Hashtable();
			Hashtable returnedHashtable = TmaxService.callCustomLogField(inst_code, appl_code);

			keys = returnedHashtable.keys();
			while(keys.hasMoreElements())
			{
				key = (String) keys.nextElement();
				// Each entry is added to the result and removed again if it lacks the prefix; a
				// put that throws, such as a null value that Hashtable rejects, is ignored and
				// that entry is skipped.
				try {
					customLogFieldHashtable.put(key, returnedHashtable.get(key));
					returnHashtable.put(key, returnedHashtable.get(key));

					if (key.startsWith(searchKey) == false) {
						returnHashtable.remove(key);
					}
				} catch (Throwable ignore) {
				}
			}
		}

		// Sorting uses the elements' natural ordering, so CustomLogField must be Comparable; with
		// no matches the result is an empty array, not null.
		List list = new ArrayList(returnHashtable.values());

		Collections.sort(list);

		return (CustomLogField[])list.toArray(new CustomLogField[0]);
	}


	/**
	 * 특정 CustomLogField(사업자/어플리케이션) 존재 유무 체크.
	 *
	 * @param inst_code
	 * @param appl_code
	 * @return boolean
	 * @throws AnyLinkException
	 */
	public static boolean isCustomLogFieldExist(String inst_code, String appl_code) throws AnyLinkException
	{
		if (inst_code == null || appl_code == null) return false;

		// Example: "I1" and "A1" give "I1:A1:". A key equal to it is the empty placeholder stored
		// below when TmaxService returned nothing, so it answers false from the cache; a longer
		// key such as "I1:A1:2:X" answers true.
		String searchKey = new StringBuffer(inst_code).append(":").append(appl_code).append(":").toString();

		Enumeration keys = customLogFieldHashtable.keys();

		String key = null;
		while(keys.hasMoreElements())
		{
			key = (String) keys.nextElement();
			if (key.equals(searchKey)) {
				return false;
			} else if (key.startsWith(searchKey)) {
				return true;
			}
		}

		// With no cached key for the pair, TmaxService is asked; a non-empty result is merged into
		// the cache, and an empty one leaves the placeholder so the next check for the pair does
		// not call TmaxService again.
		Hashtable returnHashtable = TmaxService.callCustomLogField(inst_code, appl_code);

		if (returnHashtable.size() > 0) {
			keys = returnHashtable.keys();
			while(keys.hasMoreElements())
			{
				key = (String) keys.nextElement();
				try {
		        	customLogFieldHashtable.put(key, returnHashtable.get(key));
				} catch (Throwable ignore) {
				}
			}
		} else {
			CustomLogField field = new CustomLogField();
			customLogFieldHashtable.put(searchKey, field);
		}

		return !returnHashtable.isEmpty();
	}

	public static XsdName getXsdName(
			  String appl_code
			, String kind_code
			, String tx_code
			, int    map_type
			, int    msg_type
			) throws AnyLinkException
	{
		// Unlike most lookups, a miss is not logged, and null is returned whether the call gives
		// no table or a table without this key.
		if (kind_code == null || appl_code == null || tx_code == null) return null;

		// Example: "A1", "K1", "T1", map_type 1 and msg_type 2 give "A1:K1:T1:1:2".
		String searchKey = new StringBuffer()
			.append(appl_code)
			.append(":")
			.append(kind_code)
			.append(":")
			.append(tx_code)
			.append(":")
			.append(map_type)
			.append(":")
			.append(msg_type)
			.toString();

		Object xsdName = xsdNameHashtable.get(searchKey);
		if (xsdName != null) {
			return (XsdName)xsdName;
		}
		else {
			// The fetch takes only application, kind and transaction; putAll caches every map and
			// message type it returns, and the exact key is then read again. A null result returns
			// null without caching anything.
			Hashtable htTmp = TmaxService.callXsdName(appl_code, kind_code, tx_code);
			if (htTmp == null) {
				return null;
			} else {
				xsdNameHashtable.putAll(htTmp);

				xsdName = xsdNameHashtable.get(searchKey);
				if (xsdName != null) {
					return (XsdName)xsdName;
				} else {
					return null;
				}
			}
		}

	}
	/**
	 * 사업자 정보 얻기.
	 *
	 * @param inst_code
	 * @return
	 * @throws AnyLinkException
	 */
	public static Institution getInstitution(String inst_code) throws AnyLinkException
	{
		if (inst_code == null) return null;

		// Same pattern as getNode, keyed by inst_code alone.
		Object obj = institutionHashtable.get(inst_code);

		if (obj == null) {
			obj = TmaxService.callInstitution(inst_code).get(inst_code);
			if (obj != null)
				institutionHashtable.put(inst_code, obj);
		}

		if (obj == null) {
			Logger.warn("Institution information [" + inst_code + "] is null.");
			return null;
		}

		return (Institution) obj;
	}

	/**
	 * Application 정보 얻기.
	 *
	 * @param appl_code
	 * @return
	 * @throws AnyLinkException
	 */
	public static Application getApplication(String appl_code) throws AnyLinkException
	{
		if (appl_code == null) return null;

		// Same pattern as getNode, keyed by appl_code alone.
		Object obj = applHashtable.get(appl_code);

		if (obj == null) {
			obj = TmaxService.callAppl(appl_code).get(appl_code);
			if (obj != null)
				applHashtable.put(appl_code, obj);
		}

		if (obj == null) {
			Logger.warn("Application information [" + appl_code + "] is null.");
			return null;
		}

		return (Application) obj;
	}

	/**
	 * Group 정보 얻기.
	 *
	 * @param inst_code
	 * @param appl_code
	 * @return
	 * @throws AnyLinkException
	 */
	public static Group getGroup(String inst_code, String appl_code) throws AnyLinkException
	{
		if (inst_code == null || appl_code == null) return null;

		// Example: "I1" and "A1" give "I1:A1"; the TmaxService table is read with this same key,
		// so its keys must follow the same format.
		String key = new StringBuffer().append(inst_code)
									   .append(":")
									   .append(appl_code)
									   .toString();
		Object obj = groupHashtable.get(key);

		if (obj == null) {
			obj = TmaxService.callGroup(inst_code, appl_code).get(key);
			if (obj != null)
				groupHashtable.put(key, obj);
		}

		if (obj == null) {
			Logger.warn("Group information [" + inst_code + "," + appl_code + "] is null.");
			return null;
		}

		return (Group) obj;
	}

	/**
	 * 인터페이스 정보 얻기.
	 *
	 * @param appl_code
	 * @param rep_kind_code
	 * @return
	 * @throws AnyLinkException
	 */
	public static Kind getKind(String appl_code, String rep_kind_code) throws AnyLinkException
	{
		if (appl_code == null || rep_kind_code == null) return null;

		// Example: "A1" and "K1" give "A1:K1"; a hit or a miss is handled as in getNode, with the
		// put going into the CachedHashtable.
		String key = new StringBuffer().append(appl_code)
									   .append(":")
									   .append(rep_kind_code)
									   .toString();
		Object obj = kindHashtable.get(key);

		if (obj == null) {
			obj = TmaxService.callKind(appl_code, rep_kind_code).get(key);
			if (obj != null)
				kindHashtable.put(key, obj);
		}

		if (obj == null) {
			Logger.warn("Kind information [" + appl_code + "," + rep_kind_code + "] is null.");
			return null;
		}

		return (Kind) obj;
	}

	/**
	 * Map Type 정보 얻기.
	 *
	 * @param appl_code
	 * @param kind_code
	 * @return
	 * @throws AnyLinkException
	 */
	public static KindMap getKindMap(String appl_code, String kind_code) throws AnyLinkException
	{
		if (appl_code == null || kind_code == null) return null;

		// Same "appl:kind" key shape as getKind, but looked up in kindMapHashtable, so a Kind and
		// a KindMap for the same pair are cached apart.
		String key = new StringBuffer().append(appl_code)
									   .append(":")
									   .append(kind_code)
									   .toString();
		Object obj = kindMapHashtable.get(key);

		if (obj == null) {
			obj = TmaxService.callKindMap(appl_code, kind_code).get(key);
			if (obj != null)
				kindMapHashtable.put(key, obj);
		}

		if (obj == null) {
			Logger.warn("KindMap information [" + appl_code + "," + kind_code + "] is null.");
			return null;
		}

		return (KindMap) obj;
	}

	/**
	 * Transaction 정보 얻기.
	 *
	 * @param appl_code
	 * @param rep_kind_code
	 * @param tx_code
	 * @return
	 * @throws AnyLinkException
	 */
	public static Tx getTx(String appl_code, String rep_kind_code, String tx_code) throws AnyLinkException
	{
		if (appl_code == null || rep_kind_code == null || tx_code == null) return null;

		// Example: "A1", "K1" and "T1" give "A1:K1:T1", the same key getTxParameter builds for its
		// own table.
		String key = new StringBuffer().append(appl_code)
									   .append(":")
									   .append(rep_kind_code)
									   .append(":")
									   .append(tx_code)
									   .toString();

		Object obj = txHashtable.get(key);
		if (obj == null) {
			obj = TmaxService.callTx(appl_code, rep_kind_code, tx_code).get(key);
			if (obj != null)
				txHashtable.put(key, obj);
		}

		if (obj == null) {
			Logger.warn("Tx information [" + appl_code + "," + rep_kind_code + "," + tx_code + "] is null.");
			return null;
		}

		return (Tx) obj;
	}

	/**
	 * 프로토콜 정보 얻기
	 *
	 * @param appl_code
	 * @return 프로토콜 정보
	 * @throws AnyLinkException
	 */
	public static Hashtable getTxProtocol(String appl_code) throws AnyLinkException
	{
		if (appl_code == null) return null;

		Hashtable returnHashtable = new Hashtable();
		Enumeration keys = txProtocolHashtable.keys();

		String key = null;
		while(keys.hasMoreElements())
		{
			key = (String) keys.nextElement();
			// Keys start with "appl:", so "AB" does not match "ABC:...". A cached hit returns a new
			// table, while the server path returns the server's table itself.
			if (key.startsWith(appl_code + ":")) {
				returnHashtable.put(key, txProtocolHashtable.get(key));
			}
		}

		// A failing put for one entry is ignored while the remaining entries are still cached, so
		// one bad entry does not stop the merge.
		if (returnHashtable.size() == 0) {
			returnHashtable = TmaxService.callTxProtocol(appl_code);

			keys = returnHashtable.keys();
			while(keys.hasMoreElements())
			{
				key = (String) keys.nextElement();
				try {
		        	txProtocolHashtable.put(key, returnHashtable.get(key));
				} catch (Throwable ignore) {
				}
			}
		}

		return returnHashtable;
	}

	/**
	 * TxMap 정보 얻기.
	 *
	 * @param class_name
	 * @return
	 * @throws AnyLinkException
	 */
	public static TxMap getTxMap(String class_name) throws AnyLinkException
	{
		// The class name "__BY_PASS__" returns null at once, with no lookup and no warning.
		if (class_name == null || "__BY_PASS__".equals(class_name)) return null;

		Object obj = txMapHashtable.get(class_name);

		if (obj == null) {
			// callTxMapField yields the TxMap object itself rather than a table, so no key lookup
			// follows; a null result is not cached.
			obj = TmaxService.callTxMapField(class_name, false);

			if (obj != null)
				txMapHashtable.put(class_name, obj);
		}

		if (obj == null) {
			Logger.warn("TxMap information [" + class_name + "] is null.");
			return null;
		}

		return (TxMap) obj;
	}

	/**
	 * Message 정보 얻기.
	 *
	 * @param class_name
	 * @return
	 * @throws AnyLinkException
	 */
	public static Message getMessage(String class_name) throws AnyLinkException
	{
		if (class_name == null) return null;

		Object obj = messageHashtable.get(class_name);

		if (obj == null) {
			// callMessageField yields the Message itself, so no key lookup follows the call; a
			// null result is not cached.
			obj = TmaxService.callMessageField(class_name);

			if (obj != null)
				messageHashtable.put(class_name, obj);
		}

		if (obj == null) {
			Logger.warn("Message information [" + class_name + "] is null.");
			return null;
		}

		return (Message) obj;
	}

	/**
	 * ResponseCode 정보 얻기.
	 *
	 * @param appl_code
	 * @param res_code
	 * @return
	 * @throws AnyLinkException
	 */
	public static ResponseCode getResponseCode(String appl_code, String res_code) throws AnyLinkException
	{
		if (res_code == null || appl_code == null) return null;

		// Example: "A1" and "0000" give "A1:0000".
		String searchKey = new StringBuffer().append(appl_code).append(":").append(res_code).toString();

		Object obj = responseCodeHashtable.get(searchKey);

		if (obj == null) {
			// On a miss all response codes of the application are fetched and merged one by one,
			// ignoring any put that throws, so later codes of the same application become hits;
			// the exact key is then read again.
			Hashtable returnHashtable = TmaxService.callResponseCode(appl_code);

			Enumeration keys = returnHashtable.keys();

			String key = null;
        	while(keys.hasMoreElements())
        	{
        		key = (String) keys.nextElement();
        		try {
                	responseCodeHashtable.put(key, returnHashtable.get(key));
                } catch (Throwable ignore) {
        		}
        	}

        	obj = responseCodeHashtable.get(searchKey);
		}


		if (obj == null) {
			Logger.warn("ResponseCode information [" + appl_code + "," + res_code + "] is null.");
			return null;
		}

		return (ResponseCode) obj;
	}

	/**
	 * ResponseCode(application별) 정보 얻기.
	 *
	 * @param appl_code
	 * @return
	 * @throws AnyLinkException
	 */
	public static Hashtable getResponseCode(String appl_code) throws AnyLinkException
	{
		if (appl_code == null) return null;


		// Example: "A1" gives "A1:", so codes of an application "A10" are not included.
		String searchKey = new StringBuffer().append(appl_code).append(":").toString();

		Hashtable returnHashtable = new Hashtable();
		Enumeration keys = responseCodeHashtable.keys();

		String key = null;
        ResponseCode obj = null;
        while(keys.hasMoreElements())
        {
        	key = (String) keys.nextElement();
        	// Each value is read before the prefix test, so every cached entry is fetched even
        	// when it is then skipped.
        	obj = (ResponseCode) responseCodeHashtable.get(key);
        	if (key.startsWith(searchKey)) {
        		returnHashtable.put(key, obj);
        	}

        }

        // A cache hit returns a new table of matches; a miss returns the TmaxService table itself,
        // which is merged into the cache only when it is non-empty.
        if (returnHashtable.size() == 0) {
        	returnHashtable = TmaxService.callResponseCode(appl_code);
        	if (returnHashtable.size() != 0) {
        		responseCodeHashtable.putAll(returnHashtable);
        	}

        }

		return returnHashtable;
	}

	/**
	 * Code(Custom Definition) 정보 얻기.
	 *
	 * @param code_name
	 * @return
	 * @throws AnyLinkException
	 */
	public static Hashtable getCode(String code_name) throws AnyLinkException
	{
		if (code_name == null) return null;

		// The group name is the key here: loadCode stores OrderedHashtables under group names, and
		// a miss below stores the TmaxService table under code_name.
		Object obj = codeHashtable.get(code_name);

		if (obj == null) {
			Hashtable returnHashtable = TmaxService.callCode(code_name);
			// Null or empty results are not cached, so the warning below fires and each later call
			// for that name calls TmaxService again.
			if (returnHashtable == null || returnHashtable.size() == 0) {}
			else {
				try {
		        	codeHashtable.put(code_name, returnHashtable);
		        } catch (Throwable ignore) {
				}
			}
			obj = codeHashtable.get(code_name);
		}


		if (obj == null) {
			Logger.warn("Code information [" + code_name + "] is null.");
			return null;
		}

		return (Hashtable) obj;
	}


	/**
	 * TxParameter 정보 얻기.
	 *
	 * @param appl_code
	 * @param rep_kind_code
	 * @param tx_code
	 * @return
	 * @throws AnyLinkException
	 */
	public static TxParameter getTxParameter(String appl_code, String rep_kind_code, String tx_code) throws AnyLinkException
	{
		if (appl_code == null || rep_kind_code == null || tx_code == null) return null;

		String key = new StringBuffer().append(appl_code)
									   .append(":")
									   .append(rep_kind_code)
									   .append(":")
									   .append(tx_code)
									   .toString();

		Object obj = txParameterHashtable.get(key);
		if (obj == null) {
			obj = TmaxService.callTxParameter(appl_code, rep_kind_code, tx_code).get(key);
			if (obj != null)
				txParameterHashtable.put(key, obj);
		}

		if (obj == null) {
			Logger.warn("TxParameter information [" + appl_code + "," + rep_kind_code + "," + tx_code + "] is null.");
			return null;
		}

		return (TxParameter) obj;
	}

	/**
	 * ReasonCode 정보 얻기.
	 *
	 * @param appl_code
	 * @param int_err_code
	 * @return
	 * @throws AnyLinkException
	 */
	public static ReasonCode getReasonCode(String appl_code, String int_err_code) throws AnyLinkException
	{
		if (appl_code == null || int_err_code == null) return null;

		// Example: "A1" and "E01" give "A1:E01". A miss returns null without the warning the other
		// lookups log.
		String key = new StringBuffer().append(appl_code).append(":").append(int_err_code).toString();
		Object obj = reasonCodeHashtable.get(key);

		if (obj == null) {
			obj = TmaxService.callReasonCode(appl_code, int_err_code).get(key);
			if (obj != null)
				reasonCodeHashtable.put(key, obj);
		}

		return (ReasonCode) obj;
	}

	/**
	 * ReasonCode(application별) 정보 얻기.
	 *
	 * @param appl_code
	 * @return
	 * @throws AnyLinkException
	 */
	public static Hashtable getReasonCode(String appl_code) throws AnyLinkException
	{
		if (appl_code == null) return null;

		Hashtable returnHashtable = new Hashtable();
		Enumeration keys = reasonCodeHashtable.keys();

		String key = null;
		while(keys.hasMoreElements())
		{
			key = (String) keys.nextElement();
			// The prefix ends with a colon, so only keys of this exact application are included. On a
			// cache miss the full set for the application is fetched and merged into the cache.
			if (key.startsWith(appl_code + ":")) {
				returnHashtable.put(key, reasonCodeHashtable.get(key));
			}
		}

		if (returnHashtable.size() == 0) {
			// putAll merges whatever the call returns into the cache, even an empty table, and
			// that table is returned as is.
			returnHashtable = TmaxService.callReasonCode(appl_code, null);
			reasonCodeHashtable.putAll(returnHashtable);
		}

		return returnHashtable;
	}

	/**
	 * URL 정보 얻기.
	 *
	 * @param inst_code
	 * @param appl_code
	 * @return
	 * @throws AnyLinkException
	 */
	public static List getURL(String inst_code, String appl_code) throws AnyLinkException
	{
        if (inst_code == null || appl_code == null) return null;

        String key = new StringBuffer().append(inst_code)
									   .append(":")
									   .append(appl_code)
									   .toString();
        // The cached value is the whole List from TmaxService, stored under "inst:appl"; a null
        // list is not cached.
        List obj = (List) url2Hashtable.get(key);

		if (obj == null) {
			obj = TmaxService.callURL(inst_code, appl_code);
			if (obj != null)
				url2Hashtable.put(key, obj);
		}

		if (obj == null) {
			Logger.warn("URL information [" + inst_code + "," + appl_code + "] is null.");
			return null;
		}

		return obj;
	}

	/**
	 * InstitutionMap 정보 얻기.
	 *
	 * @param appl_code
	 * @param inst_code
	 * @return
	 * @throws AnyLinkException
	 */
	public static InstitutionMap getInstitutionMap(String appl_code, String inst_code) throws AnyLinkException
	{
		// Only inst_code is checked: a null appl_code is appended by StringBuffer as the text
		// "null", giving a key such as "null:I1", and null itself is passed to TmaxService.
		if (inst_code == null) return null;

		String key = new StringBuffer().append(appl_code)
									   .append(":")
									   .append(inst_code)
									   .toString();
		Object obj = institutionMapHashtable.get(key);

		if (obj == null) {
			obj = TmaxService.callInstitutionMap(appl_code, inst_code).get(key);
			if (obj != null)
				institutionMapHashtable.put(key, obj);
		}

		if (obj == null) {
			Logger.warn("InstitutionMap information [" + appl_code + "," + inst_code + "] is null.");
			return null;
		}

		return (InstitutionMap) obj;
	}

	/**
	 * InstitutionMap(application별) 정보 얻기.
	 *
	 * @param appl_code
	 * @return
	 * @throws AnyLinkException
	 */
	public static Hashtable getInstitutionMap(String appl_code) throws AnyLinkException
	{
		if (appl_code == null) return null;


		// Example: "A1" gives "A1:"; on a miss the call result is merged with putAll and returned
		// as is.
		String searchKey = new StringBuffer().append(appl_code).append(":").toString();
		Hashtable returnHashtable = new Hashtable();
		Enumeration keys = institutionMapHashtable.keys();

		String key = null;
		while(keys.hasMoreElements())
		{
			key = (String) keys.nextElement();

			if (key.startsWith(searchKey)) {
				returnHashtable.put(key, institutionMapHashtable.get(key));
			}

		}

		if (returnHashtable.size() == 0) {
			returnHashtable = TmaxService.callInstitutionMap(appl_code, null);
			institutionMapHashtable.putAll(returnHashtable);
		}

		return returnHashtable;
	}


	/**
	 * USER 정보 얻기.
	 *
	 * @param user_id
	 * @return
	 * @throws AnyLinkException
	 */
	public static User getUser(String user_id) throws AnyLinkException
	{
        if (user_id == null) return null;

		// Same pattern as getNode, keyed by user_id.
		Object obj = userHashtable.get(user_id);

		if (obj == null) {
			obj = TmaxService.callUser(user_id).get(user_id);
			if (obj != null)
				userHashtable.put(user_id, obj);
		}

		if (obj == null) {
			Logger.warn("User information [" + user_id + "] is null.");
			return null;
		}

		return (User) obj;
	}

	/**
	 * Returns null on a miss without the warning most lookups log; the TmaxService table is read
	 * under the same id.
	 */
	public static BaseTx getBaseTx(String Base_Tx_ID) throws AnyLinkException
	{
		if (Base_Tx_ID == null) return null;

		Object obj = baseTxHashtable.get(Base_Tx_ID);

		if (obj == null) {
			obj = TmaxService.callBaseTx(Base_Tx_ID).get(Base_Tx_ID);

			if (obj != null)
				baseTxHashtable.put(Base_Tx_ID, obj);
		}

		if (obj == null) {
			return null;
		}

		return (BaseTx) obj;
	}

	/**
	 * Reads and writes compTxHashtable under Comp_Tx_ID; callTxCall yields the CompTx itself
	 * rather than a table, and a miss is not logged.
	 */
	public static CompTx getTxCall(String Comp_Tx_ID) throws AnyLinkException
	{
		if (Comp_Tx_ID == null) return null;

		Object obj = compTxHashtable.get(Comp_Tx_ID);

		if (obj == null) {
			obj = TmaxService.callTxCall(Comp_Tx_ID);

			if (obj != null)
				compTxHashtable.put(Comp_Tx_ID, obj);
		}

		if (obj == null) {
			return null;
		}

		return (CompTx) obj;
	}

	/**
	 * callSimpTx yields the SimpTx itself rather than a table; a null result is neither cached nor
	 * logged.
	 */
	public static SimpTx getSimpTx(String Simp_Tx_ID) throws AnyLinkException
	{
		if (Simp_Tx_ID == null) return null;

		Object obj = simpTxHashtable.get(Simp_Tx_ID);

		if (obj == null) {
			obj = TmaxService.callSimpTx(Simp_Tx_ID);

			if (obj != null)
				simpTxHashtable.put(Simp_Tx_ID, obj);
		}

		if (obj == null) {
			return null;
		}

		return (SimpTx) obj;
	}

	public static UserRole  getUserRole(int role_id) throws AnyLinkException
	{
		// The key is the decimal text of role_id. Example: 7 gives "7", which is also the key read
		// from the TmaxService table.
		String key = new StringBuffer().append("").append(role_id).toString();
		Object obj = userroleHashtable.get(key);

		if (obj == null) {
			obj = TmaxService.callUserRole(role_id).get(key);
			if (obj != null)
				userroleHashtable.put(key, obj);
		}

		if (obj == null) {
			Logger.warn("UserRole information [" + role_id + "] is null.");
			return null;
		}

		return (UserRole) obj;
	}
	public static PauseInfo [] getPauseInfos(String inst_code, String appl_code, String rep_kind_code, String tx_code
		) throws AnyLinkException
	{
		// Each code goes through ConversionUtil with "*" as the default before the key is built,
		// and the same values are passed on to TmaxService.
		inst_code = ConversionUtil.convertNullEmptyValueToDefaultData(inst_code, "*");
		appl_code = ConversionUtil.convertNullEmptyValueToDefaultData(appl_code, "*");
		rep_kind_code = ConversionUtil.convertNullEmptyValueToDefaultData(rep_kind_code, "*");
		tx_code = ConversionUtil.convertNullEmptyValueToDefaultData(tx_code, "*");

		// The sequence number is fixed at 0, so this method caches one table per code combination.
		// Example: "I1", "A1", "K1" and "T1" give "I1:A1:K1:T1:0".
		int seq_no = 0;

		String key = new StringBuffer()
			.append(inst_code)
			.append(":")
			.append(appl_code)
			.append(":")
			.append(rep_kind_code)
			.append(":")
			.append(tx_code)
			.append(":")
			.append(seq_no)
			.toString();
		Object obj = pauseInfosHashtable.get(key);

		if (obj == null) {
			// The whole table from callPauseInfo is cached rather than one entry, and on return it
			// is turned into an array of its values in no set order.
			obj = TmaxService.callPauseInfo(inst_code, appl_code, rep_kind_code, tx_code, seq_no);
			if (obj != null)
				pauseInfosHashtable.put(key, obj);
		}

		if (obj == null) {
			Logger.warn("PauseInfo information ["
				+ inst_code + ","
				+ appl_code + ","
				+ rep_kind_code + ","
				+ tx_code + ","
				+ seq_no
				+ "] is null.");
			return null;
		}

		return (PauseInfo[])((Hashtable)obj).values().toArray(new PauseInfo[0]);
	}

	public static PauseInfo getPauseInfo(
			String inst_code,
			String appl_code,
			String rep_kind_code,
			String tx_code,
			int seq_no
	) throws AnyLinkException
	{
		inst_code 		= ConversionUtil.convertNullEmptyValueToDefaultData(inst_code, "*");
		appl_code 		= ConversionUtil.convertNullEmptyValueToDefaultData(appl_code, "*");
		rep_kind_code 	= ConversionUtil.convertNullEmptyValueToDefaultData(rep_kind_code, "*");
		tx_code 		= ConversionUtil.convertNullEmptyValueToDefaultData(tx_code, "*");

		String key = new StringBuffer()
			.append(inst_code)
			.append(":")
			.append(appl_code)
			.append(":")
			.append(rep_kind_code)
			.append(":")
			.append(tx_code)
			.append(":")
			.append(seq_no)
			.toString();
		// Same key format as getPauseInfos but with the caller's seq_no and a separate table.
		// Example: seq_no 3 gives "I1:A1:K1:T1:3", and only the entry under that key is cached.
		Object obj = pauseInfoHashtable.get(key);

		if (obj == null) {
			obj = TmaxService.callPauseInfo(inst_code, appl_code, rep_kind_code, tx_code, seq_no).get(key);

			if (obj != null)
				pauseInfoHashtable.put(key, obj);
		}

		if (obj == null) {
			Logger.warn("PauseInfo information ["
							+ inst_code + ","
							+ appl_code + ","
							+ rep_kind_code + ","
							+ tx_code + ","
							+ seq_no
						+ "] is null.");
			return null;
		}

		return (PauseInfo) obj;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static Hashtable getInstitutionHashtable()
	{
		// Getters return the live table rather than a copy, so a caller's changes are seen by the
		// lookups, and clear() empties the table a caller holds.
		return institutionHashtable;
	}

	public static void setInstitutionHashtable(Hashtable institutionHashtable)
	{
		// The reference is swapped while holding the monitor of the table being replaced; later
		// lookups then use the new table.
		synchronized (CommonCache.institutionHashtable) {
			CommonCache.institutionHashtable = institutionHashtable;
		}
	}

	public static Hashtable getInstitutionMapHashtable()
	{
		return institutionMapHashtable;
	}

	public static void setInstitutionMapHashtable(Hashtable institutionMapHashtable)
	{
		// Used by loadInstitutionMap; the reference is swapped without a lock, as with the other
		// unsynchronized setters below.
		CommonCache.institutionMapHashtable = institutionMapHashtable;
	}

	public static Hashtable getApplHashtable()
	{
		return applHashtable;
	}

	public static void setApplHashtable(Hashtable applHashtable)
	{
		synchronized (CommonCache.applHashtable) {
			CommonCache.applHashtable = applHashtable;
		}
	}

	public static Hashtable getGroupHashtable()
	{
		return groupHashtable;
	}

	public static void setGroupHashtable(Hashtable groupHashtable)
	{
		synchronized (CommonCache.groupHashtable) {
			CommonCache.groupHashtable = groupHashtable;
		}
	}

	public static Hashtable getMessageNumberHashtable()
	{
		return messageNumberHashtable;
	}

	public static void setMessageNumberHashtable(Hashtable messageNumberHashtable)
	{
		synchronized (CommonCache.messageNumberHashtable) {
			CommonCache.messageNumberHashtable = messageNumberHashtable;
		}
	}

	public static Hashtable getKindMapHashtable()
	{
		return kindMapHashtable;
	}

	public static void setKindMapHashtable(Hashtable kindMapHashtable)
	{
		synchronized (CommonCache.kindMapHashtable) {
			CommonCache.kindMapHashtable = kindMapHashtable;
		}
	}

	public static Hashtable getKindHashtable()
	{
		return kindHashtable;
	}

	public static void setKindHashtable(Hashtable kindHashtable)
	{
		synchronized (CommonCache.kindHashtable) {
			CommonCache.kindHashtable = kindHashtable;
		}
	}

	public static Hashtable getTxHashtable()
	{
		return txHashtable;
	}

	public static void setTxHashtable(Hashtable txHashtable)
	{
		synchronized (CommonCache.txHashtable) {
			CommonCache.txHashtable = txHashtable;
		}
	}

	public static Hashtable getTxParameterHashtable()
	{
		return txParameterHashtable;
	}

	public static void setTxParameterHashtable(Hashtable txParameterHashtable)
	{
		synchronized (CommonCache.txParameterHashtable) {
			CommonCache.txParameterHashtable = txParameterHashtable;
		}
	}

	public static Hashtable getTxProtocolHashtable()
	{
		return txProtocolHashtable;
	}

	public static void setTxProtocolHashtable(Hashtable txProtocolHashtable)
	{
		synchronized (CommonCache.txProtocolHashtable) {
			CommonCache.txProtocolHashtable = txProtocolHashtable;
		}
	}

	public static Hashtable getPropertyHashtable()
	{
		return propertyHashtable;
	}

	public static void setPropertyHashtable(Hashtable propertyHashtable)
	{
		// Used by loadProperties; getProperty reads whichever table this field holds when it runs.
		synchronized (CommonCache.propertyHashtable) {
			CommonCache.propertyHashtable = propertyHashtable;
		}
	}

	public static Hashtable getCustomLogFieldHashtable()
	{
		return customLogFieldHashtable;
	}

	public static void setCustomLogFieldHashtable(Hashtable customLogFieldHashtable)
	{
		synchronized (CommonCache.customLogFieldHashtable) {
			// Used by loadCustomLogField; the prefix scans and the placeholder check then work on
			// the new table.
			CommonCache.customLogFieldHashtable = customLogFieldHashtable;
		}
	}

	public static Hashtable getReasonCodeHashtable()
	{
		return reasonCodeHashtable;
	}

	public static void setReasonCodeHashtable(Hashtable reasonCodeHashtable)
	{
		synchronized (CommonCache.reasonCodeHashtable) {
			CommonCache.reasonCodeHashtable = reasonCodeHashtable;
		}
	}

	public static Hashtable getMessageHashtable()
	{
		return messageHashtable;
	}

	public static void setMessageHashtable(Hashtable messageHashtable)
	{
		CommonCache.messageHashtable = messageHashtable;
	}

	public static Hashtable getTxMapHashtable()
	{
		return txMapHashtable;
	}

	public static void setTxMapHashtable(Hashtable txMapHashtable)
	{
		CommonCache.txMapHashtable = txMapHashtable;
	}

	public static Hashtable getCodeHashtable()
	{
		return codeHashtable;
	}

	public static void setCodeHashtable(Hashtable codeHashtable)
	{
		// Used by loadCode; replacing the table drops every code group that getCode added on
		// demand.
		CommonCache.codeHashtable = codeHashtable;
	}

	public static Hashtable getNodeHashtable()
	{
		return nodeHashtable;
	}

	public static void setNodeHashtable(Hashtable nodeHashtable)
	{
		// Used by loadNode; once swapped, getNode no longer reaches the old table.
		CommonCache.nodeHashtable = nodeHashtable;
	}

	public static Hashtable getResponseCodeHashtable()
	{
		return responseCodeHashtable;
	}

	public static void setResponseCodeHashtable(Hashtable responseCodeHashtable)
	{
		// Used by loadResponseCode; the per-application scans then start from the new table.
		CommonCache.responseCodeHashtable = responseCodeHashtable;
	}

	public static Hashtable getTxUidHashtable()
	{
		return txUidHashtable;
	}

	public static void setTxUidHashtable(Hashtable txUidHashtable)
	{
		CommonCache.txUidHashtable = txUidHashtable;
	}

	public static Hashtable getUrl2Hashtable()
	{
		return url2Hashtable;
	}

	public static void setUrl2Hashtable(Hashtable url2Hashtable)
	{
		CommonCache.url2Hashtable = url2Hashtable;
	}

	public static Hashtable getUserHashtable()
	{
		return userHashtable;
	}

	public static void setUserHashtable(Hashtable userHashtable)
	{
		CommonCache.userHashtable = userHashtable;
	}

	public static Hashtable getBaseTxHashtable()
	{
		return  baseTxHashtable;
	}

	public static void setBaseTxHashtable(Hashtable baseTxHashtable)
	{
		synchronized (  CommonCache.baseTxHashtable) {
			CommonCache.baseTxHashtable = baseTxHashtable;
		}
	}

	public static Hashtable getCompTxHashtable()
	{
		return  compTxHashtable;
	}

	public static void setCompTxHashtable(Hashtable compTxHashtable)
	{
		synchronized (  CommonCache.compTxHashtable) {
			CommonCache.compTxHashtable = compTxHashtable;
		}
	}

	public static Hashtable getSimpTxHashtable()
	{
		return  simpTxHashtable;
	}

	public static void setSimpTxHashtable(Hashtable simpTxHashtable)
	{
		synchronized (  CommonCache.simpTxHashtable) {
			CommonCache.simpTxHashtable = simpTxHashtable;
		}
	}

	public static Hashtable getTxCallHashtable()
	{
		return  txCallHashtable;
	}

	public static void setTxCallHashtable(Hashtable txCallHashtable)
	{
		synchronized (  CommonCache.txCallHashtable) {
			CommonCache.txCallHashtable = txCallHashtable;
		}
	}
	public static void setUserRoleHashtable(Hashtable userroleHashtable)
	{
	   // Used by loadUserRole; getUserRole reads the new table from then on.
	   CommonCache.userroleHashtable = userroleHashtable;
	}
	public static Hashtable getUserRoleHashtable()
	{
	    return  userroleHashtable;
	}

	public static Hashtable getPauseInfoHashtable()
	{
		return pauseInfoHashtable;
	}
	public static void setPauseInfoHashtable(Hashtable pauseInfoHashtable)
	{
		// Replacing this table drops every single PauseInfo cached by getPauseInfo at once.
		CommonCache.pauseInfoHashtable = pauseInfoHashtable;
	}

	public static Hashtable getPauseInfosHashtable()
	{
		return pauseInfosHashtable;
	}
	public static void setPauseInfosHashtable(Hashtable pauseInfosHashtable)
	{
		// Replacing this table drops every table cached by getPauseInfos at once.
		CommonCache.pauseInfosHashtable = pauseInfosHashtable;
	}

}
