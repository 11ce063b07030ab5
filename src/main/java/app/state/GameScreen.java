package app.state;

import app.Actor;
import app.ByteReader;
import app.ByteWriter;
import app.KeyInput;
import app.MathUtil;
import app.Painter;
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
    public static boolean saveExists;
    /** A level is running, so settings and help return to the pause menu. */
    public static boolean inGame;
    public static int chapterIndex;
    /** The level being played: chapter * 4 + level. */
    public static int stageId;
    public static Stage stage;

    /** KeyInput codes of the keys 1, 3, 7, 9 pressed in quick succession: opens every level. */
    public static byte[] cheatKeys = {-127, -126, -124, -120};
    private static final int cheatKeysSum = MathUtil.checksum(cheatKeys);

    // Dialogue of a path playback.
    public static String[] textLines;
    public static int textLineIndex;
    public boolean hasText;
    public int keysNeeded;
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
                GameConfig.secondChapterFlags = in.readIntArray();
                GameConfig.thirdChapterFlags = in.readIntArray();
                GameConfig.fourthChapterFlags = in.readIntArray();
                int[] v = in.readIntArray();
                GameConfig.firstChapterLevel = v[0];
                GameConfig.secondChapterLevel = v[1];
                GameConfig.thirdChapterLevel = v[2];
                GameConfig.fourthChapterLevel = v[3];
                Screen.honor = v[4];
                Screen.attackLevel = v[5];
                Screen.healthLevel = v[6];
                Screen.grenadeLevel = v[7];
                Screen.speedLevel = v[8];
                Screen.defenseLevel = v[9];
                GameConfig.musicSetting = v[10];
                saveExists = true;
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
        out.writeIntArray(GameConfig.secondChapterFlags);
        out.writeIntArray(GameConfig.thirdChapterFlags);
        out.writeIntArray(GameConfig.fourthChapterFlags);
        out.writeIntArray(new int[] {GameConfig.firstChapterLevel, GameConfig.secondChapterLevel, GameConfig.thirdChapterLevel,
                GameConfig.fourthChapterLevel, Screen.honor, Screen.attackLevel, Screen.healthLevel, Screen.grenadeLevel,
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

    static int costsChecksum() {
        return MathUtil.checksum(Screen.attackCosts) ^ MathUtil.checksum(Screen.healthCosts) * 3
                ^ MathUtil.checksum(Screen.grenadeCosts) * 5 ^ MathUtil.checksum(Screen.speedCosts) * 7
                ^ MathUtil.checksum(Screen.defenseCosts) * 11;
    }

    /** True when table 0, the cheat sequence, differs from what it was when it was set up. */
    public static boolean verifyTable0() {
        return MathUtil.checksum(cheatKeys) != cheatKeysSum;
    }

    /** True when table 1, the upgrade costs, differs from what it was when it was set up. */
    public boolean verifyTable1() {
        return costsChecksum() != Screen.costsSum;
    }

    // The play in state 18.
    Actor player;
    public int health;
    public int grenades;
    int foesLeft;
    private boolean fireHeld;
    private boolean grenadeHeld;
    private int hurtTimer;
    private int startTimer;
    /** Damage of the hit being resolved by findHits; 0 while the player only touches. */
    private int hitDamage;
    boolean cleared;
    private static short[] box = new short[4];

    public int maxHealth() {
        return 100 + 50 * Screen.healthLevel;
    }

    private static int damageDealt() {
        return 1 + Screen.attackLevel;
    }

    private static int damageTaken() {
        return 8 - 3 * Screen.defenseLevel;
    }

    private static int speed() {
        return 4 + 2 * Screen.speedLevel;
    }

    /** Loads the level GameScreen.stageId, points the view at the player and starts the timer. */
    private void startLevel() {
        player = null;
        foesLeft = 0;
        poolCount = 0;
        sprites.removeAllElements();
        killCount = 0;
        MathUtil.points = 0;
        health = maxHealth();
        grenades = 2 + Screen.grenadeLevel;
        cleared = false;
        textLines = null;
        Stage.playingPaths = false;
        stage = new Stage(stageId % 4 + 1, this);
        Stage.scene.setViewport(0, 0, Screen.screenWidth, Screen.screenHeight);
        Stage.setCamera(player.x, player.y);
        MathUtil.timerValue = 0;
        MathUtil.countingUp = true;
        MathUtil.resetTimer();
        startTimer = 10;
        inGame = true;
    }

    public void update() {
        if (stage == null) startLevel();
        // Fire and 7 act once per press.
        boolean fire = held(16) && !fireHeld;
        boolean grenade = held(-124) && !grenadeHeld;
        fireHeld = held(16);
        grenadeHeld = held(-124);
        if (cleared) {
            // The results stay until a key is pressed.
            if (fire || KeyInput.hasLastKey()) finishLevel();
            return;
        }
        if (textLines != null) {
            // A dialogue line stays until fire is pressed; the last line ends the text.
            if (textLineIndex >= textLines.length) {
                textLines = null;
                stage.setDialogueMode(false);
            } else {
                hasText = true;
                keysNeeded = 1;
                if (fire) keyHeld[0] = true;
            }
        }
        if (hurtTimer > 0) hurtTimer--;
        if (startTimer > 0) startTimer--;
        stage.update();
        hudText = timeText();
        if (Stage.playingPaths) return;
        movePlayer();
        if (fire) {
            // The blow lands in front of the player.
            int reach = player.hasFlag(1) ? -28 : 0;
            hit(player.x + reach, player.y - 24, player.x + reach + 27, player.y - 1, damageDealt());
        } else if (grenade && grenades > 0) {
            grenades--;
            hit(player.x - 60, player.y - 70, player.x + 60, player.y + 40, damageDealt() + 2);
        }
        // Items are picked up by walking over them.
        player.getCollisionBox(0, box);
        hit(box[0], box[1], box[2], box[3], 0);
        Stage.setCamera(player.x, player.y);
        if (health <= 0) {
            GameMain.enterState(22);
        } else if (foesLeft == 0) {
            cleared = true;
        }
    }

    /** The key is held, or was pressed since the last frame. */
    private static boolean held(int code) {
        return KeyInput.isLatestKey(code) || KeyInput.isLastKey(code);
    }

    private void hit(int x0, int y0, int x1, int y1, int damage) {
        hitDamage = damage;
        stage.findHits(player, new short[] {(short) x0, (short) y0, (short) x1, (short) y1}, 0);
    }

    /** Up, down, left and right move the player, who stops where a wall tile or the map edge is. */
    private void movePlayer() {
        int dx = 0, dy = 0;
        if (held(1)) dy = -speed();
        else if (held(2)) dy = speed();
        else if (held(4)) dx = -speed();
        else if (held(8)) dx = speed();
        if (dx != 0) player.setFlag(1, dx < 0);
        if (open(player.x + dx, player.y + dy)) {
            player.x += dx;
            player.y += dy;
        }
    }

    /** A wall tile is type 1; outside the map tileAt gives -1. */
    private static boolean open(int x, int y) {
        int tile = Stage.tileAt(x, y - 1);
        return tile != 1 && tile != -1;
    }

    private static String timeText() {
        long ms = MathUtil.countingUp ? MathUtil.timerValue + now() - MathUtil.timerStart : MathUtil.timerValue;
        int s = (int) (ms / 1000);
        return (s / 60 < 10 ? "0" : "") + s / 60 + ":" + (s % 60 < 10 ? "0" : "") + s % 60;
    }

    /**
     * The level is cleared: honor for it and its kills, the next level opens (the first of the
     * next chapter after the fourth, whose story then shows), and the progress is saved.
     */
    void finishLevel() {
        Screen.honor += 50 + 10 * killCount;
        int next = stageId + 1;
        boolean newChapter = next % 4 == 0;
        if (next < 8) {
            int[][] flags = {GameConfig.firstChapterFlags, GameConfig.secondChapterFlags};
            newChapter &= flags[next / 4][0] == 0;
            flags[next / 4][next % 4] = 1;
        }
        saveGame();
        endGame();
        GameMain.enterState(newChapter && next < 8 ? 13 : 14);
    }

    public void paint() {
        if (stage == null) return;
        stage.updateActors();
        Painter.setClipRect(0, 0, Screen.screenWidth, Screen.screenHeight);
        // Health bar, grenades and time.
        Painter.drawSprite(GameMain.healthIconFrame, 2, 2, 0, 20);
        Painter.fillRect(30, 8, 60, 8, 0xFF400000);
        Painter.fillRect(30, 8, 60 * Math.max(health, 0) / maxHealth(), 8, 0xFFE02020);
        Painter.drawSprite(GameMain.redGhostUiFrame, 100, 2, 0, 20);
        GameMain.numberFont.drawText(Painter.getGraphics(), 128, 8, String.valueOf(grenades), 20);
        Painter.drawOutlinedString(hudText, Screen.screenWidth - 4, 2, 0xFF000000, 0xFFFFFFFF, 24);
        if (startTimer > 0) GameMain.drawCenterIcon();
        if (cleared) GameMain.drawResult();
    }

    public void addSprite(Actor actor) {
        if (sprites.contains(actor)) return;
        sprites.addElement(actor);
        if (actor.kind == 2) spritePool[poolCount++] = actor;
    }

    public void handleSpriteEvent(Actor actor, int index) {
        if (actor.kind == 1) player = actor;
        if (actor.kind == 2) foesLeft++;
    }

    /** Foes close in on the player once near and hurt on contact. */
    public void updateSprite(Actor actor, short slot) {
        if (actor.kind != 2 || actor.hasFlag(16)) return;
        int dx = player.x - actor.x, dy = player.y - actor.y;
        int axis = Math.abs(dx) > Math.abs(dy) ? 0 : 1;
        int sx = axis == 0 ? (dx > 0 ? 2 : -2) : 0, sy = axis == 1 ? (dy > 0 ? 2 : dy < 0 ? -2 : 0) : 0;
        int distance = Math.abs(dx) + Math.abs(dy);
        if (distance > 12 && distance < 120 && open(actor.x + sx, actor.y + sy)) {
            actor.x += sx;
            actor.y += sy;
        }
        actor.setFlag(1, dx < 0);
        if (actor.getCollisionBox(0, box)) stage.findHits(actor, box, 0);
    }

    public boolean resolveCollision(Actor self, Actor other, int boxIndex, short slot) {
        if (self == player && other.kind == 2 && hitDamage > 0 && !other.hasFlag(16)) {
            MathUtil.points += 500 * hitDamage;
            other.data[0] -= hitDamage;
            if (other.data[0] <= 0) {
                killCount++;
                foesLeft--;
                MathUtil.points += 1000;
                other.setFlag(16, true);
                stage.addPending(slot);
            }
            return true;
        }
        if (self == player && other.kind == 3 && hitDamage == 0 && !other.hasFlag(16)) {
            // Item 0 heals, item 1 is a grenade.
            if (other.data[0] == 0) health = Math.min(health + 40, maxHealth());
            else grenades++;
            other.setFlag(16, true);
            stage.addPending(slot);
            return true;
        }
        if (self.kind == 2 && other == player && hurtTimer == 0) {
            health -= damageTaken();
            hurtTimer = 10;
            return true;
        }
        return false;
    }

    /** After a path playback the view goes back to the player, and its trigger is spent. */
    public void focusOnSprite(Actor actor) {
        if (actor != null) actor.setFlag(16, true);
        Stage.setCamera(player.x, player.y);
    }

    /** Draws the dialogue line of a path playback in the status panel. */
    public void updateHud() {
        if (textLines == null || textLineIndex >= textLines.length) return;
        GameMain.drawStatusBar(0, 110);
        Painter.drawOutlinedString(textLines[textLineIndex], Screen.screenWidth / 2, 170, 0xFF000000, 0xFFFFFFFF, 33);
    }
}
