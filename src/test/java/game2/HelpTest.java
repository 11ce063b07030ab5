/*
 * Opens help from menu entry 3 (state 5). The page stops at 1 going right and returns to 0 going
 * left. The right soft key goes back to the title, state 2.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static prividex.ProgramB.*;

import org.junit.Test;

public class HelpTest {
    @Test
    public void helpTurnsItsTwoPagesAndGoesBack() {
        title(LEFT_SOFT);
        menu(3);
        waitState(5);
        press(RIGHT);
        assertEquals(1, screenField("page"));
        press(RIGHT);
        assertEquals(1, screenField("page"));
        press(LEFT);
        assertEquals(0, screenField("page"));
        press(RIGHT_SOFT);
        waitState(2);
    }
}
