package anylink.common.object;

/**
 * Adds a monitoring log level to TestBed.
 */
public class MonitoringObject extends anylink.common.object.TestBed {

	protected int mnt_log_level;
	
	
	/**
	 * @return the mnt_log_level
	 */
	public int getMnt_log_level() {
		return mnt_log_level;
	}

	/**
	 * @param mnt_log_level the mnt_log_level to set
	 */
	public void setMnt_log_level(int mnt_log_level) {
		this.mnt_log_level = mnt_log_level;
	}

}
