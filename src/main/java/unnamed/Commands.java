package unnamed;

import javax.microedition.lcdui.Command;

public final class Commands
{
    public static final Command submitCommand = new Command(Strings.get(47), Command.OK, 1);
    public static final Command selectCommand = new Command(Strings.get(76), Command.ITEM, 1);

    /**
     * Runs a text as a command on the contact of that name. Command 4 renames the contact: the
     * text becomes its shown name, in the contact list and its chat's title.
     */
    public static void process(byte command, String name, String text)
    {
        // ScreenHolder.current must be set. The name is looked up in that chat contact's account.
        ContactEditor contact = ScreenHolder.current.getContact().account.getContact(name);
        // Other commands, unknown names and empty text change nothing.
        if((command == 4) && (contact != null) && (text.length() > 0))
        {
            contact.displayName = text;
            contact.account.getScreens().getChat(contact.getKey()).setChatTitle(text);
            // Redraws, so the list shows the new name.
            Resources.refresh();
        }
    }
}
