/*
 * Runs the SQL*Plus jobs from the shell, and runs one OS command directly through
 * SqlplusApplicationImpl. The shell tests pipe one sqlplus command per line into a working home
 * from DaHome, then assert on the whole captured output: the tool version, query results,
 * credential errors and the shipped script run.
 */
package oracle.sysman.da.apps;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;

import oracle.sysman.da.DaHome;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SQL*Plus jobs on a stand-in database home, from the shell.
 */
class SqlplusJobsTest
{
    @TempDir
    Path folder;

    @Test
    void connectRunsTheStatementsAndChecksTheCredentials() throws Exception
    {
        Map<String, String> env = DaHome.oracleHome(folder);

        // Each line opens a fresh connection. The first creates and fills a table, and the fourth
        // reads it back as the same user. The last line uses a wrong password, so the logon is
        // refused and the statement after it has no session.
        String out = DaHome.runDaSh(DaHome.create(folder), env, "sqlplus version\n"
            + "sqlplus connect scott/TIGER; create table notes (id integer, txt varchar2(20)); insert into notes values (7, 'first note');\n"
            + "sqlplus connect system/manager; select table_name from user_tables;\n"
            + "sqlplus connect scott/TIGER; select id, txt from notes;\n"
            + "sqlplus connect scott/wrong; select * from notes;\ne\n");

        assertTrue(out.contains("\n19.3.0.0.0\n"), out);
        assertTrue(out.contains("ID TXT\n-- ----------\n 7 first note\n"), out);
        assertTrue(out.contains("ORA-01017: invalid username/password; logon denied"), out);
        assertTrue(out.contains("SP2-0640: Not connected"), out);
        // The system password is given in the connect string, so no password prompt may be shown.
        assertFalse(out.contains("SQL*Plus password of the system user"), out);
    }

    @Test
    void sqlfileRunsTheShippedScript() throws Exception
    {
        Map<String, String> env = DaHome.oracleHome(folder);

        String out = DaHome.runDaSh(DaHome.create(folder), env, "sqlplus sqlfile\ne\n");

        assertTrue(out.contains("runsql.sql"), out);
        assertTrue(out.contains("OBJECT_NAME OBJECT_TYPE\n----------- -----------\nDEPT        TABLE\n"), out);
    }

    @Test
    void commandWritingOnlyToStandardErrorIsShown() throws Exception
    {
        DaHome.prepareWorkingHome();

        // The command writes only to standard error, yet runCommand must still return that text
        // under a STDERR:: marker.
        String out = new SqlplusApplicationImpl().runCommand("echo ORA-12154 >&2");

        assertTrue(out.contains("STDERR::") && out.contains("ORA-12154"), out);
    }
}
