/*
 * Accepts a chat Message, or raw text with a time and parent id.
 */
package unnamed;

public interface MessageHandler {
    void handleMessage(Message message);

    void postMessage(String text, long time, long parentId);
}
