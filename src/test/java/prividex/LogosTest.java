/*
 * Waits through the two logos (states 0 and 1) to the sound prompt (state 7). It then counts
 * frames for a second: 11 allows one frame per 100 ms plus one at the edge.
 */
package prividex;

import static org.junit.Assert.assertTrue;
import static prividex.ProgramB.*;

import app.MathUtil;

import org.junit.Test;

public class LogosTest {
    @Test
    public void theTwoLogosShowInTurnAndLeadToTheSoundPrompt() {
        launch();
        waitState(0);
        waitState(1);
        waitState(7);
        int frames = MathUtil.frameCounter;
        sleep(1000);
        frames = MathUtil.frameCounter - frames;
        assertTrue("one frame per 100 ms, not " + frames + " in a second", frames <= 11);
    }
}
