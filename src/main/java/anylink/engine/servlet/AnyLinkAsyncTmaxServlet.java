/*
 * Serves AnyLink requests that arrive through the Tmax connector. doRequest sets the key's timeout
 * to 0 and runs an AsyncTimerTask on the CDManager worker pool, or on the servlet thread if
 * submitting is interrupted. The task reads the Tmax header and cuts the fixed-size AnyLink
 * header, the group's cache bytes and the document out of the body. It validates the types and
 * codes against CommonCache and hands the document to AnyLink bound to the key; any failure is
 * notified as a CMessage holding an error document. doResponse fills the Tmax reply header from
 * the transaction, or from the request when there is none, and writes the AnyLink header, cache
 * bytes and reply document when cache bytes exist.
 */
package anylink.engine.servlet;

import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.object.AnyLinkHeader;
import anylink.common.object.Application;
import anylink.common.object.CommonCache;
import anylink.common.object.Group;
import anylink.common.object.Institution;
import anylink.common.object.Kind;
import anylink.common.object.TmaxHeader;
import anylink.common.object.Tx;
import anylink.common.util.ConversionUtil;
import anylink.engine.AnyLink;
import anylink.engine.CDManager;
import anylink.engine.servlet.util.TPRelayUtil;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;

import jeus.servlet.async.AbstractAsyncServlet;
import jeus.servlet.async.RequestResponseKey;
import jeus.servlet.connector.protocol.tmax.TMAXServletRequestImpl;
import jeus.servlet.tcp.TmaxServletRequest;
import jeus.servlet.tcp.TmaxServletResponse;

public class AnyLinkAsyncTmaxServlet extends AbstractAsyncServlet {

    /**
     * Left empty: doRequest sets every key's timeout to 0, and nothing is written here.
     */
    protected void doTimeout(RequestResponseKey rrk)
        throws IOException, ServletException {
    }

    /**
    * AbstractAsyncServlet's doRequest Method
    *
    * call AsyncTimerTask
    *
    */
    public boolean doRequest(RequestResponseKey rrk)
        throws IOException, ServletException {
        Logger.debug("AnyLinkAsyncTmaxServlet#doRequest called");

        rrk.setTimeout(0);

        AsyncTimerTask task = new AsyncTimerTask(rrk, this);

        try {
            CDManager.getWorkerThreadPool().execute(task);
        } catch (InterruptedException ie) {
            // If handing the task to the pool is interrupted, the task runs here on the servlet
            // thread, so the request is still processed before true is returned.
            task.run();
        }

        return true;
    }

    public void doResponse(RequestResponseKey rrk, Object obj)
        throws IOException, ServletException {

        Logger.debug("AnyLinkAsyncTmaxServlet#doResponse called");
        // Only Tmax connector responses are expected; the output stream is taken up front and
        // closed at the end of this method.
        TmaxServletResponse res = (TmaxServletResponse) rrk.getResponse();
        ServletOutputStream out = res.getOutputStream();
	    AnyLinkHeader anylinkHeader = null;

        //get the document
        boolean isError = false;

        CDManager.CMessage cdMessage = (CDManager.CMessage) obj;
        // AsyncTimerTask's error path always builds a document, so getDocument is used without a
        // null check.
        CDManager.Document cdDoc = cdMessage.getDocument();

        //get header from document (a failure before the transaction existed: from the request)
        TmaxHeader tmaxHeader;
        if (cdDoc.getTransaction() == null) {
            tmaxHeader = new TmaxHeader(((TmaxServletRequest) rrk.getRequest()).getHeader());
        } else {
            tmaxHeader = cdDoc.getTransaction().getTmaxHeader();
            anylinkHeader = cdDoc.getTransaction().getAlHeader();
        }

        // The type of an AnyLinkException becomes the Tmax header flag and, without a user return
        // code, the result code (other errors: 12).
        if (cdMessage.isError()) {
            isError = true;
            Logger.debug(cdMessage.getError());
            AnyLinkException e = null;
            if (cdMessage.getError() instanceof AnyLinkException) {
                e = (AnyLinkException)cdMessage.getError();
                int tmaxHeaderFlags = e.getType();

                tmaxHeader.setFlag(tmaxHeaderFlags);
            }
            // For example, an AnyLinkException of type 102 with err_code 0 sets flag 102 and
            // err_code 102, while a NullPointerException leaves the flag unchanged and sets
            // err_code 12.
            if (cdDoc.getErr_code() == 0) cdDoc.setErr_code(e == null ? 12 : e.getType());
        }
	
		byte [] cacheMsg = cdDoc.getCachedData();
		// Without a transaction there is no AnyLink header, so flags are 0 and the header stream
		// is replaced by an empty array below.
		int flags = anylinkHeader == null ? 0 : anylinkHeader.getFlags();
        byte[] anylinkHeaderStream = anylinkHeader == null ? null : anylinkHeader.getBytes();
		
        // flag 8: send without anylink header
        if(anylinkHeaderStream == null
            || (flags & AnyLinkHeader.ALINK_ALH_NORETURN) == AnyLinkHeader.ALINK_ALH_NORETURN) {
            anylinkHeaderStream = new byte[0];
        } 

        //문서의 byte 배열
        byte[] replyDocumentStream = cdDoc.getReplyBytes();
        if (replyDocumentStream == null) {
            replyDocumentStream = new byte[0];
        }
        int svclen = 0;
		boolean isOnline = false;
		
        // After the replacements above, only cacheMsg can still be null here, as when the task
        // failed before allocating it; the reply then has svclen 0 and no body.
        if(anylinkHeaderStream == null
            || cacheMsg == null
            || replyDocumentStream == null) {
            svclen = 0;
        } else {
			Logger.debug("svclen " + anylinkHeaderStream.length + "/" + cacheMsg.length + "/" + replyDocumentStream.length);
            // For example, a 120-byte AnyLink header, 10 cache bytes and a 500-byte document give
            // svclen 630; with flag 8 the header counts as 0 and svclen is 510.
            svclen = anylinkHeaderStream.length
				+ cacheMsg.length
                + replyDocumentStream.length;

			isOnline = true;
        }

        // The Tmax header gets the length and the document's error code before getBytes serializes
        // it below.
        TPRelayUtil.setTmaxHeader(tmaxHeader, svclen, cdDoc.getErr_code());

        if(!isError) {
			// Nonzero flags imply that a header exists, so the stream holds its bytes rather than
			// the empty array, and indexes 16 to 19 exist. These bytes are zeroed in the outgoing
			// stream, which the log reports as flags set to 0.
			if((flags & AnyLinkHeader.ALINK_ALH_NORETURN) != AnyLinkHeader.ALINK_ALH_NORETURN
				&& flags != 0) {
				for(int i = 16; i < 20; i++) {
					anylinkHeaderStream[i] = 0;
				}				
				Logger.debug("anylink header flags set 0");
			}
            res.setTmaxHeader(tmaxHeader.getBytes(
                    29, svclen, 0));
            Logger.debug("SUCCESS REPLY");
        } else {
            // On error the Tmax header keeps only flag bit 4; the body is written below if
            // isOnline is true.
            res.setTmaxHeader(tmaxHeader.getBytes(
                    29, svclen,
                    tmaxHeader.getFlag() & 4));
            Logger.debug("ERROR REPLY");
        }
        // Written in the order that svclen adds up: the AnyLink header, the cache bytes when there
        // are any, then the reply document.
        if (isOnline) {

			out.write(anylinkHeaderStream);
			if(cacheMsg.length > 0)
			out.write(cacheMsg);

            out.write(replyDocumentStream);
			
        }
		
        Logger.debug("tmaxHeader doResponse#cd [" + tmaxHeader.getCd() + "]");
        Logger.debug("tmaxHeader = " + tmaxHeader.toString());
        Logger.debug(ConversionUtil.textToHex(tmaxHeader.getBytes(), tmaxHeader.getBytes().length));

        // Closing the stream completes the reply for this key.
        out.close();

        Logger.debug("* END AnyLinkAsyncTmaxServlet " + Thread.currentThread().getName());
        Logger.debug("*********************************");
    }

    /**
     * Each task carries one request's key and the servlet, which supplies the servlet context
     * given to AnyLink.
     */
    private static class AsyncTimerTask extends Thread {

        private RequestResponseKey rrk;
        AnyLinkAsyncTmaxServlet receiver;

        /**
         * create AsyncTimerTask
         *
         * @param rrk    RequestResponseKey
         * @param receiver    AnyLinkAsyncTmaxServlet
         */
        AsyncTimerTask(RequestResponseKey rrk,
                       AnyLinkAsyncTmaxServlet receiver) {
            this.rrk = rrk;
            this.receiver = receiver;
            setName(AsyncTimerTask.class.getName());

        }

        /**
         * read tmax header, anylink header and document from the request
         * <p/>
         * and pass the document to AnyLink; errors are notified to doResponse
         */
        public void run() {

            byte[] replyDocumentStream = null;
            byte[] anylinkHeaderStream = null;
            TmaxHeader tmaxHeader = null;
            AnyLinkHeader anylinkHeader = null;
            boolean isError = false;
			byte [] cacheMsg = null;
			AnyLink anylink = null;
			
			boolean isTms = false;
			
            try {
                TmaxServletRequest req = (TmaxServletRequest) rrk.getRequest();
                TmaxServletResponse res = (TmaxServletResponse) rrk.getResponse();
				

                Logger.debug("*********************************");
                Logger.debug("* START AnyLinkAsyncTmaxServlet " + Thread.currentThread().getName());
								
				// get tmaxheader
                tmaxHeader = new TmaxHeader(req.getHeader());
                Logger.debug("tmaxHeader:" + tmaxHeader.toString());
                Logger.debug(ConversionUtil.textToHex(tmaxHeader.getBytes(), tmaxHeader.getBytes().length));
				
				// The connector's server group name is passed to the AnyLink constructor.
				String listenerId = ((TMAXServletRequestImpl)req).getServerGroupName();
				Logger.debug("Tmax ServerGroup Name: " + listenerId);
				
				// Only message types 3 and 4 are processed. Any other type is answered with 111.
				if(tmaxHeader.getMsgType() == 3 
					|| tmaxHeader.getMsgType() == 4) {

					// body starts with the 120 byte anylink header
					int documentStreamLength = tmaxHeader.getSize() - AnyLinkHeader.PREPARED_SIZE;
					Logger.debug("documentStream Length = " + documentStreamLength);
					if(documentStreamLength < 0) {
						// The 131 flag set here does not reach doResponse, which rebuilds the
						// header from the request because there is no transaction yet; the
						// exception's type 131 sets the flag again.
						tmaxHeader.setFlag(131);
						throw new AnyLinkException(131,
							"anylink header stream is too short!!");
					}
		
					anylinkHeaderStream = new byte[AnyLinkHeader.PREPARED_SIZE];					
					// req.getBody() is read again for the cache and document copies below, each at
					// its own offset after the header.
					System.arraycopy(req.getBody(), 0, anylinkHeaderStream, 0, anylinkHeaderStream.length);
					anylinkHeader = new AnyLinkHeader(anylinkHeaderStream);
                    Logger.debug("anylinkHeader:" + anylinkHeader.toString());
					
					
					int msg_type = anylinkHeader.getMsgtype();
					// A wrong magic number fails with 101 before any request type or code check.
					if (anylinkHeader.getMagic() != AnyLinkHeader.ALINK_MAGIC_NUMBER) {
						throw new AnyLinkException(101,
							"invalid magic number=" + anylinkHeader.getMagic());
					}
					
					// Only message type 101 is processed, and it needs request type 1 or 11;
					// anything else fails with 102. Other message types fail with 111.
					if(msg_type == 101) {
						if(anylinkHeader.getReqtype() != 1
							&& anylinkHeader.getReqtype() != 11) {
							throw new AnyLinkException(102,
								"invalid request type=" + anylinkHeader.getReqtype());
		 				}

			
						String inst_code = anylinkHeader.getInst_code();
						String appl_code = anylinkHeader.getAppl_code();
						String kind_code = anylinkHeader.getKind_code();
						String tx_code   = anylinkHeader.getTx_code();
						// Codes are checked as given, then looked up in CommonCache, and the
						// objects found are checked together with their codes; the inner catch
						// rethrows unchanged, so any failure reaches the outer handler.
						TmaxServletUtil.checkAnyLinkHeaderCode(inst_code, appl_code, kind_code, tx_code);
						
						Institution inst = null;
						Application appl = null;
						Kind kind = null;
						Tx tx = null;
						Group group = null;

						try {
							inst = CommonCache.getInstitution(inst_code);
							appl = CommonCache.getApplication(appl_code);
							kind = CommonCache.getKind(appl_code, kind_code); 
							tx = CommonCache.getTx(appl_code, kind_code, tx_code);
							group = CommonCache.getGroup(inst_code, appl_code);
							
							TmaxServletUtil.checkAnyLinkHeaderCodeObject(inst_code, appl_code, kind_code, tx_code
								, inst, appl, kind, tx, group);
						}catch (Throwable t) {
							throw t;
						}
						
						Logger.info("document is parsed");
						
						// The group's cache length decides how many bytes after the AnyLink header
						// are cache data; e.g., cache length 10 and document length 500 give 10
						// cache bytes and a 490-byte document. A cache length above the document
						// length makes the array size negative, and the resulting exception goes
						// to the outer catch.
						int cacheLength = group.getCache_len();
						Logger.debug("Gateway cacheLength = " + cacheLength);
						// Allocated even at length 0, so from here on cacheMsg is non-null and
						// doResponse writes a body, also for an error reply.
						cacheMsg = new byte[cacheLength];	
						byte[] documentStream = null;
						
						// split cached data from the document stream
						if(cacheLength > 0) {
							documentStream = new byte[documentStreamLength - cacheLength];
							System.arraycopy(req.getBody(), AnyLinkHeader.PREPARED_SIZE, cacheMsg, 0, cacheLength);
							Logger.debug("Gateway cacheMsg = " + new String(cacheMsg));
							System.arraycopy(req.getBody(), AnyLinkHeader.PREPARED_SIZE + cacheLength , documentStream, 0, documentStreamLength - cacheLength);
							Logger.debug("Gateway cache off bytes = " + new String(documentStream));
						} else {
							documentStream = new byte[documentStreamLength];
							System.arraycopy(req.getBody(), AnyLinkHeader.PREPARED_SIZE, documentStream, 0, documentStreamLength);
						}
								
						Logger.debug("------------------ AnyLink ONLINE ----------------");
						anylink = new AnyLink(anylinkHeader, tmaxHeader, listenerId);
						// Bound to this key in asynchronous mode; the bytes that process returns
						// are not used here, and doResponse writes only what a notify for the key
						// carries.
						anylink.setSync(false, rrk);
						anylink.setCachedData(cacheMsg);
						anylink.req = req;
						anylink.res = res;
						anylink.context = receiver.getServletContext();
						
						Logger.debug("anylinkHeader.getResvd():" + anylinkHeader.getResvd());
										
						replyDocumentStream = anylink.process(documentStream);
					} else {
						throw new AnyLinkException(111, "invalid message type=" + msg_type);
					}
				} else {
					throw new AnyLinkException(111, "invalid message type=" + tmaxHeader.getMsgType());
				}
            } catch (Throwable t) {
				Logger.debug(t);

				// A failure is turned into a document with id -1 carrying the error, and it is
				// notified so that doResponse still sends an error reply. Before the AnyLink exists
				// there is no transaction (doResponse takes the request's header); cacheMsg may
				// still be null here.
				CDManager.Document cdDoc = new CDManager.Document(
					-1, anylink == null ? null : anylink.getTransaction(), null, null);
				// doResponse takes both the cache bytes and its decision to write a body from this
				// document.
				cdDoc.setCachedData(cacheMsg);
				CDManager.CMessage cdMessage = new CDManager.CMessage(cdDoc);
				cdMessage.setError(t);
				AbstractAsyncServlet.notify(rrk, cdMessage);
				return;
            } finally {
				if(isTms) return;
            }
        }
    }

}
