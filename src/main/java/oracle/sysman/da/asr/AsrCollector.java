/*
 * Runs one diagnostic collection from the command line: main parses the flags into this object's
 * fields, then prints help, reports setup status, or looks up the target and error pair in the
 * collection map file. For a match, runCollectionTool dispatches to an RDA, ADR, OCM or OS-command
 * collector, appends an event line to ASR_LOG_FILE, and records the produced file through
 * archiveCollected, which also zips it to the output path when one was given. Results travel as
 * strings whose "OK:" or "ERROR" prefix callers test to decide the next step, and main uploads the
 * output path to the service request only after an "OK:" result without -skip_upload. The option
 * fields must be set before runCollection, since the archiving steps read outputPath.
 */
package oracle.sysman.da.asr;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

import oracle.sysman.da.apps.AdrApplicationImpl;
import oracle.sysman.da.apps.OcmApplicationImpl;
import oracle.sysman.da.apps.RdaApplicationImpl;
import oracle.sysman.da.cli.DaCollector;
import oracle.sysman.da.common.DiagAssistMsgID;
import oracle.sysman.da.common.Logger;
import oracle.sysman.da.utils.Constants;
import oracle.sysman.da.utils.DiagPkgUpload;
import oracle.sysman.da.utils.OsUtils;
import oracle.sysman.da.utils.PropertiesManager;
import oracle.sysman.da.utils.RunOSCommandObj;
import oracle.sysman.da.utils.ZipUtils;

/**
 * The ASR class provides a commandline interface for diagnostics collection against targets.
 * The collection commands utilize the map file ("asr_error_collection_map.xml") to determine
 * which collector application to run for the given target and error code.
 * 
 * ASR Collector Command Format:
 * 
 * java oracle.sysman.da.asr.AsrCollector [-v] [-help] [-asr_status] 
 *  [-collect [-target em_target_type] [-error registered_error_code] [-error_msg extr_err_Msg] [-extra_args args]]
 * 
 * Supported Options:
 * 
 * asr_status - Reports on the current setup status of the ASR system
 * 
 * collect - Collects diagnostics for an em or non-em target with optional constraints options below...
 * 
 * Optional arguments for the collect option above:
 *  
 * target_type - EM target type for which collection is requested
 * 
 * error_code - Registered (or registerable) error code for the specified target
 * 
 * error_message - Narrative text describing the exact thrown error(s) from the target
 * 
 * extra_args - optional arguments to further qualifiy the collection needed
 * 
 *   Non-required Options:
 * 
 * v - Verbose mode provides more output from the collection process 
 * 
 * Examples:
 * 
 * java AsrCollector -collect -target j2ee_application -error BEA-000383
 * java AsrCollector -collect -target oracle_database -error ORA-600 -extra_args kxsgetruntimelock
 *  
 */

public class AsrCollector extends Constants {
  
  /**
   * Logger for this class.
   */
  private static final Logger logger = Logger.getInstance(AsrCollector.class);

  /**
   * Static, so every instance shares it and each constructor call overwrites it; later it prefixes
   * the TOOL and OS output paths and is passed as ORACLE_HOME to OS commands.
   */
  private static String oracleHome = "";
  private boolean verbose = false;
  Properties properties = null;
  
  /**
   * These four are filled by parseOptions from -target, -error, -error_msg and -extra_args; the
   * empty string means the option was not given.
   */
  private String targetType = "";
  private String errorCode = "";
  private String errorMessage = "";
  private String extraArgs = "";
  
  /**
   * srNumber names the upload target; a non-empty outputPath makes archiveCollected zip the
   * collected file there, and main uploads that same path.
   */
  private String srNumber = "";
  private String outputPath = "";
  /**
   * Set by archiveCollected or createAdrPackage to the file the last collection produced;
   * zipCollectedFile reads it.
   */
  private String collectorArchivePath = "";
  
  
  /**
   * Mode flags set by parseOptions; main tests them in the order help, status, collect, so help
   * wins when several are given.
   */
  boolean asrHelp = false;
  boolean asrStatus =  false;
  boolean collect = false;
  /**
   * Holds the collect flag lowercased without its dash, e.g. "-Collect" becomes "collect"; main
   * only prints it.
   */
  String action = "";
  boolean skipUpload = false;

  public AsrCollector() {
    
    // propertiesManager must be assigned before oracleHome is read from it on the next line.
    propertiesManager = PropertiesManager.getInstance();
    oracleHome = this.propertiesManager.getOracle_home();
    // Both the empty string and the literal text "null" count as missing; this only logs, so
    // construction continues and paths built later start with that value.
    if ("".equals(oracleHome)||"null".equals(oracleHome)) {
      logger.debug("### Missing ENV ORACLE_HOME value ");
    }
    setupLogger(logger);
    
  }
  
  public void setCollector_archive_path(String path) {
    collectorArchivePath = path;
  }
  
  public String getCollector_archive_path() {
    return this.collectorArchivePath;
  }
  
  public void setTarget_type(String ttype) {
    targetType = ttype;
  }
  
  public String getTarget_type() {
    return targetType;
  }
  
  public void setError_code(String ecode) {
    errorCode = ecode;
  }
  
  public String getError_code() {
    return errorCode;
  }
  
  public void setError_message(String emessage) {
    errorMessage = emessage;
  }
  
  public String getError_message() {
    return errorMessage;
  }
  
  public void setExtra_args(String eargs) {
    extraArgs = eargs;
  }
  
  public String getExtra_args() {
    return extraArgs;
  }
  
  public void setSr_number(String srnum) {
    srNumber = srnum;
  }
  
  public String getSr_number() {
    return srNumber;
  }
  
  public void setOutput_path(String op) {
    outputPath = op;
  }
  
  public String getOutput_path() {
    return outputPath;
  }
  
  
  public void setVerbose(boolean v) {
    verbose = v;
  }
  
  public boolean isVerbose() {
    return verbose;
  }  
  
  
  public void setAsr_help(boolean b) {
    asrHelp = b;
  }
  
  public boolean isAsr_help() {
    return asrHelp;
  }
  
  public void setAsr_status(boolean b) {
    asrStatus = b;
  }
  
  public boolean isAsr_status() {
    return asrStatus;
  }
  
  public void setCollect(boolean b) {
    collect = b;
  }
  
  public boolean isCollect() {
    return collect;
  }
  
  public void setAction(String a) {
    action = a;
  }
  
  public String getAction() {
    return action;
  }
  
  public void setSkip_upload(boolean b) {
    skipUpload = b;
  }
  
  public boolean isSkip_upload() {
    return skipUpload;
  }
  
    /**
     * allows the code to inspect configuration flag and log debug messages  
     * @param str
     */
  public static void log(String str) {
    
    // Both the logger's debug level and the global logging configuration must be on; otherwise the
    // message is dropped.
    if (logger.isDebugEnabled()&&Logger.isLoggingConfigured()) {
      
      logger.debug(str);
      
    }
  }
    
  /**
   * Prints to standard output, not the logger, and only after -v has set verbose.
   */
  public void verboseMsg(String msg) {
    if (verbose) {
      System.out.println(msg);
    }
  }
  
  /**
   * 
   * runCollection - looks up the collector for the target/error pair in the map file and runs it.
   * 
   * @param targetType
   * @param errorCode
   * @param errorText
   * @param extraArgs
   * @return String
   */
  public String runCollection(String targetType, String errorCode, String errorText, String extraArgs) {
    // Looks up the map entry for the target and error, picks platform-specific collector arguments
    // if the entry has them, and returns runCollectionTool's result string.
    logger.info(DiagAssistMsgID.INFO, new Object[] { "AsrCollector.runCollection(): Target_Type: " + targetType + " Matching_Error=" + errorCode });
    // Resolved against the working directory, e.g. "./menus/asr_error_collection_map.xml" on Unix,
    // so the tool must be started from the directory that holds menus.
    String collectionMapfilename = "." + File.separatorChar + "menus" + File.separatorChar + "asr_error_collection_map.xml";
    File mapFile = new File(collectionMapfilename);
    // An unreadable map yields a string starting "ERROR", so main prints it and skips the upload.
    if (mapFile.canRead()) {
      // The instance is not kept; the lookup below goes through the static getMachingError.
      new AsrCollectionMap(collectionMapfilename);
      Date currentTime = new Date();
      String msg = "\n" + currentTime.toString() + ", event{ target: " + targetType + ", error: " + errorCode + " error_txt: " + 
      errorText + " }, oracle_home:" + oracleHome;
      
      // The event line is appended before matching, so attempts without a matching entry are
      // logged too.
      OsUtils.appendToFile(ASR_LOG_FILE, msg);
      
      Hashtable matchingError = AsrCollectionMap.getMachingError(targetType, errorCode, errorText);
      // A usable match needs more than three entries; smaller results count as no match.
      if (matchingError.size() > 3) {
        
        String diagCollectorType = (String)matchingError.get("diagCollectorType");
        String diagCollectorArgs = (String)matchingError.get("diagCollectorArgs");
        
        // Use platform-specific override args from the mapfile when present:
        if (OsUtils.isWindows && matchingError.get("diagCollectorArgs_windows") != null) {
          diagCollectorArgs = (String)matchingError.get("diagCollectorArgs_windows");
        } else {
          // Windows is tested first; otherwise the first true platform flag in this order whose
          // override key exists replaces the default args, and without an override the default
          // stays.
          if (OsUtils.isAix && matchingError.get("diagCollectorArgs_aix") != null) {
            diagCollectorArgs = (String)matchingError.get("diagCollectorArgs_aix");
          }else  if (OsUtils.isHpUx && matchingError.get("diagCollectorArgs_hpux") != null) {
            diagCollectorArgs = (String)matchingError.get("diagCollectorArgs_hpux");
          }else  if (OsUtils.isIrix && matchingError.get("diagCollectorArgs_irix") != null) {
            diagCollectorArgs = (String)matchingError.get("diagCollectorArgs_irix");
          }else  if (OsUtils.isLinux && matchingError.get("diagCollectorArgs_linux") != null) {
            diagCollectorArgs = (String)matchingError.get("diagCollectorArgs_linux");
          }else  if (OsUtils.isMac && matchingError.get("diagCollectorArgs_mac") != null) {
            diagCollectorArgs = (String)matchingError.get("diagCollectorArgs_mac");
          }else  if (OsUtils.isMacX && matchingError.get("diagCollectorArgs_macx") != null) {
            diagCollectorArgs = (String)matchingError.get("diagCollectorArgs_macx");
          }else  if (OsUtils.isSolaris && matchingError.get("diagCollectorArgs_solaris") != null) {
            diagCollectorArgs = (String)matchingError.get("diagCollectorArgs_solaris");
          }else  if (OsUtils.isSunOs && matchingError.get("diagCollectorArgs_sunos") != null) {
            diagCollectorArgs = (String)matchingError.get("diagCollectorArgs_sunos");
          } 
        }
        
        String diagCollectorErrorMessage = (String)matchingError.get("diagCollectorErrorMessage");
                
        verboseMsg("About to collect tool: " + matchingError.get("diagCollectorType") + " args: " + matchingError.get("diagCollectorArgs"));
        
        // extraArgs comes from the command line, not the map, and is appended by the chosen
        // collector branch.
        return runCollectionTool(diagCollectorType, diagCollectorArgs, diagCollectorErrorMessage, extraArgs, targetType);
      }
      System.out.println("ERROR: Not a valid target|error code combination to build a collection for...");
      System.out.println(" ...  trying to create our best collection possible based on the target only!");
      // An empty result does not start with "OK:", so main prints an empty line and does no
      // upload.
      return "";
    }
    System.out.println("ERROR: Cant read ASR Error Collection Map file: " + collectionMapfilename);
    return "ERROR: Cant read ASR Error Collection Map file.";
  }
  
  public String getRdaZipFilename(File diagPkgLocation) {
    String rdapackageFilename = "";
    String[] files = diagPkgLocation.list();
    // Returns the first name in listing order that starts with "RDA" and ends with ".zip", or ""
    // when none does, in which case callers build a path ending in the directory separator.
    for (int i = 0; i < files.length; i++) {
      if (files[i].endsWith(".zip") && files[i].startsWith("RDA")) {
        rdapackageFilename = files[i];
        break;
      } 
    } 
    return rdapackageFilename;
  }
  
  /**
   * Branches on collectorType ("rda", "adr", "ocm", "os") and returns a status string whose "OK:"
   * prefix tells main to upload; an unknown type returns an ERROR string.
   */
  public String runCollectionTool(String collectorType, String args, String diagCollectorErrorMessage, String extraArgs, String target) {
    String packageLocation = "";
    String rdapackageFilename = "";
    log("AsrCollector.runCollectionTool(): type: " + collectorType + " args:" + args + " extra_args:" + extraArgs);
    if ("rda".equals(collectorType)) {
      System.out.println("RUN: rda.pl " + args);
      RdaApplicationImpl rdaApp = new RdaApplicationImpl();
      String rdaOutput = "";
      rdaApp.setPackageRda(true);
      // The prefix test ignores case, while the removal of "run_module=" below matches only the
      // lowercase text.
      if (args.toLowerCase().startsWith("run_module=")) {
        String rdaModuleSection = args.trim();
        verboseMsg("Running rda_module(s) with arg: " + rdaModuleSection);
        // Execute with one or more module argument
        rdaOutput = rdaApp.runApplication(rdaModuleSection);
        
        packageLocation = this.propertiesManager.getOutputDirectory() + File.separatorChar + "rda" + File.separatorChar;
        // For args "run_module=A,B" the name becomes "A_B", giving <outputDir>/rda/A_B/output and
        // an index file A_B__index.txt.
        String rdaModuleName = rdaModuleSection.replaceAll(",", "_").replaceAll("run_module=", "");
        packageLocation = packageLocation + rdaModuleName + File.separatorChar + "output";
        
        Date currentTime = new Date();
        String msg = "\n" + currentTime.toString() + ", da_collection {  collector_type: " + collectorType + " params: " + args + "  target: " + target + " }";
        OsUtils.appendToFile(ASR_LOG_FILE, msg);
        
        File packageDir = new File(packageLocation);
        // Only a readable output directory counts as success; the first RDA zip inside is archived
        // and its index summary printed.
        if (packageDir.canRead()) {
          rdapackageFilename = getRdaZipFilename(packageDir);
          System.out.println("OK: rda package created for upload in: " + packageLocation + File.separatorChar + rdapackageFilename);
          archiveCollected(packageLocation + File.separatorChar + rdapackageFilename);
          String fullRdaIndexFilename = packageLocation + File.separatorChar + rdaModuleName + "__index.txt";
          String rdaSummary = OsUtils.getRdaIndexFileSummary(fullRdaIndexFilename);
          System.out.println("COLLECTION SUMMARY: \n" + rdaSummary);
          
          return "OK: OUTPUT_INFO: completed output: \n" + rdaOutput;
        } 
        logger.debug("ERROR: Can not read rda output zip archive: " + packageLocation);
        return "ERROR: invalid args: " + rdaModuleSection;
      } 
      // No "=" in this prefix test, but only the text "run_profile=" is removed from the name
      // below.
      if (args.toLowerCase().startsWith("run_profile")) {
        String rdaProfileSection = args.trim();
        System.out.println("Running rda_profile with arg: " + rdaProfileSection);
        
        rdaOutput = rdaApp.runApplication(rdaProfileSection);
        
        // Spaces become underscores before the prefix is removed, e.g. "run_profile=X Y" gives
        // "X_Y" and <outputDir>/rda/X_Y/output.
        String rdaProfileName = rdaProfileSection.replaceAll(" ", "_").replaceAll("run_profile=", "");
        packageLocation = this.propertiesManager.getOutputDirectory() + File.separatorChar + "rda" + File.separatorChar + rdaProfileName + File.separatorChar + "output";
        File packageDir = new File(packageLocation);
        
        Date currentTime = new Date();
        String msg = "\n" + currentTime.toString() + ", da_collection {  collector_type: " + collectorType + " params: " + args + "  target: " + target + " }";
        OsUtils.appendToFile(ASR_LOG_FILE, msg);
        
        if (packageDir.canRead()) {
          rdapackageFilename=getRdaZipFilename(packageDir);
          System.out.println("OK: rda package created for upload in: " + packageLocation + File.separatorChar + rdapackageFilename);
          archiveCollected(packageLocation + File.separatorChar + rdapackageFilename);
          String fullRdaIndexFilename = packageLocation + File.separatorChar + rdaProfileName + "__index.txt";
          String rdaSummary = OsUtils.getRdaIndexFileSummary(fullRdaIndexFilename);
          System.out.println("COLLECTION SUMMARY: \n" + rdaSummary);
          return "OK: OUTPUT_INFO: completed output: \n" + rdaOutput;
        } 
        System.out.println("ERROR: Can not read rda output zip archive: " + packageLocation);
        
        return "ERROR: invalid args: " + rdaProfileSection;
      } 
      // Matches "TOOL:" anywhere in args, not just at the start.
      if (args.indexOf("TOOL:") >= 0) {
        verboseMsg("Running Custom TOOL Command with extra_args: " + extraArgs);
        if (args.length() > 4) {
          // "TOOL: foo" becomes "foo", run as "custom foo <extraArgs>"; only "TOOL: " with its
          // trailing space is removed.
          String rdaToolCommand = args.replaceAll("TOOL: ", "").trim();
          
          verboseMsg("Running TOOL with arg: " + rdaToolCommand + " extra: " + extraArgs);
          rdaOutput = rdaApp.runApplication("custom " + rdaToolCommand + " " + extraArgs);
          // Unlike the module and profile branches, output is looked for under
          // ORACLE_HOME/rda/output, not the configured output directory.
          packageLocation = oracleHome + File.separatorChar + "rda" + File.separatorChar + "output";
          
          Date currentTime = new Date();
          String msg = "\n" + currentTime.toString() + ", da_collection {  collector_type: " + collectorType + " params: " + args + "  target: " + target + " }";
          OsUtils.appendToFile(ASR_LOG_FILE, msg);
          
          String fullRdaIndexFilename = packageLocation + File.separatorChar + "RDA__index.txt";
          String rdaSummary = OsUtils.getRdaIndexFileSummary(fullRdaIndexFilename);
          System.out.println("COLLECTION SUMMARY: \n" + rdaSummary);
          
          File packageDir = new File(packageLocation);
          // A readable directory is reported as success with a wildcard zip name; this branch does
          // not call archiveCollected, so collectorArchivePath keeps its earlier value.
          if (packageDir.canRead()) {
            System.out.println("\n## SUCCESS:\n  rda package created for upload in: " + packageLocation + File.separatorChar + "RDA.RDA_*.zip");
            return "OK: completed output: \n" + rdaOutput;
          } 
          System.out.println("ERROR: Can not read rda output zip archive: " + packageLocation);
          return "ERROR: invalid args: " + rdaToolCommand;
        } 
        return "ERROR: invalid args: " + rdaOutput;
      } 
      return "ERROR: need proper rda command arguments";
    } 
    if ("adr".equals(collectorType)) {
      String adrResult;
      AdrApplicationImpl adrApp = new AdrApplicationImpl();
      
      // For ips_gen, extraArgs is treated as the incident id and the full create, generate and
      // finish sequence runs in createAdrPackage instead of the mapped args.
      if (args.startsWith("ips_gen")) {
        String adrpackage = createAdrPackage(extraArgs);
        if (adrpackage.startsWith("OK:")) {
          if (getCollector_archive_path() != null) {
            boolean zipOutPutFile = false;
            // With an output path the generated zip is copied there and that path is reported when
            // at least one entry was zipped; otherwise the ips_gen zip path is reported.
            if (getOutput_path().length() > 0)
              zipOutPutFile = zipCollectedFile(); 
            if (zipOutPutFile)
              return "OK: Created file " + getOutput_path(); 
            return "OK: Created file " + getCollector_archive_path();
          } 
          logger.debug("getCollector_archive_path is null " + adrpackage);
          return adrpackage;
        } 
        logger.debug("createAdrPackage issue: " + adrpackage);
        return adrpackage;
      } 
      // Other ADR commands run with the mapped args plus extraArgs; when the output holds a
      // DA_FILE_COLLECTED marker the path after it is archived.
      adrResult = adrApp.runApplication(args + " " + extraArgs);
      if (adrResult.indexOf("DA_FILE_COLLECTED=") >= 0) {
        // 18 is the length of "DA_FILE_COLLECTED=", so everything after the marker, trimmed, is
        // taken as the file path.
        archiveCollected(adrResult.substring(adrResult.indexOf("DA_FILE_COLLECTED=") + 18).trim());
      }
      return "OK: " + adrResult;
    } 
    if ("ocm".equals(collectorType)) {
      verboseMsg("\n## SUCCESS: ocm package created for upload in: ");
      OcmApplicationImpl ocmApp = new OcmApplicationImpl();
      String ocmOutput = ocmApp.runApplication(args);
      
      // The OCM output is written to <outputDir>/asr/ocm_event.txt and archived even when it
      // reports an error.
      packageLocation = this.propertiesManager.getOutputDirectory() + File.separator + "asr" + File.separator + "ocm_event.txt";
      OsUtils.writeFile(packageLocation, ocmOutput);
      archiveCollected(packageLocation);
      // Success is judged only by the text prefix: output starting with "ERROR" or "WARNING" gives
      // an ERROR result.
      if (!ocmOutput.startsWith("ERROR") && !ocmOutput.startsWith("WARNING"))
        return "OK: OCM output created for upload in: " + packageLocation; 
      return "ERROR: OCM std.error, then std.out for upload in: " + packageLocation;
    } 
    if ("os".equals(collectorType)) {
      // The command and extraArgs are joined into one string and run through a shell, so extraArgs
      // is split by the shell.
      String osOutput = runOsCommand(new String[] { args + " " + extraArgs });
      
      packageLocation = oracleHome + File.separator + "rda" + File.separator + "da" + File.separator + "output" + File.separator + "ASR";
      
      File asrOutputDir = new File(packageLocation);
      // Creates ORACLE_HOME/rda/da/output/ASR if it is not writable; the output file itself is
      // written under the configured output directory below.
      if (!asrOutputDir.canWrite()) {
        asrOutputDir.mkdirs();
      }
      
      packageLocation = this.propertiesManager.getOutputDirectory() + File.separator + "asr" + File.separator + "os_event.txt";
      OsUtils.writeFile(packageLocation, osOutput);
      archiveCollected(packageLocation);
      // runOsCommand prefixes a clean run with "OK: " and any stderr output with "\nERROR", so
      // this prefix separates the two.
      if (osOutput.startsWith("OK:"))
        return "OK: OS output created for upload in: " + packageLocation; 
      return "ERROR: OS std.error, then std.out for upload in: " + packageLocation;
    } 
    return "ERROR: Invalid collector_type";
  }
  
  /**
   * Runs the first command with ORACLE_HOME in the child environment and returns "OK: " plus
   * standard output, or an ERROR string on stderr output or IOException.
   */
  private String runOsCommand(String[] commands) {
    String response = "";
    String[] env = { "ORACLE_HOME=" + oracleHome, "LD_LIBRARY_PATH=xxx" };
    
    OsUtils osUtils = new OsUtils();
    try {
      osUtils.setWaitBreak(6000);
      osUtils.setUseShell(true);
      RunOSCommandObj osout = OsUtils.runOSCommand(commands, env, oracleHome);
      if (this.verbose) {
        System.out.println("## Verbose=" + this.verbose);
        System.out.println("\nExecution output: " + commands[0] + "\n" + osout.getStdOut());
      } 
      // Any standard-error output makes the result an error even when standard output is present;
      // the output is still appended after the error text.
      if (osout.getStdErrSize() > 0)
        return "\nERROR: Std.Error: " + osout.getErrorMsg() + "\n Output:\n" + osout.getStdOut(); 
      response = osout.getStdOut();
    } catch (IOException e) {
      logger.error(DiagAssistMsgID.ERROR, new Object[] { "IOException running OS command: " + e });
      return "ERROR: IOException running OS command: " + e;
    } 
    return "OK: " + response;
  }
  
  /**
   * Later checks overwrite earlier ones, so output containing both "ERROR:" and "DIA-49431"
   * returns the DIA-49431 message; null or at most one character gives "NO_OUTPUT".
   */
  public String checkOutputForErrors(String output) {
    String err = "NONE";
    if (output == null || output.length() <= 1) {
      err = "NO_OUTPUT";
    } else {
      if (output.indexOf("ERROR:") >= 0)
        err = "DA_SYNTAX"; 
      if (output.indexOf("DIA-") >= 0)
        err = "EXECUTION"; 
      if (output.indexOf("DIA-49431") >= 0)
        err = "DIA-49431: No such incident: "; 
    } 
    return err;
  }
  
  /**
   * Runs the ADR packaging steps in order ips_create, ips_gen, ips_fin_pkg, each fed the package
   * id parsed from ips_create's output; any failing step returns an ERROR string.
   */
  public String createAdrPackage(String incidentId) {
    String fileCollected = "";String packageID = "";
    // "{1}" is a placeholder later replaced with the generated file path once ips_gen succeeds.
    String adrpackage = "OK: {1} created for incident " + incidentId;
    AdrApplicationImpl adrApp = new AdrApplicationImpl();
    Debug("\nA) Testing command - ips_create " + incidentId);
    String adrOutput = adrApp.runApplication("ips_create " + incidentId);
    
    String errorCheck = checkOutputForErrors(adrOutput);
    if (errorCheck.equals("NONE")) {
      // The package id is the word following "package" in the ips_create output.
      packageID = OsUtils.extractNextWord(adrOutput, "package");
      adrpackage = adrpackage + " in package_id: " + packageID;
      Debug("\nB) Testing command - ips_gen " + packageID + ":");
      
      adrOutput = adrApp.runApplication("ips_gen " + packageID);
      // "file" must appear after position 0; otherwise no generated file is assumed and an error
      // is returned.
      if (adrOutput != null && adrOutput.indexOf("file") > 0) {
        fileCollected = OsUtils.extractNextWord(adrOutput, "file");
        
        // Commas are removed, e.g. "file /x/a.zip," gives "DA_FILE_COLLECTED=/x/a.zip".
        fileCollected = "DA_FILE_COLLECTED=" + fileCollected.replaceAll(",", "");
        logger.info(DiagAssistMsgID.INFO, new Object[] { "Processing zip file: " + fileCollected });
        // Only when "zip" appears past index 1 is the marker stripped and the path stored as the
        // archive path.
        if (fileCollected.indexOf("zip") > 1) {
          fileCollected = fileCollected.replace("DA_FILE_COLLECTED=", "");
          setCollector_archive_path(fileCollected);
        } 
      } else {
        return "ERROR: Could not create for incident: " + incidentId;
      } 
      File collectedZipFile = new File(fileCollected);
      if (!collectedZipFile.canRead())
        return "ERROR: Could not read ips_gen created zip: " + fileCollected + " for incident: " + incidentId;
      adrpackage = adrpackage.replace("{1}", fileCollected);
      // The ips_gen output is checked for errors only after the zip is found readable.
      errorCheck = checkOutputForErrors(adrOutput);
      if (!errorCheck.equals("NONE")) {
        Debug("ips_gen failed with error: " + errorCheck);
        return "ERROR: ips_gen failed with error: " + errorCheck + " for incident_id: " + incidentId;
      } 
      Debug("\nC) Testing command - ips_fin_pkg " + packageID + ":");
      
      // A finalize failure replaces the result with an ERROR string, but the archive path stored
      // above stays set.
      adrOutput = adrApp.runApplication("ips_fin_pkg " + packageID);
      errorCheck = checkOutputForErrors(adrOutput);
      if (!errorCheck.equals("NONE")) {
        Debug("ips_fin_pkg failed with error: " + errorCheck);
        adrpackage = "ERROR: ips_fin_pkg failed with error: " + errorCheck;
      } 
      logger.info(DiagAssistMsgID.INFO, new Object[] { "createAdrPackage returning: " + adrpackage });
      
      return adrpackage;
    } 
    Debug("ips_create failed with error: " + errorCheck);
    
    return "ERROR: ips_create failed with error: " + errorCheck + incidentId;
  }
  
  
  /**
   * The help method provides the command-line options and some brief usage info.
   */
  public static void help() {
    
    // Help goes to standard output only; it sets no flags.
    System.out.println("ASR Collector \n\n" + "Usage: java -DORACLE_HOME=path AsrCollector [-?|-h|-v] \n" + 
    "      -help\n" + "      -asr_status\n" + "      -collect -sr_number Sr_number_string -output_path {full_path_of_zip} \\" + 
    "         -target em_target_type -error registered_error_code [-skip_upload]  \n" + 
    "            [-error_msg extr_err_Msg] [-extra_args args] \n" + 
    
    "          (registered_error_codes found in: asr_error_collection_map.xml) \n" + 
    "         -upload collection_file\n" + "         -getupdates\n" + 
    " Other Non-required Options: \n" + "         -?|-help - this programs help\n" + 
    "         -v - verbose mode shows more details\n" + "\nExamples:\n" + 
    "  java AsrCollector -collect -target j2ee_application -error BEA-000383 \n" + 
    "  java AsrCollector -collect -target oracle_database -error ORA-600 -extra_args \n" + 
    "  java AsrCollector -collect -target oracle_database -error ORA-700 -error_msg kskthewt:badstate2\n" + 
    "  java AsrCollector -help");
  }
  
  /**
   * parseOptions - provides basic options parsing of command-line arguments sent by the user.
   * @param args
   * @param debug prints each parsed argument when true
   */
  public void parseOptions(String[] args, boolean debug) {
    
    // Value options advance i and read the next element, so each must be followed by its value or
    // the array index runs past the end.
    for (int i = 0; i < args.length; i++) {
      
      if (debug) {
        System.out.print(" args[" + i + "]: " + args[i]);
      }
      
      // "-h" as a prefix also covers "-help" and any other word starting "-h"; the increment also
      // skips the argument after the help flag.
      if (args[i].startsWith("-?") || args[i].startsWith("-h") || args[i].startsWith("-help")) {
        i++;
        
        setAsr_help(true);
        
      } else if (args[i].startsWith("-asr_status")) {
        setAsr_status(true);
        
      } else if (args[i].startsWith("-collect")) {
        setCollect(true);
        setAction(args[i].toLowerCase().substring(1));
      } else if (args[i].startsWith("-target")) {
        i++;
        setTarget_type(args[i]);
        if (debug) {
          System.out.print(" args[" + i + "]: " + args[i]);
        }
      } else if (args[i].equals("-error")) {
        i++;
        setError_code(args[i]);
        if (debug) {
          System.out.print(" args[" + i + "]: " + args[i]);
        }
      } else if (args[i].equals("-error_msg")) {
        i++;
        setError_message(args[i]);
        if (debug) {
          System.out.print(" args[" + i + "]: " + args[i]);
        }
      } else if (args[i].equals("-extra_args")) {
        i++;
        setExtra_args(args[i]);
        if (debug) {
          System.out.print(" args[" + i + "]: " + args[i]);
        }
      } else if (args[i].startsWith("-v")) {
        setVerbose(true);
        
      } else if (args[i].equals("-sr_number")) {
        i++;
        setSr_number(args[i]);
        if (debug) {
          System.out.print(" args[" + i + "]: " + args[i]);
        }
      } else if (args[i].equals("-output_path")) {
        i++;
        setOutput_path(args[i]);
        if (debug) {
          System.out.print(" args[" + i + "]: " + args[i]);
        }
      } else if (args[i].startsWith("-skip_upload")) {
        setSkip_upload(true);
      } 
    } 
    if (debug)
      System.out.println(); 
  }
  
  /**
   * Reads the credentials through getDaProperty, prints the user, SR number and file, and only
   * logs an IOException; nothing is returned to the caller.
   */
  public void uploadFileOLD() {
    String userId = this.propertiesManager.getDaProperty("DA.asr_mos_userid");
    String pass = this.propertiesManager.getDaProperty("DA.asr_mos_password");
    System.out.println("Calling SR Upload for user: " + userId + " using sr: " + this.srNumber + " and file: " + this.outputPath);
    try {
      OsUtils.runStreamUploadOSCommand(this.srNumber, this.outputPath, userId, pass);
    } catch (IOException e) {
      logger.error(DiagAssistMsgID.ERROR, new Object[] { "IOException running OS command: " + e });
    } 
  }
  
  
  /**
   * Records the file a collection made and, when -output_path is given, zips it there.
   */
  private void archiveCollected(String path) {
    // The path is stored first because zipCollectedFile reads it from the field.
    setCollector_archive_path(path);
    if (getOutput_path().length() > 0) zipCollectedFile();
  }

  /**
   * Zips the archived file into outputPath and reports true only when the zip count is positive;
   * an unreadable source is logged and gives false.
   */
  public boolean zipCollectedFile() {
    boolean zipedFileSuccessful = false;
    if (getCollector_archive_path() != null) {
      String collectorArchive_path = getCollector_archive_path();
      File collectedZipFile = new File(collectorArchive_path);
      if (collectedZipFile.canRead()) {
        Debug("TRYING TO LOAD FILE: " + collectedZipFile.getName() + " from dir: " + collectedZipFile.getParent());
        // Zips the single named file from its parent directory into outputPath.
        int zipCount = ZipUtils.createZipFile(this.outputPath, collectedZipFile.getParent(), collectedZipFile.getName(), false, true);
        if (zipCount > 0)
          zipedFileSuccessful = true; 
        Debug("ZIP COUNT=" + zipCount);
      } else {
        logger.error(DiagAssistMsgID.ERROR, new Object[] { "Could not read file: " + collectedZipFile.getName() + " from dir: " + collectedZipFile.getParent() });
      } 
    } 
    return zipedFileSuccessful;
  }
  
  
  /**
   * Uploads the named file to the current SR using credentials from the properties manager,
   * returning "OK:" on success or an ERROR or validation message.
   */
  public String uploadFile(String fileName) {
    String errorMsg = "";
    String userId = this.propertiesManager.getProperty("DA.asr_mos_userid");
    String pass = this.propertiesManager.getProperty("DA.asr_mos_password");
    
    File file = new File(fileName);
    // An unreadable file stops before any upload object is built.
    if (!file.canRead()) {
      return "ERROR: Using SR: " + this.srNumber + ", Could not read upload file: " + fileName;
    }
    
    DiagPkgUpload upload = new DiagPkgUpload(userId, pass, this.srNumber, file);
    // A failed requirement check returns the uploader's own message without trying the upload.
    if (!upload.validateRequirements()) {
      return upload.getErrorMsg();
    }
    
    String uploadCommandResponse = upload.uploadSRFile();
    
    // Only a response starting "OK:" counts as success; anything else is wrapped with an ERROR
    // prefix.
    if (uploadCommandResponse.startsWith("OK:")) {
      errorMsg = "OK: File " + fileName + " uploaded for SR: " + this.srNumber;
    } else {
      errorMsg = "ERROR: " + uploadCommandResponse;
    } 
    return errorMsg;
  }
  
  /**
   * @param args
   */
  public static void main(String[] args) {
    // Built first so the logger is set up and ORACLE_HOME is read before parsing.
    AsrCollector asrCollector = new AsrCollector();
    
    // With testItem at 0 the mock argument list below is not used.
    Integer testItem=0;
    
    if (testItem != 0) {
      String[] mockDebugArgs8 = { "-v", "-collect", "-sr_number", "123", "-output_path", "D:\\java.java", "-target", "oracle_database", "-error", "ORA-700", "-error_msg", "NODE2", "-extra_args", "5126" };
      // With no arguments help is printed, then parsing sets no flag, so the final branch prints a
      // warning and help again.
      args = mockDebugArgs8; } else if (args.length == 0) {
      help();
    } 
    asrCollector.parseOptions(args,false);    
    // Help is checked before status and collect, so it wins when several flags are given.
    if (asrCollector.asrHelp) {      
      if (asrCollector.isVerbose()) {
        System.out.println("main() ... asrCollector.getHelp()");
        
      }
      help();
      
    } else if (asrCollector.asrStatus) {      
      if (asrCollector.isVerbose()) {
        System.out.println("main() ... asrCollector.getSetupStatus ()");
      }
      DaCollector.getSetupStatus(false);
      
    } else if (asrCollector.collect) {
      if (asrCollector.isVerbose()) {
        System.out.println("main() asrCollector.runApplication(" + asrCollector.getAction() + ")");
      }
      // Only the target type is tested here; an empty error code still reaches runCollection.
      if (!"".equals(asrCollector.getTarget_type()) && !"".equals(asrCollector.getTarget_type()))
      {
        asrCollector.verboseMsg("RUNNING: target_type=" + asrCollector.getTarget_type() + ",error_code=" + asrCollector.getError_code() + ",error_message=" + asrCollector.getError_message() + ", extra_args=" + asrCollector.getExtra_args() + ", sr_number=" + asrCollector.getSr_number() + ", output_path=" + asrCollector.getOutput_path());
        
        String collectorMessage = asrCollector.runCollection(asrCollector.getTarget_type(), asrCollector.getError_code(), asrCollector.getError_message(), asrCollector.getExtra_args());
        // The upload sends the output path, so a collection without -output_path uploads an empty
        // file name, which uploadFile rejects as unreadable.
        if (!asrCollector.skipUpload && collectorMessage.startsWith("OK:")) {
          String uploadResult = asrCollector.uploadFile(asrCollector.getOutput_path());
          System.out.println(uploadResult);
        } else {
          System.out.println("" + collectorMessage);
        } 
      } else {
        System.out.println("ERROR: Invalid options for collect. ");
        System.out.println("Example Usage:\n  java oracle.sysman.da.asr.AsrCollector -collect -target j2ee_application -error BEA-000383");
      } 
    } else {
      System.out.println("WARNING: Invalid Command Argument: (see help)\n");
      
      help();
    } 
  }
  
  
}
