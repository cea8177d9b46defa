package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Display;

import jimm.Jimm;

import org.junit.Test;

public class StartTest {
    @Test
    public void logsInAndShowsTheUsersTheServerKnows() throws Exception {
        Emulator.start();
        Localizer list = Jimm.getLocalizer();
        Emulator.waitFor(() -> Display.getDisplay(Emulator.midlet).getCurrent() == list);
        Emulator.waitFor(() -> list.getTextOf(0, true).indexOf("Bob") > 0);
        assertEquals("Alice\n Bob", list.getTextOf(0, true));
        assertSame(list, Jimm.getCurrent());
    }
}
