/*
 * Taps the left soft button's area at the sound prompt; it answers yes as the key does.
 */
package game2;

import static org.junit.Assert.assertTrue;
import static prividex.ProgramB.*;

import org.junit.Test;

public class TouchTest {
    @Test
    public void tappingTheLeftSoftButtonAnswersYes() {
        start();
        tap(30, 300);
        waitState(2);
        assertTrue(Screen.soundOn);
    }
}
