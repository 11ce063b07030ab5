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
        MathUtil.clipToScreen(graphics);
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
        KeyInput.heldKeyCount = 0;
        SoundManager.stopSound();
        switch(GameMain.activeState) {
            case 9:
                GameMain.currentState = 9;
                break;
            case 10:
                GameMain.currentState = 10;
                break;
            case 11:
                GameMain.currentState = 11;
                break;
            case 12:
                GameMain.currentState = 12;
                break;
            case 13:
                GameMain.currentState = 13;
                break;
            case 14:
                GameMain.currentState = 14;
                break;
            case 16:
                GameMain.currentState = 16;
                break;
            case 17:
                GameMain.currentState = 17;
                break;
            case 18:
                GameMain.currentState = 18;
                break;
            case 19:
                GameMain.currentState = 19;
                break;
            case 20:
                GameMain.currentState = 20;
                break;
            case 21:
                GameMain.currentState = 21;
                break;
            case 22:
                GameMain.currentState = 22;
                break;
            case 0:
                GameMain.currentState = 0;
                break;
            case 1:
                GameMain.currentState = 1;
                break;
            case 2:
                GameMain.currentState = 2;
                break;
            case 3:
                GameMain.currentState = 3;
                break;
            case 4:
                GameMain.currentState = 4;
                break;
            case 5:
                GameMain.currentState = 5;
                break;
            case 6:
                GameMain.currentState = 6;
                break;
            case 8:
                GameMain.currentState = 8;
        }

        GameMain.activeState = -2;
    }
}
