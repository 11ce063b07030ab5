/*
 * Takes the same route as program A's chapter map test, entered from program B's title. Level 1 is
 * locked, and chapter 0, level 0 loads, though here that stage has id 1.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static prividex.ProgramB.*;

import org.junit.Test;

public class ChapterMapTest {
    @Test
    public void continueOpensTheMapWhereALockedStageRefusesAndAnOpenOneLoads() {
        title(LEFT_SOFT);
        menu(1);
        waitState(14);
        press(RIGHT);
        assertEquals(1, GameData.chapter1Stage);
        press(FIRE);
        sleep(300);
        assertEquals(14, GameScreen.state);
        press(UP);
        press(RIGHT);
        assertEquals(1, GameData.chapter);
        press(LEFT);
        press(DOWN);
        assertEquals(0, GameData.chapter);
        assertEquals(0, GameData.chapter1Stage);
        press(FIRE);
        waitState(17);
        waitState(18);
        assertEquals(1, GameCanvas2.stageId);
    }
}
