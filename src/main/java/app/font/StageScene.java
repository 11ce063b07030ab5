/*
 * Loads a scene resource and keeps a pool of 50 slots holding the sprites that are currently
 * active near the view; each frame it decides which sprites enter or leave that pool and then
 * draws them in order. updateSprites culls every scene sprite against the view, acquiring or
 * releasing slots. It then either passes each active slot to the owning canvas or, in cut-scene
 * mode, steps scripted sequences that move actors, change animations and open dialog.
 * renderSprites first releases slots queued by queueRemoval, sorts the active slots, draws the map
 * and then the sprites, and adds cut-scene overlays. Active and free slots form two doubly linked
 * lists in nextSlot/prevSlot, and slotOfSprite and spriteOfSlot map between the two index spaces.
 */
package app.font;

import java.io.InputStream;


import app.ImageCache;
import app.MathUtil;
import prividex.GameCanvas;
import game2.GameCanvas2;
import game2.GameData;
import game2.GameScreen;
import game2.Screen;

public final class StageScene {
   /**
    * Static and shared by every scene; getViewCenterX, scrollTo and getTileType dereference it
    * without a null check, so they need load to have set it.
    */
   public static TileMap map;
   /**
    * Copied from the map's pixel size in load; buildMask turns these into a grid of 256-pixel
    * cells.
    */
   private short gridWidth;
   private short gridHeight;
   private AnimationSet[] animationSets;
   private int spriteCount;
   private Sprite[] sprites;
   /**
    * Slot index held by each scene sprite, or -1 when the sprite has no slot.
    */
   private short[] slotOfSprite;
   /**
    * Cell bitmask for each sprite, built once in load and ANDed with the view mask as a cheap
    * reject before the rectangle test.
    */
   private long[] spriteMasks;
   /**
    * Scratch rectangle for the view in left, top, right, bottom order; static, so all scenes share
    * it.
    */
   private static short[] tmpBounds;
   private static short[] spriteBounds;
   private String[] eventTexts;
   /**
    * Sprite occupying each slot: the scene sprite itself when it has flag 64, otherwise the spare
    * Sprite for that slot after attachTo.
    */
   private Sprite[] slots;
   private short[] spriteOfSlot;
   /**
    * Links of the active and free lists; -1 ends a list, and a slot is on exactly one list at a
    * time.
    */
   private short[] nextSlot;
   private short[] prevSlot;
   private short slotHead;
   private short slotFree;
   /**
    * Slot indices waiting for release. updateSprites resets pendingCount, so only removals queued
    * between updateSprites and the next renderSprites take effect.
    */
   private short[] pendingRemovals;
   private short pendingCount;
   /**
    * Per-slot next link of the draw-order list rebuilt in each renderSprites call.
    */
   private short[] sortLinks;
   private int drawCursor;
   private Sprite[] spareSlots;
   /**
    * Indexed as [sequence set][actor sequence][value], each sequence holding 6 shorts per step
    * plus the sprite index last.
    */
   private short[][][] sequences;
   /**
    * Frames since the current cut-scene started; it only advances on unpaused cut-scene frames,
    * and step times are compared against it.
    */
   private short frameClock;
   /**
    * Next step to reach for each sequence of the active set; reallocated, so zeroed, when a set
    * starts.
    */
   private short[] seqStep;
   public int trackedType;
   public boolean pendingSwitch;
   public static boolean cutSceneMode;
   public int activeSeqSet;
   public Sprite tracked;
   private boolean paused;
   private GameCanvas2 canvas;

   /**
    * Arrays sized 50 match the slot pool. load runs last because it needs the canvas to attach
    * sprites; sceneId 3 reads "/3.sce".
    */
   public StageScene(int sceneId, GameCanvas2 owner) {
      this.slots = new Sprite[50];
      this.spriteOfSlot = new short[50];
      this.nextSlot = new short[50];
      this.prevSlot = new short[50];
      this.pendingRemovals = new short[50];
      this.pendingCount = 0;
      this.sortLinks = new short[50];
      this.spareSlots = new Sprite[50];
      this.pendingSwitch = false;
      this.activeSeqSet = -1;
      this.paused = false;
      this.canvas = owner;
      this.load("/" + sceneId + ".sce");
   }

   public static int getViewCenterX() {
      // With viewX 100 and viewWidth 240 this returns 100 + 120 = 220.
      return map.viewX + (map.viewWidth >> 1);
   }

   // Sets one bit per 256-pixel cell that the bounds cover, rows laid out with a stride of width / 256 + 1.
   private static long buildMask(short[] bounds, int width, int height) {
      long mask = 0L;
      int maxCol = width >> 8;
      int maxRow = height >> 8;
      int right = bounds[2] >> 8;
      if (right > maxCol) {
         right = maxCol;
      }

      int bottom = bounds[3] >> 8;
      if (bottom > maxRow) {
         bottom = maxRow;
      }

      int top = bounds[1] >> 8;
      if (top < 0) {
         top = 0;
      }

      int left = bounds[0] >> 8;
      if (left < 0) {
         left = 0;
      }

      // The ends are clamped to the grid first. For a width of 1000, maxCol is 3 and the stride is
      // 4; a sprite covering column 2 of row 1 sets bit 1 * 4 + 2 = 6.
      int stride = maxCol + 1;
      long rowBit = 1L << top * stride;

      for(; top <= bottom; ++top) {
         for(int col = left; col <= right; ++col) {
            mask |= rowBit << col;
         }

         rowBit <<= stride;
      }

      return mask;
   }

   /**
    * Rebuilds the free list as 0 → 1 → … → 49, empties the active list and gives each slot a fresh
    * spare Sprite. It must run before acquireSlot, which is why load calls it last.
    */
   public final void resetSlots() {
      for(int i = 0; i < 50; ++i) {
         // Every tenth slot, advances GameData.loadProgress and forces a synchronous repaint so the
         // display keeps updating during allocation.
         if (i % 10 == 0) {
            ++GameData.loadProgress;
            GameCanvas.instance.repaint();
            GameCanvas.instance.serviceRepaints();
         }

         this.nextSlot[i] = (short)(i + 1);
         this.prevSlot[i] = (short)(i - 1);
         this.spriteOfSlot[i] = -1;
         this.spareSlots[i] = new Sprite();
      }

      this.prevSlot[0] = -1;
      this.nextSlot[49] = -1;
      this.slotHead = -1;
      this.slotFree = 0;

      // Clears every sprite's slot link so that the next cull reacquires whatever is visible.
      for(int i = this.spriteCount - 1; i >= 0; --i) {
         this.slotOfSprite[i] = -1;
      }

   }

   public final void updateSprites() {
      this.pendingCount = 0;
      if (map == null) {
         return;
      }

      if (cutSceneMode) {
         // On the first frame of a new set, each actor is hidden with flag 4 until its first step
         // time and pinned with flag 128 so that culling keeps its slot, then bound to a slot.
         if (this.pendingSwitch) {
            short[][] seqs = this.sequences[this.activeSeqSet];
            this.seqStep = new short[seqs.length];

            for(int i = 0; i < seqs.length; ++i) {
               short spriteIdx = seqs[i][seqs[i].length - 1];
               this.sprites[spriteIdx].setFlag(4, true);
               this.sprites[spriteIdx].setFlag(128, true);
               if (this.sprites[spriteIdx].type == this.trackedType) {
                  this.tracked = this.sprites[spriteIdx];
                  scrollTo(this.sprites[spriteIdx].x, this.sprites[spriteIdx].y);
               }

               this.acquireSlot(spriteIdx);
            }

            this.frameClock = 0;
            this.pendingSwitch = false;
         }

         map.getView(tmpBounds);
         long viewMask = buildMask(tmpBounds, this.gridWidth, this.gridHeight);

         // Culling runs before the sequences so that every actor of the set has a slot when its
         // step is read.
         for(int i = this.spriteCount - 1; i >= 0; --i) {
            this.sprites[i].computeBounds(spriteBounds);
            boolean visible;
            // In cut-scene mode, flag 128 forces a sprite to stay active even if flag 16 is set. The
            // normal test below lets flag 16 win over flag 32.
            if (!this.sprites[i].hasFlag(128) && (this.sprites[i].hasFlag(16) || !this.sprites[i].hasFlag(32) && ((this.spriteMasks[i] & viewMask) == 0L || !rectsOverlap(tmpBounds, spriteBounds)))) {
               visible = false;
            } else {
               visible = true;
            }

            // Releasing is harmless for a sprite without a slot, since releaseSlot returns at once
            // for -1, and acquireSlot returns the existing slot for one that has it.
            short slot = this.slotOfSprite[i];
            if (visible) {
               this.acquireSlot(i);
            } else {
               this.releaseSlot(slot);
            }
         }

         // Each sequence step is 6 shorts: animation, text index, x, y, flags, time; the last entry is the sprite index.
         short[][] seqs = this.sequences[this.activeSeqSet];
         int finished = 0;

         for(int i = 0; i < seqs.length; ++i) {
            short[] seq = seqs[i];
            // A length of 1 holds only the sprite index, so that actor has no steps to play.
            if (seq.length > 1) {
               short spriteIdx = seq[seq.length - 1];
               short slot = this.slotOfSprite[spriteIdx];
               if (!this.paused) {
                  short step = this.seqStep[i];
                  int timeIdx = step * 6 + 5;
                  // After the last step, timeIdx passes the end. With 2 steps the length is 13,
                  // and step 2 gives 17 > 13, so the sequence counts as finished.
                  if (timeIdx > seq.length) {
                     ++finished;
                  } else {
                     short time = seq[timeIdx];
                     // Before a step's time, step 0 keeps the actor hidden. Later steps move it
                     // linearly from the previous step's position; from x 0 at time 10 to x 100 at
                     // time 20, frame 15 gives 0 + 100 * 5 / 10 = 50, with integer division
                     // truncating.
                     if (time > this.frameClock) {
                        if (step == 0) {
                           this.slots[slot].setFlag(4, true);
                        } else {
                           short fromX = seq[(step - 1) * 6 + 2];
                           short fromY = seq[(step - 1) * 6 + 3];
                           short toX = seq[step * 6 + 2];
                           short toY = seq[step * 6 + 3];
                           int span = time - seq[(step - 1) * 6 + 5];
                           int elapsed = this.frameClock - seq[(step - 1) * 6 + 5];
                           this.slots[slot].x = fromX + (toX - fromX) * elapsed / span;
                           this.slots[slot].y = fromY + (toY - fromY) * elapsed / span;
                           if (this.sprites[spriteIdx].type == this.trackedType) {
                              scrollTo(this.slots[slot].x, this.slots[slot].y);
                           }
                        }
                     } else if (time == this.frameClock) {
                        this.slots[slot].setAnimation(seq[step * 6], true);
                        this.slots[slot].x = seq[step * 6 + 2];
                        this.slots[slot].y = seq[step * 6 + 3];
                        this.slots[slot].setFlag(4, (seq[step * 6 + 4] & 2) == 2);
                        this.slots[slot].setFlag(16, (seq[step * 6 + 4] & 2) == 2);
                        this.slots[slot].setFlag(1, (seq[step * 6 + 4] & 1) == 1);
                        // The actor whose type equals trackedType stays visible and keeps the
                        // camera on it.
                        if (this.sprites[spriteIdx].type == this.trackedType) {
                           scrollTo(this.slots[slot].x, this.slots[slot].y);
                           this.slots[slot].setFlag(4, true);
                        }

                        short textIdx = seq[step * 6 + 1];
                        // A text index of 0 means no text. Otherwise the "^"-separated lines
                        // become the dialogLines, and the stage pauses until the dialog advances.
                        if (textIdx > 0) {
                           String text = this.eventTexts[textIdx];
                           if ((GameCanvas2.dialogLines = MathUtil.split(text, "^")) != null) {
                              GameCanvas2.dialogIndex = 0;
                              GameCanvas2.stage.setPaused(true);
                           }
                        }

                        ++this.seqStep[i];
                     }
                  }
               }
            }
         }

         // While paused, the clock stays put and the end check is skipped. Only type 21 slots act:
         // once the canvas has a pending dialog and all its conditions are met, the dialog moves
         // to the next line and the conditions reset.
         if (this.paused) {
            for(short slot = this.slotHead; slot >= 0; slot = this.nextSlot[slot]) {
               Sprite sprite = this.slots[slot];
               switch(sprite.type) {
               case 21:
                  if (this.canvas.pendingDialog) {
                     boolean allMet = true;

                     for(int i = 0; i < this.canvas.conditionCount; ++i) {
                        if (!this.canvas.conditionMet[i]) {
                           allMet = false;
                           break;
                        }
                     }

                     if (allMet) {
                        GameCanvas2.dialogIndex++;

                        for(int i = 0; i < this.canvas.conditionCount; ++i) {
                           this.canvas.conditionMet[i] = false;
                        }

                        this.canvas.pendingDialog = false;
                     }
                  }
                  break;
               default:
                  break;
               }
            }

            return;
         }

         // When every sequence has finished, the canvas ends the cut-scene. Actors without flag 64
         // are hidden and lose their slots, and normal mode resumes on the next update.
         if (finished == seqs.length) {
            this.canvas.endCutScene(this.tracked);

            for(int i = 0; i < seqs.length; ++i) {
               short[] seq = seqs[i];
               if (seq.length > 1) {
                  short spriteIdx = seq[seq.length - 1];
                  if (!this.sprites[spriteIdx].hasFlag(64)) {
                     this.sprites[spriteIdx].setFlag(4, false);
                     this.releaseSlot(this.slotOfSprite[spriteIdx]);
                     this.slotOfSprite[spriteIdx] = -1;
                  }
               }
            }

            cutSceneMode = false;
         }

         ++this.frameClock;
         return;
      }

      // Normal mode: a sprite is active unless it has flag 16; with flag 32 it stays active
      // anywhere, otherwise it needs a view-cell match and a true rectangle overlap.
      map.getView(tmpBounds);
      long viewMask = buildMask(tmpBounds, this.gridWidth, this.gridHeight);

      for(int i = this.spriteCount - 1; i >= 0; --i) {
         this.sprites[i].computeBounds(spriteBounds);
         boolean visible;
         if (!this.sprites[i].hasFlag(16) && (this.sprites[i].hasFlag(32) || (this.spriteMasks[i] & viewMask) != 0L && rectsOverlap(tmpBounds, spriteBounds))) {
            visible = true;
         } else {
            visible = false;
         }

         short slot = this.slotOfSprite[i];
         if (visible) {
            this.acquireSlot(i);
         } else {
            this.releaseSlot(slot);
         }
      }

      // Each active slot goes to the canvas handler, and exceptions are printed so that one
      // failing sprite does not stop the rest. The next link is read only after the handler
      // returns.
      short slot = this.slotHead;
      while(slot >= 0) {
         try {
            this.canvas.onActorEvent(this.slots[slot], slot);
         } catch (Exception e) {
            e.printStackTrace();
         }

         slot = this.nextSlot[slot];
      }

   }

   public final void queueRemoval(int slot) {
      // Capacity is 50, the slot count; a 51st entry before renderSprites throws an index
      // exception.
      this.pendingRemovals[this.pendingCount++] = (short)slot;
   }

   public final void renderSprites() {
      // Queued releases happen before sorting, so removed sprites are neither sorted nor drawn.
      for(int i = 0; i < this.pendingCount; ++i) {
         this.releaseSlot(this.pendingRemovals[i]);
      }

      this.pendingCount = 0;
      short sortedHead = -1;

      // Insertion sort of the visible slots by layer, then by y.
      for(short slot = this.slotHead; slot >= 0; slot = this.nextSlot[slot]) {
         int layer = this.slots[slot].layer;
         int y = this.slots[slot].y;
         if (!this.slots[slot].hasFlag(4)) {
            short cursor = sortedHead;
            short prev = -1;

            // Slots hidden with flag 4 are left out of the list. A slot with the same layer and y
            // as one already placed goes before it, because the scan stops at the first entry that
            // is not smaller.
            while(cursor >= 0 && (this.slots[cursor].layer < layer || this.slots[cursor].layer == layer && this.slots[cursor].y < y)) {
               prev = cursor;
               cursor = this.sortLinks[cursor];
            }

            if (prev < 0) {
               sortedHead = slot;
            } else {
               this.sortLinks[prev] = slot;
            }

            this.sortLinks[slot] = cursor;
         }
      }

      // The map is drawn first so that sprites appear over it; drawCursor walks the sorted list.
      map.render();
      this.drawCursor = sortedHead;

      while(this.drawCursor >= 0) {
         try {
            this.slots[this.drawCursor].draw(map.viewX, map.viewY);
         } catch (Exception e) {
            e.printStackTrace();
         }

         this.drawCursor = this.sortLinks[this.drawCursor];
      }

      if (cutSceneMode) {
         // Dialog is drawn only when lines are set and no condition-gated advance is waiting;
         // dialogStyle picks between the two drawing routines.
         if (GameCanvas2.dialogLines != null) {
            this.canvas.advanceScript();
            if (!this.canvas.pendingDialog) {
               switch(this.canvas.dialogStyle) {
               case 1:
                  GameScreen.drawDialog();
                  break;
               case 2:
                  GameScreen.drawSpeech();
               }
            }
         }

         if (this.canvas.overlayKey != -1) {
            switch(this.canvas.overlayKey) {
            case 49:
               Graphics2.drawImage(GameScreen.frame5Part2, (Screen.width - GameScreen.frame5Part1.getWidth()) / 2, (Screen.height - GameScreen.frame5Part1.getHeight()) / 2, 0, 0);
               break;
            case 50:
               GameScreen.drawCenterIcon();
               break;
            case 51:
               Graphics2.drawImage(GameScreen.frame9Part2, (Screen.width - GameScreen.frame5Part1.getWidth()) / 2, (Screen.height - GameScreen.frame5Part1.getHeight()) / 2, 0, 0);
               break;
            case 52:
               GameScreen.drawCenterIcon();
            }
         }

         // Two 40-pixel bars are stepped by MathUtil.approach from their starting offsets toward 0
         // and 280 on each rendered frame.
         if (GameCanvas2.stage.tracked != null && !GameCanvas2.stage.tracked.hasFlag(1)) {
            GameScreen.cutSceneTopBarY = MathUtil.approach(GameScreen.cutSceneTopBarY, 0, 5);
            Graphics2.fillRect(0, GameScreen.cutSceneTopBarY, 240, 40, -16777216);
            GameScreen.cutSceneBottomBarY = MathUtil.approach(GameScreen.cutSceneBottomBarY, 280, -5);
            Graphics2.fillRect(0, GameScreen.cutSceneBottomBarY, 240, 40, -16777216);
         }
      }

   }

   /**
    * Unlinks the slot from the active list and pushes it onto the front of the free list, so the
    * slot just freed is the next one reused. It returns the Sprite that occupied the slot; for -1
    * it does nothing and returns null.
    */
   private Sprite releaseSlot(int slot) {
      if (slot < 0) {
         return null;
      } else {
         short spriteIdx = this.spriteOfSlot[slot];
         this.slotOfSprite[spriteIdx] = -1;

         if (this.prevSlot[slot] >= 0) {
            this.nextSlot[this.prevSlot[slot]] = this.nextSlot[slot];
         } else {
            this.slotHead = this.nextSlot[slot];
         }

         if (this.nextSlot[slot] >= 0) {
            this.prevSlot[this.nextSlot[slot]] = this.prevSlot[slot];
         }

         this.prevSlot[slot] = -1;
         this.nextSlot[slot] = this.slotFree;
         if (this.slotFree >= 0) {
            this.prevSlot[this.slotFree] = (short)slot;
         }

         this.slotFree = (short)slot;
         GameCanvas2 owner = this.canvas;
         Sprite sprite = this.slots[slot];
         // For the six listed types the owner's enemy list is updated; the slot's Sprite object
         // stays in slots until the slot is reused.
         switch(sprite.type) {
         case 15:
         case 31:
         case 38:
         case 39:
         case 41:
         case 45:
            int index;
            // Swap-remove from the enemy list. With enemyCount 3 and a match at index 0, entry 2 moves
            // to index 0 and enemyCount becomes 2. If the sprite is not found, enemyCount is left unchanged.
            for(index = 0; index < owner.enemies.length && owner.enemies[index] != sprite; ++index) {
            }

            if (index != owner.enemies.length) {
               owner.enemies[index] = owner.enemies[--GameCanvas2.enemyCount];
            }

            if (GameCanvas2.enemyCount == 0) {
               owner.net2 = 0;
            }
         }

         return this.slots[slot];
      }
   }

   /**
    * Returns the sprite's existing slot if it has one. Otherwise it pops the free head, fills it
    * and pushes it onto the front of the active list. It prints a message and returns null when
    * all 50 slots are in use.
    */
   public final Sprite acquireSlot(int spriteIdx) {
      short current = this.slotOfSprite[spriteIdx];
      if (current >= 0) {
         return this.slots[current];
      } else {
         short free = this.slotFree;
         if (free < 0) {
            System.out.println("over flow");
            return null;
         } else {
            // A flag-64 sprite occupies the slot directly, so state changes to the slot reach the
            // scene sprite; other sprites are attached to that slot's spare Sprite.
            if (this.sprites[spriteIdx].hasFlag(64)) {
               this.slots[free] = this.sprites[spriteIdx];
            } else {
               this.slots[free] = this.spareSlots[free];
               this.sprites[spriteIdx].attachTo(this.slots[free]);
            }

            this.slotOfSprite[spriteIdx] = free;
            this.spriteOfSlot[free] = (short)spriteIdx;
            this.slotFree = this.nextSlot[free];
            if (this.slotFree >= 0) {
               this.prevSlot[this.slotFree] = -1;
            }

            this.nextSlot[free] = this.slotHead;
            if (this.slotHead >= 0) {
               this.prevSlot[this.slotHead] = free;
            }

            this.slotHead = free;
            GameCanvas2 owner = this.canvas;
            Sprite sprite = this.slots[free];
            // Type-based setup runs on each new acquisition. Listed kinds clear flag 16, and some
            // are registered with the owner and given flag 32 so that culling keeps them active
            // from then on.
            switch(sprite.type) {
            case 2:
            case 10:
            case 11:
            case 12:
               sprite.setFlag(16, false);
               break;
            case 13:
               sprite.setFlag(16, false);
               break;
            case 15:
            case 31:
            case 36:
            case 38:
            case 39:
            case 41:
            case 45:
               owner.addSprite(sprite);
               sprite.setFlag(16, false);
               sprite.setFlag(32, true);
               break;
            case 23:
               // Starting offsets for the two bars drawn during cut-scene playback when the tracked
               // sprite lacks flag 1.
               GameScreen.cutSceneTopBarY = -40;
               GameScreen.cutSceneBottomBarY = 320;

               for(int i = 0; i < owner.sprites.size(); ++i) {
                  ((Sprite)owner.sprites.elementAt(i)).setFlag(64, true);
               }

               // A type 23 sprite starts cut-scene mode. The next updateSprites call binds all actors
               // of sequence set lookup(1) and begins playback from frameClock 0.
               GameCanvas2.stage.activeSeqSet = sprite.lookup(1);
               GameCanvas2.stage.trackedType = sprite.type;
               GameCanvas2.stage.pendingSwitch = true;
               cutSceneMode = true;
               break;
            case 30:
            case 40:
            case 43:
               owner.addSprite(sprite);
               sprite.setFlag(16, false);
               sprite.setFlag(32, true);
            }

            return this.slots[free];
         }
      }
   }

   /**
    * Reads tagged commands until byte 255: command 1 loads the map and its pixel size, command 2
    * loads the named animation sets. After that come the sprite records, the sequence sets and the
    * event texts. Exceptions are printed and the stream is still closed.
    */
   private void load(String path) {
      InputStream stream = null;
      try {
         ImageCache.convertOnLoad = true;
         ++GameData.loadProgress;
         GameCanvas.instance.repaint();
         GameCanvas.instance.serviceRepaints();
         stream = MathUtil.openResource(path);

         short command;
         while((command = MathUtil.readUnsignedByte(stream)) != 255) {
            switch(command) {
            case 1:
               map = TileMap.load(MathUtil.readString(stream));
               map.loadMap();
               this.gridWidth = map.pixelWidth;
               this.gridHeight = map.pixelHeight;
               break;
            case 2:
               String[] names = MathUtil.readStringArray(stream);
               this.animationSets = new AnimationSet[names.length];

               for(int i = 0; i < names.length; ++i) {
                  // Progress advances and a repaint is forced before each stage of each set load,
                  // keeping the loading display moving.
                  ++GameData.loadProgress;
                  GameCanvas.instance.repaint();
                  GameCanvas.instance.serviceRepaints();
                  this.animationSets[i] = AnimationSet.load(names[i]);
                  ++GameData.loadProgress;
                  GameCanvas.instance.repaint();
                  GameCanvas.instance.serviceRepaints();
                  this.animationSets[i].loadAnimation();
               }
            }
         }

         short count = MathUtil.readShort(stream);
         this.spriteCount = count;
         this.sprites = new Sprite[count];
         this.slotOfSprite = new short[count];
         this.spriteMasks = new long[count];

         for(int i = 0; i < this.sprites.length; ++i) {
            ++GameData.loadProgress;
            GameCanvas.instance.repaint();
            GameCanvas.instance.serviceRepaints();
            // Each sprite record holds: set index, type, x, y, animation, layer, flags, four bounds
            // shorts, then a byte block.
            AnimationSet set = this.animationSets[MathUtil.readShort(stream)];
            short type = MathUtil.readShort(stream);
            short startX = MathUtil.readShort(stream);
            short startY = MathUtil.readShort(stream);
            short startAnim = MathUtil.readShort(stream);
            short layer = MathUtil.readShort(stream);
            short startFlags = MathUtil.readShort(stream);
            this.sprites[i] = new Sprite(set, startX, startY, startAnim, startFlags);
            short[] bounds = new short[4];
            bounds[0] = MathUtil.readShort(stream);
            bounds[1] = MathUtil.readShort(stream);
            bounds[2] = MathUtil.readShort(stream);
            bounds[3] = MathUtil.readShort(stream);
            byte[] extra = MathUtil.readByteArray(stream);
            this.sprites[i].bounds = bounds;
            this.sprites[i].extra = extra;
            this.sprites[i].owner = this;
            this.sprites[i].type = type;
            this.sprites[i].layer = layer;
            this.canvas.attachSprite(this.sprites[i], i);
         }

         short seqSetCount = MathUtil.readShort(stream);
         this.sequences = new short[seqSetCount][][];

         for(int i = 0; i < seqSetCount; ++i) {
            short seqCount = MathUtil.readShort(stream);
            this.sequences[i] = new short[seqCount][];

            for(int j = 0; j < seqCount; ++j) {
               short spriteIdx = MathUtil.readShort(stream);
               short stepCount = MathUtil.readShort(stream);
               // Room for each step's 6 values plus the sprite index; 2 steps give 13 shorts, with
               // the index at position 12.
               this.sequences[i][j] = new short[6 * stepCount + 1];
               int pos = 0;
               int valueCount = stepCount * 6;

               for(int k = 0; k < valueCount; ++k) {
                  this.sequences[i][j][pos++] = MathUtil.readShort(stream);
               }

               this.sequences[i][j][pos] = spriteIdx;
            }
         }

         // Indexed by a step's text index, where 0 means no text.
         this.eventTexts = MathUtil.readStringArray(stream);

         // Masks are built once from load-time bounds and never refreshed. A sprite that leaves
         // its starting cells stays active only through flag 32, or flag 128 in cut-scene mode.
         for(int i = 0; i < this.spriteCount; ++i) {
            this.slotOfSprite[i] = -1;
            this.sprites[i].computeBounds(tmpBounds);
            this.spriteMasks[i] = buildMask(tmpBounds, this.gridWidth, this.gridHeight);
         }

         this.resetSlots();
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         try {
            if (stream != null) {
               stream.close();
            }
         } catch (Exception e) {
         }
      }

   }

   /**
    * Requires a loaded map. The pause state also stops sequence playback in updateSprites.
    */
   public final void setPaused(boolean paused) {
      this.paused = paused;
      if (paused) {
         map.setBoundsToView();
      } else {
         map.resetBounds();
      }

   }

   public static void scrollTo(int x, int y) {
      map.scrollTo(x, y);
   }

   /**
    * Releases the cached images of each animation set and marks its source unloaded, clears
    * sprites and texts, and cancels the static map. Accessors that use map must not run
    * afterwards.
    */
   public final void unload() {
      if (this.animationSets != null) {
         for(int i = 0; i < this.animationSets.length; ++i) {
            AnimationSet set = this.animationSets[i];
            set.source.loaded = false;

            for(int j = 0; j < set.spriteIds.length; ++j) {
               ImageCache.release(set.spriteIds[j]);
            }

            this.animationSets[i] = null;
         }
      }

      this.sprites = null;
      this.eventTexts = null;
      if (map != null) {
         map.cancel();
         map = null;
      }

      // Clears the shared map cache as well, since map and its cache are static and shared
      // by every scene.
      TileMap.tileNames = null;
      if (TileMap.tileData != null) {
         for(int i = 0; i < TileMap.tileNameCount; ++i) {
            if (TileMap.tileData[i] != null) {
               for(int j = 0; j < TileMap.tileData[i].length; ++j) {
                  ImageCache.release(TileMap.tileData[i][j]);
               }
            }
         }
      }

      TileMap.tileNameCount = 0;
   }

   /**
    * Edges are inclusive, so rectangles that only touch count as overlapping; a right edge of 10
    * against a left edge of 10 is a hit.
    */
   private static boolean rectsOverlap(short[] a, short[] b) {
      return a[2] >= b[0] && a[3] >= b[1] && b[2] >= a[0] && b[3] >= a[1];
   }

   /**
    * Takes pixel coordinates inside the map bounds and returns bits 6–7 of the cell in the last
    * tile layer, from 0 to 3; a value of 197 gives 197 >> 6 = 3. Outside the bounds it returns -1.
    */
   public static int getTileType(int x, int y) {
      if (x >= map.boundLeft && y >= map.boundTop && x < map.boundRight && y < map.boundBottom) {
         return map.tileLayers[map.layerCount - 1][x / map.tileWidth][y / map.tileHeight] >> 6 & 3;
      } else {
         return -1;
      }
   }

   /**
    * Walks the active list, and for each other sprite whose collision box of this kind overlaps
    * area, it ORs in the canvas result. An exception ends the walk early but keeps the hits found
    * so far.
    */
   public final boolean checkCollisions(Sprite source, short[] area, int kind) {
      short slot = this.slotHead;
      boolean hit = false;

      try {
         while(slot >= 0) {
            Sprite other = this.slots[slot];
            // Skips actors that are both cut-scene-held (128) and hidden (4). getCollisionBox fills the
            // shared tmpBounds, which updateSprites has finished using by the time handlers run.
            if ((!other.hasFlag(128) || !other.hasFlag(4)) && other.getCollisionBox(kind, tmpBounds) && source != other && rectsOverlap(area, tmpBounds)) {
               hit |= this.canvas.resolveInteraction(source, other, kind, slot);
            }

            slot = this.nextSlot[slot];
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return hit;
   }

   static {
      // Both scratch rectangles are allocated once and reused on every frame.
      tmpBounds = new short[4];
      spriteBounds = new short[4];
      cutSceneMode = false;
   }
}
