package unnamed;

/**
 * What an authorization request needs: its kind and the account it goes through.
 */
public final class RequestContext {
    /** True when the request asks the other user for authorization (event kind 3), else kind 1. */
    final boolean ask;

    final Account connection;

    public RequestContext(boolean ask, Account connection) {
        this.ask = ask;
        this.connection = connection;
    }
}
