package unnamed;

/**
 * Appends a message that this user sent to the chat, as an outgoing entry.
 */
public final class PostMessageTask implements Runnable
{
    private final ChatScreen chat;
    private final String text;
    private final long time;
    private final Frame icon;

    public PostMessageTask(ChatScreen chat, String text, long time, Frame icon, long parentId)
    {
        this.chat = chat;
        this.text = text;
        this.time = time;
        this.icon = icon;
    }

    public void run()
    {
        // Headed by setting 28 as the sender. The false after the time marks the entry outgoing;
        // incoming entries pass true.
        chat.appendMessage(Settings.getString(28), text, "", time, false, false, icon, 0L);
    }
}
