/*
 * Writes small menu XML files into a temporary folder and checks how XmlUtils.getElements turns
 * the elements an XPath matches into a list of Hashtables, one per record, and what it and
 * getElementAttributes return for a file that does not parse.
 */
package oracle.sysman.da.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Menu files read through XmlUtils and the XML parser.
 */
class XmlUtilsMenuTest
{
    @TempDir
    Path folder;

    @Test
    void menuRecordsSplitOnTheFirstElementAndMapsKeepThreeParts() throws Exception
    {
        File menu = folder.resolve("m.xml").toFile();
        Files.writeString(menu.toPath(), "<menus>"
            + "<menu><menu_name>main</menu_name><menu_title>Main</menu_title>"
            + "<menu_map>1:command:DISK</menu_map><menu_map>2:menu:sub</menu_map><menu_map>bad:entry</menu_map></menu>"
            + "<menu><menu_name>sub</menu_name><menu_title>Sub</menu_title></menu>"
            + "<commands><command><command_menu>DISK</command_menu><command_type>OS</command_type>"
            + "<command_args>df -k</command_args></command></commands></menus>");

        // A new record starts at each repeat of the first matched element name, here menu_name, so
        // the two menus give two tables and the single command gives one.
        ArrayList menus = XmlUtils.getElements(menu.getPath(), "/menus/menu/*");
        ArrayList commands = XmlUtils.getElements(menu.getPath(), "/menus/commands/command/*");

        assertEquals(2, menus.size());
        Hashtable main = (Hashtable) menus.get(0);
        assertEquals("main", main.get("menu_name"));
        // A menu_map of three colon-separated parts becomes an entry keyed by its first part, so
        // 1:command:DISK maps 1 to command:DISK. The two-part bad:entry leaves no entry at all.
        assertEquals("command:DISK", main.get("1"));
        assertEquals("menu:sub", main.get("2"));
        assertNull(main.get("bad"));
        assertEquals("Sub", ((Hashtable) menus.get(1)).get("menu_title"));
        assertEquals("df -k", ((Hashtable) commands.get(0)).get("command_args"));
    }

    @Test
    void fileThatIsNotXmlGivesNoMenusAndNoAttributes() throws Exception
    {
        File menu = folder.resolve("broken.xml").toFile();
        Files.writeString(menu.toPath(), "<menus><menu>");

        // An unclosed document makes getElements return null rather than an empty list, while
        // getElementAttributes returns a result of size zero.
        assertNull(XmlUtils.getElements(menu.getPath(), "/menus/menu/*"));
        assertEquals(0, XmlUtils.getElementAttributes(menu.getPath(), "domain").size());
    }
}
