/*
 * Runs menu command rows: Hashtables keyed by command_type, command_args, per-OS command_args_*
 * variants, command_promptN entries and output-match settings. tokenReplacements fills %%token%%
 * placeholders from the collector lookup, interactive prompts and user properties, then stores the
 * chosen per-OS command as platform_cmd. runCommand dispatches on command_type to runOsCommand
 * (shell, Windows temp script or SSH), runApp (a collector class named by a property) or DaSystem
 * (built-in admin commands). It then filters the result with runMatchFilter, shows it and saves it
 * through SaveOutput; runMetric returns the text instead. Each run method restarts the shared
 * stopwatch that SaveOutput and file logging later stop, so a run must come first.
 */
package oracle.sysman.da.common;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.sysman.da.apps.AdrApplicationImpl;
import oracle.sysman.da.apps.DiagassistApps;
import oracle.sysman.da.apps.FileApplicationImpl;
import oracle.sysman.da.apps.OcmApplicationImpl;
import oracle.sysman.da.apps.RdaApplicationImpl;
import oracle.sysman.da.apps.SqlplusApplicationImpl;
import oracle.sysman.da.cli.DaCli;
import oracle.sysman.da.cli.DaCliMenuObj;
import oracle.sysman.da.security.DaWallet;
import oracle.sysman.da.security.SshException;
import oracle.sysman.da.utils.CollectionUtils;
import oracle.sysman.da.utils.Constants;
import oracle.sysman.da.utils.DaSSH;
import oracle.sysman.da.utils.OsUtils;
import oracle.sysman.da.utils.PropertiesManager;
import oracle.sysman.da.utils.RunOSCommandObj;
import oracle.sysman.da.utils.Stopwatch;
import oracle.sysman.da.utils.XmlUtils;
import oracle.sysman.da.utils.ZipUtils;

/**
 * Runs menu commands (OS, collectors, DA system commands) and saves their output.
 */

public class ExecutionEngine extends Constants
{

  /**
   * Static, so the static clearOsCommand can log without an instance.
   */
  private static final Logger logger           =
      Logger.getInstance(ExecutionEngine.class);
  /**
   * Shared by every instance and by the static clearOsCommand. The constructor replaces it with
   * the DA property ORACLE_HOME when the system property is missing or too short. It is passed to
   * OsUtils.runOSCommand with each shell command, and it becomes the only environment entry when
   * no environment hash is available.
   */
  private static String       oracleHome       =
      System.getProperty("ORACLE_HOME");
  /**
   * Debug prints only while this equals "on". It starts as "off", and runCommand, runSshCommand
   * and getSplitPrereq check it before their larger debug dumps.
   */
  private String              debugSetting     = "off";
  /**
   * When true, runOsCommand also prints the raw standard output of each shell command before
   * returning it.
   */
  private boolean             echoOutput       = false;
  /**
   * Instance helper used for the prompts in applyPromptTokens, for the use_wallet and
   * browser_viewer_spawned resets, and for logging SSH output files; most other methods build
   * their own DaAdminUtils.
   */
  private DaAdminUtils        adminUtils       = null;
  /**
   * When not empty, SaveOutput and SaveCliOutput append every result to this one file instead of
   * writing a separate file per command.
   */
  private String              spoolFilePath = "";
  /**
   * Restarted by runCommand, runMetric and runOsCommand; the logging calls stop it to report
   * elapsed seconds. runOsCommand restarts it, so an OS command's timing starts at the shell run,
   * not at the heading printed by runCommand.
   */
  private Stopwatch           stopwatch        = null;
  /**
   * Filled by the disk_usage system command with the keys DA_OUTPUT_DIR_BYTES_USED,
   * DA_OUTPUT_FREE_SPACE and DA_PERCENT_USED_SPACE; it is null until that command runs.
   */
  public Hashtable            diskUsage        = null;

  public ExecutionEngine()
  {
    // propertiesManager is not declared in this class, so it is an inherited field, and every
    // method below reads its settings through it.
    propertiesManager = PropertiesManager.getInstance();
    adminUtils = new DaAdminUtils();

    // A value shorter than three characters, such as an empty string, counts as unset and is
    // replaced by the DA property of the same name.
    if (oracleHome == null || oracleHome.length() < 3)
    {
      oracleHome = propertiesManager.getDaProperty("ORACLE_HOME");
    }

    setupLogger(logger);
  }

  public void Debug(String message)
  {
    if (debugSetting.equals("on"))
    {
      System.out.println("DEBUG> " +message);
    }
  }

  /**
   * Set it back to an empty string to return to one output file per command; see SaveOutput and
   * SaveCliOutput.
   */
  public void setSpoolFilePath(String spoolFilePathIn)
  {
    spoolFilePath = spoolFilePathIn;
  }

  public String getSpoolFilePath()
  {
    return spoolFilePath;
  }

  /**
   * Wraps the text in terminal escape sequences that switch an attribute on and then reset all
   * attributes, so the text after it prints normally. The callers in this class apply these
   * wrappers only on non-Windows systems.
   */
  public static String toBold(String s)
  {
    return "\033[1m" + s + '\033' + "[0m";
  }

  /**
   * Same wrapping with color attributes. The match filters use it to highlight text on non-Windows
   * systems; on Windows they use asterisks instead.
   */
  public static String toYellowBlue(String s)
  {
    return "\033[1;33;44m" + s + '\033' + "[0m";
  }

  /**
   * runOsCommand uses this to color the standard-error heading on Unix.
   */
  public static String toError(String s)
  {
    return "\033[1;31;44m" + s + '\033' + "[0m";
  }

  /**
   * lookupTargetCollection
   * 
   * @return the collector args for the detected target
   */
  public String lookupTargetCollection()
  {
    // The result replaces command_args for an "Rda collect" row in tokenReplacements. It stays
    // empty when nothing in the map matches or the map cannot be read.
    String collector = "";
    String target =  "host";
    // The isExaData check takes precedence over everything else. The fixed profile argument is
    // returned without reading the targets list or the collection map.
    if(propertiesManager.isExaData())
    {
      return "run_profile=Exadata_Assessment";
    }
    
    List targetsList = propertiesManager.getTargetsList();

    Debug("Total targets arrayList: " + targetsList.size());

    // Each matching entry overwrites target, so the last matching entry in the list decides. A
    // listener counts as a database target, and unknown types leave the earlier value in place.
    // For example, [oracle_listener, oracle_apache] ends as oracle_apache.
    for (int j = 0; j < targetsList.size(); j++)
    {
      Debug("TARGET: " + targetsList.get(j));

      if (targetsList.get(j).equals("oracle_database") || targetsList.get(j).equals("oracle_listener"))
      {
        target = "oracle_database";
        Debug("MATCHED TARGET: " + target);

      }
      else
        if (targetsList.get(j).equals("j2ee_application") || targetsList.get(j).equals("oracle_apache")
            || targetsList.get(j).equals("oracle_psft_websrv") || targetsList.get(j).equals("oracle_ebs"))
        {
          target = (String) targetsList.get(j);
        }
    }

    /** Default target by product family when only the host was found **/
    if ("host".equals(target) && PF_DATABASE == propertiesManager.getProductFamily())
    {
      // Reached only when no listed entry matched. The product family then supplies a default, so
      // the map lookup still has a target to filter on.
      target = "oracle_database";
    }
    else
      if ("host".equals(target) && PF_APPLICATION_SERVER == propertiesManager.getProductFamily())
      {
        target = "weblogic_j2eeserver";
      }

    /**
     * put target in match filter for both the target and the type of collector args
     **/
    String targetFilterXpath =
        "/*//target[text() = \"" + target + "\"]|" + "/*//version[../target/text() = \"" + target + "\"]|"
            + "/*//tool[../target/text() = \"" + target + "\"]|" + "/*//toolArgs[../target/text() = \"" + target + "\"]";
    // The filter above selects the target, version, tool and toolArgs nodes that belong to the
    // chosen target. This default version matters only for targets that are not databases.
    // Versions are compared with startsWith, so "11.x" matches a map version of "11".
    String databaseVersion = "11.x";

    if (target.equals("oracle_database"))
    {
      // Only database targets ask the sqlplus tool for its version, which lets the version loop
      // below pick per-version toolArgs.
      databaseVersion = new SqlplusApplicationImpl().getVersion();
    }

    /**
     * Read the collection map and pick the toolArgs matching the target version.
     **/
    try
    {
      // The filter selects four kinds of node, so a four-entry map is read as a single variant,
      // and toolArgs1 is taken without any version check. More entries mean several version
      // variants; the keys are expected to be numbered version1..version3 with matching
      // toolArgs1..toolArgs3.
      final byte TARGET_TO_MAKE_COLLECTION = 4;
      Map xpathMapKey =
          XmlUtils.getXpathMapKey("./menus/da_collection_map.xml", targetFilterXpath, TARGET_TO_MAKE_COLLECTION);

      if (xpathMapKey != null && xpathMapKey.size() == TARGET_TO_MAKE_COLLECTION)
      {
        collector = (String) xpathMapKey.get("toolArgs1");
      }
      else
        if (xpathMapKey != null && xpathMapKey.size() > TARGET_TO_MAKE_COLLECTION)
        {
          Iterator xpathMapKeysIterator = xpathMapKey.keySet().iterator();
          while (xpathMapKeysIterator.hasNext())
          {
            String key = (String) xpathMapKeysIterator.next();
            String val = (String) xpathMapKey.get(key);

            if (key.equals("version1") && databaseVersion.startsWith(val))
            {
              collector = (String) xpathMapKey.get("toolArgs1");

            }
            else
              if (key.equals("version2") && databaseVersion.startsWith(val))
              {
                collector = (String) xpathMapKey.get("toolArgs2");

              }
              else
                if (key.equals("version3") && databaseVersion.startsWith(val))
                {
                  collector = (String) xpathMapKey.get("toolArgs3");
                }
          }// while
        }// else if
    }// end try
    catch (IOException e)
    {
      logger.error(DiagAssistMsgID.ERROR, new Object[] { "Error with IO file: ./menus/da_collection_map.xml " 
                                                                + e.getMessage() });
    }
    catch (Exception e)
    {
      logger.error(DiagAssistMsgID.ERROR, new Object[] { "Error with file: ./menus/da_collection_map.xml " 
                                                                + e.getMessage() });
    }

    return collector;

  }

  /**
   * Shortcut with no menu file, so the command_promptN step is skipped.
   */
  public Hashtable tokenReplacements(Hashtable hash)
  {
    return tokenReplacements(hash, "");
  }

  public Hashtable tokenReplacements(Hashtable hash, String menuFile)
  {

    DaCliMenuObj menuObj = null;

    // An empty menu file name leaves menuObj null, which makes the three-argument form skip the
    // prompts.
    if (StringUtils.notEmpty(menuFile))
    {
      menuObj = new DaCliMenuObj(menuFile);
    }
    return tokenReplacements(hash, menuObj);
  }

  /**
   * Builds the runnable row in a fixed order: collector lookup, prompt answers, user properties,
   * then per-OS command selection. Prompt answers come before user properties, so a token the user
   * answered is already gone when property keys are replaced. Selection must come last, because
   * replacePlaceholder edits the per-OS key that selectPlatformArgs then reads. command_type and
   * command_args must both be present, since both are lowercased without a null check.
   */
  public Hashtable tokenReplacements(Hashtable hash, DaCliMenuObj menuObj)
  {
    Hashtable returnHash = null; // temporary workspace hash

    String command_type = (String) hash.get("command_type");
    String command_args = (String) hash.get("command_args");

    Debug("tokenReplacements().STARTING WITH: " + command_args);

    /** 1st check to determine RDA collection type and fetch **/
    /** Returned tokens based on target type oracle_database, j2ee_application etc **/
    returnHash = new Hashtable(hash);

    // The work happens on a copy, so the caller's row keeps its placeholders and the same menu row
    // can be tokenized again on the next run. The test ignores case, so "RDA" with "COLLECT" also
    // triggers the target lookup.
    if (command_type.toLowerCase().equals("rda") && command_args.toLowerCase().equals("collect"))
    {
      returnHash.put("command_args", lookupTargetCollection());
    }

    /** inst/dbname token storage area **/
    if (menuObj != null)
    {
      // Prompt answers can also add DA_FILE_COLLECTED or DA_DIR_COLLECTED keys to the row, which
      // runCommand later appends and logs.
      returnHash = applyPromptTokens(returnHash, menuObj);
    }

    /** third make replacemenets to the command args. **/
    returnHash = replaceUserProperties(returnHash);

    /** select win/lin -- this is called here to make sure tokens replaced properly **/
    String platformCommand = selectPlatformArgs(returnHash);

    // platform_cmd is the text that runOsCommand and runApp execute. When it is absent or the
    // literal "null", they fall back to command_args.
    returnHash.put("platform_cmd", platformCommand);
    Debug("tokenReplacements().ENDING WITH: " + platformCommand);
    return returnHash;
  }

  /**
   * Same steps as tokenReplacements but without interactive prompts. After the per-OS command is
   * selected, CollectionUtils.replaceKeyValue is applied with the session wallet. That result is
   * stored only in platform_cmd; command_args and the per-OS keys keep the text from before this
   * step.
   */
  public Hashtable webTokenReplacements(Hashtable hash)
  {
    Hashtable returnHash = null; // temporary workspace hash

    String command_type = (String) hash.get("command_type");
    String command_args = (String) hash.get("command_args");

    Debug("tokenReplacements().STARTING WITH: " + command_args);

    /** 1st check to determine RDA collection type and fetch **/
    /** Returned tokens based on target type oracle_database, j2ee_application etc **/
    returnHash = new Hashtable(hash);

    if (command_type.toLowerCase().equals("rda") && command_args.toLowerCase().equals("collect"))
    {
      returnHash.put("command_args", lookupTargetCollection());
    }

    /** REPLACE TOKENS TO GET USER PROPEPRTIES **/
    returnHash = replaceUserProperties(returnHash);

    String platformCommand = selectPlatformArgs(returnHash);

    platformCommand = CollectionUtils.replaceKeyValue(platformCommand, propertiesManager.getSessionWallet());

    returnHash.put("platform_cmd", platformCommand);

    return returnHash;
  }

  /**
   * The list holds the same Hashtable instance that was passed in, so later changes to the row
   * show through the returned menu object.
   */
  public DaCliMenuObj getPostTokenizedTmpMenuObj(Hashtable ashash)
  {

    DaCliMenuObj daCliTemp = new DaCliMenuObj();

    ArrayList listworkspace = new ArrayList();

    listworkspace.add(ashash);

    daCliTemp.setCommands(listworkspace);

    return daCliTemp;
  }

  /**
   * Dispatches one tokenized row and handles the console side of a run: heading, result display
   * and saving. Results are displayed and saved only in the command_line and command_cli UIs. Any
   * other UI type, such as the batch mode that applyPromptTokens switches to, gets the text back
   * without printing or saving. System command results are displayed but never saved.
   */
  public String runCommand(Hashtable hash, String menufile)
  {
    // Restarted here so that file logging below and in SaveOutput measures this run; runOsCommand
    // restarts it again for OS rows.
    stopwatch = new Stopwatch().start();

    String output = "";
    String command_title = (String) hash.get("command_title");
    String command_menu = (String) hash.get("command_menu");
    String command_type = (String) hash.get("command_type");
    String command_output_match = (String) hash.get("command_output_match");
    String command_args = (String) hash.get("command_args");

    if (debugSetting.equals("on"))
    {
      Debug("Top of runCommand: dump hash");
      XmlUtils.dumpHashTable(hash);
    }

    String platform_cmd = (String) hash.get("platform_cmd");

    // The literal text "null" is treated like a missing value.
    if (platform_cmd == null || "null".equals(platform_cmd))
    {
      platform_cmd = command_args;
    }

    if (command_title == null || command_title.length() == 0 || "null".equals(command_title))
    {
      command_title = "";
    }

    Debug("runCommand: " + "MENU: " + command_menu + " command_args: " + command_args + " command_output_match: "
        + command_output_match);

    int include_command_args = 0;

    // The property must be present, because its value is lowercased without a null check. Only
    // "true", in any case, makes the heading show the command text instead of the title.
    String show_command_args = propertiesManager.getDaProperty("show_command_args");
    if (show_command_args.toLowerCase().equals("true"))
    {
      include_command_args = 1;
    }
    // OS and System rows get fixed headings; every other type names itself, so "Rda" becomes "RDA
    // collector running: ".
    String runHeader;
    if (command_type.equals("OS"))
    {
      runHeader = "\nOs command execution: ";
    }
    else
    {
      if (command_type.equals("System"))
      {
        runHeader = "\nDA System Command: ";
      }
      else
      {
        runHeader = "\n" + command_type.toUpperCase() + " collector running: ";
      }
    }
    // Bold escapes are added only on Unix terminals.
    if (isUnix)
    {
      runHeader = toBold(runHeader);
    }

    if (propertiesManager.getUI_TYPE().equals("command_line"))
    {
      if (include_command_args != 0)
      {
        // Long commands are cut to 30 characters in the heading; for example, a 45-character
        // command shows its first 30 characters followed by the note.
        if (platform_cmd.length() < 30)
        {
          System.out.println(runHeader + platform_cmd + "\n");
        }
        else
        {
          System.out.println(runHeader + platform_cmd.substring(0, 30) + " (only first 30 chars) "
              + "\n");
        }
      }
      else
      {
        // OS titles get no extra blank line; the other types add one.
        if (command_type.equals("OS"))
        {
          System.out.println(runHeader + command_title);
        }
        else
        {
          System.out.println(runHeader + command_title + "\n");

        }
      }// not command_args                  
    } // command_line

    // OS rows report collected files in two ways: marker lines that the command itself prints, and
    // DA_FILE_COLLECTED or DA_DIR_COLLECTED keys that prompt answers put into the row. Each item
    // found is logged with the elapsed time.
    if (command_type.equals("OS"))
    {
      DaAdminUtils daAdminUtils = new DaAdminUtils();
      output = runOsCommand(hash);
      // The line scan runs only when the text contains a file marker, so a command that prints
      // only DA_DIR_COLLECTED lines is not scanned here. A file marker's value goes through
      // OsUtils.getNewestFile before logging, while a directory marker is logged as written.
      if (output.indexOf("DA_FILE_COLLECTED=") >= 0)
      {
        String[] outputArray = OsUtils.linesToArray(output);
        for (int j = 0; j < outputArray.length; j++)
        {
          if (outputArray[j].startsWith("DA_FILE_COLLECTED="))
          {
            String filesFound = OsUtils.getNewestFile(outputArray[j].replaceAll("DA_FILE_COLLECTED=", ""));
            if (!"".equals(filesFound))
            {
              daAdminUtils.logCollectedFiles("os", "file", filesFound, "os_command", stopwatch.stop().getElapsedSecondsString());
            }
            else
            {
              logger.error(DiagAssistMsgID.ERROR, new Object[] { "Error: Could not get DA_FILE_COLLECTETD= extracted  from line: " 
                                                                        + outputArray[j] });
            }
          }
  
          if (outputArray[j].startsWith("DA_DIR_COLLECTED="))
          {
            String filesFound = outputArray[j].replaceAll("DA_DIR_COLLECTED=", "");
            if (!"".equals(filesFound))
            {
              daAdminUtils.logCollectedFiles("os", "dir", filesFound, "os_command", stopwatch.stop().getElapsedSecondsString());
            }
            else
            {
              logger.error(DiagAssistMsgID.ERROR, new Object[] { "Error: Could not get DA_DIR_COLLECTETD= extracted  from line: " 
                                                                        + outputArray[j] });
            }
          }
        }
      }
      // Values set from prompt answers are appended as marker lines, so the saved output records
      // them too. They are logged separately from any markers the command printed.
      String DA_FILE_COLLECTED_VAR = (String) hash.get("DA_FILE_COLLECTED");
      if (DA_FILE_COLLECTED_VAR != null)
      {
        output = output + "\nDA_FILE_COLLECTED=" + DA_FILE_COLLECTED_VAR;
        daAdminUtils.logCollectedFiles("os", "file", DA_FILE_COLLECTED_VAR, "os_command", stopwatch.stop().getElapsedSecondsString());
      }
      String DA_DIR_COLLECTED_VAR = (String) hash.get("DA_DIR_COLLECTED");
      if (DA_DIR_COLLECTED_VAR != null)
      {
        output = output + "\nDA_DIR_COLLECTED=" + DA_DIR_COLLECTED_VAR;
        daAdminUtils.logCollectedFiles("os", "dir", DA_DIR_COLLECTED_VAR, "os_command", stopwatch.stop().getElapsedSecondsString());
      }
    }
    else
    {
      // Types are matched with case, so "rda" would not run here. Each listed type goes through
      // runApp, which needs the collector.<type> property naming its class.
      if (command_type.equals("Rda") || command_type.equals("Adr") || command_type.equals("Ocm")
          || command_type.equals("File") || command_type.equals("Sql") || command_type.equals("Wls")
          || command_type.equals("Sqlplus"))
      {
        output = runApp(hash, menufile);
      }
      else
      {
        if (command_type.equals("System"))
        {
          Debug("OK, SYSTEM calling DaSystem(hashtable) ");
          output = DaSystem(hash);
        }
      }
    }

    Debug("Command output from type: " + hash.get("command_type") + " args: " + platform_cmd);

    // An unknown command_type leaves output as the empty string. That result takes this branch and
    // is filtered, shown and saved like any other result; only a null result reaches the else
    // branch.
    if (output != null)
    {
      // Filter specs of five characters or fewer are ignored. A working spec such as
      // "basic|contains|x|all" is always longer.
      if (command_output_match != null && command_output_match.length() > 5)
      {
        output = runMatchFilter(hash, output);
      }
  
      DaCli daCli = new DaCli();
      // Other UI types skip display and saving here. applyPromptTokens relies on this when it
      // switches to batch so that its helper command runs silently.
      if (propertiesManager.getUI_TYPE().equals("command_line")
          || propertiesManager.getUI_TYPE().equals("command_cli"))
      {
  
        daCli.viewOutput(output, "");
        
        // System command results are shown but not written to the spool directory.
        if (!command_type.equals("System"))
        {
          SaveOutput(hash, output, menufile);
        }
        else
        {
          System.out.println("\n");
        }
      }
    }//output != null
    else
    {
      // A null result is replaced by a fixed message. The message is shown, saved and printed
      // whatever the UI type, because this branch has no UI check.
      output = "... no output from command ran.";    
      DaCli daCli = new DaCli();
      daCli.viewOutput(output, "");
      SaveOutput(hash, output, menufile);
      System.out.println("... no output from command ran.");
    }

    return output;

  }

  /**
   * Runs a collector through the DiagassistApps interface. The class name comes from the DA
   * property collector.<command_type in lower case>, for example collector.rda for "Rda", and the
   * class is instantiated by reflection on each call. Reflection failures are logged and leave
   * diagObj null.
   */
  public String runApp(Hashtable hash, String menufile)
  {
    boolean useHelp = false;
    boolean useVersion = false;
    boolean useSummary = false;
    boolean useSummaryDetail = false;
    String appOutput = "";

    String command_type = (String) hash.get("command_type");
    String command_args = (String) hash.get("command_args");
    String platform_cmd = (String) hash.get("platform_cmd");
    if (platform_cmd == null || "null".equals(platform_cmd))
    {
      platform_cmd = command_args;
    }

    DiagassistApps diagObj = null;
    String propertyKey = "collector." + command_type.toLowerCase();
    String appType = propertiesManager.getDaProperty(propertyKey);

    Debug("#### ABOUT TO RUN command_type: " + command_type);
    try
    {
      diagObj = (DiagassistApps) Class.forName(appType).newInstance();
    }
    catch (ClassNotFoundException e)
    {
      logger.error(DiagAssistMsgID.ERROR, new Object[] { "ClassNotFoundException Issue for impl:" + command_type
          + " " + e });
    }
    catch (InstantiationException e)
    {
      logger.error(DiagAssistMsgID.ERROR, new Object[] { "InstantiationException Issue for impl:" + command_type
          + " " + e });
    }
    catch (IllegalAccessException e)
    {
      logger.error(DiagAssistMsgID.ERROR, new Object[] { "IllegalAccessException Issue for impl:" + command_type
          + " " + e });
    }

    // Keyword args go to dedicated methods instead of runApplication. help and version must match
    // exactly, ignoring case, while summary is a prefix: "summary detail" calls
    // getSummary("detail") and plain "summary" calls getSummary(""). Anything else runs
    // platform_cmd, which falls back to command_args.
    if (command_args.toLowerCase().equals("help"))
    {
      useHelp = true;
    }
    if (command_args.toLowerCase().equals("version"))
    {
      useVersion = true;
    }

    if (command_args.toLowerCase().startsWith("summary"))
    {
      useSummary = true;
      if (command_args.toLowerCase().indexOf("detail") > 0)
      {
        useSummaryDetail = true;
      }
    }

    if (useHelp)
    {
      appOutput = diagObj.getHelp();
    }
    else
      if (useVersion)
      {
        appOutput = diagObj.getVersion();
      }
      else
      {
        if (useSummary)
        {
          if (useSummaryDetail)
          {
            appOutput = diagObj.getSummary("detail");
          }
          else
          {
            appOutput = diagObj.getSummary("");
          }
        }
        else
        {
          appOutput = diagObj.runApplication(platform_cmd);
        }
      }

    return appOutput;
  }

  // RUN_METRICS Method
  public StringBuffer runMetric(Hashtable hash, String menufile)
  {
    // Runs a row like runCommand but collects everything into the returned buffer instead of
    // printing it. The buffer holds the collector heading for app types, then the OS heading, then
    // the filtered output, then DA_FILE_COLLECTED and DA_DIR_COLLECTED lines for the last file and
    // directory logged. Only a null result is saved. Sql and Wls rows are not dispatched here, so
    // they yield an empty buffer.
    StringBuffer sbOutput = new StringBuffer();
    String logFile = "";
    String dirLog = "";
    String command_title = "";
    int include_command_args = 0;
    stopwatch = new Stopwatch().start();

    String menu = "";
    String output = "";
    String output_header = "";

    String command_menu = (String) hash.get("command_menu");
    command_title = (String) hash.get("command_title");
    String command_type = (String) hash.get("command_type");
    String command_args = (String) hash.get("command_args");
    String command_output_match = (String) hash.get("command_output_match");

    String show_command_args = propertiesManager.getDaProperty("show_command_args");
    if (show_command_args.toLowerCase().equals("true"))
    {
      include_command_args = 1;
    }

    if (command_title == null || command_title.length() == 0 || "null".equals(command_title))
    {
      command_title = "";
    }

    Debug("runCommand: " + "MENU: " + command_menu + " command_args: " + command_args + " command_output_match: "
        + command_output_match);

    String platform_cmd = (String) hash.get("platform_cmd");
    if (platform_cmd == null || "null".equals(platform_cmd))
    {
      platform_cmd = command_args;
    }

    if (command_type.equals("OS"))
    {
      DaAdminUtils daAdminUtils = new DaAdminUtils();

      // The OS heading goes into menu, which is appended after any collector heading. The
      // 30-character cut works as in runCommand, but a short command gets no trailing newline
      // here.
      output_header = "\nOs command execution: ";
      if (include_command_args != 0)
      {
        if (platform_cmd.length() < 30)
        {
          menu += output_header + platform_cmd;
        }
        else
        {
          menu += output_header + platform_cmd.substring(0, 30) + " (only first 30 chars) " + "\n";
        }
      }
      else
      {
        menu += output_header + command_title + "\n";
      }

      output = runOsCommand(hash);
      if (output.indexOf("DA_FILE_COLLECTED=") >= 0)
      {
        String outputArray[] = OsUtils.linesToArray(output);
        for (int j = 0; j < outputArray.length; j++)
        {
          if (outputArray[j].startsWith("DA_FILE_COLLECTED="))
          {
            String filesFound = OsUtils.getNewestFile(outputArray[j].replaceAll("DA_FILE_COLLECTED=", ""));
            if (!"".equals(filesFound))
            {
              daAdminUtils.logCollectedFiles("os", "file", filesFound, "os_command", stopwatch.stop().getElapsedSecondsString());
              // Each logged file overwrites logFile, so when there are several markers, the final
              // marker line repeats the last one.
              logFile = filesFound;
            }
            else
            {
              logger.error(DiagAssistMsgID.ERROR, new Object[] { "Error: Could not get DA_FILE_COLLECTETD= extracted  from line: " 
                                                                        + outputArray[j] });
            }
          }

          if (outputArray[j].startsWith("DA_DIR_COLLECTED="))
          {
            String filesFound = outputArray[j].replaceAll("DA_DIR_COLLECTED=", "");
            if (!"".equals(filesFound))
            {
              daAdminUtils.logCollectedFiles("os", "dir", filesFound, "os_command", stopwatch.stop().getElapsedSecondsString());
              dirLog = filesFound;
            }
            else
            {
              logger.error(DiagAssistMsgID.ERROR, new Object[] { "Error: Could not get DA_DIR_COLLECTETD= extracted  from line: " 
                                                                        + outputArray[j] });
            }
          }
        }
      }
      // A prompt-supplied file or directory is logged after the scanned ones, so it is what
      // logFile and dirLog end up holding.
      String DA_FILE_COLLECTED_VAR = (String) hash.get("DA_FILE_COLLECTED");
      if (DA_FILE_COLLECTED_VAR != null)
      {
        output = output + "\nDA_FILE_COLLECTED=" + DA_FILE_COLLECTED_VAR;
        daAdminUtils.logCollectedFiles("os", "file", DA_FILE_COLLECTED_VAR, "os_command", stopwatch.stop().getElapsedSecondsString());
        logFile = DA_FILE_COLLECTED_VAR;
      }
      String DA_DIR_COLLECTED_VAR = (String) hash.get("DA_DIR_COLLECTED");
      if (DA_DIR_COLLECTED_VAR != null)
      {
        output = output + "\nDA_DIR_COLLECTED=" + DA_DIR_COLLECTED_VAR;
        daAdminUtils.logCollectedFiles("os", "dir", DA_DIR_COLLECTED_VAR, "os_command", stopwatch.stop().getElapsedSecondsString());
        dirLog = DA_DIR_COLLECTED_VAR;
      }
    }
    else
    {
      if (command_type.equals("Rda") || command_type.equals("Adr") || command_type.equals("Ocm")
          || command_type.equals("File") || command_type.equals("Sqlplus"))
      {
        String strRunHeader = "\n" + command_type.toUpperCase() + " collector running: ";
        if (include_command_args != 0)
        {
          sbOutput.append(strRunHeader + platform_cmd + "\n");
        }
        else
        {
          sbOutput.append(strRunHeader + command_title + "\n");
        }
        output = runApp(hash, menufile);
      }
      else
      {
        if (command_type.equals("System"))
        {
          Debug("OK, SYSTEM calling DaSystem(hashtable) ");
          output = DaSystem(hash);
        }
      }
    }

    Debug("Command output from type: " + hash.get("command_type") + " args: " + platform_cmd);

    // menu holds the OS heading and is empty for other types, so for collectors the buffer starts
    // with the collector heading instead.
    sbOutput.append(menu);
    if (output != null)
    {
      if (command_output_match != null && command_output_match.length() > 5)
      {
        output = runMatchFilter(hash, output);
      }

      sbOutput.append(output);
    }
    else
    {
      // Unlike runCommand, the null case here is saved but not shown, and a non-null result is
      // never saved.
      String noOutput = " ... no output from command ran.";
      sbOutput.append(noOutput);
      SaveOutput(hash, noOutput, menufile);
    }
    // These lines come from logFile and dirLog, so they are added only when something was logged.
    // The output itself may already contain the same marker lines from the prompt-supplied values.
    if(logFile.length() > 0)
    {
      sbOutput.append("\nDA_FILE_COLLECTED=" + logFile);
    }
    
    if(dirLog.length() > 0)
    {
      sbOutput.append("\nDA_DIR_COLLECTED=" + dirLog);
    }

    return sbOutput;
  }
  /**
   * Maps a lower-case collector name to its implementation. Names must already be lower case, and
   * anything else, including "Rda", returns null. runApp does not call this; it loads the class
   * named in the properties.
   */
  public DiagassistApps createObject(String type)
  {
    if (type.equals("rda"))
      return new RdaApplicationImpl();
    else if (type.equals("adr"))
      return new AdrApplicationImpl();
    else if (type.equals("ocm"))
      return new OcmApplicationImpl();
    else if (type.equals("file"))
      return new FileApplicationImpl();
    else if (type.equals("sqlplus"))
      return new SqlplusApplicationImpl();
    else
      return null;
  }

  /**
   * Handles the built-in admin commands named by the start of command_args. Branches are tried in
   * order and the first hit wins. Some branches compare the whole text exactly and the rest match
   * by prefix, so the words after a prefix command act as its parameters. Results accumulate in
   * sb, and the interactive branches prompt on the console along the way.
   */
  public String DaSystem(Hashtable hash)
  {
    StringBuffer sb = new StringBuffer();

    String command_menu = (String) hash.get("command_menu");
    String command_type = (String) hash.get("command_type");
    // Trimmed so that exact comparisons such as show_da_properties still match when the text has
    // surrounding spaces; command_args must be present.
    String command_args = ((String) hash.get("command_args")).trim();

    Debug(" command_menu:" + command_menu + "XXX");

    Debug(" command_args:" + command_args + "XXX");
    Properties p = null;

    // The system property oracle_sid wins; config/da.properties is loaded only when that property
    // is missing.
    if ("show_properties".equals(command_args))
    {

      if (System.getProperty("oracle_sid") != null)
      {
        sb.append("\n ORACLE_SID=" + System.getProperty("oracle_sid"));
      }
      else
      {
        sb.append("\n ORACLE_SID is null, try loading da.properties");
        try
        {
          sb.append("\n ... loading da.properties for ORACLE_SID");
          p = OsUtils.LoadProperties("config" + File.separator + "da.properties");

        }
        catch (IOException e)
        {
          System.out.println("IOException loading properties: " + e);
        }
        sb.append("\n ORACLE_SID=" + p.getProperty("oracle_sid"));
      }
    }
    else
      if (command_args.startsWith("wls_lovs"))
      {
        if (command_args.startsWith("wls_lovs domains"))
        {

          // Each output line pairs the name and directory at the same index, so the names list
          // must be at least as long as the directory list.
          List domainDirs = propertiesManager.getDomainDirList(); // string list
          List domainNames = propertiesManager.getDomainNamesList(); // string list

          for (int i = 0; i < domainDirs.size(); i++)
          {
            // A blank console line goes out before the first entry, and only when there is at
            // least one entry.
            if (i == 0)
            {
              System.out.println();
            }
            sb.append(domainNames.get(i) + "=" + domainDirs.get(i) + "\n");
          }
        }
        // Example: "wls_lovs servers domain=base select_all_option" is cut at select_all_option,
        // which leaves the domain filter "base" after trimming. The output lines are named
        // server0, server1 and so on.
        if (command_args.startsWith("wls_lovs servers domain="))
        {
          boolean select_all_option_b = false;
          if (command_args.indexOf("select_all_option") > 0)
          {
            select_all_option_b = true;
            // fix the command_args
            command_args = command_args.substring(0, command_args.indexOf("select_all_option"));
            Debug("updated command_args: " + command_args + " selectAll=" + select_all_option_b);

          }

          String domainFilter = command_args.replaceAll("wls_lovs servers domain=", "").trim();
          Debug("after domainFilter=" + domainFilter + "^");
          List serverList = propertiesManager.getWlsServerNameList(domainFilter); // string list

          int server_count = 0;
          for (int s = 0; s < serverList.size(); s++)
          {
            if (s == 0)
            {
              System.out.println();
            }
            sb.append("server" + s + "=" + serverList.get(s) + "\n");
            server_count++;
          }

          // The select-all line is added only when more than one server was listed.
          // applyPromptTokens looks for "all of the above" in the output to treat that line as the
          // select-all entry.
          if (select_all_option_b && server_count > 1)
          {
            sb.append("To select all of the above.\n");
          }
        }
      }
      else
        if ("show_da_properties".equals(command_args))
        {
          // Iterate through the Properties keySet and put values in array
          // as a String i.e. "KEY=VALUE" Sort these
          Properties daProps = propertiesManager.getDaProperties(true);
          // Lines are sorted as whole "KEY: name=value" strings, which orders them by key text,
          // and are then numbered from 0.
          StringBuffer workbuf = new StringBuffer();
          Enumeration enu = daProps.keys();
          ArrayList props = new ArrayList();
          String key = "";
          while (enu.hasMoreElements())
          {
            key = (String) enu.nextElement();
            props.add("KEY: " + key + "=" + daProps.get(key));

          }

          Collections.sort(props);
          for (int j = 0; j < props.size(); j++)
          {
            workbuf.append("\n" + j + ") " + props.get(j));

          }

          sb.append(workbuf);
        }
        else
          if ("show_user_properties".equals(command_args))
          {
            // Printed in the one-line Properties toString form.
            Properties properties = propertiesManager.getUserProperties();
            System.out.println("user properties count: " + properties.size());

            // FUTURE: need pretty print
            String pText = properties.toString();
            sb.append("\n" + pText);

          }
          else
            if ("show_session_properties".equals(command_args))
            {
              Properties properties = propertiesManager.getSessionProperties();
              System.out.println("user properties count: " + properties.size());
              // FUTURE: need pretty print
              String sText = properties.toString();
              sb.append("\n" + sText);

            }
            else
              if ("show_session_key".equals(command_args))
              {
                System.out.println(propertiesManager.getSESSION_KEY_DATE());
                // The key appears both on the console and in the returned text.
                String key = propertiesManager.getSESSION_KEY_DATE();
                sb.append("\nThe session_key: "
                    + key
                    + " is used in the da/output/ directory to name files."
                    + "\nIt is the date \"MMddHHmm\" to the hour and can be used to filter collections.");

              }
              else
                if ("setup_wallet".equals(command_args))
                {
                  sb.append("\nFuture: setup_wallet");
                }
                else
                  if ("show_requirements".equals(command_args))
                  {
                    sb.append("\nFuture: show_requirements");
                  }
                  else
                    if (command_args.startsWith("show_collected_files"))
                    {
                      // Lists files under the output directory whose names carry the session time
                      // filter: either a name containing the filter and ending in a lower-case
                      // extension, or a zip starting with ORA that contains it. Each row shows the
                      // name padded to 30 characters, the size padded to 10, and the modified
                      // time.
                      File f = new File(propertiesManager.getOutputDirectory());
                      sb.append("\n\nDA Collection Directory: " + f.getAbsolutePath());
                      sb.append("\n******************************************************************************");
                      DaAdminUtils daUtils = new DaAdminUtils();
                      String datetimeFilter = daUtils.makeSessionTimeFilter(command_args);
                      String logSearch =
                          ".*" + datetimeFilter + ".*\\.[a-z]*|" + "ORA.*" + datetimeFilter + ".*.zip";
                      if (f.isDirectory() && f.canRead())
                      {
                        ArrayList files = (ArrayList) ZipUtils.getFileList(propertiesManager
                            .getOutputDirectory(), logSearch, true);

                        for (int i = 0; i < files.size(); i++)
                        {
                          f = new File((String) files.get(i));
                          Date d = new Date(f.lastModified());
                          sb.append("\n" + padWith(f.getName(), 30)
                              + padWith(f.length() + "", 10) + d);
                        }
                      }
                      else
                      {
                        sb.append("\nChecking settings: " + f.getAbsolutePath()
                            + " not a directory or not readable.");
                      }

                    }
                    else
                      if (command_args.startsWith("package_collected_files"))
                      {
                        // The zip is always named after the current session key under
                        // output/sr_uploads, whatever time range the filter covers. row_cnt is the
                        // number of files createDaZipByKey put into it.
                        String zipfile =
                            propertiesManager.getOutputDirectory() + File.separator + "sr_uploads"
                                + File.separator + "DA_" + propertiesManager.getSESSION_KEY_DATE() + ".zip";
                        DaAdminUtils daUtils = new DaAdminUtils();
                        String datetimeFilter = daUtils.makeSessionTimeFilter(command_args);
                        logger.debug("### USING TIMEKEY: " + datetimeFilter
                            + " to get createDaZipByKey into zip. ");

                        int row_cnt = daUtils.createDaZipByKey(datetimeFilter, zipfile);
                        // whichTime only labels the message. Keywords are checked in the order
                        // session, day, month, year, all, and must start after the first
                        // character. For example, "package_collected_files day" reports "day", and
                        // text with no keyword reports "hour".
                        String whichTime = "session";
                        if (command_args.indexOf("session") > 0)
                        {
                          whichTime = "session";
                        }
                        else
                          if (command_args.indexOf("day") > 0)
                          {
                            whichTime = "day";
                          }
                          else
                            if (command_args.indexOf("month") > 0)
                            {
                              whichTime = "month";
                            }
                            else
                              if (command_args.indexOf("year") > 0)
                              {
                                whichTime = "year";
                              }
                              else
                                if (command_args.indexOf("all") > 0)
                                {
                                  whichTime = "all";
                                }
                                else
                                {
                                  whichTime = "hour";
                                }

                        String zipmessage =
                            "\nDa packaged " + row_cnt + " files for upload in: \n   " + zipfile;

                        // With zero files packaged, the message says that no upload was performed.
                        if (row_cnt > 0)
                        {
                          sb.append("   Files packaged for " + whichTime + ": " + datetimeFilter
                              + "\n" + zipmessage);
                        }
                        else
                        {
                          sb.append("\n   Da found 0 files to packaged for " + whichTime + ": "
                              + datetimeFilter + ", no upload performed.");
                        }

                      }
                      else
                        if (command_args.startsWith("show_da_version"))
                        {
                          DaAdminUtils daUtils = new DaAdminUtils();
                          String daVersion = daUtils.getDaVersion(false);
                          sb.append(daVersion);
                        }
                        else
                          if (command_args.startsWith("show_component_versions"))
                          {
                            // One scratch row is reused, and each put overwrites the type. No
                            // platform_cmd is set, so runApp falls back to the "version" args and
                            // calls getVersion. The sqlplus version is asked only in the database
                            // product family.
                            DaAdminUtils daUtils = new DaAdminUtils();
                            sb.append("DA Version:      " + daUtils.getDaVersion(true));
                            Hashtable runWorkspace = new Hashtable();

                            runWorkspace.put("command_type", "Rda");
                            runWorkspace.put("command_args", "version");
                            String rdaVersion = runApp(runWorkspace, "admin.xml");
                            sb.append("\nRDA Version:     " + rdaVersion);

                            runWorkspace.put("command_type", "Ocm");
                            runWorkspace.put("command_args", "version");
                            String ocmVersion = runApp(runWorkspace, "admin.xml");
                            sb.append("\nOCM Version:     " + ocmVersion);

                            runWorkspace.put("command_type", "Adr");
                            runWorkspace.put("command_args", "version");
                            String adrVersion = runApp(runWorkspace, "admin.xml");
                            sb.append("\nADR Version:     " + adrVersion);

                            if (propertiesManager.getProductFamily() == PF_DATABASE)
                            {
                              runWorkspace.put("command_type", "Sqlplus");
                              runWorkspace.put("command_args", "version");
                              String dbewsVersion = runApp(runWorkspace, "admin.xml");
                              sb.append("\nSQLPLUS Version: " + dbewsVersion);
                            }

                          }
                          else
                            if (command_args.startsWith("set_property"))
                            {
                              String command_property_key = "";
                              DaAdminUtils daAdminUtils = new DaAdminUtils();
                              // Arguments are split on single spaces, so "set_property name" puts
                              // the property name in row_args[1].
                              String[] row_args = OsUtils.SplitData(command_args, "[ ]");
                              String property_value = null;
                              String user_input_value = null;
                              String store_as = "unknown";
                              if (row_args.length > 1)
                              {
                                command_property_key = row_args[1];
                                command_property_key = command_property_key.trim();
                                try
                                {
                                  // REQUIRED_PROPERTIES is an inherited constant naming a file
                                  // that is read line by line. Each line is split on '|'; field 3
                                  // holds a property name and field 6 the storage kind, which the
                                  // code below compares with user, da and wallet. Reading stops at
                                  // the first matching line.
                                  RandomAccessFile in =
                                      new RandomAccessFile(REQUIRED_PROPERTIES, "r");
                                  String line;
                                  String[] elements;

                                  while (((line = in.readLine()) != null) && store_as.equals("unknown"))
                                  {
                                    elements = OsUtils.SplitData(line, "[|]");
                                    if (command_property_key.equals(elements[3]))
                                    {
                                      store_as = elements[6];
                                    }
                                  }

                                  in.close();
                                }
                                catch (Exception e)
                                {
                                  logger.error(DiagAssistMsgID.ERROR, new Object[] { "Error reading values from " + REQUIRED_PROPERTIES
                                      + "." + e.toString()});
                                }
                                
                                // User and da properties prompt with the current value as the
                                // default, and an unset value shows as empty. Wallet entries read
                                // a password instead.
                                if ("user".equals(store_as))
                                {
                                  property_value = propertiesManager.getUserProperty(command_property_key);

                                  if (property_value == null)
                                  {
                                    property_value = "";
                                  }

                                  user_input_value =
                                      DaAdminUtils
                                          .getInput("Provide value for: " + command_property_key
                                              + ", else enter for current setting", property_value);
                                  daAdminUtils.setUserProperties(command_property_key, user_input_value);
                                  sb.append("\nUpdated user properties value: " + command_property_key
                                      + " to " + user_input_value);
                                }
                                else
                                  if ("da".equals(store_as))
                                  {
                                    property_value =
                                        propertiesManager.getDaProperty(command_property_key);

                                    if (property_value == null)
                                    {
                                      property_value = "";
                                    }

                                    user_input_value =
                                        DaAdminUtils
                                            .getInput("Provide value for: " + command_property_key
                                                + ", else enter for current setting", property_value);
                                    daAdminUtils.setDaProperties(command_property_key, user_input_value);
                                    sb.append("\nUpdated da properties value: " + command_property_key
                                        + " to " + user_input_value);
                                  }
                                  else
                                    if ("wallet".equals(store_as))
                                    {
                                      user_input_value =
                                          daAdminUtils.readPassword("\n  Please enter password for "
                                              + command_property_key.replaceAll("DA.", "") + ": ");
                                      sb.append(daAdminUtils.setWalletProperties(command_property_key,
                                          user_input_value));
                                    }
                                    else
                                    {
                                      // not required
                                      logger.error(DiagAssistMsgID.ERROR, new Object[] { "Invalid property name -- not found in " + REQUIRED_PROPERTIES });
                                      sb.append("Failed to determine property type for the given property: " + command_property_key);
                                    }

                                // Only the store that changed is fetched again with the true flag;
                                // wallet changes are not followed by a fetch.
                                if ("user".equals(store_as))
                                {
                                  propertiesManager.getUserProperties(true);
                                }
                                else
                                  if ("da".equals(store_as))
                                  {
                                    propertiesManager.getDaProperties(true);
                                  }

                              } // end set user property
                              else
                              {
                                String errorMsg = "\nError: Wrong number of parameters passed to set_property. " +
                                    "\nset_property requires the property name as a parameter.";
                                logger.warn(DiagAssistMsgID.WARN, new Object[] { errorMsg});
                                sb.append("\nError: Wrong number of parameters passed to set_property.\n" +
                                    "set_property requires the property name as a parameter.");
                              }

                            }
                            else
                              if (command_args.startsWith("reset_property"))
                              {
                                // Same REQUIRED_PROPERTIES lookup as set_property, but the stored
                                // value is deleted instead of prompted for. User and da entries
                                // report when nothing is stored, and wallet deletion returns its
                                // own message.
                                String command_property_key = "";
                                DaAdminUtils daAdminUtils = new DaAdminUtils();
                                String[] row_args = OsUtils.SplitData(command_args, "[ ]");
                                String store_as = "unknown";

                                RandomAccessFile in = null;
                                if (row_args.length > 1)
                                {
                                  command_property_key = row_args[1];
                                  command_property_key = command_property_key.trim();
                                  try
                                  {
                                    in = new RandomAccessFile(REQUIRED_PROPERTIES, "r");
                                    String line;
                                    String[] elements;

                                    while (((line = in.readLine()) != null) && store_as.equals("unknown"))
                                    {
                                      elements = OsUtils.SplitData(line, "[|]");
                                      if (command_property_key.equals(elements[3]))
                                      {
                                        store_as = elements[6];
                                      }
                                    }

                                    in.close();
                                  }
                                  catch (Exception e)
                                  {
                                    logger.error(DiagAssistMsgID.ERROR, new Object[] { "Error reading values from " + REQUIRED_PROPERTIES
                                        + "." + e.toString()});
                                  }
                                  
                                  if ("user".equals(store_as))
                                  {
                                    if ((propertiesManager.getUserProperty(command_property_key)) != null)
                                    {
                                      propertiesManager.deleteUserProperty(row_args[1]);
                                      sb.append("Removed the value for user property " + row_args[1]);
                                    }
                                    else
                                    {
                                      sb.append("\nSpecified user property has no stored value.");
                                    }
                                  }
                                  else
                                    if ("da".equals(store_as))
                                    {
                                      if ((propertiesManager.getDaProperty(command_property_key)) != null)
                                      {
                                        propertiesManager.deleteDaProperty(row_args[1]);
                                        sb.append("Removed the value for da property " + row_args[1]);
                                      }
                                      else
                                      {
                                        sb.append("\nSpecified da property has no stored value.");
                                      }
                                    }
                                    else
                                      if ("wallet".equals(store_as))
                                      {
                                        sb.append(daAdminUtils.deleteWalletProperty(command_property_key));
                                      }
                                      else
                                      {
                                        // not required
                                        logger.error(DiagAssistMsgID.ERROR, new Object[] { "Invalid property name -- not found in " + REQUIRED_PROPERTIES });
                                        sb.append("Failed to determine property type for the given property: " + command_property_key);
                                      }

                                  if ("user".equals(store_as))
                                  {
                                    propertiesManager.getUserProperties(true);
                                  }
                                  else
                                    if ("da".equals(store_as))
                                    {
                                      propertiesManager.getDaProperties(true);
                                    }

                                } // end reset property
                                else
                                {
                                  String errorMsg = "\nError: Wrong number of parameters passed to reset_property. " +
                                      "\nreset_property requires the property name as a parameter.";
                                  logger.warn(DiagAssistMsgID.WARN, new Object[] { errorMsg});
                                  sb.append("\nError: Wrong number of parameters passed to reset_property.\n" +
                                      "reset_property requires the property name as a parameter.");
                                }
                              } // end reset_property
                              else
                                if (command_args.startsWith("set_da_property"))
                                {
                                  /** TODO: use user properties handling code above! **/
                                  String key = "";

                                  // Three words mean "set_da_property key value", and two words
                                  // act only with prompt_all. Because of the space split, a value
                                  // cannot contain spaces.
                                  DaAdminUtils dau = new DaAdminUtils();

                                  String[] args = OsUtils.SplitData(command_args, "[ ]");
                                  if ((args != null) && (args.length == 3))
                                  {
                                    // When show_before_set appears after the first character, the
                                    // third word is not used as the value. The user is prompted
                                    // instead, with the current value as the default.
                                    if (command_args.toLowerCase().indexOf("show_before_set") > 0)
                                    {
                                      String origValue = "";

                                      origValue = propertiesManager.getDaProperty(args[1]);

                                      String newValue =
                                          DaAdminUtils
                                              .getInput("Provide value for: " + args[1]
                                                  + ", else enter for current setting", origValue);
                                      dau.setDaProperties(args[1], newValue);
                                      sb.append("\nUpdated da.properties value: " + args[1] + " to "
                                          + newValue);
                                    }
                                    else
                                    {
                                      String newValue = args[2];
                                      // An unreplaced %%property_value%% stands for a blank value.
                                      // applyPromptTokens leaves a token in place when the answer
                                      // is empty, so an empty answer stores "" instead of the
                                      // token text.
                                      if (newValue.equals("%%property_value%%")) // then use blank value..
                                      {
                                        newValue = "";
                                      }
                                      
                                      sb.append("\nUpdated da.properties value: " + args[1] + " to "
                                          + newValue);

                                      dau.setDaProperties(args[1], newValue);
                                    }
                                    // Fetched again with the true flag after either path.
                                    propertiesManager.getDaProperties(true);

                                  }
                                  else
                                    if ((args != null) && (args.length == 2))
                                    {
                                      int cnt = 0;
                                      // Two words without " prompt_all" append nothing, so the
                                      // empty-output check at the end adds its warning. With
                                      // prompt_all, each DA. key is prompted, and use_wallet and
                                      // browser_viewer_spawned are asked as true or false. cnt
                                      // counts every prompt, whether or not the value changed.
                                      if (command_args.toLowerCase().indexOf(" prompt_all") > 0)
                                      {

                                        Properties daProps = propertiesManager.getDaProperties(true);
                                        StringBuffer workbuf = new StringBuffer();
                                        Enumeration enu = daProps.keys();

                                        while (enu.hasMoreElements())
                                        {
                                          key = (String) enu.nextElement();
                                          // prompt for DA.* keys and a few known settings
                                          if (key.startsWith("DA."))
                                          {
                                            // The prompt's default is the value read from daProps
                                            // for this key.
                                            String updatedValue = "";
                                            cnt++;
                                            updatedValue =
                                                DaAdminUtils.getInput("Please provide value for: " + key
                                                    + ", else enter for current setting ", (String) daProps
                                                    .get(key));

                                            dau.setDaProperties(key, updatedValue);
                                          }
                                          else
                                            if ("use_wallet".equals(key))
                                            {
                                              cnt++;
                                              String updatedValue = "false";
                                              updatedValue =
                                                  DaAdminUtils.getInput("Please enter \"true or false\" for the use_wallet property. ",
                                                      (String) daProps.get(key));
                                              dau.setDaProperties("use_wallet", updatedValue);
                                              workbuf.append("\nSet " + key + " to " + updatedValue);
                                            }
                                            else
                                              if ("browser_viewer_spawned".equals(key))
                                              {
                                                cnt++;
                                                String updatedValue = "false";
                                                updatedValue =
                                                    DaAdminUtils.getInput("Please enter \"true or false\" for the browser_viewer_spawned property. ",
                                                        (String) daProps.get(key));

                                                dau.setDaProperties("browser_viewer_spawned", updatedValue);
                                                workbuf.append("\nSet " + key + " to " + updatedValue);

                                              } // end if
                                        } // end while
                                        if (cnt > 0)
                                        {
                                          sb.append("\nSuccessfully updated: " + cnt
                                              + " values in da.properties\n " + workbuf.toString());

                                        }
                                        else
                                        {
                                          sb
                                              .append("\nError: Should have at least changed at least 1 property. ie. use_wallet=false in da.properties ");
                                        }
                                      } // end prompt_all

                                    }
                                    else
                                    {
                                      // Any other word count ends here.
                                      logger.warn(DiagAssistMsgID.WARN, new Object[] { "Warn: Always need to return output, running  System command: " + command_args});
                                      sb.append("\nError, need a value for property and its value");
                                    }
                                }
                                else
                                  if (command_args.startsWith("reset_da_property"))
                                  {
                                    String[] args = null;
                                    args = OsUtils.SplitData(command_args, "[ ]");

                                    // Needs exactly two words: "reset_da_property key".
                                    if ((args != null) && (args.length == 2))
                                    {
                                      if ((propertiesManager.getDaProperty(args[1])) != null)
                                      {
                                        propertiesManager.deleteDaProperty(args[1]);
                                        sb.append("Removed the value for property " + args[1]);
                                      }
                                      else
                                      {
                                        sb.append("\nSpecified property has no stored value.");
                                      }
                                    }
                                    else
                                    {
                                      sb
                                          .append("\nWARNING: No property key specified.");
                                      sb.append("\nExiting without taking any action.");                    
                                    }
                                  }
                                  else
                                    if (command_args.startsWith("reset_da_properties_to_defaults"))
                                    {
                                      String[] args = null;
                                      args = OsUtils.SplitData(command_args, "[ ]");

                                      if ((args != null) && (args.length == 2))
                                      {                                                
                                        // Only the exact upper-case word YES confirms the reset.
                                        if (args[1].equals("YES"))
                                        {
                                          int cnt = 0;
                                          String key = "";

                                          // DA. keys are deleted, use_wallet and
                                          // browser_viewer_spawned are set to false, and a
                                          // wallet.key entry triggers DaWallet.resetWalletStore;
                                          // cnt counts each of these actions.
                                          Properties daProps = propertiesManager.getDaProperties(true);
                                          StringBuffer workbuf = new StringBuffer();
                                          Enumeration enu = daProps.keys();

                                          while (enu.hasMoreElements())
                                          {
                                            key = (String) enu.nextElement();
                                            // reset properties to default values.
                                            // ie use_wallet=false etc..
                                            if (key.startsWith("DA."))
                                            {
                                              cnt++;
                                              propertiesManager.deleteDaProperty(key);
                                              workbuf
                                                  .append("\nDeleted: " + key + "=" + daProps.get(key));
                                            }
                                            else
                                              if ("use_wallet".equals(key))
                                              {
                                                cnt++;
                                                String setToFalse = "false";
                                                adminUtils.setDaProperties("use_wallet", setToFalse);
                                                workbuf.append("\nReset " + key + " to " + setToFalse);
                                              }
                                              else
                                                if ("wallet.key".equals(key))
                                                {
                                                  cnt++;
                                                  DaWallet.getInstance().resetWalletStore();
                                                  workbuf.append("\nReset " + key + " to default with no value");
                                                }
                                                else
                                                if ("browser_viewer_spawned".equals(key))
                                                {
                                                  cnt++;
                                                  String setToFalse = "false";
                                                  adminUtils.setDaProperties("browser_viewer_spawned", setToFalse);
                                                  workbuf.append("\nReset " + key + " to " + setToFalse);
                                                } // end if(set to false)
                                          } // end while(reset values)

                                          if (cnt > 0)
                                          {                                            
                                            sb.append("\nSuccessfully reset: " + cnt
                                                    + " values in da.properties\n " + workbuf.toString());                                   
                                          }
                                          else
                                          {
                                            sb
                                                    .append("\nError: Should have at least reset 1 property. ie. use_wallet=false in da.properties ");
                                          }
                                        } // end if (reset confirmed)
                                        else
                                        {
                                          //confirmation parameter not set to YES -> no changes
                                          sb.append("\nWARNING: Reset confirmation parameter NOT equal to YES.");
                                          sb.append("\nExiting without resetting any parameters.");                              
                                        } // end else(reset NOT confirmed)
                                      }
                                      else
                                      {
                                        //no parameters received -> no possible changes
                                        sb.append("\nWARNING: No reset confirmation parameter received.");
                                        sb.append("\nA value of YES must be received in order to perform reset.");
                                        sb.append("\nExiting without resetting any parameters.");                              
                                      }
                                    }
                                    else
                                      if (command_args.startsWith("set_wallet_property"))
                                      {

                                        DaAdminUtils dau = new DaAdminUtils();

                                        String[] wallet_args = OsUtils.SplitData(command_args, "[ ]");
                                        // The Completed line is added before the word count is
                                        // checked, so it appears even alongside the error text.
                                        sb.append("Completed: " + command_args);

                                        if ((wallet_args != null) && (wallet_args.length == 2))
                                        {
                                          // The prompt shows the key with its DA. prefix text
                                          // removed; the password itself is read by readPassword.
                                          String pw =
                                              dau.readPassword("\n  Please enter password for "
                                                  + wallet_args[1].replaceAll("DA.", "") + ": ");
                                          dau.setWalletProperties(wallet_args[1], pw);
                                        }
                                        else
                                        {
                                          sb.append("Error, need a value for property and its value");
                                        }
                                      }
                                      else
                                        if (command_args.startsWith("remove_wallet_property"))
                                        {

                                          DaAdminUtils dau = new DaAdminUtils();

                                          String[] wallet_args = OsUtils.SplitData(command_args, "[ ]");
                                          sb.append("Completed: " + command_args);

                                          if ((wallet_args != null) && (wallet_args.length == 2))
                                          {
                                            dau.deleteWalletProperty(wallet_args[1]);
                                          }
                                          else
                                          {
                                            sb.append("Error, need a value for property name");
                                          }
                                        }
                                        else
                                          if (command_args.startsWith("create_draft_sr "))
                                          {
                                            String desc = "";
                                            // Only the text after "description=" counts, and only
                                            // when that marker starts beyond index 5. Everything
                                            // after its 12 characters, spaces included, becomes
                                            // the description. For example, "create_draft_sr
                                            // description=disk full" gives "disk full".
                                            if (command_args.indexOf("description=") > 5)
                                            {
                                              desc =
                                                  command_args.substring(command_args.indexOf("description=") + 12);
                                            }

                                            DaAdminUtils dau = new DaAdminUtils();
                                            sb.append(dau.create_draft_sr(desc));
                                          }
                                          else
                                            if (command_args.startsWith("mos_download"))
                                            {
                                              DaAdminUtils dau = new DaAdminUtils();
                                              // note_id and options are read by getCommandArg. An
                                              // empty note id is rejected before downloadKmFiles
                                              // runs.
                                              String knowledge_id = dau.getCommandArg(command_args, "note_id");
                                              String type = dau.getCommandArg(command_args, "options");

                                              if (StringUtils.isEmpty(knowledge_id))
                                              {
                                                sb
                                                    .append("Error: Enter a valid a value for MOS KM Note number");

                                                logger.error(DiagAssistMsgID.ERROR, new Object[] { "Error: Invalid value for MOS KM Note number System command: "
                                                    + command_args});
                                              }
                                              else
                                              {
                                                sb.append(dau.downloadKmFiles(knowledge_id, type));
                                              }
                                            }
                                            else
                                              if (command_args.startsWith("upload "))
                                              {
                                                DaAdminUtils dau = new DaAdminUtils();
                                                // srNumber, uploadFile and the time filter all come
                                                // from the same argument text. whichTime uses the
                                                // same keyword order as package_collected_files and
                                                // is passed on to upload.
                                                String srNumber = dau.getCommandArg(command_args, "srNumber");
                                                String uploadFile = dau.getCommandArg(command_args, "uploadFile");
                                                String datetimeFilter = dau.makeSessionTimeFilter(command_args);
                                                String whichTime = "session";
                                                if (command_args.indexOf("session") > 0)
                                                {
                                                  whichTime = "session";
                                                }
                                                else
                                                  if (command_args.indexOf("day") > 0)
                                                  {
                                                    whichTime = "day";
                                                  }
                                                  else
                                                    if (command_args.indexOf("month") > 0)
                                                    {
                                                      whichTime = "month";
                                                    }
                                                    else
                                                      if (command_args.indexOf("year") > 0)
                                                      {
                                                        whichTime = "year";
                                                      }
                                                      else
                                                        if (command_args.indexOf("all") > 0)
                                                        {
                                                          whichTime = "all";
                                                        }
                                                        else
                                                        {
                                                          whichTime = "hour";
                                                        }

                                                StringBuffer uploadResult =
                                                    dau.upload(srNumber, uploadFile, datetimeFilter, whichTime);
                                                sb.append(uploadResult);
                                                // When the result contains this code after its first
                                                // character, a hint about repeating the same file
                                                // name is appended.
                                                if (uploadResult.toString().indexOf("FUP-FC-04") > 0)
                                                {
                                                  sb
                                                      .append("\nWARNING: The error above can probably be avoided by doing the upload\nagain."
                                                          + " This is caused because it appears your uploading the same exact\nfile name to"
                                                          + " My Oracle Support. When you exit and restart DA, it will get a new time"
                                                          + " signature in minutes, thus avoiding this problem");
                                                }
                                              }
                                              else
                                                if (command_args.startsWith("not_complete"))
                                                {
                                                  // Menu entries marked not_complete echo back their
                                                  // menu, type and args.
                                                  sb.append("\n On the menu xml, but not coded for yet: \n"
                                                      + "XML INFO: \n" + "  \n" + " command_menu: "
                                                      + command_menu + "\n" + " command_type: " + command_type
                                                      + "\n" + " command_args: " + command_args);
                                                }
                                                else
                                                  if (command_args.startsWith("disk_usage"))
                                                  {
                                                    // get disk usage collection output
                                                    diskUsage = propertiesManager.getDaOutputDiskUsage(true);

                                                    // The three usage keys are read from the freshly
                                                    // fetched table; a missing key prints as null.
                                                    sb.append("Disk Usage: \n" + " [ DA Output Usage: "
                                                        + diskUsage.get("DA_OUTPUT_DIR_BYTES_USED")
                                                        + ", Free: " + diskUsage.get("DA_OUTPUT_FREE_SPACE")
                                                        + ", %Disk Used: "
                                                        + diskUsage.get("DA_PERCENT_USED_SPACE") + " ]");
                                                  }// end disk_usage
                                                  else
                                                  {
                                                    // Unknown commands produce an error text instead of
                                                    // an empty result.
                                                    sb.append("\nERROR: Da System Command: " + command_args
                                                        + " not defined in Da Execution Engine.");
                                                  }

    // sb is never null here. The check catches branches that appended nothing, such as
    // set_da_property with two words and no prompt_all, or wls_lovs with an unknown sub-command.
    if ((sb == null) || (sb.length() < 1))
    {
      logger.error(DiagAssistMsgID.ERROR, new Object[] { "ERROR: Always need to return output, running "
          + " System command: " + command_args});
      sb.append("Warning: command returned no output");
    }
    

    return sb.toString();
  }

  /**
   * Pads value with spaces up to len; for example ("abc", 6) gives "abc   ". len must not be
   * smaller than the value's length, and the gap must fit inside the fixed run of spaces.
   */
  public static String getPaddedField( String value , int len)
  {
    String str = "                                                         ";
    int cnt = len -  value.length();
    return value + str.substring(0,cnt);
  }

  /**
   * A value already at or above desiredLength is returned unchanged. Example: ("a.txt", 10) gives
   * "a.txt" plus five spaces. The padding comes from a fixed run of spaces, so the gap must fit
   * inside it.
   */
  public static String padWith(String value, int desiredLength)
  {
    String extra = "                                                                                                                ";
    int padlen = desiredLength - value.length();  
    String val = value;
    if (padlen > 0)
    {
      val = value + extra.substring(0,padlen);
    }
    return val; 
  }
  
  /**
   * Asks the user for each command_prompt0..9 of the command, running PREREQ_ commands to build the
   * choices, and replaces the answered tokens in the command args.
   * 
   * @param workspace hash of one command row
   * @param daCliMenuObj menu the command came from
   * @return the updated workspace
   */
  private Hashtable applyPromptTokens(Hashtable workspace, DaCliMenuObj daCliMenuObj)
  {
    // preHash maps each PREREQ_ command name to the value chosen for it. It lives across all ten
    // prompt slots, so later prompts and helper commands can use %%PREREQ_name%% tokens from
    // earlier answers.
    String command_prompt_opt = "";
    String promptSpec = "";
    Hashtable menuRunHash = null;
    String last_command_arg_tmp = "";
    //prefetched value hash needs to live in in this scope.
    Map preHash = new HashMap();
    // Slots command_prompt0 to command_prompt9 are read in order and missing slots are skipped, so
    // a later slot can use an earlier answer but never the reverse.
    for (int k = 0; k < 10; k++)
    {
      if (workspace.get("command_prompt" + k) != null)
      {
        // The option is split on '|'. Only a three-field option (token, label, spec) whose spec
        // starts with PREREQ_ runs a helper command. Every other option is asked as a plain
        // question, with the whole option passed to getUserPromptInput.
        command_prompt_opt = (String) workspace.get("command_prompt" + k);

        // parse string
        String[] command_prompt_args = OsUtils.SplitData(command_prompt_opt, "[|]");

        /**
         * Description:<br>
         * Expected command_prompt|User Display Label turned into dynamic LOV option|expression to return used to assign value to token replacement|hint
         **/

        boolean promptSpecFromCommand = false;
        String prereqReturnType = "";        

        /**
         * if not defined, just prompt user for input (ie user provides input that replaces token_value in command args)
         **/

        if (command_prompt_args != null && command_prompt_args.length == 3)
        {
          promptSpec = command_prompt_args[2]; // this is the actual command or xpath query
          promptSpecFromCommand = true;
        }

        String[] rspTokens = null;

        // detect PREREQ_ and run the command for the use in the command_args
        if (promptSpecFromCommand && promptSpec.startsWith("PREREQ_"))
        {
          // A spec of the form PREREQ_name:type names a helper command in the same menu file and
          // says how to cut its output lines. For example, "PREREQ_DOMAINS:value" runs the command
          // PREREQ_DOMAINS and keeps the part after '=' of the chosen line.
          String prereqCommand = command_prompt_args[2].substring(0, command_prompt_args[2].indexOf(":"));
          String prereqLabel = command_prompt_args[1];
          prereqReturnType =
              command_prompt_args[2].substring(command_prompt_args[2].indexOf(":") + 1);
          String prereqSelectedLine = null;
          String prereqKey = null;
          String prereqValue = null;
          
          // A fresh DaCliMenuObj is built from the current menu file's path, and the helper row is
          // fetched from it by name.
          menuRunHash = new DaCliMenuObj(daCliMenuObj.getCurrentFile().getAbsolutePath()).getCommand(prereqCommand);

          //check and replace previous results (which get stored in preHash)
          if (isWindows && preHash.size() > 0)
          {
            // Earlier answers are substituted into the helper command, its label and this prompt
            // option. On Windows the windows args are used when at least two characters long,
            // otherwise command_args. The result is written to both keys, so the Windows path of
            // runOsCommand runs the substituted text.
            Iterator preHashIter = preHash.keySet().iterator();
            while (preHashIter.hasNext())
            {
              prereqKey = (String) preHashIter.next();
              prereqValue = (String) preHash.get(prereqKey);

              last_command_arg_tmp = (String) menuRunHash.get("command_args_windows");
              if (last_command_arg_tmp == null || last_command_arg_tmp.length() < 2)
              {
                last_command_arg_tmp = (String) menuRunHash.get("command_args");
              }

              menuRunHash.put("command_args", last_command_arg_tmp.replaceAll("%%" + prereqKey + "%%", prereqValue));
              menuRunHash.put("command_args_windows", last_command_arg_tmp.replaceAll("%%" + prereqKey + "%%", prereqValue));
              command_prompt_opt = command_prompt_opt.replaceAll("%%" + prereqKey + "%%", prereqValue);
              prereqLabel = prereqLabel.replaceAll("%%" + prereqKey + "%%", prereqValue);

            }

          }
          else
            if (preHash.size() > 0)
            {
              // Elsewhere only command_args is substituted. User properties are not applied to the
              // helper row, because it goes straight to runCommand without tokenReplacements.
              Iterator preHashIter = preHash.keySet().iterator();
              while (preHashIter.hasNext())
              {
                prereqKey = (String) preHashIter.next();
                prereqValue = (String) preHash.get(prereqKey);
                menuRunHash.put("command_args", ((String) menuRunHash.get("command_args")).replaceAll("%%"
                    + prereqKey + "%%", prereqValue));
                command_prompt_opt = command_prompt_opt.replaceAll("%%" + prereqKey + "%%", prereqValue);
                prereqLabel = prereqLabel.replaceAll("%%" + prereqKey + "%%", prereqValue);
              }
            }

          /** run the prerequisite command in batch mode so its output is not shown as a normal command **/
          boolean changeToBatch = false;

          // runCommand displays and saves only in command_line or command_cli, so switching to
          // batch makes the helper's output come back silently. The UI type is restored right
          // after the run. A command_cli UI is not switched.
          if (propertiesManager.getUI_TYPE().equals("command_line"))
          {
            propertiesManager.setUI_TYPE("batch");
            changeToBatch = true;
          }

          //run the command
          String lines = runCommand(menuRunHash, prereqCommand);

          if (changeToBatch)
          {
            propertiesManager.setUI_TYPE("command_line");
          }

          //STORE THE VALUE USED AS A HASH OF COMMAND_NAME/ToKENVALUE for later re-replacements                    
          String[] list = StringUtils.getNonEmptyLinesFromString(lines);

          boolean prereqAllOption = false;
          int prereqAllOptionLine = 0;

          int numberNonAllOptionResults = 0;

          // Choices are numbered from 1 only when there are several lines. A line containing "all
          // of the above", in any case, such as the wls_lovs select-all line, is remembered and
          // not counted as a real choice.
          for (int i = 0; i < list.length; i++)
          {
            if (list.length > 1)
            {
              System.out.println("    " + (i + 1) + ") " + list[i]);
            }

            if (list[i].toLowerCase().indexOf("all of the above") >= 0)
            {
              prereqAllOption = true;
              prereqAllOptionLine = i;
            }
            else
            {
              //don't include the all option as part of the selections..
              numberNonAllOptionResults++;
            }
          }

          /** rspTokens= workspace list of tokens to return from the questions asked. **/
          String rspLabel = "  " + StringUtils.rtrim(prereqLabel);

          // With exactly one real choice, the answer "1" is filled in without asking.
          if (numberNonAllOptionResults == 1)
          {
            rspTokens = new String[] { prereqCommand, "1" };

          }
          else
          {
            // getUserPromptInput gets "name|label|" and returns the token and the typed answer.
            // The answer must be a number from 1 to the number of listed lines.
            rspTokens = adminUtils.getUserPromptInput(prereqCommand + "|" + rspLabel + "|");

          }

          // MAKE THE SELECTION FROM THE VALUE, based on the response.
          int cmd_list_number = Integer.parseInt(rspTokens[1]); //1-n
          // The number is 1-based, so answer 2 picks list[1].
          prereqSelectedLine = list[cmd_list_number - 1];

          String prereqSplit = "";
          // Choosing the select-all line combines every line except the last into a comma list, so
          // the select-all line must come last, as wls_lovs writes it. Example with "server0=a",
          // "server1=b" and type value: j=0 stores "a" and j=1 appends ",b", giving "a,b" as the
          // answer.
          if (prereqAllOption && ((cmd_list_number) == (prereqAllOptionLine + 1)))
          {
              //user wanted All option (not just individual options covered above)
            for (int j = 0; j < (list.length - 1); j++)
            {

              prereqSplit = getSplitPrereq(command_prompt_opt, prereqReturnType, list[j], prereqCommand);
              if (preHash.size() > 0 && j > 0) // if 1st result only just get first value not all.
              {
                Debug(" adding to preHash: " + prereqSplit + " and last: " + preHash.get(prereqCommand));
                preHash.put(prereqCommand, preHash.get(prereqCommand) + "," + prereqSplit);
              }
              else
              {
                Debug(" adding to preHash: " + prereqSplit);
                preHash.put(prereqCommand, prereqSplit);
              }
            }// for
            Debug("FINAL preHashValues: " + preHash.get(prereqCommand));
            rspTokens[1] = (String) preHash.get(prereqCommand);
          }
          else
          {
            //instead of last option, get individual option to run with
            prereqSplit = getSplitPrereq(command_prompt_opt, prereqReturnType, prereqSelectedLine, prereqCommand);
            // The single cut value is both stored for later prompts and used as this prompt's
            // answer.
            preHash.put(prereqCommand, prereqSplit);

            //replace %%token%% with the rspTokens[1] value.
            rspTokens[1] = prereqSplit;

          }

        } //end prereq

        else
        {
          // STANDARD QUESTION/PROMPT since not ran from a command
          if (preHash.size() > 0)
          {
            // preHash is non-empty only after a PREREQ_ prompt has run, and that prompt also set
            // menuRunHash. So the helper row is updated together with this prompt's option and
            // spec before asking.
            Iterator preHashIter = preHash.keySet().iterator();
            String prereqKey = null;
            String prereqValue = null;
            while (preHashIter.hasNext())
            {
              prereqKey = (String) preHashIter.next();
              prereqValue = (String) preHash.get(prereqKey);
              menuRunHash.put("command_args", ((String) menuRunHash.get("command_args")).replaceAll("%%"
                  + prereqKey + "%%", prereqValue));
              command_prompt_opt = command_prompt_opt.replaceAll("%%" + prereqKey + "%%", prereqValue);
              promptSpec = promptSpec.replaceAll("%%" + prereqKey + "%%", prereqValue);
            }
          }

          // getUserPromptInput gets the whole prompt option and returns the token in [0] and the
          // answer in [1].
          rspTokens = adminUtils.getUserPromptInput(command_prompt_opt);
          promptSpec = "";
        }// end user prompt, use promptSpec. or adjusted-prereq promptSpec

        /**
         * should have token and token_value.
         **/
        if (!"".equals(rspTokens[0]) && !"".equals(rspTokens[1]))
        {
          // An empty token or answer leaves the placeholder unreplaced. Tokens containing
          // DA_FILE_COLLECTED or DA_DIR_COLLECTED also store the answer as a row key, which
          // runCommand appends as a marker line and logs.
          if (rspTokens[0].indexOf("DA_FILE_COLLECTED") >= 0)
          {
            workspace.put("DA_FILE_COLLECTED", rspTokens[1]);
          }
          if (rspTokens[0].indexOf("DA_DIR_COLLECTED") >= 0)
          {
            workspace.put("DA_DIR_COLLECTED", rspTokens[1]);
          }

          workspace = replacePlaceholder(workspace, rspTokens[0], rspTokens[1]);
        }
      } // end 1 of n prompts
    } // end for

    // return workspace
    return workspace;
  }

  /**
   * Cuts a chosen helper line of the form name=value. "name" keeps the text before the first '=',
   * "value" keeps the second '='-separated piece, "all" keeps the whole line, and any other type
   * returns "". Example: "server1=ms1" gives "server1", "ms1" or "server1=ms1". For "value", the
   * line must contain '='.
   */
  public String getSplitPrereq(String promptSpec, String prereqReturnType, String prereqSelectedLine, String prereqCommand)
  {
    if (debugSetting.equals("on"))
    {
      System.out.println("\ngetSplitPrereq(): ");
      System.out.println("                  p: " + promptSpec);
      System.out.println("   prereqReturnType: " + prereqReturnType);
      System.out.println(" prereqSelectedLine: " + prereqSelectedLine);
      System.out.println("      prereqCommand: " + prereqCommand);
    }

    String[] split = null;
    String returnValue = "";
    if ("name".equals(prereqReturnType))
    {
      split = prereqSelectedLine.split("=");
      returnValue = split[0];
    }
    else
      if ("value".equals(prereqReturnType))
      {
        split = prereqSelectedLine.split("=");
        returnValue = split[1];
      }
      else
        if ("all".equals(prereqReturnType))
        {
          returnValue = prereqSelectedLine;
        }

    Debug("getSplitPrereq() returning: " + returnValue);

    return returnValue;
  }

  /**
   * REPLACE TOKENS SO USER PROPS ARE REPLACED BEFORE MENU RUN
   * 
   * @param workspace
   * @return the updated workspace
   */
  private Hashtable replaceUserProperties(Hashtable workspace)
  {
    // Every user property key replaces its %%key%% form in the row's selected args, so a menu can
    // reference any stored user setting. The properties are fetched with the true flag on each
    // call.
    String key = "";

    Properties userProps = propertiesManager.getUserProperties(true);
    Enumeration enu = userProps.keys();

    while (enu.hasMoreElements())
    {
      key = (String) enu.nextElement();
      workspace = replacePlaceholder(workspace, key, (String) userProps.get(key));      
    } // end while

    return workspace;
  }

  /**
   * Replaces %%token%% with the value in the command args used for this os.
   * 
   * @param workspacehash
   *            hash of one command row.
   * @param token
   *            property key to replace
   * @param value
   *            property value to replace in command.
   * @return the workspace with the replaced command.
   */
  private Hashtable replacePlaceholder(Hashtable workspacehash, String token, String value)
  {
    // Edits only one key: the first per-OS args key whose OS flag is set and which exists, in the
    // same priority order as selectPlatformArgs, falling back to command_args. For example, on
    // Linux with command_args_linux present, command_args keeps its %%token%%. Every occurrence of
    // the token in the edited key is replaced.
    value = Matcher.quoteReplacement(value); // a backslash or '$' of the value is kept as it is
    String newcommand = "";
    String searchString = "";

    if (isWindows && workspacehash.get("command_args_windows") != null)
    {
      searchString = "%%" + token + "%%";
      newcommand = ((String) workspacehash.get("command_args_windows")).replaceAll(searchString, value);
      workspacehash.put("command_args_windows", newcommand);
    }
    else
      if (isAix && workspacehash.get("command_args_aix") != null)
      {
        searchString = "%%" + token + "%%";
        newcommand = ((String) workspacehash.get("command_args_aix")).replaceAll(searchString, value);
        workspacehash.put("command_args_aix", newcommand);
      }
      else
        if (isHpUx && workspacehash.get("command_args_hpux") != null)
        {
          searchString = "%%" + token + "%%";
          newcommand = ((String) workspacehash.get("command_args_hpux")).replaceAll(searchString, value);
          workspacehash.put("command_args_hpux", newcommand);
        }
        else
          if (isIrix && workspacehash.get("command_args_irix") != null)
          {
            searchString = "%%" + token + "%%";
            newcommand = ((String) workspacehash.get("command_args_irix")).replaceAll(searchString, value);
            workspacehash.put("command_args_irix", newcommand);
          }
          else
            if (isLinux && workspacehash.get("command_args_linux") != null)
            {
              searchString = "%%" + token + "%%";
              newcommand = ((String) workspacehash.get("command_args_linux")).replaceAll(searchString, value);
              workspacehash.put("command_args_linux", newcommand);
            }
            else
              if (isMac && workspacehash.get("command_args_mac") != null)
              {
                searchString = "%%" + token + "%%";
                newcommand = ((String) workspacehash.get("command_args_mac")).replaceAll(searchString, value);
                workspacehash.put("command_args_mac", newcommand);
              }
              else
                if (isMacX && workspacehash.get("command_args_macx") != null)
                {
                  searchString = "%%" + token + "%%";
                  newcommand = ((String) workspacehash.get("command_args_macx")).replaceAll(searchString, value);
                  workspacehash.put("command_args_macx", newcommand);
                }
                else
                  if (isSolaris && workspacehash.get("command_args_solaris") != null)
                  {
                    searchString = "%%" + token + "%%";
                    newcommand = ((String) workspacehash.get("command_args_solaris")).replaceAll(searchString, value);
                    workspacehash.put("command_args_solaris", newcommand);
                  }
                  else
                    if (isSunOs && workspacehash.get("command_args_sunos") != null)
                    {
                      searchString = "%%" + token + "%%";
                      newcommand = ((String) workspacehash.get("command_args_sunos")).replaceAll(searchString, value);
                      workspacehash.put("command_args_sunos", newcommand);
                    }
                    else
                      if (workspacehash.get("command_args") != null)
                      {
                        searchString = "%%" + token + "%%";
                        newcommand = ((String) workspacehash.get("command_args")).replaceAll(searchString, value);
                        workspacehash.put("command_args", newcommand);
                      }
    // newcommand stays empty when the row has no args key at all.
    Debug("NEW command: " + newcommand);
    return workspacehash;
  }

  /**
   * 
   * Select base on os type the command to use.
   * 
   * @param ashash
   * @return value of OS specific args
   */
  private String selectPlatformArgs(Hashtable ashash)
  {
    // Checks in the order Windows, AIX, HP-UX, IRIX, Linux, Mac, Mac X, Solaris, SunOS, then the
    // generic command_args. An OS flag counts only when its key exists, and "" is returned when no
    // key is present.
    String warg = "";
    if (isWindows && ashash.get("command_args_windows") != null)
    {
      warg = (String) ashash.get("command_args_windows");
    }
    else
      if (isAix && ashash.get("command_args_aix") != null)
      {
        warg = (String) ashash.get("command_args_aix");
      }
      else
        if (isHpUx && ashash.get("command_args_hpux") != null)
        {
          warg = (String) ashash.get("command_args_hpux");
        }
        else
          if (isIrix && ashash.get("command_args_irix") != null)
          {
            warg = (String) ashash.get("command_args_irix");
          }
          else
            if (isLinux && ashash.get("command_args_linux") != null)
            {
              warg = (String) ashash.get("command_args_linux");
            }
            else
              if (isMac && ashash.get("command_args_mac") != null)
              {
                warg = (String) ashash.get("command_args_mac");
              }
              else
                if (isMacX && ashash.get("command_args_macx") != null)
                {
                  warg = (String) ashash.get("command_args_macx");
                }
                else
                  if (isSolaris && ashash.get("command_args_solaris") != null)
                  {
                    warg = (String) ashash.get("command_args_solaris");
                  }
                  else
                    if (isSunOs && ashash.get("command_args_sunos") != null)
                    {
                      warg = (String) ashash.get("command_args_sunos");
                    }
                    else
                      if (ashash.get("command_args") != null)
                      {
                        warg = (String) ashash.get("command_args");
                      }

    return warg;
  }

  /**
   * runOsCommand
   * 
   * Base method that runs the OS Command.
   * 
   * @param work_space
   *            hash of the command row to run.
   */
  public String runOsCommand(Hashtable work_space)
  {
    // Runs one row on the local shell, or hands SSH rows to runSshCommand, and returns standard
    // output. Standard error is printed to the console but not returned. command_args must be
    // present even when a per-OS key or platform_cmd is what actually runs.
    stopwatch = new Stopwatch().start();
    String cmd = "";
    OsUtils os_utils = null;
    boolean vbsMode = false;
    boolean cmdMode = false;
    String stdOutputFile = "";
    File tmpFile = null;

    boolean include_command_args = false;
    String show_command_args = propertiesManager.getDaProperty("show_command_args");

    if ((work_space == null) || (work_space.get("command_args") == null))
    {
      return "ERROR: invalid command, size must be > 0 ";
    }
    else
    {
      String[] myCmdArr;
      // On Windows the args text is written to a temp script. Text starting with 'VBSCRIPT, a
      // VBScript comment line, runs through cscript; anything else runs as a .cmd file. Either
      // way, stdout is redirected to a .txt file named after the script, and that file is read
      // back as the output.
      if ((work_space.get("command_args_windows") != null) && (isWindows))
      {
        String win_cmd = (String) work_space.get("command_args_windows");
        if(win_cmd.startsWith("'VBSCRIPT"))
        {
          String vbsFileToRun = null;
          try
          {
            //TMP FILE
            tmpFile = File.createTempFile("vbsTmp", ".vbs");
            vbsFileToRun = tmpFile.getAbsolutePath();
            stdOutputFile = tmpFile.getAbsolutePath().replaceAll(".vbs", ".txt");
          }
          catch (IOException ioe)
          {
            return "ERROR: Unable to create temp file " + vbsFileToRun;
          }

          OsUtils.writeFile(vbsFileToRun, win_cmd);
          cmd =  ("cscript " 
                 +vbsFileToRun 
                 +" > "
                 +stdOutputFile);
          vbsMode = true;
          myCmdArr = new String[]
          {   cmd };
        }//end if vbsScript
        else
        {
          String cmdFileToRun = "";
          try
          {
            //TMP FILE
            tmpFile = File.createTempFile("cmdTmp", ".cmd");
            cmdFileToRun = tmpFile.getAbsolutePath();
            stdOutputFile = tmpFile.getAbsolutePath().replaceAll(".cmd", ".txt");
          }
          catch (IOException ioe)
          {
            return "ERROR: Unable to create temp file " + cmdFileToRun;
          }
          
          OsUtils.writeFile(cmdFileToRun, win_cmd);       
          cmd =  ("" 
              +cmdFileToRun
              +" > "
              +stdOutputFile);          
          cmdMode = true;
          myCmdArr = new String[]
          {   cmd };
        }
      }
      else
        if (work_space.get("platform_cmd") != null)
        {
          // Other systems run platform_cmd when tokenReplacements set it, and the raw command_args
          // otherwise.
          cmd = (String) work_space.get("platform_cmd");
          myCmdArr = new String[]
          {   cmd };
        }
        else
        {
          cmd = (String) work_space.get("command_args");
          myCmdArr = new String[]
          {   cmd };
        }
    
      String print_cmd = "";
      if (show_command_args.toLowerCase().equals("true"))
      {
        include_command_args = true;
      }

      // For rows starting with "SSH ", the printed copy comes from StringUtils.replaceArgNumber on
      // argument 1, the position parseOptions reads as the password for plain SSH. Other commands
      // are shown by their first 20 characters.
      if (cmd != null && cmd.startsWith("SSH "))
      {
        //other utils can use for parse stuff
        print_cmd = StringUtils.replaceArgNumber(cmd, "[\\s]", 1, "");
      }
      else
      {
        if (cmd != null)
        {
          int size = cmd.length();
          if (size > 20)
          {
            print_cmd = cmd.substring(0, 20); //first 20 char.
          }
          else
          {
            print_cmd = cmd.substring(0, (size - 1));
          }
        }
      }

      // The RUNNING line needs show_command_args=true and is never printed in the metric UI; in
      // every other case a blank line is printed.
      if (include_command_args == true && print_cmd.length() > 0 && !propertiesManager.getUI_TYPE().equals("metric"))
      {
        // don't output if from ui
        System.out.println("RUNNING: " + print_cmd);
      }
      else
      { // no details, just make sure the blank line is there.
        System.out.println("");
      }


      // Real work of running the os command is delegated to
      // the Utils class
      os_utils = new OsUtils();
      
      // added to support ssh commands
      if (cmd.startsWith("SSH"))
      {
        // Any command starting with SSH, including the SSHCELL_AS_ forms, goes to runSshCommand
        // before any shell setup.
        return runSshCommand(work_space, cmd);
      }
      try
      {
        os_utils.setWaitBreak(6000);
        os_utils.setUseShell(true);
        RunOSCommandObj roc = null;
        String[] env = null;

        // The shell environment comes from getAllEnvHash, converted by XmlUtils.hashTableToArray.
        // Without that hash only ORACLE_HOME is passed, and an error is logged.
        Hashtable allenv = propertiesManager.getAllEnvHash();

        if (allenv != null)
        {
          env = XmlUtils.hashTableToArray(allenv);
          logger.info(DiagAssistMsgID.INFO, new Object[] { "OK: Created env with: " + env.length + " size." });
        }
        else
        {
          env = new String[]
          {   "ORACLE_HOME=" + oracleHome };
          logger.error(DiagAssistMsgID.ERROR, new Object[] { "Error: Building ENV for runOsCommand command" });
        }

        Debug("cmd[] = " + myCmdArr[0]);
        roc = OsUtils.runOSCommand(myCmdArr, env, oracleHome);
        if (roc == null)
        {
          logger.error(DiagAssistMsgID.ERROR, new Object[] { "ERROR: Command: " + cmd + " roc returned null from runOSCommand." });
          return "No output, problem running command: " + myCmdArr[0];
        }

        if (echoOutput)
          System.out.println("\nExecution output: " + myCmdArr[0] + "\n" + roc.getStdOut());
        // Standard error goes to the console, colored through toError on Unix, and is not part of
        // the returned text.
        if (roc.getStdErrSize() > 0)
        {
          String errorMessage = "\nStandard Error:\n";
          if (isUnix)
          {
            errorMessage = toError(errorMessage);
          }
          System.out.println(errorMessage + roc.getErrorMsg() + "\n");
        }
        if(roc == null && !vbsMode)
        {
          return "";
        }
        // Script runs return the contents of the redirect file; the script and the .txt file are
        // both deleted afterwards.
        if (cmdMode)
        {
          //read the file and delete file.
          String cmdOutput = OsUtils.readFile(stdOutputFile);
          tmpFile.delete();
          //delete output .txt file
          new File(stdOutputFile).delete();
          return cmdOutput; //output
        }
        else 
          if(vbsMode)
          {
            //read the file and delete file.
            String vbsOutput = OsUtils.readFile(stdOutputFile);
            tmpFile.delete();
            //delete output .txt file
            new File(stdOutputFile).delete();
            return vbsOutput; //output         
          }
          else
          {
            return roc.getStdOut();
          }
      }
      catch (NullPointerException npe)
      {
        // Every failure is logged and yields an empty string, which runCommand then treats as
        // ordinary output.
        logger.error(DiagAssistMsgID.ERROR, new Object[] { "Error: null," + npe.toString() });
        return "";
      }
      catch (IOException ioe)
      {
        logger.error(DiagAssistMsgID.ERROR, new Object[] { "Error: IO issue in runOsCommand cmd: " + myCmdArr[0] + " = "
            + ioe.toString() });
        return "";
      }
      catch (Exception err)
      {
        logger.error(DiagAssistMsgID.ERROR, new Object[] { "Error: issue in runOsCommand cmd: " + myCmdArr[0] + " = "
            + err.toString() });
        return "";
      }
    }
  }// end runOsCommand

  /**
   * Runs a remote command through DaSSH and returns a text block per node. Plain SSH takes its
   * login, password and node from the command text. The SSHCELL_AS_CELLADMIN and SSHCELL_AS_ROOT
   * forms use a fixed login and a password from the DA.host.* properties. Each node's output is
   * written to outputFile and read back, so the same file is reused for every node.
   */
  public String runSshCommand(Hashtable work_space, String command_args)
  {
    String outputFile = "";
    String ssh_password = "";
    String ssh_login = "";   
    String ssh_node = "";
    String ssh_command = "";
    boolean output_to_file = false;
    boolean break_after_first = true;
    StringBuffer completedResult = new StringBuffer();

    Hashtable params = parseOptions(command_args, false);
    
    if (debugSetting.equals("on"))
    {      
      // mask the password before dumping the parameters
      Hashtable dumpParams = new Hashtable(params);
      // The dump works on a copy, so the real password stays in params for the login below.
      if (dumpParams.containsKey("PASSWORD"))
      {
        dumpParams.put("PASSWORD", "********");
      }
      XmlUtils.dumpHashTable(dumpParams,"Top runSshCommand");
    }

    String ssh_cmd_type = (String) params.get("SSH_TYPE");
    
    if ("SSH".equals(ssh_cmd_type))
    {
      ssh_login = (String) params.get("LOGIN");
      ssh_password = (String) params.get("PASSWORD");
      outputFile = (String) params.get("OUTPUT_PATH");
      ssh_node = (String) params.get("NODE");
      ssh_command = (String) params.get("SSH_COMMAND");
    }
    else if ("SSHCELL_AS_CELLADMIN".equals(ssh_cmd_type))
    {    
      ssh_login = "celladmin";
      ssh_password = propertiesManager.getProperty("DA.host.celladmin_password");
      ssh_node = (String) params.get("NODE");
      ssh_command = (String) params.get("SSH_COMMAND");     
    }
    else if("SSHCELL_AS_ROOT".equals(ssh_cmd_type))
    {
      ssh_login = "root";
      ssh_password = propertiesManager.getProperty("DA.host.cellroot_password");
      ssh_node = (String) params.get("NODE");
      ssh_command = (String) params.get("SSH_COMMAND");            
    }
    
    // With an explicit output path, the result is reported as a collected file, and the parent
    // directories are created first when the file is not writable. Without one, which is always
    // the case for the SSHCELL forms, output goes to ssh_out.txt in the output directory. That
    // file is deleted first so the read-back does not show an earlier run.
    if (outputFile != null && !"".equals(outputFile) && !"null".equals(outputFile))
    {
      File outputF = new File(outputFile);
      if (outputF.canWrite())
      {
        output_to_file = true;
      }
      else
      {
        // create the parent directories
        File f_dir = new File(outputF.getParent());
        f_dir.mkdirs();
        output_to_file = true;
      }
    }
    else
    {
      outputFile = propertiesManager.getOutputDirectory() + File.separator + "ssh_out.txt";
      File outputF = new File(outputFile);
      outputF.delete();
    }
    
    // FIRST_NODE and ALL_NODES run on the hosts that getExadataHosts returns for CELL_NODE.
    // FIRST_NODE stops after the first host and ALL_NODES visits every one. Any other value is
    // taken as a single host name.
    if ("FIRST_NODE".equals(ssh_node) || "ALL_NODES".equals(ssh_node))
    {
      if ("ALL_NODES".equals(ssh_node))
      {
        break_after_first = false;
      }
      ArrayList cellArray = propertiesManager.getExadataHosts("CELL_NODE", null);
      for (int i = 0; i < cellArray.size(); i++)
      {
        String cellNode = (String) cellArray.get(i);
        completedResult.append("\n\n####################################################");
        completedResult.append("\n# Processing command on: " + cellNode);
        completedResult.append("\n####################################################\n"); // need an extra line here..
        // A connect or write error is printed to standard error, and the file is still read back
        // before moving on.
        try
        {
          DaSSH sshEng = new DaSSH(ssh_login, ssh_password, cellNode);
          sshEng.executeSshCommand(cellNode, ssh_command, outputFile);
        }
        catch (SshException ex)
        {
          System.err.println("ERROR During SSH Connect: " + ex.getMessage() + " with stack: "
              + ex.getStackTrace()[0].getMethodName());
        }
        catch (IOException ioex)
        {
          System.err.println("ERROR Writing to File: " + ioex.getMessage() + " with stack: "
              + ioex.getStackTrace()[0].getMethodName());
        }

        // incremental reads
        String outputData = OsUtils.readFile(outputFile);

        completedResult.append("\n" + outputData);
        if (break_after_first)
        {
          break;
        }
      }
    }
    else
    {
        completedResult.append("\n\n####################################################");
        completedResult.append("\n# Processing command on: " + ssh_node);
        completedResult.append("\n####################################################\n"); // need an extra line here..
        boolean returnCode = false;
        try
        {
          // Errors are logged, and the file is still read back, so the block always gets a header.
          DaSSH sshEng = new DaSSH(ssh_login, ssh_password, ssh_node);
          Debug("runSshCommand: ABOUT TO RUN CMD: " + ssh_command + " FILE: " + outputFile);         
          returnCode = sshEng.executeSshCommand(ssh_node, ssh_command, outputFile);
          Debug("runSshCommand: RETURNED boolean: " + returnCode);
        }
        catch (SshException ex)
        {          
          logger.error(DiagAssistMsgID.ERROR, new Object[] { "ERROR running DaSSH Connect: " + ex.getMessage() + " with stack: "
              + ex.getStackTrace()[0].getMethodName() });                   
        }
        catch (IOException ioex)
        {
          logger.error(DiagAssistMsgID.ERROR, new Object[] { "ERROR Writing file after running DaSSH Connect: " + ioex.getMessage() + " with stack: "
              + ioex.getStackTrace()[0].getMethodName() });         
        }

        String ouputData = OsUtils.readFile(outputFile);
        completedResult.append(ouputData);
    }

    if (output_to_file)
    {
      // Only an explicit output path adds the DA_FILE_COLLECTED marker and logs the file, using
      // the stopwatch that runOsCommand, the caller here, started.
      completedResult.append("\nDA_FILE_COLLECTED=" + outputFile);
      adminUtils.logCollectedFiles("os", "file", outputFile, ssh_command, stopwatch.stop().getElapsedSecondsString());
    }

    return completedResult.toString();
  }// end ssh command

  /**
   * Parse the command options. [SSH_TYPE]expects NODE LOGIN PASSWORD SSH_COMMAND which can be overridden using -machine, -login,
   * -password, -output_path
   * 
   * @param cmd
   * @param fixQuotes prints each parsed argument when true
   * @return the parsed options
   */
  public Hashtable parseOptions(String cmd, boolean fixQuotes)
  {
    // Splits on single spaces. Word 0 is the type. For SSH, word 1 is the password and word 2 is
    // login@node, split at the first '@'; a word 2 without '@' after position 0 is dropped. For
    // the SSHCELL forms, word 1 is the node. Flags starting with -machine, -login or -password, or
    // exactly -output_path, take the next word. The remaining words are joined into SSH_COMMAND.
    // Example: "SSH pw admin@h1 -output_path /tmp/o.txt uptime -a" gives PASSWORD pw, LOGIN admin,
    // NODE h1, OUTPUT_PATH /tmp/o.txt, SSH_COMMAND "uptime -a".
    Hashtable params = new Hashtable();
    String[] cmdParts = cmd.split(" ");
    String ssh_command = "";
    String ssh_cmd_type = "";
    String arg = "";
    int i = 0;
    for (i = 0; i < cmdParts.length; ++i)
    {
      if (fixQuotes)
        System.out.print(" args[" + i + "]: " + cmdParts[i]);

      if (i == 0)
      {
        params.put("SSH_TYPE", cmdParts[i]);
        ssh_cmd_type = cmdParts[i];
      }
      else
        if (i == 1 && ("SSH".equals(ssh_cmd_type)))
        {
          params.put("PASSWORD", cmdParts[i]);
        }
        else
          if (i == 2 && ("SSH".equals(ssh_cmd_type)))
          {
            arg = cmdParts[i];
            if (arg.indexOf("@") > 0)
            {
              params.put("LOGIN", cmdParts[i].substring(0, arg.indexOf("@")));
              params.put("NODE", cmdParts[i].substring(arg.indexOf("@") + 1));
            }
          }
      else
        if (i == 1 && ("SSHCELL_AS_CELLADMIN".equals(ssh_cmd_type)))
        {
          params.put("NODE", cmdParts[i]);
        }  
        else
          if (i == 1 && ("SSHCELL_AS_ROOT".equals(ssh_cmd_type)))
          {
            params.put("NODE", cmdParts[i]);
          }
          else
          if (cmdParts[i].startsWith("-machine"))
          {
            params.put("NODE", cmdParts[++i]);
          }
          else
            if (cmdParts[i].startsWith("-login"))
            {
              params.put("LOGIN", cmdParts[++i]);
            }
            else
              if (cmdParts[i].startsWith("-password"))
              {
                params.put("PASSWORD", cmdParts[++i]);
              }
      else
                if (cmdParts[i].equals("-output_path"))
                {
                  params.put("OUTPUT_PATH", cmdParts[++i]);
                }            
      else
    {
          if ("".equals(ssh_command))
        {
              ssh_command += cmdParts[i];
            }
        else
        {
              ssh_command += " " + cmdParts[i];
            }
            
      }
    } // end for
    params.put("SSH_COMMAND", ssh_command);
    return params;
  }// end parseOptions  

  public String runMatchFilter(Hashtable work_space, String output)
  {
    // The spec has the form type|operator|pattern|display, needs its first '|' beyond index 1, and
    // must have all four fields. basic operators are lowercased, while regex expressions keep
    // their case. Example: "basic|contains|error|match_only" keeps only lines containing error. An
    // unknown type returns the output unchanged apart from an added newline.
    String matchType =  (String) work_space.get("command_output_match");
    String filter = "";
    if (matchType != null && matchType.indexOf("|") > 1)
    {
      String[] filtervalues = OsUtils.SplitData(matchType, "[|]");
      String type = filtervalues[0].toLowerCase();

      if ("basic".equals(type))
      {
        filter = filtervalues[1].toLowerCase();
      }
      else
      {
        filter = filtervalues[1];
      }
      String pattern = filtervalues[2];
      String display = filtervalues[3];

      Debug("Using  runMatchFilter Type: "  + type
                                            + " operator: "    + filter
                                            + " pattern: "     + pattern
                                            + " display: "     + display);

      if ( "basic".equals(type))
      {
        // A new ExecutionEngine does the filtering, so the constructor runs again for each
        // filtered result.
        output = new ExecutionEngine().basicMatchFilter(work_space, output, filter, pattern, display);
      }
      else if ( "regex".equals(type))
      {
        output = new ExecutionEngine().regexMatchFilter(work_space, output, filter, pattern, display);
      }
      else if ( "xpath".equals(type))
      {
        output = "FUTURE FEATURE ... XPATH MATCH using: " + filtervalues[1];
      }

      return output + "\n";
    }//end if 2 command_output_match
    return output;

  } // end runMatchFilter

  /**
   * The operator field is the regular expression, and it must match a whole line because
   * Matcher.matches is used. A display of mode:text splits off text to highlight; without a colon
   * the mode is lowercased, with one it keeps its case. match_only lists matching lines and
   * non_match lists the lines that do not match. all is caught by the first branch and lists every
   * line as ALL without marking matches.
   */
  public String regexMatchFilter(Hashtable work_space, String output, String operator, String pattern, String display)
  {
    String[] lines = null;
    boolean matched = false;
    boolean anyMatched = false;
    StringBuffer workbuf = new StringBuffer();
    String display_customize = "";
    if (display.indexOf(":") > 0)
    {
      display_customize = display.substring(display.indexOf(":") + 1);
      display = display.substring(0, display.indexOf(":"));
    }
    else
    {
      display = display.toLowerCase();
    }
    String command_output_true = (String) work_space.get("command_output_true");
    String command_output_false = (String) work_space.get("command_output_false");
    // the operator field holds the regular expression
    workbuf.append("regex(" + operator + ")  Displays: " + display + " \n");
    workbuf.append("\n OUTPUT: \n");

    lines = OsUtils.linesToArray(output);

    // An invalid expression makes Pattern.compile throw PatternSyntaxException out of this method.
    Pattern p = Pattern.compile(operator);

    for (int i = 0; i < lines.length; i++)
    {
      Matcher m = p.matcher(lines[i]);
      if (m.matches())
      {
        matched = true;
        anyMatched = true;
      }
      else
      {
        matched = false;
      }

      if ("".equals(display_customize))
      {
        if (display.equals("match_only") || display.equals("all"))
        {
          if ((matched == true) && (display.equals("match_only")))
          {
            workbuf.append("\nMATCH: " + lines[i]);
          }
          else
            if (display.equals("all"))
            {
              workbuf.append("\nALL: " + lines[i]);
            }
        }
        else
          if (display.equals("non_match") || display.equals("all"))
          {
            if (matched == false)
            {
              workbuf.append("\nNO_MATCH: " + lines[i]);
            }
            else
              if (display.equals("all"))
              {
                workbuf.append("\nALL: " + lines[i]);
              }
          }
      }// end custom - characters
      else
        if ((display_customize != null) && (display_customize.length() > 0))
        {
          if (display.equals("match_only") || display.equals("all"))
          {
            if ((matched == true) && (display.equals("match_only")))
            {
              String highlight = lines[i];
              String highlight_symbol = "";
              // windows does not support well: *-|-*
              if (isWindows)
              {
                // On Windows the highlighted text is framed with asterisks; elsewhere toYellowBlue
                // colors it. The highlight text is used as a regular expression in replaceAll.
                highlight_symbol = "*" + display_customize + "*";
              }
              else
              {
                // special highlight code..
                highlight_symbol = toYellowBlue(display_customize);

              }

              highlight = highlight.replaceAll(display_customize, highlight_symbol);
              workbuf.append("\n" + highlight);
            }
            else
            // everything that matches plus all else
              if (display.equals("all"))
              {
                workbuf.append("\n" + lines[i]);
              }
          }
          else
            if (display.equals("non_match") || display.equals("all"))
            {
              if ((matched == false))
              {
                workbuf.append("\n" + lines[i]);
              }
              else
                // everything else..
                if (display.equals("all"))
                {
                  workbuf.append("\n" + lines[i]);
                }
            }
        }
    }// end for
    String val = workbuf.toString();
    // Whether any line matched decides if the row's command_output_true or command_output_false
    // text becomes the Action line; an absent key prints as null.
    if (anyMatched == true)
    {
      val = " SUMMARY:\n\n     Action: " + command_output_true + "\n    Filters: " + val;
    }
    else
      if (anyMatched == false)
      {
        val = " SUMMARY:\n\n     Action: " + command_output_false + "\n    Filters: " + val;
      }

    return val;
  }// end regexMatchFilter

  /**
   * RUNS THE DA BASIC MATCH FILTERS
   * 
   * contains: containstring: startswith: endswith: =: - can use starts and ends with he same value to just match line <=
   * 
   * @param work_space
   * @param output
   *            ie=command_output_match="basic|contains|M e m o r y|MATCH:XX_VALUE"
   * @return the filtered output with a summary
   */
  public String basicMatchFilter(Hashtable work_space, String output, String operator, String pattern, String display)
  {
    // contains and startswith test the raw line, while = and endswith test the trimmed line.
    // containstring tests like contains but prints matching lines with the display text
    // highlighted. Any other operator yields only the heading inside the summary. Matches are
    // counted only in match_only and all, so non_match always reports Matched: 0 and the false
    // action. Example: lines "Mem: 8" and "Swap: 2" with contains Mem and match_only give one
    // MATCH line and Matched: 1.
    String[] lines = null;
    boolean matched = false;
    int matchCnt = 0;
    StringBuffer workbuf = new StringBuffer();
    String display_customize = "";
    if (display.indexOf(":") > 0)
    {
      // contains colon (it follows the display_pref)
      // :blah necessary for custom option
      // Display Options: match_only:- (:- for custom)
      display_customize = display.substring(display.indexOf(":") + 1);
      display = display.substring(0, display.indexOf(":"));
    }
    else
    {
      display = display.toLowerCase();
    }

    String command_output_true = (String) work_space.get("command_output_true");
    String command_output_false = (String) work_space.get("command_output_false");

    workbuf.append("Line " + operator + ": " + pattern + "   Displays: " + display + " \n");
    workbuf.append("\n OUTPUT: \n");
    if ("contains".equals(operator))
    {
      lines = OsUtils.linesToArray(output);

      Debug("... about to do for loop with lines: " + lines.length);
      for (int i = 0; i < lines.length; i++)
      {
        if (display.equals("match_only") || display.equals("all"))
        {
          if (lines[i].indexOf(pattern) >= 0)
          {
            matchCnt++;
            workbuf.append("\nMATCH: " + lines[i]);
            matched = true;
          }
          else
          {
            if (display.equals("all"))
            {
              workbuf.append("\nALL: " + lines[i]);
            }
          }
        }
        else
          if (display.equals("non_match") || display.equals("all"))
          {
            if (lines[i].indexOf(pattern) < 0)
            {
              workbuf.append("\nNO_MATCH: " + lines[i]);
            }
            else
              if (display.equals("all"))
              {
                workbuf.append("\nALL: " + lines[i]);
              }
          }

      }// for
    }// end contains
    else
      if ("containstring".equals(operator))
      {

        lines = OsUtils.linesToArray(output);

        String highlight = "";
        Debug("... about to do for loop with lines: " + lines.length);
        for (int i = 0; i < lines.length; i++)
        {
          if (display.equals("match_only") || display.equals("all"))
          {
            if (lines[i].indexOf(pattern) >= 0)
            {

              matchCnt++;
              highlight = lines[i];
              String highlight_symbol = "";
              // windows does not support well: *-|-*
              if (isWindows)
              {
                // containstring highlights display_customize, the text after the colon, not the
                // pattern; with no colon it is empty. Matching lines are highlighted in both
                // match_only and all modes.
                highlight_symbol = "*" + display_customize + "*";
              }
              else
              {
                // special highlight code..
                highlight_symbol = toYellowBlue(display_customize);

              }
              highlight = highlight.replaceAll(display_customize, highlight_symbol);
              workbuf.append("\n" + highlight);
              matched = true;
            }
            else
            {
              if (display.equals("all"))
              {
                workbuf.append("\n" + lines[i]);
              }
            }
          }
          else
            if (display.equals("non_match") || display.equals("all"))
            {
              if (lines[i].indexOf(pattern) < 0)
              {
                workbuf.append("\n" + lines[i]);
              }
              else
                if (display.equals("all"))
                {
                  workbuf.append("\n" + lines[i]);
                }
            }

        }// for
      }// end
      else
        if ("=".equals(operator))
        {
          // This operator also prints the pattern to the console on every call.
          System.out.println("BASIC = or java equal(" + pattern);

          lines = OsUtils.linesToArray(output);

          Debug("... about to do for loop with lines: " + lines.length);
          for (int i = 0; i < lines.length; i++)
          {
            String checkLine = lines[i].trim();
            if (display.equals("match_only") || display.equals("all"))
            {
              if (checkLine.equals(pattern))
              {
                matchCnt++;
                workbuf.append("\nMATCH: " + lines[i]);
                matched = true;
              }
              else
              {
                if (display.equals("all"))
                {
                  workbuf.append("\nALL: " + lines[i]);
                }
              }
            }
            else
              if (display.equals("non_match") || display.equals("all"))
              {
                if (!checkLine.equals(pattern))
                {
                  workbuf.append("\nNO_MATCH: " + lines[i]);
                }
                else
                  if (display.equals("all"))
                  {
                    workbuf.append("\nALL: " + lines[i]);
                  }
              }
          }// for
        }// end = filter
        else
          if ("startswith".equals(operator))
          {
            lines = OsUtils.linesToArray(output);

            Debug("... about to do for loop with lines: " + lines.length);
            for (int i = 0; i < lines.length; i++)
            {
              if (display.equals("match_only") || display.equals("all"))
              {
                if (lines[i].startsWith(pattern))
                {
                  matchCnt++;
                  workbuf.append("\nMATCH: " + lines[i]);
                  matched = true;
                }
                else
                {
                  if (display.equals("all"))
                  {
                    workbuf.append("\nALL: " + lines[i]);
                  }
                }
              }
              else
                if (display.equals("non_match") || display.equals("all"))
                {
                  if (!lines[i].startsWith(pattern))
                  {
                    workbuf.append("\nNO_MATCH: " + lines[i]);
                  }
                  else
                    if (display.equals("all"))
                    {
                      workbuf.append("\nALL: " + lines[i]);
                    }
                }

            }// for
          }// end start
          else
            if ("endswith".equals(operator))
            {
              lines = OsUtils.linesToArray(output);
              String checkLine = "";
              for (int i = 0; i < lines.length; i++)
              {
                checkLine = lines[i].trim();
                if (display.equals("match_only") || display.equals("all"))
                {
                  if (checkLine.endsWith(pattern))
                  {
                    matchCnt++;
                    workbuf.append("\nMATCH: " + lines[i]);
                    matched = true;
                  }
                  else
                  {
                    if (display.equals("all"))
                    {
                      workbuf.append("\nALL: " + lines[i]);
                    }
                  }
                }
                else
                  if (display.equals("non_match") || display.equals("all"))
                  {
                    if (!checkLine.endsWith(pattern))
                    {
                      workbuf.append("\nNO_MATCH: " + lines[i]);
                    }
                    else
                      if (display.equals("all"))
                      {
                        workbuf.append("\nALL: " + lines[i]);
                      }
                  }
              }// for
            }// end end

    String val = workbuf.toString();
    // matched selects the row's true or false action text, and matchCnt is shown next to it.
    if (matched == true)
    {
      // summary
      val =
          " SUMMARY:\n\n     Action: " + command_output_true + "\n    Matched: " + matchCnt + "\n"
              + "    Filters: " + val;
    }
    else
      if (matched == false)
      {
        val =
            " SUMMARY:\n\n     Action: " + command_output_false + "\n    Matched: " + matchCnt + "\n"
                + "    Filters: " + val;
      }

    return val;
  }// end of basic match filter


  /**
   * <b>clearOsCommand</b>
   * 
   * Runs the given OS command and prints its output.
   * 
   * @param cmd
   *            String comand to run.
   */
  public static void clearOsCommand(String cmd)
  {

    // Static runner that prints a command's standard output and error message to the console. It
    // uses a fixed two-entry environment instead of getAllEnvHash.
    String[] env =
    {   "ORACLE_HOME=" + oracleHome, "LD_LIBRARY_PATH=xxx" };

    String[] myCmdArr =
    {   cmd };
    OsUtils os_utils = new OsUtils();
    try
    {
      os_utils.setWaitBreak(6000);
      os_utils.setUseShell(true);
      RunOSCommandObj roc = OsUtils.runOSCommand(myCmdArr, env, oracleHome);

      if (roc.getStdOut() != null)
      {
        System.out.print("" + roc.getStdOut());
      }

      if (roc.getErrorMsg() != null)
      {
        System.out.print("STD.ERR: " + roc.getErrorMsg());
        System.out.println("DaCli.clearOsCommand() STD.ERR: " + roc.getErrorMsg() + "\n");
      }

    }
    catch (IOException ioe)
    {
      logger.error(DiagAssistMsgID.ERROR, new Object[] { "clearOsCommand: " + cmd + " IOException: " + ioe });
    }
  }


  /**
   * <b>SaveOutput</b>
   * 
   * Writes the command output to the spool directory (or the spool file) and logs the collected file.
   * 
   * @param hash
   *            , hashtable collection of workspace values
   * @param output
   *            , text to output.
   * @param menufile
   *            , menu file the command came from.
   */
  public void SaveOutput(Hashtable hash, String output, String menufile)
  {
    // Builds an XML record of the run (menu file, command fields, time and output), with args and
    // output in CDATA sections. With outFormat "xhtml", menus/xhtml_out.xsl turns the record into
    // HTML, saved as spool/<menu file with .xml replaced by _><command_menu>_<session key>.html.
    // For example, admin.xml with command_menu 3 becomes admin_3_<key>.html. The file is then
    // written or appended and logged with the stopwatch time, so a run method must have started
    // the stopwatch.
    String outFormat = "xhtml"; // modify and test to convert to method output, and make formats
    // selectable. or even copy out
    StringBuffer sb = new StringBuffer();
    String command_menu = (String) hash.get("command_menu");
    String command_type = (String) hash.get("command_type");
    String command_title = (String) hash.get("command_title");
    String command_args = (String) hash.get("command_args");

    String outputFile = propertiesManager.getOutputDirectory() + File.separator + "spool";

    // Only the file name of the menu path is used, so menus with the same name in different
    // directories share output file names.
    String menusuffix = new File(menufile).getName();
    // The time in the record has month, day and time but no year; files are told apart by the
    // session key in their names.
    SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
    String curTime = formatter.format(new java.util.Date());
    String fn = "unknown";

    if (outFormat.equals("xml"))
    {

      sb.append("<?xml version=\"1.0\"  encoding =  \"UTF-8\"?>"
          + "<?xml-stylesheet type=\"text/xsl\" href=\"output.xsl\"?>" + "<da_output>" + "\n" + "  <command>"
          + "\n" + "    <menu_file>" + menusuffix + "</menu_file>" + "\n" + "    <command_menu>"
          + command_menu + "</command_menu>" + "\n" + "    <command_title>" + command_title
          + "</command_title>" + "\n" + "    <command_type>" + command_type + "</command_type>"
          + "\n" + "    <command_args><![CDATA[\n" + command_args + "\n]]></command_args>" + "\n"
          + "    <executed_time>" + curTime + "</executed_time>" + "\n" + "    <output><![CDATA["
          + "\n" + output + "\n]]></output>" + "\n" + "  </command>" + "\n" + "</da_output>" + "\n");

      fn =
          outputFile + File.separator + menusuffix.replaceAll(".xml", "_") + command_menu + "_"
              + propertiesManager.getSESSION_KEY_DATE() + ".xml";
    }
    else
    {
      if (outFormat.equals("xhtml"))
      {

        String inputs =
            "<?xml version=\"1.0\"  encoding =  \"UTF-8\"?>"
                + "<?xml-stylesheet type=\"text/xsl\" href=\"output.xsl\"?>" + "<da_output>" + "\n"
                + "  <command>" + "\n" + "    <menu_file>" + menusuffix + "</menu_file>" + "\n"
                + "    <command_menu>" + command_menu + "</command_menu>" + "\n"
                + "    <command_title>" + command_title + "</command_title>" + "\n"
                + "    <command_type>" + command_type + "</command_type>" + "\n"
                + "    <command_args><![CDATA[\n" + command_args + "\n]]></command_args>" + "\n"
                + "    <executed_time>" + curTime + "</executed_time>" + "\n"
                + "    <output><![CDATA[" + "\n" + output + "\n]]></output>" + "\n"
                + "  </command>" + "\n" + "</da_output>" + "\n";

        Debug("XML INPUT>: " + inputs);

        // check to see if da.css exists already or then copy/add to spool directory.
        String cssFileCheck = outputFile + File.separator + "da.css";
        // da.css is copied from menus into the spool directory whenever it cannot be read there. A
        // failed copy is logged and saving continues.
        File f = new File(cssFileCheck);
        if (!f.canRead())
        {
          File src_css = new File("./menus/da.css");
          Debug("COPY TO: " + cssFileCheck);

          try
          {
            OsUtils.copy(src_css, f);
          }
          catch (IOException ioex)
          {
            logger.error(DiagAssistMsgID.ERROR, new Object[] { "Error while copying da.css from menus to spool directory: "
                + ioex.getMessage() });
          }
        }

        String htmlPrint = XmlUtils.xslStrings(inputs, "./menus/xhtml_out.xsl");

        sb.append(htmlPrint);

        fn =
            outputFile + File.separator + menusuffix.replaceAll(".xml", "_") + command_menu + "_"
                + propertiesManager.getSESSION_KEY_DATE() + ".html";

      }
      else
      { // txt
        sb
            .append("|MENU_FILE: " + menusuffix + "| " + "COMMAND_MENU: " + command_menu + "| \n"
                + "|COMMAND_TITLE: " + command_title + "| " + "EXECUTED_TIME: " + curTime + "|\n"
                + "|COMMAND_TYPE: " + command_type + "| " + "COMMAND_MENU: " + command_menu + "|\n"
                + "|COMMAND_ARGS: " + command_args + "|\n" + "OUTPUT:\n" + output + "\n");

        fn =
            outputFile + File.separator + menusuffix.replaceAll(".xml", "_") + command_menu + "_"
                + propertiesManager.getSESSION_KEY_DATE() + ".txt";
      }
    }

    // For outputs that open in a browser.
    String use_viewer = propertiesManager.getDaProperty("browser_viewer_spawned");
    // The property must be present, because it is lowercased. The browser is opened on the
    // per-command name computed above, before any spool-file override, and a non-empty reply from
    // openURL is printed.
    if ("true".equals(use_viewer.toLowerCase())) // show output by kicking off the physical browser
    {
      String res = DaAdminUtils.openURL("file:///" + fn);
      if (res.length() > 0)
      {
        System.out.println("\n" + res + "\n");
      }
    }

    // A set spool path appends each result to that single file; otherwise the per-command file is
    // overwritten.
    if (getSpoolFilePath() != null && getSpoolFilePath().length() > 0)
    {
      fn = getSpoolFilePath();
      System.out.println("\n   Spooling output to: " + fn + "\n");
      OsUtils.appendToFile(fn, sb.toString());
    }
    else
    {
      System.out.println("\n   Saving output to: " + fn + "\n");
      OsUtils.writeFile(fn, sb.toString());
    }

    DaAdminUtils daAdminUtils = new DaAdminUtils();
    // Logged under the command's own type, with the final file name, which is the spool file when
    // one is set.
    daAdminUtils.logCollectedFiles(command_type, "file", fn, command_args, stopwatch.stop().getElapsedSecondsString());

  }// end SaveOutput

  /**
   * Saves the run like SaveOutput, but with outFormat "xml": the raw XML record is written as a
   * .xml file under the same naming scheme. There is no stylesheet or browser step. The spool-file
   * handling and the logging with the stopwatch time work as in SaveOutput, so a run method must
   * have started the stopwatch.
   */
  public void SaveCliOutput(Hashtable buildMenuObj, String output, String menufile, DaCliMenuObj menuObj)
  {
    String outFormat = "xml";
    // modify and test to convert to method output, and make formats
    // selectable. or even copy out
    StringBuffer sb = new StringBuffer();
    String command_menu = (String) buildMenuObj.get("command_menu");
    String command_type = (String) buildMenuObj.get("command_type");
    String command_title = (String) buildMenuObj.get("command_title");
    String command_args = (String) buildMenuObj.get("command_args");

    String outputFile = propertiesManager.getOutputDirectory() + File.separator + "spool";

    String menusuffix = new File(menufile).getName();
    SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
    String curTime = formatter.format(new java.util.Date());
    String fn = "unknown";

    if (outFormat.equals("xml"))
    {

      sb.append("<?xml version=\"1.0\"  encoding =  \"UTF-8\"?>"
          + "<?xml-stylesheet type=\"text/xsl\" href=\"output.xsl\"?>" + "<da_output>" + "\n" + "  <command>"
          + "\n" + "    <menu_file>" + menusuffix + "</menu_file>" + "\n" + "    <command_menu>"
          + command_menu + "</command_menu>" + "\n" + "    <command_title>" + command_title
          + "</command_title>" + "\n" + "    <command_type>" + command_type + "</command_type>"
          + "\n" + "    <command_args>" + command_args + "</command_args>" + "\n"
          + "    <executed_time>" + curTime + "</executed_time>" + "\n" + "    <output><![CDATA[" + output
          + "\n]]></output>" + "\n" + "  </command>" + "\n" + "</da_output>" + "\n");

      fn =
          outputFile + File.separator + menusuffix.replaceAll(".xml", "_") + command_menu + "_"
              + propertiesManager.getSESSION_KEY_DATE() + ".xml";
    }
    else
    {
      sb.append("\n#### Menu File: " + menufile + " Menu: " + menuObj.getLastMenu() + " Command: "
          + menuObj.getLastCommand() + " Type: " + command_type + " Args: " + command_args + "\n" + "#### Time: "
          + curTime + " ##########################################\n\n" + output);
      fn =
          outputFile + File.separator + menusuffix.replaceAll(".xml", "_") + command_menu + "_"
              + propertiesManager.getSESSION_KEY_DATE() + ".txt";
    }

    if (getSpoolFilePath() != null && getSpoolFilePath().length() > 0)
    {
      fn = getSpoolFilePath();
      System.out.println("\n   Spooling output to: " + fn + "\n");
      OsUtils.appendToFile(fn, sb.toString());
    }
    else
    {
      System.out.println("\n   Saving output to: " + fn + "\n");
      OsUtils.writeFile(fn, sb.toString());
    }

    DaAdminUtils daAdminUtils = new DaAdminUtils();
    daAdminUtils.logCollectedFiles(command_type, "file", fn, command_args, stopwatch.stop().getElapsedSecondsString());

  }// end SaveCliOutput

}
