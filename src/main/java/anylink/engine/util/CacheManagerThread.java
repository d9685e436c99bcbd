/*
 * Keeps a set of shared caches from growing without bound with a background thread that wakes once
 * a minute and checks each cache's fill ratio against its configured maximum. Any cache more than
 * three quarters full first loses entries older than one day, and if it is still too full it is
 * cut by entry count. Other caches are only logged, never trimmed. The most recently constructed
 * instance is published statically so another component can find it and call cancel.
 */
package anylink.engine.util;

import anylink.common.base.Logger;
import anylink.common.object.CacheObject;
import anylink.common.object.Common;
import anylink.common.object.CommonCache;
import anylink.common.util.CachedHashtable;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * 주기적으로 캐쉬 Hashtable 들의 크기를 점검하고 element 를 제거
 */
public class CacheManagerThread extends Thread {
	/**
	 * Overwritten by every constructor call, so it always refers to the newest instance, not
	 * necessarily the one that is running.
	 */
	public static CacheManagerThread singletone = null;
	
	private boolean isRunning = true;
	
	/**
	 * One day in milliseconds, compared with differences of System.currentTimeMillis values in
	 * removeDataByTime.
	 */
	private final int LIMIT_DELETE_TIME = 60 * 60 * 24 * 1000; 
	// milli second
	private final int RESOLUTION_TIME = 60 * 1000;

	/**
	 * 생성된 인스턴스를 singletone 으로 등록
	 */
	public CacheManagerThread() {
		// Registering here rather than in run makes the instance reachable before start is called.
		singletone = this;
	}
	
	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Resetting the flag here means a cancel issued before start is undone once the thread
		// begins.
		this.isRunning = true;
		
		Logger.debug("CacheManagerThread is running...");
		
		// The table references are read once, so for its whole life the loop works on these same
		// table objects.
		Hashtable kindMapHashtable = CommonCache.getKindMapHashtable();
		Hashtable kindHashtable = CommonCache.getKindHashtable();
		Hashtable txHashtable	= CommonCache.getTxHashtable();
		Hashtable txParameterHashTable = CommonCache.getTxParameterHashtable();
		Hashtable messageHashtable = CommonCache.getMessageHashtable();
		Hashtable txMapHashtable = CommonCache.getTxMapHashtable(); 
		Hashtable codeHashtable = CommonCache.getCodeHashtable();
		Hashtable url2Hashtable = CommonCache.getUrl2Hashtable();
		Hashtable txUidHashtable = CommonCache.getTxUidHashtable();
		
		while( isRunning ) {
			
			try {
				// One timestamp per pass, so every table in the pass is aged against the same
				// instant.
				long currentTime = System.currentTimeMillis();
				
				int beforeSize = kindMapHashtable.size();
				this.reduceHashtable(kindMapHashtable, Common.MAX_SIZE_KINDMAP, currentTime, LIMIT_DELETE_TIME);

				Logger.debug("kindMapHashtable! " + beforeSize + "-->" + kindMapHashtable.size());

				beforeSize = kindHashtable.size();
				this.reduceHashtable(kindHashtable, Common.MAX_SIZE_KIND, currentTime, LIMIT_DELETE_TIME);

				Logger.debug("kindHashtable!" + beforeSize + "-->" + kindHashtable.size());
				
				beforeSize = txHashtable.size();
				this.reduceHashtable( txHashtable, Common.MAX_SIZE_TX, currentTime, LIMIT_DELETE_TIME);

				Logger.debug("txHashtable!" + beforeSize + "-->" + txHashtable.size());

				beforeSize = txParameterHashTable.size();
				this.reduceHashtable(txParameterHashTable, Common.MAX_SIZE_TXPARAMETER, currentTime, LIMIT_DELETE_TIME);

				Logger.debug("txParameterHashtable!" +  beforeSize + "-->" +  txParameterHashTable.size());
				
				beforeSize = messageHashtable.size();
				this.reduceHashtable(messageHashtable, Common.MAX_SIZE_MSG, currentTime, LIMIT_DELETE_TIME);

				Logger.debug("messageHashtable!" + beforeSize + "-->" + messageHashtable.size());
		
				beforeSize = txMapHashtable.size();
				this.reduceHashtable(txMapHashtable, Common.MAX_SIZE_TXMAP, currentTime, LIMIT_DELETE_TIME);

				Logger.debug("txMapHashtable!" + beforeSize + "-->" + txMapHashtable.size() );

				beforeSize = codeHashtable.size();
				this.reduceHashtable(codeHashtable, Common.MAX_SIZE_CODE, currentTime, LIMIT_DELETE_TIME);

				Logger.debug("codeHashtable!" + beforeSize + "-->" + codeHashtable.size() );

				beforeSize = url2Hashtable.size();
				this.reduceHashtable(url2Hashtable, Common.MAX_SIZE_URL, currentTime, LIMIT_DELETE_TIME);
				
				beforeSize = txUidHashtable.size();
				this.reduceHashtable(txUidHashtable, Common.MAX_SIZE_TXUID, currentTime, LIMIT_DELETE_TIME);
				
				// These tables are only reported. Their sizes are never reduced by this thread.
				Logger.debug("nodeHashtable --> " + CommonCache.nodeHashtable.size() + ", "
						+ "institutionHashtable! --> " + CommonCache.institutionHashtable.size() + ", "
						+ "institutionMapHashtable! --> " + CommonCache.institutionMapHashtable.size() + ", "
						+ "applHashtable! --> " + CommonCache.applHashtable.size() + ", "            
						+ "groupHashtable! --> " + CommonCache.groupHashtable.size() + ", "
						+ "txProtocolHashtable! --> " + CommonCache.txProtocolHashtable.size() + ", "
						+ "responseCodeHashtable! --> " + CommonCache.responseCodeHashtable.size() + ", "
						+ "reasonCodeHashtable! --> " + CommonCache.reasonCodeHashtable.size() + ", "
						+ "customLogFieldHashtable! --> " + CommonCache.customLogFieldHashtable.size()
						);
			
				// cancel only takes effect when the loop condition is next tested, which can be up
				// to a minute later.
				Thread.sleep(RESOLUTION_TIME);
			}
			catch (Throwable t) {
				// Any failure, including an interrupt of the sleep, is printed and the loop
				// carries on with the next pass.
				t.printStackTrace();
			}
		}
		
		Logger.debug("previous CacheManagerThread is out of running!!!");
	}
	
	/**
	 * <p><b>Private method</b></p>
	 * <hr> 
	 * 주기적으로 Hashtable 의 element 를 삭제
	 * @param h
	 * @param maxSize
	 */
	private void reduceHashtable(Hashtable h, int maxSize, long currentTime, long limit_delete_time) {
		// Trimming starts only above 75% use. For example, with maxSize 1000, a size of 750 is
		// left alone and 751 triggers it.
		final double LOAD_FACTOR = 0.75;
		// Only a CachedHashtable of CacheObjects carries ages (the code table is a plain one).
		if (!(h instanceof CachedHashtable)) return;
		
		int size = h.size();
		
		// Both sides are cast to double so the ratio is fractional. Integer division would give 0
		// for any size below maxSize.
		double div = (double)size/(double)maxSize;
		
		Logger.debug("size = " + size + ", maxSize = " + maxSize + ", size/maxSize = " + div);
		
		// 사용률이 LOAD_FACTOR 를 넘을 때만 정리
		if (div > LOAD_FACTOR) {
			int beforeSize = h.size();
			
			this.removeDataByTime(h, currentTime, limit_delete_time);

			size = h.size();
			div = (double)size/(double)maxSize;

			if (div > LOAD_FACTOR) {
				this.removeDataByTime(h, currentTime, limit_delete_time);
			}

			size = h.size();
			div = (double)size/(double)maxSize;
			// 시간 기준 삭제 후에도 크면 개수 기준으로 삭제
			if (div > LOAD_FACTOR) {
				this.removeDataBySize(h, maxSize);
			}

			Logger.debug("size of hashtable reduced " + beforeSize + "-->" + h.size());
		}
	}
	
	/**
	 * <p><b>Private method</b></p>
	 * <hr> 
	 * 현재 시간 기준으로 limit_delete_time 이 경과한 데이터를 삭제  
	 * @param h
	 * @param currentTime
	 * @param limit_delete_time
	 */
	private void removeDataByTime(Hashtable h, long currentTime, long limit_delete_time) {
		Enumeration enu = h.keys();
		
		while (enu.hasMoreElements()) {
			// Every key must be a String. Any other key type throws, and run's catch abandons the
			// rest of the pass.
			String key = (String)enu.nextElement();
			
			// Only a CachedHashtable holding CacheObject values gets here. The age is read through getAndNotSetAge, so scanning does not make
			// entries look recently used.
			long age = ((CacheObject)((CachedHashtable)h).getAndNotSetAge(key)).getAge();
			
			// The age is the stored timestamp, so an entry stamped 25 hours before currentTime
			// gives an elapsed value of 90,000,000 ms and is removed.
			long elapsed = currentTime - age;
			
			Logger.debug("key = " + key + ", age = " + age + ", currentTime - age = " + elapsed + ", limit_delete_time = " + limit_delete_time);

			if ( elapsed > limit_delete_time) {
				h.remove(key);
			}
		}
	}
	
	/**
	 * <p><b>Private method</b></p>
	 * <hr> 
	 * 크기가 maxSize 미만이 될 때까지 데이터를 삭제
	 * @param h
	 * @param maxSize
	 */
	private void removeDataBySize(Hashtable h, int maxSize) {
		// Entries are dropped in the table's iteration order, not by age.
		Iterator it = h.entrySet().iterator();
		
		// This runs only while size is at least maxSize and stops at maxSize − 1. With maxSize
		// 1000 and 760 entries left after time-based removal, nothing is removed.
		while( h.size() >= maxSize ) {
			it.next();
			it.remove();
		}
	}

	/**
	 * cancel 
	 */
	public void cancel() {
		// This only clears the flag. It does not interrupt the sleeping thread.
		this.isRunning = false;		
	}
	
	public static CacheManagerThread getSingletone() {
		return singletone;
	}
	/**
	 * For test
	 */
	public static void main(String args[]) {
		// Starts a thread that runs a pass immediately and then once a minute, while main waits
		// ten minutes.
		CacheManagerThread thread = new CacheManagerThread(); 
		
		thread.start();
		
		try {
			Thread.sleep(600000);
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
