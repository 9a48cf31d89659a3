/*
 * Runs menu-XML commands in batch through one shared DaAgentCli and reports whether each command's
 * output matched what was expected. main parses the flags, may first load name=value inputs into
 * the session wallet from a file or from standard input, and then does one of three things: runs
 * every CSV row through execute, runs a single command through runOneCommand, or writes a CSV
 * skeleton from a menu XML through generateCsv. execute sets the command XML and name on agentCli
 * for each row, runs it, checks the output against the row's match field or byte-size rule, and
 * counts the results into a report string and an optional log file.
 */
package oracle.sysman.da.cli;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import oracle.sysman.da.common.Logger;
import oracle.sysman.da.common.StringUtils;
import oracle.sysman.da.utils.Constants;
import oracle.sysman.da.utils.OsUtils;
import oracle.sysman.da.utils.PropertiesManager;

import org.apache.log4j.PropertyConfigurator;

/**
* DaBatchCli Circular regression Tester.
* runs a csv formatted input line of one or more commands,
* populating and executing all the command DA menu xml files,
* then matching the results of the executed command with provided matching strings.
* 
* Generates a log of these results.
* 
* Note: can also run a single command.
*/
public class DaBatchCli extends Constants {
	/**
	 * Debug prints only while this is true, and it starts false.
	 */
	boolean debugEnabled = false;
	private DateFormat dateFormat=new SimpleDateFormat ("MM-dd-yy HH:mm:ss");
	/**
	 * A single logger shared by all instances; both constructors pass it to setupLogger.
	 */
	private static final Logger logger = Logger.getInstance(DaAgentCli.class);
	/**
	 * One agent is reused for every run, and execute and runOneCommand set its command XML just
	 * before each run, so runs happen one after another on the same object.
	 */
	DaAgentCli agentCli =new  DaAgentCli();

	public DaBatchCli (){
	 	super();
		propertiesManager = PropertiesManager.getInstance();
		setupLogger(logger);
	}
	public DaBatchCli (String oracleHome){ 
	 	super();
		propertiesManager = PropertiesManager.getInstance();
		setupLogger(logger);
		// The Oracle home is given only to the agent; this class does not keep it.
		agentCli.setOracle_home(oracleHome);
	}
	
	public void Debug(String line){
		if(debugEnabled){
			System.out.println("DEBUG> "+line);
		}
	}
	/**
	 *  Initializes the Logger
	 *  @param myLog	The DA Logger Object
	 */
	public void initLogger(Logger myLog){
		//Initialize and Setup the log4j Package.
		PropertyConfigurator.configure(OsUtils.getPropertiesFile(PropertiesManager.getDaHome() + File.separator + "config" + File.separator + "da.properties"));
	}

	/**
	 * Add string to output if log enabled
	 * @return the log buffer
	 */
	public StringBuffer addLog(boolean log, StringBuffer logs, String line) {
		// Appends in place and returns the same buffer, so callers can ignore the return value.
		if(log){
			logs.append(line);
		}
		return logs;
	}
	/**
	 * Executes the commands in the given csv file and logs out the results
	 * @return the report text
	 */
	public String execute(String csv_file, String filter_commands, boolean verbose, boolean log) {		
		// The timestamp is taken once per call and used only in the log header.
		String now=this.dateFormat.format(new Date ());
		File file =new File(csv_file);
		StringBuffer results = new StringBuffer();
		ArrayList fileArray=null;
		
		// check_bytes is reset for each row, while match_bytes keeps the last parsed size until a
		// later row parses a new one.
		int check_bytes=0;
		int match_bytes=0;
		String bytes_size="";
		StringBuffer logs = new StringBuffer();
		String log_file="";
		if(log){
			// Derives the log name from the csv name, e.g. "./qa/qa.csv" becomes "./qa/qa.log" and
			// "./qa/qa.txt" becomes "./qa/qa.txt.log".
			log_file=csv_file.replaceAll("\\.csv$", "") + ".log";
			logs.append("\n" + "##############################################################");
			logs.append("\n" + "# CSV: " + csv_file + ",    DATE Executed: " + now);
			logs.append("\n" + "##############################################################");
			addLog(log,logs, "\n");
		}
		boolean filter = false;
		// An empty filter counts as no filter, so every row is eligible.
		if(filter_commands!=null && filter_commands.length()>0){
			filter=true;
		}

		// If the CSV cannot be read, the report holds only a warning, but the log file is still
		// written when logging is on.
		if(file.canRead()){

			fileArray=OsUtils.readFileLines(csv_file);
			String xml_menu_file="";
			String command_menu="";
			String command_check="";
			String daAgentRestCount="";
			
			int run_count=0;
			int pass_count=0;
			int no_count=0;
			long result_len=0;
	        for(int j=0; j< fileArray.size(); j++){
	        	check_bytes=0;
	        	String buffer=(String) fileArray.get(j);
	        	Debug("READING LINE: " + buffer);
	        	// Rows of 15 characters or fewer and rows starting with '#' are skipped, which
	        	// covers the '# title' lines that generateCsv writes.
	        	if(buffer.length() > 15 && buffer.startsWith("#")== false){
	        			String results_arr[] = OsUtils.SplitData(buffer, ",");
						// The filter test, the XML readability test and the run all sit inside
						// this per-field loop, so an unreadable XML adds one error for every field
						// in its row.
						for(int x=0; x < results_arr.length; x++){
							Debug(" j=" + x + " " + results_arr[x]);
							if(x==0){
								xml_menu_file=results_arr[x].trim();
							} else if (x==1){			
								command_menu=results_arr[x].trim();
							} else if(x==2){			
								command_check=results_arr[x].trim();
								// BYTES must appear after position 0, as in "GT_BYTES 2".
								// Stripping the keywords and spaces leaves "2", so match_bytes =
								// 2. A non-numeric remainder makes parseInt throw, and execute
								// does not catch that here.
								if (command_check.indexOf("BYTES")>0 ){
									check_bytes=1;
									match_bytes=Integer.parseInt(command_check.replaceAll("GT_BYTES", "").replaceAll("LT_BYTES","").replaceAll("EQUALS_BYTES","").replaceAll(" ", "").trim());
									Debug("CHECK BYTES: "+match_bytes);
								}
							} else if(x==3){			
								daAgentRestCount=results_arr[x].trim();
							}
		        			boolean execute=true;
							if(filter){
							  	execute=false;
								// A row passes the filter when command_menu contains the filter
								// text or matches it as a regex.
								if (command_menu.indexOf(filter_commands) >= 0 || StringUtils.regexMatch(command_menu, filter_commands)) {
									execute=true;
								}
								
							}
							if(new File(xml_menu_file).canRead()){
								// The command runs only at the fourth field, using the XML,
								// command and match values taken from fields 0 to 2 of the same
								// row. Rows with fewer than four fields never run.
								if(x==3 && execute){
	   							if(results_arr.length > 2){
		   		        			results.append("\n" + run_count + ") Processing File: " + xml_menu_file + " cmd: " + command_menu);
		   						addLog(log,logs, "\n" + run_count + ") Processing File: " + xml_menu_file + " cmd: " + command_menu);
	   							}
	       						// The XML must be set on the shared agent before runDaCommands,
	       						// because the agent runs whatever was set last.
	       						agentCli.setCommandXml(xml_menu_file,command_menu);
	   							if(verbose){
	   								System.out.println(run_count+"] running: " + command_menu + " from: " + xml_menu_file);
	   							}
		   		            
		   		            /* Run the DA Command */
		   		            boolean run_error;
								StringBuffer resultsOut=new StringBuffer();
								try {
									// The UI type is set to batch before every run.
									propertiesManager.setUI_TYPE("batch");
									/* Run this DA command */
									run_error=false;
									// result_len is reset so that a null result counts as empty
									// output and cannot pass.
									result_len=0;
									resultsOut=agentCli.runDaCommands(command_menu);
									if(resultsOut!=null){
										result_len=resultsOut.length();
										Debug("### File: " + xml_menu_file + ", command:"+ command_menu + "\n" +
												resultsOut.toString());
									}
									
								} catch (Exception e1) {
									// On an exception resultsOut is still the fresh buffer, so the
									// error text becomes the whole output used for matching.
									run_error=true;
									System.out.println("ERROR: daAgentCli.runDaCommands():  " + e1.getMessage());
									resultsOut.append(" |ERROR:" + e1.getMessage());
								}

		
									boolean matched=false;
									
									bytes_size="";
									// Sizes are the character length of resultsOut. For example,
									// "GT_BYTES 2" with 10 characters of output matches because 10
									// > 2, and "LT_BYTES 5" with the same output does not.
									if(check_bytes==1){
										int bsize=resultsOut.length();
										if ( command_check.indexOf("GT_BYTES") >= 0) {
											if (bsize>match_bytes) {
												matched=true;
												Debug("SIZE RETURNED "+bsize + " CHECKING  > "+match_bytes);
											}
										} else if ( command_check.indexOf("LT_BYTES") >= 0) {
											if (bsize<match_bytes) {
												matched=true;
												Debug("SIZE RETURNED "+bsize + " CHECKING < "+match_bytes);
											}
										} else if ( command_check.indexOf("EQUALS_BYTES") >= 0) {
											if (bsize==match_bytes) {
												matched=true;
												Debug("SIZE RETURNED  "+bsize + " CHECKING == "+match_bytes);
											}
										}
										// The actual size is added to the report only when the
										// size check failed.
										if(!matched){
											bytes_size=", size: " + bsize;
										}
									}
									// matching_string_output|match2... matches when the output holds any one
									for (String alternative : command_check.split("\\|")) {
										// The whole match field is split, keywords included, so
										// "ok|done" matches any output containing "done".
										if (resultsOut.indexOf(alternative) >= 0) matched=true;
									}
									
									// A thrown exception takes precedence over any match and
									// counts as both a run and a failure.
									if(run_error){
										run_count++;
										no_count++;
										results.append(" |  ERROR: Runtime Exception '" + command_check + "'" + bytes_size);
									} else if(result_len>0 && (resultsOut.indexOf(command_check) >= 0 || 
											matched==true
											)){
										// An empty match field would match any output, since
										// indexOf of an empty string is 0. result_len>0 is what
										// stops empty output from passing.
										run_count++;
										results.append(" |  SUCCESS: Matched '" + command_check + "'");
										addLog(log,logs, " |  SUCCESS: Matched " + command_check);
										addLog(log,logs, "\n" + resultsOut.toString());
										pass_count++;
									} else {
										run_count++;
										no_count++;
										// The output is shown for failures only in verbose mode,
										// but successes always log their output.
										results.append(" |  ERROR: No Matched '" + command_check + "'" + bytes_size);
										addLog(log,logs, " |  ERROR: No Matched '" + command_check + "'" + bytes_size);
										if(verbose){
											results.append("\n" + resultsOut.toString());
											addLog(log,logs, "\n" + resultsOut.toString());
										}
									}
								
								}
								
							} else {
								no_count++;
								results.append(" |  ERROR: Could not read xml file: "+xml_menu_file);
							}
						}
    		    }
   		    }
			// Without verbose, the per-row report lines are thrown away and only the summary is
			// returned. The log still keeps the per-row lines.
			if(verbose){
				results.append("\n" + "SUMMARY: Total Runs: " + run_count + "   Success: " + pass_count + " failed: " + no_count);
				addLog(log,logs, "\n" + "SUMMARY: Total Runs: " + run_count + "   Success: " + pass_count + " failed: " + no_count);
			} else {
				results=new StringBuffer();
				addLog(log,logs, "\n" + "SUMMARY: Total Runs: " + run_count + "   Success: " + pass_count + " failed: " + no_count);
				results.append("\n" + "SUMMARY: Total Runs: " + run_count + "   Success: " + pass_count + " failed: " + no_count);
			}
		} else {
			results.append("\n" + "WARNING: Could not run because could not read csv data file: " + csv_file);
		}
		if(log){
			// The log is built only in memory and written once, after all rows have run.
			OsUtils.writeFile(log_file, logs.toString());
		}

		return results.toString();
	}
	/**
	 * Generates a CSV file of the commands in the XML file provided.
	 * And notes the match with none and default email address.
	 * @param xml_menu_file name of menu xml file.
	 */
	public void generateCsv(String xml_menu_file, String filter_commands) {
		// This address fills the fourth CSV column of every generated row.
		String default_email="tester@mail.example";
		Hashtable hash=null;
		StringBuffer buffer_csv =new StringBuffer();
		DaCliMenuObj daCliMenuObj=null;
		boolean filter = false;
		String command_title="";
		String command_menu="";
		String command_args="";
		if(filter_commands!=null && filter_commands.length()>0){
			filter=true;
		}
       
		daCliMenuObj = new DaCliMenuObj();
        daCliMenuObj.setupMenuFile(xml_menu_file);
      
        // Each entry is a Hashtable keyed by command_menu, command_title, command_args and the
        // other keys read below.
        ArrayList commands = daCliMenuObj.getCommands();

        for (int i = 0; i < commands.size(); i++) {
            hash = (Hashtable)commands.get(i);
            command_menu = (String) hash.get("command_menu");
            command_title = (String) hash.get("command_title");
            command_args = (String) hash.get("command_args");
        	boolean execute=true;

			// The filter is tried as a substring and then as a regex against the menu, title and
			// args, and any one hit includes the command.
			if(filter){
			  	execute=false;
				if (command_menu.indexOf(filter_commands) >= 0) {
					execute=true;
				} else if (command_title.indexOf(filter_commands) >= 0) {
					execute=true;
				} else if (command_args.indexOf(filter_commands) >= 0) {
					execute=true;
				} else if (StringUtils.regexMatch(command_menu, filter_commands)	){
					execute=true;
				} else if (StringUtils.regexMatch(command_title, filter_commands)	){
					execute=true;
				} else if (StringUtils.regexMatch(command_args, filter_commands)	){
					execute=true;
				}
					
			}
			if(execute){
				command_menu=""+"# "+hash.get("command_title")+"\n" +
								xml_menu_file + "," +
								hash.get("command_menu") 
								+ ", GT_BYTES 2,"
								+ default_email
								;
					System.out.println(command_menu);
					buffer_csv.append("" + command_menu + "\n" );
		            Debug(
		            		"         COMMAND_MENU: " + hash.get("command_menu") + "\n" +
		                    "         COMMAND_TYPE: " + hash.get("command_type") + "\n" +
		                    " COMMAND_ARGS_WINDOWS: " + hash.get("command_args_windows") + "\n" +
		                    "         COMMAND_ARGS: " + hash.get("command_args"));
				
			}
		}

		// replaceAll treats ".xml" as a regex, so "qa/qa_menus.xml" becomes "qa/qa_menus.csv".
		String csv_file=xml_menu_file.replaceAll(".xml", ".csv");

		if(new File(csv_file).canRead()){
			// When that CSV already exists, the output goes to qa_menus1.csv instead, and that
			// file is written without any further existence check.
			csv_file=csv_file.replaceAll(".csv", "1.csv");
		}

		
		OsUtils.writeFile(csv_file, buffer_csv.toString());
	}
	/**
	 *  Help Options and Command Details for Controlling CLI Options.
	 *
	 */
	public void help(){
		// main matches most flags by prefix, so "-logs" and "-log" both turn logging on, and
		// "-run_csv" is treated like "-r".
		System.out.println("DA Menu XML File Batch Support Using csv files \n"+
					   "\n"+
					   "USAGE: java DaBatchCli {OPTIONS} [-?|-h|-v] \n" +            
					   "            -r[un_csv] file.csv -p [inputs.propertyfile]|\n" +            
					   "                              -s[tream_inputs] \n" +          
					   "            -c menu.xml command_name -p or -s (for inputs)\n" +
					   "            -g[et_csv_file] file.xml (use a menu xml file with commands)\n" +
					   "\n" +
					   "Non-required Options: \n" +      
					   "            -?|-help         - Basic help, add -v for details \n" +
					   "            -v               - verbose mode shows more details\n" +
					   "            -logs            - logs full results to run_csv.log \n" +
					   "            -filter_commands [arg] - limits to matching commands\n" +
					   "\n" +
					   "CSV FORMAT:\n" +
					   " menu_xml_file, command_menu_match, matching_string_output|match2..., email_id\n" +
					   "\n" +
					   "EXAMPLES:\n" +
					   "  java DaBatchCli -g ./qa/qa_menus.xml\n" +
					   "  java DaBatchCli -r ./qa/qa.csv -log (writes log to qa.log)\n" +
					   "  java DaBatchCli -r ./qa/qa.csv -s (requires stream inputs_prompts)\n" +
					   "  java DaBatchCli -r ./qa/qa.csv -p {qa/qa.properties}\n" +
					   "  Simple Match:_\n" +
					   "    java DaBatchCli -r ./qa/qa_menus.csv -filter_commands ocm_\n" +
					   "  Regex Match:\n" +
					   "    java DaBatchCli -r ./qa/qa_menus.csv -filter_commands \\ \n" +
					   "                  \".*_lin.*|.*run_module.*|.*_lnx.*\"  or \n" +
					   "  Execute QA Runs:_\n" +
					   "  java DaBatchCli -r ./qa/qa.csv         -p qa/qa.properties\n" +
					   "  java DaBatchCli -c menus/qa_menus.xml os_102 -p qa/qa.properties\n" +
					   "  java DaBatchCli -help\n" +
					   "");
		
	}

	 public  StringBuffer runOneCommand(String args[], boolean verbose) {
		// args[0] is the XML file and args[1] the command name. Any further elements are ignored,
		// and at least two are required.
		agentCli.setCommandXml(args[0],args[1]);
			if(verbose){
				System.out.println("] running: " + args[1] + " from file: " + args[0]);
			}
            
            /* Run the DA Command */
			StringBuffer resultsOut=new StringBuffer();
			try {
				propertiesManager.setUI_TYPE("batch");
				/* Run this DA command */
				resultsOut=agentCli.runDaCommands(args[1]);
				
			} catch (Exception e1) {
				System.out.println("ERROR: daAgentCli.runDaCommands():  " + e1.getMessage());
				// An exception is not rethrown; its text goes into the returned buffer instead.
				resultsOut.append(" |ERROR:" + e1.getMessage());
			}
		return resultsOut;
	 }
	 /**
	  * Loads the Session Wallet
	  * @param session_properties properties file with name=value lines
	  * @param verbose prints each loaded entry
	  * @return true if the file was read and at least one entry was loaded
	  */
	 public boolean loadProperties(String session_properties,boolean verbose){
		 boolean success=false;
		 int ctr=0;
		 String line="";
		// An unreadable file returns false before anything is loaded.
		if(!new File(session_properties).canRead()){
			success=false;  
		} else {
			ArrayList fileArray=OsUtils.readFileLines(session_properties);
			for(int i=0; i< fileArray.size(); i++){
				line=(String) fileArray.get(i);
				// A line loads only when '=' is at index 2 or later, so "ab=1" loads and "a=1" is
				// skipped.
				if(StringUtils.notEmpty(line) && line.indexOf("=")>1){
					String fields[] = OsUtils.SplitData(line, "=");
					propertiesManager.addToSessionWallet(fields[0], fields[1]);
					ctr++;
					if(verbose){
						System.out.println("Adding to Session Wallet: " + fields[0] + "=" + fields[1]);
					}
				}
			}
			success=true;
		}
		 // Returns true only if the file was read and at least one entry was added to the wallet.
		 return success && ctr>0;
	 }
	 /**
	  * Loads Inputs streamed in directly at the console
	  * @param verbose prints each loaded entry
	  * @return true if at least one entry was loaded
	  */
	 public boolean readAndLoadProperties(boolean verbose){
			boolean success=false;
			int ctr=0;
			String line="start";
			
		// Lines are read from standard input until the stopping rule at the bottom of the loop.
		BufferedReader br = new BufferedReader (new InputStreamReader (System.in));
		int i=0;
       do{
  			  i++;  
	          try {
				// On IOException, line keeps its previous value and is checked again. On the first
				// pass that value is "start", which is then reported as skipped.
				line=br.readLine();
			} catch (IOException e) {
				System.out.println("Exception on readLine : "+e.toString());
			}
				if(StringUtils.notEmpty(line) && line.indexOf("=")>1){
					System.out.println(i+"] OK LOADING: " + line);
					String fields[] = OsUtils.SplitData(line, "=");
					propertiesManager.addToSessionWallet(fields[0], fields[1]);
					ctr++;
					if(verbose){
						System.out.println("Adding to Session Wallet: " + fields[0] + "=" + fields[1]);
					}
				} else if(StringUtils.notEmpty(line) && line.indexOf("=")<1) {
					System.out.println(i+"] Skipping ... no value part in line: " + line);
					System.out.println("Invalid Input: requires name=value for each input.");
				} else {
					System.out.println("Skipping ... because null on line: " + i);
				}
       } while( line!=null && line.startsWith("q")==false && i<10);
		if(ctr>0){
			success=true;
		}
		 return success;
	 }
	 public static void main(String full_args[]){
		 DaBatchCli daBatchCli = new DaBatchCli();
		String command_xml="";
		String args[]=full_args;
		boolean verbose=false;
		int help=0;
		int process_csv=0;
		int process_gen_csv=0;
		int process_command=0;
		int use_properties=0;
		int sess_wallet_prompts=0;
		// Always false here, so the fixed argument set below is not used.
		boolean regression=false;
		boolean log_csv=false;
		String csv_file="";
		String xml_file="";
		String command_filter="";
		String session_properties="";
		String da_Args="";
		String da_all_args="";
		String single_command[] = null; 
		/* Debug CODE  */
		if(regression){
			String args9[]={"-v","-r","./qa/qa_menus.csv","-p","./qa/qa.properties"};

			
			args = args9;
		} else {
			// With no arguments, main prints help and exits.
			if(args.length==0){
				daBatchCli.help();
				System.exit(0);
			}
			
		}
		 
		 	for(int i=0; i<args.length; i++){
				// A help flag also skips the argument that follows it.
				if(args[i].startsWith("-?") || args[i].startsWith("-h") || args[i].startsWith("-help")){
					i++;
					help=1;
				} else if(args[i].startsWith("-r")){
				 	// -r, -g, -c and -filter_commands each take the next argument without checking
				 	// it, so one of them given last throws an index error.
				 	i++;
				 	csv_file=args[i];
				 	process_csv=1;
					} else if(args[i].startsWith("-g")){
					 	i++;
					 	xml_file=args[i];
					 	process_gen_csv=1;
				 } else if(args[i].equals("-c")){
					i++;
					command_xml=args[i];
					process_command=1;
				 } else if(args[i].equals("-filter_commands")){
				 	i++;
				 	command_filter=args[i];
				 	
				 } else if(args[i].startsWith("-p")){
					// -p takes the next argument as the file even if it is a flag. Given last, it
					// defaults to qa/qa.properties.
					if (args.length > i+1) {
						i++;
						session_properties = args[i];
					} else {
					 	String qa_home="qa";
					 	session_properties = qa_home+File.separator+"qa.properties";
					}
					use_properties = 1;
				} else if (args[i].startsWith("-s")) {
					sess_wallet_prompts = 1;
				} else if (args[i].startsWith("-log")) {
					log_csv = true;
				} else if(args[i].startsWith("-v")){
				 	verbose=true;
				 } else {
					// Unrecognized tokens are gathered with a leading space. For example, "-c
					// menus/qa_menus.xml os_102" collects " os_102" here.
					da_all_args=da_all_args+" "+args[i];
				 	
				 }
			 }
		 	
		 	boolean load_success=true;
		 	
		 	// Modes are tried in order: CSV, then single command, then generate, then help.
		 	// load_success starts true, so without -p or -s the CSV runs directly.
		 	if(process_csv==1){
		 		if(use_properties==1){
		 			load_success=daBatchCli.loadProperties(session_properties, verbose);
		 		} else if (sess_wallet_prompts==1 ){
		 			load_success=daBatchCli.readAndLoadProperties(verbose);
		 			
		 		}
		 		if (load_success==true) {
			 		String log = "";
			 		log = daBatchCli.execute(csv_file, command_filter, verbose, log_csv);
			 		
			 		System.out.println("DA Batch Report running: " + csv_file + ""+log); 
		 		} else {
		 			System.out.println("Error: Could not read properties on none streamed in.");
		 		}
		
		 	} else if(process_command ==1){
				da_Args="";
				// "menus/qa_menus.xml" plus " os_102" splits on whitespace into the file and the
				// command name.
				if(command_xml.indexOf(".xml")>0){
					da_Args=command_xml+da_all_args;
					single_command=da_Args.split("\\s");
				} else if(command_xml.indexOf(".")>0){
					// "qa_menus.os_102" splits into "qa_menus" and "os_102", and the first part
					// becomes "menus/qa_menus.xml".
					single_command=command_xml.split("[.]");
					single_command[0]="menus"+File.separator+single_command[0]+".xml";

				}
				
	 			// In single-command mode the loaders' results are ignored, and the command runs
	 			// even if nothing was loaded.
	 			if(use_properties==1){
	 				daBatchCli.loadProperties(session_properties, verbose);
	 			} else if (sess_wallet_prompts==1) {
	 				daBatchCli.readAndLoadProperties(verbose);
	 			}
		 		// single_command stays null when command_xml has no '.' after its first character,
		 		// and then nothing runs.
		 		if(single_command!=null){
		 		StringBuffer render = daBatchCli.runOneCommand(single_command,true);
		 		System.out.println("Command Results: \n" + render.toString());
		 		}
			 }else if(process_gen_csv==1 ){
		 		daBatchCli.generateCsv(xml_file, command_filter );		
		 	} else if (help ==1){
		 		daBatchCli.help();
		 	} else {
		 		System.out.println("WARNING: Invalid Command Argument: (see help use: -h(elp) )" + "\n" );
		 	}

	 }
}
