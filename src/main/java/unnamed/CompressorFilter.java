package unnamed;

/**
 *  Expands a mono frame into interleaved left/right samples,
 *  using a decoded balance and energy ratio.
 */
public final class CompressorFilter {
	private static float[] thresholdTable = {
		0.25f, 0.315f, 0.397f, 0.5f
	};
	// ---- Dynamic parameters -----------------------------------
	private float ratio = 1;
	private float threshold = 0.5f;
	private float gainLeft  = 1.0f;
	private float gainRight  = 1.0f;
	
	/**
	 *  Turns the first <code>frameSize</code> mono samples of
	 *  <code>_data</code> into interleaved left/right pairs, in place.
	 */
	public final void process(float[] _data, int frameSize) {
		// frame energy
		float e = 0.f;
		final int len = frameSize;
		float[] buffer = _data;
		for (int j = len - 1; j >= 0; j--) {
			float sample = buffer[j];
			e += sample * sample;
		}
		// split the energy between the two channels
		float compensated = e / threshold;
		// The scaled energy is split ratio to 1 between the channels. For e = 1, threshold 0.5 and
		// ratio 1, each side gets 1.
		float newE = compensated * ratio / (1 + ratio);
		float gain = compensated - newE;
		// Adding 0.01 keeps a silent frame from dividing by zero.
		float targetL = (float) Math.sqrt(newE / (e + 0.01f));
		float targetR = (float) Math.sqrt(gain / (e + 0.01f));

		// apply smoothed gains, backwards so the frame can be expanded in place
		for (int j = len - 1; j >= 0; j--) {
			float sample = buffer[j];
			// Each sample moves the gains 2% toward the target. The gains carry over between
			// frames, so changes fade in.
			gainLeft = 0.98f * gainLeft + 0.02f * targetL;
			gainRight = 0.98f * gainRight + 0.02f * targetR;
			_data[j << 1] = gainLeft * sample;
			_data[(j << 1) + 1] = gainRight * sample;
		}
	}
	
	/**
	 *  Changes the parameters based on an encoded
	 *  configuration.
	 */
	public final void readConfig(BitReader bits) {
		float sign = 1.f;
		// Whether gain is negative or positive
		if (bits.readBits(1) != 0)
			sign = -1.f;
		// Compute linear ratio
		ratio = (float) MathUtils.toLinear(sign * 0.25 * bits.readBits(5));
		// energy ratio from the table
		int thresholdCode = bits.readBits(2);
		// A 2-bit code always indexes inside the 4-entry table.
		threshold = thresholdTable[thresholdCode];
	}
	
}
