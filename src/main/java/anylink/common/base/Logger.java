package anylink.common.base;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;

/**
 * The engine's static logging facade, on a log4j logger of its own (not the root logger, whose
 * appenders the message-image loggers share). Output goes to the console until
 * initOutputTarget(1, file) sets a daily rolling file.
 */
public class Logger {

    /**
     * log4j receives this name with each event, so it skips this facade's frames when it fills %C,
     * %M and %L from the real caller.
     */
    private static final String FQCN = Logger.class.getName();

    private static final String PATTERN = "%d{yyyy-MM-dd HH:mm:ss.SSS} [%t] %-5p %C{1}.%M(%L) - %m%n";

    /**
     * log4j works out %C, %M and %L from a stack trace on every event.
     */
    private static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(FQCN);

    static {
        // With additivity off, events do not also reach the root logger's appenders.
        LOG.setAdditivity(false);
        // DEBUG applies until setLevel is called.
        LOG.setLevel(Level.DEBUG);
        LOG.addAppender(new ConsoleAppender(new PatternLayout(PATTERN)));
    }

    private Logger() {
    }

    /**
     * Sets the level by name (DEBUG, INFO, WARN, ERROR, FATAL); an unknown name gives DEBUG.
     */
    public static void setLevel(String level) {
        LOG.setLevel(Level.toLevel(level, Level.DEBUG));
    }

    /**
     * Output target 1 writes to the given file, rolled daily; any other target keeps the console.
     */
    public static synchronized void initOutputTarget(int target, String file) {
        // Any target other than 1 returns before the appenders are touched.
        if (target != 1) return;
        File parent = new File(file).getAbsoluteFile().getParentFile();
        // The log file's folder is created before the appender opens the file.
        if (parent != null) parent.mkdirs();
        try {
            // With '.'yyyyMMdd the file rolls at midnight, and the finished day is renamed
            // file.yyyyMMdd.
            DailyRollingFileAppender appender = new DailyRollingFileAppender(new PatternLayout(PATTERN), file, "'.'yyyyMMdd");
            // The old appenders are removed only after the file has opened. On IOException they
            // stay in place and receive the error.
            LOG.removeAllAppenders();
            LOG.addAppender(appender);
        }
        catch (IOException e) {
            error("cannot open log file " + file, e);
        }
    }

    public static boolean isDebugEnabled() {
        return LOG.isDebugEnabled();
    }

    public static void debug(Object message) {
        log(Level.DEBUG, message, null);
    }

    public static void debug(Throwable t) {
        // The throwable serves as both the message (its toString) and the stack trace.
        log(Level.DEBUG, t, t);
    }

    public static void debug(Object message, Throwable t) {
        log(Level.DEBUG, message, t);
    }

    public static void info(Object message) {
        log(Level.INFO, message, null);
    }

    public static void info(Throwable t) {
        log(Level.INFO, t, t);
    }

    public static void info(Object message, Throwable t) {
        log(Level.INFO, message, t);
    }

    public static void warn(Object message) {
        log(Level.WARN, message, null);
    }

    public static void warn(Throwable t) {
        log(Level.WARN, t, t);
    }

    public static void warn(Object message, Throwable t) {
        log(Level.WARN, message, t);
    }

    public static void error(Object message) {
        log(Level.ERROR, message, null);
    }

    public static void error(Throwable t) {
        log(Level.ERROR, t, t);
    }

    public static void error(Object message, Throwable t) {
        log(Level.ERROR, message, t);
    }

    public static void fatal(Object message) {
        log(Level.FATAL, message, null);
    }

    public static void fatal(Throwable t) {
        log(Level.FATAL, t, t);
    }

    public static void fatal(Object message, Throwable t) {
        log(Level.FATAL, message, t);
    }

    private static void log(Level level, Object message, Throwable t) {
        LOG.log(FQCN, level, message, t);
    }
}
