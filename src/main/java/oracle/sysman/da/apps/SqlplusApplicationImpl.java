/*
 * Wraps the sqlplus command-line tool so the diagnostic framework can read its version, run SQL
 * text under a connect line, or run a script file with scripted prompt answers. Nearly every
 * runner first calls validateRequirements, which reads the home directory from the shared
 * PropertiesManager and sets sqlplusPath, so that field is only meaningful after that call.
 * runApplication dispatches text commands to getVersion, getSummary, help, runConnectScript or
 * runSqlPlusStream. On Unix, SQL is fed to sqlplus through a shell here-document run by OsUtils;
 * on Windows it is written to temporary .sql and .cmd files that runCommand executes through
 * cmd.exe.
 */
package oracle.sysman.da.apps;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.regex.Matcher;

import oracle.sysman.da.common.DiagAssistMsgID;
import oracle.sysman.da.common.Logger;
import oracle.sysman.da.common.StringUtils;
import oracle.sysman.da.utils.Constants;
import oracle.sysman.da.utils.OsUtils;
import oracle.sysman.da.utils.PropertiesManager;
import oracle.sysman.da.utils.RunOSCommandObj;
import oracle.sysman.da.utils.XmlUtils;

/* IMPLEMENTS DiagassistApps  */

public class SqlplusApplicationImpl extends Constants implements DiagassistApps
{
  private static final Logger logger = Logger.getInstance(OcmApplicationImpl.class);
  /**
   * On Unix and Windows this is rewritten by validateRequirements on each check, so a value given
   * through setSqlplus is replaced before any command runs.
   */
  private String    sqlplusPath = "";
  /**
   * Copy of the home read in validateRequirements; the not-found warnings quote it, so it is empty
   * when the check failed for a missing home.
   */
  private String    oracleHome = "";
  // STREAM TIMEOUT
  private int       maxSeconds = 60;

  public SqlplusApplicationImpl()
  {
    // Sets the inherited propertiesManager singleton that every method below reads for the home,
    // output directory, environment and passwords.
    propertiesManager = PropertiesManager.getInstance();
  }

  public void setMax_seconds(int max_seconds)
  {
        this.maxSeconds = max_seconds;
  }

  public int getMax_seconds()
  {
          return maxSeconds;
  }

  public String getSummary(String type)
  {
    StringBuffer buf = new StringBuffer();
    RunOSCommandObj          rco = null;

    // Checked before the type test, so with no executable even a last_collection_details request
    // gets the not-found warning.
    if (!validateRequirements())
    {
        return "WARNING: Could not run because sqlplus was not found in oracle_home/bin (" + oracleHome + "/bin).";
    }
    // Any other type, including the empty string runApplication passes, goes on to run sqlplus -V.
    if(type.equals("last_collection_details"))
    {
      return("WARNING: Not required for sqlplus because its not a core collector.");
    }
    OsUtils   osUtil       = new OsUtils();

    // Passed as a single command string with shell use switched on in OsUtils.
    String [] osCmdArray   = { sqlplusPath + " -V\n" };
    try
    {
      osUtil.setUseShell(true);
      rco = osUtil.runOSCommand(osCmdArray, propertiesManager.getOutputDirectory());
    }
    catch (IOException ioe)
    {
      logger.debug("IOException: sqlplus -V get verion: " + ioe.toString());
    }

    // Three outcomes: exit status 0 gives stdout after a leading newline; otherwise the captured
    // error message if there is one; otherwise, including when runOSCommand threw and rco stayed
    // null, a fixed error text pointing to the log.
    if ( (rco!=null) && (rco.getExitvalue() == 0) )
    {
     buf.append("\n" + rco.getStdOut());
    }
    else if ((rco!=null) && (rco.getErrorMsg() != null) )
    {
     buf.append(rco.getErrorMsg());
    }
    else
    {
     buf.append("Error: Execution of sqlplus -V to get version returned an error, see log/diagassist.log for details.");
     logger.debug("Error with no Execution output, or exception not caught.");
    }
    return buf.toString();
  }

  public String getVersion()
  {
    String ver = "";
    StringBuffer buf = new StringBuffer();
    RunOSCommandObj          rco = null;

    if (!validateRequirements())
    {
        return "WARNING: Could not run because sqlplus was not found in oracle_home/bin (" + oracleHome + "/bin).";
    }

    OsUtils   osUtil       = new OsUtils();

    String [] osCmdArray   = { sqlplusPath + " -V\n" };
    try
    {
      osUtil.setUseShell(true);
      rco = osUtil.runOSCommand(osCmdArray, propertiesManager.getOutputDirectory());
    }
    catch (IOException ioe)
    {
      logger.debug("IOException: sqlplus -V get verion: " + ioe.toString());
    }

    if ( (rco!=null) && (rco.getExitvalue() == 0) )
    {
     buf.append("\n" + rco.getStdOut());
    }
    else if ((rco!=null) && (rco.getErrorMsg() != null) )
    {
     buf.append(rco.getErrorMsg());
    }
    else
    {
     buf.append("Error: Execution of sqlplus -V to get version returned an error, see log/diagassist.log for details.");
     logger.debug("Error with no Execution output, or exception not caught.");
    }
    // the version follows the word "Release"
    String[] splitStr = OsUtils.SplitData(buf.toString(), " ");
    // The version is whichever token follows Release in the first or second position of the text
    // as split on spaces by OsUtils.SplitData; e.g. tokens "X:", "Release", "N" give "N". Any
    // other shape, including the error texts built above, returns an empty string.
    if (splitStr[0].equals("Release"))
    {
        ver=splitStr[1];
    }
    else if (splitStr[1].equals("Release"))
    {
        ver=splitStr[2];
    }
    return(ver);
  }

  public void setSqlplus(String path)
  {
    sqlplusPath = path;
  }

  public String getSqlplus()
  {
    return sqlplusPath;
  }

  public boolean setRequestDetails(HashMap applicationHash)
  {
  	// Ignores the map and always returns false.
  	return(false);
  }

  public StringBuffer executeRequest()
  {
    return(null);
  }

  public boolean validateRequirements()
  {
    boolean success = false;
    // Re-read from the properties on every call, so a changed home takes effect on the next
    // command.
    oracleHome = propertiesManager.getOracle_home();

    //check
    if (StringUtils.isEmpty(oracleHome))
    {
      logger.debug("### Missing ORACLE_HOME from PM");
      return(false);
    }
    // On a platform matching neither inherited flag, sqlplusPath keeps its previous value and the
    // existence test below checks that.
    if (isUnix)
    {
      sqlplusPath = oracleHome + File.separator + "bin" + File.separator + "sqlplus";
    }
    else if (isWindows)
    {
      sqlplusPath = oracleHome + File.separator + "bin" + File.separator + "sqlplus.exe";
    }
    File f = new File(sqlplusPath);
    // Only existence is tested; a directory or non-executable file at that path still passes.
    if (f.exists())
    {
      success = true;
    }
    return(success);
  }

  /**
   * Runs the specified command through the system shell.
   * Waits up to the timeout for output to become ready, then reads it
   * into a buffer and returns it.
   * @param command the command to run
   * @return the output of running the command
   */
  public String runCommand(String command)
  {
   int timeOut = 60; // sec
    Process process = null;
    BufferedReader br = null;
    BufferedReader be = null;
    String err = "";
    String out = "";
    StringBuffer outputBuffer = new StringBuffer("");
    InputStream errorStream = null;
    InputStream outputStream = null;
    InputStreamReader isReaderErr = null;
    InputStreamReader isReaderOut = null;

    // PROC COMMAND LINES
    final String WINDOWS_EXE[] = {"cmd.exe", "/c", command};
    String[] linuxCmdLine = { "/bin/sh", "-c", command };

    String[] cmdLine = null;
    // Chosen from the os.name system property rather than the inherited flags: any name starting
    // with win uses cmd.exe /c, everything else /bin/sh -c.
    if (System.getProperty("os.name").toLowerCase().startsWith("win"))
    {
      cmdLine = WINDOWS_EXE;
    }
    else
    {
      cmdLine = linuxCmdLine;
    }
      if (timeOut == 0)
      {
        timeOut = getMax_seconds();
      }

    try
    {
      process = Runtime.getRuntime().exec(cmdLine);
      // error output (blocking)
      errorStream = process.getErrorStream();
      // normal output (blocking)
      outputStream = process.getInputStream();
      isReaderErr = new InputStreamReader(errorStream);
      isReaderOut = new InputStreamReader(outputStream);
      br = new BufferedReader(isReaderErr);
      be = new BufferedReader(isReaderOut);
      int seconds = 0;
      // Polls once a second until either stream has data, then reads from only one stream and
      // leaves the loop. If stdout is ready it is read to end of stream; only when stdout is not
      // ready but stderr is, stderr is read under a STDERR:: header.
      do
      {
        if (be.ready() == true || br.ready() == true)
        {
          if (!be.ready())
          {
            out = "";
            outputBuffer.append("STDERR::" + System.getProperty("line.separator"));
            while ((err = br.readLine()) != null)
            {
              outputBuffer.append(err + System.getProperty("line.separator"));
            }
          }
          else
          {
            outputBuffer.append(System.getProperty("line.separator"));
            while ((out = be.readLine()) != null)
            {
              outputBuffer.append(out + System.getProperty("line.separator"));
            }
          }
          break;
        }
        else
        {
          // WAITING FOR OUTPUT to be ready.
          Thread.sleep(1000);
          seconds++;
          // With timeOut at 60, the sixtieth empty poll (about a minute) discards the buffer and
          // returns only the timeout error.
          if (timeOut == seconds)
          {
            System.out.println("SLEEPING: 1 Second ... if > 10 fail out.");
            outputBuffer = new StringBuffer("ERROR: Failed to read output after max seconds waiting: " + timeOut);
            break;
          }
        }
      }
      while (true);
    }
    catch (NullPointerException npe)
    {
      // Each failure replaces any collected output with a short tag naming the kind of exception.
      outputBuffer = new StringBuffer("ERROR: npe");
    }
    catch (IOException ioe)
    {
      outputBuffer = new StringBuffer("ERROR: io");
    }
    catch (Throwable t)
    {
      outputBuffer = new StringBuffer("ERROR: t");
    }
    finally
    {
      // Closes each raw stream and reader that was opened; a close failure replaces any collected
      // output with the io error tag.
      try
      {
        if (outputStream != null)
        {
          outputStream.close();
        }
        if (errorStream != null)
        {
          errorStream.close();
        }
        if (isReaderErr != null)
        {
          isReaderErr.close();
        }
        if (isReaderOut != null)
        {
          isReaderOut.close();
        }
        if (br != null)
        {
          br.close();
        }
        if (be != null)
        {
          be.close();
        }
        outputStream = null;
        errorStream = null;
        isReaderOut = null;
        isReaderErr = null;
        be = null;
        br = null;
      }
      catch (IOException ioe)
      {
        outputBuffer = new StringBuffer("ERROR: io");
      }
    }
          return(outputBuffer.toString());
  }

  private String runConnectScript(String sql)
  {
    StringBuffer buf = new StringBuffer();
    RunOSCommandObj          rco = null;
    OsUtils   osUtil       = new OsUtils();
    // HANDLE USER PASSWD VIA: DA_REQUIRED_PASSWORD
        String user            = "";
        String passwd          = "";
        boolean passwdReq      = false;

    if(!validateRequirements())
    {
       return("WARNING: Could not run because sqlplus was not found in oracle_home/bin (" + oracleHome + "/bin).");
    }

        //Checks if DA_REQUIRED_PASSWORD exist in the sql statement
    int index = sql.indexOf("DA_REQUIRED_PASSWORD");

    // HANDLE USER PASSWD VIA: DA_REQUIRED_PASSWORD
        String modSql = sql;
        // Example: "connect system/DA_REQUIRED_PASSWORD" then a query splits on whitespace to
        // connect[1] "system/DA_REQUIRED_PASSWORD", user "system" and key
        // DA.system.SQLPLUS_PASSWORD. Every marker in the text is then replaced by that password
        // plus a newline, with quoteReplacement keeping $ and \ in the password literal. A marker
        // at position 0 is not counted.
        if(index > 0)
        {
                passwdReq   = true;      // Need PasswdUp
                String[] connect = sql.split("\\s");
                user = connect[1].replaceAll("/DA_REQUIRED_PASSWORD","" );  // Strike off the DA_REQUIRED_PASSWORD
                // Only the Unix branch keeps this line, because the Windows branch replaces buf
                // with the runCommand output.
                buf.append( "Ran as Sql User: " + connect[1] + "\n" );
                //Retrieve the password from the PropertiesManager
                passwd = propertiesManager.getProperty("DA." + user.trim() + ".SQLPLUS_PASSWORD");
                // REPLACE SQL WITH PASSWD
                modSql = sql.replaceAll("DA_REQUIRED_PASSWORD", Matcher.quoteReplacement(passwd + "\n") );
        }
    if (isUnix)
    {
      // quoted here-document delimiter so the shell passes the text literally
      String delimiter = hereDocDelimiter(modSql);
      // Example: for SQL text S and delimiter Zen the shell receives path -S /nolog <<'Zen', then
      // S, a blank line, and Zen alone on a line; /nolog starts sqlplus unconnected, so the
      // connect line inside S does the login.
      String sqlplusCmd = sqlplusPath + " -S /nolog <<'" + delimiter + "'\n" + modSql + "\n\n" + delimiter + "\n";
      String [] osCmdArray    = { sqlplusCmd };

      // BUILD ENV, IF EMPTY BUILD FROM PROPS
      String[] envArray      = null;
      Hashtable envHash      = propertiesManager.getAllEnvHash();

      // IF NO ENV AVAILABLE, BUILD A MINIMAL ONE
      if (envHash!=null)
      {
        envArray             = XmlUtils.hashTableToArray(envHash);
      }
      else
      {
        // Fallback holds only the home and library path; the gap is logged as an error but the
        // command still runs.
        envArray        = new String[2];
        envArray[0]     = "ORACLE_HOME=" + oracleHome;
        envArray[1]     = "LD_LIBRARY_PATH=" + oracleHome + "/lib";
        logger.error(DiagAssistMsgID.ERROR, new Object[]
                                                       { "Error: Building ENV for runOsCommand command" });
      }
      try
      {
        osUtil.setUseShell(true);
        rco = osUtil.runOSCommand(osCmdArray, envArray, propertiesManager.getOutputDirectory());
      }
      catch (IOException ioe)
      {
        logger.error(DiagAssistMsgID.ERROR, new Object[]
                                                       { "IOException: sqlplus -V get verion: " + ioe.toString() });
      }

      if ( (rco!=null) && (rco.getExitvalue() == 0) )
      {
       buf.append(rco.getStdOut());
      }
      else if ((rco!=null) && (rco.getErrorMsg() != null) )
      {
       buf.append(rco.getErrorMsg());
      }
      else
      {
       buf.append("Error: Execution of sqlplus returned an error, see log/diagassist.log for details.");
       logger.debug("Error with no Execution output, or exception not caught.");
      }
    } //unix END
    // IS Windows
    else if (isWindows)
    {
      /* HOW TO PUMP sql to bat or sql into sqlplus w/ Windows
       (
echo connect system/XXXX
echo set pagesize 500
echo @test01.sql
)|sqlplus -s /NOLOG
       */

      StringUtils su = new StringUtils();
      // The lines picked from modSql by getCertainLinesFromString become the temporary .sql
      // script; the connect line is chosen separately below and echoed ahead of it.
      String[] sqlFileStringArray = su.getCertainLinesFromString(modSql, 2, 0, 0);
      // WIN only
      File tempStartSqlFileFile = null;
      // FILE NAME OF FILE BEING GENERATED.
      String filename = "";
      try
      {
        tempStartSqlFileFile = File.createTempFile("sqlTmp",".sql");
        filename = tempStartSqlFileFile.getAbsolutePath();
      }
      catch(IOException ioe)
      {
         return("ERROR: Unable to create temp file " + filename);
      }
      OsUtils.writeFile(filename, sqlFileStringArray);

      // CREATE TeMP COMMAND FILE
      String whereToGo = "connect / AS SYSDBA";
      // AS SYSDBA found after the first character, in any case, selects OS-authenticated SYSDBA; a
      // required password builds user/password from the lookup above; otherwise the first selected
      // line of the text is used as the connect line.
      if (modSql.toUpperCase().indexOf("AS SYSDBA") > 0 )
      {
        // ASSUME IS /AS SYSDBA
        whereToGo = "connect / AS SYSDBA";
      }
      else if (passwdReq)
      {
        // PASSwD REQUIRED GET F/ PROPS.
        whereToGo = "connect " + user + "/" + passwd;
      }
      else
      {
        String[] stringarray = su.getCertainLinesFromString(modSql, 1, 0, 1);
        whereToGo = stringarray[0];
      }
      // The batch file sets ORACLE_HOME, Path and TNS_ADMIN under the home, then pipes three
      // echoed lines (the escaped connect line, a pagesize setting and @ with the temp .sql path)
      // into sqlplus -s /NOLOG.
      String winScriptText = "@echo off\n\nset ORACLE_HOME=" + oracleHome + "\n" +
              "set Path=%ORACLE_HOME%\\BIN;C:\\WINDOWS\\system32;C:\\WINDOWS;\n" +
              "set TNS_ADMIN=%ORACLE_HOME%\\network\\admin\n" +
              "\n" +
                          "(\n" +
                          "echo " + escapeCmdEcho(whereToGo) + "\n" +
              "echo set pagesize 10000\n" +
                          "echo @" + filename + "\n" +
              ") | sqlplus -s /NOLOG";

      // CREATE TEMP .cmd file to run under Windows
      File tempCmdFile = null;
      String cmdfile = "";
      try
      {
        tempCmdFile = File.createTempFile("cmdSqlTmp",".cmd");
        cmdfile = tempCmdFile.getAbsolutePath();
      }
      catch(IOException ioe)
      {
         return("ERROR: Unable to create temp file " + cmdfile);
      }
      OsUtils.writeFile(cmdfile, winScriptText);

      // Runs the .cmd file through runCommand, so its one-minute polling limit and single-stream
      // read apply to this output.
      buf = new StringBuffer(runCommand(cmdfile));

      // The temp files are removed only after runCommand has returned.
      tempStartSqlFileFile.delete();
      tempCmdFile.delete();
    }
    return(buf.toString());
  }

  /**
   * Picks a here-document terminator that no line of text equals by appending underscores to Zen
   * until no exact line match remains; wrapping the text in newlines lets its first and last lines
   * match too. Example: text containing lines Zen and Zen_ yields Zen__.
   */
  private static String hereDocDelimiter(String text)
  {
    String delimiter = "Zen";
    String wrapped = "\n" + text + "\n";
    while (wrapped.indexOf("\n" + delimiter + "\n") >= 0)
    {
      delimiter = delimiter + "_";
    }
    return delimiter;
  }

  /**
   * Escapes text for an echo inside a cmd batch file: percent signs are doubled so they are not
   * expanded as variables, line breaks become spaces to keep a single echo line, and each of ^ & |
   * < > ( ) gets a caret. Example: a&b%c becomes a^&b%%c.
   */
  private static String escapeCmdEcho(String text)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      if (c == '%')
      {
        sb.append("%%");
      }
      else if (c == '\r' || c == '\n')
      {
        sb.append(' ');
      }
      else
      {
        if ("^&|<>()".indexOf(c) >= 0)
        {
          sb.append('^');
        }
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * The caller's ht is changed in place, gaining the password reply entry below before it is
   * handed to runStreamOSCommand.
   */
  public String runSqlPlusStream(String user, String password, String tnsName, String file, Hashtable ht)
  {
    StringBuffer buf = new StringBuffer();
    RunOSCommandObj          rco = null;
    OsUtils   osUtil       = new OsUtils();

    if (!validateRequirements())
    {
        return("WARNING: Could not run because sqlplus was not found in oracle_home/bin (" + oracleHome + "/bin).");
    }

        //Skips the tns entry on the SQL*Plus command line when none is provided
    String [] osCmdArray = null;
    // With a TNS name the path, -S and user@tns @file go as three elements; without one everything
    // is one string, e.g. path -S SCOTT @home/menus/runsql.sql. The password never appears on the
    // command line.
    if (StringUtils.notEmpty(tnsName ))
    {
      osCmdArray    = new String[3];
      //SQLPLUS COMMAND with Password Wallet
      osCmdArray[0] = sqlplusPath;
      osCmdArray[1] = " -S";
      osCmdArray[2] = user + "@" + tnsName + " @" + file;
    }
    else
    {
      osCmdArray    = new String[1];
      osCmdArray[0] = sqlplusPath + " -S " + user + " @" + file;
    }
    // Reports element 0 only, which in the three-element form is just the sqlplus path.
    buf.append( "Running: " + osCmdArray[0] + "\n" );

        //Answers the password prompt with the given password
    ht.put("ORA-01005:", password + "\n");

    // BUILD ENV, IF EMPTY BUILD FROM PROPS
    String[] envArray     = null;
    Hashtable envHash     = propertiesManager.getAllEnvHash();

    // IF NO ENV AVAILABLE, BUILD A MINIMAL ONE
    if (envHash!=null)
    {
                // TWO_TASK is set only when a TNS name was given; TNS_ADMIN always points at
                // network/admin under the home. These puts go into the table returned by
                // getAllEnvHash.
                if(StringUtils.notEmpty(tnsName))
                   envHash.put("TWO_TASK",tnsName);
                envHash.put("TNS_ADMIN",oracleHome + File.separator + "network" + File.separator + "admin");
            envArray = XmlUtils.hashTableToArray(envHash);
    }
    else
    {
        envArray = new String[2];
        envArray[0] = "ORACLE_HOME=" + oracleHome;
        envArray[1] = "LD_LIBRARY_PATH=" + oracleHome + "/lib";
        logger.error(DiagAssistMsgID.ERROR, new Object[] {"Error: Building ENV for runOsCommand command"});
    }

    try
    {
      osUtil.setUseShell(true);
      rco = osUtil.runStreamOSCommand(osCmdArray, envArray, propertiesManager.getOutputDirectory(),ht);
    }
    catch (IOException ioe)
    {
      logger.debug( "IOException: sqlplus -V get verion: " + ioe.toString() );
    }

    // Output is appended only on exit status 0; on failure or exception the result holds just the
    // Running line.
    if ((rco != null) && (rco.getExitvalue() == 0))
    {
       buf.append(rco.getStdOut());
    }
        return(buf.toString());
  }

  /**
   * Dispatches on a lower-cased prefix of command in this order; connect needs a following space,
   * and anything unmatched returns the help text with a notice.
   */
  public String runApplication(String command)
  {
    String connectString = "";
            // Backslash path by default; Unix replaces it with a forward slash, giving
            // home/menus/runsql.sql.
            String file = propertiesManager.getDaHome() + File.separator + "menus\\runsql.sql";
    if (isUnix)
    {
      file = propertiesManager.getDaHome() + File.separator + "menus/runsql.sql";
    }
    if (command.toLowerCase().startsWith("version"))
    {
      connectString = getVersion();
    }
    else if (command.toLowerCase().startsWith("summary"))
    {
      connectString = getSummary("");
    }
    else if (command.toLowerCase().startsWith("help"))
    {
      connectString = help();
    }
    else if(command.toLowerCase().startsWith("connect "))
    {
      connectString = runConnectScript(command);
    }
    else if (command.toLowerCase().startsWith("sqlfile"))
    {
      connectString = "Running sqlfile: " + file + "\n";
      Hashtable ht = new Hashtable();
      // Supplies USER_OBJECTS as the reply to a tablename: prompt from the script.
      ht.put("tablename:", "USER_OBJECTS\n");
      // Unix passes an empty TNS name, so the single-string command form is used; otherwise the XE
      // alias selects the three-element form.
      if (isUnix)
      {
         connectString = runSqlPlusStream("SCOTT", "TIGER", "", file, ht);
      }
      else
      {
              connectString = runSqlPlusStream("ISSVIEWER", "PASSWORD_PLACEHOLDER", "XE", file, ht);
      }
    }
    else
    {
      connectString = "Not a supported command, see help: " + help();
    }
    return connectString;
  }

  public String getHelp()
  {
    // Longer text than help(), which runApplication uses; this one also covers the
    // DA_REQUIRED_PASSWORD marker and its properties-file entry.
    return ("\nSqlplus Application Interface - SqlplusApplicationImpl\n\n" +
            "         help\n" +
            "         version\n" +
            "         summary\n" +
            "         sqlplus connect / as sysdba\n sql text; \n" +
            "         sqlplus connect user/password\n select x from y;\n" +
            "         sqlplus connect system/DA_REQUIRED_PASSWORD\n select x from y;\n" +
            "         NOTE: Need to add connect system to da_required_properties.ini\n" +
            "         sqlplus|connect system||DA.sqlplus_system_password|\n" +
            "                 Enter the sqlplus system password||wallet\n" +
            "          \n Other Non-required Options: \n" +
            "         set verbose to true - to shows more details\n");
  }

  public String getExtendedHelp(String command)
  {
    // Runs sqlplus's own help for command over an OS-authenticated SYSDBA connection, through the
    // same Unix or Windows path as connect commands.
    return(runConnectScript("connect / as sysdba\nhelp " + command + "\n\n"));
  }

  public String getDocumentation(String command)
  {
    return (null);
  }

  public boolean setupApplication(HashMap appSetupMap)
  {
  	return(false);
  }

  public ArrayList getErrorDetailsList()
  {
    return(null);
  }

  public String help()
  {
    return ("\nSqlplus Application Interface - SqlplusApplicationImpl\n\n" +
            "         help\n" +
            "         version\n" +
            "         connect / as sysdba (unix), the sql  or @file.sql\n" +
            "         connect user/passwd (unix currently) then sql or @file.sql\n" +
            "          \n         Plans to add PC support in the future\n");
  }
}
