/*
 * Keeps a registry of outstanding asynchronous calls keyed by call descriptor, plus a shared
 * worker thread pool. put wraps a Document holding the transaction, parameters, mapper and cached
 * data in a CMessage. Reply and error handlers find it with getMessage, fill in the reply, error
 * code or error, and then remove it. The registry methods are synchronized on the class to guard
 * the plain HashMap.
 */
package anylink.engine;

import EDU.oswego.cs.dl.util.concurrent.BoundedBuffer;
import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;
import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;

import anylink.common.base.Logger;
import anylink.common.object.AdminCache;
import anylink.common.object.AnyLinkHeader;
import anylink.common.object.TxParameter;
import anylink.engine.util.MapperThread;

import java.util.Date;
import java.util.HashMap;

public class CDManager
{
	/**
	 * Used both as the capacity of the pool's task queue and as its minimum and initial thread
	 * count.
	 */
	static int  DEFAULT_MIN_POOL_SIZE = 20;
	protected static PooledExecutor _pool = new PooledExecutor(new BoundedBuffer(DEFAULT_MIN_POOL_SIZE));

	public static HashMap cdList;

	static {
		int max_queue_cnt = 0;

		try {
			// Takes the maximum pool size from this container's mapper config. Any failure leaves
			// it at 0, so the pool keeps PooledExecutor's default maximum.
			max_queue_cnt = AdminCache.getMapper(MapperThread.getContainerName()).getMax_queue_cnt();
		}
		catch (Exception e) {}

		if (max_queue_cnt > 0)
			_pool.setMaximumPoolSize(max_queue_cnt);

		Logger.debug("_pool.getMaximumPoolSize = " + _pool.getMaximumPoolSize() + " (" + max_queue_cnt + ")");

		_pool.setMinimumPoolSize(DEFAULT_MIN_POOL_SIZE);
    	_pool.setThreadFactory(new ThreadFactory()
    	{
    		public Thread newThread(Runnable command)
    		{
    			Thread t = new Thread(command);
    			// daemon workers: they must not keep the JVM alive once the engine stops
    			t.setDaemon(true);
    			t.setName("AnyLinkAsyncThread");
    			t.setPriority(Thread.NORM_PRIORITY);
    			return t;
    		}
    	}
    	);
    	// Starts 20 worker threads up front instead of on first submit.
    	_pool.createThreads(DEFAULT_MIN_POOL_SIZE);

    	cdList = new HashMap();
	}

	public static PooledExecutor getWorkerThreadPool()
	{
		return _pool;
	}

	public static synchronized void put(int cd, boolean isHttpGW, Transaction transaction, TxParameter txParam, AnyLink mapper, byte cachedData[])
	{
		Logger.debug("CDManager put [" + cd + "]");
		Document doc = new Document(cd, transaction, txParam, mapper, isHttpGW);
		doc.setCachedData(cachedData);

		// The key is the cd as a string, so cd 42 is stored as "42". Putting the same cd again
		// replaces the earlier message.
		cdList.put("" + cd, new CMessage(doc));
	}

	public static synchronized void remove(int cd)
	{
		cdList.remove("" + cd);
	}
	
	public static synchronized CMessage getMessage(int cd)
	{
		return (CMessage)cdList.get("" + cd);
	}
	
	public static synchronized int getSize()
	{
		return cdList.size();
	}

	/**
	 * Wraps one Document; a non-null error marks the call as failed, and isError derives from it.
	 */
	public static class CMessage
	{
		Document document;
		Date time;
		int etc;
		int etc2;
		Throwable error = null;

		public CMessage(Document document)
		{
			this.document = document;
		}
		
		public int getCallDescriptor()
		{
			return document.getCallDescriptor();
		}
		
		public Document getDocument()
		{
			return document;
		}
		
		public boolean isError()
		{
			return getError() != null;
		}
		
		public Throwable getError()
		{
			return error;
		}
		
		public void setError(Throwable error)
		{
			this.error = error;
		}
	}
	
	/**
	 * Holds the state of one call; replyBytes stays null until a reply is mapped.
	 */
	public static class Document
	{
		int cd;
		int err_code;
		String mstlog_key;
		byte[] cache_dp;
		int clhi;
		Transaction transaction;
		byte[] replyBytes;
		TxParameter txParam;
		AnyLink mapper;
		
		boolean isHttpGW;

		public Document(int cd, Transaction transaction, TxParameter txParam, AnyLink mapper) {
			this(cd, transaction, txParam, mapper, false);
		}

		public Document(int cd, Transaction transaction, TxParameter txParam, AnyLink mapper, boolean isHttpGW) {
			this.cd = cd;
			this.transaction = transaction;
			this.txParam = txParam;
			this.mapper = mapper;
			this.isHttpGW = isHttpGW;
		}
		
		public int getCallDescriptor() {
			return this.cd;
		}

		public AnyLinkHeader getAnyLinkHeader() {
			return transaction.getAlHeader();
		}
		
		public byte[] getCachedData() {
			return cache_dp;
		}
		
		public void setCachedData(byte[] cache_dp) {
			this.cache_dp = cache_dp;
		}
		
		/**
		 * Reads the transaction's original stream on each call and does not store it.
		 */
		public byte[] getRequestBytes() {
			return this.transaction.getOriginalStream();
		}
		
		public byte[] getReplyBytes() {
			return this.replyBytes;
		}
		
		public void setReplyBytes(byte[] replyBytes) {
			this.replyBytes = replyBytes;
		}
		
		public Transaction getTransaction() {
			return this.transaction;
		}
		
		public TxParameter getTxParameter() {
			return this.txParam;
		}
		
		public void setTxParameter(TxParameter txParam) {
			this.txParam = txParam;
		}
		
		public int getErr_code() {
			return this.err_code;
		}
		
		public void setErr_code(int err_code) {
			this.err_code = err_code;
		}
	}
}
