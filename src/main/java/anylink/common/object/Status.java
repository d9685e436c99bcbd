package anylink.common.object;

import java.io.Serializable;

/**
 * Plain counter holder for one status snapshot. Its toString comes from TestBed, which lists every
 * public getter, so any getter added here shows up in that text without further work.
 */
public class Status extends TestBed implements Serializable {	
	/**
	 * All counters are int, so they wrap past 2147483647 instead of failing. Every field starts at
	 * 0 until a setter is called.
	 */
	int status ;
	/**
	 * Fields are package-private, so classes in anylink.common.object can read and write them
	 * without going through the accessors.
	 */
	int active_session;
	int total_cnt;
	int day_cnt;
	int remote_reqcnt;
	int remote_daycnt;
	int alink_reqcnt;
	int alink_daycnt;
	/**
	 * The time counters share the int type of the request counters, so their units are whatever
	 * the caller stores.
	 */
	int rtime_totcnt;
	int rtime_daycnt;
	int atime_totcnt;
	int atime_daycnt;
	int rerror_totcnt;
	int rerror_daycnt;
	int aerror_totcnt;
	/**
	 * Total and daily counters are kept apart and no code here ties them together. A caller must
	 * reset the daily ones itself.
	 */
	int aerror_daycnt;
	/**
	 * @return Returns the active_session.
	 */
	public int getActive_session() {
		return active_session;
	}
	/**
	 * @param active_session The active_session to set.
	 */
	public void setActive_session(int active_session) {
		this.active_session = active_session;
	}
	/**
	 * @return Returns the aerror_daycnt.
	 */
	public int getAerror_daycnt() {
		return aerror_daycnt;
	}
	/**
	 * @param aerror_daycnt The aerror_daycnt to set.
	 */
	public void setAerror_daycnt(int aerror_daycnt) {
		this.aerror_daycnt = aerror_daycnt;
	}
	/**
	 * @return Returns the aerror_totcnt.
	 */
	public int getAerror_totcnt() {
		return aerror_totcnt;
	}
	/**
	 * @param aerror_totcnt The aerror_totcnt to set.
	 */
	public void setAerror_totcnt(int aerror_totcnt) {
		this.aerror_totcnt = aerror_totcnt;
	}
	/**
	 * @return Returns the alink_daycnt.
	 */
	public int getAlink_daycnt() {
		return alink_daycnt;
	}
	/**
	 * @param alink_daycnt The alink_daycnt to set.
	 */
	public void setAlink_daycnt(int alink_daycnt) {
		this.alink_daycnt = alink_daycnt;
	}
	/**
	 * @return Returns the alink_reqcnt.
	 */
	public int getAlink_reqcnt() {
		return alink_reqcnt;
	}
	/**
	 * @param alink_reqcnt The alink_reqcnt to set.
	 */
	public void setAlink_reqcnt(int alink_reqcnt) {
		this.alink_reqcnt = alink_reqcnt;
	}
	/**
	 * @return Returns the atime_daycnt.
	 */
	public int getAtime_daycnt() {
		return atime_daycnt;
	}
	/**
	 * @param atime_daycnt The atime_daycnt to set.
	 */
	public void setAtime_daycnt(int atime_daycnt) {
		this.atime_daycnt = atime_daycnt;
	}
	/**
	 * @return Returns the atime_totcnt.
	 */
	public int getAtime_totcnt() {
		return atime_totcnt;
	}
	/**
	 * @param atime_totcnt The atime_totcnt to set.
	 */
	public void setAtime_totcnt(int atime_totcnt) {
		this.atime_totcnt = atime_totcnt;
	}
	/**
	 * @return Returns the day_cnt.
	 */
	public int getDay_cnt() {
		return day_cnt;
	}
	/**
	 * @param day_cnt The day_cnt to set.
	 */
	public void setDay_cnt(int day_cnt) {
		this.day_cnt = day_cnt;
	}
	/**
	 * @return Returns the remote_daycnt.
	 */
	public int getRemote_daycnt() {
		return remote_daycnt;
	}
	/**
	 * @param remote_daycnt The remote_daycnt to set.
	 */
	public void setRemote_daycnt(int remote_daycnt) {
		this.remote_daycnt = remote_daycnt;
	}
	/**
	 * @return Returns the remote_reqcnt.
	 */
	public int getRemote_reqcnt() {
		return remote_reqcnt;
	}
	/**
	 * @param remote_reqcnt The remote_reqcnt to set.
	 */
	public void setRemote_reqcnt(int remote_reqcnt) {
		this.remote_reqcnt = remote_reqcnt;
	}
	/**
	 * @return Returns the rerror_daycnt.
	 */
	public int getRerror_daycnt() {
		return rerror_daycnt;
	}
	/**
	 * @param rerror_daycnt The rerror_daycnt to set.
	 */
	public void setRerror_daycnt(int rerror_daycnt) {
		this.rerror_daycnt = rerror_daycnt;
	}
	/**
	 * @return Returns the rerror_totcnt.
	 */
	public int getRerror_totcnt() {
		return rerror_totcnt;
	}
	/**
	 * @param rerror_totcnt The rerror_totcnt to set.
	 */
	public void setRerror_totcnt(int rerror_totcnt) {
		this.rerror_totcnt = rerror_totcnt;
	}
	/**
	 * @return Returns the rtime_daycnt.
	 */
	public int getRtime_daycnt() {
		return rtime_daycnt;
	}
	/**
	 * @param rtime_daycnt The rtime_daycnt to set.
	 */
	public void setRtime_daycnt(int rtime_daycnt) {
		this.rtime_daycnt = rtime_daycnt;
	}
	/**
	 * @return Returns the rtime_totcnt.
	 */
	public int getRtime_totcnt() {
		return rtime_totcnt;
	}
	/**
	 * @param rtime_totcnt The rtime_totcnt to set.
	 */
	public void setRtime_totcnt(int rtime_totcnt) {
		this.rtime_totcnt = rtime_totcnt;
	}
	/**
	 * @return Returns the total_cnt.
	 */
	public int getTotal_cnt() {
		return total_cnt;
	}
	/**
	 * @param total_cnt The total_cnt to set.
	 */
	public void setTotal_cnt(int total_cnt) {
		this.total_cnt = total_cnt;
	}
	/**
	 * @return Returns the status.
	 */
	public int getStatus() {
		return status;
	}
	/**
	 * @param status The status to set.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
}
