/*
 * Holds a fixed rectangle of an image and draws only that rectangle at a given spot; nothing
 * changes after construction, so one image can back many frames.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A region of an image that paints itself.
 */
public class Frame {
    final Image image;

    final int x;

    final int y;

    private final int width;

    private final int height;

    public Frame(Image image, int x, int y, int width, int height) {
        this.image = image;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void paint(Graphics g, int left, int top) {
        // Copies the width by height block at (x, y) of the image, untransformed, with its
        // top-left corner placed at (left, top).
        g.drawRegion(image, x, y, width, height, Sprite.TRANS_NONE, left, top,
                Graphics.TOP | Graphics.LEFT);
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
