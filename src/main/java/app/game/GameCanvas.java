/*
 * Full-screen canvas that runs the game loop on its own thread and passes paint and key events to
 * Painter, KeyInput and GameMain. Each loop pass advances the frame counter, ages cached images,
 * updates the game, repaints synchronously, clears the last key and then paces itself to about 100
 * ms per frame. When MathUtil.exitRequested is set the loop ends and the MIDlet is destroyed.
 * hideNotify stops sound and held keys and parks the game in state -2, remembering the state to
 * return to.
 */
package app.game;

import app.ImageCache;
import app.KeyInput;
import app.MathUtil;
import app.Painter;

import app.state.GameMain;
import app.state.GameScreen;
import app.state.SoundManager;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
    private GameAppBase parentApp = null;
    public static GameCanvas instance;
    private long frameStart;
    private long lastFrameTime = 0L;
    private long frameDelta;
    private int lastKey;

    protected GameCanvas(GameAppBase app) {
        (new Thread(this)).start();
        this.setFullScreenMode(true);
        this.parentApp = app;
        instance = this;
    }

    public final void paint(Graphics graphics) {
        // Painter must hold this Graphics before GameMain.paint draws through it.
        Painter.setGraphics(graphics);
        MathUtil.clipToScreen(graphics);
        GameMain.paint();
    }

    public final void keyPressed(int keyCode) {
        // Action 1 marks a press; keyReleased passes 2 for a release.
        KeyInput.handleKey(keyCode, keyCode,1);
        this.lastKey = keyCode;
        GameMain.handleInput();
    }

    public final void keyReleased(int keyCode) {
        // Releasing any key clears isSaveReady.
        GameMain.isSaveReady = false;
        KeyInput.handleKey(keyCode, keyCode,2);
        this.lastKey = keyCode;
    }

    public final void run() {
        final int MS_PER_FRAME = 100;

        try {
            while(!MathUtil.exitRequested) {
                ++MathUtil.frameCounter;
                ImageCache.tickAges();
                GameMain.update();
                this.repaint();
                this.serviceRepaints();
                // Cleared after the repaint, so a key is seen by one update and paint only and
                // does not carry into the next frame.
                KeyInput.lastKey = 0;
                this.frameStart = GameScreen.now();
                this.frameDelta = this.frameStart - this.lastFrameTime;
                // frameDelta is the time spent on this frame's work: 30 ms sleeps 70 ms, while 120
                // ms only yields.
                if(this.frameDelta < MS_PER_FRAME) {
                    try {
                        Thread.sleep(MS_PER_FRAME - this.frameDelta);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Thread.yield();
                }
                // The next frame's work is timed from here, so the sleep is not counted in it.
                this.lastFrameTime = GameScreen.now();
            }

            this.parentApp.notifyDestroyed();
        } catch(Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * For each listed state, resumeState becomes the active state; states 7, 15 and any others
     * leave resumeState at its earlier value. activeState then becomes -2 whatever it was.
     */
    public final void hideNotify() {
        KeyInput.heldKeyCount = 0;
        SoundManager.stopSound();
        switch(GameMain.activeState) {
            case 9:
                GameMain.resumeState = 9;
                break;
            case 10:
                GameMain.resumeState = 10;
                break;
            case 11:
                GameMain.resumeState = 11;
                break;
            case 12:
                GameMain.resumeState = 12;
                break;
            case 13:
                GameMain.resumeState = 13;
                break;
            case 14:
                GameMain.resumeState = 14;
                break;
            case 16:
                GameMain.resumeState = 16;
                break;
            case 17:
                GameMain.resumeState = 17;
                break;
            case 18:
                GameMain.resumeState = 18;
                break;
            case 19:
                GameMain.resumeState = 19;
                break;
            case 20:
                GameMain.resumeState = 20;
                break;
            case 21:
                GameMain.resumeState = 21;
                break;
            case 22:
                GameMain.resumeState = 22;
                break;
            case 0:
                GameMain.resumeState = 0;
                break;
            case 1:
                GameMain.resumeState = 1;
                break;
            case 2:
                GameMain.resumeState = 2;
                break;
            case 3:
                GameMain.resumeState = 3;
                break;
            case 4:
                GameMain.resumeState = 4;
                break;
            case 5:
                GameMain.resumeState = 5;
                break;
            case 6:
                GameMain.resumeState = 6;
                break;
            case 8:
                GameMain.resumeState = 8;
        }

        GameMain.activeState = -2;
    }
}
