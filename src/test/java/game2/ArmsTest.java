/*
 * Gives a foe 1000 hit points in program B and counts what each weapon takes. A grenade takes 60,
 * the special 100 and the placed item 80, and each works only while any are left.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static prividex.ProgramB.*;

import app.font.Sprite;

import org.junit.Test;

public class ArmsTest {
    @Test
    public void grenadeSpecialAndItemEachHitWhileTheyLast() {
        Play.play(1);
        Sprite player = Play.world().player;
        Sprite foe = Play.foe();
        foe.hp = 1000;
        player.x = foe.x - 40;
        player.y = foe.y;
        hold('7', 150);
        assertEquals(2, Screen.grenades);
        assertEquals(940, foe.hp);
        hold('9', 150);
        assertEquals(0, Screen.specials);
        assertTrue(GameCanvas2.strikeVisible);
        assertEquals(840, foe.hp);
        hold('9', 150);
        // No specials remain, so the second use takes nothing.
        assertEquals(840, foe.hp);
        player.x = 100;
        player.y = 250;
        hold('0', 150);
        assertEquals(0, Screen.items);
        assertEquals(100, Play.world().mine.x);
        foe.x = 100;
        foe.y = 250;
        sleep(300);
        // Walking the foe onto the mine costs it 80, and the mine is then marked with flag 16.
        assertEquals(760, foe.hp);
        assertTrue(Play.world().mine.hasFlag(16));
        hold('7', 150);
        hold('7', 150);
        hold('7', 150);
        assertEquals(0, Screen.grenades);
        // Only two of the three throws had grenades: 760 less 2 times 60 is 640.
        assertEquals(640, foe.hp);
    }
}
