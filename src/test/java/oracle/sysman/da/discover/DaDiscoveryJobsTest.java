/*
 * Runs the DaDiscovery entry point as a separate java process inside a DaHome home, with chosen
 * environment variables, and checks what it prints or writes. The checks cover the environment
 * listing, checksum creation and verification, and the env file of derived homes that
 * -discover_menu writes. One test calls runCommand inside this JVM and captures System.out to
 * check that progress text stays off it.
 */
package oracle.sysman.da.discover;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import oracle.sysman.da.DaHome;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DaDiscovery: the environment, the checksums of DA_HOME and the homes it derives.
 */
class DaDiscoveryJobsTest
{
    @TempDir
    Path folder;

    private static String discovery(File home, Map<String, String> env, String... args) throws Exception
    {
        // The command line is split on single spaces, so no argument may hold a space; the process
        // gets empty standard input.
        return DaHome.run(home, env, "", Arrays.asList(("java -cp lib/* oracle.sysman.da.discover.DaDiscovery " + String.join(" ", args)).split(" ")));
    }

    @Test
    void showsTheEnvironmentAndVerifiesTheChecksums() throws Exception
    {
        // The parent folder name c++ carries regex characters into every path under the home.
        File home = DaHome.create(folder.resolve("c++"));
        HashMap<String, String> env = new HashMap<String, String>();
        env.put("DA_TEST_MARK", "seen");

        String shown = discovery(home, env, "-show_env");
        String created = discovery(home, env, "-create");
        // the checksums hold paths under DA_HOME, so they verify where the home was moved to
        home = new File(Files.move(folder.resolve("c++"), folder.resolve("c++2")).toFile(), "da_home");
        // Only host.xml changes after -create, so -verify must name it and must not name the
        // untouched core_admin.xml.
        Files.writeString(new File(home, "menus/host.xml").toPath(), "<menus/>");
        String verified = discovery(home, env, "-verify");

        assertTrue(shown.contains("DA_TEST_MARK=seen"), shown);
        assertTrue(created.contains("Successfully created checksum file: config/checksum.csv"), created);
        assertTrue(verified.contains("/menus/host.xml"), verified);
        assertFalse(verified.contains("/menus/core_admin.xml"), verified);
    }

    @Test
    void derivesWlHomeFromMwHomeAlone() throws Exception
    {
        File home = DaHome.create(folder);
        Map<String, String> env = DaHome.middlewareHome(folder);

        // -discover_menu prints the path of the env file it wrote; trim drops the trailing newline
        // before the file is opened.
        String envFile = discovery(home, env, "-discover_menu").trim();

        // WL_HOME must be derived as MW_HOME followed by /wlserver_10.3.
        assertTrue(Files.readString(Path.of(envFile)).contains("WL_HOME=\"" + env.get("MW_HOME") + "/wlserver_10.3\""), envFile);
    }

    @Test
    void longerVariablesDoNotStandForDaHomeOrOutput() throws Exception
    {
        File home = DaHome.create(folder);
        Map<String, String> env = new HashMap<String, String>();
        // Names that only start with DA_HOME or DA_OUTPUT must not be taken for those variables,
        // so DA_OUTPUT must still be the home's canonical path plus /output.
        env.put("DA_HOME_SAVED", "/elsewhere");
        env.put("DA_OUTPUT_SAVED", "/elsewhere/output");

        String envFile = discovery(home, env, "-discover_menu").trim();

        assertTrue(Files.readString(Path.of(envFile)).contains("DA_OUTPUT=\"" + home.getCanonicalPath() + "/output\""), envFile);
    }

    @Test
    void commandProgressStaysOffStandardOutput() throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // System.out is swapped for a buffer and restored in finally, so a failure cannot leave
        // later tests writing into it.
        System.setOut(new PrintStream(seen, true));
        try
        {
            new DaDiscovery().runCommand("true");
        }
        finally
        {
            System.setOut(out);
        }
        assertFalse(seen.toString().contains("SLEEPING") || seen.toString().contains("Max seconds"), seen.toString());
    }
}
