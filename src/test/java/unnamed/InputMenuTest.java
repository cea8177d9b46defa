/*
 * Drives Alice's chat with contact 1002 through input-menu command codes on the UI thread and
 * checks the view text after each step. Codes -7, -3 and -8 leave the typed text as it was. Code
 * -12 collapses the doubled space and the newline, -4 capitalizes each sentence start, and -10
 * empties the input and delivers the text as the newest message in Bob's chat with 1001.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InputMenuTest {
    @Test
    public void copyPasteTextToolsAndSendFromTheChatView() throws Exception {
        Emulator.start();
        Emulator.set("Setting-118", "2");
        Account alice = Emulator.alice();
        ContactEditor bob = Emulator.contact(alice, 1002);
        ChatScreen chat = alice.getScreens().getChat(bob.getKey());
        // Bob's message count is read before sending, so the delivered entry is expected at index
        // before.
        int before = Emulator.bob.getScreens().getChat(new Integer(1001)).getMessages().size();
        try {
            Emulator.onUi(() -> {
                chat.activate(false, bob);
                chat.inputActive = true;
                ChatScreen.chatView.setInputText("see  you \n soon. bye");
                chat.onMenuItem(new Menu(chat), (byte) -7);
                chat.onMenuItem(new Menu(chat), (byte) -3);
                chat.onMenuItem(new Menu(chat), (byte) -8);
            });
            assertEquals("see  you \n soon. bye", ChatScreen.chatView.getText());
            Emulator.onUi(() -> chat.onMenuItem(new Menu(chat), (byte) -12));
            assertEquals("see you soon. bye", ChatScreen.chatView.getText());
            Emulator.onUi(() -> chat.onMenuItem(new Menu(chat), (byte) -4));
            assertEquals("See you soon. Bye", ChatScreen.chatView.getText());
            Emulator.onUi(() -> chat.onMenuItem(new Menu(chat), (byte) -10));
            assertEquals("", ChatScreen.chatView.getText());
            ChatScreen received = Emulator.chat(Emulator.bob, 1001, before + 1);
            // textStart holds an offset in its low 24 bits; the mask drops the top byte before the
            // entry text is cut at that offset.
            assertEquals("See you soon. Bye", received.textOf(before).substring(((ChatEntry) received.getMessages().elementAt(before)).textStart & 0xffffff).trim());
        } finally {
            Emulator.set("Setting-118", "0");
        }
    }
}
