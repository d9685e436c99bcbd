/*
 * Converts a line status record between Java fields and a fixed-layout byte array. setBytes parses
 * the bytes in one fixed order, and getBytes writes the same fields back in that same order.
 * Strings occupy fixed-width slots and numbers are 4-byte big-endian ints, so both methods must
 * change together whenever a field is added, removed or resized. The status value and the counters
 * are inherited from Status and travel in the same record.
 */
package anylink.common.object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class LineStatus extends Status implements Serializable{
	
	/**
	 * The nine fields below are the line-specific part of the record; their position in the byte
	 * layout is fixed by setBytes and getBytes, not by declaration order.
	 */
	String gwname;
	String symbname;
	String line_name;
	String lu_name;
	int session_num;
	int connect_type;
	int direction;
	int line_no;
	int lu_no;
	

	public LineStatus(){
	}
	
	/**
	 * A null array leaves every field at its default: null strings and zero ints.
	 */
	public LineStatus(byte[] src){
		if(src != null){
			this.setBytes(src);
		}
	}

	/**
	 * Reads the record front to back, each string from a fixed-width slot with padding and control
	 * bytes stripped by trim, then the ints via readInt. The slots total 2*(LEN_SERVER_NAME+1)+146
	 * bytes and the 21 ints take 84 bytes, so a complete record is 230+2*(LEN_SERVER_NAME+1)
	 * bytes.
	 */
	public void setBytes(byte[] src) {
		try{
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));
			int length = 0;
			// Scratch buffer reused for every string slot; no slot width may exceed its 1025
			// bytes.
			byte buf[] = new byte[1025];
			// read can return fewer bytes than the slot, or -1 at end of input, which makes the
			// String constructor throw; strings are decoded with the platform default charset.
			length = in.read(buf, 0, Common.LEN_SERVER_NAME + 1);
			this.setGwname(new String(buf,0,length).trim());
			length = in.read(buf, 0, Common.LEN_SERVER_NAME + 1);
			this.setSymbname(new String(buf,0,length).trim());
			this.setStatus(in.readInt());
			length = in.read(buf, 0, 129);
			this.setLine_name(new String(buf,0,length).trim());
			length = in.read(buf, 0, 17);
			this.setLu_name(new String(buf,0,length).trim());
			this.setSession_num(in.readInt());
			this.setConnect_type(in.readInt());
			this.setDirection(in.readInt());
			this.setLine_no(in.readInt());
			this.setLu_no(in.readInt());
			this.setActive_session(in.readInt());
			this.setTotal_cnt(in.readInt());
			this.setDay_cnt(in.readInt());
			this.setRemote_reqcnt(in.readInt());
			this.setRemote_daycnt(in.readInt());
			this.setAlink_reqcnt(in.readInt());
			this.setAlink_daycnt(in.readInt());
			this.setRtime_totcnt(in.readInt());
			this.setRtime_daycnt(in.readInt());
			this.setAtime_totcnt(in.readInt());
			this.setAtime_daycnt(in.readInt());
			this.setRerror_totcnt(in.readInt());
			this.setRerror_daycnt(in.readInt());
			this.setAerror_totcnt(in.readInt());
			this.setAerror_daycnt(in.readInt());
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Writes the fields in exactly the order and slot widths that setBytes reads, so the byte
	 * constructor can parse its output back.
	 */
	public byte[] getBytes() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		try{
			out.write(Common.strToBytes(gwname,Common.LEN_SERVER_NAME + 1,true));
			out.write(Common.strToBytes(symbname,Common.LEN_SERVER_NAME + 1,true));
			out.writeInt(status);
			out.write(Common.strToBytes(line_name,129,true));
			out.write(Common.strToBytes(lu_name,17,true));
			out.writeInt(session_num);
			out.writeInt(connect_type);
			out.writeInt(direction);
			out.writeInt(line_no);
			out.writeInt(lu_no);
			out.writeInt(active_session);
			
			out.writeInt(total_cnt);
			out.writeInt(day_cnt);
			out.writeInt(remote_reqcnt);
			out.writeInt(remote_daycnt);			
			out.writeInt(alink_reqcnt);
			out.writeInt(alink_daycnt);
			
			out.writeInt(rtime_totcnt);
			out.writeInt(rtime_daycnt);			
			out.writeInt(atime_totcnt);
			out.writeInt(atime_daycnt);
			
			out.writeInt(rerror_totcnt);
			out.writeInt(rerror_daycnt);			
			out.writeInt(aerror_totcnt);
			out.writeInt(aerror_daycnt);
			
		} catch (Throwable t) {
			t.printStackTrace();
		} finally{
			try {
				if(out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bout.toByteArray();
	}

	/**
	 * @return the connect_type
	 */
	public int getConnect_type() {
		return connect_type;
	}

	/**
	 * @param connect_type the connect_type to set
	 */
	public void setConnect_type(int connect_type) {
		this.connect_type = connect_type;
	}

	/**
	 * @return the direction
	 */
	public int getDirection() {
		return direction;
	}

	/**
	 * @param direction the direction to set
	 */
	public void setDirection(int direction) {
		this.direction = direction;
	}

	/**
	 * @return the gwname
	 */
	public String getGwname() {
		return gwname;
	}

	/**
	 * @param gwname the gwname to set
	 */
	public void setGwname(String gwname) {
		this.gwname = gwname;
	}

	/**
	 * @return the line_name
	 */
	public String getLine_name() {
		return line_name;
	}

	/**
	 * @param line_name the line_name to set
	 */
	public void setLine_name(String line_name) {
		this.line_name = line_name;
	}

	/**
	 * @return the line_no
	 */
	public int getLine_no() {
		return line_no;
	}

	/**
	 * @param line_no the line_no to set
	 */
	public void setLine_no(int line_no) {
		this.line_no = line_no;
	}

	/**
	 * @return the lu_name
	 */
	public String getLu_name() {
		return lu_name;
	}

	/**
	 * @param lu_name the lu_name to set
	 */
	public void setLu_name(String lu_name) {
		this.lu_name = lu_name;
	}

	/**
	 * @return the lu_no
	 */
	public int getLu_no() {
		return lu_no;
	}

	/**
	 * @param lu_no the lu_no to set
	 */
	public void setLu_no(int lu_no) {
		this.lu_no = lu_no;
	}

	/**
	 * @return the session_num
	 */
	public int getSession_num() {
		return session_num;
	}

	/**
	 * @param session_num the session_num to set
	 */
	public void setSession_num(int session_num) {
		this.session_num = session_num;
	}

	/**
	 * @return the symbname
	 */
	public String getSymbname() {
		return symbname;
	}

	/**
	 * @param symbname the symbname to set
	 */
	public void setSymbname(String symbname) {
		this.symbname = symbname;
	}
}
