/*
 * Static store of settings, chapter progress and screen values shared by the state classes, with
 * repaintCounter and modeIndex also used outside the package. The static initializer sets the
 * defaults when the class is first used: difficulty 1, speed limit 100, a time label, a count
 * label and a hint text. SoundManager.resetProgress clears the chapter fields.
 */
package app.state;

public final class GameConfig {
	
	static int secondChapterLevel;
	/**
	 * These four-entry arrays are indexed 0 to 3 and cleared together by
	 * SoundManager.resetProgress.
	 */
	static int[] firstChapterFlags = new int[4];
	static int score;
	static int[] secondChapterFlags = new int[4];
	static int stageTimes;
	static int[] thirdChapterFlags = new int[4];
	static int thirdChapterLevel;
	static int[] fourthChapterFlags = new int[4];
	static String customLabel = "自定义";
	public static int modeIndex = 0;
	static int difficulty;
	static int speedLimit;
	static String timeLabel;
	static String countLabel;
	static int resultStars;
	static int resultRank;
	static int playerEnergy;
	static String hintText;
	static int titleMenuIndex;
	static int bonusTimer;
	static int musicSetting;
	static int victoryCount;
	static int selectedChapter;
	static int pauseTimer;
	static int flashTimer;
	static int shakeTimer;
	static int bossTimer;
	static int bossHealth;
	/**
	 * Animation.load increases this on each forced repaint during state 18.
	 */
	public static int repaintCounter;
	// Level cursors of chapters 0 and 3 (secondChapterLevel and thirdChapterLevel serve chapters 1 and 2).
	static int firstChapterLevel;
	static int fourthChapterLevel;
	static int soundSetting;
	static int optionRow;
	static int systemMenuIndex;
	static int startRow;
	static int startTopChoice;
	static int startBottomChoice;
	// Row of the upgrade screen (9), 0 to 4.
	static int upgradeIndex;
	// State 17's staged loading step, 1 to 5.
	static int loadProgress;
   
    
    static {
	// option tables that are built but never used
	String[] levelValues50 = new String[]{"50", "100", "160"};

	String[] levelValues30 = new String[]{"30", "50", "100"};

	String[] levelValues20 = new String[]{"20", "40", "60"};

	String[] levelValues50To200 = new String[]{"50", "100", "200"};

	String[] secondLevelValues50To200 = new String[]{"50", "100", "200"};

	String[] levelValues160 = new String[]{"160", "240", "480"};

	String[] levelValues40 = new String[]{"40", "60", "80"};

	String[] levelValues20To50 = new String[]{"20","30","50"};

	String[] levelValues3 = new String[]{"3", "4", "5"};

	String[] levelValues1 = new String[]{"1", "2", "3"};
	int[] thresholds100 = new int[]{100, 150, 300, 500, 1000};
	int[] thresholds200 = new int[]{200, 300, 400, 500};
	// These defaults apply once, at class initialization; nothing here restores them later.
	difficulty = 1;
	speedLimit = 100;
	timeLabel = "3：50";
	countLabel = "10";
	hintText = "来吧，跟着我进入挑战的世界！";
}


/**
 * Starts false.
 */
public static boolean newGame = false;
}
