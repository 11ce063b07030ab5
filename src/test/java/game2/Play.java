package game2;

import static prividex.ProgramB.*;

import app.font.Sprite;

/** Program B in a stage: starts it from the chapter map and reaches into its world. */
final class Play {
    static GameCanvas2 world() {
        return GameCanvas.world;
    }

    /** Starts the program, continues to the map and plays stage stageId, opened for it. */
    static void play(int stageId) {
        title(LEFT_SOFT);
        menu(1);
        waitState(14);
        int[][] open = {GameData.chapter1Open, GameData.chapter2Open, GameData.chapter3Open, GameData.chapter4Open};
        open[(stageId - 1) / 4][(stageId - 1) % 4] = 1;
        GameData.chapter = (stageId - 1) / 4;
        for (int i = 0; i < (stageId - 1) % 4; i++) press(RIGHT);
        press(FIRE);
        waitState(18);
        sleep(300);
    }

    /** Strikes foes until the stage is cleared, walking to the far ones when none is in play. */
    static void clear() {
        for (int i = 0; i < 60 && !world().cleared; i++) {
            Sprite foe = foe();
            if (foe != null) {
                strike(foe);
            } else {
                world().player.x = 330;
                world().player.y = 250;
                sleep(300);
            }
        }
    }

    /**
     * Leaves the results with fire. A press that lands while a frame is drawn is cleared unseen,
     * so fire is pressed again until the state changes.
     */
    static void leaveResults() {
        for (int i = 0; i < 10 && GameScreen.state == 18; i++) {
            press(FIRE);
            for (int j = 0; j < 5 && GameScreen.state == 18; j++) sleep(100);
        }
    }

    /** The first foe in play still standing, or null. */
    static Sprite foe() {
        for (int i = 0; i < world().sprites.size(); i++) {
            Sprite s = (Sprite) world().sprites.elementAt(i);
            if (s.type != 30 && !s.hasFlag(16)) return s;
        }
        return null;
    }

    /** Puts the player just left of the foe, facing it, and strikes once. */
    static void strike(Sprite foe) {
        Sprite player = world().player;
        player.x = foe.x - 14;
        player.y = foe.y;
        player.setFlag(1, false);
        hold(FIRE, 150);
        sleep(150);
    }
}
