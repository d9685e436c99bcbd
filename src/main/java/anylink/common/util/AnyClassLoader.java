/*
 * Builds and caches class loaders for path-separated lists of folders or jars, each one a child of
 * a base loader built over the static classPath. getClassLoader reuses a cached loader until
 * setModified flags its path, then rebuilds it; a flag on classPath rebuilds the base loader as
 * well. loadObject first hands out an instance parked in objectRecycleHashtable, and otherwise
 * instantiates the class through the loader for its path. Every table is static, so all callers
 * share one cache.
 */
package anylink.common.util;

import anylink.common.base.Logger;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AnyClassLoader extends URLClassLoader {

    /**
     * Maps a path to its loader; the classPath key holds the base loader that each AnyClassLoader
     * gets as its parent.
     */
    private static Hashtable loaderHashtable = new Hashtable();

    /**
     * Maps a path, or a single entry of one, to a Boolean rebuild flag; a missing key counts as
     * not modified.
     */
    private static Hashtable modifiedHashtable = new Hashtable();

    /**
     * Instances parked under path plus class name; loadObject removes an entry when it returns it,
     * so each one is handed out at most once.
     */
    public static Hashtable objectRecycleHashtable = new Hashtable();

    public static String classPath = "";

    AnyClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }

    /**
     * The flag key is the first entry of the list that already has a flag, or else the whole list:
     * with a flag stored for b.jar and ':' as separator, a.jar:b.jar resolves to b.jar.
     */
    private static String getModifiedHashtablePath(String path) {
        StringTokenizer st = new StringTokenizer(path, File.pathSeparator);
        while (st.hasMoreTokens()) {
            String xsd_path = st.nextToken();
            if (modifiedHashtable.containsKey(xsd_path)) {
                return xsd_path;
            }
        }
        return path;
    }

    public static boolean isModified(String path) {
        Boolean b = (Boolean) modifiedHashtable.get(getModifiedHashtablePath(path));
        if (b != null) {
            return b.booleanValue();
        } else {
            return false;
        }
    }

    public static void setModified(String path, boolean modified) {
        if (Logger.isDebugEnabled()) {
            Logger.debug("morgan setModified = [" + path + "] " + modified);
        }
        // A null path sets every existing flag to the value and adds no new keys.
        if (path == null) {
            Enumeration enu = modifiedHashtable.keys();
            while (enu.hasMoreElements()) {
                String key = (String) enu.nextElement();
                modifiedHashtable.put(key, modified ? Boolean.TRUE : Boolean.FALSE);
            }
        } else {
            if (Logger.isDebugEnabled()) {
                Logger.debug("morgan getModifiedHashtablePath(path) = [" + getModifiedHashtablePath(path) + "] "
                        + modified);
            }
            modifiedHashtable.put(getModifiedHashtablePath(path), modified ? Boolean.TRUE : Boolean.FALSE);
        }
    }

    /**
     * An empty path returns the given parent. A missing or flagged path gets a new loader, and
     * otherwise the cached one comes back unchanged. Loaders already cached for other paths keep
     * the parent they were built with until they are rebuilt themselves.
     */
    public synchronized static ClassLoader getClassLoader(String path, ClassLoader parent) {
        if (path == null || "".equals(path)) {
            return parent;
        }

        // The base loader must exist before any child is built, because it becomes the child's
        // parent.
        if (loaderHashtable.get(classPath) == null) {
            init(classPath, parent);
        }

        ClassLoader loader = (ClassLoader) loaderHashtable.get(path);
        if (loader == null || isModified(path)) {
            if (path.equals(classPath)) {
                init(classPath, parent);
                setModified(path, false);
                loader = (ClassLoader) loaderHashtable.get(classPath);
                if (Logger.isDebugEnabled()) {
                    Logger.debug("returned parent classloader/loader (1) : " + loader.getParent() + "/" + loader);
                }

                return loader;
            }

            // A flagged base loader is rebuilt over the parent of the given parent loader. The new
            // base also becomes the fallback if building the child fails.
            if (isModified(classPath)) {
                init(classPath, parent.getParent());
                setModified(classPath, false);
                parent = (ClassLoader) loaderHashtable.get(classPath);
            }

            try {

                StringTokenizer stPath = new StringTokenizer(path, File.pathSeparator);

                if (Logger.isDebugEnabled()) {
                    Logger.debug("Path Count: " + stPath.countTokens());
                }

                URL urls[] = new URL[stPath.countTokens()];

                File pathFiles[] = new File[stPath.countTokens()];
                for (int i = 0; i < urls.length; i++) {
                    pathFiles[i] = new File(stPath.nextToken());
                    Logger.debug("pathFiles[" + i + "]: " + pathFiles[i].getName());
                    urls[i] = pathFiles[i].toURL();
                }

                // The child delegates to the base loader as it stands now, not to the parent
                // argument.
                loader = new AnyClassLoader(urls, (ClassLoader) loaderHashtable.get(classPath));
                loaderHashtable.put(path, loader);
                setModified(path, false);

                if (Logger.isDebugEnabled()) {
                    Logger.debug("returned parent classloader/loader (2) : " + loader.getParent() + "/" + loader);
                }

                return loader;
            } catch (MalformedURLException e) {
                Logger.debug(e);
            } catch (Exception e) {
                Logger.debug(e);
            }

            // After any failure while building the child, the parent is returned, and it may
            // already have been replaced by the base loader.
            loader = parent;
        }

        if (Logger.isDebugEnabled()) {
            Logger.debug("returned parent classloader/loader (3) : " + loader.getParent() + "/" + loader);
        }
        return loader;
    }

    /**
     * Always reads the static classPath and only uses its argument as the table key. A malformed
     * entry is logged and nothing is stored.
     */
    private static void init(String path, ClassLoader parent) {

        try {
            StringTokenizer stPath = new StringTokenizer(classPath, File.pathSeparator);
            if (Logger.isDebugEnabled()) {
                Logger.debug("Default Path Count: " + stPath.countTokens());
            }
            URL urls[] = new URL[stPath.countTokens()];
            File pathFiles[] = new File[stPath.countTokens()];

            for (int i = 0; i < urls.length; i++) {
                pathFiles[i] = new File(stPath.nextToken());
                if (Logger.isDebugEnabled()) {
                    Logger.debug("Default pathFiles[" + i + "]: " + pathFiles[i].getName());
                }
                urls[i] = pathFiles[i].toURL();
            }

            URLClassLoader loader = new URLClassLoader(urls, parent);
            if (Logger.isDebugEnabled()) {
                Logger.debug("returned init classloader for path [" + path + "]" + " : " + loader);
            }
            loaderHashtable.put(path, loader);
        } catch (MalformedURLException e) {
            Logger.error(e);
        }
    }

    /**
     * The recycle key joins path and name without a separator: lib/a.jar and x.Y give
     * lib/a.jarx.Y. With no parked object, the class is created through its no-argument
     * constructor.
     */
    public static Object loadObject(String path, ClassLoader parent, String name)
        throws ClassNotFoundException, InstantiationException,
        IllegalAccessException {
        String key = path + name;
        Object obj = objectRecycleHashtable.remove(key);
        if (obj != null) {
            return obj;
        } else {
            ClassLoader cl = getClassLoader(path, parent);
            Class c = cl.loadClass(name);
            return c.newInstance();
        }
    }
}
