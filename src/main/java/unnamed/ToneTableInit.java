/*
 * Fills the first frameCount samples with 0.25 times (i + 1), so index 3 holds 1.0. It then passes
 * the array through accumulate for five ToneBands tables, all reading the same BitReader.
 */
package unnamed;

public final class ToneTableInit extends SampleSource
{
	public final void generate(float[] samples, int frameCount, BitReader br)
	{
		int i;
		for (i = 0; i < frameCount; i++)
		{
			samples[i] = 0.25F * i + 0.25F;
		}
		accumulate(samples, ToneBands.LOW, br, 0.0039062F, 10, 0);
		accumulate(samples, ToneBands.MID_LOW, br, 0.0019531F, 5, 0);
		accumulate(samples, ToneBands.MID, br, 0.00097656F, 5, 0);
		accumulate(samples, ToneBands.MID_HIGH, br, 0.0019531F, 5, 5);
		accumulate(samples, ToneBands.HIGH, br, 0.00097656F, 5, 5);
	}
}
