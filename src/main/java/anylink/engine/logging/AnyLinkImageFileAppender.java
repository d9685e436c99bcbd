package anylink.engine.logging;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.helpers.CountingQuietWriter;
import org.apache.log4j.helpers.OptionConverter;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Image log file of one group: <dir><prefix><loggerName>.log (e.g. /logs/anylink/j.0001.ABCD.log).
 *
 * Rolled daily by log4j's DailyRollingFileAppender (yesterday's file becomes <file>.yyyyMMdd), and
 * also by size when a maximum is set: a full file becomes <file>.yyyyMMdd.1, .2, ... and a new file
 * is started. A maximum of 0 means no size limit.
 */
public class AnyLinkImageFileAppender extends DailyRollingFileAppender {

    /** daily rollover suffix of the file */
    private static final String DATE_PATTERN = "'.'yyyyMMdd";

    /** log file name suffix */
    private static final String FILE_SUFFIX = ".log";

    /** maximum file size in bytes; 0 = no limit */
    private long maxFileSize;

    /**
     * Constructor
     *
     * Opens (appends to) <dir><prefix><loggerName>.log.
     *
     * @param layout layout of the image lines
     * @param dir log directory, ending with the file separator
     * @param prefix file name prefix (e.g. "j.")
     * @param loggerName name of the image logger (e.g. "0001.ABCD")
     * @throws IOException the file can't be opened
     */
    public AnyLinkImageFileAppender(Layout layout, String dir, String prefix, String loggerName) throws IOException {
        // The quoted dot in DATE_PATTERN makes the daily suffix a literal "." followed by the
        // yyyyMMdd digits. rollOverBySize builds its size suffix from the same pattern.
        super(layout, dir + prefix + loggerName + FILE_SUFFIX, DATE_PATTERN);
    }

    /**
     * Sets the maximum file size, in bytes or with a KB, MB or GB suffix (e.g. "10MB").
     * "0", an empty or an unreadable value means no size limit.
     *
     * @param value property log.file.size
     */
    public synchronized void setMaxFileSize(String value) {
        maxFileSize = OptionConverter.toFileSize(value, 0);
    }

    /**
     * Counts the bytes written, so the size is known without asking the file system.
     */
    protected void setQWForFiles(Writer writer) {
        // FileAppender.setFile calls this on every open, so each reopen starts a new counter at 0.
        // setFile below corrects the count when appending.
        this.qw = new CountingQuietWriter(writer, errorHandler);
    }

    /**
     * Opens the file; when appending, the count starts at the current file length.
     */
    public synchronized void setFile(String fileName, boolean append, boolean bufferedIO, int bufferSize) throws IOException {
        super.setFile(fileName, append, bufferedIO, bufferSize);
        // Without append the file is truncated, so a count of 0 is already right.
        if (append && qw instanceof CountingQuietWriter) {
            ((CountingQuietWriter) qw).setCount(new File(fileName).length());
        }
    }

    /**
     * Writes the event (after the daily check of the super class), then rolls the file over when it
     * has reached the maximum size.
     */
    protected void subAppend(LoggingEvent event) {
        super.subAppend(event);

        // The size is checked after the write, so a file can pass the maximum by up to one event
        // before it rolls.
        if (maxFileSize > 0 && fileName != null && qw instanceof CountingQuietWriter
                && ((CountingQuietWriter) qw).getCount() >= maxFileSize) {
            rollOverBySize();
        }
    }

    /**
     * Renames the current file to <file>.yyyyMMdd.<n> (first free n from 1) and starts a new file.
     */
    private void rollOverBySize() {
        // super.subAppend has already done the daily rollover, so today's date is the date of the
        // file that is now being rolled.
        String datedName = fileName + new SimpleDateFormat(DATE_PATTERN).format(new Date());

        // The file is closed before the rename, so the rename moves a flushed, complete file.
        closeFile();

        File target;
        int index = 1;
        // The index is tried from 1 upward. For example, with .1 and .2 already present the file
        // becomes .3.
        do {
            target = new File(datedName + "." + index);
            index++;
        } while (target.exists());

        boolean renamed = new File(fileName).renameTo(target);
        if (!renamed) {
            errorHandler.error("Failed to rename [" + fileName + "] to [" + target + "].");
        }

        try {
            // after a failed rename the old file is kept and appended to; the next event tries again
            setFile(fileName, !renamed, bufferedIO, bufferSize);
        } catch (IOException e) {
            errorHandler.error("setFile(" + fileName + ", " + !renamed + ") call failed.", e, 0);
        }
    }
}
