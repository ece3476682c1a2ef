package unnamed;

/**
 * A packet handed to a StreamListener; the listener reads no member of it.
 */
public interface DataPacket {
}
