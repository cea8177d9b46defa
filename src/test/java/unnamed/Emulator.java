/*
 * Starts a message server as a child java process, once per JVM, and reads its port from the first
 * line it prints. It then sets up the MicroEmulator library with a headless display and in-memory
 * record stores, writes the account and a setting into the descriptor, and starts the MIDlet. Once
 * the contact list shows, a second user, 1002, logs in through a Connection. Tests call start()
 * first, because the other helpers read the fields it sets. The helpers poll with waitFor, run
 * code on the display thread and fetch accounts, contacts and chats once they exist.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import jimm.Jimm;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** Starts, once a JVM, the stand-in server and the MIDlet (Alice, 1001) on a headless device, and Bob (1002). */
final class Emulator extends Common {
    /**
     * Set once by start() and shared by every test in the JVM.
     */
    static Emulator emulator;
    static Jimm midlet;
    static Connection bob;
    static int port;

    private Emulator(EmulatorContext context) {
        super(context);
    }

    /**
     * Puts an attribute into the emulator's descriptor, the place of the Setting-N and Account-N
     * values.
     */
    static void set(String key, String value) {
        emulator.jad.getMainAttributes().putValue(key, value);
    }

    /**
     * Polls every 10 ms, at most 1000 times, so about 10 s. A final check lets a condition that
     * turns true on the last round still pass; otherwise the AssertionError fails the test.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Runs the task on the user interface's thread and waits for it. */
    static void onUi(Runnable task) throws InterruptedException {
        // The one-element array lets the lambda set the flag. If the task throws, done stays false
        // and waitFor times out.
        boolean[] done = {false};
        Display.getDisplay(midlet).callSerially(() -> { task.run(); done[0] = true; });
        waitFor(() -> done[0]);
    }

    static Account alice() {
        return Jimm.getLocalizer().account;
    }

    /**
     * Contacts arrive from the server after login, so the helper waits for them.
     */
    static ContactEditor contact(Account account, int id) throws InterruptedException {
        waitFor(() -> account.getContact(id) != null);
        return account.getContact(id);
    }

    /** The account's chat with the user, once it has the number of entries. */
    static ChatScreen chat(Account account, int id, int entries) throws InterruptedException {
        // find, unlike getChat, never opens a chat. Keys are compared with equals, so a new
        // Integer matches.
        waitFor(() -> account.getScreens().find(new Integer(id)) != null
                && account.getScreens().find(new Integer(id)).getMessages().size() >= entries);
        return account.getScreens().find(new Integer(id));
    }

    static Connection login(String id, String name) throws InterruptedException {
        // Fills the slots that start() also sets as Account-1, -36, -13 and -37: id, name, host
        // and port.
        String[] record = new String[43];
        record[1] = id;
        record[36] = name;
        record[13] = "127.0.0.1";
        record[37] = Integer.toString(port);
        Connection connection = new Connection(record);
        connection.connect();
        waitFor(connection::isConnected);
        return connection;
    }

    static synchronized void start() throws Exception {
        // A second call returns at once, and synchronized keeps parallel calls from starting two
        // servers.
        if (emulator != null) {
            return;
        }
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/MessageServer.java", "0").start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // The port is the second space-separated word of the server's first output line: "x 40123"
        // gives 40123. The shutdown hook ends the server when the JVM exits.
        port = Integer.parseInt(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().split(" ")[1]);
        emulator = new Emulator(new EmulatorContext() {
            // No window is needed, but the J2SE display and font manager still back Image and Font
            // for painting tests.
            DisplayComponent component = new NoUiDisplayComponent();
            InputMethod input = new J2SEInputMethod();
            DeviceDisplay display = new J2SEDeviceDisplay(this);
            FontManager fonts = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return component; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return display; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) { return Jimm.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        });
        ArrayList<String> params = new ArrayList<>();
        params.add("--rms");
        // Record stores live in memory, so no history carries over between runs.
        params.add("memory");
        emulator.initParams(params, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
        set("Account-1", "1001");
        set("Account-36", "Alice");
        set("Account-13", "127.0.0.1");
        set("Account-37", Integer.toString(port));
        set("Setting-28", "Alice");
        MIDletContext context = new MIDletContext();
        // The MIDlet context is bound to this thread only while the MIDlet is built and started,
        // then cleared.
        MIDletBridge.setThreadMIDletContext(context);
        MIDletBridge.getRecordStoreManager().init(MIDletBridge.getMicroEmulator());
        midlet = new Jimm();
        MIDletBridge.setCurrentMIDlet(midlet);
        context.getMIDletAccess().startApp();
        MIDletBridge.setThreadMIDletContext(null);
        // The contact list having items and showing is the sign that the account has connected.
        waitFor(() -> Jimm.getLocalizer().getItemCount() > 0 && Jimm.getLocalizer().isShown());
        bob = login("1002", "Bob");
    }
}
