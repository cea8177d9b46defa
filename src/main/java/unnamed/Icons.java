package unnamed;

import java.io.InputStream;
import java.util.Vector;

/**
 * The icon sets: message and status icons, and the animated smileys with their text codes.
 */
public final class Icons {
    /** Message icons (14 new message, 16 and 17 contact events). */
    public static final FrameBank set = new FrameBank();

    /** Status icons (6 online, 7 away, 3 busy, 0 other). */
    public static final FrameBank iconSet = new FrameBank();

    public static final AnimatedIcon smileys = new AnimatedIcon();

    /** The text code of each smiley track, one per line of codes.txt. */
    static String[] codes = new String[0];

    public static void load() {
        try {
            set.addFrame("/icons/messages.png", 16);
            iconSet.addFrame("/icons/status.png", 16);
            InputStream in = Icons.class.getResourceAsStream("/smileys/codes.txt");
            Vector v = new Vector();
            StringBuffer code = new StringBuffer();
            // Each byte is taken as one character. A code is kept only when it ends with '\n', and
            // a '\r' before the newline stays in the code.
            for (int c = in.read(); c != -1; c = in.read()) {
                if (c == '\n') {
                    v.addElement(code.toString());
                    code.setLength(0);
                } else {
                    code.append((char) c);
                }
            }
            in.close();
            codes = new String[v.size()];
            v.copyInto(codes);
        } catch (Exception e) {
        }
        // Runs outside the try, so the smileys load even when the other icon sets failed.
        smileys.loadAnimation("/smileys", 0, 0);
    }
}
