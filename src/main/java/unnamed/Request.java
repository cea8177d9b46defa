package unnamed;

/**
 * Asks the server for the record of a user; the reply goes to the form.
 */
public final class Request {
    final String name;

    final String jid;

    final SettingsForm form;

    /**
     * Only keeps its arguments; code in this package reads the fields.
     */
    public Request(String name, String jid, SettingsForm form) {
        this.name = name;
        this.jid = jid;
        this.form = form;
    }
}
