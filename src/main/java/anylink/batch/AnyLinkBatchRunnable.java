package anylink.batch;

import anylink.batch.banca.BancaBatchHeader;
import anylink.batch.banca.ebxml.EBXmlBatchSender;
import anylink.batch.banca.soap.SoapBatchSender;
import anylink.batch.webdav.WebDavReceiver;
import anylink.batch.webdav.WebDavSender;
import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.object.AnyLinkHeader;
import anylink.common.object.BatchApplication;
import anylink.common.object.BatchCache;
import anylink.common.object.BatchFile;
import anylink.common.object.CommonCache;
import anylink.common.object.Group;
import anylink.common.object.TmaxHeader;
import anylink.common.object.Tx;
import anylink.common.object.URL;
import anylink.common.tmax.TmaxService;
import anylink.common.util.DbUtil;
import anylink.common.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * AnyLink 의 Batch 전송 기능을 투입한다.<br>
 * 
 */

public class AnyLinkBatchRunnable implements Runnable {

	/** Tmax 헤더 객체 */
	private TmaxHeader tmaxHeader = null;
	/** AnyLink 헤더 객체 */
	private AnyLinkHeader alHeader = null;

	/** 스케줄러 전송 성공 코드 */
	public static int ANYLINK_HEADER_ETC_BATCH_SUCCESS = 0;
	/** 스케줄러 전송 실패 코드 */
	public static int ANYLINK_HEADER_ETC_BATCH_FAIL = 1;

	/** 스케줄러 통보 안함 코드 */
	public static int ANYLINK_HEADER_ETC2_DO_NOT_CALLBACK = 0;
	/** 스케줄러 통보 요청 코드 */
	public static int ANYLINK_HEADER_ETC2_DO_CALLBACK = 1;

	private static int BATCH_SR_FLAG_SEND = 1;
	private static int BATCH_SR_FLAG_RECEIVE = 2;
	public static final String BATCH_EXT_PROC_FLAG_PROCESSING = "1";
	public static final String BATCH_EXT_PROC_FLAG_FAIL = "X";
	public static final String BATCH_EXT_PROC_FLAG_SUCCESS = "9";
	private static int BATCH_EXT_FIN_NO = 0;
	public static int BATCH_FAIL_CODE_SUCCESS = 0; // 성공
	public static int BATCH_FAIL_CODE_FAIL = 1; // 실패
	public static final int SEND_TYPE = 2;
	public static final int RECV_TYPE = 1;

	 // Batch파일로그 저장
	private static final String QUERY_INSERT_ALBATSTAT = "INSERT INTO ALBATSTAT(INST_CODE, APPL_CODE, SR_FLAG, STRT_DATE, STRT_TIME, "
			+ "FILE_CODE, EXT_PROC_FLAG, EXT_FIN_NO, TOT_FILE_NO, STRT_SEND_TYPE) " + "VALUES (?,?,?,?,?,?,?,?,?,?)";
	private static final String QUERY_UPDATE_ALBATSTAT = "UPDATE ALBATSTAT SET END_DATE=?, END_TIME=?, EXT_PROC_FLAG=?, "
			+ "FAIL_CODE=?, FILE_NAME=? WHERE INST_CODE=? AND " + "APPL_CODE=? AND STRT_DATE=? AND STRT_TIME=?";
	private static int ALINK_SVC_REQ = 0x00100000;

	private String instCode;

	private String applCode;

	private String batchDirPath; // 전문 파일 위치

	private String fileName; //원 전문 파일명

	private int diffDate; //reserve_date 날짜조절

	private final String reserved_date = "$DATE"; // 전문파일 명에 대한 reserve

	private static final String TOT_FILE = "$TOTFILE";

	private static final String CUR_FILE = "$CURFILE";

	private int batchStyle; // 전문 전송 방식 (Batch Send style)

	private String endpointUrl; // End Point 주소 (Batch를 전송할 곳의 주소 또는 파라미터)

	private String username; // Batch 전송시 필요한 Username

	private String password; // Batch 전송시 필요한 Password

	private String txn_date;

	private String ins_id; // 기관 코드

	private String callBackClassFqcn; // Callback Class 명

	/** 요청처리시 필요한 데이터 */
	private byte[] data;

	/** Batch 전송 헤더 */
	private byte[] batchHeaderBytes;

	/** 전송할 Batch 파일의 Code 들 */
	private String[] straFileCodes;

	public AnyLinkBatchRunnable() {

	}

	/**
	 * The no-arg constructor leaves alHeader null, so run would fail immediately. This constructor
	 * supplies the headers and the raw command data that run parses.
	 */
	public AnyLinkBatchRunnable(final TmaxHeader tmaxHeader, final AnyLinkHeader alHeader, final byte[] data) {
		this.tmaxHeader = tmaxHeader;
		this.alHeader = alHeader;
		this.data = data;
	}

	public void InsertBatchFileLog(String instCode, String applCode, String startDate, String startTime,
			String fileCode, String extProcFlag, int send_recv_type) throws AnyLinkException {
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = DbUtil.getConnection();
			Logger.debug(QUERY_INSERT_ALBATSTAT);
			pstmt = conn.prepareStatement(QUERY_INSERT_ALBATSTAT);

			Logger.debug("instCode :" + instCode);
			Logger.debug("applCode :" + applCode);
			Logger.debug("BATCH_SR_FLAG_SEND :" + BATCH_SR_FLAG_SEND);
			Logger.debug("startDate :" + startDate);
			Logger.debug("startTime :" + startTime);
			Logger.debug("fileCode :" + fileCode);
			Logger.debug("extProcFlag :" + extProcFlag);
			Logger.debug("BATCH_EXT_FIN_NO :" + BATCH_EXT_FIN_NO);
			Logger.debug("BATCH_EXT_FIN_NO :" + BATCH_EXT_FIN_NO);
			Logger.debug("send_recv_type :" + send_recv_type);

			pstmt.setString(1, instCode); // INST_CODE
			pstmt.setString(2, applCode); // APPL_CODE
			pstmt.setInt(3, send_recv_type == RECV_TYPE ? BATCH_SR_FLAG_RECEIVE : BATCH_SR_FLAG_SEND); // SR_FLAG
			pstmt.setString(4, startDate); // STRT_DATE
			pstmt.setString(5, startTime); // STRT_TIME
			pstmt.setString(6, fileCode); // FILE_CODE
			pstmt.setString(7, extProcFlag); // EXT_PROC_FLAG 1 : 처리중 X : 실패 9: 성공
			pstmt.setInt(8, BATCH_EXT_FIN_NO); // EXT_FIN_NO
			pstmt.setInt(9, this.straFileCodes.length); // TOT_FILE_NO
			pstmt.setInt(10, send_recv_type); // STRT_SEND_TYPE

			pstmt.executeUpdate();

			// A pool without auto-commit gets an explicit commit; on an auto-commit connection
			// commit() would throw. Any failure, including a DB error, is only logged and never
			// thrown, so the send goes ahead without a log row.
			if (!conn.getAutoCommit()) conn.commit();
		} catch (Throwable t) {
			Logger.fatal(
					"there is a problem to insert ALBATSTAT(" + instCode + ":" + applCode + ":" + fileCode + ") table",
					t);
		} finally {
			try {
				if (null != pstmt)
					pstmt.close();
				if (null != conn)
					conn.close();
			} catch (SQLException e) {
				Logger.error(e);
			}
		}
	}

	public void UpdateBatchFileLog(String instCode, String applCode, String endDate, String endTime, String extProcFlag,
			int failCode, String file_name, String startDate, String startTime) throws AnyLinkException {
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = DbUtil.getConnection();
			if (Logger.isDebugEnabled()) {
				Logger.debug(QUERY_UPDATE_ALBATSTAT);
				Logger.debug("EXT_PROC_FLAG=" + extProcFlag + "/ INST_CODE=" + instCode + " AND " + "APPL_CODE="
						+ applCode + " AND STRT_DATE=" + startDate + " AND " + "STRT_TIME=" + startTime);
			}

			pstmt = conn.prepareStatement(QUERY_UPDATE_ALBATSTAT);

			pstmt.setString(1, endDate); // END_DATE
			pstmt.setString(2, endTime); // END_TIME
			pstmt.setString(3, extProcFlag); // EXT_PROC_FLAG
			pstmt.setInt(4, failCode); // FAIL_CODE
			pstmt.setString(5, file_name); // FILE_NAME

			// WHERE 조건
			pstmt.setString(6, instCode); // INST_CODE
			pstmt.setString(7, applCode); // APPL_CODE
			pstmt.setString(8, startDate); // STRT_DATE
			pstmt.setString(9, startTime); // STRT_TIME

			pstmt.executeUpdate();

			// Like the insert, failures are logged and swallowed. An update that matches no row is
			// not detected.
			if (!conn.getAutoCommit()) conn.commit();
		} catch (Throwable t) {
			Logger.fatal(
					"there is a problem to update ALBATSTAT(" + instCode + ":" + applCode + ") table", t);
		} finally {
			try {
				if (null != pstmt)
					pstmt.close();
				if (null != conn)
					conn.close();
			} catch (SQLException e) {
				Logger.error(e);
			}
		}
	}

	/**
	 * Sends each file code in order using the style set for the application, and records each send
	 * as an ALBATSTAT row inserted as processing, then updated to success or fail. Errors are
	 * logged, never thrown; every end of run, early ones included, tells the scheduler.
	 */
	public void run() {
		boolean isSuccess = false; // Batch 파일 전송 성공 여부

		try {
			// parse inst_code, appl_code,
			// and File Codes to send their own Batch files
			this.instCode = this.alHeader.getInst_code();
			this.applCode = this.alHeader.getAppl_code();
			Logger.info("---------------- AnyLink Batch Service --------------");
			Logger.info("inst_code : [" + this.instCode + "]");
			Logger.info("appl_code : [" + this.applCode + "]");
			Logger.debug("AnyLink Header : " + this.alHeader.toString());

			this.parseBatchCommandData();

			BatchApplication batchApp = BatchCache.getBatchApplication(this.applCode);
			// split_svc must be non-null here, or trim throws and run ends as failed.
			this.callBackClassFqcn = batchApp.getSplit_svc().trim();
			// 전문 Callback Class 정보
			Logger.info("callBackClassFqcn : [" + this.callBackClassFqcn + "]");
			// 전문 전송 방식
			this.batchStyle = batchApp.getBatch_style();

			int packet_size = batchApp.getPacket_size();

			List urlList = CommonCache.getURL(this.instCode, this.applCode);
			// With no Tx entry the timeout stays 0 and is passed on to the SOAP sender as is.
			Tx tx = CommonCache.getTx(this.applCode, this.alHeader.getKind_code(), this.alHeader.getTx_code());
			int timeout = 0;
			if (tx != null) {
				timeout = tx.getTimeout();
			}
			Logger.debug("timeout=" + timeout);
			if (urlList == null || urlList.size() == 0) {
				Logger.error(
						"No URL data for inst_code [" + this.instCode + "], " + "appl_code [" + this.applCode + "]");
				return; // 해당 URL Data가 없으면 바로 종료
			}

			// Only the first URL row for inst/appl is used. With no rows the method returns before
			// any log row is written.
			URL url = (URL) urlList.get(0); // URL Data 중 첫번째만 사용
			// End Point 정보 설정
			this.endpointUrl = url.getUrl();
			this.username = url.getUsername();
			this.password = url.getPassword();

			String parameter = url.getParam();
			Logger.debug("URL parameter = " + parameter);
			Logger.debug("URL endpointUrl = " + this.endpointUrl);

			Map paramMap = StringUtil.makeCommaSeparatedNVPairStrings(parameter);
			Logger.debug("URL parameter Map = " + paramMap);
			// 직접 호출할 Batch 정보 설정
			Group group = CommonCache.getGroup(this.instCode, this.applCode);

			String cpaId = group.getEb_cpaid();
			String fromPartyId = group.getEb_from_party();
			String serviceName = group.getEb_svcname();
			String toPartyId = group.getEb_to_party();
			if(Logger.isDebugEnabled()) {
				Logger.debug("cpaId = " + cpaId);
				Logger.debug("fromPartyId = " + fromPartyId);
				Logger.debug("serviceName = " + serviceName);
				Logger.debug("toPartyId = " + toPartyId);
			}
			// 전문 파일이 있을 디렉토리를 조사
			this.batchDirPath = group.getBat_file_path();
			this.batchDirPath = applyFunction(this.batchDirPath);
			if (Logger.isDebugEnabled()) {
				Logger.debug("batch file path: [" + group.getBat_file_path() + "] => [" + this.batchDirPath + "]");
			}

			// 실제 Batch File 전송부
			for (int i = 0; i < this.straFileCodes.length; i++) {
				BatchFile batchFile = BatchCache.getBatchFile(this.instCode, this.applCode, this.straFileCodes[i]);
				Logger.debug("instCode=" + this.instCode + " applCode=" + this.applCode
						+ " straFileCodes[i]=" + this.straFileCodes[i]);
				Logger.debug("batchFile=" + batchFile);
				String action = batchFile.getEbsoap_req_action();
				int recSize = batchFile.getRec_size();
				int recCnt = batchFile.getRec_cnt();
				// 원 전문명을 yyyyMMdd로 변환
				this.fileName = batchFile.getFile_name();
				this.diffDate = batchFile.getDiff_date();
				Logger.debug("reservedDate before");
				this.fileName = this.reservedDate(this.fileName, this.diffDate);
				Logger.debug("file_name : [" + this.fileName + "]");
				// 전문 전송 방식에 따른 분기 처리
				Logger.debug("batchStyle : [" + this.batchStyle + "]");
				switch (this.batchStyle) {
				case BatchApplication.BATCH_STYLE_SOAP: // SOAP
					String tempToPartyId = (String) paramMap.get("toID");
					if (tempToPartyId != null && !"".equals(tempToPartyId)) {
						toPartyId = tempToPartyId;
						// In SOAP mode a non-empty toID parameter replaces the endpoint URL
						// itself, not just the party id.
						this.endpointUrl = toPartyId;
					}
					String dataFilePath = this.batchDirPath + File.separator + this.fileName;
					String soapAction = (String) paramMap.get("soapaction");	
					// 전송 시작시간.
					String strStartTime = (new SimpleDateFormat("HHmmssSSS")).format(new Date(System.currentTimeMillis()));
					String strStartDate = (new SimpleDateFormat("yyyyMMdd")).format(new Date(System.currentTimeMillis()));					
					// BATCH 로그 INSERT
					this.InsertBatchFileLog(this.instCode, this.applCode, strStartDate, strStartTime, this.straFileCodes[i],
							BATCH_EXT_PROC_FLAG_PROCESSING, SEND_TYPE);
					try {
						Logger.debug("File transfer : recSize='"+recSize+"' recCnt='"+recCnt+"' packet_size='"+packet_size+"'");
						// Record size and count take priority over packet_size. Both must be
						// positive to use record-based sending.
						if(recSize > 0 && recCnt > 0) {	
							Logger.debug("Large File Tranfer recSize : "+recSize+" recCnt : "+recCnt);
							// 대용량 파일 전송의 경우
							isSuccess = SoapBatchSender.sendBatch(this.batchHeaderBytes, this.endpointUrl, soapAction,
									dataFilePath, this.straFileCodes[i], this.callBackClassFqcn, timeout,recSize,recCnt);
						}
						else if(packet_size > 0) {
							Logger.debug("Large File Tranfer packet_size : "+packet_size);
							// 대용량 파일 전송의 경우
							isSuccess = SoapBatchSender.sendBatch(this.batchHeaderBytes, this.endpointUrl, soapAction,
									dataFilePath, this.straFileCodes[i], this.callBackClassFqcn, timeout,packet_size);
						}
						else {
							Logger.debug("small size File Tranfer");
							// 일반 전문 전송의 경우							 
							isSuccess = SoapBatchSender.sendBatch(this.batchHeaderBytes, this.endpointUrl, soapAction,
									dataFilePath, this.straFileCodes[i], this.callBackClassFqcn, timeout);
						}
					} catch (Exception t) {
						Logger.error(t);
						isSuccess = false;
					}
					// 전송 종료시간.
					String strEndTime = (new SimpleDateFormat("HHmmssSSS")).format(new Date(System.currentTimeMillis()));
					String strEndDate = (new SimpleDateFormat("yyyyMMdd")).format(new Date(System.currentTimeMillis()));
					// The update matches the row by the start date and time captured just before
					// the insert.
					this.UpdateBatchFileLog(this.instCode, this.applCode, strEndDate, strEndTime,
							isSuccess ? BATCH_EXT_PROC_FLAG_SUCCESS : BATCH_EXT_PROC_FLAG_FAIL,
							isSuccess ? AnyLinkBatchRunnable.BATCH_FAIL_CODE_SUCCESS
									: AnyLinkBatchRunnable.BATCH_FAIL_CODE_FAIL,
							this.fileName, strStartDate, strStartTime);
					break;
				case BatchApplication.BATCH_STYLE_EBXML: // EBXML
					String dataFilePath2 = this.batchDirPath + File.separator + this.fileName;
					// EB/XML SOAP 정보 설정
					String tempCpaId = (String) paramMap.get("cpaID");
					if (tempCpaId != null && !"".equals(tempCpaId)) {
						cpaId = tempCpaId;
					}
					String tempFromPartyId = (String) paramMap.get("fromID");
					if (tempFromPartyId != null && !"".equals(tempFromPartyId)) {
						fromPartyId = tempFromPartyId;
					}
					String tempToPartyId2 = (String) paramMap.get("toID");
					if (tempToPartyId2 != null && !"".equals(tempToPartyId2)) {
						toPartyId = tempToPartyId2;
					}
					Logger.debug("EBXML Batch Send : cpaID = " + cpaId + ", fromPartyId = " + fromPartyId + ", toPartyId = " + toPartyId);
					
					// 전송 시작시간.
					strStartTime = (new SimpleDateFormat("HHmmssSSS")).format(new Date(System.currentTimeMillis()));
					strStartDate = (new SimpleDateFormat("yyyyMMdd")).format(new Date(System.currentTimeMillis()));

					// BATCH 로그 INSERT
					this.InsertBatchFileLog(this.instCode, this.applCode, strStartDate, strStartTime, this.straFileCodes[i],
							BATCH_EXT_PROC_FLAG_PROCESSING, SEND_TYPE);
					try {
						batchFile = BatchCache.getBatchFile(this.instCode, this.applCode, this.straFileCodes[i]);
						if (serviceName == null || serviceName.equals(""))
							serviceName = "urn:bancassurance";
						if (action == null || action.equals(""))
							action = "Batch";
						// Only the last file's reply tells the scheduler; the others go without the
						// service-request bit.
						AnyLinkHeader fileAlHeader = new AnyLinkHeader(this.alHeader.getBytes());
						if (i < this.straFileCodes.length - 1)
							fileAlHeader.setFlags(fileAlHeader.getFlags() & ~ALINK_SVC_REQ);
						isSuccess = EBXmlBatchSender.sendBatch(this.batchHeaderBytes, this.endpointUrl, cpaId,
								serviceName, action, fromPartyId, toPartyId, dataFilePath2, this.straFileCodes[i],
								this.callBackClassFqcn, this.tmaxHeader.getBytes(), fileAlHeader.getBytes(),
								strStartDate, strStartTime);
					} catch (Exception t) {
						Logger.error(t);
						isSuccess = false;
					}

					// 전송 종료시간.
					strEndTime = (new SimpleDateFormat("HHmmssSSS")).format(new Date(System.currentTimeMillis()));
					strEndDate = (new SimpleDateFormat("yyyyMMdd")).format(new Date(System.currentTimeMillis()));
					// A file handed over stays processing until its reply (EBXmlBatchResultListener).
					if (!isSuccess)
						this.UpdateBatchFileLog(this.instCode, this.applCode, strEndDate, strEndTime,
								BATCH_EXT_PROC_FLAG_FAIL, AnyLinkBatchRunnable.BATCH_FAIL_CODE_FAIL,
								this.fileName, strStartDate, strStartTime);
					break;
				case BatchApplication.BATCH_STYLE_WEBDAV: // WEBDAV PUT
					// 전송 시작시간.
					strStartTime = (new SimpleDateFormat("HHmmssSSS")).format(new Date(System.currentTimeMillis()));
					strStartDate = (new SimpleDateFormat("yyyyMMdd")).format(new Date(System.currentTimeMillis()));
					// BATCH 로그 INSERT
					this.InsertBatchFileLog(this.instCode, this.applCode, strStartDate, strStartTime, this.straFileCodes[i],
							BATCH_EXT_PROC_FLAG_PROCESSING, SEND_TYPE);
					try {
						isSuccess = WebDavSender.sendFiles(this.endpointUrl, this.username, this.password,
								this.batchDirPath, new String[] { this.fileName }, this.straFileCodes[i],
								this.txn_date, this.ins_id, this.diffDate, this.callBackClassFqcn,
								this.batchHeaderBytes);
					} catch (Exception t) {
						Logger.error(t);
						isSuccess = false;
					}

					// 전송 종료시간.
					strEndTime = (new SimpleDateFormat("HHmmssSSS")).format(new Date(System.currentTimeMillis()));
					strEndDate = (new SimpleDateFormat("yyyyMMdd")).format(new Date(System.currentTimeMillis()));
					this.UpdateBatchFileLog(this.instCode, this.applCode, strEndDate, strEndTime,
							isSuccess ? BATCH_EXT_PROC_FLAG_SUCCESS : BATCH_EXT_PROC_FLAG_FAIL,
							isSuccess ? AnyLinkBatchRunnable.BATCH_FAIL_CODE_SUCCESS
									: AnyLinkBatchRunnable.BATCH_FAIL_CODE_FAIL,
							this.fileName, strStartDate, strStartTime);
					break;
				case BatchApplication.BATCH_STYLE_WEBDAV_RECV: // WEBDAV GET
					// 전송 시작시간.
					strStartTime = (new SimpleDateFormat("HHmmssSSS")).format(new Date(System.currentTimeMillis()));
					strStartDate = (new SimpleDateFormat("yyyyMMdd")).format(new Date(System.currentTimeMillis()));
					// BATCH 로그 INSERT
					this.InsertBatchFileLog(this.instCode, this.applCode, strStartDate, strStartTime, this.straFileCodes[i],
							BATCH_EXT_PROC_FLAG_PROCESSING, RECV_TYPE);
					try {
						isSuccess = WebDavReceiver.receiveFiles(this.endpointUrl, this.username, this.password,
								this.batchDirPath, new String[] { this.fileName }, this.straFileCodes[i],
								this.txn_date, this.ins_id, this.diffDate, this.callBackClassFqcn,
								this.batchHeaderBytes);
					} catch (Exception t) {
						Logger.error(t);
						isSuccess = false;
					}
					strEndTime = (new SimpleDateFormat("HHmmssSSS")).format(new Date(System.currentTimeMillis()));
					strEndDate = (new SimpleDateFormat("yyyyMMdd")).format(new Date(System.currentTimeMillis()));
					// 전송 종료시간.
					this.UpdateBatchFileLog(this.instCode, this.applCode, strEndDate, strEndTime,
							isSuccess ? BATCH_EXT_PROC_FLAG_SUCCESS : BATCH_EXT_PROC_FLAG_FAIL,
							isSuccess ? AnyLinkBatchRunnable.BATCH_FAIL_CODE_SUCCESS
									: AnyLinkBatchRunnable.BATCH_FAIL_CODE_FAIL,
							this.fileName, strStartDate, strStartTime);
					break;
				default:
					break;
				} // switch
				// isSuccess carries over between files, so one failed file stops the remaining
				// codes. An unknown batchStyle leaves isSuccess false, which also stops the loop
				// after the first file.
				if (!isSuccess)
					break; // 분할 파일 전송 중간에 실패하면 나머지는 전송하지 않는다.
			} // for
		} catch (AnyLinkException e) {
			Logger.error(e);
			isSuccess = false;
		} catch (Throwable t) {
			Logger.error(t);
			isSuccess = false;
		} finally {
			// Style 53 (EBXML) reports here only a failure; the reply to its last file, handed
			// over with both headers, reports the rest (EBXmlBatchResultListener).
			try {
				if (this.batchStyle != BatchApplication.BATCH_STYLE_EBXML || !isSuccess)
					this.applyBatchResultToAnyLinkScheduler(this.tmaxHeader, this.alHeader, isSuccess);
			} catch (Throwable t) {
				Logger.error(t);
			}
		}
	}

	/**
	 * Batch 전송 결과를 AnyLink Scheduler 에 전송가능한 형태로 만들고 전송한다.<br>
	 * 전송가능한 형태라 함은 AnyLinkHeader 에 성공 여부와 Callback 을 할지말지를 설정하는 것이다.<br>
	 * AnyLinkHeader 의 flags 에 서비스 요청 비트가 설정되어 있을 때만 AnyLink Scheduler 를 호출한다.<br>
	 * 
	 * @param tmaxHeader
	 *            필수
	 * @param alHeader
	 *            필수
	 * @param isSuccess
	 *            필수
	 * 
	 * @throws AnyLinkException
	 */
	public static void applyBatchResultToAnyLinkScheduler(TmaxHeader tmaxHeader, AnyLinkHeader alHeader,
			boolean isSuccess) throws AnyLinkException {
		// 1. AnyLinkSchedular 용으로 변환.
		prepareBatchResult(alHeader, isSuccess);
		// 2. AnyLinkSchedular 연동
		if ((alHeader.getFlags() & ALINK_SVC_REQ) != 0) {
			// The scheduler is called only when the service-request bit 0x00100000 is set in the
			// header flags. The etc fields are set on alHeader either way.
			TmaxService.callALSCHCOM(tmaxHeader, alHeader);
		}
	}

	/**
	 * Batch 전송 결과를 AnyLink Scheduler 에 전송가능한 형태로 만든다.<br>
	 * 현재 AnyLink Scheduler 에 전송하기 위하여 해야하는 것은 두가지가 있다.<br>
	 * - 성공인지 실패인지 설정<br>
	 * - Batch 전송이 끝나자마자 콜백을 할것인지 보류 할것인지 설정<br>
	 * 위를 위하여 AnyLinkHeader 에 필드가 존재하는데 << setEtc >> 에 성공 또는 실패 값을 지정하고 <<setEtc2>>에 콜백(Callback) 값을 지정한다.<br>
	 * 
	 * @param alHeader
	 *            추가될 AnyLinkHeader 객체
	 * @param isSuccess
	 *            실패 성공 여부
	 */
	private static void prepareBatchResult(AnyLinkHeader alHeader, boolean isSuccess) {
		Logger.debug(">> AnyLinkBatchRunnable.prepareBatchResult : isSuccess " + isSuccess);
		Logger.debug(">> AnyLinkBatchRunnable.prepareBatchResult : ANYLINK_HEADER_ETC_BATCH_SUCCESS "
				+ ANYLINK_HEADER_ETC_BATCH_SUCCESS);
		if (isSuccess) {
			alHeader.setEtc(ANYLINK_HEADER_ETC_BATCH_SUCCESS);
		} else {
			alHeader.setEtc(ANYLINK_HEADER_ETC_BATCH_FAIL);
		}
		// The callback flag is always "do not callback", whatever the result.
		alHeader.setEtc2(ANYLINK_HEADER_ETC2_DO_NOT_CALLBACK);

	}

	/**
	 * AnyLink 로 입력된 명령의 데이터를 파싱한다.<br>
	 * 전송 파일이 몇 개이고 각각의 전문 Code 가 어떤 것인지와 Batch 헤더를 가져온다.<br>
	 */
	private void parseBatchCommandData() {
		// With null or empty data, straFileCodes, batchHeaderBytes, txn_date and ins_id all stay
		// null.
		if (this.data != null && this.data.length > 0) {
			ByteArrayInputStream bais = new ByteArrayInputStream(this.data);

			try {
				// 2. 파일 개수
				byte[] baTemp = new byte[2];
				// read(byte[]) on a ByteArrayInputStream may return fewer bytes at the end of
				// data. The buffer then keeps the bytes left over from the previous read.
				bais.read(baTemp);
				// The file count is a 2-digit ASCII field, so at most 99 codes. A non-numeric
				// value throws into the catch below, which leaves straFileCodes null, and run then
				// fails when it reads its length.
				int intFileCount = Integer.parseInt(new String(baTemp));
				this.straFileCodes = new String[intFileCount];

				Logger.debug("File Count : [" + intFileCount + "]");

				// 3. 파일 코드 리스트
				int intFileCodeLen = BatchCache.getBatchApplication(this.applCode).getFile_code_len();
				// Each file code is a fixed-width field whose width comes from the application's
				// file_code_len. Codes are trimmed after reading, so space padding is dropped.
				baTemp = new byte[intFileCodeLen];

				for (int i = 0; i < intFileCount; i++) {
					bais.read(baTemp);
					this.straFileCodes[i] = new String(baTemp).trim();
					Logger.debug("File Code[" + i + "] : [" + this.straFileCodes[i] + "]");
				}

				// 4. Batch 헤더
				this.batchHeaderBytes = new byte[BancaBatchHeader.BANCA_BATCH_HEADER_BYTE_LEN];
				bais.read(batchHeaderBytes);
				// Batch Header 에서 필요값 뽑아서 각각 변수로..
				byte[] ins_id_bytes = new byte[3];
				byte[] tx_date_bytes = new byte[8];
				Logger.debug("batch Header : [" + new String(batchHeaderBytes) + "]");
				// Fixed header offsets: ins_id is bytes 23..25 and txn_date is bytes 78..85.
				// reservedDate writes back to the same 78..85 range, so both must change together.
				System.arraycopy(batchHeaderBytes, 23, ins_id_bytes, 0, 3);
				System.arraycopy(batchHeaderBytes, 78, tx_date_bytes, 0, 8);
				this.txn_date = new String(tx_date_bytes);
				this.ins_id = new String(ins_id_bytes);

			} catch (Throwable t) {
				Logger.debug(t);
			}
		} // if
	}

	
	/**
     * 파일명의 $DATE(...) 예약어를 거래일자로 치환하고 Batch 헤더의 거래일자를 갱신한다.
     * @param befor_file_name 원 전문 파일명
     * @param diffDate 거래일자가 없을 때 오늘에서 뺄 일수
     * @return 치환된 파일명
     */
	public String reservedDate(String befor_file_name, int diffDate) {

		Logger.debug(">> AnyLinkBatchRunnable.reservedProcess : befor_file_name = " + befor_file_name);
		Logger.debug(">> AnyLinkBatchRunnable.reservedProcess : txn_date before = " + this.txn_date);
		Logger.debug(">> AnyLinkBatchRunnable.reservedProcess : Date change process diffDate = " + diffDate);
		Calendar cal = Calendar.getInstance();
		Logger.debug("txn_date = ["+this.txn_date+"]");
		// A transaction date from the Batch header (or the one an earlier file set) wins over the
		// scheduler date; $DATE(pattern) is that date in the pattern.
		if(this.txn_date != null && !"".equals(this.txn_date.trim())) {
			Logger.debug(">> AnyLinkBatchRunnable.reservedProcess : Immediately dispatch  process start");
			if (befor_file_name.indexOf(reserved_date) > -1) {
				Logger.debug(">> AnyLinkBatchRunnable.reservedProcess : reserved word  process");

				int offset = befor_file_name.indexOf(reserved_date);
				// A name with no ')' after the token makes toffset -1 and substring fail.
				int toffset = befor_file_name.indexOf(')', offset);

				String reserv_date = befor_file_name.substring(offset, toffset + 1);
				String date_pattern = befor_file_name.substring(offset + reserved_date.length() + 1, toffset);
				// A txn_date that is no yyyyMMdd date replaces the token as is.
				Date date = (new SimpleDateFormat("yyyyMMdd")).parse(this.txn_date, new ParsePosition(0));
				befor_file_name = StringUtils.replace(befor_file_name, reserv_date,
						date == null ? this.txn_date : (new SimpleDateFormat(date_pattern)).format(date));

			} else {
				Logger.debug(">> AnyLinkBatchRunnable.reservedProcess : no reserved word  process");
			}
		}else {		
			Logger.debug(">> AnyLinkBatchRunnable.reservedProcess : Scheduler process start");
			// Only a non-negative diffDate moves the date back that many days. A negative value
			// leaves today unchanged. Example: diffDate 1 on the 10th gives the 9th.
			if(diffDate >=0) {
				cal.add(Calendar.DAY_OF_YEAR, -diffDate);
			}
			if (befor_file_name.indexOf(reserved_date) > -1) {
				Logger.debug(">> AnyLinkBatchRunnable.reservedProcess : reserved word  process start");
				int offset = befor_file_name.indexOf(reserved_date);
				int toffset = befor_file_name.indexOf(')', offset);
				
				String reserv_date = befor_file_name.substring(offset, toffset + 1);
				// The date pattern is the text between "$DATE(" and the next ')'. Example:
				// "BAT_$DATE(yyyyMMdd).dat" gives pattern "yyyyMMdd", and the whole
				// "$DATE(yyyyMMdd)" token is replaced.
				String date_pattern = befor_file_name.substring(offset + reserved_date.length() + 1, toffset);
	
				String replace_value = (new SimpleDateFormat(date_pattern)).format(cal.getTime());
				// txn_date is set to the date as yyyyMMdd, the header's form. On later loop
				// iterations txn_date is non-empty, so the first branch formats it in their pattern.
				this.txn_date = (new SimpleDateFormat("yyyyMMdd")).format(cal.getTime()); //전역변수 txn_date setting
				befor_file_name = StringUtils.replace(befor_file_name, reserv_date, replace_value);
				Logger.debug(">> AnyLinkBatchRunnable.reservedProcess : befor_file_name =" + befor_file_name);
			} else {
				Logger.debug(">> AnyLinkBatchRunnable.reservedProcess : no reserved word  process");
				this.txn_date = (new SimpleDateFormat("yyyyMMdd")).format(cal.getTime());
			}
		}		
		String after_file_name = befor_file_name;
		Logger.debug(">> AnyLinkBatchRunnable.reservedProcess : after_file_name = " + after_file_name);
		Logger.debug(">> AnyLinkBatchRunnable.reservedProcess : txn_date after = " + this.txn_date);

		final int TXN_DATE_LENGTH = 8;
		byte[] TXN_DATE_BYTE = new byte[TXN_DATE_LENGTH];
		
		// Copies txn_date into a zero-filled 8-byte buffer, then writes bytes 78..85 of the Batch
		// header, the same slot parseBatchCommandData read the date from. A txn_date shorter than
		// 8 leaves trailing zero bytes. One longer than 8 makes the first arraycopy throw. The
		// copy length is the char count, not the byte count.
		System.arraycopy(this.txn_date.getBytes(), 0, TXN_DATE_BYTE, 0, this.txn_date.length());
		System.arraycopy(TXN_DATE_BYTE, 0, batchHeaderBytes, 78, TXN_DATE_LENGTH);
		Logger.debug(">> AnyLinkBatchRunnable.reservedProcess : batchHeaderBytes = " + new String(this.batchHeaderBytes));
		return after_file_name;
	}

	/**
	 * 예약어로 인한 URL 쪽 파라미터 변화<br>
	 * CUR_FILE<br>
	 * TOT_FILE : 01이 아닌 경우에만 사용한다. 파일명 끝에 n-m 을 붙인다. (n은 현재 파일<br>
	 * 번호, m은 전체 파일 개수)<br>
	 * 
	 * @param dataFilePath
	 *            필수
	 * @param hdbCurFile
	 *            필수
	 * @param hdbTotFile
	 *            필수
	 * @return 변환된 dataFilePath
	 */
	public static String replaceReservation(String dataFilePath, String hdbCurFile, String hdbTotFile) {
		// Only a total other than "01" appends "cur-tot" directly to the path. Example: "/data/F",
		// "02", "03" gives "/data/F02-03".
		if (!hdbTotFile.equals("01")) {
			String added_file_name = (new StringBuffer()).append(hdbCurFile).append("-").append(hdbTotFile).toString();
			dataFilePath += added_file_name;
		}
		return dataFilePath;
	}
	
	/**
	 * 문자열 안의 $함수명(인자) 형태를 Functions.exec 결과로 치환한다.
	 * 결과가 null 이면 원래 문자열을 그대로 둔다.
	 */
	private static String applyFunction(String s_) {
		int ix1, ix2, ix3;
		String funcName, result, args;
		int len = s_.length();
		StringBuffer sbuf = new StringBuffer();
		int pos = 0;
		// Scans for $name(args) tokens left to right, and each call continues after the closing
		// ')'. A '$' with no later '(' or ')' is copied through as is along with the rest of the
		// string.
		for (ix1 = 0; pos < len; pos = ix3 + 1) {
			ix1 = s_.indexOf('$', pos);
			if (ix1 < 0) { // no function anymore
				sbuf.append(s_.substring(pos));
				break;
			}
			sbuf.append(s_.substring(pos, ix1));
			ix2 = s_.indexOf('(', ix1 + 1);
			if (ix2 < 0) {
				sbuf.append(s_.substring(ix1));
				break;
			}
			ix3 = s_.indexOf(')', ix2 + 1);
			if (ix3 < 0) {
				sbuf.append(s_.substring(ix1));
				break;
			}
			funcName = s_.substring(ix1 + 1, ix2);
			args = s_.substring(ix2 + 1, ix3);
			result = Functions.exec(funcName, args);
			if (result != null) {
				sbuf.append(result);
			} else {
				// When Functions.exec returns null, the whole token including '$' and the
				// parentheses is kept unchanged.
				sbuf.append(s_.substring(ix1, ix3 + 1));
			}
		}
		return sbuf.toString();
	}

}
