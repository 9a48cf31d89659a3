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

        RunOSCommandObj result = OsUtils.runOSCommand(new String[] { "seq 1 200000; echo done >&2" }, null, ".");

        StringBuilder expected = new StringBuilder();
        for (int i = 1; i <= 200000; i++)
        {
            expected.append(i).append('\n');
        }
        assertEquals(0, result.getExitvalue());
        assertEquals(expected.toString(), result.getStdOut());
        assertEquals("done\n", result.getErrorMsg());
        assertEquals(5, result.getStdErrSize());
    }

    @Test
    void failingCommandKeepsItsExitValueAndError() throws Exception
    {
        OsUtils utils = new OsUtils();
        utils.setUseShell(true);

        RunOSCommandObj result = OsUtils.runOSCommand(new String[] { "echo partial; echo broken >&2; exit 3" }, null, ".");

        assertEquals(3, result.getExitvalue());
        assertEquals("partial\n", result.getStdOut());
        assertTrue(result.getErrorMsg().contains("broken"));
    }
}
