package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A screen that shows another screen's drawing and hands it the keys and the pointer.
 */
public class Wrapper extends Canvas
{
    private Dialog view;

    public Wrapper()
    {
        setFullScreenMode(true);
    }

    public final Dialog getView()
    {
        return view;
    }

    final void setView(Dialog view)
    {
        this.view = view;
        repaint();
    }

    /** The view's drawing, with the ticker's text over its title bar. */
    protected void paint(Graphics g)
    {
        if(view != null)
            view.paint(g);
        // The ticker text is drawn by this code, right-aligned 2 pixels from the edge, in the bar
        // text colour.
        if(getTicker() != null)
        {
            g.setColor(ScreenView.getColor(4));
            g.drawString(getTicker().getString(), getWidth() - 2, 2, Graphics.TOP | Graphics.RIGHT);
        }
    }

    protected void keyPressed(int keyCode)
    {
        // Keys and pointer events need a view to be set. A repaint follows each one because the
        // view's state may change.
        view.keyPressed(keyCode);
        repaint();
    }

    protected void pointerPressed(int x, int y)
    {
        view.pointerPressed(x, y);
        repaint();
    }

    protected void pointerDragged(int x, int y)
    {
        view.pointerDragged(x, y);
        repaint();
    }

    protected void pointerReleased(int x, int y)
    {
        // Unlike press and drag, release is not followed by a repaint.
        view.pointerReleased(x, y);
    }

    protected void showNotify()
    {
        // Tells the view it now shows inside this wrapper.
        if(view != null)
            view.shown(this);
    }
}
