/*
 * Walks program A to the exit dialog (state 8), backs out to the title and returns, confirms, and
 * then checks that the frame counter no longer moves.
 */
package app.game;

import static app.game.ProgramA.*;
import static org.junit.Assert.assertEquals;

import app.MathUtil;

import org.junit.Test;

public class ExitTest {
    @Test
    public void exitAsksAndYesEndsTheGameLoop() {
        start();
        menu(5);
        waitState(8);
        press(RIGHT_SOFT);
        waitState(2);
        press(FIRE);
        waitState(8);
        press(FIRE);
        assertEquals(true, MathUtil.exitRequested);
        int frames = MathUtil.frameCounter;
        sleep(300);
        assertEquals("the game loop has ended", frames, MathUtil.frameCounter);
    }
}
