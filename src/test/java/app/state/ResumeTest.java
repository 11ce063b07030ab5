/*
 * hideNotify must switch program A to the resume screen, state -2, before it returns; FIRE then
 * goes back to play.
 */
package app.state;

import static app.game.ProgramA.*;
import static org.junit.Assert.assertEquals;

import app.game.GameCanvas;

import org.junit.Test;

public class ResumeTest {
    @Test
    public void hidingTheProgramShowsTheResumeScreenAndFireReturns() {
        PauseTest.play();
        GameCanvas.instance.hideNotify();
        assertEquals(-2, GameMain.activeState);
        press(FIRE);
        waitState(18);
    }
}
