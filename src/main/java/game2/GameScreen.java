/*
 * Runs the game's menus and between-level screens as one static state machine. update reads keys
 * and moves between numbered states, and paint draws what the current state shows; both switch on
 * the shared state field. Every move goes through changeState or returnToPreviousState. These park
 * state at 255, keep the target in pendingState, and record in returnStates which screen each
 * state was entered from, so back keys can return there. Images sit in static fields that screens
 * set to null when they are left, so a screen's images must be set again before its paint runs.
 * The class also draws pieces shown during play, such as the HUD, the dialog and speech boxes and
 * the result panel, from counters held in GameData, Screen and GameCanvas2.
 */
package game2;

import app.MathUtil;
import app.font.AnimationSet;
import app.font.BitmapFont;
import app.font.Graphics2;
import app.font.KeyInput;
import app.font.ResourceLoader;
import app.font.Sprite;
import app.font.StageScene;
import app.state.SpriteTableBuilder;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Has only static members. Every screen's data lives in the fields below and is shared by update,
 * paint and the drawing helpers, so a value one screen leaves behind is what the next screen
 * starts with.
 */
public final class GameScreen {

	/**
	 * drawBackground reads this field and the next three. Nearly every exit path in update and
	 * every release helper sets them to null, so a framed screen can only be painted after they
	 * are set again.
	 */
	public static ResourceLoader topPanel;
	public static ResourceLoader footerPanel;
	public static ResourceLoader leftPanel;
	public static ResourceLoader rightPanel;
	/**
	 * Filled by loadLoadingImages. The loading state (17) draws the gray version in full and
	 * reveals this coloured version over it through a clip that widens with GameData.loadProgress.
	 */
	static Image hornImage;
	static Image hornGrayImage;
	public static ResourceLoader introImage;
	public static ResourceLoader titleLogo;
	public static ResourceLoader hill;
	public static ResourceLoader wheat;
	public static ResourceLoader hummer;
	public static ResourceLoader redStar;
	public static ResourceLoader buttonLeft;
	public static ResourceLoader aboutHeadLeft;
	public static ResourceLoader aboutHeadRight;
	public static ResourceLoader helpHeadLeft;
	public static ResourceLoader helpHeadRight;
	public static ResourceLoader setupLabel;
	public static ResourceLoader helpLabel;
	public static ResourceLoader winTitle;
	public static ResourceLoader frameTopCorner;
	public static ResourceLoader horn;
	public static ResourceLoader frameBottomCorner;
	public static ResourceLoader strikePlane;
	public static ResourceLoader frameVerticalLine;
	public static ResourceLoader frameHorizontalLine;
	/**
	 * Loaded by loadMenuImages and dropped by releaseMenuImages. The title state (2) draws it as
	 * the backdrop under the mask tiles.
	 */
	private static Image splashImage;
	/**
	 * Tiled across the title screen. Only whole tiles are drawn, because the tile counts are
	 * Screen.width and Screen.height divided by the tile size with integer division.
	 */
	public static ResourceLoader mask;
	/**
	 * This field and the five menu images that follow are the title menu entries. paint picks
	 * exactly one of them by GameData.menuIndex and puts it in an array whose first two entries
	 * swap depending on whether a save exists.
	 */
	private static Image menuNewGameImage;
	private static Image menuContinueImage;
	public static ResourceLoader softKeyRightAlt;
	private static Image menuSettingsImage;
	private static Image menuHelpImage;
	private static Image menuAboutImage;
	private static Image menuExitImage;
	public static ResourceLoader softKeyLeft;
	public static ResourceLoader softKeyRight;
	public static ResourceLoader softKeyLeftAlt;
	public static ResourceLoader backMenuLabel;
	public static ResourceLoader chooseTitle;
	public static ResourceLoader completeLabel;
	public static ResourceLoader exitTitle;
	public static ResourceLoader failTitle;
	public static ResourceLoader gameLabel;
	public static ResourceLoader upgradeHeadLeft;
	public static ResourceLoader upgradeHeadRight;
	public static ResourceLoader soundHeadLeft;
	public static ResourceLoader soundHeadRight;
	public static ResourceLoader taskLabel;
	public static ResourceLoader arrowToggle;
	public static ResourceLoader littleRedStar;
	public static ResourceLoader chosenFrame;
	public static ResourceLoader unchosenFrame;
	public static ResourceLoader selectedFrame;
	public static ResourceLoader passIcon;
	public static ResourceLoader passIconGray;
	public static ResourceLoader unselectedFrame;
	public static ResourceLoader unpassIcon;
	public static ResourceLoader unpassIconGray;
	public static ResourceLoader chapter1Title;
	public static ResourceLoader chapter2Title;
	public static ResourceLoader chapter3Title;
	public static ResourceLoader chapter4Title;
	public static ResourceLoader endingTitle;
	public static ResourceLoader scrollKnob;
	public static ResourceLoader scrollTriangle;
	public static ResourceLoader bgFrame;
	public static ResourceLoader hpBarFrame;
	public static ResourceLoader dandPortrait;
	public static ResourceLoader fireMonsterPortrait;
	public static ResourceLoader dialogPortrait;
	public static ResourceLoader frame5Part1;
	public static ResourceLoader overlayTop;
	public static ResourceLoader overlayBottom;
	public static ResourceLoader frame7Part2;
	public static ResourceLoader overlayLeft;
	public static ResourceLoader overlayRight;
	public static ResourceLoader lifeIcon;
	public static ResourceLoader swordIcon;
	public static ResourceLoader grenadeIcon;
	public static ResourceLoader gunIcon;
	public static ResourceLoader arrowIcon;
	public static ResourceLoader effectHeader;
	public static ResourceLoader costHeader;
	public static ResourceLoader nameHeader;
	public static ResourceLoader costIcon;
	public static ResourceLoader honorLabel;
	public static ResourceLoader medalIcon;
	public static ResourceLoader ratingStar;
	public static ResourceLoader backLabel;
	public static ResourceLoader wframe;
	public static ResourceLoader pressAnyKey;
	public static ResourceLoader startFrame;
	public static ResourceLoader systemHeader;
	public static ResourceLoader returnPromptTitle;
	public static ResourceLoader boss2Portrait;
	public static ResourceLoader boss3Portrait;
	public static ResourceLoader frame5Part2;
	public static ResourceLoader frame7Part1;
	public static ResourceLoader frame9Part2;
	public static ResourceLoader frame9Part1;
	/**
	 * Font 0 is used for every body-text call in this class. The numeric HUD and upgrade values
	 * use NUM_FONT instead.
	 */
	public static BitmapFont bodyFont;
	/**
	 * Passed to every Graphics2.drawNumber call here, for medal, grenade, special and item counts
	 * and the upgrade values and costs.
	 */
	public static BitmapFont NUM_FONT;
	public static AnimationSet knifeAnim;
	public static AnimationSet titleAnim;
	public static AnimationSet badgeBallAnim;
	public static AnimationSet hitAnim;
	public static AnimationSet goAnim;
	/**
	 * The prompt and label strings below are set once in the static initializer and only read by
	 * paint or by the arrays built from them.
	 */
	private static String soundPrompt;
	private static String exitPrompt;
	/**
	 * Shown on the about screen (state 3) through drawPagedText, five lines to a page.
	 */
	private static String[] aboutLines;
	private static String upgradePrompt;
	private static String musicLabel;
	private static String onLabel;
	private static String offLabel;
	private static String crimsonQueenDesc;
	private static String alastorDesc;
	private static String windBladeDesc;
	private static String yamatoDesc;
	private static String rebellionDesc;
	private static String heroUpgradeLabel;
	private static String swordUpgradeLabel;
	private static String gunUpgradeLabel;
	private static String winnerTitle;
	private static String speedKillerTitle;
	private static String devilMasterTitle;
	private static String destroyerTitle;
	private static String clearCondition;
	private static String fastClearCondition;
	private static String longPlayCondition;
	private static String destroyStatuesCondition;
	private static String chapter1Name;
	private static String chapter2Name;
	private static String chapter3Name;
	private static String chapter4Name;
	public static String chapter1Story;
	public static String chapter2Story;
	public static String chapter3Story;
	public static String chapter4Story;
	public static String endingStory;
	private static String killAllGoal;
	private static String killBerialGoal;
	private static String killWitchGoal;
	private static String blueRoseDesc;
	private static String toughTitle;
	private static String warGodTitle;
	private static String championTitle;
	private static String smithTitle;
	private static String warKingTitle;
	private static String neroTitle;
	private static String hp200Condition;
	private static String kill500Condition;
	private static String arenaCondition;
	private static String allSwordsCondition;
	private static String allGunsCondition;
	private static String allBadgesCondition;
	private static String shotgunDesc;
	private static String desertEagleDesc;
	private static String angelGoal;
	private static String oneMinuteGoal;
	private static String gunsOnlyGoal;
	private static String escapeGoal;
	private static String barrelsGoal;
	private static String reachEndGoal;
	private static String rescueGoal;
	private static String noGrade;
	private static String gradeC;
	private static String gradeB;
	private static String gradeA;
	private static String gradeS;
	private static String timeLabel;
	private static String killsLabel;
	private static String styleLabel;
	private static String ratingLabel;
	private static String returnPrompt;
	public static String hiddenStagePrompt;
	public static String yesOption;
	public static String noOption;
	private static String restartPrompt;
	/**
	 * Parallel to achievementConditions. Entry i of each describes achievement i, and both hold
	 * ten entries, which is why paint wraps achievement rows with % 10.
	 */
	private static String[] achievementTitles;
	private static String[] achievementConditions;
	/**
	 * Indexed by GameData.ratingIndex, which drawResult keeps between 0 and 4 to match these five
	 * entries.
	 */
	private static String[] grades;
	/**
	 * Step of the drawDialog slide-in animation. The companion dialogFrame is scratch space for
	 * the next step during a call and holds the stateTimer value of the last call between calls.
	 */
	public static int dialogStep;
	public static int dialogFrame;
	public static int dialogY;
	/**
	 * Same roles as dialogStep, dialogFrame and dialogY, but for drawSpeech.
	 */
	public static int speechStep;
	public static int speechFrame;
	public static int speechY;
	public static int dialogDelay;
	public static int speechDelay;
	/** Offsets of the cut-scene's top and bottom bars, which slide in to 0 and 280. */
	public static int cutSceneTopBarY;
	public static int cutSceneBottomBarY;
	/**
	 * Row titles of the result panel. drawResult draws one per row for its four rows.
	 */
	private static String[] resultLabels;
	public static int resultStep;
	public static int resultFrame;
	public static int resultOffsetX;
	public static int introTick;
	public static int introNext;
	public static int logoTick;
	public static int logoNext;
	public static int titleTick;
	public static int titleNext;
	public static int titleSlidePos;
	/**
	 * Its finished flag, together with titleSprite's, gates title-menu input in update. Its replay
	 * flag is set when key 1 or 2 is pressed on the title menu.
	 */
	private static Sprite knifeSprite;
	private static Sprite titleSprite;
	public static int storyTick;
	public static int storyNext;
	public static int storySlidePos;
	/**
	 * Step counter for the state 18 frame. paint advances it once per frame, and after steps 0 and
	 * 1 it settles on 2.
	 */
	public static int transitionStep;
	private static int transitionNext;
	/**
	 * Wipe positions used by the triangle fills in state 18 paint. They are reset when
	 * transitionStep is 1.
	 */
	private static int wipeX;
	private static int wipeY;
	private static int wipeOffset;
	/**
	 * Target for the resume screen (state -2). Any value from 0 to 23 is passed to changeState on
	 * key 16 or -56; other values, such as the initial -2, change nothing.
	 */
	public static int resumeState;
	/**
	 * Current screen. Values 0 to 23 and -2 have cases in update or paint; -1 (the initial value)
	 * and 255 (the parked value set by changeState) have none.
	 */
	public static int state;
	/**
	 * Target stored by changeState and returnToPreviousState while state is parked at 255.
	 */
	public static int pendingState;
	/**
	 * Reset to 0 on every state change. drawDialog, drawSpeech and isBlinkOn read it to time
	 * animations, so it is expected to advance once per frame.
	 */
	public static int stateTimer;
	private static int previousState;
	/**
	 * Indexed by state number. Entry n holds the state that was current when state n was last
	 * entered, and returnToPreviousState reads it to go back.
	 */
	private static int[] returnStates;
	/**
	 * Row selected on the difficulty screen (state 23). Keys 1 and 2 wrap it between 0 and 1, and
	 * paint places the star 3 font heights lower for row 1.
	 */
	private static int difficultyCursor;
	/**
	 * Top-left corners of the four stage icons on the stage-select map, indexed by a chapter's
	 * stage number 0 to 3.
	 */
	private static int[][] stagePositions;
	/**
	 * Frame counter for the map cursor. Even values show the left half of selectedFrame and odd
	 * values the right half. It is reset before it can reach Integer.MAX_VALUE so the increment
	 * cannot overflow.
	 */
	private static int stageBlink;
	private static int mapScroll;
	/**
	 * Counts frames only while health is in the low band of drawHud. It is cleared in the high
	 * band, and the low-band bar shows when it is a multiple of 6.
	 */
	private static int hpBlink;
	private static int mapOffset;
	/**
	 * Vertical nudge added to every rating star that drawResult draws. The static initializer sets
	 * it to 4.
	 */
	private static int starOffsetY;
	public static boolean stateLocked;
	/**
	 * Set by drawPagedText during paint. The help screen's page keys read it in update, so before
	 * the first paint it is 0 and the next-page key cannot advance.
	 */
	private static int pageCount;
	private static int linesPerPage;
	/**
	 * Current page of drawPagedText. The help screen's keys move it, and drawPagedText wraps it
	 * back into range if it is outside.
	 */
	private static int page;
	private static String[] helpLines;
	/**
	 * Stage-select sub-mode. 0 moves the cursor between stages of the current chapter; 1 moves
	 * between chapters. Keys 1 and 2 switch between the two modes.
	 */
	private static int selectMode;
	public static boolean musicOn;
	/**
	 * Set by the first key press on the title screen. Before it is set, the title only shows the
	 * mask and a steady press-any-key image.
	 */
	private static boolean titleKeyPressed;
	/**
	 * How far the mask has slid off the title, in pixels. It grows by 20 per paint until 320, so
	 * it passes 280 exactly once, and 280 is where the music starts.
	 */
	private static int titleScroll;
	/**
	 * Sum of the +2 steps of the press-any-key blink. Once it reaches 50 on a frame where the
	 * prompt is drawn, titleReady is set.
	 */
	private static int titleBlinkTotal;
	private static int titleBlinkFrame;
	/**
	 * Set after the blink phase. From then on paint slides the mask away and shows the knife,
	 * title and menu.
	 */
	private static boolean titleReady;
	/**
	 * Frames spent on the message screens (states 11 and 12). After 30 paints, or on a key in
	 * update, it is cleared and the upgrade screen returns.
	 */
	private static int messageTimer;
	/**
	 * Frame counter for the chapter-arrow wiggle in stage-select mode 1. Every 10th frame it flips
	 * arrowShifted, and it is reset before overflow.
	 */
	private static int arrowBlink;
	/**
	 * Picks between the outer and the inner (10 px closer to centre) arrow positions in
	 * stage-select mode 1.
	 */
	private static boolean arrowShifted;

	static {
		ResourceLoader.load("side");
		// bodyFont is built from font 0 and NUM_FONT from the "num" resource. These two fonts are
		// the only ones the drawing code here references.
		bodyFont = new BitmapFont(0);
		new BitmapFont(1);
		new BitmapFont(2);
		NUM_FONT = new BitmapFont("num");

		// Animation sets for the sprites built further down. knifeAnim and titleAnim back the
		// title screen's knifeSprite and titleSprite.
		knifeAnim = AnimationSet.load("knife");
		titleAnim = AnimationSet.load("title");
		badgeBallAnim = AnimationSet.load("badgeball");
		hitAnim = AnimationSet.load("hit");
		goAnim = AnimationSet.load("go");
		// Each text field is assigned here before any array that copies it, because the arrays
		// below take the current values of these fields.
		soundPrompt = "\u662f\u5426\u5f00\u542f\u58f0\u97f3\uff1f";
		new String("\u6309\u4efb\u610f\u952e\u5e72\u6389\u5f20\u4e09");
		exitPrompt = "\u662f\u5426\u9000\u51fa\u6e38\u620f\uff1f";
		aboutLines = new String[] { "\u661f\u5149\u6e38\u620f", "\u5ba2\u670d\u7535\u8bdd", "010-12345678",
				"\u5ba2\u670dEmail:", "service@studio.example" };
		upgradePrompt = "\u60a8\u7684\u52cb\u7ae0\u6570\u5df2\u591f,\u662f\u5426\u5347\u7ea7?";
		musicLabel = "\u97f3\u4e50";
		new String("\u9707\u52a8");
		onLabel = "\u5f00\u542f";
		offLabel = "\u5173\u95ed";
		crimsonQueenDesc = "\u7eef\u7ea2\u7687\u540e\uff1a\u9b54\u5251\u6559\u56e2\u5f00\u53d1\u7684\u706b\u5c5e\u6027\u7684\u5251";
		alastorDesc = "\u963f\u62c9\u65af\u6258\uff1a\u96f7\u5c5e\u6027\u7684\u5927\u5251";
		windBladeDesc = "\u98ce\u9b54\u5200\uff1a\u9f99\u5377\u4e4b\u98ce\u4e4b\u5203\u5177\u6709\u98ce\u5c5e\u6027";
		yamatoDesc = "\u960e\u9b54\u5200\uff1a\u65af\u5df4\u8fbe\u7684\u9057\u7269\uff0c\u5177\u6709\u5149\u5c5e\u6027";
		rebellionDesc = "\u53db\u9006\uff1a\u9b54\u5c5e\u6027\u5927\u5251\uff0c\u65af\u5df4\u8fbe\u7684\u9057\u7269";
		new String("\u84dd\u9b42\u6570\u91cf");
		heroUpgradeLabel = "\u4eba\u7269\u5c5e\u6027\u5347\u7ea7";
		swordUpgradeLabel = "\u5200\u5251\u5c5e\u6027\u5347\u7ea7";
		gunUpgradeLabel = "\u673a\u68b0\u5c5e\u6027\u5347\u7ea7";
		winnerTitle = "\u80dc \u5229 \u8005";
		speedKillerTitle = "\u75be\u901f\u6740\u624b";
		devilMasterTitle = "\u9b3c\u6ce3\u8fbe\u4eba";
		destroyerTitle = "\u7834\u574f\u4e4b\u738b";
		clearCondition = "\u901a\u5173";
		fastClearCondition = "\u901a\u8fc7\u65f6\u95f4\u57281\u4e2a\u5c0f\u65f6\u4ee5\u5185";
		longPlayCondition = "\u6e38\u620f\u65f6\u95f4\u8fbe\u52302\u4e2a\u5c0f\u65f6\u4ee5\u4e0a";
		destroyStatuesCondition = "\u7834\u574f\u6240\u6709\u96d5\u50cf";
		chapter1Name = "\u674e\u5bb6\u5761\u9ad8\u5730";
		chapter2Name = "\u91ce\u72fc\u8c37";
		chapter3Name = "\u8d75\u5bb6\u5cea";
		chapter4Name = "\u9ed1\u4e91\u5be8";
		chapter1Story = "    1940\u5e74\u65e5\u519b\u589e\u63f4\u90e8\u961f\u633a\u8fdb\u664b\u5bdf\u5180\uff0c\u6297\u65e5\u5f00\u59cb\u4e86\u7b2c\u4e8c\u9636\u6bb5\u7684\u4f5c\u6218\u3002\u65e5\u519b\u534e\u5317\u6d3e\u9063\u533a\u5927\u961f\u957f\u5c71\u5d0e\u51b6\u5e73\u5728\u4e00\u6b21\u90e8\u961f\u884c\u8fdb\u4e2d\u504f\u79bb\u4e86\u9884\u5b9a\u884c\u8fdb\u65b9\u5411\uff0c\u5076\u7136\u53d1\u73b0\u4e86\u6211\u519b\u5175\u5de5\u5382\u3002\u6211\u519b\u635f\u5931\u60e8\u91cd\uff0c\u603b\u90e8\u53d1\u51fa\u547d\u4ee4\u5305\u56f4\u6d88\u706d\u5c71\u5d0e\u5927\u961f\u3002\u5e76\u6700\u7ec8\u6d3e\u51fa\u4e86368\u65c5\u72ec\u7acb\u56e2\u3002";
		chapter2Story = "    \u51ac\u5929\u7684\u7530\u91ce\u5c71\u5ce6\uff0c\u663e\u5f97\u7279\u522b\u7a7a\u65f7\u3002\u897f\u5317\u98ce\u94bb\u8fdb\u4e86\u664b\u897f\u5317\u7684\u7fa4\u5c71\uff0c\u5728\u5c71\u5cf0\u548c\u6c9f\u8c37\u95f4\u5c16\u5229\u5730\u547c\u5578\u7740.\u5bf9\u4e8e\u5728\u8fd9\u91cc\u6267\u884c\u4efb\u52a1\u7684\u72ec\u7acb\u56e2\u6765\u8bf4\uff0c\u53ef\u662f\u4e0d\u5c0f\u7684\u8003\u9a8c\u3002\u68c9\u8863\u8fd8\u662f\u5c0f\u4e8b\uff0c\u633a\u4e00\u633a\u4e5f\u5c31\u8fc7\u53bb\u4e86\uff0c\u6700\u4e25\u91cd\u7684\u95ee\u9898\u662f\u4ed6\u4eec\u4e0d\u4e45\u540e\u4fbf\u9762\u4e34\u7740\u5f39\u5c3d\u7cae\u7edd\u7684\u96be\u9898\u3002\u4e8e\u662f\uff0c\u674e\u4e91\u9f99\u6253\u8d77\u4e86\u65e5\u519b\u8fd0\u8f93\u961f\u7684\u4e3b\u610f... ...";
		chapter3Story = "    \u6839\u636e\u6253\u5165\u516b\u8def\u519b\u5185\u90e8\u7279\u52a1\u7684\u62a5\u544a\uff0c\u65e5\u519b\u51b3\u5b9a\u5bf9\u516b\u8def\u519b\u5728\u8d75\u5bb6\u5cea\u6751\u7684\u636e\u70b9\u8fdb\u884c\u4e00\u6b21\u7a81\u88ad\u3002\u7531\u4e8e\u6218\u4e8b\u7684\u9700\u8981\uff0c\u516b\u8def\u519b\u7684\u4e3b\u8981\u5175\u529b\u90fd\u88ab\u8c03\u5f80\u5176\u4ed6\u5730\u533a\u8fdb\u884c\u6218\u6597\uff0c\u800c\u6b64\u65f6\u7559\u5b88\u8d75\u5bb6\u5cea\u6751\u7684\u90e8\u961f\u4ec5\u6709\u4e00\u4e2a\u8b66\u536b\u6392\u3002";
		chapter4Story = "    \u674e\u4e91\u9f99\u7684\u8b66\u536b\u5458\u548c\u5c1a\uff0c\u5728\u9001\u4fe1\u9014\u4e2d\u9047\u5230\u571f\u532a\u52ab\u8d22\uff0c\u548c\u5c1a\u81ea\u536b\u4e2d\u6740\u6b7b\u4e86\u51e0\u4e2a\u532a\u5f92\u540e\uff0c\u88ab\u8d76\u5230\u7684\u4e8c\u5f53\u5bb6\u5c71\u732b\u8eab\u540e\u5077\u88ad\uff0c\u60e8\u6b7b\u9ed1\u4e91\u5be8\u3002\u674e\u4e91\u9f99\u5f97\u77e5\u540e\uff0c\u4e0d\u987e\u4e0a\u7ea7\u53cd\u5bf9\uff0c\u6740\u4e0a\u9ed1\u4e91\u5be8\u8981\u5c71\u732b\u66ff\u548c\u5c1a\u507f\u547d\u3002";
		endingStory = "    \u606d\u559c\u901a\u5173\uff01";
		new String("\u6309\u4efb\u610f\u952e\u8df3\u8fc7");
		killAllGoal = "\u6d88\u706d\u6240\u6709\u654c\u4eba\uff01";
		killBerialGoal = "\u6d88\u706d\u708e\u72f1\u9738\u8005\u8d1d\u745e\u5c14\u3002";
		killWitchGoal = "\u6d88\u706d\u9b54\u5973\u98df\u4eba\u82b1\u3002";
		new String("\u5173\u5361\u8bc4\u5b9a");
		blueRoseDesc = "\u84dd\u8272\u73ab\u7470\uff1a\u5c3c\u7984\u81ea\u884c\u6539\u9020\u7684\u5927\u53e3\u5f84\u5de6\u8f6e\u67aa";
		new String("\u751f\u547d\u503c");
		new String("\u9b54\u4e4b\u53f3\u624b");
		new String("\u7ea2\u9b42\u6570\u91cf");
		toughTitle = "\u8840    \u725b";
		warGodTitle = "\u6218    \u795e";
		championTitle = "\u64c2    \u4e3b";
		smithTitle = "\u94c1    \u5320";
		warKingTitle = "\u6218\u4e89\u4e4b\u738b";
		neroTitle = "\u4f60\u662f\u5c3c\u7984";
		hp200Condition = "\u751f\u547d\u503c\u8fbe\u5230200";
		kill500Condition = "\u6740\u6b7b500\u4e2a\u602a\u7269";
		arenaCondition = "\u7ade\u6280\u573a\u5168\u90e8\u83b7\u80dc";
		allSwordsCondition = "\u5251\u7c7b\u6b66\u5668\u5168\u62e5\u6709";
		allGunsCondition = "\u67aa\u7c7b\u6b66\u5668\u5168\u62e5\u6709";
		allBadgesCondition = "\u96c6\u9f50\u6240\u6709\u5fbd\u7ae0\u788e\u5757";
		shotgunDesc = "\u53cc\u7ba1\u730e\u67aa\uff1a\u4e00\u628a\u653b\u51fb\u8303\u56f4\u8f83\u5e7f\u7684\u730e\u67aa";
		desertEagleDesc = "\u6c99\u9e70\uff1a\u5a01\u529b\u5de8\u5927\u7684\u624b\u67aa";
		angelGoal = "\u4e0e\u6298\u7ffc\u5929\u4f7f\u51b3\u4e00\u6b7b\u6218\u3002";
		oneMinuteGoal = "\u4e00\u5206\u949f\u5185\uff0c\u6740\u6389\u6240\u6709\u602a\u7269\u3002";
		gunsOnlyGoal = "\u8be5\u5173\u5361\u53ea\u80fd\u4f7f\u7528\u67aa\u68b0\u548c\u5fc5\u6740\u3002";
		escapeGoal = "\u4e0d\u80fd\u653b\u51fb\uff0c\u751f\u547d\u4e3a\u96f6\u524d\u9003\u51fa\u3002";
		barrelsGoal = "\u6467\u6bc1\u6240\u6709\u6728\u6876";
		reachEndGoal = "60\u79d2\u5185\u8fbe\u5230\u573a\u666f\u7ec8\u70b9\u3002";
		rescueGoal = "\u6d88\u706d\u6240\u6709\u654c\u4eba\uff0c\u6551\u51fa\u59ec\u5229\u53f6\u3002";
		new String("\u6d3b\u7684\u8d8a\u4e45\u8d8a\u597d\u3002");
		noGrade = "\u65e0";
		gradeC = "C";
		gradeB = "B";
		gradeA = "A";
		gradeS = "S";
		new String("\u6309\u4efb\u610f\u952e\u8fdb\u5165\u6e38\u620f");
		new String("/");
		new String("\u6309\u786e\u5b9a\u952e\u8fdb\u5165\u9690\u85cf\u5173");
		timeLabel = "\u6e38\u620f\u65f6\u95f4\uff1a";
		killsLabel = "\u6740\u654c\u6570\u91cf\uff1a";
		styleLabel = "\u62db\u5f0f\u8c6a\u534e\u5ea6\uff1a";
		ratingLabel = "\u7efc\u5408\u8bc4\u4ef7\uff1a";
		new String("\u5f53\u524d\u7b49\u7ea7\uff1a");
		new String("\u9501\u5b9a");
		returnPrompt = "\u662f\u5426\u8fd4\u56de\u83dc\u5355\uff1f";
		hiddenStagePrompt = "\u662f\u5426\u8fdb\u5165\u9690\u85cf\u5173";
		yesOption = "1.\u662f";
		noOption = "3.\u5426";
		restartPrompt = "\u662f\u5426\u91cd\u65b0\u5f00\u59cb\u6e38\u620f\uff1f";
		String[] upgradeLabels = { heroUpgradeLabel, swordUpgradeLabel, gunUpgradeLabel };
		String[] swordDescs = { crimsonQueenDesc, alastorDesc, windBladeDesc, yamatoDesc, rebellionDesc };
		String[] gunDescs = { blueRoseDesc, shotgunDesc, desertEagleDesc };
		// Holds the ten achievement titles. Their order must match achievementConditions index for
		// index, because the achievement screen uses one index into both.
		achievementTitles = new String[] { winnerTitle, speedKillerTitle, devilMasterTitle, destroyerTitle,
				toughTitle, warGodTitle, championTitle, smithTitle, warKingTitle, neroTitle };
		// Condition texts for the ten achievements, in the same order as achievementTitles.
		achievementConditions = new String[] { clearCondition, fastClearCondition, longPlayCondition,
				destroyStatuesCondition, hp200Condition, kill500Condition, arenaCondition, allSwordsCondition,
				allGunsCondition, allBadgesCondition };
		String[] stageGoals1 = { killAllGoal, killAllGoal, killAllGoal, killAllGoal, oneMinuteGoal, gunsOnlyGoal,
				killBerialGoal };
		String[] stageGoals2 = { killAllGoal, killAllGoal, killAllGoal, killAllGoal, escapeGoal, barrelsGoal,
				killWitchGoal };
		String[] stageGoals3 = { killAllGoal, killAllGoal, killAllGoal, killAllGoal, reachEndGoal, rescueGoal,
				angelGoal };
		// Position in this array is the value of GameData.ratingIndex that drawResult computes.
		grades = new String[] { noGrade, gradeC, gradeB, gradeA, gradeS };
		dialogStep = 0;
		dialogFrame = 0;
		speechStep = 0;
		speechFrame = 0;
		new Sprite(badgeBallAnim, 0, 0, 0);
		// Row order of the result panel: time, kills, style and rating labels, drawn in rows 0 to
		// 3.
		resultLabels = new String[] { timeLabel, killsLabel, styleLabel, ratingLabel };
		resultStep = 0;
		resultFrame = 0;
		introTick = 0;
		introNext = 0;
		logoTick = 0;
		logoNext = 0;
		titleTick = 0;
		titleNext = 0;
		new Sprite(knifeAnim, 2, 0, 0);
		// The two title-screen sprites. Their finished flags gate both the menu image in paint and
		// menu input in update.
		knifeSprite = new Sprite(knifeAnim, 0, 0, 0, true, 0);
		titleSprite = new Sprite(titleAnim, 0, 0, 0, true, 60);
		new Sprite(knifeAnim, 1, 3, 0);
		new Sprite(knifeAnim, 0, 0, 0);
		int[][] badgeSpots = { { 2, 72, 94, 0 }, { 2, 88, 100, 0 }, { 2, 114, 134, 0 }, { 2, 28, 168, 0 },
				{ 2, 22, 228, 0 }, { 2, 56, 238, 0 }, { 2, 72, 232, 0 }, { 2, 122, 238, 0 }, { 2, 168, 218, 0 },
				{ 2, 198, 230, 0 }, { 1, 140, 94, 0 }, { 1, 154, 112, 0 }, { 1, 70, 136, 0 }, { 1, 108, 172, 0 },
				{ 1, 186, 170, 0 }, { 1, 146, 224, 0 } };
		int[][] spawnPoints = { { 78, 121 }, { 73, 198 }, { 184, 203 }, { 182, 151 } };
		int[][] propPoints = { { 26, 125, 6 }, { 54, 117, 6 }, { 197, 108, 5 }, { 152, 142, 1 }, { 143, 168, 3 },
				{ 191, 150, 5 }, { 84, 173, 3 }, { 50, 200, 6 }, { 26, 211, 6 }, { 89, 196, 1 }, { 95, 221, 3 },
				{ 106, 229, 6 }, { 131, 213, 1 }, { 149, 196, 1 }, { 193, 202, 5 } };
		storyTick = 0;
		storyNext = 0;
		transitionStep = 0;
		transitionNext = 0;
		// Neither update nor paint has a case for -1, so nothing runs until the first changeState.
		resumeState = -2;
		state = -1;
		pendingState = 0;
		stateTimer = 0;
		previousState = -1;
		// One slot for each state 0 to 23. Calling changeState with a larger value indexes past
		// the end and throws ArrayIndexOutOfBoundsException.
		returnStates = new int[24];
		// Two icons per row, with the second row 55 px lower. The stage cursor order is row by
		// row: 0 and 1 on top, 2 and 3 below.
		stagePositions = new int[][] { { 55, 130 }, { 125, 130 }, { 90, 185 }, { 160, 185 } };
		mapScroll = 0;
		mapOffset = 0;
		starOffsetY = 4;
		// Ten lines at five per page gives the help screen two pages in drawPagedText.
		helpLines = new String[] { "\u4ee5\u539f\u5267\u4e3a\u4e3b\u7ebf\u5c55\u5f00\u5267\u60c5\uff0c",
				"\u5728\u785d\u70df\u5f25\u6f2b\u7684\u6218\u573a\u4e0a\uff0c",
				"\u6325\u821e\u7740\u624b\u4e2d\u7684\u5927\u5200",
				"\u5411\u9b3c\u5b50\u4eec\u5934\u4e0a\u780d\u53bb\u3002",
				"\u65b9\u5411\u952e/2\u30014\u30016\u30018\u952e", "\uff1a\u63a7\u5236\u4e3b\u89d2\u79fb\u52a8",
				"\u4e2d\u952e\uff0c5\u952e\uff1a\u653b\u51fb\uff0c\u786e\u5b9a",
				"7\u952e\uff1a\u6295\u63b7\u624b\u69b4\u5f39", "9\u952e\uff1a\u5fc5\u6740\u6280",
				"0\u952e\uff1a\u5b89\u7f6e\u7269\u54c1" };
	}

	/**
	 * Draws a translucent panel with tiled edges and corner pieces at fixed horizontal positions;
	 * only y moves the frame. The corner images are drawn after the tiled lines so they cover the
	 * line ends. The right-hand corners reuse the left images with draw mode 2.
	 */
	public static void drawDialogFrame(int x, int y) {
		Graphics2.fillRect(11, y + 9, 216, 82, 1677721600);
		Graphics2.tileImage(frameHorizontalLine, 19, y + 88, 204, 4);
		Graphics2.tileImage(frameVerticalLine, 10, y + 11, 4, 75);
		Graphics2.tileImage(frameVerticalLine, 227, y + 10, 4, 78);
		Graphics2.drawImage(frameBottomCorner, 8, y + 80, 0, 20);
		Graphics2.tileImage(frameHorizontalLine, 18, y + 7, 203, 4);
		Graphics2.drawImage(frameBottomCorner, 171, y + 80, 2, 20);
		Graphics2.drawImage(frameTopCorner, 7, y + 4, 0, 20);
		Graphics2.drawImage(frameTopCorner, 179, y + 4, 2, 20);
	}

	/**
	 * Draws buttonLeft, then the same image again with draw mode 2 right after it, so a button is
	 * two image widths wide. drawBackgroundWithButtons relies on that when it right-aligns the
	 * second button.
	 */
	private static void drawButtonFrame(int x, int y) {
		Graphics2.drawImage(buttonLeft, x, y, 0, 20);
		Graphics2.drawImage(buttonLeft, x + buttonLeft.getWidth(), y, 2, 20);
	}

	/**
	 * Draws the shared menu frame. The left and right panels sit under topPanel. footerPanel sits under
	 * topPanel plus rightPanel, so the bottom follows the right panel's height. Every image field read
	 * here must be loaded, because screens null them when they are left.
	 */
	private static void drawBackground() {
		// Clears the whole screen first, because the panels below do not necessarily cover it.
		Graphics2.fillRect(0, 0, Screen.width, Screen.height, -12963794);
		Graphics2.drawImage(topPanel, 0, 0, 0, 20);
		Graphics2.drawImage(leftPanel, 0, topPanel.getHeight(), 0, 20);
		Graphics2.drawImage(rightPanel, 12 + hill.getWidth(), topPanel.getHeight(), 0, 20);
		Graphics2.drawImage(footerPanel, 0, topPanel.getHeight() + rightPanel.getHeight(), 0, 20);
		Graphics2.drawImage(hill, 12, 88, 0, 20);
		// The two wheat images sit side by side about the centre. If the width were 240 and wheat
		// 40 px wide, the left one starts at 100 - 20 = 80 and the mirrored one at 120, so they
		// meet at x 120.
		Graphics2.drawImage(wheat, (Screen.width - wheat.getWidth()) / 2 - wheat.getWidth() / 2, 28, 0,
				20);
		Graphics2.drawImage(wheat, (Screen.width - wheat.getWidth()) / 2 + wheat.getWidth() / 2, 28, 2,
				20);
		// Centred by subtracting the image width from the screen width and halving the remainder.
		Graphics2.drawImage(hummer, (Screen.width - hummer.getWidth()) / 2, 8, 0, 20);
		Graphics2.drawImage(redStar, (Screen.width - redStar.getWidth()) / 2, 23, 0, 20);
		// The frame lines and corners below repeat drawDialogFrame's layout at a fixed y, forming
		// the content box that screens draw into.
		Graphics2.tileImage(frameVerticalLine, 10, 90, 4, 165);
		Graphics2.tileImage(frameVerticalLine, 227, 87, 4, 175);
		Graphics2.tileImage(frameHorizontalLine, 18, 86, 203, 4);
		Graphics2.tileImage(frameHorizontalLine, 19, 264, 204, 4);
		Graphics2.drawImage(frameTopCorner, 7, 83, 0, 20);
		Graphics2.drawImage(frameTopCorner, 179, 83, 2, 20);
		Graphics2.drawImage(frameBottomCorner, 9, 256, 0, 20);
		Graphics2.drawImage(frameBottomCorner, 171, 256, 2, 20);
		Graphics2.drawImage(horn, 5, 80, 0, 20);
		Graphics2
				.drawImage(horn, Screen.width - 5 - horn.getWidth(), 80, 2, 20);
	}

	/**
	 * Places one button 10 px from the left edge and the other so it ends 10 px from the right.
	 * With a width of 240 and a 25 px buttonLeft, the right button starts at 240 - 10 - 50 = 180,
	 * both sitting on the bottom edge.
	 */
	private static void drawBackgroundWithButtons() {
		drawBackground();
		drawButtonFrame(10, Screen.height - buttonLeft.getHeight());
		drawButtonFrame(
				Screen.width - 10 - 2 * buttonLeft.getWidth(),
				Screen.height - buttonLeft.getHeight());
	}

	/**
	 * Centres the plain soft-key labels in 50 × 23 slots over the buttons. A 30 × 15 left label
	 * lands at x 10 + 10 = 20 and y Screen.height - 23 + 4.
	 */
	private static void drawYesNoScreen() {
		drawBackgroundWithButtons();
		Graphics2.drawImage(softKeyLeft, 10 + (50 - softKeyLeft.getWidth())
				/ 2, Screen.height - 23 + (23 - softKeyLeft.getHeight()) / 2, 0, 20);
		Graphics2.drawImage(softKeyRight, Screen.width - 10 - 50 + (50 - softKeyRight.getWidth())
				/ 2, Screen.height - 23 + (23 - softKeyRight.getHeight()) / 2, 0, 20);
	}

	/**
	 * Same placement as drawYesNoScreen, but with the alternate soft-key label pair.
	 */
	private static void drawOkBackScreen() {
		drawBackgroundWithButtons();
		Graphics2.drawImage(softKeyLeftAlt, 10 + (50 - softKeyLeftAlt.getWidth()) / 2, Screen.height
				- 23 + (23 - softKeyLeftAlt.getHeight()) / 2, 0, 20);
		Graphics2.drawImage(softKeyRightAlt, Screen.width - 10 - 50 + (50 - softKeyRightAlt.getWidth())
				/ 2, Screen.height - 23 + (23 - softKeyRightAlt.getHeight()) / 2, 0, 20);
	}

	/**
	 * Chapter 2 stage map. It draws the lock-state icons, a highlighted selected stage, the stage
	 * number and chapter name, and, while stages are being picked (selectMode 0), a cursor showing
	 * one half of selectedFrame per frame. chapter2Stage must be 0 to 3.
	 */
	private static void drawChapter2Map() {
		// First draws every stage in its gray form. Each one shows the pass or unpass icon
		// depending on whether its chapter2Open entry is nonzero.
		for (int stage = 0; stage < 4; stage++) {
			if (GameData.chapter2Open[stage] != 0) {
				Graphics2.drawImage(passIconGray, stagePositions[stage][0], stagePositions[stage][1], 0, 20);
			} else {
				Graphics2.drawImage(unpassIconGray, stagePositions[stage][0], stagePositions[stage][1], 0, 20);
			}
		}
		// The selected stage is drawn again in full colour over its gray icon.
		if (GameData.chapter2Open[GameData.chapter2Stage] != 0) {
			Graphics2.drawImage(passIcon, stagePositions[GameData.chapter2Stage][0],
					stagePositions[GameData.chapter2Stage][1], 0, 20);
		} else {
			Graphics2.drawImage(unpassIcon, stagePositions[GameData.chapter2Stage][0],
					stagePositions[GameData.chapter2Stage][1], 0, 20);
		}
		// The stage label shows the 1-based stage number, so chapter2Stage 0 reads as stage 1.
		Graphics2.drawOutlinedString(new StringBuffer().append("\u5173\u5361")
				.append(GameData.chapter2Stage + 1).toString(), Screen.width / 2, 250,
				-65536, -256, 33);
		Graphics2.drawOutlinedString(chapter2Name, Screen.width / 2, 110, -65536,
				-256, 33);
		if (selectMode == 0) {
			if (++stageBlink > 2147483642) {
				stageBlink = 0;
			}
			// Alternate between the two halves of the cursor strip every frame.
			if (stageBlink % 2 == 0) {
				// The clip is half the cursor image wide, so only the left half shows at the icon.
				// The right-half branch below draws the image half a width further left in the
				// same clip.
				Graphics2.saveClip();
				Graphics2.setClip(stagePositions[GameData.chapter2Stage][0] - 2, stagePositions[GameData.chapter2Stage][1] - 2,
						selectedFrame.getWidth() / 2, selectedFrame.getHeight());
				Graphics2
						.drawImage(selectedFrame, stagePositions[GameData.chapter2Stage][0] - 2, stagePositions[GameData.chapter2Stage][1] - 2, 0, 20);
				Graphics2.setClip(0, 0, Screen.width, Screen.height);
				Graphics2.restoreClip();
				return;
			}
			Graphics2.saveClip();
			Graphics2.setClip(stagePositions[GameData.chapter2Stage][0] - 2, stagePositions[GameData.chapter2Stage][1] - 2,
					selectedFrame.getWidth() / 2, selectedFrame.getHeight());
			Graphics2.drawImage(selectedFrame, stagePositions[GameData.chapter2Stage][0] - 2 - selectedFrame.getWidth() / 2, stagePositions[GameData.chapter2Stage][1] - 2, 0, 20);
			Graphics2.setClip(0, 0, Screen.width, Screen.height);
			Graphics2.restoreClip();
		}
	}

	/**
	 * Same map as drawChapter2Map, but reading chapter3Open, chapter3Stage and chapter3Name.
	 * chapter3Stage must be 0 to 3.
	 */
	private static void drawChapter3Map() {
		for (int stage = 0; stage < 4; stage++) {
			if (GameData.chapter3Open[stage] != 0) {
				Graphics2.drawImage(passIconGray, stagePositions[stage][0], stagePositions[stage][1], 0, 20);
			} else {
				Graphics2.drawImage(unpassIconGray, stagePositions[stage][0], stagePositions[stage][1], 0, 20);
			}
		}
		if (GameData.chapter3Open[GameData.chapter3Stage] != 0) {
			Graphics2.drawImage(passIcon, stagePositions[GameData.chapter3Stage][0],
					stagePositions[GameData.chapter3Stage][1], 0, 20);
		} else {
			Graphics2.drawImage(unpassIcon, stagePositions[GameData.chapter3Stage][0],
					stagePositions[GameData.chapter3Stage][1], 0, 20);
		}
		Graphics2.drawOutlinedString(new StringBuffer().append("\u5173\u5361")
				.append(GameData.chapter3Stage + 1).toString(), Screen.width / 2, 250,
				-65536, -256, 33);
		Graphics2.drawOutlinedString(chapter3Name, Screen.width / 2, 110, -65536,
				-256, 33);
		if (selectMode == 0) {
			if (++stageBlink > 2147483642) {
				stageBlink = 0;
			}
			if (stageBlink % 2 == 0) {
				Graphics2.saveClip();
				Graphics2.setClip(stagePositions[GameData.chapter3Stage][0] - 2, stagePositions[GameData.chapter3Stage][1] - 2,
						selectedFrame.getWidth() / 2, selectedFrame.getHeight());
				Graphics2.drawImage(selectedFrame, stagePositions[GameData.chapter3Stage][0] - 2, stagePositions[GameData.chapter3Stage][1] - 2, 0, 20);
				Graphics2.setClip(0, 0, Screen.width, Screen.height);
				Graphics2.restoreClip();
				return;
			}
			Graphics2.saveClip();
			Graphics2.setClip(stagePositions[GameData.chapter3Stage][0] - 2, stagePositions[GameData.chapter3Stage][1] - 2,
					selectedFrame.getWidth() / 2, selectedFrame.getHeight());
			Graphics2.drawImage(selectedFrame, stagePositions[GameData.chapter3Stage][0] - 2 - selectedFrame.getWidth() / 2, stagePositions[GameData.chapter3Stage][1] - 2, 0, 20);
			Graphics2.setClip(0, 0, Screen.width, Screen.height);
			Graphics2.restoreClip();
		}
	}

	/**
	 * Same map as drawChapter2Map, but reading chapter4Open, chapter4Stage and chapter4Name.
	 * chapter4Stage must be 0 to 3.
	 */
	private static void drawChapter4Map() {
		for (int stage = 0; stage < 4; stage++) {
			if (GameData.chapter4Open[stage] != 0) {
				Graphics2.drawImage(passIconGray, stagePositions[stage][0], stagePositions[stage][1], 0, 20);
			} else {
				Graphics2.drawImage(unpassIconGray, stagePositions[stage][0], stagePositions[stage][1], 0, 20);
			}
		}
		if (GameData.chapter4Open[GameData.chapter4Stage] != 0) {
			Graphics2.drawImage(passIcon, stagePositions[GameData.chapter4Stage][0],
					stagePositions[GameData.chapter4Stage][1], 0, 20);
		} else {
			Graphics2.drawImage(unpassIcon, stagePositions[GameData.chapter4Stage][0],
					stagePositions[GameData.chapter4Stage][1], 0, 20);
		}
		Graphics2.drawOutlinedString(new StringBuffer().append("\u5173\u5361")
				.append(GameData.chapter4Stage + 1).toString(), Screen.width / 2, 250,
				-65536, -256, 33);
		Graphics2.drawOutlinedString(chapter4Name, Screen.width / 2, 110, -65536,
				-256, 33);
		if (selectMode == 0) {
			if (++stageBlink > 2147483642) {
				stageBlink = 0;
			}
			if (stageBlink % 2 == 0) {
				Graphics2.saveClip();
				Graphics2.setClip(stagePositions[GameData.chapter4Stage][0] - 2, stagePositions[GameData.chapter4Stage][1] - 2,
						selectedFrame.getWidth() / 2, selectedFrame.getHeight());
				Graphics2.drawImage(selectedFrame, stagePositions[GameData.chapter4Stage][0] - 2, stagePositions[GameData.chapter4Stage][1] - 2, 0, 20);
				Graphics2.setClip(0, 0, Screen.width, Screen.height);
				Graphics2.restoreClip();
				return;
			}
			Graphics2.saveClip();
			Graphics2.setClip(stagePositions[GameData.chapter4Stage][0] - 2, stagePositions[GameData.chapter4Stage][1] - 2,
					selectedFrame.getWidth() / 2, selectedFrame.getHeight());
			Graphics2.drawImage(selectedFrame, stagePositions[GameData.chapter4Stage][0] - 2 - selectedFrame.getWidth() / 2, stagePositions[GameData.chapter4Stage][1] - 2, 0, 20);
			Graphics2.setClip(0, 0, Screen.width, Screen.height);
			Graphics2.restoreClip();
		}
	}

	/**
	 * Slides a dialog panel up from below the screen, then holds it with the portrait and
	 * GameData.dialogText. The step is kept across calls in dialogStep. dialogFrame records the
	 * stateTimer of the last call, so a gap of 5 or more frames restarts the slide.
	 */
	public static void drawDialog() {
		// Restart the slide-in when this box was not drawn during the last few frames.
		if (Math.abs(dialogFrame - stateTimer) >= 5) {
			dialogStep = 0;
		}
		// dialogFrame now holds the step; the increment at the end turns it into the next step.
		dialogFrame = dialogStep;
		// Steps 0 to 2 move the panel. Step 0 puts it at y 321, below the visible area, and each
		// step moves dialogY toward 182.
		if (dialogStep >= 0 && dialogStep <= 2) {
			if (dialogStep == 0) {
				dialogY = 321;
			}
			// dialogY is static, so the slide continues from where the previous step left it.
			dialogY = MathUtil.approach(dialogY, 182, -46);
			drawDialogFrame(7, dialogY);
			// During the slide the portrait is drawn at y 342. From step 2 it is also drawn in its
			// resting place beside the text.
			Graphics2.drawImage(dialogPortrait, 12, 342, 0, 20);
		} else if (dialogStep >= 3 && dialogStep <= 8) {
			// At step 8 the next step is forced back to 8, so the box stays on its resting frame
			// until the slide is restarted.
			if (dialogStep == 8) {
				dialogFrame = 7;
			}
			drawDialogFrame(7, 182);
		}
		// Text and portrait appear from step 2, which overlaps the last slide step. Both are drawn
		// after the frame so they sit on top of it.
		if (dialogStep >= 2 && dialogStep <= 8) {
			Graphics2.drawImage(dialogPortrait, 2, 180, 0, 20);
			Graphics2.drawTextBox(bodyFont, GameData.dialogText, 80,
					200, 145, 68, 2050, -1);
		}
		// Stores the next step, then replaces dialogFrame with the current stateTimer for the gap
		// check on the next call.
		dialogStep = ++dialogFrame;
		dialogFrame = stateTimer;
	}

	/**
	 * Speech-box variant of drawDialog. It uses the same step rules, starts from y 317 with its
	 * own counters, and picks one of four portraits by GameData.speakerIndex, which must be 0 to
	 * 3.
	 */
	public static void drawSpeech() {
		if (Math.abs(speechFrame - stateTimer) >= 5) {
			speechStep = 0;
		}
		speechFrame = speechStep;
		if (speechStep >= 0 && speechStep <= 2) {
			if (speechStep == 0) {
				speechY = 317;
			}
			speechY = MathUtil.approach(speechY, 182, -45);
			drawDialogFrame(7, speechY);
			// During the slide the speaker's portrait is drawn at y 344. The array order is fire
			// monster, Dand, boss 2 and boss 3 portraits.
			Graphics2.drawImage(new ResourceLoader[] { fireMonsterPortrait, dandPortrait, boss2Portrait,
					boss3Portrait }[GameData.speakerIndex], -18, 344, 0, 20);
		} else if (speechStep >= 3 && speechStep <= 8) {
			if (speechStep == 8) {
				speechFrame = 7;
			}
			drawDialogFrame(7, 182);
			// Unlike drawDialog, text appears only once the panel has stopped, at steps 3 to 8.
			Graphics2.drawTextBox(bodyFont, GameData.dialogText, 19,
					194, 135, 70, 2050, -1);
		}
		if (speechStep >= 2 && speechStep <= 8) {
			Graphics2.drawImage(new ResourceLoader[] { fireMonsterPortrait, dandPortrait, boss2Portrait,
					boss3Portrait }[GameData.speakerIndex], 226, 271, 0, 40);
		}
		// Stores the next step and records this frame's stateTimer, exactly as drawDialog does.
		speechStep = ++speechFrame;
		speechFrame = stateTimer;
	}

	/**
	 * Centres frame7Part2 using frame5Part1's size, so both fields must be loaded.
	 */
	public static void drawCenterIcon() {
		Graphics2.drawImage(frame7Part2,
				(Screen.width - frame5Part1.getWidth()) / 2,
				(Screen.height - frame5Part1.getHeight()) / 2, 0, 0);
	}

	/**
	 * Draws the in-play HUD: medal count, a health bar coloured by health band, the grenade,
	 * special and item counts, the frame image, and a boss bar on three boss stages.
	 */
	public static void drawHud() {
		Graphics2.drawImage(medalIcon, 135, 12, 0, 20);
		Graphics2.drawNumber(NUM_FONT,
				GameData.medalText, 153, 16, 2050);
		// The bands split at two thirds and one third of Screen.maxHp for the current hpLevel.
		// Each band uses its own pair of line colours, and the middle row of the three lines uses
		// the second colour.
		if (GameData.hp >= Screen.maxHp[Screen.hpLevel] * 2 / 3) {
			hpBlink = 0;
			switch (Screen.hpLevel) {
			case 0:
				// The bar's full length is 26 px per level: 26, 52 or 78 from x 41. With hpLevel
				// 1, a max of 200 and hp 150, hp clears 133, so the line ends at 41 + 52 × 150 /
				// 200 = 80.
				Graphics2.drawLine(41, 30, 41 + 26 * GameData.hp / Screen.maxHp[Screen.hpLevel], 30, -16741357);
				Graphics2.drawLine(41, 31, 41 + 26 * GameData.hp / Screen.maxHp[Screen.hpLevel], 31, -16720355);
				Graphics2.drawLine(41, 32, 41 + 26 * GameData.hp / Screen.maxHp[Screen.hpLevel], 32, -16741357);
				break;
			case 1:
				Graphics2.drawLine(41, 30, 41 + 52 * GameData.hp / Screen.maxHp[Screen.hpLevel], 30, -16741357);
				Graphics2.drawLine(41, 31, 41 + 52 * GameData.hp / Screen.maxHp[Screen.hpLevel], 31, -16720355);
				Graphics2.drawLine(41, 32, 41 + 52 * GameData.hp / Screen.maxHp[Screen.hpLevel], 32, -16741357);
				break;
			case 2:
				Graphics2.drawLine(41, 30, 41 + 78 * GameData.hp / Screen.maxHp[Screen.hpLevel], 30, -16741357);
				Graphics2.drawLine(41, 31, 41 + 78 * GameData.hp / Screen.maxHp[Screen.hpLevel], 31, -16720355);
				Graphics2.drawLine(41, 32, 41 + 78 * GameData.hp / Screen.maxHp[Screen.hpLevel], 32, -16741357);
				break;
			default:
				break;
			}
			// Fills the part of the 78 px track that the current level cannot reach, so the bar
			// always ends at x 119. Level 0 fills 67 to 119 and level 1 fills 93 to 119; level 2
			// has nothing to fill.
			switch (Screen.hpLevel) {
			case 0:
				Graphics2.fillRect(67, 30, 52, 3,
						-11184815);
				break;
			case 1:
				Graphics2.fillRect(93, 30, 26, 3,
						-11184815);
				break;
			default:
				break;
			}
		} else if (GameData.hp >= Screen.maxHp[Screen.hpLevel] / 3
				&& GameData.hp < Screen.maxHp[Screen.hpLevel] * 2 / 3) {
			// The middle band is drawn the same way as the top band, with the second colour pair.
			// hpBlink keeps its value here.
			switch (Screen.hpLevel) {
			case 0:
				Graphics2.drawLine(41, 30, 41 + 26 * GameData.hp / Screen.maxHp[Screen.hpLevel], 30, -5341151);
				Graphics2.drawLine(41, 31, 41 + 26 * GameData.hp / Screen.maxHp[Screen.hpLevel], 31, -137616);
				Graphics2.drawLine(41, 32, 41 + 26 * GameData.hp / Screen.maxHp[Screen.hpLevel], 32, -5341151);
				break;
			case 1:
				Graphics2.drawLine(41, 30, 41 + 52 * GameData.hp / Screen.maxHp[Screen.hpLevel], 30, -5341151);
				Graphics2.drawLine(41, 31, 41 + 52 * GameData.hp / Screen.maxHp[Screen.hpLevel], 31, -137616);
				Graphics2.drawLine(41, 32, 41 + 52 * GameData.hp / Screen.maxHp[Screen.hpLevel], 32, -5341151);
				break;
			case 2:
				Graphics2.drawLine(41, 30, 41 + 78 * GameData.hp / Screen.maxHp[Screen.hpLevel], 30, -5341151);
				Graphics2.drawLine(41, 31, 41 + 78 * GameData.hp / Screen.maxHp[Screen.hpLevel], 31, -137616);
				Graphics2.drawLine(41, 32, 41 + 78 * GameData.hp / Screen.maxHp[Screen.hpLevel], 32, -5341151);
				break;
			default:
				break;
			}
			switch (Screen.hpLevel) {
			case 0:
				Graphics2.fillRect(67, 30, 52, 3,
						-11184815);
				break;
			case 1:
				Graphics2.fillRect(93, 30, 26, 3,
						-11184815);
				break;
			default:
				break;
			}
		} else if (GameData.hp < Screen.maxHp[Screen.hpLevel] / 3) {
			// Low health: the bar only shows every sixth frame so it flashes.
			++hpBlink;
			switch (Screen.hpLevel) {
			case 0:
				if (hpBlink % 6 == 0) {
					Graphics2.drawLine(41, 30, 41 + 26 * GameData.hp / Screen.maxHp[Screen.hpLevel], 30, -6616560);
					Graphics2.drawLine(41, 31, 41 + 26 * GameData.hp / Screen.maxHp[Screen.hpLevel], 31, -366541);
					Graphics2.drawLine(41, 32, 41 + 26 * GameData.hp / Screen.maxHp[Screen.hpLevel], 32, -6616560);
				}
				break;
			case 1:
				if (hpBlink % 6 == 0) {
					Graphics2.drawLine(41, 30, 41 + 52 * GameData.hp / Screen.maxHp[Screen.hpLevel], 30, -6616560);
					Graphics2.drawLine(41, 31, 41 + 52 * GameData.hp / Screen.maxHp[Screen.hpLevel], 31, -366541);
					Graphics2.drawLine(41, 32, 41 + 52 * GameData.hp / Screen.maxHp[Screen.hpLevel], 32, -6616560);
				}
				break;
			case 2:
				if (hpBlink % 6 == 0) {
					Graphics2.drawLine(41, 30, 41 + 78 * GameData.hp / Screen.maxHp[Screen.hpLevel], 30, -6616560);
					Graphics2.drawLine(41, 31, 41 + 78 * GameData.hp / Screen.maxHp[Screen.hpLevel], 31, -366541);
					Graphics2.drawLine(41, 32, 41 + 78 * GameData.hp / Screen.maxHp[Screen.hpLevel], 32, -6616560);
				}
				break;
			default:
				break;
			}
			switch (Screen.hpLevel) {
			case 0:
				Graphics2.fillRect(67, 30, 52, 3,
						-11184815);
				break;
			case 1:
				Graphics2.fillRect(93, 30, 26, 3,
						-11184815);
				break;
			default:
				break;
			}
		}
		// The three counters are drawn before the frame image, so the frame is painted over them
		// and over the bar.
		Graphics2.drawNumber(NUM_FONT, Integer.toString(Screen.grenades), 50, 10, 2050);
		Graphics2.drawNumber(NUM_FONT, Integer.toString(Screen.specials), 88, 10, 2050);
		Graphics2.drawNumber(NUM_FONT, Integer.toString(Screen.items), 119, 10, 2050);
		Graphics2.drawImage(hpBarFrame, 3, 3, 0, 20);
		// Each boss bar is 220 px wide at full health: 600 HP on stage 3, 800 on stage 7 and 1000
		// on stage 15. stage7BossHp 400 gives 400 × 220 / 800 = 110 px. The bar is hidden once the
		// boss is defeated or its HP is zero or less.
		if (!GameCanvas2.bossDefeated) {
			if (GameCanvas2.stageId == 3) {
				if (GameCanvas2.stage3BossHp > 0) {
					Graphics2.fillRect(10, 300,
							GameCanvas2.stage3BossHp * 220 / 600, 10, -65536);
				}
			} else if (GameCanvas2.stageId == 7) {
				if (GameCanvas2.stage7BossHp > 0) {
					Graphics2.fillRect(10, 300,
							GameCanvas2.stage7BossHp * 220 / 800, 10, -65536);
				}
			} else if (GameCanvas2.stageId == 15 && GameCanvas2.stage15BossHp > 0) {
				Graphics2.fillRect(10, 300, GameCanvas2.stage15BossHp * 220 / 1000,
						10, -65536);
			}
		}
	}

	/**
	 * Draws the result panel with time, kill count, a row of stars and a grade, then recomputes
	 * the rating. The rating is computed after the drawing, so each frame shows the values set on
	 * the previous call; the very first frame uses whatever GameData already held.
	 */
	public static void drawResult() {
		// Refreshes the two text fields from GameCanvas2 on every call, so the panel follows the
		// live kill count and result time.
		GameData.countText =
				new StringBuffer().append(GameCanvas2.killCount).append("")
						.toString();
		GameData.timeText = GameCanvas2.resultTime;
		Graphics2.fillRect(11, 100, 217, 145, 1677721600);
		Graphics2.tileImage(frameHorizontalLine, 17, 244, 204, 4);
		Graphics2.drawImage(frameBottomCorner, 7, 236, 0, 20);
		Graphics2.drawImage(frameBottomCorner, 169, 236, 2, 20);
		Graphics2.tileImage(frameVerticalLine, 9, 110, 4, 131);
		Graphics2.tileImage(frameVerticalLine, 226, 98, 4, 145);
		Graphics2.tileImage(frameHorizontalLine, 17, 97, 203, 4);
		Graphics2.drawImage(frameTopCorner, 6, 94, 0, 20);
		Graphics2.drawImage(frameTopCorner, 178, 94, 2, 20);
		Graphics2.drawImage(taskLabel, 78, 105, 0, 20);
		Graphics2.drawImage(completeLabel, 121, 104, 0, 20);
		// The table is read as x,y pairs: entry 2 × row is a row's x and entry 2 × row + 1 its y,
		// for the four rows between y 127 and 239.
		short[] points = SpriteTableBuilder.buildSpriteTable(55, 127, 55, 239, 4);

		for (int row = 0; row < 4; ++row) {
			int label = row % 4;
			Graphics2.drawText(bodyFont, resultLabels[label],
					points[row << 1] - 23, points[(row << 1) + 1] - 7, 2050,
					-1);
		}
		// Values are drawn at fixed positions beside the labels, not from the table.
		Graphics2.drawText(bodyFont, GameData.timeText,
				115, 134, 2050, -1);
		Graphics2.drawText(bodyFont, GameData.countText, 115,
				160, 2050, -1);
		Graphics2.saveClip();
		// The clip width is ratingWidth × 88 / 6 px. Width 6 shows all 88 px of stars and width 2
		// shows 29 px. With killCount 6 and 18000 points the tiers below give width 4, which is 58
		// px.
		Graphics2.setClip(118, 188, GameData.ratingWidth * 88 / 6, 16);
		Graphics2.drawImage(ratingStar, 118, 188 + starOffsetY, 0, 20);
		Graphics2.drawImage(ratingStar, 133, 188 + starOffsetY, 0, 20);
		Graphics2.drawImage(ratingStar, 149, 188 + starOffsetY, 0, 20);
		Graphics2.drawImage(ratingStar, 164, 188 + starOffsetY, 0, 20);
		Graphics2.drawImage(ratingStar, 179, 188 + starOffsetY, 0, 20);
		Graphics2.drawImage(ratingStar, 194, 188 + starOffsetY, 0, 20);
		Graphics2.restoreClip();
		// Shows the grade text for the rating computed on the previous call.
		Graphics2.drawText(bodyFont, grades[GameData.ratingIndex],
				117, 219, 2050, -1);
		// Each tier needs both a low enough killCount and a high enough MathUtil.points, and
		// the first pair that fails decides. Count ≤ 3 with score ≥ 25000 gives index 0 and width
		// 2. Count ≤ 5 with ≥ 20000 gives 1 and 3. Count ≤ 7 with ≥ 15000 gives 2 and 4. Count ≤
		// 10 with ≥ 10000 gives 3 and 5. Anything else gives 4 and 6. ratingIndex indexes grades,
		// so it must stay 0 to 4.
		if (GameCanvas2.killCount <= 10 && MathUtil.points >= 10000) {
			if (GameCanvas2.killCount <= 7 && MathUtil.points >= 15000) {
				if (GameCanvas2.killCount <= 5 && MathUtil.points >= 20000) {
					if (GameCanvas2.killCount <= 3 && MathUtil.points >= 25000) {
						GameData.ratingIndex = 0;
						GameData.ratingWidth = 2;
						return;
					}
					GameData.ratingIndex = 1;
					GameData.ratingWidth = 3;
					return;
				}
				GameData.ratingIndex = 2;
				GameData.ratingWidth = 4;
				return;
			}
			GameData.ratingIndex = 3;
			GameData.ratingWidth = 5;
			return;
		}
		GameData.ratingIndex = 4;
		GameData.ratingWidth = 6;
	}

	/**
	 * Shows lines five to a page from y 95, with one font height plus 1 px per line. The << and >>
	 * markers go on the row after the last line, but only where an earlier or later page exists.
	 */
	private static void drawPagedText(String[] lines) {
		linesPerPage = 5;
		// Rounds up: 10 lines give (9 / 5) + 1 = 2 pages and 5 lines give 1. An empty array also
		// gives 1 page, because -1 / 5 truncates to 0.
		pageCount = (lines.length - 1) / linesPerPage + 1;
		// An out-of-range page wraps around. With 2 pages, page -1 becomes (-1 + 2) % 2 = 1.
		if (page >= pageCount || page < 0) {
			page = (page + pageCount) % pageCount;
		}

		int first = page * linesPerPage;

		int line;
		// Stops at the end of the array, so the last page can hold fewer than five lines.
		for (line = 0; line < linesPerPage
				&& first + line < lines.length; ++line) {
			Graphics2.drawOutlinedString(lines[first + line], 120,
					95 + line * (Screen.fontHeight + 1), -65536, -256, 17);
		}
		// The << marker shows on any page after the first.
		if (page != 0) {
			Graphics2.drawOutlinedString("<<", Screen.textX,
					95 + line * (Screen.fontHeight + 1), -65536, -256, 17);
		}
		// The >> marker is shifted right by the width of "<<", so both fit on one row.
		if (page != pageCount - 1) {
			Graphics2.drawOutlinedString(">>", Screen.textX
					+ Screen.font.stringWidth("<<"), 95 + line * (Screen.fontHeight + 1),
					-65536, -256, 17);
		}
	}

	/**
	 * Called once per frame. It reads keys for the current state and requests state changes, which
	 * take effect through pendingState. Several screens set their image fields to null in the same
	 * branch that leaves them, and paint then draws the next state.
	 */
	public static void update() {
		stateSwitch: switch (state) {
		// Resume screen: key 16 or -56 goes back to resumeState and restarts the music. Music
		// restarts even when resumeState has no matching case and the state stays the same.
		case -2:
			if (!KeyInput.isKey(16) && !KeyInput.isKey(-56)) {
				break;
			}
			switch (resumeState) {
			case 0:
				changeState(0);
				break;
			case 1:
				changeState(1);
				break;
			case 2:
				changeState(2);
				break;
			case 3:
				changeState(3);
				break;
			case 4:
				changeState(4);
				break;
			case 5:
				changeState(5);
				break;
			case 6:
				changeState(6);
				break;
			case 7:
				changeState(7);
				break;
			case 8:
				changeState(8);
				break;
			case 9:
				changeState(9);
				break;
			case 10:
				changeState(10);
				break;
			case 11:
				changeState(11);
				break;
			case 12:
				changeState(12);
				break;
			case 13:
				changeState(13);
				break;
			case 14:
				changeState(14);
				break;
			case 15:
				changeState(15);
				break;
			case 16:
				changeState(16);
				break;
			case 17:
				changeState(17);
				break;
			case 18:
				changeState(18);
				break;
			case 19:
				changeState(19);
				break;
			case 20:
				changeState(20);
				break;
			case 21:
				changeState(21);
				break;
			case 22:
				changeState(22);
				break;
			case 23:
				changeState(23);
				break;
			default:
				break;
			}
			GameCanvas.playMusic();
			return;
		// Title screen. The first key press only loads saved data and unlocks the menu; input is
		// then ignored until both title sprites have finished.
		case 2:
			if (!titleKeyPressed) {
				if (KeyInput.isAnyKey()) {
					GameCanvas2.loadData();
					titleKeyPressed = true;
					return;
				}
				break;
			}
			if (titleSprite.finished && knifeSprite.finished) {
				if (KeyInput.isKey(16)) {
					// Without a save, entry 0 starts a new game at difficulty select (23) and
					// entry 1 opens stage select (14) at chapter 0, stage 0. With a save, those
					// two actions trade places, matching the swapped menu images in paint. Entries
					// 2 to 5 open settings (4), help (5), about (3) and exit (8).
					if (!GameCanvas2.hasSave) {
						switch (GameData.menuIndex) {
						case 0:
							releaseMenuImages();
							System.gc();
							GameCanvas.resetAll();
							GameCanvas2.hasSave = false;
							changeState(23);
							break;
						case 1:
							releaseMenuImages();
							System.gc();
							GameData.chapter = 0;
							GameData.chapter1Stage = 0;
							changeState(14);
							break;
						case 2:
							changeState(4);
							break;
						case 3:
							changeState(5);
							break;
						case 4:
							changeState(3);
							break;
						case 5:
							changeState(8);
							break;
						default:
							break;
						}
					} else {
						switch (GameData.menuIndex) {
						case 0:
							GameData.chapter = 0;
							GameData.chapter1Stage = 0;
							releaseMenuImages();
							System.gc();
							changeState(14);
							break;
						case 1:
							releaseMenuImages();
							System.gc();
							changeState(23);
							break;
						case 2:
							releaseMenuImages();
							changeState(4);
							break;
						case 3:
							releaseMenuImages();
							changeState(5);
							break;
						case 4:
							releaseMenuImages();
							changeState(3);
							break;
						case 5:
							releaseMenuImages();
							changeState(8);
							break;
						default:
							break;
						}
					}
				}
				// GameData.menuIndex indexes the six-entry menu image arrays in paint, so the
				// value left here must stay 0 to 5.
				GameData.menuIndex =
						MathUtil.wrapIndex(GameData.menuIndex, 5);
				if (!KeyInput.isKey(1) && !KeyInput.isKey(2)) {
					break;
				}
				knifeSprite.replay = true;
				return;
			}
			break;
		case 3:
			// About screen: key 32 or 80 returns to the title and drops the frame images it drew.
			if (!KeyInput.isKey(32) && !KeyInput.isKey(80)) {
				break;
			}
			changeState(2);
			horn = null;
			redStar = null;
			hummer = null;
			wheat = null;
			frameVerticalLine = null;
			frameHorizontalLine = null;
			frameTopCorner = null;
			frameBottomCorner = null;
			buttonLeft = null;
			softKeyLeftAlt = null;
			softKeyRightAlt = null;
			aboutHeadLeft = null;
			aboutHeadRight = null;
			hill = null;
			topPanel = null;
			footerPanel = null;
			leftPanel = null;
			rightPanel = null;
			return;
		case 4:
			// Settings screen: key 32 or 80 leaves for the pause menu (21) during play, or the
			// title otherwise. Either way the settings are saved before the images are dropped.
			if (KeyInput.isKey(32) || KeyInput.isKey(80)) {
				if (GameCanvas2.inGame) {
					changeState(21);
				} else {
					changeState(2);
				}
				// The music setting is kept for the next start.
				GameCanvas2.saveData();
				littleRedStar = null;
				redStar = null;
				hummer = null;
				wheat = null;
				frameVerticalLine = null;
				frameHorizontalLine = null;
				frameTopCorner = null;
				frameBottomCorner = null;
				buttonLeft = null;
				softKeyLeftAlt = null;
				softKeyRightAlt = null;
				setupLabel = null;
				arrowToggle = null;
				horn = null;
				hill = null;
				topPanel = null;
				footerPanel = null;
				leftPanel = null;
				rightPanel = null;
			}
			GameData.settingsRow = 0;
			if (GameData.settingsRow == 0) {
				// The new soundSetting decides Screen.soundOn and whether music stops or plays.
				// This runs on every update while settings are showing, so the music follows the
				// choice at once.
				if ((GameData.soundSetting =
						MathUtil.selectHorizontal(GameData.soundSetting, 1)) == 0) {
					Screen.soundOn = false;
				} else {
					Screen.soundOn = true;
				}
				if (GameData.soundSetting == 0) {
					GameCanvas.stopMusic();
				} else {
					GameCanvas.playMusic();
				}
			}
			if (GameData.settingsRow == 1) {
				GameData.vibrationSetting =
						MathUtil.selectHorizontal(
								GameData.vibrationSetting, 1);
				return;
			}
			break;
		case 5:
			// Help screen: key 32 or 80 leaves in the same way as settings. Keys 4 and 8 turn
			// pages within 0 to pageCount - 1.
			if (KeyInput.isKey(32) || KeyInput.isKey(80)) {
				if (!GameCanvas2.inGame) {
					changeState(2);
				} else {
					changeState(21);
				}
				redStar = null;
				hummer = null;
				wheat = null;
				frameVerticalLine = null;
				frameHorizontalLine = null;
				frameTopCorner = null;
				frameBottomCorner = null;
				buttonLeft = null;
				softKeyLeftAlt = null;
				softKeyRightAlt = null;
				helpHeadLeft = null;
				helpHeadRight = null;
				horn = null;
				hill = null;
				topPanel = null;
				footerPanel = null;
				leftPanel = null;
				rightPanel = null;
			}
			if (KeyInput.isKey(4)) {
				if (page > 0) {
					--page;
					return;
				}
				break;
			}
			if (KeyInput.isKey(8) && page < pageCount - 1) {
				++page;
				return;
			}
			break;
		case 6:
			// Achievement screen: key 80 returns to whichever screen opened it.
			if (KeyInput.isLastPressed(80)) {
				returnToPreviousState();
				horn = null;
				redStar = null;
				hummer = null;
				wheat = null;
				frameVerticalLine = null;
				frameHorizontalLine = null;
				frameTopCorner = null;
				frameBottomCorner = null;
				buttonLeft = null;
				softKeyLeftAlt = null;
				softKeyRightAlt = null;
				winTitle = null;
				chosenFrame = null;
				unchosenFrame = null;
				unpassIconGray = null;
				unpassIcon = null;
				passIcon = null;
				scrollTriangle = null;
				scrollKnob = null;
				arrowToggle = null;
				hill = null;
				topPanel = null;
				footerPanel = null;
				leftPanel = null;
				rightPanel = null;
			}
			// achievementIndex picks the achievement and achievementOffset its row among the four
			// visible rows. paint starts the list at index minus offset, so index 5 with offset 2
			// shows entries 3 to 6 with the highlight on the third row.
			GameData.achievementIndex =
					MathUtil.selectVertical(GameData.achievementIndex, 9);
			GameData.achievementOffset =
					MathUtil.selectVertical(GameData.achievementOffset, 3);
			return;
		case 7:
			// Sound prompt: key 32 turns sound on and key 80 off, with 80 winning if both are
			// down. The choice is copied to soundSetting as 1 or 0, and the title screen follows.
			if (!KeyInput.isKey(32) && !KeyInput.isKey(80)) {
				break;
			}
			GameData.soundSetting = (Screen.soundOn = !KeyInput.isKey(80)) ? 1 : 0;
			horn = null;
			redStar = null;
			hummer = null;
			wheat = null;
			frameVerticalLine = null;
			frameHorizontalLine = null;
			frameTopCorner = null;
			frameBottomCorner = null;
			buttonLeft = null;
			soundHeadLeft = null;
			soundHeadRight = null;
			softKeyLeft = null;
			softKeyRight = null;
			hill = null;
			topPanel = null;
			footerPanel = null;
			leftPanel = null;
			rightPanel = null;
			changeState(2);
			return;
		case 8:
			// Exit prompt: key 80 goes back; key 16 or 32 sets MathUtil.exitRequested.
			if (KeyInput.isKey(80)) {
				returnToPreviousState();
				horn = null;
				redStar = null;
				hummer = null;
				wheat = null;
				frameVerticalLine = null;
				frameHorizontalLine = null;
				frameTopCorner = null;
				frameBottomCorner = null;
				buttonLeft = null;
				exitTitle = null;
				softKeyLeft = null;
				softKeyRight = null;
				hill = null;
				topPanel = null;
				footerPanel = null;
				leftPanel = null;
				rightPanel = null;
			}
			if (!KeyInput.isKey(16) && !KeyInput.isKey(32)) {
				break;
			}
			MathUtil.exitRequested = true;
			return;
		case 9:
			// Upgrade screen: key 80 returns to stage select. Key 16 or 32 tries to buy one level
			// of the stat in GameData.upgradeIndex, then saves.
			if (KeyInput.isKey(80)) {
				releaseUpgradeScreen();
				changeState(14);
			}
			if (KeyInput.isKey(16) || KeyInput.isKey(32)) {
				switch (GameData.upgradeIndex) {
				case 0:
					// A stat below level 2 with enough medals is bought: its cost for the current
					// level is paid and the level goes up by one. With 30 medals and a cost of 20,
					// medals drop to 10. Otherwise the max-level message (12) shows at level 2 and
					// the not-enough-medals message (11) shows below it.
					if (Screen.hpLevel <= 2) {
						if (Screen.medals >= Screen.hpCosts[Screen.hpLevel] && Screen.hpLevel < 2) {
							Screen.medals -= Screen.hpCosts[Screen.hpLevel];
							Screen.hpLevel++;
							break;
						}
						if (Screen.hpLevel == 2) {
							changeState(12);
						} else {
							changeState(11);
						}
						releaseUpgradeScreen();
					}
					break;
				case 1:
					if (Screen.attackLevel <= 2) {
						if (Screen.medals >= Screen.attackCosts[Screen.attackLevel] && Screen.attackLevel < 2) {
							Screen.medals -= Screen.attackCosts[Screen.attackLevel];
							Screen.attackLevel++;
							break;
						}
						if (Screen.attackLevel == 2) {
							changeState(12);
						} else {
							changeState(11);
						}
						releaseUpgradeScreen();
					}
					break;
				case 2:
					if (Screen.grenadeLevel <= 2) {
						if (Screen.medals >= Screen.grenadeCosts[Screen.grenadeLevel] && Screen.grenadeLevel < 2) {
							Screen.medals -= Screen.grenadeCosts[Screen.grenadeLevel];
							Screen.grenadeLevel++;
							break;
						}
						if (Screen.grenadeLevel == 2) {
							changeState(12);
						} else {
							changeState(11);
						}
						releaseUpgradeScreen();
					}
					break;
				case 3:
					if (Screen.specialLevel <= 2) {
						if (Screen.medals >= Screen.specialCosts[Screen.specialLevel] && Screen.specialLevel < 2) {
							Screen.medals -= Screen.specialCosts[Screen.specialLevel];
							Screen.specialLevel++;
							break;
						}
						if (Screen.specialLevel == 2) {
							changeState(12);
						} else {
							changeState(11);
						}
						releaseUpgradeScreen();
					}
					break;
				case 4:
					if (Screen.itemLevel <= 2) {
						if (Screen.medals >= Screen.itemCosts[Screen.itemLevel] && Screen.itemLevel < 2) {
							Screen.medals -= Screen.itemCosts[Screen.itemLevel];
							Screen.itemLevel++;
							break;
						}
						if (Screen.itemLevel == 2) {
							changeState(12);
						} else {
							changeState(11);
						}
						releaseUpgradeScreen();
					}
					break;
				default:
					break;
				}
				GameCanvas2.saveData();
			}
			// paint draws the selection star on five rows (0 to 4), so upgradeIndex must stay in
			// that range.
			GameData.upgradeIndex =
					MathUtil.wrapIndex(GameData.upgradeIndex, 4);
			return;
		case 10:
			// Upgrade prompt: key 32 opens the upgrade screen. Key 80 skips it and goes straight
			// to loading (17), using the stageId already chosen on stage select, and rewinds the
			// current chapter's stage cursor to 0.
			if (KeyInput.isKey(32)) {
				changeState(9);
				releaseUpgradePrompt();
			}
			if (KeyInput.isKey(80)) {
				releaseUpgradePrompt();
				changeState(17);
				GameCanvas.stageCursor = 0;
				switch (GameData.chapter) {
				case 0:
					GameData.chapter1Stage = GameCanvas.stageCursor;
					break stateSwitch;
				case 1:
					GameData.chapter2Stage = GameCanvas.stageCursor;
					break stateSwitch;
				case 2:
					GameData.chapter3Stage = GameCanvas.stageCursor;
					break stateSwitch;
				case 3:
					GameData.chapter4Stage = GameCanvas.stageCursor;
					break;
				default:
					break;
				}
				return;
			}
			break;
		case 11:
			// Not-enough-medals message: a key or 30 painted frames returns to the upgrade screen.
			if (!KeyInput.isKey(80) && !KeyInput.isKey(32)) {
				break;
			}
			messageTimer = 0;
			releaseUpgradeMessage();
			changeState(9);
			return;
		case 12:
			// Max-level message: same exit rules as the not-enough-medals message.
			if (!KeyInput.isKey(80) && !KeyInput.isKey(32)) {
				break;
			}
			messageTimer = 0;
			releaseMaxLevelMessage();
			changeState(9);
			return;
		case 13:
			// Story page: any key drops the story images and opens stage select.
			if (KeyInput.isAnyKey()) {
				chapter2Title = null;
				chapter3Title = null;
				chapter4Title = null;
				endingTitle = null;
				horn = null;
				redStar = null;
				hummer = null;
				wheat = null;
				frameVerticalLine = null;
				frameHorizontalLine = null;
				frameTopCorner = null;
				frameBottomCorner = null;
				pressAnyKey = null;
				bgFrame = null;
				hill = null;
				topPanel = null;
				footerPanel = null;
				leftPanel = null;
				rightPanel = null;
				changeState(14);
				return;
			}
			break;
		case 14:
			// Stage select: key 80 drops the map images and goes to the title. The branch does not
			// return, so the selection code below still runs in the same call.
			if (KeyInput.isKey(80)) {
				horn = null;
				redStar = null;
				hummer = null;
				wheat = null;
				frameVerticalLine = null;
				frameHorizontalLine = null;
				frameTopCorner = null;
				frameBottomCorner = null;
				buttonLeft = null;
				softKeyLeftAlt = null;
				softKeyRightAlt = null;
				arrowToggle = null;
				chapter1Title = null;
				chapter2Title = null;
				chapter3Title = null;
				unpassIconGray = null;
				passIconGray = null;
				unselectedFrame = null;
				unpassIcon = null;
				passIcon = null;
				selectedFrame = null;
				bgFrame = null;
				hill = null;
				topPanel = null;
				footerPanel = null;
				leftPanel = null;
				rightPanel = null;
				changeState(2);
			}
			// Mode 0 picks a stage inside the chapter, mode 1 picks the chapter.
			modeSwitch: switch (selectMode) {
			// In stage mode, key 1 rewinds the cursor to stage 0 and switches to chapter mode.
			case 0:
				if (KeyInput.isKey(1)) {
					GameCanvas.stageCursor = 0;
					switch (GameData.chapter) {
					case 0:
						GameData.chapter1Stage = GameCanvas.stageCursor;
						break;
					case 1:
						GameData.chapter2Stage = GameCanvas.stageCursor;
						break;
					case 2:
						GameData.chapter3Stage = GameCanvas.stageCursor;
						break;
					case 3:
						GameData.chapter4Stage = GameCanvas.stageCursor;
						break;
					default:
						break;
					}
					selectMode = 1;
				}
				// The stage cursor wraps within 0 to 3. GameCanvas.stageCursor holds it and is copied
				// below into the current chapter's own cursor.
				if (KeyInput.isKey(4)) {
					if (--GameCanvas.stageCursor < 0) {
						GameCanvas.stageCursor = 3;
					}
				} else if (KeyInput.isKey(8)
						&& ++GameCanvas.stageCursor > 3) {
					GameCanvas.stageCursor = 0;
				}
				// GameCanvas.stageCursor is shared by all chapters, so it is copied into the
				// current chapter's own stage field on every update.
				switch (GameData.chapter) {
				case 0:
					GameData.chapter1Stage = GameCanvas.stageCursor;
					break;
				case 1:
					GameData.chapter2Stage = GameCanvas.stageCursor;
					break;
				case 2:
					GameData.chapter3Stage = GameCanvas.stageCursor;
					break;
				case 3:
					GameData.chapter4Stage = GameCanvas.stageCursor;
					break;
				default:
					break;
				}
				if (!KeyInput.isKey(16) && !KeyInput.isKey(32)) {
					break;
				}
				// Without enough medals for any upgrade the stage starts at once.
				if (Screen.medals < Screen.hpCosts[Screen.hpLevel]
						&& Screen.medals < Screen.grenadeCosts[Screen.grenadeLevel]
						&& Screen.medals < Screen.specialCosts[Screen.specialLevel]
						&& Screen.medals < Screen.itemCosts[Screen.itemLevel]
						&& Screen.medals < Screen.attackCosts[Screen.attackLevel]) {
					int canEnter;
					// Enters the stage only if its open flag is nonzero. The id is chapter × 4 +
					// stage + 1, so chapter 2, stage 3 gives id 12 and chapter 0, stage 0 gives id
					// 1. A locked stage returns without any change.
					switch (GameCanvas2.chapter = GameData.chapter) {
					case 0:
						if (GameData.chapter1Open[GameData.chapter1Stage] != 0) {
							GameCanvas2.stageId = (GameCanvas2.chapter << 2) + GameData.chapter1Stage + 1;
							canEnter = 1;
							break;
						}
						canEnter = 0;
						break;
					case 1:
						if (GameData.chapter2Open[GameData.chapter2Stage] != 0) {
							GameCanvas2.stageId = (GameCanvas2.chapter << 2) + GameData.chapter2Stage + 1;
							canEnter = 1;
							break;
						}
						canEnter = 0;
						break;
					case 2:
						if (GameData.chapter3Open[GameData.chapter3Stage] != 0) {
							GameCanvas2.stageId = (GameCanvas2.chapter << 2) + GameData.chapter3Stage + 1;
							canEnter = 1;
							break;
						}
						canEnter = 0;
						break;
					case 3:
						if (GameData.chapter4Open[GameData.chapter4Stage] != 0) {
							GameCanvas2.stageId = (GameCanvas2.chapter << 2) + GameData.chapter4Stage + 1;
							canEnter = 1;
							break;
						}
						canEnter = 0;
						break;
					default:
						canEnter = 0;
						break;
					}
					if (canEnter == 0) {
						return;
					}
					changeState(17);
					GameCanvas.stageCursor = 0;
					switch (GameData.chapter) {
					case 0:
						GameData.chapter1Stage = GameCanvas.stageCursor;
						break;
					case 1:
						GameData.chapter2Stage = GameCanvas.stageCursor;
						break;
					case 2:
						GameData.chapter3Stage = GameCanvas.stageCursor;
						break;
					case 3:
						GameData.chapter4Stage = GameCanvas.stageCursor;
						break stateSwitch;
					default:
						break stateSwitch;
					}
					break;
				}
				// When at least one upgrade is affordable, an open stage goes to the upgrade
				// prompt (10) instead of loading. The stage id is computed the same way.
				switch (GameCanvas2.chapter = GameData.chapter) {
				case 0:
					if (GameData.chapter1Open[GameData.chapter1Stage] != 0) {
						GameCanvas2.stageId = (GameCanvas2.chapter << 2) + GameData.chapter1Stage + 1;
						changeState(10);
						break modeSwitch;
					}
					break;
				case 1:
					if (GameData.chapter2Open[GameData.chapter2Stage] != 0) {
						GameCanvas2.stageId = (GameCanvas2.chapter << 2) + GameData.chapter2Stage + 1;
						changeState(10);
						break modeSwitch;
					}
					break;
				case 2:
					if (GameData.chapter3Open[GameData.chapter3Stage] != 0) {
						GameCanvas2.stageId = (GameCanvas2.chapter << 2) + GameData.chapter3Stage + 1;
						changeState(10);
						break modeSwitch;
					}
					break;
				case 3:
					if (GameData.chapter4Open[GameData.chapter4Stage] != 0) {
						GameCanvas2.stageId = (GameCanvas2.chapter << 2) + GameData.chapter4Stage + 1;
						changeState(10);
					}
					break;
				default:
					break;
				}
				break stateSwitch;
			// In chapter mode, key 2 rewinds the stage cursor and goes back to stage mode. Keys 4
			// and 8 move the chapter but stop at 0 and 3 instead of wrapping.
			case 1:
				if (KeyInput.isKey(2)) {
					GameCanvas.stageCursor = 0;
					switch (GameData.chapter) {
					case 0:
						GameData.chapter1Stage = GameCanvas.stageCursor;
						break;
					case 1:
						GameData.chapter2Stage = GameCanvas.stageCursor;
						break;
					case 2:
						GameData.chapter3Stage = GameCanvas.stageCursor;
						break;
					case 3:
						GameData.chapter4Stage = GameCanvas.stageCursor;
						break;
					default:
						break;
					}
					selectMode = 0;
				}
				if (KeyInput.isKey(4)) {
					if (--GameData.chapter < 0) {
						GameData.chapter = 0;
						break stateSwitch;
					}
					break;
				}
				if (KeyInput.isKey(8) && ++GameData.chapter > 3) {
					GameData.chapter = 3;
				}
				break;
			default:
				break;
			}
			return;
		case 15:
			// Locked-difficulty message: key 80 or 32 drops its images and returns to difficulty
			// select.
			if (!KeyInput.isKey(80) && !KeyInput.isKey(32)) {
				break;
			}
			redStar = null;
			hummer = null;
			wheat = null;
			frameVerticalLine = null;
			frameHorizontalLine = null;
			frameTopCorner = null;
			frameBottomCorner = null;
			buttonLeft = null;
			softKeyLeftAlt = null;
			softKeyRightAlt = null;
			helpHeadLeft = null;
			helpHeadRight = null;
			horn = null;
			hill = null;
			topPanel = null;
			footerPanel = null;
			leftPanel = null;
			rightPanel = null;
			changeState(23);
			return;
		case 16:
			// Equipment screen: confirm goes to loading and key 80 goes to stage select. Both
			// release the screen's images first.
			if (KeyInput.isKey(16) || KeyInput.isKey(32)) {
				releaseEquipScreen();
				changeState(17);
			}
			if (KeyInput.isKey(80)) {
				releaseEquipScreen();
				changeState(14);
			}
			// choiceRow switches between two rows. Row 0 moves firstChoice with an upper bound
			// argument of 4, and row 1 moves secondChoice with 2.
			if ((GameData.choiceRow =
					MathUtil.selectVertical(GameData.choiceRow, 1)) == 0) {
				GameData.firstChoice =
						MathUtil.selectHorizontal(GameData.firstChoice, 4);
			}
			if (GameData.choiceRow == 1) {
				GameData.secondChoice =
						MathUtil.selectHorizontal(GameData.secondChoice, 2);
				return;
			}
			break;
		case 18:
			// During play, outside cut scenes, key 32 pauses. The time since MathUtil.timerStart
			// is folded into timerValue: counting down from 60000 after 15000 ms leaves 45000. The
			// flag is then marked resumed and the game is saved.
			if (!StageScene.cutSceneMode && KeyInput.isLastPressed(32)) {
				long elapsed =
						System.currentTimeMillis()
								- MathUtil.timerStart;
				long timer;
				if (MathUtil.countingUp) {
					timer = MathUtil.timerValue + elapsed;
				} else {
					timer = MathUtil.timerValue - elapsed;
				}
				MathUtil.timerValue = timer;
				MathUtil.resumed = true;
				changeState(21);
				GameCanvas2.saveData();
				return;
			}
			break;
		case 19:
			// Any of keys 16, 32 and 80 goes back to the screen that opened state 19 and drops the
			// frame images.
			if (!KeyInput.isKey(16) && !KeyInput.isKey(32)
					&& !KeyInput.isKey(80)) {
				break;
			}
			returnToPreviousState();
			wheat = null;
			frameVerticalLine = null;
			frameHorizontalLine = null;
			frameTopCorner = null;
			frameBottomCorner = null;
			buttonLeft = null;
			softKeyLeftAlt = null;
			softKeyRightAlt = null;
			horn = null;
			hill = null;
			topPanel = null;
			footerPanel = null;
			leftPanel = null;
			rightPanel = null;
			return;
		case 20:
			// Return-to-menu prompt: key 80 cancels back to the pause menu. Key 32 stops the game,
			// resets GameCanvas2 and goes to the title.
			if (KeyInput.isKey(80)) {
				wheat = null;
				frameVerticalLine = null;
				frameHorizontalLine = null;
				frameTopCorner = null;
				frameBottomCorner = null;
				buttonLeft = null;
				softKeyLeft = null;
				softKeyRight = null;
				returnPromptTitle = null;
				horn = null;
				hill = null;
				topPanel = null;
				footerPanel = null;
				leftPanel = null;
				rightPanel = null;
				changeState(21);
			}
			if (KeyInput.isKey(32)) {
				GameCanvas2.strikeVisible = false;
				GameCanvas2.active = false;
				GameCanvas2.reset();
				changeState(2);
				return;
			}
			break;
		case 21:
			// Pause menu: key 80 resumes play (18). Resuming clears the last event and resets the
			// timer and the sound and music indices, so audio is chosen again.
			if (KeyInput.isKey(80)) {
				GameCanvas2.lastEvent = -1;
				MathUtil.resetTimer();
				GameCanvas.soundIndex = -1;
				GameCanvas.musicIndex = -1;
				changeState(18);
			}
			if (KeyInput.isKey(16) || KeyInput.isKey(32)) {
				// Rows 0 to 3 are resume, help, settings and return-to-menu, matching the four
				// star positions in paint.
				switch (GameData.pauseIndex) {
				case 0:
					GameCanvas2.lastEvent = -1;
					changeState(18);
					MathUtil.resetTimer();
					GameCanvas.soundIndex = -1;
					GameCanvas.musicIndex = -1;
					break;
				case 1:
					changeState(5);
					break;
				case 2:
					changeState(4);
					break;
				case 3:
					changeState(20);
					break;
				default:
					break;
				}
			}
			GameData.pauseIndex =
					MathUtil.selectVertical(GameData.pauseIndex, 3);
			return;
		case 22:
			// Restart prompt after a failed stage: key 32 retries through loading, and key 80 goes
			// back to stage select. Both reset GameCanvas2 first.
			if (KeyInput.isKey(32)) {
				GameCanvas2.reset();
				changeState(17);
				releaseRestartScreen();
			}
			if (KeyInput.isKey(80)) {
				GameCanvas2.reset();
				releaseRestartScreen();
				changeState(14);
			}
			break;
		case 23:
			// Keys 1 and 2 wrap difficultyCursor between 0 and 1.
			if (KeyInput.isKey(1)) {
				if (--difficultyCursor < 0) {
					difficultyCursor = 1;
				}
			} else if (KeyInput.isKey(2) && ++difficultyCursor > 1) {
				difficultyCursor = 0;
			}
			if (KeyInput.isKey(16) || KeyInput.isKey(32)) {
				// Confirming starts a fresh run: chapter, story page, every upgrade level and the
				// medal count go back to 0.
				GameData.chapter = 0;
				GameCanvas2.storyPage = 0;
				Screen.grenadeLevel = 0;
				Screen.hpLevel = 0;
				Screen.specialLevel = 0;
				Screen.itemLevel = 0;
				Screen.attackLevel = 0;
				Screen.medals = 0;
				GameCanvas2.chapter = 0;
				// The second difficulty can only be picked after veteranUnlocked is set to 1.
				// Without it, row 1 shows the locked message (15) and row 0 starts the first
				// difficulty.
				if (Screen.veteranUnlocked == 1) {
					switch (difficultyCursor) {
					case 0:
						Screen.difficulty = 0;
						break;
					case 1:
						Screen.difficulty = 1;
						break;
					default:
						break;
					}
					GameCanvas2.stageId = 0;
					GameCanvas.resetAll();
					releaseDifficultyScreen();
					System.gc();
					changeState(17);
				} else {
					switch (difficultyCursor) {
					case 0:
						Screen.difficulty = 0;
						GameCanvas.resetAll();
						GameCanvas2.stageId = 0;
						releaseDifficultyScreen();
						System.gc();
						changeState(17);
						break;
					case 1:
						changeState(15);
						break;
					default:
						break;
					}
				}
			}
			// Key 80 leaves for the title. It is checked after confirm, so if both are down the
			// later request is the one kept in pendingState.
			if (KeyInput.isKey(80)) {
				releaseDifficultyScreen();
				System.gc();
				changeState(2);
				return;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the title backdrop and the six menu images. If one image fails, the exception is
	 * printed and the images after it are not assigned, but mask and pressAnyKey are loaded
	 * regardless.
	 */
	public static void loadMenuImages() {
		try {
			splashImage = Image.createImage("/splash.png");
			menuNewGameImage = Image.createImage("/0.png");
			menuContinueImage = Image.createImage("/1.png");
			menuSettingsImage = Image.createImage("/3.png");
			menuHelpImage = Image.createImage("/4.png");
			menuAboutImage = Image.createImage("/5.png");
			menuExitImage = Image.createImage("/6.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		mask = ResourceLoader.load("mask");
		pressAnyKey = ResourceLoader.load("pressanykey");
	}

	/**
	 * Drops the title screen's images. paint in state 2 needs them again, so they must be reloaded
	 * with loadMenuImages before the title is drawn.
	 */
	public static void releaseMenuImages() {
		mask = null;
		splashImage = null;
		pressAnyKey = null;
		menuNewGameImage = null;
		menuContinueImage = null;
		menuSettingsImage = null;
		menuHelpImage = null;
		menuAboutImage = null;
		menuExitImage = null;
	}

	/**
	 * Drops the message screen's shared frame images when leaving state 11.
	 */
	private static void releaseUpgradeMessage() {
		redStar = null;
		hummer = null;
		wheat = null;
		frameVerticalLine = null;
		frameHorizontalLine = null;
		frameTopCorner = null;
		frameBottomCorner = null;
		buttonLeft = null;
		softKeyLeftAlt = null;
		softKeyRightAlt = null;
		helpHeadLeft = null;
		helpHeadRight = null;
		horn = null;
		hill = null;
		topPanel = null;
		footerPanel = null;
		leftPanel = null;
		rightPanel = null;
	}

	/**
	 * Drops the frame images of the max-level message (state 12); it clears the same set as
	 * releaseUpgradeMessage.
	 */
	private static void releaseMaxLevelMessage() {
		redStar = null;
		hummer = null;
		wheat = null;
		frameVerticalLine = null;
		frameHorizontalLine = null;
		frameTopCorner = null;
		frameBottomCorner = null;
		buttonLeft = null;
		softKeyLeftAlt = null;
		softKeyRightAlt = null;
		helpHeadLeft = null;
		helpHeadRight = null;
		horn = null;
		hill = null;
		topPanel = null;
		footerPanel = null;
		leftPanel = null;
		rightPanel = null;
	}

	/**
	 * Drops the difficulty screen's images, including the selection star littleRedStar.
	 */
	private static void releaseDifficultyScreen() {
		littleRedStar = null;
		redStar = null;
		hummer = null;
		wheat = null;
		frameVerticalLine = null;
		frameHorizontalLine = null;
		frameTopCorner = null;
		frameBottomCorner = null;
		buttonLeft = null;
		softKeyLeftAlt = null;
		softKeyRightAlt = null;
		helpHeadLeft = null;
		helpHeadRight = null;
		horn = null;
		hill = null;
		topPanel = null;
		footerPanel = null;
		leftPanel = null;
		rightPanel = null;
	}

	/**
	 * Drops everything the upgrade screen draws: the frame, headers, stat icons and cost icon.
	 */
	public static void releaseUpgradeScreen() {
		wheat = null;
		frameVerticalLine = null;
		frameHorizontalLine = null;
		frameTopCorner = null;
		frameBottomCorner = null;
		buttonLeft = null;
		softKeyLeftAlt = null;
		softKeyRightAlt = null;
		upgradeHeadLeft = null;
		upgradeHeadRight = null;
		effectHeader = null;
		costHeader = null;
		arrowIcon = null;
		nameHeader = null;
		honorLabel = null;
		arrowToggle = null;
		horn = null;
		lifeIcon = null;
		swordIcon = null;
		grenadeIcon = null;
		gunIcon = null;
		costIcon = null;
		hill = null;
		topPanel = null;
		footerPanel = null;
		leftPanel = null;
		rightPanel = null;
	}

	/**
	 * Drops the upgrade prompt's frame images, which use the plain soft-key pair of
	 * drawYesNoScreen.
	 */
	private static void releaseUpgradePrompt() {
		redStar = null;
		hummer = null;
		wheat = null;
		frameVerticalLine = null;
		frameHorizontalLine = null;
		frameTopCorner = null;
		frameBottomCorner = null;
		buttonLeft = null;
		softKeyLeft = null;
		softKeyRight = null;
		upgradeHeadLeft = null;
		upgradeHeadRight = null;
		horn = null;
		hill = null;
		topPanel = null;
		footerPanel = null;
		leftPanel = null;
		rightPanel = null;
	}

	/**
	 * Drops the equipment screen's images before moving to loading or stage select.
	 */
	private static void releaseEquipScreen() {
		horn = null;
		wheat = null;
		frameVerticalLine = null;
		frameHorizontalLine = null;
		frameTopCorner = null;
		frameBottomCorner = null;
		buttonLeft = null;
		chooseTitle = null;
		wframe = null;
		arrowToggle = null;
		startFrame = null;
		softKeyRightAlt = null;
		hill = null;
		topPanel = null;
		footerPanel = null;
		leftPanel = null;
		rightPanel = null;
	}

	/**
	 * Loads the two horn images that the loading screen (17) needs. A failure is printed and
	 * leaves the fields as they were.
	 */
	public static void loadLoadingImages() {
		try {
			hornImage =
					Image.createImage("/bigHorn.png");
			hornGrayImage =
					Image.createImage("/bigHorn_gray.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Drops the restart prompt's frame and fail title.
	 */
	private static void releaseRestartScreen() {
		horn = null;
		wheat = null;
		frameVerticalLine = null;
		frameHorizontalLine = null;
		frameTopCorner = null;
		frameBottomCorner = null;
		buttonLeft = null;
		softKeyLeft = null;
		softKeyRight = null;
		failTitle = null;
		hill = null;
		topPanel = null;
		footerPanel = null;
		leftPanel = null;
		rightPanel = null;
	}

	/**
	 * Draws the current state. States without a case, including the parked 255, draw nothing. Most
	 * screens fill the screen first so nothing from the previous state shows through.
	 */
	public static void paint() {
		switch (state) {
		// Resume screen: black fill with a centred prompt line.
		case -2:
			Graphics2.fillRect(0, 0, Screen.width, Screen.height,
					-16777216);
			Graphics2.drawText(bodyFont,
					"\u6309\u786e\u5b9a\u952e/5\u952e\u8fd4\u56de\u6e38\u620f",
					Screen.width / 2, Screen.height / 2 - 20, 2049,
					-65536);
			return;
		// Intro and logo states: a white fill with one image centred near the top.
		case 0:
			Graphics2
					.fillRect(0, 0, Screen.width, Screen.height, -1);
			Graphics2.drawImage(introImage, 120, 103, 0, 17);
			return;
		case 1:
			Graphics2.fillRect(0, 0, Screen.width, Screen.height, -1);
			Graphics2.drawImage(titleLogo, 116, 63, 0, 17);
			return;
		// Title screen. The splash is drawn first and everything else is layered over it.
		case 2:
			Graphics2.fillRect(0, 0, Screen.width, Screen.height,
					-16777216);
			Graphics2.drawPlainImage(splashImage, 120, 0, 17);
			// Before the first key press the mask covers the splash and the press-any-key image
			// stays steady.
			if (!titleKeyPressed) {
				for (int col = 0; col < Screen.width / mask.getWidth(); ++col) {
					for (int row = 0; row < Screen.height / mask.getHeight(); ++row) {
						Graphics2.drawImage(mask, col * mask.getWidth(), row * mask.getHeight(), 0, 20);
					}
				}

				for (int col = 0; col < Screen.width / mask.getWidth(); ++col) {
					for (int row = 0; row < Screen.height / mask.getHeight(); ++row) {
						Graphics2.drawImage(mask, col * mask.getWidth(), row * mask.getHeight(), 0, 20);
					}
				}

				Graphics2.drawImage(pressAnyKey,
						(Screen.width - pressAnyKey.getWidth()) / 2,
						(Screen.height - pressAnyKey.getHeight()) / 2, 0, 20);
				return;
			}
			if (!titleReady) {
				for (int col = 0; col < Screen.width / mask.getWidth(); ++col) {
					for (int row = 0; row < Screen.height / mask.getHeight(); ++row) {
						Graphics2.drawImage(mask, col * mask.getWidth(), row * mask.getHeight(), 0, 20);
					}
				}

				for (int col = 0; col < Screen.width / mask.getWidth(); ++col) {
					for (int row = 0; row < Screen.height / mask.getHeight(); ++row) {
						Graphics2.drawImage(mask, col * mask.getWidth(), row * mask.getHeight(), 0, 20);
					}
				}
			}
			// After the press, the prompt is drawn only when titleBlinkFrame is a multiple of 5,
			// which is every fifth call. On the 25th call both counters reach 50 on a drawn frame,
			// and the title becomes ready.
			if (!titleReady) {
				titleBlinkTotal += 2;
				if ((titleBlinkFrame += 2) % 5 == 0) {
					Graphics2.drawImage(pressAnyKey,
							(Screen.width - pressAnyKey.getWidth()) / 2,
							(Screen.height - pressAnyKey.getHeight())
									/ 2, 0, 20);
					if (titleBlinkTotal < 50) {
						return;
					}
					titleReady = true;
				}
				return;
			}
			// Slide the mask down to uncover the title.
			if (titleScroll < 300) {
				for (int col = 0; col < Screen.width / mask.getWidth(); ++col) {
					for (int row = 0; row < Screen.height / mask.getHeight(); ++row) {
						Graphics2.drawImage(mask, col * mask.getWidth(),
								row * mask.getHeight() + titleScroll + 15, 0, 20);
					}
				}

				for (int col = 0; col < Screen.width / mask.getWidth(); ++col) {
					for (int row = 0; row < Screen.height / mask.getHeight(); ++row) {
						Graphics2.drawImage(mask, col * mask.getWidth(),
								row * mask.getHeight() + titleScroll + 15, 0, 20);
					}
				}
			}
			// The mask moves 20 px per frame and stops drawing once it is 300 px down. The knife
			// sprite rises by the same amount.
			if (titleScroll < 320) {
				titleScroll += 20;
			}
			knifeSprite.draw(-120, -titleScroll);
			// titleScroll steps 0, 20 ... 320, so it equals 280 on exactly one frame, which starts
			// the music once.
			if (titleScroll == 280) {
				GameCanvas.playMusic();
			}
			// At 320 the title sprite is drawn, and once the knife animation finishes the selected
			// menu item is drawn. The first two images swap order with a save, matching the
			// actions in update.
			if (titleScroll == 320) {
				titleSprite.draw(-125, -(titleScroll - 150));
				if (!GameCanvas2.hasSave) {
					if (knifeSprite.finished) {
						Graphics2.drawPlainImage(new Image[] { menuNewGameImage, menuContinueImage, menuSettingsImage,
								menuHelpImage, menuAboutImage, menuExitImage }[GameData.menuIndex], 108, 296, 17);
						return;
					}
					break;
				}
				if (knifeSprite.finished) {
					Graphics2.drawPlainImage(new Image[] { menuContinueImage, menuNewGameImage, menuSettingsImage,
							menuHelpImage, menuAboutImage, menuExitImage }[GameData.menuIndex], 108, 296, 17);
					return;
				}
			}
			break;
		case 3:
			Graphics2.fillRect(0, 0, Screen.width, Screen.height, -1);
			drawOkBackScreen();
			Graphics2.drawImage(aboutHeadLeft, 90, 35, 0, 17);
			Graphics2.drawImage(aboutHeadRight, 150, 35, 0, 17);
			drawPagedText(aboutLines);
			return;
		case 4:
			Graphics2.fillRect(0, 0, Screen.width, Screen.height, -1);
			drawOkBackScreen();
			Graphics2.drawImage(setupLabel, 120, 11, 0, 17);
			Graphics2.drawOutlinedString(musicLabel, 43, 155, -65536, -256, 33);
			Graphics2
					.drawOutlinedString(onLabel, 112, 155,
							-10263709, -4605511, 33);
			Graphics2
					.drawOutlinedString(offLabel, 189, 155,
							-10263709, -4605511, 33);
			// The star marks the current choice: x 76 for on and 153 for off. The chosen label is
			// then redrawn in the bright colours over its dim version.
			if (GameData.settingsRow == 0) {
				if (GameData.soundSetting == 0) {
					Graphics2.drawImage(littleRedStar, 153, 135, 0, 20);
				} else {
					Graphics2.drawImage(littleRedStar, 76, 135, 0, 20);
				}
			}
			if (GameData.settingsRow == 1) {
				if (GameData.vibrationSetting == 0) {
					Graphics2.drawImage(littleRedStar, 154, 162, 0, 20);
				} else {
					Graphics2.drawImage(littleRedStar, 77, 162, 0, 20);
				}
			}
			if (GameData.soundSetting == 0) {
				Graphics2.drawOutlinedString(offLabel, 189, 155,
						-65536, -256, 33);
				return;
			}
			Graphics2.drawOutlinedString(onLabel, 112, 155, -65536,
					-256, 33);
			return;
		case 5:
			Graphics2.fillRect(0, 0, Screen.width, Screen.height,
					-1);
			drawOkBackScreen();
			Graphics2.drawImage(helpHeadLeft, 90, 35, 0, 17);
			Graphics2.drawImage(helpHeadRight, 150, 35, 0, 17);
			drawPagedText(helpLines);
			return;
		case 6: {
			Graphics2.fillRect(0, 0, Screen.width, Screen.height,
					-1);
			drawOkBackScreen();
			Graphics2.drawImage(winTitle, 120, 11, 0, 17);
			Graphics2.drawFrame(chosenFrame, 126, 111, 79, 133,
					-15194842);
			// first is the achievement shown on the top row. Each row shows entry (first + row) %
			// 10, so the list wraps from 9 back to 0.
			int first = GameData.achievementIndex - GameData.achievementOffset;
			short[] points = SpriteTableBuilder.buildSpriteTable(30, 106, 30, 248, 4);

			for (int row = 0; row < 4; ++row) {
				int item = (first + row) % 10;
				if (GameData.achievementIndex == item) {
					Graphics2.drawFrame(chosenFrame,
							points[row << 1] - 15,
							points[(row << 1) + 1] - 14,
							30, 29, -16777216);
					// The selected row uses the colour icons, picked by
					// achievementSelectedIcon[item]. Other rows use gray icons picked by
					// achievementIcon[item]. Both arrays must hold 0 or 1 to index the two-entry
					// arrays.
					Graphics2.drawImage(new ResourceLoader[] { unpassIcon, passIcon }[GameData.achievementSelectedIcon[item]], points[row << 1] - 10,
							points[(row << 1) + 1] - 9, 0, 20);
					int boxX = points[row << 1] + 18;
					int boxY = points[(row << 1) + 1] - 13;
					Graphics2.drawFrame(chosenFrame, boxX, boxY,
							70, 28, -16777216);
					Graphics2.fillRect(boxX + 5, boxY + 5,
							60, 18, -15522517);
					Graphics2.drawImage(scrollTriangle, points[row << 1] + 90, points[(row << 1) + 1] - 3, 0, 20);
				} else {
					Graphics2.drawFrame(unchosenFrame,
							points[row << 1] - 15,
							points[(row << 1) + 1] - 14,
							30, 29, -16777216);
					Graphics2.drawImage(new ResourceLoader[] { unpassIconGray, passIconGray }[GameData.achievementIcon[item]], points[row << 1] - 10,
							points[(row << 1) + 1] - 9, 0, 20);
					int boxX = points[row << 1] + 18;
					int boxY = points[(row << 1) + 1] - 13;
					Graphics2.drawFrame(unchosenFrame, boxX, boxY,
							70, 28, -16777216);
					Graphics2.fillRect(boxX + 5, boxY + 5,
							60, 18, -15522517);
				}
				Graphics2.drawText(bodyFont,
						achievementTitles[item], points[row << 1] + 53,
						points[(row << 1) + 1] - 7, 2049, -1);
			}
			Graphics2.drawTextBox(bodyFont,
					achievementConditions[GameData.achievementIndex], 132, 125,
					61, 100, 2050, -1);
			Graphics2.drawImage(arrowToggle, 208, 225, 5, 20);
			Graphics2.drawImage(arrowToggle, 208, 96, 6, 20);
			Graphics2.fillBar(212, 131, 6, 91,
					-13612468);
			// The scroll knob runs from y 135 at index 0 to 135 + 84 = 219 at index 9. Index 4
			// gives 135 + 336 / 9 = 172.
			int knobY = 135 + GameData.achievementIndex * 84 / 9;
			Graphics2.drawImage(scrollKnob, 209, knobY - 3, 0, 20);
			return;
		}
		case 7:
			Graphics2.fillRect(0, 0, Screen.width, Screen.height,
					-1);
			drawYesNoScreen();
			Graphics2.drawImage(soundHeadLeft, 90, 35, 0, 17);
			Graphics2.drawImage(soundHeadRight, 150, 35, 0, 17);
			Graphics2.drawOutlinedString(soundPrompt, Screen.width / 2,
					Screen.height / 2, -65536, -256, 33);
			return;
		case 8:
			Graphics2.fillRect(0, 0, Screen.width, Screen.height,
					-1);
			drawYesNoScreen();
			Graphics2.drawImage(exitTitle, 119, 13, 0, 17);
			Graphics2.drawOutlinedString(exitPrompt, Screen.width / 2,
					Screen.height / 2, -65536, -256, 33);
			return;
		case 9:
			Graphics2.fillRect(0, 0, Screen.width, Screen.height,
					-1);
			drawOkBackScreen();
			Graphics2.drawImage(upgradeHeadLeft, 90, 35, 0, 17);
			Graphics2.drawImage(upgradeHeadRight, 150, 35, 0, 17);
			Graphics2.drawImage(effectHeader, 109, 100, 0, 20);
			Graphics2.drawImage(nameHeader, 40, 100, 0, 20);
			Graphics2.drawImage(costHeader, 170, 100, 0, 20);
			Graphics2.drawImage(lifeIcon, 30, 135, 0, 20);
			Graphics2.drawImage(swordIcon, 30, 160, 0, 20);
			Graphics2.drawImage(grenadeIcon, 30, 185, 0, 20);
			Graphics2.drawImage(gunIcon, 30, 210, 0, 20);
			Graphics2.drawImage(arrowIcon, 30, 235, 0, 20);
			Graphics2.drawImage(littleRedStar, 30 - littleRedStar.getWidth(),
					133 + GameData.upgradeIndex * 25, 0,
					20);
			// Refreshes the medal text from Screen.medals here, so the HUD shows the same number
			// afterwards.
			GameData.medalText =
					Integer.toString(Screen.medals);
			// Each row shows the value of the next level, or the current value once the stat is at
			// level 2. The value tables need entries 0 to 2.
			if (Screen.hpLevel != 2) {
				Graphics2.drawNumber(NUM_FONT, GameData.hpValueText[Screen.hpLevel + 1], 109, 135, 2050);
			} else {
				Graphics2.drawNumber(NUM_FONT, GameData.hpValueText[Screen.hpLevel], 109, 135, 2050);
			}
			if (Screen.attackLevel != 2) {
				Graphics2.drawNumber(NUM_FONT, GameData.attackValueText[Screen.attackLevel + 1], 109, 160, 2050);
			} else {
				Graphics2.drawNumber(NUM_FONT, GameData.attackValueText[Screen.attackLevel], 109, 160, 2050);
			}
			if (Screen.grenadeLevel != 2) {
				Graphics2.drawNumber(NUM_FONT, GameData.grenadeValueText[Screen.grenadeLevel + 1], 109, 185, 2050);
			} else {
				Graphics2.drawNumber(NUM_FONT, GameData.grenadeValueText[Screen.grenadeLevel], 109, 185, 2050);
			}
			if (Screen.specialLevel != 2) {
				Graphics2.drawNumber(NUM_FONT, GameData.specialValueText[Screen.specialLevel + 1], 109, 210, 2050);
			} else {
				Graphics2.drawNumber(NUM_FONT, GameData.specialValueText[Screen.specialLevel], 109, 210, 2050);
			}
			if (Screen.itemLevel != 2) {
				Graphics2.drawNumber(NUM_FONT, GameData.itemValueText[Screen.itemLevel + 1], 109, 235, 2050);
			} else {
				Graphics2.drawNumber(NUM_FONT, GameData.itemValueText[Screen.itemLevel], 109, 235, 2050);
			}
			// Costs and cost icons are hidden for stats at level 2. Cost text is indexed by the
			// current level, since that is the price of the next step.
			if (Screen.hpLevel != 2) {
				Graphics2.drawNumber(NUM_FONT, GameData.hpCostText[Screen.hpLevel], 170, 135, 2050);
			}
			if (Screen.attackLevel != 2) {
				Graphics2.drawNumber(NUM_FONT, GameData.attackCostText[Screen.attackLevel], 170, 160, 2050);
			}
			if (Screen.grenadeLevel != 2) {
				Graphics2.drawNumber(NUM_FONT, GameData.grenadeCostText[Screen.grenadeLevel], 170, 185, 2050);
			}
			if (Screen.specialLevel != 2) {
				Graphics2.drawNumber(NUM_FONT, GameData.specialCostText[Screen.specialLevel], 170, 210, 2050);
			}
			if (Screen.itemLevel != 2) {
				Graphics2.drawNumber(NUM_FONT, GameData.itemCostText[Screen.itemLevel], 170, 235, 2050);
			}
			if (Screen.hpLevel != 2) {
				Graphics2.drawImage(costIcon, 135, 135, 0, 20);
			}
			if (Screen.attackLevel != 2) {
				Graphics2.drawImage(costIcon, 135, 160, 0, 20);
			}
			if (Screen.grenadeLevel != 2) {
				Graphics2.drawImage(costIcon, 135, 185, 0, 20);
			}
			if (Screen.specialLevel != 2) {
				Graphics2.drawImage(costIcon, 135, 210, 0, 20);
			}
			if (Screen.itemLevel != 2) {
				Graphics2.drawImage(costIcon, 135, 235, 0, 20);
			}
			Graphics2.drawImage(honorLabel, Screen.width / 2 - honorLabel.getWidth(), Screen.height - buttonLeft.getHeight(), 0, 20);
			Graphics2.drawNumber(NUM_FONT, GameData.medalText, Screen.width / 2 + honorLabel.getWidth() / 2,
					Screen.height - buttonLeft.getHeight(), 2050);
			return;
		case 10:
			Graphics2.fillRect(0, 0, Screen.width, Screen.height,
					-1);
			drawYesNoScreen();
			Graphics2.drawImage(upgradeHeadLeft, 90, 35, 0, 17);
			Graphics2.drawImage(upgradeHeadRight, 150, 35, 0, 17);
			Graphics2.drawOutlinedString(upgradePrompt,
					Screen.width / 2, Screen.height / 2, -65536,
					-256, 33);
			return;
		case 11:
			Graphics2.fillRect(0, 0, Screen.width, Screen.height,
					-1);
			drawOkBackScreen();
			Graphics2.drawOutlinedString("\u60a8\u7684\u8363\u8a89\u503c\u4e0d\u591f",
					Screen.width / 2, Screen.height / 2, -65536,
					-256, 33);
			// The message returns to the upgrade screen by itself after 30 painted frames. update
			// can return sooner on a key press.
			if (++messageTimer >= 30) {
				messageTimer = 0;
				releaseUpgradeMessage();
				changeState(9);
				return;
			}
			break;
		case 12:
			Graphics2.fillRect(0, 0, Screen.width, Screen.height,
					-1);
			drawOkBackScreen();
			Graphics2
					.drawOutlinedString("\u5df2\u8fbe\u5230\u6ee1\u7ea7", Screen.width / 2,
							Screen.height / 2, -65536, -256, 33);
			if (++messageTimer >= 30) {
				messageTimer = 0;
				releaseMaxLevelMessage();
				changeState(9);
				return;
			}
			break;
		case 13:
			// GameCanvas2.storyPage 0 to 3 picks a chapter story and 4 the ending. Every page
			// centres its title using chapter1Title's size, so chapter1Title must be loaded on
			// every page.
			switch (GameCanvas2.storyPage) {
			case 0:
				Graphics2.fillRect(0, 0, Screen.width, Screen.height,
						-1);
				drawBackground();
				Graphics2.drawWrappedText(1, bodyFont,
						chapter1Story, 23, 91, 192, 173, 2050, 0);
				// Through isBlinkOn, the prompt is shown for 10 of every 20 stateTimer values.
				if (isBlinkOn(10)) {
					Graphics2.drawImage(pressAnyKey, 84, 286, 0, 20);
				}
				Graphics2.drawImage(chapter1Title,
						(Screen.width - chapter1Title.getWidth()) / 2, 8, 0, 20);
				Graphics2
						.drawHighlight(bgFrame, (Screen.width - chapter1Title.getWidth()) / 2, 6,
								chapter1Title.getWidth(), chapter1Title.getHeight() + 3);
				Graphics2.drawHighlight(bgFrame, 29, 7, 177, 73);
				break;
			case 1:
				Graphics2.fillRect(0, 0, Screen.width, Screen.height,
						-1);
				drawBackground();
				Graphics2.drawWrappedText(1, bodyFont,
						chapter2Story, 23, 91, 192, 173, 2050, 0);
				if (isBlinkOn(10)) {
					Graphics2.drawImage(pressAnyKey, 84, 286, 0, 20);
				}
				Graphics2.drawImage(chapter2Title,
						(Screen.width - chapter1Title.getWidth()) / 2, 8, 0, 20);
				Graphics2.drawHighlight(bgFrame,
						(Screen.width - chapter2Title.getWidth()) / 2, 6,
						chapter1Title.getWidth(), chapter1Title.getHeight() + 3);
				Graphics2.drawHighlight(bgFrame, 29, 7, 177, 73);
				break;
			case 2:
				Graphics2.fillRect(0, 0, Screen.width, Screen.height,
						-1);
				drawBackground();
				Graphics2.drawWrappedText(1, bodyFont,
						chapter3Story, 23, 91, 192, 173, 2050, 0);
				if (isBlinkOn(10)) {
					Graphics2.drawImage(pressAnyKey, 84, 286, 0, 20);
				}
				Graphics2.drawImage(chapter3Title,
						(Screen.width - chapter1Title.getWidth()) / 2, 8, 0, 20);
				Graphics2.drawHighlight(bgFrame,
						(Screen.width - chapter3Title.getWidth()) / 2, 6,
						chapter1Title.getWidth(), chapter1Title.getHeight() + 3);
				Graphics2.drawHighlight(bgFrame, 29, 7, 177, 73);
				break;
			case 3:
				Graphics2.fillRect(0, 0, Screen.width, Screen.height,
						-1);
				drawBackground();
				Graphics2.drawWrappedText(1, bodyFont,
						chapter4Story, 23, 91, 192, 173, 2050, 0);
				if (isBlinkOn(10)) {
					Graphics2.drawImage(pressAnyKey, 84, 286, 0, 20);
				}
				Graphics2
						.drawImage(chapter4Title, (Screen.width - chapter1Title.getWidth()) / 2,
								8, 0, 20);
				Graphics2
						.drawHighlight(bgFrame, (Screen.width - chapter1Title.getWidth()) / 2, 6,
								chapter1Title.getWidth(), chapter1Title.getHeight() + 3);
				Graphics2.drawHighlight(bgFrame, 29, 7, 177, 73);
				break;
			case 4:
				Graphics2.fillRect(0, 0, Screen.width, Screen.height,
						-1);
				drawBackground();
				Graphics2.drawWrappedText(1, bodyFont,
						endingStory, 23, 91, 192, 173, 2050, 0);
				if (isBlinkOn(10)) {
					Graphics2.drawImage(pressAnyKey, 84, 286, 0, 20);
				}
				Graphics2
						.drawImage(endingTitle, (Screen.width - chapter1Title.getWidth()) / 2,
								8, 0, 20);
				Graphics2
						.drawHighlight(bgFrame, (Screen.width - chapter1Title.getWidth()) / 2, 6,
								chapter1Title.getWidth(), chapter1Title.getHeight() + 3);
				Graphics2.drawHighlight(bgFrame, 29, 7, 177, 73);
				break;
			default:
				break;
			}
			return;
		case 14:
			Graphics2.fillRect(0, 0, Screen.width, Screen.height,
					-1);
			drawOkBackScreen();
			// The arrows stay still in stage mode. In chapter mode they move 10 px inward and back
			// every 10 frames, to show that left and right change the chapter.
			if (selectMode == 0) {
				Graphics2.drawImage(arrowToggle, 205, 30, 0, 20);
				Graphics2.drawImage(arrowToggle, 21, 30, 2, 17);
			} else {
				if (++arrowBlink > 2147483642) {
					arrowBlink = 0;
				}
				if (arrowBlink % 10 == 0) {
					arrowShifted = !arrowShifted;
				}
				if (arrowShifted) {
					Graphics2
							.drawImage(arrowToggle, 205, 30, 0, 20);
					Graphics2.drawImage(arrowToggle, 21, 30, 2, 17);
				} else {
					Graphics2
							.drawImage(arrowToggle, 195, 30, 0, 20);
					Graphics2.drawImage(arrowToggle, 31, 30, 2, 17);
				}
			}

			// Chapter 0 draws its map inline; chapters 1 to 3 use the matching drawChapterNMap
			// helper. Each case ends with a bgFrame highlight around its title.
			switch (GameData.chapter) {
			case 0:
				Graphics2.drawImage(chapter1Title,
						(Screen.width - chapter1Title.getWidth()) / 2, 8, 0, 20);

				// Same icon rules as drawChapter2Map: gray icons first, then the selected stage in
				// colour.
				for (int stage = 0; stage < 4; ++stage) {
					if (GameData.chapter1Open[stage] != 0) {
						Graphics2.drawImage(passIconGray, stagePositions[stage][0], stagePositions[stage][1], 0, 20);
					} else {
						Graphics2.drawImage(unpassIconGray, stagePositions[stage][0], stagePositions[stage][1], 0, 20);
					}
				}

				if (GameData.chapter1Open[GameData.chapter1Stage] != 0) {
					Graphics2
							.drawImage(passIcon, stagePositions[GameData.chapter1Stage][0],
									stagePositions[GameData.chapter1Stage][1], 0, 20);
				} else {
					Graphics2
							.drawImage(unpassIcon, stagePositions[GameData.chapter1Stage][0],
									stagePositions[GameData.chapter1Stage][1], 0, 20);
				}
				Graphics2
						.drawOutlinedString(new StringBuffer().append("\u5173\u5361")
								.append(GameData.chapter1Stage + 1).toString(),
								Screen.width / 2, 250, -65536, -256, 33);
				Graphics2.drawOutlinedString(chapter1Name,
						Screen.width / 2, 110, -65536, -256, 33);
				// Same half-image cursor as drawChapter2Map, alternating halves on even and odd
				// stageBlink values.
				if (selectMode == 0) {
					if (++stageBlink > 2147483642) {
						stageBlink = 0;
					}
					if (stageBlink % 2 == 0) {
						Graphics2.saveClip();
						Graphics2
								.setClip(stagePositions[GameData.chapter1Stage][0] - 2,
										stagePositions[GameData.chapter1Stage][1] - 2,
										selectedFrame.getWidth() / 2, selectedFrame.getHeight());
						Graphics2
								.drawImage(selectedFrame,
										stagePositions[GameData.chapter1Stage][0] - 2,
										stagePositions[GameData.chapter1Stage][1] - 2, 0, 20);
						Graphics2.setClip(0, 0, Screen.width, Screen.height);
						Graphics2.restoreClip();
					} else {
						Graphics2.saveClip();
						Graphics2
								.setClip(stagePositions[GameData.chapter1Stage][0] - 2,
										stagePositions[GameData.chapter1Stage][1] - 2,
										selectedFrame.getWidth() / 2, selectedFrame.getHeight());
						Graphics2
								.drawImage(selectedFrame,
										stagePositions[GameData.chapter1Stage][0] - 2
												- selectedFrame.getWidth() / 2,
										stagePositions[GameData.chapter1Stage][1] - 2, 0, 20);
						Graphics2.setClip(0, 0, Screen.width, Screen.height);
						Graphics2.restoreClip();
					}
				}
				Graphics2
						.drawHighlight(bgFrame, (Screen.width - chapter1Title.getWidth()) / 2, 6,
								chapter1Title.getWidth(), chapter1Title.getHeight() + 3);
				break;
			case 1:
				Graphics2.drawImage(chapter2Title,
						(Screen.width - chapter2Title.getWidth()) / 2, 8, 0, 20);
				drawChapter2Map();
				Graphics2
						.drawHighlight(bgFrame, (Screen.width - chapter2Title.getWidth()) / 2, 6,
								chapter2Title.getWidth(), chapter2Title.getHeight() + 3);
				break;
			case 2:
				Graphics2.drawImage(chapter3Title,
						(Screen.width - chapter3Title.getWidth()) / 2, 8, 0, 20);
				drawChapter3Map();
				Graphics2
						.drawHighlight(bgFrame, (Screen.width - chapter3Title.getWidth()) / 2, 6,
								chapter3Title.getWidth(), chapter3Title.getHeight() + 3);
				break;
			case 3:
				Graphics2.drawImage(chapter4Title,
						(Screen.width - chapter4Title.getWidth()) / 2, 8, 0, 20);
				drawChapter4Map();
				Graphics2
						.drawHighlight(bgFrame, (Screen.width - chapter4Title.getWidth()) / 2, 6,
								chapter4Title.getWidth(), chapter4Title.getHeight() + 3);
				break;
			default:
				break;
			}
			return;
		case 15:
			Graphics2.fillRect(0, 0, Screen.width, Screen.height,
					-1);
			drawOkBackScreen();
			Graphics2.drawOutlinedString("\u672a\u901a\u8fc7\u65b0\u5175\u6a21\u5f0f",
					Screen.width / 2, Screen.height / 2, -65536,
					-256, 33);
			return;
		case 17:
			Graphics2.fillRect(0, 0, Screen.width, Screen.height,
					-16777216);
			// The gray horn is centred. The coloured horn drawn over it is clipped to start at x
			// 45 and to be GameData.loadProgress px wide, so it fills from the left as loading
			// advances.
			Graphics2.drawPlainImage(hornGrayImage, (Screen.width - hornGrayImage.getWidth())
					/ 2, (Screen.height - hornGrayImage.getHeight()) / 2, 20);
			Graphics2.saveClip();
			// The coloured horn is revealed from the left as loading progresses.
			Graphics2.setClip(45, 0, GameData.loadProgress, (Screen.height - hornGrayImage.getHeight())
					/ 2 + hornGrayImage.getHeight());
			Graphics2.drawPlainImage(hornImage, (Screen.width - hornGrayImage.getWidth())
					/ 2, (Screen.height - hornGrayImage.getHeight()) / 2, 20);
			Graphics2.setClip(0, 0, 240, 320);
			Graphics2.restoreClip();
			Graphics2
					.drawOutlinedString("\u8bfb\u53d6\u4e2d", Screen.width / 2, Screen.height / 2 - 50, -65536, -256, 33);
			// Progress is shown as loadProgress × 100 / 150 percent, so 75 shows 50% and 150 shows
			// 100%.
			Graphics2.drawOutlinedString(new StringBuffer()
					.append(GameData.loadProgress * 100 / 150).append("%").toString(), Screen.width / 2, Screen.height / 2 - 30, -65536,
					-256, 33);
			return;
		case 18:
			// In-play frame. Step 0 goes to 1 and step 1 to 2; at step 2 the next value is forced
			// to 1 and then incremented back to 2, so the world is painted on every frame from
			// then on.
			Graphics2.fillRect(0, 0, Screen.width, Screen.height, 0);
			transitionNext = transitionStep;
			if (transitionStep >= 0 && transitionStep <= 3) {
				if (transitionStep == 2) {
					transitionNext = 1;
				}
				GameCanvas.world.paint();
			} else if (transitionStep >= 1 && transitionStep <= 3) {
				if (transitionStep == 1) {
					wipeX = 241;
					wipeY = 0;
					wipeOffset = 0;
				}
				wipeX = MathUtil.approach(wipeX, 481, 48);
				wipeY = MathUtil.approach(wipeY, -1, 0);
				Graphics2.fillTriangle(0 + wipeX, 0 + wipeY, -241 + wipeX, 320 + wipeY, 0 + wipeX, 320 + wipeY, -16777216);
				wipeOffset = MathUtil.approach(wipeOffset, -243, -48);
				Graphics2.fillTriangle(0 + wipeOffset, 320, 0 + wipeOffset, 0, 241 + wipeOffset, 0, -16777216);
			}
			transitionStep = ++transitionNext;
			// The strike plane is drawn last, over the world, at GameCanvas2.strikeX.
			if (GameCanvas2.strikeVisible) {
				Graphics2.drawImage(strikePlane, GameCanvas2.strikeX, 180, 0, 20);
				return;
			}
			break;
		case 20:
			Graphics2.fillRect(0, 0, Screen.width, Screen.height,
					-1);
			drawYesNoScreen();
			Graphics2.drawOutlinedString(returnPrompt, Screen.width / 2,
					Screen.height / 2, -65536, -256, 33);
			Graphics2
					.drawImage(returnPromptTitle, 119, 13, 0, 17);
			return;
		case 21:
			Graphics2.fillRect(0, 0, Screen.width, Screen.height,
					-1);
			drawOkBackScreen();
			Graphics2.drawImage(systemHeader, 121, 9, 0, 17);
			Graphics2.drawImage(backLabel, 112, 107, 0, 24);
			Graphics2.drawImage(gameLabel, 115, 107, 0, 20);
			Graphics2.drawImage(gameLabel, 74, 146, 0, 20);
			Graphics2.drawImage(helpLabel, 133, 146, 0, 17);
			Graphics2.drawImage(backMenuLabel, 114, 226, 0, 17);
			Graphics2.drawImage(gameLabel, 112, 186, 0, 24);
			Graphics2.drawImage(setupLabel, 115, 186, 0, 20);
			// The star sits 40 px lower per row: y 102, 142, 182 and 222 for pause rows 0 to 3.
			Graphics2.drawImage(littleRedStar, 50, 102 + GameData.pauseIndex * 40, 0, 20);
			return;
		case 22:
			Graphics2.fillRect(0, 0, Screen.width, Screen.height,
					-1);
			drawYesNoScreen();
			Graphics2.drawImage(failTitle, 101, 11, 0, 20);
			Graphics2.drawOutlinedString(restartPrompt, Screen.width / 2,
					Screen.height / 2, -65536, -256, 33);
			break;
		case 23:
			Graphics2.fillRect(0, 0, Screen.width, Screen.height,
					-1);
			drawOkBackScreen();
			Graphics2.drawOutlinedString("\u8bf7\u9009\u62e9\u96be\u5ea6",
					Screen.width / 2,
					Screen.height / 2 - (Screen.fontHeight << 1), -65536,
					-256, 33);
			if (difficultyCursor == 0) {
				Graphics2.drawOutlinedString("\u65b0\u5175\u86cb\u5b50", Screen.width / 2,
						Screen.height / 2 + Screen.fontHeight, -65536, -256, 33);
				Graphics2.drawOutlinedString("\u6c99\u573a\u8001\u5175", Screen.width / 2,
						Screen.height / 2 + (Screen.fontHeight << 2),
						-10263709, -4605511, 33);
			} else {
				Graphics2.drawOutlinedString("\u65b0\u5175\u86cb\u5b50", Screen.width / 2,
						Screen.height / 2 + Screen.fontHeight,
						-10263709, -4605511, 33);
				Graphics2.drawOutlinedString("\u6c99\u573a\u8001\u5175", Screen.width / 2,
						Screen.height / 2 + (Screen.fontHeight << 2), -65536,
						-256, 33);
			}
			// The star goes four character widths left of centre. Options are drawn one and four
			// font heights below the middle, so moving the star 3 font heights per row keeps it
			// level with the chosen option.
			Graphics2.drawImage(littleRedStar, Screen.width / 2
					- (Screen.charWidth << 2), Screen.height / 2 + difficultyCursor * Screen.fontHeight * 3 - 5, 0, 20);
			return;
		default:
			break;
		}
	}

	/**
	 * Parks the screen at 255 and puts the target in pendingState, so neither update nor paint
	 * acts until the switch happens. newState must be 0 to 23 to index returnStates. A second call
	 * before the switch records 255 as the return state.
	 */
	public static void changeState(int newState) {
		previousState = state;
		stateTimer = 0;
		// Remember where the new state should return to.
		returnStates[newState] = state;
		// Neither update nor paint has a case for 255, so both do nothing until state takes the
		// value in pendingState.
		state = 255;
		pendingState = newState;
	}

	/**
	 * Goes back to the state that last entered the current one. Title (2) to exit prompt (8)
	 * stores 2 in returnStates[8], so returning from 8 targets 2. The current state must be 0 to
	 * 23.
	 */
	private static void returnToPreviousState() {
		previousState = state;
		stateTimer = 0;
		pendingState = returnStates[state];
		state = 255;
	}

	/**
	 * The result depends only on stateTimer: true for values 0 to 9, false for 10 to 19, repeating
	 * every 20 frames.
	 */
	private static boolean isBlinkOn(int period) {
		if (stateTimer % 20 < 10) {
			return true;
		} else {
			return false;
		}
	}
}
