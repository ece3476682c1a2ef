package unnamed;

/**
 * Single callback that receives a StatusCode.
 */
public interface MessageHandler {
    void handle(StatusCode statusCode);
}
