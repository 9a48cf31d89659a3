/*
 * Holds process-wide settings that utility classes get by extending this class: codes, config file
 * paths, OS flags computed once from os.name, and a shared debug switch. Static values come from
 * system properties and the working directory when the class loads, while instance paths are built
 * per object. setupLogger loads da.properties, picks a root log level by precedence and applies it
 * to log4j for the whole process. slog and Debug print without that configuration.
 */
package oracle.sysman.da.utils;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import oracle.sysman.da.common.Logger;

import org.apache.log4j.PropertyConfigurator;

/**
 * Constants.java
 * <p>
 * A class for defining Global Constants for use in the DA utilties objects and methods
 */

public class Constants {

    /**
     * Static, so setDebugOn or setDebugOff on any instance switches Debug output for every object.
     */
    public static String DEBUG = "off";
    public final int LINK = 0;
    public final int ERROR = 1;
    public final int SYSMSG = 2;
    public final int ENTITY = 3;
    public final int TAGS = 4;
    public final String UI_TYPE_COMMAND_LINE = "command_line";
    public final String UI_TYPE_COMMAND_CLI = "command_cli";
    public final String UI_TYPE_WEB = "web";
    public final String UI_TYPE_METRIC = "metric";
    public final String UI_TYPE_BATCH = "batch"; 
    public final int PF_NO_PRODUCT = 0;
    public final int PF_APPLICATION_SERVER = 2;
    public final int PF_APPLICATIONS = 1;
    public final int PF_BUSINESS_UNITS = 22;
    public final int PF_CRM_ON_DEMAND = 31;
    public final int PF_COLLABORATION = 4;
    public final int PF_DATABASE = 3;
    public final int PF_EBUSINESS = 29;
    public final int PF_ENTERPRISE_MANAGER = 5;
    public final int PF_FUSION = 23;
    public final int PF_JD_EDWARDS = 26;
	public final int PF_LINUX = 34;
    public final int PF_MYSQL = 32;
    public final int PF_NON_BUGDB = 24;
	public final int PF_OPEN_OFFICE = 33;
    public final int PF_PEOPLESOFT = 27;
    public final int PF_SIEBEL_CRM = 30;
    public final int PF_VALUE_CHAIN = 28;
    public static PropertiesManager propertiesManager = null;
		
    public final String ERROR_MSG_RESOURCE_NAME = "resources.oracle.sysman.da.ErrorMsg";  
    /**
     * Read once at class load from -DLOG_LEVEL, and null when that property is absent.
     */
    public static final String LOG_LEVEL_ARG = System.getProperty("LOG_LEVEL");
    
    public static final int WEB_SERVER_PORT     = 8989;
    public static final int SOCKET_SERVER_PORT  = 8888;
    
    public static final String APP_NAME    = "DA";
    public static final String APP_VERSION = "0.0.1";
    
    public static final String FILE_TYPE = "file";
    public static final String DIR_TYPE  = "dir";

    public final String DIAGCHECK_WALLET_PATH = "config"+File.separator;
    public final String DA_PROPERTIES_FILE  = "config"+File.separator+"da.properties";
    public final String USER_PROPERTIES_FILE  = "config"+File.separator+"user.properties";
    public final String SESSION_PROPERTIES_FILE  = "config"+File.separator+"session.properties";
    public final String BATCH_PROPERTIES_FILE  = "qa"+File.separator+"qa.env";
    public final String REQUIRED_PROPERTIES  = "config"+File.separator+"required_setup_properties.ini";    
    /**
     * Canonical working directory at class load, or an empty string if resolving it fails.
     */
    public static final String DA_HOME        = getDaHome();
    /**
     * Null when -DDA_OUTPUT is absent, and paths built from it then start with the text "null".
     */
    public static final String DA_OUTPUT      = System.getProperty("DA_OUTPUT");
    public final String ASR_LOG_FILE     = DA_OUTPUT+File.separator+"asr"+File.separator+"da_asr.log";
    public final String DA_COLLECTION_LOG = DA_OUTPUT+File.separator+"da_collection.log";
    /**
     * Calls getDaHome again instead of using DA_HOME, so it reflects the working directory when
     * the instance is created.
     */
    public final String DA_OUTPUT_XSL = getDaHome()+File.separator+"menus"+File.separator+"output.xsl";
    public final String DA_MENUS_XSL  = getDaHome()+File.separator+"menus"+File.separator+"menus.xsl";
    public static String DA_CLI_PROMPT =  "daCli> ";
    public final String PROMPT_TEXT =  "Make Selection ";
    public final String CONTINUE_PROMPT_TEXT =  "Please hit return to continue ";
    public final String QUIT_MENU_OF_MENUS = "q";
    public final String EXIT ="e";

    public static final String OS_NAME     = System.getProperty("os.name").toLowerCase();
    /**
     * Any name containing "win" sets this, e.g. "Windows 7" lowered to "windows 7".
     */
    public static final boolean isWindowsXP  = ( OS_NAME.indexOf("win") >= 0);
    public static final boolean isAix        = ( OS_NAME.indexOf("aix") >= 0);
    public static final boolean isHpUx       = ( OS_NAME.indexOf("hp-ux") >= 0);
    public static final boolean isIrix       = ( OS_NAME.indexOf("irix") >= 0);
    /**
     * Matches names containing "linux" or "nix", so a name ending in "unix" also sets it.
     */
    public static final boolean isLinux      = ( (OS_NAME.indexOf("nix") >= 0) || (OS_NAME.indexOf("linux") >= 0) );
    public static final boolean isMac        = ( OS_NAME.indexOf("mac") >= 0);
    public static final boolean isMacX       = ( OS_NAME.indexOf("mac os x") >= 0);
    public static final boolean isSolaris    = ( OS_NAME.indexOf("solaris") >= 0);
    public static final boolean isSunOs      = ( OS_NAME.indexOf("sunos") >= 0);
    /**
     * isMac alone does not count here; among Mac systems only a name containing "mac os x" sets
     * isUnix.
     */
    public static final boolean isUnix       = ( isAix || isHpUx || isIrix || isLinux || isMacX || isSolaris || isSunOs );
    /**
     * Whenever isWindows7 is true, isWindowsXP is already true, since "windows 7" contains "win".
     */
    public static final boolean isWindows    = ( isWindowsXP || isWindows7() );
    public static final String  OS_VERSION   = System.getProperty("os.version");
    public static final String  OS_ARCH      = System.getProperty("os.arch");
    public static final String  OS_USER      = System.getProperty("user.name");
    public static final String  JAVA_VERSION = System.getProperty("java.version"); 
    public static final String  JAVA_HOME    = System.getProperty("java.home");
    public static final String  FS           = System.getProperty("file.separator");
    public static final String  CP           = System.getProperty("java.class.path");
    
	private static final Logger logger = Logger.getInstance(Constants.class);

    public void setDebugOn () {
        DEBUG = "on";
    }
    
    public void setDebugOff () {
        DEBUG = "off";
    }

    public void Debug ( String msg ) {
        if ( DEBUG.equals("on") ) {
            System.out.println("DEBUG:> "+msg);
        }
    }
    /**
     * The message goes to the logger only when debug is enabled and logging is configured;
     * otherwise it goes to standard output.
     */
    public static void slog ( String msg ) {
        if ((logger.isDebugEnabled()) && (Logger.isLoggingConfigured()))
        	logger.debug(msg);
        else
    	    System.out.println(msg);
    }
     
	/**
	 * isWindows7
	 * 
	 * Windows 7 identifies itself with
	 * 
	 * OS_NAME    = "Windows 7"
	 * OS_VERSION = "6.1"
	 * 
	 * This method provides a check for the DA Collection mechanisms to determine
	 * if it is operating in a Windows 7 environment
	 * 
	 * @return boolean
	 */
    public static final boolean isWindows7() {
         // Compared with the lower-cased OS_NAME, so os.name "Windows 7" with os.version "6.1"
         // gives true.
         final String OS_NAME_VISTA  = "windows 7";
         final String OS_VERSION_VAL = "6.1";
         String OS_VERSION   = System.getProperty("os.version");     
         return (OS_NAME_VISTA.equals(OS_NAME) && OS_VERSION_VAL.equals(OS_VERSION) );
    }

    public static String getDaHome () {
       String DA_HOME       = "";
       // Resolved against the process working directory, not the location of the class files.
       File homeDir = new File (".");
       
       try {
       DA_HOME       = homeDir.getCanonicalPath();
       } catch (IOException ex) {
       	   slog("ERROR: Contants "+ ex);
       } 
	   
       return DA_HOME;
    }
    
    /**
     * No explicit level, so -DLOG_LEVEL or the file's LOG_LEVEL decides.
     */
    public static void setupLogger ( Logger l ) {
    	setupLogger(l, null);
    }
    
    public static void setupLogger ( Logger l, String level ) {
    	String ll = "";
    	String logLevel = LOG_LEVEL_ARG;
    	// Relative path, resolved against the working directory like DA_HOME.
    	String prop_file = "./config/da.properties";
       
        Properties properties = OsUtils.getPropertiesFile(prop_file);

        //
        // point the rolling log file into DA_OUTPUT
        // 
	    properties.setProperty("log4j.appender.Rolling.File", DA_OUTPUT+File.separator+"log"+File.separator+"diagnostic_assistant.log");
		
        //
        // precedence order for setting log levels
        //
        // 1. setup by logger caller: setupLogger(logger, "ERROR");
        // 2. explicit loglevel via command line argument: java theProgram -DLOG_LEVEL=DEBUG
        // 3. the LOG_LEVEL property value in da.properties

        if ( level != null && !"OFF".equals(level) ) {
        	// An explicit level other than "OFF" wins and is kept as given; passing "OFF" falls
        	// through to the next sources.
        	System.out.println("Contstants.setupLogger(): [level="+level+"] You must know what your doing! ");
        } else if ( logLevel != null && !"OFF".equals(logLevel) && !"null".equals(logLevel) ) {
        	// Example: setupLogger(l, "OFF") run with -DLOG_LEVEL=DEBUG ends with
        	// log4j.rootCategory set to "DEBUG,Rolling".
        	level = logLevel;
        } else if ( ll != null && !"null".equals(ll) ) {
        	// Since ll is the empty string, this branch runs whenever the first two do not. A
        	// LOG_LEVEL missing from the file yields null, which the next step turns into
        	// "FATAL,Rolling".
        	level = (String)properties.get("LOG_LEVEL");
        } else {
    	   level = "OFF";
        }
        
        // An off or missing level sends only FATAL messages to the Rolling appender. Any other
        // level becomes log4j.rootCategory, with the Rolling appender when it names none, e.g.
        // "ERROR" sets it to "ERROR,Rolling".
        if ( level != null && !"OFF".equals(level) && !"off".equals(level) ) {
    	   // A level that already names appenders, such as "INFO,stdout", is used unchanged and
    	   // gets no Rolling appender.
    	   properties.put("log4j.rootCategory",level.indexOf(',') < 0 ? level+",Rolling" : level);
        } else {
           properties.put("log4j.rootCategory","FATAL,Rolling"); 
        }		
		
	    try {
           // Reconfigures log4j globally on every call. Any exception is swallowed, so setup
           // problems never reach the caller.
           PropertyConfigurator.configure(properties);
	    } catch ( Exception e ) {
        }	    
		   
    }
}
