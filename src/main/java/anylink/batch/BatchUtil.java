package anylink.batch;

import anylink.common.base.Logger;

/**
 * Loads the user's batch result callback and calls it for the batch senders.
 */
public class BatchUtil {

	/**
	 * Loads the class through the thread's context class loader (the class loader of this class when
	 * there is none) and makes an instance with its no-arg constructor. A class that cannot be
	 * instantiated or does not implement BatchResultCallback is reported as ClassNotFoundException,
	 * the one error the callers expect.
	 */
	public static BatchResultCallback loadBatchResultCallback(String fqcn) throws ClassNotFoundException {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if (cl == null)
			cl = BatchUtil.class.getClassLoader();
		// With initialize true, static initializers run here. A failure there is an Error, not
		// ClassNotFoundException.
		Class clazz = Class.forName(fqcn, true, cl);
		// The type is checked before anything is constructed, so a wrong class is never
		// instantiated.
		if (!BatchResultCallback.class.isAssignableFrom(clazz))
			throw new ClassNotFoundException(fqcn + " does not implement " + BatchResultCallback.class.getName());
		try {
			// Needs an accessible no-arg constructor. A missing one, or one that throws, ends in
			// the catch below.
			return (BatchResultCallback) clazz.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			// The cause is kept, so the log shows why instantiation failed.
			throw new ClassNotFoundException("cannot instantiate " + fqcn, e);
		}
	}

	/**
	 * Calls handleResult. What the callback throws goes back to the caller, whose catch then reports
	 * the transfer to handleError.
	 */
	public static void callSuccessCallback(BatchResultCallback cb, Object context, String dir, String[] files,
			boolean success) {
		Logger.debug("batch callback " + cb.getClass().getName() + ".handleResult : success = " + success);
		// Nothing is caught here, so a callback failure reaches the caller unchanged.
		cb.handleResult(context, dir, files, success);
	}

	/**
	 * Calls handleError; what the callback throws is logged and dropped, so the sender's own error
	 * handling goes on.
	 */
	public static void callErrorCallback(BatchResultCallback cb, Object context, String dir, String[] files,
			Throwable t) {
		Logger.debug("batch callback " + cb.getClass().getName() + ".handleError : " + t);
		// Catches Throwable, Errors included, so no failure of the callback ends the sender's
		// error path.
		try {
			cb.handleError(context, dir, files, t);
		} catch (Throwable e) {
			Logger.error("batch callback " + cb.getClass().getName() + ".handleError failed", e);
		}
	}
}
