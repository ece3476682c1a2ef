/*
 * Turns ordered frequency values into filter coefficients by running a unit impulse through a
 * chain of paired second-order recursions, and keeps those frequencies ordered and spaced.
 */
package unnamed;

public final class RecursiveFilter 
{
    private float[] delayLine;
    
    public RecursiveFilter()
    {
        // 42 slots give four per frequency pair plus two for the final stage.
        delayLine = new float[(36+6)];
    }
    
    /**
     * Computes order + 1 coefficients into coefs from the paired values in freqs.
     */
    public final void filter(float[] freqs, float[] coefs, int order)
    {
        int last = 0;
        int half = order / 2;
        // Four state slots per pair plus two final slots are zeroed, so each call starts from
        // empty state.
        for(int i = 0; i < (half<<2)+2; i++)
            delayLine[i] = 0.f;
        
        // The input is 1 only for n = 0 and 0 afterwards, so each coefs[n] is one step of the
        // impulse response.
        float yr = 1, yi = 1;
        for(int n = 0; n <= order; n++)
        {
            int k = 0;
            for(int p = 0; p < half; p++, k += 2)
            {
                int r = p << 2;
                int i = r + 1;
                int r2 = i + 1;
                last = r2 + 1;
                float nextR = yr - 2.f * freqs[k] * delayLine[r] + delayLine[i];
                float nextI = yi - 2.f * freqs[k+1] * delayLine[r2] + delayLine[last];
                delayLine[i] = delayLine[r];
                delayLine[last] = delayLine[r2];
                delayLine[r] = yr;
                delayLine[r2] = yi;
                yr = nextR;
                yi = nextI;
            }
            
            // With zeroed state, every stage passes 1 through at n = 0, so coefs[0] = (1 + 0 + (1
            // - 0)) * 0.5 = 1.
            coefs[n] = (yr + delayLine[last+1] + (yi - delayLine[last+2])) * 0.5f;
            delayLine[last+1] = yr;
            delayLine[last+2] = yi;
            
            yr = 0;
            yi = 0;
        }
    }

    /**
     * Needs n >= 1. Raises each value to at least 0.002 above the one before it, and keeps the
     * first and last within 0.002 of 0 and pi. For example, {0.001, 0.0015, 0.5} becomes {0.002,
     * 0.004, 0.5}.
     */
    public static void clampFrequencies(float[] f, int n) 
    {
        int i;
        if( f[0] < 0.002f )
           f[0] = 0.002f;
        if( f[n-1] > 3.1395926f )
           f[n-1] = 3.1395926f;
        for( i = 1; i < n-1; i++ )
        {
           if( f[i] < (f[i-1]+0.002f) )
              f[i] = f[i-1] + 0.002f;
           if( f[i] > (f[i+1]-0.002f) )
              f[i] = 0.5f * (f[i] + f[i+1] - 0.002f);
        }
    }
}
