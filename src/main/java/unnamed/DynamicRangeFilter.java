/*
 * Reads a delay and a gain-table index from the bit stream and forms three gains, optionally
 * scaling them down to a cap. It copies the gains to out[0..2], then rewrites channels samples of
 * in, from start on, as a three-tap weighted sum of earlier samples around that delay, and returns
 * the delay. channels must not exceed 128, the history width.
 */
package unnamed;

public final class DynamicRangeFilter extends Resampler
{
  private int[] samples;

  private int sampleIndex;

  private int delayIndex;

  private float[][] history;

  private float[] gains = new float[3];

  public DynamicRangeFilter(int[] samples, int sampleIndex, int delayIndex)
  {
    this.samples = samples;
    this.sampleIndex = sampleIndex;
    this.delayIndex = delayIndex;
    history = new float[3][128];
  }

  public final int resample(float[] in, int start, int count,
                             float scale, int channels,
                             float[] out, BitReader str, int chunk,
                             int copyPtr, float extraBrightness)
  {
    int delay = count + str.readBits(delayIndex);
    int gainEntry = str.readBits(sampleIndex);
    // Each table value v becomes v/64 + 0.5, so 32 gives 1.0 and -32 gives 0.0.
    gains[0] = samples[gainEntry * 3] * (1.0f / 64.0f) + 0.5f;
    gains[1] = samples[gainEntry * 3 + 1] * (1.0f / 64.0f) + 0.5f;
    gains[2] = samples[gainEntry * 3 + 2] * (1.0f / 64.0f) + 0.5f;
    if (chunk != 0 && delay > copyPtr)
    {
      float v = Math.abs(gains[1]);
      // Example: extraBrightness 2.0 with chunk 5 gives a cap of 0.8; any cap above 0.95 is
      // clamped to 0.95.
      float mx = (chunk < 4) ? extraBrightness : 0.4f * extraBrightness;
      if (mx > 0.95f)
      {
        mx = 0.95f;
      }

      if (gains[0] > 0.0f)
      {
        v += gains[0];
      }
      else
      {
        v -= gains[0] * 0.5f;
      }

      if (gains[2] > 0.0f)
      {
        v += gains[2];
      }
      else
      {
        v -= gains[0] * 0.5f;
      }

      if (v > mx)
      {
        // Example: v of 1.6 against a cap of 0.8 halves all three gains.
        float RatioScale = mx / v;
        for (int i = 0; i < 3; i++)
        {
          gains[i] *= RatioScale;
        }
      }
    }
    out[0] = gains[0];
    out[1] = gains[1];
    out[2] = gains[2];
    for (int i = 0; i < 3; i++)
    {
      int lookAhead = delay + 1 - i;
      // Example: with delay 40, channels 100 and tap 0, lookAhead is 41. Indexes 0..40 read 41
      // samples back, 41..80 read 81 back, and 81..99 are zero.
      int end1 = (channels > lookAhead) ? lookAhead : channels;
      int end2 = (channels > lookAhead + delay) ? lookAhead + delay : channels;
      for (int m = 0; m < end1; m++)
      {
        history[i][m] = in[start + m - lookAhead];
      }
      for (int m = end1; m < end2; m++)
      {
        history[i][m] = in[start + m - lookAhead - delay];
      }
      for (int m = end2; m < channels; m++)
      {
        history[i][m] = 0.0f;
      }
    }
    for (int i = 0; i < channels; i++)
    {
      in[start + i] = gains[0] * history[2][i] +
          gains[1] * history[1][i] + gains[2] * history[0][i];
    }
    return delay;
  }
}
