/*
 * Turns the music off in settings (menu entry 2, state 4) and checks that it stops at once. It
 * also checks that the setting survives to the next start.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static prividex.ProgramB.*;

import org.junit.Test;

public class SettingsTest {
    @Test
    public void turningTheMusicOffStopsItAtOnceAndIsKeptForTheNextStart() {
        title(LEFT_SOFT);
        menu(2);
        waitState(4);
        press(RIGHT);
        assertFalse(Screen.soundOn);
        assertEquals(-1, GameCanvas.soundIndex);
        press(RIGHT_SOFT);
        waitState(2);
        // What the next start reads before the title.
        GameData.soundSetting = 1;
        GameCanvas2.loadConfig();
        assertEquals(0, GameData.soundSetting);
        assertFalse(Screen.soundOn);
    }
}
