/*
 * Builds a WAV file in memory. reset starts a fresh buffer. writeHeader writes the RIFF/WAVE
 * header with a fmt chunk and a data chunk whose size fields are left at zero. writeData appends
 * sample bytes and counts them, and finishBytes copies the buffer and patches the RIFF size and
 * data size into the copy. The call order must be reset, writeHeader, any writeData calls, then
 * finishBytes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class WaveWriter extends ByteWriter {
    private static int[][][] frameCounts = new int[][][]{{{8, 8, 8, 1, 1, 2, 2, 2, 2, 2, 2}, {2, 1, 1, 7, 7, 8, 8, 8, 8, 3, 3}}, {{8, 8, 8, 2, 1, 1, 2, 2, 2, 2, 2}, {1, 2, 2, 8, 7, 6, 3, 3, 3, 3, 3}}, {{8, 8, 8, 1, 2, 2, 1, 1, 1, 1, 1}, {2, 1, 1, 7, 8, 3, 6, 6, 5, 5, 5}}};
    private static int[][][] frameBits = new int[][][]{{{43, 79, 119, 160, 160, 220, 220, 300, 300, 364, 492}, {60, 96, 136, 177, 177, 237, 237, 317, 317, 381, 509}}, {{79, 115, 155, 196, 256, 336, 412, 476, 556, 684, 844}, {96, 132, 172, 213, 273, 353, 429, 493, 573, 701, 861}}, {{83, 151, 191, 232, 292, 372, 448, 512, 592, 720, 880}, {100, 168, 208, 249, 309, 389, 465, 529, 609, 737, 897}}};
    private ByteArrayOutputStream buffer;
    /**
     * True only when the two-argument constructor set channels and sampleRate; it selects the
     * 16-bit PCM fmt chunk.
     */
    private boolean hasFormat;
    private int channels;
    private int sampleRate;
    /**
     * Counts the bytes written through writeData since the last reset; finishBytes writes it into
     * the data chunk's size field.
     */
    private int dataSize = 0;

    public WaveWriter() {
    }

    public WaveWriter(final int sampleRate, final int channels) {
        this();
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.hasFormat = true;
    }

    @Override
    public final void closeStream() throws IOException {
        // Closing a ByteArrayOutputStream has no effect, so finishBytes still works after this.
        this.buffer.close();
    }

    @Override
    public final byte[] finishBytes() {
        byte[] byteArray;
        // The RIFF size is the total length minus 8, the bytes taken by the tag and the size field
        // itself. Example: a 44-byte header plus 1000 data bytes gives 1036, stored little-endian
        // at offsets 4 to 7.
        final int riffSize = (byteArray = this.buffer.toByteArray()).length - 8;
        byteArray[4] = (byte)(0xFF & riffSize);
        byteArray[5] = (byte)(0xFF & riffSize >>> 8);
        byteArray[6] = (byte)(0xFF & riffSize >>> 16);
        byteArray[7] = (byte)(0xFF & riffSize >>> 24);
        // Offsets 40 to 43 hold the data size only after the 16-byte PCM fmt chunk: 12 bytes of
        // RIFF/WAVE, 8 of fmt header, 16 of fmt body, then 4 for the data tag.
        byteArray[40] = (byte)(0xFF & this.dataSize);
        byteArray[41] = (byte)(0xFF & this.dataSize >>> 8);
        byteArray[42] = (byte)(0xFF & this.dataSize >>> 16);
        byteArray[43] = (byte)(0xFF & this.dataSize >>> 24);
        return byteArray;
    }

    @Override
    public final void reset() {
        // Must run before writeHeader, since buffer stays null until it is first called.
        this.buffer = new ByteArrayOutputStream();
        this.dataSize = 0;
    }

    @Override
    public final void writeHeader() throws IOException {
        final byte[] bytes = "RIFF".getBytes();
        this.buffer.write(bytes, 0, bytes.length);
        // Placeholder for the RIFF size, patched later by finishBytes.
        writeInt(this.buffer, 0);
        final byte[] bytes2 = "WAVE".getBytes();
        this.buffer.write(bytes2, 0, bytes2.length);
        final byte[] bytes3 = "fmt ".getBytes();
        this.buffer.write(bytes3, 0, bytes3.length);
        if (this.hasFormat) {
            // Writes the 16-byte PCM fmt body: format tag 1, channels, sample rate, byte rate of
            // rate × channels × 2, block align of channels × 2, and 16 bits per sample. Example:
            // 8000 Hz mono gives 16000 bytes per second and a block align of 2.
            writeInt(this.buffer, 16);
            writeShort(this.buffer, (short)1);
            writeShort(this.buffer, (short)this.channels);
            writeInt(this.buffer, this.sampleRate);
            writeInt(this.buffer, this.sampleRate * this.channels << 1);
            writeShort(this.buffer, (short)(this.channels << 1));
            writeShort(this.buffer, (short)16);
        }
        else {
            // Speex format chunk
            final int length = ((String)null).length();
            writeInt(this.buffer, (int)(short)(length + 100));
            writeShort(this.buffer, (short)-24311);
            writeShort(this.buffer, (short)this.channels);
            writeInt(this.buffer, this.sampleRate);
            writeInt(this.buffer, ((frameCounts[-1][this.channels - 1][0] * frameBits[-1][this.channels - 1][0] + 7 >> 3) * 50 << 3) / frameBits[-1][this.channels - 1][0] + 7 >> 3);
            writeShort(this.buffer, (short)(frameCounts[-1][this.channels - 1][0] * frameBits[-1][this.channels - 1][0] + 7 >> 3));
            writeShort(this.buffer, (short)0);
            writeShort(this.buffer, (short)(length + 82));
            this.buffer.write(1);
            this.buffer.write(0);
            final OutputStream buffer = this.buffer;
            final int sampleRate = this.sampleRate;
            final int channels = this.channels;
            final byte[] speexHeader;
            writeString(speexHeader = new byte[80], 0, "Speex   ");
            writeString(speexHeader, 8, "speex-1.0");
            System.arraycopy(new byte[11], 0, speexHeader, 17, 11);
            writeInt(speexHeader, 28, 1);
            writeInt(speexHeader, 32, 80);
            writeInt(speexHeader, 36, sampleRate);
            writeInt(speexHeader, 40, 0);
            writeInt(speexHeader, 44, 4);
            writeInt(speexHeader, 48, channels);
            writeInt(speexHeader, 52, -1);
            writeInt(speexHeader, 56, 160);
            writeInt(speexHeader, 60, 0);
            writeInt(speexHeader, 64, 0);
            writeInt(speexHeader, 68, 0);
            writeInt(speexHeader, 72, 0);
            writeInt(speexHeader, 76, 0);
            buffer.write(speexHeader);
            final int count = ((String)null).length();
            for (int i = 0; i < count; ++i) {
                this.buffer.write((byte)((String)null).charAt(i));
            }
        }
        final byte[] bytes4 = "data".getBytes();
        this.buffer.write(bytes4, 0, bytes4.length);
        // Placeholder for the data size, filled in by finishBytes from dataSize.
        writeInt(this.buffer, 0);
    }

    @Override
    public final void writeData(final byte[] data, final int length) {
        // Appends the first length bytes; data.length must be at least length, or the write throws
        // IndexOutOfBoundsException.
        this.buffer.write(data, 0, length);
        this.dataSize += length;
    }
}
