/*
 * Holds the routing parameters of one transaction (application, kind and transaction codes, a
 * service type and per-type connection fields) and converts them to and from a byte record.
 * setBytes and getBytes walk the same field order with the same width-plus-one sizes, so they must
 * be edited together. checkValidation checks the required codes, string lengths and service-type
 * range, then the fields each service type needs. The public static arrays pair each int constant
 * with a localized label at the same index, and SVC_TYPE also bounds the accepted svc_type values.
 */
package anylink.common.object;

import anylink.common.CommonMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class TxParameter implements CacheObject, Serializable {
	
	/**
	 * setBytes and getBytes never touch this field, so it is lost in a byte round trip but kept by
	 * Java serialization.
	 */
	public long age;
	
	public long getAge() {
		return age;
	}

	public void setAge(long age) {
		this.age = age;
	}

	String appl_code;         // ApplCode
	String rep_kind_code;          // RepKindCode
	String tx_code;             // TxCode
	int sta_type;
	int svc_type;
	String svcname;           // 서비스명
	String class_name;                // 논리서비스명/클래스명
	String host_pgm_name;              // 호출서비스명
	String host_tx_id;               // TxCode
	String host_user_name;
	String host_user_passwd;
	String webt_pool_name;
	String server_info;
	String url;
	String param;               // Parameter
	
	public String toString() {
		return TestBed.toString(this);
	}
    
    public TxParameter() {}
    
    /**
     * A null array leaves all fields at their defaults; checkValidation is not called here.
     */
    public TxParameter(byte[] src) {
        if( null != src ) setBytes(src);
    }
    
    /**
     * Labels are looked up once, when the class is initialized. Index i is the label for svc_type
     * i, so the 17 entries accept types 0 to 16. checkValidation uses this length as its upper
     * bound, so appending a label widens the accepted range.
     */
    public static final String[] SVC_TYPE = {
	    	CommonMessages.getString("online.tx.param.svc_type.0")
	    	, CommonMessages.getString("online.tx.param.svc_type.1")
	    	, CommonMessages.getString("online.tx.param.svc_type.2")
	    	, CommonMessages.getString("online.tx.param.svc_type.3")
	    	, CommonMessages.getString("online.tx.param.svc_type.4")
	    	, CommonMessages.getString("online.tx.param.svc_type.5")
	    	, CommonMessages.getString("online.tx.param.svc_type.6")
	    	, CommonMessages.getString("online.tx.param.svc_type.7")
	    	, CommonMessages.getString("online.tx.param.svc_type.8")
	    	, CommonMessages.getString("online.tx.param.svc_type.9")
	    	, CommonMessages.getString("online.tx.param.svc_type.10")
	    	, CommonMessages.getString("online.tx.param.svc_type.11")
	    	, CommonMessages.getString("online.tx.param.svc_type.12")
	    	, CommonMessages.getString("online.tx.param.svc_type.13")
	    	, CommonMessages.getString("online.tx.param.svc_type.14")
	    	, CommonMessages.getString("online.tx.param.svc_type.15")
	    	, CommonMessages.getString("online.tx.param.svc_type.16")
    	};
    /**
     * These flag values are the strings "true" and "false", not booleans.
     */
    public static final String HOST_CTG_2PC_YES = "true";
    public static final String HOST_CTG_2PC_NO = "false";
    
    /**
     * Each int constant is the index of its label in TUXEDO_TYPES, so the constants and the array
     * order must stay aligned.
     */
    public static final int TUXEDO_TYPE_CARRAY = 0;
    public static final int TUXEDO_TYPE_STRING = 1;
    public static final int TUXEDO_TYPE_FML = 2;
    public static final String[] TUXEDO_TYPES = {
    	CommonMessages.getString("online.tx.param.svc_type.tuxedo.type.0")
    	, CommonMessages.getString("online.tx.param.svc_type.tuxedo.type.1")
    	, CommonMessages.getString("online.tx.param.svc_type.tuxedo.type.2")
    };
    
    /**
     * TUXEDO_TX_NONXA and TUXEDO_TX_XA index TUXEDO_TXS in the same way.
     */
    public static final int TUXEDO_TX_NONXA = 0;
    public static final int TUXEDO_TX_XA = 1;
    public static final String[] TUXEDO_TXS = {
    	CommonMessages.getString("online.tx.param.svc_type.tuxedo.tx.0")
    	, CommonMessages.getString("online.tx.param.svc_type.tuxedo.tx.1")
    };
    
    public static final int TUXEDO_MSG_TYPE_HEADER = 0;
    public static final int TUXEDO_MSG_TYPE_BODY = 1;
    public static final int TUXEDO_MSG_TYPE_BOTH = 2;
    /**
     * The third label is built as header + "+" + body, matching TUXEDO_MSG_TYPE_BOTH = 2.
     */
    public static final String[] TUXEDO_MSG_TYPES = {
    	CommonMessages.getString("label.header")
    	, CommonMessages.getString("label.body")
    	, new StringBuffer().append(CommonMessages.getString("label.header")).append("+").append(CommonMessages.getString("label.body")).toString()
    };
    
    public static final int SERVLET_TYPE_EXTERNAL = 0;
    public static final int SERVLET_TYPE_INTERNAL = 1;
    public static final String[] SERVLET_TYPES = {
    	CommonMessages.getString("online.tx.param.svc_type.servlet.type.0")
    	, CommonMessages.getString("online.tx.param.svc_type.servlet.type.1")
    };
    
    /**
     * The SERVLET_FIELD_* values 0 to 2 index SERVLET_FIELD_TYPES, so the order matters.
     */
    public static final int SERVLET_FIELD_DEFAULT = 0;
    public static final int SERVLET_FIELD_MSG_SEPARATED = 1;
    public static final int SERVLET_FIELD_MSG_NON_SEPARATED = 2;
    public static final String[] SERVLET_FIELD_TYPES = {
    	CommonMessages.getString("online.tx.param.svc_type.servlet.field_type.0")
    	, CommonMessages.getString("online.tx.param.svc_type.servlet.field_type.1")
    	, CommonMessages.getString("online.tx.param.svc_type.servlet.field_type.2")
    };
    
    /**
     * These two URL-encoding values have no label array of their own.
     */
    public static final int SERVLET_URL_ENCODING_NO = 0;	// not encoding
    public static final int SERVLET_URL_ENCODING_YES = 1;	// encoding
    
    public static final int BM_RES_FLAG_NO = 0;
    public static final int BM_RES_FLAG_YES = 1;
    
    /**
     * Unlike the other label arrays, these two entries are literals rather than CommonMessages
     * lookups; index 0 matches BM_RES_FLAG_NO.
     */
    public static final String[] BM_RES_FLAGS = {
    	"No"
    	, "Yes"
    };
	
	public void setBytes(byte[] src) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(src)); 
			// The widest read here is Common.LEN_SERVICE_NAME + 1. That constant must not exceed
			// 1024, or read throws IndexOutOfBoundsException, which the catch prints.
			byte[] buf = new byte[1025];
			// Each string field is read as width+1 bytes and trimmed. If the input ends early, the
			// failing step throws and the catch leaves that field and every later field unchanged.
			// For example, a 20-byte array fills appl_code (5) and rep_kind_code (9), gives
			// tx_code the remaining 6 bytes, then readInt throws EOFException.
			int length = in.read(buf, 0, 4 + 1);
			setAppl_code(new String(buf, 0, length).trim());
			
			length = in.read(buf, 0, 8 + 1);
			setRep_kind_code(new String(buf, 0, length).trim());
			
			length = in.read(buf, 0, 32 + 1);
			setTx_code(new String(buf, 0, length).trim());
			
			// sta_type and svc_type are two 4-byte big-endian ints between tx_code and svcname,
			// matching the writeInt calls in getBytes.
			setSta_type(in.readInt());
			setSvc_type(in.readInt());
			length = in.read(buf, 0, Common.LEN_SERVICE_NAME + 1);
			setSvcname(new String(buf, 0, length).trim());
			
			length = in.read(buf, 0, 256 + 1);
			setClass_name(new String(buf, 0, length).trim());
			length = in.read(buf, 0, 8 + 1);
			setHost_pgm_name(new String(buf, 0, length).trim());
			length = in.read(buf, 0, 8 + 1);
			setHost_tx_id(new String(buf, 0, length).trim());
			length = in.read(buf, 0, 12 + 1);
			setHost_user_name(new String(buf, 0, length).trim());
			length = in.read(buf, 0, 12 + 1);
			setHost_user_passwd(new String(buf, 0, length).trim());
			length = in.read(buf, 0, 32 + 1);
			setWebt_pool_name(new String(buf, 0, length).trim());
			length = in.read(buf, 0, 128 + 1);
			setServer_info(new String(buf, 0, length).trim());
			length = in.read(buf, 0, 128 + 1);
			setUrl(new String(buf, 0, length).trim());
			length = in.read(buf, 0, 256 + 1);
			setParam(new String(buf, 0, length).trim());
		}catch(Throwable t) {
			t.printStackTrace();
		}
	}

	public byte[] getBytes() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();  
        DataOutputStream out = new DataOutputStream(bout);
        try {
			// Order and widths mirror setBytes. If each strToBytes call yields its requested
			// width, the record is 905 + Common.LEN_SERVICE_NAME bytes: 904 fixed bytes plus the
			// svcname slot of LEN_SERVICE_NAME + 1.
			out.write(Common.strToBytes(appl_code, 4 + 1, true));
			out.write(Common.strToBytes(rep_kind_code, 8 + 1, true));
			out.write(Common.strToBytes(tx_code, 32 + 1, true));
			
			out.writeInt(sta_type);
			out.writeInt(svc_type);
			
			out.write(Common.strToBytes(svcname, Common.LEN_SERVICE_NAME + 1, true));
			out.write(Common.strToBytes(class_name, 256 + 1, true));
			out.write(Common.strToBytes(host_pgm_name, 8 + 1, true));
			out.write(Common.strToBytes(host_tx_id, 8 + 1, true));
			out.write(Common.strToBytes(host_user_name, 12 + 1, true));
			out.write(Common.strToBytes(host_user_passwd, 12 + 1, true));
			out.write(Common.strToBytes(webt_pool_name, 32 + 1, true));
			out.write(Common.strToBytes(server_info, 128 + 1, true));
			out.write(Common.strToBytes(url, 128 + 1, true));
			out.write(Common.strToBytes(param, 256 + 1, true));
        }catch(Throwable t) {
        	t.printStackTrace();
        }finally {
        	try {
	        	if( out != null ) {
		        	out.close();
		        	out = null;
	        	}        		
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        }
        byte[] msg = bout.toByteArray();
        return msg;
	}

	/**
	 * Throws IllegalArgumentException on the first rule broken, in this order: the three codes
	 * must be non-null and non-empty, then within 4, 8 and 32 characters; then svc_type must be in
	 * range; then the optional strings must fit their widths; then the per-type required fields
	 * are checked.
	 */
	public void checkValidation() {
		if(appl_code == null || "".equals(appl_code)) throw new IllegalArgumentException(CommonMessages.formatByKey("msg.noCode", new Object[] { "label.appl_code" }));
		if(rep_kind_code == null || "".equals(rep_kind_code)) throw new IllegalArgumentException(CommonMessages.formatByKey("msg.noCode", new Object[] { "label.kind_code" }));
		if(tx_code == null || "".equals(tx_code)) throw new IllegalArgumentException(CommonMessages.formatByKey("msg.noCode", new Object[] { "label.tx_code" }));
		
		if(appl_code.length() > 4) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[] { CommonMessages.getString("label.appl_code"), appl_code, "4" }));
		if(rep_kind_code.length() > 8) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[] { CommonMessages.getString("label.kind_code"), rep_kind_code, "8" }));
		if(tx_code.length() > 32) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[] { CommonMessages.getString("label.tx_code"), tx_code, "32" }));
				
		// The range text is built from SVC_TYPE.length, so with 17 labels a svc_type of -1 or 17
		// is rejected and reported against "[0-16]".
		if(svc_type < 0 || svc_type >= SVC_TYPE.length) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[] { CommonMessages.getString("online.tx.param.svc_type"), svc_type + "", new StringBuffer().append("[0-").append(SVC_TYPE.length - 1).append("]").toString() }));
		
		// These length checks skip null fields; missing required fields are reported by the
		// per-type required-field rules below.
		if(svcname != null && svcname.length() > Common.LEN_SERVICE_NAME) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[] { CommonMessages.getString("online.tx.param.svcname"), svcname, new StringBuffer().append("").append(Common.LEN_SERVICE_NAME).toString() }));
		if(class_name != null && class_name.length() > 256) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[] { CommonMessages.getString("online.tx.param.class_name"), class_name, "256" }));
		if(host_pgm_name != null && host_pgm_name.length() > 8) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[] { CommonMessages.getString("online.tx.param.host_pgm_name"), host_pgm_name, "8" }));
		if(host_tx_id != null && host_tx_id.length() > 8) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[] { CommonMessages.getString("online.tx.param.host_tx_id"), host_tx_id, "8" }));
		if(host_user_name != null && host_user_name.length() > 12) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[] { CommonMessages.getString("online.tx.param.user_name"), host_user_name, "12" }));
		if(host_user_passwd != null && host_user_passwd.length() > 12) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[] { CommonMessages.getString("online.tx.param.user_passwd"), host_user_passwd, "12" }));
		if(webt_pool_name != null && webt_pool_name.length() > 32) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[] { CommonMessages.getString("online.tx.param.webt_pool_name"), webt_pool_name, "32" }));
		if(server_info != null && server_info.length() > 128) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[] { "", server_info, "128" }));		
		if(url != null && url.length() > 128) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[] { "", url, "128" }));
		if(param != null && param.length() > 256) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[] { CommonMessages.getString("online.tx.param.param"), param, "256" }));
		
		// required fields per service type
		if(svc_type == 1) {
			if(svcname == null || "".equals(svcname)) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.inputMissing"), new Object[] { CommonMessages.getString("online.tx.param.svcname") }));
			if(webt_pool_name == null || "".equals(webt_pool_name)) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.inputMissing"), new Object[] { CommonMessages.getString("online.tx.param.webt_pool_name") }));
		}
		// Type 5 needs the same two fields as type 1 plus host_pgm_name, checked in that order, so
		// a record missing all three reports svcname.
		if(svc_type == 5) {
			if(svcname == null || "".equals(svcname)) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.inputMissing"), new Object[] { CommonMessages.getString("online.tx.param.svcname") }));
			if(webt_pool_name == null || "".equals(webt_pool_name)) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.inputMissing"), new Object[] { CommonMessages.getString("online.tx.param.webt_pool_name") }));
			if(host_pgm_name == null || "".equals(host_pgm_name)) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.inputMissing"), new Object[] { CommonMessages.getString("online.tx.param.host_pgm_name") }));
		}
		// Type 6 needs only host_pgm_name. The other in-range types have no required fields beyond
		// the codes checked above.
		if(svc_type == 6) {
			if(host_pgm_name == null || "".equals(host_pgm_name)) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.inputMissing"), new Object[] { CommonMessages.getString("online.tx.param.host_pgm_name") }));
		}
		// Type 7 needs class_name, already limited to 256 characters by the length check above.
		if(svc_type == 7) {
			if(class_name == null || "".equals(class_name)) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.inputMissing"), new Object[] { CommonMessages.getString("online.tx.param.class_name") }));
		}
	}
	
	public String getAppl_code() {
		return appl_code;
	}
	
	public void setAppl_code(String appl_code) {
		this.appl_code = appl_code;
	}
	
	public String getRep_kind_code() {
		return rep_kind_code;
	}
	
	public void setRep_kind_code(String rep_kind_code) {
		this.rep_kind_code = rep_kind_code;
	}
	
	public String getTx_code() {
		return tx_code;
	}
	
	public void setTx_code(String tx_code) {
		this.tx_code = tx_code;
	}
	
	public int getSta_type() {
		return sta_type;
	}

	public void setSta_type(int sta_type) {
		this.sta_type = sta_type;
	}

	public int getSvc_type() {
		return svc_type;
	}

	/**
	 * No range check happens here. An out-of-range value is rejected only by checkValidation, and
	 * getBytes writes it unchanged.
	 */
	public void setSvc_type(int svc_type) {
		this.svc_type = svc_type;
	}

	public String getSvcname() {
		return svcname;
	}

	public void setSvcname(String svcname) {
		this.svcname = svcname;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getHost_pgm_name() {
		return host_pgm_name;
	}

	public void setHost_pgm_name(String host_pgm_name) {
		this.host_pgm_name = host_pgm_name;
	}

	public String getHost_tx_id() {
		return host_tx_id;
	}

	public void setHost_tx_id(String host_tx_id) {
		this.host_tx_id = host_tx_id;
	}

	public String getHost_user_name() {
		return host_user_name;
	}

	public void setHost_user_name(String host_user_name) {
		this.host_user_name = host_user_name;
	}

	public String getHost_user_passwd() {
		return host_user_passwd;
	}

	public void setHost_user_passwd(String host_user_passwd) {
		this.host_user_passwd = host_user_passwd;
	}

	public String getWebt_pool_name() {
		return webt_pool_name;
	}

	public void setWebt_pool_name(String webt_pool_name) {
		this.webt_pool_name = webt_pool_name;
	}

	public String getServer_info() {
		return server_info;
	}

	public void setServer_info(String server_info) {
		this.server_info = server_info;
	}

	public String getParam() {
		return param;
	}
	
	public void setParam(String param) {
		this.param = param;
	}

	/**
	 * url shares the 128 + 1 width with server_info in the byte record.
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
