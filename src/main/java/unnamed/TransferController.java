package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import jimm.Jimm;

/**
 * FastType: text typed in a box of its own, or brought by a Transfer, goes into the chat view's
 * input; open() edits the whole input in such a box. active tells that the box edits the whole
 * input: its OK then replaces the input rather than adding to it.
 */
public final class TransferController implements CommandListener, TransferListener
{
    public boolean active;
    private final ChatView view;

    TransferController(ChatView view)
    {
        this.view = view;
    }

    public void onTransfer(String text)
    {
        view.insertText(text);
    }

    public void open()
    {
        // Holds the whole current input, up to 450 characters.
        TextBox box = new TextBox("", view.getText(), 450, TextField.ANY);
        box.addCommand(Resources.backCommand);
        box.addCommand(Resources.okCommand);
        box.setCommandListener(this);
        // Set so that OK replaces the input rather than adding to it.
        active = true;
        Jimm.show(box);
    }

    public void commandAction(Command cmd, Displayable d)
    {
        // The select command counts as OK.
        if((cmd == Resources.okCommand) || (cmd == Commands.selectCommand))
        {
            String text = ((TextBox)d).getString();
            // When active the box holds the whole input, so its text replaces the input; otherwise
            // it is inserted.
            if(active)
                view.setInputText(text);
            else
                onTransfer(text);
        }
        // Back also returns to the main screen shown last, and the box's text is dropped.
        Jimm.show(Resources.current);
    }
}
