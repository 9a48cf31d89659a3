/*
 * Creates a draft service request with My Oracle Support through the OCM SDK's DraftSR call,
 * either from code (constructors and setters) or from the command line through main. The fields
 * hold the user id, password, CSI, country code, description and service name and version.
 * makeDraftSR checks these inputs, loads OCMConfig for the Oracle home reported by
 * PropertiesManager, sets the keystore system property from the CCR home, and calls
 * DraftSR.create. The result comes back as a string starting "OK: " or containing "ERROR:" instead
 * of as an exception. validateRequirements can check OCM setup beforehand, but makeDraftSR does
 * not call it.
 */
package oracle.sysman.da.utils;

import java.io.File;

import oracle.sysman.ccr.ocmSDK.websvc.OCMConfig;
import oracle.sysman.ccr.ocmSDK.websvc.draftSR.DraftSR;
import oracle.sysman.da.common.DiagAssistMsgID;
import oracle.sysman.da.common.Logger;

/**
 * A class for Draft SR creation based on MOS User.
 */
public class CreateDraftServiceRequest extends Constants {
    /**
     * metalinkId, metalinkPwd and strCSI are required by makeDraftSR. A null in any of them
     * returns the failed-input error without contacting the service.
     */
    private String metalinkId;
    private String metalinkPwd;
    private String strCSI;
    /**
     * The default constructor leaves this at 0, and makeDraftSR counts 0 as missing input, so
     * setNCountryCode must be called first.
     */
    private int    nCountryCode;
    // serviceName has a default value set. User of this class can override this value.
    private String serviceName ="Oracle Database Control";
    // serviceVersion has a default value set. User of this class can override this value.
    private String serviceVersion = "11.0.4.0.0";
    /**
     * Not checked for null. It is passed to DraftSR.create as it is.
     */
    private String description;
    /**
     * Starts empty and is changed only by validateRequirements, when OCM is not set up.
     */
    private String errorMsg = "";
     
    // Logger for this class
    private static final Logger logger  =
    	Logger.getInstance ( CreateDraftServiceRequest.class );
      
    /**
     * Default Constructor
     */
    public CreateDraftServiceRequest ( )
    {
        super();
        // Every constructor repeats these two steps, so the propertiesManager field from Constants
        // is set whichever constructor builds the object.
        setupLogger(logger);
        propertiesManager = PropertiesManager.getInstance();
    }
    /**
     * 7 arg Constructor
     * 
     */
    public CreateDraftServiceRequest ( 
           String  metalinkId
         , String  metalinkPwd
         , String   strCSI
         , int     nCountryCode
         , String  description
         , String  serviceName
         , String  serviceVersion )
    {
        super();
        setupLogger(logger);
        propertiesManager = PropertiesManager.getInstance();

        this.metalinkId      = metalinkId;
        this.metalinkPwd     = metalinkPwd;
        this.strCSI          = strCSI;
        this.nCountryCode    = nCountryCode;
        this.description     = description;
        // The seven-argument form replaces both service defaults. Passing null stores null instead
        // of the default.
        this.serviceName     = serviceName;
        this.serviceVersion  = serviceVersion;
    }
    /**
     * 5 arg Constructor
     * 
     */
    public CreateDraftServiceRequest ( 
           String  metalinkId
         , String  metalinkPwd
         , String   strCSI
         , int     nCountryCode
         , String  description )
    {
        super();
        setupLogger(logger);
        propertiesManager = PropertiesManager.getInstance();

        this.metalinkId      = metalinkId;
        this.metalinkPwd     = metalinkPwd;
        this.strCSI          = strCSI;
        this.nCountryCode    = nCountryCode;
        // Service name and version keep their field defaults here. main uses this constructor.
        this.description     = description;
    }
    //////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Accessor Methods for private fields
     *  */
    public void setAMetalinkID(String id)    { this.metalinkId = id;     }
    public String getAMetalinkID()           { return this.metalinkId;   }

    public void setAMetalinkPwd(String pwd)  { this.metalinkPwd = pwd;   }
    public String getAMetalinkPwd()          { return this.metalinkPwd;  }

    public void setStrCSI(String incsi)      { this.strCSI = incsi;      }
    public String getStrCSI()                { return this.strCSI;       }

    public void setNCountryCode(int ccode)   { this.nCountryCode = ccode;}
    public int  getNCountryCode()            { return this.nCountryCode; }

    public void setServiceName(String sname) { this.serviceName = sname; }
    public String getServiceName()           { return this.serviceName;  }

    public void setServiceVersion(String sv) { this.serviceVersion = sv; }
    public String getServiceVersion()        { return this.serviceVersion;}

    public void setDescription(String desc)  { this.description = desc;  }
    public String getDescription()           { return this.description; }

    public void setErrorMsg(String s)  { this.errorMsg = s;  }
    public String getErrorMsg()        { return this.errorMsg; }
    
    /**
     * Only reports whether emocmclnt.ks is readable under oracleHome/sysman/jlib or, failing that,
     * oracleHome/jlib. It sets no system property, and a hit in the second location is not logged.
     */
    public boolean setCertProperty2(String oracleHome) {
        boolean truth = false;    	
        File certFile = new File(oracleHome + "/sysman/jlib/emocmclnt.ks");    	
        if (certFile.canRead()){
           log("certFile Readable: " + certFile );
           truth = true;
        }
        if (!truth){
           // Checked only when the first location was not readable.
           File certFile2 = new File(oracleHome + "/jlib/emocmclnt.ks");    		 
    	   if (certFile2.canRead()) truth = true;    	
        }
        if (!truth){
           log("certFile not found in either location: oh/sysman/jlib/ or oh/jlib/");
        }
        return truth;
    }
    
    /**
     * The oHome argument is not used. The path comes from CCR_HOME instead: with a CCR home of
     * /opt/ccr on Unix it is /opt/ccr/admin/security/certca.
     */
    public boolean setCertProperty(String oHome)
    {
        boolean truth = false;
    	
        PropertiesManager propertiesManager = PropertiesManager.getInstance();
    	
        String ccrHome = propertiesManager.getCCR_HOME();
    	
        String certPath = ccrHome + File.separator + "admin" + File.separator + "security" + File.separator +
                                    "certca";
        File certFile = new File( certPath );
    	
        if (certFile.canRead())
        {
           log("certFile Readable: " + certFile );
            
           truth = true;
            
           // Set only when the file is readable. Otherwise any earlier value of this property
           // stays in place.
           System.setProperty("oracle.sysman.ccr.ocmSDK.websvc.keystore",certPath);
    			
        }else {
                log("certFile not found in location: " + certPath );
        }
        
        return truth;
    }
    /**
     * validateRequirements checks the environment and returns status.
     * @return boolean truth if ok to continue
     */
    public boolean validateRequirements(){

      // Check for OCM Setup and CCR config.
      if(propertiesManager.getIsOcmSetup()){
           ; // do nothing
      }else{
    	// The message is stored for getErrorMsg and also logged, so callers can show it after a
    	// false return.
    	setErrorMsg( "Unable to Create Draft Service Request Oracle Support.\n OCM/CCR is required to be setup and configured!");
    	logger.error(DiagAssistMsgID.ERROR, new Object[] {"ERROR: Unable to Create Draft Service Request Oracle Support.\n OCM/CCR is required to be setup!"});
        return false;
      } 
      return true;
    }
    //////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * makeDraftSR does the work of creating the DraftSR using the DraftSR class. 
     * This method catches exceptions and returns a string with error info for parsing and action.
     *  
     * @return String - returns error or output from DraftSR class. Errors are prefixed with ERROR: 
     */
    public String makeDraftSR(){

      // OCM Needs ORACLE_HOME for OCM Bridge to CCR using local OCM/CCR setup
      // Reasonable check for essential parameters passed in.
      int failedInput = 0;
      String draftOutput = "";

      String oHome  = propertiesManager.getOracle_home();

      // The trailing separator is trimmed before the home is logged and handed to
      // OCMConfig.getInstance.
      oHome = OsUtils.trimEndingPathChar(oHome);  // trim trailing path char
     
      log("CreateDraftServiceRequest.makeDraft(): ORACLE_HOME=" + oHome);

      // Each missing value adds one to failedInput, but only zero versus nonzero matters. A null
      // password plus country code 0 gives 2 and the same single error message.
      if(this.getAMetalinkID()==null) { failedInput++;  }
      if(this.getAMetalinkPwd()==null){ failedInput++;  }
      if(this.getStrCSI()==null)      { failedInput++;  }
      if(this.getNCountryCode()==0)   { failedInput++;  }
      if(oHome==null)                 { failedInput++;  }

      if(failedInput == 0){
    	   
          // The credentials are converted to char arrays because DraftSR.create takes them in that
          // form.
          char[]  cMid = this.getAMetalinkID().toCharArray();
          char[]  cMpw = this.getAMetalinkPwd().toCharArray();
          String  cSIs = this.getStrCSI();
          int     isCO = this.getNCountryCode();
          String     cD = this.getDescription();

          log("CreateDraftServiceRequest.makeDraft() calls DraftSR.create() for: " + this.getAMetalinkID() 
        		           + " HOME:"+oHome);

          try
          { 
            OCMConfig oConfig = OCMConfig.getInstance(oHome, null); 

            log("Using Properties value endpoint: " + oConfig.getProperty("ccr.endpoint"));
            
            // The boolean result is ignored. DraftSR.create is still attempted when certca is
            // unreadable, and any failure then lands in the catch below.
            setCertProperty(oHome);

            // The config is set through a static call, so it must happen before create for this
            // request to use this home's settings.
            DraftSR.setOCMConfig(oConfig);

            String myresponse = DraftSR.create( cMid, cMpw, cSIs, isCO
	                                   , this.serviceName
	                                   , this.serviceVersion
	                                   , cD
	                                    );

            // main recognises success by this "OK:" prefix.
            draftOutput = "OK: " + myresponse; 

          } catch (Exception e) {

            // Advice is chosen from the name of the method where the exception was thrown, the top
            // stack frame. Names are matched by substring and the first matching branch wins: an
            // exception thrown in getTrustedCAKeystore gets the keystore advice.
            String methName = e.getStackTrace()[0].getMethodName();

            String exmsg="";
            if (methName.indexOf("getTrustedCAKeystore")!=-1){
            	
            	exmsg = "  Could not create due to invalid TrustedCA Key\n  or OCM not setup correctly in connected mode.\nDetails: "+e.toString();
            	
            }else if (methName.indexOf("getServiceRequest")!=-1){
            	
            	exmsg = "  Please confirm the config/ccr.properties and\n  host/*/config/ccr.properties\nare setup propertly with the\n  correct endpoints and proxy settings or re-install OCM.\nDetails: "+e.toString();
            
            }else if (methName.indexOf("getHostname")!=-1){
            	
            	exmsg = "  Please confirm OCM Setup, config/ccr.properties and\n  host/*/config/ccr.properties are setup propertly with the\n  correct endpoints and proxy settings or re-install OCM.\nDetails: "+e.toString();
            
            }else if (methName.indexOf("getInstance")!=-1){
            	
            	// Any method name containing "getInstance" lands here, unless an earlier branch
            	// matched.
            	exmsg = "  Please confirm OCM Setup properly and is in connected\n " +
            	        " mode (emCCR status) and/or re-install OCM.\nDetails: "+e.toString();
            	
            }else {
            	
                exmsg = "  Confirm OCM config/ccr.properties and\n  host/*/config/ccr.properties are setup propertly with the\n  correct endpoints and proxy settings or re-install OCM.\nDetails: "+e.toString();
            }
            
            logger.error(DiagAssistMsgID.ERROR, new Object[] {"Exception:  " + exmsg});
            // This text begins with a newline, so it does not start with "ERROR:" or "OK:". main
            // treats it as a failure.
            draftOutput = "\nERROR: \n"+ exmsg;
          }
          
      }else{
    	// Unlike the exception case, this message starts directly with "ERROR:".
    	draftOutput = "ERROR: Failed required input" + 
            ", metalinkid, password, csi, country code, or ORACLE_HOME cannot be null." ;
      }

      return draftOutput;
    }
    //////////////////////////////////////////////////////////////////////////////////////////////
    public static void help()
    {
      System.out.println("\nCreate Draft Service Request for MOS User" );
      System.out.println("Usage: java CreateDraftServiceRequest [-?|-h|-v] ");
      System.out.println("       -metalink_id|MOS Userid");
      System.out.println("       -metalink_pw|MOS Password");
      System.out.println("       -csi|MOS CSI");
      System.out.println("       -country_code|Country Code number");
      System.out.println("       -description|abstract or description of SR");

      System.out.println(" Other Non-required Options: " );
      System.out.println("       -?|-help - this help" );
      System.out.println("       -v - verbose mode shows more details" );
      System.out.println("       -f|-full - output response [ defaults to 1st line ] " );

      System.out.println("\nExamples:");
      System.out.println("  java CreateDraftServiceRequest -v -metalink_id fname.lname@company.example \\" );
      System.out.println("    -metalink_pw xxx -csi 123 -country_code 840 \\" );
      System.out.println("    -description \"ASR ORA-942 from ADR HOME=xxx\" " );
      System.out.println("" );
      System.out.println("  java CreateDraftServiceRequest -help" );
    }
    //////////////////////////////////////////////////////////////////////////////////////////////
    public static void log(String logMsg)
    {
      // Static, so main can log before any instance exists. Messages appear only when logging is
      // configured and debug is enabled.
      if (Logger.isLoggingConfigured() && logger.isDebugEnabled()) logger.debug(logMsg);
    }
    //////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Main Entry Point
     */
    public static void main(String[] args ) {
    	
      boolean verbose = false;
      boolean fullResult = false;
      // jdevEnv is fixed at false, so running with no arguments prints help and exits with status
      // 1.
      boolean jdevEnv = false;

      // Defaults are empty strings, not null, so makeDraftSR's null checks pass even when these
      // options are omitted, and the empty values are sent to DraftSR.create.
      String metalinkId = "";
      String metalinkPwd= "";
      String strCSI =  "";
      
      // 840 is used unless -country_code is given. The option is parsed as an int and then cast to
      // short, so out-of-range values wrap: 40000 becomes -25536. A non-numeric value throws
      // NumberFormatException from main.
      short nCountryCode = 840;
      String description = "Draft SR create default description.";

      log("Starting in jdev mode, jdev_env="+jdevEnv);

      if(jdevEnv){
        // jdev runs may start without parameters
      }else{
       if (args.length == 0 ) { help(); System.exit(1); } 
      }

      //
      // Check and set params
      //
      for (int i = 0; i < args.length;i++)
      {

       // Options are matched by prefix in this order, so "-full" reaches the "-f" test and
       // "-verbose" the "-v" test. Value options take the next argument through ++i, so a value
       // option given last throws ArrayIndexOutOfBoundsException. Unrecognised arguments are
       // skipped.
       if ((args[i].startsWith("-?")) || (args[i].startsWith("-help")) )
       { i++; help(); System.exit(0);}
       else if (args[i].startsWith("-metalink_id")) metalinkId = args[++i];
       else if (args[i].startsWith("-metalink_pw")) metalinkPwd = args[++i];
       else if (args[i].startsWith("-csi")) strCSI = args[++i];
       else if (args[i].startsWith("-country_code"))
       {
          nCountryCode = (short)Integer.parseInt(args[++i]);
       }
       else if (args[i].startsWith("-description"))
       {
    	  description = args[++i];
       }

       // Options below take no value
       else if (args[i].startsWith("-f")) fullResult = true;
       else if (args[i].startsWith("-v")) verbose = true;
      }

      //
      // make draftServiceRequest for metalinkId
      //
      CreateDraftServiceRequest draftRequest = new CreateDraftServiceRequest(metalinkId,metalinkPwd,strCSI,nCountryCode,description);

      // The result is printed as a string in both outcomes, and the process exits normally whether
      // the request succeeded or failed.
      String rawData = draftRequest.makeDraftSR();

      if(rawData !=null && rawData.startsWith("OK:")){

          System.out.println("" + rawData);

      }else{
          System.out.println("" + rawData);
      }
    }
}
