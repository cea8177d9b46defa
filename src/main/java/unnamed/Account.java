/*
 * Holds the account's record, its contacts and its screen holder, and finds a contact by shown
 * name or by id with a linear scan over the contact vector. Connection extends it, so
 * getConnection returns the account itself cast to Connection. getPendingCount counts the contacts
 * whose property 70 is set to anything but 0.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The user's account: its record of 43 slots (1 user id, 3 password, 13 host, 36 name, 37 port),
 * its contacts and its chats.
 */
public abstract class Account implements Service {
    /**
     * Not final: AccountForm replaces the whole array on OK, so a reference read earlier still
     * points at the old record.
     */
    String[] record;

    final Vector contacts = new Vector();

    private final ScreenHolder screens = new ScreenHolder(this);

    private final Hashtable requests = new Hashtable();

    Account(String[] record) {
        this.record = record;
    }

    public Account getAccount() {
        return this;
    }

    public ContactEditor getContact(String name) {
        for (int i = 0; i < contacts.size(); i++) {
            ContactEditor contact = (ContactEditor) contacts.elementAt(i);
            // The first contact with that shown name wins when names repeat.
            if (contact.displayName.equals(name)) {
                return contact;
            }
        }
        return null;
    }

    ContactEditor getContact(int id) {
        for (int i = 0; i < contacts.size(); i++) {
            ContactEditor contact = (ContactEditor) contacts.elementAt(i);
            if (contact.id == id) {
                return contact;
            }
        }
        return null;
    }

    public String getName() {
        return record[36];
    }

    public String getUserId() {
        return record[1];
    }

    public ScreenHolder getScreens() {
        return screens;
    }

    public Connection getConnection() {
        // The cast succeeds only when the account is a Connection, as the shown subclass is.
        return (Connection) this;
    }

    /** Keeps a request sent, by its kind. */
    public void addRequest(int kind, Object request) {
        // A second request of the same kind replaces the first one.
        requests.put(new Integer(kind), request);
    }

    /** How many contacts have a pending mark. */
    public int getPendingCount() {
        int count = 0;
        for (int i = 0; i < contacts.size(); i++) {
            // hasStatus(0) is also true when property 70 was never set, so only a set mark counts.
            if (!((ContactEditor) contacts.elementAt(i)).hasStatus(0)) {
                count++;
            }
        }
        return count;
    }
}
