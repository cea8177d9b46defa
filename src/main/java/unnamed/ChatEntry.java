package unnamed;

/**
 * One message of a chat. textId holds where the header stops in the entry's text, and the flag
 * 0x01000000 for an entry with a link not yet opened.
 */
public final class ChatEntry
{
    public final long time;
    public final int textId;
    private final boolean incoming;

    public ChatEntry(boolean incoming, long time, int endIndex, boolean hasLink)
    {
        this.incoming = incoming;
        this.time = time;
        this.textId = endIndex | (hasLink ? 0x01000000 : 0);
    }

    public boolean isUnread()
    {
        return (textId & 0x01000000) != 0;
    }

    public boolean isIncoming()
    {
        return incoming;
    }
}
