/*
 * Fills a block by copying samples from delaySamples earlier, scaled by a decay factor capped at
 * 0.99, and stores that factor in resamplerState[1].
 */
package unnamed;

public final class DecayEffect extends Resampler {

	public final int resample(float[] srcBuffer, int srcOffset, int delaySamples,
			float decayFactor, int blockLen, float[] resamplerState,
			BitStream bitstream, int frameSize, int bufferOffset, float magnitude) {
		if (decayFactor > 0.99f) {
			decayFactor = 0.99f;
		}
		for (int i = 0; i < blockLen; i++) {
			// When the delay is shorter than the block, reads reach samples written earlier in
			// this loop, so the echo repeats.
			srcBuffer[srcOffset + i] = srcBuffer[(srcOffset + i) - delaySamples] * decayFactor;
		}
		resamplerState[2] = 0.0f;
		resamplerState[0] = 0.0f;
		resamplerState[1] = decayFactor;
		return delaySamples;
	}
}
