/*
 * Command-line check that downloads one file from a WebDAV server with a plain HTTP GET and stores
 * it in the directory of a given local path. main copies its five arguments into package-visible
 * fields. init must then run before any request, because it derives localDir, local_file_name and
 * httpURL from those fields. getTest builds a client through initClient, which takes the host and
 * preemptive basic credentials from httpURL, and it streams the response body to disk only after a
 * 2xx status.
 */
package anylink.batch.webdav;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.webdav.lib.WebdavState;

/**
 * curl 예제<br>
 * curl -T "full_path_filename" -u username:userpw http://server_ip_adress:port/webdav//dest_foler/dest_filename"<br>
 * if username and userpw contain at-mark(@), url encoding is needed.<br>
 * curl -c cookiejar -u username:userpw http://192.168.14.144:8888/webdav/<br>
 * curl -b cookiejar -T "full_path_filename" http://192.168.14.144/webdav/dest_filename<br>
 *
 */
public class WebdavGetTest
{
	/**
	 * Set by init; initClient reads its host, user and password from here, so it must exist before
	 * any request.
	 */
	private HttpURL httpURL;

	// FIXME proxy 사용 불가
	private String proxyHost;
	/**
	 * The proxy is applied only when proxyHost is non-null and this port is greater than zero.
	 */
	private int proxyPort;

	/**
	 * Filled lazily by initClient from the URL's user info and reused on later calls.
	 */
	private Credentials hostCredentials;
	private Credentials proxyCredentials;

    /**
     * These five are assigned directly by main from the command-line arguments before init runs.
     */
    String endpoint;
    String username;
    String password;
    String local_file_full_name;
    String local_file_name;

    String remote_file_name;

	private File localDir;


	/**
	 * call after filling member.
	 * @throws Exception
	 */
	public void init() throws Exception{
        File file_info = new File(local_file_full_name);
        this.localDir = new File(getDirPath(file_info.getAbsolutePath()));
        httpURL = WebDavUtils.makeHttpURL(endpoint, username, password);
	}

	private String getDirPath(String absolute_full_path){
	    System.out.println("File.separatorChar="+ File.separatorChar);

	    // With c:\temp\sender.txt on Windows, the directory becomes c:\temp and local_file_name
	    // becomes \sender.txt, separator included.
	    int pos = absolute_full_path.lastIndexOf(File.separatorChar);

	    // filename
	    this.local_file_name = absolute_full_path.substring(pos);
	    // directory


	    return absolute_full_path.substring(0, pos);
	}

	 /**
     * <pre>
     * e.g)
     * http://192.168.14.144:8888/webdav  c:/temp/sender.txt  receiver.txt
     * </pre>
     *
     * @param args
     * arg 0 endpoint(WebDAV URL)<br>
     * arg 1 webdav user<br>
     * arg 2 webdav password<br>
     * arg 3 local file full name<br>
     * arg 4 remote filename<br>
     *
     * @throws Exception
     */
    public static void main(String[] args) throws Exception
    {

    	WebdavGetTest webdavGetTest = new WebdavGetTest();
        webdavGetTest.endpoint = args[0];
        webdavGetTest.username = args[1];
        webdavGetTest.password = args[2];
        webdavGetTest.local_file_full_name = args[3];
        webdavGetTest.remote_file_name = args[4];

        // init has to come before getTest because it sets localDir and httpURL, which getTest and
        // initClient dereference.
        webdavGetTest.init();

        // 2. GET test
        // if not exist, error occurred.
        webdavGetTest.getTest();
    }


    private void putTest() throws Exception{
        HttpClient httpClient = initClient();

        // WebDAV 대상 파일 정보
        PutMethod method = new PutMethod(
                URIUtil.encodePathQuery(httpURL.getPath() + '/' + remote_file_name));


        int status = httpClient.executeMethod(method);

        System.out.println("status="+status);

        //Expect header set: True인 경우 status가 비정상으로 나올 수 있다.
        method.setUseExpectHeader(false);

        generateIfHeader(httpClient, method);

    }

    /**
     * The request URL is the raw endpoint string plus '/' and the remote name, not the encoded
     * httpURL path that putTest uses; host configuration and credentials still come from httpURL
     * through initClient.
     */
    private void getTest() throws Exception{

        // WebDAV 대상 파일 정보
				GetMethod method = new GetMethod(endpoint + '/' + remote_file_name);

    	System.out.println("WebDav Get : " + endpoint + '/' + remote_file_name);




        // webdav library에서 생성된 class (WebdavState) 사용
        HttpClient httpClient = initClient();
        int status = httpClient.executeMethod(method);

        // Any 2xx code counts as success; any other status raises DAVException before the body is
        // read or a local file is created.
        if(status >= 200 && status < 300){
            System.out.println("WebDav GET Success : " + remote_file_name + ", status code : " + status);
        }
        else{
        	System.out.println("WebDav GET Fail : " + remote_file_name + ", status code : " + status);
            throw new DAVException(
                "WebDav GET Fail : " + remote_file_name + ", status code :" + status);
        }


        System.out.println("status="+status);

        // 4. 전송 받은 데이터를 파일로 저장
        InputStream inStream = method.getResponseBodyAsStream();

    	//	Target Directory 없으면 자동 생성
    	confirmDir(localDir);


        File file = new File(localDir.getPath(),  local_file_name);
        // The output file is localDir joined with local_file_name, and an existing file of that
        // name is overwritten.
        FileOutputStream fos = new FileOutputStream(new File(localDir.getPath(), local_file_name));

        byte[]  buffer = new byte[2048];
        int bytesRead;
        // read returns -1 only at end of stream, so the loop copies up to 2048 bytes per pass
        // until then; a zero-length read writes nothing.
        while ((bytesRead = inStream.read(buffer)) >= 0) {
            fos.write(buffer, 0, bytesRead);
        }

        inStream.close();
        fos.close();

    }

    //------------------------------------------------------------
    // Method : initClient
    // Purpose : init http client(commons-httpclient)
    // Input : N/A
    // Output : N/A
    // Return : HttpClient
    //------------------------------------------------------------
    private HttpClient initClient() throws Exception
    {
    	// Each call builds a fresh client whose state is a WebdavState, so generateIfHeader can
    	// cast the state back and read lock tokens from it.
    	try
    	{
    		HttpClient httpClient = new HttpClient();

    		WebdavState httpState = new WebdavState();
    		httpClient.setState(httpState);

    		HostConfiguration hostConfig = httpClient.getHostConfiguration();
    		hostConfig.setHost(httpURL);
    		if(proxyHost != null && proxyPort > 0)
    		{
    			hostConfig.setProxy(proxyHost, proxyPort);
    		}
    		if (hostCredentials == null) {
    			String userName = httpURL.getUser();
    			if (userName != null && userName.length() > 0)
    			{
    				hostCredentials = new UsernamePasswordCredentials(userName, httpURL.getPassword());
    			}
    		}
    		if (hostCredentials != null)
    		{
    			HttpState clientState = httpClient.getState();
    			// A null realm scopes the credentials to any realm on the URL's host; preemptive
    			// mode sends them with the first request instead of waiting for a 401 challenge.
    			clientState.setCredentials(null, httpURL.getHost(), hostCredentials);
    			clientState.setAuthenticationPreemptive(true);
    		}
    		if (proxyCredentials != null) {
    			httpClient.getState().setProxyCredentials(null, proxyHost, proxyCredentials);
    		}
    		return httpClient;
    	}
    	catch(URIException e)
    	{
    		throw new DAVException(e);
    	}
    }



    private void confirmDir(File batchDir)
    {
    	/*
    	 *  파일(directory) 생성하기
    	 */
    	if(!batchDir.exists())
    	{
    		// A failed mkdirs is only reported on standard output; opening the FileOutputStream
    		// afterwards then fails with FileNotFoundException.
    		boolean flag = batchDir.mkdirs();
    		if(flag)
    		{
    			System.out.println("batchDir : " + batchDir + " made");
    		}
    		else
    		{
    			System.out.println("batchDir : " + batchDir + " make failed");
    		}
    	}
    }

    private void generateIfHeader(HttpClient httpClient, HttpMethod method)
    {
        WebdavState httpState = (WebdavState) httpClient.getState();
        String[] lockTokens = httpState.getAllLocks(method.getPath());

        // With no locks held for the path, no If header is added.
        if (lockTokens.length == 0)
        {
            return;
        }
        else
        {
            // Each token becomes one parenthesised tagged item, so two tokens t1 and t2 yield
            // "(<t1>) (<t2>) " with a trailing space.
            StringBuffer ifHeaderValue = new StringBuffer();
            for (int i = 0; i < lockTokens.length; i++)
            {
                ifHeaderValue.append("(<");
                ifHeaderValue.append(lockTokens[i]);
                ifHeaderValue.append(">) ");
            }

            method.setRequestHeader("If", ifHeaderValue.toString());
        }
    }
}
