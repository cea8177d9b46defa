/*
 * Shortcuts to the shared commands and screen moves: checking whether a screen is current, showing
 * text over the current screen, and going back to the screen Resources last recorded.
 */
package unnamed;

import javax.microedition.lcdui.Command;

import jimm.Jimm;

public final class Navigator {
    public static final Command cmdOk = Resources.okCommand;

    public static final Command cmdCancel = Resources.backCommand;

    public static final Command cmdMenu = Resources.menuCommand;

    public static boolean isActive(Object screen) {
        return Jimm.getCurrent() == screen;
    }

    public static void showText(String text) {
        Resources.showText(text, Jimm.getCurrent());
    }

    /** Returns to the screen last recorded by Resources.show. */
    public static void back() {
        Jimm.show(Resources.current);
    }
}
