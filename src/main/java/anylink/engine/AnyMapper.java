/*
 * Turns one incoming message into an output message by building an input document, building an
 * output document, running the configured header and body mapper classes, and then calling
 * optional user classes. The cached transaction maps give the source and destination message class
 * names. Any message whose data type is 3 adds an xsd directory to the class path that the mapper
 * and user classes are loaded from. The transaction's state (0 to 3) decides which transaction
 * slots get the documents and which log points are set. setTransaction must be called before any
 * mapping call, because mapping reads the transaction throughout. Each call overwrites
 * newClassPath, and overwrites inDoc and outDoc on the paths that build them.
 */
package anylink.engine;

import anylink.common.base.AnyDocument;
import anylink.common.base.AnyFactory;
import anylink.common.base.AnyObject;
import anylink.common.base.AnyObjectMapper;
import anylink.common.base.AnyUser;
import anylink.common.base.AnyWrapper;
import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.object.CommonCache;
import anylink.common.object.Message;
import anylink.common.object.TxMap;
import anylink.engine.duplication.DuplicateControl;

import java.io.File;
import java.lang.reflect.Method;

/**
 * <p>
 * 엔진에 의해서 request/response data에 대해 pre/post-mapping과 업무단 user
 * class 실행 지원하는 class.
 * 
 */
public class AnyMapper {
	/**
	 * Supplies the state, configuration, overwrite flags and logging hooks, and receives the built
	 * documents; it stays null until setTransaction is called.
	 */
	Transaction transaction;

	/**
	 * Input document built by the most recent mapping call; it is also stored in the transaction's
	 * request or response slot according to state.
	 */
	AnyDocument inDoc;

	/**
	 * Output document of the most recent mapping call; it is not cleared between calls, so a
	 * request-cache flag outside 1 to 3 in state 1 leaves the previous value in place.
	 */
	AnyDocument outDoc;

	/**
	 * The value "__BY_PASS__" copies the raw header through, and null or blank skips application
	 * header mapping.
	 */
	String appHeaderMappingClassName;

	/**
	 * Null or blank skips the application user class.
	 */
	String appHeaderUserClassName;

	/**
	 * A non-blank name other than "__BY_PASS__" takes precedence over application header mapping.
	 */
	String txHeaderMappingClassName;

	/**
	 * The value "__BY_PASS__", null or "" all lead to the body bypass branch.
	 */
	String txBodyMappingClassName;

	/**
	 * Null or "" skips the transaction user class.
	 */
	String txBodyUserClassName;

	/**
	 * Base directory from which every xsd entry of newClassPath is built.
	 */
	String classPath;

	/**
	 * Class path computed fresh by each mapping call and used to load every mapper and user class.
	 */
	String newClassPath;

	int errorCode;

	String errorMsg;

	/**
	 * Shared across calls and used to load and instantiate the mapper and user classes by fully
	 * qualified name against newClassPath.
	 */
	AnyFactory mappingClassFactory = new AnyFactory();

	/**
	 * Read only on the XML input path, together with the server and group settings.
	 */
	boolean checkDuplicate = true;

	/**
	 * Only stores the names and logs them, with no validation; the transaction still has to be set
	 * separately.
	 */
	public AnyMapper(String classPath, String appHeaderMappingClassName, String appHeaderUserClassName,
			String txHeaderMappingClassName, String txBodyMappingClassName, String txBodyUserClassName) {
		this.classPath = classPath;
		this.appHeaderMappingClassName = appHeaderMappingClassName;
		this.appHeaderUserClassName = appHeaderUserClassName;
		this.txHeaderMappingClassName = txHeaderMappingClassName;
		this.txBodyMappingClassName = txBodyMappingClassName;
		this.txBodyUserClassName = txBodyUserClassName;

		Logger.debug("classPath=[" + classPath + "]");
		Logger.debug("appHeaderMapping/UserClassName=[" + appHeaderMappingClassName + "/" + appHeaderUserClassName
				+ "]");
		Logger
				.debug("txHeaderMapping/BodyMapping/UserClassName=[" + txHeaderMappingClassName + "/"
						+ txBodyMappingClassName + "/" + txBodyUserClassName + "]");
	}


	public Transaction getTransaction() {
		return transaction;
	}

	public void setTransaction(Transaction transaction) {
		this.transaction = transaction;
	}


	public AnyDocument getInDoc() {
		return inDoc;
	}


	public AnyDocument getOutDoc() {
		return outDoc;
	}


	public String getNewClassPath() {
		return newClassPath;
	}


	/**
	 * Raw-bytes entry point with no request VO, so inDoc is parsed from header and body.
	 */
	public void mapping(byte[] header, byte[] body) throws AnyLinkException {
		mapping(header, body, null);
	}


	/**
	 * With a VO and null bytes, inDoc is built from the VO, and any bypass branch falls back to
	 * the parsed object's bytes or an empty array.
	 */
	public void mapping(Object requestVo) throws AnyLinkException {
		mapping(null, null, requestVo);
	}

    /**
     * 전달된 이름/값은 사용하지 않고 header, body, VO 없이 매핑한다.
     */
    public void mapping(String[] requestNames, String[] requestValues)
        throws AnyLinkException {
        mapping(null, null, null);
    }


	/**
	 * Numeric checking is off unless the four-argument overload is used.
	 */
	public void mapping(byte[] header, byte[] body, Object requestVo) throws AnyLinkException {
		mapping(header, body, requestVo, false);
	}


	public void mapping(byte[] header, byte[] body, Object requestVo, boolean numeric_check) throws AnyLinkException {
		// Resetting to classPath on every call keeps xsd entries from a previous call from piling
		// up.
		newClassPath = classPath;
		boolean bXmlClass = false;

		if (Logger.isDebugEnabled()) {
			Logger.debug("find appHeaderMappingClassName in TxMap = " + appHeaderMappingClassName);
		}

		// application header 매핑 부분
		TxMap applHeaderTxMap = CommonCache.getTxMap(appHeaderMappingClassName);

		if (Logger.isDebugEnabled()) {
			Logger.debug("find txHeaderMappingClassName in TxMap= " + txHeaderMappingClassName);
		}

		// transaction header 매핑 부분
		TxMap txHeaderTxMap = CommonCache.getTxMap(txHeaderMappingClassName);

		if (Logger.isDebugEnabled()) {
			Logger.debug("find txBodyMappingClassName in TxMap = " + txBodyMappingClassName);
		}
		// transaction body 매핑 부분
		TxMap txBodyTxMap = CommonCache.getTxMap(txBodyMappingClassName);

		// Body names default to "" while the input header name defaults to null, so the later null
		// checks before mapping only catch a missing header name.
		String inBodyObjectClassName = "";
		String outBodyObjectClassName = "";
		String inHeaderObjectClassName = null;
		// application header와 transaction body의
		// src에 대한 객체명을 얻어 놓는다.

		if (applHeaderTxMap != null) {
			// Source class of the application header map is the input header message class; the
			// transaction header map is not consulted for input.
			inHeaderObjectClassName = applHeaderTxMap.getSrc_class_name();
		}

		if (txBodyTxMap != null) {
			inBodyObjectClassName = txBodyTxMap.getSrc_class_name();
		}

		// Data type 0 stands for no message name; type 3 triggers the XML handling and class path
		// change, and type 1 enables the header copy on the VO path.
		int inDocHeaderDataType = 0;
		if ((inHeaderObjectClassName != null) && inHeaderObjectClassName.trim().length() > 0) {

			Message inDocHeaderMessage = CommonCache.getMessage(inHeaderObjectClassName);

			inDocHeaderDataType = inDocHeaderMessage.getData_type();

			// xml 매핑일 경우에만 xsd 스키마 클래스 path를 새로 설정된다.
			if (inDocHeaderDataType == 3) {
				// With classPath "/app/cls", root name "Req" and a Unix path separator, this gives
				// "/app/cls/xsd/Req:"; the base directory itself is then not a separate class path
				// entry.
				newClassPath = classPath + File.separator + "xsd" + File.separator + inDocHeaderMessage.getRoot_name()
						+ File.pathSeparator;
				bXmlClass = true;
			}
		}
		Logger.debug("@@@@@@@@@@@@@ inDocHeaderDataType = " + inDocHeaderDataType);

		int inDocBodyDataType = 0;
		if ((inBodyObjectClassName != null) && (inBodyObjectClassName.trim().length() > 0)) {
			Message inDocBodyMessage = CommonCache.getMessage(inBodyObjectClassName);

			inDocBodyDataType = inDocBodyMessage.getData_type();
			// xml 매핑일 경우에만 xsd 스키마 클래스 path를 새로
			// 설정된다.

			if (inDocBodyDataType == 3) {
				// Later XML messages append their own entry once one is already present; for
				// example, adding root "Res" gives "/app/cls/xsd/Req:/app/cls/xsd/Res:".
				if (bXmlClass) {
					newClassPath += classPath + File.separator + "xsd" + File.separator
							+ inDocBodyMessage.getRoot_name() + File.pathSeparator;
				}
				else {
					newClassPath = classPath + File.separator + "xsd" + File.separator
							+ inDocBodyMessage.getRoot_name() + File.pathSeparator;
					bXmlClass = true;
				}
			}
		}

		Logger.debug("@@@@@@@@@@@@@ inDocBodyDataType = " + inDocBodyDataType);

		// 송신 헤더 클래스는 transaction header 매핑이 있으면 그 매핑의 대상 클래스를,
		// 없으면 application header 매핑의 대상 클래스를 사용한다.
		String outHeaderObjectClassName = null;
		if (txHeaderTxMap != null) {
			// The same transaction header map is used later to decide whether transaction header
			// mapping runs.
			outHeaderObjectClassName = txHeaderTxMap.getDst_class_name();
		}else if (applHeaderTxMap != null) {
			outHeaderObjectClassName = applHeaderTxMap.getDst_class_name();
		}
		if (txBodyTxMap != null) {
			outBodyObjectClassName = txBodyTxMap.getDst_class_name();
		}

		int outDocHeaderDataType = 0;
		if ((outHeaderObjectClassName != null) && (outHeaderObjectClassName.trim().length() > 0)) {
			// The cached message is dereferenced directly, so a destination name with no cached
			// message fails here.
			Message outDocHeaderMessage = CommonCache.getMessage(outHeaderObjectClassName);

			outDocHeaderDataType = outDocHeaderMessage.getData_type();
			// xml 매핑일 경우에만 xsd 스키마 클래스 path를 새로
			// 설정된다.
			if (outDocHeaderDataType == 3) {
				if (bXmlClass) {
					newClassPath += classPath + File.separator + "xsd" + File.separator
							+ outDocHeaderMessage.getRoot_name() + File.pathSeparator;
				}
				else {
					newClassPath = classPath + File.separator + "xsd" + File.separator
							+ outDocHeaderMessage.getRoot_name() + File.pathSeparator;
					bXmlClass = true;
				}
			}
		}

		Logger.debug("@@@@@@@@@@@@@ outDocHeaderDataType = " + outDocHeaderDataType);

		int outDocBodyDataType = 0;
		if ((outBodyObjectClassName != null) && (outBodyObjectClassName.trim().length() > 0)) {
			Message outDocBodyMessage = CommonCache.getMessage(outBodyObjectClassName);

			outDocBodyDataType = outDocBodyMessage.getData_type();
			// xml 매핑일 경우에만 xsd 스키마 클래스 path를 새로
			// 설정된다.
			if (outDocBodyDataType == 3) {
				if (bXmlClass) {
					newClassPath += classPath + File.separator + "xsd" + File.separator
							+ outDocBodyMessage.getRoot_name() + File.pathSeparator;
				}
				else {
					// The output body is the last message checked, so bXmlClass is not read again
					// after this branch.
					newClassPath = classPath + File.separator + "xsd" + File.separator
							+ outDocBodyMessage.getRoot_name() + File.pathSeparator;
				}
			}
		}

		Logger.debug("@@@@@@@@@@@@@ outDocBodyDataType = " + outDocBodyDataType);

		// Strips one leading separator character, so ":/a:/b:" becomes "/a:/b:".
		if (newClassPath.startsWith(File.pathSeparator))
			newClassPath = newClassPath.substring(1);
		// Removes the trailing separator added after every xsd entry, so "/a:/b:" becomes "/a:/b".
		if (newClassPath.endsWith(File.pathSeparator))
			newClassPath = newClassPath.substring(0, newClassPath.length() - File.pathSeparator.length());

		Logger.debug("new ClassPath: " + newClassPath);

		if ("__BY_PASS__".equals(appHeaderMappingClassName)) {
			// Only states 0 (request) and 1 (response) record bypass flags; states 2 and 3 set
			// none.
			if (transaction.getState() == 0) {
				transaction.setByPassReqHMapping(true);
			}
			else if (transaction.getState() == 1) {
				transaction.setByPassResHMapping(true);
			}
		}

		if ("__BY_PASS__".equals(txBodyMappingClassName)) {
			if (transaction.getState() == 0) {
				transaction.setByPassReqBMapping(true);
			}
			else if (transaction.getState() == 1) {
				transaction.setByPassResBMapping(true);
			}
		}

		////////////////////////////////////// inDoc
		// inDoc 생성
		////////////////////////////////////////////
		Logger.debug("*********************");
		Logger.debug("making inDoc...");
		Logger.debug("*********************");

		if (requestVo != null) {
			// VO로 전송된 데이터에 대해서는 inDoc을 생성한다.
			inDoc = new AnyDocumentFactory().getInstance(newClassPath, inBodyObjectClassName, requestVo);
			// The header is reused from the request's output document only when the input header
			// is type 1 and such a document exists.
			if (inDocHeaderDataType == 1 && transaction.getReqOutDoc() != null)
				inDoc.setHeader(transaction.getReqOutDoc().getHeader());
		}
		else {
			// 입력 헤더나 바디가 XML이면 XML용 inDoc을 생성하고 중복 체크를 수행한다.
			if (inDocHeaderDataType == 3 || inDocBodyDataType == 3) {
				// XML input takes this branch when either the header or the body is type 3, and it
				// skips the numeric check and val flags used by the plain branch.
				inDoc = new AnyDocumentFactory().getInstance(transaction, newClassPath, inHeaderObjectClassName,
						inBodyObjectClassName, header, body);

				// A duplicate check runs unless setCheckDuplicate turned it off, when the server
				// db_type is 1 and the group's dup_chk_flag is positive. The application tx_uid_type
				// must also be positive, and a blank tx_uid skips the check.
				if (checkDuplicate
						&& (AnyLink.anyLinkServerConfig.getDb_type() == 1 && transaction
								.getGroup().getDup_chk_flag() > 0)) {
					if (transaction.getApplication().getTx_uid_type() > 0) {
						DuplicateControl control = new DuplicateControl(transaction);
						// The key comes from the parsed XML body, and it is stored on the
						// transaction before checkDuplicate runs.
						String tx_uid = AnyLink.getTx_uid(transaction, null, inDoc.getBody(), true);
						Logger.debug("tx_uid: " + tx_uid);
						if (tx_uid != null && tx_uid.trim().length() > 0) {
							transaction.setTx_uid(tx_uid);
							control.checkDuplicate();
						}
					}
				}
			}
			else {
				// Non-XML input is parsed with numeric_check and each map's val flag, which is 0
				// when that map is missing.
				inDoc = new AnyDocumentFactory().getInstance(transaction, newClassPath, inHeaderObjectClassName,
						header, inBodyObjectClassName, body, true, numeric_check, getVal_flag(applHeaderTxMap),
						getVal_flag(txBodyTxMap));
			}
		}

		if (Logger.isDebugEnabled()) {
			Logger.debug("#### inDoc.headerObjectClassName = " + inHeaderObjectClassName);
			Logger.debug("#### inDoc.bodyObjectClassName = " + inBodyObjectClassName);
		}

		Logger.debug("transaction.getState(): " + transaction.getState());

		//set all in-documents to transaction.
		if (transaction.getState() == 0) {
			// State 0 fills the request slot and state 1 fills the response slot; states 2 and 3
			// put the same inDoc in both slots and set log points 3 and 1. Any other state leaves
			// the transaction untouched and the document status unset.
			transaction.setReqInDoc(inDoc);
			inDoc.setStatus(0);
		}
		else if (transaction.getState() == 1) {
			transaction.setResInDoc(inDoc);
			inDoc.setStatus(1);
		}
		else if (transaction.getState() == 2) {
			transaction.setResInDoc(inDoc);
			transaction.setReqInDoc(inDoc);
			transaction.setLogPoint(3);
			inDoc.setStatus(2);
		}
		else if (transaction.getState() == 3) {
			transaction.setResInDoc(inDoc);
			transaction.setReqInDoc(inDoc);
			transaction.setLogPoint(1);
			inDoc.setStatus(3);
		}

		// log image data
		if (transaction.getState() == 0) {
			// Together the two branches write the image log for every state except 2 and 3.
			transaction.writeImageLog();
		}
		else if (transaction.getState() != 2	&& transaction.getState() != 3) {
			transaction.writeImageLog();
		}

		Logger.debug("*********************");
		Logger.debug("making outDoc...");
		Logger.debug("*********************");

		// 요청 캐시 대체 경우에는 요청 inDoc의 header/body로 outDoc을 생성한다.

		if (transaction.getTx().getReq_cache_flag() > 0 && transaction.getState() == 1) {
			// Request-cache substitution applies only in state 1, when a request input document
			// already exists; the output is built from that document's marshaled bytes instead of
			// being left empty.
			switch (transaction.getTx().getReq_cache_flag()) {
				case 1 : // 요청 원장부 존재시 대체 경우
					// Case 1 reuses both header and body; a marshal failure becomes error 205.
					byte[] reqInHeaderBytes = null;
					byte[] reqInBodyBytes = null;
					try {
						AnyObject reqInHeader = transaction.getReqInDoc().getHeader();
						AnyObject reqInBody = transaction.getReqInDoc().getBody();
						if (reqInHeader != null)
							reqInHeaderBytes = reqInHeader.marshal();
						if (reqInBody != null)
							reqInBodyBytes = reqInBody.marshal();
					}
					catch (Exception e) {
						throw new AnyLinkException(205, e);
					}
					outDoc = new AnyDocumentFactory().getInstance(transaction, newClassPath, outHeaderObjectClassName,
							reqInHeaderBytes, outBodyObjectClassName, reqInBodyBytes);
					// Clearing the transaction's flags makes isOverwrite return false, so both
					// header mappers later run with overwrite off.
					transaction.setOverwrite(false);
					// isBodyOverwrite then returns false for the body mapper.
					transaction.setBodyOverwrite(false);
					break;

				case 2 : // 요청 헤더 원장부 존재시 대체 경우
					// Case 2 reuses only the header, so the body starts empty and body overwrite
					// stays as configured.
					byte[] reqInHeaderBytes2 = null;
					try {
						AnyObject reqInHeader = transaction.getReqInDoc().getHeader();
						if (reqInHeader != null)
							reqInHeaderBytes2 = reqInHeader.marshal();
					}
					catch (Exception e) {
						throw new AnyLinkException(205, e);
					}
					outDoc = new AnyDocumentFactory().getInstance(transaction, newClassPath, outHeaderObjectClassName,
							reqInHeaderBytes2, outBodyObjectClassName, null);
					transaction.setOverwrite(false);
					break;

				case 3 : // 요청 바디 원장부 존재시 대체 경우
					// Case 3 reuses only the body, so only the body overwrite flag is cleared.
					byte[] reqInBodyBytes3 = null;
					try {
						AnyObject reqInBody = transaction.getReqInDoc().getBody();
						if (reqInBody != null)
							reqInBodyBytes3 = reqInBody.marshal();
					}
					catch (Exception e) {
						throw new AnyLinkException(205, e);
					}
					outDoc = new AnyDocumentFactory().getInstance(transaction, newClassPath, outHeaderObjectClassName,
							null, outBodyObjectClassName, reqInBodyBytes3);
					transaction.setBodyOverwrite(false);
					break;
			}
		}
		else {
			// Without request-cache substitution, the output header and body start as empty
			// objects of the destination classes.
			outDoc = new AnyDocumentFactory().getInstance(transaction, newClassPath, outHeaderObjectClassName,
					outBodyObjectClassName);
		}

		// In the response phase, a response VO held by the transaction becomes the wrapped object
		// of the output body, which assumes the body is an AnyWrapper.
		if (transaction.getResVo() != null && transaction.getState() == 1)
			// RESPONSE 매핑시 response vo를 outDoc에 setting한다.
			((AnyWrapper) outDoc.getBody()).setWrappedObject(transaction.getResVo());

		if (Logger.isDebugEnabled()) {
			Logger.debug("#### outDoc.headerObjectClassName = " + outHeaderObjectClassName);
			Logger.debug("#### outDoc.bodyObjectClassName = " + outBodyObjectClassName);
		}

		// The output status mirrors the transaction state in the same way as the input document's
		// status.
		if (transaction.getState() == 0)
			outDoc.setStatus(0);
		else if (transaction.getState() == 1)
			outDoc.setStatus(1);
		else if (transaction.getState() == 2)
			outDoc.setStatus(2);
		else if (transaction.getState() == 3)
			outDoc.setStatus(3);

		////////////////////////////////////// mapping
		// application header mapping
		////////////////////
		boolean isAppHeaderMapped = false;
		// Application header mapping runs only when no transaction header mapper is configured.
		if (isAppHeaderMapping() && !isTxHeaderMapping()) {
			// When either header class name is null, no mapper is loaded and only a dummy-mapping
			// line is logged.
			if (inHeaderObjectClassName != null && outHeaderObjectClassName != null) {
				Logger.debug("*********************");
				Logger.debug("mapping app header...");
				Logger.debug("*********************");

				// The application header mapper is looked up in the application package only,
				// whereas transaction mappers also add the kind and transaction packages.
				String packageName = makePackageName(transaction.getApplication().getPackage_name());
				if (Logger.isDebugEnabled()) {
					Logger.debug("packageName =" + packageName + ", appHeaderMappingClass=[" + appHeaderMappingClassName
							+ "]");
				}
				AnyObjectMapper appHeaderMapper = (AnyObjectMapper) mappingClassFactory.getObjectByName(newClassPath,
						packageName + appHeaderMappingClassName);
				try {
					if (Logger.isDebugEnabled()) {
						Logger.debug("appHeaderMapper inDoc.getHeader = " + inDoc.getHeader());
						Logger.debug("appHeaderMapper outDoc.getHeader = " + outDoc.getHeader());
					}
					// The header mapper takes the header overwrite flag, which request-cache cases
					// 1 and 2 clear.
					appHeaderMapper.setOverwrite(isOverwrite());

					// The application header mapper sees only the input header and gets null where
					// the transaction mappers get the input header.
					appHeaderMapper.mapping(null, inDoc.getHeader(), outDoc.getHeader());

					Logger.debug("tx header mapped");
					// Keeps a later transaction header bypass from replacing a header that was
					// just mapped.
					isAppHeaderMapped = true;
				}
				catch (Exception e) {
					throw new AnyLinkException(211, "Fail to mapping appHeaderMappingClassName("
							+ appHeaderMappingClassName + ")", e);
				}
			}
			else {
				Logger.debug("dummy mapping");
			}
		}
		else if ("__BY_PASS__".equals(appHeaderMappingClassName)) {
			// Bypass replaces the output header with a type 1 object holding the raw input bytes.
			AnyObject anyObj = makeBypassObject(header, inDoc.getHeader());
			outDoc.setHeader(anyObj);
			Logger.debug("application header is bypassed");
		}

		// transaction header mapping
		//////////////////
		if (isTxHeaderMapping()) {
			if (inHeaderObjectClassName != null && outHeaderObjectClassName != null) {
				Logger.debug("*********************");
				Logger.debug("mapping tx header...");
				Logger.debug("*********************");

				String packageName = makePackageName(transaction.getApplication().getPackage_name());
				// With application "com.a", kind "k" and transaction "t", this chain gives
				// "com.a.k.t.".
				packageName = makePackageName(packageName + transaction.getKind().getPackage_name());
				packageName = makePackageName(packageName + transaction.getTx().getPackage_name());
				if (Logger.isDebugEnabled()) {
					Logger.debug("packageName =" + packageName + ", txHeaderMappingClass=["
							+ txHeaderMappingClassName + "]");
				}
				AnyObjectMapper txHeaderMapper = (AnyObjectMapper) mappingClassFactory.getObjectByName(newClassPath,
						packageName + txHeaderMappingClassName);

				try {
					if (Logger.isDebugEnabled()) {
						Logger.debug("txHeaderMapper inDoc.getHeader = " + inDoc.getHeader());
						Logger.debug("txHeaderMapper inDoc.getBody = " + inDoc.getBody());
						Logger.debug("txHeaderMapper outDoc.getHeader = " + outDoc.getHeader());
					}
					txHeaderMapper.setOverwrite(isOverwrite());
					// The transaction header mapper sees both the input header and the input body,
					// and writes only the output header.
					txHeaderMapper.mapping(inDoc.getHeader(), inDoc.getBody(), outDoc.getHeader());
					Logger.debug("tx header mapped");
				}
				catch (Exception e) {
					throw new AnyLinkException(212, "Fail to mapping txHeaderMappingClassName("
							+ txHeaderMappingClassName + ")", e);
				}
			}
			else {
				Logger.debug("tx header is dummy-mapping");
			}
		}
		else if (!isAppHeaderMapped && "__BY_PASS__".equals(txHeaderMappingClassName)) {
			// Reached only when the transaction name is "__BY_PASS__" and application header
			// mapping did not run.
			AnyObject anyObj = makeBypassObject(header, inDoc.getHeader());
			outDoc.setHeader(anyObj);
			Logger.debug("tx header is bypassed");
		}

		// transaction body mapping

		if (!"__BY_PASS__".equals(txBodyMappingClassName) && txBodyMappingClassName != null
				&& !txBodyMappingClassName.equals("")) {

			// A missing body map leaves both names as "", which passes this null check.
			if (inBodyObjectClassName != null && outBodyObjectClassName != null) {

				Logger.debug("*********************");
				Logger.debug("mapping tx body...");
				Logger.debug("*********************");

				String packageName = makePackageName(transaction.getApplication().getPackage_name());
				packageName = makePackageName(packageName + transaction.getKind().getPackage_name());
				packageName = makePackageName(packageName + transaction.getTx().getPackage_name());
				if (Logger.isDebugEnabled()) {
					Logger.debug("packageName =" + packageName + ", BodyMappingClassName=["
							+ txBodyMappingClassName + "]");
				}

				AnyObjectMapper txBodyMapper = (AnyObjectMapper) mappingClassFactory.getObjectByName(newClassPath,
						packageName + txBodyMappingClassName);
				try {
					if (Logger.isDebugEnabled()) {

						Logger.debug("txBodyMapper inDoc.getHeader = " + inDoc.getHeader());
						Logger.debug("txBodyMapper inDoc.getBody = " + inDoc.getBody());
						Logger.debug("txBodyMapper outDoc.getBody = " + outDoc.getBody());
						Logger.debug("outDoc.getBody ClassLoader = " + outDoc.getBody().getClass().getClassLoader());
						Logger.debug("inDoc.getBody ClassLoader = " + inDoc.getBody().getClass().getClassLoader());
						Logger.debug("txBodyMapper ClassLoader = " + txBodyMapper.getClass().getClassLoader());
					}

					/* VO header copy
					 * 바디가 VO wrapper이면 outDoc 헤더를 바디의 header wrapper로 복사한다.
					 */
					if(outDoc.getBody()._getDataType() == 4) {
						Logger.debug("[AnyMapper] --- VO Header copy ---");
                        // For a VO wrapper body, the output header is attached to the wrapper
                        // before the body mapper runs.
                        AnyWrapper wrapper = (AnyWrapper) outDoc.getBody();
						wrapper._setHeaderWrapper(outDoc.getHeader());
					}

					Logger.debug("txBodyMapper.setOverwrite() = " + isBodyOverwrite());
					// The body mapper uses a separate overwrite flag, which request-cache cases 1
					// and 3 clear.
					txBodyMapper.setOverwrite(isBodyOverwrite());
					txBodyMapper.mapping(inDoc.getHeader(), inDoc.getBody(), outDoc.getBody());

					Logger.debug("tx body mapped");
				}
				catch (Exception e) {
					throw new AnyLinkException(213, "Fail to mapping txBodyMappingClassName("
							+ txBodyMappingClassName + ")", e);
				}
			}
			else {
				Logger.debug("tx body is dummy-mapping");
			}
		}
		else {
			// This branch also runs when the body mapping name is null or "", not only for
			// "__BY_PASS__".
			AnyObject anyObj = makeBypassObject(body, inDoc.getBody());
			outDoc.setBody(anyObj);
			Logger.debug("tx body is bypassed");
		}

		if (outDocBodyDataType == 3 && outDocHeaderDataType == 3) {
			// When both output parts are XML, the header is copied into the body's header wrapper,
			// so user classes see the mapped header there.
			setHeaderXml(outDoc);
		}

		// logging을 위해 outDoc을 set 한다.
		if (transaction.getState() == 0) {
			// Log point 2 marks the request output; states 1 to 3 use log point 4, and the error
			// code is then taken from the output document.
			transaction.setLogPoint(2);
			transaction.setReqOutDoc(outDoc);
		}
		else if (transaction.getState() == 1
				|| transaction.getState() == 2
				|| transaction.getState() == 3) {
			transaction.setLogPoint(4);
			transaction.setResOutDoc(outDoc);

			transaction.setErrorCode(outDoc);
		}

		////////////////////////////
		// user class
		///////////////////////////////
		AnyLinkException userclassError = null;
		// Errors from user classes are held rather than thrown, so the XML header restore and the
		// state 0 image log still run first.
		try {
			if (appHeaderUserClassName != null && appHeaderUserClassName.trim().length() > 0) {
				Logger.debug("*********************");
				Logger.debug("calling application user class...");
				Logger.debug("*********************");

				String packageName = makePackageName(transaction.getApplication().getPackage_name());
				if (Logger.isDebugEnabled()) {
					Logger.debug("packageName =" + packageName + ", HeaderUserClass=[" + appHeaderUserClassName + "]");
				}
				// The application user class is resolved in the application package only.
				Object headerUser = mappingClassFactory.getObjectByName(newClassPath, packageName
						+ appHeaderUserClassName);

				try {
					try {
						((AnyUser) headerUser).execute(transaction.getAlHeader(), inDoc.getHeader(), inDoc.getBody(),
								outDoc.getHeader(), outDoc.getBody());
					}
					catch (NoSuchMethodException ne) {
						// users can extend other classes other than
						// AnyUser.
						Logger.debug("NoSuchMethodException catched : " + ne.getMessage());
						// This handles user classes whose execute has no transaction header
						// argument; it looks up a public execute taking four AnyObject parameters.
						Method m = headerUser.getClass().getMethod(
								"execute",
								new Class[] {AnyObject.class,
										AnyObject.class,
										AnyObject.class,
										AnyObject.class });
						// Through reflection, an exception thrown by the user method arrives
						// wrapped in InvocationTargetException, so it is reported as error 204
						// even when it was an AnyLinkException.
						m.invoke(headerUser, new Object[] {inDoc.getHeader(), inDoc.getBody(), outDoc.getHeader(),
								outDoc.getBody()});
					}
				}
				catch (Exception e) {
					Logger.debug(e);
					// re-throw to main exception handler
					if (e instanceof AnyLinkException) {
						// An AnyLinkException from a direct call keeps its own code.
						throw (AnyLinkException) e;
					}
					throw new AnyLinkException(204, "Fail to execute appHeaderUserClass("
							+ appHeaderUserClassName + ")!!", e);
				}

				Logger.debug("calling application user class completed");
			}

			if (outDocBodyDataType == 3 && outDocHeaderDataType == 3) {
				// The header is copied into the wrapper again so the transaction user class sees
				// any changes the application user class made to the output header.
				setHeaderXml(outDoc);
			}

			if (txBodyUserClassName != null && !txBodyUserClassName.equals("")) {

				Logger.debug("*********************");
				Logger.debug("calling tx user class...");
				Logger.debug("*********************");

				String packageName = makePackageName(transaction.getApplication().getPackage_name());
				packageName = makePackageName(packageName + transaction.getKind().getPackage_name());
				packageName = makePackageName(packageName + transaction.getTx().getPackage_name());
				if (Logger.isDebugEnabled()) {
					Logger.debug("packageName =" + packageName + ", txBodyUserClassName=[" + txBodyUserClassName + "]");
				}
				// The transaction user class uses the same three-level package as the transaction
				// mappers.
				Object bodyUser = mappingClassFactory.getObjectByName(newClassPath, packageName
						+ txBodyUserClassName);
				try {
					try {
						((AnyUser) bodyUser).execute(transaction.getAlHeader(), inDoc.getHeader(), inDoc.getBody(),
								outDoc.getHeader(), outDoc.getBody());
					}
					catch (NoSuchMethodException t) {
						// Same reflection fallback as for the application user class, and failures
						// are wrapped the same way.
						Method m = bodyUser.getClass().getMethod(
								"execute",
								new Class[] {AnyObject.class,
										AnyObject.class,
										AnyObject.class,
										AnyObject.class });
						m.invoke(bodyUser, new Object[] {inDoc.getHeader(), inDoc.getBody(), outDoc.getHeader(),
								outDoc.getBody()});
					}
				}
				catch (Exception e) {
					// re-throw to main exception handler
					if (e instanceof AnyLinkException) {
						throw (AnyLinkException) e;
					}
					throw new AnyLinkException(204, "Fail to execute txBodyUserClassName("
							+ txBodyUserClassName + ")!!", e);
				}
			}

		}
		catch (AnyLinkException e) {
			Logger.warn("catched AnyLinkException in user class: " + e);
			// Only the exception is held here; the documents stay in the transaction as the user
			// classes left them.
			userclassError = e;
		}// end of users codes

		if (outDocBodyDataType == 3 && outDocHeaderDataType == 3) {
			try {
				// wrapper 생성시 메모리 저장된 header를 실제 설정된 header로
				// 치환한다.
				AnyObject anyObject = ((AnyWrapper) outDoc.getBody())._getHeaderWrapper();
				Logger.debug("reset header in case of XML, anyObject - " + anyObject);
				anyObject.setEncoding(getEncoding());
				byte[] bytes = anyObject.marshal();
				if (Logger.isDebugEnabled())
					Logger.debug("marshaled header bytes=" + new String(bytes, "UTF-8"));
				anyObject = outDoc.getHeader();
				// The bytes are unmarshaled into the existing output header object, which is then
				// set back on the document.
				anyObject.unmarshal(bytes);
				// outDocHeader 복원
				outDoc.setHeader(anyObject);
			}
			catch (Exception e) {
				// A failure here is thrown as error 206 before any held user class error, which is
				// then not rethrown.
				throw new AnyLinkException(206, e);
			}
		}

		// write image log
		if (transaction.getState() == 0) {
			// In state 0 a second image log is written after the user classes, in addition to the
			// one written after the input document was set.
			transaction.writeImageLog();
		}
		// A held user class error is rethrown only after the documents and logs are complete.
		if (userclassError != null)
			throw userclassError;
	}

	/**
	 * Returns 0 when the map is missing, so the plain parser gets a defined val flag.
	 */
	private int getVal_flag(TxMap txMap) {
		if (txMap == null)
			return 0;
		return txMap.getVal_flag();
	}

	private String getEncoding() throws AnyLinkException {
		return transaction.getEncoding();
	}

	/**
	 * Marshals the output header with the transaction encoding and unmarshals those bytes into the
	 * body's header wrapper, which requires the body to be an AnyWrapper; any failure becomes
	 * error 206.
	 */
	private void setHeaderXml(AnyDocument outDoc) throws AnyLinkException {

		try {
			AnyObject headerObject = outDoc.getHeader();
			Logger.debug("set header in case of XML (encoding - " + getEncoding() + ", headerObject - " + headerObject + ")");
			headerObject.setEncoding(getEncoding());
			byte[] bytes = headerObject.marshal();
			if (Logger.isDebugEnabled())
				Logger.debug("marshaled header bytes=" + new String(bytes, "UTF-8"));
			headerObject = ((AnyWrapper) outDoc.getBody())._getHeaderWrapper();
			headerObject.unmarshal(bytes);
			((AnyWrapper) outDoc.getBody())._setHeaderWrapper(headerObject);
		}
		catch (Exception e) {
			throw new AnyLinkException(206, e);
		}
	}

	/**
	 * Requires a non-null, non-blank name other than "__BY_PASS__".
	 */
	private boolean isTxHeaderMapping() {
		return !"__BY_PASS__".equals(txHeaderMappingClassName) && txHeaderMappingClassName != null
				&& txHeaderMappingClassName.trim().length() > 0;
	}

	private boolean isAppHeaderMapping() {
		return !"__BY_PASS__".equals(appHeaderMappingClassName) && appHeaderMappingClassName != null
				&& appHeaderMappingClassName.trim().length() > 0;
	}

	/**
	 * null gives "", "com.a" gives "com.a." and "com.a." stays as is; a blank string is returned
	 * unchanged rather than trimmed.
	 */
	private String makePackageName(String packageName) {
		if (packageName == null)
			packageName = "";
		if (!packageName.trim().equals("") && !packageName.endsWith("."))
			return packageName + ".";
		return packageName;
	}


	/**
	 * Fails with IllegalStateException instead of a NullPointerException when the overwrite flags
	 * are read before setTransaction.
	 */
	private void checkTx() {
		if (transaction == null) {
			Logger.error("TRANSACTION IS NULL");
			throw new IllegalStateException("--- Transaction must not be null ----");
		}
	}


	/**
	 * Reads the header overwrite flag from the transaction on every call, so changes made earlier
	 * in the same mapping call take effect.
	 */
	public boolean isOverwrite() {
		checkTx();
		return transaction.isOverwrite();
	}


	public boolean isBodyOverwrite() {
		checkTx();
		return transaction.isBodyOverwrite();
	}

    /**
     * set check flag for DUP given documents
     * @param checkDuplicate
     */
	public void setCheckDuplicate(boolean checkDuplicate) {
		// Turning this off skips only the XML input duplicate check; the other conditions are not
		// affected.
		this.checkDuplicate = checkDuplicate;
	}

	/**
	 * Builds a data-type-1 object whose source bytes are those held by the parsed incoming object.
	 * When that object or its stream is null, the raw bytes passed in are used, or an empty array
	 * when those are null too, never null.
	 */
	private AnyObject makeBypassObject(byte[] srcStream, AnyObject anyObject) {
		byte[] src = null;
		if (Logger.isDebugEnabled())
			Logger.debug("makeBypassObject (anyObject - " + anyObject + ", getSrcStream - " + (anyObject == null ? null : anyObject.getSrcStream()) + ")");
		// The parsed object's own source bytes are preferred over the raw bytes passed in.
		if (anyObject != null && anyObject.getSrcStream() != null) {
			src = anyObject.getSrcStream();
		}
		else {
			src = (srcStream != null) ? srcStream : new byte[0];
			if (Logger.isDebugEnabled())
				Logger.debug("makeBypassObject#srcStream (srcStream - " + srcStream + ")");
		}
		AnyObject anyObj = new AnyObject();
		// Data type 1 marks a bypass object carrying unparsed bytes.
		anyObj._setDataType(1);
		anyObj.setSrcStream(src);
		return anyObj;
	}

}
