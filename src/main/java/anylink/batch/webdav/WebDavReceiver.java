package anylink.batch.webdav;

import anylink.batch.BatchResultCallback;
import anylink.batch.BatchUtil;
import anylink.common.base.Logger;

import java.io.File;

import org.apache.commons.httpclient.HttpURL;

/**
 * Entry point for pulling batch files from a WebDAV server; all work is static and no state is
 * kept between calls.
 */
public class WebDavReceiver
{

    /**
     * file download from WebDAV Server
     *
     * @param endpointUrl
     *            WebDAV server URL
     * @param username
     *            WebDAV username
     * @param password
     *            WebDAV password
     * @param localdir
     *            local batch directory
     * @param files
     *            ferrying batch file names
     * @param callbackFqcn
     *            fully qualified name of user defined callback class
     * @param context
     *            user defined context object
     * @throws DAVException
     */
    public static boolean receiveFiles(String endpointUrl, String username, String password,
            String localdir, String[] files, String fileCode,  String txn_date, String ins_id, int diffDate, String callbackFqcn, Object context) throws DAVException
    {
        boolean isSuccess = false;
        if(endpointUrl == null || endpointUrl.trim().length() == 0){
            throw new IllegalArgumentException("endpointUrl is missing or empty.");
        }
        if(localdir == null || localdir.trim().length() == 0){
            throw new IllegalArgumentException("localdir is missing or empty.");
        }
        // $DATE(yyyyMMdd) 형식 처리
        localdir = DavUtil.recognizeDateVar(localdir);
        // The caller's array is rewritten in place, so after the call it holds the date-resolved
        // names, and those same names go to the callback.
        for (int i = 0; i < files.length; i++) {
            files[i] = DavUtil.recognizeDateVar(files[i]);
        }

        BatchResultCallback callback = null;
        try
        {
            // A null or empty class name means no callback; a class that cannot be found fails the
            // whole call before any download starts.
            if(callbackFqcn != null && callbackFqcn.length() > 0){
                callback = BatchUtil.loadBatchResultCallback(callbackFqcn);
            }
        }
        catch (ClassNotFoundException e)
        {
            Logger.debug("can not load callback class : " + callbackFqcn, e);
            throw new DAVException(e);
        }

        try
        {
            DAVCommand command = new DAVCommand();
            HttpURL httpURL = WebDavUtils.makeHttpURL(endpointUrl, username, password);
            Logger.debug("endpointUrl : " + endpointUrl);
            Logger.debug("username : " + username);
            Logger.debug("password : ****");
            Logger.debug("httpURL : " + httpURL.getURI());
            Logger.debug("localdir : " + localdir);
            // Throws on an empty files array; that throw lands in the catch below, so it shows up
            // as a false return instead of an exception.
            Logger.debug("files[0] : " + files[0]);
            Logger.debug("HttpURL.User : " + httpURL.getUser());
            Logger.debug("HttpURL.Password : ****");
            Logger.debug("callbackFqcn : " + callbackFqcn);
            command.setHttpURL(httpURL);
            // GET is what this class uses for a download; the sender uses PUT.
            command.setCommand(DAVCommand.GET);
            command.setLocalDir(new File(localdir));
            command.setCommandArgs(files);
            command.setFileCode(fileCode);
            command.setInsID(ins_id);
            command.setTxnDate(txn_date);

            command.execute();
            // Set only after execute returns, so the success callback always sees true.
            isSuccess = true;

            // file download 성공
            // 성공 후 callback 호출
            if (callback != null) {
                Logger.debug("call WebDav batch callback's handleResult");
                Logger.debug("callback context = " + context);
                BatchUtil.callSuccessCallback(callback, context, localdir, files, isSuccess);
            }
        }
        catch (Throwable t)
        {
            // Every failure, including one thrown by the success callback, is swallowed here; the
            // caller learns of it only through the false return and the error callback.
            t.printStackTrace();

            if (callback != null) {
                Logger.info("call WebDav batch callback's handleError");
                BatchUtil.callErrorCallback(callback, context, localdir, files, t);
            }
        }
        return isSuccess;
    }

}
