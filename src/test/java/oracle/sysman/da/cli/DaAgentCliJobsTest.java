/*
 * Runs DaAgentCli as a separate program against a command file written into a fresh home before
 * each test. The file holds three OS commands: one printing two lines around a blank line, one
 * printing a single line, and one printing nothing. The tests run the whole file plainly and as
 * metric lines, run single commands by menu name, list the file, build a command from arguments,
 * and report a missing file or an unknown name.
 */
package oracle.sysman.da.cli;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import oracle.sysman.da.DaHome;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DaAgentCli: the commands of a command file run for an agent, as metrics, one by name, or one
 * given on the command line.
 */
class DaAgentCliJobsTest
{
    private static final String AGENT = "oracle.sysman.da.cli.DaAgentCli";

    @TempDir
    Path folder;

    private File home;
    /**
     * The environment map is empty, so these runs get no home variables from the test.
     */
    private final HashMap<String, String> env = new HashMap<String, String>();

    @BeforeEach
    void commandFile() throws Exception
    {
        home = DaHome.create(folder);
        Files.writeString(new File(home, "agent.xml").toPath(), "<menus><commands>"
            + "<command><command_menu>ONE</command_menu><command_type>OS</command_type>"
            + "<command_args>echo first; echo; echo second</command_args></command>"
            + "<command><command_menu>TWO</command_menu><command_type>OS</command_type>"
            + "<command_args>echo two</command_args></command>"
            + "<command><command_menu>QUIET</command_menu><command_type>OS</command_type>"
            + "<command_args>true</command_args></command></commands></menus>");
    }

    private String agent(String... args) throws Exception
    {
        // Paths such as agent.xml are given relative to the home made in commandFile.
        return DaHome.runProgram(home, env, "", AGENT, args);
    }

    @Test
    void runsACommandFileForAnAgentAndAsMetrics() throws Exception
    {
        String all = agent("-da_agent", "agent.xml");
        String metric = agent("-metric", "agent.xml");
        String skipped = agent("-metric", "agent.xml", "-skip_blank_lines");
        String adHoc = agent("-menu", "UNAME", "-title", "Kernel", "-type", "OS", "-args", "uname -s");

        assertTrue(all.contains("first\n\nsecond\n") && all.contains("two"), all);
        // Metric lines read em_result=os_<menu>|<line number>|<text>. The number keeps counting
        // across commands, so TWO's line is numbered 5, not 1.
        assertTrue(metric.contains("em_result=os_ONE|1|first\nem_result=os_ONE|2|\nem_result=os_ONE|3|second\n")
            && metric.contains("em_result=os_TWO|5|two"), metric);
        // With -skip_blank_lines the empty line is dropped and the numbers close up: first=1,
        // second=2, two=3.
        assertTrue(skipped.contains("em_result=os_ONE|1|first\nem_result=os_ONE|2|second\nem_result=os_TWO|3|two"), skipped);
        // The expected text Linux is what uname -s prints on a Linux host.
        assertTrue(adHoc.contains("em_result=os_UNAME|1|Linux"), adHoc);
    }

    @Test
    void runsOneCommandByNameAndListsTheFile() throws Exception
    {
        String one = agent("-menu_xml_file", "agent.xml", "-command_menu_match", "TWO");
        String quiet = agent("-menu_xml_file", "agent.xml", "-command_menu_match", "QUIET");
        String list = agent("-show_command_file", "-menu_xml_file", "agent.xml");

        assertTrue(one.contains("two") && !one.contains("first"), one);
        // A command that prints nothing must not be reported as an error.
        assertFalse(quiet.contains("ERROR"), quiet);
        // The listing counts from 0, so TWO, the second command, is shown as 1).
        assertTrue(list.contains("DA Command Count: 3") && list.contains("1) command_menu=TWO, command_type=OS, command_args=echo two"), list);
    }

    @Test
    void missingFileAndUnknownCommandAreReported() throws Exception
    {
        String missing = agent("-da_agent", "missing.xml");
        String missingMetric = agent("-metric", "missing.xml");
        String unknown = agent("-menu_xml_file", "agent.xml", "-command_menu_match", "THREE");

        // A missing file must give a plain error line, with no exception text.
        assertTrue(missing.contains("ERROR: Could not read the commands of file: missing.xml") && !missing.contains("Exception"), missing);
        assertTrue(missingMetric.contains("ERROR: Could not read the commands of file: missing.xml"), missingMetric);
        assertTrue(unknown.contains("ERROR: No command THREE in file: agent.xml") && !unknown.contains("Exception"), unknown);
    }
}
