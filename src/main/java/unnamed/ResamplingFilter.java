/*
 * Reads a lag and a gain-table index from the bit stream and turns the table entries into three
 * tap gains, scaling them down when they are too large. It then rebuilds the output block from
 * earlier samples at that lag. The weighted sum overwrites input in place, and the method returns
 * the lag.
 */
package unnamed;

// Three-tap filter applied to the past signal
public final class ResamplingFilter extends Resampler
{
  private int offset, index;
  private float[] gains = new float[3];
  private float[][] history;
  private int[] table;
  
  public ResamplingFilter(int[] t, int idx, int off)
  {
	  table = t;
	  index = idx;
	  offset = off;
	  // Each tap holds 128 samples, so sbNum must not exceed 128.
	  history = new float[3][128];
  }
  
  public final int resample(float[] input, int wStart, int downshift, float gain, int sbNum, float[] factor, BitStream no, int upshift, int c, float d)
  {
    // The lag is the stream value plus downshift. The index selects a run of three consecutive
    // table entries.
    int n = no.readBits(offset) + downshift,
        which = no.readBits(index);
    
    // Each gain is table/64 + 0.5, so an entry of 32 gives 1.0 and an entry of 0 gives 0.5.
    gains[0] = 0.015625f * table[which*3] + 0.5f;
    gains[1] = 0.015625f * table[which*3+1] + 0.5f;
    gains[2] = 0.015625f * table[which*3+2] + 0.5f;
    
    // The clamp applies only when upshift is nonzero and the lag exceeds c. The limit is d, or
    // 0.4·d once upshift reaches 4, and is capped at 0.95. If the summed gains are 1.9 against a
    // limit of 0.95, every gain is halved.
    if (upshift != 0 && n > c)
    {
    	float limit, sum,
              mid = Math.abs(gains[1]);

    	if(upshift < 4)
    	{
    		limit = d;
    	}
    	else
    	{
    		limit = 0.4f * d;
    	}
    	
    	if (limit > 0.95f)
    	{
    		limit = 0.95f;
    	}

    	sum = mid + (gains[0] > 0 ? gains[0] : -0.5f*gains[0]) +
                    (gains[2] > 0 ? gains[2] : -0.5f*gains[0]);
    	
    	if (sum > limit)
    	{
    		float scale = limit / sum;
    		
    		for (int b = 0; b < 3; ++b)
    		{
    			gains[b] *= scale;
    		}
    	}
    }
    
    // Saving the gains to the factor array
    factor[0] = gains[0];
    factor[1] = gains[1];
    factor[2] = gains[2];
    
    for (int b = 0; b < 3; ++b)
    {
      // Tap b reads samples left = n+1-b positions back. The first skip samples come from that
      // distance; once they would reach into the current block, samples are taken a further n
      // back, which repeats the period. Samples beyond vec are zero.
      int left = n + 1 - b;
      int skip = sbNum;
      
      if (sbNum > left)
      {
        skip = left;
      }
      
      int vec = sbNum;
      
      if (sbNum > left + n)
      {
        vec = left + n;
      }
      
      for (int upshift2 = 0; upshift2 < skip; ++upshift2)
      {
    	  history[b][upshift2] = input[wStart + upshift2 - left];
      }
      
      for (int wStart2 = skip; wStart2 < vec; ++wStart2)
      {
    	  history[b][wStart2] = input[wStart + wStart2 - left - n];
      }
      
      for (int j = vec; j < sbNum; ++j)
      {
    	  history[b][j] = 0;
      }
    }
    
    for (int b = 0; b < sbNum; ++b)
    {
      // The gains pair with the taps in reverse order: gains[0] weights history[2], which is the
      // tap with the shortest lag, n-1.
      input[wStart + b] = gains[0] * history[2][b] +
                         gains[1] * history[1][b] +
                         gains[2] * history[0][b];
    }
    
    return n;
  }
}
