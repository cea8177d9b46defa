package unnamed;

/**
 * A change between two users. Kinds: 1 added, 2 removed, 3 asks for authorization, 4 grants it,
 * 6 a notice with the reason as text.
 */
public final class ContactEvent extends Message {
    public final int kind;

    public final ContactEditor contact;

    /** True when this user caused the event. */
    public final boolean fromSelf;

    public final String reason;

    public final String name;

    public long time;

    public ContactEvent(int kind, ContactEditor contact, boolean fromSelf, String reason) {
        this.kind = kind;
        this.contact = contact;
        this.fromSelf = fromSelf;
        this.reason = reason;
        // The name is taken when the event is made, so a later rename leaves it as it was.
        this.name = contact.displayName;
        // Connection replaces this with the server's time.
        this.time = TimeUtil.now(false);
    }
}
