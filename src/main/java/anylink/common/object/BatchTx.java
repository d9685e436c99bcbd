/*
 * Holds one batch transaction definition as a cacheable record and converts it to and from a
 * fixed-width byte layout. setBytes reads the fields in the same order and with the same widths
 * that getBytes writes them, so the two methods must be changed together. String fields sit in
 * fixed slots that are trimmed on read, and int fields are 4-byte values. checkValidation enforces
 * the required keys and the length and range limits, and it reports the first broken rule as an
 * IllegalArgumentException with a localized message.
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
 * 배치 거래 VO 
 *
 */
public class BatchTx implements CacheObject, Serializable{

	/**
	 * Code values stored in tx_type; each one is also the index of its label in TX_TYPES.
	 */
	public static final int TX_TYPE_START =  1;   //업무시작
	public static final int TX_TYPE_APPL_START =  2;   //응용시작
	public static final int TX_TYPE_END =  3;   //업무종료
	public static final int TX_TYPE_APPL_END =  4;   //응용종료
	public static final int TX_TYPE_MISSING =  5;   //누락
	public static final int TX_TYPE_DATA =  6;   //데이터
	/**
	 * Index 0 is a blank entry so that codes 1 to 6 index their labels directly; checkValidation
	 * bounds tx_type by this array's length, so adding a label widens the accepted range.
	 */
	public final static String[] TX_TYPES = {
		"", CommonMessages.getString("batch.tx.general.tx_type.1"),
		CommonMessages.getString("batch.tx.general.tx_type.2"),
		CommonMessages.getString("batch.tx.general.tx_type.3"),
		CommonMessages.getString("batch.tx.general.tx_type.4"),
		CommonMessages.getString("batch.tx.general.tx_type.5"),
		CommonMessages.getString("batch.tx.general.tx_type.6")

      };
	public long age;
	String appl_code;
	String rep_kind_code;
	String tx_code;
	int tx_type;
	String name;
	String package_name;
	String ext_mapp_class;
	String int_mapp_class;
	int timeout;
	int retry_cnt;

	/**
	 * Cache 가 생성된 시간 (millisec)
	 * @return Returns the age.
	 */
	public long getAge() {
		return age;
	}
	/**
	 * Cache 가 생성된 시간 (millisec)
	 * @param age The age to set.
	 */
	public void setAge(long age) {
		this.age = age;
	}

	public String toString() {
		return (TestBed.toString(this));
	}

	/**
	 * constructor.
	 */
	public BatchTx() { }
	/**
	 * constructor.
	 */
	public BatchTx(byte[] src) {
		// A null array leaves every field at its default: strings null and ints zero.
		if (src!=null) {
			setBytes(src);
		}
	}

	/**
	 * byte[] 설정
	 */
	public void setBytes(byte[] src) {
		// Each string slot is one byte wider than its checkValidation limit (appl_code takes up to
		// 4 chars in a 5-byte slot), and the reader expects 767 bytes in all:
		// 5+9+33+4+65+129+257+257+4+4.
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));
			int length = 0;
			byte[] buf = new byte[1025];
			// The bytes are decoded with the platform default charset, and trim drops spaces and
			// control characters such as NUL from both ends. At end of stream read returns -1,
			// which makes the String constructor throw.
			length= in.read(buf, 0, 4+1); setAppl_code(new String(buf,0,length).trim());
			length= in.read(buf, 0, 8+1); setRep_kind_code(new String(buf,0,length).trim());
			length= in.read(buf, 0, 32+1); setTx_code(new String(buf,0,length).trim());
			// readInt takes the next 4 bytes as a big-endian int, matching writeInt in getBytes.
			setTx_type(in.readInt());
			length= in.read(buf, 0, 64+1); setName(new String(buf,0,length).trim());
			length= in.read(buf, 0, 128+1); setPackage_name(new String(buf,0,length).trim());
			length= in.read(buf, 0, 256+1); setExt_mapp_class(new String(buf,0,length).trim());
			length= in.read(buf, 0, 256+1); setInt_mapp_class(new String(buf,0,length).trim());
			setTimeout(in.readInt());
			setRetry_cnt(in.readInt());
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * byte[] 변경
	 */
	public byte[] getBytes() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		try {
			out.write(Common.strToBytes(appl_code, 5, true));
			out.write(Common.strToBytes(rep_kind_code, 9, true));
			out.write(Common.strToBytes(tx_code, 33, true));
			// The int is written as 4 bytes, high byte first, in the same position where setBytes
			// calls readInt.
			out.writeInt(tx_type);
			out.write(Common.strToBytes(name, 65, true));
			out.write(Common.strToBytes(package_name, 129, true));
			out.write(Common.strToBytes(ext_mapp_class, 257, true));
			out.write(Common.strToBytes(int_mapp_class, 257, true));
			out.writeInt(timeout);
			out.writeInt(retry_cnt);

		} catch(Throwable t) {
			t.printStackTrace();
		} finally {
			// Closing the stream flushes it into bout before toByteArray reads it; if a write
			// failed, the bytes written before the failure are still returned.
			try { if (out != null) out.close(); } catch (IOException e) {e.printStackTrace();}
		}
		return(bout.toByteArray());
	}

	/**
	 * 이 객체가 유효한지를 확인한다.
	 * KEY값이 유효하지 않을 때 Exception 발생
	 */
	public boolean checkValidation() {
		// Checks run in order and the first failure throws; the four key fields are null-checked
		// first so that their length checks below never see null.
		if(appl_code==null || "".equals(appl_code)) throw new IllegalArgumentException(CommonMessages.formatByKey("msg.noCode", new Object[]{"label.appl_code"}));
		if(rep_kind_code==null || "".equals(rep_kind_code)) throw new IllegalArgumentException(CommonMessages.formatByKey("msg.noCode", new Object[]{"online.kind.general.rep_kind_code"}));
		if(tx_code==null || "".equals(tx_code)) throw new IllegalArgumentException(CommonMessages.formatByKey("msg.noCode", new Object[]{"label.tx_code"}));
		if(name==null || "".equals(name)) throw new IllegalArgumentException(CommonMessages.formatByKey("msg.noName", new Object[]{"label.name"}));
		// For example, an appl_code of "ABCDE" has length 5 and fails here against the limit of 4.
		if (appl_code.length()>4) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[]{CommonMessages.getString("label.appl_code"), appl_code, "4"}));
		if (rep_kind_code.length()>8) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[]{CommonMessages.getString("online.kind.general.rep_kind_code"), rep_kind_code, "8"}));
		if (tx_code.length()>32) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[]{CommonMessages.getString("label.tx_code"), tx_code, "32"}));
		if (name.length()>64) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[]{CommonMessages.getString("label.name"), name, "64"}));
		// The accepted range is 0 to TX_TYPES.length-1, that is 0 to 6, so 0 passes even though
		// its label is blank; a tx_type of 7 fails and the message shows "[0-6]".
		if (tx_type<0 || tx_type>=TX_TYPES.length) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[]{CommonMessages.getString("batch.tx.general.tx_type"), ""+tx_type, "["+"0"+"-"+(TX_TYPES.length-1)+"]"}));
		if (timeout<0 || timeout>Common.getMaxSize(3)) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[]{CommonMessages.getString("online.appl.general.timeout"), ""+timeout, "["+"0"+"-"+Common.getMaxSize(3)+"]"}));
		// package_name, ext_mapp_class and int_mapp_class get no null check above, so they must be
		// set before this call or length() throws NullPointerException.
		if (package_name.length()>128) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[]{CommonMessages.getString("label.pkgname"), package_name, "128"}));
		if (ext_mapp_class.length()>256) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[]{CommonMessages.getString("batch.tx.general.ext_mapp_class"), ext_mapp_class, "256"}));
		if (int_mapp_class.length()>256) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[]{CommonMessages.getString("batch.tx.general.int_mapp_class"), int_mapp_class, "256"}));
		if (retry_cnt<0 ) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[]{CommonMessages.getString("batch.tx.general.retry_cnt")}));
		// A "." anywhere in either mapping class name rejects the record: "a.B" fails while "B"
		// passes.
		if (ext_mapp_class.indexOf(".")>-1 || int_mapp_class.indexOf(".")>-1) throw new IllegalArgumentException(CommonMessages.getString("msg.deploy.validation.rule.1"));
		// Reached only when every rule passed; a broken rule never returns false, it throws.
		return(true);
	}


	public String getAppl_code() {
		return appl_code;
	}
	public void setAppl_code(String appl_code) {
		this.appl_code = appl_code;
	}
	public String getExt_mapp_class() {
		return ext_mapp_class;
	}
	public void setExt_mapp_class(String ext_mapp_class) {
		this.ext_mapp_class = ext_mapp_class;
	}
	public String getInt_mapp_class() {
		return int_mapp_class;
	}
	public void setInt_mapp_class(String int_mapp_class) {
		this.int_mapp_class = int_mapp_class;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPackage_name() {
		return package_name;
	}
	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}
	public String getRep_kind_code() {
		return rep_kind_code;
	}
	public void setRep_kind_code(String rep_kind_code) {
		this.rep_kind_code = rep_kind_code;
	}
	public int getRetry_cnt() {
		return retry_cnt;
	}
	public void setRetry_cnt(int retry_cnt) {
		this.retry_cnt = retry_cnt;
	}
	public int getTimeout() {
		return timeout;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	public String getTx_code() {
		return tx_code;
	}
	public void setTx_code(String tx_code) {
		this.tx_code = tx_code;
	}
	public int getTx_type() {
		return tx_type;
	}
	public void setTx_type(int tx_type) {
		this.tx_type = tx_type;
	}
}
