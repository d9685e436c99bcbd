package anylink.engine;

import anylink.common.base.AnyDocument;
import anylink.common.base.AnyWrapper;
import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.object.AnyLinkHeader;
import anylink.common.object.Application;
import anylink.common.object.Common;
import anylink.common.object.CommonCache;
import anylink.common.object.Group;
import anylink.common.object.Kind;
import anylink.common.object.KindMap;
import anylink.common.object.ReasonCode;
import anylink.common.object.TmaxHeader;
import anylink.common.object.Tx;
import anylink.common.object.TxMap;
import anylink.common.util.AnyClassLoader;
import anylink.common.util.ConversionUtil;
import anylink.common.util.XmlUtil;
import anylink.engine.flow.FlowHandler;
import anylink.engine.logging.ErrorLogger;
import anylink.engine.logging.ImageLoggerFactory;
import anylink.engine.logging.MessageLogger;
import anylink.engine.util.XmlInterpreter;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.StringTokenizer;

import jeus.servlet.async.RequestResponseKey;

import org.w3c.dom.Document;

/**
 * This class encapsulates a transaction information and co-work with readers.
 *
 */
public class Transaction implements Serializable 
{
	AnyLinkHeader alHeader;
	byte[]  originalStream;								// internal request message(external response message including header and body)
	byte[]  requestHeader;
	byte[]  requestBody;
	byte[]  responseHeader;
	byte[]  responseBody;
	String[] headerNames;
	String[] headerValues;
	String[] bodyNames;
	String[] bodyValues;
	AnyDocument  reqInDoc; 
	AnyDocument  reqOutDoc;
	AnyDocument  resInDoc; 
	AnyDocument  resOutDoc;
	Object cachedResponseObject = null;
	Object resVo = null;
	boolean overwrite = true;                     		// whether overwriting previous data is executed or not
	boolean bodyOverwrite = true;
	boolean isDelimiter=false;
	Group group;
	Application application;
	Kind kind;
	KindMap kindMap;
	Tx tx;
	org.apache.log4j.Logger imageLogger;
	int logPoint = -1;
	int state=-1;
	boolean _useDbLogging;
	boolean _useFileLogging;
	boolean _useCustomLogging;
	String kind_code=null;
	ReasonCode reasonCode=null;			 // error code associated with this transaction
	long startTime;
	
	int convertType=-1;
	String reqEncoding=null;
	String resEncoding=null;
	String tx_uid = null;
	boolean byPassReqHMapping = false;
	boolean byPassReqBMapping = false;
	boolean byPassResHMapping = false;
	boolean byPassResBMapping = false;
	TmaxHeader tmaxHeader = null;
	String listenerId = null;
	RequestResponseKey rrk;
	byte[] marshaledBytes;
	byte[] reqInMarshaledBytes;
	
	private boolean isError;
	
	private FlowHandler flowHandler;
    
    protected Transaction()
    {
    }
    
    /**
     * Creates a new {@link Transaction} instance.
     * 
     * @param alHeader Any-Link Header information needed to processing this transaction.
     * @throws AnyLinkException 
     */
    public Transaction(AnyLinkHeader alHeader) throws AnyLinkException 
    {
    	// The start time is taken before any cache lookup, so elapsed time includes setup.
    	startTime = System.currentTimeMillis();
    	
		this.alHeader = alHeader;
		
		this.reqInDoc=null;
		this.reqOutDoc=null;
		this.resInDoc=null;
		this.resOutDoc=null;
		
		// Order matters: initKind reads kindMap, so initKindMap must run before it. initKind calls
		// initKindMap itself when kindMap is still null.
		initApplication();
		initKindMap();
		initKind();
		initTx();
		initGroup();
		
		// The logger factory receives this instance after the init steps, so Application, Kind, Tx
		// and Group are already set when it runs.
		imageLogger = ImageLoggerFactory.getLogger(this);
		// Resolving here makes construction fail with AnyLinkException when no level defines a
		// valid conversion type.
		convertType = this.getConvertType();
	}    
	
	/**
	 * Reads Group from the cachedRepository and assigns to its instance variable.
	 *
	 */
	public void initGroup(){
		try{
			group = CommonCache.getGroup(alHeader.getInst_code(), alHeader.getAppl_code());
		} catch(AnyLinkException e){
			// Cache failures are rethrown unchecked, keeping only the message text and dropping
			// the original cause.
			throw new RuntimeException(e.toString());
		}
	} 
	
	/**
	 * Reads Application from the cachedRepository and assigns to its instance variable.
	 *
	 */
	public void initApplication(){
		try{
			application = CommonCache.getApplication(alHeader.getAppl_code());
		}catch(AnyLinkException e){
			throw new RuntimeException(e.toString());
		}
	}    
	
	/**
	 * Reads Kind from the cachedRepository and assigns to its instance variable.
	 *
	 */
    public void initKind(){
		try{
			if(kindMap==null)
				initKindMap();
			kind =  CommonCache.getKind(alHeader.getAppl_code(), kindMap.getRep_kind_code());
		}catch(AnyLinkException e){
			throw new RuntimeException(e.toString());
		}
    }  
    
	/**
	 * Reads KindMap from the cachedRepository and assigns to its instance variable.
	 *
	 */
    public void initKindMap(){
		try{
			kindMap = CommonCache.getKindMap(alHeader.getAppl_code(), alHeader.getKind_code());
		}catch(AnyLinkException e){
			throw new RuntimeException(e.toString());
		}
    }  
    
    
	/**
	 * Reads Tx from the cachedRepository and assigns to its instance variable.
	 *
	 */
	public void initTx(){
		try{
			tx =  CommonCache.getTx(alHeader.getAppl_code(), kindMap.getRep_kind_code(), alHeader.getTx_code());
		} catch(AnyLinkException e){
			throw new RuntimeException(e.toString());
		}
	}    

	/**
	 * Returns conversion type.
	 * 
	 * @return int conversion type(1 to 4)
	 * @throws AnyLinkException if content of AL_TX, AL_GROUP, and AL_APPL is not valid
	 */
	public int getConvertType() throws AnyLinkException
	{
		//an already resolved conversion type is reused
		if(convertType>=1 && convertType<=4)
			return convertType;
		
		//TX
		convertType = this.getTx().getConv_type();
		// Conversion type is resolved in order Tx, then Group, then Application; a value outside
		// 1..4 at one level falls through to the next.
		if(convertType<1 || convertType>4){
			//GROUP
			convertType = this.getGroup().getConv_type();
		}
		if(convertType<1 || convertType>4){
			//APPLICATION
			convertType = this.getApplication().getConv_type();	
		}
		// If none of the three levels yields 1..4, resolution fails with code 115 and the field
		// keeps the invalid value, so the next call resolves again.
		if(convertType<1 || convertType>4)
			throw new AnyLinkException(115, "invalid conversion type="+convertType);
		return convertType;
	}

	/**
	 * Returns a flag that indicates whether request header mapping should be skipped or not.
	 * 
	 * @return boolean a flag that indicates whether request header mapping should be skipped or not.
	 */
	public boolean isByPassReqHMapping() {
		return byPassReqHMapping;
	}

	/**
	 * Sets a flag that indicates whether request header mapping should be skipped or not.
	 * 
	 * @param byPassReqHMapping a flag that indicates whether request header mapping should be skipped or not.
	 */
	public void setByPassReqHMapping(boolean byPassReqHMapping) {
		this.byPassReqHMapping = byPassReqHMapping;
	}

	/**
	 * Returns a flag that indicates whether request body mapping should be skipped or not.
	 * 
	 * @return boolean a flag that indicates whether request body mapping should be skipped or not.
	 */
	public boolean isByPassReqBMapping() {
		return byPassReqBMapping;
	}

	/**
	 * Sets a flag that indicates whether request body mapping should be skipped or not.
	 * 
	 * @param byPassReqBMapping a flag that indicates whether request body mapping should be skipped or not.
	 */
	public void setByPassReqBMapping(boolean byPassReqBMapping) {
		this.byPassReqBMapping = byPassReqBMapping;
	}

	/**
	 * Returns a flag that indicates whether response header mapping should be skipped or not.
	 * 
	 * @return boolean a flag that indicates whether response header mapping should be skipped or not.
	 */
	public boolean isByPassResHMapping() {
		return byPassResHMapping;
	}

	/**
	 * Sets a flag that indicates whether response header mapping should be skipped or not.
	 * 
	 * @param byPassResHMapping a flag that indicates whether response header mapping should be skipped or not.
	 */
	public void setByPassResHMapping(boolean byPassResHMapping) {
		this.byPassResHMapping = byPassResHMapping;
	}

	/**
	 * Returns a flag that indicates whether response body mapping should be skipped or not.
	 * 
	 * @return boolean a flag that indicates whether response body mapping should be skipped or not.
	 */
	public boolean isByPassResBMapping() {
		return byPassResBMapping;
	}

	/**
	 * Sets a flag that indicates whether response body mapping should be skipped or not.
	 * 
	 * @param byPassResBMapping a flag that indicates whether response body mapping should be skipped or not.
	 */
	public void setByPassResBMapping(boolean byPassResBMapping) {
		this.byPassResBMapping = byPassResBMapping;
	}

	/**
	 * Returns the JeusListener Id.
	 * 
	 * @return String the JeusListener Id.
	 */
	public String getListenerId() {
		return listenerId;
	}

	/**
	 * Sets the JeusListener Id.
	 * 
	 * @param listenerId the JeusListener Id.
	 */
	public void setListenerId(String listenerId) {
		this.listenerId = listenerId;
	}

	/**
	 * Returns the Tmax Header.
	 * 
	 * @return TmaxHeader the Tmax Header.
	 */
	public TmaxHeader getTmaxHeader() {
		return tmaxHeader;
	}

	/**
	 * Sets the Tmax Header.
	 * 
	 * @param tmaxHeader the Tmax Header.
	 */
	public void setTmaxHeader(TmaxHeader tmaxHeader) {
		this.tmaxHeader = tmaxHeader;
	}

	/**
	 * Returns request encoding such as ISO8859_1, UTF-8, EUC-KR, MS949.
	 * AL_TX's request encoding is used if it is valid. And AL_GROUP's request encoding is used if it is valid.
	 *  
	 * @return String request encoding
	 * @throws AnyLinkException
	 */
	public String getReqEncoding() throws AnyLinkException {
		// Unlike getResEncoding, this is recomputed on every call and never served from the field,
		// so it reflects the current response-out document.
		reqEncoding = this.getTx().getReq_encoding();
		if(reqEncoding==null || "".equals(reqEncoding.trim())){
			reqEncoding = this.getGroup().getReq_encoding();
		}
		if(reqEncoding==null || "".equals(reqEncoding.trim())){
			// Tx and Group define no request encoding here. A response-out document whose header
			// data type is 1 gets EUC-KR unless response header mapping is bypassed; every other
			// case falls back to UTF-8.
			if(this.getResOutDoc() != null){
				int intHeaderDataType = this.getResOutDoc().getHeader()._getDataType();
				Logger.debug("intHeaderDataType = " + intHeaderDataType + ", isByPassResHMapping = " + this.isByPassResHMapping());
				if(intHeaderDataType == 1 && !this.isByPassResHMapping()) {
					reqEncoding = "EUC-KR";
				}else{
					reqEncoding = "UTF-8";
				}
			}else{
				//Send "UTF-8" as req_encoding for external client.
				reqEncoding = "UTF-8";
			}			
		}
		
		return reqEncoding;
	}
	
	/**
	 * Returns response encoding such as ISO8859_1, UTF-8, EUC-KR, MS949. 
	 * AL_TX's response encoding is used if it is valid. And AL_GROUP's response encoding is used if it is valid.
	 * 
	 * @return String response encoding
	 * @throws AnyLinkException
	 */
	public String getResEncoding() throws AnyLinkException {
		// The first resolved value is cached, so later changes to Tx, Group or isDelimiter have no
		// effect after the first call.
		if(resEncoding != null)
			return resEncoding;

		resEncoding = this.getTx().getRes_encoding();
		if (resEncoding == null || "".equals(resEncoding.trim())) {
			resEncoding = this.getGroup().getRes_encoding();
		}
		if (resEncoding == null || "".equals(resEncoding.trim())) {
			// isDelimiter is set by assignResponse, so delimiter responses get EUC-KR only when
			// that ran before this first call.
			if(isDelimiter){
				resEncoding="EUC-KR";
			} else {
				// reqOutDoc and its header must be non-null on this path, or a
				// NullPointerException is thrown.
				int intHeaderDataType = this.getReqOutDoc().getHeader()._getDataType();
				Logger.debug("intHeaderDataType = " + intHeaderDataType + ", isByPassReqHMapping = " + this.isByPassReqHMapping());
				if(intHeaderDataType == 1 && !this.isByPassReqHMapping()) {
					resEncoding = "EUC-KR";
				}else{
					resEncoding = "UTF-8";
				}
			}
		}

		return resEncoding;
	}
    
	/**
	 * Returns KindCode which is a identifier of message type or message code. 
	 * 
	 * @return String KindCode
	 */
	public String getKind_code(){
		return kind_code;
	}

	/**
	 * Sets KindCode which is a identifier of message type or message code. 
	 * 
	 * @param kind_code a identifier of message type or message code.
	 */
	public void setKind_code(String kind_code) {
		this.kind_code = kind_code;
	}

	/**
	 * Returns reason-code.
	 * 
	 * @return ReasonCode reason-code.
	 */
	public ReasonCode getReasonCode() {
		return reasonCode;
	}

	/**
	 * Sets reason-code.
	 * 
	 * @param reasonCode reason-code.
	 */
	public void setReasonCode(ReasonCode reasonCode) {
		this.reasonCode = reasonCode;
	}
    
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
    
	/**
	 * Returns internal request message(external response message including header and body).
	 * 
	 * @return the internal request message(external response message including header and body).
	 */
	public byte[] getOriginalStream() 
	{
		return originalStream;
	}

    /**
	 * Sets internal request message(external response message including header and body).
	 * 
     * @param originalStream internal request message(external response message including header and body).
     */
	public void setOriginalStream(byte[] originalStream) 
	{
		this.originalStream = originalStream;
	}
    
	/**
	 * Assigns document as an internal message.
	 * 
	 * @param document a document can be internal request(or external response).
	 * @throws AnyLinkException
	 */
	public void assignRequest(byte[] document) throws AnyLinkException 
	{
		setOriginalStream(document);

		int headerSize = application.getReq_header_size();
		if(Logger.isDebugEnabled())
			Logger.debug("req_headerSize/req_totalSize: "+headerSize+"/"+document.length);
		// A negative configured header size means no header: the whole document becomes the body.
		if(headerSize<0)
			headerSize=0;
		
		// For example, header size 20 with a 15-byte document fails with code 112; a 50-byte
		// document splits into 20 header bytes and 30 body bytes.
		if (document.length < headerSize)
			throw new AnyLinkException(112, "Too short document");

		requestHeader = new byte[headerSize];
		requestBody = new byte[document.length - headerSize];

		System.arraycopy(document, 0, requestHeader, 0, requestHeader.length);
		System.arraycopy(document, requestHeader.length, requestBody, 0, requestBody.length);
		
		if(Logger.isDebugEnabled()){
			// Body bytes are decoded with the platform default charset for the debug log only.
			Logger.debug("requestBody: "+new String(this.getRequestBody()));
			Logger.debug(ConversionUtil.textToHex(this.getRequestBody(), this.getRequestBody().length));
			Logger.debug("stream document is assigned to request document");
		}
	}
	
	/**
	 * Assigns VO as an internal message.
	 * 
	 * @param requestVo vo can be internal request(or external response).
	 * @throws AnyLinkException
	 */
	public void assignRequest(Object requestVo) throws AnyLinkException
	{
		String mappingClassName = this.getTx().getReq_body_mapp_class();
		TxMap mappingTxMap = CommonCache.getTxMap(mappingClassName);
		String sourceClassName = mappingTxMap.getSrc_class_name();

		// Hashtable input is only logged here and is not wrapped.
		if(requestVo instanceof Hashtable){
			Logger.debug("nv("+sourceClassName+") is assigned to request document");
		}else{
			Logger.debug("AnyWrapper.class.getClassLoader():"+AnyWrapper.class.getClassLoader());
			// A fresh wrapper instance is created from the source class of the body mapping TxMap;
			// it is not stored on this transaction.
			AnyWrapper anyWrapper = (AnyWrapper)getObjectByName(AnyClassLoader.classPath, sourceClassName);
			anyWrapper.setWrappedObject(requestVo);
			Logger.debug("vo("+sourceClassName+") is assigned to request document");
		}
	}
	
	/**
	 * Assigns name-values as an internal message.
	 * 
	 * @param names String array from which header fields name can be extracted first.
	 * @param values String array from which header fields value can be extracted first.
	 * @throws AnyLinkException
	 */
	public void assignRequest(String[] names, String[] values) throws AnyLinkException 
	{
		int headerSize = application.getReq_header_size();
		// Header fields come first in the arrays. For example, header size 3 with 10 names gives 3
		// header pairs and 7 body pairs. The values array must be at least as long as names.
		if(headerSize<=0)
			headerSize=0;
		headerNames = new String[headerSize];
		headerValues = new String[headerSize];
		
		// The header arrays are allocated before this length check, so a short input still
		// replaces the previous header arrays.
		if (names.length < headerSize)
			throw new AnyLinkException(112, "Too short name-values");
		bodyNames = new String[names.length - headerSize];
		bodyValues = new String[names.length - headerSize];
		int i=0;
		for(i=0; i<headerSize; i++){
			headerNames[i] = names[i];
			headerValues[i] = values[i];
		}
		for(; i<names.length; i++){
			bodyNames[i-headerSize] = names[i];
			bodyValues[i-headerSize] = values[i];
		}
		
		Logger.debug("name-values are assigned to request name-values");
	}
	
	private Object getObjectByName(String classPath, String className) throws AnyLinkException
	{
		if(className==null || className.equals("")){
			throw new AnyLinkException(135, "class name is empty");
		}

		// The context class loader is preferred as the parent, and this class's loader is used
		// when it is absent.
		ClassLoader parent = Thread.currentThread().getContextClassLoader();
		if(parent==null)
			parent = this.getClass().getClassLoader();
		ClassLoader cl = AnyClassLoader.getClassLoader(classPath, parent);
		try {
			Class appClass = cl.loadClass(className);
			// The class needs an accessible no-arg constructor. Any failure other than a missing
			// class is reported as code 202.
			return appClass.newInstance();
		}
		catch (ClassNotFoundException ce) {
			throw new AnyLinkException(201, ce);
		}
		catch (Exception e) {
			throw new AnyLinkException(202, e);
		}
	}
	
	/**
	 * Assigns document as an internal message.
	 *  
	 * @param  document a document can be internal request
	 * @param  isDelimiter true if document is delimeter type,false if document is stream type
	 * @throws AnyLinkException
	 */
	public void assignResponse(byte[] document,boolean isDelimiter) throws AnyLinkException 
	{
		this.isDelimiter=isDelimiter;
		int headerSize = application.getRes_header_size();
		// Only -1 is treated as no header here; any other negative size makes the byte-array
		// allocation throw.
		if(headerSize==-1)
			headerSize = 0;

		if (document.length < headerSize)
			throw new AnyLinkException(113, "Too short document");

		// Both branches split the same way. The delimiter flag only changes logging here and,
		// through the field, the encoding fallback in getResEncoding.
		if(isDelimiter)
		{
			String strDocument=new String(document);
			Logger.debug("Delimiter Document: "+strDocument+"HeaderSize : "+headerSize);
			
			responseHeader = new byte[headerSize];
			responseBody = new byte[document.length - headerSize];

			System.arraycopy(document, 0, responseHeader, 0, responseHeader.length);
			System.arraycopy(document, responseHeader.length, responseBody, 0, responseBody.length);
		}else{
			
			responseHeader = new byte[headerSize];
			responseBody = new byte[document.length - headerSize];

			System.arraycopy(document, 0, responseHeader, 0, responseHeader.length);
			System.arraycopy(document, responseHeader.length, responseBody, 0, responseBody.length);
		}

		Logger.debug("stream/delimiter document is assigned to response document");
	}

	/**
	 * Assigns VO as an internal message.
	 * 
	 * @param requestVo VO can be internal request(or external response).
	 * @throws AnyLinkException
	 */
	public void assignResponse(Object requestVo) throws AnyLinkException
	{
		Logger.debug("skip vo assign to response document");
	}
    
	/**
	 * Assigns name-values as an internal message.
	 * 
	 * @param names String array from which header fields name can be extracted first.
	 * @param values String array from which header fields value can be extracted first.
	 * @throws AnyLinkException
	 */
	public void assignResponse(String[] names, String[] values) throws AnyLinkException 
	{
		int headerSize = application.getRes_header_size();
		if(headerSize<=0)
			headerSize=0;
		headerNames = new String[headerSize];
		headerValues = new String[headerSize];
		
		if (names.length < headerSize)
			throw new AnyLinkException(113, "Too short name-values");
		bodyNames = new String[names.length - headerSize];
		bodyValues = new String[names.length - headerSize];
		int i=0;
		for(i=0; i<headerSize; i++){
			headerNames[i] = names[i];
			headerValues[i] = values[i];
		}
		for(; i<names.length; i++){
			bodyNames[i-headerSize] = names[i];
			bodyValues[i-headerSize] = values[i];
		}
		
		Logger.debug("name-values are assigned to response name-values");
	}

	/**
	 * Returns encoding type for the latest document type.
	 * 
	 * @return String encoding type such as EUC-KR, UTF-8, ISO8859-1, MS949
	 * @throws AnyLinkException when encoding type is invalid.
	 */
	public String getEncoding() throws AnyLinkException             // get encoding of the latest document
	{
		// State 1 means the response side; any other state, including the initial -1, uses the
		// request encoding.
		return getState()==1?getResEncoding():getReqEncoding();
	}
    
	/**
	 * Converts an internal message to an external message.
	 *  
	 * @param  src
	 */
	public void unmarshal(byte[] src)
	{
	}
    
	/**
	 * Returns an external message marshaled from an internal message.
	 * 
	 * @return an external message marshaled from an internal message.
	 * @throws Exception
	 */
	public byte[] marshal() throws Exception
	{
		return marshal(false);
	}
	
	/**
	 * Returns an external message marshaled from an internal message.
	 * 
	 * @return an external message marshaled from an internal message.
	 * @throws Exception
	 */
	public byte[] marshal(boolean error) throws Exception
	{
		int headerDataType = 0;
		int bodyDataType = 0;
		// Data types default to 0 when the document, body or header is absent, so the non-XML path
		// is taken.
		if(this.getState()==1){
			//resOutDoc
			if(this.getResOutDoc()!=null){
				if(this.getResOutDoc().getBody()!=null)
						bodyDataType = this.getResOutDoc().getBody()._getDataType();
				if(this.getResOutDoc().getHeader()!=null)
						headerDataType = this.getResOutDoc().getHeader()._getDataType();
			}
			if(Logger.isDebugEnabled())
				Logger.debug("body/header dataType from resOut = "+bodyDataType+"/"+headerDataType);
		}else{
			//reqInDoc
			if(this.getReqInDoc()!=null){
				if(this.getReqInDoc().getBody()!=null)
						bodyDataType = this.getReqInDoc().getBody()._getDataType();
				if(this.getReqInDoc().getHeader()!=null)
						headerDataType = this.getReqInDoc().getHeader()._getDataType();
			}
			if(Logger.isDebugEnabled())
				Logger.debug("body/header dataType from reqIn = "+bodyDataType+"/"+headerDataType);					
		}
		
		// Body data type 3 is XML. Even when state is not 1, this path reads resOutDoc, so
		// resOutDoc with its body must be non-null whenever reqInDoc reports type 3.
		if(bodyDataType==3){
			byte[] outputXmlBytes = this.getResOutDoc().getBody().marshal();
			Logger.debug("Transaction#marshal() - outputXmlBytes = "+new String(outputXmlBytes, "UTF-8"));
			Document outputDocXml = XmlUtil.makeDocument(outputXmlBytes);

			//Set reply kind code
			if(this.getApplication().getKind_code_name()!=null && this.getApplication().getKind_code_name().length()!=0){
				setKindCode(outputDocXml);			
			}
			if (this.getTx().getErr_code_name() != null && this.getTx().getErr_code_name().length() != 0) {
			}	
			
			//the XML declaration is kept only when a string header precedes the body
			boolean xmlBodyOnly = true;
			if(headerDataType==1){
				xmlBodyOnly=false;
			}
			
			// The XML is re-serialized with the request encoding, not the response encoding.
			String encoding = getReqEncoding();
			Logger.debug("Source Encoding: " + encoding);
			
			boolean selfClosed = (getGroup().getXml_close_flag()==1)?true:false;
			
			Logger.debug("Transaction#marshal() - inst_code = "+getGroup().getInst_code()+", appl_code = "+getGroup().getAppl_code());
			Logger.debug("Transaction#marshal() - self closed = "+selfClosed);
			
			outputXmlBytes = XmlUtil.elementToByteArray(outputDocXml.getDocumentElement(), xmlBodyOnly, selfClosed, encoding);				
			
			if(headerDataType==1){
				byte[] outputHeaderBytes = this.getResOutDoc().getHeader().marshal();
				// The kind code is patched into the header bytes at the Application's offset
				// before header and body are joined.
				if (this.getApplication().getKind_code_len() > 0) {
					setKindCode(outputHeaderBytes);
				}
				if (this.getApplication().getReason_code_len() > 0) {
				}
				Logger.debug("Transaction#marshal() - outputHeaderBytes = "+new String(outputHeaderBytes));
				// For example, a 40-byte header and a 200-byte XML body give 240 output bytes,
				// with the header first.
				byte[] returnBytes = new byte[outputHeaderBytes.length + outputXmlBytes.length];
				System.arraycopy(outputHeaderBytes, 0, returnBytes, 0, outputHeaderBytes.length);
				System.arraycopy(outputXmlBytes, 0, returnBytes, outputHeaderBytes.length, outputXmlBytes.length);
				Logger.debug("Transaction#marshal() - outputBytes = "+new String(returnBytes, encoding));
				return returnBytes;
			}else{
				return outputXmlBytes;
			}
		}else{		
			//String/VO/MAP일 경우 위처럼 파싱하지 않고 넘겨준다.
			Logger.debug("marshal()'s resOutDoc = "+this.getResOutDoc());
			byte[] documentStream;
			// Without a response-out document, a copy of the original stream is returned so the
			// kind-code patch below does not change the stored original.
			if(this.getResOutDoc()==null){
				byte[] originalBytes = this.getOriginalStream();
				byte[] bytes = new byte[originalBytes.length];
				System.arraycopy(originalBytes, 0, bytes, 0, bytes.length);					
				documentStream = bytes;
				Logger.debug("marshal()'s documentStream is set to new bytes");
			}else{
				documentStream = this.getResOutDoc().marshal();
			}
			// Kind code is written into the raw bytes only when the header data type is 1 and
			// there is content to patch.
			if (headerDataType == 1 && documentStream.length > 0) {
				setKindCode(documentStream);
			}
			Logger.debug("marshal()'s documentStream.length = " + documentStream.length);
			return documentStream;
		}
	}

	private String convertKindCode(String kindCode) throws AnyLinkException {
		String ret = kindCode;
		// Conversion types 3 and 4 convert the kind code with ConversionUtil before it is written;
		// types 1 and 2 use it unchanged.
		if (getConvertType() != 3 && getConvertType() != 4) {
			Logger.debug("KindCode(A->A)=" + ret);
		} else {
			ret = new String(ConversionUtil.ASCII_TO_EBCDIC(null, kindCode.getBytes(), 0));
			Logger.debug("KindCode(E->A)=" + ret);
		}

		return ret;
	}
	
	private void setKindCode(byte[] documentStream) throws Exception
	{		
		Logger.debug("[kindcode] documentStream.length: "+documentStream.length);
		
		if (documentStream.length == 0) {
			Logger.debug("Kind Code Setting skipped for vo");
			return;
		}				
		
		String kind_code = this.getKind_code();
		// A null kind code skips the patch. An empty one is converted and then skipped below.
		if (kind_code != null) {
			Logger.info("setting kind code=(" + kind_code + ")...");
			kind_code = convertKindCode(kind_code);
			int offset = application.getKind_code_offset();
			int size = application.getKind_code_len();
			// Bytes offset through offset+size-1 are overwritten in place. The stream must be at
			// least offset+size long, or an ArrayIndexOutOfBoundsException is thrown.
			if (offset >= 0 && size > 0) {
				if (!"".equals(kind_code)) {
					// Common.strToBytes is expected to return at least size bytes; the loop reads
					// exactly that many.
					byte[] kindCodeBytes = Common.strToBytes(kind_code, size);
					for (int i = offset; i < offset + size; i++) {
						documentStream[i] = kindCodeBytes[i - offset];
						Logger.debug("set kind code at stream[" + i + "] to " + kindCodeBytes[i - offset]);
					}
				} else {
					Logger.info("setting kind code is skipped");
				}
			}
		} else {
			Logger.debug("response kind_code at ALKIND is not registered, so skip the process of setting kind_code to document");
			return;
		}
	}
	
	public byte[] fillByte(String s, int length)throws Exception
	{		
		// The result is the default-charset bytes of s, right-padded with spaces to length. For
		// example, "E1" with length 5 gives "E1" followed by three spaces. Null is treated as
		// empty.
		byte[] result = new byte[length];
		if(s==null)
			s="";
		
		byte[] src = s.getBytes();
		
		int diff = length - src.length;
		
		// Input longer than the field fails with code 116 instead of being truncated.
		if(diff<0){
			throw new AnyLinkException(116, "External Error Code field size is BiG");
		}

		if(diff==0){
			System.arraycopy(src, 0, result, 0, src.length);
		}
		else{
			byte[] fill = new byte[diff];
			Arrays.fill(fill, (byte)' ');		
			System.arraycopy(src, 0, result, 0, src.length);
			System.arraycopy(fill, 0, result, src.length, fill.length);
		}		
		return result;
	}	
	
	public AnyDocument getLogPointDocument(int logPoint){
		// Log points 1 to 4 map to request-in, request-out, response-in and response-out; any
		// other value gives null.
		switch(logPoint){
			case 1:
				return getReqInDoc();
			case 2:
				return getReqOutDoc();
			case 3: 
				return getResInDoc();
			case 4:  
				return getResOutDoc();
			default:
				return null;
		}
	}
	
	public void writeImageLog(){
		MessageLogger.log(this, imageLogger);
	}
	
	public void writeImageLog(byte[] marshaledBytes){
		setMarshaledBytes(marshaledBytes);
		MessageLogger.log(this, imageLogger);
	}	
	
	public void writeReqInImageLog(byte[] reqInMarshaledBytes){
		setReqInMarshaledBytes(reqInMarshaledBytes);	
		// Passes false to the logger to mark a request-in image, unlike writeImageLog.
		MessageLogger.log(this, imageLogger, false);
	}	
	
	public void writeErrorLog(){
		// Error logging always uses the response-out point. Marshal failures are logged and
		// swallowed so error logging never throws.
		setLogPoint(4);
		try{
			setMarshaledBytes(marshal(true));
			ErrorLogger.log(this, imageLogger);
		}catch(Exception e){
			Logger.error("writeErrorLog failed", e);
		}
	}
	
	/**
	 * Sets KindCode which is a identifier of message type or message code. 
	 * The value of KindCode is converted according to {@link Tx}'s conversion type.
	 * AL_TX's conversion type is used if it is valid. And AL_GROUP's conversion type is used if it is valid.
	 * 
	 * @param xmlDoc XML document in which kind code is set. 
	 * @throws AnyLinkException if Kind Code automatic converting is failed.
	 */
	public void setKindCode(Document xmlDoc) throws AnyLinkException 
	{	
		String kind_code = this.getKind_code();
		if (kind_code != null && !kind_code.equals("")) {
			Logger.info("setting kind code=(" + kind_code + ")...");
			kind_code = convertKindCode(kind_code);

			String kindName = getApplication().getKind_code_name();
			// A null document is skipped silently, but a missing kind code name with a document
			// present fails with code 122.
			if (xmlDoc != null) {
				if (kindName != null && !kindName.equals("")) {
					XmlInterpreter.setValueByXPath(xmlDoc, kindName, kind_code);
				} else {
					throw new AnyLinkException(122,
							"there is a problem in setting name(" + kindName + ") of kind code:" + kind_code);
				}
			}
		} else {
			Logger.debug("response kind_code at ALKIND is not registered, so skip the process of setting kind_code to document");
			return;
		}
	}
	
	/**
	 * Sets KindCode which is a identifier of message type or message code. 
	 * The value of KindCode is converted according to {@link Tx}'s conversion type.
	 * AL_TX's conversion type is used if it is valid. And AL_GROUP's conversion type is used if it is valid.
	 * 
	 * @param responseObj VO in which kind code is set. 
	 * @param isXml flag that indicates whether a VO refers to XML or not.
	 * @throws AnyLinkException if Kind Code automatic converting is failed.
	 */
	public void setKindCode(AnyWrapper responseObj, boolean isXml) throws AnyLinkException 
	{	
		String kind_code = this.getKind_code();
		if (kind_code != null && !kind_code.equals("")) {			
			Logger.info("setting kind code=(" + kind_code + ")...");
			kind_code = convertKindCode(kind_code);

			String kindName = getApplication().getKind_code_name();
			if (responseObj != null) {
				if (kindName != null && !kindName.equals("")) {
					if(isXml){
						throw new IllegalStateException("Invalid method called for XML Data");
					}else{
						// The kind code name is a dotted property path; each segment but the last
						// is a getter, and the last is a String setter.
						StringTokenizer tokenizer = new StringTokenizer(kindName, ".");
						Object obj = responseObj;
						try {
							while (tokenizer.hasMoreTokens()) {
								String token = tokenizer.nextToken();
								Logger.debug("token : " +  token);
								if(tokenizer.hasMoreTokens()){
									Method method = obj.getClass().getMethod("get"+token, null);
									obj = method.invoke(obj, null);
								}else{
									Class[] argClasses = new Class[1];
									argClasses[0] = kind_code.getClass();
									
									Method method = null;
									try {
										method = obj.getClass().getMethod("set"+token, argClasses);
									} catch(NoSuchMethodException e) {
										obj = responseObj._getHeaderWrapper();
										method = obj.getClass().getMethod("set"+token, argClasses);
									}
									
									Object[] args = new Object[1];
									args[0] = kind_code;
									method.invoke(obj, args);
								}
							}
							Logger.debug("set kind code at vo["+responseObj+"] to "+kind_code);
						} catch (Throwable t) {
							throw new AnyLinkException(122,
							"can't set kind code(kind code name="+kindName+") to vo!!", t);
						}
					}
				} else {
					throw new AnyLinkException(122,
							"there is a problem in setting name(" + kindName + ") of kind code:" + kind_code);
				}
			}
		} else {
			Logger.debug("response kind_code at ALKIND is not registered, so skip the process of setting kind_code to document");
			return;
		}
	}
	
	/**
	 * Sets error code.
	 * This method can be used in Tx's condition statement.
	 * 
	 * @param responseObj responseObj on which error code will be set
	 * @throws AnyLinkException
	 */
	public void setErrorCode(AnyDocument responseObj) throws AnyLinkException
	{
		ReasonCode reasonCode = this.getReasonCode();
		if(reasonCode == null) {
			Logger.debug("reasonCode is null, so skip the process of setting error_code to document");
			return;
		}
		
		String error_code = reasonCode.getExt_err_code();
		if (error_code == null || error_code.equals("")) {
			Logger.debug("response error_code is null, so skip the process of setting error_code to document");
			return;
		}
		
		String errCodeName = this.getTx().getErr_code_name();
		
		Logger.info("setting error code=(" + error_code + ", errCodeName - " + errCodeName + ")...");
		if (responseObj != null) {
			if (errCodeName != null && !errCodeName.equals("")) {
				// The error code name is a dotted property path, resolved by getters, with a
				// String setter on the last segment.
				StringTokenizer tokenizer = new StringTokenizer(errCodeName, ".");
				Object obj = responseObj;

				try {
					while (tokenizer.hasMoreTokens()) {
						String token = tokenizer.nextToken();
						if(tokenizer.hasMoreTokens()){
							Logger.debug("setErrorCode's getter name = get" + token);
							Method method = obj.getClass().getMethod("get"+token, null);
							obj = method.invoke(obj, null);
						}else{
							Class[] argClasses = new Class[1];
							argClasses[0] = error_code.getClass();
							
							Method method = null;
							try {
								Logger.debug("setErrorCode's setter name = set"+token+"/"+obj.getClass().getName());
								method = obj.getClass().getMethod("set"+token, argClasses);
							} catch(NoSuchMethodException e) {
								obj = responseObj;
								Logger.debug("setErrorCode's setter name after nsme = set"+token+"/"+obj.getClass().getName());
								method = obj.getClass().getMethod("set"+token, argClasses);
							}
							
							Object[] args = new Object[1];
							args[0] = error_code;
							
							Logger.debug("setErrorCode's method invocation with error_code = "+method.getName()+"/"+error_code);
							method.invoke(obj, args);
						}
					}
					Logger.debug("set error code at vo["+responseObj+"] to "+error_code);
				}catch (Throwable t) {
					throw new AnyLinkException(123,
								"can't set error code(error code name="+errCodeName+") to vo!!", t);
				}
			} else {
				// A missing error code name with a response present returns early, so the error
				// message is not set either.
				Logger.warn("there is a problem in setting name(" + errCodeName + ") of error code:" + error_code);
				return;
			}
		}
		
		// The error message is only attempted after the error code step succeeds or the response
		// object is null.
		setErrorMessage(responseObj, false);
	}
	
	/**
	 * Sets error message.
	 * This method can't be used in Tx's condition statement.
	 *  
	 * @param responseObj responseObj on which error message will be set
	 * @param isXml flag that indicates whether Response refers to XML or not.
	 * @throws AnyLinkException
	 */
	public void setErrorMessage(AnyDocument responseObj, boolean isXml) throws AnyLinkException
	{
		ReasonCode reasonCode = this.getReasonCode();
		if(reasonCode == null) {
			Logger.debug("reasonCode is null, so skip the process of setting error_msg to document");
			return;
		}
		
		String error_message = reasonCode.getExt_err_msg();
		if (error_message == null || error_message.equals("")) {
			Logger.debug("response error_msg is null, so skip the process of setting error_msg to document");
			return;
		}
		
		Logger.info("setting error message=(" + error_message + "), isInternal - "+reasonCode.isInternal());
		String errMsgName = this.getTx().getErr_msg_name();

		if (responseObj != null) {
			if (errMsgName == null || errMsgName.equals("")) {
				// Without an error message name, internal reason codes are skipped quietly and
				// external ones are logged as a warning.
				if (reasonCode.isInternal()) {
					Logger.debug("error_msg name is null and reasonCode is internal, so skip the process of setting error_msg to document");
					return;
				} else {
					Logger.warn("there is a problem in setting name(" + errMsgName + ") of error message:" + error_message);
					return;
				}
			}
			
			if(isXml){
				throw new IllegalStateException("Invalid method called for XML Data");
			}else{
				StringTokenizer tokenizer = new StringTokenizer(errMsgName, ".");
				Object obj = responseObj;

				try {
					while (tokenizer.hasMoreTokens()) {
						String token = tokenizer.nextToken();
						if(tokenizer.hasMoreTokens()){
							Method method = obj.getClass().getMethod("get"+token, null);
							obj = method.invoke(obj, null);
						}else{
							Class[] argClasses = new Class[1];
							argClasses[0] = error_message.getClass();
							// There is no fallback object for the message setter, unlike the code
							// setter; a missing setter fails with code 126.
							Method method = obj.getClass().getMethod("set"+token, argClasses);
							Object[] args = new Object[1];
							args[0] = error_message;
							method.invoke(obj, args);
						}
					}
					Logger.debug("set error message at outdoc ["+responseObj+"] to "+error_message);
				}catch (Throwable t) {
					throw new AnyLinkException(126,
								"can't set error message(error code name="+errMsgName+") to outdoc!!", t);
				}
			}
		}
	}

	/**
	 * Returns Any-Link Header information needed to processing this transaction.
	 * 
	 * @return Any-Link Header information needed to processing this transaction.
	 */
	public AnyLinkHeader getAlHeader() {
		return alHeader;
	}

	/**
	 * Sets Any-Link Header information needed to processing this transaction.
	 * 
	 * @param alHeader Any-Link Header information needed to processing this transaction.
	 */	
	public void setAlHeader(AnyLinkHeader alHeader) {
		this.alHeader = alHeader;
	}

	public AnyDocument getReqInDoc() {
		return reqInDoc;
	}

	public void setReqInDoc(AnyDocument reqInDoc) {
		this.reqInDoc = reqInDoc;
	}

	public AnyDocument getReqOutDoc() {
		return reqOutDoc;
	}

	public void setReqOutDoc(AnyDocument reqOutDoc) {
		this.reqOutDoc = reqOutDoc;
	}

	public AnyDocument getResInDoc() {
		return resInDoc;
	}

	public void setResInDoc(AnyDocument resInDoc) {
		this.resInDoc = resInDoc;
	}

	public AnyDocument getResOutDoc() {
		return resOutDoc;
	}

	public void setResOutDoc(AnyDocument resOutDoc) {
		this.resOutDoc = resOutDoc;
	}	

	public Object getCachedResponseObject() {
		return cachedResponseObject;
	}

	public void setCachedResponseObject(Object cachedResponseObject) {
		this.cachedResponseObject = cachedResponseObject;
	}

	public Object getResVo() {
		return resVo;
	}

	public void setResVo(Object resVo) {
		this.resVo = resVo;
	}

	public boolean isOverwrite() {
		return overwrite;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	public boolean isBodyOverwrite() {
		return bodyOverwrite;
	}

	public void setBodyOverwrite(boolean bodyOverwrite) {
		this.bodyOverwrite = bodyOverwrite;
	}

	/**
	 * 로그 포인트를 반환한다.
	 */
	public int getLogPoint() {
		return logPoint;
	}

	public void setLogPoint(int logPoint) {
		this.logPoint = logPoint;
	}
    
	/**
	 * 메시지 타입을 반환한다.
	 */
	public int getMsgType()
	{
		// Kind is set in the constructor, so this fails only on the protected no-arg path or after
		// setKind(null).
		return kind.getMsg_type();
	}  
	
	/**
	 * Returns a {@link Group} instance.
	 * 
	 * @return a {@link Group} instance.
	 */
	public Group getGroup(){
		return group;
	}

	/**
	 * Caches TxMap and returns it by TxMap class name.
	 * 
	 * @param classname name of Field Map Class to cache.
	 * @return TxMap instance stored in the cache.
	 */
	public TxMap getTxMap(String classname){
		try{
			return CommonCache.getTxMap(classname);
		}catch(AnyLinkException e){
			throw new RuntimeException(e.toString());
		}
	}
	
	/**
	 * Returns request header portion of internal message.
	 * 
	 * @return
	 */
	public byte[] getRequestHeader() {
		return requestHeader;
	}
    
	/**
	 * Sets request header portion of internal message.
	 * 
	 * @param requestHeader
	 */
	public void setRequestHeader(byte[] requestHeader) {
		this.requestHeader = requestHeader;
	}
    
	/**
	 * Returns request body portion of internal message.
	 * 
	 * @return
	 */
	public byte[] getRequestBody() {
		return requestBody;
	}
    
	/**
	 * Sets request body portion of internal message.
	 * 
	 * @param requestBody
	 */
	public void setRequestBody(byte[] requestBody) {
		this.requestBody = requestBody;
	}

	/**
	 * Returns response header portion of internal message(external request message).
	 * 
	 * @return byte[] response header portion of internal message(external request message).
	 */
	public byte[] getResponseHeader() {
		return responseHeader;
	}

	/**
	 * Sets response header portion of internal message(external request message).
	 * 
	 * @param responseHeader response header portion of internal message(external request message).
	 */
	public void setResponseHeader(byte[] responseHeader) {
		this.responseHeader = responseHeader;
	}

	/**
	 * Returns response body portion of internal message(external request message).
	 * 
	 * @return byte[] response body portion of internal message(external request message).
	 */
	public byte[] getResponseBody() {
		return responseBody;
	}

	/**
	 * Sets response body portion of internal message(external request message).
	 * 
	 * @param responseBody response body portion of internal message(external request message).
	 */
	public void setResponseBody(byte[] responseBody) {
		this.responseBody = responseBody;
	}

	/**
	 * Returns a {@link Application} instance.
	 * 
	 * @return a {@link Application} instance.
	 */
	public Application getApplication() {
		return application;
	}
    
	public void setApplication(Application application) {
		this.application = application;
	}
    
	public Kind getKind() {
		return kind;
	}
    
	public void setKind(Kind kind){
		this.kind = kind;
	}
    
	public KindMap getKindMap() {
		return kindMap;
	}
    
	public void setKindMap(KindMap kindMap){
		this.kindMap = kindMap;
	}
    
	public Tx getTx(){
		return tx;
	}
    
	public void setTx(Tx tx){
		this.tx=tx;
	}
	
	public String getTx_uid() {
		return tx_uid;
	}

	public void setTx_uid(String tx_uid) {
		this.tx_uid = tx_uid;
	}

	public long getStartTime(){
		return startTime;
	}
	
	/**
	 * @return timeout value if AL_TX's timeout is defined, else AL_APPL's timeout is returned if it is defined.
	 */
	public int getTimeout(){
		int timeout = this.getTx().getTimeout();
		// A Tx timeout of zero or less falls back to the Application timeout.
		if(timeout<=0)
			timeout = this.getApplication().getTimeout();
		
		return timeout;
	}
	
	public String getTx_uid_name(){
		String tx_uid_name = this.getTx().getTx_uid_name();
		// An empty or null Tx value falls back to the Application's tx uid name.
		if(tx_uid_name==null || "".equals(tx_uid_name)){
			tx_uid_name = this.getApplication().getTx_uid_name();
		}
		
		return tx_uid_name;

	}

	public RequestResponseKey getRequestResponseKey() {
		return rrk;
	}

	public void setRequestResponseKey(RequestResponseKey rrk) {
		this.rrk = rrk;
	}

	public boolean isDbLogging() {
		return _useDbLogging;
	}

	public void setDbLogging(boolean dbLogging) {
		this._useDbLogging = dbLogging;
	}

	public boolean isFileLogging() {
		return _useFileLogging;
	}

	public void setFileLogging(boolean fileLogging) {
		this._useFileLogging = fileLogging;
	}

	public boolean isCustomLogging() {
		return _useCustomLogging;
	}

	public void setCustomLogging(boolean customLogging) {
		this._useCustomLogging = customLogging;
	}

	public byte[] getMarshaledBytes() {
		return marshaledBytes;
	}

	public void setMarshaledBytes(byte[] marshaledBytes) {
		this.marshaledBytes = marshaledBytes;
	}

	public byte[] getReqInMarshaledBytes() {
		return reqInMarshaledBytes;
	}

	public void setReqInMarshaledBytes(byte[] reqInMarshaledBytes) {
		this.reqInMarshaledBytes = reqInMarshaledBytes;
	}

	/**
	 * Sets as error or non-error transaction.
	 * 
	 * @param b
	 */
	public void setError(boolean b) {
		this.isError = b;
	}
	
	/**
	 * Returns whether it is error or non-error transaction.
	 * 
	 * @return boolean
	 */
	public boolean isError(){
		return this.isError;
	}
	
	
	public void setFlowHandler(FlowHandler flowHandler) {
		this.flowHandler = flowHandler;
	}

	public FlowHandler getFlowHandler() {
		return flowHandler;
	}
}
