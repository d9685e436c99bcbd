/*
 * Receives AnyLink requests by HTTP POST: the header is read from the request and its magic number
 * checked, and for message type 101 the request type, the four codes and their cache entries are
 * validated before the AnyLink engine runs. The request format comes from the cached Message
 * reached through the application's request-head mapping: data type 5 carries name/value
 * parameters and answers with a name=value&... body, while data type 1 carries the raw request
 * body and answers with the engine's bytes. Other message types and data types write no body.
 * Failures are logged and answered with HTTP 500 and the exception text.
 */
package anylink.engine.servlet;

import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.object.AnyLinkHeader;
import anylink.common.object.Application;
import anylink.common.object.CommonCache;
import anylink.common.object.Institution;
import anylink.common.object.Kind;
import anylink.common.object.Message;
import anylink.common.object.Tx;
import anylink.common.object.TxMap;
import anylink.engine.AnyLink;
import anylink.engine.servlet.util.AnyLinkHeaderHttpUtil;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AnyLinkHttpReceiver extends HttpServlet
{
	/**
	 * Joins the arrays by index, so responseValues must be at least as long as responseNames;
	 * ["a","b"] with ["1","2"] gives "a=1&b=2", and empty arrays give an empty body. Names and
	 * values are not URL-encoded, and getBytes uses the platform default charset.
	 */
	private void setDocument(String[] responseNames, String[] responseValues, HttpServletResponse res) throws IOException {
		ServletOutputStream out = res.getOutputStream();
		int size = responseNames.length;
		StringBuffer concat = new StringBuffer();
		for (int i = 0; i < size; i++) {
			String name = responseNames[i];
			String value = responseValues[i];
			concat.append(name + "=" + value);
			// The separator goes between pairs only, never after the last one.
			if (i != (size - 1))
				concat.append("&");
		}
		String document = concat.toString();
		
		out.write(document.getBytes());
	}

	private void setDocument(byte[] replyDocumentStream, HttpServletResponse res) throws IOException {
		ServletOutputStream out = res.getOutputStream();
		out.write(replyDocumentStream);
	}
	
	public void doPost(HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException
	{
		AnyLinkHeader anylinkHeader = null;
		String[] requestNames = null;
		String[] requestValues = null;
		String[] responseNames = null;
		String[] responseValues = null;
		byte[] requestDocumentStream = null;
		byte[] replyDocumentStream = null;
		// Stays 0 unless the cached Message sets it, and 0 matches neither branch below.
		int dataType = 0;
		
		try {
			Logger.debug("*********************************");
			Logger.debug("* START AnyLinkHttpServlet " + Thread.currentThread().getName());
	
			// get parameters
			anylinkHeader = AnyLinkHeaderHttpUtil.getAnyLinkHeader(req);
			Logger.debug("anylinkHeader:" + anylinkHeader.toString());
	
	
			// check magic number, REQ_TYPE
			int msg_type = anylinkHeader.getMsgtype();
	
			// Validation errors carry codes 101 to 110, in the order the checks run.
			if (anylinkHeader.getMagic() != AnyLinkHeader.ALINK_MAGIC_NUMBER)
				throw new AnyLinkException(101,
						"invalid magic number=" + anylinkHeader.getMagic());
	
			// Only message type 101 is processed; any other type skips to the end with no body and
			// no error.
			if (msg_type == 101) {
				if (anylinkHeader.getReqtype() != 1
						 && anylinkHeader.getReqtype() != 11 ) {
					throw new AnyLinkException(102,
							"invalid request type=" + anylinkHeader.getReqtype());
				}
	
				String inst_code = anylinkHeader.getInst_code();
				String appl_code = anylinkHeader.getAppl_code();
				String kind_code = anylinkHeader.getKind_code();
				String tx_code = anylinkHeader.getTx_code();
	
				// A code made only of whitespace is rejected like a null one.
				if (inst_code == null || inst_code.trim().length() == 0)
					throw new AnyLinkException(103,
							"inst_code is null!!");
	
				if (appl_code == null || appl_code.trim().length() == 0)
					throw new AnyLinkException(104,
							"appl_code is null!!");
	
				if (kind_code == null || kind_code.trim().length() == 0)
					throw new AnyLinkException(105,
							"kind_code is null!!");
	
				if (tx_code == null || tx_code.trim().length() == 0)
					throw new AnyLinkException(106,
							"tx_code is null!!");
	
				Institution inst = null;
				Application appl = null;
				Kind kind = null;
				Tx tx = null;
	
				// The lookups run institution, application, kind, tx; kind and tx are keyed by the
				// application code (and kind code), so the first missing entry decides which error
				// code is raised.
				try {
					inst = CommonCache.getInstitution(inst_code);
					if(inst == null)
						throw new AnyLinkException(107,
								"invalid inst_code : " + inst_code + "!!");
	
					appl = CommonCache.getApplication(appl_code);
					if(appl == null)
						throw new AnyLinkException(108,
								"invalid appl_code : " + appl_code + "!!");
					
					kind = CommonCache.getKind(appl_code, kind_code);
					if(kind == null)
						throw new AnyLinkException(109,
								"invalid kind_code : " + kind_code + "!!");
					
					tx = CommonCache.getTx(appl_code, kind_code, tx_code);
					if(tx == null)
						throw new AnyLinkException(110,
								"invalid tx_code : " + tx_code + "!!");
					
				} catch (Throwable t) {
					throw t;
				}
	
				Logger.info("document is parsed");
	
				// call to anylink
				Logger.debug("------------------ AnyLink ONLINE ----------------");
	
				AnyLink anylink = new AnyLink(anylinkHeader);
				// ServletRequest, ServletResponse, ServletContext
				anylink.req = req;
				anylink.res = res;
				anylink.context = getServletContext();
	
				// A missing TxMap or Message here causes a NullPointerException, which the outer
				// catch turns into a 500 reply.
				TxMap txMap = CommonCache.getTxMap(appl.getReq_head_mapp_class());
				Message message = CommonCache.getMessage(txMap.getSrc_class_name());
				dataType = message.getData_type();
				if(dataType == 5){
					// name/value pairs
					requestNames = AnyLinkHeaderHttpUtil.getNames(req);
					requestValues = AnyLinkHeaderHttpUtil.getValues(req);
					anylink.process(requestNames, requestValues);
					responseNames = anylink.getResponseNames();
					responseValues = anylink.getResponseValues();
					// The header is set before the body is written, since headers set after the
					// response is committed are ignored.
					AnyLinkHeaderHttpUtil.setAnyLinkHeader(anylinkHeader, res);
					setDocument(responseNames, responseValues, res);
					anylink.getTransaction().writeImageLog(); // resOut
				} else if (dataType == 1) {
					// raw document bytes: the request body
					req.setAttribute("doc", req.getInputStream().readAllBytes());
					// The body is stored as request attribute "doc" and read back from it, so it
					// stays on the request for the rest of its handling.
					requestDocumentStream = (byte[]) req.getAttribute("doc");
					replyDocumentStream = anylink.process(requestDocumentStream);
					AnyLinkHeaderHttpUtil.setAnyLinkHeader(anylinkHeader, res);
					setDocument(replyDocumentStream, res);
					// The image log is written only after the reply bytes have gone to the output
					// stream.
					anylink.getTransaction().writeImageLog(replyDocumentStream); // resOut
				}
	
				Logger.debug("anylinkHeader = " + anylinkHeader.toString());
				// Stays null on the data type 5 path, which logs no length.
				if (replyDocumentStream != null)
					Logger.debug("replyDocumentStream.length = "
							+ replyDocumentStream.length);
	
				Logger.debug("--------------------------------------------------");
	
			}
	
		} catch (Throwable t) {
			Logger.fatal(t);
			// The client gets the error: the headers first, sendError commits the response.
			if (anylinkHeader != null)
				AnyLinkHeaderHttpUtil.setAnyLinkHeader(anylinkHeader, res);
			// String.valueOf(t) sends the exception class name and message as the error text.
			res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, String.valueOf(t));
		} finally {
			// The header goes out also when no body was written; it is null if reading it failed.
			if (anylinkHeader != null)
				AnyLinkHeaderHttpUtil.setAnyLinkHeader(anylinkHeader, res);
		}
		// Reached after a handled error as well, because the catch does not rethrow unless
		// sendError itself fails.
		Logger.debug("* END AnyLinkHttpServlet " + Thread.currentThread().getName());
		Logger.debug("*********************************");

	}

}
