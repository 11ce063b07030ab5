/*
 * Drives KeyInput.handleKey directly, with mode 1 for a press, 2 for a release and 3 for a reset
 * as the calls here pair them. It reads the static lastKey and isLastPressed, so each case
 * releases its key before the next one runs.
 */
package app.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KeyInputTest {

    /** Presses a key as prividex.GameCanvas.keyPressed does and returns its code. */
    static int press(int keyCode) {
        KeyInput.handleKey(keyCode, keyCode, 1);
        int code = KeyInput.lastKey;
        KeyInput.handleKey(keyCode, keyCode, 2);
        return code;
    }

    @Test
    public void arrowsDigitsAndSoftKeysMapToTheGameCodes() {
        // Each pair is a raw key code and the game code lastKey must hold after it.
        int[][] keys = {{-1, 1}, {'2', 1}, {-2, 2}, {'8', 2}, {-3, 4}, {'4', 4}, {-4, 8}, {'6', 8},
                {-5, 16}, {'5', 16}, {-6, 32}, {-7, 80}, {-21, 32}, {-22, 80}, {'9', -120}};
        for (int i = 0; i < keys.length; i++)
            assertEquals("key " + keys[i][0], keys[i][1], press(keys[i][0]));
    }

    @Test
    public void aKeyReleasedAfterAResetLeavesTheHeldKeysAlone() {
        KeyInput.handleKey(-5, -5, 1);
        KeyInput.handleKey(0, 0, 3);
        KeyInput.handleKey(-5, -5, 2);
        KeyInput.handleKey(-1, -1, 1);
        assertTrue(KeyInput.isLastPressed(1));
        KeyInput.handleKey(-1, -1, 2);
    }
}
