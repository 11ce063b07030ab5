package app.game;

import static org.junit.Assert.assertEquals;

import app.state.GameMain;

import org.microemu.app.Headless;

/** Starts program A in MicroEmulator inside the test JVM and presses keys on its canvas. */
public final class ProgramA {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** Starts the MIDlet and waits for the title screen. */
    public static void start() {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "app.game.GameAppBase"});
        waitState(2);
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

    /** Waits until GameMain shows state, failing after ten seconds. */
    public static void waitState(int state) {
        for (int i = 0; i < 100 && !(GameMain.activeState == state && GameCanvas.instance != null); i++) sleep(100);
        assertEquals("state", state, GameMain.activeState);
    }

    /** From the title, opens the menu and selects entry item (0 continue, 1 new game, ... 5 exit). */
    public static void menu(int item) {
        press(FIRE);
        sleep(1200);
        for (int i = 0; i < item; i++) press(DOWN);
        press(FIRE);
    }

    /** A static field of the program, private ones included. */
    public static Object field(Class type, String name) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(name);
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
