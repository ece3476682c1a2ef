package unnamed;

/**
 * Abstract step taking a float array, two int positions and a BitReader.
 */
public abstract class SignalProcessor {

  public abstract void process(float[] source, int sourcePos, int target, BitReader y);

}
