/*
 * Checked exception for WebDAV command failures, with a message or cause.
 */
package anylink.batch.webdav;

public class DAVException extends Exception {
	public DAVException(String message) {
		super(message);
	}

	public DAVException(Throwable cause) {
		super(cause);
	}
}
