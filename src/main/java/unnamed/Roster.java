/*
 * Lists the account's contacts on a self-drawn dialog and opens the chat of the chosen one.
 * refreshDisplay rebuilds the list from account.contacts in order, so the selected index maps
 * straight back to a contact in commandAction. The row that gets selected follows the key that the
 * account's ScreenHolder keeps for its last active chat. Exit releases the chats' resources and
 * ends the MIDlet.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import jimm.Jimm;

/**
 * The contact list: the users that the server sends. Opening a contact activates its chat.
 */
public class Roster extends Dialog implements CommandListener
{
    final Account account;
    private final Command exitCommand = new Command(Strings.get(64), Command.EXIT, 2);

    public Roster(Account account)
    {
        super(account.getName());
        this.account = account;
        addCommand(Resources.okCommand, 1);
        addCommand(exitCommand, 2);
        setDefault(Resources.okCommand);
        setCommandListener(this);
    }

    /** Lists the contacts again, each with its icon, the last active one selected. */
    public void refreshDisplay()
    {
        beginUpdate();
        // The old selection is the fallback when no contact matches the active key; it is -1 on an
        // empty list, which Math.max below turns into 0.
        int selected = getSelectedIndex();
        clear();
        for(int i = 0; i < account.contacts.size(); i++)
        {
            ContactEditor contact = (ContactEditor)account.contacts.elementAt(i);
            // A contact with status 0 gets icon 6 of iconSet, any other gets icon 14 of set; a
            // null icon leaves the row as text only.
            Frame icon = contact.hasStatus(0) ? Icons.iconSet.getIcon(6) : Icons.set.getIcon(14);
            if(icon != null)
                addItem(icon, i, 0L);
            addText(" " + contact.displayName, getColor(0), 0, i);
            if(contact.getKey().equals(account.getScreens().key))
                selected = i;
        }
        setSelected(Math.max(0, selected));
        refreshBounds();
        endUpdate();
    }

    public void commandAction(Command cmd, Displayable d)
    {
        if(cmd == exitCommand)
        {
            ChatScreen.releaseResources();
            Jimm.getInstance().notifyDestroyed();
        }
        else if((getSelectedIndex() >= 0) && (getSelectedIndex() < account.contacts.size()))
        {
            ContactEditor contact = (ContactEditor)account.contacts.elementAt(getSelectedIndex());
            account.getScreens().getChat(contact.getKey()).activate(false, contact);
        }
    }
}
