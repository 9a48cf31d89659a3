/*
 * Serves file-inspection commands given as one whitespace-separated text string: viewing a file,
 * listing a directory, dumping file contents character by character in character, decimal or hex
 * form, and pulling node values out of an XML file with an XPath. runApplication splits the
 * string, takes the first word as the command and looks up key=value options such as file=, path=,
 * match= and the contains=/starts_with=/ends_with= line filters. Environment tokens in paths are
 * expanded through the shared PropertiesManager before any file is opened. The dump output is
 * built by od, which zeroPadWith supports, and XPath lookups go through getXpathValue. The
 * request/error methods keep an error list in a field that setRequestDetails, executeRequest and
 * getErrorDetailsList share, and runOsCmd wraps shell commands for getVersion.
 */
package oracle.sysman.da.apps;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import oracle.sysman.da.common.DaAdminUtils;
import oracle.sysman.da.common.DiagAssistMsgID;
import oracle.sysman.da.common.Logger;
import oracle.sysman.da.common.StringUtils;
import oracle.sysman.da.utils.Constants;
import oracle.sysman.da.utils.OsUtils;
import oracle.sysman.da.utils.PropertiesManager;
import oracle.sysman.da.utils.RunOSCommandObj;
import oracle.sysman.da.utils.Stopwatch;
import oracle.sysman.da.utils.XmlUtils;
import oracle.sysman.da.utils.ZipUtils;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

public class FileApplicationImpl extends Constants implements DiagassistApps {
	private static final Logger LOGGER = Logger.getInstance(FileApplicationImpl.class);
	/**
	 * Only stored and returned by setVerbose/isVerbose; no other method here reads it.
	 */
	private boolean verbose = false;
    /**
     * Set by setRequestDetails; executeRequest checks it for null to know whether a request was
     * given first.
     */
    private HashMap requestParams;
    /**
     * Replaced with a new list by setRequestDetails and executeRequest on each call, so errors
     * never carry over between calls.
     */
    private ArrayList errorDetails;
	
	/**
	 * Assigns the inherited propertiesManager, which the path-handling branches of runApplication
	 * use for token replacement, so it must be set before runApplication runs.
	 */
	public FileApplicationImpl() {
	    propertiesManager = PropertiesManager.getInstance(); 
	    setupLogger(LOGGER);		
	}	

	public String getSummary(String topic) {
		return 		"TODO: Need to complete, Summary of File System... like Disk Details";
	}
	
	/**
	 * On Windows the output of "ver" is cut down to the text inside its square brackets. For
	 * example, "... [Version 10.0.1]" becomes "10.0.1" after the "Version " label and both
	 * brackets are removed. On Unix the raw "uname -v" output is returned, and on any other
	 * platform the result is an empty string.
	 */
	public String getVersion() {
    	String  OSversion = "";
    	String versionString = "";
        if (isWindows) {
			versionString = runOsCmd("ver");
        		// The check uses > 0, so output with no bracket, or with a bracket as its very
        		// first character, is returned trimmed but otherwise unchanged.
        		if (versionString.indexOf("[") > 0) {
        			versionString = versionString.substring(versionString.indexOf("["));
        	    	versionString = versionString.replaceAll("Version ", "");
        	    	versionString = versionString.replaceAll("\\[","");
        	    	versionString = versionString.replaceAll("\\]","");
        		}
        	return versionString.trim();
        }
        else if (isUnix)
        	return runOsCmd("uname -v");
        else
        	return OSversion;
	}
	/**
	 * Callers can't tell success from failure by type, because error and timeout results come back
	 * as text starting with "ERROR" or "WARNING".
	 */
	public String runOsCmd (String cmdToRun) {
		//Returns the Standard out or error of the command. OS agnostic (uses OsUtils and shell)
		String[] cmd = new String[1];
		// The whole command line goes in one array element, and setUseShell(true) lets the shell
		// split it into words.
		cmd[0] = cmdToRun;
		OsUtils osUtils = new OsUtils();
		osUtils.setUseShell(true);
		RunOSCommandObj cmdObj=null;
		try {
			// cmdObj stays null if this call throws, and that case is reported through the null
			// check that follows.
			cmdObj=OsUtils.runOSCommand(cmd, null, ".");
		} catch (IOException e) {
			LOGGER.error(DiagAssistMsgID.ERROR, new Object[] {"IOException running command: , Exception: " + e});
		}     
		if (cmdObj == null)
			return "ERROR running " + cmdToRun;
		// A zero exit value alone is not enough; standard output must also be non-null to be
		// returned as-is.
		if (cmdObj.getStdOut() != null && cmdObj.getExitvalue() == 0)  {
			//all was good and out goes to standard out
			LOGGER.debug("FileApplicaitonImpl() SUCCESS running " + cmdToRun + ", Exit value: " + cmdObj.getExitvalue()); 
			return cmdObj.getStdOut();
		}
		else if (cmdObj.getExitvalue() == -1) {
			//a timeout 
			LOGGER.debug("WARNING: Timeout waiting on command: " + cmd[0]  + "" );
			return  "WARNING: Timeout waiting on command: " + cmd[0] ; 
		}
		else {
			//exit not 0, some error running
			LOGGER.debug("##### STD.ERROR: " + cmdObj.getErrorMsg() + ", " + "#####   STD.OUT: " + cmdObj.getStdOut() );
			return "ERROR running " + cmdToRun + "\n Std.error: " + cmdObj.getErrorMsg() + "\nStd.out: " + cmdObj.getStdOut();
		}
	}
	/**
	 * Returns false when the map is null or contains either rejected key, "DOG" or "BADPARM". Each
	 * rejected key adds its own ErrorObj, so a map with both keys gives two errors. On success the
	 * error list is left empty.
	 */
	public boolean setRequestDetails(HashMap request) {
		boolean success = true;
        errorDetails = new ArrayList();
        requestParams = request;
        //process Request Object here, validate required values are there set for execution
        if (requestParams == null) {
        	// Returns right away, so the key loop below never runs on a null map.
        	ErrorObj errObj = new ErrorObj ( 1, "CODE-1", "Cannot pass null to setRequest parm" , "", "");
            errorDetails.add(errObj);
            setErrorDetailsList(errorDetails);
        	success = false;
        	return success;
        }
        for (Iterator iterator = requestParams.keySet().iterator(); iterator.hasNext();) {
            Object key = iterator.next();
            if (key.equals("DOG")) {
            	ErrorObj errObj = new ErrorObj ( 1, "CODE-1", "No DOG params" , "", "");
                errorDetails.add(errObj);
            	success = false;            	
            }
            if (key.equals("BADPARM")) {
            	ErrorObj errObj = new ErrorObj ( 1, "CODE-1", "No DOG params" , "", "");
                errorDetails.add(errObj);
            	success = false;            	
            }
        }
        // setErrorDetailsList only assigns the same list back to the field, so this call changes
        // nothing, since the field was already set at the top of the method.
        if (success == false)
        	setErrorDetailsList(errorDetails);
        return success;	
	}
	
	/**
	 * Returns null in every case. Its only effect is to rebuild the error list, which gets one
	 * entry when no request map has been stored.
	 */
	public StringBuffer executeRequest() {
        errorDetails = new ArrayList();
        if (requestParams == null) {
        	ErrorObj errObj = new ErrorObj ( 1, "CODE-1", "Cannot run until setupRequest with params has been run." , "", "");
            errorDetails.add(errObj);
            setErrorDetailsList(errorDetails);
        }
        return null;
	}

	public boolean validateRequirements() {
		return true;
	}
	/**
	 * Adds leading '0' characters until the string reaches totalColLength. For example,
	 * zeroPadWith("40", 10) takes fillLen 8 and gives "0000000040". A string already at or over
	 * the length is returned as it is.
	 */
	public static String zeroPadWith(String string, int totalColLength) {
		String zeros = "000000000000000000000000000000000000000000000000000000000";
		int fillLen = totalColLength - string.length();
		if (fillLen >  0) {
			return zeros.substring(0, fillLen) + string;
		}
		else {
			return string;
		}
	}
	
	/**
	 * format is given with its "format=" prefix and any dashes removed, so "format=-h" and "h"
	 * both pick hex, and an empty value falls back to "c". A character whose code is not below
	 * limit is treated specially: c mode appends it bare, with no trailing space, while d and h
	 * modes drop it from the output entirely. Each row is prefixed with its starting offset padded
	 * to 10 digits.
	 */
	public String od(String content, String format, int limit) {
		StringBuffer sb = new StringBuffer();
		String indent = "";
		String formOption = "";
		format = format.replace("format=","");
		if (format == null || format.length() < 1)
			formOption = "c";
		else 
			formOption = format.replaceAll("-", "");
		if (!"c".equals(formOption) && !"d".equals(formOption) && !"h".equals(formOption) ) {
			return "ERROR: invalid format od command, \nif using format=, valid values are c(character), d(decimal), h(hex)";
		}
		// Each character is written followed by a space, and \n and \r are shown as two-character
		// escapes so they don't break the row.
		if (formOption.equals("c")) {
			for (int i = 0; i< content.length() ; i++) {
				if (i == 0) 
					sb.append("\n" + zeroPadWith(i + "", 10) + indent + "    ");
				if ( content.charAt(i) < limit) {
				if (content.charAt(i) == '\n')
					sb.append("\\n" + "" + ' ');
				else if (content.charAt(i) == '\r')
					sb.append("\\r" + "" + ' ');
				else
					sb.append(content.charAt(i) + "" + ' ');
				}
				else {
					sb.append("" + content.charAt(i));
				}
				// This also fires at i = 0, so a second offset-0 prefix starts right after the
				// first character. Later rows begin after characters 40, 80 and so on, so each is
				// tagged with the index of the character that ended the row before it.
				if (i % 40 == 0) {
					sb.append("\n"+ zeroPadWith(i + "", 10) + indent + "    ");
				}	
			} 
		}
		else if (formOption.equals("d")) {
			StringBuffer tmpLine =  new StringBuffer();
			StringBuffer lineNum =  new StringBuffer();	
			String charVal = "";
			for (int i = 0; i< content.length() ; i++) {	
				charVal = "";
				if (content.charAt(i) < limit) {
					if (content.charAt(i) == '\n' )
						charVal = "\\n" ;
					else if (content.charAt(i) == '\r')
						charVal = "\\r";
					else
						charVal = content.charAt(i) + "";
			
					// Codes above 99 take three digits, so the character is given more left
					// padding to stay aligned over the wider number.
					if  (content.charAt(i) > 99) {
						tmpLine.append("   " + charVal + " ");
						lineNum.append(" " + (int)content.charAt(i) + " ");
					}
					else { //control cars and eol goes here
						// Escaped \n and \r are two characters wide, so they get one space less
						// padding than a plain character.
						if  (content.charAt(i) == '\n' || content.charAt(i) == '\r') {
							tmpLine.append(" " + charVal + " ");
							lineNum.append(" " + (int)content.charAt(i) + " ");
						}
						else {
							tmpLine.append("  " + charVal + " ");
							lineNum.append(" " + (int)content.charAt(i) + " ");
						}	
					}
					//on the first line, should show the range, account for 10 digits for col
					if (i == 0)  
						sb.append("\n" + zeroPadWith(i + "", 10) + indent + "      ");
					else if (i % 20 == 0 ) { // every 20 chars write out what we have then reinit
						sb.append(tmpLine.toString()  + "\n");
						sb.append("                " + lineNum.toString()  + "\n");
						sb.append("\n" + zeroPadWith(i + "", 10) + indent + "      ");
						tmpLine =  new StringBuffer();
						lineNum =  new StringBuffer();
					}
				}	
				
				
			}
			// Writes out the last partial row, which the modulo check never flushes.
			if (tmpLine.length() > 0) {
				sb.append(tmpLine.toString()  + "\n");
				sb.append("                " + lineNum.toString()  + "\n");
			}
		}
		else if (formOption.equals("h")) {
			// Same two-row layout as decimal mode, but the lower row holds hex codes and rows
			// break every lineOf = 15 characters.
			StringBuffer tmpLine =  new StringBuffer();
			StringBuffer lineNum =  new StringBuffer();	
			int lineOf = 15;
			String hexstr = "";
			for (int i = 0; i< content.length() ; i++) {	
				String charVal = "";
				char character  = content.charAt(i);
				int  ascii = character;
				hexstr = Integer.toHexString(ascii) + "";
				// Pads single-digit hex to two digits. For example, '\n' (10) gives "a", which
				// becomes "0a".
				if (hexstr.length() == 1) {
					hexstr = "0" + Integer.toHexString(ascii) + "";
				}	
				
				
				if ( ascii < limit) {
					if (character == '\n')
						charVal = "\\n" ;
					else if (character == '\r')
						charVal = "\\r";
					else
						charVal = content.charAt(i) + "";					
					// The > 99 test uses the decimal code even in hex mode, so characters from 'd'
					// onward get different padding than lower ones.
					if  ( character > 99) {
						tmpLine.append("  " + charVal + " ");
						lineNum.append(" " + hexstr + " ");
					}
					else { //control cars and eol goes here
						if  (character == '\n' || character == '\r') {
							tmpLine.append(" " + charVal + " ");
							lineNum.append(" " + hexstr + " ");
						}
						else {
							tmpLine.append("  " + charVal + " ");
							lineNum.append(" " + hexstr + " ");
						}
					}
					//on the first line, should show the range, account for 10 digits for col
					if (i == 0)  {
						sb.append("\n" + zeroPadWith(i + "", 10) + indent + "      ");;
					}
					else if (i % lineOf == 0 ) { // every lineOf chars write out what we have then reinit
						sb.append(tmpLine.toString()  + "\n");
						sb.append("                " + lineNum.toString()  + "\n");
						sb.append("\n" + zeroPadWith(i + "", 10) + indent + "      ");;
						tmpLine =  new StringBuffer();
						lineNum =  new StringBuffer();

					}
				}
			}
			if (tmpLine.length() > 0) {
				sb.append(tmpLine.toString()  + "\n");
				sb.append("                " + lineNum.toString()  + "\n");
			}
		}
		return sb.toString();
	}	

	 // Returns "nodeName=value" for every node matching the XPath in the given XML file
	 public static ArrayList getXpathValue(String absolutePath, String xPath) throws Exception {
		    ArrayList resultList = new ArrayList();
            String elValues = "";
            DOMParser parser = new DOMParser();
            parser.parse(XmlUtils.createURL(absolutePath));
            XMLElement xmlen = (XMLElement) parser.getDocument().getDocumentElement();
            NodeList xl = xmlen.selectNodes(xPath, xmlen);
            for (int i = 0; i < xl.getLength(); i++) {
            	elValues = xl.item(i).getChildNodes().item(0) == null ? "" : xl.item(i).getChildNodes().item(0).getNodeValue();
            	resultList.add("" + xl.item(i).getNodeName()+ "=" + elValues);
            }
            return resultList;
		}	
	
	
   
	
	/**
	 * Returns the whole report as one string. Problems are reported in the text itself as ERROR,
	 * WARNING or INFO lines rather than as exceptions. The Stopwatch is started but not read
	 * anywhere in this method.
	 */
	public String runApplication(String runTimeParam) {
		String searchString = "";
		String command = "";
		boolean subDirs = false; 
		boolean lineNums = false;
		StringBuffer sb = new StringBuffer();
		if (validateRequirements() == false) 
			return "WARNING: Could not run because ... " ;
		Stopwatch watch = new Stopwatch();
		watch.start();
		// args[0] becomes the command word, and every option is later looked up again in the full
		// runTimeParam rather than in args.
		String[] args = OsUtils.SplitData(runTimeParam, "\\s"); //white spaces
		if (args != null) {
	        command = args[0];
	        Debug("cmdType: " + command);
	        // Line numbers are turned on only by the exact text "true", in any letter case.
	        String line_numbers  = StringUtils.getArgsMatch(runTimeParam, "line_numbers=");
	        if (line_numbers != null && line_numbers.toLowerCase().equals("true"))
	        	lineNums = true;
			//get match patterns for files rather than Java GUI file filters
	        String line_filter_type  = "contains";
       		// Only one line filter applies, checked in this order: contains, then starts_with,
       		// then ends_with. The first non-empty value wins, and if all three are empty
       		// line_filter_type ends up as "" so no filtering is done.
       		searchString  = StringUtils.getArgsMatch(runTimeParam, "contains=");
       		if ("".equals(searchString)) {
       			searchString= StringUtils.getArgsMatch(runTimeParam, "starts_with=");
       			line_filter_type = "starts_with";
       		}
       		if ("".equals(searchString)) {
       			searchString= StringUtils.getArgsMatch(runTimeParam, "ends_with=");
       			line_filter_type = "ends_with";
       		}
       		if ("".equals(searchString))         			
       			line_filter_type = "";

			// This first check uses startsWith, but the branches below compare the whole command
			// with equals.
			if (command != null  && (command.toLowerCase().startsWith("get_file") ||
					command.toLowerCase().startsWith("get_dir") || 
					command.toLowerCase().startsWith("od") ||
					command.toLowerCase().startsWith("xpath") ||
	        		command.toLowerCase().startsWith("get_dir"))    )  {
				if (command.toLowerCase().equals("get_file")) {
					if (args.length > 0) {
						String filepath  = StringUtils.getArgsMatch(runTimeParam, "file=");
				        // "all_env" token replacement expands markers such as %%ORACLE_HOME%% in
				        // the path before the file is opened.
				        filepath = propertiesManager.tokenReplace(filepath, "all_env");
						if (lineNums) 
							sb.append("Viewing File: "+ filepath + " (Show Lines) \n\n");
						else 
							sb.append("Viewing File: "+ filepath + "\n\n");
						File file = new File(filepath);
						// An unreadable or missing file ends the method early, returning the
						// header plus an INFO line.
						if (!file.canRead()) { 
							sb.append("INFO: Could not read file: " + filepath + "\n\n");
							return sb.toString();
						}
						if (line_filter_type != "") {
							sb.append("Match Type: " + line_filter_type + ", Pattern: " + searchString + "\n");
							OsUtils.readFile(filepath);
                           	// The lines to print come from lineArray, read with the lineNums flag.
                           	// The pattern is tested against plainLines, read without numbering, so
                           	// a line-number prefix can't affect a starts_with match. Index i pairs
                           	// the two lists, which assumes both have the same length.
                           	ArrayList lineArray = OsUtils.readFileLines(filepath, lineNums);
                           	ArrayList plainLines = OsUtils.readFileLines(filepath, false);
                       		for (int i = 0; i < lineArray.size(); i++) {
                       			String currLine = (String) plainLines.get(i);
                       			if (line_filter_type.toLowerCase().equals("starts_with")   ) {  
                               		if (currLine.startsWith(searchString)  )  
                               			sb.append(lineArray.get(i) + "\n");
                       			}
                       			else if (line_filter_type.toLowerCase().equals("contains")   ) {  
                               		if (currLine.indexOf(searchString)>=0   )
                                 			sb.append(lineArray.get(i) + "\n");
                       			}
                       			else if (line_filter_type.toLowerCase().equals("ends_with")   ) {  
                               		if (currLine.endsWith(searchString)   )
                                 			sb.append(lineArray.get(i) + "\n");
                       			}
                           		
                       		}	
						} 
						else {
          					ArrayList lineArray = OsUtils.readFileLines(filepath, lineNums);
                       		for (int i = 0; i < lineArray.size(); i++) {
                       			String currLine = (String) lineArray.get(i);
                                sb.append(""+currLine+"\n");
                       		}		
						}
					} 
				} 
				//get_dir: directory listing
				else if (command.toLowerCase().equals("get_dir")) {
					if (args.length > 0) {
						String filepath = "";
						String fullpath  = StringUtils.getArgsMatch(runTimeParam, "path=");
				        filepath = propertiesManager.tokenReplace(fullpath, "all_env");
				        
						// An empty match= becomes "*", and this pattern is passed on to
						// ZipUtils.getFileList along with the subDirs flag.
						String filename = StringUtils.getArgsMatch(runTimeParam, "match=");
						if (filename==null || filename.length() == 0)
							filename = "*";
						String recursive  = StringUtils.getArgsMatch(runTimeParam, "sub_directories=");
						if(recursive.toLowerCase().equals("true"))
							subDirs = true;
						if (lineNums) 
							sb.append("Viewing Dir: "+ filepath + " (Show Files) \n\n");
						else
							sb.append("Viewing Dir: "+ filepath + "\n\n");
						File file = new File(filepath);
						if (!file.canRead()) { 
							sb.append("INFO: Could not read dir: " + filepath + "\n\n");
							return sb.toString();
						}
						boolean hascanExecute=false;
						DaAdminUtils daUtls = new DaAdminUtils();
						// Records whether File.canExecute exists, but canExecute is still set to
						// false below, so the execute column always prints '-'.
						hascanExecute = daUtls.classMethodExist("java.io.File","canExecute()");
						java.util.List fileNames = ZipUtils.getFileList(filepath,filename,subDirs);
						sb.append("Privs\tSize\tDate\t\t\tFile\n");

						for (int i = 0; i < fileNames.size(); i++) {
							file = new File ((String) fileNames.get(i));
		                    boolean canRead = file.canRead();
		                    boolean canWrite = file.canWrite();
		                    boolean canExecute = false;
		                    // lastModified returns 0 for a file that can't be stat'ed, which Date
		                    // shows as the epoch.
		                    String dateMod = new Date(file.lastModified()).toString() ;
							if(hascanExecute) {
								canExecute = false;
					    	}
							char readPriv = (canRead? 'r' : '-');
							char writePriv = (canWrite? 'w' : '-');
							char execPriv = '-';
							if (canExecute)
								writePriv = 'x';
							// A recursive listing prints absolute paths so that files with the
							// same name in different subdirectories can be told apart. A flat
							// listing prints the bare name.
							if (subDirs)
								sb.append("-" + readPriv + writePriv + execPriv + "\t" + file.length() + "\t" + dateMod  + "\t" + file.getAbsolutePath() + "\n");		
							else
								sb.append("-" + readPriv + writePriv + execPriv + "\t" + file.length() + "\t" + dateMod  + "\t" + file.getName() + "\n");										
						}
					}
				}					
				else if (command.toLowerCase().equals("od")) { 
					String filepath = "";
					if (args.length > 0) {
						filepath = StringUtils.getArgsMatch(runTimeParam, "file=");
				        filepath = propertiesManager.tokenReplace(filepath, "all_env");
				        OsUtils.readFile(filepath);
						String formatVal = StringUtils.getArgsMatch(runTimeParam, "format=");
						sb.append("Raw File View: " + filepath + " format: " + formatVal + "\n\n");
									
						File file = new File(filepath);
						if (!file.canRead()) { 
							sb.append("INFO: Could not read file: " + filepath + "\n\n");
							return sb.toString();
						}
						String raw;
						// ISO-8859-1 maps each byte to exactly one char from 0 to 255, so od sees
						// the file byte for byte. With limit 255, a 0xFF byte (255) is not below
						// the limit: c mode shows it bare and the other modes skip it.
						try {
							raw = new String(java.nio.file.Files.readAllBytes(file.toPath()), "ISO-8859-1");
						} catch (java.io.IOException e) {
							// If the byte read fails, the file is read again through
							// OsUtils.readFile instead.
							raw = OsUtils.readFile(filepath);
						}
						sb.append(od(raw, formatVal, 255));
					} 
				} 
				else if (command.toLowerCase().equals("xpath")) {
					String filePath = "";
					if (args.length > 0) {
						filePath = StringUtils.getArgsMatch(runTimeParam, "file=");
						String xPathMatch = StringUtils.getArgsMatch(runTimeParam, "match=");
				        filePath = propertiesManager.tokenReplace(filePath, "all_env");
						// The filter header is written only when a contains/starts_with/ends_with
						// option was given.
						if (line_filter_type != "") {
							sb.append("Xpath on File: " + filePath + " pattern: " + xPathMatch + "\n");
							sb.append("Match Results Type: " + line_filter_type + ", Pattern: " + searchString + "\n\n");
						}
						else {
							sb.append("Xpath on File: " + filePath + " pattern: " + xPathMatch + "\n\n");
						}
						File file = new File(filePath);
						if (!file.canRead()) { 
							sb.append("INFO: Could not read file: " + filePath + "\n\n");
							return sb.toString();
						}
						
						try {
						    ArrayList currList =  getXpathValue(filePath, xPathMatch);
						    for (int i = 0; i < currList.size(); i++) {
								String currLine = (String) currList.get(i);
								// Filters are tested against the whole "nodeName=value" string.
								// This is why starts_with=command_title in the help text matches
								// by element name.
								if (line_filter_type != "") {
	                            	if (line_filter_type.toLowerCase().equals("starts_with")   ) {  
	                            		if (currLine.startsWith(searchString)  )  
	                            			sb.append(currList.get(i) + "\n");
	                            	}
	                            	else if (line_filter_type.toLowerCase().equals("contains")   ) {  
	                            		if (currLine.indexOf(searchString)>=0   )
	                            			sb.append(currList.get(i) + "\n");
	                            	}
	                            	else if (line_filter_type.toLowerCase().equals("ends_with")   ) {  
	                            		if (currLine.endsWith(searchString)   )
	                            			sb.append(currList.get(i) + "\n");
	                            	}
								}
								else
									sb.append(currLine + "\n");								
						    }
						}
						catch (Exception exc) {
					     LOGGER.error(DiagAssistMsgID.ERROR, new Object[] {"Exception Array or getXpathValue: , Exception: " + exc  });	 
						}
					} 
				} 
			}
			else {
				// The error message repeats the full parameter string so the caller can see what
				// was rejected.
				return "ERROR: Invalid command: " + runTimeParam;
			}	
		}
		else {
			// Reached only when SplitData returns null for the input.
			return "WARNING: Invalid FileApplicationImpl command first word: should be get_file, get_dir, od.";
		}
		return sb.toString();
	}

	public String getExtendedHelp(String topic) {
		return null;
	}
	public String getDocumentation(String topic) {
		return null;
	}
	
	/**
	 * validateRequirements always returns true, so this always reports that no setup is needed.
	 */
	public String getSetupStatus() {
		if (validateRequirements() == false) 
			return "WARNING: Could not run because ????  did not have  program.";
		return "INFO: No setup required for file collection. ";
	}	
	
	/**
	 * Writes nothing unless debug is enabled and logging has been configured.
	 */
	public void log(String msgLine) {
		if (LOGGER.isDebugEnabled() && Logger.isLoggingConfigured()) {
			LOGGER.debug(msgLine);
		}
	}
	
	public boolean setupApplication(HashMap hashmap) {
		return false;
	}

	
	/**
	 * Stores the given list as it is, so later changes the caller makes to that list are seen
	 * through getErrorDetailsList.
	 */
	public void setErrorDetailsList(ArrayList errorDetails) {
			this.errorDetails = errorDetails;		
	}
	
	/**
	 * Creates an empty list when needed, so the result is never null even before a request has
	 * been set.
	 */
	public ArrayList getErrorDetailsList() {
		if (this.errorDetails == null) {
			this.errorDetails = new ArrayList();		
		}
		return  this.errorDetails;	
	}

	
	
	/**
	 * Returns fixed usage text with examples for each of the four commands: get_file, xpath,
	 * get_dir and od.
	 */
	public String getHelp() {
		if (validateRequirements() == false) 
			return "WARNING: Could not run because ????  did not have  program.";
		String help = "\n";
		help += "File Application Interface - FileApplicationImpl\n";
		help += "\n";
		help += "File Viewing and Extraction\n";
		help += "\n";
		help += "  Get File\n";
		help += "    get_file file=D:\\java.java line_numbers=true\n";
		help += "    get_file file=D:\\java.java\n";
		help += "    get_file file=D:\\java.java contains=ORACLE \n";
		help += "    get_file file=D:\\java.java starts_with=ORACLE\n";
		help += "    get_file file=D:\\java.java ends_with=ORA show_lines=true\n";
		help += "\n";

		help += "  Xpath Element or Attribute Extraction\n";
		help += "    ie. host.xml\n";
		help += "    TargetMetadata META_VER=3.1 TYPE=host CATEGORY_PROPERTIES=OS...\n";
		help += "    xpath match=/TargetMetadata/@TYPE|/TargetMetadata/@META_VER|...\n";
		help += "    xpath match=//command_title|//command_args file=.\\menus\\qa_menus.xml\n";
		help += "    xpath contains=set_ match=//command_title|//command_args\n";
		help += "          file=.\\menus\\qa_menus.xml \n";
		help += "    xpath starts_with=command_title match=//command_title|//command_args\n";
		help += "          file=.\\menus\\qa_menus.xml\n";
		help += "\n";

		help += "  Get Directory Listing\n";
		help += "    get_dir path=D:\\tmp, match=RDA_PERF.*.txt } ;     \n";
		help += "    get_dir path=%%ORACLE_HOME%%\\rda match=(?i)RDA.* sub_directories=true\n";
		help += "    get_dir path=D:\\tmp\n";
		help += "\n";


		help += "  Unix Like Octal Dump \n";
		help += "    Option: format option: c char, d decimal, h hex  \n";
		help += "    od file=D:\\java.java format=d \n";
		help += "    od file=D:\\java.java              - should default to c for character mode\n";
		help += "    od file=D:\\java.java format=x     - should get invalid format= option\n";
		// %%DA_HOME%% is expanded by the all_env token replacement that every file-path option
		// goes through.
		help += "    od file=%%DA_HOME%%/config/user.properties format=h - should replace DA_HOME\n";
		
		
		return help;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	public boolean isVerbose() {
		return verbose;
	}	
}
