/*
 * Runs a game on a MIDP canvas, with two threads sharing the static fields of game2.GameScreen:
 * the loop thread started in the constructor, and the MIDP event thread that calls paint, the key
 * and pointer handlers and hideNotify. Each pass of the loop ages the image cache, runs the branch
 * for GameScreen.state, counts the frame in stateTimer, waits for a synchronous repaint, clears
 * KeyInput.lastKey and then waits out the rest of the frame. Screen images are prepared in state
 * 255: for most target screens it creates image handles with ResourceLoader.load on each pass and
 * polls their load() results before copying pendingState into state. hideNotify stops music, saves
 * the running screen in resumeState and moves the loop to state -2. Once MathUtil.exitRequested is
 * set, the loop ends with app.notifyDestroyed.
 */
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
 * are passed into KeyInput. State 255 loads the images for pendingState and switches to it once they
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

    /**
     * Clock reading taken from GameCanvas2.timeMillis after each frame's repaint. Being private,
     * it is read and written only in run, where it carries the reading into the frameDelta
     * subtraction and into lastTime.
     */
    private long currentTime;
    /**
     * Start of the current frame's time budget. It is set to the reading taken after each repaint,
     * and set again when a sleep ends. The budget for the next frame is therefore measured from
     * the moment the loop wakes, not from when the previous frame began.
     */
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
    /**
     * Raw key code of the most recent keyPressed or keyReleased call. It is written for presses
     * and releases alike, whether they came from a hardware key or from a pointer mapped through
     * getKeyAt.
     */
    private int keyCode;


    // ---- Canvas Impl ----
    protected GameCanvas(GameAppBase app) {
        // The thread starts before app and instance are assigned. run reads app only after its
        // loop has ended.
        gameThread.start();
        // The canvas asks for full-screen mode, so the drawn area is the whole display.
        setFullScreenMode(true);
        // app is used only for the final notifyDestroyed call in run. If it were still null at
        // that point, the resulting NullPointerException would be caught and printed by run's
        // catch block, and notifyDestroyed would not be called.
        this.app = app;
        // This is the last assignment in the constructor, made after gameThread has already been
        // started, so the loop thread can begin running before instance points at this canvas.
        // Each new construction overwrites the static field, while an older canvas's thread keeps
        // its own loop.
        instance = this;
    }

    /**
     * Called by MIDP on its event thread for each repaint, and run asks for one per frame and
     * waits for it. The Graphics passed in goes to Graphics2.paint and MathUtil.clipToScreen,
     * while GameScreen.paint is a static call with no arguments.
     */
    public final void paint(Graphics graphics) {
        // When checkChecksum4 returns true, this frame is left undrawn.
        if (GameCanvas2.checkChecksum4()) {
            // An early return draws nothing for this frame. run's serviceRepaints still returns
            // once paint exits, so the loop keeps stepping states, clearing input and sleeping as
            // usual.
            return;
        }

        // paint runs on the MIDP event thread. run forces it through serviceRepaints once per
        // frame, and these three calls always run in this order, with GameScreen.paint last.
        Graphics2.paint(graphics);

        // clipToScreen gets the same Graphics, after Graphics2.paint has had it and before
        // GameScreen.paint runs.
        MathUtil.clipToScreen(graphics);

        // Reached on every frame that is drawn, always after the two calls above. It takes nothing
        // from this method.
        game2.GameScreen.paint();
    }

    /**
     * Key events arrive on the MIDP event thread while run executes on the game thread. handleKey
     * receives 1 for a press and 2 for a release, and GameScreen.update is called only for presses.
     */
    public final void keyPressed(int key) {
        // The key value is passed as both of handleKey's first two arguments. handleKey runs
        // before the keyCode field is written and before GameScreen.update, so update always runs
        // after KeyInput has been handed this press.
        KeyInput.handleKey(key, key, 1);
        keyCode = key;
        // update runs here on the event thread, once per press and outside the frame loop, so it
        // can run in the middle of a frame that run is stepping on the game thread. Pointer
        // presses also reach it, through pointerPressed.
        game2.GameScreen.update();
    }

    /**
     * Releases never call GameScreen.update. A release only clears musicOn, informs KeyInput and
     * overwrites keyCode.
     */
    public final void keyReleased(int key) {
        // musicOn is cleared on every key release, before the release is passed on.
        game2.GameScreen.musicOn = false;
        KeyInput.handleKey(key, key, 2);
        // keyCode now holds the released code and replaces the value that the press stored.
        keyCode = key;
    }

    /**
     * Touch input is mapped to a key code and replayed through keyPressed. lastKeyCode remembers
     * it, so pointerReleased releases the same code wherever the pointer is lifted.
     */
    protected final void pointerPressed(int x, int y) {
        // getKeyAt turns the touch coordinates into a key code. The result is stored before
        // keyPressed runs, so later drag comparisons and the final release use exactly the code
        // that was pressed, even where getKeyAt would give a different code at those later points.
        lastKeyCode = game2.GameCanvas.getKeyAt(x, y);
        // Printed right after it is set, so the logged value is the code mapped for this touch and
        // not one left from an earlier press.
        System.out.println("X = " + this.lastKeyCode);
        // The mapped code takes the full hardware-key path: KeyInput.handleKey with 1, then the
        // keyCode field, then GameScreen.update.
        keyPressed(lastKeyCode);
        // The raw coordinates are printed after the press has been handled, so this output follows
        // anything that keyPressed or update prints.
        System.out.println("KEYCODEx:" + x);
        System.out.println("KEYCODEy:" + y);
    }

    /**
     * The release coordinates are ignored. Only the code remembered at the press is released.
     */
    protected final void pointerReleased(int x, int y) {
        // If a drag has already released this code, this sends one more release for the same code.
        // lastKeyCode is not cleared here, so it keeps this value until the next pointer press.
        keyReleased(lastKeyCode);
    }

    /**
     * Each drag event is compared with the pressed code, not with the previous drag position.
     * Example: the press maps to code a. Dragging into an area mapped to b releases a, and every
     * further drag event still inside b releases a again, because lastKeyCode stays a.
     */
    protected final void pointerDragged(int x, int y) {
        // This local shadows the keyCode field, which is not changed here. Moving onto a different
        // key area sends only a release of the first key, with no press for the new area.
        // lastKeyCode keeps the first key, and pointerReleased releases that code when the pointer
        // is lifted.
        int keyCode = game2.GameCanvas.getKeyAt(x, y);
        // Drag positions that map back to the pressed code send nothing, so moving back into the
        // original area does not press it again.
        if (lastKeyCode != keyCode) {
            keyReleased(lastKeyCode);
        }
        // This logs the pressed code held in lastKeyCode, not the local code just computed for the
        // drag position.
        System.out.println("X = " + this.lastKeyCode);
    }

    /**
     * Entry point of the loop thread. Each pass of the while loop is one frame, and its steps
     * always run in the same order: counters, cache ageing, state dispatch, stateTimer, repaint,
     * input reset, timing.
     */
    public final void run() {
        // When run executes on gameThread, as the constructor arranges, the current thread is
        // alive and this start is skipped.
        if (!gameThread.isAlive()) {
            gameThread.start();
        }

        // The try encloses the whole loop, so an exception from any state branch, loader call or
        // timing call ends the game thread. catch (Exception) does not cover Errors such as
        // OutOfMemoryError, and those propagate out of run.
        try {
            // exitRequested is read once at the top of each pass. A frame that is already under
            // way, including its repaint and sleep, finishes before the loop ends.
            while (!MathUtil.exitRequested) {
                if (!gameThread.isAlive()) {
                    // This is the same liveness check as before the loop, repeated every frame. On
                    // gameThread it is always true, and nothing is started.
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
                        // This branch does nothing but call changeState(0). Which state the next
                        // frame dispatches is left to changeState.
                        game2.GameScreen.changeState(0);
                        // After this break the frame continues as usual, with the stateTimer
                        // increment, repaint and sleep.
                        break;

                    // With introTick starting at 0, the steps run 0, 1, up to 12, and the switch
                    // to state 1 is requested on the thirteenth frame dispatched in this state. If
                    // the state is still 0 on a later frame, the pinned count of 12 fires the
                    // block again, repeating the gc request and changeState(1).
                    case 0:
                        // introTick counts intro frames. It is copied into introNext, which
                        // is advanced by one and written back, so each frame adds one: 0, 1, 2, up
                        // to 12.
                        int introStep = game2.GameScreen.introTick;
                        // introNext is the working copy that is incremented. introTick is
                        // refreshed from it only at the end of the branch.
                        game2.GameScreen.introNext = introStep;

                        // At 12 introNext is set to 11, so
                        // the increment below gives 11 + 1 = 12 and the counter stays at 12
                        // instead of passing it.
                        if (introStep == 12) {
                            // Free the intro image and switch to state 1
                            game2.GameScreen.introImage = null;
                            // Dropping the reference held here and requesting a collection lets
                            // the image memory be reclaimed before the next screen's images load.
                            // System.gc is only a request to the VM.
                            System.gc();
                            // changeState(1) runs after introImage has been set to null and a
                            // collection requested, so the state change is asked for with the
                            // intro image no longer referenced from that field.
                            game2.GameScreen.changeState(1);
                            // This write comes after changeState, so introNext is set to 11 before
                            // the shared increment below, whatever changeState did to other
                            // fields.
                            game2.GameScreen.introNext = 11;
                        }
                        // The pre-increment stores the new value in introNext and introStep at
                        // once, and the next line copies it into introTick, so both fields leave
                        // this branch equal.
                        introStep = ++game2.GameScreen.introNext;
                        game2.GameScreen.introTick = introStep;
                        break;

                    // With logoTick starting at 0, the steps run 0 to 35. loadMusic, the release
                    // of titleLogo and changeState(7) all happen on the thirty-sixth frame
                    // dispatched in this state.
                    case 1:
                        // logoTick counts logo frames through logoNext, one per frame, in
                        // the same way as the intro counter.
                        int logoStep = game2.GameScreen.logoTick;
                        // logoNext takes the current count so that the block below can overwrite
                        // it before the increment, in the same way that introNext works in state
                        // 0.
                        game2.GameScreen.logoNext = logoStep;

                        // At 35 logoNext is set to 29, so the increment below
                        // leaves logoTick at 30. If this state runs again, the count goes 30,
                        // 31 up to 35, and this block fires again every six frames.
                        if (logoStep == 35) {
                            // Free the title logo and switch to state 7
                            game2.GameCanvas.loadMusic();
                            // loadMusic is called before the logo is released and the state changes
                            // to 7.
                            game2.GameScreen.titleLogo = null;
                            // The collection is requested only after titleLogo is set to null, so
                            // the logo is no longer referenced from that field when gc is asked to
                            // run.
                            System.gc();
                            // changeState(7) is called after loadMusic and after the logo is
                            // released, all on the same frame.
                            game2.GameScreen.changeState(7);
                            game2.GameScreen.logoNext = 29;
                        }
                        logoStep = ++game2.GameScreen.logoNext;
                        game2.GameScreen.logoTick = logoStep;
                        break;

                    // Starting from titleTick 0, this state plays music on step 0, moves
                    // titleSlidePos on steps 1 to 5 and then stays at step 6. Steps 7 to 16 are
                    // reached only if titleTick already holds a value in that range when the state
                    // runs. A negative start counts up into step 0, and a start above 16 only
                    // counts upward.
                    case 2:
                        // titleTick is the step counter, advanced through titleNext. Steps 1
                        // to 5 update titleSlidePos. Steps 0 and 6 start the music, and steps
                        // 11 and 16 send the counter back to 6.
                        int titleStep = game2.GameScreen.titleTick;
                        game2.GameScreen.titleNext = titleStep;

                        // The test separates the slide steps 1 to 5 from every other value. Only
                        // the else branch below touches titleSlidePos.
                        if (titleStep < 1 || titleStep > 5) {
                            // Step 0 starts the music once, and the counter then moves on
                            // to 1.
                            if (titleStep == 0) {
                                // On step 0 only the music call happens. titleSlidePos is first
                                // touched on step 1.
                                game2.GameCanvas.playMusic();
                            } else if (titleStep == 6) {
                                // At step 6 titleNext is set to 5, so the increment gives 6
                                // again. The counter stays at 6, and playMusic is called on
                                // every frame from then on.
                                if (titleStep == 6) game2.GameScreen.titleNext = 5;
                                game2.GameCanvas.playMusic();
                            } else if (titleStep >= 7 && titleStep <= 11) {
                                // Steps 7 to 10 only advance. At 11 the counter returns to 6 (5 +
                                // 1).
                                if (titleStep == 11) {
                                    game2.GameScreen.titleNext = 5;
                                }
                            } else if (titleStep >= 12 && titleStep <= 16) {
                                // Steps 12 to 15 only advance. At 16 titleNext is set to 5, so the
                                // counter returns to 6. Negative steps and steps above 16 only
                                // advance.
                                if (titleStep == 16) {
                                    game2.GameScreen.titleNext = 5;
                                }
                            }
                        } else {
                            // Step 1 restarts titleSlidePos from 357 each time the counter reaches
                            // 1, before the first MathUtil.approach call of the run.
                            if (titleStep == 1) {
                                // 357 is written only on step 1. A titleTick that enters this
                                // state at 2 to 5 therefore slides from whatever titleSlidePos
                                // already held.
                                game2.GameScreen.titleSlidePos = 357;
                            }
                            // The previous titleSlidePos is passed in with the constants 127 and
                            // -46, and the result replaces it on each step from 1 to 5.
                            game2.GameScreen.titleSlidePos = MathUtil.approach(game2.GameScreen.titleSlidePos, 127, -46);
                        }
                        // As in the other counter states, titleNext is incremented and copied
                        // back, so the next frame reads the step chosen on this one.
                        titleStep = ++game2.GameScreen.titleNext;
                        game2.GameScreen.titleTick = titleStep;
                        break;

                    // A storyTick that starts below 0 counts up into step 0, where the slide is
                    // reset. One that starts above 78 only counts upward and never calls approach.
                    case 13:
                        // storyTick is the step counter, advanced through storyNext.
                        // storySlidePos passes through MathUtil.approach on each step from 0 to 78.
                        // Outside that range only the counter moves.
                        int storyStep = game2.GameScreen.storyTick;
                        game2.GameScreen.storyNext = storyStep;

                        if (storyStep >= 0 && storyStep <= 78) {
                            // Step 0 restarts storySlidePos from 31 before it is passed to
                            // MathUtil.approach with -116 and -1.
                            if (storyStep == 0) {
                                // The reset is followed in the same frame by the approach call
                                // below. After step 0, storySlidePos already equals approach(31,
                                // -116, -1).
                                game2.GameScreen.storySlidePos = 31;
                            } else if (storyStep == 78) {
                                // At 78 storyNext is set to 77, so the increment gives 78 again.
                                // The counter stays at 78, and MathUtil.approach keeps running once
                                // per frame.
                                game2.GameScreen.storyNext = 77;
                            }
                            // Both the reset step 0 and the pinned step 78 fall through to this
                            // call, so the slide advances on every frame inside the range.
                            game2.GameScreen.storySlidePos = MathUtil.approach(game2.GameScreen.storySlidePos, -116, -1);
                        }
                        storyStep = ++game2.GameScreen.storyNext;
                        game2.GameScreen.storyTick = storyStep;
                        break;

                    // State 14 keeps no step counter in this branch. checkCheat is the whole
                    // per-frame work, and stateTimer still counts its frames after the switch.
                    case 14:
                        // checkCheat runs on every frame for as long as the state stays 14.
                        game2.GameCanvas.checkCheat();
                        break;

                    // Step 1 only assigns the objects returned by ResourceLoader.load to
                    // GameScreen fields. Steps 2 to 4 call load() or loadAnimation() on them and
                    // on some fields set elsewhere.
                    case 17:
                        // Load the game image assets over several frames
                        long loadStep = ++GameData.loadProgress;
                        // loadProgress counts the frames spent in state 17, starting from the 0 set
                        // by the state 255 pass for screen 17. Step 1 creates the loader objects,
                        // steps 2 to 4 each call load() on one group, and step 5 moves on to state
                        // 18. The work is spread over five frames, and the loop repaints between
                        // them. The load() results are not checked in this state.
                        if (loadStep == 1L) {
                            // strikePlane, the four frame pieces and dialogPortrait created here
                            // are asked to load on step 2.
                            game2.GameScreen.strikePlane = ResourceLoader.load("plane");
                            game2.GameScreen.frameVerticalLine = ResourceLoader.load("l_r_lineFrame");
                            game2.GameScreen.frameHorizontalLine = ResourceLoader.load("u_d_lineFrame");
                            game2.GameScreen.frameTopCorner = ResourceLoader.load("lineFrame1");
                            game2.GameScreen.frameBottomCorner = ResourceLoader.load("lineFrame2");
                            game2.GameScreen.dialogPortrait = ResourceLoader.load("ninu");
                            // fireMonsterPortrait and the three portraits after it, together with
                            // the six numbered frame parts below, are asked to load on step 3.
                            game2.GameScreen.fireMonsterPortrait = ResourceLoader.load("fireMonster");
                            game2.GameScreen.dandPortrait = ResourceLoader.load("Dand");
                            game2.GameScreen.boss2Portrait = ResourceLoader.load("boss2");
                            game2.GameScreen.boss3Portrait = ResourceLoader.load("BOSS3");
                            game2.GameScreen.frame7Part1 = ResourceLoader.load("7_1");
                            game2.GameScreen.frame7Part2 = ResourceLoader.load("7_2");
                            game2.GameScreen.frame5Part1 = ResourceLoader.load("5_1");
                            game2.GameScreen.frame9Part1 = ResourceLoader.load("9_1");
                            game2.GameScreen.frame5Part2 = ResourceLoader.load("5_2");
                            game2.GameScreen.frame9Part2 = ResourceLoader.load("9_2");
                            // medalIcon, hpBarFrame, the six label images, arrowToggle and
                            // ratingStar created from here on are asked to load on step 4.
                            game2.GameScreen.medalIcon = ResourceLoader.load("red_ghost_ui");
                            game2.GameScreen.hpBarFrame = ResourceLoader.load("bood");
                            game2.GameScreen.backLabel = ResourceLoader.load("back");
                            game2.GameScreen.backMenuLabel = ResourceLoader.load("backMenu");
                            game2.GameScreen.setupLabel = ResourceLoader.load("setup");
                            game2.GameScreen.gameLabel = ResourceLoader.load("game");
                            game2.GameScreen.arrowToggle = ResourceLoader.load("arrow");
                            game2.GameScreen.taskLabel = ResourceLoader.load("task");
                            game2.GameScreen.completeLabel = ResourceLoader.load("complete");
                            game2.GameScreen.ratingStar = ResourceLoader.load("star_ui");
                            game2.GameScreen.horn = ResourceLoader.load("horn");
                            game2.GameScreen.hill = ResourceLoader.load("hill1");
                            game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                            game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                            game2.GameScreen.leftPanel = ResourceLoader.load("bgLeft");
                            game2.GameScreen.rightPanel = ResourceLoader.load("bgRight");
                        } else if (loadStep == 2L) {
                            // Step 2 needs the objects created in step 1. bodyFont is not created
                            // there and must already hold an object.
                            game2.GameScreen.strikePlane.load();
                            // Within a step the loads run one after another on the game thread, so
                            // a slow load() lengthens that frame and shortens or skips its sleep.
                            game2.GameScreen.frameHorizontalLine.load();
                            game2.GameScreen.frameVerticalLine.load();
                            game2.GameScreen.frameBottomCorner.load();
                            game2.GameScreen.frameTopCorner.load();
                            game2.GameScreen.dialogPortrait.load();
                            game2.GameScreen.bodyFont.load();
                        } else if (loadStep == 3L) {
                            game2.GameScreen.fireMonsterPortrait.load();
                            game2.GameScreen.dandPortrait.load();
                            game2.GameScreen.boss2Portrait.load();
                            game2.GameScreen.boss3Portrait.load();
                            game2.GameScreen.frame7Part1.load();
                            game2.GameScreen.frame7Part2.load();
                            game2.GameScreen.frame5Part1.load();
                            game2.GameScreen.frame9Part1.load();
                            game2.GameScreen.frame5Part2.load();
                            game2.GameScreen.frame9Part2.load();
                        } else if (loadStep == 4L) {
                            // NUM_FONT, hitAnim and goAnim are not created in step 1 and must
                            // already hold objects. Some images created in step 1 (horn,
                            // hill and the four bg panels) get no load() call in steps 2 to
                            // 4.
                            game2.GameScreen.medalIcon.load();
                            game2.GameScreen.NUM_FONT.load();
                            game2.GameScreen.hpBarFrame.load();
                            // hitAnim and goAnim use loadAnimation rather than load, the same call
                            // that state 255 uses for animation fields such as knifeAnim,
                            // titleAnim and badgeBallAnim.
                            game2.GameScreen.hitAnim.loadAnimation();
                            game2.GameScreen.backLabel.load();
                            game2.GameScreen.backMenuLabel.load();
                            game2.GameScreen.setupLabel.load();
                            game2.GameScreen.gameLabel.load();
                            game2.GameScreen.arrowToggle.load();
                            game2.GameScreen.goAnim.loadAnimation();
                            game2.GameScreen.taskLabel.load();
                            game2.GameScreen.completeLabel.load();
                            game2.GameScreen.ratingStar.load();
                        }
                        // This is a separate if rather than another else-if; at step 5 no load
                        // group runs. If loadProgress is already past 5 when this state runs, none of
                        // the branches fires.
                        if (loadStep == 5L) {
                            // Counting from loadProgress 0, changeState(18) is requested on the
                            // fifth frame of this state: frames one to four create and load, and
                            // frame five hands over.
                            game2.GameScreen.changeState(18);
                            // Effects.init runs after changeState(18) on the same frame, before any
                            // dispatch of state 18.
                            Effects.init();
                        }
                        break;

                    // This class sets transitionStep only to 0, in the state 255 pass for screen
                    // 17, so any other value it holds is written outside this class.
                    case 18:
                        // world.update runs only while transitionStep is between 0 and 5. Outside
                        // that range state 18 does nothing on its frames. Loading screen 17 resets
                        // transitionStep to 0.
                        if (game2.GameScreen.transitionStep >= 0 && game2.GameScreen.transitionStep <= 5) {
                            // world.update runs on the game thread, once per frame while the range
                            // holds, and before the frame is repainted.
                            game2.GameCanvas.world.update();
                        }
                        break;

                    // State 255 is polled once per frame. Each pass runs the branch for
                    // pendingState again from the start, and stateTimer keeps rising between
                    // passes, so only the first pass sees stateTimer 1.
                    case 255:
                        // Resource loading / transition state
                        if (game2.GameScreen.stateTimer == 1) {
                            // Runs only on the frame where stateTimer is 1, so the release is not
                            // repeated while the loads below are retried on later frames.
                            ImageCache.clearAll();
                        }

                        // Starts true so that a pendingState with no case below, and case 17, which
                        // never assigns it, finishes on the first pass and switches straight to
                        // pendingState.
                        boolean loaded = true;

                        // pendingState chooses which screen's images are loaded. The same value
                        // becomes GameScreen.state once they have all reported loaded.
                        switch (game2.GameScreen.pendingState) {
                            // Screen 0 needs only the logo_0 image, so loaded depends on this
                            // single load() call.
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
                                    // startGame is called from the game thread, before the logo_1
                                    // handle is created on that pass.
                                    game2.GameCanvas.startGame();
                                }
                                // titleLogo is replaced by a new loader object on each pass, and
                                // only its load() result decides loaded.
                                game2.GameScreen.titleLogo = ResourceLoader.load("logo_1");
                                loaded = game2.GameScreen.titleLogo.load();
                                break;

                            // loadMenuImages runs on every pass, before the four fields below are
                            // asked to load.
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
                                // Screen 3 adds aboutHeadLeft and aboutHeadRight to the shared set
                                // and uses softKeyLeftAlt and softKeyRightAlt. Its check makes 19
                                // load() calls per pass: the 18 objects created here plus
                                // bodyFont.
                                game2.GameScreen.horn = ResourceLoader.load("horn");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.wheat = ResourceLoader.load("wheat");
                                game2.GameScreen.frameVerticalLine = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.frameHorizontalLine = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.frameTopCorner = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.frameBottomCorner = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.softKeyLeftAlt = ResourceLoader.load("9");
                                game2.GameScreen.softKeyRightAlt = ResourceLoader.load("10");
                                game2.GameScreen.aboutHeadLeft = ResourceLoader.load("guan");
                                game2.GameScreen.aboutHeadRight = ResourceLoader.load("yu");
                                game2.GameScreen.hill = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.leftPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.rightPanel = ResourceLoader.load("bgRight");
                                // bodyFont is checked here but never assigned in this method, so
                                // it must already hold an object before this state is entered. The
                                // same precondition applies in every case below that checks it.
                                loaded = (game2.GameScreen.wheat.load()
                                           & game2.GameScreen.frameVerticalLine.load()
                                           & game2.GameScreen.frameHorizontalLine.load()
                                           & game2.GameScreen.frameTopCorner.load()
                                           & game2.GameScreen.frameBottomCorner.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeftAlt.load()
                                           & game2.GameScreen.softKeyRightAlt.load()
                                           & game2.GameScreen.aboutHeadLeft.load()
                                           & game2.GameScreen.aboutHeadRight.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.horn.load()
                                           & game2.GameScreen.hill.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.leftPanel.load()
                                           & game2.GameScreen.rightPanel.load());
                                break;

                            case 4:
                                // Screen 4 adds littleRedStar, setupLabel and arrowToggle to the
                                // shared set. Its check makes 20 calls per pass: the 19 objects
                                // created here plus bodyFont.
                                game2.GameScreen.littleRedStar = ResourceLoader.load("littleRedStar");
                                game2.GameScreen.horn = ResourceLoader.load("horn");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.wheat = ResourceLoader.load("wheat");
                                game2.GameScreen.frameVerticalLine = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.frameHorizontalLine = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.frameTopCorner = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.frameBottomCorner = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.softKeyLeftAlt = ResourceLoader.load("9");
                                game2.GameScreen.softKeyRightAlt = ResourceLoader.load("10");
                                game2.GameScreen.setupLabel = ResourceLoader.load("setup");
                                game2.GameScreen.arrowToggle = ResourceLoader.load("arrow");
                                game2.GameScreen.hill = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.leftPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.rightPanel = ResourceLoader.load("bgRight");
                                loaded = (game2.GameScreen.wheat.load()
                                           & game2.GameScreen.frameVerticalLine.load()
                                           & game2.GameScreen.frameHorizontalLine.load()
                                           & game2.GameScreen.frameTopCorner.load()
                                           & game2.GameScreen.frameBottomCorner.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeftAlt.load()
                                           & game2.GameScreen.softKeyRightAlt.load()
                                           & game2.GameScreen.setupLabel.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.arrowToggle.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.horn.load()
                                           & game2.GameScreen.hill.load()
                                           & game2.GameScreen.littleRedStar.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.leftPanel.load()
                                           & game2.GameScreen.rightPanel.load());
                                break;

                            case 5:
                                // Screen 5 carries helpHeadLeft and helpHeadRight with the Alt
                                // soft keys. Its check covers all 18 objects created here plus
                                // bodyFont, 19 calls per pass.
                                game2.GameScreen.horn = ResourceLoader.load("horn");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.wheat = ResourceLoader.load("wheat");
                                game2.GameScreen.frameVerticalLine = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.frameHorizontalLine = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.frameTopCorner = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.frameBottomCorner = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.softKeyLeftAlt = ResourceLoader.load("9");
                                game2.GameScreen.softKeyRightAlt = ResourceLoader.load("10");
                                game2.GameScreen.helpHeadLeft = ResourceLoader.load("bang");
                                game2.GameScreen.helpHeadRight = ResourceLoader.load("zhu");
                                game2.GameScreen.hill = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.leftPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.rightPanel = ResourceLoader.load("bgRight");
                                loaded = (game2.GameScreen.wheat.load()
                                           & game2.GameScreen.frameVerticalLine.load()
                                           & game2.GameScreen.frameHorizontalLine.load()
                                           & game2.GameScreen.frameTopCorner.load()
                                           & game2.GameScreen.frameBottomCorner.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeftAlt.load()
                                           & game2.GameScreen.softKeyRightAlt.load()
                                           & game2.GameScreen.helpHeadLeft.load()
                                           & game2.GameScreen.helpHeadRight.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.horn.load()
                                           & game2.GameScreen.hill.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.leftPanel.load()
                                           & game2.GameScreen.rightPanel.load());
                                break;

                            case 6:
                                // Screen 6 adds winTitle, the chosen and unchosen frames, the pass
                                // and unpass icons, the scroll triangle and knob, and arrowToggle.
                                // Its check makes 27 calls: the 25 objects created here plus
                                // bodyFont and passIconGray.
                                game2.GameScreen.horn = ResourceLoader.load("horn");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.wheat = ResourceLoader.load("wheat");
                                game2.GameScreen.frameVerticalLine = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.frameHorizontalLine = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.frameTopCorner = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.frameBottomCorner = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.softKeyLeftAlt = ResourceLoader.load("9");
                                game2.GameScreen.softKeyRightAlt = ResourceLoader.load("10");
                                game2.GameScreen.winTitle = ResourceLoader.load("win");
                                game2.GameScreen.chosenFrame = ResourceLoader.load("frame_choose");
                                game2.GameScreen.unchosenFrame = ResourceLoader.load("frame_Unchoose");
                                game2.GameScreen.unpassIconGray = ResourceLoader.load("unPassIcon_gray");
                                game2.GameScreen.unpassIcon = ResourceLoader.load("unPassIcon");
                                game2.GameScreen.passIcon = ResourceLoader.load("passIcon");
                                game2.GameScreen.scrollTriangle = ResourceLoader.load("scrollTri");
                                game2.GameScreen.scrollKnob = ResourceLoader.load("scrollKey");
                                game2.GameScreen.arrowToggle = ResourceLoader.load("arrow");
                                game2.GameScreen.hill = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.leftPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.rightPanel = ResourceLoader.load("bgRight");
                                // passIconGray is checked but not assigned in this case. Of
                                // the cases here, only case 14 assigns it, so it must already hold
                                // an object when this screen loads.
                                loaded = (game2.GameScreen.wheat.load()
                                           & game2.GameScreen.frameVerticalLine.load()
                                           & game2.GameScreen.frameHorizontalLine.load()
                                           & game2.GameScreen.frameTopCorner.load()
                                           & game2.GameScreen.frameBottomCorner.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeftAlt.load()
                                           & game2.GameScreen.softKeyRightAlt.load()
                                           & game2.GameScreen.winTitle.load()
                                           & game2.GameScreen.chosenFrame.load()
                                           & game2.GameScreen.unchosenFrame.load()
                                           & game2.GameScreen.unpassIconGray.load()
                                           & game2.GameScreen.passIconGray.load()
                                           & game2.GameScreen.unpassIcon.load()
                                           & game2.GameScreen.passIcon.load()
                                           & game2.GameScreen.scrollTriangle.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.arrowToggle.load()
                                           & game2.GameScreen.scrollKnob.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.horn.load()
                                           & game2.GameScreen.hill.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.leftPanel.load()
                                           & game2.GameScreen.rightPanel.load());
                                break;

                            case 7:
                                // Screen 7 uses softKeyLeft and softKeyRight (from "7" and "8")
                                // instead of the Alt pair, together with soundHeadLeft and
                                // soundHeadRight. Its check covers the 18 objects created here
                                // plus bodyFont.
                                game2.GameScreen.horn = ResourceLoader.load("horn");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.wheat = ResourceLoader.load("wheat");
                                game2.GameScreen.frameVerticalLine = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.frameHorizontalLine = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.frameTopCorner = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.frameBottomCorner = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.soundHeadLeft = ResourceLoader.load("yin");
                                game2.GameScreen.soundHeadRight = ResourceLoader.load("xiao");
                                game2.GameScreen.softKeyLeft = ResourceLoader.load("7");
                                game2.GameScreen.softKeyRight = ResourceLoader.load("8");
                                game2.GameScreen.hill = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.leftPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.rightPanel = ResourceLoader.load("bgRight");
                                loaded = (game2.GameScreen.wheat.load()
                                           & game2.GameScreen.frameVerticalLine.load()
                                           & game2.GameScreen.frameHorizontalLine.load()
                                           & game2.GameScreen.frameTopCorner.load()
                                           & game2.GameScreen.frameBottomCorner.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeft.load()
                                           & game2.GameScreen.softKeyRight.load()
                                           & game2.GameScreen.soundHeadLeft.load()
                                           & game2.GameScreen.soundHeadRight.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.horn.load()
                                           & game2.GameScreen.hill.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.leftPanel.load()
                                           & game2.GameScreen.rightPanel.load());
                                break;

                            case 8:
                                // Screen 8 adds exitTitle and uses softKeyLeft and softKeyRight.
                                // Its check makes 18 calls: the 17 objects created here plus
                                // bodyFont.
                                game2.GameScreen.horn = ResourceLoader.load("horn");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.wheat = ResourceLoader.load("wheat");
                                game2.GameScreen.frameVerticalLine = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.frameHorizontalLine = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.frameTopCorner = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.frameBottomCorner = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.exitTitle = ResourceLoader.load("exit");
                                game2.GameScreen.softKeyLeft = ResourceLoader.load("7");
                                game2.GameScreen.softKeyRight = ResourceLoader.load("8");
                                game2.GameScreen.hill = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.leftPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.rightPanel = ResourceLoader.load("bgRight");
                                loaded = (game2.GameScreen.wheat.load()
                                           & game2.GameScreen.frameVerticalLine.load()
                                           & game2.GameScreen.frameHorizontalLine.load()
                                           & game2.GameScreen.frameTopCorner.load()
                                           & game2.GameScreen.frameBottomCorner.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeft.load()
                                           & game2.GameScreen.softKeyRight.load()
                                           & game2.GameScreen.exitTitle.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.horn.load()
                                           & game2.GameScreen.hill.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.leftPanel.load()
                                           & game2.GameScreen.rightPanel.load());
                                break;

                            case 9:
                                // Screen 9 creates the upgrade heads, the four header and cost
                                // images, honorLabel, littleRedStar and five lu_ icons on top of
                                // the shared set. Its check makes 31 calls: the 29 objects created
                                // here plus NUM_FONT and bodyFont.
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.wheat = ResourceLoader.load("wheat");
                                game2.GameScreen.frameVerticalLine = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.frameHorizontalLine = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.frameTopCorner = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.frameBottomCorner = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.softKeyLeftAlt = ResourceLoader.load("9");
                                game2.GameScreen.softKeyRightAlt = ResourceLoader.load("10");
                                game2.GameScreen.upgradeHeadLeft = ResourceLoader.load("sheng");
                                game2.GameScreen.upgradeHeadRight = ResourceLoader.load("ji");
                                game2.GameScreen.effectHeader = ResourceLoader.load("luEff");
                                game2.GameScreen.costHeader = ResourceLoader.load("luConsum");
                                game2.GameScreen.costIcon = ResourceLoader.load("lu_plane");
                                game2.GameScreen.nameHeader = ResourceLoader.load("luName");
                                game2.GameScreen.honorLabel = ResourceLoader.load("honor");
                                game2.GameScreen.littleRedStar = ResourceLoader.load("littleRedStar");
                                game2.GameScreen.horn = ResourceLoader.load("horn");
                                game2.GameScreen.lifeIcon = ResourceLoader.load("lu_life");
                                game2.GameScreen.swordIcon = ResourceLoader.load("lu_sword");
                                game2.GameScreen.gunIcon = ResourceLoader.load("lu_gun");
                                game2.GameScreen.grenadeIcon = ResourceLoader.load("lu_grenade");
                                game2.GameScreen.arrowIcon = ResourceLoader.load("lu_arrow");
                                game2.GameScreen.hill = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.leftPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.rightPanel = ResourceLoader.load("bgRight");
                                // NUM_FONT is checked without being assigned in this case, so it
                                // must already hold an object.
                                loaded = (game2.GameScreen.wheat.load()
                                           & game2.GameScreen.frameVerticalLine.load()
                                           & game2.GameScreen.frameHorizontalLine.load()
                                           & game2.GameScreen.frameTopCorner.load()
                                           & game2.GameScreen.frameBottomCorner.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeftAlt.load()
                                           & game2.GameScreen.softKeyRightAlt.load()
                                           & game2.GameScreen.upgradeHeadLeft.load()
                                           & game2.GameScreen.upgradeHeadRight.load()
                                           & game2.GameScreen.effectHeader.load()
                                           & game2.GameScreen.costHeader.load()
                                           & game2.GameScreen.nameHeader.load()
                                           & game2.GameScreen.costIcon.load()
                                           & game2.GameScreen.honorLabel.load()
                                           & game2.GameScreen.NUM_FONT.load()
                                           & game2.GameScreen.littleRedStar.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.horn.load()
                                           & game2.GameScreen.lifeIcon.load()
                                           & game2.GameScreen.swordIcon.load()
                                           & game2.GameScreen.gunIcon.load()
                                           & game2.GameScreen.grenadeIcon.load()
                                           & game2.GameScreen.arrowIcon.load()
                                           & game2.GameScreen.hill.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.leftPanel.load()
                                           & game2.GameScreen.rightPanel.load());
                                break;

                            case 10:
                                // Screen 10 reuses the upgrade heads from screen 9 but pairs them
                                // with softKeyLeft and softKeyRight. Its check covers the 18
                                // objects created here plus bodyFont.
                                game2.GameScreen.horn = ResourceLoader.load("horn");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.wheat = ResourceLoader.load("wheat");
                                game2.GameScreen.frameVerticalLine = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.frameHorizontalLine = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.frameTopCorner = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.frameBottomCorner = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.softKeyLeft = ResourceLoader.load("7");
                                game2.GameScreen.softKeyRight = ResourceLoader.load("8");
                                game2.GameScreen.upgradeHeadLeft = ResourceLoader.load("sheng");
                                game2.GameScreen.upgradeHeadRight = ResourceLoader.load("ji");
                                game2.GameScreen.hill = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.leftPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.rightPanel = ResourceLoader.load("bgRight");
                                loaded = (game2.GameScreen.wheat.load()
                                           & game2.GameScreen.frameVerticalLine.load()
                                           & game2.GameScreen.frameHorizontalLine.load()
                                           & game2.GameScreen.frameTopCorner.load()
                                           & game2.GameScreen.frameBottomCorner.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeft.load()
                                           & game2.GameScreen.softKeyRight.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.horn.load()
                                           & game2.GameScreen.upgradeHeadLeft.load()
                                           & game2.GameScreen.upgradeHeadRight.load()
                                           & game2.GameScreen.hill.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.leftPanel.load()
                                           & game2.GameScreen.rightPanel.load());
                                break;

                            case 11:
                                // This case creates the same 18 objects from the same names as
                                // case 5, and case 12 below repeats this case's assignments and
                                // check exactly.
                                game2.GameScreen.horn = ResourceLoader.load("horn");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.wheat = ResourceLoader.load("wheat");
                                game2.GameScreen.frameVerticalLine = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.frameHorizontalLine = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.frameTopCorner = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.frameBottomCorner = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.softKeyLeftAlt = ResourceLoader.load("9");
                                game2.GameScreen.softKeyRightAlt = ResourceLoader.load("10");
                                game2.GameScreen.helpHeadLeft = ResourceLoader.load("bang");
                                game2.GameScreen.helpHeadRight = ResourceLoader.load("zhu");
                                game2.GameScreen.hill = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.leftPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.rightPanel = ResourceLoader.load("bgRight");
                                loaded = (game2.GameScreen.wheat.load()
                                           & game2.GameScreen.frameVerticalLine.load()
                                           & game2.GameScreen.frameHorizontalLine.load()
                                           & game2.GameScreen.frameTopCorner.load()
                                           & game2.GameScreen.frameBottomCorner.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeftAlt.load()
                                           & game2.GameScreen.softKeyRightAlt.load()
                                           & game2.GameScreen.helpHeadLeft.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.horn.load()
                                           & game2.GameScreen.hill.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.leftPanel.load()
                                           & game2.GameScreen.rightPanel.load());
                                break;

                            case 12:
                                game2.GameScreen.horn = ResourceLoader.load("horn");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.wheat = ResourceLoader.load("wheat");
                                game2.GameScreen.frameVerticalLine = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.frameHorizontalLine = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.frameTopCorner = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.frameBottomCorner = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.softKeyLeftAlt = ResourceLoader.load("9");
                                game2.GameScreen.softKeyRightAlt = ResourceLoader.load("10");
                                game2.GameScreen.helpHeadLeft = ResourceLoader.load("bang");
                                game2.GameScreen.helpHeadRight = ResourceLoader.load("zhu");
                                game2.GameScreen.hill = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.leftPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.rightPanel = ResourceLoader.load("bgRight");
                                loaded = (game2.GameScreen.wheat.load()
                                           & game2.GameScreen.frameVerticalLine.load()
                                           & game2.GameScreen.frameHorizontalLine.load()
                                           & game2.GameScreen.frameTopCorner.load()
                                           & game2.GameScreen.frameBottomCorner.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeftAlt.load()
                                           & game2.GameScreen.softKeyRightAlt.load()
                                           & game2.GameScreen.helpHeadLeft.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.horn.load()
                                           & game2.GameScreen.hill.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.leftPanel.load()
                                           & game2.GameScreen.rightPanel.load());
                                break;

                            case 13:
                                // Screen 13 creates no soft key images. It adds pressAnyKey,
                                // bgFrame and the five task_ titles, and its check makes 21 calls:
                                // the 20 objects created here plus bodyFont.
                                game2.GameScreen.horn = ResourceLoader.load("horn");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.wheat = ResourceLoader.load("wheat");
                                game2.GameScreen.frameVerticalLine = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.frameHorizontalLine = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.frameTopCorner = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.frameBottomCorner = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.pressAnyKey = ResourceLoader.load("pressanykey");
                                game2.GameScreen.bgFrame = ResourceLoader.load("bgFrame");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.hill = ResourceLoader.load("hill1");
                                game2.GameScreen.chapter1Title = ResourceLoader.load("task_0");
                                game2.GameScreen.chapter2Title = ResourceLoader.load("task_1");
                                game2.GameScreen.chapter3Title = ResourceLoader.load("task_2");
                                game2.GameScreen.chapter4Title = ResourceLoader.load("task_3");
                                game2.GameScreen.endingTitle = ResourceLoader.load("task_4");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.leftPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.rightPanel = ResourceLoader.load("bgRight");
                                loaded = (game2.GameScreen.wheat.load()
                                           & game2.GameScreen.frameVerticalLine.load()
                                           & game2.GameScreen.frameHorizontalLine.load()
                                           & game2.GameScreen.frameTopCorner.load()
                                           & game2.GameScreen.frameBottomCorner.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.pressAnyKey.load()
                                           & game2.GameScreen.bgFrame.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.horn.load()
                                           & game2.GameScreen.hill.load()
                                           & game2.GameScreen.chapter1Title.load()
                                           & game2.GameScreen.chapter3Title.load()
                                           & game2.GameScreen.chapter4Title.load()
                                           & game2.GameScreen.chapter2Title.load()
                                           & game2.GameScreen.endingTitle.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.leftPanel.load()
                                           & game2.GameScreen.rightPanel.load());
                                // These preloads run on every pass of this case, both before and
                                // after loaded turns true. They cover the four intro story texts
                                // and the congratulation text.
                                game2.GameScreen.bodyFont.preload(game2.GameScreen.chapter1Story);
                                // The preload calls follow the loaded expression and leave loaded
                                // unchanged, so they neither hold back nor speed up the switch out
                                // of state 255.
                                game2.GameScreen.bodyFont.preload(game2.GameScreen.chapter2Story);
                                game2.GameScreen.bodyFont.preload(game2.GameScreen.chapter3Story);
                                game2.GameScreen.bodyFont.preload(game2.GameScreen.chapter4Story);
                                game2.GameScreen.bodyFont.preload(game2.GameScreen.endingStory);
                                break;

                            case 14:
                                // Screen 14 adds arrowToggle, the four chapter titles, the gray
                                // and normal pass icons, the selected and unselected frames and
                                // bgFrame. Its check makes 29 calls: the 28 objects created here
                                // plus bodyFont.
                                game2.GameScreen.horn = ResourceLoader.load("horn");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.wheat = ResourceLoader.load("wheat");
                                game2.GameScreen.frameVerticalLine = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.frameHorizontalLine = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.frameTopCorner = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.frameBottomCorner = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.softKeyLeftAlt = ResourceLoader.load("9");
                                game2.GameScreen.softKeyRightAlt = ResourceLoader.load("10");
                                game2.GameScreen.arrowToggle = ResourceLoader.load("arrow");
                                game2.GameScreen.chapter1Title = ResourceLoader.load("task_0");
                                game2.GameScreen.chapter2Title = ResourceLoader.load("task_1");
                                game2.GameScreen.chapter3Title = ResourceLoader.load("task_2");
                                game2.GameScreen.chapter4Title = ResourceLoader.load("task_3");
                                game2.GameScreen.unpassIconGray = ResourceLoader.load("unPassIcon_gray");
                                // This object stays in the field after screen 14 has loaded and is
                                // the one that screen 6's check asks to load.
                                game2.GameScreen.passIconGray = ResourceLoader.load("passIcon_gray");
                                game2.GameScreen.unselectedFrame = ResourceLoader.load("unchooseFrame");
                                game2.GameScreen.unpassIcon = ResourceLoader.load("unPassIcon");
                                game2.GameScreen.passIcon = ResourceLoader.load("passIcon");
                                game2.GameScreen.selectedFrame = ResourceLoader.load("chooseFrame");
                                game2.GameScreen.bgFrame = ResourceLoader.load("bgFrame");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.hill = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.leftPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.rightPanel = ResourceLoader.load("bgRight");
                                loaded = (game2.GameScreen.wheat.load()
                                           & game2.GameScreen.frameVerticalLine.load()
                                           & game2.GameScreen.frameHorizontalLine.load()
                                           & game2.GameScreen.frameTopCorner.load()
                                           & game2.GameScreen.frameBottomCorner.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeftAlt.load()
                                           & game2.GameScreen.softKeyRightAlt.load()
                                           & game2.GameScreen.arrowToggle.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.chapter1Title.load()
                                           & game2.GameScreen.chapter2Title.load()
                                           & game2.GameScreen.chapter3Title.load()
                                           & game2.GameScreen.chapter4Title.load()
                                           & game2.GameScreen.unpassIconGray.load()
                                           & game2.GameScreen.passIconGray.load()
                                           & game2.GameScreen.unselectedFrame.load()
                                           & game2.GameScreen.unpassIcon.load()
                                           & game2.GameScreen.passIcon.load()
                                           & game2.GameScreen.selectedFrame.load()
                                           & game2.GameScreen.bgFrame.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.horn.load()
                                           & game2.GameScreen.hill.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.leftPanel.load()
                                           & game2.GameScreen.rightPanel.load());
                                break;

                            case 15:
                                game2.GameScreen.horn = ResourceLoader.load("horn");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.wheat = ResourceLoader.load("wheat");
                                game2.GameScreen.frameVerticalLine = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.frameHorizontalLine = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.frameTopCorner = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.frameBottomCorner = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.softKeyLeftAlt = ResourceLoader.load("9");
                                game2.GameScreen.softKeyRightAlt = ResourceLoader.load("10");
                                game2.GameScreen.helpHeadLeft = ResourceLoader.load("bang");
                                game2.GameScreen.helpHeadRight = ResourceLoader.load("zhu");
                                game2.GameScreen.hill = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.leftPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.rightPanel = ResourceLoader.load("bgRight");
                                loaded = (game2.GameScreen.wheat.load()
                                           & game2.GameScreen.frameVerticalLine.load()
                                           & game2.GameScreen.frameHorizontalLine.load()
                                           & game2.GameScreen.frameTopCorner.load()
                                           & game2.GameScreen.frameBottomCorner.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeftAlt.load()
                                           & game2.GameScreen.softKeyRightAlt.load()
                                           & game2.GameScreen.helpHeadLeft.load()
                                           & game2.GameScreen.helpHeadRight.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.horn.load()
                                           & game2.GameScreen.hill.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.leftPanel.load()
                                           & game2.GameScreen.rightPanel.load());
                                break;

                            case 16:
                                // Screen 16 uses only softKeyRightAlt from the soft key images and
                                // adds chooseTitle, wframe, arrowToggle and startFrame. Its check
                                // covers the 19 objects created here plus bodyFont.
                                game2.GameScreen.horn = ResourceLoader.load("horn");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.wheat = ResourceLoader.load("wheat");
                                game2.GameScreen.frameVerticalLine = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.frameHorizontalLine = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.frameTopCorner = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.frameBottomCorner = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.chooseTitle = ResourceLoader.load("choose");
                                game2.GameScreen.wframe = ResourceLoader.load("wframe");
                                game2.GameScreen.arrowToggle = ResourceLoader.load("arrow");
                                game2.GameScreen.startFrame = ResourceLoader.load("start");
                                game2.GameScreen.softKeyRightAlt = ResourceLoader.load("10");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.hill = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.leftPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.rightPanel = ResourceLoader.load("bgRight");
                                loaded = (game2.GameScreen.wheat.load()
                                           & game2.GameScreen.frameVerticalLine.load()
                                           & game2.GameScreen.frameHorizontalLine.load()
                                           & game2.GameScreen.frameTopCorner.load()
                                           & game2.GameScreen.frameBottomCorner.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.chooseTitle.load()
                                           & game2.GameScreen.wframe.load()
                                           & game2.GameScreen.arrowToggle.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.startFrame.load()
                                           & game2.GameScreen.softKeyRightAlt.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.horn.load()
                                           & game2.GameScreen.hill.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.leftPanel.load()
                                           & game2.GameScreen.rightPanel.load());
                                break;

                            case 17:
                                // Reset the loading counters on the first frame, which has
                                // stateTimer 1 when update entered the state and 0 when a key did
                                if (game2.GameScreen.stateTimer <= 1) {
                                    // loaded stays true in this case, so state 17 becomes current
                                    // on this same frame and its first step reads loadProgress 1.
                                    // transitionStep restarts at 0 so that state 18 will call
                                    // world.update.
                                    GameData.loadProgress = 0;
                                    // loadProgress and transitionStep are reset together on the
                                    // pass that sets state 17, before any state 17 or 18 frame
                                    // reads them.
                                    game2.GameScreen.transitionStep = 0;
                                    game2.GameCanvas.stopMusic();
                                }
                                // This call's result does not affect loaded.
                                game2.GameScreen.loadLoadingImages();
                                break;

                            // loaded is already true when this case runs, so screen 18 becomes
                            // current on the first pass with no image work.
                            case 18:
                                // Nothing to load
                                loaded = true;
                                break;

                            case 19:
                                // Screen 19 adds no images of its own beyond the shared set with
                                // the Alt soft keys. Its check makes 18 calls: the 16 objects
                                // created here plus badgeBallAnim and bodyFont.
                                game2.GameScreen.horn = ResourceLoader.load("horn");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.wheat = ResourceLoader.load("wheat");
                                game2.GameScreen.frameVerticalLine = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.frameHorizontalLine = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.frameTopCorner = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.frameBottomCorner = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.softKeyLeftAlt = ResourceLoader.load("9");
                                game2.GameScreen.softKeyRightAlt = ResourceLoader.load("10");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.hill = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.leftPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.rightPanel = ResourceLoader.load("bgRight");
                                // badgeBallAnim is checked without being assigned in this case, so it
                                // must already hold an object.
                                loaded = (game2.GameScreen.wheat.load()
                                           & game2.GameScreen.frameVerticalLine.load()
                                           & game2.GameScreen.frameHorizontalLine.load()
                                           & game2.GameScreen.frameTopCorner.load()
                                           & game2.GameScreen.frameBottomCorner.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeftAlt.load()
                                           & game2.GameScreen.softKeyRightAlt.load()
                                           & game2.GameScreen.badgeBallAnim.loadAnimation()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.horn.load()
                                           & game2.GameScreen.hill.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.leftPanel.load()
                                           & game2.GameScreen.rightPanel.load());
                                break;

                            case 20:
                                // Screen 20 neither creates nor checks horn. It adds
                                // returnPromptTitle with softKeyLeft and softKeyRight, and its
                                // check covers the 16 objects created here plus bodyFont.
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.wheat = ResourceLoader.load("wheat");
                                game2.GameScreen.frameVerticalLine = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.frameHorizontalLine = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.frameTopCorner = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.frameBottomCorner = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.softKeyLeft = ResourceLoader.load("7");
                                game2.GameScreen.softKeyRight = ResourceLoader.load("8");
                                game2.GameScreen.returnPromptTitle = ResourceLoader.load("Tits");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.hill = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.leftPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.rightPanel = ResourceLoader.load("bgRight");
                                loaded = (game2.GameScreen.wheat.load()
                                           & game2.GameScreen.frameVerticalLine.load()
                                           & game2.GameScreen.frameHorizontalLine.load()
                                           & game2.GameScreen.frameTopCorner.load()
                                           & game2.GameScreen.frameBottomCorner.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeft.load()
                                           & game2.GameScreen.softKeyRight.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.returnPromptTitle.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.hill.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.leftPanel.load()
                                           & game2.GameScreen.rightPanel.load());
                                break;

                            case 21:
                                // Screen 21 adds setupLabel, helpLabel, littleRedStar,
                                // systemHeader, the back and game labels and arrowToggle. bodyFont
                                // is not part of this screen's check, so this case does not need
                                // that field to hold an object.
                                game2.GameScreen.setupLabel = ResourceLoader.load("setup");
                                game2.GameScreen.helpLabel = ResourceLoader.load("help");
                                game2.GameScreen.horn = ResourceLoader.load("horn");
                                game2.GameScreen.littleRedStar = ResourceLoader.load("littleRedStar");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.wheat = ResourceLoader.load("wheat");
                                game2.GameScreen.frameVerticalLine = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.frameHorizontalLine = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.frameTopCorner = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.frameBottomCorner = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.softKeyLeftAlt = ResourceLoader.load("9");
                                game2.GameScreen.softKeyRightAlt = ResourceLoader.load("10");
                                game2.GameScreen.systemHeader = ResourceLoader.load("system");
                                game2.GameScreen.backLabel = ResourceLoader.load("back");
                                game2.GameScreen.backMenuLabel = ResourceLoader.load("backMenu");
                                game2.GameScreen.gameLabel = ResourceLoader.load("game");
                                game2.GameScreen.arrowToggle = ResourceLoader.load("arrow");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.hill = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.leftPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.rightPanel = ResourceLoader.load("bgRight");
                                loaded = (game2.GameScreen.wheat.load()
                                           & game2.GameScreen.frameVerticalLine.load()
                                           & game2.GameScreen.frameHorizontalLine.load()
                                           & game2.GameScreen.frameTopCorner.load()
                                           & game2.GameScreen.frameBottomCorner.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeftAlt.load()
                                           & game2.GameScreen.softKeyRightAlt.load()
                                           & game2.GameScreen.systemHeader.load()
                                           & game2.GameScreen.backLabel.load()
                                           & game2.GameScreen.backMenuLabel.load()
                                           & game2.GameScreen.helpLabel.load()
                                           & game2.GameScreen.setupLabel.load()
                                           & game2.GameScreen.gameLabel.load()
                                           & game2.GameScreen.arrowToggle.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.horn.load()
                                           & game2.GameScreen.horn.load()
                                           & game2.GameScreen.hill.load()
                                           & game2.GameScreen.littleRedStar.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.leftPanel.load()
                                           & game2.GameScreen.rightPanel.load());
                                break;

                            case 22:
                                // Screen 22 adds failTitle and uses softKeyLeft and softKeyRight.
                                // Its check makes 18 calls: the 16 objects created here plus
                                // bodyFont and horn.
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.wheat = ResourceLoader.load("wheat");
                                game2.GameScreen.frameVerticalLine = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.frameHorizontalLine = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.frameTopCorner = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.frameBottomCorner = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.softKeyLeft = ResourceLoader.load("7");
                                game2.GameScreen.softKeyRight = ResourceLoader.load("8");
                                game2.GameScreen.failTitle = ResourceLoader.load("fail");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.hill = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.leftPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.rightPanel = ResourceLoader.load("bgRight");
                                // horn is checked without being assigned in this case, so it
                                // keeps the object left by an earlier screen and must not be null.
                                loaded = (game2.GameScreen.wheat.load()
                                           & game2.GameScreen.frameVerticalLine.load()
                                           & game2.GameScreen.frameHorizontalLine.load()
                                           & game2.GameScreen.frameTopCorner.load()
                                           & game2.GameScreen.frameBottomCorner.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeft.load()
                                           & game2.GameScreen.softKeyRight.load()
                                           & game2.GameScreen.failTitle.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.horn.load()
                                           & game2.GameScreen.hill.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.leftPanel.load()
                                           & game2.GameScreen.rightPanel.load());
                                break;

                            case 23:
                                // Screen 23 fills helpHeadLeft from the "help" name and adds
                                // littleRedStar to the shared set with the Alt soft keys.
                                game2.GameScreen.littleRedStar = ResourceLoader.load("littleRedStar");
                                game2.GameScreen.horn = ResourceLoader.load("horn");
                                game2.GameScreen.hummer = ResourceLoader.load("hummer");
                                game2.GameScreen.redStar = ResourceLoader.load("redStar");
                                game2.GameScreen.wheat = ResourceLoader.load("wheat");
                                game2.GameScreen.frameVerticalLine = ResourceLoader.load("l_r_lineFrame");
                                game2.GameScreen.frameHorizontalLine = ResourceLoader.load("u_d_lineFrame");
                                game2.GameScreen.frameTopCorner = ResourceLoader.load("lineFrame1");
                                game2.GameScreen.frameBottomCorner = ResourceLoader.load("lineFrame2");
                                game2.GameScreen.buttonLeft = ResourceLoader.load("softKeyFrame");
                                game2.GameScreen.softKeyLeftAlt = ResourceLoader.load("9");
                                game2.GameScreen.softKeyRightAlt = ResourceLoader.load("10");
                                game2.GameScreen.helpHeadLeft = ResourceLoader.load("help");
                                game2.GameScreen.helpHeadRight = ResourceLoader.load("zhu");
                                game2.GameScreen.hill = ResourceLoader.load("hill1");
                                game2.GameScreen.topPanel = ResourceLoader.load("bgUp");
                                game2.GameScreen.footerPanel = ResourceLoader.load("bgDown");
                                game2.GameScreen.leftPanel = ResourceLoader.load("bgLeft");
                                game2.GameScreen.rightPanel = ResourceLoader.load("bgRight");
                                loaded = (game2.GameScreen.wheat.load()
                                           & game2.GameScreen.frameVerticalLine.load()
                                           & game2.GameScreen.frameHorizontalLine.load()
                                           & game2.GameScreen.frameTopCorner.load()
                                           & game2.GameScreen.frameBottomCorner.load()
                                           & game2.GameScreen.buttonLeft.load()
                                           & game2.GameScreen.softKeyLeftAlt.load()
                                           & game2.GameScreen.softKeyRightAlt.load()
                                           & game2.GameScreen.helpHeadLeft.load()
                                           & game2.GameScreen.littleRedStar.load()
                                           & game2.GameScreen.bodyFont.load()
                                           & game2.GameScreen.redStar.load()
                                           & game2.GameScreen.hummer.load()
                                           & game2.GameScreen.horn.load()
                                           & game2.GameScreen.hill.load()
                                           & game2.GameScreen.topPanel.load()
                                           & game2.GameScreen.footerPanel.load()
                                           & game2.GameScreen.leftPanel.load()
                                           & game2.GameScreen.rightPanel.load());
                                break;
                        }

                        // The loop leaves state 255 only when every image of the target screen has
                        // reported loaded; otherwise the same case runs again on the next frame.
                        // stateTimer is zeroed here and raised to 1 at the end of this pass, so
                        // the new state sees stateTimer == 1 on its first frame.
                        if (loaded) {
                            game2.GameScreen.stateTimer = 0;
                            // Assigned directly rather than through changeState, so this pass changes
                            // only state and stateTimer. pendingState keeps its value.
                            game2.GameScreen.state = game2.GameScreen.pendingState;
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
                // lastTime is stored before the sleep decision. When a frame took 100 ms or
                // longer, the next frame is timed from this reading.
                lastTime = currentTime;

                // Because lastTime is renewed after every sleep, frameDelta covers only the time
                // from the end of the previous sleep to now: this frame's dispatch, repaint and
                // input reset.
                if (frameDelta < 100L) {
                    try {
                        // A clock that moves backwards makes frameDelta negative, which still
                        // passes the test above and lengthens the sleep. For example, a delta of
                        // -20 sleeps 120 ms.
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
        // Music is stopped before the state is read and overwritten, whichever state was running.
        game2.GameCanvas.stopMusic();

        // For states 0 to 23 the current state is stored in resumeState. For any other state,
        // such as -1, -2 or 255, resumeState keeps its old value.
        switch (game2.GameScreen.state) {
            // Each case stores its own number, so for 0 to 23 the effect is resumeState = state,
            // and for any other state nothing is written.
            case 0:  game2.GameScreen.resumeState = 0; break;
            case 1:  game2.GameScreen.resumeState = 1; break;
            // Hiding during state 2 records 2 but leaves titleTick and titleSlidePos as they were,
            // so this method does not restart the title steps.
            case 2:  game2.GameScreen.resumeState = 2; break;
            case 3:  game2.GameScreen.resumeState = 3; break;
            case 4:  game2.GameScreen.resumeState = 4; break;
            case 5:  game2.GameScreen.resumeState = 5; break;
            case 6:  game2.GameScreen.resumeState = 6; break;
            case 7:  game2.GameScreen.resumeState = 7; break;
            case 8:  game2.GameScreen.resumeState = 8; break;
            case 9:  game2.GameScreen.resumeState = 9; break;
            case 10: game2.GameScreen.resumeState = 10; break;
            case 11: game2.GameScreen.resumeState = 11; break;
            case 12: game2.GameScreen.resumeState = 12; break;
            case 13: game2.GameScreen.resumeState = 13; break;
            case 14: game2.GameScreen.resumeState = 14; break;
            case 15: game2.GameScreen.resumeState = 15; break;
            case 16: game2.GameScreen.resumeState = 16; break;
            // Hiding during state 17 records 17 but leaves GameData.loadProgress unchanged,
            // because this method does not touch the load counter.
            case 17: game2.GameScreen.resumeState = 17; break;
            // Hiding during state 18 records 18, and transitionStep keeps its value.
            case 18: game2.GameScreen.resumeState = 18; break;
            case 19: game2.GameScreen.resumeState = 19; break;
            case 20: game2.GameScreen.resumeState = 20; break;
            case 21: game2.GameScreen.resumeState = 21; break;
            case 22: game2.GameScreen.resumeState = 22; break;
            case 23: game2.GameScreen.resumeState = 23; break;
        }

        // -2 has no case in run. While it holds, each frame only updates assets, counts, repaints
        // and sleeps, until something else changes state.
        game2.GameScreen.state = -2;
    }
}
