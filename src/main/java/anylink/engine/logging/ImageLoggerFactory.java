/*
 * Hands out log4j loggers for message image logs, one per name derived from the group's log file
 * type. The first request for a name attaches a size-limited AnyLinkImageFileAppender that writes
 * into a resolved log directory. loggerNameSet records names already set up, so each appender is
 * added once. getLogger checks and updates the set under lock, and setMaxFileSize walks the set to
 * resize every such appender.
 */
package anylink.engine.logging;

import anylink.common.object.CommonCache;
import anylink.common.object.Group;
import anylink.common.object.Kind;
import anylink.common.object.Node;
import anylink.common.object.Property;
import anylink.common.util.SystemUtil;
import anylink.engine.Transaction;
import anylink.engine.util.MapperThread;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/** Factory Class creating the Image Logger of a group, reusing an
  Image Logger already set up under the same name. */
public class ImageLoggerFactory {
    /**
     * Handed to each appender together with the directory and logger name; the pattern writes each
     * message bare, followed by a line separator.
     */
    private static final String IMAGE_LOGGER_NAME_PREFIX = "j.";
    private static final String IMAGE_LOGGER_PATTERN = "%m%n";
    private static final String IMAGE_LOGGER_DATEPATTERN = "'.'yyyyMMdd";
    
    /**
     * Names whose logger already carries its image appender; entries are added and never removed.
     */
    private static Set loggerNameSet = new HashSet();
    
    // lock for synchronization
    private static final Object lock = new Object();
    
    /**
     * Changes only AnyLinkImageFileAppender instances on the registered loggers; other appenders
     * attached to them are left alone.
     */
    public static synchronized void setMaxFileSize(String size){
        Iterator it = loggerNameSet.iterator();
        while(it.hasNext()){
            String loggerName = (String)it.next();
            Logger logger = Logger.getLogger(loggerName);
            Enumeration enu = logger.getAllAppenders();
    		while(enu.hasMoreElements()){
                Appender appender = (Appender)enu.nextElement();
                if(appender instanceof AnyLinkImageFileAppender){
                    ((AnyLinkImageFileAppender)appender).setMaxFileSize(size);
                }
    		}
        }
    }

    public static Logger getLogger(Transaction transaction) {
        Group group = transaction.getGroup();
        Kind kind = transaction.getKind();
        
        String loggerName = "";
        
        // The name grows with the type: type 3 with inst_code A and appl_code B gives "A.B"; type
        // 0 and any unmatched value keep the empty name.
        switch (group.getLog_file_type()) {
        case 0:
        	break;
        case 1:
        	loggerName += MapperThread.mapper_name;
        	break;
        case 2:
        	loggerName += group.getInst_code();
        	break;
        case 3:
        	loggerName += group.getInst_code() + "." + group.getAppl_code();
        	break;
        case 4:
        	loggerName += group.getInst_code() + "." + group.getAppl_code() + "." + kind.getRep_kind_code();
        	break;
        }
        
        Logger logger;

        // The lookup, the set check and the registration happen together under the lock, so two
        // threads asking for the same new name cannot both add an appender.
        synchronized (lock) {
            logger = Logger.getLogger(loggerName);
    
            if (!loggerNameSet.contains(loggerName)) {
            	String dir = group.getLog_path();
            
            	// A blank or null group path falls back to the local node's path; if that lookup
            	// throws, including on a null node path, a logs/anylink directory under a
            	// system-property home is used.
            	if (dir == null || (dir = dir.trim()).length() == 0) {
					Node node = null;
					
					try {
						node = CommonCache.getNode(SystemUtil.getLocalHostName());
						dir = node.getLog_path().trim();
					} catch (Exception e) {
						anylink.common.base.Logger.error("Failed to fecth node information from AdminCache.", e);
					
						dir = System.getProperty("jeus.home") + File.separator + "logs" + File.separator + "anylink";
						anylink.common.base.Logger.info("Default log directory set by [" + dir + "].");
					}
            	}
        	
            	// Guarantees a trailing separator before the directory is handed to the appender.
            	if (!dir.endsWith(File.separator)) {
            		dir += File.separator;
            	}
            
            	File f_dir = new File(dir);

            	// Missing parent directories are created as well.
            	if (!f_dir.exists()) {
            		f_dir.mkdirs();
            	}
            
            	Appender appender = null;
            	try {
                    appender = new AnyLinkImageFileAppender(new PatternLayout(IMAGE_LOGGER_PATTERN), dir, IMAGE_LOGGER_NAME_PREFIX, loggerName);
                    ((AnyLinkImageFileAppender)appender).setMaxFileSize(Property.getLOG_FILE_SIZE());                    
            	} catch (IOException e) {
            		// The name is not registered on failure, so a later call retries the setup;
            		// only the exception text survives in the RuntimeException.
            		throw new RuntimeException(e.toString());
            	}
            
            	logger.addAppender(appender);
            	// ALL lets every message through to the appender, whatever level the logger would
            	// otherwise inherit.
            	logger.setLevel(Level.ALL);
                
            	// Registered only after the appender is attached.
            	loggerNameSet.add(loggerName);
            }
        }
        
        return logger;
    }
}
