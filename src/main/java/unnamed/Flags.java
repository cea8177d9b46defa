package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The message history: one record store a contact, a record a message.
 */
public final class Flags {
    /** The history screen last opened. */
    static Notice screen;

    /** Appends an entry (time, direction 0 in / 1 out, name, text) to the contact's history. */
    public static void record(ContactEditor contact, String text, byte direction, String name,
            long time) {
        // Any failure, including a store that cannot be opened, is swallowed, so the message is
        // simply not recorded.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The record layout is time, direction, name, text in this order; a reader must read
            // it in the same order.
            out.writeLong(time);
            out.writeByte(direction);
            out.writeUTF(name);
            out.writeUTF(text);
            RecordStore store = RecordStore.openRecordStore(
                    contact.account.getScreens().getPath(contact.getKey()), true);
            store.addRecord(bytes.toByteArray(), 0, bytes.size());
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public static boolean isAnyActive() {
        return (screen != null) && screen.isShown();
    }
}
