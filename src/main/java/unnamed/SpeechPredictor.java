/*
 * Speech filter helpers. predictFrame adds a three-tap pitch prediction to a frame, fading from
 * the previous frame's taps and lag to the new ones, and then limits the gain. The static methods
 * scale coefficients by powers of a factor and run recursive filters whose memory arrays carry
 * state between calls.
 */
package unnamed;

public final class SpeechPredictor {
    /**
     * Taps and lag (order) from the last predictFrame call. They start at zero, so on the first
     * frame their term adds nothing.
     */
    float[] previousCoeffs = new float[3];
    float gainState;
    int order;

    public final void predictFrame(float[] input, int offset, float[] output, int outOffset, int length, int pitch, float[] gains, float gain) {
        float inputEnergy = 0.0F;
        float outputEnergy = 0.0F;

        for (int i = offset; i < offset + length; ++i) {
            inputEnergy += input[i] * input[i];
        }

        float gainSum;
        // Half of the six summed taps bounds the gain: above 1.3 the gain shrinks so the bound is
        // 1.3, and below 0.5 it shrinks in proportion. Example: taps summing 3.0 give 1.5, so the
        // gain is multiplied by 0.867.
        if ((gainSum = 0.5F * Math.abs(gains[0] + gains[1] + gains[2] + this.previousCoeffs[0] + this.previousCoeffs[1] + this.previousCoeffs[2])) > 1.3F) {
            gain *= 1.3F / gainSum;
        }

        if (gainSum < 0.5F) {
            gain *= gainSum * 2.0F;
        }

        float step = 1.0F / (float) length;
        float weight = 0.0F;

        // blend from the previous pitch coefficients to the new ones across the frame
        int sample = 0;
        // input needs pitch+1 and order+1 samples before offset, since the taps read back that
        // far. weight runs from 1/length up to 1 on the last sample.
        while (sample < length) {
            weight += step;
            output[outOffset + sample] = input[offset] + gain * weight * (gains[0] * input[offset - pitch + 1] + gains[1] * input[offset - pitch] + gains[2] * input[offset - pitch - 1]) + gain * (1.0F - weight) * (this.previousCoeffs[0] * input[offset - this.order + 1] + this.previousCoeffs[1] * input[offset - this.order] + this.previousCoeffs[2] * input[offset - this.order - 1]);
            ++sample;
            ++offset;
        }

        this.previousCoeffs[0] = gains[0];
        this.previousCoeffs[1] = gains[1];
        this.previousCoeffs[2] = gains[2];
        this.order = pitch;

        for (int i = outOffset; i < outOffset + length; ++i) {
            outputEnergy += output[i] * output[i];
        }

        float scale;
        // The output is pulled toward the input's energy. sqrt(in/(out+0.1)) is kept within 0.5..1
        // and reached sample by sample through a 0.96/0.04 smoother in gainState, which persists
        // across frames.
        if ((scale = (float) Math.sqrt((double) (inputEnergy / (outputEnergy + 0.1F)))) < 0.5F) {
            scale = 0.5F;
        }

        if (scale > 1.0F) {
            scale = 1.0F;
        }

        for (int i = outOffset; i < outOffset + length; ++i) {
            this.gainState = 0.96F * this.gainState + 0.04F * scale;
            output[i] *= this.gainState;
        }

    }

    /**
     * Multiplies coefficient i by factor^i for i = 0..order. With factor 0.9, result[2] =
     * 0.81*coeffs[2].
     */
    public static final void computePowers(float factor, float[] coeffs, float[] result, int order) {
        float power = 1.0F;
        for (int i = 0; i < order + 1; ++i) {
            result[i] = power * coeffs[i];
            power *= factor;
        }
    }

    /**
     * Pole-zero filter in transposed form, run in place. Each output is numerator[0]*in plus
     * memory[0], and the order memory cells shift while adding numerator and subtracting
     * denominator terms. denominator[0] is never read, so it acts as 1.
     */
    public static final void applyAllPoleFilter(float[] samples, int offset, float[] numerator, float[] denominator, int length, int order, float[] memory, int memoryOffset) {
        for (int i = 0; i < length; ++i) {
            float in = samples[offset + i];
            samples[offset + i] = numerator[0] * in + memory[memoryOffset];
            float out = samples[offset + i];

            for (int j = 0; j < order - 1; ++j) {
                memory[memoryOffset + j] = memory[memoryOffset + j + 1] + numerator[j + 1] * in - denominator[j + 1] * out;
            }

            memory[memoryOffset + order - 1] = numerator[order] * in - denominator[order] * out;
        }
    }

    /**
     * Recursive filter 1/A(z) with A's first coefficient acting as 1: out = in + memory[0], and
     * the order memory cells from index 0 are updated from -coeffs*out. Output goes to a separate
     * array, and memory must persist between frames.
     */
    public static final void applyInverseFilter(float[] input, int inOffset, float[] coeffs, float[] output, int outOffset, int length, int order, float[] memory) {
        for (int i = 0; i < length; ++i) {
            output[outOffset + i] = input[inOffset + i] + memory[0];

            for (int j = 0; j < order - 1; ++j) {
                memory[j] = memory[j + 1] - coeffs[j + 1] * output[outOffset + i];
            }

            memory[order - 1] = -coeffs[order] * output[outOffset + i];
        }

    }
}
