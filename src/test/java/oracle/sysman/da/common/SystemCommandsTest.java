/*
 * Runs the system commands of the da.sh shell through DaHome and checks where each value lands:
 * da.properties, user.properties or the wallet file under config, plus spool files and upload zips
 * under output. Each test creates its own home in a temp folder. read returns a file under that
 * home as text, for checks on disk after a run. One test calls ZipUtils directly to check entry
 * names and the returned file count.
 */
package oracle.sysman.da.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import oracle.sysman.da.DaHome;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The System commands of the shell and the core_admin menu, as ./da.sh runs them.
 */
class SystemCommandsTest
{
    @TempDir
    Path folder;

    private static String read(File home, String file) throws Exception
    {
        return Files.readString(new File(home, file).toPath());
    }

    @Test
    void propertiesAreSetShownAndRemovedInTheirStores() throws Exception
    {
        File home = DaHome.create(folder);

        // Values go to three stores: set_da_property to da.properties, set_property to
        // user.properties for LOG_FOLDER, and the wallet for DA.mos_password. The value for
        // set_property comes on the next input line.
        String out = DaHome.runDaSh(home, "system set_da_property DA.mos_csi 1234\nsystem show_da_properties\n"
            + "system set_property LOG_FOLDER\n/var/tmp\nsystem set_property DA.mos_userid\nme@example.com\n"
            + "system set_property DA.mos_password\ns3cret\nsystem reset_property DA.mos_password\n"
            + "system show_user_properties\nsystem reset_da_property DA.mos_csi\nsystem reset_property LOG_FOLDER\n"
            + "system reset_da_properties_to_defaults YES\ne\n");

        assertTrue(out.contains("KEY: DA.mos_csi=1234"), out);
        // User properties print as a map, hence the braces.
        assertTrue(out.contains("{LOG_FOLDER=/var/tmp}"), out);
        assertTrue(out.contains("Removed the value for property DA.mos_csi"), out);
        assertTrue(out.contains("Removed the value for user property LOG_FOLDER"), out);
        assertTrue(out.contains("Deleted: DA.mos_userid=me@example.com"), out);
        assertTrue(out.contains("Changed wallet property DA.mos_password") && out.contains("Removed wallet property DA.mos_password"), out);
        // After the resets neither file may still hold the keys, so removals are written to disk,
        // not kept only in memory.
        assertFalse(read(home, "config/da.properties").contains("DA.mos"));
        assertFalse(read(home, "config/user.properties").contains("LOG_FOLDER"));
    }

    @Test
    void walletValueLastsAcrossRunsOnlyWithUseWallet() throws Exception
    {
        File home = DaHome.create(folder);
        Path properties = new File(home, "config/da.properties").toPath();
        // use_wallet is switched off before the first run, so a password set in that run lasts
        // only for that session.
        Files.writeString(properties, read(home, "config/da.properties").replace("use_wallet=true", "use_wallet=false"));
        // Answers for the download item in core_admin. Unlike the script at the end of this test,
        // it has no password line, because the password prompt, marked after asterisk, must not
        // appear.
        String download = "5\n4\nme@example.com\n1\n\n\ne\n";
        String sessionOnly = DaHome.runDaSh(home, "system set_wallet_property DA.mos_password\ns3cret\n"
            + "start menu menus/core_admin.xml\n" + download + "e\n");
        assertFalse(sessionOnly.contains("(after asterisk)"), sessionOnly);
        // No wallet file is written while use_wallet is false.
        assertFalse(new File(home, "config/ewallet.p12").exists());

        Files.writeString(properties, read(home, "config/da.properties").replace("use_wallet=false", "use_wallet=true"));
        DaHome.runDaSh(home, "system set_wallet_property DA.mos_password\ns3cret\ne\n");
        assertTrue(new File(home, "config/ewallet.p12").isFile());
        // The wallet key is stored as at least 16 hex characters that end their line, and the
        // password itself never appears in da.properties.
        assertTrue(read(home, "config/da.properties").matches("(?s).*wallet\\.key=[0-9a-f]{16,}\n.*"));
        assertFalse(read(home, "config/da.properties").contains("s3cret"));

        // A new run has no session value yet still skips the prompt, so the password came back
        // from ewallet.p12.
        String nextRun = DaHome.runDaSh(home, download, "-menu", "menus/core_admin.xml");
        assertFalse(nextRun.contains("(after asterisk)"), nextRun);

        DaHome.runDaSh(home, "system remove_wallet_property DA.mos_password\ne\n");
        String afterRemoval = DaHome.runDaSh(home, "5\n4\nme@example.com\npw\n1\n\n\ne\n", "-menu", "menus/core_admin.xml");
        // Once the property is removed the prompt returns, and the script answers it with pw.
        assertTrue(afterRemoval.contains("Support site password (after asterisk)"), afterRemoval);
    }

    @Test
    void sessionOutputsAreListedAndPackaged() throws Exception
    {
        File home = DaHome.create(folder);
        Path external = Files.createDirectories(folder.resolve("ext")).resolve("gamma-report.txt");
        Files.writeString(external, "gamma\n");

        // The two host commands produce the spool files dacli1_ and dacli2_. The menu answer names
        // a file outside the home, which packaging must pick up as well.
        String out = DaHome.runDaSh(home, "host echo one\nhost echo two\nstart menu menus/host.xml\n5\n" + external + "\n\ne\n"
            + "system show_collected_files session\nsystem package_collected_files session\ne\n");

        // The two spool names may be listed in either order, hence the alternation.
        assertTrue(out.matches("(?s).*dacli1_\\d+\\.xml.*dacli2_\\d+\\.xml.*|(?s).*dacli2_\\d+\\.xml.*dacli1_\\d+\\.xml.*"), out);
        // zips[0] takes the first archive, so the package step must have made one.
        File[] zips = new File(home, "output/sr_uploads").listFiles();
        List<String> entries = new ArrayList<String>();
        try (ZipFile zip = new ZipFile(zips[0]))
        {
            zip.stream().forEach(entry -> entries.add(entry.getName()));
        }
        Collections.sort(entries);
        assertTrue(entries.contains("output/manifest.xml") && entries.contains("output/metadata.xml") && entries.contains("output/spool/output.xsl"), entries.toString());
        assertTrue(entries.stream().filter(name -> name.matches("output/spool/dacli[12]_\\d+\\.xml")).count() == 2, entries.toString());
        // A file outside the home keeps its absolute path as the entry name, minus the leading
        // slash: /tmp/x/ext/gamma-report.txt becomes tmp/x/ext/gamma-report.txt.
        assertTrue(entries.contains(external.toString().substring(1)), entries.toString());
        assertTrue(out.contains("Files packaged for session"), out);
    }

    @Test
    void zipEntriesDropAFolderWithRegexCharactersAndAnEmptyFolderZipsNothing() throws Exception
    {
        DaHome.prepareWorkingHome();
        File dir = Files.createDirectories(folder.resolve("c++ (x)")).toFile();
        Files.writeString(new File(dir, "report.txt").toPath(), "r");
        File zip = folder.resolve("out.zip").toFile();

        // The folder name holds regex characters (plus signs, parentheses, a space). The entry
        // must still come out as report.txt with the folder prefix removed, and the call returns
        // the count of files zipped, here 1.
        assertEquals(1, oracle.sysman.da.utils.ZipUtils.createZipFile(zip.getPath(), dir.getPath(), ".*", false, true));
        try (ZipFile entries = new ZipFile(zip))
        {
            assertTrue(entries.getEntry("report.txt") != null);
        }
        File empty = Files.createDirectories(folder.resolve("empty")).toFile();
        // An empty folder zips no files and returns 0.
        assertEquals(0, oracle.sysman.da.utils.ZipUtils.createZipFile(folder.resolve("none.zip").toString(), empty.getPath(), ".*", false, true));
    }

    @Test
    void missingPropertyNameGetsTheWrongNumberMessage() throws Exception
    {
        // Each command lacks its property name. set_wallet_property reports its own message
        // instead of the wrong-number one.
        String out = DaHome.runDaSh(DaHome.create(folder), "system set_property\nsystem reset_property\n"
            + "system set_wallet_property\ne\n");

        assertTrue(out.contains("Wrong number of parameters passed to set_property"), out);
        assertTrue(out.contains("Wrong number of parameters passed to reset_property"), out);
        assertTrue(out.contains("Error, need a value for property and its value"), out);
        assertFalse(out.contains("Error, using input"), out);
    }
}
