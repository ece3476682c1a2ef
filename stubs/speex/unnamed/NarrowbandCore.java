package unnamed;

/**
 * Stand-in for the Speex narrow-band decoder core, which no file of the project holds and no
 * registry serves: it reports the frame size of narrow-band speech and refuses to decode, so a
 * received Speex voice message keeps its original content.
 */
public final class NarrowbandCore implements AudioCodec {

    public final void init() {
    }

    public final int decode(BitReader bitReader, float[] dest) throws ResponseException {
        throw new ResponseException("Speex decoding is not available");
    }

    public final void process(float[] input, int inputOffset) {
    }

    public final void setMuted(boolean isMuted) {
    }

    public final int getBlockSize() {
        return 160;
    }
}
