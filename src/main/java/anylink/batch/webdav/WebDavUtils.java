/*
 * Turns a WebDAV endpoint string into a commons-httpclient URL object, choosing the HTTPS variant
 * for addresses starting with "https" and attaching credentials only when the URL does not already
 * carry both a user and a password.
 */
package anylink.batch.webdav;

import anylink.common.base.Logger;

import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;

public class WebDavUtils
{


    public static HttpURL makeHttpURL(String url, String username, String passwd) throws DAVException
    {
        HttpURL httpURL = null;
        if(url == null || url.length() <= 0)
        {
            throw new IllegalArgumentException("url for WebDav is null or empty");
        }
        httpURL = uriToHttpURL(url);
        try
        {
            // Credentials embedded in the URL take precedence: the arguments are applied only when
            // the URL lacks a user or a password and both arguments are non-empty; otherwise the
            // URL is returned as parsed.
            if(httpURL.getUser() == null || httpURL.getPassword() == null)
            {
                if(username == null || username.length() <= 0 || passwd == null || passwd.length() <= 0)
                {
                    Logger.debug("username or password is missing or empty");
                }
                else
                {
                    httpURL.setUserinfo(username, passwd);
                }
            }
        }
        catch(URIException e)
        {
            throw new DAVException(e);
        }
        return httpURL;
    }


    private static HttpURL uriToHttpURL(String uri)
        throws DAVException
    {
        try
        {
            return uri.startsWith("https") ? new HttpsURL(uri.toCharArray()) : new HttpURL(uri.toCharArray());
        }
        catch(URIException e)
        {
            throw new DAVException(e);
        }
    }
}
