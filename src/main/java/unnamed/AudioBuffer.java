/*
 * Turns decoded float audio into 16-bit PCM. processSamples has the codec fill floatSamples from
 * filterState, then clamps and rounds frameCount*channels values and appends them to shortSamples.
 * drainBytes then copies the pending samples out as bytes and empties that queue.
 */
package unnamed;

public final class AudioBuffer {
    public float[] floatSamples;
    public short[] shortSamples;
    public int shortCount;
    public BitReader filterState;
    public int offset;
    public int channels;
    public AudioCodec processor;
    public int frameCount;

    public AudioBuffer() {
        this.filterState = new BitReader();
        this.offset = 0;
        this.channels = 0;
    }

    /**
     * Copies every pending sample starting at destination index 0, so destination needs at least
     * 2*shortCount bytes; returns that byte count and resets shortCount, or returns 0 when nothing
     * is pending.
     */
    public final int drainBytes(byte[] destination, final int maxBytes) {
        if (this.shortCount > 0) {
            // Write the samples as little-endian 16-bit values
            for (int i = 0; i < this.shortCount; ++i) {
                // Sample i fills bytes 2i and 2i+1, so -2 (0xFFFE) becomes 0xFE and then 0xFF.
                int offset = 0 + (i << 1);
                destination[offset] = (byte)this.shortSamples[i];
                destination[offset + 1] = (byte)(this.shortSamples[i] >> 8);
            }
            final int n = this.shortCount << 1;
            this.shortCount = 0;

            return n;
        }
        return this.shortCount;
    }

    public final void processSamples(final boolean b) throws ResponseException {
        this.processor.decode(this.filterState, this.floatSamples);
        // Only two-channel data gets the extra processor pass over the frames.
        if (this.channels == 2) {
            this.processor.process(this.floatSamples, this.frameCount);
        }
        // Clamping first keeps the short cast below from wrapping values outside the 16-bit range.
        for (int i = 0; i < this.frameCount * this.channels; ++i) {
            if (this.floatSamples[i] > 32767.0f) {
                this.floatSamples[i] = 32767.0f;
            }
            else if (this.floatSamples[i] < -32768.0f) {
                this.floatSamples[i] = -32768.0f;
            }
        }
        // Rounds half away from zero, so 2.5 becomes 3 and -1.5 becomes -2. New values go after
        // any samples not yet drained, so shortSamples needs room for shortCount plus
        // frameCount*channels entries.
        for (int j = 0; j < this.frameCount * this.channels; ++j) {
            if (this.floatSamples[j] <= 0.0f) {
                this.shortSamples[this.shortCount] = (short)(this.floatSamples[j] - 0.5);
            }
            else {
                this.shortSamples[this.shortCount] = (short)(this.floatSamples[j] + 0.5);
            }
            ++this.shortCount;
        }
    }
}
