/*
 * Declares decoding a SignalSource into float samples, plus apply, reset and latency.
 */
package unnamed;

public interface Codec
{

    public int decode(SignalSource in, float[] out) throws CodecException;

    public void apply(float[] output, int factor);

    public void reset();

    public int getLatency();
}
