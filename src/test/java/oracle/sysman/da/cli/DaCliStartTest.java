/*
 * Starts the shell the way ./da.sh does and checks its console output and the files it leaves in
 * the home: the spool file of a host command, the log file when a log level is passed through
 * DA_JAVA_OPTS, the prompt at end of input, and the version line matched against the
 * Implementation-Version in lib/dacore.jar.
 */
package oracle.sysman.da.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.jar.JarFile;

import oracle.sysman.da.DaHome;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The shell as ./da.sh starts it.
 */
class DaCliStartTest
{
    @TempDir
    Path folder;

    @Test
    void hostCommandPrintsItsOutputAndSavesIt() throws Exception
    {
        File home = DaHome.create(folder);

        // No environment map is passed here, unlike the other runDaSh calls.
        String out = DaHome.runDaSh(home, "host echo hello\ne\n");

        assertTrue(out.contains("host cmd - runs os command cmd"), out);
        assertTrue(out.contains("daCli> Running: host echo hello"), out);
        assertTrue(out.contains("\nhello\n"), out);
        // A single host command must leave exactly one non-empty file in the spool folder.
        File[] saved = new File(home, "output/spool").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertFalse(out.contains("WARNING: Invalid Command Argument"), out);
    }

    @Test
    void logLevelFromTheCommandLineWritesTheLogFile() throws Exception
    {
        File home = DaHome.create(folder);

        // DA_JAVA_OPTS passes -DLOG_LEVEL=DEBUG to the program, and the log file must then hold
        // some text.
        DaHome.runDaSh(home, java.util.Map.of("DA_JAVA_OPTS", "-DLOG_LEVEL=DEBUG"), "host echo hello\ne\n");

        assertTrue(new File(home, "output/log/diagnostic_assistant.log").length() > 0);
    }

    @Test
    void shellEndsAtEndOfInput() throws Exception
    {
        // With empty input the shell prints its prompt once and must still return, so the test
        // finishes.
        String out = DaHome.runDaSh(DaHome.create(folder), "");

        assertTrue(out.contains("daCli> "), out);
    }

    @Test
    void versionComesFromTheJarManifest() throws Exception
    {
        String version;
        try (JarFile jar = new JarFile(new File(DaHome.PROJECT, "lib/dacore.jar")))
        {
            // The expected version is read from the jar itself, so the test does not break when
            // the version changes.
            version = jar.getManifest().getMainAttributes().getValue("Implementation-Version");
        }

        String out = DaHome.runDaSh(DaHome.create(folder), "", "-version");

        // Only the start of the build stamp is fixed, so any build time within the century passes.
        assertTrue(out.contains("Diagnostic Assistant Version: " + version + "\n Built On: 20"), out);
    }
}
