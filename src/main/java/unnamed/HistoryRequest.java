package unnamed;

/**
 * A request for past messages, told when the server has sent the last of them.
 */
public interface HistoryRequest {
    void finish();
}
