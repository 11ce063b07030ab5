package game2;

/**
 * Program B's run globals that a new game (GameCanvas.resetAll) sets back: the play's counters,
 * camera, level and round, health and time left.
 */
public final class Engine {
    static int gameState;
    static int comboCount;
    static int hitStreak;
    static int missCount;
    static int bonusPoints;
    static int itemPoints;
    static int tickCount;
    static int cameraX;
    static int cameraY;
    static int levelIndex;
    static int roundIndex;
    static int health;
    static int timeLeft;
    static int stageTimer;
    static int pauseTimer;
}
