/*
 * Drives finishStage directly to check unlocking. Clearing stage 1 opens stage 2. Clearing stage 4
 * opens chapter 2 and shows its story (state 13) only the first time. Clearing stage 11 opens
 * stage 12 but not the veteran.
 */
package game2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static prividex.ProgramB.*;

import org.junit.Test;

public class UnlockOrderTest {
    /**
     * Sets stageId and finishes that stage without playing it, then waits for the following state.
     */
    static void clear(int stageId, int nextState) {
        GameCanvas2.stageId = stageId;
        Play.world().finishStage();
        waitState(nextState);
    }

    @Test
    public void aClearOpensTheNextStageAndTheNextChapterWithItsStoryOnce() {
        start();
        clear(1, 14);
        assertArrayEquals(new int[] {1, 1, 0, 0}, GameData.chapter1Open);
        clear(4, 13);
        assertEquals(1, GameCanvas2.storyPage);
        assertArrayEquals(new int[] {1, 0, 0, 0}, GameData.chapter2Open);
        press(FIRE);
        waitState(14);
        // A second clear of stage 4 goes straight to the map, so the story shows once.
        clear(4, 14);
        clear(11, 14);
        assertArrayEquals(new int[] {0, 0, 0, 1}, GameData.chapter3Open);
        assertEquals(0, Screen.veteranUnlocked);
    }
}
