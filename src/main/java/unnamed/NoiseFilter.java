/*
 * Adds white noise to size consecutive samples starting at index length, using a shared Random.
 */
package unnamed;

import java.util.Random;

public final class NoiseFilter extends SampleFilter {


    /*This is just a white noise generator*/
    public final void addNoise(float[] array, int length, int size, BitReader bitReader) {
        for (int count = 0; count < size; count++)
        {
            final int n = length + count;
            // The Random is created on first use and kept in RandomHolder for later calls.
            if(RandomHolder.random == null){
                RandomHolder.random = new Random();
            }
            // nextDouble lies in [0,1), so each offset lies in [-1.5,1.5).
            array[n] += (float)(3* (RandomHolder.random.nextDouble() -0.5));
        }
    }
}
