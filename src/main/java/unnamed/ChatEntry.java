package unnamed;

/**
 * One message of a chat. textStart holds where the entry's text starts after its timed header
 * (0 for an entry without a time), and the flag 0x01000000 for an entry with a link not yet opened.
 */
public final class ChatEntry
{
    public final long time;
    public final int textStart;
    private final boolean incoming;

    public ChatEntry(boolean incoming, long time, int endIndex, boolean hasLink)
    {
        this.incoming = incoming;
        this.time = time;
        // endIndex must stay below 0x01000000, or it runs into the flag bit. The offset itself is
        // textStart & 0xFFFFFF.
        this.textStart = endIndex | (hasLink ? 0x01000000 : 0);
    }

    public boolean isUnread()
    {
        return (textStart & 0x01000000) != 0;
    }

    public boolean isIncoming()
    {
        return incoming;
    }
}
