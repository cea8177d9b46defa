package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import jimm.Jimm;

/**
 * A contact of the account: its names, flags and int properties. Flags: 2 authorized, 16 not
 * yet; property 70 is the pending mark (1 message, 2 service, 3 event, 4 asks authorization).
 */
public final class ContactEditor {
    public final Account account;

    public final int id;

    public String displayName;

    /** The contact's own name, as stored by save. */
    public String name;

    /** The screen that shows this contact: the contact list. */
    public final ScreenView listView = Jimm.getLocalizer();

    public boolean selecting;

    private int flags;

    private int options;

    private final Hashtable properties = new Hashtable();

    private final int[] counters = new int[2];

    private final Vector log = new Vector();

    /**
     * A contact must be built after the localizer exists, as listView takes it when the contact is
     * built.
     */
    ContactEditor(Account account, int id, String displayName, int flags) {
        this.account = account;
        this.id = id;
        this.displayName = displayName;
        this.name = displayName;
        this.flags = flags;
    }

    public Integer getKey() {
        // A new Integer each call; hashtables match keys by value.
        return new Integer(id);
    }

    /** Stores the name in the record store of the contact. */
    public void save() {
        try {
            // One store per contact, named "c" and its id, made if missing. Record 1 holds the
            // name.
            RecordStore store = RecordStore.openRecordStore("c" + id, true);
            byte[] bytes = name.getBytes("UTF-8");
            // The first save adds the record, and later saves overwrite record 1. Failures leave
            // the name only in memory.
            if (store.getNumRecords() == 0) {
                store.addRecord(bytes, 0, bytes.length);
            } else {
                store.setRecord(1, bytes, 0, bytes.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public void setValue(String value) {
        name = value;
        save();
    }

    public void setSelecting(boolean selecting) {
        this.selecting = selecting;
    }

    /** Closes the contact's chat and clears its pending mark. */
    public void reset() {
        // The mark is cleared before the chat is removed.
        setProperty(70, 0);
        ScreenHolder screens = account.getScreens();
        ChatScreen chat = screens.find(getKey());
        screens.chats.removeElement(chat);
        // If the removed chat was the current one, nothing stays pointing at it.
        if (ScreenHolder.current == chat) {
            ScreenHolder.current = null;
        }
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    public void setFlag(int flag, boolean on) {
        // For example flags 18 with setFlag(16, false) gives 2.
        flags = on ? (flags | flag) : (flags & ~flag);
    }

    public boolean hasOption(int option) {
        return (options & option) != 0;
    }

    public boolean hasStatus(int status) {
        // hasStatus(0) is true for a contact that never had a mark, as getProperty gives 0 for a
        // missing key.
        return getProperty(70) == status;
    }

    int getProperty(int key) {
        Integer value = (Integer) properties.get(new Integer(key));
        return (value == null) ? 0 : value.intValue();
    }

    public void setProperty(int key, int value) {
        properties.put(new Integer(key), new Integer(value));
    }

    public void setPending(int kind) {
        setProperty(70, kind);
    }

    /** Counter 1 counts the messages logged. */
    public int getCounter(int counter) {
        return counters[counter];
    }

    public void addLog(String key, int counter, String text) {
        log.addElement(key + " " + counter + " " + text);
        // Counter 1 becomes the count after this entry. For example counter 4 gives 5; counter 0
        // is not changed here.
        counters[1] = counter + 1;
    }
}
