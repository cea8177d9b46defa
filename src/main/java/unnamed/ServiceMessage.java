package unnamed;

/**
 * A notice of the server about a message, such as the receiver not being online.
 */
public final class ServiceMessage extends Message {
    public final String text;

    public final String url;

    public final long time;

    /**
     * Holds the notice as received; nothing here checks the values.
     */
    public ServiceMessage(String text, String url, long time) {
        this.text = text;
        this.url = url;
        this.time = time;
    }
}
