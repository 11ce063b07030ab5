/*
 * play starts a fresh program A and enters level 0 from the map. The test pauses (state 21) with
 * the left soft key and resumes with the right. It then follows the entries to help (5), settings
 * (4) and state 20 and back, and expects the cursor at 0 after a return. Last, it leaves to the
 * title, state 2, with inGame cleared.
 */
package app.state;

import static app.game.ProgramA.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PauseTest {
    static void play() {
        start();
        menu(0);
        waitState(14);
        press(FIRE);
        waitState(18);
    }

    @Test
    public void thePauseMenuEntriesWork() {
        play();
        press(LEFT_SOFT);
        waitState(21);
        press(RIGHT_SOFT);
        waitState(18);
        press(LEFT_SOFT);
        waitState(21);
        press(DOWN);
        press(FIRE);
        waitState(5);
        press(RIGHT_SOFT);
        waitState(21);
        press(DOWN);
        press(DOWN);
        press(FIRE);
        waitState(4);
        press(LEFT_SOFT);
        waitState(21);
        press(DOWN);
        press(FIRE);
        waitState(20);
        press(RIGHT_SOFT);
        waitState(21);
        assertEquals(0, GameConfig.systemMenuIndex);
        press(DOWN);
        press(DOWN);
        press(DOWN);
        press(DOWN);
        press(FIRE);
        waitState(20);
        press(LEFT_SOFT);
        waitState(2);
        assertEquals(false, GameScreen.inGame);
    }
}
