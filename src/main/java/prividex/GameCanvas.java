package prividex;

import app.ImageCache;
import app.MathUtil;
import app.font.Graphics2;
import app.font.KeyInput;
import app.font.ResourceLoader;

import game2.Effects;
import game2.GameCanvas2;
import game2.GameData;
import game2.GameScreen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen MIDP canvas that owns the game loop. run steps the state machine in game2.GameScreen
 * once per frame, repaints, and sleeps to pad short frames toward 100 ms. Key and pointer events
 * are passed into KeyInput. State 255 loads the images for savedState and switches to it once they
 * have all loaded.
 */
public final class GameCanvas extends Canvas implements Runnable {

    // ---- Fields ----
    private GameAppBase app = null;
    /**
     * This refers to the most recently constructed canvas.
     */
    public static GameCanvas instance;
    /**
     * The thread is created with this canvas as its Runnable, so the loop in run executes on it.
     */
    private Thread gameThread = new Thread(this);

    private long currentTime;
    private long lastTime = 0;

    /**
     * Milliseconds between the current and the previous frame stamp, used to size the sleep.
     */
    private long frameDelta;
    /**
     * The key code mapped from the last pointer press, so that the later release sends the same
     * code.
     */
    private int lastKeyCode;
    private int keyCode;


    // ---- Canvas Impl ----
    protected GameCanvas(GameAppBase app) {
        // The thread starts before app and instance are assigned. run reads app only after its
        // loop has ended.
        gameThread.start();
        // The canvas asks for full-screen mode, so the drawn area is the whole display.
        setFullScreenMode(true);
        this.app = app;
        instance = this;
    }

    public final void paint(Graphics graphics) {
        // When checkChecksum4 returns true, this frame is left undrawn.
        if (GameCanvas2.checkChecksum4()) {
            return;
        }

        // paint runs on the MIDP event thread. run forces it through serviceRepaints once per
        // frame, and these three calls always run in this order, with GameScreen.paint last.
        Graphics2.paint(graphics);

        MathUtil.drawOverlay(graphics);

        game2.GameScreen.paint();
    }

    /**
     * Key events arrive on the MIDP event thread while run executes on the game thread. handleKey
     * receives 1 for a press and 2 for a release, and handleInput is called only for presses.
     */
    public final void keyPressed(int key) {
        KeyInput.handleKey(key, key, 1);
        keyCode = key;
        game2.GameScreen.update();
    }

    public final void keyReleased(int key) {
        // musicOn is cleared on every key release, before the release is passed on.
        game2.GameScreen.musicOn = false;
        KeyInput.handleKey(key, key, 2);
        keyCode = key;
    }

    /**
     * Touch input is mapped to a key code and replayed through keyPressed. lastKeyCode remembers
     * it, so pointerReleased releases the same code wherever the pointer is lifted.
     */
    protected final void pointerPressed(int x, int y) {
        lastKeyCode = game2.GameCanvas.getKeyAt(x, y);
        System.out.println("X = " + this.lastKeyCode);
        keyPressed(lastKeyCode);
        System.out.println("KEYCODEx:" + x);
        System.out.println("KEYCODEy:" + y);
    }

    protected final void pointerReleased(int x, int y) {
        keyReleased(lastKeyCode);
    }

    protected final void pointerDragged(int x, int y) {
        // This local shadows the keyCode field, which is not changed here. Moving onto a different
        // key area sends only a release of the first key, with no press for the new area.
        // lastKeyCode keeps the first key, and pointerReleased releases that code when the pointer
        // is lifted.
        int keyCode = game2.GameCanvas.getKeyAt(x, y);
        if (lastKeyCode != keyCode) {
            keyReleased(lastKeyCode);
        }
        System.out.println("X = " + this.lastKeyCode);
    }

    public final void run() {
        if (!gameThread.isAlive()) {
            gameThread.start();
        }

        try {
            while (!MathUtil.exitRequested) {
                if (!gameThread.isAlive()) {
                    gameThread.start();
                }
                // Update global tick counter
                MathUtil.frameCounter++;

                // frameCounter counts every pass of the loop, including passes where the current
                // state has no case. ImageCache.tickAges runs before the state dispatch on every frame,
                // whatever the state.
                ImageCache.tickAges();

                // State machine dispatch
                switch (game2.GameScreen.state) {
                    // State -1 hands over through changeState(0) on its first dispatched frame.
                    case -1:
                        game2.GameScreen.changeState(0);
                        break;

                    case 0:
                        // cursorStageD counts intro frames. It is copied into savedStageA, which
                        // is advanced by one and written back, so each frame adds one: 0, 1, 2, up
                        // to 12.
                        int introStep = game2.GameScreen.cursorStageD;
                        game2.GameScreen.savedStageA = introStep;

                        // The combined test holds only at 12. There savedStageA is set to 11, so
                        // the increment below gives 11 + 1 = 12 and the counter stays at 12
                        // instead of passing it.
                        if (introStep >= 0 && introStep <= 12 && introStep == 12) {
                            // Free the intro image and switch to state 1
                            game2.GameScreen.introImage = null;
                            // Dropping the reference held here and requesting a collection lets
                            // the image memory be reclaimed before the next screen's images load.
                            // System.gc is only a request to the VM.
                            System.gc();
                            game2.GameScreen.changeState(1);
                            game2.GameScreen.savedStageA = 11;
                        }
                        introStep = ++game2.GameScreen.savedStageA;
                        game2.GameScreen.cursorStageD = introStep;
                        break;

                    case 1:
                        // savedStageB counts logo frames through savedStageC, one per frame, in
                        // the same way as the intro counter.
                        int logoStep = game2.GameScreen.savedStageB;
                        game2.GameScreen.savedStageC = logoStep;

                        // This holds only at 35. savedStageC is set to 29, so the increment below
                        // leaves savedStageB at 30. If this state runs again, the count goes 30,
                        // 31 up to 35, and this block fires again every six frames.
                        if (logoStep >= 0 && logoStep <= 35 && logoStep == 35) {
                            // Free the title logo and switch to state 7
                            game2.GameCanvas.loadMusic();
                            // loadMusic is called before the logo is released and the state changes
                            // to 7.
                            game2.GameScreen.titleLogo = null;
                            System.gc();
                            game2.GameScreen.changeState(7);
                            game2.GameScreen.savedStageC = 29;
                        }
                        logoStep = ++game2.GameScreen.savedStageC;
                        game2.GameScreen.savedStageB = logoStep;
                        break;

                    case 2:
                        // savedStageD is the step counter, advanced through savedStageE. Steps 1
                        // to 5 update savedStageF. Steps 0 and 6 start the music, and steps
                        // 11 and 16 send the counter back to 6.
                        int stageStep = game2.GameScreen.savedStageD;
                        game2.GameScreen.savedStageE = stageStep;

                        if (stageStep < 1 || stageStep > 5) {
                            // Step 0 starts the music once, and the counter then moves on
                            // to 1.
                            if (stageStep == 0) {
                                game2.GameCanvas.playMusic();
                            } else if (stageStep == 6) {
                                // At step 6 savedStageE is set to 5, so the increment gives 6
                                // again. The counter stays at 6, and playMusic is called on
                                // every frame from then on.
                                if (stageStep == 6) game2.GameScreen.savedStageE = 5;
                                game2.GameCanvas.playMusic();
                            } else if (stageStep >= 7 && stageStep <= 11) {
                                // Steps 7 to 10 only advance. At 11 the counter returns to 6 (5 +
                                // 1).
                                if (stageStep == 11) {
                                    game2.GameScreen.savedStageE = 5;
                                }
                            } else if (stageStep >= 12 && stageStep <= 16) {
                                // Steps 12 to 15 only advance. At 16 the value left is 5, so the
                                // counter returns to 6. Negative steps and steps above 16 only
                                // advance.
                                if (stageStep == 16) {
                                    game2.GameScreen.savedStageE = 15;
                                    game2.GameScreen.savedStageE = 5;
                                }
                            }
                        } else {
                            // Step 1 restarts savedStageF from 357 each time the counter reaches
                            // 1, before the first MathUtil.approach call of the run.
                            if (stageStep == 1) {
                                game2.GameScreen.savedStageF = 357;
                            }
                            // The previous savedStageF is passed in with the constants 127 and
                            // -46, and the result replaces it on each step from 1 to 5.
                            game2.GameScreen.savedStageF = MathUtil.approach(game2.GameScreen.savedStageF, 127, -46);
                        }
                        stageStep = ++game2.GameScreen.savedStageE;
                        game2.GameScreen.savedStageD = stageStep;
                        break;

                    case 13:
                        // dataCursorA is the step counter, advanced through dataCursorB.
                        // dataCursorC passes through MathUtil.approach on each step from 0 to 78.
                        // Outside that range only the counter moves.
                        int dataStep = game2.GameScreen.dataCursorA;
                        game2.GameScreen.dataCursorB = dataStep;

                        if (dataStep >= 0 && dataStep <= 78) {
                            // Step 0 restarts dataCursorC from 31 before it is passed to
                            // MathUtil.approach with -116 and -1.
                            if (dataStep == 0) {
                                game2.GameScreen.dataCursorC = 31;
                            } else if (dataStep == 78) {
                                // At 78 dataCursorB is set to 77, so the increment gives 78 again.
                                // The counter stays at 78, and MathUtil.approach keeps running once
                                // per frame.
                                game2.GameScreen.dataCursorB = 77;
                            }
                            game2.GameScreen.dataCursorC = MathUtil.approach(game2.GameScreen.dataCursorC, -116, -1);
                        }
                        dataStep = ++game2.GameScreen.dataCursorB;
                        game2.GameScreen.dataCursorA = dataStep;
                        break;

                    case 14:
                        // checkCheat runs on every frame for as long as the state stays 14.
                        game2.GameCanvas.checkCheat();
                        break;

                    case 17:
                        // Load the game image assets over several frames
                        long loadStep = ++GameData.loadProgress;
                        // loadProgress counts the frames spent in state 17, starting from the 0 set
                        // by the state 255 pass for screen 17. Step 1 creates the loader objects,
                        // steps 2 to 4 each call load() on one group, and step 5 moves on to state
                        // 18. The work is spread over five frames, and the loop repaints between
                        // them. The load() results are not checked in this state.
                        if (loadStep == 1L) {
                            game2.GameScreen.hudBannerX = ResourceLoader.load("plane");
                            game2.GameScreen.ornamentLeft = ResourceLoader.load("l_r_lineFrame");
                            game2.GameScreen.ornamentShort = ResourceLoader.load("u_d_lineFrame");
                            game2.GameScreen.arrowLeft = ResourceLoader.load("lineFrame1");
                            game2.GameScreen.pageArrow = ResourceLoader.load("lineFrame2");
                            game2.GameScreen.menuBackdrop = ResourceLoader.load("ninu");
                            game2.GameScreen.weaponIconOne = ResourceLoader.load("fireMonster");
                            game2.GameScreen.weaponIconTwo = ResourceLoader.load("Dand");
                            game2.GameScreen.weaponIconThree = ResourceLoader.load("boss2");
                            game2.GameScreen.weaponIconFour = ResourceLoader.load("BOSS3");
                            game2.GameScreen.spareIconB = ResourceLoader.load("7_1");
                            game2.GameScreen.loadingOverlay = ResourceLoader.load("7_2");
                            game2.GameScreen.loadingIcon = ResourceLoader.load("5_1");
                            game2.GameScreen.spareIconD = ResourceLoader.load("9_1");
                            game2.GameScreen.spareIconA = ResourceLoader.load("5_2");
                            game2.GameScreen.spareIconC = ResourceLoader.load("9_2");
                            game2.GameScreen.hudHeader = ResourceLoader.load("red_ghost_ui");
                            game2.GameScreen.hpBarFrame = ResourceLoader.load("bood");
                            game2.GameScreen.backButton = ResourceLoader.load("back");
                            game2.GameScreen.footerLabel = ResourceLoader.load("backMenu");
                            game2.GameScreen.menuTitle = ResourceLoader.load("setup");
                            game2.GameScreen.heroFrame = ResourceLoader.load("game");
                            game2.GameScreen.arrowToggle = ResourceLoader.load("arrow");
                            game2.GameScreen.rankBgLeft = ResourceLoader.load("task");
                            game2.GameScreen.bannerRight = ResourceLoader.load("complete");
                            game2.GameScreen.hpTickMark = ResourceLoader.load("star_ui");
                            game2.GameScreen.navButton = ResourceLoader.load("horn");
                            game2.GameScreen.sideBanner = ResourceLoader.load("hill1");
                            game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                            game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                            game2.GameScreen.infoPanel = ResourceLoader.load("bgLeft");
                            game2.GameScreen.scorePanel = ResourceLoader.load("bgRight");
                        } else if (loadStep == 2L) {
                            // Step 2 needs the objects created in step 1. bodyFont is not created
                            // there and must already hold an object.
                            game2.GameScreen.hudBannerX.load();
                            game2.GameScreen.ornamentShort.load();
                            game2.GameScreen.ornamentLeft.load();
                            game2.GameScreen.pageArrow.load();
                            game2.GameScreen.arrowLeft.load();
                            game2.GameScreen.menuBackdrop.load();
                            game2.GameScreen.bodyFont.load();
                        } else if (loadStep == 3L) {
                            game2.GameScreen.weaponIconOne.load();
                            game2.GameScreen.weaponIconTwo.load();
                            game2.GameScreen.weaponIconThree.load();
                            game2.GameScreen.weaponIconFour.load();
                            game2.GameScreen.spareIconB.load();
                            game2.GameScreen.loadingOverlay.load();
                            game2.GameScreen.loadingIcon.load();
                            game2.GameScreen.spareIconD.load();
                            game2.GameScreen.spareIconA.load();
                            game2.GameScreen.spareIconC.load();
                        } else if (loadStep == 4L) {
                            // NUM_FONT, hitAnim and goAnim are not created in step 1 and must
                            // already hold objects. Some images created in step 1 (navButton,
                            // sideBanner and the four bg panels) get no load() call in steps 2 to
                            // 4.
                            game2.GameScreen.hudHeader.load();
                            game2.GameScreen.NUM_FONT.load();
                            game2.GameScreen.hpBarFrame.load();
                            game2.GameScreen.hitAnim.loadAnimation();
                            game2.GameScreen.backButton.load();
                            game2.GameScreen.footerLabel.load();
                            game2.GameScreen.menuTitle.load();
                            game2.GameScreen.heroFrame.load();
                            game2.GameScreen.arrowToggle.load();
                            game2.GameScreen.goAnim.loadAnimation();
                            game2.GameScreen.rankBgLeft.load();
                            game2.GameScreen.bannerRight.load();
                            game2.GameScreen.hpTickMark.load();
                        }
                        // This is a separate if rather than another else-if; at step 5 no load
                        // group runs. If loadProgress is already past 5 when this state runs, none of
                        // the branches fires.
                        if (loadStep == 5L) {
                            game2.GameScreen.changeState(18);
                            // Effects.init runs after changeState(18) on the same frame, before any
                            // dispatch of state 18.
                            Effects.init();
                        }
                        break;

                    case 18:
                        // engine.update runs only while transitionStep is between 0 and 5. Outside
                        // that range state 18 does nothing on its frames. Loading screen 17 resets
                        // transitionStep to 0.
                        if (game2.GameScreen.transitionStep >= 0 && game2.GameScreen.transitionStep <= 5) {
                            game2.GameCanvas.engine.update();
                        }
                        break;

                    case 255:
                        // Resource loading / transition state
                        if (game2.GameScreen.stateTimer == 1) {
                            // Runs only on the frame where stateTimer is 1, so the release is not
                            // repeated while the loads below are retried on later frames.
                            ImageCache.clearAll();
                        }

                        // Starts true so that a savedState with no case below, and case 17, which
                        // never assigns it, finishes on the first pass and switches straight to
                        // savedState.
                        boolean loaded = true;

                        // savedState chooses which screen's images are loaded. The same value
                        // becomes GameScreen.state once they have all reported loaded.
                        switch (game2.GameScreen.savedState) {
                            case 0:
                                game2.GameScreen.introImage = ResourceLoader.load("logo_0");
                                // A new loader object for logo_0 is created on every pass. loaded
                                // follows its load() result alone.
                                loaded = game2.GameScreen.introImage.load();
                                break;

                            case 1:
                                // startGame runs once, on the first pass in state 255, even if
                                // logo_1 needs several passes to load.
                                if (game2.GameScreen.stateTimer == 1) {
                                    game2.GameCanvas.startGame();
                                }
                                game2.GameScreen.titleLogo = ResourceLoader.load("logo_1");
                                loaded = game2.GameScreen.titleLogo.load();
                                break;

                            case 2:
                                // The four fields checked below are not assigned in this case, so
                                // they must hold objects once loadMenuImages returns.
                                GameScreen.loadMenuImages();
                                // The images are joined with the non-short-circuit & so that
                                // load() is called on every one of them on every pass, even after
                                // an earlier one has returned false. With && the images after the
                                // first unfinished one would not be asked to load on that pass.
                                // loaded is true only when every call returns true on the same
                                // pass.
                                loaded = (game2.GameScreen.mask.load()
                                           & game2.GameScreen.knifeAnim.loadAnimation()
                                           & game2.GameScreen.pressAnyKey.load()
                                           & game2.GameScreen.titleAnim.loadAnimation());
                                break;

                            // Cases 3 to 23 rebuild a shared frame set (wheat, the four lineFrame
                            // parts, mostly softKeyFrame, hill1, the four bg panels, and usually
                            // horn, hummer and redStar) together with the screen's own images.
                            // Every field checked below is assigned again here, so the set does
                            // not depend on which screen came before. The ResourceLoader.load
                            // calls run again on every pass until loaded turns true, so each retry
                            // works on the objects returned on that pass.
                            case 3:
                                game2.GameScreen.navButton = ResourceLoader.load("horn");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.logoTitle = ResourceLoader.load("wheat");
                                game2.GameScreen.ornamentLeft = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.ornamentShort = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.arrowLeft = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.pageArrow = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.softKeyLeftAlt = ResourceLoader.load("9");
                                game2.GameScreen.softKeyRightAlt = ResourceLoader.load("10");
                                game2.GameScreen.menuHeadLeft = ResourceLoader.load("guan");
                                game2.GameScreen.menuHeadRight = ResourceLoader.load("yu");
                                game2.GameScreen.sideBanner = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.infoPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.scorePanel = ResourceLoader.load("bgRight");
                                // bodyFont is checked here but never assigned in this method, so
                                // it must already hold an object before this state is entered. The
                                // same precondition applies in every case below that checks it.
                                loaded = (game2.GameScreen.logoTitle.load()
                                           & game2.GameScreen.ornamentLeft.load()
                                           & game2.GameScreen.ornamentShort.load()
                                           & game2.GameScreen.arrowLeft.load()
                                           & game2.GameScreen.pageArrow.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeftAlt.load()
                                           & game2.GameScreen.softKeyRightAlt.load()
                                           & game2.GameScreen.menuHeadLeft.load()
                                           & game2.GameScreen.menuHeadRight.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.navButton.load()
                                           & game2.GameScreen.sideBanner.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.infoPanel.load()
                                           & game2.GameScreen.scorePanel.load());
                                break;

                            case 4:
                                game2.GameScreen.littleRedStar = ResourceLoader.load("littleRedStar");
                                game2.GameScreen.navButton = ResourceLoader.load("horn");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.logoTitle = ResourceLoader.load("wheat");
                                game2.GameScreen.ornamentLeft = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.ornamentShort = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.arrowLeft = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.pageArrow = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.softKeyLeftAlt = ResourceLoader.load("9");
                                game2.GameScreen.softKeyRightAlt = ResourceLoader.load("10");
                                game2.GameScreen.menuTitle = ResourceLoader.load("setup");
                                game2.GameScreen.arrowToggle = ResourceLoader.load("arrow");
                                game2.GameScreen.sideBanner = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.infoPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.scorePanel = ResourceLoader.load("bgRight");
                                loaded = (game2.GameScreen.logoTitle.load()
                                           & game2.GameScreen.ornamentLeft.load()
                                           & game2.GameScreen.ornamentShort.load()
                                           & game2.GameScreen.arrowLeft.load()
                                           & game2.GameScreen.pageArrow.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeftAlt.load()
                                           & game2.GameScreen.softKeyRightAlt.load()
                                           & game2.GameScreen.menuTitle.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.arrowToggle.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.navButton.load()
                                           & game2.GameScreen.sideBanner.load()
                                           & game2.GameScreen.littleRedStar.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.infoPanel.load()
                                           & game2.GameScreen.scorePanel.load());
                                break;

                            case 5:
                                game2.GameScreen.navButton = ResourceLoader.load("horn");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.logoTitle = ResourceLoader.load("wheat");
                                game2.GameScreen.ornamentLeft = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.ornamentShort = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.arrowLeft = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.pageArrow = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.softKeyLeftAlt = ResourceLoader.load("9");
                                game2.GameScreen.softKeyRightAlt = ResourceLoader.load("10");
                                game2.GameScreen.helpHeadLeft = ResourceLoader.load("bang");
                                game2.GameScreen.helpGlyphRight = ResourceLoader.load("zhu");
                                game2.GameScreen.sideBanner = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.infoPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.scorePanel = ResourceLoader.load("bgRight");
                                loaded = (game2.GameScreen.logoTitle.load()
                                           & game2.GameScreen.ornamentLeft.load()
                                           & game2.GameScreen.ornamentShort.load()
                                           & game2.GameScreen.arrowLeft.load()
                                           & game2.GameScreen.pageArrow.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeftAlt.load()
                                           & game2.GameScreen.softKeyRightAlt.load()
                                           & game2.GameScreen.helpHeadLeft.load()
                                           & game2.GameScreen.helpGlyphRight.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.navButton.load()
                                           & game2.GameScreen.sideBanner.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.infoPanel.load()
                                           & game2.GameScreen.scorePanel.load());
                                break;

                            case 6:
                                game2.GameScreen.navButton = ResourceLoader.load("horn");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.logoTitle = ResourceLoader.load("wheat");
                                game2.GameScreen.ornamentLeft = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.ornamentShort = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.arrowLeft = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.pageArrow = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.softKeyLeftAlt = ResourceLoader.load("9");
                                game2.GameScreen.softKeyRightAlt = ResourceLoader.load("10");
                                game2.GameScreen.winTitle = ResourceLoader.load("win");
                                game2.GameScreen.gaugeFrame = ResourceLoader.load("frame_choose");
                                game2.GameScreen.tileBack = ResourceLoader.load("frame_Unchoose");
                                game2.GameScreen.stageMarkerIdle = ResourceLoader.load("unPassIcon_gray");
                                game2.GameScreen.stageMarkerLocked = ResourceLoader.load("unPassIcon");
                                game2.GameScreen.stageMarkerSelected = ResourceLoader.load("passIcon");
                                game2.GameScreen.weaponBadge = ResourceLoader.load("scrollTri");
                                game2.GameScreen.cursorIcon = ResourceLoader.load("scrollKey");
                                game2.GameScreen.arrowToggle = ResourceLoader.load("arrow");
                                game2.GameScreen.sideBanner = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.infoPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.scorePanel = ResourceLoader.load("bgRight");
                                // stageMarkerCleared is checked but not assigned in this case. Of
                                // the cases here, only case 14 assigns it, so it must already hold
                                // an object when this screen loads.
                                loaded = (game2.GameScreen.logoTitle.load()
                                           & game2.GameScreen.ornamentLeft.load()
                                           & game2.GameScreen.ornamentShort.load()
                                           & game2.GameScreen.arrowLeft.load()
                                           & game2.GameScreen.pageArrow.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeftAlt.load()
                                           & game2.GameScreen.softKeyRightAlt.load()
                                           & game2.GameScreen.winTitle.load()
                                           & game2.GameScreen.gaugeFrame.load()
                                           & game2.GameScreen.tileBack.load()
                                           & game2.GameScreen.stageMarkerIdle.load()
                                           & game2.GameScreen.stageMarkerCleared.load()
                                           & game2.GameScreen.stageMarkerLocked.load()
                                           & game2.GameScreen.stageMarkerSelected.load()
                                           & game2.GameScreen.weaponBadge.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.arrowToggle.load()
                                           & game2.GameScreen.cursorIcon.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.navButton.load()
                                           & game2.GameScreen.sideBanner.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.infoPanel.load()
                                           & game2.GameScreen.scorePanel.load());
                                break;

                            case 7:
                                game2.GameScreen.navButton = ResourceLoader.load("horn");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.logoTitle = ResourceLoader.load("wheat");
                                game2.GameScreen.ornamentLeft = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.ornamentShort = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.arrowLeft = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.pageArrow = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.soundHeadLeft = ResourceLoader.load("yin");
                                game2.GameScreen.soundHeadRight = ResourceLoader.load("xiao");
                                game2.GameScreen.softKeyLeft = ResourceLoader.load("7");
                                game2.GameScreen.softKeyRight = ResourceLoader.load("8");
                                game2.GameScreen.sideBanner = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.infoPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.scorePanel = ResourceLoader.load("bgRight");
                                loaded = (game2.GameScreen.logoTitle.load()
                                           & game2.GameScreen.ornamentLeft.load()
                                           & game2.GameScreen.ornamentShort.load()
                                           & game2.GameScreen.arrowLeft.load()
                                           & game2.GameScreen.pageArrow.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeft.load()
                                           & game2.GameScreen.softKeyRight.load()
                                           & game2.GameScreen.soundHeadLeft.load()
                                           & game2.GameScreen.soundHeadRight.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.navButton.load()
                                           & game2.GameScreen.sideBanner.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.infoPanel.load()
                                           & game2.GameScreen.scorePanel.load());
                                break;

                            case 8:
                                game2.GameScreen.navButton = ResourceLoader.load("horn");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.logoTitle = ResourceLoader.load("wheat");
                                game2.GameScreen.ornamentLeft = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.ornamentShort = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.arrowLeft = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.pageArrow = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.exitTitle = ResourceLoader.load("exit");
                                game2.GameScreen.softKeyLeft = ResourceLoader.load("7");
                                game2.GameScreen.softKeyRight = ResourceLoader.load("8");
                                game2.GameScreen.sideBanner = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.infoPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.scorePanel = ResourceLoader.load("bgRight");
                                loaded = (game2.GameScreen.logoTitle.load()
                                           & game2.GameScreen.ornamentLeft.load()
                                           & game2.GameScreen.ornamentShort.load()
                                           & game2.GameScreen.arrowLeft.load()
                                           & game2.GameScreen.pageArrow.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeft.load()
                                           & game2.GameScreen.softKeyRight.load()
                                           & game2.GameScreen.exitTitle.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.navButton.load()
                                           & game2.GameScreen.sideBanner.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.infoPanel.load()
                                           & game2.GameScreen.scorePanel.load());
                                break;

                            case 9:
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.logoTitle = ResourceLoader.load("wheat");
                                game2.GameScreen.ornamentLeft = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.ornamentShort = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.arrowLeft = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.pageArrow = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.softKeyLeftAlt = ResourceLoader.load("9");
                                game2.GameScreen.softKeyRightAlt = ResourceLoader.load("10");
                                game2.GameScreen.upgradeHeadLeft = ResourceLoader.load("sheng");
                                game2.GameScreen.upgradeHeadRight = ResourceLoader.load("ji");
                                game2.GameScreen.statIconG = ResourceLoader.load("luEff");
                                game2.GameScreen.statIconH = ResourceLoader.load("luConsum");
                                game2.GameScreen.statIconE = ResourceLoader.load("lu_plane");
                                game2.GameScreen.statNameIcon = ResourceLoader.load("luName");
                                game2.GameScreen.statBar = ResourceLoader.load("honor");
                                game2.GameScreen.littleRedStar = ResourceLoader.load("littleRedStar");
                                game2.GameScreen.navButton = ResourceLoader.load("horn");
                                game2.GameScreen.statIconA = ResourceLoader.load("lu_life");
                                game2.GameScreen.statIconB = ResourceLoader.load("lu_sword");
                                game2.GameScreen.statIconC = ResourceLoader.load("lu_gun");
                                game2.GameScreen.statIconD = ResourceLoader.load("lu_grenade");
                                game2.GameScreen.statIconF = ResourceLoader.load("lu_arrow");
                                game2.GameScreen.sideBanner = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.infoPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.scorePanel = ResourceLoader.load("bgRight");
                                // NUM_FONT is checked without being assigned in this case, so it
                                // must already hold an object.
                                loaded = (game2.GameScreen.logoTitle.load()
                                           & game2.GameScreen.ornamentLeft.load()
                                           & game2.GameScreen.ornamentShort.load()
                                           & game2.GameScreen.arrowLeft.load()
                                           & game2.GameScreen.pageArrow.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeftAlt.load()
                                           & game2.GameScreen.softKeyRightAlt.load()
                                           & game2.GameScreen.upgradeHeadLeft.load()
                                           & game2.GameScreen.upgradeHeadRight.load()
                                           & game2.GameScreen.statIconG.load()
                                           & game2.GameScreen.statIconH.load()
                                           & game2.GameScreen.statNameIcon.load()
                                           & game2.GameScreen.statIconE.load()
                                           & game2.GameScreen.statBar.load()
                                           & game2.GameScreen.NUM_FONT.load()
                                           & game2.GameScreen.littleRedStar.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.navButton.load()
                                           & game2.GameScreen.statIconA.load()
                                           & game2.GameScreen.statIconB.load()
                                           & game2.GameScreen.statIconC.load()
                                           & game2.GameScreen.statIconD.load()
                                           & game2.GameScreen.statIconF.load()
                                           & game2.GameScreen.sideBanner.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.infoPanel.load()
                                           & game2.GameScreen.scorePanel.load());
                                break;

                            case 10:
                                game2.GameScreen.navButton = ResourceLoader.load("horn");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.logoTitle = ResourceLoader.load("wheat");
                                game2.GameScreen.ornamentLeft = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.ornamentShort = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.arrowLeft = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.pageArrow = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.softKeyLeft = ResourceLoader.load("7");
                                game2.GameScreen.softKeyRight = ResourceLoader.load("8");
                                game2.GameScreen.upgradeHeadLeft = ResourceLoader.load("sheng");
                                game2.GameScreen.upgradeHeadRight = ResourceLoader.load("ji");
                                game2.GameScreen.sideBanner = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.infoPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.scorePanel = ResourceLoader.load("bgRight");
                                loaded = (game2.GameScreen.logoTitle.load()
                                           & game2.GameScreen.ornamentLeft.load()
                                           & game2.GameScreen.ornamentShort.load()
                                           & game2.GameScreen.arrowLeft.load()
                                           & game2.GameScreen.pageArrow.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeft.load()
                                           & game2.GameScreen.softKeyRight.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.navButton.load()
                                           & game2.GameScreen.upgradeHeadLeft.load()
                                           & game2.GameScreen.upgradeHeadRight.load()
                                           & game2.GameScreen.sideBanner.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.infoPanel.load()
                                           & game2.GameScreen.scorePanel.load());
                                break;

                            case 11:
                                game2.GameScreen.navButton = ResourceLoader.load("horn");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.logoTitle = ResourceLoader.load("wheat");
                                game2.GameScreen.ornamentLeft = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.ornamentShort = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.arrowLeft = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.pageArrow = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.softKeyLeftAlt = ResourceLoader.load("9");
                                game2.GameScreen.softKeyRightAlt = ResourceLoader.load("10");
                                game2.GameScreen.helpHeadLeft = ResourceLoader.load("bang");
                                game2.GameScreen.helpGlyphRight = ResourceLoader.load("zhu");
                                game2.GameScreen.sideBanner = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.infoPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.scorePanel = ResourceLoader.load("bgRight");
                                loaded = (game2.GameScreen.logoTitle.load()
                                           & game2.GameScreen.ornamentLeft.load()
                                           & game2.GameScreen.ornamentShort.load()
                                           & game2.GameScreen.arrowLeft.load()
                                           & game2.GameScreen.pageArrow.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeftAlt.load()
                                           & game2.GameScreen.softKeyRightAlt.load()
                                           & game2.GameScreen.helpHeadLeft.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.navButton.load()
                                           & game2.GameScreen.sideBanner.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.infoPanel.load()
                                           & game2.GameScreen.scorePanel.load());
                                break;

                            case 12:
                                game2.GameScreen.navButton = ResourceLoader.load("horn");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.logoTitle = ResourceLoader.load("wheat");
                                game2.GameScreen.ornamentLeft = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.ornamentShort = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.arrowLeft = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.pageArrow = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.softKeyLeftAlt = ResourceLoader.load("9");
                                game2.GameScreen.softKeyRightAlt = ResourceLoader.load("10");
                                game2.GameScreen.helpHeadLeft = ResourceLoader.load("bang");
                                game2.GameScreen.helpGlyphRight = ResourceLoader.load("zhu");
                                game2.GameScreen.sideBanner = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.infoPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.scorePanel = ResourceLoader.load("bgRight");
                                loaded = (game2.GameScreen.logoTitle.load()
                                           & game2.GameScreen.ornamentLeft.load()
                                           & game2.GameScreen.ornamentShort.load()
                                           & game2.GameScreen.arrowLeft.load()
                                           & game2.GameScreen.pageArrow.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeftAlt.load()
                                           & game2.GameScreen.softKeyRightAlt.load()
                                           & game2.GameScreen.helpHeadLeft.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.navButton.load()
                                           & game2.GameScreen.sideBanner.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.infoPanel.load()
                                           & game2.GameScreen.scorePanel.load());
                                break;

                            case 13:
                                game2.GameScreen.navButton = ResourceLoader.load("horn");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.logoTitle = ResourceLoader.load("wheat");
                                game2.GameScreen.ornamentLeft = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.ornamentShort = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.arrowLeft = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.pageArrow = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.pressAnyKey = ResourceLoader.load("pressanykey");
                                game2.GameScreen.bgFrame = ResourceLoader.load("bgFrame");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.sideBanner = ResourceLoader.load("hill1");
                                game2.GameScreen.levelTitleA = ResourceLoader.load("task_0");
                                game2.GameScreen.levelTitleB = ResourceLoader.load("task_1");
                                game2.GameScreen.levelTitleC = ResourceLoader.load("task_2");
                                game2.GameScreen.levelTitleD = ResourceLoader.load("task_3");
                                game2.GameScreen.levelTitleE = ResourceLoader.load("task_4");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.infoPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.scorePanel = ResourceLoader.load("bgRight");
                                loaded = (game2.GameScreen.logoTitle.load()
                                           & game2.GameScreen.ornamentLeft.load()
                                           & game2.GameScreen.ornamentShort.load()
                                           & game2.GameScreen.arrowLeft.load()
                                           & game2.GameScreen.pageArrow.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.pressAnyKey.load()
                                           & game2.GameScreen.bgFrame.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.navButton.load()
                                           & game2.GameScreen.sideBanner.load()
                                           & game2.GameScreen.levelTitleA.load()
                                           & game2.GameScreen.levelTitleC.load()
                                           & game2.GameScreen.levelTitleD.load()
                                           & game2.GameScreen.levelTitleB.load()
                                           & game2.GameScreen.levelTitleE.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.infoPanel.load()
                                           & game2.GameScreen.scorePanel.load());
                                // These preloads run on every pass of this case, both before and
                                // after loaded turns true. They cover the four intro story texts
                                // and the congratulation text.
                                game2.GameScreen.bodyFont.preload(game2.GameScreen.chapter1Story);
                                game2.GameScreen.bodyFont.preload(game2.GameScreen.chapter2Story);
                                game2.GameScreen.bodyFont.preload(game2.GameScreen.chapter3Story);
                                game2.GameScreen.bodyFont.preload(game2.GameScreen.chapter4Story);
                                game2.GameScreen.bodyFont.preload(game2.GameScreen.endingStory);
                                break;

                            case 14:
                                game2.GameScreen.navButton = ResourceLoader.load("horn");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.logoTitle = ResourceLoader.load("wheat");
                                game2.GameScreen.ornamentLeft = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.ornamentShort = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.arrowLeft = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.pageArrow = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.softKeyLeftAlt = ResourceLoader.load("9");
                                game2.GameScreen.softKeyRightAlt = ResourceLoader.load("10");
                                game2.GameScreen.arrowToggle = ResourceLoader.load("arrow");
                                game2.GameScreen.levelTitleA = ResourceLoader.load("task_0");
                                game2.GameScreen.levelTitleB = ResourceLoader.load("task_1");
                                game2.GameScreen.levelTitleC = ResourceLoader.load("task_2");
                                game2.GameScreen.levelTitleD = ResourceLoader.load("task_3");
                                game2.GameScreen.stageMarkerIdle = ResourceLoader.load("unPassIcon_gray");
                                game2.GameScreen.stageMarkerCleared = ResourceLoader.load("passIcon_gray");
                                game2.GameScreen.unselectedFrame = ResourceLoader.load("unchooseFrame");
                                game2.GameScreen.stageMarkerLocked = ResourceLoader.load("unPassIcon");
                                game2.GameScreen.stageMarkerSelected = ResourceLoader.load("passIcon");
                                game2.GameScreen.selectedFrame = ResourceLoader.load("chooseFrame");
                                game2.GameScreen.bgFrame = ResourceLoader.load("bgFrame");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.sideBanner = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.infoPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.scorePanel = ResourceLoader.load("bgRight");
                                loaded = (game2.GameScreen.logoTitle.load()
                                           & game2.GameScreen.ornamentLeft.load()
                                           & game2.GameScreen.ornamentShort.load()
                                           & game2.GameScreen.arrowLeft.load()
                                           & game2.GameScreen.pageArrow.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeftAlt.load()
                                           & game2.GameScreen.softKeyRightAlt.load()
                                           & game2.GameScreen.arrowToggle.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.levelTitleA.load()
                                           & game2.GameScreen.levelTitleB.load()
                                           & game2.GameScreen.levelTitleC.load()
                                           & game2.GameScreen.levelTitleD.load()
                                           & game2.GameScreen.stageMarkerIdle.load()
                                           & game2.GameScreen.stageMarkerCleared.load()
                                           & game2.GameScreen.unselectedFrame.load()
                                           & game2.GameScreen.stageMarkerLocked.load()
                                           & game2.GameScreen.stageMarkerSelected.load()
                                           & game2.GameScreen.selectedFrame.load()
                                           & game2.GameScreen.bgFrame.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.navButton.load()
                                           & game2.GameScreen.sideBanner.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.infoPanel.load()
                                           & game2.GameScreen.scorePanel.load());
                                break;

                            case 15:
                                game2.GameScreen.navButton = ResourceLoader.load("horn");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.logoTitle = ResourceLoader.load("wheat");
                                game2.GameScreen.ornamentLeft = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.ornamentShort = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.arrowLeft = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.pageArrow = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.softKeyLeftAlt = ResourceLoader.load("9");
                                game2.GameScreen.softKeyRightAlt = ResourceLoader.load("10");
                                game2.GameScreen.helpHeadLeft = ResourceLoader.load("bang");
                                game2.GameScreen.helpGlyphRight = ResourceLoader.load("zhu");
                                game2.GameScreen.sideBanner = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.infoPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.scorePanel = ResourceLoader.load("bgRight");
                                loaded = (game2.GameScreen.logoTitle.load()
                                           & game2.GameScreen.ornamentLeft.load()
                                           & game2.GameScreen.ornamentShort.load()
                                           & game2.GameScreen.arrowLeft.load()
                                           & game2.GameScreen.pageArrow.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeftAlt.load()
                                           & game2.GameScreen.softKeyRightAlt.load()
                                           & game2.GameScreen.helpHeadLeft.load()
                                           & game2.GameScreen.helpGlyphRight.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.navButton.load()
                                           & game2.GameScreen.sideBanner.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.infoPanel.load()
                                           & game2.GameScreen.scorePanel.load());
                                break;

                            case 16:
                                game2.GameScreen.navButton = ResourceLoader.load("horn");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.logoTitle = ResourceLoader.load("wheat");
                                game2.GameScreen.ornamentLeft = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.ornamentShort = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.arrowLeft = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.pageArrow = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.chooseTitle = ResourceLoader.load("choose");
                                game2.GameScreen.spareIconE = ResourceLoader.load("wframe");
                                game2.GameScreen.arrowToggle = ResourceLoader.load("arrow");
                                game2.GameScreen.spareIconG = ResourceLoader.load("start");
                                game2.GameScreen.softKeyRightAlt = ResourceLoader.load("10");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.sideBanner = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.infoPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.scorePanel = ResourceLoader.load("bgRight");
                                loaded = (game2.GameScreen.logoTitle.load()
                                           & game2.GameScreen.ornamentLeft.load()
                                           & game2.GameScreen.ornamentShort.load()
                                           & game2.GameScreen.arrowLeft.load()
                                           & game2.GameScreen.pageArrow.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.chooseTitle.load()
                                           & game2.GameScreen.spareIconE.load()
                                           & game2.GameScreen.arrowToggle.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.spareIconG.load()
                                           & game2.GameScreen.softKeyRightAlt.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.navButton.load()
                                           & game2.GameScreen.sideBanner.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.infoPanel.load()
                                           & game2.GameScreen.scorePanel.load());
                                break;

                            case 17:
                                // Reset the loading counters on the first frame, which has
                                // stateTimer 1 when update entered the state and 0 when a key did
                                if (game2.GameScreen.stateTimer <= 1) {
                                    // loaded stays true in this case, so state 17 becomes current
                                    // on this same frame and its first step reads loadProgress 1.
                                    // transitionStep restarts at 0 so that state 18 will call
                                    // engine.update.
                                    GameData.loadProgress = 0;
                                    game2.GameScreen.transitionStep = 0;
                                    game2.GameCanvas.stopMusic();
                                }
                                // This call's result does not affect loaded.
                                game2.GameScreen.loadLoadingImages();
                                break;

                            case 18:
                                // Nothing to load
                                loaded = true;
                                break;

                            case 19:
                                game2.GameScreen.navButton = ResourceLoader.load("horn");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.logoTitle = ResourceLoader.load("wheat");
                                game2.GameScreen.ornamentLeft = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.ornamentShort = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.arrowLeft = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.pageArrow = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.softKeyLeftAlt = ResourceLoader.load("9");
                                game2.GameScreen.softKeyRightAlt = ResourceLoader.load("10");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.sideBanner = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.infoPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.scorePanel = ResourceLoader.load("bgRight");
                                // badgeBallAnim is checked without being assigned in this case, so it
                                // must already hold an object.
                                loaded = (game2.GameScreen.logoTitle.load()
                                           & game2.GameScreen.ornamentLeft.load()
                                           & game2.GameScreen.ornamentShort.load()
                                           & game2.GameScreen.arrowLeft.load()
                                           & game2.GameScreen.pageArrow.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeftAlt.load()
                                           & game2.GameScreen.softKeyRightAlt.load()
                                           & game2.GameScreen.badgeBallAnim.loadAnimation()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.navButton.load()
                                           & game2.GameScreen.sideBanner.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.infoPanel.load()
                                           & game2.GameScreen.scorePanel.load());
                                break;

                            case 20:
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.logoTitle = ResourceLoader.load("wheat");
                                game2.GameScreen.ornamentLeft = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.ornamentShort = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.arrowLeft = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.pageArrow = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.softKeyLeft = ResourceLoader.load("7");
                                game2.GameScreen.softKeyRight = ResourceLoader.load("8");
                                game2.GameScreen.gameOverHeader = ResourceLoader.load("Tits");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.sideBanner = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.infoPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.scorePanel = ResourceLoader.load("bgRight");
                                loaded = (game2.GameScreen.logoTitle.load()
                                           & game2.GameScreen.ornamentLeft.load()
                                           & game2.GameScreen.ornamentShort.load()
                                           & game2.GameScreen.arrowLeft.load()
                                           & game2.GameScreen.pageArrow.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeft.load()
                                           & game2.GameScreen.softKeyRight.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.gameOverHeader.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.sideBanner.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.infoPanel.load()
                                           & game2.GameScreen.scorePanel.load());
                                break;

                            case 21:
                                game2.GameScreen.menuTitle = ResourceLoader.load("setup");
                                game2.GameScreen.helpHeadRight = ResourceLoader.load("help");
                                game2.GameScreen.navButton = ResourceLoader.load("horn");
                                game2.GameScreen.littleRedStar = ResourceLoader.load("littleRedStar");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.logoTitle = ResourceLoader.load("wheat");
                                game2.GameScreen.ornamentLeft = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.ornamentShort = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.arrowLeft = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.pageArrow = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.softKeyLeftAlt = ResourceLoader.load("9");
                                game2.GameScreen.softKeyRightAlt = ResourceLoader.load("10");
                                game2.GameScreen.systemHeader = ResourceLoader.load("system");
                                game2.GameScreen.backButton = ResourceLoader.load("back");
                                game2.GameScreen.footerLabel = ResourceLoader.load("backMenu");
                                game2.GameScreen.heroFrame = ResourceLoader.load("game");
                                game2.GameScreen.arrowToggle = ResourceLoader.load("arrow");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.sideBanner = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.infoPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.scorePanel = ResourceLoader.load("bgRight");
                                loaded = (game2.GameScreen.logoTitle.load()
                                           & game2.GameScreen.ornamentLeft.load()
                                           & game2.GameScreen.ornamentShort.load()
                                           & game2.GameScreen.arrowLeft.load()
                                           & game2.GameScreen.pageArrow.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeftAlt.load()
                                           & game2.GameScreen.softKeyRightAlt.load()
                                           & game2.GameScreen.systemHeader.load()
                                           & game2.GameScreen.backButton.load()
                                           & game2.GameScreen.footerLabel.load()
                                           & game2.GameScreen.helpHeadRight.load()
                                           & game2.GameScreen.menuTitle.load()
                                           & game2.GameScreen.heroFrame.load()
                                           & game2.GameScreen.arrowToggle.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.navButton.load()
                                           & game2.GameScreen.navButton.load()
                                           & game2.GameScreen.sideBanner.load()
                                           & game2.GameScreen.littleRedStar.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.infoPanel.load()
                                           & game2.GameScreen.scorePanel.load());
                                break;

                            case 22:
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.logoTitle = ResourceLoader.load("wheat");
                                game2.GameScreen.ornamentLeft = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.ornamentShort = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.arrowLeft = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.pageArrow = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.softKeyLeft = ResourceLoader.load("7");
                                game2.GameScreen.softKeyRight = ResourceLoader.load("8");
                                game2.GameScreen.endTitle = ResourceLoader.load("fail");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.sideBanner = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.infoPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.scorePanel = ResourceLoader.load("bgRight");
                                // navButton is checked without being assigned in this case, so it
                                // keeps the object left by an earlier screen and must not be null.
                                loaded = (game2.GameScreen.logoTitle.load()
                                           & game2.GameScreen.ornamentLeft.load()
                                           & game2.GameScreen.ornamentShort.load()
                                           & game2.GameScreen.arrowLeft.load()
                                           & game2.GameScreen.pageArrow.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeft.load()
                                           & game2.GameScreen.softKeyRight.load()
                                           & game2.GameScreen.endTitle.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.navButton.load()
                                           & game2.GameScreen.sideBanner.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.infoPanel.load()
                                           & game2.GameScreen.scorePanel.load());
                                break;

                            case 23:
                                game2.GameScreen.littleRedStar = ResourceLoader.load("littleRedStar");
                                game2.GameScreen.navButton = ResourceLoader.load("horn");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.logoTitle = ResourceLoader.load("wheat");
                                game2.GameScreen.ornamentLeft = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.ornamentShort = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.arrowLeft = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.pageArrow = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.softKeyLeftAlt = ResourceLoader.load("9");
                                game2.GameScreen.softKeyRightAlt = ResourceLoader.load("10");
                                game2.GameScreen.helpHeadLeft = ResourceLoader.load("help");
                                game2.GameScreen.helpGlyphRight = ResourceLoader.load("zhu");
                                game2.GameScreen.sideBanner = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.infoPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.scorePanel = ResourceLoader.load("bgRight");
                                loaded = (game2.GameScreen.logoTitle.load()
                                           & game2.GameScreen.ornamentLeft.load()
                                           & game2.GameScreen.ornamentShort.load()
                                           & game2.GameScreen.arrowLeft.load()
                                           & game2.GameScreen.pageArrow.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeftAlt.load()
                                           & game2.GameScreen.softKeyRightAlt.load()
                                           & game2.GameScreen.helpHeadLeft.load()
                                           & game2.GameScreen.littleRedStar.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.navButton.load()
                                           & game2.GameScreen.sideBanner.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.infoPanel.load()
                                           & game2.GameScreen.scorePanel.load());
                                break;
                        }

                        // The loop leaves state 255 only when every image of the target screen has
                        // reported loaded; otherwise the same case runs again on the next frame.
                        // stateTimer is zeroed here and raised to 1 at the end of this pass, so
                        // the new state sees stateTimer == 1 on its first frame.
                        if (loaded) {
                            game2.GameScreen.stateTimer = 0;
                            // Assigned directly rather than through changeState, so this pass changes
                            // only state and stateTimer. savedState keeps its value.
                            game2.GameScreen.state = game2.GameScreen.savedState;
                        }
                        break;
                }

                // stateTimer counts frames in the current state. Because it is raised after the
                // dispatch, a state entered when loading finishes sees 0 + 1 = 1 on its first
                // frame.
                game2.GameScreen.stateTimer++;

                // serviceRepaints blocks until the requested paint has run. Each frame is
                // therefore drawn from the state this pass just produced, before input is cleared
                // and the loop sleeps.
                repaint();
                serviceRepaints();

                // This is cleared after the frame has been drawn, so a value stored there between
                // passes is seen by at most one pass.
                KeyInput.lastKey = 0;

                // Cap the loop at one frame per 100 ms
                currentTime = GameCanvas2.timeMillis();
                // lastTime starts at 0, so the first delta is the whole clock reading and the
                // first frame does not sleep. For example, a delta of 40 ms sleeps for 60 ms, and
                // a delta of 100 ms or more skips the sleep.
                frameDelta = currentTime - lastTime;
                lastTime = currentTime;

                if (frameDelta < 100L) {
                    try {
                        Thread.sleep(100L - frameDelta);
                    } catch (InterruptedException interruptedException) {
                        // An interrupted sleep is only logged; the loop goes on with the next
                        // frame.
                        interruptedException.printStackTrace();
                    }
                    // The next frame's 100 ms are counted from the end of this sleep.
                    lastTime = GameCanvas2.timeMillis();
                }
            }
            // This is reached only after exitRequested is set. The loop itself never reads app
            // before this point.
            app.notifyDestroyed();
        } catch (Exception exception) {
            // Any exception thrown during a frame ends the loop for good. It is logged, and
            // notifyDestroyed is not called on this path.
            exception.printStackTrace();
        }
    }

    /**
     * MIDP calls this when the canvas leaves the screen. It clears the counted key presses, stops
     * music, records the state that was running and parks the loop.
     */
    public final void hideNotify() {
        // pressCount is reset so that no key press counted before hiding carries over.
        KeyInput.pressCount = 0;
        game2.GameCanvas.stopMusic();

        // For states 0 to 23 the current state is stored in pendingAction. For any other state,
        // such as -1, -2 or 255, pendingAction keeps its old value.
        switch (game2.GameScreen.state) {
            case 0:  game2.GameScreen.pendingAction = 0; break;
            case 1:  game2.GameScreen.pendingAction = 1; break;
            case 2:  game2.GameScreen.pendingAction = 2; break;
            case 3:  game2.GameScreen.pendingAction = 3; break;
            case 4:  game2.GameScreen.pendingAction = 4; break;
            case 5:  game2.GameScreen.pendingAction = 5; break;
            case 6:  game2.GameScreen.pendingAction = 6; break;
            case 7:  game2.GameScreen.pendingAction = 7; break;
            case 8:  game2.GameScreen.pendingAction = 8; break;
            case 9:  game2.GameScreen.pendingAction = 9; break;
            case 10: game2.GameScreen.pendingAction = 10; break;
            case 11: game2.GameScreen.pendingAction = 11; break;
            case 12: game2.GameScreen.pendingAction = 12; break;
            case 13: game2.GameScreen.pendingAction = 13; break;
            case 14: game2.GameScreen.pendingAction = 14; break;
            case 15: game2.GameScreen.pendingAction = 15; break;
            case 16: game2.GameScreen.pendingAction = 16; break;
            case 17: game2.GameScreen.pendingAction = 17; break;
            case 18: game2.GameScreen.pendingAction = 18; break;
            case 19: game2.GameScreen.pendingAction = 19; break;
            case 20: game2.GameScreen.pendingAction = 20; break;
            case 21: game2.GameScreen.pendingAction = 21; break;
            case 22: game2.GameScreen.pendingAction = 22; break;
            case 23: game2.GameScreen.pendingAction = 23; break;
        }

        // -2 has no case in run. While it holds, each frame only updates assets, counts, repaints
        // and sleeps, until something else changes state.
        game2.GameScreen.state = -2;
    }
}
