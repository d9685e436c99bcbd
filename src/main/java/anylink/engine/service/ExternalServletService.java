/*
 * Sends a document to an HTTP URL as a POST using commons-httpclient and returns the response body
 * as an in-memory stream. Static helpers read such a stream into a String or a byte array. The
 * service call builds a new client on every call, chooses the body bytes and content type, applies
 * the optional timeout and xid header, executes the request, and checks the status. It copies the
 * response and releases the connection in the finally block. Connect failures and timeouts are
 * rethrown as AnyLinkException with distinct codes.
 */
package anylink.engine.service;

import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.object.Property;
import anylink.common.util.ConversionUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

public class ExternalServletService
{
	private static final String DELIMITER = "&";

	/**
	 * Uses the platform default charset, sends no raw bytes, and falls back to the form-urlencoded
	 * content type.
	 */
	public InputStream service(String url, String sendDocument, String xid, int timeout) throws Exception
	{
		return service(url, sendDocument, xid, timeout, null, false, null, null);
	}

	public InputStream service(String url, String sendDocument, String xid, int timeout, 
								String charset, boolean useBytes, byte[] sendDocumentBytes, 
								String contentType) throws Exception
	{
		PostMethod method = null;
		try
		{
			Logger.debug("URL: " + url);

			// Create an instance of HttpClient.
			HttpClientParams clientParams = new HttpClientParams();
			// A fresh manager and client are created per call, and the cast at the timeout step
			// relies on this exact manager type.
			HttpConnectionManager httpConnectionManager = new DummyConnectionManager();
			HttpClient client = new HttpClient(clientParams, httpConnectionManager);
			method = new PostMethod(url);

			Logger.debug("getBytes (charset - " + charset + "), useBytes - " + useBytes + ", contentType - " + contentType);
			byte[] bytes = null;	
			// With useBytes set, sendDocumentBytes is sent as given and sendDocument is only
			// logged; otherwise sendDocument must be non-null and is encoded with charset, or the
			// platform default when charset is null.
			if (useBytes)
			{
				bytes = sendDocumentBytes;
			}
			else
			{
				bytes = (charset==null ? sendDocument.getBytes() : sendDocument.getBytes(charset));
			}

			if (Property.getCONVERSION_DEBUG())
			{
				Logger.debug("ExternalServletService ByteArrayRequestEntity");
				Logger.debug(ConversionUtil.textToHex(bytes, bytes.length));
			}

			RequestEntity requestEntity = 
				new ByteArrayRequestEntity(bytes, 
					(contentType==null ? "application/x-www-form-urlencoded" : contentType));

			method.setRequestEntity(requestEntity);

			// A zero or negative timeout keeps library defaults; a positive value, in
			// milliseconds, limits both the socket read and the connection setup.
			if (timeout > 0)
			{
				HttpClientParams params = client.getParams();
				Logger.debug("HttpClient's SO_TIMEOUT = " + timeout);
				params.setSoTimeout(timeout);

				Logger.debug("HttpConnectionManagerParams = " + timeout);
				HttpConnectionManagerParams connectionParams = httpConnectionManager.getParams();
				connectionParams.setConnectionTimeout(timeout);
				((DummyConnectionManager)httpConnectionManager).setConnectionParams(connectionParams);
			}

			// The header is added only for a non-null, non-empty xid.
			if (xid != null && !"".equals(xid))
			{
				method.addRequestHeader(new Header("xid", xid));
			}

			Logger.info("Document to External Servlet [" + sendDocument + "]");

			// Execute request
			int statusCode = client.executeMethod(method);
			Logger.info("statusCode from External Servlet - " + statusCode);

			// Only 200, 201 and 202 count as success; any other status is logged, and it throws
			// only when the property check is on, otherwise the body is returned anyway.
			if (statusCode != HttpStatus.SC_OK &&  
				statusCode != HttpStatus.SC_CREATED && 
				statusCode != HttpStatus.SC_ACCEPTED)
			{
				Logger.error("PostMethod failed: " + method.getStatusLine());
				if (Property.getSERVICE_SERVLET_CHECK_STATUS_CODE())
				{
					throw new Exception(
						"Servlet PostMethod failed (statusCode - " + statusCode + 
						", statusLine - " + method.getStatusLine() + ")");	
				}
			}

			// The body is copied into memory before the finally block releases the connection, so
			// the returned stream stays readable afterwards.
			byte[] responseBody = method.getResponseBody();
			return new ByteArrayInputStream(responseBody);
		}
		catch (ConnectException e)
		{
			// Each network failure type maps to its own AnyLinkException code with the original
			// message; any other exception is rethrown unchanged.
			throw new AnyLinkException(343, e.getMessage());
		}
		catch (SocketTimeoutException e)
		{
			throw new AnyLinkException(342, e.getMessage());
		}
		catch (ConnectTimeoutException e)
		{
			throw new AnyLinkException(344, e.getMessage());
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			if (method != null)
			{
				method.releaseConnection();
			}
			method = null;
		}
	}
	
	public static String getContentFromInputStream(InputStream is)
   {
		return getContentFromInputStream(is, null);
	}

	public static String getContentFromInputStream(InputStream is, String charset)
	{
		String content = null;
		BufferedReader br = null;
		// Reads in chunks of up to 4096 characters until end of stream; on any error it logs and
		// returns null, and closing the reader also closes the given stream.
		char[] buffer = new char[4096];
		int charsRead = 0;

		Logger.debug("getContentFromInputStream (charset - " + charset + ")");
		try
		{
			br = new BufferedReader(charset == null ?
						new InputStreamReader(is) :
						new InputStreamReader(is, charset));
			StringBuffer sb = new StringBuffer(200);
			while ((charsRead = br.read(buffer)) != -1)
			{
				sb.append(buffer, 0, charsRead);
			}
			content = sb.toString();
		}
		catch (Exception e)
		{
			Logger.fatal("getContentFromInputStream error", e);
		}
		finally
		{
			if (br != null)
			{
				try
				{
					br.close();
				}
				catch (Exception e){}
				br = null;
			}
		}
		return content;
	}

	public static byte[] getContentBytesFromInputStream(InputStream is)
	{
		byte[] content = null;
		ByteArrayOutputStream baos = null;

		try
		{
			baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			// A 2500-byte stream is read as 1024, 1024 and 452 bytes. Reading stops on 0 or -1,
			// errors yield null, and the input stream itself is left open.
			while ((len = is.read(buf)) > 0)
			{
				baos.write(buf, 0, len);
			}
			content = baos.toByteArray();
		}
		catch (Exception e)
		{
			Logger.fatal("getContentBytesFromInputStream error", e);
		}
		finally
		{
			if (baos != null)
			{
				try
				{
					baos.close();
				}
				catch (Exception e){}
				baos = null;
			}
		}
		return content;
	}

}
