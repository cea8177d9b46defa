/*
 * Appends an entry from "Bob" to Alice's chat with 1002 and opens it. Menu command 10 with that
 * entry selected, followed by key 48, must bring up a Flags screen whose first text ends with the
 * entry. Command 12 must then add one message to Bob's chat with 1001 and set flag 2 on Bob's
 * entry for 1001.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {
    @Test
    public void recordedEntryShowsInHistoryAndGrantReachesTheOtherUser() throws Exception {
        Emulator.start();
        Emulator.set("Setting-118", "0");
        Account alice = Emulator.alice();
        ContactEditor bob = Emulator.contact(alice, 1002);
        ChatScreen chat = alice.getScreens().getChat(bob.getKey());
        Emulator.onUi(() -> {
            chat.appendMessage("Bob", "remember this", "", 5000L, true, false, null, 0L);
            chat.activate(false, bob);
        });
        Emulator.waitFor(chat::isShowingChat);
        ChatScreen empty = new ChatScreen("Bob", bob);
        // Command 10 is first run on a new chat screen that holds no messages; nothing is asserted
        // about that call.
        Emulator.onUi(() -> empty.onMenuItem(new Menu(empty), (byte) 10));
        Emulator.onUi(() -> {
            chat.setSelected(chat.getMessages().size() - 1);
            chat.onMenuItem(new Menu(chat), (byte) 10);
            chat.keyPressed(48);
        });
        Emulator.waitFor(Flags::isAnyActive);
        assertTrue(Flags.screen.getTextOf(0, false).endsWith("Bob: remember this"));

        ContactEditor aliceAtBob = Emulator.contact(Emulator.bob, 1001);
        int before = Emulator.bob.getScreens().getChat(aliceAtBob.getKey()).getMessages().size();
        Emulator.onUi(() -> chat.onMenuItem(new Menu(chat), (byte) 12));
        Emulator.chat(Emulator.bob, 1001, before + 1);
        assertTrue(aliceAtBob.hasFlag(2));
    }
}
