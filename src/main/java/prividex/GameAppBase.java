/*
 * A MIDlet that creates the game object and starts its thread on the first startApp; later starts
 * go to the empty resumeApp. createCanvas stores the instance and canvas, which vibrate and
 * pauseApp then need.
 */
package prividex;

import game2.GameCanvas2;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameAppBase extends MIDlet {
   private static GameAppBase instance;
   private static GameCanvas canvas;
   public static int startCount = 0;

   protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
   }

   protected void pauseApp() {
      // Relies on createCanvas having set canvas.
      canvas.hideNotify();
   }

   protected void startApp() throws MIDletStateChangeException {
      if (startCount == 0) {
         GameCanvas2 game = new GameCanvas2(this);
         game.startThread();
         // Counting starts means a resume after pause does not build a second game or thread.
         ++startCount;
      } else {
         this.resumeApp();
      }

   }

   public static void vibrate(int duration) {
      // Uses instance, which is only set once createCanvas has run.
      Display.getDisplay(instance).vibrate(duration);
   }

   public void createCanvas() {
      instance = this;
      canvas = new GameCanvas(this);
      Display.getDisplay(instance).setCurrent(canvas);
   }

   public void resumeApp() throws MIDletStateChangeException {
   }

   public void initGame() {
      this.createCanvas();
   }

   public void wakeApp() {
      try {
         this.resumeApp();
      } catch (MIDletStateChangeException e) {
         // Rethrows the checked exception unchecked, keeping only its text.
         throw new RuntimeException(e.toString());
      }
   }
}
