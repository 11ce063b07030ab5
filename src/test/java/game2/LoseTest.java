/*
 * Fails stage 1 twice. The left soft key restarts it with hp back at Screen.maxHp[0]. The right
 * soft key returns to the map, state 14, with no stage.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static prividex.ProgramB.*;

import org.junit.Test;

public class LoseTest {
    /**
     * With hp at 1 and the player on a foe, one touch brings hp to zero and the failure state 22.
     */
    static void lose() {
        GameData.hp = 1;
        Play.world().player.x = Play.foe().x;
        Play.world().player.y = Play.foe().y;
        waitState(22);
    }

    @Test
    public void theHpAtZeroFailsTheStageWhichRestartsOrGoesBackToTheMap() {
        Play.play(1);
        lose();
        press(LEFT_SOFT);
        waitState(17);
        waitState(18);
        sleep(300);
        assertEquals(Screen.maxHp[0], GameData.hp);
        lose();
        press(RIGHT_SOFT);
        waitState(14);
        assertEquals(null, GameCanvas2.stage);
    }
}
