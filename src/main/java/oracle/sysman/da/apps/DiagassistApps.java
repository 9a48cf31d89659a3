package oracle.sysman.da.apps;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * <p>This interface defines the methods that all DA Plugins must implement
 * in order to be loaded into DA.</p>
 *
 *
 */

public interface DiagassistApps
{

    /**
     * <p>This method sets the request details it receives from the
     * engine.</p>
     * 
	 */
    boolean setRequestDetails(HashMap hm);

    /**
     * <p>This method executes the request and returns its output.</p>
     * 
     */
    StringBuffer executeRequest();

    /**
     * The interface does not say how a null or unknown filterOption is handled, so each
     * implementation decides.
     */
    String runApplication(String filterOption);

    /**
     * <p>This method will return the application help information to the UI.
     * 
     * @return Returns a String containing help information about the application.
     */
    String getHelp();

    /**
     * <p>This method will return the extended application help information
     * in the given language.
     * 
     * @return Returns a String containing extended help information about the application.
     */
    String getExtendedHelp(String lang);
    
    /**
     * <p>This method is used to get all the documentation required by the UI.
     * 
     *
     */
    String getDocumentation(String lang);

    /**
     * <p>This method is used to get a summary of the sections available in the
     * output.
     *
     */
    String getSummary(String filterOption);


    /**
     * <p>This method returns the version information of the Application
     * 
     */
    String getVersion();

    /**
     * <p>This method sets up the application with the given arguments.</p>
     * 
     * @return boolean whether the Setup was OK or KO.
     */
    boolean setupApplication(HashMap argsMap);
    
    /**
     * <p>This method validates all the requirements for one application.</p>
     * 
     * @return boolean whether all the requirements were OK or not.
     */
    boolean validateRequirements();
    
    /**
     * The list is raw, so callers must cast each element. This interface does not fix the element
     * type or whether the list may be empty or null.
     */
    ArrayList getErrorDetailsList();

}
