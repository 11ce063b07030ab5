/*
 * Holds the game's shared static state (the world object, key and hit counters, the MIDI player)
 * and routines that run on it: music playback guarded by soundIndex, starting a game, unlocking
 * stages, resetting progress and saving it, and mapping touch points to key codes. startGame loads
 * the MIDI before playMusic can play it.
 */
package game2;

import app.font.KeyInput;
import app.font.MidiPlayer;

public final class GameCanvas {
   public static GameCanvas2 world = new GameCanvas2();
   public static int stageCursor = 0;
   private static MidiPlayer soundPlayer = new MidiPlayer(1);
   /**
    * Index of the MIDI now playing, or -1 for none; playMusic checks it so repeated calls do not
    * restart the track.
    */
   static int soundIndex = -1;
   static int musicIndex = -1;
   public static int[] thresholds = new int[]{100, 150, 300, 500};
   public static int[] keyStates = new int[]{0, 0, 0, 0, 0};
   public static int[] hitCounts = new int[]{0, 0, 0};

   static {
      byte[][][] mazeTiles = new byte[][][]{{{4, -1, -1, 2}, {9, -1, 4, 3}, {3, -1, 0, 5}, {9, 2, 1, 6}, {9, 0, -1, 1}, {6, -1, 2, -1}, {9, 5, 3, -1}}, {{9, -1, -1, 1}, {9, 2, 0, 5}, {1, 4, -1, 3}, {9, 2, 5, 6}, {6, -1, 2, -1}, {9, -1, 1, 3}, {9, 4, 3, 4}}, {{2, 4, -1, -1}, {9, -1, 2, 3}, {9, 4, 0, 1}, {9, 5, 1, 6}, {2, -1, 0, 1}, {3, -1, 1, 6}, {3, 5, -1, -1}}};
      int[] prices = new int[]{200, 300, 400};
   }

   public static void loadMusic() {
      try {
         soundPlayer.load(0, "/Game.mid", 0);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static void stopSound() {
      try {
         // Cleared before stopCurrent, so the next playMusic plays again even if stopping throws.
         soundIndex = -1;
         soundPlayer.stopCurrent();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static void playMusic() {
      // Runs only when sound is on and track 0 is not already marked playing; soundIndex is set
      // before play so a failing play still counts as started until stopSound clears it.
      if (Screen.soundOn && soundIndex != 0) {
         soundIndex = 0;

         try {
            soundPlayer.play(0, -1);
         } catch (Exception e) {
            e.printStackTrace();
         }

         System.out.println("sound_index" + soundIndex);
      }

   }

   public static void stopMusic() {
      try {
         stopSound();
         if (musicIndex != -1) {
            musicIndex = -1;
         }
      } catch (Exception e) {
      }

   }

   public static void startGame() {
      // Stage 0 of the first chapter is always opened at start, so a fresh game has at least one
      // playable stage.
      GameData.chapter1Open[0] = 1;
      loadMusic();
      GameCanvas2.loadConfig();
   }

   public static void checkCheat() {
      // When the entered key sequence matches, indexes 0 to 3 of all four chapters' open flags are
      // set to 1.
      if (KeyInput.matchSequence(GameCanvas2.tileData, false)) {
         for(int i = 0; i < 4; ++i) {
            GameData.chapter1Open[i] = 1;
            GameData.chapter2Open[i] = 1;
            GameData.chapter3Open[i] = 1;
            GameData.chapter4Open[i] = 1;
         }
      }

   }

   public static void resetAll() {
      // Clears the engine counters and chapter progress, keeping only the first chapter's first
      // stage open, then saves.
      Engine.gameState = 0;
      Engine.comboCount = 0;
      Engine.hitStreak = 0;
      Engine.missCount = 0;
      Engine.bonusPoints = 0;
      Engine.itemPoints = 0;
      GameData.chapter = 0;
      GameData.chapter1Open[0] = 1;
      GameData.chapter2Stage = 0;
      GameData.chapter1Open[1] = 0;
      GameData.chapter1Open[2] = 0;
      GameData.chapter1Open[3] = 0;

      for(int i = 0; i <= 3; ++i) {
         GameData.chapter2Open[i] = 0;
         GameData.chapter3Open[i] = 0;
         GameData.chapter4Open[i] = 0;
      }

      Engine.gameState = 0;
      Engine.tickCount = 0;
      GameData.coinText = "0";
      GameData.pauseFlag = 0;
      GameData.shotCount = 0;
      Engine.cameraX = 0;
      Engine.cameraY = 0;
      keyStates[0] = 0;
      Engine.levelIndex = 0;
      hitCounts[0] = 0;
      Engine.roundIndex = 0;
      Engine.health = 100;
      Engine.timeLeft = 200;
      Engine.stageTimer = 0;
      Engine.pauseTimer = 0;
      // Saving comes last so the stored game holds the values just reset.
      GameCanvas2.saveGame();
   }

   /**
    * Bounds are strict, so a point on an edge is outside: with x 60 and y 300, the rectangle from
    * 0 with width 60 fails x < 60 and the one from 60 fails x > 60, so getKeyAt returns -100.
    */
   private static boolean inRect(int x, int y, int left, int top, int width, int height) {
      return x > left && x < left + width && y > top && y < top + height;
   }

   // Maps a touch point to the key code of the on-screen button under it, or -100 if none.
   public static int getKeyAt(int x, int y) {
      int key = -100;
      // The bottom row spans y 290 to 355 in five side-by-side buttons; the two above span y 230
      // to 280. No rectangles overlap, so check order does not change the result.
      if (inRect(x, y, 0, 290, 60, 65)) {
         key = -6;
      } else if (inRect(x, y, 180, 290, 60, 65)) {
         key = -7;
      } else if (inRect(x, y, 60, 290, 40, 65)) {
         key = 55;
      } else if (inRect(x, y, 100, 290, 40, 65)) {
         key = 57;
      } else if (inRect(x, y, 140, 290, 40, 65)) {
         key = 48;
      } else if (inRect(x, y, 30, 230, 50, 50)) {
         key = 49;
      } else if (inRect(x, y, 90, 230, 50, 50)) {
         key = 51;
      }

      return key;
   }
}
