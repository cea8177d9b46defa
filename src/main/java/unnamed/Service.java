/*
 * Gives its account and looks up a contact by name.
 */
package unnamed;

public interface Service {
    Account getAccount();

    ContactEditor getContact(String name);
}
