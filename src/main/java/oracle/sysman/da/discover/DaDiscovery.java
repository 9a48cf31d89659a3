/*
 * Finds where the DA tool and its related product homes live on this machine and writes the result
 * as a shell or cmd env file; it also creates or verifies a CRC32 checksum listing of the files
 * under DA_HOME. Construction runs the OS env command once and caches its lines, and DA_HOME,
 * DA_OUTPUT, ORACLE_HOME and ORACLE_SID are read from that cache as the fields initialise, so
 * field order matters. main dispatches on the first argument: -show_env prints diagnostics,
 * -discover_menu runs discoverMenuEnv and prints the env file path, and -c or -v run verify. Most
 * discovery methods both return a value and update shared fields that createEnvFile reads later,
 * so the call order inside discoverMenuEnv must be kept.
 */
package oracle.sysman.da.discover;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

/**
 * One instance carries all discovered paths and flags. Constructing it already runs a shell
 * command and may set the DA_OUTPUT system property, before main looks at any option, so even the
 * help path pays that cost.
 */
public class DaDiscovery {

    // Set DEBUG to "on" for debug output.
    public final String     DEBUG                 	= "off";
    /**
     * These are the env type strings that findDaEnvType returns and createEnvFile writes as
     * DA_ENV. Every call of findDaEnvType yields exactly one of them.
     */
    public final String     DA_ENV_FULL				= "FULL";
    public final String     DA_ENV_OCM                  = "OCM";
    public final String     DA_ENV_RDA                  = "RDA";
    public final String     DA_ENV_AGENT                = "AGENT";
    public final String     DA_ENV_HARDWARE             = "HARDWARE";
    public final String     DA_ENV_NONE                 = "DA_ONLY";
	
    
    /**
     * Filled by discoverMenuEnv from findDaEnvType and empty until then, so createEnvFile called
     * on its own writes an empty DA_ENV.
     */
    private   String	    daEnv                 = "";
	
    // PRODUCT FAMILIES
    public final int        PF_NO_PRODUCT			= 0;
    /**
     * findProductFamily only ever yields PF_NO_PRODUCT, PF_APPLICATION_SERVER or PF_DATABASE. The
     * other codes are assigned nowhere in this class.
     */
    public final int        PF_APPLICATION_SERVER		= 2;
    public final int        PF_APPLICATIONS			= 1;
    public final int        PF_BUSINESS_UNITS			= 22;
    public final int        PF_CRM_ON_DEMAND			= 31;
    public final int        PF_COLLABORATION			= 4;
    public final int        PF_DATABASE			 	= 3;
    public final int        PF_EBUSINESS			= 29;
    public final int        PF_ENTERPRISE_MANAGER		= 5;
    public final int        PF_FUSION				= 23;
    public final int        PF_JD_EDWARDS			= 26;
    public final int        PF_LINUX				= 34;
    public final int        PF_MYSQL				= 32;
    public final int        PF_NON_BUGDB			= 24;
    public final int        PF_OPEN_OFFICE			= 33;
    public final int        PF_PEOPLESOFT			= 27;
    public final int        PF_SIEBEL_CRM			= 30;
    public final int        PF_VALUE_CHAIN			= 28;
    /**
     * Written into PRODUCT_FAMILY as its integer value, for example 3 when bin/oracle is readable
     * under ORACLE_HOME.
     */
    private   int	    	productFamily         = PF_NO_PRODUCT;
	
	
    /**
     * This must stay the first of the initialisers that read the env, because getDaHome,
     * getDaOutput and getEnvValue below search this array. Passing true skips the cache test
     * inside getOsEnvVariables, which would otherwise dereference this field while it is still
     * null.
     */
    private   String[]      envVariables          = getOsEnvVariables(true);
	
    /**
     * getDaOutput reads daHome for its hardware and default fallbacks, so daHome has to be
     * assigned first.
     */
    private   String        daHome                = getDaHome();
    private   String        daOutput              = getDaOutput();
    /**
     * These are initial values from the cached env lines, trimmed. applyEnvSettings later
     * overwrites them from the same lines without trimming, and findProductHome and findDaEnvType
     * may replace oracleHome again.
     */
    private   String        oracleHome            = getEnvValue("ORACLE_HOME","");
    private   String        oracleSid             = getEnvValue("ORACLE_SID","");
    /**
     * These stay empty until discoverMenuEnv runs. mwHome and wlHome get values only from
     * applyEnvSettings or findProductHome; rdaHome and ocmHome only from findDaEnvType.
     */
    private   String        productHome           = "";
    private   String        mwHome                = "";
    private   String        wlHome                = "";
    private   String        rdaHome               = "";
    private   String        ocmHome               = "";
    /**
     * isOcmSetup means an emCCR script was found. isOcmPresent means either emCCR or setupCCR was
     * found, so every path in findDaEnvType that sets the first also sets the second.
     */
    private   boolean       isRdaSetup            = false;
    private   boolean       isOcmSetup            = false;
    private   boolean       isOcmPresent          = false;
    /**
     * performOSTasks fills this as comma-separated tokens, for example
     * LOG_DIRECTORY,DA_OUTPUT_SUB_DIRS, and createEnvFile writes it as DA_OUTPUT_ERRORS.
     */
    private   String	    osTasksError           = "";			// blank or list of errors from a chmod, or mkdir actions, etc
		
    /**
     * These are looked up only in DA_HOME/lib. Each one that is not readable there is appended by
     * name to missingClasspath.
     */
    private final String[] requiredJars = {"dacore.jar",
    			                           "xmlparserv2.jar",
                                           "regexp.jar",
                                           "jsch.jar",
    			                           "oraclepki.jar",
                                           "ojpse.jar",
                                           "log4j-core.jar",
                                           "oracle.http_client_11.1.1.jar",
                                           "ojdbc14.jar" 
    };

    /**
     * Each of these is looked for in DA_HOME/lib, then in the OCM home's lib, then again in
     * DA_HOME/lib after an unzip from the RDA ccr zip.
     */
    private final String[] ocmJars = {"emocmclnt-14.jar",
    			                      "emocmclnt.jar",
    			                      "emocmcommon.jar",
    			                      "http_client.jar",
    			                      "jcert.jar",
                                      "jnet.jar",
                                      "jsse.jar",
                                      "osdt_core3.jar",
                                      "osdt_jce.jar",
                                      "ojpse.jar"
    };

    /**
     * discoverMenuEnv joins the found jars with ':' on Unix and ';' on Windows, while
     * missingClasspath always uses ';'.
     */
    private   String        daClasspath           = "";             // Built from DA classpaths. ALL found CP
    private   String        missingClasspath      = "";             // The ones that are missing if any.
	
    /**
     * Both paths start with the separator so they can be appended straight to daHome, for example
     * /u01/da plus /config/da.properties.
     */
    public final String     DA_PROPERTIES_FILE    = File.separator+"config"+File.separator+"da.properties";      
    public final String     USER_PROPERTIES_FILE  = File.separator+"config"+File.separator+"user.properties"; 
    /**
     * This calls getDaHome again rather than using the field, and it always points at
     * DA_HOME/output, even when DA_OUTPUT resolves somewhere else.
     */
    public final String     DA_COLLECTION_LOG     = getDaHome()+File.separator+"output"+File.separator+"da_collection.log"; 
	
    // OS Env and OS System Properties
    public static final String    OS_NAME      		 = System.getProperty("os.name").toLowerCase();
    /**
     * These static values are read once at class load. CP is the launch classpath, not the DA
     * classpath that discoverMenuEnv builds in daClasspath.
     */
    public static final String    OS_VERSION           = System.getProperty("os.version");
    public static final String    OS_ARCH              = System.getProperty("os.arch");
    public static final String    OS_USER              = System.getProperty("user.name");
    public static final String    JAVA_VERSION         = System.getProperty("java.version");
    public static final String    JAVA_HOME            = System.getProperty("java.home");
    public static final String    FS                   = System.getProperty("file.separator");
    public static final String    CP                   = System.getProperty("java.class.path");    // Shows java class path set at start of java run
	
    // Some OS booleans
    public static final boolean   isWindowsXP          = (OS_NAME.indexOf("win") >= 0);
    /**
     * isWindows7 also requires "win" in the name, so it is a subset of isWindowsXP, and isWindows
     * ends up equal to isWindowsXP.
     */
    public static final boolean   isWindows7           = (OS_NAME.indexOf("win") >= 0 && "6.1".equals(OS_VERSION));
    public static final boolean   isAix                = (OS_NAME.indexOf("aix") >= 0);
    public static final boolean   isHpUx               = (OS_NAME.indexOf("hp-ux") >= 0);
    public static final boolean   isIrix               = (OS_NAME.indexOf("irix") >= 0);
    /**
     * OS_NAME is lower-cased, so "Linux" gives "linux". Any name containing "nix" also sets this
     * flag.
     */
    public static final boolean   isLinux              = (OS_NAME.indexOf("nix") >= 0 || OS_NAME.indexOf("linux") >= 0);
    public static final boolean   isMac                = (OS_NAME.indexOf("mac") >= 0);
    public static final boolean   isMacX               = (OS_NAME.indexOf("mac os x") >= 0);
    public static final boolean   isSolaris            = (OS_NAME.indexOf("solaris") >= 0);
    public static final boolean   isSunOs              = (OS_NAME.indexOf("sunos") >= 0);
    /**
     * Plain isMac is not part of isUnix; only names containing "mac os x" count as Unix.
     */
    public static final boolean   isUnix               = (isAix || isHpUx || isIrix || isLinux || isMacX || isSolaris || isSunOs);
    public static final boolean   isWindows            = (isWindowsXP || isWindows7);
	
	
    // Set the error if we encounter one in one of the OS tasks methods.
    public void setOsTasksError (String anError)
    {
        this.osTasksError = anError;
    }
	
    public String getOsTasksError ()
    {
        return this.osTasksError;
    }
	
    /**
     * DEBUG is a final "off", so nothing prints. When switched on, these lines go to standard
     * output, the same stream where main prints the env file path for -discover_menu.
     */
    public void Debug(String theString)
    {
        if (DEBUG.equals("on"))                   
        {
            System.out.println("DEBUG:> "+theString+"\n");
        }
    }
	

    /**
    * Find DA_HOME either from env or user.dir
    * @return String
    */
    public String getDaHome ()
    {
        // This reads the cached env lines, so envVariables must already be filled when it runs
        // during field initialisation.
        String returnedDaHome = getEnvValue("DA_HOME","");

        Debug("checking for DA_HOME from env is: "+returnedDaHome);

        if (returnedDaHome == "" || returnedDaHome == " " || returnedDaHome == null)
        {
               // When DA_HOME is not in the env, the JVM's working directory is used instead.
               returnedDaHome = System.getProperty("user.dir");
               Debug("user.dir="+returnedDaHome);
        }

        // On Windows, a readable da.sh in the chosen directory moves DA_HOME up one level. For
        // C:\da\bin\da.sh, the parent of C:\da\bin gives C:\da.
        if (isWindows)
        {
            String daShFilename = returnedDaHome+File.separator+"da.sh";
            File daShFile = new File(daShFilename);
            if (daShFile.canRead()) 
            {
                Debug("get getParentFile().getParent(): "+daShFile.getParentFile().getParent());
                returnedDaHome = daShFile.getParentFile().getParent();
            }
        }

        Debug("Found DA_HOME:"+returnedDaHome);

        return returnedDaHome;
    }
	
	
    /**
    * Show Constants and System.properties
    */
    public void showEnvDetails ()
    {
        // This method only prints. It reruns the env command and getDaHome but changes no fields.
        System.out.println("\n################ showEnvDetails () ###########################");
        System.out.println("Please provide output to support if having problems ");
        System.out.println("running DA. Check the requirements: ");
        System.out.println("a) JAVA_HOME is under one of the ORACLE PRODUCT_HOMES or ");
        System.out.println("b) That the ORACLE_HOME is properly set. ");
        System.out.println("################################################################");

        System.out.println("\n############### System.properties: ##############");	
        // This walks every JVM system property, which may include keys that LoadProperties
        // installed from da.properties during construction.
        Properties props = System.getProperties();		// Get the System properties
        Enumeration keysen = props.propertyNames();
        String key = "";
        String value = "";
        while (keysen.hasMoreElements())
        {
            key = (String)keysen.nextElement();
            value = (String)props.get(key);
            System.out.println(" "+key+" = "+value);
        }
        System.out.println("############### end System.properties: ##############");
		
        System.out.println("\n############### Constants: ##############");
        // These read JVM system properties named ORACLE_HOME, ORACLE_SID and TWO_TASK, not the OS
        // env, so they print null unless set with -D or loaded into the system properties.
        System.out.println(" ORACLE_HOME = "+System.getProperty("ORACLE_HOME"));
        System.out.println(" ORACLE_SID = "+System.getProperty("ORACLE_SID"));
        System.out.println(" TWO_TASK = "+System.getProperty("TWO_TASK"));
        System.out.println(" DIAGCHECK_WALLET_PATH = config"+File.separator);
        System.out.println(" DA_PROPERTIES_FILE = config"+File.separator+"da.properties");
        System.out.println(" USER_PROPERTIES_FILE = config"+File.separator+"user.properties");
        System.out.println(" SESSION_PROPERTIES_FILE = config"+File.separator+"session.properties");
        System.out.println(" REQUIRED_PROPERTIES = config"+File.separator+"required_setup_properties.ini");
        // The CCR paths use the oracleHome field as it stood at construction, because main never
        // runs discoverMenuEnv before -show_env.
        System.out.println(" CCR_HOME = "+oracleHome+File.separator+"ccr");
        System.out.println(" CCR_CONFIG = "+oracleHome+File.separator+"ccr"+File.separator+"config");        
        System.out.println(" CCR_CONFIG_DEFAULT = "+oracleHome+File.separator+"ccr"+File.separator+"config"+File.separator+"default");
        System.out.println(" DA_HOME = "+getDaHome());
        System.out.println(" ASR_LOG_FILE = "+daHome+File.separator+"output"+File.separator+"asr"+File.separator+"da_asr.log");
        System.out.println(" DA_COLLECTION_LOG = "+daHome+File.separator+"output"+File.separator+"da_collection.log"); 
        System.out.println(" DA_OUTPUT_XSL = "+daHome+File.separator+"menus"+File.separator+"output.xsl");
        System.out.println(" DA_MENUS_XSL = "+daHome+File.separator+"menus"+File.separator+"menus.xsl");
        System.out.println(" ORACLE_SID = "+System.getProperty("ORACLE_SID"));
        System.out.println(" PROMPT_TEXT = Make Selection ");
        System.out.println(" CONTINUE_PROMPT_TEXT = Please hit return to continue ");
        System.out.println(" QUIT_MENU_OF_MENUS = q");
        System.out.println(" EXIT = e");
        System.out.println(" OS_NAME = "+System.getProperty("os.name").toLowerCase());
        System.out.println(" isWindowsXP = "+isWindowsXP);
        System.out.println(" isAix = "+isAix);
        System.out.println(" isHpUx = "+isHpUx);
        System.out.println(" isIrix = "+isIrix);
        System.out.println(" isLinux = "+isLinux);
        System.out.println(" isMac = "+isMac);
        System.out.println(" isMacX = "+isMacX);
        System.out.println(" isSolaris = "+isSolaris);
        System.out.println(" isSunOs = "+isSunOs);
        System.out.println(" isUnix = "+isUnix);
        System.out.println(" isWindows = "+isWindows);
        System.out.println(" OS_VERSION = "+System.getProperty("os.version"));
        System.out.println(" OS_ARCH = "+System.getProperty("os.arch"));
        System.out.println(" OS_USER = "+System.getProperty("user.name"));
        System.out.println(" JAVA_VERSION = "+System.getProperty("java.version"));
        System.out.println(" JAVA_HOME = "+System.getProperty("java.home"));
        System.out.println(" FS = "+System.getProperty("file.separator"));
        System.out.println(" CP = "+System.getProperty("java.class.path"));
        System.out.println("############### end Constants: ##############");
		
        System.out.println("\n############### OS Env: ##############");	
        int i = 0;
        // This forces a fresh env run. After a successful run the first entry printed is empty,
        // because runCommand starts its output with a line separator.
        String[] osEnvReturned = getOsEnvVariables(true);
        System.out.println("# Found "+osEnvReturned.length+" OS env settings.");
        for (i = 0; i < osEnvReturned.length; i++)
        {
            System.out.println("["+i+"] "+osEnvReturned[i]);
        }
        System.out.println("############### end OS Env: ##############");

    }

	
    /**
    * Get the OS env settings, reusing the cached ones unless a refresh is forced.
    * @return String[]
    */	
    public String[] getOsEnvVariables (boolean forceRefresh)
    {
        // Runs env on Unix or set on Windows through runCommand and splits the text on newlines.
        // String.split drops trailing empty strings but keeps the leading one, so env output A=1
        // and B=2 gives ["", "A=1", "B=2"].
        String returnedString = "";
        String command = "env";			// *nix first
		
        String[] osEnvSettings = null;

        // The cache is reused only when no refresh is forced and it holds more than two lines, so
        // a near-empty or error result is treated as missing. Because && short-circuits, the field
        // is not read at all when forceRefresh is true.
        if (!forceRefresh && envVariables.length >2)
        {
            osEnvSettings = envVariables;
        } 
        else
        {
            try
            {
                if (isWindows)
                {
                    command = "set";
                }

                returnedString = runCommand(command);

                if (isWindows)
                {
                    // cmd output ends its lines with \r\n. Stripping every \r before splitting
                    // keeps a carriage return off the end of each value.
                    returnedString = returnedString.replaceAll("\r","");
                }

                osEnvSettings = returnedString.split("\n");		// array of values in orig form
            }
            catch (NullPointerException npe)
            {
                osEnvSettings = new String[0];
                osEnvSettings[0] = "ERROR: npe";
            }
            catch (Exception e) 
            {
                osEnvSettings = new String[0];
                osEnvSettings[0] = "ERROR: e";
            }
		
        } 
        return osEnvSettings;
    }


    /**
    * Get env value for specified key. Uses param mode for alernative to get from env [default] or jvm system props 
    * @return String
    */	
    private String getEnvValue(String key, String mode)
    {
        String returnValue = "";
		
        // Mode "jvm" returns System.getProperty(key), which is null for an unset key. Any other
        // mode searches the cached env lines and returns an empty string when the key is absent.
        if (mode == "jvm"){
            returnValue = System.getProperty(key);
        } else { // default is env
            for (int i = 0; i < envVariables.length; i++)
            {
                // A line matches when it starts with key and '=', and each later matching line
                // overwrites the value, so the last match in the env output wins. The value is
                // trimmed.
                if (envVariables[i].startsWith(key + "="))
                {
                    // The first '=' separates the key from the value, so a value containing '='
                    // stays whole: X=a=b gives a=b.
                    int splitPos = envVariables[i].indexOf("=");
                    if (splitPos >=1)
                    {
                        returnValue = envVariables[i].substring(splitPos+1).trim();
                    }
                }
            }						
        }
		
        return returnValue;
        
    }

		
    /**
    * Runs the shell command passed in as "command", with a timeout while waiting for output
    * @param command
    * @return String
    */		
    public String runCommand(String command)
    {
        // Runs the command through cmd.exe /c or /bin/sh -c, so shell syntax such as quotes, globs
        // and redirection is interpreted. It returns the output text, a timeout message or an
        // "ERROR: " token, and it never throws, because every Throwable is caught.
        String returnString = "";
        Runtime runtimeObj = null;
        Process procObj = null;
        StringBuffer sb = new StringBuffer("");

        InputStream        errStream = null;
        InputStream        inStream = null;
        InputStreamReader  isrSE = null;
        InputStreamReader  isrSI = null;
        BufferedReader     brSE = null;
        BufferedReader     brSI = null;

        String[] osCmdAndCmd = null;
        // This tests the raw os.name prefix "win" rather than the isWindows flag.
        if (System.getProperty("os.name").toLowerCase().startsWith("win"))
        {
            osCmdAndCmd = new String[] { "cmd.exe", "/c", command };
        }
        else         // *nix
        {
            osCmdAndCmd = new String[] { "/bin/sh", "-c", command };
        }

        try 
        {
            runtimeObj = Runtime.getRuntime();

            // exec with an argument array passes the whole command as a single argument to the
            // shell, so the shell, not Java, splits it into words.
            procObj = runtimeObj.exec(osCmdAndCmd);

            
            errStream = procObj.getErrorStream();
            // The child's standard output arrives through getInputStream. Both streams get readers
            // so that output on either one can end the wait.
            inStream = procObj.getInputStream();
            isrSE = new InputStreamReader(errStream);
            isrSI = new InputStreamReader(inStream);
            brSE = new BufferedReader(isrSE);
            brSI = new BufferedReader(isrSI);
            
            
            // Set up a temporary timeout that we will use for this call
            int iTimeout = 5;
            
            // Timeout with no output from any stream after n(s) will kill this loop.
            int sleptMs = 0;
            // The wait polls every 10 ms and counts whole seconds. Each 100 polls make one second,
            // so the five-second limit is reached after 500 polls with nothing ready.
            int sleptS = 0;
            int max_sleep_seconds = iTimeout; // defined above
            
            int isSTDERR = 0;
            // The loop ends as soon as either stream reports buffered data. A command that writes
            // nothing, such as a successful mkdir, runs out the full five seconds and gets the
            // timeout message instead of output.
            do
            {  
                // Wait until one of the streams has output ready.
                if ( brSI.ready() || brSE.ready() )
                {	
                    break;
                } 
                else 
                {
                    Thread.sleep(10);  // 10 ms for now
                    sleptMs += 10;
                    if (sleptMs%1000 == 0)
                    {
                        sleptMs = 0;
                        sleptS += 1;
                        // Progress goes to standard error, so a caller reading this program's
                        // standard output (da.sh reads the env file path) sees none of it.
                        System.err.println("SLEEPING: 1 sec of "+sleptS+" running: "+command);
                    }
                }   
                              
            } while (max_sleep_seconds != sleptS);

      
            // This is reached with time left only when a stream had data. With isSTDERR at 0,
            // standard output is read, preceded by one line separator, and readLine keeps reading
            // until the process closes that stream.
            if (sleptS != max_sleep_seconds)
            {
                if (isSTDERR > 0) 
                {
                    sb.append("STDERR::"+System.getProperty("line.separator"));

                    while ((returnString = brSE.readLine()) != null) 
                    {
                        sb.append(returnString+System.getProperty("line.separator"));
                    }
	
                } 
                else 
                {
                    sb.append(""+System.getProperty("line.separator"));

                    while ((returnString = brSI.readLine()) != null) 
                    {
                        sb.append(returnString+System.getProperty("line.separator"));
                    }
	
                }
                
                returnString = sb.toString();
            } 
            else
            {
                // The timeout message starts with "ERROR: ", and callers receive it in place of
                // output; getOsEnvVariables would split it into a single line.
                System.err.println("ERROR: Max seconds: "+sleptS+" > "+max_sleep_seconds+" fail out. "+command);

                returnString = "ERROR: Failed to read output after max seconds waiting: "+max_sleep_seconds;
            }
            
                     
        } 
        catch (NullPointerException npe) 
        {
            returnString = "ERROR: npe";
        }
        catch (IOException ioe) 
        {
            returnString = "ERROR: io";
        }
        catch (Throwable e) 
        {
            returnString = "ERROR: t";
        }
        finally
        {
            // The readers are closed here. A close failure replaces whatever result was built with
            // "ERROR: io".
            try
            {
                if (inStream != null)
                {
                    inStream.close();
                }
                
                if (errStream != null)
                {
                    errStream.close();
                }
                
                if (isrSE != null)
                {
                    isrSE.close();
                }
                
                if (isrSI != null)
                {
                    isrSI.close();
                }
                
                if (brSE != null)
                {
                    brSE.close();
                }
                
                if (brSI != null)
                {
                    brSI.close();
                }    
                
            } 
            catch (IOException ioe) 
            {
                returnString = "ERROR: io";
            }
                                
        }

        
        return returnString;
    }
	
	
    /**
     * Help for using this class
     * @return void
     */
    public void help() {

        // Lists the options main recognises: -show_env, -discover_menu, and any argument starting
        // with -c or -v.
        System.out.println("Discovery Command Line \n\nUsage: java DaDiscovery [Options] [-?|-h] \n" +
                           "            -show_env - run for support if problems with da.sh or da.cmd\n" +
                           "            -discover_menu - discovers env for da.sh or da.cmd and returns xyz.env\n" +
                           "            -c[reate] {-f config/checksum.csv - default}" +
                           "             -v[erify] {-f config/checksum.csv - default}" +
                           " Examples: java DaDiscovery -create java DaDiscovery -verify\n" +
                           "Other Non-required Options: \n         -?|-help - this programs help\n");
    }
	
	    
    /**
    * Returns the product family found from the ORACLE_HOME
    * @return  int
    */
    public int findProductFamily()
    {
        // This looks only at the oracleHome field. A last path element of oracle_common or utils
        // gives 2, a readable bin/oracle (oracle.exe on Windows) gives 3, and anything else gives
        // 0; /u01/mw/oracle_common gives 2 without any check for the binary. The local value
        // reaches the field only through setProductFamily.
        int productFamily = PF_NO_PRODUCT;
		

        // Inside discoverMenuEnv, findDaEnvType has already replaced an empty oracleHome with the
        // working directory, so this branch is met only when the method is called on its own.
        if ( "".equals(oracleHome) || oracleHome == null)
        {   
            productFamily = PF_NO_PRODUCT; 
        } 
        else 
        {
            String curOhName = new File(oracleHome).getName();   
            if ("oracle_common".equals(curOhName) || "utils".equals(curOhName))
            {
                productFamily = PF_APPLICATION_SERVER;
            }
            else 
            {         
                // next check that DB   
                String oracleBin = oracleHome+File.separator+"bin"+File.separator+"oracle";
                if (isWindows)
                {
                    oracleBin = oracleBin+".exe";
                }

                File oracleBinFile = new File(oracleBin); 
                if (oracleBinFile.canRead())
                {
                    productFamily = PF_DATABASE;   // confirmed
                }        
            }
        } 
		
        return productFamily;
    }

 
    /**
    * Returns the DA environment type based on where RDA and OCM were found
    * @return  String
    */
    public String findDaEnvType()
    {
        // This method fills rdaHome, ocmHome and the RDA and OCM flags as side effects, then picks
        // the env type from them. findJarFiles and createEnvFile read those fields afterwards.
        String daEnvType = "";        	 // See top for values
        
        /********* RDA ************/
        String daHomeParent = new File(daHome).getParent();        
        // rda.pl is first looked for in the parent of DA_HOME. DA_HOME /u01/rda/da checks
        // /u01/rda/rda.pl and, if found, makes /u01/rda the RDA home.
        String rdaPlFile = daHomeParent+File.separator+"rda.pl";
        // The second candidate uses oracleHome before it is defaulted below, and it is skipped
        // when it names the same file as the first.
        String rdaPlFile2 = oracleHome+File.separator+"rda"+File.separator+"rda.pl";
				
        File rdaFile = new File(rdaPlFile);
        Debug("About to test for "+rdaPlFile);
        if (rdaFile.canRead())
        {
            setIsRdaSetup(true);   
            setRdaHome(daHomeParent);  
        } 
        else 
        {
            Debug("\n### TRYING RDA2 HERE: "+rdaPlFile2);
            if (!rdaPlFile2.equals(rdaPlFile))
            {
                File rdaFile2 = new File(rdaPlFile2);
                Debug("About to test for "+rdaPlFile2);
                if (rdaFile2.canRead())
                {
                    setIsRdaSetup(true);     
                    setRdaHome(oracleHome+File.separator+"rda");  
                }	
                else
                {
                    Debug("\n### TRYING RDA2.2 CANNOT READ: "+oracleHome+File.separator+"rda");
                }
            }
        }
		
		
		
        /********* OCM ccr dirs etc ************/
        String CCR_HOME = oracleHome+File.separator+"ccr";
        String OUTER_CCR_HOME = "";
        String OUTER_CCR_PARENT = "";
        String setupCCRFile = "";              // CCR_HOME/bin/setupCCR
        String emCCRFile = "";                 // CCR_HOME/bin/emCCR
        String setupCCRFileOuter = "";         // OH/../utils/ccr/bin/setupCCR
        String emCCRFileOuter = "";            // OH/../utils/ccr/bin/emCCR
        
        // If don't have oracle home set then set to current dir
        if ("".equals(oracleHome) || oracleHome == null)
        {
            // This has a side effect on the shared field: an empty ORACLE_HOME becomes the working
            // directory, which findProductFamily, findJarFiles and createEnvFile then see.
            oracleHome = System.getProperty("user.dir");
        }
        
        // The outer OCM location is the sibling utils/ccr of ORACLE_HOME, so /u01/mw/oracle_common
        // gives /u01/mw/utils/ccr.
        OUTER_CCR_PARENT = new File(oracleHome).getParent();
        
        OUTER_CCR_HOME = OUTER_CCR_PARENT+File.separator+"utils"+File.separator+"ccr";        
        setupCCRFile = CCR_HOME+File.separator+"bin"+File.separator+"setupCCR";        
        emCCRFile = CCR_HOME+File.separator+"bin"+File.separator+"emCCR";        
        setupCCRFileOuter = OUTER_CCR_HOME+File.separator+"bin"+File.separator+"setupCCR";        
        emCCRFileOuter = OUTER_CCR_HOME+File.separator+"bin"+File.separator+"emCCR";    
        
        if (isWindows)
        {
            setupCCRFile = setupCCRFile+".bat";
            emCCRFile  = emCCRFile+".bat";
            setupCCRFileOuter = setupCCRFileOuter+".bat";
            emCCRFileOuter  = emCCRFileOuter+".bat";
        }
        
        // Set up the files by name
        File emCCR = new File(emCCRFile);
        File emCCROuter = new File(emCCRFileOuter);
        File setupCCR = new File(setupCCRFile); 
        File setupCCROuter = new File(setupCCRFileOuter); 

        Debug("First loc to look for OCM is "+emCCRFile);
        Debug("Second loc to look for OCM is "+emCCRFileOuter);
        
        // emCCR marks OCM as set up, and ORACLE_HOME/ccr is tried before the outer location.
        // setupCCR alone marks OCM present but not set up. When none is found, the flags and
        // ocmHome keep their previous values.
        if (emCCR.canRead()) 
        {
            setIsOcmSetup(true); 
            setIsOcmPresent(true);
            setOcmHome(CCR_HOME);      
            Debug("Found OCM in "+emCCRFile);
        } 
        else if (emCCROuter.canRead()) 
        {
            setIsOcmSetup(true); 
            setIsOcmPresent(true);
            setOcmHome(OUTER_CCR_HOME);      
            Debug("Found OCM in "+emCCRFileOuter);
        }
        else 
        {
            if (setupCCR.canRead()) 
            {
                setIsOcmSetup(false);  
                setIsOcmPresent(true);
                setOcmHome(CCR_HOME);    
                Debug("Found OCM in "+setupCCRFile);
            }
            else if (setupCCROuter.canRead())
            {
                Debug("About to test for "+setupCCRFile);
                setIsOcmSetup(false);  
                setIsOcmPresent(true);
                setOcmHome(OUTER_CCR_HOME);    				
                Debug("Found OCM in "+setupCCRFileOuter);
            }
        }	
        
        
        // /usr/lib/rda/da as DA_HOME means a hardware install.
        String defaultSHhardwareDaHome = "/usr/lib/rda/da";
        File defaultSHfile = new File(defaultSHhardwareDaHome);    

        // The hardware type wins over the RDA and OCM flags, but only when DA_HOME equals this
        // path exactly and the path is readable. Otherwise the four branches below cover every
        // combination of the two flags, so the result is never empty; isOcmPresent plays no part.
        if (defaultSHfile.canRead() && daHome.equals(defaultSHhardwareDaHome))
        {   
            Debug("daEnv is DA_ENV_HARDWARE");
            daEnvType = DA_ENV_HARDWARE;
        }
        else if (getIsRdaSetup() && getIsOcmSetup())
        {
            Debug("daEnv is DA_ENV_FULL");
            daEnvType = DA_ENV_FULL;           
        }
        else if (getIsRdaSetup() && !getIsOcmSetup())
        {
            Debug("daEnv is DA_ENV_RDA");
            daEnvType = DA_ENV_RDA;
        }
        else if (!getIsRdaSetup() && getIsOcmSetup())
        {
            Debug("daEnv is DA_ENV_OCM");
            daEnvType = DA_ENV_OCM;
        }
		else if (!getIsRdaSetup() && !getIsOcmSetup()) 
		{
			Debug("daEnv is DA_ENV_NONE");
			daEnvType = DA_ENV_NONE;
		}
        
       
        Debug("findDaEnv() is returning daEnvType of "+daEnvType);
 
        return daEnvType;
    }
	
    
    /**
    * Returns daOutput.
    * Where to direct output. Check env for DA_OUTPUT variable, then da.properties, then the system
    * properties, then /var/da/output for Sun hardware and finally DA_HOME/output.
    * @return String
    */ 
    public String getDaOutput()
    {
        // Each candidate counts only if it exists on disk, except the last: DA_HOME/output is
        // returned even when it is missing. So the result is never empty.
        String daOutputFnd = "";
		
        File daOutputFile = null;
 
        int DA_OUTPUT_FOUND = 0;
        int DA_OUTPUT_GLOBAL_IS_SET = 0;
	 
		
        Debug("getDaOutput a) is in ENV? ");
        String envOutVal = getEnvValue("DA_OUTPUT","");
        // A value must be longer than one character, so DA_OUTPUT=/ is ignored.
        if (envOutVal != null && envOutVal.length() > 1)
        {
            daOutputFile = new File(envOutVal);
            if (daOutputFile.exists())
            {
                DA_OUTPUT_FOUND = 1;
                daOutputFnd = envOutVal;
                Debug("Found getDaOutput a): "+daOutputFile);
            }		
        }
        
        if (DA_OUTPUT_FOUND == 0)
        {
            Debug("getDaOutput b) is in da.properties? ");
            daOutputFnd = "";
            Properties propsFile = null;		
            try		
            {	
                // LoadProperties catches its own exceptions, so this catch does not see read
                // failures.
                propsFile = DaDiscovery.LoadProperties("");
            } 
            catch (java.io.IOException e)
            {
                System.out.print("ERROR: Could not read da.properties");
            }

            if (propsFile.get("DA.output_directory") != null)
            {	
                // A da.properties value replaces daOutputFnd even when its directory is missing.
                // DA_OUTPUT_FOUND then stays 0, and a later step overwrites the value.
                daOutputFnd = (String)propsFile.get("DA.output_directory");
                File outputDir = new File(daOutputFnd);
                if (outputDir.exists())
                {
                    DA_OUTPUT_FOUND = 1;
                    Debug("Found getDaOutput b): "+daOutputFnd);
                }					
            }
        }
	
        // A DA_OUTPUT system property accepted here marks the value as global, so it is not
        // written back below.
        if ((DA_OUTPUT_FOUND == 0) && (System.getProperty("DA_OUTPUT") != null))
        {
            Debug("getDaOutput c) is in System.properties? ");
            daOutputFnd = System.getProperty("DA_OUTPUT");
            File daOutputDir2 = new File(daOutputFnd);
            if (daOutputDir2.exists())
            {
                Debug("Found getDaOutput c): "+daOutputFnd);
                DA_OUTPUT_FOUND = 1;
                DA_OUTPUT_GLOBAL_IS_SET = 1;
            }
        } 

        
        if ((DA_OUTPUT_FOUND == 0) && ("/usr/lib/rda/da".equals(daHome)))
        {
            Debug("getDaOutput d) is in sun hardware /usr/lib/rda/da? ");
            daOutputFnd = "/var/da/output";
            File daOutputDir2 = new File(daOutputFnd);
            if (daOutputDir2.exists())
            {
                Debug("Found getDaOutput d): "+daOutputFnd);
                DA_OUTPUT_FOUND = 1;
            }				
        }
		
		
        if (DA_OUTPUT_FOUND == 0)
        {
            Debug("getDaOutput e) is default DA_HOME/output? ");
            daOutputFnd = daHome+File.separator+"output";
            File daOutputDir2 = new File(daOutputFnd);
            if (daOutputDir2.exists())
            {
                Debug("Found getDaOutput e): "+daOutputFnd);
                DA_OUTPUT_FOUND = 1;
            }					
        }
        
        // This publishes the result as the DA_OUTPUT system property. A second instance in the
        // same JVM would then take it at step c, provided the directory exists.
        if (DA_OUTPUT_GLOBAL_IS_SET == 0)
        {
            System.setProperty("DA_OUTPUT", daOutputFnd);     // set for global available while running.
        }
 
        return daOutputFnd;
 
    }
	 

    /**
     * Reads the given path if it is readable. Otherwise it loads the resource config/da.properties
     * with the current system properties as defaults and installs that as the JVM system
     * properties. A null path first tries config/da.properties relative to the working directory.
     * Every exception is swallowed, so the caller may get a partly filled Properties object or
     * null.
     */
    public static Properties LoadProperties(String propertyPath) throws java.io.IOException
    {
        Properties props = null;
        FileInputStream configFileIS = null;
        URLConnection uc = null;
        try
        {
            if (propertyPath == null && isUnix)
            {
                propertyPath = "config/da.properties";
            }
            else if (propertyPath == null) 
            {
                propertyPath = "config\\da.properties";
            }
            File propertyIS = new File(propertyPath);
            if (propertyIS.canRead())
            {
                configFileIS = new FileInputStream(propertyPath);
                props = new Properties();
                props.load(configFileIS);
            }      
            else
            {
                propertyPath = "config/da.properties";
                props = new Properties(System.getProperties());  // inherit the system properties
                // Class.getResource resolves a relative name against this class's package, so the
                // lookup is oracle/sysman/da/discover/config/da.properties on the classpath.
                uc = DaDiscovery.class.getResource(propertyPath).openConnection();
                uc.setDoOutput(true);
                uc.setDoInput(true);
                props.load(uc.getInputStream());
 
                // This replaces the JVM-wide system properties. Loaded keys become visible to
                // System.getProperty, and the earlier properties remain as defaults.
                System.setProperties(props);
            }
        } 
        catch (Exception e)
        {
        }

        return props;
    }
 
    /**
    * Unzips the OCM libs from the ccr zip in the RDA home into DA_HOME/lib
    * @return  boolean true if emocmcommon.jar is readable afterwards
    */
    public boolean unzipLibsFromRda()
    {
        // This depends on rdaHome from findDaEnvType and writes into DA_HOME/lib.
        String ccrDir = rdaHome+File.separator+"ccr";
        String libDir = daHome+File.separator+"lib";
		
        File ccrDirFile = new File(ccrDir);
		
        String unzipFullName = "";
		
        // listFiles returns null when the ccr directory is missing; the loop guard below handles
        // that case.
        File[] possZipFiles = ccrDirFile.listFiles(new CcrZipFilter());  
        
        Debug("Got to unzipLibsFromRda()");
		
        // unzip is looked for in ORACLE_HOME/bin, then /usr/bin, then /bin. When none is readable,
        // the method returns false without touching any zip.
        if (new File(oracleHome+File.separator+"bin"+File.separator+"unzip").canRead())
        {
            unzipFullName = oracleHome+File.separator+"bin"+File.separator+"unzip"; 
        }
        else if (new File(File.separator+"usr"+File.separator+"bin"+File.separator+"unzip").canRead())
        {
            unzipFullName = File.separator+"usr"+File.separator+"bin"+File.separator+"unzip";
        }
        else if (new File(File.separator+"bin"+File.separator+"unzip").canRead())
        {
            unzipFullName = File.separator+"bin"+File.separator+"unzip";
        }
        else
        {
            return false;
        }

        Debug("unzip is "+unzipFullName);
        Debug("Looking for the zip in "+ccrDir);

        for (int i = 0; possZipFiles != null && i <possZipFiles.length; i++)
        {	
            Debug("possZipFiles length is "+possZipFiles.length);
            if (possZipFiles[i].canRead())
            {
                Debug("About to try unzip using command: ");
                Debug(unzipFullName+" -j -qq -o "+possZipFiles[i]+" ccr/lib/* "+"-d "+libDir);
                // -j drops the ccr/lib/ folders from entry paths, -o overwrites existing jars, and
                // -qq silences output. The result of runCommand is ignored; success is judged by
                // the jar check below.
                runCommand(unzipFullName+" -j -qq -o "+possZipFiles[i]+" ccr/lib/* "+"-d "+libDir);
                // Pushing i past the end stops the loop, so only the first readable zip is
                // extracted.
                i = possZipFiles.length+1;		// break out of loop
            }
        }

        // Success means emocmcommon.jar is readable in DA_HOME/lib afterwards, whether this unzip
        // or an earlier copy put it there.
        File emocmCommonJar = new File(libDir+File.separator+"emocmcommon.jar");
        if (emocmCommonJar.canRead())
        {	
            return true;
        }
        else
        {
            return false;
        }
		
		
    }
 
	
    /**
     * The match is case-sensitive: ccr_agent.zip matches, but CCR.zip and ccr.ZIP do not.
     */
    private class CcrZipFilter implements FileFilter 
    {
        public boolean accept(File file)
        {
            String fileName=file.getName();
            return (fileName.endsWith(".zip") && fileName.startsWith("ccr"));
        }
    } 


    /**
    * Attempts to find the WL_HOME directory from the MW_HOME dir as the first readable wlserver_ sub-directory
    * @param mwHome
    * @return String wlHome
    */
    public String findWlHomeFromMwHome (String mwHome)
    {
        // Returns the first readable wlserver_ directory in listFiles order, which the platform
        // does not sort.
        String wlHome = "";

        if ("".equals(mwHome) || mwHome == null)
        {
            // end quick.
        } 
        else 
        {
			
            // When wlHome is already set, this returns an empty string without searching, so
            // callers test wlHome before calling.
            if ("".equals(getWlHome()) || getWlHome() == null)
            {
                WlserverDirFilter wlFilter = new WlserverDirFilter(); 
                File theFile = new File(mwHome);
				
                // The listing is null when mwHome is not a directory, and the loop guard then
                // leaves the result empty.
                File[] possWlserverDirs = theFile.listFiles(wlFilter);

                for (int i = 0; possWlserverDirs != null && i <possWlserverDirs.length; i++)
                {	
                    if (possWlserverDirs[i].canRead() && possWlserverDirs[i].isDirectory())
                    {
                        wlHome = possWlserverDirs[i].getAbsolutePath(); 
                        return wlHome;		// first one you find
                    }	
                }
            } 
			
        }

        return wlHome; 
    }


    /**
    * Attempts to find the ORACLE_HOME directory as the oracle_common directory under MW_HOME
    * @param mwHome
    * @return String orcHome
    */
    public String findOhFromMwHome (String mwHomeArg)
    {
        String orcHome = "";

        if ("".equals(mwHomeArg) || mwHomeArg == null)
        {
            // end quick.
        } 
        else 
        {
            // For example, /u01/mw gives /u01/mw/oracle_common when that path is readable;
            // otherwise the result is empty.
            File oracleCommonFile = new File(mwHomeArg+File.separator+"oracle_common"); 
			
            if (oracleCommonFile.canRead())
            {
                orcHome = oracleCommonFile.getAbsolutePath(); 
            }
			
        }

        return orcHome; 
    }


    /**
    * Validate that this MW_HOME is a real MW_HOME
    * @param mwHome
    * @return boolean isValidMwHome
    */
    public boolean isValidMwHome (String mwHomeArg)
    {
        boolean isValidMwHome = false;

        if ("".equals(mwHomeArg) || mwHomeArg == null)
        {
            // Leave the default as false							
        } 
        else
        {	
            // A readable registry.xml directly under the directory is the only test, so /u01/mw
            // counts when /u01/mw/registry.xml is readable.
            String mwRegistryFile = mwHomeArg+File.separator+"registry.xml";
            File theFile = new File(mwRegistryFile);
            if (theFile.canRead())
            {
                isValidMwHome = true;
            }
        }
			
		
        return isValidMwHome; 
    }

 
    /**
    * Return true if the parent of the argument passed in here is the MW_HOME
    * @param oracleHome(arg)
    * @return boolean isValidMwOh
    */
    public boolean isValidMwOh (String ohArg)
    {
        // This compares with the mwHome field, so it only helps after applyEnvSettings has read
        // MW_HOME. mwHome /u01/mw and ohArg /u01/mw/oracle_common match; a trailing separator on
        // mwHome makes the string comparison fail.
        boolean isValidMwOh = false;
        String mwHomeParentName = "";

        if ("".equals(ohArg) || ohArg == null)
        {
            // Leave the default as false							
        } 
        else
        {
            try
            {
                mwHomeParentName = new File(ohArg).getParent();
            } 
            catch (Exception e)
            {
                return false;
            }
		
            Debug("mwHome is "+mwHome+" and parentOfOh is "+mwHomeParentName);

            if (mwHome.equals(mwHomeParentName))
            {
                isValidMwOh = true;	
            }
        }
		
        return isValidMwOh; 
		
    }
	
	
    /**
    * Validate that this OH is a real DB OH found by locating the exe  
    * @param oracleHome
    * @return boolean isValidDbOh
    */
    public boolean isValidDbOh (String ohArg)
    {
        boolean isValidDbOh = false;

        if ("".equals(ohArg) || ohArg == null)
        {
            // Leave the default as false							
        } 
        else 
        {	
			
            // For example, /u01/db counts when /u01/db/bin/oracle, or bin\oracle.exe on Windows,
            // is readable.
            String ohExeFileFull = ohArg+File.separator+"bin"+File.separator+"oracle";
			
            if (isWindows)
            {
                ohExeFileFull = ohExeFileFull+".exe"; 
            }
			
            File ohExeFile = new File(ohExeFileFull);
            if (ohExeFile.canRead())
            {
                isValidDbOh = true;
                Debug("isValidDbOh confirmed: can read on ohExeFile: "+ohExeFileFull);
            } 
            else
            {
                Debug("ERROR: Failed to match: can read on ohExeFile: "+ohExeFileFull);
            }
		
        }
		
        return isValidDbOh; 
		
    }

 
    /**
    * Returns the product home, trying ORACLE_HOME, MW_HOME, WL_HOME, DA_HOME/../.. and JAVA_HOME in turn
    * @return  String
    */
    public String findProductHome()
    {
        // Tries five sources in order and stops at the first that succeeds; along the way it
        // rewrites oracleHome, mwHome and wlHome, which later steps of discoverMenuEnv rely on. It
        // returns an empty string when no source succeeds.
        int PH_FOUND = 0;
        String prodHome = "";
		
        Debug("oracleHome is "+oracleHome);
		
        if ( "".equals(oracleHome) || oracleHome == null)
        {
            // nothing to do - go to try MW_HOME
        } 
        else {
			
            Debug("In findProductHome and OH is set; oracleHome is "+oracleHome);
			
            // An ORACLE_HOME that is neither a DB home nor a direct child of MW_HOME is cleared in
            // the shared field, not just ignored.
            if ( !isValidDbOh(oracleHome) && !isValidMwOh(oracleHome))
            {
                this.setOracleHome("");  // will likely fail later in another test
            } 
            else
            {
                prodHome = oracleHome;
                Debug("productHomeCurrent is "+prodHome);
                PH_FOUND = 1;
            }
        }
		
		
        if (PH_FOUND == 0)
        {
            Debug("oracleHome is null, blank or completely invalid");
            Debug("In findProductHome() method 1 - try MW_HOME ");
			
            String mwHomeFound = this.getMwHome();
			
            // MW_HOME from the env is accepted on registry.xml alone. Its readable oracle_common
            // becomes ORACLE_HOME, and a missing WL_HOME is looked up from its wlserver_
            // directories.
            if ( this.isValidMwHome(mwHomeFound))
            {
                prodHome = mwHomeFound;
                PH_FOUND = 1;
                String orcHomeFound = findOhFromMwHome(mwHomeFound);
                if (!"".equals(orcHomeFound))
                {
                    setOracleHome(orcHomeFound);
                }
                if ("".equals(this.getWlHome()) || this.getWlHome() == null)
                {
                    this.setWlHome(findWlHomeFromMwHome(mwHomeFound));
                }
            }	
        }
		
        if (PH_FOUND == 0)   
        {     
            Debug("In findProductHome() method 2 - WL_HOME");  
			
            String wlHomeFound = this.getWlHome();
            if ( "".equals(wlHomeFound) || wlHomeFound == null)
            {
				
            } 
            else
            {
                File wlHomeFile = new File(wlHomeFound);
                if (wlHomeFile.canRead())
                {
                    // WL_HOME's parent must pass isValidMwHome. It then becomes MW_HOME, and
                    // ORACLE_HOME becomes its oracle_common, or an empty string when that
                    // directory is missing.
                    String potMwHome = wlHomeFile.getParent();
                    if (isValidMwHome(potMwHome))
                    {
                        prodHome = potMwHome;
                        this.setMwHome(potMwHome);
                        PH_FOUND = 1;
                        String foundOhHome = findOhFromMwHome(potMwHome);
                        this.setOracleHome(foundOhHome);
                    }
                }
            }
        }
		
        if (PH_FOUND == 0)
        {
            Debug("In findProductHome() method 3 - DA_HOME/../.. ");
 		   
            // The directory two levels above DA_HOME becomes the product home whenever it is
            // readable, with no other test: DA_HOME /u01/db/rda/da gives /u01/db. Its parent is
            // then checked as a MW home, and the product home itself as a DB home.
            File daHomeParentFile = new File(daHome).getParentFile().getParentFile();  	
            if (daHomeParentFile.canRead())
            {
                prodHome = daHomeParentFile.getAbsolutePath();                        
                Debug("productHomeCurrent is "+prodHome);
                if (isValidMwHome(daHomeParentFile.getParent()))
                {
                    this.setMwHome(daHomeParentFile.getParent());     
                    if ("".equals(this.getWlHome()) || this.getWlHome() == null)
                    {
                        this.setWlHome(findWlHomeFromMwHome(daHomeParentFile.getParent()));
                    }
                    String foundOhHome = findOhFromMwHome(daHomeParentFile.getParent());
                    this.setOracleHome(foundOhHome);
                }
                // The DB test runs after the MW test, so a DB home here overrides the
                // oracle_common value just set.
                if (isValidDbOh(prodHome))
                {
                    this.setOracleHome(prodHome);
                }
 			   
                PH_FOUND = 1;
            }
        }
   		
		
        if (PH_FOUND == 0)
        {
            Debug("In findProductHome() method 4 - try JAVA_HOME ");
            
            // Climbs from JAVA_HOME while the directory name contains jre, jdk or jrock.
            // /u01/mw/jdk160/jre climbs to /u01/mw, which is tried first as a MW home and then as
            // a DB home.
            File javaHomeFile = new File(JAVA_HOME);
            String javaJerPathLowestDirName = javaHomeFile.getName();
            
            // Walk up out of the jre/jdk/jrockit directories
            while (javaJerPathLowestDirName.indexOf("jre") >= 0 || 
                   javaJerPathLowestDirName.indexOf("jdk") >= 0 ||   
                   javaJerPathLowestDirName.indexOf("jrock") >= 0
                  )
            {     	
                javaHomeFile = javaHomeFile.getParentFile();																
                javaJerPathLowestDirName = javaHomeFile.getName();
                Debug("tempJavaPath is "+javaHomeFile.getAbsolutePath());      
                Debug("lowestDirName is "+javaJerPathLowestDirName);
            }
			
            if (isValidMwHome(javaHomeFile.getAbsolutePath()))
            {
                // mwHome and wlHome are filled only when they are empty, while oracleHome is
                // always overwritten, possibly with an empty string.
                if ("".equals(this.getMwHome())) 	
                {                    
                    this.setMwHome(javaHomeFile.getAbsolutePath());
                }
                if ("".equals(this.getWlHome()) || this.getWlHome() == null)
                {
                    this.setWlHome(findWlHomeFromMwHome(javaHomeFile.getAbsolutePath()));
                }
                String foundOhHome = findOhFromMwHome(javaHomeFile.getAbsolutePath());
                this.setOracleHome(foundOhHome);
                prodHome = javaHomeFile.getAbsolutePath();
                PH_FOUND = 1;
            } 
            else if (isValidDbOh(javaHomeFile.getAbsolutePath())) 
            {
                this.setOracleHome(javaHomeFile.getAbsolutePath());
                prodHome = javaHomeFile.getAbsolutePath();
                PH_FOUND = 1;
            }
        }
		
        if (PH_FOUND == 0)
        {
            prodHome = ""; 
        }
        
        Debug("productHomeCurrent is "+prodHome);
        
        return prodHome;        
    }
		
	
    /**
    * Returns the list of jars found in DA_HOME/lib and the OCM lib dir, unzipping the OCM libs from RDA if needed.
    * Jars not found are added to the DA_MISSING_CLASSPATH.
    * @return ArrayList
    */
    public ArrayList findJarFiles()
    {
        // This must run after findDaEnvType and findProductHome, since it reads ocmHome, rdaHome
        // (through the unzip) and wlHome. It also appends to missingClasspath without clearing it
        // first, so each call adds names again.
        int i = 0;       
        ArrayList foundJars = new ArrayList();
        
        boolean DID_UNZIP = false;
        boolean jarFound = false;
        
        String daLib = daHome+File.separator+"lib"+File.separator;
        
        for (i = 0; i <requiredJars.length; i++)
        {
            // Start with the required jars
            File daJar = new File(daLib+requiredJars[i]);
            Debug("attempting to locate lib "+daLib+requiredJars[i]);
            if (daJar.canRead())
            {
                Debug("Found "+requiredJars[i]+". Adding it to our array");
                foundJars.add(daLib+requiredJars[i]);
            }
            else
            {        	
                Debug("Did not find jar file "+requiredJars[i]);
                // Write the ones not found to the DA_MISSING_CLASSPATH
                Debug("Could NOT find "+requiredJars[i]+" anywhere. Adding to MISSING_CLASSPATH");
                appendToDA_MISSING_CLASSPATH(requiredJars[i]);
            }
        }
 
        String ockLib = getOcmHome()+File.separator+"lib"+File.separator;
        
        for (i = 0; i <ocmJars.length; i++)
        {
            // Then the OCM jars
            jarFound = false;
            File daJar = new File(daLib+ocmJars[i]);
            File ockJar = new File(ockLib+ocmJars[i]);
            Debug("attempting to locate lib "+ocmJars[i]);
            if (daJar.canRead())
            {
                jarFound = true;
                Debug("Found "+ocmJars[i]+" in DA lib dir. Adding it to our array");
                foundJars.add(daLib+ocmJars[i]);
                // DID_UNZIP is also set when a jar is found, so once any OCM jar has been found,
                // later missing jars are only rechecked in DA_HOME/lib and no unzip is tried.
                DID_UNZIP = true;
            }
            else if (ockJar.canRead())
            {
                jarFound = true;
                Debug("Found "+ocmJars[i]+" in OCM lib dir. Adding it to our array");
                foundJars.add(ockLib+ocmJars[i]);
                DID_UNZIP = true;
            }
            else
            {  
                // When the unzip fails, DID_UNZIP stays false, and the next missing jar tries the
                // unzip again.
                if (DID_UNZIP || this.unzipLibsFromRda())
                {
                    DID_UNZIP = true;
                    Debug("Unzip done; attempting again to locate lib "+ocmJars[i]);
                    if (daJar.canRead())
                    {
                        jarFound = true;
                        Debug("Found "+ocmJars[i]+" in DA lib dir after unzip. Adding it to our array");
                        foundJars.add(daLib+ocmJars[i]);
                    }
                }
            
            }
            
            
            if (!jarFound)
            {
                // Write the ones not found yet to the DA_MISSING_CLASSPATH
                Debug("Could NOT find "+ocmJars[i]+" anywhere. Adding to MISSING_CLASSPATH");
                appendToDA_MISSING_CLASSPATH(ocmJars[i]);
            }

        }	
        
        // Add weblogic.jar if you have wl_home
        String wlserver92Glob = getWlHome()+File.separator+"server"+File.separator+"lib"+File.separator+"weblogic.jar";
        File weblogic92 = new File(wlserver92Glob);        
        // This resolves WL_HOME/server/lib/weblogic.jar. The File object itself goes into the
        // list, and discoverMenuEnv turns it into its path with toString().
        if (weblogic92.canRead())
        {
            foundJars.add(weblogic92);           
        }

        return foundJars;             
    }
    
    
    /**
    * Creates and checks the DA_OUTPUT log directory, the property files, the logs and the DA_OUTPUT sub-directories.
    * @return boolean
    */
    public boolean performOSTasks()
    {
        // Windows checks only the log directory; Unix also checks da.properties, user.properties
        // and the two logs. On both platforms the DA_OUTPUT sub-directories are created and the
        // error tokens are stored through setOsTasksError. true means every check passed.
        int logDirOK = 0;                          // Boolean as integer add above
        int propsOK = 0;                           // Boolean as integer add above
        int daCollectionOk = 0;                    // Boolean as integer add above
        int allOSTasksOK = 0;                      // Boolean
        StringBuffer errorSb = new StringBuffer("");
        boolean daOutputSubDirsOK = false;
        String daOutputLogDirName = daOutput+File.separator+"log";
		
        File daOutputLogDir = null;
        Debug("DA_OUTPUT is "+daOutput );
        Debug("logDirName is "+daOutputLogDirName);		 
		
        if (isWindows)
        {
            try 
            {
                daOutputLogDir = new File(daOutputLogDirName);
                if (!daOutputLogDir.isDirectory())
                {				
                    
                    // The path is quoted so a DA_OUTPUT containing spaces survives cmd. Only the
                    // canWrite check afterwards decides the outcome, not the command output.
                    runCommand("mkdir \""+daOutputLogDirName+"\"");
                }
                if (daOutputLogDir.canWrite())
                {
                    logDirOK = 1;					
                }
            } 
            catch (SecurityException se)
            {
                logDirOK = 0;
                errorSb.append("LOG_DIRECTORY"+",");			
            }
            allOSTasksOK = logDirOK;
        } 
        else   // some *nix	
        {
            try 
            {
                daOutputLogDir = new File(daOutputLogDirName);
                if (!daOutputLogDir.isDirectory())
                {				
                    Debug("Trying to make the dir "+daOutputLogDirName);
                    // mkDir returns true for an existing writable directory without creating
                    // anything.
                    boolean madeDir = DaDiscovery.mkDir(daOutputLogDirName);		// if already exists then writable = true
                    Debug("Result of mkdir is "+madeDir);					
                }
                if (daOutputLogDir.canWrite())
                {
                    logDirOK = 1;					
                }	
                else
                {
                    Debug("Trying to chmod the dir "+daOutputLogDirName);
                    // The chmod output is only logged; the second canWrite check decides whether
                    // the log directory counts.
                    String chmodResp = runCommand("chmod -R u+w "+daOutputLogDirName);
                    Debug("Result of chmod is "+chmodResp);
                    if (daOutputLogDir.canWrite())
                    {
                        logDirOK = 1;					
                    }					
                    else 	
                    {
                        errorSb.append("LOG_DIRECTORY"+",");
                    }
                }
            } 
            catch (SecurityException se)
            {
                logDirOK = 0;
                errorSb.append("LOG_DIRECTORY"+",")	;		
            }
			
			
            // daProperties runs off config dir		
            File daPropsFile = new File(daHome+DA_PROPERTIES_FILE);
            try 
            {
                if (daPropsFile.canWrite())
                {
                    propsOK = 1;					
                }
                else
                {				
                    runCommand("chmod -R u+w "+daHome+DA_PROPERTIES_FILE); 
                    if (daPropsFile.canWrite())
                    {
                        propsOK = 1;					
                    }
                    else 	
                    {
                        errorSb.append("DA_PROPERTIES_PERMISSION"+",");
                    }					
                }
            } catch (SecurityException se)
            {
                propsOK = 0;
                errorSb.append("DA_PROPERTIES_PERMISSION"+",")	;
            }
			

            File userPropsFile = new File(daHome+USER_PROPERTIES_FILE);
            try 
            {
                // propsOK is not reset between the two files, so it ends at 1 when either file is
                // writable. Each failure still adds its own token to the error list.
                if (userPropsFile.canWrite())
                {
                    propsOK = 1;					
                }
                else
                {				
                    runCommand("chmod -R u+w "+daHome+USER_PROPERTIES_FILE); 
                    if (userPropsFile.canWrite())
                    {
                        propsOK = 1;					
                    }
                    else 	
                    {
                        errorSb.append("USER_PROPERTIES_PERMISSION"+",");
                    }					
                }
            } catch (SecurityException se)
            {
                propsOK = 0;
                errorSb.append("USER_PROPERTIES_PERMISSION"+",")	;
            }

			
            String daCollectionLog = daOutput+File.separator+"da_collection.log";
            String daDiagnosticLog = daOutput+File.separator+"log"+File.separator+"diagnostic_assistant.log";

            File daDiagnosticFile = new File(daDiagnosticLog);
            File daCollectionFile = new File(daCollectionLog);

            try 
            {
                // Both logs must already exist and be writable, since canWrite is false for a
                // missing file. Nothing is created or chmodded here.
                if (daCollectionFile.canWrite() && daDiagnosticFile.canWrite())
                {
                    daCollectionOk = 1;
                }
                else if (daCollectionFile.canWrite() && daDiagnosticFile.canWrite())
                {
                    daCollectionOk = 1;					
                }
                else 	
                {
                    errorSb.append("DA_COLLECTION_PERMISSION_CHMOD"+",");
                }					
            } catch (SecurityException se)
            {
                daCollectionOk = 0;
                errorSb.append("DA_COLLECTION_PERMISSION"+",")	;
            }


            // allOSTasksOK needs the log directory, at least one writable property file, and both
            // logs.
            if (logDirOK != 0)
            {
                if (propsOK != 0)
                {
                    if (daCollectionOk != 0)
                    {
                        allOSTasksOK = 1;
                    }
                }
            }
  
        }
		
        // This runs on both platforms whatever the earlier results were.
        daOutputSubDirsOK = mkAllDaOutputSubDirectories(daOutput);
        if (!daOutputSubDirsOK)
        {
            // This last token has no trailing comma, so a full list reads like
            // LOG_DIRECTORY,DA_OUTPUT_SUB_DIRS.
            errorSb.append("DA_OUTPUT_SUB_DIRS");
        }
		
        String errorStr = errorSb.toString();
        this.setOsTasksError(errorStr);
		
        if (allOSTasksOK != 0 && daOutputSubDirsOK)
        {
            return true;
        }
        else
        {
            return false;
        }
	
    }
	
	
	
    // Create all Sub-Directories in the DA_OUTPUT dir as part of this discovery tool
    public boolean mkAllDaOutputSubDirectories (String daOutput)
    {
        boolean returnedBool = true;
        boolean failedOnOne = false;
        // The paths come from the daOutput field, not the parameter. All seven directories are
        // attempted even after one fails, and the result is false if any of them failed.
        boolean madeDir = mkDir(this.daOutput+File.separator+"rda");
        if (!madeDir) { failedOnOne = true; }
        madeDir = mkDir(this.daOutput+File.separator+"adr");
        if (!madeDir) { failedOnOne = true; }
        madeDir = mkDir(this.daOutput+File.separator+"ocm");
        if (!madeDir) { failedOnOne = true; }
        madeDir = mkDir(this.daOutput+File.separator+"spool");
        if (!madeDir) { failedOnOne = true; }   
        madeDir = mkDir(this.daOutput+File.separator+"asr");
        if (!madeDir) { failedOnOne = true; }
        madeDir = mkDir(this.daOutput+File.separator+"sr_uploads");
        if (!madeDir) { failedOnOne = true; }
        madeDir = mkDir(this.daOutput+File.separator+"downloads");
        if (!madeDir) { failedOnOne = true; }
	
        if (failedOnOne)
        {
            returnedBool = false;
        }

        Debug("Created all sub-directories... "+returnedBool);	
	
        return returnedBool;
    }
    
	
    // Reduced mkDir (no renaming and less testing)
    public static boolean mkDir(String dirName)
    {
        // An existing writable directory counts as made. Otherwise mkdirs also creates missing
        // parents, and it returns false for a directory that exists but is not writable or that
        // could not be created.
        boolean madeDir = false;		
		
	File newDir = null;	

        newDir = new File(dirName);
        if (newDir.canWrite())
        {
            madeDir = true;
        } 
        else 
        {
            madeDir = newDir.mkdirs();
        }
		
        return madeDir;
		
    }
	
	
    /**
    * Writes the discovered DA env settings to a temp file (DA_HOME/bin/daenv.cmd on windows)
    * @return String the path of the env file or an error message
    */
    public String createEnvFile()
    {
        // On Unix each call writes a new, uniquely named file in java.io.tmpdir, starting with
        // daenv and ending in .env; on Windows it overwrites DA_HOME\bin\daenv.cmd. It returns the
        // file's absolute path, or a message starting "ERROR: " when the temp file cannot be
        // created.
        String tmpLocation = System.getProperty("java.io.tmpdir");  //  /tmp for *nix	
        String envFileLoc = "";
        String prefix = "";
        String rem = "## ";
        String nl = System.getProperty("line.separator");
        File envFile = null;
        String envFileExt = (".env");
        String quote = "\"";	// double quote around all strings
        
        Debug("Temp file loc before="+tmpLocation);
        
        if (isWindows)
        {
            prefix = "set ";
            rem = "REM "; 
            tmpLocation = daHome+File.separator+"bin";
            envFileExt = (".cmd");
            // Quotes are dropped on Windows because cmd's set command keeps them as part of the
            // value.
            quote = "";
        }

        Debug("DAHOME="+daHome);       
        Debug("Temp file loc after="+tmpLocation);
        
        try
        {
            if (isWindows) 
            {
                envFile = new File(tmpLocation+File.separator+"daenv.cmd");	
            } 
            else 
            {
                envFile = File.createTempFile("daenv",envFileExt, new File(tmpLocation) );        
            }

            envFileLoc = envFile.getAbsolutePath();
        }
        catch (java.io.IOException ioe)
        {
            return "ERROR: Unable to create temp file "+envFileLoc;
        }

        if (envFile != null) 
        {						
            StringBuffer envSetCode = new StringBuffer();
			
            if (isWindows)
            {
                envSetCode.append("@echo off"+nl);
            }	
		
            envSetCode.append(rem+"Dynamically created DA env settings"+nl);
            envSetCode.append(nl);		
		
            // Each setting becomes one line, for example
            // CLASSPATH="/u01/da/lib/dacore.jar:/u01/da/lib/jsch.jar" on Unix, or set
            // CLASSPATH=C:\da\lib\dacore.jar;C:\da\lib\jsch.jar on Windows.
            envSetCode.append(prefix+"CLASSPATH="+quote+getDA_CLASSPATH()+quote+nl);

            envSetCode.append(prefix+"DA_HOME="+quote+daHome+quote+nl);						
            envSetCode.append(prefix+"DA_OUTPUT="+quote+daOutput+quote+nl);
            envSetCode.append(prefix+"DA_OUTPUT_ERRORS="+quote+this.getOsTasksError()+quote+nl);
            envSetCode.append(prefix+"JAVA_VERSION="+quote+JAVA_VERSION+quote+nl);			
            envSetCode.append(prefix+"DA_ENV="+quote+getDaEnv()+quote+nl);	
			
            envSetCode.append(prefix+"PRODUCT_HOME="+quote+this.getProductHome()+quote+nl);	
            // PRODUCT_FAMILY is written as the integer code, for example 3.
            envSetCode.append(prefix+"PRODUCT_FAMILY="+quote+this.getProductFamily()+quote+nl);	
            envSetCode.append(nl);
		
            envSetCode.append(prefix+"ORACLE_HOME="+quote+getOracleHome()+quote+nl);			
            envSetCode.append(prefix+"ORACLE_SID="+quote+getOracleSid()+quote+nl);			

            envSetCode.append(prefix+"RDA_HOME="+quote+getRdaHome()+quote+nl);						 				
            // The boolean flags are written as the words true or false.
            envSetCode.append(prefix+"IS_RDA_SETUP="+quote+getIsRdaSetup()+quote+nl);	

            envSetCode.append(prefix+"CCR_HOME="+quote+getOcmHome()+quote+nl);	
            envSetCode.append(prefix+"IS_OCM_PRESENT="+quote+getIsOcmPresent()+quote+nl);	
            envSetCode.append(prefix+"IS_OCM_SETUP="+quote+getIsOcmSetup()+quote+nl);	
            envSetCode.append(prefix+"MISSING_CLASSPATH="+quote+getDA_MISSING_CLASSPATH()+quote+nl);	
			
            envSetCode.append(nl);
            envSetCode.append(prefix+"MW_HOME="+quote+getMwHome()+quote+nl);	
            envSetCode.append(prefix+"WL_HOME="+quote+getWlHome()+quote+nl);	
 

            // Add exports for *nix shells
            if (!isWindows) 
            {
                // The Unix file exports the variables after setting them and ends with umask 077,
                // which changes the umask of whichever shell runs it.
                envSetCode.append(nl);
                envSetCode.append("export CLASSPATH DA_HOME DA_OUTPUT JAVA_VERSION "+nl);
                envSetCode.append("export DA_ENV PRODUCT_HOME PRODUCT_FAMILY"+nl+nl);
                envSetCode.append("export ORACLE_HOME RDA_HOME IS_RDA_SETUP"+nl);
                envSetCode.append("export CCR_HOME IS_OCM_PRESENT IS_OCM_SETUP"+nl);
                envSetCode.append("export MISSING_CLASSPATH MW_HOME WL_HOME"+nl);
                envSetCode.append(nl);
                envSetCode.append("umask 077"+nl);
            }        
            
            try 
            {
                // A write failure only prints a stack trace; the path is returned anyway.
                BufferedWriter out = new BufferedWriter(new FileWriter(envFileLoc));
                out.write(envSetCode.toString());
                out.close();
            } 
            catch (IOException e) 
            {
                e.printStackTrace();
            }		

		
        }				

        return envFileLoc;
    }
 

    /**
     * Copies MW_HOME, WL_HOME, ORACLE_SID and ORACLE_HOME from the cached env lines into the
     * fields, untrimmed, unlike getEnvValue. The last matching line wins, and a key that is absent
     * leaves its field unchanged. This is the only place MW_HOME and WL_HOME are read from the
     * env.
     */
    private void applyEnvSettings()
    {
        for (int i = 0; i < envVariables.length; i++) 
        {
            if (envVariables[i].startsWith("MW_HOME="))
            {
                int splitPos = envVariables[i].indexOf("=");
                if (splitPos >=1)
                {
                    this.setMwHome(envVariables[i].substring(splitPos+1));
                }
            }	
            
            if (envVariables[i].startsWith("WL_HOME="))
            {
                int splitPos = envVariables[i].indexOf("=");
                if (splitPos >=1)
                {
                    this.setWlHome(envVariables[i].substring(splitPos+1));
                }
            }	
                        
            if (envVariables[i].startsWith("ORACLE_SID="))
            {
                int splitPos = envVariables[i].indexOf("=");
                if (splitPos >=1)
                {
                    this.setOracleSid(envVariables[i].substring(splitPos+1));
                }
            }							
            if (envVariables[i].startsWith("ORACLE_HOME="))
            {
                int splitPos = envVariables[i].indexOf("=");
                if (splitPos >=1)
                {
                    this.setOracleHome(envVariables[i].substring(splitPos+1));
                }
            }												
        }
    }

    
    /**
    * Discovers the DA env and returns the filename of the created env file
    * @return String
    */
    public String discoverMenuEnv()
    {
    	
        String prodHome = "";

        String daEnvType = "";
        
        ArrayList daJars = null;
        
        int PF_VERSION = 0;
        
        // applyEnvSettings must come first, because findProductHome tests the MW_HOME and WL_HOME
        // fields it sets.
        applyEnvSettings();

        prodHome = this.findProductHome();
        this.setProductHome(prodHome);		

        // findDaEnvType runs after findProductHome, so it sees the ORACLE_HOME chosen there. It
        // runs before findProductFamily and findJarFiles, which read the oracleHome, rdaHome and
        // ocmHome it may set.
        daEnvType = this.findDaEnvType();
        this.setDaEnv(daEnvType);
        PF_VERSION = this.findProductFamily();  
            
        this.setProductFamily(PF_VERSION);        

        daJars = this.findJarFiles();
		
        String pathSep = ":";
        
        if (isWindows)
        {
            pathSep = ";";
        }
        
        // The list [/u01/da/lib/dacore.jar, /u01/da/lib/jsch.jar] gives
        // /u01/da/lib/dacore.jar:/u01/da/lib/jsch.jar on Unix. An empty list leaves daClasspath
        // unchanged.
        for (int i = 0; i < daJars.size(); i++)
        {
            if (i == 0)
            {
                this.daClasspath = daJars.get(i).toString();
            }
            else
            {            
                this.daClasspath = this.daClasspath+pathSep+daJars.get(i).toString();
            }
        }

        // An OS task failure is only logged through Debug. The env file is still written and
        // carries the tokens in DA_OUTPUT_ERRORS.
        boolean osTasksOk = performOSTasks();
        if (!osTasksOk)
        {
           Debug("ERROR: Could not create DA_OUTPUT directories: "+this.getOsTasksError());
        }
                 

	String discoverEnvMsg = createEnvFile();	
        Debug("daEnvType is "+getDaEnv());

        Debug("discoverMenuEnv is returning: "+discoverEnvMsg);   
		
        return discoverEnvMsg;
		
    } 
    
    
    /**
    * Create, verify, and other utility methods for this class
    */
    
    
    /**
    * Given a filepath, the method below calculates the checksum value for the file.
    * @return long
    */
    private long computeChecksum(  String filepath ) {

        // Computes CRC32 over every byte of the file. A file that cannot be opened or read yields
        // 0, which then goes into the listing like any other value.
        long val = 0;
        CheckedInputStream check = null;
        FileInputStream in = null;
        BufferedInputStream inBuffer = null;

        try
        {
            in = new FileInputStream(new File(filepath));
            check = new CheckedInputStream(in, new CRC32());
            inBuffer = new BufferedInputStream(check);
            // Each byte pulled through the buffer has already passed the CheckedInputStream, so
            // once the stream ends, the checksum covers the whole file.
            while (inBuffer.read() != -1) {

                // Read it
            }

            val = check.getChecksum().getValue();
        }
        catch (FileNotFoundException e)
        {
            // Nothing right now
        }
        catch (IOException e)
        {
            // Nothing right now
        }
        finally
        {
            try
            {
                if (inBuffer != null)
                {
                    inBuffer.close();
                }
            }
            catch (IOException e)
            {
                // Nothing
            }
        }

        return val;
    }


    /**
    * Given the search criteria and a location, locate all the files in that directory.
    * @return ArrayList
    */
    public ArrayList getFileList(String dir, String searchString, boolean searchSubs, boolean searchFiles, boolean searchDirs, boolean absolutePaths) {

        // Walks dir depth-first, using dirs as a stack where the last path added is taken first.
        // Matching uses a case-insensitive regex against the whole entry name, or matches
        // everything for all, * or %. For example, .*menus.* matches menus.xsl, while menus alone
        // does not.
        String fs = System.getProperty("file.separator");

        String rootDir = dir + fs;
        String fileName = "";
        String subFile = "";

        ArrayList files = new ArrayList(); 
        ArrayList dirs = new ArrayList();

        File rootF = new File(rootDir);

        if (!(rootF.exists()) || !(rootF.isDirectory()))
        {

            return files; //empty
        }

        dirs.add(rootDir);

        String filePattern = "";
        boolean matchAll = false;

        String thisDirPath = null;
        File f = null;
        File subFile2 = null;
        String[] files2  = null;

        if (searchString.equals("all") || searchString.equals("*") || searchString.equals("%")) {

            matchAll = true;
        }

        Debug("#### getFileList() Directory: "+rootDir+" Regex: "+searchString);

        while (dirs.size() > 0)
        {
            f = new File(dirs.get(dirs.size() - 1).toString());
            dirs.remove(dirs.size() - 1);
            if (f.isDirectory())
            {
                // list() returns bare names in no defined order, so the result order depends on
                // the platform.
                files2 = f.list();
                thisDirPath =  f.getPath();
                subFile2 = null;
                for (int iFiles=0; iFiles < files2.length; iFiles++)
                {
					
                    fileName = files2[iFiles];

                    subFile2 = new File(thisDirPath + fs + fileName);
					
                    if (matchAll)
                    {
                        filePattern = "true";    //Guaranteed to always match
                    }
                    else
                    {

                        filePattern = Pattern.compile(searchString, Pattern.CASE_INSENSITIVE).matcher(fileName).matches() ? "true" : "false";
                    }
					
                    // Matching regular files are added. A directory goes to the else branch
                    // whether its name matches or not.
                    if (filePattern.equals("true") && subFile2.isFile())
                    {

                        if (!absolutePaths)
                        {

                            files.add(subFile);

                        } 
                        else
                        {
                            files.add(subFile2.getAbsolutePath());
                        }			
                    }
                    else if (subFile2.isDirectory())                   
                    {
                        // A directory is added when searchDirs is false, so verify, which passes
                        // true, gets files only.
                        if (!searchDirs)
                        {

                            if (!absolutePaths)
                            {	
                                files.add(subFile);				
                            } 
                            else 
                            {
                                files.add(subFile2.getAbsolutePath());
                            }
                        }

                        // When searchSubs is true, subdirectories are queued whatever their name.
                        if (searchSubs)
                        {
                            dirs.add(thisDirPath + fs + files2[iFiles] + fs);
                        }
                        else
                        {
                            Debug("...Skipping Subdirectory: "+thisDirPath + fs + files2[iFiles] + fs);
                        }
                    }
                    subFile2 = null;
                    fileName = null;
                }	
            }
        }

        return files;
    }	
    
   
    // Do the work of verify.
	public void verify(String[] args)
    {
        // Options may come in any order. -m and -f take the next argument as the regex and the
        // checksum path, -d prints both sorted listings, and when both -c and -v are given only
        // create runs.
        int i = 0;
        String checksumFilePath = "config/checksum.csv";      
        String searchString = "*";
        boolean verifyChecksum = false;
        boolean detailMode = false;
        boolean createChecksum = false;
        StringBuffer checksumStringBuffer = new StringBuffer();   
       
        for (i = 0; i < args.length ; i++)
        {
            // -h and -help print the usage and also skip the argument that follows.
            if (args[i].startsWith("-?") || args[i].startsWith("-h") || args[i].startsWith("-help"))
            {	
                i++;
                System.out.println("Usage: -c[reate_checksum] [-file config/checksum.csv]");    
                System.out.println("       -v[erify] [-file /path.xyz]");    
            } 
            else if (args[i].startsWith("-c"))
            {	
                createChecksum=true;
            }
            else if (args[i].startsWith("-m"))
            {
                i++;           
                searchString = args[i];
            }
            else if (args[i].startsWith("-d"))
            {
                detailMode = true;
            }
            else if (args[i].startsWith("-f"))
            {	
                i++;
                checksumFilePath = args[i];
            } 
            else if (args[i].startsWith("-v"))
            {	
                verifyChecksum=true;
            }      
        }
       
       
        if (createChecksum)
        {
            // Lists every file under DA_HOME recursively with absolute paths, which is all of them
            // with the default pattern *.
            ArrayList files = getFileList(daHome,searchString,true,true,true,true); 
            for (i = 0; i < files.size(); i++)
            {
                String thePath;
                long crc = computeChecksum( (String)files.get(i));

                String checksumPlusFilePath = (String)files.get(i);
                if (isWindows)
                {
                    // DA_HOME is removed literally. On Windows both sides are turned to forward
                    // slashes first.
                    // Example: C:\da\lib\x.jar with DA_HOME C:\da becomes /lib/x.jar.
                    thePath = checksumPlusFilePath.replaceAll("\\\\", "/").replace(daHome.replaceAll("\\\\","/"), "");
                }
                else
                {
                    // On Unix, DA_HOME is removed as a literal substring, so /u01/da/lib/x.jar
                    // becomes /lib/x.jar.
                    thePath = checksumPlusFilePath.replace(daHome, "");
                }

                if (!thePath.endsWith(checksumFilePath) && !thePath.endsWith("properties"))  // Don't include the checksum or the PROPERTIES files.
                {
                    checksumStringBuffer.append(crc+", "+thePath+"\n");        
                }
            }

            // Call file writer to update or create the da.checksum file	
            boolean wroteFile = writeFile(checksumFilePath,checksumStringBuffer.toString());
            // The relative checksum path resolves against the working directory, not DA_HOME.
            if (wroteFile)
            {
                System.out.println("Successfully created checksum file: "+checksumFilePath);
            }
            else
            {
                System.out.println("ERROR: Problem creating checksum file: "+checksumFilePath);		
                System.out.println("INFO: Be sure it is not a write permissions issue to directory. ");
            }    
        }
        else if (verifyChecksum)
        {		
            // A missing or unreadable checksum file gives an empty list, and compareLists then
            // reports OK with a count of 0.
            List verifyLines = readFileLines(checksumFilePath);


            List verifyArray = new ArrayList();
            ArrayList files2 = getFileList(daHome,searchString,true,true,true,true); 
            for (i = 0; i < files2.size(); i++)
            {
                String verCheckPlusFile = "";
                String thePath2;
                long crc2 = computeChecksum( (String)files2.get(i));
				
                verCheckPlusFile = (String)files2.get(i);		
                if (isWindows)
                {
                    thePath2 = verCheckPlusFile.replaceAll("\\\\", "/").replace(daHome.replaceAll("\\\\","/"), "");	
                }
                else
                {
                    thePath2 = verCheckPlusFile.replace(daHome, "");
                }					
                if (!thePath2.endsWith(checksumFilePath) && !thePath2.endsWith("properties"))  // Don't include the checksum or the PROPERTIES files.
                {
                    // Each entry is built in exactly the format create writes, minus the newline,
                    // so entries compare as plain strings against the file's lines.
                    verifyArray.add(crc2+", "+thePath2);              
                } 	
            }

            compareLists(verifyLines,verifyArray,detailMode);	
        }										
    }
    
    
    /**
    * Method for writing file used by verify/create.
    * @return true if saved. False otherwise.
    */
    public boolean writeFile(String fullOutputFile, String theData) 
    {
        // Creates the parent directories when the parent is not writable, without checking whether
        // that worked. Any existing file is overwritten, and the result is true only when all the
        // text was written.
        BufferedWriter out = null;
        boolean writeFile = false;
        
        try
        {
            File fileName = new File(fullOutputFile);
            if (fileName.getParent() != null)
            {
                File theDir = new File(fileName.getParent());		
                if (!theDir.canWrite())
                {
                    // mkdir to create if needed.
                    theDir.mkdirs( );
                }  
            }
            out = new BufferedWriter(new FileWriter(fullOutputFile));
            out.write(theData);
            // Closing again in the finally block is harmless after this close.
            out.close();		
            writeFile = true;
        }
        catch (IOException e)
        {
            writeFile = false;
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (out != null)
                {
                    out.close();
                }	
            }
            catch (IOException ioe)
            {
               
            }               
        }
		
        return writeFile;
    }
    
    
    /**
    * Method for reading all lines of a file
    * @return the lines read, empty if the file could not be read.
    */
    public List readFileLines(String briefFile )
    {
        // RandomAccessFile.readLine turns each byte into one char, so non-ASCII bytes are not
        // decoded as UTF-8; line terminators are dropped.
        RandomAccessFile file = null;
        List returnedLines = new ArrayList();
        
        String line = null;

        try {
            file = new RandomAccessFile(briefFile, "r");

            while( ( line = file.readLine() ) != null ) {
                returnedLines.add(line);
            }

        }
        catch (FileNotFoundException e)
        {
        }
        catch (IOException e)
        {
        }
        finally
        {
            try
            {
                if (file != null)
                {
                    file.close();
                }	
            }
            catch (IOException ioe)
            {
               
            }               
        }
	       
        return returnedLines;		
		
    }
    
    
    public void setRdaHome(String path) 
    {
        this.rdaHome = path;
    }
    public String getRdaHome() 
    {
        return this.rdaHome;
    }
    
    public void setOcmHome(String path) 
    {
        this.ocmHome = path;
    }
    public String getOcmHome() 
    {
        return this.ocmHome;
    }
    
    public void setOracleHome(String path) 
    {
        this.oracleHome = path;
    }
    public String getOracleHome() 
    {
        return this.oracleHome;
    }
    
    public void setDaEnv(String daEnvType) 
    {
        this.daEnv = daEnvType;
    }
    public String getDaEnv() 
    {
        return this.daEnv;
    }     
    
    public void setOracleSid(String oracleSid) 
    {
        this.oracleSid = oracleSid;
    }
    public String getOracleSid() 
    {
        return this.oracleSid;
    } 
    
    public void setMwHome(String mwHome) 
    {
        this.mwHome = mwHome;
    }
    public String getMwHome() 
    {
        return this.mwHome;
    }
    public void setWlHome(String wlHome) 
    {
        this.wlHome = wlHome;
    }
    public String getWlHome() 
    {
        return this.wlHome;
    }
    
    public void setIsRdaSetup(boolean isRda) 
    {
        this.isRdaSetup = isRda;
    }
    public  boolean getIsRdaSetup() 
    {
        return this.isRdaSetup;
    }
    
    public void setIsOcmSetup(boolean isOcm) 
    {
        this.isOcmSetup = isOcm;
    }
    public  boolean getIsOcmSetup() 
    {
        return this.isOcmSetup;
    }
    
    public void setIsOcmPresent(boolean isOcm) 
    {
        this.isOcmPresent = isOcm;
    }
    public  boolean getIsOcmPresent() 
    {
        return this.isOcmPresent;
    }
	
    public void setProductFamily(int thisProductFamily) 
    {
        this.productFamily = thisProductFamily;
    }
    public  int getProductFamily() 
    {
        return this.productFamily;
    }	
	
    public void setProductHome(String thisProductHome) 
    {
        this.productHome = thisProductHome;
    }
    public  String getProductHome() 
    {
        return this.productHome;
    }
		
    public void setDA_MISSING_CLASSPATH(String missingJarList) 
    {
        this.missingClasspath = missingJarList;
    }
    public  String getDA_MISSING_CLASSPATH() 
    {
        return this.missingClasspath;
    }	
    // Appends a jar name to the ';' separated missing classpath
    public String appendToDA_MISSING_CLASSPATH(String missingJarName) 
    {
        // Appending jsch.jar and then ojpse.jar gives jsch.jar;ojpse.jar. ';' is used on every
        // platform.
        if ("".equals(this.missingClasspath) || null == this.missingClasspath)
        {
            this.missingClasspath = missingJarName;
        } 
        else { // join the 2
            this.missingClasspath = this.missingClasspath+";"+missingJarName;						 
        }
		
        return this.missingClasspath;
    }

 
    public void setDA_CLASSPATH(String daClassPath) 
    {
        this.daClasspath = daClassPath;
    }
    public  String getDA_CLASSPATH() 
    {
        return this.daClasspath;
    }	
    
    /* Compares the checksum file listing with the current file listing */
    public static void compareLists(List verifyLines, List verifyArray, boolean detailMode)
    {        
        // Reports original lines that have no identical current line, so a changed CRC or a
        // removed file is listed, while files added since create are not. removeAll changes the
        // caller's verifyLines, so the count is taken before it.
        if (detailMode)   // Show the Verify array on screen if detail mode on
        {
            System.out.println("\nOriginal Checksum file listing:");
            System.out.println("##############################################################");
            // Sorting happens only in detail mode, so only then is the warning list printed in
            // sorted order.
            Collections.sort(verifyLines); 
            showList(verifyLines);
            
            System.out.println("\nCurrent Checksum file listing:");
            Collections.sort(verifyArray);
            showList(verifyArray);    
        }     
       
        int verifyLinesCount = verifyLines.size();
        // The original 111, /lib/a.jar against the current 222, /lib/a.jar leaves the original
        // line, which is then reported as not matching.
        verifyLines.removeAll(verifyArray);
        
        if (verifyLines != null && verifyLines.size() > 0) 
        {
            System.out.println("WARNING: The following DA files are missing or did not match the original distribution: ");
            showList(verifyLines);
            
            System.out.println("\n- Files to be verified from the original distribution: ( Count: "+verifyLinesCount+" ) ");
            System.out.println("- Files in the current DA_HOME compared: ( Count: "+verifyArray.size()+" ) ");
            System.out.println("- Using checksum file from config/checksum.csv ");
        }
        else   
        {
            System.out.println("OK:Current DA files checksums match original distribution. ( Count: "+verifyLinesCount+" ) ");
        }
    }
    
    public static void showList(List thisList)
    {      
        int j;
        
        // Prints each entry with its zero-based index, as in " 0] 111, /lib/a.jar"; an empty list
        // prints nothing.
        int max = thisList.size() -1;
        for (j=0; j <= max; j++)
        {
            System.out.println(" "+j+"] "+thisList.get(j));
        }
        
    }

    
    /**
    * The method receives command-line args. (i.e. -help) Currently all expect single args.
    * @param args[]
    * @return void (prints output to env and args).
    */
    public static void main (String[] args)
    {
        // Constructing the object already runs env, resolves DA_HOME and DA_OUTPUT, and may set
        // system properties, even when only help is printed.
        DaDiscovery discoverService = new DaDiscovery();					// New object starts here
		
        int useTestData = 0;
        
        if (useTestData != 0)
        {
            System.out.println("### MAIN ###");
			
            System.out.println(" DA_HOME: "+discoverService.daHome);
            System.out.println(" ORACLE_HOME: "+discoverService.oracleHome);
            System.out.println(" JAVA_VERSION: "+JAVA_VERSION);
            System.out.println(" TEMP: "+ System.getProperty("TEMP"));
            System.out.println(" CLASSPATH: "+CP);
            
            String[] args3 = new String[5];
            args3[0] = "-c";
            args3[1] = "-f";
            args3[2] = "bin/menusCheckSum.txt";
            args3[3] = "-m";
            args3[4] = ".*menus.*";   
            
            String[] args4 = new String[1];
            args4[0] = "-c";
            
            String[] args5 = new String[1];
            args5[0] = "-c";
            
            args = new String[1];
            args[0] = "-v";

        } else {
           
            // With no arguments, help is printed and the JVM exits with status 0.
            if (args.length == 0 )
            {
                discoverService.help();
                System.exit(0);
            }
            
        }
        
       
        // Only args[0] selects the action. -show_env matches by prefix, -discover_menu must match
        // exactly, and anything starting with -c or -v goes to verify with all arguments; any
        // other first argument does nothing.
        if (args[0].startsWith("-show_env"))
        {
            discoverService.showEnvDetails();
        } 
        
        
        else if (args[0].equals("-discover_menu"))
        {
            String disMenuEnv = discoverService.discoverMenuEnv();			
            // The returned path or error message is printed as one line on standard output.
            System.out.println(disMenuEnv);                                      	
        }
           
        
        
        else  if (args[0].startsWith("-c") || args[0].startsWith("-v"))
        {
            /* See verify method near bottom. */
            discoverService.verify(args);								         
        }
      
    }

  
    // Filter for the wlserver_ directories under MW_HOME.
    private class WlserverDirFilter implements FileFilter 
    {
        /**
         * Matches any entry whose name starts with the prefix, such as wlserver_10.3.
         * findWlHomeFromMwHome checks that it is a readable directory.
         */
        public boolean accept(File file)
        {
            String fileName=file.getName();
            return (fileName.startsWith("wlserver_"));
        }
    } 
	
	
} //end class
