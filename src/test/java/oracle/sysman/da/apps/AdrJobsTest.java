/*
 * Runs the adr jobs end to end on a database home laid out by DaHome.oracleHome with the listed
 * incidents. The tests either pipe menu commands into da.sh or start AdrCli through
 * DaHome.runProgram. They check the printed text and the zips that are produced, and each test
 * builds its own homes inside a fresh TempDir.
 */
package oracle.sysman.da.apps;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import oracle.sysman.da.DaHome;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ADR jobs on a stand-in database home, from the shell and from AdrCli.
 */
class AdrJobsTest
{
    /**
     * JUnit gives each test a new folder, so the database home and DA_HOME of one test never see
     * another test's output.
     */
    @TempDir
    Path folder;

    @Test
    void summaryListsTheIncidentsAndDetailAddsTheNewestTrace() throws Exception
    {
        // The incidents are created in the order given, so they get IDs 1 and 2 as the assertions
        // below expect.
        Map<String, String> env = DaHome.oracleHome(folder, "ORA-600 [kskthewt]", "ORA-7445 [kghalo]");

        // The whole input is written and closed before the output is read, so the commands run one
        // after another in that order.
        String out = DaHome.runDaSh(DaHome.create(folder), env, "adr version\nadr summary\nadr summary detail\n\ne\n");

        assertTrue(out.contains("Incident ID: 1\nCreated: 20"), out);
        assertTrue(out.contains("Error: ORA-600\n"), out);
        assertTrue(out.contains("Incident ID: 2\n"), out);
        assertTrue(out.contains("Error: ORA-7445\n"), out);
        // Only the detail summary prints this creation line for incident 2.
        assertTrue(out.contains("Incident 2 created: ORA-7445 [kghalo]"), out);
        assertTrue(out.contains("\n19.3.0.0.0\n"), out);
    }

    @Test
    void collectPackagesTheNewestIncidentUntilNoneIsLeft() throws Exception
    {
        Map<String, String> env = DaHome.oracleHome(folder, "ORA-600 [kskthewt]", "ORA-7445 [kghalo]");
        File home = DaHome.create(folder);

        String out = DaHome.runDaSh(home, env, "adr collect\nadr show_incident_all BASIC ALL\nadr show_alert_all 20\n"
            + "adr ips_create_gen_fin 1\nadr purge_inc 1\nadr purge_inc 2\nadr collect\nadr purge\nadr show_control\ne\n");

        // The first collect packages incident 2, the newest, so its zip name carries ORA7445; the
        // pattern captures the full path that is opened below.
        Matcher zip = Pattern.compile("DA_FILE_COLLECTED=(\\S+ORA7445_\\d+_COM_1\\.zip)").matcher(out);
        assertTrue(zip.find(), out);
        List<String> entries = new ArrayList<String>();
        try (ZipFile z = new ZipFile(zip.group(1)))
        {
            z.stream().forEach(e -> entries.add(e.getName()));
        }
        assertTrue(entries.contains("metadata.xml") && entries.contains("diag/rdbms/orcl/orcl/incident/incdir_2/incident.txt"),
            entries.toString());
        // Collected zips are written under the home's output/adr folder.
        assertTrue(zip.group(1).startsWith(new File(home, "output/adr").getPath()));
        assertTrue(out.contains("ERROR_MESSAGE                 ORA-600 [kskthewt]"), out);
        assertTrue(out.contains("Errors in file"), out);
        // This zip comes from ips_create_gen_fin 1, which packages incident 1 before it is purged.
        assertTrue(out.matches("(?s).*DA_FILE_COLLECTED=\\S+ORA600_\\d+_COM_1\\.zip.*"), out);
        // After purge_inc has removed both incidents, the second collect finds nothing to package.
        assertTrue(out.contains("No incidents available to package."), out);
        // purge_inc 1 removes the incident's folder from the diagnostic tree on disk.
        assertFalse(new File(env.get("ORACLE_HOME"), "base/diag/rdbms/orcl/orcl/incident/incdir_1").exists());
        // show_control has to print a row under the LAST_MANUPRG_TIME heading: a number, then 720
        // and 8760, then a value that starts with 20.
        assertTrue(out.matches("(?s).*LAST_MANUPRG_TIME.*\\n\\d+ +720 +8760 +\\S+ \\S+ +20\\d\\d-.*"), out);
    }

    @Test
    void adrCliRunsFromTheProgramHome() throws Exception
    {
        Map<String, String> env = DaHome.oracleHome(folder, "ORA-600 [kskthewt]");
        File home = DaHome.create(folder);

        // Each call starts a fresh JVM that first sources the environment written by DaDiscovery,
        // with nothing piped in.
        String summary = DaHome.runProgram(home, env, "", "oracle.sysman.da.cli.AdrCli", "-summary");
        String topic = DaHome.runProgram(home, env, "", "oracle.sysman.da.cli.AdrCli", "-adr_help_topic", "SHOW");
        String collect = DaHome.runProgram(home, env, "", "oracle.sysman.da.cli.AdrCli", "-collect");

        assertTrue(summary.contains("Incident ID: 1") && summary.contains("Error: ORA-600"), summary);
        assertTrue(topic.contains("SHOW INCIDENT [-mode BRIEF|BASIC|DETAIL]"), topic);
        assertTrue(collect.matches("(?s).*DA_FILE_COLLECTED=\\S+ORA600_\\d+_COM_1\\.zip.*"), collect);
    }

    @Test
    void missingAdrHomeIsReportedNotSentToAdrci() throws Exception
    {
        Map<String, String> env = DaHome.oracleHome(folder, "ORA-600 [kskthewt]");
        // With this metadata path deleted, show_problem must print the error line, and the
        // NOT_FOUND text must not appear.
        new File(env.get("ORACLE_HOME"), "base/diag/rdbms/orcl/orcl/metadata").delete();

        String out = DaHome.runDaSh(DaHome.create(folder), env, "adr show_problem\ne\n");

        assertTrue(out.contains("ERROR: Unable to locate the adrci executable"), out);
        assertFalse(out.contains("NOT_FOUND"), out);
    }
}
