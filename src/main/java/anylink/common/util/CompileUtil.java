package anylink.common.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.xmlbeans.impl.tool.CodeGenUtil;

/**
 * Compiles generated wrapper sources with the JDK's javac (found under java.home) and builds the
 * classpaths for it.
 */
public class CompileUtil {

    /** javac 9 and later no longer accept the 1.4 that CodeGenUtil uses by default. */
    private static final String JAVA_SOURCE = "1.8";

    /**
     * The entries of system property anylink.class.path, then the entries of extraCp (both lists
     * separated by File.pathSeparator).
     */
    public static File[] getAnyLinkClasspath(String extraCp) {
        // An unset property adds no entries.
        return concat(split(System.getProperty("anylink.class.path")), split(extraCp));
    }

    public static File[] getAnyLinkClasspath(File[] extra) {
        // extra may be null, in which case only the property's entries are returned.
        return concat(split(System.getProperty("anylink.class.path")), extra);
    }

    /**
     * The classpath of this JVM, then the entries of extraCp.
     */
    public static File[] getClasspath(String extraCp) {
        return concat(systemClasspath(), split(extraCp));
    }

    public static File[] systemClasspath() {
        return CodeGenUtil.systemClasspath();
    }

    /**
     * Compiles javaFiles into destDir with -source/-target 1.8; false when javac reports errors.
     */
    public static boolean externalCompile(List javaFiles, File destDir, File[] cp, boolean debug) {
        // JAVA_SOURCE is passed in place of CodeGenUtil's default level.
        return CodeGenUtil.externalCompile(javaFiles, destDir, cp, debug, CodeGenUtil.DEFAULT_COMPILER, JAVA_SOURCE,
                CodeGenUtil.DEFAULT_MEM_START, CodeGenUtil.DEFAULT_MEM_MAX, false, false);
    }

    private static File[] split(String path) {
        List files = new ArrayList();
        if (path != null) {
            String[] entries = StringUtil.split(path, File.pathSeparatorChar);
            for (int i = 0; i < entries.length; i++) {
                // Empty entries add no File.
                if (entries[i].length() > 0) {
                    files.add(new File(entries[i]));
                }
            }
        }
        // The result is always an array, empty when path is null.
        return (File[]) files.toArray(new File[0]);
    }

    private static File[] concat(File[] first, File[] second) {
        // first is never null here because split always returns an array. Only second is checked.
        List files = new ArrayList(Arrays.asList(first));
        if (second != null) {
            files.addAll(Arrays.asList(second));
        }
        return (File[]) files.toArray(new File[0]);
    }
}
