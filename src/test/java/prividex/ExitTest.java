/*
 * Picks exit, menu entry 5, and answers yes at its prompt (state 8). exitRequested is then set,
 * and the frame counter stays still over 300 ms.
 */
package prividex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static prividex.ProgramB.*;

import app.MathUtil;

import org.junit.Test;

public class ExitTest {
    @Test
    public void exitAsksAndYesEndsTheGameLoop() {
        title(RIGHT_SOFT);
        menu(5);
        waitState(8);
        press(LEFT_SOFT);
        sleep(300);
        assertTrue(MathUtil.exitRequested);
        int frames = MathUtil.frameCounter;
        sleep(300);
        assertEquals(frames, MathUtil.frameCounter);
    }
}
