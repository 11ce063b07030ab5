package game2;

import app.MathUtil;

/**
 * What a level shows from its start, set up by init once state 17 has loaded it: full hp for the
 * hp level, the medals, the bosses at full hp, no hint, and the level timer and points from zero.
 */
public final class Effects {
    public static void init() {
        GameData.hp = Screen.maxHp[Screen.hpLevel];
        GameData.medalText = Integer.toString(Screen.medals);
        GameCanvas2.bossDefeated = false;
        GameCanvas2.stage3BossHp = 600;
        GameCanvas2.stage7BossHp = 800;
        GameCanvas2.stage15BossHp = 1000;
        GameCanvas2.hintVisible = false;
        GameCanvas2.resultCount = 0;
        MathUtil.points = 0;
        MathUtil.timerValue = 0;
        MathUtil.countingUp = true;
        MathUtil.resetTimer();
    }
}
