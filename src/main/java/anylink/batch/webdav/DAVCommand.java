/*
 * Runs one WebDAV operation against the collection at httpURL: a PROPFIND listing, a GET download,
 * a DELETE or a PUT upload. It uses Commons HttpClient with the WebDAV library's state and
 * methods. Callers configure the object through setters and then call execute, which dispatches to
 * the matching private method; each operation builds its own client through initClient. When
 * cmdArgs is null, GET and DELETE take their names from a depth-1 PROPFIND of non-collection
 * members, and PUT takes the regular files in localDir. The chosen names are stored back into
 * cmdArgs, so a later execute reuses them. A non-2xx status or an IOException ends the run as a
 * DAVException, and items already processed stay done.
 */
package anylink.batch.webdav;

import anylink.common.base.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.webdav.lib.Property;
import org.apache.webdav.lib.ResponseEntity;
import org.apache.webdav.lib.WebdavState;
import org.apache.webdav.lib.methods.DeleteMethod;
import org.apache.webdav.lib.methods.PropFindMethod;
import org.apache.webdav.lib.properties.ResourceTypeProperty;

public class DAVCommand {
	/**
	 * Command codes produced by parseCommand and switched on in execute. NULL_COMMAND is also the
	 * int default of command, so calling execute without setCommand throws.
	 */
	public static final int NULL_COMMAND = 0;
	public static final int PROP_FIND = 1;
	public static final int GET = 2;
	public static final int DELETE = 3;
	public static final int PUT = 4;
	
	private boolean debug;
	private int command;
	private String[] cmdArgs;
	/**
	 * Holds the same array as cmdArgs when it is set through the two-argument setCommandArgs.
	 */
	private String[] local_files;
	/**
	 * Remote names matched to cmdArgs by index. When this is non-null, put sends file i as
	 * remote_files[i], so it must be at least as long as cmdArgs.
	 */
	private String[] remote_files;
	private HttpURL httpURL;
	private String proxyHost;
	private int proxyPort;
	/**
	 * Filled lazily by initClient from the URL's user info and then kept, so every later client
	 * built by this object reuses the same credentials.
	 */
	private Credentials hostCredentials;
	private Credentials proxyCredentials;
	private File localDir;
	private String fileCode;
	private String txn_date;
	private String ins_id;
	
	/**
	 * WebDAV property names. propfind requests only getlastmodified, resourcetype and
	 * getcontentlength.
	 */
	public static final String DISPLAYNAME = "displayname";
    public static final String GETCONTENTLANGUAGE = "getcontentlanguage";
    public static final String GETCONTENTLENGTH = "getcontentlength";
    public static final String GETLASTMODIFIED = "getlastmodified";
    public static final String CREATIONDATE = "creationdate";
    public static final String RESOURCETYPE = "resourcetype";
    public static final String SOURCE = "source";
    public static final String GETCONTENTTYPE = "getcontenttype";
    public static final String GETETAG = "getetag";
    public static final String ISHIDDEN = "ishidden";
    public static final String ISCOLLECTION = "iscollection";
    public static final String SUPPORTEDLOCK = "supportedlock";
    public static final String LOCKDISCOVERY = "lockdiscovery";
	
    private static final String lineSeparator = System.getProperty("line.separator");
    /**
     * Appears only in the text that printFileContent logs.
     */
    private static int dumpLimit = 1024 * 1024;
	
	/**
	 * Matches case-insensitively, for example "PUT" gives 4. Any unrecognised word, such as
	 * "mkcol", gives NULL_COMMAND, which execute rejects.
	 */
	public static int parseCommand(String command) {
		if (command.equalsIgnoreCase("propfind"))
			return PROP_FIND;
		else if (command.equalsIgnoreCase("get"))
			return GET;
		else if (command.equalsIgnoreCase("delete"))
			return DELETE;
		else if (command.equalsIgnoreCase("put"))
			return PUT;
		else
			return NULL_COMMAND;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	public int getCommand() {
		return command;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setCommandArgs(String[] commandArgs) {
		this.cmdArgs = commandArgs;
	}

	public String[] getCommandArgs() {
		return cmdArgs;
	}

	public void setHttpURL(HttpURL httpURL) {
		this.httpURL = httpURL;
	}
	
	public void setLocalDir(File localDir){
		this.localDir = localDir;
	}
	
	public void setFileCode(String fileCode){
		this.fileCode = fileCode;
	}

	public void setTxnDate(String txn_date){
		this.txn_date = txn_date;
	}
	
	public void setInsID(String ins_id){
		this.ins_id = ins_id;
	}
	
	/**
	 * A PROPFIND run here prints its table to standard output and discards the names it returns.
	 */
	public void execute() throws DAVException {
		switch (command) {
		case NULL_COMMAND:
			throw new DAVException("unknown command!");
		case PROP_FIND:
			propfind(false, false);
			break;
		case GET:
			get();
			break;
		case DELETE:
			delete();
			break;
		case PUT:
			put();
			break;
		default:
			throw new DAVException("unknown command!");
		}
	}

	/**
	 * Deletes each name in cmdArgs from the collection. With no names, it deletes every
	 * non-collection member listed by propfind.
	 */
	private void delete() throws DAVException {
		final HttpClient client = initClient();
		// delete all if no command args
		if (this.cmdArgs == null) {
			// get the collection list
			String[] result = propfind(true, true);
			// Keeps only the last path segment of each href and URL-decodes it, so
			// "/dav/in/a%20b.txt" becomes "a b.txt".
			this.cmdArgs = new String[result.length];
			for (int i = 0; i < result.length; i++) {
				if (result[i].lastIndexOf('/') != -1) {
					this.cmdArgs[i] = decodeName(result[i].substring(result[i].lastIndexOf('/') + 1));
				} else
					this.cmdArgs[i] = decodeName(result[i]);
			}
		}
		try {
			for (int i = 0; i < cmdArgs.length; ++i) {
				String fileName = cmdArgs[i];
				DeleteMethod method = null;
				// The decoded name is path-encoded again and appended to the collection path for
				// the request.
				method = new DeleteMethod(URIUtil.encodePath(httpURL.getPath() + '/'	+ fileName));
				generateIfHeader(client, method);

				int status = client.executeMethod(method);
				// Any 2xx status counts as success. The first other status throws, so later names
				// are not deleted while earlier deletions stand.
				if( status >= 200 && status < 300 ){
					Logger.info("WebDav DELETE Successs : "+fileName+", status code : "+status);
				}
				else{
					Logger.error("WebDav DELETE Fail : "+fileName+", status code : "+status);
					throw new DAVException("WebDav DELETE Fail : "+fileName+", status code :"+status);
				}
					
			}
		} catch (IOException e) {
			throw new DAVException(e);
		}
		
	}
	
	/**
	 * Uploads each name in cmdArgs from localDir. With no names, it uploads every regular file in
	 * localDir.
	 */
	private void put() throws DAVException {
		final HttpClient client = initClient();
		// get all if no command args
		if (this.cmdArgs == null) {
			// list the files in local directory
			final File[] files = localDir.listFiles();
			final ArrayList arguments = new ArrayList(files.length);

			// add only the files to the list
			for (int i = 0; i < files.length; i++) {
				// Subdirectories are skipped; only plain files are uploaded.
				if (files[i].isFile()){
					arguments.add(files[i].getName());
				}
			}
			this.cmdArgs = (String[]) arguments.toArray(new String[arguments
					.size()]);
		}
		
		try {
			Logger.debug("cmdArgs.length : "+cmdArgs.length);
			Logger.debug("fileCode : "+fileCode);
																		
			for (int i = 0; i < cmdArgs.length; ++i) {
				String remoteFileName, fileName;
				// The remote name defaults to the local name unless two-argument setCommandArgs
				// supplied remote_files.
				fileName = cmdArgs[i]; remoteFileName = (remote_files != null) ? remote_files[i] : fileName;	

				File file = new File(localDir.getPath(), fileName);
				
				System.out.println(">> DAVCommand.java filepath :"+file.getAbsolutePath());
				
				// must turn off the expect: 100-continue header
				PutMethod method = null;
				method = new PutMethod(URIUtil.encodePathQuery(httpURL.getPath() + '/' + remoteFileName));
				
				method.setUseExpectHeader(false);
				generateIfHeader(client, method);
				long fileLength = file.length();
				// Lengths that fit in an int are sent as they are. A file larger than
				// Integer.MAX_VALUE, for example 3 GB, is sent with -1 instead of a truncated
				// value.
				int contentLength = (int) (fileLength <= Integer.MAX_VALUE ? fileLength : -1);
				method.setRequestContentLength(contentLength);
				method.setRequestBody(new FileInputStream(file));
			
				Logger.info("WebDav Put : " + URIUtil.encodePathQuery(httpURL.getPath() + '/' + remoteFileName) );

				// A non-2xx status throws, so the files after it are not sent.
				int status = client.executeMethod(method);
				
				if( status >= 200 && status < 300 ){
					Logger.info("WebDav PUT Success : "+fileName+", status code : "+status);
					Logger.info("Remote fileName : "+ remoteFileName);
				}
				else{
					Logger.error("WebDav PUT Fail : "+fileName+", status code :"+status);
					Logger.info("Remote fileName : "+ remoteFileName);
					throw new DAVException("WebDav PUT Fail : "+fileName+", status code :"+status);
				}
			}
			
		} catch (IOException e) {
			throw new DAVException(e); 
		}
	}

	/**
	 * Adds an If header listing every lock token the WebdavState holds for this path. For tokens
	 * t1 and t2 the value is "(<t1>) (<t2>) "; with no tokens, no header is set.
	 */
	private void generateIfHeader(HttpClient client, HttpMethod method) {
		WebdavState state = (WebdavState) client.getState();
		String[] lockTokens = state.getAllLocks(method.getPath());
		if (lockTokens.length == 0)
			return;
		StringBuffer ifHeaderValue = new StringBuffer();
		for (int i = 0; i < lockTokens.length; ++i) {
			ifHeaderValue.append("(<").append(lockTokens[i]).append(">) ");
		}
		method.setRequestHeader("If", ifHeaderValue.toString());
	}
	
	/**
	 * Downloads each name in cmdArgs into localDir. With no names, it downloads every
	 * non-collection member listed by propfind.
	 */
	private void get() throws DAVException {

		final HttpClient client = initClient();
		// get all if no args
		if (this.cmdArgs == null) {
			// get the collection list
			String[] result = propfind(true, true);
			this.cmdArgs = new String[result.length];
			for (int i = 0; i < result.length; i++) {
				if (result[i].lastIndexOf('/') != -1)
					this.cmdArgs[i] = decodeName(result[i].substring(result[i]
							.lastIndexOf('/') + 1));
				else
					this.cmdArgs[i] = decodeName(result[i]);
			}
		}
	
		try {
			for (int i = 0; i < cmdArgs.length; ++i) {
				String fileName = cmdArgs[i];

				System.out.println(">> DAVCommand.get urlpath :"+URIUtil.encodePathQuery(httpURL.getPath() + '/' + fileName));
				
				GetMethod method = null;
				method = new GetMethod(URIUtil.encodePathQuery(httpURL.getPath() + '/' + fileName));
				
				int status = client.executeMethod(method);
				if( status >= 200 && status < 300 ){
					Logger.info("WebDav GET Success : "+fileName+", status code : "+status);
				}
				else{
					Logger.error("WebDav GET Fail : "+fileName+", status code : "+status);
					throw new DAVException("WebDav GET Fail : "+fileName+", status code :"+status);
				}
					 
				// The status is checked before the body is read, so a failed response never
				// creates a local file.
				InputStream inStream = method.getResponseBodyAsStream();

				// The directory is created if it is missing. The target path is checked so a name
				// like "../x" cannot write outside localDir.
				confirmDir(localDir);
				FileOutputStream fos = new FileOutputStream(resolveLocalFile(localDir, fileName));
				
				byte buf[] = new byte[2048];
				int n = -1;
				// Copies the body in 2048-byte chunks until read returns -1.
				while ((n = inStream.read(buf)) >= 0) {
					fos.write(buf, 0, n);
				}
				inStream.close();
				fos.close();
			}

		} catch (IOException e) {
			throw new DAVException(e);
		}
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
	 * For example, base "/data/in" with name "../etc/x" resolves to "/data/etc/x" and throws.
	 */
	private static File resolveLocalFile(File baseDir, String fileName) throws IOException {
		File target = new File(baseDir.getPath(), fileName);
		String basePath = baseDir.getCanonicalFile().getPath();
		// Without the trailing separator, "/data/in2/x" would pass as being inside "/data/in".
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		if (!target.getCanonicalFile().getPath().startsWith(basePath))
			throw new IOException("local file is outside of local directory : " + fileName);
		return target;
	}

	/**
	 * URL-decodes a name taken from a PROPFIND href and wraps decoding errors as DAVException.
	 */
	private static String decodeName(String name) throws DAVException {
		try {
			return URIUtil.decode(name);
		} catch (URIException e) {
			throw new DAVException(e);
		}
	}

	/**
	 * A failed mkdirs is only printed. The FileOutputStream opened afterwards then fails with an
	 * IOException.
	 */
	private void confirmDir(File batchDir) {
		if (!batchDir.exists()) {
			// Returns: true if the directory was created, false on failure or if
			// the directory already exists
			boolean flag = batchDir.mkdirs();

			if (flag) {
				System.out.println(">>> DAVCommand#confirmDir batchDir : " + batchDir + " made");
			} else {
				System.out.println(">>> DAVCommand#confirmDir batchDir : " + batchDir + " make failed");
			}

		}

	}
	
	/**
	 * Lists the collection and its immediate members (depth 1) and returns the hrefs of
	 * non-collection members. Redirects are followed, and only 207 Multi-Status or 200 is
	 * accepted.
	 */
	private String[] propfind(boolean fileOnly, boolean silent) throws DAVException {

		final HttpClient client = initClient();
		Vector properties = new Vector();
		properties.addElement(GETLASTMODIFIED);
		properties.addElement(RESOURCETYPE);
		properties.addElement(GETCONTENTLENGTH);
		
		try {
			PropFindMethod method = null;
			method = new PropFindMethod(URIUtil.encodePath(httpURL.getPath()),
					PropFindMethod.DEPTH_1, properties.elements());

			method.setFollowRedirects(true);
			int status = client.executeMethod(method);
			if (status == HttpStatus.SC_MULTI_STATUS
					|| status == HttpStatus.SC_OK)
				return parseResponse(method.getResponses(), fileOnly, silent);
			else {
				// HttpException is an IOException, so the catch below turns the bad status into a
				// DAVException.
				HttpException ex = new HttpException();
				ex.setReasonCode(status);
				throw ex;
			}
		} catch (IOException e) {
			throw new DAVException(e);
		}
	}

    private static void printFileContent( byte[] bytes ){
    	if( bytes == null )
    		Logger.debug("Data File Content : "+ " null"); 
    	else
    		Logger.debug("Data File Content : content size("+bytes.length+") exceeds dump size limiation ("+dumpLimit+")");
    }
    
    
	/**
	 * Returns the hrefs of responses whose resourcetype is not a collection. A response without a
	 * resourcetype property is never returned. Unless silent, it prints a "|"-separated table to
	 * standard output.
	 */
	private String[] parseResponse(Enumeration responses, boolean fileOnly, boolean silent){
		boolean first = true;
		String name;
		ArrayList accum = new ArrayList();
		while (responses.hasMoreElements()) {
			ResponseEntity response = (ResponseEntity) responses.nextElement();
			// The header row uses the property names of the first response only.
			if (!silent && first) {
				// print header
				System.out.print("resourcename|\t");
				// print names first
				for (Enumeration enu = response.getProperties(); enu
						.hasMoreElements();)
			
					System.out.print(((Property) enu.nextElement())
							.getLocalName()
							+ "|\t");
				System.out.println();
				first = false;
			}
			name = response.getHref();
			if (!silent)
				System.out.print(name + "|\t");
			for (Enumeration enu = response.getProperties(); enu
					.hasMoreElements();) {
				Property prop = (Property) enu.nextElement();
				if (!silent)
					System.out.print(prop.getPropertyAsString() + "|\t");
				if (prop instanceof ResourceTypeProperty){
					if (!((ResourceTypeProperty) prop).isCollection()){
						accum.add(name);
					}
				}
			}
			if (!silent)
				System.out.println();
		}
		return (String[]) accum.toArray(new String[accum.size()]);
	}

	/**
	 * cmdArgs and local_files refer to the same array. remote_files supplies the upload names by
	 * index and is used only by put.
	 */
	public void setCommandArgs(String[] local_files, String[] remote_files) {
		this.cmdArgs = this.local_files = local_files;
		this.remote_files = remote_files;
	}

	/**
	 * Set up the HttpClient object for the WebDAV session
	 */
	private HttpClient initClient() throws DAVException {
		// Each call builds a new client with its own WebdavState, so lock tokens held in one
		// client's state are not seen by another.
		try {
			HttpClient client = new HttpClient();
			client.setState(new WebdavState());
			HostConfiguration hostConfig = client.getHostConfiguration();
			hostConfig.setHost(httpURL);
			if (proxyHost != null && proxyPort > 0)
				hostConfig.setProxy(proxyHost, proxyPort);
			// Credentials come from the URL's user info only when a non-empty user name is
			// present.
			if (hostCredentials == null) {
				String userName = httpURL.getUser();
				if (userName != null && userName.length() > 0)
					hostCredentials = new UsernamePasswordCredentials(userName,
							httpURL.getPassword());
			}
			if (hostCredentials != null) {
				HttpState clientState = client.getState();
				// A null realm makes the credentials apply to any realm on this host.
				clientState.setCredentials(null, httpURL.getHost(),
						hostCredentials);
				// preemptive authentication, so Basic auth is sent up front
				clientState.setAuthenticationPreemptive(true); 
			}
			if (proxyCredentials != null) {
				client.getState().setProxyCredentials((String)null, proxyHost,
						proxyCredentials);
			}

			return client;
		} catch (URIException e) {
			throw new DAVException(e);
		}
	}
}
