/*
 * Opens the info form for Bob (1002) and for a contact 1008 added only on Alice's side, and waits
 * until each form's text contains the id. It then compares the whole text: Bob's form has name, id
 * and address lines, the second only name and id, and the second form must stay the active screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jimm.Jimm;

import org.junit.Test;

public class SettingsFormTest {
    @Test
    public void infoFormShowsTheServersRecordOrOnlyNameAndId() throws Exception {
        Emulator.start();
        Account alice = Emulator.alice();
        ContactEditor bob = Emulator.contact(alice, 1002);
        Emulator.onUi(() -> Resources.showInfo(bob));
        SettingsForm form = (SettingsForm) Jimm.getCurrent();
        Emulator.waitFor(() -> form.getText(0, true).indexOf("1002") > 0);
        assertEquals("486\n312: Bob\n416: 1002\n425: 127.0.0.1", form.getText(0, true));

        ContactEditor ghost = new ContactEditor(alice, 1008, "Nobody", 16);
        alice.contacts.addElement(ghost);
        Emulator.onUi(() -> Resources.showInfo(ghost));
        SettingsForm none = (SettingsForm) Jimm.getCurrent();
        Emulator.waitFor(() -> none.getText(0, true).indexOf("1008") > 0);
        assertEquals("486\n312: Nobody\n416: 1008", none.getText(0, true));
        assertTrue(Navigator.isActive(none));
    }
}
