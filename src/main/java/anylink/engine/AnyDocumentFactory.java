/*
 * Builds AnyDocument objects that hold a header and a body AnyObject for a Transaction. Each
 * part's class is chosen by name through AnyFactory, its data type comes from the cached Message
 * definition, and it is filled from raw bytes, name/value arrays or a value object. The
 * transaction state picks the encoding: the response encoding in state 1 and the request encoding
 * in any other state. Through setProperty, the state also sets the document status and a
 * source/target convert code pair derived from the convert type. The byte-array overloads all
 * funnel into the ten-argument getInstance, which can also leave a part as an unparsed by-pass
 * stub. Most failures are wrapped in AnyLinkException code 205 with the original as cause.
 */
package anylink.engine;

import anylink.common.base.AnyDocument;
import anylink.common.base.AnyFactory;
import anylink.common.base.AnyObject;
import anylink.common.base.AnyWrapper;
import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.object.CommonCache;
import anylink.common.object.Message;
import anylink.common.util.ConversionRuntimeException;

public class AnyDocumentFactory 
{
	/**
	 * One factory per AnyDocumentFactory instance, used to instantiate every header and body class
	 * from the class path and class name.
	 */
	AnyFactory anyObjectFactory = new AnyFactory();

    /**
     * Builds the body before the header, because a data type 3 header is copied out of the body
     * wrapper. Here the body name is mandatory and a missing header name is tolerated.
     */
    public AnyDocument getInstance(Transaction tran, String classPath, String headerClassName, String bodyClassName, byte[] headerSrc, byte[] bodySrc) throws AnyLinkException 
    {
        // Whitespace-only names count as missing, and this throw happens before any try block, so
        // it surfaces as code 214 rather than 205.
        if (bodyClassName == null || bodyClassName.trim().length() == 0) 
            throw new AnyLinkException(214, "bodyClass is required!!");
        
        AnyDocument anyDocument = new AnyDocument();
        int dataType = 0;
        String strEncoding = (tran.getState() == 1) ?tran.getResEncoding() :tran.getReqEncoding();
        
        // *********************************
        // *********************************
        // make body object
        // *********************************
        // *********************************
        try {
            if(Logger.isDebugEnabled())
                Logger.debug("find XML body message = " + bodyClassName + " in Message");
            // The lookup result is not null-checked, so a null Message makes getData_type throw,
            // and the catch below reports that as 205.
            Message bodyClassMsg = CommonCache.getMessage(bodyClassName);
            if(Logger.isDebugEnabled())
                Logger.debug("XML bodyClassMsg.getData_type() = " + bodyClassMsg.getData_type());
            
            dataType = bodyClassMsg.getData_type();
            // A 217 from the check, for a type outside 1 to 7, is caught by the Throwable handler
            // below and rewrapped as 205.
            checkDataType(dataType, bodyClassName);


            
            anyDocument.setBody((AnyObject)anyObjectFactory.getObjectByName(classPath, bodyClassName)); 
            // Sets status and convert codes from the transaction; the 115 or 216 it throws for
            // unknown values also ends up as 205.
            setProperty(tran, anyDocument);
            if(Logger.isDebugEnabled())
                Logger.debug("bodySrc = ["+new String(bodySrc)+"]");       

            // Failures while setting encoding or validation are only logged, and the finally still
            // unmarshals bodySrc. The body can therefore be parsed without those settings if
            // setEncoding or setValidationFlag throws. Validation is on only when the group's
            // xml_vald_flag equals 1.
            try {
                anyDocument.getBody().setEncoding(strEncoding);
                if(Logger.isDebugEnabled())
                    Logger.debug("Default encoding for body: " + anyDocument.getBody().getEncoding());
    			anyDocument.getBody().setValidationFlag(
    					(tran.getGroup().getXml_vald_flag() == 1));            
            } catch (Exception e) {
                Logger.debug("Generated before enhancing xml validation");
                Logger.debug(e);
            } finally {
                anyDocument.getBody().unmarshal(bodySrc);
            }
            
            anyDocument.getBody()._setDataType(dataType);
            if(Logger.isDebugEnabled())
                Logger.debug("XML anyDocument.body = " + anyDocument.getBody());
            
        } catch (Throwable e) {
            throw new AnyLinkException(205, "invalid XML stream for bodyClassName="+bodyClassName, e);
        }
        
        // *********************************
        // *********************************
        // make header object
        // *********************************
        // *********************************
        try {
            if(Logger.isDebugEnabled())
                Logger.debug("find XML header message = " + headerClassName + " in Message");
            // A missing header Message is treated as data type 0. That passes checkDataType only
            // when headerClassName is null, empty or "__BY_PASS__"; otherwise the 217 is rewrapped
            // as 205.
            Message headerClassMsg = CommonCache.getMessage(headerClassName);
            if(headerClassMsg != null && Logger.isDebugEnabled())
                Logger.debug("headerClassMsg.getData_type() = " + headerClassMsg.getData_type());
            
            dataType = (headerClassMsg != null)?headerClassMsg.getData_type() :0;
            
            checkDataType(dataType, headerClassName);
            
            // For type 3, headerSrc is ignored. The body must be an AnyWrapper, otherwise the cast
            // fails and is reported as 205.
            if (dataType == 3) {
                if(Logger.isDebugEnabled())
                    Logger.debug("getHeaderWrapper from "+ anyDocument.getBody());
                AnyObject header = ((AnyWrapper)anyDocument.getBody())._getHeaderWrapper();
                header.setEncoding(strEncoding);
                if(Logger.isDebugEnabled())
                    Logger.debug("Default encoding for header: " + header.getEncoding());  
                
                // The wrapper header is marshalled with strEncoding so its bytes match the
                // encoding the new instance is given below.
                byte[] bytes = header.marshal();
                if(bytes != null) {
                    if(Logger.isDebugEnabled())
                        Logger.debug("header bytes = ["+new String(bytes)+"]");
                }
                else {
                    if(Logger.isDebugEnabled())
                        Logger.debug("header bytes is NULL!!!");
                }
                // This replaces the wrapper header with a new instance. The marshalled bytes carry
                // over, and the same encoding is set on it before unmarshalling.
                header = (AnyObject)anyObjectFactory.getObjectByName(classPath, headerClassName);
                header.setEncoding(strEncoding);
                try {
                    header.setValidationFlag(
                            (tran.getGroup().getXml_vald_flag() == 1));
                    
                } catch (Exception e) {
                    Logger.debug("Generated before enhancing xml validation");
                    Logger.debug(e);
                } finally {
                    header.unmarshal(bytes);
                }
                anyDocument.setHeader(header);
                header._setDataType(dataType);
                if(Logger.isDebugEnabled())
                    Logger.debug("XML anyDocument.header = "+anyDocument.getHeader());
            }
            else if (dataType == 1 && headerClassName != null && !headerClassName.equals("")) 
            {                                
                if(Logger.isDebugEnabled())
                    Logger.debug("find header message = "+ headerClassName + " in Message");                    
                // Type 1 with a non-empty name gets a fresh header instance, and setProperty runs
                // again with the same values. Any other data type (2, 4 to 7, or 0 for an exempt
                // name) leaves the header unset.
                anyDocument.setHeader((AnyObject)anyObjectFactory.getObjectByName(classPath, headerClassName));                
                setProperty(tran, anyDocument);
    
                // Without headerSrc the header is still attached and typed, just left empty.
                if(headerSrc != null ) {
                    if(Logger.isDebugEnabled())
                        Logger.debug("headerSrc = ["+new String(headerSrc)+"]");                    
                    anyDocument.getHeader().unmarshal(headerSrc);
                }                
                anyDocument.getHeader()._setDataType(dataType);
            }
        } catch (Throwable e) {
            throw new AnyLinkException(205, "invalid stream for headerClassName="+headerClassName, e);            
        }        
        return anyDocument;
    }

    /**
     * No source bytes and isRequestIn false, so both parts are only instantiated and configured,
     * and the name/value path is disabled.
     */
    public AnyDocument getInstance(Transaction tran, String classPath, String headerClassName, String bodyClassName) throws AnyLinkException 
    {
        return getInstance(tran, classPath, headerClassName, null, bodyClassName, null, false);
    }
    
    /**
     * The parameter order (header name, header bytes, body name, body bytes) is what separates
     * this from the first overload; isRequestIn defaults to true.
     */
    public AnyDocument getInstance(Transaction tran, String classPath, String headerClassName, byte[] headerSrc, String bodyClassName, byte[] bodySrc)
            throws AnyLinkException 
    {
        return getInstance(tran, classPath, headerClassName, headerSrc, bodyClassName, bodySrc, true);
    }

    public AnyDocument getInstance(Transaction tran, String classPath, String headerClassName, byte[] headerSrc, String bodyClassName, byte[] bodySrc, boolean isRequestIn) 
    	throws AnyLinkException 
    {
        return getInstance(tran, classPath, headerClassName, headerSrc, bodyClassName, bodySrc, isRequestIn, false);
    }
	
	/**
	 * Defaults both value-check flags to 0.
	 */
	public AnyDocument getInstance(Transaction tran, String classPath, String headerClassName, byte[] headerSrc, String bodyClassName, byte[] bodySrc, boolean isRequestIn, boolean numeric_check) 
		throws AnyLinkException 
	{
        return getInstance(tran, classPath, headerClassName, headerSrc, bodyClassName, bodySrc, isRequestIn, numeric_check, 0, 0);
	}

	// Value Type Check 수행이 적용된 getInstance() method
	public AnyDocument getInstance(Transaction tran, String classPath, String headerClassName, byte[] headerSrc, String bodyClassName, byte[] bodySrc, boolean isRequestIn, 
	        boolean numeric_check, int headerValFlag, int bodyValFlag) throws AnyLinkException 
	{
	  	AnyDocument anyDocument = new AnyDocument();
	  	String strEncoding = (tran.getState() == 1) ?tran.getResEncoding() :tran.getReqEncoding();
	  	
        // By-pass stubs are built only when the transaction has no inbound document for its state
        // yet: reqInDoc null in state 0, or resInDoc null in state 1. In every other case,
        // including states 2 and 3, the empty branch leaves the document untouched.
        if (!((tran.resInDoc == null && tran.getState() == 1) || 
              (tran.reqInDoc == null && tran.getState() == 0)) )
        {
       
        } else {
            if (tran.getState() == 0) {
                if (tran.isByPassReqHMapping()) {
                    // The stub is a plain AnyObject marked data type 1 that carries headerSrc as
                    // its source stream without parsing it.
                    AnyObject anyObj = new AnyObject();
                    anyObj._setDataType(1);
                    anyDocument.setHeader(anyObj);
                    anyDocument.getHeader().setSrcStream(headerSrc);
                }
                
                if (tran.isByPassReqBMapping()) {
                    AnyObject anyObj = new AnyObject();
                    anyObj._setDataType(1);
                    anyDocument.setBody(anyObj);
                    anyDocument.getBody().setSrcStream(bodySrc);
                    
                    if(Logger.isDebugEnabled()) {
                        Logger.debug("anyDocument.getSrcBody(): "+(new String(anyDocument.getBody().getSrcStream())));
                        Logger.debug("anyDocument1: "+anyDocument);
                    }
                    
                }
            } else if (tran.getState() == 1){
                // Same stubs as above, driven by the response by-pass flags.
                if (tran.isByPassResHMapping()) {
                    AnyObject anyObj = new AnyObject();
                    anyObj._setDataType(1);
                    anyDocument.setHeader(anyObj);
                    anyDocument.getHeader().setSrcStream(headerSrc);
                }
                
                if (tran.isByPassResBMapping()) {
                    AnyObject anyObj = new AnyObject();
                    anyObj._setDataType(1);
                    anyDocument.setBody(anyObj);
                    anyDocument.getBody().setSrcStream(bodySrc);
                }
            }
        }
	    
	    // Only logs; with both names missing the method still returns a document holding at most
	    // by-pass stubs.
	    if (!"__BY_PASS__".equals(bodyClassName) && (bodyClassName == null || bodyClassName.trim().length() == 0) && (headerClassName == null || headerClassName.trim().length() == 0)) 
	    	Logger.debug("header or bodyClass is required!!");
	  	// This test checks only the by-pass flags, not reqInDoc or resInDoc. When a document
	  	// already exists and the flag is set, the header is neither stubbed above nor loaded here,
	  	// so it stays unset.
	  	if ((tran.getState() == 0 && tran.isByPassReqHMapping()) || (tran.getState() == 1 && tran.isByPassResHMapping()))
	      	;	// don't load header
	  	else if (headerClassName != null && headerClassName.trim().length() > 0) 
	  	{
	  	    try {
	  	        if (headerClassName != null && !headerClassName.equals("")) 
	  	        {
	  	            if(Logger.isDebugEnabled())
	  	                Logger.debug("find header message = "+ headerClassName + " in Message");                    
	  	            // Not null-checked, so an unknown name fails with 205. Unlike the first
	  	            // overload there is no name exemption here, so "__BY_PASS__" is looked up like
	  	            // any other name.
	  	            Message headerClassMsg = CommonCache.getMessage(headerClassName);
	  	            if(Logger.isDebugEnabled())
	  	                Logger.debug("headerClassMsg.getData_type() = " + headerClassMsg.getData_type());
	  	            
	  	            int dataType = headerClassMsg.getData_type();
	  	            checkDataType(dataType);
	  	            
	  	            anyDocument.setHeader((AnyObject)anyObjectFactory.getObjectByName(classPath, headerClassName));
	  	            if(Logger.isDebugEnabled())
	  	                Logger.debug("header setSrcStream - "+headerSrc+", "+(headerSrc == null? 0: headerSrc.length));
	  	            // The raw bytes, even null, are kept as the source stream before any parsing.
	  	            anyDocument.getHeader().setSrcStream(headerSrc);
	  	            setProperty(tran, anyDocument);
	  	            if(Logger.isDebugEnabled())
	  	                Logger.debug("header (setVal_flag - "+headerValFlag+", encoding - "+strEncoding+")"); 
	  	            // headerValFlag comes from the caller; the shorter overloads pass 0.
	  	            anyDocument.getHeader().setVal_flag(headerValFlag);
	  	            anyDocument.getHeader().setEncoding(strEncoding);
	  				try {					
	  					// Bytes take priority. Name/value pairs are used only for an inbound
	  					// request whose Message type is 5 and whose headerNames is non-null.
	  					// Example: isRequestIn true, type 5, headerSrc null, names present leads
	  					// to unmarshalNameValue; if none of these hold, the header stays attached
	  					// but unparsed.
	  					if (headerSrc != null) 
	  						anyDocument.getHeader().unmarshal(headerSrc);
	  					else if (isRequestIn && headerClassMsg.getData_type() == 5 && tran.headerNames != null)
	  						anyDocument.getHeader().unmarshalNameValue(tran.headerNames, tran.headerValues);							
	  				} catch (Exception e) {	// skip NumberFormatException
	  					Logger.debug(e);
	  					Logger.debug("numeric_check ? " + numeric_check+", header "+anyDocument.getHeader()+", cause - "+e);
	  					// Rethrows unless numeric_check allows this kind of error; a rethrow
	  					// reaches the outer catch as 205, while a skip keeps the partly filled
	  					// header.
	  					checkNumeric(numeric_check, e);
	  				}
	  				// The data type is taken again from the Message and set after parsing.
	  				anyDocument.getHeader()._setDataType(headerClassMsg.getData_type());
	  	        }
	  	    } catch (Throwable e) {
	  	        Logger.debug(e);
	  	        throw new AnyLinkException(205, "invalid stream for headerClassName="+headerClassName, e);
	  	    }
	  	}
    
	  	// Same by-pass rule as the header: a set flag with an existing document leaves the body
	  	// unset.
	  	if ((tran.getState() == 0 && tran.isByPassReqBMapping()) || (tran.getState() == 1 && tran.isByPassResBMapping()))
		  	;	// don't load body
	  	else if (bodyClassName != null && bodyClassName.trim().length() > 0) 
	  	{
	  	    try {
	  	        if(Logger.isDebugEnabled())
	  	            Logger.debug("find body message = " + bodyClassName + " in Message");
	    
                // Not null-checked; an unknown body name fails with 205.
                Message bodyClassMsg = CommonCache.getMessage(bodyClassName);
	  	        if(Logger.isDebugEnabled())
	  	            Logger.debug("bodyClassMsg.getData_type() = " + bodyClassMsg.getData_type());
	  	        
	  	        int dataType = bodyClassMsg.getData_type();
                checkDataType(dataType);
	  			
	  	        anyDocument.setBody((AnyObject)anyObjectFactory.getObjectByName(classPath, bodyClassName));
	  	        if(Logger.isDebugEnabled())
	  	            Logger.debug("body setSrcStream - "+bodySrc+", "+(bodySrc == null? 0: bodySrc.length));
	  	        anyDocument.getBody().setSrcStream(bodySrc);
	  	        setProperty(tran, anyDocument);
	  	        if(Logger.isDebugEnabled())
	  	            Logger.debug("body (setVal_flag - "+bodyValFlag+", encoding - "+strEncoding+")");
	  	        anyDocument.getBody().setVal_flag(bodyValFlag);
	  	        anyDocument.getBody().setEncoding(strEncoding);
	  	        // Same priority as the header, using bodyNames and bodyValues for the name/value
	  	        // case.
	  	        try {
	  	            if(bodySrc != null) {
	  	                anyDocument.getBody().unmarshal(bodySrc);
	  	            } else if (isRequestIn && bodyClassMsg.getData_type() == 5 && tran.bodyNames != null) {
	  	                anyDocument.getBody().unmarshalNameValue(tran.bodyNames, tran.bodyValues);
	  	            }
	  	        } catch(Exception e) {
	  	            Logger.debug(e);
	  	            Logger.debug("numeric_check ? " + numeric_check+", body "+anyDocument.getBody()+", cause - "+e);
	  	            // Same skip rule as the header; a partly parsed body is kept only when
	  	            // checkNumeric returns normally.
	  	            checkNumeric(numeric_check, e);
	  	        }
	    
	  	        anyDocument.getBody()._setDataType(bodyClassMsg.getData_type());
	  	    } catch (Throwable e) {
	  	        throw new AnyLinkException(205, "invalid stream for bodyClassName="+bodyClassName, e);
	  	    }
	  	}
	    
	  	if(Logger.isDebugEnabled()) {
	  	    Logger.debug("anyDocument.header = "+anyDocument.getHeader());
	  	    Logger.debug("anyDocument.body = "+anyDocument.getBody());        	
	  	}
	  	return anyDocument;
	}

	/**
	 * Decides whether a parse error may be swallowed. Only a NumberFormatException, or a
	 * ConversionRuntimeException of type CHAR_EM_ERROR, qualifies, and only when numeric_check is
	 * true. Any other exception, or either of those with numeric_check false, is rethrown
	 * unchanged. Example: a NumberFormatException with numeric_check true is logged at info and
	 * the method returns.
	 */
	private void checkNumeric(boolean numeric_check, Exception e) throws Exception {
	    boolean b = false;
	    if (e instanceof NumberFormatException) {
	        b = numeric_check;
	    } else if (e instanceof ConversionRuntimeException) {
	        int type = ((ConversionRuntimeException)e).getType();
	        if (type == ConversionRuntimeException.CHAR_EM_ERROR) {
	            Logger.info("ConversionRuntimeException#char (em) error (numeric_check - "+numeric_check+")");
	            b = numeric_check;
	        }
	    }
	    
	    if (b)
	        Logger.info("numeric_check is true, so NumberFormatException is skipped");
	    else
	        throw e;
	}
	
    /**
     * Builds a document from a value object. There is no Transaction, so no encoding, status or
     * convert codes are set.
     */
    public AnyDocument getInstance(String classPath, String bodyClassName, Object bodySrc) 
        throws AnyLinkException 
    {
        if (bodyClassName == null || bodyClassName.trim().length() == 0) {
            throw new AnyLinkException(214, "bodyClass is required!!");
        }
        
        int dataType = 0;
        AnyDocument anyDocument = new AnyDocument();
        
        // *********************************
        // make body object
        // *********************************
        try {
            Logger.debug("find VO body message = " + bodyClassName + " in Message");      
            Message bodyClassMsg = CommonCache.getMessage(bodyClassName);
            dataType = bodyClassMsg.getData_type();
            Logger.debug("VO bodyClassMsg.getData_type() = " + dataType);
            
            // Only types 4 and 7 are accepted; the 217 thrown here is caught below and rewrapped
            // as 205 "invalid value object".
            if (dataType == 4 || dataType == 7) {
            }
            else {
                Logger.debug("!!!!!!!!!!!!!!! wrong body type !!!!!!!!!!!!!! - "+dataType);
                throw new AnyLinkException(217, "wrong body type!!");                
            }
            
            // For type 4 the body class must be an AnyWrapper. bodySrc is handed to it, and the
            // document header is whatever the wrapper returns as its header; only the body gets a
            // data type.
            if (dataType == 4) {
                anyDocument.setBody((AnyObject)anyObjectFactory.getObjectByName(classPath, bodyClassName));
                AnyWrapper wrapper = (AnyWrapper)anyDocument.getBody();
                wrapper.setWrappedObject(bodySrc);
                AnyObject anyObj = wrapper._getHeaderWrapper();
                anyDocument.setHeader(anyObj);
                anyDocument.getBody()._setDataType(dataType);
            }
            else if (dataType == 7 && !("__BY_PASS__".equals(bodyClassName)) && bodyClassName != null && bodyClassName.trim().length() > 0) 
            {
                // A "__BY_PASS__" name leaves the body unset, and a null bodySrc leaves the body
                // instantiated but without a data type. Errors here are wrapped as 205 and then
                // wrapped again by the outer catch, so the cause chain holds two 205s.
                try {
                    anyDocument.setBody((AnyObject)anyObjectFactory.getObjectByName(classPath, bodyClassName));        
                    Logger.debug("!@#!@#111");
                    if(bodySrc != null ) {
                        Logger.debug("bodySrc type = " + bodySrc.getClass().getName());
                        anyDocument.getBody().unmarshal(bodySrc);
                        Logger.debug("!@#!@#333");
                        anyDocument.getBody()._setDataType(bodyClassMsg.getData_type());
                    }
                }
                catch (Throwable e) {
                    throw new AnyLinkException(205, "invalid stream for bodyClassName="+bodyClassName, e);            
                }
            }
        }
        catch (Throwable e) {
            throw new AnyLinkException(205, "invalid value object for bodyClassName="+bodyClassName, e);                
        }
        Logger.debug("VO anyDocument.header = "         + anyDocument.getHeader());
        Logger.debug("VO anyDocument.body = "         + anyDocument.getBody());
        
        return anyDocument;
    }
	
    /**
     * Skips the check for null, empty or "__BY_PASS__" names; whitespace-only names are still
     * checked.
     */
    private void checkDataType(int dataType, String className) throws AnyLinkException {
        if (!"__BY_PASS__".equals(className) && (className != null) && !"".equals(className))
            checkDataType(dataType);
    }
    
    /**
     * Accepts 1 to 7 inclusive. Example: 0 (a missing header Message) or 8 throws 217.
     */
    private void checkDataType(int dataType) throws AnyLinkException {
        if (!(dataType >= 1 && dataType <= 7)) {
            Logger.debug("!!!!!!!!!!!!!!! unknown body type !!!!!!!!!!!!!! - "+dataType);
            throw new AnyLinkException(217, "unknown body type!!");                            
        }
    }
    
    /**
     * Both code lookups run first and throw 115 for a convert type outside 1 to 4 or 216 for a
     * state outside 0 to 3. Because of that, reaching the chain means exactly one branch runs, and
     * the status is always set equal to the state.
     */
    public static void setProperty(Transaction tran, AnyDocument anyDocument) throws AnyLinkException 
    {
        int sourceCode = getSourceCode(tran);
        int targetCode = getTargetCode(tran);

        if (tran.getState() == 0){        	anyDocument.setStatus(0);
        	anyDocument.setConvertCode(sourceCode, targetCode);
        	if(Logger.isDebugEnabled())
        	    Logger.debug("setting property REQUEST " + sourceCode+", "+targetCode);
        }
        else if (tran.getState() == 1){
            anyDocument.setStatus(1);
            anyDocument.setConvertCode(sourceCode, targetCode);
            if(Logger.isDebugEnabled())
                Logger.debug("setting property RESPONSE " + sourceCode+", "+targetCode);            
        }
        else if (tran.getState() == 2){
            anyDocument.setStatus(2);
            anyDocument.setConvertCode(sourceCode, targetCode);
            if(Logger.isDebugEnabled())
                Logger.debug("setting property STSTEM ERROR MAPPING " + sourceCode+", "+targetCode);            
        }
        else if (tran.getState() == 3){
            anyDocument.setStatus(3);
            anyDocument.setConvertCode(sourceCode, targetCode);
            if(Logger.isDebugEnabled())
                Logger.debug("setting property FORMAT ERROR MAPPING " + sourceCode+", "+targetCode);            
        }
    }
    
    /**
     * Source code by convert type and state 0, 1, 2, 3: type 1 is all 0, type 2 is 0,1,0,0, type 3
     * is 1,0,1,1, and type 4 is all 1.
     */
    private static int getSourceCode(Transaction tran) throws AnyLinkException 
    {
        int convertType = tran.getConvertType();
        if (convertType == 1) {
            if (tran.getState() == 0)
                return 0;
            else if (tran.getState() == 1)
                return 0;    
            else if (tran.getState() == 2)
                return 0;            
            else if (tran.getState() == 3)
                return 0;
        } 
        else if (convertType == 2) {
            if (tran.getState() == 0)
                return 0;
            else if (tran.getState() == 1)
                return 1;    
            else if (tran.getState() == 2)
                return 0;            
            else if (tran.getState() == 3)
                return 0;            
        } 
        else if (convertType == 3) {
            if (tran.getState() == 0)
                return 1;
            else if (tran.getState() == 1)
                return 0;
            else if (tran.getState() == 2)
                return 1;            
            else if (tran.getState() == 3)
                return 1;
        } 
        else if (convertType == 4) {
            if (tran.getState() == 0)
                return 1;
            else if (tran.getState() == 1)
                return 1;
            else if (tran.getState() == 2)
                return 1;            
            else if (tran.getState() == 3)
                return 1;
        }
        else {
            throw new AnyLinkException(115, "Unknown convert Type : " + convertType);
        }
        // Reached only when the convert type is 1 to 4 but the state is outside 0 to 3.
        throw new AnyLinkException(216, "Unknown transaction state Type : " + tran.getState());
    }
    
    /**
     * Target code table, paired with getSourceCode. Type 2 gives (source, target) of (0,1) in
     * state 0, (1,0) in state 1 and (0,0) in states 2 and 3. Type 3 gives (1,0), (0,1) and (1,1).
     * Type 1 is always (0,0) and type 4 always (1,1).
     */
    private static int getTargetCode(Transaction tran) throws AnyLinkException 
    {
        int convertType = tran.getConvertType();

        if (convertType == 1) {
            if (tran.getState() == 0)
                return 0;    
            else if (tran.getState() == 1)
                return 0;    
            else if (tran.getState() == 2)
                return 0;            
            else if (tran.getState() == 3)
                return 0;
        } 
        else if (convertType == 2) {
            if (tran.getState() == 0)
                return 1;
            else if (tran.getState() == 1)
                return 0;    
            else if (tran.getState() == 2)
                return 0;            
            else if (tran.getState() == 3)
                return 0;            
        } 
        else if (convertType == 3) {
            if (tran.getState() == 0)
                return 0;
            else if (tran.getState() == 1)
                return 1;
            else if (tran.getState() == 2)
                return 1;            
            else if (tran.getState() == 3)
                return 1;
        } 
        else if (convertType == 4) {
            if (tran.getState() == 0)
                return 1;
            else if (tran.getState() == 1)
                return 1;
            else if (tran.getState() == 2)
                return 1;            
            else if (tran.getState() == 3)
                return 1;
        }
        else {
            throw new AnyLinkException(115, "Unknown convert Type : " + convertType);
        }
        
        throw new AnyLinkException(216, "Unknown transaction state Type : " + tran.getState());
    }
}
