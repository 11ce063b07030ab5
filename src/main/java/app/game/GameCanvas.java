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
        Painter.setGraphics(graphics);
        MathUtil.drawOverlay(graphics);
        GameMain.paint();
    }

    public final void keyPressed(int keyCode) {
        KeyInput.handleKey(keyCode, keyCode,1);
        this.lastKey = keyCode;
        GameMain.handleInput();
    }

    public final void keyReleased(int keyCode) {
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
                KeyInput.lastKey = 0;
                this.frameStart = GameScreen.now();
                this.frameDelta = this.frameStart - this.lastFrameTime;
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

    public final void hideNotify() {
        KeyInput.keyHistoryLength = 0;
        SoundManager.stopSound();
        switch(GameMain.activeState) {
            case '\t':
                GameMain.currentState = 9;
                break;
            case '\n':
                GameMain.currentState = 10;
                break;
            case '\u000b':
                GameMain.currentState = 11;
                break;
            case '\f':
                GameMain.currentState = 12;
                break;
            case '\r':
                GameMain.currentState = 13;
                break;
            case '\u000e':
                GameMain.currentState = 14;
                break;
            case '\u0010':
                GameMain.currentState = 16;
                break;
            case '\u0011':
                GameMain.currentState = 17;
                break;
            case '\u0012':
                GameMain.currentState = 18;
                break;
            case '\u0013':
                GameMain.currentState = 19;
                break;
            case '\u0014':
                GameMain.currentState = 20;
                break;
            case '\u0015':
                GameMain.currentState = 21;
                break;
            case '\u0016':
                GameMain.currentState = 22;
                break;
            case '\u0000':
                GameMain.currentState = 0;
                break;
            case '\u0001':
                GameMain.currentState = 1;
                break;
            case '\u0002':
                GameMain.currentState = 2;
                break;
            case '\u0003':
                GameMain.currentState = 3;
                break;
            case '\u0004':
                GameMain.currentState = 4;
                break;
            case '\u0005':
                GameMain.currentState = 5;
                break;
            case '\u0006':
                GameMain.currentState = 6;
                break;
            case '\b':
                GameMain.currentState = 8;
        }

        GameMain.activeState = -2;
    }
}
