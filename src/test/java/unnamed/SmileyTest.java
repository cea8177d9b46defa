/*
 * Checks the loaded smiley set: two tracks, the first with three delays of 500 and the second with
 * two frames. It paints Alice's own chat holding "hi :)" and requires the first track to be
 * painted and its frame to change. It then leaves with key 48, sets Setting-118 to "1", reopens
 * and repaints the chat, and requires the frame to change both inside the UI callback and after
 * it.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SmileyTest {
    @Test
    public void smileysLoadAndAnimateInTheShowingChat() throws Exception {
        Emulator.start();
        Emulator.set("Setting-118", "0");
        assertEquals(2, Icons.smileys.getFrameCount());
        AnimationTrack smile = (AnimationTrack) Icons.smileys.getFrame(0);
        assertArrayEquals(new int[] {500, 500, 500}, smile.delays);
        assertEquals(2, ((AnimationTrack) Icons.smileys.getFrame(1)).frames.length);

        Account alice = Emulator.alice();
        ContactEditor self = Emulator.contact(alice, 1001);
        ChatScreen chat = alice.getScreens().getChat(self.getKey());
        Emulator.onUi(() -> {
            chat.appendMessage("Alice", "hi :)", "", 1L, false, false, null, 0L);
            chat.activate(false, self);
        });
        Emulator.waitFor(chat::isShowingChat);
        Image image = Image.createImage(chat.getWidth(), chat.getHeight());
        chat.paint(image.getGraphics());
        assertTrue(smile.painted);
        // The frame is read once, so the wait can tell a later advance from the frame that was
        // painted.
        int frame = smile.current;
        Emulator.waitFor(() -> smile.current != frame);

        // Back from the history to the editor screen: the frames go on while the switch waits.
        Emulator.onUi(() -> chat.keyPressed(48));
        Emulator.waitFor(Flags::isAnyActive);
        Emulator.set("Setting-118", "1");
        Emulator.onUi(() -> {
            chat.activate(false, self);
            chat.paint(image.getGraphics());
            int shown = smile.current;
            // An interrupt only ends this wait; it is swallowed inside the lambda.
            try {
                Emulator.waitFor(() -> smile.current != shown);
            } catch (InterruptedException e) {
            }
        });
        int next = smile.current;
        Emulator.waitFor(() -> smile.current != next);
        Emulator.set("Setting-118", "0");
    }
}
