package prividex;

import static org.junit.Assert.assertEquals;

import app.font.Sprite;
import game2.GameScreen;

import java.lang.reflect.Field;

import org.microemu.app.Headless;

/** Starts program B in MicroEmulator inside the test JVM and presses keys and taps its canvas. */
public final class ProgramB {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** Starts the MIDlet at 240x320; Headless.main returns once it runs. */
    public static void launch() {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320",
                "prividex.GameAppBase"});
    }

    /** Starts the MIDlet and waits through the logos for the sound prompt. */
    public static void start() {
        launch();
        waitState(7);
    }

    /** Starts the program, answers the sound prompt and opens the title's menu. */
    public static void title(int soundKey) {
        start();
        press(soundKey);
        waitState(2);
        press(FIRE);
        ready();
    }

    /** Waits until the title's menu takes keys: its title and knife animations have finished. */
    public static void ready() {
        for (int i = 0; i < 100 && !(((Sprite) screenField("titleSprite")).finished && ((Sprite) screenField("knifeSprite")).finished); i++)
            sleep(100);
    }

    /** From the open title menu, selects entry item (without a save: 0 new game, 1 continue, ... 5 exit). */
    public static void menu(int item) {
        for (int i = 0; i < item; i++) {
            press(DOWN);
            ready();
        }
        press(FIRE);
    }

    /** Presses and releases a key as the phone does, then gives the game two ticks. */
    public static void press(int key) {
        GameCanvas.instance.keyPressed(key);
        GameCanvas.instance.keyReleased(key);
        sleep(200);
    }

    /** Holds a key down for ms milliseconds. */
    public static void hold(int key, long ms) {
        GameCanvas.instance.keyPressed(key);
        sleep(ms);
        GameCanvas.instance.keyReleased(key);
        sleep(100);
    }

    /** Touches the screen at (x, y) and lifts. */
    public static void tap(int x, int y) {
        GameCanvas.instance.pointerPressed(x, y);
        GameCanvas.instance.pointerReleased(x, y);
        sleep(200);
    }

    /** Waits until GameScreen shows state, failing after ten seconds. */
    public static void waitState(int state) {
        for (int i = 0; i < 100 && !(GameScreen.state == state && GameCanvas.instance != null); i++) sleep(100);
        assertEquals("state", state, GameScreen.state);
    }

    /** A private static field of GameScreen, such as the help page. */
    public static Object screenField(String name) {
        try {
            Field f = GameScreen.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
