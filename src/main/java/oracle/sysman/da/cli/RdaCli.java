package oracle.sysman.da.cli;

import oracle.sysman.da.apps.RdaApplicationImpl;
import oracle.sysman.da.common.DiagAssistMsgID;
import oracle.sysman.da.common.Logger;
import oracle.sysman.da.utils.Constants;
import oracle.sysman.da.utils.PropertiesManager;

/*
 * The RdaCli class contains most, if not all, of the command line tests for RDA actions available in the
 * application interface. 
 */
public class RdaCli extends Constants{
	
	// init Logger
	Logger logger ;
	
	String osName = OS_NAME;
	
	String oracleHome = "";
	
	String oracleSid = "";
		
	private static boolean verbose = false;
	private static boolean runTest = false;
	
	
	/**
	 * The logger is created here rather than at the declaration, so it exists before setupLogger
	 * is called.
	 */
	public RdaCli() {
		logger = Logger.getInstance(this.getClass());
			
 		setupLogger(logger);
 		
 		// get ORACLE_HOME value	
		propertiesManager = PropertiesManager.getInstance();
 		setupLogger(logger);
		oracleHome = propertiesManager.getOracle_home();
 			
 		if("".equals(oracleHome) || "null".equals(oracleHome)){
 			logger.debug("### Missing ENV ORACLE_HOME value ");
 		}
 		
 		// get ORACLE_SID value
 		oracleSid = propertiesManager.getORACLE_SID();
 			
 		// As with ORACLE_HOME, an empty or "null" SID is only logged and does not stop
 		// construction.
 		if("".equals(oracleSid) || "null".equals(oracleSid)){
 			logger.debug("### Missing ENV ORACLE_SID value ");
 		}
  			
 		logger.info(DiagAssistMsgID.INFO, new Object[]{"\"Top of RdaCli\""});	
	}
	

	/**
	 * Returns the help usage information for command line execution 
	 */
	public static String help(){
		 return  		 	"RDA Command Line Interface \n\nUsage: java -DORACLE_HOME=path RdaCli [-?|-h|-v] \n" +
									"         -help\n" +
									"         -summary [detail]\n" +
									"         -collect\n" +
									"         -custom <args> - calls rda command with args.\n" +
									"         -rda_run_profile <profile> [-collect_ocm]\n" +
									"         -rda_run_modules <module> [module] [module] [-collect_ocm]\n" +
									"         -rda_profile_list\n" +
									"         -rda__module_list\n" +
									" Other Non-required Options: \n" +
									"         -?|-help - this programs help\n" +
									"         -v - verbose mode shows more details\n" ;
	}
	

	public static void main(String args[]) {
		
		new RdaCli();
		RdaApplicationImpl rda = new RdaApplicationImpl();
		
		boolean runHelp = false;
		boolean runExtendedHelp = false;
		boolean runStatus = false;
		boolean runSummary = false;
		boolean runCollect = false;
		boolean runRdaProfileList = false;
		boolean runRdaModuleList = false;
		boolean runRdaModules = false;
		boolean runRdaProfile = false;	
		boolean runCustom = false;

		// Starts as a single space. This is overwritten by every option that sets appArgs.
		String appArgs = " ";
		String summaryArg = null;
		String extendedHelpArg = null;
		
		if (runTest == true){				
			rda.setCollectOcm(true);
			rda.setPackageRda(true);
		
			String [] args7 = new String[1];
			args7[0] = "-rda_profile_list";
						
			args = args7;
		}
		
	    // check args for empty, display usage and help text if empty
		// NOTE: if the end user doesn't pass args they will have to pass functions one at a time; otherwise 
		// use the API from a CLI or other source
		if(args.length == 0){
				System.out.println( help() );
				System.exit(0);
		}
		
		// Counts all arguments, minus one for each "-v" seen so far. The options below use this
		// total, not the number still remaining, to decide whether to read the following
		// arguments.
		int fArgsLength = args.length;
		for (int i=0; i < args.length; i++){

			if (verbose == true)	System.out.println("Setting args["+i+"]: " + args[i]);
		
			if ( args[i].startsWith("-?") || args[i].startsWith("-h") || args[i].startsWith("-help") ){
				i++;
				System.out.println(RdaApplicationImpl.help());
				System.exit(0);
				
			}else if( args[i].startsWith("-rda_help")){
				runHelp  = true;
				
			}else if( args[i].startsWith("-rda_status")){
				runStatus  = true;
				
			}else if( args[i].startsWith("-rda_collect")){
				runCollect  = true;
				
			}else if( args[i].startsWith("-rda_summary")){
				runSummary = true;
				summaryArg = "";
				// With more counted arguments, the next one, if any, is consumed. Only "detail" or "" keep
				// the summary; anything else cancels it, e.g. {"-rda_summary","-v"} runs no
				// summary, while {"-v","-rda_summary"} runs it with "".
				if (fArgsLength > 1 && i + 1 < args.length) {
					i += 1;
					if (args[i].equals("detail") || args[i].equals("")) {
						summaryArg = args[i];
					}
					else {
						runSummary = false;
					}
				}
				
			}else if( args[i].startsWith("-collect_ocm")){
				rda.setCollectOcm(true);
				
			}else if( args[i].startsWith("-rda_extended_help")){
				runExtendedHelp  = true;
				extendedHelpArg = "";
				if (fArgsLength > 1 && i + 1 < args.length) {
					i += 1;
					// Takes the next argument, if any, whatever it is, once more than one argument
					// is counted.
					extendedHelpArg = args[i];
				}
				
			}else if( args[i].startsWith("-rda_profile_list" )){
				runRdaProfileList  = true;
				
			}else if( args[i].startsWith("-rda_module_list" )){
				runRdaModuleList  = true;
				
			// runs one or more modules, joined with commas
			}else if( args[i].startsWith("-rda_run_modules" )){
				runRdaModules  = true;
				
				// More than two counted arguments: all later ones are joined with commas, e.g.
				// {"-rda_run_modules","A","B"} gives "run_module=A,B". i is not moved past them,
				// so the outer loop still visits each one. The list stops at the next option,
				// such as -collect_ocm, which the outer loop acts on.
				if (fArgsLength > 2) {
					String moduleArgs= "";
					i++;												
					for (int j=i; j < args.length && !args[j].startsWith("-"); j++){
						moduleArgs = moduleArgs.concat(args[j] + " ");
					}
					moduleArgs = moduleArgs.trim().replaceAll(" ", ",");
					appArgs = "run_module=" + moduleArgs;
					System.out.println("action is : "+appArgs);
				}
				else if (fArgsLength == 2) {
					i++;
					// Exactly two counted arguments: the single following argument is the module.
					appArgs = "run_module=" + args[i];
				}
				else {
					// With no module argument, prints a warning and help, then exits with status
					// 0.
					System.out.println("WARNING: Need argument(s) for -run_module.");
					System.out.println(RdaApplicationImpl.help());
					System.exit(0);	
				}
				
			}else if( args[i].startsWith("-rda_run_profile" )){
				runRdaProfile  = true;
				i++;
				appArgs = "run_profile=" + args[i];
				
			}else if( args[i].startsWith("-custom")){
				runCustom = true;
				i += 1;
				// Skips the "-custom" text itself, so {"-custom","a","b"} gives "custom a b", and
				// consumes the rest of the arguments.
				appArgs = "custom " + args[i];
				i++;
				for (; i < args.length; i++){
					appArgs += " " + args[i];
				}
				
			}else if( args[i].startsWith("-v") ){
				verbose = true;
				// Keeps "-v" out of the argument count used by the options above.
				fArgsLength -= 1;
			}
		}
		

		// invokes various CLI functions depending on local variable values above
		if( runHelp ){
			// invokes the getHelp function from the Applications Interface
			if( verbose )
				System.out.println( "main() ... getHelp()");
			// Only the first set flag runs, in this order: help, status, summary, collect, profile
			// list, module list, modules, profile, extended help, custom.
			System.out.println( "" + help());
			
		}else if( runStatus ){
			if( verbose )
				System.out.println( "main() ... getSetupStatus ()");
			System.out.println( "" + rda.getSetupStatus());
			
		}else if( runSummary ){
			if( verbose )
				System.out.println( "main() ... getSummary ()");
			System.out.println( "" + rda.getSummary(summaryArg));
			
		}else if( runCollect ){
			// run delegated to DaCollector	
			if( verbose )
				System.out.println( "main() ... collect");
			DaCollector daCollect = new DaCollector();
			// Collection is handed to DaCollector with fixed arguments; the parsed appArgs are not
			// passed.
			System.out.println( "" + daCollect.runCollection("Rda","collect"));
			
		}else if( runRdaProfileList ){
			System.out.println(rda.runApplication("get_profile_list"));
			
		}else if( runRdaModuleList ){	
			System.out.println(rda.runApplication("get_module_list"));

		}else if( runRdaModules ){
			if( verbose )
				System.out.println( "main() ... runApplication( " + appArgs + " )");
			System.out.println( "" + rda.runApplication(appArgs));
			
		}else if( runRdaProfile ){
			if( verbose )
				System.out.println( "main() ... runApplication( " + appArgs + " )");
			System.out.println( "" + rda.runApplication(appArgs));
			
		}else if( runExtendedHelp ){
			// invokes the getExtendedHelp function from the Applications Interface
			if( verbose )
				System.out.println( "main() ... getExtendedHelp()");
			System.out.println( "" + rda.getExtendedHelp(extendedHelpArg));
			
		}else if( runCustom ){
			// invokes the runCustom function from the Applications Interface
			if( verbose )
				System.out.println( "main() ... runCustom( " + appArgs + " )");
			System.out.println( "" + rda.runCustom(appArgs));

		}else{
			System.out.println( "WARNING: Invalid Command Argument: (see help)\n");
			System.out.println( "" + RdaApplicationImpl.help() );
			
		}

	}
}
