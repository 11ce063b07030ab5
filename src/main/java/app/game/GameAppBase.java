/*
 * Entry point of the MIDlet. The first startApp starts the GameScreen thread and counts the start;
 * each later startApp goes to resumeGame, which does nothing here. showCanvas, reached through
 * initGame, creates the GameCanvas and makes it the current display.
 */
package app.game;

import app.state.GameScreen;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameAppBase extends MIDlet {
     private static GameAppBase instance;
    private static GameCanvas canvas;
    public static int startCount = 0;

    public GameAppBase() {
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }

    protected void pauseApp() {
    }

    protected void startApp() throws MIDletStateChangeException {
        // startCount tells the first launch apart from a restart after pauseApp.
        if(startCount == 0) {
            new GameScreen(this).startThread();
            ++startCount;
        } else {
            resumeGame();
        }
    }

    public void showCanvas() {
        instance = this;
        // The GameCanvas constructor starts its own loop thread, so the game loop begins here.
        canvas = new GameCanvas(this);
        Display.getDisplay(instance).setCurrent(canvas);
    }

    public void resumeGame() throws MIDletStateChangeException {
    }

    public void initGame() {
        showCanvas();
    }

    public void resume() {
        try {
            resumeGame();
        } catch (MIDletStateChangeException e) {
            e.printStackTrace();
        }
    }
}
