/*
 * In stage 1 of program B, a foe with no animation set must not stop the frame, which the player
 * moving right confirms. The mine, brought back into view by clearing flags 64 and 16, must keep
 * one place in the sprite list over a second.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static prividex.ProgramB.*;

import app.font.AnimationSet;
import app.font.Sprite;

import org.junit.Test;

public class ActorsTest {
    @Test
    public void aFailingActorDoesNotStopTheStageAndAnActorKeepsItsSlot() {
        Play.play(1);
        Sprite player = Play.world().player;
        Sprite foe = Play.foe();
        AnimationSet set = foe.set;
        foe.set = null;
        int x = player.x;
        hold(RIGHT, 300);
        foe.set = set;
        assertTrue("the player moves while a foe's handler fails", player.x > x);
        Sprite mine = Play.world().mine;
        mine.setFlag(64, false);
        mine.setFlag(16, false);
        sleep(300);
        int inPlay = Play.world().sprites.size();
        sleep(1000);
        assertEquals("an actor in view takes one slot", inPlay, Play.world().sprites.size());
    }
}
