package unnamed;

/**
 * The session a ResponseHandler2 answers for: its listener takes the contact a request returned,
 * and the request is then completed.
 */
public abstract class Session2 {
    public ContactAcceptor listener;

    public abstract void completeRequest(HttpMessage request);
}
