/*
 * Adds uniform noise in place to count samples, starting at offset, using the shared
 * MathUtil.random, which is created on first use.
 */
package unnamed;

import java.util.Random;

/**
 * Adds random noise to the signal
 */
public final class JitterEffect extends SignalProcessor {
    public final void process(float[] sounds, int offset, int count, BitReader rng) {
        for (int i = 0; i < count; ++i) {
            int index = offset + i;
            float sample = sounds[index];
            if (MathUtil.random == null) {
                MathUtil.random = new Random();
            }
            // nextDouble lies in [0, 1), so the added noise lies in [-1.5, 1.5). For example, 0.9
            // adds 1.2.
            sounds[index] = sample + (float) (3.0 * (MathUtil.random.nextDouble() - 0.5));
        }
    }
}
