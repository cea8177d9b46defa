/*
 * Finds the earliest link-like run of characters in a text.
 */
package unnamed;

public final class LinkParser {
    /** The first link in the text (http://, https:// or www.), or null. */
    public static String findLink(String text) {
        int start = -1;
        String[] prefixes = {"http://", "https://", "www."};
        for (int i = 0; i < prefixes.length; i++) {
            int at = text.indexOf(prefixes[i]);
            if ((at >= 0) && ((start < 0) || (at < start))) {
                start = at;
            }
        }
        if (start < 0) {
            return null;
        }
        int end = start;
        // The link ends at the first space or control character, or at the text's end.
        while ((end < text.length()) && (text.charAt(end) > ' ')) {
            end++;
        }
        return text.substring(start, end);
    }
}
