/*
 * Clears stage 1 with 100 medals to reach 120, then buys an hp upgrade in the shop (states 9 to
 * 12) for 100. The purchase is saved, and the next stage starts with 150 hp.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static prividex.ProgramB.*;

import org.junit.Test;

public class UpgradeTest {
    @Test
    public void medalsBuyAnUpgradeThatIsSavedAndChangesThePlay() {
        Play.play(1);
        Screen.medals = 100;
        Play.clear();
        Play.leaveResults();
        waitState(14);
        assertEquals(120, Screen.medals);
        press(FIRE);
        waitState(10);
        press(LEFT_SOFT);
        waitState(9);
        press(FIRE);
        assertEquals(1, Screen.hpLevel);
        assertEquals(20, Screen.medals);
        // Zeroed so that loadData shows the purchase was saved.
        Screen.hpLevel = 0;
        GameCanvas2.loadData();
        assertEquals(1, Screen.hpLevel);
        press(FIRE);
        waitState(11);
        press(RIGHT_SOFT);
        waitState(9);
        // Changing hpLevel by hand makes the same fire press lead to state 12 instead of 11; it is
        // set back to 1 before playing.
        Screen.hpLevel = 2;
        press(FIRE);
        waitState(12);
        press(RIGHT_SOFT);
        waitState(9);
        Screen.hpLevel = 1;
        press(RIGHT_SOFT);
        waitState(14);
        press(FIRE);
        waitState(18);
        sleep(300);
        assertEquals(150, GameData.hp);
    }
}
