/*
 * Copies each entry of a chat, in order, into the contact's stored history, dropping the leading
 * part of each entry's text.
 */
package unnamed;

/**
 * Writes a chat's entries into the contact's history.
 */
public final class HistoryExporter
{
    public final void export(ChatView view, ChatScreen chat)
    {
        ContactEditor contact = ChatScreen.getContactOf(chat);
        for(int i = 0; i < chat.getMessages().size(); i++)
        {
            ChatEntry entry = (ChatEntry)chat.getMessages().elementAt(i);
            String text = chat.textOf(i);
            // The low 24 bits of textStart give where the message text begins; Math.min keeps
            // substring in range if that offset passes the text's end.
            text = text.substring(Math.min(entry.textStart & 0xFFFFFF, text.length())).trim();
            Flags.record(contact, text, entry.isIncoming() ? (byte)0 : (byte)1,
                         entry.isIncoming() ? contact.displayName : Settings.getString(28), entry.time);
        }
    }
}
