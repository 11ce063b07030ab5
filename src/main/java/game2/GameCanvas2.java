package game2;

import app.ByteReader;
import app.ByteWriter;
import app.font.Sprite;
import app.font.StageScene;
import prividex.GameAppBase;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * Program B's core: the start thread that brings up the canvas, the clock, the saved progress,
 * the cheat and integrity checks, and the world that the run loop updates and GameScreen paints
 * in state 18.
 */
public final class GameCanvas2 implements Runnable {
    private GameAppBase app;

    /** A saved game exists: the title menu offers continue first. */
    public static boolean hasSave;
    /** A level is running, so settings and help return to the pause menu. */
    public static boolean inGame;
    public static boolean active;
    /** The stage being played: chapter * 4 + stage + 1, 1 to 16. */
    public static int stageId;
    public static int chapter;
    public static int storyPage;
    public static StageScene stage;

    /** KeyInput codes of the keys 1, 3, 7, 9 pressed in quick succession: opens every stage. */
    public static byte[] tileData = {-127, -126, -124, -120};
    private static final int tileDataSum = checksum(tileData);

    // Dialogue of a cut-scene.
    public static String[] labels;
    public static int acturn;
    public boolean pendingDialog;
    public int health2;
    public boolean[] conditionMet = new boolean[4];
    /** 1 or 2: the dialog box or the speech box; x is the overlay choice, -1 for none. */
    public int dialogStyle;
    public int x = -1;

    // Foes on screen and every actor the scene handed over.
    public Sprite[] enemies = new Sprite[50];
    public static int kills;
    public int net2;
    public Vector sprites = new Vector();

    public static boolean bossDefeated;
    public static int stage3BossHp;
    public static int stage7BossHp;
    public static int stage15BossHp;
    public static int resultCount;
    public static String resultTime = "";
    public static boolean hintVisible;
    public static int hintX;
    public static int lastEvent = -1;

    private static final String SAVE = "save";

    public GameCanvas2() {
    }

    public GameCanvas2(GameAppBase app) {
        this.app = app;
    }

    public void startThread() {
        new Thread(this).start();
    }

    /** The start thread: brings up the canvas, whose own thread runs the game. */
    public void run() {
        app.initGame();
    }

    public static long timeMillis() {
        return System.currentTimeMillis();
    }

    /** Reads the saved progress at start; the same as loadData. */
    public static void loadConfig() {
        loadData();
    }

    /**
     * Reads the medals, upgrade levels, open stages, veteran difficulty, achievement icons and
     * sound setting, if a save exists.
     */
    public static void loadData() {
        try {
            RecordStore store = RecordStore.openRecordStore(SAVE, false);
            try {
                ByteReader in = new ByteReader(store.getRecord(1));
                GameData.playerHits = in.readIntArray();
                GameData.chapter2Open = in.readIntArray();
                GameData.chapter3Open = in.readIntArray();
                GameData.chapter4Open = in.readIntArray();
                GameData.achievementIcon = in.readIntArray();
                GameData.achievementSelectedIcon = in.readIntArray();
                int[] v = in.readIntArray();
                Screen.medals = v[0];
                Screen.hpLevel = v[1];
                Screen.attackLevel = v[2];
                Screen.grenadeLevel = v[3];
                Screen.specialLevel = v[4];
                Screen.itemLevel = v[5];
                Screen.veteranUnlocked = v[6];
                GameData.soundSetting = v[7];
                hasSave = true;
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            // No save yet: the progress stays as it is.
        }
        Screen.soundOn = GameData.soundSetting != 0;
    }

    /** Writes what loadData reads. */
    public static void saveData() {
        ByteWriter out = new ByteWriter();
        out.writeIntArray(GameData.playerHits);
        out.writeIntArray(GameData.chapter2Open);
        out.writeIntArray(GameData.chapter3Open);
        out.writeIntArray(GameData.chapter4Open);
        out.writeIntArray(GameData.achievementIcon);
        out.writeIntArray(GameData.achievementSelectedIcon);
        out.writeIntArray(new int[] {Screen.medals, Screen.hpLevel, Screen.attackLevel, Screen.grenadeLevel,
                Screen.specialLevel, Screen.itemLevel, Screen.veteranUnlocked, GameData.soundSetting});
        byte[] record = out.toByteArray();
        try {
            RecordStore store = RecordStore.openRecordStore(SAVE, true);
            try {
                if (store.getNumRecords() == 0) store.addRecord(record, 0, record.length);
                else store.setRecord(1, record, 0, record.length);
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The same as saveData. */
    public static void saveGame() {
        saveData();
    }

    /** Tears down the running stage. */
    public static void reset() {
        if (stage != null) stage.unload();
        stage = null;
        inGame = false;
    }

    private static int checksum(byte[] table) {
        int sum = 0;
        for (int i = 0; i < table.length; i++) sum = sum * 31 + table[i];
        return sum;
    }

    private static int checksum(int[] table) {
        int sum = 0;
        for (int i = 0; i < table.length; i++) sum = sum * 31 + table[i];
        return sum;
    }

    static int costsChecksum() {
        return checksum(Screen.hpCosts) ^ checksum(Screen.attackCosts) * 3 ^ checksum(Screen.grenadeCosts) * 5
                ^ checksum(Screen.specialCosts) * 7 ^ checksum(Screen.itemCosts) * 11;
    }

    /** True when table 4, the cheat sequence, differs from what it was when it was set up. */
    public static boolean checkChecksum4() {
        return checksum(tileData) != tileDataSum;
    }

    /** True when table 10, the upgrade costs, differs from what it was when it was set up. */
    public static boolean checkChecksum10() {
        return costsChecksum() != Screen.costsSum;
    }

    // The play in state 18.
    public void update() {
        inGame = true;
    }

    public void paint() {
    }

    public void addSprite(Sprite sprite) {
        sprites.addElement(sprite);
    }

    public void attachSprite(Sprite sprite, int index) {
    }

    public void onActorEvent(Sprite sprite, short slot) {
    }

    public boolean resolveInteraction(Sprite source, Sprite other, int kind, short slot) {
        return false;
    }

    public void initSprites(Sprite tracked) {
    }

    public void advanceScript() {
    }
}
