package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import jimm.Jimm;

/**
 * A text screen whose back command returns to the screen it was opened from.
 */
public class Notice extends Dialog implements CommandListener
{
    /**
     * The screen shown when any command is used.
     */
    private final Object back;

    public Notice(String title, String text, Object back)
    {
        super(title);
        this.back = back;
        // With null text the notice starts empty, so a caller can add its lines one by one, as
        // openHistory does.
        if(text != null)
            addText(text, getColor(0), 0, 0);
        addCommand(Resources.backCommand, 2);
        setCommandListener(this);
    }

    public void commandAction(Command cmd, Displayable d)
    {
        // The back command is the only one added, so every command returns.
        Jimm.show(back);
    }
}
