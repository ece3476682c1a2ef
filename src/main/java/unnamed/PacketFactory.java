/*
 * Creates HttpMessage objects, stamping each sequenced one with a shared counter that starts at 0
 * and advances by one per sequenced call; unsequenced messages get no id and leave the counter
 * alone.
 */
package unnamed;

public final class PacketFactory
{
    public static long sequence = 0L;

    public static HttpMessage create(boolean sequenced)
    {
        if(sequenced)
            return create(sequenced, sequence++);
        else
            return create(sequenced, sequence);
    }

    private static HttpMessage create(boolean sequenced, long seq)
    {
        HttpMessage packetImpl = new HttpMessage();
        if(sequenced)
            packetImpl.setMessageId(seq);
        return packetImpl;
    }
}
