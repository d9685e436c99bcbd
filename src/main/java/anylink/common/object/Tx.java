/*
 * Holds the settings of one online transaction record and converts them to and from a fixed-width
 * binary form. getBytes writes every field except age in a fixed order: strings go through
 * Common.strToBytes at a fixed width, and ints go through writeInt as four big-endian bytes.
 * setBytes, which the byte-array constructor also uses, reads that same order back and trims each
 * string. checkValidation checks the required codes, string lengths and code ranges, and throws
 * IllegalArgumentException with a CommonMessages text at the first failure. The static label
 * arrays and the AsString helpers turn stored numeric codes into display text, while the setters
 * assign values with no checks at all.
 */
package anylink.common.object;

import anylink.common.CommonMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * 온라인 거래정보에 대한 클래스<br>
 * 
 */
public class Tx extends MonitoringObject implements CacheObject, Serializable {

	/**
	 * Total byte length of the record that getBytes lays out. The 4142 term covers every slot
	 * width passed in getBytes from appl_code through tx_time_limit, for example 5 + 9 + 33 for
	 * the three leading codes. After that come dly_svcname at LEN_SERVICE_NAME + 1, the four size
	 * ints, the two 33-byte encodings (66), the six 257-byte frq/frs class names (1542), the
	 * mapper offset and length ints (8) and the 129-byte mapper_uid_name. Adding, removing or
	 * resizing a slot in getBytes or setBytes means changing this sum as well.
	 */
	public static final int LEN_TX = 4142
		+ (Common.LEN_SERVICE_NAME + 1) //dly_svcname
		+ 4
		+ 4
		+ 4
		+ 4
		+ 66
		+ 1542
		+ 8
		+ 129;
	
		
	/**
	 * age is not part of the binary layout: getBytes never writes it and setBytes never reads it,
	 * so a round trip through bytes leaves it at its default of zero.
	 */
	public long getAge() {
		return age;
	}
	public void setAge(long age) {
		this.age = age;
	}
	
//	application's tx
	public long age; 
	/**
	 * Required by checkValidation; at most 4 characters, stored in a 5-byte slot.
	 */
	String appl_code; //업무코드
	/**
	 * Required by checkValidation; at most 8 characters, stored in a 9-byte slot.
	 */
	String rep_kind_code; //전문구분코드
	/**
	 * Required by checkValidation; at most 32 characters, stored in a 33-byte slot.
	 */
	String tx_code; //단위업무코드
	/**
	 * Serialized as a 4-byte int; checkValidation applies no range to it.
	 */
	int	sta_type; //상태구분코드
	/**
	 * Required by checkValidation; at most 64 characters, stored in a 65-byte slot.
	 */
	String name; //전문명
	
	/**
	 * checkValidation accepts 0 through TX_TYPES.length inclusive, which with the current 13
	 * labels is 0 to 13.
	 */
	int  msg_type; // 전문구분코드
	/**
	 * Holds a reference to the array owned by Kind, not a copy, so both names see the same
	 * elements.
	 */
	public static final String[] MSG_TYPE = Kind.MSG_TYPE;
	
	/**
	 * Optional key values, each limited to 32 characters in a 33-byte slot. checkValidation calls
	 * length() on them without a null test, so each must hold at least an empty string by then, as
	 * setBytes leaves them.
	 */
	String  key_val1;//개별키값1
	String  key_val2;//개별키값2
	String  key_val3;//개별키값3
	/**
	 * Must be CALL_TYPE_SYNC, CALL_TYPE_ASYNC or CALL_TYPE_SEQUENTIAL (1 to 3). Zero is rejected
	 * even though CALL_TYPE keeps an empty label at index 0; that label exists only so codes equal
	 * array indexes.
	 */
	int call_type; // MTA호출구분코드
	/**
	 * Shares Application's CONV_TYPE array by reference; getMsgConvTypeAsString indexes it
	 * directly with a code.
	 */
	public static final String[] MSG_CONV_TYPE = Application.CONV_TYPE;
	/**
	 * MTA 호출구분코드 : 동기호출
	 */
	public static final int CALL_TYPE_SYNC 				= 1;
	/**
	 * MTA 호출구분코드 : 비동기호출
	 */
	public static final int CALL_TYPE_ASYNC 			= 2;
	/**
	 * MTA 호출구분코드 : 순차호출
	 */
	public static final int CALL_TYPE_SEQUENTIAL 		= 3;
	/**
	 * MTA 호출구분코드
	 */
	public static final String[] CALL_TYPE = new String[] {
		"",
		CommonMessages.getString("online.tx.general.call_type.1"),
		CommonMessages.getString("online.tx.general.call_type.2"),
		CommonMessages.getString("online.tx.general.call_type.3")

	};
	/**
	 * checkValidation accepts 0 up to Common.getMaxSize(3), both ends included.
	 */
	int timeout;//무응답 시간(초)
	
	/**
	 * 응답기록여부 : 응답함
	 */
	public static final int RES_TYPE_YES 			= 1;
	/**
	 * 응답기록여부 : 응답하지 않음
	 */
	public static final int RES_TYPE_NO 			= 2;
	/**
	 * 응답기록여부
	 */
	public static final String[] RES_TYPE = new String[] {
		"",
		"Yes",
		"No"
	};
	/**
	 * Only RES_TYPE_YES (1) or RES_TYPE_NO (2) pass checkValidation; the empty label at index 0
	 * keeps each code equal to its RES_TYPE index.
	 */
	int  	res_flag;//응답기록여부
	/**
	 * Carried through the binary record as a 4-byte int; checkValidation does not range-check it.
	 */
	int 	conv_type; // 변환종류코드. 0x00 : 바이트 변환 안함. 0x01 : 바이트 변환함.
	/**
	 * 로그사용 여부 값 : Yes
	 */
	public static final int LOG_FLAG_YES 			= 1;
	/**
	 * 로그사용 여부 값 : No
	 */
	public static final int LOG_FLAG_NO 			= 2;
	/**
	 * 로깅 설정값으로부터 얻어낸 로깅 타입 : 설정되지 않음
	 * 시스템 로깅 Flag 값을 사용한다.
	 */
	public static final int LOG_FLAG__TYPE_NOT_SET	= 0;
	/**
	 * 로깅 설정값으로부터 얻어낸 로깅 타입 : 전문 로깅 설정이 없는 경우
	 * 로깅을 하지 않는다.
	 */
	public static final int LOG_FLAG__TYPE_NO		= 1;
	/**
	 * 로깅 설정값으로부터 얻어낸 로깅 타입 : 요청전문 입력로그 설정
	 * 요청전문을 입력로그로 기록한다.
	 */
	public static final int LOG_FLAG__TYPE_REQ_IN	= 2;
	/**
	 * 로깅 설정값으로부터 얻어낸 로깅 타입 : 요청전문 출력로그 설정
	 * 요청전문을 출력로그로 기록한다.
	 */
	public static final int LOG_FLAG__TYPE_REQ_OUT	= 3;
	/**
	 * 로깅 설정값으로부터 얻어낸 로깅 타입 : 응답전문 입력로그 설정
	 * 응답전문을 입력로그로 기록한다.
	 */
	public static final int LOG_FLAG__TYPE_RES_IN	= 4;
	/**
	 * 로깅 설정값으로부터 얻어낸 로깅 타입 : 응답전문 출력로그 설정
	 * 응답전문을 출력로그로 기록한다.
	 */
	public static final int LOG_FLAG__TYPE_RES_OUT	= 5;
	/**
	 * 로깅 설정값으로부터 얻어낸 로깅 타입 : 오류 로깅 설정
	 * 오류만 기록한다.
	 */
	public static final int LOG_FLAG__TYPE_ERR		= 6;
	/**
	 * 로깅 설정값으로부터 얻어낸 로깅 타입
	 */
	public static final String[] LOG_FLAG_TYPE = new String[] {
	    CommonMessages.getString("inst.grp.general.log_flag_type.not_set"),
	    CommonMessages.getString("inst.grp.general.log_flag_type.0"),
		CommonMessages.getString("inst.grp.general.log_flag_type.1"),
		CommonMessages.getString("inst.grp.general.log_flag_type.2"),
		CommonMessages.getString("inst.grp.general.log_flag_type.3"),
		CommonMessages.getString("inst.grp.general.log_flag_type.4"),
		CommonMessages.getString("inst.grp.general.log_flag_type.5")

	};
	
	/**
	 *  응답전문이 시스템에서 정의한 오류전문이면서 응답전문 Field값이 Null인 경우
		오류전문의 오류코드값이 null이면 오류코드 값을 다음의 코드값에 정의한 값으로 치환한다.
	    해당 전문의 응답전문과 오류전문의 오류 코드가 동일한 경우에 해당하는 값을 Data Update 
	 */
	public static final int ERR_CODE_TYPE_UPDATE		= 1;
	/**
	 *  응답전문이 시스템에서 정의한 오류전문이면서 응답전문 Field값이 Null인 경우
		오류전문의 오류코드값이 null이면 오류코드 값을 다음의 코드값에 정의한 값으로 치환한다.
	    해당 전문의 응답전문과 오류전문의 오류 코드가 존재하지 않은 경우에 해당하는 값을 Data Insert 
	 */
	public static final int ERR_CODE_TYPE_INSERT		= 2;
	/**
	 * 오류코드타입
	 */
	public static final String[] ERR_CODE_TYPE = new String[] {
		"",
		CommonMessages.getString("online.tx.general.err_code_type.1"),
		CommonMessages.getString("online.tx.general.err_code_type.2")
	};
	
	/**
	 * 즉시메시지 관련 ORM 캐쉬 설정 No Caching
	 */
	public static final int REQ_CACHE_FLAG_NO		= 0;
	
	/**
	 * 즉시메시지 관련 ORM 캐쉬 설정 Both Caching : 전문부 설정유지
	 */
	public static final int REQ_CACHE_FLAG_BOTH		= 1;
	
	/**
	 * 즉시메시지 관련 ORM 캐쉬 설정 Header Caching : 전문부 설정작용
	 */
	public static final int REQ_CACHE_FLAG_HEADER	= 2;
	
	/**
	 * 즉시메시지 관련 ORM 캐쉬 설정 Body Caching : 전문부 설정작용
	 */
	public static final int REQ_CACHE_FLAG_BODY		= 3;
	
	/**
	 * 즉시메시지 관련 ORM캐쉬 설정
	 */
	public static final String[] REQ_CACHE_FLAG = new String[] {
		"No",
		CommonMessages.getString("label.header")+"+"+CommonMessages.getString("label.body"),
		CommonMessages.getString("label.header"),
		CommonMessages.getString("label.body")
	};

	/**
	 * Both logging flags are serialized as 4-byte ints right after err_code_type and are not
	 * range-checked by checkValidation.
	 */
	int		file_log_flag; //파일로깅 사용 여부
	int		db_log_flag;	// DB 로깅 사용여부
	/**
	 * Must lie within REQ_CACHE_FLAG's indexes, 0 to 3, so REQ_CACHE_FLAG_NO through
	 * REQ_CACHE_FLAG_BODY map straight to their labels.
	 */
	int		req_cache_flag;
	/**
	 * No constant uses the code 7. getTxType therefore lowers every code from TX_TYPE_DATA upward
	 * by one before indexing TX_TYPES.
	 */
	public static final int TX_TYPE_START 			= 1;
	public static final int TX_TYPE_END_NOTICE 		= 2;
	public static final int TX_TYPE_END 			= 3;
	public static final int TX_TYPE_FAIL 			= 4;
	public static final int TX_TYPE_FAIL_RECOVER 	= 5;
	public static final int TX_TYPE_LINE_TEST	 	= 6;
	public static final int TX_TYPE_DATA 			= 8;
	public static final int TX_TYPE_RESTART 		= 9;
	public static final int TX_TYPE_TOTAL 			= 10;
	public static final int TX_TYPE_END_TIME_EXT	= 11;
	public static final int TX_TYPE_ACCOUNT			= 12;
	public static final int TX_TYPE_TOTAL_START		= 13;
	
	/**
	 * Index i holds the label for code i up to TX_TYPE_LINE_TEST (6). From index 7 on, index i
	 * holds the label for code i + 1; for example, index 7 is TX_TYPE_DATA (8) and index 12 is
	 * TX_TYPE_TOTAL_START (13). The array has 13 entries.
	 */
	public static final String[] TX_TYPES = new String[] {
		"",
		CommonMessages.getString("label.op_type.1"),
		CommonMessages.getString("label.op_type.2"),
		CommonMessages.getString("label.op_type.3"),
		CommonMessages.getString("label.op_type.4"),
		CommonMessages.getString("label.op_type.5"),
		CommonMessages.getString("label.op_type.6"),
		CommonMessages.getString("label.op_type.data"),
		CommonMessages.getString("label.op_type.restart"),
		CommonMessages.getString("label.op_type.total"),
		CommonMessages.getString("label.op_type.end_time_ext"),
		CommonMessages.getString("label.op_type.account"),
		CommonMessages.getString("label.op_type.total_start")
	};
	
	/**
	 * Codes 0 to 7 index TX_TYPES as they are, while codes 8 to 13 are lowered by one. Worked
	 * example: TX_TYPE_RESTART (9) becomes index 8, the restart label. Any code below 0 or above
	 * 13 falls outside the array and throws ArrayIndexOutOfBoundsException.
	 */
	public static String getTxType(int tx_type) {
		if (tx_type >= Tx.TX_TYPE_DATA) { // TX_TYPE_DATA 이후 코드 구분자가 하나씩 밀렸음.. 
			tx_type = tx_type - 1; 
		}
		return Tx.TX_TYPES[tx_type];
	}
	
	/**
	 * Leaves every string field null and every int zero. checkValidation on such an instance
	 * throws at its first check, the missing appl_code.
	 */
	public Tx() {
		
	}
	
	/**
	 * A null array skips decoding and leaves the same defaults as the no-argument constructor.
	 * Otherwise every field comes from setBytes, which reports decoding problems only by printing
	 * a stack trace.
	 */
	public Tx(byte[] src) {
		if (src != null) {
			setBytes(src);
		}
	}

	/**
	 * Indexes MSG_CONV_TYPE directly with no bounds test, so a code outside its indexes throws
	 * ArrayIndexOutOfBoundsException; the other AsString lookups below behave the same way.
	 */
	public static String getMsgConvTypeAsString(int v) {
		return MSG_CONV_TYPE[v];
	}
	
	/**
	 * Codes 1 to 3 give the CommonMessages call-type labels, and 0 gives the empty string held at
	 * index 0.
	 */
	public static String getCallTypeAsString(int v) {
		return CALL_TYPE[v];
	}
	/**
	 * 1 gives "Yes", 2 gives "No" and 0 gives an empty string.
	 */
	public static String getResTypeAsString(int v) {
		return RES_TYPE[v];
	}
	/**
	 * Decodes a logging setting that is either a whole-value code or a bit mask. A value of 0
	 * means not set, LOG_FLAG_NO (2) means no logging, and LOG_FLAG_YES (1) selects all five
	 * labels. Any other value is tested bit by bit from 0x04 to 0x40.
	 */
	public static String getLogTypeAsString(int v) {
		
		//설정되어 있지 않는 경우
		if (v == LOG_FLAG__TYPE_NOT_SET) {
			// Index 0 of LOG_FLAG_TYPE is the not-set label, so the constant serves as both the
			// code and the array index.
			return LOG_FLAG_TYPE[LOG_FLAG__TYPE_NOT_SET];
		}
		
		// 전문로깅기능사용 '아니오' 값은 '모두 설정 안함'
		if (v == LOG_FLAG_NO) {
			// This test must come before the bit tests: 2 has none of the bits 0x04 to 0x40 set
			// and would otherwise produce an empty string instead of the no-logging label.
			return LOG_FLAG_TYPE[LOG_FLAG__TYPE_NO];
		}
		
		// Each matching label is appended with a trailing slash, and the last slash is kept.
		// Worked example: v = 0x14 (20) matches 0x04 and 0x10, giving the request-input label,
		// "/", the response-input label and "/". A value with none of those bits, such as 3,
		// returns an empty string.
		String ret = "";
		
		//요청전문 입력로그 설정 (0x04)
	    if (v == LOG_FLAG_YES ||	(v & 0x04) != 0) {
	    	// The v == LOG_FLAG_YES test in this and each later condition lets the value 1 select
	    	// every label, since 1 shares no bit with 0x04 through 0x40.
	    	ret += LOG_FLAG_TYPE[LOG_FLAG__TYPE_REQ_IN] + "/";
	    }
	    //요청전문 출력로그 설정 (0x08)
	    if (v == LOG_FLAG_YES ||	(v & 0x08) != 0) {
	    	ret += LOG_FLAG_TYPE[LOG_FLAG__TYPE_REQ_OUT] + "/";
	    }
	    //응답전문 입력로그 설정 (0x010)
	    if (v == LOG_FLAG_YES ||	(v & 0x010) != 0) {
	    	ret += LOG_FLAG_TYPE[LOG_FLAG__TYPE_RES_IN] + "/";
	    }
	    //응답전문 출력로그 설정 (0x020)
	    if (v == LOG_FLAG_YES ||	(v & 0x020) != 0) {
	    	ret += LOG_FLAG_TYPE[LOG_FLAG__TYPE_RES_OUT] + "/";
	    }
	    //오류 로깅 설정 (0x040)
		if (v == LOG_FLAG_YES ||	(v & 0x040) != 0) {
			ret += LOG_FLAG_TYPE[LOG_FLAG__TYPE_ERR] + "/";
		}
		
		return ret;
	}
	/**
	 * Codes 0 to 3: 0 gives "No", and the rest give the header-plus-body, header and body labels.
	 */
	public static String getReqCacheTypeAsString(int v) {
		return REQ_CACHE_FLAG[v];
	}
	/**
	 * Decodes the layout written by getBytes, field by field, in the same order and at the same
	 * widths, so the two methods and LEN_TX have to change together. Strings are built with the
	 * platform default charset and then trimmed, which strips any leading or trailing characters
	 * up to U+0020, including NUL and space.
	 */
	public void setBytes(byte[] src) {	
		DataInputStream in = null;
	
		try {
			in = new DataInputStream(new ByteArrayInputStream(src));

			int length = 0;
			// 1025 bytes is larger than the widest fixed slot read here (257), so every
			// literal-width read fits at offset 0. The buffer is reused for each string field, and
			// only the count returned by read is used each time.
			byte[] buf = new byte[1024+1];
			
			// read returns the number of bytes actually copied, which is fewer than asked only
			// when the source runs short. Once the array is exhausted it returns -1, the String
			// constructor then throws, and the catch at the end absorbs it.
			length = in.read(buf, 0, 5);
			setAppl_code(new String(buf, 0, length).trim()); //app_code;
			length = in.read(buf, 0, 9);
			setRep_kind_code(new String(buf, 0, length).trim()); //kinc_code;
			length = in.read(buf, 0, 33);
			setTx_code(new String(buf, 0, length).trim()); //tx_code;
			// readInt consumes four bytes as one big-endian int and throws EOFException when fewer
			// remain.
			setSta_type(in.readInt()); //status.type;
			length = in.read(buf, 0, 65);
			setName(new String(buf, 0, length).trim()); //name;
			setMsg_type(in.readInt()); //msg_type;
			length = in.read(buf, 0, 33);
			setKey_val1(new String(buf, 0, length).trim()); //key_val1;
			length = in.read(buf, 0, 33);
			setKey_val2(new String(buf, 0, length).trim()); //key_val2;
			length = in.read(buf, 0, 33);
			setKey_val3(new String(buf, 0, length).trim()); //key_val3;
			setCall_type(in.readInt()); // call_type;
			setTimeout(in.readInt()); // timeout;
			setRes_flag(in.readInt()); // res_flag;
			setConv_type(in.readInt()); // conv_type;
			// Gateway UID block: request offset, response offset and length, then its 129-byte
			// field name.
			setReq_uid_offset(in.readInt()); //req_uid_offset
			setRes_uid_offset(in.readInt()); //res_uid_offset
			setUid_len(in.readInt()); 
			
			length = in.read(buf, 0, 129);
			setUid_name(new String(buf, 0, length).trim()); 
			
			// Transaction UID block follows the same pattern of offset, length, then a 129-byte
			// name.
			setTx_uid_offset(in.readInt()); //GC_tx_uid_offset
			setTx_uid_len(in.readInt()); 
			
			length = in.read(buf, 0, 129);
			setTx_uid_name(new String(buf, 0, length).trim()); 
			
			length = in.read(buf, 0, 129);
			setPackage_name(new String(buf, 0, length).trim()); 

			// Twelve 257-byte class-name slots follow in fixed groups: request head, body and
			// user; response head, body and user; then error, format and system classes, each with
			// its user class.
			length = in.read(buf, 0, 257);
			setReq_head_mapp_class(new String(buf, 0, length).trim()); 
			length = in.read(buf, 0, 257);
			setReq_body_mapp_class(new String(buf, 0, length).trim());
			length = in.read(buf, 0, 257);
			setReq_user_class(new String(buf, 0, length).trim()); 

			length = in.read(buf, 0, 257);
			setRes_head_mapp_class(new String(buf, 0, length).trim()); 
			length = in.read(buf, 0, 257);
			setRes_body_mapp_class(new String(buf, 0, length).trim());
			length = in.read(buf, 0, 257);
			setRes_user_class(new String(buf, 0, length).trim()); 
			
			length = in.read(buf, 0, 257);
			setErr_class(new String(buf, 0, length).trim()); 
			length = in.read(buf, 0, 257);
			setErr_user_class(new String(buf, 0, length).trim());
			
			length = in.read(buf, 0, 257);
			setFrmt_class(new String(buf, 0, length).trim()); 
			length = in.read(buf, 0, 257);
			setFrmt_user_class(new String(buf, 0, length).trim());
			
			length = in.read(buf, 0, 257);
			setSys_class(new String(buf, 0, length).trim()); 
			length = in.read(buf, 0, 257);
			setSys_user_class(new String(buf, 0, length).trim());
			
			// Both error offsets are read before both 129-byte names, unlike the UID blocks where
			// each name follows its own offset and length.
			setErr_code_offset(in.readInt()); //err_code_offset
			setErr_msg_offset(in.readInt()); //err_msg_offset
			
			length = in.read(buf, 0, 129);
			setErr_code_name(new String(buf, 0, length).trim()); 
			
			length = in.read(buf, 0, 129);
			setErr_msg_name(new String(buf, 0, length).trim());
			
			// Four consecutive ints: error code type, file logging flag, DB logging flag and
			// request cache flag.
			setErr_code_type(in.readInt()); //err_code_type
			setFile_log_flag(in.readInt()); //file_log_flag
			setDb_log_flag(in.readInt()); //db_log_flag
			setReq_cache_flag(in.readInt()); //req_cache_flag
			
			// Two 65-byte action names, request then response.
			length = in.read(buf, 0, 65);
			setEbsoap_req_action(new String(buf, 0, length).trim());
			
			length = in.read(buf, 0, 65);
			setEbsoap_res_action(new String(buf, 0, length).trim());
			
			// tx_time_limit ends the part of the record counted by the 4142 term in LEN_TX.
			setTx_time_limit(in.readInt());
			
			// This slot is LEN_SERVICE_NAME + 1 bytes wide, so the position of every later field
			// moves with that constant.
			length = in.read(buf, 0, Common.LEN_SERVICE_NAME + 1); //GC_dly_delay_svcname)
			setDly_svcname(new String(buf, 0, length).trim());
			
			// Read order is request packet, request header, response header, response packet,
			// which matches getBytes rather than the order of the field declarations.
			setReq_packet_size(in.readInt());
			setReq_header_size(in.readInt());
			setRes_header_size(in.readInt());
			setRes_packet_size(in.readInt());
			
			length = in.read(buf, 0, 33); //GC_req_encoding;
			setReq_encoding(new String(buf, 0, length).trim());
			length = in.read(buf, 0, 33); //GC_res_encoding;
			setRes_encoding(new String(buf, 0, length).trim());
			
			
			// Six more 257-byte class names, the request-side frq group then the response-side frs
			// group, making the 1542 term of LEN_TX.
			length = in.read(buf, 0, 257);
			setFrq_head_mapp_class(new String(buf, 0, length).trim());
			length = in.read(buf, 0, 257);
			setFrq_body_mapp_class(new String(buf, 0, length).trim());
			length = in.read(buf, 0, 257);
			setFrq_user_class(new String(buf, 0, length).trim());
			
			length = in.read(buf, 0, 257);
			setFrs_head_mapp_class(new String(buf, 0, length).trim());
			length = in.read(buf, 0, 257);
			setFrs_body_mapp_class(new String(buf, 0, length).trim());
			length = in.read(buf, 0, 257);
			setFrs_user_class(new String(buf, 0, length).trim());
			
			// The mapper UID block closes the record. If the array is cut short before this point,
			// these fields keep whatever values they held before.
			setMapper_uid_offset(in.readInt()); //Mapper UID offset
			setMapper_uid_len(in.readInt());
			length = in.read(buf, 0, 129);
			setMapper_uid_name(new String(buf, 0, length).trim());

		} catch (Throwable t) {
			// Any failure, including a truncated array, is only printed and setBytes returns
			// normally. Fields decoded before the failure keep their new values, and the rest keep
			// their previous ones.
			t.printStackTrace();
		}
		
	}
	
	/**
	 * Encodes every field except age in the order setBytes expects. Each slot width passed here is
	 * one of the terms in LEN_TX, and each string width is one byte wider than the character limit
	 * checkValidation enforces for that field.
	 */
	public byte[] getBytes() {

	    // The DataOutputStream writes straight into this in-memory buffer, whose contents become
	    // the return value.
	    ByteArrayOutputStream bout = new ByteArrayOutputStream();
	    DataOutputStream out  = new DataOutputStream(bout);
		try {
			// Slot widths are one byte more than the character limits in checkValidation; for
			// example, appl_code may hold 4 characters and gets 5 bytes here.
			out.write(Common.strToBytes(appl_code, 5, true)); //app_code;
			out.write(Common.strToBytes(rep_kind_code, 9, true)); //kinc_code;
			out.write(Common.strToBytes(tx_code, 33, true)); //tx_code;
			// Ints are written as four big-endian bytes, the form readInt in setBytes expects.
			out.writeInt(sta_type); //status.type;
			out.write(Common.strToBytes(name, 65, true)); //name;
			out.writeInt(msg_type); //msg_type;
			out.write(Common.strToBytes(key_val1, 33, true)); //key_val1;
			out.write(Common.strToBytes(key_val2, 33, true)); //key_val2;
			out.write(Common.strToBytes(key_val3, 33, true)); //key_val3;			
			out.writeInt(call_type); // call_type;
			out.writeInt(timeout); // timeout;
			out.writeInt(res_flag); // res_flag;
			out.writeInt(conv_type); // conv_type;

			// Gateway UID offset pair and length come before uid_name, matching the read order in
			// setBytes.
			out.writeInt(req_uid_offset); //req_uid_offset
			out.writeInt(res_uid_offset); //res_uid_offset
			out.writeInt(uid_len); 
			out.write(Common.strToBytes(uid_name, 129, true));  
			out.writeInt(tx_uid_offset);
			out.writeInt(tx_uid_len);
			out.write(Common.strToBytes(tx_uid_name, 129, true));

			out.write(Common.strToBytes(package_name, 129, true));
			
			// The twelve 257-byte class names must stay in this exact order: request group,
			// response group, then error, format and system pairs.
			out.write(Common.strToBytes(req_head_mapp_class, 257, true));
			out.write(Common.strToBytes(req_body_mapp_class, 257, true));
			out.write(Common.strToBytes(req_user_class, 257, true));
			
			out.write(Common.strToBytes(res_head_mapp_class, 257, true));
			out.write(Common.strToBytes(res_body_mapp_class, 257, true));
			out.write(Common.strToBytes(res_user_class, 257, true));
			
			out.write(Common.strToBytes(err_class, 257, true));
			out.write(Common.strToBytes(err_user_class, 257, true));
			
			out.write(Common.strToBytes(frmt_class, 257, true));
			out.write(Common.strToBytes(frmt_user_class, 257, true));
			
			out.write(Common.strToBytes(sys_class, 257, true));
			out.write(Common.strToBytes(sys_user_class, 257, true));
			
			// Both error offsets are written before both names, the same order setBytes reads
			// them.
			out.writeInt(err_code_offset);
			out.writeInt(err_msg_offset);
			out.write(Common.strToBytes(err_code_name, 129, true));
			out.write(Common.strToBytes(err_msg_name, 129, true));
			out.writeInt(err_code_type);
			out.writeInt(file_log_flag); //file_log_flag
			out.writeInt(db_log_flag); //db_log_flag
			out.writeInt(req_cache_flag); //req_cache_flag
			out.write(Common.strToBytes(ebsoap_req_action, 65, true));
			out.write(Common.strToBytes(ebsoap_res_action, 65, true));
			
			out.writeInt(tx_time_limit);
			
			// Width follows Common.LEN_SERVICE_NAME, matching the read in setBytes.
			out.write(Common.strToBytes(dly_svcname, Common.LEN_SERVICE_NAME + 1, true));
			
			// Written as request packet, request header, response header, response packet;
			// setBytes reads them back in that order.
			out.writeInt(req_packet_size);
			out.writeInt(req_header_size);
			out.writeInt(res_header_size);
			out.writeInt(res_packet_size);
			
			out.write(Common.strToBytes(req_encoding, 33, true));
			out.write(Common.strToBytes(res_encoding, 33, true));
			
			// These six slots and the mapper block after them sit past tx_time_limit and
			// dly_svcname, in the same order setBytes reads them.
			out.write(Common.strToBytes(frq_head_mapp_class, 257, true));
			out.write(Common.strToBytes(frq_body_mapp_class, 257, true));
			out.write(Common.strToBytes(frq_user_class, 257, true));
			
			out.write(Common.strToBytes(frs_head_mapp_class, 257, true));
			out.write(Common.strToBytes(frs_body_mapp_class, 257, true));
			out.write(Common.strToBytes(frs_user_class, 257, true));
			
			out.writeInt(mapper_uid_offset);
			out.writeInt(mapper_uid_len);
			out.write(Common.strToBytes(mapper_uid_name, 129, true));
						
		} catch (Throwable t) {
			// On an exception the stack trace is printed, and whatever was written before it is
			// still returned.
			t.printStackTrace();
		} finally {
			// Closing the DataOutputStream flushes it and closes the ByteArrayOutputStream, which
			// has no effect on its contents, so toByteArray below still sees every byte written.
			try { if (out != null) out.close(); } catch (IOException e) { e.printStackTrace(); }
		}
		
		
		return bout.toByteArray();
	}
	
	public String toString() {
		// Formatting is handed entirely to TestBed.toString with this instance.
		return TestBed.toString(this);
	}
	
	/**
	 * 
	 * 업무구분, 전문구분, 단위업무, 전문명의 값은 필수 값이다.<br>
	 * 각 필드의 길이 및 값의 범위를 검증한다.<br>
	 * 
	 * @return validation 성공 여부<br>
	 * 
	 */
	public boolean checkValidation() {
		// The four required fields are tested for null or empty first, so the length checks
		// further down can call length() on them safely. Any failed check throws
		// IllegalArgumentException, and the checks stop at the first failure.
		if (appl_code == null || "".equals(appl_code))
			throw new IllegalArgumentException(CommonMessages.formatByKey(
					"msg.noCode",
					new Object[] { "label.appl_code" }));
		
		if (rep_kind_code == null || "".equals(rep_kind_code))
			throw new IllegalArgumentException(CommonMessages.formatByKey(
					"msg.noCode",
					new Object[] { "online.kind.general.rep_kind_code" }));
		
		if (tx_code == null || "".equals(tx_code))
			throw new IllegalArgumentException(CommonMessages.formatByKey(
					"msg.noCode",
					new Object[] { "label.tx_code" }));
		if (name == null || "".equals(name))
			throw new IllegalArgumentException(CommonMessages.formatByKey(
					"msg.noName",
					new Object[] { "label.name" }));
		
		// Each character limit is one below the byte width getBytes gives the field: 4 of 5, 8 of
		// 9, 32 of 33, 64 of 65.
		if (appl_code.length() > 4)
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	CommonMessages.getString("label.appl_code"),
									appl_code,
									"4"}));
		if (rep_kind_code.length() > 8)
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	CommonMessages.getString("online.kind.general.rep_kind_code"),
									rep_kind_code,
									"8"}));
		if (tx_code.length() > 32)
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	CommonMessages.getString("label.tx_code"),
									tx_code,
									"32"}));
		
		if (name.length() > 64)
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	CommonMessages.getString("label.name"),
									name,
									"64"}));
		
		// Accepts 0 through TX_TYPES.length inclusive; with 13 labels that is 0 to 13, and the
		// message shows the range as "[0-13]". Range errors here and below reuse the lengthExceed
		// message key.
		if (!(0 <= msg_type && msg_type < (TX_TYPES.length + 1)))
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	CommonMessages.getString("online.kind.general.msg_type"),
									String.valueOf(msg_type),
									"[0-" + TX_TYPES.length + "]"}));
		
		// The optional key values get no null test, only a 32-character limit each.
		if (key_val1.length() > 32)
            throw new IllegalArgumentException(CommonMessages.format(
                    CommonMessages.getString("msg.input.lengthExceed"),
                    new Object[] { 
                                    CommonMessages.getString("online.appl.general.Tx_code.Key.1") + " " +
                                    CommonMessages.getString("label.value"),
                                    "" + key_val1,
                                    "32"}));
		
		if (key_val2.length() > 32)
            throw new IllegalArgumentException(CommonMessages.format(
                    CommonMessages.getString("msg.input.lengthExceed"),
                    new Object[] { 
                                    CommonMessages.getString("online.appl.general.Tx_code.Key.2") + " " +
                                    CommonMessages.getString("label.value"),
                                    "" + key_val2,
                                    "32"}));
		
		if (key_val3.length() > 32)
            throw new IllegalArgumentException(CommonMessages.format(
                    CommonMessages.getString("msg.input.lengthExceed"),
                    new Object[] { 
                                    CommonMessages.getString("online.appl.general.Tx_code.Key.3") + " " +
                                    CommonMessages.getString("label.value"),
                                    "" + key_val3,
                                    "32"}));
		
		// The range is 1 to CALL_TYPE.length - 1, that is 1 to 3; the empty label at index 0 is
		// not an accepted code.
		if (!(0 < call_type && call_type < CALL_TYPE.length))
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	CommonMessages.getString("online.tx.general.call_type"),
									String.valueOf(call_type),
									"[1-" + (CALL_TYPE.length - 1) + "]"}));
		// Inclusive range of 0 to Common.getMaxSize(3).
		if (!(0 <= timeout && timeout <= Common.getMaxSize(3)))
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	CommonMessages.getString("online.appl.general.timeout"),
									String.valueOf(timeout),
									"[0-" + Common.getMaxSize(3) + "]"}));
		
		// Only 1 or 2 pass, matching RES_TYPE_YES and RES_TYPE_NO.
		if (!(0 < res_flag && res_flag < RES_TYPE.length))
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	CommonMessages.getString("online.tx.general.res_flag"),
									String.valueOf(res_flag),
									"[1-" + (RES_TYPE.length - 1) + "]"}));

		// Offsets get only an upper bound of Common.getMaxSize(4), while lengths use an inclusive
		// range starting at 0 against Common.getMaxSize(2).
		if (req_uid_offset > Common.getMaxSize(4))
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"), 
					new Object[] {
							CommonMessages.getString("online.appl.general.msg_uid") + " " +
							CommonMessages.getString("online.tx.general.req_uid_offset") + 
							"(" + CommonMessages.getString("label.gateway") +")",
							"" + req_uid_offset,
							"" + Common.getMaxSize(4)
							}));

		if (res_uid_offset > Common.getMaxSize(4))
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"), 
					new Object[] {
							CommonMessages.getString("online.appl.general.msg_uid") + " " +
							CommonMessages.getString("online.tx.general.res_uid_offset") + 
							"(" + CommonMessages.getString("label.gateway") +")",
							"" + res_uid_offset,
							"" + Common.getMaxSize(4)
							}));

		// uid_len must lie between 0 and Common.getMaxSize(2), both ends included.
		if (!(0 <= uid_len && uid_len <= Common.getMaxSize(2)))
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	
						CommonMessages.getString("online.appl.general.msg_uid") + " " +
						CommonMessages.getString("label.len") + "(" + CommonMessages.getString("label.gateway") + ")",
						"" + uid_len,
						"[0-" + Common.getMaxSize(2) + "]"}));
		
        // Field names may use 128 characters of their 129-byte slots.
        if (uid_name.length() > 128)
            throw new IllegalArgumentException(CommonMessages.format(
                    CommonMessages.getString("msg.input.lengthExceed"),
                    new Object[] {  
                                    CommonMessages.getString("online.appl.general.msg_uid") + " " +
                                    CommonMessages.getString("label.fieldname") + "(" + CommonMessages.getString("label.gateway") + ")",
                                    "" + uid_name,
                                    "128"}));
        
		// The mapper UID block gets the same three limits as the gateway UID: an offset upper
		// bound, a length range from 0, and a name of at most 128 characters.
		if (mapper_uid_offset > Common.getMaxSize(4))
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"), 
					new Object[] {
							CommonMessages.getString("online.appl.general.msg_uid") + " " +
							CommonMessages.getString("online.tx.general.res_uid_offset") + 
							"(" + CommonMessages.getString("label.mapper") +")",
							"" + mapper_uid_offset,
							"" + Common.getMaxSize(4)
							}));

		if (!(0 <= mapper_uid_len && mapper_uid_len <= Common.getMaxSize(2)))
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	
						CommonMessages.getString("online.appl.general.msg_uid") + " " +
						CommonMessages.getString("label.len") + "(" + CommonMessages.getString("label.mapper") + ")",
						"" + mapper_uid_len,
						"[0-" + Common.getMaxSize(2) + "]"}));
		
        if (mapper_uid_name.length() > 128)
            throw new IllegalArgumentException(CommonMessages.format(
                    CommonMessages.getString("msg.input.lengthExceed"),
                    new Object[] {  
                                    CommonMessages.getString("online.appl.general.msg_uid") + " " +
                                    CommonMessages.getString("label.fieldname") + "(" + CommonMessages.getString("label.mapper") + ")",
                                    "" + mapper_uid_name,
                                    "128"}));
        
		// Transaction UID checks follow the same pattern as the other two UID blocks.
		if (tx_uid_offset > Common.getMaxSize(4))
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"), 
					new Object[] {
						CommonMessages.getString("online.appl.general.tx_uid") + " " +
						CommonMessages.getString("label.offset"),
						"" + tx_uid_offset,
						"" + Common.getMaxSize(4)
						}));

		if (!(0 <= tx_uid_len && tx_uid_len <= Common.getMaxSize(2))) {
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {
							CommonMessages.getString("online.appl.general.tx_uid") + " " +
							CommonMessages.getString("label.len"),
							"" + tx_uid_len,
							"[0-" + Common.getMaxSize(2) + "]"}));
		}

        if (tx_uid_name.length() > 128)
            throw new IllegalArgumentException(CommonMessages.format(
                    CommonMessages.getString("msg.input.lengthExceed"),
                    new Object[] {
                            CommonMessages.getString("online.appl.general.tx_uid") + " " +
                            CommonMessages.getString("label.fieldname"),
                            "" + tx_uid_name,
                            "128"}));
		
		// package_name may use 128 of its 129 bytes.
		if (package_name.length() > 128)
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	CommonMessages.getString("label.pkgname"),
									package_name,
									"128"}));
		
		// Each request and response class name may use 256 of its 257 bytes.
		if (req_head_mapp_class.length() > 256)
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	
							CommonMessages.getString("label.reqForPrefix") + 
							CommonMessages.getString("online.appl.general.head_mapp_class"),
							req_head_mapp_class,
							"256"}));
		
		if (req_body_mapp_class.length() > 256)
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	
							CommonMessages.getString("label.reqForPrefix") + 
							CommonMessages.getString("online.tx.general.body_mapp_class"),
							req_body_mapp_class,
							"256"}));
		
		if (req_user_class.length() > 256)
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	
							CommonMessages.getString("label.reqForPrefix") + 
							CommonMessages.getString("label.mapping.user_class_fullname"),
							req_user_class,
							"256"}));
		
		
		
		if (res_head_mapp_class.length() > 256)
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	
							CommonMessages.getString("label.resForPrefix") + 
							CommonMessages.getString("online.appl.general.head_mapp_class"),
							res_head_mapp_class,
							"256"}));

		if (res_body_mapp_class.length() > 256)
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	
							CommonMessages.getString("label.resForPrefix") + 
							CommonMessages.getString("online.tx.general.body_mapp_class"),
							res_body_mapp_class,
							"256"}));
		if (res_user_class.length() > 256)
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	
							CommonMessages.getString("label.resForPrefix") + 
							CommonMessages.getString("label.mapping.user_class_fullname"),
							res_user_class,
							"256"}));
		// Error, format and system classes share the 256-character limit; their messages join a
		// section label with CommonMessages.MAPPING_CLASSNAME().
		if (err_class.length() > 256)
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	
							CommonMessages.getString("online.tx.general.err_mapp") + 
							CommonMessages.MAPPING_CLASSNAME(),
							err_class,
							"256"}));
		
		if (err_user_class.length() > 256)
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	
							CommonMessages.getString("online.tx.general.err_mapp") + 
							" " + CommonMessages.getString("label.mapping.user_class_fullname"),
							err_user_class,
							"256"}));
		
		if (frmt_class.length() > 256)
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	
							CommonMessages.getString("online.tx.general.frmt_mapp") + 
							CommonMessages.MAPPING_CLASSNAME(),
							frmt_class,
							"256"}));
		
		if (frmt_user_class.length() > 256)
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	
							CommonMessages.getString("online.tx.general.frmt_mapp") + 
							" " + CommonMessages.getString("label.mapping.user_class_fullname"),
							frmt_user_class,
							"256"}));
		
		if (sys_class.length() > 256)
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	
							CommonMessages.getString("online.tx.general.sys_mapp") + 
							CommonMessages.MAPPING_CLASSNAME(),
							sys_class,
							"256"}));
		
		if (sys_user_class.length() > 256)
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	
							CommonMessages.getString("online.tx.general.sys_mapp") + 
							" " + CommonMessages.getString("label.mapping.user_class_fullname"),
							sys_user_class,
							"256"}));
		
		// Error code block: the offset has an upper bound of getMaxSize(4), and the name is at
		// most 128 characters.
		if (err_code_offset > Common.getMaxSize(4))
            throw new IllegalArgumentException(CommonMessages.format(
                    CommonMessages.getString("msg.input.lengthExceed"),
                    new Object[] { 
                                    CommonMessages.getString("online.appl.general.err_code") + " " +
                                    CommonMessages.getString("label.offset"), 
                                    "" + err_code_offset,
                                    "" + Common.getMaxSize(4)}));
        
        if (err_code_name.length() > 128)
            throw new IllegalArgumentException(CommonMessages.format(
                    CommonMessages.getString("msg.input.lengthExceed"),
                    new Object[] { 
                                    CommonMessages.getString("online.appl.general.err_code") + " " +
                                    CommonMessages.getString("label.fieldname"),
                                    "" + err_code_name,
                                    "128"}));
        
        // Within ERR_CODE_TYPE's indexes 0 to 2. Unlike call_type and res_flag, the code 0 is
        // allowed here.
        if (!(0 <= err_code_type && err_code_type < ERR_CODE_TYPE.length)) {
            throw new IllegalArgumentException(CommonMessages.format(
                    CommonMessages.getString("msg.input.lengthExceed"),
                    new Object[] { 
                                    CommonMessages.getString("online.appl.general.err_code") + " " +
                                    CommonMessages.getString("label.type"),
                                    "" + err_code_type,
                                    "[0-" + (ERR_CODE_TYPE.length - 1) + "]"}));            
        }
        
		// Error message block: the offset has an upper bound of getMaxSize(4), and the name is at
		// most 128 characters.
		if (err_msg_offset > Common.getMaxSize(4))
            throw new IllegalArgumentException(CommonMessages.format(
                    CommonMessages.getString("msg.input.lengthExceed"),
                    new Object[] { 
                                    CommonMessages.getString("online.appl.general.err_msg") + " " +
                                    CommonMessages.getString("label.offset"),
                                    "" + err_msg_offset,
                                    "" + Common.getMaxSize(4)}));
        
        if (err_msg_name.length() > 128)
            throw new IllegalArgumentException(CommonMessages.format(
                    CommonMessages.getString("msg.input.lengthExceed"),
                    new Object[] { 
                                    CommonMessages.getString("online.appl.general.err_msg") + " " +
                                    CommonMessages.getString("label.fieldname"),
                                    "" + err_msg_name,
                                    "128"}));
        
		// Allowed values are 0 to 3, where 0 is REQ_CACHE_FLAG_NO.
		if (!(0 <= req_cache_flag && req_cache_flag < REQ_CACHE_FLAG.length))
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { CommonMessages.getString("online.tx.general.req_cache_flag"), 
									"" + req_cache_flag,
									"[0-" + (REQ_CACHE_FLAG.length - 1) + "]"}));

		// Action names may use 64 of their 65 bytes.
		if (ebsoap_req_action.length() > 64)
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	
						CommonMessages.getString("online.tx.general.ebsoap_req_action"),
						ebsoap_req_action,
						"64"}));
		
		if (ebsoap_res_action.length() > 64)
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	
						CommonMessages.getString("online.tx.general.ebsoap_res_action"),
						ebsoap_res_action,
						"64"}));

		// dly_svcname may fill LEN_SERVICE_NAME characters of its LEN_SERVICE_NAME + 1 byte slot.
		if (dly_svcname.length() > Common.LEN_SERVICE_NAME)
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	
						CommonMessages.getString("online.appl.general.dly_svcname"),
						dly_svcname,
						"" + Common.LEN_SERVICE_NAME}));

		// All four size fields share the inclusive range of 0 to Common.getMaxSize(4).
		if (!(0 <= req_packet_size && req_packet_size <= Common.getMaxSize(4)))
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {
						CommonMessages.getString("label.reqForPrefix") 
						+ CommonMessages.getString("online.appl.general.packet_size"),
						"" + req_packet_size,
						"[0-" + Common.getMaxSize(4) + "]"}));
		
		if (!(0 <= res_packet_size && res_packet_size <= Common.getMaxSize(4)))
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {
						CommonMessages.getString("label.resForPrefix") 
						+ CommonMessages.getString("online.appl.general.packet_size"),
						"" + res_packet_size,
						"[0-" + Common.getMaxSize(4) + "]"}));
		
		if (!(0 <= req_header_size && req_header_size <= Common.getMaxSize(4)))
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {
						CommonMessages.getString("label.reqForPrefix") 
						+ CommonMessages.getString("online.appl.general.header_size"),
						"" + req_header_size,
						"[0-" + Common.getMaxSize(4) + "]"}));

		if (!(0 <= res_header_size && res_header_size <= Common.getMaxSize(4)))
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {
						CommonMessages.getString("label.resForPrefix") 
						+ CommonMessages.getString("online.appl.general.header_size"),
						"" + res_header_size,
						"[0-" + Common.getMaxSize(4) + "]"}));
		
		
		// Encoding names may use 32 of their 33 bytes.
		if (req_encoding.length() > 32)
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	CommonMessages.getString("label.encoding.src"),
									req_encoding,
									"32"}));
		
		if (res_encoding.length() > 32)
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	CommonMessages.getString("label.encoding.target"),
									res_encoding,
									"32"}));
		

		// The frq and frs body and user class names are capped at 256 characters, like the other
		// class names.
		if (frq_body_mapp_class.length() > 256)
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	
							CommonMessages.getString("label.reqForPrefix") + 
							CommonMessages.getString("online.tx.general.frmt_mapp") + 
							CommonMessages.MAPPING_CLASSNAME(),
							frq_body_mapp_class,
							"256"}));
		
		if (frq_user_class.length() > 256)
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	
							CommonMessages.getString("label.reqForPrefix") + 
							CommonMessages.getString("online.tx.general.frmt_mapp") + 
							" " +CommonMessages.getString("label.mapping.user_class_fullname"),
							frq_user_class,
							"256"}));
		
		if (frs_body_mapp_class.length() > 256)
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	
							CommonMessages.getString("label.resForPrefix") + 
							CommonMessages.getString("online.tx.general.frmt_mapp") + 
							CommonMessages.MAPPING_CLASSNAME(),
							frs_body_mapp_class,
							"256"}));
		
		if (frs_user_class.length() > 256)
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {	
							CommonMessages.getString("label.resForPrefix") + 
							CommonMessages.getString("online.tx.general.frmt_mapp") + 
							" " +CommonMessages.getString("label.mapping.user_class_fullname"),
							frs_user_class,
							"256"}));

		// The seven class fields listed here must contain no dot. The user class fields and the
		// frq and frs classes are not part of this rule. The rule runs only after every length
		// check has passed.
		if (req_head_mapp_class.indexOf(".") > -1 ||
			req_body_mapp_class.indexOf(".") > -1 ||
			res_head_mapp_class.indexOf(".") > -1 ||
			res_body_mapp_class.indexOf(".") > -1 ||
			err_class.indexOf(".") > -1 ||
			frmt_class.indexOf(".") > -1 ||
			sys_class.indexOf(".") > -1) {
			throw new IllegalArgumentException(CommonMessages
					.getString("msg.deploy.validation.rule.1"));
		}		
		
		// Reached only when no check threw, so callers never receive false; failure always arrives
		// as an IllegalArgumentException.
		return true;
	}
	
	/**
	 * @return the appl_code
	 */
	public String getAppl_code() {
		return appl_code;
	}
	/**
	 * @param appl_code the appl_code to set
	 */
	public void setAppl_code(String appl_code) {
		// Setters in this class assign without any check; the limits above apply only when
		// checkValidation runs.
		this.appl_code = appl_code;
	}
	/**
	 * @return the rep_kind_code
	 */
	public String getRep_kind_code() {
		return rep_kind_code;
	}
	/**
	 * @param rep_kind_code the rep_kind_code to set
	 */
	public void setRep_kind_code(String rep_kind_code) {
		this.rep_kind_code = rep_kind_code;
	}
	/**
	 * @return the tx_code
	 */
	public String getTx_code() {
		return tx_code;
	}
	/**
	 * @param tx_code the tx_code to set
	 */
	public void setTx_code(String tx_code) {
		this.tx_code = tx_code;
	}
	/**
	 * @return the sta_type
	 */
	public int getSta_type() {
		return sta_type;
	}
	/**
	 * @param sta_type the sta_type to set
	 */
	public void setSta_type(int sta_type) {
		// Any int is stored as given; no range applies to sta_type anywhere in this class.
		this.sta_type = sta_type;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the msg_type
	 */
	public int getMsg_type() {
		return msg_type;
	}
	/**
	 * @param msg_type the msg_type to set
	 */
	public void setMsg_type(int msg_type) {
		// No range is enforced here; checkValidation accepts 0 to 13.
		this.msg_type = msg_type;
	}
	/**
	 * @return the key_val1
	 */
	public String getKey_val1() {
		return key_val1;
	}
	/**
	 * @param key_val1 the key_val1 to set
	 */
	public void setKey_val1(String key_val1) {
		this.key_val1 = key_val1;
	}
	/**
	 * @return the key_val2
	 */
	public String getKey_val2() {
		return key_val2;
	}
	/**
	 * @param key_val2 the key_val2 to set
	 */
	public void setKey_val2(String key_val2) {
		this.key_val2 = key_val2;
	}
	/**
	 * @return the key_val3
	 */
	public String getKey_val3() {
		return key_val3;
	}
	/**
	 * @param key_val3 the key_val3 to set
	 */
	public void setKey_val3(String key_val3) {
		this.key_val3 = key_val3;
	}
	/**
	 * @return the call_type
	 */
	public int getCall_type() {
		return call_type;
	}
	/**
	 * @param call_type the call_type to set
	 */
	public void setCall_type(int call_type) {
		// Stored as given; checkValidation later demands 1 to 3.
		this.call_type = call_type;
	}
	/**
	 * @return the timeout
	 */
	public int getTimeout() {
		return timeout;
	}
	/**
	 * @param timeout the timeout to set
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	/**
	 * @return the res_flag
	 */
	public int getRes_flag() {
		return res_flag;
	}
	/**
	 * @param res_flag the res_flag to set
	 */
	public void setRes_flag(int res_flag) {
		// Stored as given; checkValidation later demands 1 or 2.
		this.res_flag = res_flag;
	}
	/**
	 * @return the conv_type
	 */
	public int getConv_type() {
		return conv_type;
	}
	/**
	 * @param conv_type the conv_type to set
	 */
	public void setConv_type(int conv_type) {
		// No range is enforced here or in checkValidation.
		this.conv_type = conv_type;
	}
	/**
	 * @return the req_uid_offset
	 */
	public int getReq_uid_offset() {
		return req_uid_offset;
	}
	/**
	 * @param req_uid_offset the req_uid_offset to set
	 */
	public void setReq_uid_offset(int req_uid_offset) {
		this.req_uid_offset = req_uid_offset;
	}
	/**
	 * @return the res_uid_offset
	 */
	public int getRes_uid_offset() {
		return res_uid_offset;
	}
	/**
	 * @param res_uid_offset the res_uid_offset to set
	 */
	public void setRes_uid_offset(int res_uid_offset) {
		this.res_uid_offset = res_uid_offset;
	}
	/**
	 * @return the uid_len
	 */
	public int getUid_len() {
		return uid_len;
	}
	/**
	 * @param uid_len the uid_len to set
	 */
	public void setUid_len(int uid_len) {
		// checkValidation later requires 0 to Common.getMaxSize(2).
		this.uid_len = uid_len;
	}
	/**
	 * @return the uid_name
	 */
	public String getUid_name() {
		return uid_name;
	}
	/**
	 * @param uid_name the uid_name to set
	 */
	public void setUid_name(String uid_name) {
		// setBytes passes a trimmed value read from a 129-byte slot.
		this.uid_name = uid_name;
	}
	/**
	 * @return the tx_uid_len
	 */
	public int getTx_uid_len() {
		return tx_uid_len;
	}
	/**
	 * @param tx_uid_len the tx_uid_len to set
	 */
	public void setTx_uid_len(int tx_uid_len) {
		this.tx_uid_len = tx_uid_len;
	}
	/**
	 * @return the tx_uid_name
	 */
	public String getTx_uid_name() {
		return tx_uid_name;
	}
	/**
	 * @param tx_uid_name the tx_uid_name to set
	 */
	public void setTx_uid_name(String tx_uid_name) {
		this.tx_uid_name = tx_uid_name;
	}
/**
	 * @return the tx_uid_offset
	 */
	public int getTx_uid_offset() {
		return tx_uid_offset;
	}
	/**
	 * @param tx_uid_offset the tx_uid_offset to set
	 */
	public void setTx_uid_offset(int tx_uid_offset) {
		// Only an upper bound of getMaxSize(4) is checked later.
		this.tx_uid_offset = tx_uid_offset;
	}
	/**
	 * @return the package_name
	 */
	public String getPackage_name() {
		return package_name;
	}
	/**
	 * @param package_name the package_name to set
	 */
	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}
	/**
	 * @return the req_head_mapp_class
	 */
	public String getReq_head_mapp_class() {
		return req_head_mapp_class;
	}
	/**
	 * @param req_head_mapp_class the req_head_mapp_class to set
	 */
	public void setReq_head_mapp_class(String req_head_mapp_class) {
		// checkValidation later rejects a value containing a dot or longer than 256 characters.
		this.req_head_mapp_class = req_head_mapp_class;
	}
	/**
	 * @return the req_body_mapp_class
	 */
	public String getReq_body_mapp_class() {
		return req_body_mapp_class;
	}
	/**
	 * @param req_body_mapp_class the req_body_mapp_class to set
	 */
	public void setReq_body_mapp_class(String req_body_mapp_class) {
		this.req_body_mapp_class = req_body_mapp_class;
	}
	/**
	 * @return the req_user_class
	 */
	public String getReq_user_class() {
		return req_user_class;
	}
	/**
	 * @param req_user_class the req_user_class to set
	 */
	public void setReq_user_class(String req_user_class) {
		this.req_user_class = req_user_class;
	}
	/**
	 * @return the res_head_mapp_class
	 */
	public String getRes_head_mapp_class() {
		return res_head_mapp_class;
	}
	/**
	 * @param res_head_mapp_class the res_head_mapp_class to set
	 */
	public void setRes_head_mapp_class(String res_head_mapp_class) {
		this.res_head_mapp_class = res_head_mapp_class;
	}
	/**
	 * @return the res_body_mapp_class
	 */
	public String getRes_body_mapp_class() {
		return res_body_mapp_class;
	}
	/**
	 * @param res_body_mapp_class the res_body_mapp_class to set
	 */
	public void setRes_body_mapp_class(String res_body_mapp_class) {
		this.res_body_mapp_class = res_body_mapp_class;
	}
	/**
	 * @return the res_user_class
	 */
	public String getRes_user_class() {
		return res_user_class;
	}
	/**
	 * @param res_user_class the res_user_class to set
	 */
	public void setRes_user_class(String res_user_class) {
		this.res_user_class = res_user_class;
	}
	/**
	 * @return the err_class
	 */
	public String getErr_class() {
		return err_class;
	}
	/**
	 * @param err_class the err_class to set
	 */
	public void setErr_class(String err_class) {
		// checkValidation later rejects a value containing a dot or longer than 256 characters.
		this.err_class = err_class;
	}
	/**
	 * @return the err_user_class
	 */
	public String getErr_user_class() {
		return err_user_class;
	}
	/**
	 * @param err_user_class the err_user_class to set
	 */
	public void setErr_user_class(String err_user_class) {
		this.err_user_class = err_user_class;
	}
	/**
	 * @return the frmt_class
	 */
	public String getFrmt_class() {
		return frmt_class;
	}
	/**
	 * @param frmt_class the frmt_class to set
	 */
	public void setFrmt_class(String frmt_class) {
		this.frmt_class = frmt_class;
	}
	/**
	 * @return the frmt_user_class
	 */
	public String getFrmt_user_class() {
		return frmt_user_class;
	}
	/**
	 * @param frmt_user_class the frmt_user_class to set
	 */
	public void setFrmt_user_class(String frmt_user_class) {
		this.frmt_user_class = frmt_user_class;
	}	
	/**
	 * @return the sys_class
	 */
	public String getSys_class() {
		return sys_class;
	}
	/**
	 * @param sys_class the sys_class to set
	 */
	public void setSys_class(String sys_class) {
		this.sys_class = sys_class;
	}
	/**
	 * @return the sys_user_class
	 */
	public String getSys_user_class() {
		return sys_user_class;
	}
	/**
	 * @param sys_user_class the sys_user_class to set
	 */
	public void setSys_user_class(String sys_user_class) {
		this.sys_user_class = sys_user_class;
	}
	/**
	 * @return the err_code_offset
	 */
	public int getErr_code_offset() {
		return err_code_offset;
	}
	/**
	 * @param err_code_offset the err_code_offset to set
	 */
	public void setErr_code_offset(int err_code_offset) {
		this.err_code_offset = err_code_offset;
	}
	/**
	 * @return the err_code_name
	 */
	public String getErr_code_name() {
		return err_code_name;
	}
	/**
	 * @param err_code_name the err_code_name to set
	 */
	public void setErr_code_name(String err_code_name) {
		this.err_code_name = err_code_name;
	}
	/**
	 * @return the err_code_type
	 */
	public int getErr_code_type() {
		return err_code_type;
	}
	/**
	 * @param err_code_type the err_code_type to set
	 */
	public void setErr_code_type(int err_code_type) {
		// checkValidation later requires an index of ERR_CODE_TYPE, 0 to 2.
		this.err_code_type = err_code_type;
	}
	/**
	 * @return the err_msg_offset
	 */
	public int getErr_msg_offset() {
		return err_msg_offset;
	}
	/**
	 * @param err_msg_offset the err_msg_offset to set
	 */
	public void setErr_msg_offset(int err_msg_offset) {
		this.err_msg_offset = err_msg_offset;
	}
	/**
	 * @return the err_msg_name
	 */
	public String getErr_msg_name() {
		return err_msg_name;
	}
	/**
	 * @param err_msg_name the err_msg_name to set
	 */
	public void setErr_msg_name(String err_msg_name) {
		this.err_msg_name = err_msg_name;
	}

	/**
	 * @return the file_log_flag
	 */
	public int getFile_log_flag() {
		return file_log_flag;
	}
	
	/**
	 * @param file_log_flag the file_log_flag to set
	 */
	public void setFile_log_flag(int file_log_flag) {
		this.file_log_flag = file_log_flag;
	}
	
	/**
	 * @return the db_log_flag
	 */
	public int getDb_log_flag() {
		return db_log_flag;
	}
	
	/**
	 * @param db_log_flag the db_log_flag to set
	 */
	public void setDb_log_flag(int db_log_flag) {
		this.db_log_flag = db_log_flag;
	}
	
	/**
	 * @return the req_cache_flag
	 */
	public int getReq_cache_flag() {
		return req_cache_flag;
	}
	/**
	 * @param req_cache_flag the req_cache_flag to set
	 */
	public void setReq_cache_flag(int req_cache_flag) {
		// checkValidation later requires 0 to 3.
		this.req_cache_flag = req_cache_flag;
	}
	
	/**
	 * @return the ebsoap_req_action
	 */
	public String getEbsoap_req_action() {
		return ebsoap_req_action;
	}
	/**
	 * @param ebsoap_req_action the ebsoap_req_action to set
	 */
	public void setEbsoap_req_action(String ebsoap_req_action) {
		this.ebsoap_req_action = ebsoap_req_action;
	}
	/**
	 * @return the ebsoap_res_action
	 */
	public String getEbsoap_res_action() {
		return ebsoap_res_action;
	}
	/**
	 * @param ebsoap_res_action the ebsoap_res_action to set
	 */
	public void setEbsoap_res_action(String ebsoap_res_action) {
		this.ebsoap_res_action = ebsoap_res_action;
	}
	
	/**
	 * @return the tx_time_limit
	 */
	public int getTx_time_limit() {
		return tx_time_limit;
	}

	/**
	 * @param tx_time_limit the tx_time_limit to set
	 */
	public void setTx_time_limit(int tx_time_limit) {
		// Serialized as a 4-byte int; no range is checked anywhere in this class.
		this.tx_time_limit = tx_time_limit;
	}

	public String getDly_svcname() {
		return dly_svcname;
	}

	/**
	 * setBytes passes a trimmed value read from a slot LEN_SERVICE_NAME + 1 bytes wide.
	 */
	public void setDly_svcname(String dly_svcname) {
		this.dly_svcname = dly_svcname;
	}
	
	
	/**
	 * @return the req_packet_size
	 */
	public int getReq_packet_size() {
		return req_packet_size;
	}
	/**
	 * @param req_packet_size the req_packet_size to set
	 */
	public void setReq_packet_size(int req_packet_size) {
		// checkValidation later requires 0 to Common.getMaxSize(4); the same applies to the other
		// three size setters.
		this.req_packet_size = req_packet_size;
	}
	/**
	 * @return the res_packet_size
	 */
	public int getRes_packet_size() {
		return res_packet_size;
	}
	/**
	 * @param res_packet_size the res_packet_size to set
	 */
	public void setRes_packet_size(int res_packet_size) {
		this.res_packet_size = res_packet_size;
	}
	/**
	 * @return the req_header_size
	 */
	public int getReq_header_size() {
		return req_header_size;
	}
	/**
	 * @param req_header_size the req_header_size to set
	 */
	public void setReq_header_size(int req_header_size) {
		this.req_header_size = req_header_size;
	}
	/**
	 * @return the res_header_size
	 */
	public int getRes_header_size() {
		return res_header_size;
	}
	/**
	 * @param res_header_size the res_header_size to set
	 */
	public void setRes_header_size(int res_header_size) {
		this.res_header_size = res_header_size;
	}
	/**
	 * @return the req_encoding
	 */
	public String getReq_encoding() {
		return req_encoding;
	}
	/**
	 * @param req_encoding the req_encoding to set
	 */
	public void setReq_encoding(String req_encoding) {
		// checkValidation later allows at most 32 characters.
		this.req_encoding = req_encoding;
	}
	/**
	 * @return the res_encoding
	 */
	public String getRes_encoding() {
		return res_encoding;
	}
	/**
	 * @param res_encoding the res_encoding to set
	 */
	public void setRes_encoding(String res_encoding) {
		this.res_encoding = res_encoding;
	}

	/**
	 * @return the frq_user_class
	 */
	public String getFrq_user_class() {
		return frq_user_class;
	}
	/**
	 * @param frq_user_class the frq_user_class to set
	 */
	public void setFrq_user_class(String frq_user_class) {
		this.frq_user_class = frq_user_class;
	}
	/**
	 * @return the frs_user_class
	 */
	public String getFrs_user_class() {
		return frs_user_class;
	}
	/**
	 * @param frs_user_class the frs_user_class to set
	 */
	public void setFrs_user_class(String frs_user_class) {
		this.frs_user_class = frs_user_class;
	}	
	
	/**
	 * @return the frq_body_mapp_class
	 */
	public String getFrq_body_mapp_class() {
		return frq_body_mapp_class;
	}
	/**
	 * @param frq_body_mapp_class the frq_body_mapp_class to set
	 */
	public void setFrq_body_mapp_class(String frq_body_mapp_class) {
		this.frq_body_mapp_class = frq_body_mapp_class;
	}

	/**
	 * @return the frq_head_mapp_class
	 */
	public String getFrq_head_mapp_class() {
		return frq_head_mapp_class;
	}
	/**
	 * @param frq_head_mapp_class the frq_head_mapp_class to set
	 */
	public void setFrq_head_mapp_class(String frq_head_mapp_class) {
		// Serialized first among the six frq and frs class slots.
		this.frq_head_mapp_class = frq_head_mapp_class;
	}
	
	/**
	 * @return the frs_body_mapp_class
	 */
	public String getFrs_body_mapp_class() {
		return frs_body_mapp_class;
	}
	/**
	 * @param frs_body_mapp_class the frs_body_mapp_class to set
	 */
	public void setFrs_body_mapp_class(String frs_body_mapp_class) {
		this.frs_body_mapp_class = frs_body_mapp_class;
	}

	/**
	 * @return the frs_head_mapp_class
	 */
	public String getFrs_head_mapp_class() {
		return frs_head_mapp_class;
	}
	/**
	 * @param frs_head_mapp_class the frs_head_mapp_class to set
	 */
	public void setFrs_head_mapp_class(String frs_head_mapp_class) {
		this.frs_head_mapp_class = frs_head_mapp_class;
	}
	/**
	 * @return the mapper_uid_len
	 */
	public int getMapper_uid_len() {
		return mapper_uid_len;
	}
	/**
	 * @param mapper_uid_len the mapper_uid_len to set
	 */
	public void setMapper_uid_len(int mapper_uid_len) {
		this.mapper_uid_len = mapper_uid_len;
	}
	/**
	 * @return the mapper_uid_name
	 */
	public String getMapper_uid_name() {
		return mapper_uid_name;
	}
	/**
	 * @param mapper_uid_name the mapper_uid_name to set
	 */
	public void setMapper_uid_name(String mapper_uid_name) {
		this.mapper_uid_name = mapper_uid_name;
	}
	/**
	 * @return the mapper_uid_offset
	 */
	public int getMapper_uid_offset() {
		return mapper_uid_offset;
	}
	/**
	 * @param mapper_uid_offset the mapper_uid_offset to set
	 */
	public void setMapper_uid_offset(int mapper_uid_offset) {
		// Only an upper bound of getMaxSize(4) is checked later.
		this.mapper_uid_offset = mapper_uid_offset;
	}

	/**
	 * Request mapping classes: the head and body names must be free of dots, and like
	 * req_user_class each fits 256 characters in a 257-byte slot.
	 */
	String req_head_mapp_class;
	String req_body_mapp_class;
	String req_user_class;
	
	/**
	 * Response counterparts of the three request class fields, with the same limits.
	 */
	String res_head_mapp_class;
	String res_body_mapp_class;
	String res_user_class;
	
	/**
	 * Error, format and system classes come in pairs. The first of each pair must be free of dots,
	 * and both may hold at most 256 characters.
	 */
	String err_class;
	String err_user_class;
	
	String frmt_class;
	String frmt_user_class;
	
	String sys_class;
	String sys_user_class;
	
	/**
	 * At most 128 characters, in a 129-byte slot.
	 */
	String package_name;
	/**
	 * Gateway UID block: the offsets have only an upper bound, while uid_len is range-checked from
	 * 0.
	 */
	int req_uid_offset;
	int res_uid_offset;
	int uid_len;
	String uid_name;
	
	//UID를 별도의 TX_UID로 관리함.
	int tx_uid_offset;
	/**
	 * Range of 0 to Common.getMaxSize(2); tx_uid_name may hold at most 128 characters.
	 */
	int tx_uid_len;
	String tx_uid_name;
	
	/**
	 * Both offsets are serialized before both names; see setBytes and getBytes.
	 */
	int err_code_offset;	
	int err_msg_offset;	
	String err_code_name;
	String err_msg_name;
	/**
	 * An index into ERR_CODE_TYPE: 0, ERR_CODE_TYPE_UPDATE or ERR_CODE_TYPE_INSERT.
	 */
	int err_code_type;
	/**
	 * At most 64 characters each, stored in 65-byte slots.
	 */
	String ebsoap_req_action;
	String ebsoap_res_action;

	/**
	 * The last field covered by the constant 4142 in LEN_TX.
	 */
	int tx_time_limit;
	/**
	 * Variable width of LEN_SERVICE_NAME + 1 bytes in the binary record.
	 */
	String dly_svcname;

	/**
	 * Declared packet-first for each direction, but serialized as request packet, request header,
	 * response header, response packet.
	 */
	int req_packet_size;
	int res_packet_size;
	int req_header_size;
	int res_header_size;
	
	/**
	 * At most 32 characters each, in 33-byte slots.
	 */
	String req_encoding;
	String res_encoding;

	/**
	 * Serialized after the two encodings as six 257-byte slots, request group first.
	 */
	String frq_head_mapp_class;
	String frq_body_mapp_class;
	String frq_user_class;
	String frs_head_mapp_class;
	String frs_body_mapp_class;
	String frs_user_class;
	
	// Mapper단에서 별도의 UID 처리를 위한 컬럼
	int mapper_uid_offset;
	/**
	 * Range of 0 to getMaxSize(2). Serialized last, with mapper_uid_offset before it and
	 * mapper_uid_name after it.
	 */
	int mapper_uid_len;
	String mapper_uid_name;
}
