/*
 * Throws grenades with key 7 from 40 pixels left of a foe. The first throw kills it and leaves one
 * grenade; of the next two throws only one can go, which leaves zero.
 */
package app.state;

import static app.game.ProgramA.*;
import static org.junit.Assert.assertEquals;

import app.Actor;

import org.junit.Test;

public class GrenadeTest {
    @Test
    public void aGrenadeHitsTheFoesAroundWhileAnyAreLeft() {
        Level.play(0);
        Actor foe = Level.foe();
        Level.world().player.x = foe.x - 40;
        Level.world().player.y = foe.y;
        hold('7', 150);
        assertEquals(1, Level.world().grenades);
        assertEquals(1, GameScreen.killCount);
        hold('7', 150);
        hold('7', 150);
        assertEquals(0, Level.world().grenades);
    }
}
