package game2;

import javax.microedition.lcdui.Font;

/**
 * Program B's screen globals: the 240x320 screen, the small system font, sound, medals and the
 * five upgrade levels with their costs and the hp they give, the counters shown in a level, the
 * difficulty and whether the veteran difficulty is open.
 */
public final class Screen {
    public static int width = 240;
    public static int height = 320;
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static int fontHeight = font.getHeight();
    /** "<<" and ">>" sit side by side, centred under the page. */
    public static int textX = width / 2 - font.stringWidth("<<") / 2;
    /** The width of one character of the difficulty names. */
    public static int charWidth = font.charWidth('\u5175');
    public static boolean soundOn;

    /** Medals pay for upgrades; each cost table is indexed by the level it raises from. */
    public static int medals;
    public static int[] hpCosts = {100, 200, 300};
    public static int[] attackCosts = {100, 200, 300};
    public static int[] grenadeCosts = {80, 160, 240};
    public static int[] specialCosts = {120, 240, 360};
    public static int[] itemCosts = {80, 160, 240};
    /** The cost tables' checksum as set up, for GameCanvas2.checkChecksum10. */
    static final int costsSum = GameCanvas2.costsChecksum();
    public static int[] maxHp = {100, 150, 200};
    public static int hpLevel;
    public static int attackLevel;
    public static int grenadeLevel;
    public static int specialLevel;
    public static int itemLevel;

    public static int grenades;
    public static int specials;
    public static int items;
    /** 0 rookie, 1 veteran; veteranUnlocked is 1 once the veteran difficulty may be chosen. */
    public static int difficulty;
    public static int veteranUnlocked;
}
