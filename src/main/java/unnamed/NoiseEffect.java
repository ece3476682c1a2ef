/*
 * Adds random noise to amount samples of data starting at offset, changing the array in place; the
 * reader is not used.
 */
package unnamed;

import java.util.Random;

public final class NoiseEffect extends Processor {
    public final void process(float[] data, int offset, int amount, BitReader reader) {
        for (int i = 0; i < amount; i++) {
            int position = offset + i;

            float current = data[position];

            if (ExpMath.random == null) {
                ExpMath.random = new Random();
            }

            // nextDouble lies in [0, 1), so 3 * (x - 0.5) shifts each sample by an amount in
            // [-1.5, 1.5).
            data[position] = current + (float) (3 * (ExpMath.random.nextDouble() - 0.5));
        }
    }
}
