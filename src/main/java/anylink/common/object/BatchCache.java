package anylink.common.object;

import anylink.common.exception.AnyLinkException;
import anylink.common.tmax.TmaxService;

import java.util.Enumeration;
import java.util.Hashtable;

public class BatchCache{

	// key 구성 appl_code
	public static Hashtable batchApplicationHashtable = new Hashtable();

	// key 구성 inst_code:appl_code:1:file_code
	public static Hashtable batchFileHashtable = new Hashtable();

	public static Hashtable batchRepFileHashtable = new Hashtable();

	// key 구성 inst_code:appl_code:1 (전체 적재된 기관/거래)
	private static Hashtable batchFileLoadedHashtable = new Hashtable();

	// key 구성 inst_code:appl_code:file_code:send_type:strt_date:strt_time
	public static Hashtable batchStatusHashtable = new Hashtable();

	// key 구성 appl_code:rep_kind_code:tx_code
	public static Hashtable batchTxHashtable = new Hashtable();

	/**
	 * 캐쉬를 초기화한다.
	 */
	public static void init() {
		// Clearing happens first so that the file and status tables, which are filled only on
		// demand, start empty after init.
		clear();
		loadBatchApplication();
		loadBatchFile();
		loadBatchStatus();
	}

	/**
	 * 등록된 모든 거래를 캐쉬에 적재한다.
	 */
	public static void loadBatchApplication() {
		try {
			// This replaces the table object rather than filling it. References taken earlier
			// through getBatchApplicationHashtable keep pointing at the old table.
			setBatchApplicationHashtable(TmaxService.callBatchApplication(null)); //ALL
		} catch (AnyLinkException e) {
			// When loading fails, the table keeps whatever it held before; after init that is the
			// just-cleared, empty table. Lookups then load entries one by one on a miss.
			e.printStackTrace();
		}
	}

	/**
	 * 등록된 모든 거래를 캐쉬에 적재한다.
	 */
	public static void loadBatchTx() {
		try {
			setBatchTxHashtable(TmaxService.callBatchTx(null, null, null)); //ALL
		} catch (AnyLinkException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 현재는 아무 작업도 하지 않는다.
	 */
	public static void loadBatchFile() {
	}

	/**
	 * 등록된 모든 일배치 파일을 캐쉬에 적재한다.
	 */
	public static void loadBatchRepFile() {
		try {
			setBatchRepFileHashtable(TmaxService.callBatchRepFile(null, null, null)); //ALL
		} catch (AnyLinkException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 현재는 아무 작업도 하지 않는다.
	 */
	public static void loadBatchStatus() {
	}
	
	/**
	 * 캐쉬를 비운다.
	 */
	public static void clear() {
		// Only these three tables are cleared. batchTxHashtable and batchRepFileHashtable keep
		// their entries.
		batchApplicationHashtable.clear();
		batchFileHashtable.clear();
		batchFileLoadedHashtable.clear();
		batchStatusHashtable.clear();
	}

	/**
	 * 거래를 조회한다. 
	 * @param appl_code	거래코드
	 * @return	BatchApplication	일배치거래
	 */
	public static BatchApplication getBatchApplication(String appl_code)
		throws AnyLinkException {
		// A null code returns null without a remote call, and nothing is cached.
		if (appl_code == null) {
			return null;
		}
		String key = appl_code;
		BatchApplication obj =
			(BatchApplication) batchApplicationHashtable.get(key);
		if (obj == null) {
			obj =
				(BatchApplication) TmaxService
					.callBatchApplication(appl_code)
					.get(key);
			if (obj != null) {
				// Only found entries are cached, so a missing code triggers a remote call on every
				// lookup.
				batchApplicationHashtable.put(key, obj);
			}
		}
		return obj;
	}

	/**
	 * 일배치 파일 정의 정보를 조회한다. 
	 * @param inst_code	기관코드
	 * @param appl_code	거래코드
	 * @param file_code	응용파일코드
	 * @return	BatchFile	일배치 파일 정의 정보
	 */
	public static BatchFile getBatchFile(
		String	inst_code,
		String	appl_code,
		String	file_code)
		throws AnyLinkException {
		if(inst_code==null || appl_code==null || file_code==null){
			return null;
		}
		// The key must match the keys in the table returned by callBatchFile, including the
		// literal 1 and the trimmed file code. For example, inst "A", appl "B" and file " F " give
		// "A:B:1:F".
		String key = inst_code+":"+appl_code+":"+1+":"+file_code.trim();
		BatchFile obj = (BatchFile) batchFileHashtable.get(key);
		if (obj == null) {
			Hashtable	ht	= TmaxService.callBatchFile(inst_code,appl_code,file_code);
			obj	= (BatchFile)ht.get(key);
			if (obj != null) {
				batchFileHashtable.put(key, obj);
			}
		}
		return obj;
	}

	/**
	 * 일배치 파일 정의 정보를 조회한다. 
	 * @param inst_code	기관코드
	 * @param appl_code	거래코드
	 * @return	Hashtable	일배치 파일 정의 정보
	 */
	public static Hashtable getBatchFile(
		String	inst_code,
		String	appl_code)
		throws AnyLinkException {
		if(inst_code==null || appl_code==null){
			return null;
		}
			
		String searchKey = inst_code+":"+appl_code+":"+1;
		Hashtable	returnHashtable	= new Hashtable();
		Enumeration keys = batchFileHashtable.keys();
		while(keys.hasMoreElements()){
			String key	= (String)keys.nextElement();
			// Only keys that start with the search key followed by ":" match.
			if(key.startsWith(searchKey+":")){
				returnHashtable.put(key,batchFileHashtable.get(key));
			}
		}
		// The remote call happens only when the full list for this inst/appl pair has not been
		// loaded yet.
		if(!batchFileLoadedHashtable.containsKey(searchKey)){
			// The cache receives every entry from the remote table, and the caller gets that same
			// table object.
			returnHashtable = TmaxService.callBatchFile(inst_code,appl_code,null);
			keys = returnHashtable.keys();
			while(keys.hasMoreElements()){
				String key	= (String)keys.nextElement();
				try {
					batchFileHashtable.put(key, returnHashtable.get(key));
				} catch(Throwable	ex) {
				}
			}
			batchFileLoadedHashtable.put(searchKey, searchKey);
		}
		return returnHashtable;
	}

	/**
	 * 일배치 파일 전송정보를 조회한다. 
	 * @param inst_code	기관코드
	 * @param appl_code	거래코드
	 * @return	Hashtable	전송테이블
	 */
	public static Hashtable getBatchRepFile(
		String	inst_code,
		String	appl_code)
		throws AnyLinkException {
		if(inst_code==null || appl_code==null){
			return null;
		}
		// This method never reads or writes batchRepFileHashtable; every call goes to the remote
		// service.
		Hashtable	returnHashtable	= TmaxService.callBatchRepFile(inst_code,appl_code,null);
		return returnHashtable;
	}

	/**
	 * 일배치 파일 전송 정보를 조회한다. 
	 * @param inst_code	기관코드
	 * @param appl_code	거래코드
	 * @param file_code	응용파일코드
	 * @param send_type	전송타입(받기:1,주기:2)
	 * @param strt_date	시작일자
	 * @param strt_time	시작시분초
	 * @return	BatchStatus	일배치 파일 전송 정보
	 */
	public static BatchStatus getBatchStatus(
		String	inst_code,
		String	appl_code,
		String	file_code,
		String	send_type,
		String	strt_date,
		String	strt_time)
		throws AnyLinkException {
		if(inst_code==null || appl_code==null || file_code==null || send_type==null || strt_date==null || strt_time==null){
			return null;
		}
		String searchKey = inst_code+":"+appl_code+":"+file_code+":"+send_type+":"+strt_date+":"+strt_time;
		BatchStatus  obj = (BatchStatus) batchStatusHashtable.get(searchKey);
		if (obj == null) {
			// On a miss, every status row for the inst/appl pair is loaded into the cache, and
			// then the lookup is repeated. The result is null when the remote rows do not contain
			// this exact six-part key.
			Hashtable	returnHashtable	= TmaxService.callBatchStatus(inst_code,appl_code);
			Enumeration keys = returnHashtable.keys();
			while(keys.hasMoreElements()){
				String key	= (String)keys.nextElement();
				try {
					batchStatusHashtable.put(key, returnHashtable.get(key));
				} catch(Throwable ex) {
					
				}
			}
			obj = (BatchStatus) batchStatusHashtable.get(searchKey);
		}
		return obj;
	}

	/**
	 * 일배치 파일 전송 정보를 조회한다. 
	 * @param inst_code	기관코드
	 * @param appl_code	거래코드
	 * @return	Hashtable	일배치 파일 전송 정보
	 */
	public static Hashtable getBatchStatus(
		String	inst_code,
		String	appl_code)
		throws AnyLinkException {
		if(inst_code==null || appl_code==null){
			return null;
		}
		String searchKey = inst_code+":"+appl_code;
		Hashtable	returnHashtable	= new Hashtable();
		Enumeration keys = batchStatusHashtable.keys();
		while(keys.hasMoreElements()){
			String key	= (String)keys.nextElement();
			// Only keys that start with the search key followed by ":" match.
			if(key.startsWith(searchKey+":")){
				returnHashtable.put(key,batchStatusHashtable.get(key));
			}
		}
		// A remote load happens only when no status for this pair is cached. Cached statuses are
		// not refreshed, so callers see values from the first load.
		if(returnHashtable.size()==0){
			returnHashtable = TmaxService.callBatchStatus(inst_code,appl_code);
			keys = returnHashtable.keys();
			while(keys.hasMoreElements()){
				String key	= (String)keys.nextElement();
				try {
					batchStatusHashtable.put(key, returnHashtable.get(key));
				} catch(Throwable ex) {
				}
			}
		}
		return returnHashtable;
	}

	/**
	 * 거래를 조회한다. 
	 * @param appl_code	거래코드
	 * @param rep_kind_code	거래종류코드
	 * @param tx_code	거래코드
	 * @return	BatchTx	거래
	 */
	public static BatchTx getBatchTx(
		String appl_code,
		String rep_kind_code,
		String tx_code)
		throws AnyLinkException {

		if(appl_code==null || rep_kind_code==null || tx_code==null){
			return null;
		}

		// The colon-joined key must have the same form as the keys in the table returned by
		// callBatchTx, or every lookup misses.
		String key =
			appl_code + ":" + rep_kind_code + ":" + tx_code;

		Object obj = null;
		obj = (Object) batchTxHashtable.get(key);
		if (obj == null) {
			obj =
				TmaxService
					.callBatchTx(appl_code, rep_kind_code, tx_code)
					.get(key);
			if (obj != null) {
				batchTxHashtable.put(key, obj);
			}
		}
		if (obj == null) {
			return null;
		}
		
		return (BatchTx) obj;
	}

	/**
	 * 일배치거래Hashtable을 가져온다.
	 * @return	batchApplicationHashtable	일배치거래Hashtable
	 */
	public static Hashtable getBatchApplicationHashtable() {
		// This returns the live table, so changes the caller makes affect the cache directly.
		return batchApplicationHashtable;
	}
	
	/**
	 * 일배치응용파일정의Hashtable을 가져온다.
	 * @return	batchFileHashtable	일배치응용파일정의Hashtable
	 */
	public static Hashtable getBatchFileHashtable() {
		return batchFileHashtable;
	}
	/**
	 * 일배치그룹파일전송테이블Hashtable을 가져온다.
	 * @return	batchRepFileHashtable	일배치그룹파일전송테이블Hashtable
	 */
	public static Hashtable getBatchRepFileHashtable() {
		return batchRepFileHashtable;
	}
	
	/**
	 * 일배치상태정보Hashtable을 가져온다.
	 * @return	batchStatusHashtable	일배치상태정보Hashtable
	 */
	public static Hashtable getBatchStatusHashtable() {
		return batchStatusHashtable;
	}

	/**
	 * 일배치거래Hashtable을 가져온다.
	 * @return	batchTxHashtable	일배치거래Hashtable
	 */
	public static Hashtable getBatchTxHashtable() {
		return batchTxHashtable;
	}
	/**
	 * 일배치거래Hashtable을 설정한다.
	 * @param	batchApplicationHashtable	일배치거래Hashtable
	 */
	private static void setBatchApplicationHashtable(
		Hashtable batchApplicationHashtable) {
		BatchCache.batchApplicationHashtable = batchApplicationHashtable;
	}
	
	/**
	 * 일배치응용파일정의Hashtable을 설정한다.
	 * @param	BatchFileHashtable	일배치응용파일정의Hashtable
	 */
	private static void setBatchFileHashtable(Hashtable BatchFileHashtable) {
		BatchCache.batchFileHashtable = BatchFileHashtable;
	}

	/**
	 * 일배치그룹파일전송정의Hashtable을 설정한다.
	 * @param	batchRepFileHashtable	일배치그룹파일전송정의Hashtable
	 */
	private static void setBatchRepFileHashtable(Hashtable batchRepFileHashtable) {
		BatchCache.batchRepFileHashtable = batchRepFileHashtable;
	}

	/**
	 * 일배치상태정보Hashtable을 설정한다.
	 * @param	batchStatusHashtable	일배치상태정보Hashtable
	 */
	private static void setBatchStatusHashtable(Hashtable batchStatusHashtable) {
		BatchCache.batchStatusHashtable = batchStatusHashtable;
	}

	/**
	 * 일배치거래Hashtable을 설정한다.
	 * @param	batchTxHashtable	일배치거래Hashtable
	 */
	private static void setBatchTxHashtable(Hashtable batchTxHashtable) {
		BatchCache.batchTxHashtable = batchTxHashtable;
	}
	
}
