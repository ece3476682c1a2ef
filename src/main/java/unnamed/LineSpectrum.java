/*
 * Two float routines. transform passes a unit impulse through cascaded second-order sections built
 * from source and writes toRead+1 output coefficients. enforceMinSpacing clamps an array into the
 * range 0 to π and keeps a minimum gap between neighbours.
 */
package unnamed;

public final class LineSpectrum {

  /**
   * Four delays per section plus two previous outputs; 42 entries allow halfReads up to 10.
   */
  private float[] state = new float[8 * 5 + 2];

  public final void transform(float[] source, float[] target, int toRead) {
    int i;
    float x11re;
    float x11im;
    float x12re;
    float x12im;
    // Both chains start at 1 and are zeroed after each output, so the input is a unit impulse.
    float ure = 1.0f;
    float uim = 1.0f;
    int halfReads = toRead / 2;
    // stays -1 when there are no sections, so the output uses state[1] and state[2]
    int bucket = -1;
    int s1 = 0;

    for (i = 0; i < halfReads * 4 + 2; i++) {
      state[i] = 0.0f;
    }

    int s2;
    int s3;
    int s4;
    for (i = 0; i <= toRead; i++) {
      for (s1 = 0, s2 = 0; s1 < halfReads; s1++) {
        s3 = s1 * 4;
        s4 = s3 + 1;
        bucket = s4 + 1;
        // Each section computes input minus 2c times the first delay plus the second delay; even
        // source entries drive one chain, odd entries the other.
        x11re = ure - 2.0f * source[s2] * state[s3] + state[s4];
        x11im = uim - 2.0f * source[s2 + 1] * state[bucket] + state[bucket + 1];
        state[s4] = state[s3];
        state[bucket + 1] = state[bucket];
        state[s3] = ure;
        state[bucket] = uim;
        ure = x11re;
        uim = x11im;
        s2 += 2;
      }
      x12re = ure;
      x12im = uim;
      // Adds the first chain to its previous output, subtracts the second's previous output, then
      // halves.
      target[i] = (x12re + state[bucket + 2] + (x12im - state[bucket + 3])) * 0.5f;
      state[bucket + 2] = x12re;
      state[bucket + 3] = x12im;
      x12re = 0.0f;
      x12im = 0.0f;
      ure = x12re;
      uim = x12im;
    }
  }

  /**
   * Expects length of at least 1. With minSpacing 0.05, {0.01, 0.5, 0.52} becomes {0.05, 0.485,
   * 0.52}, since the middle value moves to half of 0.5 plus 0.47.
   */
  public static void enforceMinSpacing(float[] freq, int length, float minSpacing) {
    if (freq[0] < minSpacing) {
      freq[0] = minSpacing;
    }
    if (freq[length - 1] > 3.1415927f - minSpacing) {
      freq[length - 1] = 3.1415927f - minSpacing;
    }
    for (int j = 1; j < length - 1; j++) {
      if (freq[j] < freq[j - 1] + minSpacing) {
        freq[j] = freq[j - 1] + minSpacing;
      }
      if (freq[j] > freq[j + 1] - minSpacing) {
        freq[j] = 0.5f * (freq[j] + freq[j + 1] - minSpacing);
      }
    }
  }
  
}
