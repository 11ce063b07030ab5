/*
 * From the map, calls hideNotify as the phone does when the MIDlet is hidden. The resume screen
 * (state -2) shows, and fire returns to the map.
 */
package prividex;

import static prividex.ProgramB.*;

import org.junit.Test;

public class ResumeTest {
    @Test
    public void hidingShowsTheResumeScreenAndFireReturns() {
        title(LEFT_SOFT);
        menu(1);
        waitState(14);
        GameCanvas.instance.hideNotify();
        waitState(-2);
        press(FIRE);
        waitState(14);
    }
}
