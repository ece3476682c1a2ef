package unnamed;

/**
 * Takes the contact a Session2 request returned (ResponseHandler2).
 */
public interface ContactAcceptor {
    void accept(Contact contact);
}
