package unnamed;

/**
 * Sends a contact event to the user it is about.
 */
public final class ContactEventRequest {
    /**
     * The event to send, held as given; nothing here checks it for null.
     */
    final ContactEvent event;

    public ContactEventRequest(ContactEvent event) {
        this.event = event;
    }
}
