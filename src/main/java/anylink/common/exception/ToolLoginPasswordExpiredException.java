package anylink.common.exception;

/**
 * @class ToolLoginPasswordExpiredException
 * 
 *        로그인 Tool 사용자의 패스워드가 기준일 경과 시 발생하는 Exception
 */
public class ToolLoginPasswordExpiredException extends Exception {

	/**
	 * Constructor
	 * 
	 * @param message 예외 메시지
	 */
	public ToolLoginPasswordExpiredException(String message) {
		// Only a message is carried; there is no error code.
		super(message);
	}
}
