package unnamed;

public final class TextTool {
    /** Removes what is redundant: runs of blanks and line breaks become one blank, none at the ends. */
    public final String compact(String text) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean blank = (c == ' ') || (c == '\t') || (c == '\n') || (c == '\r');
            if (!blank) {
                out.append(c);
            } else if ((out.length() > 0) && (out.charAt(out.length() - 1) != ' ')) {
                out.append(' ');
            }
        }
        // trim removes the single blank that a trailing run leaves.
        return out.toString().trim();
    }

    /** Tidies the text: a capital at the start and after each full stop, question or exclamation mark. */
    public final String format(String text) {
        StringBuffer out = new StringBuffer(text);
        boolean start = true;
        for (int i = 0; i < out.length(); i++) {
            char c = out.charAt(i);
            // Only a lower-case letter changes, and only when it is the first non-blank after a
            // stop: in "hi. 2nd" the 2 ends the start.
            if (start && Character.isLowerCase(c)) {
                out.setCharAt(i, Character.toUpperCase(c));
            }
            if ((c == '.') || (c == '!') || (c == '?')) {
                start = true;
            } else if ((c != ' ') && (c != '\n')) {
                start = false;
            }
        }
        return out.toString();
    }
}
