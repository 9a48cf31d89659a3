/*
 * Runs the OCM jobs end to end and checks their printed output. DaHome.oracleHome builds the
 * environment with ORACLE_HOME, and DaHome.create makes a working home inside the same temporary
 * folder. Each test then drives either the interactive shell, scripting its standard input, or
 * OcmCli as a separate program, and asserts on the captured text. State written by one run, such
 * as the held collector or the automatic update setting, is visible only to later calls within the
 * same test, because every test gets a fresh folder.
 */
package oracle.sysman.da.apps;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Map;

import oracle.sysman.da.DaHome;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The OCM jobs on a stand-in database home: the shell and OcmCli.
 */
class OcmJobsTest
{
    @TempDir
    Path folder;

    @Test
    void collectHoldAndDetailedSummary() throws Exception
    {
        Map<String, String> env = DaHome.oracleHome(folder);
        // The state folder sits under ccr/hosts/<local host name>, so the expected
        // DA_FILES_COLLECTED path follows whatever host name InetAddress reports on the machine
        // running the test.
        File state = new File(env.get("ORACLE_HOME"), "ccr/hosts/" + java.net.InetAddress.getLocalHost().getHostName() + "/state");

        // The four blank lines answer the shell's further prompts after the detailed summary, and
        // the final e leaves the shell.
        String out = DaHome.runDaSh(DaHome.create(folder), env, "ocm collect\nocm hold\nocm status\nocm summary detail\n\n\n\n\ne\n");

        assertTrue(out.contains("DA_FILES_COLLECTED=" + state.getPath()), out);
        assertTrue(out.contains("Collector Status           held"), out);
        assertTrue(out.contains("Target NAME=\"orcl\" ORACLE_HOME=\"" + env.get("ORACLE_HOME") + "\" TYPE=\"oracle_database\": orcl"), out);
        assertTrue(out.contains("  Release: 19.3.0.0.0"), out);
    }

    @Test
    void ocmCliStatusCollectCustomAndHelp() throws Exception
    {
        Map<String, String> env = DaHome.oracleHome(folder);
        File home = DaHome.create(folder);

        String help = DaHome.runProgram(home, env, "", "oracle.sysman.da.cli.OcmCli", "-h");
        String status = DaHome.runProgram(home, env, "", "oracle.sysman.da.cli.OcmCli", "-ocm_status");
        String collect = DaHome.runProgram(home, env, "", "oracle.sysman.da.cli.OcmCli", "-collect");
        String custom = DaHome.runProgram(home, env, "", "oracle.sysman.da.cli.OcmCli", "-custom", "automatic_updates", "off");
        String hold = DaHome.runProgram(home, env, "", "oracle.sysman.da.cli.OcmCli", "-hold");
        // The second status call runs in a new program, so Off and held can only come from
        // settings the earlier custom and hold runs saved in the home.
        String after = DaHome.runProgram(home, env, "", "oracle.sysman.da.cli.OcmCli", "-ocm_status");

        assertTrue(help.contains("OCM Application Interface"), help);
        assertTrue(status.contains("Collector Mode             Connected") && status.contains("No issues found"), status);
        assertTrue(collect.contains("DA_FILES_COLLECTED="), collect);
        assertTrue(custom.contains("Automatic updates turned off"), custom);
        assertTrue(hold.contains("Collector held"), hold);
        assertTrue(after.contains("Automatic Update           Off") && after.contains("Collector Status           held"), after);
    }

    @Test
    void summaryWithoutACollectionListsNoFiles() throws Exception
    {
        Map<String, String> env = DaHome.oracleHome(folder);
        File hosts = new File(env.get("ORACLE_HOME"), "ccr/hosts");
        try (java.util.stream.Stream<Path> paths = java.nio.file.Files.walk(hosts.toPath()))
        {
            // Only paths that contain "/state" are deleted. Reverse order visits children before
            // their parent folders, which matters because File.delete does not remove a folder
            // that still has entries.
            paths.filter(p -> p.toString().contains("/state")).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }

        String out = DaHome.runDaSh(DaHome.create(folder), env, "ocm summary\ne\n");

        // With no state files, the summary header must end the line directly, and no converted XML
        // listing or .xml file entry may follow it.
        assertTrue(out.contains("File Collection Summary: \n"), out);
        assertFalse(out.contains("## Xml to Text") || out.contains(".xml\nDate:"), out);
    }
}
