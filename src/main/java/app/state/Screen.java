package app.state;

import app.game.GameCanvas;

import javax.microedition.lcdui.Font;

/**
 * Program A's screen globals: the canvas size, the small system font, the soft-key and page-marker
 * positions, sound, honor and the five upgrade levels with their cost tables.
 */
public final class Screen {
    public static int screenWidth = GameCanvas.instance.getWidth();
    public static int screenHeight = GameCanvas.instance.getHeight();
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static int fontHeight = font.getHeight();
    /** "<<" and ">>" sit side by side, centred under the page. */
    public static int pageMarkerX = screenWidth / 2 - font.stringWidth("<<") / 2;
    /** Centre of the left soft-key label; the right one is as far from the right edge. */
    public static int softKeyLabelX = 20;
    public static boolean soundOn;
    public static boolean started;

    /** Honor pays for upgrades; each cost table is indexed by the level it raises from. */
    public static int honor;
    public static int[] attackCosts = {100, 200, 300};
    public static int[] healthCosts = {100, 200, 300};
    public static int[] grenadeCosts = {80, 160, 240};
    public static int[] speedCosts = {80, 160, 240};
    public static int[] defenseCosts = {120, 240, 360};
    public static int attackLevel;
    public static int healthLevel;
    public static int grenadeLevel;
    public static int speedLevel;
    public static int defenseLevel;
    /** The cost tables' checksum as set up, for GameScreen.verifyTable1. */
    static final int costsSum = GameScreen.costsChecksum();

    // Progress counters that the progress reset clears.
    public static int menuIndex;
    public static int menuScroll;
    public static int cursorX;
    public static int cursorY;
    public static int hitCount;
    public static int animTimer;
    public static int posX;
    public static int posY;
    public static int speedX;
    public static int speedY;
}
