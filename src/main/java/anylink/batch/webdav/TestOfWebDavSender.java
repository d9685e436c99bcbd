/*
 * Uploads files from a local directory to a WebDAV endpoint with a PUT DAVCommand and reports the
 * outcome to an optional callback class loaded by name. Input is validated first, the callback is
 * then loaded, and finally the command is configured and executed. Failures during upload never
 * propagate: they are logged, passed to the error callback and reported as false. Only a callback
 * class that cannot be loaded surfaces as a DAVException.
 */
package anylink.batch.webdav;

import anylink.batch.BatchResultCallback;
import anylink.batch.BatchUtil;
import anylink.common.base.Logger;

import java.io.File;

import org.apache.commons.httpclient.HttpURL;

public class TestOfWebDavSender {

	public static boolean sendFiles( String endpointUrl, String username, String password, String batchDirPath, String[] files, String callBackClassFqcn ) throws Exception {
		// Passes null for fileCode, txn_date, ins_id and context, and 0 for diffDate.
		return sendFiles( endpointUrl, username, password, batchDirPath, files, null, null, null, 0, callBackClassFqcn, null);
	}
	
	public static boolean sendFiles( String endpointUrl, String username, String password, String localdir, String[] files, String fileCode, String txn_date,  String ins_id , int diffDate, String callbackFqcn, Object context) throws DAVException {
		boolean isSuccess = false;
		
		// Blank values such as "  " are rejected like null.
		if (endpointUrl == null || endpointUrl.trim().length() == 0)
			throw new IllegalArgumentException("endpointUrl is missing or empty.");
		if (localdir == null || localdir.trim().length() == 0)
			throw new IllegalArgumentException("localdir is missing or empty.");
		
		BatchResultCallback callback = null;
		try {
			// A null or empty class name means no callback is used.
			if (callbackFqcn!= null && callbackFqcn.length() > 0) {
				callback = BatchUtil.loadBatchResultCallback(callbackFqcn);
			}
		} catch (ClassNotFoundException e) {
			Logger.debug("can not load callback class : " + callbackFqcn, e);
			throw new DAVException(e);
		}
		
		try {
			DAVCommand cm = new DAVCommand();
			HttpURL httpURL = WebDavUtils.makeHttpURL(endpointUrl, username,
					password);
			Logger.debug("endpointUrl : " + endpointUrl);
			Logger.debug("username : " + username);
			Logger.debug("password : ********");
			Logger.debug("httpURL : " + httpURL.getURI());
			Logger.debug("localdir : " + localdir);
			// files must be non-null and non-empty here; otherwise the exception is caught below
			// and false is returned.
			Logger.debug("files[0] : " + files[0]);
			
			for(int i=0;i<files.length;i++){
				Logger.debug("files[" + i + "] : " + files[i]);
			}
			
			Logger.debug("HttpURL.User : " + httpURL.getUser());
			Logger.debug("HttpURL.Password : ********");
			Logger.debug("callbackFqcn : " + callbackFqcn);

			cm.setHttpURL(httpURL);
			cm.setCommand(DAVCommand.PUT);
			cm.setLocalDir(new File(localdir));
			// The one-argument form is used, so each remote name equals its local file name.
			cm.setCommandArgs(files);
			cm.setFileCode(fileCode);
			cm.setInsID(ins_id);
			cm.setTxnDate(txn_date);
			cm.execute();

			// isSuccess is set before the success callback runs. If that callback throws,
			// handleError is also called and the method still returns true.
			isSuccess = true;
			if (callback != null) {
				Logger.debug("call WebDav batch callback's handleResult");
				BatchUtil.callSuccessCallback(callback, context, localdir, files, isSuccess);
			}
		} catch (Throwable t) {
			Logger.error("failed to send by WebDAV", t);
			if (callback != null) {
				Logger.info("call WebDav batch callback's handleError");
				BatchUtil.callErrorCallback(callback, context, localdir, files, t);
			}
		}

		return isSuccess;
	}
}
