/*
 * Receives the command byte of the item picked from a Menu.
 */
package unnamed;

public interface MenuListener {
    void onMenuItem(Menu menu, byte cmd);
}
