/*
 * Answers no with the right soft key at the sound prompt. Half a second after the title opens,
 * sound is still off and no music plays (soundIndex -1).
 */
package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static prividex.ProgramB.*;

import org.junit.Test;

public class SoundPromptTest {
    @Test
    public void noLeavesTheMusicOffAndOpensTheTitle() {
        start();
        press(RIGHT_SOFT);
        waitState(2);
        sleep(500);
        assertFalse(Screen.soundOn);
        assertEquals(-1, GameCanvas.soundIndex);
    }
}
