/*
 * Captures a reflected method's return type, name, parameter types and declared exceptions as
 * strings, so a writer can print a matching declaration; the no-argument constructor leaves every
 * field null for the caller to fill in.
 */
package anylink.common.converter.model.writer;

import java.lang.reflect.Method;

/**
 * A method signature in Java source form: type names as written in source ("int[]",
 * "a.Outer.Inner") and parameter names param0, param1, ...
 */
public class MethodSignature {
	public String retType;
	public String methodName;
	public String[] paramTypes;
	public String[] paramNames;
	public String[] exceptions;

	public MethodSignature() {
	}

	public MethodSignature(Method method) {
		retType = toSourceName(method.getReturnType());
		methodName = method.getName();
		Class[] params = method.getParameterTypes();
		paramTypes = new String[params.length];
		paramNames = new String[params.length];
		for (int i = 0; i < params.length; i++) {
			paramTypes[i] = toSourceName(params[i]);
			paramNames[i] = "param" + i;
		}
		Class[] excs = method.getExceptionTypes();
		exceptions = new String[excs.length];
		for (int i = 0; i < excs.length; i++) {
			exceptions[i] = toSourceName(excs[i]);
		}
	}

	/**
	 * getCanonicalName is null for local and anonymous classes, so those fall back to the binary
	 * name with '$', e.g. a.Outer$1.
	 */
	private static String toSourceName(Class cls) {
		String name = cls.getCanonicalName();
		return name != null ? name : cls.getName();
	}
}
