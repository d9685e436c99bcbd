package anylink.common.exception;

/**
 * @class ToolLoginMaxRetryException
 * 
 *        로그인 Tool 사용자가 Tool을 사용할 수 없을 때 발생하는 Exception
 */
public class ToolLoginMaxRetryException extends Exception {

	/**
	 * Constructor
	 * 
	 * @param message
	 *            예외 메시지
	 */
	public ToolLoginMaxRetryException(String message) {
		// Only a message is carried; there is no error code.
		super(message);
	}
}
