/*
 * Plays stage 2 and waits for its cut-scene dialogue. It checks that the pause key is ignored and
 * that fire steps through the lines, changing their style and speaker. When the lines run out,
 * cut-scene mode ends and the right key moves the player again.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static prividex.ProgramB.*;

import app.font.StageScene;

import org.junit.Test;

public class CutSceneTest {
    @Test
    public void aCutSceneHoldsForItsDialogueAndHandsTheViewBack() {
        Play.play(2);
        // Polls for up to three seconds, because the dialogue is set up by the game after the
        // stage starts.
        for (int i = 0; i < 30 && GameCanvas2.dialogLines == null; i++) sleep(100);
        assertTrue(StageScene.cutSceneMode);
        assertEquals("1\u63095\u952e\u653b\u51fb", GameCanvas2.dialogLines[GameCanvas2.dialogIndex]);
        press(LEFT_SOFT);
        // State 18 is the stage state that Play.play waits for, so the left soft key did not open
        // the pause state 21.
        assertEquals("no pause during a cut-scene", 18, GameScreen.state);
        sleep(300);
        assertEquals(49, Play.world().overlayKey);
        assertEquals(1, Play.world().dialogStyle);
        // dialogText holds the current line without its leading "1".
        assertEquals("\u63095\u952e\u653b\u51fb", GameData.dialogText);
        hold(FIRE, 150);
        assertEquals(1, GameCanvas2.dialogIndex);
        assertEquals(2, Play.world().dialogStyle);
        assertEquals(0, GameData.speakerIndex);
        hold(FIRE, 150);
        // The wait lets the last line close before the checks that the dialogue is gone.
        sleep(3000);
        assertEquals(null, GameCanvas2.dialogLines);
        assertEquals(false, StageScene.cutSceneMode);
        int x = Play.world().player.x;
        hold(RIGHT, 300);
        assertTrue(Play.world().player.x > x);
    }
}
