package oracle.sysman.da.common;

import java.awt.HeadlessException;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.JOptionPane;

import oracle.sysman.da.security.DaWallet;
import oracle.sysman.da.utils.Constants;
import oracle.sysman.da.utils.CreateDraftServiceRequest;
import oracle.sysman.da.utils.DaDownload;
import oracle.sysman.da.utils.DiagPkgUpload;
import oracle.sysman.da.utils.EraserThread;
import oracle.sysman.da.utils.OsUtils;
import oracle.sysman.da.utils.PropertiesManager;
import oracle.sysman.da.utils.ZipUtils;

/**
 *
 * DaAdminUtils this Class provides the functionality for Cli DaCli/Menu and the
 * admin.da such as utility functions called by the menu files and by commands
 * within the Da Cli.
 *
 * This class extends the Constants class.
 */


public class DaAdminUtils extends Constants 
{
	/* oracle home and sid, loaded from the properties manager */
	private String oracleHome = "";
	private String oracleSid  = "";
	
	private static final Logger logger = Logger.getInstance(DaAdminUtils.class);
	/**
	 * The one reader of the console: every prompt reads from it, so lines typed ahead or piped in
	 * stay for the prompts that follow.
	 */
	private static final BufferedReader CONSOLE = new BufferedReader(new InputStreamReader(System.in));
		
	
	/**
	 * Constructor
	 */
	public DaAdminUtils() {
		// propertiesManager is inherited from Constants, and every method here relies on it being
		// set at this point.
		propertiesManager = PropertiesManager.getInstance();		
		setupLogger(logger);
	}
	
	/**
	 * populateOracleEnv: reads ORACLE_HOME and ORACLE_SID via the properties manager
	 */
	public void populateOracleEnv() {
		// The field always takes the raw value, even when it is empty or the literal "null". The
		// check only decides between logging and calling the setter.
		oracleHome = propertiesManager.getOracle_home();
		if ( "".equals(oracleHome) || "null".equals(oracleHome) ) {		
		    logger.debug("### Missing ENV ORACLE_HOME value ");	
		} else {
			setOracle_home(oracleHome);
		}
		
		// The field always takes the raw value, even when it is empty or the literal "null". The
		// check only decides between logging and calling the setter.
		oracleSid = propertiesManager.getORACLE_SID();
		if ( "".equals(oracleSid) || "null".equals(oracleSid) ) {		
		    logger.debug("### Missing ENV ORACLE_SID value ");	
		} else {
			setOracle_sid(oracleSid);
		}
	}	

	
	/**
	 * setOracle_home: the setter for the oracleHome.
	 * @param _oracleHome - path passed in
	 */
	public void setOracle_home (String _oracleHome) {
		oracleHome = _oracleHome;
	}

	/**
	 * getOracle_home: the getter for the oracleHome.
	 */
	public String getOracle_home () {
		return oracleHome;
	}
	
	
	/**
	 * setOracle_sid: the setter for the oracleSid.
	 * @param _oracleSid - sid passed in
	 */
	public void setOracle_sid (String _oracleSid) {
		oracleSid = _oracleSid;
	}

	/**
	 * getOracle_sid: the getter for the oracleSid.
	 */
	public String getOracle_sid () {
		return oracleSid;
	}	
    	
	/**
	 * getFirstFileMatch: Wrapper to call ZipUtil's getFileList and grab the first thing, use to get a dir when you already know directory pattern to match on
	 * 
	 * @param   searchDirectory - the directory we search, i.e: output
	 * @param   filePattern - pattern to try to match for, i.e: .*10[0-9]{16}.*\.[a-z]    (for a wallet)
	 * @param   searchSubDir - boolean if we should recurse sub-dirs.
	 * @return  getFirstFileMatch - String of return the first file match, i.e:  output/dat12h/wallet/key.txt
	 */	  
	public String getFirstFileMatch(String searchDirectory, String filePattern, boolean searchSubDir) {
		String firstMatch = "";
		ZipUtils zipUtils = new ZipUtils();
		List fileMatchList = zipUtils.getFileList(searchDirectory, filePattern, searchSubDir);
		// The loop runs exactly once. It returns the first match, or "" when the list is empty.
		for (int i=0; i<=0; i++) {
			if (i < fileMatchList.size()) {
				firstMatch = (String) fileMatchList.get(i);
			}
		}
		return firstMatch;
	}
    
    /**
     * createDaZipByKey method will use the ZipUtils from common package 
     * to generate the zip file from the files which were generated during this
     * DA collection session.
     *         
     * @param  SessionKeyDate (the session key date to be used in the filter search for file/dir collections)
     * @return int with the result of ZipUtils.createZipFile
     */
    public int createDaZipByKey_Orig(String SessionKeyDate) {
    	int daZipGenNumber = 0;
    	String daZipFileLongName = "output"+File.separator+"DA_"+propertiesManager.getSESSION_KEY_DATE()+".zip";
    	String daZipFileFilter = ".*"+SessionKeyDate+".*\\.[a-z]*";
    	boolean includeSourceDir = true;
    	boolean packageAlongSubDir = true;    	
    	// This is used only for debug output. The zip name above uses the properties session key,
    	// not the parameter.
    	Debug("Check Match First One: " + getFirstFileMatch("output", daZipFileFilter, true));
    	daZipGenNumber = ZipUtils.createZipFile(daZipFileLongName, "output", daZipFileFilter, includeSourceDir, packageAlongSubDir);
    	return daZipGenNumber;
    }    
    
   
    /**
     * createManifestXml method will create the manifest.xml which will be zipped along 
     * with the listed file in this XML when ZIP created to send to SR.
     *         
     * @param  sessionFiles (the sessionFiles loaded during collection session)
     * @return StringBuffer with xml content
     * 
     * <?xml version="1.0" encoding="US-ASCII"?>
     *   <MANIFEST PACKAGE_ID="1456092310000">
     *     <TITLE>Manifest for DA package 1456092310000</TITLE>
     *     <PACKAGE_DETAILS>
     *       <PACKAGE_ID>1456092310000</PACKAGE_ID>
     *       <CREATION_TIME>2016-02-22 06:25:10 PM PST</CREATION_TIME>
     *       <ARCHIVE_TIME>2016-02-22 06:25:19 PM PST</ARCHIVE_TIME>
     *       <SEQUENCE>1</SEQUENCE>
     *       <PACKAGE_MODE>Complete</PACKAGE_MODE>
     *       <PACKAGE_STATUS>Generating</PACKAGE_STATUS>
     *     </PACKAGE_DETAILS>
     *     <CONTENTS_SUMMARY>
     *       <MAIN_PROBLEMS></MAIN_PROBLEMS>
     *     </CONTENTS_SUMMARY>
     *     <ADR_DETAILS>
     *       <PRODUCT>rdbms</PRODUCT>
     *       <TARGET>casprd</TARGET>
     *       <INSTANCE>CASPRD1</INSTANCE>
     *       <ADR_BASE>/u01/app/oracle</ADR_BASE>
     *       <ADR_HOME>/u01/app/oracle/diag/rdbms/casprd/CASPRD1</ADR_HOME>
     *       <OCM_GUID></OCM_GUID>
     *     </ADR_DETAILS>
     *       <FILES>
     *         <FILE>
     *           <FILE_NAME>Customer_GUID_CASPRD_info.txt</FILE_NAME>
     *           <LOCATION>/u01/app/oracle/product/12.1.0.2/dbhome_1/admin/dbCASPRD/da/dat22l/info/output</LOCATION>
     *           <SIZE>3177</SIZE>
     *           <FILE_TIME>2016-02-19 12:19:21 PM PST</FILE_TIME>
     *           <INCIDENT_ID/>
     *         </FILE>
     *       </FILES>
     *     </MANIFEST>  
     */    
    public StringBuffer createManifestXml(ArrayList sessionFiles) {
    	StringBuffer manifestStringBuffer = new StringBuffer();
    	String manifestXmlHeader;
    	String packageXmlFileTemplateElem;
    	StringBuffer manifestXmlFilesElem = new StringBuffer();
    	String manifestXmlFooter;
    	
    	populateOracleEnv();
    	
    	// The pattern uses a 12-hour clock with an AM/PM marker and the time zone name, matching
    	// the layout shown above.
    	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa zzz");
    	Date date = new Date();    	
    	String dateString = dateFormat.format(date);
    	
    	// The ADR home for the SID, "NOT_FOUND" when no SID was loaded.
    	String adrHome = "";
    	if ( oracleSid != null && oracleSid.length() >= 1 ) {
        	adrHome = propertiesManager.getAdrHomes(oracleSid);    		
    	} else {
    		adrHome = "NOT_FOUND";
    	}
    	
		// The header is built before the loop below reuses dateString for each file's time.
		// CREATION_TIME and ARCHIVE_TIME therefore both carry the current time.
		manifestXmlHeader = 
	   	   "<?xml version=\"1.0\" encoding=\"US-ASCII\"?>"+
	   	   "\n<MANIFEST PACKAGE_ID=\""+propertiesManager.getSESSION_KEY_DATE()+"\">" +
	   	   "\n  <TITLE>Manifest for DA package "+propertiesManager.getSESSION_KEY_DATE() +"</TITLE>" +
	   	   "\n  <PACKAGE_DETAILS>" +
	   	   "\n    <PACKAGE_ID>"+propertiesManager.getSESSION_KEY_DATE()+"</PACKAGE_ID>" +
	   	   "\n    <CREATION_TIME>"+dateString+"</CREATION_TIME>" +
	   	   "\n    <ARCHIVE_TIME>"+dateString+"</ARCHIVE_TIME>" +
	   	   "\n    <SEQUENCE>1</SEQUENCE>" +
	   	   "\n    <PACKAGE_MODE>Complete</PACKAGE_MODE>"+
	   	   "\n    <PACKAGE_STATUS>Generating</PACKAGE_STATUS>" +
	   	   "\n  </PACKAGE_DETAILS>" +
	   	   "\n  <CONTENTS_SUMMARY>" +
	   	   "\n    <MAIN_PROBLEMS></MAIN_PROBLEMS>" +
	   	   "\n  </CONTENTS_SUMMARY>" +
	   	   "\n  <ADR_DETAILS>" +
	   	   "\n    <PRODUCT>rdbms</PRODUCT>"+
	   	   "\n    <TARGET>casprd</TARGET>" +
	   	   "\n    <INSTANCE>CASPRD1</INSTANCE>" +
	   	   "\n    <ADR_BASE>"+propertiesManager.getAdrBase()+"</ADR_BASE>" +
	   	   "\n    <ADR_HOME>"+adrHome+"</ADR_HOME>" +
	   	   "\n    <OCM_GUID></OCM_GUID>" +
	   	   "\n  </ADR_DETAILS>";
      		
    	manifestXmlFooter ="\n</MANIFEST>";
 	
		manifestXmlFilesElem.append("\n<FILES>");
		// Only {0} to {3} appear, so the fifth array element is ignored and INCIDENT_ID is always
		// empty.
		packageXmlFileTemplateElem = "\n  <FILE>\n    <FILE_NAME>{0}</FILE_NAME>\n    <LOCATION>{1}</LOCATION>\n    <SIZE>{2}</SIZE>\n    <FILE_TIME>{3}</FILE_TIME>\n    <INCIDENT_ID/> \n  </FILE>"; 		
        MessageFormat manifestXmlFilesFormat = new MessageFormat(packageXmlFileTemplateElem);
        for (int x=0; x < sessionFiles.size(); x++) {
        	String fileName = "";
        	String filePath = "";
        	String fileSize = "";
        	String incidentId = "";
        	// Each entry must be a String path. For a bare file name getParent is null, which
        	// MessageFormat writes as "null".
        	File f = new File( (String) sessionFiles.get(x) );
        	fileName = f.getName();
        	filePath = f.getParent();
        	// The size is passed as text so MessageFormat does not group digits; 3177 stays "3177"
        	// rather than "3,177".
        	fileSize = f.length()+"";
        	dateString = dateFormat.format( new Date( f.lastModified() ) );
        	Object[] packageXmlFileElemSet = {fileName, filePath, fileSize, dateString, incidentId};
        	manifestXmlFilesElem.append(manifestXmlFilesFormat.format(packageXmlFileElemSet));
        }	
        manifestXmlFilesElem.append("\n</FILES>");
        
        manifestStringBuffer.append(manifestXmlHeader);
        manifestStringBuffer.append(manifestXmlFilesElem);
        manifestStringBuffer.append(manifestXmlFooter);
    	return manifestStringBuffer;
    }    
       
    /**
     * createMetadataXml method will create the metadata.xml which will be zipped along 
     * with the listed file in this XML when ZIP created to send to SR.
     * 
     * <?xml version='1.0' encoding='US-ASCII'?>
    <PACKAGE>
      <PACKAGE_ID>1456092310000</PACKAGE_ID>
      <PACKAGE_NAME>DA_1456092310000</PACKAGE_NAME>
      <MODE>Complete</MODE>
      <SEQUENCE>1</SEQUENCE>
      <LAST_COMPLETE>1</LAST_COMPLETE>
      <DATE>2016-02-22 06:25:19 PM PST</DATE>
      <ADR_BASE>/u01/app/oracle</ADR_BASE>
      <ADR_HOME>/u01/app/oracle/diag/rdbms/casprd/CASPRD1</ADR_HOME>
      <PROD_NAME>rdbms</PROD_NAME>
      <PROD_ID>casprd</PROD_ID>
      <INST_ID>CASPRD1</INST_ID>
      <OCM_GUID></OCM_GUID>
      <FINALIZED>1</FINALIZED>
    </PACKAGE>   
     *  
     * @return String with xml content
     */    
    public String createMetadataXml() {    	
    	String metaDataXmlContent = "";    	
    	populateOracleEnv();
    	
    	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa zzz");
    	Date date = new Date();
    	
    	// The ADR home for the SID, "NOT_FOUND" when no SID was loaded.
    	String adrHome = "";
    	if ( oracleSid != null && oracleSid.length() >= 1 ) {
        	adrHome = propertiesManager.getAdrHomes(oracleSid);    		
    	} else {
    		adrHome = "NOT_FOUND";
    	}
    	String product = "";
    	String target = "";
    	String instance = "";
    	String[] adrHomeElems; // example rdbms/casprd
    	// Splitting on both / and \ gives the same parts for Windows and Unix paths. A four-part
    	// result is read as x/product/target/instance. A longer one takes parts 2, 4 and 6, so it
    	// needs at least seven parts. Any other length leaves the three fields empty.
    	adrHomeElems = OsUtils.SplitData(adrHome, "[/\\\\]");  // needed for ADR_HOME in Windows or Unix/Linux
    	if (adrHomeElems.length == 4) {
    		product = adrHomeElems[1];
    		target = adrHomeElems[2];
    		instance = adrHomeElems[3];
    	} else if (adrHomeElems.length > 6) {
    		product = adrHomeElems[2];
    		target = adrHomeElems[4];
    		instance = adrHomeElems[6]; 		
    	} 
    	
		metaDataXmlContent =
		"<?xml version=\"1.0\" encoding=\"US-ASCII\"?>\n" +
		"   <PACKAGE>\n" +
		"   <PACKAGE_ID>"+propertiesManager.getSESSION_KEY_DATE()+"</PACKAGE_ID>\n" +
		"   <PACKAGE_NAME>DA_"+propertiesManager.getSESSION_KEY_DATE()+"</PACKAGE_NAME>\n" +
		"   <MODE>Complete</MODE>\n"+
		"   <SEQUENCE>1</SEQUENCE>\n" +
		"   <LAST_COMPLETE>1</LAST_COMPLETE>\n" +
		"   <DATE>"+dateFormat.format(date)+"</DATE>\n" +
		"   <ADR_BASE>"+propertiesManager.getAdrBase()+"</ADR_BASE>\n" +
		"   <ADR_HOME>"+adrHome+"</ADR_HOME>\n" +
		"   <PROD_NAME>" + product + "</PROD_NAME>\n"+
		"   <PROD_ID>" + target + "</PROD_ID>\n"+
		"   <INST_ID>" + instance + "</INST_ID>\n" +
		"   <OCM_GUID></OCM_GUID>\n" +
		"   <FINALIZED>1</FINALIZED>\n" +
		"</PACKAGE>";		
			
    	
    	return metaDataXmlContent;
    }     
    
    /**
     * createDaZipByKey method will use the ZipUtils from common package 
     * to generate the zip file from the files which were generated during this
     * DA collection session.  Using time stamp from the re-run name session as the key
     * within the file name to search in the matching dir naming
     *         
     * @param  SessionKeyDate (the session key date to be used in the filter search for file/dir collections)
     * @param  daUploadZipName (the zip file to create, i.e: DA_ORA-00600_SR_1-11-038916820_0713141000.zip)
     * @return int with the result of ZipUtils.createZipFromList, 0 when no files were found
     */
    @SuppressWarnings("unchecked")
	public int createDaZipByKey(String SessionKeyDate, String daUploadZipName) {
    	int daFileCount = 0;
    	// Picks any file whose path contains the session key and ends in a lowercase extension,
    	// plus zips starting with "ORA" that carry the key.
    	String daFileFilter  = ".*"+SessionKeyDate+".*\\.[a-z]*" + "|" + "ORA.*" + SessionKeyDate + ".*.zip" ;
    	
    	String searchDirPath = propertiesManager.getOutputDirectory(); 
    	ArrayList<String> matchingFileList = (ArrayList<String>) ZipUtils.getFileList(searchDirPath, daFileFilter, true);
    	
    	// skip files from earlier sr_uploads
    	ArrayList<String> filteredFileList = new ArrayList<String>();
    	for (int filterInx = 0; filterInx < matchingFileList.size(); filterInx++) {
			// This drops earlier upload zips, which upload() writes under output/sr_uploads with
			// the session key in their name; they would otherwise match the filter. A path is kept
			// when "sr_uploads" is absent or begins at index 0.
			if (matchingFileList.get(filterInx).indexOf("sr_uploads") <= 0) {
				daFileCount ++;
				filteredFileList.add(matchingFileList.get(filterInx));				
			}
		}
    	matchingFileList = filteredFileList;
    	
    	// Additional paths listed in the collection log file
    	// each line is split on commas: the session key is in column 1, the FILE=/DIR= entry in column 3
    	ArrayList<String> collectionLogFileInfo = OsUtils.readFileLines(DA_COLLECTION_LOG);
    	String collectionPathInfo;
    	String[] collectionPathElems;
    	for (int colLogInx = 0; colLogInx < collectionLogFileInfo.size(); colLogInx++) {
    		// read each line and figure out if the entry is a directory or a file
    		collectionPathInfo = collectionLogFileInfo.get(colLogInx);
    		collectionPathElems = OsUtils.SplitData(collectionPathInfo, ",");
    		// Entries come from the five-argument logCollectedFiles. For example, "date, key, sid,
    		// FILE=/p/a.trc, tag" splits into five parts, so column 3 is " FILE=/p/a.trc" with a
    		// leading space. Lines written by the two-argument form have only three parts and are
    		// never read here. A path containing a comma splits into extra columns.
    		if (collectionPathElems.length > 4 ) {
    			boolean ignoreStuff = true;
    			// matches() must cover the whole column, leading space included. A hit means the
    			// file filter already picked the entry up.
    			if ( collectionPathElems[3].matches(daFileFilter) ) ignoreStuff = false; // already picked up by the file filter
    			if ( collectionPathElems[1].indexOf(SessionKeyDate) >= 0 && ignoreStuff ) {			
	    			// The leading space left by ", " puts "FILE=" at index 1, which is why the
	    			// test is > 0. The same holds for "DIR=" below.
	    			if ( collectionPathElems[3].indexOf("FILE=") > 0) {
	    				String filePath2 = collectionPathElems[3].replaceAll("FILE=", "").trim();
	    				// A "*" after the first character is resolved to a single file by
	    				// OsUtils.getNewestFile.
	    				if (filePath2.indexOf("*") > 0) filePath2 = OsUtils.getNewestFile(filePath2);
	    				File testFilePath = new File(filePath2);
	    				if ( testFilePath.canRead() && testFilePath.isFile() ) {
	    					daFileCount ++;
	    					matchingFileList.add(filePath2);
	    				} else {
	    					System.out.println("Warning: Could no longer read or find file: " + filePath2);
	    				}
	    			} else if ( collectionPathElems[3].indexOf("DIR=") > 0 ) {
	    				String dirPath1 = collectionPathElems[3].replaceAll("DIR=", "").trim();
	    				File testDirPath = new File( dirPath1 );
	    				if ( testDirPath.canRead() && testDirPath.isDirectory() ) {
		    				// lets get a sub-file list to place into our overall file list and count
		    				ArrayList<String> subDirfileList = (ArrayList<String>) ZipUtils.getFileList(dirPath1, "*", true);
		    				if (subDirfileList.size() > 0) {
			    				for (int ddx = 0; ddx < subDirfileList.size(); ddx++) {
			    					daFileCount ++;
			    					matchingFileList.add( subDirfileList.get(ddx) );
			    				}
		    				}
	    				} else {
	    					logger.debug("ERROR: Could not read provided path as a directory: " + dirPath1);
	    				}
	    			}
    			}
    		}
    	}
    	
    	// lets add the root ASR log file    	
    	File asrLogFile = new File(ASR_LOG_FILE);
    	// The ASR log is added only when readable, and it is not counted in daFileCount.
    	if ( asrLogFile.canRead() ) {
    		matchingFileList.add(ASR_LOG_FILE);
    	}
    	
    	// lets include our daCollectionFile log file as well, so we include our stuff in the upload XML
    	File daCollFile = new File(DA_COLLECTION_LOG);
    	if ( daCollFile.canRead() ) {
    		matchingFileList.add(DA_COLLECTION_LOG);
    	}    	
    	
    	// copy output.xsl into the spool directory so it goes into the upload zip
    	File outXmlFile = new File(DA_OUTPUT_XSL);
    	boolean copyOutputXsl = false;
    	if ( outXmlFile.canRead() ) {
    		String outputDaXslFile = propertiesManager.getOutputDirectory()+File.separator+"spool"+File.separator+outXmlFile.getName();
    		// The copy is placed in output/spool and is listed only when the copy reports success.
    		// An IOException is logged and the zip goes ahead without it.
    		try {
				copyOutputXsl = OsUtils.copy(DA_OUTPUT_XSL, outputDaXslFile);
			} catch (IOException io) {
   			 logger.error(DiagAssistMsgID.ERROR, "Error while cp output.xsl from menus to sr_upload: " + io.getMessage());	
   		    }    		
    		if ( copyOutputXsl ) {    		
    			matchingFileList.add( outputDaXslFile );
    		}
    	}    	
    	
    	// write out the manifest.xml + metadata.xml in the /output dir 
    	
    	// create metadata.xml
    	String daMetaDataXmlFile = propertiesManager.getOutputDirectory()+File.separator+"metadata.xml";
    	OsUtils.writeFile(daMetaDataXmlFile, createMetadataXml());
    	matchingFileList.add(daMetaDataXmlFile); 	
    	    	    	
    	// create manifest.xml
    	String daManifestXmlFile = propertiesManager.getOutputDirectory()+File.separator+"manifest.xml";
    	OsUtils.writeFile(daManifestXmlFile, createManifestXml(matchingFileList).toString() );     	
    	matchingFileList.add(daManifestXmlFile);     	
    	
    	int daFileCountCheck = 0;
    	// daFileCount counts only session files from the output directory and the collection log.
    	// The ASR log, collection log, output.xsl, metadata.xml and manifest.xml alone never
    	// produce a zip, and 0 is returned in that case.
    	if (daFileCount > 0) {    	
    		// This strips the last six characters, the length of "output". An output directory of
    		// "/u01/da/output" gives "/u01/da/" as the base that zip entry names are taken
    		// against. The output directory path must be at least six characters long, or
    		// substring throws.
    		daFileCountCheck = ZipUtils.createZipFromList(daUploadZipName, matchingFileList, searchDirPath.substring(0, searchDirPath.length()-6) );
    	}
    	
    	return daFileCountCheck;
    }    
    
    
    /**
     * logCollectedFiles appends an entry to the collection log file
     * to record the collected files.
     * 
     * @param  String - a IO path
     * @param  String - isFile is either: file, dir, or unknown
     * @return n/a
     */
    public void logCollectedFiles(String pathName, String isFile) {
    	String logEntry;
    	String dateTimeString = "";    	
    	Date date = new Date();    	
    	SimpleDateFormat simpleDataFormat = new SimpleDateFormat("MM-dd-yy HH:mm:ss");
    	dateTimeString = simpleDataFormat.format(date);	
    	
    	if ("file".equals(isFile)) {
            // This three-column form has no SID or tag. createDaZipByKey needs more than four
            // columns, so it ignores these lines.
            logEntry = dateTimeString+", "+propertiesManager.getSESSION_KEY_DATE()+", FILE="+pathName+"\r\n";    		
    	} else if ("dir".equals(isFile)) {
            logEntry = dateTimeString+", "+propertiesManager.getSESSION_KEY_DATE()+", DIR="+pathName+"\r\n";    		
    	} else {
            logEntry = dateTimeString+", "+propertiesManager.getSESSION_KEY_DATE()+", UNKNOWN="+pathName+"\r\n";    		    		
    	}
        OsUtils.appendToFile(DA_COLLECTION_LOG, logEntry);
    }
    
    /**
     * logCollectedFiles appends an entry to the collection log file
     * to record the files we collected.
     * 
     * @param  String - oraSid is SID
     * @param  String - isFile is either: file, dir, or unknown
     * @param  String - a IO path
     * @param  String - problemTag is the Mos ID or just a DRILL tag, if desired
     * @return n/a
     */
    public void logCollectedFiles(String oraSid, String isFile, String pathName, String problemTag) {
	    logCollectedFiles(oraSid, isFile, pathName, problemTag, ""); 	
    }
    
    /**
     * logCollectedFiles appends an entry to the collection log file
     * to record the files we collected.
     * 
     * @param  String - oraSid is SID
     * @param  String - isFile is either: file, dir, or unknown
     * @param  String - a IO path
     * @param  String - problemTag is the Mos ID or just a DRILL tag, if desired
     * @param  String - commas delimeted values on what variables are used in the command, this is used allo for rebulding the command needed for -e
     * @return n/a
     */
    public void logCollectedFiles(String oraSid, String isFile, String pathName, String problemTag, String logArgVars) {
    	String logEntry;
    	// The SID is lowercased here, so it must not be null.
    	oraSid = oraSid.toLowerCase();
    	String dateTimeString = "";    	
    	Date date = new Date();    	
    	SimpleDateFormat simpleDataFormat = new SimpleDateFormat("MM-dd-yy HH:mm:ss");
    	dateTimeString = simpleDataFormat.format(date);
    	String logVarArgs = "";
    	if (logArgVars != null && logArgVars.length() >= 1 ) {
    		logVarArgs = ", "+logArgVars;
    	}
    	    	
    	if ("file".equals(isFile)) {
            // The line format is "MM-dd-yy HH:mm:ss, key, sid, FILE=path, tag[, vars]" ending in
            // CRLF. createDaZipByKey reads the key from column 1 and the path from column 3.
            logEntry = dateTimeString+", "+propertiesManager.getSESSION_KEY_DATE()+", "+oraSid+", FILE="+pathName+", "+problemTag+logVarArgs+"\r\n";    		
    	} else if ("dir".equals(isFile)) {
            logEntry = dateTimeString+", "+propertiesManager.getSESSION_KEY_DATE()+", "+oraSid+", DIR="+pathName+", "+problemTag+logVarArgs+"\r\n";    		
    	} else {
            logEntry = dateTimeString+", "+propertiesManager.getSESSION_KEY_DATE()+", "+oraSid+", UNKNOWN="+pathName+", "+problemTag+logVarArgs+"\r\n";    		    		
    	}
        OsUtils.appendToFile(DA_COLLECTION_LOG, logEntry);
    }
    
    /**
     * classMethodExist 
     *         
     * @param  class Name to search on
     * @param  method Name to search on
     * @return method found return true
     */
    public boolean classMethodExist(String classPath, String methodName) {
        Class cls = null;
        boolean methodFound=false;
        try {
            cls = Class.forName(classPath);
        } catch (ClassNotFoundException e) {}
        // An unknown class name gives false rather than an exception.
        if (cls == null) {
            return methodFound;
        }
        Method method[] = cls.getDeclaredMethods();
        for (int i = 0; i<method.length; i++) {
            // Method.toString ends with the parameter list, or with a throws clause when there is
            // one. methodName must include that tail, e.g. "run()" or "run(java.lang.String)"; a
            // bare "run" never matches. Only methods declared by the class itself are searched,
            // not inherited ones.
            if (method[i].toString().endsWith(methodName)) {
            	methodFound = true;
            	break;
            }
        }
        return methodFound;
    }    
   
    /**
     * getDaVersion reads the version from the dacore.jar manifest
     *         
     * @param  justVersion (true returns only the version number, false a descriptive text with build date)
     * @return the version string
     */
    public String getDaVersion(boolean justVersion) {    		
		String daVersion = " Diagnostic Assistant Version: ";
		String daReleaseNumber = "";
		String daBuildDate = "";
		String retAttributes="";
		// The path is resolved against the working directory, so this only finds the jar when run
		// from the install root.
		String jarPath = "lib/dacore.jar";
		try {
			JarFile jFile = new JarFile(jarPath);
		  	Manifest mf = jFile.getManifest();	    	  
			Attributes attrs = mf.getMainAttributes();	    	           
			daReleaseNumber = attrs.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
			daBuildDate = attrs.getValue("Built-Date");
		  } catch (IOException io) {
			 logger.error(DiagAssistMsgID.ERROR, "Error while reading version: " + io.getMessage());	
		}	 
		// Build the string for us and return
		if (justVersion) {
			retAttributes = daReleaseNumber;
			// A release like "1.2.3-b45" becomes "1.2.3". A value without a hyphen is returned
			// whole.
			if (retAttributes.indexOf("-") > 0) {
				retAttributes = retAttributes.substring(0, retAttributes.indexOf("-"));
			}
		} else {
			retAttributes = daVersion +
					daReleaseNumber +
					"\n Built On: "+ daBuildDate + "\n";
		}
			
	  logger.debug(" getDaVersion:"+retAttributes);
	  return retAttributes;  
    }   
    
    
	/**
	 * setUserProperties adds a user property via the properties manager
	 * 
	 * @param k - The property key
	 * @param v - The property value
	 * @return  - The status
	 */	
	public String setUserProperties(String k, String v) {	
		String return_info = "";
		String propReturncMsg = "Changed user.property ";	
		propertiesManager.addUserProperty(k, v);
		return_info = propReturncMsg	+k+"\n";
		logger.debug(" changed: user.property: "+k);
		return return_info;		
	}	
	
	
	/**
	 * setDaProperties
	 * 
	 * @param k - The property key
	 * @param v - The property value
	 * @return  - The status
	 */	
	public String setDaProperties(String k, String v) {	
		String return_info = "";
		String propReturncMsg = "Changed da.property ";	
		propertiesManager.addDaProperty(k, v);
		return_info = propReturncMsg	+k+"\n";
		logger.debug(" changed: da.property: "+k);
		return return_info;		
	}	
	
	
	/**
	 * deleteWalletProperty deletes the "key" from the Oracle Wallet
	 * 
	 * @param k - The property key
	 * @return  - The status
	 */	
	public String deleteWalletProperty(String k) {	
		String return_info = "";
		String propReturncMsg = "Removed wallet property ";	
		if (propertiesManager.isWalletUsed())
			propertiesManager.deleteDaPropFromWallet(k);
		else
			propertiesManager.getSessionWallet().remove(k);
		return_info = propReturncMsg	+k+"\n";
		logger.debug(" removed: da.property: "+k);
		return return_info;		
	}		
	
	
	/**
	 * setWalletProperties
	 * 
	 * @param k - The property key
	 * @param v - The property value
	 * @return  - The status
	 */	
	public String setWalletProperties(String k, String v) {	
		String return_info = "";
		String propReturncMsg = "Changed wallet property ";	
		if (propertiesManager.isWalletUsed())
			DaWallet.getInstance().setProperty(k, v);
		else
			propertiesManager.addToSessionWallet(k, v);
		return_info = propReturncMsg	+k+"\n";
		logger.debug(" changed: wallet.property: "+k);
		return return_info;		
	}	
		
	
	/******************************************************************
	 * 
     * method to automate creating a new draft SR in MOS 
     * using CreateDraftServiceRequest.
     * 
     * @param String description 
     * @return StringBuffer
	 */
	public StringBuffer create_draft_sr(String description) {
		StringBuffer return_info = new StringBuffer();
		String srNumber = "";
		
		String moSUser = propertiesManager.getDaProperty("DA.mos_userid");

		//get MOS password
		String moSPwd = propertiesManager.getProperty("DA.mos_password");

		int ccrCountryCode = 840; //US
		String csiNumber = "";
					
		// country code from the OCM ccr properties, 840 (US) when missing or unknown
		String daParam_countryCode = propertiesManager.lookupOcmCcrProperty("ccr.country_code");
        if ("".equals(daParam_countryCode) ) {
        	ccrCountryCode = 840;
        } else {
        	// A non-positive country code lookup keeps the 840 default.
        	if ((propertiesManager.lookupOcmCountryCode(daParam_countryCode)) > 0) {
        		ccrCountryCode = propertiesManager.lookupOcmCountryCode(daParam_countryCode);
        	}
        }


		csiNumber = propertiesManager.lookupOcmCcrProperty("ccr.support_id");
		// The CSI comes from the OCM ccr properties and falls back to DA.mos_csi in da.properties.
		if (csiNumber==null || "".equals(csiNumber)) {
			csiNumber = propertiesManager.getDaProperty("DA.mos_csi");
			Debug("Using DFAULT CSI: " + csiNumber + " from da.properties: DA.mos_csi");
		}


		if (csiNumber == null || "".equals(csiNumber) || moSUser == null	|| "".equals(moSUser) || moSPwd == null || moSPwd.equals("")) {
			return_info.append("\n\nERROR: Missing CSI in ccr.properties or DA.mos_csi (da.properties) or MOS credential.");
			return return_info;
		} 
		return_info.append("\n\nCreating Draft for user: " + moSUser + "   Description: " + description);
		String moSPwdCln="";
		Debug("\nCreating Draft for user: " + moSUser + " pass: " + moSPwdCln + " csi="+csiNumber+" country_code="+ccrCountryCode+"\n Description: " + description);

  	    // Create a CreateDraftServiceRequest
  	    CreateDraftServiceRequest csr = new CreateDraftServiceRequest(moSUser, moSPwd, csiNumber, ccrCountryCode, description);
		if (!csr.validateRequirements()) { 
			return_info.append("ERROR: " + csr.getErrorMsg()) ;
			return return_info;			
		} else {
			srNumber = csr.makeDraftSR();
			// A reply starting with "OK" marks success, and stripping "OK: " leaves the SR number.
			// Any other reply is reported as an issue.
			if (srNumber.startsWith("OK")) {
				srNumber = srNumber.replaceAll("OK: ", "");				
				return_info.append("\nCreated SR: " + srNumber);
			} else {
				return_info.append("\n\nIssue creating SR, details below: " + srNumber);
			}
		}
		return return_info;
	}
	

	/******************************************************************
	 * 
     * method to automate uploads for a file into a MOS SR 
     * using DiagPkgUpload.
     * 
     * @param String srNumber 
     * @param String fileName (or "default" to package the session files)
     * @param String key
     * @param String label
     *  
     * @return StringBuffer
	 */
	public StringBuffer upload(String srNumber, String fileName, String key, String label) {
		Boolean doUploadFile = true;
		StringBuffer return_info = new StringBuffer();
		String result = "";
		String moSUser = propertiesManager.getDaProperty("DA.mos_userid");
		String moSPwd = propertiesManager.getProperty("DA.mos_password");
		// For example, SR "3-1234" gives output/sr_uploads/DA_3_1234_<session key>.zip.
		// createDaZipByKey skips this folder when collecting.
		String tempFile = propertiesManager.getOutputDirectory()+File.separator+"sr_uploads"+File.separator+"DA_"+srNumber.replaceAll("-", "_")+"_"+propertiesManager.getSESSION_KEY_DATE()+".zip";
	    if (fileName.equals("default")) {
	    	// get all files for this file key
	    	fileName = tempFile;  // switch here so it writes the zip to this temp file
	    	int daZipGenNumber = createDaZipByKey(key, fileName);
	    	if (daZipGenNumber > 0) {
	    		return_info.append("\n   Package "+(daZipGenNumber)+" files in: "+fileName);
	    	} else {
	    		return_info.append("\n   Da found 0 files to packaged for "+label+": "+key+", no upload performed.");
	    		doUploadFile = false;
	    		// When the session yields no files, the method returns before any upload.
	    		return return_info;
	    	}
	    }		
	    
	    // all good do the Upload DiagPkgUpload .uploadSRFile        
		File f = new File(fileName);
		if (f.canRead()) {
			return_info.append("\nUploading for SR: " + srNumber + " file: " + fileName);
		} else {
			return_info.append("\nUploading for SR: " + srNumber + ", ERROR: could not read upload file: " + fileName);
			doUploadFile = false;
		}
		String moSPwdCln="";
		// The Debug line prints the empty moSPwdCln in place of the password.
		Debug("#### Calling upload for user: " + moSUser + " pw: " + moSPwdCln + " file: " + fileName +" SR: " + srNumber);
		boolean validationResult = StringUtils.validateString(srNumber,"[^a-zA-Z0-9-]",4,20);
		boolean validationResult1 = StringUtils.validateString(String.valueOf(moSUser),"[\\s]",4,60);
		boolean validationResult2 = StringUtils.validateString(String.valueOf(moSPwd),"[\\s]",2,40);		
		String returnErrMessage = "";
		// Every failing check appends its text to the message, and any single failure cancels the
		// upload.
		if (! validationResult || ! validationResult1 || ! validationResult2) {
			doUploadFile = false;			
			if (! validationResult) returnErrMessage = "Sr Number not valid: " +srNumber;
			if (! validationResult1) returnErrMessage = returnErrMessage + " Mos User not valid: " +moSUser;
			if (! validationResult2) returnErrMessage = returnErrMessage + " Mos Password not valid length ";
		}
		
		if (doUploadFile) {
			// Create a DiagPkgUpload
			DiagPkgUpload diagPkgUsedbyDiag = new DiagPkgUpload(moSUser, moSPwd, srNumber, f);
					
			if (!diagPkgUsedbyDiag.validateRequirements()) { 
				return_info.append("ERROR: " + diagPkgUsedbyDiag.getErrorMsg()) ;
			} else {
				result = diagPkgUsedbyDiag.uploadSRFile();
			}
		} else {
			return_info.append("\nWarning: Failed to upload due to invalid inputs: " + returnErrMessage);
		}
		// result stays "" when no upload ran.
		return_info.append("\n\n"+result);
		return return_info;
	}
	
	public StringBuffer downloadKmFiles(String noteId, String optionalAttachmentId) {
		//get username
		String moSUser = propertiesManager.getDaProperty("DA.mos_userid");
		//get MOS password
		String moSPwd = propertiesManager.getProperty("DA.mos_password");
		// "<noteId>:DAMENU" fetches the menu file saved as <noteId>_menus.xml, "<noteId>:LATEST"
		// fetches the package, and noteId alone fetches all attachments.
		String menuXmlFileNameAttachmentKey = noteId+":DAMENU";				
		String downloadPackageKey = noteId+":LATEST";
		String menuXmlFileName = noteId+"_menus.xml";
		String downloadLocation = propertiesManager.getOutputDirectory()+File.separator+"downloads";
		StringBuffer return_info = new StringBuffer();
		boolean result = true;
		DaDownload fileDownloader = new DaDownload();
		
		if (!(StringUtils.isEmpty(moSUser) || StringUtils.isEmpty(moSPwd))) {
			// The note itself is downloaded first, and attachments are fetched only when that
			// succeeds. Any other optionalAttachmentId reports just the note.
			result = fileDownloader.getKmNote(moSUser, moSPwd, noteId, "");
			if (result == true && optionalAttachmentId.equals("menu_file")) {
			  return_info.append(fileDownloader.getKmNoteAttachment(moSUser, moSPwd, menuXmlFileNameAttachmentKey, menuXmlFileName));	
			} else if (result == true && optionalAttachmentId.equals("package")) {
			  return_info.append(fileDownloader.getKmNoteAttachment(moSUser, moSPwd, downloadPackageKey, ""));		
			} else if (result == true && optionalAttachmentId.equals("all_attachments")) {
			  return_info.append(fileDownloader.getKmNoteAttachment(moSUser, moSPwd, noteId, ""));				
			} else if (result == true) {
			  result = false;
			  return_info.append("MOS KM Note: "+noteId+" Successfully downloaded & generated in: "+ downloadLocation);	
			} else {
				result = false;
			  return_info.append("ERROR: Attachments to Note: "+noteId+"could not be downloaded & generated in: "+ downloadLocation);	
			}
					
		} else {
		  return_info.append("ERROR: Missing MOS Creditionals");
		  result= false;
		}
		return return_info;		

	}	
	
	/**
	 * makeSessionTimeFilter() makes a string representing a SessionTime if passed in for archie slice report command
	 * 
	 * @param forSlice - value like last session, all, last day, etc
	 */
	public String makeSessionTimeFilter(String forSlice) {
		String sliceFilter = "";
    	String daySlice = "";
    	// A 12-character key gives characters 4 to 9 as daySlice, and an 8-character key gives
    	// characters 1 to 5. Any other length leaves it empty, and the day, month and default
    	// branches then throw.
    	if (propertiesManager.getSESSION_KEY_DATE().length() == 12) { 
    		daySlice = propertiesManager.getSESSION_KEY_DATE().substring(4, 10);
    	} else if (propertiesManager.getSESSION_KEY_DATE().length() == 8) {
    		daySlice = propertiesManager.getSESSION_KEY_DATE().substring(1, 6);
    	}    	
		// The keyword must appear after the first character. "last day" takes the day branch,
		// while "day" alone falls to the default. Branches are tried in order, so "session" wins
		// over the rest.
		if (forSlice.indexOf("session") > 0) {
			sliceFilter = propertiesManager.getSESSION_KEY_DATE().substring(4); // strip off year
		} else if (forSlice.indexOf("day") > 0) {
			sliceFilter = daySlice.substring(0,4);  // last day
		} else if (forSlice.indexOf("month") > 0) {
			sliceFilter = daySlice.substring(0,2);  // last month
		} else if (forSlice.indexOf("year") > 0) {
			sliceFilter = propertiesManager.getSESSION_KEY_DATE().substring(0,4);  // last year
		} else if (forSlice.indexOf("all") > 0) {
			sliceFilter = ".*";  // all the sessions
		} else {
			sliceFilter = daySlice.substring(0,6);  // default
		}
		
		return sliceFilter;	
	}	
	
	/**
     * getCommandArg get the variable for a command
     *         
     * @param  cmdLine - the command line, arguments separated by spaces
     * @param  argKey - the argument to look for
     * @return the value of the first argument containing argKey, with the key and "=" removed
     */
	public String getCommandArg(String cmdLine, String argKey) {		
		String cmdLineArgValue = "";
		String cmdLineArgs[] = OsUtils.SplitData(cmdLine, "[ ]");		
		for (int i=0; i<cmdLineArgs.length; i++) {
			if (cmdLineArgs[i].indexOf(argKey) >= 0) {
				// Every occurrence of argKey, treated as a regex, and every "=" are removed from
				// the token. With key "sr", "sr=3-99" gives "3-99", and "a=b=c" with key "a" gives
				// "bc". The first token containing the key wins, even inside a longer word.
				cmdLineArgValue = cmdLineArgs[i].replaceAll(argKey, "").replaceAll("=", "");
				break;
			}
		}		
		return cmdLineArgValue;
		
	}	    
    
    /**
     * Open a browser when we come across a URL on Desktop.  
     *
     * @param url - The URL the user is opening in the Browser.
     */
    public static String openURL(String url) {
    	String browser_message = "";
        String[] browsers = { "firefox", "opera", "konqueror", "epiphany",
            "seamonkey", "galeon", "kazehakase", "mozilla", "netscape" };
        
        String osName = System.getProperty("os.name");
        try {
	        if (osName.startsWith("Windows")) {
	            Runtime.getRuntime().exec(
	                "rundll32 url.dll,FileProtocolHandler " + url);
	        } else {
	            boolean spawnedOk = false;
	            // On Unix, each browser is checked with `which` in list order, and exit code 0
	            // counts as found. Only the first one found is launched.
	            for (int count = 0; spawnedOk != true && count < browsers.length; count++) {
	                String browser = browsers[count];
	                if (!spawnedOk) {
	                  spawnedOk = Runtime.getRuntime().exec(
	                    new String[] { "which", browser }).waitFor() == 0;
	                  if (spawnedOk) {
	                    Runtime.getRuntime().exec(new String[] { browser, url });
	                  }
	                }
	            }
	            // The returned message stays empty on success and is filled only when no browser
	            // is found or launching fails.
	            if (!spawnedOk) {
	              browser_message = "Could not find browser to load for your platform, supported ones: ";
	              for (int count = 0; count < browsers.length; count++) {
	  	            browser_message = browser_message +"  " + browsers[count] ;
	              }
	              browser_message = browser_message +"\nTo remove this message, please";
	              browser_message = browser_message +"\nset: da.properties browser_viewer_spawned=false";
	              browser_message = browser_message +"\n or add one of the browsers to your path. ";	              
	              
	              
	            }
	        }
        } catch (HeadlessException h) {
   		    browser_message =  browser_message + "\nWarning: The browser_viewer_spawned=true will cause this if your not using an X-Windows Display.";
           
        } catch (Exception e) {
	        // On Windows the error is shown in a dialog and the returned message stays empty.
	        if( isWindows ) {
	            JOptionPane.showMessageDialog(null, "Error attempting to launch web browser" + "\n" + e.toString());
	          } else {
	        	  browser_message =  browser_message + "\nError attempting to launch web browser" + "\n" + e.toString();
	          }        
	        }
	        return browser_message;
        }
    
    
    /*********************************************************
     * Do not echo the password to the console screen when typing in
     * a value to be used.
     * @param label
     * @return String  String representing the password entered by the user 
     */
    public String readPassword(String label) {
    	EraserThread masker = new EraserThread(label);
    	Thread maskerThread = new Thread(masker);
    	// The masking thread starts before the blocking read. Both catch blocks fall through, so
    	// stopMasking runs whether or not the read failed.
    	maskerThread.start();
       	String inputUserNumOption = "";    	
		try {			
		  inputUserNumOption = CONSOLE.readLine();
		  // we want ASCII from console input		 
		  inputUserNumOption = inputUserNumOption.replaceAll("[^\\p{ASCII}]", "");
		} catch (IOException ioe) {
		    logger.error(DiagAssistMsgID.ERROR, "readPassword IO Issue:" + ioe);
		}  catch (Exception e) {
			logger.error(DiagAssistMsgID.ERROR, "ERROR: Exception: " + e.getMessage() + " with stack: " + e.getStackTrace()[0].getMethodName());
		}	
		masker.stopMasking();
		return inputUserNumOption;
	}	
	
    /**
     * getUserPromptInput asks the user for the value of a prompt
     * 
     * @param prompt - key|question|default, separated by "|"
     * @return the prompt key and the entered value
     */
	public String[] getUserPromptInput(String prompt) {
		String[] return_info = {"",""};
		String inputUserNumOption = "";
		
		try {
			String[] promptItems = OsUtils.SplitData(prompt, "[|]");
			// A prompt of "key|question" gets an empty default as a third part.
			if (promptItems.length == 2) { // add an empty default
				promptItems = new String[]{ promptItems[0], promptItems[1], ""};
			}
			if (promptItems.length > 1) {				
			  Debug("... replace: prompt arg[0]="+promptItems[0]+" Question arg[1]"+promptItems[1]+" default arg[2]:"+promptItems[2]);
			  Debug(promptItems[1]+","+promptItems[2]);
			}
			if (promptItems.length > 1) {				
			  Debug(" get input with arg[1] and arg[2] for default... ");
			  // see if " password" is in the question, if so use a different input technique
			  if (promptItems[1].toLowerCase().indexOf(" password") > 0) {
				 inputUserNumOption = readPassword("  "+promptItems[1]+":  ");	  
			  } else {
			     inputUserNumOption = getInput(promptItems[1], promptItems[2]);
			  }
			}			
			
			if (inputUserNumOption.equals("\n")) {
				if (promptItems.length > 2) {
                    return_info = new String[]{promptItems[0], promptItems[3]};
				}
			} else {
				if (promptItems.length > 0) {  // it did not return \n so we have answer don't change.
                    return_info = new String[]{promptItems[0], inputUserNumOption};
				}
			}
			
		}  catch (ArrayIndexOutOfBoundsException e) {
			 logger.error(DiagAssistMsgID.ERROR, "Error: Array boundary issue in DaCli getting prompts and parsing  e= " + e.toString());
	    }
		
		return return_info;
	}
	
	/**
     * getCliInput
     * 
     * @param userPrompt
     * @ return - setback as a String
     */ 
	public static String getCliInput(String userPrompt) {
		String inputUserLine = "";		
		try {
		    System.out.print (""+userPrompt);	    
		    inputUserLine = CONSOLE.readLine();	
		} catch (IOException ioe) {
			System.out.println("getInput, Command line input problem from System.in." + userPrompt);
		}
        return inputUserLine;
	}	
	

	/**
     * getInput
     * 
     * @param userPrompt
     * @ return - setback as a String
     */
	public static String getInput(String userPrompt) {
		String inputUserLine = "";
		try {
		    System.out.print ("  "+userPrompt+"==> ");	    
		    inputUserLine = CONSOLE.readLine();			
		} catch (IOException ioe) {
			logger.error(DiagAssistMsgID.ERROR, "getInput IO Only Exception Issue:" + ioe);
		}
        return inputUserLine;
	}
	
    /**
     * getInput
     * 
     * Prompts with a default value, which is used when ENTER is pressed
     *
     * @param userPrompt
     * @param userPromptDefault
     * @ return - setback as a String
     */
	public static String getInput( String userPrompt,  String userPromptDefault) {
		String inputUserLine = "";		
		try {
			if (userPromptDefault != null && !"".equals(userPromptDefault)) {
			  System.out.print ("  "+userPrompt+" [" + userPromptDefault + "] ==> ");
			} else {
			  System.out.print ("  "+userPrompt+"==> ");
			}			
			inputUserLine = CONSOLE.readLine();			
			// An empty line becomes "\n" and is then replaced by the default, so ENTER yields the
			// default, which may be empty or null. At end of input readLine gives null, length()
			// throws, the Throwable branch logs it, and null is returned.
			if (inputUserLine.length() == 0) {
				inputUserLine = "\n";
			}
		    if (inputUserLine.equals("") || inputUserLine.equals("\n")) {
		    	inputUserLine = userPromptDefault;
	        }		    
		} catch (IOException ioe) {
			logger.error(DiagAssistMsgID.ERROR, "getInput2 Args IO Only Exception Issue:" + ioe);
		} catch (Throwable ie) {
			logger.error(DiagAssistMsgID.ERROR, "getInput, Command line input problem from System.in Throws Issue:" + ie);
		}		
        return inputUserLine;
	}	
}
