/*
 * Buys one attack upgrade with 150 honor in program A's shop (state 9). The cost of 100 leaves 50,
 * and loadSave shows the level was saved at once. The test then visits states 11 and 12, sets
 * attack level 1 and strikes a foe in level 0, expecting 1 in the foe's first data slot.
 */
package app.state;

import static app.game.ProgramA.*;
import static org.junit.Assert.assertEquals;

import app.Actor;

import org.junit.Test;

public class UpgradeTest {
    @Test
    public void honorBuysAnUpgradeThatIsSavedAndHitsHarder() {
        start();
        Screen.honor = 150;
        menu(0);
        waitState(14);
        press(FIRE);
        waitState(10);
        press(LEFT_SOFT);
        waitState(9);
        press(FIRE);
        assertEquals(1, Screen.attackLevel);
        assertEquals(50, Screen.honor);
        Screen.attackLevel = 0;
        GameScreen.loadSave();
        assertEquals(1, Screen.attackLevel);
        press(FIRE);
        waitState(11);
        press(RIGHT_SOFT);
        waitState(9);
        Screen.attackLevel = 2;
        press(FIRE);
        waitState(12);
        press(RIGHT_SOFT);
        waitState(9);
        Screen.attackLevel = 1;
        press(RIGHT_SOFT);
        waitState(14);
        press(FIRE);
        waitState(18);
        sleep(300);
        Actor foe = Level.foe();
        Level.strike(foe);
        assertEquals(1, foe.data[0]);
    }
}
