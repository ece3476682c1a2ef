package unnamed;

/**
 * Receives a code together with a message.
 */
public interface MessageListener2 {
    /**
     * Receives a numeric code together with its text message.
     */
    public void onMessage(int errorCode, String errorMessage);
}
