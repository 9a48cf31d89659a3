/*
 * Runs the diagnostic collector's text interface. main parses launch flags and then does one of
 * these: prints help or the version, replays a recorded file, downloads a menu from a MOS note,
 * shows a numbered list of menu files, opens one XML menu, or, with no arguments, starts a
 * line-based shell. Menu commands, shell tool commands and the MOS path all prompt for required
 * property values through promptRequiredSystemValues and hand the hash to ExecutionEngine; menu
 * and tool commands are token-replaced and run with the current menu file, and menu runs are also
 * appended to the history recorder and, while recording, to a second recorder. Instance state
 * shared by these paths includes the loaded DaCliMenuObj, the current menu file, the session
 * settings table and the page size used by clearScreen and the output viewer. The UI type held by
 * the properties manager is switched between command_line, command_cli and batch, and viewOutput
 * pages only in the first two.
 */
package oracle.sysman.da.cli;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import oracle.sysman.da.common.DaAdminUtils;
import oracle.sysman.da.common.DaRecordPlayer;
import oracle.sysman.da.common.DiagAssistMsgID;
import oracle.sysman.da.common.ExecutionEngine;
import oracle.sysman.da.common.Logger;
import oracle.sysman.da.security.DaWallet;
import oracle.sysman.da.utils.CollectionUtils;
import oracle.sysman.da.utils.Constants;
import oracle.sysman.da.utils.OsUtils;
import oracle.sysman.da.utils.PropertiesBean;
import oracle.sysman.da.utils.PropertiesManager;

/**
 * isUnix, DEBUG, propertiesManager, DA_CLI_PROMPT and the PF_ product-family values are inherited
 * from Constants; they are used here but not declared in this class.
 */
public class DaCli  extends Constants
{


  /**
   * Static logger shared by all instances; the constructor passes it to setupLogger.
   */
  private final static Logger logger = Logger.getInstance(DaCli.class);

  /**
   * Filled by each constructor call from the properties manager; main reads it after creating its
   * instance to decide whether the menu, MOS and start_menus options may run.
   */
  private static String oracleHome = "";
  /**
   * Static, so the -v flag parsed in main and setVerbose affect every instance; main uses it to
   * echo each parsed argument.
   */
  private static boolean verbose = false;
  private boolean spoolOn = false;
  /**
   * Rewritten in the constructor: on Unix these spaces are wrapped in yellow-on-blue escape codes
   * to draw a colored bar, elsewhere the value becomes a line of hash characters.
   */
  private static String separatorLine = "                                                                              ";
  /**
   * Session name/value pairs entered with set or loaded with load settings; get reads only from
   * here, while storeSetting also copies entries with a non-empty name into the properties
   * manager's environment table.
   */
  Hashtable settings = new Hashtable();
  /**
   * The menu XML currently loaded; replaced by startMenu and by the shell's host and load menu
   * commands, and used by promptRequiredSystemValues when no post-tokenized object is given.
   */
  private DaCliMenuObj menuObj = null;
  private final String defaultMenuName = "main";
  /**
   * Lines per page for viewOutput and the number of blankLines iterations clearScreen uses when
   * not on Unix.
   */
  private int pageSize = 40;
  /**
   * Passed to ExecutionEngine on each run and output save; set by startMenu and by a successful
   * load menu.
   */
  private String currentMenuFile = "";
  /**
   * Incremented before each shell host or collection-tool command so each gets a distinct
   * command_menu id such as dacli1, then dacli2.
   */
  private int cliUniqueCounter = 0;

  private ExecutionEngine executionEngine = null;
  private DaAdminUtils daAdminUtils = null;
  /**
   * Receives every command run from a menu, whether or not recording is on; read by history,
   * play_recording and save_history.
   */
  private DaRecordPlayer historyRecorder = null;
  /**
   * Receives commands only while its record flag is on, which record sets and pause or stop clear.
   */
  private DaRecordPlayer recorder = null;


  /**
   * Purpose: simple constructor 
   */
  public DaCli()
  { 
    // Must come first: the ORACLE_HOME lookup below and every later method read settings through
    // this inherited manager.
    propertiesManager = PropertiesManager.getInstance();
    executionEngine = new ExecutionEngine();
    daAdminUtils = new DaAdminUtils();
    historyRecorder = new DaRecordPlayer();
    recorder = new DaRecordPlayer();
    oracleHome = propertiesManager.getOracle_home();
    setupLogger(logger);
    // The separator style depends on the platform flag inherited from Constants.
    if(this.isUnix)
      separatorLine = toYellowBlue(separatorLine);
    else
      separatorLine = "##############################################################################";
  }

  /**
   * Purpose: setters and getters 
   */
  public void setCli_unique_counter(int pCount)
  {
    cliUniqueCounter = pCount;
  }
  public int getCli_unique_counter()
  {
    return cliUniqueCounter;
  }

  public void setCurrent_menu_file(String pFile)
  {
    currentMenuFile = pFile;
  }
  public String getCurrent_menu_file()
  {
    return currentMenuFile;
  }
  public void setPAGE_SIZE(int pSize)
  {
    pageSize = pSize;
  }
  public int getPAGE_SIZE()
  {
    return pageSize;
  }

  public static void setVerbose(boolean pVerbose)
  {
    verbose = pVerbose;
  }
  public static boolean isVerbose()
  {
    return verbose;
  }
  public String getDEBUG()
  {
    return DEBUG;
  }
  public void setSpool_on( boolean pSpool)
  {
    spoolOn = pSpool;
  }
  public boolean isSpool_on(  )
  {
    return spoolOn;
  }

  /**
   * Purpose: Debug message if DEBUG is on 
   * @param String  debug message left justified 
   */
  public void Debug( String pText )
  {
    // Compares the inherited DEBUG string; only the exact value on prints, any other value leaves
    // Debug silent.
    if(this.DEBUG.equals("on"))
      System.out.println("DEBUG> "+pText);
  }
  /**
   * Purpose: All CLUI verbage and help 
   */
  public static void help()
  {
    // Describes the launch flags main parses; main prints it for help flags and, followed by a
    // warning, when no runnable option was matched.
    System.out.println("Diagnostic Assistance Collector \n"+
      "\nUsage: java -DORACLE_HOME=path DaCli [-?|-h|-v] "+
      "\n         -start_menus  "+
      "\n         -mos_menus mos_note_number - download and run mos att. note"+
      "\n         -menu starting_menu.xml  "+
      "\n         -play recorded.xml  "+
      "\n Other Non-required Options: "+
      "\n         -?|-help - this programs help"+
      "\n         -v - verbose mode shows more details"+
      "\n\nExamples:"+
      "\n  java DaCli -menu starting_menu.xml "+
      "\n  java DaCli -mos_menus 1179138.1 "+
      "\n  java DaCli -help"
      );
  }
  /**
   * Purpose: to show the interactive command line help 
   */
  public void clihelp(String pCommand)
  {
    // The screen is cleared first, so on Unix the help replaces the previous display.
    clearScreen();
    System.out.println("Diagnostic Assistance Collector \n"+
      "\ndacli> help {additional args} \n"+
      "      Initial Commands:  "+
      "\n        start menu starting_menu.xml  "+
      "\n        spool on - starts capturing all output "+
      "\n        spool file - writes output to file  "+
      "\n        host cmd - runs os command cmd \n"+
      "      Collection Tools:   "+
      "\n        rda command  [help|details{optional}] "+
      "\n        adr {option} "+
      "\n        ocm {option} "+
      "\n        file {option} "+
      "\n      Settings: set|set|save  name=value pairs"+
      "\n        set ORACLE_HOME=/u1x/path"+
      "\n        set ADR_BASE=/u1x/path"+
      "\n        set RDA_HOME=/u1x/path - defaults $ORACLE_HOME/rda "+
      "\n        set RDA_BASE=/u1x/path - defaults $ORACLE_HOME/rda/da"+
      "\n        get ORACLE_HOME - shows current value"+
      "\n        get spool - shows current spool value"+
      "\n        show settings - shows all the current settings"+
      "\n        save settings {properties.file} - defaults session.properties "+
      "\n        load settings {properties.file} "+
      "\n\nExamples:"+
      "\n        set ORACLE_HOME=D:\\oraclexe\\product\\"
      );
  }

  /**
   * Purpose: used to show the top menu information from an xml file 
   * @param pMenuHash Hashtable for menu title, menu_text, etc.
   * @param pMenuName string name of menu
   * @throws no exceptions
   * @return none
   */
  public void showMenu( Hashtable pMenuHash, String pMenuName)
  {
    Date d1 = new Date( );
    SimpleDateFormat myDate = new SimpleDateFormat ( "MM-dd HH:mm:ss" );
    String formattedDate = myDate.format(d1);
    String menuText = (String)pMenuHash.get("menu_text");
    String title = (String)pMenuHash.get("menu_title");
    // Centers the title in 60 columns: a 20-character title gives (60-20)/2 = 20 padding on each
    // side. The title is read before the menu_text check, so the hash must hold menu_title.
    int pad_length = (60 - title.length() ) /2;
    String pad_it = executionEngine.padWith("",pad_length);

    // A missing menu_text, or the literal string null, takes the MENU PROBLEM branch below instead
    // of drawing the menu.
    if( menuText  != null && !"null".equals(menuText ))
    {
      clearScreen();
      if(this.isUnix)
      {
        title = this.toYellowBlue(" "+title+" ");
      }
     System.out.println(pad_it+title+pad_it+formattedDate);
     System.out.println(separatorLine);
     // Unix menus go through unixMenu so option keys such as (1) are recolored; elsewhere the text
     // prints unchanged.
     if(this.isUnix)
       System.out.println(""+unixMenu(menuText));
     else
       System.out.println(""+menuText);

      String menuFooter = "";
      // Exactly the string true selects the boolean overload of getDaOutputDiskUsage; any other
      // value or absence uses the no-argument form. The returned table is read without a null
      // check.
      String outputDirectorySize = propertiesManager.getDaProperty("update_disk_usage");
      Hashtable dirSizeMap = null;
      if("true".equals(outputDirectorySize))
      {
        dirSizeMap = propertiesManager.getDaOutputDiskUsage(true);
      }
      else
        dirSizeMap = propertiesManager.getDaOutputDiskUsage();

      if(this.isUnix)
      {
        // On Unix the footer shows bytes used, free space and percent used, padded to 78 columns
        // before coloring; other platforms show only the first two values framed by hash
        // characters.
        menuFooter = "             [ DA Output Usage: "+dirSizeMap.get("DA_OUTPUT_DIR_BYTES_USED")+", Free: "+dirSizeMap.get("DA_OUTPUT_FREE_SPACE")+", %Disk Used: "+dirSizeMap.get("DA_PERCENT_USED_SPACE")+" ]"; 
        menuFooter = this.toYellowBlue(this.executionEngine.padWith(menuFooter,78));  //add bold or color for unix
      }
      else
      {
        menuFooter = "DA Output Usage: "+dirSizeMap.get("DA_OUTPUT_DIR_BYTES_USED")+", Free: "+dirSizeMap.get("DA_OUTPUT_FREE_SPACE");
        menuFooter = "############# [ "+menuFooter+" ] #######################################################################".substring(0,64-menuFooter.length()-2);
      }
     System.out.println(menuFooter);
    }
    else
    {
      System.out.println( "        "+title+"        "+formattedDate);
      System.out.println(separatorLine);
      System.out.println( " MENU PROBLEM: no data found for this menu xml found.");
      System.out.println(separatorLine);
    }
  }

  /**
   * Purpose:  called from start targets menus 
   * @param pMenusList Map list of menu keys with values descriptions
   * @throws no exceptions
   * @return string buffer
   */
  public StringBuffer menuOfMenus( Map pMenusList)
  {
    // Builds and returns the screen as text rather than printing it, so the caller can clear the
    // screen first; when the map is null it prints the problem banner itself and returns an empty
    // buffer.
    StringBuffer menuText = new StringBuffer();
    String title = "Diagnostic Assistant Target Menus";
    Date d1 = new Date( );
    SimpleDateFormat myDate = new SimpleDateFormat ( "MM-dd HH:mm:ss" );
    String formattedDate = myDate.format(d1);
    int pad_length = (60 - title.length() ) /2;
    String pad_it = executionEngine.padWith("",pad_length);
     
    if(pMenusList != null )
    {
      if(this.isUnix)
        title = this.toYellowBlue(" "+title+" ");
     menuText.append( pad_it+title+pad_it+formattedDate+"\n");
     menuText.append(separatorLine+"\n\n");

     // Options are numbered from 1 in the map's iteration order; startMenuOfMenus walks the same
     // map in the same order to turn a typed number back into a file path, so the two loops must
     // stay in step. The third entry, shown as (3), is selected by typing 3.
     Iterator keyIter = pMenusList.keySet().iterator();
     int optionNumber = 0;
     String menuOption = "";
     while(keyIter.hasNext())
     {
       optionNumber += 1;
       Object key = keyIter.next();
       menuOption = "   ("+optionNumber+") "+ pMenusList.get(key)+"\n";
       if(this.isUnix)
         menuText.append(""+unixMenu(menuOption));
       else
         menuText.append(menuOption);
     }
     menuOption = "\n   (H)elp    (Q)uit\n";
     if(this.isUnix)
       menuText.append("" + unixMenu(menuOption) + "\n");
     else
       menuText.append(menuOption + "\n");


     String menuFooter = "";
     String outputDirectorySize = propertiesManager.getDaProperty("update_disk_usage");
     Hashtable dirSizeMap = null;
     if("true".equals(outputDirectorySize))
     {
       dirSizeMap = propertiesManager.getDaOutputDiskUsage(true);
     }
     else
       dirSizeMap = propertiesManager.getDaOutputDiskUsage();

     if(this.isUnix)
     {
       menuFooter = "             [ DA Output Usage: "+dirSizeMap.get("DA_OUTPUT_DIR_BYTES_USED")+", Free: "+dirSizeMap.get("DA_OUTPUT_FREE_SPACE")+", %Disk Used: "+dirSizeMap.get("DA_PERCENT_USED_SPACE")+" ]"; 
       menuFooter = this.toYellowBlue(this.executionEngine.padWith(menuFooter,78));  //add bold or color for unix
     }
     else
     {
       menuFooter = "DA Output Usage: "+dirSizeMap.get("DA_OUTPUT_DIR_BYTES_USED")+", Free: "+dirSizeMap.get("DA_OUTPUT_FREE_SPACE");
       // Sizes the hash tail so the line is 78 characters wide: 16 for the opening hashes and
       // bracket, the text itself, 3 for the closing bracket and spaces, and 59 minus the text
       // length of trailing hashes.
       menuFooter = "############# [ "+menuFooter+" ] "+"#######################################################################".substring(0,64-menuFooter.length()-5);
     }
     menuText.append(menuFooter+"\n");
    }
    else
    {
      System.out.println( "        "+title+"        "+formattedDate);
      System.out.println(separatorLine);
      System.out.println( " MENU PROBLEM: no data found for this menu xml found.");
      System.out.println(separatorLine);
    }

  return menuText;
  }
  /**
   * Purpose: loops printing lines to blank the screen
   * @param pLines the number of empty lines
   * @throws no exceptions
   * @return none
   */
  public static void blankLines( int pLines)
  {
    // Each println of a newline writes two line breaks, so the default page size of 40 pushes 80
    // blank lines.
    for (int index = 0; index < pLines; index++)
    {
      System.out.println("\n");
    }
  
  }
  /**
   * Purpose: Clear the screen based on os
   */
  public void clearScreen()
  {  
    // On Unix the ANSI sequence erases the display and moves the cursor home; other platforms
    // scroll old text away instead.
    if(this.isUnix)
      System.out.print("\u001b[2J\u001b[H");
    else
      blankLines(this.pageSize);
  }
  /**
   * Purpose: viewer for long output, also reduces by local grep 
   * @param pLongOutput String with full output to view
   * @param pFilter  String with optional grep text
   * @throws no exceptions
   * @return none
   */
  public void viewOutput( String pLongOutput, String pFilter)
  {
    String viewerOptions = "";
    int useFilter = 0;
    int useGrep = 0;

    String filterText = "";
    String nextText = "";
    String[] nextLines = OsUtils.linesToArray(  pLongOutput);

    viewerOptions = "\n (N)ext Page (P)rev Page (F)ind (S)ave (Q)uit [N] ";
    // Any non-empty filter limits printed lines to those containing it as a plain substring;
    // paging still counts every line, printed or not.
    if(pFilter != null && pFilter.length() >0)
      useFilter = 1;
    // Paging happens only in the interactive modes set by startMenu (command_line) or runCli
    // (command_cli); batch playback prints the whole text at once.
    if("command_line".equals(this.propertiesManager.getUI_TYPE()) || 
      "command_cli".equals(this.propertiesManager.getUI_TYPE()))
      useGrep = 1;

    // Output that fits in one page is printed whole without any prompt.
    if(nextLines.length > this.pageSize && useGrep == 1)
    {
      if(this.isUnix)
        viewerOptions = unixMenu(viewerOptions);
      for(int i=0;i < nextLines.length ;i++)
      {
        try
        {
          Debug("LINE["+i+"] "+nextLines[i]);
          if(useFilter == 1)
          {
            if(nextLines[i].indexOf(pFilter) >= 0)
              System.out.println(""+nextLines[i]);
          }
          else
            System.out.println(""+nextLines[i]);

          // Pauses after printing index 40, 80, 120 with the default page size; index 0 never
          // pauses. Any reply other than q, p, s or f, Enter included, continues to the next page.
          if(i%this.pageSize == 0 && i > 0 )
          {
            nextText = this.daAdminUtils.getInput(viewerOptions);
            if(nextText.toLowerCase().equals("q"))
            {
              // Pushing the index past the end ends the for loop at its next test.
              i = nextLines.length + 1;  //exits viewer
            }
            if(nextText.toLowerCase().equals("p"))
            {
              if(i > (i - (2*this.pageSize)))
              {
                // Steps back two pages so that after the loop increment one earlier page is shown:
                // pausing at 120 sets i to 40, display resumes at 41 and pauses again at 80. From
                // 80 the result 0 is lifted to 1 and display resumes at 2.
                i = i - (2*this.pageSize); //back to current i + the next = this.pageSize
                if(i<1)
                  i = 1;
              }
            }
            if(nextText.toLowerCase().equals("s"))
            {
              // Saves the full unfiltered text, not just the shown lines, and paging then
              // continues.
              String filename = this.daAdminUtils.getInput("Save file to: ",this.propertiesManager.getOutputDirectory()+File.separator+"spool"+File.separator+"save.out");
              OsUtils.writeFile(filename,pLongOutput);
              System.out.println( "  ... Saved file to: "+filename);
            }
            if(nextText.toLowerCase().equals("f"))
            {
              // The entered word ends this pass; after the loop the viewer reruns over the whole
              // text with that word as its filter.
              filterText = this.daAdminUtils.getInput("\nEnter a word/string to limit output lines to: ");
              i = nextLines.length + 1;  //exits viewer
            }
          }
          }
          catch(ArrayIndexOutOfBoundsException e)
          {
             logger.error(DiagAssistMsgID.ERROR,new Object[]{"Error: viewer, array out of bounds: "+" Exception: "+e.toString()});
          }
          catch(Exception e)
          {
             // A null reply from getInput fails on toLowerCase, lands here and is only logged; the
             // loop goes on with the next line.
             logger.error(DiagAssistMsgID.ERROR,new Object[]{"Error: viewer, unknown exception: "+" Exception: "+e.toString()});
          }
      }
      if(filterText.length() >0)
        viewOutput(pLongOutput, filterText);
    }
    else
    {
      System.out.println(pLongOutput);
    }
  }
  /**
   * Each of these helpers wraps the text in an ANSI SGR escape and appends ESC[0m to reset
   * attributes, so only the wrapped text is styled; callers in this class apply them only when
   * isUnix is set.
   */
  public static String toBold( String pText)
  {
    return  "\033[1m" + pText + ((char)27) + "[0m";  //BOLD
  }
  public static String toUnderline( String pText)
  {
    return  "\033[4m" + pText + ((char)27) + "[0m"; //UNDERLINE
  }
  public static String toGrey( String pText)
  {
    return  "\033[5m" + pText + ((char)27) + "[0m";
  }
  public static String toInverse( String pText)
  {
    return  "\u001B[7m" + pText + ((char)27) + "[0m";  //INVERSE
  }
  public static String toYellowBlue( String pText)
  {
    return  "\u001B[1;33;44m" + pText + ((char)27) + "[0m";
  }
  public static String toError( String pText)
  {
    // 1 = bold, 31=red letters, 44 blue bkgrd
    return  "\033[1;31;44m" + pText + ((char)27) + "[0m";
  }
  public static String toMenuKey( String pText)
  {
    //  33= yellow 44 blue bkgrd
    return  "\033[1;4;33;44m" + pText + ((char)27) + "[0m";
  }

  /**
   Purpose: to return the default part of a menu_default value
 *
   @param pMenuString String value of menu_default or user input
   @param pOverrideValue String returned when no three part default is found
   @return string default or override
  */
  public static String getMenuDefaultValue( String pMenuString, String pOverrideValue)
  {
    String value = null;
    // The colon must sit at index 2 or later, so a value such as a:b, with its colon at index 1,
    // or one with no colon returns the override unchanged.
    if(pMenuString != null && pMenuString.indexOf(":") >1)
    {
      String[] splitLine = OsUtils.SplitData(pMenuString,"[:]");
      value = pOverrideValue; //used unless the default has three parts
      // Only a three-part value yields its first part: if 2:x:y splits into 2, x and y, 2 is
      // returned, while a two-part value such as 12:x still returns the override.
      if(splitLine.length == 3)
      {
        value = splitLine[0];
      }
    }
    else
      value = pOverrideValue;

    return value;
  }


  /**
   * Purpose: used to run the starting main menu from config ini or dynamic document
   * @param pMenuFile String path to xml of menu - main menu, dynamic exadata, dynamic exalogic, else custom menu
   * @throws no exceptions
   * @return none
   */
  private void startMenuOfMenus( String pMenuFile )
  {
    String menuKey = "";
    // Target names come from the properties manager; each name X is tried as menus/X.xml and kept
    // only if that file is readable and target_menus.ini has a description under X.xml.
    ArrayList menusV = propertiesManager.getTargetsList();
    boolean isExadata = propertiesManager.isExaData();
    boolean isExalogic = propertiesManager.isExaLogic();
    boolean isTargets = (menusV.size() >0);


    if(this.DEBUG.equals("on"))
    {
      System.out.println("startMenuOfMenus: ");
      System.out.println( "    exadata_menu: "+isExadata);
      System.out.println( "   exalogic_menu: "+isExalogic);
      System.out.println( "     OCM Targets: "+isTargets);
      System.out.println( "Based On OCM Targets: "+isTargets+" SIZE: "+menusV.size());
    }
    //read in target menu descriptions and add readable target menu files to map of menus
    String filePath = "config"+File.separator+"target_menus.ini";
    Map menuDescriptions = OsUtils.readFileLinesToMap(filePath);
    // LinkedHashMap keeps insertion order, which fixes the option numbers menuOfMenus shows;
    // putting an existing key again replaces its description but keeps its position.
    Map menusList = new LinkedHashMap();
    // Counts the target menus kept; the Exadata entry further down is added only when at least one
    // was kept.
    int readableCount = 0;
    for(int i=0; i<menusV.size();i++)
    {
      menuKey = "menus"+File.separator+menusV.get(i)+".xml";

      File menuPath = new File(menuKey);
      String description = (String)menuDescriptions.get(menusV.get(i)+".xml");

      if( menuPath.canRead() && description != null )
      {
        readableCount = readableCount +1;
        menusList.put(menuKey, menuDescriptions.get(menusV.get(i)+".xml"));
        this.Debug("CHECKING: menu_path readable: "+menuKey+" for text: "+menuDescriptions.get(menusV.get(i)+".xml"));
      }
    }

    //explicitly check for host, database and weblogic menus
    menuKey = "menus"+File.separator+"host.xml";
    Debug("Checking null from menusList.get( "+menuKey);
    // The host menu is added even without a readable file, and its description is null if the ini
    // has no host.xml line.
    if(menusList.get(menuKey) == null)
    {
      menusList.put(menuKey, menuDescriptions.get("host.xml"));
      Debug("DaCli: NULL, hard coding ... menus\\host.xml value: "+menuDescriptions.get("host.xml"));
    }
    menuKey = "menus"+File.separator+"oracle_database.xml";
    // The database and WebLogic menus are added only for the matching product family, and only if
    // the target loop did not already add them.
    if(menusList.get(menuKey) == null && this.propertiesManager.getProductFamily() == PF_DATABASE)
    {
      menusList.put(menuKey, menuDescriptions.get("oracle_database.xml"));
      Debug("DaCli: NULL, ADDING menus\\oracle_database.xml value: "+menuDescriptions.get("oracle_database.xml"));
    }
    menuKey = "menus"+File.separator+"weblogic_j2eeserver.xml";
    if(menusList.get(menuKey) == null && this.propertiesManager.getProductFamily() == PF_APPLICATION_SERVER)
    {
      menusList.put(menuKey, menuDescriptions.get("weblogic_j2eeserver.xml"));
      Debug("DaCli: NULL, ADDING menus\\weblogic_j2eeserver.xml value: "+menuDescriptions.get("weblogic_j2eeserver.xml"));
    }
    String iniPath = "config"+File.separator+"custom_menus.ini";
    Map customMenus = OsUtils.readFileLinesToMap(iniPath);
    int fileCount = 0;
    if( customMenus != null)
    {
      Set menuIter =  customMenus.keySet();
      Iterator iterator = menuIter.iterator();

      //custom menu files are looked up under menus first, then as given
      while(iterator.hasNext())
      {
        String key = (String)iterator.next();
        String value = (String)customMenus.get(key);
        String menusPathKey = "menus"+File.separator+key;
        File menuPath = new File(menusPathKey);
        File menuPath2 = new File(key);
        // A custom entry is tried under menus first and then as given; if neither is a readable
        // regular file it is skipped without notice. The ini value becomes the option text.
        if( menuPath.canRead() && menuPath.isFile() )
        {
          menusList.put(menusPathKey, value);
          fileCount = fileCount +1;
        }
        else if( menuPath2.canRead() && menuPath2.isFile() )
        {
          menusList.put(key, value);
          fileCount = fileCount +1;
        }
      }
    }
    else
    {
      logger.info(DiagAssistMsgID.INFO,new Object[]{"hash 0, no data added from: "+iniPath});
    }

    //show menu allowing dynamic or config menu options

    StringBuffer menuOfMenus = new StringBuffer();
    String key = "";
    String selection = "";
    String input = "";
    if(readableCount>0 && isExadata)
    menusList.put("menus/exadata.xml",menuDescriptions.get("exadata.xml"));
    if(isExalogic)
      menusList.put("menus/exalogic.xml",menuDescriptions.get("exalogic.xml"));
    // These keys use a literal slash and are added after the target and custom menus, so unless a
    // key was already present they appear at the end of the list.
    menusList.put("menus/core_admin.xml",menuDescriptions.get("core_admin.xml"));
    menusList.put("menus/core_other.xml",menuDescriptions.get("core_other.xml"));

    do
    {
      menuOfMenus = this.menuOfMenus(menusList);
      clearScreen();
      System.out.println(menuOfMenus.toString());
      input = daAdminUtils.getInput("Make Selection ");
      if(input == null)
        input = "q";  //end of input leaves the menu of menus
      int selectedOption = 0;
      try
      {
        // Non-numeric input becomes 0 and is then checked for H and for the q/e exit prefixes; 0
        // or a negative number just redraws the list.
        selectedOption = Integer.parseInt(input);
      }
      catch(NumberFormatException e)
      {
        selectedOption = 0;
      }


      if(selectedOption >0)
      {
        key = "";
        selection = "";

        // Walks the whole map and sets selection only on a match, so a number above the option
        // count leaves it empty and startMenu receives an empty path.
        Iterator keyIter = menusList.keySet().iterator();
        int optionNumber = 0;
        while(keyIter.hasNext())
        {
          optionNumber += 1;
          key = (String)keyIter.next();
          if(selectedOption == optionNumber)
          {
            selection = key;
          }
        }


        // Returns here when the chosen menu is left with e, and the list is drawn again.
        this.startMenu(selection,"main");
      }
      else if(input.toUpperCase().startsWith("H"))
      {
        // Help is read from menus/main_menu_help.txt relative to the working directory; the pause
        // reply is what the loop condition then tests, so answering q there also leaves.
        String displayHelp = OsUtils.readFile("menus"+File.separator+"main_menu_help.txt");
        String helpHeader = "########################## HELP ########################";
        if(this.isUnix)
          helpHeader = this.toInverse(helpHeader.replaceAll("#"," "));
        System.out.println(helpHeader+"\n"+displayHelp);
        input = daAdminUtils.getInput("Please hit return to continue ");
      }
    }
    while(!input.toLowerCase().startsWith("q") && !input.toLowerCase().startsWith("e"));
  }

  /**
   * Purpose: downloads the menu attached to a MOS note and runs it
   *  used by DaCli when -mos_menu note_id cli option used
   * @param pMosNoteId used to download and run menu
   * @throws no exceptions
   * @return StringBuffer results, errors, what menu used
   */
  private StringBuffer downloadMosMenu(String pMosNoteId )
  {
    Hashtable commandHash = new Hashtable();
    // Builds a one-off System command in the same shape menu commands use, with 541 as its
    // command_menu id for required-value lookups.
    commandHash.put("command_menu","541");
    commandHash.put("command_title","Download and Run Attached MOS Note as DA Menu");
    commandHash.put("command_descr","Download MOS KM Note attachments");
    commandHash.put("command_type","System");
    commandHash.put("command_args","mos_download note_id="+pMosNoteId+ " options=menu_file");
    // Required values are asked twice: first against this.menuObj (the null argument), then
    // against the post-tokenized object built from the replaced hash.
    promptRequiredSystemValues((String)commandHash.get("command_menu"),null);

    Hashtable tmpHash = executionEngine.tokenReplacements(commandHash);
    Debug("DaCli() after tmpHash ee.tokenReplacements() command_arg: "+tmpHash.get("platform_cmd"));
    DaCliMenuObj tmpMenuObj = executionEngine.getPostTokenizedTmpMenuObj(tmpHash);
    promptRequiredSystemValues((String)commandHash.get("command_menu"),tmpMenuObj);


    String baseOutput = propertiesManager.getOutputDirectory()+File.separator+"downloads";
    StringBuffer stoutputBuffer = new StringBuffer();

    String fileName = pMosNoteId+"_menus.xml";
    boolean foundAttachments = false;
    DaAdminUtils admin = new DaAdminUtils();

    // The download itself goes through DaAdminUtils; success means its result text starts with
    // true, and the menu must then be readable at the output directory's downloads folder as the
    // note id followed by _menus.xml.
    String downloadResults = admin.downloadKmFiles(pMosNoteId,"menu_file").toString(); 
    if(downloadResults.startsWith("true"))
      foundAttachments = true;
    
    String menuPath = (baseOutput+File.separator+fileName);
    File menuFile = new File(menuPath);
    if(foundAttachments && menuFile.canRead())
    {
       stoutputBuffer.append( "SUCCESS: Downloaded and running DA menu from: "+menuPath+"\n");
       // The success line is appended before startMenu runs, but the buffer reaches main only
       // after the user leaves that menu.
       startMenu(menuPath,"main");
    }
    else
    {
      File master = new File(".");
      stoutputBuffer.append( "ERROR: Failed to Download DA Menu from MOS Note:"+pMosNoteId+"\n");
      stoutputBuffer.append( "ERROR: Could not read and run menu file: "+menuPath+" from: "+master.getAbsolutePath());

    }

  return stoutputBuffer;
  }
  /**
   * Purpose: used to run the a menu from an menu xml file
   * @param pMenuFile String path to xml of menu - main menu, dynamic exadata, dynamic exalogic, else custom menu
   * @param pMenuName String name of menu, defaults to main
   * @throws no exceptions
   * @return none
   */
  private void startMenu( String pMenuFile, String pMenuName)
  {
    int runCommandAsMenu = 1;
    boolean showHelp = false;
    int waitAfterCommand = 0;

    String input = "";
    String helpText = "";
    String dacmd = "";
    // Sets command_line so viewOutput pages long output; history playback switches to batch and
    // back to this value.
    this.propertiesManager.setUI_TYPE("command_line");

    logger.info(DiagAssistMsgID.INFO,new Object[]{"startMenu(xml="+pMenuFile+")"});
    // Remembered so runCommand receives the file the command came from.
    setCurrent_menu_file(pMenuFile); //used by save commands
    if(pMenuName == null || "".equals(pMenuName))
      pMenuName = this.defaultMenuName;

    File menuPath = new File(pMenuFile);
    if(    menuPath.canRead())
    {
      this.menuObj = new DaCliMenuObj();
      // A file that fails to parse is reported, then the method returns after a pause without
      // entering the loop.
      if(!menuObj.setupMenuFile(pMenuFile))
      {
        System.out.println("\n  ERROR: "+this.menuObj.getXmlFileErrors()+"\n");
        logger.warn(DiagAssistMsgID.DIAGASSISTS_ERR_FILE_IO,new Object[]{"file: "+pMenuFile+" Details: "+this.menuObj.getXmlFileErrors()});
        daAdminUtils.getInput("Please hit return to continue ");
      }
      else
      {

        Hashtable menuHash = menuObj.getMenu(pMenuName);
        Hashtable menuQuestionable = null;
        // pMenuName must name a menu in the file that has menu_text; otherwise only a warning is
        // printed.
        if(menuHash.get("menu_text") != null)
        {
          menuQuestionable = menuHash;
          String defaultMenuOption = "";  //default menu option same for all menus
          if(menuHash.get("menu_default") != null)
            defaultMenuOption = getMenuDefaultValue((String)menuHash.get("menu_default"),"");
          // lastMenu tracks the menu on screen; Enter and finished commands return to it, while
          // pMenuName stays the entry menu used on end of input.
          String lastMenu = pMenuName;
          showMenu( menuHash, pMenuName );
          do
          {
            boolean showMenu = false;
            // runCommandAsMenu is reset each pass, but showHelp and waitAfterCommand carry over so
            // the next pass can pause first.
            runCommandAsMenu = 0;
            try
            {
              Debug("LAST SHOWED HELP: "+showHelp+" menu_default="+defaultMenuOption);

              // After help or a command the next pass only waits for Enter, discards the reply and
              // acts as if Enter was typed, so the last menu is redrawn.
              if(showHelp || waitAfterCommand == 1) 
              {
                input = this.daAdminUtils.getInput("Please hit return to continue ");
                input = "\n";//acts as Enter to show the last menu again
                showMenu = true;
                showHelp = false;
                waitAfterCommand = 0;
              }
              else
              {
                // When the current menu has a three-part menu_default, its first part is passed to
                // getInput as the default reply.
                if(!"".equals(defaultMenuOption))
                  input = this.daAdminUtils.getInput("Make Selection ",defaultMenuOption);
                else
                  input = this.daAdminUtils.getInput("Make Selection ");    
              }

              if(!(input == null))
              {
                Debug("KEY: "+input+" LAST_MENU: "+lastMenu+" MENU_DEFAULT: "+defaultMenuOption);
                // Only an exact "e" leaves the menu; the while condition tests the same, after
                // input may have been replaced by a mapped command or menu name. End of input
                // (null) leaves it too.
                if( input.toLowerCase().equals("e"))
                {
                  break;
                }
                else if( "\n".equals(input))
                {
                  Debug("ENTER... does nothing yet..... gets last_menu:  "+lastMenu);
                  // Enter reloads lastMenu and its default, so leaving a command returns to the
                  // menu it was chosen from.
                  menuQuestionable = menuObj.getMenu(lastMenu); 
                  defaultMenuOption = getMenuDefaultValue((String)menuQuestionable.get("menu_default"),"");
                  showMenu = true;
                }
                else if("history".equals(input.toLowerCase()) || 
                  "play_recording".equals(input.toLowerCase()) ||
                  "save_history".equals(input.toLowerCase()) ||
                  "record".equals(input.toLowerCase()) ||
                  "pause".equals(input.toLowerCase()) ||
                  "stop".equals(input.toLowerCase()) ||
                  input.toLowerCase().startsWith("show_record") ||
                  input.toLowerCase().startsWith("save_record") ||
                  input.toLowerCase().startsWith("play_record")  )
                {
                  // Recording words are matched before menu keys, so a menu option keyed by one of
                  // these words is never reached.
                  this.handleHistoryCommand(input);
                }
                else if("H".equals(input.toUpperCase()))  //show help at end of cmd and wait
                {  
                  // H in either case only sets the flag; the current hash's menu_help is printed
                  // further down and the next pass pauses.
                  showHelp = true;  
                }
                else if( menuQuestionable.get((input.toLowerCase())) != null)
                {
                  dacmd = (String)menuQuestionable.get((input.toLowerCase()));
                  // A command: value runs the named command and pauses afterwards; a menu: value
                  // switches to the named submenu. If key 2 maps to menu:db, lastMenu becomes db
                  // and that menu is drawn. replaceAll removes every occurrence of the prefix
                  // text, not only the leading one.
                  if(dacmd.startsWith("command"))
                  {
                    runCommandAsMenu = 1;
                    waitAfterCommand = 1;
                    dacmd = dacmd.replaceAll("command:","");
                    input = dacmd;
                  }
                  else if(dacmd.startsWith("menu"))
                  {
                    showMenu = true;
                    dacmd = dacmd.replaceAll("menu:","");
                    input = dacmd;
                    lastMenu = dacmd;      //current menu becomes last menu
                    menuQuestionable = (menuObj.getMenu(dacmd)); 
                    defaultMenuOption = getMenuDefaultValue((String)menuQuestionable.get("menu_default"),"");
                  }
                }
                else
                {
                  // Input that is not an option key may be a command name typed directly; it then
                  // runs without the post-command pause. Otherwise, if the current hash is a menu,
                  // it is simply redrawn.
                  if(menuObj.getCommand(input) != null)
                  {
                    runCommandAsMenu = 1;
                  }
                  else if( menuQuestionable.get("menu_text") != null )
                  {
                     showMenu = true;
                  }
                }
              }
              else
              {
                // On null input the entry menu is reloaded and drawn, and the loop condition then
                // ends the loop.
                menuQuestionable = menuObj.getMenu(pMenuName);
                defaultMenuOption = getMenuDefaultValue((String)menuQuestionable.get("menu_default"),"");
                showMenu = true;
              }

              // One display action per pass, in priority order: menu redraw, help, command run,
              // else a redraw of lastMenu.
              if(showMenu)
              {
                  Debug("#### BEFORE SHOW MENU ####"+lastMenu);
                  showMenu( menuQuestionable, lastMenu);
                  Debug("#### AFTER SHOW MENU ####"+lastMenu);
              }
              else if(showHelp)
              {
                  helpText = (String)menuQuestionable.get("menu_help");
                  String helpHeader = "########################## HELP ########################";
                  if(this.isUnix)
                    helpHeader = this.toInverse(helpHeader.replaceAll("#"," "));
                  System.out.println(helpHeader+"\n"+helpText);

              }
              else if(runCommandAsMenu ==1)
              {
                 Debug("... TOP OF #### RUN COMMAND #### else with input: "+input);
                 // menuQuestionable now holds the command hash rather than a menu; the pause on
                 // the next pass leads to the Enter branch, which restores the menu.
                 menuQuestionable = menuObj.getCommand(input);
                 defaultMenuOption = "";
                 if(menuQuestionable.get("command_menu") != null)
                 {
                   // Same pipeline as the shell and MOS paths: prompt for required values, replace
                   // tokens, prompt again against the tokenized copy, then run with the current
                   // menu file.
                   promptRequiredSystemValues((String)menuQuestionable.get("command_menu"),null);
                   Hashtable tmpHash = executionEngine.tokenReplacements(menuQuestionable, menuObj);
                   Debug("DaCli() after tmpHash ee.tokenReplacements() command_arg: "+tmpHash.get("platform_cmd"));
                   DaCliMenuObj tmpMenuObj = this.executionEngine.getPostTokenizedTmpMenuObj(tmpHash);
                   promptRequiredSystemValues((String)menuQuestionable.get("command_menu"),tmpMenuObj);

                  executionEngine.runCommand(tmpHash, getCurrent_menu_file());
                  // Every menu-run command goes to the history recorder, and to the second
                  // recorder only while recording is on; both receive the tokenized hash.
                  historyRecorder.addToRecording(tmpHash);
                  if(recorder.isRecordOn())
                  {
                    recorder.addToRecording(tmpHash);
                  }
                  Debug(".... AFTER calling runCommand with last_menu="+lastMenu+" menu_default="+defaultMenuOption);
                  }
                  else
                  {
                    // A command without command_menu is not run; the last menu, or the entry menu
                    // if lastMenu is empty, is shown instead.
                    if(!"".equals(lastMenu))
                    {
                      menuQuestionable = menuObj.getMenu(lastMenu);
                      showMenu( menuQuestionable, lastMenu);

                    }
                    else
                      showMenu( menuQuestionable, pMenuName);

                  }
              }
              else
              {
                showMenu( menuQuestionable, lastMenu);
              }
            }
            catch(NullPointerException e)
            {
              // A failure in one pass is reported and the loop continues with its state unchanged,
              // so the user stays in the menu.
              logger.error(DiagAssistMsgID.ERROR,new Object[]{"Error: issue in menu cli getting input: "+input+" = "+e.toString()});
              System.out.println("Command returned no output, please recheck inputs and try again for command: "+input);
            }
            catch(Exception e)
            {
              logger.error(DiagAssistMsgID.ERROR,new Object[]{"Error: problem in menu cli getting input: "+input+" = "+e.toString()});
              System.out.println("Menu Info, using input: "+input+", returned no output, or menu xml file or command issue.");
            }
      
          }
          while(input != null && !input.toLowerCase().equals("e") );
        }
        else
        {
          logger.warn(DiagAssistMsgID.WARN,new Object[]{"Warning, not menu_name="+pMenuName+" in file: "+pMenuFile});
          System.out.println( "Warning, not menu_name="+pMenuName+" in file: "+pMenuFile);
        }
      }
    }
    else
    {
          logger.warn(DiagAssistMsgID.DIAGASSISTS_ERR_FILE_IO,new Object[]{"file: "+pMenuFile});
          // An unreadable file is reported and the method returns after a pause.
          System.out.println("\n  ERROR: Could not read menu xml file: "+pMenuFile+"\n");
          daAdminUtils.getInput("Please hit return to continue ");
    }
 
  }


  /**
   * Purpose: to handle the history and recording commands
   *
   * @param  String command
   * @return String results
   */
  private String handleHistoryCommand(String pInputCmd)
  {
    String input = "";
    // Matches the same words startMenu routes here, case-insensitively, with show_record,
    // save_record and play_record matched as prefixes.
    if("history".equals(pInputCmd.toLowerCase()))
    {
      historyRecorder.showRecording();
      input = daAdminUtils.getInput("Please hit return to continue ");
    }
    else if("play_recording".equals(pInputCmd.toLowerCase()))
    {
      // Playback runs under batch so viewOutput prints without paging, then the interactive mode
      // is restored.
      this.propertiesManager.setUI_TYPE("batch");
      historyRecorder.playRecording();
      this.propertiesManager.setUI_TYPE("command_line");
      input = daAdminUtils.getInput("Please hit return to continue ");
    }
    else if("save_history".equals(pInputCmd.toLowerCase()))
    {
      // Always writes recorded.xml in the output directory, which is also the default name
      // play_record and playRecordedFile load.
      historyRecorder.saveRecording(this.propertiesManager.getOutputDirectory()+File.separator+"recorded.xml");
      input = daAdminUtils.getInput("Please hit return to continue ");
    }
    else if("record".equals(pInputCmd.toLowerCase()))
    {
      this.recorder.setRecordOn(true);
      input = daAdminUtils.getInput("Please hit return to continue, pause or stop when done");
    }
    else if("pause".equals(pInputCmd.toLowerCase()) | "stop".equals(pInputCmd.toLowerCase()))
    {
      // pause and stop both only clear the record flag here.
      this.recorder.setRecordOn(false);
      input = daAdminUtils.getInput("Please hit return to continue, \nuse pause, stop, save_recording when done");
    }
    else if(pInputCmd.toLowerCase().startsWith("show_record"))
    {
      this.recorder.showRecording();
      input = daAdminUtils.getInput("Please hit return to continue ");
    }
    else if(pInputCmd.toLowerCase().startsWith("save_record"))
    {
      String recordedFile = this.daAdminUtils.getInput("Please name recorded file: ");
      if(recordedFile == null || "".equals(recordedFile) || "\n".equals(recordedFile))
        recordedFile = "recorded_"+this.propertiesManager.getSESSION_KEY_DATE()+".xml";

      recorder.saveRecording(this.propertiesManager.getOutputDirectory()+File.separator+recordedFile);
      System.out.println("\n"+"Saved recording in: "+this.propertiesManager.getOutputDirectory()+File.separator+recordedFile);
      input = daAdminUtils.getInput("Please hit return to continue.");
    }
    else if(pInputCmd.toLowerCase().startsWith("play_record"))
    {
      String recordedFile = this.daAdminUtils.getInput("Please name recorded file: ");
      // Reads from the output directory; an empty reply picks recorded.xml.
      if(recordedFile == null || "".equals(recordedFile) || "\n".equals(recordedFile))
        recordedFile = "recorded.xml";

      this.propertiesManager.setUI_TYPE("batch");
      this.recorder.playRecordedFile(this.propertiesManager.getOutputDirectory()+File.separator+recordedFile,"");
      this.propertiesManager.setUI_TYPE("command_line");
      System.out.println("\n"+"Running recorded file: : "+this.propertiesManager.getOutputDirectory()+File.separator+recordedFile);
      input = daAdminUtils.getInput("Please hit return to continue.");
    }
    return input;
  }

  /**
   * Purpose: to play a recorded file from the output directory
   *
   * @param String recorded file name, prompted for when empty
   * @return none
   */
  private void playRecordedFile(String pInputCmd)
  {
    String recordedFile = "";
    // Called from main for -play; an empty name prompts, and an empty or Enter reply falls back to
    // recorded.xml in the output directory.
    if(pInputCmd == null || "".equals(pInputCmd))
       recordedFile = this.daAdminUtils.getInput("Please name recorded file: ");
    else
      recordedFile = pInputCmd;

    if(recordedFile == null || "".equals(recordedFile) || "\n".equals(recordedFile))
      recordedFile = "recorded.xml";

    this.propertiesManager.setUI_TYPE("batch");
    this.recorder.playRecordedFile(this.propertiesManager.getOutputDirectory()+File.separator+recordedFile,"");
    this.propertiesManager.setUI_TYPE("command_line");
    System.out.println("\n"+"Running recorded file: : "+this.propertiesManager.getOutputDirectory()+File.separator+recordedFile);
    this.daAdminUtils.getInput("Please hit return to continue.");
  }


  /**
   * Purpose: the file named after save settings / load settings (or after '='), else
   * config/session.properties
   *
   * @param String entered settings command
   * @return String settings file
   */
  private String settingsFile(String pCommand)
  {
    // Splits on runs of = and whitespace and takes the third token: save settings my.props gives
    // my.props, save set=a.props gives a.props; with two tokens the default path is used.
    String[] arr_input = pCommand.trim().split("[=\\s]+");
    return arr_input.length > 2 ? arr_input[2] : "config"+File.separator+"session.properties";
  }

  /**
   * Purpose: to store a name=value setting given after the set command
   *
   * @param String entered user setting
   * @return none
   */
  private void storeSetting(String pCommand)
  {
    String name="", value="";
    int separatorLocation = 0;
    // Drops the set keyword and its space; a command shorter than four characters throws here and
    // is reported by runCli's generic catch.
    String subString = pCommand.substring(4); //following space
    separatorLocation = subString.indexOf("=");
    // The separator must sit at index 2 or later. set A=B has = at index 1 and, with no space
    // after the name, name and value stay empty. set x = y gives name "x " and value " y".
    if(separatorLocation > 1)
    {
      name = subString.substring(0,separatorLocation);
      value = subString.substring(separatorLocation+1);
    }
    else if ( subString.indexOf(" ") > 1 )
    {
      separatorLocation = subString.indexOf(" ");
      name = subString.substring(0,separatorLocation);
      value = subString.substring(separatorLocation+1);

    }

    if(name == null || value == null )
    {
      System.out.println("Warning: To store a key, user name=value pair, not: "+name+"="+value);
    }
    else
    {
      System.out.println("Storing Setting: "+name.trim()+"="+value.trim());
      // Stored untrimmed, so get must repeat any spaces the key had; only a non-empty trimmed name
      // reaches the environment table, trimmed along with its value.
      this.settings.put( name, value );
      if(name.trim().length() > 0)
        propertiesManager.getAllEnvHash().put( name.trim(), value.trim() );
    }
  }
  /**
   * Purpose: to run an interactive command line interface (normally ran with no arguments)
   */
  private void runCli()
  {
    String command = "";
    String mysysCmd = "";
    String commandArgs = "";
    String menuFile = "";
    String input = "";
    int msgId = 0;

    Hashtable commandHash = null;
    propertiesManager.setUI_TYPE("command_cli");
    // Seeds the session key date as the first setting through the same path a user's set takes.
    storeSetting("set SESSION_KEY_DATE="+this.propertiesManager.getSESSION_KEY_DATE());

    do
    {
      try
      {
        // Each line is dispatched by prefix in the order below and the first match wins; only e in
        // either case leaves the loop.
        command = daAdminUtils.getCliInput(DA_CLI_PROMPT);
        if(!(command == null) && !"".equals(command))
        {
          System.out.println("Running: "+command);
          // help must match exactly in lowercase.
          if(command.equals("help") )
          {
            clihelp(command);
          }
          else if(command.toLowerCase().startsWith("spool on") )
          {
            mysysCmd = "";
            String myfile = "";
            File spoolFile = null;
            this.setSpool_on(true);
            // Anything past the ninth character is a path, spooled to with all spaces removed;
            // plain spool on uses spool_dacli plus the session date in the output directory. The
            // file is touched first so canWrite can test it.
            if(command.length()>8)
            {
              myfile = command.substring(9).replaceAll(" ","");
              spoolFile = new File(myfile);
            }
            else
            {
              myfile = this.propertiesManager.getOutputDirectory()+File.separator+"spool_dacli_"+this.propertiesManager.getSESSION_KEY_DATE()+".txt";
              spoolFile = new File(myfile);
              System.out.println(" Spooling on ");
            }

            OsUtils.touchFile(myfile,"");
            if(spoolFile.canWrite())
            {
              System.out.println(" Spooling on to file: "+spoolFile.getAbsolutePath());
              executionEngine.setSpoolFilePath(spoolFile.getAbsolutePath());
            }
            else
            {
              System.out.println(" Error: Could not write to path: "+spoolFile.getAbsolutePath());
            }
          }
          else if(command.toLowerCase().startsWith("spool off") )
          {
            this.setSpool_on(false);
            // spool off hands the engine an empty path.
            executionEngine.setSpoolFilePath("");
            System.out.println(" Spooling off ");
          }
          else if(command.toLowerCase().startsWith("set"))
          {
            this.storeSetting(command);
          }
          else if(command.toLowerCase().startsWith("get") )
          {
            // The key is everything after get and a space, looked up only in the session settings;
            // an unknown key prints null.
            String key = command.substring(4);
            String value = (String)this.settings.get(key);
            System.out.println("Found Setting: "+key+"="+value);
          }
          else if(command.toLowerCase().startsWith("show set"))
          {
            CollectionUtils.dumpHashTable(this.settings);
          }
          else if(command.toLowerCase().startsWith("save set"))
          {
            System.out.println(CollectionUtils.saveHashTable(this.settings,settingsFile(command)));
          }
          else if(command.toLowerCase().startsWith("load set"))
          {
            // The session table is replaced by what CollectionUtils returns, then user properties
            // are reloaded and listed too.
            this.settings = CollectionUtils.loadHashTable(this.settings,settingsFile(command));
            CollectionUtils.dumpHashTable(this.settings);

              
            System.out.println("Loading User Properties file also to use with menus.");
            propertiesManager.getUserProperties(true).list(System.out);
          }
          else if(command.toLowerCase().startsWith("host"))
          {
            System.out.println("Executing Host command: ");  //run win/unix command as temp cli command only
            // The counter gives dacli1, dacli2 and so on across host and tool commands.
            msgId = this.cliUniqueCounter+1;
            setCli_unique_counter(msgId);
            commandHash = new Hashtable();
            if(command.length() >5 )
            {
              commandHash.put("command_menu","dacli"+msgId);
              commandHash.put("command_type","OS");
              // The title strips every occurrence of host and a space; the arguments are
              // everything after the first five characters.
              commandHash.put("command_title",command.replaceAll("host ",""));
              commandHash.put("command_args",command.substring(5));

              // A fresh menu object holding only this command becomes this.menuObj, so
              // promptRequiredSystemValues checks it; it replaces any menu loaded by load menu.
              menuObj = new DaCliMenuObj();
              ArrayList commandHashtable = new ArrayList();
              commandHashtable.add(commandHash);

              menuObj.setCommands(commandHashtable);
              if(menuObj!=null && commandHash.get("command_menu")!= null)
              {
                this.Debug("####### command_menu VALUE: "+commandHash.get("command_menu"));
                this.promptRequiredSystemValues((String)commandHash.get("command_menu"),null);
              }

              // host runs through runOsCommand without token replacement; its output, or a
              // fallback message, is saved with SaveCliOutput.
              mysysCmd = executionEngine.runOsCommand(commandHash);
              if(mysysCmd != null)
              {
                input = mysysCmd;
                System.out.println(""+input);
              }
              else
              {
                input = "No output returned running command: "+command.substring(5);
              }

             executionEngine.SaveCliOutput(commandHash, input, this.getCurrent_menu_file(), menuObj);
            }
            else
            {
              System.out.println("ERROR: host requires a command to run.");
            }
          }
          else if(command.toLowerCase().startsWith("load menu"))
          {
            // A third token names the menu file; without one, dacli.properties is loaded into the
            // session settings and menuFile keeps its earlier value.
            String[] arr_input = command.trim().split("[=\\s]+");
            System.out.println("arr_input size: "+arr_input.length);
            if(arr_input.length > 2 )
              menuFile = arr_input[2];
            else
              this.settings = CollectionUtils.loadHashTable(this.settings,"dacli.properties");

            menuObj = new DaCliMenuObj();
            // menuFile is the file named after load menu (or '='), else whatever the last start
            // menu command set in this session ("" before that).
            if(!menuObj.setupMenuFile(menuFile))
            {
              System.out.println("ERROR: "+menuObj.getXmlFileErrors());
              logger.warn(DiagAssistMsgID.DIAGASSISTS_ERR_FILE_IO,new Object[]{"file: "+menuFile+" Details: "+menuObj.getXmlFileErrors()});
            }
            else
            {
              setCurrent_menu_file(menuFile);
            }
          }
          else if(command.toLowerCase().startsWith("start menu"))
          {
            // The path starts at index 11, just after start menu and a space, and must be at least
            // two characters long: start menu a is a syntax error.
            if(command.length() > 12)
            {
              menuFile = command.substring(11);
              System.out.println("FILE: "+menuFile+"XX");
              File menuPath = new File(menuFile);
              if(menuPath.canRead())
              {
                System.out.println("Starting Menu file: "+menuFile+" and menu: main");
                // Enters the menu loop and returns to the shell prompt when the menu is left with
                // e; startMenu leaves the UI type at command_line, and the shell does not set
                // command_cli again.
                startMenu(menuFile,"main");
              }
              else
              {
                System.out.println("Error: Could not read menu file: "+menuPath.getAbsolutePath());
              }
            }
            else
            {
              System.out.println("Syntax Error: start menu ./xyz/path/file.xml ");
            }
          }
          else if(command.toLowerCase().startsWith("rda") ||
            command.toLowerCase().startsWith("adr") ||
            command.toLowerCase().startsWith("ocm") ||
            command.toLowerCase().startsWith("sqlplus") ||
            command.toLowerCase().startsWith("file")
            )
          {
            msgId = this.cliUniqueCounter+1;
            
            setCli_unique_counter(msgId);
            commandArgs = "";
            commandHash = new Hashtable();

            // The space after the tool word decides the type: rda -cv gives type Rda and arguments
            // -cv, while a bare rda matches the outer test but sets no type and empty arguments.
            // Trimming also absorbs the space left by substring(7) for sqlplus.
            if(command.toLowerCase().startsWith("rda ") )
            {
              commandHash.put("command_type","Rda");
              commandArgs = command.substring(4).trim();
            }
            else if(command.toLowerCase().startsWith("adr ") )
            {
              commandHash.put("command_type","Adr");
              commandArgs = command.substring(4).trim();
            }
            else if(command.toLowerCase().startsWith("ocm ") )
            {
              commandHash.put("command_type","Ocm");
              commandArgs = command.substring(4).trim();
            }
            else if(command.toLowerCase().startsWith("file ") )
            {
              commandHash.put("command_type","File");
              commandArgs = command.substring(5).trim();
            }
            else if(command.toLowerCase().startsWith("sqlplus ") )
            {
              commandHash.put("command_type","Sqlplus");
              commandArgs = command.substring(7).trim();
            }

            commandHash.put("command_args",commandArgs);
            commandHash.put("command_title",commandArgs);
            commandHash.put("command_menu","dacli"+msgId);
            // Same prompt, tokenize, prompt, run sequence as menu commands, but the run is not
            // added to either recorder.
            this.promptRequiredSystemValues((String)commandHash.get("command_menu"),null);
            Hashtable tmpHash = executionEngine.tokenReplacements(commandHash);
            Debug("DaCli() after tmpHash ee.tokenReplacements() command_arg: "+tmpHash.get("platform_cmd"));
            DaCliMenuObj tmpMenuObj = executionEngine.getPostTokenizedTmpMenuObj(tmpHash);
            promptRequiredSystemValues((String)commandHash.get("command_menu"),tmpMenuObj);
            executionEngine.runCommand(tmpHash, getCurrent_menu_file());
          }
          else if(command.toLowerCase().startsWith("system "))
          {
            commandHash = new Hashtable();
            if(command.length() >5 )
            {
              // Runs straight through runCommand with command_menu dacli, with no required-value
              // prompts and no token replacement; the text from index 6 keeps the space after the
              // word.
              commandHash.put("command_menu","dacli");
              commandHash.put("command_args",command.substring(6));
              commandHash.put("command_type","System");
              commandHash.put("command_title",command.substring(6));
              System.out.println("System Command: "+command.substring(6)); //no menu just direct flow and reporting
              this.executionEngine.runCommand(commandHash, this.getCurrent_menu_file());
            }
          }
        }
        else if(command == null)
        {
          // End of input becomes e so the loop condition ends the shell.
          command = "e";  //end of input ends the shell
        }
        else
        {
          System.out.println("INFO: Type help or E to Exit");
        }
      }
      catch(NullPointerException e)
      {
        // Errors from one command are reported and the prompt returns.
        logger.error(DiagAssistMsgID.ERROR,new Object[]{"Error: issue in menu cli getting input: "+command+" = "+e.toString()});
        System.out.println("Error, command not found for: "+command+", confirm proper command or menu syntax or type: help"+e.toString());
      }
      catch(Exception e)
      {
        logger.error(DiagAssistMsgID.ERROR,new Object[]{"Error: Unknown problem, in menu cli getting input: "+command+" = "+e.toString()});
        System.out.println("Error, using input: "+command+", check input for proper command or menu or type: help");
      }
    } while(!command.toLowerCase().equals("e"));
  }

  /**
   * Purpose: check for any properties needed
   *
   * @param tmpMenuObj DaCliMenuObj - pre and post tokenized menu objects
   */
  private void promptRequiredSystemValues( String commandMenu, DaCliMenuObj tmpMenuObj)
  {
    ArrayList propsList = null;
    int commandCount = 0;

    // Decides below whether wallet-stored values go to the persistent wallet or only to the
    // session wallet.
    boolean encryptedFilesUsed = this.propertiesManager.isWalletUsed();

    try
    {
      // The explicit post-tokenized object wins, else the loaded menu object; with neither,
      // nothing is prompted.
      if(tmpMenuObj != null)
        propsList = this.propertiesManager.getRequiredSystemValues(tmpMenuObj, commandMenu);
      else if(this.menuObj != null)
        propsList = this.propertiesManager.getRequiredSystemValues(this.menuObj, commandMenu);
      else
        this.Debug("getRequiredProperties() WARNING: calling propertiesManager.getRequiredSystemValues tmpMenuObj IS null - CALL ONE ");


      if(propsList != null)
      {
        commandCount = propsList.size();
        if(commandCount > 0 )
          System.out.println("\nPlease Enter the "+commandCount+" required system value.");

        for(int i=0; i < propsList.size(); i++)
        {
          PropertiesBean command = (PropertiesBean)propsList.get(i);
          String propname = command.getDaPropertyName();
          String storageType = command.getStorageType();  //wallet, user or da properties
          String promptMessage = command.getUserPrompt();
          String defaultValue = command.getPropertyDefault();
          // Wallet values are read as passwords; a DaWallet return code of 0 means saved, any
          // other code is printed.
          if(propname != null && "wallet".equals(storageType))
          {
            System.out.print("  "+(i+1)+". "+promptMessage+" (after asterisk):  ");
            String answerPas =  this.daAdminUtils.readPassword("");

            if(encryptedFilesUsed)
            {
              int returnCode = DaWallet.getInstance().setProperty(propname,answerPas);
              if(returnCode == 0)
                System.out.println("     ... saved in Oracle Wallet: "+propname);              
              else
                System.out.println("     ... Error: could not save to Wallet: "+propname+" return_code="+returnCode);             
            }
            else
            {
              propertiesManager.addToSessionWallet( propname, answerPas );
              System.out.println("     ... Saved in \"Session Only\" based wallet: "+propname);
              System.out.println("     ... FYI: Change da.properties use_wallet=true to store between sessions. ");
            }
          }
          else if("user".equals(storageType) && propname != null)
          {
            // Prompts containing a space followed by password, after the first character, are read
            // hidden, for example Enter password; others use getInput with the default.
            if(promptMessage.toLowerCase().indexOf(" password") > 0)
            {
              propname = this.daAdminUtils.readPassword((i+1)+". "+promptMessage);
            }
            else
            {
              propname = this.daAdminUtils.getInput((i+1)+". "+promptMessage, defaultValue);
            }
            // A null or empty reply, or Enter when a default exists, stores the default; the
            // answer reuses the propname variable, so the key is fetched again with
            // getDaPropertyName.
            if(propname == null || propname.length() == 0 || ("\n".equals(propname) && defaultValue != null && defaultValue.length() > 0))
            {
              propname = defaultValue;
              this.propertiesManager.addUserProperty(command.getDaPropertyName(),propname);
              System.out.println("     ... saved default in user.properties: "+command.getDaPropertyName());
            }
            else
            {
              this.propertiesManager.addUserProperty(command.getDaPropertyName(),propname);
              System.out.println("     ... saved in user.properties: "+command.getDaPropertyName());
            }
          }
          else
          {
            // Any storage type other than wallet or user, and a wallet or user entry without a
            // property name, lands here and is saved to da.properties.
            if(promptMessage.toLowerCase().indexOf(" password") > 0)
            {
              propname = this.daAdminUtils.readPassword((i+1)+". "+promptMessage);
            }
            else
            {
              propname = this.daAdminUtils.getInput((i+1)+". "+promptMessage, defaultValue);
            }
            if(propname == null || propname.length() == 0 || ("\n".equals(propname) && defaultValue != null && defaultValue.length() > 0))
            {
              propname = defaultValue;
              this.propertiesManager.addDaProperty(command.getDaPropertyName(),propname);
              System.out.println("     ... saved default in da.properties: "+command.getDaPropertyName());
            }
            else
            {
              this.propertiesManager.addDaProperty(command.getDaPropertyName(),propname);
              System.out.println("     ... saved in da.properties: "+command.getDaPropertyName());
            }
          }

        }
      }
      else
        logger.debug("OK, a null means nothing needed to be added from getRequiredProperties");
    }
    catch(NullPointerException e)
    {
      // An error stops the remaining prompts and is logged only at debug level; the caller carries
      // on and runs the command.
      logger.debug("a)  getRequiredProperties Null issue IN IMPLS... ");
    }
    catch(Exception e)
    {
      logger.debug("b) getRequiredProperties Exception issue IN IMPLS... ");
    }
  }

  /**
   * Purpose: used by unix to split each menu line and show the menu keys yellow on blue
   *
   * @param pCmdString menu text
   * @return reformated menu line
   */
  public String unixMenu(String pCmdString)
  {
    String key = "";
    StringBuffer tplBuff = new StringBuffer();
    if(this.isUnix)
    {
      // Splitting on ( drops every opening bracket and the branches below drop the closing one, so
      // keys appear colored without brackets. For "   (1) Host" the pieces are "   " and "1)
      // Host", giving key 1 and " Host"; (12) gives the two-character key 12. Other pieces are
      // kept as they are.
      String[] menuArr = pCmdString.split("[(]");
      for(int i=0; i<menuArr.length ;i++)
      {
        String line = menuArr[i];
        if(line.indexOf(")") == 1 )
        {
          key = line.substring(0,1);
          tplBuff.append(toMenuKey(key)+line.substring(2));
        }
        else if(line.indexOf(")") == 2)
        {
          key = line.substring(0,2);
          tplBuff.append(toMenuKey(key)+line.substring(3));
        }
        else
          tplBuff.append(line);
      }
    }
    else
      return pCmdString;

  return tplBuff.toString();
  }


  /**
   * Runs the interactive cli when no arguments are given, else the menu, play, mos or version options.
   */
  public static void main(String[] args)
  {
    DaCli da = new DaCli();

    // Fixed at 0; set to 1, the real arguments are replaced by -start_menus dynamic with verbose
    // on.
    int testConfig = 0;   //set to 1 to run with the test arguments below

    if(testConfig == 1)
    {
      da.setVerbose(true);
      String[] testArgs3 = {"-start_menus", "dynamic"}; 
      args = testArgs3;
    }
    else if (args.length == 0)
    {
     //run shell loop
      da.clihelp("");
      // runCli returns when the user types e; the program ends with it.
      da.runCli();
      return;
    }

    boolean oracleHomeOK = false;
    // The home must be set, not the literal string null, and readable; only the menu, MOS and
    // start_menus options need it.
    if(oracleHome != null && !"null".equals(oracleHome))
    {
      if(new File(oracleHome).canRead())
        oracleHomeOK = true;
    }

    boolean helpOption = false;
    String menuFileInput = "";
    boolean menuFlagInput = false;
    String noteIdInput = "";
    boolean mosFlagInput = false;
    String playInput = "";
    boolean playFlagInput = false;
    boolean versionInput = false;
    boolean startMenusInput = false;
    String extraArgsInput = "";

    for( int i=0; i < args.length; i++)
    {
      if(verbose)
        System.out.println("### main() setting args["+i+"]: "+args[i]);

      // Flags are matched by prefix in this order; -version is tested before -v because it also
      // starts with -v. Flags taking a value consume the next argument, and a help flag skips the
      // argument after it as well.
      if( args[i].startsWith( "-?" ) || 
          args[i].startsWith( "-h" ) ||
          args[i].startsWith( "-help" ))
      {
        i += 1;
        helpOption = true;
      }
      else if( args[i].startsWith( "-menu" ))
      {
        i += 1;
        menuFileInput = args[i];
        menuFlagInput = true;
      }
      else if( args[i].startsWith( "-mos_menu" ))
      {
        i += 1;
        noteIdInput = args[i];
        mosFlagInput = true;
      }
      else if( args[i].startsWith( "-start_menus" ))
      {
        i += 1;
        // -start_menus takes an optional value, defaulting to dynamic when it is the last
        // argument; -menu, -mos_menu and -play instead expect a value to follow them.
        if(i < args.length)
        {
          menuFileInput = args[i];
        }
        else
        {
          menuFileInput = "dynamic";
        }
        startMenusInput = true;
      }
      else if( args[i].startsWith( "-play" ))
      {
        i += 1;
        playInput = args[i];
        playFlagInput = true;
      }
      else if( args[i].startsWith( "-extra_args" ))
      {
        i += 1;
        extraArgsInput = args[i];
      }
      else if(args[i].startsWith( "-version" ))
      {
        versionInput = true;
      }
      else if( args[i].startsWith( "-v" ))
      {
        verbose = true;
      }
    }

    // When several flags are given, only the first of help, play, version, menu, MOS and
    // start_menus runs. A menu, MOS or start_menus flag with an unusable ORACLE_HOME falls through
    // to help and the warning.
    if( helpOption )
    {
      da.help();
    } 
    else if( playFlagInput )
    {
      da.playRecordedFile(playInput);
    } 
    else if(  versionInput )
    {
      DaAdminUtils myadmin = new DaAdminUtils();
      System.out.println(myadmin.getDaVersion(false));
    }
    else if( menuFlagInput && oracleHomeOK )
    {
      if(verbose)
      System.out.println("main() da.startMenu("+menuFileInput+")");
      File menuFile = new File(menuFileInput);
      if(menuFile.canRead())
        da.startMenu(menuFileInput,"main");
      else
      {
        File master = new File(".");
        System.out.println("ERROR: Could not read menu file: "+menuFileInput+" from: "+master.getAbsolutePath()); 
      }
    }
    else if( mosFlagInput && oracleHomeOK )
    {
      StringBuffer status = da.downloadMosMenu(noteIdInput);
      System.out.println(""+status.toString());
    }
    else if( startMenusInput && oracleHomeOK )
    {
      da.startMenuOfMenus(menuFileInput);    
    }
    else
    {
      da.help();
      System.out.println("WARNING: Invalid Command Argument: (see help)\n");
    }

  }//end of main

}
