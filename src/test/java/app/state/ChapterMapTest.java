/*
 * Moves over program A's chapter map in a fresh game. Level 1 is locked, so FIRE stays in state
 * 14, and chapter 1 is the last, so a second RIGHT stays there. Level 0 of chapter 0 loads through
 * state 17 into play, state 18.
 */
package app.state;

import static app.game.ProgramA.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChapterMapTest {
    @Test
    public void aLockedLevelRefusesAndAnOpenOneLoadsIntoPlay() {
        start();
        menu(0);
        waitState(14);
        press(RIGHT);
        assertEquals(1, GameConfig.firstChapterLevel);
        press(FIRE);
        sleep(300);
        assertEquals(14, GameMain.activeState);
        press(UP);
        press(RIGHT);
        assertEquals(1, GameConfig.selectedChapter);
        press(RIGHT);
        assertEquals(1, GameConfig.selectedChapter);
        press(LEFT);
        press(DOWN);
        assertEquals(0, GameConfig.selectedChapter);
        assertEquals(0, GameConfig.firstChapterLevel);
        press(FIRE);
        waitState(17);
        waitState(18);
        assertEquals(0, GameScreen.stageId);
    }
}
