/*
 * Typing 1, 3, 7, 9 on program A's chapter map must set every flag of both chapters to 1. The last
 * sleep gives the game a tick to apply it.
 */
package app.state;

import static app.game.ProgramA.*;
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class CheatTest {
    @Test
    public void theCheatSequenceOpensEveryLevel() {
        start();
        menu(0);
        waitState(14);
        press('1');
        press('3');
        press('7');
        press('9');
        sleep(200);
        assertArrayEquals(new int[] {1, 1, 1, 1}, GameConfig.firstChapterFlags);
        assertArrayEquals(new int[] {1, 1, 1, 1}, GameConfig.secondChapterFlags);
    }
}
