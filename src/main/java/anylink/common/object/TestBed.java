/*
 * Builds a text dump of an object by reflection: its class name, followed by ", Name=value" for
 * each public no-argument getter that succeeds.
 */
package anylink.common.object;

import java.lang.reflect.Method;

public class TestBed {
	public String toString() {
		Class callClass = this.getClass();
		Method[] callMethods = callClass.getMethods();
		
		String str = callClass.getName();
		
		for ( int i=0; i < callMethods.length; i++) {
			Method m = callMethods[i];
			String mName = m.getName();
			
			// Any name that contains "get" passes, not only a prefix, and substring(3) drops the
			// first three letters; e.g. getStatus gives "Status=0". Methods that need arguments or
			// throw are skipped.
			if ( mName.lastIndexOf("get") < 0 ) continue;
			if (mName.equals("getBytes") || mName.equals("getClass")) continue;
			
			try {
				str = new StringBuffer().append(str).append(", ").append(mName.substring(3)).append("=").append(m.invoke(this, null)).toString();
			} catch(Throwable t) {continue;}				
		}		
		
		return str;
	}

	public static String toString(Object obj) {
		Class callClass = obj.getClass();
		Method[] callMethods = callClass.getMethods();
		
		String str = callClass.getName();
		
		for ( int i=0; i < callMethods.length; i++) {
			Method m = callMethods[i];
			String mName = m.getName();
			
			if ( mName.lastIndexOf("get") < 0 ) continue;
			if (mName.equals("getBytes") || mName.equals("getClass")) continue;
			
			try {
				str = new StringBuffer().append(str).append(", ").append(mName.substring(3)).append("=").append(m.invoke(obj, null)).toString();
			} catch(Throwable t) {continue;}				
		}		
		
		return str;
	}
}
