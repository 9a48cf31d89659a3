package oracle.sysman.da.asr;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import oracle.sysman.da.common.DiagAssistMsgID;
import oracle.sysman.da.common.Logger;
import oracle.sysman.da.common.StringUtils;
import oracle.sysman.da.security.DaWallet;
import oracle.sysman.da.utils.Constants;
import oracle.sysman.da.utils.EraserThread;
import oracle.sysman.da.utils.PropertiesManager;

/**
 * 
 * AsrSetup sets up the MOS credentials used for Oracle Auto Service Request (ASR).
 * 
 * Methods that provide capability include:
 * -	set metalink id, stored in the user properties 
 * -	set metalink password, stored in the Oracle wallet 
 */
public class AsrSetup extends Constants {
	/**
	 * Static, so every AsrSetup instance shares the same id, password and verbose flag.
	 */
	private static boolean verbose = false;
	private static String userIdKey = "DA.asr_mos_userid";
	private static String passwordKey = "DA.asr_mos_password";
	private static String metalinkId = "";
	private static String metalinkPw = "";
	private static DaWallet wallet = DaWallet.getInstance();
	// get a Logger instance for this classs	
		private static final Logger logger = Logger.getInstance(AsrSetup.class);
		private static PropertiesManager propertiesManager = PropertiesManager.getInstance();
				
		/**
		 * A failed property write is only logged. The id is still kept in metalinkId.
		 */
		public void setMetalink_id(String str){
			try {
				// write UserId to properties file
				if (!propertiesManager.addUserProperty(userIdKey, str)){
					// Failed to add da.asr_mos_userid to properties file.
					throw new AsrException("ERROR: failed to add key to da.property:+ wkeyId ");
				}
			} catch (AsrException ex) {
				logger.error(DiagAssistMsgID.ERROR,"Problem adding value from property manager: " + ex.getMessage() + " with stack: "+ ex.getStackTrace()[0].getMethodName());
			}
			metalinkId = str;
		}
		/**
		 * Prompts on standard input and stores the answer as a user property. The typed value is
		 * returned even when it was empty or the write failed.
		 */
		public String getMetalink_id(){
					String user = "";
					try {
						BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
						 
						// read UserId from command line
						System.out.println("Enter your MOS UserName: ");
						user = console.readLine();
						
						if (StringUtils.isEmpty(user)) {		    	
							// Null or blank username provided
							throw new AsrException("A null or blank username provided:" + user);
						}
						if (!propertiesManager.addUserProperty(userIdKey, user)){
							// Failed to add da.asr_mos_userid to properties file.
							throw new AsrException("ERROR: failed to add key to da.property:" + userIdKey);
						}
					} catch (IOException ex) {
						logger.error(DiagAssistMsgID.ERROR,"Problem reading metalink id: " + ex.getMessage() + " with stack: "+ ex.getStackTrace()[0].getMethodName());
					} catch (AsrException ex) {
						logger.error(DiagAssistMsgID.ERROR,"Problem retrieving metalink id from property manager: " + ex.getMessage() + " with stack: "+ ex.getStackTrace()[0].getMethodName());
					}
					return user;
		}
		
		/**
		 * Prompts for the MOS password and stores it in the wallet; the argument is not used.
		 * @param str
		 */
		public void setMetalink_pw(String str){
			String password = "";
			int wRetVal = 0;
			try {
				// read password from command line
				password = readPassword("Enter your MOS password: ");
				Debug("Writing Prop into Wallet");
				// Only -1 counts as a wallet failure. Any other return value is taken as stored.
				wRetVal = wallet.setProperty(passwordKey, password.toCharArray());
				if (wRetVal == -1){
					// Failed to store the password in the wallet.
					throw new AsrException("Error Adding values to wallet:" + wRetVal);
				}
			} catch (AsrException ex) {
				logger.error(DiagAssistMsgID.ERROR,"Problem storing MOS Password property manager: " + ex.getMessage() + " with stack: "+ ex.getStackTrace()[0].getMethodName());
			}
    		// Kept even when the wallet write failed.
    		metalinkPw = password;
		}

		/**
		 * Prompts and writes to the wallet like setMetalink_pw, but rejects empty input. The
		 * rejection is only logged, and the empty value is still returned.
		 */
		public String getMetalink_pw() {		
			String password = "";
			int wRetVal = 0;
			try {
				// read password from command line
				password = readPassword("Enter your MOS password: ");
				if (StringUtils.isEmpty(password)) {		    	
					// Password not provided
					throw new AsrException("A null or blank password provided:");
				}
				System.out.println("Writing Prop into Wallet");
				wRetVal = wallet.setProperty(passwordKey, password.toCharArray());
				if (wRetVal == -1){
					// Failed to store the password in the wallet.
					throw new AsrException("Error Adding values to wallet:" + wRetVal);
				}
			} catch (AsrException ex) {
    			logger.error(DiagAssistMsgID.ERROR,"ERROR: Exception: " + ex.getMessage() + " with stack: "+ ex.getStackTrace()[0].getMethodName());
			}
			return password;
		}	
		
		public String readPassword(String prompt) { 
			
			String password = "";
			// Masking starts before the read so the prompt area is overwritten while the user
			// types.
			EraserThread et = new EraserThread(prompt); 
	        Thread mask = new Thread(et); 
	        mask.start(); 
	  
	        BufferedReader in = new BufferedReader(new InputStreamReader(System.in)); 
	        try { 
	        	password = StringUtils.nullDereference(in.readLine()); 
	        	// An overlong password is logged but still returned unchanged.
	        	if ( password.length()>=100) {
					throw new AsrException("Password too long > 100 chars");
	        	}
	        } catch (IOException ioe) { 
	        	logger.error(DiagAssistMsgID.ERROR, "readPassword IO Issue:" + ioe);
	        } catch (AsrException e) { 
	        	logger.error(DiagAssistMsgID.ERROR, "ERROR: Exception: " + e.getMessage() + " with stack: "
						+ e.getStackTrace()[0].getMethodName());
			} 
	  
	        // Reached after caught errors too, so masking always stops once the read returns.
	        et.stopMasking(); 
	        return password;
	    }
  		
	public static void printHelp() {
		System.out.println("Usage: " + AsrSetup.class.getCanonicalName()
				+ " [options] [-?|-v]");
		System.out.println("");
		System.out.println("    -id|-metalink_id  Your MOS Userid");
		System.out.println("    -pwd|-metalink_pw  Your MOS Password");
		System.out.println("  Other Non-required Options: ");
		System.out.println("    -?, -help  Show this help message.");
		System.out.println("    -v|-verbose  Verbose Mode, show upload progress ouput");
		System.out.println("\nExamples:");
		System.out.println("  java asrSetup -metalink_id fname.lname@company.com -pwd password");
		System.out.println("");
		System.out.println("  java asrSetup -help");
	}
	/**
	 * parseOptions accepts a list of strings and parses them setting personal variables.
	 * @param args
	 */
	public void parseOptions(String[] args) {
		// Options are matched by prefix, so "-idx" counts as "-id", and "-verbose" is tested
		// before its prefix "-v". The -id and -pwd options take the next argument. -? and -help
		// also skip the next argument.
		for (int i = 0; i < args.length; i++) {
			if (args[i].startsWith("-?") || args[i].startsWith("-help")) {
				i++;
				printHelp();
			} else if (args[i].startsWith("-metalink_id")
					|| args[i].startsWith("-id")) {
				i++;
				setMetalink_id(i < args.length ? args[i] : getMetalink_id());
			}else if (args[i].startsWith("-metalink_pw")
					|| args[i].startsWith("-pwd")) {
				i++;
				// The value is passed on, but setMetalink_pw prompts for the password instead.
				setMetalink_pw(i < args.length ? args[i] : "");
			} else if (args[i].startsWith("-verbose")
					|| args[i].startsWith("-v")) {
				verbose = true;
			}
		}
	}
	
	public static void main(String args[]) {
		final boolean wDebug = false;
		AsrSetup obj = new AsrSetup();    
		if (wDebug){
			String [] arg3 = new String[] {"-id","user1@mail.example", "-pwd", "<password>"};
		}
		else {
			// With no arguments, both the user name and the password are prompted for
			// interactively.
			if (args.length == 0){   	
				obj.getMetalink_id();
				obj.getMetalink_pw();
			}
			else {
				obj.parseOptions(args);
			}
		}
	}
}
