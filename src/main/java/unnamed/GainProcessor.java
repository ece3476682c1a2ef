/*
 * Turns a mono block into a stereo pair whose left/right split comes from parameters read from a
 * bit stream; the smoothed gains carry over between calls.
 */
package unnamed;

public final class GainProcessor {
   private static float[] levels = new float[]{0.25F, 0.315F, 0.397F, 0.5F};
   private float ratio = 1.0F;
   private float threshold = 0.5F;
   private float smoothLeft = 1.0F;
   private float smoothRight = 1.0F;

   public final void processSamples(float[] samples, int count) {
      float energy = 0.0F;

      for(int i = count - 1; i >= 0; --i) {
         energy += samples[i] * samples[i];
      }

      float scaled = energy / this.threshold;
      // The scaled energy is split by ratio/(1+ratio). With ratio 1 and threshold 0.5, each side
      // gets the full input energy and a gain near 1. The 0.01 stops silence from dividing by
      // zero.
      float leftEnergy = scaled * this.ratio / (1.0F + this.ratio);
      float rightEnergy = scaled - leftEnergy;
      float leftGain = (float)Math.sqrt((double)(leftEnergy / (energy + 0.01F)));
      float rightGain = (float)Math.sqrt((double)(rightEnergy / (energy + 0.01F)));

      // Expands the mono samples in place into interleaved left/right pairs, working back to front.
      for(int i = count - 1; i >= 0; --i) {
         float sample = samples[i];
         this.smoothLeft = 0.98F * this.smoothLeft + 0.02F * leftGain;
         this.smoothRight = 0.98F * this.smoothRight + 0.02F * rightGain;
         // samples needs room for 2*count values; index i is read before slots 2i and 2i+1 are
         // written.
         samples[i << 1] = this.smoothLeft * sample;
         samples[(i << 1) + 1] = this.smoothRight * sample;
      }

   }

   public final void loadParams(BitStream bits) {
      float sign = 1.0F;
      if (bits.readBits(1) != 0) {
         sign = -1.0F;
      }

      // Reads the sign, then 5 magnitude bits (a value of 4 gives exp of plus or minus 1), then 2
      // bits indexing levels.
      this.ratio = (float)MathUtil.exp(sign * 0.25 * bits.readBits(5));
      int index = bits.readBits(2);
      this.threshold = levels[index];
   }
}
