package unnamed;

/**
 * A value read ahead from a packet's property block: the bytes holding it and how many bytes of
 * the block it took.
 */
final class Slot {
    ByteSlice owner;
    int index;
}
