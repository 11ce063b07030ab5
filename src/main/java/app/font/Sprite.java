package app.font;

/**
 * An actor of program B, as app.Actor is of program A: a map object read from a .sce record, or
 * a screen's animated sprite. It plays one animation of its AnimationSet at its world position.
 */
public final class Sprite {
    public int x;
    public int y;
    public int type;
    public int layer;
    /** Left, top, right and bottom of the actor relative to its position. */
    public short[] bounds;
    public byte[] extra;
    public StageScene owner;
    public AnimationSet set;
    /** The playing animation of set and its step. */
    public int anim;
    public int step;
    /** A sprite that plays once stops on its last frame and is then finished. */
    public boolean once;
    public boolean finished;
    /** Set to play the animation again from its start. */
    public boolean replay;
    /** A foe's health in a level. */
    public int hp;
    private int flags;

    public Sprite() {
    }

    /** Keeps the animation without reading it, so it may not be loaded yet. */
    public Sprite(AnimationSet set, int anim, int x, int y) {
        this.set = set;
        this.anim = anim;
        this.x = x;
        this.y = y;
    }

    public Sprite(AnimationSet set, short x, short y, short anim, short flags) {
        this(set, anim, x, y);
        this.flags = flags;
    }

    public Sprite(AnimationSet set, int anim, int x, int y, boolean once, int layer) {
        this(set, anim, x, y);
        this.once = once;
        this.layer = layer;
    }

    public void setFlag(int mask, boolean on) {
        if (on) flags |= mask;
        else flags &= ~mask;
    }

    public boolean hasFlag(int mask) {
        return (flags & mask) != 0;
    }

    /** The world rectangle {left, top, right, bottom}, edges inclusive. */
    public void computeBounds(short[] r) {
        r[0] = (short) (x + bounds[0]);
        r[1] = (short) (y + bounds[1]);
        r[2] = (short) (x + bounds[2]);
        r[3] = (short) (y + bounds[3]);
    }

    /** Plays animation anim; the same animation only starts over when restart is set. */
    public void setAnimation(int anim, boolean restart) {
        if (restart || anim != this.anim) step = 0;
        this.anim = anim;
    }

    public void attachTo(Sprite dst) {
        dst.x = x;
        dst.y = y;
        dst.type = type;
        dst.layer = layer;
        dst.bounds = bounds;
        dst.extra = extra;
        dst.owner = owner;
        dst.set = set;
        dst.anim = anim;
        dst.step = step;
        dst.once = once;
        dst.finished = finished;
        dst.flags = flags;
    }

    /** Parameter i of the record's byte block. */
    public int lookup(int i) {
        return extra[i];
    }

    /**
     * Draws the present frame at (x - camX, y - camY), mirrored with flag 1, and steps on: at the
     * end of the animation it starts over, or, playing once, stays on its last frame.
     */
    public void draw(int camX, int camY) {
        if (replay) {
            replay = false;
            finished = false;
            step = 0;
        }
        int frame = set.getFrame(anim, step);
        if (frame < 0) return;
        set.draw(x - camX, y - camY, frame, hasFlag(1), false);
        if (set.getFrame(anim, step + 1) >= 0) step++;
        else if (once) finished = true;
        else step = 0;
    }

    /**
     * Fills out with the world rectangle of the present frame's collision box number kind
     * (mirrored with flag 1) and tells whether there is one.
     */
    public boolean getCollisionBox(int kind, short[] out) {
        int frame = set.getFrame(anim, step);
        if (frame < 0 || (kind + 1) * 4 > set.collisionBoxes[frame].length) return false;
        short[] box = set.collisionBoxes[frame];
        int left = box[kind * 4], right = box[kind * 4 + 2];
        if (hasFlag(1)) {
            left = -box[kind * 4 + 2];
            right = -box[kind * 4];
        }
        out[0] = (short) (x + left);
        out[1] = (short) (y + box[kind * 4 + 1]);
        out[2] = (short) (x + right);
        out[3] = (short) (y + box[kind * 4 + 3]);
        return true;
    }
}
