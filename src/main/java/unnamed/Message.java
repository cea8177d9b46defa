package unnamed;

/**
 * Something that arrives in a chat: an incoming message, a service message or a contact event.
 */
public abstract class Message {
    /** A silent message is shown but not logged, and its time is formatted without the date. */
    public boolean silent;
}
