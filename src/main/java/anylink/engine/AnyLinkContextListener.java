/*
 * Boots and stops the engine as a servlet context listener. On start, init brings up TmaxService,
 * fetches the server config, starts the mapper thread and loads the shared CommonCache tables. It
 * then starts the cache manager thread and sets the logger, class path and hex log size from cache
 * properties keyed by the local short host name. A cache listener re-applies the log level, hex
 * size and image log file size on each property update. On stop, the mapper and cache manager
 * singletons are cancelled.
 */
package anylink.engine;

import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.object.CacheEvent;
import anylink.common.object.CacheEventListener;
import anylink.common.object.CommonCache;
import anylink.common.object.Node;
import anylink.common.object.Property;
import anylink.common.tmax.TmaxService;
import anylink.common.util.AnyClassLoader;
import anylink.common.util.XmlUtil;
import anylink.engine.logging.ImageLoggerFactory;
import anylink.engine.util.CacheManagerThread;
import anylink.engine.util.MapperThread;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.xml.parsers.DocumentBuilder;

public class AnyLinkContextListener implements ServletContextListener  
{
	/**
	 * While null, getLocalHostName looks the host up again on every call, because nothing in this
	 * class assigns it; once set from outside, that value is returned as is.
	 */
	public static String localHostName = null;
	/**
	 * Set by initLogger; init skips initLogger while this is non-null, so a second init keeps the
	 * first log file target.
	 */
	private static String logFile = null;
	/**
	 * Value of the "<host>.log.hex.size" property, or null when absent; refreshed on each property
	 * update.
	 */
	private static String hexLogSize = null;
	
    public AnyLinkContextListener()
    {
    }

    public void contextInitialized(ServletContextEvent sce)
    {
    	Logger.info("<<Initialize AnyLink servlet context>>");
    	
        Logger.debug("MapperThread.singletone       = " + MapperThread.singletone);
        Logger.debug("CacheManagerThread.singletone = " + CacheManagerThread.singletone);
        
        init();
    }

    public void contextDestroyed(ServletContextEvent sce)
    {
        cancel();
    }
    
    /**
     * Order matters: the cache manager load fills CommonCache before initLogger, initClassPath and
     * setHexLogSize read properties and nodes from it. A failed server config call is only logged
     * at debug level and booting continues.
     */
    public static void init()
    {
    	TmaxService.init();
    	
        try {
        	AnyLink.anyLinkServerConfig = TmaxService.callAnyLinkServerConfig();
		}
        catch (Exception e) {
			Logger.debug(e);
		}
		
    	initMapperThread();
    	initCacheManagerThread();
    	if(logFile == null) AnyLinkContextListener.initLogger();
    	AnyLinkContextListener.initClassPath();
    	setHexLogSize();
    	
    	// The builder is only logged and handed straight back with releaseDocumentBuilder, so none
    	// is held past boot.
    	DocumentBuilder db = XmlUtil.getDocumentBuilder(true);
        Logger.debug("XML DocumentBuilder cache = " + db);
        XmlUtil.releaseDocumentBuilder(db);
        
        Logger.info("AnyLink booting successful : Version " + Version.VERSION_NUMBER + " (Build id: " + Version.BUILD_NUMBER + ")");
    }
    
	/**
	 * Looks up this host's Node in CommonCache and uses its class path. A missing node, a lookup
	 * error or an unknown host all fall back to /tmp/anylink.
	 */
	public static void initClassPath(){
	    try{
	      InetAddress  address = InetAddress.getLocalHost();
	      String    hostName = address.getHostName();
	      try
	    {
	      // Keeps the text before the first dot, so "app01.dom" becomes "app01"; with no dot,
	      // indexOf gives -1, substring throws, and the whole name is kept.
	      hostName = hostName.substring( 0, hostName.indexOf( "." ) );
	    }
	      catch (Throwable e)
	      {
	      }
	      
	      System.err.println("HostName: " + hostName);
	      Node node = CommonCache.getNode( hostName );
	      // A host with no cached node makes node null, and the NullPointerException here is
	      // caught below.
	      AnyClassLoader.classPath = node.getClass_path();
	    }
		  catch (AnyLinkException | NullPointerException e){
		    Logger.fatal("can't get node from table!!");
		    AnyClassLoader.classPath = "/tmp/anylink";
		  }
		  catch (java.net.UnknownHostException e){
		    Logger.fatal("can't get host name!!");
		    AnyClassLoader.classPath = "/tmp/anylink";
		  }
	    
	    Logger.debug("class loading path = " + AnyClassLoader.classPath);
	}
	
    
    /**
     * Starts a new MapperThread on each call.
     */
    public static void initMapperThread()
    {
    	MapperThread mthread = new MapperThread();
    	mthread.start();
	}
    
	/**
	 * The cache manager thread is created first but started only after the tables load and the
	 * listener is registered. A failed load skips the remaining tables but is only logged, so
	 * startup still continues.
	 */
	public static void initCacheManagerThread()
	{
        CacheManagerThread cthread = new CacheManagerThread();
    		
    	Logger.info("<<CommonCache initialization>>");
    	try {
            CommonCache.loadNode();
            Logger.info("Node loaded");
            CommonCache.loadInstitution();
            Logger.info("Institution loaded");
            CommonCache.loadAppl();
            Logger.info("Appl loaded");
            CommonCache.loadGroup();
            Logger.info("Group loaded");
            CommonCache.loadTxProtocol();
            Logger.info("TxProtocol loaded");
            CommonCache.loadProperties();
            Logger.info("Properties loaded");
            CommonCache.loadCustomLogField();
            Logger.info("CustomLogField loaded");
            CommonCache.loadCode();
            Hashtable codeHashtable = CommonCache.getCodeHashtable();
            // A null code table is reported as 0 entries.
            Logger.info("Code loaded (" + (codeHashtable == null ? 0 : codeHashtable.size()) + " data)");
		}
    	catch (AnyLinkException e) {
			Logger.fatal("There is a problem to load tables from adm!!", e);
		}
    	
    	CommonCache.addCacheEventListener(new CacheEventListener () {
            public void eventOccurred(CacheEvent event) {
            	if (event == CacheEvent.PROPERTY_UPDATED) {
                	// Uses the same "<host>.log.level" key and DEBUG default as initLogger.
                	Logger.setLevel(CommonCache.getProperty(getLocalHostName() + "." + "log.level", "DEBUG"));
                	setHexLogSize();
                	ImageLoggerFactory.setMaxFileSize(Property.getLOG_FILE_SIZE());
            	}
            }
        });
    	
    	cthread.start();
    }
	
	/**
	 * Reads the level and the log file path from cache properties, so the tables must already be
	 * loaded. With jeus.home "/opt/jeus" and container "c1" on Unix, the default file is
	 * "/opt/jeus/logs/anylink/anylink_c1.log". With jeus.home unset, the path starts at "/logs".
	 */
	public static void initLogger()
	{
    	Logger.info("<<Logger initialization>>");
    	
    	String level;
    	Logger.setLevel(level = CommonCache.getProperty(getLocalHostName() + "." + "log.level", "DEBUG"));
    	Logger.info("Logger level set by [" + level + "]");
    	
    	String jeus_home =  System.getProperty("jeus.home", "");
    	Logger.info("jeus.home = " + jeus_home);
        logFile = CommonCache.getProperty(getLocalHostName() + "." + "log.file", jeus_home + File.separator + "logs" + File.separator + "anylink" + File.separator + "anylink" + "_" + getContainerName() + ".log");
        
        // output target 1: file
    	Logger.initOutputTarget(1, logFile);
		Logger.info("Logger output will be appended to the file [" + logFile + "]");
	}
    
	/**
	 * Any Throwable from the lookup is logged and gives null, which makes the default log file
	 * name end in "anylink_null.log".
	 */
	private static String getContainerName() 
	{
		try {
			return MapperThread.getContainerName();
		} catch (Throwable t) {
			Logger.error(t);
			return null;
		}
	}

    public static void cancel()
    {
        // Stops the mapper thread first, then the cache manager.
        MapperThread.getSingletone().cancel();
        CacheManagerThread.getSingletone().cancel();
    }
    
	public static String getLocalHostName() 
	{
		String tmp;
		if (localHostName == null) {
			try {
				tmp = InetAddress.getLocalHost().getHostName();
				// "host1.dom" yields "host1", and a name with no dot is returned whole. An unknown
				// host falls through and returns localHostName, which may be null.
				return tmp.indexOf(".") == -1 ? tmp : tmp.substring(0,tmp.indexOf("."));
			}
			catch (UnknownHostException e) {}
		}
		return localHostName;
	}
	
	public static void setHexLogSize()
	{
		hexLogSize = CommonCache.getProperty(getLocalHostName() + "." + "log.hex.size", null);
	}

	public static String getHexLogSize()
	{
		return hexLogSize;
	}
	
	/**
	 * Starts the listener outside a container with a null event; contextInitialized does not read
	 * the event. The settings ALSERVER_IP and ALSERVER_PORT, when given, override the addresses here.
	 */
	public static void main(String args[]) {
		System.setProperty("ALSERVER_IP", System.getProperty("ALSERVER_IP", "192.168.1.43"));
		System.setProperty("ALSERVER_PORT", System.getProperty("ALSERVER_PORT", "7979"));
		AnyLinkContextListener acl = new AnyLinkContextListener();
		acl.contextInitialized(null);
	}
}
