/*
 * Clears stage 1 and checks the kill count and the grade on the results. Leaving the results gives
 * 20 medals and opens chapter 1's second stage. loadData restores both after they are zeroed, so
 * both were saved.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static prividex.ProgramB.*;

import app.MathUtil;

import org.junit.Test;

public class StageClearTest {
    @Test
    public void clearingAStageShowsResultsOpensTheNextAndSavesTheMedals() {
        Play.play(1);
        Play.clear();
        assertTrue(Play.world().cleared);
        assertEquals(2, GameCanvas2.killCount);
        // The grade as coded: few points give index 4; 2 kills with 25000 points give index 0.
        sleep(300);
        assertEquals(4, GameData.ratingIndex);
        MathUtil.points = 25000;
        // The grade is read again after a wait and follows the new points.
        sleep(300);
        assertEquals(0, GameData.ratingIndex);
        Play.leaveResults();
        waitState(14);
        assertEquals(20, Screen.medals);
        assertEquals(1, GameData.chapter1Open[1]);
        // Both are zeroed so that loadData must restore them from the save.
        GameData.chapter1Open[1] = 0;
        Screen.medals = 0;
        GameCanvas2.loadData();
        assertEquals(1, GameData.chapter1Open[1]);
        assertEquals(20, Screen.medals);
    }
}
