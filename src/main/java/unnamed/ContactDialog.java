package unnamed;

import jimm.Jimm;

/**
 * About a contact: its name and this user's own id.
 */
public final class ContactDialog
{
    private final Notice notice;

    public ContactDialog(ChatScreen chat, String name, String userId)
    {
        // The text reads "label: id".
        notice = new Notice(name, Strings.get(416) + ": " + userId, chat);
    }

    public void show()
    {
        Jimm.show(notice);
    }
}
