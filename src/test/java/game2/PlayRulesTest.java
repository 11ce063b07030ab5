/*
 * Checks on stage 1 that the wall stops the player, that foes hurt by difficulty, and that attack
 * level sets the damage of a blow.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static prividex.ProgramB.*;

import app.font.Sprite;

import org.junit.Test;

public class PlayRulesTest {
    @Test
    public void wallsStopThePlayerFoesHurtByDifficultyAndBlowsByAttackLevel() {
        Play.play(1);
        Sprite player = Play.world().player;
        player.x = 26;
        hold(LEFT, 600);
        assertEquals("the player stops before the wall column at x 0..15", 18, player.x);
        Sprite foe = Play.foe();
        GameData.hp = 100;
        player.x = foe.x;
        player.y = foe.y;
        sleep(200);
        // Touching a foe costs 5 hp at difficulty 0.
        assertEquals(95, GameData.hp);
        player.x = 60;
        player.y = 300;
        foe.x = 300;
        sleep(1500);
        Screen.difficulty = 1;
        player.x = foe.x;
        player.y = foe.y;
        sleep(200);
        // At difficulty 1 the same touch costs 10: 95 drops to 85.
        assertEquals(85, GameData.hp);
        Screen.attackLevel = 2;
        Play.strike(foe);
        // One strike at attack level 2 leaves the foe at 10 hp.
        assertEquals(10, foe.hp);
    }
}
