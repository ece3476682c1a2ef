/*
 * Callback for a message, with or without flags, and for a numeric code.
 */
package unnamed;

public interface MessageCallback
{
    public abstract void onMessage(Message message, int flags);

    public abstract void onCode(int code);

    public abstract void onMessage(Message message);
}
