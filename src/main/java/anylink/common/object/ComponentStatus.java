/*
 * Extends Status with a component name, a service name and a type, and converts the whole status
 * to and from a byte record. The record is a 33-byte name, a service name of
 * Common.LEN_SERVICE_NAME + 1 bytes, then 17 ints: status, type and the session, request, time and
 * error counters inherited from Status. setBytes fills the inherited counters through their
 * setters, while getBytes reads the same fields directly, in the same order.
 */
package anylink.common.object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class ComponentStatus extends Status implements Serializable {

	String name;
	String svcname;
	int type;

	public ComponentStatus() {
	}

	public ComponentStatus(byte src[]) {
		if (src != null) {
			setBytes(src);
		}
	}

	public void setBytes(byte src[]) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(
					src));
			int length = 0;
			byte[] buf = new byte[1025];

			// Any read failure is only printed, so fields after the failing point keep their old
			// values.
			length = in.read(buf, 0, 33);
			setName((new String(buf, 0, length)).trim());

			length = in.read(buf, 0, Common.LEN_SERVICE_NAME + 1);
			setSvcname((new String(buf, 0, length)).trim());

			// type comes right after the inherited status and before the counters; moving it on
			// either side would shift every later int.
			setStatus(in.readInt());
			setType(in.readInt());

			setActive_session(in.readInt());

			setTotal_cnt(in.readInt());
			setDay_cnt(in.readInt());
			
			setRemote_reqcnt(in.readInt());
			setRemote_daycnt(in.readInt());
			setAlink_reqcnt(in.readInt());
			setAlink_daycnt(in.readInt());
			
			setRtime_totcnt(in.readInt());
			setRtime_daycnt(in.readInt());
			setAtime_totcnt(in.readInt());
			setAtime_daycnt(in.readInt());
			
			setRerror_totcnt(in.readInt());
			setRerror_daycnt(in.readInt());
			setAerror_totcnt(in.readInt());
			setAerror_daycnt(in.readInt());
			
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public byte[] getBytes() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		try {
			out.write(Common.strToBytes(name, 33, true));

			out.write(Common.strToBytes(svcname, Common.LEN_SERVICE_NAME + 1,
					true));

			// Uses the inherited fields directly; the order of these writeInt calls must match the
			// setter calls in setBytes one for one.
			out.writeInt(status);
			out.writeInt(type);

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
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException ie) {
				ie.printStackTrace();
			}
		}
		// After an exception this can be shorter than the full record, since only the bytes
		// written before it are returned.
		return bout.toByteArray();
	}

	
	 public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSvcname() {
		return svcname;
	}

	public void setSvcname(String svcname) {
		this.svcname = svcname;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
