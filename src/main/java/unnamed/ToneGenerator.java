/*
 * Base for sources that render count samples from a BitReader, with a helper that adds one scaled
 * table row.
 */
package unnamed;

public abstract class ToneGenerator implements Source {
	   protected ToneGenerator() {
	   }

	   public abstract void render(float[] output, int count, BitReader bits);

	   protected static void mixTable(float[] output, int[] table, BitReader bits, float scale, int count, int offset) {
	      // The row index comes from six bits; row 3 with count 5 adds table[15] through table[19]
	      // to the output starting at offset.
	      int row = bits.readBits(6);
	      int i = 0;

	      while(i < count) {
	         output[i + offset] += scale * (float)table[row * count + i];
	         ++i;
	      }

	   }
}
