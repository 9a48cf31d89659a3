/*
 * Gathers and caches the runtime settings of the diagnostic tool in one shared instance.
 * getInstance creates that instance and builds a combined environment table from three layers in
 * order: the OS environment command output, the derived DA settings, and user.properties, with
 * later layers overriding earlier ones. Building the DA settings also fixes the product family,
 * the home directories, the target state and the system flags that the adr, domain, target and
 * hosts lookups rely on. Four properties files are loaded lazily and cached in fields, and
 * da.properties and user.properties are edited by rewriting the whole file with one line replaced,
 * appended or removed. getProperty resolves a name through da.properties, then user.properties,
 * then either the persistent wallet or the in-memory session wallet, depending on use_wallet.
 */
package oracle.sysman.da.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.sysman.da.cli.DaCliMenuObj;
import oracle.sysman.da.common.DaAdminUtils;
import oracle.sysman.da.common.DiagAssistMsgID;
import oracle.sysman.da.common.Logger;
import oracle.sysman.da.common.StringUtils;
import oracle.sysman.da.discover.DaDiscovery;
import oracle.sysman.da.discover.WlsDomainObj;
import oracle.sysman.da.security.DaWallet;
import oracle.sysman.da.security.SshException;

import org.w3c.dom.Document;

/**
 * The properties manager class loads the various properties files (user.properties, session.properties,
 * batch.properties, da.properties), the session wallet, and provides tools for accessing
 * this information.
 */

public class PropertiesManager extends Constants {
  /**
   * Static so that the static helpers LoadProperties, replaceEnvVariables, getHost and
   * getHostIpAddress can log through the same logger as the instance methods.
   */
  private static final Logger logger = Logger.getInstance(PropertiesManager.class);
  /**
   * Holds the one instance handed out by getInstance; it stays null until the first call, which
   * also runs the full environment discovery.
   */
  private static PropertiesManager instance = null;
  /**
   * Disk usage table of the output directory, cached by getDaOutputDiskUsage; it is null until
   * first computed or when setDiskUsage clears it.
   */
  private Hashtable diskUsage = null;
  private ArrayList list;
  /**
   * Cached contents of user.properties, session.properties, batch.properties and da.properties.
   * Each stays null until its getter first loads the file, and a reload replaces it only when the
   * load succeeds.
   */
  private Properties userProperties = null;
  private Properties sessionProperties = null;
  private Properties batchProperties = null;
  private Properties daProperties = null;
  /**
   * Set to true by getDaEnvSettings when the IS_RDA_SETUP environment variable is non-empty.
   */
  private boolean isRdaSetup = false;
  /**
   * Set by getDaEnvSettings and addTargetsToDaProperties from the target loading result.
   * getTargetProperty, getTargetsSetupCount, getTargetsList and getTargetRequiredProperty return
   * nothing while it is false.
   */
  private boolean ocmSetup = false;
  /**
   * Changed only through setIsAdrSetup. isAdrSetup repeats its executable check on every call for
   * as long as this stays false.
   */
  private boolean adrSetup = false;
  /**
   * Hold the positive results of isExaData and isExaLogic; a false value is checked again on every
   * call.
   */
  private boolean exadataSystem = false;
  private boolean exalogicSystem = false;
  /**
   * WL_HOME and MW_HOME from the OS environment, filled by getDaEnvSettings only for the
   * application server family and empty otherwise.
   */
  private String wlHome = "";
  private String mwHome = "";
  /**
   * Path of the adrci executable, set by isAdrSetup only when the file exists; it is null until
   * then.
   */
  private String adrExeCmd;
  /**
   * Cached adr base directory. An empty value means it has not been found yet, and getAdrBase
   * retries discovery while it is empty.
   */
  private String adrBase = "";
  /**
   * Upper bound on the initAdrBase runs made from getAdrBase, so a system without an adr base
   * stops rescanning after five failed lookups.
   */
  private final int adrBaseRetryLimit = 5;
  /**
   * Chosen from the PRODUCT_FAMILY environment variable in getDaEnvSettings, falling back to
   * PF_NO_PRODUCT when unset or not numeric. It decides which paths isAdrSetup, initAdrBase and
   * getAdrHome look at.
   */
  private int productFamily = PF_NO_PRODUCT;  // 0=unknown, 2=weblogic, 3=oracle database
  private String productHome = "";
  /**
   * Counts the initAdrBase runs triggered by getAdrBase and is compared against adrBaseRetryLimit;
   * nothing resets it.
   */
  private int adrBaseAttempts = 0;
  /**
   * From the ORACLE_HOME environment variable; it is the root of the bin, log/diag and ccr/hosts
   * paths used below.
   */
  private String oracleHome = "";
  private String oracleHomeSet = "";
  /**
   * ORACLE_SID is filled only for the database family. twoTask changes only through setTWO_TASK,
   * because getDaEnvSettings puts TWO_TASK into its table but not into this field.
   */
  private String oracleSid = "";
  private String twoTask = "";
  private String rdaHome = "";
  private String ccrHome = "";
  /**
   * Domain directories cached by getDomainDirList. The server lookups below read this field
   * directly, so they see an empty list until it has been filled.
   */
  private List domainDirList = new ArrayList();
  private List domainNamesList = new ArrayList();
  /**
   * Switch names cached by getIbSwitchNameList. An empty list is treated as not loaded and
   * triggers a new remote query.
   */
  private List ibSwitchNameList = new ArrayList();
  private String targetsXmlPath = "";
  private String debug = "on";
  /**
   * The pattern yields a twelve-digit stamp of year, month, day, hour and minute. It is used once,
   * by the constructor, to set the session key date.
   */
  private DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
  private String sessionKeyDate = "";
  private String sessionSecurityToken = "";
  /**
   * Defaults to the command menu interface; setUI_TYPE changes it.
   */
  private String uiType = "command_menu";
  /**
   * Combined table of OS environment, DA settings and user.properties built by getAllEnv;
   * tokenReplace in all_env mode substitutes from it.
   */
  private Hashtable allEnvHash = null;
  /**
   * Table built by getDaEnvSettings(boolean); getDaEnvSettings() rebuilds it when it holds fewer
   * than five entries.
   */
  private Hashtable daEnvSettings = null;
  /**
   * NAME=value lines from the OS environment command. They are stored only through the no-argument
   * getOsEnvVariables or setOsEnvVariables.
   */
  private String[] osEnvVariables = null;
  /**
   * In-memory key/value store used in place of the wallet when use_wallet is not true in
   * da.properties. getProperty and getRequiredSystemValues consult it only in that case.
   */
  private Hashtable sessionWallet = new Hashtable();
  /**
   * Value of the DISCOVERY system property, read when the instance is built. When non-empty,
   * getOsEnvVariables runs the discovered environment script before its environment command.
   */
  private String discovery = System.getProperty("DISCOVERY");
  /**
   * Changed only through setLocale; setLanguage changes the JVM default locale instead and leaves
   * this field as it was.
   */
  private Locale locale = Locale.getDefault();
  /**
   * Error message bundle used by getTranslatedError. discoverEnvironment or setLanguage sets it,
   * and it stays null if neither loaded it.
   */
  private ResourceBundle resourceBundle = null;


  /**
   * Protected so that instances come through getInstance or a subclass. The field initializers
   * have already run when this body starts, so dateFormat is ready for the session key date, and
   * each instance gets its own random security token.
   */
  protected PropertiesManager() {
    //Exists to defeat instantiation.
    setupLogger(logger);
    setSESSION_KEY_DATE(this.dateFormat.format(new Date()));
    setSESSION_SECURITY_TOKEN();
  }

  /**
   * Returns a pointer to the PropertiesManager object.
   *
   * @return
   */
  public static PropertiesManager getInstance() {
    // Return the current instance or instantiate one, then return the current instance
    if (instance == null) {
      // The instance is assigned before discoverEnvironment runs, so any code reached during
      // discovery that calls getInstance receives this object instead of creating a second one.
      instance = new PropertiesManager();
      Stopwatch timeUse = new Stopwatch();
      timeUse.start();

      //discover the current environment
      instance.discoverEnvironment("");
    }
    // Later calls return the same object without repeating discovery; state is refreshed through
    // the reload flags or reloadEnvHash.
    return instance;
  }

  /**
   * Boolean to keep track of whether this is an exadata system.
   *
   * @param exadataSystem
   */
  public void setExadataSystem(boolean exadataSystem) {
    this.exadataSystem = exadataSystem;
  }

  /**
   * Returns a boolean value with regard to whether this is an exadata system.
   *
   * @return
   */
  public boolean isExadataSystem() {
    return this.exadataSystem;
  }

  /**
   * Boolean to keep track of whether this is an exalogic system.
   *
   * @param exalogicSystem
   */
  public void setExalogicSystem(boolean exalogicSystem) {
    this.exalogicSystem = exalogicSystem;
  }

  /**
   * Returns a boolean value with regard to whether this is an exalogic system.
   *
   * @return
   */
  public boolean isExalogicSystem() {
    return this.exalogicSystem;
  }

  /**
   * Sets the ORACLE_HOME setting.
   *
   * @param oracleHome
   */
  public void setOracle_home(String oracleHome) {
    this.oracleHome = oracleHome;
  }

  /**
   * Returns the value for the ORACLE_HOME environment variable. Empty string may also be returned.
   *
   * @return
   */
  public String getOracle_home() {
    return this.oracleHome;
  }

  /**
   * Keeps track of is RDA is setup or not.
   *
   * @param isRdaSetup
   */
  public void setIsRdaSetup(boolean isRdaSetup) {
    this.isRdaSetup = isRdaSetup;
  }

  /**
   * Boolean value with regard to Is RDA setup.
   *
   * @return
   */
  public boolean isIsRdaSetup() {
    return this.isRdaSetup;
  }

  /**
   * Sets the RDA home in the properties manager object.
   *
   * @param rdaHome
   */
  public void setRDA_HOME(String rdaHome) {
    this.rdaHome = rdaHome;
  }

  /**
   * Returns the RDA home that was found in the environment.
   *
   * @return
   */
  public String getRDA_HOME() {
    return this.rdaHome;
  }

  /**
   * Sets the ORACLE CCR home in the PropertiesManager Object.
   *
   * @param ccrHome
   */
  public void setCCR_HOME(String ccrHome) {
    this.ccrHome = ccrHome;
  }

  /**
   * Returns the CCR home string. An empty string may be returned.
   *
   * @return
   */
  public String getCCR_HOME() {
    return this.ccrHome;
  }

  public void setSessionWallet(Hashtable sessionWallet) {
    this.sessionWallet = sessionWallet;
  }

  /**
   * Hashtable.put rejects null keys and null values, so both arguments must be non-null.
   */
  public void addToSessionWallet(String keyValue, String keyData) {
    this.sessionWallet.put(keyValue, keyData);
  }

  /**
   * Returns null when the key is absent; getProperty passes that null on to mean the property is
   * missing.
   */
  public String getSessionWallet(String keyValue) {
    return (String) sessionWallet.get(keyValue);
  }

  public Hashtable getSessionWallet() {
    return this.sessionWallet;
  }

  /**
   * Return the allEnvHash, first time may load it.
   *
   * @return
   */
  public Hashtable getAllEnvHash() {
    // The first call builds the table through getAllEnv, which already stores it itself; the
    // setter call repeats that assignment.
    if (this.allEnvHash == null) {
      setAllEnvHash(getAllEnv(false));
    }
    return this.allEnvHash;
  }

  /**
   * Sets the allEnvHash global object, in the PropertiesManager object. This is used
   * for property substitution with the environment, da settings and user.properties values.
   *
   * @param hashtable
   */
  public void setAllEnvHash(Hashtable hashtable) {
    this.allEnvHash = hashtable;
  }

  /**
   * Force a reload of the allEnvHash.
   */
  public void reloadEnvHash() {
    // Rebuilds the DA settings and rereads user.properties. OS environment lines come from the
    // stored array when the no-argument getOsEnvVariables has already filled it; otherwise the
    // environment command runs again.
    this.allEnvHash = getAllEnv(true);
  }

  /**
   * Sets the mwHome value. May or may not be an empty string, when called.
   *
   * @param mwHome
   */
  public void setMwHome(String mwHome) {
    this.mwHome = mwHome;
  }

  /**
   * returns the MW_HOME path, may return an empty string when not set yet.
   *
   * @return
   */
  public String getMwHome() {
    return this.mwHome;
  }

  /**
   * Sets the wlHome value. May or may not be non-empty, when called.
   *
   * @param wlHome
   */
  public void setWlHome(String wlHome) {
    this.wlHome = wlHome;
  }
  
  /**
   * Returns the WL_HOME path, may return an empty string when not set yet
   *
   * @return
   */
  public String getWlHome() {
    return this.wlHome;
  }

  /**
   * gui or command menu for interface type
   *
   * @param uiType
   */
  public void setUI_TYPE(String uiType) {
    this.uiType = uiType;
  }

  /**
   * String may be gui or command menu
   *
   * @return
   */
  public String getUI_TYPE() {
    return this.uiType;
  }

  public void setSESSION_KEY_DATE(String sessionKeyDate) {
    this.sessionKeyDate = sessionKeyDate;
  }

  public String getSESSION_KEY_DATE() {
    return this.sessionKeyDate;
  }

  public void setTargetsXmlPath(String targetsXmlPath) {
    this.targetsXmlPath = targetsXmlPath;
  }

  public String getTargetsXmlPath() {
    return targetsXmlPath;
  }

  public void setORACLE_SID(String oracleSid) {
    this.oracleSid = oracleSid;
  }

  /**
   * Returns the ORACLE_SID that was set.
   *
   * @return
   */
  public String getORACLE_SID() {
    return this.oracleSid;
  }

  public void setTWO_TASK(String twoTask) {
    this.twoTask = twoTask;
  }

  public String getTWO_TASK() {
    return this.twoTask;
  }

  /**
   * Keeps local variable track of whether should run in normal or debug mode.
   */
  public void setDEBUG(String debug) {
    this.debug = debug;
  }

  public String getDEBUG() {
    return this.debug;
  }

  /**
   * Sets the product home.
   */
  public void setProductHome(String productHome) {
    this.productHome = productHome;
  }

  public String getProductHome() {
    return this.productHome;
  }

  /**
   * Boolean to return whether adr is setup and available to use.
   * The call does some lazy initialization to set other values, like adrExe
   *
   * @return
   */
  public boolean isAdrSetup() {

    // The check below runs only while the flag is false, and it never sets the flag itself. The
    // file test therefore repeats on each call until setIsAdrSetup(true) is called.
    boolean isAdrSetup = getIsAdrSetup();
    if (!isAdrSetup) {
      //lazy setup here
      String adrExe = "";
      Debug("PRODUCT_FAMILY is " + this.productFamily + "~");
      Debug("WL_HOME is " + this.wlHome + "~");
      Debug("MW_HOME is " + this.mwHome + "~");

      // Database family: ORACLE_HOME/bin/adrci. Application server family with WL_HOME known:
      // WL_HOME/server/adr/adrci. Any other case leaves the path empty apart from the Windows
      // suffix added below.
      if (PF_DATABASE == this.productFamily) {
        adrExe = this.getOracle_home() + File.separator + "bin" + File.separator + "adrci";
      } else if (PF_APPLICATION_SERVER == this.productFamily && !"".equals(this.wlHome)) {
        adrExe = this.wlHome + File.separator + "server" + File.separator + "adr" + File.separator + "adrci";
      }

      // Windows executables carry the .exe suffix; for example a home of C:\oh gives
      // C:\oh\bin\adrci.exe.
      if (isWindows) {
        adrExe += ".exe";
        adrExe.replaceAll("\\\\", "\\\\\\\\");
      }
      Debug("AdrExe is " + adrExe);

      // Only an existing file counts. Its path is kept in adrExeCmd for later callers, while a
      // missing file leaves adrExeCmd unchanged.
      File f = new File(adrExe);
      if (!f.exists()) {
        isAdrSetup = false;
      } else {
        setAdrExeCmd(adrExe);
        isAdrSetup = true;
      }
    }
    return isAdrSetup;
  }


  /**
   * Sets whether adr is setup.
   *
   * @param adrSetup
   */
  public void setIsAdrSetup(boolean adrSetup) {
    this.adrSetup = adrSetup;
  }

  public boolean getIsAdrSetup() {
    return this.adrSetup;
  }

  /**
   * @param ocmSetup
   */
  public void setIsOcmSetup(boolean ocmSetup) {
    this.ocmSetup = ocmSetup;
  }

  /**
   * Returns a boolean value with regard to whether OCM is setup.
   *
   * @return
   */
  public boolean getIsOcmSetup() {
    return this.ocmSetup;
  }

  public void setList(ArrayList list) {
    this.list = list;
  }

  public ArrayList getList() {
    return this.list;
  }

  public void setLanguage(String language, String region) {
    Locale locale = new Locale(language, region);
    Locale.setDefault(locale);
    String path = "resources.oracle.sysman.da.ErrorMsg";
    Locale locale1 = Locale.getDefault();
    resourceBundle = ResourceBundle.getBundle(path, locale1);
  }

  public void setLocale(Locale locale1) {
    this.locale = locale1;
  }

  public Locale getLocale() {
    return this.locale;
  }

  public void setResourceBundle(ResourceBundle resourceBundle1) {
    this.resourceBundle = resourceBundle1;
  }

  public ResourceBundle getResourceBundle() {
    return this.resourceBundle;
  }

  public void setDomainDirList(List domainDirList) {
    this.domainDirList = domainDirList;
  }

  /**
   * Reads the domain directories from MW_HOME/domain-registry.xml.
   *
   * @return
   */
  public List getDomainDirListOLD() {
    // Reads domain-registry.xml directly, while getDomainDirList delegates to WlsDomainObj; both
    // share the domainDirList cache.
    String domainRegistryXml = "";
    List aryList = new ArrayList();

    // A non-empty cached list wins, so the registry is read at most once per session unless
    // setDomainDirList replaces the list.
    if (this.domainDirList != null && domainDirList.size() >= 1) {
      return this.domainDirList;
    }
    // Without MW_HOME nothing is read, and the current field, possibly an empty list, is returned.
    if (!"".equals(this.mwHome)) {
      domainRegistryXml = this.mwHome + File.separator + "domain-registry.xml";
      File f = new File(domainRegistryXml);
      if (f.canRead()) {
        aryList =
            XmlUtils.getElementAttributes(domainRegistryXml, "domain");
        //entries are returned as domain.location=<path>

        for (int i = 0; i < aryList.size(); i++) {
          String domString = (String) aryList.get(i);
          // For example domain.location=/dom/base becomes /dom/base.
          domString = domString.replaceAll("domain.location=", "");
          aryList.set(i, domString);
        }
      }
      //this controls the list for this session
      setDomainDirList(aryList);
    }
    return this.domainDirList;
  }

  //Uses WlsDomainObj to find the domain directories.
  public List getDomainDirList() {
    // Returns the cached list when it holds at least one entry. An empty result from WlsDomainObj
    // is stored but still counts as not loaded, so the next call asks again.
    if (domainDirList != null && domainDirList.size() >= 1) {
      return domainDirList;
    }
    WlsDomainObj wlsDomainObj = new WlsDomainObj();
    setDomainDirList(wlsDomainObj.getDomainDirList(getMwHome()));
    return domainDirList;
  }

  /**
   * @param domainDirName
   * @return
   */
  public List getWlsServerDirList(String domainDirName) {

    // Reads domainDirList directly rather than through getDomainDirList. Callers must load the
    // domain list first, or they get an empty list.
    List newList = new ArrayList();

    WlsDomainObj wlsDomainObj = new WlsDomainObj();

    if (domainDirList != null && domainDirList.size() != 0) {

      List subList = wlsDomainObj.filterDomainDirList(domainDirList, domainDirName);

      //the server names are not used here
      wlsDomainObj.getServerNames(subList);

      List serverPaths = wlsDomainObj.getServerPaths(subList);
      // The paths are copied into a fresh list that the caller owns.
      for (int j = 0; j < serverPaths.size(); j++) {
        newList.add(serverPaths.get(j));
      }
    }

    return newList;
  }

  /**
   * @param domainDirName
   * @return
   */
  public List getWlsServerNameList(String domainDirName) {

    // Same precondition as getWlsServerDirList: domainDirList must already be loaded, otherwise
    // the result is empty.
    List newList = new ArrayList();

    WlsDomainObj wlsDomainObj = new WlsDomainObj();

    if (domainDirList != null && domainDirList.size() != 0) {

      List subList = wlsDomainObj.filterDomainDirList(domainDirList, domainDirName);

      ArrayList regList = wlsDomainObj.getServerNames(subList);

      List serverNames = regList;
      for (int j = 0; j < serverNames.size(); j++) {
        newList.add(serverNames.get(j));
      }
    }

    return newList;
  }

  /**
   * @return
   */
  public List getDomainNamesList() {
    // When no names are stored, the list is rebuilt from MW_HOME on every call and is not kept in
    // domainNamesList.
    if (domainNamesList == null || domainNamesList.size() < 1) {
      WlsDomainObj wlsDomainObj = new WlsDomainObj();
      return wlsDomainObj.getDomainNamesList(this.getMwHome());
    } else {
      return this.domainNamesList;
    }
  }

  public List getIbSwitchNameList() {
    // A non-empty cached list is returned without contacting any host. An empty list reruns the
    // remote query on each call.
    if (ibSwitchNameList != null && ibSwitchNameList.size() >= 1) {
      return ibSwitchNameList;
    } else {
      String cmd = "";
      // The remote command runs as root, using the password held in the DA.root_password property.
      String sshUser = "root";

      new DaSSH();
      String sshPassword = propertiesManager.getProperty("DA.root_password");
      String compHostName = null;
      // The first host target name is the machine to connect to; with no host targets it stays
      // null.
      ArrayList targetsNames = propertiesManager.getTargetProperty("host", "NAME");
      if (targetsNames != null && targetsNames.size() > 0) {
        compHostName = (String) targetsNames.get(0);
      }

      // For example "cn01.dom" gives ".dom", including the leading dot; without such a name, "".
      String fqdn = compHostName != null && compHostName.indexOf(".") >= 0 ? compHostName.substring(compHostName.indexOf("."), compHostName.length()) : "";
      // Output of the switch listing command is written to ibswitchFile under DA_OUTPUT and parsed
      // from that file.
      cmd = "/usr/sbin/ibprintswitch.pl -l";
      String filePath = DA_OUTPUT + File.separator + "ibswitchFile";

      // Connection and write failures are only logged. Parsing below still runs and reads whatever
      // the output file holds, which may be a file left by an earlier call.
      try {
        DaSSH sshWrapper = new DaSSH(sshUser, sshPassword, compHostName);
        sshWrapper.executeSshCommand(compHostName, cmd, filePath);
      } catch (SshException se) {
        logger.error(DiagAssistMsgID.ERROR, new Object[]{"ERROR running DaSSH Connect: " + se.getMessage() + " with stack: " + se.getStackTrace()[0].getMethodName()});
      } catch (IOException e) {
        System.err.println("ERROR Writing to File: " + e.getMessage() + " with stack: " + e.getStackTrace()[0].getMethodName());
      }

      //process the output file for the switch names
      ArrayList names = new ArrayList();
      List lineList = OsUtils.readFileLines(filePath);
      String curLine;
      for (int i = 0; i < lineList.size(); i++) {
        curLine = (String) lineList.get(i);

        // Matches a run of word characters, then sw-ib, one digit, and the shortest text up to a
        // whitespace character. For example a line holding rack1sw-ib2 up yields rack1sw-ib2 after
        // trimming. A name at the very end of a line, with no whitespace after it, is not matched.
        String byLine="\\w*?sw-ib\\d{1}.*?\\s";
        String patternS=byLine;
        Pattern pattern = Pattern.compile(patternS);
        Matcher matcher = pattern.matcher(curLine);
        while (matcher.find()) {
          String ibSwitchName = (matcher.group()).trim();
          // A quoted "sw-ib1" is matched together with its closing quote, and both quotes are
          // removed here, leaving sw-ib1.
          ibSwitchName = ibSwitchName.replaceAll("\"", "");
          //append the domain of the compute host to short names
          if( ibSwitchName.indexOf(".") < 0 ) {
            // With compute host cn01.dom, rack1sw-ib2 becomes rack1sw-ib2.dom; names that already
            // hold a dot are kept as they are.
            ibSwitchName = ibSwitchName + fqdn;
          }
          names.add(ibSwitchName);
        }
      }

      // Stored even when empty, but an empty list does not count as cached on the next call.
      ibSwitchNameList = names;
      return ibSwitchNameList;
    }
  }

  /**
   * Creates a random session security token of the form DAKEY=&lt;hex&gt;.
   */
  public void setSESSION_SECURITY_TOKEN() {
    // Each of the 16 key characters is written as unpadded lowercase hex, so the token length
    // varies. For example characters with codes 74 and 5 add 4a and 5.
    char[] keyChArray = DaWallet.generateRandomKey(16);
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < keyChArray.length; i++) {
      sb.append(Integer.toHexString(keyChArray[i]));
    }
    this.sessionSecurityToken = "DAKEY=" + sb;
  }

  public String getSESSION_SECURITY_TOKEN() {
    return this.sessionSecurityToken;
  }

  /**
   * Sets the adrBase, as the properties manager keeps track of it.
   *
   * @param adrBase
   */
  public void setAdrBase(String adrBase) {
    this.adrBase = adrBase;
  }

  /**
   * Finds the ADR_BASE, and stores it for later use. It may set an empty string.
   */
  public void initAdrBase() {
    String adrBase_value = "";
    String adrBaseGuess = "";
    // Separator-wrapped servers segment, so a domain at /d gives /d/servers/ as the directory that
    // is listed.
    String SERVERS = File.separator + "servers" + File.separator;

    if (PF_DATABASE == this.productFamily) {
      // Database family: the first line of ORACLE_HOME/log/diag/adrci_dir.mif names the adr base.
      // It is kept, as an absolute path, only when that directory is readable.
      String adrFile = this.getOracle_home() + File.separator + "log" + File.separator + "diag" + File.separator + "adrci_dir.mif";
      adrBase_value = OsUtils.readFileLine(adrFile, 1).trim();
      File tmpFileObj = new File(adrBase_value);
      if (tmpFileObj.canRead()) {
        setAdrBase(tmpFileObj.getAbsolutePath());
      } else {
        setAdrBase("");
      }


    } else if (PF_APPLICATION_SERVER == this.productFamily) {
      if (!"".equals(this.mwHome)) {
        // Each domain entry arrives as domain.location=<path>. The prefix is stripped, and each
        // entry under <path>/servers/ is tried with an adr subdirectory, for example
        // /d/servers/AdminServer/adr.
        List aryList = XmlUtils.getElementAttributes(this.mwHome + File.separator + "domain-registry.xml", "domain");
        for (int i = 0; i < aryList.size(); i++) {
          String domainName = (String) aryList.get(i);
          domainName = domainName.replaceAll("domain.location=", "");
          ArrayList dirList = OsUtils.getFileList(domainName + SERVERS, "*", false, true, false, true);
          for (int k = 0; k < dirList.size(); k++) {
            adrBaseGuess = (String) dirList.get(k) + File.separator + "adr";
            System.out.println("Attempting to read directory" + adrBaseGuess);

            File tmpFileObj = new File(adrBaseGuess);
            if (tmpFileObj.canRead()) {
              Debug("Was able to read! Found an adr base: " + adrBaseGuess);
              adrBase_value = adrBaseGuess.toString();
              setAdrBase(tmpFileObj.getAbsolutePath());
              // The first readable candidate wins. The break ends the server loop, and the check
              // on adrBase_value below ends the domain loop. If no candidate is readable, adrBase
              // keeps its previous value.
              break;
            }
          }
          if (!"".equals(adrBase_value)) {
            break;
          }
        }
      } else {
        // Without MW_HOME or a known product family the base is set to empty, so getAdrBase tries
        // again on later calls, up to the retry limit.
        logger.debug("Unable to determine the ADR base because MW_HOME is not set properly.");
        setAdrBase("");
      }

    } else {
      logger.debug("Unable to determine the ADR base.");
      setAdrBase("");
    }

    Debug("myAdrBase after is:" + adrBase_value);
  }

  /**
   * Getter for adrbase, initializes if not initialized, a limited number of times.
   *
   * @return
   */
  public String getAdrBase() {
    // Discovery runs only while the base is empty and fewer than five attempts have been made.
    // After the fifth empty result, calls return the empty field without scanning.
    if ((this.adrBase == null || "".equals(this.adrBase)) && this.adrBaseAttempts < adrBaseRetryLimit) {
      this.initAdrBase();
      this.adrBaseAttempts++;
      // A value shorter than two characters is reported as empty on this call only. The field
      // keeps it, so a base of / is returned as / from the next call on, because the field is no
      // longer empty.
      if (this.adrBase == null || this.adrBase.length() < 2) {
        return "";
      }
    }
    return this.adrBase;
  }

  /**
   * Returns a List object that contains the adr homes found under the adr base,
   * e.g. diag/rdbms/MYDB/MYDB1
   *
   * @return
   */
  public List getAdrHomes() {
    List adrHomeList = new ArrayList();
    String adrHome = "";

    if (this.getAdrBase() != "") {
      // Pattern given to ZipUtils.getDirList: any name ending in metadata. Each adr home is taken
      // to be the directory holding such an entry.
      final String cmd = ".*metadata$";
      //search does a regular expression find on file name, then adds adr home to list
      File adrBaseHome = new File(getAdrBase() + File.separator + "diag");
      // An unreadable base/diag directory ends the search with a warning and an empty list.
      if (adrBaseHome == null || !adrBaseHome.canRead()) {
        logger.warn(DiagAssistMsgID.WARN, new Object[]{"Error: Cannot read directory under: " + this.getAdrBase()});
        Debug("Error: Cannot read adr_base()/diag directory under: " + this.getAdrBase());
        return adrHomeList;
      } else {
        String tmpAdrBase = adrBaseHome.getAbsolutePath();
        Debug("USING: " + tmpAdrBase);
        List matchList = ZipUtils.getDirList(tmpAdrBase, cmd, true);
        if (matchList != null) {
          Debug("array not null with size: " + matchList.size());
          for (int i = 0; i < matchList.size(); i++) {
            Debug("MATCHED: " + matchList.get(i));

            // For example /b/diag/rdbms/db1/db1_1/metadata loses metadata and is cut to start at
            // the first diag, giving diag/rdbms/db1/db1_1/. Dropping the last character then gives
            // diag/rdbms/db1/db1_1.
            String adrElem = ((String) matchList.get(i)).replaceAll("metadata", "");
            //keep the path starting at diag, without the trailing separator
            adrElem = adrElem.substring(adrElem.indexOf("diag"));
            adrHome = adrElem.substring(0, adrElem.length() - 1);
            // Off Unix each backslash is doubled, so diag\rdbms becomes diag\\rdbms; getAdrHome
            // turns the pairs back into single backslashes.
            if (!isUnix) {
              adrHome = adrHome.replaceAll("\\\\", "\\\\\\\\");
            }
            adrHomeList.add(adrHome);
          }
        } else {
          logger.warn(DiagAssistMsgID.WARN, new Object[]{"ERROR: no files found named metadata under adrBase: " + this.getAdrBase()});
        }
      }
    }
    return adrHomeList;
  }

  /**
   * Returns the adrHome that has a match for sid for the current products
   *
   * @param myORACLE_SID
   * @return
   */
  public String getAdrHomes(String myORACLE_SID) {
    // Returns the first home whose path contains the sid as a case-sensitive substring. A sid of
    // DB1 therefore also matches a home for DB10 when that one comes first in the list. A null or
    // empty sid, or no match, gives an empty string.
    String adrHome = "";
    List adrHomeList = this.getAdrHomes();

    if (myORACLE_SID != null && myORACLE_SID.length() >= 1) {
      for (int i = 0; i < adrHomeList.size(); i++) {
        String tmpAdrHome = (String) adrHomeList.get(i);
        if (tmpAdrHome.indexOf(myORACLE_SID) >= 0) {
          adrHome = tmpAdrHome;
          return adrHome;
        }
      }
    }

    return adrHome;
  }

  /**
   * Returns the adr home matching the current sid (database) or AdminServer (weblogic),
   * else the first adr home found, else NOT_FOUND.
   *
   * @return
   */
  public String getAdrHome() {
    List adrHomeList = this.getAdrHomes();
    String tempAdrHome = null;
    String adrHome = "NOT_FOUND";

    Debug("\n\nadrBase is: " + this.getAdrBase());
    Debug("\n\nadrHomeList is: " + adrHomeList);
    Debug("\n\nOracle sid is " + getORACLE_SID());

    // Text searched for in the lowercased home paths. For the database family it is the lowercased
    // ORACLE_SID, else TWO_TASK; for the application server family it is adminserver.
    String singleSid = "";

    if (this.productFamily == PF_DATABASE) {
      if (StringUtils.notEmpty(this.getORACLE_SID())) {
        singleSid = this.getORACLE_SID().toLowerCase();
      } else {
        if (StringUtils.notEmpty(this.getTWO_TASK())) {
          singleSid = this.getTWO_TASK().toLowerCase();
        }
      }
    } else if (this.productFamily == PF_APPLICATION_SERVER) {
      singleSid = "adminserver";
    } else {
      // Upper-case text never occurs in a lowercased path, so other families always fall through
      // to the first home.
      singleSid = "UNKNOWN";
    }

    // The loop stops at the first match, because its condition checks that adrHome is still
    // NOT_FOUND.
    for (int i = 0; i < adrHomeList.size() && (adrHome.equals("NOT_FOUND")); i++) {
      tempAdrHome = adrHomeList.get(i).toString();
      Debug("Current value of tempAdrHome: " + tempAdrHome);
      // The match must start after index 0. Homes start with diag, so a real sid never sits at
      // index 0. An empty search text (database family with neither sid nor TWO_TASK) gives index
      // 0, never matches, and falls back to the first home.
      if (tempAdrHome.toLowerCase().indexOf(singleSid) > 0) {
        Debug("Found a match: " + tempAdrHome);
        // Doubled backslashes from getAdrHomes are collapsed back to single ones; for example
        // diag\\rdbms becomes diag\rdbms.
        adrHome = tempAdrHome.replaceAll("\\\\\\\\", "\\\\");
      }
    }

    // if still not found, resort to using first value
    if (adrHome.equals("NOT_FOUND")) {
      Debug("Resorting to using first value, as SID could not be found.");
      if (adrHomeList.size() > 0) {
        adrHome = adrHomeList.get(0).toString().replaceAll("\\\\\\\\", "\\\\");
      } else {
        // An empty list leaves the NOT_FOUND marker as the result, which callers must check for.
        logger.debug("Could not set Adr Home, adrHomeList size not > 0 ");
      }
    }
    Debug("adrHome is now: " + adrHome);
    return adrHome;
  }

  /**
   * Get product type, product id and instance id from the parts of the adr home path.
   * When no adr home is passed, the one matching ORACLE_SID or TWO_TASK is used.
   *
   * @param adrHome
   * @return
   */
  public Map getAdrHomeDetails(String adrHome) {
    Map adrHomeDetailsMap = new Hashtable();

    // Inputs under four characters, including null and empty, are replaced by the home matching
    // ORACLE_SID, else TWO_TASK. If neither is set, a non-null short value is used as given and
    // null still returns an empty map.
    if (adrHome == null || adrHome.length() < 4) {

      System.out.println("update home if sid, for adr_home " + adrHome);

      //see if setup first for oracle_sid or TWO_TASK
      if (StringUtils.notEmpty(this.getORACLE_SID())) {
        adrHome = this.getAdrHomes(this.getORACLE_SID());
      } else if (StringUtils.notEmpty(this.getTWO_TASK())) {
        adrHome = this.getAdrHomes(this.getTWO_TASK());
      }
      System.out.println("Found adr_home " + adrHome);
    }

    if (adrHome == null) {
      return adrHomeDetailsMap;
    } else {

      // Splits on forward or back slashes. For example diag/rdbms/db1/db1_1 gives four parts:
      // product_type rdbms, product_id db1 and instance_id db1_1. Fewer than four parts leave the
      // map empty.
      String[] parts = OsUtils.SplitData(adrHome, "[/\\\\]");
      if (parts.length == 4) {
        adrHomeDetailsMap.put("product_type", parts[1]);
        adrHomeDetailsMap.put("product_id", parts[2]);  //rdbms name
        adrHomeDetailsMap.put("instance_id", parts[3]); //instance id
      } else if (parts.length > 4) {
        // Indexes 2, 4 and 6 line up with a path whose separators are doubled, as getAdrHomes
        // builds them off Unix, when each doubled separator leaves an empty part between two
        // names: diag, empty, rdbms, empty, db1, empty, db1_1.
        adrHomeDetailsMap.put("product_type", parts[2]);
        adrHomeDetailsMap.put("product_id", parts[4]);  //rdbms name
        adrHomeDetailsMap.put("instance_id", parts[6]); //instance id
      }
    }

    return adrHomeDetailsMap;
  }

  /**
   * Returns true if a non-empty value is found in the wallet.
   *
   * @param key
   * @return
   */
  public boolean isInWallet(String key) {
    // Unlike getProperty, this asks the persistent wallet directly, whatever use_wallet says.
    DaWallet wallet = DaWallet.getInstance();
    String value = wallet.getProperty(key);
    if (value != null && value.length() > 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns the output directory, from DA_OUTPUT, the DA_OUTPUT environment variable,
   * the DA.output_directory da.property or the default DA home output directory,
   * and creates its sub directories. Returns an empty string if it cannot be created.
   *
   * @return
   */
  public String getOutputDirectory() {
    String outputBase = "";

    // Sources in priority order: the DA_OUTPUT constant, then the DA_OUTPUT OS variable, then any
    // non-null DA.output_directory property, and finally <DA home>/output.
    if (StringUtils.notEmpty(DA_OUTPUT)) {
      outputBase = DA_OUTPUT;
    } else if (StringUtils.notEmpty(this.getOsEnvVarValue("DA_OUTPUT"))) {
      outputBase = this.getOsEnvVarValue("DA_OUTPUT");
    } else if (this.getDaProperty("DA.output_directory") != null) {
      outputBase = this.getDaProperty("DA.output_directory");
    } else {
      // files will be relative to the diag assist home
      outputBase = this.getDaHome() + File.separator + "output";
    }

    File outFile = new File(outputBase);
    // Fails when the directory is neither writable nor creatable. An existing read-only directory
    // also fails here, because mkdirs returns false for a path that already exists.
    if (!outFile.canWrite() && !outFile.mkdirs()) {
      slog("Permissions error, cant create directory: " + outputBase);
      return "";
    }

    // The working subdirectories are created on every call; their results are not checked here.
    mkDir(outputBase + File.separator + "rda");
    mkDir(outputBase + File.separator + "adr");
    mkDir(outputBase + File.separator + "ocm");
    mkDir(outputBase + File.separator + "spool");
    mkDir(outputBase + File.separator + "asr");
    mkDir(outputBase + File.separator + "sr_uploads");
    mkDir(outputBase + File.separator + "downloads");

    return outputBase;
  }

  /**
   * Make directory if not exists, used in setup multi dirs
   *
   * @param dir
   */
  public static boolean mkDir(String dir) {
    // True when the directory is already writable or mkdirs creates it. An existing directory
    // without write permission gives false.
    boolean correctPerms = false;
    File currDir = new File(dir);
    if (currDir.canWrite()) {
      correctPerms = true;
    } else {
      correctPerms = currDir.mkdirs();
    }
    return correctPerms;
  }

  public Properties getUserProperties() {
    return this.getUserProperties(false);
  }

  /**
   * Loads the user.properties file, or returns the already loaded one.
   *
   * @param reload
   * @return
   */
  public Properties getUserProperties(boolean reload) {
    Properties props1 = null;
    // Reads the file on first use or when reload is set. On an IOException the error is logged and
    // null is returned, while any earlier cached copy stays in the field.
    if (this.userProperties == null || reload) {
      try {
        props1 = OsUtils.LoadProperties(USER_PROPERTIES_FILE);
        this.userProperties = props1;
      } catch (IOException ioe) {
        logger.error(DiagAssistMsgID.ERROR, new Object[]{"ERROR: IOException reading file: " + USER_PROPERTIES_FILE + ": " + ioe.getMessage() + " with stack: " + ioe.getStackTrace()[0].getMethodName()});
      }
    } else {
      props1 = this.userProperties;
    }
    return props1;
  }

  public Properties getSessionProperties() {
    return this.getSessionProperties(false);
  }

  /**
   * Loads the session.properties file, or returns the already loaded one.
   *
   * @param reload
   * @return
   */
  public Properties getSessionProperties(boolean reload) {
    Properties props = null;
    // Same caching and failure rules as getUserProperties(boolean); the same holds for
    // getBatchProperties(boolean).
    if (this.sessionProperties == null || reload) {
      try {
        props = OsUtils.LoadProperties(SESSION_PROPERTIES_FILE);
        this.sessionProperties = props;
      } catch (IOException ioe) {
        logger.error(DiagAssistMsgID.ERROR, new Object[]{"ERROR: IOException reading file: " + SESSION_PROPERTIES_FILE + ": " + ioe.getMessage() + " with stack: " + ioe.getStackTrace()[0].getMethodName()});
      }
    } else {
      props = this.sessionProperties;
    }
    return props;
  }

  public Properties getBatchProperties() {
    return this.getBatchProperties(false);
  }

  /**
   * Loads the batch.properties file, or returns the already loaded one.
   *
   * @param reload
   * @return
   */
  public Properties getBatchProperties(boolean reload) {
    Properties props = null;
    if (this.batchProperties == null || reload) {
      try {
        props = OsUtils.LoadProperties(BATCH_PROPERTIES_FILE);
        this.batchProperties = props;
      } catch (IOException ioe) {
        logger.error(DiagAssistMsgID.ERROR, new Object[]{"ERROR: IOException reading file: " + BATCH_PROPERTIES_FILE + ": " + ioe.getMessage() + " with stack: " + ioe.getStackTrace()[0].getMethodName()});
      }
    } else {
      props = this.batchProperties;
    }
    return props;
  }

  /**
   * Set local variable to current daProperties.
   *
   * @param props
   */
  public void setDaProperties(Properties props) {
    this.daProperties = props;
  }

  public Properties getDaProperties() {
    return this.getDaProperties(false);  //don't always refresh
  }

  /**
   * The da.properties file has DIAG_ASSIST settings for various options.
   * This only needs to be reloaded after modified during a single session.
   *
   * @param reload
   * @return
   */
  public Properties getDaProperties(boolean reload) {
    Properties props = null;
    // Same caching rule as the other loaders. The result is also stored again through
    // setDaProperties below, so a successful reload always replaces the cache.
    if (this.daProperties == null || reload) {
      Debug("getDaProperties() reload: " + reload + " daProperties: ");
      try {
        props = OsUtils.LoadProperties(DA_PROPERTIES_FILE);
        this.daProperties = props;
      } catch (IOException ioe) {
        logger.error(DiagAssistMsgID.ERROR, new Object[]{"ERROR: IOException reading file: " + DA_PROPERTIES_FILE + ": " + ioe.getMessage() + " with stack: " + ioe.getStackTrace()[0].getMethodName()});
      }
    } else {
      Debug("Returning already loaded version: daProperties");
      props = this.daProperties;
    }
    Debug("getDaProperties() setting this.daProperties: " + props.size());
    this.setDaProperties(props);
    return props;
  }

  /**
   * Load the required properties file, which has the list of properties required for processing.
   * Each line has 7 fields separated by |.
   *
   * @return
   */
  public ArrayList getRequiredProperties() {
    ArrayList list = new ArrayList();
    PropertiesBean pb = null;
    String line = null;
    RandomAccessFile raf = null;
    try {
      // Each line is split on | into application name, command match, property name, da property
      // name, user prompt, default and storage type, in that order. For example
      // rda|run_module=OSX|TARGET.host.NAME|DA.host.name|Host?|localhost|da yields one bean.
      // RandomAccessFile.readLine maps each byte to one character, so the file is read as
      // single-byte text.
      raf = new RandomAccessFile(REQUIRED_PROPERTIES, "r");
      while ((line = raf.readLine()) != null) {

        pb = new PropertiesBean();
        String[] fields = OsUtils.SplitData(line, "[|]");
        // Lines with any other field count are skipped, with a warning unless they are blank or
        // one character long.
        if (fields.length == 7) {
          pb.setApplicationName(fields[0]);
          pb.setCommandMatch(fields[1]);
          pb.setPropertyName(fields[2]);
          pb.setDaPropertyName(fields[3]);
          pb.setUserPrompt(fields[4]);
          pb.setPropertyDefault(fields[5]);
          pb.setStorageType(fields[6]);
          list.add(pb);
        } else {
          if (line != null && line.length() > 1) {
            logger.warn(DiagAssistMsgID.WARN, new Object[]{"WARNING: Wrong number of fields for line: " + line + " fields.length=" + fields.length});
          }
        }
      }
      // Closing again in the finally block is harmless, because closing an already closed
      // RandomAccessFile has no effect.
      raf.close();
    } catch (FileNotFoundException fnfe) {
      logger.error(DiagAssistMsgID.ERROR, new Object[]{"File: " + REQUIRED_PROPERTIES + " not found." + fnfe.toString()});

    } catch (IOException ioe) {
      logger.error(DiagAssistMsgID.ERROR, new Object[]{"IOException accessing File: " + REQUIRED_PROPERTIES + " not found." + ioe.toString()});

    } finally {
      try {
        if (raf != null) {
          raf.close();
        }
      } catch (IOException ioe) {
        logger.error(DiagAssistMsgID.ERROR, new Object[]{"Finally Unable to close raf"});

      }
    }
    return list;
  }

  /**
   * Loads the required properties, and returns the ones that match the specified application and command.
   *
   * @param application_name
   * @param command_args
   * @return
   */
  public ArrayList getRequiredProperties(String application_name, String command_args) {
    // Parses the same file as getRequiredProperties() and filters the entries while reading.
    ArrayList list = new ArrayList();
    PropertiesBean pb = null;
    String line = null;
    RandomAccessFile raf = null;
    try {
      raf = new RandomAccessFile(REQUIRED_PROPERTIES, "r");
      while ((line = raf.readLine()) != null) {

        pb = new PropertiesBean();
        String[] fields = OsUtils.SplitData(line, "[|]");
        if (fields.length == 7) {

          pb.setApplicationName(fields[0]);
          pb.setCommandMatch(fields[1]);
          pb.setPropertyName(fields[2]);
          pb.setDaPropertyName(fields[3]);
          pb.setUserPrompt(fields[4]);
          pb.setPropertyDefault(fields[5]);
          pb.setStorageType(fields[6]);

          // For example run_module=OSX reduces to OSX.
          String commandMatchActual = fields[1].replaceAll("run_module=", "");

          //rda run_module entries match when the module name is contained in the command args
          if ("rda".equals(fields[0]) && fields[1].startsWith("run_module=")) {
            // Containment, not equality: the arguments run_module=OSX extra contain OSX and match.
            // rda run_module entries are kept whatever application_name is passed.
            if (command_args.indexOf(commandMatchActual) >= 0) {
              list.add(pb);
            }
          } else {
            // Every other entry needs an exact, case-sensitive match of both the application name
            // and the whole command argument string.
            if (application_name.equals(fields[0]) && command_args.equals(fields[1])) {
              list.add(pb);
            }
          }
        } else {
          if (line != null && line.length() > 1) {
            logger.warn(DiagAssistMsgID.WARN, new Object[]{"WARNING: Wrong number of fields for line: " + line + " fields.length=" + fields.length});
          }
        }
      }
      raf.close();
    } catch (FileNotFoundException fnfe) {
      logger.error(DiagAssistMsgID.ERROR, new Object[]{"File: " + REQUIRED_PROPERTIES + " not found." + fnfe.toString()});

    } catch (IOException ioe) {
      logger.error(DiagAssistMsgID.ERROR, new Object[]{"IOException accessing File: " + REQUIRED_PROPERTIES + " not found." + ioe.toString()});

    } finally {
      try {
        if (raf != null) {
          raf.close();
        }
      } catch (IOException ioe) {
        logger.error(DiagAssistMsgID.ERROR, new Object[]{"Finally Unable to close raf"});
      }
    }
    return list;
  }

  /**
   * Return value of propertyName from scanning from first to last:
   * da.properties / user.properties / wallet (or session wallet),  within the current session.
   *
   * @param propertyName
   * @return
   */
  public String getProperty(String propertyName) {
    // Read before any file is searched, and it loads da.properties if that file is not loaded yet.
    boolean isWallet = isWalletUsed();

    //1) Check da.properties first
    if (getDaProperty(propertyName, false) != null) {
      return getDaProperty(propertyName, false);
    }

    //2) Check user.properties second
    if (getUserProperty(propertyName, false) != null) {
      return getUserProperty(propertyName, false);
    }

    //3) Call the wallet last
    if (isWallet) {

      // With use_wallet true the session wallet is never consulted, even when the wallet lacks the
      // key; with it false the persistent wallet is never consulted.
      DaWallet wallet = DaWallet.getInstance();
      String value = wallet.getProperty(propertyName);
      if (value != null) {
        return value;
      } else {
        return null;
      }

    } else {
      //check for match with session wallet
      return getSessionWallet(propertyName);
    }
  }

  public void deleteDaPropFromWallet(String propertyName) {
    DaWallet wallet = DaWallet.getInstance();
    // Removes the entry from the persistent wallet only; da.properties and the session wallet are
    // left untouched.
    wallet.removeProperty(propertyName);
  }

  public String getDaProperty(String propertyName) {
    return this.getDaProperty(propertyName, false);
  }

  /**
   * Get da.properties property, no other object is scanned.
   * Use the bRefresh flag to force a re-read of the file.
   *
   * @param propertyName
   * @param bRefresh
   * @return
   */
  public String getDaProperty(String propertyName, boolean bRefresh) {
    // Loads on first use or when bRefresh is set; getDaProperties(true) already stores the result,
    // and the assignment here repeats it.
    if (this.daProperties == null || bRefresh) {
      this.daProperties = this.getDaProperties(true);
    }
    return (String) this.daProperties.get(propertyName);
  }

  public String getUserProperty(String propertyName) {
    return this.getUserProperty(propertyName, false);
  }

  /**
   * Get user.properties property.
   * Use the bRefresh flag to force a re-read of the file.
   *
   * @param propertyName
   * @param bRefresh
   * @return
   */
  public String getUserProperty(String propertyName, boolean bRefresh) {
    if (this.userProperties == null || bRefresh) {
      // getUserProperties(true) stores the result in userProperties, which the next line reads.
      this.getUserProperties(true);
    }
    return (String) this.userProperties.get(propertyName);
  }

  /**
   * Sets a property in the da.properties file, replacing an existing value or appending it.
   *
   * @param propertyName
   * @param propertyValue
   * @return
   */
  public boolean addDaProperty(String propertyName, String propertyValue) {
    RandomAccessFile da_raf = null;
    String line = null;
    StringBuffer tmp_sb = new StringBuffer("");
    String newLine = System.getProperty("line.separator");
    int linesRead = 0;
    int linesWritten = 0;
    try {
      da_raf = new RandomAccessFile(DA_PROPERTIES_FILE, "r");
      while ((line = da_raf.readLine()) != null) {
        linesRead++;
        // A line matches when it starts with the name followed by = or by a space and =. For
        // example, with name DA.x and value 5, the line DA.x = 3 becomes DA.x=5, while DA.xy=1 is
        // kept as it is.
        if (line.startsWith(propertyName + "=") || line.startsWith(propertyName + " =")) {
          tmp_sb.append(propertyName + "=" + propertyValue + newLine);
          linesWritten++;
        } else {
          tmp_sb.append(line + newLine);
        }
      }
      // With no matching line the pair is appended, and only in this case is the cached
      // da.properties updated at once. A replaced line reaches memory only after a reload. With an
      // empty file the cache gains the pair although the file is not rewritten.
      if (linesWritten == 0) {
        tmp_sb.append(propertyName + "=" + propertyValue + newLine);
        this.daProperties = getDaProperties(false);
        daProperties.put(propertyName, propertyValue);
        this.setDaProperties(this.daProperties);
        linesWritten++;
      }
      da_raf.close();
    } catch (FileNotFoundException fnfe) {
      logger.error(DiagAssistMsgID.ERROR, new Object[]{"File: " + DA_PROPERTIES_FILE + " not found." + fnfe.toString()});
    } catch (IOException ioe) {
      logger.error(DiagAssistMsgID.ERROR, new Object[]{"IOException accessing File: " + DA_PROPERTIES_FILE + " not found." + ioe.toString()});
    } finally {
      try {
        if (da_raf != null) {
          da_raf.close();
        }
      } catch (IOException ioe) {
        logger.warn(DiagAssistMsgID.ERROR, new Object[]{"Finally Unable to close raf"});
      }
    }

    //if read lines is a positive number and one written commit else error
    if (linesRead > 0 && linesWritten == 1) {
      // Nothing is written for an empty file or for a name found on two or more lines; the method
      // returns true in every case.
      OsUtils.writeFile(DA_PROPERTIES_FILE, tmp_sb.toString());
    } else {
      logger.error(DiagAssistMsgID.ERROR, new Object[]{"ERROR: Failed to write to : " + DA_PROPERTIES_FILE + " linesRead: " + linesRead + " and written: " + linesWritten});
    }
    return true;
  }

  /**
   * Appends nameValuesSet to the end of da.properties as one block, preceded by a blank line,
   * however many lines the block holds. Returns true only when the file had content and the block
   * was non-empty.
   */
  public boolean addLinesToDaProperty(String nameValuesSet) {
    boolean success = false;
    RandomAccessFile da_raf = null;
    String line = null;
    StringBuffer tmp_sb = new StringBuffer("");
    String newLine = System.getProperty("line.separator");
    int linesRead = 0;
    int linesWritten = 0;
    try {
      da_raf = new RandomAccessFile(DA_PROPERTIES_FILE, "r");
      while ((line = da_raf.readLine()) != null) {
        linesRead++;
        tmp_sb.append(line + newLine);
      }
      if (nameValuesSet != null && nameValuesSet.length() > 0) {
        tmp_sb.append(newLine);
        tmp_sb.append(nameValuesSet + newLine);
        linesWritten++;
      }
      da_raf.close();

      // This reload reads the file before the write below, so the appended entries are not in
      // memory yet. Callers that need them reload after this method returns, as
      // addTargetsToDaProperties does.
      this.daProperties = getDaProperties(true);

    } catch (FileNotFoundException fnfe) {
      logger.error(DiagAssistMsgID.ERROR, new Object[]{"File: " + DA_PROPERTIES_FILE + " not found." + fnfe.toString()});
    } catch (IOException ioe) {
      logger.error(DiagAssistMsgID.ERROR, new Object[]{"IOException accessing File: " + DA_PROPERTIES_FILE + " not found." + ioe.toString()});
    } finally {
      try {
        if (da_raf != null) {
          da_raf.close();
        }
      } catch (IOException ioe) {
        logger.warn(DiagAssistMsgID.ERROR, new Object[]{"Finally Unable to close raf"});
      }
    }

    //if read lines is a positive number and one written commit else error
    if (linesRead > 0 && linesWritten == 1) {
      OsUtils.writeFile(DA_PROPERTIES_FILE, tmp_sb.toString());
      success = true;
    } else {
      logger.error(DiagAssistMsgID.ERROR, new Object[]{"ERROR: Failed to write to : " + DA_PROPERTIES_FILE + " linesRead: " + linesRead + " and written: " + linesWritten});
    }
    return success;
  }

  /**
   * Adds property into user.properties file for saving user values.
   *
   * @param propertyName
   * @param propertyValue
   * @return
   */
  public boolean addUserProperty(String propertyName, String propertyValue) {
    RandomAccessFile da_raf = null;
    String line = null;
    StringBuffer tmp_sb = new StringBuffer("");
    String newLine = System.getProperty("line.separator");
    int linesRead = 0;
    int linesWritten = 0;
    try {
      da_raf = new RandomAccessFile(USER_PROPERTIES_FILE, "r");
      while ((line = da_raf.readLine()) != null) {
        linesRead++;
        // Same matching and single-write rule as addDaProperty, applied to user.properties; the
        // result is true in every case.
        if (line.startsWith(propertyName + "=") || line.startsWith(propertyName + " =")) {
          tmp_sb.append(propertyName + "=" + propertyValue + newLine);
          linesWritten++;
        } else {
          tmp_sb.append(line + newLine);
        }
      }
      if (linesWritten == 0) {
        tmp_sb.append(propertyName + "=" + propertyValue + newLine);
        Debug("ADDED: " + propertyName + "=" + propertyValue + newLine);
        linesWritten++;
      }
      da_raf.close();
    } catch (FileNotFoundException fnfe) {
      logger.error(DiagAssistMsgID.ERROR, new Object[]{"File: " + USER_PROPERTIES_FILE + " not found." + fnfe.toString()});
    } catch (IOException ioe) {
      logger.error(DiagAssistMsgID.ERROR, new Object[]{"IOException accessing File: " + USER_PROPERTIES_FILE + " not found." + ioe.toString()});
    } finally {
      try {
        if (da_raf != null) {
          da_raf.close();
        }
      } catch (IOException ioe) {
        logger.warn(DiagAssistMsgID.ERROR, new Object[]{"Finally Unable to close raf"});
      }
    }

    //if read lines is a positive number and one written commit else error
    if (linesRead > 0 && linesWritten == 1) {
      OsUtils.writeFile(USER_PROPERTIES_FILE, tmp_sb.toString());
    } else {
      System.out.println("ERROR: Failed to write new user.properties, linesRead: " + linesRead + " and written: " + linesWritten);
    }

    //reload the user properties in memory after writing the file
    getUserProperties(true);
    return true;
  }

  /**
   * Removes a property from the da.properties file.
   *
   * @param name
   * @return
   */
  public boolean deleteDaProperty(String name) {
    boolean success = deleteProperty(DA_PROPERTIES_FILE, name);
    return success;
  }

  /**
   * Removes a property from the user.properties file.
   *
   * @param name
   * @return
   */
  public boolean deleteUserProperty(String name) {
    boolean success = deleteProperty(USER_PROPERTIES_FILE, name);
    return success;
  }

  /**
   * Removes a property from the given properties file.
   *
   * @param propertiesFile
   * @param name
   * @return
   */
  public boolean deleteProperty(String propertiesFile, String name) {
    boolean success = false;
    RandomAccessFile da_raf = null;
    String line = null;
    StringBuffer tmp_sb = new StringBuffer("");
    String newLine = System.getProperty("line.separator");
    int linesRead = 0;
    int linesWritten = 0;
    try {
      da_raf = new RandomAccessFile(propertiesFile, "r");
      while ((line = da_raf.readLine()) != null) {
        linesRead++;
        // Every matching line is dropped from the copy, but the file is rewritten only when
        // exactly one line matched. A missing name, or a name on two lines, returns false and
        // leaves the file as it was.
        if (line.startsWith(name + "=") || line.startsWith(name + " =")) {
          //skip the line, counted as the one changed
          linesWritten++;
        } else {
          tmp_sb.append(line + newLine);
        }
      }
      da_raf.close();
    } catch (FileNotFoundException fnfe) {
      logger.error(DiagAssistMsgID.ERROR, new Object[]{"File: " + propertiesFile + " not found." + fnfe.toString()});
    } catch (IOException ioe) {
      logger.error(DiagAssistMsgID.ERROR, new Object[]{"IOException accessing File: " + propertiesFile + " not found." + ioe.toString()});
    } finally {
      try {
        if (da_raf != null) {
          da_raf.close();
        }
      } catch (IOException ioe) {
        logger.warn(DiagAssistMsgID.ERROR, new Object[]{"Finally Unable to close raf"});
      }
    }

    //if read lines is a positive number and one removed commit else error
    if (linesRead > 0 && linesWritten == 1) {
      OsUtils.writeFile(propertiesFile, tmp_sb.toString());
      success = true;
    } else {
      System.out.println("ERROR: Failed to write new properties, linesRead: " + linesRead + " and written: " + linesWritten);
    }
    return success;
  }

  /**
   * Load properties files from the local file system, or from the class path.
   *
   * @param propertiesPath
   * @return
   */
  public static Properties LoadProperties(String propertiesPath) {
    Properties props = null;
    InputStream in = null;
    try {
      if (propertiesPath == null) {
        return null;
      }
      File file = new File(propertiesPath);
      // A readable file path is loaded directly. Anything else is looked up as a class path
      // resource through OsUtils.class, which resolves a name without a leading slash relative to
      // that class's package.
      if (file.canRead()) {
        in = new FileInputStream(propertiesPath);
        props = new Properties();
        props.load(in);
      } else {
        if (OsUtils.class.getResource(propertiesPath) == null) {
          throw new FileNotFoundException(propertiesPath);
        }
        //default with the system properties, then load the resource
        props = new Properties(System.getProperties());
        URLConnection URL_conn = OsUtils.class.getResource(propertiesPath).openConnection();
        URL_conn.setDoOutput(true);
        URL_conn.setDoInput(true);
        in = URL_conn.getInputStream();
        // Properties created with defaults let System properties show through getProperty, but not
        // through get or keys.
        props.load(in);
      }

    } catch (FileNotFoundException fnfe) {
      // A missing file or resource gives null instead of an exception reaching the caller.
      logger.error(DiagAssistMsgID.ERROR, new Object[]{"File: " + propertiesPath + " not found." + fnfe.toString()});

    } catch (IOException ioe) {
      logger.error(DiagAssistMsgID.ERROR, new Object[]{"IOException accessing File: " + propertiesPath + " not found." + ioe.toString()});

    } finally {
      try {
        if (in != null) {
          in.close();
        }
      } catch (IOException ioe) {
        logger.warn(DiagAssistMsgID.ERROR, new Object[]{"Finally Unable to close in stream"});
      }
    }
    return props;
  }

  /**
   * Returns the da.properties entries whose names contain the text, in "name=value" format.
   *
   * @param matchText
   * @return
   */
  public ArrayList findDaProperties(String matchText) {
    return this.findDaProperties(matchText, false);
  }

  /**
   * Returns the da.properties entries whose names contain the text, in "name=value" format.
   *
   * @param matchText
   * @param reload
   * @return
   */
  public ArrayList findDaProperties(String matchText, boolean reload) {
    ArrayList aryList = new ArrayList();
    String listElem = null;
    // Names are matched as plain substrings, and the result order follows Hashtable enumeration,
    // which is unsorted. For example matchText TYPE returns entries like TARGET.1.TYPE=host.
    if (reload || (this.daProperties == null)) {
      this.getDaProperties(true);
    }
    Enumeration keys = this.daProperties.keys();
    while (keys.hasMoreElements()) {
      String propName = (String) keys.nextElement();
      if (propName.indexOf(matchText) >= 0) {
        listElem = propName + "=" + daProperties.get(propName);
        aryList.add(listElem);
      }
    }
    return aryList;
  }

  public ArrayList findUserProperties(String matchText) {
    return this.findUserProperties(matchText, false);
  }

  /**
   * Returns the user.properties entries whose names contain the text, in "name=value" format.
   *
   * @param matchText
   * @param reload
   * @return
   */
  public ArrayList findUserProperties(String matchText, boolean reload) {
    ArrayList aryList = new ArrayList();
    String listElem = null;
    // Same substring matching and unsorted order as findDaProperties.
    if (reload || (this.userProperties == null)) {
      this.getUserProperties(true);
    }
    Enumeration keys = this.userProperties.keys();
    while (keys.hasMoreElements()) {
      String propName = (String) keys.nextElement();
      if (propName.indexOf(matchText) >= 0) {
        listElem = propName + "=" + this.userProperties.get(propName);
        aryList.add(listElem);
      }
    }
    return aryList;
  }

  /**
   * Discovers the environment in which the tool is being executed
   * and loads the error message resource bundle.
   *
   * @param propertiesFileArg
   */
  private void discoverEnvironment(String propertiesFileArg) {
    // Builds and caches the combined environment. getAllEnv in turn runs getDaEnvSettings, which
    // sets the product family, the homes, the target state and the system flags.
    getAllEnv(false);

    try {
      // The bundle uses the JVM default locale at this point. A load failure is logged and leaves
      // resourceBundle null.
      this.resourceBundle = ResourceBundle.getBundle("resources.oracle.sysman.da.ErrorMsg");
    } catch (Exception e) {
      logger.error(DiagAssistMsgID.ERROR,
          new Object[]{"discoverEnvironment:   Could not read ErrorMsg.properties for lang." +
              e});
    }
  }

  /**
   * Reads the OCM targets.xml file and appends its target properties to da.properties,
   * unless target properties are already there.
   *
   * @return
   */
  private int addTargetsToDaProperties() {
    // Starts at -1 and rises by one per appended property, so appending 12 properties returns 11.
    int numTargets = -1;
    long startTime = System.currentTimeMillis();
    long stTime = startTime;
    long etTime = 0;
    String statusMsg = "";
    // An existing TARGET.1.TYPE entry means targets were already appended, so the number of
    // matching entries is returned and the file is not touched again.
    ArrayList tmpAry = this.findDaProperties("TARGET.1.TYPE", false);

    if (tmpAry.size() > 0) {
      return tmpAry.size();
    }

    String targetsXml = getTargetXmlFile();
    etTime = System.currentTimeMillis() - stTime;
    stTime = System.currentTimeMillis();
    statusMsg = " RUNTIME[" + etTime + " ms]";
    logger.debug("addTargetsToDaProperties().getTargetXmlFile " + statusMsg);

    // Return codes: -2 when the lookup gives a WARNING text, and -1 when the path is missing,
    // unreadable or fails to parse.
    if (targetsXml == null) {
      this.setTargetsXmlPath("");
      return -1;
    } else if (targetsXml.startsWith("WARNING")) {
      System.out.println(targetsXml);
      logger.warn(DiagAssistMsgID.WARN, new Object[]{"WARN: " + targetsXml});
      return -2;

    } else {

      File tmpTargetsFile = new File(targetsXml);
      if (tmpTargetsFile.canRead()) {
        this.setTargetsXmlPath(targetsXml);
      } else {
        return -1;
      }
      if (!(tmpAry.size() == 1)) {
        //get the content of the xml as a hash table
        Document domDoc = XmlUtils.getDomDocument(targetsXml);
        etTime = System.currentTimeMillis() - stTime;
        stTime = System.currentTimeMillis();
        statusMsg = " RUNTIME[" + etTime + " ms]";
        logger.debug("addTargetsToDaProperties().getDomDocument " + statusMsg);

        if (domDoc == null) {
          return -1;
        } else {
          Map targetFileElements =
              XmlUtils.getTargetsPropertiesFromXml(domDoc);
          etTime = System.currentTimeMillis() - stTime;
          stTime = System.currentTimeMillis();
          statusMsg = " RUNTIME[" + etTime + " ms]";
          logger.debug("addTargetsToDaProperties().getTargetsPropertiesFromXml " +
              statusMsg);

          StringBuffer sb = new StringBuffer();
          for (Object keyName : targetFileElements.keySet()) {
            Object foundPropValue = targetFileElements.get(keyName);
            sb.append(keyName + "=" + foundPropValue + "\n");
            numTargets++;
          }

          boolean success = this.addLinesToDaProperty(sb.toString());
          // More than two properties together with a successful append mark the target data as set
          // up; the reload then brings the appended entries into memory.
          if (numTargets > 2 && success) {
            this.setIsOcmSetup(true);
            //refresh the properties in memory
            this.daProperties = getDaProperties(true);
          }
        }
      } else {
        numTargets = 0;
        this.setIsOcmSetup(true);
      }
    }

    etTime = System.currentTimeMillis() - startTime;
    statusMsg = " RUNTIME[" + etTime + " ms]";
    logger.debug("addTargetsToDaProperties().totalTime " + statusMsg);

    return numTargets;
  }

  /**
   * Returns the path of the targets.xml file of the default OCM configuration,
   * or a WARNING message when it cannot be found.
   *
   * @return
   */
  public String getTargetXmlFile() {
    String configuration = "default";
    String targetsXmlPath;

    String ccrDirStr = getOracle_home() + File.separator + "ccr" + File.separator + "hosts";
    // Matches names such as targets.xml.
    String targetsRegexp = "targets.*\\.[a-z]*";
    Debug("getTargetXmlFile () about to do find under path: " + ccrDirStr);

    File ccrDirFile = new File(ccrDirStr);
    if (ccrDirFile.canRead()) {
      Debug("... getTargetXmlFile():  ABOUT TO DO FIND: " + ccrDirStr);
      ArrayList result = OsUtils.getFileList(ccrDirStr, targetsRegexp, true, true, true, true);
      Debug(ccrDirStr + ", SIZE: " + result.size());
      for (int j = 0; j < result.size(); j++) {
        String resName = (String) result.get(j);
        Debug("... getTargetXmlFile(): checking match: " + resName);
        // Picks the first listed path whose lowercased text contains default after its first 11
        // characters; for example /oh/ccr/hosts/h1/default/targets.xml qualifies.
        if (resName.toLowerCase().indexOf(configuration) > 10) {
          targetsXmlPath = resName;
          return targetsXmlPath;
        }
      }
      // Failures are reported as text starting with WARNING rather than as null;
      // addTargetsToDaProperties checks for that prefix.
      return ("WARNING: Could not find or read targets.xml file in: " +
          ccrDirStr + "\n" +
          "Solution: Make readable or setup OCM if not configured yet.");
    } else {
      Debug("... getTargetXmlFile(): ERROR COULD NOT FIND: " + ccrDirStr);
      return ("WARNING: Could not read CCR host directory: " + ccrDirStr +
          "\n" + "Solution: Change permissions or setup OCM.");
    }
  }

  /**
   * Returns true if a TARGET.*.TYPE da.property ends with the given target type.
   *
   * @return
   */
  public boolean isTarget(String name) {
    // Entries come back as name=value, so endsWith tests the end of the value. TARGET.2.TYPE=host
    // matches host, and so would a value of vhost.
    ArrayList aryList = this.findDaProperties(".TYPE", false);
    for (int i = 0; i < aryList.size(); i++) {
      if (((String) aryList.get(i)).trim().endsWith(name)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns true if this is an exadata system, detected by cell nodes in /etc/hosts.
   */
  public boolean isExaData() {

    boolean b = false;

    // Only a positive result is cached, so a system that does not match rereads /etc/hosts on each
    // call.
    if (this.isExadataSystem()) {
      return true;
    } else {
      // Hashtable.toString renders as {key=value, ...}, so a key with the CELL_NODE: prefix always
      // lands after index 0.
      if (this.getExadataHosts().toString().indexOf("CELL_NODE") > 0) {
        b = true;
        this.setExadataSystem(b);
      }
    }
    return b;
  }

  /**
   * Returns true if this is an exalogic system.
   */
  public boolean isExaLogic() {

    boolean b = false;

    // Always false on Windows.
    if (isWindows) {
      return b;
    } else {

      if (this.isExalogicSystem()) {
        return true;
      } else {

        // The init script alone is not enough; cell node entries must also be present in
        // /etc/hosts.
        File f = new File("/usr/lib/init-exalogic-node/init-ipoib.sh");
        if (f.exists()) {
          if (this.getExadataHosts().toString().indexOf("CELL_NODE") > 0) {
            b = true;
            this.setExalogicSystem(b);
          } else {
            b = false;
          }
        }

        // Falls back to the marker text in /etc/hosts, which must appear after the first character
        // of the file.
        if (!b) {
          //final check on the hosts file
          if (OsUtils.readFile("/etc/hosts").indexOf("Generated by Exalogic") > 0) {
            b = true;
            this.setExalogicSystem(true);
          }
        }
      }
    }

    return b;

  }

  /**
   * Returns the values of TARGET.n.if_name for the targets of the given type.
   *
   * @param name
   * @param if_name
   * @return
   */
  public ArrayList getTargetProperty(String name, String if_name) {
    ArrayList aryList = new ArrayList();

    // Requires a target of that type, the ocmSetup flag and a property name, and scans only
    // TARGET.1 through TARGET.9. For example name host with if_name NAME collects TARGET.n.NAME
    // for every n whose TARGET.n.TYPE equals host.
    if (if_name != null && this.isTarget(name) && this.getIsOcmSetup()) {
      for (int n = 1; n < 10; n++) {
        String targetKey = "TARGET." + (n) + ".TYPE";
        String targetName = this.getDaProperty(targetKey);
        if (targetName != null && targetName.equals(name)) {
          targetKey = "TARGET." + (n) + "." + if_name;
          String tmp_value = this.getDaProperty(targetKey);
          if (tmp_value != null) {
            aryList.add(tmp_value);
          }
        }
      }
    }
    return aryList;
  }

  /**
   * Counts the targets set up in da.properties, all of them when name is null,
   * else those of the given type.
   *
   * @param name
   * @return
   */
  public int getTargetsSetupCount(String name) {
    int matchCount = 0;
    if (this.getIsOcmSetup()) {
      // Scans TARGET.1 through TARGET.24, so gaps in the numbering are allowed. With TARGET.1 and
      // TARGET.3 present, a null name counts 2.
      for (int i = 1; i < 25; i++) {
        String targetKey = "TARGET." + (i) + ".TYPE";
        String targetName = this.getDaProperty(targetKey);
        if (targetName != null) {
          if (name == null) {
            matchCount++;
          }
          if (name != null && targetName.equals(name)) {
            matchCount++;
          }
        }
      }
    }
    return matchCount;
  }

  /**
   * Returns the types of the targets set up in da.properties.
   *
   * @return
   */
  public ArrayList getTargetsList() {
    ArrayList list = new ArrayList();
    if (this.getIsOcmSetup()) {
      // Types come in index order from TARGET.1 to TARGET.24; absent indexes are skipped.
      for (int i = 1; i < 25; i++) {
        String targetKey = "TARGET." + (i) + ".TYPE";
        String value = this.getDaProperty(targetKey);
        if (value != null) {
          list.add(value);
        }
      }
    }
    return list;
  }

  /**
   * Return the target property for a name of the form TARGET.&lt;type&gt;.&lt;property&gt;.
   *
   * @return
   */
  public String getTargetRequiredProperty(String name) {
    String target_type = "";
    String value = "";
    String values = "";

    if (name != null && name.startsWith("TARGET.") && this.getIsOcmSetup()) {
      // For TARGET.host.NAME the prefix is removed, leaving host.NAME, which splits at the first
      // dot into type host and property NAME.
      values = name.replaceAll("TARGET.", "");
      target_type = values.substring(0, values.indexOf("."));
      name = values.substring(values.indexOf(".") + 1);
      // Only indexes from 1 up to the number of present targets are examined, so the numbering
      // must be contiguous from 1. When several targets share the type, the last one wins.
      int target_count = this.getTargetsSetupCount(null);
      for (int i = 1; i <= target_count; i++) {
        String targetKey = "TARGET." + (i) + ".TYPE";
        String value2 = this.getDaProperty(targetKey);
        if (value2 != null && value2.equals(target_type)) {
          targetKey = "TARGET." + (i) + "." + name;
          value = this.getDaProperty(targetKey);
        }
      }
    }
    // Returns an empty string when the ocmSetup flag is false or no target matches. A matching
    // target without the property yields null.
    return value;
  }

  /**
   * Returns the required properties of the menu command that are not set yet
   * in the wallet, user.properties or da.properties.
   *
   * @param menuObj
   * @param menuOptionName
   * @return null when the command is not found
   */
  public ArrayList getRequiredSystemValues(DaCliMenuObj menuObj, String menuOptionName) {

    int i = 0;
    // The result is discarded; the call makes sure da.properties is loaded.
    this.isWalletUsed();
    ArrayList required_actions_list = new ArrayList();
    Hashtable command = null;
    Debug("\n#### getRequiredSystemValues() ");
    String propName = "";

    if (menuObj.getCommand(menuOptionName) != null) {
      command = menuObj.getCommand(menuOptionName);
    }
    // A missing command, or one with at most one entry, gives null, which callers must tell apart
    // from an empty list meaning nothing is missing.
    if (command == null || command.size() <= 1) {
      logger.warn(DiagAssistMsgID.WARN, new Object[]{"Null commands_args found trying to get required system values. "});
      return null;
    }

    Hashtable cmdTable = menuObj.getCommand(menuOptionName);
    String command_args = (String) cmdTable.get("command_args");
    String command_type = (String) cmdTable.get("command_type");

    ArrayList propertiesList = this.getRequiredProperties();
    Debug("Loaded Required Properties: " + propertiesList.size() + " from: " +
        "config/required_setup_properties.ini");
    for (i = 0; i < propertiesList.size(); i++) {
      boolean found_da_property = false;
      boolean found_wallet_property = false;
      boolean found_target_property = false;
      boolean likely_property_path = false;
      PropertiesBean propertiesBean = (PropertiesBean) propertiesList.get(i);
      String propName_common_app = propertiesBean.getApplicationName().toLowerCase();
      String propName_local_command_match = propertiesBean.getCommandMatch();
      String propName_daPropertyName = propertiesBean.getDaPropertyName();
      propName = propertiesBean.getPropertyName();
      String propName_http_data_variable = propertiesBean.getStorageType();

      // A bean applies when its application name equals the command type, ignoring case, and the
      // command arguments start with its command match.
      if (propName_common_app.equals(command_type.toLowerCase()) &&
          command_args.startsWith(propName_local_command_match)) {

        Debug("\n" + i + ") PROCESSING MENU PROMPT: getPropertyName:  " +
            propertiesBean.getPropertyName() + " or getDaPropertyName: " +
            propertiesBean.getDaPropertyName());
        Debug("\n0) MATCH: COMMAND ARGS: " + propName_local_command_match +
            " for command_type: " + command_type + " STORAGE: " + propName_http_data_variable);
        Debug("... CHECKING: " + propName + " or " + propName_daPropertyName +
            " stored in for type: " + propName_http_data_variable);

        //1a) check in wallet, or the session wallet when the wallet is not used
        if (propName_daPropertyName != null && "wallet".equals(propName_http_data_variable)) {
          Debug("1a) CHECKING WALLET FOR: " + propName_daPropertyName);
          // With use_wallet true only the wallet counts; otherwise only the session wallet does.
          // Either way a missing value adds the bean to the result.
          if (this.isWalletUsed() && isInWallet(propName_daPropertyName)) {
            Debug(".... OK " + propName_daPropertyName + ", in the wallet already.");
            found_wallet_property = true;
          } else {
            if (!this.isWalletUsed() && (this.getSessionWallet(propName_daPropertyName) != null)) {
              found_wallet_property = true;
              Debug(".... OK, " + propName_daPropertyName + ", in the SESSION wallet already.");
            } else {
              required_actions_list.add(propertiesBean);
              Debug("3b) ##### PLEASE ENTER WALLET PROPERTY VALUE FOR: " + propName_daPropertyName);
              Debug("3b) added to wallet: " + propName_daPropertyName);
            }
          }
        } else if (propName_daPropertyName != null && "user".equals(propName_http_data_variable)) {
          Debug("... CHECKING: " + propName + " or " + propName_daPropertyName +
              " stored in for type: " + propName_http_data_variable);
          // Rereads user.properties for each such bean, so values saved earlier in the session are
          // seen.
          String user_property = this.getUserProperty(propName_daPropertyName, true);
          if (user_property != null) {
            Debug(".... OK " + propName_daPropertyName + ", in the user.property already.");
          } else {
            required_actions_list.add(propertiesBean);
            Debug("##### RETURN ENTER USER PROPERTY VALUE FOR: " + propName_daPropertyName);
          }
        } else {
          //check in da.properties, then in the target properties
          found_da_property = this.getDaProperty(propName_daPropertyName.trim()) != null ? true : false;
          Debug("1b) CHECKING da_property_exists FOR: " + propName_daPropertyName + ": " + found_da_property);
          if (found_da_property != true) {
            // getTargetRequiredProperty expects a name of the form TARGET.<type>.<property>; any
            // other name returns an empty string.
            String targetValue = this.getTargetRequiredProperty(propName);

            if (targetValue != null && targetValue.length() > 0) {
              found_target_property = true;
            }
            Debug("2) CHECKING da_targets_property_exists FOR: " + propName_daPropertyName + ": " + found_target_property);
          } else {
            found_target_property = false;
          }

          likely_property_path = found_da_property || found_target_property ? true : false;

          // Only da storage can add the bean in this branch, so a storage type other than wallet,
          // user or da is never reported as missing.
          if (likely_property_path && "da".equals(propName_http_data_variable)) {
            Debug("3a) ... already in da.properties, call tool: " + propName_common_app +
                "  targets type: " + found_target_property + " DA.prop type: " + found_target_property);
          } else if ("da".equals(propName_http_data_variable)) {
            required_actions_list.add(propertiesBean);
            Debug("3b) ##### PLEASE ENTER DA.PROPERTY VALUE FOR: " + propName_daPropertyName);
          }
        }
        Debug("SUMMARY:" +
            "\n         does_property_exist=" + likely_property_path +
            "\n         da_property_exists =" + found_da_property +
            "\n da_targets_property_exists =" + found_target_property +
            "\n  da_wallet_property_exists =" + found_wallet_property);
      }
    }

    return required_actions_list;
  }

  /**
   * Returns the da.properties and target values of the required properties of a command,
   * keyed by the last part of their da property names.
   */
  public Hashtable getCommandProperties(String command_type, String command_args) {

    // Handles only the adr, ocm, os and rda command types, in any letter case; any other type, or
    // null arguments, give null.
    if (command_args != null &&
        (command_type.toLowerCase().equals("adr") ||
            command_type.toLowerCase().equals("ocm") ||
            command_type.toLowerCase().equals("os") ||
            command_type.toLowerCase().equals("rda"))) {

      // For rda only the first space-separated word is matched, so run_module=OSX extra becomes
      // run_module=OSX.
      if ("rda".equals(command_type.toLowerCase())) {
        command_args = OsUtils.SplitData(command_args, "[ ]")[0];
      }

      ArrayList matchProperties = this.getRequiredProperties(command_type, command_args);
      Hashtable hashT = new Hashtable();
      if (matchProperties.size() > 0) {

        PropertiesBean pb = null;

        for (int i = 0; i < matchProperties.size(); i++) {
          pb = (PropertiesBean) matchProperties.get(i);

          String storage = pb.getStorageType();
          String daPropertyName = pb.getDaPropertyName();
          String keyStart = pb.getPropertyName();
          String[] tmpAr = OsUtils.SplitData(daPropertyName, "[.]");
          // The table key is the last dot-separated part of the da property name, for example home
          // for DA.adr.home.
          String subName = tmpAr[tmpAr.length - 1];

          if ("da".equals(storage)) {
            // Without a property name, the value comes from the first da.properties entry whose
            // name contains the key; the loop writes that same first entry once per match.
            if (keyStart == null || keyStart.length() <= 0) {
              ArrayList stringArray = this.findDaProperties(subName);
              if (stringArray != null) {
                if (stringArray.size() > 0) {
                  for (int k = 0; k < stringArray.size(); k++) {
                    String tmpStr = OsUtils.SplitData((String) stringArray.get(0), "[=]")[1];
                    hashT.put(subName, tmpStr);
                  }
                }
              }
            } else {
              //property names of the form TARGET.<type>.<name>
              String name_match = "";
              // For TARGET.host.conn.port the type is host, and the property name conn.port is
              // rebuilt from the third part on.
              String[] parts = OsUtils.SplitData(keyStart, "[.]");
              for (int n = 2; n < parts.length; n++) {
                name_match += parts[n] + " ";
              }

              name_match = name_match.trim().replaceAll(" ", ".");
              ArrayList aryN = this.getTargetProperty(parts[1], name_match);
              if (aryN != null && aryN.size() > 0) {
                for (int n = 0; n < aryN.size(); n++) {
                  // Only the first target value is stored, however many targets of that type
                  // exist.
                  hashT.put(subName, aryN.get(0));
                }
              }
            }
          }
        }
      }

      return hashT;

    } else {
      return null;
    }

  }

  /**
   * Returns the OCM default configuration directory under CCR_HOME, or an empty string
   * if it cannot be read.
   *
   * @return
   */
  public String getCCR_CONFIG_DEFAULT() {
    String default_path = "";
    // Returns <CCR home>/config/default only when both the CCR home and that directory are
    // readable; otherwise it returns an empty string.
    String ccr_home = propertiesManager.getCCR_HOME();
    File f = new File(ccr_home);
    if (f.canRead()) {
      default_path = ccr_home + File.separator + "config" + File.separator + "default";
    }
    f = new File(default_path);
    if (!f.canRead()) {
      default_path = "";
    }
    return default_path;
  }

  /**
   * Looks up the country code from the OCM country_codes.properties file, 0 if not found.
   *
   * @param countryName
   * @return
   */
  public int lookupOcmCountryCode(String countryName) {
    int country_code = 0;
    String ocm_country_property_path = this.getCCR_CONFIG_DEFAULT();
    // Without a readable default configuration the country code is 0.
    if (StringUtils.isEmpty(ocm_country_property_path)) {
      return 0;
    } else {
      Debug("LOADING PROPERTIES: " + ocm_country_property_path + File.separator + "country_codes.properties");
      Properties props = null;
      try {
        props = OsUtils.LoadProperties( ocm_country_property_path + File.separator + "country_codes.properties");
      } catch (IOException ioe) {
        logger.error(DiagAssistMsgID.ERROR, new Object[]{"ERROR: IOException reading file: " + ocm_country_property_path + File.separator +
            "country_codes.properties" + ": " + ioe.getMessage() + " with stack: " + ioe.getStackTrace()[0].getMethodName()});
      }
      if (props.get(countryName) != null) {
        Debug(" LOOKUP VALUE OF US=" + props.get(countryName));
        // Only the part before the first slash is parsed; for example a value of 44/abc gives 44.
        // A non-numeric part throws NumberFormatException to the caller.
        String[] tmpVals = OsUtils.SplitData( (String) props.get(countryName), "[/]");
        if (tmpVals[0] != null) {
          country_code = Integer.parseInt(tmpVals[0]);
        }
      }
    }
    return country_code;
  }

  /**
   * Find an OCM configuration setting in the ccr.properties files.
   *
   * @param propName
   * @return
   */
  public String lookupOcmCcrProperty(String propName) {
    // Looks in up to three property files and stops once a non-empty value is found. An empty
    // value counts as not found, and the result is empty when nothing matches.
    String propValue = "";
    boolean found = false;
    Properties properties = null;
    String default_config = this.getCCR_CONFIG_DEFAULT();
    try {
      Debug("A) LOADING PROPERTIES: " + default_config + File.separator + "ccr.properties");
      properties = OsUtils.LoadProperties(default_config + File.separator + "ccr.properties");
    } catch (IOException ioe) {
      Debug("A) Properties not found: " + ioe);
      logger.error(DiagAssistMsgID.ERROR, new Object[]{"A) Properties file: " + default_config + File.separator +
          "ccr.properties" + " not found: " +
          ioe});
    }
    if (properties.get(propName) != null) {
      propValue = (String) properties.get(propName);
      if (propValue.length() > 0) {
        Debug("A) Found " + propName + "=" + propValue);
        found = true;
      }
    }
    if (!found) {
      try {
        String config_file = "";

        if (StringUtils.isEmpty(default_config)) {
          config_file = default_config + File.separator + "ccr.properties";
        }
        Debug("B) LOADING PROPERTIES: " + config_file);
        properties = OsUtils.LoadProperties(config_file);
      } catch (IOException ioe) {
        Debug("B) Properties default_config not found: " + ioe);
        logger.error(DiagAssistMsgID.ERROR, new Object[]{"B) Properties file: ccr_properties not found: " +
            ioe});
      }
      if (properties.get(propName) != null) {
        propValue = (String) properties.get(propName);
        if (propValue.length() > 0) {
          Debug("B) Found " + propName + "=" + propValue);
          found = true;
        }
      }
    }
    String config_file2 = "";
    if (!found) {
      try {
        // The last place searched is the first ccr.properties found below ORACLE_HOME/ccr/hosts.
        config_file2 = this.getOcmHostPropertyFile();
        Debug("C) LOADING PROPERTIES: " + config_file2);
        properties = OsUtils.LoadProperties(config_file2);
      } catch (IOException ioe) {
        logger.error(DiagAssistMsgID.ERROR,
            new Object[]{"C) Properties file: " + config_file2 +
                " default_config not found: " + ioe});
      }
      if (properties.get(propName) != null) {
        propValue = (String) properties.get(propName);
        if (propValue.length() > 0) {
          Debug("C) Found " + propName + "=" + propValue);
          found = true;
        }
      }
    }
    return propValue;
  }

  /**
   * Returns the first ccr.properties file found under ORACLE_HOME/ccr/hosts, or null
   * if that directory cannot be read.
   *
   * @return
   */
  public String getOcmHostPropertyFile() {
    String ccr_config = "";
    String ccr_config_path = getOracle_home() + File.separator + "ccr" + File.separator + "hosts";
    File ccrFile = new File(ccr_config_path);
    if (ccrFile.canRead()) {
      Debug("... getOcmHostPropertyFile():  ABOUT TO DO FIND: " + ccr_config_path);
      String configFileName = "ccr.properties";
      DaAdminUtils tmpAdmin = new DaAdminUtils();
      // A null result from this method means the ccr/hosts directory could not be read.
      ccr_config = tmpAdmin.getFirstFileMatch(ccr_config_path, configFileName, true);
    } else {
      Debug("... getOcmHostPropertyFile(): ERROR COULD NOT FIND: " + ccr_config_path);
      ccr_config = null;
    }
    return ccr_config;
  }

  /**
   * Returns the directory of the first targetMap.xml found under ORACLE_HOME/ccr/hosts,
   * or an empty string.
   *
   * @return
   */
  public String getOcmCollectionDirectory() {
    String ocm_collection_dir = "";

    String ccrRootPath = getOracle_home() + File.separator + "ccr" + File.separator + "hosts";

    File ccrFile = new File(ccrRootPath);
    if (ccrFile.canRead()) {
      Debug("... getOcmHostPropertyFile():  ABOUT TO DO FIND: " + ccrRootPath);
      String fileName = "targetMap.xml";
      DaAdminUtils daAdUtils = new DaAdminUtils();
      String ocmCcrDir = daAdUtils.getFirstFileMatch(ccrRootPath, fileName, true);
      if (ocmCcrDir != null && ocmCcrDir.length() > 1) {
        // Removing the file name leaves its directory with the trailing separator; for example
        // /oh/ccr/hosts/h1/state/targetMap.xml gives /oh/ccr/hosts/h1/state/.
        ocm_collection_dir = ocmCcrDir.replaceAll("targetMap.xml", "");
      } else {
        ocm_collection_dir = "";
      }
    } else {
      // An unreadable ccr/hosts directory is logged and gives an empty string.
      logger.error(DiagAssistMsgID.ERROR,
          new Object[]{"getOcmCollectionDirectory(), may not be setup, Could not find: " +
              ccrRootPath});
    }
    return ocm_collection_dir;
  }

  /**
   * Reads the hosts file into a map of host name to ip address.
   *
   * @return
   */
  public Map getEtcHosts() {
    String hosts_file_path = "";
    // The hosts file path depends on the platform; the last branch, for a system that is neither
    // Unix nor Windows, uses a fixed local path.
    if (isUnix) {
      hosts_file_path = "/etc/hosts";
    } else if (isWindows) {
      hosts_file_path = "C:\\WINDOWS\\system32\\drivers\\etc\\hosts";
    } else {
      hosts_file_path =
          "D:\\lap\\DIAG_TEAM\\Unified_Data_Collection\\DIAG_ASSIT\\SVN\\dacore\\resources\\hosts";
    }
    String ipLine = "";

    Map hash_etc = new Hashtable();
    File tmpHosts = new File(hosts_file_path);
    if (tmpHosts.canRead()) {
      ArrayList lines = OsUtils.readFileLines(hosts_file_path);
      for (int z = 0; z < lines.size(); z++) {
        ipLine = (String) lines.get(z);
        if (!ipLine.startsWith("#")) {
          String[] maps = ipLine.split("[ ]+");

          if (maps.length > 1) {
            //key = host, value = ip
            hash_etc.put(maps[1], maps[0]);
          }
        }
      }
    } else {
      System.out.println("ERROR: Could not find host file in path: " + hosts_file_path);
    }
    return hash_etc;
  }

  /**
   * Reads /etc/hosts into a table of host name to ip address, where host names are prefixed
   * with COMPUTE_NODE:, CELL_NODE: or IB: after the matching comment lines.
   *
   * @return
   */
  public Hashtable getExadataHosts() {
    String hosts_file_path = "/etc/hosts";
    String ipLine = "";
    String[] maps;
    String type_prefix = "";

    Hashtable hash_etc = new Hashtable();

    if (isWindows) {
      return hash_etc;
    } else {
      File tmpHosts = new File(hosts_file_path);
      if (tmpHosts.canRead()) {
        ArrayList lines = OsUtils.readFileLines(hosts_file_path);
        for (int i = 0; i < lines.size(); i++) {
          ipLine = (String) lines.get(i);
          // Comment lines set the prefix for the entries below them. A comment containing compute
          // node gives COMPUTE_NODE:, cell node gives CELL_NODE:, and ib gives IB:, checked in
          // that order and only after the first character. A bare # resets the prefix, and any
          // other comment keeps it.
          if (ipLine.startsWith("#")) {
            if (ipLine.toLowerCase().indexOf("compute node") > 0) {
              type_prefix = "COMPUTE_NODE:";
            } else if (ipLine.toLowerCase().indexOf("cell node") > 0) {
              type_prefix = "CELL_NODE:";
            } else if (ipLine.toLowerCase().indexOf("ib") > 0) {
              // ib is a plain substring, so a comment such as # library hosts also switches to
              // IB:.
              type_prefix = "IB:";
            } else if (ipLine.length() < 2) {
              type_prefix = "";
            }
          } else {
            maps = ipLine.split("\\s+");
            if (maps.length > 1) {
              //key = host, value = ip
              hash_etc.put(type_prefix + maps[1].trim(), maps[0].trim());
            }
          }
        }
      } else {
        System.out.println("ERROR: Could not find /etc/hosts or is not unix");
      }
    }
    return hash_etc;
  }

  /**
   * Returns the ip addresses of the exadata hosts of a type (key prefix), optionally
   * filtered on host names containing nameFilter.
   *
   * @return
   */
  public ArrayList getExadataHosts(String type, String nameFilter) {
    ArrayList hosts_array_list = new ArrayList();
    boolean has_filter = false;
    if (isWindows) {
      return hosts_array_list;
    } else {
      // A filter of one character or less is ignored, and every host of the type is returned.
      if (nameFilter != null && nameFilter.length() > 1) {
        has_filter = true;
      }
      Hashtable exadata_hosts = this.getExadataHosts();
      for (Enumeration e = exadata_hosts.keys(); e.hasMoreElements(); ) {
        String tmpKey = (String) e.nextElement();
        // type is matched as a key prefix such as CELL_NODE:. The values returned are addresses,
        // in Hashtable enumeration order.
        if (tmpKey.startsWith(type)) {
          if (has_filter) {
            if (tmpKey.indexOf(nameFilter) >= 0) {
              hosts_array_list.add(exadata_hosts.get(tmpKey));
            }
          } else {
            hosts_array_list.add(exadata_hosts.get(tmpKey));
          }
        }
      }
      return hosts_array_list;
    }
  }

  public void setOsEnvVariables(String[] osEnvVariables) {
    this.osEnvVariables = osEnvVariables;
  }

  public String[] getOsEnvVariables() {
    // The first call runs the environment command and keeps its lines; later calls reuse them
    // until setOsEnvVariables replaces them.
    if (this.osEnvVariables == null) {
      this.setOsEnvVariables(this.getOsEnvVariables(false));
    }
    return this.osEnvVariables;
  }

  /**
   * Runs the OS environment command and returns its name=value lines.
   *
   * @param reload
   * @return
   */
  public String[] getOsEnvVariables(boolean reload) {
    String[] variables = null;
    new OsUtils();
    String envCmd = "env";
    RunOSCommandObj pe = null;

    Debug("getOsEnvVariables() Top ");

    // This overload returns stored lines when reload is false, but never stores what it runs.
    // Calls through it while no lines are stored run the command each time.
    if (!reload && this.osEnvVariables != null) {
      Debug("Checking getOsEnvVariables(), no reload needed: " + this.osEnvVariables.length);
      return this.osEnvVariables;
    } else {
      Debug("in getOsEnvVariables with RELOAD: " + reload);
    }

    try {
      if (isWindows) {
        envCmd = "set";
      }
      Debug("getOsEnvVariables() windows ");
      // With a DISCOVERY value the discovered environment script runs first, so its settings
      // appear in the output. On Windows the script is chained before set with &; elsewhere it is
      // sourced with . before env.
      if (StringUtils.notEmpty(discovery) && isWindows) {
        DaDiscovery daDiscover = new DaDiscovery();
        try {
          String prefixCmd = daDiscover.discoverMenuEnv();
          envCmd = prefixCmd + "& set";
        } catch (Exception e) {
          logger.error(DiagAssistMsgID.ERROR,
              new Object[]{"getOsEnvVariables() DaDiscovery issue : " + envCmd + " Exception: " + e});
        }
      } else if (StringUtils.notEmpty(discovery)) {
        //source the discovered environment script
        DaDiscovery daDiscover = new DaDiscovery();
        String propsScriptName = daDiscover.discoverMenuEnv();
        envCmd = ". " + propsScriptName + "; env";
      }

      pe = OsUtils.runOSCommand( new String[]{ envCmd }, "." );
      if ( isWindows) {
        // Carriage returns are removed from Windows output before it is split into lines.
        variables = pe.getStdOut().replaceAll( "\r", "").split("\n");
      } else {
        String s = pe.getStdOut();
        variables = s.split("\n");
      }

      Debug( "getOsEnvVariables() after split: size " + variables.length);

      // A DUMPENV=true anywhere in the environment writes the raw output to DUMPENV.txt in the
      // working directory.
      if (pe.getStdOut() != null && pe.getStdOut().indexOf("DUMPENV=true") >= 0) {
        OsUtils.writeFile( "DUMPENV.txt", pe.getStdOut());
      }

      if (variables == null) {
        String strMsg = "getOsEnvVariables() running command: " + pe.getStdOut() + "  failed to return any env variables!";
        logger.error(DiagAssistMsgID.ERROR, new Object[]{strMsg});
      }
    } catch (NullPointerException npe) {
      logger.error( DiagAssistMsgID.ERROR,
          new Object[]{"getOsEnvVariables() running command: " + envCmd +
              "  NullPointerException: " + npe});
    } catch (IOException ioe) {
      logger.error( DiagAssistMsgID.ERROR,
          new Object[]{"getOsEnvVariables() running command: " + envCmd +
              " IO Exception: " + ioe});
    } catch ( Exception e) {
      logger.error( DiagAssistMsgID.ERROR,
          new Object[]{"getOsEnvVariables() running command: " + envCmd +
              " Exception: " + e });
    }
    // After any failure this is null, which getAllEnv checks for.
    return variables;
  }

  /**
   * Returns the first OS environment line starting with the name, trimmed, or "".
   *
   * @param propName
   * @return
   */
  public String getOsEnvVariable(String propName) {
    String[] env = this.getOsEnvVariables();
    String env_value = "";
    // Prefix match on the whole line, so ORACLE_HOME also matches an ORACLE_HOME_X line when that
    // line comes first. The result is the full NAME=value line, or an empty string.
    for (int i = 0; i < env.length; i++) {
      if (env[i].startsWith(propName)) {
        env_value = env[i];
        break;
      }
    }
    if (env_value != null && env_value.length() > 1) {
      env_value = env_value.trim();
    }
    return env_value;
  }

  /**
   * Return env value if set, else "";
   */
  public String getOsEnvVarValue(String envName) {
    String osEnvValue = this.getOsEnvVariable(envName);
    String value = "";
    if (osEnvValue != null && osEnvValue.length() > 1) {
      // Only the text between the first and second = is kept: OPTS=a=b gives a, and NAME= gives an
      // empty string.
      String[] tmpAry = osEnvValue.split("=");
      if (tmpAry.length > 1) {
        String tmpValue = tmpAry[1];
        if (StringUtils.notEmpty(tmpValue)) {
          value = tmpValue.trim();
        }
      }
    }
    return value;
  }

  public void setDaEnvSettings(Hashtable daEnvSettings) {
    this.daEnvSettings = daEnvSettings;
  }

  /**
   * Returns the da env settings, reloading them when fewer than 5 are loaded.
   *
   * @return
   */
  public Hashtable getDaEnvSettings() {
    // Fewer than five entries is treated as a table that was not fully built, so it is rebuilt; a
    // full table is returned from the cache.
    if (this.daEnvSettings == null || this.daEnvSettings.size() < 5) {
      return this.getDaEnvSettings(true);
    } else {
      return this.getDaEnvSettings(false);
    }
  }

  /**
   * Builds the DA environment settings from the DA internals and the OS environment,
   * and sets the product family, homes and OCM state on the way.
   *
   * @param reload
   * @return
   */
  public Hashtable getDaEnvSettings(boolean reload) {
    long stTime = System.currentTimeMillis();
    long etTime = 0;
    String statusMsg = "";

    // Without reload, a stored table is returned. With reload the table is rebuilt and every side
    // effect below runs again, including target loading.
    if (!reload && this.daEnvSettings != null) {
      return this.daEnvSettings;
    }

    DaAdminUtils daAdmin = new DaAdminUtils();
    Hashtable daEnvHash = new Hashtable();
    try {
      String daHome = this.getDaHome();
      daEnvHash.put("DA_HOME", daHome);
      daEnvHash.put("PWD", daHome);
      daEnvHash.put("DA_SESSION_KEY", this.getSESSION_KEY_DATE());
      daEnvHash.put("DA_VERSION", daAdmin.getDaVersion(true));

      if (StringUtils.notEmpty(this.getOsEnvVariable("DA_OUTPUT"))) {
        daEnvHash.put("DA_OUTPUT", this.getOsEnvVarValue("DA_OUTPUT"));
      }

      String host = getHost();
      daEnvHash.put("DA_HOST_MACHINE", host);
      // Address of the local host name in dotted decimal form; empty when the name cannot be
      // resolved.
      daEnvHash.put("DA_HOST_MACHINE_IP", getHostIpAddress(host));
      daEnvHash.put("OS_NAME", OS_NAME);
      daEnvHash.put("OS_VERSION", OS_VERSION);
      daEnvHash.put("OS_USER", OS_USER);
      daEnvHash.put("OS_ARCH", OS_ARCH);
      daEnvHash.put("IS_WINDOWS", isWindows + "");
      daEnvHash.put("IS_UNIX", isUnix + "");

      daEnvHash.put("JAVA_VERSION", JAVA_VERSION);
      daEnvHash.put("JAVA_HOME", JAVA_HOME);
      daEnvHash.put("CLASS_PATH", CP);

      etTime = System.currentTimeMillis() - stTime;
      statusMsg = " RUNTIME[" + etTime + " ms]";
      stTime = System.currentTimeMillis();
      logger.debug("getDaEnvSettings.DaInternal " + statusMsg);

      // The product family must be set before the homes below, because the database and
      // application server branches read it.
      int osMode = 0;
      String prodFamily = "0";

      if( StringUtils.notEmpty( this.getOsEnvVariable( "PRODUCT_FAMILY"))) {
        prodFamily = this.getOsEnvVarValue( "PRODUCT_FAMILY");
        Debug("#### PM from OS ENV SET PRODUCT_FAMILY=" + prodFamily);

        daEnvHash.put("PRODUCT_FAMILY", prodFamily);
        try {
          // A non-numeric PRODUCT_FAMILY such as db falls back to PF_NO_PRODUCT, while the raw
          // text still goes into the table.
          osMode = Integer.parseInt( prodFamily);
        } catch ( Exception e) {
          osMode = PF_NO_PRODUCT; //not set correctly
        }
        this.setProductFamily(osMode);
      } else {
        daEnvHash.put("PRODUCT_FAMILY", prodFamily);
        this.setProductFamily(PF_NO_PRODUCT);
      }

      if( StringUtils.notEmpty( this.getOsEnvVarValue( "PRODUCT_HOME"))) {
        this.setProductHome(this.getOsEnvVarValue( "PRODUCT_HOME"));
      } else {
        // Without PRODUCT_HOME, the DA home is used as the product home.
        this.setProductHome(daHome);
      }

      if( StringUtils.notEmpty( this.getOsEnvVarValue( "ORACLE_HOME"))) {
        this.oracleHome = this.getOsEnvVarValue( "ORACLE_HOME");
        this.setOracle_home(this.oracleHome);
        Debug("#### PM from OS ENV SET ORACLE_HOME=" + this.oracleHome);

        daEnvHash.put("ORACLE_HOME", this.oracleHome );
        this.oracleHomeSet = this.oracleHome;
      } else {
        daEnvHash.put("ORACLE_HOME", "");
      }

      if(this.getProductFamily() == PF_DATABASE) {
        if( StringUtils.notEmpty( this.getOsEnvVarValue( "ORACLE_SID"))) {
          Debug("#### PM from OS ENV SET ORACLE_SID=" + this.getOsEnvVariable("ORACLE_SID"));
          this.setORACLE_SID(this.getOsEnvVarValue( "ORACLE_SID"));
          daEnvHash.put("ORACLE_SID", this.getOsEnvVarValue( "ORACLE_SID"));
        }
        // TWO_TASK goes only into the table; the twoTask field keeps its value.
        if( StringUtils.notEmpty( this.getOsEnvVarValue( "TWO_TASK"))) {
          Debug("#### PM from OS ENV SET TWO_TASK=" + this.getOsEnvVariable("TWO_TASK"));
          daEnvHash.put("TWO_TASK", this.getOsEnvVarValue( "TWO_TASK"));
        }
      } else if(this.getProductFamily() == PF_APPLICATION_SERVER) {
        if( StringUtils.notEmpty( this.getOsEnvVarValue( "MW_HOME"))) {
          this.setMwHome( this.getOsEnvVarValue( "MW_HOME"));
          daEnvHash.put("MW_HOME", this.getOsEnvVarValue( "MW_HOME"));
        }
        if( StringUtils.notEmpty( this.getOsEnvVarValue( "WL_HOME"))) {
          this.setWlHome( this.getOsEnvVarValue( "WL_HOME"));
          daEnvHash.put("WL_HOME", this.getOsEnvVarValue( "WL_HOME"));
        }
      }
      etTime = System.currentTimeMillis() - stTime;
      statusMsg = " RUNTIME[" + etTime + " ms]";
      logger.debug("getDaEnvSettings.ProductFamily " + statusMsg);

      // RDA_HOME and IS_RDA_SETUP are always present in the table, as empty strings when unset.
      String rdaHome = "";
      if( StringUtils.notEmpty( this.getOsEnvVarValue( "RDA_HOME"))) {
        rdaHome = this.getOsEnvVarValue( "RDA_HOME");
        this.setRDA_HOME( rdaHome);
      }
      daEnvHash.put("RDA_HOME", rdaHome);
      String isRdaSetup = "";
      if( StringUtils.notEmpty( this.getOsEnvVarValue( "IS_RDA_SETUP"))) {
        isRdaSetup = this.getOsEnvVarValue( "IS_RDA_SETUP");
        this.setIsRdaSetup(true);
      }
      daEnvHash.put("IS_RDA_SETUP", isRdaSetup);

      String oracleCcrHome = "";
      if( StringUtils.notEmpty( this.getOsEnvVarValue( "CCR_HOME"))) {
        oracleCcrHome = this.getOsEnvVarValue( "CCR_HOME");
        this.setCCR_HOME(oracleCcrHome);
        // OCM_CONFIG is added only when CCR_HOME is set.
        daEnvHash.put("OCM_CONFIG", this.getCCR_HOME() + File.separator + "config");
      }
      daEnvHash.put("CCR_HOME", oracleCcrHome);

      Debug("#### PM from OS ENV SET CCR_HOME=" + daEnvHash.get( "CCR_HOME"));

      String isOcmSetup = "";
      if( StringUtils.notEmpty( this.getOsEnvVarValue( "IS_OCM_SETUP"))) {
        isOcmSetup = this.getOsEnvVarValue( "IS_OCM_SETUP");
        // Any value containing true loads targets into da.properties. A negative result from
        // addTargetsToDaProperties clears the ocmSetup flag and records false.
        if( isOcmSetup.indexOf( "true") >= 0) {
          stTime = System.currentTimeMillis();
          int numTargets = this.addTargetsToDaProperties();
          etTime = System.currentTimeMillis() - stTime;
          statusMsg = " RUNTIME[" + etTime + " ms]";
          logger.debug("getDaEnvSettings.impl targetsToDaProperties " + statusMsg);

          if( numTargets >= 0) {
            this.setIsOcmSetup(true);
          } else {
            this.setIsOcmSetup(false);
            isOcmSetup = "false";
          }
        }
      }
      daEnvHash.put("IS_OCM_SETUP", isOcmSetup);
      // Evaluated only after the ocmSetup flag is settled, because getTargetsList returns an empty
      // list while the flag is false.
      daEnvHash.put("OCM_TARGETS", this.getTargetsList().toString());
      daEnvHash.put("OCM_XML_OUTPUT", this.getTargetsXmlPath());

      // isExaData is tried first, so a system with cell nodes is never reported through the
      // isExaLogic branch. The full hosts table goes in only when neither check applies.
      if (this.isExaData()) {
        daEnvHash.put("IS_EXADATA", "true");
        daEnvHash.put("EXADATA_HOSTS", this.getExadataHosts().toString());
      } else if (this.isExaLogic()) {
        daEnvHash.put("IS_EXALOGIC", "true");
        daEnvHash.put("EXALOGIC_HOSTS", this.getExadataHosts().toString());
      } else {
        daEnvHash.put("ETC_HOSTS", this.getEtcHosts().toString());
      }
    } catch (Exception e) {
      // Any exception ends the build early with a debug log, and the partial table is still stored
      // and returned.
      logger.debug("inside getDaEnvSettings () - Exception  ");
    }

    this.setDaEnvSettings(daEnvHash);
    return daEnvHash;
  }

  /**
   * Returns the all environment hash table as an array of name=value pairs.
   *
   * @return
   */
  public String[] getAllEnvArray() {
    String[] tmpEnvVar = null;

    Hashtable envHash = null;
    // Uses the cached table, building it when absent; the result is null if the conversion fails.
    if (this.allEnvHash == null) {
      envHash = this.getAllEnvCached();
    } else {
      envHash = this.allEnvHash;
    }

    if (envHash != null) {
      try {
        tmpEnvVar = XmlUtils.hashTableToArray(envHash);
      } catch (java.lang.ArrayIndexOutOfBoundsException e) {
        logger.debug("PropertiesManager.getAllEnvArray ()  array issue " + e.toString());
      }
    } else {
      logger.debug("PropertiesManager.getAllEnvArray ()  no env in getAllEnv() - should not happen.");
    }
    return tmpEnvVar;
  }

  /**
   * Returns the loaded all environment hash table, loading it if needed.
   *
   * @return
   */
  private Hashtable getAllEnvCached() {
    if (this.allEnvHash == null) {
      return this.getAllEnv(false);
    } else {
      return this.allEnvHash;
    }

  }

  /**
   * Populates the all environment hash table from the OS environment, the da env settings
   * and the user.properties.
   *
   * @param reload
   * @return
   */
  private Hashtable getAllEnv(boolean reload) {
    long startTime = System.currentTimeMillis();
    long stTime = System.currentTimeMillis();
    long etTime = 0;
    String statusMsg = "";
    Hashtable envHash = new Hashtable();

    Debug("getAllEnv: TOP, reload=" + reload);

    // Without reload, a table that is already built is returned at once.
    if (!reload && this.allEnvHash != null) {
      Debug("getAllEnv: reload==FALSE & allEnvHash NOT NULL, return exiting.. ");
      return this.allEnvHash;
    }
    Debug("getAllEnv: reload==true, run FULLL getDaEnvSettings,  getOsEnvVariables (), getUserProperties ( true )  ");

    try {
      // On the first build this runs the environment command. getDaEnvSettings runs it again when
      // it first reads a variable through the no-argument getter, and that is the call that stores
      // the lines.
      String[] strA = this.getOsEnvVariables(false);

      etTime = System.currentTimeMillis() - startTime;
      stTime = System.currentTimeMillis();
      statusMsg = "getOsEnvVariables() RUNTIME[" + etTime + " ms]";

      if (strA != null) {
        logger.debug("getAllEnv().getOsEnvVariables()  map size=" + strA.length);
        for (int i = 0; i < strA.length; i++) {
          try {
            String envName = "";
            Debug(i + ") " + strA[i] + " env[ i ].length ()=" + strA[i].length());

            // Lines are split at the first =, so a value may hold more = signs: A=b=c stores A ->
            // b=c. Lines with no = after the first character, such as continuation lines of a
            // multi-line value, are skipped.
            int iEql = strA[i].indexOf("=");
            if (iEql >= 1) {
              envName = strA[i].substring(0, iEql);
            }
            Debug("... AFTER env_name" + envName);
            // A name with nothing after the = is stored with a single space, because only
            // non-empty values go through the first branch.
            if (envName.length() > 0 && strA[i].length() > iEql + 1) {
              String propValue = strA[i].substring(iEql + 1);
              Debug("...) env_value=" + propValue);

              if (envName != null && propValue != null && envName.length() > 0 && propValue.length() > 0) {
                Debug("NAME:" + envName + " VALUE: " + propValue);
                envHash.put(envName, propValue);
                Debug("....  AFTER PUT: " );
              } else {
                logger.debug("##### getAllEnv()getOsEnvVariables() issue in NULL.... ");
              }
            } else if (envName.length() > 0) {
              //name with no value
              envHash.put(envName, " ");
            }
          } catch (NullPointerException npe) {
            System.out.println("... CAUGHT: " + npe);
          }
        }
      } else {
        logger.debug("ERROR: getAllEnv().getOsEnvVariables() env map is NULL ");
      }

    } catch (java.lang.NullPointerException npe) {
      logger.error(DiagAssistMsgID.ERROR, new Object[]{"getAllEnv().getOsEnvVariables() Null pointer:   failed to return any env variables!" + npe});
    } catch (java.lang.IndexOutOfBoundsException ioe) {
      logger.error(DiagAssistMsgID.ERROR, new Object[]{"PropertiesManager.getOsEnvVariables() IndexOutOfBoundsException:  " + ioe});
    } catch (Exception e) {
      logger.error(DiagAssistMsgID.ERROR, new Object[]{"PropertiesManager.getOsEnvVariables() Exception:  " + e});
    }

    try {
      // Layers are added in the order OS environment, DA settings, user.properties. A later putAll
      // overwrites the same key, so a user.properties entry wins over both others.
      envHash.putAll(this.getDaEnvSettings(reload));
      etTime = System.currentTimeMillis() - stTime;
      stTime = System.currentTimeMillis();
      statusMsg = statusMsg + ", getDaEnvSettings() RUNTIME[" + etTime + " ms]";
    } catch (java.lang.IndexOutOfBoundsException ioe) {
      logger.debug("PropertiesManager.getDaEnvSettings() IndexOutOfBoundsException:  " + ioe.toString());
    } catch (java.lang.NullPointerException npe) {
      logger.debug("PropertiesManager.getDaEnvSettings() Null Pointer:  " + npe.toString());
    }
    if (envHash != null) {
      logger.debug("getAllEnv().getDaEnvSettings() envHash map size=" + envHash.size());
    } else {
      envHash = new Hashtable();
      logger.debug("ERROR: getAllEnv().getDaEnvSettings() envHash map is NULL ");
    }

    try {
      // user.properties is always reread here, even without reload.
      Properties props = getUserProperties(true);
      etTime = System.currentTimeMillis() - stTime;
      stTime = System.currentTimeMillis();
      statusMsg = statusMsg + ", getUserProperties() RUNTIME[" + etTime + " ms]";

      if (props != null) {
        envHash.putAll(props);
      } else {
        logger.warn(DiagAssistMsgID.WARN, new Object[]{"getAllEnv().getUserProperties ( true ) returned NULL"});
      }
    } catch (NullPointerException npe) {
      logger.error(DiagAssistMsgID.ERROR, new Object[]{"getAllEnv().getUserProperties() Null pointer ... envHash map: " +
          npe});
    } catch (IndexOutOfBoundsException ioe) {
      logger.error(DiagAssistMsgID.ERROR, new Object[]{"PropertiesManager.getUserProperties() IndexOutOfBoundsException:  " + ioe});
    }

    // Stored so that later calls and getAllEnvHash reuse it.
    this.setAllEnvHash(envHash);
    etTime = System.currentTimeMillis() - startTime;
    statusMsg = statusMsg + ", Total getAllEnv() RUNTIME[" + etTime + " ms]";
    logger.debug("PropertiesManager.getAllEnv:  " + statusMsg);

    return envHash;

  }

  /**
   * Replaces $NAME references in value with the values of the OS environment variables,
   * only those listed in envNames when given.
   *
   * @param value
   * @param envNames
   * @return
   */
  public static String replaceEnvVariables(String value, String[] envNames) {
    // Runs the environment command on every call, independent of the cached lines. With envNames,
    // each line starting with a listed name replaces $NAME; otherwise every variable does. For
    // example ORACLE_HOME=/oh turns $ORACLE_HOME/bin into /oh/bin.
    String cmd = "env";
    String nextLine = "";
    String propValue = "";
    String key = "";
    try {
      if (isWindows) {
        cmd = "cmd /c call set";
      }
      Process process = Runtime.getRuntime().exec(cmd);
      BufferedReader envOut = new BufferedReader(new InputStreamReader(process.getInputStream()));

      while ((nextLine = envOut.readLine()) != null) {
        if (envNames != null) {
          for (int i = 0; i < envNames.length; i++) {
            if (nextLine.startsWith(envNames[i])) {
              propValue = nextLine.replaceAll(envNames[i] + "=", "");
              // Replacement order follows the command output. When a shorter name that prefixes a
              // longer one is listed first, for example ORA before ORA_X, it replaces part of the
              // longer reference.
              value = value.replace("$" + envNames[i], propValue);
            }
          }
        } else {
          StringTokenizer st = new StringTokenizer(nextLine, "=");
          if (st.countTokens() > 0) {
            key = st.nextToken();
            propValue = nextLine.replaceAll(key + "=", "");
            value = value.replace("$" + key, propValue);
          }
        }
      }
    } catch (IOException e) {
      logger.error(DiagAssistMsgID.ERROR, new Object[]{"IOException: reading Env lines from os command: set,  " + e});
    }
    return value;

  }

  /**
   * Returns the cached disk usage of the output directory, computing it the first time.
   */
  public Hashtable getDaOutputDiskUsage() {
    return this.getDaOutputDiskUsage(false);
  }

  /**
   * Returns the disk usage of the output directory, recomputing it when bReset is set.
   */
  public Hashtable getDaOutputDiskUsage(boolean bReset) {
    Hashtable returnValue = null;
    String outputDir = "";

    // Computed on first use or when bReset is set; looking up the output directory also creates
    // its subdirectories.
    if (this.getDiskUsage() == null || bReset) {
      outputDir = this.getOutputDirectory();
      returnValue = this.getDiskUsage(outputDir, false);
      this.setDiskUsage(returnValue);
    } else {
      returnValue = this.getDiskUsage();
    }
    return returnValue;
  }

  /**
   * Sets the cached disk usage.
   *
   * @param diskUsage
   */
  public void setDiskUsage(Hashtable diskUsage) {
    this.diskUsage = diskUsage;
  }

  /**
   * Returns the cached disk usage.
   */
  public Hashtable getDiskUsage() {
    return this.diskUsage;
  }

  //Summary of the bytes used in the directory and the free space of its file system
  public Hashtable getDiskUsage( String path, boolean bReset) {
    Stopwatch timeUse = new Stopwatch();
    timeUse.start();
    new OsUtils();
    Hashtable returnValue = new Hashtable();
    // Here bReset only turns on console output and is passed on to OsUtils; it does not touch the
    // cache.
    if ( isWindows) {
      // On Windows the used bytes are formatted by convertToBytesUnits and then added to the
      // free-space table from getWindowsBytesFree.
      String tmpBytesUsed = OsUtils.convertToBytesUnits( OsUtils.getBytesUsed( path, null, false));
      if ( bReset) {
        System.out.println( "OUTPUT: " +  path);
        System.out.println( "getBytesUsed() DA_OUTPUT_DIR_BYTES_USED: " + tmpBytesUsed);
      }

      returnValue = OsUtils.getWindowsBytesFree(  path, bReset);

      returnValue.put( "DA_OUTPUT_DIR_BYTES_USED",  tmpBytesUsed + "");

      if ( bReset) {
        System.out.println( "dos DA_OUTPUT_DIR_BYTES_USED=" + returnValue.get( "DA_OUTPUT_DIR_BYTES_USED"));
        System.out.println( "dos DA_OUTPUT_FREE_SPACE=" + returnValue.get( "DA_OUTPUT_FREE_SPACE"));
      }

    } else if ( isUnix ) {
      // On Unix, DA_OUTPUT_DIR_BYTES_USED is copied from getUnixBytesUsed into the free-space
      // table. A platform that is neither Unix nor Windows yields an empty table.
      returnValue = OsUtils.getUnixBytesFree( path, bReset);

      Hashtable tmpHash = OsUtils.getUnixBytesUsed( path, bReset);
      returnValue.put( "DA_OUTPUT_DIR_BYTES_USED", tmpHash.get( "DA_OUTPUT_DIR_BYTES_USED"));

      if ( bReset) {
        System.out.println( "unix DA_OUTPUT_DIR_BYTES_USED=" + returnValue.get( "DA_OUTPUT_DIR_BYTES_USED"));
        System.out.println( "unix DA_OUTPUT_FREE_SPACE=" + returnValue.get( "DA_OUTPUT_FREE_SPACE"));
        System.out.println( "unix DA_PERCENT_USED_SPACE=" + returnValue.get( "DA_PERCENT_USED_SPACE"));
      }
    }

    return returnValue;
  }

  /**
   * @return String for host name
   */
  public static String getHost() {
    String vaor = "";
    try {
      // Returns an empty string when the local host cannot be resolved.
      InetAddress addr = InetAddress.getLocalHost();
      addr.getAddress();

      String host = addr.getHostName();
      vaor = host;
    } catch (UnknownHostException e) {
      logger.debug("ERROR: UnknownHostException " + e);
    }
    return vaor;
  }

  /**
   * @return String IP4 address
   */
  public static String getHostIpAddress(String hostName) {
    String vaol = "";
    try {
      InetAddress addr3 = InetAddress.getByName(hostName);
      byte[] ipAddr = addr3.getAddress();

      //convert to dotted string
      for (int z = 0; z < ipAddr.length; z++) {
        if (z > 0) {
          vaol = vaol + ".";
        }
        vaol = vaol + ((ipAddr[z]) & 0xFF);
      }
    } catch (UnknownHostException e) {
      logger.error(DiagAssistMsgID.ERROR, new Object[]{"UnknownHostException: calling addr.getAddress ():  " + e});
    }
    return vaol;
  }

  public boolean isWalletUsed() {
    boolean useWallet = false;
    // use_wallet counts as on only when its value is true, in any letter case; a missing property
    // means off.
    if (this.getDaProperty("use_wallet", false) != null &&
        this.getDaProperty("use_wallet", false).toLowerCase().equals("true")) {
      useWallet = true;
    }
    return useWallet;
  }

  public void setAdrExeCmd(String adrExe) {
    this.adrExeCmd = adrExe;
  }

  public String getAdrExeCmd() {
    return this.adrExeCmd;
  }


  /**
   * Sets the product family of the system.
   *
   * @param productFamily 0=unknown, 2=weblogic, 3=oracle database
   */
  public void setProductFamily(int productFamily) {
    this.productFamily = productFamily;
  }

  /**
   * @return
   */
  public int getProductFamily() {
    return this.productFamily;
  }

  /**
   * Return String with values replaced for the environment variable.
   *
   * @param envString
   * @param mode all_env or os_env
   * @return
   */
  public String tokenReplace(String envString, String mode) {
    // all_env substitutes from the combined table, and os_env from the raw OS lines turned into a
    // table. Any other mode returns the text unchanged.
    if ("all_env".equals(mode)) {
      envString = CollectionUtils.replaceKeyValue(envString, this.getAllEnvHash());
    } else if ("os_env".equals(mode)) {
      envString = CollectionUtils.replaceKeyValue(envString, CollectionUtils.arrayToHashtable(this.getOsEnvVariables()));
    }
    return envString;
  }

  /**
   * Return the appropriate error message and string associated to a key
   * value.
   *
   * @param key
   * @return java.lang.String - only errors have messages
   */
  public String getTranslatedError(String key) {
    String tmpStr = "";

    try {
      // A missing key is answered with the DA00000 message, with the key as its slot value.
      if (this.resourceBundle.getString(key) != null) {
        tmpStr = this.resourceBundle.getString(key);
      }
    } catch (MissingResourceException e) {
      tmpStr = this.getTranslatedError("DA00000", new Object[]{key});
    }

    return tmpStr;
  }

  /**
   * with substitution allowed.
   *
   * @param key
   * @param slotArray
   * @return
   */
  public String getTranslatedError(String key, Object[] slotArray) {
    String tmpStr = "";
    try {
      if (this.resourceBundle.getString(key) != null) {
        tmpStr = this.resourceBundle.getString(key);
      }
    } catch (MissingResourceException e) {
      tmpStr = this.getTranslatedError("DA-00000");
    }

    // Placeholders are the plain texts {0}, {1} and so on, replaced in order without MessageFormat
    // quoting. For example File {0} missing with slot a.txt gives File a.txt missing.
    for (int i = 0; i < slotArray.length; i++) {
      tmpStr = tmpStr.replace("{" + i + "}", slotArray[i].toString());
    }

    return tmpStr;
  }

  /**
   * Returns the wallet (or session wallet) values of the required properties of a command,
   * keyed by the last part of their da property names.
   */
  public Hashtable getWalletProperties(String command_type, String command_args) {

    if (command_args != null &&
        (command_type.toLowerCase().equals("adr") ||
            command_type.toLowerCase().equals("ocm") ||
            command_type.toLowerCase().equals("os") ||
            command_type.toLowerCase().equals("rda"))) {

      // Same command filtering and rda first-word rule as getCommandProperties.
      if ("rda".equals(command_type.toLowerCase())) {
        command_args = OsUtils.SplitData(command_args, "[ ]")[0];
      }

      ArrayList matchProperties = this.getRequiredProperties(command_type, command_args);
      Hashtable hashT = new Hashtable();
      if (matchProperties.size() > 0) {

        PropertiesBean pb = null;

        for (int i = 0; i < matchProperties.size(); i++) {
          pb = (PropertiesBean) matchProperties.get(i);

          String storage = pb.getStorageType();
          String daPropertyName = pb.getDaPropertyName();
          pb.getPropertyName();
          String[] tmpAr = OsUtils.SplitData(daPropertyName, "[.]");
          String subName = tmpAr[tmpAr.length - 1];

          // Only wallet storage entries are gathered. With the wallet in use, a key it lacks is
          // reported on the console and left out of the table; otherwise the session wallet value
          // is used.
          if ("wallet".equals(storage)) {
            if (propertiesManager.isWalletUsed()) {
              DaWallet wallet = DaWallet.getInstance();
              if (this.isInWallet(daPropertyName)) {
                hashT.put(subName, wallet.getProperty(daPropertyName));
              } else {
                System.out.println("Key for " + subName + " not found in wallet");
              }
            } else {
              hashT.put(subName, this.getSessionWallet(daPropertyName));
            }
          }
        }
      }

      return hashT;

    } else {
      return null;
    }

  }
}
