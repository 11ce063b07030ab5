/*
 * Saves a chosen progress, then overwrites the in-memory copy. Continue (menu entry 0) must load
 * the saved flags and honor back. A new game from the title must reset them to chapter 0, level 0
 * alone.
 */
package app.state;

import static app.game.ProgramA.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProgressTest {
    @Test
    public void continueShowsTheSavedProgressAndNewGameResetsIt() {
        start();
        GameConfig.firstChapterFlags = new int[] {1, 1, 0, 0};
        GameConfig.secondChapterFlags = new int[] {1, 0, 0, 0};
        Screen.honor = 40;
        // Written out here, so the continue below must read the record back rather than keep what
        // memory holds.
        GameScreen.saveGame();
        GameConfig.firstChapterFlags = new int[] {1, 0, 0, 0};
        GameConfig.secondChapterFlags = new int[4];
        Screen.honor = 0;
        menu(0);
        waitState(14);
        assertEquals(true, GameScreen.saveExists);
        assertArrayEquals(new int[] {1, 1, 0, 0}, GameConfig.firstChapterFlags);
        assertArrayEquals(new int[] {1, 0, 0, 0}, GameConfig.secondChapterFlags);
        assertEquals(40, Screen.honor);
        press(RIGHT_SOFT);
        waitState(2);
        press(DOWN);
        press(FIRE);
        waitState(14);
        assertArrayEquals(new int[] {1, 0, 0, 0}, GameConfig.firstChapterFlags);
        assertArrayEquals(new int[4], GameConfig.secondChapterFlags);
    }
}
