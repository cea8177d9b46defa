package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Frames cut from images, by index.
 */
public class FrameBank {
    protected int maxWidth;

    protected int maxHeight;

    private final Vector frames = new Vector();

    /**
     * Cuts the image into frames of the given width (the whole image when the width is 0 or
     * wider than the image) and adds them to the bank.
     */
    public void addFrame(String path, int width) throws IOException {
        Image image = Image.createImage(path);
        // Example: an image 50 wide with width 16 gives frames at 0, 16 and 32; the last 2 pixels
        // are dropped.
        int w = ((width <= 0) || (width > image.getWidth())) ? image.getWidth() : width;
        for (int x = 0; x + w <= image.getWidth(); x += w) {
            frames.addElement(new Frame(image, x, 0, w, image.getHeight()));
        }
        // The largest frame size across every image added so far.
        maxWidth = Math.max(maxWidth, w);
        maxHeight = Math.max(maxHeight, image.getHeight());
    }

    public Frame getFrame(int index) {
        // An index out of range gives null and never throws.
        return ((index < 0) || (index >= frames.size())) ? null : (Frame) frames.elementAt(index);
    }

    public int getFrameCount() {
        return frames.size();
    }

    public final Frame get(int index) {
        return getFrame(index);
    }

    public final Frame getIcon(int index) {
        return getFrame(index);
    }
}
