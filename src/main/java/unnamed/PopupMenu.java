package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A Menu drawn over the chat at its anchor, above the input line and the soft bar; it takes
 * pointer presses.
 */
public final class PopupMenu
{
    private final Menu menu;
    private int anchor;

    public PopupMenu(Menu menu)
    {
        this.menu = menu;
    }

    public void setAnchor(int anchor)
    {
        this.anchor = anchor;
    }

    public void onShow()
    {
        // Nothing happens until a chat has shown.
        if(ScreenHolder.current != null)
            ScreenHolder.current.handleSelect();
    }

    /** x, y, width, height and the height of an item. */
    private int[] bounds()
    {
        Font font = Dialog.font(Font.STYLE_PLAIN);
        int width = 0;
        for(int i = 0; i < menu.items.size(); i++)
            width = Math.max(width, font.stringWidth(menu.textOf(i)) + 8);
        int item = font.getHeight() + 2;
        int height = item * menu.items.size();
        // A negative anchor puts the popup at the left edge, any other value at the right.
        int x = (anchor < 0) ? 0 : Localizer.getScreenWidth() - width;
        // The bottom sits two header heights above the screen's foot: screen 320, header 20, three
        // items of 18 gives y = 320 - 40 - 54 = 226.
        return new int[] {x, Localizer.getScreenHeight() - 2 * menu.getHeaderHeight() - height, width, height, item};
    }

    public void paint(Graphics g)
    {
        int[] b = bounds();
        g.setColor(ScreenView.getColor(7));
        g.fillRect(b[0], b[1], b[2], b[3]);
        g.setColor(ScreenView.getColor(6));
        g.drawRect(b[0], b[1], b[2] - 1, b[3] - 1);
        g.setFont(Dialog.font(Font.STYLE_PLAIN));
        for(int i = 0; i < menu.items.size(); i++)
        {
            g.setColor(ScreenView.getColor(0));
            g.drawString(menu.textOf(i), b[0] + 4, b[1] + i * b[4] + 1, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** A press on an item chooses it; any press closes the popup. */
    public void handlePointerPress(int x, int y)
    {
        int[] b = bounds();
        // Cleared first, so a press closes the popup whether it lands inside or outside.
        ChatScreen.clearPopup();
        if((x >= b[0]) && (x < b[0] + b[2]) && (y >= b[1]) && (y < b[1] + b[3]))
            menu.choose((y - b[1]) / b[4]);
        onShow();
    }
}
