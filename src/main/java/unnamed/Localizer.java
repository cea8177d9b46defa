package unnamed;

import jimm.Jimm;

/**
 * The contact list as the panel that the chats are told of, with the screen's measures.
 */
public class Localizer extends Roster
{
    public Localizer(Account account)
    {
        super(account);
    }

    public static int getScreenHeight()
    {
        // Static, so the measures come from the Localizer that Jimm holds, not from this instance.
        return Jimm.getLocalizer().getHeight();
    }

    public static int getScreenWidth()
    {
        return Jimm.getLocalizer().getWidth();
    }

    /** The colour of text that has no colour of its own. */
    public static int getDefaultOption()
    {
        return ScreenView.getColor(1);
    }

    public boolean contains(ContactEditor contact)
    {
        // Membership is decided by the account's contacts vector.
        return account.contacts.contains(contact);
    }
}
