/*
 * Holds one kind record and converts it to and from a fixed-length binary layout of LEN_KIND
 * bytes. The record has a set of kind codes, a name, a transaction-code descriptor, three key
 * descriptors (offset, length, field name, flag) and a package name. setBytes and getBytes walk
 * the same field order with the same slot widths, so a new field must go at the same position in
 * both, and LEN_KIND must be adjusted. checkValidation enforces presence, length and range limits
 * that keep each value inside its binary slot, and requires the kind codes to differ from each
 * other. The nested EquKind uses the same scheme for a shorter, all-string record, and a Kind
 * collects such entries in equKinds.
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
 * Java serialization writes every non-transient field, including the equKinds and txs vectors and
 * age. getBytes and setBytes carry only the scalar record fields.
 */
public class Kind implements CacheObject, Serializable{
	/**
	 * age is not part of the binary record and is not checked by checkValidation. It is public and
	 * is also reachable through the accessor pair below.
	 */
	public long age;
	public long getAge() {
		return age;
	}
	public void setAge(long age) {
		this.age = age;
	}
	/**
	 * The text form comes entirely from TestBed.toString, so this class holds no formatting of its
	 * own.
	 */
	public String toString(){
		return TestBed.toString(this);
	}
	/**
	 * Byte size of a fully written record. The string slots take 5+9+65+9+9+9+129*5+9 = 760 bytes,
	 * and the fifteen ints take 15*4 = 60 bytes, for 820 in total.
	 */
	public final static int LEN_KIND = 820;
	//properties
	String appl_code;
	/**
	 * Each string slot in the binary form is one byte wider than the length checkValidation
	 * allows; for example, kind codes are capped at 8 characters and get 9 bytes.
	 */
	String rep_kind_code;	
	int	   sta_type;
	String name;
	String norm_kind_code;
	String reqerr_kind_code;
	String reserr_kind_code;	
	int msg_type;
	int req_tx_code_offset;
	int res_tx_code_offset;
	int tx_code_len;
	String tx_code_name;
	int key_offset1;
	int key_len1;
	String key_name1;
	int key_offset2;
	int key_len2;
	String key_name2;
	int key_offset3;
	int key_len3;
	String key_name3;
	String package_name;
	String equ_kind_code;
	/**
	 * The four flags are stored and serialized as ints, but nothing in this class reads or checks
	 * their values.
	 */
	int tx_bcd_flag;
	int key1_bcd_flag;
	int key2_bcd_flag;
	int key3_bcd_flag;
	
	/**
	 * equKinds starts as an empty Vector so addEquKind works at once. txs has no initial value and
	 * stays null until setTxs is called.
	 */
	Vector equKinds = new Vector();
	Vector txs;
	public Kind() {		
	}
	/**
	 * A null array leaves every field at its default: null strings and zero ints. checkValidation
	 * then rejects such an object at the first presence check, on appl_code.
	 */
	public Kind(byte[] src){		
		if (src!=null){
			setBytes(src);
		}
	}
	/**
	 * Reads fields in exactly the order and widths that getBytes writes them. Each string slot is
	 * read into buf, decoded with the platform default charset and trimmed, which drops leading
	 * and trailing characters at or below U+0020. Each int is a 4-byte big-endian value. Any
	 * exception, such as EOFException from readInt on a short array, is caught and printed. Fields
	 * read before the failure keep their new values, and the rest keep whatever they held before.
	 */
	public void setBytes(byte[] src) {
		try{			
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));	
			int length =0;
			// 1025 bytes exceeds the widest slot of 129, so one scratch buffer serves every string
			// read.
			byte[] buf = new byte[1025];
			// read can return fewer bytes than asked near the end of the array, so each String is
			// built from the count actually returned. At end of data read returns -1, and the
			// String constructor then throws into the catch below.
			length = in.read(buf,0,5);
			this.setAppl_code(new String(buf,0,length).trim());
			length = in.read(buf,0,9);
			this.setRep_kind_code(new String(buf,0,length).trim());
			// This int sits between the two leading code slots. Moving it in either method would
			// shift every later field by four bytes.
			this.setSta_type(in.readInt());
			length = in.read(buf,0,65);
			this.setName(new String(buf,0,length).trim());
			length = in.read(buf,0,9);
			this.setNorm_kind_code(new String(buf,0,length).trim());
			length = in.read(buf,0,9);
			this.setReqerr_kind_code(new String(buf,0,length).trim());
			length = in.read(buf,0,9);
			this.setReserr_kind_code(new String(buf,0,length).trim());
			// msg_type is taken as read; only checkValidation limits it to the range of MSG_TYPE.
			this.setMsg_type(in.readInt());
			this.setReq_tx_code_offset(in.readInt());
			this.setRes_tx_code_offset(in.readInt());
			this.setTx_code_len(in.readInt());
			// The transaction-code name, the three key names and the package name each use a
			// 129-byte slot.
			length = in.read(buf,0,129);
			this.setTx_code_name(new String(buf,0,length).trim());
			this.setKey_offset1(in.readInt());
			this.setKey_len1(in.readInt());
			length = in.read(buf,0,129);
			this.setKey_name1(new String(buf,0,length).trim());
			this.setKey_offset2(in.readInt());
			this.setKey_len2(in.readInt());
			length = in.read(buf,0,129);
			this.setKey_name2(new String(buf,0,length).trim());
			this.setKey_offset3(in.readInt());
			this.setKey_len3(in.readInt());
			length = in.read(buf,0,129);
			this.setKey_name3(new String(buf,0,length).trim());
			length = in.read(buf,0,129);
			this.setPackage_name(new String(buf,0,length).trim());
			length = in.read(buf,0,9);
			this.setEqu_kind_code(new String(buf,0,length).trim());
			this.setTx_bcd_flag(in.readInt());
			this.setKey1_bcd_flag(in.readInt());
			this.setKey2_bcd_flag(in.readInt());
			this.setKey3_bcd_flag(in.readInt());				
		}catch(Throwable t){
			t.printStackTrace();
		}		
	}
	/**
	 * Writes each field in the order setBytes reads it. Strings go through Common.strToBytes with
	 * their slot width, and ints are written as 4-byte big-endian values. Errors are caught and
	 * printed, and the bytes written up to that point are still returned, so a caller gets a
	 * shorter array rather than an exception.
	 */
	public byte[] getBytes() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		try{					
			out.write(Common.strToBytes(this.appl_code,5,true));
			out.write(Common.strToBytes(this.rep_kind_code,9,true));
			out.writeInt(this.sta_type);
			out.write(Common.strToBytes(this.name,65,true));
			out.write(Common.strToBytes(this.norm_kind_code,9,true));
			out.write(Common.strToBytes(this.reqerr_kind_code,9,true));
			out.write(Common.strToBytes(this.reserr_kind_code,9,true));
			out.writeInt(this.msg_type);
			out.writeInt(this.req_tx_code_offset);
			out.writeInt(this.res_tx_code_offset);
			out.writeInt(this.tx_code_len);
			out.write(Common.strToBytes(this.tx_code_name,129,true));
			out.writeInt(this.key_offset1);
			out.writeInt(this.key_len1);
			out.write(Common.strToBytes(this.key_name1,129,true));	
			out.writeInt(this.key_offset2);
			out.writeInt(this.key_len2);
			out.write(Common.strToBytes(this.key_name2,129,true));
			out.writeInt(this.key_offset3);
			out.writeInt(this.key_len3);
			out.write(Common.strToBytes(this.key_name3,129,true));
			out.write(Common.strToBytes(this.package_name,129,true));
			out.write(Common.strToBytes(this.equ_kind_code,9,true));
			out.writeInt(this.tx_bcd_flag);
			out.writeInt(this.key1_bcd_flag);
			out.writeInt(this.key2_bcd_flag);
			out.writeInt(this.key3_bcd_flag);						
		}catch(Throwable t){
			t.printStackTrace();
		}finally{
			try{
				// Closing the DataOutputStream also closes bout. ByteArrayOutputStream keeps its
				// contents after close, so toByteArray below still returns them.
				if(out != null)out.close();
			}catch(IOException e){
				e.printStackTrace();
			}									
		}
		return bout.toByteArray();
	}

	public final static int MSG_TYPE_DATA = 1;
	public final static int MSG_TYPE_OPERATION = 2;
	/**
	 * Indexed directly by msg_type. Slot 0 is blank because MSG_TYPE_DATA and MSG_TYPE_OPERATION
	 * start at 1, which makes MSG_TYPE.length equal to 3.
	 */
	public final static String[] MSG_TYPE = {
		"",//msgType starts with 1
		CommonMessages.getString("online.kind.general.msg_type.1"),
		CommonMessages.getString("online.kind.general.msg_type.2"),		
	};
	/**
	 * A plain array lookup: 1 gives the first label, 0 gives an empty string, and any value
	 * outside 0..2 throws ArrayIndexOutOfBoundsException.
	 */
	public static String getMsgTypeAsString(int type){
		return MSG_TYPE[type];
	}
	/**
	 * Returns true, or throws IllegalArgumentException with a localized message for the first rule
	 * broken. Checks run top to bottom, so one call reports only one problem. appl_code,
	 * rep_kind_code and name must be non-empty. The other string fields may be empty but must be
	 * non-null, since length() is called on them.
	 */
	public boolean checkValidation(){
		if(appl_code== null||"".equals(appl_code))
			throw new IllegalArgumentException(CommonMessages.formatByKey("msg.noCode",new Object[]{"label.appl_code"}));					
		if(rep_kind_code== null||"".equals(rep_kind_code))
			throw new IllegalArgumentException(CommonMessages.formatByKey("msg.noCode",new Object[]{"online.kind.general.rep_kind_code"}));					
		if(name== null||"".equals(name))
			throw new IllegalArgumentException(CommonMessages.formatByKey("msg.noName",new Object[] { "label.name" }));   
		// Length caps are one less than the byte slot: 4 for the 5-byte appl_code, 8 for 9-byte
		// codes, 64 for the 65-byte name and 128 for 129-byte names.
		if (appl_code.length()>4){
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[]{
						CommonMessages.getString("label.appl_code"),appl_code,"4"
					}));
		}
		if (rep_kind_code.length()>8){
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[]{
						CommonMessages.getString("online.kind.general.rep_kind_code"),rep_kind_code,"8"
					}));
		}
		if (name.length()>64){
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[]{
						CommonMessages.getString("label.name"),name,"64"
					}));
		}
		if (norm_kind_code.length()>8){
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[]{
						CommonMessages.getString("online.kind.general.norm_kind_code"),norm_kind_code,"8"
					}));
		}
		if (reqerr_kind_code.length()>8){
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[]{
						CommonMessages.getString("online.kind.general.reqerr_kind_code"),reqerr_kind_code,"8"
					}));
		}
		if (reserr_kind_code.length()>8){
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[]{
						CommonMessages.getString("online.kind.general.reserr_kind_code"),reserr_kind_code,"8"
					}));
		}
		// Accepts 0 through MSG_TYPE.length-1, that is 0..2, so 0 passes even though its label is
		// empty. A value of 3 is rejected, and the message shows the range as "[0-2]".
		if (msg_type<0||msg_type>=MSG_TYPE.length){
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[]{
						CommonMessages.getString("online.kind.general.msg_type"),String.valueOf(msg_type),"["+0+"-"+(MSG_TYPE.length-1)+"]"
					}));
		}
		// Offsets get only an upper bound, from Common.getMaxSize(4). Lengths must also be at
		// least zero and are bounded by Common.getMaxSize(2).
		if (req_tx_code_offset>Common.getMaxSize(4)){
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[]{
						CommonMessages.getString("online.kind.general.req_tx_code_offset"),""+req_tx_code_offset,""+Common.getMaxSize(4)
					}));
		}
		if (res_tx_code_offset>Common.getMaxSize(4)){
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[]{
						CommonMessages.getString("online.kind.general.res_tx_code_offset"),""+res_tx_code_offset,""+Common.getMaxSize(4)
					}));
		}
		if (tx_code_len<0||tx_code_len>Common.getMaxSize(2)){
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[]{
						CommonMessages.getString("label.tx_code")+" "+CommonMessages.getString("label.len"),""+tx_code_len,""+Common.getMaxSize(2)
					}));
		}
		if (tx_code_name.length()>128){
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[]{
						CommonMessages.getString("label.tx_code")+" "+CommonMessages.getString("label.fieldname"),"128"
					}));
		}
		// The same offset, length and field-name checks repeat for each of the three keys, in key
		// order.
		if (key_offset1>Common.getMaxSize(4)){
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[]{
						CommonMessages.getString("online.appl.general.Tx_code.Key.1")+" "+CommonMessages.getString("label.offset"),""+key_offset1,""+Common.getMaxSize(4)
					}));
		}
		if (key_len1<0||key_len1>Common.getMaxSize(2)){
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[]{
						CommonMessages.getString("online.appl.general.Tx_code.Key.1")+" "+CommonMessages.getString("label.len"),""+key_len1,""+Common.getMaxSize(2)
					}));
		}
		if (key_name1.length()>128){
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[]{
						CommonMessages.getString("online.appl.general.Tx_code.Key.1")+" "+CommonMessages.getString("label.fieldname"),key_name1,"128"
					}));
		}
		if (key_offset2>Common.getMaxSize(4)){
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[]{
						CommonMessages.getString("online.appl.general.Tx_code.Key.2")+" "+CommonMessages.getString("label.offset"),""+key_offset2,""+Common.getMaxSize(4)
					}));
		}
		if (key_len2<0||key_len2>Common.getMaxSize(2)){
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[]{
						CommonMessages.getString("online.appl.general.Tx_code.Key.2")+" "+CommonMessages.getString("label.len"),""+key_len2,""+Common.getMaxSize(2)
					}));
		}
		if (key_name2.length()>128){
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[]{
						CommonMessages.getString("online.appl.general.Tx_code.Key.2")+" "+CommonMessages.getString("label.fieldname"),key_name2,"128"
					}));
		}		
		if (key_offset3>Common.getMaxSize(4)){
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[]{
						CommonMessages.getString("online.appl.general.Tx_code.Key.3")+" "+CommonMessages.getString("label.offset"),""+key_offset3,""+Common.getMaxSize(4)
					}));
		}
		if (key_len3<0||key_len3>Common.getMaxSize(2)){
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[]{
						CommonMessages.getString("online.appl.general.Tx_code.Key.3")+" "+CommonMessages.getString("label.len"),""+key_len3,""+Common.getMaxSize(2)
					}));
		}
		if (key_name3.length()>128){
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[]{
						CommonMessages.getString("online.appl.general.Tx_code.Key.3")+" "+CommonMessages.getString("label.fieldname"),key_name3,"128"
					}));
		}
		// The package name shares the 128-character cap of the other 129-byte slots.
		if (package_name.length()>128){
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[]{
						CommonMessages.getString("label.pkgname"),package_name,"128"
					}));
		}
		if (equ_kind_code.length()>8){
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[]{
						CommonMessages.getString("online.kind.general.reqerr_kind_code"),equ_kind_code,"8"
					}));
		}
		// rep_kind_code may equal none of the other three codes. Because rep_kind_code is known to
		// be non-empty here, empty optional codes never trip this first test.
		final String s = CommonMessages.getString("online.kind.msg.validation.rule.1");
		if (rep_kind_code.equals(norm_kind_code)||rep_kind_code.equals(reqerr_kind_code)||rep_kind_code.equals(reserr_kind_code))
			throw new IllegalArgumentException(s);
		// Each optional code, when non-empty, must differ from all the others. For example, norm
		// "A1" with reqerr "A1" throws here, while norm "" with reqerr "" passes because empty
		// codes skip the check.
		if(!"".equals(norm_kind_code)&&(norm_kind_code.equals(rep_kind_code)||norm_kind_code.equals(reqerr_kind_code)||norm_kind_code.equals(reserr_kind_code)))
			throw new IllegalArgumentException(s);
		if(!"".equals(reqerr_kind_code)&&(reqerr_kind_code.equals(rep_kind_code)||reqerr_kind_code.equals(norm_kind_code)||reqerr_kind_code.equals(reserr_kind_code)))
			throw new IllegalArgumentException(s);
		if(!"".equals(reserr_kind_code)&&(reserr_kind_code.equals(rep_kind_code)||reserr_kind_code.equals(norm_kind_code)||reserr_kind_code.equals(reqerr_kind_code)))
			throw new IllegalArgumentException(s);
		return true;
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
	public int getSta_type() {
		return sta_type;
	}
	public void setSta_type(int sta_type) {
		this.sta_type = sta_type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNorm_kind_code() {
		return norm_kind_code;
	}
	public void setNorm_kind_code(String norm_kind_code) {
		this.norm_kind_code = norm_kind_code;
	}	
	public String getReqerr_kind_code() {
		return reqerr_kind_code;
	}
	public void setReqerr_kind_code(String err_kind_code) {
		this.reqerr_kind_code = err_kind_code;
	}
	public String getReserr_kind_code() {
		return reserr_kind_code;
	}
	public void setReserr_kind_code(String err_kind_code) {
		this.reserr_kind_code = err_kind_code;
	}
	
	public int getMsg_type() {
		return msg_type;
	}
	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}
	public int getReq_tx_code_offset() {
		return req_tx_code_offset;
	}
	public void setReq_tx_code_offset(int req_tx_code_offset) {
		this.req_tx_code_offset = req_tx_code_offset;
	}
	public int getRes_tx_code_offset() {
		return res_tx_code_offset;
	}
	public void setRes_tx_code_offset(int res_tx_code_offset) {
		this.res_tx_code_offset = res_tx_code_offset;
	}
	public int getTx_code_len() {
		return tx_code_len;
	}
	public void setTx_code_len(int tx_code_len) {
		this.tx_code_len = tx_code_len;
	}
	public String getTx_code_name() {
		return tx_code_name;
	}
	public void setTx_code_name(String tx_code_name) {
		this.tx_code_name = tx_code_name;
	}
	public int getKey_offset1() {
		return key_offset1;
	}
	public void setKey_offset1(int key_offset1) {
		this.key_offset1 = key_offset1;
	}
	public int getKey_len1() {
		return key_len1;
	}
	public void setKey_len1(int key_len1) {
		this.key_len1 = key_len1;
	}
	public String getKey_name1() {
		return key_name1;
	}
	public void setKey_name1(String key_name1) {
		this.key_name1 = key_name1;
	}
	public int getKey_offset2() {
		return key_offset2;
	}
	public void setKey_offset2(int key_offset2) {
		this.key_offset2 = key_offset2;
	}
	public int getKey_len2() {
		return key_len2;
	}
	public void setKey_len2(int key_len2) {
		this.key_len2 = key_len2;
	}
	public String getKey_name2() {
		return key_name2;
	}
	public void setKey_name2(String key_name2) {
		this.key_name2 = key_name2;
	}
	public int getKey_offset3() {
		return key_offset3;
	}
	public void setKey_offset3(int key_offset3) {
		this.key_offset3 = key_offset3;
	}
	public int getKey_len3() {
		return key_len3;
	}
	public void setKey_len3(int key_len3) {
		this.key_len3 = key_len3;
	}
	public String getKey_name3() {
		return key_name3;
	}
	public void setKey_name3(String key_name3) {
		this.key_name3 = key_name3;
	}
	public String getPackage_name() {
		return package_name;
	}
	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}
	public String getEqu_kind_code() {
		return equ_kind_code;
	}
	public void setEqu_kind_code(String equ_kind_code) {
		this.equ_kind_code = equ_kind_code;
	}
	/**
	 * Only setTxs assigns txs, so this returns null until it has been called.
	 */
	public Vector getTxs() {
		return txs;
	}
	public void setTxs(Vector txs) {
		this.txs = txs;
	}
		
	/**
	 * Returns the list itself, so a caller that adds to it changes this Kind.
	 */
	public Vector getEquKinds() {
		return equKinds;
	}
	public void setEquKinds(Vector equKinds) {
		this.equKinds = equKinds;
	}
	/**
	 * Appends to the current equKinds list. If setEquKinds has set the list to null, this throws
	 * NullPointerException.
	 */
	public void addEquKind(EquKind equKind){
		equKinds.add(equKind);
	}
	public int getTx_bcd_flag() {
		return tx_bcd_flag;
	}
	public void setTx_bcd_flag(int tx_bcd_flag) {
		this.tx_bcd_flag = tx_bcd_flag;
	}
	public int getKey1_bcd_flag() {
		return key1_bcd_flag;
	}
	public void setKey1_bcd_flag(int key1_bcd_flag) {
		this.key1_bcd_flag = key1_bcd_flag;
	}
	public int getKey2_bcd_flag() {
		return key2_bcd_flag;
	}
	public void setKey2_bcd_flag(int key2_bcd_flag) {
		this.key2_bcd_flag = key2_bcd_flag;
	}
	public int getKey3_bcd_flag() {
		return key3_bcd_flag;
	}
	public void setKey3_bcd_flag(int key3_bcd_flag) {
		this.key3_bcd_flag = key3_bcd_flag;
	}
	
	/**
	 * A shorter record made of six string slots: one 5-byte application code, then five 9-byte
	 * kind codes, with no ints, so LEN_EQUKIND is 5+45 = 50. Unlike Kind, it also carries
	 * req_kind_code.
	 */
	public static class EquKind implements Serializable{
		public final static int LEN_EQUKIND = 5+9*5;
		String appl_code;
		String rep_kind_code;
		String req_kind_code;
		String norm_kind_code;
		String reqerr_kind_code;
		String reserr_kind_code;
		/**
		 * Only the two identifying codes are set here. The other four stay null until their
		 * setters or setBytes run.
		 */
		public EquKind(String appl_code, String rep_kind_code) {
			this.setAppl_code(appl_code);
			this.setRep_kind_code(rep_kind_code);
		}
		/**
		 * A null array leaves all six codes null.
		 */
		public EquKind(byte[] src){	
			if (src!=null){
				setBytes(src);
			}
		}
		/**
		 * Uses the same fixed-width reading as Kind.setBytes, trimming each slot in turn. A short
		 * or failing read is printed, and the later fields are left unchanged.
		 */
		public void setBytes(byte[] src) {
			try{
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));
				int length =0;
				byte[] buf = new byte[1025];
				length = in.read(buf,0,5);
				this.setAppl_code(new String(buf,0,length).trim());
				length = in.read(buf,0,9);
				this.setRep_kind_code(new String(buf,0,length).trim());
				length = in.read(buf,0,9);
				this.setReq_kind_code(new String(buf,0,length).trim());
				length = in.read(buf,0,9);
				this.setNorm_kind_code(new String(buf,0,length).trim());
				length = in.read(buf,0,9);
				this.setReqerr_kind_code(new String(buf,0,length).trim());
				length = in.read(buf,0,9);
				this.setReserr_kind_code(new String(buf,0,length).trim());							
			}catch(Throwable t){
				t.printStackTrace();
			}			
		}
		/**
		 * Writes the six slots in the order setBytes reads them, which gives 50 bytes when every
		 * write succeeds. Errors are printed, and the partial array is returned.
		 */
		public byte[] getBytes() {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bout);
			try{					
				out.write(Common.strToBytes(this.appl_code,5,true));
				out.write(Common.strToBytes(this.rep_kind_code,9,true));
				out.write(Common.strToBytes(this.req_kind_code,9,true));
				out.write(Common.strToBytes(this.norm_kind_code,9,true));
				out.write(Common.strToBytes(this.reqerr_kind_code,9,true));
				out.write(Common.strToBytes(this.reserr_kind_code,9,true));						
			}catch(Throwable t){
				t.printStackTrace();
			}finally{
				try{
					if(out != null)out.close();
				}catch(IOException e){
					e.printStackTrace();
				}									
			}
			return bout.toByteArray();
		}
		public String getAppl_code() {
			return appl_code;
		}
		public void setAppl_code(String appl_code) {
			this.appl_code = appl_code;
		}
		public String getNorm_kind_code() {
			return norm_kind_code;
		}
		public void setNorm_kind_code(String norm_kind_code) {
			this.norm_kind_code = norm_kind_code;
		}		
		public String getRep_kind_code() {
			return rep_kind_code;
		}
		public void setRep_kind_code(String rep_kind_code) {
			this.rep_kind_code = rep_kind_code;
		}		
		public String getReq_kind_code() {
			return req_kind_code;
		}
		public void setReq_kind_code(String req_kind_code) {
			this.req_kind_code = req_kind_code;
		}									
		public String getReqerr_kind_code() {
			return reqerr_kind_code;
		}
		public void setReqerr_kind_code(String reqerr_kind_code) {
			this.reqerr_kind_code = reqerr_kind_code;
		}						
		public String getReserr_kind_code() {
			return reserr_kind_code;
		}
		public void setReserr_kind_code(String reserr_kind_code) {
			this.reserr_kind_code = reserr_kind_code;
		}	
	}
}
