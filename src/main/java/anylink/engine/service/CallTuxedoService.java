/*
 * Sends all or part of a byte document to a Tuxedo service and rebuilds the reply as one byte
 * array. service() splits the server info into a buffer type and a document type, and cuts the
 * document at headerLength into header and body. For a CARRAY or STRING buffer, the chosen bytes
 * are sent and the reply bytes are returned as they are. For a field buffer, named fields are
 * built from the parameters and the call runs either outside any transaction or inside a
 * UserTransaction that the reply's response code commits or rolls back. Header and body are then
 * joined back together. Tuxedo failures leave as AnyLinkException carrying the TP error number, or
 * 340.
 */
package anylink.engine.service;

import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.object.AnyLinkHeader;
import anylink.common.object.CommonCache;
import anylink.common.object.ResponseCode;
import anylink.common.object.TxParameter;
import anylink.common.util.StringUtil;

import java.util.StringTokenizer;

import javax.naming.InitialContext;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

import tmax.jtc.TuxService;
import tmax.jtc.WebtAttribute;
import tmax.jtc.WebtBufferException;
import tmax.jtc.WebtException;
import tmax.jtc.WebtField;
import tmax.jtc.WebtFieldElement;
import tmax.jtc.WebtIOException;
import tmax.jtc.WebtServiceException;
import tmax.jtc.io.TuxBufferImpl;
import tmax.jtc.util.TuxFieldTable;

/**
 * Sends one AnyLink document to a Tuxedo service through a shared TuxService client and returns
 * the reply. It is used as a singleton: calls take turns on the client, and each thread reads the
 * response code of its own last call.
 */
public class CallTuxedoService{

    /**
     * One client shared by every caller; setDomain and setServiceName change it on each call,
     * which is why service is synchronized.
     */
    private TuxService tuxService = new TuxService();

    /**
     * Created lazily in getInstance under the class lock, so the constructor and tuxService.init()
     * run at most once.
     */
    private static CallTuxedoService callTuxService;

    /**
     * Kept per thread because the instance is shared; cleared at the start of every service call
     * and filled only on the XA field-buffer path when a response-code field is configured.
     */
    private ThreadLocal strResCode = new ThreadLocal();

    /**
     * Returns null unless this thread's most recent service call took the XA field-buffer path,
     * had a response-code field name and found that field in the reply.
     */
    public String getStrResCode() {
	return (String) strResCode.get();
    }

    /**
     * The one instance, whose TuxService the constructor has initialised.
     */
    public static synchronized CallTuxedoService getInstance() {
	if (callTuxService == null) {
	    callTuxService = new CallTuxedoService();
	}
	return callTuxService;
    }

    /**
     * Private so that only getInstance creates the client; init() runs here, before any tpcall.
     */
    private CallTuxedoService() {

	tuxService.init();
    }

    /**
     * The first headerLength bytes of sendDocument are the header and must fit inside it, or the
     * array copies below throw. With sync false the call is still made but null is returned. A
     * blank service name or an empty synchronous reply throws AnyLinkException 340 directly; any
     * WebtException is converted by the outer catch.
     */
    public synchronized byte[] service(int headerLength, AnyLinkHeader anylinkHeader, TxParameter txParameter,
			  byte[] sendDocument, boolean sync)
	throws AnyLinkException {

	try{

	    // Without this reset, getStrResCode could report the code of an earlier call made on the
	    // same thread.
	    strResCode.set(null);

	    // server info has the form "bufferType/documentType"
	    StringTokenizer ste = new StringTokenizer(txParameter.getServer_info(), "/");

	    String strBufferType;
	    // Server info "2/1" gives buffer type 2 and document type 1; "0" gives buffer type 0. A
	    // value with no token at all leaves the raw string, which parseInt then rejects with
	    // NumberFormatException.
	    if (ste.hasMoreTokens())
		strBufferType = ste.nextToken();
	    else
		strBufferType = txParameter.getServer_info();

	    String strDocumentType;
	    // With no second token the document type defaults to 1, so "0" means a CARRAY buffer
	    // sending the body only.
	    if (ste.hasMoreTokens())
		strDocumentType = ste.nextToken();
	    else
		strDocumentType = String.valueOf(1);

	    String strTuxedoDomain = txParameter.getWebt_pool_name();

	    String strServiceName = txParameter.getSvcname();

	    String strFieldClassName = txParameter.getClass_name();

	    String strParameter = txParameter.getParam();

	    String strResCodeField = txParameter.getHost_pgm_name();

	    String strHeaderFieldName = txParameter.getUrl();
	    
	    // Checked before any bytes are copied or sent; a blank name fails with code 340.
	    if ("".equals(strServiceName.trim()))
		throw new AnyLinkException(340, "Service name is needed");
	
	    // Example: headerLength 10 and a 50-byte document give a 10-byte header and a 40-byte
	    // body.
	    byte[] baDocumentToTuxedoHeader = new byte[headerLength];
	    byte[] baDocumentToTuxedoBody = new byte[sendDocument.length - headerLength];
	    
	    System.arraycopy(sendDocument, 0, baDocumentToTuxedoHeader, 0, headerLength);
	    System.arraycopy(sendDocument, headerLength, baDocumentToTuxedoBody, 0, baDocumentToTuxedoBody.length);

	    byte[] baDocumentToTuxedo = null;

	    // 0 = header only, 1 = body only, 2 = whole document
	    switch(Integer.parseInt(strDocumentType)) {
	    case 0 :
		baDocumentToTuxedo = baDocumentToTuxedoHeader;
		break;
		
	    case 1 :
		baDocumentToTuxedo = baDocumentToTuxedoBody;
		break;		
		
	    case 2 :
		baDocumentToTuxedo = sendDocument;
		break;	
		
	    default :
		Logger.debug("Message type for calling tuxedo is needed.");	
	    }

	    
	    Logger.debug("Domain Name = [" + strTuxedoDomain + "]");
	    Logger.debug("Service Name = [" + strServiceName + "]");
	    Logger.debug("Buffer Type = [" + strBufferType + "]");
	    Logger.debug("Document Type = [" + strDocumentType + "]");
	    Logger.debug("Field Class Name = [" + strFieldClassName + "]");
	    Logger.debug("SendDocument.length = " + sendDocument.length);
	    Logger.debug("ResCode Field = " + strResCodeField);

	    // These stay set on the shared client until the next call overwrites them.
	    tuxService.setDomain(strTuxedoDomain);
	    tuxService.setServiceName(strServiceName);

	    byte[] baReceivedDocument = null;

	    Logger.debug("=========== call Tuxedo Service");

	    // 0 = CARRAY, 1 = STRING, 2 = field buffer
	    switch(Integer.parseInt(strBufferType)) {	
	    case 0 :
		{
		    // Raw bytes in and out; the reply is returned unchanged, with no header rebuilt,
		    // whatever the document type.
		    TuxBufferImpl sndbuf = tuxService.createCarrayBuffer();
		    sndbuf.setBytes(baDocumentToTuxedo);    

		    TuxBufferImpl rcvbuf = tuxService.tpcall(sndbuf);
		    baReceivedDocument = rcvbuf.getBytes();

		}
		break;

	    case 1 :
		{
		    TuxBufferImpl sndbuf = tuxService.createStringBuffer();
		    // Converted with the platform default charset; the reply is read back as bytes.
		    sndbuf.setString(new String(baDocumentToTuxedo));

		    TuxBufferImpl rcvbuf = tuxService.tpcall(sndbuf);
		    baReceivedDocument = rcvbuf.getBytes();

		}
		break;

	    case 2 :
		try{
		    // The field table class is loaded by name from class_name and needs a public
		    // no-argument constructor; any failure here ends up as a WebtException through the
		    // catch at the end of this case.
		    TuxBufferImpl sndbuf = tuxService.createFieldBuffer((TuxFieldTable) Class.forName(strFieldClassName).newInstance());
		    
		    // param[0] names the field that carries the body. Every later entry is a "name=value"
		    // pair added as an extra field; an empty one (after a trailing ";") is skipped. A "^"
		    // escapes ";".
		    String[] param = StringUtil.split(strParameter, ";", '^');
		    // Example: "BODY;MODE=1" sends the document in field BODY and adds field MODE with
		    // value "1".
		    String strFieldName = param[0];
  
		    Logger.debug("Field Name for SendDocument = [" + strFieldName + "]");

		    for (int i = 1; i < param.length; i++) {
			String [] strs = StringUtil.split(StringUtil.unescape(param[i], ";"), '=');
			// Skips an empty segment, such as the one left after a trailing ";".
			if (strs.length == 0) continue;
			    
			WebtField fieldDocument = sndbuf.createField((strs[0]));
			fieldDocument.add(strs[1]);

			Logger.debug("UserDefined Field Name = [" + strs[0] + "]  value = [" + strs[1] + "]");
		    }

		    // Type 1 adds only the body field and type 2 adds both a header and a body field; for
		    // type 0 only the user-defined fields are sent.
		    switch(Integer.parseInt(strDocumentType)) {
		    case 1 : 
			{
			    Logger.debug("Field Name for Body = [" + strFieldName + "]");
				
			    WebtField fieldDocument = sndbuf.createField(strFieldName);
			    fieldDocument.add(baDocumentToTuxedoBody);
			}
			break;

		    case 2 :
			{
			    Logger.debug("Field Name for Header = [" + strHeaderFieldName + "]");			    
			    Logger.debug("Field Name for Body = [" + strFieldName + "]");
				
				
			    if(baDocumentToTuxedoHeader != null) Logger.debug("Header document to Tuxedo: " + new String(baDocumentToTuxedoHeader));
			    else Logger.debug("Header document to Tuxedo is null");
								
			    // The header field name comes from the url setting, and the body field name comes
			    // from param[0].
			    WebtField fieldDocument = sndbuf.createField(strHeaderFieldName);  
			    fieldDocument.add(baDocumentToTuxedoHeader);

			    fieldDocument = sndbuf.createField(strFieldName);
			    fieldDocument.add(baDocumentToTuxedoBody);
			}
			break;
			
		    default :
			Logger.debug("Message type for calling tuxedo is needed.");
		    }
		
		    TuxBufferImpl rcvbuf = null;
		    // A host_tx_id of "0" sets TPNOTRAN, so the service runs outside any transaction; any
		    // other number goes through XA. A non-numeric value throws NumberFormatException,
		    // which becomes a WebtException below.
		    if (Integer.parseInt(txParameter.getHost_tx_id()) == 0)
		        {
		            Logger.debug("=========== call Tuxedo Service(Non-XA)");
		            WebtAttribute attr = new WebtAttribute();
		            attr.setTPNOTRAN(true);
			    
		            Logger.debug("right before Non-XA tpcall");
			    
		            rcvbuf = tuxService.tpcall(sndbuf, attr);
		        }
		    else
		        {
		            Logger.debug("=========== call Tuxedo Service(XA)");
		            UserTransaction trx = null;
		            InitialContext ctx = new InitialContext();

		            try
		                {
		                    trx = (UserTransaction) ctx.lookup("java:comp/UserTransaction");
				    
		                    // Allows the transaction 120 seconds; the timeout has to be set before
		                    // begin() to take effect.
		                    trx.setTransactionTimeout(120);
		                    trx.begin();
				    
		                    Logger.debug("right before XA tpcall");
		                    rcvbuf = tuxService.tpcall(sndbuf);	  
				
		                    // commit only if the returned response code is a known success code
		                    if(strResCodeField != null && !"".equals(strResCodeField.trim()))
		                        {
		                            ResponseCode successResponseCode = null;
		                            try
		                                {
		                                    try
		                                        {
		                                            // A missing field throws NullPointerException; the
		                                            // code is cleared and the exception rethrown, so the
		                                            // outer Throwable catch leaves successResponseCode
		                                            // null and the transaction is rolled back.
		                                            strResCode.set(rcvbuf.getField(strResCodeField).get().stringValue());
		                                        }
		                                    catch (java.lang.NullPointerException t)
		                                        {
		                                            strResCode.set(null);
		                                            throw t;
		                                        }
      
		                                    Logger.debug("Returned ResCodeValue: " + strResCode.get());
		                                    				
		                                    // Looked up by application code and returned code; a
		                                    // null result leads to rollback below.
		                                    successResponseCode = CommonCache.getResponseCode(
		                                                                                      txParameter.getAppl_code(), 
		                                                                                      (String) strResCode.get());
		                                }
		                            catch (Throwable e)
		                                {
		                                    Logger.error("Error in making Success ResponseCode : " + e);
		                                }

		                            Logger.debug("Success ResponseCode from Tuxedo= " + successResponseCode);

		                            if (successResponseCode != null)
		                                trx.commit();
		                            else
		                                trx.rollback();
		                        }
		                    else
		                        {
		                            // With no response-code field configured, a tpcall that
		                            // returns normally always commits.
		                            trx.commit();
		                        }
		                }

		            catch (WebtIOException wioe)
		                {
		                    // Each Webt failure rolls back and rethrows, so the outer handler can
		                    // log the TP error details and convert it.
		                    trx.rollback();
		                    Logger.error(wioe);
		                    Logger.fatal("Error in Communication with Tuxedo Server.");
		                    throw wioe;
		                }
		            catch (WebtBufferException wbe)
		                {
		                    try
		                        {
		                            trx.rollback();
		                        }
		                    catch (SystemException se)
		                        {
		                            Logger.fatal(se);
		                        }
		                    Logger.error(wbe);
		                    Logger.fatal("Misuse of FieldKey Buffer.");
		                    throw wbe;
		                }
		            catch (WebtServiceException wse)
		                {
		                    try
		                        {
		                            trx.rollback();
		                        }
		                    catch (SystemException se)
		                        {
		                            Logger.fatal(se);
		                        }
		                    Logger.error(wse);
		                    Logger.fatal("Error in Tuxedo Service.");
		                    throw wse;
		                }
		            catch (WebtException we)
		                {
		                    try
		                        {
		                            trx.rollback();
		                        }
		                    catch (SystemException se)
		                        {
		                            Logger.fatal(se);
		                        }
		                    Logger.error(we);
		                    Logger.fatal("Error related to Webt.");
		                    String E_ERRMSG = we.getTPErrorMessage();
		                    int E_STATUS = we.getTPError();
		                    String errMsg = E_ERRMSG + "[" + E_STATUS + "]";
		                    Logger.fatal("Error Message: " + errMsg);
		                    throw we;
		                }
		            catch (Exception e)
		                {
		                    // Also covers a failed JNDI lookup or begin(); the exception is
		                    // rethrown and then wrapped as a WebtException by the catch at the end
		                    // of this case.
		                    try
		                        {
		                            trx.rollback();
		                        }
		                    catch (SystemException se)
		                        {
		                            Logger.error(se);
		                        }
		                    Logger.error (e);
		                    throw e;
		                }
		        }

		    // Rebuilds the document. For type 1 the reply body follows the header that was sent: a
		    // 10-byte header and a 30-byte reply body give 40 bytes.
		    switch(Integer.parseInt(strDocumentType)) {
		    case 1 : {
			byte[] baRcvFromTuxBody = rcvbuf.getField(strFieldName).get().bytesValue();

			baReceivedDocument = new byte[baDocumentToTuxedoHeader.length + baRcvFromTuxBody.length];
			
			System.arraycopy(baDocumentToTuxedoHeader, 0, baReceivedDocument, 0, baDocumentToTuxedoHeader.length);
			System.arraycopy(baRcvFromTuxBody, 0, baReceivedDocument, baDocumentToTuxedoHeader.length, baRcvFromTuxBody.length);	
		    }
		    break;
		    	 
		    case 2 : {
			    byte[] baRcvFromTuxHeader = null;
			    
				// fall back to the sent header when the reply carries none
				if (rcvbuf.getField(txParameter.getUrl()) != null) {
					WebtFieldElement tmpElmt = rcvbuf.getField(strHeaderFieldName).get();
					if(tmpElmt != null) {
						baRcvFromTuxHeader = tmpElmt.bytesValue();
						if(baRcvFromTuxHeader != null) 
							Logger.debug("baRcvFromTuxHeader: " + new String(baRcvFromTuxHeader));
						else {
							Logger.debug("baRcvFromTuxHeader is null");
							baRcvFromTuxHeader = baDocumentToTuxedoHeader;
						}
					} else {
						Logger.debug("tmpElmt is null");
						baRcvFromTuxHeader = baDocumentToTuxedoHeader;
					}
				} else {
					Logger.debug("rcvbuf.getField(txParameter.getUrl()) is null");
					baRcvFromTuxHeader = baDocumentToTuxedoHeader;
				}
	                    
                // The body field must be present in the reply for either document type.
                byte[] baRcvFromTuxBody = rcvbuf.getField(strFieldName).get().bytesValue();

			baReceivedDocument = new byte[baRcvFromTuxHeader.length + baRcvFromTuxBody.length];
			
			System.arraycopy(baRcvFromTuxHeader, 0, baReceivedDocument, 0, baRcvFromTuxHeader.length);
			System.arraycopy(baRcvFromTuxBody, 0, baReceivedDocument, baRcvFromTuxHeader.length, baRcvFromTuxBody.length);	
		    }
		    break;

		    default : 
			Logger.debug("Message type for calling tuxedo is needed.");
		    }
		
		}
		catch (WebtServiceException ex)
		    {
		        Logger.debug("TPError : " 	+ ex.getTPError());
		        Logger.debug("TPError Msg : " 	+ ex.getTPErrorMessage());
		        Logger.debug("TPUrCode : " 	+ ex.getUrcode());
		        Logger.debug("RootCause : " 	+ ex.getRootCause());
		        Logger.debug(ex);
		        throw ex;
		    }
		catch (WebtException ex)
		    {
		        Logger.debug("TPError : " 	+ ex.getTPError());
		        Logger.debug("TPError Msg : " 	+ ex.getTPErrorMessage());
		        Logger.debug("TPUrCode : " 	+ ex.getUrcode());
		        Logger.debug("RootCause : " 	+ ex.getRootCause());
		        Logger.debug(ex);
		        throw ex;
		    }
		catch (Exception ex)
		    {
		        Logger.debug(ex);
		        // Non-Webt failures, such as reflection errors, NumberFormatException or a
		        // NamingException, are wrapped as WebtException so that the outer handler converts
		        // them with the other errors.
		        throw new WebtException(ex.getMessage());

		    }
		break;

	    default :
		// No call is made, so baReceivedDocument stays null and a synchronous request fails below
		// with code 340.
		Logger.debug("Tuxedo Data Buffer Type isn't set");
	    }

	    Logger.debug(">>>>>>>>>>> res_flag is true <<<<<<<<<<<<<");
	    if(sync)
		{	    
		    // An empty reply is treated the same as a missing one.
		    if (baReceivedDocument == null || baReceivedDocument.length == 0) {
			throw new AnyLinkException(340, "Receive Document is null");
		    }
		    
		    Logger.debug("Received Document from Tuxedo = [" + new String(baReceivedDocument) + "]");
		    
		    return baReceivedDocument;
		}

	    Logger.debug(">>>>>>>>>>> res_flag is false <<<<<<<<<<<<<");
	    return null;

	}
	catch (WebtException e)
	    {
		String errorMessage = e.getTPErrorMessage();
		int errorCode = e.getTPError();

		Logger.fatal("service call fail!!  error = " + errorMessage +"("+errorCode+")");   	    	
		e.printStackTrace();

		Throwable root = e.getRootCause();

		if (root != null)
		    {
			Logger.debug ("caused by : ");
			root.printStackTrace();
		    }
		else
		    Logger.debug ("No caused");

		// When there is no TP error message the code falls back to 340; otherwise the TP error
		// number becomes the AnyLinkException code.
		if (errorMessage == null)
		    throw new AnyLinkException(340, e);
		else
		    throw new AnyLinkException(errorCode, e);
	    }
    }

}
