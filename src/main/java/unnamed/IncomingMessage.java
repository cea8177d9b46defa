/*
 * Holds a received message's text and its time, both fixed at construction.
 */
package unnamed;

public final class IncomingMessage extends Message {
    public final long time;

    private final String text;

    public IncomingMessage(String text, long time) {
        this.text = text;
        this.time = time;
    }

    public final String getText() {
        return text;
    }
}
