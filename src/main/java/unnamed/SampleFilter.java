/*
 * Abstract step that processes length float samples starting at start, with access to a BitStream.
 */
package unnamed;

public abstract class SampleFilter
{
    public abstract void process(final float[] samples, final int start, final int length, final BitStream stream);
}
