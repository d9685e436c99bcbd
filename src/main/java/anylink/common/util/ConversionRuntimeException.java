/*
 * Unchecked exception that carries a numeric error category along with its message; CHAR_EM_ERROR
 * is the only category defined here.
 */
package anylink.common.util;

public class ConversionRuntimeException extends RuntimeException {
	
	public static final int CHAR_EM_ERROR = 1;
	int type;
	private static final long serialVersionUID = 2430425631408611421L;

	public ConversionRuntimeException(int type, String s) {
		super(s);
		this.type = type;
	}
	
	public int getType() {
		return this.type;
	}
}
