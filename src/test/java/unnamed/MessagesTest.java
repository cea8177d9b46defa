/*
 * Holds two send tests. The first sends from Bob to Alice and checks that the text arrives
 * unchanged as an incoming entry. It then sends to a contact 1009 that exists only on Alice's side
 * and expects a second, non-incoming entry that names user:1009. Last, Bob submits a contact
 * request for 1001, and the test waits for status 4 on Alice's entry for Bob. The second test
 * sends through a connection built from 43 null fields and waits for an Alert.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import jimm.Jimm;

import org.junit.Test;

public class MessagesTest {
    @Test
    public void messagesServiceMessagesAndContactEventsReachTheChat() throws Exception {
        Emulator.start();
        Emulator.set("Setting-118", "0");
        Account alice = Emulator.alice();
        ContactEditor bobAtAlice = Emulator.contact(alice, 1002);
        ChatScreen chat = alice.getScreens().getChat(bobAtAlice.getKey());
        int before = chat.getMessages().size();
        // The literal holds a real backslash, a tab and a newline, so the check below shows that
        // all three arrive unchanged.
        Resources.sendMessage("hello\\\tall\nof you", Emulator.contact(Emulator.bob, 1001));
        Emulator.chat(alice, 1002, before + 1);
        ChatEntry entry = (ChatEntry) chat.getMessages().lastElement();
        assertTrue(entry.isIncoming());
        assertEquals("hello\\\tall\nof you", chat.getTextOf(entry.textStart & 0xffffff, false));

        ContactEditor ghost = new ContactEditor(alice, 1009, "Ghost", 16);
        alice.contacts.addElement(ghost);
        Resources.sendMessage("anyone?", ghost);
        ChatScreen ghostChat = Emulator.chat(alice, 1009, 2);
        ChatEntry service = (ChatEntry) ghostChat.getMessages().elementAt(1);
        assertFalse(service.isIncoming());
        // Testing indexOf > 0 also requires that the match does not open the text.
        assertTrue(ghostChat.textOf(1).indexOf("url: user:1009") > 0);

        Emulator.bob.submit(new ContactRequest(new RequestContext(true, Emulator.bob), new String[] {"1001"}));
        Emulator.waitFor(() -> bobAtAlice.hasStatus(4));
    }

    @Test
    public void aFailedSendIsToldInAnAlert() throws Exception {
        Emulator.start();
        Connection offline = new Connection(new String[43]);
        Display display = Display.getDisplay(Emulator.midlet);
        Resources.sendMessage("lost", new ContactEditor(offline, 1002, "Bob", 16));
        Emulator.waitFor(() -> display.getCurrent() instanceof Alert);
        display.setCurrent((Displayable) Jimm.getCurrent());
    }
}
