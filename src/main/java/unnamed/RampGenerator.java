/*
 * Fills count samples with a rising ramp of 0.25, 0.5, 0.75 and so on, then adds three table rows
 * picked by bits.
 */
package unnamed;

public final class RampGenerator extends ToneGenerator {
	   public final void render(float[] output, int count, BitReader bits) {
	      
		  for(int i = 0; i < count; ++i) {
	         output[i] = (float)i * 0.25F + 0.25F;
	      }

	      mixTable(output, FULL_TABLE, bits, 0.0039062F, 10, 0);
	      // The low and high tables cover entries 0 to 4 and 5 to 9, and the full table covers all
	      // ten, so count must be at least 10.
	      mixTable(output, LOW_TABLE, bits, 0.0019531F, 5, 0);
	      mixTable(output, HIGH_TABLE, bits, 0.0019531F, 5, 5);
	   }
}
