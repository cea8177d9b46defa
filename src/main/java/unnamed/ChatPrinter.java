package unnamed;

import jimm.Jimm;

/**
 * Prints a message with its smiley codes replaced by the smileys' animated frames.
 */
public final class ChatPrinter
{
    /** Shows the chat view's input as the chat would print it, on a screen of its own. */
    public static void show(ChatView view, ChatScreen chat)
    {
        Notice notice = new Notice(chat.getTitle(), null, chat);
        print(notice, view.getText(), 0, ScreenView.getColor(9), 0);
        Jimm.show(notice);
    }

    public static void print(Dialog dialog, String text, int attribute, int color, int id)
    {
        int start = 0;
        int i = 0;
        while(i < text.length())
        {
            // Codes are tried from the last to the first, so at one position a later code wins
            // over an earlier one that shares its start. Empty codes and codes without a frame are
            // skipped, as an empty one would match everywhere without moving on.
            int track = Icons.codes.length - 1;
            while((track >= 0) && !((Icons.smileys.getFrame(track) != null) && (Icons.codes[track].length() > 0) && text.startsWith(Icons.codes[track], i)))
                track--;
            if(track < 0)
            {
                i++;
                continue;
            }
            if(i > start)
                dialog.addText(text.substring(start, i), color, attribute, id);
            dialog.addItem(Icons.smileys.getFrame(track), id, 0L);
            i += Icons.codes[track].length();
            start = i;
        }
        // Adds the text after the last smiley. A message with no text and no smiley still gets one
        // empty row. For example "a:)" with the code ":)" gives the text "a" and the smiley, and
        // nothing more.
        if((start < text.length()) || (start == 0))
            dialog.addText(text.substring(start), color, attribute, id);
    }
}
