/*
 * Clears level 0 of program A and follows the results screen, where the private rank changes with
 * MathUtil.points while it shows. FIRE returns to the map with honor 70 and level 1 open. loadSave
 * brings both back after they are zeroed, so the clear saved them.
 */
package app.state;

import static app.game.ProgramA.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.MathUtil;

import org.junit.Test;

public class LevelClearTest {
    @Test
    public void clearingALevelShowsResultsOpensTheNextAndSavesTheHonor() {
        Level.play(0);
        Level.clear();
        assertEquals(2, GameScreen.killCount);
        assertTrue(Level.world().cleared);
        // The rank as coded: few points give index 4 and six stars.
        sleep(300);
        assertEquals(4, field(GameConfig.class, "resultRank"));
        // Set while the results show, so the next ticks recompute the rank from it.
        MathUtil.points = 25000;
        sleep(300);
        assertEquals(0, field(GameConfig.class, "resultRank"));
        hold(FIRE, 150);
        waitState(14);
        assertEquals(70, Screen.honor);
        assertEquals(1, GameConfig.firstChapterFlags[1]);
        GameConfig.firstChapterFlags[1] = 0;
        Screen.honor = 0;
        GameScreen.loadSave();
        assertEquals(1, GameConfig.firstChapterFlags[1]);
        assertEquals(70, Screen.honor);
    }
}
