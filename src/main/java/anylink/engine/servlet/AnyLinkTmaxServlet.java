/*
 * Serves Tmax TCP requests whose Tmax message type is 3 or 4 as AnyLink protocol messages: the
 * body is split into a fixed-size AnyLink header, an optional gateway cache prefix and a document,
 * the header codes are checked against cached configuration, and type 101 is processed online
 * while type 104 is handed to a new batch thread. Any other Tmax message type goes to a conveyor
 * class named by a property, which supplies the reply header itself. The finally block then builds
 * the reply Tmax header from local state and, on the online path, writes the AnyLink header, cache
 * prefix and reply document. The nested stream limits which classes a serialized request may
 * resolve to.
 */
package anylink.engine.servlet;

import anylink.batch.AnyLinkBatchRunnable;
import anylink.common.base.AnyTxConveyor;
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
import anylink.common.util.AnyClassLoader;
import anylink.common.util.ClassUtil;
import anylink.engine.AnyLink;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;

import jeus.servlet.tcp.TmaxServlet;
import jeus.servlet.tcp.TmaxServletRequest;
import jeus.servlet.tcp.TmaxServletRequestImpl;
import jeus.servlet.tcp.TmaxServletResponse;

/**
 * Single-method servlet: every request is handled by service, and the nested class serves only its
 * object-stream path.
 */
public class AnyLinkTmaxServlet extends TmaxServlet
{

	/**
	 * Reply content is gathered in locals inside the try and only written in the finally block, so
	 * errors raised midway still produce a reply Tmax header.
	 */
	public void service(TmaxServletRequest req, TmaxServletResponse res) throws ServletException, IOException
	{
		ServletOutputStream out = res.getOutputStream();

		// Locals shared between the try and finally blocks; the finally block decides what to
		// write from whether each one is still null.
		byte[] replyDocumentStream = null;
		byte[] anylinkHeaderStream = null;
		TmaxHeader tmaxHeader = null;
		AnyLinkHeader anylinkHeader = null;
		boolean isSoapMsg = false;
		boolean isError = false;
		// Allocated only for online type 101 (even with length zero), so a non-null value is what
		// later marks the reply as online.
		byte[] cacheMsg = null;
		// Set on the conveyor path so the finally block returns before it overwrites the reply
		// header the conveyor already set.
		boolean isTms = false; // tms call

		AnyLink anyLink = null;

		try
		{
			Logger.debug("*********************************");
			Logger.debug("* START AnyLinkTmaxServlet " + Thread.currentThread().getName());

			tmaxHeader = new TmaxHeader(req.getHeader()); // TmaxHeader

			if (Logger.isDebugEnabled()) Logger.debug("tmaxHeader:" + tmaxHeader.toString());

			String listenerId = ((TmaxServletRequestImpl)req).getServerGroupName();

			if (Logger.isDebugEnabled()) Logger.debug("Tmax ServerGroup Name: " + listenerId);

				if (tmaxHeader.getMsgType() == 3 || tmaxHeader.getMsgType() == 4)
				{ // for anylink protocol
					// body = 120-byte anylink header + document
					int documentStreamLength = tmaxHeader.getSize() - AnyLinkHeader.PREPARED_SIZE;
					 if (Logger.isDebugEnabled()) Logger.debug("documentStream Length = " + documentStreamLength);

					// A negative length means the body is shorter than the AnyLink header; flag
					// 131 is also the exception type, so the error reply carries it.
					if (documentStreamLength < 0)
					{
						tmaxHeader.setFlag(131);
						throw new AnyLinkException(131, "anylink header stream is too short!!");
					}

					anylinkHeaderStream = new byte[AnyLinkHeader.PREPARED_SIZE];
					// The first PREPARED_SIZE bytes of the body are the AnyLink header, and the
					// document starts right after them.
					System.arraycopy(req.getBody(), 0, anylinkHeaderStream, 0, AnyLinkHeader.PREPARED_SIZE);
					anylinkHeader = new AnyLinkHeader(anylinkHeaderStream);

					 if (Logger.isDebugEnabled()) Logger.debug("anylinkHeader:" + anylinkHeader.toString());

					int msg_type = anylinkHeader.getMsgtype();

					if (anylinkHeader.getMagic() != AnyLinkHeader.ALINK_MAGIC_NUMBER)
					{
						throw new AnyLinkException(101, "invalid magic number=" + anylinkHeader.getMagic());
					}

					// Type 101 is an online transaction and type 104 a batch one; any other type
					// falls through with no reply document.
					if (msg_type == 101)
					{
						/**
						 * only online request types are accepted here.
						 */
						if (anylinkHeader.getReqtype() != 1
							&& 	anylinkHeader.getReqtype() != 11)
						{
							throw new AnyLinkException(102, "invalid request type=" + anylinkHeader.getReqtype());
						}

						/**
						 * check anylink header code - inst, app, kind, tx.
						 */
						String inst_code = anylinkHeader.getInst_code();
						String appl_code = anylinkHeader.getAppl_code();
						String kind_code = anylinkHeader.getKind_code();
						String tx_code = anylinkHeader.getTx_code();

						// Codes are checked once before the cache lookups and again with the
						// looked-up objects, before group and appl are used below.
						TmaxServletUtil.checkAnyLinkHeaderCode(inst_code, appl_code, kind_code, tx_code);

						Institution inst = null;
						Application appl = null;
						Kind kind = null;
						Tx tx = null;
						Group group = null;

						inst = CommonCache.getInstitution(inst_code);
						appl = CommonCache.getApplication(appl_code);
						kind = CommonCache.getKind(appl_code, kind_code);
						tx = CommonCache.getTx(appl_code, kind_code, tx_code);
						group = CommonCache.getGroup(inst_code, appl_code);

						TmaxServletUtil.checkAnyLinkHeaderCodeObject(inst_code, appl_code, kind_code, tx_code, inst
								, appl, kind, tx, group);

						if (Logger.isDebugEnabled()) Logger.info("document is parsed");

						// The group's cache length is a prefix of the document that is not
						// processed but written back verbatim before the reply document.
						int cacheLength = group.getCache_len();

						if (Logger.isDebugEnabled()) Logger.debug("Gateway cacheLength = " + cacheLength);

						cacheMsg = new byte[cacheLength];						
						byte[] documentStream = null;
						
						// Example: document length 100 and cache length 20 give a 20-byte cacheMsg
						// from offset PREPARED_SIZE and an 80-byte document from PREPARED_SIZE +
						// 20.
						if(cacheLength > 0) {							
							documentStream = new byte[documentStreamLength - cacheLength];
							System.arraycopy(req.getBody(), AnyLinkHeader.PREPARED_SIZE, cacheMsg, 0, cacheLength);				
							Logger.debug("Gateway cacheMsg = " + new String(cacheMsg));												
							System.arraycopy(req.getBody(), AnyLinkHeader.PREPARED_SIZE + cacheLength, documentStream, 0, documentStreamLength - cacheLength);				
							Logger.debug("Gateway cache off bytes = " + new String(documentStream));
						}
						else {
							documentStream = new byte[documentStreamLength];
							System.arraycopy(req.getBody(), AnyLinkHeader.PREPARED_SIZE, documentStream, 0, documentStreamLength);
						}						

						Logger.debug("------------------ AnyLink ONLINE ----------------");

						/**
						 * process the online transaction.
						 */
						anyLink = new AnyLink(anylinkHeader, tmaxHeader, listenerId);
						anyLink.req = req;
						anyLink.res = res;
						anyLink.context = getServletContext(); // set context.
						anyLink.getTransaction().setOriginalStream(documentStream);
								
						// Reserved value "01" means the document is a Java-serialized object
						// rather than raw bytes.
						if("01".equals(anylinkHeader.getResvd())) {
							
							int iLength = appl.getMapper_cache_len();  // mapper cache len.
							int iOffset = appl.getMapper_cache_offset(); // mapper cache offset
							
							Logger.debug("Mapper cache len : [" + iLength + "]");
							Logger.debug("Mapper cache offset : [" + iOffset + "]");
							
							// Example: a 50-byte document with offset 10 and length 5 gives
							// baCachedDoc = bytes 10..14 and a 45-byte baSendDoc = bytes 0..9
							// followed by bytes 15..49.
							if(iLength > 0 && iOffset > -1) {								
								
								byte[] baCachedDoc = new byte[iLength];
								byte[] baSendDoc = new byte[documentStream.length - iLength];								
								// With offset 0 there is no leading part to copy, and the cached
								// slice starts the document.
								if(iOffset > 0) {
									System.arraycopy(documentStream, 0, baSendDoc, 0, iOffset);
								}
								
								System.arraycopy(documentStream, iOffset, baCachedDoc, 0, iLength);
								
								System.arraycopy(documentStream, (iOffset + iLength), baSendDoc, iOffset, baSendDoc.length - iOffset);
								
								Logger.debug("cached msg by mapper: [" + new String(baCachedDoc) + "]");								
								
								ByteArrayInputStream bin = new ByteArrayInputStream(baSendDoc);
					   			
								// The resolving stream restricts which classes the request object
								// may deserialize into.
								AnyLinkObjectInputStream in = new AnyLinkObjectInputStream(this, bin);					   
					   			Object objReceivedVO = in.readObject();
					   			Object objReturnedVO = anyLink.process((Object)objReceivedVO);
					   			
					   			ByteArrayOutputStream bout = new ByteArrayOutputStream();
					   			ObjectOutputStream oOut = new ObjectOutputStream(new BufferedOutputStream(bout));
					   			
					   			// The ObjectOutputStream header is still held in the
					   			// BufferedOutputStream, so these raw bytes land in bout first and
					   			// the reply is the cached slice followed by the serialization
					   			// stream.
					   			bout.write(baCachedDoc);
					   							   			
					   			oOut.writeObject(objReturnedVO);
					   			// Flush is needed to push the buffered stream header and object
					   			// into bout before toByteArray.
					   			oOut.flush();					   			
					   			
					   			replyDocumentStream = bout.toByteArray();
					   			
					   			Logger.debug(new StringBuffer("VO client reply"));
							}
							else {
								Logger.debug("There is no configured mapper cache");
								
					   			// Without a configured mapper cache, the whole document is
					   			// deserialized and the reply is the serialized result alone.
					   			ByteArrayInputStream bin = new ByteArrayInputStream(documentStream);
					   		
					   			AnyLinkObjectInputStream in = new AnyLinkObjectInputStream(this, bin);
					   			
					   			Object objReceivedVO = in.readObject();
					   			Object objReturnedVO = anyLink.process((Object)objReceivedVO);
					   			
					   			ByteArrayOutputStream bout = new ByteArrayOutputStream();
					   			ObjectOutputStream oOut = new ObjectOutputStream(new BufferedOutputStream(bout));
					   			
					   			oOut.writeObject(objReturnedVO);
					   			oOut.flush();					   			
					   			
					   			replyDocumentStream = bout.toByteArray();
							}
						
						}						
						else {							
							// Raw-byte documents are processed directly and their reply bytes used
							// as they are.
							replyDocumentStream = anyLink.process(documentStream);
						}	
													
						// Serialized after processing, so the reply carries the header's state at
						// this point.
						anylinkHeaderStream = anylinkHeader.getBytes();	
									
						if (Logger.isDebugEnabled()) Logger.debug("anylinkHeader = " + anylinkHeader.toString());
						if (Logger.isDebugEnabled()) Logger.debug("replyDocumentStream.length = " + replyDocumentStream.length);

						if (Logger.isDebugEnabled()) Logger.debug("--------------------------------------------------");
					}
					else if (msg_type == 104)
					{
						Logger.debug("------------------ AnyLink  BATCH ----------------");

						byte[] documentStream = new byte[documentStreamLength];
						System.arraycopy(req.getBody(), AnyLinkHeader.PREPARED_SIZE, documentStream, 0, documentStreamLength);
						// The batch document is given to a runnable on its own thread and not
						// awaited; replyDocumentStream and cacheMsg stay null, so only the reply
						// Tmax header is sent.
						AnyLinkBatchRunnable runnable = new AnyLinkBatchRunnable(tmaxHeader, anylinkHeader, documentStream);

						Thread batchThread = new Thread(runnable);
						batchThread.start();
						Logger.debug("--------------------------------------------------");
					}
				}
				else
				{ // for onoffline..	

					AnyTxConveyor atc;

					try
					{ // msg type is TC type.
						Logger.debug("txConveyor Name: " + String.valueOf(CommonCache.getProperty(
							listenerId + ".txConveyor", "")));

						// Class name comes from property "<listenerId>.txConveyor"; if that class
						// cannot be found, the global "txConveyor" property is used instead.
						atc = (AnyTxConveyor) Class
							.forName(String.valueOf(CommonCache.getProperty(listenerId + ".txConveyor", "")).trim())
							.newInstance();
					}
					catch (ClassNotFoundException e)
					{
						atc = (AnyTxConveyor) Class.forName(String.valueOf(CommonCache.getProperty("txConveyor", "")).trim())
							.newInstance();
					}

					// The conveyor returns the Tmax header that becomes the reply header for this
					// path.
					tmaxHeader = atc.convey(tmaxHeader, listenerId );

					res.setTmaxHeader(tmaxHeader.getBytes());
					isTms = true;
				}
		}
		catch (AnyLinkException e)
		{
			 Logger.debug(e);
			 isError = true;
			 // The exception type becomes the Tmax flag, which the error reply sends back.
			 tmaxHeader.setFlag(e.getType());
		}
		catch (Throwable t)
		{
			 // Other failures keep the current flag; a zero flag is replaced by 12 in the error
			 // reply.
			 Logger.fatal(t);
			 isError = true;
		}
		finally
		{
			/* tms call. */
			if (isTms == true)
			{
				return;
			}

			// Without a parsed AnyLink header the flags are treated as 0, so the no-return bit is
			// clear.
			int flags = anylinkHeader == null ? 0 : anylinkHeader.getFlags();
			
			// flag 0x8: reply without the anylink header
			if (anylinkHeaderStream == null || ((flags&AnyLinkHeader.ALINK_ALH_NORETURN) == AnyLinkHeader.ALINK_ALH_NORETURN))
				anylinkHeaderStream = new byte[0];

			if (replyDocumentStream == null)
				replyDocumentStream = new byte[0];

			int svclen = 0;
			boolean isOnline = false;

			// Both streams are non-null by now, so in effect this holds only when cacheMsg was
			// allocated on the online path.
			if (anylinkHeaderStream != null && cacheMsg != null && replyDocumentStream != null)
			{
				svclen = anylinkHeaderStream.length + cacheMsg.length + replyDocumentStream.length;
				isOnline = true;
			}
			if (isError == false)
			{
				// Success reply type is the request type plus 1000, e.g. 3 becomes 1003, with
				// svclen as the body length.
				res.setTmaxHeader(tmaxHeader.getBytes(tmaxHeader.getMsgType() + 1000, svclen, 0));
				Logger.debug("SUCCESS REPLY");
			}
			else
			{
				// Error reply type is the request type plus 2000, e.g. 4 becomes 2004, with flag
				// 12 when no specific flag was set.
				if (tmaxHeader.getFlag() == 0)
				{
					res.setTmaxHeader(tmaxHeader.getBytes(tmaxHeader.getMsgType() + 2000, svclen,
							12));
				}
				else
				{
					res.setTmaxHeader(tmaxHeader.getBytes(tmaxHeader.getMsgType() + 2000, svclen, tmaxHeader.getFlag()));
				}
				Logger.debug("ERROR REPLY");
			}

			Logger.debug("REPLY flag (isOnline - " + isOnline + ", isError - " + isError
					+ ", transaction#isError - " + ((anyLink == null) ? "null" : ("" + anyLink.getTransaction().isError())));

			if (isOnline == true)
			{
				// The image log is written only when neither the servlet nor the transaction
				// recorded an error.
				if (!isError && !anyLink.getTransaction().isError())
				{
					Logger.debug("Logging resOut data...");
					// WRITE IMAGE FILE
					anyLink.getTransaction().writeImageLog(replyDocumentStream);
				}

				// WRITE AnyLink HEADER
				out.write(anylinkHeaderStream);

				// WRITE CACHE Message
				if (cacheMsg.length > 0)  {
					out.write(cacheMsg);
				}

				// WRITE REPLY DOC
				out.write(replyDocumentStream);
			}
			
			if (Logger.isDebugEnabled()) Logger.debug("tmaxHeader = " + tmaxHeader.toString());
		}

		// Reached only when the finally block did not return on the conveyor path.
		out.close();

		if (Logger.isDebugEnabled())
		{
			Logger.debug("* END AnyLinkTmaxServlet " + Thread.currentThread().getName());
			Logger.debug("*********************************");
		}
	}

	/**
	 * Object stream used for serialized online requests; resolveClass checks every class it
	 * resolves.
	 */
	static class AnyLinkObjectInputStream extends ObjectInputStream {

		private final AnyLinkTmaxServlet outer;
		
		public AnyLinkObjectInputStream(AnyLinkTmaxServlet outer, InputStream in) throws IOException {
			super(in);
			this.outer = outer;
		}

		/** Only the VO classes of the class folder and the JDK's value classes are read. */
		protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		    // Classes are first resolved the default way and, if not found, loaded from
		    // AnyClassLoader's class path under the thread's context loader; both results must
		    // pass the VO check.
		    try{
		    	return readable(super.resolveClass(desc), null);
		    } catch (ClassNotFoundException ce){
		    	try {
		    		Logger.debug("VO Class Name: " + desc.getName());		    		 		    		
		    		ClassLoader cl = AnyClassLoader.getClassLoader(AnyClassLoader.classPath, Thread.currentThread().getContextClassLoader());			    		
		    		return readable(Class.forName(desc.getName(), true, cl), cl);
		    	}
		    	catch(Exception ex) {
		    		Logger.debug(ex);
		    		return null;
		    	}
		    }
		}

		/**
		 * Returns the class only when ClassUtil accepts it as a VO stream class for the given
		 * loader (null for the default path); otherwise it throws, and deserialization fails.
		 */
		private static Class readable(Class cls, ClassLoader voLoader) throws InvalidClassException {
			if (ClassUtil.isVoStreamClass(cls, voLoader)) return cls;
			throw new InvalidClassException(cls.getName(), "not a VO class of the class folder");
		}
	}
}
