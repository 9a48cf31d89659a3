/*
 * Runs the WebLogic jobs through the shell's menu files and checks the printed text and the saved
 * outputs. DaHome.middlewareHome builds a middleware home with a domain registry and, where given,
 * servers as name:port pairs. Menu choices are piped as standard input, each followed by a blank
 * line before e exits. One test calls WlsApplicationImpl directly, and for that it first sets the
 * home paths on the PropertiesManager singleton.
 */
package oracle.sysman.da.apps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import oracle.sysman.da.DaHome;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The WebLogic jobs on a stand-in middleware home, from the menus.
 */
class WlsJobsTest
{
    @TempDir
    Path folder;

    @Test
    void statusAndTheDomainAndServerLists() throws Exception
    {
        // Port 0 asks for any free port. The first socket stays open so AdminServer finds a
        // listener and shows RUNNING. The second is closed at once, so Managed1's port has nothing
        // listening and shows SHUTDOWN.
        try (ServerSocket listening = new ServerSocket(0); ServerSocket closed = new ServerSocket(0))
        {
            int down = closed.getLocalPort();
            closed.close();
            Map<String, String> env = DaHome.middlewareHome(folder, "AdminServer:" + listening.getLocalPort(), "Managed1:" + down);

            // Menu choices 1, 2, 3 and 5 cover the domain list, the server list, the status table
            // and the module run.
            String out = DaHome.runDaSh(DaHome.create(folder), env, "1\n\n2\n\n3\n\n5\n\ne\n", "-menu", "menus/weblogic_j2eeserver.xml");

            assertTrue(out.contains("base_domain=" + env.get("MW_HOME") + "/user_projects/domains/base_domain"), out);
            assertTrue(out.contains("server0=AdminServer\nserver1=Managed1\n"), out);
            // (?s) lets .* cross lines, and " +" allows any column padding between name, state and
            // health.
            assertTrue(out.matches("(?s).*AdminServer +RUNNING +HEALTH_OK\n +Managed1 +SHUTDOWN .*"), out);
            assertTrue(out.contains("WL_HOME=" + env.get("MW_HOME") + "/wlserver_10.3"), out);
            assertTrue(out.contains("Running module OH\nReport index: "), out);
        }
    }

    @Test
    void aRegisteredDomainThatIsGoneKeepsTheOthersNamed() throws Exception
    {
        Map<String, String> env = DaHome.middlewareHome(folder);
        File registry = new File(env.get("MW_HOME"), "domain-registry.xml");
        // A registry entry for a domain folder that does not exist is inserted ahead of the real
        // one. The listing must still name base_domain.
        Files.writeString(registry.toPath(), Files.readString(registry.toPath()).replace("<domain ",
            "<domain location=\"" + env.get("MW_HOME") + "/user_projects/domains/gone_domain\"/>\n  <domain "));

        String out = DaHome.runDaSh(DaHome.create(folder), env, "1\n\ne\n", "-menu", "menus/weblogic_j2eeserver.xml");

        assertTrue(out.contains("\nbase_domain=" + env.get("MW_HOME") + "/user_projects/domains/base_domain"), out);
    }

    @Test
    void ownScriptReadsTheDomainAndItsOutputIsSummarized() throws Exception
    {
        Map<String, String> env = DaHome.middlewareHome(folder, "AdminServer:7001", "Managed1:7002");
        File home = DaHome.create(folder);
        File script = folder.resolve("servers.py").toFile();
        // The script reads the domain without a running server and lists its Servers folder, which
        // holds both configured servers.
        Files.writeString(script.toPath(), "readDomain('" + env.get("MW_HOME") + "/user_projects/domains/base_domain')\n"
            + "cd('Servers')\nprint ls()\n");

        String run = DaHome.runDaSh(home, env, "6\n" + script + "\n\n3\n\ne\n", "-menu", "menus/weblogic_j2eeserver.xml");
        // A second shell on the core_other menu, choices 6 then 4, summarizes the outputs saved by
        // the run above.
        String summary = DaHome.runDaSh(home, env, "6\n4\n\ne\n", "-menu", "menus/core_other.xml");

        assertTrue(run.contains("dr--   AdminServer") && run.contains("dr--   Managed1"), run);
        // Splitting on the marker and subtracting one counts its occurrences: two saved files, one
        // from the script run and one from the status run.
        assertEquals(2, summary.split("File: wls_").length - 1, summary);
        assertTrue(summary.contains("  command: " + script + "\n") && summary.contains("dr--   Managed1"), summary);
        assertTrue(summary.contains("  command: status\n") && summary.contains("Domain base_domain ("), summary);
    }

    @Test
    void nullActionIsInvalidAndCustomKeepsTheScriptPath() throws Exception
    {
        DaHome.prepareWorkingHome();
        Map<String, String> env = DaHome.middlewareHome(folder);
        oracle.sysman.da.utils.PropertiesManager properties = oracle.sysman.da.utils.PropertiesManager.getInstance();
        // No shell sets these paths when WlsApplicationImpl is called directly, so they are set on
        // the singleton here.
        properties.setOracle_home(env.get("MW_HOME") + "/oracle_common");
        properties.setWlHome(env.get("MW_HOME") + "/wlserver_10.3");

        // A null action must return exactly this message rather than throw.
        assertEquals("ERROR: Invalid command: null", new WlsApplicationImpl().runApplication(null));

        File script = folder.resolve("ListServers.py").toFile();
        Files.writeString(script.toPath(), "print 'Script ran'\n");
        String custom = new WlsApplicationImpl().runApplication("custom " + script);
        assertTrue(custom.contains("Script ran"), custom);
    }
}
