/*
 * Runs downloads from a support site started by a script under stubs/support_site on port 443,
 * serving one note, 1234, with a menu attachment and a readme. startSite lays out the notes
 * folder, starts the script with the expected user and password, and waits until the port accepts
 * connections; stopSite ends the process. Each test builds a home with the user id appended to
 * da.properties and passes a truststore through DA_JAVA_OPTS so da.sh accepts the site's
 * certificate.
 */
package oracle.sysman.da.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import oracle.sysman.da.DaHome;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Notes and menus downloaded from the stand-in support site (stubs/support_site on port 443).
 */
class MosDownloadTest
{
    /**
     * Static, so the one site folder serves every test, while folder is new for each test.
     */
    @TempDir
    static Path site;

    @TempDir
    Path folder;

    private static Process server;

    @BeforeAll
    static void startSite() throws Exception
    {
        // The note holds its page and one subfolder per attachment, here DAMENU and README.
        Path note = Files.createDirectories(site.resolve("notes/1234"));
        Files.writeString(note.resolve("note.html"), "<h1>Note 1234</h1>\n<p>Host checks as a menu.</p>\n");
        Files.copy(new File(DaHome.PROJECT, "menus/host.xml").toPath(),
            Files.createDirectories(note.resolve("DAMENU")).resolve("1234_menus.xml"));
        Files.writeString(Files.createDirectories(note.resolve("README")).resolve("readme.txt"), "read me first\n");
        server = new ProcessBuilder(new File(DaHome.PROJECT, "stubs/support_site/start_site.sh").getCanonicalPath(),
            site.resolve("notes").toString(), "me@example.com", "s3cret").redirectErrorStream(true)
            .redirectOutput(site.resolve("site.log").toFile()).start();
        // Polls up to 120 times, 250 ms apart, about 30 seconds in all; the first accepted
        // connection ends the wait.
        for (int i = 0; i < 120; i++)
        {
            try (Socket probe = new Socket("localhost", 443))
            {
                return;
            }
            catch (Exception notYet)
            {
                Thread.sleep(250);
            }
        }
        // If the port never opens, the site log is shown in the failure.
        throw new AssertionError("the site did not start: " + Files.readString(site.resolve("site.log")));
    }

    @AfterAll
    static void stopSite()
    {
        server.destroy();
    }

    private File home() throws Exception
    {
        File home = DaHome.create(folder);
        // APPEND keeps the generated properties and adds the user id; tests that need the password
        // set it separately.
        Files.writeString(new File(home, "config/da.properties").toPath(), "DA.mos_userid=me@example.com\n",
            java.nio.file.StandardOpenOption.APPEND);
        return home;
    }

    private static Map<String, String> trust()
    {
        Map<String, String> env = new HashMap<String, String>();
        // The truststore under notes/.site, written by the site script, lets the da.sh JVM accept
        // the site's certificate for localhost.
        env.put("DA_JAVA_OPTS", "-Djavax.net.ssl.trustStore=" + site.resolve("notes/.site/truststore.p12")
            + " -Djavax.net.ssl.trustStorePassword=changeit");
        return env;
    }

    @Test
    void noteAndBothAttachmentsAreSaved() throws Exception
    {
        File home = home();

        // The password goes to the wallet first. Then note 1234 is fetched with all its
        // attachments, and note 9999 is asked for, which the site does not hold.
        String out = DaHome.runDaSh(home, trust(), "system set_wallet_property DA.mos_password\ns3cret\n"
            + "system mos_download note_id=1234 options=all_attachments\nsystem mos_download note_id=9999\ne\n");

        File downloads = new File(home, "output/downloads");
        String[] saved = downloads.list();
        Arrays.sort(saved);
        // Exactly the note page and both attachments land in output/downloads; the order of list
        // is unspecified, hence the sort.
        assertEquals("[1234.html, 1234_menus.xml, readme.txt]", Arrays.toString(saved), out);
        assertTrue(Files.readString(new File(downloads, "1234.html").toPath()).contains("Host checks as a menu."));
        assertEquals("read me first\n", Files.readString(new File(downloads, "readme.txt").toPath()));
        // The missing note gets a message pointing to a login page rather than a saved file.
        assertTrue(out.contains("note_id=9999 is accessible by logininto: http://localhost\n"), out);
    }

    @Test
    void mosMenusDownloadsTheMenuAndRunsIt() throws Exception
    {
        File home = home();
        // The wallet password is stored in a run of its own, so the -mos_menus run does not prompt
        // for it.
        DaHome.runDaSh(home, "system set_wallet_property DA.mos_password\ns3cret\ne\n");

        // -mos_menus downloads the note's menu file and opens it; 1 and the blank line run an item
        // from it.
        String out = DaHome.runDaSh(home, trust(), "1\n\ne\n", "-mos_menus", "1234");

        assertTrue(out.contains("1234_menus.xml created"), out);
        assertTrue(out.contains("Host Diagnostics") && out.contains("Os command execution: Operating system and uptime"), out);
    }

    @Test
    void proxyHostWithoutAPortIsTriedOnPort80() throws Exception
    {
        File home = home();
        // The proxy host has no port, so the download goes through port 80 and must end with the
        // proxy hint.
        Files.writeString(new File(home, "config/da.properties").toPath(), "http.proxyHost=localhost\n",
            java.nio.file.StandardOpenOption.APPEND);
        DaHome.runDaSh(home, "system set_wallet_property DA.mos_password\ns3cret\ne\n");

        // Empty input, since no menu answer is needed once the download fails.
        String out = DaHome.runDaSh(home, trust(), "", "-mos_menus", "1234");

        assertTrue(out.contains("Please check your proxy setting in config/da.properties"), out);
    }

    @Test
    void wrongPasswordIsALoginFailure() throws Exception
    {
        File home = home();

        // No wallet password is set here, so the prompt takes wrong from input; the failed login
        // must leave no note file behind.
        String out = DaHome.runDaSh(home, trust(), "wrong\n", "-mos_menus", "1234");

        assertTrue(out.contains("ERROR: Login Failure"), out);
        assertFalse(new File(home, "output/downloads/1234.html").exists());
    }
}
