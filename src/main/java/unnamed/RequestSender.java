package unnamed;

/**
 * Remembers what each sent request was about, by its MESG-ID, and acts on the server's RESPONSE
 * to it.
 */
public interface RequestSender {
    void setClient(ChatProtocolClient client);

    void register(Object subject, long messageId);

    void handleResponse(HttpMessage request, int what, int result, int messageId);

    void clear();
}
