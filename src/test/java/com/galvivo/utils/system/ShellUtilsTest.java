/*
 * Runs a shell command that prints 100000 lines and checks that it exits with code 0 and that its
 * captured output ends with the final two lines.
 */
package com.galvivo.utils.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShellUtilsTest {

    @Test(timeout = 30000)
    public void outputLargerThanThePipeIsReadWhole() {
        ShellUtils.CommandResult result = ShellUtils.execCommand(new String[] {"seq 1 100000"}, false, true);
        assertEquals(0, result.exitCode);
        // The output must end with the last two lines joined by the platform line separator and no
        // trailing one, so output that is cut short fails here.
        assertTrue(result.successMsg.endsWith("99999" + System.getProperty("line.separator") + "100000"));
    }
}
