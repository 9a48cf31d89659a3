/*
 * Checks the file views on three small files that are rewritten into the TempDir before each test.
 * The views are: lines filtered by contains or starts_with, folder listings filtered by a regex,
 * byte dumps in characters, hex and decimal, and XPath matches. Each view is run once from the
 * da.sh menu and once through FileCli started with DaHome.runProgram.
 */
package oracle.sysman.da.apps;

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
 * The file views, from the shell and from FileCli.
 */
class FileJobsTest
{
    @TempDir
    Path folder;

    /**
     * These three fields are reset by files() before every test, so each test reads the same
     * content.
     */
    private File log;
    private File raw;
    private File xml;

    @BeforeEach
    void files() throws Exception
    {
        log = folder.resolve("a.log").toFile();
        Files.writeString(log.toPath(), "alpha x\nbeta\nxgamma\n");
        raw = folder.resolve("raw.txt").toFile();
        // A CRLF, a lone LF and a last line with no newline, ending in "1234", feed the dump
        // assertions.
        Files.writeString(raw.toPath(), "ab\r\ncd\nefghijklmnopqrstuvwxyz1234");
        xml = folder.resolve("c.xml").toFile();
        // The second server has an empty name element, which has to show up as "name=" between A
        // and C.
        Files.writeString(xml.toPath(), "<domain><server><name>A</name></server><server><name/></server>"
            + "<server><name>C</name></server></domain>");
    }

    @Test
    void shellViewsFilesFoldersBytesAndXml() throws Exception
    {
        // In the Java string, match=.*\\.log is the regex .*\.log, so only a.log is listed.
        String out = DaHome.runDaSh(DaHome.create(folder), "file get_file file=" + log + " contains=x line_numbers=true\n"
            + "file get_file file=" + log + " starts_with=x line_numbers=true\n"
            + "file get_dir path=" + folder + " match=.*\\.log\n"
            + "file od file=" + raw + " format=h\n"
            + "file xpath file=" + xml + " match=//server/name\ne\n");

        assertTrue(out.contains("Pattern: x\n[1] alpha x\n[3] xgamma\n"), out);
        assertTrue(out.contains("Match Type: starts_with, Pattern: x\n[3] xgamma\n"), out);
        // Each listed entry has its size and name separated by tabs; raw.txt must be left out by
        // the filter.
        assertTrue(out.contains("\t" + log.length() + "\t") && out.contains("\ta.log\n") && !out.contains("\traw.txt"), out);
        // The character row shows the control bytes as \r and \n, and the hex row shows the same
        // bytes 61 62 0d 0a 63 64 0a.
        assertTrue(out.contains("a   b  \\r  \\n   c   d  \\n") && out.contains("61  62  0d  0a  63  64  0a"), out);
        assertTrue(out.contains("        3   4 \n                 33  34 \n"), out);
        assertTrue(out.contains("name=A\nname=\nname=C\n"), out);
    }

    @Test
    void fileCliRunsTheSameViews() throws Exception
    {
        File home = DaHome.create(folder);
        // The file jobs run without any database or middleware home variables.
        HashMap<String, String> env = new HashMap<String, String>();

        String file = DaHome.runProgram(home, env, "", "oracle.sysman.da.cli.FileCli", "-get_file", "file=" + log, "starts_with=x", "line_numbers=true");
        String dir = DaHome.runProgram(home, env, "", "oracle.sysman.da.cli.FileCli", "-get_dir", "path=" + folder, "match=.*\\.xml");
        String od = DaHome.runProgram(home, env, "", "oracle.sysman.da.cli.FileCli", "-od", "file=" + raw, "format=d");
        String xpath = DaHome.runProgram(home, env, "", "oracle.sysman.da.cli.FileCli", "-xpath", "file=" + xml, "match=//server/name");
        String custom = DaHome.runProgram(home, env, "", "oracle.sysman.da.cli.FileCli", "-custom", "status");
        String status = DaHome.runProgram(home, env, "", "oracle.sysman.da.cli.FileCli", "-file_status");

        assertTrue(file.contains("[3] xgamma") && !file.contains("alpha"), file);
        assertTrue(dir.contains("\tc.xml\n") && !dir.contains("a.log"), dir);
        // In decimal, "ab" followed by CRLF reads 97 98 13 10.
        assertTrue(od.contains(" 97  98  13  10  99  100  10") && od.contains("  49  50  51  52 \n"), od);
        assertTrue(xpath.contains("name=A\nname=\nname=C\n"), xpath);
        // The output of -custom status must not contain the option text itself.
        assertFalse(custom.contains("-custom"), custom);
        // -file_status has to report that file collection needs no setup.
        assertTrue(status.contains("INFO: No setup required for file collection."), status);
    }
}
