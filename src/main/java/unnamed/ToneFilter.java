/*
 * Pitch predictor step for a block of samples. It reads a pitch lag and a gain-vector index from
 * the bit stream, derives three tap gains and may scale them down. It then rewrites the block in
 * place as a weighted sum of three lagged copies of earlier samples. The gains are copied to
 * gainsOut and the lag is returned.
 */
package unnamed;

public final class ToneFilter extends Texture {

    private float[] gains = new float[3];
    private int[] filters;
    private int coeffBits;
    private int pitchBits;
    private float[][] taps;

    public ToneFilter(int[] filters, int coeffBits, final int pitchBits) {
        this.filters = filters;
        this.coeffBits = coeffBits;
        this.pitchBits = pitchBits;
        // Each tap has room for 128 samples, so length must not exceed 128.
        this.taps = new float[3][128];
    }

    public final int process(final float[] signal, final int offset, final int start, final float coefficient, final int length, final float[] gainsOut, final BitReader bitReader, final int mode, final int threshold, final float lastGain) {
        final int pitch = start + bitReader.readBits(this.pitchBits);
        final int index = bitReader.readBits(this.coeffBits);
        // Each gain is 0.5 plus the table entry divided by 64: an entry of 16 gives 0.75, and -32
        // gives 0.
        this.gains[0] = 0.5f + 0.015625f * this.filters[index * 3];
        this.gains[1] = 0.5f + 0.015625f * this.filters[index * 3 + 1];
        this.gains[2] = 0.5f + 0.015625f * this.filters[index * 3 + 2];
        // limit the summed tap gains
        if (mode != 0 && pitch > threshold) {
            final float abs = Math.abs(this.gains[1]);
            float scaledGain;
            // The cap is lastGain, or 0.4 times lastGain from mode 4 up, and never above 0.95.
            // When the weighted gain total exceeds the cap, all three gains shrink by the same
            // ratio, so below mode 4 a lastGain of 0.8 and a total of 1.6 halve each gain.
            if (mode < 4) {
                scaledGain = lastGain;
            }
            else {
                scaledGain = 0.4f * lastGain;
            }
            float maxGain = scaledGain;
            if (scaledGain > 0.95f) {
                maxGain = 0.95f;
            }
            float partialSum;
            if (this.gains[0] > 0.0f) {
                partialSum = abs + this.gains[0];
            }
            else {
                partialSum = abs - 0.5f * this.gains[0];
            }
            float gainSum;
            if (this.gains[2] > 0.0f) {
                gainSum = partialSum + this.gains[2];
            }
            else {
                gainSum = partialSum - 0.5f * this.gains[0];
            }
            if (gainSum > maxGain) {
                final float scale = maxGain / gainSum;
                for (int i = 0; i < 3; ++i) {
                    final float[] gains = this.gains;
                    final int slot = i;
                    gains[slot] *= scale;
                }
            }
        }
        gainsOut[0] = this.gains[0];
        gainsOut[1] = this.gains[1];
        gainsOut[2] = this.gains[2];
        // copy the three delayed versions of the signal
        for (int j = 0; j < 3; ++j) {
            // Tap j lags pitch+1-j samples. Samples before the lag read earlier input; later ones
            // would fall inside this block, so they reach back one more pitch period, and past
            // pitch+delay they are zero. With pitch 40 and length 60, tap 0 reads from offset-41
            // for k below 41, then from offset-40. The signal must hold at least pitch+1 samples
            // before offset.
            final int delay = pitch + 1 - j;
            int firstEnd = length;
            if (length > delay) {
                firstEnd = delay;
            }
            int secondEnd = length;
            if (length > pitch + delay) {
                secondEnd = pitch + delay;
            }
            for (int k = 0; k < firstEnd; ++k) {
                this.taps[j][k] = signal[offset + k - delay];
            }
            for (int k = firstEnd; k < secondEnd; ++k) {
                this.taps[j][k] = signal[offset + k - delay - pitch];
            }
            for (int k = secondEnd; k < length; ++k) {
                this.taps[j][k] = 0.0f;
            }
        }
        for (int i = 0; i < length; ++i) {
            // Tap 2 has the shortest lag and takes gains[0]; tap 0 has the longest lag and takes
            // gains[2].
            signal[offset + i] = this.gains[0] * this.taps[2][i] + this.gains[1] * this.taps[1][i] + this.gains[2] * this.taps[0][i];
        }
        return pitch;
    }
}
