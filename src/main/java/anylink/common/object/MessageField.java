/*
 * Holds the definition of one field in a message layout and converts it to and from a fixed-width
 * binary record. setBytes reads and getBytes writes the same sequence of fixed-width string slots
 * and 4-byte big-endian ints, so the two methods must change together. The slot widths add up to
 * LEN_MSGFLD. Static helpers translate between numeric type codes, their display labels and their
 * positions in TYPES, and between flag labels and their stored integer codes. checkValidation
 * enforces the length and range limits a definition must meet, and compareTo orders fields by
 * seqno.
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
 * MessageField's type value is defined as int type value which corresponds to String Type value.
 */
public class MessageField implements Comparable, Cloneable, Serializable{

	public static final int LEN_BITMAP_FLDNO = 32;
	/**
	 * Sum of the slot widths read by setBytes and written by getBytes: 257 + 4 + 4 + 129 + 65 +
	 * 4×4 + 129 + 17 + 257 + 33 + 4 + 257 + 33 + 4 + 4 = 1213, so this total changes with any slot
	 * width.
	 */
	public static final int LEN_MSGFLD = 1213;	
	public static final String ID_PASSWORD = "PASSWORD";
	
	public static final int TYPE__BOOLEAN = 1;
	public static final int TYPE__BYTE = 2;
	public static final int TYPE__SHORT = 3;
	public static final int TYPE__CHAR = 4;
	public static final int TYPE__INT = 5;
	public static final int TYPE__FLOAT = 6;
	public static final int TYPE__LONG = 7;
	public static final int TYPE__DOUBLE = 8;
	public static final int TYPE__NUMERIC = 9;
	public static final int TYPE__KOREAN = 10;
	public static final int TYPE__ARRAY_S = 11;
	public static final int TYPE__ARRAY_E = 12;
	public static final int TYPE__STRUCT_S = 13;
	public static final int TYPE__STRUCT_E = 14;
	public static final int TYPE__BIG_INTEGER = 15;
	public static final int TYPE__DECIMAL = 16;
	public static final int TYPE__STRING = 17;
	public static final int TYPE__CALENDAR = 18;
	public static final int TYPE__OBJECT_SHORT = 19;
	public static final int TYPE__OBJECT_INT = 20;
	public static final int TYPE__BINARY = 21;
	public static final int TYPE__BITMAP_CHAR = 22;
	public static final int TYPE__BITMAP_BINARY = 23;
	public static final int TYPE__HEX = 24;
	public static final int TYPE__VARCHAR = 25;
	public static final int TYPE__VARCHAR_BINARY = 26;
	public static final int TYPE__NUMERIC_BINARY = 27;
	public static final int TYPE__KOREAN_COM = 28;
	public static final int TYPE__KOREAN_SPACE = 29;
	public static final int TYPE__KOREAN_NODEL = 30;
	public static final int TYPE__COMP = 31;
	public static final int TYPE__COMP_3 = 32;
	public static final int TYPE__BITMAP_STRING = 33;
	public static final int TYPE__CHAR_SINGLE_BYTE = 34;
	public static final int TYPE__UNPACKED_DECIMAL = 35;
	public static final int TYPE__KOS = 36;
	public static final int TYPE__BCD = 37;
	public static final int TYPE__CHAR_DEFAULT = 38;
	public static final int TYPE__NUMERIC_NOVALIDATION = 40;
	public static final int TYPE__VARCHAR_BCD = 41;
	public static final int TYPE__BCD_TYPE2 = 42;
	public static final int TYPE__CHAR_EM = 43;
	public static final int TYPE__VARCHAR_BCD2 = 44;
	
	/**
	 * Display labels indexed by combo position, parallel to TYPES_INT_VALUE, with the empty label
	 * at index 0. Positions equal the type codes only up to 38. Code 39 is not defined, so from
	 * there the index is one less than the code; for example, index 39 holds "numeric (no
	 * validation)" for code 40.
	 */
	public static final String[] TYPES = 
		{ "",  "boolean",   "byte",   
		"short",  "char",    "int",  "float",  "long",   
		"double",  "numeric",  "korean" ,
		"array-S", "array-E",  "struct-S", "struct-E",  
		"biginteger",  "decimal",  "string",   "calendar", 
		"Short",  "Integer", "binary" , 
		"bitmap-char" , "bitmap-binary" , "hex", "varchar", "varchar_binary", "numeric_binary" ,
		"korean_com",
		"korean_space",
		"korean_nodel",
		"comp", "comp-3", "bitmap-string" , 
		"char (single-byte)", "unpacked decimal", "(so)korean(si)", "BCD", "char (default)", "numeric (no validation)",
		"varchar_BCD", "BCD (type2)", "char (em)", "varchar_BCD2"		
		};
	/**
	 * Type code at each combo position; it has to keep the same length and order as TYPES, because
	 * both arrays are read with the same index.
	 */
	public static final int[] TYPES_INT_VALUE = {0,1,2,3,4,5,6,7,8,9, 10,11,12,13,14,15,16,17,18,19,20,
									  21,22,23,24, 25,26,27, 28,29,30, 31,32,33, 34, 
									  35, 36, 37, 38, 40, 41, 42, 43, 44};
	
	/**
	 * Maps the legacy label "char(KOR)" to "korean" so older definitions still resolve through
	 * getTypeAsInt; any other label, including null, is returned unchanged.
	 */
	public static String getTypeForOldVersion(String type){		
		if("char(KOR)".equals(type)) return TYPES[10];// change char(KOR) to korean
		
		return type;
	}
	
	public static final String TYPE__VARCHAR_EOD = "__EOD";
	public static final String SIGN_TRUE = "true";
	public static final String SIGN_FALSE = "false";	
	/**
	 * Indexed by the sign field: 0 gives the empty label, 1 gives "true" and 2 gives "false".
	 */
	public static final String[] TYPE_SIGN = {"" , SIGN_TRUE , SIGN_FALSE };
	public static final String REQUIRED_FLAG_TRUE = "true";
	public static final String REQUIRED_FLAG_FALSE = "false";
	public static final String[] TYPE_REQUIRED_FLAG = {"" ,REQUIRED_FLAG_TRUE , REQUIRED_FLAG_FALSE };
		
	/**
	 * Labels for trim_flag codes 0 to 3, fetched from CommonMessages when the class is
	 * initialized; getTrimFlagAsInt compares against these strings, so a match depends on what
	 * CommonMessages returns.
	 */
	public static final String [] TRIM_FLAG = {
		CommonMessages.getString("msgField.trim_flag.0"), CommonMessages.getString("msgField.trim_flag.1"),
		CommonMessages.getString("msgField.trim_flag.2"), CommonMessages.getString("msgField.trim_flag.3"),	
	};
	

	String class_name;
	int version_no;
	int seqno;
	String fld_name;	
	String fld_kor_name;
	int type;	
	int len;	
	String array_size;
	String key_word;
	/**
	 * Index into TYPE_SIGN; 0 means no sign is set.
	 */
	int sign = 0;	
	int precision;
	//fields for Java
	String class_fullname;
	String bitmap_fldno;
	int manda_flag; /* mandatory (required) flag,   0: null, 1:true(o) 2:false(x)  */	
	String chk_expr;
	/**
	 * After setBytes this holds the decimal code of the slot's first character, for example "65"
	 * for 'A'; getBytes turns it back into a single character.
	 */
	String def_val;
	int enc_type;	
	int trim_flag; // 0: no trim , 1:trim left, 2:trim right , 3: trim both

	/**
	 * Runtime value of the field; it is not written by getBytes, not read by setBytes and not
	 * copied by clone.
	 */
	Object value;
	
	public MessageField(){		
		
	}
	
	/**
	 * A null array leaves every field at its default.
	 */
	public MessageField(byte src[]){
		if(src!=null){
			this.setBytes(src);
		}		
	}	
	
	/**
	 * Reads the slots in exactly the order getBytes writes them. Each string slot is read as up to
	 * its width in bytes, decoded with the platform default charset and trimmed. Ints are read as
	 * 4 big-endian bytes. Any exception, such as input that ends early, is only printed, and
	 * fields not yet reached keep their previous values.
	 */
	public void setBytes(byte src[]) {
		
		try{
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));
			int length = 0;
			byte buf[] = new byte[1025];
			length = in.read(buf,0,257); 
			this.setClass_name(new String(buf,0,length).trim());
			this.setVersion_no(in.readInt());
			this.setSeqno(in.readInt());	 		
			length = in.read(buf,0,129);
			this.setFld_name(new String(buf,0,length).trim()); 	
			length = in.read(buf,0,65);
			this.setFld_kor_name(new String(buf,0,length).trim()); 			
			this.setType(in.readInt());
			this.setLen(in.readInt());
			this.setSign(in.readInt());
			this.setPrecision(in.readInt());
			length = in.read(buf,0,129);
			this.setArray_size(new String(buf,0,length).trim()); 	
			length = in.read(buf,0,17);
			this.setKey_word(new String(buf,0,length).trim()); 
			
			//fields for execution time
			length = in.read(buf,0,257);
			this.setClass_fullname(new String(buf,0,length).trim()); 	
			length = in.read(buf,0,33);
			this.setBitmap_fldno(new String(buf,0,length).trim()); 
			this.setManda_flag(in.readInt());
			length = in.read(buf,0,257);
			this.setChk_expr(new String(buf,0,length).trim()); 
			length = in.read(buf,0,33);
			// This slot is not trimmed and only its first character is kept, stored as its numeric
			// char code. A slot starting with 'Y' becomes "89", and an all-blank slot becomes
			// "32". If no bytes were read, charAt throws and the catch below ends parsing.
			String tmp = new String(buf,0,length);
			tmp = Integer.toString(tmp.charAt(0));
			this.setDef_val(tmp); 
			this.setEnc_type(in.readInt());
			this.setTrim_flag(in.readInt());
			
		} catch( Throwable t){
			t.printStackTrace();
		}
	}
		
	/**
	 * Writes the slots in the same order and widths that setBytes reads them. Any exception is
	 * printed, and the bytes written before it are still returned, so a failed call yields a
	 * partial record.
	 */
	public  byte[] getBytes() {
		
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		
		try{
			out.write(Common.strToBytes(class_name,257,true));  
			out.writeInt(version_no);			
			out.writeInt(seqno);			
			out.write(Common.strToBytes(fld_name,129,true));  
			out.write(Common.strToBytes(fld_kor_name,65,true)); 			
			out.writeInt(type);						
			out.writeInt(len);						
			out.writeInt(sign);			
			out.writeInt(precision);			
			out.write(Common.strToBytes(array_size,129,true));					
			out.write(Common.strToBytes(key_word,17,true));			
			out.write(Common.strToBytes(class_fullname,257,true));  
			out.write(Common.strToBytes(bitmap_fldno,33,true));
			out.writeInt(manda_flag);			
			out.write(Common.strToBytes(chk_expr,257,true)); 
			// Converts the numeric code back to its character, so "65" is written as 'A'. A value
			// that is not a number is written as is. The field itself keeps its value.
			String def_char = def_val;
			try{
				int def_value = Integer.parseInt(def_val);
				def_char = ""+(char)def_value;
			}catch(NumberFormatException nfe){
			}			
			// Uses strToBytesWithNoTrim rather than strToBytes, in line with setBytes, which does
			// not trim this slot either.
			out.write(Common.strToBytesWithNoTrim(def_char,33,true));
			out.writeInt(enc_type);
			out.writeInt(trim_flag);			
		}catch( Throwable t){ 
			 t.printStackTrace();
		}finally{
			try{
				if(out!=null)out.close();
			}catch(IOException e){
				e.printStackTrace();
			}			
		}
		
		return bout.toByteArray();
	}
	
	/**
	 * Finds the combo position for the code and returns its label; for example, 40 gives "numeric
	 * (no validation)". An unknown code throws RuntimeException.
	 */
	public static String getTypeAsString(int type){
		return TYPES[getTypeIndexInCombo(type)];
	}
	
	/**
	 * Values outside 0 to 2 throw ArrayIndexOutOfBoundsException.
	 */
	public static String getSignAsString(int v){
		return TYPE_SIGN[v];
	}
	
	/**
	 * Linear search of TYPES_INT_VALUE. When nothing matches, the loop leaves k equal to the array
	 * length, which triggers the exception. For example, code 44 is found at index 43.
	 */
	public static int getTypeIndexInCombo(int type){
		int k = 0;
		for(k = 0 ; k<TYPES_INT_VALUE.length; k++) if (type==TYPES_INT_VALUE[k]) break;		
		if( k >= TYPES_INT_VALUE.length ){ 
			throw new RuntimeException("Not valid message field type:"+type);
			}
		else return k;		
	}
	
	/**
	 * Inverse of getTypeIndexInCombo; an index outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int getTypeAsInt(int comboIndex){		
		return TYPES_INT_VALUE[comboIndex];
	}
	
	/**
	 * Finds the label's position in TYPES and returns the code at that position; for example,
	 * "varchar_BCD" at index 40 gives 41. Matching is exact and case-sensitive, so "Short" gives
	 * 19 and "short" gives 3. Unknown labels, including null, throw RuntimeException.
	 */
	public static final int getTypeAsInt(String type){
		
		for(int i=0;i<TYPES.length;i++){
			if(TYPES[i].equals(type)) return getTypeAsInt(i);
		}
	
		throw new RuntimeException("type["+type+"] property is undefined in "+MessageField.class.getName()+".");
	}
	
	/**
	 * Returns the label's position in BatchApplication.ALGO_TYPE, and that position is the value
	 * stored in enc_type; no match throws RuntimeException.
	 */
	public static final int getEncTypeAsInt(String type){
		
		for(int i=0;i<BatchApplication.ALGO_TYPE.length;i++){
			if(BatchApplication.ALGO_TYPE[i].equals(type)) return i;
		}
	
		throw new RuntimeException("type["+type+"] property is undefined in "+MessageField.class.getName()+".");
	}	
	
	/**
	 * Returns the label's position in TRIM_FLAG, which is the trim_flag code (0 none, 1 left, 2
	 * right, 3 both); no match throws RuntimeException.
	 */
	public static final int getTrimFlagAsInt(String flag){		
	
		for(int i=0;i<TRIM_FLAG.length;i++){
			if(TRIM_FLAG[i].equals(flag)) return i;
		}
		throw new RuntimeException("type["+flag+"] property is undefined in "+MessageField.class.getName()+".");
	}
	
	/**
	 * Maps a required-flag label to the manda_flag encoding: "true" gives 1, "false" gives 2 and
	 * anything else gives 0. A null flag throws NullPointerException.
	 */
	public static int getRequiredIndex(String flag){		
		if(flag.equals(REQUIRED_FLAG_TRUE)) { return 1;
		}else if(flag.equals(REQUIRED_FLAG_FALSE)) return 2;
		else return 0;
	}
	

	
	/**
	 * Checks the rules in order and throws IllegalArgumentException with a localized message at
	 * the first failure; otherwise returns true. The string limits 64, 128, 16 and 256 are one
	 * below the slot widths 65, 129, 17 and 257 in the binary record. fld_kor_name, array_size,
	 * key_word and class_fullname must be non-null, or a NullPointerException is thrown instead.
	 */
	public boolean checkValidation(){
		if(class_name==null || "".equals(class_name)) 
			throw new IllegalArgumentException(CommonMessages.formatByKey("msg.noName", new String[]{"label.mapping.class_fullname"}));
		if(fld_name==null || "".equals(fld_name)) 
			throw new IllegalArgumentException(CommonMessages.formatByKey("msg.noName", new String[]{"label.mapping.fld_name"}));

		if(fld_kor_name.length()>64) 
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new String[]{CommonMessages.getString("label.mapping.fld_kor"),fld_kor_name,"64"}));
		// An unknown type code makes getTypeIndexInCombo throw its own RuntimeException here,
		// rather than the IllegalArgumentException below.
		if(type<=0||getTypeIndexInCombo(type)>=TYPES.length)
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new String[]{CommonMessages.getString("label.mapping.type"),""+type,"[1-"+(TYPES.length-1)+"]"}));
		if(len<0||len>Common.getMaxSize(6))
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new String[]{CommonMessages.getString("label.mapping.len"),""+len,""+Common.getMaxSize(6)}));
		// Only an array start requires a size; for other types array_size may be empty, but it
		// still must not exceed 128 characters.
		if(type==MessageField.TYPE__ARRAY_S){
			 if(array_size==null || "".equals(array_size)) 
				throw new IllegalArgumentException(CommonMessages.getString("msg.mapping.validation.rule.1"));
		}
		
		if(array_size.length()>128)
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new String[]{CommonMessages.getString("label.mapping.array_size"),array_size,"128"}));
		if(key_word.length()>16)
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new String[]{CommonMessages.getString("label.mapping.key_word"),key_word,"16"}));		
		if(class_fullname.length()>256)
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new String[]{CommonMessages.getString("label.mapping.class_fullname"),class_fullname,"256"}));		
		if(enc_type<0||enc_type>Common.getMaxSize(2))
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new String[]{CommonMessages.getString("batch.appl.general.enc_type"),""+enc_type,"[0-"+Common.getMaxSize(2)+"]"}));		
		if(trim_flag<0||trim_flag>Common.getMaxSize(1))
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),new String[]{CommonMessages.getString("label.mapping.trim_flag"),""+trim_flag,"[0-"+Common.getMaxSize(1)+"]"}));		
		
		return true;
	}
	
	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public int getSeqno() {
		return seqno;
	}

	public void setSeqno(int seqno) {
		this.seqno = seqno;
	}

	public String getFld_name() {
		return fld_name;
	}

	public void setFld_name(String fld_name) {
		this.fld_name = fld_name;
	}

	public String getFld_kor_name() {
		return fld_kor_name;
	}

	public void setFld_kor_name(String fld_kor_name) {
		this.fld_kor_name = fld_kor_name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLen() {
		return len;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public String getArray_size() {
		return array_size;
	}
	/**
	 * Parses array_size as a decimal int; an empty or non-numeric size throws
	 * NumberFormatException.
	 */
	public int getArraySizeAs_int(){
		return Integer.parseInt(getArray_size());
	}

	public void setArray_size(String array_size) {
		this.array_size = array_size;
	}

	public String getKey_word() {
		return key_word;
	}

	public void setKey_word(String key_word) {
		this.key_word = key_word;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public int getSign() {
		return sign;
	}

	public void setSign(int sign) {
		this.sign = sign;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}
	
	public String getClass_fullname() {
		return class_fullname;
	}

	public void setClass_fullname(String class_fullname) {
		this.class_fullname = class_fullname;
	}

	public String getBitmap_fldno() {
		return bitmap_fldno;
	}

	public void setBitmap_fldno(String bitmap_fldno) {
		this.bitmap_fldno = bitmap_fldno;
	}
	public String getChk_expr() {
		return chk_expr;
	}

	public void setChk_expr(String chk_expr) {
		this.chk_expr = chk_expr;
	}
	
	public String getDef_val() {
		return def_val;
	}

	public void setDef_val(String def_val) {
		this.def_val = def_val;
	}
	
	public int getManda_flag() {
		return manda_flag;
	}

	public void setManda_flag(int manda_flag) {
		this.manda_flag = manda_flag;
	}

	public int getVersion_no() {
		return version_no;
	}

	public void setVersion_no(int version_no) {
		this.version_no = version_no;
	}
	
	public int getEnc_type() {
		return enc_type;
	}

	public void setEnc_type(int enc_type) {
		this.enc_type = enc_type;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		// Orders by seqno ascending; for example, seqno 3 against 5 gives -2. A non-MessageField
		// argument throws ClassCastException.
		MessageField mf = (MessageField)o;		
		return seqno - mf.getSeqno();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		
		// The new object shares the same String references; the value is not carried over.
		MessageField newone = new MessageField();
		newone.class_name = this.class_name;
		newone.version_no = this.version_no;
		newone.seqno= this.seqno;
		newone.fld_name= this.fld_name;
		newone.fld_kor_name= this.fld_kor_name;
		newone.type= this.type;
		newone.len= this.len;
		newone.array_size= this.array_size;
		
		newone.key_word= this.key_word;	
		newone.sign= this.sign;
		newone.precision= this.precision;
		newone.class_fullname= this.class_fullname;
		
		newone.bitmap_fldno= this.bitmap_fldno;
		newone.manda_flag= this.manda_flag;
		newone.chk_expr= this.chk_expr;
		newone.def_val= this.def_val;
		newone.enc_type= this.enc_type;
		newone.trim_flag= this.trim_flag;
	
		return newone;		
	}

	/**
	 * @return Returns the trim_flag	
	 */
	public int getTrim_flag() {
		return trim_flag;
	}
	/**
	 * @param trim_flag The trim_flag to set.
	 */
	public void setTrim_flag(int trim_flag) {
		this.trim_flag = trim_flag;
	}
}
