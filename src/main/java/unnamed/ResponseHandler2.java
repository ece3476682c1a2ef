/*
 * On a response, hands the contact to the session's listener first, then marks the stored request
 * complete.
 */
package unnamed;

final class ResponseHandler2 {
    private HttpMessage request;
    private Session2 owner;

    public final void onResponse(Contact contact) {
        this.owner.listener.accept(contact);
        this.owner.completeRequest(this.request);
    }

    ResponseHandler2(Session2 owner, HttpMessage sequence) {
        this.owner = owner;
        this.request = sequence;
    }
}
