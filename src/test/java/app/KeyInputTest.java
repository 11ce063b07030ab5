/*
 * Drives KeyInput.handleKey directly, with action 1 as a press and 2 as a release, and checks the
 * game codes keys map to, which held key counts as latest, and sequence matching; each sequence
 * test first sends action 3.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KeyInputTest {

    /** Presses a key as app.game.GameCanvas.keyPressed does and returns its code. */
    static int press(int keyCode) {
        // lastKey is read between the press and the release, so the returned code is the one the
        // press produced.
        KeyInput.handleKey(keyCode, keyCode, 1);
        int code = KeyInput.lastKey;
        KeyInput.handleKey(keyCode, keyCode, 2);
        return code;
    }

    @Test
    public void arrowsDigitsAndSoftKeysMapToTheGameCodes() {
        // Each pair is a raw key and its expected game code: -1 and '2' give 1, -2 and '8' give 2,
        // -3 and '4' give 4, -4 and '6' give 8, -5 and '5' give 16, -6 gives 32, -7 gives 80 and
        // '7' gives -124.
        int[][] keys = {{-1, 1}, {'2', 1}, {-2, 2}, {'8', 2}, {-3, 4}, {'4', 4}, {-4, 8}, {'6', 8},
                {-5, 16}, {'5', 16}, {-6, 32}, {-7, 80}, {'7', -124}};
        for (int i = 0; i < keys.length; i++)
            assertEquals("key " + keys[i][0], keys[i][1], press(keys[i][0]));
    }

    @Test
    public void quickPressesFormASequenceAndReleaseKeepsPressOrder() {
        KeyInput.handleKey(0, 0, 3);
        KeyInput.handleKey(-1, -1, 1);
        KeyInput.handleKey(-3, -3, 1);
        // With 1 and 4 held, the later press is the latest; releasing 4 makes 1 the latest again,
        // and {1, 4} then matches only when the flag is true.
        assertTrue(KeyInput.isLatestKey(4));
        KeyInput.handleKey(-3, -3, 2);
        assertTrue(KeyInput.isLatestKey(1));
        assertTrue(KeyInput.matchSequence(new byte[] {1, 4}, true));
        assertEquals(false, KeyInput.matchSequence(new byte[] {1, 4}, false));
    }

    @Test
    public void aReleaseWithNoKeyHeldLeavesTheHeldKeysAlone() {
        KeyInput.handleKey(0, 0, 3);
        KeyInput.handleKey(-1, -1, 1);
        KeyInput.handleKey(-1, -1, 2);
        KeyInput.handleKey(-1, -1, 2);
        // A second release of the same key and a release of code 0 leave the held count at 0, and
        // a new press still becomes the latest.
        KeyInput.handleKey(0, 0, 2);
        assertEquals(0, KeyInput.heldKeyCount);
        KeyInput.handleKey(-3, -3, 1);
        assertTrue(KeyInput.isLatestKey(4));
    }
}
