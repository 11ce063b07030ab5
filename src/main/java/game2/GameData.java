package game2;

public final class GameData {
   static int selectedMode = 0;
   static int selectedStage = 0;
   static int pendingAction = 0;
   static int score = 0;
   static int frameCount = 0;
   static int bonusCount = 0;
   static int selectedWeapon = 0;
   static int lives = 0;
   static int energy = 0;
   static int ammo = 0;
   static int killCount = 0;
   static int stageIndex = 0;
   /**
    * X and Y are parallel arrays and should keep the same length of 12.
    */
   static int[] enemyPosX = new int[12];
   static int[] enemyPosY = new int[12];
   /**
    * initLevel and resetAll write indexes 0 to 3 of these four arrays. Each must keep at least
    * four entries.
    */
   static int[] playerHits = new int[4];
   static int[] enemyHits = new int[4];
   static int[] bossHits = new int[4];
   static int[] itemCounts = new int[4];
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
   public static int totalTime = 0;
   static int shotCount = 0;
   static int volume = 1;
   static int hpLimit = 100;
   static String timeLimitText = "10";
   static String difficultyLabel = "3：50";
   static String welcomeText = "来吧，跟着我进入挑战的世界！";

   static {
      int[] bonusThresholds = new int[]{100, 150, 300, 500, 1000};
      int[] stageCosts = new int[]{200, 300, 400, 500};
   }
}
