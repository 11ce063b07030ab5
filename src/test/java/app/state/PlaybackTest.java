/*
 * Level 1 of program A opens with a path playback and two dialogue lines. The pause key is
 * ignored, and the lines wait for FIRE. After the last line, playback ends and the player can move
 * again.
 */
package app.state;

import static app.game.ProgramA.*;
import static org.junit.Assert.assertEquals;

import app.Stage;

import org.junit.Test;

public class PlaybackTest {
    @Test
    public void aPathPlaybackHoldsForItsDialogueAndHandsTheViewBack() {
        Level.play(1);
        // Waits up to three seconds for the dialogue to appear.
        for (int i = 0; i < 30 && GameScreen.textLines == null; i++) sleep(100);
        assertEquals(true, Stage.playingPaths);
        assertEquals("\u8ddf\u6211\u6765", GameScreen.textLines[GameScreen.textLineIndex]);
        press(LEFT_SOFT);
        assertEquals("no pause during a playback", 18, GameMain.activeState);
        sleep(500);
        // Half a second passed without FIRE, and the first line is still shown.
        assertEquals(0, GameScreen.textLineIndex);
        hold(FIRE, 150);
        assertEquals(1, GameScreen.textLineIndex);
        hold(FIRE, 150);
        sleep(1000);
        assertEquals(null, GameScreen.textLines);
        assertEquals(false, Stage.playingPaths);
        int x = Level.world().player.x;
        hold(RIGHT, 300);
        assertEquals(true, Level.world().player.x > x);
    }
}
