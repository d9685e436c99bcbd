/*
 * Holds one user account for the cache and converts it to and from a fixed-width byte record. The
 * record is user_id at 29 bytes, sta_type and user_role as 4-byte ints, then passwd 25, user_name
 * 13, email 65, phone 33 and created_date 9 bytes. That is 182 bytes if each string fills its
 * width. setBytes reads in the order getBytes writes. age stays out of the record.
 */
package anylink.common.object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class User implements CacheObject, Serializable {
	String user_id;				//User id
	int sta_type;				//Status Type
	int user_role;				//User role
	String passwd;				//password
	String user_name;			//User name
	String email;				//E-Mail
	String phone;				//Phone Number
	String created_date;		//Created date

	/**
	 * A sta_type value. This class neither sets nor tests it.
	 */
	public static final int STA_TYPE_LOCKED	=  8;

	public static final String USER_PROPERTY_PREFIX = "USER_";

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

	public User()
	{
		super();
	}

	/**
	 * Sets only user_id; every other field stays null or zero until it is set or filled by
	 * setBytes.
	 */
	public User(String user_id)
	{
		super();
		this.setUser_id(user_id);
	}

	public User(byte[] src)
	{
		super();
		if (src != null)
			setBytes(src);
	}

	public void setBytes(byte [] src)
	{
		try {
			// Only the bytes read for the current field are decoded, and trim removes padding and
			// any edge characters up to U+0020. A truncated record throws; the exception is
			// printed and later fields keep their previous values.
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));
			int length = 0;

			byte[] buf = new byte[1025];

			//0. user_id
			length = in.read(buf, 0, 29);
			this.setUser_id(new String(buf, 0 , length).trim());

			//1. status type
			this.setSta_type(in.readInt());

			//2. user role
			this.setUser_role(in.readInt());

			//3. passwd
			length = in.read(buf, 0, 25);
			this.setPasswd(new String(buf, 0 , length).trim());

			//4. user_name
			length = in.read(buf, 0, 13);
			this.setUser_name(new String(buf, 0 , length).trim());

			//5. email_addr
			length = in.read(buf, 0, 65);
			this.setEmail(new String(buf, 0 , length).trim());

			//6. phone number
			length = in.read(buf, 0, 33);
			this.setPhone(new String(buf, 0 , length).trim());

			//7. created_date
			length = in.read(buf, 0, 9);
			this.setCreated_date(new String(buf, 0 , length).trim());

		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public byte[] getBytes()
	{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);

		// passwd is written exactly as stored, with no encoding step. Any exception is printed and
		// the partial output is returned.
		try {
			//0. user_id
			out.write(Common.strToBytes(this.user_id, 29, true));

			//1. status type
			out.writeInt(this.sta_type);

			//2. user role
			out.writeInt(this.user_role);

			//3. passwd
			out.write(Common.strToBytes(this.passwd, 25, true));

			//4. user_name
			out.write(Common.strToBytes(this.user_name, 13, true));

			//5. email_addr
			out.write(Common.strToBytes(this.email, 65, true));

			//6. phone number
			out.write(Common.strToBytes(this.phone, 33, true));

			//7. created_date
			out.write(Common.strToBytes(this.created_date, 9, true));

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

	public String getCreated_date() {
		return created_date;
	}

	public void setCreated_date(String string) {
		created_date = string;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String string) {
		email = string;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String string) {
		passwd = string;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String string) {
		phone = string;
	}

	public int getUser_role() {
		return user_role;
	}

	public void setUser_role(int i) {
		user_role = i;
	}

	public void setSta_type(int status_type) {
		this.sta_type = status_type;
	}

	public int getSta_type() {
		return sta_type;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String string) {
		user_id = string;
	}

	/**
	 * @return Returns the user_name.
	 */
	public String getUser_name() {
		return user_name;
	}

	/**
	 * @param user_name The user_name to set.
	 */
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

}
