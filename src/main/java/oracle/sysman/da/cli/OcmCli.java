package oracle.sysman.da.cli;

import oracle.sysman.da.apps.OcmApplicationImpl;
import oracle.sysman.da.common.DiagAssistMsgID;
import oracle.sysman.da.common.Logger;
import oracle.sysman.da.utils.Constants;
import oracle.sysman.da.utils.PropertiesManager;

/*
 * The OcmCli class contains most, if not all, of the command line tests for OCM actions available in the
 * interface. 
 */
public class OcmCli extends Constants{
	
	// init Logger
	Logger logger = Logger.getInstance(this.getClass());
	
	String osName = OS_NAME;
	
	String oracleHome = "";
		
	private static boolean verbose = false;
		
	/**
	 * propertiesManager is an inherited field. It must be assigned before ORACLE_HOME is read
	 * below.
	 */
	public OcmCli(){
		// init properties manager which contains properties from files and environment
		propertiesManager = PropertiesManager.getInstance();
		
 		setupLogger(logger);

 		// get ORACLE_HOME value
 		oracleHome = propertiesManager.getOracle_home();
 			
 		// Treats both an empty value and the literal text "null" as missing. This is only logged
 		// at debug level and does not stop the program.
 		if("".equals(oracleHome ) || "null".equals( oracleHome )){
 			logger.debug("### Missing ENV ORACLE_HOME value ");
 		}
 			
 		logger.info(DiagAssistMsgID.INFO, new Object[]{"\"Top of OcmCli\""});
	}
	
	/**
	 *  Returns the help usage information for command line execution
	 */
	public void help(){
		System.out.println( "OCM Cli Command Line \n\nUsage: java -DORACLE_HOME=path OcmCli [-?|-h|-v] \n" +
							"         -ocm_help\n" +
							"         -ocm_status\n" +
							"         -register_test\n" +
							"         -verbose_test\n" +
							"         -ocm_summary [detail]\n" +
							"         -collect\n" +
							"         -start | -stop\n" +
							"         -hold  | -resume\n" +
							"         -automatic_updates_on | -automatic_updates_off\n" +
							"         -enable_target        | -disable_target\n" +
							"         -upload\n" +
							"         -getupdates\n" +
							"         -custom args - runs emCCR directory with args. \n" +
							" Other Non-required Options: \n" +
							"         -?|-help - this programs help\n" +
							"         -v - verbose mode shows more details\n" );
		}

	public static void main(String[] args){ 
		
			OcmCli cli = new OcmCli();
			OcmApplicationImpl ocm = new OcmApplicationImpl();
		
			//Use runTest to run a specific test, cut and past out of command window
			boolean runTest = false;
				
			boolean runHelp = false;
			boolean runOcmStatus = false;
			boolean runOcmSummary = false;
			boolean runDetailedSummary = false;
			boolean runCollect = false;
		
			String appArgs = "";
			if (runTest == true){		
				String [] args1 = new String[2];
				args1[0] = "-v";
				args1[1] = "-ocm_help";
			
				String [] args2 = new String[2];
				args2[0] = "-v";
				args2[1] = "-ocm_status";
			
				String [] args3 = new String[3];
				args3[0] = "-v";
				args3[1] = "-custom";
				args3[2] = "status";
		
				
				String [] args4 = new String[2];
				args4[0] = "-v";
				args4[1] = "-upload";	

				String [] args5 = new String[2];
				args5[0] = "-v";
				args5[1] = "-collect";			
			
				String [] args6 = new String[2];
				args6[0] = "-v";
				args6[1] = "-ocm_summary";
				
				String [] args7 = new String[3];
				args7[0] = "-v";
				args7[1] = "-ocm_summary";
				args7[2] = "detail";
			
				String [] args8 = new String[2];
				args8[0] = "-v";
				args8[1] = "-verbose_test"; // for script testing 
				
				args = args8;			
			}
		
		    // check args for empty, display usage and help text if empty
			// NOTE: if the end user doesn't pass args they will have to pass functions one at a time; otherwise 
			// use the API from a CLI or other source
			if(args.length == 0){
					cli.help();
					ocm.help();
					System.exit(0);
			}
			
			for (int i=0; i < args.length; i++){
				if (verbose == true)	System.out.println("Setting args["+i+"]: " + args[i]);
				// Prints ocm.help() and exits with status 0. Unlike the empty-argument case,
				// cli.help() is not printed.
				if ( args[i].startsWith("-?") || args[i].equals("-h") || args[i].startsWith("-help") ){
					i++;
					System.out.println(ocm.help());
					System.exit(0);
				}else if( args[i].startsWith("-ocm_help")){
					runHelp = true;
				}else if( args[i].startsWith("-ocm_status")){
					runOcmStatus  = true;
				}else if( args[i].startsWith("-ocm_summary")){
					// Always consumes the next argument, even when it is another option, so
					// "-ocm_summary -v" skips the "-v". Only a case-insensitive "detail" selects
					// the detailed summary.
					i++;
					runOcmSummary  = true;
                    if (i < args.length)
					if (args[i].toLowerCase().equals("detail")) {
						runDetailedSummary = true;
					}
				}else if( args[i].startsWith("-collect") || 
						  args[i].startsWith("-start") || args[i].startsWith("-stop") || 
						  args[i].startsWith("-hold") || args[i].startsWith("-resume") || 
						  args[i].startsWith("-automatic_updates_on") || args[i].startsWith("-automatic_updates_off") || 
						  args[i].startsWith("-enable_target") || args[i].startsWith("-disable_target") || 
						  args[i].startsWith("-upload") || args[i].startsWith("-getupdates")){
					runCollect = true;
					// Each matching action overwrites appArgs, so only the last one given runs,
					// e.g. "-upload" becomes "upload".
					appArgs = args[i].toLowerCase().substring(1);
				}else if( args[i].startsWith("-register_test") ){
					appArgs = "register_test";
					runCollect = true;
				}else if( args[i].startsWith("-verbose_test") ){
					appArgs = "verbose_test";
					runCollect = true;
				}else if( args[i].startsWith("-metalink_id") ){
					// Consumes the following argument so that it is not parsed as an option.
					i++;
					String metalink_id = args[i];
				}else if( args[i].startsWith("-custom") ){
					// a custom option for building command line stuff directly into the API
					runCollect = true;
					// {"-custom","status"} gives "custom status". It also consumes every remaining
					// argument.
					appArgs = "custom";
					i++;
					for (; i < args.length; i++){
						appArgs += " " + args[i];
					}
				}else if( args[i].startsWith("-v") ){
					verbose = true;
				}
			}
			
			// invokes various CLI functions depending on local variable values above
			if( runHelp ){
				// invokes the getHelp function from the Applications Interface
				if( verbose )
					System.out.println( "main() ... ocm.getHelp()");
				System.out.println( "" + ocm.getHelp());
				
			}else if( runOcmStatus ){
				if( verbose )
					System.out.println( "main() ... ocm.getSetupStatus ()");
				// Only the first flag in this order runs: help, status, summary, then collect.
				System.out.println( "" + ocm.getSetupStatus());
				
			}else if( runOcmSummary ){
				if( verbose )
					System.out.println( "main() ... ocm.getSetupStatus ()");
				// Passes "detail" or an empty string; there are no other values.
				if (runDetailedSummary == true) System.out.println( "" + ocm.getSummary("detail"));
				else System.out.println( "" + ocm.getSummary(""));
				
			}else if( runCollect ){
				// run command line generated args into the API 
				if( verbose )
					System.out.println( "main() ... ocm.runApplication( " + appArgs + " )");
				System.out.println( "" + ocm.runApplication(appArgs));
				
			}else{
				System.out.println( "WARNING: Invalid Command Argument: (see help)\n");
				System.out.println( ocm.help() );
				cli.help();
			}			

			cli.logger.debug("End OcmCli");
	}
}
