package oracle.sysman.da.cli;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.sysman.da.common.Logger;
import oracle.sysman.da.utils.XmlUtils;

/**
 * Loads CLI menus and commands from an XML menu file.
 */
public class DaCliMenuObj{
   private static final Logger logger =
      Logger.getInstance(DaCliMenuObj.class);

   // Data from XML file
   private ArrayList menus = null;
   private ArrayList commands= null; // NO I18N
   private ArrayList commandHistory= null; // NO I18N

   private String lastCommand = ""; // NO I18N
   private String lastMenu = ""; // NO I18N
   private File currentFile;
   private boolean validMenuFile = false;
   private String xmlFileErrors = ""; // NO I18N

   public DaCliMenuObj(){
     }

    public DaCliMenuObj(String xml_filename){
        // The result is discarded; callers check isValidMenuFile and getXmlFileErrors.
        setupMenuFile(xml_filename);
        }

    public boolean setupMenuFile(String xml_file_name){
       File xml_file = new File(xml_file_name);
       // currentFile changes only when the file is readable. On failure, the earlier file and any
       // earlier menus and commands stay in place.
       if (xml_file.canRead()) setCurrentFile(xml_file);
       else { // Oops, something is wrong
          validMenuFile = false;
          setXmlFileErrors("Could not read xml file: " + xml_file_name); // NO I18N
          logger.debug("Error: Invalid xml file: " + xml_file_name); //NO I18N
          return false;
          }

        XmlUtils daxml = new XmlUtils();

        // Getch the menu objects from the XML file
        try {
            menus = daxml.getElements(xml_file_name, "/menus/menu/*"); // NO I18N
            validMenuFile = true;
            }
        catch (NullPointerException e) {
            validMenuFile = false;
            setXmlFileErrors("Invalid parsing of menus in xml file: " + xml_file_name); // NO I18N
            logger.debug("Invalid parsing of menus in xml file: " + xml_file_name); //NO I18N
            }
        // Commands are parsed only after menus parsed successfully.
        if (! validMenuFile) return false;
        // Fetch the command objects from the XML file
        try {
            // If this step fails, menus stay loaded but the file is reported invalid.
            commands = daxml.getElements(xml_file_name, "/menus/commands/command/*"); // NO I18N
            }
        catch (NullPointerException e) {
                validMenuFile = false;
                setXmlFileErrors("Invalid parsing of commands in xml file: " + xml_file_name); // NO I18N
                logger.debug("Error: Invalid parsing of commands in xml file: " + xml_file_name); //NO I18N
                }
        return validMenuFile;
        }

   public void setCommand_history( ArrayList command_history ){
      this.commandHistory = command_history;
   }

    public ArrayList getCommand_history(){
          return this.commandHistory;
    }

    public void setCommands( ArrayList entryCommands ){
        this.commands = entryCommands;
    }

    public ArrayList getCommands(){
          return this.commands;
    }

    public void setMenus( ArrayList entryMenus ){
        this.menus = entryMenus;
    }

    public ArrayList getMenus(){
          return this.menus;
    }

    public void setLastCommand( String entryLastCommand ){
        this.lastCommand = entryLastCommand;
    }

    public String getLastCommand(){
          return this.lastCommand;
    }

    public void setLastMenu( String entryLastMenu ){
        this.lastMenu = entryLastMenu;
    }

    public String getLastMenu(){
          return this.lastMenu;
    }

    public void setCurrentFile( File entryValue ){
        this.currentFile = entryValue;
    }

    public File getCurrentFile(){
          return this.currentFile;
    }

    public void setValidMenuFile( boolean entryValue ){
        this.validMenuFile = entryValue;
    }

    public boolean isValidMenuFile(){
          return this.validMenuFile;
    }

    public void setXmlFileErrors( String entryValue ){
        this.xmlFileErrors = entryValue;
    }

    public String getXmlFileErrors(){
          return this.xmlFileErrors;
    }

    /**
     * Every element must be a Hashtable, or a ClassCastException is thrown.
     */
    public static void showArray(ArrayList array){
        for (int i = 0; i< array.size(); i++){
            Hashtable tempObj = (Hashtable) array.get(i);
            System.out.println ("MENU_NAME: " + tempObj.get("menu_name")); // NO I18N
        }
    }

    public static void showArrayElement(ArrayList array, String key){
        for (int i = 0; i< array.size(); i++){
            Hashtable tempObj = (Hashtable) array.get(i);
            System.out.println (key +": " + tempObj.get(key)); // NO I18N
        }
    }

    public Hashtable getMenu(String menu_name){
        setLastMenu(menu_name);
        Hashtable menu_obj = new Hashtable();
        String testName = ""; // NO I18N
        if (menus != null) {
           for (int i = 0; i< menus.size(); i++){
               Hashtable tempObj = (Hashtable) menus.get(i);
               testName = (String) tempObj.get("menu_name");
               // Names are compared case-insensitively. A menu record without "menu_name", or a
               // null argument, throws NullPointerException.
               if (testName.toUpperCase().equals(menu_name.toUpperCase())) {
                  return tempObj;
                  }
               }
           }
        // A missing menu gives an empty table rather than null. lastMenu is still updated.
        return menu_obj;
    }

    public Hashtable getCommand(String command_menu){
        setLastCommand(command_menu);
        if (commands != null) {
           for (int i = 0; i< commands.size(); i++){
               Hashtable tempObj = (Hashtable) commands.get(i);
               // Command names match exactly, including case. Null entries are skipped, but an
               // entry without "command_menu" throws NullPointerException.
               if ((tempObj != null)  && (tempObj.get("command_menu").equals(command_menu))) {
                  return tempObj;
                  }
               }
           }
        // A fresh empty table is returned when nothing matches or no commands are loaded.
        return new Hashtable();
    }


    public void showAllCommands(){
        System.out.println("FINDING command_menu: size: " + commands.size()); //NO I18N
        for (int i = 0; i< commands.size(); i++){
            Hashtable tempObj = (Hashtable) commands.get(i);
           }
    }

    /**
     * Returns commands.size() and dumps each entry along the way. It requires a loaded command
     * list.
     */
    public int getCommandCount(){
        int c = 0;
        System.out.println("FINDING command_menu: size: " + commands.size()); //NO I18N
        for (int i = 0; i< commands.size(); i++){
            c++;
            Hashtable tempObj = (Hashtable) commands.get(i);
            XmlUtils.dumpHashTable(tempObj);
           }
       return c;
    }

    /*
      Obtains the menu objects from the XML in tree form as follows ...

      <menu menu_name="^systemfiles^" menu_title="^System Files^">
       <systemfiles>command: loadfile alertlog</systemfiles>
       <maintenance>command: clean-logs</maintenance>
       <menu_help>Display options for system files and file maintenance</menu_help>
       <menu_text>System Files and Maintenance</menu_text>
       <menu_default>true</menu_default>
       <systemlogs></systemlogs>
      </menu>
   */

    public String getTreeXml(){
        StringBuffer sbTree = new StringBuffer();
        // Each emitted line is a quoted string fragment ending in '+', meant to be concatenated as
        // source text.
        MessageFormat itemTitle = new MessageFormat("\"<item id=^{0}^>\"+\n\"  <content><name>{1}</name></content>\"+\n\"</item>\"+"); // NO I18N
        MessageFormat itemLabelFormat = new MessageFormat("\"  <item id=^{0}^ parent_id=^{1}^>\"+\n\"    <content><name>{2}</name></content>\"+\n\"  </item>\"+"); // NO I18N
        Hashtable rec = new Hashtable();
        String key = ""; // NO I18N
        String itemName = ""; // NO I18N
        String menuName = ""; // NO I18N
        String menuTitle = ""; // NO I18N
        String itemDisplay = ""; // NO I18N
        String itemCommand = null; // NO I18N

        // Start Building the tree xml
        for (int i = 0; i< menus.size(); i++){
            rec = (Hashtable) menus.get(i);
            // Output order follows Hashtable enumeration, so menu and item lines can come out in
            // any order between runs.
            for(Enumeration e = rec.keys(); e.hasMoreElements();) {
                key = (String) e.nextElement();
                if (key.equals("menu_name")) {
                    menuName = (String) rec.get(key);
                    menuTitle = (String) rec.get("menu_title"); // NO I18N
                    itemDisplay = itemTitle.format(new Object [] { menuName, menuTitle});
                    sbTree.append("\n" + itemDisplay); // NO I18N
                    }
                else
                if (key.equals("menu_title") || key.equals("menu_help") || // NO I18N
                    key.equals("menu_text") || key.equals("menu_default")) {
                    // Skip this
                    }
                else {
                    // Re-read on every item because Hashtable key order is unspecified, so a child
                    // key may be visited before "menu_name" for the same record.
                    menuName = (String) rec.get("menu_name");
                    itemName = (String) rec.get(key);
                    itemCommand = (String) rec.get(key);
                    // Each value should hold a "type: name" pair; one without a ':' shows no name.
                    // For example, "command: loadfile alertlog" gives cmd "command" and command "
                    // loadfile alertlog" with its leading space kept. Text after a second ':' is
                    // dropped.
                    String [] cmd_type = itemCommand.split(":");
                    String cmd = cmd_type[0].trim(); // Command or menu
                    String command = cmd_type.length > 1 ? cmd_type[1] : ""; // Name of menu or command to execute
                    itemDisplay = itemLabelFormat.format(new Object [] { itemName, menuName, "(" + key + "): " + command });
                    sbTree.append("\n" + itemDisplay); // NO I18N
                    if (cmd.equals("command"))
                       getCommand(command); // NO I18N
                    }
                }
            }
        // The pattern text cannot use single quotes because MessageFormat treats them as quoting,
        // so '^' stands in for them and is swapped here. For example, ^systemfiles^ becomes
        // 'systemfiles'. A '^' inside a menu name or command text also turns into a quote.
        return sbTree.toString().replaceAll("\\^","\\'");
    }

    /*
      Obtains the menu objects from the XML in tree form, same as getTreeXml() ...
    
      <menu menu_name="^systemfiles^" menu_title="^System Files^">
       <systemfiles>command: loadfile alertlog</systemfiles>
       <maintenance>command: clean-logs</maintenance>
       <menu_help>Display options for system files and file maintenance</menu_help>
       <menu_text>System Files and Maintenance</menu_text>
       <menu_default>true</menu_default>
       <systemlogs></systemlogs>
      </menu>
   */
    
    public String getMapData(){
        StringBuffer sbTree = new StringBuffer();
        MessageFormat itemTitle = new MessageFormat("\"<item id=^{0}^>\"+\n\"  <content><name>{1}</name></content>\"+\n\"</item>\"+"); // NO I18N
        MessageFormat itemLabelFormat = new MessageFormat("\"  <item id=^{0}^ parent_id=^{1}^>\"+\n\"    <content><name>{2}</name></content>\"+\n\"  </item>\"+"); // NO I18N
        Hashtable rec = new Hashtable();
        String key = ""; // NO I18N
        String itemName = ""; // NO I18N
        String menuName = ""; // NO I18N
        String menuTitle = ""; // NO I18N
        String itemDisplay = ""; // NO I18N
        String itemCommand = null; // NO I18N

        // Start Building the tree xml
        for (int i = 0; i< menus.size(); i++){
            rec = (Hashtable) menus.get(i);
            for(Enumeration e = rec.keys(); e.hasMoreElements();) {
                key = (String) e.nextElement();
                if (key.equals("menu_name")) {
                    menuName = (String) rec.get(key);
                    menuTitle = (String) rec.get("menu_title"); // NO I18N
                    itemDisplay = itemTitle.format(new Object [] { menuName, menuTitle});
                    sbTree.append("\n" + itemDisplay); // NO I18N
                    }
                else
                if (key.equals("menu_title") || key.equals("menu_help") || // NO I18N
                    key.equals("menu_text") || key.equals("menu_default")) {
                    // Skip this
                    }
                else {
                    menuName = (String) rec.get("menu_name");
                    itemName = (String) rec.get(key);
                    itemCommand = (String) rec.get(key);
                    String [] cmd_type = itemCommand.split(":");
                    String cmd = cmd_type[0].trim(); // Command or menu
                    String command = cmd_type.length > 1 ? cmd_type[1] : ""; // Name of menu or command to execute
                    itemDisplay = itemLabelFormat.format(new Object [] { itemName, menuName, "(" + key + "): " + command });
                    sbTree.append("\n" + itemDisplay); // NO I18N
                    if (cmd.equals("command"))
                       getCommand(command); // NO I18N
                    }
                }
            }
        return sbTree.toString().replaceAll("\\^","\\'");
    }
    
}
