package unnamed;

import javax.microedition.lcdui.Font;

public final class ListScreen {
    /** Font style of list rows. */
    public static int getStyle() {
        // Always plain; rows never take bold or italic.
        return Font.STYLE_PLAIN;
    }
}
