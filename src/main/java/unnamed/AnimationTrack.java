package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An animated frame: paints its current frame and notes that it was painted.
 */
public final class AnimationTrack extends Frame {
    public final Frame[] frames;

    public final int[] delays;

    public long timeLeft;

    public int current;

    public boolean painted;

    public AnimationTrack(Frame base, int length) {
        // Takes the base frame's image and bounds. Frames and delays start empty, and index i
        // pairs a frame with its delay.
        super(base.image, base.x, base.y, base.getWidth(), base.getHeight());
        frames = new Frame[length];
        delays = new int[length];
    }

    public final void paint(Graphics g, int left, int top) {
        // current must index a frame that has been filled.
        frames[current].paint(g, left, top);
        painted = true;
    }
}
