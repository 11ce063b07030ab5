/*
 * Runs the menus, dialogs, loading screens and the in-game wrapper as one integer state machine
 * held in activeState. update steps timers and loading, handleInput reacts to the latest key, and
 * paint draws the current screen. Apart from the loading switch itself, states are reached through
 * enterState, which records the current state in stateStack, stores the target in pendingState and
 * switches to 255. In state 255 update creates and loads the target's sprites and images on each
 * tick until every load reports true, then makes the target active, and leaveState goes back to
 * the state recorded for the current one. Screens free their resources by nulling these static
 * fields on exit, while progress, settings and the level selection live in GameConfig, GameScreen,
 * Screen and SoundManager fields shared with the rest of the game.
 */
package app.state;

import app.BitmapFont;
import app.ImageCache;
import app.KeyInput;
import app.MathUtil;
import app.Actor;
import app.Animation;
import app.Painter;
import app.Stage;
import app.SpriteFrame;

import javax.microedition.lcdui.Image;

public final class GameMain {

    /**
     * Full-colour and gray loading artwork, created on the loading pass for state 17. The level
     * loading screen draws the gray one whole and shows the other only through a clip whose width
     * is GameConfig.loadProgress.
     */
    public static Image bigHornImage;
    public static Image bigHornGrayImage;

    /**
     * The two logo frames are created by the loading state for states 0 and 1. Each is set to null
     * once its logo counter runs out, just before System.gc is asked to collect.
     */
    private static SpriteFrame logoFrame0;
    private static SpriteFrame logoFrame1;
    private static SpriteFrame wheatFrame;
    private static Image hummerImage;
    private static Image redStarImage;
    private static SpriteFrame softKeyFrame;
    public static SpriteFrame setupFrame;
    public static SpriteFrame lineFrame1;
    public static Image hornImage;
    public static SpriteFrame lineFrame2;
    public static SpriteFrame planeFrame;
    public static SpriteFrame leftRightLineFrame;
    public static SpriteFrame upDownLineFrame;
    /**
     * Title background, created with Image.createImage while state 2 loads. A failed load is only
     * printed and does not hold back the switch, because only maskFrame and pressAnyKeyFrame
     * decide when the title opens.
     */
    public static Image splashImage;
    /**
     * Tiled over the whole title screen until the first key press sets introStarted.
     */
    private static SpriteFrame maskFrame;
    /**
     * Six of these icon fields make up the icon array in paint, one for each titleMenuIndex value
     * from 0 to 5, with the first two swapped when a save exists.
     */
    private static Image menuIcon0Image;
    private static Image menuIcon1Image;
    private static SpriteFrame backKeyFrame;
    private static Image menuIcon3Image;
    private static Image menuIcon4Image;
    private static Image menuIcon5Image;
    private static Image menuIcon6Image;
    private static SpriteFrame yesKeyFrame;
    private static SpriteFrame noKeyFrame;
    private static SpriteFrame confirmKeyFrame;
    public static SpriteFrame backMenuFrame;
    public static SpriteFrame completeFrame;
    private static SpriteFrame exitFrame;
    private static SpriteFrame failFrame;
    public static SpriteFrame gameFrame;
    public static SpriteFrame taskFrame;
    private static SpriteFrame arrowFrame;
    /**
     * Drawn twice beside the selected title icon. It is created with the other title images and
     * freed by releaseSplashImages or when the options screen closes.
     */
    private static Image littleRedStarImage;

    private static SpriteFrame chooseFrame;
    private static SpriteFrame passIconFrame;
    private static SpriteFrame passIconGrayFrame;
    private static SpriteFrame unchooseFrame;
    private static SpriteFrame unPassIconFrame;
    private static SpriteFrame unPassIconGrayFrame;
    public static SpriteFrame healthIconFrame;
    public static SpriteFrame frame5Part1;
    public static SpriteFrame frame5Part2;
    public static SpriteFrame frame7Part1;
    public static SpriteFrame frame7Part2;
    public static SpriteFrame frame9Part2;
    public static SpriteFrame frame9Part1;
    public static SpriteFrame redGhostUiFrame;
    public static SpriteFrame starUiFrame;
    public static SpriteFrame backFrame;
    private static SpriteFrame wframe;
    public static SpriteFrame pressAnyKeyFrame;
    private static SpriteFrame startFrame;

    /**
     * Shared text font. Its load() result is part of the loaded flag for most menu states, so a
     * font that has not loaded keeps those screens in the loading state.
     */
    public static BitmapFont font = new BitmapFont(0);

    public static BitmapFont numberFont;
    /**
     * Opened in the static initializer but only loaded when state 19 is pending, where its load
     * result gates the switch.
     */
    private static Animation badgeAnimation;
    public static Animation goAnimation;

    private static String quitPrompt;

    /**
     * Five lines shown by the info screen, state 3, at four per page, which gives two pages.
     */
    private static String[] infoLines;
    private static String musicLabel;
    private static String soundOnLabel;
    private static String soundOffLabel;
    private static String firstChapterName;
    private static String secondChapterName;

    private static String introText1;
    private static String introText2;
    private static String introText3;
    private static String introText4;

    public static String clearText;

    private static String noRankLabel;
    private static String rankCLabel;
    private static String rankBLabel;
    private static String rankALabel;
    private static String rankSLabel;

    private static String playTimeLabel;
    private static String killCountLabel;
    private static String styleScoreLabel;
    private static String overallLabel;

    private static String returnMenuPrompt;
    private static String restartPrompt;
    private static String[] rankLabels;
    public static int stageTime;
    public static int killCount;
    public static int styleScore;
    public static int rankIndex;
    public static int retries;
    public static int unlockedLevel;

    /**
     * Row labels for drawResult, one for each of the four position pairs it builds.
     */
    private static String[] statLabels;
    private static int tickA;
    private static int tickB;
    /**
     * Each xTick / xNextTick pair is a frame counter. The update handler copies next into tick,
     * may overwrite tick to hold or restart a phase, then stores tick + 1 as next, so a state
     * finds its counter where it left it.
     */
    private static int firstLogoNextTick;
    private static int firstLogoTick;
    private static int secondLogoNextTick;
    private static int secondLogoTick;
    private static int titleNextTick;
    private static int titleTick;
    /**
     * Position value for the title slide-in. It keeps its last value once the title counter is
     * held at 6.
     */
    private static int titleSlide;
    private static int storyNextTick;
    private static int storyTick;
    /**
     * Position value for the story screen, kept in step by update state 13.
     */
    private static int storySlide;
    /**
     * Counter shared by update and paint in the play state. update only advances the world while
     * it is in 0..2, and only paint moves it. The loading state resets it to 0 when a level starts
     * loading.
     */
    public static int playNextTick;
    private static int playTick;
    /**
     * Offsets of the two black triangles paint can draw in the play state, moved by
     * MathUtil.approach in steps of 48.
     */
    private static int wipeX;
    private static int wipeY;
    private static int wipeX2;
    /**
     * Which state the resume screen, activeState -2, re-enters on confirm. The switch in
     * handleInput lists the values it accepts.
     */
    public static int resumeState;
    /**
     * Current state number. 255 is the loading state, which handleInput and paint have no case
     * for, so keys do nothing here and this class draws nothing while resources load.
     */
    public static int activeState;
    /**
     * Target state that the loading state prepares. It becomes activeState once all its resources
     * load.
     */
    private static int pendingState;
    /**
     * Number of update calls since the last switch. enterState, leaveState and the loading switch
     * set it to 0, and update adds 1 at the end of every call. Screens use it for blinking, and
     * the loading cases use it to run one-time work.
     */
    public static int stateTimer;
    private static int previousState;
    /**
     * Return table indexed by state number. enterState stores the state being left under the
     * target's index, and leaveState reads the entry of the current state.
     */
    private static int[] stateStack;
    /**
     * Screen positions of the four level icons on the chapter map, as x, y pairs. The selection
     * frame is drawn 2 px up and left of the selected icon.
     */
    private static int[][] mapPositions;
    /**
     * Selection blink counter for the chapter map. Its parity picks which half of chooseFrame is
     * shown, and it is reset to 0 past 2147483642 so the increment never overflows.
     */
    private static int blinkTimer;
    public static boolean isLoadingDone;
    /**
     * Page count and lines per page of the text screen being shown. paint sets both for states 3
     * and 5, and handleInput uses pageCount to stop paging forward, so that bound only holds after
     * the screen has been painted once.
     */
    private static int pageCount;
    private static int itemsPerPage;
    /**
     * Current pages of the help and info screens. paint wraps an out-of-range value back into
     * 0..pageCount-1, and both are reset to 0 when their screen is closed.
     */
    private static int helpPage;
    private static int infoPage;
    private static String[] helpLines;
    /**
     * Focus on the chapter map: 0 for the level icons, 1 for the chapter arrows. Key 1 moves from
     * 0 to 1 and key 2 moves back.
     */
    private static int subState;
    public static boolean isSaveReady;
    /**
     * False until the first key on the title screen, which also loads the save. While it is false,
     * paint shows the mask and the press-any-key frame instead of the menu.
     */
    private static boolean introStarted;
    /**
     * Title menu fade counter. paint adds 20 per frame up to 200 and draws the menu only when the
     * value equals 200, which is ten frames after the first key. The step must divide 200, or the
     * value would pass 200 and the menu would never show.
     */
    private static int introTimer;
    private static boolean introReady;
    /**
     * Frames for which the not-enough-honor and max-level dialogs have been painted. At 30 they
     * close on their own, and a key closes them sooner; both paths reset it to 0.
     */
    private static int dialogTimer;
    /**
     * Counts map frames while the chapter arrows have focus. Every tenth frame flips blinkVisible.
     */
    private static int frameTimer;

    private static boolean blinkVisible;
    // Row names of the upgrade screen: attack, health, grenade, speed, defense.
    private static String[] upgradeLabels = new String[] { "\u653b\u51fb", "\u751f\u547d", "\u624b\u69b4\u5f39", "\u901f\u5ea6", "\u9632\u5fa1" };

    static {
        new BitmapFont(1);
        new BitmapFont(2);
        // Created here but only loaded in step 4 of the level loading in update.
        numberFont = new BitmapFont("num");
        // Both animations are only opened here. Their frames are loaded when state 19 or the level
        // loading needs them.
        badgeAnimation = Animation.open("badgeball");
        goAnimation = Animation.open("go");
        quitPrompt = "是否退出游戏？";
        infoLines = new String[] { "\u4e30\u8da3\u4fe1\u606f", "\u5ba2\u670d\u7535\u8bdd", "010-55501234", "\u5ba2\u670dEmail:", "service@studio.example" };

        musicLabel = "\u97f3\u4e50";
        soundOnLabel = "\u5f00\u542f";
        soundOffLabel = "\u5173\u95ed";

        firstChapterName = "\u674e\u5bb6\u5761\u9ad8\u5730";
        secondChapterName = "\u91ce\u72fc\u8c37";

        introText1 = "    1940\u5e74\u65e5\u519b\u589e\u63f4\u90e8\u961f\u633a\u8fdb\u664b\u5bdf\u5180\uff0c\u6297\u65e5\u5f00\u59cb\u4e86\u7b2c\u4e8c\u9636\u6bb5\u7684\u4f5c\u6218\u3002\u65e5\u519b\u534e\u5317\u6d3e\u9063\u533a\u5927\u961f\u957f\u5c71\u5d0e\u51b6\u5e73\u5728\u4e00\u6b21\u90e8\u961f\u884c\u8fdb\u4e2d\u504f\u79bb\u4e86\u9884\u5b9a\u884c\u8fdb\u65b9\u5411\uff0c\u5076\u7136\u53d1\u73b0\u4e86\u6211\u519b\u5175\u5de5\u5382\u3002\u6211\u519b\u635f\u5931\u60e8\u91cd\uff0c\u603b\u90e8\u53d1\u51fa\u547d\u4ee4\u5305\u56f4\u6d88\u706d\u5c71\u5d0e\u5927\u961f\u3002\u5e76\u6700\u7ec8\u6d3e\u51fa\u4e86368\u65c5\u72ec\u7acb\u56e2\u3002";
        introText2 = "    \u51ac\u5929\u7684\u7530\u91ce\u5c71\u5ce6\uff0c\u663e\u5f97\u7279\u522b\u7a7a\u65f7\u3002\u897f\u5317\u98ce\u94bb\u8fdb\u4e86\u664b\u897f\u5317\u7684\u7fa4\u5c71\uff0c\u5728\u5c71\u5cf0\u548c\u6c9f\u8c37\u95f4\u5c16\u5229\u5730\u547c\u5578\u7740.\u5bf9\u4e8e\u5728\u8fd9\u91cc\u6267\u884c\u4efb\u52a1\u7684\u72ec\u7acb\u56e2\u6765\u8bf4\uff0c\u53ef\u662f\u4e0d\u5c0f\u7684\u8003\u9a8c\u3002\u68c9\u8863\u8fd8\u662f\u5c0f\u4e8b\uff0c\u633a\u4e00\u633a\u4e5f\u5c31\u8fc7\u53bb\u4e86\uff0c\u6700\u4e25\u91cd\u7684\u95ee\u9898\u662f\u4ed6\u4eec\u4e0d\u4e45\u540e\u4fbf\u9762\u4e34\u7740\u5f39\u5c3d\u7cae\u7edd\u7684\u96be\u9898\u3002\u4e8e\u662f\uff0c\u674e\u4e91\u9f99\u6253\u8d77\u4e86\u65e5\u519b\u8fd0\u8f93\u961f\u7684\u4e3b\u610f... ...";
        introText3 = "    \u6839\u636e\u6253\u5165\u516b\u8def\u519b\u5185\u90e8\u7279\u52a1\u7684\u62a5\u544a\uff0c\u65e5\u519b\u51b3\u5b9a\u5bf9\u516b\u8def\u519b\u5728\u8d75\u5bb6\u5cea\u6751\u7684\u636e\u70b9\u8fdb\u884c\u4e00\u6b21\u7a81\u88ad\u3002\u7531\u4e8e\u6218\u4e8b\u7684\u9700\u8981\uff0c\u516b\u8def\u519b\u7684\u4e3b\u8981\u5175\u529b\u90fd\u88ab\u8c03\u5f80\u5176\u4ed6\u5730\u533a\u8fdb\u884c\u6218\u6597\uff0c\u800c\u6b64\u65f6\u7559\u5b88\u8d75\u5bb6\u5cea\u6751\u7684\u90e8\u961f\u4ec5\u6709\u4e00\u4e2a\u8b66\u536b\u6392\u3002";
        introText4 = "    \u674e\u4e91\u9f99\u7684\u8b66\u536b\u5458\u548c\u5c1a\uff0c\u5728\u9001\u4fe1\u9014\u4e2d\u9047\u5230\u571f\u532a\u52ab\u8d22\uff0c\u548c\u5c1a\u81ea\u536b\u4e2d\u6740\u6b7b\u4e86\u51e0\u4e2a\u532a\u5f92\u540e\uff0c\u88ab\u8d76\u5230\u7684\u4e8c\u5f53\u5bb6\u5c71\u732b\u8eab\u540e\u5077\u88ad\uff0c\u60e8\u6b7b\u9ed1\u4e91\u5be8\u3002\u674e\u4e91\u9f99\u5f97\u77e5\u540e\uff0c\u4e0d\u987e\u4e0a\u7ea7\u53cd\u5bf9\uff0c\u6740\u4e0a\u9ed1\u4e91\u5be8\u8981\u5c71\u732b\u66ff\u548c\u5c1a\u507f\u547d\u3002";

        clearText = "    \u606d\u559c\u901a\u5173\uff01";
        new String("\u6309\u4efb\u610f\u952e\u8df3\u8fc7");

        noRankLabel = "\u65e0";
        rankCLabel = "C";
        rankBLabel = "B";
        rankALabel = "A";
        rankSLabel = "S";
        new String("/");
        new String("\u6309\u786e\u5b9a\u952e\u8fdb\u5165\u9690\u85cf\u5173");

        playTimeLabel = "\u6e38\u620f\u65f6\u95f4\uff1a";
        killCountLabel = "\u6740\u654c\u6570\u91cf\uff1a";
        styleScoreLabel = "\u62db\u5f0f\u8c6a\u534e\u5ea6\uff1a";
        overallLabel = "\u7efc\u5408\u8bc4\u4ef7\uff1a";
        new String("\u9501\u5b9a");

        returnMenuPrompt = "\u662f\u5426\u8fd4\u56de\u83dc\u5355\uff1f";
        new String("\u662f");
        new String("\u5426");
        restartPrompt = "\u662f\u5426\u91cd\u65b0\u5f00\u59cb\u6e38\u620f\uff1f";

        // rankLabels is indexed by GameConfig.resultRank, in the order set by drawResult.
        rankLabels = new String[] { noRankLabel, rankCLabel, rankBLabel, rankALabel, rankSLabel };

        stageTime = 0;
        killCount = 0;
        rankIndex = 0;
        retries = 0;
        new Actor(badgeAnimation, 0, 0, 0);

        // The order here sets the row order of the labels in drawResult.
        statLabels = new String[] { playTimeLabel, killCountLabel, styleScoreLabel, overallLabel };
        tickA = 0;
        tickB = 0;
        firstLogoNextTick = 0;
        firstLogoTick = 0;
        secondLogoNextTick = 0;
        secondLogoTick = 0;
        titleNextTick = 0;
        titleTick = 0;
        storyNextTick = 0;
        storyTick = 0;
        playNextTick = 0;
        playTick = 0;
        // activeState -1 makes the first update enter state 0. resumeState -2 is the resume
        // screen's starting value, and it is matched by none of the re-entry cases.
        resumeState = -2;
        activeState = -1;
        pendingState = 0;
        stateTimer = 0;
        previousState = -1;
        // Sized to hold state numbers 0 to 23. The highest number this class passes to enterState
        // is 22.
        stateStack = new int[24];
        // Two rows of level icons: levels 1 and 2 at y 90, levels 3 and 4 at y 130, with the
        // second row shifted 30 px right of the first.
        mapPositions = new int[][] { { 30, 90 }, { 100, 90 }, { 60, 130 }, { 130, 130 } };
        helpLines = new String[] { "\u4ee5\u539f\u5267\u4e3a\u4e3b\u7ebf\u5c55\u5f00", "\u5267\u60c5\uff0c\u5728\u785d\u70df\u5f25\u6f2b", "\u7684\u6218\u573a\u4e0a\uff0c\u6325\u821e\u7740", "\u624b\u4e2d\u7684\u5927\u5200\u5411\u9b3c\u5b50", "\u4eec\u5934\u4e0a\u780d\u53bb\u3002",
                "\u65b9\u5411\u952e/2,4,6,8\u952e", "\uff1a\u63a7\u5236\u4e3b\u89d2\u79fb\u52a8", "5/\u4e2d\u952e:\u653b\u51fb,\u786e\u5b9a", "7\u952e\uff1a\u6295\u63b7\u624b\u69b4\u5f39" };
    }

    /**
     * Fills a 169 by 65 panel and frames it with tiled line pieces and corner sprites. All pieces
     * sit at fixed x positions and are shifted down by y, and the right-hand corners use transform
     * 2, the same pairing used by every left/right border in this file.
     */
    public static void drawStatusBar(int x, int y)
    {
        Painter.fillRect(5, y + 35, 169, 65, 1677721600);
        Painter.tileSprite(upDownLineFrame, 16, y + 100, 160, 4);
        Painter.tileSprite(upDownLineFrame, 16, y + 32, 160, 4);
        Painter.tileSprite(leftRightLineFrame, 4, y + 50, 4, 53);
        Painter.tileSprite(leftRightLineFrame, 170, y + 38, 4, 60);
        Painter.drawSprite(lineFrame2, 0, y + 92, 0, 20);
        Painter.drawSprite(lineFrame2, 115, y + 92, 2, 20);
        Painter.drawSprite(lineFrame1, 1, y + 29, 0, 20);
        Painter.drawSprite(lineFrame1, 122, y + 29, 2, 20);
    }

    /**
     * Draws a soft-key backing twice the width of softKeyFrame: the frame at x, then the same
     * frame with transform 2 directly to its right.
     */
    private static void drawSoftKey(int x, int y)
    {
        Painter.drawSprite(softKeyFrame, x, y, 0, 20);
        Painter.drawSprite(softKeyFrame, x + softKeyFrame.getWidth(), y, 2, 20);
    }

    /**
     * Clears the screen to the menu background and draws the shared decorative frame, sized from
     * Screen.screenWidth and screenHeight. The wheat, hummer, red star and horn art and the four
     * line frames must be loaded, which the loading cases for the menu states provide.
     */
    private static void drawPageBorder()
    {
        Painter.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight, -12963794);
        // The two wheat sprites meet at the horizontal centre. With a 176 px screen and a 40 px
        // sprite, (176 - 40) / 2 = 68, so the left copy starts at 48 and the right copy at 88.
        Painter.drawSprite(wheatFrame, (Screen.screenWidth - wheatFrame.getWidth()) / 2 - wheatFrame.getWidth() / 2, 28, 0, 20);
        Painter.drawSprite(wheatFrame, (Screen.screenWidth - wheatFrame.getWidth()) / 2 + wheatFrame.getWidth() / 2, 28, 2, 20);
        Painter.drawImageRegion(hummerImage, (Screen.screenWidth - hummerImage.getWidth()) / 2, 8, 0, 20);
        Painter.drawImageRegion(redStarImage, (Screen.screenWidth - redStarImage.getWidth()) / 2, 23, 0, 20);
        // The vertical side lines run from a third of the screen height for half its height. The
        // horizontal lines sit at a quarter of the height plus 10 and at five sixths.
        Painter.tileSprite(leftRightLineFrame, 10, Screen.screenHeight / 3, 4, Screen.screenHeight / 2);
        Painter.tileSprite(leftRightLineFrame, 162, Screen.screenHeight / 3, 4, Screen.screenHeight / 2);
        Painter.tileSprite(upDownLineFrame, 13, Screen.screenHeight / 4 + 10, Screen.screenWidth - 25, 4);
        Painter.tileSprite(upDownLineFrame, 13, Screen.screenHeight / 6 * 5, Screen.screenWidth - 25, 4);
        Painter.drawSprite(lineFrame1, 7, Screen.screenHeight / 3 - 10, 0, 20);
        Painter.drawSprite(lineFrame1, 114, Screen.screenHeight / 3 - 10, 2, 20);
        Painter.drawSprite(lineFrame2, 7, Screen.screenHeight / 6 * 5 - 8, 0, 20);
        Painter.drawSprite(lineFrame2, 106, Screen.screenHeight / 6 * 5 - 8, 2, 20);
        Painter.drawImageRegion(hornImage, 5, Screen.screenHeight / 4 + 5, 0, 20);
        Painter.drawImageRegion(hornImage, Screen.screenWidth - 5 - hornImage.getWidth(), Screen.screenHeight / 4 + 5, 2, 20);
    }

    /**
     * Draws the page border, then two soft-key backings along the bottom edge, 10 px in from each
     * side. The right one starts at width - 10 - 2 * frame width because drawSoftKey draws the
     * frame twice.
     */
    private static void drawFooter()
    {
        drawPageBorder();
        drawSoftKey(10, Screen.screenHeight - softKeyFrame.getHeight());
        // On a 176 px screen with a 25 px frame this is 176 - 10 - 50 = 116, so the pair ends at x
        // 166, 10 px from the edge.
        drawSoftKey(Screen.screenWidth - 10 - 2 * softKeyFrame.getWidth(), Screen.screenHeight - softKeyFrame.getHeight());
    }

    /**
     * Draws the footer and centres the yes and no key labels inside 50 by 23 px slots at the
     * bottom corners. The exit and fail dialogs use it.
     */
    private static void drawYesNoFooter()
    {
        drawFooter();
        // Centring example: a 30 px wide label gives 10 + (50 - 30) / 2 = 20, and a 13 px tall one
        // on a 208 px screen gives 185 + 5 = 190.
        Painter.drawSprite(yesKeyFrame, 10 + (50 - yesKeyFrame.getWidth()) / 2, Screen.screenHeight - 23 + (23 - yesKeyFrame.getHeight()) / 2, 0, 20);
        Painter.drawSprite(noKeyFrame, Screen.screenWidth - 10 - 50 + (50 - noKeyFrame.getWidth()) / 2, Screen.screenHeight - 23 + (23 - yesKeyFrame.getHeight()) / 2, 0, 20);
    }

    /**
     * Same layout as drawYesNoFooter, but with the confirm and back labels, each centred by its
     * own height.
     */
    private static void drawConfirmBackFooter()
    {
        drawFooter();
        Painter.drawSprite(confirmKeyFrame, 10 + (50 - confirmKeyFrame.getWidth()) / 2, Screen.screenHeight - 23 + (23 - confirmKeyFrame.getHeight()) / 2, 0, 20);
        Painter.drawSprite(backKeyFrame, Screen.screenWidth - 10 - 50 + (50 - backKeyFrame.getWidth()) / 2, Screen.screenHeight - 23 + (23 - backKeyFrame.getHeight()) / 2, 0, 20);
    }

    /**
     * Draws the level map when GameConfig.selectedChapter is 1, reading secondChapterFlags and
     * secondChapterLevel. It shows gray icons for all four levels, a coloured icon over the
     * selected one, the level number and chapter name, and, while the level row has focus, a
     * half-clipped selection frame.
     */
    private static void drawChapter1Map()
    {
        // A nonzero flag chooses the pass icon. handleInput reads the same flags to decide whether
        // a level can be started.
        for (int i = 0; i < 4; i++)
        {
            if (GameConfig.secondChapterFlags[i] != 0)
            {
                Painter.drawSprite(passIconGrayFrame, mapPositions[i][0], mapPositions[i][1], 0, 20);
            } else
            {
                Painter.drawSprite(unPassIconGrayFrame, mapPositions[i][0], mapPositions[i][1], 0, 20);
            }
        }
        // secondChapterLevel indexes both secondChapterFlags and the four-entry mapPositions array, so it
        // must stay in 0..3.
        if (GameConfig.secondChapterFlags[GameConfig.secondChapterLevel] != 0)
        {
            Painter.drawSprite(passIconFrame, mapPositions[GameConfig.secondChapterLevel][0], mapPositions[GameConfig.secondChapterLevel][1], 0, 20);
        } else
        {
            Painter.drawSprite(unPassIconFrame, mapPositions[GameConfig.secondChapterLevel][0], mapPositions[GameConfig.secondChapterLevel][1], 0, 20);
        }
        // The number appended is secondChapterLevel + 1, so index 2 is shown as 3.
        Painter.drawOutlinedString(new StringBuffer().append("\u5173\u5361").append(GameConfig.secondChapterLevel + 1).toString(), Screen.screenWidth / 2, Screen.screenHeight - 45, -65536, -256, 33);
        Painter.drawOutlinedString(secondChapterName, Screen.screenWidth / 2, 85, -65536, -256, 33);
        if (subState == 0)
        {
            if (++blinkTimer > 2147483642)
                blinkTimer = 0;
            // the selection frame alternates between its left and right half every frame
            if (blinkTimer % 2 == 0)
            {
                Painter.saveClip();
                Painter.setClipRect(mapPositions[GameConfig.secondChapterLevel][0] - 2, mapPositions[GameConfig.secondChapterLevel][1] - 2, chooseFrame.getWidth() / 2, chooseFrame.getHeight());
                Painter.drawSprite(chooseFrame, mapPositions[GameConfig.secondChapterLevel][0] - 2, mapPositions[GameConfig.secondChapterLevel][1] - 2, 0, 20);
                Painter.setClipRect(0, 0, Screen.screenWidth, Screen.screenHeight);
                Painter.restoreClip();
                return;
            }
            // Odd ticks draw the frame half its width further left under the same clip, so its
            // right half appears. With a 40 px frame and the icon at x 30, the clip covers 28..48
            // and the frame is drawn from 8, which puts its right half in that window.
            Painter.saveClip();
            Painter.setClipRect(mapPositions[GameConfig.secondChapterLevel][0] - 2, mapPositions[GameConfig.secondChapterLevel][1] - 2, chooseFrame.getWidth() / 2, chooseFrame.getHeight());
            Painter.drawSprite(chooseFrame, mapPositions[GameConfig.secondChapterLevel][0] - 2 - chooseFrame.getWidth() / 2, mapPositions[GameConfig.secondChapterLevel][1] - 2, 0, 20);
            Painter.setClipRect(0, 0, Screen.screenWidth, Screen.screenHeight);
            Painter.restoreClip();
        }
    }

    /**
     * Chapter map for selectedChapter 2, drawn from thirdChapterFlags and thirdChapterLevel. It
     * works like drawChapter1Map but draws no level number or chapter name.
     */
    private static void drawChapter2Map()
    {
        for (int i = 0; i < 4; i++)
        {
            if (GameConfig.thirdChapterFlags[i] != 0)
            {
                Painter.drawSprite(passIconGrayFrame, mapPositions[i][0], mapPositions[i][1], 0, 20);
            } else
            {
                Painter.drawSprite(unPassIconGrayFrame, mapPositions[i][0], mapPositions[i][1], 0, 20);
            }
        }
        // thirdChapterLevel is used as an index into thirdChapterFlags and mapPositions, so it must stay in
        // 0..3.
        if (GameConfig.thirdChapterFlags[GameConfig.thirdChapterLevel] != 0)
        {
            Painter.drawSprite(passIconFrame, mapPositions[GameConfig.thirdChapterLevel][0], mapPositions[GameConfig.thirdChapterLevel][1], 0, 20);
        } else
        {
            Painter.drawSprite(unPassIconFrame, mapPositions[GameConfig.thirdChapterLevel][0], mapPositions[GameConfig.thirdChapterLevel][1], 0, 20);
        }
        if (subState == 0)
        {
            if (++blinkTimer > 2147483642)
                blinkTimer = 0;
            if (blinkTimer % 2 == 0)
            {
                Painter.saveClip();
                Painter.setClipRect(mapPositions[GameConfig.thirdChapterLevel][0] - 2, mapPositions[GameConfig.thirdChapterLevel][1] - 2, chooseFrame.getWidth() / 2, chooseFrame.getHeight());
                Painter.drawSprite(chooseFrame, mapPositions[GameConfig.thirdChapterLevel][0] - 2, mapPositions[GameConfig.thirdChapterLevel][1] - 2, 0, 20);
                Painter.setClipRect(0, 0, Screen.screenWidth, Screen.screenHeight);
                Painter.restoreClip();
                return;
            }
            Painter.saveClip();
            Painter.setClipRect(mapPositions[GameConfig.thirdChapterLevel][0] - 2, mapPositions[GameConfig.thirdChapterLevel][1] - 2, chooseFrame.getWidth() / 2, chooseFrame.getHeight());
            Painter.drawSprite(chooseFrame, mapPositions[GameConfig.thirdChapterLevel][0] - 2 - chooseFrame.getWidth() / 2, mapPositions[GameConfig.thirdChapterLevel][1] - 2, 0, 20);
            Painter.setClipRect(0, 0, Screen.screenWidth, Screen.screenHeight);
            Painter.restoreClip();
        }
    }

    /**
     * Chapter map for selectedChapter 3, drawn from fourthChapterFlags and fourthChapterLevel in
     * the same way as the chapter 2 map.
     */
    private static void drawChapter3Map()
    {
        for (int i = 0; i < 4; i++)
        {
            if (GameConfig.fourthChapterFlags[i] != 0)
            {
                Painter.drawSprite(passIconGrayFrame, mapPositions[i][0], mapPositions[i][1], 0, 20);
            } else
            {
                Painter.drawSprite(unPassIconGrayFrame, mapPositions[i][0], mapPositions[i][1], 0, 20);
            }
        }
        // fourthChapterLevel is used as an index into fourthChapterFlags and mapPositions, so it must stay in
        // 0..3.
        if (GameConfig.fourthChapterFlags[GameConfig.fourthChapterLevel] != 0)
        {
            Painter.drawSprite(passIconFrame, mapPositions[GameConfig.fourthChapterLevel][0], mapPositions[GameConfig.fourthChapterLevel][1], 0, 20);
        } else
        {
            Painter.drawSprite(unPassIconFrame, mapPositions[GameConfig.fourthChapterLevel][0], mapPositions[GameConfig.fourthChapterLevel][1], 0, 20);
        }
        if (subState == 0)
        {
            if (++blinkTimer > 2147483642)
                blinkTimer = 0;
            if (blinkTimer % 2 == 0)
            {
                Painter.saveClip();
                Painter.setClipRect(mapPositions[GameConfig.fourthChapterLevel][0] - 2, mapPositions[GameConfig.fourthChapterLevel][1] - 2, chooseFrame.getWidth() / 2, chooseFrame.getHeight());
                Painter.drawSprite(chooseFrame, mapPositions[GameConfig.fourthChapterLevel][0] - 2, mapPositions[GameConfig.fourthChapterLevel][1] - 2, 0, 20);
                Painter.setClipRect(0, 0, Screen.screenWidth, Screen.screenHeight);
                Painter.restoreClip();
                return;
            }
            Painter.saveClip();
            Painter.setClipRect(mapPositions[GameConfig.fourthChapterLevel][0] - 2, mapPositions[GameConfig.fourthChapterLevel][1] - 2, chooseFrame.getWidth() / 2, chooseFrame.getHeight());
            Painter.drawSprite(chooseFrame, mapPositions[GameConfig.fourthChapterLevel][0] - 2 - chooseFrame.getWidth() / 2, mapPositions[GameConfig.fourthChapterLevel][1] - 2, 0, 20);
            Painter.setClipRect(0, 0, Screen.screenWidth, Screen.screenHeight);
            Painter.restoreClip();
        }
    }

    /**
     * Draws frame7Part2 at the top-left corner that would centre a frame of frame5Part1's size on
     * the screen.
     */
    public static void drawCenterIcon()
    {
        Painter.drawSprite(frame7Part2, (Screen.screenWidth - frame5Part1.getWidth()) / 2, (Screen.screenHeight - frame5Part1.getHeight()) / 2, 0, 0);
    }

    /**
     * Clears the whole screen and draws the result panel border from tiled lines and corner
     * sprites at fixed coordinates.
     */
    public static void drawResultFrame(int x, int y)
    {
        Painter.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight, -16777216);
        Painter.tileSprite(upDownLineFrame, 16, 198, 160, 4);
        Painter.tileSprite(upDownLineFrame, 16, 75, 160, 4);
        Painter.tileSprite(leftRightLineFrame, 4, 93, 4, 105);
        Painter.tileSprite(leftRightLineFrame, 170, 81, 4, 115);
        Painter.drawSprite(lineFrame2, 0, 190, 0, 20);
        Painter.drawSprite(lineFrame2, 115, 190, 2, 20);
        Painter.drawSprite(lineFrame1, 1, 72, 0, 20);
        Painter.drawSprite(lineFrame1, 122, 72, 2, 20);
    }

    /**
     * Builds the result screen. It copies the kill count and HUD time text into GameConfig, draws
     * the panel, labels, values, stars and rank, and then recomputes resultRank and resultStars
     * from the kill count and MathUtil.points. The frames created by loadGameUi and the font must
     * be loaded.
     */
    public static void drawResult()
    {
        // Appending an empty string turns the int into its decimal text, so 12 kills gives "12".
        GameConfig.countLabel = new StringBuffer().append(GameScreen.killCount).append("").toString();
        GameConfig.timeLabel = GameScreen.hudText;
        drawResultFrame(5, 73);
        Painter.drawSprite(taskFrame, 50, 80, 0, 20);
        Painter.drawSprite(completeFrame, 93, 80, 0, 20);
        // The table holds four x, y pairs: entry i sits at indices 2i and 2i + 1. Each label is
        // drawn 43 px left of and 45 px above its entry.
        short[] positions = SpriteTableBuilder.buildSpriteTable(55, 127, 55, 239, 4);
        for (int i = 0; i < 4; i++)
        {
            // i is already below 4, so slot always equals i.
            int slot = i % 4;
            Painter.drawTextColored(font, statLabels[slot], positions[i << 1] - 43, positions[(i << 1) + 1] - 45, 2050, -1);
        }
        // The time and kill-count values share x 85 and sit on the fixed rows 96 and 122, whatever
        // the position table holds.
        Painter.drawTextColored(font, GameConfig.timeLabel, 85, 96, 2050, -1);
        Painter.drawTextColored(font, GameConfig.countLabel, 85, 122, 2050, -1);
        Painter.saveClip();
        // The clip width grows with resultStars. 6 gives 88 px, reaching x = 176. 2 gives 29 px,
        // reaching x = 117. Only the star sprites inside that width are visible.
        Painter.setClipRect(88, 153, GameConfig.resultStars * 88 / 6, 16);
        Painter.drawSprite(starUiFrame, 116, 153, 0, 20);
        Painter.drawSprite(starUiFrame, 131, 153, 0, 20);
        Painter.drawSprite(starUiFrame, 146, 153, 0, 20);
        Painter.drawSprite(starUiFrame, 161, 153, 0, 20);
        Painter.restoreClip();
        // resultRank indexes the five-entry rankLabels array, so it must stay in 0..4. It is
        // drawn before this frame's calculation below, so each frame shows the value left by the
        // previous call.
        Painter.drawTextColored(font, rankLabels[GameConfig.resultRank], 87, 179, 2050, -1);
        // The rank is chosen from the kill count and MathUtil.points, trying the thresholds from
        // strictest to loosest. For example, 6 kills with 18000 points passes the checks at
        // 10/10000 and 7/15000, fails 5/20000, and ends with resultRank 2 and resultStars 4.
        if (GameScreen.killCount <= 10 && MathUtil.points >= 10000)
        {
            if (GameScreen.killCount <= 7 && MathUtil.points >= 15000)
            {
                if (GameScreen.killCount <= 5 && MathUtil.points >= 20000)
                {
                    if (GameScreen.killCount <= 3 && MathUtil.points >= 25000)
                    {
                        GameConfig.resultRank = 0;
                        GameConfig.resultStars = 2;
                    } else
                    {
                        GameConfig.resultRank = 1;
                        GameConfig.resultStars = 3;
                    }
                } else
                {
                    GameConfig.resultRank = 2;
                    GameConfig.resultStars = 4;
                }
            } else
            {
                GameConfig.resultRank = 3;
                GameConfig.resultStars = 5;
            }
        } else
        {
            GameConfig.resultRank = 4;
            GameConfig.resultStars = 6;
        }
    }

    /**
     * Reacts to the most recent key for the current state. It moves cursors and pages, changes
     * settings, and starts transitions through enterState or leaveState. The loading state 255 has
     * no case, so keys pressed while resources load do nothing here.
     */
    public static void handleInput()
    {
        // The label lets the nested chapter-map switches leave the whole state switch with break
        // states.
        states:
        switch (activeState)
        {
        case -2:
            // Only the states listed below are entered again. For any other resumeState,
            // including the initial -2, the screen stays as it is, and the sound still plays.
            if (!KeyInput.isLatestKey(16) && !KeyInput.isLatestKey(-56))
                break;
            // Each listed resumeState value is passed unchanged to enterState.
            switch (resumeState)
            {
            case 0:
                enterState(0);
                break;
            case 1:
                enterState(1);
                break;
            case 2:
                enterState(2);
                break;
            case 3:
                enterState(3);
                break;
            case 4:
                enterState(4);
                break;
            case 5:
                enterState(5);
                break;
            case 8:
                enterState(8);
                break;
            case 9:
                enterState(9);
                break;
            case 10:
                enterState(10);
                break;
            case 11:
                enterState(11);
                break;
            case 12:
                enterState(12);
                break;
            case 13:
                enterState(13);
                break;
            case 14:
                enterState(14);
                break;
            case 16:
                enterState(16);
                break;
            case 17:
                enterState(17);
                break;
            case 18:
                enterState(18);
                break;
            case 19:
                enterState(19);
                break;
            case 20:
                enterState(20);
                break;
            case 21:
                enterState(21);
                break;
            case 22:
                enterState(22);
                break;
            default:
                break;
            }
            // Reached only after one of the two resume keys, since any other key leaves through
            // the break above.
            SoundManager.playSound(0);
            return;

        // Title screen, in two phases. The first key of any kind loads the save and reveals the
        // menu; after that, key 16 acts on GameConfig.titleMenuIndex. Sound 0 is requested on
        // every input call while the title is active.
        case 2:
            SoundManager.playSound(0);
            if (!introStarted)
            {
                if (KeyInput.hasLastKey())
                {
                    GameScreen.loadSave();
                    introStarted = true;
                    introReady = true;
                    return;
                }
                break;
            }
            if (introReady)
            {
                if (KeyInput.isLatestKey(16))
                {
                    // Without a save, the title images are only released for items 0 and 1.
                    // The other items keep them referenced while their screen is open.
                    if (!GameScreen.saveExists)
                    {
                        switch (GameConfig.titleMenuIndex)
                        {
                        // Items 0 and 1 both lead to the chapter screen. Item 0 clears the chapter
                        // selection and cursor. Item 1 resets the progress and sets newGame
                        // instead.
                        case 0:
                            splashImage = null;
                            pressAnyKeyFrame = null;
                            // The images are nulled before System.gc so the collector can reclaim
                            // them before the chapter map loads its own.
                            System.gc();
                            GameConfig.newGame = false;
                            GameConfig.selectedChapter = 0;
                            GameConfig.firstChapterLevel = 0;
                            SoundManager.levelCursor = 0;
                            enterState(14);
                            break;
                        case 1:
                            splashImage = null;
                            pressAnyKeyFrame = null;
                            System.gc();
                            SoundManager.resetProgress();
                            GameConfig.newGame = true;
                            GameScreen.saveExists = false;
                            enterState(14);
                            break;
                        case 2:
                            enterState(4);
                            break;
                        case 3:
                            enterState(5);
                            break;
                        case 4:
                            enterState(3);
                            break;
                        case 5:
                            enterState(8);
                            break;
                        default:
                            break;
                        }
                    } else
                    {
                        // With a save, every item calls releaseSplashImages before switching,
                        // which also frees the mask, the menu icons and the little star.
                        switch (GameConfig.titleMenuIndex)
                        {
                        case 0:
                            System.gc();
                            GameConfig.newGame = false;
                            GameConfig.selectedChapter = 0;
                            GameConfig.firstChapterLevel = 0;
                            SoundManager.levelCursor = 0;
                            releaseSplashImages();
                            enterState(14);
                            break;
                        case 1:
                            SoundManager.resetProgress();
                            GameConfig.newGame = true;
                            System.gc();
                            releaseSplashImages();
                            enterState(14);
                            break;
                        case 2:
                            releaseSplashImages();
                            enterState(4);
                            break;
                        case 3:
                            releaseSplashImages();
                            enterState(5);
                            break;
                        case 4:
                            releaseSplashImages();
                            enterState(3);
                            break;
                        case 5:
                            releaseSplashImages();
                            enterState(8);
                            break;
                        default:
                            break;
                        }
                    }
                }
                // Applied on every call after the first key, so the cursor moves whether or not a
                // choice was made this frame.
                GameConfig.titleMenuIndex = MathUtil.wrapIndex(GameConfig.titleMenuIndex, 5);
                return;
            }
            break;

        // Info screen: 32 or 80 goes back to the title and frees the border resources loaded for
        // it, and keys 4 and 8 turn pages within 0..pageCount-1.
        case 3:
            if (KeyInput.isLatestKey(32) || KeyInput.isLatestKey(80))
            {
                infoPage = 0;
                enterState(2);
                // Nulling after enterState does no harm, because activeState is already 255, which
                // paint does not draw.
                hornImage = null;
                redStarImage = null;
                hummerImage = null;
                wheatFrame = null;
                leftRightLineFrame = null;
                upDownLineFrame = null;
                lineFrame1 = null;
                lineFrame2 = null;
                softKeyFrame = null;
                confirmKeyFrame = null;
                backKeyFrame = null;
            }
            // At page 0 the back key does nothing; there is no wrap to the last page here.
            if (KeyInput.isLatestKey(4))
            {
                if (infoPage > 0)
                {
                    infoPage--;
                    return;
                }
                break;
            }
            if (KeyInput.isLatestKey(8) && infoPage < pageCount - 1)
            {
                infoPage++;
                return;
            }
            break;

        // Options screen: 32 or 80 saves and leaves, to the system menu during a game and to the
        // title otherwise, freeing the frame resources. The music choice is applied on every call.
        case 4:
            if (KeyInput.isLatestKey(32) || KeyInput.isLatestKey(80))
            {
                // The enterState call right after leaveState takes effect. It replaces the
                // pendingState chosen by leaveState, and since activeState is then 255, it records
                // 255 as the return entry of the target.
                leaveState();
                if (GameScreen.inGame)
                {
                    enterState(21);
                } else
                {
                    enterState(2);
                }
                // The music setting is kept for the next start.
                GameScreen.saveGame();
                littleRedStarImage = null;
                redStarImage = null;
                hummerImage = null;
                wheatFrame = null;
                leftRightLineFrame = null;
                upDownLineFrame = null;
                lineFrame1 = null;
                lineFrame2 = null;
                softKeyFrame = null;
                confirmKeyFrame = null;
                backKeyFrame = null;
                setupFrame = null;
                arrowFrame = null;
                hornImage = null;
            }
            GameConfig.optionRow = MathUtil.wrapIndex(GameConfig.optionRow, 1);
            // only the music row is available
            GameConfig.optionRow = 0;
            if (GameConfig.optionRow == 0)
            {
                // SoundManager.applySoundSetting runs on every input call, not only when the value
                // changes.
                GameConfig.musicSetting = MathUtil.selectHorizontal(GameConfig.musicSetting, 1);
                SoundManager.applySoundSetting();
            }
            if (GameConfig.optionRow == 1)
            {
                GameConfig.soundSetting = MathUtil.selectHorizontal(GameConfig.soundSetting, 1);
                return;
            }
            break;

        // Help screen: 32 or 80 returns to the system menu during a game or to the title
        // otherwise, resetting the help page and the system menu cursor. Keys 4 and 8 page as on
        // the info screen.
        case 5:
            if (KeyInput.isLatestKey(32) || KeyInput.isLatestKey(80))
            {
                helpPage = 0;
                GameConfig.systemMenuIndex = 0;
                if (!GameScreen.inGame)
                {
                    enterState(2);
                } else
                {
                    enterState(21);
                }
                redStarImage = null;
                hummerImage = null;
                wheatFrame = null;
                leftRightLineFrame = null;
                upDownLineFrame = null;
                lineFrame1 = null;
                lineFrame2 = null;
                softKeyFrame = null;
                confirmKeyFrame = null;
                backKeyFrame = null;
                hornImage = null;
            }
            if (KeyInput.isLatestKey(4))
            {
                if (helpPage > 0)
                {
                    helpPage--;
                    return;
                }
                break;
            }
            if (KeyInput.isLatestKey(8) && helpPage < pageCount - 1)
            {
                helpPage++;
                return;
            }
            break;

        // Exit dialog: 80 goes back through leaveState to the state that opened it, and 16 or 32
        // sets MathUtil.exitRequested.
        case 8:
            if (KeyInput.isLatestKey(80))
            {
                // When the dialog was entered from the title, stateStack[8] is 2, so this returns
                // to the title.
                leaveState();
                hornImage = null;
                redStarImage = null;
                hummerImage = null;
                wheatFrame = null;
                leftRightLineFrame = null;
                upDownLineFrame = null;
                lineFrame1 = null;
                lineFrame2 = null;
                softKeyFrame = null;
                exitFrame = null;
                yesKeyFrame = null;
                noKeyFrame = null;
            }
            if (!KeyInput.isLatestKey(16) && !KeyInput.isLatestKey(32))
                break;
            MathUtil.exitRequested = true;
            return;

        // Upgrade screen: 80 returns to the map, and 16 or 32 tries to buy the next level of the
        // row under the cursor.
        case 9:
            if (KeyInput.isLatestKey(80))
            {
                enterState(14);
            }
            if (KeyInput.isLatestKey(16) || KeyInput.isLatestKey(32))
            {
                // Each upgrade tops out at level 2. With enough honor below that, the cost of the
                // present level is paid and the level rises; otherwise 12 tells of the top level
                // and 11 of too little honor. Every confirm is saved.
                int[] levels = new int[] { Screen.attackLevel, Screen.healthLevel, Screen.grenadeLevel, Screen.speedLevel, Screen.defenseLevel };
                int[][] costs = new int[][] { Screen.attackCosts, Screen.healthCosts, Screen.grenadeCosts, Screen.speedCosts, Screen.defenseCosts };
                int row = GameConfig.upgradeIndex;
                // Worked example: with honor 500, health level 0 and a healthCosts[0] of 300,
                // honor drops to 200 and health level becomes 1. With only 200 honor the same
                // press opens state 11 instead.
                if (levels[row] == 2)
                {
                    enterState(12);
                } else if (Screen.honor < costs[row][levels[row]])
                {
                    enterState(11);
                } else
                {
                    Screen.honor -= costs[row][levels[row]];
                    switch (row)
                    {
                    case 0:
                        Screen.attackLevel++;
                        break;
                    case 1:
                        Screen.healthLevel++;
                        break;
                    case 2:
                        Screen.grenadeLevel++;
                        break;
                    case 3:
                        Screen.speedLevel++;
                        break;
                    default:
                        Screen.defenseLevel++;
                        break;
                    }
                }
                GameScreen.saveGame();
            }
            // One row per upgrade: attack, health, grenade, speed, defense.
            GameConfig.upgradeIndex = MathUtil.wrapIndex(GameConfig.upgradeIndex, 4);
            return;

        case 10:
            // 32 opens the upgrade screen; 80 skips it and starts the level chosen on the map.
            if (KeyInput.isLatestKey(32))
            {
                enterState(9);
            }
            if (KeyInput.isLatestKey(80))
            {
                SoundManager.prepareLevel();
                enterState(17);
            }
            break;
        // Not-enough-honor dialog: 80 or 32 closes it early and returns to the upgrade screen, and
        // paint closes it the same way after 30 frames.
        case 11:
            if (!KeyInput.isLatestKey(80) && !KeyInput.isLatestKey(32))
                break;
            dialogTimer = 0;
            releaseNoHonorResources();
            enterState(9);
            return;

        // Max-level dialog, closed in the same two ways as state 11.
        case 12:
            if (!KeyInput.isLatestKey(80) && !KeyInput.isLatestKey(32))
                break;
            dialogTimer = 0;
            releaseMaxLevelResources();
            enterState(9);
            return;

        // Intro text screen: any key frees its frames, including pressAnyKeyFrame, and opens the
        // chapter map.
        case 13:
            if (KeyInput.hasLastKey())
            {
                hornImage = null;
                redStarImage = null;
                hummerImage = null;
                wheatFrame = null;
                leftRightLineFrame = null;
                upDownLineFrame = null;
                lineFrame1 = null;
                lineFrame2 = null;
                pressAnyKeyFrame = null;
                enterState(14);
                return;
            }
            break;

        // Chapter map. 80 returns to the title and frees every map resource. The rest depends on
        // subState, and 16 or 32 starts the selected level from the level row.
        case 14:
            if (KeyInput.isLatestKey(80))
            {
                hornImage = null;
                redStarImage = null;
                hummerImage = null;
                wheatFrame = null;
                leftRightLineFrame = null;
                upDownLineFrame = null;
                lineFrame1 = null;
                lineFrame2 = null;
                softKeyFrame = null;
                confirmKeyFrame = null;
                backKeyFrame = null;
                arrowFrame = null;
                unPassIconGrayFrame = null;
                passIconGrayFrame = null;
                unchooseFrame = null;
                unPassIconFrame = null;
                passIconFrame = null;
                chooseFrame = null;
                enterState(2);
                SoundManager.levelCursor = 0;
            }
            // subState 0 moves the level cursor within the current chapter. subState 1 moves
            // between chapters, and the chapter number is held in selectedChapter.
            switch (subState)
            {
            case 0:
                // Key 1 hands focus to the chapter arrows and sets the cursor and the current
                // chapter's level back to 0.
                if (KeyInput.isLatestKey(1))
                {
                    SoundManager.levelCursor = 0;
                    switch (GameConfig.selectedChapter)
                    {
                    case 0:
                        GameConfig.firstChapterLevel = SoundManager.levelCursor;
                        break;
                    case 1:
                        GameConfig.secondChapterLevel = SoundManager.levelCursor;
                        break;
                    case 2:
                        GameConfig.thirdChapterLevel = SoundManager.levelCursor;
                        break;
                    case 3:
                        GameConfig.fourthChapterLevel = SoundManager.levelCursor;
                        break;
                    default:
                        break;
                    }
                    subState = 1;
                }
                // SoundManager.levelCursor serves as the level cursor here. It wraps within 0..3,
                // one value per entry of mapPositions.
                if (KeyInput.isLatestKey(4))
                {
                    // Example: at level 0, key 4 wraps to 3, and at level 3, key 8 wraps to 0.
                    if (--SoundManager.levelCursor < 0)
                        SoundManager.levelCursor = 3;
                } else if (KeyInput.isLatestKey(8) && ++SoundManager.levelCursor > 3)
                {
                    SoundManager.levelCursor = 0;
                }
                // Only chapters 0 and 1 take the cursor, which matches the 0..1 clamp on selectedChapter
                // below.
                switch (GameConfig.selectedChapter)
                {
                case 0:
                    GameConfig.firstChapterLevel = SoundManager.levelCursor;
                    break;
                case 1:
                    GameConfig.secondChapterLevel = SoundManager.levelCursor;
                    break;
                default:
                    break;
                }
                // Only keys 16 and 32 go on to start or upgrade. The honor check below reads every
                // cost array at its current level, including level 2, so each array needs an entry
                // at index 2.
                if (!KeyInput.isLatestKey(16) && !KeyInput.isLatestKey(32))
                    break;
                // without enough honor for any upgrade the level starts directly
                if (Screen.honor < Screen.attackCosts[Screen.attackLevel] && Screen.honor < Screen.healthCosts[Screen.healthLevel] && Screen.honor < Screen.grenadeCosts[Screen.grenadeLevel] && Screen.honor < Screen.speedCosts[Screen.speedLevel] && Screen.honor < Screen.defenseCosts[Screen.defenseLevel])
                {
                    boolean levelOpen;
                    // The chapter index is taken from selectedChapter. stageId is chapter * 4 +
                    // level, so chapter 1, level 2 gives 6.
                    switch (GameScreen.chapterIndex = GameConfig.selectedChapter)
                    {
                    case 0:
                        if (GameConfig.firstChapterFlags[GameConfig.firstChapterLevel] != 0)
                        {
                            GameScreen.stageId = (GameScreen.chapterIndex << 2) + GameConfig.firstChapterLevel;
                            levelOpen = true;
                            break;
                        }
                        levelOpen = false;
                        break;
                    case 1:
                        if (GameConfig.secondChapterFlags[GameConfig.secondChapterLevel] != 0)
                        {
                            GameScreen.stageId = (GameScreen.chapterIndex << 2) + GameConfig.secondChapterLevel;
                            levelOpen = true;
                            break;
                        }
                        levelOpen = false;
                        break;
                    default:
                        levelOpen = false;
                        break;
                    }
                    // A level whose flag is 0 cannot be started, and the key is ignored.
                    if (!levelOpen)
                        return;
                    SoundManager.prepareLevel();
                    enterState(17);
                    // After a start, the chapter's selected level goes back to 0, so the map opens
                    // on the first level next time.
                    SoundManager.levelCursor = 0;
                    switch (GameConfig.selectedChapter)
                    {
                    case 0:
                        GameConfig.firstChapterLevel = SoundManager.levelCursor;
                        return;
                    case 1:
                        GameConfig.secondChapterLevel = SoundManager.levelCursor;
                        return;
                    case 2:
                        GameConfig.thirdChapterLevel = SoundManager.levelCursor;
                        return;
                    case 3:
                        GameConfig.fourthChapterLevel = SoundManager.levelCursor;
                        break;
                    default:
                        break;
                    }
                    break states;
                }
                // With enough honor for at least one upgrade, state 10 is entered instead of
                // starting the level. For chapter 0, stageId is the plain level number, which
                // equals 0 * 4 + level.
                switch (GameScreen.chapterIndex = GameConfig.selectedChapter)
                {
                case 0:
                    if (GameConfig.firstChapterFlags[GameConfig.firstChapterLevel] != 0)
                    {
                        GameScreen.stageId = GameConfig.firstChapterLevel;
                        enterState(10);
                        return;
                    }
                    break;
                case 1:
                    if (GameConfig.secondChapterFlags[GameConfig.secondChapterLevel] != 0)
                    {
                        GameScreen.stageId = (GameScreen.chapterIndex << 2) + GameConfig.secondChapterLevel;
                        enterState(10);
                    }
                    break;
                default:
                    break;
                }
                break states;
            case 1:
                // Key 2 returns focus to the level row, again setting the cursor and the chapter's
                // level back to 0.
                if (KeyInput.isLatestKey(2))
                {
                    SoundManager.levelCursor = 0;
                    switch (GameConfig.selectedChapter)
                    {
                    case 0:
                        GameConfig.firstChapterLevel = SoundManager.levelCursor;
                        break;
                    case 1:
                        GameConfig.secondChapterLevel = SoundManager.levelCursor;
                        break;
                    case 2:
                        GameConfig.thirdChapterLevel = SoundManager.levelCursor;
                        break;
                    case 3:
                        GameConfig.fourthChapterLevel = SoundManager.levelCursor;
                        break;
                    default:
                        break;
                    }
                    subState = 0;
                }
                if (KeyInput.isLatestKey(4))
                {
                    // The chapter index clamps instead of wrapping: from 0, key 4 stays at 0, and
                    // from 1, key 8 stays at 1.
                    if (--GameConfig.selectedChapter < 0)
                    {
                        GameConfig.selectedChapter = 0;
                        break states;
                    }
                    break;
                }
                if (KeyInput.isLatestKey(8) && ++GameConfig.selectedChapter > 1)
                {
                    GameConfig.selectedChapter = 1;
                }
                break;
            default:
                break;
            }
            return;

        // Start menu: 16 or 32 starts loading the level and 80 returns to the map, both freeing
        // the start menu frames first. startRow picks whether left and right change startTopChoice
        // or startBottomChoice.
        case 16:
            if (KeyInput.isLatestKey(16) || KeyInput.isLatestKey(32))
            {
                releaseStartMenuResources();
                enterState(17);
            }
            if (KeyInput.isLatestKey(80))
            {
                releaseStartMenuResources();
                enterState(14);
            }
            // MathUtil.selectVertical is given 1 as the bound for the two rows; the horizontal
            // choices are given 4 and 2.
            if ((GameConfig.startRow = MathUtil.selectVertical(GameConfig.startRow, 1)) == 0)
            {
                GameConfig.startTopChoice = MathUtil.selectHorizontal(GameConfig.startTopChoice, 4);
            }
            if (GameConfig.startRow == 1)
            {
                GameConfig.startBottomChoice = MathUtil.selectHorizontal(GameConfig.startBottomChoice, 2);
                return;
            }
            break;

        // Play state: key 32 opens the system menu, except while Stage.playingPaths is set.
        case 18:
            if (!Stage.playingPaths && KeyInput.isLatestKey(32))
            {
                // The time since timerStart is folded into the timer, in the direction the timer
                // runs. For example, 10000 with 2500 ms elapsed becomes 12500 when counting up and
                // 7500 when counting down.
                long elapsed = System.currentTimeMillis() - MathUtil.timerStart;
                long timerValue;
                if (MathUtil.countingUp)
                {
                    timerValue = MathUtil.timerValue + elapsed;
                } else
                {
                    timerValue = MathUtil.timerValue - elapsed;
                }
                MathUtil.timerValue = timerValue;
                MathUtil.resumed = true;
                enterState(21);
                return;
            }
            break;

        // State 19: 16, 32 or 80 leave through leaveState and free the border frames loaded for
        // it. badgeAnimation stays loaded.
        case 19:
            if (!KeyInput.isLatestKey(16) && !KeyInput.isLatestKey(32) && !KeyInput.isLatestKey(80))
                break;
            leaveState();
            wheatFrame = null;
            leftRightLineFrame = null;
            upDownLineFrame = null;
            lineFrame1 = null;
            lineFrame2 = null;
            softKeyFrame = null;
            confirmKeyFrame = null;
            backKeyFrame = null;
            hornImage = null;
            return;

        // Return-to-menu dialog: 80 cancels back to the system menu, and 32 ends the game through
        // GameScreen.endGame and opens the title.
        case 20:
            if (KeyInput.isLatestKey(80))
            {
                GameConfig.systemMenuIndex = 0;
                wheatFrame = null;
                leftRightLineFrame = null;
                upDownLineFrame = null;
                lineFrame1 = null;
                lineFrame2 = null;
                softKeyFrame = null;
                yesKeyFrame = null;
                noKeyFrame = null;
                hornImage = null;
                enterState(21);
            }
            if (KeyInput.isLatestKey(32))
            {
                GameScreen.endGame();
                enterState(2);
                return;
            }
            break;

        // System menu: 80 resumes play with the timer reset and both sound ids cleared. 16 or 32
        // acts on systemMenuIndex: 0 also resumes, 1 opens help, 2 opens options and 3 opens the
        // return-to-menu dialog.
        case 21:
            if (KeyInput.isLatestKey(80))
            {
                GameConfig.systemMenuIndex = 0;
                MathUtil.resetTimer();
                SoundManager.currentSound = -1;
                SoundManager.pendingSound = -1;
                enterState(18);
            }
            if (KeyInput.isLatestKey(16) || KeyInput.isLatestKey(32))
            {
                // Help and options check GameScreen.inGame when they close and come back here when
                // it is set.
                switch (GameConfig.systemMenuIndex)
                {
                case 0:
                    enterState(18);
                    MathUtil.resetTimer();
                    SoundManager.currentSound = -1;
                    SoundManager.pendingSound = -1;
                    break;
                case 1:
                    enterState(5);
                    break;
                case 2:
                    enterState(4);
                    break;
                case 3:
                    enterState(20);
                    break;
                default:
                    break;
                }
            }
            GameConfig.systemMenuIndex = MathUtil.selectVertical(GameConfig.systemMenuIndex, 3);
            return;

        // Fail dialog: 32 ends the game and reloads the level through state 17, and 80 ends it and
        // goes to the map. Both free the fail dialog frames.
        case 22:
            if (KeyInput.isLatestKey(32))
            {
                GameScreen.endGame();
                enterState(17);
                releaseFailResources();
            }
            if (KeyInput.isLatestKey(80))
            {
                GameScreen.endGame();
                releaseFailResources();
                enterState(14);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Advances the current state by one tick. It runs the logo and title timers, checks the map's
     * unlock sequence, steps the level loading and updates the game world. In state 255 it loads
     * the pending state's resources. stateTimer is increased once at the end of every call.
     */
    public static void update()
    {
        switch (activeState)
        {
        // The very first call moves from the initial -1 to state 0 through the normal loading
        // path.
        case -1:
            enterState(0);
            break;
        // First logo: the counter reaches 12 on the 13th update in this state, which frees
        // logoFrame0 and enters state 1.
        case 0:
            firstLogoTick = firstLogoNextTick;
            if (firstLogoNextTick == 12)
            {
                logoFrame0 = null;
                System.gc();
                enterState(1);
                // Writing 11 makes the stored next value 12, so the counter stays at the value
                // that caused the switch.
                firstLogoTick = 11;
            }
            firstLogoNextTick = ++firstLogoTick;
            break;
        // Second logo: on the 37th update here the game music is loaded into sound channel 0, the
        // logo is freed, the title is entered and music is switched on. A failed music load is
        // printed and does not stop the switch.
        case 1:
            secondLogoTick = secondLogoNextTick;
            if (secondLogoNextTick == 36)
            {
                try
                {
                    SoundManager.soundChannel.load(0, "/Game.mid", 0);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                logoFrame1 = null;
                System.gc();
                enterState(2);
                Screen.started = true;
                GameConfig.musicSetting = 1;
                secondLogoTick = 11;
            }
            secondLogoNextTick = ++secondLogoTick;
            break;
        // Title counter: ticks 1 to 5 step the slide. From tick 6 on, tick is rewritten as 5, so
        // the stored next value stays at 6 and the title holds still.
        case 2:
            titleTick = titleNextTick;
            if (titleNextTick >= 1 && titleNextTick <= 5)
            {
                if (titleNextTick == 1)
                {
                    // titleSlide restarts from 357 on tick 1. It is then passed through
                    // MathUtil.approach with 127 and -46 on each of ticks 1 to 5.
                    titleSlide = 357;
                }
                titleSlide = MathUtil.approach(titleSlide, 127, -46);
            } else if (titleNextTick != 0)
            {
                if (titleNextTick == 6)
                {
                    if (titleNextTick == 6)
                    {
                        titleTick = 5;
                    }
                } else if (titleNextTick >= 7 && titleNextTick <= 11)
                {
                    if (titleNextTick == 11)
                    {
                        titleTick = 5;
                    }
                } else if (titleNextTick == 16)
                {
                    titleTick = 5;
                }
            }
            titleNextTick = ++titleTick;
            break;
        case 13:
            // The counter runs from 0 to 78 and is then held at 78. storySlide restarts from 31 on
            // tick 0 and goes through MathUtil.approach with -116 and -1 on every tick up to and
            // including 78.
            storyTick = storyNextTick;
            if (storyNextTick >= 0 && storyNextTick <= 78)
            {
                if (storyNextTick == 0)
                {
                    storySlide = 31;
                } else if (storyNextTick == 78)
                {
                    storyTick = 77;
                }
                storySlide = MathUtil.approach(storySlide, -116, -1);
            }
            storyNextTick = ++storyTick;
            break;
        case 14:
            // entering the unlock key sequence opens every level
            if (KeyInput.matchSequence(GameScreen.cheatKeys, false))
            {
                for (int i = 0; i < 4; i++)
                {
                    GameConfig.firstChapterFlags[i] = 1;
                    GameConfig.secondChapterFlags[i] = 1;
                    GameConfig.thirdChapterFlags[i] = 1;
                    GameConfig.fourthChapterFlags[i] = 1;
                }
            }
            break;
        // Level loading runs one step per update. Step 1 creates the UI frames, steps 2 to 4 load
        // them in groups, and step 5 opens the play state. The load() results here are not
        // checked, and the loading state resets loadProgress to 0 before the first step.
        case 17:
            if (++GameConfig.loadProgress == 1)
            {
                loadGameUi();
            } else if (GameConfig.loadProgress == 2)
            {
                planeFrame.load();
                upDownLineFrame.load();
                leftRightLineFrame.load();
                lineFrame2.load();
                lineFrame1.load();
                font.load();
            } else if (GameConfig.loadProgress == 3)
            {
                frame7Part1.load();
                frame7Part2.load();
                frame5Part1.load();
                frame9Part1.load();
                frame5Part2.load();
                frame9Part2.load();
            } else if (GameConfig.loadProgress == 4)
            {
                redGhostUiFrame.load();
                numberFont.load();
                healthIconFrame.load();
                backFrame.load();
                backMenuFrame.load();
                setupFrame.load();
                gameFrame.load();
                goAnimation.load();
                taskFrame.load();
                completeFrame.load();
                starUiFrame.load();
            }
            // This is a separate if, so the fifth call does nothing but switch, after step 4 has
            // loaded the last group.
            if (GameConfig.loadProgress == 5)
            {
                enterState(18);
            }
            break;
        case 18:
            // The world is only updated while paint has kept playNextTick in 0..2. The counter
            // is advanced by paint, not here.
            if (playNextTick >= 0 && playNextTick <= 2)
            {
                SoundManager.world.update();
            }
            break;
        case 255:
        {
            // loading state: fetches the resources of the pending state and switches once they are ready
            if (stateTimer == 1)
            {
                // Runs on the tick where stateTimer is 1. That is the first loading tick when
                // update called enterState and the second when a key did. A pending state whose
                // loads all succeed at stateTimer 0 switches before this, so the cache is not
                // cleared for it.
                ImageCache.clearAll();
            }
            // Starts true, so a pending state with no case here, or with case 17, switches on its
            // first loading tick.
            boolean loaded = true;
            switch (pendingState)
            {
            case 0:
                loaded = (logoFrame0 = SpriteFrame.create("logo_0")).load();
                break;
            case 1:
                // On that same tick, firstChapterFlags[0] is set before the save is loaded.
                if (stateTimer == 1)
                {
                    GameConfig.firstChapterFlags[0] = 1;
                    GameScreen.loadSave();
                }
                loaded = (logoFrame1 = SpriteFrame.create("logo_1")).load();
                break;
            // Title resources. Images come from Image.createImage with failures only printed; only
            // the mask and press-any-key frames decide when the title opens.
            case 2:
                try
                {
                    splashImage = Image.createImage("/splash.png");
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                maskFrame = SpriteFrame.create("mask");
                pressAnyKeyFrame = SpriteFrame.create("pressanykey");
                try
                {
                    menuIcon0Image = Image.createImage("/0.png");
                    menuIcon1Image = Image.createImage("/1.png");
                    menuIcon3Image = Image.createImage("/3.png");
                    menuIcon4Image = Image.createImage("/4.png");
                    menuIcon5Image = Image.createImage("/5.png");
                    menuIcon6Image = Image.createImage("/6.png");
                    littleRedStarImage = Image.createImage("/littleRedStar.png");
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                // The non-short-circuit & calls every load() on each tick even after one returns
                // false, so every frame gets its load() call until all of them report true.
                loaded = maskFrame.load() & pressAnyKeyFrame.load();
                break;
            // Info screen: the horn, hummer and red star images plus the line frames, soft keys
            // and font. The frames are created again on every tick until loading finishes, and
            // image failures are ignored silently.
            case 3:
                try
                {
                    hornImage = Image.createImage("/horn.png");
                    hummerImage = Image.createImage("/hummer.png");
                } catch (Exception e) {}
                try
                {
                    redStarImage = Image.createImage("/redStar.png");
                } catch (Exception e) {}
                wheatFrame = SpriteFrame.create("wheat");
                leftRightLineFrame = SpriteFrame.create("l_r_lineFrame");
                upDownLineFrame = SpriteFrame.create("u_d_lineFrame");
                lineFrame1 = SpriteFrame.create("lineFrame1");
                lineFrame2 = SpriteFrame.create("lineFrame2");
                softKeyFrame = SpriteFrame.create("softKeyFrame");
                confirmKeyFrame = SpriteFrame.create("9");
                backKeyFrame = SpriteFrame.create("10");
                loaded = wheatFrame.load() & leftRightLineFrame.load() & upDownLineFrame.load() & lineFrame1.load() & lineFrame2.load() & softKeyFrame.load() & confirmKeyFrame.load() & backKeyFrame.load() & font.load();
                break;
            // The help screen loads the same set as the info screen.
            case 5:
                try
                {
                    hornImage = Image.createImage("/horn.png");
                    hummerImage = Image.createImage("/hummer.png");
                } catch (Exception e) {}
                try
                {
                    redStarImage = Image.createImage("/redStar.png");
                } catch (Exception e) {}
                wheatFrame = SpriteFrame.create("wheat");
                leftRightLineFrame = SpriteFrame.create("l_r_lineFrame");
                upDownLineFrame = SpriteFrame.create("u_d_lineFrame");
                lineFrame1 = SpriteFrame.create("lineFrame1");
                lineFrame2 = SpriteFrame.create("lineFrame2");
                softKeyFrame = SpriteFrame.create("softKeyFrame");
                confirmKeyFrame = SpriteFrame.create("9");
                backKeyFrame = SpriteFrame.create("10");
                loaded = wheatFrame.load() & leftRightLineFrame.load() & upDownLineFrame.load() & lineFrame1.load() & lineFrame2.load() & softKeyFrame.load() & confirmKeyFrame.load() & backKeyFrame.load() & font.load();
                break;
            // Exit dialog: the border set, with the yes, no and exit frames in place of confirm
            // and back.
            case 8:
                try
                {
                    hornImage = Image.createImage("/horn.png");
                    hummerImage = Image.createImage("/hummer.png");
                } catch (Exception e) {}
                try
                {
                    redStarImage = Image.createImage("/redStar.png");
                } catch (Exception e) {}
                wheatFrame = SpriteFrame.create("wheat");
                leftRightLineFrame = SpriteFrame.create("l_r_lineFrame");
                upDownLineFrame = SpriteFrame.create("u_d_lineFrame");
                lineFrame1 = SpriteFrame.create("lineFrame1");
                lineFrame2 = SpriteFrame.create("lineFrame2");
                softKeyFrame = SpriteFrame.create("softKeyFrame");
                exitFrame = SpriteFrame.create("exit");
                yesKeyFrame = SpriteFrame.create("7");
                noKeyFrame = SpriteFrame.create("8");
                loaded = wheatFrame.load() & leftRightLineFrame.load() & upDownLineFrame.load() & lineFrame1.load() & lineFrame2.load() & softKeyFrame.load() & yesKeyFrame.load() & noKeyFrame.load() & exitFrame.load()
                        & font.load();
                break;
            // Dialogs 11 and 12 load the same border set as the info screen.
            case 11:
                try
                {
                    hummerImage = Image.createImage("/hummer.png");
                    hornImage = Image.createImage("/horn.png");
                } catch (Exception e) {}
                try
                {
                    redStarImage = Image.createImage("/redStar.png");
                } catch (Exception e) {}
                wheatFrame = SpriteFrame.create("wheat");
                leftRightLineFrame = SpriteFrame.create("l_r_lineFrame");
                upDownLineFrame = SpriteFrame.create("u_d_lineFrame");
                lineFrame1 = SpriteFrame.create("lineFrame1");
                lineFrame2 = SpriteFrame.create("lineFrame2");
                softKeyFrame = SpriteFrame.create("softKeyFrame");
                confirmKeyFrame = SpriteFrame.create("9");
                backKeyFrame = SpriteFrame.create("10");
                loaded = wheatFrame.load() & leftRightLineFrame.load() & upDownLineFrame.load() & lineFrame1.load() & lineFrame2.load() & softKeyFrame.load() & confirmKeyFrame.load() & backKeyFrame.load() & font.load();
                break;
            case 12:
                try
                {
                    hornImage = Image.createImage("/horn.png");
                    hummerImage = Image.createImage("/hummer.png");
                } catch (Exception e) {}
                try
                {
                    redStarImage = Image.createImage("/redStar.png");
                } catch (Exception e) {}
                wheatFrame = SpriteFrame.create("wheat");
                leftRightLineFrame = SpriteFrame.create("l_r_lineFrame");
                upDownLineFrame = SpriteFrame.create("u_d_lineFrame");
                lineFrame1 = SpriteFrame.create("lineFrame1");
                lineFrame2 = SpriteFrame.create("lineFrame2");
                softKeyFrame = SpriteFrame.create("softKeyFrame");
                confirmKeyFrame = SpriteFrame.create("9");
                backKeyFrame = SpriteFrame.create("10");
                loaded = wheatFrame.load() & leftRightLineFrame.load() & upDownLineFrame.load() & lineFrame1.load() & lineFrame2.load() & softKeyFrame.load() & confirmKeyFrame.load() & backKeyFrame.load() & font.load();
                break;
            // Intro text screen: the border set plus press-any-key, without soft keys.
            case 13:
                try
                {
                    hornImage = Image.createImage("/horn.png");
                    hummerImage = Image.createImage("/hummer.png");
                } catch (Exception e) {}
                wheatFrame = SpriteFrame.create("wheat");
                leftRightLineFrame = SpriteFrame.create("l_r_lineFrame");
                upDownLineFrame = SpriteFrame.create("u_d_lineFrame");
                lineFrame1 = SpriteFrame.create("lineFrame1");
                lineFrame2 = SpriteFrame.create("lineFrame2");
                pressAnyKeyFrame = SpriteFrame.create("pressanykey");
                try
                {
                    redStarImage = Image.createImage("/redStar.png");
                } catch (Exception e) {}
                loaded = wheatFrame.load() & leftRightLineFrame.load() & upDownLineFrame.load() & lineFrame1.load() & lineFrame2.load() & font.load() & pressAnyKeyFrame.load();
                // Runs on every loading tick of this state, so the glyphs of clearText are
                // prepared by the time the screen opens.
                font.cacheGlyphs(clearText);
                break;
            // Chapter map: the border set, the arrows, and the pass, unpass and selection frames,
            // all of which must load before the map opens.
            case 14:
                try
                {
                    hornImage = Image.createImage("/horn.png");
                    hummerImage = Image.createImage("/hummer.png");
                } catch (Exception e) {}
                wheatFrame = SpriteFrame.create("wheat");
                leftRightLineFrame = SpriteFrame.create("l_r_lineFrame");
                upDownLineFrame = SpriteFrame.create("u_d_lineFrame");
                lineFrame1 = SpriteFrame.create("lineFrame1");
                lineFrame2 = SpriteFrame.create("lineFrame2");
                softKeyFrame = SpriteFrame.create("softKeyFrame");
                confirmKeyFrame = SpriteFrame.create("9");
                backKeyFrame = SpriteFrame.create("10");
                arrowFrame = SpriteFrame.create("arrow");
                unPassIconGrayFrame = SpriteFrame.create("unPassIcon_gray");
                passIconGrayFrame = SpriteFrame.create("passIcon_gray");
                unchooseFrame = SpriteFrame.create("unchooseFrame");
                unPassIconFrame = SpriteFrame.create("unPassIcon");
                passIconFrame = SpriteFrame.create("passIcon");
                chooseFrame = SpriteFrame.create("chooseFrame");
                try
                {
                    redStarImage = Image.createImage("/redStar.png");
                } catch (Exception e) {}
                loaded = wheatFrame.load() & leftRightLineFrame.load() & upDownLineFrame.load() & lineFrame1.load() & lineFrame2.load() & softKeyFrame.load() & confirmKeyFrame.load() & backKeyFrame.load() & arrowFrame.load()
                        & font.load() & unPassIconGrayFrame.load() & passIconGrayFrame.load() & unchooseFrame.load() & unPassIconFrame.load() & passIconFrame.load() & chooseFrame.load();
                break;
            // Start menu: the border set with the wframe, start and back frames.
            case 16:
                try
                {
                    hornImage = Image.createImage("/horn.png");
                    hummerImage = Image.createImage("/hummer.png");
                } catch (Exception e) {}
                wheatFrame = SpriteFrame.create("wheat");
                leftRightLineFrame = SpriteFrame.create("l_r_lineFrame");
                upDownLineFrame = SpriteFrame.create("u_d_lineFrame");
                lineFrame1 = SpriteFrame.create("lineFrame1");
                lineFrame2 = SpriteFrame.create("lineFrame2");
                softKeyFrame = SpriteFrame.create("softKeyFrame");
                wframe = SpriteFrame.create("wframe");
                startFrame = SpriteFrame.create("start");
                backKeyFrame = SpriteFrame.create("10");
                try
                {
                    redStarImage = Image.createImage("/redStar.png");
                } catch (Exception e) {}
                loaded = wheatFrame.load() & leftRightLineFrame.load() & upDownLineFrame.load() & lineFrame1.load() & lineFrame2.load() & softKeyFrame.load() & wframe.load() & font.load() & startFrame.load()
                        & backKeyFrame.load();
                break;
            case 17:
                // Reset on the first loading tick so the staged steps in update run again from 1,
                // and so playNextTick starts at 0 for the next level. That tick has stateTimer
                // 1 when update entered the state and 0 when a key did.
                if (stateTimer <= 1)
                {
                    GameConfig.loadProgress = 0;
                    playNextTick = 0;
                    SoundManager.resetLevel();
                }
                // Images for the level loading screen. loaded stays true, so state 17 becomes
                // active on this same tick whether or not these images loaded.
                try
                {
                    bigHornImage = Image.createImage("/bigHorn.png");
                    bigHornGrayImage = Image.createImage("/bigHorn_gray.png");
                } catch (Exception e) {}
                break;
            // Nothing is loaded for the play state, so returning from the system menu switches at
            // once.
            case 18:
                loaded = true;
                break;
            // State 19: the border set plus badgeAnimation.
            case 19:
                try
                {
                    hornImage = Image.createImage("/horn.png");
                    hummerImage = Image.createImage("/hummer.png");
                } catch (Exception e) {}
                wheatFrame = SpriteFrame.create("wheat");
                leftRightLineFrame = SpriteFrame.create("l_r_lineFrame");
                upDownLineFrame = SpriteFrame.create("u_d_lineFrame");
                lineFrame1 = SpriteFrame.create("lineFrame1");
                lineFrame2 = SpriteFrame.create("lineFrame2");
                softKeyFrame = SpriteFrame.create("softKeyFrame");
                confirmKeyFrame = SpriteFrame.create("9");
                backKeyFrame = SpriteFrame.create("10");
                try
                {
                    redStarImage = Image.createImage("/redStar.png");
                } catch (Exception e) {}
                loaded = wheatFrame.load() & leftRightLineFrame.load() & upDownLineFrame.load() & lineFrame1.load() & lineFrame2.load() & softKeyFrame.load() & confirmKeyFrame.load() & backKeyFrame.load() & badgeAnimation.load()
                        & font.load();
                break;
            // Return-to-menu dialog: the border set with the yes and no frames.
            case 20:
                try
                {
                    hummerImage = Image.createImage("/hummer.png");
                    hornImage = Image.createImage("/horn.png");
                } catch (Exception e) {}
                wheatFrame = SpriteFrame.create("wheat");
                leftRightLineFrame = SpriteFrame.create("l_r_lineFrame");
                upDownLineFrame = SpriteFrame.create("u_d_lineFrame");
                lineFrame1 = SpriteFrame.create("lineFrame1");
                lineFrame2 = SpriteFrame.create("lineFrame2");
                softKeyFrame = SpriteFrame.create("softKeyFrame");
                yesKeyFrame = SpriteFrame.create("7");
                noKeyFrame = SpriteFrame.create("8");
                loaded = wheatFrame.load() & leftRightLineFrame.load() & upDownLineFrame.load() & lineFrame1.load() & lineFrame2.load() & softKeyFrame.load() & yesKeyFrame.load() & noKeyFrame.load() & font.load();
                break;
            // Fail dialog: the border set with the yes, no and fail frames, without the horn
            // image.
            case 22:
                try
                {
                    hummerImage = Image.createImage("/hummer.png");
                } catch (Exception e) {}
                wheatFrame = SpriteFrame.create("wheat");
                leftRightLineFrame = SpriteFrame.create("l_r_lineFrame");
                upDownLineFrame = SpriteFrame.create("u_d_lineFrame");
                lineFrame1 = SpriteFrame.create("lineFrame1");
                lineFrame2 = SpriteFrame.create("lineFrame2");
                softKeyFrame = SpriteFrame.create("softKeyFrame");
                yesKeyFrame = SpriteFrame.create("7");
                noKeyFrame = SpriteFrame.create("8");
                failFrame = SpriteFrame.create("fail");
                try
                {
                    redStarImage = Image.createImage("/redStar.png");
                } catch (Exception e) {}
                loaded = wheatFrame.load() & leftRightLineFrame.load() & upDownLineFrame.load() & lineFrame1.load() & lineFrame2.load() & softKeyFrame.load() & yesKeyFrame.load() & noKeyFrame.load() & failFrame.load()
                        & font.load();
                break;
            // Pending states 4, 9, 10 and 21 have no case, so they switch as soon as the loading
            // state runs.
            default:
                break;
            }
            // stateTimer is set to 0 here and the increment below makes it 1, so the first update
            // of the new state sees 1.
            if (loaded)
            {
                stateTimer = 0;
                activeState = pendingState;
            }
            break;
        }
        default:
            break;
        }
        // Runs for every state, the loading state included, so screens can time blinking and
        // one-time steps from it.
        stateTimer++;
    }

    /**
     * Drops every image and frame created for the title screen so they can be collected.
     */
    public static void releaseSplashImages()
    {
        maskFrame = null;
        splashImage = null;
        pressAnyKeyFrame = null;
        menuIcon0Image = null;
        menuIcon1Image = null;
        menuIcon3Image = null;
        menuIcon4Image = null;
        menuIcon5Image = null;
        menuIcon6Image = null;
        littleRedStarImage = null;
    }

    /**
     * Frees the border set loaded for the not-enough-honor dialog.
     */
    private static void releaseNoHonorResources()
    {
        redStarImage = null;
        hummerImage = null;
        wheatFrame = null;
        leftRightLineFrame = null;
        upDownLineFrame = null;
        lineFrame1 = null;
        lineFrame2 = null;
        softKeyFrame = null;
        confirmKeyFrame = null;
        backKeyFrame = null;
        hornImage = null;
    }

    /**
     * Frees the border set loaded for the max-level dialog, the same fields as
     * releaseNoHonorResources.
     */
    private static void releaseMaxLevelResources()
    {
        redStarImage = null;
        hummerImage = null;
        wheatFrame = null;
        leftRightLineFrame = null;
        upDownLineFrame = null;
        lineFrame1 = null;
        lineFrame2 = null;
        softKeyFrame = null;
        confirmKeyFrame = null;
        backKeyFrame = null;
        hornImage = null;
    }

    /**
     * Frees the frames loaded for the start menu, state 16.
     */
    private static void releaseStartMenuResources()
    {
        hornImage = null;
        wheatFrame = null;
        leftRightLineFrame = null;
        upDownLineFrame = null;
        lineFrame1 = null;
        lineFrame2 = null;
        softKeyFrame = null;
        wframe = null;
        startFrame = null;
        backKeyFrame = null;
    }

    /**
     * Creates the frames used by the in-game UI and the result screen without loading them.
     * update's level steps 2 to 4 call load() on each of these fields, so this must run first.
     */
    public static void loadGameUi()
    {
        planeFrame = SpriteFrame.create("plane");
        leftRightLineFrame = SpriteFrame.create("l_r_lineFrame");
        upDownLineFrame = SpriteFrame.create("u_d_lineFrame");
        lineFrame1 = SpriteFrame.create("lineFrame1");
        lineFrame2 = SpriteFrame.create("lineFrame2");
        frame7Part1 = SpriteFrame.create("7_1");
        frame7Part2 = SpriteFrame.create("7_2");
        frame5Part1 = SpriteFrame.create("5_1");
        frame9Part1 = SpriteFrame.create("9_1");
        frame5Part2 = SpriteFrame.create("5_2");
        frame9Part2 = SpriteFrame.create("9_2");
        redGhostUiFrame = SpriteFrame.create("red_ghost_ui");
        healthIconFrame = SpriteFrame.create("bood");
        backFrame = SpriteFrame.create("back");
        backMenuFrame = SpriteFrame.create("backMenu");
        setupFrame = SpriteFrame.create("setup");
        gameFrame = SpriteFrame.create("game");
        taskFrame = SpriteFrame.create("task");
        completeFrame = SpriteFrame.create("complete");
        starUiFrame = SpriteFrame.create("star_ui");
        // hornImage is created directly, and a failure is only printed.
        try
        {
            hornImage = Image.createImage("/horn.png");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Frees the frames loaded for the fail dialog.
     */
    private static void releaseFailResources()
    {
        hornImage = null;
        wheatFrame = null;
        leftRightLineFrame = null;
        upDownLineFrame = null;
        lineFrame1 = null;
        lineFrame2 = null;
        softKeyFrame = null;
        yesKeyFrame = null;
        noKeyFrame = null;
        failFrame = null;
    }

    /**
     * Draws the current state's screen. Some cases also change state or counters: the title fade,
     * the map blink timers, the auto-closing dialogs and the play counter. The loading state 255
     * draws nothing here.
     */
    public static void paint()
    {
        switch (activeState)
        {
        // Resume prompt on a cleared screen.
        case -2:
            Painter.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight, -16777216);
            Painter.drawTextColored(font, "\u6309\u786e\u5b9a\u952e/5\u952e\u8fd4\u56de\u6e38\u620f", Screen.screenWidth / 2, Screen.screenHeight / 2 - 20, 2049, -65536);
            return;
        // Each logo is drawn centred on a cleared screen.
        case 0:
            Painter.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight, -1);
            Painter.drawSprite(logoFrame0, Screen.screenWidth / 2, Screen.screenHeight / 2, 0, Painter.HCENTER | Painter.VCENTER);
            return;
        case 1:
            Painter.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight, -1);
            Painter.drawSprite(logoFrame1, Screen.screenWidth / 2, Screen.screenHeight / 2, 0, Painter.HCENTER | Painter.VCENTER);
            return;
        // Title: the splash first, then either the mask and press-any-key prompt or, once
        // introTimer reaches 200, the selected menu icon with two stars.
        case 2:
            Painter.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight, -16777216);
            Painter.drawImageRegion(splashImage, 0, 0, 0, Painter.TOP | Painter.LEFT);
            if (!introStarted)
            {
                // Columns use whole tiles only, while rows go one further to cover the bottom
                // remainder. A 176 by 208 screen with a 16 px tile gives 11 columns and rows 0 to
                // 13.
                for (int col = 0; col < Screen.screenWidth / maskFrame.getWidth(); col++)
                {
                    for (int row = 0; row <= Screen.screenHeight / maskFrame.getHeight(); row++)
                    {
                        Painter.drawSprite(maskFrame, col * maskFrame.getWidth(), row * maskFrame.getHeight(), 0, 20);
                    }
                }
                // The prompt sits at two thirds of the free height. With a 208 px screen and a 20
                // px frame this gives (188 / 3) << 1 = 124.
                Painter.drawSprite(pressAnyKeyFrame, (Screen.screenWidth - pressAnyKeyFrame.getWidth()) / 2, (Screen.screenHeight - pressAnyKeyFrame.getHeight()) / 3 << 1, 0, 20);
                return;
            }
            if (introTimer < 200)
            {
                introTimer += 20;
            }
            if (introTimer == 200)
            {
                if (!GameScreen.saveExists)
                {
                    Image[] icons = new Image[] { menuIcon0Image, menuIcon1Image, menuIcon3Image, menuIcon4Image, menuIcon5Image, menuIcon6Image };
                    // titleMenuIndex indexes a six-entry icon array, so it must stay in 0..5. When a save
                    // exists the first two icons swap places.
                    Painter.drawImageRegion(icons[GameConfig.titleMenuIndex], Screen.screenWidth / 2 - 30, Screen.screenHeight - 30, 0,
                            Painter.TOP | Painter.LEFT);
                } else
                {
                    Image[] icons = new Image[] { menuIcon1Image, menuIcon0Image, menuIcon3Image, menuIcon4Image, menuIcon5Image, menuIcon6Image };
                    Painter.drawImageRegion(icons[GameConfig.titleMenuIndex], Screen.screenWidth / 2 - 30, Screen.screenHeight - 30, 0,
                            Painter.TOP | Painter.LEFT);
                }
                // One star ends at a third of the width, and the other starts 3 px past two
                // thirds.
                Painter.drawImageRegion(littleRedStarImage, Screen.screenWidth / 3 - littleRedStarImage.getWidth(), Screen.screenHeight - 32, 0, Painter.TOP | Painter.LEFT);
                Painter.drawImageRegion(littleRedStarImage, (Screen.screenWidth / 3 << 1) + 3, Screen.screenHeight - 32, 0, Painter.TOP | Painter.LEFT);
                return;
            }
            break;
        // Info screen: recomputes pageCount from the line count, wraps infoPage, draws the page's
        // lines, and adds back and forward markers on the row after the last line.
        case 3:
        {
            Painter.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight, -1);
            drawConfirmBackFooter();
            String[] lines = infoLines;
            itemsPerPage = 4;
            // Ceiling division: 5 lines at 4 per page give (5 - 1) / 4 + 1 = 2 pages.
            pageCount = (lines.length - 1) / itemsPerPage + 1;
            if (infoPage >= pageCount || infoPage < 0)
            {
                // Brings a value one step out of range back in: pageCount becomes 0, and -1
                // becomes pageCount - 1.
                infoPage = (infoPage + pageCount) % pageCount;
            }
            int first = infoPage * itemsPerPage;
            int row;
            for (row = 0; row < itemsPerPage && first + row < lines.length; row++)
            {
                Painter.drawOutlinedString(lines[first + row], 88, 72 + row * (Screen.fontHeight + 1), -65536, -256, 17);
            }
            // The markers go on the row after the last drawn line. Page 1 of the info screen draws
            // one line, so its markers sit at row 1.
            if (infoPage != 0)
            {
                Painter.drawOutlinedString("<<", Screen.pageMarkerX, 72 + row * (Screen.fontHeight + 1), -65536, -256, 17);
            }
            if (infoPage != pageCount - 1)
            {
                Painter.drawOutlinedString(">>", Screen.pageMarkerX + Screen.font.stringWidth("<<"), 72 + row * (Screen.fontHeight + 1), -65536, -256, 17);
            }
            return;
        }
        // Options screen: draws the music row with both choices, a marker square before the
        // selected choice, and the selected choice again in the highlight colours.
        case 4:
            Painter.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight, -12963794);
            Painter.drawOutlinedString("\u786e\u8ba4", Screen.softKeyLabelX, Screen.screenHeight, -65536, -256, 33);
            Painter.drawOutlinedString("\u8fd4\u56de", Screen.screenWidth - Screen.softKeyLabelX, Screen.screenHeight, -65536, -256, 33);
            Painter.drawOutlinedString(musicLabel, Screen.screenWidth / 5, Screen.screenHeight / 4 << 1, -65536, -256, 33);
            Painter.drawOutlinedString(soundOnLabel, Screen.screenWidth / 6 * 3, Screen.screenHeight / 4 << 1, -10263709, -4605511, 33);
            Painter.drawOutlinedString(soundOffLabel, Screen.screenWidth / 6 * 5, Screen.screenHeight / 4 << 1, -10263709, -4605511, 33);
            // musicSetting 0 puts the square at four sixths of the width, before the label at five
            // sixths. A setting of 1 puts it at two sixths, before the label at three sixths.
            if (GameConfig.optionRow == 0)
            {
                if (GameConfig.musicSetting == 0)
                {
                    Painter.fillRect(Screen.screenWidth / 6 << 2, (Screen.screenHeight / 4 << 1) - 15, 10, 10, -256);
                } else
                {
                    Painter.fillRect(Screen.screenWidth / 6 << 1, (Screen.screenHeight / 4 << 1) - 15, 10, 10, -256);
                }
            }
            if (GameConfig.musicSetting == 0)
            {
                Painter.drawOutlinedString(soundOffLabel, Screen.screenWidth / 6 * 5, Screen.screenHeight / 4 << 1, -65536, -256, 33);
                return;
            }
            Painter.drawOutlinedString(soundOnLabel, Screen.screenWidth / 6 * 3, Screen.screenHeight / 4 << 1, -65536, -256, 33);
            return;
        // Help screen, paged like the info screen; nine lines give three pages.
        case 5:
        {
            Painter.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight, -12963794);
            Painter.drawOutlinedString("\u786e\u8ba4", Screen.softKeyLabelX, Screen.screenHeight, -65536, -256, 33);
            Painter.drawOutlinedString("\u8fd4\u56de", Screen.screenWidth - Screen.softKeyLabelX, Screen.screenHeight, -65536, -256, 33);
            String[] lines = helpLines;
            itemsPerPage = 4;
            pageCount = (lines.length - 1) / itemsPerPage + 1;
            if (helpPage >= pageCount || helpPage < 0)
            {
                helpPage = (helpPage + pageCount) % pageCount;
            }
            int first = helpPage * itemsPerPage;
            int row;
            for (row = 0; row < itemsPerPage && first + row < lines.length; row++)
            {
                Painter.drawOutlinedString(lines[first + row], 88, 72 + row * (Screen.fontHeight + 1), -65536, -256, 17);
            }
            if (helpPage != 0)
            {
                Painter.drawOutlinedString("<<", Screen.pageMarkerX, 72 + row * (Screen.fontHeight + 1), -65536, -256, 17);
            }
            if (helpPage != pageCount - 1)
            {
                Painter.drawOutlinedString(">>", Screen.pageMarkerX + Screen.font.stringWidth("<<"), 72 + row * (Screen.fontHeight + 1), -65536, -256, 17);
            }
            return;
        }
        // Exit dialog with the yes/no footer.
        case 8:
            Painter.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight, -1);
            drawYesNoFooter();
            Painter.drawSprite(exitFrame, 84, Screen.screenHeight / 9 + 5, 0, 17);
            Painter.drawOutlinedString(quitPrompt, Screen.screenWidth / 2, Screen.screenHeight / 2, -65536, -256, 33);
            return;
        case 9:
        {
            Painter.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight, -12963794);
            Painter.drawOutlinedString("\u786e\u8ba4", Screen.softKeyLabelX, Screen.screenHeight, -65536, -256, 33);
            Painter.drawOutlinedString("\u8fd4\u56de", Screen.screenWidth - Screen.softKeyLabelX, Screen.screenHeight, -65536, -256, 33);
            Painter.drawOutlinedString("\u5347\u7ea7", Screen.screenWidth / 2, 40, -65536, -256, 33);
            int[] levels = new int[] { Screen.attackLevel, Screen.healthLevel, Screen.grenadeLevel, Screen.speedLevel, Screen.defenseLevel };
            int[][] costs = new int[][] { Screen.attackCosts, Screen.healthCosts, Screen.grenadeCosts, Screen.speedCosts, Screen.defenseCosts };
            // Each row shows the level and the honor the next one costs, or "max" at the top.
            for (int i = 0; i < 5; i++)
            {
                Painter.drawOutlinedString(upgradeLabels[i], 30, 56 + i * 24, -65536, -256, 20);
                // Levels are stored from 0 and shown from 1, so stored level 2 reads 3.
                Painter.drawOutlinedString(String.valueOf(levels[i] + 1), 100, 56 + i * 24, -65536, -256, 20);
                Painter.drawOutlinedString(levels[i] == 2 ? "\u6ee1\u7ea7" : String.valueOf(costs[i][levels[i]]), 130, 56 + i * 24, -65536, -256, 20);
            }
            // The square sits 4 px below the row's text y: row 2 gives 60 + 48 = 108, against text
            // at 104.
            Painter.fillRect(14, 60 + GameConfig.upgradeIndex * 24, 10, 10, -256);
            Painter.drawOutlinedString("\u8363\u8a89\u503c\uff1a" + Screen.honor, Screen.screenWidth / 2, Screen.screenHeight - 30, -65536, -256, 33);
            return;
        }
        // Offer to upgrade before the level starts, answered in handleInput state 10.
        case 10:
            Painter.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight, -12963794);
            Painter.drawOutlinedString("\u786e\u8ba4", Screen.softKeyLabelX, Screen.screenHeight, -65536, -256, 33);
            Painter.drawOutlinedString("\u8fd4\u56de", Screen.screenWidth - Screen.softKeyLabelX, Screen.screenHeight, -65536, -256, 33);
            Painter.drawOutlinedString("\u60a8\u7684\u8363\u8a89\u503c\u5df2\u591f,\u662f\u5426\u5347\u7ea7?", Screen.screenWidth / 2, Screen.screenHeight / 2, -65536, -256, 33);
            return;
        case 11:
            Painter.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight, -1);
            drawConfirmBackFooter();
            Painter.drawOutlinedString("\u60a8\u7684\u8363\u8a89\u503c\u4e0d\u591f", Screen.screenWidth / 2, Screen.screenHeight / 2, -65536, -256, 33);
            // Counts painted frames. At 30 the dialog closes through the same steps as a key
            // press.
            if (++dialogTimer >= 30)
            {
                dialogTimer = 0;
                releaseNoHonorResources();
                enterState(9);
                return;
            }
            break;
        case 12:
            Painter.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight, -1);
            drawConfirmBackFooter();
            Painter.drawOutlinedString("\u5df2\u8fbe\u5230\u6ee1\u7ea7", Screen.screenWidth / 2, Screen.screenHeight / 2, -65536, -256, 33);
            if (++dialogTimer >= 30)
            {
                dialogTimer = 0;
                releaseMaxLevelResources();
                enterState(9);
                return;
            }
            break;
        case 13:
        {
            Painter.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight, -1);
            drawPageBorder();
            // Lays introText1 out in a 135 by 95 box that starts at an eighth of the width.
            Painter.layoutText(1, font, introText1, Screen.screenWidth / 8, Screen.screenHeight / 3 + 7, 135, 95, 2050, 16777215);
            // stateTimer is advanced by update, so the prompt shows for 10 ticks and hides for 10.
            if (stateTimer % 20 < 10)
            {
                Painter.drawSprite(pressAnyKeyFrame, (Screen.screenWidth - pressAnyKeyFrame.getWidth()) / 2, Screen.screenHeight - (pressAnyKeyFrame.getHeight() << 1), 0, 20);
            }
            return;
        }
        case 14:
            Painter.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight, -1);
            drawConfirmBackFooter();
            // frameTimer counts frames only while the chapter arrows have focus, and flips
            // blinkVisible every tenth one.
            if (subState != 0)
            {
                if (++frameTimer > 2147483642)
                {
                    frameTimer = 0;
                }
                if (frameTimer % 10 == 0)
                {
                    blinkVisible = !blinkVisible;
                }
            }
            // The left arrow uses transform 2 and a different anchor from the right one.
            Painter.drawSprite(arrowFrame, Screen.screenWidth / 4 * 3, Screen.screenHeight / 3, 0, 20);
            Painter.drawSprite(arrowFrame, Screen.screenWidth / 4 - 4, Screen.screenHeight / 3, 2, 17);
            // Chapter 0 is drawn inline, and chapters 1 to 3 use their own helpers.
            switch (GameConfig.selectedChapter)
            {
            case 0:
                for (int i = 0; i < 4; i++)
                {
                    if (GameConfig.firstChapterFlags[i] != 0)
                    {
                        Painter.drawSprite(passIconGrayFrame, mapPositions[i][0], mapPositions[i][1], 0, 20);
                    } else
                    {
                        Painter.drawSprite(unPassIconGrayFrame, mapPositions[i][0], mapPositions[i][1], 0, 20);
                    }
                }
                if (GameConfig.firstChapterFlags[GameConfig.firstChapterLevel] != 0)
                {
                    Painter.drawSprite(passIconFrame, mapPositions[GameConfig.firstChapterLevel][0], mapPositions[GameConfig.firstChapterLevel][1], 0, 20);
                } else
                {
                    Painter.drawSprite(unPassIconFrame, mapPositions[GameConfig.firstChapterLevel][0], mapPositions[GameConfig.firstChapterLevel][1], 0, 20);
                }
                Painter.drawOutlinedString(new StringBuffer().append("\u5173\u5361").append(GameConfig.firstChapterLevel + 1).toString(), Screen.screenWidth / 2, Screen.screenHeight - 45,
                        -65536, -256, 33);
                Painter.drawOutlinedString(firstChapterName, Screen.screenWidth / 2, 85, -65536, -256, 33);
                if (subState == 0)
                {
                    if (++blinkTimer > 2147483642)
                    {
                        blinkTimer = 0;
                    }
                    if (blinkTimer % 2 == 0)
                    {
                        Painter.saveClip();
                        // This uses the same half-width clip as chapters 1 to 3: on even ticks the
                        // left half of chooseFrame shows, on odd ticks the right half.
                        Painter.setClipRect(mapPositions[GameConfig.firstChapterLevel][0] - 2, mapPositions[GameConfig.firstChapterLevel][1] - 2, chooseFrame.getWidth() / 2, chooseFrame.getHeight());
                        Painter.drawSprite(chooseFrame, mapPositions[GameConfig.firstChapterLevel][0] - 2, mapPositions[GameConfig.firstChapterLevel][1] - 2, 0, 20);
                        Painter.setClipRect(0, 0, Screen.screenWidth, Screen.screenHeight);
                        Painter.restoreClip();
                        break;
                    }
                    Painter.saveClip();
                    Painter.setClipRect(mapPositions[GameConfig.firstChapterLevel][0] - 2, mapPositions[GameConfig.firstChapterLevel][1] - 2, chooseFrame.getWidth() / 2, chooseFrame.getHeight());
                    Painter.drawSprite(chooseFrame, mapPositions[GameConfig.firstChapterLevel][0] - 2 - chooseFrame.getWidth() / 2, mapPositions[GameConfig.firstChapterLevel][1] - 2, 0, 20);
                    Painter.setClipRect(0, 0, Screen.screenWidth, Screen.screenHeight);
                    Painter.restoreClip();
                }
                return;
            case 1:
                drawChapter1Map();
                return;
            case 2:
                drawChapter2Map();
                return;
            case 3:
                drawChapter3Map();
                break;
            default:
                break;
            }
            return;
        // Level loading screen: the gray horn is drawn whole, a strip of the coloured horn
        // loadProgress px wide from x 30 shows progress, and a percentage is written below the
        // heading.
        case 17:
            Painter.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight, -16777216);
            Painter.drawImageRegion(bigHornGrayImage, (Screen.screenWidth - bigHornGrayImage.getWidth()) / 2, (Screen.screenHeight - bigHornGrayImage.getHeight()) / 2, 0, 20);
            Painter.saveClip();
            Painter.setClipRect(30, 0, GameConfig.loadProgress, (Screen.screenHeight - bigHornGrayImage.getHeight()) / 2 + bigHornGrayImage.getHeight());
            Painter.drawImageRegion(bigHornImage, (Screen.screenWidth - bigHornGrayImage.getWidth()) / 2, (Screen.screenHeight - bigHornGrayImage.getHeight()) / 2, 0, 20);
            Painter.setClipRect(0, 0, Screen.screenWidth, Screen.screenHeight);
            Painter.restoreClip();
            Painter.drawOutlinedString("\u8bfb\u53d6\u4e2d", Screen.screenWidth / 2, Screen.screenHeight / 2 - 50, -65536, -256, 33);
            // Integer percent of 150: loadProgress 3 shows 300 / 150 = 2%.
            Painter.drawOutlinedString(new StringBuffer().append(GameConfig.loadProgress * 100 / 150).append("%").toString(), Screen.screenWidth / 2, Screen.screenHeight / 2 - 30, -65536,
                    -256, 33);
            return;
        case 18:
            Painter.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight, 0);
            // playNextTick steps 0, 1, 2 and then stays at 2, because tick 2 is written back
            // as 1 + 1. Since it never leaves 0..2, the world is painted every frame, and update
            // keeps calling world.update.
            playTick = playNextTick;
            if (playNextTick >= 0 && playNextTick <= 2)
            {
                if (playNextTick == 2)
                {
                    playTick = 1;
                }
                SoundManager.world.paint();
            } else if (playNextTick >= 1 && playNextTick <= 2)
            {
                if (playNextTick == 1)
                {
                    wipeX = 241;
                    wipeY = 0;
                    wipeX2 = 0;
                }
                wipeX = MathUtil.approach(wipeX, 481, 48);
                wipeY = MathUtil.approach(wipeY, -1, 0);
                Painter.fillTriangle(0 + wipeX, 0 + wipeY, -241 + wipeX, 320 + wipeY, 0 + wipeX, 320 + wipeY, -16777216);
                wipeX2 = MathUtil.approach(wipeX2, -243, -48);
                Painter.fillTriangle(0 + wipeX2, 320, 0 + wipeX2, 0, 241 + wipeX2, 0, -16777216);
            }
            playNextTick = ++playTick;
            return;
        // Return-to-menu dialog, answered in handleInput state 20.
        case 20:
            Painter.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight, -12963794);
            Painter.drawOutlinedString("\u786e\u8ba4", Screen.softKeyLabelX, Screen.screenHeight, -65536, -256, 33);
            Painter.drawOutlinedString("\u8fd4\u56de", Screen.screenWidth - Screen.softKeyLabelX, Screen.screenHeight, -65536, -256, 33);
            Painter.drawOutlinedString(returnMenuPrompt, Screen.screenWidth / 2, Screen.screenHeight / 2, -65536, -256, 33);
            return;
        // System menu: four rows at four to seven ninths of the height, with a square marking
        // systemMenuIndex.
        case 21:
            Painter.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight, -16777216);
            Painter.drawOutlinedString("\u786e\u8ba4", Screen.softKeyLabelX, Screen.screenHeight, -65536, -256, 33);
            Painter.drawOutlinedString("\u8fd4\u56de", Screen.screenWidth - Screen.softKeyLabelX, Screen.screenHeight, -65536, -256, 33);
            Painter.drawOutlinedString("\u7cfb\u7edf", (Screen.screenWidth - (Screen.softKeyLabelX << 1)) / 2, 40, -65536, -256, 33);
            Painter.drawOutlinedString("\u8fd4\u56de\u6e38\u620f", (Screen.screenWidth - (Screen.softKeyLabelX << 2)) / 2, Screen.screenHeight / 9 << 2, -65536, -256, 20);
            Painter.drawOutlinedString("\u6e38\u620f\u5e2e\u52a9", (Screen.screenWidth - (Screen.softKeyLabelX << 2)) / 2, Screen.screenHeight / 9 * 5, -65536, -256, 20);
            Painter.drawOutlinedString("\u6218\u706b\u96f7\u9e23", (Screen.screenWidth - (Screen.softKeyLabelX << 2)) / 2, Screen.screenHeight / 9 * 6, -65536, -256, 20);
            Painter.drawOutlinedString("\u8fd4\u56de\u83dc\u5355", (Screen.screenWidth - (Screen.softKeyLabelX << 2)) / 2, Screen.screenHeight / 9 * 7, -65536, -256, 20);
            // The marker moves 24 px per index, starting at four ninths of the height plus 4.
            Painter.fillRect(Screen.screenWidth / 3 - 25, (Screen.screenHeight / 9 << 2) + GameConfig.systemMenuIndex * 24 + 4, 10, 10, -256);
            return;
        // Fail dialog with the yes/no footer.
        case 22:
            Painter.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight, -1);
            drawYesNoFooter();
            Painter.drawSprite(failFrame, 84, Screen.screenHeight / 9 + 5, 0, 17);
            Painter.drawOutlinedString(restartPrompt, Screen.screenWidth / 2, Screen.screenHeight / 2, -65536, -256, 33);
            break;
        default:
            break;
        }
    }

    /**
     * Starts a transition to state by recording where it came from and handing the work to the
     * loading state. The first loading tick sees stateTimer 1 when this was called from update,
     * and 0 when it was called from handleInput or paint.
     */
    public static void enterState(int state)
    {
        previousState = activeState;
        stateTimer = 0;
        // The current state is saved under the target's index, so leaveState from the target can
        // return here. A call made while activeState is already 255 saves 255.
        stateStack[state] = activeState;
        // 255 is the loading state; it switches to the pending state once its resources are ready
        activeState = 255;
        pendingState = state;
    }

    /**
     * Goes back, through the loading state, to the state recorded when the current one was
     * entered. It must be called from a real state: with activeState 255 the index is past the end
     * of the 24-entry stateStack, and the call throws ArrayIndexOutOfBoundsException.
     */
    private static void leaveState()
    {
        previousState = activeState;
        stateTimer = 0;
        pendingState = stateStack[activeState];
        activeState = 255;
    }
}
