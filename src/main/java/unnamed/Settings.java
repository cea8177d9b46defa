package unnamed;

import jimm.Jimm;

/**
 * Settings by number, read from the application descriptor attribute "Setting-N"; an absent one
 * is 0, false or empty.
 */
public final class Settings {
    public static String getString(int id) {
        String value = Jimm.getProperty("Setting-" + id);
        // Trimmed, so " 1 " reads as 1.
        return (value == null) ? "" : value.trim();
    }

    public static int getInt(int id) {
        try {
            return Integer.parseInt(getString(id));
        } catch (NumberFormatException e) {
            // Absent or non-numeric values read as 0, which getBool takes as false.
            return 0;
        }
    }

    public static boolean getBool(int id) {
        return getInt(id) != 0;
    }
}
