/*
 * Pages through help (state 5) and about (state 3) in program A, reading the private page fields
 * by reflection. Help turns both ways, about stops at page 1, and each soft key leads back to the
 * title.
 */
package app.game;

import static app.game.ProgramA.*;
import static org.junit.Assert.assertEquals;

import app.state.GameMain;

import org.junit.Test;

public class HelpAboutTest {
    @Test
    public void helpAndAboutTurnPagesAndGoBackToTheTitle() {
        start();
        menu(3);
        waitState(5);
        press(RIGHT);
        press(RIGHT);
        assertEquals(2, field(GameMain.class, "helpPage"));
        press(LEFT);
        assertEquals(1, field(GameMain.class, "helpPage"));
        press(RIGHT_SOFT);
        waitState(2);
        press(DOWN);
        press(FIRE);
        waitState(3);
        press(RIGHT);
        assertEquals(1, field(GameMain.class, "infoPage"));
        press(RIGHT);
        assertEquals(1, field(GameMain.class, "infoPage"));
        press(LEFT_SOFT);
        waitState(2);
    }
}
