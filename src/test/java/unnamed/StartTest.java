/*
 * After start, checks that the list text holds "Bob" past its first character and begins with
 * "Alice", a newline and " Bob".
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import jimm.Jimm;

import org.junit.Test;

public class StartTest {
    /** Emulator.start waits until the MIDlet shows its contact list. */
    @Test
    public void logsInAndShowsTheUsersTheServerKnows() throws Exception {
        Emulator.start();
        Localizer list = Jimm.getLocalizer();
        Emulator.waitFor(() -> list.getTextOf(0, true).indexOf("Bob") > 0);
        assertTrue(list.getTextOf(0, true).startsWith("Alice\n Bob"));
    }
}
