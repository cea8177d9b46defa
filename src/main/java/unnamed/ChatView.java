package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import jimm.Jimm;

/**
 * The input panel drawn under the chat (setting 118 = 2), shared by every chat. Typing happens
 * in a text box; its OK brings the text back into the panel, where the chat sends it.
 */
public final class ChatView implements CommandListener
{
    /** True on devices whose input sends by itself; the chat's menu then offers no send item. */
    public static boolean hasTextInput;
    /**
     * Static: each new view replaces it for every chat.
     */
    private static TransferController controller;
    /** The case that toggleCase gives next. */
    private static boolean upper = true;
    private ChatScreen owner;
    private String text = "";
    private TextBox textBox;

    public ChatView(ChatScreen owner)
    {
        this.owner = owner;
        controller = new TransferController(this);
    }

    public static int getFooterHeight()
    {
        // Two plain lines plus 6 pixels; a 16-pixel font gives 38.
        return 2 * Dialog.font(Font.STYLE_PLAIN).getHeight() + 6;
    }

    public static TransferController getController()
    {
        return controller;
    }

    /** The label of the case that comes next: 49 upper, 50 lower. */
    public static int getPendingLabel()
    {
        return upper ? 49 : 50;
    }

    public void release()
    {
        controller = null;
        owner = null;
    }

    public void attach(ChatScreen chat)
    {
        owner = chat;
    }

    public int getInputHeight()
    {
        return getFooterHeight();
    }

    public void paint(Graphics g)
    {
        int width = Localizer.getScreenWidth();
        // The panel sits under the content, but never lower than the screen height minus header
        // and footer, so it stays in view.
        int y = Math.min(owner.getContentHeight(), Localizer.getScreenHeight() - owner.getHeaderHeight() - getFooterHeight());
        g.setColor(ScreenView.getColor(7));
        g.fillRect(0, y, width, getFooterHeight());
        g.setColor(ScreenView.getColor(owner.inputActive ? 6 : 5));
        // One less than the fill, so the outline stays inside the filled area.
        g.drawRect(0, y, width - 1, getFooterHeight() - 1);
        g.setColor(ScreenView.getColor(0));
        g.setFont(Dialog.font(Font.STYLE_PLAIN));
        g.drawString(text, 3, y + 3, Graphics.TOP | Graphics.LEFT);
    }

    /** Fire sends the input; other actions go to the chat as its key actions do. */
    public void handleKey(int x, int y, int action)
    {
        // Other actions go to the chat as its key actions do.
        if(action == Canvas.FIRE)
            owner.commandAction(Commands.submitCommand, owner);
        else
            owner.onItemAction(Jimm.getLocalizer(), 0, 1, action);
    }

    public String getText()
    {
        return text;
    }

    public void setInputText(String text)
    {
        this.text = text;
        owner.setInputText(text);
        owner.repaint();
    }

    public void insertText(String insert)
    {
        setInputText(text + insert);
    }

    public void toggleCase()
    {
        // Applies the case first, then flips, so getPendingLabel tells the case that comes next.
        // upper is shared by every chat.
        setInputText(upper ? text.toUpperCase() : text.toLowerCase());
        upper = !upper;
    }

    /**
     * Opens the text box on the input. Its OK brings the text into the panel, where the chat's
     * soft keys are submit and menu; its back leaves the input, with send and back.
     */
    public void startEditing()
    {
        // The box takes at most 1000 characters; MIDP throws IllegalArgumentException for a longer
        // text.
        textBox = new TextBox(owner.getTitle(), text, 1000, TextField.ANY);
        textBox.addCommand(Resources.okCommand);
        textBox.addCommand(Resources.backCommand);
        textBox.setCommandListener(this);
        Jimm.show(textBox);
    }

    public void hide()
    {
        owner.inputActive = false;
        owner.setupCommands();
        owner.repaint();
    }

    public void commandAction(Command cmd, Displayable d)
    {
        if(cmd == Resources.okCommand)
            setInputText(textBox.getString());
        // Back leaves the input; OK keeps it with the new text.
        owner.updateCommands(cmd != Resources.okCommand, cmd == Resources.okCommand);
        Jimm.show(owner);
    }
}
