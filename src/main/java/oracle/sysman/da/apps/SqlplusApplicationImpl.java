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
  private String    sqlplusPath = "";
  private String    oracleHome = "";
  // STREAM TIMEOUT
  private int       maxSeconds = 60;

  public SqlplusApplicationImpl()
  {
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

    if (!validateRequirements())
    {
        return new StringBuffer().append("WARNING: Could not run because sqlplus was not found in oracle_home/bin (").append(oracleHome).append("/bin).").toString();
    }
    if(type.equals("last_collection_details"))
    {
      return("WARNING: Not required for sqlplus because its not a core collector.");
    }
    OsUtils   osUtil       = new OsUtils();

    String [] osCmdArray   = { (new StringBuffer()).append(sqlplusPath).append(" -V\n").toString() };
    try
    {
      osUtil.setUseShell(true);
      rco = osUtil.runOSCommand(osCmdArray, propertiesManager.getOutputDirectory());
    }
    catch (IOException ioe)
    {
      logger.debug((new StringBuffer()).append("IOException: sqlplus -V get verion: ").append(ioe.toString()).toString());
    }

    if ( (rco!=null) && (rco.getExitvalue() == 0) )
    {
     buf.append((new StringBuffer()).append("\n").append(rco.getStdOut()).toString());
    }
    else if ((rco!=null) && (rco.getErrorMsg() != null) )
    {
     buf.append((new StringBuffer()).append(rco.getErrorMsg()).toString());
    }
    else
    {
     buf.append((new StringBuffer()).append("Error: Execution of sqlplus -V to get version returned an error, see log/diagassist.log for details.").toString());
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
        return new StringBuffer().append("WARNING: Could not run because sqlplus was not found in oracle_home/bin (").append(oracleHome).append("/bin).").toString();
    }

    OsUtils   osUtil       = new OsUtils();

    String [] osCmdArray   = { (new StringBuffer()).append(sqlplusPath).append(" -V\n").toString() };
    try
    {
      osUtil.setUseShell(true);
      rco = osUtil.runOSCommand(osCmdArray, propertiesManager.getOutputDirectory());
    }
    catch (IOException ioe)
    {
      logger.debug((new StringBuffer()).append("IOException: sqlplus -V get verion: ").append(ioe.toString()).toString());
    }

    if ( (rco!=null) && (rco.getExitvalue() == 0) )
    {
     buf.append((new StringBuffer()).append("\n").append(rco.getStdOut()).toString());
    }
    else if ((rco!=null) && (rco.getErrorMsg() != null) )
    {
     buf.append((new StringBuffer()).append(rco.getErrorMsg()).toString());
    }
    else
    {
     buf.append((new StringBuffer()).append("Error: Execution of sqlplus -V to get version returned an error, see log/diagassist.log for details.").toString());
     logger.debug("Error with no Execution output, or exception not caught.");
    }
    // the version follows the word "Release"
    String[] splitStr = OsUtils.SplitData(buf.toString(), " ");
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
  	return(false);
  }

  public StringBuffer executeRequest()
  {
    return(null);
  }

  public boolean validateRequirements()
  {
    boolean success = false;
    oracleHome = propertiesManager.getOracle_home();

    //check
    if (StringUtils.isEmpty(oracleHome))
    {
      logger.debug("### Missing ORACLE_HOME from PM");
      return(false);
    }
    if (isUnix)
    {
      sqlplusPath = (new StringBuffer()).append(oracleHome).append(File.separator).append("bin").append(File.separator).append("sqlplus").toString();
    }
    else if (isWindows)
    {
      sqlplusPath = (new StringBuffer()).append(oracleHome).append(File.separator).append("bin").append(File.separator).append("sqlplus.exe").toString();
    }
    File f = new File(sqlplusPath);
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
    String output = "";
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
      int counter = 0;
      int seconds = 0;
      do
      {
        if (be.ready() == true || br.ready() == true)
        {
          if (!be.ready())
          {
            out = "";
            outputBuffer.append(new StringBuffer().append("STDERR::") .append(System.getProperty("line.separator")).toString());
            while ((err = br.readLine()) != null)
            {
              outputBuffer.append(new StringBuffer().append(err).append(System.getProperty("line.separator")).toString());
            }
          }
          else
          {
            outputBuffer.append(new StringBuffer().append("").append(System.getProperty("line.separator")).toString());
            while ((out = be.readLine()) != null)
            {
              outputBuffer.append(new StringBuffer().append(out).append(System.getProperty("line.separator")).toString());
            }
          }
          break;
        }
        else
        {
          // WAITING FOR OUTPUT to be ready.
          Thread.sleep(1000);
          seconds++;
          if (timeOut == seconds)
          {
            System.out.println("SLEEPING: 1 Second ... if > 10 fail out.");
            outputBuffer = new StringBuffer((new StringBuffer()).append("ERROR: Failed to read output after max seconds waiting: ").append(timeOut).toString());
            break;
          }
        }
      }
      while (true);
    }
    catch (NullPointerException npe)
    {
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
    String sqlPath         = "";
    // HANDLE USER PASSWD VIA: DA_REQUIRED_PASSWORD
        String user            = "";
        String passwd          = "";
        boolean passwdReq      = false;

    if(!validateRequirements())
    {
       return(new StringBuffer().append("WARNING: Could not run because sqlplus was not found in oracle_home/bin (").append(oracleHome).append("/bin).").toString());
    }

        //Checks if DA_REQUIRED_PASSWORD exist in the sql statement
    int index = sql.indexOf("DA_REQUIRED_PASSWORD");

    // HANDLE USER PASSWD VIA: DA_REQUIRED_PASSWORD
        String modSql = sql;
        if(index > 0)
        {
                passwdReq   = true;      // Need PasswdUp
                String[] connect = sql.split("\\s");
                user = connect[1].replaceAll("/DA_REQUIRED_PASSWORD","" );  // Strike off the DA_REQUIRED_PASSWORD
                buf.append( (new StringBuffer()).append( "Ran as Sql User: ").append(connect[1]).append("\n").toString() );
                //Retrieve the password from the PropertiesManager
                passwd = propertiesManager.getProperty((new StringBuffer()).append("DA.").append(user.trim()).append(".SQLPLUS_PASSWORD").toString());
                // REPLACE SQL WITH PASSWD
                modSql = sql.replaceAll("DA_REQUIRED_PASSWORD", Matcher.quoteReplacement((new StringBuffer()).append(passwd).append("\n").toString()) );
        }
    if (isUnix)
    {
      // quoted here-document delimiter so the shell passes the text literally
      String rewriteSql = modSql;
      String delimiter = hereDocDelimiter(rewriteSql);
      String SQLPLUS = (new StringBuffer()).append(sqlplusPath).append(" -S /nolog <<'").append(delimiter).append("'\n").append(rewriteSql).append("\n").append("\n").append(delimiter).append("\n").toString();
      String [] osCmdArray    = { SQLPLUS };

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
        envArray        = new String[2];
        envArray[0]     = (new StringBuffer()).append("ORACLE_HOME=").append(oracleHome).toString();
        envArray[1]     = (new StringBuffer()).append("LD_LIBRARY_PATH=").append(oracleHome).append("/lib").toString();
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
                                                       { (new StringBuffer()).append("IOException: sqlplus -V get verion: ").append(ioe.toString()).toString() });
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
         return(new StringBuffer().append("ERROR: Unable to create temp file "). append(filename).toString());
      }
      OsUtils.writeFile(filename, sqlFileStringArray);

      // CREATE TeMP COMMAND FILE
      String whereToGo = "connect / AS SYSDBA";
      if (modSql.toUpperCase().indexOf("AS SYSDBA") > 0 )
      {
        // ASSUME IS /AS SYSDBA
        whereToGo = "connect / AS SYSDBA";
      }
      else if (passwdReq)
      {
        // PASSwD REQUIRED GET F/ PROPS.
        whereToGo = (new StringBuffer()).append("connect ").append(user).append("/").append(passwd).toString();
      }
      else
      {
        String[] stringarray = su.getCertainLinesFromString(modSql, 1, 0, 1);
        whereToGo = stringarray[0];
      }
      String winScriptText = (new StringBuffer()).append("@echo off\n\nset ORACLE_HOME=").append(oracleHome).append("\n")
              .append("set Path=%ORACLE_HOME%\\BIN;C:\\WINDOWS\\system32;C:\\WINDOWS;\n")
              .append("set TNS_ADMIN=%ORACLE_HOME%\\network\\admin\n")
              .append("\n")
                          .append("(\n")
                          .append("echo ").append(escapeCmdEcho(whereToGo)).append("\n")
              .append("echo set pagesize 10000\n")
                          .append("echo @").append(filename).append("\n")
              .append(") | sqlplus -s /NOLOG").toString();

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
         return(new StringBuffer().append("ERROR: Unable to create temp file "). append(cmdfile).toString());
      }
      OsUtils.writeFile(cmdfile, winScriptText);

      buf = new StringBuffer(runCommand(cmdfile));

      tempStartSqlFileFile.delete();
      tempCmdFile.delete();
    }
    return(buf.toString());
  }

  private static String hereDocDelimiter(String text)
  {
    String delimiter = "Zen";
    String wrapped = (new StringBuffer()).append("\n").append(text).append("\n").toString();
    while (wrapped.indexOf((new StringBuffer()).append("\n").append(delimiter).append("\n").toString()) >= 0)
    {
      delimiter = delimiter + "_";
    }
    return delimiter;
  }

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

  public String runSqlPlusStream(String user, String password, String tnsName, String file, Hashtable ht)
  {
    StringBuffer buf = new StringBuffer();
    RunOSCommandObj          rco = null;
    OsUtils   osUtil       = new OsUtils();

    if (!validateRequirements())
    {
        return(new StringBuffer().append("WARNING: Could not run because sqlplus was not found in oracle_home/bin (").append(oracleHome).append("/bin).").toString());
    }

        //Skips the tns entry on the SQL*Plus command line when none is provided
    String [] osCmdArray = null;
    if (StringUtils.notEmpty(tnsName ))
    {
      osCmdArray    = new String[3];
      //SQLPLUS COMMAND with Password Wallet
      osCmdArray[0] = sqlplusPath;
      osCmdArray[1] = " -S";
      osCmdArray[2] = (new StringBuffer()).append(user).append("@").append(tnsName).append(" @").append(file).toString();
    }
    else
    {
      osCmdArray    = new String[1];
      osCmdArray[0] = (new StringBuffer()).append(sqlplusPath).append(" -S ").append(user).append(" @").append(file).toString();
    }
    buf.append( (new StringBuffer()).append("Running: ").append(osCmdArray[0]).append("\n").toString() );

        //Answers the password prompt with the given password
    ht.put("ORA-01005:", (new StringBuffer()).append(password).append("\n").toString());

    // BUILD ENV, IF EMPTY BUILD FROM PROPS
    String[] envArray     = null;
    Hashtable envHash     = propertiesManager.getAllEnvHash();

    // IF NO ENV AVAILABLE, BUILD A MINIMAL ONE
    if (envHash!=null)
    {
                if(StringUtils.notEmpty(tnsName))
                   envHash.put("TWO_TASK",tnsName);
                envHash.put("TNS_ADMIN",(new StringBuffer()).append(oracleHome).append(File.separator).append("network").append(File.separator).append("admin").toString());
            envArray = XmlUtils.hashTableToArray(envHash);
    }
    else
    {
        envArray = new String[2];
        envArray[0] = (new StringBuffer()).append("ORACLE_HOME=").append(oracleHome).toString();
        envArray[1] = (new StringBuffer()).append("LD_LIBRARY_PATH=").append(oracleHome).append("/lib").toString();
        logger.error(DiagAssistMsgID.ERROR, new Object[] {"Error: Building ENV for runOsCommand command"});
    }

    try
    {
      osUtil.setUseShell(true);
      rco = osUtil.runStreamOSCommand(osCmdArray, envArray, propertiesManager.getOutputDirectory(),ht);
    }
    catch (IOException ioe)
    {
      logger.debug( (new StringBuffer()).append("IOException: sqlplus -V get verion: ").append(ioe.toString()).toString() );
    }

    if ((rco != null) && (rco.getExitvalue() == 0))
    {
       buf.append(rco.getStdOut());
    }
        return(buf.toString());
  }

  public String runApplication(String command)
  {
    String connectString = "";
            StringBuffer buff = new StringBuffer();
            String file = buff.append(propertiesManager.getDaHome()).append( File.separator).append("menus\\runsql.sql").toString();
    if (isUnix)
    {
      StringBuffer buff1 = new StringBuffer();
      file = buff1.append(propertiesManager.getDaHome()).append( File.separator).append("menus/runsql.sql").toString();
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
      connectString = (new StringBuffer()).append("Running sqlfile: ").append(file).append("\n").toString();
      Hashtable ht = new Hashtable();
      ht.put("tablename:", (new StringBuffer()).append("USER_OBJECTS").append("\n").toString());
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
      connectString = (new StringBuffer()).append("Not a supported command, see help: ").append(help()).toString();
    }
    return connectString;
  }

  public String getHelp()
  {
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
    return(runConnectScript((new StringBuffer()).append("connect / as sysdba\nhelp ").append(command).append("\n\n").toString()));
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
