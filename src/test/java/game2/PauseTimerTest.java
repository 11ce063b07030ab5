/*
 * Checks that the stage timer stops while paused. After about 1 s of play, it is paused for 2 s
 * and then resumed.
 */
package game2;

import static org.junit.Assert.assertTrue;
import static prividex.ProgramB.*;

import app.MathUtil;

import org.junit.Test;

public class PauseTimerTest {
    /**
     * The running time as shown: the stored value plus the milliseconds since timerStart.
     */
    static long shown() {
        return MathUtil.timerValue + System.currentTimeMillis() - MathUtil.timerStart;
    }

    @Test
    public void theStageTimerStandsStillWhilePaused() {
        Play.play(1);
        sleep(1000);
        press(LEFT_SOFT);
        waitState(21);
        long atPause = MathUtil.timerValue;
        assertTrue(atPause >= 1000 && atPause < 2500);
        sleep(2000);
        press(RIGHT_SOFT);
        waitState(18);
        // The shown time has grown by under a second, so the 2 s spent paused were not counted.
        assertTrue(shown() - atPause < 1000);
        assertTrue(GameCanvas2.timeText().equals("00:01") || GameCanvas2.timeText().equals("00:02"));
    }
}
