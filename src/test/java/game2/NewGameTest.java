/*
 * Chooses new game and, at the difficulty prompt (state 23), picks the locked second entry, which
 * gives state 15. It then goes back and starts the first entry at difficulty 0.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static prividex.ProgramB.*;

import org.junit.Test;

public class NewGameTest {
    @Test
    public void newGameAsksTheDifficultyRefusesTheLockedVeteranAndStartsTheRookie() {
        title(LEFT_SOFT);
        menu(0);
        waitState(23);
        press(DOWN);
        press(FIRE);
        waitState(15);
        press(RIGHT_SOFT);
        waitState(23);
        press(UP);
        press(FIRE);
        waitState(17);
        waitState(18);
        assertEquals(0, Screen.difficulty);
    }
}
