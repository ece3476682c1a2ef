/*
 * Builds a window in out_sub_temp: a linear ramp over the first step slots, then five table mixes
 * via mixTable, each with its own fixed scale and offsets.
 */
package unnamed;

public final class WindowFilter extends FloatSynth {
	
	public final void synthesize(float[] out_sub_temp, int step, BitReader cx) {
		int j = 0;

		// Each value is 0.25 * (j + 1): j = 0 gives 0.25, j = 3 gives 1.0; slots from step onward
		// are left as they were.
		for (; j < step; ++j) // create our "input window"..
			out_sub_temp[j] = 0.25f * j + 0.25f;

		mixTable(out_sub_temp, WindowTables.TABLE_D, cx, 0.0039062f, 10, 0);
		mixTable(out_sub_temp, WindowTables.TABLE_E, cx, 0.0019531f, 5, 0);
		mixTable(out_sub_temp, WindowTables.TABLE_F, cx, 0.00097656f, 5, 0);
		mixTable(out_sub_temp, WindowTables.TABLE_G, cx, 0.0019531f, 5, 5);
		mixTable(out_sub_temp, WindowTables.TABLE_H, cx, 0.00097656f, 5, 5);
	}
}
