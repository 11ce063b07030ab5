/*
 * clear sets stageId and calls finishLevel directly, so no level is played, then waits for the map
 * (14) or the story (13). Clearing stage 1 opens stage 2 but leaves stage 1's own flag unset.
 * Stage 3 opens chapter 1 and shows its story only the first time, and four clears total 200
 * honor.
 */
package app.state;

import static app.game.ProgramA.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnlockOrderTest {
    static void clear(int stageId, int nextState) {
        GameScreen.stageId = stageId;
        Level.world().finishLevel();
        waitState(nextState);
    }

    @Test
    public void aClearOpensTheNextLevelAndTheNextChapterWithItsStory() {
        start();
        clear(1, 14);
        assertArrayEquals(new int[] {1, 0, 1, 0}, GameConfig.firstChapterFlags);
        clear(3, 13);
        assertArrayEquals(new int[] {1, 0, 0, 0}, GameConfig.secondChapterFlags);
        press(FIRE);
        waitState(14);
        clear(3, 14);
        clear(7, 14);
        assertArrayEquals(new int[] {1, 0, 0, 0}, GameConfig.secondChapterFlags);
        assertEquals(200, Screen.honor);
    }
}
