package app.state;

import app.Actor;
import app.ByteReader;
import app.ByteWriter;
import app.Stage;
import app.game.GameAppBase;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * Program A's core: the start thread that brings up the canvas, the clock, the saved progress,
 * the cheat and integrity checks, and the world that GameMain updates and paints in state 18.
 */
public final class GameScreen implements Runnable {
    public static GameScreen instance;
    private GameAppBase app;

    /** A saved game exists. */
    public static boolean debugMode;
    /** A level is running, so settings and help return to the pause menu. */
    public static boolean inGame;
    public static int chapterIndex;
    /** The level being played: chapter * 4 + level. */
    public static int stageId;
    public static Stage stage;

    /** KeyInput codes of the keys 1, 3, 7, 9 pressed in quick succession: opens every level. */
    public static byte[] cheatKeys = {-127, -126, -124, -120};
    private static final int cheatKeysSum = checksum(cheatKeys);

    // Dialogue of a path playback.
    public static String[] textLines;
    public static int textLineIndex;
    public boolean hasText;
    public int lineCount;
    public boolean[] keyHeld = new boolean[4];

    // Foes on screen and every actor the stage handed over.
    public Actor[] spritePool = new Actor[15];
    public static int poolCount;
    public int idleFrames;
    public Vector sprites = new Vector();

    public static int killCount;
    public static String hudText = "";

    private static final String SAVE = "progress";

    public GameScreen() {
    }

    public GameScreen(GameAppBase app) {
        this.app = app;
        instance = this;
    }

    public void startThread() {
        new Thread(this).start();
    }

    /** The start thread: brings up the canvas, whose own thread runs the game. */
    public void run() {
        app.initGame();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /** Reads the saved progress and music setting, if a save exists. */
    public static void loadSave() {
        try {
            RecordStore store = RecordStore.openRecordStore(SAVE, false);
            try {
                ByteReader in = new ByteReader(store.getRecord(1));
                GameConfig.firstChapterFlags = in.readIntArray();
                GameConfig.stageScores = in.readIntArray();
                GameConfig.comboScores = in.readIntArray();
                GameConfig.comboTimes = in.readIntArray();
                int[] v = in.readIntArray();
                GameConfig.firstChapterLevel = v[0];
                GameConfig.challengeLevel = v[1];
                GameConfig.comboCount = v[2];
                GameConfig.comboTimeLevel = v[3];
                Screen.honor = v[4];
                Screen.attackLevel = v[5];
                Screen.healthLevel = v[6];
                Screen.grenadeLevel = v[7];
                Screen.speedLevel = v[8];
                Screen.defenseLevel = v[9];
                GameConfig.musicSetting = v[10];
                debugMode = true;
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            // No save yet: the progress stays as it is.
        }
        Screen.soundOn = GameConfig.musicSetting != 0;
    }

    /** Writes the progress and music setting that loadSave reads. */
    public static void saveGame() {
        ByteWriter out = new ByteWriter();
        out.writeIntArray(GameConfig.firstChapterFlags);
        out.writeIntArray(GameConfig.stageScores);
        out.writeIntArray(GameConfig.comboScores);
        out.writeIntArray(GameConfig.comboTimes);
        out.writeIntArray(new int[] {GameConfig.firstChapterLevel, GameConfig.challengeLevel, GameConfig.comboCount,
                GameConfig.comboTimeLevel, Screen.honor, Screen.attackLevel, Screen.healthLevel, Screen.grenadeLevel,
                Screen.speedLevel, Screen.defenseLevel, GameConfig.musicSetting});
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

    /** Tears down the running level. */
    public static void endGame() {
        if (stage != null) stage.dispose();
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
        return checksum(Screen.attackCosts) ^ checksum(Screen.healthCosts) * 3 ^ checksum(Screen.grenadeCosts) * 5
                ^ checksum(Screen.speedCosts) * 7 ^ checksum(Screen.defenseCosts) * 11;
    }

    /** True when table 0, the cheat sequence, differs from what it was when it was set up. */
    public static boolean verifyTable0() {
        return checksum(cheatKeys) != cheatKeysSum;
    }

    /** True when table 1, the upgrade costs, differs from what it was when it was set up. */
    public boolean verifyTable1() {
        return costsChecksum() != Screen.costsSum;
    }

    // The play in state 18.
    public void update() {
        inGame = true;
    }

    public void paint() {
    }

    public void addSprite(Actor actor) {
        sprites.addElement(actor);
    }

    public void handleSpriteEvent(Actor actor, int index) {
    }

    public void updateSprite(Actor actor, short slot) {
    }

    public boolean resolveCollision(Actor self, Actor other, int kind, short slot) {
        return false;
    }

    public void focusOnSprite(Actor actor) {
    }

    public void updateHud() {
    }
}
