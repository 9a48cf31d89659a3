/*
 * Drives the da.sh menu interface end to end. Each test builds a home with DaHome, pipes a script
 * of answers into da.sh as standard input, and checks the printed text, spooled pages or saved
 * files. Menus come either from the shipped menus folder or from small XML written into the
 * per-test temporary folder, so no state passes between tests. count supports checks that a
 * message appears an exact number of times.
 */
package oracle.sysman.da.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import oracle.sysman.da.DaHome;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The menus, the menu of menus and record/playback, as ./da.sh runs them with answers piped in.
 */
class MenuJobsTest
{
    @TempDir
    Path folder;

    private static int count(String text, String part)
    {
        // Splitting with limit -1 keeps trailing empty pieces, so a match at the very end still
        // counts: "aXbX" split on "X" gives [a, b, ""], length 3, so 2. Pattern.quote makes part a
        // literal rather than a regex.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void hostMenuPromptsFiltersOpensSubmenuAndShowsHelp() throws Exception
    {
        File home = DaHome.create(folder);
        Path files = Files.createDirectories(folder.resolve("files"));
        Files.writeString(files.resolve("big.log"), "x".repeat(50000));

        // Each line of the piped script answers the next prompt in turn, and blank lines answer
        // with an empty value, so adding a prompt to host.xml shifts every later answer.
        String out = DaHome.runDaSh(home, "4\n" + files + "\n5\n\n3\n\n6\n2\n\nb\nh\n\ne\n", "-menu", "menus/host.xml");

        assertTrue(out.contains("Folder to search [/tmp] ==>"), out);
        // (?s) lets .* span lines; the listing must show a number, then whitespace, then the path
        // of the 50000-byte file.
        assertTrue(out.matches("(?s).*\\d+\\s+" + files + "/big.log.*"), out);
        assertTrue(out.contains("Action: Memory totals found"), out);
        assertTrue(out.contains("MATCH: MemTotal:"), out);
        // The memory filter keeps the MemTotal line only, so no swap line may show as a match.
        assertFalse(out.contains("MATCH: SwapTotal"), out);
        assertTrue(out.contains("Host Network") && out.contains("localhost"), out);
        assertTrue(out.contains("Each command runs on this host"), out);
        // The largest-files result is also spooled under output/spool with a host_LARGEST_FILES_
        // prefix; [0] takes the first such page, so at least one must exist.
        File page = new File(home, "output/spool").listFiles((dir, name) -> name.startsWith("host_LARGEST_FILES_"))[0];
        assertTrue(Files.readString(page.toPath()).contains(files + "/big.log"));
    }

    @Test
    void treeAndMapOfAMenuWithAnItemWithoutTypeShowIt() throws Exception
    {
        DaHome.prepareWorkingHome();
        File menu = folder.resolve("m.xml").toFile();
        Files.writeString(menu.toPath(), "<menus><menu><menu_name>main</menu_name><menu_title>Main</menu_title>"
            + "<systemlogs>clean-logs</systemlogs><menu_map>1:command:DISK</menu_map></menu><commands><command>"
            + "<command_menu>DISK</command_menu><command_type>OS</command_type><command_args>df -k</command_args></command></commands></menus>");
        // The systemlogs entry carries no item type of its own; both the tree view and the map
        // view built from this menu must still list it as a child of main.
        DaCliMenuObj menus = new DaCliMenuObj(menu.getPath());

        for (String shown : new String[] { menus.getTreeXml(), menus.getMapData() })
        {
            // The expected text includes the literal quote, plus and newline joins that both views
            // emit between their lines.
            assertTrue(shown.contains("<item id='clean-logs' parent_id='main'>\"+\n\"    <content><name>(systemlogs): </name>"), shown);
        }
    }

    @Test
    void regexFilterActsOnAnyMatchingLineAndOneLineIsAList() throws Exception
    {
        File home = DaHome.create(folder);
        Files.writeString(new File(home, "regex.xml").toPath(), "<menus><menu><menu_name>main</menu_name><menu_title>Filters</menu_title>"
            + "<menu_text>(1) Memory</menu_text><menu_map>1:command:MEM</menu_map></menu><commands><command>"
            + "<command_menu>MEM</command_menu><command_type>OS</command_type><command_args>printf 'Mem: 1\\nSwap: 2\\n'</command_args>"
            + "<command_output_match>regex|Mem.*|x|match_only</command_output_match><command_output_true>Memory found</command_output_true>"
            + "<command_output_false>No memory</command_output_false></command></commands></menus>");

        // printf prints a Mem line and a Swap line; the regex Mem.* matches the first only, and
        // that one match is enough to take the true action and print the MATCH line.
        String out = DaHome.runDaSh(home, "1\n\ne\n", "-menu", "regex.xml");

        assertTrue(out.contains("Action: Memory found") && out.contains("MATCH: Mem: 1"), out);
        // A string with no newline yields exactly one non-empty line.
        assertEquals(1, oracle.sysman.da.common.StringUtils.getNonEmptyLinesFromString("base_domain").length);
    }

    @Test
    void logFolderWithADollarSignIsAskedOnceAndListed() throws Exception
    {
        File home = DaHome.create(folder);
        // The folder name holds a $, and the first run passes it single-quoted; the listing must
        // still find the file inside.
        File logs = Files.createDirectories(folder.resolve("logs$1")).toFile();
        Files.writeString(new File(logs, "marker.log").toPath(), "x");

        String first = DaHome.runDaSh(home, "7\n'" + logs + "'\n\ne\n", "-menu", "menus/host.xml");
        // The second run gives no folder, only a blank line, so finding marker.log there shows
        // that the folder from the first run was kept.
        String again = DaHome.runDaSh(home, "7\n\ne\n", "-menu", "menus/host.xml");

        assertTrue(first.contains("marker.log") && again.contains("marker.log"), first + again);
    }

    @Test
    void loadMenuReadsTheNamedFile() throws Exception
    {
        // No -menu argument, so the lines go to the shell prompt; loading the missing file must be
        // the only read error.
        String out = DaHome.runDaSh(DaHome.create(folder), "load menu menus/host.xml\nload menu menus/none.xml\ne\n");

        assertEquals(1, count(out, "ERROR: Could not read xml file: "), out);
        assertTrue(out.contains("ERROR: Could not read xml file: menus/none.xml"), out);
    }

    @Test
    void menuOfMenusListsTheMenusAndLeavesAWrongNumberAlone() throws Exception
    {
        // Opens menu 1, leaves it with e, then sends 9, which matches no listed menu, before q.
        String out = DaHome.runDaSh(DaHome.create(folder), "1\ne\n9\n\nq\n", "-start_menus");

        assertTrue(out.contains("(1) Host: operating system") || out.contains("1 Host: operating system"), out);
        assertTrue(out.contains("DA Administration: properties"), out);
        assertTrue(out.contains("Collection Tools: ADR, RDA"), out);
        // Host Diagnostics shows once, from opening menu 1, so the wrong number did not open a
        // menu.
        assertEquals(1, count(out, "Host Diagnostics"), out);
    }

    @Test
    void recordedCommandsPlayBackWithTheirOutput() throws Exception
    {
        File home = DaHome.create(folder);
        Path files = Files.createDirectories(folder.resolve("files"));
        Files.writeString(files.resolve("answered.log"), "x");
        // The recording run answers prompts, including the files folder, and save_history writes
        // output/recorded.xml with the commands and their filters.
        DaHome.runDaSh(home, "1\n\n3\n\n4\n" + files + "\n3\n\nsave_history\n\ne\n", "-menu", "menus/host.xml");
        String recorded = Files.readString(new File(home, "output/recorded.xml").toPath());
        assertTrue(recorded.contains("basic|startswith|Mem|match_only"), recorded);

        // Playback gets only a blank line of input, so the folder answer must come from the
        // recording.
        String out = DaHome.runDaSh(home, "\n", "-play", "recorded.xml");

        assertTrue(out.contains("Running: 0 command_menu=OS_INFO"), out);
        assertTrue(out.contains(" up "), out);
        assertTrue(out.contains("MATCH: MemTotal:"), out);
        // The answered.log path followed by a newline shows that the listing ran against the
        // recorded folder.
        assertTrue(out.contains(files.resolve("answered.log") + "\n"), out);
    }

    @Test
    void shellSettingsReachCommandsAndSpoolStops() throws Exception
    {
        File home = DaHome.create(folder);
        File spool = folder.resolve("spool.txt").toFile();

        Path settings = folder.resolve("s.properties");

        // set and get keep FOO in the session, save settings writes it to a properties file, host
        // commands see it as $FOO, and spool captures only the output between spool on and spool
        // off.
        String out = DaHome.runDaSh(home, "set FOO=bar\nget FOO\nsave settings " + settings + "\nhost echo value=$FOO\n"
            + "spool on " + spool + "\nhost echo one\nspool off\nhost echo two\nshow settings\n"
            + "system show_da_properties\ne\n");

        assertTrue(out.contains("Found Setting: FOO=bar"), out);
        assertTrue(out.contains("\nvalue=bar\n"), out);
        assertTrue(Files.readString(settings).contains("FOO=bar"));
        assertTrue(out.contains("KEY: FOO=bar"), out);
        // A fresh run that loads the saved file finds FOO again, so the file alone carries the
        // setting.
        assertTrue(DaHome.runDaSh(home, "load settings " + settings + "\nget FOO\ne\n").contains("Found Setting: FOO=bar"));
        String spooled = Files.readString(spool.toPath());
        assertTrue(spooled.contains("one"), spooled);
        assertFalse(spooled.contains("two"), spooled);
        // use_wallet=true comes from the da.properties that DaHome.create lays down, not from this
        // script.
        assertTrue(out.contains("KEY: use_wallet=true"), out);
    }
}
