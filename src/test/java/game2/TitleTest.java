/*
 * Answers yes at the sound prompt and checks that music starts (soundIndex 0), the title scroll
 * reaches 320 and the knife animation ends. It also checks that the menu moves down to entry 2 and
 * wraps from entry 0 up to entry 5.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static prividex.ProgramB.*;

import app.font.Sprite;

import org.junit.Test;

public class TitleTest {
    @Test
    public void yesStartsTheMusicAKeyUncoversTheTitleAndTheMenuMovesAndWraps() {
        title(LEFT_SOFT);
        assertTrue(Screen.soundOn);
        assertEquals(0, GameCanvas.soundIndex);
        assertEquals(320, screenField("titleScroll"));
        assertTrue(((Sprite) screenField("knifeSprite")).finished);
        press(DOWN);
        // Waits for the title animations before the next key, as menu does.
        ready();
        press(DOWN);
        ready();
        assertEquals(2, GameData.menuIndex);
        press(UP);
        ready();
        press(UP);
        ready();
        press(UP);
        assertEquals(5, GameData.menuIndex);
    }
}
