package anylink.common.object;

/**
 * Cache 가능한 String VO
 *
 */
public class CacheString implements CacheObject {
	/**
	 * age stays 0 until setAge is called. toString returns null if the object was built with null.
	 */
	public long age;

	String value;

	public CacheString(String value) {
		this.value = value;
	}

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
		return value;
	}
}
