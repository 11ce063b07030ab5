/*
 * In program A's settings (state 4), LEFT turns music off and stops the sound at once, and RIGHT
 * flips it on and off. Leaving saves the choice, and loadSave brings it back over a changed value.
 */
package app.state;

import static app.game.ProgramA.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SettingsTest {
    @Test
    public void musicSwitchesAtOnceAndStaysSetAfterARestart() {
        start();
        menu(2);
        waitState(4);
        assertEquals(true, Screen.soundOn);
        press(LEFT);
        assertEquals(0, GameConfig.musicSetting);
        assertEquals(false, Screen.soundOn);
        assertEquals(-1, SoundManager.currentSound);
        press(RIGHT);
        assertEquals(true, Screen.soundOn);
        press(RIGHT);
        assertEquals(false, Screen.soundOn);
        press(RIGHT_SOFT);
        waitState(2);
        GameConfig.musicSetting = 1;
        GameScreen.loadSave();
        assertEquals(0, GameConfig.musicSetting);
        assertEquals(false, Screen.soundOn);
    }
}
