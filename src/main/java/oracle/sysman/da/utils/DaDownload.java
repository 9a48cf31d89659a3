/*
 * Downloads support notes and their attachments over HTTPS and saves them under the downloads
 * folder of the configured output directory. Credentials, host and proxy are held in fields and
 * read through getters that fall back on properties from the propertiesManager field, which the
 * constructor sets. createConnection combines these into one EMHTTPConnection. getKmNote writes a
 * note's html to a file. getAttachementFileNames greps that cached html for attachment ids, and
 * getKmNoteAttachment turns each id into a path with getKmNoteUrl and fetches it with
 * downloadFile, so a note must be saved before its attachments can be listed.
 */
package oracle.sysman.da.utils;

import HTTPClient.ProtocolNotSuppException;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.NonReadableChannelException;
import java.nio.channels.NonWritableChannelException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.sysman.da.common.DiagAssistMsgID;
import oracle.sysman.da.common.Logger;
import oracle.sysman.da.common.StringUtils;
import oracle.sysman.emSDK.util.http.ChangePasswordException;
import oracle.sysman.emSDK.util.http.EMHTTPConnection;
import oracle.sysman.emSDK.util.http.EMHTTPException;
import oracle.sysman.emSDK.util.http.LoginFailureException;

public class DaDownload extends Constants
{

  /**
   * getClass() makes the logger carry the runtime class, so a subclass logs under its own name.
   */
  protected final Logger logger = Logger.getInstance(getClass());
  private String mosUrl ="";
  /**
   * Both flags start true and are set to false when the credential setters or getters see an empty
   * id or password.
   */
  private boolean idOk = true;
  private boolean pwOk = true;
  private String metalinkId = "";
  private String metalinkPw = "";
  private String kmNoteUrl = "";
  private String proxyHost = "";
  private String proxyPort = "";
  private String daOutputDir = "";
  /**
   * Missing-login messages build up across calls: each empty-id check appends another line, and
   * nothing here clears it.
   */
  private StringBuffer errorMsg = new StringBuffer();

  public StringBuffer getErrorMsg() {
    return errorMsg;
  }

  public void setMosUrl(String url){
    mosUrl = url;
  }
  public String getMosUrl(){
    // An empty mosUrl falls back to the mos.url property. setMosUrl and the retry in getKmNote set
    // the field, and once set it overrides the property.
    String daUrl = StringUtils.isEmpty(mosUrl) ? propertiesManager.getDaProperty("mos.url") : mosUrl;
    Debug("Got MOS URL from da.properties: "+daUrl);
    return daUrl;
  }
  public void setDaOutputDir(String odir){
    daOutputDir = odir;
  }
  public String getDaOutputDir(){
    // Recomputed on every call as the output directory plus "downloads", so after any call the
    // field holds that path.
    daOutputDir = propertiesManager.getOutputDirectory()+File.separator+"downloads" ;
    Debug("DaOutputDir set to: "+daOutputDir);
    return daOutputDir;
  }
  public void setProxyHost(String host_name){
    proxyHost = host_name;
  }
  public String getProxyHost(){
    // grab DA setting first
    proxyHost = propertiesManager.getDaProperty("http.proxyHost");

    // if there is no DA setting
    if(StringUtils.isEmpty(proxyHost)){
      // The OCM property is consulted only when DA has no value and OCM is set up, so the result
      // may still be empty or null.
      if(propertiesManager.getIsOcmSetup()){
        // fall back on OCM setting if present
        proxyHost = propertiesManager.lookupOcmCcrProperty("http.proxyHost");
      }
    }
    return proxyHost;
  }
  public void setProxyPort(String port){
    proxyPort = port;
  }
  public String getProxyPort(){
     // Same order as getProxyHost, plus a default. For example, with no DA value and no OCM setup
     // the result is "80", which createConnection parses as the proxy port.
     proxyPort=propertiesManager.getDaProperty("http.proxyPort");
    if((proxyPort == null || "".equals(proxyPort)) && propertiesManager.getIsOcmSetup())
      proxyPort = propertiesManager.lookupOcmCcrProperty("http.proxyPort");
    if(proxyPort == null || "".equals(proxyPort))
      proxyPort = "80";

    return proxyPort;
  }
  public void setMetalinkID(String id){
    // An empty id is still stored, but the error is recorded first.
    if(StringUtils.isEmpty(id)) {
      errorMsg.append("ERROR: Missing MOS Login ID \n");
      idOk = false;
    }
    metalinkId = id;
  }

  public String getMetalink_id(){
    // createConnection calls this on every connection, so each attempt with an empty id appends
    // one more message to errorMsg.
    if(StringUtils.isEmpty(metalinkId)) {
      errorMsg.append("ERROR: Missing MOS Login ID \n");
      idOk = false;
    }
    Debug("In getMetalink_id="+metalinkId);
    return metalinkId;
  }
  public void setMetalink_pw(String passwd){
    if(StringUtils.isEmpty(passwd)) {
      pwOk = false;
    }
    metalinkPw = passwd;
  }
  public String getMetalink_pw(){
    if(StringUtils.isEmpty(metalinkPw)) {
      pwOk = false;
    }
    // The password is masked in the debug log. Only the fact that the getter ran is written.
    Debug("In getMetalink_pw=********");
    return metalinkPw;
  }
  public void setKmNoteUrl(String note_id){
    String appendId="";

    // The path shape depends on which host getMosUrl reports. The result is kept in kmNoteUrl
    // rather than returned.
    if("supporthtml.oracle.com".equals(getMosUrl()))
      appendId="/epmos/downloadattachmentprocessor?attachid=" + note_id + "&docType=DIAGNOSTIC%20TOOLS";
    else
      appendId ="/CSP/main/article?cmd=show&type=NOT&id="+note_id;

    kmNoteUrl = appendId;
  }
  // builds the MOS path of a note, or of an attachment when the id has the form noteId:ATTACHMENT
  public String getKmNoteUrl(String note_id){
    String appendId="";
    // The colon alone decides the path kind. For example, "123" yields a note page path and
    // "123:A1" yields an attachment path carrying the whole id, colon included.
    int loc = note_id.indexOf(':');
    Debug("getKmNoteUrl idGiven="+loc);
    if(loc == -1) {
       if("supporthtml.oracle.com".equals(getMosUrl()))
         appendId = "/epmos/faces/ui/km/DocumentDisplay.jspx?id=" + note_id;
       else
         appendId = "/CSP/main/article?cmd=show&type=NOT&id="+note_id+"&_afrWindowMode=0";
    }
    else // an id with ':' names an attachment
    {
	    if("supporthtml.oracle.com".equals(getMosUrl()))
    		appendId = "/epmos/downloadattachmentprocessor?attachid=" + note_id +"&action=download" ;
    	else
    		appendId = "/CSP/main/article?cmd=show&type=ATT&id="+note_id;
    }
    Debug("getKmNoteUrl Given KM Note ID:"+note_id);
    Debug("getKmNoteUrl Generated KM URL:"+appendId);
    return appendId;
  }

  public DaDownload() {
    // The properties manager must be in place before any getter runs, because every getter reads
    // from it.
    propertiesManager = PropertiesManager.getInstance();
    this.setupLogger(this.logger);
  }
  /**
   * creates an https connection to the given MOS host, or to the configured one when none is given
   *
   * @return connection, or null if the protocol is not supported
   */
  private EMHTTPConnection createConnection(String urlToUse) {
    EMHTTPConnection connection = null;
    String url = urlToUse;
     // An empty host means the configured MOS host, so callers pass "" to use the default.
     if(StringUtils.isEmpty(url)){
        url = getMosUrl();
     }


    // Reading through the getters, rather than the fields, records the missing-credential errors
    // before any login is tried.
    metalinkId = getMetalink_id();
    metalinkPw = getMetalink_pw();

    Debug("Using mosUserId="+metalinkId);
    Debug("Using mosPassword=********");

    Object arg = new Object();

    try {
      // The connection always uses https on port 443, whichever host is chosen.
      connection =
        new EMHTTPConnection("https", url, 443, metalinkId,
                      metalinkPw.toCharArray(), arg);

      // A proxy is set only when a proxy host is configured. A non-numeric port makes
      // Integer.parseInt throw a NumberFormatException, which this method does not catch.
      if(!StringUtils.isEmpty(getProxyHost())){
        connection.setCurrentProxy(getProxyHost(),
                                   Integer.parseInt(getProxyPort()));
      }

    } catch (ProtocolNotSuppException e) {
      // Only ProtocolNotSuppException is handled, and it leaves connection null for the caller.
      logger.error(DiagAssistMsgID.ERROR, new Object[]{"ERROR: ProtocolNotSuppException: "+e.getMessage()+" with stack: "+e.getStackTrace()[0].getMethodName()});
    }

    return connection;
  }

  /**
   * Stores the credentials through the validating setters, then delegates. The location argument
   * becomes the output file name inside the downloads folder.
   */
  public boolean getKmNote( String userId , String passwd , String noteId, String note_file_location){
    setMetalinkID(userId);
    setMetalink_pw(passwd);
    return getKmNote( noteId, note_file_location);
  }
  /**
   * This method gets the html version of a Oracle Support Note.
   * The note is saved in the downloads output directory, as <noteId>.html unless a file name is given. The file will be overwritten if it already existed.
   * @param noteId - Oracle Support Note ID
   * @param fileName - [Optional] output file
   * @return true if the note was saved, otherwise false
   */
  public boolean getKmNote(String noteId , String fileName){
    boolean success = false;
    EMHTTPConnection connection = null;
    String note_url = "";
    String errMsg = "";
    String fileOut = "";
    String odir = getDaOutputDir();

    note_url = getKmNoteUrl(noteId);
    Debug("NOTE URL:"+note_url);

    // if the user did not provide a note path, we use our out_dir and noteId to build file name
    if(StringUtils.isEmpty(fileName))
      fileOut = odir+File.separator+noteId+".html";
    else
      fileOut = odir+File.separator+fileName;

    Debug("About to get note:"+noteId+"from"+getMosUrl()+" to save to file: "+fileOut);
    try
    {
      // Each call opens its own connection to the current MOS host.
      connection = createConnection("");
      // The whole response body is written to the file in one step, and success is set only if
      // that write returns normally.
      OsUtils.writeFile(fileOut, connection.doGet(note_url));
      success = true;
    }
    catch (ChangePasswordException localChangePasswordException)
    {
      success = false;
      errMsg = "ERROR: Login Failure to Oracle Support (MOS).\n";
	  logger.error(DiagAssistMsgID.ERROR, new Object[]{"ERROR: Exception: "+localChangePasswordException.getMessage()+" with stack: "+localChangePasswordException.getStackTrace()[0].getMethodName()});
    }
    catch (LoginFailureException localLoginFailureException)
    {
      success = false;
      errMsg = "ERROR: Login Failure to Oracle Support (MOS).\n";
	  logger.error(DiagAssistMsgID.ERROR, new Object[]{"ERROR: Exception: "+localLoginFailureException.getMessage()+" with stack: "+localLoginFailureException.getStackTrace()[0].getMethodName()});
    }
    catch (EMHTTPException localEMHTTPException)
    {
      success = false;
      // On a 404 or 501 from the primary host, the host is switched through setMosUrl and the
      // download is retried once. On the retry getMosUrl no longer equals the primary host, so a
      // second failure cannot recurse again. The switch persists for later calls on this object.
      if((localEMHTTPException.getStatusCode() == 404 || localEMHTTPException.getStatusCode() == 501) && "support.oracle.com".equals(getMosUrl())) {
        Debug("WARNING: ERROR CODE:"+localEMHTTPException.getStatusCode());
        Debug("WARNING: Switched Servers to: supporthtml.oracle.com");

        setMosUrl("supporthtml.oracle.com");
        success = this.getKmNote( noteId , fileName);
      }
      // The message is built even after a successful retry, but it is printed only when success is
      // still false.
      errMsg = "ERROR: Problem Connecting to Oracle Support (MOS).\n";
      errMsg += "Please check your proxy setting in config/da.properties \n";
	  logger.error(DiagAssistMsgID.ERROR, new Object[]{"ERROR: Exception: "+localEMHTTPException.getMessage()+" Server Response: "+localEMHTTPException.getStatusCode()+" : MSG:"+localEMHTTPException.getReason()+" with stack: "+localEMHTTPException.getStackTrace()[0].getMethodName()});
    }
    finally
    {
      if (connection != null)
        connection = null;
    }

    // Failure is reported on standard output, with the host to check by hand, as well as in the
    // log.
    if(!success) {
      System.out.println(errMsg);
      System.out.println("Please try to manually verify KM note_id="+noteId+" is accessible by logininto: http://"+getMosUrl() );
    }

    return success;
  }

  // searches a cached note file and returns a map of attachment id to attachment name
  public HashMap getAttachementFileNames(String note_file_location){
    List v;
    HashMap attIdFileNames=new HashMap();
    String fname = "";
    String desc = "";
    String stripedText = "";
    int i =0;
    int loc = 0;
    String search="";
    try
    {
    	// the attachment id is on the same line as its description
    	search = "type=ATT&id=";
        v= OsUtils.grep(note_file_location, search, false);
    	 Debug("Problem foundLines.size()="+v.size());
	     for (i=0;i<v.size();i++) {
	    	 // Replacing '&' and '<' with spaces splits the query string and the closing tag into
	    	 // separate words before the id= argument is extracted.
	    	 stripedText = StringUtils.getArgsMatch(((String)v.get(i)).replaceAll("&"," ").replaceAll("<"," "),"id=");
	    	 System.out.println("strippedText="+stripedText);	     		
	    	 loc = stripedText.indexOf(">");
	    	 Debug("Problem i="+i);
	    	 Debug("Problem loc="+loc);
	    	 if( loc!= -1){
	    		desc = stripedText.substring(loc+1);
	    		// The key stops one character before '>', dropping the character there. For
	    		// example, `7:A1">doc.zip` gives key `7:A1` and value `doc.zip`. If '>' is the
	    		// first character, substring(0,-1) throws and the catch ends the whole scan.
	    		fname = stripedText.substring(0,loc-1);
	    		Debug("strippedText Part 1="+fname);
	    		Debug("strippedText Part 2="+desc);
	    		attIdFileNames.put(fname,desc);
	    	 } else {
		    	 Debug("Problem Not Value found: stripped Text="+stripedText);
	    	 }
	     }
    } catch (Exception e)
    {
      	logger.error(DiagAssistMsgID.ERROR, new Object[]{"ERROR: Exception: "+e.getMessage()+" with stack: "+e.getStackTrace()[0].getMethodName()});
    }

    return attIdFileNames;
  }
  // downloads the given MOS path into a file and returns the number of bytes copied
  public long downloadFile( EMHTTPConnection connection, String appendId,  String aru ){
	    InputStream is = null;
	    OutputStream os = null;
	    long sz=0;
	    String errMsg = "";
	    boolean success = false;
	    
	    try
	    {
	      is = connection.doGetAsInputStream(appendId);
	      // FileOutputStream creates the file or truncates an existing one.
	      os = new FileOutputStream(aru);
	      sz = OsUtils.copy(is, os);	      	     
	      if(sz < 0) {
	    	  Debug("Stream Copy Failure size="+sz);
	      }
	      is.close();
	      os.close();
	      success = true;
	      Debug("####### WROTE FILE ####### "+aru);
	    }
	    catch(NonReadableChannelException e)
	    {
		    logger.error(DiagAssistMsgID.ERROR, new Object[]{"downloadFile:"+aru+ "Channel Issue:"+e}); 
		    Debug("NIO Url exception."+e.getMessage());
		    errMsg = "ERROR: Cannot download file(s) from Oracle "+"Support";    	
	    }
	    catch(NonWritableChannelException e)
	    {
		    logger.error(DiagAssistMsgID.ERROR, new Object[]{"downloadFile:"+aru+ "Channel Issue:"+e}); 
		    Debug("NIO Url exception."+e.getMessage());
		    errMsg = "ERROR: Cannot create/write files being downloaded";    	

	    }
	    catch(IOException e)
	    {
		    logger.error(DiagAssistMsgID.ERROR, new Object[]{"downloadFile:"+aru+ "IO Issue:"+e}); 
		    Debug("IO exception."+e.getMessage());
		    errMsg = "ERROR: Cannot create/write files being downloaded";    	
		    
	    } 
		catch (EMHTTPException localEMHTTPException)
		{
	      errMsg = "ERROR: Problem Connecting to Oracle Support (MOS).\n";
	      errMsg += "Please check your proxy setting in config/da.properties \n";
	      logger.error(DiagAssistMsgID.ERROR, new Object[]{"ERROR: Exception: "+localEMHTTPException.getMessage()+" Server Response: "+localEMHTTPException.getStatusCode()+" : MSG:"+localEMHTTPException.getReason()+" with stack: "+localEMHTTPException.getStackTrace()[0].getMethodName()});
		}
	    catch (Exception e)
	    {
	      logger.error(DiagAssistMsgID.ERROR, new Object[]{"ERROR: Exception: "+e.getMessage()+" with stack: "+e.getStackTrace()[0].getMethodName()});  
	      errMsg = "UNKNOWN ERROR: Please check diagnostic_assistant.log for details";    	   
	    }
	    finally
	    {
	      // Closing again here covers the exception paths. Close failures are logged and do not
	      // change the returned size.
	      try
	      {
	        if (is != null) {
	          is.close();
	        }
	        if (os != null) {
	          os.close();
	        }
	      }
	      catch (Exception localException2) {
	    	  logger.error(DiagAssistMsgID.ERROR, new Object[]{"Exeption during stream close: "+localException2.getMessage()+" with stack: "+localException2.getStackTrace()[0].getMethodName()});
	      }
	    }
	    if(!success) {
	      System.out.println(errMsg);
	    }
        return sz;
  }

  
  /**
   * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator stops
   * a sibling such as "downloads2" from matching "downloads". For example, with dir
   * /out/downloads, a name of "../x" resolves to /out/x and fails.
   */
  private static boolean isInsideDir(String dir, String path) throws IOException {
    String base = new File(dir).getCanonicalPath();
    String target = new File(path).getCanonicalPath();
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    return target.startsWith(prefix);
  }

  public boolean getKmNoteAttachment(String metalink_id , String metalink_pw, String note_id , String aru_name){
	  	setMetalinkID(metalink_id);
	    setMetalink_pw(metalink_pw);
	    return getKmNoteAttachment(note_id , aru_name); 
  }
  
  
  /**
   * This method downloads the attachments of an Oracle Support Note into the downloads output directory.
   * Without a file name, every attachment listed in the cached html of the note is downloaded, or
   * the one an id noteId:ATTACHMENT names.
   * @param note_id - Oracle Support Note ID, or attachment id in the form noteId:ATTACHMENT
   * @param aru_name - [Optional] name of the file to store a single attachment in
   * @return boolean true if at least one file was written, otherwise false.
   */
  public boolean getKmNoteAttachment(String note_id , String aru_name){
    boolean success = false;
    String fileOut = "";
    EMHTTPConnection connection = null;
    long sz=0;
    String odir = this.getDaOutputDir();
    String attId="";
    // An id with a colon names one attachment. The whole id, not only the part after the colon, is
    // what gets matched and requested.
    if (note_id.indexOf(':') != -1)
    {
      attId = note_id;
    }
    try
    {
	     connection = this.createConnection("");
	    if(StringUtils.isEmpty(aru_name)){
	    	// then we download all ids that were found in the note attachment list (vs a single note_id)
	    	HashMap aruNames=this.getAttachementFileNames(odir+File.separator+note_id.split(":")[0]+".html");
	    	String aruName="";
	    	String aruId="";
	        Iterator queries = aruNames.entrySet().iterator();
	        while (queries.hasNext()) {
	            Map.Entry entry = (Map.Entry) queries.next();
	            aruId = (String)entry.getKey();
	            // When a colon id was given, every other attachment in the list is skipped.
	            if (!StringUtils.isEmpty(attId) && !attId.equals(aruId)) {
	                continue;  // an id noteId:ATTACHMENT asks for that attachment alone
	            }
	            // The file name comes from text in the downloaded note, so the containment check
	            // below keeps it within the output directory.
	            aruName = odir+File.separator+(String)entry.getValue();
	            Debug("getKmNoteAttachment attachID="+aruId);
	            Debug("getKmNoteAttachment fileName="+aruName);
	            if(!isInsideDir(odir, aruName)) {
	                Debug("getKmNoteAttachment skipped file outside of "+odir+": "+aruName);
	                continue;
	            }
	        	// One connection is reused for every attachment in the loop.
	        	sz = downloadFile( connection,this.getKmNoteUrl(aruId), aruName);
	        	if(sz >0 ) {
	        		success = true;
	        		System.out.println("####### WROTE FILE ####### " + sz +" bytes saved to file: "+aruName);        		
	        	}
			}
	    } else if(!StringUtils.isEmpty(attId) && !StringUtils.isEmpty(aru_name)){
	    	  
    	  fileOut = odir+File.separator+aru_name;
	      sz = downloadFile( connection,this.getKmNoteUrl(attId), fileOut);
	      if(sz >0 ) {
	    	success = true;
	        System.out.println("SUCCESS: "+fileOut+" created with size of " + sz +" bytes. " );
	        Debug("getKmNoteAttachment Given KM Note ID:"+attId);
	        Debug("getKmNoteAttachment Generated fileName:"+fileOut);
	      }
	      
	   } else {
		    System.out.println(" Invalid Input provided! " );
	   }
    }
    catch (Exception e)
    {
      // An exception anywhere, even after some files were written, makes the result false.
      success = false;
      logger.error(DiagAssistMsgID.ERROR, new Object[]{"ERROR: Exception: "+e.getMessage()+" with stack: "+e.getStackTrace()[0].getMethodName()});
    }

    return success;
  }
  /**
   * When the keystore file is readable, it becomes the trust store for the whole JVM through a
   * system property, which affects every later SSL connection in the process. Otherwise the
   * property is left as it was.
   */
  public static boolean getCertSetup(){

  	boolean success = false;
  	String orionHome = "D:\\mos.ks";
	File obj = new File(orionHome);
	if (obj.canRead()) {
		// use the supplied key
	    System.out.println("a) Set system property: javax.net.ssl.trustStore="+orionHome);
	    System.setProperty("javax.net.ssl.trustStore", orionHome);
	    success = true;
	} else {
		// keep the default trust store
	    System.out.println("c) Warning could not find cert file, using http://ccr.oracle.com");
	}


  	
    return success;
  }
  /**
   * Same as getCertSetup, but with a different keystore file.
   */
  public static boolean getUpdatesCertSetup(){

  	boolean success = false;
  	String orionHome = "D:\\java\\Java21Days\\Jdev\\MY_JAVA\\General\\src\\updates.ks";
	File obj = new File(orionHome);
	if (obj.canRead()) {
		// use the supplied key
	    System.out.println("a) Set system property: javax.net.ssl.trustStore="+orionHome);
	    System.setProperty("javax.net.ssl.trustStore", orionHome);
	    success = true;
	} else {
		// keep the default trust store
	    System.out.println("c) Warning could not find cert file, using http://ccr.oracle.com");
	}


  	
    return success;
  }
  
  /**
   * Streams the fixed download path on the next lines into aruFile. Success needs at least one
   * byte. Any exception is printed, and the method returns false.
   */
  public static boolean getAruFile( EMHTTPConnection connection, String aru, String aruFile){
	  System.out.println("Start of aru downloader"+aru);
 	 boolean success = false;
 	 InputStream is = null;
 	 DataOutputStream os = null;
 	String callURL3 = "/Orion/XMLAPI/download_patch/p8487779_11i_GENERIC.zip?aru=11270684&email=user.name@mail.example&userid=O-user.name@mail.example&patch_file=p8487779_11i_GENERIC.zip";
	try {
		is = connection.doGetAsInputStream(callURL3);
		 // create an object to write the binary data to a file;
	    // create a byte buffer to read data into from the httpConnection InputStream
        BufferedInputStream inputStream = new BufferedInputStream(is);
        os = new DataOutputStream(new FileOutputStream(aruFile));
        // The copy uses an 8 KB buffer. read returns -1 at end of stream, which ends the loop.
        byte[] buffer = new byte[8*1024];

        int bytesRead = 0;
        int totalBytes = 0;
        while((bytesRead = inputStream.read(buffer)) > 0){
        totalBytes+=bytesRead;

          // writes buffer to filestream;
        os.write(buffer, 0 , bytesRead );
        // Flushing after each chunk pushes the data to the file as it arrives.
        os.flush();


        }
        os.flush();
        // close the streams;
        inputStream.close();
        os.close();
        if(totalBytes > 0) {
     	    success = true;
	        System.out.println("####### WROTE FILE ####### " + totalBytes +" save to file: "+aruFile);
        	
        }
	} catch (Exception e) {
		System.out.println("SSO authentication exception."+e.getMessage());
	}
  	finally {
  		// Close errors in this block are ignored.
  		try {
        if (is != null)
          is.close();
        if (os != null)
          os.close();
        if (os != null)
          is.close();
      }
      catch (IOException e) {
      }

  	}
    return success;
  }
}
