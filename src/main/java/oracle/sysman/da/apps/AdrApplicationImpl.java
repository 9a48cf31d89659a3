/*
 * Wraps the adrci command-line tool: it turns short request keywords into adrci scripts, runs them
 * in a child process and returns the text output with prompt, banner and blank lines removed.
 * validateRequirements reads the Oracle home, SID, ADR base, ADR home and output directory from
 * the shared PropertiesManager into fields. runApplication, collect, getVersion, getSummary,
 * getMetadataXml and runIpsCreateGenFin call it before anything else, because executeAdrCmd builds
 * its script from those fields. runApplication checks the keyword against a fixed list and maps it
 * either to one adrci command or to a helper such as collect, runIpsCreateGenFin or
 * getMetadataXml. executeAdrCmd prefixes set BASE and set HOME, appends exit and optionally
 * filters the output through cleanupAdrOutput. Packages that adrci generates are written under the
 * adr folder of the output directory and reported back to the caller as a DA_FILE_COLLECTED= line.
 */
package oracle.sysman.da.apps;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import oracle.sysman.da.common.DaAdminUtils;
import oracle.sysman.da.common.DiagAssistMsgID;
import oracle.sysman.da.common.Logger;
import oracle.sysman.da.utils.Constants;
import oracle.sysman.da.utils.OsUtils;
import oracle.sysman.da.utils.PropertiesManager;
import oracle.sysman.da.utils.RunOSCommandObj;
import oracle.sysman.da.utils.Stopwatch;

/**
 * AdrApplicationImpl has methods that call adrci functionality.
 */
public class AdrApplicationImpl extends Constants implements DiagassistApps
{
	/**
	 * Handed to setupLogger in the constructor; the warn and error calls below go through it,
	 * while the trace output goes through Debug.
	 */
	private Logger logger = Logger.getInstance(this.getClass());    
	private HashMap requestDetails;
	/**
	 * Replaced with a new list on every setRequestDetails call, so errors from an earlier request
	 * are not carried over.
	 */
	private ArrayList errorDetailsList;
	/**
	 * Shared settings object; it is the source of every path, environment array and flag this
	 * class uses.
	 */
	private PropertiesManager properties = PropertiesManager.getInstance();
	/**
	 * Filled by validateRequirements and passed to the adrci process call in executeAdrCmd; a
	 * missing value is only logged, never fatal.
	 */
	private String oracleHome;
	/**
	 * Only read by getSummary, which prints it for the database product family.
	 */
	private String oracleSid;
	/**
	 * Stays null until validateRequirements runs; executeAdrCmd writes it into the set BASE line
	 * and getSummary uses it to locate the trace folder.
	 */
	private String adrBase;
	/**
	 * Stays null until validateRequirements runs; executeAdrCmd writes it into the set HOME line
	 * of every script.
	 */
	private String adrHome;
	private String outputDirectory;
	/**
	 * Folder named adr inside the output directory, for example /tmp/out/adr on a Unix system when
	 * the output directory is /tmp/out; ips generate writes packages here and getMetadataXml
	 * searches it for the newest zip.
	 */
	private String adrDir;
	
	public AdrApplicationImpl()
	{
		setupLogger(logger);
	}

   /**
    * Sets up a request with details passed in through requestParm.
    * 
    * @param  requestDetails  A HashMap passed in by the application invoking the API.
    *
    * 
    * @return    boolean      true      Returns true on successful request setup
    *                         false     Returns false on unsuccessful request setup
    *
    * Implements the interface defined in DiagassistApps.java
    */
    public boolean setRequestDetails(HashMap requestDetails) 
	{
		
		// Starts true; in the shown code only a null map turns it false.
		boolean result = true;
		
		errorDetailsList = new ArrayList();
		
		this.requestDetails = requestDetails;
		
		if (requestDetails == null) 
		{
			// The error carries number 1, code CODE-1 and the message, with the two last fields
			// left empty.
			ErrorObj error = new ErrorObj(1, "CODE-1", "Cannot pass null to setRequest parm", "", "");
			errorDetailsList.add(error);
			result = false;
		}
		
		// The list is only published on failure; on success the fresh empty list from above stays
		// in the field.
		if (!result) 
		{
			setErrorDetailsList(errorDetailsList);
		}
		
		return result;
	}

    /**
    * Checks that the ADR base, the ADR home and the ADR executable are available.
    * 
    * @return    boolean      true      Requisites determined to be okay on the system and environment
    *                         false     Requisites determined to not be okay on the system and environment
    *
    * Implements the interface defined in DiagassistApps.java
    */

    public boolean validateRequirements()
	{   
		// Used as 0/1 flags: 0 means the value was missing, 1 means it was found.
		int adrbaseFound = 0;
		int adrhomeFound = 0;
	
		oracleHome = properties.getOracle_home();
		oracleSid = properties.getORACLE_SID();
		
		// Both the empty string and the literal text "null" count as missing; the home is still
		// kept in the field either way.
		if ("".equals(oracleHome) || "null".equals(oracleHome))
		{
			logger.debug("### Warning: Missing env ORACLE_HOME value ");
		}
		
		adrBase = properties.getAdrBase();
		adrHome = properties.getAdrHome();
		
		outputDirectory = properties.getOutputDirectory();
		// Derived on every call, so a changed output directory in the properties takes effect the
		// next time validation runs.
		adrDir = outputDirectory + File.separatorChar + "adr";		
		
		
		if("".equals(adrBase) || "null".equals(adrBase))
		{
			logger.debug ("ERROR: Unable to determine the ADR base.\n");
		}
		else 
		{
			adrbaseFound = 1;
		}
		
		// For the home, the text NOT_FOUND counts as missing as well as the empty string and
		// "null".
		if("".equals(adrHome) || "null".equals(adrHome) || "NOT_FOUND".equals(adrHome))
		{
			logger.debug ("ERROR: Unable to determine the ADR home.\n");
		}
		else 
		{
			adrhomeFound = 1;
		}
		
		// Whether the adrci executable is present is taken from the properties; this method does
		// not look for the file itself.
		boolean adrSetup = properties.isAdrSetup();
			
		if (!adrSetup) 
		{
			logger.error(DiagAssistMsgID.WARN, new Object[] {"ERROR: Unable to locate the ADR executable.\n"});
		} 
		
		// All three checks must pass; the fields above are assigned even when this returns false,
		// so later code sees whatever values were read.
		if (adrbaseFound == 0 || adrhomeFound == 0 || !adrSetup)
		{
			return false;
		}
		
		return true;

	}

    /**
    * Not supported by this application; always returns null.
    * 
    * @return    StringBuffer 
    *
    * Implements the interface defined in DiagassistApps.java
    */   

    public StringBuffer executeRequest()
	{
		return null;
	}

    /**
    * Runs the application with the passed in command line arguments.
    * 
    * @param args  Command line arguments
    *
    * @return    String
    *
    * Implements the interface defined in DiagassistApps.java
    */
    public String runApplication(String args)
	{       
		// Timing is started on entry but only reported for ips_gen, so the elapsed time includes
		// validation and the adrci run.
		Stopwatch stopwatch = new Stopwatch().start();
		
		String cmdToExec = null;
		String fileCollected = null;
		
		// Runs before any parsing so that adrBase, adrHome and adrDir are filled when commands are
		// built below.
		if (!validateRequirements())
		{
			return "ERROR: Unable to locate the adrci executable. Please verify that ADR is installed properly and has proper permissions.";
		}
	
		// Entries that end with a space need text after the keyword, and entries tested with
		// equals must match exactly; collect has neither, so any string beginning with collect
		// passes. The branches below are separate ifs, not else-if, so one value can pass through
		// several of them: those that return end the method, the others only set cmdToExec.
		if ( (args != null) && 
		     (args.startsWith("create_report ") ||
		      args.startsWith("collect") ||
		      args.startsWith("custom ") ||
		      args.startsWith("show_base ") ||
		      args.startsWith("show_alert_all ") ||
		      args.startsWith("show_alert_pred ") ||
		      args.equals("show_control") ||
		      args.startsWith("show_hmrun ") ||
		      args.equals("show_home") ||
		      args.equals("show_homes") ||
		      args.equals("show_homepath") ||
		      args.startsWith("show_incident_all ") ||
		      args.startsWith("show_incident_pred ") ||
		      args.equals("show_problem") ||
		      args.startsWith("show_report ") ||
		      args.startsWith("show_tracefile_crit ") ||
		      args.startsWith("show_tracefile_inc ") ||
		      args.startsWith("show_incdir ") ||
		      args.startsWith("ips_create ") ||
		      args.startsWith("ips_gen ") ||
		      args.startsWith("ips_add_file ") ||
		      args.startsWith("ips_add_new_inc ") ||
		      args.startsWith("ips_fin_pkg ") ||
		      args.startsWith("ips_del_pkg ") ||
			  args.equals("purge") ||
			  args.startsWith("purge_inc ") ||
		      args.startsWith("purge_inc_range ") ||
		      args.startsWith("purge_age ") ||
		      args.startsWith("purge_type ") ||
		      args.equals("adr_help") ||
			  args.startsWith("adr_help_topic ") ||
			  args.startsWith("ips_get_metadata_xml ") ||
			  args.startsWith("ips_create_gen_fin ") )       
			)
		{
			if (args.startsWith("custom"))
			{
				// substring(7) drops the six letters of custom plus the space, and the rest goes
				// to adrci unchanged: "custom show problem" runs "show problem".
				cmdToExec = args.substring(7) + "\n" ;
			}
			
			if (args.startsWith("collect") )
			{
				// Any text after the keyword is ignored; collect picks the newest incident on its
				// own.
				return collect();
			}
			
			if (args.startsWith("create_report") )
			{
				cmdToExec = "create report hm_run " + OsUtils.buildCmdWithParams(args, 1) + "\n" ;
			}
			
			if (args.startsWith("show_report"))
			{
				cmdToExec = "show report hm_run " + OsUtils.buildCmdWithParams(args, 1) + "\n" ;	
			}
			
			if (args.startsWith("show_base"))
			{
				// Uppercased so lowercase input matches; for example a product value of client
				// gives "show base -product CLIENT".
				String product = OsUtils.buildCmdWithParams(args, 1).toUpperCase();	
				if (product.equals("CURRENT"))
				{
					cmdToExec = "show base\n";
				}
				else if ( (product.equals("CLIENT")) || (product.equals("ADRCI")) )
				{
					cmdToExec = "show base -product " + product + "\n";
				}
				else
				{
					return "ERROR: Failed to run runApplication with show_base parameter. Invalid value ( "
					+ product + " ) was specified for product." 
					+ " Valid values are CURRENT, CLIENT or ADRCI.";
				}
			}
			
			if (args.startsWith("show_alert_all"))
			{
				String numLines = OsUtils.buildCmdWithParams(args, 1);	
				
				// Only an integer count is accepted: when buildCmdWithParams returns 50 for
				// position 1, the command is "show alert -tail 50".
				if (OsUtils.isInteger(numLines))
				{
					cmdToExec = "show alert -tail " + numLines + "\n" ;
				}
				else
				{
					return "ERROR: Failed to run runApplication with show_alert_all parameter."
					+ "Invalid value ( " + numLines + " ) was specified for number of lines."
					+ "Valid values are positive integers.";
				}
			}
			
			if (args.startsWith("show_alert_pred"))
			{
				String predicate = OsUtils.buildCmdWithParams(args, 1);	
				// The predicate is passed on without any check, and -term is always added.
				cmdToExec = "show alert -p " + predicate + " -term\n" ;
			}
			
			if (args.equals("show_control"))
			{
				cmdToExec = "show control\n";
			}
			
			if (args.startsWith("show_hmrun"))
			{
				String hmRun = OsUtils.buildCmdWithParams(args, 1).toUpperCase();	
				// The comparison includes the double quotes, so only a quoted SHOWALL lists every
				// run; any other value is uppercased and sent after -p.
				if (hmRun.equals("\"SHOWALL\""))
				{
					cmdToExec = "show hm_run\n";
				}
				else
				{
					cmdToExec = "show hm_run -p " + hmRun.replaceAll("\"", "\\\"") + "\n";
				}		
			}
			
			// The three keywords all run the same command that lists every ADR home.
			if (args.equals("show_home") || args.equals("show_homes") || args.equals("show_homepath"))
			{
				cmdToExec = "show home -all\n";
			}
			
			if (args.startsWith("show_incident_all"))
			{
				// Mode comes from position 1 and the count from position 2; both are uppercased,
				// so brief and all are also accepted.
				String mode = OsUtils.buildCmdWithParams(args, 1).toUpperCase();	
				String numIncidents = OsUtils.buildCmdWithParams(args, 2).toUpperCase();
				
				if ( (mode.equals("BRIEF")) || (mode.equals("BASIC")) || (mode.equals("DETAIL")) )
				{
					// For example, a mode of basic and a count of 3 give "show incident -mode
					// BASIC -last 3", while ALL gives -all instead of -last.
					if (numIncidents.equals("ALL"))
					{
						cmdToExec = "show incident -mode " + mode + " -all\n" ;
					}
					else if (OsUtils.isInteger(numIncidents)) 
					{
						cmdToExec = "show incident -mode " + mode + " -last " + numIncidents + "\n" ;
					}
					else
					{
						return "ERROR: Failed to run runApplication with show_incident_all parameter."
						+ "Invalid value ( " + numIncidents + " ) was specified for number of incidents."
						+ "Valid values are positive integers or the word ALL.";
					}
				}
				else
				{
					return "ERROR: Failed to run runApplication with show_incident_all parameter."
					+ "Invalid value ( " + mode + " ) was specified for mode." 
					+ "Valid values are BASIC, BRIEF or DETAIL.";
				}
			}
			
			if (args.startsWith("show_incident_pred"))
			{
				// Only the mode is uppercased; the predicate keeps its case so string values in it
				// are not altered.
				String mode = OsUtils.buildCmdWithParams(args, 1).toUpperCase();	
				String predicate = OsUtils.buildCmdWithParams(args, 2);
				
				if ( (mode.equals("BRIEF")) || (mode.equals("BASIC")) || (mode.equals("DETAIL")) )
				{
					 cmdToExec = "show incident -mode " + mode + " -p " + predicate + "\n";
				}			
				else
				{
					return "ERROR: Failed to run runApplication with show_incident_pred parameter."
					+ "Invalid value ( " + mode + " ) was specified for mode." 
					+ "Valid values are BASIC, BRIEF or DETAIL.";
				}
			}
			
			if (args.equals("show_problem"))
			{
				cmdToExec = "show problem\n";
			}
            if (args.startsWith("show_tracefile_crit")) {
                // Defaults to a single space; a position-2 value of YES, in any case, switches to
                // the -rt option.
                String reverseOption = " ";
                String p_inc = OsUtils.buildCmdWithParams(args, 1);
                String p_reverse = OsUtils.buildCmdWithParams(args, 2).toUpperCase();
                if (p_reverse.equals("YES")) {
                    reverseOption = " -rt ";
                }
                // SHOWALL is compared without uppercasing, unlike the reverse flag, so it must be
                // given in capitals; with SHOWALL and yes the command is "show tracefile  -rt  ".
                if (p_inc.equals("SHOWALL")) {
                    cmdToExec = "show tracefile " + reverseOption + " \n";
                } else {
                    cmdToExec =
                            "show tracefile " + p_inc + reverseOption + " \n";
                }
            }

            if (args.startsWith("show_tracefile_inc")) {
                String reverseOption = " ";
                String p_inc = OsUtils.buildCmdWithParams(args, 1);
                String p_reverse = OsUtils.buildCmdWithParams(args, 2).toUpperCase();
                if (p_reverse.equals("YES")) {
                    reverseOption = " -rt ";
                }
                // The incident ID must be an integer; the -i option asks adrci for the trace files
                // of that incident.
                if (OsUtils.isInteger(p_inc)) {
                    cmdToExec =
                            "show tracefile -i " + p_inc + reverseOption + " \n";
                } else {
                    return "ERROR: Failed to run runApplication with show_tracefile_inc parameter."
                    + "Invalid value ( " +  p_inc + " ) was specified for incident ID."
                    + "Valid values are positive integers.";
                }
            }

			
			if (args.startsWith("show_incdir"))
			{
				String arg1 = OsUtils.buildCmdWithParams(args, 1).toUpperCase();	
				String arg2 = OsUtils.buildCmdWithParams(args, 2).toUpperCase();
				
				// Either position set to SHOWALL is enough; otherwise both must be integers, so 10
				// and 20 give "show incdir 10 20".
				if (arg1.equals("SHOWALL") || arg2.equals("SHOWALL"))
				{
					cmdToExec = "show incdir\n";
				}
				else if (OsUtils.isInteger(arg1) && OsUtils.isInteger(arg2)) {
					cmdToExec = "show incdir " + arg1 + " " + arg2 + "\n";
				}
				else
				{
					return "ERROR: Failed to run runApplication with show_incdir parameter."
					+ "Invalid values ( " + arg1 + " and " + arg2 + " ) were specified for starting/ending incident ID's."
					+ "Valid values are either positive integers or SHOWALL.";
				}
			}
			
			if (args.startsWith("ips_create"))
			{
				// A value beginning with ips_create_gen_fin also starts with ips_create and passes
				// here; the cmdToExec set here is then not used, because the later
				// ips_create_gen_fin block returns first.
				String incidentId = OsUtils.buildCmdWithParams(args, 1);	
				if (OsUtils.isInteger(incidentId)) 
				{
					cmdToExec = "ips create package incident " + incidentId + "\n";
				}
				else
				{
					return "ERROR: Failed to run runApplication with ips_create parameter."
							+ "Invalid value ( " + incidentId + " ) was specified for incident ID."
							+ "Valid values are positive integers.";
				}
			}
			
			if (args.startsWith("ips_gen"))
			{
				String packageId = OsUtils.buildCmdWithParams(args, 1);	
				if (OsUtils.isInteger(packageId)) 
				{
					// The package goes into adrDir, the same folder that getMetadataXml searches
					// when asked for the newest zip.
					cmdToExec = "ips generate package " + packageId + " in " + adrDir + "\n";
				}
				else
				{
					return "ERROR: Failed to run runApplication with ips_gen parameter."
							+ "Invalid value ( " + packageId + " ) was specified for incident ID."
							+ "Valid values are positive integers.";
				}
			}
			
			if (args.startsWith("ips_add_file"))
			{
				// Here the package ID is at position 2 and the file spec at position 1; only the
				// package ID is checked.
				String packageId = OsUtils.buildCmdWithParams(args, 2);	
				if (OsUtils.isInteger(packageId)) 
				{
					cmdToExec = "ips add file " + OsUtils.buildCmdWithParams(args, 1) + " package " + packageId  + "\n";
				}
				else
				{
					return "ERROR: Failed to run runApplication with ips_add_file parameter."
							+ "Invalid value ( " + packageId + " ) was specified for incident ID."
							+ "Valid values are positive integers.";
				}

			}
			
			if (args.startsWith("ips_add_new_inc"))
			{
				String packageId = OsUtils.buildCmdWithParams(args, 1);	
				if (OsUtils.isInteger(packageId)) 
				{
					cmdToExec = "ips add new incidents package " + packageId + "\n";
				}
				else
				{
					return "ERROR: Failed to run runApplication with ips_add_new_inc parameter."
							+ "Invalid value ( " + packageId + " ) was specified for incident ID."
							+ "Valid values are positive integers.";
				}

			}
			
			if (args.startsWith("ips_fin_pkg"))
			{
				String packageId = OsUtils.buildCmdWithParams(args, 1);	
				if (OsUtils.isInteger(packageId)) 
				{
					cmdToExec = "ips finalize package " + packageId + "\n";
				}
				else
				{
					return "ERROR: Failed to run runApplication with ips_fin_pkg parameter."
							+ "Invalid value ( " + packageId + " ) was specified for incident ID."
							+ "Valid values are positive integers.";
				}

			}
			
			if (args.startsWith("ips_del_pkg"))
			{
				String packageId = OsUtils.buildCmdWithParams(args, 1);
				if (OsUtils.isInteger(packageId)) 
				{
					cmdToExec = "ips delete package " + packageId + "\n";
				}
				else
				{
					return "ERROR: Failed to run runApplication with ips_del_pkg parameter."
							+ "Invalid value ( " + packageId + " ) was specified for package ID."
							+ "Valid values are positive integers.";
				}
			}
			
			if (args.startsWith("ips_get_metadata_xml"))
			{
				String fileSpec = OsUtils.buildCmdWithParams(args, 1);
				
				// Returns straight away, so the ips_gen file reporting further down never applies
				// to this keyword.
				return getMetadataXml(fileSpec);
			}
			
			if (args.startsWith("ips_create_gen_fin"))
			{
				String incidentId = OsUtils.buildCmdWithParams(args, 1);	
				if (OsUtils.isInteger(incidentId)) 
				{
					return runIpsCreateGenFin(incidentId);
				}
				else
				{
					return "ERROR: Failed to run runApplication with ips_create_gen_fin parameter."
							+ "Invalid value ( " + incidentId + " ) was specified for incident ID."
							+ "Valid values are positive integers.";
				}

			}
			
			if (args.equals("purge"))
			{
				cmdToExec = "purge\n";
			}
			
			// A value beginning with purge_inc_range also starts with purge_inc and meets this
			// check first: a non-integer start ID returns this block's message, while an integer
			// start sets cmdToExec, which the range block below then overwrites.
			if (args.startsWith("purge_inc"))
			{
				String p_inc = OsUtils.buildCmdWithParams(args, 1);
				if (OsUtils.isInteger(p_inc)) 
				{
					cmdToExec = "purge -i " + p_inc + "\n";
				}
				else
				{
					return "ERROR: Failed to run runApplication with purge_inc parameter."
							+ "Invalid value ( " + p_inc + " ) was specified for incident ID."
							+ "Valid values are positive integers.";
				}
					
			}
			
			if (args.startsWith("purge_inc_range"))
			{
				String arg1 = OsUtils.buildCmdWithParams(args, 1);	
				String arg2 = OsUtils.buildCmdWithParams(args, 2);
				if (OsUtils.isInteger(arg1) && OsUtils.isInteger(arg2)) 
				{
					cmdToExec = "purge -i " + arg1 + " " + arg2 + "\n";
				}
				else
				{
					return "ERROR: Failed to run runApplication with purge_inc_range parameter."
							+ "Invalid value(s) ( " + arg1 + " and " + arg2 + " ) were specified for starting/ending incident ID."
							+ "Valid values are positive integers.";
				}
			}
			
			if (args.startsWith("purge_age"))
			{
				String arg1 = OsUtils.buildCmdWithParams(args, 1);	
				if (OsUtils.isInteger(arg1)) 
				{
					cmdToExec = "purge -age " + arg1 + "\n";
				}
				else
				{
					return "ERROR: Failed to run runApplication with purge_age parameter."
							+ "Invalid value ( " + arg1 + " ) was specified for age."
							+ "Valid values are positive integers.";
				}

			}
			
			if (args.startsWith("purge_type"))
			{
				String arg1 = OsUtils.buildCmdWithParams(args, 1);	
				if (OsUtils.isInteger(arg1))
				{
					// The same age check as purge_age, with the type from position 2 appended
					// unchecked.
					cmdToExec = "purge -age " + arg1 + " -type " + OsUtils.buildCmdWithParams(args, 2) + "\n";
				}
				else
				{
					return "ERROR: Failed to run runApplication with purge_type parameter."
							+ "Invalid value ( " + arg1 + " ) was specified for age."
							+ "Valid values are positive integers.";
				}
			}			
			
			if (args.equals("adr_help"))
			{
				cmdToExec = "help \n";
			}
			
			if (args.startsWith("adr_help_topic"))
			{
				String topic = OsUtils.buildCmdWithParams(args, 1).toUpperCase();
				// Quotes are removed after uppercasing, so a quoted show topic becomes "help
				// SHOW".
				topic = topic.replaceAll("\"", "");
				cmdToExec = "help " + topic + " \n";
			}
			
			// One adrci session for every keyword that did not return earlier; output is cleaned
			// before use.
			String stdoutVal = executeAdrCmd(cmdToExec, true);
			
			if (args.startsWith("ips_gen"))
			{
				// The word that follows file in the adrci output is taken as the package path, and
				// all commas are removed, so a printed "pkg.zip," becomes "pkg.zip".
				String fileLocn = OsUtils.extractNextWord(stdoutVal, "file");
				fileLocn = fileLocn.replaceAll(",","");
				Debug("For debugging only - stdout is: " + stdoutVal);
				
				fileCollected = "DA_FILE_COLLECTED=" + fileLocn;
				
				// The collected file is recorded under the adr application with the ips_gen action
				// and the elapsed seconds.
				DaAdminUtils utils = new DaAdminUtils();
				String elapsedTime = stopwatch.stop().getElapsedSecondsString();
				utils.logCollectedFiles
				("adr", "file", fileLocn, "ips_gen" , elapsedTime);
			}
			
			if (fileCollected != null)
			{
				// The DA_FILE_COLLECTED line comes last, after the command output, so callers can
				// find it at the end of the text.
				return "\n" + stdoutVal + "\n" + fileCollected;
			}
			else
			{
				return "\n" + stdoutVal;
			}
		}
		else
		{
			return "ERROR: Invalid command: " + args;
		}
	}

   /**
    * This method is to provide a common way for dealing with stdout from various adrci commands.
    * 
    * @param stdout  A String containing stdout from the adrci command.
    * 
    * @return    A String to be passed back to the end-user cleaned up ready to read
    */    
    public String cleanupAdrOutput(String stdout)
	{ 
		StringBuffer fixedOutput = new StringBuffer("");		
		// The output is split into lines first; each line is then filtered on its own.
		String[] fullList = OsUtils.linesToArray(stdout);
		
		for (int i=0; i < fullList.length; i++) {
			boolean useLine = true;			
			String currVal = fullList[i];
			Debug ("currVal is " + currVal);

			// The prompt is removed and the line trimmed: "adrci> show base" becomes "show base",
			// and a line holding only the prompt becomes empty.
			if (currVal.indexOf("adrci>") >= 0) {
				currVal = currVal.replaceAll("adrci>", "").trim();
			}
			// Banner lines are dropped here; getVersion passes false to executeAdrCmd so it can
			// still see the Release line.
			if (currVal.indexOf("ADRCI: Release") >= 0) {
				useLine = false;
			}
			if (currVal.indexOf("No ADR base") >= 0) {
				useLine = false;
			}

			if (currVal.indexOf("Copyright") >= 0) {
				useLine = false;
			}

			// Blank lines, including those left over after prompt removal, are skipped.
			if (currVal == null || "".equals(currVal.trim())) {
				
				useLine = false;
			}

			if (useLine) {
				// Each kept line gets its own newline, so non-empty output ends with one and input
				// with no kept lines gives an empty string.
				fixedOutput.append(currVal + "\n");
			}
		} 
		Debug ("fixedOutput is " + fixedOutput.toString());

		return fixedOutput.toString();
	}

    /**
     * This method provides a common approach to calling any adrci command.
     * 
     * @param cmdToExec  Commands to be passed down to the adrci executable
     * @param cleanupOutput A boolean value to determine if cleanupAdrOutput should be called prior to returning from the call.
     *
     * @return    String variable containing the results of the adrci command.
     */

    public String executeAdrCmd(String cmdToExec, boolean cleanupOutput) {
        OsUtils os = new OsUtils();
        // The wait value is handed to OsUtils as is; this class does not interpret it.
        os.setWaitBreak(900);

        RunOSCommandObj oco = null;
        String execArray[] = null;
        String EXE_CMD = properties.getAdrExeCmd();		
        os.setUseShell(true);
        String allEnvArray[] = properties.getAllEnvArray();

        // The library path is built from the middleware home plus a fixed wlserver, server and adr
        // folder chain.
        String ldLibPath =
			properties.getMwHome() + File.separator + "wlserver_10.3" +
			File.separator + "server" + File.separator + "adr";
		
		// An empty lookup result means the variable is absent, so it is added; otherwise its value
		// is replaced, not extended, with ldLibPath.
		String valueFound = OsUtils.arrayLookup(allEnvArray, "LD_LIBRARY_PATH");
		
		if ("".equals(valueFound))
		{
			execArray = OsUtils.addArrayElement(allEnvArray, "LD_LIBRARY_PATH", ldLibPath);
		}
		else
		{
			execArray = OsUtils.replaceArrayValue(allEnvArray, "LD_LIBRARY_PATH", ldLibPath);
		}
		
		Debug("LD_LIBRARY_PATH is " + OsUtils.arrayLookup(execArray, "LD_LIBRARY_PATH"));

		// The script always selects the base and home read by validateRequirements before the
		// request, then ends with exit, so it relies on that method having run.
		String preCmd = "set BASE " + adrBase + ";\nset HOME " + adrHome + "\n";
		String postCmd = "exit\n";
		
		try
		{
			Debug("Attempting to run:\n" + EXE_CMD + " with params\n" + preCmd + cmdToExec + postCmd);
			// The whole script, set lines, request and exit, is passed as one string together with
			// the environment array and the Oracle home.
			oco = OsUtils.runStreamOneOSCommand(EXE_CMD, execArray, oracleHome, preCmd + cmdToExec + postCmd);
		}
		catch (IOException e)
		{
			logger.error(DiagAssistMsgID.ERROR, new Object[] {"ERROR: IOException running command: "
					+ EXE_CMD + " with params" + preCmd + cmdToExec + postCmd + ", Exception: " + e });
			// An IOException is turned into returned text rather than rethrown, so callers receive
			// it as if it were command output.
			return "ERROR: IOException running command: " + EXE_CMD + ", Exception: " + e;
		}

		String runResult = "";

		String stdout = oco.getStdOut(); 
		
		// Success needs both non-null stdout and exit value 0; only then is the output optionally
		// cleaned.
		if (stdout != null && oco.getExitvalue() == 0) {
			Debug ("AdrApplicationImpl() was successful running " + EXE_CMD + "with params " + cmdToExec + ", Exit value: " + oco.getExitvalue());
			
			if (cleanupOutput)
			{
				runResult = cleanupAdrOutput(stdout);
			}
			else
			{
				runResult = stdout;
			}
		}
		else if (oco.getExitvalue() == -1) {
			StringBuffer timeoutMsg =
					new StringBuffer("WARNING:\n Timeout waiting on command: ");
			timeoutMsg.append(EXE_CMD);
			timeoutMsg.append(" with params\n");
			timeoutMsg.append(preCmd);
			timeoutMsg.append("\n");
			timeoutMsg.append(postCmd);
			runResult = timeoutMsg.toString();
			logger.warn(DiagAssistMsgID.WARN, new Object[] {runResult});
		}
		else {
			// Any other outcome returns the error text, stdout and exit code together, and logs
			// the same text as an error.
			StringBuffer failureMsg =
					new StringBuffer("ERROR: AdrApplicationImpl STD.ERROR:\n");
			failureMsg.append(oco.getErrorMsg());
			failureMsg.append("\nSTD.OUT:\n");
			failureMsg.append(oco.getStdOut());
			failureMsg.append("\nEXIT.CODE:\n");
			failureMsg.append(oco.getExitvalue());
			runResult = failureMsg.toString();
			logger.error(DiagAssistMsgID.ERROR, new Object[] {runResult});
		}
		return runResult;
	}
			

   /**
    * Creates, generates and finalizes a package for the given incident, as used by runApplication("ips_create_gen_fin").
    * @param  incId  incident ID number to be packaged.  
    * @return String of results from running the ips_create_gen_fin.
    */
    public String runIpsCreateGenFin(String incId)
    {
       String cmdToExec = null;
       String pkgId = null;
       String stdoutVal = null;
       
		// The validation also refreshes adrDir, which the generate step below writes into.
		if (!validateRequirements())
		{
			return "Unable to locate the adrci executable. Please verify that ADR is installed properly and has proper permissions.";
		}

		// The script carries its own exit, and executeAdrCmd appends another after it.
		cmdToExec = "ips create package incident " + incId + ";\n exit\n";
		
		stdoutVal = executeAdrCmd(cmdToExec, true);
		
		// The package ID is taken as the word after package in the create output.
		pkgId = OsUtils.extractNextWord(stdoutVal, "package");
		       
		StringBuffer outputBuff =  new StringBuffer(stdoutVal);

		// Generate and finalize run in one adrci session, with the package written into adrDir.
		cmdToExec = "ips generate package " + pkgId + " in " + adrDir + "\n; ips finalize package " + pkgId + "\n exit\n";
		
		stdoutVal = executeAdrCmd(cmdToExec, true);
		
		// The word after file in the second output is the package path; all commas are removed
		// from it.
		String fileNamePkg = "DA_FILE_COLLECTED=" + OsUtils.extractNextWord(stdoutVal, "file").replaceAll(",", "");
				
		outputBuff.append(stdoutVal);
		outputBuff.append(fileNamePkg);
		
		// The result is the create output, then the generate and finalize output, then the
		// DA_FILE_COLLECTED line, joined without extra separators.
		return(outputBuff.toString());
	}
              
   /** 
	* Returns the version of product or component
	*
	* @return    String      the version string of the ADR
	*
	* Implements the interface defined in DiagassistApps.java
	*/

	public String getVersion() 
	{
		String returnedVersion = "unknown";
		String stdout = "";
		
		if (!validateRequirements())
		{
			return "Unable to locate the adrci executable. Please verify that ADR is installed properly and has proper permissions.";
		}

		// Output is not cleaned here because cleaning would drop the banner line that holds the
		// release.
		stdout = executeAdrCmd("exit;\n", false);
		
		String [] splitVal = OsUtils.linesToArray(stdout);
		
		for (int i=0; i<splitVal.length; i++)
		{
			// Only the first banner line is used.
			if (splitVal[i].indexOf("ADRCI: Release") >= 0)
			{
				returnedVersion = splitVal[i];
				break;
			}
		}
		
		if ("unknown".equals(returnedVersion))
		{
			returnedVersion = "WARNING: Unable to determine the version of ADR.";
		}
		else
		{
			// 15 is the length of "ADRCI: Release ", so the result is the text after that prefix
			// up to the next space, which assumes the banner starts the line.
			String afterPrefix = returnedVersion.substring(15);
			returnedVersion = afterPrefix.substring(0,afterPrefix.indexOf(" "));
		}

		Debug("release is " + returnedVersion);

		return returnedVersion;
	}
	
   /**
    * Collects diagnostics about the product or component.
    * 
    * @return   A string giving results of the collect.
    *
    * Implements the interface defined in DiagassistApps.java
    */    
    public String collect() 
	{ 
		String retVal = "";       
		String stdoutVal = null;
		
		if (!validateRequirements())
		{
			return "Unable to locate the adrci executable. Please verify that ADR is installed properly and has proper permissions.";
		}  
 
	   	// Asks for the single incident with the highest incident ID; the script carries its own
	   	// exit.
	   	stdoutVal = executeAdrCmd("show incident -last 1 -orderby INCIDENT_ID desc; exit;\n", true);

		// The incident ID is the first word after the CREATE_TIME header and its dashed underline
		retVal = stdoutVal.substring((stdoutVal.indexOf("CREATE_TIME") + 11)).replaceAll("-", "").trim();       
		// Only the first word after dash removal is kept, which is the ID when an incident row
		// follows the header.
		retVal = retVal.substring(0, retVal.indexOf(" "));             
		
		// Any result that is not an integer ends with the no-incidents message instead of building
		// a package.
		if (OsUtils.isInteger(retVal) && retVal != null )
		{
			return runIpsCreateGenFin(retVal); 
		}
		else
		{
			return "No incidents available to package.";
		}
	}


   /**
    * This method returns a summary of useful information about the present environment
    * 
    * @param summaryType The string "detail" adds the full incident listing and the tail of the
    *                    newest trace file. The string "" lists up to 5 incidents, any other
    *                    value up to 10.
    *
    * @return    String
    *
    * Implements the interface defined in DiagassistApps.java
    */

    public String getSummary(String summaryType)
	{
		if (!validateRequirements())
		{
			return "Unable to locate the adrci executable. Please verify that ADR is installed properly and has proper permissions.";
		}
		
		StringBuffer topSummary = new StringBuffer("               ADR Summary\n");
		topSummary.append("=================================================\n");
		topSummary.append("ORACLE_HOME:  " + oracleHome + "\n");
		topSummary.append("   ADR Base:  " + adrBase + "\n");
		topSummary.append("   ADR Home:  " + adrHome + "\n");
		
		// The product family decides the extra lines: SID for the database family, middleware and
		// WebLogic homes for the application server family.
		if (PF_DATABASE == properties.getProductFamily())
		{
			topSummary.append(" ORACLE_SID:  " + oracleSid + "\n");
		}
		
		if (PF_APPLICATION_SERVER == properties.getProductFamily())
		{
			topSummary.append("    MW_HOME:  " + properties.getMwHome() + "\n");
			topSummary.append("    WL_HOME:  " + properties.getWlHome() + "\n");
		}
				
		topSummary.append("=================================================\n");

		StringBuffer actualSummary = new StringBuffer();
		int defaultSummaryNumIncidents = 10; // Number of incidents in the summary unless summaryType is ""
		int maxDetailSummaryIncidents = 5; // Number of incidents in the summary when summaryType is ""
		String crMode = "BRIEF"; // Type of report in the summary
		String nLastFlag = "-last " ;

		Debug("getSummary() summaryType is:" + summaryType);
		
		int maxIncidents = defaultSummaryNumIncidents;
		
		// An empty type gives 5 incidents; any other value, detail included, gives 10.
		if ("".equals(summaryType))
		{
			maxIncidents = maxDetailSummaryIncidents;
		}
		
		// With 5 incidents the command reads "show incident -mode BRIEF -last 5 -orderby
		// CREATE_TIME DSC;" followed by exit.
		String cmdToExec = "show incident -mode " + crMode + " " +  nLastFlag + maxIncidents + " -orderby CREATE_TIME DSC;\n" +
				   "exit;\n";

		String stdoutVal = executeAdrCmd(cmdToExec, true);
		
	   	// The "0 rows fetched" text in adrci output marks an empty result and selects the message
	   	// block below.
	   	if ( ( stdoutVal != null ) && (stdoutVal.indexOf("0 rows fetched") < 0) ) 
		{	
			actualSummary.append("=================================================\n");
			actualSummary.append("Displaying up to the " + maxIncidents + " Most recent ADR incidents\n");
			actualSummary.append("=================================================\n");
			
			// For detail the cleaned listing is copied as it is; other types get the condensed
			// form built below.
			if ("detail".equals(summaryType))
			{
				actualSummary.append(stdoutVal);
			}
			else
			{
				String lines[] = OsUtils.linesToArray(stdoutVal);
            
				for (int i = 0; i < lines.length; i++) 
				{
					Debug("i is " + i + ", and value is " + lines[i]);   
					if (lines[i].indexOf("INCIDENT_ID") >= 0)  
					{         
						Debug("Line " + i + " is an incident line: " + lines[i]);                  
						// split keeps the empty token that leading spaces produce, so in a line "
						// INCIDENT_ID   42" index 2 holds 42.
						String tokenArray[] = lines[i].split("\\s+");                  
						Debug("The INC_ID (field 2) is: " + tokenArray[2]);
						
						actualSummary.append("Incident ID: " + tokenArray[2] + "\n");
					}   
					if (lines[i].indexOf("CREATE_TIME") >= 0)
					{      
						Debug("Line " + i + " is a creation time line: " + lines[i]);           
						String tokenArray[] = lines[i].split("\\s+");            
						Debug("field 1 is: " + tokenArray[1]);            
						// A <NULL> time is one token; any other time is a date and a time, at
						// indexes 2 and 3.
						if ( tokenArray[2].equals("<NULL>") )
						{			
							Debug("The date/time (field 2) is: " + tokenArray[2]);       
							actualSummary.append("Created: " + tokenArray[2] + "\n");
						} 
						else
						{            
							Debug("The date/time (field 2 & 3) is: " + tokenArray[2] + " " + tokenArray[3]);       
							actualSummary.append("Created: " + tokenArray[2] + " " + tokenArray[3] +  "\n");
						}        
					}
					if (lines[i].indexOf("ERROR_FACILITY") >= 0)  
					{         
						Debug("Line " + i + " is a facility line: " + lines[i]);          
						String tokenArray[] = lines[i].split("\\s+");             
						Debug("The facility (field 2) is: " + tokenArray[2]);
						// No newline here; the ERROR_NUMBER line below appends a dash, the number
						// and a blank line, so facility ABC with number 42 prints "Error: ABC-42".
						actualSummary.append("Error: " + tokenArray[2]);
					}                        
					
					if (lines[i].indexOf("ERROR_NUMBER") >= 0) 
					{         
						Debug("Line " + i + " is an error num line: " + lines[i]);
						String tokenArray[] = lines[i].split("\\s+");             
						Debug("The error num (field 2) is: " + tokenArray[2]);  

						actualSummary.append("-" + tokenArray[2] + "\n\n");
					} 
				} // for loop
				
			}
		} 
		else 
		{
			actualSummary.append("=================================================\n");
			actualSummary.append("0 rows fetched or \n");
			actualSummary.append("no incidents currently available for\n");
			actualSummary.append("current ADR HOME shown above.\n");
			actualSummary.append("=================================================\n");	            
		}

		if ("detail".equals(summaryType))
				{
					actualSummary.append("\n\n               Additional Details\n");
					actualSummary.append("=================================================\n");
					// The newest file ending in .trc under base, home and trace is chosen.
					String newestTraceFile = OsUtils.getNewestFile(adrBase + File.separator + adrHome + File.separator + "trace", ".*.trc");
					int numberOfLines = 500;
					// Up to the last 500 lines of that trace file are appended, one per line.
					ArrayList al = OsUtils.tailFile(newestTraceFile,numberOfLines);
                   
					actualSummary.append("Displaying the last " + numberOfLines + " lines of \n");
					actualSummary.append(newestTraceFile);
					actualSummary.append("\n-------------------------------------------------\n");
    
					for (int i=0; i < al.size(); i++)
			{
						actualSummary.append(al.get(i) + "\n");
					}

					stdoutVal = executeAdrCmd(cmdToExec, true);
		}
		
		return(topSummary.toString() + actualSummary.toString());
	}


   /** 
    * This method will return the contents of an ADR metadata.xml file
    * 
    * @param zipOrFile A string with either "GET_LAST_ZIP" or a fully qualified directory path
    *                  for a .zip file to be extracted for the contents of the metadata.xml
    *                  file inside the .zip file.
	*
	* @return    String    the contents of the metadata.xml file.
	*/
	public String getMetadataXml(String zipOrFile)
	{	
		if (!validateRequirements())
		{
			return "Unable to locate the adrci executable. Please verify that ADR is installed properly and has proper permissions.";
		}
		
		String fileSpec = null;
		
		// GET_LAST_ZIP must match exactly; it selects the newest zip in adrDir, where ips_gen and
		// runIpsCreateGenFin write packages.
		if ( zipOrFile.equals("GET_LAST_ZIP"))
		{
			fileSpec = OsUtils.getNewestFile(adrDir, ".*.zip");
		}
		else //Assume given a filespec
		{   
			// Only an explicit path is checked for existence; a missing file returns a message
			// without running adrci.
			boolean fileExists = new File(zipOrFile).exists();
			
			if (fileExists)
			{      
				fileSpec = zipOrFile; 
			}
			else
			{
				return "File specified does not exist.";
			}
		}
		
		// The script carries its own exit, and the cleaned adrci output is returned as the
		// metadata contents.
		String cmdToExec = "ips get metadata from file " + fileSpec + ";\n exit\n";

		String stdoutVal = executeAdrCmd(cmdToExec, true);
		
		return(stdoutVal);
	}
	
	/** 
	* Returns the adrci help output.
	*
	* @return    String      the help text
	*
	* Implements the interface defined in DiagassistApps.java
	*/
	public String getHelp()
	{
		// Goes through the full runApplication path, so validation and the keyword check apply
		// here too.
		return(runApplication("adr_help"));
	}

	/** 
	* Returns extended help on a specified topic.
	*
	* @param topic  the help topic input maybe an empty value
	*
	* @return    String      the adrci help text for the topic.
	*
	* Implements the interface defined in DiagassistApps.java
	*/
	
	public String getExtendedHelp(String topic)
	{
		// An empty topic yields "adr_help_topic " with its trailing space, which still matches the
		// prefix and runs help with no topic.
		return(runApplication("adr_help_topic " + topic));
	}

	/** 
	* Not supported by this application; always returns null.
	*
	* @param query  an application specific object containing the search query
	*
	* @return    String      always null
	*
	* Implements the interface defined in DiagassistApps.java
	*/
	public String getDocumentation(String query)
	{
		return(null);
	}

	/** 
	* Not supported by this application.
	*
	* @param setupParm An application specific HashMap object that can be used
	*                  to setup details about a request (example: additional logs/dumps,
	*                  db connection details, authentication details, etc.)
	* @return    boolean    always false
	*
	* Implements the interface defined in DiagassistApps.java
	*/
	public boolean setupApplication(HashMap setupParm)
	{
		return(false);
	}

	/**
	* Return a long multi-line help topic which includes information about how to run,
	* and examples of running the AdrApplicationImpl class.
	*/
	public static String help()
	{
		return ("ADR Application Interface \n\n" +
				"Usage: AdrApplicationImpl.runApplication(Args) \n"
				+ "         adr_help\n"
				+ "         adr_help_topic <topic>\n"
				+ "         status\n"
				+ "         create_report\n"
				+ "         show_report\n"
				+ "         show_base\n"
				+ "         show_alert_all\n"
				+ "         show_alert_pred <predicate clause>\n"
				+ "         show_control\n"
				+ "         show_hmrun\n"
				+ "         show_home\n"
				+ "         show_homes\n"
				+ "         show_homepath\n"
				+ "         show_incident_all\n"
				+ "         show_incident_pred <predicate clause>\n"
				+ "         show_problem\n"
				+ "         show_tracefile_crit <criteria>\n"
				+ "         show_tracefile_inc <incident ID>\n"
				+ "         show_incdir\n"
				+ "         ips_create <incident ID>\n"
				+ "         ips_generate <package ID>\n"
				+ "         ips_add_file < file spec> <package ID>\n"
				+ "         ips_add_new_inc <package ID>\n"
				+ "         ips_fin_pkg <package ID>\n"
				+ "         ips_del_pkg <package ID>\n"
				+ "         ips_get_metadata_xml <filepath>\n"
				+ "         ips_create_gen_fin <incident ID>\n"
				+ "         purge\n"
				+ "         purge_inc <incident ID>\n"
				+ "         purge_inc_range <starting incident ID> <ending incident ID>\n"
				+ "         purge_age <age in minutes>\n"
				+ "         purge_type <age in minutes> <type to purge>\n");
	}

   /**
    * Sets the list of error details.
    *
    * @param errorDetailsList  the error details
    */    

	public void setErrorDetailsList(ArrayList errorDetailsList) 
	{ 
		// The given list replaces the current one; setRequestDetails calls this on failure.
		this.errorDetailsList = errorDetailsList;
	}
   /**
    * Return error details; this implementation always returns null.
    *
    * @return    ArrayList   always null
    */
	public ArrayList getErrorDetailsList() 
	{
		return null;
	}

	} // AdrApplicationImpl
