package anylink.common.exception;

/**
 * @class LoginException Application 로그인 과정에 Exception 발생
 */
public class LoginException extends Exception {

	/** 에러 코드 */
	int err_code;

	/**
	 * Constructor
	 * 
	 * @param err_code
	 *            로그인 에러코드
	 */
	public LoginException(int err_code) {
		// No message or cause is set, only the code.
		this.err_code = err_code;
	}

	/**
	 * 로그인 에러코드 반환
	 * 
	 * @return 로그인 에러코드
	 */
	public int getErr_code() {
		// Returns the code given to the constructor.
		return err_code;
	}
}
