/*
 * Wraps the emCCR command-line tool kept under CCR_HOME/bin, turning each request into a run of
 * that program and returning its standard output or a WARNING or ERROR text. getVersion,
 * runApplication, getHelp and getSetupStatus each first call validateRequirements, which fills the
 * oracleHome and ccrHome fields that they then use to build the command line, environment and
 * working directory. getVersion parses the output of getHelp, and getSummary combines the output
 * of getSetupStatus with a listing or text view of the xml files in the collection directory.
 * setRequestDetails and executeRequest check request parameters and record problems in the
 * errorDetails list that the error getter and setter share.
 */
package oracle.sysman.da.apps;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import oracle.sysman.da.common.DaAdminUtils;
import oracle.sysman.da.common.DiagAssistMsgID;
import oracle.sysman.da.common.Logger;
import oracle.sysman.da.common.StringUtils;
import oracle.sysman.da.utils.Constants;
import oracle.sysman.da.utils.OsUtils;
import oracle.sysman.da.utils.PropertiesManager;
import oracle.sysman.da.utils.RunOSCommandObj;
import oracle.sysman.da.utils.Stopwatch;
import oracle.sysman.da.utils.XmlViewer;

/**
 * OCM application interface; runs the emCCR program found under CCR_HOME.
 * 
 * Makes use of 
 * propertyManager to check the initial setup status and the homes,
 * the shared logger,
 * the operating platform flag (isWindows).
 *
 */

public class OcmApplicationImpl extends Constants implements DiagassistApps
   {
   
   /**
    * A single static logger is shared by all instances; the constructor hands it to setupLogger,
    * and log() only writes through it when debug output is both enabled and configured.
    */
   private static final Logger logger = Logger.getInstance(OcmApplicationImpl.class);
   
    /**
     * Empty until validateRequirements runs. That method stops at its first failed check, so an
     * error message built afterwards can show a stale or empty home.
     */
    private String oracleHome= "";
    /**
     * Set by validateRequirements before the emCCR check. If ORACLE_HOME is missing, this field is
     * never refreshed, so the error text prints "()" on a fresh instance.
     */
    private String ccrHome= "";
    
    /**
     * Only getSetupStatus reads this flag. When it is true, that method echoes the status command
     * and any standard error to standard output.
     */
    private boolean verbose=false;

    /**
     * The map last passed to setRequestDetails, stored even when it is null. executeRequest only
     * tests whether it is null.
     */
    private HashMap params;
    /**
     * Replaced with a new list by each setRequestDetails and executeRequest call. The getter
     * creates it on demand, so callers never receive null.
     */
    private ArrayList errorDetails;
    
    
    /**
     * Stores the PropertiesManager singleton in the inherited propertiesManager field, which every
     * validation and summary call reads, and registers the shared logger.
     */
    public OcmApplicationImpl ()
        {
        super ();
        propertiesManager= PropertiesManager.getInstance();
        
        //Set up the shared logger.
        setupLogger (logger);
        }

    /**
       Make sure we have the parms required
    
         @param paramHashMap request parameters
         @return boolean
    */
    public boolean setRequestDetails(java.util.HashMap paramHashMap)
        {

        // The check starts out valid and only turns invalid when a rejected key is found.
        boolean isValid=true;
        
        //Setup non-null array list for returning results.
        errorDetails= new ArrayList();
        
        //Set the params
        params=paramHashMap;
        
        // A null map records one error, publishes the list and returns false before any key is
        // read. params has already been set to null, so executeRequest will also report it.
        if(paramHashMap == null)
            {
            ErrorObj err= new ErrorObj (1, "CODE-1", "Cannot pass null to setRequest parm", "", "");
            errorDetails.add (err);
            setErrorDetailsList (errorDetails);
            return false;
            }
        
        // The whole map is walked rather than stopping at the first problem, so every rejected key
        // adds its own ErrorObj. Each key and value is also printed to standard output.
        Set pSet= paramHashMap.keySet ();
        Iterator itr=pSet.iterator ();
        while (itr.hasNext ())
            {
            Object k= itr.next ();
            Object p= paramHashMap.get (k);
            System.out.println ("Checking params: " +k+"="+p);
            // Only the exact keys "DOG" and "BADPARM" are rejected; any other key is accepted
            // whatever its value.
            if(k.equals("DOG")){
                ErrorObj err= new ErrorObj (1, "CODE-1", "No DOG params", "", "");
                errorDetails.add (err);
                isValid=false;
                }
            if(k.equals("BADPARM")){
                ErrorObj err= new ErrorObj (1, "CODE-1", "No DOG params", "", "");
                errorDetails.add (err);
                isValid=false;
                }
            }
        
        // The list is only published when something was rejected. On success errorDetails still
        // holds the empty list created above, so the getter returns an empty list.
        if(!isValid) 
            setErrorDetailsList (errorDetails);
        
        return isValid;
        }
    
   
    /**
        Summary of the OCM status and the collected xml files.
    
        @param style "detail" to include the text view of each file
        @return String
     */
     public String getSummary(String style)
         {
         
         StringBuffer summary= new StringBuffer ();
         // The emCCR status output, or the ERROR text when requirements fail, is embedded verbatim
         // under the summary header.
         String sumStatus=getSetupStatus ();
         summary.append ("\n\nOcm File Collection Summary: \n");
         summary.append ("\nOcm Summary: \n");
         summary.append (sumStatus);
         
         boolean showFileContent= false;
         // style must not be null because toLowerCase is called on it. Any value other than
         // "detail", in any case, gives the brief listing.
         if("detail".equals (style.toLowerCase())){
            showFileContent= true;
            }
         
         //Dig out files in the following directory;
         String ocmDir= propertiesManager.getOcmCollectionDirectory();
         // An empty collection directory gives an empty list, so only the headers are returned.
         // Otherwise the files are found with the regex ".*.xml", in which the dot before xml
         // matches any character.
         ArrayList files= "".equals (ocmDir) ? new ArrayList () : OsUtils.getFileList (ocmDir, ".*.xml", true, false, true, true);
         summary.append ("\nFile Collection Summary: \n");
         
         for(int i=0; i < files.size (); i++)
             {
             
             String file= (String) files.get (i);
             File f= new File (file);
             // File.lastModified returns 0 for a file that cannot be read, so such a file shows
             // the epoch date instead of failing.
             Date flastMDate= new Date (f.lastModified ());
             
             if(showFileContent)
                 {
                 summary.append ("\n\n## Xml to Text ###############################################################");
                 summary.append ("\nFile: " + f.getName () + "\nDate: " + flastMDate.toString ());
                 summary.append ("\n## Xml to Text ###############################################################\n");
                 // In detail mode each file gets its own banner and a fresh XmlViewer renders its
                 // text view, so the output grows with every file found.
                 String contents= new XmlViewer().getTextView (file, "text");
                 summary.append (contents);
                 }
             else
                 {
                 // Brief mode lists only the file name and date, indented under the heading.
                 summary.append ("\n  " + f.getName () + "\nDate: " + flastMDate.toString ());
                 }
             
             }
        
        return summary.toString ();
         }
         
         /**
         * Returns the version of the application
         *
         * @return    The version value
         */
         public String getVersion()
            {
            
            // Fails early with the same ERROR text as the other command methods, so no emCCR
            // process is started.
            if(this.validateRequirements ()==false)
                {
                return "ERROR: Could not run because ccr_home ("+ccrHome+") did not have emCCR program.";
                }
            
            String version="";
            //The version is the sixth word of the first line of the help output.
            String statusOut=getHelp ();
            // The first line of the help output is split on single spaces. For example, "A B C D E
            // 12.1" gives six tokens and v[5] is "12.1". A double space adds an empty token and
            // shifts the index.
            version= StringUtils.getLineFromString (statusOut, 0);
            String[] v=version.split (" ");
            // With fewer than six tokens the whole first line is returned. This includes the first
            // line of an ERROR or WARNING text from getHelp.
            if(v.length > 5)
                {
                version=v[5];
                }
            
            return version;
            }

    /**
       Checks that request parameters have been set; returns no output.
    
         @return StringBuffer
    */
    public StringBuffer executeRequest()
        {
        
        //Setup non-null array list for returning results.
        errorDetails= new ArrayList();
        
        // The request is only checked, never run. The method returns null whether or not params is
        // set, and the error list is reset on every call.
        if(params == null)
            {
            ErrorObj err= new ErrorObj (1, "CODE-1", "Cannot run until setupRequest with params has been run.", "", "");
            errorDetails.add (err);
            setErrorDetailsList (errorDetails);
            }
        
        return null;
        }
    
    /**
     * Checks ORACLE_HOME, then CCR_HOME, then the OCM setup flag, returning false at the first
     * gap. Only after all three pass is the script looked up.
     */
    public boolean validateRequirements(){
        
            oracleHome=propertiesManager.getOracle_home ();
            if(StringUtils.isEmpty (oracleHome)){
                logger.debug ("### Missing ORACLE_HOME from PM"); 
                return false;
                }
            ccrHome=propertiesManager.getCCR_HOME ();
            if(StringUtils.isEmpty (ccrHome)){
                logger.debug ("### Missing CCR_HOME from PM");
                return false;
                }
            
            if(propertiesManager.getIsOcmSetup ()== false){
                logger.debug ("### Ocm not setup IS_OCM_SETUP: false from PM");
                return false;
                }
        
        //Make sure we can find the emcCR program in this dir
        String emcCRFile="";
        // Builds the bin directory with the platform separator. For example, a ccrHome of "/a/ccr"
        // on a non-Windows host gives "/a/ccr/bin/emCCR".
        String emcDir= ccrHome+File.separator+"bin"+File.separator;
        
        if(isWindows){
            emcCRFile=emcDir+"emCCR.bat";
            }else{
            emcCRFile=emcDir+"emCCR";
            }
        
        File testEmC= new File(emcCRFile);
        // Only the existence of the script is tested, not whether it can be executed.
        if(testEmC.exists () == true)
            return true;
        
        return false;
    }
    
    /**
     * Run a specific application command
     */
    public String runApplication( String cmd )
         {
    
        // The stopwatch starts before validation, so the elapsed time logged with collected files
        // covers the emCCR run and the nested status call.
        Stopwatch sw= new Stopwatch().start();
        OsUtils osUtil= new OsUtils();
        if(this.validateRequirements ()==false)
            {
            return "ERROR: Could not run because ccr_home ("+ccrHome+") did not have emCCR program.";
            }
        
        String[] envVar=null;
        
        //Wait for time in ms 
        osUtil.setWaitBreak (6000);
        
        String command[]=null;
        RunOSCommandObj roc=null;
        
        StringBuffer sbf= new StringBuffer ();
        
        // Names are matched case-insensitively, and any name beginning with "custom" is accepted.
        // A null or unlisted command falls through to the "Invalid command" error.
        if(cmd != null && 
            (cmd.toLowerCase().equals ("status") || 
             cmd.toLowerCase().equals ("verbose_test") || 
             cmd.toLowerCase().equals ("register_test") ||
             cmd.toLowerCase().equals ("collect") ||
             cmd.toLowerCase().equals ("start") ||
             cmd.toLowerCase().equals ("stop") ||
             cmd.toLowerCase().equals ("hold") || 
             cmd.toLowerCase().equals ("resume")  || 
             cmd.toLowerCase().equals ("automatic_updates_on")  ||
             cmd.toLowerCase().equals ("automatic_updates_off") ||
             cmd.toLowerCase().equals ("enable_target")  ||
             cmd.toLowerCase().equals ("disable_target") ||
             cmd.toLowerCase().equals ("upload")  || 
             cmd.toLowerCase().startsWith ("custom")  ||
             cmd.toLowerCase().equals ("getupdates"))
           ) 
            {
            // The whole command, including custom arguments, is lower-cased before it is mapped,
            // so mixed-case arguments reach emCCR in lower case.
            cmd=cmd.toLowerCase();
            //This one does not need the "-", and provides options.
            if(cmd.toLowerCase().equals ("automatic_updates_on")){ cmd="automatic_updates on";}
            if(cmd.toLowerCase().equals ("automatic_updates_off")){ cmd="automatic_updates off";}
            if(cmd.toLowerCase().equals ("verbose_test")){ cmd="-verbose test";}
            if(cmd.toLowerCase().equals ("register_test")){ cmd="-register test";}
            // Drops the six letters "custom" and keeps the rest. For example, "custom -x y"
            // becomes " -x y", whose leading space the trim below removes.
            if(cmd.toLowerCase().startsWith ("custom")){ cmd=cmd.substring (6);}
                        
            // Splits on runs of spaces, and slot 0 is left free for the script path. For example,
            // "automatic_updates on" gives the array [script, "automatic_updates", "on"], while a
            // bare "custom" gives a single empty argument.
            String[] cmdArgs= cmd.trim().split(" +");
            command = new String[cmdArgs.length+1];
            System.arraycopy (cmdArgs, 0, command, 1, cmdArgs.length);
            // On Windows the batch file runs with no shell, no extra environment and ccrHome as
            // the working directory.
            if (isWindows) {
                osUtil.setUseShell (false);
                sbf.append ("\nRunning OCM: "+ccrHome+"\\bin\\emCCR.bat "+cmd);
                command[0]= ccrHome+"\\bin\\emCCR.bat";
                      try
                          {
                          roc=osUtil.runOSCommand (command, envVar, ccrHome+"\\");
                          }
                      catch (IOException e)
                          {
                          logger.error (DiagAssistMsgID.ERROR, new Object[] { "IOException running command: "+cmd +", "+"Exception: "+e });
                          return "WARNING: Problem running command: "+cmd +", may need to start OCM if not running.";
                          }
                }
            else {
            // Elsewhere the child gets only ORACLE_HOME in its environment, as passed to
            // runOSCommand, and runs with ORACLE_HOME as its working directory.
            String envVarCCR[]= new String[]{"ORACLE_HOME="+oracleHome};
            String cmdDir=oracleHome;
            
            osUtil.setUseShell (true);
            sbf.append ("\nRunning OCM: "+ccrHome+"/bin/emCCR "+cmd);
            
            // This overrides the true set just above, so the script runs without a shell.
            osUtil.setUseShell (false);
            command[0]= ccrHome+"/bin/emCCR";
            try
                {
                roc=osUtil.runOSCommand (command, envVarCCR, cmdDir);
                }
            catch (IOException e)
                {
                logger.error (DiagAssistMsgID.ERROR, new Object[] { "IOException running command: "+cmd +", "+"Exception: "+e });
                return "WARNING: Problem running command: "+cmd +", may need to start OCM if not running.";
                }
            }
             
             
            // Success needs both non-null standard output and exit value 0. Anything else goes to
            // the timeout or error branch.
            if(roc.getStdOut () != null && roc.getExitvalue ()==0)
                {
                sbf.append (roc.getStdOut ());
                log("OcmApplicaitonImpl() SUCCESS running emCCR "+cmd+", Exit value: "+roc.getExitvalue ());
                
                // Compared with the mapped command, so this matches only the plain collect
                // request.
                if(cmd.toLowerCase().equals ("collect"))
                    {
                    String collectDir=propertiesManager.getOcmCollectionDirectory (); 
                    File dir= new File(collectDir);
                    DaAdminUtils daUtils= new DaAdminUtils();
                    // The names in the collection directory are listed only when it is readable.
                    // Otherwise a warning goes to standard output and mode detection still runs.
                    if(dir.canRead()){
                        String[] lsArgs = dir.list ();
                        sbf.append ("\nSee collected files: \n");
                        for(int i=0; i < lsArgs.length; i++)
                            {
                            sbf.append ("\n " + lsArgs[i]);
                            }
                        }else{
                            System.out.println ("WARNING: Could not find ocm output directory under ORACLE_HOME/ccr/hosts");
                        }
                        
                        // A fresh instance runs "status" through this same method, so it validates
                        // again and starts a second emCCR process. Its result begins with the
                        // "Running OCM" line.
                        String ocmStatusResult = new OcmApplicationImpl().runApplication ("status");
                        
                        boolean isConnected=false;
                        boolean isDisconnected=false;
                        // See if we have a Connected: yes status. 
                        if(ocmStatusResult.indexOf ("Connected") > 0){
                            isConnected= true;
                            }else if(ocmStatusResult.indexOf ("Disconnected") > 0){
                            isDisconnected= true;
                            }
                        
                        //Connected mode: report the collection directory.
                        if(isConnected)
                            {
                            Debug ("OCM is in Connected mode");
                            sbf.append ("\n\nDA_FILES_COLLECTED="+collectDir);
                            // Connected mode logs the whole directory as the collected item, with
                            // the elapsed time since the method began.
                            daUtils.logCollectedFiles ("ocm", "dir", collectDir, "collect", sw.stop().getElapsedSecondsString());
                            }
                        else if(isDisconnected){
                            Debug ("OCM is in Disconnected mode");
                            //Disconnected mode: report upload/ocmconfig.jar next to the collection directory.
                            String ocmCollectDirPath=dir.getParent ();
                            String ocmJarFilename=ocmCollectDirPath+File.separatorChar+"upload"+File.separatorChar+"ocmconfig.jar";
                            
                            Debug ("ocmJarFilename is " + ocmJarFilename);
                            
                            File dat= new File(ocmJarFilename);
                            // The jar is reported and logged only when it is readable; otherwise
                            // disconnected mode adds nothing to the output.
                            if(dat.canRead()){
                                sbf.append ("\n\nDA_FILES_COLLECTED="+ocmJarFilename);
                                daUtils.logCollectedFiles ("ocm", "file", ocmJarFilename, "collect", sw.stop().getElapsedSecondsString());
                                }
                            }else{
                            Debug ("OCM is NOT in Connected or Disconnected mode: "+ocmStatusResult);
                            }
                    
                    }
                
                
                } // end of good run.
            else
                {
                
                // An exit value of -1 is handled as a timeout and returns a WARNING naming only
                // the script path.
                if(roc.getExitvalue ()==-1)
                    {
                    logger.error (DiagAssistMsgID.ERROR, new Object[] { "WARNING: Timeout waiting on command: "+command[0] });
                    return "WARNING: Timeout waiting on command: "+command[0];
                    }
                
                logger.error (DiagAssistMsgID.ERROR, new Object[] { "STD.ERROR: "+ roc.getErrorMsg ()+ "\n"+"STD.OUT: \" + roc.getStdOut ()" + "\n"+"Running: "+command[0] });
                
                // A failed start gets a WARNING hint that OCM may already be running; every other
                // failure returns an ERROR with standard error and standard output.
                if(cmd.equals ("start"))
                    return "WARNING: Issue running emCCR start\n Note: If std.error is null with not output, Ocm may already be running, Check: emCCR status\n"+ " Std.error: "+roc.getErrorMsg ()+"\n Std.out: "+roc.getStdOut ();
                else
                    return "ERROR running "+cmd+",\n Std.error: "+roc.getErrorMsg ()+"\nStd.out: "+roc.getStdOut ();
                }
            
            }
        else
            {
            return "ERROR: Invalid command: "+cmd;
    
    
            }
    
        // The result holds the "Running OCM" line, the emCCR output and, for collect, the file
        // listing and DA_FILES_COLLECTED entry.
        return sbf.toString ();
         }
        
        /**
         * Runs "emCCR help" the same way getSetupStatus runs status and returns its output.
         * getVersion depends on the first line of this text.
         */
        public String getHelp()
            {
            
            if(this.validateRequirements ()==false)
                {
                return "ERROR: Could not run because ccr_home ("+ccrHome+") did not have emCCR program.";
                }
            
            OsUtils osUtil= new OsUtils();
            String[] envVar=null;
            osUtil.setWaitBreak (6000);
            String command[]=null;
            RunOSCommandObj roc=null;
            // ocmCmd is fixed, so the command-building branches below are always taken.
            String ocmCmd="ocm_help";
            if(isWindows)
                {
                
                // On Windows the shell stays on and the script and its argument are passed as one
                // string.
                osUtil.setUseShell (true);
    
                if(ocmCmd.equals("ocm_help"))
                    command = new String[]{ccrHome+"\\bin\\emCCR.bat help"};
    
              try
                  {
                  roc=osUtil.runOSCommand (command, envVar, ccrHome+"\\");
                  }
              catch (IOException e)
                  {
                  logger.error (DiagAssistMsgID.ERROR, new Object[] { "IOException running bin\\emCCR.bat help from "+command[0]+", "+"Exception: "+e });
                  return "ERROR running emCCR help\n Exception: "+e;
                  }
    
                }
            else
                {
                String envVarCCR[]= new String[]{"ORACLE_HOME="+oracleHome};
                String cmdDir=oracleHome;
                
                osUtil.setUseShell (true);
    
                if(ocmCmd.equals("ocm_help")){
                    // Elsewhere the shell is switched off and the script and "help" are passed as
                    // separate arguments.
                    osUtil.setUseShell (false);
                    command = new String[]{ccrHome+"/bin/emCCR", "help"};
                    }
    
                try
                    {
                    roc=osUtil.runOSCommand (command, envVarCCR, cmdDir);
                    }
                catch (IOException e)
                    {
                    logger.error (DiagAssistMsgID.ERROR, new Object[] { "IOException running bin/emCCR.bat help from "+command[0]+", "+"Exception: "+e });
                    return "ERROR running emCCR help\n Exception: "+e;
                    }
                }
    
            // Success needs non-null standard output and exit value 0. -1 is treated as a timeout,
            // and any other result returns an ERROR with both streams.
            if(roc.getStdOut () != null && roc.getExitvalue ()==0)
                {
                return roc.getStdOut ();
                }
            else
                {
    
                if(roc.getExitvalue ()==-1)
                    {
                    logger.warn (DiagAssistMsgID.WARN, new Object[] { "Timeout waiting on command: bin/emCCR.bat help from "+command[0] });
                    return "WARNING: Timeout waiting on command: "+command[0];
                    }
    
                logger.error (DiagAssistMsgID.ERROR, new Object[] { "STD.ERROR: "+ roc.getErrorMsg ()+ "\n"+"STD.OUT: \" + roc.getStdOut ()" + "\n"+"Running: "+command[0] });
    
                return "ERROR running emCCR help\n Std.error: "+roc.getErrorMsg ()+"\nStd.out: "+roc.getStdOut ();
    
                }
            
            }
        
        public String getExtendedHelp( String helpCmd ){
            // Extended help is not provided; callers receive null.
            return null;
        }
        
        
        /**
         * Show documentation for the application
         * @return 
         */
        public String getDocumentation(String args){
            // Documentation is not provided; callers receive null.
            return null;
        }
        
        /**
         Runs emCCR status and returns its output, or a warning when it fails.
       */
        public String getSetupStatus()
        {
         
        if(this.validateRequirements ()==false)
            {
            return "ERROR: Could not run because ccr_home ("+ccrHome+") did not have emCCR program.";
            }
    
        OsUtils osUtil= new OsUtils();
        String[] envVar=null;
        osUtil.setWaitBreak (6000);
    
        String command[]=null;
        RunOSCommandObj roc=null;
        // ocmCmd is fixed, so the status command below is always built.
        String ocmCmd="ocm_status";
    
    
    
        if(isWindows)
            {
            // On Windows the script and "status" go through the shell as one string, with ccrHome
            // as the working directory.
            osUtil.setUseShell (true);
            
            if(this.verbose)
                System.out.println ("\nCheck OCM Setup: "+ccrHome+"\\bin\\emCCR.bat status");
    
            if(ocmCmd.equals("ocm_status"))
                command = new String[]{ccrHome+"\\bin\\emCCR.bat status"};
    
          try
              {
              roc=osUtil.runOSCommand (command, envVar, ccrHome+"\\");
              }
          catch (IOException e)
              {
              logger.error (DiagAssistMsgID.ERROR, new Object[] { "getSetupStatus()  IOException: "+e });
              return "WARNING: Issue running emCCR status:,\n Exception: "+e;
              }
    
            }
        else
            {
            String envVarCCR[]= new String[]{"ORACLE_HOME="+oracleHome};
            String cmdDir=oracleHome;
            // The shell set here is turned off below before the run, so only the two-argument form
            // without a shell is used.
            osUtil.setUseShell (true);
            
            if(this.verbose)
                System.out.println ("\nCheck OCM Setup: "+ccrHome+"/bin/emCCR status");
    
            if(ocmCmd.equals("ocm_status")){
                osUtil.setUseShell (false);
                command = new String[]{ccrHome+"/bin/emCCR", "status"};
                }
    
            try
                {
                roc=osUtil.runOSCommand (command, envVarCCR, cmdDir);
                }
            catch (IOException e)
                {
                logger.error (DiagAssistMsgID.ERROR, new Object[] { "getSetupStatus() IOException: Running emCCR status "+e });
                return "WARNING: Issue running emCCR status:,\n Exception: "+e;
                }
            }
    
        // Success needs non-null standard output and exit value 0. Failures return WARNING text,
        // not ERROR, so getSummary still embeds them.
        if(roc.getStdOut () != null && roc.getExitvalue ()==0)
            {
            return roc.getStdOut ();
            } // end of good run.
        else
            {
    
            // An exit value of -1 is reported as a timeout and logged at warn level rather than
            // error.
            if(roc.getExitvalue ()==-1)
                {
                logger.warn (DiagAssistMsgID.WARN, new Object[] { "Timeout waiting on command: emCCR status from "+command[0] });
                return "WARNING: Timeout waiting on command: "+command[0];
                }
            
            logger.error (DiagAssistMsgID.ERROR, new Object[] { "##### STD.ERROR: "+ roc.getErrorMsg ()+ "\n"+"#####   STD.OUT: " + roc.getStdOut () });
            if(this.verbose)
                System.out.println ("##### STD.ERROR: "+ roc.getErrorMsg ());
    
            // Verbose output back to UI
            return  "WARNING: Issue running emCCR status:,\n Note: If std.error is null with not output, Ocm may not be started: emCCR start \n Std.error: "+roc.getErrorMsg ()+"\n Std.out: "+roc.getStdOut ();
    
            }
        
        }
        
        
        
        public void log (String msg)
            {
            // Both checks must pass, so messages are dropped when debug is off or logging has not
            // been configured.
            if(logger.isDebugEnabled() && logger.isLoggingConfigured()) {
			  logger.debug(
                    msg);
              }
            }
        
        /**
           Always returns false; no special setup is done here.
        
           @param runTimeParms runtime params
           @return boolean
        */
        public boolean setupApplication(java.util.HashMap runTimeParms)
            {
            return false;
            }
        
        /**
         * Stores the caller's list reference itself. Later changes by either side are visible to
         * the other until the next reset.
         */
        public void setErrorDetailsList(ArrayList error)
            {
            errorDetails=error;
            }
        
        /**
           Returns the error list, creating an empty one if none is set.
         */
        public ArrayList getErrorDetailsList()
            {
            //Setup non-null array list for returning results.
            if(errorDetails == null)
                errorDetails= new ArrayList();
            return errorDetails;
            }
        
        //Lists the supported commands.
        public String help(){
            
            // Static usage text for runApplication's commands. The "help" entry is served by
            // getHelp, while runApplication rejects "help" as an invalid command.
            return
                          "\n"+
                          "OCM Application Interface - OcmApplicationImpl\n"+
                          "\n"+
                          "         help\n"+
                          "         status\n"+
                          "         register_test\n"+
                          "         verbose_test\n"+
                          "         collect\n"+
                          "         start | stop\n"+
                          "         hold  | resume\n"+
                          "         automatic_updates_on | automatic_updates_off\n"+
                          "         enable_target        | disable_target\n"+
                          "         upload\n"+
                          "         getupdates\n"+
                          "         custom args - runs emCCR directory with args. \n"+
                          " Other Non-required Options: \n"+
                          "         set verbose to true - to shows more details\n";
            
            }
        
        /**
         * Only affects what getSetupStatus prints to standard output; nothing else in this class
         * reads the flag.
         */
        public void setVerbose(boolean verbIn){
            verbose=verbIn;
            }
        
        public boolean isVerbose(){
            return verbose;
            }
   }
