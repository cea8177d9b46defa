package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import jimm.Jimm;

public final class Resources {
    /**
     * Labels are numbers. Label 64 also serves the exit command and the contact menu's close item.
     */
    public static final Command backCommand = new Command(Strings.get(64), Command.BACK, 2);

    public static final Command menuCommand = new Command(Strings.get(74), Command.SCREEN, 1);

    public static final Command sendCommand = new Command(Strings.get(47), Command.OK, 1);

    public static final Command okCommand = new Command(Strings.get(75), Command.OK, 1);

    /** The number of choices of the status picker. */
    public static final int pickCode = 3;

    /** The main screen shown last: the screens opened from it return to it. */
    static Object current;

    /** The text kept by copy. */
    private static String kept = "";

    /**
     * Screens 128 pixels wide or narrower count as simple.
     */
    public static boolean isSimpleDevice() {
        return Localizer.getScreenWidth() <= 128;
    }

    /** Sends the text to the contact; it shows in the contact's chat as an outgoing entry. */
    public static void sendMessage(String text, ContactEditor contact) {
        try {
            // Written first: when the write throws, the chat gets no outgoing entry.
            contact.account.getConnection().write(new String[] {"MSG", Integer.toString(contact.id), text});
            // The time is passed in milliseconds.
            contact.account.getScreens().getChat(contact.getKey()).postMessage(text, TimeUtil.now(false), 0L);
        } catch (NetworkException e) {
            NetworkException.report(e);
        }
    }

    /**
     * A screen to write to the contact, prefilled with the text; its send command sends. It shows
     * later, over the screen that the caller shows next.
     */
    public static void showContact(final ContactEditor contact, String text) {
        final TextBox box = new TextBox(contact.displayName, text, 1000, TextField.ANY);
        box.addCommand(sendCommand);
        box.addCommand(backCommand);
        box.setCommandListener(new CommandListener() {
            public void commandAction(Command cmd, Displayable d) {
                ChatScreen chat = contact.account.getScreens().getChat(contact.getKey());
                if (cmd == sendCommand) {
                    sendMessage(box.getString(), contact);
                    // Cleared after sending, so the chat's input keeps only text that was not
                    // sent.
                    box.setString("");
                }
                chat.setInputText(box.getString());
                // Returns to the main screen shown last, not to the chat.
                Jimm.show(current);
            }
        });
        // Deferred through the dispatcher, so the box shows after whatever the caller shows next
        // and not under it.
        Dispatcher.dispatch(new Runnable() {
            public void run() {
                Jimm.show(box);
            }
        });
    }

    public static void show(Object screen) {
        // Recorded so the screens opened from here can return to it.
        current = screen;
        Jimm.show(screen);
    }

    /** Back to the contact list, shown anew. */
    public static void refresh() {
        Localizer list = Jimm.getLocalizer();
        list.refreshDisplay();
        Jimm.show(list);
    }

    public static String readInput(boolean quote) {
        // Quoted: "> " before the text and a line break after it, so "hi" gives "> hi\n".
        return quote ? "> " + kept + "\n" : kept;
    }

    public static void copyText(String text) {
        kept = text;
    }

    /** Fills the picker with the actions on the contact: write, info, close the chat. */
    public static void showContactMenu(final ContactEditor contact, Menu picker) {
        // Bytes 0 to 2 are the listener's cases; any byte other than 0 or 1 closes the chat.
        picker.addItem(57, (byte) 0);
        picker.addItem(69, (byte) 1);
        picker.addItem(64, (byte) 2);
        picker.setListener(new MenuListener() {
            public void onMenuItem(Menu menu, byte cmd) {
                if (cmd == 0) {
                    showContact(contact, "");
                } else if (cmd == 1) {
                    showInfo(contact);
                } else {
                    contact.reset();
                    // The list is redrawn after the reset, so it shows the contact's new state.
                    refresh();
                }
            }
        });
    }

    /** A picker of code choices titled by the label; the choice goes to onPickerResult(0, ...). */
    public static void dispatch(final int labelId, int code, final LifecycleListener listener,
            int selected) {
        // The listener must be a ScreenView, or the cast throws ClassCastException.
        Menu picker = new Menu((ScreenView) listener);
        picker.setTitle(Strings.get(labelId));
        // One item per choice, labelled id.index: label 30 with code 3 gives 30.0, 30.1 and 30.2.
        for (int i = 0; i < code; i++) {
            picker.addTextItem(Strings.getIndexed(labelId, i), (byte) i);
        }
        picker.setSelected(selected);
        picker.setListener(new MenuListener() {
            public void onMenuItem(Menu menu, byte cmd) {
                // The item byte doubles as the choice index, so code must stay under 128.
                listener.onPickerResult(0, cmd, Strings.getIndexed(labelId, cmd));
            }
        });
        Jimm.show(picker);
    }

    /** Opens the contact's info form. */
    public static void showProfile(ContactEditor contact) {
        new SettingsForm().connect(contact.account, contact.displayName, Integer.toString(contact.id));
    }

    public static void showInfo(ContactEditor contact) {
        showProfile(contact);
    }

    public static void showText(String text, Object back) {
        Jimm.show(new Notice("", text, back));
    }

    /** Shows the history of the store, titled by the name; asked to, it selects the entry of that time. */
    public static void openHistory(String time, String name, String path, boolean select) {
        // Back from the history goes to the main screen shown when the history was opened.
        Notice history = new Notice(name, null, current);
        try {
            // Created when absent, so a contact with no store gets an empty history.
            RecordStore store = RecordStore.openRecordStore(path, true);
            // Record ids run from 1 below getNextRecordID. An id that getRecord cannot read
            // throws, and the listing ends there.
            for (int id = 1; id < store.getNextRecordID(); id++) {
                // Each record holds a long time, a direction byte, the sender's name and the text,
                // in that order.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
                String when = TimeUtil.format(true, true, in.readLong());
                int direction = in.readByte();
                String who = in.readUTF();
                // Direction 0 takes colour 8 and 1 takes colour 9. The record id keys the line for
                // setSelected.
                history.addText(when + " " + who + ": " + in.readUTF(), ScreenView.getColor(8 + direction), 0, id);
                // Matched against dd.mm.yyyy hh:mm:ss text, so time must come in that form. When
                // several entries match, the last one stays selected.
                if (select && when.equals(time)) {
                    history.setSelected(id);
                    history.ensureVisible(id);
                }
            }
            // Any read error stops the listing; the lines read so far still show.
            store.closeRecordStore();
        } catch (Exception e) {
        }
        Flags.screen = history;
        Jimm.show(history);
    }
}
