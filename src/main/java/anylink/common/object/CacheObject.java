package anylink.common.object;

/**
 * Implementations record their creation time in milliseconds through setAge.
 */
public interface CacheObject {

	/**
	 * Cache 가 생성된 시간 (millisec)
	 * @return Returns the age.
	 */
	public long getAge();
	/**
	 * Cache 가 생성된 시간 (millisec)
	 * @param age The age to set.
	 */
	public void setAge(long age);
	public String toString();
}
