package anylink.common.exception;

/**
 * @class PasswordException
 * 
 *        패스워드 생성 규칙에 위배된 경우에 발생하는 Exception
 */
public class PasswordException extends Exception {
	
	/**
	 * 최소 길이 제한
	 */
	public static final int ERR_MIN_LENGTH = 1;

	/**
	 * 문자, 숫자, 특수문자 혼합규칙 위배
	 */
	public static final int ERR_NOT_MIXED = 2;

	/**
	 * ID 포함 규칙 위배
	 */
	public static final int ERR_INCLUDE_ID = 3;

	/**
	 * 동일문자 사용 규칙 위배
	 */
	public static final int ERR_SAME_CHARS = 4;

	/**
	 * One of the ERR_* values above. With the no-argument constructor it is 0, which matches none
	 * of them.
	 */
	int errType;

	/**
	 * Leaves errType at 0, so callers need setErrType to report which rule failed.
	 */
	public PasswordException() {
	}

	/**
	 * errType is stored as given and is not checked against the ERR_* values.
	 */
	public PasswordException(int errType) {
		this.errType = errType;
	}

	public int getErrType() {
		return errType;
	}

	/**
	 * This allows the violated rule to be set after construction.
	 */
	public void setErrType(int errType) {
		this.errType = errType;
	}
}
