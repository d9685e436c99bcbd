/*
 * Defines two constant property keys, for a login user and password, and nothing else.
 */
package anylink.common.object;

import java.io.Serializable;

public class Login implements Serializable {
	public static final String ALLOGIN_USER = "ALLogin.user";
	public static final String ALLOGIN_PASSWORD = "ALLogin.passwd";
}
