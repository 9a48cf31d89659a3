/*
 * Parses the command line of an ADR command tool, hands one request to AdrApplicationImpl and
 * prints the text it returns. main walks all arguments first, setting flags for help, summary,
 * collect and verbose and folding every other argument into one action string. Only after that
 * loop does it pick a single request, in the order adr_help, summary, collect, action. With no
 * arguments, or with an argument starting -? or -h, it prints the usage texts and exits.
 */
package oracle.sysman.da.cli;

import oracle.sysman.da.apps.AdrApplicationImpl;
import oracle.sysman.da.common.Logger;
import oracle.sysman.da.utils.Constants;

public class AdrCli extends Constants {

	String				logLevelArg = LOG_LEVEL_ARG;
	Logger				logger 		= Logger.getInstance(this.getClass());

	String osName = OS_NAME;

	private static boolean debug = false;

	/**
	 * Prints this tool's own option list; main pairs it with the application's help text.
	 */
	public static void help ()
	{
		System.out.println("ADR Cli Command Line \n\n" +
						"Usage: java -DORACLE_HOME=path -DORACLE_SID=sid AdrCli [-?|-h|-v] <arg>\n"     +
						"         -help\n"                                   +
						"         -adr_help\n"                               +
						"         -adr_help_topic <topic>\n"                 +
						"         -create_report\n"                          +
						"         -custom <adrci cmd>\n"                     +
						"         -show_report\n"                            +
						"         -show_base\n"                              +
						"         -show_alert_all\n"                         +
						"         -show_alert_pred <predicate clause>\n"     +
						"         -show_control\n"                           +
						"         -show_hmrun\n"                             +
						"         -show_home\n"                              +
						"         -show_homes\n"                             +
						"         -show_homepath\n"                          +
						"         -show_incident_all\n"                      +
						"         -show_incident_pred <predicate clause>\n"  +
						"         -show_problem\n"                           +
						"         -show_tracefile_crit <criteria>\n"         +
						"         -show_tracefile_inc <incident ID>\n"       +
						"         -show_incdir\n"                            +
						"         -ips_create <incident ID>\n"               +
						"         -ips_generate <package ID>\n"              +
						"         -ips_add_file < file spec> <package ID>\n" +
						"         -ips_add_new_inc <package ID>\n"           +
						"         -ips_fin_pkg <package ID>\n"               +
						"         -ips_del_pkg <package ID>\n"               +
						"         -ips_get_metadata_xml <filepath>\n"        +
						"         -ips_create_gen_fin <incident ID>\n"       +
						"         -purge\n"                                  +
						"         -purge_inc <incident ID>\n"                +
						"         -purge_inc_range <starting incident ID> <ending incident ID>\n" +
						"         -purge_age <age in minutes>\n"             +
						"         -purge_type <age in minutes> <type to purge>\n" +
						"         -summary [detail]\n"
		);
	}

	public static void
	main (
			String[] args)

	{
		int testMode = 0;

		String    action = "";
		int helpRequested = 0;
		int summaryRequested = 0;
		int collectRequested = 0;
		int actionRequested = 0;
		String summaryDetail = "";

		AdrApplicationImpl app = new AdrApplicationImpl();

		if ( testMode != 0 )
		{
			System.out.println(app.collect());
			System.exit(0);

			String[] testArgs5 = {"-v", "-show_problem" };

			args = testArgs5;
		}
		else
		if ( args.length == 0 )
		{
			// With no arguments there is nothing to run, so both usage texts are produced and the
			// process exits.
			help();
			app.help();
			System.exit(0);
		}
		String arg = "";
		for (int i=0,sz=args.length; i<sz; i++) {
			arg = args[i];
			if ( debug ) System.out.println("Setting args["+i+"]: " + arg);
			// Matched by prefix, so -help and anything else starting with -h ends the run here,
			// before later arguments are read.
			if ( arg.startsWith("-?") || arg.startsWith("-h") ) {
					help();
					System.out.println(app.help());
					System.exit(0);
			}
			else if ( arg.equals("-adr_help") ) {
				helpRequested = 1;
			}
			else if ( arg.startsWith("-summary") ) {
				summaryRequested = 1;
				// -summary consumes the following argument whatever it is, and keeps it as the
				// detail level only when it is exactly detail or empty; so in -summary -v the -v
				// is swallowed and verbose stays off.
				if ( i + 1 < sz ) {
					i++;
					if ( args[i].equals("detail") || args[i].equals("") ) {
						summaryDetail = args[i];
					}
				}
			}
			else if ( arg.startsWith("-collect") ) {
				collectRequested = 1;
			}
			// verbose
			else if ( arg.startsWith("-v") ) {
				// Tested after -summary and -collect, so any other argument starting with -v, such
				// as -verbose, turns on debug output instead of joining the action.
				debug = true;
			}
			else {
				// Every unmatched argument joins the action: the first loses its leading character
				// and later ones are added whole after a space, e.g. -show_alert_pred followed by
				// incident_id>5 gives show_alert_pred incident_id>5.
				actionRequested = 1;
				 if ( action.equals("") ) {
					action = arg.substring(1);
				}
				else {
					action = action +  " " + arg;
				}
			}
		} // for

		if ( debug ) {
			// echo at most the first four arguments
			StringBuffer got = new StringBuffer("AdrCli got args (maybe more): ");
			for (int j = 0; j < args.length && j < 4; j++) {
				if ( j > 0 ) got.append(",");
				got.append(args[j]);
			}
			System.out.println(got.toString());
		}
		// Only one request runs even when several flags were given: adr_help wins over summary,
		// summary over collect, and collect over an action.
		if ( helpRequested != 0 ) {
			if ( debug ) System.out.println("AdrCli main() calling adr.getHelp()");
			System.out.println(app.getHelp());
		}
		else if ( summaryRequested != 0 ) {
			if ( debug ) System.out.println("AdrCli main() calling adr.getSummary(" + summaryDetail + ")");
			System.out.println(app.getSummary(summaryDetail));
		}
		else if ( collectRequested != 0 ) {
			if ( debug ) System.out.println("AdrCli main() calling adr.collect()");
			System.out.println(app.collect());
		}
		else if ( actionRequested != 0 ) {
			if ( debug ) System.out.println("AdrCli main() calling adr.runApplication(action)");
			System.out.println(app.runApplication(action));
		}
	} // main

} // class
