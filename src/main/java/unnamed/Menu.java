package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import jimm.Jimm;

/**
 * A list of items, each a label and a command byte. Choosing one goes back to the parent and
 * tells the listener.
 */
public class Menu extends Dialog implements CommandListener
{
    private final ScreenView parent;
    private final byte anchor;
    final Vector items = new Vector();
    private MenuListener menuListener;

    public Menu(ScreenView parent)
    {
        this(parent, (byte)1);
    }

    /** The anchor says on which side a popup of this menu stands: -1 left, 1 right. */
    public Menu(ScreenView parent, byte anchor)
    {
        super(parent.getTitle());
        this.parent = parent;
        this.anchor = anchor;
        addCommand(Resources.okCommand, 1);
        addCommand(Resources.backCommand, 2);
        setDefault(Resources.okCommand);
        setCommandListener(this);
        // Selects item 0 even before any items have been added.
        init();
    }

    public final ScreenView getParentView()
    {
        return parent;
    }

    public final int getAnchor()
    {
        return anchor;
    }

    public final void addItem(int labelId, byte cmd)
    {
        addTextItem(Strings.get(labelId), cmd);
    }

    public final void addTextItem(String text, byte cmd)
    {
        // The entry id is the item's index, so the selected id indexes items directly.
        addText(text, getColor(0), 0, items.size());
        items.addElement(new Byte(cmd));
    }

    public final void setListener(MenuListener listener)
    {
        menuListener = listener;
    }

    public final void clear()
    {
        // Both are emptied together, so entry ids and items stay aligned.
        super.clear();
        items.removeAllElements();
    }

    /** Starts the menu anew at its first item. */
    public final void init()
    {
        setSelected(0);
        resetScroll();
    }

    public final void commit()
    {
        // Meant to follow beginUpdate; without one, endUpdate clamps at zero and just repaints.
        endUpdate();
    }

    /** Goes back to the parent, if this menu is still the current screen. */
    public final void dismiss()
    {
        if(Jimm.getCurrent() == this)
            Jimm.show(parent);
    }

    final void choose(int index)
    {
        if((index < 0) || (index >= items.size()))
            return;
        // The menu goes back to the parent before the listener runs, so a screen the listener
        // shows is not replaced by the parent.
        dismiss();
        if(menuListener != null)
            menuListener.onMenuItem(this, ((Byte)items.elementAt(index)).byteValue());
    }

    public void commandAction(Command cmd, Displayable d)
    {
        // Any command other than OK closes the menu without choosing.
        if(cmd == Resources.okCommand)
            choose(getSelectedIndex());
        else
            dismiss();
    }
}
