package anylink.batch.webdav;

import anylink.batch.BatchResultCallback;
import anylink.batch.BatchUtil;
import anylink.common.base.Logger;

import java.io.File;

import org.apache.commons.httpclient.HttpURL;

/**
 * Same flow as the receiver, but it runs the PUT command to upload.
 */
public class WebDavSender
{
    /**
     * Both fields are never read in this class; currentTime is fixed once, when the class loads.
     */
    static long currentTime = System.currentTimeMillis();
    static String currentTimeFormatted;


    /**
     * file upload to WebDAV server
     *
     * @param endpointUrl
     *            WebDAV server URL
     * @param username
     *            WebDAV username
     * @param password
     *            WebDAV password
     * @param batchDirPath
     *            local batch directory
     * @param files
     *            ferrying batch file names
     * @param callBackClassFqcn
     *            fully qualified name of user defined callback class
     * @throws Exception
     */
    public static boolean sendFiles(String endpointUrl, String username, String password,
            String batchDirPath, String[] files, String callBackClassFqcn) throws Exception
    {
        // The short form passes no file codes, transaction date, institution id or context, and a
        // diffDate of 0.
        return sendFiles(endpointUrl, username, password, batchDirPath, files, null, null, null, 0, callBackClassFqcn, null);
    }


    /**
     * file upload to WebDAV server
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
    public static boolean sendFiles(String endpointUrl, String username, String password,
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
        // The names are resolved in place, so the caller's array comes back changed.
        for (int i = 0; i < files.length; i++) {
            files[i] = DavUtil.recognizeDateVar(files[i]);
        }

        BatchResultCallback callback = null;
        try
        {
            // A missing callback class is the only failure here that reaches the caller as a
            // DAVException; later failures become a false return.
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
            // With an empty files array this throws and is handled by the catch below.
            Logger.debug("files[0] : " + files[0]);
            Logger.debug("HttpURL.User : " + httpURL.getUser());
            Logger.debug("HttpURL.Password : ****");
            Logger.debug("callbackFqcn : " + callbackFqcn);
            command.setHttpURL(httpURL);
            // PUT uploads here; the receiver uses GET.
            command.setCommand(DAVCommand.PUT);
            command.setLocalDir(new File(localdir));
            command.setCommandArgs(files);
            command.setFileCode(fileCode);
            command.setInsID(ins_id);
            command.setTxnDate(txn_date);

            command.execute();
            // The flag turns true only when execute does not throw.
            isSuccess = true;

            // file send 성공
            // 성공 후 callback 호출
            if (callback != null) {
                Logger.debug("call WebDav batch callback's handleResult");
                BatchUtil.callSuccessCallback(callback, context, localdir, files, isSuccess);
            }

        }
        catch (Throwable t)
        {
            // Upload failures are logged and not rethrown, so the caller must check the returned
            // flag.
            Logger.error("failed to send by WebDAV", t);

            if (callback != null) {
                Logger.info("call WebDav batch callback's handleError");
                BatchUtil.callErrorCallback(callback, context, localdir, files, t);
            }
        }
        return isSuccess;
    }

}
