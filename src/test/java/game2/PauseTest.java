/*
 * Pauses a stage with the left soft key (state 21) and resumes with the right soft key. It then
 * tries each pause entry in turn: help (5), settings (4), and state 20, whose left soft key leads
 * to the title.
 */
package game2;

import static prividex.ProgramB.*;

import org.junit.Test;

public class PauseTest {
    @Test
    public void theLeftSoftKeyPausesAndEveryPauseEntryWorks() {
        title(LEFT_SOFT);
        menu(1);
        waitState(14);
        press(FIRE);
        waitState(18);
        press(LEFT_SOFT);
        waitState(21);
        press(RIGHT_SOFT);
        waitState(18);
        press(LEFT_SOFT);
        waitState(21);
        press(DOWN);
        press(FIRE);
        waitState(5);
        // The pause cursor stays on the last entry, so one more DOWN reaches the next one.
        press(RIGHT_SOFT);
        waitState(21);
        press(DOWN);
        press(FIRE);
        waitState(4);
        press(RIGHT_SOFT);
        waitState(21);
        press(DOWN);
        press(FIRE);
        waitState(20);
        press(LEFT_SOFT);
        waitState(2);
    }
}
