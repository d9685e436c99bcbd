package anylink.batch;

/**
 * The user's batch result callback: the class named by BatchApplication.split_svc implements it, and
 * the batch senders call it through BatchUtil when a transfer ends.
 * <ul>
 * <li>WebDAV: context = the fixed-length batch header bytes, dir = the local directory, batchfile =
 * the bare file names.</li>
 * <li>SOAP, ebXML: dir = the parent directory of the data file, batchfile = { the data file path };
 * context = the header bytes, or the reply header as XML bytes on the ebXML success path.</li>
 * </ul>
 */
public interface BatchResultCallback {

	/** The transfer ended; success is false when the peer answered with an error code. */
	void handleResult(Object context, String dir, String[] batchfile, boolean success);

	/** The transfer failed; e is the cause, or null when none is known. */
	void handleError(Object context, String dir, String[] batchfile, Throwable e);
}
