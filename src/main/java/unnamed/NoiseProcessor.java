/*
 * Adds random noise to audio samples in place. Each sample in the range gets a uniform offset in
 * [-1.5, 1.5), from (nextDouble() - 0.5) * 3.
 */
package unnamed;

import java.util.Random;

public final class NoiseProcessor extends SampleFilter {

    public final void process(float[] buffer, int offset, int length, BitStream bitStream) {
        for (int i = 0; i < length; i++) {
            int index = offset + i;
            float sample = buffer[index];

            // The shared generator is created lazily on first use and then reused by every call.
            if (MathUtil.random == null) {
                MathUtil.random = new Random();
            }

            double random = MathUtil.random.nextDouble() - 0.5d;
            buffer[index] = sample + (float) (3.0 * random);
        }
    }
}
