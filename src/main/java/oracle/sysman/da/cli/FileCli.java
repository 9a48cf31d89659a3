package oracle.sysman.da.cli;

import oracle.sysman.da.apps.FileApplicationImpl;
import oracle.sysman.da.common.DiagAssistMsgID;
import oracle.sysman.da.common.Logger;
import oracle.sysman.da.utils.Constants;

/*
 * The FileCli class contains most, if not all, of the command line tests for file actions available in the file 
 * applications interface. 
 */
public class FileCli extends Constants{
	
	// init Logger
	Logger logger = Logger.getInstance(this.getClass());
			
	/**
	 * Static, and set only when "-v" is parsed, so arguments before "-v" are not echoed; the ones
	 * after it are.
	 */
	private static boolean verbose = false;
		
	public FileCli(){
 		// The logger is set up before anything is parsed, so the start message below goes through
 		// it.
 		setupLogger(logger);
 		logger.info(DiagAssistMsgID.INFO, new Object[]{"\"Top of FileCli\""});
	}
	
	/**
	 *  Returns the help usage information for command line execution
	 */
	public void help(){
		System.out.println( "File Command Line \n\nUsage: java FileCli [-?|-h|-v] [options]\n" +
							"       [options]\n" +
							"         -file_help\n" +
							"         -od  file=D:\\java.java  format=c|d|o line_numbers=true\n" +
							"         -show_file file=D:\\java.java line_numbers=true\n" +
							"         -grep \"main\" D:\\java.java\n" +
							"         -xpath \"//command_title\" ..\\menus\\qa_menus.xml\n" +
							"         -show_dir D:\\tmp \"*\" \n\n" + 
							"         -custom args - runs emCCR directory with args. \n" +
							" Other Non-required Options: \n" +
							"         -?|-help - this programs help\n" +
							"         -v - verbose mode shows more details\n\n" +
							"Examples:\n" +
							"  java FileCli -show_file \"D:\\\\java.java\" , \"line_numbers=true\" \n" +
							"  java FileCli -help");
	
		}
	
	/**
	 * Parses every argument first, setting flags, then runs at most one action. -file_help takes
	 * priority over a file action, but only if it comes before that action, because the action
	 * takes all the arguments that follow it.
	 */
	public static void main(String[] args){ 

			FileCli cli = new FileCli();
			FileApplicationImpl file = new FileApplicationImpl();
		
			//Use runTest to run a specific test, cut and past out of command window
			boolean runTest = false;
				
			boolean runHelp = false;
			boolean runFileStatus = false;
			boolean runFile = false;
		
			String appArgs = "";
			// runTest is a local constant false, so args is replaced with testArgs only if this
			// line is edited.
			if (runTest == true){	
			
				String[] testArgs1 = new String[4]; 
				testArgs1[0] = "-v";
				testArgs1[1] = "-grep";
				testArgs1[2] = "main";
				testArgs1[3] = "D:\\java.java";
			
				String [] testArgs2 = new String[2];
				testArgs2[0] = "-v";
				testArgs2[1] = "-file_help";
			
				String [] testArgs3 = new String[4];
				testArgs3[0] = "-v";
				testArgs3[1] = "-get_file";
				testArgs3[2] = "file=D:\\java.java";
				testArgs3[3] = "line_numbers=true";
			
				String [] testArgs4 = new String[3];
				testArgs4[0] = "-v";
				testArgs4[1] = "-get_file";
				testArgs4[2] = "file=D:\\java.java";
			
				String [] testArgs5 = new String[4];
				testArgs5[0] = "-v";
				testArgs5[1] = "-get_file";
				testArgs5[2] = "contains=ORACLE";
				testArgs5[3] = "file=D:\\java.java";
																							
				String [] testArgs6 = new String[4];
				testArgs6[0] = "-v";
				testArgs6[1] = "-get_file";
				testArgs6[2] = "starts_with=ORACLE";
				testArgs6[3] = "file=D:\\java.java";
			
				String [] testArgs7 = new String[4];
				testArgs7[0] = "-get_file";
				testArgs7[1] = "ends_with=ORA";
				testArgs7[2] = "file=D:\\java.java";
				testArgs7[3] = "show_lines=true";
							
				String [] testArgs8 = new String[4];
				testArgs8[0] = "-v";
				testArgs8[1] = "-xpath";
				testArgs8[2] = "match=/TargetMetadata/@TYPE|/TargetMetadata/@META_VER|/TargetMetadata/@CATEGORY_PROPERTIES";
				testArgs8[3] = "file=C:\\oraclexe\\app\\oracle\\product\\10.2.0\\server\\ccr\\sysman\\admin\\metadata\\host.xml";
			
				String [] testArgs9 = new String[4];
				testArgs9[0] = "-v";
				testArgs9[1] = "-xpath";
				testArgs9[2] = "match=//command_title|//command_args";
				testArgs9[3] = "file=.\\menus\\qa_menus.xml";
		
				String [] testArgs10 = new String[5];
				testArgs10[0] = "-v";
				testArgs10[1] = "-xpath";
				testArgs10[2] = "contains=set_";
				testArgs10[3] = "match=//command_title|//command_args";
				testArgs10[4] = "file=.\\menus\\qa_menus.xml";
			
				String [] testArgs11 = new String[5];
				testArgs11[0] = "-v";
				testArgs11[1] = "-xpath";
				testArgs11[2] = "starts_with=command_title";
				testArgs11[3] = "match=//command_title|//command_args";
				testArgs11[4] = "file=.\\menus\\qa_menus.xml";
			
				String [] testArgs12 = new String[4];
				testArgs12[0] = "-v";
				testArgs12[1] = "-get_dir";
				testArgs12[2] = "path=D:\\tmp";
				testArgs12[3] = "match=RDA_PERF.*.txt";
					
				String [] testArgs13 = new String[5];
				testArgs13[0] = "-v";
				testArgs13[1] = "-get_dir";
				testArgs13[2] = "path=%%ORACLE_HOME%%\\rda";
				testArgs13[3] = "match=(?i)RDA.*";
				testArgs13[4] = "sub_directories=true";
		
				String [] testArgs14 = new String[3];
				testArgs14[0] = "-v";
				testArgs14[1] = "-get_dir";
				testArgs14[2] = "path=D:\\tmp";
			
				String [] testArgs15 = new String[3];
				testArgs15[0] = "-od";
				testArgs15[1] = "file=D:\\java.java";
				testArgs15[2] = "format=d";

				String [] testArgs16 = new String[2];
				testArgs16[0] = "-od";
				testArgs16[1] = "file=D:\\java.java";

				String [] testArgs17 = new String[3];
				testArgs17[0] = "-od";
				testArgs17[1] = "file=D:\\java.java";
				testArgs17[2] = "format=x";
				
				String [] testArgs18 = new String[3];
				testArgs18[0] = "-od";
				testArgs18[1] = "file=%%DA_HOME%%\\config\\user.properties";
				testArgs18[2] = "format=h";
				
				String [] testArgs19 = new String[2];
				testArgs19[0] = "-get_dir";
				testArgs19[1] = "path=D:\\tmp";

				String [] testArgs20 = new String[4];
				testArgs20[0] = "-get_dir";
				testArgs20[1] = "path=%%ORACLE_HOME%%\\rda";
				testArgs20[2] = "match=(?i)RDA.*";
				testArgs20[3] = "sub_directories=true";
			
				String [] testArgs = new String[2];
				testArgs[0] = "-v";
				testArgs[1] = "-file_help";
				
				args = testArgs; 	
			}
		
		    // check args for empty, display usage and help text if empty
			// NOTE: if the end user doesn't pass args they will have to pass functions one at a time; otherwise 
			// use the API from a CLI or other source
			if(args.length == 0){
				// With no arguments, prints both the API help and the CLI usage, then exits with
				// status 0.
				System.out.println("DA API Help: " + file.getHelp() );
				cli.help();
				System.exit(0);
			}
			
			for (int i=0; i < args.length; i++){
				if (verbose == true)	System.out.println("Setting args["+i+"]: " + args[i]);
				// Any argument starting with "-?" or "-h", including "-help", prints usage and
				// exits with status 0, ignoring the rest of the arguments.
				if ( args[i].startsWith("-?") || args[i].startsWith("-h") || args[i].startsWith("-help") ){
					i++;
					cli.help();
					System.exit(0);
				}else if( args[i].startsWith("-file_help")){
					runHelp = true;
				}else if( args[i].startsWith("-file_status")){
					runFileStatus  = true;
				}else if( args[i].startsWith("-get_file") || args[i].startsWith("-get_dir") || args[i].startsWith("-od") ||
						args[i].startsWith("-xpath") || args[i].startsWith("-get_dir")){
					// run the file action with the remaining args
					runFile = true;
					// Drops the leading dash and appends every later argument, e.g.
					// {"-od","file=D:\\x","format=d"} becomes "od file=D:\\x format=d".
					appArgs = args[i].substring(1);
					i++;
					// This loop advances i to args.length, so the outer loop ends here. A "-v"
					// after the action is passed on as part of appArgs and does not turn on
					// verbose.
					for (; i < args.length; i++){
						appArgs += " " + args[i];
					}
				}else if( args[i].startsWith("-custom") ){
					// a custom option for building command line stuff directly into the API
					runFile = true;
					// {"-custom","status"} becomes "custom status", taking all remaining arguments
					// as below.
					appArgs = "custom";
					i++;
					for (; i < args.length; i++){
						appArgs += " " + args[i];
					}
				}else if( args[i].startsWith("-v") ){
					// Affects only the echo of later arguments and the dispatch messages.
					verbose = true;
				}
			}
			
			// invokes various CLI functions depending on local variable values above
			if( runHelp ){
				// invokes the getHelp function from the Applications Interface
				if( verbose )
					System.out.println( "main() ... file.getHelp()");
				System.out.println( "" + file.getHelp());
				
			}else if( runFileStatus ){
				if( verbose )
					System.out.println( "main() ... file.getSetupStatus()");
				System.out.println( "" + file.getSetupStatus());
				
			}else if( runFile ){
				// run command line generated args into the API 
				if( verbose )
					System.out.println( "main() ... file.runApplication( " + appArgs + " )");
				System.out.println( "" + file.runApplication(appArgs));
			}else{
				// Reached when no action flag is set, e.g. only "-v" was given; it prints a warning,
				// the API help and usage, and still exits normally.
				System.out.println( "WARNING: Invalid Command Argument: (see help)\n");
				System.out.println( file.getHelp() );
				cli.help();
			}	
			
			cli.logger.debug("End FileCli");
	}
}
