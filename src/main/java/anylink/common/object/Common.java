/*
 * Holds the shared sizes, type codes and label tables for the anylink object layer, plus helpers
 * that turn strings and numbers into fixed-width byte fields and back. A static block runs once
 * when the class is first used. It reads the ALSERVER_VERSION system property to pick a
 * service-name width of 32 or 16, derives the record lengths that embed that width, fills the
 * limit fields and builds two parallel table-name lists. The derived lengths are assigned at run
 * time rather than as compile-time constants, so the property has to be set before anything first
 * touches Common. The string helpers pad with NULL_BYTE, and bytesToStr stops at the first
 * NULL_BYTE, so a field written by one can be read back by the other.
 */
package anylink.common.object;

import anylink.common.CommonMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Common {

	/**
	 * Set only in the static block, from the ALSERVER_VERSION system property. LEN_SERVER_NAME,
	 * LEN_SERVICE_NAME and several record lengths are copied from it once, so reassigning this
	 * public field later does not change them.
	 */
	public static int LEN_XATMI_SERVICE_NAME;

	public static final int MAX_BUFFER_SIZE = 1024 + 1;
	public static final String CODE_SEPERATOR = ":";

	/**
	 * Zero byte that strToBytesImpl uses to pad fixed-width fields and that bytesToStr scans for
	 * as the end of the text.
	 */
	public static final byte NULL_BYTE = (byte) 0;
	/**
	 * Marker for an absent number: bytesToShort returns it, cast to short, when a read fails, and
	 * getSizeValue(int) shows it as blank.
	 */
	public static final int NULL_INT = -1;

	/**
	 * Assigned -1 in the static block. Each MAX_SIZE field given this value holds -1 instead of a
	 * positive count of 100 or 1000. All these limit fields are public and non-final, so any code
	 * can change them after initialization.
	 */
	public static int VARIBLE_SIZE;
	public static int MAX_SIZE_INST;
	public static int MAX_SIZE_GROUP;
	public static int MAX_SIZE_TXPROTOCOL;
	public static int MAX_SIZE_TXFLOW;
	public static int MAX_SIZE_KINDMAP;
	public static int MAX_SIZE_KIND;
	public static int MAX_SIZE_APPL;
	public static int MAX_SIZE_TX;
	public static int MAX_SIZE_TXPARAMETER;
	public static int MAX_SIZE_REASONCODE;
	public static int MAX_SIZE_RESCODE;
	public static int MAX_SIZE_MSG;
	public static int MAX_SIZE_MSG_RSC;
	public static int MAX_SIZE_MSGFLD;
	public static int MAX_SIZE_TXMAP;
	public static int MAX_SIZE_CODE;
	public static int MAX_SIZE_TXUID;
	public static int MAX_SIZE_URL;
	public static int MAX_SIZE_TXMAPFLD;
	public static int MAX_SIZE_TXMAPCODE;
	public static int MAX_SIZE_SCHED;
	public static int MAX_SIZE_SCHEDSTAT;
	public static int MAX_SIZE_BATSTAT;
	public static int MAX_SIZE_BATAPPL;
	public static int MAX_SIZE_BATFILE;
	public static int MAX_SIZE_NODE;
	public static int MAX_SIZE_MAPPER;
	public static int MAX_SIZE_PROPS;
	public static int MAX_SIZE_LINE;
	public static int MAX_SIZE_GROUPLINE;
	public static int MAX_SIZE_GW;
	public static int MAX_SIZE_CUSTLOGFLD;
	public static int MAX_SIZE_BASETX;
	public static int MAX_SIZE_SIMPTX;
	public static int MAX_SIZE_COMPTX;
	public static int MAX_SIZE_TXCALL;
	public static int MAX_SIZE_PAUSEINFO;

	// packet type
	public static final int REQ_EXTERNAL = 1;
	public static final int RES_NORM_EXTERNAL = 2;
	public static final int RES_ERR_EXTERNAL = 3;
	public static final int RES_FRMT_EXTERNAL = 4;
	/**
	 * Each internal packet code equals its external counterpart plus 4; for example,
	 * RES_ERR_EXTERNAL is 3 and RES_ERR_INTERNAL is 7.
	 */
	public static final int REQ_INTERNAL = 5;
	public static final int RES_NORM_INTERNAL = 6;
	public static final int RES_ERR_INTERNAL = 7;
	public static final int RES_FRMT_INTERNAL = 8;

	public static final int AL_MSGDATA = 1;
	public static final int AL_DEPLOY = 2;
	public static final int AL_CONTROL = 3;
	public static final int ANYLINK_HEADER_SIZE = 120;
	public static final int TMAX_HEADER_SIZE = 96;

	public static final int READ = 1;
	public static final int WRITE = 2;

	// node
	public static final int DFLT_NODE_RETRY_TIME = 60;

	public static final int CHK_INTERVAL_TIME = 3;
	public static final int MAX_ERROR_TRYCNT = 10;

	// length
	public static final int LEN_INT_SIZE = 4;
	public static final int LEN_INST_CODE = 4;
	public static final int LEN_APPL_CODE = 4;
	public static final int LEN_KIND_CODE = 8;
	public static final int LEN_TX_CODE = 32;
	public static final int LEN_MSG_UID = 10;
	public static final int LEN_LOG_ID = 28;
	public static final int LEN_PROCESS_TIME = 8;
	public static final int LEN_RESVD = 6;
	public static final int LEN_LU62_HEADER_RESVD = 16;
	public static final int LEN_NODE_NAME = 32;
	public static final int LEN_IPADDR = 128;
	public static final int LEN_PATH_SIZE = 256;
	/**
	 * Blank final, not a compile-time constant, so the static block assigns it from
	 * LEN_XATMI_SERVICE_NAME and other classes read its value at run time instead of having it
	 * inlined like the literal constants here.
	 */
	public static final int LEN_SERVER_NAME;
	public static final int LEN_SERVER_GROUP_NAME = 32;
	/**
	 * Assigned from the same field as LEN_SERVER_NAME, so the two are always equal.
	 */
	public static final int LEN_SERVICE_NAME;
	public static final int LEN_INST_NAME = 64;
	public static final int LEN_APPL_NAME = 64;
	public static final int LEN_TX_NAME = 64;
	public static final int LEN_CLASS_FILENAME = 256;
	public static final int LEN_C_CLASS_FILENAME = 32;
	public static final int LEN_PACKAGE_NAME = 128;
	public static final int LEN_KEY_SIZE = 32;
	public static final int LEN_LINE_NAME = 128;
	public static final int LEN_LU_NAME = 16;
	public static final int LEN_DEVICE_NAME = 32;
	public static final int LEN_SRC_FIELD_INFO = 128;
	public static final int LEN_MAPPING_INFO = 512;
	public static final int LEN_DATE = 8;
	public static final int LEN_TIME = 6;
	public static final int LEN_HOUR = 2;
	public static final int LEN_MTIME = 8;
	public static final int LEN_MTIME2 = 9;
	public static final int LEN_MSG_DATA = 20480;
	public static final int LEN_REQ_CODE = 8;
	public static final int LEN_RES_CODE = 8;
	public static final int LEN_KIND_NAME = 64;
	public static final int LEN_CODE_NAME = 32;
	public static final int LEN_SRC_CODE = 16;
	public static final int LEN_DEST_CODE = 16;
	public static final int LEN_CODE_FIELD_NAME = 128;
	public static final int LEN_CODE_FIELD_DESC = 512;
	public static final int LEN_FIELD_NAME = 128;
	public static final int LEN_KEYNAME_SIZE = 128;
	public static final int LEN_FIELD_NAME2 = 128;
	public static final int LEN_FIELD_SIZE = 10;
	public static final int LEN_FIELD_KORNAME = 64;
	public static final int LEN_KEY_WORD = 16;
	public static final int LEN_SEARCH_KEY = 44;
	public static final int LEN_CUR_STATE = 32;
	public static final int LEN_NEXT_STATE = 512;
	public static final int LEN_RULE_TYPE = 1;
	public static final int LEN_CLASS_NAME = 256;
	public static final int LEN_ROOT_NAME = 256;
	public static final int LEN_MSG_INST_CODE = 32;
	public static final int LEN_INST_TYPE_CODE = 4;
	public static final int LEN_PASSWD = 32;
	public static final int LEN_FILE_NAME = 256;
	public static final int LEN_FILE_CODE = 24;
	public static final int LEN_BAT_FILE_NAME = 64;
	public static final int LEN_FLAG = 1;
	public static final int LEN_PROPS_NAME = 128;
	public static final int LEN_PROPS_VAL = 256;
	public static final int LEN_OP_MSG_DATA = 1024;
	public static final int LEN_SND_SR_FLAG = 5;
	public static final int LEN_RCV_SR_FLAG = 5;
	public static final int LEN_FILE_DESC = 64;
	public static final int LEN_SCHED_TYPE = 1;
	public static final int LEN_HOST_PGM_NAME = 8;
	public static final int LEN_HOST_TX_ID = 8;
	public static final int LEN_HOST_USER_NAME = 12;
	public static final int LEN_LU62_HEADER_HOST_USER_NAME = 8;
	public static final int LEN_HOST_USER_PASSWD = 12;
	public static final int LEN_LU62_HEADER_HOST_USER_PASSWD = 8;
	public static final int LEN_WEBT_POOL_NAME = 32;
	public static final int LEN_SERVER_INFO = 128;
	public static final int LEN_PARAM = 256;
	public static final int LEN_INT_ERR_CODE = 3;
	public static final int LEN_EXT_ERR_CODE = 10;
	public static final int LEN_EXT_ERR_MSG = 256;
	public static final int LEN_ARRAY_SIZE = 128;
	public static final int LEN_EXT_PROC_FLAG = 1;
	public static final int LEN_CONTAINER_NAME = 32;
	public static final int LEN_URL_NAME = 128;
	public static final int LEN_MSG_CODE = 32;
	public static final int LEN_OPT_NAME = 1024;
	public static final int LEN_USERNAME = 32;
	public static final int LEN_USERROLE_NAME = 64;
	public static final int LEN_PASSWORD = 64;
	public static final int LEN_VERSION_NAME = 10;
	public static final int LEN_USER_ID = 28;
	public static final int LEN_EMAIL = 64;
	public static final int LEN_PHONE = 32;
	public static final int LEN_USER_PASSWD = 24;
	public static final int LEN_TBL_NAME = 128;
	public static final int LEN_PK_LIST = 256;
	public static final int LEN_PHYSICAL_INFO = 20;
	public static final int LEN_MGR_NAME = 256;
	public static final int LEN_MGR_TEL = 128;
	public static final int LEN_DELIM_VAL = 1;
	public static final int LEN_EBXML_SERVICE_NAME = 64;
	public static final int LEN_EBXML_CPA_ID = 64;
	public static final int LEN_EBXML_PARTY_ID = 8;
	public static final int LEN_EBXML_ACTION = 64;
	public static final int LEN_CHK_EXPR = 256;
	public static final int LEN_DEF_VAL = 32;
	public static final int LEN_NEWLINE_VAL = 4;
	public static final int LEN_SKIP_BIT = 1;
	public static final int LEN_ENCODING = 32;
	public static final int LEN_TX_UID = 128;
	public static final int LEN_LINE_IMSC_LTERM = 8;
	public static final int LEN_LINE_IMSC_TMEMBER = 8;
	public static final int LEN_LINE_IMSC_DATASTORE = 8;
	public static final int LEN_LINE_IMSC_CLIENTID = 8;
	public static final int LEN_CLIENT_ID = 32;
	public static final int LEN_POST_SERVICE = 32;
	public static final int LEN_GRP_USER_ID = 64;
	public static final int LEN_GRP_PASSWD = 64;
	public static final int LEN_GW_CERTIFICATE_PASSWD = 64;
	public static final int LEN_TXMAP_USER_CODE = 2048;

	public static final int LEN_4 = 4;
	public static final int LEN_8 = 8;
	public static final int LEN_12 = 12;
	public static final int LEN_16 = 16;
	public static final int LEN_20 = 20;
	public static final int LEN_32 = 32;
	public static final int LEN_64 = 64;
	public static final int LEN_128 = 128;
	public static final int LEN_256 = 256;

	// numeric length
	public static final int NUM_REQ_HEADER_SIZE = 4;
	public static final int NUM_RES_HEADER_SIZE = 4;
	public static final int NUM_BATCH_FILE_HEADER_SIZE = 4;
	public static final int NUM_OFFSET = 4;
	public static final int NUM_LEN = 2;
	public static final int NUM_PACKET_SIZE = 4;
	public static final int NUM_PACKET_SIZE2 = 9;
	public static final int NUM_REASON_CODE_LEN = 2;
	public static final int NUM_REASON_MSG_LEN = 3;
	public static final int NUM_TX_UID_TYPE = 1;
	public static final int NUM_CONV_TYPE = 1;
	public static final int NUM_ACK = 1;
	public static final int NUM_TIMEOUT = 3;
	public static final int NUM_SAF_TIMEOUT = 4;
	public static final int NUM_TIME_LIMIT = 7;
	public static final int NUM_ENC_TYPE = 2;
	public static final int NUM_SR_FLAG = 5;
	public static final int NUM_MSG_TYPE = 1;
	public static final int NUM_SEQ_NO = 3;
	public static final int NUM_MESSAGE_FIELD_LEN = 6;
	public static final int NUM_INDEX_ORDER = 3;
	public static final int NUM_MAPPER_MAX_QUEUE_CNT = 10;
	public static final int NUM_TRIM_FLAG = 1;

	// message data length
	public static final int LEN_INST = 460;
	public static final int LEN_INSTMAP = 52;
	public static final int LEN_TXPROTOCOL = 555;
	public static final int LEN_TXFLOW = 160;
	/**
	 * Summed in the static block from the service-name width: 937 bytes at the default width of 32
	 * and 921 at width 16.
	 */
	public static final int LEN_TXPARAMETER;
	public static final int LEN_REASONCODE = 277;
	public static final int LEN_RESCODE = 14;
	public static final int LEN_MSGRSC = 518;
	public static final int LEN_CODE = 713;
	public static final int LEN_MSG = 1819;
	public static final int LEN_TXMAP = 3081;
	public static final int LEN_TXMAPFLD = 936;
	public static final int LEN_SCHEDSTAT = 68;
	public static final int LEN_BATSTAT = 352;
	public static final int LEN_BATAPPL = 1925;
	/**
	 * Copied in the static block from BatchFile.LEN_BATFILE. LEN_MAPPER, LEN_URL and
	 * LEN_URL_STATUS are likewise taken from Mapper, URL and URLStatus.
	 */
	public static final int LEN_BATFILE;
	public static final int LEN_BATREPFILE = 60;
	public static final int LEN_BATTX = 767;
	public static final int LEN_STICS = 76;
	public static final int LEN_NODE = 1206;
	public static final int LEN_MAPPER;
	public static final int LEN_PROPS = 386;
	/**
	 * Built from three server-name slots of width plus one byte each, so it is 429 bytes at width
	 * 32 and 381 at width 16.
	 */
	public static final int LEN_LINE;
	/**
	 * Ten bytes plus one server-name slot: 43 at width 32 and 27 at width 16.
	 */
	public static final int LEN_GROUPLINE;
	public static final int LEN_XSD_NAME = 574;
	public static final int LEN_CUSTLOGFLD = 159;
	public static final int LEN_URL;
	/**
	 * 134 bytes at width 32 and 118 at width 16. LEN_LINE_STATUS below works out to 296 and 264.
	 */
	public static final int LEN_COMP_STATUS;
	public static final int LEN_LINE_STATUS;
	public static final int LEN_URL_STATUS;
	public static final int LEN_JMAPPER_STATUS = 384;
	public static final int LEN_USER = 182;
	public static final int LEN_USERROLE = 77;
	public static final int LEN_CHGLOG = 438;
	public static final int LEN_SKIPNO = 30;
	public static final int LEN_MSGNO = 31;
	public static final int LEN_ANYLINK_SERVER_CONFIG = 542;
	public static final int LEN_PAUSE_INFO = 271;

	// state type
	public static final int STA_TYPE_Y = 1; // normal
	public static final int STA_TYPE_N = 9; // break(pause)
	public static final int STA_TYPE_SCHED_STOP = 8; // sched break
	// Batch Batch Application Type.
	public static final int APPL_TYPE_ONLINE = 1;
	public static final int APPL_TYPE_BATCH = 2;
	/**
	 * Indexed directly by APPL_TYPE_ONLINE or APPL_TYPE_BATCH; the blank entry at 0 lets code 1
	 * map to index 1. The labels are fetched once through CommonMessages while Common is
	 * initialized, before the static block runs.
	 */
	public static final String APPL_TYPES[] = {
		"", 
		CommonMessages.getString("label.appl_type.1"), 
		CommonMessages.getString("label.appl_type.2")
	};
	// message type
	public static final int MSG_TYPE_GENERAL = 1;
	public static final int MSG_TYPE_OP_MSG = 2;
	// Batch Application Scheduling Type
	public static final int SCHED_TYPE_OP_MSG = 1;
	public static final int SCHED_TYPE_BATCH = 2;
	public static final int SCHED_TYPE_OP_MSG_MANUAL = 3;
	public static final int SCHED_TYPE_BATCH_MANUAL = 4;
	public static final int SCHED_TYPE_STATD = 5;
	/**
	 * Index equals the SCHED_TYPE code, and index 0 has a label as well, so the array covers codes
	 * 0 to 5.
	 */
	public static final String SCHED_TYPES[] = {
		CommonMessages.getString("label.sched_type.0"), 
		CommonMessages.getString("label.sched_type.1"), 
		CommonMessages.getString("label.sched_type.2"),
		CommonMessages.getString("label.sched_type.3"), 
		CommonMessages.getString("label.sched_type.4"),
		CommonMessages.getString("label.sched_type.5")
	};
	public static final int SCHED_TYPE_GENERAL_MANUAL = 6;

	// Batch Application Scheduling Period type
	public static final int PER_TYPE_ANY = 0;
	public static final int PER_TYPE_DAY = 1;
	public static final int PER_TYPE_WEEK = 2;
	public static final int PER_TYPE_MONTH = 3;
	/**
	 * Index equals the PER_TYPE code, from PER_TYPE_ANY at 0 to PER_TYPE_MONTH at 3.
	 */
	public static final String PER_TYPES[] = {
		CommonMessages.getString("label.per_type.0"), 
		CommonMessages.getString("label.per_type.1"), 
		CommonMessages.getString("label.per_type.2"),
		CommonMessages.getString("label.per_type.3") 
	};
	// operation message type (general type)
	public static final int OP_TYPE_START = 1; // general type
	public static final int OP_TYPE_END_NOTICE = 2; // general-type
	public static final int OP_TYPE_END = 3; // general-type
	public static final int OP_TYPE_FAIL = 4; // general-type
	public static final int OP_TYPE_FAIL_RECOVER = 5; // general-type
	public static final int OP_TYPE_LINE_TEST = 6; // general-type
	public static final int OP_TYPE_BATCH_EXT = 7; // general-type
	public static final int OP_TYPE_BATCH_INT = 8; // general-type
	public static final int OP_TYPE_RESTART = 9; // general-type
	public static final int OP_TYPE_TOTAL = 10; // general-type
	public static final int OP_TYPE_END_TIME_EXT = 11; // operator type
	public static final int OP_TYPE_ACCOUNT = 12; // operator type
	public static final int OP_TYPE_TOTAL_START = 13; // operator type
	
	/**
	 * Fourteen labels at indexes 0 to 13, so each code from OP_TYPE_START to OP_TYPE_TOTAL_START
	 * indexes its own label directly.
	 */
	public static final String OP_TYPES[] = { 
		CommonMessages.getString("label.op_type.0"),
		CommonMessages.getString("label.op_type.1"), 
		CommonMessages.getString("label.op_type.2"), 
		CommonMessages.getString("label.op_type.3"),         //3 
		CommonMessages.getString("label.op_type.4"), 
		CommonMessages.getString("label.op_type.5"),         //5
		CommonMessages.getString("label.op_type.6"),         //6
		CommonMessages.getString("label.op_type.batch_ext"), //7 
		CommonMessages.getString("label.op_type.batch_int"), //8 
		CommonMessages.getString("label.op_type.restart"),   //9 오류재처리-재기동실행유형
		CommonMessages.getString("label.op_type.total"),     //10 오류 재처리-합산실행유형
		CommonMessages.getString("label.op_type.end_time_ext"), //11 operator-종료시간연장
		CommonMessages.getString("label.op_type.account"),  //12
		CommonMessages.getString("label.op_type.total_start") //13
		};

	public static final int GENERAL_TYPE_RESEND = 14; // general type

	// gw type
	public static final int GW_TYPE_ONLINE = 1;
	public static final int GW_TYPE_BATCH = 2;
	public static final int GW_TYPE_HTTP = 3;
	public static final int GW_TYPE_EMAIL = 4;
	public static final int GW_TYPE_ONLINE_THREAD = 5;
	public static final int GW_TYPE_FTP_SERVER = 6;
	/**
	 * The blank entry at 0 lets GW_TYPE codes 1 to 6 index their labels directly. GW_EXT_TYPES and
	 * URL_TYPES below use the same layout.
	 */
	public static final String[] GW_TYPES = new String[] { 
		"",
		CommonMessages.getString("gw.type.1"),
		CommonMessages.getString("gw.type.2"), 
		CommonMessages.getString("gw.type.3"), 
		CommonMessages.getString("gw.type.4"), 
		CommonMessages.getString("gw.type.5"),
		CommonMessages.getString("gw.type.6")
	};
	// gw exernal type
	public static final int GW_EXT_TYPE_EXTERNAL = 1;
	public static final int GW_EXT_TYPE_INTERNAL = 2;
	public static final String[] GW_EXT_TYPES = new String[] { "",
			CommonMessages.getString("gw.ext_type.1"),
			CommonMessages.getString("gw.ext_type.2"),
	};

	// URL Type.
	public static final int URL_TYPE_INBOUND = 1;
	public static final int URL_TYPE_OUTBOUND = 2;
	public static final String[] URL_TYPES = new String[] {  
		"",
		CommonMessages.getString("label.url_type.1"),
		CommonMessages.getString("label.url_type.2"), };

	/**
	 * Refers to the same array object as Gateway.PROTOCOL_TYPES, so an element changed through
	 * either name is seen through both.
	 */
	public static final String[] PROTOCOL_TYPES = Gateway.PROTOCOL_TYPES;

	// component type
	public static final int COMPONENT_TYPE_MAPPER = 1;
	public static final int COMPONENT_TYPE_GW = 2;
	public static final int COMPONENT_TYPE_BATCHGW = 3;
	public static final int COMPONENT_TYPE_SCHEDULER = 4;
	public static final int COMPONENT_TYPE_HOSTLINK = 5;
	public static final int COMPONENT_TYPE_ADM = 6;
	public static final int COMPONENT_TYPE_HTTPGW = 7;
	public static final int COMPONENT_TYPE_EMAILGW = 8;
	public static final int COMPONENT_TYPE_THRLSN = 9;
	/**
	 * The blank entry at 0 lets COMPONENT_TYPE codes 1 to 9 index their labels directly. Unlike
	 * the other label arrays this field is not final, so the whole array can be replaced.
	 */
	public static String[] COMPONENT_TYPES = new String[] {
		"", 
		CommonMessages.getString("label.component_type.1"),
		CommonMessages.getString("label.component_type.2"),
		CommonMessages.getString("label.component_type.3"),
		CommonMessages.getString("label.component_type.4"),
		CommonMessages.getString("label.component_type.5"),
		CommonMessages.getString("label.component_type.6"),
		CommonMessages.getString("label.component_type.7"),
		CommonMessages.getString("label.component_type.8"),
		CommonMessages.getString("label.component_type.9") 
	};
	// component status
	public static final int COMPONENT_NOT_READY = 0;
	public static final int COMPONENT_READY = 1;

	// tx_uid type
	public static final int TX_UID_TYPE_CACHED_RESPONSE = 1;
	public static final int TX_UID_TYPE_ERROR_RESPONSE = 2;

	//batch file type
	public static final int BATCH_FILE = 1;
	public static final int BATCH_REP_FILE = 2;

	public static final String MAPPING_NO_PASS = "__NO_PASS__";
	public static final String MAPPING_BY_PASS = "__BY_PASS__";

	/**
	 * Parallel lists: the physical table name at an index in TBL_P_NAMES has its display label at
	 * the same index in TBL_L_NAMES. The static block adds to both in pairs, so any further
	 * addition must also go to both lists to keep them aligned. The references are final, but the
	 * list contents stay mutable.
	 */
	public static final ArrayList TBL_P_NAMES = new ArrayList();
	public static final ArrayList TBL_L_NAMES = new ArrayList();
	
	
	static {
		// Get Tmax version
		String tmaxVersion = System.getProperty("ALSERVER_VERSION", "4");
		// The property defaults to "4" when unset, which gives 32. Any other value, including one
		// with extra spaces around the 4, gives 16.
		if ("4".equals(tmaxVersion) ) {
			LEN_XATMI_SERVICE_NAME = 32;
		} else {
			LEN_XATMI_SERVICE_NAME = 16;
		}
		
		VARIBLE_SIZE = -1;
		MAX_SIZE_INST = VARIBLE_SIZE;
		MAX_SIZE_GROUP = VARIBLE_SIZE;
		MAX_SIZE_TXPROTOCOL = VARIBLE_SIZE;
		MAX_SIZE_TXFLOW = VARIBLE_SIZE;
		// Entries given 1000 or 100 here are positive limits; the remaining ones keep
		// VARIBLE_SIZE.
		MAX_SIZE_KINDMAP = 1000;
		MAX_SIZE_KIND = 1000;
		MAX_SIZE_APPL = VARIBLE_SIZE;
		MAX_SIZE_TX = 1000;
		MAX_SIZE_TXPARAMETER = 1000;
		MAX_SIZE_REASONCODE = VARIBLE_SIZE;
		MAX_SIZE_RESCODE = VARIBLE_SIZE;
		MAX_SIZE_MSG = 1000;
		MAX_SIZE_MSG_RSC = 1000;
		MAX_SIZE_MSGFLD = 100;
		MAX_SIZE_TXMAP = 1000;
		MAX_SIZE_CODE = 1000;
		MAX_SIZE_TXUID = 1000;
		MAX_SIZE_URL = 100;
		MAX_SIZE_TXMAPFLD = 100;
		MAX_SIZE_TXMAPCODE = 100;
		MAX_SIZE_SCHED = 100;
		MAX_SIZE_SCHEDSTAT = 100;
		MAX_SIZE_BATSTAT = 100;
		MAX_SIZE_BATAPPL = 100;
		MAX_SIZE_BATFILE = 100;
		MAX_SIZE_NODE = VARIBLE_SIZE;
		MAX_SIZE_MAPPER = VARIBLE_SIZE;
		MAX_SIZE_PROPS = VARIBLE_SIZE;
		MAX_SIZE_LINE = VARIBLE_SIZE;
		MAX_SIZE_GROUPLINE = VARIBLE_SIZE;
		MAX_SIZE_GW = VARIBLE_SIZE;
		MAX_SIZE_CUSTLOGFLD = VARIBLE_SIZE;
		MAX_SIZE_BASETX = 1000;
		MAX_SIZE_SIMPTX = 1000;
		MAX_SIZE_COMPTX = 1000;
		MAX_SIZE_TXCALL = 1000;
		MAX_SIZE_PAUSEINFO = 1000;

		// These lengths depend on LEN_XATMI_SERVICE_NAME, so they must come after it is chosen
		// above. Each name slot counts the width plus one byte. At width 32, LEN_TXPARAMETER is 55
		// + 33 + 257 + 9 + 9 + 13 + 13 + 33 + 129 + 129 + 257 = 937.
		LEN_SERVER_NAME = LEN_XATMI_SERVICE_NAME;
		LEN_SERVICE_NAME = LEN_XATMI_SERVICE_NAME;
		LEN_TXPARAMETER = 55 + (LEN_SERVICE_NAME+1) + 257 + 9 + 9 + 13 + 13 + 33 + 129 + 129 + 257;
		LEN_BATFILE = BatchFile.LEN_BATFILE;
		LEN_MAPPER = Mapper.LEN_MAPPER;
		LEN_LINE = LEN_SERVER_NAME + 1 + 33 + (LEN_SERVER_NAME + 1) + 129
		 + 17 + 12 + 33 + 28 + (LEN_SERVER_NAME + 1) + 21 + 4 + 4 + 4
		 + 9 + 9 + 9
		 + 18;
		LEN_GROUPLINE = 10 + (LEN_SERVER_NAME + 1);
		LEN_URL = URL.LEN_URL;
		LEN_COMP_STATUS = 33 + (LEN_SERVICE_NAME+1) + 12 + 56;
		LEN_LINE_STATUS = LEN_SERVER_NAME + 1 + (LEN_SERVER_NAME + 1) 
				 + 4 + 129 + 17 + 20 + 4 + 56;
		LEN_URL_STATUS = URLStatus.LEN_URL_STATUS;

		
		// Index 0 of both lists is the catch-all pair: a blank table name with the label.all text.
		TBL_P_NAMES.add("");
		TBL_L_NAMES.add(CommonMessages.getString("label.all"));

		TBL_P_NAMES.add("ALINST");
		TBL_L_NAMES.add(CommonMessages.getString("table.alinst"));
		
		TBL_P_NAMES.add("ALAPPL");
		TBL_L_NAMES.add(CommonMessages.getString("table.alappl"));
		
		TBL_P_NAMES.add("ALBATAPPL");
		TBL_L_NAMES.add(CommonMessages.getString("table.albatappl"));
		
		TBL_P_NAMES.add("ALBATFILE");
		TBL_L_NAMES.add(CommonMessages.getString("table.albatfile"));
		
		TBL_P_NAMES.add("ALGRP");
		TBL_L_NAMES.add(CommonMessages.getString("table.algrp"));
		
		TBL_P_NAMES.add("ALCUSTLOGFLD");
		TBL_L_NAMES.add(CommonMessages.getString("table.alcustlogfld"));
		
		TBL_P_NAMES.add("ALRESCODE");
		TBL_L_NAMES.add(CommonMessages.getString("table.alrescode"));
		
		TBL_P_NAMES.add("ALREASONCODE");
		TBL_L_NAMES.add(CommonMessages.getString("table.alreasoncode"));
		
		TBL_P_NAMES.add("ALTXPROTOCOL");
		TBL_L_NAMES.add(CommonMessages.getString("table.altxprotocol"));
		
		TBL_P_NAMES.add("ALTXFLOW");
		TBL_L_NAMES.add(CommonMessages.getString("table.altxflow"));
		
		TBL_P_NAMES.add("ALKIND");
		TBL_L_NAMES.add(CommonMessages.getString("table.alkind"));
	
		TBL_P_NAMES.add("ALTX");
		TBL_L_NAMES.add(CommonMessages.getString("table.altx"));

		TBL_P_NAMES.add("ALTXPARM");
		TBL_L_NAMES.add(CommonMessages.getString("table.altxparm"));
		
		TBL_P_NAMES.add("ALBATTX");
		TBL_L_NAMES.add(CommonMessages.getString("table.albattx"));

		TBL_P_NAMES.add("ALMSG");
		TBL_L_NAMES.add(CommonMessages.getString("table.almsg"));
		
		TBL_P_NAMES.add("ALMSGFLD");
		TBL_L_NAMES.add(CommonMessages.getString("table.almsgfld"));
		
		TBL_P_NAMES.add("ALMSGRSC");
		TBL_L_NAMES.add(CommonMessages.getString("table.almsgrsc"));
		
		TBL_P_NAMES.add("ALTXMAP");
		TBL_L_NAMES.add(CommonMessages.getString("table.altxmap"));

		TBL_P_NAMES.add("ALTXMAPFLD");
		TBL_L_NAMES.add(CommonMessages.getString("table.altxmapfld"));

		TBL_P_NAMES.add("ALCODE");
		TBL_L_NAMES.add(CommonMessages.getString("table.alcode"));
		
		TBL_P_NAMES.add("ALNODE");
		TBL_L_NAMES.add(CommonMessages.getString("table.alnode"));
		
		TBL_P_NAMES.add("ALGW");
		TBL_L_NAMES.add(CommonMessages.getString("table.algw"));
		
		TBL_P_NAMES.add("ALLINE");
		TBL_L_NAMES.add(CommonMessages.getString("table.alline"));
		
		TBL_P_NAMES.add("ALGRPLINE");
		TBL_L_NAMES.add(CommonMessages.getString("table.algrpline"));
		
		TBL_P_NAMES.add("ALURL");
		TBL_L_NAMES.add(CommonMessages.getString("table.alurl"));
		
		TBL_P_NAMES.add("ALMAPPER");
		TBL_L_NAMES.add(CommonMessages.getString("table.almapper"));

		TBL_P_NAMES.add("ALPROPS");
		TBL_L_NAMES.add(CommonMessages.getString("table.alprops"));
		
		TBL_P_NAMES.add("ALUSER");
		TBL_L_NAMES.add(CommonMessages.getString("table.aluser"));
		
		TBL_P_NAMES.add("ALSCHED");
		TBL_L_NAMES.add(CommonMessages.getString("table.alsched"));
		
		TBL_P_NAMES.add("ALCLNTLST");
		TBL_L_NAMES.add(CommonMessages.getString("table.alclntlst"));
		
		TBL_P_NAMES.add("ALUSERROLE");
		TBL_L_NAMES.add(CommonMessages.getString("table.aluserrole"));

		TBL_P_NAMES.add("ALBATREPFILE");
		TBL_L_NAMES.add(CommonMessages.getString("table.albatrepfile"));

	}
	
	
	/**
	 * 문자열을 입력길이 만큼 Byte Array로
	 * 
	 * @param str
	 *            버퍼
	 * @param len
	 *            버퍼길이
	 * @return Byte Array
	 */
	public static byte[] strToBytes(String str, int len) {
		// Returns null rather than an array when len is below 1.
		if (len < 1)
			return null;
		byte[] bytes = new byte[len];
		// A null string yields len zero bytes.
		if (str == null) {
			for (int i = 0; i < len; i++)
				bytes[i] = NULL_BYTE;
			return bytes;
		}
		
		// Trim
		str = str.trim();
		
		// Leading and trailing whitespace is trimmed before encoding, so "  AB " with len 4
		// becomes {'A','B',0,0}.
		return strToBytesImpl(bytes, str, len);
	}

	/**
	 * Clears the last byte after filling, so at most len-1 content bytes remain and bytesToStr
	 * always finds a terminator: "ABCD" with len 4 gives {'A','B','C',0}. This relies on
	 * strToBytes returning an array, which needs len of at least 1.
	 */
	public static byte[] strToBytes(String str, int len, boolean isEndByteNull) {
		
		byte bytes[] = strToBytes(str, len);
		
		if (isEndByteNull) {
			bytes[len-1] = NULL_BYTE;
		}
		
		return bytes;
	}
	
	/**
	 * 문자열을 입력길이 만큼 Byte Array로
	 * 
	 * @param str, 버퍼
	 * @param len, 버퍼길이
	 * @param isEndByteNull, 마지막 버퍼를 0으로 할 경우...
	 * @return Byte Array
	 */
	public static byte[] strToBytesWithNoTrim(String str, int len, boolean isEndByteNull) {
		
		// Keeps surrounding whitespace, then clears the last byte when isEndByteNull is set, with
		// the same precondition that len is at least 1.
		byte bytes[] = strToBytesWithNoTrim(str, len);
		
		if (isEndByteNull) {
			bytes[len-1] = NULL_BYTE;
		}
		
		return bytes;
	}
	
	/**
	 * Like strToBytes(String, int) but without the trim, so " A" with len 3 encodes as {'
	 * ','A',0}.
	 */
	public static byte[] strToBytesWithNoTrim(String str, int len) {
		if (len < 1)
			return null;
		byte[] bytes = new byte[len];
		if (str == null) {
			for (int i = 0; i < len; i++)
				bytes[i] = NULL_BYTE;
			return bytes;
		}
		
		return strToBytesImpl(bytes, str, len);
	}
	
	/**
	 * Encodes str with the platform default charset, copies at most len bytes into the start of
	 * bytes and pads the rest with NULL_BYTE. The padding loop matters when a caller passes a
	 * reused array, because the copy overwrites only the first strLen bytes. For example, "ABCDE"
	 * with len 3 gives {'A','B','C'}, and "AB" with len 4 gives {'A','B',0,0}. The array must hold
	 * at least len elements.
	 */
	public static byte[] strToBytesImpl(byte bytes[], String str, int len) {
		byte[] strBytes = str.getBytes();
		
		int strLen = strBytes.length;
		if (strLen > len) {
			strLen = len;
		}
		
		System.arraycopy(strBytes, 0, bytes, 0, strLen);
		for (int i = strLen; i < len; i++)
			bytes[i] = NULL_BYTE;
		
		return bytes;
	}

	/**
	 * Writes the value as four big-endian bytes through DataOutputStream; 258 becomes {0,0,1,2}
	 * and -1 becomes four 0xFF bytes. Errors are only printed, and the stream is closed in
	 * finally.
	 */
	public static byte[] intToBytes(int val) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		try {
			out.writeInt(val);
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bout.toByteArray();
	}

	/**
	 * Same scheme as intToBytes with two big-endian bytes, so 258 becomes {1,2}.
	 */
	public static byte[] shortToBytes(short val) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		try {
			out.writeShort(val);
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bout.toByteArray();
	}

	/**
	 * Decodes the bytes before the first NULL_BYTE with the platform default charset and ignores
	 * everything after it, so {'A','B',0,'C'} gives "AB". Null or zero-length input returns null,
	 * while input that starts with a zero byte returns a zero-length string.
	 */
	public static String bytesToStr(byte[] srcBytes) {
		if (srcBytes == null || srcBytes.length == 0) {
			return null;
		} else {
			byte[] destBytes;
			int len = srcBytes.length;
			int i = 0;
			while ( i < len && srcBytes[i] != NULL_BYTE ) {
				i++;
			}
			len = i;
			destBytes = new byte[len];
			System.arraycopy(srcBytes, 0, destBytes, 0, len);
			return new String(destBytes);
		}
	}

	/**
	 * Skips i bytes and reads the next two as a big-endian short, so {1,2,3} with i of 1 gives
	 * 0x0203, which is 515. If fewer than two bytes remain, the read throws, the trace is printed
	 * and (short) NULL_INT, -1, is returned; that is the same value that bytes 0xFF 0xFF decode
	 * to.
	 */
	public static short bytesToShort(byte[] src, int i) {
		DataInputStream in = null;
		try {
			in = new DataInputStream(new ByteArrayInputStream(src));
			in.skip(i);
			return in.readShort();
		} catch (Throwable t) {
			t.printStackTrace();
			return (short) NULL_INT;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Blank text or "0" gives 0. Any other text goes to Integer.parseInt, so non-numeric text or
	 * null throws NumberFormatException.
	 */
	public static int getSizeValue(String str) {
		if ("".equals(str) || "0".equals(str)) {
			return 0;
		} else {
			return Integer.parseInt(str);
		}
	}

	/**
	 * Display form of a size: NULL_INT (-1) and 0 both show as blank, and any other value shows as
	 * its decimal text. Because getSizeValue(String) turns blank into 0, a -1 passed through both
	 * methods comes back as 0.
	 */
	public static String getSizeValue(int v) {
		if (v == Common.NULL_INT || v == 0) {
			return "";
		} else {
			return v + "";
		}
	}

	/**
	 * Unlike getSizeValue(int), only 0 is blanked, so -1 comes out as "-1".
	 */
	public static String getSizeValueForNegative(int v) {
		if (v == 0) {
			return "";
		} else {
			return v + "";
		}
	}

	/**
	 * Returns 10 to the power num, minus 1, which is the largest value with num decimal digits;
	 * num of 3 gives 999. A num of 0 or less gives 0. A num of 10 or more goes past int range
	 * during the multiply, so the result wraps.
	 */
	public static int getMaxSize(int num) {
		int max = 1;
		for (int k = 0; k < num; k++) {
			max = max * 10;
		}
		return max - 1;
	}


}
