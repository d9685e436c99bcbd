/*
 * Holds the settings of one batch application and converts them to and from a fixed-width byte
 * record of LEN_BATAPPL bytes. setBytes reads the fields in exactly the order that getBytes writes
 * them. Each string goes in a fixed slot and each int takes four big-endian bytes, so the two
 * methods and the slot widths must always change together. checkValidation limits each string to
 * one character less than its slot width and checks int ranges, field by field, before a record is
 * built. The static tables pair display labels with stored codes for batch_style and enc_type, and
 * the static helpers convert between a code and its position in those tables.
 */
package anylink.common.object;

import anylink.common.CommonMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  배치 Application 정의 환경의 데이터 정보를 갖는 object 클래스
 *  @see Application
 */
public class BatchApplication extends TestBed implements Serializable {
	/**
	 * field skip send or recv count의 최대값
	 * 
	 */
	public static final int MAX_SKIP_CHK_CNT = 8192;
	
	
	/** 전송구분 */
	String appl_code;
	
	/**
	 * Written as a four-byte int right after the five-byte appl_code slot; checkValidation puts no
	 * bound on it.
	 */
	int sta_type;
	
	/** 전송업무설명 */
	String appl_name;
	
	/** 전문종류코드 offset */
	int kind_code_offset;
	
	/** 전문종류코드 바이트수 len */
	int kind_code_len;
	
	/** 전문종류코드 이름 */
	String kind_code_name;

	/** 파일 코드 offset */
	int file_code_offset;
	
	/** 파일 코드 바이트수 len */
	int file_code_len;
	
	/** 파일 코드 이름 */
	String file_code_name;

	/** split service name*/
	String split_svc;
	
	/** 전송유형 */
	int batch_style;
	
	/** 패킷 header size */
	int header_size;
	
	/** 분할조건 */
	int packet_size;
	
	/** 스킵 기본값 */
	int skip_chk_cnt;
	
	/** 데이터 전처리 옵션 */
	int enc_type;
	
	/** 응답코드 offset */
	int res_code_offset;
	
	/** 응답코드 바이트수 len */
	int res_code_len;
	
	/** 응답코드 이름 */
	String res_code_name;
	
	
	/** 접수구분 flag offset */
	int sr_flag_offset;
	
	/** 접수구분 flag 바이트수 len */
	int sr_flag_len;
	
	/** 접수구분 flag 이름 */
	String sr_flag_name;
	
	/** 접수 flag value */
	String snd_sr_flag;
	
	/** 응신 flag value */
	String rcv_sr_flag;
	
	/** 데이터 문자셋 */
	int conv_type;
	
	/* Application's Invoke Class */ 
	String comm_mapp_class;
	
	/** 패키지명 */
	String package_name;
	
	/*전송명령어*/
	/** 시작전문 코드 */
	String strt_msg_code;
	
	/** Application 시작전문 코드 */
	String appl_strt_msg_code;
	
	/** 종료전문 코드 */
	String end_msg_code;
	
	/** Application 종료전문 코드 */
	String appl_end_msg_code;

	/** 무시코드 */
	String skip_msg_code;
	
	/**
	 * Stored in a 33-byte slot between skip_msg_code and data_msg_code; checkValidation allows at
	 * most 32 characters.
	 */
	String head_msg_code;
	
	/** 데이터전문 메세지코드 */
	String data_msg_code;
	
	/**
	 * Follows data_msg_code in the record, also in a 33-byte slot limited to 32 characters by
	 * checkValidation.
	 */
	String trailer_msg_code;
	
	/** 테스트전문 메세지코드 */
	String test_msg_code;
	/** 파일이어전송시 파일헤더전문 메세지코드 */
	String cont_msg_code;
	/** 파일이어전송시 파일데이터전문 메세지코드 */
	String file_cont_msg_code;
	/** 수신시 무시표시여부*/
	String skip_bit_recv;
	/** 분실된 SkipCnt 를 복구하여 무시할 것인지의 여부*/
	String skip_bit_miss;
	/** validation check를 위한 service name */
	String val_check_svc_name;
	
	/**
	 * Not part of the byte record: setBytes resets it to null after each decode, and both
	 * getBatfiles and getBatFiles read this one field. It is not transient, so Java serialization
	 * of the object still carries it.
	 */
	Vector batfiles;
	
	/**
	 * Like batfiles, this is left out of the byte record, reset to null by setBytes and reached
	 * through two accessor pairs.
	 */
	Vector batstats;
	
	/**
	 * Display labels for batch_style, loaded from CommonMessages once when the class is
	 * initialised. Position i labels the code BATCH_TYPE_VALUE[i], so the two arrays must be
	 * edited together and keep the same length of 41. Entry 0 is an empty label for code 0. For
	 * example, position 22 holds the label keyed batch_style.100 and BATCH_TYPE_VALUE[22] is 100.
	 */
	public final static String BATCH_TYPE[] 	= 
		{
				 ""
				, CommonMessages.getString("batch.appl.general.batch_style.1")
				, CommonMessages.getString("batch.appl.general.batch_style.2")
				, CommonMessages.getString("batch.appl.general.batch_style.4")
				, CommonMessages.getString("batch.appl.general.batch_style.5")
				, CommonMessages.getString("batch.appl.general.batch_style.6")
				, CommonMessages.getString("batch.appl.general.batch_style.7")
				, CommonMessages.getString("batch.appl.general.batch_style.8")
				, CommonMessages.getString("batch.appl.general.batch_style.9")
				, CommonMessages.getString("batch.appl.general.batch_style.10")
				, CommonMessages.getString("batch.appl.general.batch_style.11")
				, CommonMessages.getString("batch.appl.general.batch_style.12")
				, CommonMessages.getString("batch.appl.general.batch_style.41")
				, CommonMessages.getString("batch.appl.general.batch_style.42")
				, CommonMessages.getString("batch.appl.general.batch_style.43")
				, CommonMessages.getString("batch.appl.general.batch_style.44")
				, CommonMessages.getString("batch.appl.general.batch_style.51")
				, CommonMessages.getString("batch.appl.general.batch_style.52")
				, CommonMessages.getString("batch.appl.general.batch_style.53")
				, CommonMessages.getString("batch.appl.general.batch_style.54")
				, CommonMessages.getString("batch.appl.general.batch_style.55")
				, CommonMessages.getString("batch.appl.general.batch_style.56")
				, CommonMessages.getString("batch.appl.general.batch_style.100")
				, CommonMessages.getString("batch.appl.general.batch_style.101")
				, CommonMessages.getString("batch.appl.general.batch_style.102")
				, CommonMessages.getString("batch.appl.general.batch_style.105")
				, CommonMessages.getString("batch.appl.general.batch_style.57")
				, CommonMessages.getString("batch.appl.general.batch_style.58")
				, CommonMessages.getString("batch.appl.general.batch_style.103")
				, CommonMessages.getString("batch.appl.general.batch_style.106")
				, CommonMessages.getString("batch.appl.general.batch_style.61")
				, CommonMessages.getString("batch.appl.general.batch_style.62")
				, CommonMessages.getString("batch.appl.general.batch_style.63")
				, CommonMessages.getString("batch.appl.general.batch_style.65")
				, CommonMessages.getString("batch.appl.general.batch_style.64")
				, CommonMessages.getString("batch.appl.general.batch_style.66")
				, CommonMessages.getString("batch.appl.general.batch_style.59")
				, CommonMessages.getString("batch.appl.general.batch_style.67")
				, CommonMessages.getString("batch.appl.general.batch_style.68")
				, CommonMessages.getString("batch.appl.general.batch_style.69")
				, CommonMessages.getString("batch.appl.general.batch_style.71")
		};
	
	/**
	 * Named batch_style codes; each one appears in BATCH_TYPE_VALUE, though several codes there
	 * (1, 2, 4, 5, 8 to 12, 41 to 44) have no name here.
	 */
	public static final int BATCH_STYLE_BOKWIRE		= 6;
	public static final int BATCH_STYLE_FOREIGN		= 7;
	
	public static final int BATCH_STYLE_SONBO 		= 51;
	public static final int BATCH_STYLE_SOAP 		= 52;
	public static final int BATCH_STYLE_EBXML 		= 53;
	public static final int BATCH_STYLE_WEBDAV 		= 54;
	public static final int BATCH_STYLE_SONBO_NOOP	= 55;
	public static final int BATCH_STYLE_WEBDAV_RECV 	= 56;
	public static final int BATCH_STYLE_KS_NET 	= 57;
	public static final int BATCH_STYLE_KIS_CB	= 58;
	public static final int BATCH_STYLE_EX_RELAY	= 59;
	public static final int BATCH_STYLE_JEJU_AIRPORT= 61;
	public static final int BATCH_STYLE_KIS_CENTER	= 62;
	public static final int BATCH_STYLE_HANKUK_BATCH_TRANSMISSION	= 63;
	public static final int BATCH_STYLE_CMS_2008	= 64;
	public static final int BATCH_STYLE_KFTC_FR		= 65;
	public static final int BATCH_STYLE_CMS_2009	= 66;
	public static final int BATCH_STYLE_CREFIA		= 67;
	public static final int BATCH_STYLE_CREFIA_NOOP	= 68;
	public static final int BATCH_STYLE_HANKUK_FECN_BATCH_TRANSMISSION	= 69;
	public static final int BATCH_STYLE_KED			= 71;
	/**
	 * The 100-range codes sit in the tables right after 56, and 103 and 106 after 58, so a code's
	 * table position does not follow its numeric order.
	 */
	public static final int BATCH_STYLE_EMAIL_SEND	= 100;
	public static final int BATCH_STYLE_EMAIL_RECV	= 101;
	public static final int BATCH_STYLE_FTP_SERVER	= 102;
	public static final int BATCH_STYLE_FTP_CLIENT	= 103;
	public static final int BATCH_STYLE_DONGLE		= 105;
	public static final int BATCH_STYLE_SECURE_FTP_CLIENT	= 106;
	
	/**
	 * Stored batch_style codes in label order, matching BATCH_TYPE entry for entry. The list is
	 * not sorted (100 to 105 come before 57), so positions must be found with getBatchStyleIndex
	 * rather than computed from the code.
	 */
	public static final int[] BATCH_TYPE_VALUE 
		= {
		  0,  1,  2,  4,  5,  6,  7,
		  8,  9, 10, 11, 12, 41, 42,
		 43, 44, 51, 52, 53, 54, 55,	
		 56, 100, 101, 102, 105,
		 57, 58, 103, 106, 61, 62, 63, 
		 65, 64, 66, 59, 67, 68, 69, 71};

	/**
	 * The same array object as Application.CONV_TYPE, so a change to either array's contents shows
	 * through both names.
	 */
	public final static String CONV_TYPE[] 		= Application.CONV_TYPE;
	/**
	 * Labels for enc_type. Because ALGO_TYPE_VALUE is 0 to 5 in order, an enc_type value in that
	 * range is also its label position here.
	 */
	public final static String ALGO_TYPE[] 		= 
		{"" 
		,CommonMessages.getString("batch.appl.general.enc_type.1")
		,CommonMessages.getString("batch.appl.general.enc_type.2")
		,CommonMessages.getString("batch.appl.general.enc_type.3")
		,CommonMessages.getString("batch.appl.general.enc_type.4")
		,CommonMessages.getString("batch.appl.general.enc_type.5")
		};
	
	/**
	 * Leaves every string field null and every int zero; checkValidation rejects such an object at
	 * its first check, since appl_code is null.
	 */
	public BatchApplication() {
		super();
	}

	/**
	 * Identity mapping: position i holds value i, for i from 0 to 5.
	 */
	public static final int[] ALGO_TYPE_VALUE = {0,1,2,3,4,5};
	
	/**
	 * Linear search for the position of typeValue in ALGO_TYPE_VALUE; for 0 to 5 the result equals
	 * the input.
	 */
	public static int getAlgoTypeIndex(int typeValue) {
		for ( int i = 0 ; i < ALGO_TYPE_VALUE.length ; i ++ ) {
			if ( typeValue == ALGO_TYPE_VALUE[i]) return i;
		}
		// Any value outside 0 to 5 reaches here and ends the call with an unchecked
		// RuntimeException.
		throw new RuntimeException("Not valid batch style:"+typeValue);
	}	
	
	/**
	 * Inverse of getAlgoTypeIndex: takes a position and returns the stored value. A position
	 * outside 0 to 5 throws ArrayIndexOutOfBoundsException.
	 */
	public static int getAlgoTypeAsInt(int typeValue) {
		return ALGO_TYPE_VALUE[typeValue];
	}
	
	/**
	 * Returns the position of a stored batch_style code in BATCH_TYPE_VALUE; for example, 100
	 * gives 22 and 56 gives 21. A code not in the table, such as 3, throws RuntimeException.
	 */
	public static int getBatchStyleIndex(int typeValue) {
		for ( int i = 0 ; i < BATCH_TYPE_VALUE.length ; i ++ ) {
			if ( typeValue == BATCH_TYPE_VALUE[i]) return i;
		}
		throw new RuntimeException("Not valid batch style:"+typeValue);
	}
	
	/**
	 * Despite its name, this overload returns a table position, not a code: "100" parses to 100
	 * and the loop returns 22, the same as getBatchStyleIndex(100).
	 */
	public static int getBatchStyleAsInt(String value) {
		// Null or empty text maps to position 0, the empty-label entry, without parsing.
		if ( value == null || "".equals(value) ) return 0;
		// Integer.parseInt accepts no surrounding spaces or non-digits, so " 6" or "abc" throws
		// NumberFormatException before the lookup.
		int typeValue = Integer.parseInt(value);
		
		for ( int i = 0 ; i < BATCH_TYPE_VALUE.length ; i ++ ) {
			if ( typeValue == BATCH_TYPE_VALUE[i]) return i;
		}
		throw new RuntimeException("Not valid batch style:"+typeValue);
	}	
	
	/**
	 * Takes a table position and returns the stored code, the inverse of getBatchStyleIndex: 22
	 * gives 100. A position outside 0 to 40 throws ArrayIndexOutOfBoundsException.
	 */
	public static int getBatchStyleAsInt(int typeValue) {
		return BATCH_TYPE_VALUE[typeValue];
	}
	
	/**
	 * Passing null skips setBytes and leaves the defaults of the no-argument constructor.
	 */
	public BatchApplication(byte[] b) {
		super();
		
		if ( b != null ) setBytes(b);
	}
	
	/** 
	 * 직렬화된 배치 Application 레코드의 바이트 길이.
	 * BatFiles와 BatStats는 입출력에 포함되지 않는다.
	 */  
	public static final int LEN_BATAPPL = 1925;
	
	/** [중요] 이 순서는 절대 바꾸면 안된다 - 메시지 형식에 사용된다. */
	public void setBytes(byte[] b) {		
		// The slots add up to LEN_BATAPPL: 1865 bytes of string slots plus fifteen four-byte ints
		// (60 bytes) make 1925. Throwable is caught, so setBytes never throws. On a short or
		// malformed array, the fields read before the failure keep their new values and the rest
		// keep their old ones.
		try {
			DataInputStream stream = 
				new DataInputStream(new ByteArrayInputStream(b));
			
			int len = 0;
			// One scratch buffer is reused for every string slot; 1025 bytes is larger than the
			// widest slot of 257. Each String is built from only the first len bytes, so bytes
			// left from an earlier, longer slot never leak into a shorter one.
			byte a[] = new byte[1025];
			
			// read may return fewer bytes than asked, or -1 at end of input. A -1 makes the String
			// constructor throw, which lands in the catch below. Bytes are decoded with the
			// platform default charset and trimmed, so leading or trailing spaces in a value do
			// not survive a round trip.
			len = stream.read(a, 0, 5);
			setAppl_code(new String(a, 0, len).trim());
			// readInt takes four bytes in big-endian order, the same order writeInt uses in
			// getBytes. Too few bytes left raises EOFException.
			setSta_type(stream.readInt());
			len = stream.read(a, 0, 65);
			setAppl_name(new String(a, 0, len).trim());
			setKind_code_offset(stream.readInt());
			setKind_code_len(stream.readInt());
			len = stream.read(a, 0, 129);
			setKind_code_name(new String(a, 0, len).trim());
			setFile_code_offset(stream.readInt());
			setFile_code_len(stream.readInt());
			len = stream.read(a, 0, 129);
			setFile_code_name(new String(a, 0, len).trim());
			// split_svc uses a 257-byte slot, matching the 256-character limit in checkValidation.
			len = stream.read(a, 0, 257);
			setSplit_svc(new String(a, 0, len).trim());
			
			// Five ints in a row, 20 bytes, in the same order getBytes writes them. Since all are
			// plain ints, swapping two of these lines would silently exchange their values instead
			// of failing.
			setBatch_style(stream.readInt());
			setHeader_size(stream.readInt());
			setPacket_size(stream.readInt());
			setSkip_chk_cnt(stream.readInt());
			setEnc_type(stream.readInt());
			setRes_code_offset(stream.readInt());
			setRes_code_len(stream.readInt());
			len = stream.read(a, 0, 129);
			setRes_code_name(new String(a, 0, len).trim());
			setSr_flag_offset(stream.readInt());
			setSr_flag_len(stream.readInt());
			len = stream.read(a, 0, 129);
			setSr_flag_name(new String(a, 0, len).trim());
			len = stream.read(a, 0, 6);
			setSnd_sr_flag(new String(a, 0, len).trim());
			len = stream.read(a, 0, 6);
			setRcv_sr_flag(new String(a, 0, len).trim());
			// conv_type is the fifteenth and last int in the record; everything after it is a
			// string slot.
			setConv_type(stream.readInt());
			len = stream.read(a, 0, 257);
			setComm_mapp_class(new String(a, 0, len).trim());
			len = stream.read(a, 0, 129);
			setPackage_name(new String(a, 0, len).trim());
			
			// Eleven 33-byte message code slots, 363 bytes in all, read in this order: strt,
			// appl_strt, end, appl_end, skip, head, data, trailer, test, cont, file_cont.
			len = stream.read(a, 0, 33);
			setStrt_msg_code(new String(a, 0, len).trim());
			len = stream.read(a, 0, 33);
			setAppl_strt_msg_code(new String(a, 0, len).trim());
			len = stream.read(a, 0, 33);
			setEnd_msg_code(new String(a, 0, len).trim());
			len = stream.read(a, 0, 33);
			setAppl_end_msg_code(new String(a, 0, len).trim());
			len = stream.read(a, 0, 33);
			setSkip_msg_code(new String(a, 0, len).trim());
			len = stream.read(a, 0, 33);
			setHead_msg_code(new String(a, 0, len).trim());
			len = stream.read(a, 0, 33);
			setData_msg_code(new String(a, 0, len).trim());
			len = stream.read(a, 0, 33);
			setTrailer_msg_code(new String(a, 0, len).trim());
			len = stream.read(a, 0, 33);
			setTest_msg_code(new String(a, 0, len).trim());
			len = stream.read(a, 0, 33);
			setCont_msg_code(new String(a, 0, len).trim());
			len = stream.read(a, 0, 33);
			setFile_cont_msg_code(new String(a, 0, len).trim());
			
			// Two-byte slots for the two skip flags, which checkValidation limits to one character
			// each.
			len = stream.read(a, 0, 2);
			setSkip_bit_recv(new String(a, 0, len).trim());
			len = stream.read(a, 0, 2);
			setSkip_bit_miss(new String(a, 0, len).trim());
			// val_check_svc_name is the final 257-byte slot, ending the record at byte 1925.
			len = stream.read(a, 0, 257);
			setVal_check_svc_name(new String(a, 0, len).trim());
			
			//	배치파일
			setBatFiles(null);
			//	배치통계
			setBatStats(null);
		} catch ( Throwable e ) {
			// The error is only printed, so a caller cannot tell a partial decode from a complete
			// one.
			e.printStackTrace();
		}
	}
	
	/** [중요] 이 순서는 절대 바꾸면 안된다 - 메시지 형식에 사용된다. */
	public byte[] getBytes() {
		// The record is built in memory without a preset size; its final length depends on what
		// Common.strToBytes returns for each slot.
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream stream = new DataOutputStream(bout);
		
		try {
			// Every string slot goes through Common.strToBytes with the same width that setBytes
			// reads back. checkValidation keeps each value one character shorter than its width;
			// for example, appl_code may hold up to 4 characters in this 5-byte slot.
			stream.write(Common.strToBytes(appl_code		, 5		, true));
			// writeInt writes four big-endian bytes, read back by readInt in setBytes.
			stream.writeInt(sta_type);	
			stream.write(Common.strToBytes(appl_name		, 65 	, true));
			stream.writeInt(kind_code_offset);	
			stream.writeInt(kind_code_len);	
			stream.write(Common.strToBytes(kind_code_name	, 129 	, true));
			stream.writeInt(file_code_offset);	
			stream.writeInt(file_code_len);	
			stream.write(Common.strToBytes(file_code_name	, 129 	, true));
			stream.write(Common.strToBytes(split_svc		, 257 	, true));
			
			// The same five-int block as in setBytes: batch_style, header_size, packet_size,
			// skip_chk_cnt, enc_type.
			stream.writeInt(batch_style);
			stream.writeInt(header_size);
			stream.writeInt(packet_size);
			stream.writeInt(skip_chk_cnt);
			stream.writeInt(enc_type);
			
			// The response code and receive flag groups each write offset and length as ints,
			// followed by a 129-byte name slot.
			stream.writeInt(res_code_offset);	
			stream.writeInt(res_code_len);	
			stream.write(Common.strToBytes(res_code_name	, 129 	, true));
			stream.writeInt(sr_flag_offset);	
			stream.writeInt(sr_flag_len);	
			stream.write(Common.strToBytes(sr_flag_name		, 129 	, true));
			stream.write(Common.strToBytes(snd_sr_flag		, 6 	, true));
			stream.write(Common.strToBytes(rcv_sr_flag		, 6 	, true));
			stream.writeInt(conv_type);
			stream.write(Common.strToBytes(comm_mapp_class	, 257 	, true));
			stream.write(Common.strToBytes(package_name		, 129 	, true));
			
			// Message code slots in the fixed order setBytes expects; inserting a field anywhere
			// here shifts every later slot and breaks decoding of existing records.
			stream.write(Common.strToBytes(strt_msg_code		, 33 , true));
			stream.write(Common.strToBytes(appl_strt_msg_code	, 33 , true));
			stream.write(Common.strToBytes(end_msg_code			, 33 , true));
			stream.write(Common.strToBytes(appl_end_msg_code	, 33 , true));
			stream.write(Common.strToBytes(skip_msg_code		, 33 , true));
			stream.write(Common.strToBytes(head_msg_code		, 33 , true));
			stream.write(Common.strToBytes(data_msg_code		, 33 , true));
			stream.write(Common.strToBytes(trailer_msg_code		, 33 , true));
			stream.write(Common.strToBytes(test_msg_code		, 33 , true));
			stream.write(Common.strToBytes(cont_msg_code		, 33 , true));
			stream.write(Common.strToBytes(file_cont_msg_code		, 33 , true));
			
			stream.write(Common.strToBytes(skip_bit_recv		, 2 , true));
			stream.write(Common.strToBytes(skip_bit_miss		, 2 , true));
			// Last slot of the record; the full output is 1925 bytes, equal to LEN_BATAPPL.
			stream.write(Common.strToBytes(val_check_svc_name		, 257 , true));
			
		} catch ( Throwable e ) {
			// Any failure is only printed, and the method still returns the bytes written so far,
			// which can be shorter than LEN_BATAPPL.
			e.printStackTrace();
		} finally {
			// Closing the DataOutputStream also closes bout; closing a ByteArrayOutputStream has
			// no effect, so toByteArray below still works.
			try { if (stream != null) stream.close(); } catch ( IOException e ) { e.printStackTrace(); }
		}
		
		// toByteArray returns a new array holding everything written so far.
		return bout.toByteArray();
	}
	
	/**
	 *  입력값이 예측 가능한 허용 범위 내에 있는지를 검증한다.
	 *  @return boolean true 이상 없음.<br>
	 *  이상이 있을 경우 IllegalArgumentException 이 발생한다.
	 */
	public boolean checkValidation() {
		// Checks run in field order and stop at the first failure, so the exception describes the
		// earliest bad field. Only appl_code is tested for null. The other string checks call
		// length() directly, so a null there raises NullPointerException instead of
		// IllegalArgumentException.
		if(appl_code == null || "".equals(appl_code))
			throw new IllegalArgumentException(CommonMessages.formatByKey("msg.noCode", new Object[]{"label.appl_code"}));
		// For example, "ABCD" passes and leaves one spare byte in the 5-byte slot, while "ABCDE"
		// has length 5 and is rejected.
		if(appl_code.length() > 4) 
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("label.appl_code"),
					appl_code,
					"4"}));
		// A limit of 64 characters against the 65-byte appl_name slot.
		if(appl_name.length() > 64) 
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("label.name"),
					appl_name,
					"64"}));
		// Offsets get only an upper bound from Common.getMaxSize(4), so a negative offset passes
		// this check.
		if(kind_code_offset > Common.getMaxSize(4)) 
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("label.kind_code") +" "+CommonMessages.getString("label.offset"),
					""+kind_code_offset,
					""+Common.getMaxSize(4)}));
		// A kind code length of zero is accepted.
		if(kind_code_len < 0 || kind_code_len > Common.getMaxSize(2)) 
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("label.kind_code") +" "+CommonMessages.getString("label.len"),
					""+kind_code_len,
					"[0-"+Common.getMaxSize(2)+"]"}));
		if(kind_code_name.length() > 128) 
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("label.kind_code") +" "+CommonMessages.getString("label.fieldname"),
					kind_code_name,
					"128"}));
		if(file_code_offset > Common.getMaxSize(4)) 
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("batch.appl.general.file_code") +" "+CommonMessages.getString("label.offset"),
					""+file_code_offset,
					""+Common.getMaxSize(4)}));
		// Unlike the kind code, the file code length must be at least 1.
		if(file_code_len < 1 || file_code_len > Common.getMaxSize(2)) 
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("batch.appl.general.file_code") +" "+CommonMessages.getString("label.len"),
					""+file_code_len,
					"[1-"+Common.getMaxSize(2)+"]"}));
		if(file_code_name.length() > 128) 
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("batch.appl.general.file_code") +" "+CommonMessages.getString("label.fieldname"),
					file_code_name,
					"128"}));
		// A limit of 256 characters for the 257-byte split_svc slot.
		if(split_svc.length() > 256) 
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("batch.appl.general.split_svc"),
					split_svc,
					"256"}));
		//	batch_style
		if ( batch_style <= 0 )
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.selectionMissing"),new Object[] {
					CommonMessages.getString("batch.appl.general.batch_style")}));
		// The batch_style test just above requires only a positive value and does not look the
		// code up in BATCH_TYPE_VALUE, so an unlisted code such as 3 passes. header_size may be
		// zero.
		if(header_size < 0 || header_size > Common.getMaxSize(4)) 
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("batch.appl.general.header_size"),
					""+header_size,
					"[0-"+Common.getMaxSize(4)+"]"}));
		//	packet_size
		if ( packet_size < 0 || packet_size > Common.getMaxSize(9) ) {
			// packet_size may also be zero; its upper bound comes from Common.getMaxSize(9).
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("batch.appl.general.packet_size"),
					""+packet_size,
					"[0-"+Common.getMaxSize(9)+"]"}));
		}
		//	skip_chk_cnt
		if ( skip_chk_cnt < 0 || skip_chk_cnt > MAX_SKIP_CHK_CNT) {
			// The bound is MAX_SKIP_CHK_CNT, so 0 to 8192 inclusive passes and 8193 fails.
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("batch.appl.general.skip_chk_cnt"),
					""+skip_chk_cnt,
					"[0-"+MAX_SKIP_CHK_CNT+"]"}));
		}
		//	enc_type
		if ( enc_type < 0 || enc_type > Common.getMaxSize(2)) {
			// enc_type is bounded by Common.getMaxSize(2) rather than by ALGO_TYPE_VALUE, so
			// passing here does not by itself mean getAlgoTypeIndex will accept the value.
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("batch.appl.general.enc_type"),
					""+enc_type,
					"[0-"+Common.getMaxSize(2)+"]"}));
		}
		//	res_code_offset
		if ( res_code_offset > Common.getMaxSize(4) ) {
			// Like the other offsets, res_code_offset gets only an upper bound.
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("batch.appl.general.res_code") +" "+CommonMessages.getString("label.offset"),
					""+res_code_offset,
					""+Common.getMaxSize(4)}));
		}
		//	res_code_len
		if ( res_code_len < 0 || res_code_len > Common.getMaxSize(2)) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("batch.appl.general.res_code") +" "+CommonMessages.getString("label.len"),
					""+res_code_len,
					"[0-"+Common.getMaxSize(2)+"]"}));
		}
		//	res_code_name
		if(res_code_name.length() > 128) 
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("batch.appl.general.res_code") +" "+CommonMessages.getString("label.fieldname"),
					res_code_name,
					"128"}));
		//	sr_flag_offset
		if ( sr_flag_offset > Common.getMaxSize(4) ) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("batch.appl.general.sr_flag") +" "+CommonMessages.getString("label.offset"),
					""+sr_flag_offset,
					""+Common.getMaxSize(4)}));
		}
		//	sr_flag_len
		if ( sr_flag_len < 0 || sr_flag_len > Common.getMaxSize(2)) {
			// A receive flag length of zero is accepted, as are zero kind code and response code
			// lengths.
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("batch.appl.general.sr_flag") +" "+CommonMessages.getString("label.len"),
					""+sr_flag_len,
					"[0-"+Common.getMaxSize(2)+"]"}));
		}
		//	sr_flag_name
		if(sr_flag_name.length() > 128) 
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("batch.appl.general.sr_flag") +" "+CommonMessages.getString("label.fieldname"),
					sr_flag_name,
					"128"}));
		//	snd_sr_flag
		if(snd_sr_flag.length() > 5) 
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("batch.appl.general.sr_flag.snd_sr_flag"),
					snd_sr_flag,
					"5"}));
		//	rcv_sr_flag
		if(rcv_sr_flag.length() > 5) 
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("batch.appl.general.sr_flag.rcv_sr_flag"),
					rcv_sr_flag,
					"5"}));
		//	conv_type
		if(conv_type < 0 || conv_type > Common.getMaxSize(1)) 
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("online.appl.general.conv_type"),
					""+conv_type,
					"[0-"+Common.getMaxSize(1)+"]"}));
		//	comm_mapp_class
		if(comm_mapp_class.length() > 256) 
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("batch.appl.general.comm_mapp_class"),
					comm_mapp_class,
					"256"}));
					
		//	package_name
		if(package_name.length() > 128) 
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("label.pkgname"),
					package_name,
					"128"}));
		//	strt_msg_code
		if(strt_msg_code.length() > 32) 
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("batch.appl.general.strt_msg_code"),
					strt_msg_code,
					"32"}));
		// appl_strt_msg_code is the only message code that must be non-empty; the others may be
		// blank.
		if ( appl_strt_msg_code.length() == 0 )
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.inputMissing"),new Object[] {
					CommonMessages.getString("batch.appl.general.appl_strt_msg_code")}));
		
		// The tokenizer splits on '/' only: "A" gives one token and is rejected below, while "A/B"
		// gives two and passes. A value made only of slashes gives zero tokens and is not rejected
		// by this test.
		StringTokenizer st = new StringTokenizer(appl_strt_msg_code, "/");
		
		if ( st.countTokens() == 1 )
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.inputMissing"),new Object[] {
					CommonMessages.getString("batch.appl.general.appl_strt_msg_code")}));
		
		//	appl_strt_msg_code
		if(appl_strt_msg_code.length() > 32) 
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("batch.appl.general.appl_strt_msg_code"),
					appl_strt_msg_code,
					"32"}));
		//	end_msg_code
		if(end_msg_code.length() > 32) 
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("batch.appl.general.end_msg_code"),
					end_msg_code,
					"32"}));
		//	appl_end_msg_code
		if(appl_end_msg_code.length() > 32) 
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("batch.appl.general.appl_end_msg_code"),
					appl_end_msg_code,
					"32"}));
		//	skip_msg_code
		if(skip_msg_code.length() > 32) 
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("batch.appl.general.skip_msg_code"),
					skip_msg_code,
					"32"}));
		//	head_msg_code
		if(head_msg_code.length() > 32) 
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("label.header") + CommonMessages.getString("label.code") ,
					head_msg_code,
					"32"}));
		//	data_msg_code
		if(data_msg_code.length() > 32) 
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("label.data") + CommonMessages.getString("label.code") ,
					data_msg_code,
					"32"}));
		//	trailer_msg_code
		if(trailer_msg_code.length() > 32) 
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("label.trailer") + CommonMessages.getString("label.code"),
					trailer_msg_code,
					"32"}));
		//	test_msg_code
		if(test_msg_code.length() > 32) 
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("batch.appl.general.test_msg_code"),
					test_msg_code,
					"32"}));
		//	cont_msg_code
		if(cont_msg_code.length() > 32) 
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("batch.appl.general.cont_msg_code"),
					cont_msg_code,
					"32"}));
		//	file_cont_msg_code
		if(file_cont_msg_code.length() > 32) 
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("batch.appl.general.file_cont_msg_code"),
					file_cont_msg_code,
					"32"}));
		//	skip_bit_recv
		if(skip_bit_recv.length() > 1) 
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("batch.appl.general.skip_bit.recv"),
					skip_bit_recv,
					"1"}));
		//	skip_bit_miss
		if(skip_bit_miss.length() > 1) 
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("batch.appl.general.skip_bit.miss"),
					skip_bit_miss,
					"1"}));
		
		
		
		// A comm_mapp_class holding any '.' is rejected. This runs after all the length checks, so
		// an over-long value with a dot reports the length error first.
		if ( comm_mapp_class.indexOf(".") > -1 ) 
			throw new IllegalArgumentException(CommonMessages.getString("msg.deploy.validation.rule.1"));
		
		// The last check: 256 characters for the final 257-byte slot.
		if ( val_check_svc_name.length() > 256 ) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new Object[] {
					CommonMessages.getString("batch.appl.general.val_check_svc_name"),
					val_check_svc_name,
					"256"}));
		}
		// Reaching here means every check passed; the method never returns false, and failures
		// always come back as exceptions.
		return true;
	}
		
	public String getAppl_code() {
		return appl_code;
	}

	/**
	 * None of the setters check their input; limits are applied only when checkValidation runs.
	 */
	public void setAppl_code(String appl_code) {
		this.appl_code = appl_code;
	}

	public String getAppl_name() {
		return appl_name;
	}

	public void setAppl_name(String appl_name) {
		this.appl_name = appl_name;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	/**
	 * batch_style holds the stored code, for example 100, not the table position; use
	 * getBatchStyleIndex before indexing BATCH_TYPE.
	 */
	public int getBatch_style() {
		return batch_style;
	}

	public void setBatch_style(int batch_style) {
		this.batch_style = batch_style;
	}

	/**
	 * getBatfiles/setBatfiles and getBatFiles/setBatFiles are two pairs over the same field, so a
	 * value set through one pair is seen through the other.
	 */
	public Vector getBatfiles() {
		return batfiles;
	}

	public void setBatfiles(Vector batfiles) {
		this.batfiles = batfiles;
	}

	/**
	 * Same field as getBatStats and setBatStats.
	 */
	public Vector getBatstats() {
		return batstats;
	}

	public void setBatstats(Vector batstats) {
		this.batstats = batstats;
	}

	/**
	 * checkValidation limits conv_type to 0 through Common.getMaxSize(1).
	 */
	public int getConv_type() {
		return conv_type;
	}

	public void setConv_type(int conv_type) {
		this.conv_type = conv_type;
	}

	/**
	 * An enc_type from 0 to 5 is also its own position in ALGO_TYPE.
	 */
	public int getEnc_type() {
		return enc_type;
	}

	public void setEnc_type(int enc_type) {
		this.enc_type = enc_type;
	}

	public int getRes_code_len() {
		return res_code_len;
	}

	public void setRes_code_len(int res_code_len) {
		this.res_code_len = res_code_len;
	}

	public String getRes_code_name() {
		return res_code_name;
	}

	public void setRes_code_name(String res_code_name) {
		this.res_code_name = res_code_name;
	}

	public int getRes_code_offset() {
		return res_code_offset;
	}

	public void setRes_code_offset(int res_code_offset) {
		this.res_code_offset = res_code_offset;
	}

	public int getFile_code_len() {
		return file_code_len;
	}

	public void setFile_code_len(int file_code_len) {
		this.file_code_len = file_code_len;
	}

	public String getFile_code_name() {
		return file_code_name;
	}

	public void setFile_code_name(String file_code_name) {
		this.file_code_name = file_code_name;
	}

	public int getFile_code_offset() {
		return file_code_offset;
	}

	public void setFile_code_offset(int file_code_offset) {
		this.file_code_offset = file_code_offset;
	}

	public int getKind_code_len() {
		return kind_code_len;
	}

	public void setKind_code_len(int kind_code_len) {
		this.kind_code_len = kind_code_len;
	}

	public String getKind_code_name() {
		return kind_code_name;
	}

	public void setKind_code_name(String kind_code_name) {
		this.kind_code_name = kind_code_name;
	}

	public int getKind_code_offset() {
		return kind_code_offset;
	}

	public void setKind_code_offset(int kind_code_offset) {
		this.kind_code_offset = kind_code_offset;
	}

	public int getPacket_size() {
		return packet_size;
	}

	public void setPacket_size(int packet_size) {
		this.packet_size = packet_size;
	}
	
	public int getSkip_chk_cnt() {
		return skip_chk_cnt;
	}

	/**
	 * skip_chk_cnt must stay within 0 to MAX_SKIP_CHK_CNT to pass checkValidation; this setter
	 * does not enforce it.
	 */
	public void setSkip_chk_cnt(int skip_chk_cnt) {
		this.skip_chk_cnt = skip_chk_cnt;
	}

	public String getRcv_sr_flag() {
		return rcv_sr_flag;
	}

	public void setRcv_sr_flag(String rcv_sr_flag) {
		this.rcv_sr_flag = rcv_sr_flag;
	}

	public String getSnd_sr_flag() {
		return snd_sr_flag;
	}

	public void setSnd_sr_flag(String snd_sr_flag) {
		this.snd_sr_flag = snd_sr_flag;
	}

	public int getSr_flag_len() {
		return sr_flag_len;
	}

	public void setSr_flag_len(int sr_flag_len) {
		this.sr_flag_len = sr_flag_len;
	}

	public String getSr_flag_name() {
		return sr_flag_name;
	}

	public void setSr_flag_name(String sr_flag_name) {
		this.sr_flag_name = sr_flag_name;
	}

	public int getSr_flag_offset() {
		return sr_flag_offset;
	}

	public void setSr_flag_offset(int sr_flag_offset) {
		this.sr_flag_offset = sr_flag_offset;
	}

	public int getSta_type() {
		return sta_type;
	}

	public void setSta_type(int sta_type) {
		this.sta_type = sta_type;
	}
	
	public String getSplit_svc() {
		return split_svc;
	}
	
	/**
	 * Stores the argument into split_svc as is; null passes here but makes checkValidation throw
	 * NullPointerException.
	 */
	public void setSplit_svc(String name) {
		split_svc = name;
	}

	/**
	 * @return appl_end_msg_code을 반환합니다.
	 */
	public String getAppl_end_msg_code() {
		return appl_end_msg_code;
	}

	/**
	 * @param appl_end_msg_code 설정할 appl_end_msg_code.
	 */
	public void setAppl_end_msg_code(String appl_end_msg_code) {
		this.appl_end_msg_code = appl_end_msg_code;
	}

	/**
	 * @return appl_strt_msg_code을 반환합니다.
	 */
	public String getAppl_strt_msg_code() {
		return appl_strt_msg_code;
	}

	/**
	 * @param appl_strt_msg_code 설정할 appl_strt_msg_code.
	 */
	public void setAppl_strt_msg_code(String appl_strt_msg_code) {
		// checkValidation requires this value to be non-empty and split by '/' into at least two
		// parts.
		this.appl_strt_msg_code = appl_strt_msg_code;
	}

	/**
	 * @return data_msg_code을 반환합니다.
	 */
	public String getData_msg_code() {
		return data_msg_code;
	}

	/**
	 * @param data_msg_code 설정할 data_msg_code.
	 */
	public void setData_msg_code(String data_msg_code) {
		this.data_msg_code = data_msg_code;
	}

	/**
	 * @return end_msg_code을 반환합니다.
	 */
	public String getEnd_msg_code() {
		return end_msg_code;
	}

	/**
	 * @param end_msg_code 설정할 end_msg_code.
	 */
	public void setEnd_msg_code(String end_msg_code) {
		this.end_msg_code = end_msg_code;
	}

	/**
	 * @return head_msg_code을 반환합니다.
	 */
	public String getHead_msg_code() {
		return head_msg_code;
	}

	/**
	 * @param head_msg_code 설정할 head_msg_code.
	 */
	public void setHead_msg_code(String head_msg_code) {
		this.head_msg_code = head_msg_code;
	}

	/**
	 * @return skip_msg_code을 반환합니다.
	 */
	public String getSkip_msg_code() {
		return skip_msg_code;
	}

	/**
	 * @param skip_msg_code 설정할 skip_msg_code.
	 */
	public void setSkip_msg_code(String skip_msg_code) {
		this.skip_msg_code = skip_msg_code;
	}

	/**
	 * @return strt_msg_code을 반환합니다.
	 */
	public String getStrt_msg_code() {
		return strt_msg_code;
	}

	/**
	 * @param strt_msg_code 설정할 strt_msg_code.
	 */
	public void setStrt_msg_code(String strt_msg_code) {
		this.strt_msg_code = strt_msg_code;
	}

	/**
	 * @return trailer_msg_code을 반환합니다.
	 */
	public String getTrailer_msg_code() {
		return trailer_msg_code;
	}

	/**
	 * @param trailer_msg_code 설정할 trailer_msg_code.
	 */
	public void setTrailer_msg_code(String trailer_msg_code) {
		this.trailer_msg_code = trailer_msg_code;
	}

	/**
	 * @return batfiles을 반환합니다.
	 */
	public Vector getBatFiles() {
		// Reads the same field as getBatfiles.
		return batfiles;
	}

	/**
	 * @param batfiles 설정할 batfiles.
	 */
	public void setBatFiles(Vector batfiles) {
		// setBytes calls this with null after every decode, since the record does not carry the
		// file list.
		this.batfiles = batfiles;
	}

	/**
	 * @return batstats을 반환합니다.
	 */
	public Vector getBatStats() {
		return batstats;
	}

	/**
	 * @param batstats 설정할 batstats.
	 */
	public void setBatStats(Vector batstats) {
		// setBytes calls this with null after every decode, since the record does not carry the
		// statistics.
		this.batstats = batstats;
	}

	/**
	 * @return header_size을 반환합니다.
	 */
	public int getHeader_size() {
		return header_size;
	}

	/**
	 * @param header_size 설정할 header_size.
	 */
	public void setHeader_size(int header_size) {
		this.header_size = header_size;
	}

	/**
	 * @return comm_mapp_class을 반환합니다.
	 */
	public String getComm_mapp_class() {
		return comm_mapp_class;
	}

	/**
	 * @param comm_mapp_class 설정할 comm_mapp_class.
	 */
	public void setComm_mapp_class(String comm_mapp_class) {
		// A value containing '.' makes checkValidation throw, even when it is within the
		// 256-character limit.
		this.comm_mapp_class = comm_mapp_class;
	}

	/**
	 * @return cont_msg_code
	 */
	public String getCont_msg_code() {
		return cont_msg_code;
	}
	/**
	 * @param cont_msg_code 설정할 cont_msg_code
	 */
	public void setCont_msg_code(String cont_msg_code) {
		this.cont_msg_code = cont_msg_code;
	}
	
	/**
	 * @return file_cont_msg_code
	 */
	public String getFile_cont_msg_code() {
		return file_cont_msg_code;
	}
	/**
	 * @param file_cont_msg_code 설정할 file_cont_msg_code
	 */
	public void setFile_cont_msg_code(String file_cont_msg_code) {
		this.file_cont_msg_code = file_cont_msg_code;
	}
	/**
	 * @return test_msg_code 을 반환합니다.
	 */
	public String getTest_msg_code() {
		return test_msg_code;
	}
	/**
	 * @param test_msg_code 설정할 test_msg_code.
	 */
	public void setTest_msg_code(String test_msg_code) {
		this.test_msg_code = test_msg_code;
	}
	/**
	 * @return skip_bit_miss 을 반환합니다.
	 */
	public String getSkip_bit_miss() {
		return skip_bit_miss;
	}
	/**
	 * @param skip_bit_miss 설정할 skip_bit_miss.
	 */
	public void setSkip_bit_miss(String skip_bit_miss) {
		this.skip_bit_miss = skip_bit_miss;
	}
	/**
	 * @return skip_bit_recv 을 반환합니다.
	 */
	public String getSkip_bit_recv() {
		return skip_bit_recv;
	}
	/**
	 * @param skip_bit_recv 설정할 skip_bit_recv.
	 */
	public void setSkip_bit_recv(String skip_bit_recv) {
		this.skip_bit_recv = skip_bit_recv;
	}
	
	/**
	 * Decoded from the last slot of the record, so a short input array leaves this field
	 * unchanged.
	 */
	public String getVal_check_svc_name() {
		return val_check_svc_name;
	}
	
	public void setVal_check_svc_name(String val_check_svc_name) {
		this.val_check_svc_name = val_check_svc_name;
	}
}
