/*
 * Builds a WAV file in memory. reset starts a fresh buffer, and writeString emits the RIFF, fmt
 * and data headers with zero placeholders for both size fields. writeBytes appends sample bytes
 * and counts them. toByteArray patches the real sizes into the copy it returns. The two-argument
 * constructor selects 16-bit PCM with the given sample rate and channel count. createHeader builds
 * an 80-byte Speex header block laid out as little-endian fields.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class SpeexWavWriter extends LittleEndianWriter {
    private ByteArrayOutputStream buffer; // stream buffer
    private int dataSize = 0, sampleRate, channels;
    private boolean simpleFormat; // using basic PCM or Speex streaming format

    private static int[][][] frameBits = {
        {
            {8, 8, 8, 1, 1, 2, 2, 2, 2, 2, 2},
            {2, 1, 1, 7, 7, 8, 8, 8, 8, 3, 3},
        },
        {
            {8, 8, 8, 2, 1, 1, 2, 2, 2, 2, 2},
            {1, 2, 2, 8, 7, 6, 3, 3, 3, 3, 3},
        },
        {
            {8, 8, 8, 1, 2, 2, 1, 1, 1, 1, 1},
            {2, 1, 1, 7, 8, 3, 6, 6, 5, 5, 5}
        },
    };
    private static int[][][] bitRates = {
        {
            {43, 79, 119, 160, 160, 220, 220, 300, 300, 364, 492},
            {60, 96, 136, 177, 177, 237, 237, 317, 317, 381, 509}},
        {
            {79, 115, 155, 196, 256, 336, 412, 476, 556, 684, 844},
            {96, 132, 172, 213, 273, 353, 429, 493, 573, 701, 861}},
        {
            {83, 151, 191, 232, 292, 372, 448, 512, 592, 720, 880},
            {100, 168, 208, 249, 309, 389, 465, 529, 609, 737, 897}},
    };

    public SpeexWavWriter() {}

    public SpeexWavWriter(int rate, int channels) {
        this();
        this.channels = channels;
        this.sampleRate = rate;
        simpleFormat = true;
    }

    /**
     * Closing a ByteArrayOutputStream has no effect on its contents, so toByteArray still works
     * afterwards.
     */
    public final void finish() throws IOException {
        buffer.close();
    }

    public final byte[] toByteArray() {
        // ByteArrayOutputStream returns a copy, so the placeholders in the buffer stay zero and
        // repeated calls patch the same values again.
        byte[] bytes = buffer.toByteArray();
        // updating RIFF chunk size
        int size = bytes.length - 8;
        bytes[4] = (byte) (size & 0xFF);
        bytes[5] = (byte) ((size >>> 8) & 0xFF);
        bytes[6] = (byte) ((size >>> 16) & 0xFF);
        bytes[7] = (byte) ((size >>> 24) & 0xFF);
        // updating "data" chunk size
        bytes[40] = (byte) (dataSize & 0xFF);
        bytes[41] = (byte) ((dataSize >>> 8) & 0xFF);
        bytes[42] = (byte) ((dataSize >>> 16) & 0xFF);
        bytes[43] = (byte) ((dataSize >>> 24) & 0xFF);
        return bytes;
    }

    /**
     * Must be called before writeString or writeBytes, because buffer starts out null. It also
     * clears the count of data bytes.
     */
    public final void reset() {
        buffer = new ByteArrayOutputStream();
        dataSize = 0;
    }

    public final void writeString(String transcription) throws IOException {
        // writing RIFF chunk descriptor
        byte[] bytes;
        bytes = "RIFF".getBytes();
        buffer.write(bytes, 0, bytes.length); // ChunkID
        // Placeholder that toByteArray overwrites.
        LittleEndianWriter.writeInt(buffer, 0); // ChunkSize
        bytes = "WAVE".getBytes();
        buffer.write(bytes, 0, bytes.length); // Format
        // writing fmt sub-chunk
        bytes = "fmt ".getBytes();
        buffer.write(bytes, 0, bytes.length); // Subchunk1ID
        if (simpleFormat) {
            LittleEndianWriter.writeInt(buffer, 16); // Subchunk1Size
            LittleEndianWriter.writeShort(buffer, (short) 1); // AudioFormat (uncompressed)
            LittleEndianWriter.writeShort(buffer, (short) channels); // NumChannels
            LittleEndianWriter.writeInt(buffer, sampleRate); // SampleRate
            // 16-bit samples take 2 bytes each. For example, 8000 Hz mono gives 16000 bytes per
            // second and a BlockAlign of 2.
            LittleEndianWriter.writeInt(buffer, (sampleRate * channels) << 1); // ByteRate
            LittleEndianWriter.writeShort(buffer, (short) (channels << 1)); // BlockAlign
            LittleEndianWriter.writeShort(buffer, (short) 16); // BitsPerSample
        } else {
            int sub = ((String) null).length();
            int chunkSize = sub + 20 + 80;
            LittleEndianWriter.writeInt(buffer, (short) chunkSize); // Subchunk1Size
            LittleEndianWriter.writeShort(buffer, (short) 0xA109); // AudioFormat (Speex)
            LittleEndianWriter.writeShort(buffer, (short) channels); // NumChannels
            LittleEndianWriter.writeInt(buffer, sampleRate); // SampleRate
            LittleEndianWriter.writeInt(buffer, ((frameBits[-1][channels - 1][0] * bitRates[-1][channels - 1][0] + 7 >> 3) * 50 * 8) / bitRates[-1][channels - 1][0] + 7 >> 3); // ByteRate
            LittleEndianWriter.writeShort(buffer, (short) (frameBits[-1][channels - 1][0] * bitRates[-1][channels - 1][0] + 7 >> 3)); // BlockAlign
            LittleEndianWriter.writeShort(buffer, (short) 0); // BitsPerSample
            LittleEndianWriter.writeShort(buffer, (short) (80 + sub + 2)); // Size
            // Speex header as extra data
            buffer.write(1); // Header count
            buffer.write(0); // Extra flags
            buffer.write(createHeader(sampleRate, channels));
            // sub-chunk text data
            for (int i = 0; i < sub; i++) {
                buffer.write((byte) ((String) null).charAt(i));
            }
        }
        // writing data sub-chunk
        bytes = "data".getBytes();
        buffer.write(bytes, 0, bytes.length); // Subchunk2ID
        // Placeholder patched at offset 40 from dataSize.
        LittleEndianWriter.writeInt(buffer, 0); // Subchunk2Size
    }

    /**
     * size must not exceed source.length. Only the bytes written here count toward the data chunk
     * size.
     */
    public final void writeBytes(byte[] source, int size) {
        buffer.write(source, 0, size);
        dataSize += size;
    }

    private byte[] createHeader(int rate, int channels) {
        byte[] buff = new byte[80];
        // The 8-character tag fills bytes 0 to 7, and "speex-1.0" fills bytes 8 to 16.
        LittleEndianWriter.putString(buff, 0, "Speex   ");
        LittleEndianWriter.putString(buff, 8, "speex-1.0");
        // Copies zeros into bytes 17 to 27, which a new array already holds, so the integer fields
        // start at offset 28.
        System.arraycopy(new byte[11], 0, buff, 17, 11); // padding
        // From here on, each field is a 4-byte little-endian int at consecutive offsets up to 76,
        // which fills the 80 bytes exactly.
        LittleEndianWriter.putInt(buff, 28, 1); // speex version id
        LittleEndianWriter.putInt(buff, 32, 80); // header size
        LittleEndianWriter.putInt(buff, 36, rate); // sample rate
        LittleEndianWriter.putInt(buff, 40, 0); // mode
        LittleEndianWriter.putInt(buff, 44, 4); // version id
        LittleEndianWriter.putInt(buff, 48, channels); // channels
        LittleEndianWriter.putInt(buff, 52, -1); // bit rate
        LittleEndianWriter.putInt(buff, 56, 160); // samples per frame
        LittleEndianWriter.putInt(buff, 60, 0); // VBR flag
        LittleEndianWriter.putInt(buff, 64, 0); // frames / packet
        LittleEndianWriter.putInt(buff, 68, 0); // extra headers
        LittleEndianWriter.putInt(buff, 72, 0); // reserved 1
        LittleEndianWriter.putInt(buff, 76, 0); // reserved 2
        return buff;
    }
}
