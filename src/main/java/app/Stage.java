/*
 * Loads a stage resource (map, animation list, actor records, scripted path sets, string table)
 * and then runs each frame over it. Actors whose cell mask and bounds meet the view are placed in
 * a pool of 15 slots kept as linked active and free lists. In normal play each active slot's actor
 * goes to the screen's updateSprite; while playingPaths is set, path segments move actors over
 * frameTick instead and can show text that pauses that clock. updateActors then releases slots
 * queued by addPending since update began, and paints the map and the visible slots in depth
 * order. The static scene and playingPaths are shared with other classes, and acquiring a kind-10
 * actor starts a path set.
 */
package app;

import app.state.GameConfig;
import app.state.GameScreen;
import app.game.GameCanvas;
import java.io.IOException;
import java.io.InputStream;

/**
 * Owns the loaded tile map, the actor table, a fixed pool of 15 on-screen slots, and the scripted
 * paths that run while playingPaths is set.
 */
public final class Stage {
    /**
     * Shared by the static helpers getCameraX, setCamera and tileAt; dispose sets it back to null.
     */
    public static TileMap scene = null;
    /**
     * Map size in pixels, taken from TileMap after the map loads; buildMask clips cell indices to
     * it.
     */
    private short mapWidth, mapHeight;
    private Animation[] spriteTypes;
    private int actorCount;
    private Actor[] actors;
    /**
     * For each actor, the slot it occupies, or -1 when it has none.
     */
    private short[] actorSlots;
    /**
     * Cell mask of each actor's load-time bounds, so the visibility scan can reject far actors
     * with one AND before testing rectangles.
     */
    private long[] actorMasks;
    /**
     * Scratch rectangles as left, top, right, bottom; viewRect is also overwritten by loadStage
     * and findHits.
     */
    private static short[] viewRect = new short[4];
    private static short[] probeRect = new short[4];
    private String[] stringTable;
    // Active slots form a doubly linked list starting at headSlot; unused slots a list starting at freeSlot.
    private Actor[] slotActors = new Actor[15];
    /**
     * Actor index held by each slot, used by releaseSlot to clear that actor's entry in
     * actorSlots.
     */
    private short[] slotActorIndex = new short[15];
    private short[] nextSlot = new short[15];
    private short[] prevSlot = new short[15];
    private short headSlot;
    private short freeSlot;
    /**
     * Slots queued by addPending for release at the start of updateActors.
     */
    private short[] pendingSlots = new short[15];
    private short pendingCount = 0;
    /**
     * Next links of the draw-order list that updateActors rebuilds each frame from the active
     * slots.
     */
    private short[] sortNext = new short[15];
    private int sortHead;
    /**
     * One actor per slot that receives copies of actors without flag 64, so the originals in
     * actors are not moved by slot updates.
     */
    private Actor[] spareActors = new Actor[15];
    // Per path: 6 shorts per segment (action, text index, x, y, flags, time), last entry is the actor index.
    private short[][][] paths;
    /**
     * Frames since the current path set started; segment end times are compared against it.
     */
    private short frameTick;
    /**
     * For each path in the running set, the index of the next segment to reach.
     */
    private short[] pathIndex;
    /**
     * Kind whose path actors move the camera; acquireSlot sets it from the actor that starts the
     * set.
     */
    public int activeKind;
    /**
     * Set by acquireSlot so the next update initialises the chosen path set.
     */
    public boolean pathPending = false;
    public static boolean playingPaths = false;
    public int pathSetIndex = -1;
    /**
     * Actor the camera followed during paths; focus returns to it when the set finishes.
     */
    private Actor selectedActor;
    /**
     * While set, path time stops and kind-1 slots advance the text lines.
     */
    private boolean dialogueMode = false;
    private GameScreen listener;

    public Stage(int kind, GameScreen screen) {
        listener = screen;
        if (!GameConfig.newGame) {
            switch (GameScreen.stageId) {
            // Outside a new game, stageId overrides the requested kind, and stage 0 also maps to kind
            // 4. The new-game table lacks that case, so there kind passes through for stage 0.
            case 0:  kind = 4;  break;
            case 7:  kind = 3;  break;
            case 6:  kind = 4;  break;
            case 5:  kind = 2;  break;
            case 4:  kind = 1;  break;
            }
        } else {
            switch (GameScreen.stageId) {
            case 7:  kind = 3;  break;
            case 6:  kind = 4;  break;
            case 5:  kind = 2;  break;
            case 4:  kind = 1;  break;
            }
        }
        // Loads "/<kind>.sce"; for stage 5 the kind is forced to 2, so "/2.sce".
        loadStage("/" + kind + ".sce");
    }

    /**
     * Returns the x at the middle of the view: scrollX 100 and viewWidth 240 give 220.
     */
    public static int getCameraX() {
        return scene.scrollX + (scene.viewWidth >> 1);
    }

    // One bit per 256-pixel cell covered by rect, rows of (maxCol + 1) bits.
    private static long buildMask(short[] rect, int mapWidth, int mapHeight) {
        long mask = 0L;
        int maxCol = mapWidth >> 8, maxRow = mapHeight >> 8;
        int col1 = rect[2] >> 8;
        if (col1 > maxCol) col1 = maxCol;
        int row1 = rect[3] >> 8;
        if (row1 > maxRow) row1 = maxRow;
        int row0 = rect[1] >> 8;
        if (row0 < 0) row0 = 0;
        int col0 = rect[0] >> 8;
        if (col0 < 0) col0 = 0;
        // Worked case: a 1024-pixel-wide map gives maxCol 4 and stride 5; rect 300,0 to 600,255
        // covers columns 1 and 2 of row 0, giving mask 6.
        int rowStride = maxCol + 1;
        long bit = 1L << (row0 * rowStride);
        for (int r = row0; r <= row1; r++) {
            for (int c = col0; c <= col1; c++) {
                mask |= bit << c;
            }
            bit <<= rowStride;
        }
        return mask;
    }

    /**
     * Links slots 0 to 14 in order into the free list, empties the active list, gives each slot a
     * fresh spare actor and clears every actor's slot.
     */
    public final void resetSlots() {
        for (int i = 0; i < 15; i++) {
            // At i 0 and 10 the canvas is repainted and serviceRepaints waits for it, so the
            // display keeps updating during the loop.
            if (i % 10 == 0) {
                GameConfig.repaintCounter++;
                GameCanvas.instance.repaint();
                GameCanvas.instance.serviceRepaints();
            }
            nextSlot[i] = (short) (i + 1);
            prevSlot[i] = (short) (i - 1);
            slotActorIndex[i] = -1;
            spareActors[i] = new Actor();
        }
        prevSlot[0] = -1;
        nextSlot[14] = -1;
        headSlot = -1;
        freeSlot = 0;
        for (int i = actorCount - 1; i >= 0; i--) {
            actorSlots[i] = -1;
        }
    }

    public final void update() {
        // Cleared here so only slots queued by updateSprite during this frame are released in the
        // following updateActors.
        pendingCount = 0;
        if (scene == null) return;
        if (playingPaths) {
            if (pathPending) {
                short[][] pathSet = paths[pathSetIndex];
                // Fresh counters, all zero, so each path starts at its first segment.
                pathIndex = new short[pathSet.length];
                for (int i = 0; i < pathSet.length; i++) {
                    // The path's last entry is its actor; flag 128 forces that actor visible in
                    // the scan below, and flag 4 keeps it out of painting until a segment clears
                    // it.
                    short last = pathSet[i][pathSet[i].length - 1];
                    actors[last].setFlag(4, true);
                    actors[last].setFlag(128, true);
                    if (actors[last].kind == activeKind) {
                        selectedActor = actors[last];
                        setCamera(actors[last].x, actors[last].y);
                    }
                    acquireSlot(last);
                }
                frameTick = 0;
                pathPending = false;
            }
            // Visibility test: flag 128 wins outright; otherwise flag 16 excludes, and flag 32 or
            // a mask hit plus a bounds overlap includes.
            scene.getBounds(viewRect);
            long screenMask = buildMask(viewRect, mapWidth, mapHeight);
            for (int i = actorCount - 1; i >= 0; i--) {
                actors[i].computeBounds(probeRect);
                boolean visible = actors[i].hasFlag(128)
                        || (!actors[i].hasFlag(16) && (actors[i].hasFlag(32) || ((actorMasks[i] & screenMask) != 0L && rectsOverlap(viewRect, probeRect))));
                // Read before acquiring; releaseSlot returns at once for -1, so hidden actors
                // without a slot cost nothing.
                short slot = actorSlots[i];
                if (visible) acquireSlot(i);
                else releaseSlot(slot);
            }
            short[][] pathSet = paths[pathSetIndex];
            int completed = 0;
            for (int i = 0; i < pathSet.length; i++) {
                short[] path = pathSet[i];
                // A path holding only its actor index has no segments to play.
                if (path.length <= 1) continue;
                short actorIdx = path[path.length - 1];
                short slot = actorSlots[actorIdx];
                // While text is shown no path advances and none counts as completed.
                if (dialogueMode) continue;
                short idx = pathIndex[i];
                // Index of segment idx's time field; once past the array the path is done. With 2
                // segments the length is 13, so idx 2 gives 17 and counts as completed.
                int dataEnd = idx * 6 + 5;
                if (dataEnd > path.length) {
                    completed++;
                    continue;
                }
                short segEnd = path[dataEnd];
                // Segment not yet reached: before the first one the actor is hidden, afterwards it
                // is placed linearly between the previous and this segment's points.
                if (segEnd > frameTick) {
                    if (idx == 0) {
                        slotActors[slot].setFlag(4, true);
                    } else {
                        short x0 = path[(idx - 1) * 6 + 2];
                        short y0 = path[(idx - 1) * 6 + 3];
                        short x1 = path[idx * 6 + 2];
                        short y1 = path[idx * 6 + 3];
                        int timeSpan = segEnd - path[(idx - 1) * 6 + 5];
                        int elapsed = frameTick - path[(idx - 1) * 6 + 5];
                        // Integer division truncates. Previous point 0,0 at time 10, next 60,30 at
                        // time 40 and frameTick 20 give elapsed 10 of span 30, so x 20 and y 10.
                        int interpX = x0 + (x1 - x0) * elapsed / timeSpan;
                        int interpY = y0 + (y1 - y0) * elapsed / timeSpan;
                        slotActors[slot].x = interpX;
                        slotActors[slot].y = interpY;
                        if (actors[actorIdx].kind == activeKind) {
                            setCamera(slotActors[slot].x, slotActors[slot].y);
                        }
                    }
                } else if (segEnd == frameTick) {
                    slotActors[slot].setAction(path[idx * 6], true);
                    slotActors[slot].x = path[idx * 6 + 2];
                    slotActors[slot].y = path[idx * 6 + 3];
                    slotActors[slot].setFlag(4, (path[idx * 6 + 4] & 2) == 2);
                    slotActors[slot].setFlag(16, (path[idx * 6 + 4] & 2) == 2);
                    slotActors[slot].setFlag(1, (path[idx * 6 + 4] & 1) == 1);
                    if (actors[actorIdx].kind == activeKind) {
                        setCamera(slotActors[slot].x, slotActors[slot].y);
                        // The camera-followed actor stays flagged 4 whatever the segment's bit 2
                        // says.
                        slotActors[slot].setFlag(4, true);
                    }
                    short textIdx = path[idx * 6 + 1];
                    // Text index 0 means no text; the string is split on "^" into lines shown one
                    // at a time.
                    if (textIdx > 0) {
                        GameScreen.textLines = MathUtil.split(stringTable[textIdx], "^");
                        if (GameScreen.textLines != null) {
                            GameScreen.textLineIndex = 0;
                            // Shown text switches to dialogue mode, which holds frameTick until the
                            // text finishes.
                            GameScreen.stage.setDialogueMode(true);
                        }
                    }
                    // Advancing here makes the next frame interpolate toward the following
                    // segment.
                    pathIndex[i]++;
                }
            }
            if (dialogueMode) {
                for (short s = headSlot; s >= 0; s = nextSlot[s]) {
                    Actor actor = slotActors[s];
                    switch (actor.kind) {
                    // Only kind-1 actors drive line advance, once per such slot each frame.
                    case 1: {
                        GameScreen gs = listener;
                        if (gs.hasText) {
                            boolean allHeld = true;
                            for (int k = 0; k < gs.keysNeeded; k++) {
                                if (!gs.keyHeld[k]) {
                                    allHeld = false;
                                    break;
                                }
                            }
                            // A line advances only once every key in keyHeld up to keysNeeded is
                            // set. The keys are then cleared so the next line needs fresh input.
                            if (allHeld) {
                                GameScreen.textLineIndex++;
                                for (int k = 0; k < gs.keysNeeded; k++) {
                                    gs.keyHeld[k] = false;
                                }
                                gs.hasText = false;
                            }
                        }
                        break;
                    }
                    }
                }
                // Returning here skips the completion check and frameTick++, so path time stands
                // still while text is shown.
                return;
            }
            // When every path has run past its last segment, focus returns to selectedActor, and
            // path actors without flag 64 are made drawable and lose their slots, so the next scan
            // re-acquires them from their originals.
            if (completed == pathSet.length) {
                listener.focusOnSprite(selectedActor);
                for (int i = 0; i < pathSet.length; i++) {
                    short[] path = pathSet[i];
                    if (path.length <= 1) continue;
                    short actorIdx = path[path.length - 1];
                    if (!actors[actorIdx].hasFlag(64)) {
                        actors[actorIdx].setFlag(4, false);
                        releaseSlot(actorSlots[actorIdx]);
                        actorSlots[actorIdx] = -1;
                    }
                }
                playingPaths = false;
            }
            // Advances once per frame that is neither in dialogue nor the one that ends the set.
            frameTick++;
        } else {
            // Normal play uses the same visibility test, without the flag-128 override.
            scene.getBounds(viewRect);
            long screenMask = buildMask(viewRect, mapWidth, mapHeight);
            for (int i = actorCount - 1; i >= 0; i--) {
                actors[i].computeBounds(probeRect);
                boolean visible = !actors[i].hasFlag(16)
                        && (actors[i].hasFlag(32) || ((actorMasks[i] & screenMask) != 0L && rectsOverlap(viewRect, probeRect)));
                short slot = actorSlots[i];
                if (visible) acquireSlot(i);
                else releaseSlot(slot);
            }
            // An exception in updateSprite is printed and the next slot is updated.
            short s = headSlot;
            while (s >= 0) {
                try {
                    listener.updateSprite(slotActors[s], s);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                s = nextSlot[s];
            }
        }
    }

    /**
     * The queue holds 15 entries, one per slot; updateActors releases and empties it.
     */
    public final void addPending(int slot) {
        pendingSlots[pendingCount++] = (short) slot;
    }

    public final void updateActors() {
        // Released first so queued actors are neither sorted nor painted this frame.
        for (int i = 0; i < pendingCount; i++) {
            releaseSlot(pendingSlots[i]);
        }
        pendingCount = 0;
        // Insertion sort of visible actors by depth, then y.
        short head = -1;
        for (short s = headSlot; s >= 0; s = nextSlot[s]) {
            int z = slotActors[s].depth;
            int y = slotActors[s].y;
            // Flag-4 actors are left out of the draw list.
            if (slotActors[s].hasFlag(4)) continue;
            short prev = -1, curr = head;
            // Walks to the first entry with greater depth, or equal depth and y not less;
            // inserting into depths 1 and 3 a depth 2 lands between them. Lower depth paints first
            // and so lies underneath.
            while (curr >= 0
                    && (slotActors[curr].depth < z
                            || (slotActors[curr].depth == z && slotActors[curr].y < y))) {
                prev = curr;
                curr = sortNext[curr];
            }
            if (prev < 0) head = s;
            else sortNext[prev] = s;
            sortNext[s] = curr;
        }
        // The map is painted first so actors draw over it; an exception in one actor's paint is
        // printed and the rest still paint.
        scene.paint();
        sortHead = head;
        while (sortHead >= 0) {
            try {
                slotActors[sortHead].paint(scene.scrollX, scene.scrollY);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            sortHead = sortNext[sortHead];
        }
        if (playingPaths) {
            listener.updateHud();
        }
    }

    private Actor releaseSlot(int slot) {
        // Negative slots are ignored, which lets callers pass an actor's slot without checking it.
        if (slot < 0) return null;
        short actorIdx = slotActorIndex[slot];
        actorSlots[actorIdx] = -1;
        // Unlinks the slot from the active list, moving headSlot when it was first.
        if (prevSlot[slot] >= 0) {
            nextSlot[prevSlot[slot]] = nextSlot[slot];
        } else {
            headSlot = nextSlot[slot];
        }
        if (nextSlot[slot] >= 0) {
            prevSlot[nextSlot[slot]] = prevSlot[slot];
        }
        // Pushes the slot onto the free-list head so acquireSlot reuses it next.
        prevSlot[slot] = -1;
        nextSlot[slot] = freeSlot;
        if (freeSlot >= 0) prevSlot[freeSlot] = (short) slot;
        freeSlot = (short) slot;
        switch (slotActors[slot].kind) {
        // Kind-2 actors leave listener.spritePool by moving its last entry into their place and
        // decrementing poolCount; when the pool empties, idleFrames restarts at 0.
        case 2: {
            int idx = 0;
            for (; idx < listener.spritePool.length; idx++) {
                if (listener.spritePool[idx] == slotActors[slot]) break;
            }
            if (idx != listener.spritePool.length) {
                listener.spritePool[idx] = listener.spritePool[--GameScreen.poolCount];
            }
            if (GameScreen.poolCount == 0) {
                listener.idleFrames = 0;
            }
            break;
        }
        }
        // The actor stays in slotActors after release, so the caller gets it back.
        return slotActors[slot];
    }

    /**
     * Returns the actor already in the slot, or null when all 15 slots are taken. Flag-64 actors
     * occupy the slot themselves; others are copied into that slot's spare actor. Either way the
     * slot is recorded.
     */
    public final Actor acquireSlot(int actorIdx) {
        short slot = actorSlots[actorIdx];
        if (slot >= 0) return slotActors[slot];
        // Takes the free-list head; a negative head means all 15 slots are active.
        slot = freeSlot;
        if (slot < 0) {
            System.out.println("over flow");
            return null;
        }
        if (actors[actorIdx].hasFlag(64)) {
            slotActors[slot] = actors[actorIdx];
        } else {
            slotActors[slot] = spareActors[slot];
            actors[actorIdx].copyTo(slotActors[slot]);
        }
        actorSlots[actorIdx] = slot;
        slotActorIndex[slot] = (short) actorIdx;
        freeSlot = nextSlot[slot];
        if (freeSlot >= 0) prevSlot[freeSlot] = -1;
        // Pushes onto the active head, so the newest slot is visited first by update, updateActors
        // and findHits.
        nextSlot[slot] = headSlot;
        if (headSlot >= 0) prevSlot[headSlot] = slot;
        headSlot = slot;
        Actor actor = slotActors[slot];
        switch (actor.kind) {
        // Kinds 2 and 3 are registered with the screen, have flag 16 cleared and flag 32 set.
        case 2:
            listener.addSprite(actor);
            actor.setFlag(16, false);
            actor.setFlag(32, true);
            break;
        case 3:
            listener.addSprite(actor);
            actor.setFlag(16, false);
            actor.setFlag(32, true);
            break;
        // Kind 10 starts a path set: every sprite the screen holds gets flag 64, param 1 picks the
        // set, and pathPending makes the next update initialise it.
        case 10: {
            int idx;
            for (idx = 0; idx < listener.sprites.size(); idx++) {
                ((Actor) listener.sprites.elementAt(idx)).setFlag(64, true);
            }
            GameScreen.stage.pathSetIndex = actor.getParam(1);
            GameScreen.stage.activeKind = actor.kind;
            GameScreen.stage.pathPending = true;
            playingPaths = true;
            break;
        }
        }
        return slotActors[slot];
    }

    /**
     * Reads tagged sections until tag 255 (1 for the map, 2 for the animation list), then actor
     * records, path sets and the string table. Exceptions are printed and the stream is closed in
     * every case.
     */
    private void loadStage(String filename) {
        InputStream is = null;
        try {
            GameConfig.repaintCounter++;
            GameCanvas.instance.repaint();
            GameCanvas.instance.serviceRepaints();
            is = MathUtil.openResource(filename);
            ImageCache.convertOnLoad = true;
            short tag;
            while ((tag = MathUtil.readUnsignedByte(is)) != 255) {
                switch (tag) {
                case 1:
                    String mapName = MathUtil.readString(is);
                    // Stages 0, 4, 5, 6 and 7 ignore the map name stored in the file.
                    switch (GameScreen.stageId) {
                    case 0:
                        mapName = "g1";
                        break;
                    case 7:
                        mapName = "g7";
                        break;
                    case 6:
                        mapName = "g8";
                        break;
                    case 5:
                        mapName = "g6";
                        break;
                    case 4:
                        mapName = "g5";
                        break;
                    }
                    scene = TileMap.load(mapName);
                    scene.readMap();
                    mapWidth = TileMap.mapPixelWidth;
                    mapHeight = TileMap.mapPixelHeight;
                    break;
                case 2: {
                    String[] animNames = MathUtil.readStringArray(is);
                    // Stage 7 replaces the second animation; from stage 4 on, the first "enemy1"
                    // entry becomes "enemy2".
                    if (GameScreen.stageId == 7) animNames[1] = "boss_two";
                    if (GameScreen.stageId >= 4) {
                        for (int i = 0; i < animNames.length; i++) {
                            if (animNames[i].equals("enemy1")) {
                                animNames[i] = "enemy2";
                                break;
                            }
                        }
                    }
                    spriteTypes = new Animation[animNames.length];
                    for (int i = 0; i < animNames.length; i++) {
                        // The canvas repaints before each animation opens and before it loads.
                        GameConfig.repaintCounter++;
                        GameCanvas.instance.repaint();
                        GameCanvas.instance.serviceRepaints();
                        spriteTypes[i] = Animation.open(animNames[i]);
                        GameConfig.repaintCounter++;
                        GameCanvas.instance.repaint();
                        GameCanvas.instance.serviceRepaints();
                        spriteTypes[i].load();
                    }
                    break;
                }
                }
            }
            actorCount = MathUtil.readShort(is);
            actors = new Actor[actorCount];
            actorSlots = new short[actorCount];
            actorMasks = new long[actorCount];
            for (int i = 0; i < actors.length; i++) {
                GameConfig.repaintCounter++;
                GameCanvas.instance.repaint();
                GameCanvas.instance.serviceRepaints();
                // Per actor: animation index, kind, x, y, action, depth, flags, four
                // bounds shorts, then a byte array.
                Animation type = spriteTypes[MathUtil.readShort(is)];
                short kind      = MathUtil.readShort(is);
                short worldX    = MathUtil.readShort(is);
                short worldY    = MathUtil.readShort(is);
                short action    = MathUtil.readShort(is);
                short depth     = MathUtil.readShort(is);
                short flags     = MathUtil.readShort(is);
                actors[i] = new Actor(type, worldX, worldY, action, flags);
                short[] bounds  = new short[4];
                bounds[0] = MathUtil.readShort(is);
                bounds[1] = MathUtil.readShort(is);
                bounds[2] = MathUtil.readShort(is);
                bounds[3] = MathUtil.readShort(is);
                byte[] data = MathUtil.readByteArray(is);
                actors[i].bounds = bounds;
                actors[i].data   = data;
                actors[i].stage  = this;
                actors[i].kind   = kind;
                actors[i].depth  = depth;
                // The screen sees every actor with its index as it is read.
                listener.handleSpriteEvent(actors[i], i);
            }
            // Each path is stored as its 6-short segments followed by the actor id, so 2 segments
            // give 13 shorts with the id at index 12.
            short numPathSets = MathUtil.readShort(is);
            paths = new short[numPathSets][][];
            for (int i = 0; i < numPathSets; i++) {
                short numPaths = MathUtil.readShort(is);
                paths[i] = new short[numPaths][];
                for (int p = 0; p < numPaths; p++) {
                    short actorId = MathUtil.readShort(is);
                    short numSegments = MathUtil.readShort(is);
                    paths[i][p] = new short[6 * numSegments + 1];
                    int k = 0;
                    int numFields = numSegments * 6;
                    for (int n = 0; n < numFields; n++) {
                        paths[i][p][k++] = MathUtil.readShort(is);
                    }
                    paths[i][p][k] = actorId;
                }
            }
            stringTable = MathUtil.readStringArray(is);
            // Masks use each actor's initial bounds, with viewRect as scratch; resetSlots then
            // builds the slot lists.
            for (int i = 0; i < actorCount; i++) {
                actorSlots[i] = -1;
                actors[i].computeBounds(viewRect);
                actorMasks[i] = buildMask(viewRect, mapWidth, mapHeight);
            }
            resetSlots();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Turning it on clips the map to the view, turning it off resets the clip; a scene must be
     * loaded.
     */
    public final void setDialogueMode(boolean on) {
        dialogueMode = on;
        if (on) scene.clipToView();
        else scene.resetClip();
    }

    public static void setCamera(int x, int y) {
        scene.centerOn(x, y);
    }

    public final void dispose() {
        // When verifyTable0 returns true nothing is released and the stage stays loaded.
        if (GameScreen.verifyTable0()) return;
        if (spriteTypes != null) {
            for (int i = 0; i < spriteTypes.length; i++) {
                Animation type = spriteTypes[i];
                // Each animation's resource is marked unloaded and its sprite images released from
                // ImageCache.
                type.resource.loaded = false;
                for (int j = 0; j < type.spriteIds.length; j++) {
                    ImageCache.release(type.spriteIds[j]);
                }
                spriteTypes[i] = null;
            }
        }
        actors = null;
        stringTable = null;
        if (scene != null) {
            scene.stopLoading();
            scene = null;
        }
        // Also clears TileMap's shared texture names and releases every texture frame, so those
        // globals are reset along with this stage.
        TileMap.textureNames = null;
        if (TileMap.textureFrames != null) {
            for (int i = 0; i < TileMap.textureCount; i++) {
                if (TileMap.textureFrames[i] != null) {
                    for (int j = 0; j < TileMap.textureFrames[i].length; j++) {
                        ImageCache.release(TileMap.textureFrames[i][j]);
                    }
                }
            }
        }
        TileMap.textureCount = 0;
    }

    private static boolean rectsOverlap(short[] a, short[] b) {
        // Edges are inclusive: a rectangle ending at x 100 overlaps one starting at x 100.
        return a[2] >= b[0] && a[3] >= b[1] && b[2] >= a[0] && b[3] >= a[1];
    }

    public static int tileAt(int px, int py) {
        // Points outside the clip range, with max edges excluded, give -1.
        if (px < scene.clipMinX || py < scene.clipMinY
                || px >= scene.clipMaxX || py >= scene.clipMaxY) {
            return -1;
        }
        short tw = TileMap.tileWidth, th = TileMap.tileHeight;
        // Reads the last layer at column px/tw and row py/th and keeps bits 6 and 7, so a cell
        // value 0xC5 gives 3.
        return (scene.tileData[scene.layerCount - 1][px / tw][py / th] >> 6) & 3;
    }

    public final boolean findHits(Actor self, short[] range, int boxIndex) {
        boolean hit = false;
        short s = headSlot;
        try {
            while (s >= 0) {
                Actor other = slotActors[s];
                // Actors with both flags 128 and 4, as path actors hidden this way, are skipped;
                // the others give their box for boxIndex into viewRect.
                if ((!other.hasFlag(128) || !other.hasFlag(4))
                        && other.getCollisionBox(boxIndex, viewRect)) {
                    if (self != other && rectsOverlap(range, viewRect)) {
                        // Every overlapping slot is resolved and the results are ORed; an
                        // exception ends the scan but keeps the hits found so far.
                        hit |= listener.resolveCollision(self, other, boxIndex, s);
                    }
                }
                s = nextSlot[s];
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return hit;
    }
}
