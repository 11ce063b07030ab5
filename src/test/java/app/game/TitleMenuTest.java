/*
 * Checks program A's title menu: UP from entry 0 wraps to 5, and two DOWNs go 5, 0, 1. Entry 0
 * then opens the chapter map.
 */
package app.game;

import static app.game.ProgramA.*;
import static org.junit.Assert.assertEquals;

import app.MathUtil;
import app.state.GameConfig;
import app.state.GameMain;

import org.junit.Test;

public class TitleMenuTest {
    @Test
    public void logosLeadToTheTitleWhoseMenuWrapsAndOpensTheChapterMap() {
        start();
        press(FIRE);
        assertEquals(true, field(GameMain.class, "introStarted"));
        press(UP);
        assertEquals(5, field(GameConfig.class, "titleMenuIndex"));
        press(DOWN);
        press(DOWN);
        assertEquals(1, field(GameConfig.class, "titleMenuIndex"));
        press(UP);
        press(FIRE);
        waitState(14);
        int frames = MathUtil.frameCounter;
        sleep(1000);
        // Ten frames a second, plus one for a frame that falls on the edge of the second.
        assertEquals("at most ten frames a second", true, MathUtil.frameCounter - frames <= 11);
    }
}
