/*
 * Instantiates a class by name through a class loader, either one passed in or one built from a
 * class path with the thread's context loader as parent.
 */
package anylink.common.base;

import anylink.common.exception.AnyLinkException;
import anylink.common.util.AnyClassLoader;

public class AnyFactory {

    public Object getObjectByName(String classPath, String className) throws AnyLinkException {
        ClassLoader parent = Thread.currentThread().getContextClassLoader();
        ClassLoader cl = AnyClassLoader.getClassLoader(classPath, parent);
        return getObjectByName(cl, className);
    }

    public Object getObjectByName(ClassLoader cl, String className) throws AnyLinkException {
        // Rejected with code 135 before any loading is tried.
        if (className == null || className.equals("")) {
            throw new AnyLinkException(135, "class name is empty");
        }
        try {
            if (Logger.isDebugEnabled()) {
                Logger.debug("getObjectByName's className [" + className + "], classloader = " + cl);
            }
            Class appClass = cl.loadClass(className);
            // Needs an accessible no-argument constructor; a failure there or inside the
            // constructor reaches the Throwable catch as code 202, while a class that cannot be
            // found gives code 201.
            return appClass.newInstance();
        }
        catch (ClassNotFoundException ce) {
            Logger.debug("getObjectByName#ClassNotFoundException className [" + className + "]");
            throw new AnyLinkException(201, ce);
        }
        catch (Throwable t) {
            throw new AnyLinkException(202, t);
        }
    }

}
