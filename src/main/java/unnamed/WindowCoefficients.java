/*
 * Fills the output with a linear ramp, 0.25 at k=0, 0.5 at k=1, 0.75 at k=2 and so on. It then
 * adds five codebook-decoded contributions read in order from the stream, each with its own scale
 * factor.
 */
package unnamed;

public final class WindowCoefficients extends Synthesizer {

	public final void render(float[] output, int length, BitStream stream) {
		for (int k = 0; k < length; k++) {
			output[k] = 0.25F * k + 0.25F;
		}

		accumulateScaled(output, Codebooks.primary, stream, 0.0039062F, 10, 0);
		accumulateScaled(output, Codebooks.lowCoarse, stream, 0.0019531F, 5, 0);
		accumulateScaled(output, Codebooks.lowFine, stream, 0.00097656F, 5, 0);
		accumulateScaled(output, Codebooks.highCoarse, stream, 0.0019531F, 5, 5);
		accumulateScaled(output, Codebooks.highFine, stream, 0.00097656F, 5, 5);
	}
}
