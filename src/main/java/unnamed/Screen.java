/*
 * Returns whatever the MIDlet currently shows.
 */
package unnamed;

import jimm.Jimm;

public final class Screen {
    public static Object getCurrent() {
        return Jimm.getCurrent();
    }
}
