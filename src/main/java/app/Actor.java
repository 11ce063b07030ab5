package app;

/**
 * A map object read from a .sce record: its world position, kind, draw depth, flag bits, bounds,
 * the animation it plays and the data block that holds its parameters.
 */
public final class Actor {
    public int x;
    public int y;
    public int kind;
    public int depth;
    /** Left, top, right and bottom of the actor relative to its position. */
    public short[] bounds;
    public byte[] data;
    public Stage stage;
    public Animation type;
    /** The playing action of type and its step. */
    public int action;
    public int step;
    private int flags;

    public Actor() {
    }

    /** Keeps the animation without reading it, so it may not be loaded yet. */
    public Actor(Animation type, int action, int x, int y) {
        this.type = type;
        this.action = action;
        this.x = x;
        this.y = y;
    }

    public Actor(Animation type, short x, short y, short action, short flags) {
        this(type, action, x, y);
        this.flags = flags;
    }

    public void setFlag(int bit, boolean on) {
        if (on) flags |= bit;
        else flags &= ~bit;
    }

    public boolean hasFlag(int bit) {
        return (flags & bit) != 0;
    }

    /** The world rectangle {x0, y0, x1, y1}, edges inclusive. */
    public void computeBounds(short[] r) {
        r[0] = (short) (x + bounds[0]);
        r[1] = (short) (y + bounds[1]);
        r[2] = (short) (x + bounds[2]);
        r[3] = (short) (y + bounds[3]);
    }

    public void copyTo(Actor dst) {
        dst.x = x;
        dst.y = y;
        dst.kind = kind;
        dst.depth = depth;
        dst.bounds = bounds;
        dst.data = data;
        dst.stage = stage;
        dst.type = type;
        dst.action = action;
        dst.step = step;
        dst.flags = flags;
    }

    /** Plays action anim; the same action only starts over when restart is set. */
    public void setAction(short anim, boolean restart) {
        if (restart || anim != action) step = 0;
        action = anim;
    }

    /** Parameter i of the data block. */
    public int getParam(int i) {
        return data[i];
    }

    private int frame() {
        return type.getFrame(action, step);
    }

    /** Draws the present frame relative to the camera, mirrored with flag 1, and steps on. */
    public void paint(short scrollX, short scrollY) {
        int frame = frame();
        if (frame < 0) return;
        type.drawFrame(x - scrollX, y - scrollY, frame, hasFlag(1), false);
        if (type.getFrame(action, ++step) < 0) step = 0;
    }

    /**
     * Fills out with the world rectangle of the present frame's collision box number boxIndex
     * (mirrored with flag 1) and tells whether there is one.
     */
    public boolean getCollisionBox(int boxIndex, short[] out) {
        int frame = frame();
        if (frame < 0 || (boxIndex + 1) * 4 > type.collisionBoxes[frame].length) return false;
        short[] box = type.collisionBoxes[frame];
        int left = box[boxIndex * 4], right = box[boxIndex * 4 + 2];
        if (hasFlag(1)) {
            left = -box[boxIndex * 4 + 2];
            right = -box[boxIndex * 4];
        }
        out[0] = (short) (x + left);
        out[1] = (short) (y + box[boxIndex * 4 + 1]);
        out[2] = (short) (x + right);
        out[3] = (short) (y + box[boxIndex * 4 + 3]);
        return true;
    }
}
