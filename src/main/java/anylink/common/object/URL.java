/*
 * Describes one URL endpoint entry (routing identity, address, connection settings and
 * credentials) as a cache object that can be flattened to a fixed-width byte record. setBytes and
 * getBytes walk the same seventeen fields in the same order, writing strings at fixed widths and
 * ints as 4 bytes. LEN_URL is the total of those widths. The age and status fields stay out of the
 * record. getKey copies the six identifying fields into a nested Key, whose toString gives a
 * colon-joined form.
 */
package anylink.common.object;

import anylink.common.base.Logger;
import anylink.common.util.Base64Coder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class URL implements CacheObject, Serializable {
	String url;					//URL
	int url_type;				//URL Type
	String nodename;				//Node name
	String gwname;				//Gateway name
	String inst_code;			//Inst code
	String appl_code;			//Appl Code
	int sta_type;				//Status type
	String ipaddr;				//IP Address
	int portno;					//Port No
	int session_num;			//Session num
	String inst_field_name;		//Inst field name
	String server_name;			//Server name
	String param;				//Parameter
	String username;			//Username
	String password;			//Password
	int admit_flag;				//Admit flag
	int line_type;				//Line Type
	/**
	 * Only held in memory: neither setBytes nor getBytes includes status.
	 */
	int status;

	/**
	 * LEN_URL adds up the widths getBytes writes. For example, 170 covers url 129, url_type 4,
	 * nodename 33 and sta_type 4; 8 covers portno and session_num; the final 4 and 4 are
	 * admit_flag and line_type.
	 */
	public static final int LEN_URL = 170 + (Common.LEN_SERVER_NAME + 1) + 129 + 8 + 5 + 5 + 129 + 257 + 257 + 33 + 65 + 4 + 4;
	
	
	/**
	 * Not part of the byte record.
	 */
	public long age;
	public long getAge() {
		return this.age;
	}
	public void setAge(long age) { 
		this.age = age;
	}
	public String toString() { 
		return TestBed.toString(this);
	}
	
	public URL()
	{
		super();
	}

	public URL(byte[] src)
	{
		super();
		if (src != null)
			setBytes(src);
	}

	public void setBytes(byte [] src)
	{
		try {
			// The buffer is reused for every string, and only the bytes read for the current field
			// are decoded, so leftovers from a longer earlier field never appear. A truncated
			// record throws; the exception is printed and fields not yet reached keep their
			// values.
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));
			int length = 0;

			byte[] buf = new byte[1025];

			//0. url ...
			length = in.read(buf, 0, 129);
			this.setUrl(new String(buf, 0 , length).trim());

			//1. url type
			this.setUrl_type(in.readInt());

			//2. nodename ...
			length = in.read(buf, 0, 33);
			this.setNodename(new String(buf, 0 , length).trim());

			//3. gateway name ...
			length = in.read(buf, 0, Common.LEN_SERVER_NAME+1);
			// The gateway width is Common.LEN_SERVER_NAME plus one, so changing that constant
			// moves every later field and changes LEN_URL as well.
			this.setGwname(new String(buf, 0 , length).trim());

			// 4. inst_code ...
			length = in.read(buf, 0, 5);
			this.setInst_code(new String(buf, 0 , length).trim());

			// 5. appl_code ...
			length = in.read(buf, 0, 5);
			this.setAppl_code(new String(buf, 0 , length).trim());

			//6. sta type ...
			this.setSta_type(in.readInt());

			//7. ipaddr ...
			length = in.read(buf, 0, 129);
			this.setIpaddr(new String(buf, 0 , length).trim());

			//8. portno ...
			this.setPortno(in.readInt());

			//9. session num ...
			this.setSession_num(in.readInt());

			//10. inst field name ...
			length = in.read(buf, 0, 129);
			this.setInst_field_name(new String(buf, 0 , length).trim());

			//11. server name ...
			length = in.read(buf, 0, 257);
			this.setServer_name(new String(buf, 0 , length).trim());

			//12. parameter ...
			length = in.read(buf, 0, 257);
			this.setParam(new String(buf, 0 , length).trim());

			//13. username ...
			length = in.read(buf, 0, 33);
			this.setUsername(new String(buf, 0 , length).trim());

			//14. password ...
			length = in.read(buf, 0, 65);
			// Stored as read, still in the encoded form that getPassword expects.
			this.setPassword(new String(buf, 0 , length).trim());

			//15. admit_flag
			this.setAdmit_flag(in.readInt());

			//16. line type
			this.setLine_type(in.readInt());
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public byte[] getBytes()
	{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		// Order and widths must match setBytes slot for slot, because the record carries no field
		// tags. On failure the partial output is returned.
		try {
			//0. URL ...
			out.write(Common.strToBytes(this.url, 129, true));

			//1. url type
			out.writeInt(this.url_type);

			//2. nodename ...
			out.write(Common.strToBytes(this.nodename, 33, true));

			//3. gateway name ...
			out.write(Common.strToBytes(this.gwname, Common.LEN_SERVER_NAME+1, true));

			// 4. inst_code ...
			out.write(Common.strToBytes(this.inst_code, 5, true));

			// 5. appl_code ...
			out.write(Common.strToBytes(this.appl_code, 5, true));

			//6. sta type ...
			out.writeInt(this.sta_type);

			//7. ipaddr ...
			out.write(Common.strToBytes(this.ipaddr, 129, true));

			//8. portno ...
			out.writeInt(this.portno);

			//9. session num ...
			out.writeInt(this.session_num);

			//10. inst field name ...
			out.write(Common.strToBytes(this.inst_field_name, 129, true));

			//11. server name ...
			out.write(Common.strToBytes(this.server_name, 257, true));

			//12. parameter ...
			out.write(Common.strToBytes(this.param, 257, true));

			//13. username ...
			out.write(Common.strToBytes(this.username, 33, true));

			//14. password ...
			out.write(Common.strToBytes(this.password, 65, true));

			//15. admit_flag
			out.writeInt(this.admit_flag);

			//16. line type
			out.writeInt(this.line_type);

		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
				try {
						if (out != null)
							out.close();
				} catch (IOException e) {
						e.printStackTrace();
				}
		}

		return bout.toByteArray();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String string) {
		url = string;
	}

	public int getUrl_type() {
		return url_type;
	}

	public void setUrl_type(int url_type) {
		this.url_type = url_type;
	}

	public int getSta_type() {
		return sta_type;
	}

	public void setSta_type(int sta_type) {
		this.sta_type = sta_type;
	}

	public String getNodename() {
		return nodename;
	}

	public void setNodename(String string) {
		nodename = string;
	}

	public String getGwname() {
		return gwname;
	}

	public void setGwname(String string) {
		gwname = string;
	}

	public String getIpaddr() {
		return ipaddr;
	}

	public void setIpaddr(String string) {
		ipaddr = string;
	}

	public int getPortno() {
		return portno;
	}

	public void setPortno(int i) {
		portno = i;
	}

	public int getSession_num() {
		return session_num;
	}

	public void setSession_num(int i) {
		session_num = i;
	}

	public String getInst_code() {
		return inst_code;
	}

	public void setInst_code(String i) {
		inst_code = i;
	}

	public String getAppl_code() {
		return appl_code;
	}

	public void setAppl_code(String i) {
		appl_code = i;
	}

	public String getInst_field_name() {
		return inst_field_name;
	}

	public void setInst_field_name(String inst_field_name) {
		this.inst_field_name = inst_field_name;
	}

	public String getServer_name() {
		return server_name;
	}

	public void setServer_name(String string) {
		server_name = string;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String string) {
		param = string;
	}

	/**
	 * @return Base64-decoded password
	 */
	public String getPassword() {
		// Decodes on every call. If the stored value is not valid Base64, a warning is logged and
		// the raw stored value is returned instead.
		try {
			return new String(Base64Coder.decode(password));
		} catch (Exception e) {
			Logger.warn("Password is not Base64-encoded.");
			return password;
		}
	}

	/**
	 * @param password based64-encoded password
	 */
	public void setPassword(String password) {
		// Stored unchanged. getBytes writes this field as-is, and getPassword decodes it.
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String string) {
		username = string;
	}

	public void setAdmit_flag(int admit_flag) {
		this.admit_flag = admit_flag;
	}

	public int getAdmit_flag() {
		return admit_flag;
	}

	/**
	 * @return Returns the line_type.
	 */
	public int getLine_type() {
		return line_type;
	}

	/**
	 * @param line_type The line_type to set.
	 */
	public void setLine_type(int line_type) {
		this.line_type = line_type;
	}
	/**
	 * @param status The status to set.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return Returns the status.
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Get the Key Object point-out the URL.
	 * @return Key Object
	 */
	public Key getKey() {
		// A fresh Key is built on each call, so later changes to this URL do not alter a Key
		// already returned.
		return new Key(this.getUrl(), this.getUrl_type(), this.getNodename(), this.getGwname(), this.getInst_code(), this.getAppl_code());
	}

	/**
	 * Get the string form of the Key Object point-out the URL.
	 * @return Key string
	 */
	public String getKeyString() {
		// Example: url "a", type 1, node "n", gateway "g", inst "I" and appl "A" give
		// "a:1:n:g:I:A".
		return this.getKey().toString();
	}

	public static class Key
	{
		public String url;
		public int url_type;
		public String node_name;
		public String gw_name;
		public String inst_code;
		public String appl_code;

		public Key(){}

		public Key(String url, int url_type, String node_name, String gw_name, String inst_code, String appl_code)
		{
			this.url			= url;
			this.url_type		= url_type;
			this.node_name		= node_name;
			this.gw_name		= gw_name;
			this.inst_code		= inst_code;
			this.appl_code		= appl_code;
		}

		public void setBytes(byte[] src)
		{
			try {
				// Reads its own packed layout: url 128 bytes, url_type as an int, node name 32
				// bytes, gateway name Common.LEN_SERVER_NAME bytes, then two 4-byte codes. Each
				// string is one byte narrower than in URL.getBytes, so a URL record is not this
				// method's input format.
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));
				int length = 0;

				byte[] buf = new byte[1025];

				//0. url ...
				length = in.read(buf, 0, 128);
				url = new String(buf, 0 , length).trim();

				//1. url type
				url_type = in.readInt();

				//2. nodename ...
				length = in.read(buf, 0, 32);
				node_name = new String(buf, 0 , length).trim();

				//3. gateway name ...
				length = in.read(buf, 0, Common.LEN_SERVER_NAME);
				gw_name = new String(buf, 0 , length).trim();

				// 4. inst_code ...
				length = in.read(buf, 0, 4);
				inst_code = new String(buf, 0 , length).trim();

				// 5. appl_code ...
				length = in.read(buf, 0, 4);
				appl_code = new String(buf, 0 , length).trim();

			} catch (Throwable t) {
				t.printStackTrace();
			}
		}

		public String toString() {
			// StringBuffer.append writes a null field as "null", so the result always has six
			// colon-separated parts.
			return new StringBuffer().append(this.url).append(":")
								.append(this.url_type).append(":")
								.append(this.node_name).append(":")
								.append(this.gw_name).append(":")
								.append(this.inst_code).append(":")
								.append(this.appl_code).toString();
		}
	}

}
