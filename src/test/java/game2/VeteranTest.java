/*
 * Clears stage 16 and checks the ending story (page 4) and the veteran unlock. It then goes back
 * to the title and starts a new game on the now-open second difficulty.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static prividex.ProgramB.*;

import org.junit.Test;

public class VeteranTest {
    @Test
    public void clearingTheLastStageShowsTheEndingAndOpensTheVeteranDifficulty() {
        Play.play(16);
        Play.clear();
        Play.leaveResults();
        waitState(13);
        assertEquals(4, GameCanvas2.storyPage);
        assertEquals(1, Screen.veteranUnlocked);
        press(FIRE);
        waitState(14);
        press(RIGHT_SOFT);
        waitState(2);
        ready();
        // The title's menu stays open on entry 1, continue; entry 0 is the new game.
        press(UP);
        ready();
        press(FIRE);
        waitState(23);
        press(DOWN);
        press(FIRE);
        // Reaching state 17 instead of 15 shows the veteran entry is no longer refused.
        waitState(17);
        assertEquals(1, Screen.difficulty);
    }
}
