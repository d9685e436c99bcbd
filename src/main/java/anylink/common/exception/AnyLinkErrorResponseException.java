package anylink.common.exception;

/**
 * Thrown by user, mapper or business code to answer with a ready-made reply: the engine maps
 * the carried response bytes as the reply instead of calling the target service.
 */
@SuppressWarnings("serial")
public class AnyLinkErrorResponseException extends AnyLinkException {

	/**
	 * The array is kept as passed, so later changes the thrower makes to it show through
	 * getResponseBytes.
	 */
	byte[] responseBytes;

	public AnyLinkErrorResponseException(int type, byte[] responseBytes) {
		super(type);
		this.responseBytes = responseBytes;
	}

	public byte[] getResponseBytes() {
		return responseBytes;
	}

	public void setResponseBytes(byte[] responseBytes) {
		this.responseBytes = responseBytes;
	}
}
