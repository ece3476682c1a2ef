/*
 * Extends a signal by repeating it one pitch period back, scaled by a gain capped at 0.99, and
 * reports that gain in gains[1].
 */
package unnamed;

public final class DecayFilter extends Effect {
	   public final int decay(float[] output, int offset, int pitch, float gain, int length, float[] gains, BitReader bits, int index, int position, float weight) {
	      if(gain > 0.99F) {
	         gain = 0.99F;
	      }

	      for(int i = 0; i < length; ++i) {
	         // Once past the first period this reads samples written in the same loop, so each
	         // later period decays again; offset must be at least pitch.
	         output[offset + i] = output[offset + i - pitch] * gain;
	      }

	      gains[2] = 0.0F;
	      gains[0] = 0.0F;
	      gains[1] = gain;
	      return pitch;
	   }
}
