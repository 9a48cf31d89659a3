/*
 * Command-line collector that parses flags in main and then runs exactly one action: help, a setup
 * status report, or a diagnostic collection. The constructor must run first, because it fills the
 * static oracleHome that main checks and that runCollectionTool uses to build output paths. A
 * four-argument runCollection checks that the collection map file is readable, then hands a fixed
 * tool name and module list to runCollectionTool. runCollectionTool strips the argument prefix,
 * runs RdaApplicationImpl and checks for an output file under ORACLE_HOME. The two-argument
 * runCollection goes through ExecutionEngine instead, after promptForRequiredValues has stored the
 * user's answers in the wallet, the session wallet, user.properties or da.properties.
 */
package oracle.sysman.da.cli;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import oracle.sysman.da.apps.AdrApplicationImpl;
import oracle.sysman.da.apps.OcmApplicationImpl;
import oracle.sysman.da.apps.RdaApplicationImpl;
import oracle.sysman.da.common.DaAdminUtils;
import oracle.sysman.da.common.ExecutionEngine;
import oracle.sysman.da.common.Logger;
import oracle.sysman.da.security.DaWallet;
import oracle.sysman.da.utils.Constants;
import oracle.sysman.da.utils.PropertiesBean;
import oracle.sysman.da.utils.PropertiesManager;

/**
 * Diagnostic Assistance - command line collector.
 * 
 */
public class DaCollector 
extends Constants
{
  /**
   * Diag Assistance loggerClass,attribute - logger.
   */
  private static final Logger logger =  Logger.getInstance( DaCollector.class );
  
  /**
   * Diag Assistance member attribute - oracleHome
   */
  private static String oracleHome =  "";
  /**
   * Diag Assistance member attribute - oracleSid 
   */
  private static String oracleSid =  "";
  /**
   * Set by -v in main; main and getSetupStatus read it to decide whether to print extra trace
   * lines.
   */
  private static boolean verbose =  false; 
  
  /**
   * Construct a new instance of the DaCollector class and read
   * ORACLE_HOME and ORACLE_SID from the properties manager.
   *  
   */
  public DaCollector() 
  {
     // The inherited propertiesManager must be fetched before the getters below, which fill the
     // static fields that main and runCollectionTool read later.
     propertiesManager = PropertiesManager.getInstance();
     setupLogger(logger);
     
     oracleHome = propertiesManager.getOracle_home();
     // Both the empty string and the literal text "null" count as missing, but only a debug line
     // is logged and construction goes on; main later stops only on null or "null", so an empty
     // home passes its check.
     if( "".equals(oracleHome)  || "null".equals(oracleHome)  )
     {
       logger.debug("### Missing ENV ORACLE_HOME value ");
     }
     
     oracleSid = propertiesManager.getORACLE_SID();
     if( "".equals(oracleSid)  || "null".equals(oracleSid)  )
     {
       logger.debug("### Missing ENV ORACLE_SID value ");
     }

  } // Constructor


/**
 * Writes only when debug logging is enabled and logging is configured; otherwise the message is
 * dropped without error.
 */
public static void log( String message ) 
  {
     if ( logger.isDebugEnabled() && Logger.isLoggingConfigured() ) 
     {
       logger.debug(message);
     }
  } // end log


/**
 * target_type and matching_error are only logged here. The method returns the tool's result
 * string, or an error string when the map file cannot be read.
 */
public String runCollection( String target_type, String matching_error, String extra_args, String create_sr )
  {
     String MAP_FILENAME = "da_collection_map.xml";
     log("DaCollector.runCollection(): Target_Type: "+target_type+" Matching_Error="+matching_error );
     
     // Resolved against the process working directory, e.g. ./public_html/da_collection_map.xml on
     // Unix.
     String strLongMapFilename = "."+File.separatorChar+"public_html"+File.separatorChar+MAP_FILENAME;
     File checkFile = new File(strLongMapFilename);     

     System.out.println("... simulate xml lookup of collector_type and arguments for it. ie. rda MODULES: OS NET");
     // Tool type and arguments are fixed; the collection map is only checked for readability.
     String strEnvOut = "dummy stdout";
     String strToolType = "rda";
     String strToolArgs = "MODULES: OS NET";
     
     // canRead is false for a missing file as well as an unreadable one, so in both cases no tool
     // runs and the error string is returned.
     if( checkFile.canRead() )
     {
       System.out.println("About to collect tool: "+strToolType+" args: "+strToolArgs );
       
       strEnvOut = this.runCollectionTool( strToolType, strToolArgs , "", extra_args);
       
       // The null check comes first, so a missing flag is handled; only the exact lowercase "true"
       // that main sets on -upload prints the upload messages.
       if( create_sr !=null && create_sr.equals("true") )
       {
         System.out.println("Creating Draft SR for for upload..." );
         String servReqNum = "123";
         System.out.println("... Created "+servReqNum+"." );
         System.out.println("... File upload complete." );
         System.out.println("... Please login to My Oracle Support to complete the Service Request with more details." );
       }
     }
     else
     {
       return( "ERROR: Cant read DA Collection Map file.");
     }
     return(strEnvOut);  //Return results...
  }// end runCollection
  
/**
 * Picks a branch by tool_name. For the rda branch, the first word of arg_list picks the RDA
 * command. The result string starts with "OK:" on a readable output file and with "ERROR:" on
 * every rejected path.
 */
public String runCollectionTool( String tool_name, String arg_list, String dir, String extra_args)
{
  String strEnvOut = "dummy stdout";
  log("AsrCollector.runCollectionTool(): type: "+tool_name+" args:"+arg_list);

  if( "rda".equals( tool_name ) )
  {
    log("DaCollector.runCollectionTool() - RUN: rda.pl " + arg_list );
  
    RdaApplicationImpl rdaImpl = new RdaApplicationImpl();    
    String rda_args = "";
    
    // startsWith("MODULE") accepts "MODULE" and "MODULES". Length over 8 means something must
    // follow the eight characters of "MODULES:". Example: "MODULES: OS NET" (15 chars) becomes "OS
    // NET", runs "run_module OS NET", then checks ORACLE_HOME/rda/da/OS_NET.
    if( arg_list.startsWith("MODULE") )
    {
      if( arg_list.length() > 8 )
      {
        // replaceAll takes a regular expression, but this pattern has no special characters, so it
        // removes the literal prefix wherever it appears.
        rda_args = arg_list.replaceAll("MODULES: ", "");
        rda_args = rda_args.trim();
        
        System.out.println("Running rda_module(s) with arg: "+ rda_args );
        strEnvOut = rdaImpl.runApplication("run_module "+ rda_args );        
        
        // The expected output path is the arguments with spaces turned into underscores under
        // ORACLE_HOME/rda/da. If it is readable, "OK:" is put in front of the tool output;
        // otherwise the tool output is replaced by an error message.
        String str_da_result = oracleHome +File.separatorChar+"rda" +File.separatorChar+ "da"+File.separatorChar+ rda_args.replaceAll(" ","_");      
        if( new File(str_da_result).canRead() )
        {          
            System.out.println("Completed default collection with output zip archive: \n\t" + str_da_result );
            strEnvOut = "OK: completed output: \n" + strEnvOut ;
        } 
        else
        {
          System.out.println("ERROR: Can not read rda output zip archive: " + str_da_result );
          strEnvOut = "ERROR: invalid args: "+rda_args;
        }
        
      }
      else
      {
        // rda_args is still empty here, so the message ends right after "invalid args: ".
        strEnvOut = "ERROR: invalid args: "+rda_args;
      }
    } //end if "MODULE"
    else if( arg_list.startsWith("PROFILE") )
    {
      // Same length rule as the module branch, measured against "PROFILE:". Example: "PROFILE:
      // Default" runs "run_profile Default" and checks ORACLE_HOME/rda/da/Default.
      if( arg_list.length() > 8 )
      {
        rda_args = arg_list.replaceAll("PROFILE: ", "");
        rda_args = rda_args.trim();
        
        System.out.println("Running rda_profile with arg: "+ rda_args );
        strEnvOut = rdaImpl.runApplication("run_profile "+ rda_args );                
        String str_da_result = oracleHome +File.separatorChar+"rda" +File.separatorChar+ "da"+File.separatorChar+ rda_args.replaceAll(" ","_");      
        if( new File(str_da_result).canRead() )
        {          
            System.out.println("Completed default collection with output zip archive: \n\t" + str_da_result );
            strEnvOut = "OK: completed output: \n" + strEnvOut ;
        } 
        else
        {
          System.out.println("ERROR: Can not read rda output zip archive: " + str_da_result );
          strEnvOut = "ERROR: invalid args: "+rda_args;
        }        
      }
      // nested under PROFILE, so never reached for TOOL arguments
      else if( arg_list.startsWith("TOOL") )
      {
        if( arg_list.length() > 4 )
        {
          rda_args = arg_list.replaceAll("TOOL: ", "");
          rda_args = rda_args.trim();
          
          System.out.println("Running rda_profile with arg: "+ rda_args );
          strEnvOut = rdaImpl.runApplication("custom "+ rda_args );        
          
          String str_da_result = oracleHome+File.separatorChar+"rda" +File.separatorChar+ "da"+File.separatorChar+ rda_args.replaceAll(" ","_");
          
          if( new File(str_da_result).canRead() )
          {          
              System.out.println("SUCCESS: Completed default collection with output zip archive: "+str_da_result );
              strEnvOut = "OK: completed output: \n" + strEnvOut ;
          } 
          else
          {
            System.out.println("ERROR: Can not read rda output zip archive: " + str_da_result );
            strEnvOut = "ERROR: invalid args: "+rda_args;
          }
          
        }
        else
        {
          strEnvOut = "xxx";
        }
      } //end if TOOL
      else
      {
        // Reached when a PROFILE argument is 8 characters or shorter, e.g. "PROFILE:" alone.
        strEnvOut = "ERROR: invalid args: "+rda_args;
      }
      
    } //end if PROFILE
    else 
    {
      // Taken for any rda argument list that starts with neither MODULE nor PROFILE.
      strEnvOut = "ERROR: need proper rda command arguments";
    }    
        
  }// "rda"
  else if( "ocm".equals( tool_name ) )
  {
    System.out.println("Future: ocm collector_type demo");
    // ocm and os only print a notice and return an error string; no application is run.
    strEnvOut = "ERROR: collector_type ocm not part of demo yet!";
  }// "ocm"
  else if( "os".equals( tool_name ) )
  {
    System.out.println("Future: os collector_type demo");
    strEnvOut = "ERROR: collector_type os not part of demo yet!";
  }// "os"
  else
  {
    // A null tool_name also lands here, because the equals calls are made on the literals.
    strEnvOut = "ERROR: Invalid collector_type";
  }
  return(strEnvOut);  //Return results...
 } // end runCollectionTool
  
  
/**
 * Prints the RDA and OCM status, then ADR information. With details, ADR gives getSummary("");
 * without, it gives the "show_homes" output, which is the only difference between the branches.
 * The return is always "OK", so callers learn nothing about the result.
 */
public static String getSetupStatus(boolean withDetails)
{
  if(verbose)
  {
    System.out.println("##### getSetupStatus() ");
  }

  if( withDetails == true )
  {
    System.out.println("#########################################################");
    System.out.println("################### RDA SETUP STATUS ####################");
    System.out.println("#########################################################");
    RdaApplicationImpl rdaAppObj = new RdaApplicationImpl();
    String strSetupStatus = rdaAppObj.getSetupStatus();
    // The status counts as healthy when "No issues found" occurs at index 2 or later; otherwise
    // the whole status text is printed as an issue.
    if( strSetupStatus.indexOf("No issues found") > 1 )
    {
      System.out.println("RDA setup properly.");
    }
    else
    {
      System.out.println("RDA SETUP ISSUE: (see details below) \n" + strSetupStatus +"");
    }
  
    System.out.println("#########################################################");
    System.out.println("################### OCM SETUP STATUS ####################");
    System.out.println("#########################################################");
    OcmApplicationImpl ocmAppObj = new OcmApplicationImpl();
    strSetupStatus = ocmAppObj.getSetupStatus();
    // Same test as for RDA, applied to the OCM status text.
    if( strSetupStatus.indexOf("No issues found") > 1 )
    {
        System.out.println("OCM setup properly.");
    }
    else
    {
        System.out.println("OCM SETUP ISSUE: (see details below) \n" + strSetupStatus +"");
    }
  
    System.out.println("#########################################################");
    System.out.println("################### ADR SETUP STATUS ####################");
    System.out.println("#########################################################");
    AdrApplicationImpl adrAppObj = new AdrApplicationImpl(); 
    // The detailed branch shows the ADR summary here, where the short branch shows the ADR homes.
    String strSumm = adrAppObj.getSummary("");
    System.out.println(strSumm);    
  }
  else
  {
    System.out.println("#########################################################");
    System.out.println("################### RDA SETUP STATUS ####################");
    System.out.println("#########################################################");
    RdaApplicationImpl rdaAppObj = new RdaApplicationImpl();
    String strSetupStatus = rdaAppObj.getSetupStatus();
    if( strSetupStatus.indexOf("No issues found") > 1 )
    {
      System.out.println("RDA setup properly.");
    }
    else
    {
      System.out.println("RDA SETUP ISSUE: (see details below) \n" + strSetupStatus +"");
    }
  
    System.out.println("#########################################################");
    System.out.println("################### OCM SETUP STATUS ####################");
    System.out.println("#########################################################");
    OcmApplicationImpl ocmAppObj = new OcmApplicationImpl();
    strSetupStatus = ocmAppObj.getSetupStatus();
    if( strSetupStatus.indexOf("No issues found") > 1 )
    {
        System.out.println("OCM setup properly.");
    }
    else
    {
        System.out.println("OCM SETUP ISSUE: (see details below) \n" + strSetupStatus +"");
    }
  
    System.out.println("#########################################################");
    System.out.println("################### ADR SETUP STATUS ####################");
    System.out.println("#########################################################");
    AdrApplicationImpl adrAppObj = new AdrApplicationImpl(); 
    // The short branch lists ADR homes by running the "show_homes" command instead of asking for a
    // summary.
    String strAdrHome = adrAppObj.runApplication("show_homes");
    System.out.println(strAdrHome);    
  }
  
  return("OK");
} // end getSetupStatus


 /**
   * Runs a command through the execution engine against admin.xml,
   * first prompting for any required system values of its menu.
   *
   * @param command_type
   * @param command_args
   * @return the command result
   */
  public String runCollection( String command_type, String command_args)
  {
    String result = "";
    ExecutionEngine ee = new ExecutionEngine();
    Hashtable hash = new Hashtable();
    // The command_menu value is fixed to "command_line" and is also passed later as the menu name
    // for which required values are looked up.
    hash.put( "command_type", command_type );
    hash.put( "command_args", command_args );
    hash.put( "command_menu", "command_line" );

    // The replaced table, not the original hash, is what the menu lookup and runCommand receive;
    // its "platform_cmd" entry is logged for tracing.
    Hashtable tmpHashtable = ee.tokenReplacements( hash );
    Debug("DaCli() after tmpHash ee.tokenReplacements() command_arg: "+ tmpHashtable.get("platform_cmd"));

    // The menu object may be null; promptForRequiredValues then logs a warning and prompts for
    // nothing.
    DaCliMenuObj tmpMenuObj = ee.getPostTokenizedTmpMenuObj( tmpHashtable );
    // Prompting runs before runCommand, so any answers given are already stored when the command
    // executes.
    promptForRequiredValues( (String) hash.get("command_menu"), tmpMenuObj ); //write any required system-related values into propertiesManager...
    result = ee.runCommand(tmpHashtable, "admin.xml" );
     
    return(result);
  } // end runCollection
  
/**
 * Called for -?, -h or -help, for no arguments, for a missing ORACLE_HOME, and when no action flag
 * was recognised.
 */
public void help() {
     System.out.println( "Diagnostic Assistance Collector \n\n"
                   + "Usage: java -DORACLE_HOME=path DaCollector [-?|-h|-v] \n"
                   + "         -collect [-target target_type] [-upload]  \n"
                   + "         -status [-details true|{false}] \n"                   
                   + "         -view_collection [-details true|{false}] -limit_type {rda}|ocm|hc|all \n"
                   + "         -upload collection_file\n"
                   + "         -getupdates\n"
                   + " Other Non-required Options: \n"
                   + "         -?|-help - this programs help\n"
                   + "         -v - verbose mode shows more details\n"
                   + "\nExamples:\n"  
                   + "  java DaCollector -collect \n "
                   + " java DaCollector -collect -target oracle_database -upload\n"
                   + "  java DaCollector -view_collection -details false -limit_type rda \n"
                   + "  java DaCollector -help"
                   + "");
}
  
  
  /**
   * For each required property of the menu, asks the user and stores the answer by its storage
   * type. Exceptions are caught and printed without rethrowing, so the caller goes on to run the
   * command even after a failure partway through.
   */
  private void promptForRequiredValues( String menu, DaCliMenuObj tmpMenuObj )
  {
    DaAdminUtils da_admin = new DaAdminUtils ();
    ArrayList preReqArr = null;
    
    // Read once before the loop, so every wallet-type value in one call goes to the same place.
    boolean useWallet = propertiesManager.isWalletUsed();
    
    try
    {
      //if system required...
      if( tmpMenuObj != null )
      {
      preReqArr = propertiesManager.getRequiredSystemValues( tmpMenuObj, menu );
      }
      else
      {
        Debug("getRequiredProperties() WARNING: calling propertiesManager.getRequiredSystemValues tmpMenuObj IS null - CALL ONE ");
      }
    
       if( preReqArr != null )
       {
         if(preReqArr.size() > 0)
         {
           // Printed once with the total count; the wording stays singular whatever the count.
           System.out.println("\nPlease Enter the "+ preReqArr.size()+" required system value."); 
         }
         
         for( int i=0; i< preReqArr.size(); i++ )
         {  
           String answer ="";
           PropertiesBean prBean =(PropertiesBean)preReqArr.get(i);
           String daPropName = prBean.getDaPropertyName();
           String storage = prBean.getStorageType();
           String instruction = prBean.getUserPrompt();
           String defaultVal = prBean.getPropertyDefault();
                        
             // Wallet-type values are always read without echo. With the wallet enabled they go to
             // DaWallet, where return code 0 counts as saved; otherwise they live only in the
             // session wallet.
             if( daPropName != null && "wallet".equals( storage) )
             {
               System.out.print("  "+(i+1)+". "+instruction+" (after asterisk):  ");
               answer = da_admin.readPassword("");
             
               if( useWallet == true )
               {
                 int returnCode = DaWallet.getInstance().setProperty( daPropName, answer );
                 if( returnCode == 0 )
                 {
                   System.out.println("     ... saved in Oracle Wallet: "+daPropName);
                 }
                 else
                 {
                    System.out.println("     ... Error: could not save to Wallet: "+daPropName + " return_code="+returnCode);
                 }
               }
               else // wallet not used: keep the value for this session only
               {
                  propertiesManager.addToSessionWallet( daPropName, answer );
                  System.out.println("     ... Saved in \"Session Only\" based wallet: "+daPropName); 
                  System.out.println("     ... FYI: Change da.properties use_wallet=true to store between sessions. ");
               }               
             }  
             else if( daPropName != null && "user".equals( storage) )
             {
                //Prompt user, save
                if( instruction.toLowerCase().indexOf(" password") > 0 )
                {
                  //password read (w/out echo)               
                  answer = da_admin.readPassword(""+(i+1)+". "+instruction );
                }
                else  //regular input read
                {
                  // Regular prompt that shows defaultVal; the password test above uses the same "
                  // password" rule as the da branch below.
                  answer = da_admin.getInput(""+(i+1)+". "+instruction, defaultVal );
                }
                
                // The default is stored when the answer is null or empty, or is a bare newline
                // while a non-empty default exists. Example: default "1521" and the user presses
                // Enter returning "" stores "1521". A "\n" answer with no default is stored as
                // given.
                if( answer == null || answer.length() == 0   || ("\n".equals( answer ) && defaultVal != null && defaultVal.length() > 0 ) )
                {
                  propertiesManager.addUserProperty( daPropName, defaultVal );
                  System.out.println("     ... saved default in user.properties: "+daPropName);
                }
                else
                {
                  propertiesManager.addUserProperty( daPropName, answer );
                  System.out.println("     ... saved in user.properties: "+daPropName);
                }    
             }
             else // not wallet or user...probably da or all - for now...
             {
               // The text counts as a password prompt when " password" appears after position 0 of
               // the lower-cased instruction, e.g. "Enter the DB password". Such prompts are read
               // without echo.
               if( instruction.toLowerCase().indexOf(" password") > 0 )
                {
                  //password read (w/out echo)               
                  answer = da_admin.readPassword(""+(i+1)+". "+instruction );
                }
                else  //regular input read
                {
                  answer = da_admin.getInput(""+(i+1)+". "+instruction, defaultVal );
                }
                
                // Same default-fallback rule as the user branch, but the value is written to
                // da.properties.
                if( answer == null || answer.length() == 0   || ("\n".equals( answer ) && defaultVal != null && defaultVal.length() > 0 ) )
                {
                  propertiesManager.addDaProperty( daPropName, defaultVal );
                  System.out.println("     ... saved default in da.properties: "+daPropName);
                }
                else
                {
                  propertiesManager.addDaProperty( daPropName, answer );
                  System.out.println("     ... saved in da.properties: "+daPropName);
                }
               
             }
         } //end for loop...
       } 
       else //null preReqArr
       {
         // A null list is only logged, so nothing is prompted and the caller continues.
         logger.debug("Error finding a null checking input for getRequiredProperties");
       }
      
    }  //end try
    catch( NullPointerException ne )
    {
      // For example, a null instruction reaching toLowerCase ends up here; the loop stops and the
      // remaining values are never prompted.
      System.out.println("a)  getRequiredProperties Null issue IN IMPLS... ");
    }
    catch( Exception e )
    {
      System.out.println("b) getRequiredProperties Exception issue IN IMPLS... ");
    }
    
  } //end promptForRequiredValues


/**
 * Parses every argument first, then runs one action in priority order: help, status, view,
 * collect. When view is picked it only prints a trace line in verbose mode.
 */
public static void main(String[] args )
{
    int willRunDa = 0;
    int doHelp = 0;
    int doRunSetupStatus = 0;
    int doCollection = 0;
    int doViewCollection = 0;
    
    boolean doDetails = false;
    
    //Defaults
    String limitType = "rda";
    String viewLog = "";
    String runTarget = "";
    String matching_error = "";
    String extra_args = "";
    String createSR = "";
    
    // Must run before the ORACLE_HOME check below, since the constructor fills the static
    // oracleHome that the check reads.
    DaCollector da_base = new DaCollector();
    if(willRunDa!=0)
    {
      // test mode: a fixed collection, and the program ends
      da_base.runCollection( "Rda", "collect" );
      System.exit(1);
    }

if(willRunDa!=0)
{
    // fixed test options replace the command line arguments
    verbose = true;
    args = new String[]{ "-summary", "-rda" };
}
else if( oracleHome != null && !"null".equals(oracleHome) )
{
    // A valid home with no arguments shows help.
    if( args.length == 0 )
    {
      doHelp = 1;
    }
}
else
{
    // Parsing still goes on after this message, but doHelp is set, so help wins over any other
    // flag.
    System.out.println("ERROR: ORACLE_HOME cannot be null, set and try again.");
    doHelp = 1;
}

 // Flags match by prefix, so order matters: "-h" is tested before the rest, and "-v" comes last so
 // that "-view_collection" is caught by its own branch first.
 for(int ii=0; ii<args.length; ii++)
   {     
     if( verbose )
     {
       System.out.println("### main() setting args["+ii+"]: "+args[ii] );
     }
     if( args[ii].startsWith("-?") || args[ii].startsWith("-h") || args[ii].startsWith("-help") )
       {
        // Skips the following argument, so a flag right after a help flag is never parsed.
        ++ii;
        doHelp = 1;
       }
    else if (args[ii].startsWith("-status"))
    {
      doRunSetupStatus = 1;      
    }
    else if (args[ii].startsWith("-upload"))
    {
      createSR = "true";
    }    
    else if (args[ii].startsWith("-view_collection"))
    {
      doViewCollection = 1;
      // Stores the flag name without its dash, e.g. "view_collection"; it is only used in the
      // verbose trace.
      viewLog = args[ii].toLowerCase().substring(1);
    } 
    else if( args[ii].startsWith("-details") )
    {
     // The flag alone sets details; the following true or false word is read as a separate
     // argument and matches no flag.
     doDetails = true;
    }
    else if (args[ii].startsWith("-collect"))
    {
      doCollection = 1;
      viewLog = args[ii].toLowerCase().substring(1);
    }
    else if (args[ii].startsWith("-limit_type"))
     {
       // Takes the next argument as the value; if the flag is the last argument, args[++ii] throws
       // ArrayIndexOutOfBoundsException.
       limitType =  args[++ii];
     }    
    else if (args[ii].startsWith("-target"))
     {
       runTarget =  args[++ii];
     }
    else if (args[ii].startsWith("-error"))
     {
       matching_error =  args[++ii];
     }
    else if (args[ii].startsWith("-extra_args"))
     {
       extra_args =  args[++ii];
     }
    else if (args[ii].startsWith("-v"))
     {
	       verbose = true;
     }
 } // end for loop of args

  
// Only the first set flag in this chain runs, e.g. "-status -collect" reports status and never
// collects.
if( doHelp != 0 )  
{
  da_base.help();
}
else if( doRunSetupStatus != 0 )
{
	if(verbose)
   {
     System.out.println("... main() running: da.getSetupStatus ()");
   }             
	 // getSetupStatus is static and is called here through the instance; the printed result is
	 // always "OK".
	 String strSetup = da_base.getSetupStatus( doDetails );
   System.out.println(""+strSetup);
}  
else if( doViewCollection != 0 )
{
	if(verbose)
   {
     System.out.println("main() da.viewCollection("
                            +viewLog
                            +")");             
   } 

} //end if doViewCollection
else if( doCollection != 0 )
{
	 if(verbose)
   {
     System.out.println("main() da.runApplication("
                            +viewLog
                            +")");
   }

  // The returned result string is discarded; the user sees only what the collection methods print.
  da_base.runCollection( runTarget, matching_error, extra_args, createSR );
  
} //end if doCollection
else
{
   // Reached when arguments exist but none picks an action, e.g. "-v" alone or "-target db".
   System.out.println("WARNING: Invalid Command Argument: (see help)\n");
   da_base.help(); 	          
}  //end else bad command area
     
} // end main
  
  
} // end DaCollector class
