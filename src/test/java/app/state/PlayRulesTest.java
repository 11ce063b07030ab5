/*
 * Places the player and a foe by hand in level 0 of program A and checks one rule after each step.
 * The steps cover a wall, two pickups, contact damage under defense, a foe whose update fails, and
 * a revived foe that must not be listed twice.
 */
package app.state;

import static app.game.ProgramA.*;
import static org.junit.Assert.assertEquals;

import app.Actor;

import org.junit.Test;

public class PlayRulesTest {
    @Test
    public void wallsStopThePlayerFoesHurtByDefenseAndItemsHelp() {
        Level.play(0);
        GameScreen world = Level.world();
        Actor player = world.player;
        player.x = 26;
        hold(LEFT, 600);
        assertEquals("the player stops before the wall column at x 0..15", 18, player.x);
        Actor foe = Level.foe();
        // Moved away so that only the pickups touch the player.
        foe.x = 300;
        player.x = 140;
        player.y = 200;
        world.health = 50;
        sleep(400);
        assertEquals("item 0 heals 40", 90, world.health);
        player.x = 40;
        player.y = 220;
        sleep(400);
        assertEquals("item 1 is a grenade", 3, world.grenades);
        Screen.defenseLevel = 1;
        player.x = foe.x;
        player.y = foe.y;
        sleep(200);
        // Contact at defense level 1 takes 5 from 90.
        assertEquals(85, world.health);
        app.Animation type = foe.type;
        // With no type, the foe's update fails each frame, yet frames must keep coming.
        foe.type = null;
        int frames = app.MathUtil.frameCounter;
        sleep(500);
        assertEquals("a foe that fails its update stops no frame", true, app.MathUtil.frameCounter > frames + 2);
        foe.type = type;
        // Level.foe skips actors with flag 16; clearing 64 and 16 below brings this foe back into
        // view.
        foe.setFlag(16, true);
        sleep(300);
        foe.setFlag(64, false);
        foe.setFlag(16, false);
        sleep(300);
        int inPlay = world.sprites.size();
        sleep(1000);
        assertEquals("an actor in view keeps its one slot", inPlay, world.sprites.size());
    }
}
