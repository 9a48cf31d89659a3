/*
 * Uploads a diagnostic package file to a support service request through the OCM SDK's
 * DiagUploader, driven either by command-line arguments or by setters. parseOptions fills the
 * credential, SR number, file and verbose fields, and validateRequirements checks that OCM/CCR is
 * set up. uploadSRFile then reads the proxy and endpoint from the OCM/CCR properties, tests
 * connectivity in stages and starts the upload. Its outcome is a returned string: "OK: 100%
 * Complete" on success, otherwise a message starting with "ERROR:", and each caught exception is
 * also logged. In verbose mode this object is passed in as the upload listener, so
 * UploadStatusAlert prints progress.
 */
package oracle.sysman.da.utils;

import HTTPClient.URI;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLPeerUnverifiedException;

import oracle.sysman.ccr.collector.install.ConnectionException;
import oracle.sysman.ccr.collector.install.InvalidValueException;
import oracle.sysman.ccr.collector.install.NetworkConfiguration;
import oracle.sysman.ccr.common.exception.InvalidCredentialsException;
import oracle.sysman.ccr.common.exception.InvalidSRException;
import oracle.sysman.ccr.common.exception.SRClosedException;
import oracle.sysman.ccr.common.exception.SRFormatException;
import oracle.sysman.ccr.common.exception.network.ServerException;
import oracle.sysman.ccr.diagnostic.common.exception.AlreadyUploadedException;
import oracle.sysman.ccr.diagnostic.common.exception.DuplicateUploadException;
import oracle.sysman.ccr.ocmSDK.diagUpload.DiagUploader;
import oracle.sysman.ccr.ocmSDK.diagUpload.UploadStatusEvent;
import oracle.sysman.ccr.ocmSDK.diagUpload.UploadStatusListener;
import oracle.sysman.da.common.DiagAssistMsgID;
import oracle.sysman.da.common.Logger;

public class DiagPkgUpload extends Constants implements UploadStatusListener {

  /**
   * Null until uploadSRFile gets past its connection checks, and replaced by a new instance on
   * each such call.
   */
  private DiagUploader uploader = null;

  protected final Logger logger = Logger.getInstance(getClass());

  /**
   * Set only by the -verbose/-v option in parseOptions; it decides whether uploadSRFile registers
   * this object as the progress listener.
   */
  private boolean verbose = false;

  /**
   * These start as empty strings rather than null, so they pass uploadSRFile's null check unless a
   * setter or the constructor stores null; diagPkg starts null, so a file must always be supplied.
   */
  private String metalinkId = "";
  private String metalinkPassword = "";
  private String metalinkSr = "";
  /**
   * Written by validateRequirements when OCM is not set up; uploadSRFile does not touch it and
   * returns its messages instead.
   */
  private String errorMsg = "";
  private File diagPkg = null;
  private String ccrProxy = "";
  private String ccrRepeater = "";

  /**
   * Takes propertiesManager, a field inherited from Constants, from the singleton and configures
   * the logger through the inherited setupLogger.
   */
  public DiagPkgUpload() {

    propertiesManager = PropertiesManager.getInstance();
    setupLogger(logger);

  }

  //Constructor taking the upload parameters directly
  public DiagPkgUpload(String metalinkId, String metalinkPassword, String metalinkSr, File diagPkg) {

    // Unlike the no-argument constructor, this one does not call setupLogger; verbose stays false
    // unless parseOptions is run afterwards.
    this.propertiesManager = PropertiesManager.getInstance();
    this.metalinkId       = metalinkId;
    this.metalinkPassword = metalinkPassword;
    this.metalinkSr       = metalinkSr;
    this.diagPkg          = diagPkg;

  }

  /**
   * Returns true only when the properties manager reports OCM setup; otherwise it stores a message
   * for getErrorMsg, logs an error and returns false. uploadSRFile does not call this, so the
   * check happens only if a caller runs it first.
   */
  public boolean validateRequirements() {
    if (propertiesManager.getIsOcmSetup()) {
      return true;
    }

    String msg = "Unable to upload to Oracle Support. OCM/CCR is required to be setup and configured!";
    setErrorMsg(msg);
    logger.error(DiagAssistMsgID.ERROR, new Object[]{"ERROR: Unable to upload to Oracle Support. OCM/CCR is required to be setup!"});
    return false;
  }

  public void setMetalinkID( String metalinkId ) {
    this.metalinkId = metalinkId;
  }
  public String getMetalink_id() {
    return this.metalinkId;
  }

  public void setMetalink_pw ( String metalinkPassword) {
    this.metalinkPassword = metalinkPassword;
  }
  public String getMetalink_pw() {
    return this.metalinkPassword;
  }

  public void setMetalink_sr( String metalinkSr ) {
    this.metalinkSr = metalinkSr;
  }
  public String getMetalink_sr() {
    return this.metalinkSr;
  }

  public void setDiag_pkg( File diagPkg ) {
    this.diagPkg = diagPkg;
  }
  public File getDiag_pkg() {
    return this.diagPkg;
  }

  public void setCcr_proxy_host( String ccrProxy ) {
    this.ccrProxy = ccrProxy ;
  }
  /**
   * Reads http.proxyHost from the OCM/CCR properties and falls back to a fixed default host when
   * that is null or empty; the ccrProxy field is not consulted.
   */
  public String getCcr_proxy_host() {
    String proxyHost = propertiesManager.lookupOcmCcrProperty("http.proxyHost");
    if ( proxyHost == null || "".equals(proxyHost) ) {
      proxyHost = "www-proxy.example";
    }
    return proxyHost ;
  }

  public void setCcr_proxy_port( String ccrProxy ) {
    this.ccrProxy = ccrProxy ;
  }
  /**
   * Reads http.proxyPort the same way, defaulting to "80". uploadSRFile passes the result to
   * Integer.parseInt outside its try block, so a non-numeric property throws NumberFormatException
   * out of uploadSRFile.
   */
  public String getCcr_proxy_port() {
    String proxyPort = propertiesManager.lookupOcmCcrProperty("http.proxyPort");
    if ( proxyPort == null || "".equals(proxyPort) ) {
         proxyPort = "80";
    }
    return proxyPort ;
  }

  public void setccrRepeater( String ccrRepeater ) {
    this.ccrRepeater = ccrRepeater ;
  }
  /**
   * Overwrites the ccrRepeater field on every call with the ccr.endpoint property, or with a fixed
   * default endpoint when that is null or empty, so a value stored through setccrRepeater is
   * replaced before it is returned.
   */
  public String getccrRepeater() {

    this.ccrRepeater = propertiesManager.lookupOcmCcrProperty("ccr.endpoint");
    if ( this.ccrRepeater == null || "".equals(this.ccrRepeater) ) {
      this.ccrRepeater = "http://ccr.oracle.com";
    }
    return this.ccrRepeater ;
  }
  public void setErrorMsg( String errorMsg ) {
    this.errorMsg = errorMsg ;
  }
  public String getErrorMsg() {
    return this.errorMsg ;
  }
  /**
   * Runs the whole upload and reports every caught failure as a returned "ERROR:" string rather
   * than throwing. The proxy settings, repeater lookup and DiagUploader.init all run before the
   * null check on the inputs, so they happen even when the call then fails for a missing value.
   */
  public String uploadSRFile() {

    String metalink_id = getMetalink_id();
    String metalink_pw = getMetalink_pw();
    String metalink_sr = getMetalink_sr();
    File diag_pkg      = getDiag_pkg();
    String successMessage = "OK: 100% Complete";

    String ccr_proxy_host = getCcr_proxy_host() ;
    int proxyPort = Integer.parseInt (getCcr_proxy_port()) ;
    String repeaterUrl = getccrRepeater() ;
    DiagUploader.init();

    // check the Metalink Values
    if ( ( metalink_id != null ) && ( metalink_pw != null ) && (metalink_sr != null) && (diag_pkg != null) ) {
       // Connectivity is tried in three stages: the default configuration, then with the repeater
       // URI set, then with the proxy host and port. A null from testExtendedConnection counts as
       // no connection and moves on to the next stage.
       NetworkConfiguration configuration = new NetworkConfiguration();

      try {
        if ( configuration.testExtendedConnection() == null ) {
           configuration.setRepeaterURI(new URI(repeaterUrl));
           if ( configuration.testExtendedConnection() == null ) {
              configuration.setProxyHost(ccr_proxy_host);
              configuration.setProxyPort(proxyPort);
              try {
                 // A null proxy test ends the call with an error. A non-null result falls through
                 // to the upload with both the repeater and the proxy set on the configuration.
                 if ( configuration.testProxyConnection() == null ) {
                    String msg = "ERROR: netConfig.testProxyConnection () is null: ";
                    logger.error(DiagAssistMsgID.ERROR, new Object[]{msg});
                    return "ERROR: Failed to establish connection to Oracle";
                 }
              } catch(ConnectionException ce) {
                // This inner catch handles only ConnectionException from testProxyConnection. One
                // thrown by either testExtendedConnection call reaches the outer catch, which
                // returns the exception detail instead.
                String msg = "ERROR: ConnectionException: " + ce.getMessage() + " with stack: " + ce.getStackTrace()[0].getMethodName();
                logger.error(DiagAssistMsgID.ERROR, new Object[]{msg});
                return "ERROR: Connection issue to Oracle ";
              }
           }
        }
        // Created only after the connection stages pass, so no uploader exists when a connection
        // check returns early.
        this.uploader = new DiagUploader();
        //Check that diag_pkg is an existing file
        if (diag_pkg.isFile()) {

            // Passing this registers UploadStatusAlert for progress events, while null disables
            // them. The password is turned into bytes with getBytes, which uses the platform
            // default charset.
            if (this.verbose) {
              // this is there to watch the progress of upload, pass in NULL if not needed
              uploader.uploadFile(configuration, metalink_sr, metalink_id, metalink_pw.getBytes(), diag_pkg, this);
            } else {
              uploader.uploadFile(configuration, metalink_sr, metalink_id, metalink_pw.getBytes(), diag_pkg, null);
            }
        } else {
          // isFile is false for a directory as well as for a missing path, so both get this
          // message.
          return "ERROR: Diagnostic File provided not found.";
        }
      } catch (AlreadyUploadedException ae) {
          // The SR and credential cases return a fixed message and keep the detail in the log. The
          // network, IO and catch-all cases also return the exception message and the top stack
          // method to the caller.
          String msg = "ERROR: An Upload is already in progress for this package: " + ae.getMessage() + " with stack: " + ae.getStackTrace()[0].getMethodName();
          logger.error(DiagAssistMsgID.ERROR, new Object[]{msg});  
          return "ERROR: An Upload is already in progress for this package";
      } catch (DuplicateUploadException de) {
          String msg = "ERROR: Dupliicate file - Filename already exists within SR: " + de.getMessage() + " with stack: " + de.getStackTrace()[0].getMethodName();
          logger.error(DiagAssistMsgID.ERROR, new Object[]{msg});  
          return "ERROR: Dupliicate file - Filename already exists within SR";
      } catch (SRClosedException se) {
          String msg = "ERROR: SR is already closed: " + se.getMessage() + " with stack: " + se.getStackTrace()[0].getMethodName();
          logger.error(DiagAssistMsgID.ERROR, new Object[]{msg});  
          return "ERROR: SR is already closed";
      } catch (InvalidCredentialsException ce) {
          String msg = "ERROR: Invalid Metalink credentials provided: " + ce.getMessage() + " with stack: " + ce.getStackTrace()[0].getMethodName();
          logger.error(DiagAssistMsgID.ERROR, new Object[]{msg});  
          return "ERROR: Invalid Metalink credentials provided";
      } catch (SRFormatException formE) {
          String msg = "ERROR: Invalid SR Number provided: " + formE.getMessage() + " with stack: " + formE.getStackTrace()[0].getMethodName();
          logger.error(DiagAssistMsgID.ERROR, new Object[]{msg});  
          return "ERROR: Invalid SR Number provided";
      } catch (InvalidSRException srE) {
          String msg = "ERROR: Invalid SR Number provided: " + srE.getMessage() + " with stack: " + srE.getStackTrace()[0].getMethodName();
          logger.error(DiagAssistMsgID.ERROR, new Object[]{msg});  
          return "ERROR: Invalid SR Number provided";
      } catch (ConnectionException e) {
          String msg = "ERROR: Network Connection problem: " + e.getMessage() + " with stack: " + e.getStackTrace()[0].getMethodName();
          logger.error(DiagAssistMsgID.ERROR, new Object[]{msg});  
          return "ERROR: Exception: "+e.getMessage()+" with stack: "+e.getStackTrace()[0].getMethodName();
      } catch (SSLPeerUnverifiedException ssle) {
          // SSLPeerUnverifiedException and UnknownHostException are subclasses of IOException, so
          // their catches must stay above the IOException catch or Java rejects them as
          // unreachable.
          String msg = "ERROR: SSL Connection problem: " + ssle.getMessage() + " with stack: " + ssle.getStackTrace()[0].getMethodName();
          logger.error(DiagAssistMsgID.ERROR, new Object[]{msg});  
          return "ERROR: Exception: " + ssle.getMessage() + " with stack: " + ssle.getStackTrace()[0].getMethodName();
      } catch (UnknownHostException uhe) {
          String msg = "ERROR: Network Connection problem: " + uhe.getMessage() + " with stack: " + uhe.getStackTrace()[0].getMethodName();
          logger.error(DiagAssistMsgID.ERROR, new Object[]{msg});  
          return "ERROR: Exception: " + uhe.getMessage() + " with stack: " + uhe.getStackTrace()[0].getMethodName();

      } catch (IOException io) {
          String msg = "ERROR: File IO Exception: " + io.getMessage() + " with stack: " + io.getStackTrace()[0].getMethodName();
          logger.error(DiagAssistMsgID.ERROR, new Object[]{msg});  
          return "ERROR: Exception: " + io.getMessage() + " with stack: " + io.getStackTrace()[0].getMethodName();
      } catch (InvalidValueException ive) {
          String msg = "ERROR: Invalid Paramater: " + ive.getMessage() + " with stack: " + ive.getStackTrace()[0].getMethodName();
          logger.error(DiagAssistMsgID.ERROR, new Object[]{msg});  
          return "ERROR: Exception: " + ive.getMessage() + " with stack: " + ive.getStackTrace()[0].getMethodName();
      } catch (ServerException ssle) {
          String msg = "ERROR: Network Connection problem: " + ssle.getMessage() + " with stack: " + ssle.getStackTrace()[0].getMethodName();
          logger.error(DiagAssistMsgID.ERROR, new Object[]{msg});  
          return "ERROR: Exception: " + ssle.getMessage() + " with stack: " + ssle.getStackTrace()[0].getMethodName();
      } catch (Exception except) {
          // The catch-all also takes unchecked exceptions from the uploader. It must stay last,
          // because Java rejects a narrower catch placed after it.
          String msg = "ERROR: Unhandled Exception: " + except.getMessage() + " with stack: " + except.getStackTrace()[0].getMethodName();
          logger.error(DiagAssistMsgID.ERROR, new Object[]{msg});  
          return "ERROR: Exception: " + except.getMessage() + " with stack: " + except.getStackTrace()[0].getMethodName();
      }

    } else {
      // Reached only when an input is null; empty strings pass this check and are left to the
      // uploader to reject.
      return "ERROR: Failed required input, null Check error: on metalinkid credentials, sr_number, or File Path";
    }
    // Reached only when uploadFile returned without throwing.
    return successMessage;

  }

  /**
   * Scans args left to right, and each value option takes the next element as its value. For
   * example, "-sr 999999.1 -file a.zip" matches -sr at i=0 and reads i=1, then the trailing i++
   * moves to 2; -file reads i=3, and i becomes 4, which ends the loop. Matching uses startsWith,
   * so any argument beginning "-f" is taken as the file option. An option given twice keeps its
   * last value, and unknown arguments are skipped.
   */
  public void parseOptions(String[] args) {

    int i = 0;
    // check for options
    while (i <  args.length ) {

      //Help option check
      if ((args[i].startsWith("-?")) || (args[i].startsWith("-help")) ) {
        // Prints usage and ends the JVM with status 0, so later arguments are never read.
        printHelp();
        i++;
        // now exit out gracefully
        System.exit(0);
      } else if ((args[i].startsWith("-metalinkId")) || (args[i].startsWith("-id")))  {
        // The value comes from args[i] after the increment, and the trailing i++ then steps past
        // it.
        i++;
        setMetalinkID( args[i]);
      } else if ((args[i].startsWith("-metalinkPassword")) || (args[i].startsWith("-pwd"))) {
        i++;
        setMetalink_pw (args[i]);
      } else if (args[i].startsWith("-file") || args[i].startsWith("-f") ) {
        i++;
        setDiag_pkg( new File(args[i]) );
      } else if ((args[i].startsWith("-sr_num")) || (args[i].startsWith("-sr"))) {
        i++;
        setMetalink_sr( args[i]);
      } else if (args[i].startsWith("-verbose") || args[i].startsWith("-v") ) {
        // A flag without a value, so only the trailing i++ advances past it.
        this.verbose = true;
      }

      i++;
    } //end of while

  }

  /**
   * Static, so usage can be printed without an instance; it writes only to standard output.
   */
  public static void printHelp()
  {
    System.out.println( "Usage: "+DiagPkgUpload.class.getCanonicalName() + " [options] [-?|-h|-v]" );
    System.out.println("");
    System.out.println("    -f|-file  Diagnostic Package name located in DA output directory.");
    System.out.println("    -sr|-sr_num  Service Request Number to upload Diagnostic Package to.");
    System.out.println("    -id|-metalinkId  Your MOS Userid");
    System.out.println("    -pwd|-metalinkPassword  Your MOS Password");
    System.out.println("  Other Non-required Options: ");
    System.out.println("    -?, -help  Show this help message.");
    System.out.println("    -v|-verbose  Verbose Mode, show upload progress ouput");
    System.out.println("\nExamples:" );
    System.out.println("  java DaUpload -sr 999999.1 -file diagPkg.zip -metalinkId fname.lname@company.com -pwd password");
    System.out.println("");
    System.out.println("  java DaUpload -help");
  }

  /**
   * Listener callback that the uploader invokes only when uploadSRFile passed this object in
   * verbose mode; it prints the package, SR, state and percentage to standard output.
   */
  public void UploadStatusAlert(UploadStatusEvent event) {
        System.out.println("Uploading of Package [" + event.getPackageName() +
            "] against the SR:" + event.getSRNumber() + " has now " + event.getState() +
            " with [" + event.getPercentageCompleted() + "% Completed");
  }
}
