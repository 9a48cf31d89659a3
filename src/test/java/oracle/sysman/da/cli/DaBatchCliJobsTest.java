/*
 * Runs DaBatchCli as a separate program. It writes a CSV of tests for a menu, runs a test list row
 * by row with a log, and runs one menu command with token values read from a properties file or
 * from standard input. Each row names a menu file, a command, the text its output must match, and
 * a mail address. The run prints a numbered result per row and a summary, and -log also writes
 * that summary to a log file.
 */
package oracle.sysman.da.cli;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import oracle.sysman.da.DaHome;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DaBatchCli: a CSV written for a menu and run line by line, one command, and the inputs that
 * fill a command's tokens.
 */
class DaBatchCliJobsTest
{
    private static final String BATCH = "oracle.sysman.da.cli.DaBatchCli";

    @TempDir
    Path folder;

    @Test
    void writesACsvForAMenuAndRunsItWithALog() throws Exception
    {
        File home = DaHome.create(folder);
        HashMap<String, String> env = new HashMap<String, String>();
        // -g writes host.csv next to menus/host.xml. The filter keeps only OS_INFO, whose expected
        // text comes out as GT_BYTES 2.
        DaHome.runProgram(home, env, "", BATCH, "-g", "menus/host.xml", "-filter_commands", "OS_INFO");
        File csv = new File(home, "menus/host.csv");
        assertTrue(Files.readString(csv.toPath()).contains("menus/host.xml,OS_INFO, GT_BYTES 2,"));
        // The appended row expects text that never appears, so the run has exactly one success and
        // one failure.
        Files.writeString(csv.toPath(), "menus/host.xml,OS_INFO,NO_SUCH_TEXT,x@mail.example\n", java.nio.file.StandardOpenOption.APPEND);

        String out = DaHome.runProgram(home, env, "", BATCH, "-r", "menus/host.csv", "-log", "-v");

        assertTrue(out.contains("0) Processing File: menus/host.xml cmd: OS_INFO |  SUCCESS: Matched 'GT_BYTES 2'"), out);
        // Rows are numbered from 0 in file order, so the appended row is 1).
        assertTrue(out.contains("1) Processing File: menus/host.xml cmd: OS_INFO |  ERROR: No Matched 'NO_SUCH_TEXT'"), out);
        assertTrue(out.contains("SUMMARY: Total Runs: 2   Success: 1 failed: 1"), out);
        assertTrue(Files.readString(new File(home, "menus/host.log").toPath()).contains("SUMMARY: Total Runs: 2"));
    }

    @Test
    void listWithAlternativesRunsWhatTheRegexFilterSelectsAndKeepsItsInput() throws Exception
    {
        File home = DaHome.create(folder);
        File list = new File(home, "menus/host_tests.txt");
        // The | in the expected text works as an alternation, so the first row passes through its
        // Linux branch even though NO_SUCH_TEXT is absent.
        String lines = "menus/host.xml,OS_INFO,NO_SUCH_TEXT|Linux,x@mail.example\nmenus/host.xml,DISK_SPACE,Filesystem,x@mail.example\n";
        Files.writeString(list.toPath(), lines);

        // The regex OS_.* keeps OS_INFO and drops DISK_SPACE, so only one run is counted.
        String out = DaHome.runProgram(home, new HashMap<String, String>(), "", BATCH, "-r", "menus/host_tests.txt", "-filter_commands", "OS_.*", "-log", "-v");

        assertTrue(out.contains("0) Processing File: menus/host.xml cmd: OS_INFO |  SUCCESS: Matched 'NO_SUCH_TEXT|Linux'"), out);
        assertTrue(out.contains("SUMMARY: Total Runs: 1   Success: 1 failed: 0"), out);
        // Running the list must leave its file byte for byte unchanged. The log name adds .log to
        // the full file name here, while host.csv above gave host.log.
        assertTrue(Files.readString(list.toPath()).equals(lines));
        assertTrue(Files.readString(new File(home, "menus/host_tests.txt.log").toPath()).contains("SUMMARY: Total Runs: 1"));
    }

    @Test
    void runsOneCommandWithTokensFromAFileOrPipedIn() throws Exception
    {
        File home = DaHome.create(folder);
        HashMap<String, String> env = new HashMap<String, String>();
        // The folder name holds $1, so it checks that a value with a dollar sign is passed into
        // the command unchanged and the marker file can still be listed.
        File logs = Files.createDirectories(folder.resolve("logs$1")).toFile();
        Files.writeString(new File(logs, "marker.log").toPath(), "x");
        Files.writeString(folder.resolve("my.properties"), "LOG_FOLDER='" + logs + "'\n");

        String fromFile = DaHome.runProgram(home, env, "", BATCH, "-c", "menus/host.xml", "LOG_FOLDER_FILES", "-p", folder.resolve("my.properties").toString());
        // -s reads token values from standard input. The second line, LOG_FOLDER, is reported as
        // loaded with its line number 2.
        String piped = DaHome.runProgram(home, env, "COUNT=3\nLOG_FOLDER='" + logs + "'\n", BATCH, "-c", "menus/host.xml", "LOG_FOLDER_FILES", "-s");

        assertTrue(fromFile.contains("Command Results: \ntotal") && fromFile.contains("marker.log"), fromFile);
        assertTrue(piped.contains("2] OK LOADING: LOG_FOLDER=") && piped.contains("marker.log"), piped);
    }
}
