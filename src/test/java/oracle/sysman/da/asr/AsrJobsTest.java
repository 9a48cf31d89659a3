/*
 * Runs AsrSetup and AsrCollector as separate programs against a database home. It checks stored
 * credentials, which events map to a collection, the zip each collection writes, and uploads to
 * the support_service folder, with one subfolder per SR number. setUp gives every test a home
 * whose event is an ORA-600 text. The asr helper runs the collector with empty input, and uploaded
 * lists what reached an SR folder.
 */
package oracle.sysman.da.asr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.ZipFile;

import oracle.sysman.da.DaHome;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * AsrSetup and AsrCollector on a stand-in database home, uploading to its support service folder.
 */
class AsrJobsTest
{
    @TempDir
    Path folder;

    private Map<String, String> env;

    private File home;

    @BeforeEach
    void setUp() throws Exception
    {
        env = DaHome.oracleHome(folder, "ORA-600 [kskthewt]");
        home = DaHome.create(folder);
    }

    private String asr(String... args) throws Exception
    {
        // Standard input is empty, so any prompt the collector shows gets end of input.
        return DaHome.runProgram(home, env, "", "oracle.sysman.da.asr.AsrCollector", args);
    }

    private String[] uploaded(String sr)
    {
        String[] files = folder.resolve("support_service/" + sr).toFile().list();
        // File.list returns null when the SR folder was never created, so a skipped upload counts
        // as zero files instead of failing.
        return files == null ? new String[0] : files;
    }

    @Test
    void adrEventIsPackagedAndUploadedWithTheStoredCredentials() throws Exception
    {
        // The password is piped on standard input as the answer to the prompt shown.
        String setup = DaHome.runProgram(home, env, "s3cret\n", "oracle.sysman.da.asr.AsrSetup", "-id", "user@example.com", "-pwd", "x");
        assertTrue(setup.contains("Enter your MOS password"), setup);
        assertTrue(Files.readString(new File(home, "config/user.properties").toPath()).contains("DA.asr_mos_userid=user@example.com"));
        // The piped password text must not appear in da.properties, while the user id is kept in
        // user.properties.
        assertFalse(Files.readString(new File(home, "config/da.properties").toPath()).contains("s3cret"));

        String out = asr("-collect", "-target", "oracle_database", "-error", "ORA-600", "-sr_number", "3-1234567",
            "-output_path", folder.resolve("ora600.zip").toString());
        String skipped = asr("-collect", "-target", "oracle_database", "-error", "ORA-600", "-sr_number", "3-555",
            "-output_path", folder.resolve("skip.zip").toString(), "-skip_upload");

        assertTrue(out.contains("OK: File " + folder.resolve("ora600.zip") + " uploaded for SR: 3-1234567"), out);
        assertEquals("ora600.zip", uploaded("3-1234567")[0]);
        try (ZipFile zip = new ZipFile(folder.resolve("ora600.zip").toFile()))
        {
            // The inner file name is built from the error code without its dash, a number and
            // COM_1: ORA-600 gives ORA600_<digits>_COM_1.zip.
            assertTrue(zip.entries().nextElement().getName().matches("ORA600_\\d+_COM_1\\.zip"));
        }
        assertTrue(skipped.contains("DA_FILE_COLLECTED="), skipped);
        // -skip_upload still writes the file, reported as DA_FILE_COLLECTED, but creates nothing
        // under the SR folder.
        assertEquals(0, uploaded("3-555").length);

        // The returned map is ignored. The same folder is prepared again with an ORA-7445 event,
        // and env still points at it.
        DaHome.oracleHome(folder, "ORA-7445 [kgh]");
        String incident = asr("-collect", "-target", "oracle_database", "-error", "ORA-7445", "-sr_number", "3-7445001",
            "-extra_args", "2", "-output_path", folder.resolve("ora7445.zip").toString());
        assertTrue(incident.contains("OK: File " + folder.resolve("ora7445.zip") + " uploaded for SR: 3-7445001"), incident);
        try (ZipFile zip = new ZipFile(folder.resolve("ora7445.zip").toFile()))
        {
            assertTrue(zip.entries().nextElement().getName().matches("ORA7445_\\d+_COM_1\\.zip"));
        }
    }

    @Test
    void rdaAndOsEventsCollectAndUpload() throws Exception
    {
        // Without piped input, -pwd only shows the prompt. The next run supplies the password.
        String setup = DaHome.runProgram(home, env, "", "oracle.sysman.da.asr.AsrSetup", "-id", "user@example.com", "-pwd");
        assertTrue(setup.contains("Enter your MOS password"), setup);
        DaHome.runProgram(home, env, "s3cret\n", "oracle.sysman.da.asr.AsrSetup", "-id", "user@example.com", "-pwd", "x");
        File map = new File(home, "menus/asr_error_collection_map.xml");
        // A new map entry is added just before the closing tag. It ties target host and code
        // OS-0001 to an rda collection with run_profile=Host_Assessment.
        Files.writeString(map.toPath(), Files.readString(map.toPath()).replace("</asr_error_collection_map>",
            "<collect_asr_event><targetCollectorType>host</targetCollectorType><errorCode>OS-0001</errorCode><errorMessage>null</errorMessage>"
                + "<diagCollectorType>rda</diagCollectorType><diagCollectorArgs>run_profile=Host_Assessment</diagCollectorArgs>"
                + "</collect_asr_event></asr_error_collection_map>"));
        String profile = asr("-collect", "-target", "host", "-error", "OS-0001", "-sr_number", "3-6",
            "-output_path", folder.resolve("host.zip").toString());
        assertTrue(profile.contains("uploaded for SR: 3-6"), profile);

        // ORA-700 together with this message selects an rda collection. It covers the OS and DB
        // modules, which gives the RDA.OS_DB_ entry prefix checked below.
        String rda = asr("-collect", "-target", "oracle_database", "-error", "ORA-700", "-error_msg", "kskthewt:badstate2",
            "-sr_number", "3-7", "-output_path", folder.resolve("ora700.zip").toString());
        String os = asr("-collect", "-target", "j2ee_application", "-error", "BEA-000383", "-sr_number", "3-8",
            "-output_path", folder.resolve("bea.zip").toString());

        assertTrue(rda.contains("COLLECTION SUMMARY: \n  Operating system\n  Database\n"), rda);
        assertEquals("ora700.zip", uploaded("3-7")[0]);
        try (ZipFile zip = new ZipFile(folder.resolve("ora700.zip").toFile()))
        {
            assertTrue(zip.entries().nextElement().getName().startsWith("RDA.OS_DB_"));
        }
        assertTrue(os.contains("uploaded for SR: 3-8"), os);
        try (ZipFile zip = new ZipFile(folder.resolve("bea.zip").toFile()))
        {
            // The j2ee_application event collects OS data. Its os_event.txt must include a
            // MemTotal line.
            assertTrue(new String(zip.getInputStream(zip.getEntry("os_event.txt")).readAllBytes()).contains("MemTotal"));
        }
    }

    @Test
    void eventsWithoutARecordAreNotCollected() throws Exception
    {
        // Three unmatched cases are tried: a code with no entry, a known code with a different
        // message, and an unknown code on the host target.
        String unknownCode = asr("-collect", "-target", "oracle_database", "-error", "ORA-1555", "-skip_upload");
        String otherMessage = asr("-collect", "-target", "oracle_database", "-error", "ORA-700", "-error_msg", "other", "-skip_upload");
        String lastTarget = asr("-collect", "-target", "host", "-error", "OCM-9999", "-skip_upload");

        for (String out : new String[] { unknownCode, otherMessage, lastTarget })
        {
            assertTrue(out.contains("ERROR: Not a valid target|error code combination"), out);
        }
        // A rejected combination must neither leave any output under output/rda nor report a
        // finished collection.
        assertFalse(new File(home, "output/rda").list().length > 0 || lastTarget.contains("Collection done."), lastTarget);
    }

    @Test
    void statusAndHelp() throws Exception
    {
        String status = asr("-asr_status");
        String help = asr("-help");

        assertTrue(status.contains("RDA setup properly.") && status.contains("OCM setup properly."), status);
        assertTrue(help.contains("java AsrCollector -collect -target oracle_database -error ORA-700 -error_msg kskthewt:badstate2"), help);
        // Printing help must not raise any warning.
        assertFalse(help.contains("WARNING"), help);
    }
}
