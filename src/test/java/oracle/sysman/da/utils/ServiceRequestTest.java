/*
 * Drives the da shell and a main class against a temporary home whose support service is the
 * support_service folder in the test's temporary folder. It checks uploads to a service request
 * and the creation of draft service requests, both by console output and by the files left in that
 * folder. DaHome sets up the environment and the home, and the support user id is appended to
 * config/da.properties before each run.
 */
package oracle.sysman.da.utils;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

import oracle.sysman.da.DaHome;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Uploads to service requests and draft service requests, against the support service stand-in
 * folder of a stand-in database home.
 */
class ServiceRequestTest
{
    @TempDir
    Path folder;

    @Test
    void sessionPackageIsUploadedOnceToItsServiceRequest() throws Exception
    {
        Map<String, String> env = DaHome.oracleHome(folder);
        File home = DaHome.create(folder);
        Files.writeString(new File(home, "config/da.properties").toPath(), "DA.mos_userid=me@example.com\n",
            java.nio.file.StandardOpenOption.APPEND);

        // The same session package is uploaded three times in one shell run. The first upload is
        // refused because the wallet holds no password yet. After set_wallet_property, whose next
        // input line is the secret, the second upload succeeds, and the third repeats the same
        // file name.
        String out = DaHome.runDaSh(home, env, "host echo one\nsystem upload srNumber=3-1234567 uploadFile=default session\n"
            + "system set_wallet_property DA.mos_password\ns3cret\n"
            + "system upload srNumber=3-1234567 uploadFile=default session\n"
            + "system upload srNumber=3-1234567 uploadFile=default session\ne\n");

        assertTrue(out.contains("Failed to upload due to invalid inputs:  Mos Password not valid length"), out);
        assertTrue(out.contains("OK: 100% Complete"), out);
        assertTrue(out.contains("ERROR: Dupliicate file - Filename already exists within SR"), out);
        // Only one file reaches the request's folder, and its name turns the number's dash into an
        // underscore: DA_3_1234567_ followed by digits.
        File[] uploaded = folder.resolve("support_service/3-1234567").toFile().listFiles();
        assertTrue(uploaded.length == 1 && uploaded[0].getName().matches("DA_3_1234567_\\d+\\.zip"));
    }

    @Test
    void draftServiceRequestsFromTheShellAndTheMain() throws Exception
    {
        Map<String, String> env = DaHome.oracleHome(folder);
        File home = DaHome.create(folder);
        Files.writeString(new File(home, "config/da.properties").toPath(), "DA.mos_userid=me@example.com\nDA.mos_csi=1234\n",
            java.nio.file.StandardOpenOption.APPEND);

        // Drafts are numbered from 3-1000001 upward, taking the first number that has no file yet.
        // So the shell's draft gets 3-1000001 and the later run of the main class gets 3-1000002.
        String shell = DaHome.runDaSh(home, env, "system set_wallet_property DA.mos_password\ns3cret\n"
            + "system create_draft_sr description=disk full on host\ne\n");
        String main = DaHome.runProgram(home, env, "", "oracle.sysman.da.utils.CreateDraftServiceRequest", "-metalink_id",
            "me@example.com", "-metalink_pw", "s3cret", "-csi", "4321", "-country_code", "826", "-description", "db down");

        assertTrue(shell.contains("Created SR: 3-1000001"), shell);
        assertTrue(main.contains("OK: 3-1000002"), main);
        Properties draft = new Properties();
        draft.load(Files.newInputStream(folder.resolve("support_service/drafts/3-1000001.properties")));
        // The shell's draft takes its csi, 1234, from DA.mos_csi in da.properties, not the 4321
        // passed to the main class.
        assertTrue("disk full on host".equals(draft.getProperty("description")) && "1234".equals(draft.getProperty("csi")),
            draft.toString());
    }
}
