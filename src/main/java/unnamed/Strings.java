package unnamed;

/**
 * Labels are shown by their numbers: no table of texts is shipped.
 */
public final class Strings {
    public static String get(int id) {
        return Integer.toString(id);
    }

    public static String getIndexed(int id, int index) {
        // Id 30 with index 2 gives 30.2.
        return id + "." + index;
    }

    public static String encode(String s) {
        return s;
    }
}
