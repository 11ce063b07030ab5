package app.state;

import static app.game.ProgramA.*;

import app.Actor;

/** Program A in a level: starts it from the chapter map and reaches into its world. */
final class Level {
    static GameScreen world() {
        return SoundManager.world;
    }

    /** Starts the program and plays level stageId of chapter 0 (opened first). */
    static void play(int level) {
        start();
        GameConfig.firstChapterFlags[level] = 1;
        menu(0);
        waitState(14);
        for (int i = 0; i < level; i++) press(RIGHT);
        press(FIRE);
        waitState(18);
        sleep(300);
    }

    /** Strikes foes until the level is cleared, walking to the far foes when none is in view. */
    static void clear() {
        for (int i = 0; i < 40 && !world().cleared; i++) {
            Actor foe = foe();
            if (foe != null) {
                strike(foe);
            } else {
                world().player.x = 230;
                world().player.y = 180;
                sleep(300);
            }
        }
    }

    /** The first foe in view still standing, or null. */
    static Actor foe() {
        for (int i = 0; i < world().sprites.size(); i++) {
            Actor a = (Actor) world().sprites.elementAt(i);
            if (a.kind == 2 && !a.hasFlag(16)) return a;
        }
        return null;
    }

    /** Puts the player just left of the foe, facing it, and strikes once. */
    static void strike(Actor foe) {
        Actor player = world().player;
        player.x = foe.x - 14;
        player.y = foe.y;
        player.setFlag(1, false);
        hold(FIRE, 150);
        sleep(250);
    }
}
