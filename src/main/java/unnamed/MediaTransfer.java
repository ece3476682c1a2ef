/*
 * Abstract ViewStack whose subclasses supply connection callbacks, packet handling, and whole or
 * chunked byte sending to a user.
 */
package unnamed;

public abstract class MediaTransfer extends ViewStack {
    public abstract void onConnected();

    public abstract void onDisconnected();

    public abstract void handleEvent(DataCallback packet);

    public abstract void sendFile(byte[] callback, String userId);

    public abstract void sendFileChunked(byte[] callback, String userId, boolean soundflag);
}
