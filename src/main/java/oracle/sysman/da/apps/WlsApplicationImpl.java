/*
 * Wraps WebLogic command-line tooling for the diagnostic assistant. validateRequirements reads the
 * Oracle and WebLogic homes from the properties manager and finds the platform's setWLSEnv script;
 * runApplication, getHelp, getVersion and getSetupStatus call it first so those fields are
 * current. runApplication runs that script and then wlst with a parsed action, and saves
 * successful output as XML under the output directory's wls folder, which getSummary later lists
 * or turns into text. getHelp and getSetupStatus run the emCCR program under the WebLogic home and
 * sort results by exit value, with -1 meaning a timeout. An embedded WLST interpreter per instance
 * backs the private connect, execScript and readDomainScript helpers, which main uses as a manual
 * test driver.
 */
package oracle.sysman.da.apps;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import oracle.sysman.da.common.DiagAssistMsgID;
import oracle.sysman.da.common.Logger;
import oracle.sysman.da.common.StringUtils;
import oracle.sysman.da.utils.Constants;
import oracle.sysman.da.utils.OsUtils;
import oracle.sysman.da.utils.PropertiesManager;
import oracle.sysman.da.utils.RunOSCommandObj;
import oracle.sysman.da.utils.XmlViewer;

import org.python.util.InteractiveInterpreter;

import weblogic.management.scripting.utils.WLSTInterpreter;

public class WlsApplicationImpl extends Constants implements DiagassistApps
{
  private final static Logger logger = Logger.getInstance (WlsApplicationImpl.class);


  /**
   * Filled by validateRequirements from the properties manager and empty until it runs; the unix
   * emCCR calls use it both as ORACLE_HOME and as the working directory.
   */
  private String oracleHome = "";
  /**
   * Filled by validateRequirements; it is the base of the setWLSEnv, wlst and emCCR paths that the
   * command methods build.
   */
  private String wlsHome = "";
  /**
   * Full path of the setWLSEnv script. validateRequirements sets it only when the file exists, so
   * it can keep a value from an earlier successful check.
   */
  private String wlsEnv = "";

  /**
   * Static, so setVerbose on any instance, or -v in main, changes the flag for all instances.
   */
  private static boolean verbose=false;

  /**
   * Checked by executeRequest, which records an error while it is null.
   */
  private HashMap requestParams;
  private ArrayList errorDetails;
  /**
   * One embedded WLST interpreter per instance, created in the constructor; connect, execScript
   * and readDomainScript all run in it, so a session opened by connect stays available to later
   * scripts.
   */
  private InteractiveInterpreter interpreter=null;


  /**
   * Assigns the inherited propertiesManager field and builds the interpreter, so every helper that
   * needs either one works right after construction.
   */
  public WlsApplicationImpl ()
  {
    propertiesManager = PropertiesManager.getInstance();
    setupLogger (logger);
    interpreter=new WLSTInterpreter();
  }


  /**
   * Returns true without reading or keeping rqParams.
   */
  public boolean setRequestDetails (HashMap rqParams)
  {
    return true;
  }


  /**
   * Lists every file under the output directory's wls folder, where runApplication saves its XML
   * results. detail must be non-null, and only the value detail, in any letter case, switches from
   * name-and-date lines to a full XmlViewer text rendering of each file.
   */
  public String getSummary (String detail)
  { 
    StringBuffer summary = new StringBuffer();
    summary.append("\n\nWls Collection Summary: \n");
    summary.append("\nWls Summary: \n");
    boolean showDetails = false;
    if ( "detail".equals(detail.toLowerCase()))
    {
      showDetails=true;
    }

    ArrayList fileInfo = OsUtils.getFileList (
      propertiesManager.getOutputDirectory() + File.separator + "wls", 
      ".*.*", 
      true,  
      false,  
      true,    
      true);


    summary.append("\nFile Collection Summary: \n");
    for (int i = 0; i < fileInfo.size(); i++)
    {
      String fileName = (String)fileInfo.get(i);
      File myFile = new File (fileName);
      // lastModified gives milliseconds since the epoch, turned into a Date for display; for a
      // file that no longer exists it yields 0, shown as the epoch.
      Date fileDate = new Date(myFile.lastModified());


      if(showDetails)
      {
        summary.append("\n\n## Xml to Text ###############################################################");
        summary.append ("\nFile: "+myFile.getName()+"\nDate: "+fileDate.toString());
        summary.append("\n## Xml to Text ###############################################################\n");
        XmlViewer xmlViewer = new XmlViewer();
        summary.append (xmlViewer.getTextView(fileName, "text"));
      }
      else
      {
        summary.append("\n  "+myFile.getName()+"\nDate: "+fileDate.toString());
      }

    }

    return summary.toString();
  }


  /**
   * Runs validateRequirements and then getHelp, which validates again, and takes the first line of
   * that output.
   */
  public String getVersion()
  {
    if(!validateRequirements()) // check for the setWLSEnv script
    {
      return "ERROR: Could not run because wls_home ("+wlsHome+") did not have emCCR program.";    
    }


    String help = getHelp();

    String retval = StringUtils.getLineFromString(help,0); // get the 1st line
    // Splits on single spaces, so repeated spaces give empty words. For a first line "a b c d e f
    // g" part[5] is "f", while a line of five or fewer words is returned whole; error text from
    // getHelp goes through the same rule.
    String[] part = retval.split(" ");
    if (part.length > 5)
    {
      retval = part[5]; // sixth word of the first line
    }

    return retval;
  }


  /**
   * Starts a fresh error list on each call, adds one ErrorObj while requestParams is null, and
   * always returns null.
   */
  public StringBuffer executeRequest()
  {

    errorDetails = new ArrayList();
    if(requestParams == null)
    {
      // const(int id, String errCode, String errMsg, String errAction, String errTech)
      ErrorObj  err = new ErrorObj(1, "CODE-1", "Cannot run until setupRequest with params has been run.", "", "");
      errorDetails.add (err);
      setErrorDetailsList (errorDetails);
    }
    return null;
  }


  /**
   * Stops at the first missing home and returns false without touching wlsEnv; the homes it reads
   * stay in the fields even when the script check fails.
   */
  public boolean validateRequirements()
  {
    int retval=1;

    // check for oracle_home
    oracleHome = propertiesManager.getOracle_home();
    if(StringUtils.isEmpty(oracleHome))
    {
      logger.debug("### Missing ORACLE_HOME from PM");
      return false;
    }

    // check for wls_home
    wlsHome = propertiesManager.getWlHome();
    if(StringUtils.isEmpty(wlsHome))
    {

      logger.debug("### Missing WLS_HOME from PMs getWlHome()");
      return false;
    }

    // Builds <wlsHome>/server/bin/ with the platform separator; the script name then depends on
    // the inherited isWindows flag.
    String myBin = wlsHome+File.separator+"server"+File.separator+"bin"+File.separator;   
    String cmd = "";
    if(isWindows)
    {
      cmd = myBin+"setWLSEnv.cmd";
    }
    else
    {
      cmd = myBin+"setWLSEnv.sh";
    }

    File file = new File(cmd);
    if(!file.exists())
    { 
      retval=0;
    }
    else
    {
      setWlsEnv(cmd);
    }
        
    // retval stays 1 unless the script is missing, so the result is true exactly when both homes
    // are set and the script file exists.
    return (retval>0)?true:false;
  }


  /**
   * Accepts only a few action forms and returns an error string for anything else, null included.
   * The accepted action is appended to a wlst call that runs after the setWLSEnv script in one
   * shell command.
   */
  public String runApplication (String action)
  {
    if(!validateRequirements()) // check for the setWLSEnv script
    {
      return "ERROR: Could not run because wls_home ("+wlsHome+") did not have emCCR program.";    
    }

    String setWlsEnvCmd = getWlsEnv();



    OsUtils osUtils = new OsUtils ();
    String[] osPath = null;
    // 3 * 2000 gives a wait value of 6000, set on this OsUtils instance before the platform
    // branch.
    int waitForBreak = 3 * 2000;
    osUtils.setWaitBreak (waitForBreak);



    String[] command = null;
    RunOSCommandObj result = null;

    boolean wlsScript = false;
    StringBuffer returnVal = new StringBuffer();

    // status and any action starting with custom match in any letter case; only status is
    // lowercased, and a custom action keeps its case.
    if( action !=null && ( action.toLowerCase().equals("status")||action.toLowerCase().startsWith("custom") ) )
    {
      action = action.toLowerCase().equals("status") ? "status" : action;
    }
    else if(action != null && action.indexOf("wls_file") >= 0)
    {
      System.out.println("USING ACTION: "+action);
      // Every "wls_file " with its trailing space is removed: main turns -wls_file a.py into
      // "wls_file a.py", which becomes "a.py", the script handed to wlst.
      action = action.replaceAll("wls_file ","");
      System.out.println("Updated ACTION: "+action);
    }
    else if(action != null && action.indexOf("#WLS_SCRIPT") > 0)
    {
      // indexOf must be above 0, so a #WLS_SCRIPT marker at the very start of the action does not
      // count; in this branch the action goes to wlst unchanged.
      wlsScript=true;
    }
    else
    {
      return "ERROR: Invalid command: "+action;
    }

    // Reached only with a non-null action. It drops the first six characters, the custom prefix in
    // any case: main builds "custom -custom x" from -custom x, which leaves " -custom x" for wlst.
    if(action.toLowerCase().startsWith("custom"))
    {
      action=action.substring(6);
    }
 
    String setEnvScript=null;



    if(isWindows)
    {
      osUtils.setUseShell (true);

      returnVal.append("\nRunning WLS: "+setWlsEnvCmd+" & "+action);

      // cmd runs both parts joined by &, so wlst starts after setWLSEnv in the same shell and sees
      // its environment; the working directory is the WebLogic home with a trailing backslash, and
      // no extra environment is passed.
      setEnvScript=wlsHome+"\\common\\bin\\wlst.cmd "+action;
      command = new String[] {setWlsEnvCmd+" & "+setEnvScript};    
      System.out.println("\n###RUNNING:\n "+setWlsEnvCmd+" & "+setEnvScript);

      try
      {
        result = OsUtils.runOSCommand (command, osPath, wlsHome+"\\");
      }
      catch (IOException ie)
      {
        logger.error (DiagAssistMsgID.ERROR, new Object[] { "IOException running command: " +setEnvScript+", Exception: "+ie });
        return "WARNING: Problem running command: "+setEnvScript+", may need to start OCM if not running.";
      }
    }
    else
    { // unix cmd
      // WLS_HOME is the only extra variable on unix. The two commands are joined by a newline so
      // the shell runs the env script first and then wlst, in the same shell.
      String[] newEnvVar = new String[] { "WLS_HOME=" + wlsHome };

    osUtils.setUseShell (true);


      setEnvScript=wlsHome+"/common/bin/wlst.sh "+action;
      returnVal.append("\nRunning WLS: "+setWlsEnvCmd+"\n"+setEnvScript);
      command = new String[] {setWlsEnvCmd+"\n"+setEnvScript};     



      try
      {
        result = OsUtils.runOSCommand (command, newEnvVar, wlsHome);
      }
      catch (IOException ie)
      {
        logger.error (DiagAssistMsgID.ERROR, new Object[] { "IOException running command: " +setEnvScript+", Exception: "+ie });
        return "WARNING: Problem running command: "+setEnvScript+", may need to start OCM if not running.";
      }
    }

    // Success needs both non-null stdout and exit value 0; an exit value of -1 is treated as a
    // timeout and any other outcome as an error.
    if ( result.getStdOut () != null && result.getExitvalue () == 0 )
    {
      // The returned text is the Running line followed by stdout, and the same stdout is also
      // saved with its action in a file named wls_ plus the current time in milliseconds.
      returnVal.append(result.getStdOut ());
      // kept under <output>/wls for getSummary
      OsUtils.writeFile(propertiesManager.getOutputDirectory()+File.separator+"wls"+File.separator+"wls_"+System.currentTimeMillis()+".xml",
        "<wls_output>\n  <command><![CDATA["+action+"]]></command>\n  <output><![CDATA["+result.getStdOut()+"]]></output>\n</wls_output>\n");
      log ("WlsApplicaitonImpl() SUCCESS running "+setEnvScript+", Exit value: " +result.getExitvalue ());
      System.out.println("SUCCESS: "+result.getStdOut()+"");
      return returnVal.toString();
    }
    else if (result.getExitvalue () == -1)
    {
      // command[0] holds the whole joined shell line on both platforms, so the message shows the
      // full env-plus-wlst command.
      logger.error (DiagAssistMsgID.ERROR, new Object[] { "WARNING: Timeout waiting on command: " + command[0] });
      return "WARNING: Timeout waiting on command: " + command[0];
    }
    else
    { // other error
      logger.error (DiagAssistMsgID.ERROR, new Object[] { "STD.ERROR: " + result.getErrorMsg () + "\nSTD.OUT: \" + roc.getStdOut ()" + "\nRunning: " + command[0] });

      if(setEnvScript.equals("start"))
      {
        return "WARNING: Issue running emCCR start\n" + 
          " Note: If std.error is null with not output, Ocm may already be running, Check: emCCR status\n" + 
          " Std.error: " + result.getErrorMsg () + "\n" + 
          " Std.out: " + result.getStdOut ();
      }
      return "ERROR running " +setEnvScript+ ",\n Std.error: " + result.getErrorMsg () + "\n" + "Std.out: " + result.getStdOut ();
    }




  }


  /**
   * Runs emCCR help under the WebLogic home and returns its stdout on success, otherwise a WARNING
   * or ERROR string; getVersion parses the first line of this output.
   */
  public String getHelp()
  {

    if(!validateRequirements()) // check for the setWLSEnv script
    {
      return "ERROR: Could not run because wls_home ("+wlsHome+") did not have emCCR program.";    
    }



    OsUtils osUtils = new OsUtils ();
    String[] osPath = null;
    int waitForBreak = 3 * 2000;
    osUtils.setWaitBreak (waitForBreak);

    String[] command = null;
    RunOSCommandObj result = null;



    // ACTION is fixed to ocm_help, so both platform branches always build the help command.
    String ACTION="ocm_help";          
    if (isWindows) // pass to windows
    {
      osUtils.setUseShell (true);

      if (ACTION.equals ("ocm_help"))
      {
        command = new String[] { wlsHome + "\\bin\\emCCR.bat help" };
      }

                    
      try
      {
        result = OsUtils.runOSCommand (command, osPath, wlsHome + "\\");
      }
      catch (IOException ie)
      {
        logger.error (DiagAssistMsgID.ERROR, new Object[] { "IOException running " + "bin\\emCCR.bat help from " + command[0] + ", " + "Exception: " + ie });
        return "ERROR running emCCR help\n Exception: " + ie;
      }
    }
    else
    { // pass to unix
      String[] newEnvVar = new String[] { "ORACLE_HOME=" + oracleHome };

      osUtils.setUseShell (true);

      if (ACTION.equals ("ocm_help"))
      {
        // The shell flag is switched off again and the command is passed as a separate program and
        // argument, with ORACLE_HOME as the only extra variable and the Oracle home as the working
        // directory.
        osUtils.setUseShell (false);
        command = new String[] { wlsHome + "/bin/emCCR", "help" };
      }

      try
      {
        result = OsUtils.runOSCommand (command, newEnvVar, oracleHome);
      }
      catch (IOException ie)
      {
        logger.error (DiagAssistMsgID.ERROR, new Object[] { "IOException running " + "bin/emCCR.bat help from " + command[0] + ", " + "Exception: " + ie });
        return "ERROR running emCCR help\n Exception: " + ie;
      }
    }

    if ( result.getStdOut () != null && result.getExitvalue () == 0 )
    {
      return result.getStdOut ();
    }
    else if (result.getExitvalue () == -1)
    {
      logger.warn (DiagAssistMsgID.WARN, new Object[] { "Timeout waiting on command: " + "bin/emCCR.bat help from " + command[0] });

      return "WARNING: Timeout waiting on command: " + command[0];
    }
    else
    { // other error
      logger.error (DiagAssistMsgID.ERROR, new Object[] { "STD.ERROR: " + result.getErrorMsg () + "\nSTD.OUT: \" + roc.getStdOut ()" + "\nRunning: " + command[0] });

      return "ERROR running emCCR help\n " + "Std.error: " + result.getErrorMsg () + "\nStd.out: " + result.getStdOut ();

    }

  }



  /**
   * Runs a Jython script in the shared interpreter after readDomain opens the domain at
   * domainPath, which is pasted inside single quotes and so must not contain one. An empty script
   * selects a built-in sample that prints 0 to 9, the ls listing and WLST help. The result holds
   * the script when displayScript is set, then stdout or a warning if there was none, then any
   * stderr.
   */
  private String readDomainScript(String domainPath, String script, boolean displayScript)
  {
    StringBuffer strBuff=new StringBuffer();
    StringBuffer newStrBuff=new StringBuffer();



    StringWriter output = new StringWriter();
    StringWriter error = new StringWriter();
    // New writers on each call capture only this run's output; they stay attached to the
    // interpreter after return until another helper replaces them.
    interpreter.setOut(output);
    interpreter.setErr(error);



    strBuff.append("readDomain('"+domainPath+"')\n");

    strBuff.append("for x in range(10):\n");
    strBuff.append("  print x\n");

    strBuff.append("print '##  ############################################'\n");
    strBuff.append("output=ls()\n");
    strBuff.append("print output\n");
    strBuff.append("help()\n");

    strBuff.append("print 'Script ran successfully ...' \n");

    String script2Run=null;
    if(StringUtils.isEmpty(script))
    {
      script2Run=strBuff.toString();
    }
    else
    {
      script2Run="readDomain('"+domainPath+"')\n"+script; 
    }

    interpreter.exec(script2Run);




    if(displayScript)
    {
      newStrBuff.append("Script Ran: \n"+script2Run+"\n");
      newStrBuff.append("###################################################################\n");
    }


    if(output.toString().length() > 0)
      newStrBuff.append(output.toString());
    else
      newStrBuff.append("WARNING: No std.out from jython script command(s).\n");

    if(error.toString().length() > 0)
    {
      newStrBuff.append("STD.ERROR: \n"+error.toString());
    }
    return newStrBuff.toString(); 
   } 


    /**
     * Opens a WLST connection in the shared interpreter, with the credentials and URL placed in
     * single-quoted literals. Its output goes to whatever writers the interpreter holds at the
     * time, and the session it opens is what serverStatusScript needs.
     */
    private void connect(String user, String pwd, String url)
    {
      interpreter.exec("connect('"+user+"','"+pwd+"','"+url+"' )");
    }



    /**
     * Returns stdout and stderr with Std.Out: and Std.Error: labels and no separator between them,
     * or an empty string when the script printed nothing.
     */
    private String execScript(StringBuffer script)
    {
      StringWriter output = new StringWriter();
      StringWriter error = new StringWriter();
      StringBuffer strBuff = new StringBuffer();
      interpreter.setOut(output);
      interpreter.setErr(error);



    interpreter.exec(script.toString());

       if(output.toString().length() > 0)
         strBuff.append("Std.Out: "+output.toString());
      if(error.toString().length() > 0)
         strBuff.append("Std.Error: "+error.toString());
      return strBuff.toString();
    }



  /**
   * Builds, without running, a Jython script that switches to the domain runtime tree and prints
   * each server's name, state and health; it needs a session from connect, as main sets up.
   */
  private String serverStatusScript()
  {
    StringBuffer script = new StringBuffer();

script.append("\ndomainRuntime()\n"+
"cd('ServerRuntimes')\n"+
"servers=domainRuntimeService.getServerRuntimes()\n"+
"for server in servers:\n"+
"        serverName=server.getName();\n"+
"        print '-----------------------------------------------------'\n"+
"        print  serverName\n"+
"        print ' Server Status          :', server.getState()\n"+
"        print ' Server Health State    :', server.getHealthState()\n\n");
    return script.toString();
   }


  /**
   * Returns null for any command, as getDocumentation below also does.
   */
  public String getExtendedHelp(String command)
  {
    return null;
  }


  public String getDocumentation (String command)
  {

    return null;
  }


  /**
   * Runs emCCR status the way getHelp runs emCCR help, printing the command first when verbose is
   * set. After validation passes, every failure returns WARNING text rather than ERROR text.
   */
  public String getSetupStatus()
  {

    if(!validateRequirements()) // check for the setWLSEnv script
    {
      return "ERROR: Could not run because wls_home ("+wlsHome+") did not have emCCR program.";    
    }


    OsUtils osUtils = new OsUtils ();
    String[] osPath = null;
    int waitForBreak = 3 * 2000;
    osUtils.setWaitBreak (waitForBreak);

    String[] command = null;
    RunOSCommandObj result = null;


    if (isWindows) // pass to windows
    {
      osUtils.setUseShell (true);


      if(verbose)
        System.out.println ("\nCheck OCM Setup: " + wlsHome + "\\bin\\emCCR.bat status");

      command = new String[] { wlsHome + "\\bin\\emCCR.bat status" };

      try
      {
        result = OsUtils.runOSCommand (command, osPath, wlsHome + "\\");
      }
      catch (IOException ie)
      {
        logger.error (DiagAssistMsgID.ERROR, new Object[] { "getSetupStatus()  IOException: " + ie });
        return "WARNING: Issue running emCCR status:,\n Exception: " + ie;
      }
    }
    else
    { // pass to unix
      String[] newEnvVar = new String[] { "ORACLE_HOME=" + oracleHome };

      osUtils.setUseShell (true);

      if(verbose)
        System.out.println ("\nCheck OCM Setup: " + wlsHome + "/bin/emCCR status");

      osUtils.setUseShell (false);
      command = new String[] { wlsHome + "/bin/emCCR", "status" };


      try
      {
        result = OsUtils.runOSCommand (command, newEnvVar, oracleHome);
      }
      catch (IOException ie)
      {
        logger.error (DiagAssistMsgID.ERROR, new Object[] { "getSetupStatus() IOException: Running emCCR status " + ie });
        return "WARNING: Issue running emCCR status:,\n Exception: " + ie;
      }
    }

    if ( result.getStdOut () != null && result.getExitvalue () == 0 )
    {
      return result.getStdOut ();
    }
    else if (result.getExitvalue () == -1)
    { // timeout
      logger.warn (DiagAssistMsgID.WARN, new Object[] { "Timeout waiting on command: " + "emCCR status from " + command[0] });

      return "WARNING: Timeout waiting on command: " + command[0];
    }
    else
    { // other error
      logger.error (DiagAssistMsgID.ERROR, new Object[] { "##### STD.ERROR: " + result.getErrorMsg () + "\n" + "#####   STD.OUT: " + result.getStdOut () });

      if (verbose)
        System.out.println ("##### STD.ERROR: " + result.getErrorMsg ());
      return "WARNING: Issue running emCCR status:,\n" +
        " Note: If std.error is null with not output, Ocm may not be started: emCCR start \n"+
        " Std.error: " + result.getErrorMsg () + "\n" +
        " Std.out: " + result.getStdOut ();
    }


  }


  /**
   * Writes only when debug is enabled and the Logger reports logging as configured; otherwise the
   * message is dropped.
   */
  public void log (String msg)
  {
    if (logger.isDebugEnabled()) {
      if (Logger.isLoggingConfigured()) {
        logger.debug (msg);
      }
    }
  }


  /**
   * Always returns false and ignores params.
   */
  public boolean setupApplication(HashMap params)
  {
    return false;
  }


  /**
   * Stores the given list itself, not a copy, so later changes by the caller show through
   * getErrorDetailsList.
   */
  public void setErrorDetailsList(ArrayList list)
  {
    errorDetails = list;
  }


  /**
   * Creates an empty list on the first call when none was set, so callers never get null.
   */
  public ArrayList getErrorDetailsList()
  {
    if(errorDetails==null)
    {
      errorDetails= new ArrayList();
    }
    return errorDetails;
  }


  /**
   * Fixed usage text, separate from getHelp, which runs emCCR.
   */
  public String help()
  {
    StringBuffer sb = new StringBuffer();


    sb.append("\nWLS Application Interface - WlsApplicationImpl\n\n");

    sb.append("         help\n");
    sb.append("         status\n");
    sb.append("         collect\n");
    sb.append("         start | stop\n");
    sb.append("         custom args - runs emCCR directory with args. \n");

    sb.append(" Other Non-required Options: \n");
    sb.append("         set verbose to true - to shows more details\n");

    return sb.toString();
  }


  public void setVerbose(boolean val)
  {
    verbose= val;
  }


  public boolean isVerbose()
  {
    return verbose;
  }



  /**
   * Called by validateRequirements with the setWLSEnv path it found; runApplication reads it back
   * through getWlsEnv.
   */
  public void setWlsEnv(String cmd)
  {
    wlsEnv=cmd;
  }


  public String getWlsEnv()
  {
    return wlsEnv;
  }



  /**
   * Manual test driver. With mode fixed to CONNECTED_MODE it connects through the shared
   * interpreter, prints the output of the server status script and exits.
   */
  public static void main (String[] args)
  {
    int t = 0;
    int h = 0;
    int cmd = 0;
    boolean help = false;
    String myArgs = "";

    String mode = "CONNECTED_MODE";

    WlsApplicationImpl lwp = new WlsApplicationImpl ();

    if("CONNECTED_MODE".equals(mode))
    { 
      lwp.connect("weblogic","<password>","t3://localhost:7001");
      StringBuffer script = new StringBuffer();
      script.append(lwp.serverStatusScript());
      String rtn=lwp.execScript(script);
      System.out.println(rtn);
      System.exit(0);
    }
 


    // Offline variant: reads the domain at a fixed path, runs help and ls, and prints the script
    // together with its output.
    if("DISCONNECTED_MODE".equals(mode))
    {
 
      String rtn = lwp.readDomainScript("D:/Oracle/Middleware/user_projects/domains/base_domain/", "help()\nout=ls()\nprint out\n", true);
      System.out.println("OUTPUT: \n"+rtn);
      System.exit(0);
    }


    // Test file main
    boolean testFile = true;

    // With testFile set, the command line is replaced by a -wls_file call, so runApplication gets
    // wls_file plus the script path.
    if(testFile)
    {

      args = new String[] {"-wls_file","D:\\Oracle\\Middleware\\wlserver_10.3\\common\\templates\\scripts\\wlst\\DemoMonitor.py"};

    }
    else if (args.length == 0)
    {
      System.out.println ("DA API Help: " + lwp.getHelp ());
      System.exit (0);
    }

    for (int i = 0; i < args.length; i++)
    {
      if(verbose)
      System.out.println ("Setting args[" + i + "]: " + args[i]);

      // Any argument starting with -h, which includes -help, or with -? exits before the remaining
      // arguments are read.
      if (args[i].startsWith ("-?") || args[i].startsWith ("-h") || args[i].startsWith ("-help"))
      {
        help = true;
        i = h++;
        lwp.getHelp ();

        System.exit (0);
      }
      else
      {
        if (args[i].startsWith ("-file_status"))
        {
          t = 1;
        }
        else if (args[i].startsWith ("-wls_file") || args[i].startsWith ("-wls_script") || args[i].startsWith ("-get_dir"))
        {
          cmd = 1;
          // Drops the leading dash and joins all later arguments with spaces, so no option after
          // this one is parsed: -wls_file a b gives "wls_file a b".
          myArgs=args[i].substring(1);
          i++;
          while (i < args.length)
          {
            myArgs += " " + args[i];
            i++;
          }
      }
        else if (args[i].startsWith ("-custom"))
        {
          cmd = 1;
          // Keeps the dash after the custom prefix: -custom x y gives "custom -custom x y", and
          // runApplication later strips only the first six characters.
          myArgs="custom "+args[i];
          i++;
          while (i < args.length)
          {
            myArgs += " " + args[i];
            i++;
          }
        }
        
        else if (args[i].startsWith ("-v"))
        {
          // Sets the static flag, so it also turns on verbose output in the lwp instance's
          // methods.
          verbose=true;
        }
      }
    }

    // cmd is set by -wls_file, -wls_script, -get_dir or -custom; without any of them, the warning
    // and the getHelp output are printed.
    if(help)
    {
      if(verbose)
        System.out.println ("main() ... file.getHelp()");

      System.out.println ("" + lwp.getHelp ());
    }
    else if(cmd > 0)
    {
      if(verbose)
        System.out.println ("main() ... file.runApplication( " + myArgs + " )");
      System.out.println ("" + lwp.runApplication ( myArgs ));
    }
    else
    {
      System.out.println ("WARNING: Invalid Command Argument: (see help)\n");
      System.out.println (lwp.getHelp ());
    }

  }




}
