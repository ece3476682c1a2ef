/*
 * Turns a mono block into two separately scaled, interleaved channels in place; configure reads
 * the ratio and threshold from a bit stream, and process derives both gains from the block's sum
 * of squares.
 */
package unnamed;

final public class AutoGainControl
{
	private static float[] gainTable = {0.25f, 0.315f, 0.397f, 0.5f};
	
	private float ratio = 1;
	private float threshold = 0.5f;
	private float smoothedGainHigh = 1;
	private float smoothedGainLow = 1;
	
	public final void process (float[] audio, int length)
	{
		float rms = 0;
		
		for (int i=length-1; i>=0; i--)
		{
			float f = audio[i];
			rms += f * f;
		}
		float rmsThreshold = rms / threshold;
		float rmsHigh = rmsThreshold * ratio / (1 + ratio);
		float rmsLow = rmsThreshold - rmsHigh;
		float gainHigh = (float) Math.sqrt (rmsHigh / (rms + 0.01f));
		float gainLow = (float) Math.sqrt (rmsLow / (rms + 0.01f));
		
		// Runs backwards so writes to slots 2i and 2i+1 never overwrite samples not yet read;
		// audio must hold 2*length floats.
		for (int i=length-1; i>=0; i--)
		{
			float f = audio[i];
			
			smoothedGainHigh = 0.98f * smoothedGainHigh + 0.02f * gainHigh;
			smoothedGainLow = 0.98f * smoothedGainLow + 0.02f * gainLow;
			
			audio[ (i<<1) ] = smoothedGainHigh * f;
			audio[ (i<<1) + 1 ] = smoothedGainLow * f;
		}
	}
	
	public final void configure (BitReader bits)
	{
		float sign = 1;
		
		if (bits.readBits (1) != 0)
		{
			sign = -1;
		}
		ratio = (float) MathUtil.toLinear (sign * 0.25 * bits.readBits (5));
			
		int idx = bits.readBits (2);
		threshold = gainTable[idx];
	}
}
