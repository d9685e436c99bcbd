/*
 * Defines a checked exception that carries an integer error type and a separate integer cause code
 * alongside the usual message and cause. The public constants supply the type values, grouped by
 * range: small TMAX_ codes, 1xx header and document checks, 2xx class, XML and mapping errors, and
 * 3xx and 4xx service, flow, SQL and connection errors. Code builds the exception with a type,
 * reads it back through getType, and can turn any type into a printable label with the static
 * getErrorName.
 */
package anylink.common.exception;

/**
 * @class AnyLinkException
 * 
 * Application의 Global Exception
 */
@SuppressWarnings({ "unused", "serial" })
public class AnyLinkException extends Exception {
	
	// type holds one of the constants below; constructors that take no type leave it at 0, which
	// no constant uses, so getErrorName reports such an exception as UNKNOWN. err_cause starts at
	// 0 and changes only through setErrorCause.
	int type, err_cause;

	// TPNOREPLY shares the value 4 with TMAX_TPEINVAL, and getErrorName has no branch of its own
	// for it, so a type of 4 is always labelled TMAX_TPEINVAL.
	public static final int TPNOREPLY = 4;
	
	// TMAX (300) is a single code kept apart from the TMAX_ detail codes, which run from 2 to 32;
	// no constant here takes 1, 8, 16 or 19 to 21.
	public static final int TMAX = 300;
	public static final int TMAX_TPEBADDESC = 2;
	public static final int TMAX_TPEBLOCK = 3;
	public static final int TMAX_TPEINVAL = 4;
	public static final int TMAX_TPELIMIT = 5;
	public static final int TMAX_TPENOENT = 6;
	public static final int TMAX_TPEOS = 7;
	public static final int TMAX_TPEPROTO = 9;
	public static final int TMAX_TPESVCERR = 10;
	public static final int TMAX_TPESVCFAIL = 11;
	public static final int TMAX_TPESYSTEM = 12;
	public static final int TMAX_TPETIME = 13;
	public static final int TMAX_TPETRAN = 14;
	public static final int TMAX_TPGOTSIG = 15;
	public static final int TMAX_TPEITYPE = 17;
	public static final int TMAX_TPEOTYPE = 18;
	public static final int TMAX_TPEEVENT = 22;
	public static final int TMAX_TPEMATCH = 23;
	public static final int TMAX_TPENOREADY = 24;
	public static final int TMAX_TPESECURITY = 25;
	public static final int TMAX_TPEQFULL = 26;
	public static final int TMAX_TPEQPURGE = 27;
	public static final int TMAX_TPECLOSE = 28;
	public static final int TMAX_TPESVRDOWN = 29;
	public static final int TMAX_TPEPRESVC = 30;
	public static final int TMAX_TPEMAXNO = 31;
	public static final int TMAX_TPEWEBT = 32;

	// Codes 101 to 135 cover checks on the incoming header and document: magic number, request and
	// message type, empty or invalid INST, APPL, KIND and TX codes, sizes, offsets and field
	// names.
	public static final int ANYLINK_HEADER_INVALID_MAGIC_NUMBER = 101;
	public static final int ANYLINK_HEADER_INVALID_REQUEST_TYPE = 102;
	public static final int ANYLINK_HEADER_NULL_INST_CODE = 103;
	public static final int ANYLINK_HEADER_NULL_APPL_CODE = 104;
	public static final int ANYLINK_HEADER_NULL_KIND_CODE = 105;
	public static final int ANYLINK_HEADER_NULL_TX_CODE = 106;
	public static final int ANYLINK_HEADER_INVALID_INST_CODE = 107;
	public static final int ANYLINK_HEADER_INVALID_APPL_CODE = 108;
	public static final int ANYLINK_HEADER_INVALID_KIND_CODE = 109;
	public static final int ANYLINK_HEADER_INVALID_TX_CODE = 110;
	public static final int ANYLINK_HEADER_INVALID_MESSAGE_TYPE = 111;
	public static final int INVALID_REQ_DOCUMENT_SIZE = 112;
	public static final int INVALID_RES_DOCUMENT_SIZE = 113;
	public static final int INVALID_OFFSET_RES_CODE = 114;
	public static final int INVALID_CONVERSION_TYPE = 115;
	public static final int INVALID_EXT_ERROR_CODE_SIZE = 116;
	// getErrorName has no branch for NULL_GROUP (117), so that code is labelled UNKNOWN; 118 to
	// 120 and 128 to 130 are taken by no constant.
	public static final int NULL_GROUP = 117;
	public static final int INVALID_OFFSET_KIND_CODE = 121;
	public static final int INVALID_NAME_KIND_CODE = 122;
	public static final int INVALID_NAME_ERROR_CODE = 123;
	public static final int INVALID_NAME_RES_CODE = 124;
	public static final int INVALID_NAME_TX_UID = 125;
	// INVALID_NAME_ERROR_MSG (126) and INVALID_NAME_UID (127) likewise have no branch in
	// getErrorName and come back as UNKNOWN.
	public static final int INVALID_NAME_ERROR_MSG = 126;
	public static final int INVALID_NAME_UID = 127;
	public static final int INVALID_ANYLINK_HEADER_SIZE = 131;
	public static final int NOT_ALLOWED_PROCESS = 132;
	public static final int TXPARM_NOTFOUND = 133;
	public static final int USER_BUSINESS_NOTFOUND = 134;
	public static final int NO_CLASS_NAME = 135;

	// Codes 201 to 219 cover loading and instantiating classes, code lookups, user application
	// errors, field types, XML, transaction state and header or body mapping; 210 is taken by no
	// constant.
	public static final int CLASS_NOT_FOUND = 201;
	public static final int INSTANTIATION_EXCEPTION = 202;
	public static final int CODE_NOTFOUND = 203;
	public static final int USER_APP = 204;
	public static final int FIELD_TYPE = 205;
	public static final int XML_INVALID = 206;
	public static final int XML = 207;
	// PAUSED_STATUS (208), LONG_MSG (209), MAPPING_NO_SRC_CLASS (218) and MAPPING_NO_DST_CLASS
	// (219) have no label in getErrorName, which returns UNKNOWN for them.
	public static final int PAUSED_STATUS = 208;
	public static final int LONG_MSG = 209;
	public static final int MAPPING_ERROR_APPL_HEADER = 211;
	public static final int MAPPING_ERROR_TX_HEADER = 212;
	public static final int MAPPING_ERROR_TX_BODY = 213;
	public static final int NO_BODY_CLASS = 214;
	public static final int NO_HEADER_OR_BODY_CLASS = 215;
	public static final int INVALID_TRANSACTION_STATE = 216;
	public static final int INVALID_BODY_DATA_TYPE = 217;
	public static final int MAPPING_NO_SRC_CLASS = 218;
	public static final int MAPPING_NO_DST_CLASS = 219;

	// USER_BUSINESS, CALL_SERVICE and WEBT_CONNECTION_FAIL each stand alone at 310, 320 and 330,
	// and each maps to a label equal to its own name.
	public static final int USER_BUSINESS = 310;

	public static final int CALL_SERVICE = 320;

	public static final int WEBT_CONNECTION_FAIL = 330;

	// TUXEDO (340) has no branch in getErrorName and yields UNKNOWN, while HTTP_GW (341) is
	// labelled HTTP_GW.
	public static final int TUXEDO = 340;
	public static final int HTTP_GW = 341;

	// HTTP_GW
	public static final int CALL_SERVICE_SERVLET_TIMEOUT = 342;
	// The servlet codes 342 to 344 have no branch in getErrorName, so each of them is labelled
	// UNKNOWN.
	public static final int CALL_SERVICE_SERVLET_CONNECT_ERROR = 343;
	public static final int CALL_SERVICE_SERVLET_CONNECT_TIMEOUT = 344;
	// CTG
	public static final int CALL_SERVICE_CTG_TIMEOUT = 350;
	// For the CTG codes 350 to 353, getErrorName drops the CALL_SERVICE_ prefix: 351 gives
	// CTG_SYSTEM_ERROR, and 353 gives CTG_ERROR in place of the constant's own name.
	public static final int CALL_SERVICE_CTG_SYSTEM_ERROR = 351;
	public static final int CALL_SERVICE_CTG_NO_CICS = 352;
	public static final int CALL_SERVICE_CTG = 353;

	// Codes 401 to 411 cover flow keys, duplicates, general Java errors, duplicate TX_UID
	// handling, data source lookup, SQL in the transaction flow and UID generation.
	public static final int FLOW_DUPLICATE_KEY = 401;
	public static final int FLOW_INVALID_KEY = 402;
	public static final int FLOW_NULL_KEY = 403;
	public static final int DUPLICATE = 404;
	// JAVA's label also differs from its constant name: getErrorName(405) returns "JAVA
	// Exception", the only label containing a space.
	public static final int JAVA = 405;
	public static final int DUPLICATE_TX_UID_TYPE_CACHED_RESPONSE = 406;
	public static final int DUPLICATE_TX_UID_TYPE_ERROR_RESPONSE = 407;
	// Datasource Lookup Fail
	public static final int ANYLINK_DATASOURCE_LOOKUP_ERROR = 408;
	public static final int EXEC_SQL_ERROR_ALTXFLOW = 409;
	// UID_GEN (410) and TX_UID_GEN (411) have no branch in getErrorName and come back as UNKNOWN.
	public static final int UID_GEN = 410;
	public static final int TX_UID_GEN = 411;
	// Request Format Error.
	public static final int REQ_FORMAT_ERROR = 420;

	// Codes 450 to 456 cover node, deployment, connection and SQL execution failures;
	// AMM_CANNOT_CONNECT (456) has no label and yields UNKNOWN, and USER_CONFLICT (460) is the
	// highest code.
	public static final int NODE_DOWN = 450;
	public static final int DEPLOY_MAX_EXCEED = 451;
	public static final int CONNECTION_FAIL = 452;
	public static final int CONNECTION_TO_JEUS_FAIL = 453;
	public static final int EXEC_SQL_FAIL = 454;
	public static final int URL_DUP = 455; // URL 설정값 중복
	public static final int AMM_CANNOT_CONNECT = 456;
	public static final int USER_CONFLICT = 460;

	/**
	 * Constructor
	 * 
	 * @param type
	 */
	public AnyLinkException(int type) {
		// Sets only the type; the message and cause stay null, so getMessage returns null.
		this.type = type;
	}

	public AnyLinkException(int type, String message) {
		// Keeps message as the detail message returned by getMessage, and the type for
		// getErrorName lookups.
		super(message);
		this.type = type;
	}

	public AnyLinkException(int type, String message, Throwable cause) {
		// Keeps both the message and the wrapped cause, so the cause's stack trace is printed
		// under Caused by.
		super(message, cause);
		this.type = type;
	}

	public AnyLinkException(int type, Throwable cause) {
		// Wraps cause with no message of its own; Exception then uses cause.toString() as the
		// detail message when cause is not null.
		super(cause);
		this.type = type;
	}

	public AnyLinkException(String message) {
		// Message-only form: type stays 0, which getErrorName turns into UNKNOWN, so a caller that
		// needs a code must call setType afterwards.
		super(message);
	}

	public AnyLinkException(Throwable cause) {
		// Cause-only form: type stays 0, as with the message-only constructor.
		super(cause);
	}

	Throwable root;

	/**
	 * Get Exception Type
	 * 
	 * @return
	 */
	public int getType() {
		// Returns the code last set by a constructor or setType, or 0 if neither set one; pass it
		// to getErrorName for a printable label.
		return type;
	}

	/**
	 * Set Exception Type
	 * 
	 * @param type
	 */
	public void setType(int type) {
		// Replaces the type after construction, for example to give a code to an exception built
		// by the message-only or cause-only constructor.
		this.type = type;
	}

	public int getErrorCause() {
		// Returns the secondary code set by setErrorCause, or 0 if it was never set, since no
		// constructor fills it.
		return err_cause;
	}
	
	public void setErrorCause(int err_cause) {
		this.err_cause = err_cause;
	}
	
	/**
	 * Get Error Name
	 * 
	 * @param type
	 * @return
	 */
	public static String getErrorName(int type) {
		// The fallback label for any type that no branch below matches, including 0, negative
		// values and unassigned codes.
		String error = "UNKNOWN";

		// Compares type with each constant in turn; no two constants in the chain share a value,
		// so their order does not change the result. For example getErrorName(13) returns
		// TMAX_TPETIME and getErrorName(999) returns UNKNOWN.
		if (type == TMAX_TPEBADDESC)
			error = "TMAX_TPEBADDESC";
		else if (type == TMAX_TPEBLOCK)
			error = "TMAX_TPEBLOCK";
		else if (type == TMAX_TPEINVAL)
			error = "TMAX_TPEINVAL";
		else if (type == TMAX_TPELIMIT)
			error = "TMAX_TPELIMIT";
		else if (type == TMAX_TPENOENT)
			error = "TMAX_TPENOENT";
		else if (type == TMAX_TPEOS)
			error = "TMAX_TPEOS";
		else if (type == TMAX_TPEPROTO)
			error = "TMAX_TPEPROTO";
		else if (type == TMAX_TPESVCERR)
			error = "TMAX_TPESVCERR";
		else if (type == TMAX_TPESVCFAIL)
			error = "TMAX_TPESVCFAIL";
		else if (type == TMAX_TPESYSTEM)
			error = "TMAX_TPESYSTEM";
		else if (type == TMAX_TPETIME)
			error = "TMAX_TPETIME";
		else if (type == TMAX_TPETRAN)
			error = "TMAX_TPETRAN";
		else if (type == TMAX_TPGOTSIG)
			error = "TMAX_TPGOTSIG";
		else if (type == TMAX_TPEITYPE)
			error = "TMAX_TPEITYPE";
		else if (type == TMAX_TPEOTYPE)
			error = "TMAX_TPEOTYPE";
		else if (type == TMAX_TPEEVENT)
			error = "TMAX_TPEEVENT";
		else if (type == TMAX_TPEMATCH)
			error = "TMAX_TPEMATCH";
		else if (type == TMAX_TPENOREADY)
			error = "TMAX_TPENOREADY";
		else if (type == TMAX_TPESECURITY)
			error = "TMAX_TPESECURITY";
		else if (type == TMAX_TPEQFULL)
			error = "TMAX_TPEQFULL";
		else if (type == TMAX_TPEQPURGE)
			error = "TMAX_TPEQPURGE";
		else if (type == TMAX_TPECLOSE)
			error = "TMAX_TPECLOSE";
		else if (type == TMAX_TPESVRDOWN)
			error = "TMAX_TPESVRDOWN";
		else if (type == TMAX_TPEPRESVC)
			error = "TMAX_TPEPRESVC";
		else if (type == TMAX_TPEMAXNO)
			error = "TMAX_TPEMAXNO";
		else if (type == TMAX_TPEWEBT)
			error = "TMAX_TPEWEBT";
		else if (type == ANYLINK_HEADER_INVALID_MAGIC_NUMBER)
			error = "ANYLINK_HEADER_INVALID_MAGIC_NUMBER"; // 101
		else if (type == ANYLINK_HEADER_INVALID_REQUEST_TYPE)
			error = "ANYLINK_HEADER_INVALID_REQUEST_TYPE"; // 102
		else if (type == ANYLINK_HEADER_NULL_INST_CODE)
			error = "ANYLINK_HEADER_NULL_INST_CODE"; // 103
		else if (type == ANYLINK_HEADER_NULL_APPL_CODE)
			error = "ANYLINK_HEADER_NULL_APPL_CODE"; // 104
		else if (type == ANYLINK_HEADER_NULL_KIND_CODE)
			error = "ANYLINK_HEADER_NULL_KIND_CODE"; // 105
		else if (type == ANYLINK_HEADER_NULL_TX_CODE)
			error = "ANYLINK_HEADER_NULL_TX_CODE"; // 106
		else if (type == ANYLINK_HEADER_INVALID_INST_CODE)
			error = "ANYLINK_HEADER_INVALID_INST_CODE"; // 107
		else if (type == ANYLINK_HEADER_INVALID_APPL_CODE)
			error = "ANYLINK_HEADER_INVALID_APPL_CODE"; // 108
		else if (type == ANYLINK_HEADER_INVALID_KIND_CODE)
			error = "ANYLINK_HEADER_INVALID_KIND_CODE"; // 109
		else if (type == ANYLINK_HEADER_INVALID_TX_CODE)
			error = "ANYLINK_HEADER_INVALID_TX_CODE"; // 110
		else if (type == ANYLINK_HEADER_INVALID_MESSAGE_TYPE)
			error = "ANYLINK_HEADER_INVALID_MESSAGE_TYPE"; // 111
		else if (type == INVALID_REQ_DOCUMENT_SIZE)
			error = "INVALID_REQ_DOCUMENT_SIZE"; // 112
		else if (type == INVALID_RES_DOCUMENT_SIZE)
			error = "INVALID_RES_DOCUMENT_SIZE"; // 113
		else if (type == INVALID_OFFSET_RES_CODE)
			error = "INVALID_OFFSET_RES_CODE"; // 114
		else if (type == INVALID_CONVERSION_TYPE)
			error = "INVALID_CONVERSION_TYPE"; // 115
		else if (type == INVALID_EXT_ERROR_CODE_SIZE)
			error = "INVALID_EXT_ERROR_CODE_SIZE"; // 116

		else if (type == INVALID_OFFSET_KIND_CODE)
			error = "INVALID_OFFSET_KIND_CODE"; // 121
		else if (type == INVALID_NAME_KIND_CODE)
			error = "INVALID_NAME_KIND_CODE"; // 122
		else if (type == INVALID_NAME_ERROR_CODE)
			error = "INVALID_NAME_ERROR_CODE"; // 123
		else if (type == INVALID_NAME_RES_CODE)
			error = "INVALID_NAME_RES_CODE"; // 124
		else if (type == INVALID_NAME_TX_UID)
			error = "INVALID_NAME_TX_UID"; // 125

		else if (type == INVALID_ANYLINK_HEADER_SIZE)
			error = "INVALID_ANYLINK_HEADER_SIZE"; // 131
		else if (type == NOT_ALLOWED_PROCESS)
			error = "NOT_ALLOWED_PROCESS"; // 132
		else if (type == TXPARM_NOTFOUND)
			error = "TXPARM_NOTFOUND"; // 133
		else if (type == USER_BUSINESS_NOTFOUND)
			error = "USER_BUSINESS_NOTFOUND"; // 134
		else if (type == NO_CLASS_NAME)
			error = "NO_CLASS_NAME"; // 135
		else if (type == HTTP_GW)
			error = "HTTP_GW"; // 341
		else if (type == CLASS_NOT_FOUND)
			error = "CLASS_NOT_FOUND"; // 201
		else if (type == INSTANTIATION_EXCEPTION)
			error = "INSTANTIATION_EXCEPTION"; // 202
		else if (type == CODE_NOTFOUND)
			error = "CODE_NOTFOUND"; // 203
		else if (type == USER_APP)
			error = "USER_APP"; // 204
		else if (type == FIELD_TYPE)
			error = "FIELD_TYPE"; // 205
		else if (type == XML_INVALID)
			error = "XML_INVALID"; // 206
		else if (type == XML)
			error = "XML"; // 207
		else if (type == MAPPING_ERROR_APPL_HEADER)
			error = "MAPPING_ERROR_APPL_HEADER"; // 211
		else if (type == MAPPING_ERROR_TX_HEADER)
			error = "MAPPING_ERROR_TX_HEADER"; // 212
		else if (type == MAPPING_ERROR_TX_BODY)
			error = "MAPPING_ERROR_TX_BODY"; // 213
		else if (type == NO_BODY_CLASS)
			error = "NO_BODY_CLASS"; // 214
		else if (type == NO_HEADER_OR_BODY_CLASS)
			error = "NO_HEADER_OR_BODY_CLASS"; // 215
		else if (type == INVALID_TRANSACTION_STATE)
			error = "INVALID_TRANSACTION_STATE"; // 216
		else if (type == INVALID_BODY_DATA_TYPE)
			error = "INVALID_BODY_DATA_TYPE"; // 217

		else if (type == TMAX)
			error = "TMAX";
		else if (type == USER_BUSINESS)
			error = "USER_BUSINESS";
		else if (type == CALL_SERVICE)
			error = "CALL_SERVICE";
		else if (type == WEBT_CONNECTION_FAIL)
			error = "WEBT_CONNECTION_FAIL";
		else if (type == CALL_SERVICE_CTG_SYSTEM_ERROR)
			error = "CTG_SYSTEM_ERROR";
		else if (type == CALL_SERVICE_CTG_TIMEOUT)
			error = "CTG_TIMEOUT";
		else if (type == CALL_SERVICE_CTG_NO_CICS)
			error = "CTG_NO_CICS";
		else if (type == CALL_SERVICE_CTG)
			error = "CTG_ERROR";
		else if (type == FLOW_DUPLICATE_KEY)
			error = "FLOW_DUPLICATE_KEY";
		else if (type == FLOW_INVALID_KEY)
			error = "FLOW_INVALID_KEY";
		else if (type == FLOW_NULL_KEY)
			error = "FLOW_NULL_KEY";
		else if (type == DUPLICATE)
			error = "DUPLICATE";
		else if (type == JAVA)
			error = "JAVA Exception";
		else if (type == DUPLICATE_TX_UID_TYPE_CACHED_RESPONSE)
			error = "DUPLICATE_TX_UID_TYPE_CACHED_RESPONSE";
		else if (type == DUPLICATE_TX_UID_TYPE_ERROR_RESPONSE)
			error = "DUPLICATE_TX_UID_TYPE_ERROR_RESPONSE";
		else if (type == REQ_FORMAT_ERROR)
			error = "REQ_FORMAT_ERROR";
		else if (type == NODE_DOWN)
			error = "NODE_DOWN";
		else if (type == DEPLOY_MAX_EXCEED)
			error = "DEPLOY_MAX_EXCEED";
		else if (type == CONNECTION_FAIL)
			error = "CONNECTION_FAIL";
		else if (type == CONNECTION_TO_JEUS_FAIL)
			error = "CONNECTION_TO_JEUS_FAIL";
		else if (type == URL_DUP)
			error = "URL_DUP"; // URL 설정값 중복
		else if (type == EXEC_SQL_FAIL)
			error = "EXEC_SQL_FAIL";
		else if (type == ANYLINK_DATASOURCE_LOOKUP_ERROR)
			error = "ANYLINK_DATASOURCE_LOOKUP_ERROR"; // Datasource Lookup Fail
		else if (type == EXEC_SQL_ERROR_ALTXFLOW)
			error = "EXEC_SQL_ERROR_ALTXFLOW";
		else if (type == USER_CONFLICT)
			error = "USER_CONFLICT";
		// Never null: either a label from the chain or UNKNOWN.
		return error;
	}
}
