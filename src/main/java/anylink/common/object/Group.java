/*
 * Holds the settings of one group record, keyed by inst_code and appl_code, and converts them to
 * and from a fixed-width binary record. getBytes writes every field except txFlows in one fixed
 * order. Strings are padded by Common.strToBytes to set widths, and ints take 4 big-endian bytes.
 * setBytes reads that same order back through the setters. checkValidation is a separate pass that
 * throws IllegalArgumentException on the first bad field; neither setBytes nor getBytes calls it.
 * The constant arrays map the integer codes held in the fields to display labels, mostly loaded
 * through CommonMessages when the class initializes.
 */
package anylink.common.object;

import anylink.common.CommonMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

/**
 * Implements Serializable besides offering its own byte record, so Java serialization carries
 * txFlows while getBytes does not.
 */
public class Group extends MonitoringObject implements Serializable
{
    /**
     * Sum of slot widths in bytes, with each int counted as 4 and each string counted at its
     * padded width.
     */
    public static final int LEN_GROUP = 18 + (Common.LEN_SERVICE_NAME + 1) * 2 + 66 + 4 + 4 + 4 + 257 + 4 + 4 + 4 + 4
            + 257 + 4 + 16 + 8 + 65 + 65 + 18 + 4 + 129 + 66 + 4 + 4 + 8 + 65 + 65 + 4 + 33 + 4;


    /**
     * Only these two values pass checkValidation, and APPL_TYPE_BATCH also makes an empty
     * bat_file_path an error.
     */
    public final static int APPL_TYPE_ONLINE 	= 1;
    public final static int APPL_TYPE_BATCH 	= 2;

    /**
     * These codes use the same values, 1 to 3, as the RES_SEND_TYPE codes below; res_send_type
     * itself is bounded by the length of the SEND_TYPE label array.
     */
    public final static int SEND_TYPE_SELF_SESSION     = 1;      //세션 정보 보존
    public final static int SEND_TYPE_ROUNDROBIN       = 2;      //ROUND ROBIN 방식
    public final static int SEND_TYPE_SELECTION        = 3;      //내부 결정방식

    public final static int RES_SEND_TYPE_SESSION     = 1;      //세션 정보 보존
    public final static int RES_SEND_TYPE_APPL_INOUT  = 2;      //채널별 상호연동
    public final static int RES_SEND_TYPE_APPL        = 3;      //채널코드 결정방식

    /**
     * Indexed directly by res_send_type through getSendTypeAsString; slot 0 is an empty label
     * because the codes start at 1. For example, code 2 yields the message for key
     * res_send_type.2. Its length of 4 also sets the upper bound of 3 in checkValidation.
     */
    public final static String[] SEND_TYPE = {
	"",
        CommonMessages.getString ("inst.grp.general.res_send_type.1"),
        CommonMessages.getString ("inst.grp.general.res_send_type.2"),
        CommonMessages.getString ("inst.grp.general.res_send_type.3")	
    };

    /**
     * Same layout as SEND_TYPE but with batch labels; no method of this class reads it.
     */
    public final static String[] SEND_TYPE_BATCH = {
	"",
        CommonMessages.getString ("inst.grp.general.res_send_type.batch.1"),
        CommonMessages.getString ("inst.grp.general.res_send_type.batch.2"),
        CommonMessages.getString ("inst.grp.general.res_send_type.batch.3")	
    };
	
    /**
     * log_file_type is checked against these codes only when file_log_flag is LOG_FLAG__YES.
     */
    public final static int LOG_FILE_TYPE__BY_GW      = 1;        //겟웨이별 로그
    public final static int LOG_FILE_TYPE__BY_INST    = 2;        //기관별 로그
    public final static int LOG_FILE_TYPE__BY_INSTAPPL= 3;        //기관 채널별 로그
    public final static int LOG_FILE_TYPE__BY_KIND    = 4;        //로그 종류별 로그파일

    /**
     * Slot 0 is empty, so valid log file types are 1 to LOG_TYPE.length - 1, that is 1 to 4.
     */
    public final static String[] LOG_TYPE = {
	"",
		CommonMessages.getString ("inst.grp.general.log_type.1"),
		CommonMessages.getString ("inst.grp.general.log_type.2"),
		CommonMessages.getString ("inst.grp.general.log_type.3"),
		CommonMessages.getString ("inst.grp.general.log_type.4")
    };
		
    /**
     * file_log_flag and db_log_flag are compared with LOG_FLAG__YES. Every value here is a
     * distinct power of two, so several bits can share one int and be tested with a bitwise AND.
     */
    public final static int LOG_FLAG__YES             = 1;
    public final static int LOG_FLAG__NO              = 2;
    public final static int LOG_FLAG__REQ_IN          = 4;
    public final static int LOG_FLAG__REQ_OUT         = 8;
    public final static int LOG_FLAG__RES_IN          = 16;
    public final static int LOG_FLAG__RES_OUT         = 32;
    public final static int LOG_FLAG__ERR             = 64;

    /**
     * Zero-based position codes that index LOG_FLAG_TYPE directly, unlike the bit values above.
     */
    public final static int LOG_FLAG__TYPE_NO         = 0;
    public final static int LOG_FLAG__TYPE_REQ_IN     = 1;
    public final static int LOG_FLAG__TYPE_REQ_OUT    = 2;
    public final static int LOG_FLAG__TYPE_RES_IN     = 3;
    public final static int LOG_FLAG__TYPE_RES_OUT    = 4;
    public final static int LOG_FLAG__TYPE_ERR        = 5;

    public final static String[] LOG_FLAG_TYPE = {
	CommonMessages.getString ("inst.grp.general.log_flag_type.0"),
        CommonMessages.getString ("inst.grp.general.log_flag_type.1"),
        CommonMessages.getString ("inst.grp.general.log_flag_type.2"),
        CommonMessages.getString ("inst.grp.general.log_flag_type.3"),
        CommonMessages.getString ("inst.grp.general.log_flag_type.4"),
        CommonMessages.getString ("inst.grp.general.log_flag_type.5")
    };

    /**
     * Indexes LOG_WRITE_TYPE, whose slot 0 is empty; checkValidation does not range-check
     * log_wrt_type.
     */
    public final static int LOG_WRITE_TYPE_TEXT       = 1;
    public final static int LOG_WRITE_TYPE_HEX        = 2;

    public final static String[] LOG_WRITE_TYPE = {
	"",
        "Text", "Hex" 
    };

    /**
     * checkValidation accepts only these two values, so the default 0 of a new Group fails.
     */
    public final static int FLOW_CHK_FLAG__YES        = 1;
    public final static int FLOW_CHK_FLAG__NO         = 2;

    public final static String[] FLOW_CHK_FLAG_TYPE = {
	"",
        "Yes",
	"No"
    };

    /**
     * Zero-based, so UID_GEN_FLAG_TYPE has no empty slot; uid_gen_flag and tx_uid_gen_flag must
     * each be one of these three.
     */
    public final static int UID_GEN_FLAG__NO          = 0;
    public final static int UID_GEN_FLAG__MEM         = 1;
    public final static int UID_GEN_FLAG__DB          = 2;

    public final static String[] UID_GEN_FLAG_TYPE = {
        "No",
	"Memory",
	"DB"
    };

    /**
     * dup_chk_flag and seq_chk_flag must each be one of these three, and 0 is a legal choice here.
     */
    public final static int CHK_FLAG__NO              = 0;
    public final static int CHK_FLAG__MEM             = 1;
    public final static int CHK_FLAG__DB              = 2;

    public final static String[] CHK_FLAG_TYPE = {
        "No",
	"Memory",
	"DB"
    };

    /**
     * xml_close_flag and xml_vald_flag must be 1 or 2, so an unset 0 is rejected.
     */
    public final static int FLAG__YES                 = 1;
    public final static int FLAG__NO                  = 2;

    public final static String[] FLAG_TYPE = {
	"",
        "Yes",
	"No"
    };

    /**
     * Reversed from the other flags: 0 means yes and 1 means no, matching the order of
     * PARSING_FLAG_TYPE. No field of this class uses these codes.
     */
    public final static int PARSING_FLAG__YES         = 0;
    public final static int PARSING_FLAG__NO          = 1;

    public final static String[] PARSING_FLAG_TYPE = {
	"Yes",
        "No"
    };

    /**
     * Slot 0 is empty; labels exist for codes 1 and 2.
     */
    public final static String[] BAT_STA_TYPE = {
	"",
 		CommonMessages.getString ("inst.grp.general.bat_sta_type.1"),
		CommonMessages.getString ("inst.grp.general.bat_sta_type.2")
    };

    /**
     * Record keys. checkValidation limits each to 4 characters, and getBytes writes each into a
     * 5-byte slot.
     */
    String	inst_code;
    String	appl_code;
    int		sta_type;

    /**
     * Must be APPL_TYPE_ONLINE or APPL_TYPE_BATCH for checkValidation to pass.
     */
    int		appl_type;
    /**
     * Both service names are capped at Common.LEN_SERVICE_NAME characters and stored in slots one
     * byte wider.
     */
    String	svcname;
    String	perr_svcname;
    /**
     * Capped at 32 characters each and stored in 33-byte slots.
     */
    String	req_key_val;
    String	res_key_val;

    /**
     * Carried through the record as plain ints with no validation.
     */
    int		cache_offset;
    int		cache_len;
    /**
     * checkValidation accepts 0 to 3, bounded by SEND_TYPE.length.
     */
    int		res_send_type;
    int		flow_chk_flag;
    /**
     * At most 256 characters in a 257-byte slot; batch groups must not leave it empty.
     */
    String	bat_file_path;

    /**
     * Both must be nonzero. file_log_flag equal to LOG_FLAG__YES also switches on the
     * log_file_type range check.
     */
    int		file_log_flag;
    int		db_log_flag;
    int		log_file_type;
    int		log_wrt_type;
    String	log_path;

    /**
     * Each must be one of the UID_GEN_FLAG or CHK_FLAG codes, 0 to 2.
     */
    int		uid_gen_flag;
    int		tx_uid_gen_flag;
    int		dup_chk_flag;
    int		seq_chk_flag;

    /**
     * Each must be FLAG__YES or FLAG__NO.
     */
    int		xml_close_flag;
    int		xml_vald_flag;
    /**
     * eb_svcname and eb_cpaid are capped at 64 characters in 65-byte slots, and the two party
     * fields at 8 characters in 9-byte slots.
     */
    String	eb_svcname;
    String 	eb_cpaid;
    String	eb_from_party;
    String	eb_to_party;
    int		send_period;
    /**
     * Written into a 129-byte slot; checkValidation does not bound its length.
     */
    String      key_name;
    /**
     * Must lie in 1 to Application.CONV_TYPE.length - 1.
     */
    int 	conv_type;
    /**
     * Each encoding name is capped at 32 characters in a 33-byte slot.
     */
    String	req_encoding;
    String	res_encoding;
    int		by_pass_flag;

	/**
	 * Written as plain ints after by_pass_flag, with no validation.
	 */
	int		max_uid;
	int		max_tx_uid;

	/**
	 * Raw Vector with no element type; within this class only toString reads it.
	 */
	Vector	txFlows;

	/**
	 * user_id and passwd are each capped at 64 characters in 65-byte slots.
	 */
	String		user_id;
	String 		passwd;
	int			passive_flag;
	/**
	 * Written into a 33-byte slot; checkValidation does not bound it.
	 */
	String		postSvc;
	int			bat_sta_type;

    // Construct
    public Group ()
    {
    }

	// Construct from serialized array
    public Group(byte[] src)
    {
		// A null array leaves every field at its default; setBytes would otherwise fail on it and
		// only print the error.
		if ( src != null )
    	    	setBytes( src );
	}
    
    /**
     * Overwrites the fields from a record laid out exactly as getBytes writes it. The record has
     * no tags, so each read starts where the previous one ended, and the two methods must change
     * together. Worked offsets: inst_code occupies bytes 0-4, appl_code 5-9, sta_type 10-13,
     * appl_type 14-17, and svcname starts at 18. Any exception is printed and swallowed, leaving
     * fields read so far updated and the rest unchanged.
     */
    public void setBytes (byte[] src) {
    	try {
	       	DataInputStream		in	 = new DataInputStream (new ByteArrayInputStream (src));
	       	int					length = 0;
	       	// One scratch buffer is reused for every string; only the first length bytes of each
	       	// read are used, so leftovers from a longer earlier field never leak in.
	       	byte[]				buf = new byte[1025];
	
	       	// On a short array, read returns fewer bytes and the string takes only those. At the
	       	// end it returns -1, new String then throws, and the catch below absorbs it.
	       	length = in.read (buf, 0, 5);
	       	// new String decodes with the platform default charset. trim drops leading and
	       	// trailing characters at or below space, including NUL, so padding of that kind
	       	// disappears.
	       	setInst_code (new String (buf, 0, length).trim ());
	
	       	length = in.read (buf, 0, 5);
	       	setAppl_code (new String (buf, 0, length).trim ());
	       	// readInt consumes 4 bytes big-endian and throws EOFException if fewer remain.
	       	setSta_type 		(in.readInt ());
	       	setAppl_type 		(in.readInt ());
	
	       	// Width is Common.LEN_SERVICE_NAME + 1, matching the slot getBytes writes.
	       	length = in.read (buf, 0, Common.LEN_SERVICE_NAME + 1);
	       	setSvcname (new String (buf, 0, length).trim ());
	
	       	length = in.read (buf, 0, Common.LEN_SERVICE_NAME + 1);
	       	setPerr_svcname (new String (buf, 0, length).trim ());
	
	       	length = in.read (buf, 0, 33);
	       	setReq_key_val (new String (buf, 0, length).trim ());
	
	       	length = in.read (buf, 0, 33);
	       	setRes_key_val (new String (buf, 0, length).trim ());
	
	       	setCache_offset     (in.readInt ());
	       	setCache_len        (in.readInt ());
	       	setRes_send_type    (in.readInt ());
	       	setFlow_chk_flag    (in.readInt ());
	
	       	// The 257-byte path slot follows the four 4-byte ints cache_offset through
	       	// flow_chk_flag.
	       	length = in.read (buf, 0, 257);
	       	setBat_file_path (new String (buf, 0, length).trim ());
	
	       	setFile_log_flag    (in.readInt ());
	       	setDb_log_flag      (in.readInt ());
	       	setLog_file_type    (in.readInt ());
	       	setLog_wrt_type     (in.readInt ());
	
	       	length = in.read (buf, 0, 257);
	       	setLog_path (new String (buf, 0, length).trim ());
	
	       	setUid_gen_flag     (in.readInt ());
	       	setTx_uid_gen_flag  (in.readInt ());
	       	setDup_chk_flag     (in.readInt ());
	       	setSeq_chk_flag     (in.readInt ());
		
	       	setXml_close_flag   (in.readInt ());
	       	setXml_vald_flag    (in.readInt ());
	      
	       	// The eb fields come right after the two xml flags and use widths 65, 65, 9 and 9.
	       	length = in.read (buf, 0, 65);
	       	setEb_svcname (new String (buf, 0, length).trim ());
	       
	       	length = in.read (buf, 0, 65);
	       	setEb_cpaid (new String (buf, 0, length).trim ());
	       
	       	length = in.read (buf, 0, 9);
	       	setEb_from_party (new String (buf, 0, length).trim ());
	
	       	length = in.read (buf, 0, 9);
	       	setEb_to_party (new String (buf, 0, length).trim ());
	       
	       	setSend_period      (in.readInt ());
	       	
	       	// key_name is read before the two encodings, so the stream order differs from the
	       	// field declaration order.
	       	length = in.read (buf, 0, 129);
	       	setKey_name (new String (buf, 0, length).trim ());	       	

	       	length = in.read (buf, 0, 33);
	       	setReq_encoding (new String (buf, 0, length).trim ());
	      
	       	length = in.read (buf, 0, 33);
	       	setRes_encoding (new String (buf, 0, length).trim ());
	      
	       	// conv_type is read after both encodings, matching getBytes, not the declaration
	       	// order.
	       	setConv_type        (in.readInt ());
	       	setBy_pass_flag     (in.readInt ());
	      	setMax_uid      	(in.readInt ());
	      
	      	setMax_tx_uid		(in.readInt ());
	      
	       	// These are the last two string slots before passive_flag.
	       	length = in.read (buf, 0, 65);
	       	setUser_id (new String (buf, 0, length).trim ());
	      
	       	length = in.read (buf, 0, 65);
	       	setPasswd (new String (buf, 0, length).trim ());
	      
	      	setPassive_flag     (in.readInt ());
	      	
	       	length = in.read (buf, 0, 33);
	       	setPostSvc (new String (buf, 0, length).trim ());
	      	// bat_sta_type ends the record, and any bytes after it are ignored.
	      	setBat_sta_type     (in.readInt ());
        }
        catch (Throwable t) {
         	// Errors only reach stderr; callers get no signal that the record was cut short.
         	t.printStackTrace ();
        }
    }

    /**
     * Builds the record in the order setBytes reads it. Each string goes through Common.strToBytes
     * with its slot width and the flag true, and each int takes 4 bytes. If a write throws, the
     * trace is printed and the bytes written so far are still returned.
     */
    public byte[] getBytes () {
      	ByteArrayOutputStream bout = new ByteArrayOutputStream ();
      	DataOutputStream out = new DataOutputStream (bout);
      
      	try {
        		// Both keys use 5-byte slots, so appl_code begins at offset 5.
        		out.write (Common.strToBytes (inst_code, 5, true));
        		out.write (Common.strToBytes (appl_code, 5, true));
        		out.writeInt (sta_type);
        		out.writeInt (appl_type);
        		// The service name slots follow the two leading ints at offset 18.
        		out.write (Common.strToBytes (svcname, Common.LEN_SERVICE_NAME + 1, true));
        		out.write (Common.strToBytes (perr_svcname, Common.LEN_SERVICE_NAME + 1, true));
        		out.write (Common.strToBytes (req_key_val, 33, true));
        		out.write (Common.strToBytes (res_key_val, 33, true));
        		out.writeInt (cache_offset);
        		out.writeInt (cache_len);
				// The four ints cache_offset, cache_len, res_send_type and flow_chk_flag sit
				// between the key values and bat_file_path.
				out.writeInt (res_send_type);
        		out.writeInt (flow_chk_flag);
        		out.write (Common.strToBytes (bat_file_path, 257, true));
        		out.writeInt (file_log_flag);
        		out.writeInt (db_log_flag);
        		out.writeInt (log_file_type);
        		out.writeInt (log_wrt_type);
        		out.write (Common.strToBytes (log_path, 257, true));
        		out.writeInt (uid_gen_flag);
        		out.writeInt (tx_uid_gen_flag);
        		out.writeInt (dup_chk_flag);
        		out.writeInt (seq_chk_flag);

				out.writeInt (xml_close_flag);
        		out.writeInt (xml_vald_flag);
        		// Widths here must equal the reads in setBytes: 65, 65, 9, 9.
        		out.write (Common. strToBytes (eb_svcname, 65, true));
        		out.write (Common.strToBytes (eb_cpaid, 65, true));
        		out.write (Common.strToBytes (eb_from_party, 9, true));
        		out.write (Common.strToBytes (eb_to_party, 9, true));
        		out.writeInt (send_period);
        		// Width 129, the widest slot after the 257-byte paths.
        		out.write (Common.strToBytes (key_name, 129, true));
        		out.write (Common.strToBytes (req_encoding, 33, true));
        		out.write (Common.strToBytes (res_encoding, 33, true));
        		// Written after both encodings to keep step with setBytes.
        		out.writeInt (conv_type);
        		out.writeInt (by_pass_flag);
        	
        		out.writeInt (max_uid);
        		out.writeInt (max_tx_uid);
	 	
			// user_id and passwd follow max_tx_uid, each in 65 bytes.
			out.write (Common.strToBytes (user_id, 65, true));
			out.write (Common.strToBytes (passwd, 65, true));
			out.writeInt (passive_flag);
			
			// postSvc and bat_sta_type close the record.
			out.write (Common.strToBytes (postSvc, 33, true));
			out.writeInt (bat_sta_type);

      	}
      	catch (Throwable t) {
      	// The exception is printed and not rethrown.
      	t.printStackTrace ();
      	}
      	finally {
			// Closing DataOutputStream flushes into bout; closing a ByteArrayOutputStream has no
			// effect, so toByteArray below still works.
			try {
		 		if (out != null) {
					out.close();
		  		}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
      	}
      	// Returns a new array holding everything written.
      	return  bout.toByteArray ();
    }

    /**
     * No bounds check: v outside 0 to 3 throws ArrayIndexOutOfBoundsException, and 0 returns the
     * empty label.
     */
    public static String getSendTypeAsString (int v) {
		return SEND_TYPE[v];
    }

    /**
     * Valid v is 0 to 4; anything else throws ArrayIndexOutOfBoundsException, and 0 returns an
     * empty label.
     */
    public static String getLogTypeAsString (int v) {
		return LOG_TYPE[v];
    }

    /**
     * Returns true or throws; it never returns false. The else-if chain stops at the first failing
     * check, so the message names only one field. Only inst_code and appl_code are tested for
     * null, and the other string fields are dereferenced with length(), so they must be set before
     * calling.
     */
    public boolean checkValidation () {
        if (inst_code == null || "".equals (inst_code)) {
            // This null-or-empty test runs before the length check further down, so
            // inst_code.length() never sees null.
            throw new IllegalArgumentException (CommonMessages.formatByKey ("msg.noCode", new Object[] {"label.inst_code"}));
        }
        else if (appl_code == null || "".equals (appl_code)) {
            throw new IllegalArgumentException (CommonMessages.formatByKey ("msg.noCode", new Object[] {"label.appl_code"}));
        }    
		else if (getAppl_type () == APPL_TYPE_BATCH && "".equals (bat_file_path))
		{
			// Reached only for batch groups whose path equals ""; a null path does not equal ""
			// and passes this test.
			throw new IllegalArgumentException (CommonMessages.formatByKey ("msg.noCode", new Object[] {"inst.grp.general.bat_file_path"}));
		}

        else if (inst_code.length () > 4) {
            // The limit of 4 leaves room in the 5-byte slot. length() counts UTF-16 chars, while
            // the slot counts bytes from strToBytes.
            throw new IllegalArgumentException (CommonMessages.format (CommonMessages.getString ("msg.input.lengthExceed"), 
                new Object[] {CommonMessages.getString ("label.inst_code"), inst_code, "4"}));
        }
        else if (appl_code.length () > 4) {
            throw new IllegalArgumentException (CommonMessages.format (CommonMessages.getString ("msg.input.lengthExceed"),
                new Object[] {CommonMessages.getString ("label.appl_code"), appl_code, "4"}));
        }    
        else if (appl_type != APPL_TYPE_ONLINE && appl_type != APPL_TYPE_BATCH) {
            // Any value other than 1 or 2, including the default 0, lands here.
            throw new IllegalArgumentException (CommonMessages.format (CommonMessages.getString ("msg.input.invalidType"), 
                new Object[] {CommonMessages.getString ("inst.grp.general.appl_type"), appl_type + "", "[" + APPL_TYPE_ONLINE + "(ONLINE)," + APPL_TYPE_BATCH + "(BATCH)]"}));
        }
        else if (svcname.length () > Common.LEN_SERVICE_NAME) {
            // svcname and perr_svcname share the same cap of Common.LEN_SERVICE_NAME.
            throw new IllegalArgumentException (CommonMessages.format (CommonMessages.getString ("msg.input.lengthExceed"), 
                new Object[] {CommonMessages.getString ("inst.grp.general.svcname"), svcname, Common.LEN_SERVICE_NAME + ""}));
        }
        else if (perr_svcname.length () > Common.LEN_SERVICE_NAME) {
            throw new IllegalArgumentException (CommonMessages.format (CommonMessages.getString ("msg.input.lengthExceed"), 
                new Object[] {CommonMessages.getString ("inst.grp.general.perr_svcname"), perr_svcname, Common.LEN_SERVICE_NAME + ""}));
        }
        else if (req_key_val.length () > 32) {
            // The cap of 32 matches the 33-byte slot used for both key values.
            throw new IllegalArgumentException (CommonMessages.format (CommonMessages.getString ("msg.input.lengthExceed"),
                new Object[] {CommonMessages.getString ("inst.grp.general.req_key_val"), req_key_val, "32"}));
    	}
        else if (res_key_val.length () > 32) {
            throw new IllegalArgumentException (CommonMessages.format (CommonMessages.getString ("msg.input.lengthExceed"), 
                new Object[] {CommonMessages.getString ("inst.grp.general.res_key_val"), res_key_val, "32"}));
        }

        else if (res_send_type < 0 || res_send_type >= SEND_TYPE.length) {
            // Accepts 0 to SEND_TYPE.length - 1, that is 0 to 3, so 0 passes here even though its
            // label is empty.
            throw new IllegalArgumentException (CommonMessages.format (CommonMessages.getString ("msg.input.lengthExceed"), 
                new Object[] {CommonMessages.getString ("inst.grp.general.res_send_type"), res_send_type + "", "[0-" + (SEND_TYPE.length - 1) + "]"}));
        }
        else if (bat_file_path.length () > 256) {
            // The cap of 256 matches the 257-byte slot.
            throw new IllegalArgumentException (CommonMessages.format (CommonMessages.getString ("msg.input.lengthExceed"), 
                new Object[] {CommonMessages.getString ("inst.grp.general.bat_file_path"), bat_file_path, "256"}));
        }
        // 0 means no selection was made
        else if (file_log_flag == 0) {
            // Any nonzero value passes, so this rejects only the unset default, not other
            // out-of-range codes.
            throw new IllegalArgumentException (CommonMessages.format (CommonMessages.getString ("msg.selectionMissing"), 
                new Object[] {CommonMessages.getString ("label.log.file.yn")}));
        }
        else if (db_log_flag == 0) {
            // db_log_flag gets the same nonzero-only test as file_log_flag.
            throw new IllegalArgumentException (CommonMessages.format (CommonMessages.getString ("msg.selectionMissing"), 
                new Object[] {CommonMessages.getString ("label.log.db.yn")}));
        }
        else if (file_log_flag == LOG_FLAG__YES && (log_file_type <= 0 || log_file_type >= LOG_TYPE.length)) {
            // Applies only when file_log_flag is LOG_FLAG__YES, and accepts 1 to 4. For example,
            // file_log_flag 2 with log_file_type 0 passes.
            throw new IllegalArgumentException (CommonMessages.format (CommonMessages.getString ("msg.input.lengthExceed"), 
                new Object[] {CommonMessages.getString ("inst.grp.general.log_file_type"), log_file_type + "", "[1-" + LOG_TYPE.length}));
        }
        else if (log_path.length () > 256) {
            // log_path gets the same 256-character cap as bat_file_path.
            throw new IllegalArgumentException (CommonMessages.format (CommonMessages.getString ("msg.input.lengthExceed"),
                new Object[] {CommonMessages.getString ("inst.grp.general.log_path"), log_path, "256"}));
        }
        else if (flow_chk_flag != FLOW_CHK_FLAG__YES && flow_chk_flag != FLOW_CHK_FLAG__NO) {
            // Only 1 or 2 passes.
            throw new IllegalArgumentException (CommonMessages.format (CommonMessages.getString ("msg.input.lengthExceed"), 
                new Object[] {CommonMessages.getString ("inst.grp.general.flow_chk_flag"), flow_chk_flag + "", "[" + FLOW_CHK_FLAG__YES + "," + FLOW_CHK_FLAG__NO + "]"}));
        }
        else if (uid_gen_flag != UID_GEN_FLAG__NO && uid_gen_flag != UID_GEN_FLAG__MEM && uid_gen_flag != UID_GEN_FLAG__DB) {
            // 0, 1 and 2 pass here, unlike the 1-or-2 flags.
            throw new IllegalArgumentException (CommonMessages.format (CommonMessages.getString ("msg.input.lengthExceed"), 
                new Object[] {CommonMessages.getString ("inst.grp.general.uid_gen_flag"), uid_gen_flag + "", "[" + UID_GEN_FLAG__NO + "," + UID_GEN_FLAG__MEM + "," + UID_GEN_FLAG__DB + "]"}));
        }
        else if (tx_uid_gen_flag != UID_GEN_FLAG__NO && tx_uid_gen_flag != UID_GEN_FLAG__MEM && tx_uid_gen_flag != UID_GEN_FLAG__DB) {
            // Uses the same three codes as uid_gen_flag.
            throw new IllegalArgumentException (CommonMessages.format (CommonMessages.getString ("msg.input.lengthExceed"),
                new Object[] {CommonMessages.getString ("inst.grp.general.tx_uid_gen_flag"), tx_uid_gen_flag + "", "[" + UID_GEN_FLAG__NO + "," + UID_GEN_FLAG__MEM + "," + UID_GEN_FLAG__DB + "]"}));
        }
        else if (dup_chk_flag != CHK_FLAG__NO && dup_chk_flag != CHK_FLAG__MEM && dup_chk_flag != CHK_FLAG__DB) {
            // Uses the CHK_FLAG codes 0 to 2.
            throw new IllegalArgumentException (CommonMessages.format (CommonMessages.getString ("msg.input.lengthExceed"), 
                new Object[] {CommonMessages.getString ("inst.grp.general.dup_chk_flag"), dup_chk_flag + "", "[" + CHK_FLAG__NO + "," + CHK_FLAG__MEM + "," + CHK_FLAG__DB + "]"}));	
        }
        else if (seq_chk_flag != CHK_FLAG__NO && seq_chk_flag != CHK_FLAG__MEM && seq_chk_flag != CHK_FLAG__DB) {
            // Uses the same three codes as dup_chk_flag.
            throw new IllegalArgumentException (CommonMessages.format (CommonMessages.getString ("msg.input.lengthExceed"), 
                new Object[] {CommonMessages.getString ("inst.grp.general.seq_chk_flag"),seq_chk_flag + "", "[" + CHK_FLAG__NO + "," + CHK_FLAG__MEM + "," + CHK_FLAG__DB + "]"}));	
        }
        else if (xml_close_flag != FLAG__YES && xml_close_flag != FLAG__NO) {
            // Only FLAG__YES or FLAG__NO passes.
            throw new IllegalArgumentException (CommonMessages.format (CommonMessages.getString ("msg.input.lengthExceed"), 
                new Object[] {CommonMessages.getString ("inst.grp.general.xml_close_flag"), xml_close_flag + "", "[" + FLAG__YES + "," + FLAG__NO + "]"}));	
        }
        else if (xml_vald_flag != FLAG__YES && xml_vald_flag != FLAG__NO) {
            // Uses the same two codes as xml_close_flag.
            throw new IllegalArgumentException (CommonMessages.format (CommonMessages.getString ("msg.input.lengthExceed"), 
                new Object[] {CommonMessages.getString ("inst.grp.general.xml_vald_flag"), xml_vald_flag + "", "[" + FLAG__YES + "," + FLAG__NO + "]"}));	
        }
        else if (eb_svcname.length () > 64) {
            // Caps of 64 and 8 match the 65-byte and 9-byte slots.
            throw new IllegalArgumentException (CommonMessages.format (CommonMessages.getString ("msg.input.lengthExceed"), 
                new Object[] {CommonMessages.getString ("inst.grp.general.eb_svcname"), eb_svcname, "64"}));
		}
        else if (eb_cpaid.length () > 64) {
            // eb_cpaid gets the same 64-character cap as eb_svcname.
            throw new IllegalArgumentException (CommonMessages.format (CommonMessages.getString ("msg.input.lengthExceed"),
                new Object[] {CommonMessages.getString ("inst.grp.general.eb_cpaid"), eb_cpaid, "64"}));
        }    
        else if (eb_from_party.length () > 8) {
            // Both party fields are capped at 8 characters for their 9-byte slots.
            throw new IllegalArgumentException (CommonMessages.format (CommonMessages.getString ("msg.input.lengthExceed"), 
                new Object[] {CommonMessages.getString ("inst.grp.general.eb_from_party"), eb_from_party, "8"}));
        }
        else if (eb_to_party.length () > 8) {
            // eb_to_party uses the same 8-character cap as eb_from_party.
            throw new IllegalArgumentException (CommonMessages.format (CommonMessages.getString ("msg.input.lengthExceed"), 
                new Object[] {CommonMessages.getString ("inst.grp.general.eb_to_party"), eb_to_party, "8"}));
		}               		
	   	else if (conv_type <= 0 || conv_type >= Application.CONV_TYPE.length) {
	       	// The bound comes from Application.CONV_TYPE; 0 and CONV_TYPE.length itself are
	       	// rejected.
	       	throw new IllegalArgumentException (CommonMessages.format (CommonMessages.getString ("msg.input.lengthExceed"), 
	        	new Object[] {CommonMessages.getString ("online.appl.general.conv_type"), conv_type + "", "[1-" + (Application.CONV_TYPE.length - 1) + "]"}));
		}
		else if (req_encoding.length () > 32) {
	       	// The cap of 32 fits the 33-byte encoding slots.
	       	throw new IllegalArgumentException (CommonMessages.format (CommonMessages.getString ("msg.input.lengthExceed"), 
	        	new Object[] {CommonMessages.getString ("label.encoding.src"), req_encoding, "32"}));
		}
		else if (res_encoding.length () > 32) {
	       	// res_encoding gets the same 32-character cap as req_encoding.
	       	throw new IllegalArgumentException (CommonMessages.format (CommonMessages.getString ("msg.input.lengthExceed"), 
	        	new Object[] {CommonMessages.getString ("label.encoding.target"), res_encoding, "32"}));
		}
		else if (user_id.length () > 64) {
	       	// The cap of 64 fits the 65-byte slot.
	       	throw new IllegalArgumentException (CommonMessages.format (CommonMessages.getString ("msg.input.lengthExceed"), 
	        	new Object[] {CommonMessages.getString ("label.user_id"), user_id, "64"}));
		}
		else if (passwd.length () > 64) {
	       	// passwd gets the same 64-character cap as user_id.
	       	throw new IllegalArgumentException (CommonMessages.format (CommonMessages.getString ("msg.input.lengthExceed"), 
	        	new Object[] {CommonMessages.getString ("batch.appl.general.passwd"), passwd, "64"}));
		}
		
		// Reached only when every check above passed.
		return true;
	}

	public String getInst_code ()
	{
		return inst_code;
	}

	/**
	 * Setters store values unchecked, including null. setBytes fills the object through them, and
	 * in this class only checkValidation enforces ranges.
	 */
	public void setInst_code (String inst_code)
	{
		this.inst_code = inst_code;
	}

	public String getAppl_code ()
	{
		return appl_code;
	}

	public void setAppl_code (String appl_code)
	{
		this.appl_code = appl_code;
	}

	/**
	 * checkValidation calls this getter for the batch-path rule, while every other check reads the
	 * field directly.
	 */
	public int getAppl_type ()
	{
		return appl_type;
	}

	public void setAppl_type (int appl_type)
	{
		this.appl_type = appl_type;
	}

	public int getSta_type ()
	{
		return sta_type;
	}

	public void setSta_type (int sta_type)
	{
		this.sta_type = sta_type;
	}

	public String getSvcname ()
	{
		return svcname;
	}

	public void setSvcname (String svcname)
	{
		this.svcname = svcname;
	}

	public String getPerr_svcname ()
	{
		return perr_svcname;
	}

	public void setPerr_svcname (String perr_svcname)
	{
		this.perr_svcname = perr_svcname;
	}

	public String getReq_key_val ()
	{
		return req_key_val;
	}

	/**
	 * Stores the value as given; the 32-character cap is applied only by checkValidation.
	 */
	public void setReq_key_val (String key_val)
	{
		this.req_key_val = key_val;
	}

	public String getRes_key_val ()
	{
		return res_key_val;
	}

	public void setRes_key_val (String key_val)
	{
		this.res_key_val = key_val;
	}

	public int getCache_offset ()
	{
		return cache_offset;
	}

	public void setCache_offset (int cache_offset)
	{
		this.cache_offset = cache_offset;
	}

	public int getCache_len ()
	{
		return cache_len;
	}

	public void setCache_len (int cache_len)
	{
		this.cache_len = cache_len;
	}

	public int getRes_send_type ()
	{
		return res_send_type;
	}

	/**
	 * No range check here; 0 to 3 is enforced later by checkValidation.
	 */
	public void setRes_send_type (int res_send_type)
	{
		this.res_send_type = res_send_type;
	}

	public String getBat_file_path ()
	{
		return bat_file_path;
	}

	public void setBat_file_path (String bat_file_path)
	{
		this.bat_file_path = bat_file_path;
	}

	public int getFile_log_flag ()
	{
		return file_log_flag;
	}

	public void setFile_log_flag (int file_log_flag)
	{
		this.file_log_flag = file_log_flag;
	}

	public int getDb_log_flag ()
	{
		return db_log_flag;
	}

	public void setDb_log_flag (int db_log_flag)
	{
		this.db_log_flag = db_log_flag;
	}

	public int getLog_file_type ()
	{
		return log_file_type;
	}

	public void setLog_file_type (int log_file_type)
	{
		this.log_file_type = log_file_type;
	}

	public int getLog_wrt_type ()
	{
		return log_wrt_type;
	}

	public void setLog_wrt_type (int log_wrt_type)
	{
		this.log_wrt_type = log_wrt_type;
	}

	public String getLog_path ()
	{
		return log_path;
	}

	public void setLog_path (String log_path)
	{
		this.log_path = log_path;
	}

	public int getFlow_chk_flag ()
	{
		return flow_chk_flag;
	}

	public void setFlow_chk_flag (int flow_chk_flag)
	{
		this.flow_chk_flag = flow_chk_flag;
	}

	public int getUid_gen_flag ()
	{
		return uid_gen_flag;
	}

	public void setUid_gen_flag (int uid_gen_flag)
	{
		this.uid_gen_flag = uid_gen_flag;
	}

	public int getTx_uid_gen_flag ()
	{
		return tx_uid_gen_flag;
	}

	public void setTx_uid_gen_flag (int tx_uid_gen_flag)
	{
		this.tx_uid_gen_flag = tx_uid_gen_flag;
	}

	public int getDup_chk_flag ()
	{
		return dup_chk_flag;
	}

	public void setDup_chk_flag (int dup_chk_flag)
	{
		this.dup_chk_flag = dup_chk_flag;
	}

	public int getSeq_chk_flag ()
	{
		return seq_chk_flag;
	}

	public void setSeq_chk_flag (int seq_chk_flag)
	{
		this.seq_chk_flag = seq_chk_flag;
	}

	public String getEb_svcname ()
	{
		return eb_svcname;
	}

	public void setEb_svcname (String eb_svcname)
	{
		this.eb_svcname = eb_svcname;
	}

	public int getXml_close_flag ()
	{
		return xml_close_flag;
	}

	public void setXml_close_flag (int xml_close_flag)
	{
		this.xml_close_flag = xml_close_flag;
	}

	public int getXml_vald_flag ()
	{
		return xml_vald_flag;
	}

	public void setXml_vald_flag (int xml_vald_flag)
	{
		this.xml_vald_flag = xml_vald_flag;
	}

	public String getEb_cpaid ()
	{
		return eb_cpaid;
	}

	public void setEb_cpaid (String eb_cpaid)
	{
		this.eb_cpaid = eb_cpaid;
	}

	public String getEb_from_party ()
	{
		return eb_from_party;
	}

	public void setEb_from_party (String eb_from_party)
	{
		this.eb_from_party = eb_from_party;
	}

	public String getEb_to_party ()
	{
		return eb_to_party;
	}

	public void setEb_to_party (String eb_to_party)
	{
		this.eb_to_party = eb_to_party;
	}

	public int getSend_period ()
	{
		return send_period;
	}

	public void setSend_period (int send_period)
	{
		this.send_period = send_period;
	}
	
	public String getKey_name ()
	{
		return key_name;
	}

	public void setKey_name (String key_name)
	{
		this.key_name = key_name;
	}	
	public int getConv_type ()
	{
		return conv_type;
	}

	public void setConv_type (int conv_type)
	{
		this.conv_type = conv_type;
	}

	public String getReq_encoding ()
	{
		return req_encoding;
	}

	public void setReq_encoding (String req_encoding)
	{
		this.req_encoding = req_encoding;
	}

	public String getRes_encoding ()
	{
		return res_encoding;
	}

	public void setRes_encoding (String res_encoding)
	{
		this.res_encoding = res_encoding;
	}

	public int getBy_pass_flag ()
	{
		return by_pass_flag;
	}

	public void setBy_pass_flag (int by_pass_flag)
	{
		this.by_pass_flag = by_pass_flag;
	}

	public int getMax_uid ()
	{
		return max_uid;
	}

	public void setMax_uid (int max_uid)
	{
		this.max_uid = max_uid;
	}

	public int getMax_tx_uid ()
	{
		return max_tx_uid;
	}

	public void setMax_tx_uid (int max_tx_uid)
	{
		this.max_tx_uid = max_tx_uid;
	}

	public String getUser_id ()
	{
		return user_id;
	}

	public void setUser_id (String user_id)
	{
		this.user_id = user_id;
	}

	public String getPasswd ()
	{
		return passwd;
	}

	/**
	 * Stored as given and written into the record by getBytes. toString prints only a mask for it.
	 */
	public void setPasswd (String passwd)
	{
		this.passwd = passwd;
	}

	public int getPassive_flag ()
	{
		return passive_flag;
	}

	public void setPassive_flag (int passive_flag)
	{
		this.passive_flag = passive_flag;
	}

	public String getPostSvc ()
	{
		return postSvc;
	}

	public void setPostSvc (String postSvc)
	{
		this.postSvc = postSvc;
	}

	public int getBat_sta_type ()
	{
		return bat_sta_type;
	}

	/**
	 * The last field setBytes assigns.
	 */
	public void setBat_sta_type (int bat_sta_type)
	{
		this.bat_sta_type = bat_sta_type;
	}

	/**
	 * This output masks passwd, and it includes the txFlows vector. txFlows is not
	 * part of the byte record.
	 */
	public String toString() {
		// Vector.toString lists each element's own toString, so the output grows with txFlows.
		// Most strings are quoted, but user_id and postSvc are not.
		return "Group{" +
				"inst_code='" + inst_code + '\'' +
				", appl_code='" + appl_code + '\'' +
				", sta_type=" + sta_type +
				", appl_type=" + appl_type +
				", svcname='" + svcname + '\'' +
				", perr_svcname='" + perr_svcname + '\'' +
				", req_key_val='" + req_key_val + '\'' +
				", res_key_val='" + res_key_val + '\'' +
				", cache_offset=" + cache_offset +
				", cache_len=" + cache_len +
				", res_send_type=" + res_send_type +
				", flow_chk_flag=" + flow_chk_flag +
				", bat_file_path='" + bat_file_path + '\'' +
				", file_log_flag=" + file_log_flag +
				", db_log_flag=" + db_log_flag +
				", log_file_type=" + log_file_type +
				", log_wrt_type=" + log_wrt_type +
				", log_path='" + log_path + '\'' +
				", uid_gen_flag=" + uid_gen_flag +
				", tx_uid_gen_flag=" + tx_uid_gen_flag +
				", dup_chk_flag=" + dup_chk_flag +
				", seq_chk_flag=" + seq_chk_flag +
				", xml_close_flag=" + xml_close_flag +
				", xml_vald_flag=" + xml_vald_flag +
				", eb_svcname='" + eb_svcname + '\'' +
				", eb_cpaid='" + eb_cpaid + '\'' +
				", eb_from_party='" + eb_from_party + '\'' +
				", eb_to_party='" + eb_to_party + '\'' +
				", send_period=" + send_period +
				", key_name='" + key_name + '\'' +
				", conv_type=" + conv_type +
				", req_encoding='" + req_encoding + '\'' +
				", res_encoding='" + res_encoding + '\'' +
				", by_pass_flag=" + by_pass_flag +
				", txFlows=" + txFlows +
				", user_id=" + user_id +
				", passwd=" + (passwd == null ? null : "****") +
				", passive_flag=" + passive_flag +
				", postSvc=" + postSvc +
				", bat_sta_type=" + bat_sta_type +
				'}';
	}
}
