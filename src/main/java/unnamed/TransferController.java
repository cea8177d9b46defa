package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import jimm.Jimm;

/**
 * FastType: text typed in a box of its own, or brought by a Transfer, goes into the chat view's
 * input. active tells that the last text has gone in; open() edits that text again.
 */
public final class TransferController implements CommandListener, TransferListener
{
    public boolean active;
    private final ChatView view;
    private String last = "";

    TransferController(ChatView view)
    {
        this.view = view;
    }

    public void onTransfer(String text)
    {
        last = text;
        view.insertText(text);
        active = true;
    }

    public void open()
    {
        TextBox box = new TextBox("", last, 450, TextField.ANY);
        box.addCommand(Resources.backCommand);
        box.addCommand(Resources.okCommand);
        box.setCommandListener(this);
        active = false;
        Jimm.show(box);
    }

    public void commandAction(Command cmd, Displayable d)
    {
        if((cmd == Resources.okCommand) || (cmd == Commands.selectCommand))
            onTransfer(((TextBox)d).getString());
        Jimm.show(Resources.current);
    }
}
