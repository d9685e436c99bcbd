package anylink.common.exception;

import anylink.common.object.AnyLinkHeader;

/**
 * Carries a remote gateway's format-error reply (reqtype 4 or 14), header and body, into the
 * engine's format-error mapping.
 */
@SuppressWarnings("serial")
public class AnyLinkRequestFormatErrorException extends AnyLinkException {

	AnyLinkHeader anyLinkHeader;

	byte[] responseBytes;

	/**
	 * Only the type is set here. The header and the bytes stay null until their setters are
	 * called.
	 */
	public AnyLinkRequestFormatErrorException(int type) {
		super(type);
	}

	public AnyLinkHeader getAnyLinkHeader() {
		return anyLinkHeader;
	}

	public void setAnyLinkHeader(AnyLinkHeader anyLinkHeader) {
		this.anyLinkHeader = anyLinkHeader;
	}

	public byte[] getResponseBytes() {
		return responseBytes;
	}

	public void setResponseBytes(byte[] responseBytes) {
		this.responseBytes = responseBytes;
	}
}
