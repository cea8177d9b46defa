package unnamed;

/**
 * Account types are stored as the index of their entry in the type choice.
 */
public final class Values {
    public static int indexOf(String type) {
        // The stored type is a plain number: "2" gives 2. Any other text throws
        // NumberFormatException.
        return Integer.parseInt(type);
    }
}
