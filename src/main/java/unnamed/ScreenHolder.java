package unnamed;

import java.util.Vector;

import jimm.Jimm;

/**
 * The open chats of an account, in the order they were opened.
 */
public final class ScreenHolder
{
    /** The chat shown last. */
    public static ChatScreen current;
    public final Account account;
    final Vector chats = new Vector();
    /** The contact of the chat active last; the contact list selects it. */
    Integer key;

    ScreenHolder(Account account)
    {
        this.account = account;
    }

    ChatScreen find(Integer key)
    {
        for(int i = 0; i < chats.size(); i++)
        {
            ChatScreen chat = (ChatScreen)chats.elementAt(i);
            // Compared with equals, because two Integer keys may be separate objects.
            if(ChatScreen.getContactOf(chat).getKey().equals(key))
                return chat;
        }
        return null;
    }

    /** The contact's chat, opened when it is not yet; null for a user who is no contact. */
    public ChatScreen getChat(Integer key)
    {
        ChatScreen chat = find(key);
        ContactEditor contact = account.getContact(key.intValue());
        // A chat opens only for a known contact. An unknown key with no open chat gives null.
        if((chat == null) && (contact != null))
        {
            chat = new ChatScreen(contact.displayName, contact);
            chats.addElement(chat);
        }
        return chat;
    }

    /** Activates the next open chat, or the previous one, once the current chat shows. */
    public void setTyping(boolean forward)
    {
        int at = chats.indexOf(current);
        // Does nothing when the current chat belongs to no list here, is the only chat, or is not
        // showing.
        if((at < 0) || (chats.size() < 2) || !current.isShowingChat())
            return;
        // Adding size - 1 steps back without going negative: of 3 chats, back from 0 gives (0 + 2)
        // % 3 = 2.
        ChatScreen next = (ChatScreen)chats.elementAt((at + (forward ? 1 : chats.size() - 1)) % chats.size());
        next.activate(false, ChatScreen.getContactOf(next));
    }

    /** Sends the status (1 to 3) that this user gives the contact to the server. */
    public void setStatus(ContactEditor contact, int status)
    {
        try
        {
            // Sent as STATUS, contact id, status, such as STATUS 1002 2.
            account.getConnection().write(new String[] {"STATUS", Integer.toString(contact.id), Integer.toString(status)});
        }
        catch(NetworkException e)
        {
            NetworkException.report(e);
        }
    }

    /** Shows the chat's selected entry, or all its text, headed by the name. */
    public void send(boolean all, Integer key, String name)
    {
        // getChat opens the chat if it is not open yet. Back from the text returns to the screen
        // shown now.
        Resources.showText("[" + name + "]\n" + getChat(key).getTextOf(0, all), Jimm.getCurrent());
    }

    /** The name of the contact's history store. */
    public String getPath(Integer key)
    {
        // One store per contact: key 1002 gives h1002.
        return "h" + key;
    }

    public void setKey(Integer key)
    {
        this.key = key;
    }
}
