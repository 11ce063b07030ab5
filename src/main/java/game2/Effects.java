package game2;

import app.MathUtil;
import app.font.Sprite;

/**
 * What a level shows from its start, set up by init once state 17 has loaded it: full hp for the
 * hp level, the medals, the bosses at full hp, no air strike, no hit playing, and the level timer and
 * points from zero. The play adds a hit where a blow lands and draws those still playing.
 */
public final class Effects {
    /** The hit animations playing in the level, at their world positions. */
    static Sprite[] hits = new Sprite[8];

    public static void init() {
        GameData.hp = Screen.maxHp[Screen.hpLevel];
        GameData.medalText = Integer.toString(Screen.medals);
        GameCanvas2.bossDefeated = false;
        GameCanvas2.stage3BossHp = 600;
        GameCanvas2.stage7BossHp = 800;
        GameCanvas2.stage15BossHp = 1000;
        GameCanvas2.strikeVisible = false;
        GameCanvas2.killCount = 0;
        for (int i = 0; i < hits.length; i++) hits[i] = null;
        MathUtil.points = 0;
        MathUtil.timerValue = 0;
        MathUtil.countingUp = true;
        MathUtil.resetTimer();
    }

    /** Plays the hit animation once at (x, y), in the first free place. */
    static void hit(int x, int y) {
        for (int i = 0; i < hits.length; i++) {
            if (hits[i] == null || hits[i].finished) {
                hits[i] = new Sprite(GameScreen.hitAnim, 0, x, y, true, 0);
                return;
            }
        }
    }

    /** Draws the hits still playing, the view's top left corner at (camX, camY). */
    static void draw(int camX, int camY) {
        for (int i = 0; i < hits.length; i++) {
            if (hits[i] != null && !hits[i].finished) hits[i].draw(camX, camY);
        }
    }
}
