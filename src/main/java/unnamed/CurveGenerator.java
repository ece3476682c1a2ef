/*
 * Builds a ramp of count samples, then runs accumulateScaled over it with three tables and scales.
 */
package unnamed;

public final class CurveGenerator extends Synthesizer
{
	public final void render(final float[] samples, final int count, final BitStream bits)
	{
		int i;
		for (i = 0; i < count; i++)
		{
			// Sample i starts at (i + 1) / 4, so i = 2 gives 0.75.
			samples[i] = i * 0.25f + 0.25f;
		}
		Synthesizer.accumulateScaled(samples, CurveTables.coarse, bits, 0.0039062f, 10, 0);
		Synthesizer.accumulateScaled(samples, CurveTables.fineLow, bits, 0.0019531f, 5, 0);
		Synthesizer.accumulateScaled(samples, CurveTables.fineHigh, bits, 0.0019531f, 5, 5);
	}
}
