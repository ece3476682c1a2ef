/*
 * Builds a RIFF/WAVE file in memory: reset creates the buffer, writeString writes the header with
 * zero placeholders for the RIFF and data sizes, writeBytes appends sample bytes while counting
 * them, and toBytes patches both sizes into a copy of the buffer. Only the two-argument
 * constructor selects the 16-bit PCM header, whose 44-byte layout matches toBytes's fixed offsets.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class WavSpeexWriter extends DataCodec
{
    private int channels;
    private int sampleRate;
    /**
     * Counts only bytes passed to writeBytes, not header bytes; toBytes writes it as the data
     * chunk size.
     */
    private int dataSize = 0;
    private ByteArrayOutputStream buffer;
    private boolean mode;

    private static int[][][] modeParams = { { { 8, 8, 8, 1, 1, 2, 2, 2, 2, 2, 2 }, { 2, 1, 1, 7, 7, 8, 8, 8, 8, 3, 3 } }, { { 8, 8, 8, 2, 1, 1, 2, 2, 2, 2, 2 }, { 1, 2, 2, 8, 7, 6, 3, 3, 3, 3, 3 } }, { { 8, 8, 8, 1, 2, 2, 1, 1, 1, 1, 1 }, { 2, 1, 1, 7, 8, 3, 6, 6, 5, 5, 5 } } };
    private static int[][][] bitrateParams = { { { 43, 79, 119, 160, 160, 220, 220, 300, 300, 364, 492 }, { 60, 96, 136, 177, 177, 237, 237, 317, 317, 381, 509 } }, { { 79, 115, 155, 196, 256, 336, 412, 476, 556, 684, 844 }, { 96, 132, 172, 213, 273, 353, 429, 493, 573, 701, 861 } }, { { 83, 151, 191, 232, 292, 372, 448, 512, 592, 720, 880 }, { 100, 168, 208, 249, 309, 389, 465, 529, 609, 737, 897 } } };

    public WavSpeexWriter()
    {
    }

    public WavSpeexWriter(int sampleRate, int channels)
    {
        this();
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.mode = true;
    }

    public final void close() throws IOException
    {
        // reset must have run first; otherwise buffer is null and this throws
        // NullPointerException.
        buffer.close();
    }

    public final byte[] toBytes()
    {
        byte[] buf = buffer.toByteArray();
        // The RIFF size excludes the 8-byte "RIFF"-plus-size prefix: a 44-byte header plus 1000
        // data bytes gives 1036.
        int size = buf.length - 8;
        // Bytes are stored low first, as RIFF sizes are little-endian.
        buf[4] = (byte)(size & 0xFF);
        buf[5] = (byte)(size >>> 8 & 0xFF);
        buf[6] = (byte)(size >>> 16 & 0xFF);
        buf[7] = (byte)(size >>> 24 & 0xFF);
        // Offset 40 is the data chunk's size field in the 44-byte PCM header: 12 bytes of RIFF
        // header, 24 of fmt chunk, then "data".
        buf[40] = (byte)(dataSize & 0xFF);
        buf[41] = (byte)(dataSize >>> 8 & 0xFF);
        buf[42] = (byte)(dataSize >>> 16 & 0xFF);
        buf[43] = (byte)(dataSize >>> 24 & 0xFF);
        return buf;
    }

    public final void reset()
    {
        // Discards earlier output and the byte count, so one writer can build several files in
        // turn.
        buffer = new ByteArrayOutputStream();
        dataSize = 0;
    }

    public final void writeString(String str) throws IOException
    {
        int i;
        byte[] bytes = "RIFF".getBytes();
        buffer.write(bytes, 0, bytes.length);
        // Zero placeholder, filled by toBytes once the total length is known.
        writeInt(buffer, 0);
        byte[] tag = "WAVE".getBytes();
        buffer.write(tag, 0, tag.length);
        tag = "fmt ".getBytes();
        buffer.write(tag, 0, tag.length);
        if (this.mode) {
            writeInt(buffer, 16);
            // Format 1 is uncompressed PCM at 16 bits per sample, so each frame is channels*2
            // bytes.
            writeShort(buffer, (short)1);
            writeShort(buffer, (short)channels);
            writeInt(buffer, sampleRate);
            // Byte rate is sampleRate*channels*2: 22050 Hz stereo gives 88200, with a block align
            // of 4.
            writeInt(buffer, sampleRate * channels << 1);
            writeShort(buffer, (short)(channels << 1));
            writeShort(buffer, (short)16);
        } else {
            String str1 = null;
            int t = str1.length();
            writeInt(buffer, (short)(t + 100));
            writeShort(buffer, (short)-24311);
            writeShort(buffer, (short)channels);
            writeInt(buffer, sampleRate);
            writeInt(buffer, (((modeParams[-1][channels - 1][0] * bitrateParams[-1][channels - 1][0] + 7) >> 3) * 50 << 3) / bitrateParams[-1][channels - 1][0] + 7 >> 3);
            writeShort(buffer, (short)((modeParams[-1][channels - 1][0] * bitrateParams[-1][channels - 1][0] + 7) >> 3));
            writeShort(buffer, (short)0);
            writeShort(buffer, (short)(t + 82));
            buffer.write(1);
            buffer.write(0);
            byte[] speexHeader = new byte[80];
            putString(speexHeader, 0, "Speex   ");
            putString(speexHeader, 8, "speex-1.0");
            java.lang.System.arraycopy(new byte[11], 0, speexHeader, 17, 11);
            putInt(speexHeader, 28, 1);
            putInt(speexHeader, 32, 80);
            putInt(speexHeader, 36, sampleRate);
            putInt(speexHeader, 40, 0);
            putInt(speexHeader, 44, 4);
            putInt(speexHeader, 48, channels);
            putInt(speexHeader, 52, -1);
            putInt(speexHeader, 56, 160);
            putInt(speexHeader, 60, 0);
            putInt(speexHeader, 64, 0);
            putInt(speexHeader, 68, 0);
            putInt(speexHeader, 72, 0);
            putInt(speexHeader, 76, 0);
            buffer.write(speexHeader);
            t = str1.length();
            for (i = 0; i < t; ++i) buffer.write((byte)str1.charAt(i));
        }
        bytes = "data".getBytes();
        buffer.write(bytes, 0, bytes.length);
        // Data size placeholder, patched at offset 40 by toBytes.
        writeInt(buffer, 0);
    }

    public final void writeBytes(byte[] buf, int size)
    {
        // Only the first size bytes of buf are appended, and dataSize grows by the same amount.
        buffer.write(buf, 0, size);
        dataSize += size;
    }
}
