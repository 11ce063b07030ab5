/*
 * shown adds the time since timerStart to the stored timerValue, which is what a running timer
 * reads. After one second of play and two seconds paused, that reading must have grown by less
 * than a second, and the HUD must show one or two seconds.
 */
package app.state;

import static app.game.ProgramA.*;
import static org.junit.Assert.assertTrue;

import app.MathUtil;

import org.junit.Test;

public class PauseTimerTest {
    static long shown() {
        return MathUtil.timerValue + System.currentTimeMillis() - MathUtil.timerStart;
    }

    @Test
    public void theLevelTimerStandsStillWhilePaused() {
        Level.play(0);
        Level.world().player.x = 40;
        sleep(1000);
        press(LEFT_SOFT);
        waitState(21);
        long atPause = MathUtil.timerValue;
        assertTrue(atPause >= 1000 && atPause < 2500);
        sleep(2000);
        press(RIGHT_SOFT);
        waitState(18);
        assertTrue(shown() - atPause < 1000);
        assertTrue(GameScreen.hudText.equals("00:01") || GameScreen.hudText.equals("00:02"));
    }
}
