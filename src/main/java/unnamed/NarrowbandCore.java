package unnamed;

import java.io.StreamCorruptedException;

import org.xiph.speex.Bits;
import org.xiph.speex.NbDecoder;

/**
 * The Speex narrow-band decoder core that a voice message's frames go through. No file of the
 * project holds the frame decoding, so it is JSpeex's (Debian's libjspeex-java); this class hands
 * the client's bit reader to it.
 */
public final class NarrowbandCore extends NbDecoder implements AudioCodec {
    private final Bits bits = new Bits();

    public final void init() {
        nbinit();
        bits.init();
    }

    public final int decode(BitReader bitReader, float[] dest) throws ResponseException {
        bits.read_from(bitReader.data, bitReader.bytePos, bitReader.data.length - bitReader.bytePos);
        bits.advance(bitReader.bitPos);
        try {
            return decode(bits, dest);
        } catch (StreamCorruptedException e) {
            throw new ResponseException(e.getMessage());
        }
    }

    public final void process(float[] input, int inputOffset) {
        decodeStereo(input, inputOffset);
    }

    public final void setMuted(boolean isMuted) {
        setPerceptualEnhancement(isMuted);
    }

    public final int getBlockSize() {
        return getFrameSize();
    }
}
