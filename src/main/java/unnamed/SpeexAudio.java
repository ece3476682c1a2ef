package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * ClientUtil.decodeAudio, moved here: it needs the Speex narrow-band decoder (VoiceDecoder,
 * NarrowbandCore), which no file of the project holds, so this class stays out of the build.
 */
public final class SpeexAudio {
    /**
     * Decodes length-prefixed frames at 8000 Hz mono into PCM. Reaching end of input ends the
     * loop, and a truncated last frame is dropped.
     */
    public static final byte[] decodeAudio(final byte[] audio)throws IOException  {
        byte[] buffer = new byte[320];
        ByteArrayInputStream input = new ByteArrayInputStream(audio);
        DataInputStream data=new DataInputStream(input);
        VoiceDecoder decoder=new VoiceDecoder();
        decoder.core = new NarrowbandCore();
        ((NarrowbandCore) decoder.core).init();
        decoder.core.setEnhanced(false);
        decoder.frameSize = decoder.core.getFrameSize();
        decoder.sampleRate = 8000;
        decoder.channels = 1;
        decoder.output = new float[16000];
        decoder.pcm = new short[16000];
        decoder.outputSize = 0;
        BitReader bits = decoder.bits;
        bits.buffer = new byte[1024];
        bits.bytePos = 0;
        bits.bitPos = 0;

        AudioWriter writer = new PcmWriter(decoder.sampleRate, decoder.channels);
        writer.reset();
        writer.writeString(null);
        try {
            while (true) {
                // each frame is prefixed by its length as little-endian 16 bits
                int frameLength=data.readUnsignedByte()+(data.readUnsignedByte()<<8);
                // Frames longer than the 1024-byte bit buffer are rejected. For example, prefix
                // bytes 0x40 0x01 give 0x140 = 320 bytes.
                if (frameLength > decoder.bits.buffer.length) {
                    throw new IOException("Invalid frame length: " + frameLength);
                }
                byte[] frame=new byte[frameLength];
                data.readFully(frame);

                decoder.bits.load(frame,0,frameLength);
                decoder.decode(false);
                // Each output sample takes two bytes, and the buffer grows when a frame yields
                // more.
                int size = decoder.outputSize << 1;
                if (size > buffer.length) {
                    buffer = new byte[size];
                }
                decoder.copySamples(buffer, 0);

                writer.writeBytes(buffer,size);
            }
        } catch(EOFException ioex) {
            writer.finish();
            return writer.toByteArray();
        }
	}
}
