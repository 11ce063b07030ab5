package game2;

import app.ByteReader;
import app.ByteWriter;
import app.MathUtil;
import app.font.KeyInput;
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
    private static final int tileDataSum = MathUtil.checksum(tileData);

    // Dialogue of a cut-scene.
    public static String[] dialogLines;
    public static int dialogIndex;
    public boolean pendingDialog;
    public int conditionCount;
    public boolean[] conditionMet = new boolean[4];
    /** 1 or 2: the dialog box or the speech box; overlayKey is the overlay choice, -1 for none. */
    public int dialogStyle;
    public int overlayKey = -1;

    // Foes on screen and every actor the scene handed over.
    public Sprite[] enemies = new Sprite[50];
    public static int enemyCount;
    public int net2;
    public Vector sprites = new Vector();

    public static boolean bossDefeated;
    public static int stage3BossHp;
    public static int stage7BossHp;
    public static int stage15BossHp;
    public static int killCount;
    public static String resultTime = "";
    public static boolean strikeVisible;
    public static int strikeX;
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
                GameData.chapter1Open = in.readIntArray();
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
        out.writeIntArray(GameData.chapter1Open);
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

    static int costsChecksum() {
        return MathUtil.checksum(Screen.hpCosts) ^ MathUtil.checksum(Screen.attackCosts) * 3
                ^ MathUtil.checksum(Screen.grenadeCosts) * 5 ^ MathUtil.checksum(Screen.specialCosts) * 7
                ^ MathUtil.checksum(Screen.itemCosts) * 11;
    }

    /** True when table 4, the cheat sequence, differs from what it was when it was set up. */
    public static boolean checkChecksum4() {
        return MathUtil.checksum(tileData) != tileDataSum;
    }

    /** True when table 10, the upgrade costs, differs from what it was when it was set up. */
    public static boolean checkChecksum10() {
        return costsChecksum() != Screen.costsSum;
    }

    // The play in state 18.
    Sprite player;
    /** The item that 0 places: a mine that hurts the first foe to step on it. */
    Sprite mine;
    int foesLeft;
    /** Medals won in this stage, paid when it is cleared. */
    int medals;
    boolean cleared;
    private int hurtTimer;
    /** Damage of the blow being resolved by checkCollisions; 0 while a foe only touches. */
    private int hitDamage;
    /** Fire, 7, 9 and 0 as they were last frame, so that each acts once per press. */
    private boolean[] keyDown = new boolean[4];
    private static short[] box = new short[4];

    private static int attackDamage() {
        return Integer.parseInt(GameData.attackValueText[Screen.attackLevel]);
    }

    /** A foe's touch; veteran foes hit twice as hard, and a boss twice again. */
    private static int touchDamage(Sprite foe) {
        return (5 + 5 * Screen.difficulty) * (foe.type == 36 ? 2 : 1);
    }

    private static boolean isFoe(Sprite sprite) {
        switch (sprite.type) {
        case 15: case 31: case 36: case 38: case 39: case 41: case 45:
            return true;
        }
        return false;
    }

    /** Loads stage stageId (a new game's 0 is the first), points the view at the player and starts the timer. */
    private void startStage() {
        if (stageId == 0) stageId = 1;
        player = null;
        mine = null;
        foesLeft = 0;
        enemyCount = 0;
        medals = 0;
        cleared = false;
        hurtTimer = 0;
        dialogLines = null;
        overlayKey = -1;
        sprites.removeAllElements();
        Screen.grenades = Integer.parseInt(GameData.grenadeValueText[Screen.grenadeLevel]);
        Screen.specials = Integer.parseInt(GameData.specialValueText[Screen.specialLevel]);
        Screen.items = Integer.parseInt(GameData.itemValueText[Screen.itemLevel]);
        stage = new StageScene(stageId, this);
        StageScene.map.setViewport(0, 0, Screen.width, Screen.height);
        StageScene.scrollTo(player.x, player.y);
        MathUtil.timerValue = 0;
        MathUtil.countingUp = true;
        MathUtil.resetTimer();
        inGame = true;
    }

    public void update() {
        if (stage == null) startStage();
        if (cleared) {
            // The results stay until a key is pressed.
            if (KeyInput.isAnyKey()) finishStage();
            return;
        }
        boolean fire = pressed(16, 0), grenade = pressed(-124, 1), special = pressed(-120, 2), item = pressed(-63, 3);
        if (dialogLines != null) {
            // A line stays until fire is pressed: that meets the one condition of the scene's
            // dialog gate, which moves to the next line. After the last line the scene goes on.
            if (dialogIndex >= dialogLines.length) {
                dialogLines = null;
                overlayKey = -1;
                stage.setPaused(false);
            } else if (fire) {
                pendingDialog = true;
                conditionCount = 1;
                conditionMet[0] = true;
            }
        }
        if (hurtTimer > 0) hurtTimer--;
        // The special's plane crosses the screen.
        if (strikeVisible && (strikeX += 24) > Screen.width) strikeVisible = false;
        stage.updateSprites();
        if (StageScene.cutSceneMode) return;
        movePlayer();
        if (fire) {
            // The blow lands in front of the player.
            int reach = player.hasFlag(1) ? -28 : 0;
            hit(player.x + reach, player.y - 24, player.x + reach + 27, player.y - 1, attackDamage());
        } else if (grenade && Screen.grenades > 0) {
            Screen.grenades--;
            hit(player.x - 60, player.y - 70, player.x + 60, player.y + 40, 60);
        } else if (special && Screen.specials > 0) {
            // An air strike on every foe in view.
            Screen.specials--;
            strikeVisible = true;
            strikeX = -40;
            StageScene.map.getView(box);
            hit(box[0], box[1], box[2], box[3], 100);
        } else if (item && Screen.items > 0 && mine.hasFlag(16)) {
            Screen.items--;
            mine.x = player.x;
            mine.y = player.y;
            mine.setFlag(16, false);
        }
        StageScene.scrollTo(player.x, player.y);
        if (GameData.hp <= 0) {
            GameScreen.changeState(22);
        } else if (foesLeft == 0) {
            cleared = true;
            resultTime = timeText();
        }
    }

    /** The key was pressed since the last frame, not held from before. */
    private boolean pressed(int code, int i) {
        boolean down = KeyInput.isLastPressed(code) || KeyInput.isKey(code);
        boolean press = down && !keyDown[i];
        keyDown[i] = down;
        return press;
    }

    private void hit(int x0, int y0, int x1, int y1, int damage) {
        hitDamage = damage;
        stage.checkCollisions(player, new short[] {(short) x0, (short) y0, (short) x1, (short) y1}, 0);
        hitDamage = 0;
    }

    /** Up, down, left and right move the player, who stops where a wall tile or the map edge is. */
    private void movePlayer() {
        int dx = 0, dy = 0;
        if (held(1)) dy = -4;
        else if (held(2)) dy = 4;
        else if (held(4)) dx = -4;
        else if (held(8)) dx = 4;
        if (dx != 0) player.setFlag(1, dx < 0);
        if (open(player.x + dx, player.y + dy)) {
            player.x += dx;
            player.y += dy;
        }
    }

    private static boolean held(int code) {
        return KeyInput.isLastPressed(code) || KeyInput.isKey(code);
    }

    /** A wall tile is type 1; outside the map getTileType gives -1. */
    private static boolean open(int x, int y) {
        int tile = StageScene.getTileType(x, y - 1);
        return tile != 1 && tile != -1;
    }

    static String timeText() {
        long ms = MathUtil.countingUp ? MathUtil.timerValue + timeMillis() - MathUtil.timerStart : MathUtil.timerValue;
        int s = (int) (ms / 1000);
        return (s / 60 < 10 ? "0" : "") + s / 60 + ":" + (s % 60 < 10 ? "0" : "") + s % 60;
    }

    /**
     * The stage is cleared: its medals are paid, the next stage opens (the first of the next
     * chapter after the fourth, whose story then shows; after the last the ending, and the
     * veteran difficulty once rookie is through), and the progress is saved.
     */
    void finishStage() {
        Screen.medals += medals;
        boolean story = true;
        if (stageId < 16) {
            int[][] open = {GameData.chapter1Open, GameData.chapter2Open, GameData.chapter3Open, GameData.chapter4Open};
            story = stageId % 4 == 0 && open[stageId / 4][0] == 0;
            open[stageId / 4][stageId % 4] = 1;
            storyPage = stageId / 4;
        } else {
            storyPage = 4;
            if (Screen.difficulty == 0) Screen.veteranUnlocked = 1;
        }
        saveData();
        reset();
        GameScreen.changeState(story ? 13 : 14);
    }

    public void paint() {
        if (stage == null) return;
        stage.renderSprites();
        StageScene.map.getView(box);
        Effects.draw(box[0], box[1]);
        GameScreen.drawHud();
        if (cleared) GameScreen.drawResult();
    }

    /** Takes every foe and item that comes into play; foes join the enemy list. */
    public void addSprite(Sprite sprite) {
        if (sprites.contains(sprite)) return;
        sprites.addElement(sprite);
        if (isFoe(sprite)) enemies[enemyCount++] = sprite;
    }

    /** Picks out the player (type 1) and the mine (30) and counts the foes, with their health. */
    public void attachSprite(Sprite sprite, int index) {
        if (sprite.type == 1) player = sprite;
        if (sprite.type == 30) mine = sprite;
        if (isFoe(sprite)) {
            foesLeft++;
            sprite.hp = sprite.lookup(0);
        }
    }

    /** Foes close in on the player once near and hurt on contact; the mine waits for a foe. */
    public void onActorEvent(Sprite sprite, short slot) {
        if (sprite == mine && !mine.hasFlag(16) && mine.getCollisionBox(0, box) && stage.checkCollisions(mine, box, 0)) {
            mine.setFlag(16, true);
            stage.queueRemoval(slot);
        }
        if (!isFoe(sprite) || sprite.hasFlag(16)) return;
        int dx = player.x - sprite.x, dy = player.y - sprite.y;
        int sx = 0, sy = 0;
        if (Math.abs(dx) > Math.abs(dy)) sx = dx > 0 ? 2 : -2;
        else sy = dy > 0 ? 2 : dy < 0 ? -2 : 0;
        int distance = Math.abs(dx) + Math.abs(dy);
        if (distance > 12 && distance < 200 && open(sprite.x + sx, sprite.y + sy)) {
            sprite.x += sx;
            sprite.y += sy;
        }
        sprite.setFlag(1, dx < 0);
        if (sprite.getCollisionBox(0, box)) stage.checkCollisions(sprite, box, 0);
    }

    /**
     * The player's blow, grenade or air strike and the mine hurt a foe, which falls at zero
     * health (a boss at the stage's boss health); a foe's touch hurts the player.
     */
    public boolean resolveInteraction(Sprite source, Sprite other, int kind, short slot) {
        if ((source == player && hitDamage > 0 || source == mine) && isFoe(other) && !other.hasFlag(16)) {
            int damage = source == mine ? 80 : hitDamage;
            MathUtil.points += 10 * damage;
            Effects.hit(other.x, other.y - 8);
            int hp = other.type != 36 ? (other.hp -= damage)
                    : stageId == 3 ? (stage3BossHp -= damage) : stageId == 7 ? (stage7BossHp -= damage) : (stage15BossHp -= damage);
            if (hp <= 0) {
                killCount++;
                foesLeft--;
                MathUtil.points += 1000;
                medals += 10;
                if (other.type == 36) {
                    bossDefeated = true;
                    medals += 90;
                }
                GameData.medalText = Integer.toString(Screen.medals + medals);
                other.setFlag(16, true);
                stage.queueRemoval(slot);
            }
            return true;
        }
        if (isFoe(source) && other == player && hurtTimer == 0) {
            GameData.hp -= touchDamage(source);
            hurtTimer = 10;
            return true;
        }
        return false;
    }

    /** After a cut-scene the view goes back to the player, and its trigger is spent. */
    public void endCutScene(Sprite tracked) {
        if (tracked != null) tracked.setFlag(16, true);
        StageScene.scrollTo(player.x, player.y);
    }

    /**
     * Puts the present line of the cut-scene's dialogue in the box. A line may start with a mark:
     * '1' to '4' shows that key's picture over the scene (overlayKey), 'a' to 'd' gives the line to
     * speaker 0 to 3 in the speech box; other lines go in the dialog box.
     */
    public void advanceScript() {
        if (dialogIndex >= dialogLines.length) return;
        String line = dialogLines[dialogIndex];
        char mark = line.length() > 0 ? line.charAt(0) : ' ';
        overlayKey = mark >= '1' && mark <= '4' ? mark : -1;
        dialogStyle = mark >= 'a' && mark <= 'd' ? 2 : 1;
        if (dialogStyle == 2) GameData.speakerIndex = mark - 'a';
        GameData.dialogText = overlayKey != -1 || dialogStyle == 2 ? line.substring(1) : line;
    }
}
