package unnamed;

/**
 * Fills a window with a ramp and applies the band filters to it.
 */
public final class FilterTableBuilder extends Palette
{
	public final void fillWindow(float[] window, int windowCount, BitReader reader)
	{
		// The ramp starts at 0.25 and rises by 0.25 per slot, for example 0.25, 0.5, 0.75 for
		// three slots. Each band filter then changes the window in place, in order.
		float index = .25F;

		for (int i = 0; i < windowCount; i++)
		{
			window[i] = index;
			index += .25F;
		}

		applyFilter(window, CodecBase.BAND_D, reader, 0.0039062F,  10, 0);
		applyFilter(window, CodecBase.BAND_E, reader, 0.0019531F,   5, 0);
		applyFilter(window, CodecBase.BAND_F, reader, 0.00097656F,  5, 0);
		applyFilter(window, CodecBase.BAND_G, reader, 0.0019531F,   5, 5);
		applyFilter(window, CodecBase.BAND_H, reader, 0.00097656F,  5, 5);
	}
}
