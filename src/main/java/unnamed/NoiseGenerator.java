/*
 * Adds random noise to a run of samples in a float buffer, creating the shared Random in
 * RandomHolder on first use.
 */
package unnamed;

import java.util.Random;

public final class NoiseGenerator extends NoiseBase {

	public final void addNoise(float[] buffer, int start, int end, ChannelState prev) {

		// end is treated as a count, so samples start through start+end-1 are changed.
		int len = end;
		for (int count = 0; count < len; count++) {
			int index = start + count;
			float sampleIn = buffer[index];
			float sampleOut = sampleIn;

			if (RandomHolder.random == null) {
				RandomHolder.random = new Random();
			}
			// nextDouble lies in [0, 1), so each sample moves by an amount in [-1.5, 1.5).
			float noise = (float)(3.0 * (RandomHolder.random.nextDouble() - .5));
			sampleOut += noise;
			buffer[index] = sampleOut;
		}
	}
}
