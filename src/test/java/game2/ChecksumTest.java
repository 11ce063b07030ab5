/*
 * checkChecksum4 and checkChecksum10 return false on the tables as set up, and true once tileData
 * and itemCosts each have one entry changed.
 */
package game2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static prividex.ProgramB.*;

import org.junit.Test;

public class ChecksumTest {
    @Test
    public void theChecksReportATableChangedSinceItWasSetUp() {
        start();
        assertFalse(GameCanvas2.checkChecksum4());
        assertFalse(GameCanvas2.checkChecksum10());
        GameCanvas2.tileData[0]++;
        Screen.itemCosts[2]++;
        assertTrue(GameCanvas2.checkChecksum4());
        assertTrue(GameCanvas2.checkChecksum10());
    }
}
