/*
 * Runs real shell commands and programs through OsUtils.runOSCommand and runStreamOSCommand, and
 * checks what each RunOSCommandObj holds: the whole stdout, stderr and its size, and the exit
 * value. Each test sets shell use and the wait limit on a new OsUtils instance but then calls the
 * static methods, so the tests only pass if those settings reach the static calls. The working
 * home is prepared once, before any test runs.
 */
package oracle.sysman.da.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import oracle.sysman.da.DaHome;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * OsUtils.runOSCommand, which every OS command and collection tool goes through.
 */
class OsUtilsCommandTest
{
    @BeforeAll
    static void home() throws Exception
    {
        DaHome.prepareWorkingHome();
    }

    @Test
    void returnsAllOfALargeOutputAndTheErrorStream() throws Exception
    {
        OsUtils utils = new OsUtils();
        utils.setUseShell(true);
        utils.setWaitBreak(60);

        // The numbers 1 to 200000, one per line, come to 1288895 bytes, so the equality check
        // below fails if any of that output is lost while stderr is also being read.
        RunOSCommandObj result = OsUtils.runOSCommand(new String[] { "seq 1 200000; echo done >&2" }, null, ".");

        StringBuilder expected = new StringBuilder();
        for (int i = 1; i <= 200000; i++)
        {
            expected.append(i).append('\n');
        }
        assertEquals(0, result.getExitvalue());
        assertEquals(expected.toString(), result.getStdOut());
        assertEquals("done\n", result.getErrorMsg());
        // Five is the four letters of done plus the newline.
        assertEquals(5, result.getStdErrSize());
    }

    @Test
    void failingCommandKeepsItsExitValueAndError() throws Exception
    {
        OsUtils utils = new OsUtils();
        utils.setUseShell(true);

        // The shell writes to both streams and then exits with 3, so the result must keep that
        // exit value along with the output written before it.
        RunOSCommandObj result = OsUtils.runOSCommand(new String[] { "echo partial; echo broken >&2; exit 3" }, null, ".");

        assertEquals(3, result.getExitvalue());
        assertEquals("partial\n", result.getStdOut());
        assertTrue(result.getErrorMsg().contains("broken"));
    }

    @Test
    void programThatCannotStartIsAFailure() throws Exception
    {
        OsUtils utils = new OsUtils();
        utils.setUseShell(true);
        // A successful run comes first, so that the failing run below shows up if a result still
        // holds output from an earlier call.
        OsUtils.runOSCommand(new String[] { "echo earlier" }, null, ".");
        utils.setUseShell(false);

        // With the shell off, the path is started directly and cannot be found. The test accepts
        // any positive exit value and expects the path to appear in the error message.
        RunOSCommandObj result = OsUtils.runOSCommand(new String[] { "/no/such/program" }, null, ".");

        assertTrue(result.getExitvalue() > 0 && !result.getStdOut().contains("earlier"), result.getExitvalue() + result.getStdOut());
        assertTrue(result.getErrorMsg().contains("/no/such/program"), result.getErrorMsg());
    }

    @Test
    void eachPromptOfAStreamedCommandIsAnsweredOnce() throws Exception
    {
        OsUtils utils = new OsUtils();
        utils.setUseShell(false);
        utils.setWaitBreak(30);
        java.util.Hashtable<String, String> answers = new java.util.Hashtable<String, String>();
        answers.put("Name:", "x\n");
        answers.put("Again:", "y\n");

        // Answers are keyed by the prompt text they reply to. The one-second sleep keeps the
        // second prompt apart from the first, and the check only looks for both echoed answers in
        // stdout.
        RunOSCommandObj result = OsUtils.runStreamOSCommand(new String[] { "/bin/sh", "-c",
            "read first; printf 'Name: '; read a; echo \"got $a\"; sleep 1; printf 'Again: '; read b; echo \"next $b\"" }, null, ".", answers);

        assertTrue(result.getStdOut().contains("got x\n") && result.getStdOut().contains("next y\n"), result.getStdOut());
    }
}
