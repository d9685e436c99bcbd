/*
 * Carries the runtime status and counters of one URL entry and converts them to and from a
 * fixed-width byte record. The six identity fields use the same widths and order as the URL
 * record. After them come seventeen 4-byte ints: status, session_num, active_session and fourteen
 * counters. Apart from session_num, these ints are inherited from Status and used directly by
 * name. setBytes and getBytes must list the fields in the same order.
 */
package anylink.common.object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class URLStatus extends Status implements Serializable
{
	String	url;					//URL
	int		url_type;				//URL Type
	String	nodename;				//Node name
	String	gwname;					//Gateway name
	String	inst_code;				//Inst code
	String	appl_code;				//APPL code
	int		session_num;			//Session number

	/**
	 * 166 is url 129 + url_type 4 + nodename 33. The two 5s are inst_code and appl_code, 12 is
	 * status, session_num and active_session, and 56 is fourteen counters at 4 bytes each. The
	 * total is 244 + Common.LEN_SERVER_NAME + 1.
	 */
	public static final int LEN_URL_STATUS = 166 + (Common.LEN_SERVER_NAME + 1) + 5 + 5 + 12 + 56;

	public URLStatus()
	{
		super();
	}

	public URLStatus(byte[] src)
	{
		super();
		if (src != null)
			setBytes(src);
	}

	public void setBytes(byte [] src)
	{
		try {
			// Slot 6 holds status here, where the URL record keeps sta_type, so the two records
			// share only their first six fields. A short input stops at the first missing field,
			// and the remaining counters keep their earlier values.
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
			this.setGwname(new String(buf, 0 , length).trim());

			// 4. inst_code ...
			length = in.read(buf, 0, 5);
			this.setInst_code(new String(buf, 0 , length).trim());

			// 5. appl_code ...
			length = in.read(buf, 0, 5);
			this.setAppl_code(new String(buf, 0 , length).trim());

			//6. status...
			this.setStatus(in.readInt());

			//7. session_num...
			this.setSession_num(in.readInt());

			//8. active_session
			this.setActive_session(in.readInt());

			//9. total_cnt
			this.setTotal_cnt(in.readInt());

			//10. day_cnt
			this.setDay_cnt(in.readInt());

			//11. remote_reqcnt
			this.setRemote_reqcnt(in.readInt());

			//12. remote_daycnt
			this.setRemote_daycnt(in.readInt());

			//13. alink_reqcnt
			this.setAlink_reqcnt(in.readInt());

			//14. alink_daycnt
			this.setAlink_daycnt(in.readInt());

			//15. rtime_totcnt
			this.setRtime_totcnt(in.readInt());

			//16. rtime_daycnt
			this.setRtime_daycnt(in.readInt());

			//17. atime_totcnt
			this.setAtime_totcnt(in.readInt());

			//18. atime_daycnt
			this.setAtime_daycnt(in.readInt());

			//19. rerror_totcnt
			this.setRerror_totcnt(in.readInt());

			//20. rerror_daycnt
			this.setRerror_daycnt(in.readInt());

			//21. aerror_totcnt
			this.setAerror_totcnt(in.readInt());

			//22. aerror_daycnt
			this.setAerror_daycnt(in.readInt());


		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public byte[] getBytes()
	{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		// Ints are untagged, so swapping two writes here without swapping the matching reads would
		// silently exchange counters. On failure the partial output is returned.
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

			//6. status...
			out.writeInt(this.status);

			//7. session_num...
			out.writeInt(this.session_num);

			//8. active_session
			out.writeInt(this.active_session);

			//9. total_cnt
			out.writeInt(this.total_cnt);

			//10. day_cnt
			out.writeInt(this.day_cnt);

			//11. remote_reqcnt
			out.writeInt(this.remote_reqcnt);

			//12. remote_daycnt
			out.writeInt(this.remote_daycnt);

			//13. alink_reqcnt
			out.writeInt(this.alink_reqcnt);

			//14. alink_daycnt
			out.writeInt(this.alink_daycnt);

			//15. rtime_totcnt
			out.writeInt(this.rtime_totcnt);

			//16. rtime_daycnt
			out.writeInt(this.rtime_daycnt);

			//17. atime_totcnt
			out.writeInt(this.atime_totcnt);

			//18. atime_daycnt
			out.writeInt(this.atime_daycnt);

			//19. rerror_totcnt
			out.writeInt(this.rerror_totcnt);

			//20. rerror_daycnt
			out.writeInt(this.rerror_daycnt);

			//21. aerror_totcnt
			out.writeInt(this.aerror_totcnt);

			//22. aerror_daycnt
			out.writeInt(this.aerror_daycnt);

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

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String string)
	{
		url = string;
	}

	public int getUrl_type()
	{
		return url_type;
	}

	public void setUrl_type(int url_type)
	{
		this.url_type = url_type;
	}

	public String getNodename()
	{
		return nodename;
	}

	public void setNodename(String string)
	{
		nodename = string;
	}

	public String getGwname()
	{
		return gwname;
	}

	public void setGwname(String string)
	{
		gwname = string;
	}

	public int getSession_num()
	{
		return session_num;
	}

	public void setSession_num(int i)
	{
		session_num = i;
	}

	public String getInst_code()
	{
		return inst_code;
	}

	public void setInst_code(String i)
	{
		inst_code = i;
	}

	public String getAppl_code()
	{
		return appl_code;
	}

	public void setAppl_code(String i)
	{
		appl_code = i;
	}
}
