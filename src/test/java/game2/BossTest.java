package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static prividex.ProgramB.*;

import app.font.Sprite;

import org.junit.Test;

/**
 * Stage 3 of program B must not be cleared while its boss, sprite type 36, keeps any of its 600
 * hit points. The loop strikes every other foe down except type 30, so only the boss stays
 * counted. Each strike takes 10, and from 10 one more strike defeats the boss and clears the
 * stage.
 */
public class BossTest {
    @Test
    public void theStageIsNotClearedWhileItsBossWithItsBarStands() {
        Play.play(3);
        assertEquals(3, GameCanvas2.stageId);
        assertEquals(600, GameCanvas2.stage3BossHp);
        Play.world().player.x = 330;
        Play.world().player.y = 150;
        sleep(300);
        Sprite boss = null;
        for (int i = 0; i < Play.world().sprites.size(); i++) {
            Sprite foe = (Sprite) Play.world().sprites.elementAt(i);
            // Type 30 is never struck; every other non-boss foe is struck until flag 16 marks it
            // down.
            if (foe.type == 36) boss = foe;
            else while (foe.type != 30 && !foe.hasFlag(16)) Play.strike(foe);
        }
        assertEquals(1, Play.world().foesLeft);
        Play.strike(boss);
        assertEquals(590, GameCanvas2.stage3BossHp);
        assertFalse(Play.world().cleared);
        GameCanvas2.stage3BossHp = 10;
        Play.strike(boss);
        assertTrue(GameCanvas2.bossDefeated);
        assertTrue(Play.world().cleared);
    }
}
