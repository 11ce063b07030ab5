/*
 * lose drops health to 1 and puts the player on a foe, so the next hit fails the level (state 22).
 * The left soft key restarts at full health; the right one returns to the map with no stage
 * loaded.
 */
package app.state;

import static app.game.ProgramA.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoseTest {
    static void lose() {
        Level.world().health = 1;
        Level.world().player.x = Level.foe().x;
        Level.world().player.y = Level.foe().y;
        waitState(22);
    }

    @Test
    public void theHealthAtZeroFailsTheLevelWhichRestartsOrGoesBackToTheMap() {
        Level.play(0);
        lose();
        press(LEFT_SOFT);
        waitState(18);
        sleep(300);
        assertEquals(Level.world().maxHealth(), Level.world().health);
        lose();
        press(RIGHT_SOFT);
        waitState(14);
        assertEquals(null, GameScreen.stage);
    }
}
