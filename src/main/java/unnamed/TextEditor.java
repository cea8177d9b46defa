package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import jimm.Jimm;

/**
 * The shared editor of setting 118 = 1: its screen shows the owner chat with the input line under
 * it, and the MIDP text box takes the typing; its send command sends to the owner's contact.
 */
public final class TextEditor implements CommandListener
{
    public final Object screen;
    public ChatScreen owner;
    public final TextBox textBox;

    public TextEditor(String title)
    {
        // At most 1000 characters, like the per-contact box in Resources.
        textBox = new TextBox(title, "", 1000, TextField.ANY);
        textBox.addCommand(Resources.sendCommand);
        textBox.addCommand(Resources.backCommand);
        textBox.setCommandListener(this);
        screen = new Wrapper()
        {
            protected void paint(Graphics g)
            {
                // The chat draws first, and the input line is painted over it.
                super.paint(g);
                int line = lineHeight();
                // The input line sits one line above the soft bar: lines of 20 on a 320 screen put
                // it at y 280.
                int y = Localizer.getScreenHeight() - 2 * line;
                g.setColor(ScreenView.getColor(7));
                g.fillRect(0, y, getWidth(), line);
                g.setColor(ScreenView.getColor(0));
                g.setFont(Dialog.font(Font.STYLE_PLAIN));
                // The text is not wrapped; only what fits on one line shows.
                g.drawString(textBox.getString(), 2, y + 2, Graphics.TOP | Graphics.LEFT);
            }
        };
    }

    private static int lineHeight()
    {
        // Bold font height plus 4 is the height of each of the title, the input line and the soft
        // bar.
        return Dialog.font(Font.STYLE_BOLD).getHeight() + 4;
    }

    public void addCommand(Command cmd)
    {
        textBox.addCommand(cmd);
    }

    public int getMinContentWidth()
    {
        return Localizer.getScreenWidth() - 4;
    }

    /** The chat's lines take the screen less the title, the input line and the soft bar. */
    public int getMinContentHeight()
    {
        // A screen 320 high with lines of 20 leaves 260 for the chat.
        return Localizer.getScreenHeight() - 3 * lineHeight();
    }

    /** Shows the chat's new state, when it is the owner. */
    public void attach(ChatScreen chat)
    {
        // Chats other than the owner do not reach the screen.
        if(chat == owner)
            ((Wrapper)screen).setView(chat);
    }

    public void insertAt(String text, int position)
    {
        textBox.insert(text, position);
    }

    public void focus()
    {
        Jimm.show(textBox);
    }

    public void setText(String text)
    {
        textBox.setString(text);
    }

    /** The text box takes the owner's title. */
    public void reset()
    {
        // owner must be set before this is called.
        textBox.setTitle(owner.getTitle());
    }

    public void commandAction(Command cmd, Displayable d)
    {
        if(cmd == Resources.sendCommand)
        {
            // Sent to the owner's contact, then cleared, so the owner keeps only text that was not
            // sent.
            Resources.sendMessage(textBox.getString(), owner.getContact());
            textBox.setString("");
        }
        owner.setInputText(textBox.getString());
        // Back to the chat screen, whichever command was used.
        Jimm.show(screen);
        // Commands added through addCommand go on to the owner chat, with the owner as the
        // displayable.
        if((cmd != Resources.sendCommand) && (cmd != Resources.backCommand))
            owner.commandAction(cmd, owner);
    }
}
