/*
 * Drives one gateway transaction from request to reply. It builds a Transaction, either from a
 * given header or, for library use, from institution, application, kind and transaction codes. It
 * then runs pause, numbering, duplicate, flow and skipped-message checks, maps the request through
 * AnyMapper, calls the back-end service chosen by the TXPARM service type, and maps the reply or
 * an error reply back. Requests arrive as byte documents, XML bytes, wrapped value objects or
 * name-value arrays, and every public process overload funnels into the five-argument process,
 * which returns each reply through notifyAsync. The instance fields transaction,
 * responseNames/responseValues, sync and cachedData are shared between methods: callService can
 * fill the response arrays and responseMapping reads them afterwards. The static
 * anyLinkServerConfig must have been loaded (bInit true on a library constructor, or set
 * elsewhere) before process reads its db_type.
 */
package anylink.engine;

import anylink.common.base.AnyBusiness;
import anylink.common.base.AnyFactory;
import anylink.common.base.AnyObject;
import anylink.common.base.AnyTxManager;
import anylink.common.base.AnyWrapper;
import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkErrorResponseException;
import anylink.common.exception.AnyLinkException;
import anylink.common.exception.AnyLinkRequestFormatErrorException;
import anylink.common.object.AnyLinkHeader;
import anylink.common.object.AnyLinkServerConfig;
import anylink.common.object.Common;
import anylink.common.object.CommonCache;
import anylink.common.object.Message;
import anylink.common.object.MessageField;
import anylink.common.object.PauseInfo;
import anylink.common.object.Property;
import anylink.common.object.ReasonCode;
import anylink.common.object.ResponseCode;
import anylink.common.object.TmaxHeader;
import anylink.common.object.TxParameter;
import anylink.common.object.URL;
import anylink.common.tmax.TmaxService;
import anylink.common.tmax.TmaxUtil;
import anylink.common.util.AnyClassLoader;
import anylink.common.util.ConversionUtil;
import anylink.common.util.StringUtil;
import anylink.common.util.URLCoder;
import anylink.common.util.XmlUtil;
import anylink.engine.duplication.DuplicateControl;
import anylink.engine.flow.FlowControl;
import anylink.engine.flow.FlowHandler;
import anylink.engine.flow.PauseControl;
import anylink.engine.numbering.MsgNoSynchronizer;
import anylink.engine.numbering.SkippedTxControl;
import anylink.engine.numbering.TxUidGenerator;
import anylink.engine.numbering.UidGenerator;
import anylink.engine.service.AsyncCallTmaxService;
import anylink.engine.service.BizMasterService;
import anylink.engine.service.CTGService;
import anylink.engine.service.CallTmaxService;
import anylink.engine.service.CallTuxedoService;
import anylink.engine.service.EbXmlService;
import anylink.engine.service.ExternalServletService;
import anylink.engine.service.HttpGatewayService;
import anylink.engine.service.SoapService;
import anylink.engine.util.MapperRuntimeInfo;
import anylink.engine.util.MapperThread;
import anylink.engine.util.ServiceCoordinator;
import anylink.engine.util.XmlInterpreter;

import bea.jolt.JoltRemoteService;
import bea.jolt.JoltSession;
import bea.jolt.JoltSessionAttributes;
import bea.jolt.SessionException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;

import jeus.servlet.async.AbstractAsyncServlet;
import jeus.servlet.async.RequestResponseKey;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.JavaStringHolder;
import org.w3c.dom.Document;

public class AnyLink {
  /**
   * Sentinel returned by getResCode when no response-code check applies. responseMapping compares
   * against it with equals and then treats the reply as a success with an empty ResponseCode,
   * without any code lookup.
   */
  static final String DO_NOT_VALIDATE_RESPONSE = ")";
  /**
   * Per-request state assigned by every constructor. Nearly every method reads or changes it:
   * header reqtype, kind code, state, log point, reason code and the in/out documents all live
   * here.
   */
  Transaction transaction = null;
  CommonCache cache = new CommonCache();
  /**
   * Holds the MsgNoSynchronizer singleton once a numbering flag equals 1. process starts it with
   * the configured interval and restarts it when the shared modified-record count reaches the
   * configured count.
   */
  MsgNoSynchronizer msgNoSynchronizer;
  /**
   * Shared by all instances. The library path assigns it only when bInit is true, and process
   * reads db_type, db_chk_interval and db_chk_count from it on every call.
   */
  public static AnyLinkServerConfig anyLinkServerConfig;
  /**
   * Static holder exposed through getTxManager/setTxManager. The per-call business-class
   * transaction manager in callService is built from a class-name property instead and does not
   * use this field.
   */
  public static Object txManager = null;
  /**
   * Lock taken around XmlObject.selectPath in getTx_uid, so only one thread at a time runs an
   * XPath selection there.
   */
  private static Object cursorSyncObj = new Object();
  /**
   * Must be set by the caller before an internal-servlet call (service type 8 with server_info 1).
   * callService writes the four codes and the request object into its attributes, includes the
   * servlet, and reads the data attribute back.
   */
  public HttpServletRequest req; // ExternalServletService with Attribute
  public HttpServletResponse res; // ExternalServletService with Attribute
  /**
   * Supplies the RequestDispatcher for the internal-servlet URL. It has to be set together with
   * req and res for that service type.
   */
  public ServletContext context; // ExternalServletService with Attribute

  /**
   * Response name-value pairs. callService fills them for direct name-value return, name-value
   * business classes, the external servlet and Jolt. The name-value process overload replaces them
   * with the merged header and body pairs. A non-null responseNames makes responseMapping treat
   * the reply as name-value.
   */
  String[] responseNames = null;
  String[] responseValues = null;
  /**
   * True by default. setSync(false, key) switches TP and HTTP gateway calls to their asynchronous
   * variants and makes notifyAsync push every reply to the async servlet.
   */
  boolean sync = true;
  /**
   * Opaque bytes handed to the async TP and HTTP services and attached to the async notification
   * document; this class never inspects them.
   */
  byte[] cachedData;

  // log
  static final DateFormat fmt_yyyyMMddHHmmssSSS =
      new SimpleDateFormat("yyyyMMddHHmmssSSS");

  /**
   * initialize and start the library client (init condition)
   */
  public AnyLink(String inst_code,
                 String appl_code,
                 String kind_code,
                 String tx_code) throws AnyLinkException {
    // Passing true initialises the Tmax service and loads the static server config before the
    // header is built.
    initAnyLinkAsLib(inst_code, appl_code, kind_code, tx_code, true);
  }

  /**
   * initialize the library client, optionally initializing the Tmax service
   */
  public AnyLink(String inst_code,
                 String appl_code,
                 String kind_code,
                 String tx_code,
                 boolean bInit) throws AnyLinkException {
    // With bInit false the static server config from an earlier initialisation is reused as is.
    initAnyLinkAsLib(inst_code, appl_code, kind_code, tx_code, bInit);
  }

  /**
   * library용으로 초기화한다.
   * @param inst_code 기관코드
   * @param appl_code 응용업무코드
   * @param kind_code 전문종별코드
   * @param tx_code 거래업무코드
   * @param bInit 새로 초기화할 것인가 여부
   * @throws AnyLinkException AnyLink 예외
   */
  public void initAnyLinkAsLib(String inst_code,
                               String appl_code,
                               String kind_code,
                               String tx_code,
                               boolean bInit) throws AnyLinkException
  {
    // Only bInit reloads the static config; instances created later with false see the same config
    // object.
    if (bInit)
    {
      TmaxService.init();
      anyLinkServerConfig = TmaxService.callAnyLinkServerConfig();
    }
    // The header is filled here rather than received, since a library caller supplies only the
    // four codes.
    AnyLinkHeader alHeader = new AnyLinkHeader();
    // default values
    AnyLinkContextListener.initClassPath();

    // get rep_kind_code
    String rep_kind_code = CommonCache.getKindMap(appl_code, kind_code).getRep_kind_code();

    // TXPARM is keyed by the representative kind code from the kind map, not by the caller's kind
    // code, so the lookup goes through getRep_kind_code first.
    TxParameter txParameter =
        CommonCache.getTxParameter(appl_code, rep_kind_code, tx_code);

    // get service CallType
    int svctype = txParameter.getSvc_type();
    // Service type 2 marks the request with reqtype 11 and every other type with 1.
    // makeAnyLinkHeaderResponseType later turns 11 into 12, 13 or 15 and 1 into 2, 3 or 5.
    int reqtype = (svctype == 2) ? 11 : 1;

    // set alHeader
    alHeader.setMsgtype(101);
    alHeader.setReqtype(reqtype);
    alHeader.setInst_code(inst_code);
    alHeader.setAppl_code(appl_code);
    alHeader.setKind_code(kind_code);
    alHeader.setTx_code(tx_code);
    // A library caller has no incoming log id, so one is always generated here. The header
    // constructor generates one only when the given id is blank.
    alHeader.setLog_id(getLogUid());

    // create transaction of AnyLink

    transaction = new Transaction(alHeader);
    Logger.debug("processing as a library...");
    Logger.debug(transaction.getAlHeader().getInst_code());
    Logger.debug(transaction.getAlHeader().getAppl_code());
    Logger.debug(transaction.getAlHeader().getKind_code());
    Logger.debug(transaction.getAlHeader().getTx_code());
  }

  /**
   * log用unique idをassignする
   */
  private String getLogUid()
  {
    // Builds the id from 17 timestamp digits, a literal 000, the last six characters of the
    // container name's hash and the last two of the thread name's hash. For example, a container
    // hash of -1234567890 contributes 567890 and a thread hash of 987654321 contributes 21.
    String yyyyMMddHHmmssSSS;
    synchronized (fmt_yyyyMMddHHmmssSSS) {
      yyyyMMddHHmmssSSS =
          fmt_yyyyMMddHHmmssSSS.format(new Date(System.currentTimeMillis()));
    }
    // Inside a container MapperThread supplies the name. A null or empty name means a library
    // client, which falls back to the local host name, or "unknown" if that cannot be resolved.
    String containerName = MapperThread.getContainerName();
    if (containerName == null || containerName.equals(""))
    { // if it's library client
      try {
        containerName = InetAddress.getLocalHost().getHostName();
      }
      catch (UnknownHostException e) {
        containerName = "unknown";
      }
      Logger.debug(new StringBuffer("hostName = ").append(
          containerName).toString());
    }
    // Hashing fixes the width of this part whatever the length of the host or container name. The
    // decimal text of the hash can start with a minus sign, which may survive the cut when the
    // hash text is short.
    containerName = String.valueOf(containerName.hashCode());
    containerName =
        containerName.substring(containerName.length() - 6);
    // The thread part works the same way as the container part, but keeps only the last two
    // characters of the decimal hash.
    String threadId = Thread.currentThread().getName();
    threadId = String.valueOf(threadId.hashCode());
    threadId = threadId.substring(threadId.length() - 2);

    if (Logger.isDebugEnabled())
    {
      Logger.debug(new StringBuffer("containerName = ").append(
          containerName).append(", threadId = ").append(threadId).
          toString());
    }
    // The parts are concatenated with no separators, so the id's structure is positional:
    // timestamp, 000, six container characters, two thread characters.
    String logUid = new StringBuffer(yyyyMMddHHmmssSSS).append("000").
        append(containerName).append(threadId).
        toString();
    if (Logger.isDebugEnabled())
    {
      Logger.debug(new StringBuffer("LogUid = ").append(logUid).toString());
    }
    return logUid;
  }

  /**
   * start client(normal condition)
   */
  public AnyLink(AnyLinkHeader alHeader) throws AnyLinkException {
    // Delegates with no Tmax header and no listener id, so xidExists is false for transactions
    // built this way.
    this(alHeader, null, null);
  }

  /**
   * start client(for TP listener)
   */
  public AnyLink(AnyLinkHeader alHeader, TmaxHeader tHeader,
                 String listenerId) throws AnyLinkException {
    // A caller-supplied log id is kept, and one is generated only when it is null or blank. This
    // lets a listener carry its own id through.
    if (alHeader.getLog_id() == null ||
        alHeader.getLog_id().trim().length() == 0)
    {
      alHeader.setLog_id(getLogUid());
    }
    transaction = new Transaction(alHeader);
    // The Tmax header and listener id feed xidExists and the transaction-manager property lookup
    // used for Java business classes in callService.
    transaction.setTmaxHeader(tHeader);
    transaction.setListenerId(listenerId);
    Logger.debug(transaction.getAlHeader().getInst_code());
    Logger.debug(transaction.getAlHeader().getAppl_code());
    Logger.debug(transaction.getAlHeader().getKind_code());
    Logger.debug(transaction.getAlHeader().getTx_code());
  }

  public Transaction getTransaction() { return transaction; }

  /**
   * document flow를 check한다.
   * @exception AnyLinkException AnyLink 예외
   */
  private void checkDocumentFlow() throws AnyLinkException
  {
    // A FlowHandler is created and stored on the transaction only when FlowControl reports flow
    // checking available. writeFlowHandlerError later uses that stored handler on error paths.
    // checkFlow reports a rejected sequence by throwing, and process answers types 402 and 403
    // with a system-error reply.
    if (FlowControl.isAvailable(transaction))
    {
      Logger.info("checking flow...");
      FlowHandler flowHandler = new FlowHandler(anyLinkServerConfig,
          transaction);
      transaction.setFlowHandler(flowHandler);
      // throw an exception
      flowHandler.checkFlow();
    }
    else Logger.info("there is no flow check");
  }

  /**
   * Derives the MapperRuntimeInfo key from the thread name with its first parenthesised part
   * removed; for example, "Worker(3)-1" becomes "Worker-1". If either parenthesis is missing,
   * delete gets a bad range and throws. That is swallowed, so the full thread name is used.
   */
  private String getKey() {
    Logger.debug(new StringBuffer("CurrentThread Name: ").append(
        Thread.currentThread().getName()).toString());
    StringBuffer newid = new StringBuffer(Thread.currentThread().getName());
    // strip the parenthesized part of the thread name
    try
    {
      String s = newid.toString();
      newid.delete(s.indexOf("("), s.indexOf(")") + 1);
    }
    catch (Throwable t)
    {
    }
    return newid.toString();
  }

  /**
   * 요청 문서를 처리
   */
  public Object process(Object reqVo, Object resVo) throws Throwable
  {

    // The caller's response VO is stored on the transaction with overwrite switched off, then the
    // VO path runs. Its result is discarded and resVo itself is returned.
    transaction.setResVo(resVo);
    transaction.setOverwrite(false);
    process(reqVo);
    return resVo;
  }

  public Object process(Object reqVo) throws Throwable
  {
    // On the normal VO path the core returns null, because responseMapping leaves the result in
    // the response-out document. A non-null value, such as the empty array of a no-reply call, is
    // passed straight back.
    Object returnObject = process(null, reqVo, false, null, null);
    if (returnObject != null)
      return returnObject;

    AnyWrapper anyWrapper;

    try
    {
      // The response body is expected to be an AnyWrapper. Any failure here, including a missing
      // response document or a body of another class, makes this overload return null instead of
      // throwing.
      anyWrapper = (AnyWrapper) transaction.getResOutDoc().getBody();
      Logger.debug(new StringBuffer("transaction.getResOutDoc()=").
                   append(transaction.getResOutDoc()).toString());
      Logger.debug(new StringBuffer("anyWrapper=").append(anyWrapper).toString());
      Logger.debug(new StringBuffer("anyWrapper class name=").
                   append(anyWrapper.getClass().getName()).toString());
      Logger.debug(new StringBuffer("vo=").
                   append(anyWrapper.getWrappedObject()).toString());
      Logger.debug(new StringBuffer("vo class name=").
                   append(anyWrapper.getWrappedObject().getClass().
                          getName()).toString());
    }
    catch (Throwable t)
    {
      return null;
    }
    return anyWrapper.getWrappedObject();
  }

  public byte[] process(byte[] requestDocument) throws Throwable
  {
    return process(requestDocument, false);
  }
  /**
   * 요청 문서를 처리
   */
  public byte[] process(byte[] requestDocument, boolean isXml) throws Throwable
  {
    /* Mapper Cashe 데이타와 일반 데이타를 분리한다.
     * 일반 데이타만 Request하고, Response받은 데이타에 Cashe 데이타를 합쳐준다.
     */
    int iLength = transaction.getApplication().getMapper_cache_len();
    // A mapper-cache region of iLength bytes at iOffset is cut out of the request before
    // processing and spliced back into the reply at the same offset, so the back end receives the
    // request without it.
    int iOffset = transaction.getApplication().getMapper_cache_offset();
    Logger.debug(new StringBuffer("Mapper cache len : [").append(iLength).
                 append("]").toString());
    Logger.debug(new StringBuffer("Mapper cache offset : [").append(iOffset).
                 append("]").toString());

    // Both a positive length and a non-negative offset are required. With length 0 or offset -1,
    // the whole document is sent unchanged through the else branch.
    if (iLength > 0 && iOffset > -1) {
      byte[] baCachedDoc = new byte[iLength];
      // Example: for a 100-byte request with offset 10 and length 20, bytes 0-9 and 30-99 form the
      // 80-byte send document, and bytes 10-29 are kept aside.
      byte[] baSendDoc = new byte[requestDocument.length - iLength];

      if (iOffset>0)// 맨 앞부분에 데이타존재
        System.arraycopy(requestDocument, 0, baSendDoc, 0, iOffset);
      // The cached slice is always copied. Only the leading copy is skipped at offset 0, since it
      // would move no bytes.
      System.arraycopy(requestDocument, iOffset, baCachedDoc, 0, iLength);
      System.arraycopy(requestDocument, iOffset + iLength, baSendDoc, iOffset,
                       baSendDoc.length - iOffset);

      Logger.debug(new StringBuffer("cached msg by mapper: [").append(new String(baCachedDoc)).
                   append("]").toString());

      // 일반 로직으로 메시지 처리
      byte[] baReceivedDoc = (byte[]) process(baSendDoc, null, isXml, null, null);
      // A reply shorter than the offset cannot hold the leading part, so it is returned as
      // received without the cached slice.
      if (baReceivedDoc.length < iOffset) // e.g. the empty reply of a no-reply or async call
        return baReceivedDoc;

      // Response받은 문서에 Caching데이타를 붙여줘서 리턴한다.
      byte[] baResponseDoc = new byte[baReceivedDoc.length + iLength];

      // Continuing the example, an 80-byte reply becomes 100 bytes: reply bytes 0-9, then the 20
      // cached bytes, then reply bytes 10-79.
      if (iOffset > 0) // 맨 앞부분에 데이타존재
        System.arraycopy(baReceivedDoc, 0, baResponseDoc, 0, iOffset);
      System.arraycopy(baCachedDoc, 0, baResponseDoc, iOffset, iLength);
      System.arraycopy(baReceivedDoc, iOffset, baResponseDoc, iOffset + iLength,
                       baReceivedDoc.length - iOffset);

      return baResponseDoc;
    }
    else {
      Logger.debug("There is no configured mapper cache");
      // With no cache configured, the whole document goes through the core path unchanged.
      return (byte[]) process(requestDocument, null, isXml, null, null);
    }
  }

  public void process(String[] requestNames, String[] requestValues) throws Throwable
  {
    // The core path runs with isXml true for name-value input. That also skips the duplicate
    // check, which only runs for non-XML requests.
    process(null, null, true, requestNames, requestValues);
    // The reply is read from the response-out document's header and body arrays, not from the core
    // path's return value.
    String[] headerNames = transaction.getResOutDoc().getHeader()._getNames();
    String[] headerValues = transaction.getResOutDoc().getHeader()._getValues();
    String[] bodyNames = transaction.getResOutDoc().getBody()._getNames();
    String[] bodyValues = transaction.getResOutDoc().getBody()._getValues();

    Logger.debug(new StringBuffer("name-value process header = ").
                 append(headerNames).append("/").append(headerValues).
                 toString());

    Logger.debug(new StringBuffer("name-value process body = ").
                 append(bodyNames).append("/").append(bodyValues).toString());
    // With no header names only the body pairs are returned. Otherwise header pairs come first;
    // for example, 2 header and 3 body pairs give 5 entries, with body pair k at index 2+k.
    if (headerNames == null)
    {
      responseNames = bodyNames;
      responseValues = bodyValues;
    }
    else
    {
      int headerSize = headerNames.length;
      String[] returnNames = new String[headerNames.length +
          bodyNames.length];
      String[] returnValues = new String[headerValues.length +
          bodyValues.length];
      int i = 0;
      for (; i < headerSize; i++)
      {
        returnNames[i] = headerNames[i];
        returnValues[i] = headerValues[i];
      }
      for (; i < headerSize + bodyNames.length; i++)
      {
        returnNames[i] = bodyNames[i - headerSize];
        returnValues[i] = bodyValues[i - headerSize];
      }
      responseNames = returnNames;
      responseValues = returnValues;
    }
  }

  /**
   * Core path for every input form; which one of requestDocument, requestVo or requestNames is
   * non-null decides how later steps read the request. Steps run in this order: pause check,
   * numbering, duplicate check, assignRequest, flow check, skipped-message check, request mapping,
   * service call, response mapping. Each reply, including error replies, goes out through
   * notifyAsync. An AnyLinkException reaching the outermost catch is rethrown after the header
   * reqtype, reason code and error log are set.
   */
  public Object process(byte[] requestDocument, Object requestVo,
                        boolean isXml, String[] requestNames, String[] requestValues
                       ) throws Throwable
  {

    byte[] replyDocument = null;
    long startTime = System.currentTimeMillis();
    // The thread-derived key registers this call in MapperRuntimeInfo, and the finally block
    // removes it again, so the entry exists only while the call runs.
    String key = getKey(); // get current thread name
    String inst_code = transaction.getAlHeader().getInst_code();
    String appl_code = transaction.getAlHeader().getAppl_code();
    String kind_code = transaction.getAlHeader().getKind_code();
    String tx_code = transaction.getAlHeader().getTx_code();
    // get txParm
    TxParameter txParameter =
        CommonCache.getTxParameter(appl_code, transaction.getTx().getRep_kind_code(), tx_code);
    // A missing TXPARM record stops the call with type 133 before any runtime entry is registered.
    if (txParameter == null)
      throw new AnyLinkException(133,
                                 new StringBuffer("there is no TXPARM record for appl_code:").
                                 append(appl_code).append("kind_code:").
                                 append(kind_code).append("tx_code:").
                                 append(tx_code).toString());

    // find PAUSE information
    PauseInfo[] pauseInfos =
        CommonCache.getPauseInfos(inst_code, appl_code, transaction.getTx().getRep_kind_code(), tx_code);
    Logger.debug(new StringBuffer("pauseInfos = ").append(pauseInfos).
                 toString());

    // set runtime status variables
    MapperRuntimeInfo values = new MapperRuntimeInfo(key, inst_code,
        appl_code, kind_code, tx_code,
        txParameter.getSvc_type(), txParameter.getSvcname(),
        transaction.getAlHeader().getLog_id());
    values.setCurrentTime(startTime);
    // Registration uses the codes, service type, service name and log id as they stand before any
    // mapping changes the kind code.
    MapperRuntimeInfo.put(key, values);

    /**
     * request mapping
     */
    if (Logger.isDebugEnabled())
    {
      // Debug logging only: XML input is decoded as UTF-8 and stream input with the platform
      // default charset.
      if (requestDocument != null)
      {
        if (isXml)
          Logger.debug(new StringBuffer("request XML[").append(new String(
              requestDocument, "UTF-8")).append("]").toString());
        else
          Logger.debug(new StringBuffer("request document[").
                       append(new String(requestDocument)).append("]").
                       toString());
      }
      else if (requestVo != null)
        Logger.debug(new StringBuffer("request VO[").append(requestVo).
                     append("]").toString());
      else {
        Logger.debug(new StringBuffer("request Names[").append(requestNames).
                     append("]").toString());
        Logger.debug(new StringBuffer("request Values[").append(requestValues).
                     append("]").toString());
      }
    }

    try
    {
      // State 0 and log point 1 mark the request phase. responseMapping later sets state 1 and log
      // point 3; the error mappings use states 2 or 3, and log point 4 where no mapping runs.
      transaction.setState(0);
      transaction.setLogPoint(1);
      Logger.debug("*********************************************");
      Logger.debug("request mapping...");
      Logger.debug("*********************************************");
      Logger.debug(transaction.getAlHeader());

      //reqIn파일 기록
      Logger.debug("Logging reqIn data...");
      // For byte input the raw request is logged as received. For VO and name-value input, the
      // original stream the transaction already holds is logged instead.
      if (requestDocument != null)
      {
        transaction.setOriginalStream(requestDocument); // the reply of an error before assignRequest
        transaction.writeReqInImageLog(requestDocument);
      }
      else
      {
        transaction.writeReqInImageLog(transaction.getOriginalStream());
      }

      AnyMapper requestMapper = null;
      try
      {
        // There are two nested try blocks. The inner catches turn an error-response exception into
        // a mapped reply and answer type 406 with the cached reply. The outer catch maps the
        // remaining AnyLinkExceptions to system, not-allowed or format-error replies.
        try {
          // check PAUSE
          if (pauseInfos != null)
          {
            boolean isPause = false;
            boolean isNum = false;
            String strFieldName = "", strFrom = "", strTo = "";
            int intOffset = 0, intLength = 0;
            // isPause is reset for every record, so only records flagged FLAG_PAUSE trigger a
            // check. Any number of pause records can apply to one request.
            for (int i = 0; i < pauseInfos.length; i++)
            {
              isPause = false;
              PauseInfo pauseInfo = pauseInfos[i];
              Logger.debug(new StringBuffer("pauseInfo = ").append(pauseInfo).
                           toString());
              Logger.debug(new StringBuffer("pauseInfo.getPause_flag(): ").
                           append(pauseInfo.getPause_flag()).toString());
              if (pauseInfo.getPause_flag() == PauseInfo.FLAG_PAUSE)
              {
                isPause = true;
                strFieldName = pauseInfo.getPause_name();
                intOffset = pauseInfo.getPause_offset();
                intLength = pauseInfo.getPause_len();
                strFrom = pauseInfo.getPause_from();
                strTo = pauseInfo.getPause_to();
                isNum = (pauseInfo.getPause_value_type() == PauseInfo.VALUE_TYPE_NUM);
              }
              if (isPause)
              {
                // The request form picks the check. A VO is checked by field name, XML bytes by
                // field name, and stream bytes by offset and length. The VO test comes first, so a
                // VO is never checked as XML.
                if (requestVo != null)
                  PauseControl.checkPause(requestVo, strFieldName, strFrom,
                                          strTo, isNum);
                else if (isXml)
                  PauseControl.checkPause(requestDocument, strFieldName,
                                          strFrom, strTo, isNum);
                else if (requestDocument != null)
                  PauseControl.checkPause(requestDocument, intOffset,
                                          intLength, strFrom, strTo, isNum);
              }
            }
          }

          // get message uid & tx uid
          String tx_uid = null;
          // Numbering runs only with db_type 1. Each generator may write the new number into the
          // request, so the reassigned requestDocument is what is later assigned and mapped.
          if (anyLinkServerConfig.getDb_type() == 1)
          {
            // Each generated number increments the shared static modified-record counter, which
            // decides below whether the synchronizer is restarted.
            if (transaction.getGroup().getUid_gen_flag() > 0) {
              UidGenerator uidGenerator = new UidGenerator(transaction);
              String uid = uidGenerator.getUidNo();
              requestDocument =
                  uidGenerator.setUidNo(uid, requestDocument, requestVo, isXml);
              // Interval CheckCount를 증가시킨다.
              MsgNoSynchronizer.intModifiedRocordsCount++;
            }
            if (transaction.getGroup().getTx_uid_gen_flag() > 0) {
              TxUidGenerator txUidGenerator = new TxUidGenerator(transaction);
              tx_uid = txUidGenerator.getTxUidNo();
              requestDocument = txUidGenerator.setTxUidNo(tx_uid,
                  requestDocument, requestVo, isXml);
              // Interval CheckCount를 증가시킨다.
              MsgNoSynchronizer.intModifiedRocordsCount++;
            }

            // Only flag value 1 starts the synchronizer; other positive values generate numbers
            // without it. The interval is converted to milliseconds, e.g. db_chk_interval 5 gives
            // 5000. Once the shared counter reaches db_chk_count, the synchronizer is stopped and
            // started again with the same interval.
            if (transaction.getGroup().getUid_gen_flag() == 1 ||
                transaction.getGroup().getTx_uid_gen_flag() == 1) {
              //MsgNoSynchronizer 시작 시킨다.
              long interval = (anyLinkServerConfig.getDb_chk_interval()) * 1000;
              msgNoSynchronizer = MsgNoSynchronizer.getInstance();
              msgNoSynchronizer.start(interval);
              if (anyLinkServerConfig.getDb_chk_count() <= MsgNoSynchronizer.intModifiedRocordsCount) {
                // Interval CheckCount를 초기화한다.
                msgNoSynchronizer.stop();
                msgNoSynchronizer.start(interval);
              }
            }
          }

          Logger.debug(new StringBuffer("anyLinkServerConfig db_type = ").
                       append(anyLinkServerConfig.getDb_type()).toString());
          // The duplicate check also needs db_type 1 and a positive dup_chk_flag. It is skipped
          // entirely for XML input, including the name-value overload, which passes isXml true.
          if (anyLinkServerConfig.getDb_type() == 1) {
            Logger.debug(new StringBuffer("duplicate check flag = ").
                         append(transaction.getGroup().getDup_chk_flag()).
                         toString());
            if (transaction.getGroup().getDup_chk_flag() > 0) {
              Logger.debug(new StringBuffer("duplicate check flag isXml = ").
                           append(isXml).toString());
              if (!isXml)
              {
                DuplicateControl control = new DuplicateControl(transaction);
                Logger.debug(new StringBuffer("duplicate check tx_uid 1 = [").
                             append(tx_uid).append("]").toString());
                // A tx uid generated above is reused; otherwise getTx_uid reads it from the
                // request. A blank uid, as returned when no uid location is configured, skips
                // checkDuplicate entirely.
                if (tx_uid == null)
                  tx_uid = getTx_uid(transaction, requestDocument, requestVo, false);
                Logger.debug(new StringBuffer("duplicate check tx_uid 2 = [").
                             append(tx_uid).append("]").toString());
                if (tx_uid != null && tx_uid.trim().length() > 0) {
                  transaction.setTx_uid(tx_uid);
                  // The uid is stored on the transaction before the check. A type 406 exception
                  // from this stage is answered below with the transaction's cached reply.
                  control.checkDuplicate();
                }
              }
            }
          }

          // assign incoming message
          if (requestDocument != null)
            transaction.assignRequest(requestDocument);
          else if (requestNames != null)
            transaction.assignRequest(requestNames, requestValues);
          else
            transaction.assignRequest(requestVo);

          // check document sequence
          if (transaction.getGroup().getFlow_chk_flag() == 1)
            checkDocumentFlow();

          // check skipped transactions
          if (anyLinkServerConfig.getDb_type() == 1) {
            // if it needs message No. check
            if (transaction.getGroup().getSeq_chk_flag() == 1) {
              // Skipped-message control needs db_type 1 and seq_chk_flag 1, and runs after
              // assignRequest and the flow check.
              SkippedTxControl skipCtrl = new SkippedTxControl(transaction);
              skipCtrl.Process();
            }
          }

          // document mapping
          requestMapper = new AnyMapper(AnyClassLoader.classPath,
                                        transaction.getApplication().
                                        getReq_head_mapp_class(),
                                        transaction.getApplication().
                                        getReq_head_user_class(),
                                        transaction.getTx().
                                        getReq_head_mapp_class(),
                                        transaction.getTx().
                                        getReq_body_mapp_class(),
                                        transaction.getTx().getReq_user_class());
          // The mapper combines the application-level header classes with the transaction-level
          // header, body and user classes. Stream input is mapped from the split request header
          // and body; VO and name-value input go through mapping(requestVo).
          requestMapper.setTransaction(transaction);
          if (requestDocument != null)
            requestMapper.mapping(transaction.getRequestHeader(),
                                  transaction.getRequestBody());
          else
            requestMapper.mapping(requestVo);

        }
        catch (AnyLinkErrorResponseException alere)
        {
          // This exception carries ready response bytes. They go through responseMapping with
          // normKindCode true, as if the service had answered, using the request-out body's data
          // type.
          Logger.info(new StringBuffer(
              "AnyLinkErrorResponseException occurred: ").append(alere).
                      toString());
          Logger.info(new StringBuffer(
              "responseMapping call (responseBytes - ").append(
              alere.getResponseBytes()).append(", dataType - ").append(
              transaction.getReqOutDoc().getBody()._getDataType()).append(
              ")").toString());
          replyDocument = responseMapping(requestDocument, requestVo,
                                          alere.getResponseBytes(), null,
                                          transaction.getReqOutDoc().getBody().
                                          _getDataType(),
                                          txParameter, true);
          return notifyAsync(replyDocument);
        }
        catch (AnyLinkException e)
        {
          // For type 406 the header is first marked as a completed response. For stream input the
          // transaction's cached reply is returned, optionally rewritten by a user class; for VO
          // input the reply stays null.
          if (e.getType() == 406)
          {
            makeAnyLinkHeaderResponseType(null);

            if (requestDocument != null)
            {
              // With no cached reply, type 404 is thrown. The outer catch has no branch for 404,
              // so processing continues to the service call as for a first request.
              replyDocument = (byte[]) transaction.getCachedResponseObject();
              if (replyDocument == null)
                throw new AnyLinkException(404);

              // The rewrite class is looked up from the most specific property first:
              // duplication.userclass.<inst>.<appl>.<tx>, then .<inst>.<appl>, then .<inst>. The
              // first one found is given init(reply), and its getResponseBytes replaces the reply.
              String strDup = CommonCache.getProperty(
                  "duplication.userclass." +
                  transaction.getAlHeader().getInst_code() + "." +
                  transaction.getAlHeader().getAppl_code() + "." +
                  transaction.getAlHeader().getTx_code(), null);
              if (strDup != null) {
                Object dupUser = new AnyFactory().getObjectByName(AnyClassLoader.classPath,
                    strDup);
                ( (AnyBusiness) dupUser).init(replyDocument);
                replyDocument = ( (AnyBusiness) dupUser).getResponseBytes();
              }
              else
              {
                strDup = CommonCache.getProperty("duplication.userclass." +
                    transaction.getAlHeader().getInst_code() + "." +
                    transaction.getAlHeader().getAppl_code(), null);
                if (strDup != null) {
                  Object dupUser = new AnyFactory().getObjectByName(AnyClassLoader.classPath,
                      strDup);
                  ( (AnyBusiness) dupUser).init(replyDocument);
                  replyDocument = ( (AnyBusiness) dupUser).getResponseBytes();
                }
                else
                {
                  strDup = CommonCache.getProperty("duplication.userclass." +
                      transaction.getAlHeader().getInst_code(), null);
                  if (strDup != null) {
                    Object dupUser = new AnyFactory().getObjectByName(
                        AnyClassLoader.classPath, strDup);
                    ( (AnyBusiness) dupUser).init(replyDocument);
                    replyDocument = ( (AnyBusiness) dupUser).getResponseBytes();
                  }
                }
              }
              Logger.debug(new StringBuffer("Modified cached response: [").
                           append(replyDocument).append("]").toString());
              Logger.debug("!!!!!!!!!!!!!!!!!!!!!! returned cached response !!!!!!!!!!!!!!!!!!!!!!!!");
            }
            return notifyAsync(replyDocument);
          }
          // Any other type is rethrown to the outer catch below.
          throw e;
        }
      }
      catch (AnyLinkException e)
      {
        // The reply is chosen by exception type. 407 and the flow types 402/403 get a system-error
        // reply, as does 132. 404 falls through to the service call, and every other type gets a
        // format-error reply.
        Logger.debug(e);
        Logger.debug(new StringBuffer(
            "AnyLinkException#getType = ").append(e.getType()).toString());
        // 시스템에러의 경우 System Error Document 생성하고 Return한다.
        if (e.getType() == 407 ||
            isFlowError(e))
        {
          Logger.debug("!!!!!!!!!!!!!!!!! returned system error mapped response !!!!!!!!!!!!!!!!!!!");
          replyDocument = systemErrorMapping(requestDocument, requestVo, e);
          return notifyAsync(replyDocument);
        }
        else if (e.getType() == 132)
        {
          Logger.debug("!!!!!!!!!!!!!!!!! NOT ALLOWED PROCESS !!!!!!!!!!!!!!!!!!!");
          replyDocument = systemErrorMapping(requestDocument, requestVo, e);
          return notifyAsync(replyDocument);
        }
        else if (e.getType() != 404)
        {
          Logger.debug("Request mapping Error!!!", e);
          replyDocument = formatErrorMapping(requestDocument, requestVo, e);
          return notifyAsync(replyDocument);
        }
      }

      Logger.debug("request mapped");

      /**
       * Service Call
       */
      byte[] responseAnyLinkDocument = null;
      Object responseVo = null;
      int responseDataType = 0;

      try {
        Logger.debug("*********************************************");
        Logger.debug("service calling...");
        Logger.debug("*********************************************");
        Logger.debug(transaction.getAlHeader());
        byte[] sendDocument = null;
        //AnyObject에 데이타 인터페이스 타입을 확인한다.
        //데이타 타입은 body 타입을 우선시하고 없으면 header 타입을 이용한다.
        AnyObject anyObject = transaction.getReqOutDoc().getBody();
        // The body's type is used first; the header's is used only when the body is missing or
        // reports 0. A missing request-out document for both parts leaves the type 0.
        responseDataType = anyObject == null ? 0 :
            anyObject._getDataType();
        if (responseDataType == 0)
        {
          anyObject = transaction.getReqOutDoc().getHeader();
          responseDataType = anyObject == null ? 0 :
              anyObject._getDataType();
        }

        // Types 1, 2 and 7 marshal the whole request-out document. Type 3 marshals an XML body and
        // may put a document header in front. Type 4 sends nothing, and type 5 prepares name-value
        // arrays. Any other type leaves sendDocument null.
        switch (responseDataType)
        {
          case 1:
          case 2:
          case 7:
            AnyDocumentFactory.setProperty(transaction,
                                           transaction.getReqOutDoc());
            sendDocument = transaction.getReqOutDoc().marshal();
            if (Logger.isDebugEnabled())
            {
              Logger.debug(new StringBuffer("sendDocument[").
                           append(new String(sendDocument)).
                           append("], file.encoding=").append(System.
                  getProperty("file.encoding")).
                           toString());
              if (Property.getCONVERSION_DEBUG())
              {
                Logger.debug(
                    ConversionUtil.textToHex(sendDocument, sendDocument.length));
              }
              Logger.debug("send stream...");
            }
            break;
          case 3:
            AnyDocumentFactory.setProperty(transaction,
                                           transaction.getReqOutDoc());
            // The XML body is marshalled on its own; the header is handled separately below,
            // depending on its own data type.
            byte[] outputXmlBytes = transaction.getReqOutDoc().getBody().
                marshal();
            if (Logger.isDebugEnabled())
            {
              Logger.debug(new StringBuffer(
                  "Transaction#marshal() - outputXmlBytes = ").
                           append(new String(outputXmlBytes, "UTF-8")).
                           toString());
            }
            // get datatype of send document's header
            int intHeaderDataType = transaction.getReqOutDoc().getHeader().
                _getDataType();
            // set encoding
            String encoding = transaction.getResEncoding();
            if (Logger.isDebugEnabled())
            {
              Logger.debug(new StringBuffer("Target Encoding: ").
                    append(encoding).
                    append(", xml_optimize: ").
                    append(Property.getXML_OPTIMIZE()).toString());
            }
            // Unless XML_OPTIMIZE is on, the body is parsed again and reserialised in the response
            // encoding. The XML declaration is kept only when the header is of data type 1, and
            // xml_close_flag 1 asks for self-closed empty elements.
            if (!Property.getXML_OPTIMIZE())
            {
              Document outputDocXml = XmlUtil.makeDocument(outputXmlBytes);
              boolean omitXmlDecl = true;
              if (intHeaderDataType == 1)
                omitXmlDecl = false;
              boolean selfClosed = (transaction.getGroup().getXml_close_flag() ==
                                    1);
              if (Logger.isDebugEnabled())
              {
                Logger.debug(new StringBuffer(
                    "SendDocument#marshal() - inst_code = ").
                             append(transaction.getGroup().getInst_code()).
                             append(", appl_code = ").append(transaction.getGroup().getAppl_code()).
                             append(", self closed = ").append(selfClosed).
                             toString());
              }
              outputXmlBytes =
                  XmlUtil.elementToByteArray(outputDocXml.getDocumentElement(),
                                             omitXmlDecl, selfClosed, encoding);
            }
            // merge header when header's datatype is DOCUMENT
            if (intHeaderDataType == 1)
            {
              // A header of data type 1 is marshalled separately and placed in front of the XML
              // bytes. For example, a 40-byte header and 200 bytes of XML give a 240-byte send
              // document.
              byte[] outputHeaderBytes =
                  transaction.getReqOutDoc().getHeader().marshal();
              if (Logger.isDebugEnabled())
              {
                Logger.debug(new StringBuffer(
                    "SendDocument#marshal() - outputHeaderBytes = ").
                             append(new String(outputHeaderBytes, encoding)).
                             toString());
              }
              byte[] returnBytes =
                  new byte[outputHeaderBytes.length + outputXmlBytes.length];
              System.arraycopy(outputHeaderBytes, 0, returnBytes, 0,
                               outputHeaderBytes.length);
              System.arraycopy(outputXmlBytes, 0, returnBytes,
                               outputHeaderBytes.length, outputXmlBytes.length);
              sendDocument = returnBytes;
            }
            else
            {
              sendDocument = outputXmlBytes;
            }
            if (Logger.isDebugEnabled())
            {
              Logger.debug(new StringBuffer("sendDocument[").
                           append(new String(sendDocument, encoding)).
                           append("], file.encoding=").append(System.
                  getProperty("file.encoding")).
                           toString());
              Logger.debug("send stream...");
            }
            break;
          case 4:
            Logger.debug("call java service with vo...");
            break;
          case 5:
            // Name-value data is marshalled into each part's name and value arrays, which
            // callService and the direct-return step below read back.
            AnyObject header = transaction.getReqOutDoc().getHeader();
            AnyObject body = transaction.getReqOutDoc().getBody();
            if (header != null)
              header.marshalNameValue();
            if (body != null)
              body.marshalNameValue();

            // direct return: request name-values become the response
            if (txParameter.getSvc_type() == 0)
            {
              // Header pairs come first, then body pairs; e.g. 3 header and 4 body pairs give 7
              // entries, with body pair k at index 3+k. This step reads both header and body, so
              // both are expected to be present for direct name-value return.
              String[] straHeaderNames = header._getNames();
              String[] straHeaderValues = header._getValues();
              String[] straBodyNames = body._getNames();
              String[] straBodyValues = body._getValues();
              responseNames =
                  new String[straHeaderNames.length + straBodyNames.length];
              responseValues = new String[responseNames.length];
              System.arraycopy(straHeaderNames, 0, responseNames, 0,
                               straHeaderNames.length);
              System.arraycopy(straBodyNames, 0, responseNames,
                               straHeaderNames.length, straBodyNames.length);
              System.arraycopy(straHeaderValues, 0, responseValues, 0,
                               straHeaderValues.length);
              System.arraycopy(straBodyValues, 0, responseValues,
                               straHeaderValues.length, straBodyValues.length);
            }

            Logger.debug("call java service with name-value...");
            break;
        } // switch 문 끝
        // The class loader of the mapped request body is passed on, so a Java business class is
        // loaded through the same loader. In bypass mode, or on any failure, it stays null, and
        // callService then falls back to AnyClassLoader.classPath.
        ClassLoader outDocBodyClassLoader = null;
        try
        {
          Logger.debug("outDocBodyClassLoader's class = " +
                       transaction.getReqOutDoc().getBody());
          Logger.debug("outDocBodyClassLoader's isByPassReqBMapping = " +
                       transaction.isByPassReqBMapping());

          if (transaction.isByPassReqBMapping())
            outDocBodyClassLoader = null;
          else
            outDocBodyClassLoader = transaction.getReqOutDoc().getBody().
                getClass().getClassLoader();
        }
        catch (Exception e) {}

        Object responseObject = callService(sendDocument, outDocBodyClassLoader);

        // No response, or res_flag 2 (no-reply tx), ends the call with an empty reply and an
        // already completed response reqtype; in async mode a tpacall's reply answers instead.
        if ( (responseObject == null && responseNames == null) ||
            transaction.getTx().getRes_flag() == 2)
        {
          makeAnyLinkHeaderResponseType(null);
          transaction.setLogPoint(4);
          // isTpacall is true only when not in sync mode and the service type is 1-5, 11 or 15. In
          // that case notifyAsync is skipped here; otherwise the empty reply is notified as usual.
          return isTpacall(txParameter) ? new byte[0] : notifyAsync(new byte[0]);
        }
        // Name-value results take precedence over the returned object. Direct return, name-value
        // business classes, the external servlet and Jolt leave their results in
        // responseNames/responseValues.
        if (responseNames != null)
        {
          Logger.debug("response name-values = ");
          for (int i = 0; i < responseNames.length; i++)
            Logger.debug(new StringBuffer("[").append(i).append("]").
                         append(responseNames[i]).append(" = ").
                         append(responseValues[i]).toString());
        }
        else if (responseObject instanceof byte[])
        {
          responseAnyLinkDocument = (byte[]) responseObject;
          if (Logger.isDebugEnabled())
            Logger.debug(new StringBuffer("response bytes = ").append(
                ConversionUtil.
                textToHex(responseAnyLinkDocument,
                          getHexLogSize(responseAnyLinkDocument.length))).
                         toString());
        }
        else
        {
          // Any result that is neither null nor bytes is treated as a response VO, for example a
          // business class's getResponseVo or the internal servlet's data attribute.
          responseVo = responseObject;
          Logger.debug(new StringBuffer("response VO = ").append(responseVo).
                       toString());
        }
      }
      // in case of local when service throws AnyLinkRequestFormatErrorException
      catch (AnyLinkRequestFormatErrorException fe) {
        // The exception's response bytes go through the format-error branch of responseMapping.
        // responseVo is still null here, because the call did not complete.
        Logger.fatal("service call error!!, request format error", fe);
        replyDocument = responseMapping(requestDocument, requestVo,
                                        fe.getResponseBytes(),
                                        responseVo, responseDataType,
                                        txParameter, false, fe);
        return notifyAsync(replyDocument);
      }
      catch (AnyLinkException e)
      {
        // Any other failure of the service call is answered with a system-error reply instead of
        // propagating.
        Logger.fatal("service call error!!", e);
        replyDocument = systemErrorMapping(requestDocument, requestVo, e);
        return notifyAsync(replyDocument);
      }

      Logger.debug("(sync service call) responseMapping");

      // Normal path: the service result goes through response-code lookup and then normal or error
      // response mapping.
      replyDocument = responseMapping(requestDocument, requestVo,
                                      responseAnyLinkDocument, responseVo,
                                      responseDataType, txParameter);

      return notifyAsync(replyDocument);
    }
    catch (AnyLinkException e)
    {
      // Reached for exceptions that were not turned into replies above, such as one thrown while
      // building an error reply. The header reqtype and reason code are set and the error log
      // written before rethrowing.
      Logger.debug(e);
      Logger.debug("exit process by catching AnyLinkException");
      makeAnyLinkHeaderResponseType(e);
      setReasonCode(e);
      transaction.writeErrorLog();
      throw e;
    }
    finally {
      // The runtime entry is removed on every exit, including returns from the catch blocks and
      // rethrown exceptions.
      MapperRuntimeInfo.remove(key);
      if (replyDocument != null) {
        Logger.debug(new StringBuffer("replyDocument.length = ").append(
            replyDocument.length).toString());
        // XML replies are logged decoded with the request encoding; all replies are also
        // hex-dumped, with the dump size capped by getHexLogSize.
        if (isXml)
        {
          String encoding = transaction.getReqEncoding();
          Logger.debug(new StringBuffer("XML replyDocument with encoding (").
                       append(encoding).append(") =").
                       append(new String(replyDocument, encoding)).toString());
        }
        if (Logger.isDebugEnabled())
        {
          Logger.debug(new StringBuffer("replyDocument=").append(
              ConversionUtil.
              textToHex(replyDocument,
                        getHexLogSize(replyDocument.length))).
                       toString());
        }
      }
      else
        Logger.debug("replyDocument = null");
    }
  }
  /**
   * In async mode the reply is also delivered through the servlet's request/response key, with
   * the cached data of the request, in addition to being returned.
   */
  private byte[] notifyAsync(byte[] replyDocument)
  {
    // In sync mode nothing is sent and the reply is only returned. In async mode the message is
    // addressed by the request/response key that setSync stored on the transaction, and it is sent
    // even when the reply is null, as it is on VO paths.
    if (!isSync()) {
      CDManager.Document cdDoc = new CDManager.Document(-1, transaction, null, this);
      CDManager.CMessage cdMessage = new CDManager.CMessage(cdDoc);
      cdDoc.setCachedData(cachedData);
      cdDoc.setReplyBytes(replyDocument);

      Logger.debug("AbstractAsyncServlet.notify (sync service call) called");

      AbstractAsyncServlet.notify(transaction.getRequestResponseKey(), cdMessage);
    }
    return replyDocument;
  }

  /**
   * In async mode these service types are called by tpacall (AsyncCallTmaxService), whose reply
   * AsyncEventHandler maps and notifies.
   */
  private boolean isTpacall(TxParameter txParameter)
  {
    // Types 1-5 and 15 go through callTP, and type 11 goes through the HTTP gateway with the sync
    // flag. Every other type, for example 7 (Java class), returns false even in async mode.
    switch (txParameter.getSvc_type())
    {
      case 1: case 2: case 3: case 4: case 5: case 11: case 15:
        return !isSync();
      default: return false;
    }
  }

  private boolean isFlowError(AnyLinkException ale)
  {
    // Only 402 and 403 count as flow errors. process answers them, like 407, with a system-error
    // reply.
    switch (ale.getType())
    {
      case 402:
      case 403:
        return true;
      default: return false;
    }
  }
  /**
   * normKindCode defaults to false, so an error reply takes the response-error kind code unless
   * the SYSTEM_ERROR_NORM_KIND_CODE property is on.
   */
  public byte[] responseMapping(byte[] requestDocument, Object requestVo,
                                byte[] responseAnyLinkDocument,
                                Object responseVo, int responseDataType,
                                TxParameter txParameter) throws Exception
  {
    return responseMapping(requestDocument, requestVo, responseAnyLinkDocument,
                           responseVo, responseDataType, txParameter, false);
  }

  public byte[] responseMapping(byte[] requestDocument, Object requestVo,
                                byte[] responseAnyLinkDocument,
                                Object responseVo, int responseDataType,
                                TxParameter txParameter, boolean normKindCode)
      throws Exception
  {
    // No format error is passed, so only the error-response or normal branches can run.
    return responseMapping(requestDocument, requestVo, responseAnyLinkDocument,
                           responseVo, responseDataType, txParameter,
                           normKindCode, null);
  }

  /**
   * Three outcomes in order. A format error maps with the format-error request classes. A missing
   * success response code, for any service type except 0, maps with the error classes. Everything
   * else maps with the normal response classes and the normal kind code. Stream requests get
   * marshalled bytes back; VO and name-value requests get null and find their result in the
   * transaction's response-out document.
   */
  public byte[] responseMapping(byte[] requestDocument, Object requestVo,
                                byte[] responseAnyLinkDocument,
                                Object responseVo, int responseDataType,
                                TxParameter txParameter, boolean normKindCode,
                                AnyLinkRequestFormatErrorException fe)
      throws Exception
  {

    byte[] replyDocument = null;
    // State 1 and log point 3 mark the response phase for the transaction's logging.
    transaction.setState(1);
    transaction.setLogPoint(3);
    Logger.debug("*********************************************");
    Logger.debug("response mapping...");
    Logger.debug("*********************************************");
    Logger.debug(transaction.getAlHeader());
    String resCode = null;
    // Priority is VO, then name-values, then bytes. The first non-null form is assigned to the
    // transaction and read for its response code.
    if (responseVo != null)
    {
      transaction.assignResponse(responseVo);
      resCode = getResCode(null, responseVo, null, null);
    }
    else if (responseNames != null)
    {
      transaction.assignResponse(responseNames, responseValues);
      resCode = getResCode(null, null, responseNames, responseValues);
    }
    else if (responseAnyLinkDocument != null)
    {
      // Data type 2 is assigned with the flag true and no response code is read, so resCode stays
      // null for it.
      switch (responseDataType)
      {
        case 2 :
          transaction.assignResponse(responseAnyLinkDocument, true);
          break;
        default :
          transaction.assignResponse(responseAnyLinkDocument, false);
          resCode = getResCode(responseAnyLinkDocument, null, null, null);
      }
    }
    else
    {
      Logger.debug("Not expected responce from service");
    }

    ResponseCode successResponseCode = null;
    Logger.debug(new StringBuffer("resCode [").append(resCode).append("]").
                 toString());
    // A null or empty code leaves successResponseCode null. The sentinel means no check and yields
    // an empty ResponseCode. Any other code must be registered for the application; a failed
    // lookup is only logged and also leaves null.
    if (resCode != null && !resCode.equals(""))
    {
      if (resCode.equals(DO_NOT_VALIDATE_RESPONSE))
        successResponseCode = new ResponseCode();
      else
      {
        try {
          successResponseCode =
              CommonCache.getResponseCode(transaction.getApplication().
                                          getAppl_code(),
                                          resCode);
        }
        catch (Throwable e)
        {
          Logger.debug(new StringBuffer("Error in making SuccessResponseCode : ").
                       append(e).toString());
        }
      }
    }

    Logger.debug(new StringBuffer("successResponseCode = ").append(
        successResponseCode).
                 append(", fe = ").append(fe).toString());
    // The kind code depends on the reqtype the remote side returned. Below 11 (for example 4) it
    // is the request-error kind code; from 11 upward (for example 14) it is the normal kind code.
    if (fe != null) // error response mapping by request format error
    {
      String kindCode = fe.getAnyLinkHeader().getReqtype() < 11 ?
          transaction.getKind().getReqerr_kind_code() :
          transaction.getKind().getNorm_kind_code();
      Logger.debug(new StringBuffer("request format error's kindCode (reqType - ").
                   append(fe.getAnyLinkHeader().getReqtype()).append(
                       ", kindCode - ").append(kindCode).append(")").toString());
      Logger.debug("request format error mapping...");
      // Only the application's format-error header class and the transaction's format-error body
      // and user classes are used. Duplicate checking is off for this mapper, and the kind code is
      // set before mapping.
      AnyMapper errorMapper =
          new AnyMapper(AnyClassLoader.classPath,
                        transaction.getApplication().getFrq_head_mapp_class(),
                        null, null,
                        transaction.getTx().getFrq_body_mapp_class(),
                        transaction.getTx().getFrq_user_class());
      errorMapper.setCheckDuplicate(false);
      errorMapper.setTransaction(transaction);
      transaction.setKind_code(kindCode);

      // Without response bytes there is nothing to map: null is returned, and the header reqtype
      // is left unchanged.
      if (responseAnyLinkDocument != null)
      {
        errorMapper.mapping(transaction.getResponseHeader(),
                            transaction.getResponseBody(), null, Property.getCONVERSION_NUMERIC_CHECK());
        replyDocument = transaction.marshal();
        // reqtype follows the format error: 1 becomes 3 and 11 becomes 13, or 5 and 15 when its
        // type is 205.
        makeAnyLinkHeaderResponseType(fe);
        return replyDocument;
      }
      else
      {
        return null;
      }
    }
    else if (successResponseCode == null) // error response processing
    {
      // Service type 0 (direct return) never takes the error branch; with no success code it drops
      // through to normal mapping.
      if (txParameter.getSvc_type() != 0)
      {
        try {
          Logger.info("!!!!!!!!!!!!!!!!!!!!  error response  !!!!!!!!!!!!!!!!!!!!");

          // The reason code is looked up by the raw response code. When none is registered only a
          // fatal log is written, and the transaction keeps whatever reason code it had.
          ReasonCode reasonCode = CommonCache.getReasonCode(transaction.getAlHeader().getAppl_code(), resCode);
          if (reasonCode == null) {
            Logger.fatal("reason code is not set !!");
          } else {
            transaction.setReasonCode(reasonCode);
          }
          // Any stored flow handler is told about the error before the error reply is mapped.
          writeFlowHandlerError();
          // A blank err_class falls back to the normal response body class, while the error user
          // class is still used. The transaction-level response header class is not passed to this
          // mapper.
          String strErrMappClass = transaction.getTx().getErr_class();
          if ("".equals(transaction.getTx().getErr_class().trim()))
            strErrMappClass = transaction.getTx().getRes_body_mapp_class();

          AnyMapper responseMapper = new AnyMapper(AnyClassLoader.classPath,
              transaction.getApplication().
              getRes_head_mapp_class(),
              transaction.getApplication().
              getRes_head_user_class(),
              null,
              strErrMappClass,
              transaction.getTx().
              getErr_user_class());

          responseMapper.setTransaction(transaction);
          if (responseAnyLinkDocument != null)
            responseMapper.mapping(transaction.getResponseHeader(),
                                   transaction.getResponseBody());
          else if (responseVo != null)
            responseMapper.mapping(responseVo);
          else if (responseNames != null)
            responseMapper.mapping(responseNames, responseValues);

          Logger.debug(new StringBuffer("error response mapped (normKindCode - ").append(normKindCode).append(")").toString());
          // For example, normKindCode false with the property false gives the response-error kind
          // code; if either is true, the normal kind code is used.
          boolean bNormKindCode = Property.getSYSTEM_ERROR_NORM_KIND_CODE();
          String kindCode = (normKindCode || bNormKindCode) ?
                            transaction.getKind().getNorm_kind_code() :
                            transaction.getKind().getReserr_kind_code();
          Logger.debug(new StringBuffer("error response's kindCode (normKindCode - ").append(normKindCode).
                append(", Property.getSYSTEM_ERROR_NORM_KIND_CODE() - ").append(bNormKindCode).
                append(", kindCode - ").append(kindCode).append(")").toString());
          transaction.setKind_code(kindCode);
          if (requestDocument != null) {
            replyDocument = transaction.marshal();
            // Any non-null throwable that is not an AnyLinkException marks the header as an error
            // response: 1 becomes 3 and 11 becomes 13.
            makeAnyLinkHeaderResponseType(new Exception());
            return replyDocument;
          } else
          {
            // For VO input, the kind code is written into the wrapped response object instead of a
            // marshalled header.
            AnyWrapper anyWrapper = (AnyWrapper) transaction.getResOutDoc().getBody();
            transaction.setKindCode(anyWrapper, false);
            makeAnyLinkHeaderResponseType(new Exception());
            return null;
          }
        }
        catch (AnyLinkException e)
        {
          // If error mapping itself fails, the error is recorded and the response-error kind code
          // is set. For streams the current transaction is marshalled; for VO input the request-in
          // document is reused as the response.
          Logger.debug("Error Response mapping Error!!!");
          Logger.debug(e);

          makeAnyLinkHeaderResponseType(e);
          setReasonCode(e);

          transaction.setError(true);
          transaction.writeErrorLog();

          transaction.setKind_code(transaction.getKind().getReserr_kind_code());
          if (requestDocument != null) {
            replyDocument = transaction.marshal();
            return replyDocument;
          } else
          {
            AnyWrapper anyWrapper = (AnyWrapper) transaction.getReqInDoc().getBody();
            transaction.setKindCode(anyWrapper, false);
            transaction.setResOutDoc(transaction.getReqInDoc());
            return null;
          }
        }
      }
    }
    Logger.debug(";;;;;;;;;;;;;;;;;;;;;; Good response !!;;;;;;;;;;;;;;;;;;;;;;");
    try {
      // document mapping
      AnyMapper responseMapper =
          new AnyMapper(AnyClassLoader.classPath,
                        transaction.getApplication().
                        getRes_head_mapp_class(),
                        transaction.getApplication().getRes_head_user_class(),
                        transaction.getTx().getRes_head_mapp_class(),
                        transaction.getTx().getRes_body_mapp_class(),
                        transaction.getTx().getRes_user_class());
      // Normal mapping uses all five response classes. The header and body are mapped from the
      // assigned bytes, the VO or the name-values, in that priority.
      responseMapper.setTransaction(transaction);
      if (responseAnyLinkDocument != null)
        responseMapper.mapping(transaction.getResponseHeader(),
                               transaction.getResponseBody());
      else if (responseVo != null)
        responseMapper.mapping(responseVo);
      else if (responseNames != null)
        responseMapper.mapping(responseNames, responseValues);
      Logger.debug("response mapped");

      // The normal kind code is set after mapping and before marshalling or writing it into the
      // VO.
      transaction.setKind_code(transaction.getKind().getNorm_kind_code());

      if (requestDocument != null) {
        replyDocument = transaction.marshal();
        makeAnyLinkHeaderResponseType(null);
        return replyDocument;
      }
      else if (responseNames != null) {
        // Name-value replies are marshalled into their arrays; the name-value process overload
        // reads them back from the response-out document.
        transaction.getResOutDoc().getHeader().marshalNameValue();
        transaction.getResOutDoc().getBody().marshalNameValue();

        makeAnyLinkHeaderResponseType(null);
        return null;
      } else
      {
        AnyWrapper anyWrapper = (AnyWrapper) transaction.getResOutDoc().getBody();
        transaction.setKindCode(anyWrapper, false);

        makeAnyLinkHeaderResponseType(null);
        return null;
      }
    }
    catch (AnyLinkException e)
    {
      // A failure in normal mapping becomes a system-error reply, whose reqtype is set from this
      // exception.
      Logger.debug("Normal Response mapping Error!!!", e);
      replyDocument = systemErrorMapping(requestDocument, requestVo, e);
      return replyDocument;
    }
  }

  private byte[] formatErrorMapping(byte[] requestDocument, Object requestVo,
                                    AnyLinkException e) throws Exception
  {
    byte[] replyDocument;

    // The header reqtype, the header error and the reason code are set first, so they hold even if
    // the mapping below fails.
    makeAnyLinkHeaderResponseType(e);
    transaction.getAlHeader().setError(e);

    Logger.debug("ReasonCode for format error mapping");
    setReasonCode(e);

    // When the system header class, format class and format user class are all blank, no mapping
    // runs. etc2 is set to 4 and the request-error kind code is applied. Then the current
    // transaction is marshalled, or for VO input the request-in document becomes the response.
    if (transaction.getApplication().getSys_head_mapp_class().trim().length() == 0
        && transaction.getTx().getFrmt_class().trim().length() == 0
        && transaction.getTx().getFrmt_user_class().trim().length() == 0)
    {
      Logger.debug(new StringBuffer(
          "no format error mapping... AnyLinkException type = ").
                   append(e.getType()).toString());
      Logger.debug(e);
      transaction.getAlHeader().setEtc2(4);
      transaction.setLogPoint(4); // the reply is logged as response out, as a mapped one is
      transaction.setKind_code(transaction.getKind().getReqerr_kind_code());
      if (requestDocument != null) {
        replyDocument = transaction.marshal();
        return replyDocument;
      }
      else
      {
        AnyWrapper anyWrapper = (AnyWrapper) transaction.getReqInDoc().getBody();
        transaction.setKindCode(anyWrapper, false);
        transaction.setResOutDoc(transaction.getReqInDoc());
        return null;
      }
    }
    else
    {
      Logger.debug("format error mapping... AnyLinkException type = AnyLinkException.FIELD_TYPE");
      // State 3 marks a format-error mapping, and duplicate checking is off for this mapper.
      transaction.setState(3);
      AnyMapper errorMapper =
          new AnyMapper(AnyClassLoader.classPath,
                        transaction.getApplication().getSys_head_mapp_class(),
                        null, null, transaction.getTx().getFrmt_class(),
                        transaction.getTx().getFrmt_user_class());
      errorMapper.setCheckDuplicate(false);
      errorMapper.setTransaction(transaction);
      transaction.setKind_code(transaction.getKind().getReqerr_kind_code());

      if (requestDocument != null)
      {
        // The error reply is mapped from the request's own header and body, since no service reply
        // exists.
        errorMapper.mapping(transaction.getRequestHeader(),
                            transaction.getRequestBody(), null, Property.getCONVERSION_NUMERIC_CHECK());
        replyDocument = transaction.marshal();
        return replyDocument;
      }
      else {
        // For VO input the request-out document produced by the mapper becomes the response-out
        // document, which then receives the kind code.
        errorMapper.mapping(requestVo);
        transaction.setResOutDoc(transaction.getReqOutDoc());

        AnyWrapper anyWrapper = (AnyWrapper) transaction.getResOutDoc().getBody();
        transaction.setKindCode(anyWrapper, false);

        return null;
      }
    }
  }

  private void setKindCode() {
    // 시스템에러의 경우 system error kind code는 require kind code로
    boolean bNormKindCode = Property.getSYSTEM_ERROR_NORM_KIND_CODE();
    // For example, with the property false the request-error kind code is used; with it true, the
    // normal kind code.
    String kindCode = bNormKindCode ? transaction.getKind().getNorm_kind_code() :
                      transaction.getKind().getReqerr_kind_code();
    Logger.debug(new StringBuffer(
        "system error's kindCode (Property.getSYSTEM_ERROR_NORM_KIND_CODE() - ").append(
        bNormKindCode).append(", kindCode - ").append(kindCode).append(")").toString());
    transaction.setKind_code(kindCode);
  }

  private byte[] systemErrorMapping(byte[] requestDocument, Object requestVo,
                                    AnyLinkException e) throws Exception
  {
    byte[] replyDocument;
    // Unlike formatErrorMapping, the header's error field is not set here; only reqtype and reason
    // code are.
    makeAnyLinkHeaderResponseType(e);

    Logger.debug(new StringBuffer(
        "system error mapping.... AnyLinkException type=").
                 append(AnyLinkException.getErrorName(e.getType())).toString());
    setReasonCode(e);
    // With no system mapping classes configured, a stream request is answered with the marshalled
    // request-in document. If assignRequest has not run yet, reqInDoc is still null and the raw
    // request bytes are returned.
    if (transaction.getApplication().getSys_head_mapp_class().trim().length() == 0
        && transaction.getTx().getSys_class().trim().length() == 0
        && transaction.getTx().getSys_user_class().trim().length() == 0)
    {
      Logger.debug(new StringBuffer(
          "no system error mapping... AnyLinkException type = ").
                   append(e.getType()).toString());
      transaction.getAlHeader().setEtc2(4);
      transaction.setLogPoint(4); // the reply is logged as response out, as a mapped one is
      setKindCode();
      if (requestDocument != null) {
        replyDocument = transaction.reqInDoc == null ? requestDocument : transaction.reqInDoc.marshal();
        return replyDocument;
      }
      else
      {
        AnyWrapper anyWrapper = (AnyWrapper) transaction.getReqInDoc().getBody();
        transaction.setKindCode(anyWrapper, false);
        transaction.setResOutDoc(transaction.getReqInDoc());
        return null;
      }
    }
    else
    {
      // State 2 marks a system-error mapping, which uses the system header class and the
      // transaction's system class and user class.
      transaction.setState(2);
      AnyMapper errorMapper =
          new AnyMapper(AnyClassLoader.classPath,
                        transaction.getApplication().getSys_head_mapp_class(),
                        null, null, transaction.getTx().getSys_class(),
                        transaction.getTx().getSys_user_class());
      errorMapper.setCheckDuplicate(false);
      errorMapper.setTransaction(transaction);
      setKindCode();

      if (requestDocument != null) {
        // Stream requests are mapped from the request header and body. For VO input, the mapped
        // result is read from the response-out document to set its kind code.
        errorMapper.mapping(transaction.getRequestHeader(),
                            transaction.getRequestBody());
        replyDocument = transaction.marshal();
        return replyDocument;
      }
      else {
        errorMapper.mapping(requestVo);
        AnyWrapper anyWrapper = (AnyWrapper) transaction.getResOutDoc().getBody();
        transaction.setKindCode(anyWrapper, false);
        return null;
      }
    }
  }

  private void writeFlowHandlerError()
  {
    // Only transactions whose flow was checked hold a handler; for the others this does nothing.
    Logger.debug(new StringBuffer("setReasonCode#FlowHandler - ").append(
        transaction.getFlowHandler()).toString());
    // flowHandler를 종료한다. for FlowControl
    if (transaction.getFlowHandler() != null)
    {
      Logger.info("FlowHandler#writeError");
      transaction.getFlowHandler().writeError();
    }
  }

  private void setReasonCode(Throwable t) throws AnyLinkException
  {
    // The internal code is the exception type, or 405 for any other throwable. Lookup tries the
    // code as is, then padded to three characters by StringUtil.paddingZero. If both fail, an
    // internal ReasonCode is built.
    writeFlowHandlerError();

    AnyLinkException e = null;
    if (t instanceof AnyLinkException) {
      e = (AnyLinkException) t;
    }
    String internalErrorCode;
    if (e == null)
      internalErrorCode = String.valueOf(405);
    else
      internalErrorCode = String.valueOf(e.getType());

    Logger.debug(new StringBuffer("Setting ReasonCode... (internalErrorCode - ")
                 .append(internalErrorCode).append(")")
                 .toString());

    ReasonCode reasonCode = CommonCache.getReasonCode(transaction.getAlHeader
        ().getAppl_code(),
        internalErrorCode);
    if (reasonCode == null)
    {
      String padded = StringUtil.paddingZero(internalErrorCode, 3);
      Logger.debug(new StringBuffer("getting ReasonCode... (padded - ").append(
          padded).append(")").toString());
      reasonCode = CommonCache.getReasonCode(transaction.getAlHeader().
                                             getAppl_code(),
                                             padded);
    }

    if (reasonCode == null)
    {
      Logger.fatal("reason code is not set !!");
      // The fallback uses the internal code as both the internal and external code, with the
      // exception's error name as its message, and is marked internal.
      reasonCode = new ReasonCode();
      reasonCode.setAppl_code(transaction.getApplication().getAppl_code());
      reasonCode.setInt_err_code(internalErrorCode);
      reasonCode.setExt_err_code(internalErrorCode);
      reasonCode.setExt_err_msg(AnyLinkException.
                                getErrorName(Integer.parseInt(
          internalErrorCode)));
      reasonCode.setInternal(true);
    }
    Logger.debug(new StringBuffer("externalErrorCode/Msg: ").append(
        reasonCode.getExt_err_code()).append("/").
                 append(reasonCode.getExt_err_msg()).toString());
    Logger.debug(new StringBuffer("err_cause: ").append(e.getErrorCause()).toString());
    // The exception's error cause is copied onto the reason code before it is stored on the
    // transaction.
    reasonCode.setErrorCause(e.getErrorCause());
    transaction.setReasonCode(reasonCode);

  }

  private void makeAnyLinkHeaderResponseType(Throwable e)
  {
    // Turns a request reqtype into its response reqtype. 11 becomes 12 on success (null), 15 for
    // an AnyLinkException of type 205, and 13 for any other error; 1 maps the same way to 2, 5 and
    // 3. Any other reqtype, including one already converted, is left alone, so a second call keeps
    // the first result.
    int headerReqType = transaction.getAlHeader().getReqtype();
    Logger.debug(new StringBuffer(
        "makeAnyLinkHeaderResponseType (reqType - ").append(
        headerReqType).append(")").toString());
    if (headerReqType == 11)
    {
      AnyLinkException ae;
      if (e == null)
        transaction.getAlHeader().setReqtype(12);
      else if (e instanceof AnyLinkException) {
        ae = (AnyLinkException) e;
        if (ae.getType() == 205)
          transaction.getAlHeader().setReqtype(15);
        else
          transaction.getAlHeader().setReqtype(13);
      }
      else
        transaction.getAlHeader().setReqtype(13);
    }
    else if (headerReqType == 1)
    {
      AnyLinkException ae;
      if (e == null)
        transaction.getAlHeader().setReqtype(2);
      else if (e instanceof AnyLinkException) {
        ae = (AnyLinkException) e;
        if (ae.getType() == 205)
          transaction.getAlHeader().setReqtype(5);
        else
          transaction.getAlHeader().setReqtype(3);
      }
      else
        transaction.getAlHeader().setReqtype(3);
    }
  }

  /**
   * get response_value from doucment or vo
   *
   * @param responseDocument
   * @param responseVo
   * @return response_value
   * @throws AnyLinkException
   */
  private String getResCode(byte[] responseDocument, Object responseVo,
                            String[] names, String[] values) throws
      AnyLinkException
  {
    String resCode = null;
    int offset = -1;
    int length = 0;
    int responseDataType = 0;

    //AnyObject에 데이타 인터페이스 타입을 확인한다.
    //Response 데이타 타입은 body 타입을 우선시하고 없으면 header 타입을 이용한다.

    AnyObject anyObject = transaction.getReqOutDoc().getBody();
    // The location of the code depends on the request-out data type. Type 1 uses the stream
    // helper, 3 an XPath, 4 a getter chain, and 5 an index or a name. Any other type, including 0,
    // returns the sentinel, meaning no check.
    responseDataType = anyObject == null ? 0 :
        anyObject._getDataType();
    if (responseDataType == 0)
    {
      anyObject = transaction.getReqOutDoc().getHeader();
      responseDataType = anyObject == null ? 0 :
          anyObject._getDataType();
    }

    switch (responseDataType)
    {
      case 1:

        resCode = AnyLinkUtil.getStreamDocumentResCode(responseDocument, transaction);

        // The stream helper reports "skip" with a different literal from DO_NOT_VALIDATE_RESPONSE.
        // It is turned into the sentinel here, so the sentinel branch handles it.
        if ("Don't Validate".equals(resCode))
          return DO_NOT_VALIDATE_RESPONSE;
        break;
      case 3:
        // An XML body behind a type-1 header takes the code from the stream when offset and length
        // are configured. Otherwise only the XML body bytes held by the transaction as
        // responseBody are parsed.
        int responseHeaderDataType =
            transaction.getReqOutDoc().getHeader()._getDataType();

        byte[] xmlBytes = responseDocument;
        if (responseHeaderDataType == 1)
        {
          if (transaction.getApplication().getRes_err_code_offset() >= 0 &&
              transaction.getApplication().getRes_err_code_len() > 0)
          {
            resCode = AnyLinkUtil.getStreamDocumentResCode(responseDocument, transaction);
            break;
          }
          Logger.debug("XML bytes from transaction responseBody");
          xmlBytes = transaction.responseBody;
        }

        // A null code name returns null and an empty name returns the sentinel. Any parse or XPath
        // failure becomes type 124.
        String resCodeName = null;
        try {
          resCodeName = transaction.getApplication().getRes_err_code_name();
          if (resCodeName == null)
            return null;
          if (!resCodeName.trim().equals(""))
          {

            // The bytes are decoded with the response encoding before parsing.
            Document outputDocXml = XmlUtil.makeDocument(new String(
                xmlBytes,
                transaction.getResEncoding()),
                    false);
            resCode = XmlInterpreter.getValueByXPath(outputDocXml,resCodeName);
          }
          else
            return DO_NOT_VALIDATE_RESPONSE;
        }
        catch (Exception e) {
          Logger.debug(e);
          throw new AnyLinkException(124,
                                     new StringBuffer(
              "can't get resCode (resCodeName=").append(resCodeName).append(
              ") from xml!!").toString(), e);
        }
        break;
      case 4:
        // The name is a dot-separated getter path. For example, "Header.ResCode" calls getHeader()
        // and then getResCode() on the VO. A missing getter, a null step or a non-String final
        // value becomes type 124.
        resCodeName = transaction.getApplication().getRes_err_code_name();
        if (resCodeName == null)
          return null;
        if ("".equals(resCodeName.trim()))
          return DO_NOT_VALIDATE_RESPONSE;

        StringTokenizer tokenizer =
            new StringTokenizer(resCodeName, ".");
        Object obj = responseVo;
        try {
          String token;
          while (tokenizer.hasMoreTokens())
          {
            token = tokenizer.nextToken();
            Method method = obj.getClass().getMethod(
                new StringBuffer("get").append(token).toString(), null);
            obj = method.invoke(obj, null);
          }
          resCode = (String) obj;
          Logger.debug(new StringBuffer("get resCode=").append(resCode).
                       append(" from vo[").append(responseVo).append("]").
                       toString());
        }
        catch (Throwable t) {
          Logger.debug(t);
          throw new AnyLinkException(124,
                                     new StringBuffer(
              "can't get resCode (resCodeName=").append(resCodeName).append(
              ") from vo!!").toString(), t);
        }
        break;
      case 5:
        // For name-value responses, a non-negative offset is an index into the values array. A
        // negative length means no code and length 0 means no check. Without an offset, the code
        // is looked up by name.
        offset = transaction.getApplication().getRes_err_code_offset();
        if (offset >= 0) // false이면 resCodeName -> 명시적인 resCodeName 존재
        {
          length = transaction.getApplication().getRes_err_code_len();
          if (length < 0)
            return null;
          if (length == 0)
            return DO_NOT_VALIDATE_RESPONSE;
          // For example, offset 5 with only 5 values throws type 114.
          if (offset >= values.length)
            throw new AnyLinkException(114,
                                       new StringBuffer(
                "offset is too large!! you need to correct offset(").append(
                offset).append(") of response code").
                                       toString());

          // For convert types 2 and 4 the value is turned into length bytes by Common.strToBytes
          // and converted from EBCDIC; other convert types use it unchanged.
          if (transaction.getConvertType() == 2 ||
              transaction.getConvertType() == 4)
          {
            resCode = values[offset];
            byte[] bytes = Common.strToBytes(resCode, length);
            bytes = ConversionUtil.EBCDIC_TO_ASCII(bytes, 0);
            resCode = new String(bytes);
            Logger.debug(new StringBuffer("resCode(E->A)=").append(resCode).
                         toString());
          }
          else
          {
            resCode = values[offset];
            Logger.debug(new StringBuffer("resCode(A->A)=").append(resCode).
                         toString());
          }
        } else        {
          resCodeName = transaction.getApplication().getRes_err_code_name();

          if (resCodeName == null)
            return null;
          if (resCodeName.trim().equals(""))
            return DO_NOT_VALIDATE_RESPONSE;

          try {
            int i = 0;
            // The first name equal to the configured name wins. If none matches, the index runs
            // past the end and the array access fails, which is reported as type 124.
            for (; i < names.length; i++)
            {
              if (names[i].equals(resCodeName))
                break;
            }
            resCode = values[i];
            Logger.debug(new StringBuffer("get resCode=").append(resCode).
                         append(" from name-values").toString());
          }
          catch (Throwable t) {
            throw new AnyLinkException(124,
                                       new StringBuffer(
                "can't get resCode (resCodeName=").append(resCodeName).append(
                ") from name-value!!").
                                       toString(), t);
          }
        }
        break;
      default:
        return DO_NOT_VALIDATE_RESPONSE;
    }
    // Codes longer than 8 characters are cut to their first 8, e.g. "ABCDEFGHIJ" becomes
    // "ABCDEFGH". The sentinel returns above skip this step.
    if (resCode != null && resCode.length() > 8)
    {
      Logger.info("resCode length is too long!!");
      resCode = resCode.substring(0, 8);
    }
    return resCode;
  }

  private byte[] addAnyLinkHeader(byte[] body)
  {
    // The TCP gateway types put the current header in front of the body; removeAnyLinkHeader
    // splits a reply back into its header and its document.
    return AnyLinkHeader.addAnyLinkHeader(transaction.getAlHeader(), body);
  }

  private AnyLinkHeader.ServiceAnyLinkHeader removeAnyLinkHeader(byte[] anylinkDocument)
  {
    return AnyLinkHeader.removeAnyLinkHeader(anylinkDocument);
  }

  private byte[] addLu62Header(byte[] body, TxParameter txParameter)
  {
    // The LU 6.2 header is built from the TXPARM service name and the host transaction, program,
    // user and password fields, and TmaxUtil combines it with the body.
    String svcname = txParameter.getSvcname();
    String host_tx_id = txParameter.getHost_tx_id();
    String host_pgm_name = txParameter.getHost_pgm_name();
    String host_user_name = txParameter.getHost_user_name();
    String host_user_passwd = txParameter.getHost_user_passwd();
    byte[] lu62Header =
        TmaxUtil.makeLu62Header(svcname, host_tx_id, host_pgm_name,
                                host_user_name, host_user_passwd);
    Logger.debug(new StringBuffer(">>>>>>>> send LU62 header").append(
        new String(lu62Header)).
                 toString());
    return TmaxUtil.addLu62Header(body, lu62Header);
  }

  private byte[] callTP(Transaction tx, TxParameter txParam, byte[] sendDocument) throws AnyLinkException
  {
    // Sync mode calls the Tmax service and passes isTPSyncCall and the transaction timeout. Async
    // mode hands the transaction, this instance and the cached data to AsyncCallTmaxService, and
    // its return value is passed back as is.
    if (isSync()) {
      CallTmaxService service = CallTmaxService.getInstance();
      return service.service(transaction.getAlHeader(), txParam, sendDocument,
        isTPSyncCall(transaction), tx.getTimeout());
    }
    else {
      Logger.debug("AsyncCallTmaxService called");
      AsyncCallTmaxService service = AsyncCallTmaxService.getInstance();
      return service.service(transaction, transaction.getAlHeader(), txParam,this,sendDocument,cachedData);
    }
  }

  private Object callService(byte[] sendDocument) throws AnyLinkException
  {
    // This overload passes no loader, so a Java business class is loaded from
    // AnyClassLoader.classPath.
    return callService(sendDocument, null);
  }

  /**
   * Dispatches on the TXPARM service type and returns the raw result. That can be bytes from a
   * remote call, or a VO from direct return, a Java class or the internal servlet. It is null when
   * results are left in responseNames/responseValues or no reply is kept. Types 0 to 16 each have
   * a branch; any other type throws 320.
   */
  private Object callService(byte[] sendDocument, ClassLoader cl) throws AnyLinkException
  {
    // get callType from TxParameter
    TxParameter txParameter =
        CommonCache.getTxParameter(transaction.getTx().getAppl_code(),
                                   transaction.getTx().getRep_kind_code(),
                                   transaction.getTx().getTx_code());
    // TXPARM is read again using the transaction's own codes; without a record the call fails with
    // type 320.
    if (txParameter == null)
    {
      Logger.debug(new StringBuffer("TXPARM: appl_code=").append(transaction.getTx().
          getAppl_code()).
                   append(", kind_code").append(transaction.getTx().getRep_kind_code()).
                   append(", tx_code").append(transaction.getTx().getTx_code()).
                   toString());
      throw new AnyLinkException(320,
                                 "Service parameter is not found");
    }

    if (sendDocument != null)
      Logger.debug(new StringBuffer("sendDocument.length = ").append(
          sendDocument.length).toString());
    byte[] receiveDocument = null;

    int serviceType = txParameter.getSvc_type();
    Logger.debug(new StringBuffer("sync = ").append(isTPSyncCall(transaction)).toString());

    AnyObject headerAnyObject;
    AnyObject bodyAnyObject;

    switch (serviceType)
    {
      // 0. DirectReturn
      case 0:
      {
        Logger.debug("ServiceCallType : Direct Return");
        // Direct return: a VO body is returned as its wrapped object, and anything else as the
        // already marshalled send document.
        int dataType = transaction.getReqOutDoc().getBody()._getDataType();
        if (dataType == 4) {
          return (
              (AnyWrapper) transaction.getReqOutDoc().getBody()).
              getWrappedObject();
        }
        return sendDocument;
      }

      case 1:
        // 1. TP Monitor
        Logger.debug("ServiceCallType : TP_Monitor");
        receiveDocument = callTP(transaction, txParameter, sendDocument);
        break;
      case 2:
      case 3:
      case 4:
      {
        // 2. TCP Gateway
        Logger.debug("ServiceCallType : TCP GW");
        // Types 2-4 send with message type 101 and the current header put in front of the
        // document.
        transaction.getAlHeader().setMsgtype(101);
        sendDocument = addAnyLinkHeader(sendDocument);

        Logger.debug(new StringBuffer("sendAnyLinkDocument[").append(
            new String(sendDocument)).append("]").toString());

        receiveDocument = callTP(transaction, txParameter, sendDocument);
        if (receiveDocument == null) // no reply (res_flag 2) or async
          break;

        // The reply's header is stripped off. A reply reqtype of 4 or 14 is raised as type 420,
        // carrying the reply header and body, and process then maps it as a format error.
        AnyLinkHeader.ServiceAnyLinkHeader salh = removeAnyLinkHeader(receiveDocument);
        int reqType = salh.alh.getReqtype();
        Logger.debug(new StringBuffer(
            "anylinkHeader reqType - ").append(reqType).toString());
        if (reqType == 4 ||
            reqType == 14)
        {
          AnyLinkRequestFormatErrorException e =
              new AnyLinkRequestFormatErrorException(420);
          e.setAnyLinkHeader(salh.alh);
          e.setResponseBytes(salh.document);
          Logger.debug(new StringBuffer(
              "AnyLinkRequestFormatErrorException occurred (responseBytes - ").
                       append(salh.document).append(")").toString());
          throw e;
        }
        // Only a synchronous call (res_flag 1) keeps the reply body; otherwise null is returned.
        receiveDocument = isTPSyncCall(transaction) ? salh.document : null;
        break;
      }
      case 5:
      case 15:
        // HOST LU_6.2 or ECI
        Logger.debug("ServiceCallType : HOST_LU6.2 or ECI");
        sendDocument = addLu62Header(sendDocument, txParameter);

        Logger.debug(new StringBuffer("sendAnyLinkDocument[").append(
            new String(sendDocument)).append("]").toString());

        receiveDocument = callTP(transaction, txParameter, sendDocument);
        break;
      case 6:
      {
        // HOST CICS/Gateway
        Logger.debug("ServiceCallType : HOST_CTG");
        Logger.debug(new StringBuffer("sendAnyLinkDocument[").append(
            new String(sendDocument)).append("]").toString());

        // Type 6 sends the document unchanged, with no header added.
        CTGService service = new CTGService();
        receiveDocument = service.service(txParameter, sendDocument);
        break;
      }
      case 7:
      {
        // JAVA Business Logic Call
        headerAnyObject = transaction.getReqOutDoc().getHeader();
        bodyAnyObject = transaction.getReqOutDoc().getBody();

        // The data type comes from the body, or from the header when there is no body. It decides
        // how the class is initialised and how its result is read.
        int dataType = 0;
        if (bodyAnyObject != null)
          dataType = bodyAnyObject._getDataType();
        else if (headerAnyObject != null)
          dataType = headerAnyObject._getDataType();
        Logger.debug(new StringBuffer("document data type = ").append(dataType).toString());

        AnyBusiness businessClass = null;
        String businessClassName = null;

        // check business class
        try {
          AnyFactory javaFactory = new AnyFactory();

          // The class is loaded through the given loader when one is passed; any failure to load
          // or cast it becomes type 134.
          businessClassName = txParameter.getClass_name();
          Logger.debug(new StringBuffer("calling java class : ").append(
              businessClassName).
                       append(" with classloader [").append(cl).append("]")
                       .toString());

          if (cl == null)
            businessClass = (AnyBusiness) javaFactory.getObjectByName(
                AnyClassLoader.classPath, businessClassName);
          else
            businessClass = (AnyBusiness) javaFactory.getObjectByName(cl,
                businessClassName);
        }
        catch (Throwable t) {
          throw new AnyLinkException(134,
                                     new StringBuffer(
              "can't find business class = ").append(businessClassName).
                                     toString(), t);
        }

        // call business logic
        Object returnObject = null;
        AnyObject responseXmlObject = null;
        try {
          switch (dataType)
          {
            // For types 1 and 2 the class gets the header and body objects. When the Tmax header
            // carries the xid flag, it also gets the xid, the listener id and, if one is
            // configured, a transaction manager.
            case 1:
            case 2:
            {
              // set header and body data
              businessClass.init(headerAnyObject, bodyAnyObject);

              // pass xid and transaction manager when xid exists
              if (xidExists(transaction) ) {

                businessClass.setXid(transaction.getTmaxHeader().getXid());
                businessClass.setListenerId(transaction.getListenerId());

                // The manager class name comes from <listenerId>.txManager, falling back to the
                // global txManager property. The class needs a public constructor taking the xid
                // bytes and the listener id.
                String txMgrName = String.valueOf(
                    CommonCache.getProperty(
                    transaction.getListenerId() + ".txManager", ""));
                if (txMgrName == null || "".equals(txMgrName.trim()))
                  txMgrName = String.valueOf(CommonCache.getProperty("txManager", ""));

                if (txMgrName != null && !"".equals(txMgrName)) {
                  Logger.debug("tx Manager name: " + txMgrName.trim());
                  try {
                    Constructor c = Class.forName(txMgrName).getConstructor(new Class[] {byte[].class, String.class});
                    AnyTxManager atm = (AnyTxManager) c.newInstance(new Object[] {businessClass.getXid(), businessClass.getListenerId()});
                    businessClass.setTxManager(atm);
                  } catch (Exception e) {
                    Logger.debug(e);
                    throw e;
                  }
                }
              }

              // set AnyLink header
              businessClass.setAnyLinkHeader(transaction.getAlHeader());

              // call business class
              businessClass.process();

              // set response
              byte[] responseBytes = businessClass.getResponseBytes();
              AnyObject responseHeaderObject = businessClass.
                  getResponseHeaderObject();
              AnyObject responseBodyObject = businessClass.
                  getResponseBodyObject();

              // Raw response bytes win. Otherwise the marshalled header and body are concatenated,
              // with a comma between them only for type 2. For example, a 10-byte header and a
              // 20-byte body give 31 bytes for type 2 and 30 otherwise.
              if (responseBytes != null)
              {
                // if responseBytes is not null, responseBytes is responded
                returnObject = responseBytes;
              }
              else if (responseHeaderObject != null ||
                       responseBodyObject != null)
              {
                // if responseObject is not null, responseObject is responded
                byte[] headerBytes = new byte[0];
                byte[] bodyBytes = new byte[0];
                byte[] delimiterBytes = ",".getBytes();

                if (responseHeaderObject != null)
                  headerBytes = responseHeaderObject.marshal();
                if (responseBodyObject != null)
                  bodyBytes = responseBodyObject.marshal();

                if (dataType == 2)
                {
                  responseBytes = new byte[headerBytes.length +
                      delimiterBytes.length
                      + bodyBytes.length];
                }
                else
                {
                  responseBytes = new byte[headerBytes.length + bodyBytes.length];
                }
                int headerLength = headerBytes.length;
                System.arraycopy(headerBytes, 0, responseBytes, 0,
                                 headerLength);
                if (dataType == 2)
                {
                  System.arraycopy(delimiterBytes, 0, responseBytes,
                                   headerLength, delimiterBytes.length);
                  headerLength += delimiterBytes.length;
                }
                System.arraycopy(bodyBytes, 0, responseBytes, headerLength,
                                 bodyBytes.length);
                returnObject = responseBytes;
              }
              break;
            }
            case 3:
            {
              // For an XML body behind a type-1 header, the header object is passed separately.
              // The reply is the marshalled response header followed by the marshalled response
              // XML object, unless raw bytes were set.
              if (headerAnyObject != null && headerAnyObject._getDataType() == 1)
              {
                businessClass.setRequestHeaderObject(headerAnyObject);
                businessClass.init(bodyAnyObject);

                businessClass.process();

                byte[] responseBytes = businessClass.getResponseBytes();

                if (responseBytes != null)
                {
                  returnObject = responseBytes;
                }
                else
                {
                  AnyObject responseHeaderObject = businessClass.getResponseHeaderObject();
                  responseXmlObject = businessClass.getResponseXmlObject();

                  byte[] headerBytes = new byte[0];
                  byte[] bodyBytes = new byte[0];
                  if (responseHeaderObject != null)
                    headerBytes = responseHeaderObject.marshal();
                  if (responseXmlObject != null)
                    bodyBytes = responseXmlObject.marshal();
                  responseBytes = new byte[headerBytes.length + bodyBytes.length];
                  System.arraycopy(headerBytes, 0, responseBytes, 0,
                                   headerBytes.length);
                  System.arraycopy(bodyBytes, 0, responseBytes,
                                   headerBytes.length, bodyBytes.length);
                  returnObject = responseBytes;
                }
              }
              else {
                // For plain XML only the body is passed. If neither bytes nor an XML object come
                // back, returnObject stays null and process treats it as no reply.
                businessClass.init(bodyAnyObject);

                businessClass.process();

                // Response bytes take priority; otherwise the response XML object, if any, is
                // marshalled.
                byte[] responseBytes = businessClass.getResponseBytes();

                if (responseBytes != null)
                {
                  returnObject = responseBytes;
                }
                else
                {
                  responseXmlObject = businessClass.getResponseXmlObject();
                  if (responseXmlObject != null)
                  {
                    returnObject = responseXmlObject.marshal();
                  }
                }
              }
              break;
            }
            case 4:
            {
              Object bodyObj = null;

              // The wrapped body object is passed, or the header's when the body is missing or
              // wraps null.
              if (bodyAnyObject != null)
                bodyObj = ( (AnyWrapper) bodyAnyObject).getWrappedObject();

              if (bodyObj == null)
                bodyObj = ( (AnyWrapper) headerAnyObject).getWrappedObject();

              businessClass.init(bodyObj);
              businessClass.setAnyLinkHeader(transaction.getAlHeader());
              businessClass.process();
              returnObject = businessClass.getResponseVo();
              break;
            }
            case 5:
            {
              // Header pairs are followed by body pairs. The class's response names and values are
              // stored on this instance rather than returned, so returnObject stays null.
              String[] headerNames = headerAnyObject._getNames();
              String[] headerValues = headerAnyObject._getValues();
              String[] bodyNames = bodyAnyObject._getNames();
              String[] bodyValues = bodyAnyObject._getValues();
              String[] names = new String[headerNames.length + bodyNames.length];
              String[] values = new String[headerValues.length +
                  bodyValues.length];

              for (int i = 0; i < headerNames.length; i++)
              {
                names[i] = headerNames[i];
                values[i] = headerValues[i];
              }
              for (int i = 0; i < bodyNames.length; i++)
              {
                names[i + headerNames.length] = bodyNames[i];
                values[i + headerNames.length] = bodyValues[i];
              }
              businessClass.init(names, values);
              businessClass.process();
              this.responseNames = businessClass.getResponseNames();
              responseValues = businessClass.getResponseValues();
              break;
            }
            // Type 7 passes both request objects and returns the class's response VO.
            case 7:
              businessClass.init(headerAnyObject, bodyAnyObject);
              businessClass.setAnyLinkHeader(transaction.getAlHeader());
              businessClass.process();
              returnObject = businessClass.getResponseVo();
              break;
          }

          // exception handling
          if (businessClass.getError() != null)
          {
            // A non-null error string from the class after process becomes type 310, with the
            // class's error and message in the text.
            String error = businessClass.getError();
            Logger.debug(new StringBuffer(
                "Fail to execute AnyBusiness Class = ").append(
                businessClassName).toString());
            throw new AnyLinkException(310,
                                       new StringBuffer(
                "there is a problem in business class = ").append(
                businessClassName)
                                       .append("(").append(error)
                                       .append(" : ").append(businessClass.
                getErrorMsg()).
                                       append(")").toString());
          }

          // log
          Logger.debug(new StringBuffer(
              "successful call... java class : ").append(
              businessClassName).toString());

          return returnObject;
        }
        catch (Throwable t) {
          // AnyLinkExceptions, including the 310 above, pass through unchanged. Anything else,
          // such as a reflection failure while building the transaction manager, is wrapped as
          // 310.
          if (t instanceof AnyLinkException)
          {
            throw (AnyLinkException) t;
          }
          else
          {
            Logger.debug(t);
            throw new AnyLinkException(310,
                                       new StringBuffer(
                "there is a problem in calling business class = ").append(
                businessClassName).
                                       toString(), t);
          }
        }
      }

      case 8:
      {
        int dataType = transaction.getReqOutDoc().getBody()._getDataType();

        // server_info 0 selects an external servlet, and 1 the internal servlet through the
        // request dispatcher. Any other value leaves the case with no reply.
        if (Integer.parseInt(txParameter.getServer_info()) == 0) {
          // 8-0. 외부 Servlet 연동
          Logger.debug("ServiceCallType : External Servlet");

          String DELIMITER = "&";
          Logger.debug(new StringBuffer(
              "DataType of document will be sended to external servlet : [").
                       append(txParameter.getUrl()).append("], dataType - ").
                       append(dataType).toString());
          String xid = null;

          try {
            // The xid is sent as a String made from its bytes with the platform charset. A failure
            // while reading it is ignored, and then no xid is sent.
            if (xidExists(transaction) ) {
              if(Logger.isDebugEnabled()) {
                Logger.debug(new StringBuffer("received xid: ").
                    append(ConversionUtil.
                               textToHex(transaction.getTmaxHeader().getXid(),
                                         transaction.getTmaxHeader().getXid().length)).toString());
              }
              xid = new String(transaction.getTmaxHeader().getXid());
            }
          } catch (Exception e) {
            // ignore
          }

          boolean bURLEncoding = false;
          String strUrlEncoding = txParameter.getWebt_pool_name();
          // host_tx_id "1" turns on URL encoding, with the charset taken from webt_pool_name, or
          // UTF-8 when that is empty.
          if (!"".equals(txParameter.getHost_tx_id()) && Integer.parseInt(txParameter.getHost_tx_id()) == 1)
          {
            bURLEncoding = true;
            if (strUrlEncoding == null || "".equals(strUrlEncoding))
              strUrlEncoding = "UTF-8"; // default값
          }
          Logger.debug(new StringBuffer("URLEncoding value: ").append(txParameter.getHost_tx_id()).toString());
          Logger.debug(new StringBuffer("URLEncoding: ").append(strUrlEncoding).toString());

          // host_pgm_name holds the transfer type. 0 posts name-value pairs, 1 sends header and
          // body as two named parameters, and 2 sends the whole document as one parameter.
          int transferType = Integer.parseInt(txParameter.getHost_pgm_name());
          Logger.debug(new StringBuffer("transferType/dataType: ").append(transferType).append("/").append(dataType).toString());

          // Transfer type 0 requires name-value data. The pairs are joined with &, with values
          // URL-encoded when that is enabled, and the timeout is converted to milliseconds.
          if (transferType == 0) {
            if (dataType == 5) {
              headerAnyObject = transaction.getReqOutDoc().getHeader();
              bodyAnyObject = transaction.getReqOutDoc().getBody();

              ExternalServletService service = new ExternalServletService();
              try {
                InputStream in = service.service(
                        txParameter.getUrl(),
                        getNameValueStream(headerAnyObject._getNames(),headerAnyObject._getValues(),bodyAnyObject._getNames(),bodyAnyObject._getValues(),
                        DELIMITER, bURLEncoding, strUrlEncoding), xid, transaction.getTimeout() * 1000);

                // stream을 buffered stream형태로 변환
                BufferedReader bufferedIn = new BufferedReader(new InputStreamReader(in));
                // Get the response
                String inputLine = bufferedIn.readLine();
                if (inputLine == null) {
                  throw new AnyLinkException(320, "Cannot get response");
                }

                // Each non-blank line is split on & into name=value pairs, and the arrays are
                // reallocated per line, so only the last non-blank line's pairs remain. For
                // example, "a=1&b=&c" gives names a, b and a null entry for c, with values 1, ""
                // and null.
                while (inputLine != null) {
                  if (!"".equals(inputLine.trim()))
                  {
                    Logger.info(new StringBuffer("Document from External Servlet[").append(inputLine).append("]").toString());
                    Logger.debug("delimiter = [" + DELIMITER + "]");

                  StringTokenizer ste = new StringTokenizer(inputLine, DELIMITER);
                  int intTokenCount = ste.countTokens();
                  this.responseNames = new String[intTokenCount];
                  responseValues = new String[intTokenCount];
                  for (int i = 0; i < intTokenCount; i++) {
                    String param = ste.nextToken();
                    StringTokenizer paramSt = new StringTokenizer(param, "=");

                    if (paramSt.countTokens() == 2) {
                      String name = paramSt.nextToken();
                      String value = paramSt.nextToken();
                      Logger.debug(new StringBuffer("put Value [").append(name).append(",").append(value).append("]").toString());
                      this.responseNames[i] = name;
                      responseValues[i] = bURLEncoding ? URLDecoder.decode(value, strUrlEncoding) : value;
                    } else if (param.endsWith("=")) {
                      this.responseNames[i] = paramSt.nextToken();
                      responseValues[i] = "";
                    } else {
                      if (Logger.isDebugEnabled())
                      {
                        Logger.debug(new StringBuffer("parameter pair is not appropriate. token count : ").append(paramSt.countTokens()).toString());
                      }
                    }
                  }
                  }
                  inputLine = bufferedIn.readLine();
                }
              } catch (AnyLinkException e) {
                throw e;
              } catch (Exception e) {
                throw new AnyLinkException(320, e);
              }
            } else {
              Logger.warn("transferType is 0, but dataType is not Name/Value");
              throw new AnyLinkException(320, "transferType is 0, but dataType is not Name/Value");
            }
          } else {

            String strFromServlet = "";
 			String strToServlet = "";

   		    byte[] baRetHeaderBytes = null;
			byte[] baRetBodyBytes = null;
			String strHeaderName = "";
			String strBodyName = "";
			String strFieldName = "";

            if (transferType == 1)
            {
              StringTokenizer st = new StringTokenizer(txParameter.getParam(), "/");
              // param is split on / into the header and body parameter names, for example
              // "hdr/body". The header must be of data type 1, or the call fails with type 320.
              strHeaderName = st.nextToken();
              strBodyName = st.nextToken();

              // check whether header's datatype is Document
              int intHeaderDataType = transaction.getReqOutDoc().getHeader()._getDataType();
              if (intHeaderDataType != 1) {
                throw new AnyLinkException(320, "Invalid Header Message Type");
              }
              try {
                // get header & body bytes from sendDocument
                byte[] baHeaderBytes = transaction.getReqOutDoc().getHeader().marshal();
                int intHeaderBytesLen = baHeaderBytes.length;
                // The body is whatever follows the marshalled header in the send document; e.g. a
                // 300-byte document with a 40-byte header gives 260 body bytes. The header is
                // decoded with the platform charset and the body with the response encoding.
                byte[] baBodyBytes = new byte[sendDocument.length - intHeaderBytesLen];
                System.arraycopy(sendDocument, intHeaderBytesLen, baBodyBytes, 0, baBodyBytes.length);

                // set to string
                String strHeaderBytes = new String(baHeaderBytes);
                String strBodyBytes = new String(baBodyBytes, transaction.getResEncoding());

                if (bURLEncoding) {
                  strHeaderBytes = URLCoder.encode(strHeaderBytes, strUrlEncoding);
                  strBodyBytes = URLCoder.encode(strBodyBytes, strUrlEncoding);
                }
                // For example hdr=<header>&body=<body>, each part URL-encoded first when that is
                // enabled.
                strToServlet = new StringBuffer().append(strHeaderName).append("=").append(strHeaderBytes).append("&").append(strBodyName).append("=").
                      append(strBodyBytes).toString();
              } catch (Exception e) {
                throw new AnyLinkException(320, e);
              }
            } else if (transferType == 2)
            {
              // The parameter name is param without its last character, e.g. "data=" gives data. A
              // blank name sends the document with no name= prefix.
              strFieldName = txParameter.getParam().substring(0, txParameter.getParam().length() - 1);

              if (!"".equals(strFieldName.trim()))
                strToServlet = new StringBuffer(strFieldName).append("=").toString();
              try {
                String strSendDoc = new String(sendDocument, transaction.getResEncoding());
                if (Property.getCONVERSION_DEBUG())
                {
                  Logger.debug(new StringBuffer("strSendDoc (resEncoding - ").append(
                        transaction.getResEncoding()).append(")").toString());
                  Logger.debug(
                      ConversionUtil.textToHex(strSendDoc.getBytes(transaction.
                      getResEncoding()),
                                                strSendDoc.getBytes(transaction
                      .getResEncoding()).length));
                }
                if (bURLEncoding) {
                  strSendDoc = URLCoder.encode(strSendDoc, strUrlEncoding);
                }
                strToServlet = new StringBuffer().append(strToServlet).append(strSendDoc).toString();
              } catch (UnsupportedEncodingException e) {
                throw new AnyLinkException(320, e);
              }
            } else {
                // An unknown transfer type still makes the call, with an empty parameter string.
                Logger.error("Unknown Servlet Type!!!");
            }

            try {
              ExternalServletService service = new ExternalServletService();

              // 3rd argument is xid
              InputStream in = service.service(
                  txParameter.getUrl(),
                  strToServlet, xid, transaction.getTimeout() * 1000,
                  transaction.getResEncoding(),
                  Property.getSERVICE_SERVLET_USE_BYTES(),
                  sendDocument,
                  Property.getSERVICE_SERVLET_CONTENT_TYPE());
              // The service receives both the parameter string and the raw send document. With
              // SERVICE_SERVLET_USE_BYTES on, the reply is read as raw bytes; otherwise it is read
              // as text in the response encoding, and blank text is type 320.
              if (in == null) {
                throw new AnyLinkException(320, "Cannot get response");
              }

              byte[] servletResponseBytes = null;
              if (Property.getSERVICE_SERVLET_USE_BYTES())
              {
                // get content by bytes from inputstream
                servletResponseBytes = ExternalServletService.getContentBytesFromInputStream(in);
              }
              else
              {
                // get content by string from inputstream
                strFromServlet = ExternalServletService.getContentFromInputStream(in,
                    transaction.getResEncoding());
                if (strFromServlet == null || (strFromServlet != null && "".equals(strFromServlet.trim())))
                  throw new AnyLinkException(320, "Cannot get response");
              }
              Logger.info(new StringBuffer("Document from External Servlet[")
                          .append(strFromServlet).append("]").toString());

              // A two-section reply (transfer type 1 with data type 1) is split on the header and
              // body parameters in either order. For example, "hdr=H&body=B" and "body=B&hdr=H"
              // both give header H and body B.
              if (transferType == 1 && dataType == 1) // 2 section
              {
                String header = null;
                String body = null;
                String delimHeader = new StringBuffer().append(strHeaderName).append("=").toString();
                String delimBody = new StringBuffer().append("&").append(strBodyName).append("=").toString();

                int hIdx = strFromServlet.indexOf(delimHeader);
                int bIdx = strFromServlet.indexOf(delimBody);

                if (hIdx > -1 && bIdx > -1) {
                  header = strFromServlet.substring(hIdx + delimHeader.length(), bIdx);
                  body = strFromServlet.substring(bIdx + delimBody.length());
                }
                else {
                  delimBody = new StringBuffer().append(strBodyName).append("=").toString();
                  delimHeader = new StringBuffer().append("&").append(strHeaderName).append("=").toString();

                  bIdx = strFromServlet.indexOf(new StringBuffer().append(strBodyName).append("=").toString());
                  hIdx = strFromServlet.indexOf(new StringBuffer().append("&").append(strHeaderName).append("=").toString());

                  if (hIdx > -1 && bIdx > -1) {
                    body = strFromServlet.substring(bIdx + delimBody.length(), hIdx);
                    header = strFromServlet.substring(hIdx + delimHeader.length());
                  }
                }

                Logger.debug("Header/Body String");
                Logger.debug(new StringBuffer("Header [").append(header).append("]").toString());
                Logger.debug(new StringBuffer("Body [").append(body).append("]").toString());

                Logger.debug(new StringBuffer("Body length 1 = ").append(body.getBytes().length).
                             append(" / bURLEncoding = ").append(bURLEncoding).
                             append(" / strUrlEncoding = ").append(strUrlEncoding).toString());

                // Both parts are URL-decoded when enabled. The reply is the header bytes in the
                // platform charset followed by the body bytes in the response encoding.
                if (bURLEncoding) {
                  header = URLCoder.decode(header, strUrlEncoding);
                  body = URLCoder.decode(body, strUrlEncoding);
                }

                Logger.debug(new StringBuffer("Body length 2 = ").append(body.getBytes().length).toString());
                baRetHeaderBytes = header.getBytes();
                baRetBodyBytes = body.getBytes(transaction.getResEncoding());

                Logger.debug(new StringBuffer("Body length 3 = ").append(baRetBodyBytes.length).
                             append(" / transaction.getResEncoding() = ").append(transaction.getResEncoding()).toString());

                byte[] baResBytes = new byte[baRetHeaderBytes.length + baRetBodyBytes.length];
                System.arraycopy(baRetHeaderBytes, 0, baResBytes, 0, baRetHeaderBytes.length);
                System.arraycopy(baRetBodyBytes, 0, baResBytes, baRetHeaderBytes.length, baRetBodyBytes.length);

                return baResBytes;
              } else if (Property.getSERVICE_SERVLET_USE_BYTES()) {
                Logger.debug("servletResponseBytes returned");
                return servletResponseBytes;
              } else {
                Logger.debug(new StringBuffer("bURLEncoding[").append(bURLEncoding).append(
                    "], resEncoding[").append(transaction.getResEncoding()).
                             append("]").toString());
                if (bURLEncoding) {
                  strFromServlet = URLCoder.decode(strFromServlet, strUrlEncoding);
                }

                // A reply starting with <field>= loses that prefix up to the first =; for example,
                // field data with reply "data=XYZ" gives XYZ.
                if (strFromServlet.startsWith(new StringBuffer().append(strFieldName).append("=").toString())) {
                  int idx = strFromServlet.indexOf("=");
                  if (idx > -1)
                    strFromServlet = strFromServlet.substring(idx + 1);
                }
                return strFromServlet.getBytes(transaction.getResEncoding());
              }
            } catch (AnyLinkException e) {
              throw e;
            } catch (Exception e) {
              throw new AnyLinkException(320, e);
            }
          }
        }

        if (Integer.parseInt(txParameter.getServer_info()) == 1)
        {
          // 8-1. 내부 Servlet 연동
          Logger.debug("ServiceCallType : Internal Servlet");
          // The internal servlet only accepts VO data. The four codes and the wrapped object are
          // set as request attributes, the servlet at the TXPARM URL is included, and whatever it
          // leaves in the data attribute is returned.
          if (dataType == 4) {
            headerAnyObject = transaction.getReqOutDoc().getHeader();
            bodyAnyObject = transaction.getReqOutDoc().getBody();

            Object bodyObj = null;
            if (bodyAnyObject != null)
              bodyObj = ( (AnyWrapper) bodyAnyObject).getWrappedObject();

            if (bodyObj == null)
              bodyObj = ( (AnyWrapper) headerAnyObject).getWrappedObject();

            try {
              AnyLinkHeader alHeader = transaction.getAlHeader();

              req.setAttribute("instCode", alHeader.getInst_code());
              req.setAttribute("applCode", alHeader.getAppl_code());
              req.setAttribute("kindCode", alHeader.getKind_code());
              req.setAttribute("txCode", alHeader.getTx_code());
              req.setAttribute("data", bodyObj);

              Logger.debug("Internal Servlet Attributes are set");

              RequestDispatcher rd = context.getRequestDispatcher(txParameter.
                  getUrl());
              rd.include(req, res);
              return req.getAttribute("data");

            }
            catch (Exception e) {
              throw new AnyLinkException(320,
                                         new StringBuffer("error in incluing servlet ").append(txParameter.getUrl()).toString(), e);
            }
          }
          else {
            throw new AnyLinkException(320,
                                       "Internal Servlet type is valid only when VO!");
          }
        }
        break;
      }
      case 9:
      {
        // 9.ebXML
        Logger.debug("ServiceCallType : ebXML");
        EbXmlService service = new EbXmlService();
        receiveDocument = service.service(transaction, sendDocument);
        break;
      }
      case 10:
      {
        // 10. SOAP
        Logger.debug("ServiceCallType : SOAP");

        SoapService soapService = new SoapService();
        // An empty TXPARM URL falls back to the first registered URL of type 2 for the group's
        // institution and application. If there is none, the call fails with type 320.
        String sUrl = txParameter.getUrl();
        Logger.debug(new StringBuffer("URL from TXPARM = [").append(sUrl).append("]").toString());

        if (sUrl == null || "".equals(sUrl))
        {
          List lstURLs =
              CommonCache.getURL(transaction.getGroup().getInst_code(),
                                 transaction.getGroup().getAppl_code());
          Iterator it = lstURLs.iterator();
          boolean bCalled = false;
          while (it.hasNext())
          {
            URL url = (URL) it.next();
            if (url.getUrl_type() == 2)
            {
              sUrl = url.getUrl();
              bCalled = true;
              break;
            }
          }
        }

        if (sUrl == null || "".equals(sUrl))
          throw new AnyLinkException(320, "There's no url for SOAP Service");

        /* strip header if SERVICE_SOAP_TRIM_STREAM_HEADER is TRUE and header datatype is document and body datatype is xml */

        int headerSize = 0;
        try {
          // A header that cannot be marshalled counts as size 0, which turns stripping off below.
          headerSize = transaction.getReqOutDoc().getHeader().marshal().length;
        } catch (Exception e) {
          Logger.debug("can't marshal", e);
        }

        byte[] document = null;
        byte[] headerBytes = new byte[headerSize];

        boolean bDataType = (transaction.getReqOutDoc().getHeader()._getDataType()
                     == 1 &&
                     transaction.getReqOutDoc().getBody()._getDataType()
                     == 3);

        // The header is stripped only when SERVICE_SOAP_TRIM_STREAM_HEADER is on, the header has
        // bytes, the header is type 1 and the body is type 3. The same bytes are then put back in
        // front of the reply. For example, a 50-byte header and a 400-byte request send 350 bytes,
        // and a 300-byte reply comes back as 350.
        boolean b = (Property.getSERVICE_SOAP_TRIM_STREAM_HEADER() && headerSize > 0 && bDataType);

        Logger.debug(new StringBuffer("sendDocument strip? ").append(b).append(
            " (property - ").append(
            Property.getSERVICE_SOAP_TRIM_STREAM_HEADER()).append(", headerSize - ")
                     .append(headerSize).append(", datType - ").append(
            bDataType).append(")").toString());

        if (b) {

          document = new byte[sendDocument.length - headerSize];
          System.arraycopy(sendDocument, 0, headerBytes, 0, headerBytes.length);
          System.arraycopy(sendDocument, headerSize, document, 0, document.length);

          Logger.debug(new StringBuffer(
              "sendDocument with stripped header[").append(new String(document))
              .append("]").toString());
        }
        else
          document = sendDocument;

        // The SOAP action comes from the transaction's ebsoap request action, and the transaction
        // timeout is multiplied by 1000, as in the servlet calls.
        receiveDocument = soapService.service(sUrl,
                                           transaction.getTx().
                                           getEbsoap_req_action(), document,transaction.getTimeout() * 1000
                                           );


        /* add header towards receiveDocument stipped header before */
        if (b) {
          Logger.debug("adding stripped header to receiveDocument");

          byte[] anylinkDocument = new byte[headerSize + receiveDocument.length];
          System.arraycopy(headerBytes, 0, anylinkDocument, 0, headerBytes.length);
          System.arraycopy(receiveDocument, 0, anylinkDocument, headerBytes.length, receiveDocument.length);

          receiveDocument = anylinkDocument;
        }

      break;
      }

      case 11:
      {
        // 11. Http Gateway
        Logger.debug("ServiceCallType : Http GW");

        // Whether the data is name-value is decided by the destination data type of the request
        // body mapping. Name-value data is joined with the &&& delimiter before the isSync flag,
        // this instance and the cached data are passed to the gateway.
        int dataType = getDst_data_type(transaction.getTx().getReq_body_mapp_class());
        if (dataType == 5)
        {
          headerAnyObject = transaction.getReqOutDoc().getHeader();
          bodyAnyObject = transaction.getReqOutDoc().getBody();
          sendDocument = getNameValueStream(headerAnyObject._getNames(),
                                            headerAnyObject._getValues(),
                                            bodyAnyObject._getNames(),
                                            bodyAnyObject._getValues());
        }
        HttpGatewayService httpGatewayService = new HttpGatewayService();
        receiveDocument = httpGatewayService.service(isSync(),
                                            transaction,
                                            txParameter,
                                            this,
                                            transaction.getTx().
                                            getEbsoap_req_action(),
                                            sendDocument, getCachedData());
        break;
      }
      case 12:
      {
        // The marshalled header length is passed to the Tuxedo service; if marshalling fails, 0 is
        // passed.
        int intHeaderLength = 0;
        try {
          intHeaderLength =
              transaction.getReqOutDoc().getHeader().marshal().
              length;
        }
        catch (Throwable t) {
          Logger.debug(t);
        }
        // 12. tuxedo link
        Logger.debug("ServiceCallType : TUXEDO");
        CallTuxedoService tuxedoService = CallTuxedoService.getInstance();
        receiveDocument =
            tuxedoService.service(intHeaderLength, transaction.getAlHeader(),
                              txParameter, sendDocument,
                              isTPSyncCall(transaction));

        // 12의 2. response code set from tuxedo xa
        String strTuxedoXAResCode = tuxedoService.getStrResCode();
        // A response code reported by the Tuxedo XA call is written into the reply at the
        // configured offset, zero-filled or cut to the configured length. For example, code "OK"
        // with length 4 writes O, K and two zero bytes. A reply too short for offset plus length
        // is left unchanged.
        if (strTuxedoXAResCode != null)
        {
          int offset = transaction.getApplication().getRes_err_code_offset();
          int length = transaction.getApplication().getRes_err_code_len();
          if (offset >= 0 && length > 0)
          {
            if (offset + length > receiveDocument.length)
            {
              Logger.debug(
                  new StringBuffer("document is too short!! you need to correct offset(").
                  append(offset).append(") or length(").append(length).
                  append(") of response code").toString());
            }
            else
            {
              byte[] baResCode = new byte[length];
              byte[] baTuxedoXAResCode = strTuxedoXAResCode.getBytes();

              if (length >= baTuxedoXAResCode.length)
              {
                System.arraycopy(baTuxedoXAResCode, 0, baResCode, 0, baTuxedoXAResCode.length);
              }
              else
              {
                Logger.debug("ResCode length configured less then ResCode length from Tuxedo XA");
                Logger.debug(new StringBuffer("ResCode length configured = ").append(length).toString());
                Logger.debug(new StringBuffer("ResCode length from Tuxedo XA = ").append(baTuxedoXAResCode.length).toString());

                System.arraycopy(baTuxedoXAResCode, 0, baResCode, 0, length);
              }
              System.arraycopy(baResCode, 0, receiveDocument, offset, length);
              Logger.debug("ResCode from Tuxedo XA is set to receiveDocument");
            }
          }
          else
          {
            Logger.debug(
                new StringBuffer("you need to set response code offset or length!! appl_code=").
                append(transaction.getApplication().getAppl_code()).toString());
            Logger.debug("it is set to default offset(0) or length(0) of response code");
          }
        }
        break;
      }
      case 13:
      {
        // Business Master Call
        BizMasterService bizMasterService = new BizMasterService();
        // param 1 requests a synchronous call. class_name and url are parsed as qualified names,
        // and server_info is passed as is.
        receiveDocument =
            bizMasterService.service(sendDocument,
                                              QName.valueOf(txParameter.getClass_name()),
                                              txParameter.getServer_info(),
                                              QName.valueOf(txParameter.getUrl()),
                                              transaction.alHeader.getInst_code(),
                                              transaction.alHeader.
                                              getAppl_code(),
                                              transaction.alHeader.
                                              getKind_code(),
                                              transaction.alHeader.
                                              getTx_code(),
                                              (Integer.parseInt(
            txParameter.getParam()) ==
                                               1)
                                              /* synchronized or not */);
        break;
      }
      case 14:
      {
        // 14. tuxedo link with BEA Jolt
        Logger.debug("ServiceCallType : Tuxedo Service with BEA Jolt");
        // Jolt calls need name-value request data; any other type only logs and returns no reply.
        int dataType = getDst_data_type(transaction.getTx().
                                    getReq_body_mapp_class());
        if (dataType == 5)
        {
          String userName = txParameter.getHost_user_name();
          String userPassword = txParameter.getHost_user_passwd();
          String appPassword = txParameter.getParam();
          String userRole = txParameter.getServer_info();
          String tuxUrl = txParameter.getUrl();
          String tuxService = txParameter.getSvcname();
          String backupTuxUrl = txParameter.getClass_name();
          String backupAppPwd = txParameter.getWebt_pool_name();

          // IDLETIMEOUT is fixed at 300 and RECVTIMEOUT is the transaction timeout. If the primary
          // session fails, the backup address from class_name and the backup application password
          // from webt_pool_name are tried once.
          JoltSessionAttributes sattr = new JoltSessionAttributes();
          sattr.setString("APPADDRESS", tuxUrl);
          Logger.debug(new StringBuffer("Tuxedo Url/Backup: ").append(tuxUrl).
                       append("/").append(backupTuxUrl).toString());
          Logger.debug(new StringBuffer("Tuxedo Service: ").append(tuxService).
                       toString());
          Logger.debug(new StringBuffer("UserName: ").append(userName).
                       toString());
          Logger.debug(new StringBuffer("UserRole: ").append(userRole).
                       toString());

          sattr.setInt("IDLETIMEOUT", 300);
          Logger.debug(new StringBuffer("JoltSession RECVTIMEOUT = ").append(transaction
                       .getTimeout()).toString());
          sattr.setInt("RECVTIMEOUT", transaction.getTimeout());

          JoltSession session = null;
          try {
            session = new JoltSession(sattr, userName, userRole, userPassword,
                                      appPassword);
          }
          catch (SessionException se) {
            Logger.debug(se);
            Logger.info(
                "Attempt to connect Primary Server is failed. Connecting to backup Server...");
            sattr.setString("APPADDRESS", backupTuxUrl);
            session = new JoltSession(sattr, userName, userRole, userPassword,
                                      backupAppPwd);
          }

          try {
          JoltRemoteService passFml = new JoltRemoteService(tuxService, session);

          String[] straHeaderNames =
              transaction.getReqOutDoc().getHeader()._getNames();
          String[] straHeaderValues =
              transaction.getReqOutDoc().getHeader()._getValues();
          String[] straBodyNames =
              transaction.getReqOutDoc().getBody()._getNames();
          String[] straBodyValues =
              transaction.getReqOutDoc().getBody()._getValues();

          // Request field types come from the message definitions behind the header and body
          // mapping classes. Names are cut to the part after the last dot, e.g. "rec.AMT" gives
          // AMT. Header entries are put last, so a header field overrides a body field with the
          // same short name.
          String documentClassName = CommonCache.getTxMap(transaction.
              getApplication().getReq_head_mapp_class()).
              getDst_class_name();
          Message headerMsg = CommonCache.getMessage(documentClassName);

          Hashtable FieldNameType = new Hashtable(straHeaderNames.length +
                                                  straBodyNames.length);
          Hashtable htFieldCount = new Hashtable();

          documentClassName = CommonCache.getTxMap(transaction.getTx().
              getReq_body_mapp_class()).
              getDst_class_name();
          Message bodyMsg = CommonCache.getMessage(documentClassName);

          Vector vFields = bodyMsg.getFields();
          for (int iField=vFields.size()-1;iField>=0;iField--) {
            MessageField mf = (MessageField) vFields.get(iField);
            String strFName = ( (mf.getFld_name().lastIndexOf(".") > 0) ? mf.
                    getFld_name().substring(mf.getFld_name().
                    lastIndexOf(".") + 1) : mf.getFld_name());
            FieldNameType.put(strFName, String.valueOf(mf.getType()));
            Logger.debug(new StringBuffer("[Body] Field Name: ").append(strFName).append("[").append(String.valueOf(mf.getType())).append("]").toString());
          }

          vFields = headerMsg.getFields();
          for (int iField=vFields.size()-1;iField>=0;iField--) {
            MessageField mf = (MessageField) vFields.get(iField);
            String strFName = ( (mf.getFld_name().lastIndexOf(".") > 0) ? mf.
                    getFld_name().substring(mf.getFld_name().
                    lastIndexOf(".") + 1) : mf.getFld_name());
            FieldNameType.put(strFName, String.valueOf(mf.getType()));
          }

          if (straHeaderNames != null)
            Logger.debug(new StringBuffer("Header Field Count: ").append(straHeaderNames.length).toString());
          if (straBodyNames != null)
            Logger.debug(new StringBuffer("Body Field Count: ").append(straBodyNames.length).toString());

           String strCount;
           String strFName;
           int iCount;

          // Each name gets an occurrence index counted across header and body together, starting
          // at 0; e.g. names A, B, A get 0, 0, 1. Types 3, 5, 6 and 8 are set as short, int, float
          // and double. Anything else is set as a string re-decoded as ISO-8859-1.
          for (int i = 0; i < straHeaderNames.length; i++) {
            strCount = String.valueOf(htFieldCount.get(straHeaderNames[i]));
            if ("null".equals(strCount))
              strCount = "-1";
            iCount = Integer.parseInt(strCount);
            htFieldCount.put(straHeaderNames[i], String.valueOf(++iCount));
            switch (Integer.parseInt( (String) FieldNameType.get(straHeaderNames[i]))) {
            case 3:
              passFml.setShortItem(straHeaderNames[i], iCount, Short.parseShort(straHeaderValues[i]));
              break;
            case 5:
              passFml.setIntItem(straHeaderNames[i], iCount, Integer.parseInt(straHeaderValues[i]));
              break;
            case 6:
              passFml.setFloatItem(straHeaderNames[i], iCount, Float.parseFloat(straHeaderValues[i]));
              break;
            case 8:
              passFml.setDoubleItem(straHeaderNames[i], iCount, Double.parseDouble(straHeaderValues[i]));
              break;
            default:
                try {
                      passFml.setStringItem(straHeaderNames[i], iCount, new String(straHeaderValues[i].getBytes(),"iso-8859-1"));
                } catch (Exception e) {
                     Logger.debug(e);
                }
                break;
            }
            Logger.debug(new StringBuffer("Before Header[").append(straHeaderNames[i]).append("]:").append(straHeaderValues[i]).toString());
          }

          for (int i = 0; i < straBodyNames.length; i++) {
            strCount = String.valueOf(htFieldCount.get(straBodyNames[i]));
            if ("null".equals(strCount))
              strCount = "-1";
            iCount = Integer.parseInt(strCount);
            htFieldCount.put(straBodyNames[i], String.valueOf(++iCount));
            switch (Integer.parseInt( (String) FieldNameType.get(straBodyNames[i]))) {
            case 3:
              passFml.setShortItem(straBodyNames[i], iCount, Short.parseShort(straBodyValues[i]));
              break;
            case 5:
              passFml.setIntItem(straBodyNames[i], iCount, Integer.parseInt(straBodyValues[i]));
              break;
            case 6:
              passFml.setFloatItem(straBodyNames[i], iCount, Float.parseFloat(straBodyValues[i]));
              break;
            case 8:
              passFml.setDoubleItem(straBodyNames[i], iCount, Double.parseDouble(straBodyValues[i]));
              break;
            default:
                try {
            	            passFml.setStringItem(straBodyNames[i], iCount, new String(straBodyValues[i].getBytes(),"iso-8859-1"));
                 } catch (Exception e) {
                      Logger.debug(e);
                 }
                 break;
            }
            Logger.debug(new StringBuffer("Before Body[").append(straBodyNames[i]).append("]:").append(straBodyValues[i]).toString());
          }

          // The service is called with no transaction object. The response message definitions
          // then come from the source classes of the response mappings.
          passFml.call(null);

          documentClassName = CommonCache.getTxMap(transaction.getTx().getRes_body_mapp_class()).
                              getSrc_class_name();
          bodyMsg = CommonCache.getMessage(documentClassName);

          documentClassName = CommonCache.getTxMap(transaction.getApplication().getRes_head_mapp_class()).
                              getSrc_class_name();
          headerMsg = CommonCache.getMessage(documentClassName);

          Vector vResBodyFields = bodyMsg.getFields();
          Vector vResHeaderFields = headerMsg.getFields();

          // count response fields, expanding arrays by their size
          int body_count=0, header_count=0;
          // The first pass counts expected response slots. A plain field counts 1. An array
          // field's size is multiplied by the number of member fields up to the closing type-12
          // field, ignoring types 13 and 14; e.g. size 3 with two members counts 6.
          for (int x=0; x<2; x++) {
            Vector fields = (x==0) ? headerMsg.getFields() : bodyMsg.getFields();
            int total_count=0;
            for (int z=0; z<fields.size(); z++) {
              MessageField p = (MessageField)fields.elementAt(z);
              if (!p.getArray_size().equals("")) {
                int num = new Integer(p.getArray_size()).intValue();
                int iArrMemCnt = 0;
                int zz = z;
                for (int i=z+1; i<fields.size(); i++) {
                  zz++;
                  MessageField pp = (MessageField)fields.elementAt(zz);
                  if (pp.getType() == 12) {
                    num *= iArrMemCnt;
                    z = i;
                    break;
                  }
                  if (pp.getType() != 13 && pp.getType() != 14) iArrMemCnt++;
                }
                total_count += num;
              }
              else total_count++;
            }

            if (x==0) header_count = total_count; else body_count = total_count;
          }

          // With no expected response fields, the case ends, leaving receiveDocument null; the
          // session is still ended by the finally block.
          if (header_count + body_count == 0)
            break;

          // The second pass writes each response name once per expected slot, and records each
          // name's occurrence count and type. Array members repeat by the array size; e.g. members
          // X and Y of a size-3 array give X, X, X, Y, Y, Y.
          this.responseNames = new String[header_count + body_count];
          responseValues = new String[this.responseNames.length];
          FieldNameType = new Hashtable();
          htFieldCount = new Hashtable();
          int iArrIdx = -1;
          for (int i=0; i<vResHeaderFields.size(); i++) {
            MessageField mf = (MessageField)vResHeaderFields.get(i);
            if (!mf.getArray_size().equals("")) {
              int num = new Integer(mf.getArray_size()).intValue();
              for (int z=i+1; z<vResHeaderFields.size(); z++) {
                MessageField pp = (MessageField)vResHeaderFields.elementAt(z);
                if (pp.getType() == 12) {
                  i = z;
                  break;
                }
                else if (pp.getType() == 13 || pp.getType() == 14) continue; //just skip

                strFName = ((pp.getFld_name().lastIndexOf(".") > 0) ? pp.getFld_name().substring(pp.getFld_name().lastIndexOf(".") + 1) : pp.getFld_name());
                for (int j=0; j<num; j++) this.responseNames[++iArrIdx] = strFName;

                strCount = String.valueOf(htFieldCount.get(strFName));
                if ("null".equals(strCount))
                  strCount = "0";
                iCount = Integer.parseInt(strCount)+num; //배열 크기만큼 증가시킨다.
                htFieldCount.put(strFName, String.valueOf(iCount));
                mf = (MessageField)vResHeaderFields.get(z);
                FieldNameType.put(strFName, String.valueOf(mf.getType()));
              }
            }
            else {
              strFName = ( (mf.getFld_name().lastIndexOf(".") > 0) ? mf.getFld_name().substring(mf.getFld_name().lastIndexOf(".") + 1) : mf.getFld_name());
              this.responseNames[++iArrIdx] = strFName;

              strCount = String.valueOf(htFieldCount.get(strFName));
              if ("null".equals(strCount))
                strCount = "0";

              iCount = Integer.parseInt(strCount);
              htFieldCount.put(strFName, String.valueOf(++iCount));
              FieldNameType.put(strFName, String.valueOf(mf.getType()));
            }
          }

          for (int i=0; i<vResBodyFields.size(); i++) {
            MessageField mf = (MessageField)vResBodyFields.get(i);
            if (!mf.getArray_size().equals("")) {
              int num = new Integer(mf.getArray_size()).intValue();
              for (int z=i+1; z<vResBodyFields.size(); z++) {
                MessageField pp = (MessageField)vResBodyFields.elementAt(z);
                if (pp.getType() == 12) {
                  i = z;
                  break;
                }
                else if (pp.getType() == 13 || pp.getType() == 14) continue; //just skip

                strFName = ( (pp.getFld_name().lastIndexOf(".") > 0) ? pp.getFld_name().substring(pp.getFld_name().lastIndexOf(".") + 1) : pp.getFld_name());
                for (int j=0; j<num; j++) this.responseNames[++iArrIdx] = strFName;

                strCount = String.valueOf(htFieldCount.get(strFName));
                if ("null".equals(strCount))
                  strCount = "0";
                iCount = Integer.parseInt(strCount)+num; //배열 크기만큼 증가시킨다.
                htFieldCount.put(strFName, String.valueOf(iCount));
                mf = (MessageField)vResBodyFields.get(z);
                FieldNameType.put(strFName, String.valueOf(mf.getType()));
              }
            }
            else {
              strFName = ( (mf.getFld_name().lastIndexOf(".") > 0) ? mf.getFld_name().substring(mf.getFld_name().lastIndexOf(".") + 1) : mf.getFld_name());
              this.responseNames[++iArrIdx] = strFName;

              strCount = String.valueOf(htFieldCount.get(strFName));
              if ("null".equals(strCount))
                strCount = "0";

              iCount = Integer.parseInt(strCount);
              htFieldCount.put(strFName, String.valueOf(++iCount));
              FieldNameType.put(strFName, String.valueOf(mf.getType()));
            }
          }

          // Values are read in runs. At slot i the name's count c is looked up, and occurrences 0
          // to c-1 fill slots i to i+c-1. Header reads have no guard, while each body read has its
          // own try, so one bad body field is logged and skipped.
          int i = 0;
          while (i < header_count) { //Header part
            strCount = String.valueOf(htFieldCount.get(this.responseNames[i]));
            iCount = Integer.parseInt(strCount);

            int intType = Integer.parseInt((String) FieldNameType.get(this.responseNames[i]));
            int j = 0;
            while (j < iCount) {
              setFmlValues(passFml, intType, responseValues, this.responseNames, i, j);
              Logger.debug(new StringBuffer("After Header[").append(this.responseNames[i]).append("]:").append(responseValues[i]).toString());
              j++;
              i++;
            }
          }

          while (i < this.responseNames.length) { //Body part
            strCount = String.valueOf(htFieldCount.get(this.responseNames[i]));
            iCount = Integer.parseInt(strCount);

            int intType = Integer.parseInt((String) FieldNameType.get(this.responseNames[i]));
            int j = 0;
            while (j < iCount) {
              try {
                setFmlValues(passFml, intType, responseValues, this.responseNames, i, j);
                Logger.debug(new StringBuffer("After Body[").append(this.responseNames[i]).append("]:").append(responseValues[i]).toString());
              } catch (Exception e) {
                Logger.error(e);
                Logger.error(new StringBuffer().append("Skip setting field (id=").append(i).append(")").toString());
              }
              j++;
              i++;
            }
          }

          }
          finally {
            // The Jolt session is always ended, including when no response fields are expected or
            // a read fails.
            if (session != null)
              session.endSession();
          }
        }
        else
          Logger.debug("Invalid Datatype for BEA Jolt");
        break;
      }

      case 16:
      {
        // 16. 포맷컨버전용 ServiceCoordinator
        ServiceCoordinator sc = new ServiceCoordinator(false);

        // Type 16 passes host_tx_id and the document to a ServiceCoordinator and returns its
        // result as the reply.
        receiveDocument = sc.service(txParameter.getHost_tx_id(), sendDocument);

        break;
      }

      default:
        Logger.fatal(new StringBuffer("Unexcepted service call type : ").
                     append(serviceType).toString());
        throw new AnyLinkException(320,
                                   new StringBuffer(
            "Unexcepted service call type : ").append(serviceType).toString());
    }
    // get response body
    if (isTPSyncCall(transaction))
    {
      // Sync here means res_flag 1. Either way the receive document is only logged and then
      // returned unchanged.
      if (receiveDocument == null)
      {
        Logger.debug("responseDocument is null");
      }
      else
      {
        Logger.debug(new StringBuffer("responseDocument[").append(new String(
            receiveDocument)).
                     append("]").toString());
      }
    }
    else
    {
      Logger.debug("responseDocument is null, because it's TPNOREPLY");
    }
    Logger.debug("service called");
    return receiveDocument;
  }

  /**
   * reads one FML item of the given type into values[i]
   */
  private void setFmlValues(JoltRemoteService passFml, int intType,
                            String[] values, String[] names, int i, int j)
  {
    // Reads occurrence j of names[i], using zero or an empty string when it is absent. Strings are
    // taken as ISO-8859-1 bytes and rebuilt with the platform charset, the reverse of how request
    // strings were written.
    switch (intType)
    {
      case 3:
        values[i] = String.valueOf(passFml.getShortItemDef(names[i], j, (short) 0));
        break;
      case 5:
        values[i] = String.valueOf(passFml.getIntItemDef(names[i], j, 0));
        break;
      case 6:
        values[i] = String.valueOf(passFml.getFloatItemDef(names[i], j, 0.0F));
        break;
      case 8:
        values[i] = String.valueOf(passFml.getDoubleItemDef(names[i], j, 0.0));
        break;
      default:
        try {
          values[i] = new String(passFml.getStringItemDef(names[i], j, "").getBytes("iso-8859-1"));
        }
        catch (UnsupportedEncodingException e) {
          Logger.debug(e);
          values[i] = "";
        }
        break;
    }
  }

  public byte[] getAnyLinkHeaderStream()
  {
    // Serialises the current header, so it reflects any reqtype or kind-code change already made
    // during processing.
    return transaction.getAlHeader().getBytes();
  }

  private byte[] getNameValueStream(String[] headerNames,
                                    String[] headerValues, String[] bodyNames,
                                    String[] bodyValues) throws
      AnyLinkException
  {
    // Byte form for the HTTP gateway: no URL encoding and &&& between pairs, converted to bytes
    // with the platform charset.
    return getNameValueStream(headerNames, headerValues, bodyNames, bodyValues, "&&&", false, null).getBytes();
  }

  /**
   * Joins header pairs and then body pairs as name=value. The delimiter follows every header pair
   * and separates the body pairs; e.g. header a=1 and body b=2, c=3 with & give a=1&b=2&c=3. With
   * no body pairs the result ends with the delimiter, and an encoding failure becomes an
   * AnyLinkException.
   */
  private String getNameValueStream(String[] headerNames,
                                    String[] headerValues, String[] bodyNames,
                                    String[] bodyValues, String delimiter,
                                    boolean bURLEncoding,
                                    String strUrlEncoding) throws
      AnyLinkException
  {
    try {
      StringBuffer concat = new StringBuffer();

      int i;
      for (i = 0; i < headerNames.length; i++)
      {
        concat.append(headerNames[i]).append("=").append(bURLEncoding ? URLEncoder.encode(headerValues[i], strUrlEncoding) : headerValues[i]);
        concat.append(delimiter);
      }
      for (i = 0; i < bodyNames.length; i++)
      {
        concat.append(bodyNames[i]).append("=").append(bURLEncoding ? URLEncoder.encode(bodyValues[i], strUrlEncoding) : bodyValues[i]);
        if (i != (bodyNames.length - 1))
          concat.append(delimiter);
      }

      return concat.toString();
    }
    catch (Exception e) {
      throw new AnyLinkException(e);
    }
  }

  public int getHexLogSize(int dataLen) {
    try {
      Logger.debug(new StringBuffer("getHexLogSize() = ").append(AnyLinkContextListener.getHexLogSize()).toString());
      // A configured hex log size replaces the data length. A missing value keeps the length, and
      // an unparseable one falls back to it through the catch.
      return (AnyLinkContextListener.getHexLogSize() == null) ? dataLen : Integer.
          parseInt(AnyLinkContextListener.getHexLogSize());
    }
    catch (Exception e) {
      Logger.debug("AnyLinkContextListener.getHexSize() failed. So data length is returned.");
      return dataLen;
    }
  }

  public AnyLinkHeader getAnyLinkHeader()
  {
    return transaction.getAlHeader();
  }

  public String[] getResponseNames()
  {
    return responseNames;
  }

  public String[] getResponseValues()
  {
    return responseValues;
  }

  /**
   * @return Returns the txManager.
   */
  public static Object getTxManager()
  {
    return txManager;
  }

  /**
   * @param txManager The txManager to set.
   */
  public static void setTxManager(Object txManager)
  {
    AnyLink.txManager = txManager;
  }

  public static String getTx_uid(Transaction transaction,
                                 byte[] requestDocument,
                                 Object requestObj,
                                 boolean isXml
                                ) throws AnyLinkException
  {
    // For stream input, the uid bytes sit at the transaction-level offset and length, each falling
    // back to the application level when unset. If still unset, an empty string is returned; if
    // the document is shorter than offset plus length, type 112 is thrown. For example, offset 20
    // with length 16 needs at least 36 bytes.
    String tx_uid = "";

    int offset = -1;
    int length = 0;

    if (requestDocument != null)
    {
      offset = transaction.getTx().getTx_uid_offset();
      if (offset < 0)
        offset = transaction.getApplication().getTx_uid_offset();

      length = transaction.getTx().getTx_uid_len();
      if (length <= 0)
        length = transaction.getApplication().getTx_uid_len();

      if (offset < 0 || length <= 0)
      {
        Logger.fatal(
            "it is set to default offset(0) or length(0) of tx_uid");
        return "";
      }
      else if (offset + length > requestDocument.length)
      {
        throw new AnyLinkException(112,
                                   new StringBuffer(
            "document is too short!! you need to correct offset(").
                                   append(offset).append(") or length(").append(
                                       length).append(") of tx_uid").toString());
      }
      // Convert types 3 and 4 convert the uid bytes from EBCDIC; other types decode them with the
      // platform charset.
      if (transaction.getConvertType() == 3 ||
          transaction.getConvertType() == 4)
      {
        byte[] bytes = new byte[length];
        System.arraycopy(requestDocument, offset, bytes, 0, length);
        bytes = ConversionUtil.EBCDIC_TO_ASCII(bytes, 0);
        tx_uid = new String(bytes);
        Logger.debug(new StringBuffer("txUidCode(E->A)=").append(tx_uid).
                     toString());
      }
      else
      {
        tx_uid = new String(requestDocument, offset, length);
        Logger.debug(new StringBuffer("txUidCode(A->A)=").append(tx_uid).
                     toString());
      }
    }
    else if (requestObj != null)
    {
      // For object input, the name may list several locations separated by ;, and their values are
      // joined with ; in the same order. For example, "A;B.C" reads getA() and then getB().getC()
      // on a VO.
      String txUidName = transaction.getTx().getTx_uid_name();
      if (txUidName == null || txUidName.trim().equals(""))
        txUidName = transaction.getApplication().getTx_uid_name();
      if (txUidName == null || txUidName.trim().equals(""))
        return "";
      Logger.debug(new StringBuffer("txUidName: [").append(txUidName).append("]").toString());

      String[] straTxUidNames = txUidName.split(";");
      StringBuffer sbTxUid = new StringBuffer();

      if (isXml) {
        try {
          XmlObject xmlObj = (XmlObject) ((AnyWrapper) requestObj).getWrappedObject();

          String txUidXPath;
          for (int i=0; i<straTxUidNames.length; i++) {
            txUidName = straTxUidNames[i];

            // For XML, each name needs a / after its first character, and the part from that /
            // onward, prefixed with /, becomes the XPath; e.g. "/Doc/Head/Id" selects "//Head/Id".
            // Only the first match counts, and only if it is a JavaStringHolder.
            int idx = txUidName.indexOf('/', 1);
            if (idx > 0) {
              XmlObject[] foundObjs;
              txUidXPath = new StringBuffer().append("/").append(txUidName.substring(idx)).toString();

              synchronized(cursorSyncObj){
                foundObjs = xmlObj.selectPath(txUidXPath);
              }

              Logger.debug(new StringBuffer("txUidXPath = [").append(txUidXPath).append("]").toString());
              Logger.debug(new StringBuffer("founded xml objects size = ").append(foundObjs.length).toString());
              if (foundObjs.length >= 1) {
                if (foundObjs[0] instanceof JavaStringHolder) {
                  JavaStringHolder xmlStr = (JavaStringHolder) foundObjs[0];
                  sbTxUid.append(";").append(xmlStr.getStringValue());
                  Logger.debug(new StringBuffer("get tx_uid code [").append(sbTxUid.toString()).append("]...").toString());
                }
              }
              else {
                Logger.fatal(new StringBuffer("Cannot SELECT Xpath txUidName : [").append(txUidName).append("]").toString());
              }
            }
            else
              Logger.fatal(new StringBuffer("Cannot FIND txUidName : [").append(txUidName).append("]").toString());
          }

          // The leading ; is removed. When nothing was found the buffer is empty, and the delete
          // leaves it empty without failing.
          tx_uid = sbTxUid.delete(0, 1).toString();
          Logger.debug(new StringBuffer("got tx_uid=").append(tx_uid).append(" from XML[").append(requestObj).append("]").toString());
        }
        catch (Throwable t) {
          throw new AnyLinkException(125,
                                     new StringBuffer("can't get tx_uid (tx_uid name=").append(txUidName).append(") from XML!!").toString(), t);
        }
      }
      else {
        String token;
        for (int i=0; i<straTxUidNames.length; i++) {
          txUidName = straTxUidNames[i];

          StringTokenizer tokenizer = new StringTokenizer(txUidName, ".");
          Object obj = requestObj;
          try {
            while (tokenizer.hasMoreTokens()) {
              token = tokenizer.nextToken();
              Method method = obj.getClass().getMethod(new StringBuffer("get").append(token).toString(), null);
              obj = method.invoke(obj, null);
            }

            // Each value is added with String.valueOf, so a null final getter result adds the text
            // null. A null in the middle of the path fails and becomes type 125.
            sbTxUid.append(";").append(String.valueOf(obj));
            Logger.debug(new StringBuffer("get tx_uid=").append(sbTxUid.toString()).
                         append(" from VO[").append(requestObj).append("]").toString());
          }
          catch (Throwable t) {
            throw new AnyLinkException(125,
                                       new StringBuffer("can't get tx_uid (tx_uid name=").append(txUidName).append(") from vo!!").toString(), t);
          }
        }

        tx_uid = sbTxUid.delete(0, 1).toString();
        Logger.debug(new StringBuffer("got tx_uid=").append(tx_uid).
                     append(" from VO[").append(requestObj).append("]").toString());
      }
    }

    // Uids longer than 128 characters are cut to their first 128.
    if (tx_uid.length() > 128)
    {
      Logger.info("tx_uid length is too long!!");
      tx_uid = tx_uid.substring(0, 128);
    }

    return tx_uid;
  }

  private int getDst_data_type(String mapp_class) throws AnyLinkException {
    // The bypass class name stands for data type 1. Otherwise the destination message definition
    // of the named mapping supplies the data type.
    if ("__BY_PASS__".equals(mapp_class))
      return 1;

    String documentClassName = CommonCache.getTxMap(
        mapp_class).getDst_class_name();
    return CommonCache.getMessage(documentClassName).getData_type();
  }

  public boolean isSync() {
    return sync;
  }

  public void setSync(boolean sync)
  {
    setSync(sync, null);
  }

  /**
   * The key is what notifyAsync addresses; the one-argument setSync stores null here.
   */
  public void setSync(boolean sync, RequestResponseKey rrk)
  {
    this.sync = sync;
    transaction.setRequestResponseKey(rrk);
  }

  public byte[] getCachedData() {
    return cachedData;
  }

  public void setCachedData(byte[] cachedData) {
    this.cachedData = cachedData;
  }

  private boolean xidExists(Transaction transaction) {
    // True only when a Tmax header exists and bit 0x2000000 of its flag is set; callers then read
    // the xid from that header.
    return (transaction.getTmaxHeader() != null) &&
        ((transaction.getTmaxHeader().getFlag() & 0x2000000) == 0x2000000);
  }

  private boolean isTPSyncCall(Transaction tx) {
    // True only for res_flag 1; process separately treats res_flag 2 as a transaction with no
    // reply.
    return (transaction.getTx().getRes_flag() == 1);
  }
}
