package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import jimm.Jimm;

public final class NetworkException extends Exception {
    public NetworkException(String message) {
        super(message);
    }

    public static void handle(NetworkException e) {
        report(e);
    }

    /**
     * Tells the user in an alert; the screen under it stays usable.
     */
    public static void report(NetworkException e) {
        Alert alert = new Alert("Error", e.getMessage(), null, AlertType.ERROR);
        // FOREVER keeps the alert up until the user dismisses it.
        alert.setTimeout(Alert.FOREVER);
        Jimm.show(alert);
    }
}
