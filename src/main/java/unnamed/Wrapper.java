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

    protected void paint(Graphics g)
    {
        if(view != null)
            view.paint(g);
    }

    protected void keyPressed(int keyCode)
    {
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
        view.pointerReleased(x, y);
    }

    protected void showNotify()
    {
        AnimatedIcon.updateTicker();
    }
}
