/*
 * Runs diagnostic commands described as Hashtable entries and prints their output as plain text or
 * as em_result metric lines; the entries are read from an XML menu file through DaCliMenuObj or
 * built from command-line fields. A setCommandXml overload must run first: it fills the shared
 * command list and sets the UI type to batch. runDaCommands then walks that list and hands each
 * entry to an ExecutionEngine. getDaMetric switches the UI type to metric, calls runDaCommands and
 * reformats its output. runSSH and runRemoteCommand run a shell command on a remote host, and main
 * maps the options to one of these paths.
 */
package oracle.sysman.da.cli;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import oracle.sysman.da.common.DiagAssistMsgID;
import oracle.sysman.da.common.ExecutionEngine;
import oracle.sysman.da.common.Logger;
import oracle.sysman.da.security.SshException;
import oracle.sysman.da.utils.Constants;
import oracle.sysman.da.utils.DaSSH;
import oracle.sysman.da.utils.OsUtils;
import oracle.sysman.da.utils.PropertiesManager;

import org.apache.log4j.PropertyConfigurator;

public class DaAgentCli extends Constants {

	private static final Logger logger  = Logger.getInstance(DaAgentCli.class);

	/**
	 * Only stored and returned by setRecordOn and isRecordOn; addToRecording appends whether it is
	 * set or not.
	 */
	private boolean                recordOn              = false;
	/**
	 * The entries runDaCommands and showDaCommands walk, each a Hashtable keyed command_menu,
	 * command_title, command_type and command_args; each setCommandXml overload replaces the list
	 * and addToRecording appends to it.
	 */
	private ArrayList              commandHistory        = null; // hold previous commands + args
	private String                 commandXmlFile        = "";   // holds command menu xml file name
	/**
	 * Gates Debug output; main sets it directly when it sees -v.
	 */
	boolean                        debugOn               = false;
	private String                 oracleHome            = "";

	/**
	 * Both constructors configure log4j and start with an empty command list, so runDaCommands on
	 * a fresh instance reports No command instead of the null-list error.
	 */
	public DaAgentCli() {
		propertiesManager = PropertiesManager.getInstance();
		initLogger(logger);
		commandHistory = new ArrayList();
	}

	public DaAgentCli(String oh) {
		propertiesManager = PropertiesManager.getInstance();
		initLogger(logger);
		commandHistory = new ArrayList();
		setOracle_home(oh);
	}

	/**
	 * Loads log4j settings from config/da.properties under the DA home that PropertiesManager
	 * reports.
	 */
	public void initLogger(Logger logger) {
		PropertyConfigurator.configure(OsUtils.getPropertiesFile(
			propertiesManager.getDaHome() + File.separator + "config" + File.separator + "da.properties"));
	}

	public void setCommandXmlFile(String f) {
		commandXmlFile = f;
	}
	public String getCommandXmlFile() { return commandXmlFile; }
	public void setOracle_home (String oh) { oracleHome = oh; };
	public String getOracle_home () { return oracleHome; }

	public void setRecordOn(boolean on) {
		recordOn = on;
	}

	public boolean isRecordOn() {
		return recordOn;
	}

	/**
	 * Keeps the caller's list object itself as the command list.
	 */
	public void setCommandXmlList(ArrayList ck) {
		commandHistory = ck;
	}

    public ArrayList getCommand_history() {
    	return commandHistory;
    }

    public void addToRecording(Hashtable command) {
    	commandHistory.add(command);
    }

    /**
     * Writes to standard output, not to the logger, and only while debugOn is set.
     */
    public void Debug(String msg) { if ( debugOn ) System.out.println("DEBUG> "+msg); }

    // run the commands whose menu matches commandMenu, or all of them when it is empty
	public StringBuffer runDaCommands(
		String commandMenu) {
		StringBuffer  sb       = new StringBuffer();
		Hashtable     command  = null;
		String        source   = "";
		ArrayList     commands = getCommand_history();
		boolean       runAll   = false;
		String        menu   = "";
		String        type   = "";
		String        args   = "";
		ExecutionEngine ee   = new ExecutionEngine();
		boolean       matched = false;

		// A null or empty menu means every entry runs; otherwise only entries whose command_menu
		// equals it exactly run.
		if ( commandMenu == null || "".equals(commandMenu) )
			runAll = true;
		// A null list yields this single error line, which getDaMetric passes on unchanged because
		// it starts with ERROR: .
		if ( commands == null ) {
			return sb.append("ERROR: Could not read the commands of file: " + getCommandXmlFile() + "\n");
		}

		for (int i = 0; i < commands.size(); i++ ) {
			command = (Hashtable)commands.get(i);
			// The loop stops at the first entry missing args or type, such as the empty entry of
			// a command name the file does not have; no later entry runs.
			if ( command.get("command_args") == null || command.get("command_type") == null ) {
				break;
			}
			// Token replacement comes first; a platform_cmd, when present, then replaces
			// command_args, so the engine runs the platform-specific command line.
			command = ee.webTokenReplacements(command);
			if ( command.get("platform_cmd") != null ) command.put("command_args",command.get("platform_cmd"));
			menu  = (String)command.get("command_menu");
			source = (String)command.get("command_title");
			type  = (String)command.get("command_type");
			args  = (String)command.get("command_args");
			if ( source == null ) { source = ""; }
			Debug("### Top of runDaCommands(): " + i + ")\n command_menu="
				+menu+"\n  command_type="+type+"\n  command_args="+args);
			// Only the run-all path writes a SOURCE line, built from the lower-cased type and the
			// menu: type Rda and menu 102 give SOURCE: rda_102, which getDaMetric uses to tag the
			// lines that follow.
			if ( runAll ) {
				Debug(""+i+") Running: "+i+" command_menu="+menu+", command_type="
					+type);
				Debug("SOURCE: "+type.toLowerCase()+"_"+menu+"\n");
				sb.append("\nSOURCE: "+type.toLowerCase()+"_"+menu+"\n");
				Debug("TITLE: "+source+"\n");
				matched = true;
				sb.append(ee.runCommand(command,getCommandXmlFile()));
			}
			else
			if ( commandMenu.equals(menu) ) {
				Debug(""+i+") Running: "+i+" command_menu="+menu+", command_type="
					+type);
				matched = true;
				sb.append(ee.runCommand(command,getCommandXmlFile()));
			}
		}
		// Also reached in run-all mode when the list is empty or its first entry lacks type or
		// args; the menu then appears empty in the message.
		if ( !matched ) {
			sb.append("ERROR: No command " + commandMenu + " in file: " + getCommandXmlFile() + "\n");
		}
		// The split only feeds the debug count; the caller gets the raw buffer.
		String[] lines = sb.toString().split("\\s+");
		Debug("LINES: " + lines.length);
		return sb;
	}

	// get metric data
	public StringBuffer getDaMetric(
		            String commandMenu,
		            boolean showBlankLines) {
		StringBuffer  sb       = new StringBuffer();
		String        source   = "";
		String        stdout   = "";
		int count = 1;
		// Overrides the batch UI type that setCommandXml sets, so setCommandXml has to be called
		// before this method for the commands to run with UI type metric.
		propertiesManager.setUI_TYPE("metric");
		if ( commandMenu != null )
		{
			// A null menu and an empty one behave the same: every entry runs.
			stdout = runDaCommands(commandMenu).toString();
		}
		else {
			stdout = runDaCommands("").toString();
		}

		// An error reading the file or finding the command is shown as it is.
		if ( stdout.startsWith("ERROR: ") ) return sb.append(stdout);

		// A character class, so each single \n, \r or | ends a piece; a \r\n pair therefore leaves
		// an empty piece between the two, which is dropped unless blank lines are shown.
		String lineToken = "[\n|\r\n]";
		int    skipBlank = 1;
		String lines[] = stdout.split(lineToken);

		if ( showBlankLines ) skipBlank=0;
		Debug("getDaMetric() LINES: " + lines.length +" parsed by split \\n and \\r\\n ");
		String line = "";
		// Starts at 1: the output begins with a separator before the first SOURCE line.
		for (int i = 1; i < lines.length; i++ ) {
			line = lines[i];

			// Example: pieces "", SOURCE: rda_102, a, "", b with blank lines skipped give
			// em_result=rda_102|1|a and em_result=rda_102|2|b; the counter carries on across
			// SOURCE changes and is never reset.
			if ( line.startsWith("SOURCE: ") ) {
				source = line.replace("SOURCE: ","");
			}
			else if ( skipBlank == 0 || line.length() != 0 ) {
				Debug("em_result="+source+"|"+count+"|"+line);
				sb.append("em_result="+source+"|"+count+"|"+line+"\n");
				count++;
			}
		}

		return sb;
	}

    /**
     * Prints the count and each entry's menu, type and args in list order; nothing is run.
     */
    public void showDaCommands() {
		Hashtable command = null;
		String      menu   = "";
		String      type   = "";
		String      args   = "";
		ArrayList commands = getCommand_history();
		System.out.println("DA Command Count: "+commandHistory.size());
		for (int i = 0; i < commands.size(); i++ ) {
			command = (Hashtable)commands.get(i);
			menu  = (String)command.get("command_menu");
			type  = (String)command.get("command_type");
			args  = (String)command.get("command_args");

			System.out.println("\n"+i+") command_menu="+menu+", command_type="+type+", command_args="+args);
		}
	}

    /**
     * The verbose flag only adds the sample XML command file and the list of command types.
     */
    public void help(boolean verbose) {
		System.out.println(
			"DA Metrics and Agent Support \n\n" +
			"Usage: java -DORACLE_HOME=path DaAgentCli options [-?|-h|-v] \n" +
			"         options:\n"     +
			"         -metric_xml_file [-skip_blank_lines] da_command_def.xml\n"  +
			"         -menu_xml_file   [-skip_blank_lines] -command_menu_match name\n"  +
			"         -da_command_file da_command_def.xml\n"  +
			"\nOther Non-required Options: \n"     +
			"         -?|-help - Basic help, add -v for details \n"  +
			"         -v -verbose mode shows more details\n" +
			"\nExamples:\n" +
			"  java DaAgentCli -metric ./menus/host.metric.rda.memory.xml\n" +
			"  or \n" +
			"  java DaAgentCli -menu 11 -title Rda_Disk -type Rda \\ \n" +
			"                  -args \"run_module=OS file_output=RDA_OS_disk_info.txt \\ \n" +
			" view_existing_output=true\" \n" +
			"  java DaAgentCli -da_command_file ./menus/host.metric.rda.memory.xml\n" +
			"  java DaAgentCli -menu_xml_file ./menus/menu.xml \\ \n" +
			"                  -command_menu_match element_value [-skip_blank_lines]\n" +
			"  java DaAgentCli -help\n"
		);
		String helpText = "\n\n"                                                               +
			"Example: ./menus/host.metric.rda.memory.xml "                               +
			"<?xml version=\"1.0\" encoding=\"windows-1252\" ?>"                     +
			"\n<menus>"                                                 +
			"\n  <commands>\n  "                                        +
			"\n    <command>"                                           +
			"\n    <command_menu >102</command_menu>"                   +
			"\n    <command_title>RDA Memory</command_title>       "    +
			"\n    <command_type>Rda</command_type>"                    +
			"\n    <command_args>run_module=OS file_output=RDA_OS_memory_info.txt view_existing_output=true</command_args>    " +
			"\n   </command>"                                           +
			"\n  "                                                      +
			"\n  </commands>"                                            +
			"\n</menus>"                                                +
			"\nNOTE: The valid DA command_type: Adr,Ocm,Rda,Os,Sqlplus,SSH"                       +
			"\n      Please reivew DA Getting Started guild to learn more about" +
			"\n      the valid command_args for DAs supported command_types." +
			"\n";
		if ( verbose )
			System.out.println(helpText);
	}

	/**
	 * Loads every command of the file and records the file name, which runDaCommands passes to the
	 * engine and quotes in its error lines.
	 */
	public void setCommandXml(String scf) {

		this.setCommandXmlFile(scf);
		DaCliMenuObj mo = new DaCliMenuObj();
		mo.setupMenuFile(scf);
		setCommandXmlList(mo.getCommands());

		propertiesManager.setUI_TYPE("batch");
	}

	/**
	 * Builds a one-entry list from the four fields and leaves the recorded command file name as it
	 * was.
	 */
	public void setCommandXml(String command_menu, String command_title, String command_type, String command_args) {
		ArrayList       commands   = new ArrayList();
		Hashtable marker = new Hashtable();
		marker.put("command_menu", command_menu);
		marker.put("command_type", command_type);
		marker.put("command_args", command_args);
		marker.put("command_title", command_title);
		commands.add(marker);
		setCommandXmlList(commands);
		propertiesManager.setUI_TYPE("batch");
	}

	/**
	 * Keeps only the entry the file returns for command_run, so runDaCommands sees a one-entry
	 * list.
	 */
	public void setCommandXml(String scf, String command_run) {
		this.setCommandXmlFile(scf);
		DaCliMenuObj mo = new DaCliMenuObj();
		mo.setupMenuFile(scf);

		ArrayList command = new ArrayList();
		command.add(mo.getCommand(command_run));
		setCommandXmlList(command);
		propertiesManager.setUI_TYPE("batch");
	}

	/**
	 * SSH and file errors are logged and returned as an ERROR line instead of the output file,
	 * never thrown; the result always starts with "\n".
	 */
	public StringBuffer runSSH(String userName, String password,
		String host, String strCommand, String strOutputFile) {
		DaSSH daSSH = null;
		String output = "";
		StringBuffer sb = new StringBuffer();

		try {
			daSSH = new DaSSH(userName, password, host);
			if (!daSSH.executeSshCommand(host, strCommand, strOutputFile))
				return sb.append("\nERROR: Could not run the command on " + host);
		} catch (SshException e) {
			logger.error(DiagAssistMsgID.ERROR,
				new Object[] {
					"ERROR During SSH Connect: " + e.getMessage() + " with stack: "
						+ e.getStackTrace()[0].getMethodName() });
			return sb.append("\nERROR During SSH Connect: " + e.getMessage());
		} catch (IOException e) {
			logger.error(DiagAssistMsgID.ERROR,
				new Object[] {
					"ERROR Writing to File: " + e.getMessage() + " with stack: "
						+ e.getStackTrace()[0].getMethodName() });
			return sb.append("\nERROR Writing to File: " + e.getMessage());
		}

		// Reached only after executeSshCommand reports success; the returned text is the content
		// of strOutputFile, not a captured stream.
		output = OsUtils.readFile(strOutputFile);
		sb.append("\n" + output);
		return sb;
	}

	public StringBuffer runRemoteCommand(String remoteHost, String command) {
		return runRemoteCommand(remoteHost, command, null);
	}

	/**
	 * Goes through runSSH with a fixed user and a fixed relative output file, so each call
	 * replaces the output file of the previous call in the working directory.
	 */
	public StringBuffer runRemoteCommand(String remoteHost, String command, String[] vars) {
		String user = "oracle";
		String password = "<password>";
		String strOutputFile = "last_ssh_out.txt";

		StringBuffer output = new StringBuffer("");

		/* Setting up any incoming environment variables to the command string */
		if ( vars != null ) {
			this.Debug("runRemoteCommand() with env[] array size: "+vars.length);
		}
		else {
			this.Debug("runRemoteCommand() error because env[] is null ");
		}
		if ( vars != null ) {
			for (int i=0; i < vars.length; i++ ) {
				this.Debug("ADDING: "+vars[i]);
				// Each variable is prepended, so they end up in reverse order: vars A=1 and B=2
				// with command ls give export B=2; export A=1; ls.
				command = "export "+vars[i]+"; "+command;
			}
			this.Debug("FINAL COMMAND: "+command);
		}
		output.append(runSSH(user,password,remoteHost,command,strOutputFile));
		return output;
	}

	public static void
	main (
			String[] args)
	{
		DaAgentCli cli = new DaAgentCli();

		int testMode = 0;

	    int    verbose           = 0;
	    int    metricMode        = 0;
	    int    daAgentMode       = 0;
		int    menuXmlMode       = 0;
		int    showCommandMode   = 0;
		int    helpMode          = 0;

		String EM_METRIC_TEST   = "";
		String SHOW_DA_COMMAND_ONLY = "";
		String RUN_DA_METRIC       = "";
		String RUN_DA_BATCH        = "";
		boolean skipBlankLines = false;

		String    menuXmlFile  = "";
		String    commandMenuMatch    = "";
        String    custom       = "";
     	String    commandXmlFile      = "";

		String commandMenu = "";
		String commandTitle = "";
		String commandType = "";
		String commandArgs = "";
		String test = "";

		if ( testMode != 0 )
		{
			EM_METRIC_TEST    = "EM_METRIC_TEST";
			SHOW_DA_COMMAND_ONLY = "SHOW_DA_COMMAND_ONLY";
			RUN_DA_METRIC    = "RUN_DA_METRIC";
			RUN_DA_BATCH     = "RUN_DA_BATCH";

			test = EM_METRIC_TEST;
			test = RUN_DA_METRIC;
			test = RUN_DA_BATCH;
			test = SHOW_DA_COMMAND_ONLY;
			test = "";
		}

		if ( testMode != 0 && test.equals(SHOW_DA_COMMAND_ONLY ) )
		{
			String rda_os_disk_metric_menu_xml = "./menus/host.metric.rda.disk.xml";
			String os_metric_menu_xml          = "./menus/host.metric.da.batch.xml";
			commandXmlFile = rda_os_disk_metric_menu_xml;
			commandXmlFile = os_metric_menu_xml;
			cli.setCommandXml(commandXmlFile);
			cli.showDaCommands();
			System.exit(0);
		}

		if ( testMode != 0 && test.equals(RUN_DA_BATCH) )
		{
			String rda_os_disk_metric_menu_xml = "./menus/host.metric.rda.disk.xml";
			String os_metric_menu_xml          = "./menus/host.metric.da.batch.xml";
			commandXmlFile = rda_os_disk_metric_menu_xml;
			commandXmlFile = os_metric_menu_xml;
			cli.setCommandXml(commandXmlFile);
			StringBuffer output = cli.runDaCommands("");
			System.out.println("<HTML><PRE>\n"+output.toString()+"\n</PRE></HTML>");
			System.exit(0);
		}

		if ( testMode != 0 && test.equals(RUN_DA_METRIC) )
		{
			String rda_os_disk_metric_menu_xml = "./menus/host.metric.rda.disk.xml";

			commandXmlFile = rda_os_disk_metric_menu_xml;
			cli.setCommandXml(commandXmlFile);
			System.out.println(cli.getDaMetric("",true));
			System.exit(0);
		}

		if ( testMode != 0 ) {

			String exadata_menu_xml    = "./menus/exadata.xml";

			String[] testArgs10 = {"-menu_xml_file", exadata_menu_xml,"-command_menu_match","rda_394" };

			args = testArgs10;

		}
		else
		if ( args.length == 0 )
		{
			// With no arguments only the short help is printed.
			cli.help(false);
			System.exit(0);
		}

		String arg = "";
		// Tests run in order and mostly by prefix, so their order matters: -menu_xml_file is
		// tested before -menu, -command_menu_match by exact match before the -command_menu prefix,
		// and -metric also catches -metric_xml_file. An argument matching no test is ignored.
		for (int i=0,sz=args.length; i<sz; i++) {
			arg = args[i];
			// Only arguments after -v are echoed, since verbose is set inside this loop.
			if ( verbose != 0 )
				System.out.println("Setting args["+i+"]: " + arg);

			if ( arg.startsWith("-?") || arg.startsWith("-h") ||
				 arg.startsWith("-help") ) {
				helpMode = 1;
			}
			else if ( arg.startsWith("-skip_blank_lines") ) {
				skipBlankLines = true;
			}
			else if ( arg.startsWith("-show_command_file") ) {
				showCommandMode = 1;
				// The file name is optional: the next argument is taken only when it does not
				// start with a dash; otherwise the file from -menu_xml_file is shown.
				if ( i + 1 < sz && !args[i + 1].startsWith("-") )
					commandXmlFile = args[++i].trim();
			}
			else if ( arg.startsWith("-menu_xml_file") ) {
				menuXmlMode = 1;
				i++;
				menuXmlFile = args[i].trim();
				if ( verbose != 0 )
					System.out.println("SETUP: menu_xml_file file: "+menuXmlFile);
			}
			else if ( arg.equals("-command_menu_match") ) {
				i++;
				commandMenuMatch = args[i];
			}
			else if ( arg.startsWith("-metric") ) {
				metricMode = 1;
				i++;
				commandXmlFile = args[i].trim();
				if ( verbose != 0 )
					System.out.println("SETUP: collect_metric file: "+commandXmlFile);
			}
			else
			if ( arg.startsWith("-da_agent") ) {
				daAgentMode = 1;
				i++;
				commandXmlFile = args[i].trim();
				if ( verbose != 0 )
					System.out.println("SETUP: collect_metric file: "+commandXmlFile);
			}
			else
			if ( arg.equals("-menu") ||
				 arg.startsWith("-command_menu") ) {
				i++;
				commandMenu = args[i];
			}
			else if ( arg.equals("-title") ||
					  arg.startsWith("-command_title") ) {
				i++;
				commandTitle = args[i];
			}
			else if ( arg.equals("-type") ||
					  arg.startsWith("-command_type") ) {
				i++;
				commandType = args[i];
			}
			else if ( arg.equals("-args") ||
					  arg.startsWith("-command_args") ) {
				i++;
				commandArgs = args[i];
			}
		    else
			if ( arg.startsWith("-custom") )
			{
				// Takes every remaining argument, so nothing after -custom is parsed as an option;
				// the joined text is used only in the verbose messages.
				custom = "custom "+args[i];
				for( i++;i<args.length;i++)
					custom += " "+args[i];
			}
			else
			if ( arg.startsWith("-v") )
			{
				verbose = 1;
				cli.debugOn = true;
			}
		} // for


		String output = "";

		// Exactly one mode runs, in this order: metric, da_agent, show_command_file, a full set of
		// menu, title, type and args, menu_xml_file, then help; help runs only when none of the
		// others applies.
		if ( metricMode != 0 )
		{
			if ( verbose != 0 )
				System.out.println("main() ... da.getDaMetric( "+
					custom+" ): "+commandXmlFile );
			// setCommandXml sets the batch UI type and getDaMetric then switches it to metric, so
			// this call order leaves metric in effect.
			cli.setCommandXml(commandXmlFile);
			// Negated because getDaMetric takes a show-blank-lines flag, not a skip flag.
			output = cli.getDaMetric("",!skipBlankLines).toString();
			System.out.println(output);
		}
		else if ( daAgentMode != 0 )
		{
			if ( verbose != 0 )
				System.out.println("main() ... da.runDaCommands( "+
					custom+" ): "+commandXmlFile );
			cli.setCommandXml(commandXmlFile);
			output = cli.runDaCommands("").toString();
			System.out.println(output);
		}
		else if ( showCommandMode != 0 )
		{
			cli.setCommandXml("".equals(commandXmlFile) ? menuXmlFile : commandXmlFile);
			cli.showDaCommands();
		}
		else if (   !"".equals(commandMenu) &&
					!"".equals(commandTitle) &&
					!"".equals(commandType) &&
					!"".equals(commandArgs)
				)
		{
			// All four fields must be non-empty; the single command then goes through getDaMetric,
			// so its output comes back as em_result lines.
			cli.setCommandXml(commandMenu, commandTitle, commandType, commandArgs);
			output = cli.getDaMetric("",!skipBlankLines).toString();
			System.out.println(output);
		}

		else if ( menuXmlMode != 0 ) {
			System.out.println("Collection file: "+menuXmlFile+", command_menu: "+commandMenuMatch);
			cli.setCommandXml(menuXmlFile);
			// An empty -command_menu_match runs every command in the file.
			output = cli.runDaCommands(commandMenuMatch).toString();
			System.out.println(output);
		}
		else if ( helpMode != 0 && verbose != 0 ) {
			cli.help(true);
		}
		else if ( helpMode != 0 ) {
			cli.help(false);
		}
		else {
			System.out.println("WARNING: Invalid Command Argument: (see help use: -h(elp) )\n");
		}
	} // main

} // class
