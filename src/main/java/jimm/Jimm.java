package jimm;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.Connection;
import unnamed.Icons;
import unnamed.Localizer;

/**
 * The MIDlet. It reads the account's record from the descriptor (attribute "Account-N" for slot
 * N: 1 user id, 3 password, 13 server host, 36 name, 37 port), connects and logs in, and shows
 * the contact list.
 */
public class Jimm extends MIDlet {
    private static Jimm instance;

    /** The screen shown last; an alert returns to it. */
    private static Object current;

    private Display display;

    private Localizer localizer;

    private Connection connection;

    public Jimm() {
        instance = this;
    }

    protected void startApp() {
        display = Display.getDisplay(this);
        // startApp runs again after pauseApp. The record is read and the connection opened only on
        // the first start, so a resume only shows the list again.
        if (localizer == null) {
            Icons.load();
            // Slots 0 to 42; a slot that the descriptor lacks stays null.
            String[] record = new String[43];
            for (int i = 0; i < 43; i++) {
                record[i] = getAppProperty("Account-" + i);
            }
            connection = new Connection(record);
            localizer = new Localizer(connection);
            // This runs after the localizer is set, because the reader's packets call
            // Jimm.getLocalizer() and contacts take it when they are built.
            connection.connect();
        }
        show(localizer);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public static Jimm getInstance() {
        return instance;
    }

    public static String getProperty(String key) {
        return instance.getAppProperty(key);
    }

    public static Object getCurrent() {
        return current;
    }

    /** Shows the screen, unless it is the one shown last. */
    public static void show(Object screen) {
        // Showing the current screen again does not call setCurrent.
        if (screen == current) {
            return;
        }
        // An alert is never kept as current. The display goes back to the screen under it, and
        // that screen stays the current one.
        if (!(screen instanceof Alert)) {
            current = screen;
        }
        instance.display.setCurrent((Displayable) screen);
    }

    public static void showScreen(Object screen) {
        show(screen);
    }

    /** This device's back key gives BACK commands, not CANCEL. */
    public static boolean isCancelKey() {
        return false;
    }

    /** Busy while the connection is not up. */
    public static boolean isBusy() {
        return !instance.connection.isConnected();
    }

    public static Localizer getLocalizer() {
        return instance.localizer;
    }
}
