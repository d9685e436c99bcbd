/*
 * Manual upload check: it resolves date variables in a local file path, splits the result into a
 * directory and a file name, and runs a DAVCommand PUT that sends that file under a fixed remote
 * name. The endpoint and local path can be overridden with the webdav.url and webdav.local.file
 * system properties.
 */
package anylink.batch.webdav;

import anylink.common.base.Logger;
import anylink.common.util.StringUtil;

import java.io.File;
import java.util.Date;

import org.apache.commons.httpclient.HttpURL;

/**
 * curl 예제<br>
 * curl -T "full_path_filename" -u username:userpw http://server_ip_adress:port/webdav//dest_foler/dest_filename"<br>
 * if username and userpw contain at-mark(@), url encoding is needed.<br>
 * curl -c cookiejar -u username:userpw http://192.168.14.144:8888/webdav/<br>
 * curl -b cookiejar -T "full_path_filename" http://192.168.14.144/webdav/dest_filename<br>
 *
 */
public class WebdavTest
{
    /**
     * sends a local file to a fixed WebDAV endpoint
     *
     * @param args
     */
    public static void main(String[] args) throws Exception
    {
        // 1. send webdav file
        String endpoint = System.getProperty("webdav.url", "http://192.168.14.175:8888/webdav"); // setting webdav.url
        String username = "name";
        String password = "pwd";
        String local_file_full_name = System.getProperty("webdav.local.file", "C:/temp/d/$DATE(YYYYMMdd)/32/send/N09ABFDL_$DATE(YYYYmmDD)"); // setting webdav.local.file
        String remote_file_name = "styleCssYap";

        // With the default path, both $DATE groups are normalised to $DATE(yyyyMMdd) and replaced
        // by the current date formatted with Constants.DATE_FORMAT, in the directory part and in
        // the file name alike.
        String filterDateVariable = recognizeDateVar(local_file_full_name);
        File file_info = new File(filterDateVariable);
        String batch_dir_path = getDirPath(file_info.getAbsolutePath());
        String local_file_name = file_info.getName();
        // Local and remote names are passed to the command as two parallel one-element arrays.
        String[] local_files = new String[]{local_file_name};
        String[] remote_files = new String[]{remote_file_name};

        Logger.debug("local_file_full_name=" + filterDateVariable);
        Logger.debug("remote_file_name=" + remote_file_name);
        Logger.debug("batch_dir_path=" + batch_dir_path);
        Logger.debug("local_file_name=" + local_file_name);
        Logger.debug("endpoint=" + endpoint);

        DAVCommand command = new DAVCommand();
        HttpURL httpURL = WebDavUtils.makeHttpURL(endpoint, username, password);
        Logger.debug("endpointUrl : " + endpoint);
        Logger.debug("username : " + username);
        Logger.debug("password : ****");
        Logger.debug("httpURL : " + httpURL);
        Logger.debug("localdir : " + batch_dir_path);
        for (int index = 0; index < local_files.length; index++)
        {
            Logger.debug("files[" + index + "] : " + local_files[index]);
        }
        Logger.debug("HttpURL.User : " + httpURL.getUser());
        Logger.debug("HttpURL.Password : ****");
        command.setHttpURL(httpURL);
        command.setCommand(DAVCommand.PUT);
        command.setLocalDir(new File(batch_dir_path));
        command.setCommandArgs(local_files, remote_files);
        command.execute();
    }



    /**
     * parse date variable like<br>
     * $DATE(yyyyMMdd)<br>
     * and replace it to actual date.
     *
     * @param fileName
     */
    private static String recognizeDateVar(String fileName)  {
        // create current time String(yyyyMMdd)
        long currentTime = System.currentTimeMillis();
        Date dateT = new Date();
        dateT.setTime(currentTime);
        String currentTimeFormatted = Constants.DATE_FORMAT.format(dateT);

        // make to standard of SimpleDateFormat
        // if the pattern do not contain '$DATE', just return fileName.
        if(fileName.indexOf("YYYY") > -1){
            fileName = replaceInDateVar(fileName, "YYYY", "yyyy");
        }
        if(fileName.indexOf("mm") > -1){
            fileName = replaceInDateVar(fileName, "mm", "MM");
        }
        if(fileName.indexOf("DD") > -1){
            fileName = replaceInDateVar(fileName, "DD", "dd");
        }
        // Only the exact group $DATE(yyyyMMdd) is substituted; any other pattern, such as
        // $DATE(yyMMdd), is returned unchanged after normalisation.
        if(fileName.indexOf("$DATE(yyyyMMdd)") > -1){
            Logger.debug("There are specified Date Variable in the file name. Will be Changed to Date");
            fileName = StringUtil.replaceString(fileName, "$DATE(yyyyMMdd)", currentTimeFormatted);
            Logger.debug("Converted fileName : " + fileName);
        }else{
            return fileName;
        }
        return fileName;
    }

    private static String replaceInDateVar(String fileName, String from, String to) {
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        int start;
        // Walks from each "$DATE(" to its next ')', copying the text between groups as is and
        // applying the replacement only within a group. An unclosed "$DATE(" stops the walk, and
        // the rest is appended unchanged. For example, "DD_$DATE(DD)" with DD to dd gives
        // "DD_$DATE(dd)".
        while ((start = fileName.indexOf("$DATE(", pos)) > -1) {
            int end = fileName.indexOf(')', start);
            if (end < 0) {
                break;
            }
            sb.append(fileName, pos, start);
            sb.append(fileName.substring(start, end + 1).replace(from, to));
            pos = end + 1;
        }
        sb.append(fileName.substring(pos));
        return sb.toString();
    }

    private static String getDirPath(String absolute_full_path){


        // getAbsolutePath returns platform separators, so the last File.separatorChar marks where
        // the directory ends; the directory is returned without a trailing separator.
        int pos = absolute_full_path.lastIndexOf(File.separatorChar);

        return absolute_full_path.substring(0, pos);
    }

}
