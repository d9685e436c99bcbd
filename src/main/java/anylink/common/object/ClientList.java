/*
 * Holds one client entry for a gateway and converts it to and from a fixed-width byte layout made
 * only of string slots. setBytes reads the slots in the same order and widths that getBytes
 * writes, and LEN_CLIENTLIST is the sum of those widths. It is not a CacheObject, so it carries no
 * age.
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
 * Gateway 접속 가능 사용자 VO
 *
 */
public class ClientList implements Serializable{

	public final static int ADMIT_FLAG_ADMIT_ALL = 0;
	public final static int ADMIT_FLAG_ADMIT = 1;
	public final static int ADMIT_FLAG_NOT_ADMIT = 2;
	/**
	 * No blank entry here: the ADMIT_FLAG_* values 0 to 2 index these labels directly.
	 */
	public final static String[] ADMIT_FLAGS = {
		CommonMessages.getString("line.blockLine.admitAll"),
		CommonMessages.getString("line.blockLine.admit"),
		CommonMessages.getString("line.blockLine.notAdmit")
	};

	/**
	 * Sum of the five slot widths in setBytes and getBytes, which comes to 325 plus
	 * LEN_SERVER_NAME. It must be updated whenever a slot width changes.
	 */
	public final static int LEN_CLIENTLIST = 33 + (Common.LEN_SERVER_NAME+1) + 129 + 129 + 33;

	String nodename;
	String gwname;
	String url;
	String c_ipaddr;
	String client_id;

  /**
   * Leaves client_id null; it can be set later with setClientId.
   */
  public ClientList(String nodename, String gwname, String url, String c_ipaddr) {
    setNodename(nodename);
    setGwname(gwname);
    setUrl(url);
    setClientIpAddress(c_ipaddr);
  }


	/**
	 * constructor.
	 */
	public ClientList(byte[] src) {
		// A null array leaves all five fields null.
		if (src!=null) {
			setBytes(src);
		}
	}

	/**
	 * byte[] 설정
	 */
	public void setBytes(byte[] src) {
		// Each slot is decoded with the platform default charset and trimmed. At end of stream
		// read returns -1, the String constructor throws, and the catch below leaves the remaining
		// fields unchanged.
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));
			int length = 0;
			byte[] buf = new byte[1025];
			length= in.read(buf, 0, 33); setNodename(new String(buf,0,length).trim());
			// The gateway name slot is one byte wider than LEN_SERVER_NAME, matching the width
			// used in getBytes.
			length= in.read(buf, 0, Common.LEN_SERVER_NAME+1); setGwname(new String(buf,0,length).trim());
			length= in.read(buf, 0, 129); setUrl(new String(buf,0,length).trim());
			length= in.read(buf, 0, 129); setClientIpAddress(new String(buf,0,length).trim());
			length= in.read(buf, 0, 33); setClientId(new String(buf,0,length).trim());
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
			// Slot widths and order here must match setBytes exactly, or every later field is read
			// from the wrong offset.
			out.write(Common.strToBytes(nodename, 33, true));
			out.write(Common.strToBytes(gwname, Common.LEN_SERVER_NAME+1, true));
			out.write(Common.strToBytes(url, 129, true));
			out.write(Common.strToBytes(c_ipaddr, 129, true));
			out.write(Common.strToBytes(client_id, 33, true));
		} catch(Throwable t) {
			t.printStackTrace();
		} finally {
			// Closing flushes the stream into bout before toByteArray; after a failed write, the
			// bytes written so far are still returned.
			try { if (out != null) out.close(); } catch (IOException e) {e.printStackTrace();}
		}
		return(bout.toByteArray());
	}


	public String getGwname() {
		return gwname;
	}
	public void setGwname(String gwname) {
		this.gwname = gwname;
	}
	public String getNodename() {
		return nodename;
	}
	public void setNodename(String nodename) {
		this.nodename = nodename;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}


	/**
	 * @return Returns the client_ipaddress.
	 */
	public String getClientIpAddress() {
		return c_ipaddr;
	}
	/**
	 * @param c_ipaddr The c_ipaddr to set.
	 */
	public void setClientIpAddress(String c_ipaddr) {
		this.c_ipaddr = c_ipaddr;
	}
	/**
	 * @return Returns the client_id.
	 */
	public String getClientId() {
		return client_id;
	}
	/**
	 * @param client_id The client_id to set.
	 */
	public void setClientId(String client_id) {
		this.client_id = client_id;
	}
}
