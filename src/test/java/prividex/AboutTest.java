/*
 * Opens about from menu entry 4 (state 3); the right soft key returns to the title.
 */
package prividex;

import static prividex.ProgramB.*;

import org.junit.Test;

public class AboutTest {
    @Test
    public void aboutOpensFromTheMenuAndGoesBack() {
        title(LEFT_SOFT);
        menu(4);
        waitState(3);
        press(RIGHT_SOFT);
        waitState(2);
    }
}
