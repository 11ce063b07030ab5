/*
 * verifyTable0 and verifyTable1 return false on the tables as set up, and true once one entry of
 * each table is changed.
 */
package app.state;

import static app.game.ProgramA.start;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChecksTest {
    @Test
    public void theTableChecksReportAChangedTable() {
        start();
        assertEquals(false, GameScreen.verifyTable0());
        assertEquals(false, GameScreen.instance.verifyTable1());
        GameScreen.cheatKeys[0]++;
        Screen.grenadeCosts[1] = 0;
        assertEquals(true, GameScreen.verifyTable0());
        assertEquals(true, GameScreen.instance.verifyTable1());
    }
}
