package unnamed;

/**
 * A request about a contact; fields[0] is the contact's user id.
 */
public final class ContactRequest {
    final RequestContext context;

    /**
     * The array is held as given, not copied, so later changes to it show through.
     */
    final String[] fields;

    public ContactRequest(RequestContext context, String[] fields) {
        this.context = context;
        this.fields = fields;
    }
}
