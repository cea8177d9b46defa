package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import jimm.Jimm;

/**
 * A scrolling list of lines of text and icons. Every piece carries the id of its entry (a chat
 * message's index, a form's row), and the selection and the text are by entry.
 */
public class Dialog extends ScreenView
{
    /** A piece of content: a String or a Frame, with its colour, font style and entry id. */
    private static final class Piece
    {
        final Object content;
        final int color;
        final int style;
        final int id;

        Piece(Object content, int color, int style, int id)
        {
            this.content = content;
            this.color = color;
            this.style = style;
            this.id = id;
        }
    }

    /**
     * Every piece as it was added, in order. layoutContent rebuilds lines from these, so this
     * vector is the content and lines is only its layout.
     */
    private final Vector parts = new Vector();
    /** The parts laid out to the width: each line a Vector of Pieces. */
    private final Vector lines = new Vector();
    private final Vector frames = new Vector();
    /**
     * False until the first line exists. place opens one before calling lastLine, which would
     * throw on an empty lines vector.
     */
    private boolean lineOpen;
    private int lineX;
    /**
     * -1 means the screen width less 4, leaving a 2 pixel margin on each side, which matches
     * drawItem's start at x = 2.
     */
    private int contentWidth = -1;
    private int viewHeight = -1;
    private int top;
    /**
     * The entry id of the selection, not a line index; -1 selects nothing.
     */
    private int selected = -1;
    private int style;
    private int alignment;
    /**
     * Nesting depth of beginUpdate. While it is above 0, add, scrollTo and setSelected do not
     * repaint.
     */
    private int updating;
    /**
     * Index of the line that paintContent is drawing; drawItem reads it instead of taking it as a
     * parameter.
     */
    private int painting;
    private Frame statusIcon;
    LifecycleListener listener;
    /**
     * Set by setBusy and cleared at the end of paint.
     */
    boolean locked;
    int pointerX;
    private int pointerY;
    private boolean pressed;

    public Dialog(String title)
    {
        setTitle(title);
    }

    static Font font(int style)
    {
        return Font.getFont(Font.FACE_SYSTEM, style, Font.SIZE_SMALL);
    }

    private static int barHeight()
    {
        return font(Font.STYLE_BOLD).getHeight() + 4;
    }

    public void addListener(LifecycleListener listener)
    {
        this.listener = listener;
    }

    public void setStyle(int style)
    {
        this.style = style;
    }

    /** Graphics.RIGHT puts the lines at the right edge; anything else at the left. */
    public void setAlignment(int alignment)
    {
        this.alignment = alignment;
    }

    public void addText(String text, int color, int style, int id)
    {
        // The dialog's own style is combined with the piece's, so a style set by setStyle applies
        // to all later text.
        add(new Piece(text, color, style | this.style, id));
    }

    public void addItem(Frame icon, int id, long timeout)
    {
        add(new Piece(icon, 0, style, id));
        if(listener != null)
            listener.onItemAdded(icon);
    }

    private synchronized void add(Piece piece)
    {
        parts.addElement(piece);
        // Laid out at once, so lines stay in step with parts without a full relayout.
        place(piece);
        if(updating == 0)
            repaint();
    }

    /** Lays a piece out after the last line: a new entry starts a new line, long text wraps. */
    private void place(Piece piece)
    {
        int width = (contentWidth < 0) ? getWidth() - 4 : contentWidth;
        // A new line starts when none is open or the last line holds another entry. An empty open
        // line is reused, so two entries never share a line.
        if(!lineOpen || (!lastLine().isEmpty() && (lineId(lines.size() - 1) != piece.id)))
            newLine();
        if(piece.content instanceof Frame)
        {
            int w = ((Frame)piece.content).getWidth();
            // An icon wraps only when it is not first on its line, so an icon wider than the line
            // still gets a line of its own.
            if((lineX > 0) && (lineX + w > width))
                newLine();
            lastLine().addElement(piece);
            lineX += w;
            return;
        }
        String text = (String)piece.content;
        Font f = font(piece.style);
        int start = 0;
        while(start < text.length())
        {
            int end = start;
            int x = lineX;
            int space = -1;
            // Measures from the current line position until the width is exceeded or a newline is
            // reached; space remembers the index just after the last space.
            while((end < text.length()) && (text.charAt(end) != '\n'))
            {
                x += f.charWidth(text.charAt(end));
                if(x > width)
                    break;
                if(text.charAt(end) == ' ')
                    space = end + 1;
                end++;
            }
            // True only when the width stopped the scan, not a newline or the end of the text.
            boolean wrapped = (end < text.length()) && (text.charAt(end) != '\n');
            // A word that does not fit goes to the next line; one longer than a line is cut.
            if(wrapped)
                end = (space > start) ? space : ((lineX > 0) ? start : Math.max(end, start + 1));
            if(end > start)
            {
                lastLine().addElement(new Piece(text.substring(start, end), piece.color, piece.style, piece.id));
                lineX += f.substringWidth(text, start, end - start);
            }
            // A newline character is consumed here; a width break is not, so the cut text starts
            // the next line.
            if(end < text.length())
            {
                newLine();
                if(text.charAt(end) == '\n')
                    end++;
            }
            start = end;
        }
    }

    private void newLine()
    {
        lines.addElement(new Vector());
        lineOpen = true;
        lineX = 0;
    }

    private Vector lastLine()
    {
        return (Vector)lines.lastElement();
    }

    private int lineId(int line)
    {
        Vector pieces = (Vector)lines.elementAt(line);
        // An empty line has id -1.
        return pieces.isEmpty() ? -1 : ((Piece)pieces.elementAt(0)).id;
    }

    private int lineHeight(int line)
    {
        Vector pieces = (Vector)lines.elementAt(line);
        // A line is at least as high as the dialog font, so empty lines still take space.
        int h = font(style).getHeight();
        for(int i = 0; i < pieces.size(); i++)
        {
            Piece p = (Piece)pieces.elementAt(i);
            h = Math.max(h, (p.content instanceof Frame) ? ((Frame)p.content).getHeight() : font(p.style).getHeight());
        }
        return h;
    }

    /** Removes all content. */
    public synchronized void clear()
    {
        // The listener hears of each icon before the content is dropped.
        for(int i = 0; i < parts.size(); i++)
        {
            Piece p = (Piece)parts.elementAt(i);
            if((p.content instanceof Frame) && (listener != null))
                listener.onItemRemoved((Frame)p.content);
        }
        parts.removeAllElements();
        lines.removeAllElements();
        lineOpen = false;
        top = 0;
        selected = -1;
        repaint();
    }

    public void beginUpdate()
    {
        updating++;
    }

    public void endUpdate()
    {
        // Extra calls clamp at 0 rather than going negative; the repaint happens when the
        // outermost update ends.
        if(--updating <= 0)
        {
            updating = 0;
            repaint();
        }
    }

    /** Lays the content out again for the given size; -1 means the whole screen. */
    public synchronized void layoutContent(int width, int height)
    {
        // The size is kept, so later pieces and refreshDisplay lay out to the same size.
        contentWidth = width;
        viewHeight = height;
        // top and selected are kept as they are; refreshBounds brings top back into range.
        lines.removeAllElements();
        lineOpen = false;
        for(int i = 0; i < parts.size(); i++)
            place((Piece)parts.elementAt(i));
    }

    public void refreshDisplay()
    {
        layoutContent(contentWidth, viewHeight);
        refreshBounds();
        repaint();
    }

    /** Scrolls back to the top, then to the selected entry. */
    public void resetScroll()
    {
        top = 0;
        if(selected >= 0)
            ensureVisible(selected);
    }

    /** Keeps the scroll position within the content, so that the view stays filled. */
    public void refreshBounds()
    {
        // With no lines this gives 0.
        top = Math.max(0, Math.min(top, lines.size() - 1));
        // Moves top up while every line from top - 1 to the end still fits, so the view never
        // shows empty space under the last line.
        while((top > 0) && (heightOf(top - 1, lines.size()) <= getViewHeight()))
            top--;
    }

    private int heightOf(int from, int to)
    {
        int h = 0;
        for(int i = from; i < to; i++)
            h += lineHeight(i);
        return h;
    }

    public int getItemCount()
    {
        return lines.size();
    }

    /** Scrolls the least that makes the line visible. */
    public void scrollTo(int line)
    {
        if((line < 0) || (line >= lines.size()))
            return;
        if(line < top)
            top = line;
        // Stops at the line itself, so a line taller than the view is shown from its top.
        while((top < line) && (heightOf(top, line + 1) > getViewHeight()))
            top++;
        if(updating == 0)
            repaint();
    }

    public void ensureVisible(int id)
    {
        // Searches from the end, so the entry's last line is the one scrolled to.
        for(int i = lines.size() - 1; i >= 0; i--)
        {
            if(lineId(i) == id)
            {
                scrollTo(i);
                return;
            }
        }
    }

    public int getSelectedIndex()
    {
        return selected;
    }

    public void setSelected(int id)
    {
        selected = id;
        if(updating == 0)
            repaint();
    }

    /** The text of the entry's line, or of all its lines. */
    public synchronized String getLineText(int line, boolean all, int id)
    {
        StringBuffer text = new StringBuffer();
        for(int i = 0; i < lines.size(); i++)
        {
            if(lineId(i) != id)
                continue;
            // line counts down among this entry's lines only and is not touched when all is true.
            // Which line is which depends on the width, because wrapping changes them.
            if(all || (line-- == 0))
            {
                Vector pieces = (Vector)lines.elementAt(i);
                for(int j = 0; j < pieces.size(); j++)
                {
                    Object content = ((Piece)pieces.elementAt(j)).content;
                    if(content instanceof String)
                        text.append((String)content);
                }
            }
        }
        return text.toString();
    }

    /** The text of one entry as it was added. */
    synchronized String textOf(int id)
    {
        StringBuffer text = new StringBuffer();
        for(int i = 0; i < parts.size(); i++)
        {
            Piece p = (Piece)parts.elementAt(i);
            if((p.id == id) && (p.content instanceof String))
                text.append((String)p.content);
        }
        return text.toString();
    }

    /** The selected entry's text, or all entries' text, from the given index on. */
    public synchronized String getTextOf(int from, boolean all)
    {
        String text;
        if(all)
        {
            StringBuffer buf = new StringBuffer();
            // -2 never equals an id, not even -1, so the first piece always starts an entry.
            int last = -2;
            for(int i = 0; i < parts.size(); i++)
            {
                int id = ((Piece)parts.elementAt(i)).id;
                if(id != last)
                {
                    if(buf.length() > 0)
                        buf.append('\n');
                    buf.append(textOf(id));
                    last = id;
                }
            }
            text = buf.toString();
        }
        else
        {
            text = textOf(selected);
        }
        // from is clamped to the length, so an index past the end gives "".
        return text.substring(Math.min(from, text.length())).trim();
    }

    public int getHeaderHeight()
    {
        return barHeight();
    }

    public int getViewHeight()
    {
        // -1 means the screen height less the header and the bottom bar.
        return (viewHeight < 0) ? getHeight() - 2 * barHeight() : viewHeight;
    }

    public int getContentHeight()
    {
        return heightOf(0, lines.size());
    }

    public boolean isShowingChat()
    {
        return isShown();
    }

    public boolean isLocked()
    {
        return locked;
    }

    /** A busy screen is locked until it has been drawn. */
    public void setBusy(boolean busy)
    {
        locked = busy;
        repaint();
    }

    public void setStatusIcon(Frame icon)
    {
        statusIcon = icon;
        repaint();
    }

    public void clearTicker()
    {
        setTicker(null);
    }

    /** Keeps the icons that the content shows, as the listener hears of them. */
    public void addFrame(Frame frame)
    {
        if(!frames.contains(frame))
            frames.addElement(frame);
    }

    public void removeFrame(Frame frame)
    {
        frames.removeElement(frame);
    }

    public synchronized void paint(Graphics g)
    {
        int width = getWidth();
        int bar = barHeight();
        Font bold = font(Font.STYLE_BOLD);
        g.setFont(bold);
        g.setColor(getColor(2));
        // The content is drawn before the bars, so the bars cover any line that runs into them.
        g.fillRect(0, bar, width, getHeight() - bar);
        paintContent(g, width, getViewHeight(), 1);
        g.setColor(getColor(3));
        g.fillRect(0, 0, width, bar);
        g.fillRect(0, getHeight() - bar, width, bar);
        g.setColor(getColor(4));
        g.drawString((getTitle() == null) ? "" : getTitle(), 2, 2, Graphics.TOP | Graphics.LEFT);
        if(statusIcon != null)
            statusIcon.paint(g, width - statusIcon.getWidth() - 2, (bar - statusIcon.getHeight()) / 2);
        g.setColor(getColor(4));
        if(leftCommand != null)
            g.drawString(leftCommand.getLabel(), 2, getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
        if(rightCommand != null)
            g.drawString(rightCommand.getLabel(), width - 2, getHeight() - 2, Graphics.BOTTOM | Graphics.RIGHT);
        // A lock set by setBusy lasts only until this paint.
        locked = false;
    }

    /** Draws the visible lines; flag 1 marks the selected entry. */
    protected void paintContent(Graphics g, int width, int height, int flags)
    {
        int y = getHeaderHeight();
        int limit = y + height;
        // The loop index is a field so that drawItem can read it.
        for(painting = top; painting < lines.size(); painting++)
        {
            int h = lineHeight(painting);
            if(!drawItem(g, limit, y, width, h, flags))
                break;
            y += h;
        }
    }

    /** Draws the line being painted at y, unless it starts at or below the limit. */
    public boolean drawItem(Graphics g, int limit, int y, int width, int height, int flags)
    {
        // A line that starts above the limit is drawn whole; in paint, the bottom bar drawn
        // afterwards covers its overflow.
        if(y >= limit)
            return false;
        Vector pieces = (Vector)lines.elementAt(painting);
        if(((flags & 1) != 0) && (lineId(painting) == selected))
        {
            g.setColor(getColor(5));
            g.fillRect(0, y, width, height);
        }
        int x = 2;
        // Example: width 100 and pieces 30 and 20 wide give x = 100 - 52 = 48, so the line ends at
        // 98 and keeps a 2 pixel right margin.
        if((alignment & Graphics.RIGHT) != 0)
        {
            for(int i = 0; i < pieces.size(); i++)
            {
                Piece p = (Piece)pieces.elementAt(i);
                x += (p.content instanceof Frame) ? ((Frame)p.content).getWidth() : font(p.style).stringWidth((String)p.content);
            }
            x = width - x;
        }
        for(int i = 0; i < pieces.size(); i++)
        {
            Piece p = (Piece)pieces.elementAt(i);
            if(p.content instanceof Frame)
            {
                ((Frame)p.content).paint(g, x, y);
                x += ((Frame)p.content).getWidth();
            }
            else
            {
                g.setFont(font(p.style));
                g.setColor(p.color);
                g.drawString((String)p.content, x, y, Graphics.TOP | Graphics.LEFT);
                x += font(p.style).stringWidth((String)p.content);
            }
        }
        return true;
    }

    /** Draws the line like drawItem, but not under an input panel of the given height. */
    public boolean drawInputItem(Graphics g, int limit, int y, int width, int height, int flags, int inputHeight)
    {
        return drawItem(g, limit - inputHeight, y, width, height, flags);
    }

    protected void keyPressed(int keyCode)
    {
        int action = 0;
        // -6 and -7 map to the actions that handleKeyPress treats as the left and right soft
        // commands.
        if(keyCode == -6)
            action = 1048576;
        else if(keyCode == -7)
            action = 1048577;
        else
        {
            // getGameAction throws IllegalArgumentException for a code that is not a valid key;
            // action then stays 0 and the listener still hears the key.
            try
            {
                action = getGameAction(keyCode);
            }
            catch(IllegalArgumentException e)
            {
            }
        }
        handleKeyPress(keyCode, 1, action);
        if(listener != null)
            listener.onItemAction(Jimm.getLocalizer(), keyCode, 1, action);
    }

    protected void keyRepeated(int keyCode)
    {
        // A held key acts as repeated presses, so the selection keeps moving.
        keyPressed(keyCode);
    }

    /**
     * Up and down move the selection by entry; fire gives the default command, or tells the
     * listener; 1048576 and 1048577 give the left and right soft command.
     */
    protected boolean handleKeyPress(int keyCode, int count, int action)
    {
        switch(action)
        {
            case UP:
            case DOWN:
            {
                int first = -1;
                int last = -1;
                for(int i = 0; i < lines.size(); i++)
                {
                    if(lineId(i) == selected)
                    {
                        first = (first < 0) ? i : first;
                        last = i;
                    }
                }
                // UP with no selection starts from the last line; DOWN with none gives last + 1 =
                // 0, the first line.
                int line = (action == UP) ? ((first < 0) ? lines.size() : first) - 1 : last + 1;
                // Walks back to the first line of the previous entry.
                while((action == UP) && (line > 0) && (lineId(line - 1) == lineId(line)))
                    line--;
                // At either end nothing changes, but the key still counts as handled.
                if((line >= 0) && (line < lines.size()))
                {
                    setSelected(lineId(line));
                    ensureVisible(selected);
                    // ensureVisible shows the entry's last line; this call then brings its first
                    // line back into view if the entry is taller than the view.
                    scrollTo(line);
                }
                return true;
            }
            case FIRE:
                // The listener hears onFire only when there is no default command.
                if(defaultCommand != null)
                    return handleCommandKey(defaultCommand, 3);
                if(listener != null)
                    listener.onFire(Jimm.getLocalizer());
                return true;
            case 1048576:
                return handleCommandKey(leftCommand, 1);
            case 1048577:
                return handleCommandKey(rightCommand, 2);
        }
        return false;
    }

    /** Gives the command to the command listener. */
    protected boolean handleCommandKey(Command cmd, int key)
    {
        // Returns false when the command or the listener is missing, so the key counts as
        // unhandled.
        if((cmd == null) || (commandListener == null))
            return false;
        commandListener.commandAction(cmd, this);
        return true;
    }

    protected void pointerPressed(int x, int y)
    {
        pressed = true;
        pointerX = x;
        pointerY = y;
        handlePointerPress(x, y);
    }

    protected void pointerDragged(int x, int y)
    {
        if(pressed)
            handleDrag(x, y);
    }

    protected void pointerReleased(int x, int y)
    {
        pressed = false;
    }

    /** A press on a bar gives its soft command; on a line it selects the entry, or fires it when selected. */
    public void handlePointerPress(int x, int y)
    {
        // The bottom bar is split in half: the left half gives the left command, the right half
        // the right one.
        if(y >= getHeight() - barHeight())
        {
            handleKeyPress(0, 1, (x < getWidth() / 2) ? 1048576 : 1048577);
            return;
        }
        int lineTop = getHeaderHeight();
        // A press in the header or below the last line matches no line and does nothing.
        for(int i = top; (i < lines.size()) && (y >= lineTop); i++)
        {
            lineTop += lineHeight(i);
            if(y < lineTop)
            {
                // A second tap on the selected entry fires it.
                if(lineId(i) == selected)
                    handleKeyPress(0, 1, FIRE);
                else
                    setSelected(lineId(i));
                return;
            }
        }
    }

    /** Scrolls by whole lines as the pointer moves. */
    public void handleDrag(int x, int y)
    {
        int step = font(style).getHeight();
        // Moves shorter than one line height are ignored.
        if(Math.abs(y - pointerY) < step)
            return;
        // Example: step 12 and a move from 100 to 70 scroll by 30 / 12 = 2 lines down the content;
        // the remaining 6 px are dropped when pointerY is reset.
        top = Math.max(0, Math.min(lines.size() - 1, top + (pointerY - y) / step));
        pointerY = y;
        refreshBounds();
        repaint();
    }

    protected void showNotify()
    {
        shown(this);
    }

    /**
     * The screen that shows this one is shown: the listener hears of it while no other screen has
     * been asked for since, and the animation goes on.
     */
    final void shown(Object screen)
    {
        // Only when this screen is still the current one.
        if((listener != null) && (Jimm.getCurrent() == screen))
        {
            listener.onShowing(Jimm.getLocalizer());
            listener.onShow();
        }
        AnimatedIcon.updateTicker();
    }

    protected void hideNotify()
    {
        // Cleared so that a drag arriving after the screen is hidden does not scroll.
        pressed = false;
    }
}
