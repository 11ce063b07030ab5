package game2;

public final class GameData {
   static int chapter2Stage = 0;
   static int selectedStage = 0;
   static int pendingAction = 0;
   static int score = 0;
   static int frameCount = 0;
   static int bonusCount = 0;
   static int selectedWeapon = 0;
   static int lives = 0;
   static int energy = 0;
   static int ammo = 0;
   static int chapter = 0;
   static int stageIndex = 0;
   /**
    * X and Y are parallel arrays and should keep the same length of 12.
    */
   static int[] enemyPosX = new int[12];
   static int[] enemyPosY = new int[12];
   /**
    * checkCheat and resetAll write indexes 0 to 3 of these four arrays. Each must keep at least
    * four entries.
    */
   static int[] chapter1Open = new int[4];
   static int[] chapter2Open = new int[4];
   static int[] chapter3Open = new int[4];
   static int[] chapter4Open = new int[4];
   static String customModeName = "自定义";
   static int comboTimer = 0;
   static int lastScore = 0;
   static int deathCount = 0;
   /**
    * This is kept as text, not a number, and resetAll sets it back to "0".
    */
   static String coinText = "0";
   static int pauseFlag = 0;
   static int attackTimer = 0;
   static int jumpCount = 0;
   static int reserved = 0;
   static int coinCount = 0;
   public static int difficulty = 0;
   /**
    * Each option list holds three numeric values as strings. A caller must parse them before doing
    * arithmetic.
    */
   public static String[] lifeOptions = new String[]{"50", "100", "160"};
   public static String[] timeOptions = new String[]{"30", "50", "100"};
   public static String[] hpOptions = new String[]{"20", "40", "60"};
   public static String[] damageOptions = new String[]{"50", "100", "200"};
   public static String[] rewardOptions = new String[]{"50", "100", "200"};
   public static String[] scoreOptions = new String[]{"160", "240", "480"};
   public static String[] speedOptions = new String[]{"40", "60", "80"};
   public static String[] durationOptions = new String[]{"20", "30", "50"};
   public static String[] levelOptions = new String[]{"3", "4", "5"};
   public static String[] rankOptions = new String[]{"1", "2", "3"};
   public static int loadProgress = 0;
   static int shotCount = 0;
   static int volume = 1;
   static int hpLimit = 100;
   static String countText = "10";
   static String timeText = "3：50";
   static String welcomeText = "来吧，跟着我进入挑战的世界！";
   // The stage cursors of the first, third and fourth chapters (chapter2Stage is the second's);
   // the open stages of the four chapters are chapter1Open and chapter2Open to chapter4Open.
   static int chapter1Stage = 0;
   static int chapter3Stage = 0;
   static int chapter4Stage = 0;
   static int menuIndex = 0;
   static int settingsRow = 0;
   /** Music: 0 off, 1 on. */
   static int soundSetting = 0;
   static int vibrationSetting = 0;
   static int achievementIndex = 0;
   static int achievementOffset = 0;
   /** Per achievement, 1 once it is won: the icon of a row and of the selected row. */
   static int[] achievementIcon = new int[10];
   static int[] achievementSelectedIcon = new int[10];
   static int upgradeIndex = 0;
   /**
    * The upgrade screen's value of each level and the medals it costs to rise from it; the costs
    * are Screen's cost tables and the hp values Screen.maxHp.
    */
   static String[] hpValueText = new String[]{"100", "150", "200"};
   static String[] attackValueText = new String[]{"10", "15", "20"};
   static String[] grenadeValueText = new String[]{"3", "4", "5"};
   static String[] specialValueText = new String[]{"1", "2", "3"};
   static String[] itemValueText = new String[]{"1", "2", "3"};
   static String[] hpCostText = new String[]{"100", "200", "300"};
   static String[] attackCostText = new String[]{"100", "200", "300"};
   static String[] grenadeCostText = new String[]{"80", "160", "240"};
   static String[] specialCostText = new String[]{"120", "240", "360"};
   static String[] itemCostText = new String[]{"80", "160", "240"};
   static String medalText = "0";
   static int choiceRow = 0;
   static int firstChoice = 0;
   static int secondChoice = 0;
   static int pauseIndex = 0;
   static int hp = 0;
   static String dialogText = "";
   static int speakerIndex = 0;
   /** The result's grade, an index of GameScreen's grades, and its star strip width. */
   static int ratingIndex = 0;
   static int ratingWidth = 0;

   static {
      int[] bonusThresholds = new int[]{100, 150, 300, 500, 1000};
      int[] stageCosts = new int[]{200, 300, 400, 500};
   }
}
