/*
 * Runs the RDA jobs and checks them through the shell, RdaCli, DaCollector and the RdaToXml
 * converter. Shell and CLI tests run as separate programs against a working home made by
 * DaHome.create, and they read the printed text and the report files left under output/rda. The
 * XML test calls RdaToXml in process on hand-written report files. It needs
 * DaHome.prepareWorkingHome first, because no program is started to set up the home.
 */
package oracle.sysman.da.apps;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import oracle.sysman.da.DaHome;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The RDA jobs on a stand-in database home: the shell, RdaCli and DaCollector.
 */
class RdaJobsTest
{
    @TempDir
    Path folder;

    @Test
    void moduleRunIsSummarizedAndItsReportsViewed() throws Exception
    {
        Map<String, String> env = DaHome.oracleHome(folder);
        File home = DaHome.create(folder);

        // The first line runs two modules, and summary lists what they collected. The third line
        // reruns the same modules with view_existing_output=true and fixed file names, so the
        // existing reports are shown under those names.
        String out = DaHome.runDaSh(home, env, "rda run_module=OS,NET\nrda summary\n"
            + "rda run_module=OS,NET file_output=OS_NET_OS.txt,OS_NET_NET.txt view_existing_output=true\n\n\n\n\ne\n");

        // The module list becomes the folder and index name: run_module=OS,NET gives
        // output/rda/OS_NET/output/OS_NET__index.txt.
        File index = new File(home, "output/rda/OS_NET/output/OS_NET__index.txt");
        assertTrue(index.isFile());
        assertTrue(out.contains("DA_DIR_COLLECTED=" + index.getParent()), out);
        assertTrue(out.contains("COLLECTION SUMMARY: \n  Operating system\n  Network\n"), out);
        assertTrue(out.contains("File Collected: OS_NET_OS.txt") && out.contains("File Collected: OS_NET_NET.txt"), out);
        // A viewed report must hold this machine's host name, which shows the report content
        // itself is printed and not just its file name.
        assertTrue(out.contains("Value : " + java.net.InetAddress.getLocalHost().getHostName()), out);
    }

    @Test
    void profilesAndModulesAreListedInTheirColumns() throws Exception
    {
        String out = DaHome.runDaSh(DaHome.create(folder), DaHome.oracleHome(folder),
            "rda get_profile_list\nrda get_module_list\nrda version\ne\n");

        // Profiles are listed as a padded name column followed by a comma-separated module list,
        // and modules as a short code followed by a description.
        assertTrue(out.contains("\n  DB_Assessment         OS, NET, PROC, ENV, OH, DB, ADR\n"), out);
        assertTrue(out.contains("\n  NET   Network: "), out);
        assertTrue(out.contains("\n8.00.1\n"), out);
    }

    @Test
    void reportsOfAStudyFolderBecomeWellFormedXml() throws Exception
    {
        DaHome.prepareWorkingHome();
        // The report starts with a Module/Report header comment, then a section title, a table
        // whose header row holds "Name $", one data row with an ampersand, and a verbatim block.
        Files.writeString(folder.resolve("RDA_OS.txt"), "<!-- Module:OS Report:OS_Report Owner: -->\n---+ Memory\n"
            + "|*Name $*|*Value*|\n|A&B|1|\n<verbatim>\nfree text\n</verbatim>\n");
        // A report marked Report:Skipped in an S3DB_ file must not reach the XML.
        Files.writeString(folder.resolve("S3DB_x.txt"), "<!-- Module:DB Report:Skipped -->\n");

        String xml = oracle.sysman.da.utils.RdaToXml.getRdaXml(folder + "/", false).toString();

        // The header cell "Name $" turns into the element Name_, the ampersand is escaped as
        // &amp;, and verbatim text is kept.
        assertTrue(xml.contains("<Memory>\n  <row>\n    <Name_>A&amp;B</Name_>") && xml.contains("free text") && !xml.contains("Skipped"), xml);
        // The result may hold several top-level elements, so it is wrapped in one root before
        // parsing. A parse error throws and fails the test.
        javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new org.xml.sax.InputSource(new java.io.StringReader("<all>" + xml + "</all>")));
    }

    @Test
    void rdaCliAndDaCollectorRunTheCollections() throws Exception
    {
        Map<String, String> env = DaHome.oracleHome(folder);
        File home = DaHome.create(folder);

        String help = DaHome.runProgram(home, env, "", "oracle.sysman.da.cli.RdaCli", "-h");
        String status = DaHome.runProgram(home, env, "", "oracle.sysman.da.cli.RdaCli", "-rda_status", "-rda_summary");
        String profile = DaHome.runProgram(home, env, "", "oracle.sysman.da.cli.RdaCli", "-rda_run_profile", "Host_Assessment");
        String modules = DaHome.runProgram(home, env, "", "oracle.sysman.da.cli.RdaCli", "-rda_run_modules", "OS", "NET", "-collect_ocm");
        String collector = DaHome.runProgram(home, env, "", "oracle.sysman.da.cli.DaCollector", "-status");
        // This run's output is not kept; its effect is checked through the DB_Assessment report
        // file read below.
        DaHome.runProgram(home, env, "", "oracle.sysman.da.cli.RdaCli", "-rda_collect");

        assertTrue(help.contains("run_module=<module>"), help);
        assertTrue(status.contains("No issues found"), status);
        assertTrue(collector.contains("RDA setup properly.") && collector.contains("OCM setup properly."), collector);
        assertTrue(profile.contains("output/rda/Host_Assessment/output"), profile);
        assertTrue(modules.contains("Running OCM collection: ") && modules.contains("Running module OS\nRunning module NET\nReport index"), modules);
        String database = Files.readString(new File(home, "output/rda/DB_Assessment/output/DB_Assessment_DB.txt").toPath());
        assertTrue(database.contains("orcl          OPEN"), database);
    }
}
