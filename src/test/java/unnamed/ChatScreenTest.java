/*
 * Runs one chat through the emulator with setting 118 at 0. After twelve incoming entries, it
 * checks that a key press moves the selection, that a new entry takes the selection only when the
 * last entry was selected, that painting uses the incoming text colour, and that a sideways drag
 * brings another open chat to the front.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ChatScreenTest {
    @Test
    public void keysSelectDragsSwitchChatsAndPaintShowsTheEntries() throws Exception {
        Emulator.start();
        Emulator.set("Setting-118", "0");
        Account alice = Emulator.alice();
        ContactEditor bob = Emulator.contact(alice, 1002);
        ContactEditor self = Emulator.contact(alice, 1001);
        // Opening the chat of 1001 first leaves a second chat open for the drag at the end to
        // switch to.
        alice.getScreens().getChat(self.getKey());
        ChatScreen chat = alice.getScreens().getChat(bob.getKey());
        Emulator.onUi(() -> {
            for (int i = 0; i < 12; i++) {
                chat.appendMessage("Bob", "line " + i, "", 1000L * i, true, false, null, 0L);
            }
            chat.activate(false, bob);
        });
        Emulator.waitFor(chat::isShowingChat);
        int last = chat.getMessages().size() - 1;
        chat.setSelected(last - 1);
        // Key code -2 has to move the selection from the entry before the last onto the last one.
        chat.keyPressed(-2);
        assertEquals(last, chat.getSelectedIndex());
        // With the last entry selected, the appended entry becomes the selection, at last + 1.
        Emulator.onUi(() -> chat.appendMessage("Bob", "a line too long for one line of the screen", "", 1L, true, false, null, 0L));
        assertEquals(last + 1, chat.getSelectedIndex());
        assertTrue(chat.getLineText(1, false, last + 1).length() > 0);
        chat.setSelected(0);
        // With the first entry selected, a new entry leaves the selection at 0.
        Emulator.onUi(() -> chat.appendMessage("Bob", "later", "", 1L, true, false, null, 0L));
        assertEquals(0, chat.getSelectedIndex());

        Image image = Image.createImage(chat.getWidth(), chat.getHeight());
        chat.paint(image.getGraphics());
        int[] pixels = new int[chat.getWidth() * chat.getHeight()];
        // getRGB gives ARGB, so the mask drops the alpha byte before comparing with colour 8.
        image.getRGB(pixels, 0, chat.getWidth(), 0, 0, chat.getWidth(), chat.getHeight());
        boolean incoming = false;
        for (int i = 0; i < pixels.length; i++) {
            incoming |= (pixels[i] & 0xffffff) == ScreenView.getColor(8);
        }
        assertTrue(incoming);

        // A press at x 160 dragged to x 20 swipes left; ScreenHolder.current must then be another
        // chat, and the test waits until that one shows.
        chat.pointerPressed(160, 100);
        chat.pointerDragged(20, 100);
        ChatScreen next = ScreenHolder.current;
        assertNotSame(chat, next);
        Emulator.waitFor(next::isShowingChat);
    }
}
