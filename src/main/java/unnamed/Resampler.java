/*
 * Base for pitch adjustment: subclasses resample interleaved float samples into a BitStream and
 * return an int count.
 */
package unnamed;

/**
 * Sound data pitch adjustment abstraction.
 *  
 */
public abstract class Resampler {

  public abstract int resample(float[] interleaved,
                         int wideStep, int pitchShift, float sampleSpeed,
                         int offset, float[] sampleBuf, BitStream sink,
                         int pad, int windowHop, float gInversed);
  
}
