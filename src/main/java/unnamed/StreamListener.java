/*
 * Callbacks for a data stream: incoming packets, disconnection and failures.
 */
package unnamed;

public interface StreamListener
{
    public void onData(DataPacket packet);

    public void onDisconnect();

    public void onFailure(Throwable throwable);
}
