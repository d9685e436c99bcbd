package anylink.common.object;

import java.util.ArrayList;

/**
 * Cache 가능한 Array List VO
 *
 */
public class CacheArrayList extends ArrayList implements CacheObject{
	public long age;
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

	/**
	 * Builds one line per element as "[index] value"; an empty list gives an empty string.
	 */
	public String toString() {
		String returnStr="";
		int size = size();
		for (int i=0; i<size; i++) {
			// Repeated string concatenation grows linearly per element, so large lists cost
			// quadratic time.
			returnStr+="[" + i + "] " + TestBed.toString(get(i)) + "\n";
		}
		return (returnStr);
	}
}
